/*
 * Tests the teacher review of a learner's pen marks on a three-page book. reviewLearner() builds a
 * server with a teacher, a learner and a class for the book, and hands in one learner pen mark on
 * a chosen folio. It then opens the reader as an instructor and picks the learner from the review
 * list. The tests check what the reader shows and stores during review: markers arrive in
 * SDKManager, marks the teacher draws stay out of the database, and the thumbnails list only the
 * learner's pages. tearDown resets the share setting, the server and the singletons, so review
 * mode does not carry into the next test.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMobileBackEnabledActivity;
import com.rentalio.customui.datamodel.PentoolVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInState;
import testsupport.Backend;

/** Teacher review of a learner's pen marks. */
@RunWith(RobolectricTestRunner.class)
public class ReaderReviewJobsTest {

    /**
     * Signed-in application from setUp. reviewLearner signs its stored user in on the server as
     * the teacher.
     */
    private Application app;

    @Before
    public void setUp() {
        app = ReaderOpenTest.signInReader();
    }

    @After
    public void tearDown() {
        UserController.getInstance(app).getUserSettings().setIsUgcShareEnabled(false);
        ReaderOpenTest.closeAll();
        Backend.stop();
        SDKManager.getInstance().destroy();
        GlobalDataManager.getInstance().destroy();
    }

    /** The learner hands in a pen mark on the folio's page; the teacher opens the three-page book and reviews the learner. */
    private PlayerActivity reviewLearner(String folio) throws Exception {
        StandInState state = new StandInState();
        state.addUser("teacher", "secret").role = "INSTRUCTOR";
        state.addUser("pupil", "secret", "pupil@example.com", "Pia", "Pupil");
        state.addClass(9, "Year 9", ReaderOpenTest.BOOK_ID);
        state.addCategory(1, "Fiction");
        state.addBook(ReaderOpenTest.BOOK_ID, "The Book", "EPUB", new byte[0]).isbn(ReaderOpenTest.ISBN).category(1);
        Backend.start(state);
        com.rentalio.kitaboocloud.datamodel.UserVO teacher = UserController.getInstance(app).getUserVO();
        // The teacher's token must come from this server, and the user is written back to the
        // database so the reader sends that token.
        teacher.setToken(state.signInOn("teacher", "robolectric"));
        com.rentalio.database.controller.DBController.getInstance(app).getManager().insertUser(teacher);
        // The hand-in happens before the reader opens, so the learner's work is on the server when
        // the review asks for it.
        ReaderPenPrintJobsTest.handInPenMark(state, folio);
        // Sharing of user content is switched on for the review, and tearDown switches it off.
        UserController.getInstance(app).getUserSettings().setIsUgcShareEnabled(true);
        android.content.Intent intent = ReaderOpenTest.readerIntent(app, PageBookOpenTest.writePageBook(), "FIXEDKITABOO")
                .putExtra("Rolename", "INSTRUCTOR").putExtra("asset_type", "PDF");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        // The same launch steps as ReaderPenPrintJobsTest.start: a "0" preference under the book's
        // eBook id, then a controller registered in OPEN so closeAll can finish it.
        com.rentalio.commons.Constants.SDKPreferences.getInstance(app).savePreferences(""
                + com.rentalio.database.controller.DBController.getInstance(app).getManager().getEBookIdForBook(ReaderOpenTest.BOOK_ID), "0");
        org.robolectric.android.controller.ActivityController<PlayerActivity> controller = org.robolectric.Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        ReaderOpenTest.OPEN.add(controller);
        PlayerActivity player = controller.get();
        // Waits for the pager, its adapter and a non-null pager.a(0) before the review bar item is
        // clicked.
        ReaderJobsTest.waitFor(() -> {
            com.rentalio.bookreader.custom_package.ControlledViewPager pager = player.findViewById(R.id.book_reader);
            return pager != null && pager.getAdapter() != null && pager.a(0) != null;
        }, "the page book");

        ReaderJobsTest.barItem(player, R.id.topbar_review).performClick();
        ReaderOpenTest.idle(5);
        TeacherReviewFragment review = ReaderJobsTest.fragment(player, TeacherReviewFragment.class);
        // The list fills asynchronously. Exactly one learner must be listed before item 0 is
        // clicked.
        ReaderJobsTest.waitFor(() -> review.getActiveStudentNameList().length == 1, "the learners");
        shadowOf(ReaderJobsTest.find(review.getDialog().getWindow().getDecorView(), ListView.class)).performItemClick(0);
        // Returns right after the learner is picked, so each test waits for the learner's markers
        // itself.
        return player;
    }

    @Test
    public void theTeacherSeesTheLearnersPenMarksAndMarksInReviewWithoutSavingThemAsOwn() throws Exception {
        PlayerActivity player = reviewLearner("f1");
        // the learner's page shows the learner's stroke
        ReaderJobsTest.waitFor(() -> SDKManager.getInstance().getAllPenMarkerVO("f1") != null
                && SDKManager.getInstance().getAllPenMarkerVO("f1").size() == 1, "the learner's pen mark");
        // The two points match the two points sent in the hand-in.
        assertEquals(2, SDKManager.getInstance().getAllPenMarkerVO("f1").get(0).getPointarray().size());
        assertTrue(SDKManager.getInstance().isReviewMode());

        // a mark the teacher draws there is review work, not the teacher's own pen mark
        PentoolVO mark = new PentoolVO();
        mark.setFolioID("f1");
        // A teacher mark with local id -1 is passed to onPenDrawCompleted while review mode is on.
        // It must land in SDKManager's newly added list, and nothing may be stored for f1 in the
        // database.
        mark.setLocalID(-1);
        player.onPenDrawCompleted(mark);
        assertTrue(SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().contains(mark));
        assertTrue(DatabaseManager.getInstance(app).getAllPenMarkersByPage(7, "f1", ReaderOpenTest.BOOK_ID).isEmpty());

        // done ends the review
        android.view.View done = ((com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar)
                player.findViewById(R.id.topActionbarid)).getItem(R.id.teacher_review_done);
        done.performClick();
        ReaderOpenTest.idle(5);
        // After done, review mode in SDKManager is off.
        assertFalse(SDKManager.getInstance().isReviewMode());
    }

    /** On a phone the review's thumbnails list only the pages the learner worked on; a tapped one opens in the reader. */
    @Test
    public void theReviewThumbnailsListOnlyTheLearnersPagesAndTheTappedOneOpens() throws Exception {
        // The mark is on folio f3, so the learner's only page is the book's third.
        PlayerActivity player = reviewLearner("f3");
        com.rentalio.bookreader.custom_package.ControlledViewPager pager = player.findViewById(R.id.book_reader);
        ReaderJobsTest.waitFor(() -> SDKManager.getInstance().getAllPenMarkerVO("f3") != null, "the learner's page");
        // the teacher turns back to the first page, then picks the learner's page from the review bar's thumbnails
        pager.setCurrentItem(0);
        ReaderOpenTest.idle(5);
        ReaderJobsTest.barItem(player, R.id.teacher_action_thumbnail).performClick();
        ReaderOpenTest.idle(5);
        // Robolectric only records the started activity. The test therefore takes the intent,
        // builds the thumbnail activity itself and later hands its result back to the player.
        android.content.Intent shown = shadowOf(player).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<CustomMobileBackEnabledActivity> thumbs =
                org.robolectric.Robolectric.buildActivity(CustomMobileBackEnabledActivity.class, shown).setup();
        androidx.recyclerview.widget.RecyclerView grid = ReaderJobsTest.find(thumbs.get().getWindow().getDecorView(),
                androidx.recyclerview.widget.RecyclerView.class);
        // One item, because only one page holds the learner's work.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // receiveResult delivers the thumbnail activity's result code and intent to the player, as
        // the platform would after that activity finishes.
        shadowOf(player).receiveResult(shown, shadowOf(thumbs.get()).getResultCode(), shadowOf(thumbs.get()).getResultIntent());
        ReaderOpenTest.idle(10);
        // Item 2 is the third page, which is folio f3.
        assertEquals(2, pager.getCurrentItem());
    }
}
