/*
 * Holds what every reply shares and parses that shared part. fill stores the JSON and reads
 * responseCode and responseMsg, and subclasses call super.fill before reading their own keys. Each
 * subclass constructor sets the request type. Success and error are set from outside through
 * setters, since fill does not touch them.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import org.json.JSONObject;

/**
 * Common part of the replies of the {@code com.rentalio.service} layer: success flag, error,
 * request type, the server's responseCode/responseMsg and the whole reply JSON. Replies with
 * fields of their own read them in {@link #fill(JSONObject)}.
 */
public class BaseServiceResponse implements IServiceResponse {

    private boolean success;
    private ServiceException errorMessage;
    private SERVICETYPES responseRequestType;
    private int responseCode;
    private String responseMsg;
    private JSONObject json;

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public ServiceException getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ServiceException errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public SERVICETYPES getResponseRequestType() {
        return responseRequestType;
    }

    public void setResponseRequestType(SERVICETYPES responseRequestType) {
        this.responseRequestType = responseRequestType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    /** The whole reply as the server sent it (null before a reply was parsed). */
    public JSONObject getJson() {
        return json;
    }

    /**
     * Takes the reply: responseCode, responseMsg and the JSON itself. Subclasses read their own
     * fields after calling this.
     */
    public void fill(JSONObject reply) throws Exception {
        // Stored before any key is read, so getJson returns the reply even when a subclass's own
        // parsing then throws.
        this.json = reply;
        // A reply without responseCode counts as 200. A value optInt cannot read as a number also
        // gives 200, while the string "404" gives 404.
        this.responseCode = reply.optInt("responseCode", 200);
        Object msg = reply.opt("responseMsg");
        // Any JSON type becomes text, so 5 becomes "5". A missing key leaves null, and an explicit
        // JSON null becomes the text "null".
        this.responseMsg = msg == null ? null : String.valueOf(msg);
    }
}
