/*
 * Converts a local date-time text to epoch milliseconds, falling back to the current time for null
 * or unparseable input, so callers always get a usable value.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Time helpers for the bookshelf: local "yyyy-MM-dd HH:mm:ss" texts to millis. */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Millis of a local "yyyy-MM-dd HH:mm:ss" text; the current time when it cannot be read. */
    public static long getLocalTimeStamp(String localDate) {
        if (localDate == null) return System.currentTimeMillis();
        try {
            // Read in the device's default time zone. Text left over after the seconds is ignored,
            // because parse(String) may stop before the end.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(localDate).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}
