package coop.bancocredicoop.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {
    /**
     * Read once from system properties when the class loads.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    public static final String JAVA_IO_TMPDIR = System.getProperty("java.io.tmpdir");
    private static final Logger logger = LoggerFactory.getLogger(Utils.class.getName());


    /**
     * Validates parameters checking for condition <code>expression</code>.
     * If cannot check for the expression an {@link IllegalArgumentException} will be thrown.
     *
     * @param expression The expression that should be true when parameters
     *                   are valid.
     * @param message    An explanatory message when validation failed.
     */
    public static void assertTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Validates parameters checking for <code>null</code> value for given argument.
     * If cannot check for the null condition then an {@link IllegalArgumentException}
     * will be thrown.
     *
     * @param argument     The argument to check for <code>null</code> value
     * @param argumentName The argument name to provide in the validation message.
     */
    public static void assertNotNull(final Object argument, final String argumentName) {
        if (argument == null) {
            throw new IllegalArgumentException(String.format("The %s must not be null", argumentName));
        }
    }

    /**
     * Utility method to access the host name. N/A will be returned if the host name cannot
     * be fetched.
     */
    public static String getHostName() {
        // The fallback is returned when the local host name cannot be resolved.
        String hostName = "N/A";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            logger.warn("Unable to get host name", e);
        }
        return hostName;
    }


    public static List splitToList(String str, String sep) {
        // Each character of sep is a delimiter on its own. Empty tokens are skipped and tokens are
        // trimmed.
        StringTokenizer st = new StringTokenizer(str, sep, false);
        List elements = new ArrayList(st.countTokens());
        while (st.hasMoreElements()) {
            String ele = ((String) st.nextElement()).trim();
            elements.add(ele);
        }
        return elements;
    }

    public static String[] split(String str, String sep) {
        return split(str, sep, true);
    }

    public static String[] split(String str, String sep, boolean withDelimiters) {
        StringTokenizer st = new StringTokenizer(str, sep, withDelimiters);
        // The array is sized by the token count including delimiters, so slots after the last
        // written value stay null.
        String[] array = new String[st.countTokens()];
        int i = 0;

        boolean bPrim = false;
        while (st.hasMoreElements()) {
            String ele = ((String) st.nextElement()).trim();

            // The first delimiter after a value is only a separator. Each further delimiter in a
            // row, or one at the start, marks an empty field, stored as null; "a,,b" gives "a",
            // null, "b", and ",a" gives null, "a".
            if (ele.equals(sep)) {
                if (bPrim) {
                    bPrim = false;
                } else {

                    array[i++] = null;
                }

            } else {
                array[i++] = ele;
                bPrim = true;
            }
        }
        return array;
    }

    public static String stringToHTML(String value) {
        if (value == null) {
            return "";
        }
        int len = value.length();
        StringBuffer sb = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            // Octal char literals: 042 is '"', 046 is '&', 074 is '<', 076 is '>', and 015 is
            // carriage return. A line feed is left unchanged.
            if (value.charAt(i) == 042) {
                sb.append("&quot;");
            } else if (value.charAt(i) == 046) {
                sb.append("&amp;");
            } else if (value.charAt(i) == 074) {
                sb.append("&lt;");
            } else if (value.charAt(i) == 076) {
                sb.append("&gt;");
            } else if (value.charAt(i) == 015) {
                sb.append("<br>");
            } else {
                sb.append(value.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Un Parser que devuelve al valor defaultvalue cuando no puede parsear el valor str
     */
    public static int parseInt(String str, int defaultvalue) {
        if (str == null) {
            return defaultvalue;
        }
        int number = defaultvalue;
        try {
            // Integer.parseInt does not trim, so " 5" falls back to the default.
            number = Integer.parseInt(str);
        } catch (Exception e) {
            return defaultvalue;
        }
        return number;
    }

    /**
     * Un Parser que devuelve al valor defaultvalue cuando no puede parsear el valor str
     */
    public static float parseFloat(String str, float defaultvalue) {
        if (str == null) {
            return defaultvalue;
        }
        float number = defaultvalue;
        try {
            // Float.parseFloat ignores leading and trailing whitespace.
            number = Float.parseFloat(str);
        } catch (Exception e) {
            return defaultvalue;
        }
        return number;
    }

    /**
     * Un Parser que devuelve al valor defaultvalue cuando no puede parsear el valor str
     */
    public static double parseDouble(String str, double defaultvalue) {
        if (str == null) {
            return defaultvalue;
        }
        double number = defaultvalue;
        try {
            number = Double.parseDouble(str);
        } catch (Exception e) {
            return defaultvalue;
        }
        return number;
    }

    /**
     * Un Parser que devuelve al valor defaultvalue cuando no puede parsear el valor str
     */
    public static long parseLong(String str, long defaultvalue) {
        if (str == null) {
            return defaultvalue;
        }
        long number = defaultvalue;
        try {
            // Long.parseLong does not trim, so surrounding spaces give the default.
            number = Long.parseLong(str);
        } catch (Exception e) {
            return defaultvalue;
        }
        return number;
    }

    /**
     * Forsatea los numeror en dos digitos
     *
     * @param number
     * @return
     */
    public static String formatNumber(double number) {
        // Truncates rather than rounds, and appending "00" pads short fractions. For example, 3.5
        // gives "3.50" and 1.239 gives "1.23". Plain digits, never "1.0E7".
        java.math.BigDecimal plain = java.math.BigDecimal.valueOf(number);
        String numero = plain.setScale(Math.max(plain.scale(), 1)).toPlainString() + "00";
        int pos = numero.indexOf(".");
        StringBuffer buff = new StringBuffer();
        buff.append(numero.substring(0, pos) + "." + numero.substring(pos + 1, pos + 3));
        return buff.toString();
    }

    ///---- FECHAS ---

    /**
     * First date - Last date
     *
     *
     */
    public static long compareDistance(Date d1, Date d2) {
        // The result is in milliseconds and is positive when d1 is after d2.
        long first = d1.getTime();
        long last = d2.getTime();
        return first - last;
    }

    /**
     * d++
     *
     *
     */
    public static Date tomorrow(Date d) {
        return addDays(d, 1);

    }

    /**
     * d--
     *
     * @param d
     * @return
     */
    public static Date yesterday(Date d) {
        return addDays(d, -1);
    }

    /**
     * d => mas days dias
     *
     * @param d
     * @param days : + -
     * @return
     */
    public static Date addDays(Date d, int days) {
        // Uses the default time zone and keeps the time of day, so a day across a DST change is
        // not always 24 hours.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    /**
     * Forsatea las fechas
     *
     * @param date
     * @param onlyDate
     * @param nullDescription
     * @return
     */
    public static String formatDate(Date date, boolean onlyDate, String nullDescription) {
        if (date == null) {
            return nullDescription;
        }
        return formatDate(date, onlyDate);
    }

    /**
     * Forsatea las fechas
     *
     * @param date
     * @param nullDescription
     * @return
     */
    public static String formatDate(Date date, String nullDescription) {
        if (date == null) {
            return nullDescription;
        }
        return formatDate(date);
    }

    /**
     * Forsatea las fechas
     *
     * @param date java.sql.Date
     * @return fecha en formato dd/MM/yyyy
     */
    public static String formatDate(java.sql.Date date) {
        Date fecha = new Date(date.getTime());
        return formatDate(fecha, true);
    }

    /**
     * Forsatea las fechas
     *
     * @param date            java.sql.Date
     * @param nullDescription descripcion en caso que la Date sea null
     * @return fecha en formato dd/MM/yyyy
     */
    public static String formatDate(java.sql.Date date, String nullDescription) {
        if (date == null) {
            return nullDescription;
        }
        return formatDate(date);
    }

    /**
     * Forsatea las fechas
     *
     * @param date java.util.Date
     * @return fecha en formato dd/MM/yyyy
     */
    public static String formatDate(Date date) {
        return formatDate(date, true);
    }

    /**
     * Formatea las fechas
     *
     * @param date     fecha
     * @param onlyDate solo fecha (con horario 00:00:00) o con horario
     */
    public static String formatDate(Date date, boolean onlyDate) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat formatter;
        // A new formatter is built on every call because SimpleDateFormat instances keep state
        // while they parse or format.
        if (onlyDate) {
            formatter = new SimpleDateFormat("dd/MM/yyyy");
        } else {
            formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        }

        String res = formatter.format(date);
        if (res == null) {
            return "";
        }
        return res;
    }

    /**
     * Un Parser para Fechas
     */
    public static Date toDate(String dateString, String format) {
        if (dateString == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        // Returns null instead of throwing on failure, and ignores text after the parsed part.
        // Parsing is strict, so a field out of range (day 2024, month 13) fails instead of rolling
        // over, and parseDate's next pattern is tried.
        return formatter.parse(dateString, pos);
    }

    /**
     * Un Parser para Fechas
     */
    public static Date parseDate(String str, Date defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        Date fecha;
        // Strings longer than 8 characters are tried with four-digit-year patterns, shorter ones
        // with two-digit years. The first pattern that parses wins, so the order matters.
        if (str.trim().length() > 8) {
            fecha = toDate(str, "dd/MM/yyyy");
            if (fecha != null) {
                return fecha;
            }
            fecha = toDate(str, "yyyy/MM/dd");
            if (fecha != null) {
                return fecha;
            }
            fecha = toDate(str, "yyyy-MM-dd");
            if (fecha != null) {
                return fecha;
            }
            fecha = toDate(str, "dd-MM-yyyy");
            if (fecha != null) {
                return fecha;
            }
            return defaultValue;
        } else {
            fecha = toDate(str, "dd-MM-yy");
            if (fecha != null) {
                return fecha;
            }
            fecha = toDate(str, "dd/MM/yy");
            if (fecha != null) {
                return fecha;
            }
            return defaultValue;
        }
    }

    /**
     * Cast de un Date a java.sql.Date
     */
    public static java.sql.Date date2SQLDate(Date fecha) {
        if (fecha == null) {
            return null;
        }
        return new java.sql.Date(fecha.getTime());
    }

    public static Date date2UtilDate(java.sql.Date fecha) {
        if (fecha == null) {
            return null;
        }
        return new Date(fecha.getTime());
    }

    /**
     * Comparator
     *
     * @param d1
     * @param d2
     * @return : +1 d1 > d2, -1 d1 < d2, 0 d1 == d2
     */

    public static int compare(Date d1, Date d2) {
        // Compares calendar days in the default time zone; the time of day is ignored.
        GregorianCalendar gc1 = new GregorianCalendar();
        GregorianCalendar gc2 = new GregorianCalendar();
        gc1.setTime(d1);
        gc2.setTime(d2);
        if (gc1.get(GregorianCalendar.YEAR) == gc2.get(GregorianCalendar.YEAR)) {
            if (gc1.get(GregorianCalendar.DAY_OF_YEAR) < gc2.get(GregorianCalendar.DAY_OF_YEAR)) {
                return -1;
            } else if (gc1.get(GregorianCalendar.DAY_OF_YEAR) == gc2.get(GregorianCalendar.DAY_OF_YEAR)) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (gc1.get(GregorianCalendar.YEAR) < gc2.get(GregorianCalendar.YEAR)) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Verifica si la fecha se encuentra entre desde y hasta
     *
     * @param fecha
     * @param desde
     * @param hasta
     * @return
     */
    public static boolean between(Date fecha, Date desde, Date hasta) {
        // Both bounds are inclusive and compared by day.
        return (compare(fecha, desde) >= 0 && compare(fecha, hasta) <= 0);
    }

    /**
     * is empty or null
     */
    public static boolean noe(Object value) {
        // Only null and "" count as empty; whitespace does not.
        return (value == null || "".equals(value));
    }

    /**
     * empty is null
     */
    public static String nie(String value) {
        if ("".equals(value)) {
            return null;
        } else {
            return value;
        }
    }

    /**
     * null is empty
     */
    public static String ein(String value) {
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * another if null
     */
    public static String ain(String value, String anothervalue) {
        if (value == null) {
            return anothervalue;
        } else {
            return value;
        }
    }

}
