package service;

import android.content.Context;

/** Uploads the user's profile picture (uploadProfilePic). */
public class UploadProfilePicRequest extends PendingServiceRequest {

    public UploadProfilePicRequest(Context context, String fileUri, String deviceId, String token, String timeStamp, String uploadUrl) {
        throw new UnsupportedOperationException("not yet written");
    }
}
