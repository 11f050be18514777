/*
 * Measures one WebView's content height: when run, it posts to that view's queue a call that
 * evaluates document.body.scrollHeight and hands the result to a PageHeightCallback.
 */
package com.rentalio.epubreader.reflowableViewPager;

import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment.ReaderWebViewClient;

import android.webkit.WebView;

class PageHeightRunnable implements Runnable {
    final WebView webView;
    final ReaderWebViewClient client;

    PageHeightRunnable(ReaderWebViewClient readerWebViewClient, WebView webView) {
        this.client = readerWebViewClient;
        this.webView = webView;
    }

    @Override
    public void run() {

        final WebView view = webView;
        if (view != null) {
            // Posting puts the evaluateJavascript call on the UI thread, where WebView requires it
            // to run.
            view.post(
                    () ->
                            view.evaluateJavascript(
                                    "document.body.scrollHeight",
                                    new PageHeightCallback(PageHeightRunnable.this, view)));
        }
    }
}
