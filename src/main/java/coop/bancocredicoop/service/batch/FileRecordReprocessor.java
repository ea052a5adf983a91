/*
 * Tracks resumable progress in one file that holds the id of the last saved record. The
 * constructor picks the mode: an existing file means a reprocess run, and a missing one is created
 * empty. saveSuccessfulRecord overwrites the stored id, and alreadyProcessedRecord compares a
 * record's id against it as a number. deleteStateRecords removes the file, so the next run starts
 * fresh.
 */
package coop.bancocredicoop.service.batch;

import coop.bancocredicoop.common.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileRecordReprocessor implements RecordReprocessor {

    private Logger logger = LoggerFactory.getLogger(FileRecordReprocessor.class);
    private boolean isReprocess;
    private FileWriter fw;
    private File file;
    /**
     * By default a record's id is its header number; unique(..) swaps in another generator and
     * returns this so calls can chain.
     */
    private UniqueRecordReprocessorGenerator unique = new UniqueRecordReprocessorGenerator() {
        @Override
        public String id(Record record) {
            return "" + record.getHeader().getNumber();
        }
    };

    public FileRecordReprocessor(File file) {
        try {
            if (file.exists()) {
                isReprocess = true;
            } else {
                isReprocess = false;
                file.createNewFile();
                fw = new FileWriter(file.getAbsolutePath());
                fw.close();
            }
            this.file = file;
        } catch (Exception e) {
            logger.error("Se produjo un error con el archivo de reprocess" + e.getMessage());
        }
        // If file handling threw, this.file stays null and this check rejects the instance.
        Utils.assertNotNull(this.file, "Error al gestionar archivo de reprocess");
    }


    @Override
    public boolean saveSuccessfulRecord(Record record) {
        {
            try {
                // Opening without append truncates the file, so it holds just the latest id,
                // which assumes records are saved in ascending order.
                fw = new FileWriter(file);
                fw.write(unique.id(record));
                fw.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public boolean alreadyProcessedRecord(Record record) {
        try (BufferedReader br = new BufferedReader(new FileReader(file.getAbsolutePath()))) {
            String lastValue = br.readLine();
            // Ids compare as ints: with 41 stored, record 42 is unprocessed, and records 41 and 40
            // count as processed. An empty file yields a null line, so parseInt throws and every
            // record counts as unprocessed; any non-numeric id is treated the same way.
            if (Integer.parseInt(unique.id(record)) > Integer.parseInt(lastValue)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public RecordReprocessor unique(UniqueRecordReprocessorGenerator unique) {
        this.unique = unique;
        return this;
    }

    @Override
    public void deleteStateRecords() {
        file.delete();
    }

    @Override
    public boolean isReprocess() {
        return isReprocess;
    }
}
