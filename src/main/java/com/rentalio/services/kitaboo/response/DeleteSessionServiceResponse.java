/*
 * Carries nothing beyond its base response; the constructor's single job is to set the request
 * type this reply answers.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the delete-session request. */
public class DeleteSessionServiceResponse extends BaseServicesResponse {

    public DeleteSessionServiceResponse() {
        setResponseRequestType(Constants.SERVICETYPES.DELETESESSIONCODE_REQUEST);
    }

}
