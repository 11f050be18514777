package service;

import android.content.Context;

/** Saves a teacher's annotations on one page (saveTeacherAnnotations); the payload is set before sending. */
public class SubmitTeacherAnnotationRequest extends PendingServiceRequest {

    public SubmitTeacherAnnotationRequest(Context context, long bookId, long userId, String folioId) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The annotation data to send. */
    public void setPayload(String payload) {
        throw new UnsupportedOperationException("not yet written");
    }
}
