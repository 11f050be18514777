/*
 * Opens a two-page fixed EPUB in a PlayerActivity and checks two results that depend on what the
 * page engine reports: where the highlight menu goes when text is chosen on the right page of a
 * spread, and whether the contents are found under another file name. FixedEpubOpenTest writes the
 * book to a directory, and open starts the reader on it. ReaderJobsTest.waitFor polls until the
 * engine has settled, and the test then reads the shared state that SDKManager holds. tearDown
 * closes every reader that was opened and destroys the SDKManager and GlobalDataManager
 * singletons, because they would otherwise carry this test's highlight view and contents into the
 * next one.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.WindowManager;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.popup.HighlightActionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import bookopen.FixedPageView;

/** Reader jobs that rest on the state the page engine reports (which page of a spread it heard from, where the contents are). */
@RunWith(RobolectricTestRunner.class)
public class ReaderStateJobsTest {

    /**
     * Application from the shared sign-in helper; its display metrics give the screen width that
     * the menu's position is checked against.
     */
    private Application app;

    @Before
    public void setUp() {
        app = ReaderOpenTest.signInReader();
    }

    @After
    public void tearDown() {
        // Readers are closed before the singletons are destroyed, since both outlive a single test
        // in the same process.
        ReaderOpenTest.closeAll();
        SDKManager.getInstance().destroy();
        GlobalDataManager.getInstance().destroy();
    }

    /** On a tablet held landscape, text chosen on the spread's right page gets its highlight menu over that page. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void textChosenOnTheRightPageOfASpreadGetsItsMenuOverThatPage() throws Exception {
        // Two pages. Under the landscape tablet qualifier the engine lays them out as a spread, so
        // the right page gets its own web view.
        PlayerActivity player = open(FixedEpubOpenTest.writeFixedBook(ReaderOpenTest.BOOK_ID, 2));
        // Finding the FixedPageView alone is not enough, because its secondWebView can still be
        // null; the poll waits until both exist.
        ReaderJobsTest.waitFor(() -> ReaderJobsTest.find(player.getWindow().getDecorView(), FixedPageView.class) != null
                && ReaderJobsTest.find(player.getWindow().getDecorView(), FixedPageView.class).secondWebView != null, "the spread");
        FixedPageView spread = ReaderJobsTest.find(player.getWindow().getDecorView(), FixedPageView.class);

        // the right page's script reports the chosen text, in that page's own coordinates
        Object bridge = shadowOf(spread.secondWebView).getJavascriptInterface("FixedEpub");
        // The bridge's class is only known at runtime, so onSelection is looked up by name with
        // its four float parameters, and setAccessible lets the call through whatever that class's
        // access.
        Method onSelection = bridge.getClass().getMethod("onSelection", float.class, float.class, float.class, float.class);
        onSelection.setAccessible(true);
        // The box from 10,10 to 60,20 lies near the top-left of the right page in that page's own
        // coordinates, so the right page's offset has to be added for the menu to land on the
        // right half.
        onSelection.invoke(bridge, 10f, 10f, 60f, 20f);
        ReaderOpenTest.idle(5);

        // The menu is the highlight view held by the SDKManager singleton, not a view found in the
        // activity.
        HighlightActionView menu = SDKManager.getInstance().getHighlightView();
        assertTrue(menu.isShowing());
        // The popup's screen position comes from its root view's WindowManager layout params,
        // where x is the window's left edge in pixels.
        int x = ((WindowManager.LayoutParams) menu.getContentView().getRootView().getLayoutParams()).x;
        // Half the display width is the line between the two pages, so an x at or past it puts the
        // menu over the right page.
        assertTrue("menu at x " + x, x >= app.getResources().getDisplayMetrics().widthPixels / 2);
    }

    /** A fixed EPUB whose table of contents goes by another name than toc.ncx lists its pages in the contents. */
    @Test
    public void aFixedBooksContentsUnderTheirOwnNameAreListed() throws Exception {
        // The book is written to disk first, so the next steps can edit that copy before anything
        // opens it.
        String dir = FixedEpubOpenTest.writeFixedBook(ReaderOpenTest.BOOK_ID, 2);
        // renameTo reports failure by returning false; asserting it keeps the test from running on
        // an unchanged book and passing for the wrong reason.
        assertTrue(new File(dir, "OEBPS/toc.ncx").renameTo(new File(dir, "OEBPS/contents.ncx")));
        String opf = new String(Files.readAllBytes(new File(dir, "OEBPS/content.opf").toPath()), StandardCharsets.UTF_8);
        // The package file names the contents file, so its reference is rewritten to the new name
        // as well.
        ReaderOpenTest.write(dir, "OEBPS/content.opf", opf.replace("toc.ncx", "contents.ncx"));
        open(dir);
        // Two entries means one per page; a null or shorter list means the contents were not found
        // under the new name.
        ReaderJobsTest.waitFor(() -> SDKManager.getInstance().getTocdata() != null && SDKManager.getInstance().getTocdata().size() == 2, "the contents");
        assertEquals("Page 2", SDKManager.getInstance().getTocdata().get(1).getTitle());
    }

    /** Starts the reader on the fixed EPUB in dir as the bookshelf does. */
    private PlayerActivity open(String dir) {
        // setup takes the activity through create, start and resume, and adding its controller to
        // the shared OPEN list lets closeAll finish it in tearDown.
        ReaderOpenTest.OPEN.add(Robolectric.buildActivity(PlayerActivity.class, ReaderOpenTest.readerIntent(app, dir, "EPUB")).setup());
        // The controller just added is the last element of OPEN.
        return ReaderOpenTest.OPEN.get(ReaderOpenTest.OPEN.size() - 1).get();
    }
}
