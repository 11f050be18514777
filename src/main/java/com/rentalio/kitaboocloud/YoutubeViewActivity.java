/*
 * Builds a WebView in code and loads the embed page for the VideoID extra, finishing at once when
 * that extra is missing or empty. onDestroy destroys the WebView so that playback and its
 * resources end with the activity.
 */
package com.rentalio.kitaboocloud;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays an online video book from YouTube (extra VideoID; classID is passed along by the bookshelf) in YouTube's
 * embedded player inside a WebView.
 */
public class YoutubeViewActivity extends AppCompatActivity {

    static final String EMBED_URL = "https://www.youtube.com/embed/";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        // The embedded player page needs JavaScript to run at all.
        settings.setJavaScriptEnabled(true);
        // Lets the autoplay query start playback without a tap on the page.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing it to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        String videoId = getIntent().getStringExtra("VideoID");
        if (videoId == null || videoId.isEmpty()) {
            finish();
            return;
        }
        // The id is appended to EMBED_URL as given, without URL encoding, followed by the autoplay
        // query.
        webView.loadUrl(EMBED_URL + videoId + "?autoplay=1");
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate did not get far enough to create the
        // WebView.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
