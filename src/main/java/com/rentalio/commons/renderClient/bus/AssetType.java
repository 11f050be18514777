/*
 * Tells a page which kind of user content it must redraw.
 */
package com.rentalio.commons.renderClient.bus;

/** AssetType: what a page must redraw after user content changed (highlights and notes, pen strokes, canvas). */
public enum AssetType {
    HighlightNote, PentoolUndoAndDelete, RefreshCanvas, AddCanvas
}
