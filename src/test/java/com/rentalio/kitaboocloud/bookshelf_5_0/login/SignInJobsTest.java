/*
 * Drives the app's sign-in and account screens under Robolectric, starting from the launcher,
 * against the StandInState server that Backend starts. Each test checks what a path stores in the
 * database and preferences, which activity it starts next and which requests reached the server.
 * setUp creates one user with two categories and logs every stored user out of the singleton
 * database. Tests open sign-in through openSignIn, act on its views and follow the chain of
 * activities with nextStarted, which runs the main looper until the next start intent appears.
 * requested searches the server's request log, and signInElsewhere opens a second session by
 * posting straight to the server.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.cloudreader.LaunchActivity;
import com.rentalio.kitaboocloud.Activities.SessionLimitActivity;
import com.rentalio.kitaboocloud.InstituteListActivity;
import com.rentalio.kitaboocloud.ManageDeviceStatusActivity;
import com.rentalio.kitaboocloud.NewForgotScreen;
import com.rentalio.kitaboocloud.NewRegistrationActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SplashScreenActivity;
import com.rentalio.kitaboocloud.WebOnlineReader;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.NewSignOutDialog;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.kitaboo.response.FetchSessionServiceResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.server.StandInState;
import testsupport.Backend;

/**
 * The sign-in and account jobs from the app's start (launcher, splash, sign-in screen) against the stand-in
 * server: user name + password sign-in, access-code sign-up, forgot password, session limit, Clever, Google and
 * ClassLink SSO, the web online reader and the login language picker, with their error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The user's password on the server, typed by the sign-in tests and sent by signInElsewhere.
     */
    private static final String PASSWORD = "Secret#123";

    private StandInState state;
    private StandInState.User reader;
    private String root;

    @Before
    public void setUp() {
        state = new StandInState();
        reader = state.addUser("reader@example.com", PASSWORD);
        state.addCategory(1, "Fiction");
        state.addCategory(2, "Science");
        // The server's base URL. signInElsewhere appends the API path to it directly, so it is
        // expected to end with a slash.
        root = Backend.start(state);
        // The database controller is a process-wide singleton: no user of an earlier test stays signed in.
        DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().logoutAllUsers();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    // ---- jobs ----

    @Test
    public void signInStoresUserTokenAndCategoriesAndOpensTheBookshelf() throws Exception {
        NewLoginScreen signIn = openSignIn();
        typeAndSignIn(signIn, "reader@example.com", PASSWORD);

        assertEquals(BookShelfActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        UserVO stored = DBController.getInstance(app).getManager().getLogInUserVO();
        assertEquals(reader.id, stored.getUserID());
        // A non-empty token is stored, and it is the same one UserController holds in memory.
        assertFalse(stored.getToken().isEmpty());
        assertEquals(stored.getToken(), UserController.getInstance(app).getUserVO().getToken());
        // Both server categories are stored for the user.
        assertEquals(2, DBController.getInstance(app).getManager()
                .getCategoriesForUser(stored.getUserID(), stored.getClientUserType()).size());
        // The device id is recorded in the "UUIDManageDevice" preferences as the one this sign-in
        // used.
        assertEquals(com.rentalio.epubreader.Utility.Utils.getDeviceId(app),
                app.getSharedPreferences("UUIDManageDevice", Context.MODE_PRIVATE).getString("Login_UUID", ""));
    }

    @Test
    public void accessCodeLeadsThroughTwoStepRegistrationToTheBookshelf() throws Exception {
        state.addAccessCode("WELCOME-1");
        NewLoginScreen signIn = openSignIn();
        ((EditText) signIn.findViewById(R.id.edtaccesskey1)).setText("WELCOME-1");
        // The go button sends the access code, and the server accepts it because it was added
        // above.
        signIn.findViewById(R.id.btngo3).performClick();

        Intent toRegistration = nextStarted(signIn);
        assertEquals(NewRegistrationActivity.class.getName(), toRegistration.getComponent().getClassName());
        assertEquals("WELCOME-1", toRegistration.getStringExtra("accesscode"));
        NewRegistrationActivity registration = Robolectric.buildActivity(NewRegistrationActivity.class, toRegistration)
                .setup().get();

        // step 1: name, e-mail and terms
        ((EditText) registration.findViewById(R.id.usernameedt)).setText("New Reader");
        ((EditText) registration.findViewById(R.id.emailedt)).setText("new.reader@example.com");
        // Step 1 ends by showing the password layout and hiding the next button.
        registration.findViewById(R.id.termsCheckBox).performClick();
        registration.findViewById(R.id.nextBtn).performClick();
        assertEquals(View.VISIBLE, registration.findViewById(R.id.confirm_password_layout_first).getVisibility());
        assertEquals(View.GONE, registration.findViewById(R.id.nextBtn).getVisibility());
        // step 2: password and confirmation, then submit; a confirmation that differs is refused first
        ((EditText) registration.findViewById(R.id.confermpasswordedt)).setText("Better#2025");
        ((EditText) registration.findViewById(R.id.passwordedt)).setText("Better#2024");
        // The confirmation ends in "2025" and the password in "2024". The mismatch is refused
        // locally: the error text is shown and no "/registerUser" request is sent.
        registration.findViewById(R.id.btnsubmit).performClick();
        assertEquals("The two passwords do not match.", ((TextView) registration.findViewById(R.id.txtError)).getText().toString());
        assertFalse(requested("/registerUser"));
        ((EditText) registration.findViewById(R.id.confermpasswordedt)).setText("Better#2024");
        // A matching confirmation enables submit.
        assertTrue(registration.findViewById(R.id.btnsubmit).isEnabled());
        registration.findViewById(R.id.btnsubmit).performClick();

        assertEquals(BookShelfActivity.class.getName(), nextStarted(registration).getComponent().getClassName());
        UserVO stored = DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().getLogInUserVO();
        assertEquals("new.reader@example.com", stored.getEMail());
        // The name "New Reader" is split at the space into first name "New" and last name
        // "Reader".
        assertEquals("New", stored.getFirstName());
        assertEquals("Reader", stored.getLastName());
        assertTrue(requested("/registerUser"));
    }

    @Test
    public void forgotPasswordRequestsAResetMailAndReturnsOkToSignIn() throws Exception {
        NewLoginScreen signIn = openSignIn();
        signIn.findViewById(R.id.loginForgotPassword).performClick();
        Intent toForgot = nextStarted(signIn);
        assertEquals(NewForgotScreen.class.getName(), toForgot.getComponent().getClassName());

        NewForgotScreen forgot = Robolectric.buildActivity(NewForgotScreen.class, toForgot).setup().get();
        ((EditText) forgot.findViewById(R.id.edtemailid)).setText("reader@example.com");
        forgot.findViewById(R.id.btnaccesssubmit).performClick();
        // The forgot screen finishes itself once the server has taken the reset request.
        waitFor(forgot::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
        assertEquals(1, reader.passwordResets);
        // Separately built activities do not pass results to each other, so the result is handed
        // to sign-in by hand; sign-in then shows the reset-link toast.
        shadowOf(signIn).receiveResult(toForgot, Activity.RESULT_OK, shadowOf(forgot).getResultIntent());
        assertEquals(signIn.getString(R.string.login_reset_link_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionLimitOpensManageDevicesWhereSigningOutTheOthersLetsThisDeviceIn() throws Exception {
        // With at most one session allowed and another device already signed in, this sign-in goes
        // over the limit.
        reader.maxSessions = 1;
        signInElsewhere("OTHER-TABLET");
        NewLoginScreen signIn = openSignIn();
        typeAndSignIn(signIn, "reader@example.com", PASSWORD);

        Intent toLimit = nextStarted(signIn);
        assertEquals(SessionLimitActivity.class.getName(), toLimit.getComponent().getClassName());
        // Nothing is stored as logged in while the session limit blocks the sign-in.
        assertNull(DBController.getInstance(signIn).getManager().getLogInUserVO());

        SessionLimitActivity limit = Robolectric.buildActivity(SessionLimitActivity.class, toLimit).setup().get();
        RecyclerView sessions = limit.findViewById(R.id.ActiveDeviceRecycler);
        waitFor(() -> sessions.getAdapter() != null);
        assertEquals(1, sessions.getAdapter().getItemCount()); // the other device's session

        // "Sign out all": the other sessions end, this device goes back to sign-in, and now gets in.
        limit.findViewById(R.id.signoutlayout).performClick();
        idle();
        NewSignOutDialog confirm = (NewSignOutDialog) limit.getSupportFragmentManager().findFragmentByTag("downloadDialog");
        // Confirming in the sign-out dialog ends the other sessions through "/all/deleteSession"
        // and sends this device back to sign-in.
        confirm.getView().findViewById(R.id.SignOutBtn).performClick();
        Intent back = nextStarted(limit);
        assertEquals(NewLoginScreen.class.getName(), back.getComponent().getClassName());
        assertTrue(requested("/all/deleteSession"));
        NewLoginScreen again = Robolectric.buildActivity(NewLoginScreen.class, back).setup().get();
        typeAndSignIn(again, "reader@example.com", PASSWORD);
        assertEquals(BookShelfActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void cleverSsoTokenSignsInAndOpensTheBookshelf() throws Exception {
        // The token of a second session is what the SSO redirect carries back to the app.
        String token = signInElsewhere("CLEVER-WEB");
        NewLoginScreen signIn = openSignIn();
        signIn.findViewById(R.id.btnCleverSignIn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(R.id.dialog_webview);
        // Clever's page ends on a redirect that carries the reader's token.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://clever.example/done?usertoken=" + token);

        assertEquals(BookShelfActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
        UserVO stored = DBController.getInstance(signIn).getManager().getLogInUserVO();
        assertEquals(reader.id, stored.getUserID());
    }

    @Test
    public void googleSignInResultSignsInThroughTheServerAndOpensTheBookshelf() throws Exception {
        // The server accepts this access token for the user, and the shadow of GoogleAuthUtil
        // returns the same token on the device side.
        state.addGoogleToken("google-access-1", reader.userName);
        ShadowGoogleAuthUtil.accessToken = "google-access-1";
        NewLoginScreen signIn = openSignIn();
        signIn.findViewById(R.id.sign_in_button).performClick();
        Intent toGoogle = nextStarted(signIn);
        assertTrue(toGoogle.getComponent().getClassName().startsWith("com.google.android.gms.auth.api.signin"));
        // Google's sign-in screen (a host) answers with the chosen account, as onActivityResult gets it.
        Intent result = new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account(reader.email, "com.google")));
        // Delivers the chosen account to sign-in's onActivityResult. Sign-in then fetches the
        // access token and authenticates with the server.
        shadowOf(signIn).receiveResult(toGoogle, Activity.RESULT_OK, result);

        assertEquals(BookShelfActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
        assertEquals(reader.id, DBController.getInstance(signIn).getManager().getLogInUserVO().getUserID());
        assertTrue(requested("google-classroom/reader/authenticateUser"));
    }

    @Test
    public void instituteListSwitchesToThePickedInstituteAndOpensTheBookshelf() throws Exception {
        state.addInstitute(7, "North College", "NORTH-7");
        state.addInstitute(8, "South College", "SOUTH-8");
        NewLoginScreen signIn = openSignIn();
        typeAndSignIn(signIn, "reader@example.com", PASSWORD);
        // A full sign-in first, so a user and token exist before switching institutes.
        nextStarted(signIn);
        String firstToken = UserController.getInstance(signIn).getUserVO().getToken();

        // what SignInWithSSO / NewRegistrationActivity send a user of several institutes to
        Intent toList = new Intent(RuntimeEnvironment.getApplication(), InstituteListActivity.class)
                .putExtra("isFromSignIn", true);
        InstituteListActivity institutes = Robolectric.buildActivity(InstituteListActivity.class, toList).setup().get();
        // The list is taken as the first child of the content view.
        ListView list = (ListView) ((ViewGroup) institutes.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("South College", list.getAdapter().getItem(1));
        // Position 1 is "South College", as the assertion above shows.
        list.performItemClick(null, 1, 1);

        assertEquals(BookShelfActivity.class.getName(), nextStarted(institutes).getComponent().getClassName());
        // After the switch the server holds the user in institute 8, the app holds a new token,
        // and the stored partner id is that institute's code.
        assertEquals(8, reader.instituteId);
        UserVO stored = DBController.getInstance(institutes).getManager().getLogInUserVO();
        assertFalse(firstToken.equals(stored.getToken()));
        assertEquals("SOUTH-8", stored.getUserPartnerID());
    }

    @Test
    public void classLinkOpensItsLaunchpadInTheBrowser() throws Exception {
        NewLoginScreen signIn = openSignIn();
        signIn.findViewById(R.id.btnClassLinkSignIn).performClick();
        // The launchpad opens in the browser through an ACTION_VIEW intent; no dialog is shown.
        Intent browser = nextStarted(signIn);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://launchpad.classlink.com/login", browser.getDataString());
    }

    @Test
    public void webOnlineReaderShowsItsPageInTheWebView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebOnlineReader.class)
                .putExtra("isOriantationLocked", true);
        WebOnlineReader reader = Robolectric.buildActivity(WebOnlineReader.class, intent).setup().get();
        // Advances 400 ms of virtual time so the delayed page load has run before the URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        WebView page = reader.findViewById(com.rentalio.epubreader.R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/reader/pwa_6.0/"));
        assertEquals(View.VISIBLE, reader.findViewById(com.rentalio.epubreader.R.id.progressBar).getVisibility());
    }

    @Test
    public void webOnlineReaderOpensTheRequestedBookAndPageWithTheGivenToken() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebOnlineReader.class)
                .putExtra("BookID", 4242L).putExtra("pageNo", "7").putExtra("UserToken", "token-of-reader");
        WebOnlineReader reader = Robolectric.buildActivity(WebOnlineReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        String url = shadowOf((WebView) reader.findViewById(com.rentalio.epubreader.R.id.webView)).getLastLoadedUrl();
        // The book, page and token extras are expected in the URL query in this exact order, and
        // no sample user appears.
        assertTrue(url, url.contains("bookID=4242&page=7&usertoken=token-of-reader&"));
        assertFalse(url, url.contains("sample.user"));
    }

    @Test
    public void languagePickerSavesTheChoiceAndSendsItToTheServer() throws Exception {
        NewLoginScreen signIn = openSignIn();
        signIn.findViewById(R.id.loginLanguageButton).performClick();
        idle();
        LoginLanguageChangeFragment sheet = (LoginLanguageChangeFragment)
                signIn.getSupportFragmentManager().findFragmentByTag("loginLanguage");
        RecyclerView list = sheet.getView().findViewById(R.id.languageRecyclerView);
        // The list is measured and laid out by hand, because view holders exist only after layout;
        // without it findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder spanish = list.findViewHolderForAdapterPosition(2); // English is preselected
        assertNotNull("rows: " + list.getAdapter().getItemCount() + ", shown: " + list.getChildCount(), spanish);
        spanish.itemView.performClick();
        // The locale is saved in "myPrefs" under "locale" and also sent to the server, which is
        // awaited here.
        waitFor(() -> requested("/savePreferredLocale"));

        assertEquals(signIn.getString(R.string.language_code_spanish), RuntimeEnvironment.getApplication()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("locale", ""));
    }

    // ---- rules and error paths ----

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysSignedOut() throws Exception {
        NewLoginScreen signIn = openSignIn();
        typeAndSignIn(signIn, "reader@example.com", "not-it");
        TextView error = signIn.findViewById(R.id.loginErrorText);
        // The server's reply arrives asynchronously; the error view becomes visible once it has
        // been handled.
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        assertEquals("Invalid user name or password", error.getText().toString());
        // No activity is started and nothing is stored as logged in.
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertNull(DBController.getInstance(signIn).getManager().getLogInUserVO());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        NewLoginScreen signIn = openSignIn();
        TextView error = signIn.findViewById(R.id.loginErrorText);
        // Each empty field is refused in turn with its own message.
        typeAndSignIn(signIn, "", PASSWORD);
        assertEquals(signIn.getString(R.string.alert_empty_user_name), error.getText().toString());
        typeAndSignIn(signIn, "reader@example.com", "");
        assertEquals(signIn.getString(R.string.alert_empty_password), error.getText().toString());
        // Runs any queued work before checking, so a request sent late would still be caught.
        idle();
        assertFalse(requested("/authenticateUser"));
    }

    @Test
    public void manageDevicesListsNoEntryOfThisDevice_evenWhenTheServerNamesItTwice() throws Exception {
        NewLoginScreen signIn = openSignIn();
        typeAndSignIn(signIn, "reader@example.com", PASSWORD);
        nextStarted(signIn);
        ManageDeviceStatusActivity devices = Robolectric.buildActivity(ManageDeviceStatusActivity.class,
                new Intent(signIn, ManageDeviceStatusActivity.class)).setup().get();
        RecyclerView sessions = devices.findViewById(R.id.ActiveDeviceRecycler);
        waitFor(() -> sessions.getAdapter() != null);

        String self = com.rentalio.epubreader.Utility.Utils.getDeviceId(signIn);
        org.json.JSONArray list = new org.json.JSONArray();
        // Builds three sessions: two with this device's id and one with "TABLET-2". Appending
        // list.length() gives each session its own id (index 0, 1, 2).
        for (String device : new String[] {self, self, "TABLET-2"}) {
            list.put(new JSONObject().put("sessionId", device + list.length()).put("deviceId", device)
                    .put("osType", "ANDROID").put("registertDate", "2026-01-02 03:04:05"));
        }
        FetchSessionServiceResponse reply = new FetchSessionServiceResponse();
        reply.fill(new JSONObject().put("responseCode", 200).put("sessions", list));
        // The reply is passed straight to requestCompleted, replacing whatever list the screen
        // fetched from the server.
        devices.requestCompleted(reply);
        // Both entries with this device's id are dropped, leaving only "TABLET-2".
        assertEquals(1, sessions.getAdapter().getItemCount());
    }

    @Test
    public void unknownAccessCodeShowsTheInlineErrorAndOpensNothing() throws Exception {
        NewLoginScreen signIn = openSignIn();
        ((EditText) signIn.findViewById(R.id.edtaccesskey1)).setText("NO-SUCH-CODE");
        signIn.findViewById(R.id.btngo3).performClick();
        TextView error = signIn.findViewById(R.id.acesscode);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        // The server's refusal appears in the inline access-code error, and nothing is started.
        assertEquals(signIn.getString(R.string.server_accesscode_invalid_msg), error.getText().toString());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void registrationPasswordRulesTurnGreenLiveAndGateTheSubmit() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRegistrationActivity.class)
                .putExtra("isFromSignUp", false).putExtra("freetrial", false).putExtra("accesscode", "WELCOME-1");
        openSignIn(); // the start loads the theme the registration screen colours itself with
        NewRegistrationActivity registration = Robolectric.buildActivity(NewRegistrationActivity.class, intent)
                .setup().get();
        int green = registration.getResources().getColor(R.color.green_password);
        TextView length = registration.findViewById(R.id.minMaxCharLogo);
        TextView cases = registration.findViewById(R.id.upperLowerLogo);
        TextView special = registration.findViewById(R.id.specialCharLogo);
        EditText password = registration.findViewById(R.id.passwordedt);
        EditText confirm = registration.findViewById(R.id.confermpasswordedt);

        // "lowercase1" meets the length rule but has no uppercase letter and no special character,
        // so only the length marker turns green and submit stays disabled.
        confirm.setText("lowercase1");
        password.setText("lowercase1");
        assertEquals(green, length.getCurrentTextColor());
        assertFalse(green == cases.getCurrentTextColor());
        assertFalse(green == special.getCurrentTextColor());
        assertFalse(registration.findViewById(R.id.btnsubmit).isEnabled());

        // "Mixed#Case1" adds uppercase letters and '#', so the case and special-character markers
        // turn green too.
        confirm.setText("Mixed#Case1");
        password.setText("Mixed#Case1");
        assertEquals(green, cases.getCurrentTextColor());
        assertEquals(green, special.getCurrentTextColor());
    }

    // ---- helpers ----

    /** Launcher, splash, then the sign-in screen (no user signed in). */
    public static NewLoginScreen openSignIn() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // The splash is built from whatever intent the launch activity started.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, nextStarted(launch))
                .setup().get();
        Intent toSignIn = nextStarted(splash);
        // With every user logged out by setUp, the splash must lead to the sign-in screen.
        assertEquals(NewLoginScreen.class.getName(), toSignIn.getComponent().getClassName());
        return Robolectric.buildActivity(NewLoginScreen.class, toSignIn).setup().get();
    }

    /**
     * Fills both fields and taps sign in without waiting; callers wait through nextStarted or
     * waitFor.
     */
    public static void typeAndSignIn(NewLoginScreen signIn, String userName, String password) {
        ((EditText) signIn.findViewById(R.id.loginUserName)).setText(userName);
        ((EditText) signIn.findViewById(R.id.loginPassword)).setText(password);
        signIn.findViewById(R.id.loginSignInButton).performClick();
    }

    /** Signs the reader in from another device straight at the server; returns that session's token. */
    private String signInElsewhere(String deviceId) throws Exception {
        // Posts to the server's authenticateUser path for the given device id, so the server
        // counts a session that is not this device's.
        HttpURLConnection http = (HttpURLConnection) new URL(root + "services/api/reader/user/" + deviceId
                + "/ANDROID/authenticateUser").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(new JSONObject().put("userName", reader.userName).put("password", PASSWORD).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // HttpURLConnection.getInputStream throws an IOException on an error status, so a refused
        // sign-in fails the test here.
        try (InputStream in = http.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        // The token is read from the reply's "userToken" field.
        String token = new JSONObject(body.toString("UTF-8")).getString("userToken");
        assertNotNull(token);
        return token;
    }

    private static boolean requested(String pathPart) {
        // Matches a substring of any logged request, so a path part can match several endpoints.
        for (String request : Backend.server().requests()) {
            if (request.contains(pathPart)) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds. Each round runs the tasks due on the main looper, without advancing
        // its clock, and then sleeps 25 ms of real time so server replies can arrive.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }

    /** Waits (running the main looper) for the next activity the given one starts. */
    private static Intent nextStarted(Activity from) throws InterruptedException {
        // Same loop as waitFor. The intent is taken off the shadow's queue, so each start can be
        // returned only once.
        for (int i = 0; i < 400; i++) {
            idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
    }

    @Test
    public void forgotPasswordFieldLeftEmptyComesBackOnTapAndATrailingSpaceStillSendsTheMail() throws Exception {
        NewLoginScreen signIn = openSignIn();
        signIn.findViewById(R.id.loginForgotPassword).performClick();
        NewForgotScreen forgot = Robolectric.buildActivity(NewForgotScreen.class, nextStarted(signIn)).setup().get();
        EditText email = forgot.findViewById(R.id.edtemailid);
        // the reader taps into the empty field, then elsewhere, then on the field's box again
        email.requestFocus();
        email.clearFocus();
        forgot.findViewById(R.id.forgotidlayout).performClick();
        assertEquals(View.VISIBLE, email.getVisibility());
        // the keyboard leaves a space after the address
        email.setText("reader@example.com ");
        forgot.findViewById(R.id.btnaccesssubmit).performClick();
        waitFor(forgot::isFinishing);
        assertEquals(1, reader.passwordResets);
    }

    @Test
    public void googleTokenFailureHidesTheSpinnerAndTellsTheReader() throws Exception {
        // A static hook on the shadow makes fetching the token throw. The finally block clears it,
        // so later tests in the same JVM see no failure.
        ShadowGoogleAuthUtil.failure = new java.io.IOException("network down");
        try {
            NewLoginScreen signIn = openSignIn();
            signIn.findViewById(R.id.sign_in_button).performClick();
            Intent toGoogle = nextStarted(signIn);
            Intent result = new Intent().putExtra("googleSignInAccount",
                    GoogleSignInAccount.fromAccount(new Account(reader.email, "com.google")));
            shadowOf(signIn).receiveResult(toGoogle, Activity.RESULT_OK, result);

            // The spinner belongs to the SSO fragment inside sign-in, not to the activity's own
            // layout.
            View spinner = signIn.getSupportFragmentManager().findFragmentById(R.id.loginSsoContainer)
                    .getView().findViewById(R.id.LoginProgressBar);
            // On failure the spinner is hidden, an error dialog is shown, and no user is stored as
            // logged in.
            waitFor(() -> spinner.getVisibility() == View.GONE);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(DBController.getInstance(signIn).getManager().getLogInUserVO());
        } finally {
            ShadowGoogleAuthUtil.failure = null;
        }
    }
}
