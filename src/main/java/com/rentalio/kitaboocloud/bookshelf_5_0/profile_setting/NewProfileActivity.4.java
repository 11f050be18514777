package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.exoplayer3.util.ColorParser;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.listener.LangClickListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProfileActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, ProfilePicStatus, CameraGalleryController, ProfileCalls, com.rentalio.service.Interface.IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck {

    private RecyclerView languageRv;

    private Typeface typeFace;
    private Context mContext;

    private boolean isLandScape;
    private SelectLanguageAdapter languageAdapter;
    private TextView selectedLangTextView;
    private View downloadPopUp;
    private Button cancelBtn, updateBtn;
    private PopupWindow download_layout_popup;
    private TextView minMaxCharLogo, upperLowerLogo, specialCharLogo;
    private EditText newPasswordEt, confirmNewPasswordEt, currentPasswordEt;
    private TextView previewCurrentPassword, previewNewPassword, previewConfirmPassword;
    private boolean isChangePassword;
    int selectedLangPosition = 0;
    private boolean isLanguageChange;
    private boolean isMageActiveSession, isSharefeedback, _isPasswordCurrentVisible, _isPasswordNewVisible, _isPasswordConfirmNewVisible;


    private boolean isAboutUSClicked;
    private boolean isEditProfile;
    private Locale mLocale;

    private RelativeLayout languageRelativeLayout, parentAboutUs, parentEditProfile, parentManageActiveSession, parentPopUp, parentUpdateProfile, rateUsParent;
    private TextView editProfileIcon;
    private boolean isAccessCode;
    private int paddingFocusPixelBottom, paddingPixelBottom, paddingFocusPixelTop, paddingPixelTop;

    public GradientDrawable editTextonFocusgetBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.WHITE);
        shape.setStroke(1, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getInputOutline()));
        shape.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        return shape;
    }



    /**
     * Precomputes two padding pairs in pixels from dp. The focused pair is 15dp top and 5dp
     * bottom, and the unfocused pair swaps them to 5dp top and 15dp bottom. For example, at
     * density 2.0 the focused padding is top 30px and bottom 10px, and the unfocused padding is
     * top 10px and bottom 30px.
     */
    private void setPadding() {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int dpAsPixelsTop = 15;
        int dpAsPixelsBottom = 5;
        // The int cast truncates, so fractional densities round down. For example, 15dp at density
        // 1.5 gives 22px.
        paddingFocusPixelTop = (int) (dpAsPixelsTop * scale);
        paddingFocusPixelBottom = (int) (dpAsPixelsBottom * scale);

        float newScale = mContext.getResources().getDisplayMetrics().density;
        // The old top takes the bottom dp value and the old bottom takes the top dp value, so the
        // unfocused padding mirrors the focused padding.
        int oldDpAsPixelsTop = dpAsPixelsBottom;
        int oldDpAsPixelsBottom = dpAsPixelsTop;
        paddingPixelTop = (int) (oldDpAsPixelsTop * newScale);
        paddingPixelBottom = (int) (oldDpAsPixelsBottom * newScale);
    }

    /**
     * The enabled flag and alpha are set together so the button looks disabled whenever it cannot
     * be pressed.
     */
    private void disablePasswordDone(boolean enabled, float alpha) {
        updateBtn.setEnabled(enabled);
        updateBtn.setAlpha(alpha);
    }


    /**
     * Clears all three password fields and resets the three rule labels to the theme label colour,
     * so no state from an earlier attempt remains.
     */
    private void toggleChangePassword() {
        clearALLPassword();
        specialCharLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
        minMaxCharLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
        upperLowerLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
    }

    private void clearALLPassword() {
        newPasswordEt.setText("");
        currentPasswordEt.setText("");
        confirmNewPasswordEt.setText("");
    }


    /**
     * Builds the language choices for the current client build. Exactly one branch applies,
     * checked in the order shown, and English is always first.
     */
    private void setUpLanguageList() {
        ArrayList<LanguageModel> langList = new ArrayList<>();

        if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_french), getResources().getString(R.string.islamic_language_title_french)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_gujarati), getResources().getString(R.string.islamic_language_title_gujarati)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_portuguese), getResources().getString(R.string.islamic_language_title_portuguese)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_arabic), getResources().getString(R.string.islamic_language_title_arabic)));

        } else if (getResources().getBoolean(R.bool.is_WSET_client)) {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_chinese), getResources().getString(R.string.language_title_chinese)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_dutch), getResources().getString(R.string.language_title_dutch)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_german), getResources().getString(R.string.language_title_german)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_french), getResources().getString(R.string.language_title_french)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_greek), getResources().getString(R.string.language_title_greek)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_korean), getResources().getString(R.string.language_title_korean)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_portuguese), getResources().getString(R.string.language_title_portuguese)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_japanese), getResources().getString(R.string.language_title_japanese)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), getResources().getString(R.string.language_title_spanish)));
        } else if (getResources().getBoolean(R.bool.is_sonivy_client)) {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            // This code is a literal rather than a resource. setLocale maps "zh_TW" to
            // Locale.TRADITIONAL_CHINESE, so the two strings must stay identical.
            langList.add(new LanguageModel("zh_TW", getResources().getString(R.string.language_title_chinese_traditional)));
        } else if (getResources().getBoolean(R.bool.is_sadan_publishing)) {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_hebrew), getResources().getString(R.string.language_title_Hebrew)));
        } else if (getResources().getBoolean(R.bool.is_eCampus)) {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), getResources().getString(R.string.language_title_spanish_)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_norwegian), getResources().getString(R.string.language_title_norwegian)));
            langList.add(new LanguageModel("ar", getResources().getString(R.string.Arabic_language) + " " + getResources().getString(R.string.Arabic_language_start)));
        } else {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_uk_english), getResources().getString(R.string.language_title_uk_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), getResources().getString(R.string.language_title_spanish_)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_norwegian), getResources().getString(R.string.language_title_norwegian)));
            langList.add(new LanguageModel("ar", getResources().getString(R.string.Arabic_language) + " " + getResources().getString(R.string.Arabic_language_start)));

        }


        // A missing stored locale defaults to "ar". The match ignores case. If no entry matches,
        // selectedLangPosition keeps its current value (0 on first use), so the first list entry
        // is shown.
        String localeValue = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "ar");

        for (int i = 0; i < langList.size(); i++) {
            if (localeValue.equalsIgnoreCase(langList.get(i).getLanguageCode())) {
                selectedLangPosition = i;
                break;
            }
        }

        // This assumes the list is non-empty and selectedLangPosition is within range. Every
        // branch above adds at least two entries.
        selectedLangTextView.setText(langList.get(selectedLangPosition).getLanguageTitle());

        // Landscape uses three columns and portrait uses two.
        if (isLandScape) {
            languageRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        } else {
            languageRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        }

        languageAdapter = new SelectLanguageAdapter(mContext, langList, selectedLangPosition, new LangClickListener() {
            @Override
            public void onLangClick(final int position, final LanguageModel languageModel) {
                // A new popup view and PopupWindow are built on each language tap. The field
                // download_layout_popup always refers to the latest one, which is the one the
                // buttons dismiss.
                downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.reader_langauge_change_tablet, null);
                RelativeLayout parentPopUp = (RelativeLayout) downloadPopUp.findViewById(R.id.parentPopUp);
                Button dtnDownLoad = (Button) downloadPopUp.findViewById(R.id.downloadBtn);
                if (getResources().getBoolean(R.bool.is_eCampus)) {
                    dtnDownLoad.setTextColor(getResources().getColor(R.color.white));
                } else {
                    dtnDownLoad.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveText()));
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentPopUp.getLayoutParams();
                // The popup starts at half the device width and is capped at 800px. On a
                // non-mobile device, a half width under 550px is replaced by device width / 1.5.
                // For example, a 1000px tablet gives 500, which becomes 666. A 2000px device gives
                // 1000, which is capped to 800. A 1000px phone keeps 500.
                layoutParams.width = Utils.getDeviceWidth(mContext) / 2;
                if (layoutParams.width > 800) {
                    layoutParams.width = 800;
                } else {
                    if (layoutParams.width < 550 && !Utils.isMobile(mContext)) {
                        layoutParams.width = (int) (com.rentalio.commons.utils.Utils.getDeviceWidth(mContext) / 1.5);
                    }
                }
                // Consume clicks on the dialog body so they don't dismiss the popup
                parentPopUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                parentPopUp.setLayoutParams(layoutParams);
                Button cancelBtn = (Button) downloadPopUp.findViewById(R.id.cancelBtn);
                Button downloadBtn = (Button) downloadPopUp.findViewById(R.id.downloadBtn);

                // Theme colours are applied only when a theme is loaded. Otherwise the layout's
                // own button styles remain.
                if (GlobalDataManager.getInstance().getTheme() != null) {
                    cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()), new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelOutline())));

                    cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelText()));
                    downloadBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()), PorterDuff.Mode.SRC_IN);
                }

                // A tap on the dimmed area outside the dialog body dismisses the popup. Taps on
                // the body itself are consumed by its own empty listener.
                downloadPopUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        download_layout_popup.dismiss();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        download_layout_popup.dismiss();
                    }
                });


                downloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter's position is set first and then read back, so
                        // selectedLangPosition always mirrors what the adapter holds.
                        languageAdapter.setLangPosition(position);
                        selectedLangPosition = languageAdapter.getLangPosition();

                        String langCode = langList.get(selectedLangPosition).getLanguageCode();
                        // The chosen code is persisted before the server call and the flags, so
                        // later screens read the new locale even if the request fails.
                        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", langCode);
                        // The SDK Arabic flag follows the chosen code on every change, so
                        // switching away from "ar" clears it.
                        if (langCode.equalsIgnoreCase("ar")){
                            SDKManager.getInstance().setArabic(true);
                        }else {
                            SDKManager.getInstance().setArabic(false);
                        }
                        saveLang(langCode);
                        // These two flags tell other screens and a running player that the
                        // language changed. They must be set before leaving with onBackPressed.
                        Utils.insertSharedPreferenceBooleanValue(mContext, "LangChange", true);
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPlayerRunningLangChanged(true);
                        // The popup is dismissed before onBackPressed so it is not left attached
                        // to a finishing window.
                        download_layout_popup.dismiss();
                        onBackPressed();
                    }
                });


                download_layout_popup = downloadPopUpDisplay();

                download_layout_popup.showAtLocation(editProfileIcon, Gravity.CENTER, 0, 0);
            }
        }, typeFace);
        languageRv.setAdapter(languageAdapter);
    }


    /**
     * Sends {"locale": langCode} to the server with the current user's token, and logs an
     * analytics event. The result arrives through this activity's service listener.
     */
    void saveLang(String langCode) {
        JSONObject rootObject = new JSONObject();

        // put with a String value and a non-null key does not throw in practice. The catch only
        // satisfies the checked exception.
        try {
            rootObject.put("locale", langCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("json", "" + rootObject.toString());
        KitabooServiceAPI.getObject().getServiceAdapter().saveUserLanguage(UserController.getInstance(mContext).getUserVO().getToken(), rootObject.toString(), this);

        Bundle bundle = new Bundle();
        bundle.putString("language", langCode);
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("change_language_live", bundle);
    }
    /**************************CHANGE PASSWORD***********************************/

    private void toggleCurrentPasswordVisibility() {
        if (_isPasswordCurrentVisible) {
            currentPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
            this.previewCurrentPassword.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
        } else {
            if (currentPasswordEt.getText().toString().trim().length() > 0) {
                currentPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                currentPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            currentPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());//used for asterisk

            this.previewCurrentPassword.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
        }
        // Changing the input type moves the cursor, so it is put back at the end when there is
        // text.
        if (currentPasswordEt.getText().toString().trim().length() > 0) {
            currentPasswordEt.setSelection(currentPasswordEt.getText().length());//used for align cursor
        }
    }
    /**
     * Same rules as the current password toggle, applied to the new password field.
     */
    private void toggleNewPasswordVisibility() {
        if (_isPasswordNewVisible) {
            newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
            this.previewNewPassword.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
        } else {
            if (newPasswordEt.getText().toString().trim().length() > 0) {
                newPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            newPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());//used for asterisk

            this.previewNewPassword.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
        }
        if (newPasswordEt.getText().toString().trim().length() > 0) {
            newPasswordEt.setSelection(newPasswordEt.getText().length());//used for align cursor
        }
    }
    /**
     * Same rules as the current password toggle, applied to the confirm field.
     */
    private void toggleConfirmPasswordVisibility() {
        if (_isPasswordConfirmNewVisible) {
            confirmNewPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
            this.previewConfirmPassword.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
        } else {
            if (confirmNewPasswordEt.getText().toString().trim().length() > 0) {
                confirmNewPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                confirmNewPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            confirmNewPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());//used for asterisk

            this.previewConfirmPassword.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
        }
        if (confirmNewPasswordEt.getText().toString().trim().length() > 0) {
            confirmNewPasswordEt.setSelection(confirmNewPasswordEt.getText().length());//used for align cursor
        }
    }


    /**
     * "zh_TW" and "en_gb" are mapped explicitly. Passing them to new Locale would treat the whole
     * string as a language code with no country. Any other value is used as a plain language code.
     * The value is also persisted under the same "locale" key that setUpLanguageList reads.
     */
    private void setLocale(String value) {
        if (value.equals("zh_TW")) {
            mLocale = Locale.TRADITIONAL_CHINESE;
        } else if (value.equals("en_gb")) {
            mLocale = Locale.UK;
        } else {
            mLocale = new Locale(value);
        }
        Resources mResources = getResources();
        DisplayMetrics mDisplayMetrics;
        mDisplayMetrics = mResources.getDisplayMetrics();
        Configuration mConfiguration = mResources.getConfiguration();
        // This changes the shared Resources configuration in place, so strings loaded later in
        // this process use the new locale.
        mConfiguration.locale = mLocale;

        mResources.updateConfiguration(mConfiguration, mDisplayMetrics);

        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", value);
    }

    /**
     * Only the section flags are saved. Field contents and popups are not saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("EDIT_PROFILE",isEditProfile);
        outState.putBoolean("UPDATE_PASSWORD",isChangePassword);
        outState.putBoolean("MANAGE_ACTIVE_SESSION",isMageActiveSession);
        outState.putBoolean("LANGUAGE_CHANGE",isLanguageChange);
        outState.putBoolean("SHARE_FEEDBACK",isSharefeedback);
        outState.putBoolean("ABOUT_US",isAboutUSClicked);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Keys missing from the bundle read as false.
        isEditProfile = savedInstanceState.getBoolean("EDIT_PROFILE");
        isChangePassword = savedInstanceState.getBoolean("UPDATE_PASSWORD");
        isMageActiveSession = savedInstanceState.getBoolean("MANAGE_ACTIVE_SESSION");
        isLanguageChange = savedInstanceState.getBoolean("LANGUAGE_CHANGE");
        isSharefeedback = savedInstanceState.getBoolean("SHARE_FEEDBACK");
        isAboutUSClicked = savedInstanceState.getBoolean("ABOUT_US");
        // isAccessCode is always cleared on restore and is never taken from the bundle.
        isAccessCode = false;
        // At most one section is reopened, by simulating a click on its row. The priority order
        // is: active sessions, about, language, password, feedback, edit profile.
        if (isMageActiveSession) {
            parentManageActiveSession.performClick();
        } else if (isAboutUSClicked) {
            parentAboutUs.performClick();
        } else if (isLanguageChange) {
            languageRelativeLayout.performClick();
        } else if (isChangePassword) {
            parentUpdateProfile.performClick();
        } else if (isSharefeedback) {
            rateUsParent.performClick();
        } else if (isEditProfile) {
            parentEditProfile.performClick();
        }
        // Base restoration runs after the clicks. Any view state it restores can therefore
        // overwrite what the clicks set up.
        super.onRestoreInstanceState(savedInstanceState);
    }

}
