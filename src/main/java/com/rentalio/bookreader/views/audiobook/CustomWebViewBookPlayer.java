/*
 * Fills this frame with a WebView that runs JavaScript and starts loading the given URL as soon as
 * the view is built. fullScreen can be called later to hide the status and navigation bars for the
 * window showing this view.
 */
package com.rentalio.bookreader.views.audiobook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Full-screen web page of a 3D animation markup.
 */
public class CustomWebViewBookPlayer extends FrameLayout {
    private final Typeface typeface;
    private final boolean isInline;
    private final WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebViewBookPlayer(Context context, Typeface typeface, boolean isInline, String url) {
        super(context);
        this.typeface = typeface;
        this.isInline = isInline;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    /** Shows the page over the whole screen (system bars hidden). */
    public void fullScreen() {
        // Sticky immersive mode lets a swipe bring the bars back briefly, after which they hide
        // again without the flags being set again.
        setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        requestLayout();
    }
}
