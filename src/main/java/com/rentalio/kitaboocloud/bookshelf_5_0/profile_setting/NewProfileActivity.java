package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.textfield.TextInputLayout;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.NewSignOutDialog;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.RetrofitServices.ApiClient;
import com.rentalio.services.RetrofitServices.ApiService;
import com.rentalio.services.kitaboo.response.FetchSessionServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Profile and settings screen. It acts as the listener for both service-response interfaces, for
 * profile-picture and camera/gallery results, and for the device list's check-all state, so those
 * callbacks all arrive on this activity.
 */
public class NewProfileActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, ProfilePicStatus, CameraGalleryController, ProfileCalls, com.rentalio.service.Interface.IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck {

    private RecyclerView recyclerView;
    private RelativeLayout btnLogOutcontainer;
    private TextView sinOutIcon, btnLogOut;
    private GoogleSignInClient mGoogleSignInClient;
    private SelectLanguageAdapter languageAdapter;
    private LanguageChangeFragment languageChangeFragment;
    int selectedLangPosition = 0;
    View view_beforelogout, view_view;
    private Button shareFeedBackBtn;
    private boolean isMageActiveSession;
    private Button manageActiveSelectedView;
    private Button languageSelectedView;
    private Button accessCodeSelectedView;
    private Button UpdatePasswordSelectedView;
    private RelativeLayout ParentEditProfileView, topContainer, editProfileTopContainer, accessCodeTopContainer, feedBackTopContainer, ParentUpdatePasswordView, updatePasswordTopContainer, PrentLanguageView, languageTopContainer, languageParent, languageRelativeLayout, parenAccessCode, accessCodeParent,
            parentManageActiveSession, parentPersonalInfo, parent, parentLanguageViewSheet, parentUpdateProfile, parentEditProfile, parentEditManageActiveView, parentFeedBackView, managesessionTopContainer, parentAccessCodeView, parentEditPicture, transLanguageView;
    private RelativeLayout parentAboutUs, parentAboutUsView, parentPrivacyPolicy, parentProfileView, parentTermsConditions, feedbackBottomParent;
    private EditText feedbackEt;
    private boolean isSharefeedback, isEditProfile, isChangePassword, isLanguageChange, isAccessCode;
    private AppCompatImageView _accessCodeImage;
    private ImageView feedBackIcon;
    private String feedBackIconType, ratingType, editRateType;
    private TextView rateUsSelectedView, accessCodeTv, editProfileTv, privacyPolicyTv, firstTv, secondTv, userEmail, backLanguage, userName, sharefeedbackTv, rateUsTv, rateUsSelectedViewCodeIcon, thirdTv, fourthTv, fifthTv;
    private Button sharefeedbackSelectedView;
    private Button termsSelectedView, privacySelectedView, aboutSelectedView;
    private String password, privacyPolicyAvailability, termsAndConditionsAvailability;
    private ImageView average_item_image, awesome_item_image, poor_item_image;
    private LinearLayout average_item, awesome_item, poor_item;
    private CheckBox txtCheckAll;
    private View view;
    private TextView txtmsg;
    private Button redeemAccessBtn;
    private EditText accessCodeEt;
    private LinearLayout about_us_logos;
    private Typeface typeFace;
    private TextView etUserName;
    private TextView etUserEmail;
    private ScrollView scrollView;
    private ScrollView editProfileScrollView;
    private ScrollView updatePasswordScrollView;
    private ScrollView accessCodeScrollView;
    private Button cancelBtn;
    private Button cancelPasswordBtn;
    private TextView titleUpdatePassword;
    private Button EditProfileSelectedView;
    private TextInputLayout current_input_layout_password;
    private EditText currentPasswordEt;
    private EditText newPasswordEt, confirmNewPasswordEt;
    private TextView previewCurrentPassword;
    private TextView previewNewPassword;
    private TextView updateProfiletv;
    private String userJWToken, kitabooanalytic;
    private TextInputLayout new_input_layout_password, confirm_new_input_layout_password;
    private TextView tv_android_mobile;

    private TextView previewConfirmPassword;
    private EditText firstNameEt;
    private EditText LastNameEt;
    private View parentDialogPopup;
    private View downloadPopUp;
    private View feedback_view_submitted;
    private PopupWindow download_layout_popup;
    private EditText EmailIdEt;
    private TextView termsConditionsTv;
    private TextView privacyPolicyIcon;
    private TextView termsConditionsIcon;
    private TextView shareyourfeedbackIcon;
    private TextView manageDeviceIcon;
    private TextView manageDeviceTv;
    private TextView editProfileIcon;
    private TextView updateProfileIcon;
    private TextView accessCodeIcon;
    private TextView aboutUsIcon;
    private TextView feedBackText;
    private TextView backUpdatePassword;

    private TextView languageIcon;
    private TextView languagetv;
    private TextView langDropDownTextView;
    private TextView selectedLangTextView;

    private TextView ratingcategory;
    private TextView greenTick;
    private TextView passwordEmailTv;

    // back buttons of the individual sections
    private TextView backFeedBack;
    private TextView backManageSession;
    private TextView editPictureTv;

    private TextView backAccessCode;

    private RelativeLayout rateUsParent;
    private TextView minMaxCharLogo,
            upperLowerLogo,
            specialCharLogo;
    private TextView specialCharTextifo;
    private Button saveBtn;
    private Button updateBtn;
    private RelativeLayout parentCurrentPassword, parentNewPassword, parentConfirmNewPassword;
    File imgFile;
    File file;
    String mMakePhotoUri;
    private RelativeLayout sharefeedbackParent, parentFirstName, parentLastName, parentEmail;
    private CircleImageView mProfileSettingPic_1;
    private CircleImageView mProfileSettingPic_2;
    private AlertDialog languageChangeDialog;
    private Context mContext;
    private Locale mLocale;
    private ApiService apiService;
    private NewSignOutDialog signOutDialog;
    ManageDeviceAdapter manageDeviceAdapter;
    /**
     * This is a boxed Boolean, unlike the other flags. It starts as false so that unboxing it
     * never meets null.
     */
    private Boolean mClickonCoverpicChange = false;
    private boolean isSaveButtonClick = false;
    private String mWebURL = "";
    private boolean isReaderOpen = false;
    private long currentOpenedBookID = 0L;

    private TextView signOut;
    private TextView back;

    private TextView editFeedBack;
    private boolean isAboutUSClicked;

    private TextView deleteFeedBack;
    private TextView dateFeedBack;
    /**
     * Password length bounds, 8 to 16 characters, are fixed in the constructor, so they cannot
     * vary per instance.
     */
    private final int PASSWORD_CHARACTER_UPER_LIMIT;
    private final int PASSWORD_CHARACTER_LOWER_LIMIT;
    private boolean _isPasswordCurrentVisible;
    private boolean _isPasswordNewVisible;
    private boolean _isPasswordConfirmNewVisible;
    private boolean isEditFeedBackLandscape;
    private int mAccessCodeLength;
    private RelativeLayout parentPopUp;
    private boolean isLandScape;
    private boolean isManageAccessClick;
    int deletemethodCallCount;

    private TextView aboutUsTv;
    private TextView mTxtVersion;

    private boolean isFeedBackAvailable;
    private int paddingPixelTop, paddingPixelBottom, paddingFocusPixelTop, paddingFocusPixelBottom;
    private RecyclerView languageRv;
    List<FetchSessionServiceResponse.Session> sessionList;
    Uri imageUri;

    /**
     * Field defaults are set here rather than at declaration. Each new instance starts with every
     * password field hidden, no feedback available and no image URI.
     */
    public NewProfileActivity() {
        PASSWORD_CHARACTER_UPER_LIMIT = 16;
        PASSWORD_CHARACTER_LOWER_LIMIT = 8;
        _isPasswordCurrentVisible = false;
        _isPasswordNewVisible = false;
        _isPasswordConfirmNewVisible = false;
        isEditFeedBackLandscape = false;
        isLandScape = false;
        isManageAccessClick = false;
        deletemethodCallCount = 0;
        isFeedBackAvailable = false;
        imageUri = null;
    }

    /**
     * Order matters here. The locale is applied before any layout is inflated, so that inflated
     * strings use the saved language.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Either resource flag applies the locale saved in "myPrefs". When both are set, the same
        // value is applied twice. An empty default is passed when nothing has been saved.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", ""));
        }

        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }

        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
        // This fails fast with a NullPointerException if the client cannot be built, instead of
        // failing later on the first service call.
        apiService = Objects.requireNonNull(ApiClient.getClient()).create(ApiService.class);
        // Pan mode shifts the window rather than resizing it when the keyboard opens, so the
        // inflated layout keeps its measured size.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);

        // This is read from the configuration at creation time. It is not updated again in this
        // method, so later code sees the orientation as it was at launch, after the phone override
        // below.
        isLandScape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is picked from the reported orientation before the phone override below. A
        // phone started sideways therefore inflates the tablet landscape layout, while isLandScape
        // still ends up false.
        if (isLandScape) {
            view = inflater.inflate(R.layout.new_profile_fragment_tablet_landscape, null);
        } else {
            view = inflater.inflate(R.layout.new_profile_fragment_mobile, null);
        }

        // Phones are always treated as portrait, whatever orientation is reported
        boolean is_mobile = Utils.isMobile(mContext);
        if (is_mobile) {
            isLandScape = false;
        }

        // This locks phones to portrait for the life of the activity, matching the isLandScape
        // override above.
        if (Utils.isMobile(mContext)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The root view is inflated with no parent, so it takes no layout params from a container
        // until it is set as the content view here.
        setContentView(view);
        Intent intent = getIntent();
        // These extras are read only when "fromReader" is present. Otherwise the screen is treated
        // as not opened from the reader, and the book id stays at 0.
        if (intent.hasExtra("fromReader")) {
            isReaderOpen = intent.getBooleanExtra("fromReader", false);
            currentOpenedBookID = intent.getLongExtra("currentOpenedBookID", 0L);
            Log.e("fromReader", "fromReader" + currentOpenedBookID);
        }

        // View lookup runs on the inflated root after it has been attached as the content view, so
        // the views exist before any theme is applied.
        initView(view);

        // The theme is applied only when the global manager holds one. It must come after
        // initView, because it styles the views found there.
        if (GlobalDataManager.getInstance().getTheme() != null) {
            setTheme();
        }
    }
}
