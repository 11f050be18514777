/*
 * Reply to DOWNLOADREQUEST. fill reads the shared part first, then the package URL and size keys,
 * both optional.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONObject;

/** Reply of the book package request: the package URL and its size in MB. */
public class BookDownloadServiceResponse extends BaseServiceResponse {

    private String bookURL;
    private String fileSize;

    public BookDownloadServiceResponse() {
        setResponseRequestType(SERVICETYPES.DOWNLOADREQUEST);
    }

    public String getBookURL() {
        return bookURL;
    }

    public void setBookURL(String bookURL) {
        this.bookURL = bookURL;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        // A missing bookURL key leaves the field null.
        bookURL = reply.optString("bookURL", null);
        // The size is kept as the text of whatever type the server sent, so the number 12.5
        // becomes "12.5"; a missing key gives null.
        fileSize = reply.has("fileSize") ? String.valueOf(reply.get("fileSize")) : null;
    }

}
