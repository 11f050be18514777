/*
 * Maps the JSON keys overlay_panel and popup onto an OverlayPanel__4 and a Popup__2;
 * @SerializedName binds the snake_case key to the camelCase field, and a missing key leaves null.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllPopups {

    @SerializedName("overlay_panel")
    @Expose
    private OverlayPanel__4 overlayPanel;
    @SerializedName("popup")
    @Expose
    private Popup__2 popup;

    public OverlayPanel__4 getOverlayPanel() {
        return overlayPanel;
    }

    public void setOverlayPanel(OverlayPanel__4 overlayPanel) {
        this.overlayPanel = overlayPanel;
    }

    public Popup__2 getPopup() {
        return popup;
    }

    public void setPopup(Popup__2 popup) {
        this.popup = popup;
    }
}
