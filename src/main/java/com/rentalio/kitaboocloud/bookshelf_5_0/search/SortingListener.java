/*
 * The sort sheet calls only sortBooks, with a row's text, and showView when it closes.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

/** Events from the sort sheet (SortBooksMobileFragment) to the bookshelf: sort by a key, sheet hidden or shown. */
public interface SortingListener {
    void sortBooks(String sortBy);

    void hideView(boolean isDismissed);

    void showView();
}
