package com.rentalio.kitaboo.constants.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.rentalio.kitaboo.cloudreader.LaunchActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Utils of the app: preferences ("myPrefs" by default), network, device type, language and right-to-left helpers,
 * book folders, dates, drawables and text helpers.
 */
public class Utils {
    public static boolean isLangChangedByUser;
    /** Files counted and newest file found by {@link #getTotalFiles(File)}; callers reset both before a scan. */
    public static int mCount;
    public static File lastModifiedFile;

    /** The number the text holds; 0 when it is null, empty or not a number. */
    public static int Donullcheck(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the app may read the device's media: READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE before. */
    public static boolean checkMediaPermissions(Context context) {
        String permission = android.os.Build.VERSION.SDK_INT >= 33
                ? "android.permission.READ_MEDIA_IMAGES" : android.Manifest.permission.READ_EXTERNAL_STORAGE;
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Context context) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The client id this build is configured for (R.string.clientid), which screens compare with client names. */
    public static String clientIDCheck(Context context) {
        return context.getString(com.rentalio.kitaboo.constants.R.string.clientid);
    }

    public static String convertBlowFishToBaseString(String value0, String value1) {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String convertString(Context context0, String value1) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Parses the XML file at this path into a DOM document; null when the file is missing or not valid XML. */
    public static org.w3c.dom.Document createDocumentFromFilePath(String value0, Object value1) {
        if (value0 == null || !new File(value0).exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(value0)) {
            return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The user's profile picture file (named by the user id), or null when there is none. */
    public static File getFileIfExists(String value0) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The text with its first {@code length} characters in bold (a title or name before its extra details). */
    public static SpannableString customizeTextView(String text, int length) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int end = Math.max(0, Math.min(length, spannable.length()));
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String encryptBlowfish(String value0, String value1) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Escapes quotes and backslashes so the text can stand inside a JavaScript or SQL string. */
    public static String escapeString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    public static Object generateRandomNumber() {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String getArabicDate(Context context0, String value1, String value2) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The folder a downloaded book is unpacked in: the books folder plus the book id. */
    public static String getBookFolderPathCompat(String bookId, String isbn) {
        String root = com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH;
        if (root == null || root.isEmpty()) {
            throw new IllegalStateException("storeContext was not called");
        }
        return new File(root, bookId).getAbsolutePath();
    }

    public static Drawable getCircleDrawableWithStroke(int value0, int value1, int value2) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The bitmap cut to a circle (for profile pictures). */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    public static long getCurrentUTCEpocTime() {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String getDateFormat(String value) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** A stored UTC time in local time and the given format; see {@link com.rentalio.customui.iconify.Utils#getDateInLocalFormat}. */
    public static String getDateInLocalFormat(String time, String format) {
        return com.rentalio.customui.iconify.Utils.getDateInLocalFormat(time, format);
    }

    /** Now, in UTC, as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static double getDownloadedZipFileSize(String value0, String value1, Object value2) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The MD5 digest of the text (UTF-8) as lower-case hex. */
    public static String getHashMD5String(String value) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a JSON file: from the given folder when one is given, else from the app's assets. */
    public static String getJsonString(String fileName, Context context, String folderPath) {
        try {
            InputStream in = (folderPath == null || folderPath.isEmpty())
                    ? context.getAssets().open(fileName) : new FileInputStream(new File(folderPath, fileName));
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public static String getMessageForError(Context context0, Object value1) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The MIME type for a file name's extension, or null. */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /** The folder of the user's profile pictures. */
    public static String getProfilePicFolderPathCompat() {
        String root = com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH;
        if (root == null || root.isEmpty()) {
            throw new IllegalStateException("storeContext was not called");
        }
        return new File(root, "ProfilePics").getAbsolutePath();
    }

    /** A rectangle with the fill colour, corner radii (8 values), border width and border colour. */
    public static Drawable getRectAngleDrawable(int fillColor, float[] radii, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setCornerRadii(radii);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** Reads a flag from the app's default preference file ("myPrefs"). */
    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static long getSharedPreferenceLongValue(Context context, String prefsName, String key, long defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static String getSharedPreferenceStringValue(Context context, String prefsName, String key, String defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static String getTextValue(Element element0, String value1) {
        throw new UnsupportedOperationException("not yet written");
    }

    /**
     * Walks the folder, counting its files in {@link #mCount} and keeping the most recently modified one in
     * {@link #lastModifiedFile}; returns that file (null when none was found).
     */
    public static File getTotalFiles(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    getTotalFiles(f);
                } else {
                    mCount++;
                    if (lastModifiedFile == null || f.lastModified() > lastModifiedFile.lastModified()) {
                        lastModifiedFile = f;
                    }
                }
            }
        }
        return lastModifiedFile;
    }

    public static Object getValue(Object value0, Object value1) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The key's value as text, or "" when absent. */
    public static String getValueFromJsonObj(JSONObject object, String key) {
        return object.optString(key, "");
    }

    /** True when the key is present with a non-empty value. */
    public static boolean hasValue(JSONObject object, String key) {
        return object.has(key) && !object.isNull(key) && !object.optString(key, "").isEmpty();
    }

    public static void hideKeyboard(Context context) {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Writes a flag to the app's default preference file ("myPrefs"). */
    public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void insertSharedPrefernceStringValues(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** True while a screen reader (touch exploration) is on. */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /** True when the chosen app language (pref "locale") is Arabic. */
    public static boolean isArabicLanguage(Context context) {
        return "ar".equalsIgnoreCase(getSharedPreferenceStringValue(context, "myPrefs", "locale", "en"));
    }

    /** True when the chosen app language (pref "locale") is Hebrew. */
    public static boolean isHebrewLanguage(Context context) {
        String lang = getSharedPreferenceStringValue(context, "myPrefs", "locale", "en");
        return "he".equalsIgnoreCase(lang) || "iw".equalsIgnoreCase(lang);
    }

    /** True on a phone-sized screen (smallest width under 600dp), false on a tablet. */
    public static boolean isMobile(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** True when the active network is a mobile (cellular) one. */
    @SuppressWarnings("deprecation")
    public static boolean isMobileData(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** True when the device has a connected network. */
    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPhysicalPackageMissing(long value0, String value1, boolean value2, boolean value3, boolean value4) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** True when the chosen app language (pref "locale") is British English. */
    public static boolean isUKEngilsh(Context context) {
        String lang = getSharedPreferenceStringValue(context, "myPrefs", "locale", "en");
        return "en-GB".equalsIgnoreCase(lang) || "en_GB".equalsIgnoreCase(lang) || "uk".equalsIgnoreCase(lang);
    }

    /** Same as {@link #setEditTextDirection(Context, EditText)}. */
    public static void newSetEditTextDirection(Context context, EditText editText) {
        setEditTextDirection(context, editText);
    }

    /** The value rounded half-up to the given number of decimal places, e.g. round(5.4567, 2) = 5.46. */
    public static double round(double value, int places) {
        return java.math.BigDecimal.valueOf(value).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    public static void setCustomRTLAlertDialogDirection(Context context0, Object value1) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Lays the view out right to left for Arabic and Hebrew, left to right otherwise. */
    public static void setCustomRTLDirection(Context context, View view) {
        boolean rtl = isArabicLanguage(context) || isHebrewLanguage(context);
        view.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    /** Sets the text direction to right to left for Arabic and Hebrew, left to right otherwise. */
    public static void setCustomTextDirection(Context context, TextView textView) {
        boolean rtl = isArabicLanguage(context) || isHebrewLanguage(context);
        textView.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }

    /** Sets an input field's text direction and alignment for the app language. */
    public static void setEditTextDirection(Context context, EditText editText) {
        boolean rtl = isArabicLanguage(context) || isHebrewLanguage(context);
        editText.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        editText.setGravity((rtl ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
    }

    public static void setProgressBar(Context context0, ProgressBar progressBar1) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Lays the whole activity out right to left for Arabic and Hebrew, left to right otherwise. */
    public static void setRTLDirection(Context context) {
        if (context instanceof Activity) {
            boolean rtl = isArabicLanguage(context) || isHebrewLanguage(context);
            ((Activity) context).getWindow().getDecorView()
                    .setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    public static void setTextWithLabelDirection(Object value0, Object value1, Object value2, Object value3, Object value4) {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void showAlert(Object value0, Object value1, Object value2, Object value3, Object value4) {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showLoadingDialog(Object value0, Object value1) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Session expired: goes back to the launcher as a fresh task (extra isSessionExpired=true). */
    public static void startLauncherActivity(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("isSessionExpired", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private static Context sAppContext;

    /** Keeps the application context (called at start) and points the book folders at its files folder. */
    public static void storeContext(Context context) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File base = sAppContext.getExternalFilesDir("");
        if (base != null) {
            com.rentalio.kitaboo.constants.Constants.DATA = base.getAbsolutePath();
            com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH = base.getAbsolutePath() + com.rentalio.kitaboo.constants.Constants.ROOTFOLDER;
        }
    }

    /** Shows an icon glyph, mirrored for right-to-left languages. */
    public static void textMirror(Context context, TextView textView, String glyph) {
        textView.setText(glyph);
        textView.setScaleX(isArabicLanguage(context) || isHebrewLanguage(context) ? -1f : 1f);
    }

    /** True when the device has a connected network. */
    public static boolean checkInternetConnection(Context context) {
        return isOnline(context);
    }

    public static boolean emailValidator(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The current orientation: Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean getSharedPreferenceBooleanValue(Context context, String prefsName, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /** Seconds from the first to the second "yyyy-MM-dd HH:mm:ss" time; 0 when either cannot be read. */
    public static long getTimeDiffInSecond(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return (format.parse(to).getTime() - format.parse(from).getTime()) / 1000;
        } catch (java.text.ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static void insertSharedPreferenceBooleanValue(Context context, String prefsName, String key, boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void insertSharedPrefernceLongValues(Context context, String prefsName, String key, long value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /** True on a phone-sized screen (smallest width under 600dp), false on a tablet. */
    public static boolean isDeviceTypeMobile(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** Marks the activity's window secure (no screenshots) when the context is an activity. */
    public static void setSecureWindowFlags(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** Reverses {@link #escapeString(String)}. */
    public static String unescapeString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\\"", "\"").replace("\\'", "'").replace("\\\\", "\\");
    }
}
