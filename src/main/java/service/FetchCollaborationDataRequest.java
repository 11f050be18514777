package service;

import android.content.Context;

/** Fetches the notes shared with the user in one book (fetchCollabData). */
public class FetchCollaborationDataRequest extends PendingServiceRequest {

    public FetchCollaborationDataRequest(Context context, long bookId, String token, String contentServerUrl, String userId) {
        throw new UnsupportedOperationException("not yet written");
    }
}
