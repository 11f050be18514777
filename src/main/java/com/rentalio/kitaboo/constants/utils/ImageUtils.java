package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.net.Uri;

/** ImageUtils. */
public class ImageUtils {
    public static void handleSamplingAndRotationBitmap(Context context0, Uri uri1) {
        throw new UnsupportedOperationException("not yet written");
    }
}
