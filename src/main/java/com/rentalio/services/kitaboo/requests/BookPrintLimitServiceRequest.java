/*
 * Wraps one GET call that fetches a book's print limit from the bookshelf microservice and turns
 * the reply into a PrintLimitAPIResponse. The constructor builds the URL and a NewRestClient
 * carrying the user token header. After the call, isRequestSuccessful checks the JSON
 * responseCode, fillData parses a good body with Gson, and fillError maps a transport failure
 * marker or a JSON error body to a ServiceException. getData hands back whichever object the last
 * fill method stored.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.google.gson.Gson;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.PrintLimitAPIResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookPrintLimitServiceRequest implements IServiceRequest {

    private final NewRestClient _client;
    private final Context _mContext;
    /**
     * Stays null until fillData or fillError runs, so getData returns null if called before
     * either.
     */
    private PrintLimitAPIResponse _responseObj;
    public BookPrintLimitServiceRequest(Context context, String userToken, String BookIType,String BookId) {
        _mContext = context;
        // The first argument fills the path and the second the query: with BookId "a" and
        // BookIType "b" the URL ends in print/a/ANDROID/fetchPrintLimit?bookIds=b.
        String url = ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + String.format("v1/backend-micro-bookshelf-readreader/print/%1$s/ANDROID/fetchPrintLimit?bookIds=%2$s", BookId, BookIType);
        _client = new NewRestClient(url, context);
        _client.addHeader("usertoken", userToken);
    }

    @Override
    public NewRestClient getClient() {
        return this._client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.BOOK_PAGE_PRINT_REQUEST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public boolean canRedirect() {
        return true;
    }

    /**
     * Does nothing, so the URL set in the constructor is never changed here even though
     * canRedirect returns true.
     */
    @Override
    public void updateRedirectionUrl() {
    }

    @Override
    public boolean isRequestSuccessful(String aResponse) {
        try {
            JSONObject jobj = new JSONObject(aResponse);
            // responseCode is compared as text, ignoring case; a body without that key throws
            // JSONException and falls through to false.
            if (jobj.getString("responseCode").equalsIgnoreCase("200"))
                return true;
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void fillData(String aResponse) {
        _responseObj = new PrintLimitAPIResponse();
        // Gson builds a new instance from the body, replacing the one created on the previous
        // line.
        _responseObj = new Gson().fromJson(aResponse, PrintLimitAPIResponse.class);
    }

    @Override
    public IServiceResponse getData() {
        return _responseObj;
    }

    @Override
    public void fillError(String aResponse) {
        _responseObj = new PrintLimitAPIResponse();
        // The three transport markers are matched case-insensitively and get connectionerror codes
        // 1001, 1002 and 1003; any other text is treated as a JSON error body.
        if (aResponse.equalsIgnoreCase("ConnectTimeoutException")) {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> fields = new HashMap<String, Integer>();
            fields.put("connectionerror", 1001);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), fields));
        } else if (aResponse.equalsIgnoreCase("SocketTimeoutException")) {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> fields = new HashMap<String, Integer>();
            fields.put("connectionerror", 1002);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), fields));
        } else if (aResponse.equalsIgnoreCase("Exception")) {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> fields = new HashMap<String, Integer>();
            fields.put("connectionerror", 1003);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), fields));
        } else {
            // If the body is not valid JSON, the exception is swallowed and the response keeps the
            // freshly created object, with neither success nor an error message set here.
            try {
                JSONObject obj = new JSONObject(aResponse);
                _responseObj.setSuccess(false);
                _responseObj.setErrorMessage(getExeptionFromRespose(obj));
            } catch (Exception e) {

            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private ServiceException getExeptionFromRespose(JSONObject obj) {
        ServiceException exception = null;
        try {
            JSONObject invalidFields = obj.optJSONObject("invalidFields");
            // A missing invalidFields object yields an empty map rather than null.
            HashMap fields = invalidFields != null ? (HashMap) ServiceUtility.jsontoMap(invalidFields) : new HashMap();
            // A missing responseMsg becomes an empty string, but a missing responseCode makes
            // getInt throw, so the method returns null.
            exception = new ServiceException(obj.getInt("responseCode"), obj.has("responseMsg") ? obj.getString("responseMsg") : "", getRequestType(), fields);

        } catch (Exception e) {
        }
        return exception;
    }
}
