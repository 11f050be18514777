/*
 * Turns a speed string into a display label; speed must not be null. Any "x" is removed and the
 * rest is parsed as a float. "1" or "1.0" gives "Normal", "2" gives "2x faster", and "abc" fails
 * to parse and is returned unchanged.
 */
package com.rentalio.bookreader.views.audiobook.controllers;

import android.content.Context;

/**
 * Narration speed texts of the audio book player.
 */
public class HDNarrationSpeedController {
    /** A short description of a narration speed, e.g. "1.5" gives "1.5x faster", "0.75" "0.75x slower". */
    public static String getHowMuchFastNarrationSpeed(Context context, String speed) {
        float value;
        try {
            value = Float.parseFloat(speed.replace("x", "").trim());
        } catch (NumberFormatException e) {
            return speed;
        }
        if (value == 1f) {
            return "Normal";
        }
        return value > 1f ? speed + "x faster" : speed + "x slower";
    }
}
