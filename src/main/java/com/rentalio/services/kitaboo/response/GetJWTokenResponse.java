/*
 * Gson target holding the token string; token is null when the reply lacks it.
 */
package com.rentalio.services.kitaboo.response;

import com.google.gson.annotations.SerializedName;

/** Reply of the JW token request (Retrofit, read with Gson): the token. */
public class GetJWTokenResponse {

    @SerializedName("token")
    public String token;
}
