package com.rentalio.database.datamodel;

/** The saved state of one SCORM activity (SCO) of a book for a user, and whether it was sent to the server. */
public class ScormVO {
    private String mSCO_ID;
    private long mBOOK_ID;
    private long mUser_ID;
    private boolean mIsSync;
    private String mSuspendData;
    private String mLessonStatus;
    private String mScore;
    private String mLessonLocation;
    private String mTotalTime;
    private String mDateTime;
    private String mScormData;

    public String getmSCO_ID() { return mSCO_ID; }
    public void setmSCO_ID(String mSCO_ID) { this.mSCO_ID = mSCO_ID; }
    public long getmBOOK_ID() { return mBOOK_ID; }
    public void setmBOOK_ID(long mBOOK_ID) { this.mBOOK_ID = mBOOK_ID; }
    public long getmUser_ID() { return mUser_ID; }
    public void setmUser_ID(long mUser_ID) { this.mUser_ID = mUser_ID; }
    public boolean ismIsSync() { return mIsSync; }
    public void setmIsSync(boolean mIsSync) { this.mIsSync = mIsSync; }
    public String getmSuspendData() { return mSuspendData; }
    public void setmSuspendData(String mSuspendData) { this.mSuspendData = mSuspendData; }
    public String getmLessonStatus() { return mLessonStatus; }
    public void setmLessonStatus(String mLessonStatus) { this.mLessonStatus = mLessonStatus; }
    public String getmScore() { return mScore; }
    public void setmScore(String mScore) { this.mScore = mScore; }
    public String getmLessonLocation() { return mLessonLocation; }
    public void setmLessonLocation(String mLessonLocation) { this.mLessonLocation = mLessonLocation; }
    public String getmTotalTime() { return mTotalTime; }
    public void setmTotalTime(String mTotalTime) { this.mTotalTime = mTotalTime; }
    public String getmDateTime() { return mDateTime; }
    public void setmDateTime(String mDateTime) { this.mDateTime = mDateTime; }
    public String getmScormData() { return mScormData; }
    public void setmScormData(String mScormData) { this.mScormData = mScormData; }

}
