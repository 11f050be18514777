/*
 * Holds one preview page as a fixed trio, two image paths and a placeholder flag, set once by the
 * constructor.
 */
package com.rentalio.kitaboocloud.model;

/** A preview page: its thumbnail path, its full-size image path, and whether it is a placeholder. */
public class ThumbTuple {
    private final String lowResThumb;
    private final String highResThumb;
    /**
     * The paths are stored exactly as passed, with no null or format checks, so a placeholder may
     * carry any path values.
     */
    private final boolean dummy;

    public ThumbTuple(String lowResThumb, String highResThumb, boolean dummy) {
        this.lowResThumb = lowResThumb;
        this.highResThumb = highResThumb;
        this.dummy = dummy;
    }

    public String getLowResThumb() { return lowResThumb; }
    public String getHighResThumb() { return highResThumb; }
    public boolean isDummy() { return dummy; }
}
