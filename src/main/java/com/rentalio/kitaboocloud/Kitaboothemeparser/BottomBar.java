/*
 * Stores six string values for the bookshelf bottom bar, some for the icons in general and some
 * for the recent button. Each is mapped from its JSON key by @SerializedName and stays null if the
 * key is absent. Getters and setters read and replace the strings without any conversion.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Bottom_Bar" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class BottomBar {

    @SerializedName("background")
    @Expose
    private String background;
    /**
     * Keys here mix lowercase, hyphens and capitals ("icons-color", "Recent-icon-colour",
     * "selected_Recent_button_bg"); binding is exact, so keep each annotation string identical to
     * the JSON.
     */
    @SerializedName("icons-color")
    @Expose
    private String iconsColor;
    @SerializedName("selected_icon-color")
    @Expose
    private String selectedIconColor;
    @SerializedName("Recent-icon-colour")
    @Expose
    private String recentIconColour;
    /**
     * Distinct from selected_icon-color and selected_Recent_button_bg: these are three separate
     * keys, each filled or left null on its own.
     */
    @SerializedName("Selected-Recent-icon")
    @Expose
    private String selectedRecentIcon;
    @SerializedName("selected_Recent_button_bg")
    @Expose
    private String selectedRecentButtonBg;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getIconsColor() {
        return iconsColor;
    }

    public void setIconsColor(String iconsColor) {
        this.iconsColor = iconsColor;
    }

    public String getSelectedIconColor() {
        return selectedIconColor;
    }

    public void setSelectedIconColor(String selectedIconColor) {
        this.selectedIconColor = selectedIconColor;
    }

    public String getRecentIconColour() {
        return recentIconColour;
    }

    public void setRecentIconColour(String recentIconColour) {
        this.recentIconColour = recentIconColour;
    }

    public String getSelectedRecentIcon() {
        return selectedRecentIcon;
    }

    public void setSelectedRecentIcon(String selectedRecentIcon) {
        this.selectedRecentIcon = selectedRecentIcon;
    }

    public String getSelectedRecentButtonBg() {
        return selectedRecentButtonBg;
    }

    public void setSelectedRecentButtonBg(String selectedRecentButtonBg) {
        this.selectedRecentButtonBg = selectedRecentButtonBg;
    }
}
