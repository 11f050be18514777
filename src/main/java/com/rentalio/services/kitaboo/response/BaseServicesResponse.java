package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.exception.ServiceException;

import org.json.JSONObject;

/**
 * Common part of the replies of the {@code com.rentalio.services} layer (KitabooServiceAPI): success flag, error,
 * request type, the server's responseCode/responseMsg and the whole reply JSON. Replies with
 * fields of their own read them in {@link #fill(JSONObject)}.
 */
public class BaseServicesResponse implements IServiceResponse {

    private boolean success;
    private ServiceException errorMessage;
    private Constants.SERVICETYPES responseRequestType;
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
    public Constants.SERVICETYPES getResponseRequestType() {
        return responseRequestType;
    }

    public void setResponseRequestType(Constants.SERVICETYPES responseRequestType) {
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
        this.json = reply;
        this.responseCode = reply.optInt("responseCode", 200);
        Object msg = reply.opt("responseMsg");
        this.responseMsg = msg == null ? null : String.valueOf(msg);
    }
}
