/*
 * A request's fillData or fillError fills it in. On failure getErrorMessage carries the
 * ServiceException, and the request type lets listeners tell replies apart.
 */
package com.rentalio.services.interfaces;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;

/**
 * A parsed reply of one request of the {@code com.rentalio.services} layer: success flag, error and
 * the request type it answers.
 */
public interface IServiceResponse {

    boolean isSuccess();

    ServiceException getErrorMessage();

    Constants.SERVICETYPES getResponseRequestType();
}
