/*
 * Robolectric tests that drive BookShelfActivity against a scripted server state. Each test seeds
 * that state with books, settings, access codes, classes or recently-viewed ids, opens the shelf
 * and triggers one control. It then polls with waitFor until the expected dialog, tab, started
 * intent, database row or server-side record appears. All helpers share the shelfTest fixture, its
 * state and its userId. Teardown stops downloads and clears the session-expired flag before
 * delegating, so background work and global flags from one test don't reach the next.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import static com.rentalio.kitaboocloud.bookshelf_5_0.BookshelfJobsTest.nextStarted;
import static com.rentalio.kitaboocloud.bookshelf_5_0.BookshelfJobsTest.tab;
import static com.rentalio.kitaboocloud.bookshelf_5_0.BookshelfJobsTest.tabNames;
import static com.rentalio.kitaboocloud.bookshelf_5_0.BookshelfJobsTest.tile;
import static com.rentalio.kitaboocloud.bookshelf_5_0.BookshelfJobsTest.titles;
import static com.rentalio.kitaboocloud.bookshelf_5_0.BookshelfJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.database.DataLayerJobsTest;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import standin.server.StandInState;

/** More bookshelf jobs: top-bar entries, the recently-viewed strip, prompts, expiry, uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BookshelfMoreJobsTest {

    /**
     * Used as a fixture rather than a superclass: its setUp, tearDown, open, openShelf, state and
     * userId are all reused, so this class gets the same signed-in reader and books.
     */
    private final BookshelfJobsTest shelfTest = new BookshelfJobsTest();
    /**
     * Tests change this state before opening the shelf, because the shelf reads the book list,
     * settings and categories when it loads.
     */
    private StandInState state;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Picasso's provider (declared in the manifest) hands Picasso its context when the process starts.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Must run before state is read, so that state refers to what this setUp prepared.
        shelfTest.setUp();
        state = shelfTest.state;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The download manager is reached through getInstance rather than through an activity, so
        // a transfer left running by the download tests would otherwise go on into the next test.
        DownloadController.getInstance(app).getDownloadManager().stopAllDownloads();
        // Reset here because the recently-viewed session test can leave the shared
        // GlobalDataManager marking the session as expired.
        GlobalDataManager.getInstance().setSessionExpired(false);
        shelfTest.tearDown();
    }

    /**
     * Robolectric records the last AlertDialog shown. This returns null when none has been shown
     * yet, which lets waitFor keep polling.
     */
    private static AlertDialog alert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Null-safe. For a dialog without a message, String.valueOf gives the text "null", not null,
     * so equals checks against resource strings simply fail and polling continues.
     */
    private static String message(AlertDialog dialog) {
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Each call builds a new activity controller, so calling it a second time gives a second
     * shelf, as the running-download test needs.
     */
    private BookShelfActivity startShelf() {
        return shelfTest.open(Robolectric.buildActivity(BookShelfActivity.class, new Intent(app, BookShelfActivity.class)));
    }

    /**
     * Reads the app's local book list, so it returns null until that list has been loaded or
     * reloaded with the book; the access-code test polls on this.
     */
    private UserBookVO shelfBook(long id) {
        return (UserBookVO) UserController.getInstance(app).getBookManager().getBookByBookID(id);
    }

    /**
     * Download state comes from the database row for this user and book, not from files on disk;
     * the expiry test checks the folder separately.
     */
    private boolean downloaded(long id) {
        return DBController.getInstance(app).getManager().getBookDownloadStatus(shelfTest.userId, id);
    }

    /** The shelf with a fourth book, Stars (Science), whose download serves the archive. */
    private BookShelfActivity shelfWithStars(byte[] archive, String expiry) throws Exception {
        // Seeded before startShelf because the shelf fetches the list on start. Category 1 makes
        // Stars appear under Science, and the All tab count moves from three books to four.
        state.addBook(104, "Stars", "EPUB", archive).category(1).expiryDate = expiry;
        BookShelfActivity shelf = startShelf();
        waitFor(() -> titles(tab(shelf, app.getString(R.string.all_tab))).size() == 4, "the four books");
        return shelf;
    }

    /**
     * Depth-first, pre-order search for a view with both the id and the tag. Category rows share
     * the txtViewAll id and differ only by tag, here the category name. Tag is compared with
     * equals, so it must not be null; null is returned when nothing matches.
     */
    private static View withTag(View root, int id, Object tag) {
        if (root.getId() == id && tag.equals(root.getTag())) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withTag(((ViewGroup) root).getChildAt(i), id, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void viewAllOnACategoryRowOpensThatCategorysTab() throws Exception {
        // The categories sign-in stored.
        DBController.getInstance(app).getManager().insertCategory("Science", shelfTest.userId);
        // Stored before the shelf opens, since the category tabs and All-tab rows are built from
        // these entries.
        DBController.getInstance(app).getManager().insertCategory("History", shelfTest.userId);
        BookShelfActivity shelf = shelfTest.openShelf();
        withTag(tab(shelf, app.getString(R.string.all_tab)), R.id.txtViewAll, "Science").performClick();
        // If no Science tab exists, indexOf gives -1, which no pager position equals, so the wait
        // cannot succeed.
        waitFor(() -> BookshelfJobsTest.pager(shelf).getCurrentItem() == tabNames(shelf).indexOf("Science"), "the Science tab");
    }

    @Test
    public void newerAppVersionAsksForTheUpdateAndYesOpensTheStore() throws Exception {
        // Set to a version the test expects to be newer than the installed one, which makes the
        // shelf show the minor-update prompt on open.
        state.latestAppVersion = "9.0";
        BookShelfActivity shelf = shelfTest.openShelf();
        waitFor(() -> app.getString(R.string.minor_update_content).equals(message(alert())), "the update prompt");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted(shelf);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent names this app's own package. isFinishing confirms that the shelf
        // closes itself after handing off to the store.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void voiceSearchPutsTheSpokenWordsInTheSearchBoxAndSearchesThem() throws Exception {
        BookShelfActivity shelf = shelfTest.openShelf();
        shelf.findViewById(R.id.voice_search).performClick();
        // Voice search is started for a result, so the test takes the request and delivers the
        // recognizer's reply itself.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());

        // Two candidates are returned; only the first, "Rome", is expected both in the search box
        // and under searchedKeyWord in myPrefs.
        shadowOf(shelf).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Rome", "roam"))));
        // Drains the main looper so work posted while handling the result finishes before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rome", ((EditText) shelf.findViewById(R.id.et_search_box)).getText().toString());
        assertEquals("Rome", app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("searchedKeyWord", ""));
    }

    @Test
    public void accessCodeFromTheTopBarPutsItsBookOnTheShelf() throws Exception {
        // A restricted book with an empty archive: it stays off the shelf until a code is
        // redeemed.
        state.addBook(104, "Stars", "EPUB", new byte[0]).category(1).restricted();
        state.addAccessCode("STARS-1", 104);
        BookShelfActivity shelf = shelfTest.openShelf();
        shelf.findViewById(R.id.access_code).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The form is found by position: the EditText is its first child and the submit control
        // its third, so reordering the dialog layout breaks these lookups.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("STARS-1");
        form.getChildAt(2).performClick(); // submit

        // The first wait checks that the server applied the code; the second checks that the app
        // then reloaded its book list with book 104.
        waitFor(() -> state.user("reader").extraBooks.contains(104L), "the code redeemed");
        waitFor(() -> shelfBook(104) != null, "the reloaded book list");
        assertFalse(dialog.isShowing());
        // A pull on the All tab shows it.
        String all = app.getString(R.string.all_tab);
        // Calls onRefresh directly, as a pull would, because the already-built All tab is not
        // redrawn when the list reloads.
        GlobalDataManager.getInstance().getFragmentInstance(all).onRefresh();
        waitFor(() -> titles(tab(shelf, all)).contains("Stars"), "Stars on the All tab");
    }

    @Test
    public void recentlyViewedStripShowsTheServersRecentBooks() throws Exception {
        // Book 102 is Rome in the base fixture, so the strip should hold exactly that one title.
        state.user("reader").recentlyViewed.add(102L);
        BookShelfActivity shelf = shelfTest.openShelf();
        shelf.findViewById(R.id.parentRecentlyView).performClick();
        androidx.recyclerview.widget.RecyclerView strip = shelf.findViewById(R.id.bookListRv);
        waitFor(() -> titles(strip).equals(Collections.singletonList("Rome")), "Rome on the recently-viewed strip");
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.parentRecentlyViewSheet).getVisibility());
    }

    @Test
    public void recentlyViewedWithAnExpiredSessionAndAutoLogOffShowsTheSessionExpiredAlert() throws Exception {
        state.setSetting("reader", "isAutoLogOffEnabled", true);
        BookShelfActivity shelf = shelfTest.openShelf();
        // The setting must have reached the app before the token expires; otherwise the settings
        // fetch itself would meet the expired token.
        waitFor(() -> UserController.getInstance(app).getUserSettings().getIsAutoLogOffEnabled(), "the user's settings");
        // Only the server invalidates the token, so the next request, the recently-viewed load, is
        // the one that meets the expired session.
        state.expireToken(UserController.getInstance(app).getUserVO().getToken());
        shelf.findViewById(R.id.parentRecentlyView).performClick();
        waitFor(() -> app.getString(R.string.alert_session_expired).equals(message(alert())), "the session-expired alert");
    }

    @Test
    public void moreOptionsOpensProfileSettingsAndSortsTheCategoryRows() throws Exception {
        BookShelfActivity shelf = shelfTest.openShelf();
        shelf.findViewById(R.id.profile_pic_icon).performClick();
        // Popup windows are tracked on the application's shadow, and the latest one is the menu
        // just opened.
        android.widget.PopupWindow more = shadowOf((android.app.Application) app).getLatestPopupWindow();
        assertTrue(more.isShowing());
        more.getContentView().findViewById(R.id.profile_setting_container).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(NewProfileSetting.class.getName(), settings.intent.getComponent().getClassName());
        // Settings are started for a result; the request code is checked as the literal the shelf
        // uses.
        assertEquals(1009, settings.requestCode);

        // Z to A runs first, so each pass changes the order. The sort popup is reopened on every
        // pass and the newest one taken.
        for (int button : new int[]{R.id.CategoryTxtZtoA, R.id.CategoryTxtAtoZ}) {
            shelf.findViewById(R.id.category_sortBy_icon_tab).performClick();
            View choice = shadowOf((android.app.Application) app).getLatestPopupWindow().getContentView().findViewById(button);
            choice.setPressed(true);
            choice.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The All tab's rows: Science (Atoms, Cells) and History (Rome), in the chosen order.
            List<String> expected = button == R.id.CategoryTxtZtoA ? Arrays.asList("Atoms", "Cells", "Rome") : Arrays.asList("Rome", "Atoms", "Cells");
            waitFor(() -> titles(tab(shelf, app.getString(R.string.all_tab))).equals(expected), "the rows " + expected);
        }
    }

    @Test
    public void analyticsFromTheTilesMoreInfoOpensTheBooksAnalytics() throws Exception {
        // Class 9 holding book 102 is what makes the analytics icon visible and supplies the
        // classID extra.
        state.addClass(9, "Latin", 102);
        BookShelfActivity shelf = shelfTest.openShelf();
        tile(shelf, app.getString(R.string.all_tab), "Rome").findViewById(R.id.moreInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The more-info sheet is a DialogFragment found by tag. It exists only after the looper
        // idle above has let its transaction commit.
        android.app.Dialog info = ((androidx.fragment.app.DialogFragment)
                shelf.getSupportFragmentManager().findFragmentByTag("MoreInfoMobile")).getDialog();
        assertEquals(View.VISIBLE, info.findViewById(R.id.analyticsIcon).getVisibility());
        info.findViewById(R.id.analyticsIcon).performClick();

        Intent analytics = nextStarted(shelf);
        assertEquals(AnalyticsActivity.class.getName(), analytics.getComponent().getClassName());
        assertEquals(102L, analytics.getLongExtra("BookID", 0));
        // The class id travels as a String even though the class was added with an int.
        assertEquals("9", analytics.getStringExtra("classID"));
    }

    @Test
    public void networkComingBackSendsTheTrackingOfRecentlyReadBooks() throws Exception {
        state.addClass(9, "Latin", 102);
        BookShelfActivity shelf = shelfTest.openShelf();
        long userId = shelfTest.userId;
        // What reading Rome left behind: the book marked recently viewed and the session's tracked pages.
        UserBookVO rome = shelfBook(102);
        // Stamped and saved with sync status false, so the book counts as viewed but not yet
        // synced.
        rome.setRecentlyViewTimeStamp("2026-01-02 10:00:00");
        DBController.getInstance(app).getManager().updateRecentlyViewSyncStatusIntoUserMapping(userId, Collections.singletonList(rome), false);
        AnalyticsManager tracker = AnalyticsManager.getInstance(app);
        // destroy is called before these events are tracked and again at the end, so the shared
        // tracker doesn't carry events across tests.
        tracker.destroy();
        tracker.TrackEvent(EventName.BOOKOPEN.toString(), "102", "", new JSONObject().put("bookOpenTimestamp", "2026-01-02 10:00:00")
                .put("SuspendData", "0").put("sessionId", "s1").toString());
        tracker.TrackEvent(EventName.TIMESPENTON_PAGE.toString(), "t1", "p3", new JSONObject().put("accessTimeStamp", "2026-01-02 10:01:00")
                .put("timeSpent", "40").put("pageMode", 1).put("chapterID", "c1").put("chapterName", "c1").put("bookId", 102).toString());
        // Stores the collected track under book 102 and this user, which the network handler later
        // uploads.
        DatabaseManager.getInstance(app).saveAnalyticsData(102, userId, tracker.getTrack());
        // The system's view of the task: the bookshelf on top.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo top = new ActivityManager.RecentTaskInfo();
        top.topActivity = new ComponentName(app, BookShelfActivity.class);
        shadowOf(task).setTaskInfo(top);
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Iterates over a copy so that callbacks registering or unregistering during onAvailable
        // can't disturb the loop.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        waitFor(() -> !state.trackings().isEmpty(), "the tracking upload");
        // The first uploaded record must name book 102, the book whose events were saved above.
        assertEquals(102, state.trackings().get(0).getLong("bookID"));
        tracker.destroy();
    }

    @Test
    public void runningDownloadGoesOnAfterTheShelfReloadsAndAsksForTheSizeFirst() throws Exception {
        state.setSetting("reader", "mBookDownloadSizePopup", true);
        // The text file holds 200,000 'a' characters, replacing the NUL chars of a fresh array, so
        // the archive has real size for the size prompt.
        byte[] archive = DataLayerJobsTest.zip("OPS/a.txt", new String(new char[200_000]).replace('\0', 'a'));
        // An empty expiry string gives Stars no expiry date.
        shelfWithStars(archive, "");
        waitFor(() -> UserController.getInstance(app).getUserSettings().ismBookDownloadSizePopup(), "the user's settings");
        com.rentalio.kitaboocloud.download.manager.DownloadManager downloads =
                DownloadController.getInstance(app).getDownloadManager();
        // The host holds back the rest of the archive until sendRest, so the download is still
        // running when the shelf opens again. try-with-resources closes the host.
        try (DataLayerJobsTest.HeldArchive host = new DataLayerJobsTest.HeldArchive(archive)) {
            UserBookVO stars = shelfBook(104);
            stars.setDownloadURI(host.url());
            // The download URI is pointed at the local host before queueing, since the download
            // reads it from the book object.
            downloads.addToQue(stars, shelfTest.userId, null);
            waitFor(downloads::isRunning, "the download running");

            // The shelf opens again (as after a profile change) and loads the book list while the download runs.
            startShelf();
            // The size prompt should show the size in megabytes; the null check skips polls before
            // any alert exists.
            waitFor(() -> message(alert()) != null && message(alert()).contains(" MB"), "the size prompt");
            // Confirming the prompt lets the rest of the archive be sent and the download finish.
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.sendRest();
            waitFor(() -> downloaded(104), "the book downloaded");
        }
    }

    @Test
    public void downloadedBookPastItsExpiryAlertsOnOpenAndIsDeleted() throws Exception {
        byte[] archive = DataLayerJobsTest.zip("OPS/content.opf", "<package/>");
        // Expiry timestamps are written in GMT with Locale.US, so the digits and layout match what
        // the app parses.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Expiry is set one day ahead, so the download itself happens while the book is still
        // valid.
        BookShelfActivity shelf = shelfWithStars(archive, gmt.format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)));
        UserBookVO stars = shelfBook(104);
        try (DataLayerJobsTest.HeldArchive host = new DataLayerJobsTest.HeldArchive(archive)) {
            // Here the whole archive is released at once, so the download completes without a
            // prompt.
            host.sendRest();
            stars.setDownloadURI(host.url());
            DownloadController.getInstance(app).getDownloadManager().addToQue(stars, shelfTest.userId, null);
            waitFor(() -> downloaded(104), "the download");
        }
        // What the preview screen tells the shelf after a download.
        BookShelfFragmentController.getInstance(app).updateDownloadStatus(stars, true, "");
        // Two days later by the server's clock (what the app stores when it learns the server time).
        com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(app, "kitabooSDKPreference", "ONLINE_LOCAL_TIME",
                System.currentTimeMillis() + 2L * 24 * 3600 * 1000);
        // With the server clock stored two days ahead and GOT_TIME set, the expiry, one day ahead,
        // now lies one day in the past.
        com.rentalio.commons.utils.Utils.insertSharedPreferenceBooleanValue(app, "GOT_TIME", true);
        // Stars is in category 1, shown as the Science tab, so the pager is moved there before its
        // tile is looked up.
        BookshelfJobsTest.pager(shelf).setCurrentItem(tabNames(shelf).indexOf("Science"));
        waitFor(() -> titles(tab(shelf, "Science")).contains("Stars"), "the Science tab");
        tile(shelf, "Science", "Stars").findViewById(R.id.bookThumbImage).performClick();

        waitFor(() -> app.getString(R.string.book_has_expired).equals(message(alert())), "the expiry alert");
        // The neutral button is the one the test expects to delete the expired book.
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> !downloaded(104), "the book deleted");
        // The folder path is built from the id "104" and the book's ISBN. Both the database flag
        // and the folder must be gone.
        waitFor(() -> !new java.io.File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("104", stars.getBookISBN())).exists(),
                "its folder removed");
        // No activity may be started, so the expired book is never opened in the reader.
        assertEquals(null, shadowOf(shelf).getNextStartedActivity());
    }

    @Test
    public void unfinishedHelpOnTheServerMarksTheReaderHelpAndAFeedbackDue() throws Exception {
        // The server keeps two help states. The bookshelf entry is marked false and the reader
        // entry true, and the test expects this to set the reader help flag locally.
        state.user("reader").bookshelfState = new JSONObject().put("user", new JSONObject()
                .put("user1", new JSONObject().put("State", "BookShelfFalse")).put("user2", new JSONObject().put("State", "ReaderTrue")));
        shelfTest.openShelf();
        // The flag is polled, not asserted, because it is written after the shelf's background
        // load.
        waitFor(() -> com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(app, "bookplayerfirsttime", false),
                "the reader help flag");
        // No feedback saved yet: the feedback prompt is due.
        assertTrue(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(app,
                shelfTest.userId + "_bookfeedbackfirsttime", false));
    }
}
