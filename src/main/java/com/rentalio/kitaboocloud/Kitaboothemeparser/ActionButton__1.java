/*
 * Same keys, main and cancel, as the other action-button holder, but typed Main__4 and Cancel__3,
 * so Gson fills those classes; absent keys leave null.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionButton__1 {

    @SerializedName("main")
    @Expose
    private Main__4 main;
    @SerializedName("cancel")
    @Expose
    private Cancel__3 cancel;

    public Main__4 getMain() {
        return main;
    }

    public void setMain(Main__4 main) {
        this.main = main;
    }

    public Cancel__3 getCancel() {
        return cancel;
    }

    public void setCancel(Cancel__3 cancel) {
        this.cancel = cancel;
    }

}
