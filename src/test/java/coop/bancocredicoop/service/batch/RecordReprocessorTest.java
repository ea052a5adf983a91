/*
 * Tests the record reprocessors that let a rerun skip records already done: one keeps its state in
 * HSQLDB and one in a file. correr runs a job over the table movimientos through an
 * HsqlRecordReprocessor and a Contable filter. Both runs share one in-memory state URL, so the
 * second run sees what the first saved. Other tests check that saved ids survive a JVM halted
 * without shutdown (main runs as the child), that deleting the state starts the next run over, and
 * how the file version behaves.
 */
package coop.bancocredicoop.service.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecordReprocessorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The id of a record read from the table movimientos. */
    private static final UniqueRecordReprocessorGenerator ID_MOVIMIENTO = new UniqueRecordReprocessorGenerator() {
        @Override
        public String id(Record record) {
            try {
                // Reads the shared ResultSet, so the id must be taken while the cursor still
                // stands on the record's row.
                return ((JdbcRecord) record).getPayload().getString("id");
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    };

    /**
     * The payload string itself is the id, so the header number plays no part.
     */
    private static final UniqueRecordReprocessorGenerator PAYLOAD = new UniqueRecordReprocessorGenerator() {
        @Override
        public String id(Record record) {
            return (String) record.getPayload();
        }
    };

    /** Takes the ids it receives, failing on those listed in falla and dropping those in descarta. */
    static class Contable implements RecordFilter<JdbcRecord> {
        List<String> procesados = new ArrayList<String>();
        List<String> falla;
        List<String> descarta;

        Contable(List<String> falla, List<String> descarta) {
            this.falla = falla;
            this.descarta = descarta;
        }

        @Override
        public JdbcRecord processRecord(JdbcRecord record) throws SQLException {
            String id = record.getPayload().getString("id");
            if (falla.contains(id)) {
                throw new SQLException("importe invalido en " + id);
            }
            if (descarta.contains(id)) {
                return null;
            }
            procesados.add(id);
            return record;
        }
    }

    /**
     * Every JdbcRecord wraps the same ResultSet, so a record's payload is valid only until the
     * next call to next.
     */
    private static Iterator<JdbcRecord> leer(final ResultSet rs) {
        return new Iterator<JdbcRecord>() {
            private long numero;
            private Boolean hay;

            public boolean hasNext() {
                try {
                    // Caches the result of rs.next so that repeated hasNext calls skip no rows.
                    if (hay == null) {
                        hay = rs.next();
                    }
                    return hay;
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }

            public JdbcRecord next() {
                // Moves the cursor if the caller went straight to next, then clears the cache so
                // the following hasNext advances; headers count from 1.
                hasNext();
                hay = null;
                return new JdbcRecord(new Header(++numero), rs);
            }
        };
    }

    private List<String> correr(Connection datos, String estado, Contable contable) throws Exception {
        // Each run gets a new reprocessor on the same state URL. An HSQLDB mem database lasts in
        // the JVM until it is shut down, so the saved ids carry over.
        RecordReprocessor reprocessor = new HsqlRecordReprocessor(estado, "SA", "", ID_MOVIMIENTO);
        try (Statement st = datos.createStatement(); ResultSet rs = st.executeQuery("SELECT id FROM movimientos ORDER BY id")) {
            JobReport report = JobExecutor.execute(new BatchTaskImpl(new JobParameters("resume", "movimientos", false),
                    leer(rs), reprocessor, contable));
            // The job must end COMPLETED even when Contable throws for a record.
            assertEquals(JobStatus.COMPLETED, report.getStatus());
        }
        return contable.procesados;
    }

    @Test
    public void testRerunProcessesOnlyTheRecordsNotDoneBefore() throws Exception {
        try (Connection datos = DriverManager.getConnection("jdbc:hsqldb:mem:movimientosResume", "SA", "");
                Statement st = datos.createStatement()) {
            st.executeUpdate("CREATE TABLE movimientos (id varchar(8) PRIMARY KEY)");
            st.executeUpdate("INSERT INTO movimientos VALUES ('M1'), ('M2'), ('M3'), ('M4')");
            String estado = "jdbc:hsqldb:mem:estadoResume";

            List<String> primera = correr(datos, estado, new Contable(Arrays.asList("M2"), Arrays.asList("M4")));
            assertEquals(Arrays.asList("M1", "M3"), primera);
            // M2 failed and M4 was dropped: neither was saved, so the rerun takes both again
            List<String> segunda = correr(datos, estado, new Contable(Arrays.<String>asList(), Arrays.<String>asList()));
            assertEquals(Arrays.asList("M2", "M4"), segunda);
        }
    }

    @Test
    public void testFileReprocessorKeepsTheIdOfItsGenerator() throws Exception {
        File estado = new File(folder.getRoot(), "estado.txt");
        // unique makes PAYLOAD the id, so records are matched by their text and not by their
        // header number.
        RecordReprocessor reprocessor = new FileRecordReprocessor(estado).unique(PAYLOAD);
        // A fresh state file holds nothing saved, so this is no rerun.
        assertFalse(reprocessor.isReprocess());
        assertTrue(reprocessor.saveSuccessfulRecord(new StringRecord(new Header(3), "120")));

        RecordReprocessor reanudado = new FileRecordReprocessor(estado).unique(PAYLOAD);
        assertTrue(reanudado.isReprocess());
        // The test expects the saved 120 to count as done under another header, and 110, below it,
        // to count as done as well; 121, above it, must not.
        assertTrue(reanudado.alreadyProcessedRecord(new StringRecord(new Header(9), "110")));
        assertTrue(reanudado.alreadyProcessedRecord(new StringRecord(new Header(8), "120")));
        assertFalse(reanudado.alreadyProcessedRecord(new StringRecord(new Header(1), "121")));
    }

    /**
     * Saves M1 in the state given by args[0] and stops at once, as a killed job does; without a
     * lock file, so the next open need not wait for it to go stale.
     */
    public static void main(String[] args) {
        RecordReprocessor reprocessor = new HsqlRecordReprocessor(args[0] + ";hsqldb.lock_file=false", "SA", "", PAYLOAD);
        reprocessor.saveSuccessfulRecord(new StringRecord(new Header(1), "M1"));
        // halt exits without running shutdown hooks or closing the database, so the parent test
        // sees only what the save already wrote to disk.
        Runtime.getRuntime().halt(0);
    }

    @Test
    public void testHsqlStateSurvivesAKilledProcess() throws Exception {
        // A file database in the temporary folder, reached by both the child JVM and this one.
        String estado = "jdbc:hsqldb:" + new File(folder.getRoot(), "estado").getPath();
        // Runs main in a separate JVM on this test's classpath; exit code 0 shows it got as far as
        // halt.
        Process proceso = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), RecordReprocessorTest.class.getName(), estado).inheritIO().start();
        assertEquals(0, proceso.waitFor());

        RecordReprocessor reanudado = new HsqlRecordReprocessor(estado, "SA", "", PAYLOAD);
        assertTrue(reanudado.alreadyProcessedRecord(new StringRecord(new Header(1), "M1")));
        reanudado.deleteStateRecords();
    }

    @Test(expected = IllegalArgumentException.class)
    public void testFileReprocessorFailsWhenItCannotCreateItsStateFile() {
        // The parent directory falta does not exist.
        new FileRecordReprocessor(new File(folder.getRoot(), "falta/estado.txt"));
    }

    @Test
    public void testFileReprocessorClosesTheFilesItWrites() throws Exception {
        RecordReprocessor reprocessor = new FileRecordReprocessor(new File(folder.getRoot(), "estado.txt"));
        // Counts this process's open file descriptors; /proc/self/fd exists on Linux only.
        int abiertos = new File("/proc/self/fd").list().length;
        for (int i = 1; i <= 100; i++) {
            assertTrue(reprocessor.saveSuccessfulRecord(new StringRecord(new Header(i), "" + i)));
        }
        // 100 saves may leave fewer than 10 more descriptors open, so each save must close its
        // file.
        assertTrue(new File("/proc/self/fd").list().length < abiertos + 10);
    }

    @Test
    public void testDeletedHsqlStateLetsTheNextRunStartAfresh() {
        String estado = "jdbc:hsqldb:mem:estadoBorrado";
        StringRecord record = new StringRecord(new Header(1), "M1");
        RecordReprocessor reprocessor = new HsqlRecordReprocessor(estado, "SA", "", PAYLOAD);
        assertTrue(reprocessor.saveSuccessfulRecord(record));
        reprocessor.deleteStateRecords();

        RecordReprocessor siguiente = new HsqlRecordReprocessor(estado, "SA", "", PAYLOAD);
        // After deleteStateRecords the same mem URL holds nothing: there is no rerun, M1 is not
        // done, and saving M1 again succeeds.
        assertFalse(siguiente.isReprocess());
        assertFalse(siguiente.alreadyProcessedRecord(record));
        assertTrue(siguiente.saveSuccessfulRecord(record));
    }
}
