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
    }
}
