/*
 * Holds the result of a user-token refresh. fill lets the base class read the common reply fields,
 * then builds the user with the shared userFromReply helper of the com.rentalio.service layer. The
 * callback request type and book id never come from the reply; they hold only what their setters
 * were given, and travel with the result.
 */
package com.rentalio.services.kitaboo.response;

import org.json.JSONObject;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the token refresh: the user with the new token, and the request type that asked for it. */
public class RefreshUserTokenResponse extends BaseServicesResponse {

    private UserVO userVO;
    /**
     * Stays null until setCallbackRequestType is called, because fill never assigns it; bookID
     * likewise stays 0.
     */
    private String callbackRequestType;
    private long bookID;

    public RefreshUserTokenResponse() {
        setResponseRequestType(Constants.SERVICETYPES.REFRESH_USER_TOKEN);
    }

    public UserVO getUserVO() {
        return userVO;
    }

    public void setUserVO(UserVO userVO) {
        this.userVO = userVO;
    }

    public String getCallbackRequestType() {
        return callbackRequestType;
    }

    public void setCallbackRequestType(String callbackRequestType) {
        this.callbackRequestType = callbackRequestType;
    }

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }


    /** Takes the signed-in user from the reply (userToken, clientID and the "user" object). */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        userVO = com.rentalio.service.response.RefreshUserTokenResponse.userFromReply(reply);
    }
}
