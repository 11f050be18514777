/*
 * Walks from sign-in to the shelf, the book preview and its download dialog on a 360 by 740 dp
 * extra-high-density screen, driving each step with real touch events rather than performClick.
 * Before each touch, onScreen checks that the control is shown, has a size and fits inside its
 * window. touch then presses at the centre and requires the view itself to take the press before
 * releasing. Server data is put into StandInState and served by Backend before any screen starts,
 * and shared shelf state is cleared before sign-in. Activities built through start are recorded in
 * opened, so tearDown can take them down and stop the backend.
 */
package com.rentalio.kitaboo.cloudreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookshelfJobsTest;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.SignInJobsTest;
import com.rentalio.kitaboocloud.views.NewMobilePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.server.StandInState;
import testsupport.Backend;

/**
 * The first screens on a phone of 360 by 740 dp, reached by touches from the start: each control the walk uses has a
 * size, lies on the screen and takes a touch at its centre. (Robolectric's native graphics, used to look at the screens,
 * runs in a sandbox of its own, whose second load of the app's native library the JVM refuses once another test loaded it.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {

    /** The shelf and preview the walk opened, closed after it (the shelf's tab list is shared by every shelf). */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * Runs after every test, including a failing one, and takes down the recorded screens in the
     * order they were started before stopping the backend.
     */
    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            // setup drove each controller through create, start and resume, so each is taken back
            // through pause, stop and destroy.
            screen.pause().stop().destroy();
        }
        Backend.stop();
    }

    /**
     * The cast assumes the class named by the intent is the T the caller assigns to; a mismatch
     * shows up as a ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(android.content.Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; the class is resolved from that name, and
        // ClassNotFoundException is thrown if it is not on the test classpath.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        // The controller is recorded before setup runs, so tearDown still sees it if setup throws.
        opened.add(screen);
        // Robolectric's setup also makes the activity visible, which onScreen needs, because
        // isShown and the window sizes depend on an attached window.
        return screen.setup().get();
    }

    @Test
    public void signInShelfAndPreviewAreReachedByTouchOnAPhone() throws Exception {
        // One user, one category and one book with empty content give a shelf where "Atoms" is the
        // only tile to reach.
        StandInState state = new StandInState();
        state.addUser("reader", "secret");
        state.addCategory(1, "Science");
        state.addBook(101, "Atoms", "EPUB", new byte[0]).author("Curie").category(1).description("Small things.");
        Backend.start(state);
        // Picasso's provider (declared in the manifest) hands Picasso its context when the process starts.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Static shelf state from earlier tests in this JVM is cleared, and logging everyone out
        // makes the app start at sign-in rather than with a stored user.
        BookshelfJobsTest.resetShelfState();
        DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().logoutAllUsers();

        NewLoginScreen signIn = SignInJobsTest.openSignIn();
        // The sign-in fields and links must be on screen before anything is typed into them.
        onScreen(signIn, R.id.loginUserName, R.id.loginPassword, R.id.loginForgotPassword, R.id.loginLanguageButton);
        ((EditText) signIn.findViewById(R.id.loginUserName)).setText("reader");
        ((EditText) signIn.findViewById(R.id.loginPassword)).setText("secret");
        // The sign-in button gets a real touch; touch fails the test unless the button itself took
        // the press.
        touch(signIn.findViewById(R.id.loginSignInButton));
        // The intent that sign-in launched is built into a tracked controller, and start's
        // unchecked cast types it as the shelf.
        BookShelfActivity shelf = start(AppStartTest.nextStarted(signIn));

        String all = shelf.getString(R.string.all_tab);
        // The shelf fills its tabs after its books arrive from the server, so the test waits until
        // the All tab shows Atoms.
        BookshelfJobsTest.waitFor(() -> BookshelfJobsTest.titles(BookshelfJobsTest.tab(shelf, all)).contains("Atoms"), "the book on the All tab");
        onScreen(shelf, R.id.drawerIcon, R.id.search_icon, R.id.profile_pic_icon, R.id.txtSearchBookShelf, R.id.sortBy_icon_tab,
                R.id.homeIcon, R.id.downloadIcon, R.id.parentRecentlyView, R.id.favoriteIcon, R.id.profileIcon);
        // The touch goes to the thumbnail inside the tile, because that view has to be the one
        // taking the press.
        touch(BookshelfJobsTest.tile(shelf, all, "Atoms").findViewById(R.id.bookThumbImage));
        NewMobilePreviewActivity preview = start(AppStartTest.nextStarted(shelf));
        onScreen(preview, R.id.back, R.id.book_heighlight_icon, R.id.tlBookInfo);
        touch(preview.findViewById(R.id.mDownloadBookcontainer));
        // The download dialog is added through the fragment manager after the touch, so the test
        // waits until it can be found by its tag.
        BookshelfJobsTest.waitFor(() -> preview.getSupportFragmentManager().findFragmentByTag("downloadDialog") != null, "the download dialog");
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                preview.getSupportFragmentManager().findFragmentByTag("downloadDialog");
        // onScreen(View) measures against the view's own root, so the positive button is checked
        // against the dialog's window, not the preview's.
        onScreen(((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));

        // Back on the shelf, the bottom bar's Downloaded entry turns to that tab.
        touch(shelf.findViewById(R.id.downloadIcon));
        // Index 1 is the Downloaded tab, second after All in the fixed tab order that
        // BookshelfJobsTest checks.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) shelf.findViewById(R.id.bookviewpager)).getCurrentItem());
    }

    /** Fails unless each view is shown, has a size and lies wholly inside its window. */
    private static void onScreen(Activity activity, int... ids) {
        for (int id : ids) {
            onScreen(activity.findViewById(id));
        }
    }

    /**
     * getResourceEntryName needs the view's id to be a resource id; a view without one makes the
     * lookup throw instead of producing a message.
     */
    private static void onScreen(View view) {
        String name = view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        // The view must fit within the root's size. At xxhdpi, 360 dp is 1080 px, so a view at x
        // 1000 with width 100 ends at 1100 and fails.
        assertTrue(name + " lies off the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    /** A finger's tap at the view's centre, sent to its window: fails unless the view itself takes the press. */
    private static void touch(View view) {
        onScreen(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap point is the centre in window coordinates; for example, a 120 by 48 view at (30,
        // 600) is tapped at (90, 624).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Dispatching to the root rather than to the view makes the touch go through hit-testing,
        // so the view gets it only if nothing laid over it takes it first.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper by 200 ms lets a press that a scrolling container delays by
        // the tap timeout be applied before isPressed is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(view.getResources().getResourceEntryName(view.getId()) + " did not take the touch", view.isPressed());
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click that the view posts on the up event, so whatever the click starts
        // has been queued before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
