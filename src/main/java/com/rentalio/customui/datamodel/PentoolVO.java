/*
 * Holds one pen or drawing-tool mark of a page: its local and server ids, folio and page ids,
 * mode, time, stroke points, tool data, and flags for sync and submission. Every member is a plain
 * field with a getter and setter, so nothing is checked, derived or copied.
 */
package com.rentalio.customui.datamodel;

/** A pen stroke (or drawing tool mark) on a page, with its sync state. */
public class PentoolVO {
    private int localID;
    private long UGCID;
    private String folioID;
    private String pageId;
    private String mode;
    private String dateTime;
    /**
     * Starts as an empty list, so the getter gives a non-null list until setPointarray replaces
     * it; the getter returns this same list, so adding points to it changes the stroke.
     */
    private java.util.ArrayList<android.graphics.Point> pointarray = new java.util.ArrayList<>();
    /** True for a pen-tool stroke; false for a mark of another drawing tool (protractor). */
    private boolean mPentool = true;
    private String mToolData;
    /**
     * Both flags start false, so a new mark counts as not yet synced and not submitted until a
     * setter says otherwise.
     */
    private boolean syncStatus;
    private boolean isSubmitted;

    public int getLocalID() { return localID; }
    public void setLocalID(int localID) { this.localID = localID; }
    public long getUGCID() { return UGCID; }
    public void setUGCID(long UGCID) { this.UGCID = UGCID; }
    public String getFolioID() { return folioID; }
    public void setFolioID(String folioID) { this.folioID = folioID; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public java.util.ArrayList<android.graphics.Point> getPointarray() { return pointarray; }
    public void setPointarray(java.util.ArrayList<android.graphics.Point> pointarray) { this.pointarray = pointarray; }
    public boolean getmPentool() { return mPentool; }
    public void setmPentool(boolean mPentool) { this.mPentool = mPentool; }
    public String getmToolData() { return mToolData; }
    public void setmToolData(String mToolData) { this.mToolData = mToolData; }
    public boolean isSyncStatus() { return syncStatus; }
    public void setSyncStatus(boolean syncStatus) { this.syncStatus = syncStatus; }
    /**
     * getIsSubmitted and isSubmitted read the same field and always agree; setIsSubmitted is the
     * only way to change it.
     */
    public boolean getIsSubmitted() { return isSubmitted; }
    public void setIsSubmitted(boolean isSubmitted) { this.isSubmitted = isSubmitted; }


    public boolean isSubmitted() { return isSubmitted; }
    /** The tool data of the mark (what is sent to the server). */
    public String getpentoolData() { return mToolData; }
}
