/*
 * Shows a password-reset form that takes an email address, checks it and asks the reset service to
 * send a link, then returns to NewLoginScreen. onCreate applies the stored locale and, only when
 * the LoginScreen_V2 flag is set, inflates the phone or tablet layout and wires the views.
 * initView looks up and themes the views using colors from the GlobalDataManager theme.
 * ClickOnSubmit validates the trimmed input, disables the buttons and calls resetPasswordOfUser
 * with this activity as listener. requestCompleted or requestErrorOccured then re-enables the
 * buttons, or closes the screen on success.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ResetPasswordServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.Locale;

/**
 * This class shows the forgot password screen and asks user to enter
 * email id to reset their password
 */
public class NewForgotScreen extends Activity implements View.OnClickListener,
		IServiceResponseListener {

	// Forget password screen

	private EditText _edtEmailid;
	/**
	 * Outer container whose width setParams resizes for mobile bookshelf types.
	 */
	private LinearLayout _forgotPassword;
	private Button _btnSubmit;
	/**
	 * errorText shows the validation message under the input; the first text watcher hides it
	 * again as soon as the user types.
	 */
	private TextView _txtCancel,errorText;
	Typeface mTypeface;
	private TextView mtvPowerByID,mkitabooLogo;
	private TextView _tvCloseButton;

	/* Context of this activity */
	private Context mContext;
	private Locale mLocale;
	/* An attribute to get access to UserSettingVO Object */
	UserSettingVO mUserSettingVO;

	private Typeface typeFace;
	/**
	 * Upper bound on the trimmed email length; a 256-character address fails checkValidation, and
	 * the alert text gets "255" formatted into it.
	 */
	private final int FORGET_PASSWORD_CHARACTER_UPER_LIMIT = 255;
	private ImageView mLogo;
	private RelativeLayout forgotrelative;
	private TextView forgot;

	private TextView descriptionText;
	private TextView forgotPasswordText;
	private View line;
	private Button btncancel;
	private Typeface rubikRegular;
	private Typeface rubikMedium;

	/**
	 * Pixel paddings filled by setPadding; the focus pair applies while the field is focused or
	 * holds text, the other pair while it is empty and unfocused.
	 */
	private int paddingFocusPixelTop;
	private int paddingFocusPixelBottom;
	private int paddingPixelTop;
	private int paddingPixelBottom;
	/**
	 * Assigned only when the layout holds both views; landscape resizes them.
	 */
	private RelativeLayout middle;
	private RelativeLayout logoParent;
	private ImageView forgotScreenLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		
		// The stored locale must be applied before setContentView so the layout inflates with the
		// chosen language's resources; if both flags are true, the same value is applied twice.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
			String lang = Utils.getSharedPreferenceStringValue(
					NewForgotScreen.this, "myPrefs",
					"locale", "");
			setLocale(lang);
		}
		if(getResources().getBoolean(R.bool.is_multi_lang_support)){
			String lang = Utils.getSharedPreferenceStringValue(
					NewForgotScreen.this, "myPrefs",
					"locale", "");
			setLocale(lang);
		}
		
		// Secure window flags are set before any content is shown.
		com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
		this.mContext = NewForgotScreen.this;
		
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(Utils.isMobile(mContext)){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		

		// All layout inflation, listener wiring and initView happen only inside this branch.
		if (mContext.getResources()
				.getBoolean(R.bool.LoginScreen_V2)) {
			if(Utils.isMobile(this)){
			setContentView(R.layout.forgotpassworddialog_new);
			}else {
				setContentView(R.layout.forgotpassworddialog_new_tab);
			}
			// The window fills the screen; gravity and dim amount are written into the window's
			// attribute object.
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.dimAmount = 0.5f;

			// initView must run before the listeners below, since they use the views it looks up;
			// setPadding must run before the first focus change reads the padding fields.
			initView();
			setPadding();
			// The field's own background is removed because the surrounding forgotrelative box
			// draws the border and changes its style.
			_edtEmailid.setBackground(null);

			// Tapping anywhere in the box routes to onClick, which shows the field and gives it
			// focus.
			forgotrelative.setOnClickListener(this);
			_edtEmailid
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus
									&& _edtEmailid.getText()
									.length() <= 0) {
								forgotrelative
										.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_bg_edittext_grey));
								forgotrelative
										.setPadding(0, paddingPixelTop, 0, paddingPixelBottom);
							} else {
								forgotrelative
										.setBackground(editTextonFocusgetBackground());
								forgotrelative
										.setPadding(0,paddingFocusPixelTop,0,paddingFocusPixelBottom);
								if(!hasFocus) {
									forgotrelative
											.setBackground(editTextNotFocusgetBackground());
								}
							}

							// The hint is cleared on focus. An empty field is hidden on blur and
							// stays hidden until the box is tapped again.
							if (hasFocus) {
								_edtEmailid.setHint("");
							} else {
								if (_edtEmailid.getText().toString()
										.isEmpty()) {
									_edtEmailid.setVisibility(View.INVISIBLE);
								}
							}

						}
					});

			// This watcher only clears errors. A second watcher, added in initView, enables or
			// disables submit, and both run on each edit.
			_edtEmailid.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.length() > 0) {

						_edtEmailid.setError(null);
						errorText.setVisibility(View.GONE);

					}

					// A leading space clears the input
					if (s.length() > 0
							&& s.subSequence(0, 1).toString()
							.equalsIgnoreCase(" ")) {
						// setText("") re-enters onTextChanged with empty text, which takes the
						// else branch. Typing " a" therefore leaves an empty field with no error
						// shown.
						_edtEmailid.setText("");
						_edtEmailid.setError(null);
						errorText.setVisibility(View.GONE);

					} else {
						if (s.toString().equals(""))
						{
							_edtEmailid.setError(null);
							errorText.setVisibility(View.GONE);

						}
					}

				}

				public void afterTextChanged(Editable s) {
				}
			});
		}

		// Direction is set on the whole window, so mirrored layouts apply to every view inflated
		// above.
		if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)) {
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else {
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
	}


	/**
	 * "zh_TW" and "en_gb" map to predefined locales; any other code goes to new Locale(lang), so
	 * an empty stored value gives the root locale. The resources' configuration is updated in
	 * place, and the code is then written back under the same preference key it was read from.
	 */
	public void setLocale(String lang) {
		if (lang.equals("zh_TW")) {
			mLocale = Locale.TRADITIONAL_CHINESE;
		} else if (lang.equals("en_gb")) {
			mLocale = Locale.UK;
		} else {
			mLocale = new Locale(lang);
		}
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = mLocale;
		res.updateConfiguration(conf, dm);
		
		Utils.insertSharedPrefernceStringValues(
				NewForgotScreen.this, "myPrefs",
				"locale", String.valueOf(lang));
	}


	/**
	 * Builds a white rectangle with a 1-pixel stroke in the theme's focus border color. The eight
	 * radii are x/y pairs for the four corners, each 5 pixels. Color.parseColor throws if the
	 * theme string is not a parseable color.
	 */
	public GradientDrawable editTextonFocusgetBackground() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setColor(Color.parseColor("#ffffff"));
		float[] radii = { 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f };
		gradientDrawable.setStroke(1,Color.parseColor(GlobalDataManager.getInstance().
				getTheme().getSignin().getSignupInputFocusBorder()));
		gradientDrawable.setCornerRadii(radii);
		return gradientDrawable;
	}

	/**
	 * Same shape as the focused background, but stroked with the theme's normal input border
	 * color.
	 */
	public GradientDrawable editTextNotFocusgetBackground() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setColor(Color.parseColor("#ffffff"));
		float[] radii = { 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f };
		gradientDrawable.setStroke(1, Color.parseColor(GlobalDataManager.getInstance().
				getTheme().getSignin().getSignupInputBorder()));
		gradientDrawable.setCornerRadii(radii);
		return gradientDrawable;
	}
	/**
	 * Converts dp to pixels with the display density, truncating the fraction. At density 2.0 the
	 * focus padding is 30 top and 10 bottom, and the normal padding is 10 top and 30 bottom. At
	 * density 1.5, 5dp becomes 7 pixels.
	 */
	private void setPadding() {
		float scale = mContext.getResources().getDisplayMetrics().density;
		paddingFocusPixelTop = (int) (15 * scale);
		paddingFocusPixelBottom = (int) (5 * scale);

		float scale1 = mContext.getResources().getDisplayMetrics().density;
		paddingPixelTop = (int) (5 * scale1);
		paddingPixelBottom = (int) (15 * scale1);

	}

	private void initView() {
		mUserSettingVO = UserController.getInstance(this).getUserSettings();

		mTypeface = Typeface.createFromAsset(mContext.getAssets(),
				getResources().getString(R.string.text_font_style));
		rubikRegular = ResourcesCompat.getFont(mContext, R.font.rubik_regular);
		rubikMedium = ResourcesCompat.getFont(mContext, R.font.rubik_medium);
		// This font is replaced at the later Typefaces.get call before it is used on the logo.
		this.typeFace = Typefaces.get(this, this.getApplicationContext()
				.getResources()
				.getString(R.string.kitaboo_bookshelf_font_file_name));

		if (getApplicationContext().getResources().getBoolean(
				R.bool.LoginScreen_V2)) {
			forgotrelative = (RelativeLayout) findViewById(R.id.forgotidlayout);
			forgot = (TextView) findViewById(R.id.forgot_hint);

			_edtEmailid = findViewById(R.id.edtemailid);
			setEditTextDirection(_edtEmailid);
			_edtEmailid.setTextSize(16);
			// Enabling focus in touch mode makes the field focusable again, so it takes focus when
			// touched or when onClick requests it.
			_edtEmailid.setFocusable(false);
			_edtEmailid.setFocusableInTouchMode(true);

			mLogo = findViewById(R.id.logo);
			// Submit is enabled at full opacity only while the field holds text, and dimmed to
			// half opacity otherwise. _btnSubmit is looked up below, before any edit can fire
			// this.
			_edtEmailid.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					if(charSequence.length()>0){
						_btnSubmit.setEnabled(true);
						_btnSubmit.setAlpha(1f);
					}else{
						_btnSubmit.setEnabled(false);
						_btnSubmit.setAlpha(0.5f);
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {

				}
			});
			// _txtCancel and btncancel both resolve to the same cancelforgot view, so its clicks
			// reach the cancelforgot branch of onClick.
			_txtCancel = findViewById(R.id.cancelforgot);
			AccessibilityController.setViewAccessibility(_txtCancel);
			_txtCancel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().
					getTheme().getSignin().getForgotPassword().getCancelOutline()));
			_btnSubmit = findViewById(R.id.btnaccesssubmit);
			_btnSubmit.setText(getResources().getText(R.string.send_reset_link));
			AccessibilityController.setViewAccessibility(_btnSubmit);
			forgotPasswordText = findViewById(R.id.registration_msg);
			line = findViewById(R.id.line);
			descriptionText = findViewById(R.id.txtloginid);
			// The app name is formatted into the description; eCampus builds use a fixed text
			// instead.
			String forgotPasswordStr = String
					.format(getResources().getString(
							R.string.dialog_forgetPassword_new),
							getResources().getString(R.string.app_name));
			String eCampusPassword = getResources().getString(
					R.string.dialog_forgetPassword_new_ecampus);
			if (getResources().getBoolean(R.bool.is_eCampus)) {
				descriptionText.setText(eCampusPassword);

			} else {
				descriptionText.setText(forgotPasswordStr);
			}


			btncancel = findViewById(R.id.cancelforgot);

			// Rounded rectangle with radius 10 on every corner, a 2-pixel stroke, and fill and
			// stroke in the same enabled color; cancel is white with the cancel outline color.
			_btnSubmit.setBackground(Utils.getRectAngleDrawable(
					Color.parseColor(GlobalDataManager.getInstance().
							getTheme().getSignin().getForgotPassword().getSigninEnabled())
					, new float[]{10, 10, 10, 10,10,10,10,10},2, Color.parseColor(GlobalDataManager.getInstance().
							getTheme().getSignin().getForgotPassword().getSigninEnabled())));

			btncancel.setBackground(Utils.getRectAngleDrawable(
					mContext.getResources().getColor(R.color.white)
					, new float[]{10, 10, 10, 10,10,10,10,10},2, Color.parseColor(GlobalDataManager.getInstance().
							getTheme().getSignin().getForgotPassword().getCancelOutline())));


			_forgotPassword = findViewById(R.id.forgotPassword);

			_btnSubmit.setOnClickListener(this);
			btncancel.setOnClickListener(this);

			// Submit starts disabled because the field starts empty; the watcher above enables it
			// on the first character.
			_btnSubmit.setEnabled(false);
			_btnSubmit.setAlpha(0.5f);
			btncancel.setEnabled(true);
		}
		// These theme colors are applied after the V2 block and use views that are looked up only
		// inside it.
		descriptionText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().
				getTheme().getSignin().getInputUsernamepassword()));
		_edtEmailid.setTextColor(Color.parseColor(GlobalDataManager.getInstance().
				getTheme().getSignin().getInputUsernamepassword()));
		_edtEmailid.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().
				getTheme().getSignin().getInputUsernamepassword()));
		_btnSubmit.setTextColor(Color.parseColor(GlobalDataManager.getInstance().
				getTheme().getSignin().getSigninText()));
		btncancel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().
				getTheme().getSignin().getForgotPassword().getCancelText()));
		mtvPowerByID = (TextView) findViewById(R.id.tvPowerByID);
		mkitabooLogo = findViewById(R.id.kitabooLogo);

		if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {

			mtvPowerByID.setVisibility(View.VISIBLE);
			mkitabooLogo.setVisibility(View.VISIBLE);
		} else {
			mtvPowerByID.setVisibility(View.GONE);
			mkitabooLogo.setVisibility(View.GONE);

		}
		typeFace = Typefaces.get(this,
				getResources().getString(R.string.kitaboo_font_file_name));
		mkitabooLogo.setTypeface(typeFace);
		mkitabooLogo.setAllCaps(false);
		// The logo is text drawn with the icon font loaded just above, not an image.
		mkitabooLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
		mkitabooLogo.setTextColor(Color.WHITE);

		// The main brand color overrides white only for builds that are not teach_stone and have
		// main_color set.
		if (!getResources().getBoolean(R.bool.is_teach_stone)) {
			if (getResources().getBoolean(R.bool.main_color)) {
				mkitabooLogo.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
			}
		}
		errorText = findViewById(R.id.errorText);
		mtvPowerByID.setTypeface(mTypeface, Typeface.NORMAL);
		forgotPasswordText.setTypeface(mTypeface, Typeface.NORMAL);
		_btnSubmit.setTypeface(mTypeface, Typeface.NORMAL);
		// Separate phone and tablet logos are used only when the flag asks for them; otherwise the
		// phone logo is used everywhere.
		if (getResources().getBoolean(R.bool.use_separate_logos)) {
			if (Utility.isDeviceTypeMobile(this)) {
				mLogo.setImageResource(R.drawable.logo);
			} else {
				mLogo.setImageResource(R.drawable.logo_tab);
			}
		}else{
			mLogo.setImageResource(R.drawable.logo);

		}

		if ((findViewById(R.id.middle) != null)&&(findViewById(R.id.logoParent) != null)) {
			middle = (RelativeLayout) findViewById(R.id.middle);
			logoParent = (RelativeLayout) findViewById(R.id.logoParent);
		}

		// Phones are locked to portrait in onCreate, so this normally runs only on larger devices
		// started in landscape.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscape();
		}

		forgotScreenLogo = findViewById(R.id.forgotScreenLogo);

		forgotScreenLogo.setVisibility(View.VISIBLE);

		if (getResources()
				.getBoolean(R.bool.is_onethird_client)) {
			forgotScreenLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_forgot_password_onethird));
		}else {
			forgotScreenLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_forgot_password));
		}
	}




	/**
	 * Gives both side panels 40% of the screen width and full height. On a 2000-pixel-wide
	 * display, each becomes 800 pixels wide. It relies on middle and logoParent having been found
	 * in initView.
	 */
	private void landscape() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = (metrics.widthPixels * 40) / 100;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) middle
				.getLayoutParams();
		params.width = width;
		params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		middle.setLayoutParams(params);

		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) logoParent
				.getLayoutParams();
		params1.width = width;
		params1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		logoParent.setLayoutParams(params1);
	}


	/*
	 * Call the specific action on controls of user interface
	 */
	public void onClick(View v) {

		// Ids are checked first; the input box is matched by reference, since it is handled by
		// identity rather than id.
		int id = v.getId();
		if (id == R.id.btnaccesssubmit) {
			ClickOnSubmit();
		} else if (id == R.id.btncancel) {
			/* Click on Cancel button disappear the Forgot Password View */
			openLoginActivity(false);
		} else if (id == R.id.cancelforgot) {
			onBackPressed();
		} else if (v == forgotrelative) {
			_edtEmailid.setVisibility(View.VISIBLE);
			_edtEmailid.requestFocus();
			_edtEmailid.setSelection(_edtEmailid.getText().length());
		}
	}

	@Override
	public void requestCompleted(IServiceResponse response) {

		// Only forgot-password and reset-password responses are handled and cast. Success closes
		// the screen through openLoginActivity(true). Failure restores the button labels and shows
		// the failure toast.
		if (response.getResponseRequestType().equals(
				Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST)
				|| response.getResponseRequestType().equals(
						Constants.SERVICETYPES.RESET_PASSWORD_REQUEST)) {

			ResetPasswordServiceResponse resetPasswordServiceResponse = (ResetPasswordServiceResponse) response;
			String message = "";

			if (resetPasswordServiceResponse.isSuccess()) {
				openLoginActivity(true);
			} else {
				_btnSubmit.setEnabled(true);
				_btnSubmit.setText(getResources().getString(R.string.access_code_submit_text));
				message = getApplicationContext()
						.getResources()
						.getString(
								R.string.forgot_email_send_fail_msg);
				DialogUtils.displayToast(this, message,
						1, 17);

				btncancel.setEnabled(true);
				btncancel.setText(getResources().getString(R.string.access_code_cancel_text));
			}

		}
		// Whatever the response type, both buttons are enabled again after the callback.
		_btnSubmit.setEnabled(true);
		btncancel.setEnabled(true);
	}


	/**
	 * Any service error shows the same failure message as an unsuccessful response. The cancel
	 * button is restored only under the V2 layout, where it was disabled.
	 */
	@Override
	public void requestErrorOccured(ServiceException serviceException) {

		/*
		 * Handle the error occurred while performing the reset password request
		 */
			String message = getResources().getString(R.string.forgot_email_send_fail_msg);
			DialogUtils.displayToast(NewForgotScreen.this, message,
					1, 17);

			_btnSubmit.setEnabled(true);
			_btnSubmit.setText(getResources().getString(R.string.access_code_submit_text));

			if (mContext.getResources()
					.getBoolean(R.bool.LoginScreen_V2)) {
				btncancel.setEnabled(true);
				btncancel.setText(getResources().getString(R.string.access_code_cancel_text));
			}
	}

	/**
	 * This method is used to set the action of click event on the submit button
	 */
	private void ClickOnSubmit() {

		// The trimmed text is what gets validated and what is sent to the service.
		String emailId = _edtEmailid.getText().toString().trim();
		// Validation runs before the connectivity check. While the request is pending, submit is
		// disabled and relabelled, so repeated taps send nothing until a callback enables it
		// again.
		if (checkValidation(emailId)) {
			if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)){
				_btnSubmit.setEnabled(false);
				if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
					btncancel.setEnabled(false);
				}
				_btnSubmit.setText(getResources().getString(R.string.please_wait));
				// This activity is passed as the listener, so the result arrives in
				// requestCompleted or requestErrorOccured.
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.resetPasswordOfUser(emailId,this);

			}else{
				// With no connection, the buttons stay usable and only a network error toast is
				// shown; nothing is sent.
				_btnSubmit.setEnabled(true);
				if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
					btncancel.setEnabled(true);
				}
				DialogUtils.displayToast(NewForgotScreen.this, getResources()
								.getString(R.string.network_error),
						1, 17);

			}
		}
	}

	/*
	 * Method to handle Action when user press back button in Forgot Password View
	 */
	public void onBackPressed() {
		/*
		 * Open the login screen to exit from the Forgot Password screen
		 */
		openLoginActivity(false);
		// super.onBackPressed is not called; openLoginActivity finishes the activity (under V2),
		// and the orientation lock is re-applied afterwards.
		if (Utils.isMobile(mContext)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

	}

	/**
	 * Method to check all the validation on the email id entered by the user
	 * 
	 * @param emailId
	 *            :Email id entered by user
	 * @return true if no validation fails and return false if any one of the
	 *         validation fails
	 */
	private boolean checkValidation(String emailId) {

		// Checks run in order: empty, too long, then format, and the first failure decides the
		// message. The format check runs only while a connection is present. Offline, a malformed
		// address passes here and ClickOnSubmit then reports the network error.
		boolean returnValue = true;

		if (emailId.length() == 0) {
			String message_validation = getApplicationContext()
					.getResources()
					.getString(
							R.string.alert_empty_mail_id);
			// clearFocus fires the focus listener, which restyles the box; the red background is
			// set afterwards so it is the one that stays.
			_edtEmailid.clearFocus();
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(message_validation);
			forgotrelative
					.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
			returnValue = false;
		}   else if (emailId.length() > FORGET_PASSWORD_CHARACTER_UPER_LIMIT) {
			String upperLimit = String.format(getResources()
					.getString(R.string.alert_emailid_character_limit),
					FORGET_PASSWORD_CHARACTER_UPER_LIMIT + "");
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(upperLimit);
			_edtEmailid.clearFocus();
			forgotrelative
					.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
			returnValue = false;
		} else if (!com.rentalio.kitaboocloud.utils.Utils.emailValidator(_edtEmailid.getText()
				.toString().trim())
				&& com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {

			String message = getResources().getString(
					R.string.alert_invalid_emailid);
			errorText.setText(message);
			_edtEmailid.clearFocus();
			errorText.setVisibility(View.VISIBLE);
			forgotrelative
					.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_red));
			returnValue = false;

		}

		return returnValue;
	}

	/** Adjusts the size of the forgot password view for the mobile bookshelf types */
	
	public void setParams(){
		
		// A "Mobile" token in the WebView user agent marks a phone. The container width becomes
		// screen width minus 48 pixels in portrait, or screen height minus 48 in landscape; a
		// 1080-pixel-wide portrait screen gives 1032. Other bookshelf types leave the size
		// unchanged.
		WebView mWebView = new WebView(this);
		String deviceuseragent = mWebView.getSettings().getUserAgentString();
		boolean ismobile = deviceuseragent.contains("Mobile");

		String bookShelf_Type = Utils.getSharedPreferenceStringValue(this,
				"myPrefs",
				Constants.BOOKSHELF_TYPE, "");

		if (bookShelf_Type
				.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
			ViewGroup.LayoutParams params = _forgotPassword
					.getLayoutParams();
			if (this.getApplicationContext().getResources()
					.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = getApplicationContext().getResources()
						.getDisplayMetrics().widthPixels - 48;
			} else {
				params.width = getApplicationContext().getResources()
						.getDisplayMetrics().heightPixels - 48;
			}
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			_forgotPassword.setLayoutParams(params);
		} else if (ismobile
				&& bookShelf_Type
				.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION
						.toString())) {
			ViewGroup.LayoutParams params = _forgotPassword
					.getLayoutParams();
			if (this.getApplicationContext().getResources()
					.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = getApplicationContext().getResources()
						.getDisplayMetrics().widthPixels -48;
			} else {
				params.width = getApplicationContext().getResources()
						.getDisplayMetrics().heightPixels - 48;
			}
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			_forgotPassword.setLayoutParams(params);
		}
		
		
	}

	/**
	 * Works only under the V2 layout; otherwise nothing happens. After a sent email, the login
	 * intent is set as the RESULT_OK data and no new activity is started. Otherwise the login
	 * screen is started with CLEAR_TOP. In both cases the activity fades out and finishes.
	 */
	public void openLoginActivity(boolean isEmailSent) {
		if (getApplicationContext().getResources().getBoolean(
				R.bool.LoginScreen_V2)) {
			Intent _loginScreen = new Intent(this, NewLoginScreen.class);
			_loginScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (isEmailSent) {
				setResult(RESULT_OK, _loginScreen);
			} else {
				startActivity(_loginScreen);
			}
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}
	}


	/**
	 * Reads the stored locale code; "ar" or "hb" gives right-to-left text direction, and any other
	 * value forces left-to-right text.
	 */
	private void setEditTextDirection(EditText editText) {
		String lang = Utils.getSharedPreferenceStringValue(mContext,
				"myPrefs", "locale", "");
		if (lang.equalsIgnoreCase("ar")||lang.equalsIgnoreCase("hb")){ //For Arabic and Hebrew
			editText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
			editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			editText.setGravity(Gravity.START);
		}else{// For other languages.
			editText.setTextDirection(View.TEXT_DIRECTION_LTR);
			editText.setGravity(Gravity.START);
		}
	}

}
