package service;

import android.content.Context;

/** Sends the page-reading tracking data of one book (saveTrackingData). */
public class PageTrackingRequest extends PendingServiceRequest {

    public PageTrackingRequest(Context context, long bookId, String contentServerUrl, String deviceId, String token) {
        throw new UnsupportedOperationException("not yet written");
    }
}
