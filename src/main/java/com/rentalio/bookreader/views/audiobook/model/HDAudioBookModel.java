/*
 * Serializable holder of an audio book's TOC. Both lists start empty, so a book with no audio
 * files or chapters gives empty lists rather than null, unless setToc is passed null. The getters
 * return the live lists, not copies.
 */
package com.rentalio.bookreader.views.audiobook.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An audio book's TOC data: title, description, ISBN, audio files and chapters. */
public class HDAudioBookModel implements Serializable {
    private String title;
    private String description;
    private String isbn;
    private String encryption;
    private List<String> audiolist = new ArrayList<>();
    private List<TocItem> toc = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public List<String> getAudiolist() {
        return audiolist;
    }

    public List<TocItem> getToc() {
        return toc;
    }

    public void setToc(List<TocItem> toc) {
        this.toc = toc;
    }
}
