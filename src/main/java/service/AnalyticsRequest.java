package service;

import android.content.Context;

/** Fetches the class analytics of a book (fetchBookClassAnalytics) for the given progress. */
public class AnalyticsRequest extends PendingServiceRequest {

    public AnalyticsRequest(Context context, String deviceId, long bookId, String token, String progressJson) {
        throw new UnsupportedOperationException("not yet written");
    }
}
