/*
 * Groups two nested Gson-mapped objects read from the JSON keys main and cancel, each with a
 * getter and setter; either stays null when its key is absent.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionButton {

    @SerializedName("main")
    @Expose
    private Main__2 main;
    @SerializedName("cancel")
    @Expose
    private Cancel__1 cancel;

    public Main__2 getMain() {
        return main;
    }

    public void setMain(Main__2 main) {
        this.main = main;
    }

    public Cancel__1 getCancel() {
        return cancel;
    }

    public void setCancel(Cancel__1 cancel) {
        this.cancel = cancel;
    }

}
