/*
 * Builds a POST for a book and a student, taking the token from the signed-in user instead of a
 * parameter. The constructor sets no body; setPayload must be called before sending, and it wraps
 * the annotations with the folio id kept from construction.
 */
package service;

import android.content.Context;

import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a teacher's annotations on a student's work in a book (saveTeacherAnnotations for that book
 * and student); the payload (the annotations as JSON) is set before sending.
 */
public class SubmitTeacherAnnotationRequest extends JsonServiceRequest<BaseServiceResponse> {

    /**
     * Kept so setPayload can place it beside the annotations.
     */
    private final String folioId;

    public SubmitTeacherAnnotationRequest(Context context, long bookId, long userId, String folioId) {
        super(context, String.format(ServiceConstant.SERVICE_SAVETEACHERANNOTATIONS,
                com.rentalio.epubreader.Utility.Utils.getDeviceId(context), String.valueOf(bookId), String.valueOf(userId)),
                HttpMethod.POST, SERVICETYPES.SUBMIT_TEACHER_ANNOTATION);
        this.folioId = folioId;
        // The token is the signed-in user's as read at construction; a later token change does not
        // reach this request.
        setUserToken(com.rentalio.kitaboocloud.controller.UserController.getInstance(context).getUserVO().getToken());
    }

    /** The annotation data to send (a JSON object text). */
    public void setPayload(String payload) {
        try {
            // The payload is parsed so it is embedded as an object, not a quoted string; for
            // example, {"a":1} becomes "annotations":{"a":1}.
            setJsonBody(json("folioID", folioId, "annotations", new JSONObject(payload)));
        } catch (JSONException e) {
            // Text that is not a JSON object, such as an array, fails here with an unchecked
            // exception.
            throw new IllegalArgumentException("the annotations are no JSON object", e);
        }
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
