/*
 * Holds one speed string for the speed picker list; setSpeed can replace it in place.
 */
package com.rentalio.bookreader.views.audiobook.model;

/** One narration speed choice of the audio book player, e.g. "1.25". */
public class AudioNarrationSpeedModel {
    private String speed;

    public AudioNarrationSpeedModel(String speed) {
        this.speed = speed;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
