/*
 * Holder passed to ReflowPlayerListener.onParseFinished. The web view and spine item are fixed at
 * construction, while the HTML is set later and stays null until setHtml is called.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.webkit.WebView;

/**
 * A chapter being measured: the measuring web view, the spine item and the HTML prepared for it.
 */
public class ParsedChapter {
    private final WebView parseWebview;
    private final String spine;
    private String html;

    public ParsedChapter(WebView parseWebview, String spine) {
        this.parseWebview = parseWebview;
        this.spine = spine;
    }

    public WebView getParseWebview() {
        return parseWebview;
    }

    public String getSpine() {
        return spine;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
