/*
 * Mutable record of one reflowable chapter page implementing IPage: getters and setters over ids,
 * name, title, open time and index, plus bookmark and markup lists handed out directly, so callers
 * change them in place.
 */
package pagemodel;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BookMarkVO;

import java.util.ArrayList;

/**
 * One chapter page of a reflowable EPUB: ids, chapter name (spine href) and title, open time, index
 * and bookmarks.
 */
public class PageVO implements IPage {
    private int chapterID;
    private String chapterName;
    private String chaptertittle;
    private int pageID;
    private String folioID;
    private String openTimeStamp;
    /**
     * Defaults to 0, as do the other int ids, until a setter is called.
     */
    private int pageIndex;
    /**
     * Both lists start empty; their setters replace them with whatever list is passed, null
     * included.
     */
    private ArrayList<BookMarkVO> bookmarks = new ArrayList<>();
    private ArrayList<LinkVO> markupsList = new ArrayList<>();

    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }

    /**
     * Returns chapterName exactly as set, null until setChapterName is called; unlike the
     * fixed-layout PageVO there is no href to fall back on.
     */
    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChaptertittle() {
        return chaptertittle;
    }

    /**
     * Writes the field getChaptertittle reads; the setter and getter are spelled differently.
     */
    public void setChapterTitle(String chaptertittle) {
        this.chaptertittle = chaptertittle;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public String getOpenTimeStamp() {
        return openTimeStamp;
    }

    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public ArrayList<BookMarkVO> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(ArrayList<BookMarkVO> bookmarks) {
        this.bookmarks = bookmarks;
    }

    /** The markups (links) of the page. */
    public ArrayList<LinkVO> getMarkupsList() {
        return markupsList;
    }

    public void setMarkupsList(ArrayList<LinkVO> markupsList) {
        this.markupsList = markupsList;
    }
}
