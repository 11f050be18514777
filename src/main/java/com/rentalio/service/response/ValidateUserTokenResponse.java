/*
 * Holds the reply of the user-token validation call. The constructor tags the reply with the
 * VALID_USER_TOKEN request type, and the parsed JSON is stored and read through the two accessors.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONObject;

/** Reply of validateUserToken; the reply JSON. */
public class ValidateUserTokenResponse extends BaseServiceResponse {

    private JSONObject userJson;

    public ValidateUserTokenResponse() {
        setResponseRequestType(SERVICETYPES.VALID_USER_TOKEN);
    }

    public JSONObject getUserJson() {
        return userJson;
    }

    public void setUserJson(JSONObject userJson) {
        this.userJson = userJson;
    }

}
