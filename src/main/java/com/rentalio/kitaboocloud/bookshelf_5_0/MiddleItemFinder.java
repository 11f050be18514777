/*
 * Measures each attached child's centre along the layout's orientation, in the list's own
 * coordinates, and keeps the one closest to the list's centre. It scans only the views the layout
 * manager currently holds, so off-screen items are never considered, and it reports once each time
 * the scroll state changes to the configured one.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener that, when a list stops scrolling, finds the item nearest the list's centre and reports its
 * adapter position (or -1 when none is visible) to a {@link MiddleItemCallback}.
 */
public class MiddleItemFinder extends RecyclerView.OnScrollListener {

    /** Receives the centred item's position once scrolling ends. */
    public interface MiddleItemCallback {
        void scrollFinished(int middleElement);
    }

    private final Context context;
    private final LinearLayoutManager layoutManager;
    private final MiddleItemCallback callback;
    private final int controlState;

    /**
     * @param controlState the scroll state at which to report (RecyclerView.SCROLL_STATE_IDLE = 0)
     */
    public MiddleItemFinder(Context context, LinearLayoutManager layoutManager, MiddleItemCallback callback, int controlState) {
        this.context = context;
        this.layoutManager = layoutManager;
        this.callback = callback;
        this.controlState = controlState;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Other state changes, such as a drag starting or settling, are ignored, so with the idle
        // state the callback runs once per finished scroll.
        if (newState != controlState) {
            return;
        }
        boolean horizontal = layoutManager.getOrientation() == RecyclerView.HORIZONTAL;
        // Child edges and this centre share the list's coordinate frame. Example: width 1000 gives
        // centre 500; children spanning 100..400 (middle 250, distance 250) and 420..720 (middle
        // 570, distance 70) make the second one win.
        float centre = (horizontal ? recyclerView.getWidth() : recyclerView.getHeight()) / 2f;
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            float mid = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            float distance = Math.abs(mid - centre);
            // Strict comparison: on a tie, the child met first in layout order keeps the spot.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = layoutManager.getPosition(child);
            }
        }
        // Called even when no child was found, with -1.
        callback.scrollFinished(best);
    }
}
