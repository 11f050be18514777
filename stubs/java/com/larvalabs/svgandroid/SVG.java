/*
 * Stand-in for com.larvalabs.svgandroid.SVG (the svg-android library, not served by the registries
 * used here): a parsed SVG image recorded as a Picture.
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

public class SVG {
    private final Picture picture;

    SVG(Picture picture) {
        this.picture = picture;
    }

    public Picture getPicture() {
        return picture;
    }

    /** A drawable drawing the image (needs a software layer on its view). */
    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(picture);
    }
}
