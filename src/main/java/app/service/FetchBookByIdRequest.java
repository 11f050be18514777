/*
 * Builds and interprets a signed GET request for one book's information in a distribution.
 * detailsMode picks between the short bookInfo form and the full details form. The constructor
 * composes the URL, creates the HttpRequest and attaches a hash header and the user token. The
 * ServiceRequest callbacks then share that connection and one FetchBookByIdResponse field:
 * parseResponse and handleError each replace the response that getData returns, and handleRedirect
 * re-points the connection. distributionId, bookId and detailsMode stay in fields because
 * handleRedirect needs them to rebuild the same path on a new server root.
 */
package app.service;

import android.content.Context;

import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookByIdResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import a1.JsonMapper;
import s.HashUtils;
import v0.ServiceRequest;
import app.http.HttpMethod;
import app.http.HttpRequest;

public class FetchBookByIdRequest implements ServiceRequest {

    private final String bookListKey = "bookList";
    private final String bookKey = "book";
    private final String idKey = "id";
    private final String isbnKey = "isbn";
    private final String categoryKey = "category";
    private final String titleKey = "title";
    private final String descriptionKey = "description";
    private final String thumbUrlKey = "thumbURL";
    private final String pagesKey = "pages";
    private String timestampKey = "timestamp";
    private final String classAssociationKey = "classAssociation";
    private final String encryptionKey = "encryption";
    private final String previewUrlKey = "previewURL";
    private final String versionKey = "version";
    private final String typeKey = "type";
    private final int retryLimit = 2;
    private final int retryStart = 1;
    private final String authorKey = "author";
    private final String clientBookMetaDataKey = "clientBookMetaData";
    private final String dictionaryIdKey = "dictionaryId";
    private final String readItemIdKey = "readItemId";
    private final String categoryIdKey = "categoryId";
    private final Context context;
    private String userToken = "";
    private HttpRequest httpConnection;
    private FetchBookByIdResponse response;
    /**
     * false selects the bookInfo endpoint with type=BOOK and true selects the details endpoint,
     * both here and again in handleRedirect.
     */
    private boolean detailsMode;
    private String distributionId;
    private final long bookId;
    private final String assetTypeKey = "assetType";
    private final String modeKey = "MODE";
    private final String filePathKey = "FILE_PATH";
    private final String sourceKey = "SOURCE";
    private final String collectionTypeKey = "collectionType";
    private final String collectionTitleKey = "collectionTitle";
    private final String collectionIdKey = "collectionID";
    private final String collectionThumbnailKey = "collectionThumbnail";
    private final String chapterAccessIdsKey = "chapterAccessIdsList";
    private final String nameKey = "name";
    private final String maxHighlightKey = "max-highlight";
    private final String maxSelectableWordsKey = "max-selectable-words";
    private final String copyrightYearKey = "Copyright-Year";
    private final String seriesTitleKey = "Series-Title";
    private final String directionKey = "direction";
    private final String localeKey = "locale";
    private final String arLevelKey = "AR-Level";
    private final String lexileMeasureKey = "Lexile-Measure";
    private final String showFolioKey = "showFolio";
    private final String interestLevelKey = "Interest-Level";
    private final String publisherKey = "Publisher";
    private final String pagesLabelKey = "Pages";

    public FetchBookByIdRequest(Context context, String userToken, String distributionId, long id, boolean detailsMode) {
        this.context = context;
        this.distributionId = distributionId;
        this.detailsMode = detailsMode;
        this.bookId = id;

        String url = "";

        // For example, distributionId "12" and id 345 in bookInfo mode give SERVICE_SERVER_ROOT +
        // "services/api/reader/distribution/12/Android/book/bookInfo?bookID=345&type=BOOK".
        if (!detailsMode) {
            url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK", distributionId, id);
        } else {
            url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/Android/book/details?bookID=%2$s", distributionId, id);
        }

        httpConnection = new HttpRequest(url, context);
        // userToken must be assigned before computeUrlHash runs on the next line, because the
        // signed text ends with userToken; with the order swapped, the hash would cover the empty
        // default instead.
        this.userToken = userToken;
        httpConnection.addHeader("hash", computeUrlHash(url));
        httpConnection.addHeader("usertoken", userToken);
    }

    /**
     * Signs the URL path (without the server prefix) together with the device and user token.
     */
    private String computeUrlHash(String url) {
        // Strips the server_pointing_protoType resource string from the URL, so the digest and the
        // key length are computed on the remainder only.
        url = url.replace(context.getResources().getString(R.string.server_pointing_protoType), "");
        // The key depends on the stripped URL's length: a 60-character remainder gives a key that
        // begins with "60". Two paths of different length are therefore signed with different
        // keys.
        String keystring = url.length() + "HASH_KEY_PLACEHOLDER";
        String urlhash = "";
        // The message is three parts joined by colons: the URL digest, the device digest and the
        // user token. HashUtils.sign signs it with keystring.
        urlhash = HashUtils.sign(HashUtils.digest(url) + ":" + HashUtils.deviceDigest(context) + ":" + userToken, keystring);
        return urlhash;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void handleRedirect() {
        try {
            // Reads the body of the response that triggered the redirect and expects a JSON object
            // whose responseMsg holds the new root.
            JSONObject jsonobject = new JSONObject(this.getHttpConnection().getResponseBody());

            if (jsonobject.has("responseMsg")) {
                String url = jsonobject.getString("responseMsg");
                // The path is appended directly to the root, so the root must end with a slash for
                // the URL to be well formed.
                if (!detailsMode) {
                    url = url + String.format("services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK", distributionId, bookId);
                } else {
                    url = url + String.format("services/api/reader/distribution/%1$s/Android/book/details?bookID=%2$s", distributionId, bookId);
                }
                httpConnection.setUrl(url);

            }
        } catch (JSONException e) {
            // When the body is not JSON, the URL is left unchanged.
            e.printStackTrace();
        }

    }

    @Override
    public void handleError(String innerError) {

        // Each call creates a fresh response, replacing any result stored by an earlier
        // parseResponse or handleError.
        response = new FetchBookByIdResponse();
        JSONObject jsonobject;
        // The three plain exception names are matched ignoring case. They become ServiceException
        // code 1 with a connectionerror entry: 1001 for a connect timeout, 1002 for a socket
        // timeout and 1003 for any other exception.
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

            // Any other text is treated as a JSON error body from the server.
            try {
                jsonobject = new JSONObject(innerError);
                response.setSuccess(false);
                // parseServiceException returns null when responseCode is missing or not an
                // integer. In that case the error falls back to connectionerror 1003 under the
                // SERVER_CONNECTIONEXCEPTION message.
                if (parseServiceException(jsonobject) != null) {

                    response.setErrorMessage(parseServiceException(jsonobject));

                } else {
                    HashMap<String, Integer> map = new HashMap<String, Integer>();

                    map.put("connectionerror", 1003);
                    response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), map));

                }
            } catch (JSONException e) {

                // When the error text is not JSON, success is false and no error message is
                // attached.
                response.setSuccess(false);
            } catch (Exception e) {
            }

        }
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.FETCH_BOOK_INFO;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean isSuccessResponse(String responce) {
        // Returns true only when responseCode, read as a string, equals "200" ignoring case. A
        // body that is not JSON, or one without responseCode, yields false.
        boolean success = false;
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(responce);
            if (jsonobject.getString("responseCode").equalsIgnoreCase("200")) {
                success = true;
            } else {
                success = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;

    }


    /**
     * Builds the server's error from responseCode, from responseMsg (or "" when absent) and from
     * invalidFields converted to a map (an empty map when absent). Any failure returns null
     * instead of throwing.
     */
    private ServiceException parseServiceException(JSONObject jsonObject) {

        JSONObject subJsonObj;
        try {
            subJsonObj = jsonObject.optJSONObject("invalidFields");
            HashMap invalidFields = subJsonObj != null ? (HashMap) JsonMapper.toMap(subJsonObj) : new HashMap();
            return new ServiceException(jsonObject.getInt("responseCode"), jsonObject
                    .has("responseMsg") ? jsonObject.getString("responseMsg") : "", getServiceType(), (HashMap<String, Integer>) invalidFields);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void parseResponse(String responceMessage) {
        response = new FetchBookByIdResponse();
        JSONObject rootObject;
        try {
            rootObject = new JSONObject(responceMessage);
            // The whole body is stored as its re-serialized JSON text before responseCode is
            // checked. So a body without responseCode is still kept: getString then throws, and
            // the catch below marks it unsuccessful.
            response.setmBookResponse(rootObject.toString());

            boolean success = (rootObject.getString("responseCode").equalsIgnoreCase("200"));
            response.setSuccess(success);
        } catch (JSONException e) {
            response.setSuccess(false);

        }
        catch(Exception e) {
            // Exceptions other than JSONException are only printed.
            e.printStackTrace();
        }

    }

    @Override
    public HttpRequest getHttpConnection() {
        return httpConnection;
    }


}
