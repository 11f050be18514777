/*
 * Holds the shared life cycle of every JSON request here. The constructor resolves the URL and
 * sets the JSON headers, and subclasses add the token and body. isSuccessResponse then judges a
 * reply text, onStart parses a good one and handleError an error one. Both build a fresh reply
 * through newResponse and store it in response, which getData hands back. The server root is a
 * static in ServiceConstant, so updateServerRoot changes it for every request built afterwards.
 */
package service;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONObject;

import app.http.HttpMethod;
import app.http.HttpRequest;

/**
 * Base of the {@code service.*} requests: a JSON call on the reader REST server (URL relative to
 * ServiceConstant.SERVICE_SERVER_ROOT unless absolute), with the user token header, an optional
 * JSON body, success when the reply's responseCode is 200, the reply parsed into the request's
 * response class, and errors as ServiceException (connection failures with "connectionerror"
 * 1001/1002/1003, server errors with its responseCode, responseMsg and invalidFields). A reply with
 * a new server root in responseMsg moves the request (and the process) to that root.
 */
public abstract class JsonServiceRequest<R extends BaseServiceResponse> implements ServiceRequest {

    protected final Context context;
    protected final HttpRequest request;
    private final HttpMethod method;
    private final SERVICETYPES serviceType;
    /**
     * Null for an absolute URL; updateServerRoot uses it to rebuild the full URL on a new root and
     * leaves absolute requests alone.
     */
    private String relativeUrl;
    /**
     * Null until onStart or handleError runs; each of those replaces it with a new object.
     */
    protected R response;

    /**
     * @param url a path relative to the server root, or an absolute http(s) URL
     */
    protected JsonServiceRequest(Context context, String url, HttpMethod method,
                                 SERVICETYPES serviceType) {
        this.context = context;
        this.method = method;
        this.serviceType = serviceType;
        boolean absolute = url.startsWith("http://") || url.startsWith("https://");
        this.relativeUrl = absolute ? null : url;
        // The root is read once here, so a later root change reaches this request only through
        // updateServerRoot.
        this.request = new HttpRequest(absolute ? url : ServiceConstant.SERVICE_SERVER_ROOT + url, context);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
    }

    /** A new, empty reply object of this request. */
    protected abstract R newResponse();

    protected void setUserToken(String token) {
        if (token != null) {
            request.addHeader("usertoken", token);
        }
    }

    protected void setJsonBody(String body) {
        request.setBody("application/json", body);
    }

    public SERVICETYPES getServiceType() {
        return serviceType;
    }

    @Override
    public HttpMethod getMethod() {
        return method;
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean shouldRetry() {
        // No request of this base asks to be retried; a subclass overrides this to opt in.
        return false;
    }

    @Override
    public boolean isSuccessResponse(String responseBody) {
        if (responseBody == null) {
            return false;
        }
        try {
            // responseCode is compared as text, so both 200 and "200" pass, while a missing field
            // or non-JSON text gives false.
            return "200".equals(new JSONObject(responseBody).optString("responseCode"));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onStart(String responseBody) {
        // A new reply object on each call, so fields from an earlier call never carry over.
        response = newResponse();
        response.setResponseRequestType(serviceType);
        try {
            // If the text is not JSON or fill throws, the reply is marked failed with connection
            // error 1003 instead of the exception escaping.
            response.fill(new JSONObject(responseBody));
            response.setSuccess(true);
        } catch (Exception e) {
            response.setSuccess(false);
            response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
                    serviceType, connectionError(1003)));
        }
    }

    @Override
    public void handleError(String responseBody) {
        response = newResponse();
        response.setResponseRequestType(serviceType);
        response.setSuccess(false);
        // The error text is first matched case-insensitively against exception names: a connect
        // timeout maps to 1001, a socket timeout to 1002.
        if ("ConnectTimeoutException".equalsIgnoreCase(responseBody)) {
            response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",
                    serviceType, connectionError(1001)));
        } else if ("SocketTimeoutException".equalsIgnoreCase(responseBody)) {
            response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",
                    serviceType, connectionError(1002)));
        } else {
            try {
                JSONObject json = new JSONObject(responseBody);
                HashMap<Object, Object> fields = new HashMap<>();
                // invalidFields is optional; without it the exception carries an empty map. A
                // missing responseCode falls back to 1 and a missing responseMsg to empty text.
                if (json.has("invalidFields")) {
                    fields.putAll(ServiceConstant.jsontoMap(json.getJSONObject("invalidFields")));
                }
                response.setErrorMessage(new ServiceException(json.optInt("responseCode", 1),
                        json.optString("responseMsg", ""), serviceType, fields));
            } catch (Exception e) {
                // Error text that is neither a timeout name nor JSON, null included, ends here as
                // 1003.
                response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
                        serviceType, connectionError(1003)));
            }
        }
    }

    @Override
    public void updateServerRoot() {
        try {
            JSONObject json = new JSONObject(request.getResponseBody());
            // Whatever text responseMsg holds is taken as the new root. Absolute requests keep
            // their URL and leave the shared root untouched.
            if (json.has("responseMsg") && relativeUrl != null) {
                ServiceConstant.SERVICE_SERVER_ROOT = json.getString("responseMsg");
                request.setUrl(ServiceConstant.SERVICE_SERVER_ROOT + relativeUrl);
            }
        } catch (Exception e) {
            // A non-JSON or missing body leaves root and URL unchanged; the failure is only
            // printed.
            e.printStackTrace();
        }
    }

    /** A JSON object text from key/value pairs, e.g. json("userName", name, "password", pw). */
    protected static String json(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            // Pairs are read two at a time, and a trailing key without a value is dropped; for
            // example, json("a", 1, "b") gives {"a":1}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // A null value is stored as JSON null, so the key still appears.
                object.put(String.valueOf(keyValues[i]), keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
        } catch (Exception e) {
            // JSONObject rejects values such as NaN or infinite numbers; that is rethrown
            // unchecked, so callers need no catch.
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }

    /**
     * The map a ServiceException gets for local failures: one key, connectionerror, holding 1001,
     * 1002 or 1003.
     */
    private static HashMap<String, Integer> connectionError(int code) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("connectionerror", code);
        return map;
    }
}
