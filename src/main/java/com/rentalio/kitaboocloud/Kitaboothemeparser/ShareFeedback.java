/*
 * Maps a JSON object of sixteen snake_case string keys onto String fields through Gson's
 * @SerializedName, for reading with Gson and writing back under the same keys. Fields are
 * independent, carry no initial values and are never checked, so an absent or JSON-null key leaves
 * null and any text is accepted as is. The getters and setters only read or replace one field each
 * and may be called in any order.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ShareFeedback__1 declares the same sixteen keys, so the same JSON fits either class; an edit to
 * the keys here does not reach that class.
 */
public class ShareFeedback {

    @SerializedName("emoji_background")
    @Expose
    private String emojiBackground;
    @SerializedName("feedback_resp_border")
    @Expose
    private String feedbackRespBorder;
    @SerializedName("active_feedback_background")
    @Expose
    private String activeFeedbackBackground;
    @SerializedName("existing_feedback_background")
    @Expose
    private String existingFeedbackBackground;
    @SerializedName("edit_feedback_btn_color")
    @Expose
    private String editFeedbackBtnColor;
    @SerializedName("delete_feedback_btn_color")
    @Expose
    private String deleteFeedbackBtnColor;
    /**
     * The key "topbar_dec_color" is used exactly as written; changing only the field name keeps
     * the JSON mapping intact.
     */
    @SerializedName("topbar_dec_color")
    @Expose
    private String topbarDecColor;
    @SerializedName("topbar_profile_color")
    @Expose
    private String topbarProfileColor;
    @SerializedName("divider_background") 
    @Expose
    private String dividerBackground;
    @SerializedName("feedback_qtn_color")
    @Expose
    private String feedbackQtnColor;
    @SerializedName("feedback_improve_color")
    @Expose
    private String feedbackImproveColor;
    @SerializedName("feedback_resp_color")
    @Expose
    private String feedbackRespColor;
    /**
     * A JSON number or boolean under a key is stored as its text, while an object or array makes
     * Gson's parse throw.
     */
    @SerializedName("submit_background")
    @Expose
    private String submitBackground;
    @SerializedName("edit_feedback_color")
    @Expose
    private String editFeedbackColor;
    @SerializedName("delete_cancel_border")
    @Expose
    private String deleteCancelBorder;
    @SerializedName("delete_ok_background")
    @Expose
    private String deleteOkBackground;

    /**
     * Returns null when the key was missing or null in the input, so callers need a null check.
     */
    public String getEmojiBackground() {
        return emojiBackground;
    }

    /**
     * Stores the argument unchecked; on Gson output a null field is omitted unless serializeNulls
     * is set.
     */
    public void setEmojiBackground(String emojiBackground) {
        this.emojiBackground = emojiBackground;
    }

    public String getFeedbackRespBorder() {
        return feedbackRespBorder;
    }

    public void setFeedbackRespBorder(String feedbackRespBorder) {
        this.feedbackRespBorder = feedbackRespBorder;
    }

    public String getActiveFeedbackBackground() {
        return activeFeedbackBackground;
    }

    public void setActiveFeedbackBackground(String activeFeedbackBackground) {
        this.activeFeedbackBackground = activeFeedbackBackground;
    }

    public String getExistingFeedbackBackground() {
        return existingFeedbackBackground;
    }

    public void setExistingFeedbackBackground(String existingFeedbackBackground) {
        this.existingFeedbackBackground = existingFeedbackBackground;
    }

    public String getEditFeedbackBtnColor() {
        return editFeedbackBtnColor;
    }

    public void setEditFeedbackBtnColor(String editFeedbackBtnColor) {
        this.editFeedbackBtnColor = editFeedbackBtnColor;
    }

    public String getDeleteFeedbackBtnColor() {
        return deleteFeedbackBtnColor;
    }

    public void setDeleteFeedbackBtnColor(String deleteFeedbackBtnColor) {
        this.deleteFeedbackBtnColor = deleteFeedbackBtnColor;
    }

    public String getTopbarDecColor() {
        return topbarDecColor;
    }

    public void setTopbarDecColor(String topbarDecColor) {
        this.topbarDecColor = topbarDecColor;
    }

    public String getTopbarProfileColor() {
        return topbarProfileColor;
    }

    public void setTopbarProfileColor(String topbarProfileColor) {
        this.topbarProfileColor = topbarProfileColor;
    }

    public String getDividerBackground() {
        return dividerBackground;
    }

    public void setDividerBackground(String dividerBackground) {
        this.dividerBackground = dividerBackground;
    }

    public String getFeedbackQtnColor() {
        return feedbackQtnColor;
    }

    public void setFeedbackQtnColor(String feedbackQtnColor) {
        this.feedbackQtnColor = feedbackQtnColor;
    }

    public String getFeedbackImproveColor() {
        return feedbackImproveColor;
    }

    public void setFeedbackImproveColor(String feedbackImproveColor) {
        this.feedbackImproveColor = feedbackImproveColor;
    }

    public String getFeedbackRespColor() {
        return feedbackRespColor;
    }

    public void setFeedbackRespColor(String feedbackRespColor) {
        this.feedbackRespColor = feedbackRespColor;
    }

    public String getSubmitBackground() {
        return submitBackground;
    }

    public void setSubmitBackground(String submitBackground) {
        this.submitBackground = submitBackground;
    }

    public String getEditFeedbackColor() {
        return editFeedbackColor;
    }

    public void setEditFeedbackColor(String editFeedbackColor) {
        this.editFeedbackColor = editFeedbackColor;
    }

    public String getDeleteCancelBorder() {
        return deleteCancelBorder;
    }

    public void setDeleteCancelBorder(String deleteCancelBorder) {
        this.deleteCancelBorder = deleteCancelBorder;
    }

    public String getDeleteOkBackground() {
        return deleteOkBackground;
    }

    /**
     * Last setter; adding a key means a new annotated field plus a getter and setter in this same
     * pattern.
     */
    public void setDeleteOkBackground(String deleteOkBackground) {
        this.deleteOkBackground = deleteOkBackground;
    }

}
