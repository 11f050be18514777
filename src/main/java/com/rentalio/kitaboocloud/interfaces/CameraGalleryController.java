/*
 * Each choice is a separate no-argument call with no result, so the implementer does all the work.
 */
package com.rentalio.kitaboocloud.interfaces;

/** The choices of the profile-picture sheet: take a photo, pick from the gallery, or go back to the default picture. */
public interface CameraGalleryController {
    void cameraPicture();

    void galleryPicture();

    void defaultPicture();
}
