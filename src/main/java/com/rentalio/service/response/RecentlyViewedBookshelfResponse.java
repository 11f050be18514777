/*
 * Keeps the recently viewed books reply as JSON text, which callers parse themselves.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONObject;

/** Reply of fetchRecentlyViewedBooks; the reply JSON as text. */
public class RecentlyViewedBookshelfResponse extends BaseServiceResponse {

    private String mBookResponse;

    public RecentlyViewedBookshelfResponse() {
        // Tagged with REFRESH_BOOKLIST as its request type.
        setResponseRequestType(SERVICETYPES.REFRESH_BOOKLIST);
    }

    public String getmBookResponse() {
        return mBookResponse;
    }

    public void setmBookResponse(String mBookResponse) {
        this.mBookResponse = mBookResponse;
    }

    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        // Stores the entire reply, base fields included, as one string.
        mBookResponse = reply.toString();
    }

}
