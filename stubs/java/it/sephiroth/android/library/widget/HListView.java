/*
 * Stand-in for it.sephiroth.android.library.widget.HListView (the "HListView" library by
 * sephiroth74, not served by any registry): the horizontal list view; see AbsHListView.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends AbsHListView {
    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
