/*
 * RootSerializer chooses a Serializer by class to turn a value into text and back. Types without
 * their own text form go through Base64Serializer, and registerSerializer sets the serializer used
 * for a class.
 */
package coop.bancocredicoop.common.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ProgramException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class RootSerializerTest {

    private final RootSerializer serializer = new RootSerializer();

    @Test
    public void turnsValuesIntoStringsAndBack() {
        Object[] values = {"hola", new Date(86400000L), Integer.valueOf(42), Double.valueOf(2.25),
            new BigDecimal("10.50"), new ArrayList<String>(Arrays.asList("a", "b"))};
        for (Object value : values) {
            // equals on BigDecimal also compares scale, so 10.50 must come back with scale 2, not
            // as 10.5.
            assertEquals(value, serializer.deserialize(value.getClass(), serializer.serialize(value)));
        }
        // Dates are written as their milliseconds since the epoch, and integers are written in
        // decimal.
        assertEquals("86400000", serializer.serialize(new Date(86400000L)));
        assertEquals("42", serializer.serialize(Integer.valueOf(42)));
        // BigDecimal has no plain form here and is written the way Base64Serializer writes it.
        assertEquals(Base64Serializer.toString(new BigDecimal("10.50")), serializer.serialize(new BigDecimal("10.50")));
    }

    @Test
    public void nullAndBadTextAndRegisteredSerializers() {
        assertNull(serializer.deserialize(Integer.class, null));
        // Whatever text null is written as reads back as null.
        assertNull(serializer.deserialize(Object.class, serializer.serialize(null)));
        try {
            serializer.deserialize(Long.class, "doce");
            fail();
        } catch (ProgramException expected) {
        }
        serializer.registerSerializer(Boolean.class, new Serializer() {
            public String getString(Object object) {
                return ((Boolean) object).booleanValue() ? "S" : "N";
            }

            public Object getObject(String text) {
                // Any text but "S" reads as false, so "N" gives Boolean.FALSE.
                return Boolean.valueOf("S".equals(text));
            }
        });
        assertEquals("S", serializer.serialize(Boolean.TRUE));
        assertEquals(Boolean.FALSE, serializer.deserialize(Boolean.class, "N"));
    }
}
