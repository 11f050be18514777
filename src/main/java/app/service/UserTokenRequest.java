/*
 * Asks the server whether a user token is still valid with a GET request, and wraps the reply in a
 * ValidateUserTokenResponse. The token is sent as a query parameter and no headers are added. On a
 * 200 reply onStart marks success and keeps the full JSON object. handleError maps transport error
 * names or a JSON error body to a ServiceException, and isSuccessResponse counts only 200.
 * shouldRetry returns false and updateServerRoot does nothing.
 */
package app.service;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ValidateUserTokenResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.JsonMapper;
import app.http.HttpMethod;
import app.http.HttpRequest;
import service.ServiceRequest;

public class UserTokenRequest implements ServiceRequest {

    private HttpRequest request;
    private ValidateUserTokenResponse response;

    public UserTokenRequest(Context context, String userId, String usertoken) {

        // The root is read once, here. Example: user u1 and token t1 give
        // services/api/reader/user/u1/ANDROID/validateUserToken?usertoken=t1 after the root.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s", userId, usertoken);
        request = new HttpRequest(url, context);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void onStart(String responseBody) {
        response = new ValidateUserTokenResponse();
        JSONObject responseJson;
        try {
            responseJson = new JSONObject(responseBody);
            // getString turns a numeric responseCode into text, so 200 and "200" both match. A
            // body that is not JSON or lacks the code leaves a fresh response with nothing set.
            if (responseJson.getString("responseCode").equalsIgnoreCase("200")) {
                response.setSuccess(true);
                // Keeps the whole parsed object for the caller. Unsuccessful replies store no
                // JSON.
                response.setUserJson(responseJson);
            } else {
                response.setSuccess(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void handleError(String responseBody) {
        response = new ValidateUserTokenResponse();

        // responseBody must not be null. The exact names, compared ignoring case, map to code 1
        // with connectionerror 1001, 1002 or 1003, and any other text is parsed as a JSON error
        // body.
        if (responseBody.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> properties = new HashMap<>();
            properties.put("connectionerror", 1001);
            response.setErrorMessage(new ServiceException(
                    1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), properties));
        }
        else if (responseBody.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> properties = new HashMap<>();
            properties.put("connectionerror", 1002);
            response.setErrorMessage(new ServiceException(
                    1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), properties));
        }
        else if (responseBody.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> properties = new HashMap<>();
            properties.put("connectionerror", 1003);
            response.setErrorMessage(new ServiceException(
                    1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), properties));
        }
        else {
            JSONObject responseJson;
            try {
                responseJson = new JSONObject(responseBody);
                response.setSuccess(false);
                // The error message is null when the JSON has no integer responseCode.
                response.setErrorMessage(toServiceException(responseJson));

            } catch (Exception e) {
            }

        }
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.VALID_USER_TOKEN;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void updateServerRoot() {

    }

    @Override
    public boolean isSuccessResponse(String responseBody) {
        JSONObject JsonObject;
        try {
            JsonObject = new JSONObject(responseBody);
            // Only 200 counts as success. Body text that is not JSON is logged and gives false.
            return JsonObject.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private ServiceException toServiceException(JSONObject responseJson) {
        try {
            JSONObject invalidFieldsJson = responseJson.optJSONObject("invalidFields");
            // A missing or non-object invalidFields gives an empty map. Otherwise the object is
            // converted by JsonMapper.toMap.
            HashMap<String, Integer> invalidFields = invalidFieldsJson != null
                    ? (HashMap<String, Integer>) JsonMapper.toMap(invalidFieldsJson)
                    : new HashMap<String, Integer>();
            ServiceException exception = new ServiceException(responseJson.getInt("responseCode"),
                    responseJson.has("responseMsg") ? responseJson.getString("responseMsg") : "", getServiceType(),
                    invalidFields);
            return exception;
        } catch (Exception e) {
            // A missing or non-integer responseCode gives null without logging.
            return null;
        }

    }
}
