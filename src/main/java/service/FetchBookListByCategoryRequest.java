/*
 * Builds a GET from the category template filled with the device id and client id, then appends
 * the category id and the paging, each prefixed by "&" and not URL-encoded; the token is set
 * through setUserToken.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches one page of the books of a category (fetchCatBookList). */
public class FetchBookListByCategoryRequest extends JsonServiceRequest<BaseServiceResponse> {

    public FetchBookListByCategoryRequest(Context context, String deviceId, String clientId, int startIndex, int batchSize, String categoryId, String token) {
        // Example: category "7", start 20 and batch 10 append
        // "&categoryID=7&startIndex=20&batchSize=10".
        super(context, String.format(ServiceConstant.SERVICE_FETCH_BOOKLIST_PER_CATEGORY, deviceId, clientId) + "&categoryID=" + categoryId + "&startIndex=" + startIndex + "&batchSize=" + batchSize, HttpMethod.GET, SERVICETYPES.FETCH_BOOK_LIST_BY_CATEGORY);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
