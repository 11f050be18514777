/*
 * Tests the book analytics dashboard end to end. Each test seeds server state with a signed-in
 * reader, the ten-page book 42 and class 77, and passes through launcher and splash using
 * AppStartTest's helpers. readTwoPages records a book-open and two page events and uploads them,
 * so the tiles have data to show. openPicker opens the student sheet and lays out its nested lists
 * so their rows exist and can be tapped. The last two tests reach the dashboard the way a user
 * does, from a shelf tile through the preview screen.
 */
package com.rentalio.kitaboocloud.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.cloudreader.AppStartTest;
import com.rentalio.kitaboo.cloudreader.LaunchActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookshelfJobsTest;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.ProfileJobsTest;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.NewMobilePreviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandInState;
import testsupport.Backend;

/** The book analytics dashboard: the classes of a book from the server, then that class's tiles. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsDashboardTest {

    /**
     * Server-side records for the test; setUp fills them, and single tests add users, categories
     * and books.
     */
    private StandInState state;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starts from server state with one reader already signed in on the device; the book and
        // class below build on it.
        state = ProfileJobsTest.serverWithSignedInReader();
        // The page count of 10 is what the dashboard later shows as the "/10" denominator.
        state.addBook(42, "Stars", "BOOK", new byte[0]).pageCount(10);
        state.addClass(77, "Class 7B", 42);
    }

    @After
    public void tearDown() {
        // Stops the backend started for this test.
        Backend.stop();
    }

    /** A reading session of two pages uploaded as the reader does on close. */
    private void readTwoPages() throws Exception {
        AnalyticsManager tracker = AnalyticsManager.getInstance(app);
        // Clears the tracker before recording, so the upload carries only this session's events.
        tracker.destroy();
        tracker.TrackEvent(EventName.BOOKOPEN.toString(), "42", "", new JSONObject().put("bookOpenTimestamp", Utils.getDateTime())
                .put("SuspendData", "0").put("sessionId", "s-1").toString());
        // Two page events, folios 1 and 2, with 40 each of time spent; these are what the tiles
        // count as two pages read.
        for (String folio : new String[]{"1", "2"}) {
            tracker.TrackEvent(EventName.TIMESPENTON_PAGE.toString(), "t" + folio, folio, new JSONObject()
                    .put("accessTimeStamp", Utils.getDateTime()).put("timeSpent", 40).put("pageMode", 1)
                    .put("chapterID", "c1").put("chapterName", "One").toString());
        }
        // The events are packaged for class "77" and sent for the signed-in user. The wait ends
        // only once the server holds a tracking entry, so the dashboard finds it when it loads.
        String upload = new KitabooAnalytics().getKitabooAnalytics(false, tracker.getTrack(), new JSONArray(), "77", "2", app, "");
        new ServiceHandler(app, "client").sendServicesOnScheduler(42, UserController.getInstance(app).getUserVO().getUserID(), "1", upload);
        ProfileJobsTest.await(() -> !state.trackings().isEmpty());
    }

    /** Launcher and splash (theme, signed-in user), then the dashboard as the bookshelf's analytics entry opens it. */
    private AnalyticsActivity openDashboard() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, AppStartTest.launcherIntent()).setup().get();
        // Launcher, then splash, whose next intent is only consumed; running the splash loads the
        // theme and the signed-in user, and the bookshelf itself is never built.
        AppStartTest.nextStarted(AppStartTest.start(AppStartTest.nextStarted(launch)));
        // The same extras the bookshelf's analytics entry passes: the book ID as a long, the class
        // ID as text.
        Intent fromBookshelf = new Intent(app, AnalyticsActivity.class).putExtra("BookID", 42L).putExtra("BookName", "Stars")
                .putExtra("BookThumbUrl", "").putExtra("book_type", "BOOK").putExtra("asset_type", "BOOK")
                .putExtra("author_name", "Ann Lee").putExtra("classID", "77");
        return Robolectric.buildActivity(AnalyticsActivity.class, fromBookshelf).setup().get();
    }

    private static void layOut(android.view.View view) {
        // Width of exactly 1000 px and height of up to 3000 px; a RecyclerView that is never laid
        // out has no child rows for getChildAt to return.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(3000, android.view.View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
    }

    @Test
    public void dashboardShowsTheClassAndTheReadersTiles() throws Exception {
        readTwoPages();
        AnalyticsActivity dashboard = openDashboard();

        TextView className = dashboard.findViewById(R.id.txtClassName);
        // The dashboard loads asynchronously, so values are polled with await rather than read
        // once.
        ProfileJobsTest.await(() -> "Class 7B".contentEquals(className.getText()));
        TextView pagesRead = dashboard.findViewById(R.id.txtAvgPagesRead2);
        ProfileJobsTest.await(() -> "2".contentEquals(pagesRead.getText()));
        // The denominator comes from the book's page count of 10.
        assertEquals("/10", ((TextView) dashboard.findViewById(R.id.txtAvgPagesRead3)).getText().toString());
        assertEquals("Stars", ((TextView) dashboard.findViewById(R.id.txtBookName)).getText().toString());
    }

    /** Taps the class name and gives the picker's list of the first class's students, laid out. */
    static androidx.recyclerview.widget.RecyclerView openPicker(AnalyticsActivity dashboard, TextView picked) {
        // Clicking the class label shows the sheet; idling the looper commits the fragment
        // transaction so the sheet can be found by its tag.
        picked.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StudentBottomSwipeDialogFragment sheet = (StudentBottomSwipeDialogFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag("analytic_bottom_fragment");
        // The sheet holds a list of classes whose rows each hold a student list. The outer list is
        // laid out first so the first class row exists, then its inner list.
        androidx.recyclerview.widget.RecyclerView classes = sheet.getView().findViewById(R.id.parentRecyclerView);
        layOut(classes);
        androidx.recyclerview.widget.RecyclerView students = classes.getChildAt(0).findViewById(R.id.childRecyclerView);
        layOut(students);
        return students;
    }

    @Test
    public void teacherPicksAStudentOnAPhoneAndSeesThatStudentsTiles() throws Exception {
        readTwoPages();
        // Adds an instructor and signs in as that user, so the dashboard opens in the teacher's
        // view, where the picker starts at "all students".
        state.addUser("teacher", "Secret#456", "teacher@example.com", "Tess", "Teach").role = "INSTRUCTOR";
        ProfileJobsTest.signIn("teacher", "Secret#456");
        AnalyticsActivity dashboard = openDashboard();
        TextView picked = dashboard.findViewById(R.id.txtClasses);
        ProfileJobsTest.await(() -> app.getString(R.string.all_students_text).contentEquals(picked.getText()));

        androidx.recyclerview.widget.RecyclerView students = openPicker(dashboard, picked);
        StudentBottomSwipeDialogFragment sheet = (StudentBottomSwipeDialogFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag("analytic_bottom_fragment");
        // Row 0 is "all students", then the class's learners: Ann Reader, who read two pages.
        assertEquals(2, students.getAdapter().getItemCount());
        // Taps the second row, the class's one reader.
        students.getChildAt(1).findViewById(R.id.parent_image_container).performClick();

        ProfileJobsTest.await(() -> "Ann Reader".contentEquals(picked.getText()));
        TextView pagesRead = dashboard.findViewById(R.id.txtAvgPagesRead2);
        ProfileJobsTest.await(() -> "2".contentEquals(pagesRead.getText()));
        // After the pick the tiles show that reader's two pages, and the sheet is dismissed.
        ProfileJobsTest.await(() -> !sheet.isAdded());
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void learnerPicksFromTheClassOfThePreviewsStatisticsAndIsListed() throws Exception {
        // The book gets a category so it appears on the shelf's All tab.
        state.addCategory(1, "Sky");
        state.book(42).category(1);
        // Clears shelf state kept between tests before a new shelf is built.
        BookshelfJobsTest.resetShelfState();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, AppStartTest.launcherIntent()).setup().get();
        // Unlike openDashboard, the bookshelf is built here, so the dashboard is reached from a
        // tile.
        ActivityController<BookShelfActivity> shelf = Robolectric.buildActivity(BookShelfActivity.class,
                AppStartTest.nextStarted(AppStartTest.start(AppStartTest.nextStarted(launch)))).setup();
        try {
            String all = app.getString(R.string.all_tab);
            ProfileJobsTest.await(() -> BookshelfJobsTest.titles(BookshelfJobsTest.tab(shelf.get(), all)).contains("Stars"));
            // Tapping the thumbnail starts the preview for a result, so its intent is read with
            // getNextStartedActivityForResult.
            BookshelfJobsTest.tile(shelf.get(), all, "Stars").findViewById(R.id.bookThumbImage).performClick();
            NewMobilePreviewActivity preview = Robolectric.buildActivity(NewMobilePreviewActivity.class,
                    shadowOf(shelf.get()).getNextStartedActivityForResult().intent).setup().get();
            preview.findViewById(R.id.mAnalyticsContainer).performClick();
            AnalyticsActivity dashboard = Robolectric.buildActivity(AnalyticsActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
            // The learner's own record is shown once the class's analytics (which the picker reads) are in.
            TextView picked = dashboard.findViewById(R.id.txtClasses);
            // Waits on both the shown name and the first class's data, read by reflection from
            // mClasslist, because the picker's rows come from that list; opening it earlier could
            // show no students.
            ProfileJobsTest.await(() -> "Ann Reader".contentEquals(picked.getText()) && ((java.util.List<com.rentalio.kitaboocloud.interfaces.IClass>)
                    org.robolectric.util.ReflectionHelpers.getField(dashboard, "mClasslist")).get(0).getListOfData() != null);

            androidx.recyclerview.widget.RecyclerView students = openPicker(dashboard, picked);
            // A learner's rows: the learner, then "all students".
            assertEquals(2, students.getAdapter().getItemCount());
            // For a learner the learner's own row comes first, the reverse of the teacher's order.
            assertEquals("Ann Reader", ((TextView) students.getChildAt(0).findViewById(R.id.student_name)).getText().toString());
        } finally {
            // The shelf's tabs listen on the shared bus: one left open would answer a later test.
            shelf.pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void epubDashboardOpensOnAPhoneHeldInLandscape() throws Exception {
        state.addCategory(1, "Sky");
        // An EPUB book in its own class 78, separate from book 42 and class 77.
        state.addBook(43, "Comets", "EPUB", new byte[0]).category(1);
        state.addClass(78, "Class 8C", 43);
        BookshelfJobsTest.resetShelfState();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, AppStartTest.launcherIntent()).setup().get();
        ActivityController<BookShelfActivity> shelf = Robolectric.buildActivity(BookShelfActivity.class,
                AppStartTest.nextStarted(AppStartTest.start(AppStartTest.nextStarted(launch)))).setup();
        try {
            String all = app.getString(R.string.all_tab);
            ProfileJobsTest.await(() -> BookshelfJobsTest.titles(BookshelfJobsTest.tab(shelf.get(), all)).contains("Comets"));
            BookshelfJobsTest.tile(shelf.get(), all, "Comets").findViewById(R.id.bookThumbImage).performClick();
            NewMobilePreviewActivity preview = Robolectric.buildActivity(NewMobilePreviewActivity.class,
                    shadowOf(shelf.get()).getNextStartedActivityForResult().intent).setup().get();
            preview.findViewById(R.id.mAnalyticsContainer).performClick();
            // the reader turns the phone to landscape before the dashboard opens
            RuntimeEnvironment.setQualifiers("+land");
            AnalyticsActivity dashboard = Robolectric.buildActivity(AnalyticsActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();

            TextView className = dashboard.findViewById(R.id.txtClassName);
            // The test passes when the dashboard builds in that orientation and loads the class
            // name and book title.
            ProfileJobsTest.await(() -> "Class 8C".contentEquals(className.getText()));
            assertEquals("Comets", ((TextView) dashboard.findViewById(R.id.txtBookName)).getText().toString());
        } finally {
            shelf.pause().stop().destroy();
        }
    }
}
