/*
 * Builds a POST whose URL carries the device id, the current time in milliseconds and the client
 * id. Its body is built by body() from parallel id and time lists plus the device's books. body is
 * public and static, so the same text can be built without a request.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which of the user's books changed since their time stamps (refreshBooks): the body pairs each
 * book id with its last update time and carries the books this device holds.
 */
public class RefreshBookListRequest extends JsonServiceRequest<BaseServiceResponse> {

    public RefreshBookListRequest(Context context, String deviceId, ArrayList<Date> timeStamps, ArrayList<Long> bookIds, JSONArray books, String token, String clientId) {
        // The time is read at construction, so each request carries a fresh value in its URL.
        super(context, String.format(ServiceConstant.REFRESH_BOOK_LIST, deviceId, String.valueOf(System.currentTimeMillis()), clientId),
                HttpMethod.POST, SERVICETYPES.REFRESH_BOOKLIST);
        setUserToken(token);
        setJsonBody(body(timeStamps, bookIds, books));
    }

    /** {"books":[{"bookID", "lastUpdated":"yyyy-MM-dd HH:mm:ss"}], "localBooks":[...]}: ids and times pair by index. */
    public static String body(ArrayList<Date> timeStamps, ArrayList<Long> bookIds, JSONArray localBooks) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. The US locale keeps
        // the digits ASCII whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONArray books = new JSONArray();
        try {
            // The loop is driven by bookIds alone: a null id list gives an empty books array.
            for (int i = 0; bookIds != null && i < bookIds.size(); i++) {
                // A shorter or null time list leaves the extra books with lastUpdated null; for
                // example, three ids and two dates give null for the third. Extra dates are
                // ignored.
                Date date = timeStamps != null && i < timeStamps.size() ? timeStamps.get(i) : null;
                books.put(new JSONObject().put("bookID", bookIds.get(i))
                        .put("lastUpdated", date == null ? JSONObject.NULL : format.format(date)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // A null localBooks is sent as an empty array, so both keys are always present.
        return json("books", books, "localBooks", localBooks == null ? new JSONArray() : localBooks);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
