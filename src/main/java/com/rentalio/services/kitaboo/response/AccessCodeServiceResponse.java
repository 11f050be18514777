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

}
