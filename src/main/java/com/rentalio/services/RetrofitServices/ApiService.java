/*
 * Declares the Retrofit calls made through ApiClient's client. One is a multipart POST for a
 * token, one is a GET that checks an access code with the token in the Authorization header, and
 * one is a GET for a video configuration whose host is given on each call.
 */
package com.rentalio.services.RetrofitServices;

import com.rentalio.services.kitaboo.response.DuplicateAccessCodeResponse;
import com.rentalio.services.kitaboo.response.GetJWTokenResponse;
import com.rentalio.services.kitaboo.response.LemonadeVimeoResponse.LemonadeVimeoURLResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The Retrofit calls of the app: a JW token for the user, the duplicate access-code check, and a Vimeo video config. */
public interface ApiService {

    @POST("v1/userManagment/jwtoken")
    Call<GetJWTokenResponse> getJWTokenRequest(@Body MultipartBody body);

    /**
     * The access code goes in the query string, where Retrofit encodes it; the token is sent as
     * the whole header value.
     */
    @GET("v1/userManagment/accesscode/duplicate")
    Call<DuplicateAccessCodeResponse> checkAccessCodeDuplicate(@Header("Authorization") String jwToken,
                                                               @Query("accessCode") String accessCode);

    /** The config of video vimeoId on host (e.g. https://video-host.example): host + /video/{id}/config. */
    @GET("{host}/video/{id}/config")
    Call<LemonadeVimeoURLResponse> getLemonadeVimeoURL(@Path(value = "host", encoded = true) String host, @Path("id") String vimeoId);
}
