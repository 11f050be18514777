package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the access-code check. */
public class AccessCodeServiceResponse extends BaseServicesResponse {

    private String timeStamp;

    public AccessCodeServiceResponse() {
        setResponseRequestType(Constants.SERVICETYPES.ACCESSCODEREQUEST);
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** Takes the server's time stamp of the check ("timestamp"). */
    @Override
    public void fill(org.json.JSONObject reply) throws Exception {
        super.fill(reply);
        timeStamp = reply.has("timestamp") && !reply.isNull("timestamp") ? reply.optString("timestamp") : null;
    }

}
