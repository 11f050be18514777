/*
 * Builds a GET for the UGC changed since a time: the template is filled with the device id read
 * from the context, the book id, the user id, then the since time and the book version, both
 * URL-encoded so spaces or symbols in them cannot break the query; the token is set through
 * setUserToken.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import app.media.AppUtils;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/**
 * Fetches the user's UGC (highlights, notes) of a book changed since a time (fetchUGC for that book
 * version); the reply's "ugcData" lists them. KitabooServiceAdapter passes the user token, the user
 * and book ids, the time and the book version (as its "ugcId", "ugcType" and "pageId").
 */
public class BackgroundFetchUgcRequest extends JsonServiceRequest<BaseServiceResponse> {

    public BackgroundFetchUgcRequest(Context context, String token, long userId, long bookId, String since, String bookVersion) {
        // The argument order must match the template's placeholders: device, book, user, since,
        // version.
        super(context, String.format(ServiceConstant.SERVICE_FETCH_UGC, com.rentalio.epubreader.Utility.Utils.getDeviceId(context),
                String.valueOf(bookId), String.valueOf(userId), AppUtils.urlEncode(since), AppUtils.urlEncode(bookVersion)),
                HttpMethod.GET, SERVICETYPES.BACKGROUND_FETCH_UGC);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
