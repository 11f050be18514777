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
 * A SCORM activity: shows the package's start page ("destinationFolder" + "indexFile" extras) full screen.
 */
public class ScormActivity extends AppCompatActivity {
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
        String folder = extras.getString("destinationFolder");
        String index = extras.getString("indexFile");
        if (index == null) {
            return pathUrl(extras);
        }
        if (index.contains("://")) {
            return index;
        }
        String path = folder == null ? index : folder + (folder.endsWith("/") ? "" : "/") + index;
        return "file://" + path;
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
