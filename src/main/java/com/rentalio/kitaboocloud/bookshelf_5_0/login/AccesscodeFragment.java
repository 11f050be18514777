/*
 * Shows one input field for an access code and submits it to the service adapter, or, for the
 * "porto" client, treats the input as an email address and registers a user with it. onAttach
 * stores the Context that onCreateView needs, and onCreateView inflates a mobile or tablet layout
 * and wires views, filters, theme colours and focus styling through initviewforaccessFrag. Typing
 * enables the Go button, and Go or the keyboard Done action runs clickOnGo, which checks
 * connectivity and input before calling the adapter with this fragment as listener. Results come
 * back through requestCompleted and requestErrorOccured, which re-enable the controls and then
 * store a login time, open registration or show errors. The "myPrefs" shared preferences hold both
 * the chosen locale and that login time.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.NewRegistrationActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.common.ErrorMSG_fromCode;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.CustomProgressDialog;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * This Contorl class work for give functionality of
 * accesscode fragment of login process
 *
 */

@SuppressLint("NewApi")
public class AccesscodeFragment extends Fragment implements IServiceResponseListener, OnClickListener, OnEditorActionListener {
    /**
     * Set in onAttach; every method that loads resources, fonts or preferences reads it, so none
     * of them may run before the fragment is attached.
     */
    private Context mContext;
    private UserSettingVO mUserSettingVO;
    private Typeface mTypeface;
    private CustomProgressDialog mDialog;
    private Button _btnGo;
    private EditText _edtaccesskey;
    private RelativeLayout accessidlayout;
    private TextView accesstext, _acesscode_error;
    /**
     * Text put back into the field when the view is built; it is applied only when it is non-null
     * and non-empty.
     */
    private String mEditAccessText;
    /**
     * Pixel paddings for the field's container, computed from screen density in setPadding; the
     * focus listener picks the focused or unfocused pair.
     */
    private int paddingFocusPixelTop, paddingFocusPixelBottom, paddingPixelBottom, paddingPixelTop;
    private Typeface rubikRegular, rubikMedium;;
    private TextView redeemAccessCode;

    private final String EMPTY = "";
    /**
     * Used as the maximum length of the field for both the access code and the porto email input.
     */
    private final int USER_NAME_CHARACTER_UPER_LIMIT = 255;
    private final String EMAIL_REGULAR_EXPRESSION = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";


    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // mContext was set in onAttach, which runs before this method, so the device check is safe
        // here.
        if (Utils.isMobile(mContext))
            view = inflater.inflate(R.layout.login_access_mobile, container, false);
        else
            view = inflater.inflate(R.layout.login_access, container, false);
        // Keeps the keyboard closed when the screen opens; onActivityCreated repeats this and also
        // hides any keyboard already shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initviewforaccessFrag(view);
        return view;
    }

    /**
     * Switches the app resources to the given language, informs this fragment of the new
     * configuration, and stores the code under "locale" in "myPrefs".
     */
    private void setLocale(String lang) {

        Locale myLocale;

        // "zh_TW" needs the predefined constant because new Locale("zh_TW") would treat the whole
        // string as a language code with no region.
        if (lang.equals("zh_TW"))
            myLocale = Locale.TRADITIONAL_CHINESE;
        else
            myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        // Calls the fragment's own handler directly, since updateConfiguration on the Resources
        // does not deliver it.
        onConfigurationChanged(conf);
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale",
                lang);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // getView() is non-null here because onCreateView has already returned the inflated view.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        // Restores the saved locale before the direction helpers below read the same preference;
        // an empty value keeps the device language.
        String savedLocale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", EMPTY);
        if (!savedLocale.isEmpty())
            setLocale(savedLocale);

        // Both helpers read the locale preference, so they must run after the restore above to
        // pick up the right direction.
        setEditTextDirection(_edtaccesskey);
        setHintTextDirection(accesstext);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initviewforaccessFrag(View v) {
        // The font asset path comes from a string resource; createFromAsset throws if that asset
        // is missing.
        mTypeface = Typeface.createFromAsset(mContext.getAssets(),
                getResources().getString(R.string.text_font_style));

        rubikRegular = ResourcesCompat.getFont(mContext, R.font.rubik_regular);
        rubikMedium = ResourcesCompat.getFont(mContext, R.font.rubik_medium);

        _edtaccesskey = (EditText) v.findViewById(R.id.edtaccesskey1);
        _edtaccesskey.setHint(getResources().getString(R.string.hint_access));

        accessidlayout = (RelativeLayout) v.findViewById(R.id.accessidlayout);

        _btnGo = (Button) v.findViewById(R.id.btngo3);
        _btnGo.setText(mContext.getResources().getString(R.string.create_new_account));
        AccessibilityController.setViewAccessibility(_btnGo);

        _acesscode_error = (TextView) v.findViewById(R.id.acesscode);
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

        // Fill and 2px stroke share the theme's enabled sign-in colour; the eight radii are x,y
        // pairs for the four corners, giving 20px rounding on each.
        Drawable mDrawable = Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSigninEnabled()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSigninEnabled()));

        _btnGo.setBackground(mDrawable);

        accesstext = v.findViewById(R.id.accesstext);

        redeemAccessCode = v.findViewById(R.id.txtRedeemCode);
        redeemAccessCode.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));

        _btnGo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSigninText()));

        _btnGo.setOnClickListener(this);
        // The button starts disabled and half transparent; the text watcher enables it once the
        // field holds at least one character.
        _btnGo.setEnabled(false);
        _btnGo.setAlpha(0.5f);
        if (getResources().getBoolean(R.bool.is_TDEE)) {
            _btnGo.setAllCaps(false);
        }
        // Limits typed characters to the set in the string resource.
        _edtaccesskey.setKeyListener(DigitsKeyListener.getInstance(mContext.getResources().getString(R.string.emailid_field_character_allowed)));
        // setRawInputType only changes the keyboard shown, so the digit key listener set just
        // above stays in effect.
        _edtaccesskey.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        InputFilter[] FilterArray = new InputFilter[1];

        // setFilters replaces all existing filters, so this 255-character cap is the only filter
        // on the field.
        FilterArray[0] = new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT);
        _edtaccesskey.setFilters(FilterArray);

        // Points the field's cursor at the app's drawable through the private TextView field; any
        // exception is swallowed and the default cursor stays.
        try {
            final Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // do NOT create a new resource just set the above resource here
            f.set(_edtaccesskey, R.drawable.cursor);
        } catch (Exception ignored) {
        }

        // Listeners are attached before any saved text is set below, so restoring text also
        // enables the Go button through the watcher.
        setlistnerforaccessFrag();
        setClientConfigforaccessFrag();

        if (mEditAccessText != null && !mEditAccessText.isEmpty()) {
            _edtaccesskey.setText(mEditAccessText);
            _edtaccesskey.setFocusable(true);
            _edtaccesskey.requestFocus();
        }


        // Must run before a focus change uses the padding fields, since they hold zero until
        // computed here.
        setPadding();
        _edtaccesskey.hasFocus();

        // This listener replaces any earlier editor action listener on the field. Done triggers Go
        // only for non-empty text and returns false so default Done handling still runs.
        _edtaccesskey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!_edtaccesskey.getText().toString().isEmpty())
                        _btnGo.callOnClick();
                    return false;
                }
                return false;
            }
        });

        _edtaccesskey.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));

        _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSigninBackground()));

        accesstext.setTypeface(mTypeface, Typeface.BOLD);
        _edtaccesskey.setTypeface(mTypeface, Typeface.BOLD);

    }

    /**
     * For the "porto" client the field is reconfigured with the same character set, email keyboard
     * and 255 cap as in initviewforaccessFrag.
     */
    private void setClientConfigforaccessFrag() {
        if (Utils.clientIDCheck(mContext).equals("porto")) {
            _edtaccesskey.setKeyListener(DigitsKeyListener.getInstance(mContext.getResources().getString(R.string.emailid_field_character_allowed)));
            _edtaccesskey.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT);
            _edtaccesskey.setFilters(FilterArray);
        }


    }

    @SuppressLint("ClickableViewAccessibility")
    private void setlistnerforaccessFrag() {

        // Drives the Go button state from the field length and hides the server error text on
        // every edit.
        _edtaccesskey.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                _acesscode_error.setVisibility(View.GONE);
                // Length is checked before trimming, so whitespace alone enables the button;
                // clickOnGo later rejects it after trimming.
                if (s.length() > 0) {
                    _btnGo.setEnabled(true);
                    _btnGo.setAlpha(1.0f);
                    _edtaccesskey.setError(null);
                } else {
                    _btnGo.setEnabled(false);
                    _btnGo.setAlpha(0.5f);
                }

            }
        });
        _edtaccesskey.setBackground(null);
        accessidlayout.setOnClickListener(this);
        // Styles the container by focus and content: an empty unfocused field gets the grey
        // rounded background, anything else gets the white bordered one.
        _edtaccesskey.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {

                // Unfocused padding is 5dp top and 15dp bottom; the focused branch swaps this to
                // 15dp top and 5dp bottom.
                if (!hasFocus && _edtaccesskey.getText().length() <= 0) {
                    accessidlayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_edittext_grey));
                    accessidlayout.setPadding(0, paddingPixelTop, 0, paddingPixelBottom);
                } else {
                    // A new drawable is built on each focus change, so the border colour follows
                    // the current theme.
                    accessidlayout.setBackground(editTextonFocusgetBackground());
                    accessidlayout.setPadding(0, paddingFocusPixelTop, 0, paddingFocusPixelBottom);

                    if (!hasFocus)
                        accessidlayout.setBackground(editTextonFocusgetBackground());
                }


                // While focused the hint is cleared and the error hidden; on focus loss the
                // keyboard is closed and the hint comes back only if the field is still empty.
                if (hasFocus) {
                    _acesscode_error.setVisibility(View.GONE);
                    _edtaccesskey.setHint(EMPTY);

                    _edtaccesskey.getText().toString().isEmpty();
                } else {
                    // Focus can change while the view is being torn down, so the keyboard is
                    // hidden only while a view exists.
                    if (getView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);

                    }

                    if (_edtaccesskey.getText().toString().isEmpty()) {
                        _edtaccesskey.setHint(getResources().getString(R.string.hint_access));
                    }

                }
            }
        });


    }

    /**
     * Returns a new white rectangle with a 1px border in the theme's focus colour and 5px rounding
     * on every corner.
     */
    public GradientDrawable editTextonFocusgetBackground() {
        GradientDrawable shape = new GradientDrawable();           //Shape of GradientDrawable
        shape.setShape(GradientDrawable.RECTANGLE);               //setting shape to rectangle
        shape.setColor(Color.WHITE);             //background color
        // Color.parseColor throws IllegalArgumentException if the theme string is not a valid
        // colour.
        shape.setStroke(1, Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getSignupInputFocusBorder()));     //Border width and Color
        float[] radi = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        shape.setCornerRadii(radi);

        return shape;
    }

    /**
     * The keyboard is hidden before validation so toasts and field errors are not covered.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btngo3) {
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, _edtaccesskey);
            clickOnGo();

        }
        // A tap anywhere in the container moves focus to the field and puts the cursor after the
        // last character.
        if (v == accessidlayout) {
            _edtaccesskey.requestFocus();
            _edtaccesskey.setSelection(_edtaccesskey.getText().length());

        }

    }

    /**
     * Checks in order: network, non-blank trimmed text, then the client branch; only one service
     * call or one message results from each press.
     */
    private void clickOnGo() {
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            // Example: "  " trims to length 0, so the field gets the empty-code error and focus
            // instead of a request.
            if (_edtaccesskey.getText().toString().trim().length() != 0) {
                _btnGo.setEnabled(true);
                _edtaccesskey.setEnabled(true);
                // The porto client treats the input as an email and registers it, passing empty
                // strings for the other registration fields and false for the flag.
                if (Utils.clientIDCheck(mContext).equals("porto")) {
                    // Matching uses the untrimmed text, while the request sends the trimmed text.
                    if (_edtaccesskey.getText().toString().matches(EMAIL_REGULAR_EXPRESSION)) {
                        KitabooServiceAPI.getObject().getServiceAdapter()
                                .registrationOfUser(EMPTY, _edtaccesskey.getText().toString().trim(),
                                        EMPTY, EMPTY
                                        , EMPTY, EMPTY, false, AccesscodeFragment.this);

                    } else {
                        // A bad email shows a toast only; no request is sent.
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_invalid_porto_email), Toast.LENGTH_SHORT, Gravity.CENTER);

                        _btnGo.setEnabled(true);
                        _edtaccesskey.setEnabled(true);
                    }

                } else {
                    // Every other client validates the trimmed text as an access code.
                    callserviceforaccess();
                }

            } else {
                // The message is shown as the field's error popup and focus returns to the field.
                String Emptyusername = mContext.getResources().getString(R.string.alert_empty_accesscode);
                _edtaccesskey.setError(Emptyusername);
                _edtaccesskey.requestFocus();
            }

        } else {
            // Without a network no request is made and only a short toast is shown.
            _btnGo.setEnabled(true);
            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);

        }
    }

    /**
     * Handles Done from the access field by running the same checks as the Go button without
     * hiding the keyboard first.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v == _edtaccesskey) {
                clickOnGo();
            }

        }
        // Returns true for every action, so the event is treated as handled whatever its type.
        return true;
    }

    /**
     * Sends the trimmed field text with an empty second argument; the reply reaches
     * requestCompleted or requestErrorOccured on this fragment.
     */
    private void callserviceforaccess() {

        KitabooServiceAPI.getObject().getServiceAdapter()
                .accessCodeValidator(_edtaccesskey.getText().toString().trim(),
                        EMPTY, AccesscodeFragment.this);

    }

    /**
     * Controls are re-enabled first so the user can retry whatever the outcome; the response type
     * picks the branch.
     */
    public void requestCompleted(IServiceResponse response) {
        _btnGo.setEnabled(true);
        _edtaccesskey.setEnabled(true);

        // An access code response with isSuccess false changes nothing beyond the re-enabling
        // above.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
            AccessCodeServiceResponse objRes = (AccessCodeServiceResponse) response;

            if (objRes.isSuccess()) {
                // The server timestamp is converted from GMT to local milliseconds before it is
                // stored.
                long lastLoginTime = BookExpiryUtils.gmtToLocalDateMillis(objRes.getTimeStamp());
                SharedPreferences accessFreeTrialtimePref = mContext.getSharedPreferences(
                        "myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = accessFreeTrialtimePref.edit();
                editor.putLong("LOGIN_TIME", lastLoginTime);
                // commit writes synchronously, so LOGIN_TIME is on disk before the user file is
                // created and any next screen starts.
                editor.commit();
                BookExpiryUtils.createUserFileWithLoginTime(mContext, lastLoginTime);

                // Only when the LoginScreen_V2 flag is set does success open registration, passing
                // the trimmed code and both flags false; otherwise the user stays on this screen.
                if(mContext.getResources().getBoolean(R.bool.LoginScreen_V2)){
                    Intent intent = new Intent(mContext, NewRegistrationActivity.class);
                    intent.putExtra("isFromSignUp", false);
                    intent.putExtra("freetrial",false);
                    intent.putExtra("accesscode",_edtaccesskey.getText().toString().trim());
                    startActivity(intent);
                }

            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)) {
            // A successful porto registration only shows a long confirmation toast.
            RegistrationServiceResponse objRes = (RegistrationServiceResponse) response;
            if (objRes.isSuccess()) {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.porto_registration_success), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    /**
     * Controls are re-enabled before the error is shown, matching requestCompleted.
     */
    public void requestErrorOccured(ServiceException serviceExceptionIns) {
        _btnGo.setEnabled(true);
        _edtaccesskey.setEnabled(true);

        // A null exception falls to the generic branch, which closes any progress dialog and shows
        // the message for code 400.
        if (serviceExceptionIns != null) {

            if (serviceExceptionIns.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
                if (serviceExceptionIns.getInvalidFields() != null
                        && (!serviceExceptionIns.getInvalidFields().isEmpty())) {
                    // Only the first entry of the invalid-fields map is used; which entry comes
                    // first depends on the map's iteration order.
                    Map.Entry<String, Integer> entry = (Map.Entry) serviceExceptionIns.getInvalidFields()
                            .entrySet().iterator().next();
                    String errorcode = ErrorMSG_fromCode.Companion.getMessageFromCode(mContext,String.valueOf(entry.getValue()));

                    // A code with no mapped message shows the red inline invalid-code text under
                    // the field; a mapped message is shown as a toast instead.
                    if (errorcode == null) {
                        _acesscode_error.setText(mContext.getResources().getString(R.string.server_accesscode_invalid_msg));
                        _acesscode_error.setTextColor(mContext.getResources().getColor(R.color.red_error));
                        _acesscode_error.setVisibility(View.VISIBLE);
                    }else{
                        DialogUtils.displayToast(mContext, errorcode, Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
            } else if (serviceExceptionIns.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)) {
                // Registration errors toast the first field's message, then the field always
                // shakes, even when no invalid fields were given.
                if (serviceExceptionIns.getInvalidFields() != null
                        && (!serviceExceptionIns.getInvalidFields().isEmpty())) {
                    Map.Entry<String, Integer> entry = (Map.Entry) serviceExceptionIns.getInvalidFields()
                            .entrySet().iterator().next();
                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                }
                invalidAccesscode();
            }
        } else {
            dismissProgress();
            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, 400), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Plays the shake animation on the field, moves focus back to it and keeps the Go button
     * enabled for a retry.
     */
    private void invalidAccesscode() {
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog);
        _edtaccesskey.startAnimation(shake);
        _edtaccesskey.requestFocus();
        _btnGo.setEnabled(true);
    }

    /**
     * Does nothing when no dialog has been set.
     */
    private void dismissProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }

    /**
     * Converts dp to pixels by density with truncation: at density 2.0 the focused pair is 30px
     * and 10px, at 1.5 it is 22px and 7px.
     */
    private void setPadding() {
        float scale = mContext.getResources().getDisplayMetrics().density;
        paddingFocusPixelTop = (int) (15 * scale);
        paddingFocusPixelBottom = (int) (5 * scale);
        float scale1 = mContext.getResources().getDisplayMetrics().density;
        paddingPixelTop = (int) (5 * scale1);
        paddingPixelBottom = (int) (15 * scale1);
    }

    /**
     * Sets the field's text direction from the stored locale; an empty or unknown value falls to
     * left-to-right.
     */
    private void setEditTextDirection(EditText etView)
    {
        String locale=Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", EMPTY);
        // "ar" or "hb", in any case, give right-to-left text aligned to the view start.
        if (locale.equalsIgnoreCase("ar")||locale.equalsIgnoreCase("hb")){
            etView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            etView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            etView.setGravity(Gravity.START);

        }else {
            etView.setTextDirection(View.TEXT_DIRECTION_LTR);
            etView.setGravity(Gravity.START);
        }
    }

    /**
     * Same locale test as setEditTextDirection, but the label is aligned to the end in
     * right-to-left locales.
     */
    private void setHintTextDirection(TextView etView)
    {
        String locale=Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", EMPTY);
        if (locale.equalsIgnoreCase("ar")||locale.equalsIgnoreCase("hb")){
            etView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            etView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // Gravity END here, while the field uses START, so in right-to-left locales the label
            // and the field text sit on different sides.
            etView.setGravity(Gravity.END);

        }else {
            etView.setTextDirection(View.TEXT_DIRECTION_LTR);
            etView.setGravity(Gravity.START);
        }
    }

}
