/*
 * Runs a two-step sign-up form: the first step takes a full name and an email address, the second
 * a password and its confirmation, and isFirstTab records which step is shown so it survives
 * recreation. Text watchers, focus listeners and the terms checkbox restyle the field containers,
 * colour three password-strength indicators, and enable or dim the Next and Submit buttons as the
 * user types, while registrationcheckvalidation runs the blocking checks when a button is pressed.
 * Submitting splits the name and calls the registration service with this activity as listener.
 * requestCompleted then chains category, institute and institute-switch requests, saving user and
 * partner records to preferences and the local database before opening the bookshelf.
 * requestErrorOccured restores the form after a failure, and returns to the first step when a
 * failure outside the category request reports invalid fields.
 */
package com.rentalio.kitaboocloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.google.android.exoplayer2.util.ColorParser;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.SpecialCharacterInputFilter;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchInstituteListResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.kitaboo.response.SwitchInstituteResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecation warnings are silenced for the whole class because it uses older platform calls such
 * as Resources.updateConfiguration, Resources.getColor(int) and Display.getMetrics for locale
 * switching, colours and screen sizing.
 */
@SuppressWarnings({"deprecation"})
public class NewRegistrationActivity extends Activity implements View.OnClickListener, IServiceResponseListener {
    // Upper bound, in trimmed characters, for the full name on the first step, and the value
    // EMAIL_MAX_CHARACTERS is built from. It is also formatted into the over-length message, so a
    // 256-character name produces a message quoting 255.
    private final int MAX_CHARACTERS = 255;
    private final int PASSWORD_MIN_CHARACTERS = 4;
    // Upper bound applied together with mPasswordMinCharLimit in the second-step check. With the
    // default minimum of 8, a trimmed password of 3 or of 70 characters is rejected, and the
    // message is formatted with 8 and 64.
    private final int PASSWORD_MAX_CHARACTERS = 64;
    private final int EMAIL_MAX_CHARACTERS = MAX_CHARACTERS;
    // Minimum password length. It is 8 unless the minimum_password_limit integer resource is
    // non-zero, in which case initView replaces it. The password watchers use it to decide when
    // Submit may be re-evaluated, and validation uses it for the length check and its message.
    private int mPasswordMinCharLimit = 8;
    // Reveal state of the new-password field. onClick flips it before calling
    // togglePasswordVisibility, and the first accessibility delegate reads it to pick between the
    // hide and show spoken descriptions.
    private boolean _isPasswordVisible = false;
    // Reveal state of the confirm-password field. It is handled like _isPasswordVisible, but
    // through togglePasswordVisibilityconfirm and the second accessibility delegate.
    private boolean _hasPasswordVisible = false;
    // Minimum length, 6 unless the minimum_username_limit resource is non-zero. The code compares
    // it with the email text when deciding whether Next may be enabled and whether a password step
    // may submit, so with the default an email of 5 characters keeps Next dimmed.
    private int mUsernameMinCharLimit = 6;
    private Context mContext;
    private Locale mLocale;
    private LinearLayout _institutegholder;
    private ImageView imglogo;
    private EditText _edtUserConfirmPassword;
    private RelativeLayout mCOnfirmPasswordHolder;
    private RelativeLayout mConfirmPasswordHolderFirst;
    private TextView _userid;
    private TextView _txtcode;

    private RelativeLayout conditionParent;
    private RelativeLayout parentPasswordConditions;
    private RelativeLayout mFirstNameEditLayout;
    private RelativeLayout mEmailIdLayout;
    private RelativeLayout newPasswordParent;
    private RelativeLayout newConfirmPasswordParent;
    private RelativeLayout newEmailParent;

    private TextView firstLine;
    private TextView secondLine;
    private TextView mFullNameHint;
    private TextView mEmailEditHintText;
    private TextView mSecondPasswordHintText;
    private TextView mFirstPasswordHint;
    private TextView previewpass;
    private TextView previewconfirm;

    private TextView _txt4;
    private TextView minMaxCharLogo;
    private TextView upperLowerLogo;
    private TextView specialCharLogo;
    private TextView minMaxCharText;
    private TextView upperLowerText;
    private TextView specialCharText;
    private TextView passwordText;
    private TextView specialCharTextifo;

    private TextView back;

    private TextView titleEditProfile;
    private TextView accessTitle;
    private TextView mHelpText;
    private TextView txtError;
    private TextView privacyPolicy;
    private TextView termsConditions;
    private TextView _txtregistrationcancel;
    private EditText _edtUserEmailID;
    private EditText _edtUserName;
    private EditText _edtUserNewPassword;
    private Button _registrationconbtnsubmit;
    private Button cancelBtn;
    private Button cancelSecondBtn;
    private Button nextBtn;
    private String accesscode;
    // Password captured at submit time through setPassword. requestCompleted copies it onto the
    // successful registration response, so it travels with the user record built from that
    // response.
    private String _password;
    /**
     * for track the error
     */
    private boolean _error;
    private View _view;
    private View line;
    private CheckBox mCheckBox;
    private LinearLayout _registrationDialog;
    private SpannableString ss;
    private ScrollView mRegScroll;
    private ScrollView loginmiddlebar;
    // Category list from the latest successful category reply. It is stored there and reused when
    // the institute list arrives, so the institute branch depends on the category reply having
    // been handled first.
    private ArrayList<UserCategoryVO> categoryObjList;
    // Partner reference read from preferences when registration succeeds, keyed by the new user
    // id. The institute branch of requestCompleted calls isEmpty on it, so it relies on the
    // registration branch having assigned it earlier in the same chain. addUserPartnerToDatabase
    // reloads it from preferences under the server id.
    private String partnerId;
    // Reference id and name of the only institute when the institute list has exactly one entry.
    // The switch-institute branch writes both into preferences under the user's server id.
    private String selectedPartnerId, selectedPartnerName;
    private Intent intent;
    // Set to true only when a switch-institute call is made for a reference already held in
    // preferences. The switch reply uses it to choose between refreshing that partner row's token
    // and saving a brand-new partner selection.
    private boolean userPartnerIdExist;

    private Typeface typeFace, mTypeface;
    private boolean isFromSignUp = false;
    private boolean isPasswordValid = false;
    // Pixel paddings for the field containers, computed by setPadding from screen density. The
    // focus pair puts more space on top and the resting pair more at the bottom, so a field's
    // content shifts when its container's state changes.
    private int paddingFocusPixelBottom, paddingFocusPixelTop, paddingPixelBottom, paddingPixelTop;
    // True while the name-and-email step is shown and false on the password step. It is saved in
    // onSaveInstanceState and applied again in onResume, so a recreated activity returns to the
    // same step.
    private boolean isFirstTab = true;
    // Read from the freetrial intent extra and passed unchanged to the registration call.
    private boolean isFreeTrial = false;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The window feature must be requested and the locale applied before
        // setContentView, and the content view must exist before initView looks up views. initView
        // must run before setVisibility and the direction block, which use the views it assigns.
        super.onCreate(savedInstanceState);
        // Applies the helper's secure-window flags to this activity's window at the very start,
        // before any content is shown.
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(NewRegistrationActivity.this);
        this.mContext = NewRegistrationActivity.this;
        // The platform only honours requestWindowFeature before content is added, which is why
        // this comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both client flags reapply the locale stored under myPrefs/locale, so strings and layouts
        // resolve in the saved language. With no stored value, the empty string yields a locale
        // with no language. When both flags are on, the same value is applied twice, with the same
        // result.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this,
                    "myPrefs", "locale", ""));
        }
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this,
                    "myPrefs", "locale", ""));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Content is only inflated when the LoginScreen_V2 flag is on, and every findViewById call
        // in initView depends on one of these two layouts. Phones are also locked to portrait.
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(NewRegistrationActivity.this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.resgistration_new_mobile);
            } else {
                setContentView(R.layout.resgistration_new);
            }
        }

        // Stretches the window to fill the screen, centres it and sets a 0.5 dim amount on its
        // attributes.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        windowManager.gravity = Gravity.CENTER;
        windowManager.dimAmount = 0.5f;
        Intent i = getIntent();

        // getExtras() must return a bundle, so the launching intent has to carry extras. Absent
        // keys give false for the two booleans and null for the access code, which is shown as the
        // header and later sent as the client id through _txtcode.
        isFromSignUp = i.getExtras().getBoolean("isFromSignUp");
        isFreeTrial = i.getExtras().getBoolean("freetrial");
        accesscode = i.getExtras().getString("accesscode");
        // Pixel paddings are computed before initView attaches the focus listeners that apply
        // them.
        setPadding();
        initView(isFromSignUp);
        // Starts on the name-and-email step with Next dimmed. Only the name watcher, the email
        // watcher and the checkbox handler enable it again.
        setVisibility(true);
        nextBtn.setEnabled(false);
        nextBtn.setAlpha(0.5f);

        // For Arabic or Hebrew the window is mirrored and the back glyph switches to its
        // right-to-left form. The checkbox moves 8 dp to the right in that case and 8 dp to the
        // left otherwise, so it is nudged toward the start edge either way.
        if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(mContext) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(mContext)) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            back.setText(ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT);
            mCheckBox.setTranslationX(com.rentalio.kitaboo.constants.utils.Utils.dpToPx(8));
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            back.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
            mCheckBox.setTranslationX(-com.rentalio.kitaboo.constants.utils.Utils.dpToPx(8));
        }
        // Only the orientation at creation is checked. landscape() runs after initView's setParams
        // call, so in landscape its 40 percent width replaces whatever setParams set.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape();
        }
        back.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));
        accessTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));
        titleEditProfile.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));
        // Each field's text direction follows the stored locale code, not the runtime Arabic or
        // Hebrew check used above.
        setEditTextDirection(_edtUserName);
        setEditTextDirection(_edtUserEmailID);
        setEditTextDirection(_edtUserConfirmPassword);
        setEditTextDirection(_edtUserNewPassword);
    }

    // Reads the stored locale on every call. The codes ar and hb, compared without case, give
    // right-to-left-aware text direction aligned to the view start. Any other code, including an
    // empty one, forces left-to-right. Gravity is START in both cases, so in a mirrored layout
    // text sits on the right.
    private void setEditTextDirection(EditText editText){
        String currentLanguage = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext,
                "myPrefs", "locale", "");
        if (currentLanguage.equalsIgnoreCase("ar") || currentLanguage.equalsIgnoreCase("hb")){
            editText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            editText.setGravity(Gravity.START);
        }else{
            editText.setTextDirection(View.TEXT_DIRECTION_LTR);
            editText.setGravity(Gravity.START);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves which step is showing under the key visibility. The platform calls
        // onRestoreInstanceState before onResume, so onResume redraws the restored step after
        // onCreate has first drawn step one.
        outState.putBoolean("visibility", isFirstTab);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the saved step. onResume applies it, since this runs after onCreate has already
        // shown step one.
        isFirstTab = savedInstanceState.getBoolean("visibility");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the current step whenever the activity returns to the foreground. This also
        // reapplies the tab colours and the header texts from the current field contents.
        setVisibility(isFirstTab);
    }

    // Sizes the registration panel to 40 percent of the screen width and full height, so a
    // 2000-pixel-wide display gives an 800-pixel panel. The cast requires the panel's parent to be
    // a RelativeLayout, and the integer arithmetic drops any fraction.
    private void landscape() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels * 40 / 100;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _registrationDialog.getLayoutParams();
        params.width = width;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        _registrationDialog.setLayoutParams(params);
    }

    // Shows one of two steps by toggling containers and buttons. Step one shows name, email, the
    // terms row, Cancel and Next, with the access code as header. Step two shows both password
    // fields, the strength indicators, Submit and the second Cancel, and reuses the header and
    // title to echo the typed name and email. The two tab lines swap the theme's selected and
    // deselected colours to mark the active step.
    private void setVisibility(boolean isFirstTab) {
        if (isFirstTab) {
            mEmailIdLayout.setVisibility(View.VISIBLE);
            mFirstNameEditLayout.setVisibility(View.VISIBLE);
            conditionParent.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            accessTitle.setText(accesscode);
            mConfirmPasswordHolderFirst.setVisibility(View.GONE);
            mCOnfirmPasswordHolder.setVisibility(View.GONE);
            titleEditProfile.setText(mContext.getResources().getString(R.string.create_new_account));
            firstLine.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getSignin().getTabSelected()));
            secondLine.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getSignin().getTabDeselected()));
            _registrationconbtnsubmit.setVisibility(View.GONE);
            cancelSecondBtn.setVisibility(View.GONE);
            parentPasswordConditions.setVisibility(View.GONE);
        } else {
            mEmailIdLayout.setVisibility(View.GONE);
            mFirstNameEditLayout.setVisibility(View.GONE);
            conditionParent.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
            parentPasswordConditions.setVisibility(View.VISIBLE);
            // The header texts are read from the fields when the step changes, so they show the
            // name and email that passed step-one validation.
            accessTitle.setText(_edtUserName.getText().toString());
            titleEditProfile.setText(_edtUserEmailID.getText().toString());
            mConfirmPasswordHolderFirst.setVisibility(View.VISIBLE);
            mCOnfirmPasswordHolder.setVisibility(View.VISIBLE);

            firstLine.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getSignin().getTabDeselected()));
            secondLine.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getSignin().getTabSelected()));
            _registrationconbtnsubmit.setVisibility(View.VISIBLE);
            cancelSecondBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set the local as per client preference
     */
    public void setLocale(String lang) {
        // zh_TW and en_gb map to their Locale constants. Any other string is used whole as the
        // language, so fr becomes new Locale("fr"). The locale is pushed into the shared Resources
        // configuration and written back to myPrefs/locale, where later reads such as
        // setEditTextDirection find it.
        if (lang.equals("zh_TW")) {
            mLocale = Locale.TRADITIONAL_CHINESE;
        } else if (lang.equals("en_gb")) {
            mLocale = Locale.UK;
        } else {
            mLocale = new Locale(lang);
        }
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = mLocale;
        resources.updateConfiguration(config, dm);

        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this,
                "myPrefs", "locale", lang);
    }

    /**
     * For performing all the operations on elements which are present in UI
     */
    private void initView(boolean isMailId) {
        // For initializing all view from the UI

        imglogo = (ImageView) findViewById(R.id.imglogo);
        // Looks up and themes every view, reads the length limits from resources, and attaches the
        // text, focus, editor and click listeners. It must run after setContentView and before
        // setVisibility. It ends by replacing the terms text with clickable privacy and terms
        // spans.
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        imglogo.setVisibility(View.GONE);
        _txt4 = (TextView) findViewById(R.id.textView4);
        specialCharTextifo = (TextView) findViewById(R.id.specialCharTextifo);

        // Characters allowed besides letters and digits in the password fields. The same set
        // appears in the strength regex character class and in the help snackbar text, so a change
        // here needs matching changes there. One filter array is shared by both password fields.
        String whiteList = "#?+=_!@$%./()^&*-";
        InputFilter[] filters = new InputFilter[]{
                new SpecialCharacterInputFilter(NewRegistrationActivity.this, whiteList)};
        // The reveal toggles exist only in the LoginScreen_V2 layouts, and the focus and text
        // listeners below call them without checking the flag.
        if (this.mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            previewpass = (TextView) findViewById(R.id.preview1);
            previewpass.setEnabled(true);
            previewpass.setOnClickListener(this);
            previewconfirm = (TextView) findViewById(R.id.preview2);
            previewconfirm.setOnClickListener(this);
            previewconfirm.setEnabled(true);
            previewpass.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));
            previewconfirm.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));
        }
        _userid = (TextView) findViewById(R.id.txtuserid);

        _txtcode = (TextView) findViewById(R.id.txtaccesscode);
        minMaxCharLogo = (TextView) findViewById(R.id.minMaxCharLogo);
        upperLowerLogo = (TextView) findViewById(R.id.upperLowerLogo);
        passwordText = (TextView) findViewById(R.id.passwordText);
        minMaxCharText = (TextView) findViewById(R.id.minMaxCharText);
        specialCharLogo = (TextView) findViewById(R.id.specialCharLogo);
        upperLowerText = (TextView) findViewById(R.id.upperLowerText);

        specialCharText = (TextView) findViewById(R.id.specialCharText);
        mHelpText = (TextView) findViewById(R.id.registration_msg);
        _view = findViewById(R.id.view1);

        // The seven condition labels and glyphs start in the theme's input-label colour. The
        // password watchers switch the three indicator glyphs between this colour and green.
        specialCharLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
        minMaxCharLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
        upperLowerLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
        passwordText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
        minMaxCharText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
        specialCharText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
        upperLowerText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
        _institutegholder = (LinearLayout) findViewById(R.id.institutegholder);
        _edtUserNewPassword = (EditText) findViewById(R.id.passwordedt);
        _edtUserNewPassword.setFilters(filters);
        // Starts with input type 129, the value the toggle methods restore when the reveal flag is
        // false. They use 145 when the flag is true.
        _edtUserNewPassword.setInputType(129);


        _edtUserConfirmPassword = (EditText) findViewById(R.id.confermpasswordedt);
        _edtUserConfirmPassword.setFilters(filters);
        _edtUserConfirmPassword.setInputType(129);
        mCOnfirmPasswordHolder = (RelativeLayout) findViewById(R.id.confirm_password_layout);
        mConfirmPasswordHolderFirst = (RelativeLayout) findViewById(R.id.confirm_password_layout_first);
        mFullNameHint = (TextView) findViewById(R.id.first_name_hint);
        accessTitle = (TextView) findViewById(R.id.accessTitle);
        firstLine = (TextView) findViewById(R.id.firstLine);
        secondLine = (TextView) findViewById(R.id.secondLine);
        txtError = (TextView) findViewById(R.id.txtError);
        titleEditProfile = (TextView) findViewById(R.id.titleEditProfile);
        privacyPolicy = (TextView) findViewById(R.id.privacy);
        termsConditions = (TextView) findViewById(R.id.terms);
        titleEditProfile.setText(mContext.getResources().getString(R.string.create_new_account));
        mFirstPasswordHint = (TextView) findViewById(R.id.first_password_hint);
        mSecondPasswordHintText = (TextView) findViewById(R.id.second_password_hint);
        mEmailEditHintText = (TextView) findViewById(R.id.email_edit_hint_text);
        mFirstNameEditLayout = (RelativeLayout) findViewById(R.id.first_name_edit_layout);

        conditionParent = (RelativeLayout) findViewById(R.id.conditionParent);
        newPasswordParent = (RelativeLayout) findViewById(R.id.newPasswordParent);
        newConfirmPasswordParent = (RelativeLayout) findViewById(R.id.newConfirmPasswordParent);
        newEmailParent = (RelativeLayout) findViewById(R.id.newEmailParent);

        mEmailIdLayout = (RelativeLayout) findViewById(R.id.email_edit_layout);
        parentPasswordConditions = (RelativeLayout) findViewById(R.id.parentPasswordConditions);


        mCheckBox = (CheckBox) findViewById(R.id.termsCheckBox);
        // Tints both the checkbox button and its background with the theme's checkbox colour when
        // a theme is loaded.
        if (GlobalDataManager.getInstance().getTheme() != null) {
            mCheckBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSigninRemebermeCheckboxBgColor())));
            ViewCompat.setBackgroundTintList(mCheckBox, ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSigninRemebermeCheckboxBgColor())));
        }
        mFullNameHint.setVisibility(View.GONE);
        mEmailEditHintText.setVisibility(View.GONE);
        mSecondPasswordHintText.setVisibility(View.GONE);
        mFirstPasswordHint.setVisibility(View.GONE);

        mCheckBox.setOnClickListener(this);


        // In sign-up mode the help text, code label, user id and divider are hidden, the institute
        // holder is whitened, and the password hints come from resources. _txt4 and the checkbox
        // are shown in both modes.
        if (isMailId) {
            mHelpText.setVisibility(View.GONE);
            _txtcode.setVisibility(View.GONE);
            _txt4.setVisibility(View.VISIBLE);
            _userid.setVisibility(View.GONE);
            _view.setVisibility(View.GONE);
            _institutegholder.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.white));
            _edtUserNewPassword.setHint(mContext.getResources().getString(
                    R.string.dialog_login_password_text));
            _edtUserConfirmPassword.setHint(mContext.getResources().getString(
                    R.string.registration_ComfirmPassword_text));
        }
        _txt4.setVisibility(View.VISIBLE);
        mCheckBox.setVisibility(View.VISIBLE);
        _edtUserConfirmPassword.setFocusableInTouchMode(true);
        // onLoginClick reads the access code back from _txtcode and sends it as the client
        // identifier, even though this label is hidden in sign-up mode.
        _txtcode.setText(accesscode);
        accessTitle.setText(accesscode);

        // Font used for the glyph strings on back, the reveal toggles, the cancel icon, the info
        // button and the three condition indicators. The plain text views keep their layout fonts.
        typeFace = Typefaces.get(this, getApplicationContext().getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

        if (this.mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {

            mTypeface = Typefaces.get(mContext, this.mContext.getResources()
                    .getString(R.string.text_font_file));

            previewpass.setTypeface(typeFace);
            previewpass.setAllCaps(false);
            previewpass.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);

            previewconfirm.setTypeface(typeFace);
            previewconfirm.setAllCaps(false);
            previewconfirm.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);

        }
        // Set the font of TextViews

        back.setTypeface(typeFace);
        specialCharTextifo.setTypeface(typeFace);

        // The outer panel whose layout params setParams and landscape() resize.
        _registrationDialog = (LinearLayout) findViewById(R.id.registrationDialog);

        _edtUserName = (EditText) findViewById(R.id.usernameedt);
        _edtUserName.setBackground(null);
        _edtUserName.setGravity(Gravity.START);
        specialCharLogo.setTypeface(typeFace);
        minMaxCharLogo.setTypeface(typeFace);
        upperLowerLogo.setTypeface(typeFace);
        _txt4.setMovementMethod(LinkMovementMethod.getInstance());

        _edtUserEmailID = (EditText) findViewById(R.id.emailedt);

        _edtUserEmailID.setGravity(Gravity.START);
        _edtUserEmailID.setBackground(null);

        _txt4.setVisibility(View.VISIBLE);
        // Turning on touch-mode focus also makes a view focusable, so after these two calls a tap
        // can still focus the confirm field.
        _edtUserConfirmPassword.setFocusable(false);
        _edtUserConfirmPassword.setFocusableInTouchMode(true);
        _edtUserConfirmPassword.setBackground(null);
        _edtUserNewPassword.setBackground(null);

        clearfocusConfirmEditTextFirst();
        clearfocusConfirmEditTextSecond();

        _registrationconbtnsubmit = (Button) findViewById(R.id.btnsubmit);
        if (getResources().getBoolean(R.bool.is_eCampus)){
            _registrationconbtnsubmit.setTextColor(getResources().getColor(R.color.white));
        }else {
            _registrationconbtnsubmit.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSigninText()));
        }
        _registrationconbtnsubmit.setText(getResources().getString(R.string.access_register_submit_button));
        _registrationconbtnsubmit.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
        // SRC_IN tints the shared rounded drawable with the theme's enabled colour. The disabled
        // look comes from setting alpha to 0.5, not from a different colour.
        _registrationconbtnsubmit.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSigninEnabled()), PorterDuff.Mode.SRC_IN);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getForgotPassword().getCancelText()));
        cancelSecondBtn = (Button) findViewById(R.id.cancelSecondBtn);
        cancelSecondBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSigninRemeberme()));
        nextBtn = (Button) findViewById(R.id.nextBtn);
        // Both cancel buttons get a white rounded rectangle, with radius 10 for all eight corner
        // values and a 2-pixel border in the popup fill colour. cancelBtn's text is set to that
        // same colour after its earlier sign-in colour, so the later value wins.
        cancelSecondBtn.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                new float[]{10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton())));
        cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()));
        cancelBtn.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                new float[]{10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton())));
        cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()));

        nextBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
        nextBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSigninEnabled()), PorterDuff.Mode.SRC_IN);
        if (getResources().getBoolean(R.bool.is_eCampus)){
            nextBtn.setTextColor(getResources().getColor(R.color.white));
        }else {
            nextBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSigninText()));
        }
        line = findViewById(R.id.line);
        // Submit starts disabled. The password watchers, the checkbox handler and the
        // error-recovery paths enable it later.
        _registrationconbtnsubmit.setEnabled(false);

        // The icon-style cancel view shows a back glyph in the glyph font on a transparent
        // background. Tapping it goes to the login screen instead of just finishing.
        _txtregistrationcancel = (TextView) findViewById(R.id.btncancel);
        _txtregistrationcancel.setTypeface(typeFace);
        _txtregistrationcancel.setAllCaps(false);
        _txtregistrationcancel.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
        _txtregistrationcancel.setTextColor(ShelfUIConstants.SHELF_LOGIN_BACK_IC__TEXTCOLOR);
        _txtregistrationcancel.setBackgroundColor(Color.TRANSPARENT);

        // A resource value of 0 keeps the defaults. A client setting minimum_password_limit to 10
        // makes the watchers wait for 10 characters, and the error message then quotes 10 to 64.
        if (mContext.getResources().getInteger(R.integer.minimum_password_limit) != 0) {
            this.mPasswordMinCharLimit = mContext.getResources().getInteger(
                    R.integer.minimum_password_limit);
        }

        if (mContext.getResources().getInteger(R.integer.minimum_username_limit) != 0) {
            this.mUsernameMinCharLimit = mContext.getResources().getInteger(R.integer.minimum_username_limit);
        }

        // Under LoginScreen_V2 a plain header string is used. Otherwise the message is formatted
        // with the account sync label.
        if (this.mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            mHelpText.setText(getResources().getString(R.string.registration_header_text));
        } else {
            mHelpText.setText(String.format(
                    mContext.getResources().getString(R.string.registration_msg),
                    mContext.getResources().getString(R.string.account_sync_label)));
        }

        // When a client-specific boolean and LoginScreen_V2 are both on, the divider takes the
        // app's main colour.
        if (mContext.getResources().getBoolean(R.bool.is_IFSTA_client)
                && this.mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            line.setBackgroundColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
        } else {
            this.mContext.getResources().getBoolean(R.bool.LoginScreen_V2);
        }

        // All buttons, the info icon, the checkbox and the four field containers share this
        // activity's onClick, which dispatches by view id or identity.
        _txtregistrationcancel.setOnClickListener(this);
        _registrationconbtnsubmit.setOnClickListener(this);
        cancelSecondBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        termsConditions.setOnClickListener(this);
        specialCharTextifo.setOnClickListener(this);

        // Editor action 6 from the confirm field schedules a check one second later. If all four
        // fields are non-empty and the terms box is ticked, the submit listener is called
        // directly. callOnClick runs the listener even when the button is disabled, so
        // onLoginClick's own validation decides whether a request is sent. Returning false keeps
        // the keyboard's default handling.
        _edtUserConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 6) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (!(_edtUserName.getText().toString().isEmpty()) && !(_edtUserEmailID.getText().toString().isEmpty())
                                    && !(_edtUserNewPassword.getText().toString().isEmpty()) && !(_edtUserConfirmPassword.getText().toString().isEmpty()) && mCheckBox.isChecked()) {
                                _registrationconbtnsubmit.callOnClick();

                            }
                        }
                    }, 1000);
                }
                return false;
            }
        });

        _edtUserName.addTextChangedListener(new
                                                    TextWatcher() {

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                            if (s.length() > 0) {
                                                                if (_edtUserEmailID.getText().toString().trim().length() >= mUsernameMinCharLimit && mCheckBox.isChecked()) {
                                                                    nextBtn.setEnabled(true);
                                                                    nextBtn.setAlpha(1.0f);
                                                                } else {
                                                                    nextBtn.setEnabled(false);
                                                                    nextBtn.setAlpha(0.5f);
                                                                }
                                                                _edtUserName.setError(null);
                                                                _edtUserName.setError(null);
                                                                _edtUserEmailID.setError(null);
                                                                _edtUserNewPassword.setError(null);
                                                                _edtUserConfirmPassword.setError(null);
                                                                txtError.setVisibility(View.GONE);
                                                            } else {
                                                                nextBtn.setEnabled(false);
                                                                nextBtn.setAlpha(0.5f);
                                                            }
                                                        }

                                                        @Override
                                                        public void beforeTextChanged(CharSequence s,
                                                                                      int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }

                                                    });
        mFirstNameEditLayout.setOnClickListener(this);
        newPasswordParent.setOnClickListener(this);
        newConfirmPasswordParent.setOnClickListener(this);
        newEmailParent.setOnClickListener(this);

        // The four focus listeners share one pattern. If the last validation failed, all four
        // containers first go back to grey, which removes red error backgrounds. A focused field
        // gets the white bordered drawable with focus padding. A blurred empty field gets grey
        // with resting padding. A blurred filled field gets grey but keeps the focus padding.
        _edtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (_error) {
                    mFirstNameEditLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mEmailIdLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mConfirmPasswordHolderFirst.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mCOnfirmPasswordHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));

                }
                if (!hasFocus && _edtUserName.getText().length() <= 0) {
                    mFirstNameEditLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mFirstNameEditLayout.setPadding(0, paddingPixelTop, 0, paddingPixelBottom);
                } else {
                    mFirstNameEditLayout.setBackground(editTextonFocusgetBackground());
                    mFirstNameEditLayout.setPadding(0, paddingFocusPixelTop, 0, paddingFocusPixelBottom);
                }

                if (!hasFocus && _edtUserName.getText().length() > 0) {
                    mFirstNameEditLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                }
                if (hasFocus) {
                    // Setting empty text on an already empty field fires the name watcher with
                    // length zero, which keeps Next disabled.
                    if (_edtUserName.getText().toString().isEmpty()) {
                        _edtUserName.setText("");
                    }

                } else {
                    if (_edtUserName.getText().toString().isEmpty()) {
                        mFullNameHint.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Same container handling for the email field. It also hides the email floating hint
        // whenever the field is empty, on focus or on blur.
        _edtUserEmailID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (_error) {
                    mFirstNameEditLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mEmailIdLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mConfirmPasswordHolderFirst.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mCOnfirmPasswordHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));

                }
                if (!hasFocus && _edtUserEmailID.getText().length() <= 0) {
                    mEmailIdLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mEmailIdLayout.setPadding(0, paddingPixelTop, 0, paddingPixelBottom);
                } else {
                    mEmailIdLayout.setBackground(editTextonFocusgetBackground());
                    mEmailIdLayout.setPadding(0, paddingFocusPixelTop, 0, paddingFocusPixelBottom);
                }

                if (!hasFocus && _edtUserEmailID.getText().length() > 0) {
                    mEmailIdLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                }
                if (hasFocus) {
                    if (_edtUserEmailID.getText().toString().isEmpty()) {
                        _edtUserEmailID.setText("");
                        mEmailEditHintText.setVisibility(View.GONE);
                    }
                } else {
                    if (_edtUserEmailID.getText().toString().isEmpty()) {
                        mEmailEditHintText.setVisibility(View.GONE);

                    }
                }
            }
        });

        // The password listeners also make both reveal toggles visible again. This restores the
        // new-password toggle that a failed empty-password check hides.
        _edtUserNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (_error) {
                    mFirstNameEditLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mEmailIdLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mConfirmPasswordHolderFirst.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mCOnfirmPasswordHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                }
                previewconfirm.setVisibility(View.VISIBLE);
                previewpass.setVisibility(View.VISIBLE);
                if (!hasFocus && _edtUserNewPassword.getText().length() <= 0) {
                    mConfirmPasswordHolderFirst.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mConfirmPasswordHolderFirst.setPadding(0, paddingPixelTop, 0, paddingPixelBottom);
                } else {
                    mConfirmPasswordHolderFirst.setBackground(editTextonFocusgetBackground());
                    mConfirmPasswordHolderFirst.setPadding(0, paddingFocusPixelTop, 0, paddingFocusPixelBottom);
                }
                if (!hasFocus && _edtUserNewPassword.getText().length() > 0) {
                    mConfirmPasswordHolderFirst.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                }
                if (hasFocus) {
                    if (_edtUserNewPassword.getText().toString().isEmpty()) {
                        _edtUserNewPassword.setText("");
                    }
                } else {
                    if (_edtUserNewPassword.getText().toString().isEmpty()) {
                        clearfocusConfirmEditTextFirst();
                    }
                }

            }

        });
        // Same handling for the confirm container, which also shows both reveal toggles on any
        // focus change.
        _edtUserConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (_error) {
                    mFirstNameEditLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mEmailIdLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mConfirmPasswordHolderFirst.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mCOnfirmPasswordHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));

                }
                previewconfirm.setVisibility(View.VISIBLE);
                previewpass.setVisibility(View.VISIBLE);
                if (!hasFocus && _edtUserConfirmPassword.getText().length() <= 0) {
                    mCOnfirmPasswordHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    mCOnfirmPasswordHolder.setPadding(0, paddingPixelTop, 0, paddingPixelBottom);
                } else {
                    mCOnfirmPasswordHolder.setBackground(editTextonFocusgetBackground());
                    mCOnfirmPasswordHolder.setPadding(0, paddingFocusPixelTop, 0, paddingFocusPixelBottom);
                }

                if (!hasFocus && _edtUserConfirmPassword.getText().length() > 0) {
                    mCOnfirmPasswordHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                }
                if (hasFocus) {
                    if (_edtUserConfirmPassword.getText().toString().isEmpty()) {
                        _edtUserConfirmPassword.setText("");
                    }
                } else {
                    if (_edtUserConfirmPassword.getText().toString().isEmpty()) {
                        clearfocusConfirmEditTextSecond();
                    }
                }
            }

        });


        // Mirrors the name watcher for email edits. It measures the typed email's raw length
        // against mUsernameMinCharLimit and needs a non-empty trimmed name and a ticked box before
        // enabling Next. It clears all errors once the length is reached.
        _edtUserEmailID.addTextChangedListener(new
                                                       TextWatcher() {
                                                           @Override
                                                           public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                               if (s.length() >= mUsernameMinCharLimit) {

                                                                   if (!_edtUserName.getText().toString().trim().isEmpty() && mCheckBox.isChecked()) {
                                                                       nextBtn.setEnabled(true);
                                                                       nextBtn.setAlpha(1.0f);
                                                                   } else {
                                                                       nextBtn.setEnabled(false);
                                                                       nextBtn.setAlpha(0.5f);
                                                                   }

                                                                   _edtUserName.setError(null);
                                                                   _edtUserEmailID.setError(null);
                                                                   _edtUserNewPassword.setError(null);
                                                                   _edtUserConfirmPassword.setError(null);
                                                                   txtError.setVisibility(View.GONE);
                                                               } else {
                                                                   nextBtn.setEnabled(false);
                                                                   nextBtn.setAlpha(0.5f);
                                                               }
                                                           }

                                                           @Override
                                                           public void beforeTextChanged(CharSequence s,
                                                                                         int start, int count, int after) {

                                                           }

                                                           @Override
                                                           public void afterTextChanged(Editable s) {

                                                           }

                                                       });
        // Recomputes the three strength indicators from both password fields on every edit. Each
        // glyph turns green only when both fields satisfy its rule, and any unmet rule disables
        // Submit at once. For example, Abcdef1! in both fields has 8 characters, upper and lower
        // case, a digit and an allowed symbol, so all three glyphs go green.
        _edtUserNewPassword.addTextChangedListener(new
                                                           TextWatcher() {

                                                               @Override
                                                               public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                   previewconfirm.setVisibility(View.VISIBLE);
                                                                   previewpass.setVisibility(View.VISIBLE);
                                                                   // Whole-string length between 8 and 16 inclusive, so
                                                                   // a 17-character password leaves this indicator
                                                                   // uncoloured.
                                                                   if (_edtUserConfirmPassword.getText().toString().matches("^.{8,16}$")
                                                                           && _edtUserNewPassword.getText().toString().matches("^.{8,16}$")) {
                                                                       minMaxCharLogo.setTextColor(getResources().getColor(R.color.green_password));
                                                                   } else {
                                                                       minMaxCharLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
                                                                       _registrationconbtnsubmit.setEnabled(false);
                                                                       _registrationconbtnsubmit.setAlpha(0.5f);
                                                                   }
                                                                   // Lookaheads require at least one lowercase and one
                                                                   // uppercase ASCII letter anywhere in the text.
                                                                   if (_edtUserConfirmPassword.getText().toString().matches("^(?=.*[a-z])(?=.*[A-Z]).*$")
                                                                           && _edtUserNewPassword.getText().toString().matches("^(?=.*[a-z])(?=.*[A-Z]).*$")) {
                                                                       upperLowerLogo.setTextColor(getResources().getColor(R.color.green_password));
                                                                   } else {
                                                                       upperLowerLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
                                                                       _registrationconbtnsubmit.setEnabled(false);
                                                                       _registrationconbtnsubmit.setAlpha(0.5f);
                                                                   }
                                                                   // Requires at least one digit and at least one
                                                                   // character from the same set as the input filter
                                                                   // whitelist.
                                                                   if (_edtUserConfirmPassword.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-]).*$")
                                                                           && _edtUserNewPassword.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-]).*$")) {
                                                                       specialCharLogo.setTextColor(getResources().getColor(R.color.green_password));
                                                                   } else {
                                                                       specialCharLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
                                                                       _registrationconbtnsubmit.setEnabled(false);
                                                                       _registrationconbtnsubmit.setAlpha(0.5f);
                                                                   }
                                                                   // Submit is reconsidered only once the edited field
                                                                   // reaches the minimum length. It is enabled when the
                                                                   // trimmed email meets mUsernameMinCharLimit, the
                                                                   // name is non-empty, the confirm text meets the
                                                                   // minimum, and both fields match the combined
                                                                   // pattern of digit, symbol, lower and upper case
                                                                   // with at least 8 characters. Otherwise it is
                                                                   // disabled. Errors are cleared in both cases.
                                                                   if (s.length() >= mPasswordMinCharLimit) {

                                                                       if (_edtUserEmailID.getText().toString().trim().length() >= mUsernameMinCharLimit && !_edtUserName.getText().toString().trim().isEmpty()
                                                                               && ((_edtUserConfirmPassword.getText().toString().trim().length() >= mPasswordMinCharLimit))
                                                                               && _edtUserConfirmPassword.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-])(?=.*[a-z])(?=.*[A-Z]).{8,16}.*$")
                                                                               && _edtUserNewPassword.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-])(?=.*[a-z])(?=.*[A-Z]).{8,16}.*$")) {
                                                                           _registrationconbtnsubmit.setEnabled(true);
                                                                           _registrationconbtnsubmit.setAlpha(1.0f);
                                                                       } else {
                                                                           _registrationconbtnsubmit.setEnabled(false);
                                                                           _registrationconbtnsubmit.setAlpha(0.5f);
                                                                       }

                                                                       _edtUserName.setError(null);
                                                                       _edtUserEmailID.setError(null);
                                                                       _edtUserNewPassword.setError(null);
                                                                       _edtUserConfirmPassword.setError(null);
                                                                       txtError.setVisibility(View.GONE);
                                                                   } else {
                                                                       _registrationconbtnsubmit.setEnabled(false);
                                                                       _registrationconbtnsubmit.setAlpha(0.5f);
                                                                   }
                                                               }

                                                               @Override
                                                               public void beforeTextChanged(CharSequence s,
                                                                                             int start, int count, int after) {

                                                               }

                                                               @Override
                                                               public void afterTextChanged(Editable s) {

                                                               }

                                                           });
        // Mirror of the new-password watcher, driven by edits to the confirm field. Its last step
        // only disables Submit when the email, password length or name fails. If those pass but
        // the combined pattern does not, Submit keeps the state the three indicator checks left it
        // in, which is already disabled if any rule failed.
        _edtUserConfirmPassword.addTextChangedListener(new
                                                               TextWatcher() {

                                                                   @Override
                                                                   public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                       previewconfirm.setVisibility(View.VISIBLE);
                                                                       previewpass.setVisibility(View.VISIBLE);
                                                                       if (_edtUserConfirmPassword.getText().toString().matches("^.{8,16}$")
                                                                               && _edtUserNewPassword.getText().toString().matches("^.{8,16}$")) {
                                                                           minMaxCharLogo.setTextColor(getResources().getColor(R.color.green_password));
                                                                       } else {
                                                                           minMaxCharLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
                                                                           _registrationconbtnsubmit.setEnabled(false);
                                                                           _registrationconbtnsubmit.setAlpha(0.5f);
                                                                       }
                                                                       if (_edtUserConfirmPassword.getText().toString().matches("^(?=.*[a-z])(?=.*[A-Z]).*$")
                                                                               && _edtUserNewPassword.getText().toString().matches("^(?=.*[a-z])(?=.*[A-Z]).*$")) {
                                                                           upperLowerLogo.setTextColor(getResources().getColor(R.color.green_password));
                                                                       } else {
                                                                           upperLowerLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
                                                                           _registrationconbtnsubmit.setEnabled(false);
                                                                           _registrationconbtnsubmit.setAlpha(0.5f);
                                                                       }
                                                                       if (_edtUserConfirmPassword.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-]).*$")
                                                                               && _edtUserNewPassword.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-]).*$")) {
                                                                           specialCharLogo.setTextColor(getResources().getColor(R.color.green_password));
                                                                       } else {
                                                                           specialCharLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputLabel()));
                                                                           _registrationconbtnsubmit.setEnabled(false);
                                                                           _registrationconbtnsubmit.setAlpha(0.5f);
                                                                       }

                                                                       if (s.length() >= mPasswordMinCharLimit) {

                                                                           if (_edtUserEmailID.getText().toString().trim().length() >= mUsernameMinCharLimit
                                                                                   && ((_edtUserNewPassword.getText().toString().trim().length() >= mPasswordMinCharLimit))
                                                                                   && !_edtUserName.getText().toString().trim().isEmpty()
                                                                                   && _edtUserConfirmPassword.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-])(?=.*[a-z])(?=.*[A-Z]).{8,16}.*$")
                                                                                   && _edtUserNewPassword.getText().toString().matches("^(?=.*?[0-9])(?=.*?[#?+=_!@$%./()^&*-])(?=.*[a-z])(?=.*[A-Z]).{8,16}.*$")) {
                                                                               _registrationconbtnsubmit.setEnabled(true);
                                                                               _registrationconbtnsubmit.setAlpha(1.0f);
                                                                           } else if (_edtUserEmailID.getText().toString().trim().length() < mUsernameMinCharLimit
                                                                                   || ((_edtUserNewPassword.getText().toString().trim().length() < mPasswordMinCharLimit))
                                                                                   || _edtUserName.getText().toString().trim().isEmpty()) {
                                                                               _registrationconbtnsubmit.setEnabled(false);
                                                                               _registrationconbtnsubmit.setAlpha(0.5f);
                                                                           }
                                                                           _edtUserName.setError(null);
                                                                           _edtUserEmailID.setError(null);
                                                                           _edtUserNewPassword.setError(null);
                                                                           _edtUserConfirmPassword.setError(null);
                                                                           txtError.setVisibility(View.GONE);
                                                                       } else {
                                                                           _registrationconbtnsubmit.setEnabled(false);
                                                                           _registrationconbtnsubmit.setAlpha(0.5f);
                                                                       }
                                                                   }

                                                                   @Override
                                                                   public void beforeTextChanged(CharSequence s,
                                                                                                 int start, int count, int after) {

                                                                   }

                                                                   @Override
                                                                   public void afterTextChanged(Editable s) {

                                                                   }

                                                               });

        // Use the custom cursor drawable on all input fields
        try {
            // Reflection on TextView's private cursor-resource field gives all four fields the
            // app's cursor drawable. If the field is missing or inaccessible, the exception is
            // swallowed and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(_edtUserConfirmPassword, R.drawable.cursor);
            f.set(_edtUserEmailID, R.drawable.cursor);
            f.set(_edtUserNewPassword, R.drawable.cursor);
            f.set(_edtUserName, R.drawable.cursor);
        } catch (Exception ignored) {
        }
        // Sizes the panel for mobile bookshelf types. onCreate's landscape adjustment runs after
        // initView returns.
        setParams();

        // Screen readers see the reveal toggle as a focusable, non-clickable node. Its spoken
        // description is reset from _isPasswordVisible each time node info is built, using the
        // hide string when the flag is set and the show string otherwise.
        ViewCompat.setAccessibilityDelegate(previewpass, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
                if (_isPasswordVisible) {
                    previewpass.setContentDescription(getString(R.string.hide_password_talk_back));
                } else {
                    previewpass.setContentDescription(getString(R.string.show_password_talk_back));
                }
            }
        });

        // Same treatment for the confirm toggle, reading _hasPasswordVisible.
        ViewCompat.setAccessibilityDelegate(previewconfirm, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
                if (_hasPasswordVisible) {
                    previewconfirm.setContentDescription(getString(R.string.hide_password_talk_back));
                } else {
                    previewconfirm.setContentDescription(getString(R.string.show_password_talk_back));
                }
            }
        });

        if (!Utils.isDeviceTypeMobile(mContext)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float dpiX = metrics.xdpi;
        }
        // All four fields use the same theme input colour as the header texts.
        _edtUserName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));
        _edtUserEmailID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));
        _edtUserNewPassword.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));
        _edtUserConfirmPassword.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));
        // Replaces the layout text of _txt4 with the consent message whose privacy and terms
        // phrases are clickable.
        setPrivacyPolicyWordClickable();

    }


    // Builds a fresh drawable on every call, so each focused container gets its own instance. It
    // has a white fill, a 1-pixel border in the theme's sign-up focus colour, and 20-pixel radii
    // on all four corners, given as x and y pairs.
    public GradientDrawable editTextonFocusgetBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(1, Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSignupInputFocusBorder()));
        gradientDrawable.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
        return gradientDrawable;
    }

    // Converts dp to pixels with the display density and truncates the result. At density 2.0 the
    // focus pair is 30 top and 10 bottom, and the resting pair 10 top and 30 bottom. At density
    // 1.5, 15 dp becomes 22 pixels, because 22.5 is truncated.
    private void setPadding() {
        float yourdpi = mContext.getResources().getDisplayMetrics().density;
        paddingFocusPixelTop = (int) (15 * yourdpi);
        paddingFocusPixelBottom = (int) (5 * yourdpi);
        float yourdpisecond = mContext.getResources().getDisplayMetrics().density;
        paddingPixelTop = (int) (5 * yourdpisecond);
        paddingPixelBottom = (int) (15 * yourdpisecond);

    }

    private void showOnlyTermsAndConditions() {
        ss = new SpannableString(getResources().getString(R.string.only_terms_text));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebViewLink(Constants.CUSTOME_URL_TERMS_AND_CONDITIONS);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true);
            }
        };

        ss.setSpan(clickableSpan1, 38, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        _txt4.setText(ss);
        _txt4.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showOnlyPrivacyPolicy() {
        ss = new SpannableString(getResources().getString(R.string.only_privacy_text));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebViewLink(Constants.CUSTOME_URL_PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true);
            }
        };

        ss.setSpan(clickableSpan1, 38, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        _txt4.setText(ss);
        _txt4.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void showBothPrivacyPolicyAndTerms() {
        ss = new SpannableString(getResources().getString(R.string.privacy_text_new));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebViewLink(Constants.CUSTOME_URL_PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true);
            }
        };

        ss.setSpan(clickableSpan1, 38, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        _txt4.setText(ss);
        _txt4.setMovementMethod(LinkMovementMethod.getInstance());

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebViewLink(Constants.CUSTOME_URL_TERMS_AND_CONDITIONS);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true);
            }
        };

        ss.setSpan(clickableSpan2, 57, 75, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        _txt4.setText(ss);
        _txt4.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * This method will set the dialog width and height
     */
    public void setParams() {

        com.rentalio.kitaboo.constants.utils.Utils.isMobile(this);
        // Resizes the panel in only two cases: a stored bookshelf type of MOBILE, or a phone with
        // the BOOK_COLLECTION type. Both use the screen width in portrait or its height in
        // landscape, minus two 24-pixel margins, so a 1080-pixel-wide portrait screen gives 1032
        // pixels with wrapped height. The params object is changed in place before the first
        // layout pass, which then uses it.
        String bookshelfType = com.rentalio.kitaboo.constants.utils.Utils
                .getSharedPreferenceStringValue(mContext, "myPrefs",
                        Constants.BOOKSHELF_TYPE, "");
        if (bookshelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
            ViewGroup.LayoutParams params = _registrationDialog.getLayoutParams();
            int margin = 24;
            int paddingVaue = margin * 2;
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (mContext.getResources().getDisplayMetrics().widthPixels)
                        - paddingVaue;
            } else {
                params.width = (mContext.getResources().getDisplayMetrics().heightPixels)
                        - paddingVaue;
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)
                && bookshelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
            ViewGroup.LayoutParams params = _registrationDialog.getLayoutParams();
            int margin = 24;
            int paddingVaue = margin * 2;
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (mContext.getResources().getDisplayMetrics().widthPixels)
                        - paddingVaue;
            } else {
                params.width = (mContext.getResources().getDisplayMetrics().heightPixels)
                        - paddingVaue;
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    // Submission path for the password step. With a connection it runs the step-two checks, shows
    // the wait label, disables Submit, splits the name, stores the password and starts
    // registration. The fields stay disabled until a reply re-enables them. Without a connection,
    // the fields are re-enabled and a toast is shown.
    private void onLoginClick() {


        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {

            if (registrationcheckvalidation(false)) {

                _registrationconbtnsubmit.setText(getResources().getString(R.string.please_wait));
                _registrationconbtnsubmit.setEnabled(false);

                try {

                    String emailId = _edtUserEmailID.getText().toString().trim();
                    String username;
                    String lastName;
                    // The name is split on single spaces. For Mary Ann Smith, the last word Smith
                    // is the last name and everything before the final space, trimmed, Mary Ann,
                    // is the first name. A single word such as Cher gives first name Cher and an
                    // empty last name. Repeated spaces give empty array items, but the substring
                    // uses the last space, so Mary  Smith still gives Mary and Smith.
                    String[] str_array = TextUtils.split(_edtUserName.getText().toString().trim(), " ");
                    if (str_array != null) {
                        if (str_array.length > 1) {
                            String string = _edtUserName.getText().toString().trim();
                            int lastIndex = string.lastIndexOf(" ");
                            username = string.substring(0, lastIndex).trim();
                            lastName = str_array[str_array.length - 1];
                        } else {
                            username = str_array[0];
                            lastName = "";
                        }
                    } else {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_invalid_userName), Toast.LENGTH_SHORT, Gravity.CENTER);
                        username = "";
                        lastName = "";
                    }
                    String mPassword = _edtUserNewPassword.getText().toString().trim();
                    // Kept so requestCompleted can attach it to the successful registration
                    // response.
                    setPassword(mPassword);
                    String _clientuid = _txtcode.getText().toString();
                    // The trimmed email is passed as both the login name and the email address,
                    // with the access-code label as client id and this activity as listener for
                    // the reply.
                    KitabooServiceAPI.getObject().getServiceAdapter().registrationOfUser(emailId, emailId, mPassword, username, lastName, _clientuid,isFreeTrial, this);
                    setStateOfEditText(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    setStateOfEditText(true);
                    _registrationconbtnsubmit.setText(mContext.getResources().getString(R.string.access_register_submit_button));
                    _registrationconbtnsubmit.setEnabled(true);
                }

            }
        } else {
            setStateOfEditText(true);
            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Method for validating all the fields. On the basis of the input provided
     * by the user, this function is validating that input
     *
     * @return true when input is proper.
     */
    private boolean registrationcheckvalidation(boolean isfromNextTab) {
        // used for validation of full username,email id,password,first name,last name
        boolean inputValid = false;
        // Runs one of two ordered check lists and stops at the first failure, which usually writes
        // its message to txtError and paints that field's container red. The first step checks the
        // name for emptiness, allowed characters and the 255 limit, then the email for emptiness,
        // format and the 255 limit. The second checks password emptiness, the minimum-to-64 length
        // and the confirm field. It returns true only when every check in the chosen list passes.
        String error;
        // _error is cleared here and set only at the very end, so the focus listeners fired by the
        // clearFocus calls below still see false.
        _error = false;

        if (isfromNextTab) {
            if (_edtUserName.getText().toString().trim().length() == 0) {
                error = mContext.getResources().getString(R.string.alert_empty_user_name);
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(error);
                mFirstNameEditLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
                _edtUserName.clearFocus();
            } else if (!isValidInput(_edtUserName.getText().toString().trim())) {

                txtError.setVisibility(View.VISIBLE);
                txtError.setText(mContext.getResources().getString(R.string.alert_invalid_input));
                _edtUserName.clearFocus();
                mFirstNameEditLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
            } else if (_edtUserName.getText().toString().trim().length() > MAX_CHARACTERS) {
                error = String.format(mContext.getResources().getString(R.string.alert_full_name_character_limit), MAX_CHARACTERS);
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(error);
                mFirstNameEditLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
                _edtUserName.clearFocus();
            } else if (_edtUserEmailID.getText().toString().trim().length() == 0) {
                error = mContext.getResources().getString(R.string.alert_empty_mail_id);
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(error);
                mEmailIdLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
                _edtUserEmailID.clearFocus();
            } else if (!com.rentalio.kitaboocloud.utils.Utils.emailValidator(_edtUserEmailID.getText()
                    .toString().trim())) {
                _edtUserEmailID.clearFocus();
                mEmailIdLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
                txtError.setVisibility(View.VISIBLE);
                if (getResources().getBoolean(R.bool.is_eCampus)) {
                    txtError.setText(mContext.getResources().getString(R.string.alert_invalid_email_ecampus));
                } else {
                    txtError.setText(mContext.getResources().getString(R.string.alert_invalid_emailid));
                }
            } else if (_edtUserEmailID.getText().toString().trim().length() > EMAIL_MAX_CHARACTERS) {
                error = String.format(mContext.getResources().getString(R.string.alert_emailid_character_limit), EMAIL_MAX_CHARACTERS);
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(error);
                mEmailIdLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
                _edtUserEmailID.clearFocus();
            } else {
                inputValid = true;
            }
        } else {
            if (_edtUserNewPassword.getText().toString().trim().length() == 0) {
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(mContext.getResources().getString(R.string.alert_empty_password));
                _edtUserNewPassword.clearFocus();
                mConfirmPasswordHolderFirst.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
                // A failed empty-password check hides the new-password reveal toggle. The focus
                // listeners show it again.
                previewpass.setVisibility(View.INVISIBLE);
            } else if (_edtUserNewPassword.getText().toString().trim().length() < mPasswordMinCharLimit
                    || _edtUserNewPassword.getText().toString().trim().length() > PASSWORD_MAX_CHARACTERS) {
                error = String.format(mContext.getResources().getString(
                        R.string.alert_password_character_limit), mPasswordMinCharLimit, PASSWORD_MAX_CHARACTERS);
                txtError.setVisibility(View.VISIBLE);
                _edtUserNewPassword.clearFocus();
                txtError.setText(error);
                mConfirmPasswordHolderFirst.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
            } else if (_edtUserConfirmPassword.getText().toString().trim().length() == 0) {
                _edtUserConfirmPassword.clearFocus();
                mCOnfirmPasswordHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
                previewconfirm.setVisibility(View.VISIBLE);
            } else if (!(_edtUserConfirmPassword.getText().toString().trim()
                    .equals(_edtUserNewPassword.getText().toString().trim())) || (_edtUserConfirmPassword.getText().toString().length()) != (_edtUserNewPassword.getText().toString().length())) {
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(mContext.getResources().getString(R.string.alert_wrong_password));
                _edtUserConfirmPassword.clearFocus();
                mCOnfirmPasswordHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
                previewconfirm.setVisibility(View.VISIBLE);
            } else {
                inputValid = true;
            }
        }

        // All four fields lose focus whatever the outcome, which fires their focus listeners and
        // restyles their containers.
        _edtUserName.clearFocus();
        _edtUserEmailID.clearFocus();
        _edtUserConfirmPassword.clearFocus();
        _edtUserNewPassword.clearFocus();

        _error = !inputValid;
        return inputValid;
    }

    public boolean isValidInput(String text) {
        // Whole-string match of one or more ASCII letters, digits or spaces. An empty string fails
        // because of the plus, and so do accented or hyphenated names.
        String expression = "^[a-zA-Z0-9 ]+$";
        return text.matches(expression);
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen. Unlike the cancel icon, it does not start the login
        // screen, so the activity underneath is shown.
        finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view identity for the info icon, the containers and the two links, and by
        // id for the rest. The first matching branch wins.
        int id = v.getId();
        // The info icon hides the keyboard and shows a long snackbar that lists the allowed
        // symbols in up to four lines of white text on a rounded dark background. Its action label
        // "2" is drawn in the glyph font and dismisses the snackbar.
        if (v == specialCharTextifo) {
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, v);
            final Snackbar snackbar = Snackbar.make(v, mContext.getString(R.string.special_characters_allowed) + "\n\n# ? + = _ ! @ $  % . / ( ) ^ & * - ", Snackbar.LENGTH_LONG);
            snackbar.setAction("2", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.setActionTextColor(Color.WHITE);

            View snackBarView = snackbar.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackBarView.getLayoutParams();
            snackBarView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_black_grey));
            TextView textView = snackBarView.findViewById(R.id.snackbar_action);
            textView.setText("2");
            textView.setTypeface(typeFace);
            TextView textMsg = snackBarView.findViewById(R.id.snackbar_text);
            textMsg.setMaxLines(4);
            textMsg.setTextColor(Color.WHITE);
            snackbar.show();
        } else if (id == R.id.termsCheckBox) {
            if (!(_edtUserName.getText().toString().isEmpty()) && !(_edtUserEmailID.getText().toString()
                    .isEmpty()) && !(_edtUserNewPassword.getText().toString().isEmpty()) && !(_edtUserConfirmPassword.getText()
                    .toString().isEmpty()) && mCheckBox.isChecked()) {
                _registrationconbtnsubmit.setEnabled(true);
                _registrationconbtnsubmit.setAlpha(1.0f);
            } else {
                _registrationconbtnsubmit.setEnabled(false);
                _registrationconbtnsubmit.setAlpha(0.5f);
            }
            if (_edtUserEmailID.getText().toString().trim().length() >= mUsernameMinCharLimit && !_edtUserName.getText().toString().trim().isEmpty() && mCheckBox.isChecked()) {
                nextBtn.setEnabled(true);
                nextBtn.setAlpha(1.0f);
            } else {
                nextBtn.setEnabled(false);
                nextBtn.setAlpha(0.5f);
            }
        } else if (id == R.id.btncancel) {
            openLoginActivity();
        } else if (id == R.id.btnsubmit) {
            onLoginClick();
        } else if (id == R.id.preview1) {
            _isPasswordVisible = !_isPasswordVisible;
            togglePasswordVisibility();
        } else if (id == R.id.preview2) {
            _hasPasswordVisible = !_hasPasswordVisible;
            togglePasswordVisibilityconfirm();
        } else if (id == R.id.back || id == R.id.cancelBtn) {
            onBackPressed();
        } else if (id == R.id.nextBtn) {
            if (registrationcheckvalidation(true)) {
                isFirstTab = false;
                setVisibility(isFirstTab);
            }
        } else if (id == R.id.cancelSecondBtn) {
            isFirstTab = true;
            setVisibility(isFirstTab);
        } else if (v == mFirstNameEditLayout) {
            _edtUserName.requestFocus();
            _edtUserName.setSelection(_edtUserName.getText().length());
        } else if (v == newEmailParent) {
            _edtUserEmailID.requestFocus();
            _edtUserEmailID.setSelection(_edtUserEmailID.getText().length());
        } else if (v == newPasswordParent) {
            _edtUserNewPassword.requestFocus();
            _edtUserNewPassword.setSelection(_edtUserNewPassword.getText().length());
        } else if (v == newConfirmPasswordParent) {
            _edtUserConfirmPassword.requestFocus();
            _edtUserConfirmPassword.setSelection(_edtUserConfirmPassword.getText().length());
        } else if (v == privacyPolicy) {
            openWebViewLink(getResources().getString(R.string.privacy_policy_url));
        } else if (v == termsConditions) {
            openWebViewLink(getResources().getString(R.string.terms_condition_url));
        }
    }

    /**
     * this method is for toggle the password to masking and unmasking
     */
    private void togglePasswordVisibilityconfirm() {
        // Sets input type 145 while the reveal flag is on and 129 otherwise, and changes the glyph
        // to match. Changing the input type can move the caret, so when the field has text the
        // caret is put back at the end.
        if (_hasPasswordVisible) {
            _edtUserConfirmPassword.setInputType(145);

            previewconfirm.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
        } else {
            _edtUserConfirmPassword.setInputType(129);

            previewconfirm.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
        }

        if (_edtUserConfirmPassword.getText().toString().trim().length() > 0) {

            _edtUserConfirmPassword.setSelection((_edtUserConfirmPassword.getText().length()));
        }
    }

    /**
     * this method is for toggle the password to masking and unmasking
     */
    private void togglePasswordVisibility() {
        // Same switch for the new-password field, driven by _isPasswordVisible.
        if (_isPasswordVisible) {
            _edtUserNewPassword.setInputType(145);

            previewpass.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
        } else {
            _edtUserNewPassword.setInputType(129);
            previewpass.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);

        }
        if (_edtUserNewPassword.getText().toString().trim().length() > 0) {

            _edtUserNewPassword.setSelection((_edtUserNewPassword.getText().length()));
        }
    }

    private void checkvalidJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject2 = jsonObject.getJSONObject("invalidFields");
            switch (jsonObject2.getInt("userName")) {
                case 106: // for wrong user id
                    _edtUserEmailID.setBackgroundResource(R.drawable.username_invalid_bg);
                    _edtUserEmailID.setError(mContext.getResources().getString(
                            R.string.alert_wrong_email_id));
                    _edtUserEmailID.requestFocus();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Returns the password last stored by onLoginClick, or null before any submission.
    public String getPassword() {
        return _password;
    }

    // Stores the submitted password for requestCompleted to attach to the registration response.
    public void setPassword(String password) {
        this._password = password;
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // Drives the post-registration chain. The registration reply starts a category fetch. The
        // category reply either opens the bookshelf or, with multi-institute on, fetches the
        // institute list, and the institute reply may switch institute before the bookshelf opens.
        // Each request names this activity as listener, so every reply returns here and is told
        // apart by its request type. The fields are re-enabled first for any reply.
        setStateOfEditText(true);
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)) {
            RegistrationServiceResponse loginresponse = (RegistrationServiceResponse) response;
            // On success the response gets the password, the current time and its own user id as
            // server id, and the session-expired flag is cleared. An unsuccessful registration
            // reply takes no further action here.
            if (loginresponse.isSuccess()) {
                loginresponse.setPassword(_password);
                loginresponse.setLoginTime(System.currentTimeMillis());
                GlobalDataManager.getInstance().setSessionExpired(false);
                com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(NewRegistrationActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE, "");
                loginresponse.setUserServerID(loginresponse.getUserid());

                // The stored partner reference is keyed by the new user id, so user id 42 reads
                // 42_partnerReferenceId_pref. Without multi-institute support, an empty value
                // inserts the user with the partner marker No Partner, and a stored value logs in
                // the existing record by id.
                partnerId = Utils.getSharedPreferenceStringValue(mContext, "partnerReferenceId", loginresponse.getUserid() + "_partnerReferenceId_pref", "");
                if (!mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
                    if (partnerId.isEmpty()) {
                        loginresponse.setUserPartnerID("No Partner");
                        DBController.getInstance(NewRegistrationActivity.this).getManager().insertUser(loginresponse.getUserVoFromResponse());
                    } else {
                        DBController.getInstance(NewRegistrationActivity.this).getManager().logInUserByID(loginresponse.getUserid());
                    }
                }
                Log.e("fetchInstitute 1", "user token received");
                // The controller's user is filled from the response before any later step reads
                // it. Its user id is stored under <userID>_userPartnerID, and two book-loading
                // flags are reset.
                UserController.getInstance(mContext).fillUserVOFromResponse(loginresponse.getUserVoFromResponse());
                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userPartner", UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID", UserController.getInstance(mContext).getUserVO().getUserID());
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(NewRegistrationActivity.this, "sessionErrorOccurForBookListService", false);
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(NewRegistrationActivity.this, "getFirstBunchOfBooksForEachCat", false);
                // Fetches categories with the new token. That reply arrives back in this method
                // under FETCH_CATEGORY_REQUREST.
                KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(loginresponse.getUserToken(), this);
            }
        } else if (response != null && response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
            UserVO usertemp = new UserVO();
            usertemp = UserController.getInstance(mContext).getUserVO();

            if (partnerId.isEmpty()) {
                usertemp.setUserPartnerID("No Partner");
                DBController.getInstance(NewRegistrationActivity.this).getManager().insertUser(usertemp);
            } else {
                DBController.getInstance(NewRegistrationActivity.this).getManager().logInUserByID(usertemp.getUserID());
            }
            UserController.getInstance(mContext).fillUserVOFromResponse(usertemp);

            FetchInstituteListResponse fetchInstituteListResponse = (FetchInstituteListResponse) response;

            String partnerIdName = Utils.getSharedPreferenceStringValue(mContext, "partnerName", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerNameId", "");


            long userIdKey = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", 0l);

            com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());
            // A value of 0 means no local id is stored for this server id yet, so the current one
            // is saved. An existing value is left untouched.
            if (userIdKey == 0l) {
                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", UserController.getInstance(mContext).getUserVO().getUserID());
            }
            String selectedInstituteReferenceID = Utils.getSharedPreferenceStringValue(mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID()
                    + "_partnerReferenceId_pref", "");

            // When a partner is already selected, that partner's stored row gets the current
            // token.
            if (!selectedInstituteReferenceID.equals("")) {
                DBController.getInstance(mContext).getManager()
                        .updateUserTokenByPartnerID(userIdKey,
                                UserController.getInstance(mContext)
                                        .getUserVO().getToken(),
                                selectedInstituteReferenceID);
            }

            // With multi-institute on, a non-null list and no stored partner name, exactly one
            // institute is chosen automatically, and any other size, including zero, opens the
            // institute picker. In every other case, a null or empty list goes straight to the
            // bookshelf and a non-empty one switches to the stored partner reference.
            if (fetchInstituteListResponse.getInstituteList() != null
                    && mContext.getResources().getBoolean(
                    R.bool.is_multi_institute)
                    && TextUtils.isEmpty(partnerIdName)) {

                if (fetchInstituteListResponse.getInstituteList().size() == 1) {
                    DBController.getInstance(mContext).getManager()
                            .insertCategories(categoryObjList, UserController.getInstance(mContext).getUserVO().getUserID(),
                                    UserController.getInstance(mContext).getUserVO().getClientUserType());
                    Utils.insertSharedPreferenceBooleanValue(
                            mContext,
                            UserController.getInstance(mContext).getUserVO()
                                    .getUserID() + "_moreThenOneInstituteId",
                            false);
                    // A single institute with a reference id triggers a switch call, whose reply
                    // opens the bookshelf. One without a reference id opens the bookshelf
                    // directly.
                    if (!fetchInstituteListResponse.getInstituteList().get(0)
                            .getPartnerReferenceId().isEmpty()) {
                    selectedPartnerId = fetchInstituteListResponse
                            .getInstituteList().get(0).getPartnerReferenceId();
                    selectedPartnerName = fetchInstituteListResponse
                            .getInstituteList().get(0).getPartnerName();

                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .callSwitchInstitute(
                                    UserController.getInstance(mContext)
                                            .getUserVO().getToken(), this,
                                    fetchInstituteListResponse
                                            .getInstituteList().get(0)
                                            .getPartnerReferenceId());
                    } else {
                        Utils.insertSharedPreferenceBooleanValue(
                                mContext,
                                UserController.getInstance(mContext).getUserVO()
                                        .getUserID() +
                                        "_moreThenOneInstituteId",
                                false);
                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "playerhelpscreen", true);
                        // The bookshelf starts in a new, cleared task with the user passed under
                        // two extra keys. This screen then finishes, so back cannot return to it.
                        intent = new Intent(NewRegistrationActivity.this, BookShelfActivity.class);
                        intent.putExtra(Constants.FROM_CUSTUME_USER,
                                UserController.getInstance(mContext).getUserVO());
                        intent.putExtra(Constants.CUSTOME_BOOK_ID,
                                UserController.getInstance(mContext).getUserVO());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivityForResult(intent, 1001);
                        overridePendingTransition(
                                R.anim.fade_in, R.anim.fade_out);
                        NewRegistrationActivity.this.finish();
                    }
                } else {
                    // Marks the user as having several institutes, both globally and in
                    // preferences, and opens the picker flagged as coming from sign-in.
                    GlobalDataManager.getInstance().setMultiInstitute(true);
                    Utils.insertSharedPreferenceBooleanValue(
                            mContext,
                            UserController.getInstance(mContext).getUserVO()
                                    .getUserID() + "_moreThenOneInstituteId",
                            true);
                    intent = new Intent(mContext, InstituteListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("isFromSignIn",true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in,
                            R.anim.fade_out);
                    NewRegistrationActivity.this.finish();
                }
            } else {

                // When exactly one institute is listed, categories are saved again with the user's
                // client type before the empty or non-empty decision below.
                if (fetchInstituteListResponse.getInstituteList() != null) {
                    if (fetchInstituteListResponse.getInstituteList().size() == 1) {

                        DBController.getInstance(mContext).getManager().insertCategories(categoryObjList,
                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                UserController.getInstance(mContext).getUserVO().getClientUserType());
                    }
                }

                if (fetchInstituteListResponse.getInstituteList() == null || fetchInstituteListResponse.getInstituteList().isEmpty()) {
                    GlobalDataManager.getInstance().setMultiInstitute(false);
                    Utils.insertSharedPreferenceBooleanValue(
                            mContext,
                            UserController.getInstance(mContext).getUserVO()
                                    .getUserID() + "_moreThenOneInstituteId",
                            false);

                    DBController.getInstance(mContext).getManager().insertCategories(categoryObjList,
                            UserController.getInstance(mContext).getUserVO().getUserID(),
                            UserController.getInstance(mContext).getUserVO().getClientUserType());

                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "playerhelpscreen", true);
                    intent = new Intent(mContext, BookShelfActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityForResult(intent, 1001);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    NewRegistrationActivity.this.finish();

                } else {
                    // Marks the switch as a reselection of an existing partner, so its reply only
                    // refreshes that row's token.
                    userPartnerIdExist = true;
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .callSwitchInstitute(
                                    UserController.getInstance(mContext)
                                            .getUserVO().getToken(), this,
                                    selectedInstituteReferenceID);
                }
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST)) {
            // For an existing partner, the partner row found through <serverId>_userIdKey gets
            // this reply's token. For a first-time selection, the token replaces the user's, the
            // user row is inserted, and the chosen reference and name are stored under the server
            // id. addUserPartnerToDatabase then reads that reference back, so these writes must
            // come first.
            SwitchInstituteResponse switchInstituteResponse = (SwitchInstituteResponse) response;
            if (userPartnerIdExist) {
                String selectedInstituteReferenceID = Utils.getSharedPreferenceStringValue(
                        mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID()
                                + "_partnerReferenceId_pref", "");
                if (!selectedInstituteReferenceID.equals("")) {
                    long userIdKey = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", 0l);

                    DBController.getInstance(mContext).getManager()
                            .updateUserTokenByPartnerID(
                                    userIdKey,
                                    switchInstituteResponse
                                            .getUserToken(),
                                    selectedInstituteReferenceID);
                }
            } else {

                UserController.getInstance(mContext).getUserVO()
                        .setToken(switchInstituteResponse.getUserToken());
                DBController.getInstance(mContext).getManager()
                        .insertUser(UserController.getInstance(mContext).getUserVO());

                Utils.insertSharedPrefernceStringValues(mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID()
                        + "_partnerReferenceId_pref", selectedPartnerId);
                Utils.insertSharedPrefernceStringValues(mContext, "partnerName", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerNameId", selectedPartnerName);

                addUserPartnerToDatabase();

            }
            // Every switch reply, whichever branch ran, ends by opening the bookshelf and
            // finishing this screen.
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "playerhelpscreen", true);
            intent = new Intent(NewRegistrationActivity.this, BookShelfActivity.class);
            intent.putExtra(Constants.FROM_CUSTUME_USER, UserController.getInstance(mContext).getUserVO());
            intent.putExtra(Constants.CUSTOME_BOOK_ID, UserController.getInstance(mContext).getUserVO());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(intent, 1001);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            NewRegistrationActivity.this.finish();

        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
            // Successful categories are kept for the institute step and stored now with an empty
            // client type. An unsuccessful category reply is ignored here.
            FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) response;
            if (fetchCategoryResponse.isSuccess()) {
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(NewRegistrationActivity.this, "isFetchBookListRequestCalled", false);
                categoryObjList = fetchCategoryResponse.getCategoryObjList();
                DBController.getInstance(mContext).getManager().insertCategories(categoryObjList,
                        UserController.getInstance(mContext).getUserVO().getUserID(), "");

                // Multi-institute clients continue with the institute list, passing 0 as the final
                // argument. Others open the bookshelf immediately.
                if (mContext.getResources().getBoolean(R.bool.is_multi_institute)) {

                    KitabooServiceAPI
                            .getObject()
                            .getServiceAdapter()
                            .callFetchInstitute(
                                    UserController.getInstance(mContext).getUserVO()
                                            .getToken(), this, 0);
                } else {
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "playerhelpscreen", true);
                    final Intent intent = new Intent(NewRegistrationActivity.this, BookShelfActivity.class);
                    intent.putExtra(Constants.FROM_CUSTUME_USER, UserController.getInstance(mContext).getUserVO());
                    intent.putExtra(Constants.CUSTOME_BOOK_ID, UserController.getInstance(mContext).getUserVO());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityForResult(intent, 1001);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    NewRegistrationActivity.this.finish();
                }
            }
        }
    }

    /**
     * this method  is adding partner to database
     */
    private void addUserPartnerToDatabase() {
        // Links the current user to the partner reference just stored in preferences. It scans the
        // stored partner rows and stops at the first match. This user's No Partner row is moved to
        // the new partner; a row already holding this server id and partner has its ids adopted by
        // the controller. With no match the user is inserted as a new row under a fresh local id,
        // and an empty row list changes nothing.
        Random random = new Random();
        // The local id for a new row is the current time in milliseconds plus a random number from
        // 100 to 999. At time 1,700,000,000,000 with 357 drawn, the id is 1,700,000,000,357.
        int number = random.nextInt(900) + 100;
        long uniqueId = System.currentTimeMillis() + number;

        partnerId = Utils.getSharedPreferenceStringValue(mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID()
                + "_partnerReferenceId_pref", "");
        /* Code to change NoParter table to new Partner Id */
        ArrayList<UserVO> userPartnerList = DBController.getInstance(mContext).getManager()
                .getUserPartnerDetailsList();
        boolean isUserUpdated = false;

        if (!userPartnerList.isEmpty()) {
            for (int i = 0; i < userPartnerList.size(); i++) {
                // check whether we want to move to new partner or update with
                // existing
                if (userPartnerList.get(i).getUserServerID() == UserController
                        .getInstance(mContext).getUserVO().getUserID()
                        && userPartnerList.get(i).getUserPartnerID().equals("No Partner")) {
                    isUserUpdated = true;
                    // move partner details to new partner
                    UserController.getInstance(mContext).getUserVO().setUserPartnerID(partnerId);

                    DBController.getInstance(mContext).getManager()
                            .updateUserPartnerID(partnerId, userPartnerList.get(i).getUserServerID(),
                                    UserController.getInstance(mContext).getUserVO()
                                            .getToken());

                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());

                    com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "userPartner", UserController.getInstance(mContext).getUserVO().getUserID()
                            + "_userPartnerID", partnerId);

                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", userPartnerList.get(i).getUserID());

                    break;
                } else if (userPartnerList.get(i).getUserServerID() == UserController
                        .getInstance(mContext).getUserVO().getUserServerID()
                        && userPartnerList.get(i).getUserPartnerID().equals(partnerId)) {
                    isUserUpdated = true;
                    UserController.getInstance(mContext)
                            .getUserVO()
                            .setUserPartnerID(
                                    userPartnerList.get(i).getUserPartnerID());
                    UserController
                            .getInstance(mContext)
                            .getUserVO().setUserID(
                            userPartnerList.get(i).getUserID());
                    UserController.getInstance(mContext).getUserVO().setUserServerID(userPartnerList.get(i).getUserServerID());
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", userPartnerList.get(i).getUserID());
                    break;
                }

            }
            // No row matched, so a new local id is assigned and recorded under
            // <serverId>_userIdKey. The user is inserted with the new partner, and the partner
            // mapping is stored under the new local id.
            if (!isUserUpdated) {
                UserController
                        .getInstance(mContext)
                        .getUserVO().setUserServerID(UserController
                        .getInstance(mContext).getUserVO().getUserServerID());

                UserController.getInstance(mContext).getUserVO().setUserID(uniqueId);

                UserController.getInstance(mContext).getUserVO().setUserPartnerID(partnerId);
                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", UserController.getInstance(mContext).getUserVO().getUserID());

                DBController.getInstance(mContext).getManager().insertUser(UserController.getInstance(mContext).getUserVO());

                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());
                com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "userPartner", UserController.getInstance(mContext).getUserVO().getUserID()
                        + "_userPartnerID", partnerId);
            }

        }
  }

    @Override
    public void requestErrorOccured(ServiceException error) {
        // Category failures are read through the first entry the invalid-field map's iterator
        // yields. Code 103 shows the session-expired alert when auto log-off is enabled, and
        // otherwise requests a token refresh, passing the failed request type's name. Other
        // failures with invalid fields show the mapped message as a long toast. A null error shows
        // the message mapped for 400.
        if (error != null) {
            if (error.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
                if (error != null && error.getInvalidFields() != null
                        && !error.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> invalidValue = error.getInvalidFields().entrySet().iterator().next();

                    if (UserController.getInstance(NewRegistrationActivity.this).getUserSettings().getIsAutoLogOffEnabled() && invalidValue.getValue() == 103) {
                        showSessionExpiredAlert();
                    } else if (invalidValue.getValue() == 103 && error.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                        KitabooServiceAPI
                                .getObject()
                                .getServiceAdapter()
                                .refreshUserToken(
                                        UserController.getInstance(mContext)
                                                .getUserVO().getToken(),
                                        error.getResponseRequestType()
                                                .toString(), this);
                    } else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext,
                                mContext.getResources().getString(R.string.alert_session_expired),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            } else if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {

                Map.Entry<String, Integer> invalidValue = error.getInvalidFields().entrySet().iterator().next();
                DialogUtils.displayToast(NewRegistrationActivity.this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(NewRegistrationActivity.this, invalidValue.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                //set visibility first tab again
                isFirstTab = true;
                // The user is sent back to the name-and-email step so the offending entry can be
                // changed.
                setVisibility(isFirstTab);

            }
        } else {
            DialogUtils.displayToast(NewRegistrationActivity.this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(NewRegistrationActivity.this, 400), Toast.LENGTH_LONG, Gravity.CENTER);
        }
        // Whatever the error, the fields are re-enabled and Submit gets its normal label and is
        // enabled again, without rechecking the strength rules.
        setStateOfEditText(true);
        _registrationconbtnsubmit.setText(mContext.getResources().getString(R.string.access_register_submit_button));
        _registrationconbtnsubmit.setEnabled(true);
    }

    /**
     * this method is used to show session expired popup
     */
    private void showSessionExpiredAlert() {
        // A fresh view is created for the helper's first argument. Confirming the alert logs out
        // the user by server id in the database and restarts the launcher activity.
        View view = new View(mContext);

        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(
                view, 1, mContext, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                        com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(mContext);
                    }
                });

    }

    /**
     * Enables or disables all input fields.
     */
    private void setStateOfEditText(boolean isEnabled) {
        // Only the four text fields are toggled. The buttons and checkbox keep their own states.
        _edtUserName.setEnabled(isEnabled);
        _edtUserEmailID.setEnabled(isEnabled);
        _edtUserNewPassword.setEnabled(isEnabled);
        _edtUserConfirmPassword.setEnabled(isEnabled);
    }

    // Opens the login screen that matches the LoginScreen_V2 flag and finishes this one. CLEAR_TOP
    // brings an existing instance in the task to the top and clears anything above it. Only the V2
    // path uses the fade animation.
    public void openLoginActivity() {

        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
            Intent i = new Intent(this, NewLoginScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            Intent i = new Intent(this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    // Opens the URL in the in-app web view player with orientation unlocked, passing it under the
    // path key. NEW_TASK is added to the intent, and the zoom_in animation plays on entry with
    // none on exit.
    private void openWebViewLink(String url) {
        final Intent i = new Intent(mContext, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", url);
        i.putExtras(bundle);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.zoom_in, 0);
    }

    private void setPrivacyPolicyWordClickable() {
        String s = getResources().getString(R.string.accesscode_condition_msg);
        final SpannableString spannableString = new SpannableString(s);

        ClickableSpan clickableSpan1 = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                openWebViewLink(getResources().getString(R.string.privacy_policy_url));
            }

            // Only the colour is set, so ClickableSpan's default underline is not applied.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getLinkText()));
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                openWebViewLink(getResources().getString(R.string.terms_condition_url));

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getLinkText()));
            }
        };


        String findStringAtBracket = getResources().getString(R.string.privacy_policy_profile);
        int index1 = s.indexOf(findStringAtBracket);
        spannableString.setSpan(clickableSpan1, index1, index1 + findStringAtBracket.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String freeTrialString = getResources().getString(R.string.Terms_and_Condition);
        int index2 = s.indexOf(freeTrialString);
        spannableString.setSpan(clickableSpan2, index2, index2 + freeTrialString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        _txt4.setText(spannableString);
        _txt4.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void clearfocusConfirmEditTextFirst(){
    }

    private void clearfocusConfirmEditTextSecond(){
    }
  }
