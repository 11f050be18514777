/*
 * Carries the slider colours of the player theme as thirteen flat string values plus one nested
 * SlideController section. Gson fills each field from the key named in its @SerializedName and
 * ignores JSON keys that no field names, so a misspelt or renamed key leaves the field null
 * without any error. Anyone reading these getters must supply their own fallback when one returns
 * null.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "AudioVideo_Slider" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class AudioVideoSlider {

    @SerializedName("slider-color")
    @Expose
    private String sliderColor;
    /**
     * A String field also accepts a JSON number or boolean, which Gson reads as its text, but a
     * JSON object or array under any of these keys makes parsing fail.
     */
    @SerializedName("chapter_icon_color")
    @Expose
    private String chapterIconColor;
    @SerializedName("slider-filled-color")
    @Expose
    private String sliderFilledColor;
    @SerializedName("default_timetext_color")
    @Expose
    private String defaultTimetextColor;
    /**
     * Paired with default_timetext_color above, but the two are independent keys; one being
     * present says nothing about the other.
     */
    @SerializedName("current_timetext_color")
    @Expose
    private String currentTimetextColor;
    @SerializedName("chapter_title_color")
    @Expose
    private String chapterTitleColor;
    @SerializedName("chapter-count-text_color")
    @Expose
    private String chapterCountTextColor;
    @SerializedName("navigation_arrow_color")
    @Expose
    private String navigationArrowColor;
    /**
     * Separate from navigation_arrow_color; each is looked up by its own key, so a theme can set
     * one and leave the other null.
     */
    @SerializedName("disabled_navigation_arrow_color")
    @Expose
    private String disabledNavigationArrowColor;
    @SerializedName("icon_color")
    @Expose
    private String iconColor;
    @SerializedName("selected_icon-color")
    @Expose
    private String selectedIconColor;
    @SerializedName("selected_icon_bg")
    @Expose
    private String selectedIconBg;
    @SerializedName("chapterThumbnail_progressBar_color")
    @Expose
    private String chapterThumbnailProgressBarColor;
    /**
     * The only nested object here; it is null unless the JSON has a "Slide_controller" object, so
     * callers must check it before reading its members.
     */
    @SerializedName("Slide_controller")
    @Expose
    private SlideController slideController;

    public String getSliderColor() {
        return sliderColor;
    }

    public void setSliderColor(String sliderColor) {
        this.sliderColor = sliderColor;
    }

    public String getChapterIconColor() {
        return chapterIconColor;
    }

    public void setChapterIconColor(String chapterIconColor) {
        this.chapterIconColor = chapterIconColor;
    }

    public String getSliderFilledColor() {
        return sliderFilledColor;
    }

    public void setSliderFilledColor(String sliderFilledColor) {
        this.sliderFilledColor = sliderFilledColor;
    }

    public String getDefaultTimetextColor() {
        return defaultTimetextColor;
    }

    public void setDefaultTimetextColor(String defaultTimetextColor) {
        this.defaultTimetextColor = defaultTimetextColor;
    }

    public String getCurrentTimetextColor() {
        return currentTimetextColor;
    }

    public void setCurrentTimetextColor(String currentTimetextColor) {
        this.currentTimetextColor = currentTimetextColor;
    }

    public String getChapterTitleColor() {
        return chapterTitleColor;
    }

    public void setChapterTitleColor(String chapterTitleColor) {
        this.chapterTitleColor = chapterTitleColor;
    }

    public String getChapterCountTextColor() {
        return chapterCountTextColor;
    }

    public void setChapterCountTextColor(String chapterCountTextColor) {
        this.chapterCountTextColor = chapterCountTextColor;
    }

    public String getNavigationArrowColor() {
        return navigationArrowColor;
    }

    public void setNavigationArrowColor(String navigationArrowColor) {
        this.navigationArrowColor = navigationArrowColor;
    }

    public String getDisabledNavigationArrowColor() {
        return disabledNavigationArrowColor;
    }

    public void setDisabledNavigationArrowColor(String disabledNavigationArrowColor) {
        this.disabledNavigationArrowColor = disabledNavigationArrowColor;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getSelectedIconColor() {
        return selectedIconColor;
    }

    public void setSelectedIconColor(String selectedIconColor) {
        this.selectedIconColor = selectedIconColor;
    }

    public String getSelectedIconBg() {
        return selectedIconBg;
    }

    public void setSelectedIconBg(String selectedIconBg) {
        this.selectedIconBg = selectedIconBg;
    }

    public String getChapterThumbnailProgressBarColor() {
        return chapterThumbnailProgressBarColor;
    }

    public void setChapterThumbnailProgressBarColor(String chapterThumbnailProgressBarColor) {
        this.chapterThumbnailProgressBarColor = chapterThumbnailProgressBarColor;
    }

    /**
     * Returns the stored instance, not a copy, so changes made through it show in this object too.
     */
    public SlideController getSlideController() {
        return slideController;
    }

    /**
     * Replaces the reference only; a null argument removes the section, leaving the same state as
     * a missing key.
     */
    public void setSlideController(SlideController slideController) {
        this.slideController = slideController;
    }
}
