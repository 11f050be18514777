package service;

import android.content.Context;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONArray;

/** Asks which of the user's books changed since their time stamps (refreshBooks). */
public class RefreshBookListRequest extends PendingServiceRequest {

    public RefreshBookListRequest(Context context, String deviceId, ArrayList<Date> timeStamps, ArrayList<Long> bookIds, JSONArray books, String token, String clientId) {
        throw new UnsupportedOperationException("not yet written");
    }
}
