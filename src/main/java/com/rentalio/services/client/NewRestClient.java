/*
 * Wraps HttpRequest so the request classes can use RequestMethod, addBody and getResponse. Each
 * method hands straight to the parent class.
 */
package com.rentalio.services.client;

import android.content.Context;

import app.http.HttpMethod;
import app.http.HttpRequest;

/**
 * The HTTP client of the {@code com.rentalio.services} requests: app.http.HttpRequest (URL,
 * headers, body, cookies, user agent) under the names these requests use.
 */
public class NewRestClient extends HttpRequest {

    public NewRestClient(String url, Context context) {
        super(url, context);
    }

    public void addBody(String contentType, String body) {
        setBody(contentType, body);
    }

    /** Sends the request with the given verb; the reply is then in {@link #getResponse()}. */
    public void execute(RequestMethod method) throws Exception {
        // Maps by constant name, so each RequestMethod constant needs an HttpMethod of the same
        // name, or valueOf throws IllegalArgumentException.
        execute(HttpMethod.valueOf(method.name()));
    }

    /** The reply body of the last send, or null when it failed. */
    public String getResponse() {
        return getResponseBody();
    }
}
