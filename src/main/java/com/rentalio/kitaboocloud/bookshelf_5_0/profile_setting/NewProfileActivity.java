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
import com.amulyakhare.textdrawable.TextDrawable;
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

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.snackbar.Snackbar;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.google.android.exoplayer2.util.ColorParser;
import com.rentalio.kitaboo.camera.CropImageIntentBuilder;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.FeedBackListener;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.SignOutListener;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.Activities.SessionLimitActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.common.ErrorMSG_fromCode;
import com.rentalio.kitaboocloud.common.NavneetErrorMSG_fromCode;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.FeedbackDialogFragment;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listener.LangClickListener;
import com.rentalio.kitaboocloud.listener.LanguageChangeListener;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.request.CurrentUserEmail;
import com.rentalio.service.request.User;
import com.rentalio.service.request.User1;
import com.rentalio.service.request.User2;
import com.rentalio.service.response.BookShelfStateResponse;
import com.rentalio.service.response.UserFeedback;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllSessionServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteSessionServiceResponse;
import com.rentalio.services.kitaboo.response.DuplicateAccessCodeResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.GetJWTokenResponse;
import com.rentalio.services.kitaboo.response.IsbnCodeServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshBookListResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.SaveAppLanguageResponse;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import okhttp3.MultipartBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile and settings screen. It acts as the listener for both service-response interfaces, for
 * profile-picture and camera/gallery results, and for the device list's check-all state, so those
 * callbacks all arrive on this activity.
 * <p>
 * This activity drives the profile and settings screen: edit profile, update password, manage
 * devices, access code, language, feedback, rate us, about, privacy policy and terms. It listens
 * to both service-response listener types and to camera, gallery and profile-picture callbacks.
 * <p>
 * Profile settings screen: signing out of all sessions, handling service errors,
 * updating the profile picture and building a default avatar.
 * <p>
 * Profile settings screen: taking or choosing a profile picture, cropping and saving it,
 * and changing the password.
 */
public class NewProfileActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, ProfilePicStatus, CameraGalleryController, ProfileCalls, com.rentalio.service.Interface.IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck {

    /**
     * Lists the sessions of the user's other devices. Its adapter is replaced each time a session
     * fetch completes in requestCompleted.
     */
    private RecyclerView recyclerView;
    /**
     * Tapping this container opens the plain sign-out confirmation through newopenLogOutDialog
     * with isDeregisterDevice set to false.
     */
    private RelativeLayout btnLogOutcontainer;
    private TextView sinOutIcon;
    /**
     * Built again on every sign-out with the same options, so that the Google account is signed
     * out along with the app session.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Grid adapter over the list built in setUpLanguageList. Its position changes only after the
     * user confirms in the language popup.
     */
    private SelectLanguageAdapter languageAdapter;
    /**
     * Phones show this fragment instead of the language panel; any earlier instance is dismissed
     * before a new one is shown.
     */
    private LanguageChangeFragment languageChangeFragment;
    /**
     * Index of the current locale in the language list. It keeps its previous value, 0 at first,
     * when the stored locale code matches no entry.
     */
    int selectedLangPosition = 0;
    /**
     * Divider views that initView and onConfigurationChanged both force to visible.
     */
    View view_beforelogout, view_view;
    private Button shareFeedBackBtn;
    /**
     * Section flag for Manage Devices. It is set only by a click on the devices row, cleared by
     * every other section click, saved with the other flags and replayed first on restore.
     */
    private boolean isMageActiveSession;
    private Button manageActiveSelectedView;
    private Button languageSelectedView;
    private Button accessCodeSelectedView;
    private Button UpdatePasswordSelectedView;
    /**
     * Containers for the section rows and their panels. The panels are shown and hidden in groups
     * by the section branches of onClick, onCancelClicked and manageActiveVisibility.
     */
    private RelativeLayout ParentEditProfileView, topContainer, editProfileTopContainer, accessCodeTopContainer, feedBackTopContainer, ParentUpdatePasswordView, updatePasswordTopContainer, PrentLanguageView, languageTopContainer, languageParent, languageRelativeLayout, parenAccessCode,
            parentPersonalInfo, parent, parentLanguageViewSheet, parentFeedBackView, managesessionTopContainer, parentAccessCodeView, parentEditPicture, transLanguageView;
    private RelativeLayout parentAboutUs, parentAboutUsView, parentPrivacyPolicy, parentProfileView, parentTermsConditions, feedbackBottomParent;
    private EditText feedbackEt;
    /**
     * Section flags. Each section click sets its own flag and clears most of the others;
     * highLightBackground highlights the first flag that is set, and onRestoreInstanceState
     * reopens a panel from them. isAccessCode is left out of the saved state and cleared on
     * restore, so a restore does not reopen the access code panel.
     */
    private boolean isSharefeedback, isEditProfile, isChangePassword, isLanguageChange, isAccessCode;
    private AppCompatImageView _accessCodeImage;
    private ImageView feedBackIcon;
    /**
     * feedBackIconType holds the chosen face: "1" happy, "2" neutral, "3" sad. ratingType holds
     * the chosen category chip. editRateType holds the category picked while editing inline in
     * landscape, and shareFeedBack copies it into ratingType before saving.
     */
    private String feedBackIconType, ratingType, editRateType;
    private TextView rateUsSelectedView, accessCodeTv, editProfileTv, privacyPolicyTv, firstTv, secondTv, backLanguage, userName, sharefeedbackTv, rateUsTv, rateUsSelectedViewCodeIcon, thirdTv, fourthTv, fifthTv;
    private Button sharefeedbackSelectedView;
    private Button termsSelectedView, privacySelectedView, aboutSelectedView;
    /**
     * password keeps the validated new password so that a token refresh can retry the change with
     * it. The two availability strings are the policy and terms URLs read from user settings; when
     * one is empty, onClick uses the resource URL.
     */
    private String password, privacyPolicyAvailability, termsAndConditionsAvailability;
    private ImageView average_item_image, awesome_item_image, poor_item_image;
    /**
     * Clickable containers of the three feedback faces. In portrait, setUpFeedBackDialog points
     * these and the face image fields at the popup's views.
     */
    private LinearLayout average_item, awesome_item, poor_item;
    /**
     * Check-all box of the device list. Checking it selects every listed session and enables
     * sign-out, and all_chk_Check keeps it in step with single-row selections.
     */
    private CheckBox txtCheckAll;
    /**
     * Label next to the check-all box. It is clickable too and goes through the same check-all
     * branch of onClick.
     */
    private TextView txtmsg;
    /**
     * Starts access-code redemption. It stays disabled until the code field has text, and
     * clickOnSubmit disables it again while a request runs.
     */
    private Button redeemAccessBtn;
    private EditText accessCodeEt;
    private LinearLayout about_us_logos;
    /**
     * Icon font used by glyph TextViews such as the back arrows, the password eye icons and the
     * section icons.
     */
    private Typeface typeFace;
    private TextView etUserEmail;
    private ScrollView scrollView;
    private ScrollView editProfileScrollView;
    private ScrollView updatePasswordScrollView;
    private ScrollView accessCodeScrollView;
    private Button cancelBtn;
    private TextView titleUpdatePassword;
    private Button EditProfileSelectedView;
    private TextInputLayout current_input_layout_password;
    private EditText currentPasswordEt;
    private EditText newPasswordEt, confirmNewPasswordEt;
    private TextView previewCurrentPassword;
    private TextView previewNewPassword;
    private TextView updateProfiletv;
    /**
     * userJWToken is fetched by getUserJwToken for the duplicate access-code check.
     * kitabooanalytic holds the analytics JSON built by syncDataBeforeLogOut, or null when there
     * is none.
     */
    private String userJWToken, kitabooanalytic;
    private TextInputLayout new_input_layout_password, confirm_new_input_layout_password;
    /**
     * Shows the OS type of this device, taken from the session entry whose device id matches the
     * stored login UUID.
     */
    private TextView tv_android_mobile;

    private TextView previewConfirmPassword;
    private EditText firstNameEt;
    private EditText LastNameEt;
    private View parentDialogPopup;
    /**
     * Root view of the popup being built. downloadPopUpDisplay wraps this view, so each caller
     * inflates it first.
     */
    private View downloadPopUp;
    private View feedback_view_submitted;
    /**
     * The one popup window shared by every tablet dialog on this screen. Each builder replaces it,
     * and onConfigurationChanged dismisses it because its width was worked out for the old screen.
     */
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
    private TextView editPictureTv;

    private TextView backAccessCode;
    /**
     * Labels of the three password rules: length, upper and lower case, digit and special
     * character. Each starts in the theme label colour and turns green when both new-password
     * fields meet its rule.
     */
    private TextView minMaxCharLogo,
            upperLowerLogo,
            specialCharLogo;
    private TextView specialCharTextifo;
    private Button saveBtn;
    private RelativeLayout parentCurrentPassword, parentNewPassword, parentConfirmNewPassword;
    /**
     * Temporary file the camera writes into. It is deleted once its image has been copied into the
     * profile picture file.
     */
    File imgFile;
    /**
     * Last file written by saveImageToFile.
     */
    File file;
    String mMakePhotoUri;
    private RelativeLayout sharefeedbackParent, parentFirstName, parentLastName, parentEmail;
    /**
     * The two avatar views; every place in this class that sets one sets the other straight after.
     */
    private CircleImageView mProfileSettingPic_1;
    private CircleImageView mProfileSettingPic_2;
    private AlertDialog languageChangeDialog;
    private Locale mLocale;
    private ApiService apiService;
    private NewSignOutDialog signOutDialog;
    ManageDeviceAdapter manageDeviceAdapter;
    /**
     * Makes the camera and crop steps use the cover-picture file instead of the profile picture
     * file. It is reset to false after a cover crop.
     */
    private Boolean mClickonCoverpicChange = false;
    /**
     * Set when Save starts the upload service with new names, so that profilePicUploadStatus shows
     * the profile-updated message for that upload and not for a picture-only upload.
     */
    private boolean isSaveButtonClick = false;
    /**
     * URL that openWebViewLink hands to LinkWebViewPlayer. Each link branch of onClick sets it
     * just before the call.
     */
    private String mWebURL = "";
    /**
     * True when the activity was opened from the reader; sign-out then uploads that book's reading
     * data first.
     */
    private boolean isReaderOpen = false;
    /**
     * Book id sent by the reader, used by syncDataBeforeLogOut to find the open book among
     * recently viewed books. It stays 0 when the extra is absent.
     */
    private long currentOpenedBookID = 0L;

    private TextView editFeedBack;
    private boolean isAboutUSClicked;

    private TextView deleteFeedBack;
    private TextView dateFeedBack;
    /**
     * Upper and lower password lengths, assigned in the constructor because the fields are final.
     */
    private final int PASSWORD_CHARACTER_UPER_LIMIT;
    private final int PASSWORD_CHARACTER_LOWER_LIMIT;
    /**
     * Whether each password field shows plain text. A preview icon click flips its flag before the
     * matching toggle method applies it.
     */
    private boolean _isPasswordCurrentVisible;
    private boolean _isPasswordNewVisible;
    private boolean _isPasswordConfirmNewVisible;
    /**
     * True while the submitted feedback is being edited inline in the landscape panel. While it is
     * set, face and chip clicks also write editRateType.
     */
    private boolean isEditFeedBackLandscape;
    /**
     * Length of the access-code text, updated on each edit by the field's watcher.
     */
    private int mAccessCodeLength;
    private RelativeLayout parentPopUp;
    /**
     * Number of delete-session replies received for the current batch. It is reset to 0 before a
     * batch and compared with the adapter's count of selected devices, to know when to reload the
     * list.
     */
    int deletemethodCallCount;

    private TextView aboutUsTv;
    private TextView mTxtVersion;

    /**
     * True when the last shelf-state read held a feedback with a non-empty rating.
     */
    private boolean isFeedBackAvailable;
    /**
     * Vertical paddings in pixels for the input boxes, computed by setPadding. The focus pair is
     * used when a box is focused or filled; the other pair when it is empty and unfocused.
     */
    private int paddingPixelTop, paddingPixelBottom, paddingFocusPixelTop, paddingFocusPixelBottom;
    private RecyclerView languageRv;
    /**
     * Sessions of the user's other devices; the entry for this device is removed when the list
     * arrives. It stays null until the first fetch completes.
     */
    List<FetchSessionServiceResponse.Session> sessionList;
    /**
     * FileProvider content Uri of the camera capture file, read back in onActivityResult for
     * request code 1004.
     */
    Uri imageUri;
    // user name in bookshelf
    private TextView etUserName;
    // user email in bookshelf
    private TextView userEmail;
    /**
     * Rows of the section list. Each row's click opens its panel, and highLightBackground repaints
     * the selected row in landscape.
     */
    private RelativeLayout parentUpdateProfile;        //Update Password Parent Layout
    private RelativeLayout parentEditProfile;        // parent Edit Profile View
    private RelativeLayout parentManageActiveSession;        // parent Layout Manage Device
    private RelativeLayout accessCodeParent;        // parent Acess Code
    private RelativeLayout rateUsParent;        // parent Rate us		
    private Button updateBtn;//Update Button in Update Password
    private Button cancelPasswordBtn;//Cancel action in Update Password
    private TextView back; //Back button in Edit Profile Layout
    private TextView signOut;//Log out button
    private RelativeLayout parentEditManageActiveView; //Manage Device Parent View
    private TextView backManageSession;   //Back button in Manage Device
    private TextView btnLogOut;             //Log Out Button
    /**
     * True only on non-phone devices in landscape, since onCreate forces it to false on phones.
     */
    private boolean isLandScape;
    /**
     * Set once the Manage Devices panel has been opened, so that onConfigurationChanged shows the
     * panel again.
     */
    private boolean isManageAccessClick = false;


    /**
     * @var mContext Context instance
     */
    private Context mContext;

    // ---EDIT PROFILE---- //

    private View view;

    /**
     * Gives the password limits, the visibility flags and the counters their start values.
     * Everything tied to views waits for onCreate.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mContext must be set before setLocale, because setLocale writes the chosen locale back
        // to preferences through it.
        mContext = this;
        // Both locale checks run before any layout is inflated, so the inflated texts follow the
        // stored locale.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", ""));
        }

        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }

        // Applies the reader utilities' secure window flags to this window.
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
        // Retrofit service used only by the duplicate access-code flow. requireNonNull throws at
        // once if no client could be built.
        apiService = Objects.requireNonNull(ApiClient.getClient()).create(ApiService.class);
        // Adjust-pan moves the window up so that the focused input stays visible when the keyboard
        // opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);

        // Orientation is read before inflation because it chooses the layout file.
        isLandScape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The landscape layout shows the section list and the open panel side by side; the mobile
        // layout shows one of them at a time.
        if (isLandScape) {
            view = inflater.inflate(R.layout.new_profile_fragment_tablet_landscape, null);
        } else {
            view = inflater.inflate(R.layout.new_profile_fragment_mobile, null);
        }

        // Phones are always treated as portrait, whatever orientation is reported
        boolean is_mobile = Utils.isMobile(mContext);
        if (is_mobile) {
            // The layout was already chosen above from the raw orientation. From here on,
            // isLandScape only decides behaviour, and on phones that behaviour is portrait.
            isLandScape = false;
        }

        if (Utils.isMobile(mContext)) {
            // Phones are also locked to portrait, so they are never recreated in landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(view);
        Intent intent = getIntent();
        // Only an intent from the reader carries this extra. The book id falls back to 0 when it
        // is missing.
        if (intent.hasExtra("fromReader")) {
            isReaderOpen = intent.getBooleanExtra("fromReader", false);
            currentOpenedBookID = intent.getLongExtra("currentOpenedBookID", 0L);
            Log.e("fromReader", "fromReader" + currentOpenedBookID);
        }

        // initView must run before setTheme, because setTheme colours the views that initView
        // looks up.
        initView(view);

        // Theme colours are applied only when a theme has been loaded.
        if (GlobalDataManager.getInstance().getTheme() != null) {
            setTheme();
        }
    }

    /**
     * Setting Theme to All view is visible in Screen
     */
    private void setTheme() {
        // Each colour is a CSS colour string from the profile part of the loaded theme, parsed by
        // ColorParser.
        signOut.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSignOut()));
        userEmail.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        etUserName.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        userName.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        etUserEmail.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        // The scroll area takes the popup sort-by background in landscape and the bookshelf
        // sort-by background otherwise.
        if (isLandScape) {
            scrollView.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getSortByBackground()));
        } else {
            scrollView.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBookshelfSortby().getBackground()));
        }
        // All section rows share the card background; highLightBackground later repaints the
        // selected row.
        parentEditProfile.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentUpdateProfile.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentManageActiveSession.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        accessCodeParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        rateUsParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        languageParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentAboutUs.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentPrivacyPolicy.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        sharefeedbackParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        rateUsParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentPrivacyPolicy.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentTermsConditions.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        editProfileIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        editProfileTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        updateProfileIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        updateProfiletv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        manageDeviceIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        manageDeviceTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        accessCodeIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        accessCodeTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        languageIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        languagetv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        shareyourfeedbackIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        sharefeedbackTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        rateUsSelectedViewCodeIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        rateUsTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        aboutUsIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        aboutUsTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        privacyPolicyIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        privacyPolicyTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        termsConditionsIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        termsConditionsTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        // Back glyphs of every panel use the theme title colour.
        back.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        backAccessCode.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        backFeedBack.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        backManageSession.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        backUpdatePassword.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        backLanguage.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        // The sign-out text uses the save-enabled colour, the same colour that tints the primary
        // buttons below.
        btnLogOut.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveEnabled()));
        tv_android_mobile.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        txtmsg.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        editPictureTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        // This text colour is replaced by the save-text colour set further down in this method.
        saveBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        // SRC_IN paints the theme colour through the background drawable's own shape and alpha, so
        // its rounded corners are kept.
        saveBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveEnabled()), PorterDuff.Mode.SRC_IN);
        passwordEmailTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        previewCurrentPassword.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        previewNewPassword.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        previewConfirmPassword.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));

        // One drawable shared by both cancel buttons: theme fill, 1 dp outline, 5 dp corners. At
        // density 2.0 this is a 2 px outline and a 10 px radius.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getBackground()));
        int strokeWidth = (int) (1 * getResources().getDisplayMetrics().density);
        int strokeColor = Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelOutline());
        gd.setStroke(strokeWidth, strokeColor);
        int cornerRadius = (int) (5 * getResources().getDisplayMetrics().density);
        gd.setCornerRadius(cornerRadius);

        cancelPasswordBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelText()));
        cancelPasswordBtn.setBackground(gd);
        updateBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveText()));
        updateBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveEnabled()), PorterDuff.Mode.SRC_IN);
        cancelBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelText()));
        cancelBtn.setBackground(gd);
        saveBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveText()));
        redeemAccessBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveText()));
        redeemAccessBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveEnabled()), PorterDuff.Mode.SRC_IN);
        specialCharLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
        minMaxCharLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
        upperLowerLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
        // Each section's selection bar takes the category panel's selected-line colour.
        EditProfileSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        accessCodeSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        UpdatePasswordSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        languageSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        manageActiveSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        aboutSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        rateUsSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);

    }

    /**
     * Runs when the system hands a configuration change to this instance instead of recreating the
     * activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup's width was worked out from the old screen width, so the popup is closed
        // rather than left at the wrong size.
        if(download_layout_popup!=null) {
            download_layout_popup.dismiss();
        }
        // Keeps the Manage Devices panel visible if the user had opened it.
        if(isManageAccessClick) {
            parentEditManageActiveView.setVisibility(View.VISIBLE);
        }
        // Clears the check-all box after the change.
        if (txtCheckAll != null) {
            txtCheckAll.setChecked(false);
        }
        if(view_beforelogout!=null){
            view_beforelogout.setVisibility(View.VISIBLE);
        }
        if(view_view!=null){
            view_view.setVisibility(View.VISIBLE);
        }
      
    }

    /**
     * Finds the profile screen views, applies theme colours and typefaces, and wires
     * their click, focus and text listeners.
     */
    private void initView(View view)
    {
        // Loads the icon typeface named by a string resource; every glyph TextView below uses it.
        typeFace = Typefaces.get(mContext,        getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        selectedLangTextView = view.findViewById(R.id.selectedLangTextView);
        _accessCodeImage = view.findViewById(R.id.access_code_image);
        // The access-code artwork is hidden under the is_eCampus flag.
        if (getResources().getBoolean(R.bool.is_eCampus)) {
            _accessCodeImage.setVisibility(View.GONE);
        }



        View activeAboutUS = view.findViewById(R.id.active_about_us);

        // Tints the about-us background shape with the theme's about-us colour.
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
        // Names stay on one line, with an ellipsis at the end when they are too long.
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
        // In onClick, sharefeedbackParent opens the store listing and rateUsParent opens the
        // feedback flow, so the two icon constants are crossed to match those actions.
        shareyourfeedbackIcon.setText(PlayerUIConstants.RATE_US_ICON);
        rateUsSelectedViewCodeIcon.setText(PlayerUIConstants.SHARE_FEEDBACK_ICON);
        minMaxCharLogo = view.findViewById(R.id.minMaxCharLogo);
        upperLowerLogo = view.findViewById(R.id.upperLowerLogo);
        specialCharLogo = view.findViewById(R.id.specialCharLogo);
        // The rule labels start in the theme label colour; the new-password and confirm watchers
        // turn them green.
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
        // The version line is the version label followed by the app version name from resources.
        mTxtVersion.setText(getResources().getText(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name));
        editPictureTv= view.findViewById(R.id.editPictureTv);
        firstNameEt = view.findViewById(R.id.firstNameEt);
        LastNameEt = view.findViewById(R.id.LastNameEt);
        EmailIdEt = view.findViewById(R.id.EmailIdEt);
        currentPasswordEt = view.findViewById(R.id.currentPasswordEt);
        current_input_layout_password = view.findViewById(R.id.current_input_layout_password);
        new_input_layout_password = view.findViewById(R.id.new_input_layout_password);
        confirm_new_input_layout_password = view.findViewById(R.id.confirm_new_input_layout_password);
        // Hints are set in code from resources, so they follow the locale applied in onCreate.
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
        // The logo depends on build flags: hidden for one flag, replaced by the launcher artwork
        // for two others, and left as in the layout otherwise.
        if( getResources().getBoolean(R.bool.is_realpac_client))
        {
            logoImage.setVisibility(View.GONE);
        }
        else if( getResources().getBoolean(R.bool.is_breakthrough_client) || getResources().getBoolean(R.bool.is_Janvani_client))
        {
            logoImage.setImageDrawable(getResources().getDrawable(R.drawable.aboutus_ic_launcher));
        }
        // Only warns. The toast appears when the text reaches exactly 250 characters while the
        // field has focus; this watcher does not shorten the text.
        feedbackEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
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

        // The underline backgrounds are removed because each field's parent layout draws the box:
        // grey when empty, outlined when focused.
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
        // Build flags show or hide the access code, store rating, feedback and language rows. The
        // same checks are repeated at the end of initView, and those final checks decide.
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
        if( mContext.getResources().getBoolean(R.bool.is_eCampus) )
            rateUsParent.setVisibility(View.GONE);

        else
            rateUsParent.setVisibility(View.VISIBLE);

        parentFeedBackView= view.findViewById(R.id.parentFeedBackView);
        parentPopUp= view.findViewById(R.id.parentPopUp);
        feedback_view_submitted = view.findViewById(R.id.feedback_view_submitted);
        languageParent = view.findViewById(R.id.languageParent);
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
        // Circular background for the edit-picture button: theme fill with a 1-wide grey outline.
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

        // Outlined style for both cancel buttons, matching the one setTheme builds.
        GradientDrawable shape =   new GradientDrawable();

        shape.setColor(Color.parseColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getAboutThis()
                .getBackground()));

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

        cancelBtn.setBackground(shape);
        cancelPasswordBtn.setBackground(shape);

        parentEditPicture.setBackground(Utils.getCircleDrawableWithStroke( Color.parseColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile()
                .getEditProfile()) , getResources().getColor(R.color.grey) , 1));

        // In landscape the panels sit beside the section list, so the cancel buttons are hidden;
        // portrait keeps them to return to the list.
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


        // The category chips and the text box stay hidden until a face is picked.
        feedbackBottomParent.setVisibility(View.GONE);

        // Faces and category chips all go to onClick, which tells them apart by view id.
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

        updateBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance()
                .getTheme()
                .getBookshelf()
                .getProfile()
                .getSaveEnabled()), PorterDuff.Mode.SRC_IN);

        parentEditManageActiveView = view.findViewById(R.id.parentEditManageActiveView);
        parentAboutUsView = view.findViewById(R.id.parentAboutUsView);
        tv_android_mobile = view.findViewById(R.id.tv_android_mobile);
        // Cleared here and filled once the session list arrives.
        tv_android_mobile.setText("");
        ImageView imgImageView = view.findViewById(R.id.img_imageView);
        imgImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // The session artwork has its own variant under one build flag.
        if (getResources().getBoolean(R.bool.is_onethird_client))
        {
            imgImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_active_session_onethird));
        } else
        {
            imgImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_active_session));
        }

        // Vertical list of other sessions, filled by the FETCHSESSIONCODE_REQUEST branch of
        // requestCompleted.
        recyclerView = (RecyclerView) view.findViewById(R.id.ActiveDeviceRecycler);


        txtCheckAll = (CheckBox) view.findViewById(R.id.txtCheckAll);

        // Checkbox tint is the theme's selected-text colour; the listener below switches it to
        // grey when the box is unchecked.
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

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Sign-out for selected devices stays disabled until at least one device is selected.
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
        // Only the tint changes here. Selection is handled in onClick and all_chk_Check.
        txtCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // One build flag uses the app's main colour instead of the theme colour.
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
        // Redeem starts disabled; the access-code watcher enables it once there is text.
        redeemAccessBtn.setEnabled(false);
        redeemAccessBtn.setAlpha(0.5f);
        // Must run before the focus listeners below can fire, because they apply the padding
        // values it computes.
        setPadding();

        // Save is enabled only while the first name is non-empty and has focus. Text set in code
        // while the field is unfocused, as at the end of initView, leaves Save disabled.
        firstNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

        // Any focused edit of the last name enables Save, even one that empties the field; this
        // watcher never disables Save.
        LastNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

        // Sets the text direction of the password and access-code fields for the current language.
        Utils.newSetEditTextDirection(mContext, currentPasswordEt);
        Utils.newSetEditTextDirection(mContext, newPasswordEt);
        Utils.newSetEditTextDirection(mContext, confirmNewPasswordEt);
        Utils.newSetEditTextDirection(mContext, accessCodeEt);

        // Grey box with the resting padding when the field loses focus while empty; outlined box
        // with the focus padding when it is focused or filled.
        currentPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
                    if (!hasFocus && accessCodeEt.getText().length() <= 0) {
                        parentAccessCodeView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                        parentAccessCodeView.setPadding(0,paddingPixelTop,0,paddingPixelBottom);

                    } else {

                        parentAccessCodeView.setBackground(editTextonFocusgetBackground());
                        parentAccessCodeView.setPadding(0,paddingFocusPixelTop,0,paddingFocusPixelBottom);


                    }
                }
            });

        // The name fields only swap the box style and open the keyboard; their padding does not
        // change.
        LastNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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
        // Outside the build that uses the ISBN validator, the code is plain text with a maximum
        // length from resources: a client-specific value chosen by two build flags, otherwise
        // access_max_length.
        if(!mContext.getResources().getBoolean(R.bool.is_Oup_client)){
            accessCodeEt.setInputType(InputType.TYPE_CLASS_TEXT);
            int maxlength = mContext.getResources().getBoolean(R.bool.is_Navneet_Client)?mContext.getResources().getInteger(R.integer.navneet_access_max_length):mContext.getResources().getBoolean(R.bool.is_Brasas_client)?mContext.getResources().getInteger(R.integer.brasas_accesscode__max_length) : mContext.getResources().getInteger(R.integer.access_max_length);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxlength);

            accessCodeEt.setFilters(FilterArray);
        }

        // Any non-empty text enables Redeem and clears an error shown on the field.
        accessCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    redeemAccessBtn.setEnabled(true);
                    redeemAccessBtn.setAlpha(1.0f);
                    accessCodeEt.setError(null);
                } else {
                    redeemAccessBtn.setEnabled(false);
                    redeemAccessBtn.setAlpha(0.5f);
                }
                // A leading space empties the field. The setText call runs this watcher again with
                // empty text, which disables Redeem.
                if (s.length() > 0 && s.subSequence(0, 1).toString().equalsIgnoreCase(" ")) {
                    //disable done button
                    redeemAccessBtn.setEnabled(false);
                    redeemAccessBtn.setAlpha(0.5f);
                    accessCodeEt.setText("");
                }
                mAccessCodeLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {




            }
        });





        parentNewPassword.setOnClickListener(this);


        // A focus change on the new-password field clears errors left on the confirm and current
        // fields.
        newPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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

        // Display metrics supply xdpi, the pixels per inch across the screen, for the side
        // paddings below.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);


        if (isLandScape)
        {
            // Landscape opens on the Edit Profile panel.
            isEditProfile = true;
            highLightBackground();
            ParentEditProfileView.setVisibility(View.VISIBLE);
            // Side padding is 2 inches, or 1 inch when that would be over 250 px. At xdpi 160, 320
            // px is over 250, so 160 px is used; at xdpi 120, 240 px is kept.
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
            // Tablets in portrait pad each side by 1 inch.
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

        // On a new instance only isEditProfile can be set here, by the landscape branch above, so
        // landscape opens Edit Profile through its normal click path; the row listeners are
        // already attached. Saved sections are replayed later by onRestoreInstanceState.
        if (!Utils.isMobile(mContext))
        {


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
        // Back glyphs differ between left-to-right and Arabic layouts.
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
        // An empty token means the in-memory user has not been filled yet, so it is loaded from
        // the logged-in record in the database.
        if (UserController.getInstance(mContext).getUserVO().getToken().isEmpty()) {
            UserVO userVO = DBController.getInstance(mContext).getManager().getLogInUserVO();
            UserController.getInstance(mContext).fillUserVOFromDB(userVO);
        }
        final String firstName = UserController.getInstance(mContext).getUserVO().getFirstName();

        final String lastName = UserController.getInstance(mContext).getUserVO().getLastName();
        UserController.getInstance(mContext).getUserVO().getUserName();
        String emailId = UserController.getInstance(mContext).getUserVO().getEMail();

        userEmail.setText(emailId);
        etUserEmail.setText(emailId);
        passwordEmailTv.setText(emailId);
        // The header shows the trimmed first and last names separated by one space.
        userName.setText(firstName.trim() + " " + lastName.trim());
        etUserName.setText(firstName.trim() + " " + lastName.trim());


        firstNameEt.setText(firstName);
        LastNameEt.setText(lastName);
        EmailIdEt.setText(emailId);
        previewNewPassword.setText(ShelfUIConstants.PROFILE_PASS_PREVIEW_IC_TEXT);
        previewCurrentPassword.setText(ShelfUIConstants.PROFILE_PASS_PREVIEW_IC_TEXT);
        previewConfirmPassword.setText(ShelfUIConstants.PROFILE_PASS_PREVIEW_IC_TEXT);

        // Builds the language grid and sets the selected-language label.
        setUpLanguageList();

        // Update is enabled only when the current password is non-empty and both new fields have
        // at least 8 characters. The rule checks live in the other two watchers.
        currentPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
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
                currentPasswordEt.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        // Recolours the three rule labels; each label turns green only when both the new and the
        // confirm text meet its rule.
        newPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {

                    // Length rule: 8 to 16 characters of any kind, so 'abcdefgh' passes and 'abc'
                    // or a 17-character text fails.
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


                    // Case rule: at least one lower-case and one upper-case ASCII letter anywhere
                    // in the text.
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

                    // Digit and special rule: at least one digit and one character from the listed
                    // set. 'Abcdef1!' meets all three rules; 'Abcdefgh' fails this one.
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

                    // This block makes the final enable decision: new text of at least 8
                    // characters, confirm text of 8 to 16, and a non-empty current password. In
                    // this watcher the rule results above only colour the labels.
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
                // Typing clears any error left on this field by a failed submit.
                newPasswordEt.setError(null);

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Checks the same three rules from the confirm field. Here Update is enabled only when all
        // three hold, the new text is 8 to 16 long, this text has at least 8 characters and the
        // current password is non-empty.
        confirmNewPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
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

                // Typing clears any error left on this field by a failed submit.
                confirmNewPasswordEt.setError(null);

            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        // Policy and terms links come from this user's stored settings; onClick falls back to
        // resource URLs when they are empty.
        privacyPolicyAvailability = DBController.getInstance(mContext).getManager().getUserSettings(UserController.getInstance(mContext).getUserVO().getUserID()).getmPrivacyPolicyLinkUrl();
        termsAndConditionsAvailability = DBController.getInstance(mContext).getManager().getUserSettings(UserController.getInstance(mContext).getUserVO().getUserID()).getmTermsAndConditionsLinkUrl();

        // Both avatars load the stored picture for this user id.
        mProfileSettingPic_1.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", true);
        mProfileSettingPic_2.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", true);
        // Update starts disabled, whatever text the fields already hold.
        disablePasswordDone(false, 0.5f);

        // Registers this activity for upload results, which arrive in profilePicUploadStatus.
        UserController.getInstance(mContext).getUserVO().registerProfilePicStatus(this);


        Utils.setCustomTextDirection(mContext, passwordEmailTv);

        // Arabic forces right-to-left on every container; other languages set left-to-right
        // explicitly.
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

        // These final visibility rules decide what shows. For rateUsParent, the show_feedback flag
        // replaces the earlier is_eCampus choice.
        if (mContext.getResources().getBoolean(R.bool.show_bookshelf_access_code))
            accessCodeParent.setVisibility(View.VISIBLE);
        else
            accessCodeParent.setVisibility(View.GONE);

        if (mContext.getResources().getBoolean(R.bool.show_rate_us))
            sharefeedbackParent.setVisibility(View.VISIBLE);
        else
            sharefeedbackParent.setVisibility(View.GONE);
        if (mContext.getResources().getBoolean(R.bool.show_feedback))
            rateUsParent.setVisibility(View.VISIBLE);
        else
            rateUsParent.setVisibility(View.GONE);


    }

    /**
     * Builds the outlined box for a focused input: white fill, 1 px theme outline, 5 px corners.
     * Each call returns a new drawable, so no two boxes share one.
     */
    public GradientDrawable editTextonFocusgetBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.WHITE);
        shape.setStroke(1, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getInputOutline()));
        shape.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        return shape;
    }



    /**
     * Converts the dp paddings to pixels with the screen density. Focused boxes get 15 dp top and
     * 5 dp bottom, resting boxes the reverse; at density 2.0 that is 30/10 px focused and 10/30 px
     * resting.
     */
    private void setPadding() {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int dpAsPixelsTop = 15;
        int dpAsPixelsBottom = 5;
        paddingFocusPixelTop = (int) (dpAsPixelsTop * scale);
        paddingFocusPixelBottom = (int) (dpAsPixelsBottom * scale);

        float newScale = mContext.getResources().getDisplayMetrics().density;
        int oldDpAsPixelsTop = dpAsPixelsBottom;
        int oldDpAsPixelsBottom = dpAsPixelsTop;
        paddingPixelTop = (int) (oldDpAsPixelsTop * newScale);
        paddingPixelBottom = (int) (oldDpAsPixelsBottom * newScale);
    }

    /**
     * Sets Update's enabled state and alpha together; callers pair true with 1 and false with 0.5.
     */
    private void disablePasswordDone(boolean enabled, float alpha) {
        updateBtn.setEnabled(enabled);
        updateBtn.setAlpha(alpha);
    }


    /**
     * Resets the password form after a successful change: clears the three fields and returns the
     * rule labels to the label colour.
     */
    private void toggleChangePassword() {
        clearALLPassword();
        specialCharLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
        minMaxCharLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
        upperLowerLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
    }

    /**
     * Emptying each field runs its watcher, and those watchers disable Update.
     */
    private void clearALLPassword() {
        newPasswordEt.setText("");
        currentPasswordEt.setText("");
        confirmNewPasswordEt.setText("");
    }


    /**
     * Builds the language choices for this build, marks the stored locale as selected, and wires
     * the grid so that a tap asks for confirmation before the app language changes.
     */
    private void setUpLanguageList() {
        ArrayList<LanguageModel> langList = new ArrayList<>();

        // The first matching build flag decides the list; the last branch is the default set.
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
            // A literal zh_TW code, which setLocale maps to traditional Chinese.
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


        // Reads the stored locale, with 'ar' as the fallback. The first entry whose code matches,
        // ignoring case, becomes the selection.
        String localeValue = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "ar");

        for (int i = 0; i < langList.size(); i++) {
            if (localeValue.equalsIgnoreCase(langList.get(i).getLanguageCode())) {
                selectedLangPosition = i;
                break;
            }
        }

        // The label shows the title of the selected entry; an unmatched locale shows the first
        // entry's title.
        selectedLangTextView.setText(langList.get(selectedLangPosition).getLanguageTitle());

        // Three columns in landscape, two otherwise.
        if (isLandScape) {
            languageRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        } else {
            languageRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        }

        // A tap only opens the confirmation popup; the adapter's selection moves when the user
        // confirms.
        languageAdapter = new SelectLanguageAdapter(mContext, langList, selectedLangPosition, new LangClickListener() {
            @Override
            public void onLangClick(final int position, final LanguageModel languageModel) {
                downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.reader_langauge_change_tablet, null);
                RelativeLayout parentPopUp = (RelativeLayout) downloadPopUp.findViewById(R.id.parentPopUp);
                Button dtnDownLoad = (Button) downloadPopUp.findViewById(R.id.downloadBtn);
                if (getResources().getBoolean(R.bool.is_eCampus)) {
                    dtnDownLoad.setTextColor(getResources().getColor(R.color.white));
                } else {
                    dtnDownLoad.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveText()));
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentPopUp.getLayoutParams();
                // The popup is half the screen wide, capped at 800 px; on non-phones whose half
                // width is under 550 it is width/1.5 instead. A 2000 px screen gives 800; a 1000
                // px tablet gives 500, which becomes 666.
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

                // Popup buttons are themed only when a theme is loaded.
                if (GlobalDataManager.getInstance().getTheme() != null) {
                    cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()), new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelOutline())));

                    cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelText()));
                    downloadBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()), PorterDuff.Mode.SRC_IN);
                }

                // The popup fills the screen, so a tap outside the dialog body lands on this root
                // and closes it.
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
                        // On confirm: store the code, set the SDK's Arabic flag for 'ar', save the
                        // code on the server, mark the language change for the bookshelf and the
                        // player, close the popup and leave this screen.
                        languageAdapter.setLangPosition(position);
                        selectedLangPosition = languageAdapter.getLangPosition();

                        String langCode = langList.get(selectedLangPosition).getLanguageCode();
                        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", langCode);
                        if (langCode.equalsIgnoreCase("ar")){
                            SDKManager.getInstance().setArabic(true);
                        }else {
                            SDKManager.getInstance().setArabic(false);
                        }
                        saveLang(langCode);
                        Utils.insertSharedPreferenceBooleanValue(mContext, "LangChange", true);
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPlayerRunningLangChanged(true);
                        download_layout_popup.dismiss();
                        onBackPressed();
                    }
                });


                // downloadPopUp was inflated above, so the popup wraps this dialog.
                download_layout_popup = downloadPopUpDisplay();

                // Centred on the screen; editProfileIcon only supplies the window to attach to.
                download_layout_popup.showAtLocation(editProfileIcon, Gravity.CENTER, 0, 0);
            }
        }, typeFace);
        languageRv.setAdapter(languageAdapter);
    }


    /**
     * Sends the language to the server as a JSON object with one locale key, with this activity as
     * listener, and logs a change_language_live analytics event. requestCompleted reads the
     * APP_LANGUAGE_SAVE reply but takes no action on it.
     */
    void saveLang(String langCode) {
        JSONObject rootObject = new JSONObject();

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
        // Visible: plain text input and the enabled eye glyph. Hidden: password input type when
        // there is text, plain text class otherwise, with the dot transformation applied either
        // way.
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
        // The cursor is moved back to the end after the input type changes.
        if (currentPasswordEt.getText().toString().trim().length() > 0) {
            currentPasswordEt.setSelection(currentPasswordEt.getText().length());//used for align cursor
        }
    }
    private void toggleNewPasswordVisibility() {
        // Same switch as for the current password, applied to the new-password field.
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
    private void toggleConfirmPasswordVisibility() {
        // Same switch as for the current password, applied to the confirm field.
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
     * Maps the stored code to a Locale: zh_TW to traditional Chinese, en_gb to UK English, and
     * anything else used directly as a language code. It updates this activity's resources and
     * stores the value back under myPrefs/locale.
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
        mConfiguration.locale = mLocale;

        // Resources are updated in place, so only views inflated after this call use the new
        // locale.
        mResources.updateConfiguration(mConfiguration, mDisplayMetrics);

        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", value);
    }

    /**
     * Saves six section flags; the access code flag is not among them.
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

    /**
     * Reopens the saved section by clicking its row. The first flag that is set wins, in this
     * order: devices, about, language, password, feedback, edit profile. Access code is forced
     * off.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        isEditProfile = savedInstanceState.getBoolean("EDIT_PROFILE");
        isChangePassword = savedInstanceState.getBoolean("UPDATE_PASSWORD");
        isMageActiveSession = savedInstanceState.getBoolean("MANAGE_ACTIVE_SESSION");
        isLanguageChange = savedInstanceState.getBoolean("LANGUAGE_CHANGE");
        isSharefeedback = savedInstanceState.getBoolean("SHARE_FEEDBACK");
        isAboutUSClicked = savedInstanceState.getBoolean("ABOUT_US");
        isAccessCode = false;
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
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Dispatches clicks from the profile entries, the feedback views and the popups.
    @Override
    public void onClick(View view) {
        // Every click closes the keyboard first.
        Utils.hideKeyboard(mContext);

        // Reloads the user from the database when the in-memory token is empty, so the branches
        // below have a token.
        if (UserController.getInstance(mContext).getUserVO().getToken().isEmpty()) {
            UserVO userVO = DBController.getInstance(mContext).getManager().getLogInUserVO();
            UserController.getInstance(mContext).fillUserVOFromDB(userVO);
        }


        if (view == specialCharTextifo) {
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, view);
            // Long snackbar listing the allowed special characters.
            Snackbar snackbar = Snackbar.make(view, mContext.getString(R.string.special_characters_allowed) + "\n\n# ? + = _ ! @ $  % . / ( ) ^ & * - ", Snackbar.LENGTH_LONG);
            // The action text is a glyph in the icon typeface; tapping it dismisses the snackbar.
            snackbar.setAction("2", new View.OnClickListener() {
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            // -1 is 0xFFFFFFFF, opaque white, used for both the action and the message text.
            snackbar.setActionTextColor(-1);
            View view2 = snackbar.getView();
            FrameLayout.LayoutParams snackbarParams = (FrameLayout.LayoutParams) view2.getLayoutParams();
            view2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_black_grey));
            TextView textView2 = (TextView) view2.findViewById(R.id.snackbar_action);
            textView2.setText("2");
            textView2.setTypeface(typeFace);
            TextView textView = (TextView) view2.findViewById(R.id.snackbar_text);
            // Up to 4 lines, so the character list is not cut off.
            textView.setMaxLines(4);
            textView.setTextColor(-1);
            snackbar.show();
        } else if (view == btnLogOutcontainer) {
            // Sign-out from the header: logs sign_out_live and opens the confirmation, which calls
            // signOutCall.
            Bundle bundle = new Bundle();
            bundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("sign_out_live", bundle);
            newopenLogOutDialog(view, mContext.getResources().getString(R.string.signout_header_msg), mContext.getResources().getString(R.string.signout_text_msg), false);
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
            // One build flag sends About Us to a web page. Otherwise the flags switch to About;
            // phones and portrait tablets open the AboutUs activity, and landscape shows the
            // inline panel.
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
            // Privacy link: the stored URL, or the resource URL when the stored one is empty.
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("privacy_policy_live");
            mWebURL = privacyPolicyAvailability;
            if (mWebURL.isEmpty()) {
                mWebURL = getResources().getString(R.string.privacy_policy_url);
            }
            openWebViewLink(view);
        } else if (view == rateUsParent) {

            // Feedback row: reads the saved shelf state to learn whether feedback was already
            // given, then shows the submitted card, the inline form or a dialog.
            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                ratingType = "";
                // The row is disabled while the request runs, so repeated taps don't start
                // parallel reads; both callbacks enable it again.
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
                                                // Feedback counts as given only when its rating is
                                                // non-empty; deleting feedback saves an empty
                                                // rating.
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

                                            // Inline panel when feedback exists, in landscape, or
                                            // under the is_eCampus flag; otherwise phones get the
                                            // dialog fragment and portrait tablets the popup.
                                            if (isFeedBackAvailable || isLandScape || getResources().getBoolean(R.bool.is_eCampus)) {
                                                // Landscape shows the submitted card when feedback
                                                // exists and the empty form otherwise.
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
                                                    // Portrait replaces the section list with the
                                                    // feedback panel.
                                                    ParentUpdatePasswordView.setVisibility(View.GONE);
                                                    parentProfileView.setVisibility(View.GONE);
                                                    parentEditManageActiveView.setVisibility(View.GONE);
                                                    parentPopUp.setVisibility(View.GONE);
                                                    parentFeedBackView.setVisibility(View.VISIBLE);
                                                }

                                                // Fills the submitted card from the saved feedback
                                                // and keeps its values for a later edit.
                                                if (bookShelfStateResponse.getUserfeedback() != null && !bookShelfStateResponse.getUserfeedback().getRating().isEmpty()) {

                                                    feedback_view_submitted.setVisibility(View.VISIBLE);

                                                    feedBackText.setText(bookShelfStateResponse.getUserfeedback().getUserFeedBackText());

                                                    // An empty message hides the text line.
                                                    if (feedBackText.getText().length() == 0) {
                                                        feedBackText.setVisibility(View.GONE);
                                                    } else {
                                                        feedBackText.setVisibility(View.VISIBLE);
                                                    }

                                                    if (bookShelfStateResponse.getUserfeedback().getRatingcategory() != null) {
                                                        setRatingCategoryText(bookShelfStateResponse.getUserfeedback().getRating(), bookShelfStateResponse.getUserfeedback().getRatingcategory());
                                                    }

                                                    // The creation date is shown as day, short month and
                                                    // year.
                                                    dateFeedBack.setText(Utils.getDateInLocalFormat(bookShelfStateResponse.getUserfeedback().getCreatedOn(), "dd MMM yyyy"));

                                                    feedBackIconType = bookShelfStateResponse.getUserfeedback().getRating();
                                                    ratingType = bookShelfStateResponse.getUserfeedback().getRatingcategory();
                                                    editRateType = bookShelfStateResponse.getUserfeedback().getRatingcategory();

                                                    // A missing category becomes an empty string, so the
                                                    // equalsIgnoreCase calls on it have a value to work
                                                    // with.
                                                    if (ratingType == null) {
                                                        ratingType = "";
                                                    }

                                                    // Rating '1' shows the happy face, '2' the neutral
                                                    // face and anything else the sad face.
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
                                        // Any read error re-enables the row and shows the network
                                        // toast.
                                        rateUsParent.setEnabled(true);
                                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                });

            } else {
                // Offline, no request starts, so only the toast is shown.
                rateUsParent.setEnabled(true);
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (view == sharefeedbackParent) {
            // Opens the store listing through the market scheme, or the web store page when no app
            // handles that scheme.
            String packageName = mContext.getPackageName();
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else if (view == parentTermsConditions) {
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("terms_and_conditions_live");
            mWebURL = termsAndConditionsAvailability;
            // Terms link: the stored URL, or the resource URL when the stored one is empty or one
            // build flag is set.
            if (mWebURL.isEmpty() || getResources().getBoolean(R.bool.is_onethird_client)) {
                mWebURL = getResources().getString(R.string.terms_condition_url);
            }
            openWebViewLink(view);
        } else if (view == parentManageActiveSession) {
            // Devices: sets only the devices flag, highlights the row on tablets in landscape, and
            // fetches the session list.
            isLanguageChange = false;
            isEditProfile = false;
            isChangePassword = false;
            isAboutUSClicked = false;
            isAccessCode = false;
            isMageActiveSession = true;
            isSharefeedback = false;
            if (!Utils.isMobile(mContext) && isLandScape) {
                highLightBackground();
            }
            manageActiveVisibility();

        } else if (view == languageRelativeLayout || view == languageParent) {
            // The language row or its label sets the language flag and opens the panel or the
            // sheet.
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
            // Save is disabled at once, so a second tap cannot start a second upload.
            saveBtn.setAlpha(0.5f);
            saveBtn.setEnabled(false);
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("edit_profile_live", bundle2);
            if (Utils.isOnline(mContext)) {
                // A first name made only of spaces counts as empty and leads to the mandatory-name
                // alert below.
                if (firstNameEt != null && !firstNameEt.getText().toString().replaceAll(" ", "").isEmpty()) {
                    if (!(firstNameEt.getText().toString().trim().length() > 0)) {
                        DialogUtils.showOKAlert(null, 1,mContext, getString(R.string.alert_title), getString(R.string.first_name_mandatory), null);
                    } else {
                        // Marks the upload as a name save, so profilePicUploadStatus shows the
                        // confirmation and refreshes the full name.
                        isSaveButtonClick = true;
                        // The header shows the first name until the upload result rewrites it with
                        // both names.
                        userName.setText(firstNameEt.getText().toString().trim());
                        etUserName.setText(firstNameEt.getText().toString().trim());
                        // The names go to ProfilePicUploadService, which reports back through
                        // profilePicUploadStatus because NeedCallBack is set.
                        Intent profilePicUploadService = new Intent(mContext, ProfilePicUploadService.class);
                        profilePicUploadService.putExtra("firstName", firstNameEt.getText().toString());
                        profilePicUploadService.putExtra("lastName", LastNameEt.getText().toString());
                        profilePicUploadService.putExtra("NeedCallBack", true);
                        mContext.startService(profilePicUploadService);
                        // Returns to the section list; in landscape the edit panel is shown again
                        // beside it.
                        onCancelClicked();
                        if (isLandScape) {
                            ParentEditProfileView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (firstNameEt.getText().toString().trim().length() == 0) {
                    DialogUtils.showOKAlert(null, 1, mContext, getString(R.string.alert_title), getString(R.string.first_name_mandatory), null);
                }
            } else {
                // Offline alert; Save stays disabled until the next edit.
                DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), null);
            }
        } else if (view == back || view == backAccessCode || view == backUpdatePassword || view == cancelBtn || view == cancelPasswordBtn || view == backLanguage || view == backManageSession || view == backFeedBack) {

            // Back or Cancel in portrait resets the rule labels and returns to the list; landscape
            // has no list to return to.
            if(!isLandScape) {
                specialCharLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
                minMaxCharLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
                upperLowerLogo.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));

                onCancelClicked();
            }
            // Edit profile becomes the resting section after any back or cancel.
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
            // Save starts disabled each time the panel opens.
            saveBtn.setAlpha(0.5f);
            saveBtn.setEnabled(false);
            // Landscape swaps the right-hand panel and keeps the list; portrait replaces the list
            // with the panel.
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
            // Access code: landscape shows the code panel beside the list; portrait replaces the
            // list with it.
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
            // Logs change_password_live and opens the password panel, beside the list in landscape
            // or in its place in portrait.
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
            // Tablets show a popup with initials, camera and gallery choices; phones use
            // ProfileChangeFragment with this activity as the camera and gallery controller.
            if (!Utils.isMobile(mContext)) {
                downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.new_profile_picture_change, null);
                ConstraintLayout parentPopUp = (ConstraintLayout) downloadPopUp.findViewById(R.id.parentPopUp);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentPopUp.getLayoutParams();
                // Same width rule as the language popup: half the screen, at most 800 px, and
                // width/1.5 on non-phones under 550.
                layoutParams.width = Utils.getDeviceWidth(mContext) / 2;
                if (layoutParams.width > 800) {
                    layoutParams.width = 800;
                } else if (layoutParams.width < 550 && !Utils.isMobile(mContext)) {
                    layoutParams.width = (int) (com.rentalio.commons.utils.Utils.getDeviceWidth(mContext) / 1.5);
                }
                parentPopUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });
                // -2 is WRAP_CONTENT.
                layoutParams.height = -2;
                parentPopUp.setLayoutParams(layoutParams);
                TextView textView = downloadPopUp.findViewById(R.id.initials_image);
                TextView textView2 = downloadPopUp.findViewById(R.id.camera_image);
                TextView textView3 = downloadPopUp.findViewById(R.id.gallery_image);
                // These listeners are replaced by the specific ones set below.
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
                textView3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        galleryPicture();
                        download_layout_popup.dismiss();
                    }
                });
                textView2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // 0 is PERMISSION_GRANTED. Without the grant, permissions are requested
                        // with code 4, and onRequestPermissionsResult opens the camera once they
                        // are granted.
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
                // 17 is Gravity.CENTER.
                popupWindow.showAtLocation(view2, 17, 0, 0);

            } else {
                new ProfileChangeFragment(mContext, typeFace, this).show(getSupportFragmentManager(), "profileChangeFragment");
            }
        } else if (view == updateBtn) {
            // Validates and submits the password change.
            clickResetPassSaveBtn(currentPasswordEt, newPasswordEt, confirmNewPasswordEt);
        } else if (view == redeemAccessBtn) {
            // Submits the access code.
            clickOnSubmit();
        } else if (view == parentFirstName) {
            // Tapping a field's box focuses the field and puts the cursor at the end.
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
            // Flips the visibility flag; the toggle method then applies it to the field and its
            // icon.
            _isPasswordCurrentVisible = !_isPasswordCurrentVisible;
            toggleCurrentPasswordVisibility();
        } else if (view == previewNewPassword) {
            _isPasswordNewVisible = !_isPasswordNewVisible;
            toggleNewPasswordVisibility();
        } else if (view == previewConfirmPassword) {
            _isPasswordConfirmNewVisible = !_isPasswordConfirmNewVisible;
            toggleConfirmPasswordVisibility();
        } else if (view == editFeedBack) {

            // Cleared first, so that face and chip clicks outside an inline edit leave
            // editRateType alone.
            isEditFeedBackLandscape = false;

            // Phones without the is_eCampus flag edit in the dialog fragment; landscape edits
            // inline; portrait tablets without the flag use the popup.
            if (Utils.isMobile(mContext) && !getResources().getBoolean(R.bool.is_eCampus))
                openFeedBackView(true);
            else {
                if (isLandScape) {

                    isEditFeedBackLandscape = true;

                    // Swaps the submitted card back to the form, prefilled with the saved text,
                    // face and category.
                    parentPopUp.setVisibility(View.VISIBLE);
                    feedback_view_submitted.setVisibility(View.GONE);

                    feedbackBottomParent.setVisibility(View.VISIBLE);

                    feedbackEt.setText(feedBackText.getText());

                    // The button reads as resend while editing.
                    shareFeedBackBtn.setText(R.string.resend_feedBack);
                    shareFeedBackBtn.setAlpha(1f);
                    shareFeedBackBtn.setEnabled(true);

                    deSelectAll();
                    deSelectAllTv();

                    // Chip labels depend on the face, so they are set before a chip is
                    // highlighted.
                    setFeedBackText();

                    if (feedBackIconType.equalsIgnoreCase("1")) {
                        awesome_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy_selected));
                    } else if (feedBackIconType.equalsIgnoreCase("2")) {
                        average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral_selected));
                    } else {
                        poor_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad_selected));
                    }


                    // Highlights the chip that matches the saved category.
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

            // Delete asks for confirmation, then saves an empty face, category and text through
            // shareFeedBack; that save is what removes the feedback.
            if (Utils.isMobile(mContext)) {
                // Phones reuse NewSignOutDialog as a yes/no dialog, and its sign-out callback
                // performs the deletion.
                signOutDialog = NewSignOutDialog.newInstance(Utils.isMobile(mContext),
                        mContext.getResources().getString(R.string.logoutAll_msg), "",
                        String.format(mContext.getResources().getString(R.string.signout_all_multisession), getResources().getString(R.string.app_name)), false, false, true, new SignOutListener() {


                            @Override
                            public void onCancelClicked() {
                                signOutDialog.dismiss();
                                signOutDialog = null;
                            }

                            @Override
                            public void onSignOutClicked() {

                                feedBackIconType = "";
                                ratingType = "";
                                feedbackEt.setText("");

                                shareFeedBack();

                                signOutDialog.dismiss();
                            }

                        });

                signOutDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");
            } else {
                // Closes any popup still open before building the confirmation.
                if (download_layout_popup != null) {
                    download_layout_popup.dismiss();
                    download_layout_popup = null;
                    downloadPopUp = null;
                }

                downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.logout_dialog_popup, null);
                parentDialogPopup = (ConstraintLayout) downloadPopUp.findViewById(R.id.parentPopUp);

                ViewGroup.LayoutParams layoutParams = parentDialogPopup.getLayoutParams();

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
                // This confirmation uses delete and cancel, so the OK button is hidden.
                downloadPopUp.findViewById(R.id.view).setVisibility(View.VISIBLE);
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
                txtCheckAll.setChecked(false ^ txtCheckAll.isChecked());
            }
            // Before the session list has loaded, or with an empty one, the checkbox state is left
            // alone and the sign-out button is not touched.
            if (sessionList != null && sessionList.size() >= 1) {
                // With sessions loaded, checking selects every device and enables sign-out;
                // unchecking clears the selection and disables it.
                if (txtCheckAll.isChecked()) {
                    manageDeviceAdapter.selectAll();
                    btnLogOut.setEnabled(true);
                    btnLogOut.setAlpha(1.0f);
                    return;
                }
                manageDeviceAdapter.unselectall();
                btnLogOut.setEnabled(false);
                btnLogOut.setAlpha(0.5f);
            }
        } else if (view == btnLogOut) {
            // With all checked, this signs out every other session. Otherwise it collects the
            // device ids of the selected rows and asks to sign those out.
            if (txtCheckAll.isChecked()) {
                LogOutMessage(view);
            } else if (manageDeviceAdapter.devicedelete.size() > 0) {
                String[] DeviceId = new String[manageDeviceAdapter.devicedelete.size()];
                for (int i = 0; i < manageDeviceAdapter.devicedelete.size(); i++) {
                    ManageDeviceAdapter.DeviceInfo device = manageDeviceAdapter.devicedelete.get(i);
                    // The adapter stores list positions, so each id is read from sessionList at
                    // that position.
                    DeviceId[i] = sessionList.get(device.getPos()).getDeviceId();
                }

                ManageDeviceAdapter.DeviceInfo device1 = manageDeviceAdapter.devicedelete.get(0);
                // The dialog names the first selected device, with 'Active' in its login-time text
                // replaced by 'used', so a text such as 'Active 2 hours ago' reads 'used 2 hours
                // ago'.
                newopenLogOutDialog(this.view,sessionList.get(device1.getPos()).getOsType(),device1.getDeviceLoginTime().replace("Active","used"),DeviceId, device1.getPos());

            }
        } else if (view.getId() == R.id.average_item) {
            // Neutral face, code '2'. In portrait the category resets because it belonged to the
            // old face; during a landscape edit the pending category is cleared.
            feedBackIconType = "2";

            if (!isLandScape)
                ratingType = "";

            if (isLandScape && isEditFeedBackLandscape)
                editRateType = "";

            // Resets faces and chips, relabels the chips for this face, then marks this face and
            // shows the chips and the text box.
            deSelectAll();
            deSelectAllTv();

            setFeedBackText();

            average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral_selected));
            feedbackBottomParent.setVisibility(View.VISIBLE);

        } else if (view.getId() == R.id.poor_item) {
            // Sad face, code '3', handled like the neutral face.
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

            // Happy face, code '1', handled like the neutral face.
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

            // The first three chips store the codes '1', '2' and '3'; picking any chip enables the
            // share button.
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

            // '3' is the 'any other' chip, so the text box takes focus and the keyboard opens.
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

            // The fourth and fifth chips store a text that depends on the face: with face '2' the
            // fourth stores 'Feedback 4', with face '3' it stores 'Feedback 9'.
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

            // Same face-dependent choice for the fifth chip: 'Feedback 5' for face '2', 'Feedback
            // 10' for face '3'.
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

    /**
     * Relabels the five chips for the current face; the third chip always reads 'any other'. An
     * empty or unknown face leaves the labels unchanged.
     */
    private void setFeedBackText() {
        if (feedBackIconType.equalsIgnoreCase("1")) {
            //happy!
            firstTv.setText(mContext.getResources().getString(R.string.easy_to_use));
            secondTv.setText(mContext.getResources().getString(R.string.features_rich));
            thirdTv.setText(mContext.getResources().getString(R.string.any_other));
            fourthTv.setText(mContext.getResources().getString(R.string.nice));
            fifthTv.setText(mContext.getResources().getString(R.string.user_friendly));
        }
        else if (feedBackIconType.equals("3"))
        {
            //sad!
            firstTv.setText(mContext.getResources().getString(R.string.poor_performance));
            secondTv.setText(mContext.getResources().getString(R.string.hard_to_navigate));
            thirdTv.setText(mContext.getResources().getString(R.string.any_other));
            fourthTv.setText("Feedback 9");
            fifthTv.setText("Feedback 10");
        }
        else if (feedBackIconType.equals("2"))
        {
            //neutral
            firstTv.setText(mContext.getResources().getString(R.string.easy_to_navigate));
            secondTv.setText(mContext.getResources().getString(R.string.need_improvement));
            thirdTv.setText(mContext.getResources().getString(R.string.any_other));
            fourthTv.setText("Feedback 4");
            fifthTv.setText("Feedback 5");
        }
    }

    /**
     * Shows the label for a face and category pair on the submitted card. Category '3' and pairs
     * that match no branch hide the label.
     */
    private void setRatingCategoryText(String feedBackIcon, String feedBackType) {
        ratingcategory.setVisibility(View.VISIBLE);
        if (feedBackIcon.equalsIgnoreCase("1") && feedBackType.equalsIgnoreCase("1")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.poor_performance));
        }
        else if (feedBackIcon.equalsIgnoreCase("1") && feedBackType.equalsIgnoreCase("2")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.hard_to_navigate));
        }
        else if ((feedBackIcon.equalsIgnoreCase("1") ||
                feedBackIcon.equalsIgnoreCase("2") ||
                feedBackIcon.equalsIgnoreCase("3")) && feedBackType.equalsIgnoreCase("3")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.any_other));
            ratingcategory.setVisibility(View.GONE);
        }
        else if (feedBackIcon.equalsIgnoreCase("2") && feedBackType.equalsIgnoreCase("1")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.easy_to_navigate));
        }
        else if (feedBackIcon.equalsIgnoreCase("2") && feedBackType.equalsIgnoreCase("2")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.need_improvement));
        } else if (feedBackIcon.equalsIgnoreCase("3") && feedBackType.equalsIgnoreCase("1")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.easy_to_use));
        } else if (feedBackIcon.equalsIgnoreCase("3") && feedBackType.equalsIgnoreCase("2")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.features_rich));
        } else {
            ratingcategory.setVisibility(View.GONE);
        }
    }

    /**
     * Saves feedback in two steps: it reads the shelf state, then writes it back with the same
     * user1 and user2 state, the user's email and a UserFeedback made of face, category, text and
     * current time. Reading first keeps the rest of the saved state as it was.
     */
    private void shareFeedBack() {
        // During an inline edit, the category picked in the edit is the one that gets saved.
        if (isLandScape && isEditFeedBackLandscape)
            ratingType = editRateType;

        Utils.hideKeyboard(mContext);
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            ServiceHandler serviceHandler = new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());
            serviceHandler.getBookShelfStateData(mContext, UserController.getInstance(mContext).getUserVO().getToken(),
                    com.rentalio.epubreader.Utility.Utils.getDeviceId(mContext), new com.rentalio.service.Interface.IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            // Also re-enables the feedback row if its own read had disabled it.
                            rateUsParent.setEnabled(true);
                            BookShelfStateResponse bookShelfStateResponse = (BookShelfStateResponse) response;
                            if (bookShelfStateResponse.isSuccess()) {
                                ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
                                serviceHandler.saveBookShelfStateData(mContext, UserController.getInstance(mContext).getUserVO().getToken(),
                                        mContext.getResources().getString(R.string.app_version_name),
                                        new BookShelfStateRequestModel (new User(new User1(bookShelfStateResponse.getUser().getUser1().getState())
                                                , new User2(bookShelfStateResponse.getUser().getUser2().getState())
                                                , new CurrentUserEmail(UserController.getInstance(mContext).getUserVO().getEMail()))
                                                ,new UserFeedback( feedBackIconType, ratingType,
                                                feedbackEt.getText().toString(), Utils.getDateTime())),
                                        new com.rentalio.service.Interface.IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(IServiceResponse response) {
                                                // Portrait returns to the list by clicking the
                                                // feedback panel's back button.
                                                if (!isLandScape)
                                                    backFeedBack.performClick();
                                                // Landscape with a face refreshes the submitted card
                                                // from what was just sent. An empty face, as after a
                                                // delete, resets the panel to the blank form.
                                                if (isLandScape && !feedBackIconType.isEmpty()) {
                                                    feedBackText.setText(feedbackEt.getText().toString());
                                                    if(feedBackText.getText().length() == 0)
                                                    {
                                                        feedBackText.setVisibility(View.GONE);
                                                    }
                                                    else
                                                    {
                                                        feedBackText.setVisibility(View.VISIBLE);
                                                    }
                                                    setRatingCategoryText("", ratingType);
                                                    // The date is that of the save that just finished;
                                                    // the earlier read may hold no feedback at all.
                                                    dateFeedBack.setText(Utils.getDateInLocalFormat(Utils.getDateTime(), "dd MMM yyyy"));
                                                    // Outside edit mode, a later edit starts from the
                                                    // category just saved.
                                                    if (!isEditFeedBackLandscape) {
                                                        editRateType = ratingType;
                                                    }
                                                    if (feedBackIconType.equalsIgnoreCase("1")) {
                                                        //happy!
                                                        feedBackIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy_selected));
                                                    } else if (feedBackIconType.equalsIgnoreCase("2")) {
                                                        //neutral
                                                        feedBackIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral_selected));
                                                    } else {
                                                        //sad
                                                        feedBackIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad_selected));
                                                    }

                                                    // Outside the is_eCampus flag the popup opens here
                                                    // in landscape, where setUpFeedBackDialog shows only
                                                    // its thank-you part.
                                                    if (!getResources().getBoolean(R.bool.is_eCampus)) {
                                                        setUpFeedBackDialog(false);
                                                    }
                                                    parentPopUp.setVisibility(View.GONE);
                                                    feedback_view_submitted.setVisibility(View.VISIBLE);

                                                } else {
                                                    deSelectAll();
                                                    deSelectAllTv();
                                                    parentPopUp.setVisibility(View.VISIBLE);
                                                    feedbackBottomParent.setVisibility(View.GONE);
                                                    feedback_view_submitted.setVisibility(View.GONE);
                                                }
                                            }

                                            // Save failures are ignored, and the panel keeps its
                                            // current state.
                                            @Override
                                            public void requestErrorOccured(ServiceException serviceException) {

                                            }
                                        });
                            }
                        }

                        @Override
                        public void requestErrorOccured(ServiceException serviceException) {
                            // If the first read fails, the network toast is shown and nothing is
                            // saved.
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    });

        } else {
            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }
    /**
     * Builds the feedback popup for tablets. In portrait it points the face, chip, text and share
     * fields at the popup's views, so onClick and the reset helpers then act on the popup; in
     * landscape it shows only the thank-you part.
     */
    private void setUpFeedBackDialog(boolean isEdit)
    {
        downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.mobile_feedback_view, null);
        parentDialogPopup = (RelativeLayout) downloadPopUp.findViewById(R.id.parentPopUp);
        ViewGroup.LayoutParams params = parentDialogPopup.getLayoutParams();

        // Width is half the screen plus 70 px, and anything above 800 px becomes 870. A 1400 px
        // screen gives 770; a 2000 px screen gives 870.
        params.width = Utils.getDeviceWidth(mContext) / 2 + 70;
        if (params.width > 800) {
            params.width = 870;
        }

        parentDialogPopup.setOnClickListener(view -> {

        });

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parentDialogPopup.setLayoutParams(params);
        RelativeLayout parentText = downloadPopUp.findViewById(R.id.parentText);
        RelativeLayout ParentThankYou = downloadPopUp.findViewById(R.id.ParentThankYou);
        parentText.setVisibility(View.VISIBLE);
        ParentThankYou.setVisibility(View.GONE);
        if (!isLandScape) {
            shareFeedBackBtn = (Button) downloadPopUp.findViewById(R.id.shareFeedBackBtn);
            awesome_item = (LinearLayout) downloadPopUp.findViewById(R.id.awesome_item);
            average_item = (LinearLayout) downloadPopUp.findViewById(R.id.average_item);
            poor_item = (LinearLayout) downloadPopUp.findViewById(R.id.poor_item);
            about_us_logos = (LinearLayout) view.findViewById(R.id.about_us_layout);

            Configuration config = getResources().getConfiguration();
            Log.e("SW:", "" + config.smallestScreenWidthDp);
            // On smaller tablets in landscape, the about-us logos are pinned to the top of their
            // parent.
            if (!Utils.isMobile(mContext)
                    && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE
                    && config.smallestScreenWidthDp <= 800) {
                RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // -1 is RelativeLayout.TRUE for addRule.
                bParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                about_us_logos.setLayoutParams(bParams);
            }

            poor_item_image = (ImageView) downloadPopUp.findViewById(R.id.poor_item_image);
            awesome_item_image = (ImageView) downloadPopUp.findViewById(R.id.awesome_item_image);
            average_item_image = (ImageView) downloadPopUp.findViewById(R.id.average_item_image);

            feedbackBottomParent = (RelativeLayout) downloadPopUp.findViewById(R.id.feedbackBottomParent);
            firstTv = (TextView) downloadPopUp.findViewById(R.id.firstTv);
            secondTv = (TextView) downloadPopUp.findViewById(R.id.secondTv);
            thirdTv = (TextView) downloadPopUp.findViewById(R.id.thirdTv);
            fourthTv = (TextView) downloadPopUp.findViewById(R.id.fourthTv);
            fifthTv = (TextView) downloadPopUp.findViewById(R.id.fifthTv);

            feedbackEt = (EditText) downloadPopUp.findViewById(R.id.feedbackEt);
            Utils.setEditTextDirection(mContext, feedbackEt);

            feedbackEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                    if (c.length() == 250 && feedbackEt.isFocused()) {
                        DialogUtils.displayToast(mContext, "Can't exceed more than 250 Characters", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            feedbackBottomParent.setVisibility(View.GONE);
            parentText.setVisibility(View.VISIBLE);
            ParentThankYou.setVisibility(View.GONE);

            average_item.setOnClickListener(this);
            awesome_item.setOnClickListener(this);
            poor_item.setOnClickListener(this);

            firstTv.setOnClickListener(this);
            secondTv.setOnClickListener(this);
            thirdTv.setOnClickListener(this);
            fourthTv.setOnClickListener(this);
            fifthTv.setOnClickListener(this);


            // Share closes the keyboard through the editor action, saves, and switches to the
            // thank-you part without waiting for the save.
            shareFeedBackBtn.setOnClickListener(view -> {
                feedbackEt.onEditorAction(EditorInfo.IME_ACTION_DONE);
                shareFeedBack();


                parentText.setVisibility(View.GONE);
                ParentThankYou.setVisibility(View.VISIBLE);
            });

            cancelBtn.setOnClickListener(view -> {
                download_layout_popup.dismiss();
            });

            // Edit mode prefills the text, face and category from the submitted feedback.
            if (isEdit) {
                feedbackBottomParent.setVisibility(View.VISIBLE);
                feedbackEt.setText(feedBackText.getText());
                shareFeedBackBtn.setText(mContext.getResources().getString(R.string.resend_feedBack));
                shareFeedBackBtn.setAlpha(1.0f);
                shareFeedBackBtn.setEnabled(true);
                deSelectAll();
                deSelectAllTv();
                if (feedBackIconType.equalsIgnoreCase("1")) {
                    //happy!
                    awesome_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy_selected));
                } else if (feedBackIconType.equalsIgnoreCase("2")) {
                    //neutral
                    average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral_selected));

                } else {
                    poor_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad_selected));
                }


                if (ratingType.equalsIgnoreCase("1")) {
                    firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                    firstTv.setTextColor(mContext.getResources().getColor(R.color.white));

                } else if (ratingType.equalsIgnoreCase("2")) {
                    secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                    secondTv.setTextColor(mContext.getResources().getColor(R.color.white));

                } else if (ratingType.equalsIgnoreCase("3")) {
                    thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                    thirdTv.setTextColor(mContext.getResources().getColor(R.color.white));

                } else if (ratingType.equalsIgnoreCase("Nice!")
                        || ratingType.equalsIgnoreCase("Feedback 4")
                        || ratingType.equalsIgnoreCase("Feedback 9")) {
                    fourthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                } else if (ratingType.equalsIgnoreCase("User friendly!")
                        || ratingType.equalsIgnoreCase("Feedback 2")
                        || ratingType.equalsIgnoreCase("Feedback 10")) {
                    fifthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                }

                setFeedBackText();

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
            }

        }


        // Landscape only reaches this method after a successful save, so only the thank-you part
        // is shown.
        if (isLandScape) {
            parentText.setVisibility(View.GONE);
            ParentThankYou.setVisibility(View.VISIBLE);
        }

        parentDialogPopup.setOnClickListener(view -> {

        });

        // A tap outside the body closes the popup, while the body consumes its own taps.
        downloadPopUp.setOnClickListener(view -> {
            download_layout_popup.dismiss();
        });


        download_layout_popup = downloadPopUpDisplay();
        // Shown over the activity's root view.
        download_layout_popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Puts the three faces back to their unselected images.
     */
    private void deSelectAll() {
        average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral));
        poor_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad));
        awesome_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy));
    }

    /**
     * Resets all five chip backgrounds to grey and the text colour of the first three chips to
     * grey.
     */
    private void deSelectAllTv() {
        firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        fourthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        fifthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        firstTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));
        secondTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));
        thirdTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));
    }

    /**
     * Phone feedback flow. The dialog fragment gets the current face, category and text; when the
     * user shares, those values are copied back into the fields and sent through shareFeedBack.
     */
    private  void openFeedBackView(boolean isEditFeedBack) {

        // Editing starts from the submitted text.
        if (isEditFeedBack) {
            feedbackEt.setText(feedBackText.getText());
        }
        FeedbackDialogFragment bookShareDialogFragment = FeedbackDialogFragment.newInstance(false, mContext, isEditFeedBack, feedBackIconType, ratingType, feedbackEt.getText().toString(), new FeedBackListener() {
            @Override
            public void onShareFeedBackClicked(String feedbackType, String feedbackRating, String feedbackMsg) {
                feedBackIconType = feedbackType;
                ratingType = feedbackRating;
                feedbackEt.setText(feedbackMsg);
                shareFeedBack();

            }
        });
        bookShareDialogFragment.show(getSupportFragmentManager(), "MoreInfoMobile");

    }


    /**
     * Asks to sign out the selected devices. On confirm, both paths reset deletemethodCallCount
     * and send one delete-session request per id; requestCompleted counts the replies and reloads
     * the list when the count reaches the number of selected devices, so with 3 devices the list
     * reloads after the third reply.
     */
    public void newopenLogOutDialog(View v, String title, String deviceName, String[] DeviceId,int between) {

        if(Utils.isMobile(mContext)){
            // Only one sign-out dialog is kept; an older one is dismissed first.
            if (signOutDialog != null) {
                signOutDialog.dismiss();
                signOutDialog = null;
            }

            signOutDialog = NewSignOutDialog.newInstance(Utils.isMobile(mContext), deviceName, "",  String
                    .format(mContext.getResources().getString(R.string.signout_multisession),
                            mContext.getResources().getString(R.string.app_name)), true, false, false, new SignOutListener() {
                @Override
                public void onCancelClicked() {
                    signOutDialog.dismiss();
                    signOutDialog = null;
                }

                @Override
                public void onSignOutClicked() {
                    deletemethodCallCount=0;
                    // Offline, nothing is sent and the dialog still closes.
                    if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                        for (int i=0;i<DeviceId.length;i++){
                            callDeleteAPI(DeviceId[i]);
                        }

                    } else {
                        DialogUtils.displayToast(mContext,
                                mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    signOutDialog.dismiss();
                    signOutDialog = null;
                }
            });
            signOutDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");

        }else {


        downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.logout_dialog_popup, null);
        parentDialogPopup = (ConstraintLayout) downloadPopUp.findViewById(R.id.parentPopUp);
        ViewGroup.LayoutParams params = parentDialogPopup.getLayoutParams();
        // Half the screen, at most 800 px.
        params.width = Utils.getDeviceWidth(mContext) / 2;
        if (params.width > 800) {
            params.width = 800;
        }
        parentDialogPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parentDialogPopup.setLayoutParams(params);
        TextView bookNameText = downloadPopUp.findViewById(R.id.bookName);
        TextView deleteText = downloadPopUp.findViewById(R.id.deleteText);
        Button deleteBtn = downloadPopUp.findViewById(R.id.deleteBtn);
        Button cancelBtn = downloadPopUp.findViewById(R.id.cancelBtn);
        cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()), new float[]{10.0F, 10.0F,
                10.0F, 10.0F,
                10.0F, 10.0F,
                10.0F, 10.0F},
                2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelOutline())));
        cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelText()));
        Button okBtn = downloadPopUp.findViewById(R.id.btn_pro_ok);
        okBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()), PorterDuff.Mode.SRC_IN);

        View view = downloadPopUp.findViewById(R.id.view);
        view.setVisibility(View.VISIBLE);
        okBtn.setVisibility(View.GONE);
        bookNameText.setText(String.format(mContext.getResources()
                .getString(R.string.signout_multisession), mContext.getResources()
                .getString(R.string.app_name)));
        deleteText.setText(deviceName);
        // When the title contains the the_selected string, the device line is hidden.
        if(bookNameText.getText().toString().contains(mContext.getResources().getString(R.string.the_selected))){
            deleteText.setVisibility(View.GONE);
        }
        else {
            deleteText.setText(deviceName);
            deleteText.setVisibility(View.VISIBLE);

        }
        deleteBtn.setText(R.string.yes_logout);
        downloadPopUp.setOnClickListener(v2 -> {
            download_layout_popup.dismiss();
        });
        deleteBtn.setOnClickListener(v3 -> {

            deletemethodCallCount=0;
            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {

                // Inside the lambda, this is the activity, so the replies reach this activity's
                // requestCompleted.
                for (int i=0;i<DeviceId.length;i++){
                    KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(DeviceId[i], UserController
                            .getInstance(mContext).getUserVO().getToken(), this);
                }

            } else {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            download_layout_popup.dismiss();
        });
        cancelBtn.setOnClickListener(v2 -> {
            download_layout_popup.dismiss();
        });
        download_layout_popup = downloadPopUpDisplay();
        download_layout_popup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    }
    /**
     * One delete-session request for a device id; the reply arrives in requestCompleted.
     */
    private void callDeleteAPI(String DeviceID) {
        KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(DeviceID, UserController
                .getInstance(mContext).getUserVO().getToken(), this);
    }
    /**
     * Opens Manage Devices. It starts the session fetch when online, shows the panel at once, and
     * the list fills when the FETCHSESSIONCODE_REQUEST reply arrives.
     */
    private void manageActiveVisibility() {
        isManageAccessClick = true;
        if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext)) {
            KitabooServiceAPI.getObject().getServiceAdapter().callfetchSession(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getToken(), this);
        } else {
            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }

        this.ParentEditProfileView.setVisibility(View.GONE);
        this.parenAccessCode.setVisibility(View.GONE);
        this.PrentLanguageView.setVisibility(View.GONE);
        this.ParentUpdatePasswordView.setVisibility(View.GONE);
        this.parentFeedBackView.setVisibility(View.GONE);
        if (isLandScape) {
            this.parentAboutUsView.setVisibility(View.GONE);
        }
        this.parentEditManageActiveView.setVisibility(View.VISIBLE);
        // A newly opened panel starts with check-all cleared.
        if (this.txtCheckAll != null)
            this.txtCheckAll.setChecked(false);

        if (isLandScape) {
            this.parentProfileView.setVisibility(View.VISIBLE);
        } else {
            this.parentProfileView.setVisibility(View.GONE);
        }
    }
    /**
     * Shared sign-out confirmation and info message. With isDeregisterDevice false it asks to sign
     * out and calls signOutCall on yes; with true it shows the title and text with only an OK
     * button, as showOkDialog does after a profile save.
     */
    private void newopenLogOutDialog(View v, String title, String deviceName, Boolean isDeregisterDevice) {
        if(Utils.isMobile(mContext)){

            if (signOutDialog != null) {
                signOutDialog.dismiss();
                signOutDialog = null;
            }

            signOutDialog = NewSignOutDialog.newInstance(Utils.isMobile(mContext), deviceName, "", title, false, isDeregisterDevice, false, new SignOutListener() {
                @Override
                public void onCancelClicked() {
                    signOutDialog.dismiss();
                    signOutDialog = null;
                }

                @Override
                public void onSignOutClicked() {
                    signOutCall();
                    signOutDialog.dismiss();
                    signOutDialog = null;
                }
            });
            signOutDialog.show(getSupportFragmentManager(), "downloadDialog");
        }else {

        downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.logout_dialog_popup, null);
        parentDialogPopup = (ConstraintLayout) downloadPopUp.findViewById(R.id.parentPopUp);
        ViewGroup.LayoutParams params = parentDialogPopup.getLayoutParams();
        params.width = Utils.getDeviceWidth(mContext) / 2;
        if (params.width > 800) {
            params.width = 800;
        }
        parentDialogPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parentDialogPopup.setLayoutParams(params);
        TextView bookNameText = downloadPopUp.findViewById(R.id.bookName);
        TextView deleteText = downloadPopUp.findViewById(R.id.deleteText);
        TextView txtHeader = downloadPopUp.findViewById(R.id.txtHeader);
        Button deleteBtn = downloadPopUp.findViewById(R.id.deleteBtn);
        Button cancelBtn = downloadPopUp.findViewById(R.id.cancelBtn);
        //set button outline and text color dynamically in cancel button
        cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()), new float[]{10.0F, 10.0F,
                10.0F, 10.0F,
                10.0F, 10.0F,
                10.0F, 10.0F},
                2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelOutline())));
        cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelText()));

        Button okBtn = downloadPopUp.findViewById(R.id.btn_pro_ok);
        okBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()), PorterDuff.Mode.SRC_IN);
        okBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowText()));

        // Dynamic theme:: logout pop-up design
        View view = downloadPopUp.findViewById(R.id.view);
        View viewAfterBook = downloadPopUp.findViewById(R.id.viewAfterBook);
        view.setVisibility(View.GONE);
        okBtn.setVisibility(View.GONE);
        txtHeader.setVisibility(View.GONE);
        viewAfterBook.setVisibility(View.GONE);

        // Default texts, replaced below for the info message.
        bookNameText.setText(R.string.signout_title);
        deleteText.setText(R.string.signout_message);
        if (isDeregisterDevice) {
            bookNameText.setText(title);
            deleteText.setText(deviceName);
            deleteBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            okBtn.setVisibility(View.VISIBLE);
            viewAfterBook.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setText(R.string.yes_signout);
            txtHeader.setText(mContext.getResources().getText(R.string.signout_text));
            view.setVisibility(View.VISIBLE);
            txtHeader.setVisibility(View.VISIBLE);
        }
        downloadPopUp.setOnClickListener(v2 -> {
            download_layout_popup.dismiss();
        });
        deleteBtn.setOnClickListener(v3 -> {
            signOutCall();
            download_layout_popup.dismiss();
        });
        cancelBtn.setOnClickListener(v2 -> {
            download_layout_popup.dismiss();
        });
        okBtn.setOnClickListener(v4 -> {
            download_layout_popup.dismiss();

        });
        download_layout_popup = downloadPopUpDisplay();
        download_layout_popup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    }

    /**
     * Signs this device out. It uploads reader data when the screen was opened from the reader,
     * deregisters the push token, deletes this device's session, signs out of Google, stops
     * downloads, removes the user from the database and memory, then starts the login screen in a
     * new task and finishes.
     */
    private void signOutCall() {

        if (isReaderOpen) {
            syncDataBeforeLogOut();
        }
        // The stored push token and this device's login UUID, each read with an empty default.
        String gcmId = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "GCMToken", "gcmId", "");
        String uuid = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "UUIDManageDevice", "Login_UUID", "");
        // Both requests report to this activity as listener, but the sign-out does not wait for
        // their replies.
        KitabooServiceAPI.getObject().getServiceAdapter().deregisterDevice(gcmId, UserController
                .getInstance(mContext).getUserVO().getToken(), (IServiceResponseListener) mContext);

        KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(uuid, UserController
                .getInstance(mContext).getUserVO().getToken(), (IServiceResponseListener) mContext);
        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_client_id))
                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.emails"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.photos"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.rosters"))
                .build();

// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);

        // Sign out of google account
                mGoogleSignInClient.signOut();

        if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
            DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
            DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
        }
        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());

        // Books and the in-memory user are cleared only after the database logout, which reads the
        // server id from that user.
        UserController.getInstance(mContext).getBookManager().getBookCollection().clear();
        UserController.getInstance(mContext).destroy();
        if (GlobalDataManager.getInstance().getCateList() != null) {
            GlobalDataManager.getInstance().getCateList().clear();
        }

        Intent loginIntent;
        // A build flag picks the newer login screen.
        if(getResources().getBoolean(R.bool.LoginScreen_V2))
            loginIntent = new Intent(mContext, NewLoginScreen.class);
        else
            loginIntent = new Intent(mContext, LoginActivity.class);
        loginIntent.putExtra("tab", 0);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back cannot
        // return to signed-in screens.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        ((Activity) mContext).finish();
        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
    }

    /**
     * Wraps the current downloadPopUp in a full-screen, focusable PopupWindow; callers set
     * downloadPopUp first and keep the result in download_layout_popup. Because the window fills
     * the screen, taps outside the dialog body reach the root's dismiss listener.
     */
    private PopupWindow downloadPopUpDisplay() {
        PopupWindow download_layout_popup = new PopupWindow(downloadPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        download_layout_popup.setFocusable(true);
        download_layout_popup.setContentView(downloadPopUp);
        return download_layout_popup;
    }


    private void highLightBackground() {
        // Landscape only: resets every row, then highlights the first section whose flag is set,
        // in this order: edit, access code, password, language, devices, about, feedback.
        if (isLandScape) {
            removeAll();
            // Edit, access code and password show their selection bar even without a theme; the
            // other sections show it only with one.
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

        // Returns all rows to the card colour and the title colour and hides every selection bar;
        // without a theme nothing changes.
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


    /**
     * Redeems the entered code. Empty text shows an error on the field. Online, it disables
     * Redeem, logs the code, and by build flags uses the ISBN validator, the duplicate check or
     * the normal validator; offline, it re-enables Redeem and shows a toast.
     */
    private void clickOnSubmit() {
        if (accessCodeEt.getText().length() != 0) {
            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                redeemAccessBtn.setEnabled(false);
                Bundle bundle = new Bundle();
                bundle.putString("access_code", accessCodeEt.getText().toString().trim());
                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("bookshelf_access_code_live", bundle);

                // One build flag sends the trimmed code to the ISBN validator instead.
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

    /**
     * Fetches a JWT for the user's email, sent as a multipart form. On success it runs the
     * duplicate check; a missing body or a failure cancels the call without telling the user.
     */
    private void getUserJwToken() {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("email", UserController.getInstance(mContext).getUserVO().getEMail()).build();

        apiService.getJWTokenRequest(body).enqueue(new Callback<GetJWTokenResponse>() {
            @Override
            public void onResponse(Call<GetJWTokenResponse> call, Response<GetJWTokenResponse> response) {
               if (response.body() == null) {
                   call.cancel();
                   return;
               }
               userJWToken = response.body().token;
               checkAccessCodeDuplicate(userJWToken);
            }

            @Override
            public void onFailure(Call<GetJWTokenResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Checks the code with the duplicate service: status 500 falls back to the normal validator,
     * 200 goes to appendDataToAdapter, and any other status shows the server's message.
     */
    private void checkAccessCodeDuplicate(String userJWToken) {
        apiService.checkAccessCodeDuplicate(userJWToken, String.valueOf(accessCodeEt.getText()))
                .enqueue(new Callback<DuplicateAccessCodeResponse>() {
                    @Override
                    public void onResponse(Call<DuplicateAccessCodeResponse> call, Response<DuplicateAccessCodeResponse> response) {
                        if (response.body() == null) {
                            call.cancel();
                            return;
                        }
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

    /**
     * Validates the code as typed. The result arrives as ACCESSCODEREQUEST in requestCompleted or
     * as an error in requestErrorOccured.
     */
    private void callNormalAccessCodeService() {
        KitabooServiceAPI.getObject().getServiceAdapter().accessCodeValidator(accessCodeEt.getText().toString(),
                UserController.getInstance(mContext).getUserVO().getToken(), NewProfileActivity.this);
    }

    /**
     * Checks the password form in order and stops at the first problem, setting an error and focus
     * on that field. The order: current matches the stored password after trimming; new is not
     * blank; new is 8 to 16 characters after trimming; new differs from current; confirm equals
     * new after trimming and both have the same untrimmed length. New 'Abcdef1!' with confirm
     * 'Abcdef1! ' fails the last check, 8 characters against 9.
     */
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

    /**
     * Returns to the section list: hides every panel, shows the list, and clears the password and
     * access-code fields.
     */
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

    /**
     * Resets two bookshelf loading flags before fetching categories; the category reply opens the
     * bookshelf.
     */
    private void callCategoryNamesService() {
        Utils.insertSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false);
        Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);
        KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(mContext).getUserVO().getToken(), this);
    }


    /**
     * When online and valid, submits the password change: keeps the new password for retries, runs
     * ChangePassword and disables Update until the result comes back.
     */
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

    /**
     * Adapter callback after a row's selection changes. It mirrors the check-all state and enables
     * sign-out while any device is selected.
     */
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


    /**
     * OK on this alert opens the language choice.
     */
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

    /**
     * Tablets show the language panel, beside the list in landscape; phones show
     * LanguageChangeFragment, which leaves this screen after a change.
     */
    public void openLanguageDialog() {

        if (!Utils.isMobile(mContext)) {

            if (isLandScape) {
                highLightBackground();

                ParentEditProfileView.setVisibility(View.GONE);
                parenAccessCode.setVisibility(View.GONE);
                PrentLanguageView.setVisibility(View.VISIBLE);
                ParentUpdatePasswordView.setVisibility(View.GONE);
                parentAboutUsView.setVisibility(View.GONE);
                parentFeedBackView.setVisibility(View.GONE);
                parentEditManageActiveView.setVisibility(View.GONE);
                parentProfileView.setVisibility(View.VISIBLE);


            } else {
                PrentLanguageView.setVisibility(View.VISIBLE);
            }

        } else {

            if (languageChangeFragment != null) {
                languageChangeFragment.dismiss();
                languageChangeFragment = null;
            }
            languageChangeFragment = new LanguageChangeFragment(mContext,
                    typeFace, true, new LanguageChangeListener() {

                @Override
                public void onChangeClicked(int position) {
                    onBackPressed();
                }
            });

            languageChangeFragment.show(getSupportFragmentManager(), "languageChangeFragment");
        }
    }


    /**
     * Opens the separate AboutUs screen.
     */
    public void aboutUs(View view) {
        Intent intent = new Intent(mContext, AboutUs.class);
        startActivity(intent);
    }

    /**
     * Method to open link
     */
    private void openWebViewLink(View view) {
        // Opens mWebURL in LinkWebViewPlayer with the orientation left unlocked.
        Intent intent = new Intent(mContext, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", mWebURL);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Alert-based sign-out confirmation; its positive action runs the same steps as signOutCall.
     */
    public void openLogOutDialog(View view) {

        final View rootView = new View(mContext);
        DialogUtils.showAlertWithBoldTitle(rootView, mContext,
                getResources().getString(R.string.signout_title),
                getResources().getString(R.string.signout_message),
                getResources().getString(com.rentalio.kitaboo.constants.R.string.sign_out_ok_text),
                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object value) {

                        //-------sync data before logout--------

                        if (isReaderOpen) {
                            syncDataBeforeLogOut();
                        }

                        String Token = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "GCMToken","gcmId", "");
                        // call Manage decive to deregister the token
                        String uuid = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "UUIDManageDevice","Login_UUID", "");
                        KitabooServiceAPI.getObject().getServiceAdapter().deregisterDevice(Token, UserController.getInstance(mContext).getUserVO().getToken(), (IServiceResponseListener) mContext);
                        KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(uuid, UserController.getInstance(mContext).getUserVO().getToken(), (IServiceResponseListener) mContext);
                        // google signout
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .requestIdToken(getString(R.string.default_client_id))
                                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.emails"))
                                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.photos"))
                                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.rosters"))
                                .build();
                        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
                        mGoogleSignInClient.signOut();

                        if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
                            // clear the download-all queue and stop running downloads
                            DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
                            DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
                            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
                            GlobalDataManager.getInstance().setDownloadAllClicked(false);
                        }
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                        UserController.getInstance(mContext).getBookManager().getBookCollection().clear();
                        UserController.getInstance(mContext).destroy();
                        if(GlobalDataManager.getInstance().getCateList() != null)
                            GlobalDataManager.getInstance().getCateList().clear();

                        Intent intent;
                        if (getResources().getBoolean(R.bool.LoginScreen_V2))
                        {
                            intent = new Intent(mContext, NewLoginScreen.class);
                        }
                        else
                        {
                            intent = new Intent(mContext, LoginActivity.class);
                        }
                        intent.putExtra("tab", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        ((Activity) mContext).finish();
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }

                    @Override
                    public void onNegativeClick(Object title) {

                    }
                });
    }

    /**
     * Method to sync data before logout from app
     */
    private void syncDataBeforeLogOut() {

        // Finds the book open in the reader among the recently viewed books; an empty UserBookVO
        // is used when none matches.
        IBook currentReadingBook = null;
        ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        ArrayList<IBook> list = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
        currentReadingBook = new UserBookVO();
        for (IBook book : list) {
            if (book.getBookID() == currentOpenedBookID) {
                currentReadingBook = book;
            }
        }

        String lastVoisitedCfi;
        lastVoisitedCfi = DBController.getInstance(mContext).getManager().getLastVisitedCfi(UserController.getInstance(mContext).getUserVO().getUserID(), currentReadingBook.getBookID());
        String analytic;
        analytic = DatabaseManager.getInstance(mContext).getAnalytics(UserController.getInstance(mContext).getUserVO().getUserID(), currentReadingBook.getBookID());

        kitabooanalytic = null;
        // Only analytics that are non-empty and not '{}' are sent.
        if (analytic != null && !analytic.isEmpty() && !analytic.equalsIgnoreCase("{}")) {
            SDKManager.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
            SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);
            JSONArray ugcData = DatabaseManager.getInstance(mContext).getUGCData(UserController.getInstance(mContext).getUserVO().getUserID(), currentReadingBook.getBookID());
            // Builds the analytics JSON using the book's first class id and its last visited
            // location.
            kitabooanalytic = new KitabooAnalytics().
                    getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable), analytic, ugcData, currentReadingBook.getClassList().get(0).getID(), lastVoisitedCfi, mContext, "");

            if (kitabooanalytic != null) {
                try {
                    JSONObject jsonObject = new JSONObject(kitabooanalytic);
                    JSONObject object = (JSONObject) jsonObject.getJSONArray("trackings").get(0);
                    // Page-tracking entries go through the scheduled upload; without them, a
                    // lastPageFolio alone is saved as the last page accessed.
                    if (object != null && object.has("pageTracking") && object.getJSONArray("pageTracking").length() > 0) {
                        serviceHandler.sendServicesOnScheduler(currentReadingBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), currentReadingBook.getUpdatedBookVersion(), kitabooanalytic);
                    } else if (object != null && object.has("lastPageFolio")) {
                        JSONObject lastPage = new JSONObject(object.getString("lastPageFolio"));
                        serviceHandler.saveLastPageAccessed(UserController.getInstance(mContext).getUserVO().getToken(), com.rentalio.epubreader.Utility.Utils.escapeString(lastPage.toString()), object.getLong("bookID"), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse iServiceResponse) {

                            }

                            @Override
                            public void requestErrorOccured(ServiceException e) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles replies from the services adapter by request type: language save, token refresh,
     * access code and ISBN redemption, book list, categories, session list, single and all-session
     * deletion, and token validation.
     */
    @Override
    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) throws JSONException {
        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.APP_LANGUAGE_SAVE)) {
            SaveAppLanguageResponse response = (SaveAppLanguageResponse) iServiceResponse;
            // The language save result is read, and nothing depends on it.
            response.isSuccess();
        }

        if (!iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {

            if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                // After a token refresh, the new token is stored in the SDK model and the
                // database, and the password change is retried with the saved new password.
                RefreshUserTokenResponse refrerealToken = (RefreshUserTokenResponse) iServiceResponse;

                KitabooSDKModel.getInstance().setUserToken(refrerealToken.getUserVO().getToken());
                DBController.getInstance(mContext).getManager().updateUserToken(refrerealToken.getUserVO());
                ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
                serviceHandler.changePasswordOfUser(UserController.getInstance(mContext).getUserVO().getToken(), UserController.getInstance(mContext).getUserVO().getUserName(), UserController.getInstance(mContext).getUserVO().getPassword(), password, this);

            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
                AccessCodeServiceResponse accessCodeServiceResponse = (AccessCodeServiceResponse) iServiceResponse;
                // A redeemed code reloads the categories, and the category reply opens the
                // bookshelf.
                if (accessCodeServiceResponse.isSuccess()) {
                    callCategoryNamesService();
                }
            }
            else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.ISBNCODE_REQUEST)) {
                IsbnCodeServiceResponse accessCodeServiceResponse = (IsbnCodeServiceResponse) iServiceResponse;
                if (accessCodeServiceResponse.isSuccess()) {
                    Utils.insertSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false);
                    Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);
                    KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(mContext).getUserVO().getToken(),NewProfileActivity.this);
                }
            }


            else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_BOOKLIST)) {

                if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_BOOKLIST)) {
                    RefreshBookListResponse refresbookList = (RefreshBookListResponse) iServiceResponse;
                    ArrayList<IBook> listArrayList = refresbookList.getmBookArrayList();
                    // Non-empty book lists are stored as recently viewed and mapped to this user.
                    if (listArrayList.size() > 0) {
                        DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(listArrayList);
                        DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), listArrayList, true);
                    }
                }
            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
                FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) iServiceResponse;
                Intent intent = null;
                // Stores the categories and opens the bookshelf with extras asking for a refresh;
                // REORDER_TO_FRONT brings an existing bookshelf instance forward.
                if (fetchCategoryResponse.isSuccess()) {
                    Utils.insertSharedPreferenceBooleanValue(mContext, "isFetchBookListRequestCalled", false);

                    ArrayList<UserCategoryVO> arrayList = fetchCategoryResponse.getCategoryObjList();
                    DBController.getInstance(mContext).getManager().insertCategories(arrayList, UserController.getInstance(mContext).getUserVO().getUserID(),"");
                    intent = new Intent(mContext, BookShelfActivity.class);
                    intent.putExtra("IsAccessCode", true);
                    intent.putExtra("needBookshelfRefresh", true);
                    Utils.hideKeyboard(mContext);
                    onCancelClicked();
                    Utils.insertSharedPreferenceBooleanValue(mContext, Constants.FROM_ACCESS_CODE, true);

                }

                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mContext.startActivity(intent);
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.access_code_success), Toast.LENGTH_LONG, Gravity.CENTER);
                }

            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHSESSIONCODE_REQUEST)) {
                FetchSessionServiceResponse fetchSessionServiceResponse = (FetchSessionServiceResponse) iServiceResponse;
                // Login UUID of this device, used to pick it out of the session list.
                String DeviceId = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "UUIDManageDevice", "Login_UUID", "");

                sessionList = fetchSessionServiceResponse.getSessionList();

                for (int i = 0; i < sessionList.size(); i++) {
                    if (sessionList.get(i).getDeviceId().equals(DeviceId)) {
                        Log.e("Login_UUID", DeviceId);

                        // This device's OS type goes to the header label on the UI thread.
                        final String RegiDevice = sessionList.get(i).getOsType();
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_android_mobile.setText(RegiDevice);
                            }
                        });

                        // Removes this device and steps the index back so the next entry is not
                        // skipped. In [A, me, B], removing at 1 makes i 0, and the loop then
                        // checks B at index 1.
                        sessionList.remove(i--);

                    }

                }


                // A new adapter replaces the old one, so any earlier selection is dropped.
                manageDeviceAdapter = new ManageDeviceAdapter(mContext, sessionList, mLocale, (ManageDeviceAdapter.AllCheckBoxCheck) this,false);
                recyclerView.setAdapter(manageDeviceAdapter);

            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETESESSIONCODE_REQUEST)) {
                DeleteSessionServiceResponse deleteSessionServiceResponse = (DeleteSessionServiceResponse) iServiceResponse;
                // Each delete reply is counted; the list reloads when the count equals the number
                // of selected devices.
                deletemethodCallCount++;
                if (manageDeviceAdapter != null && manageDeviceAdapter.devicedelete.size() == deletemethodCallCount) {
                    if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext)) {
                        KitabooServiceAPI.getObject().getServiceAdapter().callfetchSession(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getToken(), this);
                    } else {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }

            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_SESSIONCODE_REQUEST)) {
                DeleteAllSessionServiceResponse deleteAllSessionResponse = (DeleteAllSessionServiceResponse) iServiceResponse;
                if (deleteAllSessionResponse.isSuccess()) {
                    // Deleting all sessions signs this device out as well.
                    LogOutAll();
                }
            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {
                // A valid token leads to a session fetch.
                if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().callfetchSession(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getToken(), this);
                } else {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        }
    }


    /**
     * Asks to sign out every other device. On yes it sends one delete-all request, and its success
     * leads to LogOutAll.
     */
    public void LogOutMessage(View view) {
        if (Utils.isMobile(mContext)) {
            if (signOutDialog != null) {
                signOutDialog.dismiss();
                signOutDialog = null;
            }

            signOutDialog = NewSignOutDialog.newInstance(Utils.isMobile(mContext),
                    mContext.getResources().getString(R.string.logoutAll_msg),
                    "", String.format(mContext.getResources().getString(R.string.signout_all_multisession), getResources().getString(R.string.app_name)),
                    true, false,false, new SignOutListener() {
                        @Override
                        public void onCancelClicked() {
                            signOutDialog.dismiss();
                            signOutDialog = null;

                        }

                        @Override
                        public void onSignOutClicked() {
                            if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext)) {

                                callDeleteAllSession();

                            } else {
                                DialogUtils.displayToast(mContext, mContext.getResources().
                                        getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                            signOutDialog.dismiss();
                            signOutDialog = null;


                        }
                    });

            signOutDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(),"downloadDialog");

        }
        else {
            downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.logout_dialog_popup, null);
            parentDialogPopup = (ConstraintLayout) downloadPopUp.findViewById(R.id.parentPopUp);
            ViewGroup.LayoutParams layoutParams = parentDialogPopup.getLayoutParams();
            // Half the screen plus 50 px, and anything above 800 px becomes 850. A 1400 px screen
            // gives 750; a 1600 px screen gives 850.
            layoutParams.width = (Utils.getDeviceWidth(mContext) / 2 ) + 50;
            if(layoutParams.width > 800){
                layoutParams.width = 850;
            }
            parentDialogPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            parentDialogPopup.setLayoutParams(layoutParams);

            TextView bookNameText = (TextView) downloadPopUp.findViewById(R.id.bookName);
            TextView deleteText = (TextView) downloadPopUp.findViewById(R.id.deleteText);

                Button deleteBtn = (Button) downloadPopUp.findViewById(R.id.deleteBtn);
                Button cancelBtn = (Button) downloadPopUp.findViewById(R.id.cancelBtn);
                cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()),
                        new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelOutline())));
                cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelText()));
                View v2 = downloadPopUp.findViewById(R.id.view);

                bookNameText.setText(String.format(
                        mContext.getResources().getString(R.string.signout_all_multisession), getResources().getString(R.string.app_name)));
                deleteText.setText(String.format(
                        mContext.getResources().getString(R.string.logoutAll_msg)));
                deleteBtn.setText(R.string.yes_logout);
                downloadPopUp.setOnClickListener(v -> {
                    download_layout_popup.dismiss();
                });
                    deleteBtn.setOnClickListener(v -> {
                        if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext)) {
                            KitabooServiceAPI.getObject().getServiceAdapter().callDeleteAllSession(UserController.getInstance(mContext).getUserVO().getToken(), this);
                        } else {
                            DialogUtils.displayToast(mContext, mContext.getResources().
                                    getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                        download_layout_popup.dismiss();
                    });

                    cancelBtn.setOnClickListener(v -> {
                        download_layout_popup.dismiss();
                    });

                download_layout_popup = downloadPopUpDisplay();
                    download_layout_popup.showAtLocation(view, Gravity.CENTER, 0, 0);


    }
    }

    private void callDeleteAllSession() {
        KitabooServiceAPI.getObject().getServiceAdapter().callDeleteAllSession(UserController.getInstance(mContext).getUserVO().getToken(), this);
    }



    /**
     * Local sign-out once all sessions are gone: logs the event, stops downloads, removes the user
     * from the database and memory, and starts the login screen in a new task.
     */
    public void LogOutAll() {

        Bundle bundle = new Bundle();
        bundle.putString("NA","NA");
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("sign_out_live", bundle);

        if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
            DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
            DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
        }

        /*
         * On logout, delete the user's entries from the DB
         * */
        DBController.getInstance(mContext).getManager().logoutUserByID(
                UserController.getInstance(mContext).getUserVO().getUserServerID());

        UserController.getInstance(mContext).getBookManager().getBookCollection().clear();
        UserController.getInstance(mContext).destroy();

        if (GlobalDataManager.getInstance().getCateList() != null)
            GlobalDataManager.getInstance().getCateList().clear();

        Intent i;

        if (getResources().getBoolean(R.bool.LoginScreen_V2)) {
            i = new Intent(mContext, NewLoginScreen.class);

        } else {
            i = new Intent(mContext, LoginActivity.class);
        }

        i.putExtra("tab", 0);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(i);
        /** Not in the web view screen after logout, so reset the flag */
        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
    }

    /**
     * Marks the session as expired and shows an alert whose OK removes the user from the database
     * and opens the launcher screen.
     */
    private void showSessionExpiredAlert() {
        /**
         * Mark the session as expired before asking the user to log in again
         */
        GlobalDataManager.getInstance().setSessionExpired(true);

        View v = new View(mContext);
        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(v, 1, mContext, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());

                        Utils.startLauncherActivity(mContext);

                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }
                });

    }


    /**
     * Handles service errors. With no exception, it toasts the access-code or ISBN message.
     * Otherwise it toasts session errors, treats 'Data Already Deleted' on delete-all as success,
     * opens the session limit screen for code 800, and for invalid-field codes expires the
     * session, refreshes the token or shows a mapped message.
     */
    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {

        // Default message for the access-code path, chosen by build flag.
        String errorMsg = null;
        if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
            errorMsg = "Invalid access code";

        } else {
            errorMsg = mContext.getResources().getString(R.string.alert_invalid_accesscode).toString().trim();
        }
        String isbnNotFound = mContext.getResources().getString(R.string.alert_invalid_isbncode).toString().trim();
        if (exception != null) {
            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHSESSIONCODE_REQUEST)) {
                Toast.makeText(mContext,"something went wrong",Toast.LENGTH_SHORT).show();

            }
            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.DELETESESSIONCODE_REQUEST)){
                Toast.makeText(mContext,exception.getMessage(),Toast.LENGTH_SHORT).show();

            }


            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_SESSIONCODE_REQUEST)){

                if(exception.getMessage().equals("Data Already Deleted")){
                    LogOutAll();
                }else {
                    Toast.makeText(mContext,exception.getMessage(),Toast.LENGTH_SHORT).show();

                }




            }else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {
                if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                    Map<String, Integer> error = exception.getInvalidFields();
                    Map.Entry<String, Integer> entry = error.entrySet().iterator().next();
                    int errorCode = entry.getValue();
                    // Code 800 means the server returned a replacement token in the exception
                    // message. It is stored on the user before the session limit screen opens, so
                    // that screen works with the new token; any other code is shown by the message
                    // path below.
                    if (errorCode == 800) {
                        String token = exception.getMessage();
                        UserController.getInstance(mContext).getUserVO().setToken(token);
                        Intent intent = new Intent(mContext, SessionLimitActivity.class);
                        startActivityForResult(intent, 1008);
                    }

                }
            }
            // Only the first invalid field's code is used.
            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                Map<String, Integer> error = exception.getInvalidFields();
                Map.Entry<String, Integer> entry = error.entrySet().iterator().next();

                /* If AutoLogoff enabled and getting the session expire error code,
                 * 1.show alert,
                 * 2.delete user details
                 * 3.and redirect to login screen
                 *
                 * */
                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() ==  Constants.SESSION_EXPIRE_ERRORCODE) {
                    showSessionExpiredAlert();


                } else if (entry.getValue().equals(Constants.SESSION_EXPIRE_ERRORCODE) && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    // The expired-session code on any request other than the refresh itself starts
                    // a refresh, passing the failed request type along.
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
                } else {

                    String errorMessage = null;

                    if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                        errorMessage = NavneetErrorMSG_fromCode.Companion.getMessageFromCode(mContext, String.valueOf(entry.getValue()));
                    } else {
                        errorMessage = ErrorMSG_fromCode.Companion.getMessageFromCode(mContext, String.valueOf(entry.getValue()));
                    }

                    // When the code table has no message, one build flag uses its own resource
                    // message; the others use the helper's message when it has one.
                    if (errorMessage == null) {
                        if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                            errorMsg = mContext.getResources().getString(R.string.navneet_accesscode_invalid);
                        } else {
                            if (!TextUtils.isEmpty(com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue()))) {
                                errorMsg = com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue());
                            }

                        }
                    } else {
                        errorMsg = errorMessage;
                    }

                    if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                        DialogUtils.showOKAlert(new View(mContext), 1, mContext, "", errorMsg, new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View v) {

                            }
                        });
                    } else {
                        // Builds other than that flag show a toast only when the code table had a
                        // message.
                        if (errorMessage != null) {
                            DialogUtils.displayToast(mContext, errorMsg, Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                    // Redeem is enabled again after any mapped error.
                    redeemAccessBtn.setEnabled(true);

                }

            }
        }else {
            // With no exception object, the ISBN build shows the ISBN message and the others show
            // the access-code message.
            if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                DialogUtils.displayToast(mContext, isbnNotFound, Toast.LENGTH_SHORT, Gravity.CENTER);
            }else {
            DialogUtils.displayToast(mContext, errorMsg, Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }

    }

    /**
     * Info popup after a profile save, using the sign-out dialog in message mode.
     */
    public void showOkDialog() {

        newopenLogOutDialog(etUserName, getResources().getString(R.string.profile_update_msg),
                getResources().getString(R.string.profile_update_msg_2), true);
    }

    /**
     * Result of ProfilePicUploadService. A success after Save refreshes the full name and shows
     * the updated message; any other success re-enables Save in portrait. A failure restores the
     * backed-up picture and, for the expired-session code, shows the session alert. Both avatars
     * are reloaded from the user at the end either way.
     */
    @Override
    public void profilePicUploadStatus(boolean status, Map.Entry<String, Integer> invalidFields) {
        if (status) {
            if (isSaveButtonClick) {
                userName.setText(UserController.getInstance(mContext).getUserVO().getFirstName().trim() + " " + UserController.getInstance(mContext).getUserVO().getLastName().trim());
                etUserName.setText(UserController.getInstance(mContext).getUserVO().getFirstName().trim() + " " + UserController.getInstance(mContext).getUserVO().getLastName().trim());

                showOkDialog();
                isSaveButtonClick = false;
            }else {
                if (!isLandScape) {
                    saveBtn.setAlpha(1.0f);
                    saveBtn.setEnabled(true);
                }
            }
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(mContext, true);
            // When no picture is stored, the default avatar image is shown.
            if (!UserController.getInstance(mContext).getUserVO().getProfilePic().isEmpty()) {
                mProfileSettingPic_1.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", false);
                mProfileSettingPic_2.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", false);
            } else {
                mProfileSettingPic_1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.docket_default_user));
                mProfileSettingPic_2.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.docket_default_user));
            }

        } else {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(mContext, false);
            com.rentalio.kitaboocloud.utils.Utils.restorePreviousProfilePic(mContext);

            if (invalidFields != null &&
                    invalidFields.getValue() == Constants.SESSION_EXPIRE_ERRORCODE)
                showSessionExpiredAlert();

        }
        mProfileSettingPic_1.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", false);
        mProfileSettingPic_2.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", false);
    }

    @Override
    public void SessionExpired() {
        // Session-expiry callback from the picture status interface.
        showSessionExpiredAlert();
    }

    @Override
    public void cameraPicture() {
        callCamera();
    }

    /**
     * Creates an initials avatar: backs up the current picture, draws the initials on a random
     * opaque colour, saves and shows the result, and uploads it with blank name extras.
     */
    @Override
    public void defaultPicture() {
        // Landscape enables Save right away.
        if (isLandScape) {
            saveBtn.setAlpha((float) 1.0);
            saveBtn.setEnabled(true);
        }
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(mContext);
        String firstName = "";
        String lastName = "";
        String userInitialName = "";
        // First letter of the first name, plus the first letter of the last name when there is
        // one, upper-cased with the root locale; names starting with 'a' and 'b' give 'AB'.
        if (UserController.getInstance(mContext).getUserVO().getLastName().isEmpty()) {
            userInitialName = (UserController.getInstance(mContext).getUserVO().getFirstName().substring(0, 1)).toUpperCase(Locale.ROOT);
        } else {
            userInitialName = (UserController.getInstance(mContext).getUserVO()
                    .getFirstName().substring(0, 1)).toUpperCase(Locale.ROOT)
                    + (UserController.getInstance(mContext).getUserVO().getLastName().substring(0, 1)).toUpperCase(Locale.ROOT);

        }
        java.util.Random rnd = new java.util.Random();
        // Random opaque colour, with each channel from 0 to 255.
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        Typeface typeface = ResourcesCompat.getFont(mContext, R.font.rubik_regular);
        TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(R.color.black_text).useFont(typeface).endConfig().buildRound(userInitialName, color);
        Bitmap bitmap = drawableToBitmap(drawable);
        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bitmap, mContext);
        mProfileSettingPic_1.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", false);
        mProfileSettingPic_2.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", false);
        firstName = "";
        lastName = "";
        String profilePicData = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(bitmap);
        String profilePicMessage = getResources().getString(R.string.profile_pic_upload_failed);
        // Init  service intent.
        Intent intent = new Intent(mContext, new ProfilePicUploadService().getClass());
        intent.putExtra("profilePicData", profilePicData);
        intent.putExtra("profilePicMessage", profilePicMessage);
        intent.putExtra("firstName", firstName);
        intent.putExtra("lastName", lastName);
        mContext.startService(intent);
    }

    /**
     * Returns a BitmapDrawable's own bitmap. Any other drawable is drawn onto a new ARGB bitmap of
     * its intrinsic size, with 96 px for a side that has none, so width -1 and height 40 give 96
     * by 40.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        width = width > 0 ? width : 96;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 96;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Backs up the current picture, recreates an empty userID.jpg in the app's Pictures folder,
     * shares it through the FileProvider authority, and starts the camera with request code 1004.
     * The extras ask for the front camera; a camera app may ignore them.
     */
    private void callCamera() {
        try {
            com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(mContext);
            String fileName = UserController.getInstance(mContext).getUserVO().getUserID() + ".jpg";
            imgFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + fileName);
            // An old capture is deleted so the new file starts empty.
            if (imgFile.exists()) {
                imgFile.delete();
            }
            imgFile.createNewFile();
            imgFile.setWritable(true, false);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imgFile.getAbsolutePath());
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            imageUri = FileProvider.getUriForFile(mContext, getResources().getString(R.string.account_provider), imgFile);

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String userFolder = Objects.toString(mContext.getExternalFilesDir("")) + Constants.getROOTFOLDER();
            takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Without a camera app, a not-supported toast is shown.
            if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null)
                startActivityForResult(takePictureIntent, 1004);
            else
                DialogUtils.displayToast(mContext, getResources().getString(R.string.device_not_supported), 0, Gravity.CENTER);
        } catch (Exception e) {
            // Any failure here is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 4 comes from the camera option. The camera opens only when at least two results
        // came back and the first two are granted; a denial with no rationale to show leads to an
        // alert.
        switch (requestCode) {
            case 4: {
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    callCamera();
                else if (grantResults.length > 0 && !(ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_CAMERA[0])))
                    DialogUtils.showOKAlert(view, 1, mContext, mContext.getResources().getString(R.string.permission_request),
                            mContext.getResources().getString(R.string.camera_permission_not_granted), null);
            }
        }
    }

    @Override
    public void galleryPicture() {
        callGallery();
    }

    /**
     * Backs up the picture and opens an image picker with request code 1005.
     */
    private void callGallery() {
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(mContext);

        Intent getImageIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        getImageIntent.setType("image/*");
        if (getImageIntent.resolveActivity(mContext.getPackageManager()) != null)
            startActivityForResult(getImageIntent, 1005);
        else
            DialogUtils.displayToast(mContext, getResources().getString(R.string.device_not_supported), 0, Gravity.CENTER);
    }

    /**
     * Camera (1004): decode the capture, apply its EXIF rotation, save it to the profile file,
     * delete the capture and crop. Gallery (1005): crop the picked Uri. Crop (1007): enable Save,
     * read the cropped file, save it, upload it with blank names and show it. Any result other
     * than OK calls deleteProfilePic with true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, firstNameEt);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1004) {
                Uri uri = imageUri;
                if (uri != null) {
                    Bitmap image = uriToBitmap(uri);
                    if (imgFile.exists()) ;
                    try {
                        ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
                        int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        // The EXIF orientation becomes a rotation, so ROTATE_90 turns the bitmap
                        // 90 degrees.
                        switch (rotation) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                image = rotateImage(image, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                image = rotateImage(image, 270);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                image = rotateImage(image, 90);
                                break;
                        }
                    } catch (Exception e) {
                    }
                    // The cover branch writes the cover file; the normal branch writes the profile
                    // file, which callCrop also uses as its output.
                    if (mClickonCoverpicChange) {
                        saveImageToFile(image, getCoverPicFile());
                        if (imgFile.exists())
                            imgFile.delete();
                        callCrop(getURL(getCoverPicFile()));
                    } else {
                        saveImageToFile(image, getFile());
                        if (imgFile.exists())
                            imgFile.delete();
                        callCrop(getURL(getFile()));
                    }
                }
            } else if (requestCode == 1005) {
                // A picker result without data changes nothing.
                if (intent == null)
                    return;
                Uri uri = intent.getData();
                callCrop(uri);
            } else if (requestCode == 1007/*PIC_CROP*/) {
                saveBtn.setAlpha(1f);
                saveBtn.setEnabled(true);
                Bitmap croppedImage = null;
                if (mClickonCoverpicChange) {
                    croppedImage = BitmapFactory.decodeFile(getCoverPicFile().getAbsolutePath());
                    mClickonCoverpicChange = false;
                } else {
                    intent.hasExtra("data");
                    croppedImage = BitmapFactory.decodeFile(getFile().getAbsolutePath());
                    if (croppedImage != null) {

                        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(croppedImage, mContext);
                        String imgPath = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(croppedImage);
                        Intent intent1 = new Intent(mContext, ProfilePicUploadService.class);
                        intent1.putExtra("profilePicData", imgPath);
                        intent1.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
                        intent1.putExtra("firstName", "");
                        intent1.putExtra("lastName", "");
                        mContext.startService(intent1);
                        mProfileSettingPic_1.setImageBitmap(croppedImage);
                        mProfileSettingPic_2.setImageBitmap(croppedImage);
                    }
                }

            }
        } else {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(mContext, true);
        }
    }

    /**
     * Returns a rotated copy and recycles the source, so callers must not use src afterwards.
     */
    private static Bitmap rotateImage(Bitmap src, int degree) {

        Matrix matrix = new Matrix();

        matrix.postRotate(degree);

        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        src.recycle();
        return bmp;
    }

    private Uri getURL(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Starts the crop screen with request code 1007: 200 by 200 output written to the profile or
     * cover file, white outline, face detection off. onActivityResult reads that same file back.
     */
    private void callCrop(Uri uri) {
        Uri passedURL = mClickonCoverpicChange ? getURL(getCoverPicFile()) : getURL(getFile());
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, passedURL);
        cropImage.setOutlineColor(0xFFFFFFFF);
        cropImage.setSourceImage(uri);
        cropImage.setDoFaceDetection(false);
        startActivityForResult(cropImage.getIntent(mContext), 1007);
    }

    /**
     * File for the cover picture in the profile picture folder, created empty when it is missing;
     * errors are swallowed.
     */
    private File getCoverPicFile() {
        File file = null;
        try {
            file = new File(Utils.getProfilePicFolderPathCompat(),
                    UserController.getInstance(mContext).getUserVO().getUserID() + "coverpic.jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {

        }
        return file;
    }

    /**
     * Path of this user's profile picture under the app's external files folder. The folder is
     * created if needed; the file itself is not.
     */
    private File getFile() {
        File dir = new File(mContext.getExternalFilesDir(null)
                + "/"
                + Constants.ROOTFOLDER + "ProfilePics");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, UserController.getInstance(mContext).getUserVO().getUserID() + ".jpg");
        return file;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to getFile(), keeps that file in the field file, and
     * also inserts the bitmap into the shared image store. It returns early when no stream could
     * be opened or the bitmap is null.
     */
    private void saveImageToFile(Bitmap bitmap, File imageFile) {

        file = getFile();

        if (file == null) {
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fos == null || bitmap == null) {
            return;
        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, file.getName(), null);
    }

    /**
     * Opens the Uri twice, first for the bounds only and then for the full decode, because a
     * stream cannot be read again once consumed. Returns null when decoding fails.
     */
    private Bitmap uriToBitmap(Uri selectedFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inputStream;
        ContentResolver cr = mContext.getContentResolver();
        Bitmap bitmap = null;
        try {
            inputStream = cr.openInputStream(selectedFile);
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null)
                inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int bWidth = options.outWidth;
        int bHeight = options.outHeight;
        try {
            inputStream = cr.openInputStream(selectedFile);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null)
                inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Background task for the password change. It shows a blocking progress dialog, calls the
     * change service with the stored user name and password, and listens for the reply itself. A
     * token-refresh reply stores the new token and retries; any other reply counts as success.
     */
    private class ChangePassword extends AsyncTask<String, Void, Void> implements com.rentalio.service.Interface.IServiceResponseListener {
        ProgressDialog progressDialog = null;
        String password = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getText(R.string.toast_rest_password_in_progress).toString());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Kept so that the retry after a token refresh sends the same trimmed password.
            password = params[0].trim();
            ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
            serviceHandler.changePasswordOfUser(UserController.getInstance(mContext).getUserVO().getToken(),
                    UserController.getInstance(mContext).getUserVO().getUserName(), UserController.getInstance(mContext).getUserVO().getPassword(), params[0].trim(), this);
            return null;
        }

        @Override
        public void requestCompleted(IServiceResponse response) {
            if (response.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse userTokenresponse = (RefreshUserTokenResponse) response;
                KitabooSDKModel.getInstance().setUserToken(userTokenresponse.getUserVO().getToken());
                DBController.getInstance(mContext).getManager().updateUserToken(userTokenresponse.getUserVO());
                ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
                serviceHandler.changePasswordOfUser(
                        UserController.getInstance(mContext).getUserVO().getToken(),
                        UserController.getInstance(mContext).getUserVO().getUserName(),
                        UserController.getInstance(mContext).getUserVO().getPassword(), password, this);
            } else {
                progressDialog.dismiss();
                // Stores the new password on the user and in the database, so later checks compare
                // against it.
                UserController.getInstance(mContext).getUserVO().setUserPassword(newPasswordEt.getText().toString());
                DBController.getInstance(mContext).getManager().updateUser(UserController.getInstance(mContext).getUserVO());
                Toast.makeText(mContext, getResources().getString(R.string.toast_rest_password_success), Toast.LENGTH_LONG).show();
                toggleChangePassword();
                /* Disable update button after reset password success */
                updateBtn.setEnabled(false);
                updateBtn.setAlpha(.5f);
                onPassWordChangedCompleted();
            }
        }

        @Override
        public void requestErrorOccured(ServiceException exception) {
            // A null exception is ignored.
            if (exception == null) return;
            // Uses the first invalid field's code; with none, the exception's own code picks the
            // message.
            Map.Entry<String, Integer> entry = exception.getInvalidFields().isEmpty() ? null : exception.getInvalidFields().entrySet().iterator().next();
            // Codes other than 103 close the progress dialog, re-enable Update and show the
            // message as a toast.
            if (entry == null || entry.getValue() != 103) {
                progressDialog.dismiss();
                updateBtn.setEnabled(true);
                updateBtn.setAlpha(1f);
                DialogUtils.displayToast(mContext,
                        Utils.getMessageForError(mContext, entry == null ? exception.getCode() : entry.getValue()),
                        1, Gravity.CENTER);
                return;
            }
            // Code 103 expires the session when auto log-off is on; otherwise it refreshes the
            // token, unless the failed request was the refresh itself, and the refresh reply
            // retries the change.
            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                showSessionExpiredAlert();
            } else if (entry.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
                serviceHandler.refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
            }
        }
    }

    /**
     * Replies on the second listener interface are not used here.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {

    }

    @Override
    public void requestErrorOccured(ServiceException exception) {

    }

    /**
     * The ProfileCalls and typeface callbacks below have empty bodies in this activity.
     */
    @Override
    public void setImage(CircleImageView view) {

    }

    /**
     * Called after a successful password change; it does nothing here.
     */
    @Override
    public void onPassWordChangedCompleted() {

    }

    @Override
    public void setCoverPic(Bitmap bitmap) {

    }

    @Override
    public void setUserName() {

    }

    @Override
    public void initializeTypeface(Typeface typeface) {
    }

    /**
     * A 200 reply from the duplicate check ends here, with no further step.
     */
    private void appendDataToAdapter(Response<DuplicateAccessCodeResponse> response) {

    }

    private void setUpRecyclerView() {

    }
}
