/*
 * Holds a chapter entry's title and page reference as two strings; both start null and the setters
 * store whatever they get, null or empty included.
 */
package com.rentalio.commons.datamodel;

/** UserChapterVO: one chapter entry of the book's table of resources. */
public class UserChapterVO {
    private String title;
    private String pageRef;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The page the entry points to (its page id or folio). */
    public String getPageRef() {
        return pageRef;
    }

    public void setPageRef(String pageRef) {
        this.pageRef = pageRef;
    }
}
