package com.rentalio.downloadbook.controller;

import android.content.Context;

/** The download SDK's name for the app's user state; the same object as {@link com.rentalio.kitaboocloud.controller.UserController}. */
public final class UserController {

    private UserController() {
    }

    public static com.rentalio.kitaboocloud.controller.UserController getInstance(Context context) {
        return com.rentalio.kitaboocloud.controller.UserController.getInstance(context);
    }
}
