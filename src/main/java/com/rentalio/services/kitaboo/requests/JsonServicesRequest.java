/*
 * The constructor prepares the NewRestClient with headers and body. After the send,
 * isRequestSuccessful chooses between fillData and fillError. Each fill makes a fresh reply
 * through the factory and stamps it with the request type. replyType must be called before
 * fillData to take effect. Every failure path ends in a ServiceException, so callers only need
 * isSuccess and getErrorMessage.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

import java.util.HashMap;

import org.json.JSONObject;

import constants.ServiceConstants;

/**
 * A JSON call of the {@code com.rentalio.services} layer: URL relative to
 * ServiceConstants.SERVICE_SERVER_ROOT (or absolute), optional user token header and JSON body,
 * success when the reply's responseCode is 200, the reply read by the response's fill(), errors as
 * ServiceException (connection failures with "connectionerror" 1001/1002/1003; server errors with
 * its responseCode, responseMsg and invalidFields).
 */
public class JsonServicesRequest<R extends BaseServicesResponse> implements IServiceRequest {

    /** Makes the (empty) reply object of a request. */
    public interface ResponseFactory<R> {
        /**
         * Called once per fill, so each reply starts empty and a second fill replaces the first.
         */
        R create();
    }

    private final NewRestClient client;
    private final RequestMethod method;
    private final Constants.SERVICETYPES type;
    private final ResponseFactory<R> factory;
    /**
     * Null unless replyType was called, and then it replaces type on success only.
     */
    private Constants.SERVICETYPES successType;
    /**
     * Replaced by each fill and null until the first one.
     */
    private R response;

    public JsonServicesRequest(Context context, String url, RequestMethod method,
                               Constants.SERVICETYPES type, String userToken, String body,
                               ResponseFactory<R> factory) {
        boolean absolute = url.startsWith("http://") || url.startsWith("https://");
        this.client = new NewRestClient(absolute ? url : ServiceConstants.SERVICE_SERVER_ROOT + url, context);
        this.method = method;
        this.type = type;
        this.factory = factory;
        client.addHeader("Content-Type", "application/json");
        client.addHeader("Accept", "application/json");
        // Without a token the header is left out entirely.
        if (userToken != null) {
            client.addHeader("usertoken", userToken);
        }
        // A null body leaves the client without one.
        if (body != null) {
            client.addBody("application/json", body);
        }
    }

    @Override
    public NewRestClient getClient() {
        return client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return type;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return method;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    /**
     * Gives a successful reply this request type instead of the request's own (a call whose reply
     * the screens handle as another request's, e.g. an SSO sign-in answered as a token validation);
     * errors keep the request's own type.
     */
    public JsonServicesRequest<R> replyType(Constants.SERVICETYPES type) {
        this.successType = type;
        return this;
    }

    /** The parsed reply (null before the request ran). */
    public R getResponse() {
        return response;
    }

    @Override
    public boolean isRequestSuccessful(String body) {
        try {
            // The code is compared as text, so both 200 and "200" pass. A body that is not JSON,
            // or one without the code, counts as a failure.
            return "200".equals(new JSONObject(body).optString("responseCode"));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void fillData(String body) {
        response = newResponse();
        try {
            response.fill(new JSONObject(body));
            response.setSuccess(true);
            // The type is swapped only after fill succeeded. If fill throws, the reply keeps the
            // request's own type.
            if (successType != null) {
                response.setResponseRequestType(successType);
            }
        } catch (Exception e) {
            response.setSuccess(false);
            // A 200 code with a body that fill cannot read is reported as an unknown server error:
            // code 1 with connectionerror 1003.
            response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", type, connectionError(1003)));
        }
    }

    @Override
    public void fillError(String body) {
        response = newResponse();
        response.setSuccess(false);
        // A body that equals one of these exception names, ignoring case, becomes a connection
        // error: 1001 for a connect timeout and 1002 for a socket timeout.
        if ("ConnectTimeoutException".equalsIgnoreCase(body)) {
            response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", type, connectionError(1001)));
        } else if ("SocketTimeoutException".equalsIgnoreCase(body)) {
            response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", type, connectionError(1002)));
        } else {
            try {
                // For example, {"responseCode":500,"responseMsg":"x","invalidFields":{"a":5}}
                // gives code 500, message "x" and the jsontoMap result of {"a":5}. A missing code
                // becomes 1 and a missing message an empty string.
                JSONObject json = new JSONObject(body);
                HashMap<Object, Object> fields = new HashMap<>();
                if (json.has("invalidFields")) {
                    fields.putAll(com.rentalio.services.utility.ServiceUtility.jsontoMap(json.getJSONObject("invalidFields")));
                }
                response.setErrorMessage(new ServiceException(json.optInt("responseCode", 1),
                        json.optString("responseMsg", ""), type, fields));
            } catch (Exception e) {
                // A body that is not JSON, such as an HTML error page, ends here with code 1 and
                // connectionerror 1003.
                response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", type, connectionError(1003)));
            }
        }
    }

    /** These calls do not move to another server. */
    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public void updateRedirectionUrl() {
        // Throws rather than doing nothing, so a caller that skips canRedirect fails at once.
        throw new IllegalStateException("JSON service calls do not redirect");
    }

    private R newResponse() {
        R r = factory.create();
        // Every reply starts with the request's own type, so error replies always carry it.
        r.setResponseRequestType(type);
        return r;
    }

    /**
     * Builds a new single-entry map on each call, keyed "connectionerror".
     */
    private static HashMap<String, Integer> connectionError(int code) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("connectionerror", code);
        return map;
    }
}
