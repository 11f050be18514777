package service;

import android.content.Context;

/** Submits the student's annotations of a book (submitAnnotations). */
public class SubmitStudentDataRequest extends PendingServiceRequest {

    public SubmitStudentDataRequest(Context context, long bookId, String token) {
        throw new UnsupportedOperationException("not yet written");
    }
}
