/*
 * Connects to a local MySQL-protocol server as an account the test creates. It checks that the
 * package's driver manager and MySQL driver decode a password stored encoded with a public-key
 * file and pass a plain one through unchanged. An encoded password whose key path is unset or
 * points at no file must be rejected. CURRENT_USER() shows which account the server accepted, and
 * the DB2 wrapper is only asked which URLs it accepts.
 */
package coop.bancocredicoop.jdbc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.batch.security.EncodeSecretExample;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Against the MariaDB of this machine (root with no password, database test), with a user of the
 * test's own.
 */
public class DriverManagerTest {

    private static final String URL = "jdbc:mysql://127.0.0.1:3306/test";

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static String encoded;

    /**
     * The values are bound to the statement's placeholders in order, starting at index 1.
     */
    private static void asRoot(String sql, String... values) throws Exception {
        try (Connection root = java.sql.DriverManager.getConnection(URL, "root", "");
                PreparedStatement statement = root.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            statement.execute();
        }
    }

    @BeforeClass
    public static void createUser() throws Exception {
        // Drops any account left by an earlier run, so CREATE USER does not fail on a duplicate.
        dropUser();
        asRoot("CREATE USER 'coop_issue10'@'127.0.0.1' IDENTIFIED BY ?", "clave-10");
        asRoot("GRANT SELECT ON test.* TO 'coop_issue10'@'127.0.0.1'");
        // Encodes the same password the account was created with. The key file lands in the
        // class-wide folder, which the tests then pass as keyPath.
        encoded = EncodeSecretExample.encode("clave-10", folder.getRoot()).toString();
    }

    @AfterClass
    public static void dropUser() throws Exception {
        asRoot("DROP USER IF EXISTS 'coop_issue10'@'127.0.0.1'");
    }

    private static Properties properties(String password, String strategy, String keyPath) {
        Properties properties = new Properties();
        properties.setProperty("user", "coop_issue10");
        properties.setProperty("password", password);
        properties.setProperty("strategy", strategy);
        // A null keyPath leaves the property unset, which is the case of no key being given.
        if (keyPath != null) {
            properties.setProperty("keyPath", keyPath);
        }
        return properties;
    }

    private static String currentUser(Connection connection) throws Exception {
        // The passed connection is a try resource too, so the helper also closes it.
        try (Connection c = connection; ResultSet result = c.createStatement().executeQuery("SELECT CURRENT_USER()")) {
            result.next();
            return result.getString(1);
        }
    }

    @Test
    public void connectsWithThePasswordStoredEncoded() throws Exception {
        DriverManager manager = new DriverManager();
        manager.setUrl(URL);
        manager.setConnectionProperties(properties(encoded, "encripted", new File(folder.getRoot(), "public.key").getPath()));

        // The server names the test's own account, so the encoded password was decoded before
        // connecting.
        assertEquals("coop_issue10@127.0.0.1", currentUser(manager.getConnection()));
    }

    @Test
    public void passesAPlainPasswordOnAndNeedsAnExistingKeyFileForAnEncodedOne() throws Exception {
        MysqlDriver driver = new MysqlDriver();
        assertEquals("coop_issue10@127.0.0.1", currentUser(driver.connect(URL, properties("clave-10", "plain", null))));
        for (String keyPath : new String[] {null, new File(folder.getRoot(), "missing.key").getPath()}) {
            try {
                driver.connect(URL, properties(encoded, "encripted", keyPath));
                fail(keyPath);
            } catch (RuntimeException expected) {
                // The message starts with the key path in brackets, and that text reads "null"
                // when no path was given.
                assertTrue(expected.getMessage(), expected.getMessage().startsWith("El archivo de clave [" + keyPath + "]"));
            }
        }
        // no DB2 server here: the DB2 wrapper loads over the JCC driver and turns down a MySQL URL
        DB2Driver db2 = new DB2Driver();
        assertFalse(db2.acceptsURL(URL));
        assertTrue(db2.acceptsURL("jdbc:db2://localhost:50000/test"));
    }
}
