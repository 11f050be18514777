/*
 * Turns an unpacked fixed-layout EPUB into reader data held in one shared loader. loadBook reads
 * the package off the main thread and reports to the BookReadyListener on the main thread.
 * createPageInfo, buildSpine, buildSpreads and buildPageVOs then turn the spine into pages and
 * two-page spreads. loadMarkup fills the per-folio markup map that createPageInfo attaches to
 * pages, so it must run first; chapter titles come from the SDKManager title map that TocBuilder
 * records into. loadSearchData uses the context that loadBook stores. clear drops the listener and
 * book, so a load still in flight then reports nothing.
 */
package loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import app.highlight.EpubBookLoader;
import common.ThreadPools;
import logging.AppLogger;

import bookopen.Spine;
import listener.BookReadyListener;
import model.PageInfo;
import model.Spread;
import page.PageVO;
import reader.view.BookReaderFragment;

/**
 * Loads a book from its unpacked folder: for fixed-layout EPUBs it builds the pages, spine and spreads
 * and loads search data, markups and the TOC XML; for fixed (Kitaboo) books the shared instance tells
 * the reader when the book is loaded.
 */
public class BookLoader {
    /**
     * Created lazily by getInstance and kept for the whole process.
     */
    private static BookLoader shared;
    /**
     * Read on the main thread when a load finishes. If it is null at that moment, the result is
     * thrown away.
     */
    private BookReadyListener listener;
    private BookReaderFragment reader;
    private BookVO bookVO;
    /**
     * Replaced on each createPageInfo call. buildPageVOs searches the latest one.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Application context taken in loadBook and kept. Using it avoids holding on to the Activity,
     * and loadSearchData relies on it being set.
     */
    private Context context;
    /**
     * Markups keyed by folio ID, filled by loadMarkup. createPageInfo looks pages up by their
     * position string, so a markup with folioID "3" lands on the spine item at index 3.
     */
    private final HashMap<String, ArrayList<LinkVO>> markups = new HashMap<>();

    /** The loader shared by the fixed (Kitaboo) book reader. */
    public static synchronized BookLoader getInstance() {
        // The synchronized method ensures that two threads asking at once still share one
        // instance.
        if (shared == null) {
            shared = new BookLoader();
        }
        return shared;
    }

    /** Registers the Kitaboo reader that is told about the loaded book. */
    public void setReader(BookReaderFragment reader) {
        this.reader = reader;
    }

    public void setListener(BookReadyListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the book's OPF package (container.xml, manifest, spine) on a background thread, then on
     * the main thread records the package folder as the fixed EPUB base URL and tells the listener:
     * onReaderReady (the pager is set up) and onBookDataReady, or onLoadFailed.
     */
    public void loadBook(final Activity activity, final String path) {
        // Stored before the work starts because the background task builds EpubBookLoader with it.
        this.context = activity.getApplicationContext();
        // Posts the results back to the main thread, where the listener and GlobalDataHolder are
        // updated.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from building or loading the BookVO is caught below and
                    // reported as onLoadFailed. The posted runnables run later on the main thread,
                    // outside this try.
                    final BookVO book = new EpubBookLoader(context, BOOK_TYPE.EPUB, path).loadBookVO();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the listener once into a local so both callbacks go to the
                            // same target, even if the field changes in between.
                            BookReadyListener target = listener;
                            if (target == null) {
                                return;
                            }
                            // Only set when a listener is still present, so a load that finishes
                            // after clear leaves bookVO null.
                            bookVO = book;
                            GlobalDataHolder.getInstance().setNewEPubFixedBaseUrl(book.getBookFilePath());
                            // Takes the first manifest item in manifest order that is an NCX file
                            // or whose properties contain "nav" as a substring. The break keeps
                            // later matches from overriding it.
                            for (BookVO.Manifest m : book.getManifestList()) {
                                if ("application/x-dtbncx+xml".equals(m.mediaType) || m.properties != null && m.properties.contains("nav")) {
                                    SDKManager.getInstance().setTocPath(m.href);
                                    break;
                                }
                            }
                            // Fires onReaderReady before onBookDataReady, so listeners can rely on
                            // that order.
                            target.onReaderReady();
                            target.onBookDataReady(book);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field directly at delivery time, so no failure is reported
                            // after clear.
                            if (listener != null) {
                                listener.onLoadFailed(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * One page per spine item, in reading order: folio id = position ("0", "1", ...), page id =
     * position + 1, chapter = the spine href (titled from the table of contents where it names the
     * file), with the page's markups from js/markup.js.
     */
    public PageInfo createPageInfo(BookVO bookVO) {
        // Records the book so that buildSpine afterwards uses the same spine. buildSpine needs
        // this or loadBook to have run first.
        this.bookVO = bookVO;
        pageInfo = new PageInfo();
        ArrayList<String> spine = bookVO.getSpineList();
        for (int i = 0; i < spine.size(); i++) {
            PageVO page = new PageVO();
            page.href = spine.get(i);
            // Folio IDs are zero-based position strings, which is the key format the markup map
            // uses.
            page.setFolioID("" + i);
            // Example: spine ["a.xhtml","b.xhtml"] gives page IDs 1 and 2, folio IDs "0" and "1",
            // and chapter names equal to the hrefs.
            page.setPageID(i + 1);
            page.setChapterID(i);
            page.setPageIndex(i);
            page.setChapterName(spine.get(i));
            // The title is looked up by the exact spine href. With no entry (the TOC not built
            // yet, or no matching base URL), the title is "".
            Object title = SDKManager.getInstance().getTocChapterTitleMap().get(spine.get(i));
            page.setChapterTitle(title != null ? title.toString() : "");
            ArrayList<LinkVO> links = markups.get("" + i);
            // Pages with no markups keep whatever markup list PageVO starts with.
            if (links != null) {
                page.setMarkupsList(links);
            }
            pageInfo.getPages().add(page);
        }
        return pageInfo;
    }

    /** The reading order (spine hrefs) of the book given to createPageInfo. */
    public Spine buildSpine() {
        // Throws if neither createPageInfo nor a finished loadBook has set bookVO.
        return new Spine(bookVO.getSpineList());
    }

    /** Two facing pages per spread: pages 2n and 2n+1; the last spread of an odd count has no right page. */
    public ArrayList<Spread> buildSpreads(Spine spine) {
        // The spreads follow the spine's order, not pageInfo's, and hrefs without a page are
        // skipped first.
        ArrayList<PageVO> pages = buildPageVOs(spine);
        ArrayList<Spread> spreads = new ArrayList<>();
        // Example: 5 pages give (0,1), (2,3), (4,null). No pages give no spreads.
        for (int i = 0; i < pages.size(); i += 2) {
            // The right page is null only for the last spread of an odd count.
            spreads.add(new Spread(pages.get(i), i + 1 < pages.size() ? pages.get(i + 1) : null));
        }
        return spreads;
    }

    /** The pages of createPageInfo in the spine's order. */
    public ArrayList<PageVO> buildPageVOs(Spine spine) {
        ArrayList<PageVO> pages = new ArrayList<>();
        for (String href : spine.getItems()) {
            // Each pass is a linear scan, so the whole build grows with spine size times page
            // count.
            for (PageVO page : pageInfo.getPages()) {
                // The contains check lets a repeated spine href take the next page with that href,
                // instead of adding the first one twice.
                if (href.equals(page.href) && !pages.contains(page)) {
                    pages.add(page);
                    break;
                }
            }
        }
        return pages;
    }

    /**
     * Stores the book's search.json entries (toctitle, pagename, textData) for search, once per
     * book: nothing is added when the book's entries are already stored or the file is absent.
     */
    public void loadSearchData(String path) {
        File file = new File(path);
        // The book ID comes from GlobalDataHolder's current book, not from this loader's bookVO.
        long bookId = GlobalDataHolder.getInstance().getBookVO().getBookID();
        DatabaseManager db = DatabaseManager.getInstance(context);
        // Any stored search entry for this book counts as already loaded, which makes repeated
        // calls add nothing.
        if (!file.exists() || !db.getAllSearchList(bookId).isEmpty()) {
            return;
        }
        try {
            JSONArray entries = new JSONArray(read(file));
            for (int i = 0; i < entries.length(); i++) {
                // getJSONObject throws on a non-object element, which ends the loop through the
                // catch below.
                JSONObject entry = entries.getJSONObject(i);
                SearchItemVO item = new SearchItemVO();
                // optString returns "" for missing keys, so incomplete entries are still stored
                // with empty fields.
                item.setTocTitle(entry.optString("toctitle"));
                item.setChapterName(entry.optString("pagename"));
                item.set_pageTextData(entry.optString("textData"));
                db.insertEncryptedSearch(bookId, item);
            }
        } catch (Exception e) {
            AppLogger.getInstance().log("BookLoader", "search.json not read: " + e);
        }
    }

    /**
     * Reads js/markup.js, the script that draws the markups (links) of the pages, which every page
     * web view runs once loaded. Its JSON array of markups ({folioID, linkID, type, url, iconUrl,
     * tooltip}, assigned to a variable or bare) is also kept per folio for the pages' markup lists.
     */
    public void loadMarkup(String path) {
        // Cleared first so markups from a previous book never reach the new book's pages.
        markups.clear();
        File file = new File(path);
        if (!file.exists()) {
            // An empty script is set for a missing file so the page web views do not keep the
            // previous book's script.
            FixedEpubWebView.setMarkupScript("");
            return;
        }
        try {
            String script = read(file);
            // The whole file is handed to the web views before parsing, so they still run it when
            // the JSON below cannot be read.
            FixedEpubWebView.setMarkupScript(script);
            // Cuts from the first '[' to the last ']'. Example: "var m = [{...},{...}];" gives
            // "[{...},{...}]", which accepts both a bare array and an assigned one.
            int start = script.indexOf('[');
            int end = script.lastIndexOf(']');
            if (start < 0 || end < start) {
                return;
            }
            JSONArray entries = new JSONArray(script.substring(start, end + 1));
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                // Non-object array elements are skipped instead of failing the whole list.
                if (entry == null) {
                    continue;
                }
                LinkVO link = new LinkVO();
                link.setFolioID(entry.optString("folioID"));
                // optLong gives 0 when linkID is absent or not numeric.
                link.setLinkID(entry.optLong("linkID"));
                link.setType(entry.optString("type"));
                link.setUrl(entry.optString("url"));
                link.setIconUrl(entry.optString("iconUrl"));
                link.setTooltip(entry.optString("tooltip"));
                // Groups links by their folioID string. Links with no folioID share the "" key,
                // which no page uses.
                ArrayList<LinkVO> links = markups.get(link.getFolioID());
                if (links == null) {
                    links = new ArrayList<>();
                    markups.put(link.getFolioID(), links);
                }
                links.add(link);
            }
        } catch (Exception e) {
            AppLogger.getInstance().log("BookLoader", "markup.js not read: " + e);
        }
    }

    /**
     * The book's table of resources (toc.xml): one entry per element with a title attribute, with
     * its page reference (pageid or folio attribute); empty when the file is absent.
     */
    public ArrayList<UserChapterVO> loadTocXml(String path) {
        ArrayList<UserChapterVO> chapters = new ArrayList<>();
        File file = new File(path);
        if (!file.exists()) {
            return chapters;
        }
        try {
            // "*" matches every element in document order, the root included, so titled elements
            // at any depth become flat entries.
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("*");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                if (element.hasAttribute("title")) {
                    UserChapterVO chapter = new UserChapterVO();
                    chapter.setTitle(element.getAttribute("title"));
                    // Prefers pageid. When neither attribute is present, DOM getAttribute yields
                    // "", so the page reference is empty.
                    chapter.setPageRef(element.hasAttribute("pageid") ? element.getAttribute("pageid") : element.getAttribute("folio"));
                    chapters.add(chapter);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log("BookLoader", "toc.xml not read: " + e);
        }
        return chapters;
    }

    private static String read(File file) throws java.io.IOException {
        // Reads the whole file into memory and decodes it as UTF-8.
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Keeps pageInfo, markups and context. Clearing the listener makes any still-running loadBook
     * report nothing.
     */
    public void clear() {
        listener = null;
        bookVO = null;
    }
}
