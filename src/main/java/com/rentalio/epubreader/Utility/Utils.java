package com.rentalio.epubreader.Utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import com.rentalio.epubreader.reflowableViewPager.PageOffset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Utils of the EPUB reader: preferences, dates, device and window helpers; shared helpers call {@link
 * com.rentalio.kitaboo.constants.utils.Utils}.
 */
public class Utils {
    /** True on Android 6.0 (M) and later. */
    public static boolean checkForM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Reads a "yyyy-MM-dd HH:mm:ss" time; null when it cannot be read. */
    public static Date convertDateTime(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value);
        } catch (java.text.ParseException | NullPointerException e) {
            return null;
        }
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#escapeString}. */
    public static String escapeString(String value) {
        return com.rentalio.kitaboo.constants.utils.Utils.escapeString(value);
    }

    /**
     * A chapter name made safe for the page-tracking record: line breaks and tabs become single spaces, runs of
     * spaces collapse, and quotes and backslashes are escaped as in {@link #escapeString(String)}.
     */
    public static String escapeStringForChapterName(String value) {
        if (value == null) {
            return "";
        }
        String flat = value.replaceAll("[\\r\\n\\t]+", " ").replaceAll(" {2,}", " ").trim();
        return escapeString(flat);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getDateTime}. */
    public static String getDateTime() {
        return com.rentalio.kitaboo.constants.utils.Utils.getDateTime();
    }

    /** The device's ANDROID_ID; a null context means the one stored by kitaboo.constants.utils.Utils.storeContext. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            context = com.rentalio.kitaboo.constants.utils.Utils.getStoredContext();
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        // No ANDROID_ID (some devices, emulators): an id made once for this installation and kept.
        android.content.SharedPreferences prefs = context.getSharedPreferences("deviceIdentity", Context.MODE_PRIVATE);
        id = prefs.getString("installationId", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("installationId", id).commit();
        }
        return id;
    }

    /** The current orientation: Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getDeviceOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** The chapter offsets stored under the key by {@link #insertMapObjToSP}, in their order; null when none are stored. */
    public static LinkedHashMap<String, PageOffset> getMapObjFromSP(Context context, String prefsName, String key) {
        String json = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new com.google.gson.Gson().fromJson(json,
                    new com.google.gson.reflect.TypeToken<LinkedHashMap<String, PageOffset>>() { }.getType());
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getRectAngleDrawable}. */
    public static Drawable getRectAngleDrawable(int fillColor, float[] radii, int strokeWidth, int strokeColor) {
        return com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(fillColor, radii, strokeWidth, strokeColor);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getSharedPreferenceStringValue}. */
    public static String getSharedPreferenceStringValue(Context context, String prefsName, String key, String defaultValue) {
        return com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(context, prefsName, key, defaultValue);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getTimeDiffInSecond}. */
    public static long getTimeDiffInSecond(String from, String to) {
        return com.rentalio.kitaboo.constants.utils.Utils.getTimeDiffInSecond(from, to);
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(context, focus);
            }
        }
    }

    /** Stores the chapter offsets (chapter -> start/end) as JSON under the key in the preference file. */
    public static void insertMapObjToSP(Context context, String prefsName, String key, LinkedHashMap<String, PageOffset> offsets) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putString(key, new com.google.gson.Gson().toJson(offsets)).apply();
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getSharedPreferenceBooleanValue(Context, String, boolean)}. */
    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        return com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(context, key, defaultValue);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#insertSharedPreferenceBooleanValue}. */
    public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(context, key, value);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#insertSharedPrefernceStringValues}. */
    public static void insertSharedPrefernceStringValues(Context context, String prefsName, String key, String value) {
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(context, prefsName, key, value);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#isDeviceTypeMobile}. */
    public static boolean isDeviceTypeMobile(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isDeviceTypeMobile(context);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#isOnline}. */
    public static boolean isOnline(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isOnline(context);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#setSecureWindowFlags}. */
    public static void setSecureWindowFlags(Context context) {
        com.rentalio.kitaboo.constants.utils.Utils.setSecureWindowFlags(context);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#unescapeString}. */
    public static String unescapeString(String value) {
        return com.rentalio.kitaboo.constants.utils.Utils.unescapeString(value);
    }
}
