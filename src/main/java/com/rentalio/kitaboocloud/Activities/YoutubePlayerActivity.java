/*
 * Fills the screen with a web view and loads the YouTube embed page for the given id with autoplay
 * on.
 */
package com.rentalio.kitaboocloud.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a YouTube video full screen in a web view. Extra: "videoID" (the YouTube video id).
 * Returns RESULT_OK when the user leaves.
 */
public class YoutubePlayerActivity extends Activity {

    static final String EMBED_URL = "https://www.youtube.com/embed/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the video start from the autoplay parameter without the user tapping first.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String videoId = getIntent().getStringExtra("videoID");
        if (videoId != null) {
            // The id is appended to EMBED_URL, followed by ?autoplay=1; a missing id loads
            // nothing.
            webView.loadUrl(EMBED_URL + videoId + "?autoplay=1");
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so that the caller receives RESULT_OK; leaving any
        // other way returns the default canceled result.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
