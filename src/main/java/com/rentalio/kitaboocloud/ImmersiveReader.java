package com.rentalio.kitaboocloud;

import android.app.Activity;

/**
 * Microsoft Immersive Reader launcher: opens the reading view for a ReadableContent (the
 * highlighted text) on top of the given activity, authenticated through an IRAuthenticator.
 */
public class ImmersiveReader {
    private final Activity activity;
    private final IRAuthenticator authenticator;

    public ImmersiveReader(Activity activity, IRAuthenticator authenticator) {
        this.activity = activity;
        this.authenticator = authenticator;
    }

    /** Opens the Immersive Reader on the content. */
    public void read(ReadableContent content) {
        throw new UnsupportedOperationException("not yet written");
    }
}
