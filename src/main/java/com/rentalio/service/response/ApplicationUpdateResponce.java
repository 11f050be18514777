/*
 * Adds no fields. The constructor only sets the request type, and the code comes from
 * BaseServiceResponse.fill.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** Reply of checkAppVersion; responseCode 200 = up to date, 202 = update available, 426 = update required. */
public class ApplicationUpdateResponce extends BaseServiceResponse {

    public ApplicationUpdateResponce() {
        setResponseRequestType(SERVICETYPES.APPLICATIONUPDATE);
    }

}
