/*
 * Plain data holder filled through its setters; DeleteAllBooksResponse sets only bookId and
 * status, so bookUrl and fileSize stay null on those entries.
 */
package com.rentalio.services.kitaboo.response;

/** One book of the download-all / delete-all replies: its id, package URL, size and status. */
public class DownloadDeleteBookResponseVo {

    private long bookId;
    private String bookUrl;
    /**
     * Held as a String, so no numeric check or conversion happens here.
     */
    private String fileSize;
    private String status;

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
