package service;

import android.content.Context;

/** Fetches the teacher annotations of a book since a date (fetchTeacherAnnotations). */
public class TeacherAnnotationRequest extends PendingServiceRequest {

    public TeacherAnnotationRequest(Context context, long userId, String lastSyncedDate, String token, String clientId) {
        throw new UnsupportedOperationException("not yet written");
    }
}
