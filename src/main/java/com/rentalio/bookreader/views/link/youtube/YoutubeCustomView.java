/*
 * A frame that creates its web view on the first play call and reuses it for later calls, loading
 * the embed page again each time.
 */
package com.rentalio.bookreader.views.link.youtube;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A YouTube link on a page: plays the video in an embedded YouTube player page.
 */
public class YoutubeCustomView extends FrameLayout {
    private final boolean isFullScreen;
    private final long linkId;
    private WebView webView;

    public YoutubeCustomView(Context context, boolean isFullScreen, long linkId) {
        super(context);
        this.isFullScreen = isFullScreen;
        this.linkId = linkId;
    }

    public long getLinkId() {
        return linkId;
    }

    /** Plays the video with the YouTube id. */
    public void play(String videoId) {
        if (webView == null) {
            webView = new WebView(getContext());
            // The embedded player page needs JavaScript to run.
            webView.getSettings().setJavaScriptEnabled(true);
            addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The id is appended to the path as given, so id "abc" loads the embed page of "abc" with
        // autoplay=1 as its only query parameter.
        webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1");
    }
}
