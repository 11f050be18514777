/*
 * Drives BookCollectionMobilePreviewActivity the way a shelf collection tile opens it, against
 * Backend serving three EPUBs in collection 7 of category 3. setUp does what sign-in and the shelf
 * do first: it stores the user and settings, fills UserController, grants storage permissions,
 * applies the theme colours and waits for the parsed theme. Each test builds a tile with
 * collection and opens the screen with open, waits for the server's books to fill the carousel,
 * and then acts through views, touches and broadcasts. Results are checked in state, the database,
 * the files on disk and the intents started. tearDown resets the download-all and preview flags
 * that singletons keep between tests.
 */
package com.rentalio.kitaboocloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.json.JsonMapper;
import standin.server.StandInState;
import testsupport.Backend;

/** The collection (GROUP_COLLECTION) preview, started from the shelf's collection tile, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CollectionPreviewJobsTest {

    /**
     * Server records. Tests add books, classes and expiry dates to it before opening the screen,
     * and read favourites and requests from it afterwards.
     */
    private StandInState state;
    /**
     * The server's id for the user, also used as the local user id so that database rows and
     * server records refer to the same user.
     */
    private long userId;

    @Before
    public void setUp() throws Exception {
        // Sends the app's log output to standard output, so it appears with the test results.
        ShadowLog.stream = System.out;
        state = new StandInState();
        userId = state.addUser("reader", "secret").id;
        state.addCategory(3, "Science");
        String[] titles = {"Brooks", "Creeks", "Estuaries"};
        // Books 51, 52 and 53 follow the titles' order, which selected relies on; each archive
        // holds a package file and the one chapter that unpacked looks for.
        for (int i = 0; i < titles.length; i++) {
            state.addBook(51 + i, titles[i], "EPUB", PreviewJobsTest.zip("OPS/content.opf", "<package/>", "OPS/ch1.xhtml", "<html/>"))
                    .author("Ada Byron").category(3).description("Water book " + (i + 1) + ".")
                    .collection(7, "River Tales").tocEntry("Springs", "ch1.xhtml");
        }
        Backend.start(state);
        // The user is inserted, logged in by id and then loaded into UserController, so the app
        // finds the same user in both places.
        UserVO user = new UserVO();
        user.setUserID(userId);
        user.setUserName("reader");
        user.setFirstName("Ada");
        user.setToken(state.signInOn("reader", "robolectric"));
        Context app = RuntimeEnvironment.getApplication();
        DBController db = DBController.getInstance(app);
        db.getManager().initBookshelfDB(app);
        db.getManager().insertUser(user);
        db.getManager().logInUserByID(userId);
        UserController.getInstance(app).fillUserVOFromDB(user);
        // Stores the application context in the static Utils for app code that reads it from
        // there.
        com.rentalio.kitaboo.constants.utils.Utils.storeContext(app);
        // The user has let the app use storage (the screen asks before a download).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // ... and the settings, as the shelf stores and takes them (BookShelfBaseActivity).
        db.getManager().insertUserSettings(JsonMapper.toSettingVO(app,
                new org.json.JSONObject().put("userSettings", state.user("reader").settings).toString()), userId);
        // Settings take the same JSON mapping and database round trip as on the shelf, so the
        // screen reads them in the form the app would.
        UserController.getInstance(app).fillUserSettingsFromDB(db.getManager().getUserSettings(userId), false);
        // The shelf then gives them the colours and fonts of the app's theme file.
        Robolectric.buildActivity(com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity.class).get().setDefaultThemeColor();
        // The shelf (BookShelfActivity.onCreate) has parsed the app's theme.
        new KitabooThemeParserAsyncTask(theme -> GlobalDataManager.getInstance().setTheme(theme)).executeOnExecutor(
                AsyncTask.SERIAL_EXECUTOR,
                com.rentalio.kitaboo.constants.utils.Utils.getJsonString("kitaboo6.0_theme.json", app, ""));
        // The theme is parsed on the serial executor and set through the callback; waiting for it
        // keeps any screen from starting without a theme.
        PreviewJobsTest.waitFor(() -> GlobalDataManager.getInstance().getTheme() != null);
    }

    @After
    public void tearDown() {
        Backend.stop();
        // Download-all state is process state.
        GlobalDataManager.getInstance().setDownloadAllClicked(false);
        // Queues and maps held by the singletons are emptied, and the user settings are replaced
        // by a blank UserSettingVO, so none of it reaches the next test.
        GlobalDataManager.getInstance().isDownloadAllCollection().clear();
        GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
        com.rentalio.kitaboocloud.download.controller.DownloadController.getInstance(RuntimeEnvironment.getApplication())
                .getDownloadAllManager().clearDownloadAllQueue();
        UserController.getInstance(RuntimeEnvironment.getApplication()).fillUserSettingsFromDB(new com.rentalio.kitaboocloud.datamodel.UserSettingVO(), false);
        GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
    }

    /** A member of the collection as the shelf's book list gives it. */
    static UserBookVO member(long id, String title) {
        UserBookVO book = new UserBookVO();
        book.setBookID(id);
        book.setEbookID(id);
        book.setBookTitle(title);
        book.setAuthorName("Ada Byron");
        // The ISBN is 978 followed by the id padded to ten digits, so 51 gives 9780000000051;
        // unpacked builds the same value to find the book's folder.
        book.setBookISBN("978" + String.format("%010d", id));
        book.setDescription("");
        book.setBookAssetType("EPUB");
        book.setCategoryName("Science");
        book.setPreviousBookVersion("1");
        book.setUpdatedBookVersion("1");
        book.setCurrentState(BookState.NOT_STARTED);
        book.setBookType(EBookType.DEFAULT);
        // Collection type, id and title tie the book to collection 7 as the server lists it.
        book.setBookCollectionType("GROUP_COLLECTION");
        book.setBookCollectionID(7);
        book.setBookCollectionTitle("River Tales");
        book.setFavourite("0");
        return book;
    }

    /** The collection tile of the shelf: its first book, holding the members the shelf has (BookShelfBaseActivity groups them). */
    UserBookVO collection(int membersOnShelf) {
        String[] titles = {"Brooks", "Creeks", "Estuaries"};
        ArrayList<IBook> members = new ArrayList<>();
        // Takes the first membersOnShelf titles, so the value must be from 1 to 3 for the tile and
        // every title to exist.
        for (int i = 0; i < membersOnShelf; i++) {
            members.add(member(51 + i, titles[i]));
        }
        DBController db = DBController.getInstance(RuntimeEnvironment.getApplication());
        // The members are written to the books table and mapped to the user, as a shelf sync would
        // leave them.
        db.getManager().insertBooks(members);
        db.getManager().insertUserBookMapping(userId, members, false);
        // The first member doubles as the tile and carries the whole member list as its
        // collections.
        UserBookVO tile = (UserBookVO) members.get(0);
        tile.setBookCollections(members);
        return tile;
    }

    /** What MyBooksCategoriesAdapter.openPreviewScreenThumb does for a collection tile. */
    static BookCollectionMobilePreviewActivity open(UserBookVO tile) {
        // Sets the flag and the collection book that the screen reads when it starts.
        GlobalDataManager.getInstance().setCollMobilePreviewOpen(true);
        UserController.getInstance(RuntimeEnvironment.getApplication()).getBookManager().setBookWithMobileBookColl(tile);
        // The favourite state comes from the database, so the tile agrees with what is stored.
        tile.setFavourite(String.valueOf(DBController.getInstance(RuntimeEnvironment.getApplication()).getManager()
                .getBookFavouriteState(tile.getBookID())));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BookCollectionMobilePreviewActivity.class);
        in.putExtra("bookID", tile.getBookID());
        // Runs the screen to resumed, with the tile's bookID as its only extra.
        return Robolectric.buildActivity(BookCollectionMobilePreviewActivity.class, in).setup().get();
    }

    static int carousel(BookCollectionMobilePreviewActivity screen) {
        RecyclerView list = screen.findViewById(R.id.collectionListView);
        // A missing adapter counts as zero books, so polling before the list is filled does not
        // throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String text(BookCollectionMobilePreviewActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the collection and waits until the server's books fill the carousel. */
    BookCollectionMobilePreviewActivity openLoaded() throws Exception {
        // Only one member is on the shelf, so reaching three proves the count came from the
        // server's fetch.
        BookCollectionMobilePreviewActivity screen = open(collection(1));
        PreviewJobsTest.waitFor(() -> carousel(screen) == 3);
        return screen;
    }

    static File unpacked(long id) {
        // The chapter's path inside the folder derived from the id and ISBN; a file there means
        // the download was unpacked.
        return new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(String.valueOf(id),
                "978" + String.format("%010d", id)), "OPS/ch1.xhtml");
    }

    static final java.util.List<String> TITLES = java.util.Arrays.asList("Brooks", "Creeks", "Estuaries");

    /** The carousel position and book id of the book whose details the screen shows (the centred one). */
    static int selected(BookCollectionMobilePreviewActivity screen) {
        // The position is looked up by title and is -1 for an unknown one; callers add 51 to get
        // the book id, since ids follow the titles' order.
        return TITLES.indexOf(text(screen, R.id.txtbooktitle));
    }

    static View item(BookCollectionMobilePreviewActivity screen, int position) {
        // Idling first lets pending layout place the view holders; a position that is not laid out
        // has no holder.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(R.id.collectionListView)).findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean downloadedInDb(long id) {
        // Looks through every book downloaded by the signed-in user, and returns false when none
        // has the id.
        for (IBook b : DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().getAllDownloadedBooksByUserID(
                UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().getUserID())) {
            if (b.getBookID() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void collectionPagesInTheServersBooks() throws Exception {
        BookCollectionMobilePreviewActivity screen = openLoaded();
        // The header's count starts with 3, from the server, even though the tile carried only one
        // member.
        assertTrue(text(screen, R.id.txtCollectionHeader).startsWith("3"));
        // The request log shows the screen fetched the collection's books from the server.
        assertTrue(Backend.server().requests().toString().contains("fetchCatCollectionBooks"));
        // The database now counts three members of the collection for book 51 and this user.
        assertEquals(3, DBController.getInstance(RuntimeEnvironment.getApplication()).getManager()
                .getTotalNoOfCollCountOfBook(userId, 51));
        assertEquals("River Tales", text(screen, R.id.txtcollectionBookTitle));
        // The details are those of the book the carousel settles in its middle (three books on a phone: the second).
        assertEquals("Creeks", text(screen, R.id.txtbooktitle));
    }

    @Test
    public void favouriteOfTheSelectedBookMarksItOnTheServer() throws Exception {
        BookCollectionMobilePreviewActivity screen = openLoaded();
        // The id follows from the centred position: Creeks at position 1 gives 52.
        long id = 51 + selected(screen);
        // Clicks the favourite icon on the centred carousel item, as a tap would.
        item(screen, selected(screen)).findViewById(R.id.book_heighlight_icon).performClick();
        // Both the server's favourites and the local state of 1 are awaited, so the check covers
        // the request and the stored result.
        PreviewJobsTest.waitFor(() -> state.user("reader").favourites.contains(id));
        PreviewJobsTest.waitFor(() -> DBController.getInstance(RuntimeEnvironment.getApplication()).getManager()
                .getBookFavouriteState(id) == 1);
    }

    @Test
    public void downloadThenDeleteOfTheSelectedBookAsksForItsLicenceBack() throws Exception {
        BookCollectionMobilePreviewActivity screen = openLoaded();
        long id = 51 + selected(screen);
        // Before a download the download button shows; afterwards the delete icon takes its place.
        assertTrue(screen.findViewById(R.id.btnDownload).isShown());
        // confirmDownloadDialog clicks the control and accepts the dialog it raises.
        PreviewJobsTest.confirmDownloadDialog(screen, R.id.btnDownload);
        // The download is complete once the chapter is unpacked and the database lists the book as
        // downloaded.
        PreviewJobsTest.waitFor(() -> unpacked(id).isFile() && downloadedInDb(id));
        assertTrue(screen.findViewById(R.id.deleteIcon).isShown());
        PreviewJobsTest.confirmDownloadDialog(screen, R.id.deleteIcon);
        // Deleting asks the server to release the book's licence; the wait is for a request path
        // ending in the id followed by releaseDevice.
        PreviewJobsTest.waitFor(() -> Backend.server().requests().toString().contains("/" + id + "/releaseDevice"));
        // A short sleep and an idle let the refused release's answer reach the screen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The release was refused, so the book stays downloaded.
        assertTrue("the stand-in licence server refuses the release", downloadedInDb(id));
    }

    @Test
    public void downloadAllThenDeleteAll() throws Exception {
        BookCollectionMobilePreviewActivity screen = openLoaded();
        // One click on the combined control starts downloading all three books.
        screen.findViewById(R.id.parentDownloadDeleteAll).performClick();
        PreviewJobsTest.waitFor(() -> unpacked(51).isFile() && unpacked(52).isFile() && unpacked(53).isFile());
        PreviewJobsTest.waitFor(() -> downloadedInDb(51) && downloadedInDb(52) && downloadedInDb(53));
        // Waits for the download manager to stop before reading the control's text.
        PreviewJobsTest.waitFor(() -> !com.rentalio.kitaboocloud.download.controller.DownloadController.getInstance(screen)
                .getDownloadManager().isRunning());
        assertEquals(screen.getString(R.string.text_delete_all), text(screen, R.id.downloadAll));
        // The same control now deletes everything, after its confirmation dialog.
        PreviewJobsTest.confirmDownloadDialog(screen, R.id.parentDownloadDeleteAll);
        // The screen sends the delete-all pages 2 s after the confirmation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PreviewJobsTest.waitFor(() -> !downloadedInDb(51) && !downloadedInDb(52) && !downloadedInDb(53));
    }

    @Test
    public void theSelectedBookOnceDownloadedOpensInTheReader() throws Exception {
        // Class 5 holds only book 52, which is the centred book, so the open passes that class on.
        state.addClass(5, "Geography", 52); // the app's books are class books (the reader is given the first class)
        BookCollectionMobilePreviewActivity screen = openLoaded();
        assertEquals("Creeks", text(screen, R.id.txtbooktitle));
        PreviewJobsTest.confirmDownloadDialog(screen, R.id.btnDownload);
        PreviewJobsTest.waitFor(() -> unpacked(52).isFile() && downloadedInDb(52));
        // A tap on the book's pages (the screen's TapGestureListener) opens it.
        View pages = screen.findViewById(R.id.stackImages);
        // A down and an up 50 ms apart at the same point make one tap.
        long t = android.os.SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // 400 ms of idle covers the gesture detector's double-tap timeout, after which the single
        // tap is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity.class.getName(), next.getComponent().getClassName());
        // The reader gets book_id 52 and classID 5 as a string.
        assertEquals(52L, next.getLongExtra("book_id", 0));
        assertEquals("5", next.getStringExtra("classID"));
    }

    @Test
    public void analyticsOpensTheSelectedBooksStatisticsForItsClass() throws Exception {
        state.addClass(5, "Geography", 51, 52, 53);
        UserBookVO tile = collection(1);
        // The tile is marked class-associated, and the test expects the analytics control to be
        // shown for it.
        tile.setClassAssociated(true);
        BookCollectionMobilePreviewActivity screen = open(tile);
        PreviewJobsTest.waitFor(() -> carousel(screen) == 3);
        View analytics = screen.findViewById(R.id.analytics_container);
        // All three books are in class 5, so whichever one is centred has a class.
        assertTrue(analytics.isShown());
        analytics.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.rentalio.kitaboocloud.analytics.AnalyticsActivity.class.getName(), next.getComponent().getClassName());
        // BookID is the centred book, 52, not the tile's 51.
        assertEquals(52L, next.getLongExtra("BookID", 0));
        assertEquals("5", next.getStringExtra("classID"));
    }

    @Test
    public void aSwipeOfTheCarouselSelectsTheBookItBringsToTheMiddle() throws Exception {
        // A fourth book gives the carousel room to move past the third; it is never downloaded, so
        // its archive has no chapter.
        state.addBook(54, "Fjords", "EPUB", PreviewJobsTest.zip("OPS/content.opf", "<package/>")).category(3).collection(7, "River Tales");
        BookCollectionMobilePreviewActivity screen = open(collection(1));
        // Waits for four books and for Creeks to be centred before the drag.
        PreviewJobsTest.waitFor(() -> carousel(screen) == 4 && "Creeks".equals(text(screen, R.id.txtbooktitle)));
        // The reader drags the carousel one book to the left.
        RecyclerView list = screen.findViewById(R.id.collectionListView);
        // Touches are made at the list's vertical middle.
        int y = list.getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 270, y, 0));
        // Moves from 250 to 160 in 10-pixel steps 50 ms apart after the down at 270, which is 110
        // pixels left in all; the snap then centres the next book, Estuaries.
        for (int x = 250; x >= 160; x -= 10) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 50, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 160, y, 0));
        PreviewJobsTest.waitFor(() -> {
            // Each poll moves the clock on 100 ms so the fling and the snap can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "Estuaries".equals(text(screen, R.id.txtbooktitle));
        });
        // Two more seconds check that the selection stays put once scrolling ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Estuaries", text(screen, R.id.txtbooktitle));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw720dp-land")
    public void onALandscapeTabletATapOnABookInTheListSelectsIt() throws Exception {
        BookCollectionMobilePreviewActivity screen = openLoaded();
        // The tablet's list is vertical, without a snap: the first book is selected.
        assertEquals("Brooks", text(screen, R.id.txtbooktitle));
        // A tap on the second item's thumbnail selects Creeks straight away, with no idle before
        // the check.
        item(screen, 1).findViewById(R.id.bookThumbImage).performClick();
        assertEquals("Creeks", text(screen, R.id.txtbooktitle));
    }

    @Test
    public void aBookThatExpiredInTheReaderClosesTheCollectionAndAsksTheShelfToRefresh() throws Exception {
        BookCollectionMobilePreviewActivity screen = openLoaded();
        // The static flag is set as though the reader were open, so the result handling can be
        // seen clearing it.
        com.rentalio.kitaboocloud.abstracts.BaseActivity.isReaderOpen = true;
        // Calls the result handler directly with request code 1002 and the reader's expired
        // result.
        screen.onActivityResult(1002, android.app.Activity.RESULT_OK,
                new Intent().putExtra("bookID", 52L).putExtra("fromBookExpired", true));
        assertTrue(!com.rentalio.kitaboocloud.abstracts.BaseActivity.isReaderOpen);
        assertTrue(screen.isFinishing());
        // The screen passes 1002 on as its own result code, together with COLLECTION_REFRESH.
        assertEquals(1002, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("COLLECTION_REFRESH", false));
    }

    @Test
    public void readingABookPastItsExpiryAlertsAndClosesTheCollectionForARefresh() throws Exception {
        BookCollectionMobilePreviewActivity first = openLoaded();
        // The first screen downloads book 52; the expiry is changed only after that.
        assertEquals("Creeks", text(first, R.id.txtbooktitle));
        PreviewJobsTest.confirmDownloadDialog(first, R.id.btnDownload);
        PreviewJobsTest.waitFor(() -> unpacked(52).isFile() && downloadedInDb(52));
        // The licence has since run out: the server's book list gives a past expiry date.
        state.book(52).expiryDate = "1000000000000"; // 2001
        // A new screen fetches the book list again and picks up the past expiry.
        BookCollectionMobilePreviewActivity screen = open(collection(1));
        PreviewJobsTest.waitFor(() -> carousel(screen) == 3 && "Creeks".equals(text(screen, R.id.txtbooktitle)));
        // With the book downloaded, this button now opens it, and the expiry check raises the
        // alert.
        screen.findViewById(R.id.btnDownload).performClick();
        PreviewJobsTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog alert = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.book_has_expired), shadowOf(alert).getMessage().toString());
        // Dismissing the alert finishes the screen with a refresh result.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("COLLECTION_REFRESH", false));
    }

    @Test
    public void wifiComingBackKeepsAQueuedDownloadAllLocked() throws Exception {
        BookCollectionMobilePreviewActivity screen = openLoaded();
        View all = screen.findViewById(R.id.parentDownloadDeleteAll);
        // The control is clickable before any queue exists.
        assertTrue(all.isClickable());
        // A download-all of this collection is still running: its books are queued and the user pressed it.
        java.util.HashMap<String, ArrayList<IBook>> queue = new java.util.HashMap<>();
        // The key is Science followed by 7, this collection's category name and id.
        queue.put("Science7", new ArrayList<>(java.util.Collections.singletonList((IBook) member(53, "Estuaries"))));
        com.rentalio.kitaboocloud.download.controller.DownloadController.getInstance(screen).getDownloadAllManager()
                .updateCollectionDownloadList(queue);
        // The pressed flag and the queued book together mark a download-all of this collection as
        // running.
        GlobalDataManager.getInstance().setDownloadAllClicked(true);
        android.net.ConnectivityManager cm = screen.getSystemService(android.net.ConnectivityManager.class);
        // Mobile data leaves the control as it is ...
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The shadow does not broadcast network changes itself, so the connectivity broadcast is
        // sent by hand after each change.
        screen.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(all.isClickable());
        // ... Wi-Fi coming back locks it while the queue runs.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        screen.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Wi-Fi coming back with the queue still set leaves the control unclickable.
        assertTrue(!all.isClickable());
    }

    @Test
    public void anExpiredSessionSendsTheReaderToSignIn() throws Exception {
        // The token held by UserController is expired in state, so the screen's first fetch is
        // refused.
        state.expireToken(UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().getToken());
        BookCollectionMobilePreviewActivity screen = open(collection(1));
        PreviewJobsTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog alert = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.alert_session_expired), shadowOf(alert).getMessage().toString());
        // The alert's button sends the app back to LaunchActivity.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.rentalio.kitaboo.cloudreader.LaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTapOnTheSelectedBooksPreviewPagesOpensTheSlideshow() throws Exception {
        // Gives book 52 a preview archive on the server.
        state.book(52).preview(true);
        BookCollectionMobilePreviewActivity screen = openLoaded();
        assertEquals("Creeks", text(screen, R.id.txtbooktitle));
        androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.stackImages);
        // The screen fetches the server's preview archive and shows its pages.xml pages.
        PreviewJobsTest.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        long t = android.os.SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Resets the static reader-open flag so it does not carry into later tests.
        com.rentalio.kitaboocloud.abstracts.BaseActivity.isReaderOpen = false;
        Intent slides = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.rentalio.bookreader.views.link.LinkSlideShowActivity.class.getName(), slides.getComponent().getClassName());
        // The slideshow gets the images from book 52's preview folder in order, 1.png then 2.png.
        File dir = com.rentalio.kitaboocloud.download.manager.DownloadPreviewManager.previewFolder(52);
        org.junit.Assert.assertArrayEquals(new String[]{dir + "/1.png", dir + "/2.png"}, slides.getStringArrayExtra("imagelist"));
    }
}
