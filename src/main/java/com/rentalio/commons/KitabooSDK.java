/*
 * Static set-up facade: each call writes its arguments into the process-wide settings singleton,
 * where the services and the reader later read them, so only the context is kept here.
 * initializeSDK has to run before setTheme, because the theme colours are read from the app's
 * assets through the stored context. If setTheme runs first, it still records the file name but
 * stores null colours. No argument is checked, and repeating a call simply overwrites the earlier
 * value.
 */
package com.rentalio.commons;

import android.content.Context;

/**
 * KitabooSDK: the SDK's set-up entry points, called once by the application at start. Each stores its value in
 * {@link KitabooSDKModel}.
 */
public class KitabooSDK {
    private static Context sApplicationContext;

    private KitabooSDK() {
    }

    /** Keeps the application context and the client id the services send. */
    public static void initializeSDK(Context context, String clientId) {
        // Prefers the application-wide context so this static field does not keep a passed
        // activity alive; it falls back to the given context only when getApplicationContext()
        // returns null.
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        KitabooSDKModel.getInstance().setClientID(clientId);
    }

    /** The context given to {@link #initializeSDK}, or null before it. */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void logEnable(boolean enabled) {
        KitabooSDKModel.getInstance().setLogEnabled(enabled);
    }

    public static void setApplicationDetails(String appName, String appVersion) {
        KitabooSDKModel.getInstance().setAppName(appName);
        KitabooSDKModel.getInstance().setAppVr(appVersion);
    }

    public static void setContentServiceUrl(String url) {
        KitabooSDKModel.getInstance().setContentServiceUrl(url);
    }

    public static void setDownloadUrlForOnline(String url) {
        KitabooSDKModel.getInstance().setDownloadUrlForOnline(url);
    }

    public static void setServiceUrl(String url) {
        KitabooSDKModel.getInstance().setServiceUrl(url);
    }

    public static void setRootFolder(String rootFolder) {
        KitabooSDKModel.getInstance().setRootFolder(rootFolder);
    }

    public static void setTheme(String themeFileName) {
        KitabooSDKModel.getInstance().setTheme(themeFileName);
        // Re-reads the asset on every call, so a second call replaces both the file name and the
        // colours, and a failed read leaves the colours null.
        KitabooSDKModel.getInstance().setThemeUserSettingVo(readThemeColors(themeFileName));
    }

    /**
     * The SDK's main and secondary colours from the theme file in the app's assets: the
     * "Kitaboo_6_0" section's active icon colour and its icon font colour; null when the file
     * cannot be read.
     */
    private static com.rentalio.customui.playerTheme.ThemeUserSettingVo readThemeColors(String themeFileName) {
        if (sApplicationContext == null || themeFileName == null) {
            return null;
        }
        try (java.io.InputStream in = sApplicationContext.getAssets().open(themeFileName)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Appends 8192-byte chunks until read signals end of stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // A missing section or malformed text throws JSONException, which the catch below
            // turns into null.
            org.json.JSONObject main = new org.json.JSONObject(out.toString("UTF-8")).getJSONObject("Kitaboo_6_0");
            com.rentalio.customui.playerTheme.ThemeUserSettingVo theme = new com.rentalio.customui.playerTheme.ThemeUserSettingVo();
            // optString returns the fixed fallback colour string when the key is absent, so a
            // section lacking either key still produces a theme.
            theme.setmKitabooMainColor(main.optString("active_icon", "#1565C0"));
            theme.setmKitabooSecondaryColor(main.optString("font_face_icon_color", "#212121"));
            return theme;
        } catch (java.io.IOException | org.json.JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
