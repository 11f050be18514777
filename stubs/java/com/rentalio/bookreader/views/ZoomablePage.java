/*
 * Stand-in for one pager item of the fixed (Kitaboo) page book renderer (com.rentalio.bookreader.views.ZoomablePage
 * of the reader SDK, not part of this tree): a group whose first child is the row of PageViews of the item (one
 * page, or two in a landscape spread). ControlledViewPager zooms it by scaling.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.widget.FrameLayout;

public class ZoomablePage extends FrameLayout {
    public ZoomablePage(Context context) {
        super(context);
    }
}
