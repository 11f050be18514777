package com.rentalio.bookreader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One pager item of the fixed (Kitaboo) book reader: a zoomable group holding the page views of the
 * item (one page, or two in a landscape spread).
 */
public class ZoomablePage extends FrameLayout {
    public ZoomablePage(Context context) {
        super(context);
    }

    public ZoomablePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
