package service;

import android.content.Context;
import com.rentalio.commons.datamodel.LinkVO;

/** Fetches a signed URL for an external link of a book page (getClientSecureURL). */
public class SecureUrlExternalLinkRequest extends PendingServiceRequest {

    public SecureUrlExternalLinkRequest(Context context, String token, LinkVO link) {
        throw new UnsupportedOperationException("not yet written");
    }
}
