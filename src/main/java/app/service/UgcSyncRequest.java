/*
 * Posts one page's UGC to the save-UGC service as a background request. The JSON body is built by
 * buildBody, or by syncUgcData, which also queues the request; buildBody must run before the
 * request is sent. The folio id and book-user tuple are kept from the constructor, and the other
 * body values come with each call.
 */
package app.service;

import android.content.Context;

import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpMethod;
import service.JsonServiceRequest;

/**
 * Saves the user's UGC (highlights, notes, bookmarks) of one book page in the background
 * (saveUGC). The body is built by {@link #buildBody} before the request is queued.
 */
public class UgcSyncRequest extends JsonServiceRequest<BaseServiceResponse> {

    private final String folioId;
    private final String bookAndUserIdTuple;

    public UgcSyncRequest(Context context, long bookId, String folioId, long userId,
                          String bookAndUserIdTuple, boolean encrypted, String ugcData,
                          JSONArray sharedUgcData) {
        // The user id is filled into the ServiceConstant.SERVICE_SAVE_UGC URL pattern.
        super(context, String.format(ServiceConstant.SERVICE_SAVE_UGC, String.valueOf(userId)),
                HttpMethod.POST, SERVICETYPES.BACKGROUND_SAVE_UGC);
        this.folioId = folioId;
        this.bookAndUserIdTuple = bookAndUserIdTuple;
    }

    /**
     * Builds the JSON body {bookID, userID, folioID, bookUserTuple, encrypted, ugcData,
     * sharedUgcData}, sets it as the request body and returns it. ugcData is sent as JSON when it
     * is a JSON array/object, else as text.
     */
    public String buildBody(long bookId, long userId, boolean encrypted, String ugcData,
                            JSONArray sharedUgcData) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("bookID", bookId);
        body.put("userID", userId);
        body.put("folioID", folioId);
        body.put("bookUserTuple", bookAndUserIdTuple);
        body.put("encrypted", encrypted);
        Object ugc = ugcData;
        if (ugcData != null) {
            String trimmed = ugcData.trim();
            // Text that looks like JSON is sent as nested JSON, so the server gets an array or
            // object rather than an escaped string; malformed JSON throws JSONException here.
            if (trimmed.startsWith("[")) {
                ugc = new JSONArray(trimmed);
            } else if (trimmed.startsWith("{")) {
                ugc = new JSONObject(trimmed);
            }
        }
        // JSONObject.NULL keeps the key with a null value, where put with a plain null would drop
        // the key.
        body.put("ugcData", ugc == null ? JSONObject.NULL : ugc);
        // A missing shared list is sent as an empty array.
        body.put("sharedUgcData", sharedUgcData == null ? new JSONArray() : sharedUgcData);
        String text = body.toString();
        // The body is stored on the request before it is returned, so queuing afterwards sends
        // exactly this text.
        setJsonBody(text);
        return text;
    }

    /**
     * Builds the body as {@link #buildBody} does and queues this request in the background, with
     * no listener (the audio-book bookmark screen sends its UGC batches this way).
     */
    public void syncUgcData(long bookId, long userId, boolean encrypted, String ugcData,
                            JSONArray sharedUgcData) throws JSONException {
        buildBody(bookId, userId, encrypted, ugcData, sharedUgcData);
        manager.RequestManager.getInstance(context).addRequest(this, null, null);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
