/*
 * Plain serializable holder for one video chapter, so lists of chapters can be passed inside an
 * Intent or a Bundle.
 */
package com.rentalio.bookreader.views.audiobook.model;

import java.io.Serializable;

/**
 * One chapter of a video book TOC: title, start time in seconds (seek_time), thumbnail and video URL.
 * Same data as com.rentalio.customui.toc.Content, with the JSON field names as they are.
 */
public class Content implements Serializable {
    private String title;
    /**
     * Kept as the raw text from the TOC; callers convert it to seconds themselves.
     */
    private String seek_time;
    private String chapterImageURL;
    private String description;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSeek_time() {
        return seek_time;
    }

    public void setSeek_time(String seek_time) {
        this.seek_time = seek_time;
    }

    public String getChapterImageURL() {
        return chapterImageURL;
    }

    public void setChapterImageURL(String chapterImageURL) {
        this.chapterImageURL = chapterImageURL;
    }

    /**
     * description and url have getters only, so they get values only through reflection-based
     * parsing.
     */
    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
