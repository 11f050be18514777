/*
 * Drives the bookshelf screen under Robolectric for a user who is already signed in. It checks
 * tabs, tiles, stored books, favourites, sorting, grid and list layout, downloads, collections and
 * the recently viewed list against the StandInState server that Backend starts. setUp fills the
 * server with two categories and three books, stores and logs in a matching user in the singleton
 * database, and clears process-wide shelf state. Tests open shelves through open so that tearDown
 * can destroy them, stop the server and null the controller singleton again. Helpers find tab
 * fragments through GlobalDataManager's registry and walk view trees for tile titles, while
 * waitFor runs the main looper until asynchronous server replies land.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.cloudreader.AppStartTest;
import com.rentalio.kitaboo.cloudreader.LaunchActivity;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.SignInJobsTest;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionMobilePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInState;
import testsupport.Backend;

/** The bookshelf's jobs for a signed-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BookshelfJobsTest {

    /**
     * Server data that tests change before opening the shelf (classes, settings, ISBNs, expired
     * tokens) and read afterwards (the user's favourites).
     */
    StandInState state;
    /**
     * The id the server gave the user, reused for the database row and for every per-user database
     * query in the tests.
     */
    long userId;
    /** The shelves this test opened: their pagers share the adapter's static tab list, so one left open would be laid out against a later test's tabs. */
    final List<org.robolectric.android.controller.ActivityController<BookShelfActivity>> opened = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log output to standard out, so the app's logs appear with the test
        // results.
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        state = new StandInState();
        // The database user below takes this id, so the app's stored user and the server's user
        // are the same account.
        userId = state.addUser("reader", "secret").id;
        state.addCategory(1, "Science");
        state.addCategory(2, "History");
        // Books 101 and 103 are in category 1 and book 102 is in category 2, so the All tab shows
        // three titles and the Science tab two, counts that openShelf and the grid test wait for.
        state.addBook(101, "Atoms", "EPUB", new byte[0]).author("Curie").category(1);
        state.addBook(102, "Rome", "EPUB", new byte[0]).author("Livy").category(2);
        state.addBook(103, "Cells", "EPUB", new byte[0]).author("Hooke").category(1);
        Backend.start(state);
        // The signed-in user as sign-in leaves it in the database.
        UserVO user = new UserVO();
        user.setUserID(userId);
        user.setUserName("reader");
        // A token the server issued for this user, so the app's authorized requests are accepted
        // without going through the sign-in screen.
        user.setToken(state.signInOn("reader", "robolectric"));
        DBController db = DBController.getInstance(app);
        // The steps run in order: create the tables, insert the user, then mark them logged in.
        // The launcher path in openShelfFromLauncher relies on this to reach the bookshelf instead
        // of sign-in.
        db.getManager().initBookshelfDB(app);
        db.getManager().insertUser(user);
        db.getManager().logInUserByID(userId);
        resetShelfState();
    }

    /** Clears the shelf state an earlier test in this JVM left (its controller, books, tabs and selected tab). */
    public static void resetShelfState() {
        // Nulls the private static singleton by reflection, so the next getInstance builds a
        // controller for this test instead of reusing one tied to an earlier test's context.
        org.robolectric.util.ReflectionHelpers.setStaticField(BookShelfFragmentController.class, "bookShelfFragmentController", null);
        // The category list, the fetch-all flag, the fragment registry and the selected tab are
        // all static. If left over, tab() could return fragments of a destroyed activity, or the
        // pager could start on a stale tab.
        GlobalDataManager.getInstance().getCateList().clear();
        GlobalDataManager.getInstance().setFetchAllBookRequired(false);
        GlobalDataManager.getInstance().getStoreFragmentInstance().clear();
        Constants.SELECTED_TAB = 0;
    }

    @After
    public void tearDown() {
        // Each shelf registered by open is paused, stopped and destroyed before the server stops.
        for (org.robolectric.android.controller.ActivityController<BookShelfActivity> shelf : opened) {
            shelf.pause().stop().destroy();
        }
        opened.clear();
        Backend.stop();
        // Resets the static collection-preview flag so the next test starts with it false.
        GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
        // The controller keeps the first context it is given: an activity (and preferences) of this test.
        org.robolectric.util.ReflectionHelpers.setStaticField(BookShelfFragmentController.class, "bookShelfFragmentController", null);
    }

    // ---------------------------------------------------------------- helpers

    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        // Polls up to 300 times. Each round advances the paused main looper by 100 ms of virtual
        // time, running anything that became due, and then checks the condition. The worst case is
        // about 30 s of virtual time before the AssertionError that names what was awaited.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // A real sleep gives the server and the app's background threads time to answer, since
            // only the main looper is driven by idleFor.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static Intent nextStarted(Activity from) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found, because a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so the value is saved
        // as it is read rather than fetched a second time.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null,
                "an activity started by " + from.getClass().getSimpleName());
        return next[0];
    }

    /** The bookshelf as the app opens it for a stored signed-in user: launcher, splash, bookshelf. */
    BookShelfActivity openShelfFromLauncher() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LaunchActivity.class);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // The splash class is taken from the launch activity's intent rather than named, so
        // whatever activity launch starts is the one built.
        Intent toSplash = nextStarted(launch);
        Activity splash = Robolectric.buildActivity(
                Class.forName(toSplash.getComponent().getClassName()).asSubclass(Activity.class), toSplash).setup().get();
        Intent toShelf = nextStarted(splash);
        // Because setUp stored a logged-in user, the splash must lead to the bookshelf; a start of
        // the sign-in screen fails here.
        assertEquals(BookShelfActivity.class.getName(), toShelf.getComponent().getClassName());
        return open(Robolectric.buildActivity(BookShelfActivity.class, toShelf));
    }

    /** The bookshelf started as sign-in starts it (no extras), once the server's books are on its tabs. */
    BookShelfActivity openShelf() throws Exception {
        // An intent with no extras, as the sign-in screen starts the shelf.
        BookShelfActivity shelf = open(Robolectric.buildActivity(BookShelfActivity.class, new Intent(app, BookShelfActivity.class)));
        // The server's books arrive asynchronously; three titles on the All tab means the whole
        // book list has been shown.
        waitFor(() -> titles(tab(shelf, app.getString(R.string.all_tab))).size() == 3, "the server's books on the All tab");
        return shelf;
    }

    BookShelfActivity open(org.robolectric.android.controller.ActivityController<BookShelfActivity> shelf) {
        // Registered before setup, so tearDown also destroys a shelf whose setup threw.
        opened.add(shelf);
        return shelf.setup().get();
    }

    static ViewPager pager(Activity shelf) {
        return shelf.findViewById(R.id.bookviewpager);
    }

    static List<String> tabNames(Activity shelf) {
        List<String> names = new ArrayList<>();
        ViewPager pager = pager(shelf);
        // The null check sits in the loop condition, so a pager without an adapter yields an empty
        // list instead of failing.
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            names.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return names;
    }

    public static View tab(Activity shelf, String name) {
        // The fragment is looked up by tab title in GlobalDataManager's registry, not through the
        // pager.
        BookShelfTabFragment fragment = GlobalDataManager.getInstance().getFragmentInstance(name);
        // A missing fragment or view gives null, which titles turns into an empty list, so waitFor
        // keeps polling instead of throwing.
        return fragment == null ? null : fragment.getView();
    }

    /** The book titles on the tiles shown in the view. */
    public static List<String> titles(View root) {
        return texts(root, R.id.txtBookTitle);
    }

    /** The texts of the shown views with the given id (R.id.category_title: the rows' "name (count)"). */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // A null root, for example a tab not yet created, adds nothing.
        if (view == null) {
            return;
        }
        // isShown needs the view and all its ancestors to be visible, so views on hidden rows are
        // skipped. The cast assumes the id belongs to a TextView.
        if (view.getId() == id && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first in child order, so the list follows layout order, which the sorting tests
        // compare exactly.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void signedInUserSeesTheServersCategoriesAndBooks() throws Exception {
        // Class 9 holds only book 102, so the stored book "Rome" must carry class "9" and the
        // other two books "0".
        state.addClass(9, "Latin", 102);
        BookShelfActivity shelf = openShelfFromLauncher();
        String all = app.getString(R.string.all_tab);
        waitFor(() -> titles(tab(shelf, all)).size() == 3, "the server's books on the All tab");

        assertTrue(titles(tab(shelf, all)).containsAll(java.util.Arrays.asList("Atoms", "Rome", "Cells")));
        List<String> tabs = tabNames(shelf);
        // The first five tabs are the fixed ones in this exact order; the category tabs come after
        // them and are checked only for presence.
        assertEquals(java.util.Arrays.asList(all, app.getString(R.string.downloaded_tab),
                app.getString(R.string.recently_viewd_tab), app.getString(R.string.favourites),
                app.getString(R.string.profile)), tabs.subList(0, 5));
        assertTrue(tabs.containsAll(java.util.Arrays.asList("Science", "History")));
        // The books are stored for the user, with the type and classes the book list gives (class "0" for a book in none).
        assertEquals(3, DBController.getInstance(app).getManager().getAllBooksByUserID(userId).size());
        for (com.rentalio.kitaboocloud.interfaces.IBook book : DBController.getInstance(app).getManager().getAllBooksByUserID(userId)) {
            assertEquals(com.rentalio.kitaboocloud.enums.EBookType.EPUB, book.getBookType());
            // Reads the first class entry, so every stored book is expected to have at least one.
            assertEquals(book.getBookID() == 102 ? "9" : "0", ((com.rentalio.kitaboocloud.interfaces.IClass) book.getClassList().get(0)).getID());
        }
        assertEquals(userId, UserController.getInstance(app).getUserVO().getUserID());
    }

    /** The tile of the book on the given tab. */
    public static View tile(Activity shelf, String tabName, String title) {
        // Collects matches depth-first and returns the first one; no match throws an
        // AssertionError naming the title.
        List<View> found = new ArrayList<>();
        findTile(tab(shelf, tabName), title, found);
        if (found.isEmpty()) {
            throw new AssertionError("no tile " + title);
        }
        return found.get(0);
    }

    private static void findTile(View view, String title, List<View> found) {
        // A group counts as a tile when it holds both a title and a thumbnail among its
        // descendants, its title text matches, and the title is its direct child. Outer rows also
        // contain the title but fail the parent check, so the search goes deeper until it reaches
        // the tile itself.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View text = group.findViewById(R.id.txtBookTitle);
            if (text != null && group.findViewById(R.id.bookThumbImage) != null
                    && title.contentEquals(((TextView) text).getText()) && text.getParent() == group) {
                found.add(group);
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                findTile(group.getChildAt(i), title, found);
            }
        }
    }

    @Test
    public void tappingAnUndownloadedBookOpensItsPreview() throws Exception {
        BookShelfActivity shelf = openShelf();
        // Nothing has been downloaded in this test, so tapping the thumbnail of "Atoms" (book 101,
        // category Science) takes the preview path.
        tile(shelf, app.getString(R.string.all_tab), "Atoms").findViewById(R.id.bookThumbImage).performClick();

        // The preview must be started for a result; an activity started without one leaves this
        // null and the next line fails.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(shelf).getNextStartedActivityForResult();
        // The request code the shelf uses when it starts the preview.
        assertEquals(1002, started.requestCode);
        Intent preview = started.intent;
        assertEquals(com.rentalio.kitaboocloud.views.NewMobilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(101L, preview.getLongExtra("bookID", 0));
        assertEquals(false, preview.getBooleanExtra("isOupCollection", true));
        assertEquals("Science", preview.getStringExtra("category"));
    }

    @Test
    public void favouritingABookFromItsTileMarksItOnTheServerAndInTheDatabase() throws Exception {
        BookShelfActivity shelf = openShelf();
        // The info button opens a dialog fragment tagged "MoreInfoMobile"; idle runs the pending
        // fragment transaction so that findFragmentByTag can see it.
        tile(shelf, app.getString(R.string.all_tab), "Rome").findViewById(R.id.moreInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment info = (androidx.fragment.app.DialogFragment)
                shelf.getSupportFragmentManager().findFragmentByTag("MoreInfoMobile");
        info.getDialog().findViewById(R.id.favoriteIcon).performClick();

        // The server mark is checked first and the stored mark second; both come from asynchronous
        // work.
        waitFor(() -> state.user("reader").favourites.contains(102L), "the server's favourite mark");
        waitFor(() -> DBController.getInstance(app).getManager().getBookFavouriteState(102) == 1, "the stored mark");
        // The Favourites tab lists it.
        List<String> favourites = new ArrayList<>();
        for (com.rentalio.kitaboocloud.datamodel.UserCategoryVO row
                : BookShelfFragmentController.getInstance(app).getFavoriteAndRecentView(true)) {
            for (com.rentalio.kitaboocloud.datamodel.UserBookVO book : row.getCategoryBooks()) {
                favourites.add(book.getBookTitle());
            }
        }
        assertEquals(java.util.Collections.singletonList("Rome"), favourites);
    }

    @Test
    public void expiredSessionWithAutoLogOffEndsInTheSignInPath() throws Exception {
        // The server turns auto log-off on for the user, so an expired session ends in sign-out
        // instead of staying on the shelf.
        state.setSetting("reader", "isAutoLogOffEnabled", true);
        BookShelfActivity shelf = openShelf();
        // The setting is awaited on the app side before the token is expired, so the settings
        // fetch itself still succeeds.
        waitFor(() -> UserController.getInstance(app).getUserSettings().getIsAutoLogOffEnabled(), "the user's settings");
        // Expires on the server the token the app holds, so the favourite request below is
        // refused.
        state.expireToken(UserController.getInstance(app).getUserVO().getToken());

        tile(shelf, app.getString(R.string.all_tab), "Rome").findViewById(R.id.moreInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) shelf.getSupportFragmentManager().findFragmentByTag("MoreInfoMobile"))
                .getDialog().findViewById(R.id.favoriteIcon).performClick();
        waitFor(() -> GlobalDataManager.getInstance().getSessionExpired(), "the session-expired alert");
        android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_session_expired),
                shadowOf(alert).getMessage().toString());
        // The alert's neutral button is the only action checked here, and it leads back to the
        // launcher.
        alert.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();

        Intent next = nextStarted(shelf);
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // The launcher receives the isSessionExpired flag, the stored login is cleared, and the
        // server never recorded the favourite because its request was refused.
        assertTrue(next.getBooleanExtra("isSessionExpired", false));
        assertEquals(false, DBController.getInstance(app).getManager().isCheckLogin());
        assertEquals(false, state.user("reader").favourites.contains(102L));
    }

    @Test
    public void sortingByTitleZToAReordersTheShelf() throws Exception {
        BookShelfActivity shelf = openShelf();
        String all = app.getString(R.string.all_tab);
        shelf.findViewById(R.id.sortBooks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = shelf.getSupportFragmentManager().findFragmentByTag("SortMobile").getView();
        String zToA = app.getString(R.string.title_sort_z_to_a);
        // The sheet's direct children are taken as TextViews; only the row whose text matches the
        // Z-to-A label is clicked.
        for (int i = 0; i < ((ViewGroup) sheet).getChildCount(); i++) {
            View row = ((ViewGroup) sheet).getChildAt(i);
            if (zToA.contentEquals(((TextView) row).getText())) {
                row.performClick();
            }
        }
        // titles reads every row of the All tab in layout order. After the sort the Science row
        // lists "Cells" before "Atoms", and "Rome" is the only book in History.
        waitFor(() -> titles(tab(shelf, all)).equals(java.util.Arrays.asList("Rome", "Cells", "Atoms")),
                "the Science row sorted Z to A");
        // The choice is kept in the "myPrefs" preferences under "sortBy", so it outlives the
        // shelf.
        assertEquals(zToA, app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("sortBy", ""));
    }

    /** The root of the tile holding the title (the view the row's list lays out). */
    static View tileRoot(View inside) {
        View v = inside;
        // Climbs until the parent is a RecyclerView. The view must lie inside one, otherwise the
        // climb reaches a parent that is not a View and the cast throws.
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void gridListSwitchReLaysTheTilesOfACategoryTab() throws Exception {
        BookShelfActivity shelf = openShelf();
        // Moving to the Science tab creates and shows its fragment's view, which tile needs.
        pager(shelf).setCurrentItem(tabNames(shelf).indexOf("Science"));
        waitFor(() -> titles(tab(shelf, "Science")).size() == 2, "the Science tab's tiles");
        // The layout mode is a process-wide singleton, so the test reads its current value instead
        // of assuming grid or list.
        boolean wasGrid = CategoryListViewType.INSTANCE.isGrid();
        // In list mode a tile's root spans the row width (MATCH_PARENT); in grid mode it does not,
        // which ties the layout to the flag.
        assertEquals(!wasGrid, tileRoot(tile(shelf, "Science", "Atoms")).getLayoutParams().width
                == ViewGroup.LayoutParams.MATCH_PARENT);

        // One tap toggles the mode, so the tiles are expected to take the opposite width and the
        // flag the opposite value.
        shelf.findViewById(R.id.tvGridView).performClick();
        waitFor(() -> (tileRoot(tile(shelf, "Science", "Atoms")).getLayoutParams().width
                == ViewGroup.LayoutParams.MATCH_PARENT) == wasGrid, "the tiles laid out the other way");
        assertEquals(!wasGrid, CategoryListViewType.INSTANCE.isGrid());
    }

    @Test
    public void backWhileABookDownloadsKeepsTheShelfOpenAndOtherwiseAsksToExit() throws Exception {
        BookShelfActivity shelf = openShelf();
        com.rentalio.kitaboocloud.download.manager.DownloadManager downloads =
                com.rentalio.kitaboocloud.download.controller.DownloadController.getInstance(app).getDownloadManager();
        com.rentalio.kitaboocloud.datamodel.UserBookVO atoms = null;
        // Finds book 101 among the user's loaded books; if it were missing, atoms would stay null
        // and setDownloadURI would throw.
        for (com.rentalio.kitaboocloud.interfaces.IBook book
                : UserController.getInstance(app).getBookManager().getBookCollection()) {
            if (book.getBookID() == 101) {
                atoms = (com.rentalio.kitaboocloud.datamodel.UserBookVO) book;
            }
        }
        // The host serves a zip with one 200,000-character entry and is closed when the block
        // ends, after the download has been stopped.
        try (com.rentalio.database.DataLayerJobsTest.HeldArchive host = new com.rentalio.database.DataLayerJobsTest.HeldArchive(
                com.rentalio.database.DataLayerJobsTest.zip("OPS/a.txt", new String(new char[200_000]).replace('\0', 'a')))) {
            // Points this book's download at the local host, so the download manager fetches the
            // zip from it.
            atoms.setDownloadURI(host.url());
            downloads.addToQue(atoms, userId, null);
            waitFor(downloads::isRunning, "the download running");

            // With a download running, back shows the exit-while-downloading alert and the shelf
            // stays open.
            shelf.onBackPressed();
            android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.exit_msg_when_downloading), shadowOf(alert).getMessage().toString());
            assertTrue(!shelf.isFinishing());

            // Stopping the download and then sending the remaining data lets the transfer end, so
            // isRunning turns false before the host closes.
            downloads.stopDownload(atoms);
            host.sendRest();
            waitFor(() -> !downloads.isRunning(), "the download paused");
        }
        // With no download running, back opens the exit dialog fragment tagged "downloadDialog";
        // its positive button finishes the shelf.
        shelf.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment exit = (androidx.fragment.app.DialogFragment)
                shelf.getSupportFragmentManager().findFragmentByTag("downloadDialog");
        ((androidx.appcompat.app.AlertDialog) exit.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void aCollectionIsOneTileWhosePreviewSearchesAllItsBooks() throws Exception {
        state.addCategory(4, "Poetry");
        String[] members = {"Brooks", "Creeks", "Estuaries"};
        for (int i = 0; i < members.length; i++) {
            // With i from 0 to 2, this adds books 201, 202 and 203 to category 4, all in
            // collection 7 with one TOC entry. Book 204, added next, is in category 4 but in no
            // collection.
            state.addBook(201 + i, members[i], "EPUB", new byte[0]).category(4).collection(7, "River Tales").tocEntry("Springs", "ch1.xhtml");
        }
        state.addBook(204, "Haiku", "EPUB", new byte[0]).category(4);
        // Logging everyone out makes the app start at sign-in, so the shelf is reached through a
        // real sign-in that fetches the new books.
        DBController.getInstance(app).getManager().logoutAllUsers();
        NewLoginScreen signIn = SignInJobsTest.openSignIn();
        SignInJobsTest.typeAndSignIn(signIn, "reader", "secret");
        BookShelfActivity shelf = AppStartTest.start(nextStarted(signIn));
        String all = app.getString(R.string.all_tab);
        waitFor(() -> titles(tab(shelf, all)).contains("River Tales"), "the server's books on the All tab");
        // One tile for the collection; its category counts two tiles.
        assertEquals(1, java.util.Collections.frequency(titles(tab(shelf, all)), "River Tales"));
        assertTrue(texts(tab(shelf, all), R.id.category_title).contains("Poetry (2)"));

        tile(shelf, all, "River Tales").findViewById(R.id.bookThumbImage).performClick();
        BookCollectionMobilePreviewActivity preview = AppStartTest.start(nextStarted(shelf));
        androidx.recyclerview.widget.RecyclerView books = preview.findViewById(R.id.collectionListView);
        // The preview loads the collection's books asynchronously; three rows means all members
        // are listed.
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getItemCount() == 3, "the collection's three books");
        // Two searches without emptying the box ("e": Creeks and Estuaries), then the search is closed.
        preview.findViewById(R.id.mobileimgserach).performClick();
        android.widget.EditText box = preview.findViewById(R.id.mobileedtserachtext);
        // "creeks" leaves one book. "e" is then typed over it without clearing the box and matches
        // "Creeks" and "Estuaries" but not "Brooks", which leaves two.
        for (String query : new String[]{"creeks", "e"}) {
            box.setText(query);
            box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        }
        assertEquals(2, books.getAdapter().getItemCount());
        // A second tap on the search icon closes the search and restores all three books.
        preview.findViewById(R.id.mobileimgserach).performClick();
        assertEquals(3, books.getAdapter().getItemCount());
        assertEquals("3 " + app.getString(R.string.toc_tab_contents),
                ((TextView) preview.findViewById(R.id.txtCollectionHeader)).getText().toString());
    }

    @Test
    public void shelfRowsAreTheUsersCategoriesOnlyAndTheFixedTabsFilterTheirBooks() {
        // The All tab's rows: stored categories with their books; the bookshelf's own tabs never become rows.
        com.rentalio.database.interfaces.IDBManager db = DBController.getInstance(app).getManager();
        // The tab list starts with the All tab entry, followed by every category stored for the
        // user.
        ArrayList<com.rentalio.kitaboocloud.interfaces.IUserCategory> tabs = new ArrayList<>();
        com.rentalio.kitaboocloud.datamodel.UserCategoryVO allTab = new com.rentalio.kitaboocloud.datamodel.UserCategoryVO();
        allTab.setCategoryName(app.getString(R.string.all_tab));
        tabs.add(allTab);
        db.insertCategory("Science", userId);
        // "Empty" gets no books, to show how empty categories are handled.
        db.insertCategory("Empty", userId);
        tabs.addAll(db.getCategoriesForUser(userId, null));
        com.rentalio.kitaboocloud.datamodel.UserBookVO atoms = new com.rentalio.kitaboocloud.datamodel.UserBookVO();
        atoms.setBookID(101);
        atoms.setBookTitle("Atoms");
        atoms.setCategoryName("Science");
        List<String> rows = new ArrayList<>();
        for (com.rentalio.kitaboocloud.datamodel.UserCategoryVO row
                : db.getAllBooksByCategoryVoOfUserID(true, tabs, java.util.Collections.singletonList(atoms))) {
            rows.add(row.getCatagoryName() + "=" + row.getCategoryBooks().size());
        }
        assertEquals(java.util.Arrays.asList("Science=1", "Empty=0"), rows);
        // Without keepEmpty the empty category goes too.
        assertEquals(1, db.getAllBooksByCategoryVoOfUserID(false, tabs, java.util.Collections.singletonList(atoms)).size());
    }

    @Test
    public void sortingByIsbnOrdersBooksWhoseIsbnsHaveHyphensOrAnXCheckDigit() throws Exception {
        // "Atoms" gets an ISBN ending in "615-X" and "Cells" one ending in "614-2". The hyphenated
        // ISBNs, one with an X check digit, must still order "Cells" before "Atoms" in ascending
        // order.
        state.book(101).isbn("0-306-40615-X");
        state.book(103).isbn("0-306-40614-2");
        BookShelfActivity shelf = openShelf();
        String all = app.getString(R.string.all_tab);
        shelf.findViewById(R.id.sortBooks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = shelf.getSupportFragmentManager().findFragmentByTag("SortMobile").getView();
        String byIsbn = app.getString(R.string.isbn_ascending);
        for (int i = 0; i < ((ViewGroup) sheet).getChildCount(); i++) {
            View row = ((ViewGroup) sheet).getChildAt(i);
            if (byIsbn.contentEquals(((TextView) row).getText())) {
                row.performClick();
            }
        }
        // "Rome" has no ISBN set and sits alone in History; the Science row must read "Cells" then
        // "Atoms".
        waitFor(() -> titles(tab(shelf, all)).equals(java.util.Arrays.asList("Rome", "Cells", "Atoms")),
                "the Science row sorted by ISBN");
        assertEquals(byIsbn, app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("sortBy", ""));
    }

    @Test
    public void recentlyViewedListsTheLastViewedBookFirst() throws Exception {
        openShelf();
        // The shelf's books as it loaded them: Rome viewed after Atoms.
        for (com.rentalio.kitaboocloud.datamodel.UserCategoryVO row : GlobalDataManager.getInstance().getCateList()) {
            for (com.rentalio.kitaboocloud.datamodel.UserBookVO book : row.getCategoryBooks()) {
                if (book.getBookID() == 101 || book.getBookID() == 102) {
                    book.setIsRecentlyViewed(true);
                    book.setRecentlyViewTimeStamp(book.getBookID() == 101 ? "2026-01-01 10:00:00" : "2026-01-02 10:00:00");
                }
            }
        }
        // Then Atoms was opened again: the database holds its newer time.
        List<com.rentalio.kitaboocloud.datamodel.UserBookVO> viewed = new ArrayList<>();
        // The database times are the reverse: "Atoms" is newer than "Rome".
        for (long id : new long[]{101, 102}) {
            com.rentalio.kitaboocloud.datamodel.UserBookVO book = (com.rentalio.kitaboocloud.datamodel.UserBookVO)
                    UserController.getInstance(app).getBookManager().getBookByBookID(id);
            book.setRecentlyViewTimeStamp(id == 101 ? "2026-01-03 10:00:00" : "2026-01-02 10:00:00");
            viewed.add(book);
        }
        DBController.getInstance(app).getManager().updateRecentlyViewSyncStatusIntoUserMapping(userId, viewed, true);

        List<String> recent = new ArrayList<>();
        for (com.rentalio.kitaboocloud.datamodel.UserCategoryVO row
                : BookShelfFragmentController.getInstance(app).getFavoriteAndRecentView(false)) {
            for (com.rentalio.kitaboocloud.datamodel.UserBookVO book : row.getCategoryBooks()) {
                recent.add(book.getBookTitle());
            }
        }
        // "Atoms" comes first even though the in-memory times put "Rome" first, so the recent view
        // follows the stored times.
        assertEquals(java.util.Arrays.asList("Atoms", "Rome"), recent);
    }

    @Test
    public void aTilesMoreInfoSheetClosesWhenTheSystemRecreatesTheShelf() throws Exception {
        BookShelfActivity shelf = openShelf();
        tile(shelf, app.getString(R.string.all_tab), "Rome").findViewById(R.id.moreInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet must be added before the recreate for the check after it to mean anything.
        assertTrue(shelf.getSupportFragmentManager().findFragmentByTag("MoreInfoMobile").isAdded());
        // Rotation or process restore: the rebuilt sheet has no book, so it closes; a tap on the tile opens a fresh one.
        BookShelfActivity rebuilt = opened.get(0).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rebuilt.getSupportFragmentManager().findFragmentByTag("MoreInfoMobile"));
    }
}
