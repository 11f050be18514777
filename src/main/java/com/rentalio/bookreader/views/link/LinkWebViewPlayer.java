/*
 * Creates one WebView that fills the screen and configures it. It then hands the view to
 * onWebViewCreated before asking urlFrom for the page, so subclasses can add a bridge or choose
 * another page while the load order stays fixed. Back steps through the web view's history before
 * leaving the activity, and onDestroy releases the web view.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen web page of a web link (the "path" extra: a URL or a local file).
 */
public class LinkWebViewPlayer extends AppCompatActivity {
    /** Tag of the page's web view. */
    public static final String WEB_VIEW_TAG = "linkWebView";
    /**
     * Protected so subclasses reach the same view; it is null until onCreate sets it.
     */
    protected WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (extras.getBoolean("isOriantationLocked", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        webView = new WebView(this);
        webView.setTag(WEB_VIEW_TAG);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Setting a plain WebViewClient keeps link navigation inside this view instead of passing
        // it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        // Runs before loadUrl, so a JavaScript interface added there is present on the first page
        // loaded.
        onWebViewCreated(webView, extras);
        String url = urlFrom(extras);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** Lets a subclass add to the web view (a JavaScript bridge) before the page loads. */
    protected void onWebViewCreated(WebView view, Bundle extras) {
        // a plain web link needs nothing more
    }

    /** The page to show: the "path" extra, a URL or a local file. */
    protected String urlFrom(Bundle extras) {
        String path = extras.getString("path");
        if (path == null) {
            return null;
        }
        return path.contains("://") ? path : "file://" + path;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // destroy frees the web view's native resources, so the view must not be used after
            // this call.
            webView.destroy();
        }
        super.onDestroy();
    }
}
