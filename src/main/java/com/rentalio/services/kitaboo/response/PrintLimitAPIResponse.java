/*
 * Holds the per-book print limits as BookPrint entries; this class has no fill of its own, so
 * booklist stays null until a caller sets it.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

/** Reply of the print-limit request: the print limits per book. */
public class PrintLimitAPIResponse extends BaseServicesResponse {

    private ArrayList<BookPrint> booklist;

    public PrintLimitAPIResponse() {
        setResponseRequestType(Constants.SERVICETYPES.BOOK_PAGE_PRINT_REQUEST);
    }

    public ArrayList<BookPrint> getBooklist() {
        return booklist;
    }

    public void setBooklist(ArrayList<BookPrint> booklist) {
        this.booklist = booklist;
    }

}
