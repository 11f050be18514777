/*
 * Has a single method with no arguments, so a lambda can serve as the listener.
 */
package com.rentalio.services.abstracts;

/** Told when a background sync run of the SyncAdapter has finished. */
public interface SyncAdapterFinishListener {

    void onSyncFinished();
}
