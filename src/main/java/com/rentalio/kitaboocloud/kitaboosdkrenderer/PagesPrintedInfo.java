/*
 * Holds a book id and a mutable list of printed page names; the page count is derived from that
 * list.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import java.util.ArrayList;
import java.util.List;

/** Which pages of a book were printed, and how many, for the print-limit bookkeeping. */
public class PagesPrintedInfo {
    private long bookId;
    private final List<String> printedPages = new ArrayList<>();

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    /**
     * Returns the live list, so callers add pages to it directly.
     */
    public List<String> getPrintedPages() {
        return printedPages;
    }

    public int getNoOfPagesPrinted() {
        return printedPages.size();
    }
}
