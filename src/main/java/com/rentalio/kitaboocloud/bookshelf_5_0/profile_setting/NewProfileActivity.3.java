package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.exoplayer3.util.ColorParser;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

public class NewProfileActivity extends AppCompatActivity implements View.OnClickListener ,
        IServiceResponseListener , ProfilePicStatus, CameraGalleryController, ProfileCalls,
        com.rentalio.service.Interface.IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck
{
    private TextView etUserName,etUserEmail;
    private TextView passwordEmailTv;
    private TextView editProfileIcon;
    private TextView manageDeviceIcon;
    private TextView accessCodeIcon;
    private TextView rateUsSelectedViewCodeIcon;
    private TextView minMaxCharLogo;
    private AppCompatImageView _accessCodeImage;

    private RelativeLayout parenAccessCode;
    private RelativeLayout parentPersonalInfo;
    private RelativeLayout languageRelativeLayout;
    private RelativeLayout parentEditProfile;
    private RelativeLayout parentAboutUs;
    private RelativeLayout parentPrivacyPolicy;

    private RelativeLayout parentUpdateProfile;
    private RelativeLayout parentManageActiveSession;

    private RelativeLayout rateUsParent;
    private RelativeLayout parent;


    private RelativeLayout parentCurrentPassword;
    private RelativeLayout parentNewPassword;
    private RelativeLayout parentConfirmNewPassword;
    private RelativeLayout parentFeedBackView;
    private RelativeLayout parentPopUp;
    private RelativeLayout parentTermsConditions;
    private TextView mTxtVersion;

    private RelativeLayout parentFirstName;
    private RelativeLayout parentEditPicture;
    private RelativeLayout parentLastName;
    private RelativeLayout parentEmail;
    private RelativeLayout parentAccessCodeView;
    private RelativeLayout parentEditManageActiveView;
    private RelativeLayout parentAboutUsView;
    private RelativeLayout managesessionTopContainer;
    private RelativeLayout languageTopContainer;
    private RelativeLayout feedBackTopContainer;
    private RelativeLayout accessCodeParent;
    private RelativeLayout feedbackBottomParent;

    private Button cancelBtn, cancelPasswordBtn;
    private Button saveBtn;

    private RelativeLayout btnLogOutcontainer;
    private View feedback_view_submitted;
    private RelativeLayout parentProfileView;
    private RelativeLayout PrentLanguageView;
    private RelativeLayout ParentUpdatePasswordView;
    private RelativeLayout ParentEditProfileView;

    private RelativeLayout editProfileTopContainer;
    private RelativeLayout accessCodeTopContainer;

    private ScrollView editProfileScrollView;
    private ScrollView accessCodeScrollView;

    private Button manageActiveSelectedView;
    private Button accessCodeSelectedView;
    private Button languageSelectedView;
    private Button aboutSelectedView;
    private Button privacySelectedView;

    private LinearLayout awesome_item;
    private LinearLayout average_item;
    private LinearLayout poor_item;
    private ImageView awesome_item_image;
    private ImageView average_item_image;
    private ImageView poor_item_image;

    private EditText currentPasswordEt;
    private EditText newPasswordEt;
    private EditText confirmNewPasswordEt;
    private EditText firstNameEt;
    private EditText LastNameEt;
    private EditText EmailIdEt;
    private EditText accessCodeEt;
    private EditText feedbackEt;

    private TextInputLayout current_input_layout_password, new_input_layout_password, confirm_new_input_layout_password;
    private TextView editProfileTv;
    private TextView backAccessCode;
    private TextView backFeedBack;
    private TextView dateFeedBack;
    private TextView deleteFeedBack;
    private TextView editFeedBack;
    private TextView feedBackText;
    private TextView backManageSession;
    private ImageView feedBackIcon;
    private TextView backLanguage;
    private TextView manageDeviceTv;
    private TextView accessCodeTv;
    private TextView languagetv;
    private TextView langDropDownTextView;
    private TextView ratingcategory;
    private TextView aboutUsTv;
    private TextView rateUsTv;
    private TextView languageIcon;
    private TextView aboutUsIcon;
    private TextView rateUsSelectedView;
    private TextView privacyPolicyTv;
    private TextView previewCurrentPassword;
    private TextView previewConfirmPassword;
    private TextView previewNewPassword;
    private TextView privacyPolicyIcon;
    private TextView back;
    private TextView backUpdatePassword;
    private TextView fourthTv;
    private TextView fifthTv;
    private TextView greenTick;
    private TextView firstTv;
    private TextView editPictureTv;
    private int mAccessCodeLength;


    private CircleImageView mProfileSettingPic_1;
    private CircleImageView mProfileSettingPic_2;

    private TextView btnLogOut;
    private Context mContext;

    private int paddingPixelTop;
    private int paddingPixelBottom;

    private int paddingFocusPixelTop;

    private int paddingFocusPixelBottom;

    private boolean isSharefeedback;
    private boolean isAccessCode;
    private boolean isMageActiveSession;
    private boolean isAboutUSClicked;
    private boolean isLanguageChange;
    private boolean isChangePassword;
    private boolean isEditProfile;
    private RecyclerView languageRv;

    private RelativeLayout languageParent;
    private String privacyPolicyAvailability;
    private Button UpdatePasswordSelectedView;
    private Button EditProfileSelectedView;

    /**
     * Finds the profile screen views, applies theme colours and typefaces, and wires
     * their click, focus and text listeners.
     */
    private void initView(View view)
    {
        // This typeface holds the icon glyphs used by the back arrows, the password eye icons and
        // the menu icons set further down.
        typeFace = Typefaces.get(mContext,        getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        selectedLangTextView = view.findViewById(R.id.selectedLangTextView);
        _accessCodeImage = view.findViewById(R.id.access_code_image);
        // eCampus builds hide the access-code illustration.
        if (getResources().getBoolean(R.bool.is_eCampus)) {
            _accessCodeImage.setVisibility(View.GONE);
        }



        View activeAboutUS = view.findViewById(R.id.active_about_us);

        // SRC_IN replaces the background's colour with the theme colour and keeps its shape and
        // alpha.
        activeAboutUS.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getAboutUs()
                .getBackgroundColor()),
                PorterDuff.Mode.SRC_IN);

        specialCharTextifo = view.findViewById(R.id.specialCharTextifo);

        rateUsSelectedViewCodeIcon = view.findViewById(R.id.rateUsSelectedViewCodeIcon);
        rateUsSelectedView = view.findViewById(R.id.rateUsSelectedView);

        mProfileSettingPic_1 = view.findViewById(R.id.profile_setting_pic_1);
        mProfileSettingPic_2 = view.findViewById(R.id.profile_setting_pic_2);


        userName = view.findViewById(R.id.userName);
        userEmail = view.findViewById(R.id.userEmail);
        etUserName = view.findViewById(R.id.etUserName);
        userName.setSingleLine(true);
        userName.setEllipsize(TextUtils.TruncateAt.END);
        etUserName.setSingleLine(true);
        etUserName.setEllipsize(TextUtils.TruncateAt.END);
        etUserEmail = view.findViewById(R.id.etUserEmail);
        signOut = view.findViewById(R.id.signOut);
        sinOutIcon = view.findViewById(R.id.sinOutIcon);
        passwordEmailTv = view.findViewById(R.id.passwordEmailTv);
        editProfileIcon = view.findViewById(R.id.editProfileIcon);
        updateProfileIcon = view.findViewById(R.id.updateProfileIcon);
        manageDeviceIcon = view.findViewById(R.id.manageDeviceIcon);
        accessCodeIcon = view.findViewById(R.id.accessCodeIcon);
        shareyourfeedbackIcon = view.findViewById(R.id.sharefeedbackCodeIcon);
        shareyourfeedbackIcon.setText(PlayerUIConstants.RATE_US_ICON);
        rateUsSelectedViewCodeIcon.setText(PlayerUIConstants.SHARE_FEEDBACK_ICON);
        minMaxCharLogo = view.findViewById(R.id.minMaxCharLogo);
        upperLowerLogo = view.findViewById(R.id.upperLowerLogo);
        specialCharLogo = view.findViewById(R.id.specialCharLogo);
        specialCharLogo.setTextColor( ColorParser.parseCssColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile()
                .getLabel()));
        minMaxCharLogo.setTextColor( ColorParser.parseCssColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile()
                .getLabel()));
        upperLowerLogo.setTextColor( ColorParser.parseCssColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile()
                .getLabel()));
        languageIcon = view.findViewById(R.id.languageIcon);
        aboutUsIcon = view.findViewById(R.id.aboutUsIcon);
        privacyPolicyIcon = view.findViewById(R.id.privacyPolicyIcon);
        termsConditionsIcon = view.findViewById(R.id.termsConditionsIcon);
        editProfileTv= view.findViewById(R.id.editProfileTv);
        backAccessCode= view.findViewById(R.id.backAccessCode);
        backFeedBack= view.findViewById(R.id.backFeedBack);
        rateUsTv = view.findViewById(R.id.rateUsTv);
        ratingcategory = view.findViewById(R.id.ratingcategory);
        dateFeedBack= view.findViewById(R.id.dateFeedBack);
        feedBackText = view.findViewById(R.id.feedBackText);
        feedBackIcon = view.findViewById(R.id.feedBackIcon);
        backLanguage= view.findViewById(R.id.backLanguage);
        updateProfiletv= view.findViewById(R.id.updateProfiletv);
        manageDeviceTv= view.findViewById(R.id.manageDeviceTv);
        accessCodeTv= view.findViewById(R.id.accessCodeTv);
        sharefeedbackTv=view.findViewById(R.id.sharefeedbackTv);
        deleteFeedBack =  view.findViewById(R.id.deleteFeedBack);
        editFeedBack =  view.findViewById(R.id.editFeedBack);
        languagetv= view.findViewById(R.id.languagetv);
        langDropDownTextView= view.findViewById(R.id.langDropDownTextView);
        aboutUsTv= view.findViewById(R.id.aboutUsTv);
        privacyPolicyTv= view.findViewById(R.id.privacyPolicyTv);
        termsConditionsTv= view.findViewById(R.id.termsConditionsTv);
        previewCurrentPassword= view.findViewById(R.id.previewCurrentPassword);
        previewConfirmPassword= view.findViewById(R.id.previewConfirmPassword);
        previewNewPassword= view.findViewById(R.id.previewNewPassword);
        back= view.findViewById(R.id.back);
        backManageSession = view.findViewById(R.id.backManageSession);
        backUpdatePassword= view.findViewById(R.id.backUpdatePassword);
        mTxtVersion = view.findViewById(R.id.version);
        // The version label is the localised prefix, a space, and the version name from resources.
        mTxtVersion.setText(getResources().getText(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name));
        editPictureTv= view.findViewById(R.id.editPictureTv);
        firstNameEt = view.findViewById(R.id.firstNameEt);
        LastNameEt = view.findViewById(R.id.LastNameEt);
        EmailIdEt = view.findViewById(R.id.EmailIdEt);
        currentPasswordEt = view.findViewById(R.id.currentPasswordEt);
        current_input_layout_password = view.findViewById(R.id.current_input_layout_password);
        new_input_layout_password = view.findViewById(R.id.new_input_layout_password);
        confirm_new_input_layout_password = view.findViewById(R.id.confirm_new_input_layout_password);
        // Hints are set on the TextInputLayout, not on the EditText, so the label can float above
        // the typed text.
        current_input_layout_password.setHint(mContext.getResources().getString(R.string.enter_current_password));
        new_input_layout_password.setHint(mContext.getResources().getString(R.string.enter_new_password));
        confirm_new_input_layout_password.setHint(mContext.getResources().getString(R.string.enter_confirm_password));
        accessCodeEt = view.findViewById(R.id.accessCodeEt);
        feedbackEt = view.findViewById(R.id.feedbackEt);
        //Set text alignment for the feedback field.
        Utils.setEditTextDirection(mContext, feedbackEt);



        specialCharTextifo = view.findViewById(R.id.specialCharTextifo);
        specialCharTextifo.setOnClickListener(this);
        specialCharTextifo.setTypeface(typeFace);
        ImageView logoImage =  view.findViewById(R.id.logo_image);
        // realpac hides the logo. breakthrough and Janvani swap in another logo. Any other client
        // keeps the layout's default image.
        if( getResources().getBoolean(R.bool.is_realpac_client))
        {
            logoImage.setVisibility(View.GONE);
        }
        else if( getResources().getBoolean(R.bool.is_breakthrough_client) || getResources().getBoolean(R.bool.is_Janvani_client))
        {
            logoImage.setImageDrawable(getResources().getDrawable(R.drawable.aboutus_ic_launcher));
        }
        feedbackEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The toast appears only when the text reaches exactly 250 characters while the
                // field is focused. Setting text from code while the field is unfocused does not
                // show it.
                if (charSequence.length() == 250 && feedbackEt.isFocused()) {
                    DialogUtils.displayToast(mContext, "Can't exceed more than 250 Characters", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmNewPasswordEt = view.findViewById(R.id.confirmNewPasswordEt);
        newPasswordEt = view.findViewById(R.id.newPasswordEt);

        // The edit texts lose their own underline. Their parent layouts draw the grey or focused
        // box instead.
        firstNameEt.setBackground(null);
        LastNameEt.setBackground(null);
        EmailIdEt.setBackground(null);
        currentPasswordEt.setBackground(null);
        accessCodeEt.setBackground(null);
        confirmNewPasswordEt.setBackground(null);
        newPasswordEt.setBackground(null);

        btnLogOutcontainer= view.findViewById(R.id.btnLogOutcontainer);
        parentPersonalInfo= view.findViewById(R.id.parentPersonalInfo);
        languageRelativeLayout= view.findViewById(R.id.languageRelativeLayout);
        parentEditProfile= view.findViewById(R.id.parentEditProfile);
        parentUpdateProfile= view.findViewById(R.id.parentUpdateProfile);
        parentManageActiveSession= view.findViewById(R.id.parentManageActiveSession);
        parentCurrentPassword= view.findViewById(R.id.parentCurrentPassword);
        parentFirstName= view.findViewById(R.id.parentFirstName);
        parentLastName= view.findViewById(R.id.parentLastName);
        parentEmail= view.findViewById(R.id.parentEmail);
        parentAccessCodeView= view.findViewById(R.id.parentAccessCodeView);
        parentNewPassword= view.findViewById(R.id.parentNewPassword);
        parentConfirmNewPassword= view.findViewById(R.id.parentConfirmNewPassword);
        accessCodeParent= view.findViewById(R.id.accessCodeParent);
        // The access-code entry is shown only when show_bookshelf_access_code is set.
        if(mContext.getResources().getBoolean(R.bool.show_bookshelf_access_code))
            accessCodeParent.setVisibility(View.VISIBLE);
        else
            accessCodeParent.setVisibility(View.GONE);

        sharefeedbackParent = view.findViewById(R.id.sharefeedbackParent);
        if(mContext.getResources().getBoolean(R.bool.show_rate_us))
            sharefeedbackParent.setVisibility(View.VISIBLE);
        else
            sharefeedbackParent.setVisibility(View.GONE);

        rateUsParent= view.findViewById(R.id.rateUsParent);
        // This eCampus rule is overwritten by the show_feedback check at the end of the method.
        if( mContext.getResources().getBoolean(R.bool.is_eCampus) )
            rateUsParent.setVisibility(View.GONE);

        else
            rateUsParent.setVisibility(View.VISIBLE);

        parentFeedBackView= view.findViewById(R.id.parentFeedBackView);
        parentPopUp= view.findViewById(R.id.parentPopUp);
        feedback_view_submitted = view.findViewById(R.id.feedback_view_submitted);
        languageParent = view.findViewById(R.id.languageParent);
        // The language entry is shown only when show_language_dropdown is set.
        if (getResources().getBoolean(R.bool.show_language_dropdown))
            languageParent.setVisibility(View.VISIBLE);
        else
            languageParent.setVisibility(View.GONE);

        parentAboutUs = view.findViewById(R.id.parentAboutUs);
        parentPrivacyPolicy = view.findViewById(R.id.parentPrivacyPolicy);
        parentEditPicture = view.findViewById(R.id.parentEditPicture);
        titleUpdatePassword= view.findViewById(R.id.titleUpdatePassword);
        titleUpdatePassword.setTextColor( ColorParser.parseCssColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile()
                .getTitle()));
        parentEditPicture.setBackground(Utils.getCircleDrawableWithStroke( Color.parseColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile()
                .getEditProfile()) , getResources().getColor(R.color.grey) , 1));

        ParentEditProfileView = view.findViewById(R.id.ParentEditProfileView);
        topContainer= view.findViewById(R.id.topContainer);
        editProfileTopContainer= view.findViewById(R.id.editProfileTopContainer);
        updatePasswordTopContainer= view.findViewById(R.id.updatePasswordTopContainer);
        parentEditManageActiveView = view.findViewById(R.id.parentEditManageActiveView);
        managesessionTopContainer = view.findViewById(R.id.managesessionTopContainer);
        accessCodeTopContainer = view.findViewById(R.id.accessCodeTopContainer);
        languageTopContainer= view.findViewById(R.id.languageTopContainer);
        feedBackTopContainer= view.findViewById(R.id.feedBackTopContainer);
        parentProfileView= view.findViewById(R.id.parentProfileView);
        languageRv = view.findViewById(R.id.languageRv);
        ParentUpdatePasswordView = view.findViewById(R.id.ParentUpdatePasswordView);
        parenAccessCode = view.findViewById(R.id.parenAccessCode);
        PrentLanguageView = view.findViewById(R.id.PrentLanguageView);
        accessCodeScrollView = view.findViewById(R.id.accessCodeScrollView);
        updatePasswordScrollView = view.findViewById(R.id.updatePasswordScrollView);
        editProfileScrollView = view.findViewById(R.id.editProfileScrollView);
        scrollView = view.findViewById(R.id.scrollView);
        parent = view.findViewById(R.id.parent);
        parentTermsConditions = view.findViewById(R.id.parentTermsConditions);
        saveBtn = view.findViewById(R.id.saveBtn);
        cancelBtn = view.findViewById(R.id.cancelBtn);
        cancelPasswordBtn = view.findViewById(R.id.cancelPasswordBtn);

        GradientDrawable shape =   new GradientDrawable();

        shape.setColor(Color.parseColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getAboutThis()
                .getBackground()));

        // The stroke is 1dp and the corner radius is 5dp, converted to pixels. At density 2.0 that
        // is 2px and 10px, and the cast drops any fraction.
        shape.setStroke((int) (1.0f * getResources().getDisplayMetrics().density),
                Color.parseColor(GlobalDataManager.getInstance()
                        .getTheme()
                        .getBookshelf()
                        .getProfile()
                        .getCancelOutline()));
        shape.setCornerRadius((int) (5.0f * getResources().getDisplayMetrics().density));
        cancelBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile().getCancelText()));
        cancelPasswordBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile().getCancelText()));

        // Both cancel buttons share one drawable instance. Any change to its state or colour shows
        // on both buttons.
        cancelBtn.setBackground(shape);
        cancelPasswordBtn.setBackground(shape);

        parentEditPicture.setBackground(Utils.getCircleDrawableWithStroke( Color.parseColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile()
                .getEditProfile()) , getResources().getColor(R.color.grey) , 1));

        // In landscape the cancel buttons are hidden. In portrait they are shown so the user can
        // leave the form.
        if( isLandScape )
        {
            cancelPasswordBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);

        }
        else {
            cancelPasswordBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
        }
        redeemAccessBtn = view.findViewById(R.id.redeemAccessBtn);
        UpdatePasswordSelectedView = view.findViewById(R.id.UpdatePasswordSelectedView);
        EditProfileSelectedView = view.findViewById(R.id.EditProfileSelectedView);
        manageActiveSelectedView = view.findViewById(R.id.manageActiveSelectedView);
        accessCodeSelectedView = view.findViewById(R.id.accessCodeSelectedView);
        sharefeedbackSelectedView = view.findViewById(R.id.sharefeedbackSelectedView);
        shareFeedBackBtn = view.findViewById(R.id.shareFeedBackBtn);
        awesome_item = view.findViewById(R.id.awesome_item);
        average_item = view.findViewById(R.id.average_item);
        poor_item = view.findViewById(R.id.poor_item);
        poor_item_image = view.findViewById(R.id.poor_item_image);
        awesome_item_image = view.findViewById(R.id.awesome_item_image);
        average_item_image = view.findViewById(R.id.average_item_image);
        feedbackBottomParent = view.findViewById(R.id.feedbackBottomParent);
        firstTv = view.findViewById(R.id.firstTv);
        secondTv = view.findViewById(R.id.secondTv);
        thirdTv = view.findViewById(R.id.thirdTv);
        fourthTv = view.findViewById(R.id.fourthTv);
        fifthTv = view.findViewById(R.id.fifthTv);


        // The rating area starts hidden until a rating is chosen.
        feedbackBottomParent.setVisibility(View.GONE);

        average_item.setOnClickListener(this);
        awesome_item.setOnClickListener(this);
        poor_item.setOnClickListener(this);
        firstTv.setOnClickListener(this);
        secondTv.setOnClickListener(this);
        thirdTv.setOnClickListener(this);
        fourthTv.setOnClickListener(this);
        fifthTv.setOnClickListener(this);

        languageSelectedView = view.findViewById(R.id.languageSelectedView);
        aboutSelectedView = view.findViewById(R.id.aboutSelectedView);
        privacySelectedView = view.findViewById(R.id.privacySelectedView);
        termsSelectedView = view.findViewById(R.id.termsSelectedView);
        updateBtn = view.findViewById(R.id.updateBtn);
        updateBtn.setTextColor( ColorParser.parseCssColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile()
                .getSaveText()));

        // The theme's save-enabled colour tints the update button's background, keeping the
        // original shape.
        updateBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile()
                .getSaveEnabled()), PorterDuff.Mode.SRC_IN);

        parentEditManageActiveView = view.findViewById(R.id.parentEditManageActiveView);
        parentAboutUsView = view.findViewById(R.id.parentAboutUsView);
        tv_android_mobile = view.findViewById(R.id.tv_android_mobile);
        tv_android_mobile.setText("");
        ImageView imgImageView = view.findViewById(R.id.img_imageView);
        imgImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // onethird clients get their own active-session illustration. The image is hidden from
        // accessibility because it only decorates the screen.
        if (getResources().getBoolean(R.bool.is_onethird_client))
        {
            imgImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_active_session_onethird));
        } else
        {
            imgImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_active_session));
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.ActiveDeviceRecycler);


        txtCheckAll = (CheckBox) view.findViewById(R.id.txtCheckAll);

        // The first tint uses the theme's selected-section colour. The listener below switches it
        // on each check change.
        txtCheckAll.setButtonTintList(ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile()
                .getSelectedSectionText())));
        txtmsg = view.findViewById(R.id.txtmsg);
        txtmsg.setOnClickListener(this);
        btnLogOut = view.findViewById(R.id.btnLogOut);

        greenTick = view.findViewById(R.id.greenTick);

        view_view = view.findViewById(R.id.view_view);
        view_beforelogout = view.findViewById(R.id.view_beforelogout);
        view_beforelogout.setVisibility(View.VISIBLE);
        view_view.setVisibility(View.VISIBLE);

        // The active device list scrolls vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Sign-out starts disabled at half opacity. It stays that way until code outside this
        // method enables it.
        btnLogOut.setEnabled(false);
        btnLogOut.setAlpha(0.5f);

        btnLogOutcontainer.setOnClickListener(this);
        parentPersonalInfo.setOnClickListener(this);
        languageRelativeLayout.setOnClickListener(this);
        parentEditProfile.setOnClickListener(this);
        parentUpdateProfile.setOnClickListener(this);
        parentManageActiveSession.setOnClickListener(this);
        previewNewPassword.setOnClickListener(this);
        previewConfirmPassword.setOnClickListener(this);
        previewCurrentPassword.setOnClickListener(this);
        accessCodeParent.setOnClickListener(this);
        sharefeedbackParent.setOnClickListener(this);
        rateUsParent.setOnClickListener(this);
        languageParent.setOnClickListener(this);
        parentAboutUs.setOnClickListener(this);
        parentPrivacyPolicy.setOnClickListener(this);
        parentTermsConditions.setOnClickListener(this);
        back.setOnClickListener(this);
        backManageSession.setOnClickListener(this);
        txtCheckAll.setOnClickListener(this);
        editFeedBack.setOnClickListener(this);
        deleteFeedBack.setOnClickListener(this);
        shareFeedBackBtn.setOnClickListener(this);
        // The check listener handles the tint, while the click listener set above handles the
        // select-all action through onClick.
        txtCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, onethird clients use the app's main colour and others use the
                // theme colour. When unchecked, every client uses grey.
                if (isChecked) {
                    if (mContext.getResources().getBoolean(R.bool.is_onethird_client))
                    {
                        txtCheckAll.setButtonTintList(AppCompatResources.getColorStateList(mContext, R.color.kitaboo_main_color));
                    }
                    else {
                        txtCheckAll.setButtonTintList(ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance()
                                .getTheme()
                                .getBookshelf()
                                .getProfile()
                                .getSelectedSectionText())));
                    }
                } else {
                    txtCheckAll.setButtonTintList(AppCompatResources.getColorStateList(mContext, R.color.rubik_grey));
                }
            }
        });


        btnLogOut.setOnClickListener(this);
        backAccessCode.setOnClickListener(this);
        backFeedBack.setOnClickListener(this);
        backLanguage.setOnClickListener(this);
        backUpdatePassword.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        cancelPasswordBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        redeemAccessBtn.setOnClickListener(this);
        parentEditPicture.setOnClickListener(this);
        specialCharTextifo.setOnClickListener(this);
        // Redeem starts disabled until the access-code watcher sees a non-empty code.
        redeemAccessBtn.setEnabled(false);
        redeemAccessBtn.setAlpha(0.5f);
        // setPadding must run before the focus listeners below use the padding values it fills in.
        setPadding();

        firstNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled only while the first name is non-empty and focused. The setText
                // calls later in this method happen without focus, so filling the fields does not
                // enable Save.
                if(firstNameEt.getText().length()>0 && firstNameEt.isFocused())
                {
                    saveBtn.setAlpha(1f);
                    saveBtn.setEnabled(true);
                }
                else
                {
                    saveBtn.setAlpha(0.5f);
                    saveBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        LastNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the focused last name enables Save, even when it leaves the field
                // empty. An unfocused change leaves the current Save state as it is.
                if(LastNameEt.isFocused())
                {
                    saveBtn.setAlpha(1f);
                    saveBtn.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });





        parentCurrentPassword.setOnClickListener(this);

        // Password and access-code fields use the newer direction helper. The feedback field above
        // uses the older one.
        Utils.newSetEditTextDirection(mContext, currentPasswordEt);
        Utils.newSetEditTextDirection(mContext, newPasswordEt);
        Utils.newSetEditTextDirection(mContext, confirmNewPasswordEt);
        Utils.newSetEditTextDirection(mContext, accessCodeEt);

        currentPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty field that has lost focus goes back to the grey box with normal
                // padding. Focus, or any text, keeps the focused box and focus padding, so a
                // filled field stays highlighted.
                if (!hasFocus && currentPasswordEt.getText().length() <= 0) {
                    parentCurrentPassword.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_bg_edittext_grey));
                    parentCurrentPassword.setPadding(0,paddingPixelTop,0,paddingPixelBottom);

                } else {
                    parentCurrentPassword.setBackground( editTextonFocusgetBackground());
                    parentCurrentPassword.setPadding(0,paddingFocusPixelTop,0,paddingFocusPixelBottom);

                }
            }
        });


        parentAccessCodeView.setOnClickListener(this);
            accessCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override

                public void onFocusChange(View v, boolean hasFocus) {
                    // This follows the same rule as the password fields: grey only when the field
                    // is empty and unfocused.
                    if (!hasFocus && accessCodeEt.getText().length() <= 0) {
                        parentAccessCodeView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                        parentAccessCodeView.setPadding(0,paddingPixelTop,0,paddingPixelBottom);

                    } else {

                        parentAccessCodeView.setBackground(editTextonFocusgetBackground());
                        parentAccessCodeView.setPadding(0,paddingFocusPixelTop,0,paddingFocusPixelBottom);


                    }
                }
            });

        // The name fields change only their background on focus. Their padding stays the same,
        // unlike the password and access-code boxes.
        LastNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the name field from code also opens the keyboard.
                    Utils.showKeyboard(mContext, v);
                    parentLastName.setBackground(editTextonFocusgetBackground());
                } else {
                    parentLastName.setBackground(ContextCompat.getDrawable(mContext,
                            R.drawable.round_bg_edittext_grey));
                }
            }
        });

        parentFirstName.setOnClickListener(this);
        parentLastName.setOnClickListener(this);

        firstNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Utils.showKeyboard(mContext, v);
                    parentFirstName.setBackground(editTextonFocusgetBackground());
                } else {
                    parentFirstName.setBackground(ContextCompat.getDrawable(mContext,
                            R.drawable.round_bg_edittext_grey));
                }
            }
        });
        // OUP clients keep the input type and length limits set in the layout. All other clients
        // get plain text input and a code length limit.
        if(!mContext.getResources().getBoolean(R.bool.is_Oup_client)){
            accessCodeEt.setInputType(InputType.TYPE_CLASS_TEXT);
            // Navneet takes precedence over Brasas. Any other client uses the default
            // access_max_length.
            int maxlength = mContext.getResources().getBoolean(R.bool.is_Navneet_Client)?mContext.getResources().getInteger(R.integer.navneet_access_max_length):mContext.getResources().getBoolean(R.bool.is_Brasas_client)?mContext.getResources().getInteger(R.integer.brasas_accesscode__max_length) : mContext.getResources().getInteger(R.integer.access_max_length);
            // setFilters replaces every filter already on the field, so this LengthFilter becomes
            // the only one.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxlength);

            accessCodeEt.setFilters(FilterArray);
        }

        accessCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The redeem button is enabled for any non-empty code. The length cap comes only
                // from the filter below.
                if (s.length() > 0) {
                    redeemAccessBtn.setEnabled(true);
                    redeemAccessBtn.setAlpha(1.0f);
                    accessCodeEt.setError(null);
                } else {
                    redeemAccessBtn.setEnabled(false);
                    redeemAccessBtn.setAlpha(0.5f);
                }
                // A leading space empties the whole field. setText("") calls this watcher again
                // with length 0, which also keeps the redeem button disabled.
                if (s.length() > 0 && s.subSequence(0, 1).toString().equalsIgnoreCase(" ")) {
                    //disable done button
                    redeemAccessBtn.setEnabled(false);
                    redeemAccessBtn.setAlpha(0.5f);
                    accessCodeEt.setText("");
                }
                // The current access-code length is kept for code outside this method, and is
                // updated on every edit, including the clear above.
                mAccessCodeLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {




            }
        });





        parentNewPassword.setOnClickListener(this);


        newPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus moving on or off the new password clears errors on the confirm and current
                // fields. A stale error does not stay after the user moves between fields.
                confirmNewPasswordEt.setError(null);
                currentPasswordEt.setError(null);
                if (!hasFocus && newPasswordEt.getText().length() <= 0) {
                    parentNewPassword.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_bg_edittext_grey));
                    parentNewPassword.setPadding(0,paddingPixelTop,0,paddingPixelBottom);

                } else {
                    parentNewPassword.setBackground( editTextonFocusgetBackground());
                    parentNewPassword.setPadding(0,paddingFocusPixelTop,0,paddingFocusPixelBottom);

                }
            }
        });


        parentConfirmNewPassword.setOnClickListener(this);


        confirmNewPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes here clear only the current password error. The confirm field's
                // own error is cleared by its text watcher.
                currentPasswordEt.setError(null);
                if (!hasFocus && confirmNewPasswordEt.getText().length() <= 0) {
                    parentConfirmNewPassword.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_bg_edittext_grey));
                    parentConfirmNewPassword.setPadding(0,paddingPixelTop,0,paddingPixelBottom);

                } else {
                    parentConfirmNewPassword.setBackground( editTextonFocusgetBackground());
                    parentConfirmNewPassword.setPadding(0,paddingFocusPixelTop,0,paddingFocusPixelBottom);

                }
            }
        });

        // The metrics come from the activity's default display. mContext must be an Activity, or
        // the cast fails.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);


        if (isLandScape)
        {
            // In landscape the edit profile pane is always shown beside the menu, so it is marked
            // selected and highlighted before the padding is set.
            isEditProfile = true;
            highLightBackground();
            ParentEditProfileView.setVisibility(View.VISIBLE);
            // In landscape the scroll views get side padding of two inches, measured by horizontal
            // dpi. If that is over 250px, it drops to one inch. For example, xdpi 160 gives 320,
            // which is over 250, so the padding becomes 160px.
            int paddingLeftRight = Math.round(2 * metrics.xdpi);
            if(paddingLeftRight > 250)
            {
                paddingLeftRight = Math.round(1 * metrics.xdpi);
            }

            updatePasswordScrollView.setPadding(paddingLeftRight,
                    0, paddingLeftRight,
                    0);
            editProfileScrollView.setPadding(paddingLeftRight,
                    0, paddingLeftRight,
                    0);
            accessCodeScrollView.setPadding(paddingLeftRight,
                    0, paddingLeftRight,
                    0);
        }

        else if (!Utils.isMobile(mContext)) {
            updatePasswordScrollView.setPadding(
                    Math.round(1 * metrics.xdpi), 0,
                    Math.round(1 * metrics.xdpi), 0);
            editProfileScrollView.setPadding(
                    Math.round(1 * metrics.xdpi), 0,
                    Math.round(1 * metrics.xdpi), 0);
            accessCodeScrollView.setPadding(
                    Math.round(1 * metrics.xdpi), 0,
                    Math.round(1 * metrics.xdpi), 0);
            parent.setPadding(
                    Math.round(1 * metrics.xdpi), 0,
                    Math.round(1 * metrics.xdpi), 0);
        }

        if (!Utils.isMobile(mContext))
        {


            // On tablets one section is opened at start by simulating a click. The order of these
            // checks sets the priority when several flags are true. In landscape isEditProfile is
            // already true, so edit profile is the fallback when no other flag is set.
            if (isAccessCode) {
                accessCodeParent.performClick();
            } else if (isMageActiveSession) {
                parentManageActiveSession.performClick();
            } else if (isAboutUSClicked) {
                parentAboutUs.performClick();
            } else if (isLanguageChange) {
                languageRelativeLayout.performClick();
            } else if (isChangePassword) {
                parentUpdateProfile.performClick();
            } else if (isSharefeedback) {
                rateUsParent.performClick();
            }else if (isEditProfile) {
                parentEditProfile.performClick();
            }


        }
        sinOutIcon.setTypeface(typeFace);

        specialCharTextifo.setTypeface(typeFace);
        greenTick.setTypeface(typeFace);
        previewCurrentPassword.setTypeface(typeFace);
        previewNewPassword.setTypeface(typeFace);
        previewConfirmPassword.setTypeface(typeFace);
        editProfileIcon.setTypeface(typeFace);
        updateProfileIcon.setTypeface(typeFace);
        manageDeviceIcon.setTypeface(typeFace);
        rateUsSelectedViewCodeIcon.setTypeface(typeFace);
        back.setTypeface(typeFace);
        backManageSession.setTypeface(typeFace);
        backAccessCode.setTypeface(typeFace);
        backFeedBack.setTypeface(typeFace);
        backLanguage.setTypeface(typeFace);
        minMaxCharLogo.setTypeface(typeFace);
        specialCharLogo.setTypeface(typeFace);
        upperLowerLogo.setTypeface(typeFace);
        backUpdatePassword.setTypeface(typeFace);
        editPictureTv.setTypeface(typeFace);
        accessCodeIcon.setTypeface(typeFace);
        shareyourfeedbackIcon.setTypeface(typeFace);
        editFeedBack.setTypeface(typeFace);
        deleteFeedBack.setTypeface(typeFace);
        languageIcon.setTypeface(typeFace);
        aboutUsIcon.setTypeface(typeFace);
        aboutUsIcon.setText("\u20a4");
        // The back glyph depends on the language, so the arrow points the right way in
        // right-to-left layouts.
        if (!Utils.isArabicLanguage(mContext)) {
            back.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
            backUpdatePassword.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
            backAccessCode.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
            backFeedBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
            backLanguage.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
            backManageSession.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
        } else {
            back.setText(ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT);
            backUpdatePassword.setText(ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT);
            backAccessCode.setText(ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT);
            backFeedBack.setText(ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT);
            backLanguage.setText(ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT);
            backManageSession.setText(ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT);
        }

        privacyPolicyIcon.setTypeface(typeFace);
        termsConditionsIcon.setTypeface(typeFace);
        langDropDownTextView.setTypeface(typeFace);
        // An empty token means the in-memory user has not been filled yet. It is loaded from the
        // stored login user before the names and email are read below.
        if (UserController.getInstance(mContext).getUserVO().getToken().isEmpty()) {
            UserVO userVO = (UserVO) DBController.getInstance(mContext).getManager().getLogInUserVO();
            UserController.getInstance(mContext).fillUserVOFromDB(userVO);
        }
        final String firstName = UserController.getInstance(mContext).getUserVO().getFirstName();

        final String lastName = UserController.getInstance(mContext).getUserVO().getLastName();
        UserController.getInstance(mContext).getUserVO().getUserName();
        String emailId = UserController.getInstance(mContext).getUserVO().getEMail();

        userEmail.setText(emailId);
        etUserEmail.setText(emailId);
        passwordEmailTv.setText(emailId);
        // Each part is trimmed before joining with one space. A first name "Ann " and an empty
        // last name give "Ann ", with a trailing space.
        userName.setText(firstName.trim() + " " + lastName.trim());
        etUserName.setText(firstName.trim() + " " + lastName.trim());


        // The untrimmed names are put into the edit fields, so any stored spaces stay visible
        // there.
        firstNameEt.setText(firstName);
        LastNameEt.setText(lastName);
        EmailIdEt.setText(emailId);
        previewNewPassword.setText(ShelfUIConstants.PROFILE_PASS_PREVIEW_IC_TEXT);
        previewCurrentPassword.setText(ShelfUIConstants.PROFILE_PASS_PREVIEW_IC_TEXT);
        previewConfirmPassword.setText(ShelfUIConstants.PROFILE_PASS_PREVIEW_IC_TEXT);

        // The language list is built after the typefaces and texts are set, so its view exists
        // before use.
        setUpLanguageList();

        currentPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // Typing in the current-password field only checks that the other two fields
                    // have at least 8 characters. It does not recheck the 16-character limit or
                    // the strength rules.
                    if (newPasswordEt.getText().toString().length()>=8
                            && confirmNewPasswordEt.getText().toString().length()>=8){
                        disablePasswordDone(true, 1);
                    } else {
                        disablePasswordDone(false, 0.5f);
                    }
                } else {
                    //disable done button
                    disablePasswordDone(false, 0.5f);
                }
                // Any edit clears an error shown on this field. The error reappears only if it is
                // set again elsewhere.
                currentPasswordEt.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        newPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {

                    // Both fields must be 8 to 16 characters of any kind. For example, "abcdefgh"
                    // passes and "abcdefg" does not. The hint only turns green when both the new
                    // and confirm fields meet the rule.
                    if (newPasswordEt.getText().toString().matches("^.{8,16}$")
                            && confirmNewPasswordEt.getText().toString().matches("^.{8,16}$")) {
                        minMaxCharLogo.setTextColor(getResources().getColor(R.color.green_password));
                    } else {
                        minMaxCharLogo.setTextColor( ColorParser.parseCssColor(GlobalDataManager.getInstance()
                                .getTheme()
                                .getBookshelf()
                                .getProfile()
                                .getLabel()));
                        disablePasswordDone(true, 1);
                    }


                    // The lookaheads need at least one lowercase and one uppercase ASCII letter
                    // anywhere in the text. "Abc" passes and "abc" fails.
                    if (confirmNewPasswordEt.getText().toString().matches("^(?=.*[a-z])(?=.*[A-Z]).*$")
                            && newPasswordEt.getText().toString().matches("^(?=.*[a-z])(?=.*[A-Z]).*$")
                    ) {
                        upperLowerLogo.setTextColor(getResources().getColor(R.color.green_password));


                    } else {
                        upperLowerLogo.setTextColor( ColorParser.parseCssColor(GlobalDataManager.getInstance()
                                .getTheme()
                                .getBookshelf()
                                .getProfile()
                                .getLabel()));
                        disablePasswordDone(true, 1);
                    }

                    // The text needs at least one digit and at least one symbol from the listed
                    // set. "a1!" passes, while "a1" and "a!" fail. Symbols outside the set, such
                    // as a comma, do not count.
                    if (confirmNewPasswordEt.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-]).*$")
                            && newPasswordEt.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-]).*$")) {
                        specialCharLogo.setTextColor(getResources().getColor(R.color.green_password));
                    } else {
                        specialCharLogo.setTextColor( ColorParser.parseCssColor(GlobalDataManager.getInstance()
                                .getTheme()
                                .getBookshelf()
                                .getProfile()
                                .getLabel()));
                        disablePasswordDone(true, 1);


                    }

                    // This block runs after the three rule checks and always calls
                    // disablePasswordDone, so it decides the final button state. The enabling
                    // disablePasswordDone(true, 1) calls in the failing rule branches above are
                    // always overridden here. The button only turns on when both new and confirm
                    // are 8 to 16 characters and the current password is not empty.
                    if (s.length()>=8) {
                        if (confirmNewPasswordEt.getText().toString().length() >= 8
                                &&  confirmNewPasswordEt.getText().toString().length() <= 16
                                && !currentPasswordEt.getText().toString().isEmpty()) {
                            disablePasswordDone(true, 1);
                        }else {
                            disablePasswordDone(false, 0.5f);
                        }
                    } else {
                        disablePasswordDone(false, 0.5f);
                    }
                } else {
                    disablePasswordDone(false, 0.5f);
                }
                newPasswordEt.setError(null);

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        confirmNewPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // Each flag records whether the matching rule holds for both the new and
                    // confirm fields. A flag is only true when both fields pass.
                    boolean isPassStr1 = false;
                    if (confirmNewPasswordEt.getText().toString().matches("^.{8,16}$")
                            && newPasswordEt.getText().toString().matches("^.{8,16}$")) {
                        minMaxCharLogo.setTextColor(getResources().getColor(R.color.green_password));
                        isPassStr1 = true;
                    } else {
                        minMaxCharLogo.setTextColor( ColorParser.parseCssColor(GlobalDataManager.getInstance()
                                .getTheme()
                                .getBookshelf()
                                .getProfile()
                                .getLabel()));
                        disablePasswordDone(true, 1);
                        isPassStr1 = false;
                    }


                    boolean isPassStr2 = false;
                    if (confirmNewPasswordEt.getText().toString().matches("^(?=.*[a-z])(?=.*[A-Z]).*$")
                            && newPasswordEt.getText().toString().matches("^(?=.*[a-z])(?=.*[A-Z]).*$")
                    ) {
                        upperLowerLogo.setTextColor(getResources().getColor(R.color.green_password));
                        isPassStr2 = true;


                    } else {
                        upperLowerLogo.setTextColor( ColorParser.parseCssColor(GlobalDataManager.getInstance()
                                .getTheme()
                                .getBookshelf()
                                .getProfile()
                                .getLabel()));
                        disablePasswordDone(true, 1);
                        isPassStr2 = false;
                    }

                    boolean  isPassStr3 = false;
                    if (confirmNewPasswordEt.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-]).*$")
                            && newPasswordEt.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-]).*$")) {

                        specialCharLogo.setTextColor(getResources().getColor(R.color.green_password));
                        isPassStr3 = true;
                    } else {
                        specialCharLogo.setTextColor( ColorParser.parseCssColor(GlobalDataManager.getInstance()
                                .getTheme()
                                .getBookshelf()
                                .getProfile()
                                .getLabel()));
                        disablePasswordDone(true, 1);
                        isPassStr3 = false;

                    }

                    // Unlike the new-password watcher, this final check also needs all three rule
                    // flags. The Done button can therefore differ depending on which field was
                    // typed in last, for the same text.
                    if (s.length() >= 8) {
                        if (newPasswordEt.getText().toString().length() >= 8
                                && newPasswordEt.getText().toString().length() <= 16
                                && !currentPasswordEt.getText().toString().isEmpty()
                                && isPassStr1 && isPassStr2 && isPassStr3) {
                            disablePasswordDone(true, 1);
                        } else {
                            disablePasswordDone(false, 0.5f);
                        }
                    } else {
                        disablePasswordDone(false, 0.5f);
                    }
                } else {
                    //disable done button
                    disablePasswordDone(false, 0.5f);
                }

                confirmNewPasswordEt.setError(null);

            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        // The privacy policy link is read from the stored settings of the current user id. It is
        // fetched after the user may have been refilled from the database above.
        privacyPolicyAvailability = DBController.getInstance(mContext).getManager().getUserSettings(UserController.getInstance(mContext).getUserVO().getUserID()).getmPrivacyPolicyLinkUrl();
        termsAndConditionsAvailability = DBController.getInstance(mContext).getManager().getUserSettings(UserController.getInstance(mContext).getUserVO().getUserID()).getmTermsAndConditionsLinkUrl();

        // Both avatars load the same picture, keyed by the user id as a string.
        mProfileSettingPic_1.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", true);
        mProfileSettingPic_2.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", true);
        // The password Done button starts disabled. It is only re-enabled by the password watchers
        // above.
        disablePasswordDone(false, 0.5f);

        // This screen registers for profile picture status updates on the current user object. It
        // must be registered before picture changes can be reported back to it.
        UserController.getInstance(mContext).getUserVO().registerProfilePicStatus(this);


        Utils.setCustomTextDirection(mContext, passwordEmailTv);

        // Every pane and header container gets the same direction, so Arabic mirrors all sections
        // together.
        if (Utils.isArabicLanguage(mContext)) {
            parentProfileView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            topContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            editProfileTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            updatePasswordTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            accessCodeTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            languageTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            parentEditManageActiveView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            managesessionTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            feedBackTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            ParentEditProfileView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            ParentUpdatePasswordView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            parenAccessCode.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            PrentLanguageView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            parentEditManageActiveView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            parentAboutUsView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            parentFeedBackView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        }
        else {
            parentProfileView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            topContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            editProfileTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            updatePasswordTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            accessCodeTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            languageTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            parentEditManageActiveView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            managesessionTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            feedBackTopContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            ParentEditProfileView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            ParentUpdatePasswordView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            parenAccessCode.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            PrentLanguageView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            parentEditManageActiveView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            parentAboutUsView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            parentFeedBackView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // This repeats the access-code visibility rule set earlier. The last write wins, so both
        // places must read the same flag or the earlier one has no effect.
        if (mContext.getResources().getBoolean(R.bool.show_bookshelf_access_code))
            accessCodeParent.setVisibility(View.VISIBLE);
        else
            accessCodeParent.setVisibility(View.GONE);

        // This repeats the earlier share-feedback rule, and only this later write decides what the
        // user sees.
        if (mContext.getResources().getBoolean(R.bool.show_rate_us))
            sharefeedbackParent.setVisibility(View.VISIBLE);
        else
            sharefeedbackParent.setVisibility(View.GONE);
        // This is the last visibility write for rateUsParent, so show_feedback decides its final
        // state. It overrides the is_eCampus check made earlier in this method.
        if (mContext.getResources().getBoolean(R.bool.show_feedback))
            rateUsParent.setVisibility(View.VISIBLE);
        else
            rateUsParent.setVisibility(View.GONE);


    }

}
