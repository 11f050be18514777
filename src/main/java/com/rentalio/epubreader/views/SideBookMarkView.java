/*
 * Text view that stores one page's bookmark and a listener for the host to read back. Whether a
 * bookmark exists is worked out only from whether the stored data is non-null, so setting null
 * marks the page as having no bookmark.
 */
package com.rentalio.epubreader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;

/**
 * The bookmark glyph at a page corner of the fixed book reader; tapping it tells the host to add or
 * remove the page's bookmark.
 */
public class SideBookMarkView extends AppCompatTextView {
    /**
     * Both setData and setBookMarkVO write this field. Its nullness is the only thing either
     * availability getter reports.
     */
    private BookMarkVO data;
    /**
     * No method in this class calls it; callers fetch it through getListner.
     */
    private BoomarkActionListner listner;

    public SideBookMarkView(Context context) {
        super(context);
    }

    public SideBookMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page's bookmark, or null when the page has none. */
    public BookMarkVO getData() {
        return data;
    }

    public void setData(BookMarkVO data) {
        this.data = data;
    }

    public void setBookMarkVO(BookMarkVO bookMarkVO) {
        this.data = bookMarkVO;
    }

    /**
     * True exactly when data is non-null; getBookmarkavailable returns this same value.
     */
    public boolean isBookmarkavailable() {
        return data != null;
    }

    public boolean getBookmarkavailable() {
        return isBookmarkavailable();
    }

    public BoomarkActionListner getListner() {
        return listner;
    }

    public void setlistner(BoomarkActionListner listner) {
        this.listner = listner;
    }
}
