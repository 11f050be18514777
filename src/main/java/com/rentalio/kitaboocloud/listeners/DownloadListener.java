/*
 * Contract that is called for each download state change of a book, with the new state.
 */
package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;

/** Told each change of a book's download state. */
public interface DownloadListener {
    void stateUpdated(BookState state, IBook book);
}
