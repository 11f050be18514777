/*
 * Shows an HTML book in a full-screen WebView built in code, and lets the back key walk the page
 * history before it leaves the activity.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens an HTML-wrap book (a book folder with an index.html). Extras: "path" (file:// URL of the
 * index.html), "bookID", "bookTitle", "expiryDate", "currentTime" and "isOriantationLocked".
 */
public class HtmlActivityPlayer extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (extras.getBoolean("isOriantationLocked", false)) {
            // SCREEN_ORIENTATION_LOCKED keeps whatever orientation the screen has when the book
            // opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        String title = extras.getString("bookTitle");
        if (title != null) {
            setTitle(title);
        }
        webView = new WebView(this);
        // Scripts, local file access and DOM storage are turned on so the book's own pages and
        // scripts can run from device storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String path = extras.getString("path");
        // With no path, the WebView stays blank.
        if (path != null) {
            webView.loadUrl(path);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
