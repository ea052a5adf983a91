/*
 * Internationalization finds a message template by key in a bundle obtained through a resource
 * getter. It tries the full locale, then its language, then the default bundle. It returns a
 * MessageFormatter that fills the numbered {n} placeholders. Bundles come from the classpath or,
 * with FileResourceGetter, from files in a folder.
 */
package coop.bancocredicoop.common.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.config.ClasspathResourceGetter;
import coop.bancocredicoop.common.config.FileResourceGetter;
import coop.bancocredicoop.common.config.ResourceNotFoundException;
import coop.bancocredicoop.common.text.MessageFormatter;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InternationalizationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Internationalization i18n = Internationalization.getInstance();

    @Test
    public void looksUpByLocaleFallingBackToLanguageThenDefault() {
        ClasspathResourceGetter getter = new ClasspathResourceGetter();
        // es_AR has its own template, and that template takes two arguments.
        assertEquals("Che Ana, hoy", i18n.getMessageFormatter(getter, new Locale("es", "AR"), "saludo").format("Ana", "hoy"));
        // No es_UY template is used, so the es template answers.
        assertEquals("Buen d\u00eda Ana", i18n.getMessageFormatter(getter, new Locale("es", "UY"), "saludo").format("Ana"));
        // Nothing for French exists, so the lookup ends at the default bundle.
        assertEquals("Hola Ana", i18n.getMessageFormatter(getter, Locale.FRANCE, "saludo").format("Ana"));
    }

    @Test
    public void fallsBackOverFilesAndFailsWhenNoBundleExists() throws Exception {
        // Only the language file default_es exists, so es_AR is answered one step down.
        Files.writeString(folder.getRoot().toPath().resolve("default_es"), "saludo=Hola {0} desde archivo");
        FileResourceGetter files = new FileResourceGetter(folder.getRoot().getPath());
        assertEquals("Hola Ana desde archivo", i18n.getMessageFormatter(files, new Locale("es", "AR"), "saludo").format("Ana"));
        Files.writeString(folder.getRoot().toPath().resolve("errores"), "saludo=Error de {0}");
        // This form names the bundle "errores" directly, with no locale suffix.
        assertEquals("Error de Ana", i18n.getMessageFormatter("errores", files, "saludo").format("Ana"));
        try {
            // The folder holds only default_es and errores, with no French file and no plain
            // default file, so the lookup fails instead of falling back.
            i18n.getMessageFormatter(files, Locale.FRANCE, "saludo");
            fail();
        } catch (ResourceNotFoundException expected) {
        }
    }

    @Test
    public void formatsListsAndPreFormatsLazily() {
        MessageFormatter formatter = new MessageFormatter("{0} debe {1} a {2}");
        // The list elements fill the placeholders in order: Ana into {0}, 3 into {1}, Luis into
        // {2}.
        assertEquals("Ana debe 3 a Luis", formatter.format(Arrays.asList("Ana", Integer.valueOf(3), "Luis")));
        // preFormat fills the arguments it gets and leaves {2} in place for a later call.
        assertEquals("Ana debe 3 a {2}", formatter.preFormat("Ana", Integer.valueOf(3)).toString());
        try {
            // A Map is not accepted as an argument list.
            formatter.format(new HashMap<Object, Object>());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
