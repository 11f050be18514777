/*
 * Contract for reporting a service call's result: a parsed response on success, or a
 * ServiceException on failure.
 */
package com.rentalio.services.listener;

import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import org.json.JSONException;

/**
 * Callback of the {@code com.rentalio.services} layer (KitabooServiceAPI); both methods are called
 * on the main thread.
 */
public interface IServiceResponseListener {

    /** May throw JSONException when the listener fails to read the response's JSON. */
    void requestCompleted(IServiceResponse response) throws JSONException;

    /**
     * Unlike requestCompleted, this declares no checked exception.
     */
    void requestErrorOccured(ServiceException exception);
}
