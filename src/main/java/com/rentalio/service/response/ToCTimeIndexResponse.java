/*
 * Holds the time-index file text given to setData, tagged TOC_LIST. Nothing here parses the text.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** Reply of the time-index file of an audio/video book; the file text. */
public class ToCTimeIndexResponse extends BaseServiceResponse {

    private String data;

    public ToCTimeIndexResponse() {
        setResponseRequestType(SERVICETYPES.TOC_LIST);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
