/*
 * Reads the signed URL after the base class has filled the common fields.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONObject;

/** Reply of getClientSecureURL / getSecureURL: the signed URL. */
public class FetchClientSecureUrlResponse extends BaseServiceResponse {

    private String URL;

    public FetchClientSecureUrlResponse() {
        setResponseRequestType(SERVICETYPES.SECURE_URL_REQUEST);
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        // Tries "url", then "URL", then falls back to "responseMsg". If none of these keys is
        // present, URL is null.
        URL = reply.optString("url", reply.optString("URL", reply.optString("responseMsg", null)));
    }

}
