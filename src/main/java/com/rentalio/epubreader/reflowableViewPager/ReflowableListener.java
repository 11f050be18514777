/*
 * Two highlight callbacks; AudioLoadTask calls highlightAudioText with the word id.
 */
package com.rentalio.epubreader.reflowableViewPager;

/** Read-aloud word highlighting requested by the audio loader. */
public interface ReflowableListener {
    void highlightFirstAudioText();

    void highlightAudioText(String wordId);
}
