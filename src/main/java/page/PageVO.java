/*
 * Mutable record of one fixed-layout page implementing IPage: plain getters and setters over ids,
 * chapter data and open time, plus markup and bookmark lists that the getters hand out directly,
 * so callers change them in place.
 */
package page;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BookMarkVO;

import java.util.ArrayList;

/** One page of a fixed-layout EPUB: its file (href), folio and page ids, and when it was opened. */
public class PageVO implements IPage {
    /**
     * Public and read directly; also the value getChapterName falls back to when no chapter name
     * was set.
     */
    public String href;
    private String folioID;
    private int pageID;
    private String openTimeStamp;
    private String chapterName;
    private String chaptertittle;
    private int chapterID;
    private int pageIndex;
    /**
     * Both lists start empty, but their setters accept any list, null included, and replace the
     * list callers held before.
     */
    private ArrayList<LinkVO> markupsList = new ArrayList<>();
    private ArrayList<BookMarkVO> bookmarks = new ArrayList<>();

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    /** The page's chapter file (spine href). */
    public String getChapterName() {
        // Falls back to href only when chapterName is null; an empty chapter name is returned as
        // is. Example: href "p1.xhtml" with no name set gives "p1.xhtml".
        return chapterName != null ? chapterName : href;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getOpenTimeStamp() {
        return openTimeStamp;
    }

    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    public String getChaptertittle() {
        return chaptertittle;
    }

    /**
     * Writes the field that getChaptertittle reads; the setter and getter are spelled differently.
     */
    public void setChapterTitle(String chaptertittle) {
        this.chaptertittle = chaptertittle;
    }

    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** The markups (links) of the page. */
    public ArrayList<LinkVO> getMarkupsList() {
        return markupsList;
    }

    public void setMarkupsList(ArrayList<LinkVO> markupsList) {
        this.markupsList = markupsList;
    }

    public ArrayList<BookMarkVO> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(ArrayList<BookMarkVO> bookmarks) {
        this.bookmarks = bookmarks;
    }
}
