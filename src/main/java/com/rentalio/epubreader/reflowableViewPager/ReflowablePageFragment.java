package com.rentalio.epubreader.reflowableViewPager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rentalio.commons.renderClient.action.Actions;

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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not yet written");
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
        throw new UnsupportedOperationException("not yet written");
    }

    public void applyTextAlignment(WebView webView, String alignment, String pageUrl) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void applyReaderMode(WebView webView, String readingTheme) {
        throw new UnsupportedOperationException("not yet written");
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

    public void clearSearch() {
        throw new UnsupportedOperationException("not yet written");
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
        throw new UnsupportedOperationException("not yet written");
    }

    public void goToAnchorOnLoad(String anchor, WebView webView) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void jumpToTocAnchor() {
        throw new UnsupportedOperationException("not yet written");
    }

    public void resetAnchorJump() {
        throw new UnsupportedOperationException("not yet written");
    }

    public void scrollToOffset(float offsetY, float totalScrollHeight) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setWatermark(String watermarkText) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void showBookmark(Actions.BookmarkEvent bookmarkEvent, boolean show) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void initGoogleTts() {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The pager moved on to this page. */
    public void onPageScrolled() {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The pager moved back to this page. */
    public void onScrolledBack() {
        throw new UnsupportedOperationException("not yet written");
    }

    public void onScrollMeasured() {
        throw new UnsupportedOperationException("not yet written");
    }

    public void onPlayerResume() {
        throw new UnsupportedOperationException("not yet written");
    }

    public void onPlayerDestroy() {
        throw new UnsupportedOperationException("not yet written");
    }
}
