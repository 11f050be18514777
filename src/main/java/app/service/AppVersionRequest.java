/*
 * Builds a GET request that asks the server whether this Android reader's version is current for a
 * user and client, and turns the JSON reply into an ApplicationUpdateResponce. The constructor
 * fixes the URL and headers. isSuccessResponse decides which response codes count as success,
 * onStart fills the response from a success body, and handleError fills it from a transport error
 * name or a JSON error body. updateServerRoot reads the last body held by the request, replaces
 * the shared static server root with its responseMsg, and points the same request at the new root.
 */
package app.service;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ApplicationUpdateResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpMethod;
import app.http.HttpRequest;
import service.ServiceRequest;

public class AppVersionRequest implements ServiceRequest  {
    private HttpRequest request;
    /**
     * Replaced by a new object on every onStart or handleError call, so getData returns only the
     * latest outcome.
     */
    private ApplicationUpdateResponce response;
    /**
     * userId and clientId are kept so reissueRequest can rebuild the URL after the server root
     * changes.
     */
    private String userId;
    private String clientId;

    public AppVersionRequest(Context context,String userId,String clientId) {
        this.clientId = clientId;
        this.userId = userId;
        String url ;
        // readerVersion=6.0 is appended only when the current root contains the text
        // greatbookservices. Example: user u1 and client c9 give
        // services/api/reader/user/u1/ANDROID/checkAppVersion?clientID=c9 after the root, plus the
        // readerVersion parameter in that case.
        if(ServiceConstant.SERVICE_SERVER_ROOT.contains("greatbookservices")) {
            url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/checkAppVersion?clientID=%2$s&readerVersion=6.0",userId,clientId);
        }
        else {
            url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/checkAppVersion?clientID=%2$s",userId,clientId);
        }
        request = new HttpRequest(url, context);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        request.addHeader("app-version", KitabooSDKModel.getInstance().getAppVr());
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void onStart(String responseBody) {
        response = new ApplicationUpdateResponce();
        JSONObject responseJson;
        try {
            responseJson = new JSONObject(responseBody);
            // Android's org.json getString turns a numeric responseCode into text, so 200 and
            // "200" both match. Every other code, including 202 and 426, is recorded as not
            // successful.
            if (responseJson.getString("responseCode").equalsIgnoreCase("200")) {
                response.setSuccess(true);
            } else {
                response.setSuccess(false);
            }
            // The numeric code is stored whatever the success flag is. A body that is not JSON or
            // has no responseCode falls into the empty catch, leaving only what was set before the
            // failure.
            response.setResponseCode(responseJson.getInt("responseCode"));
        } catch (Exception e) {
        }

    }

    @Override
    public boolean shouldRetry() {
        // Returns true, unlike the other requests here.
        return true;
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.APPLICATIONUPDATE;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void handleError(String responseBody) {
        response = new ApplicationUpdateResponce();
        // The exact names ConnectTimeoutException, SocketTimeoutException and Exception, compared
        // ignoring case, map to code 1 with a connectionerror property of 1001, 1002 or 1003. Any
        // other text is parsed as a JSON error body. A null body throws here.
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
                // Set to null when the JSON has no integer responseCode.
                response.setErrorMessage(toServiceException(responseJson));

            } catch (Exception e) {
            }

        }
    }

    @Override
    public boolean isSuccessResponse(String responseBody) {
        JSONObject JsonObject;
        if (responseBody != null) {
            try {
                JsonObject = new JSONObject(responseBody);
                // Accepts 200, 202 and 426. Example: {"responseCode":426} passes here, but onStart
                // then marks it unsuccessful while storing 426 as its code.
                return JsonObject.getString("responseCode").equalsIgnoreCase("200") || JsonObject.getString("responseCode").equalsIgnoreCase("202") || JsonObject.getString("responseCode").equalsIgnoreCase("426");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    private ServiceException toServiceException(JSONObject responseJson) {
        try {
            JSONObject invalidFieldsJson = responseJson.optJSONObject("invalidFields");
            // A missing or non-object invalidFields gives an empty map rather than null.
            HashMap<String, Integer> invalidFields = invalidFieldsJson != null
                    ? (HashMap<String, Integer>) ServiceConstant.jsontoMap(invalidFieldsJson)
                    : new HashMap<String, Integer>();
            ServiceException exception = new ServiceException(responseJson.getInt("responseCode"),
                    responseJson.has("responseMsg") ? responseJson.getString("responseMsg") : "", getServiceType(),
                    invalidFields);
            return exception;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void updateServerRoot() {
        JSONObject jsonObject = null;
        try {
            // The server sends the new server root in responseMsg
            jsonObject = new JSONObject(getRequest().getResponseBody());
            // Without responseMsg nothing changes. A body that is not JSON is only logged.
            if(jsonObject.has("responseMsg")) {
                // The root is a static shared value, so every request of any type built after this
                // point uses it.
                ServiceConstant.SERVICE_SERVER_ROOT = jsonObject.getString("responseMsg");
                reissueRequest();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reissueRequest() {
        String url ;
        // Always uses the path without readerVersion, whatever the new root contains. It changes
        // the URL of the existing request object instead of creating a new one.
        url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/checkAppVersion?clientID=%2$s",userId, clientId);
        request.setUrl(url);
    }
}
