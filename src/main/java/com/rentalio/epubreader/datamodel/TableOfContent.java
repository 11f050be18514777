/*
 * Container for a reflowable book's chapter entries and spine paths. Both lists are final and have
 * no setters, so they are filled in place through their getters and stay the same objects for the
 * object's whole life.
 */
package com.rentalio.epubreader.datamodel;

import java.util.ArrayList;

/** The table of contents of a reflowable EPUB: its chapters in reading order and the spine item paths. */
public class TableOfContent {

    /** One TOC entry: its title and the file (with anchor) it points to. */
    public static class Chapter {
        /**
         * Both fields start null; nothing here checks that href points to an existing file.
         */
        private String title;
        private String href;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getHref() { return href; }
        public void setHref(String href) { this.href = href; }
    }

    /** A chapter as read from the spine: its manifest id, and the header markup of its file. */
    public static class ChapterItem extends Chapter {
        private String id;
        private String mediaOverlayHref;
        /**
         * Public field with no accessor, set and read directly; null until assigned.
         */
        public String header;

        public String getMediaOverlayHref() { return mediaOverlayHref; }
        public void setMediaOverlayHref(String href) { this.mediaOverlayHref = href; }

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
    }

    private final ArrayList<ChapterItem> chapterList = new ArrayList<>();
    private final ArrayList<String> spines = new ArrayList<>();

    public ArrayList<ChapterItem> getChapterList() { return chapterList; }

    /** The spine item paths in reading order. */
    public ArrayList<String> getSpines() { return spines; }
}
