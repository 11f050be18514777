package service;

import android.content.Context;
import com.rentalio.bookreader.views.link.ScormVO;

/** Saves one SCORM record of a book (saveScormDataForBook). */
public class UserScormListRequest extends PendingServiceRequest {

    public UserScormListRequest(String token, Context context, ScormVO scormVO) {
        throw new UnsupportedOperationException("not yet written");
    }
}
