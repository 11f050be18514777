/*
 * Builds a POST request that saves a book's collaboration data for a user, and turns the server's
 * reply into a SaveCollaborationDataResponse that getData returns. The constructor builds the URL
 * and headers, and attaches a JSON body only when one is given. buildCollabPayload can produce
 * that body from the local note database. After the call, either parseResponse or handleError
 * replaces the stored response. parseResponse reads the status from the message it is passed, but
 * reads the ugc ids from the body stored on the same HttpRequest.
 */
package app.service;

import android.content.Context;

import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.SaveCollaborationDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.AppUtils;
import v0.ServiceRequest;
import app.http.HttpMethod;
import app.http.HttpRequest;

public class SaveCollaborationDataRequest implements ServiceRequest {

    private SaveCollaborationDataResponse response;
    private HttpRequest httpConnection = null;
    private Context context;

    public SaveCollaborationDataRequest(Context context, long bookID, long UserID, String key, String body) {
        this.context = context;
        // For bookID 42 the path ends in "collab/<android id>/ANDROID/42/saveCollabData".
        String url = ServiceConstant.SERVICE_SERVER_ROOT +
                String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData", AppUtils.getAndroidId(context), bookID);
        httpConnection = new HttpRequest(url, context);
        httpConnection.addHeader("usertoken", key);
        httpConnection.addHeader("Content-Type", "application/json");
        httpConnection.addHeader("Accept", "application/json");
        // A null or empty body sends the POST without a body.
        if (body != null && body.length() > 0) {
            httpConnection.setBody("", body);
        }

    }


    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public void parseResponse(String responceMessage) {
        // Each call starts a new response object. If parsing stops early, fields not yet set keep
        // their defaults.
        response = new SaveCollaborationDataResponse();

        JSONObject rootObject;
        try {
            rootObject = new JSONObject(responceMessage);
            // responseCode is read as a string and compared to "200" ignoring case. A missing key
            // throws and goes to the catch.
            boolean result = (rootObject.getString("responseCode").equalsIgnoreCase("200"));
            response.setSuccess(result);
            String time;
            if (response.isSuccess()) {
                time = rootObject.getString("timestamp").toString();
                response.setTimestamp(time);
                // The ugc ids come from the connection's stored response body, not from
                // responceMessage.
                String data = httpConnection.getResponseBody();
                /*Record the ugcIDs listed under collabData as the saved collaboration ids*/
                JSONObject saveCollaborationId = new JSONObject(data);
                // Without a collabData array, the ugc id list is never set on the response.
                if (saveCollaborationId.has("collabData")) {
                    JSONArray SaveCollabarray = new JSONObject(data).getJSONArray("collabData");
                    ArrayList<Long> ugcList = new ArrayList<>();
                    for (int i = 0; i < SaveCollabarray.length(); i++) {
                        JSONObject SaveCollabdata = SaveCollabarray.getJSONObject(i);
                        // A missing ugcID throws before setUgcID runs, so no ids are recorded, not
                        // even those read earlier.
                        ugcList.add(SaveCollabdata.getLong("ugcID"));
                    }
                    response.setUgcID(ugcList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleError(String ServiceError) {
        response = new SaveCollaborationDataResponse();
        // The three fixed error names map to connectionerror codes 1001, 1002 and 1003. Any other
        // text is treated as a JSON error body.
        if (ServiceError.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> map = new HashMap<>();
            map.put("connectionerror", 1001);
            response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), map));
        } else if (ServiceError.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> map = new HashMap<>();
            map.put("connectionerror", 1002);
            response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), map));

        } else if (ServiceError.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> map = new HashMap<>();
            map.put("connectionerror", 1003);
            response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), map));

        } else {
            // If the error text is not valid JSON, success and the error message are both left
            // unset.
            try {
                JSONObject rootObject = new JSONObject(ServiceError);
                response.setSuccess(false);
                response.setErrorMessage(parseServiceException(rootObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public HttpRequest getHttpConnection() {
        return httpConnection;
    }

    @Override
    public void handleRedirect() {

    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
    }

    private ServiceException parseServiceException(JSONObject jsonObject) {

        JSONObject subJsonObj;
        try {
            subJsonObj = jsonObject.optJSONObject("invalidFields");
            // A missing invalidFields object gives an empty map, so the exception still carries a
            // map.
            HashMap invalidFields = subJsonObj != null ? (HashMap) ServiceConstant.jsontoMap(subJsonObj) : new HashMap();
            return new ServiceException(jsonObject.getInt("responseCode"), jsonObject
                    .has("responseMsg") ? jsonObject.getString("responseMsg") : "", getServiceType(), (HashMap<String, Integer>) invalidFields);
        } catch (Exception e) {
            // Any failure here, such as a missing responseCode, returns null, which is then stored
            // as the error message.
            return null;
        }
    }

    @Override
    public boolean isSuccessResponse(String responseMessage) {
        // Stays false for any code other than "200" and for a message that cannot be parsed.
        boolean responce = false;
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(responseMessage);
            if (jsonobject.getString("responseCode").equalsIgnoreCase("200")) {
                responce = true;
            } else {
                responce = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responce;

    }

    /**
     * Returns null when the database gives no entries, so a request built from it would be sent
     * with no body.
     */
    public String buildCollabPayload(long bookID, long UserID) throws JSONException {
        String PayLoad = null;
        JSONObject SaveCollabObject = new JSONObject();
        JSONArray SaveCollabArray = DatabaseManager.getInstance(context).getAllNoteDataForCollabService(UserID, bookID);
        if (SaveCollabArray != null && SaveCollabArray.length() > 0) {
            // The payload keeps only ugcID and the filtered receivers of each entry; other fields
            // are dropped.
            JSONArray filteredArray = filterReceivers(SaveCollabArray);
            SaveCollabObject.put("collabData", filteredArray);
            PayLoad = SaveCollabObject.toString();
        }
        return PayLoad;
    }

    /**
     * Keeps only the receivers with a non-zero id for every collaboration entry.
     */
    private JSONArray filterReceivers(JSONArray SaveCollabArray) {
        JSONArray FilteredArray = new JSONArray();
        try {
            for (int i = 0; i < SaveCollabArray.length(); i++) {
                JSONObject dataObj = new JSONObject();
                JSONObject data = SaveCollabArray.getJSONObject(i);
                // A missing ugcID is sent as an empty string.
                String ugc = "";
                if (data.has("ugcID")) {
                    ugc = data.getString("ugcID");
                }
                // The receivers array is required. If it is missing, the exception ends the whole
                // loop, and only the entries built so far are returned.
                JSONArray Oldrec = data.getJSONArray("receivers");
                JSONArray receivers = new JSONArray();
                for (int j = 0; j < Oldrec.length(); j++) {
                    JSONObject rec = Oldrec.getJSONObject(j);
                    // A receiver without an id counts as id 0 and is dropped. For example,
                    // [{id:5},{id:0},{}] becomes [{id:5}].
                    int id = 0;
                    if (rec.has("id")) {
                        id = rec.getInt("id");
                    }
                    if (id != 0) {
                        receivers.put(rec);
                    }
                }
                // The id is written back as a string, even when it came in as a number.
                dataObj.put("ugcID", ugc);
                dataObj.put("receivers", receivers);
                FilteredArray.put(dataObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return FilteredArray;
    }
}
