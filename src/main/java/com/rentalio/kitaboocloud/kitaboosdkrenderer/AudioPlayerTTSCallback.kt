package com.rentalio.kitaboocloud.kitaboosdkrenderer

import android.view.View

/**
 * Callbacks that an audio and text-to-speech player raises to its host, covering start, stop, play
 * and pause state, sentence stepping, highlight colour, settings and the bottom menu.
 */
interface AudioPlayerTTSCallback {
    fun onttsStart()
    fun onStopTTSPlay(ttsDialog: View)
    fun onPlayButtonClicked(isPause: Boolean)
    fun onAudioPause(isPause: Boolean)
    fun onSyncBackgroundColorSelected(color: String)
    fun playPreviousSentence()
    fun playNextSentence()
    fun showBottomMenu()
    fun onTTSSettingClicked()
    fun playCurrentTTSPosition(isClicked: Boolean)
}
