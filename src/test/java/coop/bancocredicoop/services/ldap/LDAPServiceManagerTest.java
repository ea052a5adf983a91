/*
 * Runs LDAPServiceManager and ActiveDirectoryServiceManager against an UnboundID in-memory
 * directory. The directory is started once per class on a free loopback port, with the standard
 * schema plus two binary attributes. Before each test it is wiped and refilled with a base OU, two
 * inetOrgPerson entries that share sn Perez and password s3creto, and a person whose cn holds a
 * comma. service() points a manager at that server with uid-based user DNs under BASE and
 * TestRecord as the mapped record. The tests cover login with plain and encoded passwords, save,
 * search, update and delete with accents removed, filter validation rules, a command run per file
 * line, and reading attributes and changing passwords.
 */
package coop.bancocredicoop.services.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.batch.security.EncodeSecretExample;
import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.services.ldap.domain.LDAPBasicAttribute;
import coop.bancocredicoop.services.ldap.domain.LDAPBasicAttributes;
import coop.bancocredicoop.services.ldap.domain.LDAPCaracteresEspecialesTransformer;
import coop.bancocredicoop.services.ldap.domain.LDAPRecord;
import coop.bancocredicoop.services.ldap.domain.LDAPRecordBuilder;
import coop.bancocredicoop.services.ldap.domain.LDAPSearchAttributeBuilder;
import coop.bancocredicoop.services.ldap.domain.TestRecord;
import coop.bancocredicoop.services.ldap.filter.LDAPSearchFilterBuilder;
import coop.bancocredicoop.services.ldap.filter.LDAPSearchFilterCompositeBuilder;
import coop.bancocredicoop.services.ldap.rule.ANDInjectionLDAPRule;
import coop.bancocredicoop.services.ldap.rule.NOTEmptyValueLDAPRule;
import coop.bancocredicoop.services.ldap.rule.ORInjectionLDAPRule;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.schema.Schema;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LDAPServiceManagerTest {

    /**
     * Every entry sits directly under this DN, and service() uses it both as the search base and
     * as the user DN suffix.
     */
    private static final String BASE = "ou=people,dc=example,dc=com";

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static InMemoryDirectoryServer server;
    /**
     * The password s3creto as EncodeSecretExample.encode produces it with files in the class's
     * temporary folder; the first test logs in with its decimal string.
     */
    private static BigInteger encoded;

    @BeforeClass
    public static void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Port 0: the listener takes a free port, read back in service() through getListenPort().
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        // Active Directory's attributes, in a schema of the test's own
        config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(new Entry("dn: cn=schema",
            "attributeTypes: ( 1.2.840.113556.1.4.90 NAME 'unicodePwd' SYNTAX 1.3.6.1.4.1.1466.115.121.1.40 SINGLE-VALUE )",
            "attributeTypes: ( 1.2.840.113556.1.4.2 NAME 'objectGUID' SYNTAX 1.3.6.1.4.1.1466.115.121.1.40 SINGLE-VALUE )"))));
        server = new InMemoryDirectoryServer(config);
        server.startListening();
        // Can use the folder because a ClassRule is applied around @BeforeClass, so the folder
        // exists by now.
        encoded = EncodeSecretExample.encode("s3creto", folder.getRoot());
    }

    @AfterClass
    public static void stop() {
        server.shutDown(true);
    }

    @Before
    public void fill() throws Exception {
        // clear() removes every entry, the base DN included, so the domain entry must be added
        // again before anything under it; a child can't be added before its parent.
        server.clear();
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        // extensibleObject lets the OU carry objectGUID, which organizationalUnit alone doesn't
        // allow; the double colon marks a base64 value, as LDIF needs for binary data.
        server.add("dn: " + BASE, "objectClass: organizationalUnit", "objectClass: extensibleObject", "ou: people",
            "objectGUID:: AAECAwQFBgcICQoLDA0ODw==");
        for (String uid : new String[] {"ana", "bob"}) {
            server.add("dn: uid=" + uid + "," + BASE, "objectClass: inetOrgPerson", "uid: " + uid, "cn: " + uid,
                "sn: Perez", "userPassword: s3creto");
        }
        // The escaped comma in the DN matches the literal comma in cn; changePassword later gets
        // this cn, comma and all, and must reach this entry.
        server.add("dn: cn=Gomez\\, Eva," + BASE, "objectClass: person", "objectClass: extensibleObject", "cn: Gomez, Eva", "sn: Gomez");
    }

    /**
     * Fills in the settings every test shares and returns the same object, typed generically so
     * ActiveDirectoryServiceManager keeps its own type. The prefix and suffix wrap a user name
     * such as ana into uid=ana,ou=people,dc=example,dc=com, which is the DN the fill() entries
     * have, so the logins below can succeed.
     */
    private static <T extends LDAPServiceManager> T service(T ldap) {
        ldap.setServer("127.0.0.1");
        ldap.setPort(server.getListenPort());
        ldap.setUserPrefix("uid=");
        ldap.setUserSufix("," + BASE);
        ldap.setBase(BASE);
        ldap.setLdapRecord(new TestRecord());
        ldap.setIdentifier(new LDAPIdentifier());
        ldap.setTimeout("5000");
        return ldap;
    }

    private static LDAPBasicAttribute attribute(String id, String... values) {
        LDAPBasicAttribute attribute = new LDAPBasicAttribute(id);
        for (String value : values) {
            attribute.add(value);
        }
        return attribute;
    }

    /**
     * An equality search on uid; the injection checks pass raw strings through here so the
     * validation rules see them as a value.
     */
    private static List find(LDAPService ldap, String uid) throws ServiceException {
        return ldap.findByFilter(LDAPSearchFilterBuilder.newInstance().withAttribute("uid", uid).build());
    }

    @Test
    public void logsInAndSavesFindsUpdatesAndDeletesRecords() throws Exception {
        LDAPServiceManager ldap = service(new LDAPServiceManager());
        ldap.setPasswordEncripted(true);
        // login below gets the decimal string of encoded, and this key path points into the same
        // folder encode() was given.
        ldap.setKeyPath(new File(folder.getRoot(), "public.key").getPath());
        // The transformer is what turns "Núñez" into "Nunez" on save and "Peña" into "Pena" on
        // update, as the later assertions read back.
        ldap.setTransformer(new LDAPCaracteresEspecialesTransformer());
        assertTrue(ldap.login("ana", encoded.toString()));

        LDAPRecord carla = LDAPRecordBuilder.newInstance().withAttribute(attribute("objectClass", "top", "person", "inetOrgPerson"))
            .withAttribute("uid", "carla").withAttribute("cn", "Carla").withAttribute("sn", "Núñez")
            .withBaseRecord(TestRecord.class).build();
        assertTrue(ldap.save(carla));
        // A second save of the same record returns false instead of throwing, since uid=carla now
        // exists.
        assertFalse(ldap.save(carla));

        // Searched with the accent-free "Nunez", because that is what save stored.
        List found = ldap.findByFilter(LDAPSearchFilterBuilder.newInstance().withAttribute("uid", "carla").withAttribute("sn", "Nunez").build());
        assertEquals(1, found.size());
        assertEquals("Nunez", ((TestRecord) found.get(0)).getSurName());

        LDAPBasicAttributes changes = new LDAPBasicAttributes();
        changes.put(attribute("sn", "Peña", "Paz"));
        assertTrue(ldap.update(carla, changes));
        // The raw server entry shows update replaced sn with both values, in order and each
        // transformed.
        assertEquals(Arrays.asList("Pena", "Paz"), Arrays.asList(server.getEntry("uid=carla," + BASE).getAttributeValues("sn")));

        assertTrue(ldap.delete(carla));
        assertEquals(0, find(ldap, "carla").size());
        assertTrue(ldap.logout());

        // A second manager with username and password set as properties and no encryption, logging
        // in through the no-argument login.
        LDAPServiceManager plain = service(new LDAPServiceManager());
        plain.setUsername("bob");
        plain.setPassword("s3creto");
        assertTrue(plain.login());
        // uid ana or uid bob: two results show or() adds a second alternative to the first
        // attribute.
        assertEquals(2, plain.findByFilter(LDAPSearchFilterCompositeBuilder.newInstance()
            .withAttribute("uid", "ana").or(LDAPSearchAttributeBuilder.newInstance("uid", "bob").build()).build()).size());
    }

    @Test
    public void aWrongPasswordFailsTheLoginAndTheFirstSearch() throws Exception {
        LDAPServiceManager ldap = service(new LDAPServiceManager());
        // Without exceptionOnLogin, a wrong password makes login return false instead of throwing,
        // and the next search then fails with the "No se pudo establecer" ServiceException.
        assertFalse(ldap.login("ana", "otra"));
        try {
            find(ldap, "ana");
            fail();
        } catch (ServiceException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("No se pudo establecer"));
        }
        // With the flag set, the no-argument login (no username or password was set on this
        // manager) throws with the ERROR-32768 prefix instead of returning false.
        ldap.setExceptionOnLogin(true);
        try {
            ldap.login();
            fail();
        } catch (ServiceException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("ERROR-32768: "));
        }
    }

    @Test
    public void rulesRejectInjectedAndEmptyValuesAndBuildersRejectIncompleteFilters() throws Exception {
        LDAPServiceManager ldap = service(new LDAPServiceManager());
        // Every search value now goes through all three rules; they must still let a value with a
        // backslash through.
        ldap.setValidationRules(Arrays.asList(new ANDInjectionLDAPRule(), new ORInjectionLDAPRule(), new NOTEmptyValueLDAPRule()));
        ldap.login("ana", "s3creto");
        assertEquals(1, find(ldap, "ana").size());
        // Added here, not in fill(), so only this test sees an entry with no uid; in LDIF the
        // backslash stays literal in the value.
        server.add("dn: cn=Paz," + BASE, "objectClass: person", "cn: Paz", "sn: Paz", "description: BANCO\\paz");
        List found = ldap.findByFilter(LDAPSearchFilterBuilder.newInstance().withAttribute("description", "BANCO\\paz").build());
        // An entry without uid maps to an empty UID, not null.
        assertEquals("", ((LDAPRecord) found.get(0)).getUID());
        assertEquals(2, ldap.findByFilter(LDAPSearchFilterCompositeBuilder.newInstance().withAttribute("description", "BANCO\\paz")
            .or(LDAPSearchAttributeBuilder.newInstance("uid", "ana").build()).build()).size());
        // Each value opens a nested AND or OR filter and must be rejected with ServiceException;
        // fail(injected) names the value that got through.
        for (String injected : new String[] {"(&(uid=*)", "(|(uid=*)"}) {
            try {
                find(ldap, injected);
                fail(injected);
            } catch (ServiceException expected) {
            }
        }
        try {
            new NOTEmptyValueLDAPRule().validate("");
            fail();
        } catch (ServiceException expected) {
        }
        try {
            // Builder misuse is a ProgramException, a different type from the rules'
            // ServiceException: a filter with no attribute, an and() before any attribute, or an
            // empty composite.
            LDAPSearchFilterBuilder.newInstance().build();
            fail();
        } catch (ProgramException expected) {
        }
        try {
            LDAPSearchFilterCompositeBuilder.newInstance().and(LDAPSearchAttributeBuilder.newInstance("uid", "ana").build());
            fail();
        } catch (ProgramException expected) {
        }
        try {
            LDAPSearchFilterCompositeBuilder.newInstance().build();
            fail();
        } catch (ProgramException expected) {
        }
    }

    @Test
    public void runsTheCommandOnEachLineOfTheFile() throws Exception {
        LDAPServiceManager ldap = service(new LDAPServiceManager());
        ldap.login("ana", "s3creto");
        File file = folder.newFile();
        // Two uids, one per line; both entries share sn Perez, so an empty Perez search afterwards
        // shows the command ran for each line.
        Files.write(file.toPath(), "bob\nana\n".getBytes(StandardCharsets.UTF_8));
        ldap.doCommandByFile(file.getPath(), new LDAPCommand() {
            public void doCommand(String uid) throws ServiceException {
                // A uid with no entry would make get(0) throw IndexOutOfBoundsException.
                ldap.delete((LDAPRecord) find(ldap, uid).get(0));
            }
        });
        assertEquals(0, ldap.findByFilter(LDAPSearchFilterBuilder.newInstance().withAttribute("sn", "Perez").build()).size());
        try {
            // A missing file surfaces as ServiceException before any command is used, so passing
            // null here is harmless.
            ldap.doCommandByFile(new File(folder.getRoot(), "missing").getPath(), null);
            fail();
        } catch (ServiceException expected) {
        }
    }

    @Test
    public void activeDirectoryReadsTheBaseAttributesAndChangesThePassword() throws Exception {
        // No login call comes first: getAttributeValue and changePassword run with only username
        // and password set.
        ActiveDirectoryServiceManager ad = service(new ActiveDirectoryServiceManager());
        ad.setUsername("ana");
        ad.setPassword("s3creto");
        // Values come from the BASE entry itself: ou gives "people", the binary objectGUID comes
        // back in the braced, hyphenated form asserted, and an attribute the entry lacks gives an
        // empty string, not null.
        assertEquals("people", ad.getAttributeValue("ou"));
        assertEquals("{00010203-0405-0607-0809-0a0b0c0d0e0f}", ad.getAttributeValue("objectGUID"));
        assertEquals("", ad.getAttributeValue("description"));

        // The new password must be stored in unicodePwd as the password wrapped in double quotes
        // and encoded as UTF-16LE; the raw bytes are compared.
        ad.changePassword("Gomez, Eva", "nueva", BASE);
        assertArrayEquals("\"nueva\"".getBytes(StandardCharsets.UTF_16LE),
            server.getEntry("cn=Gomez\\, Eva," + BASE).getAttributeValueBytes("unicodePwd"));
        try {
            // A cn with no entry under BASE gives the fixed ERROR-32768 message with no detail
            // from the server.
            ad.changePassword("Nadie", "nueva", BASE);
            fail();
        } catch (ServiceException expected) {
            assertEquals("ERROR-32768: LDAP-No se pudo cambiar la password", expected.getMessage());
        }
    }
}
