/*
 * Turns each service call into a request object, mostly a JsonServicesRequest. Each request
 * carries a ServiceConstants URL filled with this device's id, a request type, an optional token,
 * an optional JSON body and a factory for the reply type, and is then handed to execute. Execute
 * resends once after a redirect reply and posts the outcome to the main thread. Init must run
 * before any call, because the context, client id and device id it sets feed every URL and every
 * resource lookup. Several calls also read the local database (unsent UGC, last sync times, the
 * signed-in user) to build their URLs or bodies, and the UGC save marks rows as sent from the
 * reply.
 */
package com.rentalio.services.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.kitaboo.requests.JsonServicesRequest;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import com.rentalio.services.kitaboo.response.BookListServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllSessionServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteSessionServiceResponse;
import com.rentalio.services.kitaboo.response.FetchFavoriteBookResponse;
import com.rentalio.services.kitaboo.response.FetchSessionServiceResponse;
import com.rentalio.services.kitaboo.response.UserSetttingResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.ResetPasswordServiceResponse;
import com.rentalio.services.kitaboo.response.ValidateUserTokenResponse;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceInterFaceAdapter;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.requests.BookPrintLimitServiceRequest;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.kitaboo.requests.KeyClockSessionRequest;
import com.rentalio.services.kitaboo.requests.MultipartRestClient;
import com.rentalio.services.kitaboo.requests.PageTrackingRequest;
import com.rentalio.services.kitaboo.requests.RegistrationServiceRequest;
import com.rentalio.services.kitaboo.requests.SavePrintedPageDetailsRequest;
import com.rentalio.services.listener.IServiceResponseListener;
import constants.ServiceConstants;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The second service layer of the app (one per process): {@link #getObject()} gives it,
 * {@link #init} points it at the server and client, and {@link #getServiceAdapter()} gives the
 * calls (IServiceInterFaceAdapter). Each call builds an IServiceRequest, runs it off the main thread
 * and reports the parsed reply (or its ServiceException) to the listener on the main thread.
 */
public class KitabooServiceAPI implements IServiceInterFaceAdapter {

    private static final String TAG = "KitabooServiceAPI";

    /** The single instance; Kotlin callers read it as {@code KitabooServiceAPI.object}. */
    public static final KitabooServiceAPI object = new KitabooServiceAPI();

    /**
     * Four worker threads mean up to four calls run at once and finish in any order, so replies
     * can reach listeners in a different order than the calls were made. The pool is never shut
     * down, because the instance lives as long as the process.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whatever thread
     * started the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Root of the press host (ISBN redemption). A setting like the service roots in
     * ServiceConstants: runs and tests point it at another server.
     */
    public static String pressServerRoot = "https://press.ebookplatform.example/";

    /**
     * Null until init runs. Calls that read resources (fetchServiceURL and the staging checks)
     * throw without it.
     */
    private Context context;
    /**
     * These start empty and are filled by init and setSdkVersion. URLs built before init carry
     * empty ids.
     */
    private String clientId = "";
    private String deviceId = "";
    private String sdkVersion = "";

    /**
     * The constructor is private, so the static field holds the only instance.
     */
    private KitabooServiceAPI() {
    }

    public static KitabooServiceAPI getObject() {
        return object;
    }

    /**
     * Keeps the application context, the client id and this device's id, and points the service
     * layers (this one and com.rentalio.service's) at serverUrl (kept as they are when serverUrl is
     * empty).
     */
    public void init(Context context, String serverUrl, String clientId) {
        // The application context is kept, so the long-lived singleton never holds an Activity.
        // The given context is the fallback when it reports no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.clientId = clientId;
        // The device id is read once here and then reused in every URL path and body that names
        // the device.
        this.deviceId = com.rentalio.epubreader.Utility.Utils.getDeviceId(this.context);
        // Both service layers' roots change together, so they keep pointing at one server. A null
        // or empty URL leaves both as they were.
        if (!TextUtils.isEmpty(serverUrl)) {
            ServiceConstants.SERVICE_SERVER_ROOT = serverUrl;
            com.rentalio.service.serviceconstant.ServiceConstant.SERVICE_SERVER_ROOT = serverUrl;
        }
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * The adapter is this same object, so calls made through it share the pool, the context and
     * the ids.
     */
    public IServiceInterFaceAdapter getServiceAdapter() {
        return this;
    }

    /**
     * A microservice URL (named in ServiceConstants with the production microservice host) on the
     * microservice root this app is pointed at (ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE).
     */
    private static String onMicroservices(String url) {
        // This is a plain text replacement. A URL without that host comes back unchanged, and for
        // example the host followed by "v1/x" becomes the configured microservice root followed by
        // "v1/x". The root is read at call time.
        return url.replace("https://microservices.ebookplatform.example/", ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE);
    }

    /** A JSON object text from key/value pairs. */
    private static String json(Object... keyValues) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            // Arguments are read two at a time as key, then value. An odd last key has no value
            // and is dropped, so json("a", 1, "b") gives {"a":1}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // A null value is stored as JSONObject.NULL, so the key stays in the text as null
                // instead of being removed, as put with a null value would do.
                object.put(String.valueOf(keyValues[i]), keyValues[i + 1] == null ? org.json.JSONObject.NULL : keyValues[i + 1]);
            }
        } catch (org.json.JSONException e) {
            // The put above throws for a NaN or infinite number. The error is rethrown unchecked,
            // so callers need no try block and the call fails on the caller's thread before
            // anything is queued.
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }

    /**
     * Runs a request off the main thread: sends it (once more after a redirect reply when the
     * request can move), validates and parses the reply, then tells the listener on the main thread.
     */
    void execute(final IServiceRequest request, final IServiceResponseListener listener) {
        // The whole send, check and parse sequence runs on a pool thread, so every public call
        // returns at once and its result arrives only through the listener.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This stays false on every error path, including an exception thrown by fillData,
                // so the listener then gets the error branch.
                boolean success = false;
                try {
                    boolean redirected = false;
                    // The loop runs at most twice. The redirect branch sets redirected before it
                    // continues, so a second redirect reply falls through to fillError.
                    while (true) {
                        // getClient is asked again on each pass, so whatever updateRedirectionUrl
                        // changed is used by the resend.
                        request.getClient().execute(request.getRequestMethod());
                        String body = request.getClient().getResponse();
                        // A missing or empty body counts as a failure without asking the request.
                        // fillError then gets the fixed text "Exception".
                        if (body == null || body.isEmpty()) {
                            request.fillError("Exception");
                            break;
                        }
                        // The request decides success from the raw body text, and the body is
                        // parsed into data only after that.
                        if (request.isRequestSuccessful(body)) {
                            request.fillData(body);
                            success = true;
                            break;
                        }
                        // A resend is tried only once, only for requests that allow it, and only
                        // when RequestManager reads the body as a redirect. Any other failing body
                        // is parsed as the error.
                        if (!redirected && request.canRedirect() && manager.RequestManager.isRedirect(body)) {
                            redirected = true;
                            request.updateRedirectionUrl();
                            continue;
                        }
                        request.fillError(body);
                        break;
                    }
                } catch (Exception e) {
                    // Any exception from sending or parsing ends the loop. The request still gets
                    // an error filled so the listener can read a message. If filling the error
                    // throws too, that is only logged and the generic error below is used.
                    Log.e(TAG, "request failed", e);
                    try {
                        request.fillError("Exception");
                    } catch (Exception parseError) {
                        Log.e(TAG, "error parsing failed", parseError);
                    }
                }
                // The flag is copied into a final local because the posted Runnable can only
                // capture effectively final variables, and success is reassigned above.
                final boolean completed = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the outcome is dropped, though the request has still
                        // been sent and parsed.
                        if (listener == null) {
                            return;
                        }
                        IServiceResponse data = request.getData();
                        // Completion needs both success and data. Success with null data falls
                        // through to the generic exception at the end.
                        if (completed && data != null) {
                            // A JSONException thrown by the listener while it reads the reply is
                            // only logged, and the listener gets no error callback for it.
                            try {
                                listener.requestCompleted(data);
                            } catch (org.json.JSONException e) {
                                Log.e(TAG, "listener could not read the response", e);
                            }
                        } else if (data != null && data.getErrorMessage() != null) {
                            // This is the request's own ServiceException, as produced by
                            // fillError.
                            listener.requestErrorOccured(data.getErrorMessage());
                        } else {
                            // This is the last resort when there is neither data nor an error
                            // message. It carries code 1 and the request's type, so the listener
                            // can still tell which call failed.
                            listener.requestErrorOccured(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
                                    request.getRequestType(), null));
                        }
                    }
                });
            }
        });
    }

    /**
     * No token or body is sent. The format receives the device id, the client id and the app type
     * as text, in that order.
     */
    @Override
    public void fetchForgotPasswordWebURL(final int appType, final IServiceResponseListener responselistener) {
        // The page of this client where a user resets the password, for the app type.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FORGOT_PASSWORD_URL, deviceId,
                clientId, String.valueOf(appType)), RequestMethod.GET, Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST,
                null, null, BaseServicesResponse::new), responselistener);
    }

    /**
     * The file name is URL-encoded before it goes into the path, and the reply is parsed into a
     * plain BaseServicesResponse under the SERVICE_BOOKSHELF_DATA type.
     */
    @Override
    public void getUserScormFetchList(final String userToken, final long userId, final String fileName, final IServiceResponseListener responseListener) {
        // The saved records of one SCORM activity (its file) of the user; no class is named.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_SCORM_FETCH, deviceId,
                String.valueOf(userId), enc(fileName), ""), RequestMethod.GET, Constants.SERVICETYPES.SERVICE_BOOKSHELF_DATA,
                userToken, null, BaseServicesResponse::new), responseListener);
    }

    /**
     * One record, built by scormSave, and its reply goes straight to the listener.
     */
    @Override
    public void getuserScormList(final String userToken, final ScormVO scormVo,final IServiceResponseListener responseListener) {
        execute(scormSave(userToken, scormVo), responseListener);
    }

    /**
     * A null or empty list sends nothing, and the listener is then never called. The requests run
     * side by side on the pool, so their replies may arrive out of order.
     */
    @Override
    public void getuserOfflineScormList(final String userToken, long userId, final ArrayList<ScormVO> scromVoArrayList, final IServiceResponseListener responseListener) {
        // Each record saved while offline is sent as getuserScormList sends one; the listener hears of each.
        for (ScormVO scormVo : scromVoArrayList == null ? new ArrayList<ScormVO>() : scromVoArrayList) {
            execute(scormSave(userToken, scormVo), responseListener);
        }
    }

    /**
     * A GET of the user's shelf with the user token, parsed by BookListServiceResponse under the
     * BOOKLISTREQUEST type.
     */
    @Override
    public void getUserBookList(final String userToken, final IServiceResponseListener responseListener, final boolean savebooklocal) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_USER_BOOK_LIST, deviceId),
                RequestMethod.GET, Constants.SERVICETYPES.BOOKLISTREQUEST, userToken, null,
                BookListServiceResponse::new), responseListener);
    }

    /**
     * Two ids differ here. this.deviceId fills the path's first slot, and the deviceId parameter
     * (the format) fills the second. For example, format "ANDROID" and bookId 42 give this device,
     * then ANDROID, then 42.
     */
    @Override
    public void getUserBookDownload(final long bookId, final String userToken, final String deviceId, final IServiceResponseListener responseListener) {
        // As the reader's own download call: the third argument is the package format ("ANDROID" or the book type);
        // the reply's bookURL and fileSize are in getJson().
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_USER_BOOK_DOWNLOAD,
                this.deviceId, deviceId, String.valueOf(bookId)), RequestMethod.GET,
                Constants.SERVICETYPES.DOWNLOADREQUEST, userToken, null, BaseServicesResponse::new), responseListener);
    }

    /**
     * The path uses this instance's device id and the client id, while the body carries the
     * deviceId the caller passed. The web token travels as the request's token, not in the body.
     */
    @Override
    public void loginUserToken(final String userToken, final IServiceResponseListener responseListener, final String appName, final String deviceName, final String deviceId) {
        // Signs in with a token of the web reader (webViewUser); the reply is the user, as for login.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.WEBVIEW_USER_LOGIN, this.deviceId, clientId),
                RequestMethod.POST, Constants.SERVICETYPES.LOGINREQUEST, userToken,
                json("appName", appName, "deviceName", deviceName, "deviceId", deviceId), LoginResponse::new), responseListener);
    }

    /**
     * The client id is appended as a plain query parameter without encoding, and no user token is
     * sent.
     */
    @Override
    public void login(final String userTokem, final String userId, final IServiceResponseListener listener) {
        // Callers pass the user name and the password in these two parameters.
        execute(new JsonServicesRequest<>(context,
                String.format(ServiceConstants.SERVICE_USER_LOGIN, deviceId) + "?clientID=" + clientId,
                RequestMethod.POST, Constants.SERVICETYPES.LOGINREQUEST, null,
                json("userName", userTokem, "password", userId), LoginResponse::new), listener);
    }

    /**
     * The token goes into the URL path as it is, without encoding, and is also sent as the
     * request's token.
     */
    @Override
    public void validateUserToken(final String userToken, final IServiceResponseListener responselistener) {
        execute(new JsonServicesRequest<>(context,
                String.format(ServiceConstants.SERVICE_VALID_USER_TOKEN, deviceId, userToken),
                RequestMethod.GET, Constants.SERVICETYPES.VALID_USER_TOKEN, userToken, null,
                ValidateUserTokenResponse::new), responselistener);
    }

    @Override
    public void refreshUserToken(final String requestMethod, final String userToken, final IServiceResponseListener responseListener) {
        // Callers pass the user token first and the name of the request type that needs the
        // fresh token second; the reply carries that name back.
        final String token = requestMethod;
        final String callbackType = userToken;
        // The first parameter therefore fills the URL and the request token, and the second
        // reaches only the response.
        execute(new JsonServicesRequest<>(context,
                String.format(ServiceConstants.SERVICE_REFRESH_USER_TOKEN, deviceId, token),
                RequestMethod.GET, Constants.SERVICETYPES.REFRESH_USER_TOKEN, token, null,
                () -> {
                    // A fresh response is made for each parse and tagged with the captured type.
                    // For example, refreshUserToken(token, "BOOKLISTREQUEST", l) sends the token
                    // and hands l a response naming BOOKLISTREQUEST.
                    RefreshUserTokenResponse response = new RefreshUserTokenResponse();
                    response.setCallbackRequestType(callbackType);
                    return response;
                }), responseListener);
    }

    /**
     * PageTrackingRequest builds its own URL and body from the book and the user; this method only
     * adds the device id.
     */
    @Override
    public void pageTracking(IBook book, final IUser User, final IServiceResponseListener responseListener) {
        execute(new PageTrackingRequest(context, book, User, deviceId), responseListener);
    }

    /**
     * This builds exactly the request pageTracking builds, and nothing here marks it as a video
     * call.
     */
    @Override
    public void videoPageTracking(IBook book, IUser user, IServiceResponseListener responseListener) {
        // The book's tracking record carries the media resources seen with its pages (saveTrackingData).
        execute(new PageTrackingRequest(context, book, user, deviceId), responseListener);
    }

    /**
     * Only the device id and the book id fill the URL, and the token goes with the request. The
     * reply type, FETCH_BOOK_INFO, is the one getBookDetailInfo uses, so a listener cannot tell
     * the two apart by type.
     */
    @Override
    public void elasticSearchFetchBookByBookIdRequest(final long bookId, final String userValidationToken, final String userIdentifier, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_ELASTIC_SEARCH_FETCH_BOOK_BY_BOOKID,
                deviceId, String.valueOf(bookId)), RequestMethod.GET, Constants.SERVICETYPES.FETCH_BOOK_INFO,
                userValidationToken, null, BaseServicesResponse::new), responseListener);
    }

    /**
     * A null bookId becomes the text "null" in the URL, because String.valueOf of a null Long
     * returns that word.
     */
    @Override
    public void getBookDetailInfo(Long bookId, final String userValidationToken, final IServiceResponseListener responseListener) {
        // The details are asked of the service root this app is pointed at.
        String url = String.format(ServiceConstants.BOOK_DETAIL_SERVICE_ENHANCED_SEARCH, deviceId, String.valueOf(bookId))
                .replace("https://clientservices.ebookplatform.example/DistributionServices/", ServiceConstants.SERVICE_SERVER_ROOT);
        // Swapping only the host keeps the path, so the request reaches the same endpoint on the
        // root set by init.
        execute(new JsonServicesRequest<>(context, url, RequestMethod.GET, Constants.SERVICETYPES.FETCH_BOOK_INFO,
                userValidationToken, null, BaseServicesResponse::new), responseListener);
    }

    /**
     * Only the device id fills the URL, and the token names the user.
     * BookshelfAcceptDeclineGetResponse parses the reply.
     */
    @Override
    public void BookshelfAcceptDeclineGet(final String userValidationToken, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_SHOW_ACCEPTPOPUP_URL, deviceId),
                RequestMethod.GET, Constants.SERVICETYPES.BOOKSHELF_ACCEPTDECLINE_GETREQUEST_URL, userValidationToken, null,
                com.rentalio.services.kitaboo.response.BookshelfAcceptDeclineGetResponse::new), responseListener);
    }

    /**
     * A null array is replaced by an empty one, so the body is {"bookIds":[]} rather than
     * {"bookIds":null}.
     */
    @Override
    public void markBooksMoreInfolist(final String userValidationToken, final JSONArray bookIds, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_MARK_AS_MORE_INFO_VISITED_BOOK_REQUEST, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.MORE_INFO_VIEW_REQUEST, userValidationToken,
                json("bookIds", bookIds == null ? new JSONArray() : bookIds), BaseServicesResponse::new), responseListener);
    }

    /**
     * Marking and unmarking share the MORE_INFO_VIEW_REQUEST type, so a listener sees the same
     * type for either reply.
     */
    @Override
    public void unMarkBooksMoreInfolist(final long bookid, final String userValidationToken, final IServiceResponseListener responseListener) {
        // As unMarkFavouriteBooklist: the book named in the path.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_UnMARK_AS__MORE_INFO_VISITED_BOOK_REQUEST,
                deviceId, String.valueOf(bookid)), RequestMethod.GET, Constants.SERVICETYPES.MORE_INFO_VIEW_REQUEST,
                userValidationToken, null, BaseServicesResponse::new), responseListener);
    }

    /**
     * A GET of the favourites with no body, parsed by FetchFavoriteBookResponse.
     */
    @Override
    public void fetchFavouriteBookList(final String userValidationToken, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FAVOURITE_BOOKLIST, deviceId),
                RequestMethod.GET, Constants.SERVICETYPES.FAVOURITE_BOOK_LIST, userValidationToken, null,
                FetchFavoriteBookResponse::new), responseListener);
    }

    /**
     * A single book id is sent as a JSON number; for example, 42 gives {"bookID":42}.
     */
    @Override
    public void markFavouriteBookslist(final String userValidationToken, final long bookIds, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_MARK_AS_FAVOURITE_BOOK_REQUEST, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.MARK_AS_FAVOURITE, userValidationToken,
                json("bookID", bookIds), BaseServicesResponse::new), responseListener);
    }

    /**
     * Unmarking is a GET with the id in the path, while marking posts the id in a body.
     */
    @Override
    public void unMarkFavouriteBooklist(final long bookid, final String userValidationToken, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_UnMARK_AS_FAVOURITE_BOOK_REQUEST, deviceId, bookid),
                RequestMethod.GET, Constants.SERVICETYPES.UNMARK_AS_FAVOURITE, userValidationToken,
                null, BaseServicesResponse::new), responseListener);
    }

    /**
     * This device fills the path's first slot, the format its second and the book id its third.
     * For example, BookDownloadFail passes "ANDROID".
     */
    @Override
    public void BookLicenceRelease(final String userValidationToken, final long bookId, final String userValidateKey, final IServiceResponseListener responselistener) {
        // The third argument is the book's format, as for bookLicenceConsumed.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.KITABOO_MARK_DEVICE_RELEASE_SERVICE,
                deviceId, userValidateKey, String.valueOf(bookId)), RequestMethod.GET,
                Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST, userValidationToken, null,
                BaseServicesResponse::new), responselistener);
    }

    /**
     * The listener hears the release call's reply, typed MARK_DEVICE_RELEASE_REQUEST.
     */
    @Override
    public void BookDownloadFail(final String userValidationToken, final long bookId, final IServiceResponseListener responselistener) {
        // A download that failed gives the book's licence on this device back (the default format's releaseDevice).
        BookLicenceRelease(userValidationToken, bookId, "ANDROID", responselistener);
    }

    /**
     * The client id is the format's second argument, after the device id.
     */
    @Override
    public void BookUpdate(final String userValidationToken, final IServiceResponseListener responselistener) {
        // The user's books with their update state (refreshBookList); the reply lists the books.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_USER_REFRESH_BOOK_LIST, deviceId, clientId),
                RequestMethod.GET, Constants.SERVICETYPES.REFRESH_BOOKLIST, userValidationToken, null,
                com.rentalio.services.kitaboo.response.RefreshBookListResponse::new), responselistener);
    }

    /**
     * The argument order mirrors BookLicenceRelease: this device, then the caller's format, then
     * the book id.
     */
    @Override
    public void bookLicenceConsumed(final String userToken, final long bookId, final String deviceUniqueId, final IServiceResponseListener responseListener) {
        // Callers pass the book's format (ANDROID for default books) as the third argument.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.KITABOO_MARK_DEVICE_CONSUMED_SERVICE,
                deviceId, deviceUniqueId, String.valueOf(bookId)), RequestMethod.GET,
                Constants.SERVICETYPES.MARK_DEVICE_CONSUMED_REQUEST, userToken, null, BaseServicesResponse::new),
                responseListener);
    }

    /**
     * maxChildCount is appended after the formatted path; for example, 5 ends the URL with
     * ?maxChildCount=5.
     */
    @Override
    public void fetchCategoriesFromExplore(final String userToken, final int maxChildCount, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_CATEGORY, deviceId)
                + "?maxChildCount=" + maxChildCount, RequestMethod.GET, Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST,
                userToken, null, FetchCategoryResponse::new), responseListener);
    }

    /**
     * The category id is URL-encoded, and the two ints are appended as digits. For example, orgIds
     * 3 and groupIds 4 end the URL with &orgIds=3&groupIds=4.
     */
    @Override
    public void fetchBooklistAsPerCategory(final String userToken, final String categoryId, final int orgIds, final int groupIds, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_BOOKLIST_PER_CATEGORY, deviceId)
                + "?categoryID=" + enc(categoryId) + "&orgIds=" + orgIds + "&groupIds=" + groupIds, RequestMethod.GET,
                Constants.SERVICETYPES.FETCH_BOOK_LIST_BY_CATEGORY, userToken, null, BookListServiceResponse::new), responseListener);
    }

    /**
     * The sub-category URL takes the encoded category and maxResult as its query. The reply type
     * and parser are the same as for the per-category list.
     */
    @Override
    public void fetchSubCategoriesBookList(final String userToken, final int maxResult, final String category, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_BOOKLIST_PER_SUB_CATEGORY, deviceId)
                + "?category=" + enc(category) + "&maxResult=" + maxResult, RequestMethod.GET,
                Constants.SERVICETYPES.FETCH_BOOK_LIST_BY_CATEGORY, userToken, null, BookListServiceResponse::new), responseListener);
    }

    @Override
    public void fetchServiceURL(final IServiceResponseListener listener) {
        // The service endpoints of this reader (its client id) in the region the build points at.
        String url = context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_eu_point_url)
                ? ServiceConstants.FETCH_SERVICE_URL_EU : ServiceConstants.FETCH_SERVICE_URL_US;
        // The client id is encoded before it fills the regional URL, and neither a token nor a
        // body is sent.
        execute(new JsonServicesRequest<>(context, String.format(url, enc(clientId)), RequestMethod.GET,
                Constants.SERVICETYPES.FETCH_SERVICE_URL, null, null, BaseServicesResponse::new), listener);
    }

    /**
     * RegistrationServiceRequest builds the URL and body from the caller's six values, the token,
     * this device's id and the mobile flag.
     */
    @Override
    public void registrationOfUser(final String email, final String password, final String firstName, final String roles, final String type, final String userToken, final Boolean isMobileRegistration, final IServiceResponseListener listener) {
        // The callers pass user name, e-mail, password, first name, last name and access code in
        // this order, whatever the parameter names say.
        execute(new RegistrationServiceRequest(context, email, password, firstName, roles, type,
                userToken, deviceId, isMobileRegistration), listener);
    }

    @Override
    public void getTheamOfUser(final String userToken, final IServiceResponseListener responseListener) {
        // The context is copied to a local, so the factory lambda, which runs later on a pool
        // thread, builds UserSetttingResponse with the context current when the call was made.
        final Context appContext = context;
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_USER_THEMES, deviceId),
                RequestMethod.GET, Constants.SERVICETYPES.USER_SETTING_REQUEST, userToken, null,
                () -> new UserSetttingResponse(appContext)), responseListener);
    }

    /**
     * The body is {"bookID": id, "action": action}, with the action text sent as given.
     */
    @Override
    public void HitLikeForBooks(final String userToken, final long bookId, final String action, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_HIT_LIKE_SERVICE_REQUEST, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.HIT_LIKE_REQUEST, userToken, json("bookID", bookId, "action", action),
                BaseServicesResponse::new), responseListener);
    }

    /**
     * Releases a whole collection with a GET naming the collection id in the path after the device
     * id.
     */
    @Override
    public void CollectionLicenceRelease(final String userToken, final long collectionId, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.KITABOO_MARK_COLLECTION_RELEASE_SERVICE,
                deviceId, String.valueOf(collectionId)), RequestMethod.GET,
                Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST, userToken, null, BaseServicesResponse::new),
                responseListener);
    }

    @Override
    public void SSO_ClassLinkSignIn(final String redirectionURL, final String comingFrom, final String userToken, final IServiceResponseListener responseListener) {
        // ClassLink's sign-in code (the "code" of the URL ClassLink sent back, or the text itself) for this client and
        // the screen that asked; the reply is the signed-in user, which the sign-in screens take as a token validation.
        String code = redirectionURL == null ? "" : redirectionURL;
        // Only the text after the first "code=" up to the next "&" is kept; for example,
        // "cb?code=ab12&state=s" gives "ab12". Text without "code=" is used whole, and null
        // becomes empty.
        int at = code.indexOf("code=");
        if (at >= 0) {
            code = code.substring(at + 5).split("&")[0];
        }
        // The first character of the formatted URL is dropped, and the fourth format argument is
        // the literal "code". An empty token is sent as no token. replyType makes the listener see
        // VALID_USER_TOKEN instead of the SSO request type.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_CLASSLINK_SIGNIN, clientId,
                enc(comingFrom), enc(code), "code").substring(1), RequestMethod.GET,
                Constants.SERVICETYPES.SSO_AUTHENTICATION_REQUEST, TextUtils.isEmpty(userToken) ? null : userToken, null,
                ValidateUserTokenResponse::new).replyType(Constants.SERVICETYPES.VALID_USER_TOKEN), responseListener);
    }

    /**
     * The sign-in data is URL-encoded and comes before the client id in the format. As in the
     * sign-in above, the first character of the formatted URL is dropped and no token is sent.
     */
    @Override
    public void SSO_CleverSignIn(final String data, final IServiceResponseListener listener) {
        // Clever's sign-in code for this client; the reply is the signed-in user, taken as a token validation.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_CLEVER_SIGNIN, enc(data), clientId)
                .substring(1), RequestMethod.GET, Constants.SERVICETYPES.SSO_AUTHENTICATION_REQUEST, null, null,
                ValidateUserTokenResponse::new).replyType(Constants.SERVICETYPES.VALID_USER_TOKEN), listener);
    }

    @Override
    public void removeUserCollaborationData(final String userToken, final long userId, final ArrayList<PentoolVO> pentoolVOList, final ArrayList<LinkVO> linkVOList, IServiceResponseListener responseListener) {
        // The pen marks and links shared with the user are declined (status 0 of acceptCollabData).
        JSONArray declined = new JSONArray();
        // Null lists count as empty. A pen mark supplies its UGC id and a link its link id as
        // ugcID; for example, one pen with UGC id 7 gives [{"ugcID":7,"status":0}].
        try {
            for (PentoolVO pen : pentoolVOList == null ? new ArrayList<PentoolVO>() : pentoolVOList) {
                declined.put(new JSONObject().put("ugcID", pen.getUGCID()).put("status", 0));
            }
            for (LinkVO link : linkVOList == null ? new ArrayList<LinkVO>() : linkVOList) {
                declined.put(new JSONObject().put("ugcID", link.getLinkID()).put("status", 0));
            }
        } catch (org.json.JSONException e) {
            // The error is rethrown unchecked, so it reaches the caller and nothing is sent.
            throw new IllegalArgumentException(e);
        }
        // An empty array is still sent when both lists are null or empty.
        acceptCollab(userToken, declined, responseListener);
    }

    @Override
    public void fecthCollaborationData(final IBook bookData, final IUser userData, final String userToken, final IServiceResponseListener responseListener) {
        long bookId = bookData.getBookID();
        // The URL carries the device, the book id, the user's last sync time of that book (or the
        // epoch) and the encoded book version.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_COLLAB, deviceId, String.valueOf(bookId),
                lastSync(userData.getUserID(), bookId), enc(bookData.getUpdatedBookVersion())), RequestMethod.GET,
                Constants.SERVICETYPES.FETCH_COLLABORATION_DATA, userToken, null, BaseServicesResponse::new), responseListener);
    }

    @Override
    public boolean saveCollaborationData(final IBook bookData, final IUser userData, final IServiceResponseListener responseListener) {
        // The user's notes of the book shared with others, as the first layer builds them ({"collabData":[...]},
        // receivers with id 0 left out; its getJSONString takes the book id first); false when there is none.
        String payload;
        try {
            // A first-layer adapter is created just to build the text. A JSONException there is
            // logged and returns false, so nothing is sent.
            payload = new com.rentalio.service.adapter.KitabooServiceAdapter().getJSONString(bookData.getBookID(),
                    userData.getUserID(), context);
        } catch (org.json.JSONException e) {
            Log.e(TAG, "collaboration data not read", e);
            return false;
        }
        // False is also returned when the builder gives null or empty text. True means only that
        // the request was queued, not that it succeeded.
        if (TextUtils.isEmpty(payload)) {
            return false;
        }
        // The token comes from the user object, not from a parameter.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_SAVE_COLLAB, deviceId,
                String.valueOf(bookData.getBookID())), RequestMethod.POST, Constants.SERVICETYPES.SAVE_COLLAB_DATA_REQUEST,
                userData.getToken(), payload, BaseServicesResponse::new), responseListener);
        return true;
    }

    /**
     * No token is sent, and the value becomes the only body field.
     */
    @Override
    public void resetPasswordOfUser(final String userToken, final IServiceResponseListener responseListener) {
        // Callers pass the e-mail address to send the reset link to.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_RESET_PASSWORD, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.RESET_PASSWORD_REQUEST, null, json("email", userToken),
                ResetPasswordServiceResponse::new), responseListener);
    }

    /**
     * The values shift by one slot: oldPassword fills "email", newPassword fills "oldPassword",
     * and token fills "newPassword".
     */
    @Override
    public void changePasswordOfUser(final String userToken, final String oldPassword, final String newPassword,final String token, final IServiceResponseListener listener) {
        // In the order the first layer's callers use: the user token, the user's e-mail, the old and the new password.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_CHNAGE_PASSWORD, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.CHANGE_PASSWORD, userToken,
                json("email", oldPassword, "oldPassword", newPassword, "newPassword", token), BaseServicesResponse::new), listener);
    }

    /**
     * Registration and deregistration share the PUSH_DEVICE_REGISTRATION type and the body shape,
     * so only the URL tells them apart.
     */
    @Override
    public void registerDevice(final String appUrl, final String token, final IServiceResponseListener responseListener) {
        // appUrl is the device's push registration id.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_PUSHT_NOTIFI_REGISTERDEVICE, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.PUSH_DEVICE_REGISTRATION, token,
                json("deviceToken", appUrl, "deviceId", deviceId), BaseServicesResponse::new), responseListener);
    }

    @Override
    public void deregisterDevice(final String appUrl, final String token, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_PUSHT_NOTIFI_DEREGISTERDEVICE, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.PUSH_DEVICE_REGISTRATION, token,
                json("deviceToken", appUrl, "deviceId", deviceId), BaseServicesResponse::new), responseListener);
    }

    @Override
    public void SSO_AuthenticateUser(final String userValidationToken, final String emailId, final String firstName, final String lastName, final String roles, final String userIdentifier, final IServiceResponseListener responseListener) {
        // Google Classroom sign-in. Callers pass the Google account's e-mail, the token type
        // ("Bearer"), the Google access token, the refresh token (empty), the device key and the
        // token's lifetime. The reply is the signed-in user with a token, which the sign-in screens
        // take as a token validation; an error keeps the SSO type ("Invalid accessToken user").
        JsonServicesRequest<ValidateUserTokenResponse> request = new JsonServicesRequest<>(context,
                String.format(ServiceConstants.SERVICE_AUTHENTICATE_USER, clientId), RequestMethod.POST,
                Constants.SERVICETYPES.SSO_AUTHENTICATION_REQUEST, null,
                json("email", userValidationToken, "tokenType", emailId, "accessToken", firstName,
                        "refreshToken", lastName, "deviceKey", roles, "expiresIn", userIdentifier, "deviceId", deviceId),
                ValidateUserTokenResponse::new).replyType(Constants.SERVICETYPES.VALID_USER_TOKEN);
        // The Authorization header joins the token type and the access token with a space, for
        // example "Bearer" followed by the token. It is set on the request's client before execute
        // queues the request, so it goes with the first send.
        request.getClient().addHeader("Authorization", emailId + " " + firstName);
        execute(request, responseListener);
    }

    /**
     * The host of the ISBN URL is replaced by pressServerRoot at call time. The user token is the
     * request token, and the ISBN is the only body field.
     */
    @Override
    public void isbnCodeValidator(final String token, final String urlToValidate, final IServiceResponseListener listener) {
        // Callers pass the ISBN the user typed first and the user token second: the book of that
        // ISBN is redeemed onto the user's shelf.
        execute(new JsonServicesRequest<>(context,
                ServiceConstants.SERVICE_ISBNCODE_VERIFY.replace("https://press.ebookplatform.example/", pressServerRoot),
                RequestMethod.POST, Constants.SERVICETYPES.ISBNCODE_REQUEST, urlToValidate, json("isbn", token),
                com.rentalio.services.kitaboo.response.IsbnCodeServiceResponse::new), listener);
    }

    /**
     * The client id fills the path after the device id, and an empty token is sent as no token.
     */
    @Override
    public void pinCodeValidator(final String token, final String urlToValidate, final IServiceResponseListener listener) {
        // As accessCodeValidator: the PIN first, the user token second.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_VALIDATE_PINCODE, deviceId, clientId),
                RequestMethod.POST, Constants.SERVICETYPES.PINCODE_REQUEST, TextUtils.isEmpty(urlToValidate) ? null : urlToValidate,
                json("pin", token), BaseServicesResponse::new), listener);
    }

    /**
     * TextUtils.isEmpty turns an empty or null token into null, so the request carries no token at
     * all instead of an empty one.
     */
    @Override
    public void accessCodeValidator(final String token, final String urlToValidate, final IServiceResponseListener listener) {
        // Callers pass the access code first and the user token second (empty before sign-up:
        // the code is then only checked, the registration redeems it).
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_ACCESSCODE_VERIFY, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.ACCESSCODEREQUEST,
                TextUtils.isEmpty(urlToValidate) ? null : urlToValidate, json("accessCode", token),
                com.rentalio.services.kitaboo.response.AccessCodeServiceResponse::new), listener);
    }

    /**
     * The staging flag in resources picks the URL template. Both host replacements are then
     * applied, and one whose host is absent leaves the URL unchanged.
     */
    @Override
    public void concordMobileSessionRequest(final String token, final IServiceResponseListener responseListener) {
        // The Key-Clock mobile session on Concord's host (the EU micro-genericadapter), on the roots this app is
        // pointed at.
        String url = String.format(context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_staging_build)
                ? ServiceConstants.CONCONRD_MOBILE_SESSION_USER_LOGIN_STAGING
                : ServiceConstants.CONCONRD_MOBILE_SESSION_USER_LOGIN_PRODUCTION, clientId)
                .replace("https://microservices.ebookplatform-eu.example/", ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE_EU)
                .replace("https://stag-dev.ebookplatform.example/", ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE_STAGING);
        KeyClockSessionRequest request = new KeyClockSessionRequest(context, clientId, token);
        // This setUrl call is what separates this call from keyClockSessionRequest, which keeps
        // the request's own URL.
        request.getClient().setUrl(url);
        execute(request, responseListener);
    }

    /**
     * This is the same request as above, without the URL override.
     */
    @Override
    public void keyClockSessionRequest(final String token, final IServiceResponseListener responseListener) {
        execute(new KeyClockSessionRequest(context, clientId, token), responseListener);
    }

    /**
     * The text is passed through unchanged as the body.
     */
    @Override
    public void saveUserLanguage(final String token, final String bookLanguage, final IServiceResponseListener responseListener) {
        // Callers pass the body as JSON text ({"locale": code}).
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_CHANGE_LANGUAGE_SAVEREQUEST, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.APP_LANGUAGE_SAVE, token, bookLanguage,
                com.rentalio.services.kitaboo.response.SaveAppLanguageResponse::new), responseListener);
    }

    @Override
    public void callDeleteAllSession(final String userToken, final IServiceResponseListener responseListener) {
        // The URL is used without format arguments, and the device is named only in the body, as
        // {"deviceId": id}.
        execute(new JsonServicesRequest<>(context, ServiceConstants.SERVICE_ALL_DELETE_SESSION,
                RequestMethod.POST, Constants.SERVICETYPES.DELETE_ALL_SESSIONCODE_REQUEST, userToken,
                json("deviceId", deviceId), DeleteAllSessionServiceResponse::new), responseListener);
    }

    @Override
    public void callDeleteSession(final String sessionId, final String userToken, final IServiceResponseListener responseListener) {
        // The URL is used as it is, and the session to end is named only in the body.
        execute(new JsonServicesRequest<>(context, ServiceConstants.SERVICE_DELETE_SESSION,
                RequestMethod.POST, Constants.SERVICETYPES.DELETESESSIONCODE_REQUEST, userToken,
                json("sessionId", sessionId), DeleteSessionServiceResponse::new), responseListener);
    }

    @Override
    public void callfetchSession(final long userId, final String userToken, final IServiceResponseListener responseListener) {
        // The user id, not the device id, fills the URL.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_SESSION, String.valueOf(userId)),
                RequestMethod.GET, Constants.SERVICETYPES.FETCHSESSIONCODE_REQUEST, userToken, null,
                FetchSessionServiceResponse::new), responseListener);
    }

    /**
     * Staging builds use the staging URL as it is. Other builds move the production URL onto the
     * configured microservice root through onMicroservices.
     */
    @Override
    public void callFetchInstitute(final String userToken, final IServiceResponseListener responselistener, final int UserId) {
        // The institutes (partners) of the token's user; callers pass 0 as UserId.
        String url = context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_staging_build)
                ? ServiceConstants.INSTITUTE_LIST_URL_STAGING : onMicroservices(ServiceConstants.INSTITUTE_LIST_URL);
        execute(new JsonServicesRequest<>(context, url, RequestMethod.GET, Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST,
                userToken, null, com.rentalio.services.kitaboo.response.FetchInstituteListResponse::new), responselistener);
    }

    /**
     * This makes the same staging choice as callFetchInstitute, and the body is
     * {"partnerReferenceId": value}.
     */
    @Override
    public void callSwitchInstitute(final String userToken, final IServiceResponseListener responseListener, final String accessCode) {
        // Callers pass the institute's partnerReferenceId; the reply is the user's token there.
        String url = context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_staging_build)
                ? ServiceConstants.SWITCH_INSTITUTE_STAGING : onMicroservices(ServiceConstants.SWITCH_INSTITUTE);
        execute(new JsonServicesRequest<>(context, url, RequestMethod.POST, Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST,
                userToken, json("partnerReferenceId", accessCode),
                com.rentalio.services.kitaboo.response.SwitchInstituteResponse::new), responseListener);
    }

    /**
     * classId fills the first slot and userId the second, so the URL gets the user id first and
     * the book id second. No device id is used.
     */
    @Override
    public void getClassesOfBook(final long classId, final long userId, final String userToken, final IServiceResponseListener listener) {
        // Callers pass the user id first and the book id second.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_CLASSES,
                String.valueOf(classId), String.valueOf(userId)), RequestMethod.GET,
                Constants.SERVICETYPES.FETCHBOOKCLASSES, userToken, null,
                com.rentalio.services.kitaboo.response.FetchbookClassesServieResponse::new), listener);
    }

    @Override
    public void highlightSettingOfUser(final ArrayList<IClass> classes, final String userToken, final String classSyncType, final IServiceResponseListener responseListener) {
        // Callers pass the book id as classSyncType; the body names the classes of that book.
        org.json.JSONArray classIds = new org.json.JSONArray();
        // classes must not be null. Ids keep the list's order; for example, ids 3 and 5 give
        // {"classIds":[3,5]}.
        for (IClass item : classes) {
            classIds.put(item.getID());
        }
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_SHARE_RECIEVE_SETTING_SERVICE, deviceId, classSyncType),
                RequestMethod.POST, Constants.SERVICETYPES.USER_SETTING_REQUEST, userToken, json("classIds", classIds),
                BaseServicesResponse::new), responseListener);
    }

    /**
     * The reply is typed REFRESH_BOOKLIST, the same type BookUpdate uses, although
     * RecentlyViewedBookshelfResponse parses it.
     */
    @Override
    public void recentlyViewedBooksOnBookshelf(final String apiDomainUrl, final IServiceResponseListener responselistener) {
        // Callers pass the user token.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_RECENTLY_VIEWED_BOOKSHELF, deviceId),
                RequestMethod.GET, Constants.SERVICETYPES.REFRESH_BOOKLIST, apiDomainUrl, null,
                com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse::new), responselistener);
    }

    @Override
    public void recentlyViewedMoreInfoVisitedBooksOnBookshelf(final String apiDomainUrl, final IServiceResponseListener responselistener) {
        // The same path string is both the request URL and the text signed for the hash header,
        // and the token is both sent and signed.
        String path = String.format(ServiceConstants.RECENTLY_VIWED_MORE_INFO_BOOKS_SERVICE_REQUEST_WITH_HASH, deviceId);
        execute(signed(new JsonServicesRequest<>(context, path, RequestMethod.GET, Constants.SERVICETYPES.REFRESH_BOOKLIST,
                apiDomainUrl, null, com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse::new), path,
                apiDomainUrl), responselistener);
    }

    @Override
    public void recentlyAddedBooksOnBookshelf(final String apiDomainUrl, final String bookshelfSize, final IServiceResponseListener responselistener) {
        // The encoded size is added before signing, so the hash covers the query as well.
        // "ANDROID" fills the format's second slot.
        String path = String.format(ServiceConstants.RECENTLY_ADDED_BOOKS_SERVICE_REQUEST_WITH_HASH, deviceId, "ANDROID")
                + "?size=" + enc(bookshelfSize);
        execute(signed(new JsonServicesRequest<>(context, path, RequestMethod.GET, Constants.SERVICETYPES.BOOKLISTREQUEST,
                apiDomainUrl, null, BookListServiceResponse::new), path, apiDomainUrl), responselistener);
    }

    /**
     * This uses the same sub-category URL as fetchSubCategoriesBookList, but with categoryID and
     * subCategoryID as the query.
     */
    @Override
    public void fetchBookListAsPerSubCategory(final String userToken, final String categoryId, final String subCategoryId, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_BOOKLIST_PER_SUB_CATEGORY, deviceId)
                + "?categoryID=" + enc(categoryId) + "&subCategoryID=" + enc(subCategoryId), RequestMethod.GET,
                Constants.SERVICETYPES.FETCH_BOOK_LIST_BY_CATEGORY, userToken, null, BookListServiceResponse::new), responseListener);
    }

    /**
     * This only forwards to the method above, so both names send the same request.
     */
    @Override
    public void fetchBookListPerSubCategory(final String userToken, final String categoryId, final String subCategoryId, final IServiceResponseListener responseListener) {
        fetchBookListAsPerSubCategory(userToken, categoryId, subCategoryId, responseListener);
    }

    @Override
    public void saveSessionHistoryForMutipleBooksRequest(final String userToken, final JSONObject jsonObject, final IServiceResponseListener responseListener) {
        // A null object is sent as "{}"; otherwise the object's text at call time is sent. The
        // reply is typed PAGETRACKINGREQUEST.
        execute(new JsonServicesRequest<>(context,
                String.format(ServiceConstants.SAVE_SESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.PAGETRACKINGREQUEST, userToken,
                jsonObject == null ? "{}" : jsonObject.toString(), BaseServicesResponse::new), responseListener);
    }

    @Override
    public void refreshBookListRequest(final ArrayList<Date> lastUpdatedDateList, final ArrayList<Long> cloudBookIdList, final JSONArray localBookListArray, final String userToken, final IServiceResponseListener listener) {
        // The current time in milliseconds fills the URL's second slot, so the URL normally
        // differs on every call. RefreshBookListRequest.body builds the body from the two lists
        // and the local array.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.REFRESH_BOOK_LIST, deviceId,
                String.valueOf(System.currentTimeMillis())), RequestMethod.POST, Constants.SERVICETYPES.REFRESH_BOOKLIST, userToken,
                service.RefreshBookListRequest.body(lastUpdatedDateList, cloudBookIdList, localBookListArray),
                com.rentalio.services.kitaboo.response.RefreshBookListResponse::new), listener);
    }

    /**
     * userId (the book id) and userToken (the class id) fill the path after the device id.
     * requestUrl (the sync time) is encoded last with the one-argument URLEncoder.encode, and
     * analyticsUrl (the token) is the request token.
     */
    @Override
    public void getAnalytics(final long userId, final String userToken, final String analyticsUrl, final String requestUrl, final IServiceResponseListener responseListener) {
        // Callers pass the book id, the class id, the user token and the last sync time (already escaped).
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_ANALYTICS_FETCH_ANALYTICS, deviceId,
                String.valueOf(userId), userToken, requestUrl == null ? "" : java.net.URLEncoder.encode(requestUrl)),
                RequestMethod.GET, Constants.SERVICETYPES.FETCHANALYTICSREQUEST,
                analyticsUrl, null, com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse::new), responseListener);
    }

    /**
     * The second string is URL-encoded into the path, and the first is sent as the token.
     */
    @Override
    public void fetchCollaborationShareData(final long bookId, final String userName, final String tabPluginUrl, final IServiceResponseListener responseListener) {
        // Callers would pass the user token and the time since which to fetch in the two strings.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_COLLAB_SHAREDATA, deviceId,
                String.valueOf(bookId), enc(tabPluginUrl)), RequestMethod.GET, Constants.SERVICETYPES.FETCH_COLLABORATION_SHARE_DATA,
                userName, null, BaseServicesResponse::new), responseListener);
    }

    /**
     * With no reset URL, the upload URL is the service root plus the formatted path, both read at
     * call time, so it follows init.
     */
    @Override
    public void uploadProfilePic(final String filePath, final String resetProfilePicUrl, final String token, final String apiDomainUrl, final IServiceResponseListener listerner) {
        // The picture file goes as the multipart part "file" to uploadProfilePic (or to resetProfilePicUrl when given);
        // the reply's profilePicURL is its new address.
        String url = TextUtils.isEmpty(resetProfilePicUrl)
                ? ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_UPLOAD_IMAGE, deviceId) : resetProfilePicUrl;
        // The multipart client is built with the file part here. The anonymous subclass below
        // overrides getClient, so execute sends through it instead of a JSON client.
        final MultipartRestClient upload = new MultipartRestClient(url, context, service.UploadProfilePicRequest.file(filePath));
        // The headers go on the multipart client because that is the client execute uses. The
        // token is also handed to the request.
        upload.addHeader("Accept", "application/json");
        upload.addHeader("usertoken", token);
        execute(new JsonServicesRequest<BaseServicesResponse>(context, url, RequestMethod.POST,
                Constants.SERVICETYPES.UPLOAD_PROFILE_PIC, token, null, BaseServicesResponse::new) {
            @Override
            public NewRestClient getClient() {
                return upload;
            }
        }, listerner);
    }

    @Override
    public void saveUserSettings(final String userSettingsUrl, final String userToken, final boolean allowPrinting, final IServiceResponseListener responseListener) {
        // With no URL given, the SAVE_SESSION_HISTORY template filled with this device is used.
        // The body is {"allowPrinting": true} or {"allowPrinting": false}.
        String url = TextUtils.isEmpty(userSettingsUrl) ? String.format(ServiceConstants.SAVE_SESSION_HISTORY, deviceId) : userSettingsUrl;
        execute(new JsonServicesRequest<>(context, url, RequestMethod.POST, Constants.SERVICETYPES.SAVE_USER_SETTINGS, userToken,
                json("allowPrinting", allowPrinting), BaseServicesResponse::new), responseListener);
    }

    @Override
    public void getEnhancedSearch(final int pageNumber, final int maxResult, final String searchQueryUrl, final String apiDomainUrl, final String category, final String userToken, final String applicable, final IServiceResponseListener responseListener) {
        // Callers pass: first hit, hit count, the search text, the order ("asc"/"desc"), the field
        // to order on, the category name, then the user token.
        String url = ServiceConstants.SERVICE_ENHANCED_SEARCH.replace("https://microservices.ebookplatform.example/",
                ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE);
        // Because of that order, searchQueryUrl is the text, apiDomainUrl the order, category the
        // field, userToken the category name, and applicable the token.
        execute(new JsonServicesRequest<>(context, url, RequestMethod.POST,
                Constants.SERVICETYPES.ENHANCED_SERVICE_REQUEST, applicable,
                json("searchText", searchQueryUrl, "from", pageNumber, "size", maxResult, "orderBy", apiDomainUrl,
                        "orderOn", category, "category", userToken),
                com.rentalio.services.kitaboo.response.EnhancedSearchResponse::new), responseListener);
    }

    /**
     * A null pageNumber starts at 0, and userId carries the book id into "bookID". The URL is the
     * microservice root joined directly to the path.
     */
    @Override
    public void getEnhancedBookSearch(final Integer pageNumber, final String apiDomainUrl, final int userId, final int maxResult, final String userToken, final IServiceResponseListener responseListener) {
        // Search inside one book. Callers would pass: first hit, the search text, the book id, hit count, the user token.
        execute(new JsonServicesRequest<>(context, ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE
                + ServiceConstants.BOOK_SERVICE_ENHANCED_SEARCH, RequestMethod.POST, Constants.SERVICETYPES.ENHANCED_SEARCH_REQUEST,
                userToken, json("bookID", userId, "from", pageNumber == null ? 0 : pageNumber, "searchText", apiDomainUrl,
                "size", maxResult), BaseServicesResponse::new), responseListener);
    }

    /**
     * The encoded value is sent as the categoryID query of the sub-category call.
     */
    @Override
    public void fetchSubCategories(final String subCategoryValue, final String userToken, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_SUB_CATEGORY, deviceId)
                + "?categoryID=" + enc(subCategoryValue), RequestMethod.GET, Constants.SERVICETYPES.FETCH_SUB_CATEGORY, userToken,
                null, BaseServicesResponse::new), responseListener);
    }

    @Override
    public void fetchStudentMarkupReport(final String userToken, final ArrayList<String>userClassValues, final ArrayList<Long>bookId, final String user, final long classId, final String reportTypeRequest, final IServiceResponseListener responseListener) {
        // classId and the encoded report type fill the path after the device id. The classes, the
        // book ids and the user go in the body.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_STUDENT_MARKUP_REPORT_SERVICE_REQUEST,
                deviceId, String.valueOf(classId), enc(reportTypeRequest)), RequestMethod.POST,
                Constants.SERVICETYPES.FETCH_STUDENT_MARKUP_REPORT, userToken, json("classes", new JSONArray(userClassValues),
                "bookIds", new JSONArray(bookId), "user", user), BaseServicesResponse::new), responseListener);
    }

    @Override
    public void notifyUserSharedRequest(final long bookId, final int userId, final String tabPluginUrl, final IServiceResponseListener responseListener) {
        // As the first layer's twin: the item (bookId), its status (userId) and the user token (tabPluginUrl).
        try {
            // One item is sent. For example, bookId 7 and userId 1 give
            // {"acceptUgcList":[{"ugcID":7,"status":1}]}, which accepts that item.
            acceptCollab(tabPluginUrl, new JSONArray().put(new JSONObject().put("ugcID", bookId).put("status", userId)),
                    responseListener);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The request is built with the Context passed in, not the stored one.
     */
    @Override
    public void FetchAppLanguageRequest(Context context, String requestUrl, String apiDomainUrl, IServiceResponseListener listener) {
        // Callers pass the user token as requestUrl and the locale the app uses now as apiDomainUrl.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_CHANGE_LANGUAGE_FETCHREQUEST, deviceId),
                RequestMethod.GET, Constants.SERVICETYPES.APP_LANGUAGE_REQUEST, requestUrl, null,
                com.rentalio.services.kitaboo.response.FetchAppLanguageResponse::new), listener);
    }

    /**
     * apiDomainUrl is the request token, and unlike fetchCategoriesFromExplore, no maxChildCount
     * is added.
     */
    @Override
    public void fetchCategory(String apiDomainUrl, IServiceResponseListener listener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_CATEGORY, deviceId),
                RequestMethod.GET, Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST, apiDomainUrl, null,
                FetchCategoryResponse::new), listener);
    }

    /**
     * SavePrintedPageDetailsRequest builds its URL and body from the given context, the token, the
     * book id and this device.
     */
    @Override
    public void savePrintedPageDetails(Context context, String userToken, String printedPageDetailsJosnData, IServiceResponseListener listener) {
        // Callers pass the book id as printedPageDetailsJosnData.
        execute(new SavePrintedPageDetailsRequest(context, userToken, printedPageDetailsJosnData, deviceId), listener);
    }

    /**
     * Like savePrintedPageDetails, this uses the Context passed in rather than the stored one.
     */
    @Override
    public void getPrintLimitByBookID(Context context, String printFetchLimitUrl, String userToken, IServiceResponseListener listener) {
        // printFetchLimitUrl: the book ids the fetch-limit URL asks about; the path names this device.
        execute(new BookPrintLimitServiceRequest(context, userToken, printFetchLimitUrl, deviceId), listener);
    }

    /**
     * The path takes the device, the book's own id and then bookId. The body's folioID is JSON
     * null, marks builds the annotations, and the token is read from UserController at call time.
     */
    @Override
    public void submitTeacherAnnotation(IBook bookData, long bookId, String classSyncType, ArrayList<PentoolVO> pentoolTeacherVOList, ArrayList<LinkVO> linkTeacherVOList, IServiceResponseListener responseListener) {
        // A teacher's pen marks and links on a student's (bookId names the student) work in the book, as the reader's
        // ServiceHandler builds them, with the signed-in teacher's token.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_SAVETEACHERANNOTATIONS, deviceId,
                String.valueOf(bookData.getBookID()), String.valueOf(bookId)), RequestMethod.POST,
                Constants.SERVICETYPES.SUBMIT_TEACHER_ANNOTATION, signedInToken(), json("folioID", null, "annotations",
                marks(pentoolTeacherVOList, linkTeacherVOList, bookData.getUpdatedBookVersion())), BaseServicesResponse::new),
                responseListener);
    }

    /**
     * EPOCH is escaped by the reader's Utils and then URL-encoded, the same two steps lastSync
     * applies to a stored time.
     */
    @Override
    public void getTeacherAnnotation(IBook bookData, String classSyncType, String teacherIdentifier, IServiceResponseListener responseListener) {
        // As the first layer: always the whole set (since the epoch), with the signed-in user's token.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_INSTRUCTOR_SUBMITED_DATA, deviceId,
                String.valueOf(bookData.getBookID()), enc(com.rentalio.epubreader.Utility.Utils.escapeString(EPOCH)),
                enc(bookData.getUpdatedBookVersion())), RequestMethod.GET, Constants.SERVICETYPES.TEACHER_ANNOTATION,
                signedInToken(), null, BaseServicesResponse::new), responseListener);
    }

    @Override
    public void submitStudentAnnotation(long currentBookName, String classSyncType, IServiceResponseListener responseListener) {
        // The signed-in student's annotations of the book not yet sent, with the submission time.
        long userId = com.rentalio.kitaboocloud.controller.UserController.getInstance(context).getUserVO().getUserID();
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_SAVET_STUDENT_ANNOTATIONS, deviceId,
                String.valueOf(currentBookName)), RequestMethod.POST, Constants.SERVICETYPES.SUBMIT_STUDENT_DATA, signedInToken(),
                json("bookID", currentBookName, "submitDate", com.rentalio.epubreader.Utility.Utils.getDateTime(), "ugcData",
                        com.rentalio.epubreader.database.DatabaseManager.getInstance(context).getUGCData(userId, currentBookName)),
                BaseServicesResponse::new), responseListener);
    }

    /**
     * studentIdentifier is URL-encoded into the path between the book id and the epoch, and the
     * request carries the signed-in user's token.
     */
    @Override
    public void getStudentAnnotation(IBook bookData, long currentClassId, String classSyncType, String studentIdentifier, IServiceResponseListener responseListener) {
        // The annotations one student (studentIdentifier) submitted in the book, the whole set.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_STUDENT_SUBMITED_DATA, deviceId,
                String.valueOf(bookData.getBookID()), enc(studentIdentifier), enc(com.rentalio.epubreader.Utility.Utils.escapeString(EPOCH)),
                enc(bookData.getUpdatedBookVersion())), RequestMethod.GET, Constants.SERVICETYPES.STUDENT_ANNOTATION,
                signedInToken(), null, BaseServicesResponse::new), responseListener);
    }

    /**
     * limit and offset are appended as digits after the encoded collection and category; for
     * example, limit 20 and offset 40 end the URL with &limit=20&offset=40.
     */
    @Override
    public void FetchBooksForCollectionRequest(String requestUrl, String collectionId, String apiDomainUrl, int limit, int offset ,IServiceResponseListener listener) {
        // As the first layer's callers: the user token, then the collection and its category.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_BOOKS_FOR_COLLECTION, deviceId)
                + "?collectionID=" + enc(collectionId) + "&categoryName=" + enc(apiDomainUrl) + "&limit=" + limit + "&offset=" + offset,
                RequestMethod.GET, Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION, requestUrl, null,
                BookListServiceResponse::new), listener);
    }

    @Override
    public void backgroundFetchUGC(IBook bookData, IUser userData, String classSyncType, IServiceResponseListener responseListener) {
        long bookId = bookData.getBookID();
        // This follows fecthCollaborationData, but on the UGC URL, which also names the user, with
        // the token taken from the user object.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_FETCH_UGC, deviceId, String.valueOf(bookId),
                String.valueOf(userData.getUserID()), lastSync(userData.getUserID(), bookId), enc(bookData.getUpdatedBookVersion())),
                RequestMethod.GET, Constants.SERVICETYPES.BACKGROUND_FETCH_UGC, userData.getToken(), null,
                BaseServicesResponse::new), responseListener);
    }

    /**
     * This returns saveUgc's answer: true when a request was queued, and false when there is no
     * token or no unsent UGC.
     */
    @Override
    public boolean backgroundSaveUGC(IBook bookData, IUser userData, String classSyncType, boolean fromBackGroundSave, IServiceResponseListener responseListener) {
        return saveUgc(bookData.getBookID(), userData.getUserID(), userData.getToken(), responseListener);
    }

    @Override
    public void backgroundSync(long classid, long bookid) {
        // Callers pass the book id first and the user id second (after a download, the book's
        // UGC saved on this device but not yet sent goes to saveUGC; the rows the server took are
        // marked as sent). Nothing is sent without a signed-in user or unsent UGC.
        com.rentalio.kitaboocloud.datamodel.UserVO user =
                com.rentalio.database.controller.DBController.getInstance(context).getManager().getLogInUserVO();
        // Without a stored signed-in user nothing happens. With no listener, a failed save is only
        // logged, and the rows stay unsent for a later sync.
        if (user != null) {
            // The arguments are handed on in the order saveUgc takes them, book id and then user
            // id.
            saveUgc(classid, bookid, user.getToken(), null);
        }
    }

    /**
     * Sends the book's UGC saved on this device but not yet sent (saveUGC); the rows the server took
     * are marked as sent before the listener (if any) hears the reply. False, and nothing sent, without
     * a token or unsent UGC.
     */
    private boolean saveUgc(final long bookId, final long userId, String token, final IServiceResponseListener listener) {
        // The store is captured, so the reply callback, which runs on the main thread, marks the
        // rows in the same database that supplied them.
        final com.rentalio.epubreader.database.DatabaseManager ugcStore =
                com.rentalio.epubreader.database.DatabaseManager.getInstance(context);
        JSONArray ugc = ugcStore.getUGCData(userId, bookId);
        // The check happens before queueing, so an empty save is never sent. The UGC array is read
        // even when the token is missing.
        if (TextUtils.isEmpty(token) || ugc.length() == 0) {
            return false;
        }
        // A wrapping listener records what the server took before the caller's listener, which may
        // be null, hears the reply.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_SAVE_UGC, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.BACKGROUND_SAVE_UGC, token,
                json("bookID", bookId, "userID", userId, "ugcData", ugc), BaseServicesResponse::new),
                new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) throws org.json.JSONException {
                        // Only entries that carry a localID are collected; for example,
                        // [{"localID":3},{"ugcID":9}] marks row 3 alone. A missing ugcData array
                        // marks nothing.
                        JSONArray saved = ((BaseServicesResponse) response).getJson().optJSONArray("ugcData");
                        java.util.List<Integer> sent = new ArrayList<>();
                        for (int i = 0; saved != null && i < saved.length(); i++) {
                            JSONObject item = saved.optJSONObject(i);
                            if (item != null && item.has("localID")) {
                                sent.add(item.optInt("localID"));
                            }
                        }
                        // Marking happens before the caller's listener runs, so that listener
                        // already sees the rows as sent.
                        ugcStore.markUgcSynced(sent);
                        if (listener != null) {
                            listener.requestCompleted(response);
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        // On failure nothing is marked, so the next save reads and sends the same
                        // rows again.
                        if (listener != null) {
                            listener.requestErrorOccured(exception);
                        } else {
                            Log.w(TAG, "UGC of book " + bookId + " not synced: " + exception.getMessage());
                        }
                    }
                });
        return true;
    }

    /** The start of time for calls that ask for everything (the first layer's fallback sync time). */
    private static final String EPOCH = "1970-01-01 00:00:01";

    private static String enc(String value) {
        return app.media.AppUtils.urlEncode(value);
    }

    /** The user's last sync time of the book as a query value (the epoch when none is stored), as the first layer sends it. */
    private String lastSync(long userId, long bookId) {
        // A null time, or a stored time of one character or less, counts as none and falls back to
        // EPOCH. The chosen time is escaped by the reader's Utils and then URL-encoded.
        String time = com.rentalio.epubreader.database.DatabaseManager.getInstance(context).getLastSyncedDateTime(userId, bookId);
        return enc(com.rentalio.epubreader.Utility.Utils.escapeString(time == null || time.length() <= 1 ? EPOCH : time));
    }

    private String signedInToken() {
        // The token is read from UserController's current user at call time, so the calls using it
        // need a signed-in user.
        return com.rentalio.kitaboocloud.controller.UserController.getInstance(context).getUserVO().getToken();
    }

    /** Saves one SCORM record (saveScormDataForBook for its book and activity). */
    private JsonServicesRequest<BaseServicesResponse> scormSave(String token, ScormVO scormVo) {
        // The book id and the encoded SCO id fill the path. UserScormListRequest.record builds the
        // record, which is wrapped in a one-element scormData array.
        return new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_SCORM_SAVE, deviceId,
                String.valueOf(scormVo.getmBOOK_ID()), enc(scormVo.getmSCO_ID())), RequestMethod.POST,
                Constants.SERVICETYPES.USER_SCORM_LIST, token,
                json("scormData", new JSONArray().put(service.UserScormListRequest.record(scormVo))), BaseServicesResponse::new);
    }

    /** Accepts (status 1) or declines (status 0) shared items: acceptCollabData with {"acceptUgcList":[{ugcID, status}]}. */
    private void acceptCollab(String token, JSONArray items, IServiceResponseListener listener) {
        // removeUserCollaborationData calls this with every status 0, and notifyUserSharedRequest
        // calls it with one item and the caller's status.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET, token,
                json("acceptUgcList", items), BaseServicesResponse::new), listener);
    }

    /**
     * A teacher's marks as the reader's ServiceHandler sends them: {"pentools":[{localID, ugcID, folioID, mode,
     * dateTime, pentool, toolData, points:[[x,y]...]}], "links":[{linkID, folioID, pageID, mode, properties}], bookVersion}.
     */
    private static JSONObject marks(ArrayList<PentoolVO> pentools, ArrayList<LinkVO> links, String bookVersion) {
        try {
            JSONArray pens = new JSONArray();
            for (PentoolVO pen : pentools == null ? new ArrayList<PentoolVO>() : pentools) {
                JSONArray points = new JSONArray();
                // Null lists and null point arrays count as empty, so a teacher with no marks
                // still sends empty pentools and links next to the version. Each Point becomes a
                // two-number array; for example, (10,20) gives [10,20].
                for (android.graphics.Point p : pen.getPointarray() == null ? new ArrayList<android.graphics.Point>() : pen.getPointarray()) {
                    points.put(new JSONArray().put(p.x).put(p.y));
                }
                pens.put(new JSONObject().put("localID", pen.getLocalID()).put("ugcID", pen.getUGCID())
                        .put("folioID", pen.getFolioID()).put("mode", pen.getMode()).put("dateTime", pen.getDateTime())
                        .put("pentool", pen.getmPentool()).put("toolData", pen.getmToolData()).put("points", points));
            }
            JSONArray linkList = new JSONArray();
            for (LinkVO link : links == null ? new ArrayList<LinkVO>() : links) {
                linkList.put(new JSONObject().put("linkID", link.getLinkID()).put("folioID", link.getFolioID())
                        .put("pageID", link.getPageID()).put("mode", link.getMode()).put("properties", link.getProperties()));
            }
            return new JSONObject().put("pentools", pens).put("links", linkList).put("bookVersion", bookVersion);
        } catch (org.json.JSONException e) {
            // The error is rethrown unchecked and stops submitTeacherAnnotation before any request
            // is queued.
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds the "hash" header of the *_WITH_HASH calls: the path signed with the device and the token, as FetchBookByIdRequest signs. */
    private <R extends BaseServicesResponse> JsonServicesRequest<R> signed(JsonServicesRequest<R> request, String path, String token) {
        // The signing key depends on the path's length, so a different path also changes the key.
        // The signed text joins the path's digest, the device's digest and the token with colons.
        String key = path.length() + "HASH_KEY_PLACEHOLDER";
        // The header is set on the request's client before execute queues the request, so it goes
        // with the first send.
        request.getClient().addHeader("hash", s.HashUtils.sign(s.HashUtils.digest(path) + ":"
                + s.HashUtils.deviceDigest(context) + ":" + token, key));
        return request;
    }

    /**
     * The device id appears both in the path, with the client id, and in the body.
     */
    @Override
    public void mobileSessionRequest(final String userToken, final IServiceResponseListener responseListener) {
        // A mobile session for the web sign-in's token; the reply is the signed-in user, as for login.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.MOBIL_SESSION_USER_LOGIN, deviceId, clientId),
                RequestMethod.POST, Constants.SERVICETYPES.LOGINREQUEST, userToken, json("deviceId", deviceId),
                LoginResponse::new), responseListener);
    }

    /**
     * A null array is sent as []. The reply is parsed by DeleteAllBooksResponse, the same class
     * deleteAllBooksRequest uses.
     */
    @Override
    public void downloadAllBooksRequest(final String userToken, final JSONArray bookIds, final IServiceResponseListener responseListener) {
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_DOWNLOAD_ALL_BOOKS, deviceId),
                RequestMethod.POST, Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST, userToken,
                json("bookIds", bookIds == null ? new JSONArray() : bookIds),
                com.rentalio.services.kitaboo.response.DeleteAllBooksResponse::new), responseListener);
    }

    /**
     * Only the PUT method and the reply type differ from downloadAllBooksRequest; the body has the
     * same shape.
     */
    @Override
    public void deleteAllBooksRequest(final String userToken, final JSONArray bookIds, final IServiceResponseListener responseListener) {
        // The bulk package resource that download-all POSTs to; PUT gives back this device's
        // copies of the books (the reply lists each book with its status).
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.SERVICE_DELETE_ALL_BOOKS, deviceId),
                RequestMethod.PUT, Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST, userToken,
                json("bookIds", bookIds == null ? new JSONArray() : bookIds),
                com.rentalio.services.kitaboo.response.DeleteAllBooksResponse::new), responseListener);
    }

    /**
     * Only the body differs: it adds the caller's user id as "userID" next to the device id.
     */
    @Override
    public void greenlandMobileSessionRequest(final String userToken,final String userId,final IServiceResponseListener responseListener) {
        // As mobileSessionRequest, naming the user of the Greenland sign-in.
        execute(new JsonServicesRequest<>(context, String.format(ServiceConstants.MOBIL_SESSION_USER_LOGIN, deviceId, clientId),
                RequestMethod.POST, Constants.SERVICETYPES.LOGINREQUEST, userToken, json("deviceId", deviceId, "userID", userId),
                LoginResponse::new), responseListener);
    }
}
