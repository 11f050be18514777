/*
 * Exercises bookshelf search under Robolectric against a local backend. setUp seeds a StandInState
 * with three Science books, signs a user in by writing them to the DB and UserController, stores
 * the shelf's books, and waits for the app theme to parse. Static helpers open
 * BookshelfSearchActivity, type a query and fire the search editor action, count results, and poll
 * the main looper until a condition holds. Tests chain these helpers to reach the result list, the
 * SearchInfoActivity a result opens, the in-book hits, the filters, the last searches and the
 * tablet pane. Because GlobalDataManager, LastSearchesHolder and SearchHelper outlive each test,
 * tearDown resets them.
 */
package com.rentalio.kitaboocloud.bookshelf.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.database.controller.DBController;
import com.squareup.picasso.PicassoProvider;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.LastSearchesHolder;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.views.NewMobilePreviewActivity;
import com.rentalio.kitaboocloud.views.PreviewJobsTest;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInState;
import testsupport.Backend;

/** Bookshelf search (online v7 and offline) and the book-info screen a result opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Data the backend serves; tests change books, categories and classes on it and read
     * favourites and tokens back from it.
     */
    private StandInState state;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        state = new StandInState();
        StandInState.User reader = state.addUser("reader", "secret");
        state.addCategory(3, "Science");
        // Only book 41 has a zipped EPUB with one chapter file plus text pages; p1 and p2 both
        // contain "river", which gives its in-book search two hits.
        state.addBook(41, "Rivers of Light", "EPUB", com.rentalio.database.DataLayerJobsTest.zip("OPS/ch1.xhtml", "<html/>"))
                .author("Ada Byron").category(3)
                .description("A book about rivers.").page("p1", "Springs", "Every river starts small.")
                .page("p2", "Deltas", "The river meets the sea; another river joins.");
        // River Birds and Rivers of Light match "river" but Mountains does not, so an online
        // search for river returns 2 results.
        state.addBook(42, "River Birds", "EPUB", new byte[0]).category(3).description("Birds.");
        state.addBook(43, "Mountains", "EPUB", new byte[0]).category(3).description("Peaks.");
        Backend.start(state);
        // Picasso's provider (declared in the manifest) hands Picasso its context when the process starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The signed-in user as sign-in leaves them: in the DB with the server's token, and the shelf's books stored.
        UserVO user = new UserVO();
        user.setUserID(reader.id);
        user.setUserName("reader");
        // The token comes from the server's own sign-in, so search requests carry a token it
        // accepts; expireToken can later invalidate exactly this token.
        user.setToken(state.signInOn("reader", "robolectric"));
        Context app = RuntimeEnvironment.getApplication();
        DBController db = DBController.getInstance(app);
        // The bookshelf DB is initialised before any user or book row is written to it.
        db.getManager().initBookshelfDB(app);
        db.getManager().insertUser(user);
        // Marks this user as the logged-in one in the DB, the state a real sign-in leaves.
        db.getManager().logInUserByID(reader.id);
        // Sign-in leaves the user in UserController too (the screens read the token and id from there).
        UserController.getInstance(app).fillUserVOFromDB(user);
        List<UserBookVO> shelf = new ArrayList<>();
        shelf.add(book(41, "Rivers of Light"));
        shelf.add(book(42, "River Birds"));
        shelf.add(book(43, "Mountains"));
        // Offline search, the book-type filter and the downloaded checks read these rows, so the
        // shelf mirrors the server's books 41 to 43.
        db.getManager().insertBooks(shelf);
        db.getManager().insertUserBookMapping(reader.id, shelf, false);
        // The shelf (BookShelfActivity) is on its "All" tab when the search is opened from it.
        GlobalDataManager.getInstance().setCurrentCategoryName(app.getString(R.string.all_tab));
        // ... and has parsed the app's theme (BookShelfActivity.onCreate).
        new KitabooThemeParserAsyncTask(theme -> GlobalDataManager.getInstance().setTheme(theme)).executeOnExecutor(
                AsyncTask.SERIAL_EXECUTOR,
                com.rentalio.kitaboo.constants.utils.Utils.getJsonString("kitaboo6.0_theme.json", app, ""));
        // The theme task runs on the serial executor, off the main thread; waiting here means no
        // screen is built before GlobalDataManager has a theme.
        waitFor(() -> GlobalDataManager.getInstance().getTheme() != null);
        com.rentalio.kitaboo.constants.utils.Utils.storeContext(app);
        // Image-read permissions are granted up front, so no test is held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The last-search list is static and lives for the whole JVM; without clearing it, the
        // last-searches tests would see queries from earlier tests.
        LastSearchesHolder.lastSearches.clear();
        SearchHelper.INSTANCE.setCategorySelected(""); // as the search screen leaves it when it closes
        GlobalDataManager.getInstance().getCategoryNameList().clear();
        GlobalDataManager.getInstance().setSessionExpired(false);
        // These static flags are set when the reader or a selected book is launched; resetting
        // them lets each test start with nothing open.
        com.rentalio.kitaboocloud.abstracts.BaseActivity.isReaderOpen = false;
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        Backend.stop();
    }

    /**
     * Builds a shelf row the way the DB stores it. The ISBN is 978 plus the id zero-padded to ten
     * digits, so 41 gives 9780000000041, the folder name the download checks use.
     */
    static UserBookVO book(long id, String title) {
        UserBookVO book = new UserBookVO();
        book.setBookID(id);
        book.setEbookID(id);
        book.setBookTitle(title);
        // Only book 41 carries an author and a description, matching the server data seeded in
        // setUp.
        book.setAuthorName(id == 41 ? "Ada Byron" : "");
        book.setDescription(id == 41 ? "A book about rivers." : "");
        book.setBookISBN("978" + String.format("%010d", id));
        book.setBookAssetType("EPUB");
        book.setCategoryName("Science");
        book.setPreviousBookVersion("1");
        book.setUpdatedBookVersion("1");
        book.setBookType(EBookType.DEFAULT);
        book.setCurrentState(com.rentalio.kitaboocloud.enums.BookState.NOT_STARTED); // as the shelf stores a listed book
        book.setBookCollectionType("DEFAULT_COLLECTION"); // a book outside a collection: one of its own id
        book.setBookCollectionID((int) id);
        return book;
    }

    /**
     * Polls up to 400 times with 25 ms sleeps (about 10 s), idling the main looper before each
     * check so posted callbacks run first. On timeout the message lists every request the server
     * saw, showing which call never arrived.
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

    /** What BookShelfActivity.performBookshelfSearch starts. */
    static BookshelfSearchActivity openSearch() {
        // setup() drives create, start and resume, so the screen's views and listeners exist when
        // it returns.
        return Robolectric.buildActivity(BookshelfSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookshelfSearchActivity.class)).setup().get();
    }

    static void search(BookshelfSearchActivity screen, String text) {
        EditText field = screen.findViewById(R.id.searchCategoryBookShelf);
        field.setText(text);
        // The IME search action starts the query, as the keyboard's search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static int results(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rvSearchResult);
        // A list with no adapter yet counts as zero results, so waitFor can poll before the first
        // reply lands.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void onlineSearchShowsTheServersHits() throws Exception {
        BookshelfSearchActivity screen = openSearch();
        search(screen, "river");
        waitFor(() -> results(screen) == 2);
        // The count label is expected to begin with the number of hits.
        assertTrue(((TextView) screen.findViewById(R.id.tvNoOfSearches)).getText().toString().startsWith("2"));
        // Shows the online path was used, not the DB search.
        assertTrue(Backend.server().requests().toString().contains("elastic/bookshelf/search"));
    }

    @Test
    public void anExpiredSessionSendsTheReaderToSignIn() throws Exception {
        // Invalidates the signed-in token on the server, so the search reply reports an expired
        // session.
        state.expireToken(UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().getToken());
        BookshelfSearchActivity screen = openSearch();
        search(screen, "river");
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.alert_session_expired), shadowOf(alert).getMessage().toString());
        // The neutral button of the session alert is expected to start LaunchActivity.
        alert.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.rentalio.kitaboo.cloudreader.LaunchActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineSearchFindsTheBooksInTheDb() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network sends the search to the local DB, where only Mountains matches
        // "Mount".
        shadowOf(cm).setActiveNetworkInfo(null);
        BookshelfSearchActivity screen = openSearch();
        search(screen, "Mount");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results(screen));
        // a tapped result opens its book-info screen
        RecyclerView list = screen.findViewById(R.id.rvSearchResult);
        // Robolectric does not lay views out by itself; measuring and laying out the list creates
        // the view holder clicked next.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchInfoActivity.class.getName(), next.getComponent().getClassName());
        // The info screen receives the book id as the long extra "id".
        assertEquals(43L, next.getLongExtra("id", 0));
    }

    @Test
    public void losingTheNetworkTellsTheReaderAndSearchesTheDbAgain() throws Exception {
        BookshelfSearchActivity screen = openSearch();
        search(screen, "river");
        waitFor(() -> results(screen) == 2);
        // Number of online searches sent before the network drops; compared again after the loss.
        long asked = searches();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Iterates a copy, so a callback that unregisters during onLost does not change the list
        // being walked.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onLost(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.network_not_available_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The results already shown stay, and the equal count below shows no new online search was
        // sent.
        assertEquals(2, results(screen));
        assertEquals(asked, searches());
    }

    static long searches() {
        // Counts the requests whose text contains the bookshelf search path.
        return Backend.server().requests().stream().filter(r -> r.toString().contains("elastic/bookshelf/search")).count();
    }

    /** Searches "river" and taps "Rivers of Light": the book-info screen the search starts. */
    static SearchInfoActivity openInfoOfRivers() throws Exception {
        BookshelfSearchActivity screen = openSearch();
        search(screen, "river");
        waitFor(() -> results(screen) == 2);
        RecyclerView list = screen.findViewById(R.id.rvSearchResult);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The test does not fix the order of the two hits, so book 41's position is looked up: 0
        // if the first hit's id is 41, otherwise 1.
        int rivers = ((BookshelfSearchAdapter) list.getAdapter()).getData().get(0).get_id().equals("41") ? 0 : 1;
        list.findViewHolderForAdapterPosition(rivers).itemView.performClick();
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the polled intent for the assertions below.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(SearchInfoActivity.class.getName(), next[0].getComponent().getClassName());
        // The started intent is only recorded, not launched, so the info screen is built from it
        // here.
        return Robolectric.buildActivity(SearchInfoActivity.class, next[0]).setup().get();
    }

    @Test
    public void tappingAResultOpensTheBookInfoWithInBookHits() throws Exception {
        SearchInfoActivity info = openInfoOfRivers();
        assertTrue(((TextView) info.findViewById(R.id.bookTitle)).getText().toString().contains("Rivers of Light"));
        assertEquals("A book about rivers.", ((TextView) info.findViewById(R.id.txtBookDescription)).getText().toString());
        RecyclerView hits = info.findViewById(R.id.rvInsideBookSearches);
        // Two in-book hits, one for each of pages p1 and p2 of Rivers of Light.
        waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() == 2);
    }

    /** Rivers of Light is read in a class, as the shelf stores it (the reader is opened with the book's class). */
    void riversInAClass() {
        // Rewrites book 41's DB row with class 5 attached and adds class 5 on the server, so
        // screens opened from the info page carry classID "5".
        UserBookVO rivers = book(41, "Rivers of Light");
        com.rentalio.kitaboocloud.datamodel.UserClassVO geography = new com.rentalio.kitaboocloud.datamodel.UserClassVO();
        geography.setID("5");
        rivers.setClassList(new ArrayList<>(java.util.Collections.singletonList(geography)));
        state.addClass(5, "Geography", 41);
        DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().insertBooks(java.util.Collections.singletonList(rivers));
    }

    /** ... and downloaded: its files are where a download leaves them. */
    void downloadedRivers() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Writes one chapter file into the folder a download uses for book 41, keyed by its ISBN.
        com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderOpenTest.write(com.rentalio.kitaboo.constants.utils.Utils
                .getBookFolderPathCompat("41", "9780000000041"), "OPS/ch1.xhtml", "<html/>");
        riversInAClass();
        // Marks the book downloaded for this user in the DB; the Read tests expect the download
        // button to open the reader after this.
        DBController.getInstance(app).getManager().setBookDownloaded(41, UserController.getInstance(app).getUserVO().getUserID(), true);
    }

    @Test
    public void tappingAnInBookHitOfADownloadedBookOpensTheReaderAtIt() throws Exception {
        downloadedRivers();
        SearchInfoActivity info = openInfoOfRivers();
        RecyclerView hits = info.findViewById(R.id.rvInsideBookSearches);
        waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() == 2);
        layOut(hits);
        // Position 1 is the p2 hit, which the reader is expected to receive as the hitPage extra.
        hits.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("p2", ((Hit) startedTheReaderAt41(info).getParcelableExtra("hitPage")).get_source().getFoliono());
    }

    @Test
    public void scrollingToTheEndOfTheInBookHitsLoadsTheNextPage() throws Exception {
        // Adds pages p3 to p55, 53 more pages, making 55 hits; the first page shows 50, so the
        // next page must bring the remaining 5.
        for (int i = 3; i <= 55; i++) {
            state.book(41).page("p" + i, "Rapids " + i, "The river runs on.");
        }
        SearchInfoActivity info = openInfoOfRivers();
        RecyclerView hits = info.findViewById(R.id.rvInsideBookSearches);
        waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() == 50);
        // A drag that comes to rest at the end of the hits.
        hits.scrollToPosition(49);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue("the list is at its end", !hits.canScrollVertically(1));
        // RecyclerView's setScrollState is private, so reflection plays a drag then idle, which
        // reaches onScrollStateChanged the way a finished drag would.
        java.lang.reflect.Method scrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        scrollState.setAccessible(true);
        scrollState.invoke(hits, RecyclerView.SCROLL_STATE_DRAGGING);
        scrollState.invoke(hits, RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // Each poll advances the looper 600 ms more, so work the screen delays after the scroll
        // gets to run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            return hits.getAdapter().getItemCount() == 55;
        });
    }

    @Test
    public void bookInfoFavouriteMarksTheBookOnTheServer() throws Exception {
        SearchInfoActivity info = openInfoOfRivers();
        info.findViewById(R.id.book_heighlight_icon).performClick();
        // The favourite must reach the server first, then book 41's favourite state in the DB must
        // become 1.
        waitFor(() -> state.user("reader").favourites.contains(41L));
        waitFor(() -> DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().getBookFavouriteState(41) == 1);
    }

    @Test
    public void bookInfoAnalyticsOpensTheBooksAnalytics() throws Exception {
        riversInAClass();
        SearchInfoActivity info = openInfoOfRivers();
        info.findViewById(R.id.mAnalyticsContainer).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(com.rentalio.kitaboocloud.analytics.AnalyticsActivity.class.getName(), next.getComponent().getClassName());
        // BookID and classID come from book 41's row as riversInAClass wrote it.
        assertEquals(41L, next.getLongExtra("BookID", 0));
        assertEquals("5", next.getStringExtra("classID"));
    }

    @Test
    public void lastSearchesKeepTheFiveNewestWithoutRepeats() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network the searches run on the DB, but each one is still recorded as a last
        // search.
        shadowOf(cm).setActiveNetworkInfo(null);
        BookshelfSearchActivity screen = openSearch();
        // Seven searches with b repeated: the repeat moves b to the newest end instead of adding a
        // second b, and only the newest five stay, so a,c,d,b,e,f trims to c,d,b,e,f, oldest
        // first.
        for (String word : new String[]{"a", "b", "c", "d", "b", "e", "f"}) {
            search(screen, word);
        }
        List<String> kept = new ArrayList<>();
        for (LastSearchAdapter.LastSearchItem item : LastSearchesHolder.getLastSearches()) {
            kept.add(item.getLastSearch());
        }
        assertEquals(java.util.Arrays.asList("c", "d", "b", "e", "f"), kept);
        // The next time the screen opens it lists them.
        BookshelfSearchActivity again = openSearch();
        RecyclerView last = again.findViewById(R.id.rvLastSearches);
        // A reopened screen shows the saved searches.
        assertTrue(last.isShown());
        assertEquals(5, last.getAdapter().getItemCount());
        // Clear all empties both the adapter and the static holder.
        again.findViewById(R.id.tvClearAllLastSearches).performClick();
        assertEquals(0, last.getAdapter().getItemCount());
        assertTrue(LastSearchesHolder.getLastSearches().isEmpty());
    }

    @Test
    public void aLastSearchCanBeDeletedOrTappedToSearchAgain() throws Exception {
        for (String word : new String[]{"birds", "river"}) {
            // Seeded straight into the holder, oldest first; the list shows the newest first, so
            // child 0 is river.
            LastSearchesHolder.lastSearches.add(new LastSearchAdapter.LastSearchItem(word));
        }
        BookshelfSearchActivity screen = openSearch();
        RecyclerView last = screen.findViewById(R.id.rvLastSearches);
        layOut(last);
        last.getChildAt(0).findViewById(R.id.ivDeleteLastSearch).performClick(); // the newest first: river
        // Time is advanced so the row removal is applied before the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(1, last.getAdapter().getItemCount());
        layOut(last);
        last.getChildAt(0).performClick(); // birds
        // Tapping a last search puts it back in the box and searches it; only River Birds matches
        // birds.
        waitFor(() -> results(screen) == 1);
        assertEquals("birds", ((EditText) screen.findViewById(R.id.searchCategoryBookShelf)).getText().toString());
    }

    /**
     * Lays a view out exactly 1000 px wide and at most 3000 px high, so a RecyclerView binds its
     * rows and they can be found and clicked.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
    }

    /**
     * Depth-first walk that adds every TextView in view order; CheckBox extends TextView, so
     * filter rows are collected this way too.
     */
    static void textViews(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void bookTypeFilterListsTheShelfsBookTypesAndKeepsThePicks() throws Exception {
        // Adds an AUDIO book to the shelf DB only, so the type filter lists two types, EPUB then
        // AUDIO.
        UserBookVO songs = book(44, "Sea Songs");
        songs.setBookAssetType("AUDIO");
        DBController db = DBController.getInstance(RuntimeEnvironment.getApplication());
        db.getManager().insertBooks(java.util.Collections.singletonList(songs));
        db.getManager().insertUserBookMapping(UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().getUserID(),
                java.util.Collections.singletonList(songs), false);
        BookshelfSearchActivity screen = openSearch();
        screen.findViewById(R.id.tvBookTypeFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment filter = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BookshelfSearchFilterFragment");
        RecyclerView types = filter.getDialog().findViewById(R.id.rvFilterList);
        layOut(types);
        List<TextView> rows = new ArrayList<>();
        textViews(types, rows);
        assertEquals("EPUB", rows.get(0).getText().toString());
        assertEquals("AUDIO", rows.get(1).getText().toString());
        // AUDIO starts checked; the click below unchecks it, and the reopened filter must still
        // show it unchecked while EPUB stays checked.
        assertTrue(((CheckBox) rows.get(1)).isChecked());
        rows.get(1).performClick();
        filter.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Opened again, the filter keeps the pick.
        screen.findViewById(R.id.tvBookTypeFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        types = filter.getDialog().findViewById(R.id.rvFilterList);
        layOut(types);
        rows.clear();
        textViews(types, rows);
        assertTrue(((CheckBox) rows.get(0)).isChecked());
        assertTrue(!((CheckBox) rows.get(1)).isChecked());
    }

    @Test
    public void aCategoryPickedInTheFilterSearchesOnlyThatCategory() throws Exception {
        // Moves River Birds into a new Poetry category, so filtering river by Poetry leaves only
        // book 42.
        state.addCategory(4, "Poetry");
        state.book(42).category(4);
        // The filter lists the category names the shelf keeps in GlobalDataManager.
        GlobalDataManager.getInstance().getCategoryNameList().addAll(java.util.Arrays.asList("Science", "Poetry")); // the shelf's
        BookshelfSearchActivity screen = openSearch();
        search(screen, "river");
        waitFor(() -> results(screen) == 2);
        screen.findViewById(R.id.tvCategoryFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment filter = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BookshelfSearchFilterFragment");
        RecyclerView rows = filter.getDialog().findViewById(R.id.rvFilterList);
        layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tvCategory)).getText().toString().equals("Poetry")) {
                rows.getChildAt(i).performClick();
            }
        }
        // Three seconds are advanced so any delayed new search after the pick can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        waitFor(() -> results(screen) == 1);
        assertEquals("42", ((BookshelfSearchAdapter) ((RecyclerView) screen.findViewById(R.id.rvSearchResult)).getAdapter()).getData().get(0).get_id());
        assertEquals("Poetry", ((TextView) screen.findViewById(R.id.tvCategoryFilter)).getText().toString());
    }

    @Test
    public void shelfSearchShowsTheMatchingBooksAsTilesThatOpenTheBooksPreview() throws Exception {
        // Clears shelf state that earlier tests may have left, so BookShelfActivity loads its
        // categories again on the first tab.
        GlobalDataManager.getInstance().getCateList().clear();
        GlobalDataManager.getInstance().setFetchAllBookRequired(false);
        GlobalDataManager.getInstance().getStoreFragmentInstance().clear();
        com.rentalio.kitaboo.constants.Constants.SELECTED_TAB = 0;
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookShelfActivity.class)).setup().get();
        // The shelf is ready once its category list has been filled.
        waitFor(() -> !GlobalDataManager.getInstance().getCateList().isEmpty());
        shelf.findViewById(R.id.search_icon).performClick();
        EditText box = shelf.findViewById(R.id.et_search_box);
        box.setText("river");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView tiles = shelf.findViewById(R.id.search_recycler_view);
        // The shelf's own search tiles show the same two river books as the search screen.
        waitFor(() -> tiles.getAdapter().getItemCount() == 2);
        layOut(tiles);
        List<String> titles = new ArrayList<>();
        View rivers = null;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            String title = ((TextView) tiles.getChildAt(i).findViewById(R.id.searchBookTitle)).getText().toString();
            titles.add(title);
            if (title.equals("Rivers of Light")) {
                rivers = tiles.getChildAt(i);
            }
        }
        assertEquals(2, titles.size());
        assertTrue(titles.contains("River Birds"));
        rivers.performClick();
        ShadowActivity.IntentForResult started = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        assertEquals(NewMobilePreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(41L, started.intent.getLongExtra("bookID", 0));
        // The shelf records that the preview was opened from a search tile.
        assertTrue(GlobalDataManager.getInstance().isSearchItemClicked());
    }

    @Test
    public void scrollingToTheEndOfTheHitsLoadsTheNextPage() throws Exception {
        List<UserBookVO> more = new ArrayList<>();
        // Ids 100 to 154 add 55 more matching books, 57 with the two from setUp; the first page
        // shows 50 and the next brings the other 7.
        for (long id = 100; id < 155; id++) {
            state.addBook(id, "River " + id, "EPUB", new byte[0]).category(3);
            more.add(book(id, "River " + id));
        }
        DBController db = DBController.getInstance(RuntimeEnvironment.getApplication());
        db.getManager().insertBooks(more);
        db.getManager().insertUserBookMapping(UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().getUserID(), more, false);
        BookshelfSearchActivity screen = openSearch();
        search(screen, "river");
        waitFor(() -> results(screen) == 50);
        // The screen asks for the next page only 2 s (wall clock) after the last request.
        Thread.sleep(2100);
        RecyclerView list = screen.findViewById(R.id.rvSearchResult);
        list.scrollToPosition(49);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Confirms the last row is in view before the simulated drag.
        assertTrue("the list is at its end", !list.canScrollVertically(1));
        // A drag that comes to rest at the end of the list.
        java.lang.reflect.Method scrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        scrollState.setAccessible(true);
        scrollState.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        scrollState.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> results(screen) == 57);
    }

    static boolean downloaded(long bookId) {
        Context app = RuntimeEnvironment.getApplication();
        // Downloaded state is read from the DB for the signed-in user, not from the files.
        return DBController.getInstance(app).getManager().getAllDownloadedBooksByUserID(
                UserController.getInstance(app).getUserVO().getUserID()).stream().anyMatch(b -> b.getBookID() == bookId);
    }

    static Intent startedTheReaderAt41(Activity screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the tablet pane opens it 700 ms later
            return (next[0] = shadowOf(screen).getNextStartedActivity()) != null;
        });
        assertEquals(PlayerActivity.class.getName(), next[0].getComponent().getClassName());
        // book_id is the long extra that names the book for PlayerActivity.
        assertEquals(41L, next[0].getLongExtra("book_id", 0));
        return next[0];
    }

    /** The stand-in server refuses every licence release: asked for, the book stays downloaded. */
    static void releaseAskedAndBookKept() throws Exception {
        // Waits until the release request for book 41 has been sent; the sleep and idle let the
        // refusal be handled before the book is checked.
        waitFor(() -> Backend.server().requests().toString().contains("/41/releaseDevice"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(downloaded(41));
    }

    @Test
    public void bookInfoDownloadPutsTheBookOnTheDevice() throws Exception {
        SearchInfoActivity info = openInfoOfRivers();
        PreviewJobsTest.confirmDownloadDialog(info, R.id.mDownloadBookcontainer);
        // Done only when the chapter from the EPUB zip sits in the ISBN folder and the DB marks
        // the book downloaded.
        waitFor(() -> new java.io.File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("41", "9780000000041"),
                "OPS/ch1.xhtml").isFile() && downloaded(41));
    }

    @Test
    public void bookInfoReadOpensTheDownloadedBookInTheReader() throws Exception {
        downloadedRivers();
        SearchInfoActivity info = openInfoOfRivers();
        info.findViewById(R.id.mDownloadBookcontainer).performClick();
        startedTheReaderAt41(info);
    }

    @Test
    public void bookInfoDeleteAsksForTheLicenceBackAndKeepsTheBookWhenRefused() throws Exception {
        downloadedRivers();
        SearchInfoActivity info = openInfoOfRivers();
        PreviewJobsTest.confirmDownloadDialog(info, R.id.deleteIcon);
        releaseAskedAndBookKept();
    }

    /**
     * On a tablet in landscape: searches "river"; the first result (Rivers of Light) is picked as the results come and
     * its in-book hits show beside them. Tapped once they show, it is searched again.
     */
    static RecyclerView tabletHitsOfRivers(BookshelfSearchActivity screen) throws Exception {
        search(screen, "river");
        RecyclerView hits = screen.findViewById(R.id.rvInsideBookSearches);
        BooleanSupplier shown = () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the hits show 700 ms after the reply
            return hits.getAdapter() != null && hits.getAdapter().getItemCount() == 2 && hits.isShown();
        };
        waitFor(shown);
        RecyclerView list = screen.findViewById(R.id.rvSearchResult);
        layOut(list);
        // Book 41 is expected first, the result picked for the side pane.
        assertEquals("41", ((BookshelfSearchAdapter) list.getAdapter()).getData().get(0).get_id());
        // Tapping the result that is already picked hides the hits until its search returns and
        // they show again.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(!hits.isShown());
        waitFor(shown);
        // The result list stays visible with both results beside the pane.
        assertTrue(results(screen) == 2 && list.isShown());
        return hits;
    }

    /**
     * The sw720dp-land qualifier loads the tablet landscape layout, where the hits sit beside the
     * results.
     */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void onATabletAResultsInBookHitsShowBesideAndAHitOpensTheReaderAtIt() throws Exception {
        downloadedRivers();
        BookshelfSearchActivity screen = openSearch();
        RecyclerView hits = tabletHitsOfRivers(screen);
        layOut(hits);
        hits.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("p2", ((Hit) startedTheReaderAt41(screen).getParcelableExtra("hitPage")).get_source().getFoliono());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void onATabletTheDownloadButtonBesideTheHitsDownloadsTheBook() throws Exception {
        // Book 41 is in a class but not downloaded, so the button beside the hits offers a
        // download first.
        riversInAClass();
        BookshelfSearchActivity screen = openSearch();
        tabletHitsOfRivers(screen);
        View download = screen.findViewById(R.id.mDownloadBookcontainer);
        assertTrue(download.isShown());
        download.performClick();
        // The download popup has to be showing before its download button can be clicked.
        waitFor(() -> screen.getDownload_layout_popup() != null && screen.getDownload_layout_popup().isShowing());
        screen.getDownloadPopUp().findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> downloaded(41));
        // Downloaded, the same button reads the book.
        download.performClick();
        startedTheReaderAt41(screen);
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void onATabletDeleteAsksForTheLicenceBackAndKeepsTheBookWhenRefused() throws Exception {
        downloadedRivers();
        BookshelfSearchActivity screen = openSearch();
        tabletHitsOfRivers(screen);
        View delete = screen.findViewById(R.id.parentDelete);
        assertTrue(delete.isShown());
        // "No" closes the question and asks nothing; "Yes" asks for the licence back.
        for (int button : new int[]{android.content.DialogInterface.BUTTON_NEGATIVE, android.content.DialogInterface.BUTTON_POSITIVE}) {
            assertTrue(!Backend.server().requests().toString().contains("releaseDevice"));
            delete.performClick();
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        releaseAskedAndBookKept();
    }

    @Test
    public void aSearchTypeTabSearchesOnlyItsField() throws Exception {
        // Gives Mountains an author containing river, so All finds 3 books and the Author tab only
        // book 43.
        state.book(43).author("Riverton Hale");
        BookshelfSearchActivity screen = openSearch();
        search(screen, "river");
        waitFor(() -> results(screen) == 3);
        TabLayout types = screen.findViewById(R.id.tbSearchTypes);
        assertEquals(5, types.getTabCount());
        // Tab 3 of the five search-type tabs is Author.
        types.getTabAt(3).view.performClick(); // Author
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        waitFor(() -> results(screen) == 1);
        RecyclerView list = screen.findViewById(R.id.rvSearchResult);
        assertEquals("43", ((BookshelfSearchAdapter) list.getAdapter()).getData().get(0).get_id());
    }

    @Test
    public void aSearchThatCannotReachTheServerKeepsTheReaderSignedIn() throws Exception {
        BookshelfSearchActivity screen = openSearch();
        // The server stops after the screen is open, so the search fails to connect.
        Backend.server().stop();
        search(screen, "river");
        // About 2 s of idling with no condition to wait for, since success here means that nothing
        // happens.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(null, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        // A failed connection must not be taken as an expired session; no alert appears and no
        // sign-in screen starts.
        assertTrue(!GlobalDataManager.getInstance().getSessionExpired());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
