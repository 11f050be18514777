/*
 * Two callbacks that both receive the DragRectView involved; only onRectFinished also gets the
 * finished rectangle. GlobalDataManager holds the one registered instance.
 */
package com.rentalio.commons.listener;

import android.graphics.Rect;

import com.rentalio.customui.views.DragRectView;

/** Told when the reader finishes dragging out a selection rectangle on a page. */
public interface DragEventEventListner {
    void onRectDrawCompleted(DragRectView dragRectView);

    void onRectFinished(Rect rect, DragRectView dragRectView);
}
