/*
 * A single callback with no arguments, called by GlobalDataManager.closeAudioSync.
 */
package com.rentalio.commons.listener;

/** Told when read-aloud (text to speech) is closed. */
public interface AudioSyncListener {
    void onTtsClosed();
}
