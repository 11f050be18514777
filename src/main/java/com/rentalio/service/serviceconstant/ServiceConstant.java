/*
 * Holds endpoint addresses, format templates, JSON key names and error codes for building service
 * requests, plus two helpers that turn org.json trees into plain Java maps and lists. Most
 * templates are relative paths with positional %n$s slots for String.format, and a few are
 * complete URLs with their own host. The non-final fields are shared mutable state: any code can
 * reassign them, and every later read sees the new value. jsontoMap and toList call each other so
 * that nested objects and arrays of any depth are converted.
 */
package com.rentalio.service.serviceconstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members are declared, so no instance is needed, and the field initializers run once
 * when the class is first initialized.
 */
public class ServiceConstant {
    public static final String EXT_LINK_URL = "reading/acid/81/raid/13/external-resource/url";
    /**
     * Complete URLs like this one need no root prepended; they come in pairs that differ only by
     * the staging- prefix on the host.
     */
    public static final String SERVICE_BOOKSHELF_SEARCH_PROD = " https://api.readerhost.example/v1/backend-micro-bookshelf-readv1/elastic/bookshelf/search/v7";
    public static final String SERVICE_BOOKSHELF_SEARCH_STAGE = "https://staging-api.readerhost.example/v1/backend-micro-bookshelf-readv1/elastic/bookshelf/search/v7";
    public static final String SERVICE_BOOKSHELF_SEARCH_INFO_PROD = "https://api.readerhost.example/v1/backend-micro-bookshelf-readv1/elastic/book/search/v7";
    public static final String SERVICE_BOOKSHELF_SEARCH_INFO_STAGE = "https://staging-api.readerhost.example/v1/backend-micro-bookshelf-readv1/elastic/book/search/v7";
    public static final String SERVICE_PORTO_GLOSSARY_PRODUCTION = "";
    /**
     * Non-final, so it can be swapped at runtime. The root ends with a slash and the relative
     * paths do not start with one, so they join by plain concatenation.
     */
    public static String SERVICE_AUTH_CONTENT_ROOT = "https://auth.readerhost.example/ContentServer/";
    /**
     * The t value is fixed once, at class initialization, so every format of this template reuses
     * that same timestamp unless the field is reassigned.
     */
    public static String SERVICE_AUTH_CONTENT_SERVER = "mvc/authenticatesp?packageId=%1$s&ut=%2$s&ds=y&t=" + System.currentTimeMillis();//ut==usertoken, ds==downloadstatus, t==timestamp
    public static String SERVICE_SERVER_ROOT = "https://cloud.readerhost.example/DistributionServices/";
    /**
     * Like the other non-final roots, this value can be reassigned while the app runs.
     */
    public static String SERVICE_SERVER_ROOT_MICROSERVICE = "https://api-eu.readerhost.example/";
    /** Hosts of the search v7 and TOC services (production, staging); settable like the roots above. */
    public static String SERVICE_API_HOST = "https://api.example/";
    public static String SERVICE_API_HOST_STAGING = "https://staging-api.example/";
    /**
     * Positional slots take format arguments by index, so String.format(SERVICE_FETCH_BOOK_INFO,
     * "a", "b") gives services/api/reader/distribution/a/Android/book/bookInfo?bookID=b&type=BOOK.
     */
    public static final String SERVICE_FETCH_BOOK_INFO = "services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK";
    public static final String SERVICE_FETCH_BOOK_INFO_JUMPTOBOOK = "services/api/reader/distribution/%1$s/Android/book/details?bookID=%2$s";

    /**
     * Complete URL with two slots, filled in order into the first and third path segments after
     * the host.
     */
    public static final String SERVICE_GET_TOC_LIST = "https://content.readerhost.example/%1$s/html5/%2$s/OPS/toc.xhtml";

    /**
     * The single slot becomes the last path segment, with no query string.
     */
    public static final String FETCH_TOC_S3_URL = "https://api.readerhost.example/v1/backend-micro-bookshelf-readreader/fetchTOCS3URL/%1$s";
    public static final String SERVICE_SCORM_SAVE = "services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook";
    public static final String SERVICE_SCORM_FETCH = "services/api/reader/user/%1$s/%2$s/%3$s/fetchScormDataForBook";
    public static final String SERVICE_USER_THEMES = "services/api/reader/user/%1$s/ANDROID/fetchUserSetting";
    /**
     * Ends in "?", so query parameters are appended directly with no extra separator.
     */
    public static final String SERVICE_SECURE_URL = "services/api/reader/secure/%1$s/ANDROID/getSecureURL?";
    public static final String SERVICE_APPLICATION_UPDATE = "services/api/reader/user/%1$s/ANDROID/checkAppVersion?clientID=%2$s";
    public static final String SERVICE_USER_LOGIN_WITH_CLIENTID = "services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s";
    /**
     * Uses the ext/api prefix, while SERVICE_VALID_USER_TOKEN builds the same validateUserToken
     * query under services/api.
     */
    public static final String SERVICE_REFRESH_USER_TOKEN = "ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";
    public static final String SERVICE_RECENTLY_VIEWED_BOOKSHELF = "services/api/reader/user/%1$s/ANDROID/fetchRecentlyViewedBooks?clientID=%2$s";
    /**
     * Four slots. Formatting with ("u", "b", "f", "c") gives
     * books/u/ANDROID/b/saveLastPageAccessed?folioId=f&clientID=c.
     */
    public static final String SERVICE_SAVE_LAST_PAGE_ACCESSED = "services/api/reader/books/%1$s/ANDROID/%2$s/saveLastPageAccessed?folioId=%3$s&clientID=%4$s";
    public static final String SERVICE_GET_LASTPAGEFOLIOID = "services/api/reader/books/%1$s/ANDROID/%2$s/getLastPageAccessed";
    public static final String SERVICE_FETCH_COLLECTION_CBMID_REQUEST = "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollectionCBMId";
    /**
     * Root and path for media downloads are both non-final, so either half can be replaced on its
     * own.
     */
    public static String SERVICE_GET_MEDIA_URL_ROOT = "https://api-eu.readerhost.example/";
    public static String SERVICE_GET_MEDIA_URL = "v2/micro-lti/auth/contentserver/book/%1$s/%2$s/%3$s/downloadBook?state=online";
    /**
     * Differs from the next constant only in the format segment, FIXED_EPUB_IMAGE versus HTML5;
     * both fill slot 1 and slot 2 the same way.
     */
    public static final String DOWNLOAD_BOOK_FOR_TOC_LIST = "https://content.readerhost.example/downloadapi/auth/contentserver/book/%1$s/FIXED_EPUB_IMAGE/%2$s/downloadBook?state=online";
    public static final String DOWNLOAD_BOOK_FOR_TOC_LIST_Book = "https://content.readerhost.example/downloadapi/auth/contentserver/book/%1$s/HTML5/%2$s/downloadBook?state=online";
    public static final String CHECK_TOC_MAPPING = "https://api.readerhost.example/v1/backend-micro-bookshelf-readreader/user/%1$s/ANDROID/booktoc/%2$s?clientID=%3$s";
    /**
     * Key names for user-generated content JSON. UGC_BOOK_ID and UGC_PARAM_BOOK_ID hold the same
     * value, so either one reads the same field.
     */
    public static final String UGC_BOOK_ID = "bookID";
    public static final String UGC_PARAM_ID = "id";
    public static final String UGC_PARAM_PAGE_ID = "pageId";
    public static final String UGC_PARAM_STATUS = "status";
    public static final String UGC_PARAM_TYPE = "type";
    public static final String UGC_PARAM_META_DATA = "metadata";
    public static final String UGC_PARAM_IMPORTANT = "important";
    public static final String UGC_PARAM_CREATED_ON = "createdOn";
    public static final String UGC_PARAM_LOCAL_ID = "localId";
    public static final String UGC_PARAM_FOLIO_ID = "folioID";
    public static final String UGC_PARAM_UGC_DATA = "ugcData";
    public static final String UGC_PARAM_LIST = "ugcList";
    public static final String UGC_PARAM_BOOK_LIST = "ugcBookList";
    public static final String UGC_PARAM_BOOK_VERSION = "bookVersion";
    public static final String UGC_PARAM_BOOK_ID = "bookID";
    public static final String SERVICE_USER_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/fetchBookList";
    public static final String SERVICE_USER_REFRESH_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/refreshBookList?clientID=%2$s";
    /**
     * Three slots; this offline package path pairs with the next constant, which uses downloadBook
     * and state=online instead.
     */
    public static final String SERVICE_USER_BOOK_DOWNLOAD = "services/api/reader/distribution/%1$s/%2$s/%3$s/package?state=offline";
    public static final String SERVICE_USER_BOOK_DOWNLOAD_ONLINE = "services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=online";
    public static String SERVICE_VIMEO_URL_CONFIG = "https://player.vimeo.com/video/%1$s/config";
    public static String MPO_PLAYER_URL = "";
    /*Safe Keys for Context*/
    public static final String SERVICE_KEY_ENTRYID = "entryID";
    public static final String SERVICE_KEY_CLASSID = "classID";
    public static final String SERVICE_KEY_VIMEOID = "vimeoID";
    /**
     * Same value as the bookID keys among the UGC names, so one map entry satisfies all of them.
     */
    public static final String SERVICE_KEY_BOOKID = "bookID";
    public static final String SERVICE_KEY_TYPE = "type";
    public static final String SERVICE_KEY_DURATION = "duration";
    public static final String SERVICE_TRACKING = "services/api/reader/analytics/%1$s/ANDROID/saveTrackingData";
    public static final String SERVICE_ANALYTICS_FETCH_ANALYTICS = "services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics";
    public static final String SERVICE_BOOK_READING_SPEED = "services/api/reader/analytics/%1$s/ANDROID/%2$s/readingSpeed";
    /**
     * The version segment is fixed text, not a slot; slots 3 and 4 fill the timestamp and
     * bookVersion query values.
     */
    public static final String SERVICE_FETCH_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s";
    public static final String SERVICE_FETCH_INSTRUCTOR_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/fetchTeacherAnnotations?timestamp=%3$s&bookVersion=%4$s";
    /**
     * Five slots, the most of any template here, so the format call must pass five arguments in
     * this order.
     */
    public static final String SERVICE_FETCH_STUDENT_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/fetchStudentAnnotations?timestamp=%4$s&bookVersion=%5$s";
    public static final String SERVICE_FETCH_UGC = "services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s";
    public static final String SERVICE_SAVE_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData";
    public static final String SERVICE_SAVE_UGC = "services/api/reader/ugc/%1$s/ANDROID/saveUGC";
    public static final String SERVICE_FETCH_CLASSES = "services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo";
    public static final String SERVICE_FETCH_COLLAB_SHAREDATA = "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timeStamp=%3$s";
    public static final String SERVICE_FETCH_BOOKLIST_PER_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v2/fetchCatBookList?clientID=%2$s";
    public static final String SERVICE_FETCH_BOOKLIST_PER_CATEGORY_FOR_INSIGHT = "services/api/reader/books/%1$s/ANDROID/books/%2$s";
    public static final String SERVICE_FETCH_BOOKS_FOR_COLLECTION = "services/api/reader/books/%1$s/ANDROID/books/fetchCatCollectionBooks?clientID=%2$s";

    public static final String SERVICE_VALID_USER_TOKEN = "services/api/reader/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";

    public static final String SERVICE_DOWNLOAD_ALL_BOOKS = "services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBooks?state=offline&clientID=%2$s";
    public static final String SERVICE_FORGOT_PASSWORD_URL = "services/api/reader/user/%1$s/ANDROID/getClientUrl?clientID=%2$s&type=%3$s";
    public static final String SERVICE_CHNAGE_PASSWORD = "services/api/reader/user/%1$s/ANDROID/changePassword";

    public static final String SERVICE_UPLOAD_IMAGE = "services/api/reader/user/%1$s/ANDROID/uploadProfilePic";

    public static final String SERVICE_RESET_PASSWORD = "services/api/reader/user/%1$s/ANDROID/resetPassword";

    public static final String SERVICE_ELASTIC_SEARCH = "services/api/elasticsearch/distribution/%1$s/Android/searchV2";
    /**
     * Identical string to SERVICE_FETCH_BOOK_INFO, so both format to the same URL for the same
     * arguments.
     */
    public static final String SERVICE_ELASTIC_SEARCH_FETCH_BOOK_BY_BOOKID = "services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK";
    public static final String SERVICE_FAVOURITE_BOOKLIST = "services/api/reader/user/%1$s/ANDROID/getFavouriteBookList?clientID=%2$s";

    public static final String SERVICE_BOOKSHELF_DATA = "services/api/reader/distribution/%1$s/ANDROID/bookshelfStateData";
    /**
     * Unlike the auth template, the t value here is a slot supplied on each format call.
     */
    public static final String REFRESH_BOOK_LIST = "services/api/reader/distribution/%1$s/Android/v1/refreshBooks?t=%2$s&clientID=%3$s";

    public static final long FILESIZE = 1024;

    public static final String KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE = "services/api/reader/collab/%1$s/ANDROID/acceptCollabData";
    public static final String KITABOO_MARK_DEVICE_CONSUMED_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/markDeviceConsumed";
    public static final String KITABOO_MARK_DEVICE_RELEASE_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice";
    /**
     * readerVersion is fixed text in the query; only the first two values are slots.
     */
    public static final String GREATBOOKS_SERVICE_APPLICATION_UPDATE = "services/api/reader/user/%1$s/ANDROID/checkAppVersion?clientID=%2$s&readerVersion=6.0";
    public static final String SERVICE_SHARE_RECIEVE_SETTING_SERVICE = "services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting";
    /**
     * The URL value goes into slot 2 as a query value. String.format does no URL encoding, so an
     * unencoded & or ? in it would change the query.
     */
    public static final String SERVICE_CLIENT_SECURE_URL = "services/api/reader/distribution/%1$s/ANDROID/getClientSecureURL?URL=%2$s&clientID=%3$s";
    public static final String SERVICE_SAVET_STUDENT_ANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations";
    public static final String SERVICE_SAVETEACHERANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations";
    /**
     * These fragments start with & and end with =, so each is appended after an existing query and
     * followed directly by its value.
     */
    public static String USER_TOKEN = "&usertoken=";
    public static final String HIGHLIGHT_SHARED_BY_DATA_TAG = "collabData";
    public static final String HIGHLIGHT_SHARED_BY_DATA_UGCID_TAG = "ugcID";
    public static final String ISSYNCED = "isSynced";
    public static final String LAST_SYNCED_ON = "lastSyncedOn";
    /**
     * Same &name= shape as USER_TOKEN, and non-final like it.
     */
    public static String SHARED_TOKEN = "&sharetoken=";
    public static String SHARED_USER_ID = "&cloudUserId=";
    public static String SHARED_ROLE_NAME = "&cloudRoleName=";
    public static String SHARED_USER_NAME = "&cloudUserName=";
    public static String SHARED_FIRST_NAME = "&cloudFirstName=";
    public static String SHARED_LAST_NAME = "&cloudLastName=";
    public static String SHARED_PROFILE_PIC = "&cloudProfilePic=";
    /*ErrorCodes*/
    public static final String RESPONSEMESSAGE_TAG = "responseMsg";
    public static final String RESPONSECODE_TAG = "responseCode";
    /**
     * Codes 1001, 1002 and 1003 line up with the three exception names below: connect timeout,
     * socket timeout, then any other exception.
     */
    public static final int ERROR_CODE_CONNECTIONTIMEOUT = 1001;
    public static final int ERROR_CODE_SOCKETTIMEOUT = 1002;
    public static final int ERROR_CODE_UNKNOWN = 1003;
    public static final String SERVER_CONNECTIONEXCEPTION = "ConnectTimeoutException";
    public static final String SERVER_SOCKETTIMEOUTEXCEPTION = "SocketTimeoutException";
    public static final String SERVER_UNKNOWNEXCEPTION = "Exception";
    public static final String SERVER_EXCEPTION = "SERVER_UNKNOWNEXCEPTION";
    public static final String REASON_TAG = "reason";
    public static final String INVALIDFIELD_TAG = "invalidFields";
    public static final String CODE_TAG = "code";
    /**
     * Same &-prefixed fragment shape, but it carries its own value and needs nothing appended.
     */
    public static String JUMP_TO_BOOK_TRUE = "&jumptobook=true";


    // Converts a JSON object into nested maps and lists
    public static Map jsontoMap(JSONObject jobject) throws JSONException {
        // A raw HashMap does not keep the source key order, and values come back typed as Object;
        // an empty JSONObject gives an empty map.
        Map object = new HashMap();
        // keys() yields each key once, so put never overwrites an entry within one call.
        for (Iterator jobjectIterator = jobject.keys(); jobjectIterator.hasNext(); ) {
            String key = (String) jobjectIterator.next();
            // get returns the JSONObject.NULL sentinel, not Java null, for an explicit JSON null.
            // That sentinel matches neither branch and is stored unchanged, as are numbers,
            // strings and booleans.
            Object value = jobject.get(key);
            if (value instanceof JSONArray) {
                // Mutual recursion with toList: {"a":[1,{"b":2}]} becomes a map a -> list [1, map
                // b -> 2]. Call depth follows nesting depth, so very deep input can exhaust the
                // stack.
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsontoMap((JSONObject) value);
            }
            object.put(key, value);
        }
        return object;
    }

    /**
     * Builds an ArrayList in index order and converts nested arrays and objects through the same
     * recursion as jsontoMap; an empty array gives an empty list.
     */
    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            // get(i) throws JSONException only for an index outside 0 to length-1, which the loop
            // bound rules out.
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsontoMap((JSONObject) value);
            }
            // Every element is added, JSONObject.NULL included, so the list size always equals the
            // array length.
            list.add(value);
        }
        return list;
    }
}
