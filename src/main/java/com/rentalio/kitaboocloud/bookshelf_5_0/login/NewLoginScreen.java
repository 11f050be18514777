/*
 * Drives a three-step sign-in chain: the credentials request, then validation of the returned
 * token, then a category fetch, each started by the handler of the step before it in
 * requestCompleted. The user lives only in UserController until the token is accepted; only then
 * is it written to the database and preferences, and once categories are stored the bookshelf
 * replaces this screen. Every failure lands in requestErrorOccured, which re-enables the form and
 * shows the server's message, or opens the session-limit screen for error 800.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent;
import com.rentalio.kitaboocloud.Kitaboothemeparser.Signin;
import com.rentalio.kitaboocloud.NewForgotScreen;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.SignInWithSSO;
import com.rentalio.kitaboocloud.Activities.SessionLimitActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.listener.LanguageChangeListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * Sign-in screen (R.bool.LoginScreen_V2). User name + password sign-in through the service layer: on success the
 * user is stored as the logged-in user, its categories are fetched and stored, and the bookshelf opens. It also
 * hosts the SSO buttons (SignInWithSSO), the access-code sign-up (AccesscodeFragment), the language picker
 * (LoginLanguageChangeFragment) and opens NewForgotScreen.
 */
public class NewLoginScreen extends AppCompatActivity implements IServiceResponseListener, View.OnClickListener {

    /** Request code of NewForgotScreen; it answers RESULT_OK once the reset mail is sent. */
    public static final int REQUEST_FORGOT_PASSWORD = 2001;
    /** Request code used when opening the bookshelf, as the other sign-in paths do. */
    private static final int REQUEST_BOOKSHELF = 1001;
    /** Service error code: the account reached its limit of signed-in devices. */
    static final int SESSION_LIMIT_ERROR = 800;

    /**
     * Protected so a subclass screen can reuse these views and signIn.
     */
    protected EditText userNameEdit;
    protected EditText passwordEdit;
    protected TextView errorText;
    protected Button signInButton;
    protected ProgressBar progressBar;
    /**
     * The typed password is kept between signIn and onSignedIn, which attaches it to the login
     * response.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login_screen);
        userNameEdit = findViewById(R.id.loginUserName);
        passwordEdit = findViewById(R.id.loginPassword);
        errorText = findViewById(R.id.loginErrorText);
        signInButton = findViewById(R.id.loginSignInButton);
        progressBar = findViewById(R.id.loginProgress);
        TextView forgot = findViewById(R.id.loginForgotPassword);
        TextView language = findViewById(R.id.loginLanguageButton);
        signInButton.setOnClickListener(this);
        forgot.setOnClickListener(this);
        language.setOnClickListener(this);
        // The keyboard's Done key on the password field runs the same path as the button;
        // returning true consumes that action, while other actions fall through to the default
        // handling.
        passwordEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                signIn();
                return true;
            }
            return false;
        });
        // Runs after all views are found, because it colours them.
        applyTheme(forgot, language);
        // Only on a fresh start: after recreate() or a configuration change, the fragment manager
        // restores these fragments itself, and adding them again would stack duplicates in the
        // containers.
        if (hostsSignUpOptions() && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.loginSsoContainer, new SignInWithSSO())
                    .add(R.id.loginAccessCodeContainer, new AccesscodeFragment())
                    .commit();
        }
    }

    /** Whether this screen offers SSO and access-code sign-up besides user name + password. */
    protected boolean hostsSignUpOptions() {
        return true;
    }

    private void applyTheme(TextView forgot, TextView language) {
        // With no theme or no sign-in section, every view keeps its layout colour.
        KitabooThemeParserParent theme = GlobalDataManager.getInstance().getTheme();
        if (theme == null || theme.getSignin() == null) {
            return;
        }
        Signin signin = theme.getSignin();
        setColor(signin.getSigninBackground(), findViewById(R.id.loginRoot), true);
        setColor(signin.getInputUsernamepassword(), userNameEdit, false);
        setColor(signin.getInputUsernamepassword(), passwordEdit, false);
        // The button gets both a background colour and a text colour from separate theme entries.
        setColor(signin.getSigninEnabled(), signInButton, true);
        setColor(signin.getSigninText(), signInButton, false);
        setColor(signin.getLinkText(), forgot, false);
        setColor(signin.getLinkText(), language, false);
    }

    private static void setColor(String color, View view, boolean background) {
        // An empty colour or a view that was not found leaves that view unchanged.
        if (TextUtils.isEmpty(color) || view == null) {
            return;
        }
        try {
            // Accepts text such as "#336699" or "#CC336699"; unknown text throws and is handled
            // below. A non-text view asked for a text colour is skipped, while Button and EditText
            // qualify as TextView.
            int c = Color.parseColor(color);
            if (background) {
                view.setBackgroundColor(c);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(c);
            }
        } catch (IllegalArgumentException ignored) {
            // a colour the platform cannot parse keeps the layout's colour
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginSignInButton) {
            signIn();
        } else if (id == R.id.loginForgotPassword) {
            // The result comes back in onActivityResult under this request code.
            startActivityForResult(new Intent(this, NewForgotScreen.class), REQUEST_FORGOT_PASSWORD);
        } else if (id == R.id.loginLanguageButton) {
            // A language change recreates this activity, so every string is reloaded in the new
            // language; the restored state then keeps the sign-up fragments from being added
            // twice.
            new LoginLanguageChangeFragment(this, Typeface.DEFAULT, new LanguageChangeListener() {
                @Override
                public void onChangeClicked(int position) {
                    recreate();
                }
            }).show(getSupportFragmentManager(), "loginLanguage");
        }
    }

    /** Checks the fields and sends the sign-in request. */
    protected void signIn() {
        // Only the user name is trimmed; the password is taken exactly as typed.
        String userName = userNameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString();
        // The user name is checked first, so with both fields empty only the user-name error
        // shows.
        if (userName.isEmpty()) {
            showError(getString(R.string.alert_empty_user_name));
            return;
        }
        if (password.isEmpty()) {
            showError(getString(R.string.alert_empty_password));
            return;
        }
        // The old error is hidden and the button disabled before sending, so a second tap cannot
        // send a second request while the first is pending; the answer arrives in requestCompleted
        // or requestErrorOccured.
        errorText.setVisibility(View.GONE);
        setBusy(true);
        KitabooServiceAPI.getObject().getServiceAdapter().login(userName, password, this);
    }

    private void setBusy(boolean busy) {
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        signInButton.setEnabled(!busy);
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // A response that arrives after the screen started finishing is dropped, so no UI or
        // stored state changes.
        if (isFinishing()) {
            return;
        }
        // Responses chain in order: LOGINREQUEST → onSignedIn starts token validation;
        // VALID_USER_TOKEN → onSessionAccepted starts the category fetch; FETCH_CATEGORY_REQUREST
        // → store and open the bookshelf. Any other request type is ignored.
        if (Constants.SERVICETYPES.LOGINREQUEST.equals(response.getResponseRequestType())) {
            onSignedIn((LoginResponse) response);
        } else if (Constants.SERVICETYPES.VALID_USER_TOKEN.equals(response.getResponseRequestType())) {
            onSessionAccepted();
        } else if (Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST.equals(response.getResponseRequestType())) {
            FetchCategoryResponse categories = (FetchCategoryResponse) response;
            UserVO user = UserController.getInstance(this).getUserVO();
            // A failed fetch or a missing list stores nothing, but the bookshelf still opens.
            if (categories.isSuccess() && categories.getCategoryObjList() != null) {
                DBController.getInstance(this).getManager()
                        .insertCategories(categories.getCategoryObjList(), user.getUserID(), user.getClientUserType());
            }
            openBookshelf();
        }
    }

    /**
     * Keeps the signed-in user in UserController and this device's id as its session id (pref
     * UUIDManageDevice/Login_UUID, which the manage-devices screen reads), then has the server validate the new
     * token: that is where the account's limit of signed-in devices (error 800) is reported.
     */
    private void onSignedIn(LoginResponse response) {
        // The login time is set on the response before converting it, so the UserVO carries it and
        // onSessionAccepted can read it back.
        long now = System.currentTimeMillis();
        response.setPassword(password);
        response.setLoginTime(now);
        UserVO user = response.getUserVoFromResponse();
        // An empty partner ID is replaced with the text "No Partner".
        if (TextUtils.isEmpty(user.getUserPartnerID())) {
            user.setUserPartnerID("No Partner");
        }
        // At this point the user is held only in UserController; it reaches the database only
        // after the token is accepted in onSessionAccepted.
        UserController.getInstance(this).fillUserVOFromResponse(user);
        SharedPreferences devicePrefs = getSharedPreferences("UUIDManageDevice", MODE_PRIVATE);
        devicePrefs.edit().putString("Login_UUID", com.rentalio.epubreader.Utility.Utils.getDeviceId(this)).apply();
        KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(user.getToken(), this);
    }

    /** The session is accepted: the user is stored as the logged-in user and its categories are fetched. */
    private void onSessionAccepted() {
        UserVO user = UserController.getInstance(this).getUserVO();
        // A login time of 0 falls back to the current time.
        long now = user.getLoginTime() != 0 ? user.getLoginTime() : System.currentTimeMillis();
        // The user row is inserted before it is marked as the logged-in user by its ID.
        DBController.getInstance(this).getManager().insertUser(user);
        DBController.getInstance(this).getManager().logInUserByID(user.getUserID());
        // The same timestamp goes to the preferences and to the user file, so both record one
        // login time.
        getSharedPreferences("myPrefs", MODE_PRIVATE).edit().putLong("LOGIN_TIME", now).apply();
        BookExpiryUtils.createUserFileWithLoginTime(this, now);
        // Clears any expired state left from an earlier session before the bookshelf opens.
        GlobalDataManager.getInstance().setSessionExpired(false);
        KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(user.getToken(), this);
    }

    private void openBookshelf() {
        // The form is re-enabled before leaving; finish() removes this screen, so Back from the
        // bookshelf does not return to it.
        setBusy(false);
        startActivityForResult(new Intent(this, BookShelfActivity.class), REQUEST_BOOKSHELF);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        if (isFinishing()) {
            return;
        }
        // Every error re-enables the form, including the session-limit case.
        setBusy(false);
        // The limit is recognised only on token validation with invalid fields present. Example:
        // fields holding the single value 800 give String.valueOf(800) = "800", which matches; an
        // empty map gives null and falls through to the general message.
        if (exception != null && Constants.SERVICETYPES.VALID_USER_TOKEN.equals(exception.getResponseRequestType())
                && exception.getInvalidFields() != null
                && String.valueOf(SESSION_LIMIT_ERROR).equals(firstCode(exception))) {
            // Too many signed-in devices: the message carries this session's token; the manage-devices screen
            // signs other sessions out.
            UserController.getInstance(this).getUserVO().setToken(exception.getMessage());
            // This screen stays open beneath the session-limit screen.
            startActivity(new Intent(this, SessionLimitActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }
        // A null exception or an empty message shows the generic refusal text.
        String message = exception != null ? exception.getMessage() : null;
        showError(TextUtils.isEmpty(message) ? getString(R.string.alert_sign_in_refused) : message);
    }

    /** The code of the first invalid field, as text (null when there is none). */
    private static String firstCode(ServiceException exception) {
        // Takes the first value in the map's own iteration order, so with several fields the
        // result depends on the map type.
        java.util.Iterator<?> codes = ((java.util.Map<?, ?>) exception.getInvalidFields()).values().iterator();
        return codes.hasNext() ? String.valueOf(codes.next()) : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled reset, shows nothing.
        if (requestCode == REQUEST_FORGOT_PASSWORD && resultCode == RESULT_OK) {
            Toast.makeText(this, R.string.login_reset_link_sent, Toast.LENGTH_LONG).show();
        }
    }
}
