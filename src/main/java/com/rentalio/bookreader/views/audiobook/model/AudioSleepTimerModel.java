/*
 * Holds one sleep timer label for the timer picker list; setMode can replace the label in place.
 */
package com.rentalio.bookreader.views.audiobook.model;

/** One sleep timer choice of the audio book player (its label, e.g. "15" minutes or "end of chapter"). */
public class AudioSleepTimerModel {
    private String mode;

    public AudioSleepTimerModel(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
