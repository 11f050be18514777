/*
 * Carries the id of the book whose tracking data was saved. It is set only through setBookID and
 * stays 0 otherwise.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** Reply of saveTrackingData for one book. */
public class PageTrackingServiceResponse extends BaseServiceResponse {

    private long bookID;

    public PageTrackingServiceResponse() {
        setResponseRequestType(SERVICETYPES.PAGETRACKINGREQUEST);
    }

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

}
