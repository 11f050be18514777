package service;

import android.content.Context;

/** Fetches one page's UGC (highlights, notes) in the background (fetchUGC). */
public class BackgroundFetchUgcRequest extends PendingServiceRequest {

    public BackgroundFetchUgcRequest(Context context, String ugcId, long userId, long bookId, String ugcType, String pageId) {
        throw new UnsupportedOperationException("not yet written");
    }
}
