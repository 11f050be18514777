/*
 * Fluent builder whose output size and save Uri are fixed at construction, while the setters fill
 * in the rest and return the builder for chaining. getIntent packs everything into one crop
 * intent. Call setSourceImage before getIntent, because the source becomes the intent's data and
 * is otherwise null.
 */
package com.rentalio.kitaboo.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intent that crops a picked profile photo to a fixed size (output written to the given Uri). Same
 * API as android-cropimage's CropImageIntentBuilder; here it uses the system crop action
 * ("com.android.camera.action.CROP").
 */
public class CropImageIntentBuilder {

    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private Uri sourceImage;
    private int outlineColor;
    /**
     * Defaults to true, so the intent carries noFaceDetection false unless
     * setDoFaceDetection(false) is called.
     */
    private boolean doFaceDetection = true;

    public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    public CropImageIntentBuilder setOutlineColor(int color) {
        this.outlineColor = color;
        return this;
    }

    public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    public CropImageIntentBuilder setDoFaceDetection(boolean doFaceDetection) {
        this.doFaceDetection = doFaceDetection;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceImage, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio reuses the output size. For example, 300 by 200 asks for a 3:2 crop
        // frame that is scaled to exactly 300 by 200 pixels.
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("outlineColor", outlineColor);
        intent.putExtra("noFaceDetection", !doFaceDetection);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, saveUri);
        // The read and write grants let the crop activity open the source Uri and write its result
        // into saveUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
