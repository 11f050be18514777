/*
 * Maps a second popup part of a theme JSON document, mixing String values with two nested objects,
 * ActionButton__1 and DeleteButton, that Gson builds from their own JSON objects. Each field comes
 * from the exact key in its @SerializedName. A missing key leaves its field null, and an absent
 * nested object leaves the whole reference null rather than an empty instance. Accessors only
 * store and return references.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Popup__2 {

    /**
     * Keys here are mostly lower case, unlike Popup, yet some such as Selected_line_colour start
     * with a capital; each must match the JSON exactly for Gson to fill it.
     */
    @SerializedName("background")
    @Expose
    private String background;
    @SerializedName("border")
    @Expose
    private String border;
    @SerializedName("title_text_color")
    @Expose
    private String titleTextColor;
    @SerializedName("hint_text_color")
    @Expose
    private String hintTextColor;
    @SerializedName("input_text_color")
    @Expose
    private String inputTextColor;
    @SerializedName("line_color")
    @Expose
    private String lineColor;
    @SerializedName("Selected_line_colour")
    @Expose
    private String selectedLineColour;
    @SerializedName("time_text_color")
    @Expose
    private String timeTextColor;
    @SerializedName("speed_text_color")
    @Expose
    private String speedTextColor;
    @SerializedName("Selected_speed_text_color")
    @Expose
    private String selectedSpeedTextColor;
    @SerializedName("Selected_sleep_text_color")
    @Expose
    private String selectedSleepTextColor;
    @SerializedName("check-icon_color")
    @Expose
    private String checkIconColor;
    /**
     * Held by reference: getActionButton returns the same instance Gson built or a setter stored,
     * so changes made through it alter this popup's data.
     */
    @SerializedName("action_button")
    @Expose
    private ActionButton__1 actionButton;
    @SerializedName("description_text_color")
    @Expose
    private String descriptionTextColor;
    /**
     * Delete_button is also a key in Popup, but there it holds a String and here a DeleteButton
     * object; if a plain string appears at this key, Gson fails because it expects a JSON object,
     * so the two classes cannot share JSON at this key.
     */
    @SerializedName("Delete_button")
    @Expose
    private DeleteButton deleteButton;


    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getHintTextColor() {
        return hintTextColor;
    }

    public void setHintTextColor(String hintTextColor) {
        this.hintTextColor = hintTextColor;
    }

    public String getInputTextColor() {
        return inputTextColor;
    }

    public void setInputTextColor(String inputTextColor) {
        this.inputTextColor = inputTextColor;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getSelectedLineColour() {
        return selectedLineColour;
    }

    public void setSelectedLineColour(String selectedLineColour) {
        this.selectedLineColour = selectedLineColour;
    }

    public String getTimeTextColor() {
        return timeTextColor;
    }

    public void setTimeTextColor(String timeTextColor) {
        this.timeTextColor = timeTextColor;
    }

    public String getSpeedTextColor() {
        return speedTextColor;
    }

    public void setSpeedTextColor(String speedTextColor) {
        this.speedTextColor = speedTextColor;
    }

    public String getSelectedSpeedTextColor() {
        return selectedSpeedTextColor;
    }

    public void setSelectedSpeedTextColor(String selectedSpeedTextColor) {
        this.selectedSpeedTextColor = selectedSpeedTextColor;
    }

    public String getSelectedSleepTextColor() {
        return selectedSleepTextColor;
    }

    public void setSelectedSleepTextColor(String selectedSleepTextColor) {
        this.selectedSleepTextColor = selectedSleepTextColor;
    }

    public String getCheckIconColor() {
        return checkIconColor;
    }

    public void setCheckIconColor(String checkIconColor) {
        this.checkIconColor = checkIconColor;
    }

    public ActionButton__1 getActionButton() {
        return actionButton;
    }

    public void setActionButton(ActionButton__1 actionButton) {
        this.actionButton = actionButton;
    }

    public String getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public void setDescriptionTextColor(String descriptionTextColor) {
        this.descriptionTextColor = descriptionTextColor;
    }

    /**
     * Returns null when the JSON has no Delete_button key, so check before reading its members.
     */
    public DeleteButton getDeleteButton() {
        return deleteButton;
    }

    public void setDeleteButton(DeleteButton deleteButton) {
        this.deleteButton = deleteButton;
    }


}
