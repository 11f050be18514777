/*
 * Gates all touch handling on one flag. While paging is disabled, the pager neither consumes
 * touches nor intercepts them, so it stays on its current page and children still receive the
 * gestures.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** The bookshelf's tab pager; swiping between tabs can be turned off. */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit: when disabled, super is never called, so no drag starts, and returning
        // false lets the touch pass back to the parent.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
