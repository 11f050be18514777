package com.rentalio.commons.datamodel;

/** AudioSyncWordInfo. */
public class AudioSyncWordInfo {
    public String audioSrc;
    public int groupId;
    public String linkId;
    public String rectWord;
    public String startPoint;
    public String wordId;

}
