/*
 * Holds the box of one word on a page together with its word, line, paragraph and page ids and its
 * text. All fields are plain, with getters and setters.
 */
package com.rentalio.customui.datamodel;

import android.graphics.RectF;

/** The box of one word on a page (read-aloud and search highlighting). */
public class WordRectVO {
    /**
     * The RectF uses float coordinates, and the getter returns this same instance, so changing it
     * moves the word's box.
     */
    private RectF rect;
    private int wordID;
    private int lineID;
    private int paraID;
    private int pageID;
    private String wordText;

    public RectF getRect() { return rect; }
    public void setRect(RectF rect) { this.rect = rect; }
    public int getWordID() { return wordID; }
    public void setWordID(int wordID) { this.wordID = wordID; }
    public int getLineID() { return lineID; }
    public void setLineID(int lineID) { this.lineID = lineID; }
    public int getParaID() { return paraID; }
    public void setParaID(int paraID) { this.paraID = paraID; }
    public int getPageID() { return pageID; }
    public void setPageID(int pageID) { this.pageID = pageID; }
    public String getWordText() { return wordText; }
    public void setWordText(String wordText) { this.wordText = wordText; }

}
