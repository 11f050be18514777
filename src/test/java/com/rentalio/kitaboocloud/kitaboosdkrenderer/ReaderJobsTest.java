/*
 * Drives the e-book reader in Robolectric against a local backend built from StandInState, which
 * holds one user, one category and one EPUB book. setUp seeds that state, starts Backend on it and
 * logs the same user into the local database, so the bookshelf and reader both find a signed-in
 * user. Each test opens the reader either by tapping the shelf tile (tapBookTile) or directly
 * through ReaderOpenTest. It then works the bars, dialogs, popups and web view callbacks, and
 * checks shared preferences, the reader database, the view pager or the trackings the backend
 * received. Work posted to the main looper is advanced explicitly, by waitFor and
 * ReaderOpenTest.idle.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInState;
import testsupport.Backend;

/** The reader's jobs on a reflowable book opened from the bookshelf, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    private Application app;
    /**
     * Backend model shared by setUp and the tracking test, which reads the trackings it has
     * received after the reader closes.
     */
    private StandInState state;
    /**
     * The seeded user's ID; highlight and bookmark lookups in the reader database are keyed by it
     * together with the book ID.
     */
    private long userId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        state = new StandInState();
        // addUser returns a record whose id becomes the local user's ID, so the backend and the
        // device agree on who is signed in.
        userId = state.addUser("reader", "secret").id;
        state.addCategory(1, "Fiction");
        // The uploaded content is empty: the files the reader opens are written locally later by
        // ReaderOpenTest.writeReflowableBook. category(1) ties the book to the category added just
        // above.
        state.addBook(ReaderOpenTest.BOOK_ID, "Two Chapters", "EPUB", new byte[0]).isbn(ReaderOpenTest.ISBN).category(1);
        // Started before any activity is built, so the shelf's requests are answered from this
        // state.
        Backend.start(state);
        UserVO user = new UserVO();
        user.setUserID(userId);
        user.setUserName("reader");
        // The token is issued by the backend state for this user, so the shelf's authenticated
        // calls match a known sign-in.
        user.setToken(state.signInOn("reader", "robolectric"));
        DBController db = DBController.getInstance(app);
        // The shelf database must exist before the user row is inserted, and the row must exist
        // before logInUserByID can mark it signed in.
        db.getManager().initBookshelfDB(app);
        db.getManager().insertUser(user);
        db.getManager().logInUserByID(userId);
        // Copies the stored user into the UserController so in-memory lookups see the signed-in
        // user, not only the database.
        UserController.getInstance(app).fillUserVOFromDB(user);
        com.rentalio.kitaboo.constants.utils.Utils.storeContext(app);
        // GlobalDataManager is a process-wide singleton. Clearing its category list and store
        // fragments and resetting the selected tab to 0 starts each test's shelf from empty, on
        // the first tab.
        GlobalDataManager.getInstance().getCateList().clear();
        GlobalDataManager.getInstance().getStoreFragmentInstance().clear();
        com.rentalio.kitaboo.constants.Constants.SELECTED_TAB = 0;
    }

    @After
    public void tearDown() {
        // Activities are closed before the backend stops.
        ReaderOpenTest.closeAll();
        Backend.stop();
    }

    /**
     * Polls up to 300 times. Each round advances the main looper by 100 ms of clock time, checks
     * the condition, then sleeps 20 ms of real time. A condition that never holds therefore fails
     * after about 30 s of looper time and 6 s of real sleep, with the given description in the
     * error.
     */
    static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Runs every main-looper task due within the next 100 ms, so posted callbacks and
            // delayed UI work can complete before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep lets work on threads other than the main one progress between checks,
            // since idling the looper does not wait for them.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The view showing the given title (a bookshelf tile's title), or null. */
    public static View findTitle(View view, String title) {
        // Matches only a TextView with the tile-title ID whose text equals the title.
        // contentEquals compares against the CharSequence itself, so a styled text still matches.
        // The search is depth-first and returns the first match in pre-order.
        if (view instanceof TextView && view.getId() == R.id.txtBookTitle && title.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTitle(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Marks the shelf's copy of the book downloaded, as a finished download leaves it. */
    private void markDownloaded(long bookId) {
        // Sets both the stored flag and every in-memory copy. The loop visits every category, so a
        // book listed under several categories is marked in each.
        DBController.getInstance(app).getManager().setBookDownloaded(bookId, userId, true);
        for (UserCategoryVO category : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO book : category.getCategoryBooks()) {
                if (book.getBookID() == bookId) {
                    book.setBookDownloaded(true);
                }
            }
        }
    }

    /** Taps the downloaded book's tile on the shelf; the shelf's start of the reader. */
    private ShadowActivity.IntentForResult tapBookTile(BookShelfActivity shelf) throws Exception {
        // The All tab's label is the key under which its fragment is registered in
        // GlobalDataManager.
        String all = app.getString(R.string.all_tab);
        // The tile must be shown before the files and flags are prepared, because the fragment's
        // view is searched for it.
        waitFor(() -> GlobalDataManager.getInstance().getFragmentInstance(all) != null
                && findTitle(GlobalDataManager.getInstance().getFragmentInstance(all).getView(), "Two Chapters") != null, "the book's tile");
        // The book's files and the downloaded mark are set only after the tile appears, just
        // before the tap that opens the book.
        ReaderOpenTest.writeReflowableBook();
        markDownloaded(ReaderOpenTest.BOOK_ID);
        // the user let the app read the device's media (the bookshelf opens books only then)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);

        // The tap goes to the thumbnail next to the title, found through the title's parent, not
        // to the title itself.
        View title = findTitle(GlobalDataManager.getInstance().getFragmentInstance(all).getView(), "Two Chapters");
        ((View) title.getParent()).findViewById(R.id.bookThumbImage).performClick();
        // A one-element array lets the lambda store the intent it polled, since a captured local
        // must be effectively final.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Robolectric's getNextStartedActivityForResult removes the intent it returns, so the loop
        // ends with the first start seen.
        waitFor(() -> (started[0] = shadowOf(shelf).getNextStartedActivityForResult()) != null, "the reader's start");
        return started[0];
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.rentalio.kitaboocloud.bookshelf_5_0.ChangeOnlySpinnerShadow.class, qualifiers = "w360dp-h2000dp")
    public void aBookInNoClassOpensFromItsShelfTileAtItsFirstChapterWithBothBarsAndClosingReturnsToTheShelf() throws Exception {
        // setup() takes the shelf through create, start and resume, so its fragments load and
        // request the shelf from the backend.
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, new Intent(app, BookShelfActivity.class)).setup().get();
        String all = app.getString(R.string.all_tab);
        ShadowActivity.IntentForResult started = tapBookTile(shelf);
        // The shelf starts the reader for a result under request code 1002, which it later gets
        // back through receiveResult.
        assertEquals(1002, started.requestCode);
        assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());

        PlayerActivity player = ReaderOpenTest.open(started.intent);
        // Opening at the first chapter is checked twice: through the shared current-page model and
        // through the URL page 0's web view was told to load.
        assertEquals("ch1.xhtml", com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getCurrentPageVO().getChapterName());
        assertTrue(ReaderOpenTest.loadedUrl(0).endsWith("/OEBPS/ch1.xhtml"));
        CustomKitabooTopActionbar top = player.findViewById(R.id.topActionbarid);
        CustomKitabooActionbar bottom = player.findViewById(R.id.bottomActionbarid);
        assertTrue(top.isShown());
        assertTrue(bottom.isShown());
        assertNotNull(top.getItem(R.id.action_home));
        assertNotNull(bottom.getItem(R.id.action_toc));

        // the home item closes the book; its result goes back to the shelf
        top.getItem(R.id.action_home).performClick();
        ReaderOpenTest.idle(20);
        assertTrue(player.isFinishing());
        // the system then stops the finished reader, which builds its result in onStop
        ReaderOpenTest.closeAll();
        ShadowActivity reader = shadowOf(player);
        assertEquals(Activity.RESULT_OK, reader.getResultCode());
        assertEquals(ReaderOpenTest.BOOK_ID, reader.getResultIntent().getLongExtra("bookID", 0));
        assertTrue(reader.getResultIntent().hasExtra("Trackingdata"));
        // Hands the reader's result to the shelf as the system would, paired with the intent the
        // shelf started.
        shadowOf(shelf).receiveResult(started.intent, reader.getResultCode(), reader.getResultIntent());
        ReaderOpenTest.idle(10);
        // After receiving the result, the shelf no longer counts the book as launched.
        assertFalse(GlobalDataManager.getInstance().isCurrentSelectedBookLaunched());
        waitFor(() -> findTitle(GlobalDataManager.getInstance().getFragmentInstance(all).getView(), "Two Chapters") != null, "the shelf again");
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.rentalio.kitaboocloud.bookshelf_5_0.ChangeOnlySpinnerShadow.class, qualifiers = "w360dp-h2000dp")
    public void aHighlightMadeWhileReadingIsCountedInTheTrackingTheServerGetsAtClose() throws Exception {
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, new Intent(app, BookShelfActivity.class)).setup().get();
        com.rentalio.Analytics.AnalyticsManager.getInstance(app).destroy();
        PlayerActivity player = ReaderOpenTest.open(tapBookTile(shelf).intent);
        // The page has to report itself loaded before a text selection on it is handled.
        pageLoaded(0);
        // Selects words 5 to 6 of chapter one, "bright cold", then applies the highlight action
        // 1006.
        select(ReaderOpenTest.page(0), "bright cold", 5, 6);
        tapPopupItem(1006);
        // reading on for half a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Closing sends the tracking, which the backend records in state.trackings().
        ReaderMoreJobsTest.close(player);
        // The tracking arrives asynchronously, so it is polled for rather than read at once.
        waitFor(() -> !state.trackings().isEmpty(), "the tracking");

        // The first tracking's first page entry. In its "ugc" array, entry 1 is the one typed
        // "normal-highlight", with a "created" count of 1 for the single highlight made above. On
        // failure the message prints the whole page entry.
        JSONObject page = state.trackings().get(0).getJSONArray("pageTracking").getJSONObject(0);
        JSONObject highlights = page.getJSONArray("ugc").getJSONObject(1);
        assertEquals("normal-highlight", highlights.getString("type"));
        assertEquals(page.toString(), 1, highlights.getInt("created"));
    }

    /** The first view of the given type in the tree, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        // Checks the root itself first, then its children depth-first, returning the first match
        // in pre-order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends androidx.fragment.app.Fragment> T fragment(PlayerActivity player, Class<T> type) {
        // Only the activity's top-level fragments are searched, not child fragments. A missing one
        // fails at once with its type name, instead of returning null.
        for (androidx.fragment.app.Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The chapter's web view reports that the page has loaded (Robolectric's web view loads nothing itself). */
    static void pageLoaded(int index) throws InterruptedException {
        // Calls the web view client's onPageFinished with the URL recorded for that page, so the
        // reader's page-finished handling runs as if the chapter had rendered.
        android.webkit.WebView web = ReaderOpenTest.page(index).getWebView();
        shadowOf(web).getWebViewClient().onPageFinished(web, ReaderOpenTest.loadedUrl(index));
        ReaderOpenTest.idle(5);
    }

    static View barItem(PlayerActivity player, int id) {
        // Only the bottom bar is searched, so items of the top bar are not found here.
        CustomKitabooActionbar bottom = player.findViewById(R.id.bottomActionbarid);
        return bottom.getItem(id);
    }

    @Test
    public void fontSizeAndNightModeFromTheSettingsPanelReachTheBookPages() throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        barItem(player, R.id.action_font_settings).performClick();
        ReaderOpenTest.idle(5);
        // The settings panel is a dialog fragment, so its views live under the dialog window's
        // decor view, not the activity's view tree.
        View sheet = fragment(player, com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingDialogPanel.class)
                .getDialog().getWindow().getDecorView();

        // the largest font size step
        android.widget.SeekBar size = find(sheet, android.widget.SeekBar.class);
        size.setProgress(size.getMax());
        // setProgress fires no touch callbacks, so onStopTrackingTouch is invoked directly; the
        // panel acts on the size change there.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        ReaderOpenTest.idle(5);
        // Setting keys are prefixed with the user ID and book ID, so they are kept per user and
        // per book. For user 5 and book 42, the font size key would be "5_42_font_size".
        String prefix = com.rentalio.commons.KitabooSDKModel.getInstance().getUserID() + "_" + ReaderOpenTest.BOOK_ID + "_";
        android.content.SharedPreferences settings = app.getSharedPreferences("setting_panel_pref", android.content.Context.MODE_PRIVATE);
        // The highest seek bar step is stored as "textSizeFive".
        assertEquals("textSizeFive", settings.getString(prefix + "font_size", ""));

        // the reader tab's night switch
        find(sheet, com.google.android.material.tabs.TabLayout.class).getTabAt(1).select();
        ReaderOpenTest.idle(2);
        androidx.appcompat.widget.SwitchCompat night = null;
        // Scans the sheet's touchable views for the switch labelled "Night mode". If several
        // matched, the last one found would be used.
        for (View v : sheet.getTouchables()) {
            if (v instanceof androidx.appcompat.widget.SwitchCompat && "Night mode".contentEquals(((TextView) v).getText())) {
                night = (androidx.appcompat.widget.SwitchCompat) v;
            }
        }
        assertNotNull(night);
        // setChecked fires the switch's change listener, which stores the mode.
        night.setChecked(true);
        ReaderOpenTest.idle(5);
        assertEquals("nightMode", settings.getString(prefix + "day_night_mode", ""));
    }

    @Test
    public void tableOfContentsFromTheBarJumpsToTheTappedChapter() throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        barItem(player, R.id.action_toc).performClick();
        ReaderOpenTest.idle(5);
        com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag toc =
                fragment(player, com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag.class);
        android.widget.ListView entries = find(toc.getDialog().getWindow().getDecorView(), android.widget.ListView.class);
        // One entry per chapter, listed by title. Position 1 is the second chapter.
        assertEquals(2, entries.getAdapter().getCount());
        assertEquals("Second Chapter", entries.getAdapter().getItem(1));

        shadowOf(entries).performItemClick(1);
        ReaderOpenTest.idle(20);
        // The pager's item index is the chapter index, so 1 means the second chapter is showing.
        // Its web view was pointed at ch2.xhtml.
        assertEquals(1, com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment.getViewPager().getCurrentItem());
        assertTrue(ReaderOpenTest.loadedUrl(1).endsWith("/OEBPS/ch2.xhtml"));
    }

    /** Opens the test book with the search index its package carries, and searches it for the text. */
    private PlayerActivity searchBook(String text, int hits) throws Exception {
        String dir = ReaderOpenTest.writeReflowableBook();
        // A search index shipped in the package, with one entry per chapter; searches are matched
        // against each entry's textData.
        ReaderOpenTest.write(dir, "OEBPS/search.json", "[{\"toctitle\":\"First Chapter\",\"pagename\":\"ch1.xhtml\",\"textData\":\"First Chapter It was a bright cold day.\"},"
                + "{\"toctitle\":\"Second Chapter\",\"pagename\":\"ch2.xhtml\",\"textData\":\"Second Chapter The clocks were striking.\"}]");
        PlayerActivity player = ReaderOpenTest.open(ReaderOpenTest.readerIntent(app, dir, "EPUB"));
        barItem(player, R.id.action_search).performClick();
        ReaderOpenTest.idle(5);
        android.widget.SearchView box = player.findViewById(R.id.editTxtSearchBox);
        // Confirms the index was imported into the reader database, two rows for this book, before
        // any query runs.
        assertEquals("the book's search index", 2,
                com.rentalio.epubreader.database.DatabaseManager.getInstance(app).getAllSearchList(ReaderOpenTest.BOOK_ID).size());
        // Passing true submits the query, which starts the search.
        box.setQuery(text, true);
        android.widget.ListView results = player.findViewById(R.id.searchListView);
        // The hits appear asynchronously, so the list adapter is polled until it exists and holds
        // the expected count. The lowercase "chapter" matches "Chapter" on both pages.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == hits, hits + " search hits");
        return player;
    }

    @Test
    public void searchListsTheHitsPageByPageAndATappedHitOpensItsPage() throws Exception {
        PlayerActivity player = searchBook("chapter", 2);
        android.widget.ListView results = player.findViewById(R.id.searchListView);
        // one hit per chapter page, in reading order
        assertEquals("ch1.xhtml", ((com.rentalio.customui.datamodel.SearchItemVO) results.getAdapter().getItem(0)).getChapterName());
        assertEquals("ch2.xhtml", ((com.rentalio.customui.datamodel.SearchItemVO) results.getAdapter().getItem(1)).getChapterName());

        shadowOf(results).performItemClick(1);
        // The tapped hit moves the pager to its page; this is polled because it happens after the
        // tap returns.
        waitFor(() -> com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment.getViewPager().getCurrentItem() == 1, "the second chapter");
    }

    /** The words the test book's first chapter is split into: 0 First, 1 Chapter, 2 It, 3 was, 4 a, 5 bright, 6 cold, 7 day. */
    static void select(com.rentalio.epubreader.reflowableViewPager.ReflowablePageFragment page, String text, int first, int last) throws InterruptedException {
        // first and last are inclusive word indices, so 5 and 5 select "bright" alone, and 3 to 5
        // select "was a bright".
        page.onTextSelected(text, first, last, new android.graphics.Rect(10, 200, 120, 230));
        ReaderOpenTest.idle(3);
    }

    static void tapPopupItem(int actionId) throws InterruptedException {
        com.rentalio.customui.popup.HighlightActionView popup = com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().getHighlightView();
        // Checked first, so a missing popup fails with this message instead of as a null click.
        assertTrue("the highlight popup shows", popup.isShowing());
        // The action is found by its view ID inside the popup's content view.
        popup.getContentView().findViewById(actionId).performClick();
        ReaderOpenTest.idle(5);
    }

    private java.util.ArrayList<com.rentalio.customui.datamodel.HighlightVO> savedHighlights() {
        // Read straight from the reader database for this user and book, independent of what the
        // page displays.
        return com.rentalio.epubreader.database.DatabaseManager.getInstance(app).getHighlight(userId, ReaderOpenTest.BOOK_ID);
    }

    @Test
    public void highlightMadeInAColourIsSavedAndDeletedFromItsPopup() throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        pageLoaded(0);
        com.rentalio.epubreader.reflowableViewPager.ReflowablePageFragment page = ReaderOpenTest.page(0);
        select(page, "bright cold", 5, 6);
        tapPopupItem(1006);

        java.util.ArrayList<com.rentalio.customui.datamodel.HighlightVO> saved = savedHighlights();
        assertEquals(1, saved.size());
        assertEquals("bright cold", saved.get(0).getHighlightedText());
        assertEquals(app.getString(R.string.note_orange_color), saved.get(0).getColor());
        // The folio ID "0" is the first chapter's page index.
        assertEquals("0", saved.get(0).getFolioID());

        // tapping it offers delete; confirming removes it
        page.onHighlightTapped(saved.get(0).getLocalID());
        ReaderOpenTest.idle(3);
        // On failure the message prints the highlight's creator next to the user ID.
        assertTrue("delete is offered for " + saved.get(0).getCreatedByUserVO() + " / " + userId,
                com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().getHighlightView().getContentView().findViewById(1004).isEnabled());
        tapPopupItem(1004);
        // The confirmation is the most recently shown dialog.
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(app.getString(R.string.alert_highlight_delete_message), String.valueOf(shadowOf(confirm).getMessage()));
        // The positive button confirms the delete; the highlight is then gone from the database
        // and the dialog is closed.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ReaderOpenTest.idle(5);
        assertFalse(confirm.isShowing());
        assertTrue(String.valueOf(savedHighlights().size()), savedHighlights().isEmpty());
    }

    @Test
    public void aHighlightOverlappingOthersAbsorbsThemWhileOneThatOnlyTouchesStaysApart() throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        pageLoaded(0);
        com.rentalio.epubreader.reflowableViewPager.ReflowablePageFragment page = ReaderOpenTest.page(0);
        // Sets up three highlights: words 2–3 and 6–7 with action 1006, and word 5 alone with
        // action 1001.
        select(page, "It was", 2, 3);
        tapPopupItem(1006);
        select(page, "cold day", 6, 7);
        tapPopupItem(1006);
        select(page, "bright", 5, 5);
        tapPopupItem(1001);
        assertEquals(3, savedHighlights().size());

        // "was a bright" shares words with "It was" and "bright", and only touches "cold day"
        select(page, "was a bright", 3, 5);
        // Words 3–5 overlap 2–3 at word 3 and 5–5 at word 5, so both are merged into one highlight
        // spanning 2–5. The new highlight ends at word 5 and "cold day" starts at word 6, so they
        // only touch and stay separate.
        tapPopupItem(1002);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (com.rentalio.customui.datamodel.HighlightVO vo : savedHighlights()) {
            texts.add(vo.getStartWordId() + "-" + vo.getEndWordId() + " " + vo.getHighlightedText() + " " + vo.getColor());
        }
        // Sorting makes the check independent of row order. Each line starts with its start word
        // ID, so "2-5" sorts before "6-7".
        java.util.Collections.sort(texts);
        // The merged highlight carries the colour of the last action applied, which the test
        // expects to be blue.
        assertEquals(java.util.Arrays.asList("2-5 It was a bright " + app.getString(R.string.note_blue_color),
                "6-7 cold day " + app.getString(R.string.note_orange_color)), texts);
    }

    /** The root views of the windows shown now (activities, dialogs, popups), last shown last. */
    @SuppressWarnings("unchecked")
    static List<View> windowRoots() throws Exception {
        // Reads the framework's WindowManagerGlobal by reflection, because its list of window root
        // views is not public.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // Copied, so windows added or removed later do not change the returned list.
        return new ArrayList<>((List<View>) views.get(instance));
    }

    @Test
    public void bookmarkGetsItsTitleInThePopupOfThePageIconAndIsSaved() throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        pageLoaded(0);
        com.rentalio.customui.bookmark.BookMarkView icon = com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment.getBookMarkView();
        assertNotNull("the page shows a bookmark icon", icon);
        // The page's icon belongs to folio "0" and starts out with no bookmark.
        assertEquals("0", icon.getData().getFolioID());
        assertFalse(icon.isBookmarkavailable());

        icon.performClick();
        ReaderOpenTest.idle(3);
        List<View> roots = windowRoots();
        // Roots are listed in the order their windows were added, so the last one is the popup
        // just opened.
        View popup = roots.get(roots.size() - 1);
        android.widget.EditText title = find(popup, android.widget.EditText.class);
        assertNotNull("the bookmark popup has a title field", title);
        title.setText("Cold day");
        // a touch outside closes the popup
        popup.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        ReaderOpenTest.idle(5);
        assertFalse("the popup " + popup + " closed", popup.isAttachedToWindow());
        assertEquals("Cold day", icon.getData().getBookmarkTitle());
        assertEquals("N", icon.getData().getMode());

        // The bookmark is looked up in the reader database for this user, the first page and this
        // book.
        java.util.ArrayList<com.rentalio.customui.datamodel.BookMarkVO> saved =
                com.rentalio.epubreader.database.DatabaseManager.getInstance(app).getBookMarkOnPage(userId, "0", ReaderOpenTest.BOOK_ID);
        assertEquals(1, saved.size());
        assertEquals("Cold day", saved.get(0).getBookmarkTitle());
        assertTrue(icon.isBookmarkavailable());
    }

    @Test
    public void theNextSearchHitPastTheLastOfAPageOpensTheNextPageWithHits() throws Exception {
        PlayerActivity player = searchBook("chapter", 2);
        pageLoaded(0);
        android.widget.ListView results = player.findViewById(R.id.searchListView);
        shadowOf(results).performItemClick(0);
        com.rentalio.epubreader.reflowableViewPager.ReflowablePageFragment first = ReaderOpenTest.page(0);
        // Marking the hits on the page is asynchronous, so the count is polled first.
        waitFor(() -> first.getSearchCount() > 0, "the hits marked in chapter one");
        assertEquals(1, first.getSearchCount());
        // The hit index equals the hit count, so the current hit is already the page's last.
        assertEquals(1, first.getSearchIndex());

        // chapter one has no further hit: "next" goes on to chapter two
        player.findViewById(R.id.search_next_text).performClick();
        // With no hit left on chapter one, "next" moves the pager on to item 1, chapter two.
        waitFor(() -> com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment.getViewPager().getCurrentItem() == 1, "chapter two");
    }
}
