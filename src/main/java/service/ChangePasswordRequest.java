/*
 * Builds a POST to the change-password template filled with the device id; email, old password and
 * new password go in a JSON body whose keys and values alternate in the json call, and the token
 * is set through setUserToken.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Changes the user's password (changePassword). */
public class ChangePasswordRequest extends JsonServiceRequest<BaseServiceResponse> {

    public ChangePasswordRequest(Context context, String deviceId, String token, String email, String oldPassword, String newPassword) {
        super(context, String.format(ServiceConstant.SERVICE_CHNAGE_PASSWORD, deviceId), HttpMethod.POST, SERVICETYPES.CHANGE_PASSWORD);
        setUserToken(token);
        setJsonBody(json("email", email, "oldPassword", oldPassword, "newPassword", newPassword));
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
