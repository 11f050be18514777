/*
 * Tests fixed page book features and the print limit check of the reader under Robolectric, with a
 * Backend server where a test needs server data. serve() fills the server's StandInState with the
 * book and gives the app's stored user a token that this server issued. start() and openPageBook()
 * launch PlayerActivity from a reader intent, register it for closing and wait until its pager is
 * ready. stroke() sends a down, move and up touch sequence, topItem() looks up an item on the
 * current top bar, and penMarks() counts stored pen markers. tearDown resets shared singletons and
 * static flags, because tests here change them.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import adapter.FixedPagerAdapter;
import bookopen.FixedPageView;
import com.rentalio.epubreader.fixedepubreader.Views.CustomViewPagerFixedEpub;
import reader.view.BookReaderFragment;
import standin.server.StandInState;
import testsupport.Backend;

/** Pen and eraser, print limits, the protractor, and the table of contents of a fixed page book. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPenPrintJobsTest {

    /**
     * Signed-in application created in setUp and shared by every helper and test of the instance.
     */
    private Application app;

    @Before
    public void setUp() {
        app = ReaderOpenTest.signInReader();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        // Resets every shared state a test here can change: the share setting the review test
        // turns on, the static print-limit flag the print test waits for, and the SDK and data
        // manager singletons. This keeps one test from leaking into the next.
        UserController.getInstance(app).getUserSettings().setIsUgcShareEnabled(false);
        ReaderOpenTest.closeAll();
        Backend.stop();
        com.rentalio.kitaboocloud.notifier.GlobalDataManager._isOKTextNeeded = false;
        SDKManager.getInstance().destroy();
        GlobalDataManager.getInstance().destroy();
    }

    /** The stand-in server with the book, and the reader signed in there as userName (the app's user keeps its token). */
    private StandInState.Book serve(StandInState state, String userName) {
        state.addCategory(1, "Fiction");
        // Registered with empty content. The tests read the book from a local directory and use
        // the server only for its records.
        StandInState.Book book = state.addBook(ReaderOpenTest.BOOK_ID, "The Book", "EPUB", new byte[0]).isbn(ReaderOpenTest.ISBN).category(1);
        Backend.start(state);
        UserVO user = UserController.getInstance(app).getUserVO();
        // The token must come from signInOn on this server so that the app's requests carry a
        // token the server knows. The user is then written back to the database so the reader
        // picks up the new token.
        user.setToken(state.signInOn(userName, "robolectric"));
        DBController.getInstance(app).getManager().insertUser(user);
        // Returned so a test can change the book's server records, such as its print limit, after
        // the server has started.
        return book;
    }

    /** Starts the reader with the bookshelf's intent, for a book not read before (no last page saved). */
    private PlayerActivity start(Intent intent) {
        // The preference key is the eBook id found for the intent's book_id, converted to a
        // string, and its value is "0". If the intent has no book_id extra, the lookup uses 0.
        com.rentalio.commons.Constants.SDKPreferences.getInstance(app).savePreferences(""
                + DBController.getInstance(app).getManager().getEBookIdForBook(intent.getLongExtra("book_id", 0)), "0");
        // setup() runs the activity through create, start and resume, so the returned player is
        // already visible. Adding the controller to OPEN lets closeAll() in tearDown finish it.
        org.robolectric.android.controller.ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        ReaderOpenTest.OPEN.add(controller);
        return controller.get();
    }

    private static View topItem(PlayerActivity player, int id) {
        // Returns null when the current top bar has no such item. The tests rely on this to show
        // that the pen bar or the review bar has gone.
        return ((CustomKitabooTopActionbar) player.findViewById(R.id.topActionbarid)).getItem(id);
    }

    /** A finger stroke over the view, from (x1, y1) to (x2, y2). */
    private static void stroke(View view, float x1, float y1, float x2, float y2) throws Exception {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t and are 10 ms apart, with one move at the
        // midpoint. When both ends are the same point, the stroke works as a tap, which the eraser
        // steps use.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        // Idling afterwards lets the posted save or erase run before a test counts markers.
        ReaderOpenTest.idle(5);
    }

    /** Opens the fixed page book (protractor offered or not) and waits for its first page. */
    private PlayerActivity openPageBook(String dir, String protractor) throws Exception {
        // The protractor flag is passed on as given: the protractor test passes "yes" and the
        // others pass "no". The format is always FIXEDKITABOO.
        return openPageBook(ReaderOpenTest.readerIntent(app, dir, "FIXEDKITABOO").putExtra("protractorenable", protractor));
    }

    private PlayerActivity openPageBook(Intent intent) throws Exception {
        // Every page book here is opened with asset type PDF, replacing whatever value the
        // caller's intent held.
        intent.putExtra("asset_type", "PDF");
        PlayerActivity player = start(intent);
        // Polls until the pager exists, has an adapter and pager.a(0) is non-null, so callers can
        // use the first page right away.
        ReaderJobsTest.waitFor(() -> {
            ControlledViewPager pager = player.findViewById(R.id.book_reader);
            return pager != null && pager.getAdapter() != null && pager.a(0) != null;
        }, "the page book");
        return player;
    }

    private int penMarks(String folio, long bookId) {
        // Counts the markers stored for one folio and book, under the same 7 the tests pass
        // everywhere. A result of 0 means nothing is saved for that page.
        return DatabaseManager.getInstance(app).getAllPenMarkersByPage(7, folio, bookId).size();
    }

    @Test
    public void penStrokesOnAFixedPageAreSavedUndoneAndErased() throws Exception {
        long bookId = 4301;
        // The book id is put in the intent so pen markers are stored under it and penMarks can
        // read them back. Unlike openPageBook, this uses writeFixedBook with format EPUB.
        PlayerActivity player = start(ReaderOpenTest.readerIntent(app, FixedEpubOpenTest.writeFixedBook(bookId, 3), "EPUB").putExtra("book_id", bookId));
        View decor = player.getWindow().getDecorView();
        ReaderJobsTest.waitFor(() -> ReaderJobsTest.find(decor, CustomViewPagerFixedEpub.class) != null
                && ReaderJobsTest.find(decor, CustomViewPagerFixedEpub.class).getAdapter() != null, "the pager");
        // Extra idling after the pager appears, before getPageView(0) is read.
        ReaderOpenTest.idle(10);
        FixedPageView page = ((FixedPagerAdapter) ReaderJobsTest.find(decor, CustomViewPagerFixedEpub.class).getAdapter()).getPageView(0);

        // the pen from the bottom bar: the pen bar replaces the top bar and the page takes strokes
        ReaderJobsTest.barItem(player, R.id.action_pen).performClick();
        ReaderOpenTest.idle(5);
        assertNotNull(topItem(player, R.id.action_pentool_undo));
        // The undo item being present, together with PEN_ENABLE mode, shows the pen is active
        // before any stroke is drawn.
        assertEquals(GlobalDataManager.PlayerState.PEN_ENABLE, GlobalDataManager.getInstance().getCurrMode());

        // a thicker pen (as the size slider reports it), then a stroke: saved with its thickness
        player.OnSizeChanged(6);
        ReaderOpenTest.idle(2);
        // Strokes go to the page's firstPenLayer. After this one, the saved tool size reads 6, the
        // value given to OnSizeChanged.
        stroke(page.firstPenLayer, 10, 10, 90, 90);
        assertEquals(1, penMarks("0", bookId));
        assertEquals(6, DBController.getInstance(app).getManager().getPenToolSize(7, (int) bookId));

        // undo takes the stroke back
        topItem(player, R.id.action_pentool_undo).performClick();
        ReaderOpenTest.idle(5);
        // Undo removes the marker, and the stored tool size falls back to 0, so both the stroke
        // and its size are taken back.
        assertEquals(0, penMarks("0", bookId));
        assertEquals(0, DBController.getInstance(app).getManager().getPenToolSize(7, (int) bookId));

        // the eraser: a tap on a stroke erases it, a tap beside it does not
        stroke(page.firstPenLayer, 10, 200, 90, 200);
        assertEquals(1, penMarks("0", bookId));
        topItem(player, R.id.action_pentool_eraser).performClick();
        ReaderOpenTest.idle(2);
        // The stroke above runs from x 10 to x 90 at y 200. A tap at (300, 600) is far from it and
        // leaves the count at 1. The tap at (50, 200) lies on its midpoint and erases it.
        stroke(page.firstPenLayer, 300, 600, 300, 600);
        assertEquals(1, penMarks("0", bookId));
        stroke(page.firstPenLayer, 50, 200, 50, 200);
        assertEquals(0, penMarks("0", bookId));

        // a colour from the pen bar's palette, then a stroke in it; clear all (confirmed) takes the page's strokes away
        topItem(player, R.id.action_pentool_color).performClick();
        ReaderOpenTest.idle(2);
        // The palette opens as a popup window, not a dialog, so it is found through the
        // application's latest popup window.
        android.view.ViewGroup palette = (android.view.ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ReaderJobsTest.find(palette, android.widget.GridLayout.class).getChildAt(1).performClick();
        ReaderOpenTest.idle(5);
        stroke(page.firstPenLayer, 10, 300, 90, 300);
        stroke(page.firstPenLayer, 10, 400, 90, 400);
        // Two strokes are drawn, but only the first stored marker is checked for the chosen colour
        // in its tool data.
        String color = GlobalDataManager.getInstance().getPenColor();
        assertNotNull(color);
        assertTrue(DatabaseManager.getInstance(app).getAllPenMarkersByPage(7, "0", bookId).get(0).getmToolData().contains(color));
        // Clear all first asks for confirmation. Only the dialog's positive button removes the
        // markers.
        topItem(player, R.id.action_pentool_clear_all).performClick();
        ReaderOpenTest.idle(2);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ReaderOpenTest.idle(5);
        assertEquals(0, penMarks("0", bookId));

        // done: the bars come back and the page turns again
        topItem(player, R.id.action_pentool_done).performClick();
        ReaderOpenTest.idle(5);
        assertNull(topItem(player, R.id.action_pentool_undo));
        assertEquals(GlobalDataManager.PlayerState.NAVIGATION, GlobalDataManager.getInstance().getCurrMode());
    }

    @Test
    public void printAsksTheServerForTheBooksPrintLimitAndOpensThePrintDialogOnlyWhilePagesAreLeft() throws Exception {
        // The server knows one user, "reader". serve signs the app's user in as that user, and the
        // book gets a print limit of 2.
        StandInState state = new StandInState();
        state.addUser("reader", "secret");
        StandInState.Book book = serve(state, "reader").printLimit(2);
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);

        // (eCampus builds: the print item asks the print-limit service first)
        java.lang.reflect.Method limits = PlayerActivity.class.getDeclaredMethod("getPrintDetailsApi");
        limits.setAccessible(true);
        limits.invoke(player);
        // The print dialog is recognised by its startPage view, which the limit alert lacks.
        ReaderJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.startPage) != null, "the print dialog");
        // asked about the book (with the signed-in user's token, which the server accepted)
        assertTrue(Backend.server().requests().stream().anyMatch(r -> r.endsWith("/ANDROID/fetchPrintLimit?bookIds=" + ReaderOpenTest.BOOK_ID)));

        // no pages left to print: the limit alert instead of the dialog
        book.printLimit(0);
        // The limit is set to 0 on the server only after the first reply. The open print dialog is
        // dismissed so that any new dialog can be told apart from it.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        shown.dismiss();
        limits.invoke(player);
        // _isOKTextNeeded is a static flag, and it turning true marks the limit alert. tearDown
        // resets it for later tests.
        ReaderJobsTest.waitFor(() -> com.rentalio.kitaboocloud.notifier.GlobalDataManager._isOKTextNeeded, "the print limit alert");
        // Passes if no new dialog appeared at all, or if the newest dialog is not a print dialog.
        assertTrue(ShadowDialog.getLatestDialog() == shown || ShadowDialog.getLatestDialog().findViewById(R.id.startPage) == null);
    }

    @Test
    public void aTableOfContentsEntryOfAFixedPageBookTurnsToItsPage() throws Exception {
        String dir = PageBookOpenTest.writePageBook();
        // Try-with-resources closes the book's database before the reader opens it. The update
        // gives page_id 3 its own chapter, so the contents list holds two entries.
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(new File(dir, "assets/xml-bin/xml.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            sql.execSQL("UPDATE pages SET chapter_id = 2, chapter_name = 'Chapter Two' WHERE page_id = 3");
        }
        PlayerActivity player = openPageBook(dir, "no");
        ControlledViewPager pager = player.findViewById(R.id.book_reader);

        ReaderJobsTest.barItem(player, R.id.action_toc).performClick();
        ReaderOpenTest.idle(5);
        TOCBottomDialogFrag toc = ReaderJobsTest.fragment(player, TOCBottomDialogFrag.class);
        ListView entries = ReaderJobsTest.find(toc.getDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(2, entries.getAdapter().getCount());
        assertEquals("Chapter Two", entries.getAdapter().getItem(1));

        // Picking the second entry must turn the pager to item 2. That is page_id 3 counted from
        // 0, which shows page3.png.
        shadowOf(entries).performItemClick(1);
        ReaderOpenTest.idle(10);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(PageBookOpenTest.shownImage(pager).endsWith("/pages/page3.png"));
    }

    @Test
    public void aProtractorDrawnOnAPageIsSavedForThatPage() throws Exception {
        // Opened with "yes", so the bottom bar offers the protractor item.
        PlayerActivity player = openPageBook(PageBookOpenTest.writePageBook(), "yes");

        ReaderJobsTest.barItem(player, R.id.text_protractor).performClick();
        ReaderOpenTest.idle(5);
        assertEquals(GlobalDataManager.PlayerState.PROTRACTOR, GlobalDataManager.getInstance().getCurrMode());
        // The reader fragment is nested: it is found in the child fragment manager of the fragment
        // held in custom_layout.
        BookReaderFragment reader = (BookReaderFragment) player.getSupportFragmentManager().findFragmentById(R.id.custom_layout)
                .getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        assertTrue(reader.protractorDialog.isShowing());
        View page = ((android.view.ViewGroup) ((ControlledViewPager) player.findViewById(R.id.book_reader)).a(0)).getChildAt(0);
        // The dialog must match the page's size exactly. Width and height are joined into "WxH"
        // strings so one assertion compares both and a failure shows the two sizes.
        assertEquals(page.getWidth() + "x" + page.getHeight(), reader.protractorDialog.getWindow().getAttributes().width + "x" + reader.protractorDialog.getWindow().getAttributes().height);
        assertEquals("file:///android_asset/protractor-tool/index.html", shadowOf(reader.protractorView).getLastLoadedUrl());

        // the protractor page reports the drawn protractor through its "android" bridge
        reader.protractorBridge.onProtractorJson("{\"PathPoints\":[[{\"x\":10,\"y\":10},{\"x\":60,\"y\":10}]],\"toolData\":\"angle 45\"}");
        ReaderOpenTest.idle(5);
        // The saved protractor is looked up under folio "f1", and its tool data must equal the
        // "angle 45" that was sent.
        java.util.List<com.rentalio.customui.datamodel.PentoolVO> saved = DatabaseManager.getInstance(app).getAllProtractorsByPage(7, "f1", ReaderOpenTest.BOOK_ID);
        assertEquals(1, saved.size());
        assertEquals("angle 45", saved.get(0).getmToolData());
        // Saving closes the dialog. The last check accepts either the protractor item being shown
        // or the bottom bar being visible.
        assertTrue(!reader.protractorDialog.isShowing());
        assertTrue(ReaderJobsTest.barItem(player, R.id.text_protractor).isShown() || player.findViewById(R.id.bottomActionbarid).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTeacherReviewsTheWorkALearnerHandedInAndTheReviewReachesTheServer() throws Exception {
        StandInState state = new StandInState();
        state.addUser("teacher", "secret").role = "INSTRUCTOR";
        state.addUser("pupil", "secret", "pupil@example.com", "Pia", "Pupil");
        state.addClass(9, "Year 9", ReaderOpenTest.BOOK_ID);
        // The reader is signed in as the teacher. The pupil's pen mark is handed in before the
        // reader opens, so it is already on the server when the review list loads.
        serve(state, "teacher");
        handInPenMark(state);
        // Sharing of user content is turned on for this user, and tearDown turns it off again.
        UserController.getInstance(app).getUserSettings().setIsUgcShareEnabled(true);
        PlayerActivity player = openPageBook(ReaderOpenTest.readerIntent(app, PageBookOpenTest.writePageBook(), "FIXEDKITABOO")
                .putExtra("Rolename", "INSTRUCTOR"));

        // the review item lists the learners of the book's classes
        ReaderJobsTest.barItem(player, R.id.topbar_review).performClick();
        ReaderOpenTest.idle(5);
        TeacherReviewFragment review = ReaderJobsTest.fragment(player, TeacherReviewFragment.class);
        // The learner list fills asynchronously, so the test waits until exactly one name is
        // active before reading the list.
        ReaderJobsTest.waitFor(() -> review.getActiveStudentNameList().length == 1, "the learners");
        ListView learners = ReaderJobsTest.find(review.getDialog().getWindow().getDecorView(), ListView.class);
        assertEquals("Pia Pupil", learners.getAdapter().getItem(0));

        // the page the learner worked on, under the review bar
        shadowOf(learners).performItemClick(0);
        ReaderJobsTest.waitFor(() -> topItem(player, R.id.teacher_review_done) != null, "the review bar");
        // The review bar appearing and the learner's markers for f1 reaching SDKManager are
        // separate events, so both are waited for.
        ReaderJobsTest.waitFor(() -> SDKManager.getInstance().getAllPenMarkerVO("f1") != null, "the learner's page");
        // The review starts at index 0 and the pager at item 0, which is the page of folio f1.
        assertEquals(0, review.getCurrentPageIndex());
        assertEquals(0, ((ControlledViewPager) player.findViewById(R.id.book_reader)).getCurrentItem());

        // done: the review goes to the server for the learner, and the reader's bars come back
        topItem(player, R.id.teacher_review_done).performClick();
        // The wait ends when the server holds exactly one teacher annotation for the pupil on this
        // book.
        ReaderJobsTest.waitFor(() -> state.teacherAnnotationsOf("pupil", ReaderOpenTest.BOOK_ID).size() == 1, "the review on the server");
        assertNull(topItem(player, R.id.teacher_review_done));
    }

    /** A Chromebook without a touchscreen, held landscape, zooms the page from its bar's zoom controls. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void theZoomControlsOfAChromebookZoomThePageInAndOut() throws Exception {
        // Both features are set before the reader opens, so it sees them while starting. With the
        // qualifiers above, the screen is a landscape 640 by 360 dp display without a touchscreen.
        shadowOf(app.getPackageManager()).setSystemFeature("org.chromium.arc.device_management", true);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.touchscreen", false);
        PlayerActivity player = openPageBook(PageBookOpenTest.writePageBook(), "no");
        ControlledViewPager pager = player.findViewById(R.id.book_reader);
        android.widget.TextView percent = (android.widget.TextView) ReaderJobsTest.barItem(player, R.id.action_page_zoom_percentage);

        // One zoom click must give 200% and a page scale above 1.
        ReaderJobsTest.barItem(player, R.id.action_page_zoom).performClick();
        ReaderOpenTest.idle(5);
        assertEquals("200%", percent.getText().toString());
        assertTrue(pager.a(pager.getCurrentItem()).getScaleX() > 1f);

        // Zooming out returns to 100% and a scale of 1, within a tolerance of 0.001.
        ReaderJobsTest.barItem(player, R.id.action_page_zoom_out).performClick();
        ReaderOpenTest.idle(5);
        assertEquals("100%", percent.getText().toString());
        assertEquals(1f, pager.a(pager.getCurrentItem()).getScaleX(), 0.001f);
    }

    /** The learner "pupil" hands in a pen mark on the first page (as the learner's reader submits it). */
    static void handInPenMark(StandInState state) throws Exception {
        // Uses folio "f1" for callers that only need the first page.
        handInPenMark(state, "f1");
    }

    /** The learner "pupil" hands in a pen mark on the page of the given folio (as the learner's reader submits it). */
    static void handInPenMark(StandInState state, String folio) throws Exception {
        // Sends the learner's hand-in straight to the server's submitAnnotations endpoint for the
        // book. It uses the pupil's own token, not the app user's.
        java.net.HttpURLConnection hand = (java.net.HttpURLConnection) new java.net.URL(Backend.server().baseUrl()
                + "/services/api/reader/collab/d/ANDROID/" + ReaderOpenTest.BOOK_ID + "/submitAnnotations").openConnection();
        hand.setRequestMethod("POST");
        hand.setDoOutput(true);
        // The pupil gets a token from its own signInOn call, separate from the one the app's user
        // holds.
        hand.setRequestProperty("usertoken", state.signInOn("pupil", "tablet"));
        // One pen item in mode "N", with local id 1 and two points. The review tests later check
        // that the learner's marker has exactly these 2 points.
        hand.getOutputStream().write(("{\"ugcData\":[{\"folioID\":\"" + folio + "\",\"ugcType\":\"pen\",\"mode\":\"N\",\"localID\":1,"
                + "\"pointarray\":[{\"x\":1,\"y\":1},{\"x\":9,\"y\":9}]}]}").getBytes("UTF-8"));
        // getResponseCode sends the request and waits for the reply. A 200 means the server
        // accepted the hand-in.
        assertEquals(200, hand.getResponseCode());
    }
}
