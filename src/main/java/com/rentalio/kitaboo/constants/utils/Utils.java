/*
 * Gathers static helpers shared by the app's screens. storeContext must run first: it keeps the
 * application context that prefsOf, getDateFormat and getDownloadedZipFileSize fall back on. It
 * also sets the book root path, without which getBookFolderPathCompat,
 * getProfilePicFolderPathCompat and isPhysicalPackageMissing throw. The language checks all read
 * the "locale" preference of "myPrefs" and drive the right-to-left and digit helpers.
 * getTotalFiles reports through the static mCount and lastModifiedFile, and showLoadingDialog
 * keeps one dialog in a static field until dismissLoadingDialog clears it.
 */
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
        // Blank text counts as 0 before parsing; trimming lets " 42 " give 42.
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Decimals and values beyond int range also land here, so "4.5" and "3000000000" both
            // give 0.
            return 0;
        }
    }

    /** Whether the app may read the device's media: READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE before. */
    public static boolean checkMediaPermissions(Context context) {
        // From API 33 media read access is split by type, so only the images permission is checked
        // there. On API 30 the storage read permission is checked instead.
        String permission = android.os.Build.VERSION.SDK_INT >= 33
                ? "android.permission.READ_MEDIA_IMAGES" : android.Manifest.permission.READ_EXTERNAL_STORAGE;
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app may write the books folder: WRITE_EXTERNAL_STORAGE before Android 10; the app's own folder needs none after. */
    public static boolean checkPermission(Context context) {
        // From API 29 nothing is checked and true is returned.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            return true;
        }
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** The client id this build is configured for (R.string.clientid), which screens compare with client names. */
    public static String clientIDCheck(Context context) {
        return context.getString(com.rentalio.kitaboo.constants.R.string.clientid);
    }

    /** Reverses {@link #encryptBlowfish(String, String)}: the Base64 text decrypted with the key; "" when it cannot be. */
    public static String convertBlowFishToBaseString(String encrypted, String key) {
        // Missing text or key returns "" before any cipher work.
        if (encrypted == null || encrypted.isEmpty() || key == null || key.isEmpty()) {
            return "";
        }
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    key.getBytes(java.nio.charset.StandardCharsets.UTF_8), "Blowfish"));
            // Decodes with NO_WRAP, matching encryptBlowfish's output. Malformed Base64 throws
            // IllegalArgumentException and a wrong key typically breaks the padding; both are
            // caught below and give "".
            byte[] plain = cipher.doFinal(android.util.Base64.decode(encrypted, android.util.Base64.NO_WRAP));
            return new String(plain, java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /** The text with Western digits swapped for Arabic-Indic ones when the app language is Arabic; as given otherwise. */
    public static String convertString(Context context, String text) {
        if (text == null || !isArabicLanguage(context)) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Adding the digit's value to U+0660 gives its Arabic-Indic counterpart, e.g. '7'
            // becomes U+0667; other characters pass through unchanged.
            out.append(c >= '0' && c <= '9' ? (char) ('\u0660' + (c - '0')) : c);
        }
        return out.toString();
    }

    /** Parses the XML file at this path into a DOM document; null when the file is missing or not valid XML. */
    public static org.w3c.dom.Document createDocumentFromFilePath(String filePath, Object unused) {
        // A missing path returns null without opening anything.
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(filePath)) {
            return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            // Any failure, whether a parse error or an I/O error, is printed and turned into null.
            e.printStackTrace();
            return null;
        }
    }

    /** The user's profile picture file (named by the user id), or null when there is none. */
    public static File getFileIfExists(String userId) {
        // Needs storeContext to have run, since the folder path throws without the root. A
        // zero-length file is treated as absent.
        File file = new File(getProfilePicFolderPathCompat(), userId + ".jpg");
        return file.exists() && file.length() > 0 ? file : null;
    }

    /** The text with its first {@code length} characters in bold (a title or name before its extra details). */
    public static SpannableString customizeTextView(String text, int length) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Caps the bold end at the text length, so a length of 20 on the nine-character "Author:
        // X" bolds all nine.
        int end = Math.max(0, Math.min(length, spannable.length()));
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not a context's: 16dp at density 2.0 gives 32px,
        // rounded to the nearest pixel.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The text encrypted with Blowfish (ECB, PKCS5 padding) under the key (UTF-8 bytes), as Base64 without line breaks. */
    public static String encryptBlowfish(String text, String key) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are the Blowfish key. A null text or key throws at getBytes,
            // and that is not caught here.
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    key.getBytes(java.nio.charset.StandardCharsets.UTF_8), "Blowfish"));
            byte[] encrypted = cipher.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line; convertBlowFishToBaseString decodes with the
            // same flag.
            return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            // A missing cipher is turned into an unchecked exception, so callers need no try
            // block.
            throw new IllegalStateException("Blowfish is not available", e);
        }
    }

    /** Escapes quotes and backslashes so the text can stand inside a JavaScript or SQL string. */
    public static String escapeString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so those added for quotes are not doubled again; It's
        // becomes It\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    /** A new random id for one reading session of the page-tracking upload (a UUID's text). */
    public static String generateRandomNumber() {
        // Random UUID text: 36 characters including hyphens.
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * A date already written in {@code format} (see getDateInLocalFormat), shown with Arabic-Indic digits when the
     * app language is Arabic; the format only tells which text it is and is not applied again.
     */
    public static String getArabicDate(Context context, String date, String format) {
        return convertString(context, date);
    }

    /** The folder a downloaded book is unpacked in: the books folder plus the book id. */
    public static String getBookFolderPathCompat(String bookId, String isbn) {
        String root = com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH;
        // An unset root means storeContext has not run, so the call fails instead of building a
        // path.
        if (root == null || root.isEmpty()) {
            throw new IllegalStateException("storeContext was not called");
        }
        // Book id 1234 gives the root folder followed by 1234.
        return new File(root, bookId).getAbsolutePath();
    }

    /** A circle filled with the colour, with a border of the given colour and width (px). */
    public static Drawable getCircleDrawableWithStroke(int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** The bitmap cut to a circle (for profile pictures). */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        // The circle's diameter is the shorter side, so a 300x200 bitmap gives a 200x200 result.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle is drawn first. SRC_IN then keeps the bitmap's pixels only inside that
        // circle, leaving the corners transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Offsets centre the bitmap: for 300x200 the left offset is (200-300)/2 = -50, cutting
        // 50px off each side.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    /** Now as Unix epoch seconds (UTC), as signed into request headers. */
    public static long getCurrentUTCEpocTime() {
        // Integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000L;
    }

    /** A date text as shown to the user: with Arabic-Indic digits when the app language is Arabic (see storeContext). */
    public static String getDateFormat(String date) {
        // Before storeContext the text comes back unchanged, as there is no context to read the
        // language from.
        return sAppContext == null ? date : convertString(sAppContext, date);
    }

    /** A stored UTC time in local time and the given format; see {@link com.rentalio.customui.iconify.Utils#getDateInLocalFormat}. */
    public static String getDateInLocalFormat(String time, String format) {
        return com.rentalio.customui.iconify.Utils.getDateInLocalFormat(time, format);
    }

    /** Now, in UTC, as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.US keeps
        // Western digits whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Without this the time would be written in the device's zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Megabytes of a book archive already on disk: the partial download the download manager keeps (cache
     * "book-downloads/&lt;bookId&gt;&lt;ext&gt;.part"), else an archive "&lt;bookId&gt;&lt;ext&gt;" in the books folder; 0 when none.
     */
    public static double getDownloadedZipFileSize(String bookId, String isbn, Object extension) {
        // A null extension defaults to ".zip"; any other object is used through its toString.
        String ext = extension == null ? ".zip" : extension.toString();
        java.util.List<File> candidates = new java.util.ArrayList<>();
        if (sAppContext != null) {
            // The partial file is listed first, so an unfinished download is reported ahead of a
            // finished archive.
            candidates.add(new File(new File(sAppContext.getCacheDir(), "book-downloads"), bookId + ext + ".part"));
        }
        String root = com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH;
        if (root != null && !root.isEmpty()) {
            candidates.add(new File(root, bookId + ext));
        }
        for (File file : candidates) {
            if (file.isFile()) {
                // Divides bytes by 1,048,576, so 5,242,880 bytes gives 5.0.
                return file.length() / (1024.0 * 1024.0);
            }
        }
        return 0;
    }

    /** The MD5 digest of the text (UTF-8) as lower-case hex. */
    public static String getHashMD5String(String value) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0-255, and %02x keeps leading
                // zeros. So -1 gives "ff" and 10 gives "0a"; the whole digest gives 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // MD5 is required of every Java platform, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /** The text of a JSON file: from the given folder when one is given, else from the app's assets. */
    public static String getJsonString(String fileName, Context context, String folderPath) {
        try {
            // A null or empty folder reads from the assets; otherwise the file is opened from
            // disk.
            InputStream in = (folderPath == null || folderPath.isEmpty())
                    ? context.getAssets().open(fileName) : new FileInputStream(new File(folderPath, fileName));
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Reads until the end of the stream, where read returns -1.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                // Closed in finally, so a read error mid-way still releases the stream.
                in.close();
            }
        } catch (IOException e) {
            // A missing file or a read error gives "" instead of an exception.
            return "";
        }
    }

    /**
     * The message for a server error code (an Integer, or its text): the text mapped to it (see {@link
     * com.rentalio.kitaboocloud.common.ErrorMSG_fromCode}); otherwise the session message for 103, the generic
     * server message for 400 and 5xx, and the unknown-error message for any other code; "" for no code.
     */
    public static String getMessageForError(Context context, Object code) {
        // Blank codes give "" before any lookup.
        if (code == null || code.toString().trim().isEmpty()) {
            return "";
        }
        String text = code.toString().trim();
        // The mapping is tried first, so a mapped code wins over the numeric fallbacks below.
        String mapped = com.rentalio.kitaboocloud.common.ErrorMSG_fromCode.Companion.getMessageFromCode(context, text);
        if (mapped != null) {
            return mapped;
        }
        // Non-numeric text becomes 0 here and falls through to the unknown-error message.
        int number = Donullcheck(text);
        if (number == com.rentalio.kitaboo.constants.Constants.SESSION_EXPIRE_ERRORCODE) {
            return context.getString(com.rentalio.kitaboocloud.R.string.alert_session_expired);
        }
        // Only exactly 400 and anything from 500 up count as server errors: 401 gets the
        // unknown-error message, 503 the server message.
        if (number == 400 || number >= 500) {
            return context.getString(com.rentalio.kitaboocloud.R.string.shared2_error_server);
        }
        return context.getString(com.rentalio.kitaboocloud.R.string.unknown_error);
    }

    /** The MIME type for a file name's extension, or null. */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // Lower-casing makes "Cover.JPG" look up "jpg".
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /** The folder of the user's profile pictures, ending with a separator (callers append "<userId>.jpg"). */
    public static String getProfilePicFolderPathCompat() {
        String root = com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH;
        if (root == null || root.isEmpty()) {
            throw new IllegalStateException("storeContext was not called");
        }
        // The trailing separator lets callers append a file name directly.
        return new File(root, "ProfilePics").getAbsolutePath() + File.separator;
    }

    /** A rectangle with the fill colour, corner radii (8 values), border width and border colour. */
    public static Drawable getRectAngleDrawable(int fillColor, float[] radii, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // GradientDrawable expects eight values, an x and a y radius for each corner.
        drawable.setCornerRadii(radii);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** Reads a flag from the app's default preference file ("myPrefs"). */
    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        return prefsOf(context, "myPrefs", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static long getSharedPreferenceLongValue(Context context, String prefsName, String key, long defaultValue) {
        return prefsOf(context, prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static String getSharedPreferenceStringValue(Context context, String prefsName, String key, String defaultValue) {
        return prefsOf(context, prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /** The text of the element's first child element with this tag; "" when the element or the tag is missing. */
    public static String getTextValue(Element element, String tagName) {
        if (element == null) {
            return "";
        }
        org.w3c.dom.NodeList nodes = element.getElementsByTagName(tagName);
        // getElementsByTagName searches all descendants, so the first match in document order may
        // be a grandchild rather than a direct child.
        if (nodes.getLength() == 0 || nodes.item(0).getTextContent() == null) {
            return "";
        }
        // Trims the whitespace that surrounds text in indented XML.
        return nodes.item(0).getTextContent().trim();
    }

    /**
     * Walks the folder, counting its files in {@link #mCount} and keeping the most recently modified one in
     * {@link #lastModifiedFile}; returns that file (null when none was found).
     */
    public static File getTotalFiles(File file) {
        // listFiles gives null for a non-folder or an unreadable one, which is then skipped.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Recursion into subfolders; the shared statics carry counts across the calls.
                    getTotalFiles(f);
                } else {
                    mCount++;
                    // The strict comparison keeps the first file found when two have the same time
                    // stamp.
                    if (lastModifiedFile == null || f.lastModified() > lastModifiedFile.lastModified()) {
                        lastModifiedFile = f;
                    }
                }
            }
        }
        // Returns the static field, so without a reset a file from an earlier scan can come back.
        return lastModifiedFile;
    }

    /** An XML element's value for the key: its attribute of that name, else the text of its child of that tag; "" when neither. */
    public static String getValue(Element element, String key) {
        if (element == null) {
            return "";
        }
        // An attribute wins even when empty, so for <book id=""><id>7</id></book> the key id gives
        // "".
        if (element.hasAttribute(key)) {
            return element.getAttribute(key).trim();
        }
        return getTextValue(element, key);
    }

    /** The key's value as text, or "" when absent. */
    public static String getValueFromJsonObj(JSONObject object, String key) {
        // optString turns non-text values into text, e.g. 5 becomes "5".
        return object.optString(key, "");
    }

    /** True when the key is present with a non-empty value. */
    public static boolean hasValue(JSONObject object, String key) {
        // A JSON null and empty text both count as no value; a number such as 0 counts as a value.
        return object.has(key) && !object.isNull(key) && !object.optString(key, "").isEmpty();
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            // With nothing focused, the decor view is used; its token is the same window's token.
            hideKeyboard(context, focus != null ? focus : ((Activity) context).getWindow().getDecorView());
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the manager or the view is null.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Writes a flag to the app's default preference file ("myPrefs"). */
    public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        prefsOf(context, "myPrefs", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void insertSharedPrefernceStringValues(Context context, String prefsName, String key, String value) {
        prefsOf(context, prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** True while a screen reader (touch exploration) is on. */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Needs accessibility on and touch exploration on, so a service that does not explore by
        // touch gives false.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /** True when the chosen app language (pref "locale") is Arabic. */
    public static boolean isArabicLanguage(Context context) {
        // An unset preference defaults to "en"; the comparison ignores case.
        return "ar".equalsIgnoreCase(getSharedPreferenceStringValue(context, "myPrefs", "locale", "en"));
    }

    /** True when the chosen app language (pref "locale") is Hebrew. */
    public static boolean isHebrewLanguage(Context context) {
        String lang = getSharedPreferenceStringValue(context, "myPrefs", "locale", "en");
        // Both "he" and the older Java code "iw" count as Hebrew.
        return "he".equalsIgnoreCase(lang) || "iw".equalsIgnoreCase(lang);
    }

    /** True on a phone-sized screen (smallest width under 600dp), false on a tablet. */
    public static boolean isMobile(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a tablet is still a tablet in
        // portrait.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** True when the active network is a mobile (cellular) one. */
    @SuppressWarnings("deprecation")
    public static boolean isMobileData(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Wi-Fi or any other non-cellular connection gives false, even when online.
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
        // isConnected leaves out a network that is only still connecting.
        return info != null && info.isConnected();
    }

    /**
     * True when the downloaded book is not on disk: its folder (see getBookFolderPathCompat) is missing or holds no
     * file. The type flags (EPUB, video, audio) are accepted for the callers; every type is unpacked into that folder.
     */
    public static boolean isPhysicalPackageMissing(long bookId, String isbn, boolean isEpub, boolean isVideo, boolean isAudio) {
        File folder = new File(getBookFolderPathCompat(String.valueOf(bookId), isbn));
        // A folder holding only empty subfolders counts as missing.
        return !folder.isDirectory() || !holdsAFile(folder);
    }

    private static boolean holdsAFile(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            // Depth-first; stops at the first file found at any depth.
            if (f.isFile() || (f.isDirectory() && holdsAFile(f))) {
                return true;
            }
        }
        return false;
    }

    /** True when the chosen app language (pref "locale") is British English. */
    public static boolean isUKEngilsh(Context context) {
        String lang = getSharedPreferenceStringValue(context, "myPrefs", "locale", "en");
        // Accepts three spellings, "en-GB", "en_GB" and "uk", all ignoring case.
        return "en-GB".equalsIgnoreCase(lang) || "en_GB".equalsIgnoreCase(lang) || "uk".equalsIgnoreCase(lang);
    }

    /** Same as {@link #setEditTextDirection(Context, EditText)}. */
    public static void newSetEditTextDirection(Context context, EditText editText) {
        setEditTextDirection(context, editText);
    }

    /** The value rounded half-up to the given number of decimal places, e.g. round(5.4567, 2) = 5.46. */
    public static double round(double value, int places) {
        // valueOf goes through the double's shortest text, so round(2.675, 2) gives 2.68, where
        // the exact binary value would round to 2.67. Negative places round left of the point:
        // round(1234, -2) = 1200.
        return java.math.BigDecimal.valueOf(value).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /** Lays a dialog's window out right to left for Arabic and Hebrew, left to right otherwise. */
    public static void setCustomRTLAlertDialogDirection(Context context, Dialog dialog) {
        // Skips a dialog without a window; the window exists once the dialog has been shown.
        if (dialog != null && dialog.getWindow() != null) {
            setCustomRTLDirection(context, dialog.getWindow().getDecorView());
        }
    }

    /** Lays the view out right to left for Arabic and Hebrew, left to right otherwise. */
    public static void setCustomRTLDirection(Context context, View view) {
        // Arabic and Hebrew are the only languages laid out right to left here.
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

    /** Colours a progress bar's drawable with the theme's progress colour (bookshelf "progress_bar"), when a theme is loaded. */
    public static void setProgressBar(Context context, ProgressBar progressBar) {
        com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent theme =
                com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme();
        if (progressBar == null || theme == null || theme.getBookshelf() == null
                || android.text.TextUtils.isEmpty(theme.getBookshelf().getProgressBar())) {
            return;
        }
        // parseColor takes text such as "#RRGGBB" or "#AARRGGBB"; other text throws
        // IllegalArgumentException.
        int color = android.graphics.Color.parseColor(theme.getBookshelf().getProgressBar());
        progressBar.setProgressTintList(android.content.res.ColorStateList.valueOf(color));
        // Both tints are set so the colour shows whether the bar is determinate or indeterminate.
        progressBar.setIndeterminateTintList(android.content.res.ColorStateList.valueOf(color));
    }

    /** Lays the whole activity out right to left for Arabic and Hebrew, left to right otherwise. */
    public static void setRTLDirection(Context context) {
        if (context instanceof Activity) {
            boolean rtl = isArabicLanguage(context) || isHebrewLanguage(context);
            ((Activity) context).getWindow().getDecorView()
                    .setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Shows "label value" in the view with the label in bold, ordered for the app language (the value's length is
     * given by the callers); right-to-left languages lay the text out right to left.
     */
    public static void setTextWithLabelDirection(Context context, TextView textView, String label, String value, int valueLength) {
        String safeLabel = label == null ? "" : label;
        String safeValue = value == null ? "" : value;
        // The label's length sets the bold span, so "Author:" with "X" shows "Author: X" with
        // seven bold characters.
        textView.setText(customizeTextView(safeLabel + " " + safeValue, safeLabel.length()));
        setCustomTextDirection(context, textView);
    }

    /** An alert with a title, message, a positive button and (when its text is not empty) a negative button; both close it. */
    public static void showAlert(Context context, String title, String message, String positiveText, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, null);
        if (negativeText != null && !negativeText.isEmpty()) {
            builder.setNegativeButton(negativeText, null);
        }
        // show() returns the dialog with its window created, so the direction can be set on it
        // afterwards.
        setCustomRTLAlertDialogDirection(context, builder.show());
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The one spinner showing: set by showLoadingDialog and cleared by dismissLoadingDialog.
     */
    private static Dialog sLoadingDialog;

    /** Shows a modal spinner with the message over the activity (one at a time); {@link #dismissLoadingDialog()} closes it. */
    public static void showLoadingDialog(Context context, String message) {
        // Closes any earlier spinner first, since the single static field can track only one.
        dismissLoadingDialog();
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        // Cancelable, so the back key can close it; the field still holds it until the next
        // dismissLoadingDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(spinner).setCancelable(true);
        if (message != null && !message.isEmpty()) {
            builder.setMessage(message);
        }
        sLoadingDialog = builder.show();
    }

    /** Closes the spinner of {@link #showLoadingDialog}, if one is showing. */
    public static void dismissLoadingDialog() {
        if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
            try {
                sLoadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone with the activity
            }
        }
        // Cleared even when no dialog was showing.
        sLoadingDialog = null;
    }

    /** Session expired: goes back to the launcher as a fresh task (extra isSessionExpired=true). */
    public static void startLauncherActivity(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("isSessionExpired", true);
        // NEW_TASK lets a non-activity context start it. CLEAR_TASK, which needs NEW_TASK, empties
        // the back stack so Back does not return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Set by storeContext; null until then.
     */
    private static Context sAppContext;

    /** The preferences file; a null context (screens whose context field is not yet set) uses the stored one. */
    private static android.content.SharedPreferences prefsOf(Context context, String name, int mode) {
        // A null context with no stored context fails here, so storeContext must run before such
        // calls.
        return (context != null ? context : sAppContext).getSharedPreferences(name, mode);
    }

    /** The application context stored by {@link #storeContext}, or null before it was called. */
    public static Context getStoredContext() {
        return sAppContext;
    }

    /** Keeps the application context (called at start) and points the book folders at its files folder. */
    public static void storeContext(Context context) {
        // Keeps the application context, so the stored reference outlives any single screen.
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File base = sAppContext.getExternalFilesDir("");
        // With no external storage this is null, and DATA and ALLBOOKROOTPATH keep their earlier
        // values.
        if (base != null) {
            com.rentalio.kitaboo.constants.Constants.DATA = base.getAbsolutePath();
            com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH = base.getAbsolutePath() + com.rentalio.kitaboo.constants.Constants.ROOTFOLDER;
        }
    }

    /** Shows an icon glyph, mirrored for right-to-left languages. */
    public static void textMirror(Context context, TextView textView, String glyph) {
        textView.setText(glyph);
        // A scale of -1 flips the view horizontally around its pivot, which is its centre by
        // default.
        textView.setScaleX(isArabicLanguage(context) || isHebrewLanguage(context) ? -1f : 1f);
    }

    /** True when the device has a connected network. */
    public static boolean checkInternetConnection(Context context) {
        return isOnline(context);
    }

    public static boolean emailValidator(String email) {
        // The whole text must match the address pattern; null gives false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The current orientation: Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean getSharedPreferenceBooleanValue(Context context, String prefsName, String key, boolean defaultValue) {
        return prefsOf(context, prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /** Seconds from the first to the second "yyyy-MM-dd HH:mm:ss" time; 0 when either cannot be read. */
    public static long getTimeDiffInSecond(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            // Both times are read in the device's zone. Times 90 seconds apart give 90, or -90
            // when the second comes first.
            return (format.parse(to).getTime() - format.parse(from).getTime()) / 1000;
        } catch (java.text.ParseException | NullPointerException e) {
            // A null time or unreadable text gives 0.
            return 0;
        }
    }

    public static void insertSharedPreferenceBooleanValue(Context context, String prefsName, String key, boolean value) {
        prefsOf(context, prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void insertSharedPrefernceLongValues(Context context, String prefsName, String key, long value) {
        prefsOf(context, prefsName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /** True on a phone-sized screen (smallest width under 600dp), false on a tablet. */
    public static boolean isDeviceTypeMobile(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** Marks the activity's window secure (no screenshots) when the context is an activity. */
    public static void setSecureWindowFlags(Context context) {
        // Passing FLAG_SECURE as both flag and mask turns only that flag on and leaves the others
        // as they were.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** Reverses {@link #escapeString(String)}. */
    public static String unescapeString(String value) {
        if (value == null) {
            return null;
        }
        // Undoes the quotes first and the doubled backslashes last, the reverse order of
        // escapeString, so It\'s becomes It's.
        return value.replace("\\\"", "\"").replace("\\'", "'").replace("\\\\", "\\");
    }
}
