/*
 * Tags the tracking reply with its request type and carries the book id the caller sets; no fill
 * here reads bookID from the reply.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of saveTrackingData for one book. */
public class PageTrackingServiceResponse extends BaseServicesResponse {

    private long bookID;

    public PageTrackingServiceResponse() {
        setResponseRequestType(Constants.SERVICETYPES.PAGETRACKINGREQUEST);
    }

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

}
