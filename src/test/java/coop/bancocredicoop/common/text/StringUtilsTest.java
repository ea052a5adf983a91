/*
 * Checks StringUtils text helpers and the string form that ToStringBuilder gives an object.
 */
package coop.bancocredicoop.common.text;

import static org.junit.Assert.assertEquals;

import com.dorberio.common.text.ToStringBuilder;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilsTest {

    static class Cuenta {
        public String toString() {
            return new ToStringBuilder(this).append("numero", "123").append("saldo", 5).toString();
        }
    }

    @Test
    public void textHelpersAndTheSimpleToStringStyle() {
        // Accents are removed while letter case is kept.
        assertEquals("Cancion ARBOL", StringUtils.sacarAcentos("Canci\u00f3n \u00c1RBOL"));
        assertEquals("[1, 2, 3]", StringUtils.formatList(Arrays.asList(1, 2, 3), "[", ", ", "]"));
        // Only the ampersand is escaped; the less-than sign stays as it is.
        assertEquals("a&amp;b<c", StringUtils.escapeXStream("a&b<c"));
        assertEquals("007", StringUtils.leftPad("7", 3, "0"));
        // The class name includes the outer class, and fields appear as name=value separated by
        // commas without spaces.
        assertEquals("StringUtilsTest.Cuenta[numero=123,saldo=5]", new Cuenta().toString());
    }

    @Test
    public void positionOfCountsOccurrencesFromTheStart() {
        // positionOf gives the index of the n-th occurrence, counted from 1: in ",a,b" the first
        // comma is at 0 and the second at 2; "a,b" has no second comma, so the result is -1.
        assertEquals(0, StringUtils.positionOf(",a,b", ",", 1));
        assertEquals(2, StringUtils.positionOf(",a,b", ",", 2));
        assertEquals(3, StringUtils.positionOf("a,b,c", ",", 2));
        assertEquals(-1, StringUtils.positionOf("a,b", ",", 2));
    }
}
