package com.rentalio.commons.datamodel;

import java.util.ArrayList;

/** TableOfResourceVo. */
public class TableOfResourceVo {
    private String mFolioNo;
    private Object mIconUrl;
    private Object mPageID;
    private Object mProperties;
    private long mResourceID;
    private Object mSrtUrl;
    private Object mTooltip;
    private Object mType;
    private ArrayList mUrl = new ArrayList();

    public String getFolioNo() {
        return mFolioNo;
    }

    public Object getIconUrl() {
        return mIconUrl;
    }

    public Object getPageID() {
        return mPageID;
    }

    public Object getProperties() {
        return mProperties;
    }

    public long getResourceID() {
        return mResourceID;
    }

    public Object getSrtUrl() {
        return mSrtUrl;
    }

    public Object getTooltip() {
        return mTooltip;
    }

    public Object getType() {
        return mType;
    }

    public ArrayList getUrl() {
        return mUrl;
    }
}
