/*
 * Builds a GET from the collection template filled with the device id and the URL-encoded client
 * id, then appends the collection title as bookIds, the category name as categoryID, and the
 * paging. The text values are URL-encoded and the numbers are not, and the token is set through
 * setUserToken.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/**
 * Fetches one page of the books of a collection (fetchCatCollectionBooks). The arguments are those the collection
 * screen hands KitabooServiceAdapter.FetchBooksForCollectionRequest (whose parameter names do not tell their
 * meaning): the category name, the collection title, the range, the token and the client id.
 */
public class FetchBooksForCollectionRequest extends JsonServiceRequest<FetchBooksForCollectionResponse> {

    public FetchBooksForCollectionRequest(Context context, String deviceId, String categoryName, String collectionTitle, int startIndex, int batchSize, String token, String clientId) {
        // Example: title "Top Picks", start 0 and batch 10 append "&bookIds=" followed by the
        // encoded title, then the encoded category, then "&startIndex=0&batchSize=10".
        super(context, String.format(ServiceConstant.SERVICE_FETCH_BOOKS_FOR_COLLECTION, deviceId, app.media.AppUtils.urlEncode(clientId)) + "&bookIds=" + app.media.AppUtils.urlEncode(collectionTitle) + "&categoryID=" + app.media.AppUtils.urlEncode(categoryName) + "&startIndex=" + startIndex + "&batchSize=" + batchSize, HttpMethod.GET, SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION);
        setUserToken(token);
    }

    @Override
    protected FetchBooksForCollectionResponse newResponse() {
        return new FetchBooksForCollectionResponse();
    }
}
