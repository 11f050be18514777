/*
 * Tells the host when a page's web view begins loading and when it finishes, passing both.
 */
package listener;

import android.webkit.WebView;

import com.rentalio.commons.datamodel.IPage;

/** Told when a fixed-layout EPUB page starts and finishes loading in its web view. */
public interface PageLoadListener {
    void onPageLoadingStart(IPage page, WebView webView);

    void onPageFinished(IPage page, WebView webView);
}
