/*
 * Runs as an IntentService, so intents are handled one at a time on a worker thread. It looks up
 * the book in the local database to get its updated version, then passes the ids, the version and
 * the analytics text to ServiceHandler.
 */
package com.rentalio.kitaboocloud.views;

import android.app.IntentService;
import android.content.Intent;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;

/**
 * Sends a closed book's reading analytics (extra "kitabooanalytic") with its pending notes and page tracking
 * through the service handler, off the main thread. Extras: "userToken", "bookId", "userID".
 */
public class PageTrackingIntentService extends IntentService {

    public PageTrackingIntentService() {
        // This name is given to the worker thread.
        super("PageTrackingIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing ids read as 0. Missing analytics become an empty string, and so does the version
        // when no book matches.
        long bookId = intent.getLongExtra("bookId", 0);
        long userID = intent.getLongExtra("userID", 0);
        String analytics = intent.getStringExtra("kitabooanalytic");
        IBook book = DBController.getInstance(this).getManager().getBooksByUserAndBookID(userID, bookId);
        String version = book == null ? "" : book.getUpdatedBookVersion();
        new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID())
                .sendBackgroundServiceOnBookClose(bookId, userID, version, analytics == null ? "" : analytics);
    }
}
