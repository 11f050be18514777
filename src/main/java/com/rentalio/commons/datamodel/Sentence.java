package com.rentalio.commons.datamodel;

/** Sentence. */
public class Sentence {
    private CharSequence mSentence;

    public CharSequence getSentence() {
        return mSentence;
    }
}
