/*
 * Keeps one Retrofit client for the microservice root and rebuilds it only when that root text has
 * changed. The method is synchronized, so two threads never build it at once.
 */
package com.rentalio.services.RetrofitServices;

import constants.ServiceConstants;

import retrofit2.Retrofit;

/** The Retrofit client of the app, on the microservice root (ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE). */
public final class ApiClient {

    private static Retrofit retrofit;
    private static String baseUrl;

    private ApiClient() {
    }

    /** The client for the current microservice root (rebuilt when the root changed). */
    public static synchronized Retrofit getClient() {
        String root = ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE;
        // Retrofit rejects a base URL whose path does not end in a slash, so one is added; for
        // example ".../api" becomes ".../api/".
        if (!root.endsWith("/")) {
            root = root + "/";
        }
        if (retrofit == null || !root.equals(baseUrl)) {
            baseUrl = root;
            retrofit = new Retrofit.Builder()
                    .baseUrl(root)
                    .addConverterFactory(new GsonConverter())
                    .build();
        }
        return retrofit;
    }
}
