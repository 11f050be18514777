/*
 * Holds one process-wide reader state, reached through getInstance, which other classes read and
 * write directly. Lists and values are handed out by reference, so a caller that changes a
 * returned list changes the shared state. Book-ready listeners are stored until setReady(true),
 * which calls each of them. Page-load listeners are only stored here and read back through
 * getPageLoadListeners.
 */
package session;

import java.util.ArrayList;
import java.util.List;

import listener.BookReadyListener;
import listener.PageLoadListener;
import model.Spread;
import page.PageVO;

/**
 * State of the open fixed-layout EPUB shared by its pager, pages and fragment: spreads, current
 * spread, zoom scale, search state and the listeners waiting for the book.
 */
public class ReaderSession {
    /**
     * Created by the first getInstance call; nothing in this class resets it.
     */
    private static ReaderSession instance;
    private final List<BookReadyListener> readyListeners = new ArrayList<>();
    private final List<PageLoadListener> pageLoadListeners = new ArrayList<>();
    private ArrayList<Spread> spreads = new ArrayList<>();
    private ArrayList<PageVO> pageVOs = new ArrayList<>();
    private Spread currentSpread;
    private float scale = 1f;
    private boolean ready;
    private boolean mobileMode;
    private boolean searchActive;
    /**
     * Both search strings start non-null, so callers can use string methods on them before any
     * search.
     */
    private String searchQuery = "";
    private String searchFolioId = "";

    /**
     * Synchronized so that two threads making the first call at the same time still get one
     * instance.
     */
    public static synchronized ReaderSession getInstance() {
        if (instance == null) {
            instance = new ReaderSession();
        }
        return instance;
    }

    public void addReadyListener(BookReadyListener listener) {
        // Registering the same listener twice keeps one entry, so it is called once for each
        // setReady(true).
        if (!readyListeners.contains(listener)) {
            readyListeners.add(listener);
        }
    }

    public void addPageLoadListener(PageLoadListener listener) {
        if (!pageLoadListeners.contains(listener)) {
            pageLoadListeners.add(listener);
        }
    }

    public List<PageLoadListener> getPageLoadListeners() {
        // Returns the live list, not a copy.
        return pageLoadListeners;
    }

    public boolean isReady() {
        return ready;
    }

    /** Marks the book ready and tells the waiting listeners. */
    public void setReady(boolean ready) {
        this.ready = ready;
        if (ready) {
            // Iterates over a copy, so a listener that registers another listener inside
            // onReaderReady does not cause a ConcurrentModificationException. A listener added
            // that way is not called in this round. setReady(false) calls nobody.
            for (BookReadyListener l : new ArrayList<>(readyListeners)) {
                l.onReaderReady();
            }
        }
    }

    public ArrayList<Spread> getSpreads() {
        return spreads;
    }

    public void setSpreads(ArrayList<Spread> spreads) {
        // Replaces the reference; the old list is not cleared.
        this.spreads = spreads;
    }

    public ArrayList<PageVO> getPageVOs() {
        return pageVOs;
    }

    public void setPageVOs(ArrayList<PageVO> pageVOs) {
        this.pageVOs = pageVOs;
    }

    public Spread getCurrentSpread() {
        return currentSpread;
    }

    public void setCurrentSpread(Spread currentSpread) {
        this.currentSpread = currentSpread;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isMobileMode() {
        return mobileMode;
    }

    public void setMobileMode(boolean mobileMode) {
        this.mobileMode = mobileMode;
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public String getSearchFolioId() {
        return searchFolioId;
    }

    public void setSearchFolioId(String searchFolioId) {
        this.searchFolioId = searchFolioId;
    }
}
