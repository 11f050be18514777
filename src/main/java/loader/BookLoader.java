package loader;

import android.app.Activity;

import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.epubreader.datamodel.BookVO;

import java.util.ArrayList;

import bookopen.Spine;
import listener.BookReadyListener;
import model.PageInfo;
import model.Spread;
import page.PageVO;
import reader.view.BookReaderFragment;

/**
 * Loads a book from its unpacked folder: for fixed-layout EPUBs it builds the pages, spine and spreads
 * and loads search data, markups and the TOC XML; for fixed (Kitaboo) books the shared instance tells
 * the reader when the book is loaded.
 */
public class BookLoader {
    private static BookLoader shared;
    private BookReadyListener listener;
    private BookReaderFragment reader;
    private BookVO bookVO;

    /** The loader shared by the fixed (Kitaboo) book reader. */
    public static synchronized BookLoader a() {
        if (shared == null) {
            shared = new BookLoader();
        }
        return shared;
    }

    /** Registers the Kitaboo reader that is told about the loaded book. */
    public void a(BookReaderFragment reader) {
        this.reader = reader;
    }

    public void setListener(BookReadyListener listener) {
        this.listener = listener;
    }

    /** Reads the book at path and calls onBookDataReady on the listener. */
    public void loadBook(Activity activity, String path) {
        throw new UnsupportedOperationException("not yet written");
    }

    public PageInfo createPageInfo(BookVO bookVO) {
        throw new UnsupportedOperationException("not yet written");
    }

    public Spine buildSpine() {
        throw new UnsupportedOperationException("not yet written");
    }

    public ArrayList<Spread> buildSpreads(Spine spine) {
        throw new UnsupportedOperationException("not yet written");
    }

    public ArrayList<PageVO> buildPageVOs(Spine spine) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void loadSearchData(String path) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void loadMarkup(String path) {
        throw new UnsupportedOperationException("not yet written");
    }

    public ArrayList<UserChapterVO> loadTocXml(String path) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void clear() {
        listener = null;
        bookVO = null;
    }
}
