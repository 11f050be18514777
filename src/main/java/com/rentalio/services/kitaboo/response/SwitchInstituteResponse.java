/*
 * Holds the token returned after an institute switch: fill lets the base class read the common
 * fields, then keeps the reply's userToken for getUserToken.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the institute switch: the new user token. */
public class SwitchInstituteResponse extends BaseServicesResponse {

    private String userToken;

    public SwitchInstituteResponse() {
        setResponseRequestType(Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST);
    }

    /** Takes the user's token for the institute switched to (the reply's userToken). */
    @Override
    public void fill(org.json.JSONObject reply) throws Exception {
        super.fill(reply);
        // getString throws JSONException when the key is absent, so a reply without userToken
        // makes fill fail rather than leave the token null.
        userToken = reply.getString("userToken");
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

}
