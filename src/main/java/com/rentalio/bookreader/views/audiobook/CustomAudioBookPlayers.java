/*
 * Builds an audio or video book player entirely in code and drives it from one ExoPlayer. open
 * wires up the chapter list, the bookmark fragment and the player. It also publishes this view,
 * the side panel and popup themes, and the stored bookmarks through static fields of
 * HDAudioTOCController, where the pickers and bookmark code read them. A main-thread Handler polls
 * the player every second to move the seek bar, time and chapter title, while user seeks, chapter
 * taps and bookmark plays all go through seekTo. open calls release first, so reopening replaces
 * the old player.
 */
package com.rentalio.bookreader.views.audiobook;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.rentalio.bookreader.views.audiobook.adapter.AudioBookChaptersAdapter;
import com.rentalio.bookreader.views.audiobook.adapter.AudioBookMarksAdapter;
import com.rentalio.bookreader.views.audiobook.adapter.NarrationSpeedAdapter;
import com.rentalio.bookreader.views.audiobook.adapter.SleepTimerAdapter;
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController;
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController;
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController;
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel;
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel;
import com.rentalio.bookreader.views.audiobook.model.Content;
import com.rentalio.bookreader.views.audiobook.model.TocItem;
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment;
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.Kitaboothemeparser.AudioVideoBookPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The audio/video book player view: an ExoPlayer with play/pause, a seek bar with bookmark ticks, the chapter
 * list (tap to jump), narration speed, sleep timer, bookmarks (add, play, delete) and, for videos, the video
 * surface. Chapter start times come from the TOC: an audio chapter's URL ends in "=&lt;seconds&gt;", a video
 * chapter has its seek_time.
 */
public class CustomAudioBookPlayers extends FrameLayout implements HDAudioTOCController.BookMarkPlayer {

    /** Narration speeds offered, as the speed picker shows them. */
    static final String[] SPEEDS = {"0.5", "0.75", "1", "1.25", "1.5", "2"};
    /** Sleep timer choices in minutes, in the order of the picker; 0 is off, -1 is the end of the chapter. */
    static final int[] SLEEP_MINUTES = {0, 15, 30, 45, 60, -1};

    /**
     * A main-looper handler carries both the progress poll and the sleep timer, so their callbacks
     * run on the UI thread and can touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExoPlayer player;
    private StyledPlayerView videoView;
    private Button playPauseButton;
    private AudioBookSeekBar seekBar;
    private TextView timeView;
    private TextView chapterView;
    private RecyclerView chaptersList;
    private AudioBookChaptersAdapter chaptersAdapter;
    private AudioBookMarkFragment bookMarkFragment;
    private int bookMarkContainerId;

    /**
     * Chooses which TOC list the chapter helpers read; open sets it from its audio argument.
     */
    private boolean isAudio = true;
    private List<TocItem> audioToc = new ArrayList<>();
    private ArrayList<Content> videoToc = new ArrayList<>();
    /**
     * An index into SPEEDS; 2 selects "1", normal speed. open does not reset it, so the chosen
     * speed carries over to the next book.
     */
    private int speedPosition = 2;
    /**
     * An index into SLEEP_MINUTES; 0 means no timer.
     */
    private int sleepPosition = 0;
    /**
     * Fires once when the timer runs out: it pauses playback and resets the selection to off, so
     * the picker no longer shows a running timer.
     */
    private final Runnable sleepRunnable = new Runnable() {
        @Override
        public void run() {
            sleepPosition = 0;
            if (player != null) {
                player.pause();
            }
        }
    };
    /**
     * Reposts itself every second, so it keeps running until release removes it; open posts it
     * once after starting the player.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };

    public CustomAudioBookPlayers(Context context) {
        super(context);
        build();
    }

    public CustomAudioBookPlayers(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    /**
     * Lays out, from top to bottom: the video surface, chapter title, seek bar, time, control
     * buttons, chapter list and bookmark container. The video, chapter list and bookmarks split
     * the leftover height by weight 1 each; the video view is GONE until a video is opened.
     */
    private void build() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        videoView = new StyledPlayerView(context);
        videoView.setUseController(false);
        videoView.setVisibility(GONE);
        root.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        chapterView = new TextView(context);
        chapterView.setGravity(Gravity.CENTER);
        root.addView(chapterView);

        seekBar = new AudioBookSeekBar(context);
        root.addView(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. setProgress in updateProgress also fires this listener,
                // with fromUser false, and seeking then would jump playback to the whole second
                // every poll. Progress is in seconds, so 83 seeks to 83000 ms.
                if (fromUser) {
                    seekTo(progress * 1000L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        root.addView(timeView);

        LinearLayout controls = new LinearLayout(context);
        controls.setGravity(Gravity.CENTER);
        root.addView(controls);
        playPauseButton = button(controls, R.string.players_play, v -> togglePlayPause());
        button(controls, R.string.players_speed, v -> showSpeedPicker());
        button(controls, R.string.players_sleep_timer, v -> showSleepTimerPicker());
        button(controls, R.string.players_add_bookmark, v -> addBookMark());

        chaptersList = new RecyclerView(context);
        chaptersList.setLayoutManager(new LinearLayoutManager(context));
        root.addView(chaptersList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        FrameLayout bookMarks = new FrameLayout(context);
        // A generated id lets the fragment manager find this container when open replaces the
        // bookmark fragment into it.
        bookMarkContainerId = View.generateViewId();
        bookMarks.setId(bookMarkContainerId);
        root.addView(bookMarks, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Returns the new button so that the play/pause button can be relabelled later.
     */
    private Button button(LinearLayout parent, int text, OnClickListener listener) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(listener);
        parent.addView(b);
        return b;
    }

    /**
     * Needs BookshelfThemeController.parseMainTheme to have run, because its result is
     * dereferenced here.
     */
    private AudioVideoBookPlayer theme() {
        return com.rentalio.bookreader.views.Kitaboothemeparser.BookshelfThemeController.getInstance(getContext())
                .getAudioVideoBookPlayerTheme().getAudioVideoBookPlayer();
    }

    /**
     * Opens a media book: plays {@code media} (audio when {@code audio}, else video) from {@code startPositionMs}
     * with its chapters, and shows
     * the bookmarks the user stored for the open book (HDKitabooAudioBookController.bookID/userId).
     */
    public void open(FragmentActivity activity, Uri media, boolean audio, List<TocItem> audioChapters,
            ArrayList<Content> videoChapters, String contentServerUrl, boolean downloaded, long startPositionMs) {
        // Frees any earlier player first, so only one plays and the old poll and sleep callbacks
        // stop.
        release();
        isAudio = audio;
        audioToc = audioChapters != null ? audioChapters : new ArrayList<>();
        videoToc = videoChapters != null ? videoChapters : new ArrayList<>();

        AudioVideoBookPlayer theme = theme();
        // These values are shared through static fields. The pickers below read allPopUpTheme, and
        // the bookmark methods read and extend bookMArkData, so both are set here before anything
        // uses them. release clears player again.
        HDAudioTOCController.theme = theme.getSidepanel();
        HDAudioTOCController.allPopUpTheme = theme.getAllPopups();
        HDAudioTOCController.player = this;
        // Loads the bookmarks stored for the book and user held in HDKitabooAudioBookController's
        // statics; the seek bar then draws its tick marks from this same list.
        HDAudioTOCController.bookMArkData = DatabaseManager.getInstance(getContext())
                .getAllBookMarkForToc(HDKitabooAudioBookController.userId, HDKitabooAudioBookController.bookID);
        seekBar.setTickMarkCount(HDAudioTOCController.bookMArkData);

        chaptersAdapter = audio
                ? new AudioBookChaptersAdapter(activity, 0, true, theme.getSidepanel(), true, audioToc)
                : new AudioBookChaptersAdapter(activity, 0, true, theme.getSidepanel(), false, videoToc,
                contentServerUrl, downloaded);
        // Audio and video chapter taps both go to playChapter by index, and playChapter reads the
        // TOC list that matches isAudio.
        chaptersAdapter.setChaptersClick(new AudioBookChaptersAdapter.AudioChaptersClick() {
            @Override
            public void onAudioChapterClick(int position, TocItem content) {
                playChapter(position);
            }

            @Override
            public void onVideoChapterClick(int position, Content content) {
                playChapter(position);
            }
        });
        chaptersList.setAdapter(chaptersAdapter);

        bookMarkFragment = new AudioBookMarkFragment();
        bookMarkFragment.setCustomAudioPlayer(this);
        // commitAllowingStateLoss lets open run even after the activity has saved its state, at
        // the cost of the fragment not being restored from that state.
        activity.getSupportFragmentManager().beginTransaction().replace(bookMarkContainerId, bookMarkFragment)
                .commitAllowingStateLoss();

        player = new ExoPlayer.Builder(getContext()).build();
        // Keeps the button label and progress in step with state changes as they happen, such as
        // playback reaching the end, instead of waiting up to a second for the poll.
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                updatePlayPause();
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                updateProgress();
            }
        });
        if (!audio) {
            videoView.setVisibility(VISIBLE);
            videoView.setPlayer(player);
        }
        // The start position is passed with the media item, so playback begins there without a
        // separate seek. The speed is reapplied from speedPosition, keeping the last chosen speed.
        player.setMediaItem(MediaItem.fromUri(media), startPositionMs);
        player.setPlaybackSpeed(Float.parseFloat(SPEEDS[speedPosition]));
        player.prepare();
        player.play();
        handler.post(progressRunnable);
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    public void togglePlayPause() {
        if (player == null) {
            return;
        }
        // Also checks getPlayWhenReady, so a player that is buffering (set to play but not yet
        // playing) gets paused rather than told to play again.
        if (player.isPlaying() || player.getPlayWhenReady()) {
            player.pause();
        } else {
            // At the end of the media, play alone would not restart it, so playback rewinds to 0
            // first.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            player.play();
        }
        updatePlayPause();
    }

    /**
     * Negative positions are clamped to 0, and the seek bar and labels are refreshed at once
     * instead of at the next poll.
     */
    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(Math.max(0, positionMs));
            updateProgress();
        }
    }

    /** Start of chapter {@code position} in seconds, from the TOC. */
    public long chapterStartSeconds(int position) {
        String value;
        if (isAudio) {
            String url = audioToc.get(position).getUrl();
            // Takes everything after the last '=', so "...?t=125.5" gives "125.5". With no '=',
            // lastIndexOf returns -1, so the whole URL is taken and then fails to parse.
            value = url.substring(url.lastIndexOf('=') + 1);
        } else {
            value = videoToc.get(position).getSeek_time();
        }
        // The cast truncates, so 125.5 becomes 125; a null or unparsable value counts as 0, which
        // places that chapter at the very start. An index outside the list throws before this
        // point.
        try {
            return (long) Float.parseFloat(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private int chapterCount() {
        return isAudio ? audioToc.size() : videoToc.size();
    }

    /** The chapter being played: the last one whose start is at or before the position. */
    public int currentChapter() {
        // Scans every chapter and keeps the last index whose start is at or before the position.
        // With starts of 0, 120 and 300 s, a position of 150 s gives 1. With no chapters it
        // returns 0.
        long seconds = player == null ? 0 : player.getCurrentPosition() / 1000;
        int chapter = 0;
        for (int i = 0; i < chapterCount(); i++) {
            if (chapterStartSeconds(i) <= seconds) {
                chapter = i;
            }
        }
        return chapter;
    }

    private String chapterTitle(int position) {
        // An out-of-range position, including 0 when the TOC is empty, gives an empty title
        // instead of throwing.
        if (position >= chapterCount()) {
            return "";
        }
        return isAudio ? audioToc.get(position).getName() : videoToc.get(position).getTitle();
    }

    public void playChapter(int position) {
        // Ignores indexes outside the TOC, and calls made before open.
        if (position < 0 || position >= chapterCount() || player == null) {
            return;
        }
        // Seeks to the chapter start and plays even if paused; the adapter gets the new position
        // so it can mark that chapter.
        seekTo(chapterStartSeconds(position) * 1000);
        player.play();
        if (chaptersAdapter != null) {
            chaptersAdapter.setChapterPosition(position);
            chaptersAdapter.notifyDataSetChanged();
        }
    }

    /** Plays at SPEEDS[position]. */
    public void setNarrationSpeed(int position) {
        // Stored even when there is no player, so the next open applies it. position must be a
        // valid SPEEDS index, or the array access throws.
        speedPosition = position;
        if (player != null) {
            player.setPlaybackSpeed(Float.parseFloat(SPEEDS[position]));
        }
    }

    public int getSpeedPosition() {
        return speedPosition;
    }

    /**
     * Pauses playback after SLEEP_MINUTES[position] minutes, or at the end of the current chapter for -1; 0
     * turns the timer off.
     */
    public void setSleepTimer(int position) {
        sleepPosition = position;
        // Cancels any earlier timer first, so choosing a new option replaces the old one instead
        // of adding to it.
        handler.removeCallbacks(sleepRunnable);
        int minutes = SLEEP_MINUTES[position];
        // A fixed timer counts wall-clock time from now: 15 minutes posts the pause 900000 ms
        // later, whatever the speed and whether or not playback is paused.
        if (minutes > 0) {
            handler.postDelayed(sleepRunnable, minutes * 60_000L);
        } else if (minutes < 0 && player != null) {
            int next = currentChapter() + 1;
            long endMs = next < chapterCount() ? chapterStartSeconds(next) * 1000 : player.getDuration();
            long left = Math.max(0, endMs - player.getCurrentPosition());
            handler.postDelayed(sleepRunnable, (long) (left / player.getPlaybackParameters().speed));
        }
    }

    public int getSleepPosition() {
        return sleepPosition;
    }

    /** Stores a bookmark at the current position in the current chapter. */
    public BookMarkVO addBookMark() {
        // Before open there is no position to mark, so the method returns null.
        if (player == null) {
            return null;
        }
        BookMarkVO bookMark = new BookMarkVO();
        int chapter = currentChapter();
        // The time is stored in whole seconds, dropping the milliseconds. The chapter index serves
        // as both chapter id and folio id, and the chapter title as both the chapter name and the
        // bookmark title.
        bookMark.setCurrentTime((int) (player.getCurrentPosition() / 1000));
        bookMark.setChapterID(chapter);
        bookMark.setChaptername(chapterTitle(chapter));
        bookMark.setBookmarkTitle(chapterTitle(chapter));
        bookMark.setFolioID(String.valueOf(chapter));
        bookMark.setDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        // Written to the database and also appended to the shared in-memory list, so the ticks and
        // the bookmark list update without reloading.
        DatabaseManager.getInstance(getContext())
                .insertBookMark(bookMark, HDKitabooAudioBookController.userId, HDKitabooAudioBookController.bookID);
        HDAudioTOCController.bookMArkData.add(bookMark);
        bookMarksChanged();
        return bookMark;
    }

    @Override
    public void playBookMark(BookMarkVO bookMark) {
        // Bookmark times are in seconds, so 83 seeks to 83000 ms; playback then starts even if it
        // was paused.
        seekTo(bookMark.getCurrentTime() * 1000L);
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void deleteBookMark(BookMarkVO bookMark) {
        // Redraws the ticks and the bookmark list from the shared bookMArkData as it stands.
        bookMarksChanged();
    }

    /** Shows the delete confirmation of a bookmark of the list. */
    public void openBookMarkEditOrDelete(AudioBookMarksAdapter adapter, BookMarkVO bookMark) {
        // The fragment's dialog receives the bookmark's index in the shared list, which is -1 if
        // that object is not in the list.
        bookMarkFragment.showDeleteBookMarkPopUp(HDAudioTOCController.bookMArkData.indexOf(bookMark), bookMark);
    }

    private void bookMarksChanged() {
        seekBar.setTickMarkCount(HDAudioTOCController.bookMArkData);
        seekBar.invalidate();
        // The fragment is refreshed only once its view exists, since after the commit in open it
        // may not have been created yet.
        if (bookMarkFragment != null && bookMarkFragment.getView() != null) {
            bookMarkFragment.updateBookMarks();
        }
    }

    private void showSpeedPicker() {
        // Builds one model and one description per SPEEDS entry, in the same order, so a tapped
        // position maps straight back to SPEEDS through setNarrationSpeed.
        ArrayList<AudioNarrationSpeedModel> speeds = new ArrayList<>();
        ArrayList<String> descriptions = new ArrayList<>();
        for (String speed : SPEEDS) {
            speeds.add(new AudioNarrationSpeedModel(speed));
            descriptions.add(HDNarrationSpeedController.getHowMuchFastNarrationSpeed(getContext(), speed));
        }
        final Dialog dialog = new Dialog(getContext());
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        NarrationSpeedAdapter adapter = new NarrationSpeedAdapter(getContext(), speeds, descriptions, speedPosition,
                HDAudioTOCController.allPopUpTheme.getPopup());
        adapter.setOnSpeedClick((position, model) -> {
            setNarrationSpeed(position);
            dialog.dismiss();
        });
        list.setAdapter(adapter);
        dialog.setContentView(list);
        dialog.show();
    }

    private void showSleepTimerPicker() {
        ArrayList<AudioSleepTimerModel> modes = new ArrayList<>();
        // The tapped position is used as an index into SLEEP_MINUTES, so the string array must
        // list its choices in that order, with no more entries than SLEEP_MINUTES has.
        for (String label : getResources().getStringArray(R.array.players_sleep_timer_modes)) {
            modes.add(new AudioSleepTimerModel(label));
        }
        final Dialog dialog = new Dialog(getContext());
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        SleepTimerAdapter adapter = new SleepTimerAdapter(this, modes, sleepPosition,
                HDAudioTOCController.allPopUpTheme.getPopup());
        adapter.setListener((position, model) -> {
            setSleepTimer(position);
            adapter.setSelected(position);
            dialog.dismiss();
        });
        list.setAdapter(adapter);
        dialog.setContentView(list);
        dialog.show();
    }

    private void updatePlayPause() {
        if (player != null) {
            // The label follows getPlayWhenReady rather than isPlaying, matching togglePlayPause,
            // so a buffering player already shows Pause.
            playPauseButton.setText(player.getPlayWhenReady() ? R.string.players_pause : R.string.players_play);
        }
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        long duration = player.getDuration();
        // getDuration is not positive until the length is known, so the seek bar's maximum is set
        // only after that; the shown total is clamped to at least 0 meanwhile.
        if (duration > 0) {
            seekBar.setMax((int) (duration / 1000));
        }
        // The seek bar's units are whole seconds, which is why the seek listener multiplies by
        // 1000.
        seekBar.setProgress((int) (player.getCurrentPosition() / 1000));
        timeView.setText(format(player.getCurrentPosition()) + " / " + format(Math.max(0, duration)));
        chapterView.setText(chapterTitle(currentChapter()));
    }

    /**
     * Minutes are not wrapped into hours, so 3725000 ms shows as 62:05.
     */
    private static String format(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Stops playback and frees the player. */
    public void release() {
        // Removes both pending callbacks, which stops the poll and drops any sleep pause that has
        // not fired yet.
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(sleepRunnable);
        if (player != null) {
            // Unbinds the video surface before freeing the player. Setting player to null makes
            // every control a no-op until the next open.
            videoView.setPlayer(null);
            player.release();
            player = null;
        }
        // Clears the shared static only if it still points to this view, so releasing an older
        // player view does not unhook a newer one.
        if (HDAudioTOCController.player == this) {
            HDAudioTOCController.player = null;
        }
    }
}
