/*
 * Runs a small batch job end to end over semicolon-separated account lines and checks its report.
 * leer turns text into numbered FlatFileRecord objects by way of a temporary file. job sends them
 * through a header filter, MovimientoTransformer (fields to a Movimiento) and Saldo (a running
 * sum) under JobExecutor. Each test then reads the report's status, the sum given as job result,
 * the timing metrics and, in JMX mode, the notification sent at the end.
 */
package coop.bancocredicoop.service.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import coop.bancocredicoop.service.batch.converter.TypeConverter;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.Notification;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BatchJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class Movimiento {
        private String cuenta;
        private BigDecimal importe;

        public String getCuenta() {
            return cuenta;
        }

        public void setCuenta(String cuenta) {
            this.cuenta = cuenta;
        }

        public BigDecimal getImporte() {
            return importe;
        }

        public void setImporte(BigDecimal importe) {
            this.importe = importe;
        }
    }

    /**
     * Keeps the scale as written, so "10.50" stays at scale 2. A non-numeric text such as "abc"
     * throws NumberFormatException, which is what fails a record in the second test.
     */
    static class ImporteConverter implements TypeConverter<String, BigDecimal> {
        @Override
        public BigDecimal convert(String value) {
            return new BigDecimal(value);
        }
    }

    /** Maps the fields of a line "cuenta;importe" to a Movimiento. */
    static class MovimientoTransformer extends AbstractRecordTransformer
            implements RecordProcessor<FlatFileRecord, GenericRecord<Movimiento>> {
        /**
         * Field names by position: index 0 is cuenta and 1 is importe. A line with a third field
         * indexes past the array and fails that record.
         */
        private static final String[] CAMPOS = {"cuenta", "importe"};

        MovimientoTransformer() {
            super(Movimiento.class);
            registerTypeConverter(new ImporteConverter());
        }

        @Override
        public GenericRecord<Movimiento> processRecord(FlatFileRecord record) {
            Map<String, String> valores = new HashMap<String, String>();
            for (FlatFileField field : record.getFlatFileFields()) {
                valores.put(CAMPOS[field.getIndex()], field.getRawContent());
            }
            return new GenericRecord<Movimiento>(record.getHeader(), (Movimiento) objectMapper.mapObject(valores));
        }
    }

    /**
     * Holds the running sum over the records that reach it and reports it as the job result; with
     * no records it reports zero.
     */
    static class Saldo implements ComputationalRecordProcessor<GenericRecord<Movimiento>, GenericRecord<Movimiento>, BigDecimal> {
        private BigDecimal saldo = BigDecimal.ZERO;

        @Override
        public GenericRecord<Movimiento> processRecord(GenericRecord<Movimiento> record) {
            saldo = saldo.add(record.getPayload().getImporte());
            return record;
        }

        @Override
        public BigDecimal getComputationResult() {
            return saldo;
        }
    }

    /**
     * Headers are numbered from 1 in reading order, and each ;-separated piece becomes a field
     * with its index. String.split drops trailing empty pieces, so "001;" yields a single field.
     */
    private List<FlatFileRecord> leer(String contenido) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), contenido.getBytes(StandardCharsets.UTF_8));
        List<FlatFileRecord> records = new ArrayList<FlatFileRecord>();
        for (String line : Files.readAllLines(file.toPath())) {
            FlatFileRecord record = new FlatFileRecord(new Header(records.size() + 1), line);
            String[] campos = line.split(";");
            for (int i = 0; i < campos.length; i++) {
                record.getFlatFileFields().add(new FlatFileField(i, campos[i]));
            }
            records.add(record);
        }
        return records;
    }

    /**
     * Processor order is reprocessor, header filter, transformer, sum. A new transformer and Saldo
     * on each call keep each test's sum apart.
     */
    private BatchTaskImpl job(Iterator<? extends Record> reader, boolean jmx) {
        return new BatchTaskImpl(new JobParameters("saldo", "movimientos", jmx), reader,
                new DummyRecordReprocessor(), new HeaderRecordFilter(), new MovimientoTransformer(), new Saldo());
    }

    @Test
    public void testJobReportsTheSumOfTheFileWithoutItsHeaderRecord() throws Exception {
        long antes = System.currentTimeMillis();
        // The first line is the header and is not summed: 10.50 + (-3) + 20 = 27.50 at scale 2,
        // which BigDecimal.equals needs to match exactly.
        JobReport report = JobExecutor.execute(job(leer("movimientos;3\n001;10.50\n002;-3\n001;20\n").iterator(), false));

        assertEquals(JobStatus.COMPLETED, report.getStatus());
        assertEquals(new BigDecimal("27.50"), report.getJobResult().getResult());
        assertTrue(report.getMetrics().getStartTime() >= antes);
        assertTrue(report.getMetrics().getEndTime() >= report.getMetrics().getStartTime());
    }

    @Test
    public void testFailingRecordIsLeftOutAndTheJobGoesOn() throws Exception {
        // "abc" is no amount: the mapper fails on that record alone
        JobReport report = JobExecutor.execute(job(leer("cuenta;importe\n001;10\n002;abc\n003;5\n").iterator(), false));

        assertEquals(JobStatus.COMPLETED, report.getStatus());
        // 10 + 5 = 15 at scale 0, without record 002.
        assertEquals(new BigDecimal("15"), report.getJobResult().getResult());
    }

    @Test
    public void testReaderFailureEndsTheJobFailedWithWhatItProcessed() throws Exception {
        final Iterator<FlatFileRecord> records = leer("cuenta;importe\n001;7\n002;1\n").iterator();
        // Always claims there is another record and throws once the file runs out, so the failure
        // comes from the reader and not from a processor.
        Iterator<FlatFileRecord> reader = new Iterator<FlatFileRecord>() {
            public boolean hasNext() {
                return true;
            }

            public FlatFileRecord next() {
                if (!records.hasNext()) {
                    throw new IllegalStateException("fuente cortada");
                }
                return records.next();
            }
        };
        JobReport report = JobExecutor.execute(job(reader, false));

        assertEquals(JobStatus.FAILED, report.getStatus());
        // The records 7 and 1 were summed before the reader threw, so the partial sum 8 is
        // reported along with FAILED.
        assertEquals(new BigDecimal("8"), report.getJobResult().getResult());
        assertTrue(report.getMetrics().getEndTime() > 0);
    }

    @Test
    public void testJmxModeNotifiesTheFinishedReport() throws Exception {
        BatchTaskImpl job = job(leer("cuenta;importe\n001;1\n").iterator(), true);
        final List<Notification> avisos = new ArrayList<Notification>();
        // Added before execute, since the notification is sent when the job finishes.
        job.getJobMonitor().addNotificationListener((notification, handback) -> avisos.add(notification), null, null);
        JobReport report = JobExecutor.execute(job);

        assertEquals(1, avisos.size());
        // The notification carries the very report object that execute returns.
        assertSame(report, avisos.get(0).getUserData());
        assertEquals(JobStatus.COMPLETED, report.getStatus());
        assertEquals(BigDecimal.ONE, report.getJobResult().getResult());
    }
}
