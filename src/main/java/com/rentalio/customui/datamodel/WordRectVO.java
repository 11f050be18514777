package com.rentalio.customui.datamodel;

import android.graphics.RectF;

/** The box of one word on a page (read-aloud and search highlighting). */
public class WordRectVO {
    private RectF rect;
    private long wordID;
    private int lineID;
    private int paraID;
    private String pageID;
    private String wordText;

    public RectF getRect() { return rect; }
    public void setRect(RectF rect) { this.rect = rect; }
    public long getWordID() { return wordID; }
    public void setWordID(long wordID) { this.wordID = wordID; }
    public int getLineID() { return lineID; }
    public void setLineID(int lineID) { this.lineID = lineID; }
    public int getParaID() { return paraID; }
    public void setParaID(int paraID) { this.paraID = paraID; }
    public String getPageID() { return pageID; }
    public void setPageID(String pageID) { this.pageID = pageID; }
    public String getWordText() { return wordText; }
    public void setWordText(String wordText) { this.wordText = wordText; }

}
