/*
 * Adds reader-specific request methods on top of the inherited service handler. Most methods wrap
 * an inherited request and fill in the signed-in user's token, which userToken and the inline
 * UserController lookups read fresh on every call. sendServicesOnScheduler carries the real logic:
 * it sends tracking data, fetches shared notes since the last sync, stores each unseen note
 * through DatabaseManager, and hands the new ones to the ServiceCompletedListener kept in the one
 * mutable field.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.datamodel.UGCFetchResponseObject;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

import app.service.AcceptCollaborationRequest;
import manager.RequestManager;

/**
 * The reader's name for the app's service handler: the same requests as
 * {@link com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler}, which it extends, plus the
 * listener the reader registers for requests that complete in the background.
 */
public class ServiceHandler extends com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler {

    /**
     * Read only when a fetch completes, so a listener set or replaced after the request started is
     * the one told; when it is null, fetched notes are still stored but nobody is notified.
     */
    private ServiceCompletedListener serviceCompletedListener;

    public ServiceHandler(Context context, String clientId) {
        super(context, clientId);
    }

    public ServiceHandler(Context context, String clientId, String baseUrl) {
        super(context, clientId, baseUrl);
    }

    /** Registers who is told when a background request (e.g. the notes fetch) completes. */
    public void setServiceCompletedListener(ServiceCompletedListener listener) {
        this.serviceCompletedListener = listener;
    }

    public ServiceCompletedListener getServiceCompletedListener() {
        return serviceCompletedListener;
    }

    /** The signed-in user's token. */
    private String userToken() {
        // Looked up on each call rather than cached, so every request uses the token of whoever is
        // signed in at that moment.
        return com.rentalio.kitaboocloud.controller.UserController.getInstance(getContext()).getUserVO().getToken();
    }

    /**
     * Submits the student's data of the book (annotations) for review. The reader tells the user
     * by itself, so the reply is only logged.
     */
    public void sendSubmitDataRequest(long bookId, long userId, String bookVersion) {
        // The inherited call takes the token first; the reply only feeds the log, with bookId
        // captured for the message.
        submitStudentData(userToken(), bookId, new IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                android.util.Log.i("ServiceHandler", "annotations of book " + bookId + " submitted");
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                // A null exception is logged as null rather than throwing inside the error
                // callback.
                android.util.Log.w("ServiceHandler", "annotations of book " + bookId + " not submitted: "
                        + (exception == null ? null : exception.getMessage()));
            }
        });
    }

    /** Accepts (1) or declines (0) a note shared with the user (acceptCollabData with its ugc id). */
    public void SendAcceptCollaborationDataRequest(HighlightVO highlightVO, int status, String userToken,
                                                   IServiceResponseListener listener) {
        Context context = getContext();
        // The request carries the note's ugc id, the chosen status, this device's id and the token
        // the caller passes in, not userToken().
        AcceptCollaborationRequest request = new AcceptCollaborationRequest(context,
                highlightVO.getUGCID(), status, com.rentalio.epubreader.Utility.Utils.getDeviceId(context), userToken);
        // The request is queued on the RequestManager singleton together with this handler and the
        // caller's listener.
        RequestManager.getInstance(context).addRequest(request, this, listener);
    }

    /** Saves with which classes the user shares highlights in the book. */
    @SuppressWarnings("unchecked")
    public void sendHighlightSettingRequest(ArrayList<?> classList, long bookId,
                                            IServiceResponseListener listener) {
        // The cast is unchecked because of erasure: nothing here checks the elements, so a list of
        // other types fails only later, where an element is read as IClass.
        submitHighlightSettingRequest(userToken(), bookId,
                (ArrayList<com.rentalio.customui.interfaces.IClass>) classList, listener);
    }

    /** Saves a teacher's pen marks and links on the book's pages. */
    public void sendRequestsubmitTeacherAnnotation(Object bookData, long userId, long bookId,
                                                   ArrayList<PentoolVO> pentoolList, ArrayList<LinkVO> linkList,
                                                   String bookVersion, IServiceResponseListener listener) {
        // The marks as JSON: {"pentools":[{localID, ugcID, folioID, mode, dateTime, pentool, toolData,
        // points:[[x,y]...]}], "links":[{linkID, folioID, pageID, mode, properties}]}.
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            org.json.JSONArray pens = new org.json.JSONArray();
            // A null list is sent as an empty array, so both keys are always present.
            for (PentoolVO pen : pentoolList == null ? new ArrayList<PentoolVO>() : pentoolList) {
                org.json.JSONArray points = new org.json.JSONArray();
                for (android.graphics.Point p : pen.getPointarray()) {
                    // Each point becomes a two-element array, so points (10, 20) and (15, 25) give
                    // [[10,20],[15,25]].
                    points.put(new org.json.JSONArray().put(p.x).put(p.y));
                }
                pens.put(new org.json.JSONObject().put("localID", pen.getLocalID()).put("ugcID", pen.getUGCID())
                        .put("folioID", pen.getFolioID()).put("mode", pen.getMode()).put("dateTime", pen.getDateTime())
                        .put("pentool", pen.getmPentool()).put("toolData", pen.getmToolData()).put("points", points));
            }
            org.json.JSONArray links = new org.json.JSONArray();
            for (LinkVO link : linkList == null ? new ArrayList<LinkVO>() : linkList) {
                links.put(new org.json.JSONObject().put("linkID", link.getLinkID()).put("folioID", link.getFolioID())
                        .put("pageID", link.getPageID()).put("mode", link.getMode()).put("properties", link.getProperties()));
            }
            // bookVersion sits at the top level, beside the two arrays.
            data.put("pentools", pens).put("links", links).put("bookVersion", bookVersion);
        } catch (org.json.JSONException e) {
            // JSONException is a checked exception; it is rethrown unchecked so callers need no
            // handler.
            throw new IllegalStateException(e);
        }
        // Only a KitabooFixedBook is passed through; any other bookData, null included, reaches
        // the request as null.
        submitTeacherAnnotation(getContext(), bookData instanceof com.rentalio.commons.datamodel.KitabooFixedBook
                        ? (com.rentalio.commons.datamodel.KitabooFixedBook) bookData : null,
                data.toString(), userId, bookId, null, listener);
    }

    /** Fetches the classes (students) of the book for this user, with the signed-in user's token. */
    public void sendFetchBookClassRequest(long userId, long bookId, IServiceResponseListener listener) {
        // The same token lookup as userToken, done inline.
        getClassesOfBook(userId, bookId,
                com.rentalio.kitaboocloud.controller.UserController.getInstance(getContext()).getUserVO().getToken(),
                listener);
    }

    /**
     * Fetches the signed URL of a streamed media file (e.g. a Kaltura entry or a survey) with these query pairs.
     * The request builds its address from the service constants, so no content server URL is passed.
     */
    public void getSecureUrl(IServiceResponseListener listener, ArrayList<NameValuePair> params) {
        secureUrl(listener, params, null);
    }

    /** Fetches the playable file URL of a Vimeo video (params: the Vimeo id, then the duration). */
    public void getVimeoUrl(IServiceResponseListener listener, ArrayList<NameValuePair> params) {
        // Passes null as the third argument, the same as getSecureUrl.
        vimeoUrl(listener, params, null);
    }

    /** Fetches the signed URL of an external link. */
    public void sendSecureUrlForExternallink(LinkVO link, IServiceResponseListener listener) {
        getSecureUrlForExternallink(link,
                com.rentalio.kitaboocloud.controller.UserController.getInstance(getContext()).getUserVO().getToken(),
                listener);
    }

    /** Fetches the annotations of one student (userId) in the book. */
    public void getStudentAnnotation(long bookId, String accountType, long userId, String bookVersion,
                                     IServiceResponseListener listener) {
        // Delegates to the inherited overload, which takes the version first and then the
        // signed-in token.
        getStudentAnnotation(bookVersion, userId, bookId, userToken(), listener);
    }

    /**
     * The scheduled sync while the book is open: the reader's analytics/tracking data goes to saveTrackingData,
     * then the notes shared with the user in the book since the last sync are fetched (fetchCollabData); each
     * one new here is stored unanswered (and as sent, so it never goes up as the user's own) and the
     * registered listener is told.
     */
    public void sendServicesOnScheduler(long bookId, long userId, String accountType, String bookVersion,
                                        String analyticsData, IServiceResponseListener listener) {
        // The caller's listener goes only to the tracking request; the notes fetch below uses its
        // own listener, so the caller never hears its result.
        sendTrackingData(bookId, analyticsData, listener);
        DatabaseManager db = DatabaseManager.getInstance(getContext());
        // The last sync time is kept separately for each user and book.
        String since = db.getLastSyncedDateTime(userId, bookId);
        // A value of one character or less counts as never synced and is replaced by a fixed
        // earliest timestamp, so every shared note in the book is fetched.
        fecthCollaborationData(bookVersion, bookId, since.length() <= 1 ? "1970-01-01 00:00:01" : since, userToken(),
                new IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                // The reply is read as a BaseServiceResponse; with no collabData array the loop
                // runs zero times and the listener gets an empty list.
                org.json.JSONArray items = ((com.rentalio.service.response.BaseServiceResponse) response).getJson().optJSONArray("collabData");
                ArrayList<UGCFetchResponseObject> received = new ArrayList<>();
                for (int i = 0; items != null && i < items.length(); i++) {
                    org.json.JSONObject item = items.optJSONObject(i);
                    // Notes already stored are skipped by ugc id, so a sync that overlaps the
                    // previous one adds no duplicates.
                    if (db.getHighlightByUGCID(item.optLong("ugcID")) != null) {
                        continue;
                    }
                    HighlightVO note = db.highlightFromJson(item.toString());
                    // The sender's id and name from the item become the note's creator.
                    UserVO sender = new UserVO();
                    sender.setUserID(item.optLong("senderID"));
                    sender.setDisplayName(item.optString("senderName"));
                    note.setCreatedByUserVO(sender);
                    note.setUGCID(item.optLong("ugcID"));
                    // The local id starts at -1; the id returned by insertHighlight, narrowed to
                    // int, is what markUgcSynced marks.
                    note.setLocalID(-1);
                    note.setNoteShared(true);
                    // the sender's own answer is not the user's: the note is stored unanswered
                    note.setActionTakenStatus(null);
                    db.markUgcSynced(java.util.Collections.singletonList((int) db.insertHighlight(note, bookId, userId)));
                    // The record given to the listener keeps the raw item JSON as its data and
                    // takes its page id from the stored note.
                    UGCFetchResponseObject fetched = new UGCFetchResponseObject();
                    fetched.setUgcID(String.valueOf(note.getUGCID()));
                    fetched.setPageID(note.getFolioID());
                    fetched.setUGCData(item.toString());
                    fetched.setUgcType(item.optString("ugcType"));
                    received.add(fetched);
                }
                // Called once per sync with every new note, or with an empty list when none were
                // new.
                if (serviceCompletedListener != null) {
                    serviceCompletedListener.fetchUGCRequestCompleted(received);
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                // Fetch errors are only logged, and the registered listener is not told.
                android.util.Log.w("ServiceHandler", "notes shared in book " + bookId + " not fetched: "
                        + (exception == null ? null : exception.getMessage()));
            }
        });
    }

    /** Sends the book's analytics (with its UGC counts) in the background to saveTrackingData. */
    public void sendBackgroundServiceforUGC(long bookId, long userId, String accountType, String bookVersion,
                                            String analyticsData, IServiceResponseListener listener) {
        // Sends the tracking data alone, without the notes fetch that sendServicesOnScheduler
        // adds.
        sendTrackingData(bookId, analyticsData, listener);
    }
}
