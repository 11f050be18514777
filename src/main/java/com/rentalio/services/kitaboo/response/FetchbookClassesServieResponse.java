package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

/** Reply of the classes of a book. */
public class FetchbookClassesServieResponse extends BaseServicesResponse {

    private ArrayList<IClass> classesList;

    public FetchbookClassesServieResponse() {
        setResponseRequestType(Constants.SERVICETYPES.FETCHBOOKCLASSES);
    }

    public ArrayList<IClass> getClassesList() {
        return classesList;
    }

    public void setClassesList(ArrayList<IClass> classesList) {
        this.classesList = classesList;
    }

}
