/*
 * Contract for the bookshelf screen: it receives the load result and the changes to the recent and
 * category views.
 */
package com.rentalio.kitaboocloud.listener;

/** Bookshelf tab events sent to the bookshelf screen: books loaded, recently-viewed strip shown/hidden, category selection. */
public interface IBookLoadedListener {
    void bookLoaded(boolean isLoaded);

    void hideRecentlyView();

    void openRecentlyViewed();

    void selectCategory();
}
