/*
 * Tags the printed-page save reply with SAVE_PRINTED_PAGE_DETAILS and adds no fields, so callers
 * read only the base response's data.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the printed-pages save. */
public class SavePrintedPageDetailsResponse extends BaseServicesResponse {

    public SavePrintedPageDetailsResponse() {
        setResponseRequestType(Constants.SERVICETYPES.SAVE_PRINTED_PAGE_DETAILS);
    }

}
