/*
 * Gson fills the annotated fields straight from the reply JSON, and callers read them through the
 * getters. The class implements IServiceResponse itself instead of extending BaseServiceResponse,
 * so success and the request type are worked out here.
 */
package com.rentalio.service.response;

import com.google.gson.annotations.SerializedName;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.User;

/** Reply of the bookshelf state request (read with Gson): responseCode, the user part (walkthrough states) and the feedback. */
public class BookShelfStateResponse implements IServiceResponse {

    @SerializedName("responseCode")
    private int responseCode;

    @SerializedName("responseMsg")
    private String responseMsg;

    @SerializedName("user")
    private User user;

    /**
     * The feedback comes under the key "Userfeedback_android". A reply without that key leaves
     * this field null.
     */
    @SerializedName("Userfeedback_android")
    private UserFeedback userfeedback;

    public User getUser() {
        return user;
    }

    public UserFeedback getUserfeedback() {
        return userfeedback;
    }

    /**
     * Transient, so Gson neither reads nor writes it. It stays null until setErrorMessage is
     * called.
     */
    private transient ServiceException errorMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    @Override
    public boolean isSuccess() {
        // Only code 200 counts as success. A reply without responseCode leaves the int at 0, so it
        // reads as a failure.
        return responseCode == 200;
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
        return SERVICETYPES.SERVICE_BOOKSHELF_DATA;
    }
}
