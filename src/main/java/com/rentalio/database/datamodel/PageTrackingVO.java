package com.rentalio.database.datamodel;

import java.util.ArrayList;

/** Reading analytics of one page: time spent, notes and highlights made, resources opened. */
public class PageTrackingVO {
    private long timeSpent;
    private String displayNum;
    private String mChapterName;
    private String mChapterID;
    private int totalNotesCreated;
    private int totalNotesShared;
    private int totalNotesDeleted;
    private int totalNotesReceived;
    private int totalNotesSharedDeleted;
    private int totalImpHightlightCreated;
    private int totalImpHighlightsShared;
    private int totalImpHighlightsReceived;
    private int totalImpHighlightDeleted;
    private int totalImpHighlightSharedDeleted;
    private int totalNormalHightlightCreated;
    private int totalHighlightsShared;
    private int totalHighlightsReceived;
    private int totalNormalHighlightDeleted;
    private int totalNormalHighlightSharedDeleted;
    private ArrayList<LinkVO> resourcesOpened = new ArrayList<>();

    public long getTimeSpent() { return timeSpent; }
    public void setTimeSpent(long timeSpent) { this.timeSpent = timeSpent; }
    public String getDisplayNum() { return displayNum; }
    public void setDisplayNum(String displayNum) { this.displayNum = displayNum; }
    public String getmChapterName() { return mChapterName; }
    public void setmChapterName(String mChapterName) { this.mChapterName = mChapterName; }
    public String getmChapterID() { return mChapterID; }
    public void setmChapterID(String mChapterID) { this.mChapterID = mChapterID; }
    public int getTotalNotesCreated() { return totalNotesCreated; }
    public void setTotalNotesCreated(int totalNotesCreated) { this.totalNotesCreated = totalNotesCreated; }
    public int getTotalNotesShared() { return totalNotesShared; }
    public void setTotalNotesShared(int totalNotesShared) { this.totalNotesShared = totalNotesShared; }
    public int getTotalNotesDeleted() { return totalNotesDeleted; }
    public void setTotalNotesDeleted(int totalNotesDeleted) { this.totalNotesDeleted = totalNotesDeleted; }
    public int getTotalNotesReceived() { return totalNotesReceived; }
    public void setTotalNotesReceived(int totalNotesReceived) { this.totalNotesReceived = totalNotesReceived; }
    public int getTotalNotesSharedDeleted() { return totalNotesSharedDeleted; }
    public void setTotalNotesSharedDeleted(int totalNotesSharedDeleted) { this.totalNotesSharedDeleted = totalNotesSharedDeleted; }
    public int getTotalImpHightlightCreated() { return totalImpHightlightCreated; }
    public void setTotalImpHightlightCreated(int totalImpHightlightCreated) { this.totalImpHightlightCreated = totalImpHightlightCreated; }
    public int getTotalImpHighlightsShared() { return totalImpHighlightsShared; }
    public void setTotalImpHighlightsShared(int totalImpHighlightsShared) { this.totalImpHighlightsShared = totalImpHighlightsShared; }
    public int getTotalImpHighlightsReceived() { return totalImpHighlightsReceived; }
    public void setTotalImpHighlightsReceived(int totalImpHighlightsReceived) { this.totalImpHighlightsReceived = totalImpHighlightsReceived; }
    public int getTotalImpHighlightDeleted() { return totalImpHighlightDeleted; }
    public void setTotalImpHighlightDeleted(int totalImpHighlightDeleted) { this.totalImpHighlightDeleted = totalImpHighlightDeleted; }
    public int getTotalImpHighlightSharedDeleted() { return totalImpHighlightSharedDeleted; }
    public void setTotalImpHighlightSharedDeleted(int totalImpHighlightSharedDeleted) { this.totalImpHighlightSharedDeleted = totalImpHighlightSharedDeleted; }
    public int getTotalNormalHightlightCreated() { return totalNormalHightlightCreated; }
    public void setTotalNormalHightlightCreated(int totalNormalHightlightCreated) { this.totalNormalHightlightCreated = totalNormalHightlightCreated; }
    public int getTotalHighlightsShared() { return totalHighlightsShared; }
    public void setTotalHighlightsShared(int totalHighlightsShared) { this.totalHighlightsShared = totalHighlightsShared; }
    public int getTotalHighlightsReceived() { return totalHighlightsReceived; }
    public void setTotalHighlightsReceived(int totalHighlightsReceived) { this.totalHighlightsReceived = totalHighlightsReceived; }
    public int getTotalNormalHighlightDeleted() { return totalNormalHighlightDeleted; }
    public void setTotalNormalHighlightDeleted(int totalNormalHighlightDeleted) { this.totalNormalHighlightDeleted = totalNormalHighlightDeleted; }
    public int getTotalNormalHighlightSharedDeleted() { return totalNormalHighlightSharedDeleted; }
    public void setTotalNormalHighlightSharedDeleted(int totalNormalHighlightSharedDeleted) { this.totalNormalHighlightSharedDeleted = totalNormalHighlightSharedDeleted; }
    public ArrayList<LinkVO> getResourcesOpened() { return resourcesOpened; }
    public void setResourcesOpened(ArrayList<LinkVO> resourcesOpened) { this.resourcesOpened = resourcesOpened; }


    private String dateTime;
    private String mOpenTimeStamp;

    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public String getmOpenTimeStamp() { return mOpenTimeStamp; }
    public void setmOpenTimeStamp(String openTimeStamp) { this.mOpenTimeStamp = openTimeStamp; }
}
