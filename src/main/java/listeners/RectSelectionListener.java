/*
 * Delivers the finished rectangle together with the DragRectView it was drawn on.
 */
package listeners;

import android.graphics.Rect;

import com.rentalio.customui.views.DragRectView;

/**
 * Called when the user finished drawing a selection rectangle on a page.
 */
public interface RectSelectionListener {
    void onRectFinished(Rect rect, DragRectView dragRectView);
}
