/*
 * Holds one search result: the chapter and table-of-contents names, EPUB chapter id and title,
 * page number and display number as text, the text around the hit, and two int positions. The
 * object is filled either through the nine-argument constructor or field by field through the
 * setters; it does no work of its own.
 */
package com.rentalio.customui.datamodel;

/** One search hit: its page, chapter and the text around it. */
public class SearchItemVO {
    private String chapterName;
    private String tocTitle;
    private String chapterIdEpub;
    private String chapterTitleEpub;
    /**
     * Both ints default to 0 when the no-argument constructor is used, so 0 can't tell "first hit"
     * from "never set".
     */
    private int searchIndex;
    private int pagePosition;
    /**
     * The page number and display number are kept as strings, so callers compare or parse them as
     * text, not as numbers.
     */
    private String _pageNumber;
    private String _displayNumber;
    private String _pageTextData;

    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getTocTitle() { return tocTitle; }
    public void setTocTitle(String tocTitle) { this.tocTitle = tocTitle; }
    public String getChapterIdEpub() { return chapterIdEpub; }
    public void setChapterIdEpub(String chapterIdEpub) { this.chapterIdEpub = chapterIdEpub; }
    public String getChapterTitleEpub() { return chapterTitleEpub; }
    public void setChapterTitleEpub(String chapterTitleEpub) { this.chapterTitleEpub = chapterTitleEpub; }
    public int getSearchIndex() { return searchIndex; }
    public void setSearchIndex(int searchIndex) { this.searchIndex = searchIndex; }
    public int getPagePosition() { return pagePosition; }
    public void setPagePosition(int pagePosition) { this.pagePosition = pagePosition; }
    public String get_pageNumber() { return _pageNumber; }
    public void set_pageNumber(String _pageNumber) { this._pageNumber = _pageNumber; }
    public String get_displayNumber() { return _displayNumber; }
    public void set_displayNumber(String _displayNumber) { this._displayNumber = _displayNumber; }
    public String get_pageTextData() { return _pageTextData; }
    public void set_pageTextData(String _pageTextData) { this._pageTextData = _pageTextData; }


    /**
     * Leaves every string null and both ints 0; callers then fill the object through the setters.
     */
    public SearchItemVO() {
    }

    /** A hit of the server search: page, text, chapter and page names, index and position. */
    public SearchItemVO(String pageNumber, String pageTextData, String chapterName, String displayNumber,
                        String chapterTitleEpub, String tocTitle, String chapterIdEpub, int searchIndex, int pagePosition) {
        // The seven string arguments are adjacent and of the same type, so a caller that swaps two
        // of them, such as chapterName and displayNumber, still compiles and stores wrong data;
        // the argument order differs from the field order.
        this._pageNumber = pageNumber;
        this._pageTextData = pageTextData;
        this.chapterName = chapterName;
        this._displayNumber = displayNumber;
        this.chapterTitleEpub = chapterTitleEpub;
        this.tocTitle = tocTitle;
        this.chapterIdEpub = chapterIdEpub;
        this.searchIndex = searchIndex;
        this.pagePosition = pagePosition;
    }
}
