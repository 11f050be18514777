/*
 * Stateless static helpers for the user agent, a UTC timestamp, the device id and URL text. The
 * last three swallow any exception and return an empty string.
 */
package app.media;

import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AppUtils {
    public static boolean isMobileUserAgent(Context context) {
        // Builds a throwaway WebView only to read its default user agent, so it must be called
        // where views may be created, normally the UI thread.
        String ua = new WebView(context).getSettings().getUserAgentString();
        return ua.contains("Mobile");
    }

    public static String getUtcTimestamp() {
        TimeZone z = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(z);
        Date date_my = calendar.getTime();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // A Date is a bare instant, so this formatter zone alone decides that the text shows UTC
        // time.
        format1.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format1.format(date_my);
    }

    public static String getAndroidId(Context context) {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return android_id;
    }

    public static String urlEncode(final String source) {
        String encode = "";
        try {
            // URLEncoder writes + for spaces; replacing it gives %20, so "a b" becomes a%20b. A
            // literal + in the input is already %2B and is not affected.
            encode = URLEncoder.encode(source, "UTF-8").replaceAll("\\+", "%20");
        } catch (Exception e) {
        }
        return encode;
    }

    public static String urlDecode(final String source) {
        String decode = "";
        try {
            // Form decoding also turns every + into a space.
            decode = URLDecoder.decode(source, "UTF-8");
        } catch (Exception e) {
        }
        return decode;
    }
}
