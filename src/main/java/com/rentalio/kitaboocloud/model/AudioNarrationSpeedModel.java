/*
 * Holds one choice of the read-aloud speed. Both fields are final, so a choice never changes after
 * it is built; the label is shown, and the rate is used for the speech rate.
 */
package com.rentalio.kitaboocloud.model;

/** One choice of the read-aloud speed picker: its label ("1.5x") and its rate. */
public class AudioNarrationSpeedModel {
    private final String speed;
    private final float speedInfo;

    public AudioNarrationSpeedModel(String speed, float speedInfo) {
        this.speed = speed;
        this.speedInfo = speedInfo;
    }

    /** The label, e.g. "1.5x". */
    public String getSpeed() { return speed; }
    /** The speech rate, e.g. 1.5f. */
    public float getSpeedInfo() { return speedInfo; }
}
