/*
 * fill builds the user through the shared token-reply reader; the caller then sets password and
 * loginTime, and getUserVoFromResponse copies them onto that user.
 */
package com.rentalio.services.kitaboo.response;

import org.json.JSONObject;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the sign-in: the signed-in user; the password and sign-in time the caller sets are put on that user. */
public class LoginResponse extends BaseServicesResponse {

    private UserVO userVO;
    private String password;
    private long loginTime;

    public LoginResponse() {
        setResponseRequestType(Constants.SERVICETYPES.LOGINREQUEST);
    }

    public UserVO getUserVO() {
        return userVO;
    }

    public void setUserVO(UserVO userVO) {
        this.userVO = userVO;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /** The signed-in user, with the password and sign-in time set on this reply. */
    public UserVO getUserVoFromResponse() {
        // Returns null when fill found no user; otherwise the same UserVO is changed in place on
        // every call, not a copy.
        if (userVO != null) {
            // A null password and a zero loginTime mean not set, so they never overwrite values
            // already on the user; set both before calling this.
            if (password != null) {
                userVO.setPassword(password);
            }
            if (loginTime != 0) {
                userVO.setLoginTime(loginTime);
            }
        }
        return userVO;
    }


    /** Takes the signed-in user from the reply (userToken, clientID and the "user" object). */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        // Replaces any earlier user, so a second fill discards what the first built.
        userVO = com.rentalio.service.response.RefreshUserTokenResponse.userFromReply(reply);
    }
}
