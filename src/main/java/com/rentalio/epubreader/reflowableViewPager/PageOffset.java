/*
 * Plain holder of two floats, both 0 until set. getStartOffset and getEndOffset read the same
 * fields as getStart and getEnd, so either pair gives the same values.
 */
package com.rentalio.epubreader.reflowableViewPager;

/**
 * Start and end scroll offsets of one chapter in the whole book (pixels).
 */
public class PageOffset {
    private float start;
    private float end;

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    public float getStartOffset() {
        return start;
    }

    public float getEndOffset() {
        return end;
    }
}
