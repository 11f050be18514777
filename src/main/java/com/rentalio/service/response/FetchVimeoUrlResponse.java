/*
 * A plain holder for the video URL and its duration. Nothing here reads the reply, so both are set
 * by callers.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** Reply of the Vimeo config request: the progressive video URL and its duration. */
public class FetchVimeoUrlResponse extends BaseServiceResponse {

    private String URL;
    /**
     * A primitive int, so it is 0 until setDuration runs.
     */
    private int duration;

    public FetchVimeoUrlResponse() {
        setResponseRequestType(SERVICETYPES.VIMEO_URL_REQUEST);
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
