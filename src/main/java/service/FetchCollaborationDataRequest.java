/*
 * Builds a GET from the collaboration template filled with the device id read from the context,
 * the book id, then the since time and the book version, both URL-encoded; the token is set
 * through setUserToken and the reply is parsed into a plain BaseServiceResponse.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import app.media.AppUtils;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/**
 * Fetches the notes shared with the user in one book since a time (fetchCollabData for that book
 * version); the reply's "collabData" lists them. KitabooServiceAdapter passes the time, the user token
 * (its "bookContentServerUrl", as for saveCollabData) and the book version (its "templateId").
 */
public class FetchCollaborationDataRequest extends JsonServiceRequest<BaseServiceResponse> {

    public FetchCollaborationDataRequest(Context context, long bookId, String since, String token, String bookVersion) {
        // The placeholder order is device, book, since, version; swapping since and version would
        // still format, but would query the wrong values.
        super(context, String.format(ServiceConstant.SERVICE_FETCH_COLLAB, com.rentalio.epubreader.Utility.Utils.getDeviceId(context),
                String.valueOf(bookId), AppUtils.urlEncode(since), AppUtils.urlEncode(bookVersion)),
                HttpMethod.GET, SERVICETYPES.FETCH_COLLABORATION_DATA);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
