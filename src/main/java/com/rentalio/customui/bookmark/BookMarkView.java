package com.rentalio.customui.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;

/**
 * The bookmark icon at the top corner of a page: an icon-font glyph holding the page's bookmark
 * (BookMarkVO); a tap is reported to its BoomarkActionListner.
 */
public class BookMarkView extends AppCompatTextView {
    private BookMarkVO data = new BookMarkVO();
    private boolean bookmarkAvailable;
    private BoomarkActionListner listener;
    private int bookmarkGravity = Gravity.START;

    public BookMarkView(Context context) {
        super(context);
        init();
    }

    public BookMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setClickable(true);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBookmarkTap(BookMarkView.this);
            }
        });
    }

    /** Gives the view an id of its own so the page can find it again. */
    public void setResourceId(View view) {
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
    }

    /** Draws the glyphs with the icon font at the given asset path. */
    public void setUpIconFonts(String fontFilePath) {
        if (fontFilePath != null) {
            android.graphics.Typeface typeface = Typefaces.get(getContext(), fontFilePath);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

    /** Which top corner of the page the bookmark sits in (Gravity.START or Gravity.END). */
    public void setGravitytoBookmark(int gravity) {
        this.bookmarkGravity = gravity;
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

    public void setBookmarkavailable(boolean available) {
        this.bookmarkAvailable = available;
    }
}
