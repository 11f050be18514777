/*
 * Carries only the base reply fields; the constructor tags it with the ISBN request type and no
 * fill override adds anything.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the ISBN code check. */
public class IsbnCodeServiceResponse extends BaseServicesResponse {

    public IsbnCodeServiceResponse() {
        setResponseRequestType(Constants.SERVICETYPES.ISBNCODE_REQUEST);
    }

}
