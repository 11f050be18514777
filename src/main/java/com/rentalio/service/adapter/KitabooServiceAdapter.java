/*
 * Turns app-level calls into request objects and queues them on the shared RequestManager, which
 * later reports back through this adapter. Each public request method stores the caller's listener
 * in mResponseListener and builds a request from its arguments plus the context and ids captured
 * at construction. It then passes the request, this adapter and that listener to addRequest, or to
 * addPriorityRequest for collaboration and student-data calls. The manager later invokes
 * requestCompleted or requestErrorOccured, which forward the response data or error message to the
 * listener it hands back. A few methods do local work first: reading sync timestamps and
 * collaboration notes from DatabaseManager, delaying UGC uploads by a random interval, or sending
 * one last-page request per book.
 */
package com.rentalio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.request.BookshelfSearchVSevenRequest;
import com.rentalio.service.request.SearchInfoRequestModel;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.ServiceRequest;
import core.ServiceRequestListener;
import manager.RequestManager;
import app.service.AcceptCollaborationRequest;
import service.AnalyticsRequest;
import app.service.AppVersionRequest;
import service.AuthContentServerRequest;
import service.BackgroundFetchUgcRequest;
import service.BookLicenceConsumedRequest;
import service.BookLicenceReleaseRequest;
import app.service.BookReadingSpeedRequest;
import app.service.BookShelfStateRequest;
import app.service.BookshelfSearchTask;
import service.ChangePasswordRequest;
import service.ClassesOfBookRequest;
import service.DownloadAllBooksRequest;
import service.ElasticSearchFetchBookRequest;
import service.ElasticSearchRequest;
import app.service.FetchBookByIdRequest;
import app.service.FetchBookLastVisitedFolioRequest;
import service.FetchBookListByCategoryForInsightRequest;
import service.FetchBookListByCategoryRequest;
import service.FetchBookListRequest;
import service.FetchBooksForCollectionRequest;
import service.FetchCollaborationDataRequest;
import service.FetchCollaborationShareDataRequest;
import service.FetchCollectionCbmIdRequest;
import service.FetchFavouriteBookListRequest;
import service.HighlightSettingRequest;
import service.ImmersiveReaderTokenRequest;
import service.LoginRequest;
import service.PageTrackingRequest;
import service.RecentlyViewedBooksRequest;
import service.RefreshBookListRequest;
import service.RefreshUserTokenRequest;
import service.ResetPasswordRequest;
import app.service.SaveBookShelfStateRequest;
import app.service.SaveCollaborationDataRequest;
import service.SaveLastPageAccessedRequest;
import app.service.SearchInfoTask;
import service.SecureUrlExternalLinkRequest;
import service.SecureUrlRequest;
import service.StudentAnnotationRequest;
import service.SubmitStudentDataRequest;
import service.SubmitTeacherAnnotationRequest;
import service.TeacherAnnotationRequest;
import app.service.TocFetchTask;
import app.service.TocListTask;
import app.service.TocMappingRequest;
import service.TocTimeIndexRequest;
import app.service.UgcSyncRequest;
import service.UploadProfilePicRequest;
import service.UserBookDownloadRequest;
import service.UserScormFetchListRequest;
import service.UserScormListRequest;
import app.service.UserSettingRequest;
import app.service.UserTokenRequest;
import app.service.VimeoUrlRequest;

/***************************************************************************************************************
 * 
 * KitabooServiceAdapter will be used to interact with SDK
 * 
 ***************************************************************************************************************/

public class KitabooServiceAdapter implements IDestroyable, ServiceRequestListener {

	/**
	 * Context captured by the constructors; most request methods pass it to the request and to
	 * RequestManager.getInstance, and saveCollaborationData hands it to getJSONString for the
	 * database lookup.
	 */
	private Context mContext;

	/** Device id */
	private String DEVICE_ID = "";

	/** Client id */
	private String CLIENT_ID = "";

	/**
	 * Listener of the most recent call, overwritten by almost every request method before it
	 * queues. The manager receives the reference held at the moment of queuing, so a later
	 * overwrite does not redirect requests already queued. The callbacks below use the listener
	 * the manager passes back, not this field.
	 */
	private IServiceResponseListener mResponseListener;

	/**
	 * Leaves mContext null and both ids as empty strings, and request methods build their requests
	 * from those values as they stand.
	 */
	public KitabooServiceAdapter() {

	}

	/**
	 * The device id is looked up once here and reused unchanged by every request that sends it.
	 */
	public KitabooServiceAdapter(Context context, String clientId) {
		mContext = context;
		CLIENT_ID = clientId;
		DEVICE_ID = Utils.getDeviceId(context);
	}

	public KitabooServiceAdapter(Context context, String clientId,
			String serverRootUrl) {
		mContext = context;
		CLIENT_ID = clientId;
		DEVICE_ID = Utils.getDeviceId(context);

		// SERVICE_SERVER_ROOT is a static field, so this changes the server root for every user of
		// ServiceConstant in the process, not just this instance; the adapter constructed last
		// decides the value.
		ServiceConstant.SERVICE_SERVER_ROOT = serverRootUrl;
	}

	/**
	 * Sends the credentials with the device and client ids on the normal queue; the outcome
	 * reaches the listener only later, through requestCompleted or requestErrorOccured.
	 */
	public void login(String email, String password,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		LoginRequest request = new LoginRequest(mContext, email, password,
				DEVICE_ID, CLIENT_ID);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	/**
	 * shouldEncrypt is passed to the request unchanged; bookListTimeStamp identifies the list
	 * version the caller already holds.
	 */
	public void fetchBookList(String bookListTimeStamp, boolean shouldEncrypt,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		FetchBookListRequest request = new FetchBookListRequest(mContext,
				bookListTimeStamp, CLIENT_ID, DEVICE_ID, shouldEncrypt);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	/**
	 * startIndex and batchSize page through the category, e.g. startIndex 20 with batchSize 10
	 * asks for the third page of ten.
	 */
	public void fetchBooklistAsPerCategory(String catergoryId,
			String templateId, int startIndex, int batchSize,
			String bookListTimeStamp, IServiceResponseListener listener) {
		mResponseListener = listener;

		FetchBookListByCategoryRequest request = new FetchBookListByCategoryRequest(
				mContext, DEVICE_ID, templateId, startIndex, batchSize,
				catergoryId, bookListTimeStamp);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void fetchBooklistAsPerCategoryForInsight(String catergoryId,
			String templateId, int startIndex, int batchSize,
			String bookListTimeStamp, IServiceResponseListener listener) {
		mResponseListener = listener;

		FetchBookListByCategoryForInsightRequest request = new FetchBookListByCategoryForInsightRequest(
				mContext, DEVICE_ID, templateId, startIndex, batchSize,
				catergoryId);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	/**
	 * Requests the data tied to one collection book model id, sending both the device and the
	 * client id.
	 */
	public void fetchCollectionCBMIdRequest(String bookListTimeStamp,
			long collectionBookModelId, IServiceResponseListener listener) {
		mResponseListener = listener;
		FetchCollectionCbmIdRequest request = new FetchCollectionCbmIdRequest(
				mContext, bookListTimeStamp, DEVICE_ID, CLIENT_ID,
				collectionBookModelId);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void FetchBooksForCollectionRequest(String bookListTimeStamp,
			String userId, String bookIds, int startIndex, int batchSize,
			String catId, IServiceResponseListener listener) {
		mResponseListener = listener;
		// The bookIds string is handed to the request as a single value; paging works as in
		// fetchBooklistAsPerCategory.
		FetchBooksForCollectionRequest request = new FetchBooksForCollectionRequest(
				mContext, DEVICE_ID, userId, bookIds, startIndex, batchSize,
				bookListTimeStamp, catId);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void fetchBookDetailsById(String bookListTimeStamp, long bookId,
			boolean shouldEncrypt, IServiceResponseListener listener) {
		mResponseListener = listener;
		// Fetches a single book by id; shouldEncrypt is passed through as in fetchBookList.
		FetchBookByIdRequest request = new FetchBookByIdRequest(mContext,
				bookListTimeStamp, DEVICE_ID, bookId, shouldEncrypt);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void authContentServer(long bookId, String token,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// Authenticates against the content server for one book with the given token; no device or
		// client id is sent.
		AuthContentServerRequest request = new AuthContentServerRequest(
				mContext, bookId, token);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	/**
	 * Uploads the user content for a book after a random delay instead of at once. The request is
	 * built and queued inside the delayed Runnable, so nothing reaches RequestManager until the
	 * delay has passed.
	 */
	public void backgroundSaveUGC(long bookId, String folioId, long userId,
			String bookAndUserIdTuple, String ugcData, boolean encrypted,
			JSONArray sharedUgcData, IServiceResponseListener listener) {
		
		// Generating random number between 1 to 29 seconds
		Random rn = new Random();
		// nextInt(29) returns 0 to 28, and adding 1 gives 1 to 29 seconds; a draw of 0 waits 1000
		// ms and a draw of 28 waits 29000 ms.
		final int timeRequiredToWaitInSeconds = rn.nextInt(29-1+1) + 1;
		// A Handler built without a Looper binds to the calling thread's Looper, so this method
		// must be called on a thread that has one, and run() executes later on that same thread.
		new Handler().postDelayed(new Runnable() {

	        @Override
	        public void run() {
	        	
	        	final UgcSyncRequest request = new UgcSyncRequest(mContext,
	    				bookId, folioId, userId, bookAndUserIdTuple, encrypted,
	    				ugcData, sharedUgcData);
	    		try {
	    			// The body is built first as a check; only a non-empty result lets the request
	    			// be queued, otherwise the listener is never called.
	    			String requestData = request.buildBody(bookId,
	    					userId, encrypted, ugcData, sharedUgcData);
	    			if (!TextUtils.isEmpty(requestData)) {
	    				// The listener is stored only when the upload is actually sent, so during
	    				// the delay mResponseListener still holds the previous caller's listener.
	    				mResponseListener = listener;
	    				RequestManager.getInstance(mContext).addRequest(request, KitabooServiceAdapter.this,
	    						mResponseListener);
	    			}
	    		} catch (JSONException e) {
	    			// On a JSON failure nothing is queued and the listener is not notified, so the
	    			// caller sees neither success nor error.
	    			e.printStackTrace();
	    		}	        	

	        }
	    }, timeRequiredToWaitInSeconds*1000);

	}

	public void backgroundFetchUGC(long bookId, long userId, String ugcId,
			String pageId, String ugcType, IServiceResponseListener listener) {
		mResponseListener = listener;
		// Fetches a single UGC item identified by ugcId, type and page for one user and book.
		BackgroundFetchUgcRequest request = new BackgroundFetchUgcRequest(
				mContext, ugcId, userId, bookId, ugcType, pageId);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void bookshelfSearch(Boolean online, Context context,
			String bookListTimestamp, BookshelfSearchVSevenRequest sevenRequest,
			IServiceResponseListener listener) {

		mResponseListener = listener;
		// The task gets the listener directly as well as through the manager, and it is built and
		// queued with the context passed in, not mContext.
		BookshelfSearchTask task = new BookshelfSearchTask(context,
				bookListTimestamp, sevenRequest, listener, online);

		RequestManager.getInstance(context).addRequest(task, this,
				mResponseListener);

	}

	public void bookshelfSearchInfo(Boolean online, Context context,
			String bookListTimestamp, SearchInfoRequestModel sevenRequest,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// Same pattern as bookshelfSearch: the caller's context is used for the task and for the
		// manager instance.
		SearchInfoTask task = new SearchInfoTask(context, bookListTimestamp,
				sevenRequest, listener, online);
		RequestManager.getInstance(context).addRequest(task, this,
				mResponseListener);
	}

	public void getBookShelfStateData(Context context, String clientId,
			String bookListTimeStamp, IServiceResponseListener listener) {
		mResponseListener = listener;
		// The request is built with the passed context and clientId, but it is queued on the
		// manager obtained from mContext.
		BookShelfStateRequest request = new BookShelfStateRequest(context,
				clientId, bookListTimeStamp);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void saveBookShelfStateData(Context context, String clientId,
			String bookListTimeStamp, BookShelfStateRequestModel requestModel,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// Like getBookShelfStateData, but it sends the state in requestModel; the passed context
		// builds the request and mContext selects the manager.
		SaveBookShelfStateRequest request = new SaveBookShelfStateRequest(
				context, clientId, bookListTimeStamp, requestModel);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void changePasswordOfUser(String templateId, String Email,
			String oldPassword, String newPassword,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		ChangePasswordRequest request = new ChangePasswordRequest(mContext,
				DEVICE_ID, templateId, Email, oldPassword, newPassword);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void getTheamOfUser(String token, IServiceResponseListener listener) {
		mResponseListener = listener;
		// Sends the token with the device id as a UserSettingRequest.
		UserSettingRequest request = new UserSettingRequest(mContext, token,
				DEVICE_ID);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void getTocList(Context context, String templateId, String bookId,
			IServiceResponseListener listener) {

		mResponseListener = listener;

		// Uses the passed context for both the task and the manager, and gives the task the
		// listener directly.
		TocListTask task = new TocListTask(context, templateId, bookId,
				listener);
		RequestManager.getInstance(context).addRequest(task, this,
				mResponseListener);
	}

	public void downloadBookAPIForTocList(Context context, String templateId,
			String bookId, String token, IServiceResponseListener listener) {

		mResponseListener = listener;

		// Like getTocList, but the task also carries the user token for the book download call.
		TocFetchTask task = new TocFetchTask(context, templateId, bookId,
				token, listener);
		RequestManager.getInstance(context).addRequest(task, this,
				mResponseListener);
	}

	public void getClassesOfBook(long templateId, long bookId,
			String bookListTimeStamp, IServiceResponseListener listener) {
		mResponseListener = listener;
		// Requests the classes linked to one book under the given template id.
		ClassesOfBookRequest request = new ClassesOfBookRequest(mContext,
				templateId, bookId, bookListTimeStamp);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void elasticSearch(int templateId, int batchSISze, String query,
			JSONArray topLevelBoolQuery, JSONArray sortQuery, String categoryId,
			String bookListTimeStamp, IServiceResponseListener listener) {
		mResponseListener = listener;
		// The query text and the bool and sort JSON arrays go to the request unchanged; batchSISze
		// limits the hit count.
		ElasticSearchRequest request = new ElasticSearchRequest(templateId,
				batchSISze, query, topLevelBoolQuery, sortQuery, categoryId,
				bookListTimeStamp, DEVICE_ID, mContext);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void elasticSearchFetchBookByBookIdRequest(long templateId,
			String listOfBookIds, String imageBaseLocation, String bookListTIme,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// listOfBookIds is a single string of ids, and imageBaseLocation is passed through for the
		// returned book data.
		ElasticSearchFetchBookRequest request = new ElasticSearchFetchBookRequest(
				templateId, listOfBookIds, imageBaseLocation, DEVICE_ID,
				mContext, bookListTIme);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void downloadAllBooksRequest(String listOfBooks, String templateId,
			JSONArray pageMetaData, IServiceResponseListener listener) {
		mResponseListener = listener;
		// Sends the book list and page metadata with the device id in one request.
		DownloadAllBooksRequest request = new DownloadAllBooksRequest(mContext,
				DEVICE_ID, pageMetaData, templateId, listOfBooks);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void fecthCollaborationData(String templateId, long bookId,
			String bookListTimeStamp, String bookContentServerUrl,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		FetchCollaborationDataRequest request = new FetchCollaborationDataRequest(
				mContext, bookId, bookListTimeStamp, bookContentServerUrl,
				templateId);
		// Goes on the priority queue, as the other collaboration calls do.
		RequestManager.getInstance(mContext).addPriorityRequest(request, this,
				mResponseListener);
	}

	public void getStudentAnnotation(String listOfBooks, long templateId,
			long bookId, String token, IServiceResponseListener listener) {
		// The timestamp comes from the local database, so only annotations changed since the last
		// recorded sync are asked for.
		String lastSyncedDate = getLastSyncedDateTime(templateId, bookId);
		// The timestamp is escaped after any epoch fallback has been applied, so both stored
		// values and the default are escaped the same way.
		lastSyncedDate = Utils.escapeString(lastSyncedDate);
		mResponseListener = listener;
		StudentAnnotationRequest request = new StudentAnnotationRequest(
				mContext, templateId, bookId, token, listOfBooks, lastSyncedDate);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	/**
	 * Reads the last sync time for the book and template pair from DatabaseManager.
	 */
	private String getLastSyncedDateTime(long templateId, long bookId) {
		DatabaseManager databaseManager = DatabaseManager
				.getInstance(mContext);

		String lastSyncedDateTime = databaseManager
				.getLastSyncedDateTime(bookId, templateId);
		// A null, empty or one-character value counts as never synced; e.g. "" becomes "1970-01-01
		// 00:00:01", so the server is asked for everything.
		if (lastSyncedDateTime == null || lastSyncedDateTime.length() <= 1) {
			lastSyncedDateTime = "1970-01-01 00:00:01";
		}
		return lastSyncedDateTime;
	}

	public void getTeacherAnnotation(long templateId, long bookId,
			String token, String bookListTimeStamp,
			IServiceResponseListener listener) {
		// Always uses the fixed epoch timestamp and never reads the database, so every call asks
		// for teacher annotations from the beginning.
		String lastSyncedDate = "1970-01-01 00:00:01";
		lastSyncedDate = Utils.escapeString(lastSyncedDate);
		mResponseListener = listener;
		TeacherAnnotationRequest request = new TeacherAnnotationRequest(
				mContext, templateId, lastSyncedDate, token, bookListTimeStamp);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void bookLicenceConsumed(String listOfBooks, long templateId,
			String imageBaseLocation, IServiceResponseListener listener) {
		mResponseListener = listener;
		// Reports the listed books' licences as consumed for this device under the template id.
		BookLicenceConsumedRequest request = new BookLicenceConsumedRequest(
				mContext, listOfBooks, DEVICE_ID, templateId, imageBaseLocation);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void BookLicenceRelease(String listOfBooks, long templateId,
			String imageBaseLocation, IServiceResponseListener listener) {
		mResponseListener = listener;
		// Counterpart of bookLicenceConsumed, sending the same fields in a release request.
		BookLicenceReleaseRequest request = new BookLicenceReleaseRequest(
				mContext, listOfBooks, DEVICE_ID, templateId,
				imageBaseLocation);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void refreshBookListRequest(String templateId,
			ArrayList<Date> timeStamps, ArrayList<Long> bookIds,
			JSONArray books, String bookListTimeStamp,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// The timestamp and book id lists and the books array are passed to the request unchanged.
		RefreshBookListRequest request = new RefreshBookListRequest(mContext,
				DEVICE_ID, timeStamps, bookIds, books, bookListTimeStamp,
				templateId);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void refreshUserToken(String templateId, String bookListTimeStamp,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// Sends the device id and template id in a RefreshUserTokenRequest.
		RefreshUserTokenRequest request = new RefreshUserTokenRequest(mContext,
				DEVICE_ID, bookListTimeStamp, templateId);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void fetchBookLastVisitedFolio(
			IServiceResponseListener listener, String folioId,
			long bookId) {
		mResponseListener = listener;
		// Note the parameter order: the listener comes first here, unlike most methods.
		FetchBookLastVisitedFolioRequest request = new FetchBookLastVisitedFolioRequest(mContext,
				folioId, DEVICE_ID, bookId);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void secureUrl(IServiceResponseListener listener,
			ArrayList<NameValuePair> newValuePairs, String contentServerUrl) {
		mResponseListener = listener;
		// The name-value pairs are forwarded unchanged with the content server URL and device id.
		SecureUrlRequest request = new SecureUrlRequest(mContext, DEVICE_ID,
				contentServerUrl, newValuePairs);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void getSecureUrlForExternallink(LinkVO linkObject, String token,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// Only the token and the link object are sent; no device id is included.
		SecureUrlExternalLinkRequest request = new SecureUrlExternalLinkRequest(
				mContext, token, linkObject);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void vimeoUrl(IServiceResponseListener listener,
			ArrayList<NameValuePair> newValuePairs, String contentServerUrl) {
		mResponseListener = listener;
		// Same inputs as secureUrl, but it builds a VimeoUrlRequest.
		VimeoUrlRequest request = new VimeoUrlRequest(mContext, DEVICE_ID,
				contentServerUrl, newValuePairs);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	protected void getImmersiveReaderToken(String token,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// Protected, unlike the other request methods, so only subclasses and this package can
		// call it.
		ImmersiveReaderTokenRequest request = new ImmersiveReaderTokenRequest(
				mContext, DEVICE_ID, token);
		RequestManager.getInstance(mContext).addRequest(request, this, mResponseListener);
	}

	/**
	 * Returns true only when a collaboration payload was built and the request was queued at
	 * priority. It returns false when there are no notes, when reading them throws, or when
	 * buildCollabPayload fails; in those cases the listener is never stored or called.
	 */
	public boolean saveCollaborationData(long templateId, long bookId,
			String contentServerUrl, IServiceResponseListener listener) {

		String collabPayload = null;
		try {

			// Any exception from getJSONString is printed and swallowed, leaving collabPayload
			// null so the method returns false.
			collabPayload = getJSONString(templateId, bookId, mContext);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (collabPayload != null && collabPayload.length() > 0) {
			SaveCollaborationDataRequest request = new SaveCollaborationDataRequest(mContext, templateId, bookId, contentServerUrl, collabPayload);
			try {
				// The payload is built before queuing; if that throws, the method returns false
				// before touching mResponseListener, so the previous listener stays in place.
				request.buildCollabPayload(templateId, bookId);
			} catch (JSONException e) {
				e.printStackTrace();
				return false; 
			}
			mResponseListener = listener;
			RequestManager.getInstance(mContext).addPriorityRequest(request, this,
					mResponseListener);
		} else {
			return false;
		}
		return true;

	}

	/**
	 * The mContext parameter shadows the field and is the one used for DatabaseManager. Returns
	 * null when the database has no notes for the book and template pair.
	 */
	public String getJSONString(long templateId, long bookId, Context mContext)
			throws JSONException {

		JSONObject jsonList = new JSONObject();
		DatabaseManager dbManager = DatabaseManager.getInstance(mContext);

		String listToBeReturn = null;

		JSONArray arr = dbManager.getAllNoteDataForCollabService(bookId,
				templateId);
		if (arr != null && arr.length() > 0) {

			JSONArray filteredJSONArray = removeUnusedID(arr);
			// The result has the shape {"collabData":[...]}, where the array comes from
			// removeUnusedID.
			jsonList.put("collabData", filteredJSONArray);

			listToBeReturn = jsonList.toString();
		}

		return listToBeReturn;

	}

	/**
	 * Rebuilds each note with only ugcID and its receivers whose id is non-zero, and drops every
	 * other field. For example, {"ugcID":"u1","receivers":[{"id":5},{"id":0},{}],"x":1} becomes
	 * {"ugcID":"u1","receivers":[{"id":5}]}.
	 */
	private JSONArray removeUnusedID(JSONArray jArr) {

		JSONArray mainArray = new JSONArray();

		try {
			for (int iloop = 0; iloop < jArr.length(); iloop++) {

				JSONObject jObject = new JSONObject();
				JSONObject dataObject = jArr.getJSONObject(iloop);
				String ugcID = "";

				// A note without ugcID is kept with ugcID set to "".
				if (dataObject.has("ugcID")) {
					ugcID = dataObject.getString("ugcID");
				}

				// getJSONArray throws when "receivers" is missing; the catch below sits outside
				// the loop, so only the notes processed before that one are returned.
				JSONArray receivers = dataObject.getJSONArray("receivers");
				JSONArray finalReceivers = new JSONArray();

				for (int i = 0; i < receivers.length(); i++) {

					JSONObject reciverObject = receivers.getJSONObject(i);
					int idValue = 0;
					// A receiver without an id keeps idValue at 0 and is dropped with the
					// receivers whose id is 0.
					if (reciverObject.has("id")) {

						idValue = reciverObject.getInt("id");
					}
					if (idValue != 0) {

						finalReceivers.put(reciverObject);
					}
				}
				jObject.put("ugcID", ugcID);
				jObject.put("receivers", finalReceivers);

				mainArray.put(jObject);
			}

		} catch (JSONException e) {
			// After an exception the partly filled mainArray is returned, not an empty array.
			e.printStackTrace();
		}
		return mainArray;
	}

	/**
	 * Called by RequestManager when a request finishes; it passes the request's data object to the
	 * listener supplied at queue time, and does nothing if that listener is null.
	 */
	@Override
	public void requestCompleted(SoftReference<ServiceRequest> request,
			IServiceResponseListener listener) {
		if (listener != null)
			listener.requestCompleted(request.get().getData());
	}

	/**
	 * Forwards only the error message. If the listener, the request, its data or the message is
	 * null, the error is dropped and the caller is not told.
	 */
	@Override
	public void requestErrorOccured(SoftReference<ServiceRequest> request,
			IServiceResponseListener listener) {
		if (listener != null && request != null
				&& request.get().getData() != null
				&& request.get().getData().getErrorMessage() != null)
			listener.requestErrorOccured(request.get().getData()
					.getErrorMessage());
	}

	public void validateUserToken(Context baseContext,
			String string, IServiceResponseListener iServiceResponseListener) {
		mResponseListener = iServiceResponseListener;
		// The request is built with baseContext and the token string, and queued on the manager
		// from mContext.
		UserTokenRequest request = new UserTokenRequest(baseContext,
				DEVICE_ID, string);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void resetPasswordOfUser(String requestedEmail,
			IServiceResponseListener iServiceResponseListener) {
		mResponseListener = iServiceResponseListener;
		// Sends the email address with the device id to start a password reset.
		ResetPasswordRequest request = new ResetPasswordRequest(mContext,
				DEVICE_ID, requestedEmail);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void submitTeacherAnnotation(Context context,
			KitabooFixedBook book, String dataString, long templateId,
			long bookId, String folioId, IServiceResponseListener listener) {
		mResponseListener = listener;
		// The annotation JSON goes in through setPayload before queuing, so the request already
		// carries it when the manager takes it.
		SubmitTeacherAnnotationRequest request = new SubmitTeacherAnnotationRequest(
				mContext, bookId, templateId, folioId);
		request.setPayload(dataString);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void tocTimeIndexRequest(String signedUrl,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// Sends only the signed URL; no ids are added.
		TocTimeIndexRequest request = new TocTimeIndexRequest(mContext,
				signedUrl);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void uploadProfilePic(String templateId, String fileUri,
			String timeStamp, String profilePicRequestUrl,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// Passes the file URI and upload URL to the request with the device id, template id and
		// timestamp.
		UploadProfilePicRequest request = new UploadProfilePicRequest(mContext,
				fileUri, DEVICE_ID, templateId, timeStamp, profilePicRequestUrl);
		RequestManager.getInstance(mContext).addRequest(request, this, mResponseListener);
		
	}

	public void validateTocMapping(String bookListTimeStamp, long bookId,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// Checks the TOC mapping for one book and sends both the device and the client id.
		TocMappingRequest request = new TocMappingRequest(mContext, DEVICE_ID,
				bookListTimeStamp, bookId, CLIENT_ID);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void getAnalytics(long templateId, String signedUrl,
			String progressJson, IServiceResponseListener listener) {
		mResponseListener = listener;
		// The progress JSON is sent to the signed URL under the template id.
		AnalyticsRequest request = new AnalyticsRequest(mContext, DEVICE_ID,
				templateId, signedUrl, progressJson);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void recentlyViewedBooksOnBookshelf(String templateId,
			String bookListTimeStamp, IServiceResponseListener listener) {

		mResponseListener = listener;
		// Requests the recently viewed books for the template and bookshelf timestamp.
		RecentlyViewedBooksRequest request = new RecentlyViewedBooksRequest(
				mContext, DEVICE_ID, templateId, bookListTimeStamp);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void pageTracking(String contentServerUrl, long bookId,
			String bookListTimeStamp, IServiceResponseListener listener) {
		// The request is built before the listener is stored; the order does not matter because
		// both happen before queuing.
		PageTrackingRequest request = new PageTrackingRequest(mContext,
				bookId, contentServerUrl, DEVICE_ID, bookListTimeStamp);
		mResponseListener = listener;
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);

	}

	/**
	 * Cancels everything queued on the manager for the given context and returns the manager's
	 * result; it does not touch mResponseListener.
	 */
	public boolean emptyRequestQueue(IServiceResponseListener listener,
			Context context) {

		return RequestManager.getInstance(context).cancelAll();
	}

	public void fetchFavouriteBookList(String templeateId,
			String bookListTimeStamp, IServiceResponseListener listener) {

		mResponseListener = listener;
		// Requests the favourite books under the given template and timestamp.
		FetchFavouriteBookListRequest request = new FetchFavouriteBookListRequest(
				mContext, DEVICE_ID, bookListTimeStamp, templeateId);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void getBookReadingSpeed(long templateId, String timeStamp,
			IServiceResponseListener listener) {

		mResponseListener = listener;
		// Requests the reading speed data for the template, sending the device id and timestamp.
		BookReadingSpeedRequest request = new BookReadingSpeedRequest(mContext,
				templateId, DEVICE_ID, timeStamp);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);

	}

	public void getUserBookDownload(long pageNumber,
			String bookListTimeStamp, String userId,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// Without a book id; the overload below adds one and builds the request with it.
		UserBookDownloadRequest request = new UserBookDownloadRequest(mContext,
				pageNumber, bookListTimeStamp, DEVICE_ID, userId);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void getUserBookDownload(long pageNumber,
			String bookListTimeStamp, String userId, String bookId,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		UserBookDownloadRequest request = new UserBookDownloadRequest(mContext,
				pageNumber, bookListTimeStamp, DEVICE_ID, userId, bookId);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}
	
	/**
	 * Requests SCORM data for one book page and SCORM content id; note that the timestamp comes
	 * before the context in the constructor.
	 */
	public void getUserScormFetchList(String bookListTimeStamp,
			String bookId, long pageNumber, long scormContentId,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		UserScormFetchListRequest request = new UserScormFetchListRequest(
				bookListTimeStamp, mContext, DEVICE_ID, pageNumber, bookId,
				scormContentId);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void getuserScormList(String bookListTimeStamp,
			ScormVO scormVO, IServiceResponseListener listener) {
		mResponseListener = listener;
		// All SCORM details come from scormVO; no device id is passed.
		UserScormListRequest request = new UserScormListRequest(bookListTimeStamp,mContext,scormVO);
		RequestManager.getInstance(mContext).addRequest(request, this, mResponseListener);
	}

	public void fetchCollaborationShareData(String templateId, long bookId,
			String bookListTimeStamp, IServiceResponseListener listener) {
		mResponseListener = listener;
		FetchCollaborationShareDataRequest request = new FetchCollaborationShareDataRequest(
				mContext, bookId, bookListTimeStamp, templateId);
		// Queued at priority, as with fecthCollaborationData.
		RequestManager.getInstance(mContext).addPriorityRequest(request, this,
				mResponseListener);
	}
	
	public void applicationUpdate(IServiceResponseListener listener) {
		mResponseListener = listener;
		// Sends the device and client ids in an AppVersionRequest; the listener receives whatever
		// the server returns about the app version.
		AppVersionRequest request = new AppVersionRequest(mContext, DEVICE_ID,
				CLIENT_ID);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
	}

	public void saveLastPageAccessed(String bookListTimeStamp,
			String pageNo, long templateId,
			IServiceResponseListener listener) {
		// Every request queued below shares this listener, so it can receive one callback per
		// book.
		mResponseListener = listener;
		List<Long> bookIdList = SDKManager.getInstance().getBookIdListForMultiCategory();
		// When SDKManager reports book ids for several categories, one request is queued per id;
		// e.g. ids [11, 12] queue two requests with the same page number.
		if (bookIdList != null && !bookIdList.isEmpty()) {
			for (Long bookId: bookIdList) {
				SaveLastPageAccessedRequest request = new SaveLastPageAccessedRequest(mContext,
						bookListTimeStamp, pageNo, DEVICE_ID, CLIENT_ID, bookId);
				RequestManager.getInstance(mContext).addRequest(request, this,
						mResponseListener);
			}
		} else {
			// With no such list, templateId is sent in the slot that otherwise holds the book id.
			SaveLastPageAccessedRequest request = new SaveLastPageAccessedRequest(mContext,
					bookListTimeStamp, pageNo, DEVICE_ID, CLIENT_ID, templateId);
			RequestManager.getInstance(mContext).addRequest(request, this,
					mResponseListener);
		}
		
	}
	
	public void notifyUserSharedRequest(long bookId,
			int clientId, String bookListTimeStamp,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		// Uses the int clientId argument instead of the CLIENT_ID field captured at construction.
		AcceptCollaborationRequest scanForNewBookRequest = new AcceptCollaborationRequest(
				mContext, bookId, clientId, DEVICE_ID, bookListTimeStamp);
		RequestManager.getInstance(mContext).addRequest(scanForNewBookRequest,
				this, mResponseListener);
		
	}



	public void submitStudentData(String bookListTimeStamp, long templateId,
			IServiceResponseListener listener) {
		mResponseListener = listener;
		SubmitStudentDataRequest request = new SubmitStudentDataRequest(mContext,templateId,
				bookListTimeStamp);
		// Queued at priority, with the template id and timestamp.
		RequestManager.getInstance(mContext).addPriorityRequest(request, this,
				mResponseListener);
		
	}

	public void submitHighlightSettingRequest(String bookListTimeStamp,
			long templateId, ArrayList<IClass> classList,
			IServiceResponseListener iServiceResponseListener) {
		mResponseListener = iServiceResponseListener;
		// The class list goes to the request as given, together with the template id and
		// timestamp.
		HighlightSettingRequest request = new HighlightSettingRequest(mContext,
				bookListTimeStamp, templateId, classList);
		RequestManager.getInstance(mContext).addRequest(request, this,
				mResponseListener);
		
	}
	/**
	 * Releases nothing and cancels no queued requests; emptyRequestQueue is the method that clears
	 * the queue.
	 */
	@Override
	public void destroy() {

	}

	

}
