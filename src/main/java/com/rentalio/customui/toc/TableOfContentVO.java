/*
 * Serializable node of a table-of-contents tree: each entry holds its own data plus two child
 * lists, and getHref derives a link from the base url and anchor unless an explicit href was
 * stored. The child lists are never null, since both start empty and their setters replace null
 * with a new empty list.
 */
package com.rentalio.customui.toc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a book's table of contents (from toc.ncx, nav.xhtml or toc.json): its title, the
 * chapter file it points to (base url and anchor), its dotted position ("2.1") and its children.
 */
public class TableOfContentVO implements Serializable {
    private String title;
    private String type;
    private int tocId;
    private String mBaseUrl;
    private String mAnchor;
    private String TOCPosition;
    private String href;
    private ArrayList<TableOfContentVO> children = new ArrayList<>();
    private ArrayList<TableOfContentVO> chapters = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTocId() {
        return tocId;
    }

    public void setTocId(int tocId) {
        this.tocId = tocId;
    }

    public String getmBaseUrl() {
        return mBaseUrl;
    }

    public void setmBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    public String getmAnchor() {
        return mAnchor;
    }

    public void setmAnchor(String anchor) {
        this.mAnchor = anchor;
    }

    public String getTOCPosition() {
        return TOCPosition;
    }

    public void setTOCDataPosition(String position) {
        this.TOCPosition = position;
    }

    /** The chapter path with its anchor, e.g. "chapter1.xhtml#sec2", or the base url alone. */
    public String getHref() {
        // An explicit href set by setHref always wins over the derived form, even when it
        // disagrees with the base url and anchor.
        if (href != null) {
            return href;
        }
        // Without a base url there is nothing to link to, so null is returned even if an anchor is
        // set.
        if (mBaseUrl == null) {
            return null;
        }
        // Example: base "ch1.xhtml" with anchor "s2" gives "ch1.xhtml#s2"; a null or empty anchor
        // gives "ch1.xhtml" with no trailing #.
        return mAnchor == null || mAnchor.isEmpty() ? mBaseUrl : mBaseUrl + "#" + mAnchor;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public ArrayList<TableOfContentVO> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<TableOfContentVO> children) {
        // Null becomes an empty list so callers can iterate without a null check; a non-null list
        // is kept as the same instance.
        this.children = children == null ? new ArrayList<>() : children;
    }

    public ArrayList<TableOfContentVO> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<TableOfContentVO> chapters) {
        this.chapters = chapters == null ? new ArrayList<>() : chapters;
    }

    @Override
    public String toString() {
        // An untitled entry yields an empty string, so displaying the entry never shows the text
        // null.
        return title == null ? "" : title;
    }
}
