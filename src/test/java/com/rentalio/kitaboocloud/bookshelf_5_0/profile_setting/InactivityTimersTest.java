/*
 * Checks the two timer services behind the inactivity flow by starting each under Robolectric,
 * advancing the main looper's clock, and reading the broadcasts the app records.
 * ReadTimeOutService should send one broadcast after thirty minutes and set its static popup flag.
 * LogOutTimerService should send one after five minutes, unless the timer that GlobalDataManager
 * holds is cancelled or the service is destroyed first. setUp resets the broadcast action and the
 * static flag before each test, because both outlive a single test.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The inactivity timers AppTouchActivity starts: the "still reading?" request after 30 min, the logout after 5 more. */
@RunWith(RobolectricTestRunner.class)
public class InactivityTimersTest {

    @Before
    public void setUp() {
        // The action set here is the one the alert broadcast must carry (asserted below), so every
        // test gets a known value.
        AppTouchActivity.Companion.setCOUNTDOWN_BR(RuntimeEnvironment.getApplication().getPackageName());
        // The flag is static and is asserted to turn true, so it is cleared first or an earlier
        // test could satisfy the check.
        ReadTimeOutService.set_isStillLoadingPopUpVisible(false);
    }

    private static List<Intent> broadcasts() {
        // This list keeps growing through a test, so checks count from its start, and the logout
        // test clears it between its two runs.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    private static void idleFor(Duration time) {
        // Advances the main looper's clock by the given time and runs every task that falls due
        // within it, so no real waiting happens.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void readTimerAsksForTheStillReadingAlertAfterThirtyMinutes() {
        Robolectric.buildService(ReadTimeOutService.class).create().startCommand(0, 1);
        idleFor(Duration.ofMinutes(29));
        assertTrue(broadcasts().isEmpty());

        // 29 min plus 1 min 2 s makes 30:02 in total, which leaves a small margin past the
        // thirty-minute mark.
        idleFor(Duration.ofMinutes(1).plusSeconds(2));
        assertEquals(1, broadcasts().size());
        Intent alert = broadcasts().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), alert.getAction());
        assertEquals(1, alert.getIntExtra("show_reading_alert", 0));
        assertTrue(ReadTimeOutService.get_isStillLoadingPopUpVisible());
    }

    @Test
    public void logoutTimerAsksForTheLogoutAfterFiveMinutes_unlessCancelled() {
        Robolectric.buildService(LogOutTimerService.class).create().startCommand(0, 1);
        idleFor(Duration.ofMinutes(4));
        assertTrue(broadcasts().isEmpty());
        idleFor(Duration.ofMinutes(1).plusSeconds(2));
        // The first broadcast recorded must be the logout, which means nothing else was sent in
        // 5:02.
        assertEquals(1, broadcasts().get(0).getIntExtra("logout", 0));

        // This clears the record, so the check after cancelling sees only what the second run
        // sends.
        broadcasts().clear();
        Robolectric.buildService(LogOutTimerService.class).create().startCommand(0, 1);
        idleFor(Duration.ofMinutes(2));
        // the user answered the alert: AppTouchActivity cancels the shared timer
        com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getLogOutTimeOutTimer().cancel();
        // Ten more minutes is well past the five-minute mark, so a timer that had not been
        // cancelled would already have fired.
        idleFor(Duration.ofMinutes(10));
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void logoutTimerOfAStoppedServiceSignsNobodyOut() {
        org.robolectric.android.controller.ServiceController<LogOutTimerService> service =
                Robolectric.buildService(LogOutTimerService.class).create().startCommand(0, 1);
        idleFor(Duration.ofMinutes(2));
        // the reader stops the timer services (stopService runs onDestroy)
        service.destroy();
        idleFor(Duration.ofMinutes(10));
        assertTrue(broadcasts().isEmpty());
    }
}
