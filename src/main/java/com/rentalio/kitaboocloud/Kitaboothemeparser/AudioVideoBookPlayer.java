/*
 * Groups the audio and video player's theme into seven nested section objects, each bound to its
 * own JSON key, so callers reach a value through chains such as
 * getAudioVideoSlider().getSlideController(). Gson builds the whole tree in one pass by writing
 * the fields directly, and never calls the setters while doing so. A section missing from the JSON
 * stays null, so every step of such a chain needs a null check before the next getter is called.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "AudioVideoBookPlayer" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class AudioVideoBookPlayer {

    /**
     * The key is lowercase "toppanel" while sibling keys mix cases; Gson matches keys exactly, so
     * the annotation string must keep the JSON spelling and case.
     */
    @SerializedName("toppanel")
    @Expose
    private Toppanel toppanel;
    @SerializedName("sidepanel")
    @Expose
    private Sidepanel sidepanel;
    @SerializedName("AudioBookCover")
    @Expose
    private AudioBookCover audioBookCover;
    @SerializedName("AudioVideo_Slider")
    @Expose
    private AudioVideoSlider audioVideoSlider;
    @SerializedName("All_Popups")
    @Expose
    private AllPopups allPopups;
    @SerializedName("toastmessage")
    @Expose
    private Toastmessage toastmessage;
    /**
     * The getters below return the stored instance itself, so a value changed through it changes
     * for every holder of this object.
     */
    @SerializedName("videoPlayer")
    @Expose
    private VideoPlayer videoPlayer;

    public Toppanel getToppanel() {
        return toppanel;
    }

    public void setToppanel(Toppanel toppanel) {
        this.toppanel = toppanel;
    }

    public Sidepanel getSidepanel() {
        return sidepanel;
    }

    public void setSidepanel(Sidepanel sidepanel) {
        this.sidepanel = sidepanel;
    }

    public AudioBookCover getAudioBookCover() {
        return audioBookCover;
    }

    public void setAudioBookCover(AudioBookCover audioBookCover) {
        this.audioBookCover = audioBookCover;
    }

    public AudioVideoSlider getAudioVideoSlider() {
        return audioVideoSlider;
    }

    public void setAudioVideoSlider(AudioVideoSlider audioVideoSlider) {
        this.audioVideoSlider = audioVideoSlider;
    }

    public AllPopups getAllPopups() {
        return allPopups;
    }

    public void setAllPopups(AllPopups allPopups) {
        this.allPopups = allPopups;
    }

    public Toastmessage getToastmessage() {
        return toastmessage;
    }

    public void setToastmessage(Toastmessage toastmessage) {
        this.toastmessage = toastmessage;
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }
}
