/*
 * Builds an authenticated GET that fetches a user's settings by userId. parseResponse turns a
 * "200" JSON reply into a UserSetttingResponse carrying a setting object mapped by JsonMapper and
 * the optional penColors array. handleError records either a transport sentinel or a JSON error
 * body as a ServiceException. updateServerRoot reads the last reply's responseMsg as a new server
 * root, stores it in the shared ServiceConstant field, and rebuilds this request's URL from it.
 */
package app.service;

import android.content.Context;

import app.http.HttpMethod;
import app.http.HttpRequest;
import app.json.JsonMapper;
import app.service.request.ServiceRequest;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UserSetttingResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingRequest implements ServiceRequest {

    private UserSetttingResponse response;
    /**
     * Set only by a successful parseResponse; null when the reply has no penColors array.
     */
    private JSONArray penColors;
    private Context context;
    private HttpRequest request;
    private String userId;

    /**
     * The URL is built from the server root as it stands now. refreshRequestUrl repeats the same
     * format, so the two must change together.
     */
    public UserSettingRequest(Context context,
                              String token, String userId) {
        this.context = context;
        this.userId = userId;
        String url =  ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/fetchUserSetting", userId);
        request = new HttpRequest(url, context);
        request.addHeader("usertoken", token);
    }

    /**
     * Rebuilds the URL from the current SERVICE_SERVER_ROOT; updateServerRoot calls it after
     * changing that root.
     */
    private void refreshRequestUrl(){
        String url =  ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/fetchUserSetting", userId);
        request.setUrl(url);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    /**
     * Each call replaces the previous response. Malformed JSON or a missing responseCode is
     * swallowed, leaving success unset here.
     */
    @Override
    public void parseResponse(String responseString) {
        response = new UserSetttingResponse();
        try {
            JSONObject json = new JSONObject(responseString);
            String responseCode = json.getString("responseCode");
            response.setSuccess(responseCode.equalsIgnoreCase("200"));
            if (response.isSuccess()) {
                // The whole reply text, not only the parsed object, is passed to JsonMapper along
                // with the context.
                response.setSettingVO(JsonMapper.toSettingVO(context, responseString));
                penColors = json.optJSONArray("penColors");
                response.setPenColors(penColors);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sentinel strings are matched exactly, ignoring case. Any other text is parsed as a JSON
     * error body.
     */
    @Override
    public void handleError(String error) {
        response = new UserSetttingResponse();
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorcodes = new HashMap<String, Integer>();
            errorcodes.put("connectionerror",
                    1001);
            // The exception code is always 1 here, while the "connectionerror" map holds the
            // distinct 1001, 1002 or 1003.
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
            // If the error text is not JSON, nothing is recorded and success is not set here.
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
        return SERVICETYPES.USER_SETTING_REQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean requiresAuth() {
        // Marks this request as needing auth, unlike the collaboration and video requests.
        return true;
    }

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
     * Reads the body kept by HttpRequest from the last execute. If it has responseMsg, that text
     * becomes the new global server root, which every request reading
     * ServiceConstant.SERVICE_SERVER_ROOT will then use. A body that is not JSON leaves everything
     * unchanged.
     */
    @Override
    public void updateServerRoot() {
        try {
            JSONObject responseCodejson = new JSONObject(getRequest().getResponseBody());
            if (responseCodejson.has("responseMsg")) {
                ServiceConstant.SERVICE_SERVER_ROOT = responseCodejson.getString("responseMsg");
                refreshRequestUrl();
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Same rules as the other requests: an empty invalidFields map and an empty message by
     * default, and null when responseCode is missing or not an int.
     */
    private ServiceException buildServiceException(JSONObject rootJson) {
        try {

            JSONObject invalidFieldsJson = rootJson.optJSONObject("invalidFields");
            HashMap invalidFields = invalidFieldsJson != null
                    ? (HashMap) JsonMapper.toMap(invalidFieldsJson) : new HashMap();

            return new ServiceException(rootJson.getInt("responseCode"),
                    rootJson.has("responseMsg") ? rootJson.getString("responseMsg") : "",
                    getServiceType(),
                    invalidFields);
        } catch (Exception e) {
            return null;
        }
    }
}
