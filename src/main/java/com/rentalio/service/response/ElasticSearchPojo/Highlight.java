/*
 * For each field, holds the list of highlighted text fragments that Gson reads from a hit's
 * "highlight" object. A field stays null when the reply has no fragments for it.
 */
package com.rentalio.service.response.ElasticSearchPojo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Highlighted fragments of one hit of the bookshelf search (searchV2) reply. */
public class Highlight {

    /**
     * A list rather than one string, because a single field can yield several fragments.
     */
    @SerializedName("bookTitle")
    private List<String> bookTitle;

    @SerializedName("bookId")
    private List<String> bookId;

    @SerializedName("textData")
    private List<String> textData;

    public List<String> getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(List<String> bookTitle) {
        this.bookTitle = bookTitle;
    }

    public List<String> getBookId() {
        return bookId;
    }

    public void setBookId(List<String> bookId) {
        this.bookId = bookId;
    }

    public List<String> getTextData() {
        return textData;
    }

    public void setTextData(List<String> textData) {
        this.textData = textData;
    }

}
