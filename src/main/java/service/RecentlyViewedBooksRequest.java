/*
 * Builds a GET for recently opened books from the device id and client id in the URL template. The
 * token is a header, and the reply fills a recently-viewed bookshelf response.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches the books the user opened last (fetchRecentlyViewedBooks). */
public class RecentlyViewedBooksRequest extends JsonServiceRequest<RecentlyViewedBookshelfResponse> {

    /** KitabooServiceAdapter passes its (token, clientId) arguments, as the bookshelf calls it, in this order. */
    public RecentlyViewedBooksRequest(Context context, String deviceId, String token, String clientId) {
        // The reply is tagged REFRESH_BOOKLIST, the same type as the book-list refresh, so the
        // type alone does not tell the two apart.
        super(context, String.format(ServiceConstant.SERVICE_RECENTLY_VIEWED_BOOKSHELF, deviceId, clientId), HttpMethod.GET, SERVICETYPES.REFRESH_BOOKLIST);
        setUserToken(token);
    }

    @Override
    protected RecentlyViewedBookshelfResponse newResponse() {
        return new RecentlyViewedBookshelfResponse();
    }
}
