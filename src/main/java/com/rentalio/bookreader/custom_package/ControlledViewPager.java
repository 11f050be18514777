package com.rentalio.bookreader.custom_package;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the fixed (Kitaboo) book reader: one item per page group, with paging that can be switched off
 * and zoom around a point. The page content itself is rendered by the page views it holds.
 */
public class ControlledViewPager extends ViewPager {
    private Object callBackEvent;

    public ControlledViewPager(Context context) {
        super(context);
    }

    public ControlledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The fragment that receives the pager's book events. */
    public void setCallBackEvent(Object callBackEvent) {
        this.callBackEvent = callBackEvent;
    }

    private float zoomScale = 1f;

    /** The zoom applied to the pages. */
    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    /** Resets the zoom of the current item. */
    public void a() {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The page group view shown for the given pager item, or null when it is not laid out. */
    public View a(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Integer && (Integer) child.getTag() == position) {
                return child;
            }
        }
        return null;
    }

    /** Opens the book at bookPath from its first page. */
    public void a(Activity activity, String bookPath, String isbn, long bookId, boolean openInNative) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Opens the book at bookPath starting at startPage. */
    public void a(Activity activity, String bookPath, String isbn, long bookId, int startPage, boolean openInNative) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Zooms in around (x, y), portrait. */
    public void a(int x, int y, int zoom) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Zooms in around (x, y), landscape. */
    public void b(int x, int y, int zoom) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Zooms out around (x, y), portrait. */
    public void c(int x, int y, int zoom) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Zooms out around (x, y), landscape. */
    public void d(int x, int y, int zoom) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Releases the pages and their renderers. */
    public void c() {
        throw new UnsupportedOperationException("not yet written");
    }
}
