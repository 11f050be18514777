/*
 * Holds only the context passed at construction and returns it from getContext; it stores no token
 * or other credential itself.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;

/**
 * Supplies the credentials the Immersive Reader needs to open a reading session. PlayerActivity
 * builds one with its context after the server returned an Immersive Reader token.
 */
public class IRAuthenticator {
    private final Context context;

    public IRAuthenticator(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
