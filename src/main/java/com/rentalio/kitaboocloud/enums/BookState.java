/*
 * Constants are declared in progress order, so their ordinals follow a download from start to the
 * two failure states.
 */
package com.rentalio.kitaboocloud.enums;

/** BookState: where a book's download stands, from not started through downloaded and unzipped. */
public enum BookState {
    NOT_STARTED, INITIALIZE, WAITING_TO_BE_IN_QUEUE, IN_QUEUE, STARTED, DOWNLOADING, PAUSED, DOWNLOADED,
    UNZIPPING, UNZIPPED, COMPLETED, DOWNLOAD_ERROR, UNZIP_ERROR
}
