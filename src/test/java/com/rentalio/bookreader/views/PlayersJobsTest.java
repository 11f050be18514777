/*
 * Runs the reader's media and link players under Robolectric with the extras their callers send,
 * and checks what each player loads or plays. Helpers write book folders the way a download leaves
 * them: tone WAV files built in memory, TOC and time-index JSON, PNGs, and files encrypted under
 * the key the players derive. signIn creates and logs in user 9 before every test, so players that
 * keep per-user data find a user. idleUntil drives the main looper's clock until asynchronous
 * loading finishes, and findFirst finds the views to inspect by type.
 */
package com.rentalio.bookreader.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import app.crypto.ChapterTextIndexer;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers;
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController;
import com.rentalio.bookreader.views.link.LinkImageActivity;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.cloudreader.AppStartTest;
import com.rentalio.kitaboo.cloudreader.LaunchActivity;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookshelfJobsTest;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.ProfileJobsTest;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import testsupport.Backend;

/** The link, audio and video players, opened with the extras their callers send. */
@RunWith(RobolectricTestRunner.class)
public class PlayersJobsTest {

    /**
     * Names the folder writeAudioBook fills and the playlist entry audioBookIntent selects, and is
     * the book id the bookmark checks query, so all three agree.
     */
    static final long AUDIO_BOOK_ID = 5101;
    static final String AUDIO_ISBN = "9780000000051";

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // the thumbnails of video chapters load through Picasso, which its provider starts with the app
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        UserVO user = new UserVO();
        // User 9 is the id the bookmark test queries and the SCORM test passes as userId, so it
        // has to be the user who is logged in.
        user.setUserID(9);
        user.setUserName("listener");
        user.setToken("t0k");
        DBController db = DBController.getInstance(app);
        // The bookshelf database is created before the user is inserted, and the user is then
        // logged in by the same id.
        db.getManager().initBookshelfDB(app);
        db.getManager().insertUser(user);
        db.getManager().logInUserByID(9);
        // Loads the controller's current user for this account, which the Vimeo test reads when it
        // marks its book downloaded.
        UserController.getInstance(app).fillUserVOFromDB(user);
        Utils.storeContext(app);
    }

    static void write(File file, byte[] bytes) throws IOException {
        // Creates missing parent folders first, because no book folder exists until a test writes
        // one. An existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** A mono 8 kHz 16-bit PCM WAV of the given length (a quiet tone). */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        // Allocates 44 header bytes plus 2 bytes per sample; wav(10) holds 80000 samples, so
        // 160044 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8-byte prefix: 36 more header bytes plus
        // the data, which is 160036 for ten seconds.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        // Writes a 16-byte fmt chunk: PCM format 1, one channel, 8000 samples a second, byte rate
        // 16000, block align 2 and 16 bits per sample.
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // Writes a 440 Hz sine at amplitude 1000, well inside the 16-bit range of 32767, so
            // the file has real, unclipped samples.
            b.putShort((short) (1000 * Math.sin(i * 2 * Math.PI * 440 / rate)));
        }
        return b.array();
    }

    /** A downloaded audio book where the download leaves it: toc.json (3 chapters), time-index.json, the audio. */
    static String writeAudioBook() throws IOException {
        // Takes the folder from the app's own path helper, keyed by book id and ISBN, so the
        // player looks exactly where this writes.
        File dir = new File(Utils.getBookFolderPathCompat("" + AUDIO_BOOK_ID, AUDIO_ISBN));
        write(new File(dir, "audio/book.wav"), wav(10));
        // Chapters start at 0, 4 and 7 seconds, both in the URL fragments here and in
        // time-index.json. The chapter and bookmark assertions are worked out from these times.
        write(new File(dir, "toc.json"), ("{\"title\":\"Tone Book\",\"isbn\":\"" + AUDIO_ISBN + "\",\"audiolist\":[\"audio/book.wav\"],"
                + "\"toc\":[{\"name\":\"Opening\",\"url\":\"audio/book.wav#t=0\"},{\"name\":\"Middle\",\"url\":\"audio/book.wav#t=4\"},"
                + "{\"name\":\"Ending\",\"url\":\"audio/book.wav#t=7\"}]}").getBytes(StandardCharsets.UTF_8));
        write(new File(dir, "time-index.json"), "{\"1\":0,\"2\":4,\"3\":7}".getBytes(StandardCharsets.UTF_8));
        return dir.getAbsolutePath();
    }

    /** The intent the bookshelf tile sends for a downloaded audio book (MyBooksCategoriesAdapter.launchBook). */
    static Intent audioBookIntent(Application app, String bookPageNumber) {
        ArrayList<MediaBookItem> playlist = new ArrayList<>();
        // An earlier book comes first, so MediaPosition 1 must select the tone book rather than
        // simply the first entry.
        playlist.add(new MediaBookItem(AUDIO_BOOK_ID - 1, "Other", "1", "9780000000099", true, ""));
        playlist.add(new MediaBookItem(AUDIO_BOOK_ID, "Tone Book", "1", AUDIO_ISBN, true, ""));
        Bundle bundle = new Bundle();
        // bookPageNumber is set in the bundle and also as a direct extra. putExtras merges the
        // bundle, and both carry the same value.
        bundle.putString("bookPageNumber", bookPageNumber);
        bundle.putParcelableArrayList("MediaPlayList", playlist);
        bundle.putInt("MediaPosition", 1);
        Intent in = new Intent(app, AudioBookActivity.class);
        in.putExtra("bookPageNumber", bookPageNumber);
        in.putExtras(bundle);
        return in;
    }

    /** Runs the main looper and lets the fake clock move in 10 ms steps until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        idleUntil(condition, () -> "condition not reached");
    }

    static void idleUntil(BooleanSupplier condition, java.util.function.Supplier<String> state) throws InterruptedException {
        // Waits at most 20 s of real time, in nanoseconds. Each round advances the main looper's
        // clock by 10 ms, running the tasks that fall due, and sleeps 2 ms of real time so threads
        // outside the looper can run.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        // Checks the condition once more so that a timeout fails with the state message instead of
        // passing silently.
        assertTrue(state.get(), condition.getAsBoolean());
    }

    /** Whether the player has read its file: ready to play, or (audio renders at once under Robolectric) played out. */
    static boolean loaded(ExoPlayer player) {
        // C.TIME_UNSET means the duration is not known yet, so a known duration shows the file was
        // read. STATE_ENDED is accepted too, since the short audio may finish before the check.
        return player != null && player.getDuration() != com.google.android.exoplayer2.C.TIME_UNSET
                && (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_ENDED);
    }

    static CustomAudioBookPlayers openAudioBook(Application app, String bookPageNumber) throws Exception {
        writeAudioBook();
        // setup() takes the activity through create, start and resume, so the player view exists
        // before it is read.
        AudioBookActivity activity = Robolectric.buildActivity(AudioBookActivity.class, audioBookIntent(app, bookPageNumber)).setup().get();
        CustomAudioBookPlayers view = activity.getPlayerView();
        // The failure message says whether a player exists and, if so, its state and error, which
        // tells a missing file apart from a decoding failure.
        idleUntil(() -> loaded(view.getPlayer()), () -> view.getPlayer() == null ? "no player"
                : "state " + view.getPlayer().getPlaybackState() + " error " + view.getPlayer().getPlayerError());
        return view;
    }

    @Test
    public void audioBookFromTheBookshelfPlaysAndJumpsToChapters() throws Exception {
        CustomAudioBookPlayers view = openAudioBook(app, "2");
        // wav(10) yields 80000 samples at 8000 a second, so the duration checked next is 10000 ms,
        // within 100 ms.
        ExoPlayer player = view.getPlayer();
        // the book's audio file, read from its folder, plays at once
        assertEquals(10_000, player.getDuration(), 100);
        // Playback starts with no user action: play-when-ready is already true once loading ends.
        assertTrue(player.getPlayWhenReady());

        // Toggling twice checks both directions, from playing to paused and back.
        view.togglePlayPause();
        assertFalse(player.getPlayWhenReady());
        view.togglePlayPause();
        assertTrue(player.getPlayWhenReady());

        // a chapter of the list plays from its start
        view.playChapter(2);
        // Chapters are counted from zero: chapter 2 is Ending at 7 s, so 7000 ms, and chapter 1 is
        // Middle at 4 s, so 4000 ms.
        assertEquals(7_000, player.getCurrentPosition(), 100);
        // currentChapter reports the same zero-based index that playChapter took.
        assertEquals(2, view.currentChapter());
        view.playChapter(1);
        assertEquals(4_000, player.getCurrentPosition(), 100);
        assertEquals(1, view.currentChapter());
    }

    @Test
    public void videoBookWithChaptersPlaysInTheSamePlayer() throws Exception {
        // Uses its own book id and folder, so its files stay apart from the audio book's.
        File dir = new File(Utils.getBookFolderPathCompat("5151", "9780000000151"));
        // a video book's folder: its TOC names the video and the chapters' start times and thumbnails
        write(new File(dir, "video/movie.wav"), wav(8));
        // One PNG is the thumbnail for both chapters. The 8-second WAV under video/ gives the
        // player a duration to read and a point to seek to.
        png(new File(dir, "thumbs/1.png"));
        write(new File(dir, "toc.json"), ("{\"title\":\"Movie Book\",\"videolist\":[\"video/movie.wav\"],\"content\":["
                + "{\"title\":\"Start\",\"seek_time\":\"0\",\"chapterImageURL\":\"thumbs/1.png\"},"
                + "{\"title\":\"Later\",\"seek_time\":\"5\",\"chapterImageURL\":\"thumbs/1.png\"}]}").getBytes(StandardCharsets.UTF_8));
        // Here time-index.json is an array of folio entries, unlike the audio book's object form.
        // The chapter seek times come from the TOC's seek_time values.
        write(new File(dir, "time-index.json"), "[{\"folioId\":\"1\",\"time\":0}]".getBytes(StandardCharsets.UTF_8));
        ArrayList<MediaBookItem> playlist = new ArrayList<>();
        playlist.add(new MediaBookItem(5151, "Movie Book", "1", "9780000000151", false, ""));
        Intent in = new Intent(app, AudioBookActivity.class);
        in.putExtra("bookPageNumber", "");
        // The playlist goes in as a direct extra rather than through a bundle, and MediaPosition 0
        // picks its only item.
        in.putExtra("MediaPlayList", playlist);
        in.putExtra("MediaPosition", 0);
        AudioBookActivity activity = Robolectric.buildActivity(AudioBookActivity.class, in).setup().get();
        CustomAudioBookPlayers view = activity.getPlayerView();
        idleUntil(() -> loaded(view.getPlayer()));
        assertEquals(8_000, view.getPlayer().getDuration(), 100);
        // Checks that the video surface is visible for a video book.
        assertTrue(findFirst(view, com.google.android.exoplayer2.ui.StyledPlayerView.class).isShown());
        view.playChapter(1);
        // Chapter 1 has seek_time 5, so the position is 5000 ms, allowing 200 ms.
        assertEquals(5_000, view.getPlayer().getCurrentPosition(), 200);
        assertEquals(1, view.currentChapter());
    }

    @Test
    public void audioBookSpeedSleepTimerAndBookmarks() throws Exception {
        CustomAudioBookPlayers view = openAudioBook(app, "");
        ExoPlayer player = view.getPlayer();
        // Pausing first keeps the position still, so playback does not move the seek and bookmark
        // times below.
        player.pause();

        view.setNarrationSpeed(4);
        // Option 4 sets ExoPlayer's playback speed to 1.5.
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0.001f);

        // a bookmark is stored for the user and book, shown as a tick, and plays from its time
        view.seekTo(4_500);
        BookMarkVO mark = view.addBookMark();
        // The bookmark stores whole seconds, so 4500 ms becomes 4. Since 4.5 s lies between
        // Middle's start at 4 s and Ending's at 7 s, its chapter is Middle.
        assertEquals(4, mark.getCurrentTime());
        assertEquals("Middle", mark.getChaptername());
        // One row for user 9 and book 5101 shows the bookmark was written to the database, not
        // only kept in memory.
        assertEquals(1, DatabaseManager.getInstance(app).getAllBookMarkForToc(9, AUDIO_BOOK_ID).size());
        view.seekTo(0);
        HDAudioTOCController.playBookMark(mark);
        // Playing the bookmark seeks to its stored 4 s, not the 4.5 s where it was made, hence
        // 4000 ms.
        assertEquals(4_000, player.getCurrentPosition(), 200);
        // deleting it from the bookmark list asks first, then removes it
        view.openBookMarkEditOrDelete(null, mark);
        // The delete confirmation is the most recent dialog Robolectric recorded; clicking its
        // delete button confirms.
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(com.rentalio.epubreader.R.id.deleteBookMarkButton).performClick();
        // Both the in-memory bookmark list and the database table are checked, so the delete must
        // reach both.
        assertTrue(HDAudioTOCController.bookMArkData.isEmpty());
        assertEquals(0, DatabaseManager.getInstance(app).getAllBookMarkForToc(9, AUDIO_BOOK_ID).size());

        // the sleep timer's 15 minutes pause the book
        assertTrue(player.getPlayWhenReady());
        // Playback is on again at this point, so a pause caused by the timer can be seen.
        // Advancing the looper clock by the timer's full length lets it fire.
        view.setSleepTimer(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void webLinkOpensItsPage() {
        Intent intent = new Intent(app, LinkWebViewPlayer.class);
        intent.putExtra("isOriantationLocked", false);
        intent.putExtra("path", "https://example.org/help");
        LinkWebViewPlayer player = Robolectric.buildActivity(LinkWebViewPlayer.class, intent).setup().get();
        // The WebView is found by the tag LinkWebViewPlayer sets, searching from the root view of
        // the content area.
        WebView web = (WebView) player.findViewById(android.R.id.content).getRootView().findViewWithTag(LinkWebViewPlayer.WEB_VIEW_TAG);
        // The shadow records the last URL given to the WebView, so the page request is checked
        // with no network.
        assertEquals("https://example.org/help", shadowOf(web).getLastLoadedUrl());

        // the reader's web links (PlayerActivity.openWebViewLink)
        Intent reader = new Intent(app, com.rentalio.kitaboocloud.Activities.WebViewActivity.class);
        reader.putExtra("isOriantationLocked", false);
        reader.putExtra("path", "https://example.org/terms");
        com.rentalio.kitaboocloud.Activities.WebViewActivity page =
                Robolectric.buildActivity(com.rentalio.kitaboocloud.Activities.WebViewActivity.class, reader).setup().get();
        // This activity's web view is found by type, as the first WebView under the decor view.
        assertEquals("https://example.org/terms", shadowOf(findFirst(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void downloadedAudioFilePlaysAndPauses() throws Exception {
        File audio = new File(Utils.getBookFolderPathCompat("5901", "9780000000901"), "talk.wav");
        write(audio, wav(1));
        // Registers media info for the file with Robolectric's MediaPlayer shadow, which plays a
        // data source only with such info: a 1000 ms duration and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(audio.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1_000, 0));
        // the search screen's extras for a downloaded audio book (BookshelfSearchActivity)
        Intent intent = new Intent(app, com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer.class);
        intent.putExtra("isPlaying", true);
        intent.putExtra("bookTitle", "Talk");
        intent.putExtra("isOnline", false);
        intent.putExtra("mediathumbnail", audio.getParent());
        intent.putExtra("mediapath", audio.getAbsolutePath());
        intent.putExtra("streamType", "VIDEO");
        com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer player =
                Robolectric.buildActivity(com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer.class, intent).setup().get();
        android.widget.Button button = findFirst(player.getWindow().getDecorView(), android.widget.Button.class);
        // The first button in the window is the play/pause control. It shows the pause label while
        // playing and the play triangle once a click has paused it.
        assertEquals("||", button.getText().toString());
        button.performClick();
        assertEquals("\u25B6", button.getText().toString());
    }

    @Test
    public void scormPackageOpensInTheScormPlayer() throws Exception {
        File folder = new File(Utils.getBookFolderPathCompat("5201", "9780000000201"));
        // A minimal manifest naming one resource, the SCO start page written next.
        write(new File(folder, "imsmanifest.xml"), ("<manifest><resources><resource href=\"sco/start.html\"/></resources></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        write(new File(folder, "sco/start.html"), "<html><body>SCO</body></html>".getBytes(StandardCharsets.UTF_8));
        // what the bookshelf does before it starts ScormActivity (MyBooksCategoriesAdapter.copyAssets)
        ByteArrayOutputStream playerHtml = new ByteArrayOutputStream();
        // The player page is copied from the app's assets into the book folder, as the bookshelf
        // does before launching, because the activity loads it from there.
        try (java.io.InputStream in = app.getAssets().open("kitabooscormplayer.html")) {
            in.transferTo(playerHtml);
        }
        write(new File(folder, "kitabooscormplayer.html"), playerHtml.toByteArray());

        Intent in = new Intent(app, ScormActivity.class);
        in.putExtra("destinationFolder", folder);
        // The index file is a path relative to destinationFolder.
        in.putExtra("indexFile", new File("sco/start.html"));
        in.putExtra("scormID", 5201L);
        in.putExtra("isSynced", true);
        in.putExtra("folioID", "1");
        in.putExtra("activityName", "Scorm Book");
        in.putExtra("bookID", 5201L);
        in.putExtra("userId", 9L);
        ScormActivity scorm = Robolectric.buildActivity(ScormActivity.class, in).setup().get();
        WebView web = (WebView) scorm.findViewById(android.R.id.content).getRootView().findViewWithTag(LinkWebViewPlayer.WEB_VIEW_TAG);
        // The loaded URL is the copied player page with the index file as a query parameter, its
        // slash encoded as %2F.
        assertEquals("file://" + folder.getAbsolutePath() + "/kitabooscormplayer.html?index=sco%2Fstart.html",
                shadowOf(web).getLastLoadedUrl());

        // the SCO reports through the player's SCORM API; the values are kept for the package
        scorm.getScormBridge().LMSSetValue("cmi.core.lesson_status", "completed");
        // A value set with LMSSetValue is read back unchanged by LMSGetValue for the same element.
        assertEquals("completed", scorm.getScormBridge().LMSGetValue("cmi.core.lesson_status"));
    }

    /** A small PNG written to the given file. */
    static File png(File file) throws IOException {
        write(file, pngBytes());
        return file;
    }

    static byte[] pngBytes() {
        // A 4x4 ARGB bitmap compressed to PNG at full quality gives real image bytes for decoders
        // to read.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A book file as a download leaves it: encrypted with the ISBN followed by the file name. */
    static File encrypted(File file, String isbn, byte[] plain) throws Exception {
        // The key is the ISBN followed by the file's bare name, without its folders. For example,
        // img/a.png of ISBN 9780000000701 gets the key 9780000000701a.png.
        write(file, ChapterTextIndexer.encryptBytes(plain, isbn + file.getName(), 128));
        return file;
    }

    @Test
    public void htmlWrapBookOpensItsIndexPage() throws Exception {
        File index = new File(Utils.getBookFolderPathCompat("5301", "9780000000301"), "index.html");
        // This book's index page is stored as plain text, unlike the encrypted book in the next
        // test.
        write(index, "<html><body>Wrapped</body></html>".getBytes(StandardCharsets.UTF_8));
        // the bookshelf tile's extras for an "htmlwrap" book (MyBooksCategoriesAdapter.launchBook)
        Intent intent = new Intent(app, HtmlActivityPlayer.class);
        intent.putExtra("isOriantationLocked", false);
        // The path is a file URL, and the check below expects the web view to load it unchanged.
        intent.putExtra("path", "file://" + index.getAbsolutePath());
        intent.putExtra("bookID", "5301");
        intent.putExtra("bookTitle", "Wrapped");
        intent.putExtra("expiryDate", "na");
        intent.putExtra("currentTime", 1L);
        HtmlActivityPlayer player = Robolectric.buildActivity(HtmlActivityPlayer.class, intent).setup().get();
        WebView web = findFirst(player.getWindow().getDecorView(), WebView.class);
        assertEquals("file://" + index.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void encryptedHtmlBookOpensDecrypted() throws Exception {
        File index = new File(Utils.getBookFolderPathCompat("5351", "9780000000351"), "index.html");
        byte[] plain = "<html><body>Interactive</body></html>".getBytes(StandardCharsets.UTF_8);
        // an encrypted book's page, under its file name's key (ResourceDecryptor.keyFor)
        write(index, ChapterTextIndexer.encryptBytes(plain, "index.html", 128));
        // the extras PlayerActivity.openHtmlInteractivity sends for an HTMLWRAP book
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", "file://" + index.getAbsolutePath());
        bundle.putString("bookID", "5351");
        bundle.putString("bookTitle", "Interactive");
        bundle.putString("expiryDate", "na");
        bundle.putLong("currentTime", 1L);
        // isBookEncrypted is set to true. The page written above is encrypted under its file name
        // alone, with no ISBN in front.
        bundle.putBoolean("isBookEncrypted", true);
        Intent intent = new Intent(app, com.rentalio.htmlinteractivity.HtmlnterActivity.class).putExtras(bundle);
        com.rentalio.htmlinteractivity.HtmlnterActivity activity =
                Robolectric.buildActivity(com.rentalio.htmlinteractivity.HtmlnterActivity.class, intent).setup().get();
        WebView web = findFirst(activity.getWindow().getDecorView(), WebView.class);
        // The WebView is still given the file URL of the encrypted page. The decrypted bytes come
        // back only when the client intercepts the request.
        assertEquals("file://" + index.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
        // A hand-built main-frame GET for the page, since the test calls the web view client
        // directly instead of through a real load.
        android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return android.net.Uri.parse("file://" + index.getAbsolutePath()); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        // The installed client's shouldInterceptRequest returns the page in memory. The checks
        // compare its MIME type and bytes with the plain text.
        android.webkit.WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request);
        assertEquals("text/html", page.getMimeType());
        assertTrue(java.util.Arrays.equals(plain, page.getData().readAllBytes()));
    }

    @Test
    public void downloadedVideoBookPlaysItsFile() throws Exception {
        File video = new File(Utils.getBookFolderPathCompat("5401", "9780000000401"), "movie.mp4");
        // Sixteen zero bytes suffice, since the media player shadow is given the registered info
        // next: a 60000 ms duration and no delay.
        write(video, new byte[16]);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(video.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
        // the bookshelf tile's extras for a downloaded video book
        Intent intent = new Intent(app, VideoMediaPlayer.class);
        intent.putExtra("isOriantationLocked", false);
        intent.putExtra("isBookshelfLaunch", true);
        intent.putExtra("isInline", false);
        intent.putExtra("isPlaying", true);
        intent.putExtra("bookTitle", "Movie");
        intent.putExtra("isOnline", false);
        intent.putExtra("mediathumbnail", video.getParent());
        intent.putExtra("mediapath", video.getAbsolutePath());
        intent.putExtra("streamType", "VIDEO");
        org.robolectric.android.controller.ActivityController<VideoMediaPlayer> controller =
                Robolectric.buildActivity(VideoMediaPlayer.class, intent).setup();
        android.widget.VideoView view = findFirst(controller.get().getWindow().getDecorView(), android.widget.VideoView.class);
        // The VideoView is given the file's URI, built the same way with Uri.fromFile.
        assertEquals(android.net.Uri.fromFile(video).toString(), shadowOf(view).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // Pausing the activity through its lifecycle pauses the video, as the shadow's state
        // shows.
        controller.pause();
        assertEquals(org.robolectric.shadows.ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void markupVideoShowsItsSrtCaptions() throws Exception {
        File dir = new File(Utils.getBookFolderPathCompat("5501", "9780000000501"));
        // The clip is encrypted under the ISBN plus clip.mp4, while the captions file stays plain
        // text.
        File video = encrypted(new File(dir, "clip.mp4"), "9780000000501", new byte[16]);
        File srt = new File(dir, "clip.srt");
        // Two cues: Hello from 0 to 2 s and Second line from 2.5 to 5 s, with a gap between them.
        write(srt, "1\n00:00:00,000 --> 00:00:02,000\nHello\n\n2\n00:00:02,500 --> 00:00:05,000\nSecond line\n\n".getBytes(StandardCharsets.UTF_8));
        // the reader's extras for a link video with captions (PlayerActivity, request 3000)
        Intent intent = new Intent(app, com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivity.class);
        intent.putExtra("videoUrl", video.getAbsolutePath());
        intent.putExtra("srtUrl", srt.getAbsolutePath());
        intent.putExtra("isbn", "9780000000501");
        intent.putExtra("bookID", 5501L);
        intent.putExtra("isInline", false);
        intent.putExtra("url", "");
        intent.putExtra("isAnimation", false);
        intent.putExtra("localName", "en");
        com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivity activity =
                Robolectric.buildActivity(com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivity.class, intent).setup().get();
        com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayer player = activity.getCustomMarkupVideoBookPlayer();
        // The player holds the video as child 0 and the caption text as child 1.
        android.widget.VideoView videoView = (android.widget.VideoView) player.getChildAt(0);
        TextView caption = (TextView) player.getChildAt(1);
        player.setPlayPause(true);
        videoView.seekTo(3_000);
        // Seeking to 3000 ms lands inside the second cue (2.5 to 5 s), so the looper is run until
        // the caption reads Second line.
        idleUntil(() -> "Second line".contentEquals(caption.getText()));
        player.setPlayPause(false);
        assertEquals(org.robolectric.shadows.ShadowVideoView.PAUSE, shadowOf(videoView).getCurrentVideoState());
    }

    @Test
    public void bookHtmlOpensInTheFloatingWindow() throws Exception {
        File page = new File(Utils.getBookFolderPathCompat("5601", "9780000000601"), "extra/notes.html");
        write(page, "<html><body>Notes</body></html>".getBytes(StandardCharsets.UTF_8));
        // The floating window is a service, and its page is passed in the path extra.
        Intent intent = new Intent(app, com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService.class);
        intent.putExtra("path", "file://" + page.getAbsolutePath());
        org.robolectric.android.controller.ServiceController<com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService> service =
                Robolectric.buildService(com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService.class, intent).create().startCommand(0, 1);
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
        WebView web = null;
        android.view.View window = null;
        // The service adds its window through the WindowManager, so the test goes through the
        // views Robolectric recorded there and keeps the one holding web_view. If several do, the
        // last one wins.
        for (android.view.View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v.findViewById(com.rentalio.epubreader.R.id.web_view) != null) {
                window = v;
                web = v.findViewById(com.rentalio.epubreader.R.id.web_view);
            }
        }
        assertEquals("file://" + page.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
        // the reader minimises the window to its floating icon
        com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService.minFloatingHTMLPopUP();
        // The static call reaches the service's window without any reference to the service, and
        // the window view ends up GONE.
        assertEquals(android.view.View.GONE, window.getVisibility());
        // Destroying the service ends its lifecycle once the checks are done.
        service.destroy();
    }

    @Test
    public void slideShowAndImageLinksShowTheirImages() throws Exception {
        File dir = new File(Utils.getBookFolderPathCompat("5701", "9780000000701"));
        // Both slides are encrypted under the ISBN plus the bare file names a.png and b.png.
        File a = encrypted(new File(dir, "img/a.png"), "9780000000701", pngBytes());
        encrypted(new File(dir, "img/b.png"), "9780000000701", pngBytes());
        // the reader's extras for a slideshow link: the link URL's images split on ';'
        Intent slides = new Intent(app, LinkSlideShowActivity.class);
        // Splitting on the escaped ';' yields the two relative paths as a String array extra.
        slides.putExtra("imagelist", "img/a.png;img/b.png".split("\\;"));
        slides.putExtra("imagecaption", "Two pictures");
        slides.putExtra("bookid", 5701L);
        slides.putExtra("isbn", "9780000000701");
        // position 1 opens on the second image, which the pager's current item confirms below.
        slides.putExtra("position", 1);
        LinkSlideShowActivity show = Robolectric.buildActivity(LinkSlideShowActivity.class, slides).setup().get();
        androidx.viewpager.widget.ViewPager pager = findFirst(show.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Moving back to item 0 checks that the pager moves between the two images.
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());

        Intent image = new Intent(app, LinkImageActivity.class);
        image.putExtra("imagecaption", "A picture");
        // The image link passes an absolute path to the encrypted file, with the book id and ISBN
        // under the keys bookId and isbnNo.
        image.putExtra("imagepath", a.getAbsolutePath());
        image.putExtra("bookId", 5701L);
        image.putExtra("isbnNo", "9780000000701");
        LinkImageActivity imageActivity = Robolectric.buildActivity(LinkImageActivity.class, image).setup().get();
        android.widget.RelativeLayout layout = imageActivity.findViewById(com.rentalio.epubreader.R.id.imagelayout);
        // The first child of imagelayout is the ImageView, and a non-null drawable shows an image
        // was set on it.
        assertTrue(((android.widget.ImageView) layout.getChildAt(0)).getDrawable() != null);
        assertEquals("A picture", ((TextView) imageActivity.findViewById(com.rentalio.epubreader.R.id.tvcaption)).getText().toString());
    }

    @Test
    public void youtubeVideosPlayInTheEmbeddedPlayer() {
        Intent intent = new Intent(app, com.rentalio.kitaboocloud.YoutubeViewActivity.class);
        // YoutubeViewActivity reads VideoID with a capital V, while YoutubePlayerActivity below
        // reads videoID.
        intent.putExtra("VideoID", "abc123");
        intent.putExtra("classID", "0");
        com.rentalio.kitaboocloud.YoutubeViewActivity activity = Robolectric.buildActivity(com.rentalio.kitaboocloud.YoutubeViewActivity.class, intent).setup().get();
        WebView web = findFirst(activity.getWindow().getDecorView(), WebView.class);
        // Both players load the embed page for their id with autoplay on, checked through the
        // shadow's last loaded URL.
        assertEquals("https://www.youtube.com/embed/abc123?autoplay=1", shadowOf(web).getLastLoadedUrl());

        Intent link = new Intent(app, com.rentalio.kitaboocloud.Activities.YoutubePlayerActivity.class);
        link.putExtra("videoID", "xyz789");
        com.rentalio.kitaboocloud.Activities.YoutubePlayerActivity linkPlayer =
                Robolectric.buildActivity(com.rentalio.kitaboocloud.Activities.YoutubePlayerActivity.class, link).setup().get();
        assertEquals("https://www.youtube.com/embed/xyz789?autoplay=1",
                shadowOf(findFirst(linkPlayer.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void inlineVideoOnAPagePlaysTheBookVideo() throws Exception {
        File video = new File(Utils.getBookFolderPathCompat("5801", "9780000000801"), "media/clip.mp4");
        // Bytes that are not a video suffice here, because the check compares the bytes at the
        // player's video path with them rather than playing them.
        byte[] plain = "not really a video".getBytes(StandardCharsets.UTF_8);
        // book videos are stored encrypted with the ISBN and file name
        write(video, ChapterTextIndexer.encryptBytes(plain, "9780000000801clip.mp4", 128));
        PageHost host = Robolectric.buildActivity(PageHost.class).setup().get();
        // as the reader makes an inline video markup (PlayerActivity) and plays it
        com.rentalio.bookreader.views.link.InlineVideoPlayer inline = new com.rentalio.bookreader.views.link.InlineVideoPlayer(host, false);
        com.rentalio.commons.datamodel.LinkVO link = new com.rentalio.commons.datamodel.LinkVO();
        link.setUrl("media/clip.mp4");
        // The link URL is relative to the book folder. playdefaultVideo also gets the book id and
        // ISBN the file was encrypted under.
        inline.setLinkData(link);
        inline.playdefaultVideo(link, 5801, "9780000000801", 0, true);

        // InlineVideoHelper gives the video view for this host, and that view must point back to
        // this inline player.
        com.rentalio.bookreader.views.link.InlinePlayer view = com.rentalio.bookreader.helper.InlineVideoHelper.getVideoInstance(host);
        assertEquals(inline, view.getPlayerRef());
        // The file at the video view's path holds exactly the plain bytes encrypted above.
        assertTrue(java.util.Arrays.equals(plain, java.nio.file.Files.readAllBytes(new File(shadowOf(view).getVideoPath()).toPath())));
        // the video is prepared: it plays at once, and the play/pause button pauses it
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        // Calling the prepared listener directly, with a null MediaPlayer, puts the helper in
        // STATUS_PLAYING. One call to playInlineVideoPlayer then switches it to STATUS_PAUSED.
        assertEquals(com.rentalio.bookreader.helper.InlineVideoHelper.STATUS_PLAYING, inline.getPlayerHelper().getSTATUS());
        inline.playInlineVideoPlayer();
        assertEquals(com.rentalio.bookreader.helper.InlineVideoHelper.STATUS_PAUSED, inline.getPlayerHelper().getSTATUS());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp")
    public void vimeoVideoBookFromItsShelfTilePlaysTheStreamOfItsId() throws Exception {
        // Starts the backend with a signed-in reader. Backend.stop in the finally block shuts it
        // down even when an assertion fails.
        standin.server.StandInState state = ProfileJobsTest.serverWithSignedInReader();
        state.addCategory(1, "Films");
        // an online video book streamed from Vimeo (the stand-in serves its archive as the stream)
        state.addBook(5951, "Falls", "VIDEO", new byte[16]).category(1).vimeo("76979871");
        // Clears shelf state left by other tests before the launch flow builds a new shelf.
        BookshelfJobsTest.resetShelfState();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, AppStartTest.launcherIntent()).setup().get();
        // The shelf is reached the way the app reaches it: the launch activity's next started
        // intent is started, and the intent that activity starts opens BookShelfActivity.
        ActivityController<BookShelfActivity> shelf = Robolectric.buildActivity(BookShelfActivity.class,
                AppStartTest.nextStarted(AppStartTest.start(AppStartTest.nextStarted(launch)))).setup();
        try {
            String all = app.getString(com.rentalio.kitaboocloud.R.string.all_tab);
            // Waits until the All tab's titles include Falls, meaning the server's catalogue is on
            // screen.
            idleUntil(() -> BookshelfJobsTest.titles(BookshelfJobsTest.tab(shelf.get(), all)).contains("Falls"));
            // the tile sends an online video to its stream only once downloaded (MyBooksCategoriesAdapter.launchBook);
            // the app offers no download of an online video, so the test marks it so; the app may read the device's media
            DBController.getInstance(app).getManager().setBookDownloaded(5951, UserController.getInstance(app).getUserVO().getUserID(), true);
            // The downloaded flag is set in the database and on the Book objects in
            // GlobalDataManager's category list, so the tile sees it in both places.
            GlobalDataManager.getInstance().getCateList().forEach(category -> category.getCategoryBooks()
                    .stream().filter(book -> book.getBookID() == 5951).forEach(book -> book.setBookDownloaded(true)));
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);

            BookshelfJobsTest.tile(shelf.get(), all, "Falls").findViewById(com.rentalio.kitaboocloud.R.id.bookThumbImage).performClick();
            // Waits for the tile to start an activity before reading the intent.
            idleUntil(() -> shadowOf(shelf.get()).peekNextStartedActivity() != null);
            // Robolectric only records started activities, so the recorded intent is used to build
            // a real LinkVideoPlayer.
            LinkVideoPlayer player = Robolectric.buildActivity(LinkVideoPlayer.class, shadowOf(shelf.get()).getNextStartedActivity()).setup().get();
            android.widget.VideoView view = findFirst(player.getWindow().getDecorView(), android.widget.VideoView.class);
            idleUntil(() -> shadowOf(view).getVideoURIString() != null);
            // The recorded request shows the player fetched the config for the Vimeo id. The
            // VideoView then gets the mp4 URL under the server's base URL.
            assertTrue(Backend.server().requests().contains("GET /video/76979871/config"));
            assertEquals(Backend.server().baseUrl() + "/standin/files/5951/76979871.mp4", shadowOf(view).getVideoURIString());
            assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        } finally {
            // the shelf's tabs listen on the shared bus: one left open would answer a later test's grid switch
            shelf.pause().stop().destroy();
            // the tile marks a reader open; only a reader's result clears it, and this player gives none
            com.rentalio.kitaboocloud.abstracts.BaseActivity.isReaderOpen = false;
            Backend.stop();
        }
    }

    /** Stands for the reader, which gets the markup clicks of the page's links. */
    public static class PageHost extends androidx.fragment.app.FragmentActivity implements com.rentalio.customui.interfaces.OnMarkupIconClicked {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // the reader starts in navigation mode
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
        }

        @Override
        public void OnMarkupClick(com.rentalio.commons.datamodel.LinkVO linkVO, android.view.View linkView) {
            // the page's other links are not used here
        }

        @Override
        public void onMarkupLongPress(com.rentalio.commons.datamodel.LinkVO data, com.rentalio.bookreader.views.link.LinkVideoView videoView) {
            // not used here
        }
    }

    static <T> T findFirst(android.view.View view, Class<T> type) {
        // Searches depth-first in child order. The view itself is checked before its children, the
        // first match wins, and null means nothing matched.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
