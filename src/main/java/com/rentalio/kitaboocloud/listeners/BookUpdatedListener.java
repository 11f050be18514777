/*
 * Contract with a single call that reports a change in the book list.
 */
package com.rentalio.kitaboocloud.listeners;

/** Told when the user's book list changed. */
public interface BookUpdatedListener {
    void booksUpdated(boolean isUpdated);
}
