package service;

import android.content.Context;

/** Fetches the annotations students submitted in a book since the last sync (fetchStudentAnnotations). */
public class StudentAnnotationRequest extends PendingServiceRequest {

    public StudentAnnotationRequest(Context context, long userId, long bookId, String token, String listOfBooks, String lastSyncedDate) {
        throw new UnsupportedOperationException("not yet written");
    }
}
