/*
 * Exercises the app's data layer against a local backend built from a StandInState: keeping a
 * signed-in user's categories and books in the DB, downloading, pausing, resuming, deleting and
 * refusing book archives, and sending reading tracking and a profile picture. Most tests seed the
 * state and sign in through signInWithBookOnShelf, then drive the app's singletons (DBController,
 * DownloadController, UserController, AnalyticsManager), which tearDown stops and destroys
 * afterwards. Work that finishes on other threads or on the main looper is observed with await,
 * which pumps Robolectric's main looper while polling a condition. Completion and the books'
 * download-state listeners record what the download manager reports. HeldArchive serves one
 * archive on its own port and stalls halfway through, so a pause always lands mid-download.
 */
package com.rentalio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.ProfileJobsTest;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCategoriesAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.TimeUtils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.background.UnboundedBackgroudSyncService;
import com.rentalio.kitaboocloud.views.PageTrackingIntentService;
import com.rentalio.Analytics.KitabooAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.StandInState;
import testsupport.Backend;

/** The data layer's jobs: the signed-in user's shelf in the DB, book downloads, expiry and background sync. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerJobsTest {

    /** A new book id per test: the app's singletons (and their databases) live on between tests. */
    private static long nextBookId = 500;

    /**
     * Set from nextBookId in setUp; it also fixes the ISBN ("978" + id) and the book folder path,
     * so files and rows left by earlier tests never match this test's book.
     */
    private long bookId;

    private Context context;
    /**
     * Per-test server data: users and books added here are served once Backend.start runs with it,
     * and trackings() and user() expose what the app sent back.
     */
    private StandInState state;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Pre-increment, so the first test runs with id 501, the next with 502, and so on.
        bookId = ++nextBookId;
        // As the bookshelf and preview screens do in onCreate: the book folders' root.
        com.rentalio.kitaboo.constants.utils.Utils.storeContext(context);
        // A fresh state per test, holding the "reader"/"secret" account that signInWithBookOnShelf
        // signs in with.
        state = new StandInState();
        state.addUser("reader", "secret");
    }

    @After
    public void tearDown() {
        // Downloads are stopped before the user and analytics singletons are destroyed and the
        // backend stops, so a book still queued in this test does not keep requesting files from
        // the next test's server.
        DownloadController.getInstance(context).getDownloadManager().stopAllDownloads();
        UserController.getInstance(context).destroy();
        AnalyticsManager.getInstance(context).destroy();
        Backend.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void signedInUserCategoriesAndBooksSurviveBetweenScreens() {
        // No backend here: user 42 is written to and logged in through the DB manager directly, so
        // only persistence is under test.
        UserVO user = new UserVO();
        user.setUserID(42);
        user.setToken("t-42");
        user.setFirstName("Ada");
        IDBManager db = DBController.getInstance(context).getManager();
        // The bookshelf DB is initialised before any insert on this manager.
        db.initBookshelfDB(context);
        db.insertUser(user);
        db.logInUserByID(42);
        ArrayList<UserCategoryVO> categories = new ArrayList<>();
        categories.add(category("Science"));
        categories.add(category("History"));
        // The "NORMAL" type given here must match the type the reads below pass, or the categories
        // are not found.
        db.insertCategories(categories, 42, "NORMAL");
        UserBookVO book = book(bookId, "Atoms", "Science", "");
        db.insertBooks(Collections.singletonList(book));
        // The user-book mapping links the book to user 42; the later lookup filters on both the
        // user and the category name.
        db.insertUserBookMapping(42, Collections.singletonList(book), false);

        // The next screen reads through its own manager.
        IDBManager next = new BookShelfDBManager(context);
        // The login is read back through a second, separate manager, so this proves the DB row and
        // not the first manager's memory.
        UserVO signedIn = next.getLogInUserVO();
        assertEquals(42, signedIn.getUserID());
        assertEquals("t-42", signedIn.getToken());
        List<IUserCategory> stored = next.getCategoriesForUser(42, "NORMAL");
        assertEquals("Science", stored.get(0).getCatagoryName());
        assertEquals("History", stored.get(1).getCatagoryName());
        ArrayList<IBook> books = next.getAllBooksByCategoryNameANDUserID(42, "Science", "NORMAL");
        assertEquals(1, books.size());
        assertEquals("Atoms", books.get(0).getBookTitle());
        // The class id "7" set in the book helper survives the round trip through the DB.
        assertEquals("7", ((IClass) books.get(0).getClassList().get(0)).getID());
    }

    @Test
    public void bookDownloadsFromTheServerIntoItsFolder() throws Exception {
        // An empty expiry means no expiry at all (gmtToLocalDate("") yields Long.MAX_VALUE, see
        // expiryRules).
        UserBookVO book = signInWithBookOnShelf(zip("OPS/content.opf", "<package/>"), "");
        List<BookState> states = new ArrayList<>();
        // Records every state the book passes through; the last one recorded must be COMPLETED.
        book.setDownloadStateListener((s, b) -> states.add(s));
        Completion done = new Completion();

        requestDownload(book, done);
        await(() -> done.completed != null);

        // The same folder the app computes from the book id and ISBN; the archive's single entry
        // must be unpacked beneath it.
        File folder = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(
                String.valueOf(bookId), book.getBookISBN()));
        assertEquals("<package/>", new String(Files.readAllBytes(new File(folder, "OPS/content.opf").toPath()),
                StandardCharsets.UTF_8));
        assertTrue(states.contains(BookState.DOWNLOADING));
        assertEquals(BookState.COMPLETED, states.get(states.size() - 1));
        // Besides the files, the DB must now mark the book as downloaded for the signed-in user.
        assertTrue(DBController.getInstance(context).getManager().getBookDownloadStatus(userId(), bookId));
    }

    @Test
    public void pausedDownloadResumesFromWhereItStopped() throws Exception {
        // 1 << 20 = 1,048,576 seeded random characters, so the archive stays large after
        // compression and its first half arrives as a visible chunk.
        byte[] archive = zip("OPS/big.bin", randomText(1 << 20));
        UserBookVO book = signInWithBookOnShelf(archive, "");
        // Closing the host releases any held response and stops its server, even if an assertion
        // fails.
        try (HeldArchive host = new HeldArchive(archive)) {
            // Points the download at HeldArchive instead of asking the API server for a URL, so
            // the transfer can be held halfway.
            book.setDownloadURI(host.url());
            // What a tile draws its progress ring from: the sizes on the book at each DOWNLOADING.
            List<Integer> percents = new ArrayList<>();
            book.setDownloadStateListener((s, b) -> {
                if (s == BookState.DOWNLOADING && b.getTotalSize() > 0) {
                    // The product is taken before the division, so integer division keeps whole
                    // percents: 300,000 of 600,000 bytes gives 50.
                    percents.add((int) (b.getCurrSize() * 100 / b.getTotalSize()));
                }
            });
            Completion done = new Completion();
            // The same manager singleton that tearDown stops.
            DownloadManager manager = DownloadController.getInstance(context).getDownloadManager();
            manager.addToQue(book, userId(), done);
            // The first half has arrived (the tile's progress shows it); the host holds back the rest.
            await(() -> book.getCurrentState() == BookState.DOWNLOADING && book.getCurrSize() > 0);
            // stopDownload is the pause; sendRest then lets the held server thread finish instead
            // of waiting out its 20 s latch.
            manager.stopDownload(book);
            host.sendRest();
            // Waiting until the manager no longer runs ensures the paused worker has finished
            // before the book is queued again.
            await(() -> book.getCurrentState() == BookState.PAUSED && !manager.isRunning());
            assertTrue(manager.getDownloadingQueue().isEmpty());
            // A pause reports neither completion nor interruption to the listener.
            assertTrue(done.completed == null && done.interrupted == null);
            // Only the first half (archive.length / 2) was sent before the hold, so the last
            // progress seen lies between 1 and 50 percent.
            assertTrue(percents.toString(), percents.get(percents.size() - 1) > 0 && percents.get(percents.size() - 1) <= 50);

            // Queuing the same book again must resume with a Range request starting at the bytes
            // already stored.
            manager.addToQue(book, userId(), done);
            await(() -> done.completed != null);
            assertEquals(BookState.COMPLETED, book.getCurrentState());
            assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
            // Every character is one byte in UTF-8, so the unpacked file must be exactly 1 << 20
            // bytes long.
            assertEquals(1 << 20, new File(book.getBookFilePath(), "OPS/big.bin").length());
            // The resume asked only for what was missing.
            long from = Long.parseLong(host.ranges.get(1).replaceAll("bytes=(\\d+)-", "$1"));
            // The resume offset cannot exceed the half that was sent before the hold.
            assertTrue(host.ranges.toString(), from > 0 && from <= archive.length / 2);
        }
    }

    @Test
    public void deletingADownloadedBookRemovesItsFilesAndState() throws Exception {
        UserBookVO book = signInWithBookOnShelf(zip("OPS/content.opf", "<package/>"), "");
        Completion done = new Completion();
        requestDownload(book, done);
        await(() -> done.completed != null);
        // The folder path is read from the book after the download and checked to exist before the
        // delete.
        File folder = new File(book.getBookFilePath());
        assertTrue(folder.exists());

        // A bare Activity built through its lifecycle serves as the host context for the adapter.
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        // onDeleteClick starts the deletion, which may finish later; hence the await on the
        // folder.
        new MyBooksCategoriesAdapter(shelf, null, false, 1, true).onDeleteClick(book);
        await(() -> !folder.exists());
        assertFalse(DBController.getInstance(context).getManager().getBookDownloadStatus(userId(), bookId));
        // The book's in-memory state is reset as well, not only its files and DB flag.
        assertEquals(BookState.NOT_STARTED, book.getCurrentState());
    }

    @Test
    public void expiredBookIsRefusedAtTheServerTime() throws Exception {
        // The device clock says the book is still valid; the server time BackgroundService stored says otherwise.
        long serverNow = System.currentTimeMillis() + 3L * 24 * 3600 * 1000;
        // The server time is stored before the download is requested, so the expiry check already
        // sees it.
        storeServerTime(serverNow);
        UserBookVO book = signInWithBookOnShelf(zip("OPS/content.opf", "<package/>"),
                gmt(System.currentTimeMillis() + 24L * 3600 * 1000));
        Completion done = new Completion();

        requestDownload(book, done);
        // The refusal is reported through downloadIntrrupted, not downloadCompleted.
        await(() -> done.interrupted != null);

        assertEquals(BookState.DOWNLOAD_ERROR, book.getCurrentState());
        assertFalse(new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(
                String.valueOf(bookId), book.getBookISBN())).exists());
        // No request for an archive path ever reached the backend, so the book was refused before
        // any file transfer.
        for (String request : Backend.server().requests()) {
            assertFalse(request, request.contains("/standin/files/"));
        }
    }

    @Test
    public void expiredDownloadedBookIsRefusedWhenItsTileIsTapped() throws Exception {
        // The expiry lies one minute in the past.
        signInWithBookOnShelf(zip("OPS/content.opf", "<package/>"), gmt(System.currentTimeMillis() - 60_000));
        // Downloaded while it was valid: its files and state, and the book as the shelf reads it from the DB.
        File opf = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(String.valueOf(bookId),
                "978" + bookId), "OPS/content.opf");
        opf.getParentFile().mkdirs();
        Files.write(opf.toPath(), "<package/>".getBytes(StandardCharsets.UTF_8));
        IDBManager db = DBController.getInstance(context).getManager();
        // With the DB marking the book downloaded, a tap on its tile opens it instead of starting
        // a download.
        db.setBookDownloaded(bookId, userId(), true);
        // The book is re-read from the DB so it carries the downloaded flag, as the shelf's own
        // copy would.
        UserBookVO book = (UserBookVO) db.getBooksByUserAndBookID(userId(), bookId);
        assertTrue(book.isBookDownloaded());

        // Picasso.get() depends on the context its PicassoProvider captures; registering the
        // provider lets the tile thumbnails bind.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        MyBooksCategoriesAdapter adapter = new MyBooksCategoriesAdapter(shelf, null, false, 1, true);
        adapter.setData(shelf, new ArrayList<>(Collections.singletonList(book)));
        // A RecyclerView creates view holders only once it is measured and laid out, hence the
        // exact 1000 × 2000 pixel pass before position 0 is looked up.
        androidx.recyclerview.widget.RecyclerView tiles = new androidx.recyclerview.widget.RecyclerView(shelf);
        tiles.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(shelf));
        tiles.setAdapter(adapter);
        tiles.measure(1000 | android.view.View.MeasureSpec.EXACTLY, 2000 | android.view.View.MeasureSpec.EXACTLY);
        tiles.layout(0, 0, 1000, 2000);
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookThumbImage).performClick();
        // Advances the main looper by one second, so handling posted or delayed after the click
        // runs and the dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.book_has_expired), shadowOf(alert).getMessage().toString());
        // No activity was started, so the reader was never opened for the expired book.
        assertEquals(null, shadowOf(shelf).getNextStartedActivity());
        // Pressing the dialog's neutral button must delete the book's files and its downloaded
        // flag, which the lines below wait for.
        alert.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        await(() -> !opf.exists());
        assertFalse(db.getBookDownloadStatus(userId(), bookId));
    }

    @Test
    public void backgroundSyncServiceSendsTrackingWithPendingUgc() throws Exception {
        UserBookVO book = signInWithBookOnShelf(zip("OPS/content.opf", "<package/>"), "");
        book.setIsRecentlyViewed(true);
        book.setRecentlyViewTimeStamp("2026-01-02 10:00:00");
        IDBManager db = DBController.getInstance(context).getManager();
        // Stores the recently viewed flag and time with a false sync status, leaving a record the
        // sync has not sent.
        db.updateRecentlyViewSyncStatusIntoUserMapping(userId(), Collections.singletonList(book), false);
        DatabaseManager reader = leaveReadingSession();
        // Before the sync, the tracked page "p3" is readable through the bookshelf DB.
        assertEquals("p3", db.getAnalayticsTrackingPages(context, userId(), bookId).get(0).getDisplayNum());

        // As the bookshelf starts it (startStopBackgroudSyncService); it syncs once per interval.
        org.robolectric.android.controller.ServiceController<UnboundedBackgroudSyncService> sync = Robolectric
                .buildService(UnboundedBackgroudSyncService.class, new Intent(context, UnboundedBackgroudSyncService.class))
                .create().startCommand(0, 1);
        // Advancing the main looper's clock by 15 minutes runs whatever the service scheduled in
        // that span without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(15));
        // Done only when the server has received tracking and the reader's local analytics for the
        // book are empty.
        await(() -> !state.trackings().isEmpty() && reader.getAnalytics(userId(), bookId).isEmpty());

        JSONObject sent = state.trackings().get(0);
        assertEquals(bookId, sent.getLong("bookID"));
        assertTrue(sent.toString(), sent.toString().contains("\"pageTracking\""));
        // After a successful send, the bookshelf DB no longer lists pages to track for the book.
        assertTrue(db.getAnalayticsTrackingPages(context, userId(), bookId).isEmpty());
        // The bookshelf's stop broadcast ends it.
        context.sendBroadcast(new Intent(UnboundedBackgroudSyncService.ACTION).putExtra("stopService", true));
        // Idling delivers the stop broadcast to the service before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(sync.get()).isStoppedBySelf());
        sync.destroy();
    }

    @Test
    public void closedBookTrackingIsSentByThePageTrackingService() throws Exception {
        signInWithBookOnShelf(zip("OPS/content.opf", "<package/>"), "");
        DatabaseManager reader = leaveReadingSession();
        // The intent the reader sends on close (PlayerActivity.sendSavedRefloTrackingData).
        String tracking = new KitabooAnalytics().getKitabooAnalytics(false, reader.getAnalytics(userId(), bookId),
                reader.getUGCData(userId(), bookId), "7", "", context, "");
        // The user's token travels in the intent beside the book id, the user id and the tracking
        // JSON.
        Intent intent = new Intent(context, PageTrackingIntentService.class).putExtra("bookId", bookId)
                .putExtra("userID", userId()).putExtra("kitabooanalytic", tracking)
                .putExtra("userToken", UserController.getInstance(context).getUserVO().getToken());
        // handleIntent runs the service's handler on the test thread; the result is checked
        // through the trackings the backend recorded.
        Robolectric.buildIntentService(PageTrackingIntentService.class, intent).handleIntent();
        await(() -> !state.trackings().isEmpty());
        assertEquals(bookId, state.trackings().get(0).getLong("bookID"));
        assertTrue(state.trackings().get(0).has("pageTracking"));
    }

    /** What the reader leaves behind: the session's tracked events and a note not yet sent. */
    private DatabaseManager leaveReadingSession() throws Exception {
        // The shared analytics manager is destroyed before events are tracked, as tearDown also
        // does.
        AnalyticsManager analytics = AnalyticsManager.getInstance(context);
        analytics.destroy();
        // A book-open event for session "s1", then 40 seconds spent on page "p3" of chapter "ch1";
        // "p3" is the display number the tests read back.
        analytics.TrackEvent(EventName.BOOKOPEN.toString(), String.valueOf(bookId), "",
                new JSONObject().put("bookOpenTimestamp", "2026-01-02 10:00:00").put("SuspendData", "0")
                        .put("sessionId", "s1").toString());
        analytics.TrackEvent(EventName.TIMESPENTON_PAGE.toString(), "t1", "p3",
                new JSONObject().put("accessTimeStamp", "2026-01-02 10:01:00").put("timeSpent", "40")
                        .put("pageMode", 1).put("chapterID", "ch1").put("chapterName", "ch1")
                        .put("bookId", bookId).toString());
        DatabaseManager reader = DatabaseManager.getInstance(context);
        // getTrack() holds the events tracked above; the reader's DB stores them under this book
        // and user.
        reader.saveAnalyticsData(bookId, userId(), analytics.getTrack());
        // A highlight with only a folio id is the pending user-generated content sent with the
        // tracking.
        HighlightVO note = new HighlightVO();
        note.setFolioID("p3");
        reader.insertHighlight(note, bookId, userId());
        return reader;
    }

    @Test
    public void profilePictureUploadReachesTheServerAndTheUser() throws Exception {
        signInWithBookOnShelf(zip("OPS/content.opf", "<package/>"), "");
        final List<Boolean> outcomes = new ArrayList<>();
        // Success or failure is appended on each call; SessionExpired counts as a failed upload.
        ProfilePicStatus listener = new ProfilePicStatus() {
            @Override
            public void profilePicUploadStatus(boolean status, Map.Entry<String, Integer> entry) {
                outcomes.add(status);
            }

            @Override
            public void SessionExpired() {
                outcomes.add(false);
            }
        };
        UserVO user = UserController.getInstance(context).getUserVO();
        // The listener is attached to the signed-in user's UserVO; the test expects exactly one
        // call, reporting true.
        user.registerProfilePicStatus(listener);
        // Three bytes as Base64, and a first name with a trailing space, which must be stored as
        // "Ada".
        Intent intent = new Intent(context, ProfilePicUploadService.class)
                .putExtra("profilePicData", android.util.Base64.encodeToString(new byte[]{1, 2, 3}, android.util.Base64.DEFAULT))
                .putExtra("firstName", "Ada ").putExtra("lastName", "");
        Robolectric.buildIntentService(ProfilePicUploadService.class, intent).handleIntent();
        await(() -> !outcomes.isEmpty());

        assertEquals(Collections.singletonList(true), outcomes);
        // The user's picture URL must now end at the backend's profile path for this user id.
        assertTrue(user.getProfilePic(), user.getProfilePic().endsWith("/standin/profile/" + userId() + ".png"));
        assertEquals("Ada", DBController.getInstance(context).getManager().getUserByID(userId()).getFirstName());
        // The backend holds the three decoded bytes, not the Base64 text.
        assertEquals(3, state.user("reader").profilePicture.length);
        // Detached so the listener does not stay on the user object after the test.
        user.unRegisterProfilePicStatus(listener);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void expiryRules() {
        // "na" and "" both mean no expiry (Long.MAX_VALUE); an unparsable text yields 0.
        assertEquals(Long.MAX_VALUE, BookExpiryUtils.gmtToLocalDate("na"));
        assertEquals(Long.MAX_VALUE, BookExpiryUtils.gmtToLocalDate(""));
        assertEquals(0, BookExpiryUtils.gmtToLocalDate("not a date"));
        // A time of 0 is in the past, so an unparsable date counts as expired.
        assertTrue(BookExpiryUtils.isBookExpired(context, "not a date"));
        String tomorrow = gmt(System.currentTimeMillis() + 24L * 3600 * 1000);
        assertFalse(BookExpiryUtils.isBookExpired(context, tomorrow));
        // A stored server time earlier than the device clock does not extend a licence either.
        storeServerTime(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
        // Ten days behind the device clock, the stored server time cannot make an expiry one
        // minute ago valid again.
        assertTrue(BookExpiryUtils.isBookExpired(context, gmt(System.currentTimeMillis() - 60_000)));
        storeServerTime(System.currentTimeMillis() + 2L * 24 * 3600 * 1000);
        // Two days ahead, the stored server time makes tomorrow's expiry already past.
        assertTrue(BookExpiryUtils.isBookExpired(context, tomorrow));
    }

    @Test
    public void failedDownloadReportsTheErrorAndKeepsTheBookNotDownloaded() throws Exception {
        UserBookVO book = signInWithBookOnShelf(zip("OPS/content.opf", "<package/>"), "");
        // Points the download at a file the backend does not hold, so the transfer fails.
        book.setDownloadURI(Backend.server().baseUrl() + "/standin/files/999/missing.zip");
        Completion done = new Completion();
        DownloadController.getInstance(context).getDownloadManager().addToQue(book, userId(), done);
        await(() -> done.interrupted != null);
        assertEquals(BookState.DOWNLOAD_ERROR, book.getCurrentState());
        // A failed transfer must leave the DB flag unset.
        assertFalse(DBController.getInstance(context).getManager().getBookDownloadStatus(userId(), bookId));
    }

    // ------------------------------------------------------------------ helpers

    /** Seeds the server, signs "reader" in as the sign-in screen does (server user, token, DB) and stores the book. */
    private UserBookVO signInWithBookOnShelf(byte[] archive, String expiry) throws Exception {
        // Seeds the book for the server, with its type and archive, and grants it to "reader"
        // before the backend starts serving this state.
        state.addBook(bookId, "Atoms", "EPUB", archive);
        state.giveBook("reader", bookId);
        Backend.start(state);
        ProfileJobsTest.signIn("reader", "secret");
        IDBManager db = DBController.getInstance(context).getManager();
        // Inserts the book and its mapping under whichever user id the sign-in produced.
        UserBookVO book = book(bookId, "Atoms", "Science", expiry);
        db.insertBooks(Collections.singletonList(book));
        db.insertUserBookMapping(userId(), Collections.singletonList(book), false);
        return book;
    }

    /**
     * Valid only after a sign-in; reads the id from the UserController singleton's current user.
     */
    private long userId() {
        return UserController.getInstance(context).getUserVO().getUserID();
    }

    /** What the preview screen does on "download": ask the server for the URL, then queue the book. */
    private void requestDownload(final UserBookVO book, final DownloadCompleteListener listener) {
        // On success the returned URL replaces the book's download URI and, when a listener is
        // given, the book is queued under the signed-in user; with a null listener only the URL is
        // set.
        new ServiceHandler(context, context.getString(R.string.clientid)).getUserBookDownload(bookId,
                UserController.getInstance(context).getUserVO().getToken(), "ANDROID", new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        book.setDownloadURI(((BookDownloadServiceResponse) response).getBookURL());
                        if (listener != null) {
                            DownloadController.getInstance(context).getDownloadManager().addToQue(book, userId(), listener);
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        throw new AssertionError("download request failed: " + exception);
                    }
                });
    }

    private void storeServerTime(long millis) {
        // Formats the time with the device's default zone, then stores the three preference values
        // the expiry check reads: ONLINE_TIME, the GOT_TIME flag and ONLINE_LOCAL_TIME.
        String local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
        Utils.insertSharedPrefernceLongValues(context, "kitabooSDKPreference", "ONLINE_TIME",
                BookExpiryUtils.gmtToLocalDateMillis(local));
        Utils.insertSharedPreferenceBooleanValue(context, "GOT_TIME", true);
        Utils.insertSharedPrefernceLongValues(context, "kitabooSDKPreference", "ONLINE_LOCAL_TIME",
                TimeUtils.getLocalTimeStamp(local));
    }

    private static String gmt(long millis) {
        // Expiry strings use GMT and Locale.US, so the text does not depend on the device's zone
        // or locale.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    private static UserCategoryVO category(String name) {
        UserCategoryVO vo = new UserCategoryVO();
        vo.setCategoryName(name);
        return vo;
    }

    /**
     * Fills every field the shelf and the download paths read; for id 501 the ISBN becomes
     * "978501", and a single class with id "7" is attached.
     */
    private static UserBookVO book(long id, String title, String category, String expiry) {
        UserBookVO vo = new UserBookVO();
        vo.setBookID(id);
        vo.setEbookID(id);
        vo.setBookTitle(title);
        vo.setBookISBN("978" + id);
        vo.setCategoryName(category);
        vo.setExpiryDate(expiry);
        vo.setBookAssetType("EPUB");
        vo.setBookCollectionType("DEFAULT_COLLECTION");
        UserClassVO cls = new UserClassVO();
        cls.setID("7");
        ArrayList<IClass> classes = new ArrayList<>();
        classes.add(cls);
        vo.setClassList(classes);
        return vo;
    }

    /**
     * A one-entry zip whose entry holds the text as UTF-8, built entirely in memory.
     */
    public static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Seeded with 1, so every run yields the same text; characters range from '!' to 'z', all
     * single-byte in UTF-8, so the length in bytes equals length.
     */
    private static String randomText(int length) {
        Random random = new Random(1);
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append((char) ('!' + random.nextInt(90)));
        }
        return sb.toString();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * A file host for one archive (a book URL points at a CDN, not at the API server): it honours Range requests and
     * sends the first half of a whole-file answer, then holds the rest back until {@link #sendRest}, so a pause
     * lands mid-download every time.
     */
    public static final class HeldArchive implements AutoCloseable {
        /**
         * Every request's Range header in arrival order, with "null" when none was sent;
         * synchronized because server threads add to it while the test reads it.
         */
        final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
        private final com.sun.net.httpserver.HttpServer server;
        /**
         * Counted down once, by sendRest or close, to let a held whole-file response finish.
         */
        private final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);

        public HeldArchive(final byte[] archive) throws java.io.IOException {
            // Port 0 lets the system pick a free port, which url() reads back.
            server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
            // A cached pool gives each request its own thread, so a held response does not block
            // the resume request.
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.createContext("/book.zip", exchange -> {
                String range = exchange.getRequestHeaders().getFirst("Range");
                ranges.add(String.valueOf(range));
                try (OutputStream out = exchange.getResponseBody()) {
                    if (range == null) {
                        // The full length is promised, but only half is written and flushed before
                        // the wait: for a 1000-byte archive, 500 bytes, then after the release or
                        // 20 s, the other 500.
                        exchange.sendResponseHeaders(200, archive.length);
                        out.write(archive, 0, archive.length / 2);
                        out.flush();
                        release.await(20, java.util.concurrent.TimeUnit.SECONDS);
                        out.write(archive, archive.length / 2, archive.length - archive.length / 2);
                    } else {
                        // For "bytes=600-" on a 1000-byte archive: from is 600, the Content-Range
                        // is "bytes 600-999/1000", and 400 bytes follow with status 206.
                        int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
                        exchange.getResponseHeaders().set("Content-Range",
                                "bytes " + from + "-" + (archive.length - 1) + "/" + archive.length);
                        exchange.sendResponseHeaders(206, archive.length - from);
                        out.write(archive, from, archive.length - from);
                    }
                } catch (java.io.IOException | InterruptedException e) {
                    // the app closed the connection (a pause)
                }
            });
            server.start();
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/book.zip";
        }

        public void sendRest() {
            release.countDown();
        }

        @Override
        public void close() {
            // The latch is released first so a held handler thread does not keep waiting; stop(0)
            // then shuts the server without a grace period.
            release.countDown();
            server.stop(0);
        }
    }

    /** Records what the download manager reports. */
    private static final class Completion implements DownloadCompleteListener {
        /**
         * Written from download threads and read on the test thread through await, hence volatile.
         */
        volatile IDownloadable completed;
        volatile IDownloadable interrupted;

        @Override
        public void downloadCompleted(IDownloadable sender, boolean mode, IBook book) {
            completed = sender;
        }

        @Override
        public void downloadIntrrupted(IDownloadable sender) {
            interrupted = sender;
        }
    }
}
