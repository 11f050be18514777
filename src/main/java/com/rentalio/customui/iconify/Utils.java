/*
 * Converts stored UTC time text into the device's time zone and a chosen pattern; input it can't
 * read is returned unchanged.
 */
package com.rentalio.customui.iconify;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date helpers of the reader panels. */
public final class Utils {
    private static final String STORED_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private Utils() {
    }

    /**
     * Turns a stored UTC time ("yyyy-MM-dd HH:mm:ss.SSS", or without the milliseconds) into local
     * time in the given format (the stored format when format is empty); text that is not such a
     * time is returned unchanged.
     */
    public static String getDateInLocalFormat(String time, String format) {
        if (time == null) {
            return null;
        }
        // The output uses the device locale and time zone; an empty or null format falls back to
        // the stored pattern.
        SimpleDateFormat result = new SimpleDateFormat(TextUtils.isEmpty(format) ? STORED_FORMAT : format, Locale.getDefault());
        result.setTimeZone(TimeZone.getDefault());
        // The parser uses the root locale and UTC, so stored digits are read the same way on every
        // device.
        SimpleDateFormat stored = new SimpleDateFormat(STORED_FORMAT, Locale.ROOT);
        stored.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return result.format(stored.parse(time));
        } catch (ParseException e) {
            // Text with exactly two colons, such as one ending in 10:05:30, is retried with ".00"
            // appended so it fits the millisecond pattern; any other text, or a second failure,
            // returns the input as given.
            String[] parts = time.split(":");
            if (parts.length == 3) {
                try {
                    Date date = stored.parse(parts[0] + ":" + parts[1] + ":" + parts[2] + ".00");
                    return result.format(date);
                } catch (ParseException ignored) {
                    return time;
                }
            }
            return time;
        }
    }
}
