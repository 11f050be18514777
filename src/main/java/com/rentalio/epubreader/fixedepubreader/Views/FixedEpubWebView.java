/*
 * Every change to the page's marks goes through the Engine's highlight list followed by a full
 * redraw, so the list, not the page, records what should be shown. loadPage empties that list and
 * loads the file; when loading ends, PageClient installs the scripts, redraws any highlights added
 * in the meantime and tells the session's listeners. All script calls except clearSelections go
 * through run, which does nothing while the page's kb object is missing. The reader given to
 * loadPage is kept as a plain Object, and each event checks which listener interface it
 * implements.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.reflowableViewPager.EncryptedResourceLoader;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import callback.ReaderEvents;
import listener.NavigationListener;
import listener.PageLoadListener;
import page.PageVO;
import session.ReaderSession;

/**
 * The web view showing one page of a fixed-layout EPUB, with the page's highlight, search and
 * read-aloud word highlighting done through JavaScript. Once a page is loaded, a small script
 * numbers its words (spans with data-w = 0, 1, ...), so highlights address words by number; the
 * book's js/markup.js runs after it. Taps, text selections and markup clicks come back through the
 * "FixedEpub" bridge and go to the reader on the main thread; links to other pages of the book go
 * to the reader's chapter navigation. An encrypted book's files are decrypted as the page loads them.
 */
public class FixedEpubWebView extends WebView {
    /** The word-numbering and marking script run in every page. */
    static final String ENGINE_JS = """
            (function(){
            if (window.kb) return;
            var kb = window.kb = {};
            kb.words = function() {
              if (!kb._w) {
                var w = [], nodes = [], n;
                var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
                while ((n = walker.nextNode())) nodes.push(n);
                nodes.forEach(function(t) {
                  if (!t.parentNode || /^(script|style)$/i.test(t.parentNode.nodeName)) return;
                  var f = document.createDocumentFragment();
                  t.nodeValue.split(/(\\s+)/).forEach(function(p) {
                    if (!p) return;
                    if (/^\\s+$/.test(p)) { f.appendChild(document.createTextNode(p)); return; }
                    var s = document.createElement('span');
                    s.className = 'kbw'; s.setAttribute('data-w', w.length); s.textContent = p;
                    w.push(s); f.appendChild(s);
                  });
                  t.parentNode.replaceChild(f, t);
                });
                kb._w = w;
              }
              return kb._w;
            };
            kb.mark = function(start, end, color, cls) {
              var w = kb.words();
              for (var i = Math.max(0, start); i <= end && i < w.length; i++) {
                w[i].style.backgroundColor = color; w[i].classList.add(cls); w[i].setAttribute('data-' + cls, color);
              }
            };
            kb.clear = function(cls) {
              var e = document.querySelectorAll('.' + cls);
              for (var i = 0; i < e.length; i++) {
                e[i].classList.remove(cls); e[i].removeAttribute('data-' + cls);
                e[i].style.backgroundColor = e[i].getAttribute('data-kbread') || e[i].getAttribute('data-kbsearch') || e[i].getAttribute('data-kbhl') || '';
              }
            };
            kb.word = function(id, color, scroll) {
              kb.clear('kbread');
              var e = document.getElementById(id);
              if (e) { e.style.backgroundColor = color; e.classList.add('kbread'); e.setAttribute('data-kbread', color); if (scroll) e.scrollIntoView(); }
            };
            kb.search = function(text, index) {
              kb.clear('kbsearch');
              if (!text) return 0;
              var w = kb.words(), q = text.toLowerCase().split(/\\s+/), hits = [];
              for (var i = 0; i + q.length <= w.length; i++) {
                var ok = true;
                for (var j = 0; j < q.length && ok; j++) ok = w[i + j].textContent.toLowerCase().indexOf(q[j]) >= 0;
                if (ok) hits.push(i);
              }
              hits.forEach(function(h, k) { if (index < 0 || k == index) kb.mark(h, h + q.length - 1, '#FFFF00', 'kbsearch'); });
              if (hits.length) w[hits[index < 0 ? 0 : Math.min(index, hits.length - 1)]].scrollIntoView();
              return hits.length;
            };
            kb.words();
            document.addEventListener('click', function(e) {
              var t = e.target, id = '';
              while (t && t !== document.body && !id) { id = t.id || ''; t = t.parentNode; }
              if (window.FixedEpub) FixedEpub.onTap(id);
            });
            document.addEventListener('touchend', function() {
              var s = window.getSelection();
              if (!s || s.isCollapsed || !window.FixedEpub) return;
              var r = s.getRangeAt(0).getBoundingClientRect();
              FixedEpub.onSelection(r.left, r.top, r.right, r.bottom);
            });
            })();
            """;

    /**
     * Static, so one markup script is shared by every instance; setting it affects pages loaded
     * afterwards, not pages that have already finished.
     */
    private static String markupScript = "";

    private PageVO currentpageVO;
    /**
     * One engine per view, kept across page loads but emptied by loadPage.
     */
    private final Engine engine = new Engine();
    /**
     * Null until loadPage; events that arrive before then reach no one, because every use checks
     * its type first.
     */
    private Object listener;
    /**
     * Bridge calls are posted here because JavaScript interface methods run on a WebView
     * background thread, not the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FixedEpubWebView(Context context) {
        super(context);
        setUp();
    }

    public FixedEpubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    /** The book's markup script (js/markup.js), run in every page once loaded; "" for none. */
    public static void setMarkupScript(String script) {
        // Null is turned into an empty string so onPageFinished can test isEmpty without a null
        // check.
        markupScript = script == null ? "" : script;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setUp() {
        // Scripts must be enabled for ENGINE_JS, the markup script and all highlight calls to run.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        // The name must stay FixedEpub, because the script checks window.FixedEpub before every
        // callback.
        addJavascriptInterface(new Bridge(), "FixedEpub");
        setWebViewClient(new PageClient());
    }

    /**
     * Shows the page: its file under the book's package folder (baseUrl), told to listener (the
     * reader: NavigationListener, ReaderEvents) and to the session's page-load listeners.
     */
    public void loadPage(PageVO page, String baseUrl, Object listener) {
        this.currentpageVO = page;
        this.listener = listener;
        // The previous page's highlights are dropped before the new file loads; any highlight put
        // after this is drawn by onPageFinished.
        engine.highlights.clear();
        loadUrl(Uri.fromFile(new File(baseUrl, page.href)).toString());
    }

    /** The page shown. */
    public PageVO getCurrentpageVO() {
        return currentpageVO;
    }

    /** The page's script state (highlights, selection) used by redraw/reload/refresh. */
    public Engine getEngine() {
        return engine;
    }

    /** Draws the engine's highlights again. */
    public void redraw(Engine engine) {
        // Clearing kbhl first makes the redraw a full replace, so a removed highlight disappears.
        // With one highlight on words 3 to 5 and no colour, the script becomes
        // kb.clear('kbhl');kb.mark(3,5,"#FFFF00",'kbhl');. kb.clear restores a word's background
        // from any other mark still on it: read-aloud first, then search, then highlight.
        StringBuilder js = new StringBuilder("kb.clear('kbhl');");
        for (HighlightVO h : engine.highlights) {
            // Word ids are the data-w numbers ENGINE_JS gives its spans, counted through the
            // page's text in document order; JSONObject.quote turns the colour into a
            // double-quoted script string.
            js.append("kb.mark(").append(h.getStartWordId()).append(',').append(h.getEndWordId()).append(',')
                    .append(JSONObject.quote(h.getColor() == null ? "#FFFF00" : h.getColor())).append(",'kbhl');");
        }
        run(js.toString());
    }

    /**
     * After the reload, onPageFinished reruns the scripts and redraws this view's own engine, so
     * its highlights come back.
     */
    public void reload(Engine engine) {
        super.reload();
    }

    /** Draws the highlights again, and the session's search hits on this page while a search is open. */
    public void refresh(Engine engine) {
        redraw(engine);
        ReaderSession session = ReaderSession.getInstance();
        // Search hits are drawn only when the open search belongs to this page's folio id; index
        // -1 marks every hit.
        if (session.isSearchActive() && currentpageVO != null && currentpageVO.getFolioID().equals(session.getSearchFolioId())) {
            highlightSearch(session.getSearchQuery(), "", -1);
        }
    }

    /**
     * Marks the read-aloud word (the element with id wordId) in color, or clears the mark; on a
     * phone in portrait, where the page is zoomed, the word is scrolled into view.
     */
    public void highlightWord(Engine engine, String wordId, boolean clear, boolean isMobile, boolean isPortrait, String color) {
        if (clear) {
            run("kb.clear('kbread');");
        } else {
            // kb.word clears the previous read-aloud mark before marking the element with this id;
            // the scroll flag is true only when isMobile and isPortrait are both true. Both
            // strings go in as quoted script literals.
            run("kb.word(" + JSONObject.quote(wordId) + "," + JSONObject.quote(color == null ? "#FFFF00" : color) + "," + (isMobile && isPortrait) + ");");
        }
    }

    /** Marks the page's hits of text: all of them (index -1) or the index-th, shown on screen. */
    public void highlightSearch(String text, String data, int index) {
        // kb.search matches a query of n words against n consecutive page words, where each page
        // word must contain its query word, ignoring case: "the ca" matches "Then cats". It then
        // scrolls to the index-th hit (capped at the last one), or to the first hit for -1.
        run("kb.search(" + JSONObject.quote(text == null ? "" : text) + "," + index + ");");
    }

    /** Searches the page for text and shows its first hit. */
    public void navigate(String text, String folioId) {
        highlightSearch(text, "", -1);
    }

    /** Draws the highlight with its (changed) colour, in place of the one on the same words. */
    public void applyHighlight(HighlightVO highlight) {
        // Engine.put first drops any highlight on the same start and end words, so a colour change
        // replaces the old mark instead of stacking a second one.
        engine.put(highlight);
        redraw(engine);
    }

    /** Adds a new highlight to the page. */
    public void showHighlight(HighlightVO highlight) {
        engine.put(highlight);
        redraw(engine);
    }

    /** Takes the (removed) highlight off the page. */
    public void refreshHighlight(HighlightVO highlight) {
        engine.remove(highlight);
        redraw(engine);
    }

    public void clearSelections() {
        // Not sent through run, so the selection is cleared even on a page where kb is missing.
        evaluateJavascript("window.getSelection && window.getSelection().removeAllRanges();", null);
    }

    private void run(String js) {
        // Calls made before ENGINE_JS has run, such as while the page is still loading, are
        // skipped instead of raising a script error; onPageFinished then redraws the engine.
        evaluateJavascript("if (window.kb) {" + js + "}", null);
    }

    /** Script state of one page: the highlights drawn on it. */
    public static class Engine {
        /**
         * Kept in the order added, which is also the drawing order: where two ranges overlap, the
         * later mark's colour wins.
         */
        final List<HighlightVO> highlights = new ArrayList<>();

        void put(HighlightVO highlight) {
            remove(highlight);
            highlights.add(highlight);
        }

        void remove(HighlightVO highlight) {
            // Walks backwards so that removing an item does not shift the next one into an index
            // already passed.
            for (int i = highlights.size() - 1; i >= 0; i--) {
                HighlightVO h = highlights.get(i);
                if (h == highlight || (h.getStartWordId() == highlight.getStartWordId() && h.getEndWordId() == highlight.getEndWordId())) {
                    highlights.remove(i);
                }
            }
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Iterates over a copy so a listener can add or remove listeners during its callback
            // without breaking the loop.
            for (PageLoadListener l : new ArrayList<>(ReaderSession.getInstance().getPageLoadListeners())) {
                l.onPageLoadingStart(currentpageVO, view);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // ENGINE_JS must run before the markup script and the redraw, because both rely on the
            // kb object it creates. It wraps each whitespace-separated piece of text outside
            // script and style elements in a numbered span and caches the list, so text added
            // later is never numbered: "Hello big world" gives words 0, 1 and 2.
            evaluateJavascript(ENGINE_JS, null);
            if (!markupScript.isEmpty()) {
                evaluateJavascript(markupScript, null);
            }
            // Draws the highlights put while the page was still loading, which run had skipped.
            redraw(engine);
            for (PageLoadListener l : new ArrayList<>(ReaderSession.getInstance().getPageLoadListeners())) {
                l.onPageFinished(currentpageVO, view);
            }
        }

        /** An encrypted book's files are served decrypted (null: the file loads as it is). */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The check reads the globally held book, not this view's page, and only file URLs are
            // routed to the decrypting loader.
            if (GlobalDataHolder.getInstance().getBookVO().isEncrypt() && url.startsWith("file:")) {
                return EncryptedResourceLoader.instance.intercept(url, getContext());
            }
            return super.shouldInterceptRequest(view, url);
        }

        /** Links to the book's own files turn the reader to that page; other links open outside. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL keeps the web view from navigating on its own; a file
            // link's path goes to the listener, and without a NavigationListener the tap does
            // nothing.
            if (url.startsWith("file:")) {
                if (listener instanceof NavigationListener) {
                    ((NavigationListener) listener).onChapterSelected(true, Uri.parse(url).getPath());
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The flag lets the intent start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    // no app handles this link
                }
            }
            return true;
        }
    }

    /** Calls from the page's scripts (on the bridge thread), passed to the reader on the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void onTap(final String elementId) {
            // Each event is posted rather than run here, so listeners always run on the main
            // thread; a reader that implements both listener types gets both calls.
            mainHandler.post(() -> {
                if (listener instanceof NavigationListener) {
                    ((NavigationListener) listener).onTapStarted(elementId);
                }
                if (listener instanceof ReaderEvents) {
                    ((ReaderEvents) listener).onTapOfBookRenderer();
                }
            });
        }

        @JavascriptInterface
        public void onSelection(final float left, final float top, final float right, final float bottom) {
            mainHandler.post(() -> {
                // Records whether this view is the second web view of the FixedPageView two levels
                // up, before the selection is reported.
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setSecondwebview(getParent() != null
                        && getParent().getParent() instanceof bookopen.FixedPageView && ((bookopen.FixedPageView) getParent().getParent()).secondWebView == FixedEpubWebView.this);
                // Selection events on a view with no page yet are dropped; left and top are passed
                // again as the last two arguments.
                if (listener instanceof ReaderEvents && currentpageVO != null) {
                    ((ReaderEvents) listener).onTextSelection(currentpageVO.getFolioID(), left, top, right, bottom, left, top);
                }
            });
        }

        @JavascriptInterface
        public void onMarkupClicked(final String linkId, final String type, final String url) {
            mainHandler.post(() -> {
                if (listener instanceof NavigationListener) {
                    ((NavigationListener) listener).onMarkupClicked(linkId, type, url);
                }
            });
        }
    }
}
