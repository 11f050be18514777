/*
 * Turns the favourite-books reply into IBook entries by running the shared book-list parser over
 * the same JSON, and keeps the raw reply text for callers that need it.
 */
package com.rentalio.services.kitaboo.response;

import org.json.JSONObject;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

/** Reply of the favourite books: the reply text and the books. */
public class FetchFavoriteBookResponse extends BaseServicesResponse {

    private String mBookResponse;
    private ArrayList<IBook> mBookArrayList;

    public FetchFavoriteBookResponse() {
        setResponseRequestType(Constants.SERVICETYPES.FAVOURITE_BOOK_LIST);
    }

    public String getmBookResponse() {
        return mBookResponse;
    }

    public void setmBookResponse(String mBookResponse) {
        this.mBookResponse = mBookResponse;
    }

    public ArrayList<IBook> getmBookArrayList() {
        return mBookArrayList;
    }

    public void setmBookArrayList(ArrayList<IBook> mBookArrayList) {
        this.mBookArrayList = mBookArrayList;
    }


    /** Keeps the reply text and reads its bookList[] as the favourite books. */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        mBookResponse = reply.toString();
        // A throwaway BookListServiceResponse parses bookList; only its book list is kept, so its
        // own request type and status never reach this object.
        BookListServiceResponse books = new BookListServiceResponse();
        books.fill(reply);
        // Copied into a new list typed to IBook, so later changes to either list do not affect the
        // other.
        mBookArrayList = new ArrayList<IBook>(books.getUserBooksVo());
    }
}
