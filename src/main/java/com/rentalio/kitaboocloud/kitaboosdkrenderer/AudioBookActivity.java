package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;

import java.util.ArrayList;

/**
 * Player for audio and video books with a table of contents and a time index (a book folder with
 * time-index.json, or an online media book). Started by the bookshelf, the preview screens and
 * bookshelf search with the extras "MediaPlayList" (ArrayList of MediaBookItem),
 * "MediaPosition" (index of the chosen book in it) and "bookPageNumber" (LMS start point).
 * The TOC and the time index are loaded through AudioBookActivityTocListener.
 */
public class AudioBookActivity extends Activity {

    /** The media book's title and chapters, filled by parseMediaBook. */
    public HDAudioBookModel hdAutoBookModel;
    /** Root URL the chapter URLs of the TOC are relative to. */
    public String contentServerUrl;
    /** URL of the audio file to play. */
    public String mAudioUrl;

    private ArrayList<MediaBookItem> playList = new ArrayList<>();
    private int mediaPosition = 0;
    private String bookPageNumber;
    private ProgressBar progressBar;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ArrayList<MediaBookItem> list = extras.getParcelableArrayList("MediaPlayList");
        if (list != null) {
            playList = list;
        }
        mediaPosition = extras.getInt("MediaPosition", 0);
        bookPageNumber = extras.getString("bookPageNumber");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);
        setContentView(root);

        MediaBookItem current = getCurrentItem();
        if (current != null) {
            titleView.setText(current.getTitle());
        }
    }

    /** The playlist entry being played, or null when the playlist is empty. */
    public MediaBookItem getCurrentItem() {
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

    /** Shows or hides the loading indicator. */
    public void updateProgressBar(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the book's TOC (isToc true) or its time index (isToc false) from the given URLs;
     * the answer comes back through AudioBookActivityTocListener.
     */
    public void fetchTocAndTimeIndex(boolean isAudio, String tocUrl, String timeIndexUrl, boolean isToc) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Fills hdAutoBookModel from the TOC XML. */
    public void parseMediaBook(boolean isAudio, String tocXml) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Reads the chapters' start times from the time-index XML. */
    public void parseTimeIndex(String timeIndexXml) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Starts playback of the current book. */
    public void startMedia() {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Called when a TOC or time-index request failed. */
    public void onApiError() {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Tells the user the session has expired and signs out. */
    public void showSessionExpiredAlert() {
        throw new UnsupportedOperationException("not yet written");
    }
}
