package com.rentalio.services.kitaboo.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the duplicate access-code check (Retrofit, read with Gson): status 200 = the code was
 * redeemed already, 500 = not yet; messages is the text to show otherwise.
 */
public class DuplicateAccessCodeResponse {

    @SerializedName("status")
    public int status;

    @SerializedName("messages")
    public String messages;
}
