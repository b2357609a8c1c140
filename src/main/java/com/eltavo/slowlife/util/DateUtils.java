package com.eltavo.slowlife.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reformats a timestamp string to a year/month/day form; null, empty or unparseable input gives an
 * empty string.
 */
public class DateUtils {
    public static String formatDate(String updateAt) {
        String result = "";
        if (updateAt != null && !updateAt.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.S", Locale.ENGLISH);
            SimpleDateFormat targetDateFormat = new SimpleDateFormat(
                    "yyyy/MM/dd", Locale.ENGLISH);

            try {
                // The input must carry seconds and a fraction after a dot; only the date fields
                // survive, so a value ending in 18:20:05.0 keeps just its year, month and day
                // joined by slashes.
                result = targetDateFormat.format(sdf.parse(updateAt));
            } catch (ParseException e) {
                result = "";
            }
        } else {
            result = "";
        }
        return result;
    }
}
