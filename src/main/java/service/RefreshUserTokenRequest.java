/*
 * Builds a GET that sends the token both in the URL and in the usertoken header, and keeps the
 * request type that asked for the refresh. After the base parses the reply, onStart copies that
 * type onto it.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Refreshes the user token (validateUserToken on ext/api); the reply names the request type that asked for it. */
public class RefreshUserTokenRequest extends JsonServiceRequest<RefreshUserTokenResponse> {

    public RefreshUserTokenRequest(Context context, String deviceId, String token, String callbackRequestType) {
        super(context, String.format(ServiceConstant.SERVICE_REFRESH_USER_TOKEN, deviceId, token), HttpMethod.GET, SERVICETYPES.REFRESH_USER_TOKEN);
        setUserToken(token);
        this.callbackRequestType = callbackRequestType;
    }

    @Override
    protected RefreshUserTokenResponse newResponse() {
        return new RefreshUserTokenResponse();
    }

    private final String callbackRequestType;

    @Override
    public void onStart(String responseBody) {
        super.onStart(responseBody);
        // This runs after super.onStart has just created response, so the type is set on the new
        // object even when parsing failed.
        response.setCallbackRequestType(callbackRequestType);
    }
}
