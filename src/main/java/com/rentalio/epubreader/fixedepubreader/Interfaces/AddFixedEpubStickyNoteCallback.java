/*
 * Lets the host learn, through its single method, that a sticky-note highlight was dragged.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Host callback of the sticky notes on fixed-layout EPUB pages.
 */
public interface AddFixedEpubStickyNoteCallback {
    void onStickyNoteDragged(HighlightVO note);
}
