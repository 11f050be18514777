/*
 * A Robolectric shadow of GoogleAuthUtil.getToken that returns a token set by the test or throws
 * an IOException the test sets.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for Google's token service (Google Play services, a host outside the app): the access token
 * Google would hand out for the signed-in Google account, as the test seeds it.
 */
@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthUtil {

    /** The access token Google gives the account the test signs in with. */
    static String accessToken;

    /** When set, Google's token service fails so (a network or auth error). */
    static java.io.IOException failure;

    /**
     * The failure is checked first, so it takes precedence over a set token. Both fields are
     * static, so whatever a test sets stays in place for later tests until it is reset.
     */
    @Implementation
    protected static String getToken(Context context, Account account, String scope, Bundle extras) throws java.io.IOException {
        if (failure != null) {
            throw failure;
        }
        return accessToken;
    }
}
