/*
 * Works as a single shared event store: TrackEvent appends to the current session under the
 * event-kind key, getTrack puts the earlier offline sessions before that session, and destroy
 * resets both. The methods that read or change state synchronize on the one instance, so events
 * tracked from several threads land in the same session. The Context given to getInstance is not
 * kept.
 */
package com.rentalio.Analytics;

import android.content.Context;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.Utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the analytics events of the current reading session in memory. {@link #getTrack()}
 * gives them as the JSON text {@link KitabooAnalytics#getKitabooAnalytics(String)} parses: an array
 * of session objects, each mapping an {@link EventName} key to the list of its events
 * ({@code id}, {@code pageid}, {@code eventInfo}, {@code createdOn}). Sessions kept from an earlier
 * offline run ({@link #setOfflinedata}) come first. {@link #destroy()} forgets everything once the
 * data is stored or sent.
 */
public class AnalyticsManager {

    private static AnalyticsManager mInstance;

    private JSONArray offlineData = new JSONArray();
    /**
     * Collects every event since construction or the last destroy, grouped by event-kind key.
     */
    private JSONObject session = new JSONObject();

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AnalyticsManager();
        }
        return mInstance;
    }

    /** Records one event of kind eventName (an {@link EventName} text) for item id on page pageId. */
    public synchronized void TrackEvent(String eventName, String id, String pageId, String eventInfo) {
        try {
            JSONObject event = new JSONObject();
            event.put("id", id);
            event.put("pageid", pageId);
            event.put("eventInfo", eventInfo == null ? "" : eventInfo);
            event.put("createdOn", createdOn(eventInfo));
            // The first event of a kind creates its array; later events of that kind append, so
            // they stay in call order.
            JSONArray events = session.optJSONArray(eventName);
            if (events == null) {
                events = new JSONArray();
                session.put(eventName, events);
            }
            events.put(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Records a share event of the highlight vo on page pageId. */
    public void TrackEventForShare(String eventName, HighlightVO vo, String pageId, String eventInfo) {
        // The highlight's local id becomes the event id as text, so 42 becomes "42"; this method
        // relies on TrackEvent for synchronization.
        TrackEvent(eventName, "" + vo.getLocalID(), pageId, eventInfo);
    }

    /** The tracked sessions as JSON array text, or "" when nothing has been tracked. */
    public synchronized String getTrack() {
        JSONArray all = new JSONArray();
        for (int i = 0; i < offlineData.length(); i++) {
            all.put(offlineData.opt(i));
        }
        // An empty current session is left out, so right after destroy the result is "" rather
        // than "[]".
        if (session.length() > 0) {
            all.put(session);
        }
        return all.length() == 0 ? "" : all.toString();
    }

    /** Keeps analytics stored earlier (JSON array text) so they go out with the next track. */
    public synchronized void setOfflinedata(String data) {
        // Resetting first means that null, empty or unparseable input leaves no earlier offline
        // data behind.
        offlineData = new JSONArray();
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
            offlineData = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Forgets all tracked events, after they were stored or sent. */
    public synchronized void destroy() {
        offlineData = new JSONArray();
        session = new JSONObject();
    }

    private static String createdOn(String eventInfo) {
        // A createdOn inside a JSON-object eventInfo is kept as the event time; when eventInfo is
        // null, empty, not an object, or lacks that key, Utils.getDateTime is used instead.
        if (eventInfo != null && !eventInfo.isEmpty()) {
            try {
                JSONObject info = new JSONObject(eventInfo);
                if (info.has("createdOn")) {
                    return info.getString("createdOn");
                }
            } catch (JSONException ignored) {
                // eventInfo is not a JSON object: the event is stamped now
            }
        }
        return Utils.getDateTime();
    }
}
