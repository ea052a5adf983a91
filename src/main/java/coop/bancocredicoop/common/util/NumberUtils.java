package coop.bancocredicoop.common.util;

import coop.bancocredicoop.common.text.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Utility methods for numbers.
 */
public class NumberUtils {

    /**
     * Hashcode of a long value, folding its high and low 32 bits.
     * @param l the long value to process.
     * @return The int value for hashcode.
     */
    public static int hashCode(long l) {
        // Same folding as Long.hashCode: 0x100000001L gives 1 ^ 1 = 0.
        return (int) (l ^ (l >>> 32));
    }

    /**
     * Round to the indicated number of decimals.
     * @param number the number to round.
     * @param decimals the number of decimal digits.
     * @return the rounded value.
     */
    public static double round(double number, int decimals) {
        double power = Math.pow(10, decimals);
        // Math.round rounds halves toward positive infinity. For example, round(1.236, 2) gives
        // 123.6, then 124, then 1.24.
        return Math.round(number * power) / power;
    }

    /**
     * rounds the value to 2 decimals.
     * @param number the number to round.
     * @return the rounded number.
     * @see #round(double,int)
     */
    public static double round(double number) {
        return round(number, 2);
    }

    /**
	 * formats a BigDecimal number to 2 decimal places separated by comma and other by point
	 * @param monto
	 * @return
	 */
	public static String formatMonto(BigDecimal monto) {
		// Grouping and decimal symbols come from the default locale. In an English locale,
		// 1234567.5 gives "1,234,567.50".
		DecimalFormat decimalFormat = new DecimalFormat("###,###,###,##0.00");		
		return decimalFormat.format(monto);
	}
	
	/**
	 * Returns null for blank input or for text the format cannot parse. Parsing stops at the first
	 * unparseable character.
	 */
	public static BigDecimal parseMonto(String monto) {
		BigDecimal montoConvertido = null;
		if (!StringUtils.isBlank(monto)) {
			DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###.00");
			try {
				Number number = decimalFormat.parse(monto);				
				montoConvertido = new BigDecimal(number.toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}	
		}
		return montoConvertido;
	}
	
	/**
	 * formats a BigDecimal number to 2 decimal places
	 * @param monto
	 * @return
	 */
	public static String formatMontoASSET(BigDecimal monto) {
		monto = monto.setScale(2,BigDecimal.ROUND_HALF_UP);
		String string = monto.toString();

		// Removing the point leaves the amount in hundredths as digits. For example, 12.345
		// becomes 12.35 and then "1235".
		return string.replaceAll("\\.","");
	}	

}
