package com.rentalio.services.background;

import android.app.IntentService;
import android.content.Intent;

/**
 * Sends a new profile picture (extra "profilePicData", a Base64 bitmap) and/or the user's first and last name
 * (extras "firstName", "lastName") to the server, then reports to the user's ProfilePicStatus listeners.
 */
public class ProfilePicUploadService extends IntentService {

    public ProfilePicUploadService() {
        super("ProfilePicUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        throw new UnsupportedOperationException("not yet written");
    }
}
