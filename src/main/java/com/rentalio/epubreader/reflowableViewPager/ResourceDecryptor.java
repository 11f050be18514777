package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.webkit.WebResourceResponse;

/**
 * Decrypts an encrypted book resource (page, image, style) for a web view request.
 */
public class ResourceDecryptor {
    public static final ResourceDecryptor INSTANCE = new ResourceDecryptor();

    public WebResourceResponse decrypt(String url, Context context) {
        throw new UnsupportedOperationException("not yet written");
    }
}
