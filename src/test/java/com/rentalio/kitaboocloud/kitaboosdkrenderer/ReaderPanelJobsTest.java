/*
 * Checks the reader's page navigation panels and its print path. Each test starts PlayerActivity
 * on a book that another test class writes to disk, then acts on what the top bar's items show.
 * The phone and tablet tests open the three-page fixed book and tap its third thumbnail, either in
 * a separate activity or in a strip under the page. The two seek bar tests set a system feature so
 * the bar offers thumbnails for EPUBs, then move the bar to the last page. The print test follows
 * the print item to the print screen's intent and into that screen's WebView. Player controllers
 * go into ReaderOpenTest.OPEN, so tearDown closes them.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.fixedepubreader.Views.CustomViewPagerFixedEpub;
import com.rentalio.epubreader.reflowableViewPager.WebViewPrintActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMobileBackEnabledActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The reader's panels: the page thumbnails and seek bar; and printing a chapter. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPanelJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = ReaderOpenTest.signInReader();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        ReaderOpenTest.closeAll();
        // SDKManager is process-wide, and these tests open different kinds of book in one process,
        // so it is destroyed after each test.
        SDKManager.getInstance().destroy();
    }

    /** Starts the reader on a book not read before, with the intent the bookshelf sends. */
    private PlayerActivity start(Intent intent) {
        // The ebook id from DBController, turned into text, keys a saved value of "0", the state
        // of a book not read before. It is written before the activity is built so the reader sees
        // it on start.
        com.rentalio.commons.Constants.SDKPreferences.getInstance(app).savePreferences(""
                + DBController.getInstance(app).getManager().getEBookIdForBook(ReaderOpenTest.BOOK_ID), "0");
        // setup() takes the activity through create, start and resume before returning; the
        // controller goes into OPEN for tearDown.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        ReaderOpenTest.OPEN.add(controller);
        return controller.get();
    }

    /** Opens the three-page fixed book (PageBookOpenTest) as the bookshelf does and waits for its first page. */
    private PlayerActivity openPageBook() throws Exception {
        // The intent readerIntent builds for the page book's folder, with FIXEDKITABOO as the
        // format and an extra asset_type of PDF.
        PlayerActivity player = start(ReaderOpenTest.readerIntent(app, PageBookOpenTest.writePageBook(), "FIXEDKITABOO").putExtra("asset_type", "PDF"));
        ReaderJobsTest.waitFor(() -> {
            ControlledViewPager pager = player.findViewById(R.id.book_reader);
            // The wait ends only once the pager, its adapter and pager.a(0) are all non-null.
            return pager != null && pager.getAdapter() != null && pager.a(0) != null;
        }, "the page book");
        return player;
    }

    @Test
    public void aPageTappedInTheThumbnailsOfTheBarOpensThatPage() throws Exception {
        PlayerActivity player = openPageBook();
        ControlledViewPager pager = player.findViewById(R.id.book_reader);

        ReaderJobsTest.barItem(player, R.id.action_thumbnail).performClick();
        ReaderOpenTest.idle(5);
        // On a phone the thumbnails are a separate activity started for a result; its intent is
        // taken from the shadow because Robolectric does not launch it.
        Intent shown = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(CustomMobileBackEnabledActivity.class.getName(), shown.getComponent().getClassName());

        // the phone's thumbnail grid: one cell per page; the third is tapped
        ActivityController<CustomMobileBackEnabledActivity> thumbs = Robolectric.buildActivity(CustomMobileBackEnabledActivity.class, shown).setup();
        RecyclerView grid = ReaderJobsTest.find(thumbs.get().getWindow().getDecorView(), RecyclerView.class);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Adapter position 2 is the third page, counting from zero.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(thumbs.get().isFinishing());
        // Robolectric does not deliver the result by itself, so the player is handed the result
        // code and intent that the thumbnail screen set before finishing.
        shadowOf(player).receiveResult(shown, shadowOf(thumbs.get()).getResultCode(), shadowOf(thumbs.get()).getResultIntent());
        ReaderOpenTest.idle(10);
        // Pager item 2 and page3.png both point at the third page.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(PageBookOpenTest.shownImage(pager).endsWith("/pages/page3.png"));
    }

    /** Opens the three-page book, the bar's thumbnails strip (a tablet's) and taps the third page; the book's pager. */
    private ControlledViewPager tapThirdPageInTheStrip() throws Exception {
        PlayerActivity player = openPageBook();
        ReaderJobsTest.barItem(player, R.id.action_thumbnail).performClick();
        ReaderOpenTest.idle(5);
        // On a tablet the strip is found inside the player's thumbnailview, with no separate
        // activity.
        RecyclerView strip = ReaderJobsTest.find(player.findViewById(R.id.thumbnailview), RecyclerView.class);
        assertEquals(3, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        ReaderOpenTest.idle(10);
        return player.findViewById(R.id.book_reader);
    }

    /** A tablet shows the thumbnails as a strip under the page. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
    public void aPageTappedInTheThumbnailStripOfATabletOpensThatPage() throws Exception {
        ControlledViewPager pager = tapThirdPageInTheStrip();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(PageBookOpenTest.shownImage(pager).endsWith("/pages/page3.png"));
    }

    /** A tablet in landscape shows two pages a spread: the tapped page's spread opens. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void aPageTappedInTheThumbnailStripOfATabletInLandscapeOpensItsSpread() throws Exception {
        ControlledViewPager pager = tapThirdPageInTheStrip();
        // With two pages to a spread and the first page alone, the tapped index 2 (page 3) falls
        // in spread 1, which holds pages 2 and 3, so the pager sits at 1, not 2.
        assertEquals(1, pager.getCurrentItem());
        // the second spread: pages 2 and 3, the tapped page on the right
        com.rentalio.bookreader.renderer.PageView right = (com.rentalio.bookreader.renderer.PageView)
                ((android.view.ViewGroup) ((android.view.ViewGroup) pager.a(1)).getChildAt(0)).getChildAt(1);
        // The bitmap of the spread's right-hand PageView must have been created from page3.png,
        // the tapped page.
        assertTrue(shadowOf(((android.graphics.drawable.BitmapDrawable) right.getImageView().getDrawable()).getBitmap()).getCreatedFromPath().endsWith("/pages/page3.png"));
    }

    /** A fixed-layout EPUB's thumbnails are a page seek bar (a Chromebook: its bar has the thumbnails item for every book). */
    @Test
    public void aPageChosenOnTheSeekBarOfAFixedLayoutEpubOpensThatPage() throws Exception {
        // Set before the player is started, so the feature is in place when the bar is built.
        shadowOf(app.getPackageManager()).setSystemFeature("org.chromium.arc.device_management", true);
        PlayerActivity player = start(ReaderOpenTest.readerIntent(app, FixedEpubOpenTest.writeFixedBook(ReaderOpenTest.BOOK_ID, 3), "EPUB"));
        ReaderJobsTest.waitFor(() -> {
            CustomViewPagerFixedEpub pager = ReaderJobsTest.find(player.getWindow().getDecorView(), CustomViewPagerFixedEpub.class);
            return pager != null && pager.getAdapter() != null;
        }, "the fixed book");
        // The extra idle lets the fixed pages finish loading before the bar is used.
        ReaderOpenTest.idle(20);

        ReaderJobsTest.barItem(player, R.id.action_thumbnail).performClick();
        ReaderOpenTest.idle(5);
        android.widget.SeekBar pages = ReaderJobsTest.find(player.findViewById(R.id.thumbnailview), android.widget.SeekBar.class);
        // For three pages the bar runs from 0 to 2, one step per page, so progress 2 is the third
        // page.
        assertEquals(2, pages.getMax());
        pages.setProgress(2);
        // The jump is sent as a finger lift would send it, by calling the registered listener's
        // onStopTrackingTouch after setting the progress.
        shadowOf(pages).getOnSeekBarChangeListener().onStopTrackingTouch(pages);
        ReaderOpenTest.idle(20);
        assertEquals("page3.xhtml", com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getChapterName());
    }

    /** A reflowable EPUB 3 (a nav document, no NCX) shows its nav's page list on the seek bar. */
    @Test
    public void aPageChosenOnTheSeekBarOfAReflowableEpubOpensThatPagesChapter() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature("org.chromium.arc.device_management", true);
        String dir = ReaderOpenTest.writeReflowableBook();
        // The OPF loses its ncx manifest item and the spine's toc attribute, which leaves the nav
        // document as the only table of contents.
        String opf = new String(java.nio.file.Files.readAllBytes(new java.io.File(dir, "OEBPS/content.opf").toPath()), "UTF-8");
        ReaderOpenTest.write(dir, "OEBPS/content.opf", opf.replaceAll("<item id=\"ncx\"[^>]*>", "").replace(" toc=\"ncx\"", ""));
        // The page list has two entries, one in each chapter, so the bar's maximum is 1 and
        // progress 1 is page 2, anchored in ch2.xhtml.
        ReaderOpenTest.write(dir, "OEBPS/nav.xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>toc</title></head><body>"
                + "<nav epub:type=\"toc\"><ol><li><a href=\"ch1.xhtml\">First Chapter</a></li><li><a href=\"ch2.xhtml\">Second Chapter</a></li></ol></nav>"
                + "<nav epub:type=\"page-list\"><ol><li><a href=\"ch1.xhtml#p1\">1</a></li><li><a href=\"ch2.xhtml#p2\">2</a></li></ol></nav></body></html>");
        PlayerActivity player = ReaderOpenTest.open(ReaderOpenTest.readerIntent(app, dir, "EPUB"));
        ReaderJobsTest.pageLoaded(0);

        ReaderJobsTest.barItem(player, R.id.action_thumbnail).performClick();
        // Waits until a seek bar exists in the thumbnail view before reading it, rather than
        // idling for a fixed time.
        ReaderJobsTest.waitFor(() -> ReaderJobsTest.find(player.findViewById(R.id.thumbnailview), android.widget.SeekBar.class) != null, "the seek bar");
        android.widget.SeekBar pages = ReaderJobsTest.find(player.findViewById(R.id.thumbnailview), android.widget.SeekBar.class);
        assertEquals(1, pages.getMax());
        pages.setProgress(1);
        shadowOf(pages).getOnSeekBarChangeListener().onStopTrackingTouch(pages);
        ReaderOpenTest.idle(20);
        assertEquals(1, com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment.getViewPager().getCurrentItem());
        assertEquals("ch2.xhtml", com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getCurrentPageVO().getChapterName());
    }

    @Test
    public void printOutsideECampusHandsTheChapterWithTheReadersWatermarkToThePrintScreen() throws Exception {
        // The display name and email set here are what the watermark text is built from, as the
        // assertion below shows.
        com.rentalio.kitaboocloud.controller.UserController.getInstance(app).getUserVO().setDisplayName("Rea Der");
        com.rentalio.kitaboocloud.controller.UserController.getInstance(app).getUserVO().setEMail("reader@example.org");
        PlayerActivity player = ReaderOpenTest.open(ReaderOpenTest.readerIntent(app, ReaderOpenTest.writeReflowableBook(), "EPUB").putExtra("reflow_print", "true"));
        ReaderJobsTest.pageLoaded(0);
        ((com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar) player.findViewById(R.id.topActionbarid))
                .getItem(R.id.action_print_page).performClick();
        ReaderOpenTest.idle(5);
        // The print screen is started plainly, not for a result, so it is read from the
        // application's shadow.
        Intent print = shadowOf(app).getNextStartedActivity();
        assertNotNull("the print screen starts", print);
        assertEquals(WebViewPrintActivity.class.getName(), print.getComponent().getClassName());
        // The watermark reads "Printed for", then the display name, then the email in parentheses.
        assertEquals("Printed for Rea Der (reader@example.org)", print.getStringExtra("watermarktext"));

        // the print screen shows the chapter and, once it has loaded, writes the watermark on it
        ActivityController<WebViewPrintActivity> screen = Robolectric.buildActivity(WebViewPrintActivity.class, print).setup();
        android.webkit.WebView web = screen.get().findViewById(R.id.linkwebviewID);
        // The chapter's text and a base URL ending in /OEBPS/ show that the WebView got the
        // chapter's HTML with the package folder as its base, so relative links resolve there.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("It was a bright cold day."));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().baseUrl.endsWith("/OEBPS/"));
        // Robolectric's WebView does not finish loading on its own, so the test calls the client's
        // onPageFinished, after which the watermark script is expected.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        // Half a second of main-looper time lets a posted script call run before the last
        // evaluated JavaScript is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("addWaterMark(true,\"Printed for Rea Der (reader@example.org)\",true)", shadowOf(web).getLastEvaluatedJavascript());
        // This controller is not in OPEN, so it is closed here rather than in tearDown.
        screen.pause().stop().destroy();
    }
}
