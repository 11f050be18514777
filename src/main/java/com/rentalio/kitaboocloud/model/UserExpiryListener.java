/*
 * Callback that UserExpiryAlarm.onReceive runs only while the registered listener is still
 * reachable.
 */
package com.rentalio.kitaboocloud.model;

/** Told when the signed-in user's access has expired. */
public interface UserExpiryListener {
    void onUserExpired();
}
