/*
 * Gives the reader code one place to call for helpers: three methods hand straight off to the
 * matching app-wide Utils, and one opens the sign-in screen.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils;

import android.content.Context;
import android.content.Intent;

/**
 * Utils of the reader host: profile picture files, sign-in screen, and the shared helpers of {@link
 * com.rentalio.kitaboo.constants.utils.Utils}.
 */
public class Utils {
    /** Same as {@link com.rentalio.kitaboocloud.utils.Utils#deleteProfilePic}. */
    public static void deleteProfilePic(Context context, boolean uploaded) {
        com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(context, uploaded);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#dpToPx}. */
    public static int dpToPx(int dp) {
        return com.rentalio.kitaboo.constants.utils.Utils.dpToPx(dp);
    }

    /** Opens the sign-in screen (NewLoginScreen when R.bool.LoginScreen_V2, else LoginActivity) as a fresh task. */
    public static void openLoginScreen(Context context) {
        // The resource flag chooses the screen when the call is made, so the same code serves both
        // login layouts.
        Class<?> screen = context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.LoginScreen_V2)
                ? com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen.class
                : com.rentalio.kitaboocloud.LoginActivity.class;
        Intent intent = new Intent(context, screen);
        // NEW_TASK lets this start from a context that is not an activity. CLEAR_TASK ends the
        // activities already in the task, so Back cannot return to the screen that was open
        // before.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Same as {@link com.rentalio.kitaboocloud.utils.Utils#restorePreviousProfilePic}. */
    public static void restorePreviousProfilePic(Context context) {
        com.rentalio.kitaboocloud.utils.Utils.restorePreviousProfilePic(context);
    }
}
