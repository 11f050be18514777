package com.rentalio.epubreader;

import android.webkit.WebView;

/**
 * Gives the command runner of a web view.
 */
public class WebViewBridge {
    public static WatermarkPrinter create(WebView webView) {
        return new WatermarkPrinter(webView);
    }
}
