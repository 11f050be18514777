/*
 * Plain holder of one book's print figures, its id, the page limit and the pages printed so far,
 * set and read through getters and setters with no checks between them.
 */
package com.rentalio.services.kitaboo.response;

/** Print limit of one book in the print-limit reply. */
public class BookPrint {

    private long id;
    private int printLimit;
    private int printedPages;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPrintLimit() {
        return printLimit;
    }

    public void setPrintLimit(int printLimit) {
        this.printLimit = printLimit;
    }

    public int getPrintedPages() {
        return printedPages;
    }

    public void setPrintedPages(int printedPages) {
        this.printedPages = printedPages;
    }

}
