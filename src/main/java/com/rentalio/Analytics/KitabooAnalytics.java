/*
 * Turns a JSON array of recorded reading events into the tracking payload string sent as
 * analytics. The seven-argument entry point stores the UGC rows, class id, folio id, context and
 * sharing flag in fields, then hands the event text to the one-argument overload, which walks each
 * event object in turn. Within an object, delete events fill the deleted maps first; create and
 * share events are then counted per page, cancelling matching deletes; resource clicks are grouped
 * by page; and TimeSpentOnPage entries become PageTrackingRecord objects that read those counts.
 * For each object a BookOpen is built, createTrackingPostJSON filters the pages into one tracking
 * object, and the per-object maps are cleared. The result is {"trackings":[...]}, or an empty
 * string when no object kept a page.
 */
package com.rentalio.Analytics;

import android.content.Context;
import android.util.Log;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.downloadbook.controller.UserController;
import com.rentalio.epubreader.Utility.Utils;

import h0.PageTrackingRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing state lives in instance fields, so results depend on earlier calls on the same instance.
 * The count and event maps are cleared after each event object, but noteLocalids, mTotalTimeSpent,
 * mTotalReadingTimeForReflo, mClassid and mCurrFolioId carry over.
 */
public class KitabooAnalytics {
	// its json keyNames
	private final String ACEESSTIMESTAMPTAG = "accessTimestamp";
	private final String USERSESSIONID = "userSessionId";
	private final String TRACKING_SESSION_ID = "sessionId";
	private final String BOOKIDTAG = "bookID";
	private final String CLASSIDTAG = "classID";
	private final String TIMESPENTTAG = "timeSpent";
	private final String PAGEIDTAG = "pageID";
	private final String CHAPTERNAME = "chapterName";
	private final String CHAPTERID = "chapterID";
	private final String TOTALNOTESCREATEDTAG = "totalNotesCreated";
	private final String TOTALIMPHIGHTLIGHTCREATEDTAG = "totalImpHightlightCreated";
	private final String TOTALNORMALHIGHTLIGHTCREATEDTAG = "totalNormalHightlightCreated";
	private final String TOTALHIGHTLIGHTCREATEDTAG = "totalHightlightCreated";
	private final String TOTALNOTESSHAREDTAG = "totalNotesShared";
	private final String TOTALNOTESRECEIVEDTAG = "totalNotesReceived";
	private final String TOTALHIGHLIGHTSSHAREDTAG = "totalHighlightsShared";
	private final String TOTALHIGHLIGHTSRECEIVEDTAG = "totalHighlightsReceived";
	private final String PAGETRACKINGTAG = "pageTracking";
	private final String TOTAL_HIGHLIGHT_DELETED_TAG = "totalHighlightDeleted";
	private final String TOTAL_NOTES_DELETED_TAG = "totalNotesDeleted";
	private final String TRACKINGTAG = "trackings";
	private final String LASTPAGEFOLIOTAG = "lastPageFolio";
	private final String SUSPENDDATATAG = "SuspendData";

	private final String TOTALNORMALHIGHLIGHTDELETED = "totalNormalHighlightDeleted";
	private final String TOTALIMPHIGHLIGHTDELETED = "totalImpHighlightDeleted";
	private final String UGCTAG = "ugc";
	private final String UGC_TYPE_TAG = "type";
	private final String UGC_TYPE_NOTE_VALUE = "note";
	private final String UGC_TYPE_HIGHLIGHT_IMPORTANT_VALUE = "important-highlight";
	private final String UGC_TYPE_HIGHLIGHT_NORMAL_VALUE = "normal-highlight";
	private final String UGC_TYPE_HIGHLIGHT_VALUE = "highlight";
	private final String UGC_TYPE_CREATED_TAG = "created";
	private final String UGC_TYPE_SHARED_TAG = "shared";
	private final String UGC_TYPE_RECEIVED_TAG = "received";
	private final String UGC_TYPE_DELETED_TAG = "deleted";
	private final String UGC_TYPE_SHARED_DELETED_TAG = "shareDeleted";

	private final String PAGEID = "pageID";
	/**
	 * Records for the current event object, keyed by the event's pageid. LinkedHashMap keeps the
	 * order in which pages were first seen, and that order becomes the order of the pageTracking
	 * array.
	 */
	LinkedHashMap<String, PageTrackingRecord> pagetrackObj = new LinkedHashMap<String, PageTrackingRecord>();
	private final String OPENTIMESTAMPTAG = "bookOpenTimestamp";
	private Context mContext;
	/**
	 * Running sum of every record's timeSpent in createTrackingPostJSON. It is set back to 0
	 * whenever the sum differs from the open-to-last-access duration, so it only carries over to a
	 * later pass when the two are exactly equal.
	 */
	private double mTotalReadingTime;
	public static final String PAGE_TRACKING_RESOURCE_TAG = "resources";

	/**
	 * Per-page counts of created or shared items, keyed by the event's pageid. The main loop fills
	 * them and getPagetrackingModel reads them when it builds each record; all six are cleared
	 * after each event object.
	 */
	HashMap<String, Integer> normalHighlightCreated = new HashMap<String, Integer>();
	HashMap<String, Integer> impHighlightCreated = new HashMap<String, Integer>();
	HashMap<String, Integer> noteCreated = new HashMap<String, Integer>();
	HashMap<String, Integer> noteShared = new HashMap<String, Integer>();
	HashMap<String, Integer> normalHighlightShared = new HashMap<String, Integer>();
	HashMap<String, Integer> impHighlightShared = new HashMap<String, Integer>();
	/**
	 * Local ids of every note seen in NoteCreated or NoteShared. A highlight create event whose id
	 * is in this list is dropped from its array and not counted. The list is not part of the reset
	 * after each object, so ids from earlier objects still apply.
	 */
	ArrayList<String> noteLocalids = new ArrayList<String>();
	/**
	 * Deleted events keyed by local id, each Event carrying the page id as its folioId.
	 * getDeleteCount counts them per page. A create event with the same id removes its entry, so a
	 * create and delete pair in one object nets to zero.
	 */
	HashMap<String, Event> noteDeleted = new HashMap<String, Event>();
	HashMap<String, Event> sharedNoteDeleted = new HashMap<String, Event>();
	HashMap<String, Event> normalHighlightDeleted = new HashMap<String, Event>();
	HashMap<String, Event> impHighlightDeleted = new HashMap<String, Event>();
	/**
	 * Resource-click entries (id, title, type, category) grouped by pageid. They are attached to
	 * the matching page's "resources" array in the payload.
	 */
	HashMap<String, JSONArray> resourcedata = new HashMap<String, JSONArray>();
	/**
	 * Filled from the BookOpen only while it is an empty string. A non-empty value passed to the
	 * seven-argument overload is kept for every object. A null value stays null, and
	 * JSONObject.put with a null value leaves the key out of the payload.
	 */
	String mClassid = "";
	String mCurrFolioId = "";
	/**
	 * UGC rows with localId, ugcData and status fields. Both id checks scan this array, so it must
	 * be set by the seven-argument overload before parsing starts.
	 */
	private JSONArray ugcData;
	/**
	 * Sum of timeSpent over kept pages, rounded to two decimals after each addition. It is not
	 * reset between objects or calls, and it is written to shared preferences and SDKManager.
	 */
	private double mTotalTimeSpent = 0.0;
	private double avgTime = 0.0;
	/**
	 * Sum of every record's timeSpent across all passes on this instance. Reflowable pages are
	 * kept once this total reaches 10, regardless of their own time.
	 */
	private double mTotalReadingTimeForReflo = 0.0;
	public String bookType = "";

	/**
	 * Only when this flag, the user's UGC-share setting and class association are all true can
	 * highlight shared counts be non-zero.
	 */
	private boolean highlightSharingEnable = false;

	/**
	 * This function calculates the latest timestamp from the given dates.
	 * 
	 * @param dateList
	 *            this list contains the page access timestamps
	 * @return String store converted timestamp{@link String}
	 * */

	private String calculateMaxTimestamp(ArrayList<Date> dateList) {

		// Linear scan for the latest Date. For example, with t1 < t3 < t2 the result is t2.
		Date max = null;
		// An empty list reaches get(0) in either branch and throws IndexOutOfBoundsException.
		// createTrackingPostJSON only calls this after checking that it has at least one record.
		if (dateList.size() > 1) {
			max = dateList.get(0);
			for (int i = 1; i <= dateList.size() - 1; i++) {
				if (max.compareTo(dateList.get(i)) < 0) {
					max = dateList.get(i);
				}
			}
		} else {
			max = dateList.get(0);
		}

		// A new formatter is built on each call, using the device's default locale and time zone.
		// The string therefore matches the local-time format that the stored access timestamps are
		// compared in.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		String timestamp = simpleDateFormat.format(max);
		return timestamp;
	}

	/**
	 * This function checks the note id is present in ugc response. If not
	 * present will return false else return true.
	 * 
	 * @param id
	 *            note id is passed and will check in ugc response
	 * @return boolean true id note id is there in ugc else return false {@link
	 *         boolean}
	 */
	private boolean checkIFUGCDataAvailableForId(String id) {
		// Case-insensitive linear scan of every UGC row's localId. A row without a localId throws
		// a JSONException that is swallowed, so that row is skipped rather than ending the search.
		// An empty ugcData array always yields false.
		boolean flag = false;
		for (int i = 0; i < ugcData.length(); i++) {
			try {
				if (ugcData.getJSONObject(i).getString("localId")
						.equalsIgnoreCase(id)) {
					return true;
				}
			} catch (JSONException e) {
			}

		}

		return flag;
	}

	/**
	 * This function checks the highlight id is present in ugc response. If not
	 * present will return false else return true.
	 * 
	 * @param hightlightId
	 *            highlight id is passed and will check in ugc response
	 * @return boolean true id highlight id is there in ugc else return false
	 *         {@link boolean}
	 */
	private boolean checkIfUGCDataAvailableForHighlightId(String hightlightId) {
		// The String named ugcData declared inside the try block shadows the field only within
		// that block. The loop bound still reads the JSONArray field. A row missing localId,
		// ugcData or status is skipped.
		boolean flag = false;
		for (int i = 0; i < ugcData.length(); i++) {
			try {
				JSONObject jsonObject = ugcData.getJSONObject(i);
				String tempId = jsonObject.getString("localId");
				String ugcData = jsonObject.getString("ugcData");
				String status = jsonObject.getString("status");

				// True for a highlight that matches the id and whose ugcData lacks "Text". It is
				// also true for a matching row whose status is UPDATE or DELETE.
				// This check decides whether the highlight counts are stored.
				if (tempId.equalsIgnoreCase(hightlightId)
						&& (!ugcData.contains("Text")
						|| status.equalsIgnoreCase("UPDATE")
						|| status.equalsIgnoreCase("DELETE"))) {
					return true;
				}
			} catch (JSONException e) {
			}
		}
		return flag;
	}

	/**
	 * Session data taken from a Bookopen event. Only the bookID, class id, last folio, open
	 * timestamp and session id are used when building the payload.
	 */
	public class BookOpen {
		private String bookOpenTimeStamp;
		private String suspenData;
		private String accessTimeStamp;

		public String getAccessTimeStamp() {
			return accessTimeStamp;
		}

		public String getBookID() {
			return bookID;
		}

		public String getBookOpenTimeStamp() {
			return bookOpenTimeStamp;
		}

		public String getClassID() {
			return classID;
		}

		public String getLastPageFolio() {
			return lastPageFolio;
		}

		public String getSessionId() {
			return sessionId;
		}

		public String getSuspenData() {
			return suspenData;
		}

		public void setAccessTimeStamp(String accessTimeStamp) {
			this.accessTimeStamp = accessTimeStamp;
		}

		public void setBookID(String bookID) {
			this.bookID = bookID;
		}

		public void setBookOpenTimeStamp(String bookOpenTimeStamp) {
			this.bookOpenTimeStamp = bookOpenTimeStamp;
		}

		public void setClassID(String classID) {
			this.classID = classID;
		}

		public void setLastPageFolio(String lastPageFolio) {
			this.lastPageFolio = lastPageFolio;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		public void setSuspenData(String suspenData) {
			this.suspenData = suspenData;
		}

		private String bookID;
		private String classID;
		private String sessionId;
		private String lastPageFolio;

		/**
		 * The class id, book id and last folio default to "0", so an object without a Bookopen
		 * event still sends these keys. The timestamps and session id stay null.
		 */
		public BookOpen() {
			classID = "0";
			bookID = "0";
			lastPageFolio = "0";
		}

	}

	/**
	 * This function creates the tracking json from the page tracking models.
	 * 
	 * @param pagetrackObjs
	 * 
	 * @param openBooks
	 **/

	private JSONObject createTrackingPostJSON(
			ArrayList<PageTrackingRecord> pagetrackObjs,
			ArrayList<BookOpen> openBooks) {
		// Returns null when there are no records, and the caller treats that as no tracking for
		// the object. It also returns null if a JSONException is thrown, since objTrack is only
		// assigned after the loop. Other runtime exceptions, such as NumberFormatException from
		// parseDouble, are not caught here.
		JSONObject objTrack = null;
		try {
			JSONObject parentTracking;
			JSONObject eachPageTracking;
			JSONObject ugcJsonObj;
			ArrayList<Date> dateList = new ArrayList<Date>();
			if (pagetrackObjs != null && pagetrackObjs.size() > 0) {
				parentTracking = new JSONObject();
				// One parentTracking object is reused for every BookOpen, so a later book would
				// overwrite the earlier keys. The caller always passes exactly one.
				for (int j = 0; j < openBooks.size(); j++) {

					BookOpen bookOpen = openBooks.get(j);
					String bookOpenTimeStamp = bookOpen.getBookOpenTimeStamp();
					String sessionId = bookOpen.getSessionId();
					// Each BookOpen pass starts with fresh dates. Because records are non-empty
					// here, calculateMaxTimestamp always gets at least one date.
					dateList.clear();
					// timeSpent is parsed as a double for both running sums. A non-numeric or null
					// value throws here, before any JSON is built.
					for (PageTrackingRecord pageVo : pagetrackObjs) {
						Date dtDate = Utils.convertDateTime(pageVo.getAccessTimeStamp());
						dateList.add(dtDate);
						mTotalReadingTime += Double
								.parseDouble(pageVo.getTimeSpent());
						mTotalReadingTimeForReflo += Double
								.parseDouble(pageVo.getTimeSpent());
						Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow-- pageVo.id ="
								+ pageVo.getPageId() + "Time Spent="
								+ Double.parseDouble(pageVo.getTimeSpent()));
					}
					Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow createTrackingPostJSON mTotalReadingTime:"+mTotalReadingTimeForReflo);
					// The latest access time among all records becomes accessTimestamp. It is also
					// the end point of the open-to-last-access duration.
					String timestampafterconversion = calculateMaxTimestamp(dateList);
					// This is the number of seconds from book open to the latest page access, as
					// computed by Utils. For example, an open at 10:00:00 and a last access at
					// 10:02:30 gives 150.
					double duration = Utils.getTimeDiffInSecond(
							bookOpenTimeStamp, timestampafterconversion);

					// The two comparisons together mean the values differ. When they do, avgTime
					// becomes the gap spread over all records, e.g. (150 − 120) / 3 = 10, and the
					// running sum restarts at 0.
					if (mTotalReadingTime < duration
							|| mTotalReadingTime > duration) {
						avgTime = (duration - mTotalReadingTime)
								/ (pagetrackObjs.size());
						mTotalReadingTime = 0;
					}
					Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow createTrackingPostJSON duration:"+duration);
					parentTracking.put(BOOKIDTAG, bookOpen.getBookID());
					// Class id and folio are taken from the book only when the fields are still
					// empty strings. Values supplied by the caller or by an earlier object win
					// over later objects.
					if (mClassid != null && mClassid.isEmpty())
						mClassid = bookOpen.getClassID();
					if (mCurrFolioId != null && mCurrFolioId.isEmpty())
						mCurrFolioId = bookOpen.getLastPageFolio();
					parentTracking.put(CLASSIDTAG, mClassid);
					parentTracking.put(LASTPAGEFOLIOTAG, mCurrFolioId);
					parentTracking.put(OPENTIMESTAMPTAG, bookOpenTimeStamp);
					parentTracking.put(ACEESSTIMESTAMPTAG,
							timestampafterconversion);
					parentTracking.put(TRACKING_SESSION_ID, sessionId);
					// A constant string is sent here, not the SuspendData value parsed into the
					// BookOpen.
					parentTracking.put(SUSPENDDATATAG, "data");

					JSONArray trackingArr = new JSONArray();
					// Example: a mode-1 page with timeSpent "8.0" and no UGC fails the 10 s test
					// and is only logged, while a mode-2 page with "8.0" passes. A page with "0"
					// seconds but one created note is still kept.
					for (PageTrackingRecord pageVo : pagetrackObjs) {
						// A page is kept when it was read long enough or has UGC activity. The
						// minimum is 5 s when getPageMode()==2, 10 s when getPageMode()==1, 5 s for
						// isMedia() pages, and for isReflowable() pages the instance-wide reflow
						// total must reach 10 s. Any created or deleted note or highlight count
						// above zero keeps the page regardless of time.
						if ((pageVo.getPageMode() == 2 && Double.parseDouble(pageVo
								.getTimeSpent()) >= 5.0)
								|| (pageVo.getPageMode() == 1 && Double
										.parseDouble(pageVo.getTimeSpent()) >= 10.0)
								|| (pageVo.isReflowable() && this.mTotalReadingTimeForReflo>=10)
								|| (pageVo.isMedia() && Double
										.parseDouble(pageVo.getTimeSpent()) >= 5.0)
								|| pageVo.getNotesCreated() > 0
								|| pageVo.getNotesDeleted() > 0
								|| pageVo.getNormalHighlightsCreated() + pageVo.getImportantHighlightsCreated() > 0
								|| pageVo.getNormalHighlightsDeleted() + pageVo.getImportantHighlightsDeleted() > 0) {

							eachPageTracking = new JSONObject();
							double timeSpent = Double.parseDouble(pageVo
									.getTimeSpent());
							eachPageTracking.put(TIMESPENTTAG, timeSpent);
							// Rounding happens after each addition, not once at the end. For
							// example, 1.2 + 0.456 gives 1.656, ×100 = 165.6, rounds to 166, so
							// the total becomes 1.66.
							mTotalTimeSpent += timeSpent;
							mTotalTimeSpent = Math.round(mTotalTimeSpent * 100) / 100.00;
							eachPageTracking.put(PAGEIDTAG, pageVo.getServerPageId());
							eachPageTracking.put(CHAPTERNAME, pageVo.getChapterName());
							eachPageTracking.put(CHAPTERID, pageVo.getChapterId());

							// Each kept page carries two UGC summaries, one of type note and one
							// of type normal-highlight. The highlight summary folds important
							// highlights into the normal counts.
							JSONArray ugcArr = new JSONArray();
							ugcJsonObj = new JSONObject();
							ugcJsonObj.put(UGC_TYPE_TAG, UGC_TYPE_NOTE_VALUE);
							ugcJsonObj.put(UGC_TYPE_CREATED_TAG, pageVo.getNotesCreated());
							ugcJsonObj.put(UGC_TYPE_SHARED_TAG, pageVo.getNotesShared());
							// "deleted" includes shared deletions and "shareDeleted" repeats them
							// separately. For example, 2 note deletes and 1 shared delete give
							// deleted 3 and shareDeleted 1.
							ugcJsonObj.put(UGC_TYPE_DELETED_TAG, pageVo.getNotesDeleted() + pageVo.getSharedNotesDeleted());
							ugcJsonObj.put(UGC_TYPE_RECEIVED_TAG, pageVo.getNotesReceived());
							ugcJsonObj.put(UGC_TYPE_SHARED_DELETED_TAG, pageVo.getSharedNotesDeleted());
							ugcArr.put(ugcJsonObj);
							ugcJsonObj = new JSONObject();
							ugcJsonObj.put(UGC_TYPE_TAG,
									UGC_TYPE_HIGHLIGHT_NORMAL_VALUE);
							// Created highlights are reported as normal plus important, e.g. 2 + 1
							// = 3, under the normal-highlight type.
							ugcJsonObj.put(UGC_TYPE_CREATED_TAG,
									pageVo.getNormalHighlightsCreated() + pageVo.getImportantHighlightsCreated());
							// The shared count equals the created total only if sharing is on, the
							// user setting allows UGC sharing and a class is associated. The role
							// must also be LEARNER, or INSTRUCTOR while some student has share
							// permission. The ternary binds after the ||, so any other role gets
							// 0.
							if (highlightSharingEnable
									&& UserController
									.getInstance(mContext)
									.getUserSettings()
									.getIsUgcShareEnabled()
									&& SDKManager.getInstance()
									.isClassAssociated()) {
								ugcJsonObj
										.put(UGC_TYPE_SHARED_TAG,
												((SDKManager
														.getInstance()
														.getRoleName()
														.equals("INSTRUCTOR") && SDKManager
														.getInstance()
														.isAnyStudentHvPermissionToShareData())
														|| SDKManager
														.getInstance()
														.getRoleName()
														.equals("LEARNER") ? pageVo.getImportantHighlightsCreated()
														+ pageVo.getNormalHighlightsCreated()
														: 0));
							} else {
								ugcJsonObj
										.put(UGC_TYPE_SHARED_TAG,
												0);
							}
							ugcJsonObj.put(UGC_TYPE_RECEIVED_TAG,
									pageVo.getNormalHighlightsReceived() + pageVo.getImportantHighlightsReceived());
							ugcJsonObj.put(UGC_TYPE_DELETED_TAG,
									pageVo.getNormalHighlightsDeleted() + pageVo.getImportantHighlightsDeleted());
							// The same gate as the shared count decides whether shareDeleted is
							// the highlight delete total or 0.
							if (highlightSharingEnable
									&& UserController
									.getInstance(mContext)
									.getUserSettings()
									.getIsUgcShareEnabled()
									&& SDKManager.getInstance()
									.isClassAssociated()) {
								ugcJsonObj
										.put(UGC_TYPE_SHARED_DELETED_TAG,
												((SDKManager
														.getInstance()
														.getRoleName()
														.equals("INSTRUCTOR") && SDKManager
														.getInstance()
														.isAnyStudentHvPermissionToShareData())
														|| SDKManager
														.getInstance()
														.getRoleName()
														.equals("LEARNER") ? pageVo.getNormalHighlightsDeleted()
														+ pageVo.getImportantHighlightsDeleted()
														: 0));
							} else {
								ugcJsonObj
										.put(UGC_TYPE_SHARED_DELETED_TAG,
												0);
							}
							ugcArr.put(ugcJsonObj);
							
							eachPageTracking.put(UGCTAG, ugcArr);

							// A page's resource clicks come from resourcedata under the same
							// pageid key. A page with no clicks gets an empty array, so the key is
							// always present.
							eachPageTracking
									.put(PAGE_TRACKING_RESOURCE_TAG,
											resourcedata
													.get(pageVo.getPageId()) != null ? resourcedata
													.get(pageVo.getPageId())
													: new JSONArray());

							eachPageTracking.put(TOTALNOTESCREATEDTAG,
									pageVo.getNotesCreated());

							// The important-highlight total is always sent as 0. The normal total
							// carries both kinds, matching the UGC summary above.
							eachPageTracking.put(
									TOTALIMPHIGHTLIGHTCREATEDTAG, 0);
							eachPageTracking
									.put(TOTALNORMALHIGHTLIGHTCREATEDTAG,
											pageVo.getNormalHighlightsCreated() + pageVo.getImportantHighlightsCreated());
							eachPageTracking.put(TOTALNOTESSHAREDTAG,
									pageVo.getNotesShared());
							eachPageTracking.put(TOTALNOTESRECEIVEDTAG,
									pageVo.getNotesReceived());
							if (highlightSharingEnable
									&& UserController
									.getInstance(mContext)
									.getUserSettings()
									.getIsUgcShareEnabled()
									&& SDKManager.getInstance()
									.isClassAssociated()) {
								eachPageTracking
										.put(TOTALHIGHLIGHTSSHAREDTAG,
												((SDKManager
														.getInstance()
														.getRoleName()
														.equals("INSTRUCTOR") && SDKManager
														.getInstance()
														.isAnyStudentHvPermissionToShareData())
														|| SDKManager
														.getInstance()
														.getRoleName()
														.equals("LEARNER") ? pageVo.getImportantHighlightsCreated()
														+ pageVo.getNormalHighlightsCreated()
														: 0));
							} else {
								eachPageTracking.put(
										TOTALHIGHLIGHTSSHAREDTAG,
										0);
							}

							// Only normal highlights received are counted here, while the UGC
							// summary adds both kinds.
							eachPageTracking.put(
									TOTALHIGHLIGHTSRECEIVEDTAG,
									pageVo.getNormalHighlightsReceived());
							eachPageTracking
									.put(TOTAL_HIGHLIGHT_DELETED_TAG,
											pageVo.getNormalHighlightsDeleted()
													+ pageVo.getImportantHighlightsDeleted());
							eachPageTracking.put(TOTAL_NOTES_DELETED_TAG,
									pageVo.getNotesDeleted() + pageVo.getSharedNotesDeleted());
							// This overwrites the pageID set earlier from getServerPageId() with getPageId(), so the id
							// used as the pagetrackObj key is what gets sent.
							eachPageTracking.put(PAGEIDTAG, pageVo.getPageId());
							trackingArr.put(eachPageTracking);
						} else {
							Log.e("TAG", "REFLO savePageTrackingDataForReflow createTrackingPostJSON:rejected time: "+pageVo.getImportantHighlightsCreatedTotal());
						}
					}

					// Values are saved as strings in the SDK preference file as well as on
					// SDKManager. Later passes on this instance overwrite them with the larger
					// running total.
					com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(
							mContext, "kitabooSDKPreference",
							Constants.TOTAL_TIME_SPENT, "" + mTotalTimeSpent);

					SDKManager.getInstance()
							.setTotalTimeSpent(mTotalTimeSpent);

					// The number read is the count of all records for the object, including pages
					// the filter rejected. mTotalTimeSpent counts kept pages only.
					com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(
							mContext, "kitabooSDKPreference",
							Constants.NUMBER_OF_CFID_READ, ""
									+ pagetrackObjs.size());

					SDKManager.getInstance().setNumberOfCFIDRead(pagetrackObjs.size());

					// The average is total time divided by records, e.g. 30.0 / 4 = 7.5. The
					// non-zero check avoids division by zero, though records are never empty at
					// this point.
					if (SDKManager.getInstance()
							.getNumberOfCFIDRead() != 0) {
						SDKManager
								.getInstance()
								.setCalculatedAverageTime(
										SDKManager
												.getInstance()
												.getTotalTimeSpent()
												/ SDKManager
												.getInstance()
												.getNumberOfCFIDRead());

						Log.d("DEVNAME-AverageTime", ""
								+ (SDKManager
										.getInstance()
										.getCalculatedAverageTime()));

						com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(
								mContext, "kitabooSDKPreference",
								Constants.CALCULATED_AVERAGE_TIME,
								""
										+ (SDKManager
												.getInstance()
												.getCalculatedAverageTime()));
					}

					// The array may be empty when every page was rejected. The caller then drops
					// this object from the result.
					parentTracking.put(PAGETRACKINGTAG,
							trackingArr);
				}
				objTrack = parentTracking;

			}
		} catch (JSONException e) {
			// Only a JSONException is caught; the partly built object is discarded and null is
			// returned.
			e.printStackTrace();
		}
		return objTrack;
	}

	/**
	 * This function checks if event is deleted then it increases delete count.
	 * 
	 * @param deletedMap
	 *            deletedMap store events details{@link HashMap}
	 * 
	 * @return total delete count{@link Integer}
	 */

	private int getDeleteCount(HashMap<String, Event> deletedMap,
			String currentPageFolioID) {
		// Counts deleted events whose folioId matches the page id, ignoring case. For example,
		// events on "p1", "P1" and "p2" give 2 for "p1". An Event with a null folioId would throw,
		// but every Event built in this code has its folioId set from a "pageid" field read with
		// getString, which never returns null.
		Set<Map.Entry<String, Event>> folioMapSet = deletedMap.entrySet();
		int index = 0;
		if (folioMapSet != null) {
			for (Map.Entry<String, Event> entry : deletedMap.entrySet()) {
				if (entry.getValue().getFolioId()
						.equalsIgnoreCase(currentPageFolioID)) {
					index++;
				}

			}

		}
		return index;

	}

	/**
	 * This function parsed timespent event from data and filled it in Pagetrack
	 * 
	 * @param jsonObject
	 *            jsonObject stored parent data{@link JSONObject}
	 * 
	 * @throws JSONException
	 * */

	private void getPagetrackingModel(JSONObject jsonObject)
			throws JSONException {
		// Any exception while reading TimeSpentOnPage is swallowed. The remaining entries are
		// skipped and the records built so far stay in pagetrackObj.
		try {
			if (jsonObject.has("TimeSpentOnPage")) {
				JSONArray tempobj = jsonObject.getJSONArray("TimeSpentOnPage");
				for (int i = 0; i < tempobj.length(); i++) {

					// Null array slots are skipped. Each remaining entry must be an object whose
					// eventInfo holds a JSON object encoded as a string.
					if (tempobj.get(i) == null) {
						continue;
					}
					JSONObject newobjectJsonObject = (JSONObject) tempobj.get(i);
					String strEventInfo = newobjectJsonObject.get("eventInfo")
							.toString();
					JSONObject innerObject = new JSONObject(strEventInfo);

					// An entry without pageid is filed under the empty-string key, so all such
					// entries merge into one record.
					String PageId = "";
					if (newobjectJsonObject.has("pageid")) {
						PageId = newobjectJsonObject.getString("pageid");
					}

					// The first entry for a page builds the record with all its counts. Later
					// entries in the same object only update the access time and add to the time.
					if (!pagetrackObj.containsKey(PageId)) {
						PageTrackingRecord newPagetrackModel = new PageTrackingRecord();
						newPagetrackModel.setPageId(PageId);
						if (innerObject.has("accessTimeStamp")) {
							newPagetrackModel.setAccessTimeStamp(innerObject
									.getString("accessTimeStamp"));
						}

						if (innerObject.has("chapterID")) {
							newPagetrackModel.setChapterId(innerObject
									.getString("chapterID"));
						}
						if (innerObject.has("chapterName")) {
							// File extensions are stripped before escaping, so "ch01.xhtml"
							// becomes "ch01" and then passes through
							// Utils.escapeStringForChapterName.
							newPagetrackModel.setChapterName(Utils
									.escapeStringForChapterName(innerObject
											.getString("chapterName").replace(
													".xhtml", "").replace(
													".html", "")));
						}
						if (innerObject.has("timeSpent")) {
							newPagetrackModel.setTimeSpent(innerObject
									.getString("timeSpent"));

						}

						if (innerObject.has("pageMode")) {
							newPagetrackModel.setPageMode(innerObject.getInt("pageMode"));
						}

						if (innerObject.has("isReflowableBoook")) {
							newPagetrackModel.setReflowable(innerObject
									.getBoolean("isReflowableBoook"));
						}
						if (innerObject.has("refloDuration")) {
							newPagetrackModel.setRefloDuration(innerObject
									.getDouble("refloDuration"));
						}
						if (innerObject.has("isMedia")) {
							newPagetrackModel.setMedia(innerObject.getBoolean("isMedia"));
						}

						// The count maps must already be filled for this object, which is why the
						// caller parses the UGC events before calling this method. Pages with no
						// entry keep the record's defaults for these counts.
						if (impHighlightCreated.get(newPagetrackModel.getPageId()) != null) {
							newPagetrackModel
									.setImportantHighlightsCreated(impHighlightCreated.get(newPagetrackModel
											.getPageId()));
							newPagetrackModel
									.setImportantHighlightsCreatedTotal(impHighlightCreated.get(newPagetrackModel
											.getPageId()));
						}

						if (normalHighlightCreated.get(newPagetrackModel
								.getPageId()) != null) {
							newPagetrackModel
									.setNormalHighlightsCreated(normalHighlightCreated
											.get(newPagetrackModel
													.getPageId()));
							newPagetrackModel
									.setNormalHighlightsCreatedTotal(normalHighlightCreated
											.get(newPagetrackModel
													.getPageId()));
						}

						if (noteCreated.get(newPagetrackModel.getPageId()) != null) {
							newPagetrackModel.setNotesCreated(noteCreated
									.get(newPagetrackModel.getPageId()));
						}
						// Delete counts are computed for every new page, even when zero. Each
						// looks up events by folioId in the four deleted maps.
						newPagetrackModel.setNotesDeleted(getDeleteCount(noteDeleted,
								newPagetrackModel.getPageId()));

						newPagetrackModel.setSharedNotesDeleted(getDeleteCount(sharedNoteDeleted,
								newPagetrackModel.getPageId()));
						newPagetrackModel.setImportantHighlightsDeleted(
								getDeleteCount(impHighlightDeleted, newPagetrackModel.getPageId()));
						newPagetrackModel
								.setNormalHighlightsDeleted(getDeleteCount(normalHighlightDeleted,
										newPagetrackModel.getPageId()));
						if (noteShared.get(newPagetrackModel.getPageId()) != null) {
							newPagetrackModel.setNotesShared(noteShared
									.get(newPagetrackModel.getPageId()));
						}
						pagetrackObj.put(newPagetrackModel.getPageId(),
								newPagetrackModel);

					} else {
						// Merge example: a record holding "3.5" and a new entry with "2.0" becomes
						// "5.5". An entry without timeSpent leaves the time unchanged but still
						// moves the access timestamp.
						PageTrackingRecord pagedata = pagetrackObj
								.get(PageId);

						// Update time and access date
						if (innerObject.has("accessTimeStamp")) {
							pagedata.setAccessTimeStamp(innerObject
									.getString("accessTimeStamp"));

						}

						double temptime = Double.parseDouble(pagedata
								.getTimeSpent());
						Log.e("savePageTrackingData", "previoustime:"+String.valueOf(temptime));
						if (innerObject.has("timeSpent")) {
							temptime += Double.parseDouble(innerObject
									.getString("timeSpent"));
							Log.e("savePageTrackingData", "current:"+Double.parseDouble(innerObject
									.getString("timeSpent")));
							pagedata.setTimeSpent(temptime + "");
							Log.e("savePageTrackingData", "previoustime + current:"+String.valueOf(temptime));
						}

					}
				}

			}
		} catch (Exception e) {

		}

	}

	/**
	 * This function checks if event is deleted then it increases delete count.
	 * 
	 * @param sharedDeleteMap
	 *            sharedDeleteMap store events details{@link HashMap}
	 * 
	 * @return total shared delete count{@link Integer}
	 * 
	 * */

	private int getTotalDeleteCount(
			HashMap<String, Event> sharedDeleteMap,
			String currentPageFolioID) {
		// Counts matching folioIds in the same way as getDeleteCount, ignoring case. It returns 0
		// for an empty map.
		Set<Map.Entry<String, Event>> folioMapSet = sharedDeleteMap.entrySet();
		int index = 0;
		if (folioMapSet != null) {
			for (Map.Entry<String, Event> entry : sharedDeleteMap
					.entrySet()) {
				if (entry.getValue().getFolioId()
						.equalsIgnoreCase(currentPageFolioID)) {
					index++;
				}

			}

		}
		return index;
	}

	// Its store all events values

	public class Event {
		/**
		 * One UGC event. The folioId holds the event's pageid, the localId is the UGC id used as
		 * the map key, and the eventInfo is the raw string.
		 */
		private String folioId;
		private String localId;
		private String eventInfo;

		public String getEventInfo() {
			return eventInfo;
		}

		public String getFolioId() {
			return folioId;
		}

		public String getLocalId() {
			return localId;
		}

		public void setEventInfo(String eventInfo) {
			this.eventInfo = eventInfo;
		}

		public void setFolioId(String folioId) {
			this.folioId = folioId;
		}

		public void setLocalId(String localId) {
			this.localId = localId;
		}

	}

	/**
	 * This function moves a matching highlight of the other type into the
	 * normal or important highlight deleted map.
	 * 
	 * @param jsonObject
	 *            jsonObject stored parent data{@link JSONObject}
	 * @param eventname
	 *            eventName store name of event{@link String}
	 * @param localid
	 *            localid store localID of event{@link String}
	 * @param eventdate
	 *            eventdate store date of events{@link String}
	 * 
	 * */
	public void checkForHighlight(JSONObject jsonObject, String eventname,
			String localid, String eventdate) {
		// When an important highlight is created, a normal highlight with the same id created
		// later is moved into normalHighlightDeleted. The reverse case is also handled: for a
		// plain highlight create, a later important highlight moves to impHighlightDeleted. The
		// matched entry is removed from the array inside the passed object.
		Date currentEventDate = Utils.convertDateTime(eventdate);
		if (eventname.equalsIgnoreCase(EventName.IMP_HIGHLIGHT_CREATED
				.toString())) {
			if (jsonObject.has("NormalHighlightCreated")) {
				try {

					JSONArray welcome = jsonObject
							.getJSONArray("NormalHighlightCreated");
					for (int i = 0; i < welcome.length(); i++) {
						String highlightEventdate = welcome.getJSONObject(i)
								.getString("createdOn");
						Date highlightdate = Utils
								.convertDateTime(highlightEventdate);
						// The id match ignores case, and createdOn must be strictly after
						// eventdate; entries with an equal time stay. Any missing field throws a
						// JSONException, which ends the scan with the moves made so far.
						if (welcome.getJSONObject(i).get("id").toString()
								.equalsIgnoreCase(localid)
								&& highlightdate.compareTo(currentEventDate) > 0) {
							Event missingHighlight = new Event();
							missingHighlight.setFolioId(welcome
									.getJSONObject(i).get("pageid").toString());
							missingHighlight.setLocalId(welcome
									.getJSONObject(i).get("id").toString());
							missingHighlight.setEventInfo(welcome
									.getJSONObject(i).getString("eventInfo"));
							normalHighlightDeleted.put(welcome.getJSONObject(i)
									.getString("id"), missingHighlight);
							// After removal the next element shifts into index i, so the decrement
							// makes the loop revisit that index instead of skipping an entry.
							welcome.remove(i);
							i--;

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (eventname.equalsIgnoreCase(EventName.HIGHLIGHT_CREATED
				.toString())) {
			if (jsonObject.has("ImpHighlightCreated")) {
				try {
					JSONArray welcome = jsonObject
							.getJSONArray("ImpHighlightCreated");
					for (int i = 0; i < welcome.length(); i++) {
						String highlightEventdate = welcome.getJSONObject(i)
								.getString("createdOn");
						Date highlightdate = Utils
								.convertDateTime(highlightEventdate);
						if (welcome.getJSONObject(i).get("id").toString()
								.equalsIgnoreCase(localid)
								&& highlightdate.compareTo(currentEventDate) > 0) {
							Event missingHighlight = new Event();
							missingHighlight.setFolioId(welcome
									.getJSONObject(i).get("pageid").toString());
							missingHighlight.setLocalId(welcome
									.getJSONObject(i).get("id").toString());
							missingHighlight.setEventInfo(welcome
									.getJSONObject(i).getString("eventInfo"));
							impHighlightDeleted.put(welcome.getJSONObject(i)
									.getString("id"), missingHighlight);
							welcome.remove(i);
							i--;

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This function initializing data that are required to execute this class.
	 * 
	 * @param isHighlightShare
	 *            whether highlight sharing is enabled{@link boolean}
	 * @param jsonData
	 *            data store user tracking data{@link String}
	 * @param UGC_jsonData
	 *            data store user ugc data{@link JSONArray}
	 * @param classId
	 *            classId store id of class{@link String}
	 * @param folioId
	 *            folioId store folio id{@link String}
	 * @param context
	 *            context uses for SDK{@link Context}
	 * @param type
	 *            type store type of book{@link String}
	 * */

	public String getKitabooAnalytics(boolean isHighlightShare,
			String jsonData, JSONArray UGC_jsonData, String classId,
			String folioId, Context context, String type) {
		// The arguments are stored in fields before parsing because the helper methods read them:
		// the UGC rows for id checks, the context for settings and preferences, and the class and
		// folio ids for the payload.
		highlightSharingEnable = isHighlightShare;
		ugcData = UGC_jsonData;
		mClassid = classId;
		mCurrFolioId = folioId;
		mContext = context;
		bookType = type;
		return getKitabooAnalytics(jsonData);
	}

	/**
	 * This function get all data from main data, iterate and perform action and
	 * put it to its correct object.
	 * 
	 * @param jsonData
	 *            data store user tracking data{@link String}
	 * @return data store parsed tracking data{@link String}
	 * */

	public String getKitabooAnalytics(String jsonData) {
		// The input is a JSON array of objects, each keyed by event names such as NoteCreated or
		// TimeSpentOnPage. Each key holds an array of events with id, pageid and eventInfo.
		Log.e("savePageTrackingData", "********* getKitabooAnalytics called ********");
		JSONObject objTrack = null;
		ArrayList<BookOpen> openBooks = new ArrayList<BookOpen>();
		// Tracking objects that kept at least one page are collected here across all event
		// objects.
		JSONArray allArr = new JSONArray();
		try {
			// Null or empty input skips parsing entirely, leaves objTrack null, and returns "".
			if (jsonData != null && !jsonData.isEmpty()) {
				// Convert JSON string to JSON Object
				JSONArray jArray = new JSONArray(jsonData);

				String strEventInfo;
				for (int k = 0; k < jArray.length(); k++) {
					JSONObject jsonObject = jArray.getJSONObject(k);

					// Deletes are read before creates so that a create in the same object can find
					// and cancel its delete. A delete is recorded only when the UGC rows contain
					// the id and pass the highlight check.
					if (jsonObject.has("NormalHighlightDeleted")) {
						String welcome1 = jsonObject.get(
								"NormalHighlightDeleted").toString();
						JSONArray welcome = jsonObject
								.getJSONArray("NormalHighlightDeleted");
						for (int i = 0; i < welcome.length(); i++) {
							String pageID = welcome.getJSONObject(i).getString(
									"pageid");
							Event missingHighlight = new Event();
							missingHighlight.setFolioId(pageID);

							String id = welcome.getJSONObject(i).getString("id");
							missingHighlight.setLocalId(id);
							missingHighlight.setEventInfo(welcome
									.getJSONObject(i).getString("eventInfo"));
							if (checkIfUGCDataAvailableForHighlightId(id)) {
								normalHighlightDeleted
										.put(missingHighlight.getLocalId(),
												missingHighlight);
							}
						}
					}

					// This key is lowercase, unlike the others. Its value is reparsed from its
					// string form into a fresh JSONArray.
					if (jsonObject.has("impHighlightDeleted")) {
						String dataArr = jsonObject.get("impHighlightDeleted")
								.toString();
						JSONArray iph = new JSONArray(dataArr);

						for (int i = 0; i < iph.length(); i++) {
							String pageID = iph.getJSONObject(i).getString(
									"pageid");
							Event missingHighlight = new Event();
							missingHighlight.setFolioId(pageID);
							String id = iph.getJSONObject(i).getString("id");
							missingHighlight.setLocalId(id);
							missingHighlight.setEventInfo(iph.getJSONObject(i)
									.getString("eventInfo"));
							if (checkIfUGCDataAvailableForHighlightId(id)) {
								impHighlightDeleted
										.put(missingHighlight.getLocalId(),
												missingHighlight);
							}
						}
					}

					// Note and shared-note deletes are kept only when the id appears in the UGC
					// rows, compared without regard to case.
					if (jsonObject.has("NoteDeleted")) {
						JSONArray welcome = jsonObject
								.getJSONArray("NoteDeleted");
						for (int i = 0; i < welcome.length(); i++) {
							String pageID = welcome.getJSONObject(i).getString(
									"pageid");
							Event missingHighlight = new Event();
							missingHighlight.setFolioId(pageID);
							String id = welcome.getJSONObject(i).getString("id");
							missingHighlight.setLocalId(id);
							missingHighlight.setEventInfo(welcome
									.getJSONObject(i).getString("eventInfo"));
							if (checkIFUGCDataAvailableForId(id)) {
								noteDeleted.put(missingHighlight.getLocalId(),
										missingHighlight);
							}
						}
					}

					if (jsonObject.has("SharedDeleted")) {
						JSONArray welcome = jsonObject
								.getJSONArray("SharedDeleted");
						for (int i = 0; i < welcome.length(); i++) {
							String pageID = welcome.getJSONObject(i).getString(
									"pageid");
							Event missingHighlight = new Event();
							missingHighlight.setFolioId(pageID);
							String id = welcome.getJSONObject(i).getString("id");
							missingHighlight.setLocalId(id);
							missingHighlight.setEventInfo(welcome
									.getJSONObject(i).getString("eventInfo"));
							if (checkIFUGCDataAvailableForId(id)) {
								sharedNoteDeleted.put(
										missingHighlight.getLocalId(),
										missingHighlight);
							}
						}
					}

					// Example: page p already has 1 note and a new id x with no deletes gives 2.
					// If x is in both note-delete maps, both entries are removed and p stays at 1.
					// The id is added to noteLocalids either way.
					if (jsonObject.has("NoteCreated")) {
						JSONArray welcome = jsonObject
								.getJSONArray("NoteCreated");
						for (int i = 0; i < welcome.length(); i++) {
							String pageID = welcome.getJSONObject(i).getString(
									"pageid");
							String id = welcome.getJSONObject(i).getString("id");
							noteLocalids.add(id);
							int index = 0;
							if (noteCreated.containsKey(pageID)) {
								index = noteCreated.get(pageID);
							}

							if (noteDeleted.get(id) != null
									&& sharedNoteDeleted.get(id) != null) {
								noteDeleted.remove(id);
								sharedNoteDeleted.remove(id);
							} else {
								index++;
							}
							// The count is stored only when the id appears in the UGC rows.
							// Otherwise the page's entry is left as it was.
							if (checkIFUGCDataAvailableForId(id)) {
								noteCreated.put(pageID, index);
							}
						}
					}

					if (jsonObject.has("NoteShared")) {
						JSONArray welcome = jsonObject.getJSONArray("NoteShared");
						for (int i = 0; i < welcome.length(); i++) {
							String pageID = welcome.getJSONObject(i).getString(
									"pageid");
							String id = welcome.getJSONObject(i).getString("id");
							noteLocalids.add(id);
							int index = 0;

							if (noteShared.containsKey(pageID)) {
								index = noteShared.get(pageID);
							}

							// For a shared note present in both delete maps, only the noteDeleted
							// entry is removed. The shared-delete entry remains and is still
							// counted for the page.
							if (noteDeleted.get(id) != null
									&& sharedNoteDeleted.get(id) != null) {
								noteDeleted.remove(id);
							} else {
								index = index + 1;
							}

							if (checkIFUGCDataAvailableForId(id)) {
								noteShared.put(pageID, index);
							}
						}
					}

					// Highlight ids that also belong to notes are removed from this array and not
					// counted, so a note's highlight is not counted twice.
					if (jsonObject.has("NormalHighlightCreated")) {
						JSONArray welcome = jsonObject
								.getJSONArray("NormalHighlightCreated");
						for (int i = 0; i < welcome.length(); i++) {
							String pageID = welcome.getJSONObject(i).getString(
									"pageid");
							String id = welcome.getJSONObject(i).getString("id");
							// Note event has priority so if passed locolid is
							// belong to note then remove highlight from count
							// and update pagetrack
							if (noteLocalids.size() > 0
									&& noteLocalids.contains(id)) {
								// The decrement makes the loop read the element that shifted into
								// this index after the removal.
								welcome.remove(i);
								i--;
							} else {
								int index = 0;
								if (normalHighlightCreated.containsKey(pageID)) {
									index = normalHighlightCreated.get(pageID);
								}

								// A matching delete is consumed instead of counting the create.
								// For example, create and delete of id h on page p leaves both the
								// created count and the delete count at their earlier values.
								if (normalHighlightDeleted.get(id) == null) {
									index++;
								} else {
									normalHighlightDeleted.remove(id);
								}
								if (checkIfUGCDataAvailableForHighlightId(id)) {
									normalHighlightCreated.put(pageID, index);
								}

							}
						}
					}

					if (jsonObject.has("ImpHighlightCreated")) {
						JSONArray welcome = jsonObject
								.getJSONArray("ImpHighlightCreated");
						for (int i = 0; i < welcome.length(); i++) {
							String pageID = welcome.getJSONObject(i).getString(
									"pageid");
							String id = welcome.getJSONObject(i).getString("id");
							// Note event has priority so if passed locolid is
							// belong to note then remove highlight from count
							// and update pagetrack
							if (noteLocalids.size() > 0
									&& noteLocalids.contains(id)) {
								welcome.remove(i);
								i--;
							} else {
								int index = 0;
								if (impHighlightCreated.containsKey(pageID)) {
									index = impHighlightCreated.get(pageID);
								}

								if (impHighlightDeleted.get(id) == null) {
									index++;
								} else {

									impHighlightDeleted.remove(id);
								}
								if (checkIfUGCDataAvailableForHighlightId(id)) {
									impHighlightCreated.put(pageID, index);
								}

							}
						}
					}
					// Each click becomes {id, title, type, category}, with missing fields sent as
					// empty strings. It is appended to the array for its pageid, or for "" when
					// pageid is absent.
					if (jsonObject.has("ResourceClicked")) {
						JSONArray welcome = jsonObject
								.getJSONArray("ResourceClicked");
						if (welcome.length() > 0) {

							for (int i = 0; i < welcome.length(); i++) {
								String id = null;
								String pageID = null;
								if (welcome.getJSONObject(i).has("id")) {
									id = welcome.getJSONObject(i).get("id")
											.toString();
								} else {
									id = "";
								}

								if (welcome.getJSONObject(i).has("pageid")) {
									pageID = welcome.getJSONObject(i)
											.get("pageid").toString();
								} else {
									pageID = "";
								}

								// The eventInfo is a JSON string parsed into an object. A missing
								// eventInfo throws a JSONException, which ends all parsing and
								// returns "".
								JSONObject innerObject = new JSONObject(welcome
										.getJSONObject(i).get("eventInfo")
										.toString());

								String title = null;
								String type = null;
								String category = null;

								if (innerObject.has("title")) {
									title = innerObject.get("title").toString();
								} else {
									title = "";
								}

								if (innerObject.has("type")) {
									type = innerObject.get("type").toString();
								} else {
									type = "";
								}

								if (innerObject.has("category")) {
									category = innerObject.get("category")
											.toString();
								} else {
									category = "";
								}

								JSONObject jsonobj = new JSONObject();
								jsonobj.put("id", id);
								jsonobj.put("title", title);
								jsonobj.put("type", type);
								jsonobj.put("category", category);
								// The first click on a page creates its array, and later clicks
								// append to the same array in the order they appear.
								if (!resourcedata.keySet().contains(pageID)) {
									JSONArray reourcearr = new JSONArray();
									reourcearr.put(jsonobj);
									resourcedata.put(pageID, reourcearr);
								} else {
									JSONArray reourcearr = resourcedata
											.get(pageID);
									reourcearr.put(jsonobj);
									resourcedata.put(pageID, reourcearr);
								}

							}

						}

					}
					// function call for page tracking.
					getPagetrackingModel(jsonObject);

					// Page records are built just before this point, after all UGC maps for the
					// object are filled. A BookOpen is then built for this object alone.
					BookOpen busmodel = new BookOpen();
					// With several Bookopen entries, each overwrites the previous fields, so the
					// last entry's values are used. The id and class id are only overwritten when
					// present.
					if (jsonObject.has("Bookopen")) {
						JSONArray welcome = jsonObject.getJSONArray("Bookopen");
						for (int i = 0; i < welcome.length(); i++) {
							if (welcome.getJSONObject(i).has("id")) {
								busmodel.setBookID(welcome.getJSONObject(i)
										.get("id").toString());
							}
							strEventInfo = welcome.getJSONObject(i)
									.get("eventInfo").toString();
							JSONObject innerObject = new JSONObject(
									strEventInfo);

							// bookOpenTimestamp, SuspendData and sessionId are required. A missing
							// one throws a JSONException that aborts the whole parse and returns
							// "".
							busmodel.setAccessTimeStamp(innerObject
									.getString("bookOpenTimestamp"));
							busmodel.setBookOpenTimeStamp(innerObject
									.getString("bookOpenTimestamp"));
							busmodel.setSuspenData(innerObject
									.getString("SuspendData"));
							busmodel.setSessionId(innerObject
									.getString("sessionId"));

							if (innerObject != null
									&& innerObject.has("classid")) {
								busmodel.setClassID(innerObject
										.getString("classid"));
							}

						}
					}

					// Add the current book open data
					openBooks.clear();
					openBooks.add(busmodel);
					// The records are copied in first-seen page order before being handed to the
					// payload builder.
					ArrayList<PageTrackingRecord> myList = new ArrayList<PageTrackingRecord>(
							pagetrackObj.values());

					// openBooks holds only the current BookOpen, so createTrackingPostJSON makes
					// one pass and the page sums are added once.
					JSONObject bookTracking = createTrackingPostJSON(myList, openBooks);
					// if there is no reading time then don't consider it as
					// valid tracking data.
					if (bookTracking != null) {
						// The pageTracking array is reparsed from its string form. An object whose
						// pages were all rejected is left out of the result.
						JSONArray pageTrackArr = new JSONArray(
								bookTracking.get(PAGETRACKINGTAG).toString());
						if (pageTrackArr.length() > 0) {
							allArr.put(bookTracking);
						}
					}

					// Reset All type of ugc and page for next trancking data.
					pagetrackObj.clear();
					// The per-object maps are reset so the next event object starts its counts
					// from zero. noteLocalids and the running time totals are not part of this
					// reset.
					normalHighlightDeleted.clear();
					impHighlightDeleted.clear();
					noteDeleted.clear();
					sharedNoteDeleted.clear();
					normalHighlightCreated.clear();
					noteCreated.clear();

					noteShared.clear();
					impHighlightCreated.clear();
					resourcedata.clear();
				}

				// The result object is only built after every event object parsed without a
				// JSONException.
				objTrack = new JSONObject();
				try {
					objTrack.put(TRACKINGTAG, allArr);
					// An empty result, either [] or [null], is returned as "" rather than as a
					// payload with an empty trackings array.
					if (objTrack != null
							&& (allArr.toString().equals("[null]") || allArr
									.toString().equals("[]"))) {
						Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow trackingArr null or empty return empty");
						return "";
					}
				} catch (JSONException e) {
					Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow JSONException");
					e.printStackTrace();
				}

			}
		}catch (JSONException e1) {
			// A JSONException anywhere in the loop leaves objTrack null. The tracking collected so
			// far is dropped and "" is returned below.
			Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow JSONException");
			e1.printStackTrace();
		}


		// On success the string has the form {"trackings":[{bookID, classID, ...,
		// pageTracking:[...]}, ...]}.
		if (objTrack == null) {
			Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow objTrack == null return empty");
			return "";
		} else {
			return objTrack.toString();
		}
	}
}
