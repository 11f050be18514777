package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.rentalio.customui.datamodel.HighlightVO;

import page.PageVO;

/**
 * The web view showing one page of a fixed-layout EPUB, with the page's highlight, search and
 * read-aloud word highlighting done through JavaScript.
 */
public class FixedEpubWebView extends WebView {
    private PageVO currentpageVO;
    private final Engine engine = new Engine();

    public FixedEpubWebView(Context context) {
        super(context);
    }

    public FixedEpubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page shown. */
    public PageVO getCurrentpageVO() {
        return currentpageVO;
    }

    public void setCurrentpageVO(PageVO currentpageVO) {
        this.currentpageVO = currentpageVO;
    }

    /** The page's script state (highlights, selection) used by redraw/reload/refresh. */
    public Engine getEngine() {
        return engine;
    }

    public void redraw(Engine engine) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void reload(Engine engine) {
        super.reload();
    }

    public void refresh(Engine engine) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void highlightWord(Engine engine, String wordId, boolean clear, boolean isMobile, boolean isPortrait, String color) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void highlightSearch(String text, String data, int index) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Searches the page for text and shows the hit of the search folio id. */
    public void navigate(String text, String folioId) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void applyHighlight(HighlightVO highlight) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void showHighlight(HighlightVO highlight) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void refreshHighlight(HighlightVO highlight) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void clearSelections() {
        evaluateJavascript("window.getSelection && window.getSelection().removeAllRanges();", null);
    }

    /** Script state of one page. */
    public static class Engine {
    }
}
