/*
 * Callback contract implemented by the profile screen; the edit sheet calls it after each change
 * so the screen updates its picture, cover, name or fonts.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.rentalio.kitaboo.views.CircleImageView;

/** Calls from the profile-edit sheet (ProfileChangeFragment) back to the profile screen. */
public interface ProfileCalls {
    void setImage(CircleImageView view);

    void onPassWordChangedCompleted();

    void setCoverPic(Bitmap bitmap);

    void setUserName();

    void initializeTypeface(Typeface typeface);
}
