/*
 * Holds nine string values for the forgot-password screen, covering its backgrounds, the sign-in
 * button in enabled and disabled states, the cancel button, the error message and the border for
 * an invalid email. Gson fills each field from the key named in its annotation, and any key
 * missing from the JSON leaves its field null. Getters and setters pass the strings through
 * untouched, so any fallback must come from the caller.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Forgot_Password" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class ForgotPassword {

    @SerializedName("Left_Background")
    @Expose
    private String leftBackground;
    @SerializedName("Signin_Background")
    @Expose
    private String signinBackground;
    /**
     * Signin_Disabled and Signin_Enabled are two keys for the two button states; each is loaded on
     * its own, and neither falls back to Signin_Background.
     */
    @SerializedName("Signin_Disabled")
    @Expose
    private String signinDisabled;
    @SerializedName("Signin_Enabled")
    @Expose
    private String signinEnabled;
    /**
     * Cancel_Disabled, Cancel_Outline and Cancel_Text are flat strings here, not a nested Cancel
     * object, so this section's JSON must keep them at its top level.
     */
    @SerializedName("Cancel_Disabled")
    @Expose
    private String cancelDisabled;
    @SerializedName("Cancel_Outline")
    @Expose
    private String cancelOutline;
    @SerializedName("Cancel_Text")
    @Expose
    private String cancelText;
    /**
     * Held as a string like the others; whether it holds text or a colour is not decided by this
     * class.
     */
    @SerializedName("Error_Message")
    @Expose
    private String errorMessage;
    @SerializedName("Invalid_email_input_border")
    @Expose
    private String invalidEmailInputBorder;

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

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getInvalidEmailInputBorder() {
        return invalidEmailInputBorder;
    }

    public void setInvalidEmailInputBorder(String invalidEmailInputBorder) {
        this.invalidEmailInputBorder = invalidEmailInputBorder;
    }
}
