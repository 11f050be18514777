package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches one page of the books of a collection (fetchCatCollectionBooks). */
public class FetchBooksForCollectionRequest extends JsonServiceRequest<FetchBooksForCollectionResponse> {

    public FetchBooksForCollectionRequest(Context context, String deviceId, String clientId, String bookIds, int startIndex, int batchSize, String token, String categoryId) {
        super(context, String.format(ServiceConstant.SERVICE_FETCH_BOOKS_FOR_COLLECTION, deviceId, app.media.AppUtils.urlEncode(clientId)) + "&bookIds=" + app.media.AppUtils.urlEncode(bookIds) + "&categoryID=" + app.media.AppUtils.urlEncode(categoryId) + "&startIndex=" + startIndex + "&batchSize=" + batchSize, HttpMethod.GET, SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION);
        setUserToken(token);
    }

    @Override
    protected FetchBooksForCollectionResponse newResponse() {
        return new FetchBooksForCollectionResponse();
    }
}
