/*
 * Builds a GET request whose path is the service template filled with the device id and the
 * collection book-model id. The base adds the usertoken header, and the reply is parsed into the
 * plain base response.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches the collection book-model id of a collection (fetchCollectionCBMId). */
public class FetchCollectionCbmIdRequest extends JsonServiceRequest<BaseServiceResponse> {

    public FetchCollectionCbmIdRequest(Context context, String token, String deviceId, String clientId, long collectionBookModelId) {
        // The long id is turned into text before formatting, so the template receives the device
        // id and the id as text, in that order.
        super(context, String.format(ServiceConstant.SERVICE_FETCH_COLLECTION_CBMID_REQUEST, deviceId, String.valueOf(collectionBookModelId)), HttpMethod.GET, SERVICETYPES.FETCH_COLLECTION_CBM_ID);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
