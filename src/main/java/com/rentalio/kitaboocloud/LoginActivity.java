/*
 * Reuses all of NewLoginScreen and differs only by answering false to the hook hostsSignUpOptions,
 * which the base screen consults.
 */
package com.rentalio.kitaboocloud;

import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;

/**
 * The first-version sign-in screen (used when R.bool.LoginScreen_V2 is false, and as the target of sign-out
 * flows): user name + password sign-in like NewLoginScreen, without the SSO and access-code sign-up options.
 */
public class LoginActivity extends NewLoginScreen {

    @Override
    protected boolean hostsSignUpOptions() {
        return false;
    }
}
