/*
 * Maps the profile part of a theme JSON document onto fields that Gson fills from the exact key in
 * each @SerializedName. Most fields are raw strings, while ShareFeedback, Signout and Signoutpopup
 * are nested objects built from their own JSON objects. Absent keys leave fields null, and nothing
 * is validated, defaulted or copied. Because the accessors are plain, a Profile can also be built
 * by hand and passed to Gson to produce JSON with the same keys.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Profile {

    /**
     * String fields take JSON strings as they are; Gson turns a number or boolean at one of these
     * keys into its text, while an object or array there makes parsing fail.
     */
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Left_Background")
    @Expose
    private String leftBackground;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("Section_background")
    @Expose
    private String sectionBackground;
    @SerializedName("Selected_Section_text")
    @Expose
    private String selectedSectionText;
    /**
     * The whole key, underscores and capitals included, must match the JSON; the camel-case field
     * name is only the Java side and plays no part in reading.
     */
    @SerializedName("Section_header_Personalinfo_general_Legal")
    @Expose
    private String sectionHeaderPersonalinfoGeneralLegal;
    @SerializedName("Section_card_background")
    @Expose
    private String sectionCardBackground;
    @SerializedName("Profileright_background")
    @Expose
    private String profilerightBackground;
    @SerializedName("Content_Title")
    @Expose
    private String contentTitle;
    @SerializedName("Input_outline")
    @Expose
    private String inputOutline;
    @SerializedName("Input_Text")
    @Expose
    private String inputText;
    @SerializedName("Input_Text_Label")
    @Expose
    private String inputTextLabel;
    @SerializedName("Edit_profile")
    @Expose
    private String editProfile;
    @SerializedName("Edit_icon")
    @Expose
    private String editIcon;
    @SerializedName("Profile_outline")
    @Expose
    private String profileOutline;
    /**
     * Save_Disabled and Save_Enabled are independent values read from separate keys; nothing in
     * this class chooses between them.
     */
    @SerializedName("Save_Disabled")
    @Expose
    private String saveDisabled;
    @SerializedName("Save_Enabled")
    @Expose
    private String saveEnabled;
    @SerializedName("Save_Text")
    @Expose
    private String saveText;
    @SerializedName("Cancel_Disabled")
    @Expose
    private String cancelDisabled;
    @SerializedName("Cancel_Outline")
    @Expose
    private String cancelOutline;
    @SerializedName("Cancel_Text")
    @Expose
    private String cancelText;
    @SerializedName("Cancel_Background")
    @Expose
    private String cancelBackground;
    @SerializedName("Error_Message")
    @Expose
    private String errorMessage;
    /**
     * SignOut and signout differ only in case, and Gson treats them as two keys: SignOut fills
     * this String, signout fills the Signout object below. A JSON file may carry both, one or
     * neither.
     */
    @SerializedName("SignOut")
    @Expose
    private String signOut;
    @SerializedName("Aboutus_card")
    @Expose
    private String aboutusCard;
    @SerializedName("Emailid_Color")
    @Expose
    private String emailidColor;
    @SerializedName("Divider")
    @Expose
    private String divider;
    /**
     * Icon-color mixes a capital and a hyphen, unlike most keys here; copy key strings exactly
     * when adding similar fields.
     */
    @SerializedName("Icon-color")
    @Expose
    private String iconColor;
    @SerializedName("Selected_Language")
    @Expose
    private String selectedLanguage;
    @SerializedName("Langauge_arrow")
    @Expose
    private String langaugeArrow;
    /**
     * A nested object: Gson creates a ShareFeedback from the JSON object at share_feedback, or
     * leaves this null if the key is missing.
     */
    @SerializedName("share_feedback")
    @Expose
    private ShareFeedback shareFeedback;
    @SerializedName("topbar_background")
    @Expose
    private String topbarBackground;
    @SerializedName("back_icon_color")
    @Expose
    private String backIconColor;
    /**
     * Selected_tab_icon and Selected_tab_left_border are separate keys; supplying one does not
     * fill the other.
     */
    @SerializedName("Selected_tab_icon")
    @Expose
    private String selectedTabIcon;
    @SerializedName("Selected_tab_left_border")
    @Expose
    private String selectedTabLeftBorder;
    /**
     * Filled from the lower-case signout key as an object; a plain string at this key makes Gson
     * fail, whereas the same string under SignOut is read without trouble.
     */
    @SerializedName("signout")
    @Expose
    private Signout signout;
    /**
     * Read only by the exact key Signoutpopup; a key spelled signoutPopup or signout_popup is
     * ignored and leaves this null.
     */
    @SerializedName("Signoutpopup")
    @Expose
    private Signoutpopup signoutpopup;


    /**
     * Returns the stored value, or null when the Title key was absent from the JSON.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLeftBackground() {
        return leftBackground;
    }

    public void setLeftBackground(String leftBackground) {
        this.leftBackground = leftBackground;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSectionBackground() {
        return sectionBackground;
    }

    public void setSectionBackground(String sectionBackground) {
        this.sectionBackground = sectionBackground;
    }

    public String getSelectedSectionText() {
        return selectedSectionText;
    }

    public void setSelectedSectionText(String selectedSectionText) {
        this.selectedSectionText = selectedSectionText;
    }

    public String getSectionHeaderPersonalinfoGeneralLegal() {
        return sectionHeaderPersonalinfoGeneralLegal;
    }

    public void setSectionHeaderPersonalinfoGeneralLegal(String sectionHeaderPersonalinfoGeneralLegal) {
        this.sectionHeaderPersonalinfoGeneralLegal = sectionHeaderPersonalinfoGeneralLegal;
    }

    public String getSectionCardBackground() {
        return sectionCardBackground;
    }

    public void setSectionCardBackground(String sectionCardBackground) {
        this.sectionCardBackground = sectionCardBackground;
    }

    public String getProfilerightBackground() {
        return profilerightBackground;
    }

    public void setProfilerightBackground(String profilerightBackground) {
        this.profilerightBackground = profilerightBackground;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getInputOutline() {
        return inputOutline;
    }

    public void setInputOutline(String inputOutline) {
        this.inputOutline = inputOutline;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public String getInputTextLabel() {
        return inputTextLabel;
    }

    public void setInputTextLabel(String inputTextLabel) {
        this.inputTextLabel = inputTextLabel;
    }

    public String getEditProfile() {
        return editProfile;
    }

    public void setEditProfile(String editProfile) {
        this.editProfile = editProfile;
    }

    public String getEditIcon() {
        return editIcon;
    }

    public void setEditIcon(String editIcon) {
        this.editIcon = editIcon;
    }

    public String getProfileOutline() {
        return profileOutline;
    }

    public void setProfileOutline(String profileOutline) {
        this.profileOutline = profileOutline;
    }

    public String getSaveDisabled() {
        return saveDisabled;
    }

    public void setSaveDisabled(String saveDisabled) {
        this.saveDisabled = saveDisabled;
    }

    public String getSaveEnabled() {
        return saveEnabled;
    }

    public void setSaveEnabled(String saveEnabled) {
        this.saveEnabled = saveEnabled;
    }

    public String getSaveText() {
        return saveText;
    }

    public void setSaveText(String saveText) {
        this.saveText = saveText;
    }

    public String getCancelDisabled() {
        return cancelDisabled;
    }

    public void setCancelDisabled(String cancelDisabled) {
        this.cancelDisabled = cancelDisabled;
    }

    public String getCancelOutline() {
        return cancelOutline;
    }

    public void setCancelOutline(String cancelOutline) {
        this.cancelOutline = cancelOutline;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getCancelBackground() {
        return cancelBackground;
    }

    public void setCancelBackground(String cancelBackground) {
        this.cancelBackground = cancelBackground;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSignOut() {
        return signOut;
    }

    public void setSignOut(String signOut) {
        this.signOut = signOut;
    }

    public String getAboutusCard() {
        return aboutusCard;
    }

    public void setAboutusCard(String aboutusCard) {
        this.aboutusCard = aboutusCard;
    }

    public String getEmailidColor() {
        return emailidColor;
    }

    public void setEmailidColor(String emailidColor) {
        this.emailidColor = emailidColor;
    }

    public String getDivider() {
        return divider;
    }

    public void setDivider(String divider) {
        this.divider = divider;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    public String getLangaugeArrow() {
        return langaugeArrow;
    }

    public void setLangaugeArrow(String langaugeArrow) {
        this.langaugeArrow = langaugeArrow;
    }
    /**
     * Returns the same ShareFeedback instance that was parsed or set, so edits through it change
     * this profile's data; null if the key was missing.
     */
    public ShareFeedback getShareFeedback() {
        return shareFeedback;
    }

    public void setShareFeedback(ShareFeedback shareFeedback) {
        this.shareFeedback = shareFeedback;
    }

    public String getTopbarBackground() {
        return topbarBackground;
    }

    public void setTopbarBackground(String topbarBackground) {
        this.topbarBackground = topbarBackground;
    }

    public String getBackIconColor() {
        return backIconColor;
    }

    public void setBackIconColor(String backIconColor) {
        this.backIconColor = backIconColor;
    }

    public String getSelectedTabIcon() {
        return selectedTabIcon;
    }

    public void setSelectedTabIcon(String selectedTabIcon) {
        this.selectedTabIcon = selectedTabIcon;
    }

    public String getSelectedTabLeftBorder() {
        return selectedTabLeftBorder;
    }

    public void setSelectedTabLeftBorder(String selectedTabLeftBorder) {
        this.selectedTabLeftBorder = selectedTabLeftBorder;
    }

    public Signout getSignout() {
        return signout;
    }

    /**
     * Stores the given reference without copying; passing null clears it, and a Gson instance with
     * default settings then leaves signout out when writing JSON.
     */
    public void setSignout(Signout signout) {
        this.signout = signout;
    }

    /**
     * Returns null when the Signoutpopup key is absent, regardless of whether either sign-out key
     * above was present, so check each one separately.
     */
    public Signoutpopup getSignoutpopup() {
        return signoutpopup;
    }

    public void setSignoutpopup(Signoutpopup signoutpopup) {
        this.signoutpopup = signoutpopup;
    }


}
