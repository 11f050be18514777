/*
 * A plain holder that Gson fills by reflection, matching each snake_case key to its field through
 * @SerializedName. The getters and setters only read and write the fields, with no parsing or
 * checks.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "AboutUs" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class AboutUs {

    @SerializedName("background_color")
    @Expose
    private String backgroundColor;
    @SerializedName("background_image")
    @Expose
    private String backgroundImage;
    @SerializedName("close_icon_color")
    @Expose
    private String closeIconColor;
    @SerializedName("text_color")
    @Expose
    private String textColor;
    @SerializedName("description_text_color")
    @Expose
    private String descriptionTextColor;
    @SerializedName("icons_color")
    @Expose
    private String iconsColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Setters let code change a value after parsing; nothing here checks the new text.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getCloseIconColor() {
        return closeIconColor;
    }

    public void setCloseIconColor(String closeIconColor) {
        this.closeIconColor = closeIconColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public void setDescriptionTextColor(String descriptionTextColor) {
        this.descriptionTextColor = descriptionTextColor;
    }

    public String getIconsColor() {
        return iconsColor;
    }

    public void setIconsColor(String iconsColor) {
        this.iconsColor = iconsColor;
    }
}
