/*
 * Builds a GET from the insight template filled with the device id and category id, then appends
 * the paging as a query string that starts with "?"; the token is set through setUserToken.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches one page of the books of a category for the insight view. */
public class FetchBookListByCategoryForInsightRequest extends JsonServiceRequest<BaseServiceResponse> {

    public FetchBookListByCategoryForInsightRequest(Context context, String deviceId, String token, int startIndex, int batchSize, String categoryId) {
        // Example: startIndex 0 and batchSize 25 append "?startIndex=0&batchSize=25" to the
        // formatted template.
        super(context, String.format(ServiceConstant.SERVICE_FETCH_BOOKLIST_PER_CATEGORY_FOR_INSIGHT, deviceId, categoryId) + "?startIndex=" + startIndex + "&batchSize=" + batchSize, HttpMethod.GET, SERVICETYPES.FETCH_BOOK_LIST_BY_CATEGORY_FOR_INSIGHT);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
