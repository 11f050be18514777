/*
 * Adds the server-side id, session token and display name to the reader library's user interface.
 */
package com.rentalio.kitaboocloud.interfaces;

/** A user of the app (the signed-in user, or a learner of a class); the same shape as the reader's {@link com.rentalio.customui.interfaces.IUser}. */
public interface IUser extends com.rentalio.customui.interfaces.IUser {
    long getUserServerID();
    String getToken();
    String getName();
}
