/*
 * Holds the book details reply as raw JSON text. It parses that text into BookInfoData each time
 * getResponseObject is called.
 */
package com.rentalio.service.response;

import com.google.gson.Gson;
import com.rentalio.kitaboocloud.bookshelf.BookInfoData;
import com.rentalio.service.networkcall.SERVICETYPES;

/** Reply of the book details request: the reply JSON as text, and as BookInfoData. */
public class FetchBookByIdResponse extends BaseServiceResponse {

    private String mBookResponse;

    public FetchBookByIdResponse() {
        setResponseRequestType(SERVICETYPES.FETCH_BOOK_INFO);
    }

    public String getmBookResponse() {
        return mBookResponse;
    }

    public void setmBookResponse(String mBookResponse) {
        this.mBookResponse = mBookResponse;
    }

    /** The book details (bookList with each book, its classes and encryption) from the reply. */
    @Override
    public Object getResponseObject() {
        // The text is parsed again on every call, so each call returns a new object. With no text
        // set, the method returns null without calling Gson at all.
        return mBookResponse == null ? null : new Gson().fromJson(mBookResponse, BookInfoData.class);
    }

}
