/*
 * One shared instance passes each URL and context straight to ResourceDecryptor.INSTANCE and
 * returns its answer; the chapter page's shouldInterceptRequest calls it only for file: URLs of
 * encrypted books.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.webkit.WebResourceResponse;

/**
 * Serves encrypted book resources to the reflowable reader's web views, decrypted.
 * Same job as ResourceDecryptor, which it uses.
 */
public class EncryptedResourceLoader {
    public static final EncryptedResourceLoader instance = new EncryptedResourceLoader();

    /** The decrypted resource for the URL, or null to let the web view load it itself. */
    public WebResourceResponse intercept(String url, Context context) {
        return ResourceDecryptor.INSTANCE.decrypt(url, context);
    }
}
