/*
 * Wraps the refresh-books reply: the constructor tags it with the REFRESH_BOOKLIST request type,
 * and fill lets BookListServiceResponse parse the reply's book list before keeping the result as
 * the changed books.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

/** Reply of refreshBooks: the books that changed. */
public class RefreshBookListResponse extends BaseServicesResponse {

    /**
     * Null until fill runs or the setter is called; after fill it holds a list of its own.
     */
    private ArrayList<IBook> mBookArrayList;

    public RefreshBookListResponse() {
        setResponseRequestType(Constants.SERVICETYPES.REFRESH_BOOKLIST);
    }

    public ArrayList<IBook> getmBookArrayList() {
        return mBookArrayList;
    }

    public void setmBookArrayList(ArrayList<IBook> mBookArrayList) {
        this.mBookArrayList = mBookArrayList;
    }

    /** Reads the reply's bookList[] as the changed books. */
    @Override
    public void fill(org.json.JSONObject reply) throws Exception {
        super.fill(reply);
        BookListServiceResponse books = new BookListServiceResponse();
        books.fill(reply);
        // The ArrayList constructor copies the parsed books into a new list, so later changes to
        // this list leave the parser's collection alone.
        mBookArrayList = new ArrayList<IBook>(books.getUserBooksVo());
    }
}
