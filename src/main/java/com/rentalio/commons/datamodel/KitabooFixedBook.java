package com.rentalio.commons.datamodel;

/** KitabooFixedBook. */
public class KitabooFixedBook {
    private String mPrintValue;

    public String getPrintValue() {
        return mPrintValue;
    }

    /** How a fixed book's read-aloud starts. */
    public enum ReadAloudType {
        AUTOPLAY,
        LETMEREAD,
        READTOME
    }
}
