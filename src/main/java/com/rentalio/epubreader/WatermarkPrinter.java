package com.rentalio.epubreader;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Runs JavaScript commands (built by CommandBuilder) in one web view, on the main thread.
 */
public class WatermarkPrinter {
    private final WebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WatermarkPrinter(WebView webView) {
        this.webView = webView;
    }

    public void execute(final String command) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(command, null);
            }
        });
    }
}
