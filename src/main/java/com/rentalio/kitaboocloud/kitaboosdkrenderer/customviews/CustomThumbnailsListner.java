/*
 * Declares the callbacks a thumbnail or seek bar panel makes to its host. They cover page
 * navigation by thumbnail or by history, disabling the history buttons, and handing over the
 * buttons, seek bar and views the panel builds.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

/** Callbacks from the thumbnail strip and page seek bar panels. */
public interface CustomThumbnailsListner {
    /**
     * CustomTabThumbnailFragment sends the thumbnail's folio ID and its adapter position plus one.
     */
    void ThumbnailpageNavigation(String pageId, long index);

    void onPageHistoryButtonsCreated(Button back, Button next);

    void NavigatePreviousPage();

    void NavigateNextPage();

    void setNextAndPreviousDisable(boolean isPreviousDisable, boolean isNextDisable);

    void onSeekbarViewCreated(SeekBar seekbar);

    void onThumbnailViewCreated(View view);
}
