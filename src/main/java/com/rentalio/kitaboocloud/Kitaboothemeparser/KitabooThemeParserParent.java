/*
 * Is the type Gson builds for the whole theme document. Each of its four fields receives one
 * top-level object, and Gson builds the matching section type only when that key is present. Any
 * section can therefore be null, so a chain such as getSignin().getForgotPassword() needs a null
 * check at each step. Other top-level keys are skipped.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the root of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class KitabooThemeParserParent {

    /**
     * The key Kitaboo_6_0 is matched exactly, underscores and case included.
     */
    @SerializedName("Kitaboo_6_0")
    @Expose
    private Kitaboo60 kitaboo60;
    @SerializedName("Signin")
    @Expose
    private Signin signin;
    @SerializedName("Bookshelf")
    @Expose
    private Bookshelf bookshelf;
    @SerializedName("AudioVideoBookPlayer")
    @Expose
    private AudioVideoBookPlayer audioVideoBookPlayer;

    public Kitaboo60 getKitaboo60() {
        return kitaboo60;
    }

    public void setKitaboo60(Kitaboo60 kitaboo60) {
        this.kitaboo60 = kitaboo60;
    }

    public Signin getSignin() {
        return signin;
    }

    public void setSignin(Signin signin) {
        this.signin = signin;
    }

    public Bookshelf getBookshelf() {
        return bookshelf;
    }

    public void setBookshelf(Bookshelf bookshelf) {
        this.bookshelf = bookshelf;
    }

    public AudioVideoBookPlayer getAudioVideoBookPlayer() {
        return audioVideoBookPlayer;
    }

    public void setAudioVideoBookPlayer(AudioVideoBookPlayer audioVideoBookPlayer) {
        this.audioVideoBookPlayer = audioVideoBookPlayer;
    }
}
