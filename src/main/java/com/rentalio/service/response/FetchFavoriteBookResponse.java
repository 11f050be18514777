/*
 * Keeps the favourite book reply as JSON text, which callers parse themselves.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONObject;

/** Reply of getFavouriteBookList; the reply JSON as text. */
public class FetchFavoriteBookResponse extends BaseServiceResponse {

    private String mBookResponse;

    public FetchFavoriteBookResponse() {
        setResponseRequestType(SERVICETYPES.FAVOURITE_BOOK_LIST);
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
