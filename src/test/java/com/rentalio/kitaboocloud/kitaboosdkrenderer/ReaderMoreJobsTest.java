/*
 * Exercises reader features end to end. Each test opens the reflowable book through openFromShelf,
 * against a server that ReaderAnnotationJobsTest seeds with a reader and a mate. One test writes a
 * note and checks the created-note count in the tracking sent at close. One shares a note with a
 * class and reads the saved highlight back from the local database. One signs out on the profile
 * screen opened from the reader and checks that the tracking reached the server. One checks that
 * search picks up the word chosen in the highlight popup. tearDown resets the shared singletons
 * these tests change: the selected book, the share setting and the theme.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.NewSignOutDialog;
import com.rentalio.kitaboo.cloudreader.AppStartTest;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.StandInState;
import testsupport.Backend;
import testsupport.Work;

/** More reader jobs on a book opened as the bookshelf opens it, against the stand-in backend: note counts, note share, sign-out, search. */
@RunWith(RobolectricTestRunner.class)
public class ReaderMoreJobsTest {

    private Application app;
    private StandInState state;
    /**
     * Server ids of the two users: userId keys the local highlight and analytics reads, and mateId
     * is the expected share receiver.
     */
    private long userId;
    private long mateId;

    @Before
    public void setUp() {
        app = ReaderOpenTest.signInReader();
        state = ReaderAnnotationJobsTest.serverWithReaderAndMate(app);
        userId = state.user("reader").id;
        mateId = state.user("mate").id;
        AnalyticsManager.getInstance(app).destroy();
    }

    @After
    public void tearDown() {
        ReaderOpenTest.closeAll();
        Backend.stop();
        UserController.getInstance(app).setSelectedBook(null);
        UserController.getInstance(app).getUserSettings().setIsUgcShareEnabled(false);
        // The sign-out test puts a parsed theme on the process-wide GlobalDataManager; clearing it
        // keeps later tests from drawing with it.
        GlobalDataManager.getInstance().setTheme(null);
    }

    /** Opens the book from the shelf (its tile leaves the book selected) with its first chapter shown. */
    private PlayerActivity openFromShelf() throws Exception {
        UserBookVO shelfBook = new UserBookVO();
        shelfBook.setBookID(ReaderOpenTest.BOOK_ID);
        shelfBook.setUpdatedBookVersion("1");
        // The book is selected before the reader opens, as the shelf's tile would do, so the
        // player finds it already selected.
        UserController.getInstance(app).setSelectedBook(shelfBook);
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        // Waits for chapter 0 so that callers can select text on page(0) straight away.
        ReaderJobsTest.pageLoaded(0);
        return player;
    }

    /** Closes the book from its home item, as the system then stops it. */
    static void close(PlayerActivity player) throws InterruptedException {
        Work.runAtOnce(player);
        ((CustomKitabooTopActionbar) player.findViewById(R.id.topActionbarid)).getItem(R.id.action_home).performClick();
        ReaderOpenTest.idle(5);
        // OPEN.get(0) is the player's controller, since each test opens one book; pausing,
        // stopping and destroying it plays the part the system takes after the home click.
        ReaderOpenTest.OPEN.get(0).pause().stop().destroy();
    }

    /** Selects words of the first page and writes the note from the highlight popup into the note dialog. */
    private static Dialog noteOn(String words, int first, int last, String text) throws Exception {
        // first and last are inclusive word positions on the page: 5 and 6 cover "bright cold",
        // and 5 and 5 cover "bright" alone.
        ReaderJobsTest.select(ReaderOpenTest.page(0), words, first, last);
        ReaderJobsTest.tapPopupItem(1012);
        // The note dialog is taken as the latest dialog shown, so no other dialog may open between
        // the popup tap and this line.
        Dialog note = ShadowDialog.getLatestDialog();
        ReaderAnnotationJobsTest.view(note, EditText.class, null).setText(text);
        return note;
    }

    @Test
    public void aNoteWrittenWhileReadingIsCountedInTheTrackingTheServerGetsAtClose() throws Exception {
        PlayerActivity player = openFromShelf();
        ReaderAnnotationJobsTest.view(noteOn("bright cold", 5, 6, "Remember the cold"), Button.class, "Save").performClick();
        // reading on for half a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        close(player);
        ReaderJobsTest.waitFor(() -> !state.trackings().isEmpty(), "the tracking");

        // Only the first page record and its first ugc entry are read; created 1 is the one saved
        // note. page.toString() is the failure message, so a wrong count prints the whole page
        // record.
        JSONObject page = state.trackings().get(0).getJSONArray("pageTracking").getJSONObject(0);
        JSONObject notes = page.getJSONArray("ugc").getJSONObject(0);
        assertEquals("note", notes.getString("type"));
        assertEquals(page.toString(), 1, notes.getInt("created"));
    }

    @Test
    public void aNoteSharedFromItsDialogIsSavedWithItsTextColourAndReceivers() throws Exception {
        // the user's settings let them share
        UserController.getInstance(app).getUserSettings().setIsUgcShareEnabled(true);
        PlayerActivity player = openFromShelf();
        // arrayListforSharingSetting is private, so reflection reads it; the wait lasts until the
        // book's classes have loaded, since the share step needs a class to tick.
        java.lang.reflect.Field classes = PlayerActivity.class.getDeclaredField("arrayListforSharingSetting");
        classes.setAccessible(true);
        ReaderJobsTest.waitFor(() -> {
            try {
                return classes.get(player) != null && !((ArrayList<?>) classes.get(player)).isEmpty();
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is rethrown as an
                // AssertionError and fails the test.
                throw new AssertionError(e);
            }
        }, "the book's classes");
        Dialog note = noteOn("bright cold", 5, 6, "For the class");
        // The first Share tap brings up the receivers; after Year 9 is ticked, the second tap
        // sends the share with the note.
        ReaderAnnotationJobsTest.view(note, Button.class, "Share").performClick();
        ReaderOpenTest.idle(3);
        ReaderAnnotationJobsTest.view(note, CheckBox.class, "Year 9").setChecked(true);
        ReaderAnnotationJobsTest.view(note, Button.class, "Share").performClick();
        ReaderOpenTest.idle(5);

        // Read back from the local highlight store by user and book, not from the server.
        ArrayList<HighlightVO> saved = DatabaseManager.getInstance(app).getHighlight(userId, ReaderOpenTest.BOOK_ID);
        assertEquals(1, saved.size());
        assertEquals("For the class", saved.get(0).getNoteData());
        assertEquals(app.getString(R.string.note_orange_color), saved.get(0).getColor());
        // Ticking the class is expected to store the mate's id as the first receiver.
        assertEquals(mateId, saved.get(0).getUserShareColl().get(0).getUserID());
        assertTrue(saved.get(0).isNoteShared());
    }

    @Test
    public void signingOutOnTheProfileScreenOpenedInTheReaderSendsTheBooksTrackingFirst() throws Exception {
        // the shelf's copy of the book (in its class), which its tile marked recently viewed when opened
        UserBookVO shelfBook = new UserBookVO();
        shelfBook.setBookID(ReaderOpenTest.BOOK_ID);
        com.rentalio.kitaboocloud.datamodel.UserClassVO inClass = new com.rentalio.kitaboocloud.datamodel.UserClassVO();
        inClass.setID("5");
        shelfBook.setClassList(new ArrayList<>(java.util.Collections.singletonList(inClass)));
        shelfBook.setUpdatedBookVersion("1");
        java.util.List<UserBookVO> shelf = java.util.Collections.singletonList(shelfBook);
        // The book row, its mapping to the user and its recently-viewed mark give the book the
        // local records the shelf would have written when its tile was tapped.
        DBController.getInstance(app).getManager().insertBooks(shelf);
        DBController.getInstance(app).getManager().insertUserBookMapping(userId, shelf, false);
        DBController.getInstance(app).getManager().updateRecentlyViewSyncStatusIntoUserMapping(userId, shelf, false);
        PlayerActivity player = openFromShelf();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        ((CustomKitabooTopActionbar) player.findViewById(R.id.topActionbarid)).getItem(R.id.action_profile_image).performClick();
        ReaderOpenTest.idle(3);
        // Robolectric does not launch the profile screen itself; the intent is captured here and
        // started by hand below.
        android.content.Intent toProfile = shadowOf(player).getNextStartedActivityForResult().intent;
        // the profile screen covers the reader; it is drawn in the theme the shelf parsed at its start
        ReaderOpenTest.OPEN.get(0).pause().stop();
        // Parsed on the serial AsyncTask executor and stored through the callback. The wait after
        // it is needed because the profile screen draws with GlobalDataManager's theme.
        new com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask(theme -> GlobalDataManager.getInstance().setTheme(theme))
                .executeOnExecutor(android.os.AsyncTask.SERIAL_EXECUTOR, com.rentalio.kitaboo.constants.utils.Utils.getJsonString("kitaboo6.0_theme.json", app, ""));
        ReaderJobsTest.waitFor(() -> GlobalDataManager.getInstance().getTheme() != null, "the theme");
        NewProfileActivity profile = AppStartTest.start(toProfile);
        ReaderOpenTest.idle(5);
        // Nothing has reached the server yet, so the tracking checked later can only come from
        // sign-out, not from the reader's stop.
        assertTrue("nothing sent yet", state.trackings().isEmpty());
        // the reader's stop saves its tracking in the background; sign-out sends what is saved
        ReaderJobsTest.waitFor(() -> {
            String saved = DatabaseManager.getInstance(app).getAnalytics(userId, ReaderOpenTest.BOOK_ID);
            // A null, empty or "{}" analytics string means nothing has been saved yet, so the wait
            // holds until a real record exists.
            return saved != null && !saved.isEmpty() && !saved.equals("{}");
        }, "the reader's saved tracking");
        // The logout button opens a confirm dialog tagged downloadDialog, whose SignOutBtn
        // performs the sign-out.
        profile.findViewById(R.id.btnLogOutcontainer).performClick();
        ReaderOpenTest.idle(2);
        ((NewSignOutDialog) profile.getSupportFragmentManager().findFragmentByTag("downloadDialog"))
                .requireView().findViewById(R.id.SignOutBtn).performClick();

        assertEquals(NewLoginScreen.class.getName(), AppStartTest.nextStarted(profile).getComponent().getClassName());
        ReaderJobsTest.waitFor(() -> !state.trackings().isEmpty(), "the tracking");
        assertEquals(ReaderOpenTest.BOOK_ID, state.trackings().get(0).getLong("bookID"));
        // A timeSpent of at least 30 matches the 30 seconds idled before the profile screen was
        // opened.
        assertTrue(state.trackings().get(0).getJSONArray("pageTracking").getJSONObject(0).getDouble("timeSpent") >= 30);
    }

    @Test
    public void searchChosenInAHighlightsPopupLooksUpTheChosenWordWhenTheSearchOpens() throws Exception {
        // the book's package carries its search index
        ReaderOpenTest.write(ReaderOpenTest.writeReflowableBook(), "OEBPS/search.json",
                "[{\"toctitle\":\"First Chapter\",\"pagename\":\"ch1.xhtml\",\"textData\":\"First Chapter It was a bright cold day.\"},"
                + "{\"toctitle\":\"Second Chapter\",\"pagename\":\"ch2.xhtml\",\"textData\":\"Second Chapter The clocks were striking.\"}]");
        // The index written above has one entry per chapter, and only ch1's text contains
        // "bright", so exactly one hit is expected.
        PlayerActivity player = openFromShelf();
        ReaderJobsTest.select(ReaderOpenTest.page(0), "bright", 5, 5);
        // This popup tap is the search choice; the bar's search, opened next, is expected to start
        // with the selected word.
        ReaderJobsTest.tapPopupItem(1003);
        ReaderJobsTest.barItem(player, R.id.action_search).performClick();
        ReaderOpenTest.idle(5);

        assertEquals("bright", ((android.widget.SearchView) player.findViewById(R.id.editTxtSearchBox)).getQuery().toString());
        android.widget.ListView results = player.findViewById(R.id.searchListView);
        // The results list fills after the search opens, so the test waits for an adapter holding
        // one item before reading it.
        ReaderJobsTest.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1, "the one hit");
        assertEquals("ch1.xhtml", ((com.rentalio.customui.datamodel.SearchItemVO) results.getAdapter().getItem(0)).getChapterName());
    }
}
