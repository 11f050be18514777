package com.rentalio.kitaboocloud.download.controller;

import android.content.Context;

import com.rentalio.kitaboocloud.download.manager.DownloadAllManager;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.download.manager.DownloadPreviewManager;

/** Holds the app's download managers: books, "download all" lists and previews. */
public class DownloadController {

    private static DownloadController instance;

    private final DownloadManager downloadManager;
    private final DownloadAllManager downloadAllManager = new DownloadAllManager();
    private final DownloadPreviewManager downloadPreviewManager = new DownloadPreviewManager();

    private DownloadController(Context context) {
        downloadManager = new DownloadManager(context);
    }

    public static synchronized DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context.getApplicationContext() != null ? context.getApplicationContext() : context);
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
