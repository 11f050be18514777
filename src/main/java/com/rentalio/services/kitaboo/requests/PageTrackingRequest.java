/*
 * Builds and posts a book's reading analytics, meaning per-page time, note and highlight counts
 * and opened resources, to a device-specific analytics endpoint, then turns the server reply into
 * a PageTrackingServiceResponse. The constructor does all the preparation: it reads tracking rows,
 * the last visited page and the pen tool size from the local database, serialises them into one
 * JSON body, and attaches that body and its headers to the REST client. The caller then takes the
 * client from getClient, sends it, and hands the reply to isRequestSuccessful and to fillData or
 * fillError. fillData and fillError each replace the response object that getData returns, so
 * getData is only meaningful after one of them has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PageTrackingVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.PageTrackingServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PageTracking Service Request class to send server request with Book Details and analytics of a book
 * and to parse the responses that get back from the server.
 */

public class PageTrackingRequest implements IServiceRequest {

	/**
	 * JSON keys for the outgoing tracking body; some are written at the top level of a tracking
	 * entry, others inside each page entry or inside its ugc items.
	 */
	private final String	ACEESSTIMESTAMPTAG					= "accessTimestamp";
	private final String	USERSESSIONID						= "userSessionId";
	private final String	BOOKIDTAG							= "bookID";
	private final String	CLASSIDTAG							= "classID";
	private final String	TIMESPENTTAG						= "timeSpent";
	private final String	PAGEIDTAG							= "pageID";
	private final String	CHAPTERNAME							= "chapterName";
	private final String	CHAPTERID							= "chapterID";
	private final String	TOTALNOTESCREATEDTAG				= "totalNotesCreated";
	private final String	TOTALIMPHIGHTLIGHTCREATEDTAG		= "totalImpHightlightCreated";
	private final String	TOTALNORMALHIGHTLIGHTCREATEDTAG		= "totalNormalHightlightCreated";
	private final String	TOTALNOTESSHAREDTAG					= "totalNotesShared";
	private final String	TOTALNOTESRECEIVEDTAG				= "totalNotesReceived";
	private final String	TOTALHIGHLIGHTSSHAREDTAG			= "totalHighlightsShared";
	private final String	TOTALHIGHLIGHTSRECEIVEDTAG			= "totalHighlightsReceived";
	private final String	TOTAL_HIGHLIGHT_DELETED_TAG			= "totalHighlightDeleted";
	private final String	TOTAL_NOTES_DELETED_TAG				= "totalNotesDeleted";
	private final String	PAGETRACKINGTAG						= "pageTracking";
	private final String	TRACKINGTAG							= "trackings";
	private final String	LASTPAGEFOLIOTAG					= "lastPageFolio";
	private final String	SUSPENDDATATAG						= "SuspendData";
	private final String	TOTALNORMALHIGHLIGHTDELETED			= "totalNormalHighlightDeleted";
	private final String	TOTALIMPHIGHLIGHTDELETED			= "totalImpHighlightDeleted";
	private final String	UGCTAG     							= "ugc";
	private final String	UGC_TYPE_TAG     					= "type";
	private final String	UGC_TYPE_NOTE_VALUE     			= "note";
	private final String	UGC_TYPE_HIGHLIGHT_IMPORTANT_VALUE  = "important-highlight";
	private final String	UGC_TYPE_HIGHLIGHT_NORMAL_VALUE     = "normal-highlight";
	private final String	UGC_TYPE_CREATED_TAG     			= "created";
	private final String	UGC_TYPE_SHARED_TAG     			= "shared";
	private final String	UGC_TYPE_RECEIVED_TAG     			= "received";
	private final String	UGC_TYPE_DELETED_TAG     			= "deleted";
	private final String	UGC_TYPE_SHARED_DELETED_TAG    		= "shareDeleted";
	private final String	OPENTIMESTAMPTAG                   = "bookOpenTimestamp";


	/**
	 * Created once in the constructor with the full endpoint URL; the body and headers are
	 * attached there, and only when serialisation produced a non-empty string.
	 */
	private NewRestClient			mClient;

	/**
	 * Null until fillData or fillError runs; each of those calls replaces it with a new object.
	 */
	private PageTrackingServiceResponse	mResponseObj;

	private Context					mContext;

	private IBook					mBook;

	/**
	 * deviceID is placed in the URL path, and the user supplies both the ID used for the database
	 * queries and the token sent in the usertoken header.
	 */
	public PageTrackingRequest(Context context, IBook book, IUser paramUser, String deviceID) {
		mContext = context;
		this.mBook = book;

		String serverUrl = ServiceConstants.SERVICE_SERVER_ROOT;
		// append services to server root
		serverUrl += String.format("services/api/reader/analytics/%1$s/ANDROID/saveTrackingData", deviceID);
		mClient = new NewRestClient(serverUrl, mContext);

		String json = "";
		// Any exception while building the body, such as a book with an empty class list, is
		// swallowed here, so json stays empty and the client gets no body or headers.
		try {
			json = createTrackingPostJSON(book, paramUser.getUserID());
		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}

		// createTrackingPostJSON returns null when there are no tracking rows; this check covers
		// that case as well as the empty default.
		if (null != json && json.length() > 0) {
			mClient.addBody("", json);
			mClient.addHeader("usertoken", paramUser.getToken());
			mClient.addHeader("Content-Type", "application/json");
			mClient.addHeader("Accept", "application/json");
		}
	}

	/**
	 * Creates json Object with data to post
	 * 
	 * @param iBook
	 * @param userID
	 */
	private String createTrackingPostJSON(IBook iBook, long userID) {

		JSONObject trackingJson = null;
		// Tracking rows for this user and book; their count decides whether any body is built at
		// all.
		ArrayList<PageTrackingVO> aPageArry = DBController.getInstance(mContext).getManager().getAnalayticsTrackingPages(mContext, userID, iBook.getBookID());
		// Sent as lastPageFolio after being turned into a string, so a page ID of 12 is sent as
		// "12".
		int lastVisitedPageId = DBController.getInstance(mContext).getManager().getLastVisitedPageID((int) userID, (int) iBook.getBookID());
		int penValue = DBController.getInstance(mContext).getManager().getPenToolSize((int) userID, (int) iBook.getBookID());
		int suspendValue = 0;

		// Only pen sizes 1, 2, 4 and 6 map to a SuspendData value (25, 50, 75 and 100); any other
		// size, such as 3, leaves it at 0.
		if(penValue == 1){
			suspendValue = 25;
		}else if(penValue == 2){
			suspendValue = 50;
		}else if(penValue == 4){
			suspendValue = 75;
		}else if(penValue == 6){
			suspendValue = 100;
		}


		if ((null != aPageArry) && (aPageArry.size() > 0)) {

			// Both timestamps come from the first row only; the rest of the rows contribute page
			// entries but not these values.
			String currentTimeStamp = aPageArry.get(0).getDateTime();
			String openTimeStamp = aPageArry.get(0).getmOpenTimeStamp();

			try {
				trackingJson = new JSONObject();// main object

				JSONArray trackingsArry = new JSONArray();
				JSONObject trackingObj = new JSONObject();

				trackingObj.put(ACEESSTIMESTAMPTAG, currentTimeStamp);
				// A fresh value is generated on every construction, so two requests for the same
				// data carry different session IDs.
				trackingObj.put(USERSESSIONID, Utils.generateRandomNumber());
				trackingObj.put(BOOKIDTAG, iBook.getBookID());
				// Uses only the first class of the book and throws if the book has no classes,
				// which the constructor's catch turns into an empty body.
				trackingObj.put(CLASSIDTAG, iBook.getClassList().get(0).getID());
				trackingObj.put(LASTPAGEFOLIOTAG, ""+lastVisitedPageId);
				trackingObj.put(OPENTIMESTAMPTAG,openTimeStamp);
				trackingObj.put(SUSPENDDATATAG,suspendValue);

				JSONArray pageTrackingArray = new JSONArray();

				// Each database row becomes one page entry, in the order the rows were returned.
				for (PageTrackingVO pageVO : aPageArry) {

					JSONObject pageTrackingObj = new JSONObject();
					pageTrackingObj.put(TIMESPENTTAG, pageVO.getTimeSpent());
					pageTrackingObj.put(PAGEIDTAG, pageVO.getDisplayNum());
					pageTrackingObj.put(CHAPTERNAME, pageVO.getmChapterName());
					pageTrackingObj.put(CHAPTERID, pageVO.getmChapterID());
					//ugc
					JSONArray ugcObjArry = new JSONArray();
					JSONObject ugcNoteJson = new JSONObject();
					ugcNoteJson.put(UGC_TYPE_TAG, UGC_TYPE_NOTE_VALUE);
					ugcNoteJson.put(UGC_TYPE_CREATED_TAG, pageVO.getTotalNotesCreated());
					ugcNoteJson.put(UGC_TYPE_SHARED_TAG, pageVO.getTotalNotesShared());
					ugcNoteJson.put(UGC_TYPE_DELETED_TAG, pageVO.getTotalNotesDeleted());
					ugcNoteJson.put(UGC_TYPE_RECEIVED_TAG, pageVO.getTotalNotesReceived());
					ugcNoteJson.put(UGC_TYPE_SHARED_DELETED_TAG, pageVO.getTotalNotesSharedDeleted());
					ugcObjArry.put(ugcNoteJson);

					JSONObject ugcimpHighLightJson = new JSONObject();
					ugcimpHighLightJson.put(UGC_TYPE_TAG, UGC_TYPE_HIGHLIGHT_IMPORTANT_VALUE);
					ugcimpHighLightJson.put(UGC_TYPE_CREATED_TAG, pageVO.getTotalImpHightlightCreated());
					ugcimpHighLightJson.put(UGC_TYPE_SHARED_TAG, pageVO.getTotalImpHighlightsShared());
					ugcimpHighLightJson.put(UGC_TYPE_RECEIVED_TAG, pageVO.getTotalImpHighlightsReceived());
					ugcimpHighLightJson.put(UGC_TYPE_DELETED_TAG, pageVO.getTotalImpHighlightDeleted());
					ugcimpHighLightJson.put(UGC_TYPE_SHARED_DELETED_TAG, pageVO.getTotalImpHighlightSharedDeleted());
					ugcObjArry.put(ugcimpHighLightJson);

					JSONObject normalHighlightJson = new JSONObject();
					normalHighlightJson.put(UGC_TYPE_TAG, UGC_TYPE_HIGHLIGHT_NORMAL_VALUE);
					normalHighlightJson.put(UGC_TYPE_CREATED_TAG, pageVO.getTotalNormalHightlightCreated());
					normalHighlightJson.put(UGC_TYPE_SHARED_TAG, pageVO.getTotalHighlightsShared());
					normalHighlightJson.put(UGC_TYPE_RECEIVED_TAG, pageVO.getTotalHighlightsReceived());
					normalHighlightJson.put(UGC_TYPE_DELETED_TAG, pageVO.getTotalNormalHighlightDeleted());
					normalHighlightJson.put(UGC_TYPE_SHARED_DELETED_TAG, pageVO.getTotalNormalHighlightSharedDeleted());
					ugcObjArry.put(normalHighlightJson);
					pageTrackingObj.put(UGCTAG, ugcObjArry);


					//Resources
					JSONArray resOpnedArry=new JSONArray();
					// Each resource opened on the page becomes an object whose link ID is sent as
					// a string; an empty list yields an empty resources array.
					for (LinkVO mLinkVoObject : pageVO.getResourcesOpened()) {
						JSONObject mResourceobject=new JSONObject();
						mResourceobject.put("id",""+mLinkVoObject.getLinkID());
						mResourceobject.put("category",mLinkVoObject.getType());
						mResourceobject.put("title",mLinkVoObject.getUrl());
						mResourceobject.put("type",mLinkVoObject.getResourceViewMode());
						resOpnedArry.put(mResourceobject);
					}
					pageTrackingObj.put("resources", resOpnedArry);
					// The flat totals repeat counts already present in the ugc items, so both
					// copies must change together if a count changes.
					pageTrackingObj.put(TOTALNOTESCREATEDTAG, pageVO.getTotalNotesCreated());
					pageTrackingObj.put(TOTALIMPHIGHTLIGHTCREATEDTAG, pageVO.getTotalImpHightlightCreated());
					pageTrackingObj.put(TOTALNORMALHIGHTLIGHTCREATEDTAG, pageVO.getTotalNormalHightlightCreated());


					pageTrackingObj.put(TOTALNOTESSHAREDTAG, pageVO.getTotalNotesShared());
					pageTrackingObj.put(TOTALNOTESRECEIVEDTAG, pageVO.getTotalNotesReceived());
					pageTrackingObj.put(TOTALHIGHLIGHTSSHAREDTAG, pageVO.getTotalHighlightsShared());
					pageTrackingObj.put(TOTALHIGHLIGHTSRECEIVEDTAG, pageVO.getTotalHighlightsReceived());
					// The generic highlight-deleted total carries the normal-highlight deleted
					// count only; important-highlight deletions appear only inside the ugc array.
					pageTrackingObj.put(TOTAL_HIGHLIGHT_DELETED_TAG, pageVO.getTotalNormalHighlightDeleted());
					pageTrackingObj.put(TOTAL_NOTES_DELETED_TAG, pageVO.getTotalNotesDeleted());

					pageTrackingArray.put(pageTrackingObj);

				}

				trackingObj.put(PAGETRACKINGTAG, pageTrackingArray);

				trackingsArry.put(trackingObj);

				trackingJson.put(TRACKINGTAG, trackingsArry);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// trackingJson is assigned before anything inside the try can throw, so it is never
			// null here; after a JSONException it holds whatever had been added before the
			// failure.
			return trackingJson.toString();
		}
		return null;

	}

	@Override
	public NewRestClient getClient() {
		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.PAGETRACKINGREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	/**
	 * Success requires a JSON reply whose responseCode, read as a string, equals 200; non-JSON
	 * text or a missing code counts as failure.
	 */
	@Override
	public boolean isRequestSuccessful(String response) {
		boolean issuccessful = false;

		try {

			JSONObject trackingJsonObj = new JSONObject(response);

			String statuscode = trackingJsonObj.getString("responseCode");

			if (statuscode.equalsIgnoreCase("200")) {
				issuccessful = true;
			} else {
				issuccessful = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			issuccessful = false;
		}
		return issuccessful;
	}

	@Override
	public void fillData(String response) {
		// The response object is created and given the book ID before parsing, so an unparseable
		// reply still leaves a response with the book ID set and the success flag never assigned.
		mResponseObj = new PageTrackingServiceResponse();
		mResponseObj.setBookID(mBook.getBookID());
		try {
			JSONObject trackingJsonObj = new JSONObject(response);

			String statusCode = trackingJsonObj.getString("responseCode");
			if (statusCode.equalsIgnoreCase("200")) {
				mResponseObj.setSuccess(true);
			} else {
				mResponseObj.setSuccess(false);
			}
		} catch (Exception jsonEx) {
		}
	}

	@Override
	public IServiceResponse getData() {
		return mResponseObj;
	}

	@Override
	public void fillError(String response) {

		// The transport layer passes fixed exception names as the response text; each of the three
		// is matched case-insensitively and mapped to its own connectionerror code: 1001 for
		// ConnectTimeoutException, 1002 for SocketTimeoutException and 1003 for Exception.
		mResponseObj = new PageTrackingServiceResponse();
		mResponseObj.setBookID(mBook.getBookID());

		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> errorID = new HashMap<String, Integer>();
			errorID.put("connectionerror", 1001);
			ServiceException serviceException = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), errorID);
			mResponseObj.setErrorMessage(serviceException);
		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> errorID = new HashMap<String, Integer>();
			errorID.put("connectionerror", 1002);
			ServiceException serviceException = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), errorID);
			mResponseObj.setErrorMessage(serviceException);
		} else if (response.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> errorID = new HashMap<String, Integer>();
			errorID.put("connectionerror", 1003);
			ServiceException serviceException = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), errorID);
			mResponseObj.setErrorMessage(serviceException);
		} else {
			// Any other text is treated as a JSON error body; if it does not parse, the response
			// keeps the book ID but has neither a success flag nor an error message set.
			try {
				JSONObject errorJS = new JSONObject(response);
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(errorJS));

			} catch (Exception jsonEx) {
			}

		}

	}

	/**
	 * Builds the exception from the error body: invalidFields becomes the error map, or an empty
	 * map when absent, and responseMsg defaults to an empty string. A missing or non-integer
	 * responseCode makes getInt throw, so this returns null and fillError stores a null error
	 * message.
	 */
	private ServiceException getExeptionFromRespose(JSONObject responseJS) {
		ServiceException serviceException = null;
		try {
			HashMap errorCodeMap = null;
			JSONObject errorFieldsJS = responseJS.optJSONObject("invalidFields");
			errorCodeMap = errorFieldsJS != null ? (HashMap) ServiceUtility.jsontoMap(errorFieldsJS) : new HashMap();

			String responseMsg = "";
			int responseCode = responseJS.getInt("responseCode");
			if (responseJS.has("responseMsg")) {
				responseMsg = responseJS.getString("responseMsg");
			}

			serviceException = new ServiceException(responseCode, responseMsg, getRequestType(), errorCodeMap);
		} catch (Exception e) {
		}

		return serviceException;
	}

	/**
	 * Redirects are never followed, so updateRedirectionUrl has nothing to do.
	 */
	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}

}
