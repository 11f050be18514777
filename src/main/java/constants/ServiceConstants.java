/*
 * Holds the URL templates, absolute web addresses and string keys that the reader app's network
 * and web-view code draws on, with no logic of its own. Relative paths such as services/api/... or
 * v1/... become full URLs only when appended to one of the four mutable root fields, each of which
 * ends in a slash. Templates with positional %n$s slots are filled by String.format, where the
 * argument order must follow the slot numbers, while the few {name} placeholders are untouched by
 * format and need a literal replace. Several addresses come as production, EU and staging
 * variants, so the caller picks the host.
 */
package constants;

/**
 * Has only static members plus the implicit public constructor, so nothing here needs an instance
 * and every field is read through the class name.
 */
public class ServiceConstants {

    /**
     * Response Codes
     */
    public static final String RESPONSECODE_TAG                = "responseCode";
    /**
     * These tag strings are plain key names, so a reader of a response must match their exact
     * case, e.g. responseMsg rather than responseMessage.
     */
    public static final String RESPONSEMESSAGE_TAG             = "responseMsg";
    public static final String REASON_TAG                      = "reason";
    public static final String INVALIDFIELD_TAG                 = "invalidFields";
    public static final String CODE_TAG                         = "code";
    /**
     * Has a single %1$s slot in the user path, so String.format(SERVICE_USER_LOGIN, "u1") yields
     * services/api/reader/user/u1/ANDROID/authenticateUser, still relative to a root.
     */
    public static final String SERVICE_USER_LOGIN = "services/api/reader/user/%1$s/ANDROID/authenticateUser";
    /**
     * Complete URL with no slots; the _STAGING constant below keeps the same trailing path on
     * another host, so switching environment means switching constant, not editing a path.
     */
    public static final String INSTITUTE_LIST_URL = "https://microservices.ebookplatform.example/v1/partner/auth/partner/details";
    public static final String INSTITUTE_LIST_URL_STAGING = "https://stag-dev.ebookplatform.example/v1/sprint/partner/auth/partner/details";
    /**
     * The three session URLs differ only by host, each taking the client ID in %1$s; formatting
     * with "42" ends the string in mobileSession?clientID=42.
     */
    public static final String KEY_CLOCK_SESSION_URL_PRODUCTION_COM = "https://microservices.ebookplatform.example/v1/micro-genericadapter/mobileSession?clientID=%1$s";
    public static final String KEY_CLOCK_SESSION_URL_PRODUCTION_EU = "https://microservices.ebookplatform-eu.example/v1/micro-genericadapter/mobileSession?clientID=%1$s";
    public static final String KEY_CLOCK_SESSION_URL_STAGING = "https://stag-dev.ebookplatform.example/v1/sprint/micro-genericadapter/mobileSession?clientID=%1$s";
    /**
     * Absolute production and staging pair with no slots, used as-is without a root.
     */
    public static final String SWITCH_INSTITUTE = "https://microservices.ebookplatform.example/v1/userManagment/auth/user/partner/switch";
    public static final String SWITCH_INSTITUTE_STAGING = "https://stag-dev.ebookplatform.example/v1/sprint/userManagment/auth/user/partner/switch";
    /**
     * The part after # is a fragment route, which a browser keeps on the client and does not send
     * in the HTTP request.
     */
    public static final String GIBBIS_MITH_STAGGING_LOGIN_URL = "https://qaread.ebookplatform.example/reader/Publisher_SSO/index.html#!/";

    public static final String ACADEMICS_APPROACH_LOGIN_URL = "https://admin.testprep-portal.example/platform/login?redirect_uri=https://somedomain.com/callback";
    public static final String DRAGONFLY_LOGIN_URL = "https://authbeta.sportsvideo.example/auth?scope=openid&response_type=code&access_type=offline&client_id=YOUR_CLIENT_ID&redirect_uri=https://qaread.ebookplatform.example/reader/SportsPortal/index.html";

    /**
     * Production counterpart of the login page above, also routed through the #!/ fragment.
     */
    public static final String GIBBIS_MITH_PRODUCTIO_LOGIN_URL = "https://www.statehistory-texts.example/#!/";
    /**
     * Its redirect_uri is already percent-encoded, so this string must not be passed to
     * String.format: a sequence like %3A would be read as a format conversion and throw for lack
     * of an argument.
     */
    public static final String ANUBIS_LOGIN_URL = "https://id.schoolpublisher.example/oauth/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=https%3A%2F%2Fpartner-bg.ebookplatform.example%2Findex.html";
    public static final String Forgot_Password_URL = "https://holidaytales.example/reset-password";
    /**
     * Same host and path as the EU session URL above, but with the client ID written into the
     * query instead of a %1$s slot.
     */
    public static final String ANUBIS_PRODUCTIO_LOGIN_URL = "https://microservices.ebookplatform-eu.example/v1/micro-genericadapter/mobileSession?clientID=YOUR_CLIENT_ID";
    public static final String MILLS_AND_BOON_LOGIN_URL = "https://publisher-sandbox.example/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=http://localhost/reader/callback";
    /**
     * Requests response_type=token rather than code, as does the staging twin on the next line;
     * the two differ only by host.
     */
    public static final String CONCORD_LOGIN_URL_PRODUCTION  = "https://api.playlicensing.example/oauth2/authorize?response_type=token&client_id=YOUR_CLIENT_ID&redirect_uri=http://localhost&scope=read";
    public static final String CONCORD_LOGIN_URL_STAGING  = "https://shop-staging.playlicensing.example/oauth2/authorize?response_type=token&client_id=YOUR_CLIENT_ID&redirect_uri=http://localhost&scope=read";
    /**
     * Absolute and complete; it calls the authenticate path rather than mobileSession on the EU
     * host.
     */
    public static final String PLATANO_SERVICE_USER_AUTHENTICATION = "https://microservices.ebookplatform-eu.example/v1/micro-genericadapter/authenticate?clientID=YOUR_CLIENT_ID";

    public static final String ACEP_LOGIN_URL = "https://cloud.ebookplatform.example/DistributionServices/saml/web/medboard/sso?clientID=YOUR_CLIENT_ID";
    /**
     * Same shape as the session URLs near the top: one clientID slot, production and staging
     * hosts.
     */
    public static final String CONCONRD_MOBILE_SESSION_USER_LOGIN_PRODUCTION = "https://microservices.ebookplatform-eu.example/v1/micro-genericadapter/mobileSession?clientID=%1$s";
    public static final String CONCONRD_MOBILE_SESSION_USER_LOGIN_STAGING = "https://stag-dev.ebookplatform.example/v1/sprint/micro-genericadapter/mobileSession?clientID=%1$s";

    /**
     * Ends with url=, so the document address is concatenated straight after; an address carrying
     * its own ? or & would need URL-encoding to stay a single parameter. GOOGLE_DOC further down
     * follows the same rule.
     */
    public static final String GOOGLE_DOCS  = "https://docs.google.com/gview?embedded=true&url=";
    public static final String SUMMIT_LOGIN_URL = "https://lms.charter-schools.example/local/charterlms/sso.php";
    public static final String PRIVACY_POLICY_WORLD_BOOK = "https://encyclopedia.ebookplatform.example/reader/EncyclopediaPrivacy/privacyPolicy.html";
    /**
     * Contains %20, which String.format would read as a width followed by a conversion, so this
     * URL must be used as a literal and never as a format pattern.
     */
    public static final String TERMS_AND_CONDITION_WORLD_BOOK = "https://encyclopedia.ebookplatform.example/reader/EncyclopediaPrivacy/terms%20and%20condition.html";
    public static final String PRIVACY_POLICY_KITABOO = "https://ebookplatform.example/privacy-policy/";
    public static final String TERMS_AND_CONDITION_KITABOO = "https://ebookplatform.example/terms-and-conditions/";
    /**
     * The state value is fixed inside the string, so every request built from it sends the same
     * state.
     */
    public static final String HENI_LOGIN_URL = "https://www.printcollectors.example/wp-json/moserver/authorize?response_type=code&client_id=YOUR_CLIENT_ID&scope=profile+openid&state=a1";

    public static final String AAO_PRIVACY_POLICY_URL = "https://www.eyecare-society.example/privacy-policy";
    public static final String AAO_TERMS_AND_CONDITION_URL = "https://www.eyecare-society.example/terms-of-service";

    public static final String Islamic_PRIVACY_POLICY_URL = "https://faith-heritage.example/privacy-policy";
    /**
     * Uses plain http, unlike its privacy-policy companion on the line above.
     */
    public static final String Islamic_TERMS_AND_CONDITION_URL = "http://www.faith-heritage.example/info/terms-of-use";
    public static final String GBF_VIDEO_LINK = "https://www.readingfoundation.example/how-to-use-the-program/";
    public static final String SUPPORT_LIBRARY_URL = "https://app.hitch.video/schoolpress";
    public static final String LOGO_SUPPORTLIBRAY_URL = "https://hitch.video/schoolpress";
    /**
     * {configID} is a brace placeholder, not a format slot; String.format leaves it as written, so
     * the ID must be put in with String.replace.
     */
    public static final String LEMONADE_VIMEO_URL = "https://player.vimeo.com/video/{configID}/config";

    /**
     * Same rule as GOOGLE_DOCS: the target address is appended after url=.
     */
    public static final String GOOGLE_DOC= "https://docs.google.com/viewer?url=";
    public static final String ACEP_SUPPORT_URL="https://webapps.medboard.example/membership/account/#/messageus?org=MEDBOARD&url=OpenBook";


    public static final String OUP_REGISTRATION="https://www.uni-press-learning.example/reader/pressportal/#!/";
    public static final String NAVNEET_NEW_REGISTRATION="https://ebooks.edupublisher.example/welcome/user_registration_show";
    public static final String NAVNEET_FORGET_PASSOWRD="https://ebooks.edupublisher.example/welcome/forgot_pass";
    /**
     * Ends with userToken=, so the token is concatenated onto the end rather than supplied through
     * a format slot.
     */
    public static final String OUP_TG_url_usertoken="https://www.uni-press-learning.example/reader/replica_5.0/TG/testgenerator/?userToken=";

    /**
     * One-slot relative path; like the other services/api templates it needs a root prepended.
     */
    public static final String RECENTLY_VIWED_MORE_INFO_BOOKS_SERVICE_REQUEST_WITH_HASH = "services/api/reader/user/%1$s/ANDROID/smoreInfoViewList";

    /**
     * Service URL Constant
     */
    public static String SERVICE_SERVER_ROOT = "https://qacloud.ebookplatform.example/DistributionServices/";

    /**
     * Non-final, so assigning any of these roots at runtime changes every URL built from it
     * afterwards. Each ends in a slash, so a relative path such as v1/backend-... joins it without
     * a doubled or missing separator.
     */
    public static String SERVICE_SERVER_ROOT_MICROSERVICE = "https://microservices.ebookplatform.example/";
    /** Key-Clock session hosts of EU production and staging builds; settable like the roots above. */
    public static String SERVICE_SERVER_ROOT_MICROSERVICE_EU = "https://microservices-eu.service.example/";
    public static String SERVICE_SERVER_ROOT_MICROSERVICE_STAGING = "https://stag-dev.service.example/";
    /**
     * Two slots: String.format(SERVICE_VALIDATE_PINCODE, "u1", "42") gives
     * services/api/reader/user/u1/ANDROID/validatePin?clientID=42.
     */
    public static final String SERVICE_VALIDATE_PINCODE = "services/api/reader/user/%1$s/ANDROID/validatePin?clientID=%2$s";
    /**
     * Four slots, three in the path and the fourth as classID; the SAVE variant below drops the
     * query and keeps the first three.
     */
    public static final String SERVICE_SCORM_FETCH = "services/api/reader/user/%1$s/%2$s/%3$s/fetchScormDataForBook?classID=%4$s";
    public static final String SERVICE_SCORM_SAVE = "services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook";
    public static final String SERVICE_UPLOAD_IMAGE = "services/api/reader/user/%1$s/ANDROID/uploadProfilePic";
    public static final String SERVICE_REDEEM_ACCESS_REQUEST = "https://ebooks.edupublisher.example/api/api";
    public static final String SERVICE_GET_JWTOKEN_REQUEST = "https://ebooks.edupublisher.example/api/item";
    /**
     * Uses {access_code}, which format ignores, so the code has to be substituted by a string
     * replace.
     */
    public static final String SERVICE_CHECK_ACCESS_CODE_DUPLICATE = "https://ebooks.edupublisher.example/api/item/{access_code}";

    public static final String SERVICE_ISBNCODE_VERIFY="https://press.ebookplatform.example/press/tg/user/redeem-isbn";
    /**
     * The t value is literal text in the string; only %1$s and %2$s are filled at format time.
     */
    public static final String SERVICE_USER_LOGIN_WITH_CLIENTID = "services/api/reader/user/%1$s/ANDROID/authenticateUser?t=1623120492588&clientID=%2$s";
    /**
     * Starts at google-classroom/reader instead of services/api/reader, so it resolves under a
     * different path on whichever root it is appended to.
     */
    public static final String SERVICE_AUTHENTICATE_USER = "google-classroom/reader/authenticateUser?clientID=%1$s";
    public static final String MOBIL_SESSION_USER_LOGIN = "services/api/reader/user/%1$s/ANDROID/mobileSession?clientID=%2$s";
    /**
     * Unlike its neighbours, the platform segment is PC, not ANDROID.
     */
    public static final String WEBVIEW_USER_LOGIN = "services/api/reader/user/%1$s/PC/validation/webViewUser?clientID=%2$s";
    public static final String SERVICE_TRACKING = "services/api/reader/analytics/%1$s/ANDROID/saveTrackingData";
    /**
     * Four slots, the last filling the t query value; with ("u1","b7","c3","100") it ends
     * .../ANDROID/b7/c3/fetchBookClassAnalytics?t=100.
     */
    public static final String SERVICE_ANALYTICS_FETCH_ANALYTICS = "services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics?t=%4$s";
    public static final String SERVICE_FETCH_CLASSES = "services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo";
    public static final String SERVICE_USER_THEMES = "services/api/reader/user/%1$s/ANDROID/fetchUserSetting";
    public static final String SERVICE_RESET_PASSWORD = "services/api/reader/user/%1$s/ANDROID/resetPassword";
    public static final String SERVICE_CHNAGE_PASSWORD = "services/api/reader/user/%1$s/ANDROID/changePassword";
    public static final String SERVICE_CHANGE_LANGUAGE_FETCHREQUEST = "services/api/reader/user/%1$s/ANDROID/fetchPreferredLocale";
    public static final String SERVICE_CHANGE_LANGUAGE_SAVEREQUEST = "services/api/reader/user/%1$s/ANDROID/savePreferredLocale";
    public static final String SERVICE_ACCESSCODE_VERIFY = "services/api/reader/license/%1$s/ANDROID/v1/validateAccessCode";
    public static final String SERVICE_VALID_USER_TOKEN = "services/api/reader/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";
    /**
     * Same as the line above with a v1 segment before validateUserToken; the token goes in %2$s.
     */
    public static final String SERVICE_VALID_USER_TOKEN_V1 = "services/api/reader/user/%1$s/ANDROID/v1/validateUserToken?usertoken=%2$s";
    public static final String SAVE_SESSION_HISTORY = "services/api/reader/distribution/%1$s/ANDROID/saveUserSettings";
    public static final String SERVICE_HIT_LIKE_SERVICE_REQUEST = "services/api/reader/user/%1$s/ANDROID/vote";
    public static final String SERVICE_SAVE_UGC = "services/api/reader/ugc/%1$s/ANDROID/saveUGC";
    /**
     * Has no slots, so it needs no format call, only a root; the all/ variant below differs by one
     * segment.
     */
    public static final String SERVICE_DELETE_SESSION = "services/api/reader/user/deleteSession";
    public static final String SERVICE_ALL_DELETE_SESSION = "services/api/reader/user/all/deleteSession";
    /**
     * The Android segment is mixed case, unlike most paths here, and is sent exactly as written.
     */
    public static final String SERVICE_FETCH_SESSION = "services/api/reader/user/%1$s/Android/fetchSession";
    public static final String SAVE_SESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST = "services/api/reader/distribution/%1$s/Android/saveSessionHistoryForMutipleBooks";
    public static final String SERVICE_FOR_FETCH_MULTI_CATEGORIES_REQUEST_WITH_HASH = "services/api/reader/user/%1$s/ANDROID/smultiCategories";

    public static final String SERVICE_USER_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/fetchBookList";
    /**
     * Takes the client ID in %2$s, whereas REFRESH_BOOK_LIST further down is a v1 path with a t
     * slot instead.
     */
    public static final String SERVICE_USER_REFRESH_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/refreshBookList?clientID=%2$s";
    public static final String SERVICE_USER_REGISTRATION = "services/api/reader/user/%1$s/ANDROID/registerUser?clientID=%2$s";
    /**
     * Three path slots; state=offline is fixed text, not a slot.
     */
    public static final String SERVICE_USER_BOOK_DOWNLOAD = "services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=offline";
    /**
     * Three slots, with %2$s as clientID and %3$s as type in the query.
     */
    public static final String SERVICE_FORGOT_PASSWORD_URL = "services/api/reader/user/%1$s/ANDROID/getClientUrl?clientID=%2$s&type=%3$s";

    public static final String SERVICE_DOWNLOAD_ALL_BOOKS = "services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline";
    public static final String SERVICE_DELETE_ALL_BOOKS = "services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline";

    public static final String SERVICE_SHARE_RECIEVE_SETTING_SERVICE = "services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting";
    /**
     * Five slots: three path values, then timestamp and bookVersion in the query, in that order.
     */
    public static final String SERVICE_FETCH_UGC = "services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s";
    /**
     * The v3.9.4 segment is literal, so only the four %n$s values change between calls.
     */
    public static final String SERVICE_FETCH_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s";
    public static final String SERVICE_FETCH_COLLAB_SHAREDATA = "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timestamp=%3$s";
    public static final String SERVICE_SAVE_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData";

    // Saved print page url
    public static final String SAVE_PRINT_PAGE_URL = "v1/backend-micro-bookshelf-readreader/print/%1$s/ANDROID/printLimit";
    public static final String BOOK_PRINT_LIMIT_URL = "v1/backend-micro-bookshelf-readreader/print/%1$s/ANDROID/fetchPrintLimit?bookIds=%2$s";

    public static final String REFRESH_BOOK_LIST = "services/api/reader/distribution/%1$s/Android/v1/refreshBookList?t=%2$s";

    public static final String SERVICE_CHECK_EMAIL_VERIFICATION = "https://ebooks.edupublisher.example/api/resentEmailVerification";
    /**
     * Begins with a slash, unlike the services/api paths, and has two slots, the second being
     * clientID.
     */
    public static final String SERVICE_CLEVER_SIGNIN = "/auth/clever/%1$s/clever?clientID=%2$s";
    /**
     * Four slots, filling code and response_type in that order after the two path values.
     */
    public static final String SERVICE_CLASSLINK_SIGNIN = "/classlink/%1$s/%2$s/user?code=%3$s&response_type=%4$s";
    public static final String SERVICE_CHECK_USER_ACTIVE = "https://ebooks.edupublisher.example/api/accountStatusCheck";

    public static final String MILLS_AND_BOONS_HELP_VIEW = "https://musiclessons.example/upgrade";
    public static final String MILLS_AND_BOONS_PRIVACY_POLICY = "https://lovestories.example/pages/privacy-policy";
    public static final String MILLS_AND_BOONS_TERMS_AND_CONDITIONS = "https://lovestories.example/pages/terms-and-conditions";
    public static final String MILLS_AND_BOONS_CHANGE_PASSWORD = " https://lovestories.example/account";
    public static final String MILLS_AND_BOONS_FAQ = "https://lovestories.example/pages/faqs";

    /**
     * The redirect_to value is written unencoded inside the query string.
     */
    public static final String NFHS_LOGIN_URL="https://accounts.prep-sports.example/users/sign_in?redirect_to=https://members.prep-sports.example";
    public static final String PRIVACY_POLICY_VOYAGER = "https://www.literacy-learning.example/terms-conditions";
    public static final String TERMS_CONDITION_VOYAGER = "https://www.literacy-learning.example/terms-conditions";

    public static final String SPIRAL_SIGN_UP_URL  = "http://www.language-course.example/";

    public static final String MEDMASTER_LOGIN_URL ="https://medreview-sso.example/oauth2/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=https%3A%2F%2Freader.medreview.example&state=STATE&scope=openid+email";

    /**
     * Holds percent-encoded parts and a fixed state and nonce, so it is used as a literal string
     * and must not go through String.format.
     */
    public static final String GREENLAND_LOGIN_URL ="https://sso-lsms.nordiclearning.example/identity_NTRiNTdkOTYtNTNmYS00ZjZhLWFjMGUtNjQ2MjUxYTg3MDQz/connect/authorize?client_id=YOUR_CLIENT_ID&response_type=code&scope=openid+profile+read+write+offline_access&redirect_uri=arcticreader%3A%2F%2F&state=eyJSZXR1cm5VcmwiOiJodHRwOi8vaWJvay5uYW0uZm8vcmVhZGVyL25hbWlib2cvaW5kZXguaHRtbCIsIkV4dHJhIjp7fX0=&nonce=1556271763&returnUrl=";
    public static final String TRIAL_GUIDE_LOGIN_URL = "https://microservices.ebookplatform.example/v1/micro-genericadapter/saml/sso/login?clientID=YOUR_CLIENT_ID";

    public static final String SONIVY_CLIENT_LOGIN_URL = "https://readers-circle-sso.example/oauth2/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=http://localhost:8080/microservices/cognito/user&state=STATE&scope=openid+email";
    /**
     * Staging and production session URLs with the client ID fixed in the query rather than
     * formatted in.
     */
    public static final String SONIVY_CLIENT_MOBILESESSION_STAGING_URL = "https://stagmicro.ebookplatform.example/v1/micro-genericadapter/mobileSession?clientID=YOUR_CLIENT_ID";
    public static final String SONIVY_CLIENT_MOBILESESSION_PRODUCTION_URL = "https://microservices.ebookplatform.example/v1/micro-genericadapter/mobileSession?clientID=YOUR_CLIENT_ID";

    public static final String ACEP_LOGIN = "https://read.ebookplatform.example/reader/replica_5.0/MEDBOARD_5.0/";

    public static final String LTPM_WEBVIEW_HELP_URL="https://staging.musiclessons.example/help";
    /**
     * The ?mobile=true flag is part of the literal string for these web-view pages.
     */
    public static final String LTPM_WEBVIEW_USER_PROFILE_URL="https://staging.musiclessons.example/profile?mobile=true";
    public static final String LTPM_WEBVIEW_ACCOUNT_INFORMATION_URL="https://staging.musiclessons.example/account?mobile=true";
    public static final String LTPM_WEBVIEW_LOGOUT_URL="https://staging.musiclessons.example/logout/mobile";
    public static final String LTPM_WEBVIEW_ADD_SENCE_UPGRADE="https://musiclessons.example/upgrade";
    /**
     * Points at a JSON file rather than an HTML page, unlike the surrounding web-view addresses.
     */
    public static final String LTPM_ADSENSE_TIME_INTERVAL_URL="https://promo-config.example/promo-staging.json";
    public static final String LTPM_ADSENSE_URL_FREE="https://staging.musiclessons.example/ads";
    public static final String LTPM_ADSENSE_URL_TRAIL="https://staging.musiclessons.example/trial";
    public static final String LTPM_WEBVIEW_LOGIN_URL="https://staging.musiclessons.example/login/mobile";
    public static final String LTPM_WEBVIEW_PRIVACY_POLICY_URL="https://ebookplatform.example/privacy-policy/";
    public static final String LTPM_WEBVIEW_TERMS_CONDITIONS_URL="https://ebookplatform.example/terms-and-conditions/";

    /**
     * Unversioned categories path; SERVICE_FETCH_CATEGORY below uses the v2 path with the same
     * single slot.
     */
    public static final String LTPM_SERVICE_FETCH_CATEGORY="services/api/reader/books/%1$s/ANDROID/books/categories";

    public static final String WORLDBOOK_FORGOT_PASSWORD="https://www.encyclopedia-portal.example/account/forgotpassword";
    public static final String KOIS_FORGOT_PASSWORD="https://www.dentaltraining.example/my-account/lost-password/";
    public static final String BPP_FORGOT_PASSWORD="https://study.trainingcollege.example/login/forgot_password.php";


    public static final String PROFILE_SETTING_COOKIE_POLICY = "https://global.uni-press.example/cookiepolicy/?cc=in";
    public static final String PROFILE_SETTING_CONTACT_US =  "https://regional.uni-press.example/edu-contact-us";
    public static final String PROFILE_SETTING_LEGAL =  "https://regional.uni-press.example/Legal-policy";

    /**
     * These book-list paths take only the %1$s path value; anything else has to travel outside the
     * URL.
     */
    public static final String SERVICE_FETCH_BOOKLIST_PER_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v2/categoryBookList";
    public static final String SERVICE_FETCH_BOOKLIST_PER_SUB_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v1/subcategoryBookList";
    public static final String SERVICE_FETCH_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v2/categories";
    public static final String SERVICE_FETCH_SUB_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v2/subcategoryList";
    public static final String SERVICE_FETCH_BOOKS_FOR_COLLECTION = "services/api/reader/books/%1$s/ANDROID/books/fetchCategoriesCollectionsBooks";
    public static final String SERVICE_FOR_MULTI_CATEGORIES_BOOK_LIST_REQUEST_WITH_HASH = "services/api/reader/user/%1$s/ANDROID/smultiCategoryBookList";
    public static final String SERVICE_RECENTLY_VIEWED_BOOKSHELF  = "services/api/reader/user/%1$s/ANDROID/fetchRecentlyViewed";
    public static final String SERVICE_MARK_AS_FAVOURITE_BOOK_REQUEST = "services/api/reader/user/%1$s/ANDROID/markAsFavourite";
    /**
     * The book ID goes into the bookid query value through %2$s.
     */
    public static final String SERVICE_UnMARK_AS_FAVOURITE_BOOK_REQUEST = "services/api/reader/user/%1$s/ANDROID/unMarkAsFavourite?bookid=%2$s";
    public static final String SERVICE_FAVOURITE_BOOKLIST = "services/api/reader/user/%1$s/ANDROID/fetchFavouriteBooks";
    public static final String SERVICE_UnMARK_AS__MORE_INFO_VISITED_BOOK_REQUEST = "services/api/reader/user/%1$s/ANDROID/%2$s/moreInfoView";
    public static final String SERVICE_MARK_AS_MORE_INFO_VISITED_BOOK_REQUEST = "services/api/reader/user/%1$s/ANDROID/moreInfoView";
    public static final String RECENTLY_ADDED_BOOKS_SERVICE_REQUEST_WITH_HASH = "services/api/reader/distribution/%1$s/%2$s/sfetchBookList";
    public static final String KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE = "services/api/reader/collab/%1$s/ANDROID/acceptCollabData";
    public static final String SERVICE_SHOW_ACCEPTPOPUP_URL = "services/api/reader/distribution/%1$s/ANDROID/bookshelfStateData";
    /**
     * Two slots; the device release and consume paths below take three.
     */
    public static final String KITABOO_MARK_COLLECTION_RELEASE_SERVICE = "services/api/reader/license/%1$s/ANDROID/%2$s/releaseCollection";
    public static final String KITABOO_MARK_DEVICE_RELEASE_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice";
    public static final String KITABOO_MARK_DEVICE_CONSUMED_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/markDeviceConsumed";
    /**
     * Absolute with its own host, so no root is prepended; its t value is fixed text, while the
     * relative twin further down omits t.
     */
    public static final String BOOK_DETAIL_SERVICE_ENHANCED_SEARCH = "https://clientservices.ebookplatform.example/DistributionServices/services/api/reader/distribution/%1$s/ANDROID/book/details?bookID=%2$s&type=BOOK&t=1651480525903";


    public static final String SERVICE_ELASTIC_SEARCH_FETCH_BOOK_BY_BOOKID = "services/api/reader/distribution/%1$s/Android/book/details?bookID=%2$s&type=BOOK";
    /**
     * Absolute, while the book search on the next line is relative and needs a microservice root
     * in front.
     */
    public static final String SERVICE_ENHANCED_SEARCH = "https://microservices.ebookplatform.example/v1/backend-micro-bookshelf-readv1/elastic/bookshelf/search/v5";
    public static final String BOOK_SERVICE_ENHANCED_SEARCH = "v1/backend-micro-bookshelf-readv1/elastic/book/search/v5";

    //'##############################Request Keys################################'###
    public static final String SERVICE_KEY_BOOKID = "bookID";

    /**
     * Field names whose case matches the query keys above, e.g. classID in SERVICE_SCORM_FETCH.
     */
    public static final String SERVICE_KEY_CLASSID = "classID";
    public static final String SERVICE_KEY_VIMEOID = "vimeoID";
    public static final String SERVICE_KEY_DURATION = "duration";
    public static final String SERVICE_KEY_TYPE = "type";
    public static final String SERVICE_KEY_ENTRYID = "entryID";

    //'##############################Error Keys################################'###
    public static final String SERVER_CONNECTIONEXCEPTION       = "ConnectTimeoutException";
    /**
     * These are Strings, not exception classes, so any check against them is a text comparison
     * rather than an instanceof test.
     */
    public static final String SERVER_SOCKETTIMEOUTEXCEPTION    = "SocketTimeoutException";
    public static final String SERVER_UNKNOWNEXCEPTION          = "Exception";
    /**
     * Begins at user/ with no services/api/reader prefix, unlike the neighbouring annotation
     * paths.
     */
    public static final String SERVICE_FETCH_STUDENT_MARKUP_REPORT_SERVICE_REQUEST = "user/%1$s/ANDROID/%2$s/%3$s/fetchStudentMarkupReport";
    public static final String SERVICE_SAVET_STUDENT_ANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations";
    public static final String SERVICE_FETCH_INSTRUCTOR_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/fetchTeacherAnnotations?timestamp=%3$s&bookVersion=%4$s";
    public static final String SERVICE_SAVETEACHERANNOTATIONS =  "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations";
    /**
     * Five slots, in the same order as SERVICE_FETCH_UGC: three path values, then timestamp and
     * bookVersion.
     */
    public static final String SERVICE_FETCH_STUDENT_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/fetchStudentAnnotations?timestamp=%4$s&bookVersion=%5$s";

    /* Push notification*/
    public static final String SERVICE_PUSHT_NOTIFI_REGISTERDEVICE = "services/api/readerExt/user/%1$s/ANDROID/registerDevice";
    /**
     * Uses the readerExt prefix, and the token path below uses ext/api, so neither shares the
     * services/api/reader prefix.
     */
    public static final String SERVICE_PUSHT_NOTIFI_DEREGISTERDEVICE = "services/api/readerExt/user/%1$s/ANDROID/deregisterDevice";
    public static final String SERVICE_REFRESH_USER_TOKEN = "ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";

    /**
     * Absolute EU and US variants, each taking the reader key in %1$s.
     */
    public static final String FETCH_SERVICE_URL_EU = "https://endpoints.ebookplatform.example/prod-eu/endpoint?readerkey=%1$s";
    public static final String FETCH_SERVICE_URL_US = "https://endpoints.ebookplatform.example/prod-us/endpoint?readerkey=%1$s";

}
