package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.snackbar.Snackbar;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.exoplayer3.util.ColorParser;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.SignOutListener;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.NewSignOutDialog;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookShelfStateResponse;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.kitaboo.response.FetchSessionServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.List;

public class NewProfileActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, ProfilePicStatus, CameraGalleryController, ProfileCalls, com.rentalio.service.Interface.IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck {
    private EditText LastNameEt;
    private RelativeLayout ParentEditProfileView;
    private RelativeLayout ParentUpdatePasswordView;
    private RelativeLayout PrentLanguageView;
    private EditText accessCodeEt;
    private RelativeLayout accessCodeParent;
    private LinearLayout average_item;
    private ImageView average_item_image;
    private LinearLayout awesome_item;
    private ImageView awesome_item_image;
    private TextView back;
    private TextView backAccessCode;
    private TextView backFeedBack;
    private TextView backLanguage;
    private TextView backManageSession;
    private TextView backUpdatePassword;
    private TextView btnLogOut;
    private RelativeLayout btnLogOutcontainer;
    private Button cancelBtn;
    private Button cancelPasswordBtn;
    private EditText confirmNewPasswordEt;
    private EditText currentPasswordEt;
    private TextView dateFeedBack;
    private TextView deleteFeedBack;
    private View downloadPopUp;
    private PopupWindow download_layout_popup;
    private TextView editFeedBack;
    private TextView editProfileIcon;

    private String editRateType;
    private TextView etUserName;
    private ImageView feedBackIcon;
    private String feedBackIconType;
    private TextView feedBackText;
    private RelativeLayout feedbackBottomParent;
    private EditText feedbackEt;
    private View feedback_view_submitted;
    private TextView fifthTv;
    private EditText firstNameEt;
    private TextView firstTv;
    private TextView fourthTv;
    private boolean isAboutUSClicked;
    private boolean isChangePassword;
    private boolean isEditFeedBackLandscape;
    private boolean isEditProfile;
    private boolean isFeedBackAvailable;
    private boolean isLanguageChange;
    private boolean isLandScape;
    private boolean isMageActiveSession;
    private boolean isSharefeedback;
    private RelativeLayout languageParent;
    private RelativeLayout languageRelativeLayout;
    private Context mContext;
    ManageDeviceAdapter manageDeviceAdapter;
    private TextView minMaxCharLogo;
    private EditText newPasswordEt;
    private RelativeLayout parenAccessCode;
    private RelativeLayout parentAboutUs;
    private RelativeLayout parentAboutUsView;
    private RelativeLayout parentAccessCodeView;
    private RelativeLayout parentConfirmNewPassword;
    private RelativeLayout parentCurrentPassword;
    private View parentDialogPopup;
    private RelativeLayout parentEditManageActiveView;
    private RelativeLayout parentEditPicture;
    private RelativeLayout parentEditProfile;
    private RelativeLayout parentFeedBackView;
    private RelativeLayout parentFirstName;
    private RelativeLayout parentLastName;
    private RelativeLayout parentManageActiveSession;
    private RelativeLayout parentNewPassword;
    private RelativeLayout parentPopUp;
    private RelativeLayout parentPrivacyPolicy;
    private RelativeLayout parentProfileView;
    private RelativeLayout parentTermsConditions;
    private RelativeLayout parentUpdateProfile;
    private LinearLayout poor_item;
    private ImageView poor_item_image;
    private TextView previewConfirmPassword;
    private TextView previewCurrentPassword;
    private TextView previewNewPassword;
    private String privacyPolicyAvailability;
    private RelativeLayout rateUsParent;
    private String ratingType;
    private Button redeemAccessBtn;
    private Button saveBtn;
    private TextView secondTv;
    List<FetchSessionServiceResponse.Session> sessionList;
    private Button shareFeedBackBtn;
    private RelativeLayout sharefeedbackParent;
    private TextView specialCharLogo;
    private TextView specialCharTextifo;
    private String termsAndConditionsAvailability;
    private TextView thirdTv;
    private CheckBox txtCheckAll;
    private TextView txtmsg;

    private TextView upperLowerLogo;
    private TextView userName;
    private View view;
    private boolean isAccessCode;
    private boolean isSaveButtonClick = false;
    private NewSignOutDialog signOutDialog;
    private Typeface typeFace;
    private Button updateBtn;

    private String mWebURL = "";
    private boolean isReaderOpen = false;

    private boolean _isPasswordCurrentVisible;
    private boolean _isPasswordNewVisible;
    private boolean _isPasswordConfirmNewVisible;

    // Dispatches clicks from the profile entries, the feedback views and the popups.
    @Override
    public void onClick(View view) {
        Utils.hideKeyboard(mContext);

        // A user record with an empty token is reloaded from the database before any branch runs,
        // so the service calls below never send an empty token.
        if (UserController.getInstance(mContext).getUserVO().getToken().isEmpty()) {
            UserVO userVO = (UserVO) DBController.getInstance(mContext).getManager().getLogInUserVO();
            UserController.getInstance(mContext).fillUserVOFromDB(userVO);
        }


        if (view == specialCharTextifo) {
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, view);
            Snackbar snackbar = Snackbar.make(view, mContext.getString(R.string.special_characters_allowed) + "\n\n# ? + = _ ! @ $  % . / ( ) ^ & * - ", Snackbar.LENGTH_LONG);
            snackbar.setAction("2", new View.OnClickListener() {
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            // -1 is the ARGB int for opaque white.
            snackbar.setActionTextColor(-1);
            View view2 = snackbar.getView();
            FrameLayout.LayoutParams snackbarParams = (FrameLayout.LayoutParams) view2.getLayoutParams();
            view2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_black_grey));
            TextView textView2 = (TextView) view2.findViewById(R.id.snackbar_action);
            textView2.setText("2");
            textView2.setTypeface(typeFace);
            TextView textView = (TextView) view2.findViewById(R.id.snackbar_text);
            // Up to four lines are allowed, so the message and the list of allowed characters both
            // fit.
            textView.setMaxLines(4);
            textView.setTextColor(-1);
            snackbar.show();
        } else if (view == btnLogOutcontainer) {
            Bundle bundle = new Bundle();
            bundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("sign_out_live", bundle);
            newopenLogOutDialog(view, mContext.getResources().getString(R.string.signout_header_msg), mContext.getResources().getString(R.string.signout_text_msg), false);
            // Logs the reader-open flag kept by BaseActivity at the moment sign-out is requested.
            Log.e("readeropen", ""+BaseActivity.isReaderOpen);


        } else if (view == specialCharTextifo) {
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, view);
            Snackbar snackbar = Snackbar.make(view, mContext.getString(R.string.special_characters_allowed) + "\n\n# ? + = _ ! @ $  % . / ( ) ^ & * - ", Snackbar.LENGTH_LONG);
            snackbar.setAction("2", new View.OnClickListener() {
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            snackbar.setActionTextColor(-1);
            View view2 = snackbar.getView();
            FrameLayout.LayoutParams snackbarParams = (FrameLayout.LayoutParams) view2.getLayoutParams();
            view2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_black_grey));
            TextView textView2 = (TextView) view2.findViewById(R.id.snackbar_action);
            textView2.setText("2");
            textView2.setTypeface(typeFace);
            TextView textView = (TextView) view2.findViewById(R.id.snackbar_text);
            textView.setMaxLines(4);
            textView.setTextColor(-1);
            snackbar.show();
        } else if (view == parentAboutUs) {
            // When the is_ARC flag is set, About Us opens a fixed web page instead of the in-app
            // view.
            if (getResources().getBoolean(R.bool.is_ARC)) {
                mWebURL = "https://www.partner-org.example/about-us.html";
                openWebViewLink(view);
            } else {
                isAboutUSClicked = true;
                isChangePassword = false;
                isEditProfile = false;
                isLanguageChange = false;
                isMageActiveSession = false;
                isSharefeedback = false;
                FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("about_us_live");
                if (Utils.isMobile(mContext)) {
                    aboutUs(view);
                } else if (isLandScape) {
                    highLightBackground();
                    ParentEditProfileView.setVisibility(View.GONE);
                    parenAccessCode.setVisibility(View.GONE);
                    PrentLanguageView.setVisibility(View.GONE);
                    ParentUpdatePasswordView.setVisibility(View.GONE);
                    parentAboutUsView.setVisibility(View.VISIBLE);
                    parentEditManageActiveView.setVisibility(View.GONE);
                    parentFeedBackView.setVisibility(View.GONE);
                    parentProfileView.setVisibility(View.VISIBLE);

                } else {
                    aboutUs(view);
                }
            }
        } else if (view == parentPrivacyPolicy) {
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("privacy_policy_live");
            mWebURL = privacyPolicyAvailability;
            // An empty privacy-policy value falls back to the URL in the string resources.
            if (mWebURL.isEmpty()) {
                mWebURL = getResources().getString(R.string.privacy_policy_url);
            }
            openWebViewLink(view);
        } else if (view == rateUsParent) {

            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                ratingType = "";
                // The entry is disabled until the request finishes, so repeated taps cannot start
                // parallel bookshelf-state requests; both callbacks and the offline path enable it
                // again.
                rateUsParent.setEnabled(false);
                new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID())
                        .getBookShelfStateData(mContext, UserController.getInstance(mContext).getUserVO().getToken(),
                                com.rentalio.epubreader.Utility.Utils.getDeviceId(mContext), new com.rentalio.service.Interface.IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse response) {
                                        rateUsParent.setEnabled(true);
                                        BookShelfStateResponse bookShelfStateResponse = (BookShelfStateResponse) response;
                                        if (bookShelfStateResponse.isSuccess()) {
                                            if (bookShelfStateResponse.getUserfeedback() != null) {
                                                // Feedback counts as present only when a feedback
                                                // object exists and its rating string is non-empty.
                                                isFeedBackAvailable = !bookShelfStateResponse.getUserfeedback().getRating().isEmpty();
                                            } else {
                                                isFeedBackAvailable = false;
                                            }

                                            isEditProfile = false;
                                            isLanguageChange = false;
                                            isChangePassword = false;
                                            isAccessCode = false;
                                            isAboutUSClicked = false;
                                            isMageActiveSession = false;
                                            isSharefeedback = true;

                                            // The inline feedback panel is used when feedback
                                            // already exists, in landscape, or when the is_eCampus
                                            // flag is set; otherwise a fresh feedback form opens,
                                            // as a view on phones and as a dialog elsewhere.
                                            if (isFeedBackAvailable || isLandScape || getResources().getBoolean(R.bool.is_eCampus)) {
                                                if (isLandScape) {
                                                    highLightBackground();
                                                    ParentEditProfileView.setVisibility(View.GONE);
                                                    parenAccessCode.setVisibility(View.GONE);
                                                    PrentLanguageView.setVisibility(View.GONE);
                                                    ParentUpdatePasswordView.setVisibility(View.GONE);
                                                    parentProfileView.setVisibility(View.VISIBLE);
                                                    parentAboutUsView.setVisibility(View.GONE);
                                                    parentEditManageActiveView.setVisibility(View.GONE);
                                                    parentFeedBackView.setVisibility(View.VISIBLE);
                                                    if (isFeedBackAvailable) {
                                                        feedback_view_submitted.setVisibility(View.VISIBLE);
                                                        parentPopUp.setVisibility(View.GONE);
                                                    } else {
                                                        feedback_view_submitted.setVisibility(View.GONE);
                                                        parentPopUp.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    ParentUpdatePasswordView.setVisibility(View.GONE);
                                                    parentProfileView.setVisibility(View.GONE);
                                                    parentEditManageActiveView.setVisibility(View.GONE);
                                                    parentPopUp.setVisibility(View.GONE);
                                                    parentFeedBackView.setVisibility(View.VISIBLE);
                                                }

                                                // This check repeats the availability test on the
                                                // response, so the submitted-feedback card is filled
                                                // only when a rating exists.
                                                if (bookShelfStateResponse.getUserfeedback() != null && !bookShelfStateResponse.getUserfeedback().getRating().isEmpty()) {

                                                    feedback_view_submitted.setVisibility(View.VISIBLE);

                                                    feedBackText.setText(bookShelfStateResponse.getUserfeedback().getUserFeedBackText());

                                                    // Feedback text comes from the server and may be
                                                    // empty; an empty text hides the line instead of
                                                    // leaving a blank gap.
                                                    if (feedBackText.getText().length() == 0) {
                                                        feedBackText.setVisibility(View.GONE);
                                                    } else {
                                                        feedBackText.setVisibility(View.VISIBLE);
                                                    }

                                                    // The category label is set only when the server
                                                    // returned a category; a null category leaves
                                                    // ratingType as "" below so later equalsIgnoreCase
                                                    // calls do not fail.
                                                    if (bookShelfStateResponse.getUserfeedback().getRatingcategory() != null) {
                                                        setRatingCategoryText(bookShelfStateResponse.getUserfeedback().getRating(), bookShelfStateResponse.getUserfeedback().getRatingcategory());
                                                    }

                                                    dateFeedBack.setText(Utils.getDateInLocalFormat(bookShelfStateResponse.getUserfeedback().getCreatedOn(), "dd MMM yyyy"));

                                                    // feedBackIconType and ratingType are kept so that
                                                    // editing the feedback can preselect the same face
                                                    // and category.
                                                    feedBackIconType = bookShelfStateResponse.getUserfeedback().getRating();
                                                    ratingType = bookShelfStateResponse.getUserfeedback().getRatingcategory();
                                                    editRateType = bookShelfStateResponse.getUserfeedback().getRatingcategory();

                                                    if (ratingType == null) {
                                                        ratingType = "";
                                                    }

                                                    // Rating "1" shows the happy face, "2" the neutral
                                                    // face, and any other value the sad face.
                                                    if (bookShelfStateResponse.getUserfeedback().getRating().equalsIgnoreCase("1")) {
                                                        feedBackIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy_selected));
                                                    } else if (bookShelfStateResponse.getUserfeedback().getRating().equalsIgnoreCase("2")) {
                                                        feedBackIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral_selected));
                                                    } else {
                                                        feedBackIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad_selected));
                                                    }

                                                }

                                            } else {

                                                if (Utils.isMobile(mContext)) {
                                                    openFeedBackView(false);
                                                } else {
                                                    setUpFeedBackDialog(false);
                                                }

                                            }

                                        }
                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException errorType) {
                                        rateUsParent.setEnabled(true);
                                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                });

            } else {
                rateUsParent.setEnabled(true);
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (view == sharefeedbackParent) {
            String packageName = mContext.getPackageName();
            try {
                // The market: scheme opens the Play Store app; if no app handles it, the same
                // listing opens on the Play Store website.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else if (view == parentTermsConditions) {
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("terms_and_conditions_live");
            mWebURL = termsAndConditionsAvailability;
            // The resource URL is also used when the is_onethird_client flag is set, whatever
            // value the server gave.
            if (mWebURL.isEmpty() || getResources().getBoolean(R.bool.is_onethird_client)) {
                mWebURL = getResources().getString(R.string.terms_condition_url);
            }
            openWebViewLink(view);
        } else if (view == parentManageActiveSession) {
            isLanguageChange = false;
            isEditProfile = false;
            isChangePassword = false;
            isAboutUSClicked = false;
            isAccessCode = false;
            isMageActiveSession = true;
            isSharefeedback = false;
            // Only tablets in landscape highlight the selected row, since only they show the list
            // and the detail side by side.
            if (!Utils.isMobile(mContext) && isLandScape) {
                highLightBackground();
            }
            manageActiveVisibility();

        } else if (view == languageRelativeLayout || view == languageParent) {
            isLanguageChange = true;
            isEditProfile = false;
            isChangePassword = false;
            isAccessCode = false;
            isAboutUSClicked = false;
            isMageActiveSession = false;
            isSharefeedback = false;
            openLanguageDialog();

        } else if (view == saveBtn) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("NA", "NA");
            // The save button is dimmed and disabled at once, so repeated taps cannot start a
            // second upload.
            saveBtn.setAlpha(0.5f);
            saveBtn.setEnabled(false);
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("edit_profile_live", bundle2);
            if (Utils.isOnline(mContext)) {
                // Spaces are stripped before the empty test, so a name made only of spaces counts
                // as missing.
                if (firstNameEt != null && !firstNameEt.getText().toString().replaceAll(" ", "").isEmpty()) {
                    if (!(firstNameEt.getText().toString().trim().length() > 0)) {
                        DialogUtils.showOKAlert(null, 1,mContext, getString(R.string.alert_title), getString(R.string.first_name_mandatory), null);
                    } else {
                        isSaveButtonClick = true;
                        userName.setText(firstNameEt.getText().toString().trim());
                        etUserName.setText(firstNameEt.getText().toString().trim());
                        Intent profilePicUploadService = new Intent(mContext, ProfilePicUploadService.class);
                        // The untrimmed first name is sent to the upload service, while the
                        // trimmed value is shown in the header fields.
                        profilePicUploadService.putExtra("firstName", firstNameEt.getText().toString());
                        profilePicUploadService.putExtra("lastName", LastNameEt.getText().toString());
                        // NeedCallBack asks the upload service to report back when it finishes.
                        profilePicUploadService.putExtra("NeedCallBack", true);
                        mContext.startService(profilePicUploadService);
                        onCancelClicked();
                        if (isLandScape) {
                            ParentEditProfileView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (firstNameEt.getText().toString().trim().length() == 0) {
                    DialogUtils.showOKAlert(null, 1, mContext, getString(R.string.alert_title), getString(R.string.first_name_mandatory), null);
                }
            } else {
                DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), null);
            }
        } else if (view == back || view == backAccessCode || view == backUpdatePassword || view == cancelBtn || view == cancelPasswordBtn || view == backLanguage || view == backManageSession || view == backFeedBack) {

            // In portrait, the password-rule hints go back to the theme label colour and the open
            // panel is closed; in landscape, only the section flags change.
            if(!isLandScape) {
                specialCharLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
                minMaxCharLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
                upperLowerLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));

                onCancelClicked();
            }
            // After a back or cancel, edit-profile becomes the active section.
            isEditProfile = true;
            isLanguageChange = false;
            isChangePassword = false;
            isAccessCode = false;
            isAboutUSClicked = false;
            isMageActiveSession = false;
            isSharefeedback = false;

        } else if (view == parentEditProfile) {
            isEditProfile = true;
            isLanguageChange = false;
            isChangePassword = false;
            isAccessCode = false;
            isAboutUSClicked = false;
            isMageActiveSession = false;
            isSharefeedback = false;
            saveBtn.setAlpha(0.5f);
            saveBtn.setEnabled(false);
            if (isLandScape) {
                highLightBackground();
                ParentEditProfileView.setVisibility(View.VISIBLE);
                parenAccessCode.setVisibility(View.GONE);
                PrentLanguageView.setVisibility(View.GONE);
                ParentUpdatePasswordView.setVisibility(View.GONE);
                parentEditManageActiveView.setVisibility(View.GONE);
                parentAboutUsView.setVisibility(View.GONE);
                parentFeedBackView.setVisibility(View.GONE);
                parentProfileView.setVisibility(View.VISIBLE);
            } else {
                ParentEditProfileView.setVisibility(View.VISIBLE);
                parentProfileView.setVisibility(View.GONE);
            }

        } else if (view == accessCodeParent) {
            isAccessCode = true;
            isEditProfile = false;
            isLanguageChange = false;
            isChangePassword = false;
            isMageActiveSession = false;
            isAboutUSClicked = false;
            isSharefeedback = false;
            if (isLandScape) {
                highLightBackground();
                ParentEditProfileView.setVisibility(View.GONE);
                parenAccessCode.setVisibility(View.VISIBLE);
                PrentLanguageView.setVisibility(View.GONE);
                ParentUpdatePasswordView.setVisibility(View.GONE);
                parentEditManageActiveView.setVisibility(View.GONE);
                parentAboutUsView.setVisibility(View.GONE);
                parentFeedBackView.setVisibility(View.GONE);
                parentProfileView.setVisibility(View.VISIBLE);
            } else {
                parenAccessCode.setVisibility(View.VISIBLE);
                parentProfileView.setVisibility(View.GONE);
            }
        } else if (view == parentUpdateProfile) {
            Bundle bundle4 = new Bundle();
            bundle4.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("change_password_live");
            isChangePassword = true;
            isEditProfile = false;
            isLanguageChange = false;
            isAccessCode = false;
            isMageActiveSession = false;
            if (isLandScape) {
                highLightBackground();
                ParentEditProfileView.setVisibility(View.GONE);
                parenAccessCode.setVisibility(View.GONE);
                PrentLanguageView.setVisibility(View.GONE);
                ParentUpdatePasswordView.setVisibility(View.VISIBLE);
                parentProfileView.setVisibility(View.VISIBLE);
                parentFeedBackView.setVisibility(View.GONE);
                parentAboutUsView.setVisibility(View.GONE);
                parentEditManageActiveView.setVisibility(View.GONE);
            } else {
                ParentUpdatePasswordView.setVisibility(View.VISIBLE);
                parentProfileView.setVisibility(View.GONE);
                parentEditManageActiveView.setVisibility(View.GONE);

            }

        } else if (view == parentEditPicture) {
            if (!Utils.isMobile(mContext)) {
                downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.new_profile_picture_change, null);
                ConstraintLayout parentPopUp = (ConstraintLayout) downloadPopUp.findViewById(R.id.parentPopUp);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentPopUp.getLayoutParams();
                // The picture popup takes half the screen width, capped at 800 px; below 550 px it
                // widens to two thirds of the screen. For example, a 1000 px screen gives 500,
                // which becomes about 666.
                layoutParams.width = Utils.getDeviceWidth(mContext) / 2;
                if (layoutParams.width > 800) {
                    layoutParams.width = 800;
                } else if (layoutParams.width < 550 && !Utils.isMobile(mContext)) {
                    layoutParams.width = (int) (com.rentalio.commons.utils.Utils.getDeviceWidth(mContext) / 1.5);
                }
                // The empty listener consumes taps on the popup card, so only taps outside it
                // reach the dismissing listener on the root view.
                parentPopUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
                layoutParams.height = -2;
                parentPopUp.setLayoutParams(layoutParams);
                TextView textView = downloadPopUp.findViewById(R.id.initials_image);
                TextView textView2 = downloadPopUp.findViewById(R.id.camera_image);
                TextView textView3 = downloadPopUp.findViewById(R.id.gallery_image);
                textView3.setOnClickListener(this);
                textView2.setOnClickListener(this);
                textView.setOnClickListener(this);
                textView.setTypeface(typeFace);
                textView2.setTypeface(typeFace);
                textView3.setTypeface(typeFace);
                downloadPopUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        download_layout_popup.dismiss();
                    }
                });
                // These listeners replace the "this" listeners set just above, so clicks on these
                // views never reach this onClick.
                textView3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        galleryPicture();
                        download_layout_popup.dismiss();
                    }
                });
                textView2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // 0 is PackageManager.PERMISSION_GRANTED; without the permission, a
                        // request with code 4 is made and the popup closes, so the camera does not
                        // open on this tap.
                        if (ContextCompat.checkSelfPermission(mContext, "android.permission.CAMERA") == 0) {
                            cameraPicture();
                            download_layout_popup.dismiss();
                            return;
                        }
                        ActivityCompat.requestPermissions((Activity) mContext, Constants.PERMISSIONS_CAMERA, 4);
                        download_layout_popup.dismiss();
                    }
                });
                textView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        defaultPicture();
                        download_layout_popup.dismiss();
                    }
                });
                download_layout_popup = downloadPopUpDisplay();
                PopupWindow popupWindow = download_layout_popup;
                View view2 = editProfileIcon;
                // 17 is Gravity.CENTER, so the popup is centred over the window.
                popupWindow.showAtLocation(view2, 17, 0, 0);

            } else {
                // On phones, a fragment replaces the popup for choosing the profile picture.
                new ProfileChangeFragment(mContext, typeFace, this).show(getSupportFragmentManager(), "profileChangeFragment");
            }
        } else if (view == updateBtn) {
            clickResetPassSaveBtn(currentPasswordEt, newPasswordEt, confirmNewPasswordEt);
        } else if (view == redeemAccessBtn) {
            clickOnSubmit();
        } else if (view == parentFirstName) {
            firstNameEt.requestFocus();
            firstNameEt.setSelection(firstNameEt.getText().length());
        } else if (view == parentLastName) {
            LastNameEt.requestFocus();
            LastNameEt.setSelection(LastNameEt.getText().length());

        } else if (view == parentAccessCodeView) {
            accessCodeEt.requestFocus();
            accessCodeEt.setSelection(accessCodeEt.getText().length());
        } else if (view == parentCurrentPassword) {
            currentPasswordEt.requestFocus();
            currentPasswordEt.setSelection(currentPasswordEt.getText().length());
        } else if (view == parentConfirmNewPassword) {
            confirmNewPasswordEt.requestFocus();
            confirmNewPasswordEt.setSelection(confirmNewPasswordEt.getText().length());
        } else if (view == parentNewPassword) {
            newPasswordEt.requestFocus();
            newPasswordEt.setSelection(newPasswordEt.getText().length());
        } else if (view == previewCurrentPassword) {
            // Each preview control flips its own flag before the matching toggle method reads it.
            _isPasswordCurrentVisible = !_isPasswordCurrentVisible;
            toggleCurrentPasswordVisibility();
        } else if (view == previewNewPassword) {
            _isPasswordNewVisible = !_isPasswordNewVisible;
            toggleNewPasswordVisibility();
        } else if (view == previewConfirmPassword) {
            _isPasswordConfirmNewVisible = !_isPasswordConfirmNewVisible;
            toggleConfirmPasswordVisibility();
        } else if (view == editFeedBack) {

            isEditFeedBackLandscape = false;

            // Phones open a separate feedback view unless is_eCampus is set; tablets edit inline
            // in landscape, or use a dialog in portrait when is_eCampus is not set.
            if (Utils.isMobile(mContext) && !getResources().getBoolean(R.bool.is_eCampus))
                openFeedBackView(true);
            else {
                if (isLandScape) {

                    // This flag marks a landscape edit, so the face and category handlers also
                    // update editRateType while it is set.
                    isEditFeedBackLandscape = true;

                    parentPopUp.setVisibility(View.VISIBLE);
                    feedback_view_submitted.setVisibility(View.GONE);

                    feedbackBottomParent.setVisibility(View.VISIBLE);

                    // The inline form is refilled from the submitted card: the text, the selected
                    // face and the selected category.
                    feedbackEt.setText(feedBackText.getText());

                    shareFeedBackBtn.setText(R.string.resend_feedBack);
                    shareFeedBackBtn.setAlpha(1f);
                    shareFeedBackBtn.setEnabled(true);

                    deSelectAll();
                    deSelectAllTv();

                    setFeedBackText();

                    // feedBackIconType must be non-null here; it is set from the server response
                    // when the submitted card was filled.
                    if (feedBackIconType.equalsIgnoreCase("1")) {
                        awesome_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy_selected));
                    } else if (feedBackIconType.equalsIgnoreCase("2")) {
                        average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral_selected));
                    } else {
                        poor_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad_selected));
                    }


                    // Categories "1"–"3" map to the first three chips; the fourth and fifth chips
                    // match either a text label or a "Feedback n" value, depending on the face.
                    if (ratingType.equalsIgnoreCase("1")) {
                        firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                        firstTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if (ratingType.equalsIgnoreCase("2")) {
                        secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                        secondTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if (ratingType.equalsIgnoreCase("3")) {
                        thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                        thirdTv.setTextColor(mContext.getResources().getColor(R.color.white));

                    } else if (ratingType.equalsIgnoreCase("Nice!") || ratingType.equalsIgnoreCase("Feedback 4") || ratingType.equalsIgnoreCase("Feedback 9")) {
                        fourthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                        fourthTv.setTextColor(mContext.getResources().getColor(R.color.white));

                    } else if (ratingType.equalsIgnoreCase("User friendly!") || ratingType.equalsIgnoreCase("Feedback 5") || ratingType.equalsIgnoreCase("Feedback 10")) {
                        fifthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                        fifthTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    }

                    // This repeats the first three cases of the chain above, so those chips are
                    // styled the same way twice.
                    if (ratingType.equalsIgnoreCase("1")) {
                        firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                        firstTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if (ratingType.equalsIgnoreCase("2")) {
                        secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                        secondTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if (ratingType.equalsIgnoreCase("3")) {
                        thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                        thirdTv.setTextColor(mContext.getResources().getColor(R.color.white));

                    }

                } else if (!getResources().getBoolean(R.bool.is_eCampus))
                    setUpFeedBackDialog(true);
            }


        } else if (view == shareFeedBackBtn) {

            shareFeedBack();

        } else if (view == deleteFeedBack) {

            // Phones confirm the deletion with a NewSignOutDialog; other devices use an inflated
            // PopupWindow.
            if (Utils.isMobile(mContext)) {
                signOutDialog = NewSignOutDialog.newInstance(Utils.isMobile(mContext),
                        mContext.getResources().getString(R.string.logoutAll_msg), "",
                        String.format(mContext.getResources().getString(R.string.signout_all_multisession), getResources().getString(R.string.app_name)), false, false, true, new SignOutListener() {


                            @Override
                            public void onCancelClicked() {
                                signOutDialog.dismiss();
                                // The field is cleared so that a dismissed dialog is not reused.
                                signOutDialog = null;
                            }

                            @Override
                            public void onSignOutClicked() {

                                // Deleting feedback is sent as a share with an empty face,
                                // category and text.
                                feedBackIconType = "";
                                ratingType = "";
                                feedbackEt.setText("");

                                shareFeedBack();

                                signOutDialog.dismiss();
                            }

                        });

                signOutDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");
            } else {
                // Any open popup is dismissed and dropped first, so only one PopupWindow is shown
                // and download_layout_popup points at the visible one.
                if (download_layout_popup != null) {
                    download_layout_popup.dismiss();
                    download_layout_popup = null;
                    downloadPopUp = null;
                }

                downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.logout_dialog_popup, null);
                parentDialogPopup = (ConstraintLayout) downloadPopUp.findViewById(R.id.parentPopUp);

                ViewGroup.LayoutParams layoutParams = parentDialogPopup.getLayoutParams();

                // The popup takes half the screen width, capped at 800 px.
                layoutParams.width = Utils.getDeviceWidth(mContext) / 2;
                if (layoutParams.width > 800) {
                    layoutParams.width = 800;
                }
                parentDialogPopup.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                parentDialogPopup.setLayoutParams(layoutParams);

                TextView bookName = (TextView) downloadPopUp.findViewById(R.id.bookName);
                TextView txtHeader = (TextView) downloadPopUp.findViewById(R.id.txtHeader);
                TextView deleteText = (TextView) downloadPopUp.findViewById(R.id.deleteText);
                Button deleteBtn = (Button) downloadPopUp.findViewById(R.id.deleteBtn);
                Button cancelBtn = (Button) downloadPopUp.findViewById(R.id.cancelBtn);
                cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()), new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelOutline())));
                cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelText()));

                Button okBtn = (Button) downloadPopUp.findViewById(R.id.btn_pro_ok);

                okBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()), PorterDuff.Mode.SRC_IN);
                downloadPopUp.findViewById(R.id.view).setVisibility(View.VISIBLE);
                // The OK button is hidden, so the popup offers only delete and cancel.
                okBtn.setVisibility(View.GONE);

                deleteText.setText(R.string.delete_feedback_message);
                deleteText.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
                txtHeader.setText(R.string.delete_feedback);
                bookName.setText(R.string.delete_feedback_title);
                deleteBtn.setText(R.string.yes_delete);

                downloadPopUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        download_layout_popup.dismiss();
                    }
                });

                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        feedBackIconType = "";
                        ratingType = "";
                        feedbackEt.setText("");

                        shareFeedBack();

                        download_layout_popup.dismiss();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        download_layout_popup.dismiss();
                    }
                });

                download_layout_popup = downloadPopUpDisplay();
                download_layout_popup.showAtLocation(this.view, 17, 0, 0);
            }

        } else if (view == txtCheckAll || view == txtmsg) {
            if (view == txtmsg) {
                // Tapping the label flips the checkbox by hand, since the label is a separate
                // view; a tap on the checkbox itself has already toggled it.
                txtCheckAll.setChecked(false ^ txtCheckAll.isChecked());
            }
            // With an empty session list the checkbox state is left alone and the sign-out button
            // is not touched.
            if (sessionList.size() >= 1) {
                if (txtCheckAll.isChecked()) {
                    manageDeviceAdapter.selectAll();
                    btnLogOut.setEnabled(true);
                    btnLogOut.setAlpha(1.0f);
                    // The early return keeps the unselect-all and disable steps below from undoing
                    // the select-all.
                    return;
                }
                manageDeviceAdapter.unselectall();
                btnLogOut.setEnabled(false);
                btnLogOut.setAlpha(0.5f);
            }
        } else if (view == btnLogOut) {
            // With "check all" ticked, the all-sessions sign-out message is shown instead of
            // building a per-device id list.
            if (txtCheckAll.isChecked()) {
                LogOutMessage(view);
            } else if (manageDeviceAdapter.devicedelete.size() > 0) {
                String[] DeviceId = new String[manageDeviceAdapter.devicedelete.size()];
                for (int i = 0; i < manageDeviceAdapter.devicedelete.size(); i++) {
                    ManageDeviceAdapter.DeviceInfo device = manageDeviceAdapter.devicedelete.get(i);
                    // Each selected entry stores its position in sessionList, so the device id is
                    // read from the list at that position rather than from the adapter entry
                    // itself.
                    DeviceId[i] = sessionList.get(device.getPos()).getDeviceId();
                }

                // The confirmation dialog shows the OS type and login time of the first selected
                // device only, while DeviceId carries every selected device.
                ManageDeviceAdapter.DeviceInfo device1 = manageDeviceAdapter.devicedelete.get(0);
                newopenLogOutDialog(this.view,sessionList.get(device1.getPos()).getOsType(),device1.getDeviceLoginTime().replace("Active","used"),DeviceId, device1.getPos());

            }
        } else if (view.getId() == R.id.average_item) {
            feedBackIconType = "2";

            // Choosing a face in portrait clears any category picked for another face; in
            // landscape the category is kept unless a landscape edit is in progress.
            if (!isLandScape)
                ratingType = "";

            if (isLandScape && isEditFeedBackLandscape)
                editRateType = "";

            // All faces and chips are reset before the chosen face is highlighted, so only one
            // face shows as selected.
            deSelectAll();
            deSelectAllTv();

            setFeedBackText();

            average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral_selected));
            feedbackBottomParent.setVisibility(View.VISIBLE);

        } else if (view.getId() == R.id.poor_item) {
            feedBackIconType = "3";

            if (!isLandScape)
                ratingType = "";

            if (isLandScape && isEditFeedBackLandscape)
                editRateType = "";

            deSelectAll();
            deSelectAllTv();

            setFeedBackText();

            poor_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad_selected));
            feedbackBottomParent.setVisibility(View.VISIBLE);

        } else if (view.getId() == R.id.awesome_item) {

            feedBackIconType = "1";

            if (!isLandScape)
                ratingType = "";

            if (isLandScape && isEditFeedBackLandscape)
                editRateType = "";

            deSelectAll();
            deSelectAllTv();

            setFeedBackText();

            awesome_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy_selected));
            feedbackBottomParent.setVisibility(View.VISIBLE);

        } else if (view.getId() == R.id.firstTv) {

            deSelectAllTv();

            ratingType = "1";

            if (isLandScape && isEditFeedBackLandscape)
                editRateType = "1";

            firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            firstTv.setTextColor(mContext.getResources().getColor(R.color.white));

            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);

        } else if (view.getId() == R.id.secondTv) {

            deSelectAllTv();

            ratingType = "2";

            if (isLandScape && isEditFeedBackLandscape)
                editRateType = "2";

            secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            secondTv.setTextColor(mContext.getResources().getColor(R.color.white));

            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);

        } else if (view.getId() == R.id.thirdTv) {

            // The third category moves focus to the text box and opens the keyboard, while the
            // other chips do not.
            ratingType = "3";

            if (isLandScape && isEditFeedBackLandscape)
                editRateType = "3";

            feedbackEt.requestFocus();
            Utils.showKeyboard(mContext, feedbackEt);

            deSelectAllTv();

            thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            thirdTv.setTextColor(mContext.getResources().getColor(R.color.white));

            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);

        } else if (view.getId() == R.id.fourthTv) {

            // The fourth and fifth chips store a different category value for each face ("1", "2",
            // "3"); with no face chosen, ratingType keeps its previous value.
            if (feedBackIconType.equals("1"))
                ratingType = "Nice";
            else if (feedBackIconType.equals("2"))
                ratingType = "Feedback 4";
            else if (feedBackIconType.equals("3"))
                ratingType = "Feedback 9";

            if (isLandScape && isEditFeedBackLandscape)
                editRateType = ratingType;

            deSelectAllTv();

            fourthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));

            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);

        } else if (view.getId() == R.id.fifthTv) {

            if (feedBackIconType.equals("1"))
                ratingType = "User friendly";
            else if (feedBackIconType.equals("2"))
                ratingType = "Feedback 5";
            else if (feedBackIconType.equals("3"))
                ratingType = "Feedback 10";

            if (isLandScape && isEditFeedBackLandscape)
                editRateType = ratingType;

            deSelectAllTv();

            fifthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));

            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);

        }
    }

}
