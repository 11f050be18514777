package com.rentalio.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * Utils of the SDK: preferences, network, keyboard, screen and device helpers; shared helpers call {@link
 * com.rentalio.kitaboo.constants.utils.Utils}.
 */
public class Utils {
    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#isDeviceTypeMobile}. */
    public static boolean IsDeviceTypeMobile(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isDeviceTypeMobile(context);
    }

    /** True on Android 6.0 (M) and later. */
    public static boolean checkForM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#checkInternetConnection}. */
    public static boolean checkInternetConnection(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.checkInternetConnection(context);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getDateTime}. */
    public static String getDateTime() {
        return com.rentalio.kitaboo.constants.utils.Utils.getDateTime();
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getDeviceHeight}. */
    public static int getDeviceHeight(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.getDeviceHeight(context);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getDeviceWidth}. */
    public static int getDeviceWidth(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.getDeviceWidth(context);
    }

    public static String getFontFilePath() {
        return sFontFilePath;
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getScreenOrientation}. */
    public static int getScreenOrientation(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.getScreenOrientation(context);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getSharedPreferenceBooleanValue}. */
    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        return com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(context, key, defaultValue);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getSharedPreferenceLongValue}. */
    public static long getSharedPreferenceLongValue(Context context, String prefsName, String key, long defaultValue) {
        return com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceLongValue(context, prefsName, key, defaultValue);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getSharedPreferenceStringValue}. */
    public static String getSharedPreferenceStringValue(Context context, String prefsName, String key, String defaultValue) {
        return com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(context, prefsName, key, defaultValue);
    }

    public static boolean getTeacherExclusiveSupported(String value) {
        throw new UnsupportedOperationException("not yet written");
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

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#hideKeyboard}. */
    public static void hideKeyboard(Context context, View view) {
        com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(context, view);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#insertSharedPreferenceBooleanValue}. */
    public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(context, key, value);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#insertSharedPrefernceLongValues}. */
    public static void insertSharedPrefernceLongValues(Context context, String prefsName, String key, long value) {
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceLongValues(context, prefsName, key, value);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#insertSharedPrefernceStringValues}. */
    public static void insertSharedPrefernceStringValues(Context context, String prefsName, String key, String value) {
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(context, prefsName, key, value);
    }

    public static boolean isAnyServiceRunning(Object value0, Context context1) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#isOnline}. */
    public static boolean isOnline(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isOnline(context);
    }

    private static String sFontFilePath;

    /** The icon font's file (asset name or path) used by the reader's icon texts. */
    public static void setFontFilePath(String fontFilePath) {
        sFontFilePath = fontFilePath;
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#showKeyboard}. */
    public static void showKeyboard(Context context, View view) {
        com.rentalio.kitaboo.constants.utils.Utils.showKeyboard(context, view);
    }
}
