/*
 * Pins the behaviour of number, date, string and reflection helpers of two utility classes side by
 * side, plus a chronometer and an id generator. Dates are compared against one built from an
 * explicit pattern, so each parser must land on the same midnight whatever shape the text has.
 */
package coop.bancocredicoop.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.services.CUtils;
import coop.bancocredicoop.common.time.Chronometer;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class UtilsTest {

    /**
     * Exposes a single getter, so property checks can read "numero" by its bean name, and any
     * other property name has no getter to read.
     */
    public static class Cuenta {
        public String getNumero() {
            return "123";
        }
    }

    @Test
    public void numberAndDateHelpers() throws Exception {
        assertEquals(12, Utils.parseInt("12", 0));
        // The leading space is not accepted, so the fallback -1 comes back instead of 5.
        assertEquals(-1, CUtils.parseInt(" 5", -1));
        assertEquals(1.24, NumberUtils.round(1.236, 2), 0);
        // 12.345 becomes "1235": the amount in hundredths, 1234.5, rounded up and printed with no
        // separator.
        assertEquals("1235", NumberUtils.formatMontoASSET(new BigDecimal("12.345")));
        Date navidad = DateUtils.getDateFromString("25/12/2024", "dd/MM/yyyy");
        assertEquals(navidad, Utils.parseDate("2024-12-25", null));
        assertNull(CUtils.parseDate("basura", null));
        assertEquals("26/12/2024", Utils.formatDate(Utils.tomorrow(navidad)));
        // An instant one hour after the upper bound's midnight still counts as inside, so the
        // upper day is not cut at its first instant.
        assertTrue(Utils.between(new Date(navidad.getTime() + 3600000), Utils.yesterday(navidad), navidad));
        assertEquals("sin fecha", Conditionals.ifNull(null, "sin fecha"));
        assertTrue(CUtils.checkObject(new Cuenta(), Collections.singletonMap("numero", "123")));
        Chronometer chronometer = new Chronometer().start();
        Thread.sleep(20);
        // The 20 ms sleep is a lower bound on the elapsed value, so it may be equal or larger but
        // the test fails if it is smaller.
        assertTrue(chronometer.stop().timeElapsed() >= 20);
        IDGenerator ids = IDGenerator.getInstance();
        // Both calls go to the shared instance. The left operand is evaluated first, so the second
        // id must be the larger one.
        assertTrue(ids.nextLong() < ids.nextLong());
    }

    @Test
    public void datesParseInEachShapeAndAmountsPrintPlain() throws Exception {
        Date navidad = DateUtils.getDateFromString("25/12/2024", "dd/MM/yyyy");
        assertEquals(navidad, Utils.parseDate("2024/12/25", null));
        assertEquals(navidad, Utils.parseDate("25-12-2024", null));
        assertEquals(navidad, CUtils.parseDate("2024/12/25", null));
        assertEquals(navidad, CUtils.parseDate("25-12-2024", null));
        // The two-digit year "24" must be read as 2024 by CUtils.
        assertEquals(navidad, CUtils.parseDate("25/12/24", null));
        assertEquals("12345678.90", Utils.formatNumber(12345678.9));
        // A value below half a hundredth still prints with exactly two decimals and no grouping.
        assertEquals("0.00", Utils.formatNumber(0.0001));
        assertEquals("12345678.90", CUtils.formatNumber(12345678.9));
        // 3.456 prints as 3.45, so CUtils drops digits past the second instead of rounding them
        // up.
        assertEquals("3.45", CUtils.formatNumber(3.456));
    }

    @Test
    public void splitKeepsEmptyFieldsInPlace() {
        // Empty fields come back as null in their place instead of being dropped, so later fields
        // keep their index, and a leading separator gives a null first.
        assertArrayEquals(new String[] {"a", null, "b", null}, Utils.split("a,,b", ","));
        assertArrayEquals(new String[] {null, "a"}, Utils.split(",a", ","));
        // The pipe is treated as a plain separator here, just like the comma.
        assertArrayEquals(new String[] {null, "a"}, CUtils.split("|a", "|"));
    }

    @Test
    public void checkObjectFailsOnAPropertyItCannotRead() {
        assertFalse(CUtils.checkObject(new Cuenta(), Collections.singletonMap("numero", "999")));
        try {
            // "titular" has no getter on Cuenta, and checkObject reports that with a
            // ProgramException rather than by returning false.
            CUtils.checkObject(new Cuenta(), Collections.singletonMap("titular", "Ana"));
            fail();
        } catch (ProgramException expected) {
        }
    }
}
