/*
 * Drives the app under Robolectric from its launcher intent through at most five screens. Each
 * screen's activity is built and set up from the intent that started it, and the texts of its
 * shown TextViews are gathered depth-first from the decor view and printed. The main looper is
 * then idled for up to about three seconds until that activity starts the next one, and no further
 * intent ends the walk.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.kitaboo.cloudreader.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): launches LaunchActivity as the launcher would, follows the intents the app sends and
 * prints each screen reached with its visible texts. Not part of the test run (pom.xml excludes it); run it with
 * {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        // The cap of five stops the walk even when screens keep starting one another.
        for (int screen = 0; intent != null && screen < 5; screen++) {
            // Each followed intent must name an explicit component, since its class name is what
            // gets loaded here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("screen: " + type.getName() + (texts.length() > 0 ? "\n  texts:" + texts : ""));
            intent = null;
            // 120 rounds of 25 ms give a screen about three seconds to start the next activity;
            // idling the looper runs the tasks posted to the main thread so far, which may be what
            // starts it.
            for (int i = 0; i < 120 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(25);
            }
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n    ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
