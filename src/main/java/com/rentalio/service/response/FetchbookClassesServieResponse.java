package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONObject;

/** Reply of fetchBookClassInfo; the reply JSON as text. */
public class FetchbookClassesServieResponse extends BaseServiceResponse {

    private String classesList;

    public FetchbookClassesServieResponse() {
        setResponseRequestType(SERVICETYPES.FETCHBOOKCLASSES);
    }

    public String getClassesList() {
        return classesList;
    }

    public void setClassesList(String classesList) {
        this.classesList = classesList;
    }

    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        classesList = reply.toString();
    }

}
