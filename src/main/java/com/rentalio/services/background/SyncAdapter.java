/*
 * performSync first checks for a signed-in user with a token. It merges the user's recently viewed
 * and downloaded books, builds each book's payload with trackingPayload and hands it to
 * ServiceHandler. The listener on each send deletes the stored tracking on a success reply. The
 * only shared state is the static finish listener, read and written under the class lock through
 * setFinishListener and listener(). Because the sends are only queued, the finish listener marks
 * the end of queuing, not the end of delivery.
 */
package com.rentalio.services.background;

import android.content.Context;
import android.util.Log;

import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.abstracts.SyncAdapterFinishListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One background sync run, as the bookshelf sends tracking: for each recently viewed or downloaded book of the
 * signed-in user that has stored reading analytics, the analytics and the book's pending notes and highlights
 * (UGC) are turned into the tracking payload ({@link KitabooAnalytics}) and sent through the service handler
 * (saveTrackingData). Once the server confirms, the book's stored tracking is removed; a failed send keeps it
 * for the next run. Then the finish listener is told.
 */
public final class SyncAdapter {

    private static final String TAG = "SyncAdapter";
    /**
     * Accessed only under the class lock, so a listener set from another thread is seen by the
     * next run.
     */
    private static SyncAdapterFinishListener finishListener;

    private SyncAdapter() {
    }

    /** The listener told after the next runs (null to stop). */
    public static synchronized void setFinishListener(SyncAdapterFinishListener listener) {
        finishListener = listener;
    }

    /**
     * Reads the field under the lock. performSync then calls the copy outside the lock, so
     * swapping the listener mid-run does not block on the callback.
     */
    private static synchronized SyncAdapterFinishListener listener() {
        return finishListener;
    }

    /** Runs one sync: queues the sends (the replies come on the main thread), then tells the finish listener. */
    public static void performSync(final Context context) {
        final UserVO user = UserController.getInstance(context).getUserVO();
        // Without a user or token nothing is sent, but the finish listener is still told.
        if (user != null && user.getToken() != null && !user.getToken().isEmpty()) {
            IDBManager db = DBController.getInstance(context).getManager();
            // Books are keyed by book id in insertion order, so recently viewed books come first
            // and a book in both lists is sent once. For example, viewed [5, 3] and downloaded [3,
            // 9] give 5, 3, 9.
            LinkedHashMap<Long, IBook> books = new LinkedHashMap<>();
            for (IBook book : db.getAllRecentlyViewedBooksByUserID(user.getUserID())) {
                books.put(book.getBookID(), book);
            }
            for (IBook book : db.getAllDownloadedBooksByUserID(user.getUserID())) {
                if (!books.containsKey(book.getBookID())) {
                    books.put(book.getBookID(), book);
                }
            }
            // One handler serves every book of this run and is built with the client id resource.
            ServiceHandler handler = new ServiceHandler(context, context.getResources().getString(R.string.clientid));
            for (final IBook book : books.values()) {
                String payload = trackingPayload(context, user.getUserID(), book);
                // Books with no stored analytics, or whose payload has no trackings, are skipped.
                if (payload == null) {
                    continue;
                }
                handler.sendServicesOnScheduler(book.getBookID(), user.getUserID(), user.getRoleName(),
                        book.getUpdatedBookVersion(), payload, new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {
                                // A null response is treated like a failure and keeps the stored
                                // data.
                                if (response != null && response.isSuccess()) {
                                    DBController.getInstance(context).getManager()
                                            .deletePageTrackingData(context, user.getUserID(), book.getBookID());
                                }
                            }

                            @Override
                            public void requestErrorOccured(ServiceException exception) {
                                Log.e(TAG, "tracking of book " + book.getBookID() + " not sent; kept for the next run");
                            }
                        });
            }
        }
        // The listener is read once through the synchronized getter.
        SyncAdapterFinishListener l = listener();
        if (l != null) {
            l.onSyncFinished();
        }
    }

    /** The book's tracking payload with its pending UGC, or null when nothing is stored or it holds no trackings. */
    static String trackingPayload(Context context, long userID, IBook book) {
        // Analytics and UGC come from the reader's DatabaseManager, while the last visited
        // location comes from the IDBManager.
        DatabaseManager reader = DatabaseManager.getInstance(context);
        String analytics = reader.getAnalytics(userID, book.getBookID());
        // "{}" is treated like nothing stored, so an empty JSON object produces no send.
        if (analytics == null || analytics.isEmpty() || analytics.equals("{}")) {
            return null;
        }
        JSONArray ugc = reader.getUGCData(userID, book.getBookID());
        ArrayList<?> classes = book.getClassList();
        // Only the book's first class is sent, and a book without classes sends an empty class id.
        String classId = classes != null && !classes.isEmpty() ? String.valueOf(((IClass) classes.get(0)).getID()) : "";
        String lastVisited = DBController.getInstance(context).getManager().getLastVisitedCfi(userID, book.getBookID());
        String payload = new KitabooAnalytics().getKitabooAnalytics(
                context.getResources().getBoolean(R.bool.highlight_share_enable), analytics, ugc, classId, lastVisited,
                context, "");
        try {
            // A null payload, a missing trackings array or an empty one all yield null. For
            // example, {"trackings":[]} is skipped, so UGC on its own is never sent.
            JSONArray trackings = payload == null ? null : new JSONObject(payload).optJSONArray("trackings");
            return trackings != null && trackings.length() > 0 ? payload : null;
        } catch (JSONException e) {
            Log.e(TAG, "unreadable tracking of book " + book.getBookID(), e);
            return null;
        }
    }
}
