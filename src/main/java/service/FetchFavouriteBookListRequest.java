/*
 * Builds a GET for the favourite-book list from the device id and client id placed in the URL
 * template. The token goes in the usertoken header, and the reply fills a favourite-book response.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches the user's favourite books (getFavouriteBookList). */
public class FetchFavouriteBookListRequest extends JsonServiceRequest<FetchFavoriteBookResponse> {

    public FetchFavouriteBookListRequest(Context context, String deviceId, String token, String clientId) {
        super(context, String.format(ServiceConstant.SERVICE_FAVOURITE_BOOKLIST, deviceId, clientId), HttpMethod.GET, SERVICETYPES.FAVOURITE_BOOK_LIST);
        // A null token adds no header, so the call then carries no usertoken at all.
        setUserToken(token);
    }

    @Override
    protected FetchFavoriteBookResponse newResponse() {
        return new FetchFavoriteBookResponse();
    }
}
