/*
 * A plain holder for the last-read position. Nothing here reads the reply, so each field holds
 * only what its setter was given.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** Reply of getLastPageAccessed: the last page read, its chapter and position. */
public class FetchBookLastVisitedFolioResponce extends BaseServiceResponse {

    /**
     * The page is kept as text, not as a number.
     */
    private String mPage;
    /**
     * A primitive int, so it is 0 until set.
     */
    private int mChapterid;
    /**
     * Stays null until setmPositionIdentifier runs.
     */
    private String mPositionIdentifier;

    public FetchBookLastVisitedFolioResponce() {
        setResponseRequestType(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO);
    }

    public String getmPage() {
        return mPage;
    }

    public void setmPage(String mPage) {
        this.mPage = mPage;
    }

    public int getmChapterid() {
        return mChapterid;
    }

    public void setmChapterid(int mChapterid) {
        this.mChapterid = mChapterid;
    }

    public String getmPositionIdentifier() {
        return mPositionIdentifier;
    }

    public void setmPositionIdentifier(String mPositionIdentifier) {
        this.mPositionIdentifier = mPositionIdentifier;
    }

}
