/*
 * Builds a GET whose URL is the user book-list template filled with the device id alone, with the
 * token set through setUserToken; the reply is parsed into a plain BaseServiceResponse.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches the user's whole book list (fetchBookList). */
public class FetchBookListRequest extends JsonServiceRequest<BaseServiceResponse> {

    public FetchBookListRequest(Context context, String token, String clientId, String deviceId, boolean shouldEncrypt) {
        super(context, String.format(ServiceConstant.SERVICE_USER_BOOK_LIST, deviceId), HttpMethod.GET, SERVICETYPES.BOOKLISTREQUEST);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
