/*
 * Read-only book identity plus a mutable download URI, so a caller can set or replace the address
 * before downloading.
 */
package com.rentalio.kitaboocloud.interfaces;

/** Something the download manager can fetch: a book archive named by its ids. */
public interface IDownloadable {
    long getBookID();
    String getBookISBN();
    String getBookTitle();
    String getAuthorName();
    String getPublicationDate();
    String getPublishedDate();
    String getDownloadURI();
    void setDownloadURI(String uri);
}
