/*
 * A plain holder for the saved ugc ids and the server timestamp. Both stay null until their
 * setters run.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.List;

/** Reply of saveCollabData: the server time and the saved ugc ids. */
public class SaveCollaborationDataResponse extends BaseServiceResponse {

    private String timestamp;
    /**
     * The setter stores the caller's list itself rather than a copy.
     */
    private List<Long> ugcID;

    public SaveCollaborationDataResponse() {
        setResponseRequestType(SERVICETYPES.SAVE_COLLAB_DATA_REQUEST);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<Long> getUgcID() {
        return ugcID;
    }

    public void setUgcID(List<Long> ugcID) {
        this.ugcID = ugcID;
    }

}
