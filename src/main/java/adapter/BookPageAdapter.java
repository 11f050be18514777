package adapter;

import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.commons.datamodel.IPage;

import java.util.ArrayList;

/**
 * Pager adapter of the fixed (Kitaboo) book reader: it maps pager items to one or two pages (a spread)
 * and keeps the ZoomablePage groups it created.
 */
public abstract class BookPageAdapter extends PagerAdapter {
    protected final ArrayList<ZoomablePage> pageGroups = new ArrayList<>();

    /** The pages shown by pager item position (one, or two in a landscape spread). */
    public abstract IPage[] a(int position);

    /** Switches the adapter to the given screen orientation for the given item. */
    public void a(int position, int orientation) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The page groups currently created by the adapter. */
    public ArrayList<ZoomablePage> b() {
        return pageGroups;
    }

    /** Applies a configuration orientation change. */
    public void b(int orientation) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Clears the pages kept by the adapter. */
    public void c() {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Reloads the page with the given page id. */
    public void c(int pageId) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The pager item that shows the folio (page) id. */
    public int d(String folioId) {
        throw new UnsupportedOperationException("not yet written");
    }
}
