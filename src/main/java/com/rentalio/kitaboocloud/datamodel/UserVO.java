/*
 * Holds the signed-in user's account data as a serializable value object: ids, the service token,
 * names, role and client fields, subscription dates and sharing flags, each behind a plain getter
 * and setter. Text fields start as "" and normalize() turns any null back to "", which copyFrom()
 * always applies after copying another user's fields. The two listener lists are transient, so
 * serialization skips them and readObject() rebuilds them empty, and copyFrom() leaves them
 * untouched. User-change delegates are held softly and pruned when notified, while profile-picture
 * listeners are held strongly until unregistered.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

/** The signed-in user: ids, token, names and profile picture, with listeners for user and profile-picture changes. */
public class UserVO implements IUser, java.io.Serializable {
    private long userID;
    private long userServerID;
    /**
     * The token is what AccessCodeDialog sends along with an access-code check.
     */
    private String token = "";
    private String eMail = "";
    private String firstName = "";
    private String lastName = "";
    private String displayName = "";
    private String profilePic = "";
    private String roleName = "";
    private String roleID = "";
    private String clientUserType = "";
    private String clientAuth = "";
    private String clientID = "";
    private String password = "";
    /**
     * Unlike the text fields, the dates start null and normalize() leaves them null, so callers
     * must check before using them.
     */
    private String startDate;
    private String expiryDate;
    private boolean userSubscriptionStatus;
    private String userName = "";
    private String userPartnerID = "";
    private long loginTime;
    private boolean loggedIn;
    private String userType = "";
    private boolean highlightSharedWithUser;
    private boolean highlightRecieveWithUser;

    public long getUserID() { return userID; }
    public void setUserID(long userID) { this.userID = userID; }
    public long getUserServerID() { return userServerID; }
    public void setUserServerID(long userServerID) { this.userServerID = userServerID; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getEMail() { return eMail; }
    public void setEMail(String eMail) { this.eMail = eMail; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getProfilePic() { return profilePic; }
    public void setProfilePic(String profilePic) { this.profilePic = profilePic; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getClientUserType() { return clientUserType; }
    public void setClientUserType(String clientUserType) { this.clientUserType = clientUserType; }
    public String getClientAuth() { return clientAuth; }
    public void setClientAuth(String clientAuth) { this.clientAuth = clientAuth; }
    public String getClientID() { return clientID; }
    public void setClientID(String clientID) { this.clientID = clientID; }
    public String getPassword() { return password; }
    /**
     * Writes the same field as setPassword.
     */
    public void setUserPassword(String password) { this.password = password; }
    public void setPassword(String password) { this.password = password; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getExpiryDate() { return expiryDate; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
    public boolean isUserSubscriptionStatus() { return userSubscriptionStatus; }
    /** Same as {@link #isUserSubscriptionStatus()}; Kotlin callers use it as property userSubscriptionStatus. */
    public boolean getUserSubscriptionStatus() { return userSubscriptionStatus; }
    public void setUserSubscriptionStatus(boolean userSubscriptionStatus) { this.userSubscriptionStatus = userSubscriptionStatus; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPartnerID() { return userPartnerID; }
    public void setUserPartnerID(String userPartnerID) { this.userPartnerID = userPartnerID; }
    public long getLoginTime() { return loginTime; }
    public void setLoginTime(long loginTime) { this.loginTime = loginTime; }
    public boolean isLoggedIn() { return loggedIn; }
    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public boolean ishighlightSharedWithUser() { return highlightSharedWithUser; }
    public void sethighlightSharedWithUser(boolean highlightSharedWithUser) { this.highlightSharedWithUser = highlightSharedWithUser; }
    public boolean ishighlightRecieveWithUser() { return highlightRecieveWithUser; }
    public void sethighlightRecieveWithUser(boolean highlightRecieveWithUser) { this.highlightRecieveWithUser = highlightRecieveWithUser; }

    /** The name to show: the display name, else first and last name. */
    public String getName() {
        // A null or empty display name falls back to first and last name, and the trim removes the
        // joining space when one part is missing: first "A" and last "" give "A", and both empty
        // give "".
        if (displayName != null && !displayName.isEmpty()) return displayName;
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    /**
     * Soft references let a delegate be reclaimed under memory pressure without being removed
     * first; cleared ones are dropped on the next notifyUserUpdated.
     */
    private transient ArrayList<SoftReference<UserUpdatedListener>> userDelegates = new ArrayList<>();
    private transient ArrayList<ProfilePicStatus> profilePicListeners = new ArrayList<>();

    /**
     * Field initializers do not run when an object is deserialized, and transient fields come back
     * null, so both lists are recreated here; without this, the first add or register after
     * restoring would throw a NullPointerException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        userDelegates = new ArrayList<>();
        profilePicListeners = new ArrayList<>();
    }

    public void addUserUpdatedDelegate(SoftReference<UserUpdatedListener> delegate) {
        // There is no duplicate check, so the same delegate added twice is called twice per
        // notification.
        userDelegates.add(delegate);
    }

    /** Tells every live delegate that the user changed. */
    public void notifyUserUpdated(boolean isUpdated, boolean isFromService) {
        Iterator<SoftReference<UserUpdatedListener>> it = userDelegates.iterator();
        while (it.hasNext()) {
            // A null referent means the delegate was reclaimed; removing it through the iterator
            // keeps the loop valid.
            UserUpdatedListener l = it.next().get();
            if (l == null) { it.remove(); continue; }
            l.userUpdated(isUpdated, isFromService);
        }
    }

    public void registerProfilePicStatus(ProfilePicStatus listener) {
        // Null and an already registered listener (compared with equals) are ignored, so each
        // listener appears at most once.
        if (listener != null && !profilePicListeners.contains(listener)) profilePicListeners.add(listener);
    }

    public void unRegisterProfilePicStatus(ProfilePicStatus listener) {
        profilePicListeners.remove(listener);
    }

    public ArrayList<ProfilePicStatus> getProfilePicListeners() {
        // Returns a copy, so a caller may unregister listeners while iterating the result.
        return new ArrayList<>(profilePicListeners);
    }

    /** Copies every stored field of another user into this one (listeners stay). */
    public void copyFrom(UserVO o) {
        // A null argument throws a NullPointerException before any field changes.
        userID = o.userID; userServerID = o.userServerID; token = o.token; eMail = o.eMail;
        firstName = o.firstName; lastName = o.lastName; displayName = o.displayName; profilePic = o.profilePic;
        roleName = o.roleName; roleID = o.roleID; clientUserType = o.clientUserType; clientAuth = o.clientAuth; clientID = o.clientID;
        password = o.password; startDate = o.startDate; expiryDate = o.expiryDate;
        userSubscriptionStatus = o.userSubscriptionStatus; userName = o.userName; userPartnerID = o.userPartnerID;
        loginTime = o.loginTime; loggedIn = o.loggedIn; userType = o.userType;
        highlightSharedWithUser = o.highlightSharedWithUser; highlightRecieveWithUser = o.highlightRecieveWithUser;
        // Runs last so that nulls copied from the other user become "".
        normalize();
    }

    /** Texts never stay null (the screens call methods on them); dates may. */
    public void normalize() {
        token = nz(token); eMail = nz(eMail); firstName = nz(firstName); lastName = nz(lastName);
        displayName = nz(displayName); profilePic = nz(profilePic); roleName = nz(roleName); roleID = nz(roleID);
        clientUserType = nz(clientUserType); clientAuth = nz(clientAuth); clientID = nz(clientID);
        password = nz(password); userName = nz(userName); userPartnerID = nz(userPartnerID); userType = nz(userType);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
