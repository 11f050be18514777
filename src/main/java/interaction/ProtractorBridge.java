/*
 * Exposes onProtractorJson and onProtractorClose to the protractor page's JavaScript. It forwards
 * each call to the BookReaderFragment registered through setReader.
 */
package interaction;

import android.webkit.JavascriptInterface;

import reader.view.BookReaderFragment;

/**
 * JavaScript bridge ("android") of the protractor page: passes the protractor JSON to the reader.
 */
public class ProtractorBridge {
    /**
     * Stays null until setReader runs, and while it is null the page's calls have no effect.
     */
    private BookReaderFragment fragment;

    /** The reader that receives the protractor results. */
    public void setReader(BookReaderFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * WebView runs JavaScript-interface methods on its own bridge thread, not the main thread, so
     * the fragment is called from that thread.
     */
    @JavascriptInterface
    public void onProtractorJson(String json) {
        // Drops the result when no reader has been registered yet.
        if (fragment != null) {
            fragment.onProtractorJson(json);
        }
    }

    @JavascriptInterface
    public void onProtractorClose() {
        if (fragment != null) {
            fragment.onProtractorClose();
        }
    }
}
