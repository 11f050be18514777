/*
 * Runs a read, close and reopen cycle against a locally started backend. setUp seeds a
 * StandInState with one user and one EPUB book, starts Backend on it, and puts the session token
 * and the selected shelf book into UserController, so the reader opens as it would from the shelf.
 * The test moves to the second chapter, closes through the home item and reopens. It then checks
 * the restored pager position and what the server recorded, both in the tracking and in the
 * last-page save. tearDown resets the shared singletons so the next test does not inherit this
 * book or its chapter position.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.StandInState;
import testsupport.Backend;
import testsupport.Work;

/** A reflowable book reopens at the chapter it was left on; closing it sends that position to the server with the tracking. */
@RunWith(RobolectricTestRunner.class)
public class ReaderLastPageTest {

    private Application app;
    private StandInState state;

    @Before
    public void setUp() {
        app = ReaderOpenTest.signInReader();
        // a TOC jump earlier in the process (the flag is process-wide) would keep the position from being saved
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setClickedFromTOCItem(false);
        // A new server state for each test, so trackings() and lastPage() start with nothing from
        // earlier tests.
        state = new StandInState();
        state.addUser("reader", "secret");
        state.addBook(ReaderOpenTest.BOOK_ID, "Two Chapters", "EPUB", new byte[0]).isbn(ReaderOpenTest.ISBN);
        state.giveBook("reader", ReaderOpenTest.BOOK_ID);
        Backend.start(state);
        // The token comes from signing in on the server just started, so this line must follow
        // Backend.start.
        UserController.getInstance(app).getUserVO().setToken(state.signInOn("reader", "robolectric"));
        UserBookVO shelfBook = new UserBookVO();
        shelfBook.setBookID(ReaderOpenTest.BOOK_ID);
        shelfBook.setUpdatedBookVersion("1");
        UserController.getInstance(app).setSelectedBook(shelfBook);
    }

    @After
    public void tearDown() {
        ReaderOpenTest.closeAll();
        Work.reset();
        Backend.stop();
        UserController.getInstance(app).setSelectedBook(null);
        // Clears the chapter position that SDKManager holds across activities, which this test
        // leaves at the second chapter.
        SDKManager.getInstance().setCurrentChapterPosition(null, null, null);
    }

    @Test
    public void aBookLeftAtItsSecondChapterReopensThere() throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        ReaderJobsTest.pageLoaded(0);
        // Pager item 1 is the second chapter, ch2.xhtml, as the reopen below asserts.
        ReflowablePlayerFragment.getViewPager().setCurrentItem(1);
        ReaderOpenTest.idle(20);
        ReaderJobsTest.pageLoaded(1);
        // Half a minute of main-looper time on the chapter before closing, so the session has
        // reading time to track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ((CustomKitabooTopActionbar) player.findViewById(R.id.topActionbarid)).getItem(R.id.action_home).performClick();
        ReaderOpenTest.idle(5);
        // closeAll ends the controllers still open, so the reopen below builds a new
        // PlayerActivity rather than reusing the old one.
        ReaderOpenTest.closeAll();
        ReaderOpenTest.idle(5);

        ReaderOpenTest.openReflowableBook(app);
        assertEquals(1, ReflowablePlayerFragment.getViewPager().getCurrentItem());
        assertEquals("ch2.xhtml", GlobalDataHolder.getInstance().getCurrentPageVO().getChapterName());

        // the server keeps the chapter the reader was on
        ReaderJobsTest.waitFor(() -> !state.trackings().isEmpty(), "the tracking");
        // lastPageFolio comes as a JSON string inside the tracking object, hence the second parse;
        // chapterid 1 matches pager item 1, the second chapter.
        JSONObject folio = new JSONObject(state.trackings().get(0).getString("lastPageFolio"));
        assertEquals(1, folio.getInt("chapterid"));
        // page and positionIdentifier are joined so that one assertion shows both on failure.
        assertEquals("2 epubcfi(/6/4!)", folio.optString("page") + " " + folio.optString("positionIdentifier"));
        // and so does the reader's own save of the last page
        ReaderJobsTest.waitFor(() -> state.lastPage("reader", ReaderOpenTest.BOOK_ID) != null, "the last page");
        assertTrue(state.lastPage("reader", ReaderOpenTest.BOOK_ID).getString("lastPageFolio").contains("chapterid"));
    }
}
