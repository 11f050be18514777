/*
 * Keeps the whole reply as JSON text for callers to parse. collectionCountIfGroupColl is set only
 * through its setter.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONObject;

/** Reply of fetchCatCollectionBooks; the reply JSON as text. */
public class FetchBooksForCollectionResponse extends BaseServiceResponse {

    private String mBookResponse;
    /**
     * Not read from the reply, so it stays 0 unless setCollectionCountIfGroupColl is called.
     */
    private long collectionCountIfGroupColl;

    public FetchBooksForCollectionResponse() {
        setResponseRequestType(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION);
    }

    public String getmBookResponse() {
        return mBookResponse;
    }

    public void setmBookResponse(String mBookResponse) {
        this.mBookResponse = mBookResponse;
    }

    public long getCollectionCountIfGroupColl() {
        return collectionCountIfGroupColl;
    }

    public void setCollectionCountIfGroupColl(long collectionCountIfGroupColl) {
        this.collectionCountIfGroupColl = collectionCountIfGroupColl;
    }

    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        // Stores the entire reply, base fields included, not just the book list.
        mBookResponse = reply.toString();
    }

}
