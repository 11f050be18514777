package com.rentalio.epubreader.reflowableViewPager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.renderClient.action.Actions;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;

import org.json.JSONObject;

/**
 * One chapter of a reflowable EPUB in a web view: styling (font size, alignment, reading mode), search
 * highlighting, anchors, bookmarks, watermark and read-aloud highlighting through JavaScript.
 */
public class ReflowablePageFragment extends Fragment {
    /** Height of the visible page area, shared by all chapter pages. */
    public static int viewportHeight;

    private String pageUrl;
    private String baseUrl;
    private long bookId;
    private int position;
    private ReflowablePlayerFragment player;
    private WebView webView;
    private String chapterName;
    private String chaptertittle;
    private int searchIndex;
    private int searchCount;
    private boolean active;
    /** True once the chapter has finished loading in {@link #webView}. */
    private boolean loaded;
    /** An anchor to scroll to once the chapter has loaded. */
    private String pendingAnchor;

    public static ReflowablePageFragment newInstance(String pageUrl, String baseUrl, long bookId, int position, ReflowablePlayerFragment player) {
        ReflowablePageFragment fragment = new ReflowablePageFragment();
        fragment.pageUrl = pageUrl;
        fragment.baseUrl = baseUrl;
        fragment.bookId = bookId;
        fragment.position = position;
        fragment.player = player;
        fragment.chapterName = pageUrl;
        return fragment;
    }

    @Nullable
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        webView.setTag(pageUrl);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new ChapterClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadChapter();
        return root;
    }

    /** The chapter file's URL: the book's package folder plus the spine item. */
    public String getChapterUrl() {
        String base = baseUrl == null ? "" : baseUrl;
        if (!base.isEmpty() && !base.endsWith("/")) {
            base = base + "/";
        }
        return (base.startsWith("file://") ? "" : "file://") + base + pageUrl;
    }

    private void loadChapter() {
        loaded = false;
        webView.loadUrl(getChapterUrl());
    }

    /** The position of this chapter in the spine. */
    public int getPosition() {
        return position;
    }

    public boolean isActive() {
        return active;
    }

    /** Applies the stored reader settings and any pending anchor once the chapter has loaded. */
    private class ChapterClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // links inside the book's own files open in the page; others are left to the reader
            return !(url.startsWith("file://") && url.contains(".htm"));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loaded = true;
            if (getContext() == null) {
                return;
            }
            String prefix = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_";
            String fontSize = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", prefix + "font_size", "textSizeOne");
            String alignment = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", prefix + "text_alignment_mode", "");
            String mode = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", prefix + "day_night_mode", "Day");
            applyFontSize(view, fontSize, pageUrl, active);
            applyTextAlignment(view, alignment, pageUrl);
            applyReaderMode(view, mode);
            if (pendingAnchor != null) {
                goToAnchor(pendingAnchor, view);
                pendingAnchor = null;
            }
        }
    }

    private static void runScript(WebView webView, String script) {
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }

    /** The text size percentage of a font size step ("textSizeOne" to "textSizeFive"). */
    static int fontSizePercent(String fontSize) {
        if (fontSize == null) {
            return 100;
        }
        switch (fontSize) {
            case "textSizeTwo":
                return 120;
            case "textSizeThree":
                return 140;
            case "textSizeFour":
                return 160;
            case "textSizeFive":
                return 180;
            default:
                return 100;
        }
    }

    /** The CSS text-align value of an alignment setting ("1" left, "2" centre, "3" right, "4" justify, or the name). */
    static String cssAlignment(String alignment) {
        if (alignment == null) {
            return "";
        }
        switch (alignment.toLowerCase(java.util.Locale.US)) {
            case "1":
            case "left":
                return "left";
            case "2":
            case "center":
                return "center";
            case "3":
            case "right":
                return "right";
            case "4":
            case "justify":
                return "justify";
            default:
                return "";
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChaptertittle() {
        return chaptertittle;
    }

    public void setChapterTitle(String chaptertittle) {
        this.chaptertittle = chaptertittle;
    }

    public int getSearchIndex() {
        return searchIndex;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void applyFontSize(WebView webView, String fontSize, String pageUrl, boolean isCurrent) {
        runScript(webView, "document.body.style.fontSize='" + fontSizePercent(fontSize) + "%';");
    }

    public void applyTextAlignment(WebView webView, String alignment, String pageUrl) {
        runScript(webView, "document.body.style.textAlign='" + cssAlignment(alignment) + "';");
    }

    public void applyReaderMode(WebView webView, String readingTheme) {
        String background;
        String text;
        if ("Night".equalsIgnoreCase(readingTheme)) {
            background = "#000000";
            text = "#FFFFFF";
        } else if ("Sepia".equalsIgnoreCase(readingTheme)) {
            background = "#F4ECD8";
            text = "#5B4636";
        } else {
            background = "#FFFFFF";
            text = "#000000";
        }
        runScript(webView, "document.body.style.backgroundColor='" + background + "';document.body.style.color='" + text + "';");
    }

    public void applyReaderSetting(WebView webView, String setting) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void applyPageStyle(WebView webView, String style) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void applyPageLayout(WebView webView, String layout) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void refreshPage(WebView webView) {
        if (webView != null) {
            webView.reload();
        }
    }

    public void refresh() {
        refreshPage(webView);
    }

    public void clearDrawing(WebView webView) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Class of the marks that wrap search hits in the chapter. */
    static final String SEARCH_HIT_CLASS = "kb-search-hit";

    /** Forgets the search hits of this chapter and removes their marks from the page. */
    public void clearSearch() {
        searchIndex = 0;
        searchCount = 0;
        runScript(webView, "(function(){var m=document.querySelectorAll('." + SEARCH_HIT_CLASS + "');"
                + "for(var i=0;i<m.length;i++){var p=m[i].parentNode;while(m[i].firstChild){p.insertBefore(m[i].firstChild,m[i]);}"
                + "p.removeChild(m[i]);p.normalize();}})();");
    }

    public void highlightNextSearch() {
        throw new UnsupportedOperationException("not yet written");
    }

    public void highlightPreviousSearch() {
        throw new UnsupportedOperationException("not yet written");
    }

    public void highlightSearchAt(int index) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void selectIndex(int index) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void highlightFirstAudioText() {
        throw new UnsupportedOperationException("not yet written");
    }

    public void goToAnchor(String anchor, WebView webView) {
        if (anchor == null || anchor.isEmpty()) {
            return;
        }
        runScript(webView, "(function(){var e=document.getElementById(" + JSONObject.quote(anchor) + ");if(e){e.scrollIntoView();}})();");
    }

    public void goToAnchorOnLoad(String anchor, WebView webView) {
        if (loaded && webView != null) {
            goToAnchor(anchor, webView);
        } else {
            pendingAnchor = anchor;
        }
    }

    public void jumpToTocAnchor() {
        String anchor = GlobalDataHolder.getInstance().getJumpToTOCAnchor();
        if (anchor == null || anchor.isEmpty()) {
            return;
        }
        GlobalDataHolder.getInstance().setJumpToTOCAnchor(null);
        goToAnchorOnLoad(anchor, webView);
    }

    public void resetAnchorJump() {
        pendingAnchor = null;
        GlobalDataHolder.getInstance().setJumpToTOCAnchor(null);
    }

    public void scrollToOffset(float offsetY, float totalScrollHeight) {
        if (webView != null) {
            webView.scrollTo(0, Math.round(offsetY));
        }
    }

    public void setWatermark(String watermarkText) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void showBookmark(Actions.BookmarkEvent bookmarkEvent, boolean show) {
        throw new UnsupportedOperationException("not yet written");
    }

    /**
     * Prepares read-aloud by the device's text-to-speech for this chapter: counts the sentences of
     * its text and tells the reader screen, which enables the read-aloud button when there are any.
     */
    public void initGoogleTts() {
        if (!(getActivity() instanceof com.rentalio.commons.renderClient.OnPlayerEventsListener)) {
            return;
        }
        String url = getChapterUrl();
        java.io.File file = new java.io.File(url.substring("file://".length()));
        int count = 0;
        try {
            String html = WebviewParseAsyncTask.readChapterHtml(getContext(), file);
            if (html != null) {
                for (String sentence : org.jsoup.Jsoup.parse(html).body().text().split("(?<=[.!?])\\s+")) {
                    if (!sentence.trim().isEmpty()) {
                        count++;
                    }
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        ((com.rentalio.commons.renderClient.OnPlayerEventsListener) getActivity()).updateTTSSentenceCount(count);
    }

    /** The pager moved on to this page. */
    public void onPageScrolled() {
        if (webView != null && !loaded && webView.getUrl() == null) {
            loadChapter();
        }
    }

    /** The pager moved back to this page. */
    public void onScrolledBack() {
        // coming back from a later chapter shows this chapter's end
        if (webView != null) {
            webView.scrollTo(0, Math.max(0, Math.round(webView.getContentHeight() * webView.getScale()) - webView.getHeight()));
        }
    }

    /** The chapters' heights are measured: an anchor jump still waiting for the layout is made now. */
    public void onScrollMeasured() {
        if (loaded && pendingAnchor != null) {
            goToAnchor(pendingAnchor, webView);
            pendingAnchor = null;
        }
    }

    public void onPlayerResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPlayerDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
        }
    }
}
