package com.rentalio.kitaboo.constants.listener;

/** DownloadCancelListener. */
public interface DownloadCancelListener {
    void onCancelClicked();

    void onDeleteClicked();

    void onDownloadClicked();
}
