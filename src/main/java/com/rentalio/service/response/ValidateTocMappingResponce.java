/*
 * Holds a JSONObject given to setUserJson and is tagged VALIDATE_TOC_MAPPING. Nothing here reads
 * the reply itself.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONObject;

/** Reply of the booktoc mapping request; the reply JSON. */
public class ValidateTocMappingResponce extends BaseServiceResponse {

    /**
     * Stored by reference, so later changes the caller makes to the object show through here.
     */
    private JSONObject userJson;

    public ValidateTocMappingResponce() {
        setResponseRequestType(SERVICETYPES.VALIDATE_TOC_MAPPING);
    }

    public JSONObject getUserJson() {
        return userJson;
    }

    public void setUserJson(JSONObject userJson) {
        this.userJson = userJson;
    }

}
