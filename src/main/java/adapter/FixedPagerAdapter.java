/*
 * Feeds a ViewPager with FixedPageView items for a fixed-layout book: each item shows one PageVO,
 * or the left and right pages of a Spread when the layout shows spreads. setData and
 * setOrientation replace the state that getCount and instantiateItem read. Because getItemPosition
 * always answers POSITION_NONE, each notifyDataSetChanged makes the pager destroy and rebuild
 * every live item. Live views stay in pageViews by position from instantiateItem until
 * destroyItem, so getPageView and reloadPages reach only the pages the pager currently holds.
 */
package adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;

import java.util.ArrayList;

import bookopen.FixedPageView;
import layout.PageOrientation;
import model.PageInfo;
import model.Spread;
import page.PageVO;

/**
 * Pager adapter of the fixed-layout EPUB reader: one FixedPageView per page (portrait/mobile) or per
 * spread (tablet landscape).
 */
public class FixedPagerAdapter extends PagerAdapter {
    private final Context context;
    private Object listener;
    private PageInfo pageInfo;
    /**
     * Empty until setData, so getCount is zero and the pager creates no items before data arrives.
     */
    private ArrayList<Spread> spreads = new ArrayList<>();
    private ArrayList<PageVO> pageVOs = new ArrayList<>();
    private Long bookId;
    private BookVO bookVO;
    private PageOrientation orientation = PageOrientation.PORTRAIT;
    /**
     * Views the pager currently holds, keyed by item position; filled in instantiateItem and
     * emptied in destroyItem.
     */
    private final SparseArray<FixedPageView> pageViews = new SparseArray<>();

    /** Starts in the window's layout: spreads on a tablet wider than high, single pages otherwise. */
    public FixedPagerAdapter(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Compares raw pixel sizes: on a 1080 x 1920 screen the width is smaller, so the adapter
        // starts in PORTRAIT; equal sides also give PORTRAIT.
        this.orientation = metrics.widthPixels > metrics.heightPixels ? PageOrientation.LANDSCAPE : PageOrientation.PORTRAIT;
    }

    /** Two-page spreads are shown in landscape on tablets only; phones always show single pages. */
    private boolean showsSpreads() {
        return orientation == PageOrientation.LANDSCAPE && !Utils.isDeviceTypeMobile(context);
    }

    /** The fragment receiving page load and navigation events. */
    public void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * The lists are kept by reference, so later changes to them by the caller show only after
     * refresh.
     */
    public void setData(PageInfo pageInfo, ArrayList<Spread> spreads, ArrayList<PageVO> pageVOs, Long bookId, BookVO bookVO) {
        this.pageInfo = pageInfo;
        this.spreads = spreads;
        this.pageVOs = pageVOs;
        this.bookId = bookId;
        this.bookVO = bookVO;
        notifyDataSetChanged();
    }

    /**
     * Switching orientation changes both the item count (spreads versus pages) and what each item
     * shows, so all items are rebuilt.
     */
    public void setOrientation(PageOrientation orientation) {
        this.orientation = orientation;
        notifyDataSetChanged();
    }

    /** The page view shown for the pager item, or null when it is not created. */
    public FixedPageView getPageView(int position) {
        return pageViews.get(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Shows the stored notes and pen strokes of the live pages again. */
    public void reloadPages() {
        for (int i = 0; i < pageViews.size(); i++) {
            FixedPageView view = pageViews.valueAt(i);
            // Both web views are visited; the null checks skip a web view that is absent or holds
            // no page, as in single-page items.
            for (FixedEpubWebView webView : new FixedEpubWebView[]{view.firstWebView, view.secondWebView}) {
                if (webView != null && webView.getCurrentpageVO() != null) {
                    // Notes and pen markers are looked up by the folio id of the page each web
                    // view shows.
                    view.refreshNote(view, webView.getCurrentpageVO().getFolioID());
                    view.updatePenMarkers(view, webView.getCurrentpageVO().getFolioID());
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Counts items in the current layout: a book with 20 pages and 11 spreads has 11 items in
        // tablet landscape and 20 otherwise.
        return showsSpreads() ? spreads.size() : pageVOs.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Items are the FixedPageView itself, as instantiateItem returns the view it adds.
        return view == object;
    }

    /**
     * The page (or the spread in landscape) of the item, loaded from the book's package folder
     * (GlobalDataHolder's fixed EPUB base URL).
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FixedPageView view = new FixedPageView(context, position);
        // Every item resolves its page files against the base URL held in GlobalDataHolder, read
        // when the item is created.
        String baseUrl = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl();
        if (showsSpreads()) {
            Spread spread = spreads.get(position);
            view.showPages(spread.getLeftPage(), spread.getRightPage(), baseUrl, listener);
        } else {
            // In single-page layout the right page is null.
            view.showPages(pageVOs.get(position), null, baseUrl, listener);
        }
        container.addView(view);
        // Registered after adding, so getPageView finds the view once the pager has created it; a
        // later item at the same position replaces this entry.
        pageViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Removes the map entry only if it still points at this view, so a newer view created for
        // the same position during a rebuild stays reachable.
        if (pageViews.get(position) == object) {
            pageViews.remove(position);
        }
        ((FixedPageView) object).destroyPages();
    }

    /** Items are built again after a change of data or orientation. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
