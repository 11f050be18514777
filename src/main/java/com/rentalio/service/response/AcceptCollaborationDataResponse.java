/*
 * Listeners recognise this reply by the request type set in the constructor. status and ugcID are
 * filled only through their setters, since this class does not override fill.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** Reply of acceptCollabData: the accepted/declined ugc id and its status. */
public class AcceptCollaborationDataResponse extends BaseServiceResponse {

    private int status;
    private long ugcID;

    public AcceptCollaborationDataResponse() {
        setResponseRequestType(SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUgcID() {
        return ugcID;
    }

    public void setUgcID(long ugcID) {
        this.ugcID = ugcID;
    }

}
