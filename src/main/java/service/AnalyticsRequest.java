/*
 * Builds a GET for one book's class analytics: the URL is the analytics template filled with
 * device id, book id and class id in that order, the token is set through setUserToken, and the
 * reply is parsed into a plain BaseServiceResponse.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/**
 * Fetches the analytics of a book for one class (fetchBookClassAnalytics). KitabooServiceAdapter
 * passes the book id, the user token and the class id (as its "progressJson").
 */
public class AnalyticsRequest extends JsonServiceRequest<BaseServiceResponse> {

    public AnalyticsRequest(Context context, String deviceId, long bookId, String token, String classId) {
        super(context, String.format(ServiceConstant.SERVICE_ANALYTICS_FETCH_ANALYTICS, deviceId, String.valueOf(bookId), classId),
                HttpMethod.GET, SERVICETYPES.ANALYTICS_REQUEST);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
