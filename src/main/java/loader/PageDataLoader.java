/*
 * Holds the Activity it was created with and the BookVO given to setBook. getBook returns null
 * until setBook has been called.
 */
package loader;

import android.app.Activity;

import com.rentalio.epubreader.datamodel.BookVO;

/**
 * Loads the per-page data (highlights, notes, bookmarks) of a reflowable EPUB for its pages.
 */
public class PageDataLoader {
    private final Activity activity;
    private BookVO book;

    public PageDataLoader(Activity activity) {
        this.activity = activity;
    }

    public void setBook(BookVO book) {
        this.book = book;
    }

    public BookVO getBook() {
        return book;
    }
}
