/*
 * Contract between a collection's book rows and the screen hosting them. Each method carries the
 * tapped book, and where needed its position, state or text, so the implementer needs no reference
 * back to the list to act on the tap.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;

/** Taps on a book inside a collection (MyBooksCollectionAdapter), handled by the collection preview screen. */
public interface CollectionItemListener {
    void onBookClicked(UserBookVO book, int position);

    void onFavoriteClicked(UserBookVO book);

    /** Returns true when the tap was handled (the download started or was queued). */
    boolean onDownloadBookClicked(UserBookVO book);

    void onAnalyticsClicked(UserBookVO book);

    void onDownloadClicked(String text);

    void getAdapterView(BookState state, IBook book, int currentPosition);

    void recentlyViewedBookCall(UserBookVO selectedBook);

    void scrollTo(int position);
}
