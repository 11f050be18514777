/*
 * Posts the user's bookshelf state together with one feedback record as a single JSON body. The
 * constructor does all the work: it builds the URL, adds the user token and JSON content-type
 * headers, and assembles the body from BookShelfStateRequestModel plus device facts. The remaining
 * methods report POST, disable caching and decode the reply with Gson. Redirects and errors are
 * ignored, so getData stays null unless parseResponse has run.
 */
package app.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.response.SaveBookShelfStateDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import v0.ServiceRequest;
import app.http.HttpMethod;
import app.http.HttpRequest;

public class SaveBookShelfStateRequest implements ServiceRequest {

    private final BookShelfStateRequestModel requestModel;
    private final HttpRequest httpConnection;
    private SaveBookShelfStateDataResponse mResponse;
    private String privacyPolicy = "";
    private final Context context;
    private final String userToken;
    private final String buildVersion;

    public SaveBookShelfStateRequest(Context context, String usertoken, String buildVersion, BookShelfStateRequestModel requestModel) {
        this.context = context;
        userToken = usertoken;
        this.requestModel = requestModel;
        this.buildVersion = buildVersion;
        // The distribution slot of the path is filled with the device id from Utils.getDeviceId,
        // not with a distribution id.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/ANDROID/bookshelfStateData", Utils.getDeviceId(context));
        httpConnection = new HttpRequest(url, context);
        httpConnection.addHeader("usertoken", usertoken);
        httpConnection.addHeader("Content-Type", "application/json");
        // Body shape:
        // {"user":{"user1":{"State":…},"user2":{"State":…},"privacyPolicyAccepted":…,"currentUserEmail":{"name":…}},"Userfeedback_android":{…}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject userfeedback_android = new JSONObject();
        JSONObject user1 = new JSONObject();
        JSONObject user2 = new JSONObject();
        JSONObject currentUserEmail = new JSONObject();
        // Only JSONException is caught, so requestModel, its user and its userfeedback must be
        // non-null. A JSONException stops filling at that point, and the partly built object is
        // still sent below.
        try {
            currentUserEmail.put("name", requestModel.getUser().getCurrentUserEmail().getName());
            user2.put("State", requestModel.getUser().getUser2().getState());
            user1.put("State", requestModel.getUser().getUser1().getState());
            privacyPolicy = requestModel.getUser().getPrivacyPolicyAccepted();
            user.put("user1", user1);
            user.put("user2", user2);
            userfeedback_android.put("Rating", requestModel.getUserfeedback().getRating());
            userfeedback_android.put("Ratingcategory", requestModel.getUserfeedback().getRatingcategory());
            userfeedback_android.put("UserFeedBack", requestModel.getUserfeedback().getUserFeedBackText());
            // CreatedOn is the local time at construction, with millisecond precision. The English
            // locale keeps the digits ASCII whatever the device locale is.
            userfeedback_android.put("CreatedOn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date()));
            if (Utils.isDeviceTypeMobile(context)) {
                userfeedback_android.put("DeviceType", "Mobile");
            } else {
                userfeedback_android.put("DeviceType", "Tablet");
            }
            userfeedback_android.put("ReaderType", "Android");
            userfeedback_android.put("Build_Version", buildVersion);
            // OS_Version is sent as the integer API level, not as a version name.
            userfeedback_android.put("OS_Version", android.os.Build.VERSION.SDK_INT);

            // The privacy flag is added only when it is neither null nor empty; TextUtils.isEmpty
            // covers both cases.
            if (!TextUtils.isEmpty(privacyPolicy)) {
                user.put("privacyPolicyAccepted", privacyPolicy);
            }

            user.put("currentUserEmail", currentUserEmail);
            jsonObject.put("user", user);
            jsonObject.put("Userfeedback_android", userfeedback_android);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpConnection.setBody("", jsonObject.toString());
        Log.d("TAG", "SaveBookShelfStateDataRequest: " + jsonObject.toString());
    }

    @Override
    public void handleRedirect() {
    }

    @Override
    public void handleError(String error) {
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
    public void parseResponse(String body) {
        // Gson returns null for an empty body, and getData then returns null.
        mResponse = new Gson().fromJson(body, SaveBookShelfStateDataResponse.class);
    }

    @Override
    public HttpRequest getHttpConnection() {
        return httpConnection;
    }

    @Override
    public IServiceResponse getData() {
        return mResponse;
    }

    @Override
    public boolean isSuccessResponse(String response) {
        Log.d("TAG", "SaveBookShelfStateData Request: response" + response);
        // Parses the reply separately from parseResponse. An empty body gives a null object and
        // thus false; otherwise the numeric responseCode must equal 200.
        SaveBookShelfStateDataResponse bookShelfStateDataResponse = new Gson().fromJson(response, SaveBookShelfStateDataResponse.class);
        if (bookShelfStateDataResponse == null) {
            return false;
        }
        int responseCode = bookShelfStateDataResponse.getResponseCode();
        return responseCode == 200;
    }
}
