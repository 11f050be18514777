/*
 * Declares the service operations callers use for sign-in and tokens, sessions, devices, the
 * bookshelf, book licences and downloads, categories and search, collaboration and annotation
 * data, printing and analytics. Nearly every method returns void and reports its outcome to the
 * IServiceResponseListener it is given, so a caller reads results in that listener rather than
 * from the call itself. Two methods, saveCollaborationData and backgroundSaveUGC, also return a
 * boolean, and backgroundSync takes no listener at all. The only body here is the default
 * getAnalytics overload, which turns a numeric class id into text and forwards to the abstract
 * overload.
 */
package com.rentalio.services.interfaces;

import android.content.Context;

import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IServiceInterFaceAdapter
{

    void fetchForgotPasswordWebURL(final int appType, final IServiceResponseListener responselistener);

    /**
     * The three SCORM calls differ in what selects the content: this one uses a user id plus a
     * file name, the next a single ScormVO, and the offline variant a user id plus a whole list of
     * ScormVO entries.
     */
    void getUserScormFetchList(final String userToken, final long userId, final String fileName, final IServiceResponseListener responseListener);

    void getuserScormList(final String userToken, final ScormVO scormVo,final IServiceResponseListener responseListener);

    void getuserOfflineScormList(final String userToken, long userId, final ArrayList<ScormVO> scromVoArrayList, final IServiceResponseListener responseListener);

    /**
     * Unlike most methods here, the listener is the second argument and the savebooklocal flag
     * comes after it, so positional calls and implementations must follow this order.
     */
    void getUserBookList(final String userToken, final IServiceResponseListener responseListener, final boolean savebooklocal);

    void getUserBookDownload(final long bookId, final String userToken, final String deviceId, final IServiceResponseListener responseListener);

    /**
     * The listener is again second, followed by three Strings for app name, device name and device
     * id; swapping any two of those still compiles, so argument order needs care at call sites.
     */
    void loginUserToken(final String userToken, final IServiceResponseListener responseListener, final String appName, final String deviceName, final String deviceId);

    void login(final String userTokem, final String userId, final IServiceResponseListener listener);

    void validateUserToken(final String userToken, final IServiceResponseListener responselistener);

    /**
     * The request method arrives as a plain String, not as the RequestMethod type the request
     * classes use, so any text is accepted at compile time.
     */
    void refreshUserToken(final String requestMethod, final String userToken, final IServiceResponseListener responseListener);

    /**
     * Tracking calls take the IBook and IUser objects themselves rather than ids, leaving it to
     * the implementation to read whatever fields it sends.
     */
    void pageTracking(IBook book, final IUser User, final IServiceResponseListener responseListener);

    void videoPageTracking(IBook book, IUser user, IServiceResponseListener responseListener);

    void elasticSearchFetchBookByBookIdRequest(final long bookId, final String userValidationToken, final String userIdentifier, final IServiceResponseListener responseListener);

    void getBookDetailInfo(Long bookId, final String userValidationToken, final IServiceResponseListener responseListener);


    void BookshelfAcceptDeclineGet(final String userValidationToken, final IServiceResponseListener responseListener);

    /**
     * Marking more-info entries takes a JSONArray of book ids, while the matching unmark call
     * below takes a single long id.
     */
    void markBooksMoreInfolist(final String userValidationToken, final JSONArray bookIds, final IServiceResponseListener responseListener);

    void unMarkBooksMoreInfolist(final long bookid, final String userValidationToken, final IServiceResponseListener responseListener);

    void fetchFavouriteBookList(final String userValidationToken, final IServiceResponseListener responseListener);

    /**
     * Both the mark and unmark favourite calls act on one long book id each, unlike the
     * JSONArray-based more-info marking above.
     */
    void markFavouriteBookslist(final String userValidationToken, final long bookIds, final IServiceResponseListener responseListener);

    void unMarkFavouriteBooklist(final long bookid, final String userValidationToken, final IServiceResponseListener responseListener);

    void BookLicenceRelease(final String userValidationToken, final long bookId, final String userValidateKey, final IServiceResponseListener responselistener);

    void BookDownloadFail(final String userValidationToken, final long bookId, final IServiceResponseListener responselistener);

    void BookUpdate(final String userValidationToken, final IServiceResponseListener responselistener);

    void bookLicenceConsumed(final String userToken, final long bookId, final String deviceUniqueId, final IServiceResponseListener responseListener);

    void fetchCategoriesFromExplore(final String userToken, final int maxChildCount, final IServiceResponseListener responseListener);

    void fetchBooklistAsPerCategory(final String userToken, final String categoryId, final int orgIds, final int groupIds, final IServiceResponseListener responseListener);

    void fetchSubCategoriesBookList(final String userToken, final int maxResult, final String category, final IServiceResponseListener responseListener);

    void fetchServiceURL(final IServiceResponseListener listener);

    /**
     * isMobileRegistration is a boxed Boolean, so null is a legal argument alongside true and
     * false.
     */
    void registrationOfUser(final String email, final String password, final String firstName, final String roles, final String type, final String userToken, final Boolean isMobileRegistration, final IServiceResponseListener listener);

    void getTheamOfUser(final String userToken, final IServiceResponseListener responseListener);

    void HitLikeForBooks(final String userToken, final long bookId, final String action, final IServiceResponseListener responseListener);

    void CollectionLicenceRelease(final String userToken, final long collectionId, final IServiceResponseListener responseListener);

    void SSO_ClassLinkSignIn(final String redirectionURL, final String comingFrom, final String userToken, final IServiceResponseListener responseListener);

    void SSO_CleverSignIn(final String data, final IServiceResponseListener listener);

    /**
     * Pen-tool and link records are removed together in one call, passed as two separate lists.
     */
    void removeUserCollaborationData(final String userToken, final long userId, final ArrayList<PentoolVO> pentoolVOList, final ArrayList<LinkVO> linkVOList, IServiceResponseListener responseListener);

    void fecthCollaborationData(final IBook bookData, final IUser userData, final String userToken, final IServiceResponseListener responseListener);

    /**
     * Besides notifying the listener, this returns a boolean synchronously to the caller.
     */
    boolean saveCollaborationData(final IBook bookData, final IUser userData, final IServiceResponseListener responseListener);

    void resetPasswordOfUser(final String userToken, final IServiceResponseListener responseListener );

    void changePasswordOfUser(final String userToken, final String oldPassword, final String newPassword,final String token, final IServiceResponseListener listener);

    void registerDevice(final String appUrl, final String token, final IServiceResponseListener responseListener);

    void deregisterDevice(final String appUrl, final String token, final IServiceResponseListener responseListener);

    void SSO_AuthenticateUser(final String userValidationToken, final String emailId, final String firstName, final String lastName, final String roles, final String userIdentifier, final IServiceResponseListener responseListener);

    /**
     * The ISBN, pin-code and access-code validators share one signature: a token, the URL to
     * validate and a listener.
     */
    void isbnCodeValidator(final String token, final String urlToValidate, final IServiceResponseListener listener);

    void pinCodeValidator(final String token, final String urlToValidate, final IServiceResponseListener listener);

    void accessCodeValidator(final String token, final String urlToValidate, final IServiceResponseListener listener);

    void concordMobileSessionRequest(final String token, final IServiceResponseListener responseListener);

    void keyClockSessionRequest(final String token, final IServiceResponseListener responseListener);

    void saveUserLanguage(final String token, final String bookLanguage, final IServiceResponseListener responseListener);

    void callDeleteAllSession(final String userToken, final IServiceResponseListener responseListener);

    void callDeleteSession(final String sessionId, final String userToken, final IServiceResponseListener responseListener);

    void callfetchSession(final long userId, final String userToken, final IServiceResponseListener responseListener);

    /**
     * The listener sits in the middle here, before the int user id, and in callSwitchInstitute
     * before the access code.
     */
    void callFetchInstitute(final String userToken, final IServiceResponseListener responselistener, final int UserId);

    void callSwitchInstitute(final String userToken, final IServiceResponseListener responseListener, final String accessCode);

    void getClassesOfBook(final long classId, final long userId, final String userToken, final IServiceResponseListener listener);

    /**
     * Takes a list of IClass objects plus a sync-type string, so a single call can cover several
     * classes.
     */
    void highlightSettingOfUser(final ArrayList<IClass> classes, final String userToken, final String classSyncType, final IServiceResponseListener responseListener );

    void recentlyViewedBooksOnBookshelf(final String apiDomainUrl, final IServiceResponseListener responselistener);

    void recentlyViewedMoreInfoVisitedBooksOnBookshelf(final String apiDomainUrl, final IServiceResponseListener responselistener);

    void recentlyAddedBooksOnBookshelf(final String apiDomainUrl, final String bookshelfSize, final IServiceResponseListener responselistener);

    void fetchBookListAsPerSubCategory(final String userToken, final String categoryId, final String subCategoryId, final IServiceResponseListener responseListener );

    void fetchBookListPerSubCategory(final String userToken, final String categoryId, final String subCategoryId, final IServiceResponseListener responseListener );

    void saveSessionHistoryForMutipleBooksRequest(final String userToken, final JSONObject jsonObject, final IServiceResponseListener responseListener);

    /**
     * The local book list arrives in two forms: as typed lists of last-update dates and cloud book
     * ids, and as a JSONArray.
     */
    void refreshBookListRequest(final ArrayList<Date> lastUpdatedDateList, final ArrayList<Long> cloudBookIdList, final JSONArray localBookListArray, final String userToken, final IServiceResponseListener listener);

    /**
     * The second parameter is a String named userToken; the default overload below fills this slot
     * with a class id turned into text.
     */
    void getAnalytics(final long userId, final String userToken, final String analyticsUrl, final String requestUrl, final IServiceResponseListener responseListener);

    /** The same call for callers that hold the class id as a number. */
    default void getAnalytics(final long userId, final long classId, final String analyticsUrl, final String requestUrl, final IServiceResponseListener responseListener) {
        // Java picks this body when the second argument is a long; for example, a classId of 42
        // becomes "42" and is passed as the second String of the abstract overload, with userId,
        // both URLs and the listener unchanged.
        getAnalytics(userId, String.valueOf(classId), analyticsUrl, requestUrl, responseListener);
    }

    void fetchCollaborationShareData (final long bookId, final String userName, final String tabPluginUrl, final IServiceResponseListener responseListener);

    void uploadProfilePic(final String filePath, final String resetProfilePicUrl, final String token, final String apiDomainUrl, final IServiceResponseListener listerner);

    void saveUserSettings(final String userSettingsUrl, final String userToken, final boolean allowPrinting, final IServiceResponseListener responseListener);

    /**
     * pageNumber is a primitive int here but a boxed Integer in getEnhancedBookSearch, so only
     * that call accepts null for it.
     */
    void getEnhancedSearch(final int pageNumber, final int maxResult, final String searchQueryUrl, final String apiDomainUrl, final String category, final String userToken, final String applicable,  final IServiceResponseListener responseListener);

    void getEnhancedBookSearch(final Integer pageNumber, final String apiDomainUrl, final int userId, final int maxResult, final String userToken,  final IServiceResponseListener responseListener);

    void fetchSubCategories(final String subCategoryValue, final String userToken,  final IServiceResponseListener responseListener);

    /**
     * Takes two lists at once, class values as Strings and book ids as Longs, together with a
     * single class id and a report type string.
     */
    void fetchStudentMarkupReport(final String userToken, final ArrayList<String>userClassValues, final ArrayList<Long>bookId, final String user, final long classId, final String reportTypeRequest, final IServiceResponseListener responseListener);

    void notifyUserSharedRequest(final long bookId, final int userId, final String tabPluginUrl, final IServiceResponseListener responseListener);

    /**
     * This group of print and language calls also takes an Android Context, which the other
     * methods here do not.
     */
    void FetchAppLanguageRequest(Context context, String requestUrl, String apiDomainUrl, IServiceResponseListener listener);

    void fetchCategory(String apiDomainUrl, IServiceResponseListener listener);

    void savePrintedPageDetails(Context context, String userToken, String printedPageDetailsJosnData, IServiceResponseListener listener);

    void getPrintLimitByBookID(Context context, String printFetchLimitUrl, String userToken, IServiceResponseListener listener);

    void submitTeacherAnnotation(IBook bookData, long bookId, String classSyncType, ArrayList<PentoolVO> pentoolTeacherVOList, ArrayList<LinkVO> linkTeacherVOList, IServiceResponseListener responseListener);

    void getTeacherAnnotation(IBook bookData, String classSyncType, String teacherIdentifier, IServiceResponseListener responseListener);

    /**
     * Unlike getStudentAnnotation, this takes no IBook, only a long id and the sync type.
     */
    void submitStudentAnnotation(long currentBookName, String classSyncType, IServiceResponseListener responseListener );

    void getStudentAnnotation(IBook bookData, long currentClassId, String classSyncType, String studentIdentifier, IServiceResponseListener responseListener );

    void FetchBooksForCollectionRequest(String requestUrl, String collectionId, String apiDomainUrl, int limit, int offset ,IServiceResponseListener listener);

    void backgroundFetchUGC(IBook bookData, IUser userData, String classSyncType, IServiceResponseListener responseListener );

    /**
     * The save counterpart of backgroundFetchUGC returns a boolean and carries a
     * fromBackGroundSave flag that the fetch call lacks.
     */
    boolean backgroundSaveUGC(IBook bookData, IUser userData, String classSyncType, boolean fromBackGroundSave, IServiceResponseListener responseListener );

    /**
     * With no listener and no return value, nothing about the outcome reaches the caller through
     * this interface.
     */
    void backgroundSync(long classid, long bookid);

    void mobileSessionRequest(final String userToken, final IServiceResponseListener responseListener);

    /**
     * Bulk download and bulk delete take the same inputs: a token and a JSONArray of book ids.
     */
    void downloadAllBooksRequest(final String userToken, final JSONArray bookIds, final IServiceResponseListener responseListener);

    void deleteAllBooksRequest(final String userToken, final JSONArray bookIds, final IServiceResponseListener responseListener);

    void greenlandMobileSessionRequest(final String userToken,final String userId,final IServiceResponseListener responseListener);

}
