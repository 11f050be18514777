/*
 * A plain mutable bean for one bookmark. It holds local and server ids, the folio and chapter it
 * belongs to, a chapter name and title, two paths (one of them CFI-based), a mode, a timestamp
 * string, a time value and a sync flag. It has no logic, and every field keeps Java's default (0,
 * false or null) until its setter runs.
 */
package com.rentalio.customui.datamodel;

/** A bookmark on a page (or a time of an audio book). */
public class BookMarkVO {
    /**
     * localID and UGCID are separate ids. Both stay 0 until set, and nothing here ties one to the
     * other.
     */
    private long localID;
    private long UGCID;
    private String folioID;
    private int chapterID;
    private String chaptername;
    private String bookmarkTitle;
    /**
     * A numeric page id, unlike folioID, which is a string. The two are set independently.
     */
    private int bookmarkPageID;
    private String bookMarkPath;
    /**
     * Stored next to bookMarkPath. Either can be null, and nothing here chooses between them.
     */
    private String CFIBookMarkPath;
    private String mode;
    private String dateTime;
    /**
     * An int time value. It stays 0 for bookmarks that never set it.
     */
    private int currentTime;
    /**
     * False until set. Changing other fields does not reset it.
     */
    private boolean syncStatus;

    public long getLocalID() { return localID; }
    public void setLocalID(long localID) { this.localID = localID; }
    public long getUGCID() { return UGCID; }
    public void setUGCID(long UGCID) { this.UGCID = UGCID; }
    public String getFolioID() { return folioID; }
    public void setFolioID(String folioID) { this.folioID = folioID; }
    public int getChapterID() { return chapterID; }
    public void setChapterID(int chapterID) { this.chapterID = chapterID; }
    public String getChaptername() { return chaptername; }
    public void setChaptername(String chaptername) { this.chaptername = chaptername; }
    public String getBookmarkTitle() { return bookmarkTitle; }
    public void setBookmarkTitle(String bookmarkTitle) { this.bookmarkTitle = bookmarkTitle; }
    public int getBookmarkPageID() { return bookmarkPageID; }
    public void setBookmarkPageID(int bookmarkPageID) { this.bookmarkPageID = bookmarkPageID; }
    public String getBookMarkPath() { return bookMarkPath; }
    public void setBookMarkPath(String bookMarkPath) { this.bookMarkPath = bookMarkPath; }
    public String getCFIBookMarkPath() { return CFIBookMarkPath; }
    public void setCFIBookMarkPath(String CFIBookMarkPath) { this.CFIBookMarkPath = CFIBookMarkPath; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public int getCurrentTime() { return currentTime; }
    public void setCurrentTime(int currentTime) { this.currentTime = currentTime; }
    public boolean isSyncStatus() { return syncStatus; }
    public void setSyncStatus(boolean syncStatus) { this.syncStatus = syncStatus; }

}
