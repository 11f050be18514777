/*
 * A plain holder for the book's ScormVO list, which stays null until set_listOfData runs.
 */
package com.rentalio.service.response;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;

/** Reply of fetchScormDataForBook: the SCORM records of the book. */
public class ScormActivityResponce extends BaseServiceResponse {

    private ArrayList<ScormVO> _listOfData;

    public ScormActivityResponce() {
        // Tagged SERVICE_BOOKSHELF_DATA, the same request type as the bookshelf state replies.
        setResponseRequestType(SERVICETYPES.SERVICE_BOOKSHELF_DATA);
    }

    public ArrayList<ScormVO> get_listOfData() {
        return _listOfData;
    }

    public void set_listOfData(ArrayList<ScormVO> _listOfData) {
        this._listOfData = _listOfData;
    }

}
