/*
 * Reports what happens in the pager to its host: taps, touches, scroll start, scale changes,
 * page-id changes and finished page loads.
 */
package listeners;

import android.view.MotionEvent;

import com.rentalio.commons.datamodel.IPage;

/**
 * Events of the fixed book pager: taps, page changes, scale and page loads.
 */
public interface BookEventListener {
    void onBookTapped();

    void onPageIdChanged(String pageID, boolean isHighlightVisible);

    void onScaleChanged(float scale);

    void onBookTouched(MotionEvent event);

    void onScrollStarted();

    void onPageLoaded(IPage page);
}
