/*
 * Plain mutable record with public fields and no logic.
 */
package com.rentalio.commons.datamodel;

/** One word of a read-along (audio sync) track: its id, text and time span in the audio. */
public class AudioSyncWordInfo {
    public String audioSrc;
    public int groupId;
    /**
     * Kept as text; lookups compare it with the decimal string of a numeric link id.
     */
    public String linkId;
    public android.graphics.RectF rectWord;
    /** Start and end of the word's audio clip, in seconds. */
    public float startPoint;
    public float endPoint;
    public String wordId;

}
