/*
 * Holds one user as the reader shows them: id, names, display name, picture, role name and token,
 * plus two flags for whether highlights are shared with or received from that user. It implements
 * IUser with plain fields, getters and setters, and has no logic.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.customui.interfaces.IUser;

/** A user as the reader sees it: the owner of a highlight, note or comment. */
public class UserVO implements IUser {
    /**
     * The id is a long, unlike the Integer ids that UserClassVO keeps in its sharing sets.
     */
    private long userID;
    private String firstName;
    private String lastName;
    private String displayName;
    private String profilePic;
    private String roleName;
    private String token;
    /**
     * Both flags default to false, so a new user starts as neither sharing nor receiving
     * highlights.
     */
    private boolean highlightSharedWithUser;
    private boolean highlightRecieveWithUser;

    public long getUserID() { return userID; }
    public void setUserID(long userID) { this.userID = userID; }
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
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    /**
     * Accessors for the two flags use the lowercase names ishighlight… and sethighlight…, not the
     * usual bean form, so code that looks for standard bean names won't find them.
     */
    public boolean ishighlightSharedWithUser() { return highlightSharedWithUser; }
    public void sethighlightSharedWithUser(boolean highlightSharedWithUser) { this.highlightSharedWithUser = highlightSharedWithUser; }
    public boolean ishighlightRecieveWithUser() { return highlightRecieveWithUser; }
    public void sethighlightRecieveWithUser(boolean highlightRecieveWithUser) { this.highlightRecieveWithUser = highlightRecieveWithUser; }

}
