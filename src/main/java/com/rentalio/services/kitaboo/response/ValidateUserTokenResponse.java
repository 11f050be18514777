/*
 * Turns a token-validation reply into a UserVO: the base class reads the common fields first, then
 * the same userFromReply helper that the token-refresh reply uses builds the user.
 */
package com.rentalio.services.kitaboo.response;

import org.json.JSONObject;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of validateUserToken: the signed-in user. */
public class ValidateUserTokenResponse extends BaseServicesResponse {

    private UserVO userVO;

    public ValidateUserTokenResponse() {
        setResponseRequestType(Constants.SERVICETYPES.VALID_USER_TOKEN);
    }

    public UserVO getUserVO() {
        return userVO;
    }

    public void setUserVO(UserVO userVO) {
        this.userVO = userVO;
    }


    /** Takes the signed-in user from the reply (userToken, clientID and the "user" object). */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        userVO = com.rentalio.service.response.RefreshUserTokenResponse.userFromReply(reply);
        // When no user is built, userVO stays null and fill still completes, so callers of
        // getUserVO must allow null.
        if (userVO != null) {
            // The token's user is the one signed in on this device (SSO stores it as such).
            userVO.setLoggedIn(true);
        }
    }
}
