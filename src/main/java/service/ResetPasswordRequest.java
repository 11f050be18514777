/*
 * Builds a POST to the reset template filled with the device id, with no usertoken header. The
 * body holds only the e-mail, and the reply is the plain base response.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Asks the server to send a password reset mail (resetPassword). */
public class ResetPasswordRequest extends JsonServiceRequest<BaseServiceResponse> {

    public ResetPasswordRequest(Context context, String deviceId, String email) {
        super(context, String.format(ServiceConstant.SERVICE_RESET_PASSWORD, deviceId), HttpMethod.POST, SERVICETYPES.RESET_PASSWORD);
        // A null e-mail is sent as JSON null under the email key.
        setJsonBody(json("email", email));
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
