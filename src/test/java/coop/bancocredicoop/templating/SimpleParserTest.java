/*
 * Checks SimpleParser's two phases: setSource and compile come first, then parse with a Context
 * that supplies each bracketed name's value and a Writer for the output. One test fills [nombre]
 * and [saldo] from a map-backed Context. The other shows that an IOException from the Writer comes
 * out as ParseException carrying that same exception as its cause.
 */
package coop.bancocredicoop.templating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SimpleParserTest {

    /**
     * setValue and getValue share the caller's map, so a name that was never set gives null from
     * the map.
     */
    private static Context context(final Map<String, Object> values) {
        return new Context() {
            public Object getValue(String name) {
                return values.get(name);
            }

            public void setValue(String name, Object value) {
                values.put(name, value);
            }
        };
    }

    private static SimpleParser compiled(String template) {
        SimpleParser parser = new SimpleParser();
        parser.setSource(new StringReader(template));
        parser.compile();
        return parser;
    }

    /**
     * Fails instead of hanging if compile or parse never returns.
     */
    @Test(timeout = 10000)
    public void fillsTheNamesFromTheContext() {
        Map<String, Object> values = new HashMap<String, Object>();
        Context context = context(values);
        context.setValue("nombre", "Ana");
        context.setValue("saldo", Double.valueOf(10.5));
        SimpleParser parser = compiled("Hola [nombre], su saldo es [saldo].");
        StringWriter out = new StringWriter();
        parser.parse(context, out);
        // Each bracketed name is replaced by its value, the Double showing as 10.5, and the text
        // around it is copied unchanged.
        assertEquals("Hola Ana, su saldo es 10.5.", out.toString());
    }

    @Test(timeout = 10000)
    public void aWriterFailureComesOutAsParseException() {
        final IOException failure = new IOException("disco lleno");
        Writer failing = new Writer() {
            public void write(char[] buf, int off, int len) throws IOException {
                throw failure;
            }

            public void flush() {
            }

            public void close() {
            }
        };
        try {
            compiled("texto").parse(context(new HashMap<String, Object>()), failing);
            fail();
        } catch (ParseException expected) {
            // Identity, not equality: the cause must be the very IOException the writer threw.
            assertTrue(expected.getCause() == failure);
        }
    }
}
