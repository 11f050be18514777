/*
 * Runs the single-book preview screen and the teacher report screen under Robolectric against a
 * server whose data is held in a StandInState and served through Backend. Each test builds fresh
 * server data and a signed-in database user in setUp, then reaches the preview in one of two ways:
 * the real path (sign in, wait for the shelf, tap a tile) or a direct launch with the book
 * preloaded into the two singletons the screen reads. Asynchronous work is awaited by polling with
 * the main looper drained. tearDown stops the server, destroys any shelf that was opened and
 * clears reader process state, so no test sees another's leftovers.
 */
package com.rentalio.kitaboocloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.kitaboo.cloudreader.AppStartTest;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookshelfJobsTest;
import com.rentalio.kitaboocloud.bookshelf_5_0.ChangeOnlySpinnerShadow;
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.SignInJobsTest;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderOpenTest;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.StandInState;
import testsupport.Backend;

/** The single-book preview screen, started as the bookshelf starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobsTest {

    /**
     * Server-side users, categories, books, classes and favourites for this test. Tests add to it
     * after setUp too, and read it back to check what the app sent.
     */
    private StandInState state;
    /**
     * Id the server gave the "reader" user; used for the database login, the user-book mapping and
     * the downloaded-books query.
     */
    private long userId;
    /** The shelf openFromTile opened (its tabs listen on the shared bus: one left open would answer a later test's grid switch). */
    private org.robolectric.android.controller.ActivityController<BookShelfActivity> shelf;

    /**
     * Order matters: the book and user must exist in the state before Backend.start serves it, and
     * the user row must be inserted before logInUserByID can mark it signed in.
     */
    @Before
    public void setUp() throws Exception {
        // Sends the app's android.util.Log output to standard out, so a failing test shows what
        // the screens logged.
        ShadowLog.stream = System.out;
        state = new StandInState();
        userId = state.addUser("reader", "secret").id;
        state.addCategory(3, "Science");
        // Book 41 has three table-of-contents entries on the server; the Contents tab test expects
        // exactly that count, not the number of files in the archive.
        state.addBook(41, "Rivers of Light", "EPUB", zip("OPS/content.opf", "<package/>", "OPS/ch1.xhtml", "<html/>"))
                .author("Ada Byron").category(3).description("A book about rivers.")
                .tocEntry("Springs", "ch1.xhtml").tocEntry("Deltas", "ch2.xhtml").tocEntry("The Sea", "ch3.xhtml");
        Backend.start(state);
        UserVO user = new UserVO();
        user.setUserID(userId);
        user.setUserName("reader");
        // The token is issued by the server state itself, so the app's requests carry a token the
        // server accepts until a test expires it.
        user.setToken(state.signInOn("reader", "robolectric"));
        Context app = RuntimeEnvironment.getApplication();
        DBController db = DBController.getInstance(app);
        // The bookshelf tables are created before any row is written to them.
        db.getManager().initBookshelfDB(app);
        db.getManager().insertUser(user);
        db.getManager().logInUserByID(userId);
        // Sign-in leaves the user in UserController too (the screens read the token and id from there).
        UserController.getInstance(app).fillUserVOFromDB(user);
    }

    /**
     * Runs even when a test fails, so a leftover server or shelf cannot leak into the next test.
     */
    @After
    public void tearDown() {
        Backend.stop();
        if (shelf != null) {
            // Drives the shelf through the normal lifecycle end, pause then stop then destroy, so
            // its listeners are released.
            shelf.pause().stop().destroy();
        }
        // The reader's table of contents is process state: the next book opened must not find this test's.
        com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().setTocdata(new java.util.ArrayList<>());
        // Book id is reset to 0 because teacherReportSelectAllStudentsKeepsThemPicked sets it to
        // 41.
        com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().getGetLocalBookData().setBookID(0);
    }

    /**
     * Builds an in-memory zip archive from alternating entry names and UTF-8 texts; zip("a", "x",
     * "b", "y") gives two entries a and b. An odd argument count fails with
     * ArrayIndexOutOfBoundsException when i + 1 runs past the end.
     */
    static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        // Read only after the try block has closed the ZipOutputStream, because closing writes the
        // archive's central directory; bytes taken earlier would not form a complete archive.
        return bytes.toByteArray();
    }

    /** The book as the bookshelf holds it (from the server's book list, stored in the DB). */
    UserBookVO book() {
        UserBookVO book = new UserBookVO();
        book.setBookID(41);
        book.setEbookID(41);
        book.setBookTitle("Rivers of Light");
        book.setAuthorName("Ada Byron");
        book.setBookISBN("9780000000041");
        book.setDescription("A book about rivers.");
        book.setBookAssetType("EPUB");
        book.setCategoryName("Science");
        // Equal previous and updated versions, so the book is not presented as having an update.
        book.setPreviousBookVersion("1");
        book.setUpdatedBookVersion("1");
        book.setCurrentState(BookState.NOT_STARTED);
        book.setBookType(EBookType.DEFAULT); // what the shelf sets for a book the list gives no format
        DBController db = DBController.getInstance(RuntimeEnvironment.getApplication());
        db.getManager().insertBooks(Collections.singletonList(book));
        db.getManager().insertUserBookMapping(userId, Collections.singletonList(book), false);
        return book;
    }

    /** What MyBooksCategoriesAdapter.openPreviewScreenThumb does. */
    static NewMobilePreviewActivity openPreview(UserBookVO book) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewMobilePreviewActivity.class);
        in.putExtra("bookID", book.getBookID());
        in.putExtra("isOupCollection", false);
        in.putExtra("category", book.getCategoryName());
        UserController.getInstance(RuntimeEnvironment.getApplication()).getBookManager().setBookFromCategoryToPreview(book);
        GlobalDataManager.getInstance().setBookFromCategoryToPreview(book);
        return Robolectric.buildActivity(NewMobilePreviewActivity.class, in).setup().get();
    }

    /**
     * Polls up to 400 times with a 25 ms sleep, so roughly ten seconds plus idle time. Each pass
     * first drains the main looper, so callbacks posted by background network or download work run
     * before the condition is checked. On timeout the error lists every request the server saw,
     * which shows how far the app got.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met; server saw " + Backend.server().requests());
    }

    /**
     * Casts without checking: an id that is missing or is not a TextView fails the test with an
     * exception rather than an assertion.
     */
    static String text(NewMobilePreviewActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The user signs in from the launcher, then taps the book's tile on the shelf: its preview. */
    NewMobilePreviewActivity openFromTile(String bookTitle) throws Exception {
        // Picasso's provider (declared in the manifest) hands Picasso its context when the process starts.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Clears shelf state kept from any earlier test before a new shelf is built.
        BookshelfJobsTest.resetShelfState();
        DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().logoutAllUsers();
        NewLoginScreen signIn = SignInJobsTest.openSignIn();
        SignInJobsTest.typeAndSignIn(signIn, "reader", "secret");
        // nextStarted gives the intent the sign-in screen started, so the shelf is built from
        // exactly what the app asked for.
        shelf = Robolectric.buildActivity(BookShelfActivity.class, AppStartTest.nextStarted(signIn)).setup();
        String all = shelf.get().getString(R.string.all_tab);
        // The shelf fills its All tab from the server asynchronously; the tile can only be tapped
        // once the title appears there.
        waitFor(() -> BookshelfJobsTest.titles(BookshelfJobsTest.tab(shelf.get(), all)).contains(bookTitle));
        BookshelfJobsTest.tile(shelf.get(), all, bookTitle).findViewById(R.id.bookThumbImage).performClick();
        // The tap on the cover starts the preview; that started intent is then run as a real
        // activity.
        return AppStartTest.start(AppStartTest.nextStarted(shelf.get()));
    }

    /** How many shown views on the screen read this text. */
    static int shown(View view, String text) {
        int count = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            count += shown(((android.view.ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }

    /**
     * The tall screen qualifier keeps both tabs' content laid out in a single pass.
     */
    @Test
    @Config(shadows = ChangeOnlySpinnerShadow.class, qualifiers = "w360dp-h2000dp")
    public void theTilesPreviewShowsTheDescriptionOnceOnAboutAndTheServersChaptersOnContents() throws Exception {
        NewMobilePreviewActivity preview = openFromTile("Rivers of Light");
        assertEquals("Rivers of Light", text(preview, R.id.bookTitle));
        View screen = preview.getWindow().getDecorView();
        // Exactly one: the description must not appear twice on the About tab.
        assertEquals(1, shown(screen, "A book about rivers."));

        ((TabLayout) preview.findViewById(R.id.tlBookInfo)).getTabAt(1).select();
        RecyclerView chapters = preview.findViewById(R.id.rvChapterList);
        // The chapter list arrives from the server after the tab is selected, so the test waits
        // for all three chapters.
        waitFor(() -> ((ChapterListAdapter) chapters.getAdapter()).getChapterList().size() == 3);
        assertEquals("Springs", ((ChapterListAdapter) chapters.getAdapter()).getChapterList().get(0).getTitle());
        // The chapter count label begins with the number of chapters the server returned.
        assertTrue(chapters.isShown() && text(preview, R.id.chapters).startsWith("3"));
        // Switching tabs hides the About content, so the description is no longer counted.
        assertEquals(0, shown(screen, "A book about rivers."));
    }

    /** Presses the screen's Download button and accepts the size dialog ("downloadDialog"), giving its question; also asks to delete. */
    public static String confirmDownloadDialog(androidx.fragment.app.FragmentActivity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        DownloadDialog[] dialog = new DownloadDialog[1];
        waitFor(() -> (dialog[0] = (DownloadDialog) screen.getSupportFragmentManager()
                .findFragmentByTag("downloadDialog")) != null && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing());
        String question = ((TextView) dialog[0].getDialog().findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) dialog[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return question;
    }

    @Test
    @Config(shadows = ChangeOnlySpinnerShadow.class, qualifiers = "w360dp-h2000dp")
    public void deleteOfTheDownloadAsksForTheLicenceBackAndKeepsTheBookWhenRefused() throws Exception {
        NewMobilePreviewActivity preview = openFromTile("Rivers of Light");
        IBook book = UserController.getInstance(preview).getBookManager().getBookFromCategoryToPreview();
        confirmDownloadDialog(preview, R.id.mDownloadBookcontainer);
        // Either signal counts as finished, since the state and the downloaded flag can change at
        // different moments.
        waitFor(() -> book.getCurrentState() == BookState.COMPLETED || book.isBookDownloaded());
        confirmDownloadDialog(preview, R.id.deleteIcon);
        waitFor(() -> Backend.server().requests().toString().contains("/41/releaseDevice"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DBController.getInstance(preview).getManager().getAllDownloadedBooksByUserID(userId).stream()
                .anyMatch(b -> b.getBookID() == 41));
    }

    @Test
    @Config(shadows = ChangeOnlySpinnerShadow.class, qualifiers = "w360dp-h2000dp")
    public void theDownloadQuestionClosesWhenTheSystemRecreatesThePreviewAndAFreshOneDownloads() throws Exception {
        NewMobilePreviewActivity preview = openFromTile("Rivers of Light");
        preview.findViewById(R.id.mDownloadBookcontainer).performClick();
        waitFor(() -> preview.getSupportFragmentManager().findFragmentByTag("downloadDialog") != null);
        // Rotation or process restore: the rebuilt question has no texts or listener, so it closes; a tap asks afresh.
        preview.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate replaces the instance, so the new one is looked up among resumed activities;
        // get() fails the test if none is found.
        NewMobilePreviewActivity rebuilt = (NewMobilePreviewActivity) androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).stream()
                .filter(a -> a instanceof NewMobilePreviewActivity).findFirst().get();
        // No dialog survives the rebuild; the next tap must raise a new one.
        assertNull(rebuilt.getSupportFragmentManager().findFragmentByTag("downloadDialog"));
        confirmDownloadDialog(rebuilt, R.id.mDownloadBookcontainer);
        IBook book = UserController.getInstance(rebuilt).getBookManager().getBookFromCategoryToPreview();
        waitFor(() -> book.getCurrentState() == BookState.COMPLETED || book.isBookDownloaded());
    }

    @Test
    @Config(shadows = ChangeOnlySpinnerShadow.class, qualifiers = "w360dp-h2000dp")
    public void aDownloadedBookOpensInTheReaderFromItsCover() throws Exception {
        // Added after setUp started the backend; openFromTile can only find its tile because the
        // shelf's book list includes it.
        state.addBook(ReaderOpenTest.BOOK_ID, "Two Chapters", "EPUB", zip(ReaderOpenTest.REFLOWABLE_BOOK)).isbn(ReaderOpenTest.ISBN).category(3);
        NewMobilePreviewActivity preview = openFromTile("Two Chapters");
        // The question gives the size as the server does, in MB: under 1 for this small book.
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("is (\\S+) MB")
                .matcher(confirmDownloadDialog(preview, R.id.mDownloadBookcontainer));
        assertTrue(size.find() && Double.parseDouble(size.group(1)) < 1);
        // the book the tile handed the preview
        waitFor(() -> UserController.getInstance(preview).getBookManager().getBookFromCategoryToPreview().isBookDownloaded());
        // With the book downloaded, tapping the cover opens it rather than asking to download.
        preview.findViewById(R.id.bookThumbImage).performClick();
        Intent[] next = new Intent[1];
        // idleFor advances the main looper clock by 100 ms on each poll, so callbacks posted with
        // a delay also run. getNextStartedActivity consumes the intent, so the result is kept in
        // the array.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return (next[0] = shadowOf(preview).getNextStartedActivity()) != null;
        });
        assertEquals(ReaderTocActivity.class.getName(), next[0].getComponent().getClassName());
        try {
            ReaderOpenTest.open(next[0]);
            // The reader opens on the first chapter, and the URL it loads is the chapter file
            // inside the book's extracted folder under OEBPS.
            assertEquals("ch1.xhtml", GlobalDataHolder.getInstance().getCurrentPageVO().getChapterName());
            assertEquals("file://" + new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(
                    "" + ReaderOpenTest.BOOK_ID, ReaderOpenTest.ISBN), "OEBPS/ch1.xhtml").getAbsolutePath(), ReaderOpenTest.loadedUrl(0));
        } finally {
            // Closes the reader activities even when an assertion fails, so they do not stay open
            // into the next test.
            ReaderOpenTest.closeAll();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void aVideoBookDownloadedFromItsPreviewKeepsItsTypeAndOffersToWatch() throws Exception {
        state.addBook(51, "Falls", "VIDEO", zip("video/falls.mp4", "frames")).category(3);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        BookshelfJobsTest.resetShelfState();
        // The signed-in user opens the app from the launcher; a video's tile plays it, its more-info sheet opens the preview.
        shelf = Robolectric.buildActivity(BookShelfActivity.class,
                AppStartTest.nextStarted(AppStartTest.start(AppStartTest.nextStarted(Robolectric.buildActivity(
                        com.rentalio.kitaboo.cloudreader.LaunchActivity.class, AppStartTest.launcherIntent()).setup().get())))).setup();
        String all = shelf.get().getString(R.string.all_tab);
        waitFor(() -> BookshelfJobsTest.titles(BookshelfJobsTest.tab(shelf.get(), all)).contains("Falls"));
        BookshelfJobsTest.tile(shelf.get(), all, "Falls").findViewById(R.id.moreInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) shelf.get().getSupportFragmentManager().findFragmentByTag("MoreInfoMobile"))
                .getDialog().findViewById(R.id.aboutIcon).performClick();
        NewMobilePreviewActivity preview = AppStartTest.start(AppStartTest.nextStarted(shelf.get()));
        confirmDownloadDialog(preview, R.id.mDownloadBookcontainer);
        // Downloaded, the button offers to watch it.
        waitFor(() -> text(preview, R.id.mBtnBookStatus).equals(preview.getString(R.string.watch_now))
                && !com.rentalio.kitaboocloud.download.controller.DownloadController.getInstance(preview).getDownloadManager().isRunning());
        shadowOf(Looper.getMainLooper()).idle(); // the download's last state (COMPLETED)
        // The type label still reads as a video after the download, not the default type.
        assertEquals(preview.getString(R.string.bookshelf_Video_type), text(preview, R.id.txtBookType));
    }

    @Test
    public void anExpiredSessionWithAutoLogOffSendsTheReaderToSignIn() throws Exception {
        NewMobilePreviewActivity preview = openPreview(book());
        UserController users = UserController.getInstance(RuntimeEnvironment.getApplication());
        state.expireToken(users.getUserVO().getToken());
        users.getUserSettings().setIsAutoLogOffEnabled(true);
        try {
            preview.findViewById(R.id.book_heighlight_icon).performClick();
            waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
            android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(preview.getString(R.string.alert_session_expired), shadowOf(alert).getMessage().toString());
            alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(com.rentalio.kitaboo.cloudreader.LaunchActivity.class.getName(),
                    shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Auto log-off and the session-expired flag are process state and are reset even when
            // the test fails.
            users.getUserSettings().setIsAutoLogOffEnabled(false);
            GlobalDataManager.getInstance().setSessionExpired(false);
        }
    }

    @Test
    public void analyticsOpensTheBooksStatisticsForItsClass() throws Exception {
        UserBookVO book = book();
        com.rentalio.kitaboocloud.datamodel.UserClassVO geography = new com.rentalio.kitaboocloud.datamodel.UserClassVO();
        geography.setID("5");
        book.setClassList(new java.util.ArrayList<>(Collections.singletonList(geography)));
        book.setClassAssociated(true);
        NewMobilePreviewActivity preview = openPreview(book);
        android.view.View analytics = preview.findViewById(R.id.mAnalyticsContainer);
        assertTrue(analytics.isShown());
        analytics.performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(com.rentalio.kitaboocloud.analytics.AnalyticsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(41L, next.getLongExtra("BookID", 0));
        assertEquals("5", next.getStringExtra("classID"));
    }

    @Test
    public void returnFromTheReaderFreesTheLaunchAndBackClosesThePreview() throws Exception {
        NewMobilePreviewActivity preview = openPreview(book());
        com.rentalio.kitaboocloud.abstracts.BaseActivity.isReaderOpen = true;
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
        preview.onActivityResult(1002, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(!com.rentalio.kitaboocloud.abstracts.BaseActivity.isReaderOpen);
        assertTrue(!GlobalDataManager.getInstance().isCurrentSelectedBookLaunched());
        assertTrue(!preview.isFinishing());
        preview.findViewById(R.id.back).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withNoThemeYetThePreviewParsesAndKeepsItAndAConfigurationChangeAppliesTheSavedLocale() throws Exception {
        com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent before = GlobalDataManager.getInstance().getTheme();
        java.util.Locale locale = java.util.Locale.getDefault();
        GlobalDataManager.getInstance().setTheme(null);
        try {
            NewMobilePreviewActivity preview = openPreview(book());
            // The theme is parsed asynchronously when none exists yet, and is also saved under
            // "UserTheme" in the preferences.
            waitFor(() -> GlobalDataManager.getInstance().getTheme() != null);
            assertTrue(preview.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("UserTheme", "").contains("bookshelf"));
            // commit writes synchronously, so the saved locale is already present when
            // onConfigurationChanged reads it.
            preview.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("locale", "fr").commit();
            preview.onConfigurationChanged(preview.getResources().getConfiguration());
            assertEquals("fr", preview.getResources().getConfiguration().locale.getLanguage());
        } finally {
            GlobalDataManager.getInstance().setTheme(before);
            // Puts the previous locale back on the application's resources so later tests do not
            // run in French.
            android.content.res.Configuration conf = RuntimeEnvironment.getApplication().getResources().getConfiguration();
            conf.locale = locale;
            RuntimeEnvironment.getApplication().getResources().updateConfiguration(conf, null);
        }
    }

    @Test
    @Config(shadows = ChangeOnlySpinnerShadow.class, qualifiers = "w360dp-h2000dp")
    public void favouriteMarksTheBookOnTheServer() throws Exception {
        NewMobilePreviewActivity preview = openFromTile("Rivers of Light");
        IBook book = UserController.getInstance(preview).getBookManager().getBookFromCategoryToPreview();
        preview.findViewById(R.id.book_heighlight_icon).performClick();
        waitFor(() -> "1".equals(book.isFavourite()));
        assertEquals(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT, text(preview, R.id.book_heighlight_icon));
        // The server state records the favourite under the user's name as book id 41.
        assertTrue(state.user("reader").favourites.contains(41L));
    }

    @Test
    public void teacherReportKeepsThePickedChapterTitles() throws Exception {
        java.util.ArrayList<com.rentalio.customui.toc.TableOfContentVO> toc = new java.util.ArrayList<>();
        for (String title : new String[]{"Springs", "Deltas", "The Sea"}) {
            com.rentalio.customui.toc.TableOfContentVO chapter = new com.rentalio.customui.toc.TableOfContentVO();
            chapter.setTitle(title);
            chapter.setTOCDataPosition(String.valueOf(toc.size() + 1));
            toc.add(chapter);
        }
        // The reader has the open book's table of contents (PlayerActivity keeps it in SDKManager).
        com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().setTocdata(toc);
        TeacherReviewGenerateReport report = Robolectric.buildActivity(TeacherReviewGenerateReport.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherReviewGenerateReport.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.Map<String, android.widget.CheckBox> boxes = new java.util.HashMap<>();
        collectBoxes(report.getSupportFragmentManager().getFragments().get(0).getView(), boxes);
        // Springs is ticked, Deltas ticked, then Springs unticked, so only Deltas stays selected.
        boxes.get("Springs").performClick();
        boxes.get("Deltas").performClick();
        boxes.get("Springs").performClick();
        ((TabLayout) report.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The selection is stored when the user leaves the chapter page for tab 1.
        assertEquals(java.util.Collections.singletonList("Deltas"), GlobalDataManager.getInstance().getSelectedChapterTitles());
    }

    @Test
    public void teacherReportSelectAllStudentsKeepsThemPicked() throws Exception {
        // The server needs a second learner and class 5 linked to book 41 for the student page to
        // list two learners.
        state.addUser("ann", "secret");
        state.addClass(5, "Geography", 41);
        // The reader has book 41 open (PlayerActivity keeps it in SDKManager).
        com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().getGetLocalBookData().setBookID(41);
        TeacherReviewGenerateReport report = Robolectric.buildActivity(TeacherReviewGenerateReport.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherReviewGenerateReport.class)).setup().get();
        TabLayout tabs = report.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        java.util.Map<String, android.widget.CheckBox> boxes = new java.util.HashMap<>();
        // Each poll collects into the same map; checkboxes are keyed by text, so collecting again
        // overwrites entries instead of adding duplicates.
        waitFor(() -> {
            collectBoxes(report.getSupportFragmentManager().getFragments().get(1).getView(), boxes);
            return boxes.size() == 3; // "all" and the two learners of the book's class
        });
        // The "select all" box is found by its label string.
        boxes.get(report.getString(R.string.generate_report_select_student)).performClick();
        tabs.getTabAt(0).select();
        // Leaving the student page with students picked marks it done (green).
        assertEquals(R.drawable.green_2, shadowOf(tabs.getTabAt(1).getIcon()).getCreatedFromResId());
    }

    /**
     * Walks the view tree depth first and maps each checkbox's text to the box; if two boxes share
     * a text, the later one in the tree replaces the earlier.
     */
    private static void collectBoxes(android.view.View view, java.util.Map<String, android.widget.CheckBox> boxes) {
        if (view instanceof android.widget.CheckBox) {
            boxes.put(((android.widget.CheckBox) view).getText().toString(), (android.widget.CheckBox) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectBoxes(((android.view.ViewGroup) view).getChildAt(i), boxes);
            }
        }
    }
}
