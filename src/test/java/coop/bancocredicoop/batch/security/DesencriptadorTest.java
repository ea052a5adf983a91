/*
 * Tests Desencriptador end to end by launching it in a child JVM with the current java binary and
 * classpath, capturing stdout and stderr together, and checking the exit code. One test encodes a
 * secret with a fresh key pair from EncodeSecretExample and expects the secret back. The other
 * leaves out -hash and expects exit code 1 and the usage text.
 */
package coop.bancocredicoop.batch.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the Desencriptador command as a separate process, the way a user does.
 */
public class DesencriptadorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String output;

    private int run(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            Desencriptador.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reads all output before waitFor, so the child cannot block on a full pipe buffer.
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }

    @Test
    public void decodesTheNumberWithThePublicKey() throws Exception {
        String hash = EncodeSecretExample.encode("clave-de-la-base", folder.getRoot()).toString();
        String key = new File(folder.getRoot(), "public.key").getPath();

        // The captured output is the assertion message, so a failure shows what the command
        // printed.
        assertEquals(output, 0, run("-hash", hash, "-key", key));
        assertEquals("clave-de-la-base", output.trim());
    }

    @Test
    public void printsItsUsageAndFailsWithoutTheHashFlag() throws Exception {
        assertEquals(1, run("-key", "public.key"));
        assertTrue(output, output.contains("-key PUBLIC_KEY_PATH -hash CLAVE_NUMERICA"));
    }
}
