/*
 * Checks two jobs of the shared layer. First, the theme JSON asset shipped with the app is parsed
 * by the app's own KitabooThemeParserAsyncTask, and every getter chain the screens read must yield
 * a usable value. Second, Utils.startLauncherActivity sends a running app back through
 * LaunchActivity to the sign-in screen. parseShippedTheme is shared between both: the session test
 * stores its result in GlobalDataManager first, as the splash screen would, before any screen is
 * built.
 */
package com.rentalio.kitaboo.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;

import com.rentalio.kitaboo.cloudreader.AppStartTest;
import com.rentalio.kitaboo.cloudreader.LaunchActivity;
import com.rentalio.kitaboocloud.AddThemeParseCallback;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs of the shared layer: the theme the screens read, and the way back to sign-in when a session expires. */
@RunWith(RobolectricTestRunner.class)
public class SharedStateJobsTest {

    /** The theme values the screens read (notes/lists/start-account-theme_chains.txt), as property paths. */
    static final String[] SCREEN_CHAINS = {
            "bookshelf.profile.contentTitle",
            "bookshelf.analytics.title",
            "bookshelf.profile.sectionCardBackground",
            "bookshelf.aboutThis.readNowBackground",
            "bookshelf.profile.selectedSectionText",
            "signin.inputUsernamepassword",
            "bookshelf.popup.fillButton",
            "signin.inputLabel",
            "bookshelf",
            "bookshelf.profile.title",
            "bookshelf.aboutThis.title",
            "bookshelf.profile.label",
            "bookshelf.profile.cancelBackground",
            "bookshelf.profile.sectionBackground",
            "bookshelf.profile.cancelText",
            "bookshelf.popup.outlineTextButton",
            "bookshelf.categoryLeftPanel.categoriesTextSelectedColorLine",
            "bookshelf.bottomBar.iconsColor",
            "bookshelf.analytics.background",
            "bookshelf.profile.cancelOutline",
            "bookshelf.aboutThis.downloadingButtonProgress",
            "bookshelf.aboutThis.categoryLabel",
            "signin.signinText",
            "signin.signinEnabled",
            "bookshelf.search.iconsColor",
            "bookshelf.profile.saveText",
            "bookshelf.profile.saveEnabled",
            "bookshelf.icons",
            "bookshelf.bottomBar.selectedIconColor",
            "bookshelf.aboutThis.readNowText",
            "signin.signupInputFocusBorder",
            "bookshelf.bottomBar.recentIconColour",
            "signin.tabSelected",
            "signin.tabDeselected",
            "signin.signinRemebermeCheckboxBgColor",
            "signin.linkText",
            "signin.forgotPassword.signinEnabled",
            "signin.forgotPassword.cancelText",
            "signin.forgotPassword.cancelOutline",
            "bookshelf.searchText",
            "bookshelf.popup.fillButtonTextIcon",
            "bookshelf.aboutThis.favouriteSelected",
            "bookshelf.aboutThis.background",
            "signin.signupInputBorder",
            "signin.signinRemeberme",
            "signin.signinBackground",
            "bookshelf.viewAllText",
            "bookshelf.type",
            "bookshelf.titleText",
            "bookshelf.progressBar",
            "bookshelf.profile.signOut",
            "bookshelf.profile.inputOutline",
            "bookshelf.popup.sortByBackground",
            "bookshelf.headerIcons",
            "bookshelf.contentTitle",
            "bookshelf.bottomBar.selectedRecentButtonBg",
            "bookshelf.bookshelfSortby.background",
            "bookshelf.analytics.backArrow",
            "bookshelf.aboutThis.tabSelected",
            "bookshelf.aboutThis.selectedTabText",
            "bookshelf.aboutThis.favouriteNonselected",
            "bookshelf.aboutThis.analyticsOutline",
            "bookshelf.aboutThis.analytics",
            "audioVideoBookPlayer.allPopups.popup",
            "bookshelf.profile.shareFeedback.activeFeedbackBackground",
            "bookshelf.search.title",
            "bookshelf.search.readnowButtonBackground",
            "bookshelf.search.searchTextLabel",
            "bookshelf.search.tabSelected",
            "bookshelf.search.readnowButtonText",
            "bookshelf.popup.innerBackground",
            "bookshelf.search.selectedTabText",
            "bookshelf.search.searchHintTextLabel",
            "bookshelf.search.categoryText",
            "bookshelf.profile.shareFeedback.submitBackground",
            "bookshelf.aboutThis.horizontalDivider",
            "bookshelf.aboutThis.analyticsText"
    };

    @Test
    public void shippedThemeParsesIntoEveryValueTheScreensRead() throws Exception {
        // The theme is parsed once and every chain is walked against the same object.
        KitabooThemeParserParent theme = parseShippedTheme();
        for (String chain : SCREEN_CHAINS) {
            // Each chain starts at the theme root and each dotted name becomes a getter call. For
            // example, "bookshelf.profile.title" becomes getBookshelf().getProfile().getTitle(),
            // and every step must be non-null.
            Object value = theme;
            for (String name : chain.split("\\.")) {
                // getMethod finds only public methods, so a chain naming a missing or non-public
                // getter fails with NoSuchMethodException rather than an assertion message.
                Method getter = value.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                value = getter.invoke(value);
                assertNotNull(chain + ": " + name + " is unset", value);
            }
            // A leaf starting with "#" must be a colour Color.parseColor accepts, since it throws
            // IllegalArgumentException otherwise. Other strings only need to be non-empty, and
            // non-string leaves such as "bookshelf" only need to be non-null.
            if (value instanceof String && ((String) value).startsWith("#")) {
                Color.parseColor((String) value);
            } else if (value instanceof String) {
                assertFalse(chain + " is empty", ((String) value).isEmpty());
            }
        }
    }

    /** The shipped theme asset parsed by the app's own parser task, as the splash screen runs it. */
    static KitabooThemeParserParent parseShippedTheme() throws Exception {
        // Loads the theme JSON from the app's assets as text.
        String json = com.rentalio.kitaboo.constants.utils.Utils.getJsonString("kitaboo6.0_theme.json",
                RuntimeEnvironment.getApplication(), "");
        // The callback may run on a thread other than the test's, so an AtomicReference hands the
        // theme back safely.
        AtomicReference<KitabooThemeParserParent> parsed = new AtomicReference<>();
        // SERIAL_EXECUTOR runs the task in order with other AsyncTasks; the loop below idles the
        // main looper so any completion posted there can run.
        new KitabooThemeParserAsyncTask(new AddThemeParseCallback() {
            @Override
            public void onThemeParseCompleted(KitabooThemeParserParent theme) {
                parsed.set(theme);
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, json);
        // 200 rounds of 10 ms give about two seconds before giving up.
        for (int i = 0; i < 200 && parsed.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A callback that never fired fails here with a clear message instead of a later
        // NullPointerException.
        assertNotNull("theme parse did not complete", parsed.get());
        return parsed.get();
    }

    @Test
    public void expiredSessionGoesBackThroughTheLauncherToTheSignInScreen() throws Exception {
        // a session expires in a running app, whose splash screen has loaded the theme
        com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setTheme(parseShippedTheme());
        // The launcher is started from the application context, so its intent is read from the
        // application's shadow rather than from an activity.
        com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(RuntimeEnvironment.getApplication());
        Intent toLauncher = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), toLauncher.getComponent().getClassName());
        // With isSessionExpired set, the launcher goes straight to sign-in rather than through the
        // splash screen, as the next intent shows.
        assertTrue(toLauncher.getBooleanExtra("isSessionExpired", false));

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, toLauncher).setup().get();
        Intent toSignIn = AppStartTest.nextStarted(launch);
        assertEquals(NewLoginScreen.class.getName(), toSignIn.getComponent().getClassName());
        // The launcher finishes itself so it does not stay beneath the sign-in screen.
        assertTrue(launch.isFinishing());
        NewLoginScreen signIn = Robolectric.buildActivity(NewLoginScreen.class, toSignIn).setup().get();
        // The user-name field must be visible once the sign-in screen is built with the theme
        // already held by GlobalDataManager.
        assertTrue(signIn.findViewById(R.id.loginUserName).isShown());
    }
}
