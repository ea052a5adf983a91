/*
 * Parses dates with a new SimpleDateFormat on each call, so calls from different threads share no
 * formatter.
 */
package coop.bancocredicoop.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Parses the text with a SimpleDateFormat pattern such as "dd/MM/yyyy".
     */
    public static Date getDateFromString(String date, String format) throws ParseException {
        return new SimpleDateFormat(format).parse(date);
    }
}
