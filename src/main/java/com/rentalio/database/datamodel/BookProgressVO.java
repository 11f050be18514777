package com.rentalio.database.datamodel;

import com.rentalio.kitaboocloud.views.EBookStatus;

/** The reading progress record of a book (per class): its status and when it was last opened ("-1" = reopened). */
public class BookProgressVO {
    private long bookID;
    private String classID;
    private EBookStatus trackStatus = EBookStatus.InProgress;
    private String lastAccessed;

    public long getBookID() { return bookID; }
    public void setBookID(long bookID) { this.bookID = bookID; }
    public String getClassID() { return classID; }
    public void setClassID(String classID) { this.classID = classID; }
    public EBookStatus getTrackStatus() { return trackStatus; }
    public void setTrackStatus(EBookStatus trackStatus) { this.trackStatus = trackStatus; }
    public String getLastAccessed() { return lastAccessed; }
    public void setLastAccessed(String lastAccessed) { this.lastAccessed = lastAccessed; }
}
