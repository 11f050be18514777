/*
 * Holds a book's id and its download time. BookExpiryUtils builds one from the preference file,
 * putting "0" when no time was stored, so a caller must turn the text into a number itself.
 */
package com.rentalio.kitaboocloud.model;

/** A book's expiry record: book id and the time (millis, as text; "0" when unknown) it was downloaded. */
public class BookDataItem {
    private long bookId;
    private String downloadTime;

    public BookDataItem() {
    }

    public BookDataItem(long bookId, String downloadTime) {
        this.bookId = bookId;
        this.downloadTime = downloadTime;
    }

    public long getBookId() { return bookId; }
    public void setBookId(long bookId) { this.bookId = bookId; }
    public String getDownloadTime() { return downloadTime; }
    public void setDownloadTime(String downloadTime) { this.downloadTime = downloadTime; }
}
