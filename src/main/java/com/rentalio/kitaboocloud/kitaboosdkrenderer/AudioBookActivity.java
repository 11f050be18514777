/*
 * onCreate reads the playlist extras, builds the layout in code and calls openCurrentItem.
 * openCurrentItem publishes the chosen entry's ids, the user's id and token, and the book folder
 * path to the static fields of HDKitabooAudioBookController. When the folder holds toc.json or
 * videoTOC.json, the TOC and optional time index are parsed at once and startMedia runs. Otherwise
 * fetchContentUrl asks the server for a base URL, and fetchTocAndTimeIndex requests the files with
 * an AudioBookActivityTocListener that is handed this activity, whose parse, progress, start and
 * error methods are public. startMedia opens playerView at the LMS start point and, for audio,
 * ties a media notification to its player; onDestroy undoes both.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers;
import com.rentalio.bookreader.views.audiobook.adapter.AudioBookDescAdapter;
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.TocItem;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.bookinfotoc.FetchTOCSThreeResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Player for audio and video books with a table of contents and a time index (a book folder with
 * toc.json and time-index.json, or an online media book). Started by the bookshelf, the preview screens and
 * bookshelf search with the extras "MediaPlayList" (ArrayList of MediaBookItem),
 * "MediaPosition" (index of the chosen book in it) and "bookPageNumber" (LMS start point).
 * A downloaded book is read from its folder; an online one asks the server for its content URL, then loads
 * toc.json and time-index.json from there through AudioBookActivityTocListener.
 */
public class AudioBookActivity extends AppCompatActivity {

    /** The media book's title and chapters, filled by parseMediaBook. */
    public HDAudioBookModel hdAutoBookModel;
    /** Root URL (or folder) the chapter URLs of the TOC are relative to. */
    public String contentServerUrl;
    /** URL of the audio file to play. */
    public String mAudioUrl;

    /**
     * Starts empty, so a missing extra makes getCurrentItem return null and the activity finish.
     */
    private ArrayList<MediaBookItem> playList = new ArrayList<>();
    private int mediaPosition = 0;
    private String bookPageNumber;
    private ProgressBar progressBar;
    private TextView titleView;
    private CustomAudioBookPlayers playerView;
    /**
     * Set to null by the audio branch of parseMediaBook and to a parsed value by the video branch;
     * startMedia treats null as audio.
     */
    private MediaTocParser videoToc;
    /**
     * True when the book was read from its local folder; passed on to playerView.open.
     */
    private boolean downloaded;
    /**
     * Final and refilled in place, so a list obtained from getTimeIndex stays the live one.
     */
    private final ArrayList<FolioTimeIndex> timeIndex = new ArrayList<>();
    private PlayerNotificationManager notificationManager;

    /**
     * Notification id and channel id for the audio playback notification built in startMedia.
     */
    static final int NOTIFICATION_ID = 1802;
    static final String NOTIFICATION_CHANNEL = "audio_book_player";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras an empty Bundle supplies the defaults: no playlist, position 0 and no
        // start point.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ArrayList<MediaBookItem> list = extras.getParcelableArrayList("MediaPlayList");
        if (list != null) {
            playList = list;
        }
        mediaPosition = extras.getInt("MediaPosition", 0);
        bookPageNumber = extras.getString("bookPageNumber");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);
        playerView = new CustomAudioBookPlayers(this);
        // Height 0 with weight 1 gives the player all the vertical space the title and progress
        // bar leave.
        root.addView(playerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        openCurrentItem();
    }

    /**
     * Opens the playlist entry at mediaPosition: from its book folder when toc.json is there, else from the
     * server.
     */
    private void openCurrentItem() {
        MediaBookItem current = getCurrentItem();
        // An out-of-range mediaPosition or an empty playlist ends the activity before anything is
        // loaded.
        if (current == null) {
            finish();
            return;
        }
        titleView.setText(current.getTitle());
        UserVO user = UserController.getInstance(this).getUserVO();
        HDKitabooAudioBookController.bookID = current.getBookId();
        // A null version or token is stored as an empty string.
        HDKitabooAudioBookController.bookVersions = current.getVersion() == null ? "" : current.getVersion();
        HDKitabooAudioBookController.userId = user.getUserID();
        HDKitabooAudioBookController.userToken = user.getToken() == null ? "" : user.getToken();
        File folder = new File(Utils.getBookFolderPathCompat("" + current.getBookId(), current.getIsbn()));
        HDKitabooAudioBookController.thumbnail = folder.getAbsolutePath();
        // toc.json wins; videoTOC.json is only checked when it is absent.
        File toc = new File(folder, "toc.json");
        if (!toc.exists()) {
            toc = new File(folder, "videoTOC.json");
        }
        // Cleared before either path, so an earlier entry's folios cannot decide this entry's
        // start point.
        timeIndex.clear();
        if (toc.exists()) {
            downloaded = true;
            // Must be set before parseMediaBook, whose video branch builds mAudioUrl from it; a
            // local path here also makes startMedia use Uri.fromFile.
            contentServerUrl = folder.getAbsolutePath();
            try {
                parseMediaBook(current.isAudio(), read(toc));
                File index = new File(folder, "time-index.json");
                if (index.exists()) {
                    parseTimeIndex(read(index));
                }
                if (current.isAudio()) {
                    // Only the first TOC entry is used, with any fragment dropped:
                    // "audio/ch1.mp3#t=0" becomes "<folder>/audio/ch1.mp3".
                    String url = hdAutoBookModel.getToc().get(0).getUrl();
                    int hash = url.indexOf('#');
                    mAudioUrl = contentServerUrl + "/" + (hash >= 0 ? url.substring(0, hash) : url);
                }
                startMedia();
            } catch (IOException | RuntimeException e) {
                onApiError();
            }
        } else {
            downloaded = false;
            fetchContentUrl(current);
        }
    }

    /** Online book: asks for the book's content URL, then loads its TOC and time index from there. */
    private void fetchContentUrl(final MediaBookItem item) {
        // Hidden again by startMedia or onApiError.
        updateProgressBar(true);
        UserVO user = UserController.getInstance(this).getUserVO();
        new ServiceHandler(this, user.getClientID()).downloadBookAPIForTocList(this, user.getToken(),
                String.valueOf(item.getBookId()), item.isAudio() ? "AUDIO" : "VIDEO", new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        // The response message is preferred, and the content URL field is only
                        // used when the message is null or empty.
                        String url = ((FetchTOCSThreeResponse) response).getResponseMsg();
                        if (url == null || url.isEmpty()) {
                            url = ((FetchTOCSThreeResponse) response).getContenturl();
                        }
                        contentServerUrl = url.split("\\?")[0];
                        // isToc true means only the TOC is requested now, and the time-index URL
                        // travels along with it.
                        fetchTocAndTimeIndex(item.isAudio(), contentServerUrl + "/toc.json",
                                contentServerUrl + "/time-index.json", true);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        // Service failures go to the same listener type the file requests use,
                        // with empty URLs since none is known yet.
                        new AudioBookActivityTocListener(true, AudioBookActivity.this, item.isAudio(), "", "")
                                .requestErrorOccured(exception);
                    }
                });
    }

    private static String read(File file) throws IOException {
        // Reads the whole file as UTF-8 in one call.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The playlist entry being played, or null when the playlist is empty. */
    public MediaBookItem getCurrentItem() {
        // Checks both ends, so a negative position also yields null.
        if (mediaPosition >= 0 && mediaPosition < playList.size()) {
            return playList.get(mediaPosition);
        }
        return null;
    }

    public ArrayList<MediaBookItem> getPlayList() {
        return playList;
    }

    public String getBookPageNumber() {
        return bookPageNumber;
    }

    /** The player view (controls, chapters, bookmarks). */
    public CustomAudioBookPlayers getPlayerView() {
        return playerView;
    }

    /** The folios' start times read from the time index. */
    public ArrayList<FolioTimeIndex> getTimeIndex() {
        return timeIndex;
    }

    /** Shows or hides the loading indicator. */
    public void updateProgressBar(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the book's TOC (isToc true) or its time index (isToc false) from the given URLs;
     * the answer comes back through AudioBookActivityTocListener.
     */
    public void fetchTocAndTimeIndex(boolean isAudio, String tocUrl, String timeIndexUrl, boolean isToc) {
        updateProgressBar(true);
        UserVO user = UserController.getInstance(this).getUserVO();
        // Each call makes one request, but the listener receives both URLs.
        new ServiceHandler(this, user.getClientID()).tocTimeIndexRequest(isToc ? tocUrl : timeIndexUrl,
                new AudioBookActivityTocListener(isToc, this, isAudio, tocUrl, timeIndexUrl));
    }

    /** Fills hdAutoBookModel from the TOC JSON (toc.json): the audio chapters, or the video chapters. */
    public void parseMediaBook(boolean isAudio, String tocXml) {
        Gson gson = new Gson();
        // The audio branch maps the JSON straight onto HDAudioBookModel and leaves mAudioUrl
        // untouched.
        if (isAudio) {
            hdAutoBookModel = gson.fromJson(tocXml, HDAudioBookModel.class);
            videoToc = null;
        } else {
            videoToc = gson.fromJson(tocXml, MediaTocParser.class);
            hdAutoBookModel = new HDAudioBookModel();
            hdAutoBookModel.setTitle(videoToc.getTitle());
            ArrayList<TocItem> chapters = new ArrayList<>();
            for (com.rentalio.bookreader.views.audiobook.model.Content c : videoToc.getContent()) {
                // Video chapters get only a time fragment as URL: a seek_time of 95 gives "#t=95".
                chapters.add(new TocItem(c.getTitle(), "#t=" + c.getSeek_time()));
            }
            hdAutoBookModel.setToc(chapters);
            // Only the first video is played; an empty list leaves mAudioUrl null, which
            // startMedia reports through onApiError.
            mAudioUrl = videoToc.getVideolist().isEmpty() ? null
                    : contentServerUrl + "/" + videoToc.getVideolist().get(0);
        }
    }

    /**
     * Reads the folios' start times (seconds) from the time index: a JSON object of folio id to time, or an
     * array of {"folioId", "time"} objects.
     */
    public void parseTimeIndex(String timeIndexXml) {
        timeIndex.clear();
        try {
            String text = timeIndexXml.trim();
            // The first non-blank character picks the format: "[" means an array, and anything
            // else is parsed as an object.
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // Missing or non-numeric times become 0; {"folioId":"12","time":34.5} and
                    // {"12":34.5} both give folio "12" at 34.5 s.
                    timeIndex.add(new FolioTimeIndex(o.optString("folioId"), (float) o.optDouble("time", 0)));
                }
            } else {
                JSONObject object = new JSONObject(text);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String folio = keys.next();
                    timeIndex.add(new FolioTimeIndex(folio, (float) object.optDouble(folio, 0)));
                }
            }
        } catch (JSONException e) {
            // Any malformed input empties the whole index rather than keeping part of it, so
            // playback starts at 0.
            timeIndex.clear();
        }
    }

    /** Starts playback of the current book at the LMS start point (a folio of the time index) if one was given. */
    public void startMedia() {
        updateProgressBar(false);
        if (mAudioUrl == null) {
            onApiError();
            return;
        }
        boolean isAudio = videoToc == null;
        // A scheme separator means a remote URL; anything else is a local path, turned into a file
        // Uri.
        Uri uri = mAudioUrl.contains("://") ? Uri.parse(mAudioUrl) : Uri.fromFile(new File(mAudioUrl));
        long startMs = 0;
        if (bookPageNumber != null && !bookPageNumber.isEmpty()) {
            for (FolioTimeIndex folio : timeIndex) {
                if (bookPageNumber.equals(folio.getFolioId())) {
                    // Converts seconds to milliseconds on the first matching folio, so 34.5
                    // becomes 34500; no match or no page number starts at 0.
                    startMs = (long) (folio.getTime() * 1000);
                    break;
                }
            }
        }
        playerView.open(this, uri, isAudio, hdAutoBookModel.getToc(), isAudio ? null : videoToc.getContent(),
                contentServerUrl, downloaded, startMs);
        // Video books get no notification, so notificationManager stays null for them.
        if (isAudio) {
            // the media notification: the book, the chapter playing, and the way back to this player
            notificationManager = new PlayerNotificationManager.Builder(this, NOTIFICATION_ID, NOTIFICATION_CHANNEL)
                    .setChannelNameResourceId(R.string.players_notification_channel)
                    .setMediaDescriptionAdapter(new AudioBookDescAdapter(this, null, hdAutoBookModel))
                    .build();
            notificationManager.setPlayer(playerView.getPlayer());
        }
    }

    /** Called when a TOC or time-index request failed, or the book cannot be read: nothing plays. */
    public void onApiError() {
        updateProgressBar(false);
        // The activity stays open; only the title changes to the error text.
        titleView.setText(R.string.players_media_error);
    }

    /** Tells the user the session has expired; OK signs out and returns to the launcher. */
    public void showSessionExpiredAlert() {
        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(new View(this), 1, this,
                getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View callerView) {
                        // The user's server id is read when OK is tapped and passed to
                        // logoutUserByID before the launcher is started.
                        DBController.getInstance(AudioBookActivity.this).getManager()
                                .logoutUserByID(UserController.getInstance(AudioBookActivity.this).getUserVO().getUserServerID());
                        Utils.startLauncherActivity(AudioBookActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null for video books or when startMedia never ran; the player is detached before release
        // so the notification no longer refers to it.
        if (notificationManager != null) {
            notificationManager.setPlayer(null);
        }
        if (playerView != null) {
            playerView.release();
        }
        super.onDestroy();
    }
}
