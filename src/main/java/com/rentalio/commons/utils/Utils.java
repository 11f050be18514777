/*
 * Static helpers for the reader UI. Most methods pass their arguments straight to the Utils class
 * in the constants utils package and return its result. A few do their own work: scanning a book's
 * web.xml for a teacher-exclusive flag, hiding the keyboard of an activity's focused view, and
 * looking for a running service by class. The only shared state is the static icon-font path,
 * which setFontFilePath writes and getFontFilePath reads.
 */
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
        // Compares the running API level with Build.VERSION_CODES.M, so it is true on M and on
        // every later level.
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

    /**
     * Returns null until setFontFilePath has been called. The value is one static field shared by
     * the whole process.
     */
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

    /**
     * Whether the book's web.xml (at this path) marks teacher-exclusive content as supported: an element or attribute
     * whose name contains "TeacherExclusive" (any case) with the value "true", "yes" or "1". False when the file is
     * missing or unreadable.
     */
    public static boolean getTeacherExclusiveSupported(String webXmlPath) {
        // The second argument is passed as null. A null document gets no further checks and counts
        // as unsupported.
        org.w3c.dom.Document doc = com.rentalio.kitaboo.constants.utils.Utils.createDocumentFromFilePath(webXmlPath, null);
        if (doc == null) {
            return false;
        }
        // "*" matches every element in document order, so nested elements at any depth are scanned
        // too.
        org.w3c.dom.NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            // getElementsByTagName returns only Element nodes, so this cast always holds.
            org.w3c.dom.Element element = (org.w3c.dom.Element) all.item(i);
            // Lower-casing with Locale.US keeps the match stable in locales such as Turkish. For
            // example, <isTeacherExclusive>YES</isTeacherExclusive> matches because
            // "isteacherexclusive" contains the key.
            if (element.getTagName().toLowerCase(java.util.Locale.US).contains("teacherexclusive")
                    && isTrue(element.getTextContent())) {
                return true;
            }
            // Attributes are checked as well, so <settings teacherExclusive="1"/> also returns
            // true. The first match anywhere ends the scan.
            org.w3c.dom.NamedNodeMap attributes = element.getAttributes();
            for (int a = 0; a < attributes.getLength(); a++) {
                org.w3c.dom.Node attribute = attributes.item(a);
                if (attribute.getNodeName().toLowerCase(java.util.Locale.US).contains("teacherexclusive")
                        && isTrue(attribute.getNodeValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Trims the value, then accepts "true" or "yes" in any case, or exactly "1". Null counts as
     * false. For example, " True " gives true and "01" gives false.
     */
    private static boolean isTrue(String value) {
        String v = value == null ? "" : value.trim();
        return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1");
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Context context) {
        // Only an Activity can report a focused view. For any other Context, or when nothing has
        // focus, the call does nothing.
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

    /** Whether a service of this class (of this app) is running now. */
    @SuppressWarnings("deprecation")
    public static boolean isAnyServiceRunning(Class<?> serviceClass, Context context) {
        // A null manager or a null class yields false rather than an exception.
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || serviceClass == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service. The match uses the fully qualified
        // class name, so a same-named class in another package does not count. From Android 8.0
        // this call returns only the calling app's own services.
        for (android.app.ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#isOnline}. */
    public static boolean isOnline(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isOnline(context);
    }

    /**
     * Starts null. It is written only by setFontFilePath.
     */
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
