package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

/**
 * Profile settings screen opened from the bookshelf's profile area on tablets (request 1009): the profile screen
 * ({@link NewProfileActivity}), which lays itself out for the device.
 */
public class NewProfileSetting extends NewProfileActivity {

    /** Set when a profile-picture upload ends, so the settings screen refreshes the picture. */
    public static boolean toggleStatus = false;
}
