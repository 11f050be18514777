package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.epubreader.datamodel.BookVO;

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
    private ArrayList<Spread> spreads = new ArrayList<>();
    private ArrayList<PageVO> pageVOs = new ArrayList<>();
    private Long bookId;
    private BookVO bookVO;
    private PageOrientation orientation = PageOrientation.PORTRAIT;

    public FixedPagerAdapter(Context context) {
        this.context = context;
    }

    /** The fragment receiving page load and navigation events. */
    public void setListener(Object listener) {
        this.listener = listener;
    }

    public void setData(PageInfo pageInfo, ArrayList<Spread> spreads, ArrayList<PageVO> pageVOs, Long bookId, BookVO bookVO) {
        this.pageInfo = pageInfo;
        this.spreads = spreads;
        this.pageVOs = pageVOs;
        this.bookId = bookId;
        this.bookVO = bookVO;
        notifyDataSetChanged();
    }

    public void setOrientation(PageOrientation orientation) {
        this.orientation = orientation;
        notifyDataSetChanged();
    }

    /** The page view shown for the pager item, or null when it is not created. */
    public FixedPageView getPageView(int position) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void reloadPages() {
        throw new UnsupportedOperationException("not yet written");
    }

    @Override
    public int getCount() {
        return orientation == PageOrientation.LANDSCAPE ? spreads.size() : pageVOs.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        throw new UnsupportedOperationException("not yet written");
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
