/*
 * Runs StressRunner with a file-based input reader and an action class given by name. It checks
 * that each input reaches exactly one action, that groups run one after another, and how the line
 * reader treats the last line. Actions report through a static queue and a latch, because the
 * runner builds them itself and the test holds no reference to them.
 */
package coop.bancocredicoop.service.stress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StressRunnerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static and concurrent because actions on the runner's threads add to it while the test reads
     * it afterwards.
     */
    private static final Queue<String> RECIBIDOS = new ConcurrentLinkedQueue<String>();
    /**
     * Replaced by each call to correr before the runner starts, and volatile so action threads see
     * the new latch.
     */
    private static volatile CountDownLatch pendientes;

    /** The action the runner loads by name: records the input it was given. */
    public static class Registro extends StressAction {
        @Override
        public void execute() {
            // The input arrives as an Object and is taken to be a String, the line or key the
            // reader produced.
            RECIBIDOS.add((String) getObject());
            pendientes.countDown();
        }
    }

    private File archivo(String contenido) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), contenido.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Takes 100 ms before it records its input. */
    public static class Lenta extends Registro {
        @Override
        public void execute() {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interruption ends the action with an unchecked exception, so the input is
                // neither recorded nor counted down.
                throw new IllegalStateException(e);
            }
            super.execute();
        }
    }

    private void correr(InputReader reader, int esperados, Class<? extends StressAction> accion) throws Exception {
        // Clearing the queue and making a new latch ensure each test counts only its own actions.
        RECIBIDOS.clear();
        pendientes = new CountDownLatch(esperados);
        StressRunner runner = new StressRunner();
        runner.setReader(reader);
        // Runs two actions per group: as the group test shows, five inputs then run as 2, 2 and 1.
        runner.setHowMany(2);
        runner.setTime(10);
        runner.setAction(accion.getName());
        runner.run();
        // The latch lets the test wait up to ten seconds for every action, whether or not run
        // returns before they end. On timeout, the message lists what was received.
        assertTrue("acciones sin terminar: " + RECIBIDOS, pendientes.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void testRunsOneActionPerLineOfTheFile() throws Exception {
        FileReadLineInputReader reader = new FileReadLineInputReader();
        reader.setPropertyFile(archivo("0001\n0002\n0003\n0004\n0005"));
        correr(reader, 5, Registro.class);
        reader.close();

        // Compared as sets because threads can finish in any order.
        assertEquals(new HashSet<String>(Arrays.asList("0001", "0002", "0003", "0004", "0005")), new HashSet<String>(RECIBIDOS));
    }

    @Test
    public void testRunsOneActionPerKeyOfThePropertiesFile() throws Exception {
        PropertyFileInputReader reader = new PropertyFileInputReader();
        // This reader takes a path string, unlike the line reader, which takes a File. The keys,
        // not the values, are the inputs.
        reader.setPropertyFile(archivo("usuario1=a\nusuario2=b\nusuario3=c\n").getPath());
        correr(reader, 3, Registro.class);

        assertEquals(new HashSet<String>(Arrays.asList("usuario1", "usuario2", "usuario3")), new HashSet<String>(RECIBIDOS));
    }

    @Test
    public void testEachGroupEndsBeforeTheNextStarts() throws Exception {
        FileReadLineInputReader reader = new FileReadLineInputReader();
        reader.setPropertyFile(archivo("1\n2\n3\n4\n5"));
        long inicio = System.currentTimeMillis();
        // Timed from before correr, so the measure includes the wait for the last action to
        // finish.
        correr(reader, 5, Lenta.class);
        reader.close();

        // groups of two, one after the other: three rounds of 100 ms
        assertTrue(System.currentTimeMillis() - inicio >= 300);
    }

    @Test
    public void testLineReaderGivesTheLastLineWithOrWithoutNewline() throws Exception {
        // The same two lines, once without and once with a trailing newline, must read alike.
        for (String contenido : new String[] {"uno\ndos", "uno\ndos\n"}) {
            FileReadLineInputReader reader = new FileReadLineInputReader();
            reader.setPropertyFile(archivo(contenido));
            // The trailing newline does not add an empty third line.
            assertEquals(2, reader.getNumberOfLines());
            assertEquals("uno", reader.read());
            assertTrue(reader.hasNext());
            assertEquals("dos", reader.read());
            assertFalse(reader.hasNext());
            reader.close();
        }
    }
}
