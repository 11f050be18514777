/*
 * Immutable pair of text and locale code, both stored as given with no null or format check, so
 * readers of either getter must handle null.
 */
package com.rentalio.kitaboocloud;

/** One piece of text, with its language code, handed to the Immersive Reader. */
public class ReadableTextChunk {
    private final String text;
    private final String locale;

    public ReadableTextChunk(String text, String locale) {
        this.text = text;
        this.locale = locale;
    }

    public String getText() {
        return text;
    }

    public String getLocale() {
        return locale;
    }
}
