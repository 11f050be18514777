/*
 * Stateless callback interface for playback events; each event has its own method, with
 * onChapterAudioSyncEnd and pauseAudio carrying a flag and onAudioSpeedChanged the chosen
 * LinkAudioView.AudioSpeed.
 */
package com.rentalio.epubreader.interfaces;

import com.rentalio.bookreader.views.link.LinkAudioView;

/** Playback events of the link audio player and read-aloud. */
public interface IAudioEndListner {
    void onAudioSyncEnd();

    void onChapterAudioSyncEnd(boolean chapterEnded);

    void onAudioSpeedChanged(LinkAudioView.AudioSpeed speedType);

    void onAudioPageChanged();

    void pauseAudio(boolean isAudioPlaying);

    void onResumeAudioSync();

    void onAudioStart();

    void onAudioStop();

    void onAudioClose();
}
