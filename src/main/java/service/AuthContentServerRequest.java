/*
 * Builds a GET whose URL is the auth root followed by the server template filled with the book id
 * and token; setUserToken is not called, so the token is only part of the URL. The reply is a
 * plain BaseServiceResponse.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Authenticates the user on the content server for one book package (authenticatesp). */
public class AuthContentServerRequest extends JsonServiceRequest<BaseServiceResponse> {

    public AuthContentServerRequest(Context context, long bookId, String token) {
        super(context, ServiceConstant.SERVICE_AUTH_CONTENT_ROOT + String.format(ServiceConstant.SERVICE_AUTH_CONTENT_SERVER, bookId, token), HttpMethod.GET, SERVICETYPES.AUTH_CONTENT_SERVER);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
