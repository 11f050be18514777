/*
 * Keeps one shared instance, made lazily by getInstance and dropped by destroy, so the reader
 * classes all read and write the same fields without passing them around. Setters store the given
 * reference as is, with no copy or check. A fresh holder starts with an empty BookVO, empty lists,
 * empty strings, zeros, false and nulls. After destroy the next getInstance builds such a fresh
 * holder, while any caller still holding the old reference keeps seeing the old state.
 */
package com.rentalio.epubreader.Utility;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.datamodel.BookVO;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the open EPUB shared by the readers, pages and player: the book, user, pages and current
 * page, screen and page-container size, the pending jumps (TOC anchor, highlight, bookmark) and the
 * decrypted temporary files to delete on close.
 */
public class GlobalDataHolder {
    /**
     * The single shared holder: null before first use and again after destroy.
     */
    private static GlobalDataHolder instance;

    /**
     * Starts as an empty BookVO, so getBookVO on a fresh holder returns null only if null has been
     * set.
     */
    private BookVO bookVO = new BookVO();
    private UserVO userVO;
    private ArrayList<pagemodel.PageVO> pageCollection = new ArrayList<>();
    private pagemodel.PageVO currentPageVO;
    private page.PageVO currentPageVOFixedEpub;
    /**
     * Zero until set, so a fresh holder points at the first page.
     */
    private int currentPagePosition;
    private int screenOrientation;
    private boolean orientationChanged;
    private int pagesContainerWidth;
    private int pagesContainerHeight;
    private boolean ePubFixedLayout;
    /**
     * Null until set; the holder itself never fills it.
     */
    private String openTimeStamp;
    /**
     * Starts empty rather than null, unlike the jump anchors below, which stay null until set.
     */
    private String newEPubFixedBaseUrl = "";
    private String searchText = "";
    private String jumpToTOCAnchor;
    private String highlightJumpAnchor;
    private String highlightJumpPageIndex;
    private BookMarkVO bookmarkToNavigate;
    private ArrayList<TableOfContentVO> tableOfContents = new ArrayList<>();
    /**
     * Final with no setter: callers add paths to the list that getmPathEncrypts returns, and it is
     * replaced only when destroy leads to a new holder.
     */
    private final List<String> mPathEncrypts = new ArrayList<>();

    /**
     * Static synchronized on GlobalDataHolder.class, so two threads asking at the same time still
     * get a single holder.
     */
    public static synchronized GlobalDataHolder getInstance() {
        if (instance == null) {
            instance = new GlobalDataHolder();
        }
        return instance;
    }

    /** Forgets the open book (a new holder is made on next use). */
    public void destroy() {
        // Takes the same class lock as getInstance, so a reset cannot interleave with a creation;
        // only the static reference is cleared, and this object's fields stay as they were.
        synchronized (GlobalDataHolder.class) {
            instance = null;
        }
    }

    public BookVO getBookVO() {
        return bookVO;
    }

    public void setBookVO(BookVO bookVO) {
        this.bookVO = bookVO;
    }

    public UserVO getUserVO() {
        return userVO;
    }

    public void setUserVO(UserVO userVO) {
        this.userVO = userVO;
    }

    public ArrayList<pagemodel.PageVO> getPageCollection() {
        return pageCollection;
    }

    public void setPageCollection(ArrayList<pagemodel.PageVO> pageCollection) {
        // Keeps the caller's list itself, so later changes to that list show here; setting null
        // replaces the empty default, and getPageCollection then returns null.
        this.pageCollection = pageCollection;
    }

    /** The current page of the reflowable reader. */
    public pagemodel.PageVO getCurrentPageVO() {
        return currentPageVO;
    }

    public void setCurrentPageVO(pagemodel.PageVO currentPageVO) {
        this.currentPageVO = currentPageVO;
    }

    /** The current page of the fixed-layout reader. */
    public page.PageVO getCurrentPageVOFixedEpub() {
        return currentPageVOFixedEpub;
    }

    public void setCurrentPageVOFixedEpub(page.PageVO currentPageVOFixedEpub) {
        this.currentPageVOFixedEpub = currentPageVOFixedEpub;
    }

    public int getCurrentPagePosition() {
        return currentPagePosition;
    }

    public void setCurrentPagePosition(int currentPagePosition) {
        this.currentPagePosition = currentPagePosition;
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public int getScreenOrientation() {
        // Zero until set, which matches Configuration.ORIENTATION_UNDEFINED rather than either
        // orientation.
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public boolean isOrientationChanged() {
        return orientationChanged;
    }

    public void setOrientationChanged(boolean orientationChanged) {
        this.orientationChanged = orientationChanged;
    }

    public int getPagesContainerWidth() {
        // Zero until set, so code that divides by the container width or height needs the size set
        // first.
        return pagesContainerWidth;
    }

    public void setPagesContainerWidth(int pagesContainerWidth) {
        this.pagesContainerWidth = pagesContainerWidth;
    }

    public int getPagesContainerHeight() {
        return pagesContainerHeight;
    }

    public void setPagesContainerHeight(int pagesContainerHeight) {
        this.pagesContainerHeight = pagesContainerHeight;
    }

    public boolean isEPubFixedLayout() {
        return ePubFixedLayout;
    }

    public void setEPubFixedLayout(boolean ePubFixedLayout) {
        this.ePubFixedLayout = ePubFixedLayout;
    }

    /** The package folder of the open fixed-layout EPUB (set when the book is loaded). */
    public String getNewEPubFixedBaseUrl() {
        return newEPubFixedBaseUrl;
    }

    public void setNewEPubFixedBaseUrl(String newEPubFixedBaseUrl) {
        this.newEPubFixedBaseUrl = newEPubFixedBaseUrl;
    }

    public String getOpenTimeStamp() {
        return openTimeStamp;
    }

    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getJumpToTOCAnchor() {
        return jumpToTOCAnchor;
    }

    public void setJumpToTOCAnchor(String jumpToTOCAnchor) {
        this.jumpToTOCAnchor = jumpToTOCAnchor;
    }

    public String getHighlightJumpAnchor() {
        return highlightJumpAnchor;
    }

    public void setHighlightJumpAnchor(String highlightJumpAnchor) {
        this.highlightJumpAnchor = highlightJumpAnchor;
    }

    /** The chapter file of the highlight to jump to. */
    public String getHighlightJumpPageIndex() {
        return highlightJumpPageIndex;
    }

    public void setHighlightJumpPageIndex(String highlightJumpPageIndex) {
        this.highlightJumpPageIndex = highlightJumpPageIndex;
    }

    public BookMarkVO getBookmarkToNavigate() {
        return bookmarkToNavigate;
    }

    public void setBookmarkToNavigate(BookMarkVO bookmarkToNavigate) {
        this.bookmarkToNavigate = bookmarkToNavigate;
    }

    public ArrayList<TableOfContentVO> getTableOfContents() {
        // Returns the stored list itself, not a copy, so changes made through it change the shared
        // table of contents.
        return tableOfContents;
    }

    public void setTableOfContents(ArrayList<TableOfContentVO> tableOfContents) {
        this.tableOfContents = tableOfContents;
    }

    /** Decrypted temporary files made for the open book. */
    public List<String> getmPathEncrypts() {
        // Returns the live list; adding to it is the only way paths are recorded.
        return mPathEncrypts;
    }
}
