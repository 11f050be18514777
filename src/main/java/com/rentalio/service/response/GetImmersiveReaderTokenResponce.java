/*
 * After the base class fills the common fields, copies token and subdomain from the reply.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONObject;

/** Reply of the immersive reader token request. */
public class GetImmersiveReaderTokenResponce extends BaseServiceResponse {

    private String token;
    private String subdomain;

    public GetImmersiveReaderTokenResponce() {
        // Reports the same request type, SECURE_URL_REQUEST, as FetchClientSecureUrlResponse.
        setResponseRequestType(SERVICETYPES.SECURE_URL_REQUEST);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSubdomain() {
        return subdomain;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
    }

    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        // Each value is null, not empty, when its key is missing.
        token = reply.optString("token", null);
        subdomain = reply.optString("subdomain", null);
    }

}
