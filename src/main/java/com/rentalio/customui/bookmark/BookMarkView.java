/*
 * A page-corner bookmark icon built on PageIconView. It holds the page's BookMarkVO and a saved
 * flag whose setter swaps the glyph between the added and plain bookmark text. It also holds the
 * corner gravity, which it applies to FrameLayout params. Taps arrive through onIconTap and are
 * passed to the BoomarkActionListner given to setlistner.
 */
package com.rentalio.customui.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.rentalio.customui.views.PageIconView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;

/**
 * The bookmark icon at the top corner of a page: an icon-font glyph holding the page's bookmark
 * (BookMarkVO); a tap is reported to its BoomarkActionListner.
 */
public class BookMarkView extends PageIconView {
    /**
     * Starts as an empty BookMarkVO, and setData replaces null with a new one, so getData never
     * returns null.
     */
    private BookMarkVO data = new BookMarkVO();
    private boolean bookmarkAvailable;
    private BoomarkActionListner listener;
    private int bookmarkGravity = Gravity.START;

    public BookMarkView(Context context) {
        super(context);
    }

    public BookMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onIconTap() {
        // With no listener set, a tap is ignored.
        if (listener != null) {
            listener.onBookmarkTap(BookMarkView.this);
        }
    }

    /** Which top corner of the page the bookmark sits in (Gravity.START or Gravity.END). */
    public void setGravitytoBookmark(int gravity) {
        this.bookmarkGravity = gravity;
        // Applies only when the view already has FrameLayout params; otherwise the value is just
        // stored. For example, Gravity.END becomes TOP|END, the top-right corner in a
        // left-to-right layout.
        if (getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
            ((android.widget.FrameLayout.LayoutParams) getLayoutParams()).gravity = Gravity.TOP | gravity;
            requestLayout();
        }
    }

    public int getGravitytoBookmark() {
        return bookmarkGravity;
    }

    public void setlistner(BoomarkActionListner listener) {
        this.listener = listener;
    }

    public BookMarkVO getData() {
        return data;
    }

    public void setData(BookMarkVO data) {
        this.data = data == null ? new BookMarkVO() : data;
    }

    public boolean isBookmarkavailable() {
        return bookmarkAvailable;
    }

    /** Whether the page's bookmark is saved; the icon shows the bookmarked or the plain glyph accordingly. */
    public void setBookmarkavailable(boolean available) {
        this.bookmarkAvailable = available;
        // Only the glyph changes. The BookMarkVO held in data is not touched by this flag.
        setText(available ? com.rentalio.commons.Constants.PlayerUIConstants.BM_IC_ADDED_TEXT
                : com.rentalio.commons.Constants.PlayerUIConstants.BM_IC_TEXT);
    }
}
