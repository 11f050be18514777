/*
 * Posts one book ID to the print-limit endpoint under the microservice root, with the body
 * {"booklist":[{"id":bookId}]} and the user token as a header. Replies are mapped with Gson
 * straight onto SavePrintedPageDetailsResponse; isRequestSuccessful and fillData each parse the
 * reply on their own.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.google.gson.Gson;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.SavePrintedPageDetailsResponse;

import constants.ServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavePrintedPageDetailsRequest implements IServiceRequest {

    private final NewRestClient mClient;
    private SavePrintedPageDetailsResponse response;

    /**
     * If building the JSON fails, the headers are already set but no body is added.
     */
    public SavePrintedPageDetailsRequest(Context context, String userToken, String bookId, String deviceId) {
        String serverUrl = ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE
                + String.format("v1/backend-micro-bookshelf-readreader/print/%1$s/ANDROID/printLimit", deviceId);
        mClient = new NewRestClient(serverUrl, context);
        mClient.addHeader("usertoken", userToken);
        mClient.addHeader("Content-Type", "application/json");

        JSONObject bodyJS = new JSONObject();
        try {
            JSONArray bookArr = new JSONArray();
            JSONObject book = new JSONObject();

            book.put("id", bookId);
            bookArr.put(book);

            bodyJS.put("booklist", bookArr);
            mClient.addBody("", bodyJS.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public NewRestClient getClient() {
        return mClient;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.SAVE_PRINTED_PAGE_DETAILS;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public boolean isRequestSuccessful(String response) {
        // Success means a responseCode of exactly 200. An empty reply makes Gson return null, so
        // the getResponseCode call then throws.
        SavePrintedPageDetailsResponse response1 = new Gson().fromJson(response, SavePrintedPageDetailsResponse.class);
        return response1.getResponseCode() == 200;
    }

    @Override
    public void fillData(String response) {
        this.response = new Gson().fromJson(response, SavePrintedPageDetailsResponse.class);
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    /**
     * Leaves response unchanged, so getData returns the earlier fillData result, or null if
     * fillData never ran.
     */
    @Override
    public void fillError(String response) {
    }

    @Override
    public void updateRedirectionUrl() {
    }

    @Override
    public boolean canRedirect() {
        return false;
    }
}
