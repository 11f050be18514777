/*
 * Contract with a single call that reports a change of user, and whether it came from the service.
 */
package com.rentalio.kitaboocloud.listeners;

/** Told when the signed-in user changed. */
public interface UserUpdatedListener {
    void userUpdated(boolean isUpdated, boolean isFromService);
}
