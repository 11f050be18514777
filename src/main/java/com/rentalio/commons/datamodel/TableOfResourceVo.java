/*
 * A plain mutable holder with one getter and setter per field. Nothing is checked, derived or
 * copied, so unset strings read as null, the numeric ids read as 0 and the type reads as null
 * until a setter runs.
 */
package com.rentalio.commons.datamodel;

/**
 * One resource of a chapter in the book's table of resources (read from the TOC XML): its asset URL, folio,
 * icon, type and the chapter it belongs to. A click on it is turned into a {@link LinkVO}.
 */
public class TableOfResourceVo {
    private String mFolioNo;
    private String mIconUrl;
    /**
     * This is an int page id kept apart from the string folio number; the two are set
     * independently and nothing here keeps them consistent.
     */
    private int mPageID;
    private String mProperties;
    /**
     * A long, unlike the int page id, so the full long range fits; it stays 0 until setResourceID
     * is called.
     */
    private long mResourceID;
    private String mSrtUrl;
    private String mTooltip;
    /**
     * Null until set, so a switch on getType() over LinkVO.LinkType throws NullPointerException
     * for a resource whose type was never filled in.
     */
    private LinkVO.LinkType mType;
    private String mUrl;
    private String mParentid;
    private String mChaptername;
    private String mResourceName;

    public String getFolioNo() { return mFolioNo; }
    public void setFolioNo(String folioNo) { mFolioNo = folioNo; }

    public String getIconUrl() { return mIconUrl; }
    public void setIconUrl(String iconUrl) { mIconUrl = iconUrl; }

    public int getPageID() { return mPageID; }
    public void setPageID(int pageID) { mPageID = pageID; }

    public String getProperties() { return mProperties; }
    public void setProperties(String properties) { mProperties = properties; }

    public long getResourceID() { return mResourceID; }
    public void setResourceID(long resourceID) { mResourceID = resourceID; }

    public String getSrtUrl() { return mSrtUrl; }
    public void setSrtUrl(String srtUrl) { mSrtUrl = srtUrl; }

    public String getTooltip() { return mTooltip; }
    public void setTooltip(String tooltip) { mTooltip = tooltip; }

    public LinkVO.LinkType getType() { return mType; }
    public void setType(LinkVO.LinkType type) { mType = type; }

    public String getUrl() { return mUrl; }
    public void setUrl(String url) { mUrl = url; }

    public String getParentid() { return mParentid; }
    public void setParentid(String parentid) { mParentid = parentid; }

    public String getChaptername() { return mChaptername; }
    public void setChaptername(String chaptername) { mChaptername = chaptername; }

    public String getResourceName() { return mResourceName; }
    public void setResourceName(String resourceName) { mResourceName = resourceName; }
}
