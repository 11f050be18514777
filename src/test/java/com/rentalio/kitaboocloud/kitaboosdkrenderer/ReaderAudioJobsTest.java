/*
 * Drives PlayerActivity under Robolectric through reading-aloud and reading-settings jobs. These
 * are recorded narration from an EPUB media overlay on reflowable and fixed-layout books, device
 * text to speech with its speed picker and sentence stepping, and the settings panel's font,
 * alignment, sepia and scroll switches. They also cover the bookmark list under the contents, the
 * page scroll bar and dragging the read aloud bar. narrate rewrites a written book so one page
 * carries a SMIL overlay and a one-second WAV, and registers that file with ShadowMediaPlayer so
 * the shadowed MediaPlayer can play it. The tests idle or poll after each action because playback,
 * parsing and page loads finish on later looper turns or other threads.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.pagescrollseekbar.PageScrollSeekbar;
import com.rentalio.epubreader.reflowableViewPager.PageOffset;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePageFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingDialogPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOBView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;

/** Read aloud (recorded narration, text to speech), the page scroll bar, the bookmark list, reading settings. */
@RunWith(RobolectricTestRunner.class)
public class ReaderAudioJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = ReaderOpenTest.signInReader();
    }

    @After
    public void tearDown() {
        ReaderOpenTest.closeAll();
        // SDKManager and both GlobalDataManager singletons keep clip lists, playing flags and the
        // parsed theme between tests, so they are destroyed and the theme cleared.
        SDKManager.getInstance().destroy();
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().destroy();
        GlobalDataManager.getInstance().setTheme(null);
    }

    /**
     * Narrates the book's page (e.g. "ch2"): its package item gets a SMIL media overlay that names the clips of a
     * silent WAV reading its words w1 (0-0.4 s) and w2 (0.4-0.9 s).
     */
    static void narrate(String dir, String page) throws Exception {
        File opf = new File(dir, "OEBPS/content.opf");
        // The page's manifest item as the written package has it; the replace below matches it
        // only when written self-closing in exactly this form, and otherwise changes nothing,
        // leaving the page without an overlay.
        String item = "href=\"" + page + ".xhtml\" media-type=\"application/xhtml+xml\"";
        // Adds media-overlay="smil" to the page's item, plus manifest items for the SMIL file and
        // its WAV.
        ReaderOpenTest.write(dir, "OEBPS/content.opf", new String(Files.readAllBytes(opf.toPath()), StandardCharsets.UTF_8).replace(item + "/>",
                item + " media-overlay=\"smil\"/><item id=\"smil\" href=\"" + page + ".smil\" media-type=\"application/smil+xml\"/>"
                        + "<item id=\"wav\" href=\"audio/" + page + ".wav\" media-type=\"audio/x-wav\"/>"));
        // One par per word: %1$s is the word id, used for the par id and the text fragment; %2$s
        // and %3$s are the clip bounds. For w2 on "ch2" it yields par "pw2" pointing at
        // ch2.xhtml#w2 with clip 0.400s to 0.900s.
        String par = "<par id=\"p%1$s\"><text src=\"" + page + ".xhtml#%1$s\"/><audio src=\"audio/" + page + ".wav\" clipBegin=\"%2$s\" clipEnd=\"%3$s\"/></par>";
        // The seq plays w1 from 0 to 0.4 s, then w2 from 0.4 to 0.9 s.
        ReaderOpenTest.write(dir, "OEBPS/" + page + ".smil", "<?xml version=\"1.0\"?><smil xmlns=\"http://www.w3.org/ns/SMIL\" version=\"3.0\"><body><seq>"
                + String.format(par, "w1", "0.000s", "0.400s") + String.format(par, "w2", "0.400s", "0.900s") + "</seq></body></smil>");
        // 8000 one-byte samples at 8000 Hz make one second of audio.
        int samples = 8000;
        // A 44-byte RIFF header plus the data; RIFF fields are little-endian, hence the byte
        // order.
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: RIFF size 36 + 8000, a 16-byte fmt chunk, PCM format 1, one
        // channel, 8000 Hz, byte rate 8000 (8000 × 1 channel × 1 byte), block align 1, 8 bits per
        // sample, then a data chunk of 8000 bytes.
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        File audio = new File(dir, "OEBPS/audio/" + page + ".wav");
        // The audio folder does not exist in a freshly written book, so it is created first.
        audio.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(wav.array());
        }
        // Registers the file with the shadow player as 1000 ms long with no preparation delay,
        // matching the one second written.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1_000, 0));
    }

    static LinkAudioView player(PlayerActivity player) throws Exception {
        // The activity's private LinkAudioView is read by reflection; it stays null until the
        // reader starts audio.
        java.lang.reflect.Field f = PlayerActivity.class.getDeclaredField("mAudioManager");
        f.setAccessible(true);
        return (LinkAudioView) f.get(player);
    }

    static void waitForNarration(PlayerActivity reader) throws Exception {
        ReaderJobsTest.waitFor(() -> {
            try {
                // A missing view or media player counts as not playing yet, so polling goes on.
                MediaPlayer media = player(reader) == null ? null : player(reader).getMediaPlayer();
                return media != null && media.isPlaying();
            } catch (Exception e) {
                // Reflection's checked exceptions cannot leave the lambda, so they fail the test
                // as an AssertionError.
                throw new AssertionError(e);
            }
        }, "the narration playing");
    }

    /** The touchable view of the given type showing the text. */
    static <T extends TextView> T withText(View root, Class<T> type, String text) {
        // Only touchables under the root are searched; the first view of the type with that exact
        // text wins.
        for (View v : root.getTouchables()) {
            if (type.isInstance(v) && text.contentEquals(((TextView) v).getText())) {
                return type.cast(v);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " \"" + text + "\"");
    }

    @Test
    public void aTappedWordOfANarratedChapterPlaysTheNarrationFromThatWord() throws Exception {
        String dir = ReaderOpenTest.writeReflowableBook();
        // Chapter two's spans carry the ids w1 and w2 that the SMIL text fragments point at.
        ReaderOpenTest.write(dir, "OEBPS/ch2.xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Two</title></head><body>"
                + "<h1>Second Chapter</h1><p><span id=\"w1\">The</span> <span id=\"w2\">clocks</span></p></body></html>");
        narrate(dir, "ch2");
        PlayerActivity player = ReaderOpenTest.open(ReaderOpenTest.readerIntent(app, dir, "EPUB"));
        assertTrue("the book has a media overlay", SDKManager.getInstance().isMediaOverlay());
        // turning to the narrated chapter reads its narration from the SMIL file
        ReflowablePlayerFragment.getViewPager().setCurrentItem(1);
        // The clip list fills off the main thread, so it is polled until both pars are read.
        ReaderJobsTest.waitFor(() -> SDKManager.getInstance().getAudioVOS().size() == 2, "the narration's clips");
        assertEquals("w1", SDKManager.getInstance().getAudioVOS().get(0).getWordId());
        assertEquals("audio/ch2.wav", SDKManager.getInstance().getAudioVOS().get(0).getAudioSrc());
        // The second word's sync point starts at 0.4 s, taken from its clipBegin of 0.400s.
        assertEquals(0.4f, SDKManager.getInstance().getAudioSyncWordInfosList().get(1).startPoint, 0.001f);

        // the chapter's script reports a tap on its second narrated word
        ReaderJobsTest.pageLoaded(1);
        // The object the page registered under JS_BRIDGE is the one its script calls.
        Object bridge = shadowOf(ReaderOpenTest.page(1).getWebView()).getJavascriptInterface(ReflowablePageFragment.JS_BRIDGE);
        // Invoked by reflection as the page's script would, reporting a tap on "w2".
        bridge.getClass().getMethod("onAudioWordTapped", String.class).invoke(bridge, "w2");
        waitForNarration(player);
        // Playback starts at w2's clip begin, so the position is at least 400 ms.
        assertTrue(player(player).getMediaPlayer().getCurrentPosition() >= 400);
        assertEquals("audio/ch2.wav", SDKManager.getInstance().getLastAudioSrc());
    }

    @Test
    public void readToMeOnANarratedFixedLayoutBookPlaysThePageNarrationAtTheChosenSpeedUntilClosed() throws Exception {
        // A book id of its own, separate from the usual test book.
        long bookId = 4301;
        String dir = FixedEpubOpenTest.writeFixedBook(bookId, 2);
        narrate(dir, "page1");
        // Stores "0" under the book's eBook id in the SDK preferences before the activity is
        // built, so it reads that value on open.
        com.rentalio.commons.Constants.SDKPreferences.getInstance(app).savePreferences(
                "" + com.rentalio.database.controller.DBController.getInstance(app).getManager().getEBookIdForBook(bookId), "0");
        org.robolectric.android.controller.ActivityController<PlayerActivity> controller = org.robolectric.Robolectric.buildActivity(PlayerActivity.class,
                ReaderOpenTest.readerIntent(app, dir, "EPUB").putExtra("book_id", bookId));
        ReaderOpenTest.OPEN.add(controller);
        PlayerActivity player = controller.setup().get();
        // Opening a narrated fixed-layout book offers the read aloud dialog; it is polled for.
        ReaderJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.rentalio.kitaboocloud.readaloud.ReadAloudDialog, "the read aloud choices");
        // the page's web view has shown page one
        com.rentalio.epubreader.fixedepubreader.Views.CustomViewPagerFixedEpub pager = ReaderJobsTest.find(player.getWindow().getDecorView(),
                com.rentalio.epubreader.fixedepubreader.Views.CustomViewPagerFixedEpub.class);
        // The first page's web view from the fixed-layout pager's adapter.
        WebView page = ((adapter.FixedPagerAdapter) pager.getAdapter()).getPageView(0).getmFirstEpubPageView();
        // The shadow web view never loads on its own, so the page's client is told the load
        // finished.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ReaderOpenTest.idle(5);

        // "Read to me" starts narration from the page's first clip.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.Button.class, "Read to me").performClick();
        waitForNarration(player);
        assertEquals(2, SDKManager.getInstance().getAudioVOS().size());
        // Narration starts at the first word, w1.
        assertEquals("w1", SDKManager.getInstance().getWordId());
        assertTrue(SDKManager.getInstance().isReadAloudPlaying());

        // the narration player's speed picker, then its close button
        View bar = null;
        // The narration bar lives in its own window, so every window root is checked; the last one
        // holding the speed spinner wins.
        for (View root : ReaderJobsTest.windowRoots()) {
            if (root.findViewById(R.id.audioSpeedSpinner) != null) {
                bar = root;
            }
        }
        assertNotNull("the narration player shows", bar);
        ((android.widget.Spinner) bar.findViewById(R.id.audioSpeedSpinner)).setSelection(4);
        ReaderOpenTest.idle(3);
        java.lang.reflect.Field speed = LinkAudioView.class.getDeclaredField("speed");
        speed.setAccessible(true);
        assertEquals(1.5f, (float) speed.get(player(player)), 0.001f);
        bar.findViewById(R.id.closeBtn).performClick();
        ReaderOpenTest.idle(3);
        assertFalse(SDKManager.getInstance().isReadAloudPlaying());
        // Closing may drop the player entirely or leave it stopped; either counts.
        assertTrue("the narration stopped", player(player) == null || !player(player).getMediaPlayer().isPlaying());
    }

    @Test
    public void textToSpeechReadsTheChapterSentenceBySentenceAtTheChosenSpeed() throws Exception {
        String dir = ReaderOpenTest.writeReflowableBook();
        // One paragraph of three sentences, so text to speech has three to step through.
        ReaderOpenTest.write(dir, "OEBPS/ch1.xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>One</title></head><body>"
                + "<p>It was a bright cold day. The clocks were striking thirteen. Winston slipped in.</p></body></html>");
        // the shelf has parsed the app's theme (BookShelfActivity.onCreate)
        new com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask(theme -> GlobalDataManager.getInstance().setTheme(theme))
                .executeOnExecutor(android.os.AsyncTask.SERIAL_EXECUTOR, com.rentalio.kitaboo.constants.utils.Utils.getJsonString("kitaboo6.0_theme.json", app, ""));
        ReaderJobsTest.waitFor(() -> GlobalDataManager.getInstance().getTheme() != null, "the theme");
        PlayerActivity player = ReaderOpenTest.open(ReaderOpenTest.readerIntent(app, dir, "EPUB"));
        // With no media overlay, read aloud falls to the device's text to speech.
        assertFalse(SDKManager.getInstance().isMediaOverlay());
        ((com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar) player.findViewById(R.id.topActionbarid))
                .getItem(R.id.read_aloud).performClick();
        ReaderOpenTest.idle(5);
        // The engine the reader created is the shadow's last instance.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull("the reader starts the device's text to speech", tts);

        // the narration speed picker's 1.5x row
        player.findViewById(R.id.speed_layout).performClick();
        ReaderOpenTest.idle(3);
        RecyclerView speeds = ReaderJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // The speed list has six rows; row 4 is the 1.5x one.
        assertEquals(6, speeds.getAdapter().getItemCount());
        // Scrolling to row 4 first makes its view holder exist to be clicked.
        speeds.scrollToPosition(4);
        ReaderOpenTest.idle(3);
        speeds.findViewHolderForAdapterPosition(4).itemView.performClick();
        ReaderOpenTest.idle(3);
        assertEquals(1.5f, SDKManager.getInstance().getLastAudioSpeed(), 0.01f);

        // the engine is ready: the first sentence is spoken
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("It was a bright cold day.", shadowOf(tts).getLastSpokenText());
        // the bar's forward and back buttons (before the engine reports the sentence read)
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        Thread.sleep(2); // the bar takes a press only in a later millisecond than the last (System.currentTimeMillis)
        player.findViewById(R.id.forwardBtn).performClick();
        assertEquals("The clocks were striking thirteen.", shadowOf(tts).getLastSpokenText());
        // the sentence's words (6 to 10 of the chapter) are marked on the page
        WebView page = ReaderOpenTest.page(0).getWebView();
        // Counting from 0, "The clocks were striking thirteen." spans words 6 to 10, after the six
        // words of the first sentence, so the marking script loops over that range.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("var i=6;i<=10;"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        Thread.sleep(2); // the bar takes a press only in a later millisecond than the last (System.currentTimeMillis)
        player.findViewById(R.id.rewindBtn).performClick();
        assertEquals("It was a bright cold day.", shadowOf(tts).getLastSpokenText());

        // each sentence read leads to the next; past the chapter's last the reading goes on in the next chapter
        ReaderOpenTest.idle(10);
        // The whole run: first sentence, forward, back, then the two sentences that follow on
        // their own.
        assertEquals(Arrays.asList("It was a bright cold day.", "The clocks were striking thirteen.", "It was a bright cold day.",
                "The clocks were striking thirteen.", "Winston slipped in."), shadowOf(tts).getSpokenTextList());
        // After the last sentence the reader has turned to the second chapter.
        assertEquals(1, ReflowablePlayerFragment.getViewPager().getCurrentItem());

        // closing the bar stops the speech
        player.findViewById(R.id.closeBtn).performClick();
        ReaderOpenTest.idle(3);
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        // Closing clears the marks: the last script run no longer looks words up by id.
        assertFalse(shadowOf(page).getLastEvaluatedJavascript().contains("getElementById"));
        assertFalse(SDKManager.getInstance().isTTSSpeaking());
    }

    @Test
    public void fontFamilyAlignmentSepiaAndScrollModeFromTheSettingsPanelReachThePages() throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        ReaderJobsTest.pageLoaded(0);
        ReaderJobsTest.barItem(player, R.id.action_font_settings).performClick();
        ReaderOpenTest.idle(5);
        // The settings sheet is a dialog fragment; its window holds the controls.
        View sheet = ReaderJobsTest.fragment(player, CustomBottomSettingDialogPanel.class).getDialog().getWindow().getDecorView();
        WebView page = ReaderOpenTest.page(0).getWebView();

        withText(sheet, android.widget.RadioButton.class, "Georgia").setChecked(true);
        ReaderOpenTest.idle(3);
        // Picking Georgia is sent to the page as a fontFamily script.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("fontFamily=\"Georgia\""));

        withText(sheet, android.widget.RadioButton.class, "Justify").setChecked(true);
        // The alignment change lands only after a delay, so 2.5 s of looper time is run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Settings are stored per user and book under keys of the form userID_bookID_name.
        String prefix = com.rentalio.commons.KitabooSDKModel.getInstance().getUserID() + "_" + ReaderOpenTest.BOOK_ID + "_";
        android.content.SharedPreferences settings = app.getSharedPreferences("setting_panel_pref", android.content.Context.MODE_PRIVATE);
        assertEquals("4", settings.getString(prefix + "text_alignment_mode", ""));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("textAlign='justify'"));

        // Tab 1 holds the Sepia switch.
        ReaderJobsTest.find(sheet, com.google.android.material.tabs.TabLayout.class).getTabAt(1).select();
        ReaderOpenTest.idle(2);
        withText(sheet, SwitchCompat.class, "Sepia").setChecked(true);
        ReaderOpenTest.idle(3);
        assertEquals("Sepia", settings.getString(prefix + "day_night_mode", ""));
        // Sepia reaches the page as a script using the colour #F4ECD8.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("#F4ECD8"));

        // scroll mode off: pages turn sideways
        SwitchCompat scroll = withText(sheet, SwitchCompat.class, "Scroll");
        // Turned on first so turning it off is a real change that calls the listener; setting an
        // already-off switch off calls none.
        scroll.setChecked(true);
        ReaderOpenTest.idle(3);
        scroll.setChecked(false);
        ReaderOpenTest.idle(3);
        assertEquals("HORIZONTAL", settings.getString(prefix + "scroll_mode_H_V", ""));
        // With scroll off, SDKManager's page scroll feature is off and the stored mode is
        // HORIZONTAL.
        assertFalse(SDKManager.getInstance().isPageScrollFeatureOn());
    }

    @Test
    public void theBookmarkListUnderTheContentsOpensTheBookmarkedChapter() throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        BookMarkVO mark = new BookMarkVO();
        mark.setFolioID("1");
        mark.setBookmarkTitle("Clocks");
        mark.setMode("N");
        // A bookmark on folio "1", the second chapter, titled "Clocks".
        com.rentalio.epubreader.database.DatabaseManager.getInstance(app).insertBookMark(mark, 7, ReaderOpenTest.BOOK_ID);

        ReaderJobsTest.barItem(player, R.id.action_toc).performClick();
        ReaderOpenTest.idle(5);
        TOCBottomDialogFrag toc = ReaderJobsTest.fragment(player, TOCBottomDialogFrag.class);
        CustomTOBView tob = ReaderJobsTest.find(toc.getDialog().getWindow().getDecorView(), CustomTOBView.class);
        android.widget.ListView marks = ReaderJobsTest.find(tob, android.widget.ListView.class);
        // The bookmark list under the contents shows the one mark by its title.
        assertEquals(1, marks.getAdapter().getCount());
        assertEquals("Clocks", marks.getAdapter().getItem(0));

        // Clicking the mark turns to its chapter and closes the contents dialog.
        shadowOf(marks).performItemClick(0);
        ReaderOpenTest.idle(20);
        assertEquals(1, ReflowablePlayerFragment.getViewPager().getCurrentItem());
        assertFalse(toc.isAdded());
    }

    @Test
    public void draggingThePageScrollBarAndLettingGoOpensThePlaceItStandsFor() throws Exception {
        // the chapters' heights as an earlier reading of the book measured them
        LinkedHashMap<String, PageOffset> offsets = new LinkedHashMap<>();
        for (int i = 0; i < 2; i++) {
            PageOffset offset = new PageOffset();
            offset.setStart(i * 1000);
            offset.setEnd(i * 1000 + 1000);
            offsets.put("ch" + (i + 1) + ".xhtml", offset);
        }
        // Stored under the book id plus "textSizeOne" in "fontPrefs", where the reader reads them,
        // giving the bar a maximum of 2000.
        com.rentalio.epubreader.Utility.Utils.insertMapObjToSP(app, "fontPrefs", ReaderOpenTest.BOOK_ID + "textSizeOne", offsets);
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        ReaderJobsTest.pageLoaded(0);
        PageScrollSeekbar bar = ReaderJobsTest.find(player.getWindow().getDecorView(), PageScrollSeekbar.class);
        assertNotNull("the page shows its scroll bar", bar);
        bar.setProgress(1);
        ReaderOpenTest.idle(3);
        assertEquals(2000, bar.getMax());

        // the thumb dragged to three quarters of the bar and let go there
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 60);
        // Three quarters along the track between the paddings; with no padding x is 750, about
        // progress 1500 of 2000, inside ch2's 1000 to 2000.
        float x = bar.getPaddingLeft() + 0.75f * (1000 - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up at the same spot; letting go is what opens the place.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 30, 0));
        ReaderOpenTest.idle(20);
        // Progress near 1500 falls in the second chapter, so the pager shows item 1.
        assertEquals(1, ReflowablePlayerFragment.getViewPager().getCurrentItem());
    }

    @Test
    public void draggingTheReadAloudBarByItsHandleKeepsTheReadingGoing() throws Exception {
        String dir = ReaderOpenTest.writeReflowableBook();
        // The read aloud bar needs the parsed theme, so it is parsed before the book opens.
        new com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask(theme -> GlobalDataManager.getInstance().setTheme(theme))
                .executeOnExecutor(android.os.AsyncTask.SERIAL_EXECUTOR, com.rentalio.kitaboo.constants.utils.Utils.getJsonString("kitaboo6.0_theme.json", app, ""));
        ReaderJobsTest.waitFor(() -> GlobalDataManager.getInstance().getTheme() != null, "the theme");
        PlayerActivity player = ReaderOpenTest.open(ReaderOpenTest.readerIntent(app, dir, "EPUB"));
        ((com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar) player.findViewById(R.id.topActionbarid))
                .getItem(R.id.read_aloud).performClick();
        ReaderOpenTest.idle(5);
        // Engine ready: speaking begins.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(SDKManager.getInstance().isTTSSpeaking());

        // the bar's drag handle pressed and moved
        View handle = player.findViewById(R.id.dragIcon);
        long t = android.os.SystemClock.uptimeMillis();
        // The handle is pressed, moved 30 px right and 50 px down, then released.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, 60, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, 60, 0));
        // Dragging leaves the speech going.
        assertTrue(SDKManager.getInstance().isTTSSpeaking());
        ReaderOpenTest.idle(3);
        // After the drag the bar's handle is still shown on screen.
        assertTrue(handle.isShown());
    }
}
