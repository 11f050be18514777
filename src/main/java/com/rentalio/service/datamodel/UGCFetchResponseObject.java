/*
 * Plain Gson-mapped holder. Each field is filled from the JSON key named in its SerializedName, so
 * renaming a Java field does not change the mapping but changing the annotation does. The getters
 * and setters only read and write the fields.
 */
package com.rentalio.service.datamodel;

import com.google.gson.annotations.SerializedName;

/** One UGC record (highlight/note data of a page) fetched by the background UGC fetch. */
public class UGCFetchResponseObject {

    @SerializedName("ugcID")
    private String ugcID;

    @SerializedName("pageID")
    private String pageID;

    /**
     * The field is named UGCData but read from key ugcData; the payload stays an unparsed string.
     */
    @SerializedName("ugcData")
    private String UGCData;

    @SerializedName("ugcType")
    private String ugcType;

    public String getUgcID() {
        return ugcID;
    }

    public void setUgcID(String ugcID) {
        this.ugcID = ugcID;
    }

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public String getUGCData() {
        return UGCData;
    }

    public void setUGCData(String UGCData) {
        this.UGCData = UGCData;
    }

    public String getUgcType() {
        return ugcType;
    }

    public void setUgcType(String ugcType) {
        this.ugcType = ugcType;
    }

}
