package service;

import android.content.Context;
import org.json.JSONArray;

/** Asks for the packages of several books at once (bulkDownloadBooks). */
public class DownloadAllBooksRequest extends PendingServiceRequest {

    public DownloadAllBooksRequest(Context context, String deviceId, JSONArray pageMetaData, String token, String listOfBooks) {
        throw new UnsupportedOperationException("not yet written");
    }
}
