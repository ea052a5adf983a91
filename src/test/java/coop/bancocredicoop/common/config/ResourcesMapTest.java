/*
 * Tests ResourcesMap against properties on the test classpath, and AbstractConfigurator with a
 * file-based getter. A nested configurator creates the object named by its "clase" setting and
 * loads each resource into it. The tests check lookups, errors that name what is missing, and that
 * both resource getters fail the same way.
 */
package coop.bancocredicoop.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ProgramException;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourcesMapTest {

    /** Loads each listed properties resource into the instance named by "<name>.clase". */
    public static class PropertiesConfigurator extends AbstractConfigurator {
        protected Object createInstance() {
            return createObject("clase");
        }

        /**
         * Returns the same target, so several resources can be loaded into one Properties in turn;
         * the stream is closed even if load throws.
         */
        protected Object config(String resource, Object target) throws Exception {
            try (InputStream in = getResourceAsStream(resource)) {
                ((Properties) target).load(in);
            }
            return target;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsPropertiesAndBuildsTheConfiguredObject() {
        assertEquals("Credicoop", ResourcesMap.getNotNullProperty("banco.nombre"));
        // "cuentas" is built from test resources that supply moneda ARS and limite 2500.
        Properties cuentas = (Properties) ResourcesMap.configure("cuentas");
        assertEquals("ARS", cuentas.getProperty("moneda"));
        assertEquals("2500", cuentas.getProperty("limite"));
    }

    @Test
    public void missingPropertiesAndResourcesFailNamingWhatIsMissing() {
        assertNull(ResourcesMap.getProperty("banco.cuit"));
        assertTrue(ResourcesMap.getResources("banco").isEmpty());
        try {
            ResourcesMap.getNotNullProperty("banco.cuit");
            fail();
        } catch (ProgramException expected) {
            assertTrue(expected.getMessage().contains("banco.cuit"));
        }
        try {
            // The "rota" configuration lists cuentas/falta.properties, which does not exist. The
            // ProgramException names that resource and wraps a ResourceNotFoundException.
            ResourcesMap.configure("rota");
            fail();
        } catch (ProgramException expected) {
            assertTrue(expected.getMessage().contains("cuentas/falta.properties"));
            assertTrue(expected.getCause() instanceof ResourceNotFoundException);
        }
    }

    @Test
    public void theFileGetterReadsUnderItsRootAndFailsLikeTheClasspathOne() throws Exception {
        File file = folder.newFile("limites.properties");
        Files.writeString(file.toPath(), "limite=7");
        PropertiesConfigurator configurator = new PropertiesConfigurator();
        configurator.setName("cuentas");
        configurator.setResourceGetter(new FileResourceGetter(folder.getRoot().getPath()));
        assertEquals("7", ((Properties) configurator.config("limites.properties")).getProperty("limite"));
        // getResource resolves the name under the folder given to FileResourceGetter and returns
        // it as a file URL.
        assertEquals(file.toURI().toURL(), configurator.getResourceGetter().getResource("limites.properties"));
        for (ResourceGetter getter : new ResourceGetter[] {new FileResourceGetter(folder.getRoot().getPath()),
                new ClasspathResourceGetter()}) {
            try {
                // Both getters must throw ResourceNotFoundException for a missing name instead of
                // returning null.
                getter.getResourceAsStream("falta.properties");
                fail();
            } catch (ResourceNotFoundException expected) {
            }
        }
    }
}
