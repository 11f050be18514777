package service;

import android.content.Context;

/** Fetches a token for the immersive reader. */
public class ImmersiveReaderTokenRequest extends PendingServiceRequest {

    public ImmersiveReaderTokenRequest(Context context, String deviceId, String token) {
        throw new UnsupportedOperationException("not yet written");
    }
}
