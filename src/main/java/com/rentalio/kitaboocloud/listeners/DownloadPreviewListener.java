/*
 * Contract that reports how a preview download ended; success and error each get their own call
 * with the sender.
 */
package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;

/** Told when a book preview download has finished or failed. */
public interface DownloadPreviewListener {
    void downloadPreviewCompleted(IPreviewDownloadable previewDownloadable);

    void downloadPreviewError(IPreviewDownloadable previewDownloadable);
}
