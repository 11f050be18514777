/*
 * Immutable pair of a folio id and its start time in seconds; both are set once in the constructor
 * and have no setters.
 */
package com.rentalio.bookreader.views.audiobook.model;

/** Start time (seconds) of a folio (page) in an audio book, used for the seek bar's tick marks. */
public class FolioTimeIndex {
    private String folioId;
    private float time;

    public FolioTimeIndex(String folioId, float time) {
        this.folioId = folioId;
        this.time = time;
    }

    public String getFolioId() {
        return folioId;
    }

    public float getTime() {
        return time;
    }
}
