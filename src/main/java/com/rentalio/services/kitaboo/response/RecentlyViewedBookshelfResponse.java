/*
 * Turns the recently viewed reply into IBook entries by running the shared book-list parser over
 * the same JSON, and keeps the raw reply text; it is tagged with the book-list refresh request
 * type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

/** Reply of the recently viewed books. */
public class RecentlyViewedBookshelfResponse extends BaseServicesResponse {

    private String mBookResponse;
    private ArrayList<IBook> mBookArrayList;

    public RecentlyViewedBookshelfResponse() {
        setResponseRequestType(Constants.SERVICETYPES.REFRESH_BOOKLIST);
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

    /** Keeps the reply text and reads its bookList[] as the recently viewed books. */
    @Override
    public void fill(org.json.JSONObject reply) throws Exception {
        super.fill(reply);
        // The full reply text, kept whole, including fields this class does not map.
        mBookResponse = reply.toString();
        BookListServiceResponse books = new BookListServiceResponse();
        // The helper runs its own base parse on the same reply; only its book list is copied out
        // below, into a new IBook-typed list.
        books.fill(reply);
        mBookArrayList = new ArrayList<IBook>(books.getUserBooksVo());
    }
}
