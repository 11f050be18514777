/*
 * Stores expiry times in one private SharedPreferences file and turns server dates into epoch
 * millis. The user record keeps a login time and an expiry time, and each book has its own
 * download time key. Every write uses commit, so the values are on disk when the call returns.
 * parseGmt reads epoch numbers or tries a fixed list of GMT date formats. gmtToLocalDate and
 * gmtToLocalDateMillis use its result in different ways: one treats an unreadable date as expired,
 * the other treats it as now. currentTime protects expiry checks from a device clock that was set
 * back.
 */
package com.rentalio.kitaboocloud.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Book and user expiry records. The user's login time and expiry time, and each book's download time, are kept
 * in the private preference file "kitabooExpiryData"; server dates (GMT) are turned into local millis.
 */
public final class BookExpiryUtils {

    private static final String PREFS = "kitabooExpiryData";
    private static final String USER_LOGIN = "USER_LOGIN_DATE";
    private static final String USER_EXPIRY = "USER_EXPIRY_DATE";
    private static final String BOOK_DOWNLOAD = "BOOK_DOWNLOAD_TIME_";
    /**
     * The formats are tried in this order and the first one that parses wins. parse accepts a
     * match at the start of the text, so a shorter pattern that comes first can win and leave
     * trailing text, such as fractional seconds, unread.
     */
    private static final String[] GMT_FORMATS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd", "dd-MM-yyyy HH:mm:ss",
            "MM/dd/yyyy HH:mm:ss", "EEE, dd MMM yyyy HH:mm:ss zzz"};

    private BookExpiryUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Starts a fresh user record: the login time, and no expiry time yet. */
    public static void createUserFileWithLoginTime(Context context, long loginTime) {
        // Sets the expiry to 0 together with the login time, so any expiry left from an earlier
        // user is wiped.
        prefs(context).edit().putLong(USER_LOGIN, loginTime).putLong(USER_EXPIRY, 0).commit();
    }

    /** The stored user record; its data is null when no login was recorded. */
    public static UserExpiryDTO getUserExpiryData(Context context) {
        SharedPreferences p = prefs(context);
        UserExpiryDTO dto = new UserExpiryDTO();
        // Only the login key is checked. Once it exists, a missing expiry reads as 0.
        if (p.contains(USER_LOGIN)) {
            dto.setLoginNExpiryData(new UserExpiryDTO.LoginNExpiryData(p.getLong(USER_LOGIN, 0), p.getLong(USER_EXPIRY, 0)));
        }
        return dto;
    }

    public static void updateUserExpiryTimeInSDCard(Context context, long expiryTime, long loginTime) {
        // Overwrites both values in one commit, so the two always come from the same call.
        prefs(context).edit().putLong(USER_LOGIN, loginTime).putLong(USER_EXPIRY, expiryTime).commit();
    }

    /**
     * The time expiry is checked against: the device clock, or the server time BackgroundService stored
     * ("kitabooSDKPreference"/"ONLINE_LOCAL_TIME" with "GOT_TIME") when that is later, so setting the device
     * clock back does not lift an expiry.
     */
    public static long currentTime(Context context) {
        long now = System.currentTimeMillis();
        long online = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(context, "kitabooSDKPreference",
                "ONLINE_LOCAL_TIME", 0L);
        boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(context, "GOT_TIME", false);
        return gotTime && online > now ? online : now;
    }

    /** Whether the book's expiry date (GMT; empty or "na": never) has passed at {@link #currentTime}. */
    public static boolean isBookExpired(Context context, String expiryDate) {
        // An expiry of "na" gives Long.MAX_VALUE, which the current time can never exceed, so the
        // result is false. An unreadable date gives 0, which any real clock exceeds, so the result
        // is true.
        return currentTime(context) > gmtToLocalDate(expiryDate);
    }

    /** Records now as the book's download time. */
    public static void setDownloadTime(Context context, long bookId) {
        // The key is the prefix plus the id, so book 42 uses "BOOK_DOWNLOAD_TIME_42". The time is
        // stored as text, in millis. A second call for the same book overwrites the first.
        prefs(context).edit().putString(BOOK_DOWNLOAD + bookId, String.valueOf(System.currentTimeMillis())).commit();
    }

    /** The book's record; its download time is "0" when none was recorded. */
    public static BookDataItem getBookExpiryData(Context context, long bookId) {
        return new BookDataItem(bookId, prefs(context).getString(BOOK_DOWNLOAD + bookId, "0"));
    }

    /**
     * A server expiry date (GMT) in local millis. "na", empty or null mean the book never expires
     * (Long.MAX_VALUE); a date that cannot be read counts as already expired (0).
     */
    public static long gmtToLocalDate(String gmtDate) {
        // The text "null" in any case is also read as never expiring, like "na". All of these
        // checks trim the text first.
        if (gmtDate == null || gmtDate.trim().isEmpty() || gmtDate.trim().equalsIgnoreCase("na")
                || gmtDate.trim().equalsIgnoreCase("null")) {
            return Long.MAX_VALUE;
        }
        Long millis = parseGmt(gmtDate.trim());
        return millis == null ? 0 : millis;
    }

    /** A server time stamp (GMT) in millis; the current time when it cannot be read. */
    public static long gmtToLocalDateMillis(String gmtDate) {
        Long millis = gmtDate == null ? null : parseGmt(gmtDate.trim());
        return millis == null ? System.currentTimeMillis() : millis;
    }

    /**
     * Text of 10 or more digits is read as an epoch time. Exactly 10 digits are taken as seconds:
     * "1000000000" becomes 1000000000000 ms. Longer numbers are taken as millis. Returns null when
     * neither the number form nor any format matches.
     */
    static Long parseGmt(String text) {
        if (text.matches("\\d{10,}")) {
            long v = Long.parseLong(text);
            return text.length() <= 10 ? v * 1000L : v;
        }
        for (String f : GMT_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(f, Locale.US);
            // Each format is made fresh in GMT, because SimpleDateFormat is not thread safe and
            // its zone must be fixed. A pattern with zzz takes the zone from the text instead.
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of
            // rolling them into the next period.
            format.setLenient(false);
            try {
                return format.parse(text).getTime();
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }
}
