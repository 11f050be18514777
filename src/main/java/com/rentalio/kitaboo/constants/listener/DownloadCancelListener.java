/*
 * Callback with one method per download dialog button: cancel, delete or download.
 */
package com.rentalio.kitaboo.constants.listener;

/** Told which button of the download dialog was pressed. */
public interface DownloadCancelListener {
    void onCancelClicked();

    void onDeleteClicked();

    void onDownloadClicked();
}
