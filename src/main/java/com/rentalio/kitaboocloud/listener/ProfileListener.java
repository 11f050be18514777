/*
 * Contract for profile tab events: background colour, help, language change and the result of a
 * photo upload.
 */
package com.rentalio.kitaboocloud.listener;

/** Events from the profile tab (NewProfileFragment) to the bookshelf screen. */
public interface ProfileListener {
    void onBackgroundColor();

    void onHelp();

    void onLanguageChanged();

    void onProfilePicUploadStatus();
}
