/*
 * Handles a tap on page text during read-aloud sync. It pauses audio when there is no sync
 * listener or highlight mode is on, consumes the tap once after a link click, and otherwise passes
 * the text to the listener, but only while read-aloud is playing.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.util.Log;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;

class HighlightAudioRunnable
implements Runnable {
    final ReflowPage reflowPage;
    final String text;

    HighlightAudioRunnable(ReflowPage reflowPage, String text) {
        this.reflowPage = reflowPage;
        this.text = text;
    }

    @Override
    public void run() {
        if (this.reflowPage.audioSyncListener == null || GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.HIGHLIGHT) {
            GlobalDataManager.getInstance().pauseAudio(false);
        } else if (SDKManager.getInstance().isLinkedClicked()) {
            SDKManager.getInstance().setLinkClicked(false);
        } else {
            Log.i("onAudioSyncTap", "highlightFirstVisibleAudioText");
            if (SDKManager.getInstance().isReadAloudPlaying()) {
                this.reflowPage.audioSyncListener.onAudioSyncTap(this.text);
            }
        }
    }
}
