/*
 * Builds a POST for one book whose body is assembled at construction: the signed-in user's stored
 * data for that book and the current date-time. The user id and the data are read once, so changes
 * made after construction are not in this request.
 */
package service;

import android.content.Context;

import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/**
 * Submits the student's annotations of a book for review (submitAnnotations): the signed-in user's
 * annotations of the book not yet sent to the server, with the submission time; the server adds the
 * ones it already holds.
 */
public class SubmitStudentDataRequest extends JsonServiceRequest<BaseServiceResponse> {

    public SubmitStudentDataRequest(Context context, long bookId, String token) {
        super(context, String.format(ServiceConstant.SERVICE_SAVET_STUDENT_ANNOTATIONS,
                com.rentalio.epubreader.Utility.Utils.getDeviceId(context), String.valueOf(bookId)),
                HttpMethod.POST, SERVICETYPES.SUBMIT_STUDENT_DATA);
        setUserToken(token);
        // Requires a signed-in user, as the result of getUserVO() is used directly.
        long userId = com.rentalio.kitaboocloud.controller.UserController.getInstance(context).getUserVO().getUserID();
        // ugcData is whatever getUGCData returns for this user and book; json stores a null as
        // JSON null.
        setJsonBody(json("bookID", bookId, "submitDate", com.rentalio.epubreader.Utility.Utils.getDateTime(),
                "ugcData", com.rentalio.epubreader.database.DatabaseManager.getInstance(context).getUGCData(userId, bookId)));
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
