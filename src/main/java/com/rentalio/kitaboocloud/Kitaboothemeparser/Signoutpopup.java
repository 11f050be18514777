/*
 * Groups two nested objects, a Main under main and a Cancel under cancel, each built by Gson only
 * when its key holds an object. Either getter can return null, so callers must check before
 * reading the strings inside.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Signoutpopup" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class Signoutpopup {

    @SerializedName("main")
    @Expose
    private Main main;
    @SerializedName("cancel")
    @Expose
    private Cancel cancel;

    public Main getMain() {
        return main;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    public Cancel getCancel() {
        return cancel;
    }

    public void setCancel(Cancel cancel) {
        this.cancel = cancel;
    }
}
