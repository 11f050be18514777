/*
 * Extends the service adapter with a context-keeping handler whose book-close and scheduler
 * methods both funnel into sendTrackingData. That method skips empty data and takes the token from
 * the current user if there is one. It then wraps everything, with the device id, in a
 * SaveTrackingDataRequest and queues it on RequestManager together with this handler. The
 * remaining methods only change argument types or order before calling the adapter.
 */
package com.rentalio.kitaboocloud.sdkRenderer;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboocloud.controller.UserController;

import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;

import manager.RequestManager;
import service.SaveTrackingDataRequest;

/**
 * The app's service handler: the requests of {@link KitabooServiceAdapter} (which it extends) with
 * the constructors the screens use, plus the batches sent when a book is closed or on the
 * background schedule.
 */
public class ServiceHandler extends KitabooServiceAdapter {

    /**
     * Kept for building requests and for looking up the user; getContext exposes it to subclasses.
     */
    private final Context context;

    public ServiceHandler(Context context, String clientId) {
        super(context, clientId);
        this.context = context;
    }

    /** Also points the whole service layer at baseUrl (see KitabooServiceAdapter). */
    public ServiceHandler(Context context, String clientId, String baseUrl) {
        super(context, clientId, baseUrl);
        this.context = context;
    }

    /**
     * Sends what a closed book leaves to sync: the tracking/analytics JSON the reader built (page
     * tracking, last page, UGC counts) goes to saveTrackingData with the signed-in user's token.
     * Nothing is sent when there is no tracking data. No one is told the outcome.
     */
    public void sendBackgroundServiceOnBookClose(long bookId, long userId, String bookVersion,
                                                 String trackingData) {
        // Passes null as the listener, so no caller-side callback is attached to this request.
        sendTrackingData(bookId, trackingData, null);
    }

    /** The same sync as on book close, run by the background scheduler while a book is open. */
    public void sendServicesOnScheduler(long bookId, long userId, String bookVersion,
                                        String analyticsData) {
        // Takes the same route as the book-close method, with the same null listener.
        sendTrackingData(bookId, analyticsData, null);
    }

    /** The context this handler was made with. */
    protected Context getContext() {
        return context;
    }

    /** Queues the tracking data of a book for saveTrackingData; the listener (may be null) gets the reply. */
    protected void sendTrackingData(long bookId, String trackingData, IServiceResponseListener listener) {
        // TextUtils.isEmpty covers both null and "", so neither queues a request.
        if (TextUtils.isEmpty(trackingData)) {
            return;
        }
        // Without a user object the token is null, and the request is still built and queued.
        String token = UserController.getInstance(context).getUserVO() != null
                ? UserController.getInstance(context).getUserVO().getToken() : null;
        SaveTrackingDataRequest request = new SaveTrackingDataRequest(context,
                Utils.getDeviceId(context), token, bookId, trackingData);
        // Queued, not sent here. This handler and the given listener are handed over together for
        // the reply.
        RequestManager.getInstance(context).addRequest(request, this, listener);
    }

    /** The SCORM records of a book for a class and user (the screens pass ids as numbers). */
    public void getUserScormFetchList(String token, long classId, long bookId, long userId,
                                      IServiceResponseListener listener) {
        // classId becomes its decimal string, for example 1024 becomes "1024", the form the
        // adapter takes.
        super.getUserScormFetchList(token, String.valueOf(classId), bookId, userId, listener);
    }

    /** The collection book-model id of a collection book, with the user token. */
    public void fetchCollectionCBMIdRequest(long collectionBookId, String token,
                                            IServiceResponseListener listener) {
        // Only the argument order changes: the adapter takes the token first.
        super.fetchCollectionCBMIdRequest(token, collectionBookId, listener);
    }

    /** A token for the immersive reader (public here; the adapter keeps it protected). */
    @Override
    public void getImmersiveReaderToken(String token, IServiceResponseListener listener) {
        super.getImmersiveReaderToken(token, listener);
    }
}
