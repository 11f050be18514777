/*
 * Callbacks a page view sends upward. Most carry the HighlightVO concerned; text selection carries
 * its bounds and text, and the overlay close carries raw screen coordinates. GlobalDataManager
 * keeps the one registered instance.
 */
package com.rentalio.commons.listener;

import android.graphics.Rect;
import android.view.View;

import com.rentalio.customui.datamodel.HighlightVO;

/** Told by a page view about highlights and sticky notes: drawn, tapped, dragged, and text selected. */
public interface HighlightManagerListener {
    void highlightDrawCompleted(HighlightVO highlightVO);

    void onHighlightTaped(HighlightVO highlightVO);

    void onNoteTaped(HighlightVO highlightVO);

    void onNoteDragged(HighlightVO highlightVO);

    void onPagetextSelected(Rect rect, String text);

    void onStickynoteLongpress(View stickyNoteView);

    void closeStickyNoteOverLay(float startRawX, float startRawY);
}
