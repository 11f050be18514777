/*
 * Fetches the page a user last reached in a book and publishes it to shared application state. The
 * constructor builds a GET URL from distributionId and bookId, with JSON, app-version and
 * user-token headers. handleRedirect rebuilds the same path on the root returned by the server.
 * parseResponse decodes a nested LastPageFolio JSON string into a
 * FetchBookLastVisitedFolioResponce and hands both that object and a folio id to
 * GlobalDataManager; handleError stores a failed response instead. getData returns whichever of
 * the two ran last.
 */
package app.service;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.google.android.exoplayer2.util.Log;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import v0.ServiceRequest;
import app.http.HttpMethod;
import app.http.HttpRequest;

public class FetchBookLastVisitedFolioRequest implements ServiceRequest {

    private final HttpRequest httpConnection;
    private FetchBookLastVisitedFolioResponce response;
    private final String distributionId;
    private final String userToken;
    private final long bookId;

    public FetchBookLastVisitedFolioRequest(Context context, String userToken, String distributionId, long bookId) {
        this.userToken = userToken;
        this.bookId = bookId;
        this.distributionId = distributionId;
        // The distribution id comes before the book id: distributionId "7" and bookId 42 give root
        // + "services/api/reader/books/7/ANDROID/42/getLastPageAccessed".
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/books/%1$s/ANDROID/%2$s/getLastPageAccessed", distributionId, bookId);
        httpConnection = new HttpRequest(url, context);
        httpConnection.addHeader("Content-Type", "application/json");
        httpConnection.addHeader("Accept", "application/json");
        httpConnection.addHeader("app-version", KitabooSDKModel.getInstance().getAppVr());
        httpConnection.addHeader("usertoken", userToken);
        Log.e("Tag", "FetchBookLastVisitedFolioRequest : " + System.currentTimeMillis() + " &url : " + url);

    }

    private void retryRequest() {
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/books/%1$s/ANDROID/%2$s/getLastPageAccessed", distributionId, bookId);
        httpConnection.setUrl(url);
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public boolean isSuccessResponse(String responceMessage) {

        // Returns true only when responseCode, read as a string, equals "200" ignoring case; a
        // malformed body or a missing code gives false.
        boolean responce = false;
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(responceMessage);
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
     * Takes the new server root from the redirect response and rebuilds the request URL on it.
     */
    @Override
    public void handleRedirect() {
        try {
            JSONObject jsonobject = new JSONObject(this.getHttpConnection().getResponseBody());
            // Without responseMsg the URL is left as it was. Otherwise the root must end with a
            // slash, because the path is appended directly.
            if (jsonobject.has("responseMsg")) {
                String redirectRoot = jsonobject.getString("responseMsg");
                String url = redirectRoot + String.format("services/api/reader/books/%1$s/ANDROID/%2$s/getLastPageAccessed", distributionId, bookId);
                httpConnection.setUrl(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleError(String innerError) {

        // Creates a fresh response on every call, so any earlier parsed result is discarded.
        response = new FetchBookLastVisitedFolioResponce();
        JSONObject jsonobject;
        if (innerError.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> map = new HashMap<String, Integer>();

            map.put("connectionerror", 1001);
            response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), map));

        } else if (innerError.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> map = new HashMap<String, Integer>();

            map.put("connectionerror", 1002);
            response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), map));

        } else if (innerError.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> map = new HashMap<String, Integer>();

            map.put("connectionerror", 1003);
            response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), map));

        } else {
            // Unlike the timeout cases, there is no fallback here: when parseServiceException
            // returns null, the error message is set to null.
            try {
                jsonobject = new JSONObject(innerError);
                // If innerError is not JSON, the exception is swallowed and neither success nor an
                // error message is set on the new response.
                response.setSuccess(false);
                response.setErrorMessage(parseServiceException(jsonobject));
            } catch (Exception e) {
            }

        }
    }

    @Override
    public HttpRequest getHttpConnection() {
        return httpConnection;
    }


    public SERVICETYPES getServiceType() {
        return SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    /**
     * Converts responseCode, responseMsg (or "" when missing) and invalidFields (or an empty map)
     * into a ServiceException, and returns null on any failure.
     */
    private ServiceException parseServiceException(JSONObject jsonObject) {

        JSONObject subJsonObj;
        try {
            subJsonObj = jsonObject.optJSONObject("invalidFields");
            HashMap invalidFields = subJsonObj != null ? (HashMap) ServiceConstant.jsontoMap(subJsonObj) : new HashMap();
            return new ServiceException(jsonObject.getInt("responseCode"), jsonObject
                    .has("responseMsg") ? jsonObject.getString("responseMsg") : "", getServiceType(), (HashMap<String, Integer>) invalidFields);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void parseResponse(String responceMessage) {
        response = new FetchBookLastVisitedFolioResponce();
        // The success flag is raised before the body is parsed, so even a body that later fails to
        // parse leaves it set to true.
        SDKManager.getInstance().setBookLastVisitedSuccess(true);
        JSONObject rootObject;
        String NoOfPage = null;
        try {
            rootObject = new JSONObject(responceMessage);
            // LastPageFolio holds a JSON object encoded as a string, which is why it is read with
            // getString and then parsed a second time.
            if (rootObject.has("LastPageFolio")) {
                NoOfPage = rootObject.getString("LastPageFolio");

                JSONObject subJSONOBJECT = new JSONObject(NoOfPage);
                if (subJSONOBJECT.has("positionIdentifier")) {
                    response.setmPositionIdentifier(subJSONOBJECT.getString("positionIdentifier"));
                }
                if (subJSONOBJECT.has("chapterid")) {
                    response.setmChapterid(subJSONOBJECT.getInt("chapterid"));
                }
                if (subJSONOBJECT.has("page")) {
                    response.setmPage(subJSONOBJECT.getString("page"));
                }

                // An empty lastPageFolio makes the whole LastPageFolio string the folio id. For
                // example, "{\"page\":\"12\",\"lastPageFolio\":\"\"}" is stored verbatim; a
                // non-empty value is stored on its own.
                if (subJSONOBJECT.has("lastPageFolio")) {
                    System.out.println("FetchBookLastVisitedFolioResponse 1:  NoOfPage val : " + subJSONOBJECT.getString("lastPageFolio"));
                    if (subJSONOBJECT.getString("lastPageFolio").isEmpty()) {
                        GlobalDataManager.getInstance().setLastVisitedFolioID(NoOfPage);
                        Log.e("Tag", "FetchBookLastVisitedFolioResponse 2:  NoOfPage : " + NoOfPage);
                    } else {
                        GlobalDataManager.getInstance().setLastVisitedFolioID(subJSONOBJECT.getString("lastPageFolio"));
                        Log.e("Tag", "FetchBookLastVisitedFolioResponse 3:  NoOfPage : " + subJSONOBJECT.getString("lastPageFolio"));
                    }
                }
            }
            // Published even when LastPageFolio is absent, in which case the response carries no
            // position, chapter or page.
            GlobalDataManager.getInstance().setLastVisitedPageVO(response);
            Log.e("Tag", "FetchBookLastVisitedFolioResponse :  NoOfPage : " + response.getmPage());
        } catch (Exception e) {
            // Any failure stores NoOfPage as the folio id. That is null when the failure came
            // before LastPageFolio was read, and the raw string when that string was not valid
            // JSON. The page object is not published on this path.
            GlobalDataManager.getInstance().setLastVisitedFolioID(NoOfPage);
            Log.d("Tag_Robin", "FetchBookLastVisitedFolioResponse Exception:  NoOfPage : " + NoOfPage);
        }
    }
}
