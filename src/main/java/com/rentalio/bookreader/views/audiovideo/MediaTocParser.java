/*
 * Serializable holder of a parsed video book TOC. Both lists are initialised empty, and Gson
 * builds this class through its implicit no-argument constructor, so a key missing from the JSON
 * leaves an empty list rather than null. The getters return the live lists, not copies.
 */
package com.rentalio.bookreader.views.audiovideo;

import com.rentalio.bookreader.views.audiobook.model.Content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A video book's TOC JSON (read with Gson): title, description, ISBN, encryption, video files and the
 * chapters; passed to the video player as the "videoTocDataContent" extra.
 */
public class MediaTocParser implements Serializable {
    private String title;
    private String description;
    private String isbn;
    private String encryption;
    private List<String> videolist = new ArrayList<>();
    private ArrayList<Content> content = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getEncryption() {
        return encryption;
    }

    public List<String> getVideolist() {
        return videolist;
    }

    public ArrayList<Content> getContent() {
        return content;
    }
}
