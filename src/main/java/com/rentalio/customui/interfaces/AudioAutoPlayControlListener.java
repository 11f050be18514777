/*
 * Lets page engines tell the reader about page audio: end read-aloud markup, report pages with no
 * audio, advance playback for each page type, change page for auto play, highlight text for a
 * folio, report player state changes, request a page's sync list, turn sync off, and update
 * progress.
 */
package com.rentalio.customui.interfaces;

import android.view.View;

/** Callbacks from the page engines to the reader about audio sync and auto play of page audio. */
public interface AudioAutoPlayControlListener {
    void closeReadAloudMarkup();

    void noAudiosFoundForThePage();

    void playNextAudio();

    void playSmartBokNextAudio();

    void playNextAudioFixedEPub();

    void pageChangeForAutoPlay(boolean isLastPage);

    void AudioPlayerControl();

    void highlightAudioText(String folioID);

    void AudioStateChanged(View view);

    void getCurrentPageAudioSyncList(String currentPage);

    void disableAudioSync();

    void setProgress();
}
