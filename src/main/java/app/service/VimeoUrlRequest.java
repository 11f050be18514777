/*
 * Builds a GET request for a Vimeo config URL and turns the reply into a FetchVimeoUrlResponse.
 * The constructor passes the first parameter into the URL and parses the second as a duration that
 * is kept for the result. parseResponse reads the first progressive file URL when the JSON has a
 * "request" key. handleError maps timeout and generic error names to ServiceException codes, or
 * else reads a JSON error body. getData returns whichever response was built last, and null before
 * either call.
 */
package app.service;

import android.content.Context;

import app.http.HttpMethod;
import app.http.HttpRequest;
import app.service.request.ServiceRequest;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VimeoUrlRequest implements ServiceRequest {

    private FetchVimeoUrlResponse response;
    private Context context;
    private HttpRequest request;
    /**
     * Copied into the response only on success; it comes from the second constructor parameter.
     */
    private int duration = 0;


    public VimeoUrlRequest(Context context,
                              String urlProtocol, String apiVersion,
                              ArrayList<NameValuePair> passedParams) {
        this.context = context;
        // passedParams must hold at least two entries. Index 0 is the single format argument of
        // the URL constant, and index 1 must be a decimal integer, such as "120" giving 120, or
        // parseInt throws NumberFormatException.
        String url =   String.format(ServiceConstant.SERVICE_VIMEO_URL_CONFIG, passedParams.get(0).getValue());
        duration  =  Integer.parseInt( passedParams.get(1).getValue());
        request = new HttpRequest(url, context);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void parseResponse(String responseString) {
        // A fresh response replaces any earlier one; success is set only in the branch below.
        response = new FetchVimeoUrlResponse();
        try {
            JSONObject json = new JSONObject(responseString);
            // The body is parsed a second time in isResponseSuccess, so the "200"/"404" code only
            // records whether a "request" key exists.
            String responseCode = isResponseSuccess(responseString) ? "200" : "404";
            if (responseCode.equalsIgnoreCase("200")) {
                response.setDuration(duration);
                // Follows request.files.progressive[0].url. A missing key or an empty array throws
                // JSONException, which is swallowed, leaving the duration set but no URL and no
                // success flag.
                response.setURL(json.getJSONObject("request").getJSONObject("files").getJSONArray("progressive").getJSONObject(0).getString("url"));
                response.setSuccess(true);
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void handleError(String error) {
        response = new FetchVimeoUrlResponse();
        // Error names are matched case-insensitively. Each known name gets status 1 and its own
        // connectionerror code: 1001 for connect timeout, 1002 for socket timeout and 1003 for a
        // generic exception.
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorcodes = new HashMap<String, Integer>();
            errorcodes.put("connectionerror",
                    1001);
            ServiceException ex = new ServiceException(
                    1,
                    "SERVER_CONNECTIONEXCEPTION",
                    getServiceType(), errorcodes);
            response.setErrorMessage(ex);
        } else if (error.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorcodes = new HashMap<String, Integer>();
            errorcodes.put("connectionerror",
                    1002);
            ServiceException ex = new ServiceException(
                    1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION",
                    getServiceType(), errorcodes);
            response.setErrorMessage(ex);
        } else if (error.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorcodes = new HashMap<String, Integer>();
            errorcodes.put("connectionerror",
                    1003);
            ServiceException ex = new ServiceException(
                    1,
                    "SERVER_UNKNOWNEXCEPTION", getServiceType(),
                    errorcodes);
            response.setErrorMessage(ex);
        } else {
            // Any other error text is treated as a JSON body; if it is not valid JSON, the
            // response gets neither a success flag nor an error message.
            try {
                JSONObject rootJson = new JSONObject(error);
                response.setSuccess(false);
                // buildServiceException can return null, so the stored error message may be null.
                response.setErrorMessage(buildServiceException(rootJson));
            } catch (JSONException e) {

            }
        }
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.VIMEO_URL_REQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean requiresAuth() {
        return false;
    }


    /**
     * No-op; the URL is fixed at construction.
     */
    @Override
    public void updateServerRoot() {
    }

    @Override
    public boolean isResponseSuccess(String data) {
        try {
            JSONObject jObj = new JSONObject(data);
            // Success means only that the body is a JSON object with a "request" key; invalid JSON
            // prints a stack trace and yields false.
            return  jObj.has("request");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private ServiceException buildServiceException(JSONObject rootJson) {
        try {
            JSONObject invalidFieldsJson = rootJson.optJSONObject("invalidFields");
            // A missing invalidFields object gives an empty map rather than null.
            HashMap invalidFields = invalidFieldsJson != null
                    ? (HashMap) ServiceConstant.jsontoMap(invalidFieldsJson) : new HashMap();

            // responseCode is required: if it is absent, getInt throws and the catch returns null,
            // while a missing responseMsg becomes "".
            return new ServiceException(rootJson.getInt("responseCode"),
                    rootJson.has("responseMsg") ? rootJson.getString("responseMsg") : "",
                    getServiceType(),
                    invalidFields);
        } catch (Exception e) {
            return null;
        }
    }
}
