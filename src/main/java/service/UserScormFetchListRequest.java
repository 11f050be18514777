/*
 * Builds the GET request that reads back a book's saved SCORM records. The fetch URL template is
 * filled with the device id, the book id and the SCORM content id, and each reply is parsed into a
 * ScormActivityResponce.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches the SCORM records of a book (fetchScormDataForBook). */
public class UserScormFetchListRequest extends JsonServiceRequest<ScormActivityResponce> {

    public UserScormFetchListRequest(String token, Context context, String deviceId, long bookId, String userOrFileId, long scormContentId) {
        // The numeric ids are turned into strings before formatting, so the template takes every
        // value as text.
        super(context, String.format(ServiceConstant.SERVICE_SCORM_FETCH, deviceId, String.valueOf(bookId), String.valueOf(scormContentId)), HttpMethod.GET, SERVICETYPES.SERVICE_BOOKSHELF_DATA);
        setUserToken(token);
    }

    @Override
    protected ScormActivityResponce newResponse() {
        // Gives the parent a fresh, empty response object to fill for each reply.
        return new ScormActivityResponce();
    }
}
