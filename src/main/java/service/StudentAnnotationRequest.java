/*
 * Builds a GET whose URL carries the device id, book id, student user id, last sync date and book
 * list, with the token as a header. The reply is the plain base response.
 */
package service;

import android.content.Context;

import app.http.HttpMethod;
import app.media.AppUtils;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/**
 * Fetches the annotations a student (userId) submitted in a book since the last sync
 * (fetchStudentAnnotations for that book version); the reply's "annotations" list them.
 */
public class StudentAnnotationRequest extends JsonServiceRequest<BaseServiceResponse> {

    public StudentAnnotationRequest(Context context, long userId, long bookId, String token, String listOfBooks, String lastSyncedDate) {
        // Date and book list pass through urlEncode, while the numeric ids are only turned into
        // text.
        super(context, String.format(ServiceConstant.SERVICE_FETCH_STUDENT_SUBMITED_DATA,
                com.rentalio.epubreader.Utility.Utils.getDeviceId(context), String.valueOf(bookId), String.valueOf(userId),
                AppUtils.urlEncode(lastSyncedDate), AppUtils.urlEncode(listOfBooks)),
                HttpMethod.GET, SERVICETYPES.STUDENT_ANNOTATION);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
