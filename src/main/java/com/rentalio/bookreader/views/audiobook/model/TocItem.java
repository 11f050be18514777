/*
 * Serializable chapter entry. It has a no-argument constructor for parsers and a two-argument one
 * for code that builds entries, and setters can replace both fields.
 */
package com.rentalio.bookreader.views.audiobook.model;

import java.io.Serializable;

/** One chapter of an audio book TOC: its name and its URL, which ends in "=<start seconds>". */
public class TocItem implements Serializable {
    private String name;
    private String url;

    public TocItem() {
    }

    public TocItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
