/*
 * Keeps one collection list that either fill method refills in place, so references to it stay
 * valid. Listeners are held as soft references and pruned once cleared. updateBooksFromService
 * tells them true and requestErrorOccured tells them false, while fillBooksFromDB tells no one.
 * clear empties the books and the two chosen books but keeps the listeners.
 */
package com.rentalio.kitaboocloud.controller;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The signed-in user's books in memory: the shelf's book collection (from the server or the database), the book
 * chosen for the preview screen, and listeners told when the collection changes.
 */
public class BookManager {

    private final ArrayList<IBook> bookCollection = new ArrayList<>();
    private final ArrayList<SoftReference<BookUpdatedListener>> bookDelegates = new ArrayList<>();
    private IBook bookFromCategoryToPreview;
    private IBook bookWithMobileBookColl;

    /**
     * Returns the live list, not a copy; a caller's changes alter the collection itself.
     */
    public ArrayList<IBook> getBookCollection() {
        return bookCollection;
    }

    public void addBookUpdatedDelegate(SoftReference<BookUpdatedListener> delegate) {
        // There is no duplicate check: a listener added twice is told twice.
        bookDelegates.add(delegate);
    }

    private void notifyBooksUpdated(boolean isUpdated) {
        Iterator<SoftReference<BookUpdatedListener>> it = bookDelegates.iterator();
        while (it.hasNext()) {
            BookUpdatedListener l = it.next().get();
            // A listener already collected by the garbage collector is removed during the walk, so
            // the list does not fill with dead entries.
            if (l == null) {
                it.remove();
                continue;
            }
            l.booksUpdated(isUpdated);
        }
    }

    /** Replaces the collection with the server's list, then tells the listener and the delegates. */
    public void updateBooksFromService(List<? extends IBook> books, BookUpdatedListener listener) {
        bookCollection.clear();
        if (books != null) {
            bookCollection.addAll(books);
        }
        if (listener != null) {
            // The direct listener hears before the delegates; a null list still empties the
            // collection and reports true.
            listener.booksUpdated(true);
        }
        notifyBooksUpdated(true);
    }

    /** Replaces the collection with the books read from the database. */
    public void fillBooksFromDB(List<? extends IBook> books) {
        bookCollection.clear();
        if (books != null) {
            bookCollection.addAll(books);
        }
    }

    /** The book of the collection with this id, or null. */
    public IBook getBookByBookID(long bookID) {
        // A linear scan returns the first match, so with duplicate ids the earlier book wins.
        for (IBook book : bookCollection) {
            if (book.getBookID() == bookID) {
                return book;
            }
        }
        return null;
    }

    public IBook getBookFromCategoryToPreview() {
        return bookFromCategoryToPreview;
    }

    public void setBookFromCategoryToPreview(IBook book) {
        this.bookFromCategoryToPreview = book;
    }

    public IBook getBookWithMobileBookColl() {
        return bookWithMobileBookColl;
    }

    public void setBookWithMobileBookColl(IBook book) {
        this.bookWithMobileBookColl = book;
    }

    /**
     * A failed book-list request: the delegates are told that nothing was updated. The error is a
     * ServiceException of either service layer (com.rentalio.service or com.rentalio.services).
     */
    public void requestErrorOccured(Constants.SERVICETYPES type, Exception error) {
        // The type and error are not read; every delegate simply gets false.
        notifyBooksUpdated(false);
    }

    public void clear() {
        bookCollection.clear();
        bookFromCategoryToPreview = null;
        bookWithMobileBookColl = null;
    }
}
