/*
 * Only reorders constructor arguments for the tracking request; sending and reply handling are all
 * inherited.
 */
package service;

import android.content.Context;

/**
 * Sends the page-reading tracking data of one book (saveTrackingData), as SaveTrackingDataRequest.
 * KitabooServiceAdapter passes the tracking JSON as its "contentServerUrl" and the user token last.
 */
public class PageTrackingRequest extends SaveTrackingDataRequest {

    public PageTrackingRequest(Context context, long bookId, String trackingData, String deviceId, String token) {
        // The parent takes device id, token, book id, then data, an order unlike this
        // constructor's.
        super(context, deviceId, token, bookId, trackingData);
    }
}
