/*
 * Holds the sign-in screen's theme strings plus a nested ForgotPassword object, all read from the
 * Signin object in one Gson pass. Each key is matched exactly, case and spelling included, and a
 * key the theme omits leaves its field null, so every caller must handle null. No value is parsed
 * or validated here: a number arrives as its text, and a nested object where a string is expected
 * makes the whole parse throw. Field names may be renamed freely, because the @SerializedName
 * strings alone decide the mapping.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Signin" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class Signin {

    /**
     * Keys in this section mix capitalised words, as in Left_Background, with all-lower-case ones
     * such as autofillbackground further down; each must stay exactly as the theme writes it.
     */
    @SerializedName("Left_Background")
    @Expose
    private String leftBackground;
    /**
     * Left_Background and Signin_Background are distinct keys, and one never stands in for the
     * other when absent.
     */
    @SerializedName("Signin_Background")
    @Expose
    private String signinBackground;
    @SerializedName("Horizontal_divider")
    @Expose
    private String horizontalDivider;
    /**
     * Tab_Selected and Selected_Tab_Text share words in reversed order but are separate keys, each
     * feeding only its own field; Tab_deselected below uses a lower-case d.
     */
    @SerializedName("Tab_Selected")
    @Expose
    private String tabSelected;
    @SerializedName("Selected_Tab_Text")
    @Expose
    private String selectedTabText;
    @SerializedName("Tab_deselected")
    @Expose
    private String tabDeselected;
    @SerializedName("Input_outline")
    @Expose
    private String inputOutline;
    /**
     * Input_usernamepassword is one key that feeds one field; nothing splits it into separate
     * values.
     */
    @SerializedName("Input_usernamepassword")
    @Expose
    private String inputUsernamepassword;
    @SerializedName("Signin_text")
    @Expose
    private String signinText;
    /**
     * Signin_text_Disabled, Signin_Disabled and Signin_Enabled are independent keys, so a theme
     * that sets only the enabled value leaves both disabled fields null, with no fallback here.
     */
    @SerializedName("Signin_text_Disabled")
    @Expose
    private String signinTextDisabled;
    @SerializedName("Signin_Disabled")
    @Expose
    private String signinDisabled;
    @SerializedName("Signin_Enabled")
    @Expose
    private String signinEnabled;
    /**
     * The theme must use the exact key Signin_Remeberme for this field to fill.
     * Signin_Remeberme_checkbox_bgColor below is a separate key, and setting one does not fill the
     * other.
     */
    @SerializedName("Signin_Remeberme")
    @Expose
    private String signinRemeberme;
    @SerializedName("Signin_Remeberme_checkbox_bgColor")
    @Expose
    private String signinRemebermeCheckboxBgColor;
    @SerializedName("Signin_RecoverPassword")
    @Expose
    private String signinRecoverPassword;
    @SerializedName("Error_Message")
    @Expose
    private String errorMessage;
    @SerializedName("Input_label")
    @Expose
    private String inputLabel;
    @SerializedName("downloadappText")
    @Expose
    private String downloadappText;
    /**
     * If autofillbackground appears twice in this object, Gson assigns the field on each
     * occurrence, so the later value is kept.
     */
    @SerializedName("autofillbackground")
    @Expose
    private String autofillbackground;
    @SerializedName("left_heading_textcolor")
    @Expose
    private String leftHeadingTextcolor;
    /**
     * spinner is a single string, not a nested object; an object under this key makes Gson throw
     * instead of filling the field.
     */
    @SerializedName("spinner")
    @Expose
    private String spinner;
    @SerializedName("termconditiontext")
    @Expose
    private String termconditiontext;
    /**
     * Link-text mixes a capital L with a hyphen, so no Java name can match it, and the annotation
     * is what links it to linkText.
     */
    @SerializedName("Link-text")
    @Expose
    private String linkText;
    /**
     * validationtext is stored as given; nothing here checks or transforms it.
     */
    @SerializedName("validationtext")
    @Expose
    private String validationtext;
    @SerializedName("freetrial_text")
    @Expose
    private String freetrialText;
    /**
     * freetrial_text and freetrial_btn_border are read independently, so either can be null while
     * the other is set.
     */
    @SerializedName("freetrial_btn_border")
    @Expose
    private String freetrialBtnBorder;
    @SerializedName("Signup_Input_border")
    @Expose
    private String signupInputBorder;
    /**
     * Signup_Input_Focus_border and Signup_Input_border are separate keys; when the focus value is
     * absent it does not fall back to the plain border value.
     */
    @SerializedName("Signup_Input_Focus_border")
    @Expose
    private String signupInputFocusBorder;
    /**
     * The key Forgot_Password holds an object, which Gson builds as a ForgotPassword only when the
     * key is present and not JSON null; a string here makes the parse throw.
     */
    @SerializedName("Forgot_Password")
    @Expose
    private ForgotPassword forgotPassword;

    public String getLeftBackground() {
        return leftBackground;
    }

    public void setLeftBackground(String leftBackground) {
        this.leftBackground = leftBackground;
    }

    public String getSigninBackground() {
        return signinBackground;
    }

    public void setSigninBackground(String signinBackground) {
        this.signinBackground = signinBackground;
    }

    public String getHorizontalDivider() {
        return horizontalDivider;
    }

    public void setHorizontalDivider(String horizontalDivider) {
        this.horizontalDivider = horizontalDivider;
    }

    public String getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(String tabSelected) {
        this.tabSelected = tabSelected;
    }

    public String getSelectedTabText() {
        return selectedTabText;
    }

    public void setSelectedTabText(String selectedTabText) {
        this.selectedTabText = selectedTabText;
    }

    public String getTabDeselected() {
        return tabDeselected;
    }

    public void setTabDeselected(String tabDeselected) {
        this.tabDeselected = tabDeselected;
    }

    public String getInputOutline() {
        return inputOutline;
    }

    public void setInputOutline(String inputOutline) {
        this.inputOutline = inputOutline;
    }

    public String getInputUsernamepassword() {
        return inputUsernamepassword;
    }

    public void setInputUsernamepassword(String inputUsernamepassword) {
        this.inputUsernamepassword = inputUsernamepassword;
    }

    public String getSigninText() {
        return signinText;
    }

    public void setSigninText(String signinText) {
        this.signinText = signinText;
    }

    public String getSigninTextDisabled() {
        return signinTextDisabled;
    }

    public void setSigninTextDisabled(String signinTextDisabled) {
        this.signinTextDisabled = signinTextDisabled;
    }

    public String getSigninDisabled() {
        return signinDisabled;
    }

    public void setSigninDisabled(String signinDisabled) {
        this.signinDisabled = signinDisabled;
    }

    public String getSigninEnabled() {
        return signinEnabled;
    }

    public void setSigninEnabled(String signinEnabled) {
        this.signinEnabled = signinEnabled;
    }

    public String getSigninRemeberme() {
        return signinRemeberme;
    }

    public void setSigninRemeberme(String signinRemeberme) {
        this.signinRemeberme = signinRemeberme;
    }

    public String getSigninRemebermeCheckboxBgColor() {
        return signinRemebermeCheckboxBgColor;
    }

    public void setSigninRemebermeCheckboxBgColor(String signinRemebermeCheckboxBgColor) {
        this.signinRemebermeCheckboxBgColor = signinRemebermeCheckboxBgColor;
    }

    public String getSigninRecoverPassword() {
        return signinRecoverPassword;
    }

    public void setSigninRecoverPassword(String signinRecoverPassword) {
        this.signinRecoverPassword = signinRecoverPassword;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getInputLabel() {
        return inputLabel;
    }

    public void setInputLabel(String inputLabel) {
        this.inputLabel = inputLabel;
    }

    public String getDownloadappText() {
        return downloadappText;
    }

    public void setDownloadappText(String downloadappText) {
        this.downloadappText = downloadappText;
    }

    public String getAutofillbackground() {
        return autofillbackground;
    }

    public void setAutofillbackground(String autofillbackground) {
        this.autofillbackground = autofillbackground;
    }

    public String getLeftHeadingTextcolor() {
        return leftHeadingTextcolor;
    }

    public void setLeftHeadingTextcolor(String leftHeadingTextcolor) {
        this.leftHeadingTextcolor = leftHeadingTextcolor;
    }

    public String getSpinner() {
        return spinner;
    }

    public void setSpinner(String spinner) {
        this.spinner = spinner;
    }

    public String getTermconditiontext() {
        return termconditiontext;
    }

    public void setTermconditiontext(String termconditiontext) {
        this.termconditiontext = termconditiontext;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getValidationtext() {
        return validationtext;
    }

    public void setValidationtext(String validationtext) {
        this.validationtext = validationtext;
    }

    public String getFreetrialText() {
        return freetrialText;
    }

    public void setFreetrialText(String freetrialText) {
        this.freetrialText = freetrialText;
    }

    public String getFreetrialBtnBorder() {
        return freetrialBtnBorder;
    }

    public void setFreetrialBtnBorder(String freetrialBtnBorder) {
        this.freetrialBtnBorder = freetrialBtnBorder;
    }

    public String getSignupInputBorder() {
        return signupInputBorder;
    }

    public void setSignupInputBorder(String signupInputBorder) {
        this.signupInputBorder = signupInputBorder;
    }

    public String getSignupInputFocusBorder() {
        return signupInputFocusBorder;
    }

    public void setSignupInputFocusBorder(String signupInputFocusBorder) {
        this.signupInputFocusBorder = signupInputFocusBorder;
    }

    public ForgotPassword getForgotPassword() {
        // Returns the nested object itself, so callers reading through getForgotPassword() must
        // check for null first.
        return forgotPassword;
    }

    public void setForgotPassword(ForgotPassword forgotPassword) {
        this.forgotPassword = forgotPassword;
    }
}
