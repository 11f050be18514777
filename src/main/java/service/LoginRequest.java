/*
 * Builds a POST to the login template filled with device id and client id. The credentials go in a
 * JSON body and no usertoken header is set.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Signs the user in with e-mail and password (authenticateUser). */
public class LoginRequest extends JsonServiceRequest<BaseServiceResponse> {

    public LoginRequest(Context context, String email, String password, String deviceId, String clientId) {
        super(context, String.format(ServiceConstant.SERVICE_USER_LOGIN_WITH_CLIENTID, deviceId, clientId), HttpMethod.POST, SERVICETYPES.LOGINREQUEST);
        // The e-mail goes under userName; a null e-mail or password is sent as JSON null, not left
        // out.
        setJsonBody(json("userName", email, "password", password));
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
