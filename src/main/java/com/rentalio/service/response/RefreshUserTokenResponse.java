/*
 * After the base class fills the common part, fill builds a UserVO from the reply through
 * userFromReply. That method is static, so other sign-in or token replies can share the same
 * mapping without an instance. callbackRequestType and bookID are never read from the reply; they
 * only carry values set through their setters.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboocloud.datamodel.UserVO;

import org.json.JSONArray;
import org.json.JSONObject;
import com.rentalio.service.networkcall.SERVICETYPES;

/** Reply of the token refresh: the user with the new token, and the request type that asked for it. */
public class RefreshUserTokenResponse extends BaseServiceResponse {

    private UserVO userVO;
    /**
     * Set by the caller through setCallbackRequestType. fill never touches it.
     */
    private String callbackRequestType;
    /**
     * Not read from the reply, so it is 0 unless setBookID runs.
     */
    private long bookID;

    public RefreshUserTokenResponse() {
        setResponseRequestType(SERVICETYPES.REFRESH_USER_TOKEN);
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

    /** Takes the refreshed user (with its new token) from the reply. */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        userVO = userFromReply(reply);
    }

    /**
     * The user of a sign-in / token reply: userToken, clientID, and from "user" its id,
     * clientUserType, names, userName, email and first role.
     */
    public static UserVO userFromReply(JSONObject reply) {
        UserVO user = new UserVO();
        // Each value is copied only when its key exists. An absent key leaves the new UserVO's
        // default in place instead of overwriting it with an empty value.
        if (reply.has("userToken")) {
            user.setToken(reply.optString("userToken"));
        }
        if (reply.has("clientID")) {
            user.setClientID(reply.optString("clientID"));
        }
        // Without a "user" object, only the token and the client id can be set.
        JSONObject object = reply.optJSONObject("user");
        if (object != null) {
            if (object.has("id")) {
                // The same "id" fills both the user id and the server id.
                user.setUserID(object.optLong("id"));
                user.setUserServerID(object.optLong("id"));
            }
            if (object.has("clientUserType")) {
                user.setClientUserType(object.optString("clientUserType"));
            }
            if (object.has("firstName")) {
                user.setFirstName(object.optString("firstName"));
            }
            if (object.has("lastName")) {
                user.setLastName(object.optString("lastName"));
            }
            if (object.has("userName")) {
                user.setUserName(object.optString("userName"));
            }
            if (object.has("email")) {
                user.setEMail(object.optString("email"));
            }
            JSONArray roles = object.optJSONArray("roles");
            // Only the first role counts. A missing or empty roles array, or a first entry that is
            // not an object, leaves the role unset.
            if (roles != null && roles.length() > 0 && roles.optJSONObject(0) != null) {
                user.setRoleName(roles.optJSONObject(0).optString("name"));
            }
        }
        return user;
    }
}
