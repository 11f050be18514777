/*
 * Contract for the end of a download. Both calls pass the download that sent them; completion also
 * passes the book and a mode flag.
 */
package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

/** Told when a book download has finished (unzipped) or stopped. */
public interface DownloadCompleteListener {
    void downloadCompleted(IDownloadable sender, boolean mode, IBook book);

    void downloadIntrrupted(IDownloadable sender);
}
