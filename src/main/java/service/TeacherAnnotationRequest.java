/*
 * Builds a GET for the teacher annotations of one book. The device id, the book id, the encoded
 * last sync date and the encoded book version fill the template, and the token goes in a header.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import app.media.AppUtils;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/**
 * Fetches the teacher annotations of a book since a date (fetchTeacherAnnotations for that book
 * version). KitabooServiceAdapter passes the book id, the date, the user token and the book version.
 */
public class TeacherAnnotationRequest extends JsonServiceRequest<BaseServiceResponse> {

    public TeacherAnnotationRequest(Context context, long bookId, String lastSyncedDate, String token, String bookVersion) {
        // The constructor takes id, date, token, version, while the template gets device, id,
        // date, version.
        super(context, String.format(ServiceConstant.SERVICE_FETCH_INSTRUCTOR_SUBMITED_DATA, com.rentalio.epubreader.Utility.Utils.getDeviceId(context),
                String.valueOf(bookId), AppUtils.urlEncode(lastSyncedDate), AppUtils.urlEncode(bookVersion)),
                HttpMethod.GET, SERVICETYPES.TEACHER_ANNOTATION);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
