package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.exoplayer3.util.ColorParser;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.RetrofitServices.ApiService;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.DuplicateAccessCodeResponse;
import com.rentalio.services.kitaboo.response.GetJWTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewProfileActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, ProfilePicStatus, CameraGalleryController, ProfileCalls, com.rentalio.service.Interface.IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck {

    private RelativeLayout parentProfileView;
    private RelativeLayout parentEditProfile;
    private RelativeLayout parentUpdateProfile;
    private RelativeLayout parentManageActiveSession;
    private RelativeLayout accessCodeParent;
    private RelativeLayout rateUsParent;
    private RelativeLayout languageParent;

    private RelativeLayout parentAboutUs;
    private RelativeLayout parentPrivacyPolicy;
    private RelativeLayout parentTermsConditions;

    private TextView editProfileTv;
    private TextView updateProfiletv;
    private TextView manageDeviceTv;
    private TextView accessCodeTv;
    private TextView rateUsTv;
    private TextView languagetv;

    private TextView aboutUsTv;

    private TextView editProfileIcon;
    private TextView updateProfileIcon;
    private TextView manageDeviceIcon;
    private TextView rateUsSelectedViewCodeIcon,accessCodeIcon;
    private TextView languageIcon;

    private TextView aboutUsIcon;

    private TextView rateUsSelectedView;
    private Button accessCodeSelectedView;
    private Button EditProfileSelectedView;
    private Button UpdatePasswordSelectedView;
    private Button manageActiveSelectedView;
    private Button languageSelectedView;
    private Button aboutSelectedView;
    private Button termsSelectedView;
    private Button privacySelectedView;

    private RelativeLayout ParentEditProfileView;
    private RelativeLayout ParentUpdatePasswordView;
    private RelativeLayout PrentLanguageView;
    private RelativeLayout parenAccessCode;
    private RelativeLayout parentEditManageActiveView;
    private RelativeLayout parentFeedBackView;

    private EditText accessCodeEt;
    private EditText currentPasswordEt;
    private EditText newPasswordEt;
    private EditText confirmNewPasswordEt;
    private Button redeemAccessBtn;
    private Button updateBtn;
    private CheckBox txtCheckAll;
    ManageDeviceAdapter manageDeviceAdapter;

    private boolean isEditProfile;
    private boolean isAccessCode;
    private boolean isChangePassword;
    private boolean isLanguageChange;
    private boolean isMageActiveSession;
    private boolean isAboutUSClicked;
    private boolean isSharefeedback;

    private Context mContext;
    private String password;
    private String userJWToken;

    private ApiService apiService;

    private TextView btnLogOut;

    private boolean isLandScape;


    private void highLightBackground() {
        if (isLandScape) {
            removeAll();
            if (isEditProfile) {

                if (GlobalDataManager.getInstance().getTheme() != null) {
                    parentEditProfile.setBackgroundColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionBackground()));
                    editProfileIcon.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                    editProfileTv.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                }
                EditProfileSelectedView.setVisibility(View.VISIBLE);

            } else if (isAccessCode) {
                if (GlobalDataManager.getInstance().getTheme() != null) {
                    accessCodeParent.setBackgroundColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionBackground()));
                    accessCodeIcon.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                    accessCodeTv.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                }
                accessCodeSelectedView.setVisibility(View.VISIBLE);

            } else if (isChangePassword) {
                if (GlobalDataManager.getInstance().getTheme() != null) {
                    parentUpdateProfile.setBackgroundColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionBackground()));
                    updateProfileIcon.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                    updateProfiletv.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                }
                UpdatePasswordSelectedView.setVisibility(View.VISIBLE);

            } else if (isLanguageChange) {
                if (GlobalDataManager.getInstance().getTheme() != null) {
                    languageParent.setBackgroundColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionBackground()));
                    languageSelectedView.setVisibility(View.VISIBLE);
                    languageIcon.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                    languagetv.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                }
            } else if (isMageActiveSession) {
                if (GlobalDataManager.getInstance().getTheme() != null) {
                    parentManageActiveSession.setBackgroundColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionBackground()));
                    manageDeviceIcon.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                    manageDeviceTv.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                    manageActiveSelectedView.setVisibility(View.VISIBLE);
                }

            } else if (isAboutUSClicked) {
                if (GlobalDataManager.getInstance().getTheme() != null) {
                    parentAboutUs.setBackgroundColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionBackground()));
                    aboutUsIcon.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                    aboutUsTv.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                    aboutSelectedView.setVisibility(View.VISIBLE);
                }
            }
            else if (isSharefeedback) {
                if (GlobalDataManager.getInstance().getTheme() != null) {
                    rateUsParent.setBackgroundColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionBackground()));
                    rateUsSelectedViewCodeIcon.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                    rateUsTv.setTextColor
                            (ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText()));
                    rateUsSelectedView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Common For All items in our profileview
    private void removeAll() {

        if (GlobalDataManager.getInstance().getTheme() != null) {
            parentEditProfile.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));//Edit Profile
            parentUpdateProfile.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));//Change Password
            parentManageActiveSession.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));//Manage Active Session
            accessCodeParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));//Access Code
            rateUsParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));//Rate Us
            languageParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));//Select Language
            parentAboutUs.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
            parentPrivacyPolicy.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
            parentTermsConditions.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));

            editProfileIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Edit Profile
            editProfileTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Edit Profile
            updateProfileIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Change Password
            updateProfiletv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Change Password
            manageDeviceIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Manage Active Session
            manageDeviceTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Manage Active Session
            accessCodeIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Access Code
            rateUsSelectedViewCodeIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Rate Us
            accessCodeTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Access Code
            rateUsTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Rate Us
            languageIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Select Language
            languagetv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));//Select Language
            aboutUsIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
            aboutUsTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));


            EditProfileSelectedView.setVisibility(View.GONE);
            UpdatePasswordSelectedView.setVisibility(View.GONE);
            accessCodeSelectedView.setVisibility(View.GONE);
            rateUsSelectedView.setVisibility(View.GONE);
            manageActiveSelectedView.setVisibility(View.GONE);
            aboutSelectedView.setVisibility(View.GONE);
            termsSelectedView.setVisibility(View.GONE);
            privacySelectedView.setVisibility(View.GONE);
            languageSelectedView.setVisibility(View.GONE);
        }
    }


    private void clickOnSubmit() {
        if (accessCodeEt.getText().length() != 0) {
            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                redeemAccessBtn.setEnabled(false);
                Bundle bundle = new Bundle();
                bundle.putString("access_code", accessCodeEt.getText().toString().trim());
                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("bookshelf_access_code_live", bundle);

                if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().isbnCodeValidator(accessCodeEt.getText().toString().trim(),
                            UserController.getInstance(mContext).getUserVO().getToken(), NewProfileActivity.this);
                } else {
                    if(mContext.getResources().getBoolean(R.bool.duplicate_accesscode_feature)) {
                        getUserJwToken();
                    }
                    else{
                        callNormalAccessCodeService();
                    }

                }

            } else {
                redeemAccessBtn.setEnabled(true);
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else {
            accessCodeEt.setError(mContext.getResources().getString(R.string.alert_empty_accesscode));
            accessCodeEt.requestFocus();
        }
    }

    private void getUserJwToken() {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("email", UserController.getInstance(mContext).getUserVO().getEMail()).build();

        apiService.getJWTokenRequest(body).enqueue(new Callback<GetJWTokenResponse>() {
            @Override
            public void onResponse(Call<GetJWTokenResponse> call, Response<GetJWTokenResponse> response) {
               userJWToken = response.body().token;
               checkAccessCodeDuplicate(userJWToken);
            }

            @Override
            public void onFailure(Call<GetJWTokenResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }

    private void checkAccessCodeDuplicate(String userJWToken) {
        apiService.checkAccessCodeDuplicate(userJWToken, String.valueOf(accessCodeEt.getText()))
                .enqueue(new Callback<DuplicateAccessCodeResponse>() {
                    @Override
                    public void onResponse(Call<DuplicateAccessCodeResponse> call, Response<DuplicateAccessCodeResponse> response) {

                        if(response.body().status==500){
                            callNormalAccessCodeService();
                        }else if(response.body().status==200){
                            appendDataToAdapter(response);
                        }else{
                            DialogUtils.showOKAlert(new View(mContext), 1, mContext, "", response.body().messages
                                    , new OnDialogOkActionListner() {
                                        @Override
                                        public void onOKClick(View v) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(Call<DuplicateAccessCodeResponse> call, Throwable t) {
                        call.cancel();
                    }
                });
    }

    private void callNormalAccessCodeService() {
        KitabooServiceAPI.getObject().getServiceAdapter().accessCodeValidator(accessCodeEt.getText().toString(),
                UserController.getInstance(mContext).getUserVO().getToken(), NewProfileActivity.this);
    }

    private boolean isInputValid(EditText editTextOldPassword, EditText editTextNewPassword, EditText editTextConfirmPassword) {
        boolean isInputValid = false;

        String registered_password = UserController.getInstance(mContext).getUserVO().getPassword();
        if (registered_password.equals(editTextOldPassword.getText().toString().trim())) {

            if (editTextNewPassword.getText().toString().trim().length() == 0) {
                editTextNewPassword.setText("");
                editTextNewPassword.setError(getResources().getString(R.string.alert_empty_password));
                editTextNewPassword.requestFocus();
            } else {
                // New password must be 8 to 16 characters long
                if (editTextNewPassword.getText().toString().trim().length() < 8 || 16 < editTextNewPassword.getText().toString().trim().length()) {
                    editTextNewPassword.setError(getResources().getString(R.string.alert_password_character_limit));
                    editTextNewPassword.requestFocus();
                } else if (!editTextOldPassword.getText().toString().trim().equals(editTextNewPassword.getText().toString().trim())) {
                    if (editTextNewPassword.getText().toString().trim().equals(editTextConfirmPassword.getText().toString().trim())) {
                        if (editTextNewPassword.getText().toString().length() == editTextConfirmPassword.getText().toString().length()) {
                            isInputValid = true;
                        } else {
                            editTextConfirmPassword.setError(getResources().getString(R.string.confirmpassword_and_newpassword_mismatch));
                            editTextConfirmPassword.requestFocus();
                        }
                    } else {
                        editTextConfirmPassword.setError(getResources().getString(R.string.confirmpassword_and_newpassword_mismatch));
                        editTextConfirmPassword.requestFocus();
                    }
                } else {
                    editTextNewPassword.setError(getResources().getString(R.string.password_not_match));
                    editTextNewPassword.requestFocus();
                }
            }

        } else {
            editTextOldPassword.setError(getResources().getString(R.string.wrong_password));
            editTextOldPassword.requestFocus();
        }

        return isInputValid;

    }

    private void onCancelClicked() {
        Utils.hideKeyboard(mContext);
        ParentEditProfileView.setVisibility(View.GONE);
        ParentUpdatePasswordView.setVisibility(View.GONE);
        PrentLanguageView.setVisibility(View.GONE);
        parenAccessCode.setVisibility(View.GONE);
        parentProfileView.setVisibility(View.VISIBLE);
        currentPasswordEt.setText("");
        newPasswordEt.setText("");
        confirmNewPasswordEt.setText("");
        accessCodeEt.setText("");
        parentEditManageActiveView.setVisibility(View.GONE);
        parentFeedBackView.setVisibility(View.GONE);
    }

    private void callCategoryNamesService() {
        Utils.insertSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false);
        Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);
        KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(mContext).getUserVO().getToken(), this);
    }


    public void clickResetPassSaveBtn(EditText editTextCurrentPassword, EditText editTextNewPassword, EditText editTextConfirmPassword) {
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            boolean result = isInputValid(editTextCurrentPassword, editTextNewPassword, editTextConfirmPassword);
            if (result) {
                Utils.hideKeyboard(mContext);
                password = editTextNewPassword.getText().toString();
                ChangePassword changePassword = new ChangePassword();
                changePassword.execute(password);
                updateBtn.setEnabled(false);
                updateBtn.setAlpha(0.5f);

            }
        } else {
            DialogUtils.displayToast(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    @Override
    public void all_chk_Check(Boolean isChecked) {
        txtCheckAll.setChecked(isChecked);
        if(manageDeviceAdapter.devicedelete.size()>0) {
            btnLogOut.setEnabled(true);
            btnLogOut.setAlpha(1.0f);
        } else {
            btnLogOut.setEnabled(false);
            btnLogOut.setAlpha(0.5f);
        }
    }


    public void showLanguageChangeAlertDialog() {

        DialogUtils.showOKCancelAlert(new View(mContext), mContext, "",
                getResources().getString(R.string.language_change_alert_dialog_title), getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object obj) {
                        openLanguageDialog();
                    }

                    @Override
                    public void onNegativeClick(Object obj) {

                    }


                });
    }


}
