package com.rentalio.services.listener;

import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * Callback of the {@code com.rentalio.services} layer (KitabooServiceAPI); both methods are called
 * on the main thread.
 */
public interface IServiceResponseListener {

    void requestCompleted(IServiceResponse response);

    void requestErrorOccured(ServiceException exception);
}
