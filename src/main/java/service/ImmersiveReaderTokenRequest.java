/*
 * Builds a GET whose path is written inline instead of taken from a constant, and it is relative,
 * so it sits on the current server root. The token header is added and the reply fills the
 * immersive-reader token response.
 */
package service;

import android.content.Context;

import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.GetImmersiveReaderTokenResponce;

/**
 * Fetches a token for the immersive reader from the reader server (getImmersiveReaderToken for the
 * user of the token): the reply's token and subdomain.
 */
public class ImmersiveReaderTokenRequest extends JsonServiceRequest<GetImmersiveReaderTokenResponce> {

    public ImmersiveReaderTokenRequest(Context context, String deviceId, String token) {
        // The device id is joined as it is, with no encoding, and the platform segment is always
        // ANDROID.
        super(context, "services/api/reader/user/" + deviceId + "/ANDROID/getImmersiveReaderToken",
                HttpMethod.GET, SERVICETYPES.IMMERSIVE_READER_TOKEN);
        setUserToken(token);
    }

    @Override
    protected GetImmersiveReaderTokenResponce newResponse() {
        return new GetImmersiveReaderTokenResponce();
    }
}
