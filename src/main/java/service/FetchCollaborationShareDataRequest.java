/*
 * Builds a GET from the share-data template filled with the device id from the context, the book
 * id and the URL-encoded since time; no book version is sent. The token is set through
 * setUserToken, and the reply is parsed into a plain BaseServiceResponse.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import app.media.AppUtils;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/**
 * Fetches what was shared with the user in one book since a time (fetchCollabShareData); the reply's
 * "collabData" lists it. KitabooServiceAdapter passes the user token, then the time (its "templateId").
 */
public class FetchCollaborationShareDataRequest extends JsonServiceRequest<BaseServiceResponse> {

    public FetchCollaborationShareDataRequest(Context context, long bookId, String token, String since) {
        // Only the since time is encoded; the book id is digits, and the device id is used as
        // Utils returns it.
        super(context, String.format(ServiceConstant.SERVICE_FETCH_COLLAB_SHAREDATA, com.rentalio.epubreader.Utility.Utils.getDeviceId(context),
                String.valueOf(bookId), AppUtils.urlEncode(since)),
                HttpMethod.GET, SERVICETYPES.FETCH_COLLABORATION_SHARE_DATA);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
