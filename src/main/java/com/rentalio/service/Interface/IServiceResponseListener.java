/*
 * Receives a request's outcome: the parsed reply through requestCompleted, or the failure through
 * requestErrorOccured.
 */
package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;

/**
 * Callback of the {@code com.rentalio.service} layer; both methods are called on the main thread.
 */
public interface IServiceResponseListener {

    void requestCompleted(IServiceResponse response);

    void requestErrorOccured(ServiceException exception);
}
