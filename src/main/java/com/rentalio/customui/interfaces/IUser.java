/*
 * User ids are longs, while names, role and picture are strings; the two booleans report sharing
 * in each direction separately.
 */
package com.rentalio.customui.interfaces;

/** A user as the reader's sharing panels see it, with whether notes are shared with / received from them. */
public interface IUser {
    long getUserID();
    String getRoleName();
    String getFirstName();
    String getLastName();
    String getDisplayName();
    String getProfilePic();
    boolean ishighlightSharedWithUser();
    boolean ishighlightRecieveWithUser();
}
