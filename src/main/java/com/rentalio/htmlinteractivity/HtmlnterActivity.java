/*
 * Extends LinkWebViewPlayer and uses its web view hook to install, for encrypted books only, a
 * client that decrypts local files as the page requests them. For books without the flag this hook
 * changes nothing.
 */
package com.rentalio.htmlinteractivity;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.epubreader.reflowableViewPager.ResourceDecryptor;

/**
 * HTML interactivity book: shows the book's local HTML ("path" extra) full screen. When "isBookEncrypted" is set,
 * the book's files are decrypted as the web view asks for them (as the reader's pages are).
 */
public class HtmlnterActivity extends LinkWebViewPlayer {

    @Override
    protected void onWebViewCreated(WebView view, Bundle extras) {
        // A missing extra counts as false, so only books that set the flag get the decrypting
        // client.
        if (extras.getBoolean("isBookEncrypted", false)) {
            view.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView v, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    // Only file: URLs go to the decryptor; every other scheme goes straight to the
                    // default handling.
                    if (url.startsWith("file:")) {
                        WebResourceResponse plain = ResourceDecryptor.INSTANCE.decrypt(url, v.getContext());
                        // When the decryptor returns null, the request falls through to the
                        // default handling, so that file loads the normal way.
                        if (plain != null) {
                            return plain;
                        }
                    }
                    return super.shouldInterceptRequest(v, request);
                }
            });
        }
    }
}
