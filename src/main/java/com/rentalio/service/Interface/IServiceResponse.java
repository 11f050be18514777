/*
 * The read side of a reply, handed to IServiceResponseListener.requestCompleted. Listeners tell
 * replies apart by getResponseRequestType and take the payload from getResponseObject, which
 * returns the reply itself unless overridden.
 */
package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * A parsed reply of one request of the {@code com.rentalio.service} layer: success flag, the error
 * (when the server or the connection failed) and the request type it answers.
 */
public interface IServiceResponse {

    boolean isSuccess();

    ServiceException getErrorMessage();

    SERVICETYPES getResponseRequestType();

    /**
     * The data the reply carries. Replies whose payload is a separate object (e.g. the book details
     * of FetchBookByIdResponse) override this; for the others the reply itself is the data.
     */
    default Object getResponseObject() {
        return this;
    }
}
