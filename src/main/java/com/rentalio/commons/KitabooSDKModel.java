/*
 * Process-wide mutable holder of SDK settings and signed-in user data. The static set-up calls and
 * the sign-in code fill it, and callers read it back through plain getters. It is created lazily
 * on the first getInstance call; after that every caller shares one object, so a value set
 * anywhere is seen everywhere. No setter validates or converts its argument, and nothing in the
 * shown code resets the instance, so values last for the life of the process.
 */
package com.rentalio.commons;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

/**
 * KitabooSDKModel: the SDK's settings for the process (client id, server addresses, app name and version, set
 * through {@link KitabooSDK}) and the signed-in user (id, tokens, role).
 */
public class KitabooSDKModel {
    /**
     * Stays null until the first getInstance call, then holds the same object for the rest of the
     * process.
     */
    private static KitabooSDKModel sInstance;

    /**
     * Null until initializeSDK runs.
     */
    private String mClientID;
    private String mAppName;
    /**
     * The app version passed to setApplicationDetails.
     */
    private String mAppVr;
    private String mServiceUrl;
    private String mContentServiceUrl;
    private String mDownloadUrlForOnline;
    private String mRootFolder;
    /**
     * The theme asset's file name as given; it is stored even when its colours could not be
     * parsed.
     */
    private String mTheme;
    /**
     * False by default, so logging stays off until logEnable(true) is called.
     */
    private boolean mLogEnabled;
    /**
     * Colours parsed from the theme file; null when no theme was set or the file could not be
     * read.
     */
    private ThemeUserSettingVo mThemeUserSettingVo;
    /**
     * Java's default 0 is what readers see before a user id is set.
     */
    private long mUserID;
    private String mUserToken;
    /**
     * Kept apart from mUserToken; setting one leaves the other unchanged.
     */
    private String mAuthUserToken;
    private String mRoleName;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private KitabooSDKModel() {
    }

    /** Returns the one instance for the process. */
    public static synchronized KitabooSDKModel getInstance() {
        // Because the method is synchronized, this check-then-create is atomic, and two first
        // callers cannot build two instances.
        if (sInstance == null) {
            sInstance = new KitabooSDKModel();
        }
        return sInstance;
    }

    public String getClientID() {
        return mClientID;
    }

    public void setClientID(String clientID) {
        mClientID = clientID;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getAppVr() {
        return mAppVr;
    }

    public void setAppVr(String appVr) {
        mAppVr = appVr;
    }

    public String getServiceUrl() {
        return mServiceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        mServiceUrl = serviceUrl;
    }

    public String getContentServiceUrl() {
        return mContentServiceUrl;
    }

    public void setContentServiceUrl(String contentServiceUrl) {
        mContentServiceUrl = contentServiceUrl;
    }

    public String getDownloadUrlForOnline() {
        return mDownloadUrlForOnline;
    }

    public void setDownloadUrlForOnline(String downloadUrlForOnline) {
        mDownloadUrlForOnline = downloadUrlForOnline;
    }

    public String getRootFolder() {
        return mRootFolder;
    }

    public void setRootFolder(String rootFolder) {
        mRootFolder = rootFolder;
    }

    public String getTheme() {
        return mTheme;
    }

    public void setTheme(String theme) {
        mTheme = theme;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        mLogEnabled = logEnabled;
    }

    public ThemeUserSettingVo getThemeUserSettingVo() {
        return mThemeUserSettingVo;
    }

    public void setThemeUserSettingVo(ThemeUserSettingVo themeUserSettingVo) {
        mThemeUserSettingVo = themeUserSettingVo;
    }

    public long getUserID() {
        return mUserID;
    }

    public void setUserID(long userID) {
        mUserID = userID;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public void setUserToken(String userToken) {
        mUserToken = userToken;
    }

    public String getAuthUserToken() {
        return mAuthUserToken;
    }

    public void setAuthUserToken(String authUserToken) {
        mAuthUserToken = authUserToken;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }
}
