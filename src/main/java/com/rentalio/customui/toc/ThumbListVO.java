/*
 * Serializable holder for one page-list entry, with plain getters and setters except for the value
 * fallback.
 */
package com.rentalio.customui.toc;

import java.io.Serializable;

/** One entry of a book's page list (page label text, its value/index and the page file it points to). */
public class ThumbListVO implements Serializable {
    private String src;
    private String text;
    private String value;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The entry's value; an XHTML page-list entry has none, and its label text stands for it. */
    public String getValue() {
        // Falls back to the label text when no value was set; if both are null the result is null.
        return value != null ? value : text;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
