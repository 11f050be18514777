/*
 * Lets the page views pass raw touch events and dictionary dismissal to their host.
 */
package interaction;

import android.view.MotionEvent;

/**
 * Touch callbacks of the fixed book pages.
 */
public interface BookInteractionCallback {
    void touchEventCalled(MotionEvent event);

    void closeDictionary();
}
