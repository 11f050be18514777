/*
 * Rescales every laid-out child after each layout pass and after each horizontal scroll, so the
 * item under the list's centre stays full size while the others shrink. The scale depends only on
 * how far a child's centre is from the list's centre, recomputed from current positions each time;
 * vertical scrolling triggers no rescale.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Horizontal list layout that scales items down the farther they are from the centre (collection carousel). */
public class CenterZoomLayoutManager extends LinearLayoutManager {

    private static final float SHRINK_AMOUNT = 0.15f;
    private static final float SHRINK_DISTANCE = 0.9f;

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        if (getOrientation() == HORIZONTAL) {
            scaleChildren();
        }
        return scrolled;
    }

    private void scaleChildren() {
        float midpoint = getWidth() / 2f;
        // Shrinking reaches its full amount at 0.9 of the half-width and stays clamped beyond it.
        // Example: width 1000 gives midpoint 500 and d1 450; a child centred at 275 is 225 away,
        // so scale = 1 - 0.15 × 225 / 450 = 0.925, and any child 450 or more away stays at 0.85.
        float d1 = SHRINK_DISTANCE * midpoint;
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            float childMidpoint = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f;
            float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
            float scale = 1f - SHRINK_AMOUNT * d / d1;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
