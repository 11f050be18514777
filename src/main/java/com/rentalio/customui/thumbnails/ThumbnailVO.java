/*
 * Plain serializable holder for one thumbnail row. The three constructor fields identify a page
 * and its image, while the chapter name, book path and page list are filled by setters only when
 * needed; under the no-argument constructor every field starts null or zero.
 */
package com.rentalio.customui.thumbnails;

import com.rentalio.commons.datamodel.IPage;

import java.io.Serializable;
import java.util.ArrayList;

/** One page thumbnail: the page's folio id, page id, chapter, image path, and for a chapter entry its pages. */
public class ThumbnailVO implements Serializable {
    private String folioID;
    private int pageID;
    private String thumbnailPath;
    private String chapterName;
    private String bookpath;
    /**
     * Stays null unless setPageColl is called; the list is stored as given, not copied, so later
     * changes by the caller show through, and its IPage elements must themselves be serializable
     * for this object to serialize.
     */
    private ArrayList<IPage> pageColl;

    public ThumbnailVO() {
    }

    /**
     * Leaves chapter name, book path and page list null; set them separately when the thumbnail
     * belongs to a chapter.
     */
    public ThumbnailVO(String folioID, int pageID, String thumbnailPath) {
        this.folioID = folioID;
        this.pageID = pageID;
        this.thumbnailPath = thumbnailPath;
    }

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

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /** The book folder the thumbnail path is relative to. */
    public String getBookpath() {
        return bookpath;
    }

    public void setBookpath(String bookpath) {
        this.bookpath = bookpath;
    }

    public ArrayList<IPage> getPageColl() {
        return pageColl;
    }

    public void setPageColl(ArrayList<IPage> pageColl) {
        this.pageColl = pageColl;
    }
}
