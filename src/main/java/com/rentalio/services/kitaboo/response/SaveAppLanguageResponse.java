/*
 * Tags the app-language save reply with APP_LANGUAGE_SAVE and adds no fields, so callers read only
 * the base response's data.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the app-language save. */
public class SaveAppLanguageResponse extends BaseServicesResponse {

    public SaveAppLanguageResponse() {
        setResponseRequestType(Constants.SERVICETYPES.APP_LANGUAGE_SAVE);
    }

}
