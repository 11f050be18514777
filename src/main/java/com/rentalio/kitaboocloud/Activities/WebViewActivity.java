/*
 * Fills the screen with a web view that has JavaScript enabled and loads the URL from the intent;
 * back steps through the page history before closing.
 */
package com.rentalio.kitaboocloud.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page inside the app. Extras: "path" (the URL to load) and "isOriantationLocked"
 * (keep the current orientation).
 */
public class WebViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isOriantationLocked", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this view instead of going to a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String path = getIntent().getStringExtra("path");
        // A missing path leaves a blank page.
        if (path != null) {
            webView.loadUrl(path);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while history exists, and only closes the screen once
        // there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
