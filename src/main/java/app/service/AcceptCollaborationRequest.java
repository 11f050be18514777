/*
 * Builds a POST that accepts one collaboration item, given by ugId and status, under
 * collaborationDataId, sending the user token as a header. The result is read back in one of two
 * ways. parseResponse turns a JSON reply whose responseCode is "200" into a successful
 * AcceptCollaborationDataResponse carrying the same ugcId and status. handleError maps either a
 * transport sentinel string or a JSON error body to a ServiceException on that response. getData
 * returns null until one of those two has run.
 */
package app.service;

import android.content.Context;

import app.http.HttpMethod;
import app.http.HttpRequest;
import app.service.request.ServiceRequest;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptCollaborationRequest implements ServiceRequest {

    Context context;
    HttpRequest request;
    private AcceptCollaborationDataResponse response;
    private long ugcId;
    private int status;


    /**
     * The URL is fixed from SERVICE_SERVER_ROOT at construction. updateServerRoot does nothing
     * here, so a later change of the root is not picked up.
     */
    public AcceptCollaborationRequest(Context context, long ugId, int status,  String collaborationDataId, String token) {

        this.context = context;
        String url =  ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/ANDROID/acceptCollabData", collaborationDataId);
        request = new HttpRequest(url, context);
        this.ugcId = ugId;
        this.status = status;
        // For ugId 42 and status 1, the body is {"acceptUgcList":[{"ugcID":42,"status":1}]}.
        String contentBody = buildBody(ugId, status);
        request.setBody("application/json", contentBody);
        // setBody already set this header; the repeated put replaces it with the same value.
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        request.addHeader("usertoken", token);

    }

    private String buildBody(long ugId, int status) {
        JSONObject jsonRootObj =  null;
        try {
            final String listKey =  "acceptUgcList";
            final String ugcIdKey =  "ugcID";
            final String statusKey = "status";
            jsonRootObj = new JSONObject();
            JSONArray jsonObjectJsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put(ugcIdKey, ugId);
            object.put(statusKey, status);
            jsonObjectJsonArray.put(object);
            jsonRootObj.put(listKey, jsonObjectJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRootObj.toString();
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    /**
     * Each call replaces the previous response. If the text is not JSON or lacks responseCode, the
     * exception is swallowed and success is never set here.
     */
    @Override
    public void parseResponse(String responseString) {
        response = new AcceptCollaborationDataResponse();
        try {
            JSONObject json = new JSONObject(responseString);
            String responseCode = json.getString("responseCode");
            // responseCode is compared as text, so "200" in any case passes and any other value
            // fails.
            response.setSuccess(responseCode.equalsIgnoreCase("200"));
            if (response.isSuccess()) {
                response.setStatus(status);
                response.setUgcID(ugcId);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void handleError(String error) {
        response = new AcceptCollaborationDataResponse();
        // Exact sentinel names map to codes 1001 (connect timeout), 1002 (socket timeout) and 1003
        // (any other exception). The same number is used as the exception code and in the
        // "connectionerror" map.
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorcodes = new HashMap<String, Integer>();
            errorcodes.put("connectionerror",
                    1001);
            ServiceException ex = new ServiceException(
                    1001,
                    "SERVER_CONNECTIONEXCEPTION",
                    getServiceType(), errorcodes);
            response.setErrorMessage(ex);
        } else if (error.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorcodes = new HashMap<String, Integer>();
            errorcodes.put("connectionerror",
                    1002);
            ServiceException ex = new ServiceException(
                    1002,
                    "SERVER_SOCKETTIMEOUTEXCEPTION",
                    getServiceType(), errorcodes);
            response.setErrorMessage(ex);
        } else if (error.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorcodes = new HashMap<String, Integer>();
            errorcodes.put("connectionerror",
                    1003);
            ServiceException ex = new ServiceException(
                    1003,
                    "SERVER_UNKNOWNEXCEPTION", getServiceType(),
                    errorcodes);
            response.setErrorMessage(ex);
        } else {
            // Any other string is treated as a JSON error body. If it does not parse, the response
            // keeps no error and success is not set here.
            try {
                JSONObject rootJson = new JSONObject(error);
                response.setSuccess(false);
                response.setErrorMessage(buildServiceException(rootJson));
            } catch (Exception e) {

            }
        }
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    /**
     * This request reports that it does not need auth, even though it sends a usertoken header.
     */
    @Override
    public boolean requiresAuth() {
        return false;
    }

    @Override
    public void updateServerRoot() {

    }

    /**
     * Same check as parseResponse: true only when the JSON has a responseCode equal to "200",
     * ignoring case. Bad JSON gives false.
     */
    @Override
    public boolean isResponseSuccess(String victimBody) {
        try {
            JSONObject json = new JSONObject(victimBody);
            String responseCode = json.getString("responseCode");
            return responseCode.equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * invalidFields falls back to an empty map, and responseMsg falls back to "". A missing or
     * non-integer responseCode makes this return null, which then becomes the response's error.
     */
    private ServiceException buildServiceException(JSONObject rootJson) {
        try {

            JSONObject invalidFieldsJson = rootJson.optJSONObject("invalidFields");
            HashMap invalidFields = invalidFieldsJson != null
                    ? (HashMap) ServiceConstant.jsontoMap(invalidFieldsJson)
                    : new HashMap();
            return new ServiceException(rootJson.getInt("responseCode"),
                    rootJson.has("responseMsg") ? rootJson.getString("responseMsg") : "",
                    getServiceType(),
                    invalidFields);
        } catch (Exception e) {
            return null;
        }
    }


}
