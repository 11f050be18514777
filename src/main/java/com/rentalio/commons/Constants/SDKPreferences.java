/*
 * A process-wide singleton over one SharedPreferences file. The first getInstance call creates it,
 * and later calls return the same instance whatever context they pass.
 */
package com.rentalio.commons.Constants;

import android.content.Context;
import android.content.SharedPreferences;

/** SDKPreferences: the reader's own saved values (such as the last page read of each book), as text by key. */
public class SDKPreferences {
    private static final String FILE = "SDKPreferences";
    private static SDKPreferences sInstance;

    private final SharedPreferences mPreferences;

    private SDKPreferences(Context context) {
        // Holding the application context keeps the singleton from keeping an activity alive after
        // it closes.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Returns the one instance for the process. */
    public static synchronized SDKPreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SDKPreferences(context);
        }
        return sInstance;
    }

    public void savePreferences(String key, String value) {
        // apply saves in the background, yet a getPreferences call right after it already sees the
        // new value.
        mPreferences.edit().putString(key, value).apply();
    }

    /** The saved text, or "" when nothing is saved under the key. */
    public String getPreferences(String key) {
        return mPreferences.getString(key, "");
    }
}
