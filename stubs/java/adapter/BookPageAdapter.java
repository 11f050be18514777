/*
 * Stand-in for the page renderer's pager adapter of fixed (Kitaboo) page books (adapter.BookPageAdapter of the
 * reader SDK, not part of this tree). Each pager item is a ZoomablePage whose first child is a row of PageViews:
 * one page, or on a tablet in landscape a spread (item 0 the first page alone, item n pages 2n-1 and 2n). Each
 * PageView shows its page's image file; BookEventListener.onPageLoaded follows once the image is set.
 */
package adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.bookreader.renderer.PageView;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.PDFPage;

import java.util.ArrayList;
import java.util.List;

import listeners.BookEventListener;

public class BookPageAdapter extends PagerAdapter {
    private final Context context;
    private final List<PDFPage> pages;
    private final List<String> images;
    private final BookEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<ZoomablePage> pageGroups = new ArrayList<>();
    private boolean spreads;

    public BookPageAdapter(Context context, List<PDFPage> pages, List<String> images, BookEventListener listener) {
        this.context = context;
        this.pages = pages;
        this.images = images;
        this.listener = listener;
    }

    /** The pages shown by pager item position (one, or two in a landscape spread); null outside the book. */
    public IPage[] a(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        if (!spreads) {
            return new IPage[]{pages.get(position)};
        }
        if (position == 0) {
            return new IPage[]{pages.get(0)};
        }
        int left = 2 * position - 1;
        if (left + 1 < pages.size()) {
            return new IPage[]{pages.get(left), pages.get(left + 1)};
        }
        return new IPage[]{pages.get(left)};
    }

    /** Switches the adapter to the given screen orientation (the item is then set again by the caller). */
    public void a(int position, int orientation) {
        b(orientation);
    }

    /** The page groups currently created by the adapter. */
    public ArrayList<ZoomablePage> b() {
        return pageGroups;
    }

    /** Applies a screen orientation: spreads of two pages on a tablet in landscape, single pages otherwise. */
    public void b(int orientation) {
        boolean tablet = !com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(context);
        spreads = tablet && orientation == Configuration.ORIENTATION_LANDSCAPE;
        notifyDataSetChanged();
    }

    /** Drops the page groups kept by the adapter. */
    public void c() {
        for (ZoomablePage group : pageGroups) {
            if (group.getParent() instanceof ViewGroup) {
                ((ViewGroup) group.getParent()).removeView(group);
            }
        }
        pageGroups.clear();
    }

    /** Shows the page with the given page id again from its image file. */
    public void c(int pageId) {
        for (ZoomablePage group : pageGroups) {
            ViewGroup row = (ViewGroup) group.getChildAt(0);
            for (int i = 0; i < row.getChildCount(); i++) {
                PageView view = (PageView) row.getChildAt(i);
                if (view.getData() != null && view.getData().getPageID() == pageId) {
                    view.showImage(images.get(pages.indexOf(view.getData())));
                }
            }
        }
    }

    /** The pager item that shows the folio id, or -1 when no page has it. */
    public int d(String folioId) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getFolioID() != null && pages.get(i).getFolioID().equals(folioId)) {
                return itemOfPage(i);
            }
        }
        return -1;
    }

    /** The pager item that shows the page at index pageIndex. */
    public int itemOfPage(int pageIndex) {
        return spreads ? (pageIndex + 1) / 2 : pageIndex;
    }

    /** Drops the images of the created pages; instantiateItem loads them again after notifyDataSetChanged. */
    public void releaseImages() {
        for (ZoomablePage group : pageGroups) {
            ViewGroup row = (ViewGroup) group.getChildAt(0);
            for (int i = 0; i < row.getChildCount(); i++) {
                ((PageView) row.getChildAt(i)).showImage(null);
            }
        }
    }

    @Override
    public int getCount() {
        if (!spreads) {
            return pages.size();
        }
        return pages.isEmpty() ? 0 : pages.size() / 2 + 1;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ZoomablePage group = new ZoomablePage(context);
        group.setTag(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        group.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        IPage[] shown = a(position);
        if (shown != null) {
            for (IPage page : shown) {
                PageView view = new PageView(context);
                view.setData(page);
                view.showImage(images.get(pages.indexOf(page)));
                row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                if (listener != null) {
                    handler.post(() -> listener.onPageLoaded(page));
                }
            }
        }
        container.addView(group);
        pageGroups.add(group);
        return group;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        pageGroups.remove(object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
