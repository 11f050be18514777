package service;

import android.content.Context;

/** Fetches the user's sharing settings of one book (fetchCollabShareData). */
public class FetchCollaborationShareDataRequest extends PendingServiceRequest {

    public FetchCollaborationShareDataRequest(Context context, long bookId, String token, String userId) {
        throw new UnsupportedOperationException("not yet written");
    }
}
