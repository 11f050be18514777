/*
 * DownloadPreviewManager names the preview folder after getBookID and fetches getPreviewUri.
 */
package com.rentalio.kitaboocloud.interfaces;

/** A book whose preview pages can be downloaded. */
public interface IPreviewDownloadable {
    long getBookID();
    String getBookISBN();
    String getPreviewUri();
}
