/*
 * Second step of the width chain: asks the fragment's dummyWebView for window.innerWidth and hands
 * the text to PageCountCallback, doing nothing if the view is null.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.webkit.WebView;

class WidthQueryRunnable implements Runnable {
    final DelayedWidthRunnable delayed;

    WidthQueryRunnable(DelayedWidthRunnable delayedWidthRunnable) {
        this.delayed = delayedWidthRunnable;
    }

    @Override
    public void run() {
        WebView webView = this.delayed.measure.fragment.dummyWebView;
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("window.innerWidth", new PageCountCallback(this));
    }
}
