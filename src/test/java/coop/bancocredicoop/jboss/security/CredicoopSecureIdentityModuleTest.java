/*
 * Runs the login module through a JAAS LoginContext, with a configuration built inside the test. A
 * successful login must put the configured user into the subject as a principal, along with a
 * PasswordCredential holding the decoded password and the connection factory. The factory is
 * published as an MBean before each test and removed after it, because the module finds it by
 * name. Missing options fail the login, with messages that show the order in which the module
 * validates them.
 */
package coop.bancocredicoop.jboss.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.batch.security.EncodeSecretExample;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.jboss.security.SimplePrincipal;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The module hosted by the JDK's JAAS LoginContext, with a configuration of the test's own.
 */
public class CredicoopSecureIdentityModuleTest {

    /** The connection factory's MBean, as the container publishes it. */
    public interface Fabrica {
        /**
         * The module reaches the factory through this attribute of the MBean.
         */
        ManagedConnectionFactory getManagedConnectionFactory();
    }

    private static final String MCF_NAME = "jboss.jca:service=ManagedConnectionFactory,name=CredicoopDS";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * hashCode returns 1 and equals compares identity, and every other call yields null, which is
     * enough for the factory to be stored in a credential and compared.
     */
    private final ManagedConnectionFactory mcf = (ManagedConnectionFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ManagedConnectionFactory.class},
        (proxy, method, args) -> method.getName().equals("hashCode") ? (Object) 1 : method.getName().equals("equals") ? (Object) (proxy == args[0]) : null);

    private Map<String, String> options;

    @Before
    public void options() throws Exception {
        // Registering a name that is already in use fails, so the name is unregistered after each
        // test.
        ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(() -> mcf, Fabrica.class), new ObjectName(MCF_NAME));
        options = new HashMap<>();
        options.put("username", "usuario_db");
        // The password is encoded with a key written to the temporary folder, and keypath below
        // points into that same folder so the module can decode it.
        options.put("password", EncodeSecretExample.encode("s3creto", folder.getRoot()).toString());
        options.put("keypath", folder.getRoot() + "/public.key");
        options.put("managedConnectionFactoryName", MCF_NAME);
    }

    @After
    public void unregister() throws Exception {
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName(MCF_NAME));
    }

    private LoginContext context(Subject subject) throws LoginException {
        // The configuration ignores the requested name and always returns one required entry for
        // the module with the current options. The null handler gives the module no callbacks.
        return new LoginContext("CredicoopDS", subject, null, new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] {new AppConfigurationEntry(CredicoopSecureIdentityModule.class.getName(),
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)};
            }
        });
    }

    @Test
    public void commitPutsTheUserAndTheDecodedPasswordIntoTheSubject() throws Exception {
        Subject subject = new Subject();
        LoginContext context = context(subject);
        context.login();

        // Exactly one principal, named after the username option.
        assertEquals(1, subject.getPrincipals().size());
        assertTrue(subject.getPrincipals().contains(new SimplePrincipal("usuario_db")));
        PasswordCredential credential = subject.getPrivateCredentials(PasswordCredential.class).iterator().next();
        assertEquals("usuario_db", credential.getUserName());
        assertArrayEquals("s3creto".toCharArray(), credential.getPassword());
        // The credential holds the very instance the MBean returned.
        assertSame(mcf, credential.getManagedConnectionFactory());
        context.logout();
    }

    @Test
    public void aMissingOptionOrKeyFileFailsTheLogin() throws Exception {
        // The removals accumulate, so each expected message shows which check the module runs
        // first: the username, then the password, then the key needed for decoding.
        options.remove("keypath");
        expectFailure("Failed to decode password");
        options.remove("password");
        expectFailure("The password is a required option");
        options.remove("username");
        expectFailure("The username is a required option");
    }

    private void expectFailure(String message) throws LoginException {
        try {
            context(new Subject()).login();
            fail(message);
        } catch (LoginException expected) {
            // The message is checked with contains rather than equality, since the exception text
            // may hold more than the expected phrase.
            assertTrue(expected.getMessage(), expected.getMessage().contains(message));
        }
    }
}
