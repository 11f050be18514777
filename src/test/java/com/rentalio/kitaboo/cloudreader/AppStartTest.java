/*
 * Drives the app's launch path under Robolectric. An activity is built from the launcher intent,
 * and the next intent it starts is collected by polling the main looper. That intent is then built
 * as an activity itself. The two tests follow this chain to the sign-in screen when no user is
 * stored, and to the bookshelf when a user is stored and logged in beforehand. Other test classes
 * reuse the three static helpers.
 */
package com.rentalio.kitaboo.cloudreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SplashScreenActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher intent, the splash screen, then sign-in or the bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Builds the intent the system sends when the app icon is tapped, aimed explicitly at
     * LaunchActivity in the test application.
     */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
    }

    /** Waits (running the main looper) for the next activity the given one starts. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        // 200 rounds of 25 ms give about five seconds for work posted from other threads to reach
        // the main looper before the test fails.
        for (int i = 0; i < 200; i++) {
            // Idling first runs whatever is already queued, so a start posted through a handler is
            // recorded before the check.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The class is read back from the intent's component, so the intent must name an explicit
        // class; an implicit intent has no component and fails here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() drives create, start, resume and visible, so the activity's own startup work,
        // including any further activity start, begins here.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherLeadsToTheSignInScreen() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcherIntent()).setup().get();
        Intent toSplash = nextStarted(launch);
        assertEquals(SplashScreenActivity.class.getName(), toSplash.getComponent().getClassName());

        // The splash screen chooses where to go, so it must itself be started before its next
        // intent can be read.
        Intent toSignIn = nextStarted(start(toSplash));
        assertEquals(NewLoginScreen.class.getName(), toSignIn.getComponent().getClassName());
        NewLoginScreen signIn = start(toSignIn);
        View userName = signIn.findViewById(R.id.loginUserName);
        assertNotNull(userName);
        assertTrue(userName.isShown());
    }

    @Test
    public void storedSignedInUserGoesToTheBookshelf() throws Exception {
        // The user is inserted and marked logged in before the launcher runs, so the start path
        // finds a signed-in user when it reaches the splash screen.
        UserVO user = new UserVO();
        user.setUserID(7);
        user.setUserName("reader");
        DBController db = DBController.getInstance(RuntimeEnvironment.getApplication());
        db.getManager().initBookshelfDB(RuntimeEnvironment.getApplication());
        db.getManager().insertUser(user);
        db.getManager().logInUserByID(7);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcherIntent()).setup().get();
        // Launcher to splash, splash started, then the splash's own next intent, which must be the
        // bookshelf.
        Intent toBookshelf = nextStarted(start(nextStarted(launch)));
        assertEquals(BookShelfActivity.class.getName(), toBookshelf.getComponent().getClassName());
    }
}
