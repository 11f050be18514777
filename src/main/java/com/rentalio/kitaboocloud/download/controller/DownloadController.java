/*
 * Keeps one DownloadController per application context, built lazily, holding one book
 * DownloadManager plus a DownloadAllManager and a DownloadPreviewManager that live as long as it
 * does. Callers reach the managers through the getters, so every screen shares the same queue and
 * worker thread.
 */
package com.rentalio.kitaboocloud.download.controller;

import android.content.Context;

import com.rentalio.kitaboocloud.download.manager.DownloadAllManager;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.download.manager.DownloadPreviewManager;

/** Holds the app's download managers: books, "download all" lists and previews. */
public class DownloadController {

    private static DownloadController instance;

    private final Context appContext;
    private final DownloadManager downloadManager;
    private final DownloadAllManager downloadAllManager = new DownloadAllManager();
    private final DownloadPreviewManager downloadPreviewManager = new DownloadPreviewManager();

    private DownloadController(Context context) {
        appContext = context;
        downloadManager = new DownloadManager(context);
    }

    /** The application's download controller (made anew, the old one's downloads stopped, for a new application). */
    public static synchronized DownloadController getInstance(Context context) {
        // Uses the application context when there is one, so the key compared below stays the same
        // whichever activity asks.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity: a different application context replaces the controller, and
        // destroy() first stops the old manager's queue and running download; the old "download
        // all" and preview managers are dropped with it.
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.downloadManager.destroy();
            }
            instance = new DownloadController(app);
        }
        return instance;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public DownloadAllManager getDownloadAllManager() {
        return downloadAllManager;
    }

    public DownloadPreviewManager getDownloadPreviewManager() {
        return downloadPreviewManager;
    }
}
