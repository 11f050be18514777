/*
 * Three no-argument callbacks mark parsing's start, completion and failure.
 */
package com.rentalio.epubreader.interfaces;

/** Progress of the read-aloud (SMIL) parsing. */
public interface IAudioParseCallBack {
    void onTaskStarted();

    void onTaskCompleted();

    void onTaskError();
}
