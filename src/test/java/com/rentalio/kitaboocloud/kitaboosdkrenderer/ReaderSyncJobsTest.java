/*
 * Runs the reader's network and lifecycle jobs on a book opened the way the bookshelf opens it.
 * These jobs are: page-time tracking sent at close, either directly or through SaveUGCWorker; the
 * expiry alarm; the profile screen round trip; sign-out on an expired session; the help coach
 * marks; and web-address markups. setUp builds a StandInState in which one user owns the book,
 * starts Backend on it and puts the issued token on the signed-in user, so every request the
 * reader makes lands in that state. The tests then read from state what the server received.
 * tearDown closes the readers, resets the test work, stops the server and undoes the process-wide
 * flags that tests change.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.model.PdfBookExpiryReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import standin.server.StandInState;
import testsupport.Backend;
import testsupport.Work;

/** The reader's sync and lifecycle jobs on a book opened as the bookshelf opens it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSyncJobsTest {

    private Application app;
    /**
     * Server-side records shared by setUp and the tests: the user, the book, the sessions and the
     * tracking bodies received.
     */
    private StandInState state;
    /**
     * Session token issued for the reader. Expiring it in state makes the server refuse any later
     * request that carries it.
     */
    private String token;

    @Before
    public void setUp() {
        app = ReaderOpenTest.signInReader();
        state = new StandInState();
        state.addUser("reader", "secret");
        // The server's copy of the book has an empty archive and only supplies the id and ISBN;
        // the reader opens a book that ReaderOpenTest writes locally.
        state.addBook(ReaderOpenTest.BOOK_ID, "Two Chapters", "EPUB", new byte[0]).isbn(ReaderOpenTest.ISBN);
        state.giveBook("reader", ReaderOpenTest.BOOK_ID);
        Backend.start(state);
        token = state.signInOn("reader", "robolectric");
        // Without the issued token on the user, the reader's requests would not match any session
        // in state.
        UserController.getInstance(app).getUserVO().setToken(token);
    }

    @After
    public void tearDown() {
        ReaderOpenTest.closeAll();
        Work.reset();
        Backend.stop();
        // The selected book, auto log-off, the expiry callback and the language flag all live in
        // singletons or statics, so each is reset here; a test that set one would otherwise change
        // the next.
        UserController.getInstance(app).setSelectedBook(null);
        UserController.getInstance(app).getUserSettings().setIsAutoLogOffEnabled(false);
        new PdfBookExpiryReceiver().registerCallBack(null);
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPlayerRunningLangChanged(false);
    }

    /**
     * Delegates to ReaderJobsTest.waitFor so that both suites poll in the same way.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition, String what) throws InterruptedException {
        ReaderJobsTest.waitFor(condition, what);
    }

    private static CustomKitabooTopActionbar topBar(PlayerActivity player) {
        // Menu items are reached through the top bar's getItem, so tests click them as a user
        // would.
        return player.findViewById(R.id.topActionbarid);
    }

    /** Stops and destroys the (finished) reader as the system does. */
    private static void stopReader() {
        // The callers open a single reader, so index 0 is that reader; a finished activity is only
        // stopped and destroyed when the test drives its lifecycle.
        ReaderOpenTest.OPEN.get(0).pause().stop().destroy();
    }

    private List<WorkInfo> ugcWork() throws Exception {
        // WorkManager adds the worker's class name as a tag on each request, so this lists every
        // SaveUGCWorker request that has been queued.
        return WorkManager.getInstance(app).getWorkInfosByTag(SaveUGCWorker.class.getName()).get();
    }

    /** Opens the book from the shelf (its tile leaves the book selected) and reads its first chapter half a minute. */
    private PlayerActivity readHalfAMinute() throws Exception {
        // Only the id and updated version are set, and the other fields keep their defaults; the
        // book stays selected as a shelf tile leaves it.
        UserBookVO shelfBook = new UserBookVO();
        shelfBook.setBookID(ReaderOpenTest.BOOK_ID);
        shelfBook.setUpdatedBookVersion("1");
        UserController.getInstance(app).setSelectedBook(shelfBook);
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        // Waiting for page 0 to finish loading before time passes makes the half minute count as
        // time on that page.
        ReaderJobsTest.pageLoaded(0);
        // Advancing the main looper's clock by 30 s lets the reader's timed tracking steps run;
        // the checks below expect at least 30 s on page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return player;
    }

    @Test
    public void trackingLeftAtAnOfflineCloseIsSentBySaveUgcWorkerOnceTheDeviceIsOnline() throws Exception {
        PlayerActivity player = readHalfAMinute();

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The current network is kept so that it can be restored after the offline close.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see the device as offline when it closes.
        network.setActiveNetworkInfo(null);
        Work.runAtOnce(app);
        // The home item finishes the reader, which saves its tracking on the way out.
        topBar(player).getItem(R.id.action_home).performClick();
        ReaderOpenTest.idle(5);
        stopReader();
        ReaderOpenTest.idle(5);

        // the copy the worker sends, left while offline
        assertTrue(app.getSharedPreferences("setting_panel_pref", 0).getString("Trackingdata", "").contains("pageTracking"));
        // ENQUEUED rather than SUCCEEDED: the worker is waiting for a connection.
        assertEquals(WorkInfo.State.ENQUEUED, ugcWork().get(0).getState());
        assertTrue(state.trackings().isEmpty());

        // the network comes back (validated: WorkManager's "connected" asks for it)
        network.setActiveNetworkInfo(online);
        // The shadow is given capabilities with INTERNET and VALIDATED on the active network,
        // because a NetworkInfo alone does not satisfy WorkManager's connected check.
        android.net.Network active = connectivity.getActiveNetwork();
        android.net.NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        network.setNetworkCapabilities(active, capabilities);
        // Registered callbacks are not told about shadow changes on their own, so each is called
        // by hand; this is what lets the constraint be met and the worker run.
        for (ConnectivityManager.NetworkCallback callback : network.getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(active, capabilities);
        }
        // Polls until the server holds a tracking body from the worker.
        waitFor(() -> !state.trackings().isEmpty(), "the worker's send");
        assertEquals(WorkInfo.State.SUCCEEDED, ugcWork().get(0).getState());
        assertEquals(ReaderOpenTest.BOOK_ID, state.trackings().get(0).getLong("bookID"));
        // the half minute read, in 10-second tracking steps
        assertEquals("0", state.trackings().get(0).getJSONArray("pageTracking").getJSONObject(0).getString("pageID"));
        // At least the 30 s idled on page 0; more is allowed, because loading and closing also
        // move the clock forward.
        assertTrue(state.trackings().get(0).getJSONArray("pageTracking").getJSONObject(0).getDouble("timeSpent") >= 30);
        // After a successful send the saved copy is emptied, so a later close does not send it a
        // second time.
        assertEquals("", app.getSharedPreferences("setting_panel_pref", 0).getString("Trackingdata", ""));
    }

    @Test
    public void anOnlineCloseSendsTheTrackingOnceAndQueuesNoWorker() throws Exception {
        PlayerActivity player = readHalfAMinute();

        Work.runAtOnce(app);
        topBar(player).getItem(R.id.action_home).performClick();
        ReaderOpenTest.idle(5);
        stopReader();
        waitFor(() -> !state.trackings().isEmpty(), "the tracking");
        // Ten more seconds give any late send or queued worker time to appear, so a duplicate
        // would show up as a count of 2.
        ReaderOpenTest.idle(10);
        assertTrue(ugcWork().isEmpty());
        // Exactly one body was sent, by the close itself.
        assertEquals(1, state.trackings().size());
        assertTrue(state.trackings().get(0).getJSONArray("pageTracking").getJSONObject(0).getDouble("timeSpent") >= 30);
    }

    @Test
    public void aBookExpiringWhileOpenEndsTheReadingWithTheExpiredResult() throws Exception {
        // One hour ahead, cut to whole seconds because the format below has no milliseconds. For
        // example, 1234567 ms becomes 1234 s, plus 3600 gives 4834 s, which is 4834000 ms and
        // exactly what the alarm should parse back.
        long expiry = (System.currentTimeMillis() / 1000 + 3600) * 1000;
        // A fixed locale and GMT make the string mean the same instant in any time zone the test
        // runs in.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        Intent intent = ReaderOpenTest.readerIntent(app, ReaderOpenTest.writeReflowableBook(), "EPUB");
        intent.putExtra("expiryDate", gmt.format(new Date(expiry)));
        PlayerActivity player = ReaderOpenTest.open(intent);
        // Three seconds of looper time let the reader finish opening and set its alarms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Several alarms may be set; the one whose PendingIntent targets PdfBookExpiryReceiver is
        // kept, and a later match replaces an earlier one.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && PdfBookExpiryReceiver.class.getName().equals(
                    shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                alarm = a;
            }
        }
        assertNotNull("the expiry alarm", alarm);
        // RTC is a wall-clock alarm, and the trigger must be exactly the expiry instant computed
        // above.
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(expiry, alarm.getTriggerAtMs());

        // the expiry time comes
        alarm.operation.send();
        // Sending the PendingIntent delivers the broadcast at once; idling then lets the receiver
        // raise the expired dialog.
        ReaderOpenTest.idle(5);
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.book_has_expired), String.valueOf(shadowOf(expired).getMessage()));
        // Clicking the neutral button finishes the reader with the result checked below.
        expired.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ReaderOpenTest.idle(3);
        assertTrue(player.isFinishing());
        ShadowActivity reader = shadowOf(player);
        // The caller gets RESULT_OK together with fromBookExpired and the book id, which the
        // collection screen's result handling reads.
        assertEquals(Activity.RESULT_OK, reader.getResultCode());
        assertTrue(reader.getResultIntent().getBooleanExtra("fromBookExpired", false));
        assertEquals(ReaderOpenTest.BOOK_ID, reader.getResultIntent().getLongExtra("bookID", 0));
    }

    @Test
    public void profileItemOpensTheProfileScreenAndALanguageChangeThereClosesTheBook() throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        topBar(player).getItem(R.id.action_profile_image).performClick();
        ReaderOpenTest.idle(3);
        ShadowActivity.IntentForResult profile = shadowOf(player).getNextStartedActivityForResult();
        // The profile screen is started for a result with request code 1009, and is told that it
        // came from the reader and which book is open.
        assertEquals(1009, profile.requestCode);
        assertEquals(NewProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertTrue(profile.intent.getBooleanExtra("fromReader", false));
        assertEquals(ReaderOpenTest.BOOK_ID, profile.intent.getLongExtra("currentOpenedBookID", 0));

        // back from the profile screen: the book stays open
        shadowOf(player).receiveResult(profile.intent, Activity.RESULT_OK, new Intent());
        ReaderOpenTest.idle(3);
        // With the language flag unset, the same result leaves the reader open.
        assertFalse(player.isFinishing());

        // the language was changed there: the reader closes, to be reopened in it
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPlayerRunningLangChanged(true);
        // The result intent is the same as before; only the global language flag differs, so that
        // flag is what makes the reader close.
        shadowOf(player).receiveResult(profile.intent, Activity.RESULT_OK, new Intent());
        ReaderOpenTest.idle(3);
        assertTrue(player.isFinishing());
    }

    @Test
    public void anExpiredSessionWithAutoLogOffSignsTheReaderOut() throws Exception {
        // Once the token is expired in state, the server answers the reader's requests with a
        // session error.
        state.expireToken(token);
        UserController.getInstance(app).getUserSettings().setIsAutoLogOffEnabled(true);
        // sign-in leaves the server's id of the user in the controller
        UserController.getInstance(app).getUserVO().setUserServerID(UserController.getInstance(app).getUserVO().getUserID());
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        // the reading-speed request the reader sends at open is refused with 103
        AlertDialog[] alert = new AlertDialog[1];
        // A lambda can only read effectively final locals, so the alert is captured in a
        // one-element array; the poll waits until the alert is both created and showing.
        waitFor(() -> (alert[0] = (AlertDialog) ShadowDialog.getLatestDialog()) != null && alert[0].isShowing(), "the session alert");
        // The expected message comes from the same helper the app uses for error 103.
        assertEquals(com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(app, 103), String.valueOf(shadowOf(alert[0]).getMessage()));

        alert[0].getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ReaderOpenTest.idle(3);
        assertTrue(player.isFinishing());
        // A null logged-in user in the database shows that the sign-out ran.
        assertNull(DBController.getInstance(app).getManager().getLogInUserVO());
        // the app starts again from its launcher
        Intent next = shadowOf(player).getNextStartedActivity();
        // Other activities may be started before the launcher, so started intents are drained
        // until one whose class name ends in .LaunchActivity appears, or until none are left.
        while (next != null && !next.getComponent().getClassName().endsWith(".LaunchActivity")) {
            next = shadowOf(player).getNextStartedActivity();
        }
        assertNotNull("the launcher", next);
        assertTrue(next.getBooleanExtra("isSessionExpired", false));
    }

    @Test
    public void aFirstVisitToTheReaderByTheServersStateShowsTheHelpCoachMarks() throws Exception {
        // the walkthrough state the user's devices saved: the reader's part not yet seen
        state.user("reader").bookshelfState = new org.json.JSONObject().put("user", new org.json.JSONObject()
                .put("user1", new org.json.JSONObject().put("State", "BookShelfTrue"))
                .put("user2", new org.json.JSONObject().put("State", "False")));
        // The walkthrough state is put on the server before the reader opens, so that the reader
        // sees it when it starts.
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        ShadowActivity.IntentForResult[] help = new ShadowActivity.IntentForResult[1];
        // Captured in an array for the same reason as the session alert; request code 0 and type
        // Reader are what the help screen is started with.
        waitFor(() -> (help[0] = shadowOf(player).getNextStartedActivityForResult()) != null, "the help screen");
        assertEquals(0, help[0].requestCode);
        assertEquals(com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity.class.getName(), help[0].intent.getComponent().getClassName());
        assertEquals("Reader", help[0].intent.getStringExtra("HELPSCREEN_TYPE"));
    }

    @Test
    public void aWebAddressMarkupOpensInTheWebPlayerOnlyWhenOnline() throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        // A hand-built WEB_ADDRESSES link with empty properties lets the click path be driven
        // without a rendered page.
        LinkVO link = new LinkVO();
        link.setType("WEB_ADDRESSES");
        link.setProperties("");
        link.setUrl("https://example.org/atlas.html");

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Offline, the click starts nothing, so no intent is recorded.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        player.OnMarkupClick(link, new android.view.View(player));
        ReaderOpenTest.idle(3);
        assertNull(shadowOf(player).getNextStartedActivity());

        // Once the kept network is restored, the same click starts the web player for a result
        // with request code 3000.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        player.OnMarkupClick(link, new android.view.View(player));
        ReaderOpenTest.idle(3);
        ShadowActivity.IntentForResult web = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(3000, web.requestCode);
        assertEquals(com.rentalio.bookreader.views.link.Webplayer.class.getName(), web.intent.getComponent().getClassName());
        assertEquals("https://example.org/atlas.html", web.intent.getStringExtra("path"));
        // The ISBN comes from the open book and matches the one given to the server's book in
        // setUp.
        assertEquals(ReaderOpenTest.ISBN, web.intent.getStringExtra("isbn"));
    }
}
