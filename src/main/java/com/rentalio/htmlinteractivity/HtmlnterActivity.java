package com.rentalio.htmlinteractivity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * HTML interactivity book: shows the book's local HTML ("path" extra) full screen.
 */
public class HtmlnterActivity extends AppCompatActivity {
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
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        String url = urlFrom(extras);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** The page to show: the "path" extra, a URL or a local file. */
    protected String pathUrl(Bundle extras) {
        String path = extras.getString("path");
        if (path == null) {
            return null;
        }
        return path.contains("://") ? path : "file://" + path;
    }

    protected String urlFrom(Bundle extras) {
        if (extras.getBoolean("isBookEncrypted", false)) {
            throw new UnsupportedOperationException("not yet written");
        }
        return pathUrl(extras);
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
            webView.destroy();
        }
        super.onDestroy();
    }
}
