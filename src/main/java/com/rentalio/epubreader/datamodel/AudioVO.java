/*
 * Mutable holder for one media-overlay clip: all six fields start null, and each is read and
 * written only through its own getter and setter, with no checks or conversion.
 */
package com.rentalio.epubreader.datamodel;

/** One media-overlay clip: the chapter and word it reads, the audio file and its clip times. */
public class AudioVO {
    private String id;
    private String chapSrc;
    private String wordId;
    private String audioSrc;
    /**
     * Clip times stay as the raw text given to the setter; nothing here parses, compares or orders
     * them.
     */
    private String clipBegin;
    private String clipEnd;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getChapSrc() { return chapSrc; }
    public void setChapSrc(String chapSrc) { this.chapSrc = chapSrc; }
    public String getWordId() { return wordId; }
    public void setWordId(String wordId) { this.wordId = wordId; }
    public String getAudioSrc() { return audioSrc; }
    public void setAudioSrc(String audioSrc) { this.audioSrc = audioSrc; }
    public String getClipBegin() { return clipBegin; }
    public void setClipBegin(String clipBegin) { this.clipBegin = clipBegin; }
    public String getClipEnd() { return clipEnd; }
    public void setClipEnd(String clipEnd) { this.clipEnd = clipEnd; }
}
