/*
 * Shows a link's animation in a WebView that is created on the first load and reused after that.
 * openWebView loads the URL of the link given to setLinkData and does nothing when no link is set.
 * onClose tears the WebView down, and a later load builds a new one.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Inline 3D animation markup on a page: a web view showing the animation page of the link.
 */
public class InlineVideoAnimationPlayer extends FrameLayout {
    private final boolean isFullScreen;
    private WebView webView;
    private LinkVO linkData;

    public InlineVideoAnimationPlayer(Context context, boolean isFullScreen) {
        super(context);
        this.isFullScreen = isFullScreen;
    }

    /** The animation link shown by this player. */
    public LinkVO getData() {
        return linkData;
    }

    public void setLinkData(LinkVO linkData) {
        this.linkData = linkData;
    }

    /** Shows the link's animation page. */
    public void openWebView() {
        if (linkData != null) {
            load(linkData.getUrl());
        }
    }

    /** Shows the animation at url. */
    public void load(String url) {
        if (webView == null) {
            webView = new WebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.loadUrl(url);
    }

    /** Stops and removes the animation. */
    public void onClose() {
        if (webView != null) {
            webView.stopLoading();
            // Loading a blank page before destroying stops running page scripts and media while
            // the view is torn down.
            webView.loadUrl("about:blank");
            removeView(webView);
            webView.destroy();
            // Cleared so the next load creates a fresh WebView instead of using a destroyed one.
            webView = null;
        }
    }
}
