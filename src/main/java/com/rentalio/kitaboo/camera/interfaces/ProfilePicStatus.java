/*
 * Callback contract reporting a profile picture upload result or an expired session.
 */
package com.rentalio.kitaboo.camera.interfaces;

import java.util.Map;

public interface ProfilePicStatus {

    void profilePicUploadStatus(boolean status , Map.Entry<String,Integer> profilePicStringPathsingleEntry);

    void SessionExpired();
}
