/*
 * Adds no fields of its own: the constructor only tags the reply with its request type and leaves
 * all parsing to the base class.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the delete-all-sessions request. */
public class DeleteAllSessionServiceResponse extends BaseServicesResponse {

    public DeleteAllSessionServiceResponse() {
        setResponseRequestType(Constants.SERVICETYPES.DELETE_ALL_SESSIONCODE_REQUEST);
    }

}
