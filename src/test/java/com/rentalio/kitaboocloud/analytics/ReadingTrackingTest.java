/*
 * Drives the reader's analytics path end to end under Robolectric. setUp signs a user in against
 * the local backend and then calls destroy on the AnalyticsManager singleton. readPage records a
 * book-open event and a time-on-page event through that singleton, and KitabooAnalytics turns the
 * queued track into a {"trackings":[...]} string. ServiceHandler then posts that string, and the
 * test reads it back from the StandInState the server keeps. Login and upload both answer
 * asynchronously, so each wait loop idles the main looper and sleeps until a result shows up or
 * about five seconds pass.
 */
package com.rentalio.kitaboocloud.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandInState;
import testsupport.Backend;

/** The reader's tracking events turned into the {"trackings":[...]} upload, and that upload reaching the server. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTrackingTest {

    /**
     * Data the backend serves; the upload test reads the trackings the server stored back from it.
     */
    private StandInState state;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        state = new StandInState();
        state.addUser("reader", "Secret#123");
        // Book 42 is the id readPage tracks; its content is empty because only its metadata and
        // ten pages are used.
        state.addBook(42, "Stars", "EPUB", new byte[0]).pageCount(10);
        Backend.start(state);
        // One-slot holder so the anonymous listener can hand either the LoginResponse or the
        // ServiceException to the waiting loop below.
        final Object[] reply = new Object[1];
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader", "Secret#123", new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                reply[0] = response;
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                reply[0] = exception;
            }
        });
        // Up to 500 rounds of 10 ms; idling the main looper each round lets a callback posted
        // there run, and the loop ends as soon as reply[0] is set.
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If login failed, reply[0] holds the exception and this cast throws, so setUp fails
        // before any test runs.
        UserController.getInstance(app).fillUserVOFromResponse(((LoginResponse) reply[0]).getUserVO());
        // Runs on every setUp; trackingRules expects nothing tracked right after it, before any
        // event is recorded.
        AnalyticsManager.getInstance(app).destroy();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** What PlayerActivity records: the book open, then reading time on a page of a reflowable book. */
    private static void readPage(String folio, double seconds) throws Exception {
        // The book open carries session id s-1, which the upload test expects back as the
        // tracking's sessionId.
        AnalyticsManager.getInstance(RuntimeEnvironment.getApplication()).TrackEvent(EventName.BOOKOPEN.toString(), "42", "",
                new JSONObject().put("bookOpenTimestamp", Utils.getDateTime()).put("SuspendData", "0")
                        .put("sessionId", "s-1").toString());
        // The event id is "t-" plus the folio and the folio doubles as the page id; timeSpent and
        // refloDuration both get the same seconds, e.g. readPage("3", 12) gives page 3 with 12.0.
        AnalyticsManager.getInstance(RuntimeEnvironment.getApplication()).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), "t-" + folio, folio,
                new JSONObject().put("accessTimeStamp", Utils.getDateTime()).put("timeSpent", seconds)
                        .put("refloDuration", seconds).put("isReflowableBoook", true).put("chapterID", "ch1")
                        .put("chapterName", "chapter1.xhtml").put("bookId", 42).toString());
    }

    @Test
    public void readingSessionIsBuiltIntoTrackingsAndReachesTheServer() throws Exception {
        readPage("3", 12);
        // Builds the upload from the queued track; folio "3" is the page readPage recorded, and
        // the other string arguments stay empty.
        String upload = new KitabooAnalytics().getKitabooAnalytics(false, AnalyticsManager.getInstance(app).getTrack(),
                new JSONArray(), "", "3", app, "");

        JSONObject tracking = new JSONObject(upload).getJSONArray("trackings").getJSONObject(0);
        assertEquals("42", tracking.getString("bookID"));
        assertEquals("s-1", tracking.getString("sessionId"));
        JSONObject page = tracking.getJSONArray("pageTracking").getJSONObject(0);
        assertEquals("3", page.getString("pageID"));
        assertEquals(12.0, page.getDouble("timeSpent"), 0.001);
        // The stored chapter name chapter1.xhtml comes back without its file extension.
        assertEquals("chapter1", page.getString("chapterName"));

        // Posts the built upload for book 42 and the signed-in user's id; the server keeps each
        // tracking it receives.
        new ServiceHandler(app, "client").sendServicesOnScheduler(42, UserController.getInstance(app).getUserVO().getUserID(), "1", upload);
        // Same 500 × 10 ms pattern as setUp, ending once the server holds at least one tracking.
        for (int i = 0; i < 500 && state.trackings().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<JSONObject> stored = state.trackings();
        assertEquals(1, stored.size());
        assertEquals(12.0, stored.get(0).getJSONArray("pageTracking").getJSONObject(0).getDouble("timeSpent"), 0.001);
    }

    @Test
    public void trackingRules_shortReadsAreDroppedAndNothingTrackedGivesEmpty() throws Exception {
        // With no event tracked the builder returns an empty string rather than an empty trackings
        // array.
        assertEquals("", new KitabooAnalytics().getKitabooAnalytics(false, AnalyticsManager.getInstance(app).getTrack(),
                new JSONArray(), "", "", app, ""));
        // Two seconds on page 5 counts as a short read and is dropped, so nothing is built; the 12
        // seconds in the other test are kept.
        readPage("5", 2);
        assertEquals("", new KitabooAnalytics().getKitabooAnalytics(false, AnalyticsManager.getInstance(app).getTrack(),
                new JSONArray(), "", "5", app, ""));
    }
}
