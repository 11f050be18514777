/*
 * Shows one spine chapter in a WebView built in onCreateView. After every load it restyles the
 * chapter from the stored settings, runs PAGE_SCRIPT to number the words, and redraws the saved
 * highlights by those numbers. The page reports back through the PageBridge JavaScript interface
 * (selections, highlight taps, tapped element ids). It also listens to reader actions on the
 * RxBus, but acts on them only while the pager belongs to its own activity. Work that needs the
 * loaded DOM (anchors, search hits) waits in pendingAnchor or pendingSearch until onPageFinished.
 * The static shownPage makes sure the reader screen hears only once about the page being shown.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.Actions;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import io.reactivex.disposables.CompositeDisposable;

/**
 * One chapter of a reflowable EPUB in a web view: styling (font size, alignment, reading mode), search
 * highlighting, anchors, bookmarks, watermark and read-aloud highlighting through JavaScript.
 */
public class ReflowablePageFragment extends Fragment {
    /** Height of the visible page area, shared by all chapter pages. */
    public static int viewportHeight;

    /**
     * The spine item's path relative to baseUrl. It is also the web view's tag, the first
     * chapterName, the highlight's chapter name, and the value search hits are matched on.
     */
    private String pageUrl;
    private String baseUrl;
    private long bookId;
    /**
     * Spine position. It gives the folio id of every highlight and bookmark here, and it is
     * compared with the pager's current item to decide whether this page is the one shown.
     */
    private int position;
    private ReflowablePlayerFragment player;
    private WebView webView;
    private String chapterName;
    private String chaptertittle;
    /**
     * searchIndex is the hit now shown, counted from 1, or 0 when none is shown; searchCount comes
     * from countHits, and 0 turns highlightSearchAt into a no-op.
     */
    private int searchIndex;
    private int searchCount;
    /**
     * Set by the pager through setActive and passed to applyFontSize after each load.
     */
    private boolean active;
    /** True once the chapter has finished loading in {@link #webView}. */
    private boolean loaded;
    /** An anchor to scroll to once the chapter has loaded. */
    private String pendingAnchor;
    /** The bookmark icon the reader last gave for this page. */
    private com.rentalio.customui.bookmark.BookMarkView pageBookmarkIcon;
    /** The search hit (counted from 1) to show once the chapter has loaded, or 0. */
    private int pendingSearch;
    /** The reader actions (highlight drawn / removed) this page follows on the shared bus. */
    private final CompositeDisposable readerActions = new CompositeDisposable();

    /** Name of the JavaScript interface through which the chapter reports text selections and taps on highlights. */
    public static final String JS_BRIDGE = "KitabooReflow";
    /** Class of the marks that draw the user's highlights in the chapter. */
    static final String HIGHLIGHT_CLASS = "kb-highlight";
    /** Id prefix of the word spans the page script wraps each word of the chapter in ("kbw" + word number). */
    static final String WORD_ID_PREFIX = "kbw";

    /**
     * The arguments are set directly on the new fragment's fields; chapterName starts as pageUrl
     * until setChapterName replaces it.
     */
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
        // JavaScript must be on, because every setting, mark and PAGE_SCRIPT itself run through
        // evaluateJavascript.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new ChapterClient());
        // PageBridge is registered under JS_BRIDGE, the global name through which PAGE_SCRIPT
        // calls back into Java.
        webView.addJavascriptInterface(new PageBridge(), JS_BRIDGE);
        // The subscription lives as long as the view: onDestroyView clears readerActions, which
        // ends it, and each new view subscribes again.
        readerActions.add(RxBus.create().toObservable().subscribe(this::onReaderAction, Throwable::printStackTrace));
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The load starts before the view is returned, and loaded stays false until
        // onPageFinished.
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
        // loaded is cleared first, so anchors, searches and tellPageShown wait for this load's
        // onPageFinished.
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
        public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, android.webkit.WebResourceRequest request) {
            // an encrypted book's files are served decrypted (files that do not decrypt load as they are)
            com.rentalio.epubreader.datamodel.BookVO book = com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getBookVO();
            // The book is read from GlobalDataHolder on every request. Non-file schemes and
            // unencrypted books never reach the decryptor, and a null answer from it falls through
            // to the default handling.
            if (book != null && book.isEncrypt() && "file".equals(request.getUrl().getScheme())) {
                android.webkit.WebResourceResponse response = EncryptedResourceLoader.instance.intercept(request.getUrl().toString(), view.getContext());
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // loaded is set before the context check, so a detached page still counts as loaded
            // for later anchor and search calls.
            loaded = true;
            // The settings are read from SharedPreferences, which needs a context; a page that is
            // already detached gets no styling, script or highlights.
            if (getContext() == null) {
                return;
            }
            // Keys take the form "<user id>_<book id>_<name>", the same prefix settingPrefix
            // builds; for example, user 7 and book 12 read "7_12_font_size".
            String prefix = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_";
            // Defaults are textSizeOne (100%), no alignment and the Day colours.
            String fontSize = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", prefix + "font_size", "textSizeOne");
            String alignment = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", prefix + "text_alignment_mode", "");
            String mode = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", prefix + "day_night_mode", "Day");
            applyFontSize(view, fontSize, pageUrl, active);
            applyTextAlignment(view, alignment, pageUrl);
            applyReaderMode(view, mode);
            // This call and the next two also write their value back through keepSetting.
            applyReaderSetting(view, Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", prefix + "font_family", ""));
            applyPageStyle(view, Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", prefix + "line_spacing", ""));
            applyPageLayout(view, Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", prefix + "page_margin", ""));
            // PAGE_SCRIPT wraps each whitespace-separated token of every text node in a span
            // numbered kbw0, kbw1 and so on in document order, leaving the whitespace as plain
            // text; window.kbReady stops a second run on the same document. It must run before the
            // highlights because markScript finds words by these ids. Saved highlights store these
            // numbers, so the numbering has to come out the same on every load.
            runScript(view, PAGE_SCRIPT);
            // The saved highlights of this folio are redrawn on every load, because a load or
            // reload builds the DOM without their marks.
            ArrayList<HighlightVO> stored = SDKManager.getInstance().getAllHighlightVO(getFolioID());
            if (stored != null) {
                for (HighlightVO highlight : stored) {
                    runScript(view, markScript(highlight));
                }
            }
            // Tells the reader screen, if this page is already the pager's current one.
            tellPageShown();
            // A search requested before the load finished is shown now; pendingSearch holds the
            // hit counted from 1.
            if (pendingSearch > 0 && searchText != null) {
                showSearchHits(searchText, pendingSearch);
                pendingSearch = 0;
            }
            // A waiting anchor is used once and then dropped.
            if (pendingAnchor != null) {
                goToAnchor(pendingAnchor, view);
                pendingAnchor = null;
            }
        }
    }

    /**
     * The script runs with no result callback, and nothing happens when the view is null.
     */
    private static void runScript(WebView webView, String script) {
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }

    /** The text size percentage of a font size step ("textSizeOne" to "textSizeFive"). */
    static int fontSizePercent(String fontSize) {
        // For example, "textSizeFour" gives 160; "textSizeOne", null and any unknown value give
        // 100.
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
        // The value is lowercased with Locale.US, so "Center" works too; an unknown value gives
        // "", which clears the inline text-align so the book's own CSS applies.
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
        // The percentage is set on body, so text sized in em or % scales with it; only fontSize is
        // used to build the script.
        runScript(webView, "document.body.style.fontSize='" + fontSizePercent(fontSize) + "%';");
    }

    public void applyTextAlignment(WebView webView, String alignment, String pageUrl) {
        runScript(webView, "document.body.style.textAlign='" + cssAlignment(alignment) + "';");
    }

    public void applyReaderMode(WebView webView, String readingTheme) {
        String background;
        String text;
        // Any value other than Night or Sepia (case ignored), null included, gets the Day colours.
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

    /** The key prefix of this user's settings of this book in "setting_panel_pref". */
    private static String settingPrefix() {
        // Builds the same prefix that onPageFinished builds for reading the settings.
        return KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_";
    }

    private void keepSetting(String name, String value) {
        // Nothing is written when the page is detached or the value is null, so a null setting
        // leaves the stored one in place.
        if (getContext() != null && value != null) {
            Utils.insertSharedPrefernceStringValues(getContext(), "setting_panel_pref", settingPrefix() + name, value);
        }
    }

    /** The font family setting: "Default" (or empty) keeps the book's fonts, any other is the family's name. */
    public void applyReaderSetting(WebView webView, String setting) {
        keepSetting("font_family", setting);
        String family = setting == null || setting.isEmpty() || "Default".equalsIgnoreCase(setting) ? "" : setting;
        // JSONObject.quote turns the name into a quoted JavaScript string literal with quotes and
        // backslashes escaped; "" removes the inline font-family so the book's fonts apply.
        runScript(webView, "document.body.style.fontFamily=" + JSONObject.quote(family) + ";");
    }

    /** The line spacing setting: "0" (or empty) is the book's own, any other the line height (e.g. "1.6"). */
    public void applyPageStyle(WebView webView, String style) {
        keepSetting("line_spacing", style);
        // For example, "1.6" sets line-height to 1.6, while "0", "" or null clear it.
        String height = style == null || style.isEmpty() || "0".equals(style) ? "" : style;
        runScript(webView, "document.body.style.lineHeight=" + JSONObject.quote(height) + ";");
    }

    /** The page margin setting: the space left and right of the text in pixels ("0" for none). */
    public void applyPageLayout(WebView webView, String layout) {
        keepSetting("page_margin", layout);
        // For example, "16" gives 16px on each side, and null or "" give 0px.
        String margin = layout == null || layout.isEmpty() ? "0" : layout;
        runScript(webView, "document.body.style.paddingLeft=" + JSONObject.quote(margin + "px")
                + ";document.body.style.paddingRight=" + JSONObject.quote(margin + "px") + ";");
    }

    public void refreshPage(WebView webView) {
        if (webView != null) {
            // Reloading fires onPageFinished again, so the styles, word spans and highlights are
            // all rebuilt.
            webView.reload();
        }
    }

    public void refresh() {
        refreshPage(webView);
    }

    /** Drops the drawn image of the page kept by the web view, so the next picture of it (the thumbnail) is fresh. */
    public void clearDrawing(WebView webView) {
        if (webView != null) {
            webView.destroyDrawingCache();
            webView.invalidate();
        }
    }

    /** Class of the marks that wrap search hits in the chapter. */
    static final String SEARCH_HIT_CLASS = "kb-search-hit";

    /** Forgets the search hits of this chapter and removes their marks from the page. */
    public void clearSearch() {
        // pendingSearch is reset too, so a search still waiting for the load is dropped.
        searchIndex = 0;
        searchCount = 0;
        searchText = null;
        pendingSearch = 0;
        // Each mark's children are moved back in front of it and the mark is removed; normalize
        // then joins the split text nodes, so a later markSearchScript sees whole text again.
        runScript(webView, "(function(){var m=document.querySelectorAll('." + SEARCH_HIT_CLASS + "');"
                + "for(var i=0;i<m.length;i++){var p=m[i].parentNode;while(m[i].firstChild){p.insertBefore(m[i].firstChild,m[i]);}"
                + "p.removeChild(m[i]);p.normalize();}})();");
    }

    /** The searched text whose hits are marked in this chapter, or null. */
    private String searchText;

    /**
     * Marks every hit of the text in this chapter (case does not matter) and shows the given one (counted from 1);
     * {@link #getSearchCount()} is the number of hits, {@link #getSearchIndex()} the one shown.
     */
    public void showSearchHits(String text, int hit) {
        // clearSearch runs first and resets searchText, so the new search fields are set after it.
        clearSearch();
        searchText = text;
        // The count comes from the chapter file read through jsoup, while the marks come from the
        // live DOM.
        searchCount = countHits(text);
        searchIndex = 0;
        runScript(webView, markSearchScript(text));
        // The hit is clamped to 1..searchCount there.
        highlightSearchAt(hit);
    }

    /** How often the text stands in this chapter's text, case ignored. */
    int countHits(String text) {
        // Empty or null text and a detached page count no hits.
        if (text == null || text.isEmpty() || getContext() == null) {
            return 0;
        }
        String url = getChapterUrl();
        try {
            String html = WebviewParseAsyncTask.readChapterHtml(getContext(), new java.io.File(url.substring("file://".length())));
            if (html == null) {
                return 0;
            }
            String body = org.jsoup.Jsoup.parse(html).body().text().toLowerCase(java.util.Locale.ROOT);
            String needle = text.toLowerCase(java.util.Locale.ROOT);
            int count = 0;
            // Each search resumes after the end of the last hit, so hits never overlap: "aa" in
            // "aaaa" counts 2.
            for (int at = body.indexOf(needle); at >= 0; at = body.indexOf(needle, at + needle.length())) {
                count++;
            }
            return count;
        } catch (java.io.IOException e) {
            // A read failure counts no hits rather than failing the search.
            e.printStackTrace();
            return 0;
        }
    }

    /** Wraps each hit of the text in search marks (one per text node it spans); the marks carry their hit's number in reading order. */
    private static String markSearchScript(String text) {
        // The script joins all text nodes into one lowercased string s, with o[j] the offset where
        // node j starts, and finds hits that do not overlap. For each node a hit crosses, it
        // records [node, start in node, end in node, hit number]. For "lo w" in the nodes "Hello "
        // and "world", the hit at 3..7 gives [0,3,6,0] and [1,0,1,0], so two marks both carry
        // data-kb-hit 0. Pieces are wrapped from last to first, because splitText leaves t[j]
        // holding only the text before the split, which keeps the earlier offsets in that node
        // valid.
        return "(function(){var q=" + JSONObject.quote(text.toLowerCase(java.util.Locale.ROOT)) + ";if(!q){return;}"
                + "var w=document.createTreeWalker(document.body,NodeFilter.SHOW_TEXT,null,false),t=[];while(w.nextNode()){t.push(w.currentNode);}"
                + "var s='',o=[];t.forEach(function(n){o.push(s.length);s+=n.nodeValue.toLowerCase();});"
                + "var g=[],k=0;for(var i=s.indexOf(q);i>=0;i=s.indexOf(q,i+q.length)){var e=i+q.length;for(var j=0;j<t.length;j++){"
                + "var a=Math.max(i,o[j]),b=Math.min(e,o[j]+t[j].nodeValue.length);if(a<b){g.push([j,a-o[j],b-o[j],k]);}}k++;}"
                + "for(var x=g.length-1;x>=0;x--){var hit=t[g[x][0]].splitText(g[x][1]);hit.splitText(g[x][2]-g[x][1]);"
                + "var m=document.createElement('mark');m.className='" + SEARCH_HIT_CLASS + "';m.setAttribute('data-kb-hit',g[x][3]);"
                + "hit.parentNode.replaceChild(m,hit);m.appendChild(hit);}})();";
    }

    /** Shows the next hit of the search in this chapter. */
    public void highlightNextSearch() {
        // There is no wrap-around: past the last hit, or before the first, the clamp keeps the
        // same hit.
        highlightSearchAt(searchIndex + 1);
    }

    /** Shows the previous hit of the search in this chapter. */
    public void highlightPreviousSearch() {
        highlightSearchAt(searchIndex - 1);
    }

    /** Shows the hit with the given number (counted from 1; kept within the hits there are) and scrolls to it. */
    public void highlightSearchAt(int index) {
        if (searchCount == 0) {
            return;
        }
        // For example, with 4 hits an index of 0 gives 1 and an index of 9 gives 4.
        searchIndex = Math.max(1, Math.min(index, searchCount));
        // data-kb-hit is counted from 0, hence searchIndex - 1. Matching marks get the current-hit
        // colour, all other marks the plain hit colour, and the first matching mark is scrolled
        // into view.
        runScript(webView, "(function(){var m=document.querySelectorAll('." + SEARCH_HIT_CLASS + "'),c=null;for(var i=0;i<m.length;i++){"
                + "var on=m[i].getAttribute('data-kb-hit')=='" + (searchIndex - 1) + "';m[i].style.backgroundColor=on?'#FF9632':'#FFFF00';"
                + "if(on&&!c){c=m[i];}}if(c){c.scrollIntoView();}})();");
    }

    /** Shows the hit at the given position among this chapter's hits (counted from 0). */
    public void selectIndex(int index) {
        highlightSearchAt(index + 1);
    }

    /** Class of the mark on the word the narration is at. */
    static final String AUDIO_WORD_CLASS = "kb-audio-word";

    /**
     * Marks the word the narration starts from (SDKManager's word id, an element id of the chapter named by its
     * media overlay) in the read-aloud colour, and takes the mark off the word marked before.
     */
    public void highlightFirstAudioText() {
        String wordId = SDKManager.getInstance().getWordId();
        // With no word id, as before AudioLoadTask has set one, nothing is marked or cleared.
        if (wordId == null || wordId.isEmpty()) {
            return;
        }
        // The old mark is cleared everywhere first, so at most one element carries
        // AUDIO_WORD_CLASS; an id that is not in this chapter leaves no word marked.
        runScript(webView, "(function(){var o=document.querySelectorAll('." + AUDIO_WORD_CLASS + "');for(var i=0;i<o.length;i++){"
                + "o[i].classList.remove('" + AUDIO_WORD_CLASS + "');o[i].style.backgroundColor='';}var e=document.getElementById("
                + JSONObject.quote(wordId) + ");if(e){e.classList.add('" + AUDIO_WORD_CLASS + "');e.style.backgroundColor="
                + JSONObject.quote(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentAScolor()) + ";}})();");
    }

    public void goToAnchor(String anchor, WebView webView) {
        if (anchor == null || anchor.isEmpty()) {
            return;
        }
        // An id missing from the chapter leaves the scroll where it is.
        runScript(webView, "(function(){var e=document.getElementById(" + JSONObject.quote(anchor) + ");if(e){e.scrollIntoView();}})();");
    }

    public void goToAnchorOnLoad(String anchor, WebView webView) {
        // Before the load finishes, or while there is no view, the anchor waits in pendingAnchor;
        // a later call replaces it, and onPageFinished or onScrollMeasured uses it.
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
        // The global anchor is cleared before the jump, so it is used only once and no other page
        // jumps to it.
        GlobalDataHolder.getInstance().setJumpToTOCAnchor(null);
        goToAnchorOnLoad(anchor, webView);
    }

    public void resetAnchorJump() {
        pendingAnchor = null;
        GlobalDataHolder.getInstance().setJumpToTOCAnchor(null);
    }

    public void scrollToOffset(float offsetY, float totalScrollHeight) {
        if (webView != null) {
            // Only the vertical scroll changes, with offsetY rounded to whole pixels.
            webView.scrollTo(0, Math.round(offsetY));
        }
    }

    /**
     * Prints the chapter with the text faintly across it (the reader's print item outside eCampus): the chapter, with
     * the addWaterMark script the print screen calls, goes to WebViewPrintActivity through SDKManager's loaded files.
     */
    public void setWatermark(String watermarkText) {
        java.io.File file = new java.io.File(getChapterUrl().substring("file://".length()));
        String html;
        try {
            html = WebviewParseAsyncTask.readChapterHtml(requireContext(), file);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return;
        }
        // If the chapter cannot be read, the print screen is not opened.
        if (html == null) {
            return;
        }
        // addWaterMark first removes any earlier kb-watermark div, so calling it again replaces
        // the text, and an empty text only removes it. The div is fixed, rotated and faint, lets
        // taps through (pointer-events none), and is 32 px when isMobile and 48 px otherwise.
        String script = "<script>function addWaterMark(isMobile,t,isPortrait){var w=document.getElementById('kb-watermark');if(w){w.parentNode.removeChild(w);}"
                + "if(!t){return;}w=document.createElement('div');w.id='kb-watermark';w.textContent=t;w.style.cssText='position:fixed;top:45%;left:0;right:0;"
                + "text-align:center;font-size:'+(isMobile?32:48)+'px;opacity:0.15;transform:rotate(-30deg);pointer-events:none;z-index:9999';document.body.appendChild(w);}</script>";
        // The entry is keyed by file path, the same value sent as "path". Its value is the HTML,
        // then the script, then the BASE_PATH marker followed by the chapter's folder ending in
        // "/".
        SDKManager.getInstance().getLoadedFileMap().put(file.getPath(), html + script + "BASE_PATH" + file.getParent() + "/");
        android.content.Intent intent = new android.content.Intent(requireContext(), WebViewPrintActivity.class);
        intent.putExtra("path", file.getPath());
        intent.putExtra("readerType", "reflowEpub");
        intent.putExtra("watermarktext", watermarkText);
        startActivity(intent);
    }

    /**
     * A bookmark of this chapter was chosen (from the bookmark list): the page's bookmark icon stands for it, marked
     * when show is true, and the chapter scrolls to the place it was made at when that is an anchor of the chapter.
     */
    public void showBookmark(Actions.BookmarkEvent bookmarkEvent, boolean show) {
        com.rentalio.customui.datamodel.BookMarkVO bookmark = bookmarkEvent.getBookmark();
        // The icon comes from the player and may be null before the reader has placed it; the
        // scroll below happens either way.
        com.rentalio.customui.bookmark.BookMarkView icon = ReflowablePlayerFragment.getBookMarkView();
        if (icon != null) {
            icon.setData(bookmark);
            icon.setBookmarkavailable(show);
        }
        String path = bookmark.getBookMarkPath();
        // A path without "/" is taken as an element id of this chapter: "sec2" scrolls to it, but
        // "OEBPS/ch1.xhtml" does not.
        if (path != null && !path.isEmpty() && !path.contains("/")) {
            goToAnchorOnLoad(path, webView);
        }
    }

    /**
     * Prepares read-aloud by the device's text-to-speech for this chapter: counts the sentences of
     * its text and tells the reader screen, which enables the read-aloud button when there are any.
     */
    public void initGoogleTts() {
        // Only an activity that implements OnPlayerEventsListener is told; the chapter file is
        // read again to count the sentences.
        if (!(getActivity() instanceof com.rentalio.commons.renderClient.OnPlayerEventsListener)) {
            return;
        }
        ((com.rentalio.commons.renderClient.OnPlayerEventsListener) getActivity()).updateTTSSentenceCount(ttsSentences().size());
    }

    /** The sentences of this chapter's text, in reading order, as text-to-speech reads them. */
    List<String> ttsSentences() {
        List<String> sentences = new ArrayList<>();
        String url = getChapterUrl();
        try {
            String html = WebviewParseAsyncTask.readChapterHtml(getContext(), new java.io.File(url.substring("file://".length())));
            if (html != null) {
                // The text is split after ., ! or ? followed by whitespace, and the mark stays
                // with its sentence: "Hi. Go! Ok" gives "Hi.", "Go!" and "Ok". Blank pieces are
                // dropped, and a read failure returns an empty list.
                for (String sentence : org.jsoup.Jsoup.parse(html).body().text().split("(?<=[.!?])\\s+")) {
                    if (!sentence.trim().isEmpty()) {
                        sentences.add(sentence.trim());
                    }
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return sentences;
    }

    /** Class of the marks on the words of the sentence text-to-speech is reading. */
    static final String TTS_CLASS = "kb-tts";

    /** The sentence text-to-speech reads next on this page. */
    private int ttsNext;

    /**
     * Text-to-speech on this page (the reader's current one): the reader asks to go on (play, or the last sentence
     * was read), to read the next or the previous sentence, or to read the current one again; the sentence is handed
     * to the reader screen, which speaks it. Past the chapter's last sentence the pager moves on to the next chapter,
     * whose reading the reader starts again.
     */
    private void onTtsAction(Object action) {
        OnPlayerEventsListener reader = reader();
        ReflowablePlayerViewpager pager = ReflowablePlayerFragment.getViewPager();
        // Every page hears these actions, but only the pager's current page acts on them.
        if (reader == null || pager.getCurrentItem() != position) {
            return;
        }
        // With ttsNext 3 (sentence 2 just read), OrientationEvent reads sentence 3,
        // BrightnessEvent sentence 1 and LockStateEvent sentence 2 again; a true BooleanValueEvent
        // reads 3 and a false one reads 0.
        int sentence;
        if (action instanceof Actions.BooleanValueEvent) {
            // play on from where the page is, or (false) from the page's start
            sentence = ((Actions.BooleanValueEvent) action).getValue() ? ttsNext : 0;
        } else if (action instanceof Actions.OrientationEvent) {
            sentence = ttsNext;
        } else if (action instanceof Actions.BrightnessEvent) {
            sentence = Math.max(0, ttsNext - 2);
        } else {
            sentence = Math.max(0, ttsNext - 1);
        }
        List<String> sentences = ttsSentences();
        if (sentence < sentences.size()) {
            ttsNext = sentence + 1;
            // the sentence's words (numbered as the page script numbers them) are marked while it is read
            int first = 0;
            // The words of the earlier sentences are counted to find the first word number. For
            // "Hi there." and "Go now!", sentence 1 runs from word 2 to word 3, that is kbw2 and
            // kbw3.
            for (int i = 0; i < sentence; i++) {
                first += sentences.get(i).split("\\s+").length;
            }
            int last = first + sentences.get(sentence).split("\\s+").length - 1;
            // Marks from the earlier sentence are removed first, so only one sentence is marked at
            // a time.
            runScript(webView, "(function(){var o=document.querySelectorAll('." + TTS_CLASS + "');for(var i=0;i<o.length;i++){o[i].classList.remove('"
                    + TTS_CLASS + "');o[i].style.backgroundColor='';}for(var i=" + first + ";i<=" + last + ";i++){var e=document.getElementById('"
                    + WORD_ID_PREFIX + "'+i);if(e){e.classList.add('" + TTS_CLASS + "');e.style.backgroundColor="
                    + JSONObject.quote(String.valueOf(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getCurrentAScolor())) + ";}}})();");
            reader.playTTSText(sentence, new com.rentalio.commons.datamodel.Sentence(sentences.get(sentence)), null);
        } else if (pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
            ttsNext = 0;
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            reader.playTTSAfterNavigation(true);
        } else {
            ttsNext = 0;
            reader.closeTTSPlay(false);
        }
    }

    /** The pager moved on to this page. */
    public void onPageScrolled() {
        // The chapter is loaded only if no load has ever started (getUrl is null), so a page that
        // is still loading is not restarted.
        if (webView != null && !loaded && webView.getUrl() == null) {
            loadChapter();
        }
        tellPageShown();
    }

    /** The chapter page the reader screen was last told is shown (loaded and current). */
    private static ReflowablePageFragment shownPage;

    /**
     * Once this chapter is loaded and is the pager's current page, the reader screen is told (once) that the page
     * has loaded and finished: it then sets up the page's bookmark, highlights, timers and scroll bar.
     */
    private void tellPageShown() {
        OnPlayerEventsListener reader = reader();
        ReflowablePlayerViewpager pager = ReflowablePlayerFragment.getViewPager();
        // The reader is notified only once per shown page, and only when this page is loaded,
        // belongs to the open book and is the pager's current item.
        if (reader == null || !loaded || !isOfOpenBook() || pager.getCurrentItem() != position || shownPage == this) {
            return;
        }
        java.util.List<pagemodel.PageVO> pages = GlobalDataHolder.getInstance().getPageCollection();
        // The page model is taken from the page collection at this position, or else the holder's
        // current page. If there is none, nothing is sent and shownPage stays unchanged, so a
        // later call can try again.
        com.rentalio.commons.datamodel.IPage page = pages != null && pages.size() > position ? pages.get(position)
                : GlobalDataHolder.getInstance().getCurrentPageVO();
        if (page == null) {
            return;
        }
        // shownPage is set before the callbacks, so a repeat call for this page stops at the
        // shownPage check.
        shownPage = this;
        reader.onPageLoadingCompleted(page);
        // the page has finished: the reader sets up the page scroll bar, the read-aloud state and the chapter title
        reader.onPageFinished(page);
    }

    /** The pager moved back to this page. */
    public void onScrolledBack() {
        // coming back from a later chapter shows this chapter's end
        if (webView != null) {
            // For example, a content height of 2000 at scale 1.5 is 3000 px; with a view 1200 px
            // high the scroll goes to 1800, and a chapter shorter than the view stays at 0.
            webView.scrollTo(0, Math.max(0, Math.round(webView.getContentHeight() * webView.getScale()) - webView.getHeight()));
        }
    }

    /** The chapters' heights are measured: an anchor jump still waiting for the layout is made now. */
    public void onScrollMeasured() {
        // This applies only after a load; until then onPageFinished takes the anchor instead.
        if (loaded && pendingAnchor != null) {
            goToAnchor(pendingAnchor, webView);
            pendingAnchor = null;
        }
    }

    // ------------------------------------------------------------------ highlights

    /**
     * Wraps each word of the chapter in a span numbered in reading order, reports a finished text selection
     * (its text, first and last word number and rectangle) and taps on highlights to {@link PageBridge}.
     */
    static final String PAGE_SCRIPT = "(function(){if(window.kbReady){return;}window.kbReady=true;var n=0;"
            + "var w=document.createTreeWalker(document.body,NodeFilter.SHOW_TEXT,null,false);var t=[];while(w.nextNode()){t.push(w.currentNode);}"
            + "t.forEach(function(node){var parts=node.nodeValue.split(/(\\s+)/);if(parts.length<1){return;}var f=document.createDocumentFragment();"
            + "parts.forEach(function(p){if(p.trim().length==0){f.appendChild(document.createTextNode(p));}else{var s=document.createElement('span');"
            + "s.id='" + WORD_ID_PREFIX + "'+(n++);s.textContent=p;f.appendChild(s);}});node.parentNode.replaceChild(f,node);});"
            + "function num(x){while(x&&!(x.id&&x.id.indexOf('" + WORD_ID_PREFIX + "')==0)){x=x.parentNode;}return x?parseInt(x.id.substring(" + WORD_ID_PREFIX.length() + ")):-1;}"
            + "document.addEventListener('selectionchange',function(){clearTimeout(window.kbSel);window.kbSel=setTimeout(function(){var s=window.getSelection();"
            + "if(!s||s.isCollapsed||s.rangeCount==0){return;}var r=s.getRangeAt(0),b=r.getBoundingClientRect();"
            + "" + JS_BRIDGE + ".onTextSelected(s.toString(),num(r.startContainer),num(r.endContainer),Math.round(b.left),Math.round(b.top),Math.round(b.right),Math.round(b.bottom));},600);});"
            + "document.addEventListener('click',function(e){var h=e.target.getAttribute&&e.target.getAttribute('data-kb-hl');if(h){" + JS_BRIDGE + ".onHighlightTapped(parseInt(h));return;}"
            + "var a=e.target;while(a&&!(a.id&&a.id.indexOf('" + WORD_ID_PREFIX + "')!=0)){a=a.parentNode;}if(a&&a.id){" + JS_BRIDGE + ".onAudioWordTapped(a.id);}});"
            + "})();";

    /** The script that marks the highlight's words with its colour. */
    static String markScript(HighlightVO highlight) {
        // Marks every word from kbw<start> to kbw<end>, both included, with the class, the colour
        // and data-kb-hl set to the local id, which makes a tap on the word report this highlight.
        // Missing word ids are skipped; for example, start 4 and end 6 mark kbw4, kbw5 and kbw6.
        return "(function(){for(var i=" + highlight.getStartWordId() + ";i<=" + highlight.getEndWordId() + ";i++){var e=document.getElementById('"
                + WORD_ID_PREFIX + "'+i);if(e){e.classList.add('" + HIGHLIGHT_CLASS + "');e.style.backgroundColor=" + JSONObject.quote(String.valueOf(highlight.getColor()))
                + ";e.setAttribute('data-kb-hl','" + highlight.getLocalID() + "');}}})();";
    }

    /** The script that takes the highlight's marks off its words. */
    static String unmarkScript(HighlightVO highlight) {
        // Covers the same word range as markScript and removes the class, the inline colour and
        // data-kb-hl from each word.
        return "(function(){for(var i=" + highlight.getStartWordId() + ";i<=" + highlight.getEndWordId() + ";i++){var e=document.getElementById('"
                + WORD_ID_PREFIX + "'+i);if(e){e.classList.remove('" + HIGHLIGHT_CLASS + "');e.style.backgroundColor='';e.removeAttribute('data-kb-hl');}}})();";
    }

    /** The folio id of this chapter page: its position in the spine. */
    public String getFolioID() {
        // Highlights, bookmarks and bus events are matched on this string, for example "3" for the
        // fourth spine item.
        return String.valueOf(position);
    }

    /** What the chapter's script calls (on the web view's thread); each call is handed to the main thread. */
    public class PageBridge {
        /**
         * Called 600 ms after the selection last changed (each change restarts the timer) with the
         * text, the word numbers of the range's start and end containers (-1 outside a word span),
         * and the bounding box rounded to whole pixels.
         */
        @JavascriptInterface
        public void onTextSelected(final String text, final int startWordId, final int endWordId,
                                   final int left, final int top, final int right, final int bottom) {
            post(() -> ReflowablePageFragment.this.onTextSelected(text, startWordId, endWordId, new Rect(left, top, right, bottom)));
        }

        /**
         * Called when the tapped element carries data-kb-hl, the local id written by markScript;
         * the click handling stops there.
         */
        @JavascriptInterface
        public void onHighlightTapped(final long localId) {
            post(() -> ReflowablePageFragment.this.onHighlightTapped(localId));
        }

        /**
         * Called for any other tap, with the nearest element (the target or one of its ancestors)
         * whose id does not start with kbw; word spans are skipped, so the id comes from the
         * chapter's own markup.
         */
        @JavascriptInterface
        public void onAudioWordTapped(final String elementId) {
            post(() -> ReflowablePageFragment.this.onAudioWordTapped(elementId));
        }
    }

    private void post(Runnable runnable) {
        // A call is dropped while webView is null, that is before onCreateView has run.
        if (webView != null) {
            webView.post(runnable);
        }
    }

    /**
     * The user tapped the chapter's element with the given id: in a book with recorded narration (a media overlay)
     * the reader screen plays the narration from that word.
     */
    public void onAudioWordTapped(String elementId) {
        OnPlayerEventsListener reader = reader();
        // The tap is ignored unless the book has a media overlay, the activity is a reader screen
        // and the id is not empty.
        if (reader != null && elementId != null && !elementId.isEmpty() && SDKManager.getInstance().isMediaOverlay()) {
            reader.onAudioSyncTap(elementId);
        }
    }

    private OnPlayerEventsListener reader() {
        // Returns null when the page is detached or the activity is not a reader screen; callers
        // then return.
        return getActivity() instanceof OnPlayerEventsListener ? (OnPlayerEventsListener) getActivity() : null;
    }

    /**
     * The user selected the words startWordId..endWordId of this chapter: a new highlight of them is offered in
     * the reader's highlight popup, whose colour items create it, and the reader screen is told of the selection.
     */
    public void onTextSelected(String text, int startWordId, int endWordId, Rect rect) {
        OnPlayerEventsListener reader = reader();
        // -1 is what the script's num gives for a selection end outside any word span; such
        // selections, blank text and a detached page are ignored.
        if (reader == null || text == null || text.trim().isEmpty() || startWordId < 0 || endWordId < 0) {
            return;
        }
        HighlightVO highlight = new HighlightVO();
        // -1 marks the highlight as new: drawHighlight merges only such highlights, and
        // mergeOverlapping compares unsaved ones by range instead of by id.
        highlight.setLocalID(-1);
        highlight.setMode("N");
        highlight.setFolioID(getFolioID());
        highlight.setChapterID(getFolioID());
        highlight.setChapterName(pageUrl);
        highlight.setHighlightedText(text.trim());
        // The word numbers are ordered so that start <= end, whatever order the script reports
        // them in.
        highlight.setStartWordId(Math.min(startWordId, endWordId));
        highlight.setEndWordId(Math.max(startWordId, endWordId));
        highlight.setNoteData("");
        highlight.setDateTime(Utils.getDateTime());
        // The selection's top-left corner is kept, so a later tap on the highlight opens the popup
        // there.
        highlight.setX(rect.left);
        highlight.setY(rect.top);
        UserVO user = new UserVO();
        user.setUserID(KitabooSDKModel.getInstance().getUserID());
        highlight.setCreatedByUserVO(user);
        reader.onPageTextSelected(rect, text);
        showHighlightPopup(highlight, rect);
    }

    /** The user tapped a highlight of this chapter: the popup offers its actions (colours, note, delete). */
    public void onHighlightTapped(long localId) {
        OnPlayerEventsListener reader = reader();
        HighlightVO highlight = null;
        ArrayList<HighlightVO> stored = SDKManager.getInstance().getAllHighlightVO(getFolioID());
        if (stored != null) {
            // Searches the saved highlights of this folio; if two have the same id, the last one
            // wins.
            for (HighlightVO candidate : stored) {
                if (candidate.getLocalID() == localId) {
                    highlight = candidate;
                }
            }
        }
        if (reader == null || highlight == null) {
            return;
        }
        int x = Math.round(highlight.getX());
        int y = Math.round(highlight.getY());
        // A zero-size rect at the stored top-left corner places the popup.
        showHighlightPopup(highlight, new Rect(x, y, x, y));
        reader.onHighlightTaped(highlight);
    }

    private void showHighlightPopup(HighlightVO highlight, Rect rect) {
        HighlightActionView popup = SDKManager.getInstance().getHighlightView();
        // The popup must come from SDKManager, and the web view must be attached to a window (have
        // a window token) before a popup can be shown over it.
        if (popup == null || webView == null || webView.getWindowToken() == null) {
            return;
        }
        popup.setHighlightObj(highlight);
        // The popup's arguments come in the order left, top, height, width.
        popup.showPopup(webView, rect.left, rect.top, rect.height(), rect.width());
    }

    /** True while this page belongs to the open book's pager (the reader's pages act on the bus only then). */
    private boolean isOfOpenBook() {
        ReflowablePlayerViewpager pager = ReflowablePlayerFragment.getViewPager();
        // The pager is a static of ReflowablePlayerFragment; a page whose activity is not the
        // pager's context ignores bus events and never notifies the reader screen.
        return pager != null && getActivity() != null && pager.getContext() == getActivity();
    }

    private void onReaderAction(Object action) {
        if (!isOfOpenBook()) {
            return;
        }
        if (action instanceof Actions.HighlightColorParams) {
            HighlightVO highlight = ((Actions.HighlightColorParams) action).getHighlight();
            // A colour chosen in the popup is drawn only on the page of the highlight's folio.
            if (highlight != null && getFolioID().equals(highlight.getFolioID())) {
                drawHighlight(highlight);
            }
        } else if (action instanceof Actions.BookmarkViewEvent) {
            Actions.BookmarkViewEvent event = (Actions.BookmarkViewEvent) action;
            // Keeps the bookmark icon the reader made for this folio, for applyBookmark to fall
            // back on.
            if (getFolioID().equals(event.getFolioId()) && event.getBookmarkView() instanceof com.rentalio.customui.bookmark.BookMarkView) {
                pageBookmarkIcon = (com.rentalio.customui.bookmark.BookMarkView) event.getBookmarkView();
            }
        } else if (action instanceof Actions.BookmarkListEvent) {
            applyBookmark(((Actions.BookmarkListEvent) action).getBookmarks());
        } else if (action instanceof Actions.BookmarkListUpdateEvent) {
            applyBookmark(((Actions.BookmarkListUpdateEvent) action).getBookmarkdata());
        } else if (action instanceof Actions.SearchRequest) {
            Actions.SearchRequest request = (Actions.SearchRequest) action;
            com.rentalio.customui.datamodel.SearchItemVO hit = request.getSearchResult();
            // The hit must belong to this chapter (its chapter name equals pageUrl). Its index
            // counts from 0 and becomes the hit shown counted from 1; before the load it waits in
            // pendingSearch together with the text.
            if (hit != null && pageUrl.equals(hit.getChapterName()) && !request.getSearchText().isEmpty()) {
                if (loaded) {
                    showSearchHits(request.getSearchText(), hit.getSearchIndex() + 1);
                } else {
                    pendingSearch = hit.getSearchIndex() + 1;
                    searchText = request.getSearchText();
                }
            }
        } else if (action instanceof Actions.AssetEvent) {
            Actions.AssetEvent asset = (Actions.AssetEvent) action;
            ArrayList<HighlightVO> stored = SDKManager.getInstance().getAllHighlightVO(getFolioID());
            // After a HighlightNote asset event for this folio, all saved highlights of the folio
            // are marked again.
            if (asset.getAssetType() == com.rentalio.commons.renderClient.bus.AssetType.HighlightNote
                    && getFolioID().equals(asset.getFolioId()) && stored != null) {
                for (HighlightVO highlight : stored) {
                    runScript(webView, markScript(highlight));
                }
            }
        } else if (action instanceof Actions.ThemeChangeEvent) {
            // text-to-speech stopped: the sentence mark goes
            runScript(webView, "(function(){var o=document.querySelectorAll('." + TTS_CLASS + "');for(var i=0;i<o.length;i++){o[i].classList.remove('"
                    + TTS_CLASS + "');o[i].style.backgroundColor='';}})();");
        } else if (action instanceof Actions.BooleanValueEvent || action instanceof Actions.OrientationEvent
                || action instanceof Actions.BrightnessEvent || action instanceof Actions.LockStateEvent) {
            // These four events drive text-to-speech on the current page.
            onTtsAction(action);
        } else if (action instanceof Actions.HighlightEvent) {
            HighlightVO highlight = ((Actions.HighlightEvent) action).getHighlight();
            // A removed highlight of this folio loses its marks here, and any open popup closes.
            if (getFolioID().equals(highlight.getFolioID())) {
                runScript(webView, unmarkScript(highlight));
                dismissHighlightPopup();
            }
        }
    }

    /**
     * The reader screen sent the bookmarks of a page (an unsaved one when the page has none): when it is this
     * page, the reader's bookmark icon now stands for its first bookmark, marked when that one is saved.
     */
    private void applyBookmark(List<? extends com.rentalio.customui.datamodel.BookMarkVO> bookmarks) {
        // the reader shows the first icon it was given; until it has placed it, that is this page's latest one
        com.rentalio.customui.bookmark.BookMarkView icon = ReflowablePlayerFragment.getBookMarkView() != null
                ? ReflowablePlayerFragment.getBookMarkView() : pageBookmarkIcon;
        // Only the first bookmark counts, and only when it belongs to this folio.
        if (icon == null || bookmarks == null || bookmarks.isEmpty() || bookmarks.get(0) == null
                || !getFolioID().equals(bookmarks.get(0).getFolioID())) {
            return;
        }
        com.rentalio.customui.datamodel.BookMarkVO bookmark = bookmarks.get(0);
        icon.setData(bookmark);
        // The icon is marked only for a saved bookmark (local id above 0) that is not in mode D;
        // an unsaved one with local id 0 shows unmarked.
        icon.setBookmarkavailable(bookmark.getLocalID() > 0 && !"D".equals(bookmark.getMode()));
    }

    private static void dismissHighlightPopup() {
        HighlightActionView popup = SDKManager.getInstance().getHighlightView();
        // The shared popup is closed only while it is showing.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Draws a highlight the user gave a colour, after merging it with the highlights of this chapter it overlaps
     * ({@link #mergeOverlapping}); the absorbed ones are taken off the page and out of the reader database, and
     * the reader screen is told the highlight is drawn (it saves it).
     */
    void drawHighlight(HighlightVO highlight) {
        // Only a new highlight (local id -1) is merged; a recoloured saved one is simply marked
        // again.
        if (highlight.getLocalID() == -1) {
            long userId = KitabooSDKModel.getInstance().getUserID();
            // mergeOverlapping widens highlight in place before it is marked below.
            for (HighlightVO absorbed : mergeOverlapping(highlight, SDKManager.getInstance().getAllHighlightVO(getFolioID()))) {
                runScript(webView, unmarkScript(absorbed));
                if (absorbed.getUGCID() > 0) {
                    // the server knows it: kept as deleted until the deletion is sent
                    absorbed.setMode("D");
                    absorbed.setSyncStatus(false);
                    absorbed.setDateTime(Utils.getDateTime());
                    DatabaseManager.getInstance(requireContext()).updateHighlight(absorbed, userId);
                } else {
                    // Otherwise the absorbed highlight's row is deleted outright.
                    DatabaseManager.getInstance(requireContext()).deleteUGCData(absorbed);
                }
            }
        }
        // The new highlight is marked after the absorbed ones are unmarked, so shared words end up
        // in its colour.
        runScript(webView, markScript(highlight));
        dismissHighlightPopup();
        OnPlayerEventsListener reader = reader();
        if (reader != null) {
            reader.onHighlightDrawComplete(highlight);
        }
    }

    /**
     * The merge rule of highlights: a new highlight that shares words with highlights of its page absorbs them.
     * It then spans from the first to the last word of all of them, with their words as its text, and keeps
     * its own colour and note. Highlights that only touch it (no shared word) stay apart. Returns the absorbed
     * highlights (the caller removes them); the new highlight is changed in place.
     */
    public static List<HighlightVO> mergeOverlapping(HighlightVO highlight, List<HighlightVO> pageHighlights) {
        List<HighlightVO> absorbed = new ArrayList<>();
        // A null list absorbs nothing and leaves the highlight unchanged.
        if (pageHighlights == null) {
            return absorbed;
        }
        TreeMap<Integer, String> words = new TreeMap<>();
        // The new highlight's own words are put first; an absorbed highlight's word at the same
        // number replaces it.
        boolean wordsKnown = putWords(words, highlight);
        int start = highlight.getStartWordId();
        int end = highlight.getEndWordId();
        for (HighlightVO other : pageHighlights) {
            // && binds before ||, so this skips the same object, or an entry with the same local
            // id when the new highlight is saved; unsaved highlights all have -1 and are compared
            // by range.
            if (other == highlight || other.getLocalID() == highlight.getLocalID() && highlight.getLocalID() != -1) {
                continue;
            }
            // Overlap is inclusive and checked against the new highlight's original range, which
            // the loop never changes: new 5..8 absorbs 8..10 (shared word 8) but not 9..11, which
            // only touches it.
            if (other.getStartWordId() <= highlight.getEndWordId() && other.getEndWordId() >= highlight.getStartWordId()) {
                absorbed.add(other);
                start = Math.min(start, other.getStartWordId());
                end = Math.max(end, other.getEndWordId());
                // &= keeps the flag false once any piece's text does not fit its range.
                wordsKnown &= putWords(words, other);
            }
        }
        if (!absorbed.isEmpty()) {
            highlight.setStartWordId(start);
            highlight.setEndWordId(end);
            // The text is rebuilt only if every piece fitted and the words cover start..end
            // without a gap: "a b c d" at 5..8 and "d e f" at 8..10 give "a b c d e f". Otherwise
            // the highlight keeps its own text.
            if (wordsKnown && words.size() == end - start + 1) {
                highlight.setHighlightedText(String.join(" ", words.values()));
            }
        }
        return absorbed;
    }

    /** Puts the highlight's words under their word numbers; false when its text does not have one word per number. */
    private static boolean putWords(TreeMap<Integer, String> words, HighlightVO highlight) {
        String text = highlight.getHighlightedText() == null ? "" : highlight.getHighlightedText().trim();
        String[] parts = text.isEmpty() ? new String[0] : text.split("\\s+");
        // For example, "a b" at 3..4 puts 3→a and 4→b, while an empty text with start 3 and end 3
        // does not fit; a false result puts nothing.
        if (parts.length != highlight.getEndWordId() - highlight.getStartWordId() + 1) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            words.put(highlight.getStartWordId() + i, parts[i]);
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // Forgetting shownPage lets this page's next view report itself again.
        if (shownPage == this) {
            shownPage = null;
        }
        // clear disposes the subscription but leaves readerActions usable for the next
        // onCreateView.
        readerActions.clear();
        super.onDestroyView();
    }

    public void onPlayerResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPlayerDestroy() {
        if (webView != null) {
            // stopLoading halts any load in progress and onPause then pauses the web view; the web
            // view itself is not destroyed here.
            webView.stopLoading();
            webView.onPause();
        }
    }
}
