/*
 * Marks a password-reset reply with the RESET_PASSWORD_REQUEST type; it adds no fields, so all it
 * carries comes from BaseServicesResponse.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the password reset request. */
public class ResetPasswordServiceResponse extends BaseServicesResponse {

    public ResetPasswordServiceResponse() {
        setResponseRequestType(Constants.SERVICETYPES.RESET_PASSWORD_REQUEST);
    }

}
