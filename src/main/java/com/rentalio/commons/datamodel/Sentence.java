/*
 * The text is set only by the constructor; the no-argument form leaves getSentence returning null.
 */
package com.rentalio.commons.datamodel;

/** Sentence: one sentence of a page for text to speech. */
public class Sentence {
    private CharSequence mSentence;

    public Sentence() {
    }

    public Sentence(CharSequence sentence) {
        this.mSentence = sentence;
    }

    public CharSequence getSentence() {
        return mSentence;
    }
}
