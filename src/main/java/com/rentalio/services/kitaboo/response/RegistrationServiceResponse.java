/*
 * Carries the account data of a registration reply as plain fields with getters and setters, then
 * turns it into the app's user model. Nothing in this class reads the reply itself, so every field
 * holds what its setter was given, or null or 0 by default. getUserVoFromResponse copies a chosen
 * subset into a new UserVO, sets its logged-in flag and returns it.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of registerUser: the new user account data. */
public class RegistrationServiceResponse extends BaseServicesResponse {

    /**
     * String fields default to null, and no setter trims or checks its input.
     */
    private String userName;
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    /**
     * Int id kept apart from userServerID, which is a long and goes to a separate UserVO field.
     */
    private int userid;
    private String userToken;
    private String clientID;
    private String clientAuthToken;
    /**
     * accessCode, roleID, roleDescription and timeStamp stay on this response only;
     * getUserVoFromResponse copies none of them into the UserVO.
     */
    private String accessCode;
    private String profilePicUrl;
    private String roleID;
    private String roleName;
    private String roleDescription;
    private String timeStamp;
    private long userServerID;
    private String userPartnerID;
    /**
     * Stays 0 unless setLoginTime is called, and the UserVO then gets 0 as its sign-in time.
     */
    private long loginTime;

    public RegistrationServiceResponse() {
        setResponseRequestType(Constants.SERVICETYPES.REGISTRATIONREQUEST);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getClientAuthToken() {
        return clientAuthToken;
    }

    public void setClientAuthToken(String clientAuthToken) {
        this.clientAuthToken = clientAuthToken;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleDescription() {
        return roleDescription;
    }

    public void setRoleDescription(String roleDescription) {
        this.roleDescription = roleDescription;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getUserServerID() {
        return userServerID;
    }

    public void setUserServerID(long userServerID) {
        this.userServerID = userServerID;
    }

    public String getUserPartnerID() {
        return userPartnerID;
    }

    public void setUserPartnerID(String userPartnerID) {
        this.userPartnerID = userPartnerID;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /** The new user as a UserVO (ids, token, names, e-mail, role, client, partner, sign-in time). */
    public UserVO getUserVoFromResponse() {
        // Each call builds a separate UserVO, so setter calls on this response after the call do
        // not change a user already returned.
        UserVO user = new UserVO();
        // The int userid and the long userServerID feed different setters; keep them paired as
        // here when the mapping changes.
        user.setUserID(userid);
        user.setUserServerID(userServerID);
        // userToken becomes the UserVO's token, and clientAuthToken below becomes its clientAuth.
        user.setToken(userToken);
        user.setUserName(userName);
        // Null fields pass through as null; no defaults are filled in.
        user.setEMail(email);
        user.setPassword(password);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setClientID(clientID);
        user.setClientAuth(clientAuthToken);
        user.setProfilePic(profilePicUrl);
        user.setRoleName(roleName);
        user.setUserPartnerID(userPartnerID);
        user.setLoginTime(loginTime);
        // A registered user is signed in with the reply's token (stored rows count as the logged-in user).
        user.setLoggedIn(true);
        return user;
    }

}
