/*
 * Builds a GET request for one device's bookshelf state, sends the user token as a header, and
 * turns the JSON reply into a BookShelfStateResponse. isSuccessResponse and onStart parse the body
 * into the shared response field. handleError attaches a ServiceException to that field, and
 * getData returns it.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookShelfStateResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import app.http.HttpMethod;
import app.http.HttpRequest;
import service.ServiceRequest;

public class BookShelfStateRequest implements ServiceRequest {

    private final HttpRequest request;
    private final Context context;
    private BookShelfStateResponse response;

    public BookShelfStateRequest(Context context, String userToken,String userId) {
        // The device id fills the %1$s slot, giving
        // services/api/reader/distribution/<deviceId>/ANDROID/bookshelfStateData after the server
        // root.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/ANDROID/bookshelfStateData", Utils.getDeviceId(context));
        this.context = context;
        request = new HttpRequest(url, context);
        request.addHeader("usertoken", userToken);
    }

    @Override
    public boolean shouldRetry() {
        // A failed call is never repeated.
        return false;
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.SERVICE_BOOKSHELF_DATA;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void onStart(String responseBody) {
        response = new Gson().fromJson(responseBody, BookShelfStateResponse.class);
    }

    @Override
    public void handleError(String errorBody) {
        // An already parsed response keeps its data and gains the error; otherwise an empty one is
        // created so getData still returns an object.
        if (null == response) {
            response = new BookShelfStateResponse();
        }
        // The exception carries a fixed code of 400 and the raw error body.
        response.setErrorMessage(new ServiceException(400, errorBody, getServiceType(), new HashMap<>()));
    }

    @Override
    public boolean isSuccessResponse(String responseBody) {
        Log.d("TAG", "GetBookShelfStateData response: " + responseBody);
        response = new Gson().fromJson(responseBody, BookShelfStateResponse.class);
        // Success is read from the code inside the JSON body, so a body whose code is 404 returns
        // false.
        return response.getResponseCode() == 200;
    }

    @Override
    public void updateServerRoot() {

    }
}
