/*
 * Fetches reading-speed analytics for one book and user with a GET request that carries the user
 * token header, and maps the reply into a GetBookReadingResponse. onStart copies whichever
 * statistics the data object holds, then sets success from the response code. handleError records
 * transport error names or a JSON error body. isSuccessResponse accepts only code 200. shouldRetry
 * returns false and updateServerRoot does nothing, so a change to the server root reaches only
 * requests constructed afterwards.
 */
package app.service;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.GetBookReadingResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.JsonMapper;
import app.http.HttpMethod;
import app.http.HttpRequest;
import service.ServiceRequest;

public class BookReadingSpeedRequest implements ServiceRequest{

    private Context context;
    private HttpRequest request;
    private GetBookReadingResponse response;
    private long bookId;
    private String userId;
    private String userToken;

    public BookReadingSpeedRequest(Context context, long bookId,String userId,String userToken) {
        this.context = context;
        this.userId = userId;
        this.bookId = bookId;
        this.userToken = userToken;
        String url;
        // bookId is formatted as decimal text. Example: user u1 and book 42 give
        // services/api/reader/analytics/u1/ANDROID/42/readingSpeed after the root.
        url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/analytics/%1$s/ANDROID/%2$s/readingSpeed",
                userId, bookId);
        request = new HttpRequest(url, context);
        request.addHeader("usertoken", userToken);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void onStart(String responseBody) {
        response = new GetBookReadingResponse();
        JSONObject responseObject = null;
        try {
            responseObject = new JSONObject(responseBody);
            // data is required. If it is missing or not an object, the JSONException skips every
            // field and the code check, and the catch marks the response unsuccessful even when
            // responseCode is 200.
            JSONObject data = responseObject.getJSONObject("data");

            // Each statistic is optional and stored as text; getString turns numbers into strings,
            // so {"pagesRead":12} stores "12". The upper-case key PAGES is matched exactly.
            if(data.has("completionPercentage")){
                response.setCompletionPercentage(data.getString("completionPercentage"));
            }
            if(data.has("avgTimePerPage")){
                response.setAverageTimePerpage(data.getString("avgTimePerPage"));
            }
            if(data.has("timeNeeded")){
                response.setTimeNeeded(data.getString("timeNeeded"));
            }
            if(data.has("PAGES")){
                response.setPages(data.getString("PAGES"));
            }
            if(data.has("totalTimeSpend")){
                response.setTotalTimeSpend(data.getString("totalTimeSpend"));
            }
            if(data.has("pagesRead")){
                response.setPagesRead(data.getString("pagesRead"));
            }
            if(data.has("completed")){
                response.setCompleted(data.getString("completed"));
            }
            // Checked after the fields are copied, so a missing responseCode also ends in the
            // catch with the fields already set.
            if (responseObject.getString("responseCode").equalsIgnoreCase("200")) {
                response.setSuccess(true);
            } else {
                response.setSuccess(false);
            }


        } catch (JSONException e) {
            response.setSuccess(false);
        }
    }

    @Override
    public void handleError(String responseBody) {

        // A null body leaves response as it was, which may be null or the result of an earlier
        // call.
        if (responseBody != null) {
            response = new GetBookReadingResponse();
            // Here 1001, 1002 and 1003 serve both as the exception code and as the connectionerror
            // property, whereas the other requests use code 1.
            if (responseBody.equalsIgnoreCase("ConnectTimeoutException")) {
                response.setSuccess(false);
                HashMap<String, Integer> properties = new HashMap<>();
                properties.put("connectionerror", 1001);
                response.setErrorMessage(new ServiceException(
                        1001, "SERVER_CONNECTIONEXCEPTION", getServiceType(), properties));
            }
            else if (responseBody.equalsIgnoreCase("SocketTimeoutException")) {
                response.setSuccess(false);
                HashMap<String, Integer> properties = new HashMap<>();
                properties.put("connectionerror", 1002);
                response.setErrorMessage(new ServiceException(
                        1002, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), properties));
            }
            else if (responseBody.equalsIgnoreCase("Exception")) {
                response.setSuccess(false);
                HashMap<String, Integer> properties = new HashMap<>();
                properties.put("connectionerror", 1003);
                response.setErrorMessage(new ServiceException(
                        1003, "SERVER_UNKNOWNEXCEPTION", getServiceType(), properties));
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
        return SERVICETYPES.BOOK_READING_SPEED;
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
        if (responseBody != null) {
            try {
                JsonObject = new JSONObject(responseBody);
                // Only 200 counts as success. A body that is not JSON is logged and gives false.
                return JsonObject.getString("responseCode").equalsIgnoreCase("200");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private ServiceException toServiceException(JSONObject responseJson) {
        try {
            HashMap<String, Integer> invalidFields = null;
            // Without invalidFields the exception receives null instead of an empty map. When
            // present, the object is converted by JsonMapper.toMap and cast to a String to Integer
            // map.
            if (responseJson.has("invalidFields")) {
                invalidFields = (HashMap<String, Integer>) JsonMapper.toMap(responseJson.getJSONObject("invalidFields"));
            }
            ServiceException exception = new ServiceException(responseJson.getInt("responseCode"),
                    responseJson.has("responseMsg") ? responseJson.getString("responseMsg") : "", getServiceType(),
                    invalidFields);
            return exception;
        } catch (Exception e) {
            // Any failure, such as a missing responseCode, is logged and gives null.
            e.printStackTrace();
            return null;
        }
    }
}
