/*
 * Runs the single-sign-on login screen. Login starts from the Google sign-in activity result, from
 * an external browser page, or from a WebView dialog whose redirects are scanned for a usertoken
 * parameter. Each token or access token goes to the service adapter, and all replies come back
 * through requestCompleted or requestErrorOccured. There one response starts the next request:
 * token validation stores the user and then fetches categories. That leads to a language fetch or
 * save, then, in multi-institute builds, to an institute fetch and possibly a switch. The chain
 * ends by opening BookShelfActivity or InstituteListActivity and finishing the host activity. The
 * fields partnerId, categoryObjList, selectedPartnerId/Name and userPartnerIdExist carry state
 * from earlier responses to later ones, so the order of responses matters.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboocloud.InstituteListActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.utils.Utils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookshelfAcceptDeclineGetResponse;
import com.rentalio.services.kitaboo.response.FetchAppLanguageResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchInstituteListResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.SaveAppLanguageResponse;
import com.rentalio.services.kitaboo.response.SwitchInstituteResponse;
import com.rentalio.services.kitaboo.response.ValidateUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SignInWithSSO extends Fragment implements IServiceResponseListener {

    private WebView webView;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private View rootView;
    /**
     * Request code passed both to the Google sign-in intent and to every startActivityForResult
     * launch of BookShelfActivity below. onActivityResult tells requests apart only by this value.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 1001;
    private Button mGoogleButton;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set from getActivity() in onCreateView. The click handlers, service callbacks and preference
     * helpers all read resources, preferences and singletons through it, so none of them may run
     * before onCreateView.
     */
    private Context mContext;
    private RelativeLayout wrapper;
    private Button _ClassLinkSignIn;
    private Button _loginButton;
    private ProgressBar LoginprogressBar;
    /**
     * Holds the stored partner reference for the signed-in server user. The empty string means
     * none is stored. The VALID_USER_TOKEN branch and addUserPartnerToDatabase assign it. The
     * FETCH_INSTITUTE_REQUEST branch picks insert versus login from whether it is empty.
     */
    private String partnerId;
    private Button _CleverSignIn;
    /**
     * Set true only when the institute branch switches to an already stored partner reference. The
     * SWITCH_INSTITUTE_REQUEST branch reads it to choose between refreshing that partner's token
     * and recording a newly chosen institute. No shown code sets it back to false.
     */
    boolean userPartnerIdExist = false;
    /**
     * Shared by several navigation steps. Each one overwrites it just before calling
     * startActivityForResult.
     */
    Intent intent = null;
    /**
     * Filled only when the institute list has exactly one entry with a non-empty partner
     * reference. The SWITCH_INSTITUTE_REQUEST else path persists these two values after the switch
     * succeeds.
     */
    String selectedPartnerName, selectedPartnerId;
    /**
     * Categories from the last successful category fetch. They are kept because multi-institute
     * builds write them to the database only after the institute list has arrived.
     */
    ArrayList<UserCategoryVO> categoryObjList;
    public SignInWithSSO() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_sign_in_with_s_s_o, container, false);
        mGoogleButton = (Button) rootView.findViewById(R.id.sign_in_button);
        // Must be assigned before the brand check below, which reads resources through mContext.
        mContext = getActivity();

        // The drawable swap depends only on R.bool.is_Brasas_client. Whether the button is visible
        // is decided later by two flags together.
        if (getResources().getBoolean(R.bool.is_Brasas_client)) {
            mGoogleButton.setBackground(mContext.getResources().getDrawable(R.drawable.background_googleclassroom));
        }

        // The click lambda calls signIn, which uses mGoogleSignInClient. That client is built
        // further down this method, and clicks can only arrive after the view is returned, so the
        // client always exists by then.
        rootView.findViewById(R.id.sign_in_button).setOnClickListener(v -> signIn());

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestIdToken(getString(R.string.default_client_id))
                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.emails"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.photos"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.rosters")).build();

        // Login spinner. onActivityResult shows it while the Google token exchange runs, and the
        // category handler, the token-failure handler and one SSO error case hide it again.
        LoginprogressBar = (ProgressBar) rootView.findViewById(R.id.LoginProgressBar);
        _CleverSignIn = (Button) rootView.findViewById(R.id.btnCleverSignIn);
        _ClassLinkSignIn = (Button) rootView.findViewById(R.id.btnClassLinkSignIn);
        // Both buttons take their text colour from the same theme string. Color.parseColor throws
        // IllegalArgumentException if that string is not a colour it can parse.
        _ClassLinkSignIn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));
        _CleverSignIn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getSignin().getInputUsernamepassword()));

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        // Hands the fixed login page to an external app through ACTION_VIEW. This path returns no
        // token to the fragment; only the WebView dialog and Google sign-in feed the service
        // chain.
        _ClassLinkSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://launchpad.classlink.com/login"));
                startActivity(intent);
            }
        });


        _CleverSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks connectivity before opening the dialog. When offline, a centred long
                // toast is shown and no dialog is created.
                if (Utils.checkInternetConnection(mContext)) {
                    String cleverLink = mContext.getResources().getString(R.string.clever_login_url);
                    // The login URL comes from a string resource. The dialog is built on
                    // getContext(), which is the same host activity as mContext while the fragment
                    // is attached.
                    showWebViewDialog(getContext(), cleverLink);
                } else {
                    DialogUtils.displayToast(mContext, mContext.getResources().
                            getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);

                }


            }
        });
        // The Google button is shown only when both the brand flag and the feature flag are true.
        // In every other combination it is GONE and signIn cannot be reached.
        if (getResources().getBoolean(R.bool.is_Brasas_client) && getResources().getBoolean(R.bool.google_classroom_feature_enable)) {
            mGoogleButton.setVisibility(View.VISIBLE);
        } else {
            mGoogleButton.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Opens the Google account picker configured with the options from onCreateView. The picked
     * account comes back in onActivityResult under REQUEST_CODE_GOOGLE_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    /**
     * Shows a full-screen, cancelable dialog that hosts a fresh WebView. Cache, history, web
     * storage and cookies are all cleared first, so the login page starts without a prior session.
     * A WebViewClient then watches every navigation for a usertoken query value and passes it to
     * validateUserToken.
     */
    public void showWebViewDialog(Context context, String url) {


        Dialog dialog = new Dialog(context, R.style.FullScreenDialogStyle);
        dialog.setContentView(R.layout.dialog_webview);
        dialog.setCancelable(true);
        final WebView myWebView = (WebView) dialog.findViewById(R.id.dialog_webview);

        ProgressBar progressBar = dialog.findViewById(R.id.dialog_webview_progress_bar);
        // Clears this WebView's cache and back history. JavaScript is turned on for the login
        // page, while file and content URL access are all switched off.
        myWebView.clearCache(true);
        myWebView.clearHistory();
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        myWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        myWebView.getSettings().setAllowContentAccess(false);
        myWebView.getSettings().setAllowFileAccess(false);

        myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes every resource come from the network, in line with the cache clear
        // above.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.getSettings().setLoadsImagesAutomatically(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setDatabaseEnabled(true);
        myWebView.setVerticalScrollBarEnabled(true);
        myWebView.setHorizontalScrollBarEnabled(true);
        myWebView.getSettings().setUseWideViewPort(true);
        // The default user agent string is read and written back unchanged.
        String ua = myWebView.getSettings().getUserAgentString();


        myWebView.getSettings().setUserAgentString(ua);
        myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        // WebStorage.deleteAllData and CookieManager.removeAllCookies act on the whole app's web
        // state, not just this WebView. Any other WebView in the app loses its storage and cookies
        // too. flush writes the cookie removal to persistent storage.
        WebStorage webStorage = WebStorage.getInstance();
        webStorage.deleteAllData();

        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();



        // The indeterminate spinner stays visible until a page finishes loading.
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.progress_drawable));
        progressBar.setVisibility(View.VISIBLE);

        myWebView.loadUrl(url);

        myWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                        // Hides the spinner one second after each page finishes. Handler() binds
                        // to the current thread's looper, and WebView callbacks run on the main
                        // thread, so the view change happens on the UI thread.
                        new Handler().postDelayed(() -> progressBar.setVisibility(View.GONE), 1000);
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Navigation to any scheme other than http or https is swallowed: returning true
                // stops the WebView, and nothing else is done with the URL.
                String scheme = Uri.parse(url).getScheme();
                if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
                    return true;
                }
                // The WebView is told to load the URL here. When the URL has no token the method
                // returns true, so the WebView does not start a second load of its own. When a
                // token is present it returns false instead.
                view.loadUrl(url);
                String accessToken = url;
                // Define a regular expression pattern
                String regex = "usertoken=([^&]*)";
                // Example: a URL whose query is a=1&usertoken=abc&x=2 matches, and group 1 is abc,
                // which stops at the next ampersand. If the query ends with usertoken= and nothing
                // after it, an empty string is passed on.
                if (accessToken.contains("usertoken=")) {

                    // Compile the pattern
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(accessToken);

                    // Check for a match and extract the value
                    String newToken = "";
                    // After the contains check, find always succeeds, because [^&]* may match zero
                    // characters. The empty-string default is never what gets passed here.
                    if (matcher.find()) {
                        newToken = matcher.group(1);
                    }
                    // Each navigation that carries the parameter sends a separate validation
                    // request, so a redirect chain that repeats the token triggers more than one
                    // VALID_USER_TOKEN response.
                    validateUserToken(newToken);


                    return false;
                }
                return true;
            }

        });
        dialog.show();
    }


    /**
     * The answer comes back to requestCompleted as VALID_USER_TOKEN. A failure arrives in
     * requestErrorOccured, which has no VALID_USER_TOKEN branch.
     */
    private void validateUserToken(String userToken) {
        KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(userToken, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to this request code. Any other code just goes to the superclass.
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            // Connectivity is checked before the sign-in result is read. When offline the task is
            // ignored and only an alert is shown.
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(getActivity().getBaseContext())) {
                try {
                    // getResult throws ApiException when sign-in failed or was cancelled. That
                    // exception skips both the background token request and the line that shows
                    // the spinner.
                    GoogleSignInAccount account = task.getResult(ApiException.class);


                    Log.e("sign_TAG", "signInResult:LoginHint =" + account.getId());
                    // GoogleAuthUtil.getToken blocks on the network and may not run on the main
                    // thread, so the exchange runs on AsyncTask's background executor. Failures
                    // come back through onGoogleTokenFailed, which moves to the UI thread.
                    AsyncTask.execute(() -> {


                        try {
                            String accessToken = "";
                            String scope = "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/classroom.profile.emails https://www.googleapis.com/auth/classroom.profile.photos https://www.googleapis.com/auth/classroom.rosters";
                            // The OAuth2 scope string yields an access token for the Google APIs.
                            // This is separate from the ID token requested in the sign-in options.
                            accessToken = GoogleAuthUtil.getToken(getActivity(), account.getAccount(), scope, new Bundle());

                            // Sends the account e-mail, the token type "Bearer" and the access
                            // token to the service. A failure of this request comes back to
                            // requestErrorOccured as SSO_AUTHENTICATION_REQUEST.
                            KitabooServiceAPI.getObject().getServiceAdapter().SSO_AuthenticateUser(account.getEmail(), "Bearer", accessToken, "", "DEVICE_KEY_PLACEHOLDER", "6000", SignInWithSSO.this);

                        } catch (IOException e) {
                            // IOException and GoogleAuthException are handled the same way: the
                            // message is logged and the UI is reset through onGoogleTokenFailed.
                            Log.e("sign_TAG", "signInResult:failed code=" + e.getMessage());
                            e.printStackTrace();
                            onGoogleTokenFailed();
                        } catch (GoogleAuthException e) {
                            Log.e("sign_TAG", "signInResult:failed code=" + e.getMessage());
                            e.printStackTrace();
                            onGoogleTokenFailed();
                        }


                    });
                    // The spinner is shown while the token request is still pending. The SSO
                    // error branch, the category-fetch handler and a failed token fetch hide it again.
                    LoginprogressBar.setVisibility(View.VISIBLE);

                } catch (ApiException e) {
                    // The ApiException status code indicates the detailed failure reason.
                    // Please refer to the GoogleSignInStatusCodes class reference for more information.
                    Log.e("TAG", "signInResult:failed code=" + e.getStatusCode());
                    // For status codes other than the one tested below, the failure is only
                    // logged. The spinner was never shown on this path, so nothing needs to be
                    // hidden.
                    Log.e("TAG", "signInResult:failed code=" + e.getStatusMessage());
                    Log.e("TAG", "signInResult:failed code=" + e.getMessage());
                    if (e.getStatusCode() == 7) {// no internet
                        LoginprogressBar.setVisibility(View.GONE);
                        showGoogleSignInAlert(getResources().getString(R.string.no_internet));
                    }

                }
            } else {
                // Offline at the moment the result arrives: only the no-internet alert is shown,
                // and the spinner is not touched.
                showGoogleSignInAlert(getResources().getString(R.string.no_internet));
            }


        }

    }

    /**
     * Builds a throwaway View only to satisfy the DialogUtils.showOKAlert signature. The OK
     * listener is empty, so pressing OK only closes the alert.
     */
    private void showGoogleSignInAlert(String strMsg) {
        DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), strMsg, OK -> {
        });
    }

    /**
     * Called from the background token thread. The getActivity null check skips posting once
     * detached, runOnUiThread moves the view change to the main thread, and isAdded guards
     * getResources, which throws when the fragment is no longer attached.
     */
    private void onGoogleTokenFailed() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (isAdded()) {
                    LoginprogressBar.setVisibility(View.GONE);
                    showGoogleSignInAlert(getResources().getString(R.string.something_went_wrong));
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Dispatches on the response's request type. The whole body is skipped when the fragment has
     * no activity, so replies that arrive after detaching are dropped without any effect.
     */
    @Override
    public void requestCompleted(IServiceResponse kitabooServiceResponse) {


        if (getActivity() != null) {

            // A valid token starts a new session: the downloading collection, the download-all
            // flag and the session-expired flag are reset before the new user is stored.
            if (kitabooServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {

                GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
                GlobalDataManager.getInstance().setDownloadAllClicked(false);
                GlobalDataManager.getInstance().setSessionExpired(false);
                ValidateUserTokenResponse validTokenResponse = (ValidateUserTokenResponse) kitabooServiceResponse;

                if (validTokenResponse.isSuccess()) {
                    // One timestamp feeds four stores: the TIME-STAMP preference as a string,
                    // LOGIN_TIME as a long, the UserVO login time and the user file. Because they
                    // share one value, they always agree.
                    long date = System.currentTimeMillis();

                    Bundle userData = new Bundle();
                    userData.putString("name", validTokenResponse.getUserVO().getFirstName());
                    FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("sign_in_live", userData);

                    // FCM registration runs only in builds where the is_Device_registered flag is
                    // set. The token request is asynchronous and does not hold up the rest of this
                    // branch.
                    if (getResources().getBoolean(R.bool.is_Device_registered))
                        fetchAndShowFCMID();

                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "TIME-STAMP", String.valueOf(date));

                    // Loads the response user into the UserController singleton. Later lines and
                    // later branches read the user from the controller rather than from this
                    // response.
                    UserController.getInstance(mContext).fillUserVOFromResponse(validTokenResponse.getUserVO());

                    SharedPreferences sharedPrefs = mContext.getSharedPreferences("myPrefs", 0);
                    SharedPreferences.Editor editor2 = sharedPrefs.edit();
                    editor2.putLong("LOGIN_TIME", date);
                    // commit writes synchronously, so LOGIN_TIME is on disk before the category
                    // request is sent.
                    editor2.commit();

                    validTokenResponse.getUserVO().setLoginTime(date);
                    BookExpiryUtils.createUserFileWithLoginTime(mContext, date);

                    validTokenResponse.getUserVO().setUserServerID(validTokenResponse.getUserVO().getUserServerID());

                    // partnerId is read from a per-user key, "<userServerID>_partnerReferenceId_pref".
                    // The FETCH_INSTITUTE_REQUEST branch uses this field later, so this handler
                    // must run first.
                    partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerReferenceId", validTokenResponse.getUserVO().getUserServerID() + "_partnerReferenceId_pref", "");

                    // Only single-institute builds write the user row here. Multi-institute builds
                    // make the same insert-or-login choice later in the FETCH_INSTITUTE_REQUEST
                    // branch.
                    if (!mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
                        // With no stored partner reference, the user is inserted under the "No
                        // Partner" marker, which addUserPartnerToDatabase later looks for and
                        // relabels. Otherwise the existing row is logged in by user ID.
                        if (partnerId.isEmpty()) {
                            validTokenResponse.getUserVO().setUserPartnerID("No Partner");
                            DBController.getInstance(getActivity()).getManager().insertUser(validTokenResponse.getUserVO());
                        } else {
                            DBController.getInstance(getActivity()).getManager().logInUserByID(validTokenResponse.getUserVO().getUserID());
                        }
                    }

                    // Stores the local user ID as a long in the "userPartner" preferences, under
                    // the key "<userID>_userPartnerID".
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userPartner", UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID", UserController.getInstance(mContext).getUserVO().getUserID());


                    // Clears two book-list flags and sets IsCallFetchCat_SignFragment. That flag
                    // marks the coming category fetch as started from this sign-in screen, and the
                    // token-refresh retry sets it the same way.
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getContext(), "sessionErrorOccurForBookListService", false);
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", false);
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "IsCallFetchCat_SignFragment", true);
                    // Uses the token from the validation response itself. The reply continues in
                    // the FETCH_CATEGORY_REQUREST branch.
                    KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(validTokenResponse.getUserVO().getToken(), this);
                }
            } else if (kitabooServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKSHELF_ACCEPTDECLINE_GETREQUEST_URL)) {
                BookshelfAcceptDeclineGetResponse bookshelfAcceptDeclineGetResponse = (BookshelfAcceptDeclineGetResponse) kitabooServiceResponse;

                if (bookshelfAcceptDeclineGetResponse.isSuccess()) {
                    if (bookshelfAcceptDeclineGetResponse.getUser() != null) {

                        // When a user JSON object is present, the mere presence of the
                        // privacyPolicyAccepted key starts the category fetch, whatever its value.
                        // Without the object, the separate field must equal the exact string
                        // "true".
                        if (bookshelfAcceptDeclineGetResponse.getUser().has("privacyPolicyAccepted")) {
                            KitabooServiceAPI.getObject().getServiceAdapter()
                                    .fetchCategory(UserController.getInstance(mContext).getUserVO().getToken(), this);
                        }
                    } else {

                        if (bookshelfAcceptDeclineGetResponse.getPrivacyPolicyAccepted().equals("true")) {
                            KitabooServiceAPI.getObject().getServiceAdapter()
                                    .fetchCategory(UserController.getInstance(mContext).getUserVO().getToken(), this);
                        }
                    }
                } else if (!bookshelfAcceptDeclineGetResponse.isSuccess()) {
                    Log.e("popup", "notsucess");
                }
            } else if (kitabooServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
                FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) kitabooServiceResponse;
                // Only a successful fetch replaces categoryObjList and writes categories. The
                // language and navigation logic after this block runs whether or not the fetch
                // succeeded.
                if (fetchCategoryResponse.isSuccess()) {

                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getContext(), "isFetchBookListRequestCalled", false);
                    categoryObjList = fetchCategoryResponse.getCategoryObjList();

                    // Single-institute builds write categories now. Multi-institute builds leave
                    // them in categoryObjList until the institute list shows whether there is one
                    // institute or none.
                    if (!mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
                        DBController.getInstance(mContext).getManager()
                                .insertCategories(categoryObjList, UserController.getInstance(mContext)
                                        .getUserVO().getUserID(), UserController.getInstance(mContext)
                                        .getUserVO().getClientUserType());
                    }
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "isFetchBookListRequestCalled", false);
                    GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
                    GlobalDataManager.getInstance().setDownloadAllClicked(false);

                    // The fetch-all flag is set only when online, so offline logins do not start a
                    // full book download.
                    if (Utils.checkInternetConnection(mContext)) {
                        GlobalDataManager.getInstance().setFetchAllBookRequired(true);
                    }
                }
                // Three ways on. First, if the language screen is enabled and the user has not
                // picked a language, the server language is fetched and the flow continues in
                // APP_LANGUAGE_REQUEST. Second, if the user picked one, it is saved and the flow
                // continues immediately. Otherwise the bookshelf opens at once. Example: language
                // screen flag true and isLangChangedByUser false takes the first way.
                if (getResources().getBoolean(R.bool.is_language_change_view_tobe_shown) && !com.rentalio.kitaboo.constants.utils.Utils.isLangChangedByUser) {
                    KitabooServiceAPI.getObject().getServiceAdapter().FetchAppLanguageRequest(mContext, UserController.getInstance(mContext).getUserVO().getToken(), com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "en"), this);
                } else if (com.rentalio.kitaboo.constants.utils.Utils.isLangChangedByUser) {
                    // Sends the locally stored locale to the server, defaulting to "en". The save
                    // reply only logs an analytics event and does not navigate, so navigation
                    // happens right here.
                    saveLang(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "en"));
                    // The static flag is cleared so the next login falls back to fetching the
                    // server language.
                    com.rentalio.kitaboo.constants.utils.Utils.isLangChangedByUser = false;
                    if (!mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
                        // The activity starts before finish so the fade transition applies. In
                        // multi-institute builds the institute fetch replaces this step.
                        startActivityForResult(new Intent(getContext(), BookShelfActivity.class), REQUEST_CODE_GOOGLE_SIGN_IN);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        getActivity().finish();
                    } else {
                        KitabooServiceAPI.getObject().getServiceAdapter().callFetchInstitute(UserController.getInstance(mContext).getUserVO().getToken(), this, 0);
                    }

                } else {
                    Intent intent = new Intent(getContext(), BookShelfActivity.class);

                    // Builds flagged isBPP show an explanatory toast before the bookshelf opens.
                    if (getContext().getResources().getBoolean(R.bool.isBPP)) {
                        Toast toast = Toast.makeText(getContext(), "Bookshelf will contain the books that have been launched via the BPP platform", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    startActivityForResult(intent, REQUEST_CODE_GOOGLE_SIGN_IN);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    getActivity().finish();
                }


                // Runs in addition to the choice above, even after navigation has started. With
                // the first way taken, two language requests can be in flight, and each reply runs
                // the APP_LANGUAGE_REQUEST navigation.
                if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().FetchAppLanguageRequest(mContext, UserController.getInstance(mContext).getUserVO().getToken(), com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "kl"), this);

                }


                // Hides the spinner that onActivityResult showed for the Google path.
                LoginprogressBar.setVisibility(View.GONE);
            } else if (kitabooServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) kitabooServiceResponse;
                // The refreshed token is stored in both the SDK model and the database before the
                // original request is retried.
                KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                DBController.getInstance(getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                // The retry is chosen by the callback type name passed to refreshUserToken.
                // Validation is retried with Constants.CUSTOME_URL_TOKEN, not the token from the
                // WebView. Category fetch is retried with the new token. Any other callback type
                // gets no retry.
                if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.VALID_USER_TOKEN.toString())) {
                    KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(Constants.CUSTOME_URL_TOKEN, this);
                } else if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST.toString())) {
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "IsCallFetchCat_SignFragment", true);
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .fetchCategory(refreshUserTokenResponse.getUserVO().getToken(), this);
                }
            } else if (kitabooServiceResponse != null && kitabooServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.APP_LANGUAGE_REQUEST)) {
                FetchAppLanguageResponse fetchAppLanguageResponse = (FetchAppLanguageResponse) kitabooServiceResponse;
                fetchAppLanguageResponse.getLanguage();
                Log.e("lang response", "" + fetchAppLanguageResponse.getLanguage());
                // Client flags override the language returned by the server: one client always
                // gets the Portuguese code resource and another the Bulgarian one. All others
                // store the server value.
                if (getResources().getBoolean(R.bool.is_Platano_client)) {
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", mContext.getResources().getString(R.string.portogues_lang_code));
                } else if(getResources().getBoolean(R.bool.is_Anubis_Client)){
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", mContext.getResources().getString(R.string.language_code_bulgerian));
                }
                else {
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", fetchAppLanguageResponse.getLanguage());
                }
                Log.e("saved response", "" + com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", ""));
                // After the locale is stored, single-institute builds open the bookshelf and
                // multi-institute builds ask for the institute list instead.
                if (!mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
                    intent = new Intent(getContext(), BookShelfActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_GOOGLE_SIGN_IN);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    getActivity().finish();
                } else {
                    KitabooServiceAPI.getObject().getServiceAdapter().callFetchInstitute(UserController.getInstance(mContext).getUserVO().getToken(), this, 0);
                }
            } else if (kitabooServiceResponse != null && kitabooServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.APP_LANGUAGE_SAVE)) {
                SaveAppLanguageResponse saveAppLanguageResponse = (SaveAppLanguageResponse) kitabooServiceResponse;
                Log.e("save", "save");
                // A successful save only sends an analytics event with the current locale. The
                // fallback locale used when none is stored depends on the client flag.
                if (saveAppLanguageResponse.isSuccess()) {
                    String lang = "";
                    if (getResources().getBoolean(R.bool.is_Platano_client)) {
                        lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", mContext.getResources().getString(R.string.portogues_lang_code));

                    } else if(getResources().getBoolean(R.bool.is_Anubis_Client)){
                        lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", mContext.getResources().getString(R.string.language_code_bulgerian));
                    }
                    else {
                        lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "en");
                    }
                    Bundle params = new Bundle();
                    params.putString("language", lang);
                    FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("change_language_live", params);
                }

            } else if (kitabooServiceResponse != null && kitabooServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
                UserVO userVO = new UserVO();
                userVO = UserController.getInstance(mContext)
                        .getUserVO();

                // Reads partnerId as set by the VALID_USER_TOKEN branch, which therefore has to
                // answer first. Empty inserts the user as "No Partner", and otherwise the existing
                // row is logged in.
                if (partnerId.isEmpty()) {
                    userVO.setUserPartnerID("No Partner");
                    DBController.getInstance(getActivity()).getManager().insertUser(userVO);
                } else {
                    DBController.getInstance(getActivity()).getManager().logInUserByID(userVO.getUserID());
                }


                UserController.getInstance(mContext).fillUserVOFromResponse(userVO);

                FetchInstituteListResponse fetchInstituteListResponse = (FetchInstituteListResponse) kitabooServiceResponse;

                // The stored partner name, the local user ID and the partner reference are all
                // read under keys built from the server ID. Example: server ID 42 reads
                // "42_partnerNameId" and "42_userIdKey".
                String partnerName = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerName", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerNameId", "");
                long userId = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", 0);
                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());
                // A stored ID of 0 means first sign-in on this server account, so the key is
                // seeded with the current local user ID. The local userId variable stays 0 for the
                // rest of this branch.
                if (userId == 0) {
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", UserController.getInstance(mContext).getUserVO().getUserID());
                }
                String partnerRefID = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref", "");
                // With a known partner reference, the stored row for that partner gets the current
                // token.
                if (!partnerRefID.equals("")) {
                    DBController.getInstance(mContext).getManager().updateUserTokenByPartnerID(userId, UserController.getInstance(mContext).getUserVO().getToken(), partnerRefID);
                }

                // First-time institute choice: the list is non-null, this is a multi-institute
                // build, and no partner name has been stored yet. Any other combination goes to
                // the else branch.
                if (fetchInstituteListResponse.getInstituteList() != null && mContext.getResources().getBoolean(R.bool.is_multi_institute) && TextUtils.isEmpty(partnerName)) {

                    // One institute: categories are written and the account is marked as not
                    // multi-institute. With a partner reference it switches to that institute,
                    // leaving userPartnerIdExist false. Without one it opens the bookshelf
                    // directly.
                    if (fetchInstituteListResponse.getInstituteList().size() == 1) {

                        DBController.getInstance(mContext).getManager()
                                .insertCategories(categoryObjList, UserController.getInstance(mContext)
                                        .getUserVO().getUserID(), UserController.getInstance(mContext)
                                        .getUserVO().getClientUserType());
                        com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext, UserController.getInstance(mContext).getUserVO().getUserID() + "_moreThenOneInstituteId", false);
                        if (!fetchInstituteListResponse.getInstituteList().get(0).getPartnerReferenceId().isEmpty()) {
                            selectedPartnerId = fetchInstituteListResponse.getInstituteList().get(0).getPartnerReferenceId();
                            selectedPartnerName = fetchInstituteListResponse.getInstituteList().get(0).getPartnerName();
                            KitabooServiceAPI.getObject().getServiceAdapter().callSwitchInstitute(UserController.getInstance(mContext).getUserVO().getToken(), this, fetchInstituteListResponse.getInstituteList().get(0).getPartnerReferenceId());
                        } else {
                            com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext, UserController.getInstance(mContext).getUserVO().getUserID() + "_moreThenOneInstituteId", false);
                            intent = new Intent(getContext(), BookShelfActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_GOOGLE_SIGN_IN);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            getActivity().finish();
                        }

                    } else {
                        // Reached for any other list size, including an empty but non-null list,
                        // because only size 1 is tested. The institute picker opens in a cleared
                        // task with isFromSignIn set.
                        GlobalDataManager.getInstance().setMultiInstitute(true);
                        com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext, UserController.getInstance(mContext).getUserVO().getUserID() + "_moreThenOneInstituteId", true);
                        intent = new Intent(getContext(), InstituteListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("isFromSignIn", true);
                        startActivity(intent);

                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        getActivity().finish();
                    }
                } else {

                    // Returning user, single-institute build, or null list. Categories are written
                    // here only for a one-entry list.
                    if (fetchInstituteListResponse.getInstituteList() != null) {
                        if (fetchInstituteListResponse.getInstituteList().size() == 1)
                            DBController.getInstance(mContext).getManager()
                                    .insertCategories(categoryObjList, UserController.getInstance(mContext)
                                            .getUserVO().getUserID(), UserController.getInstance(mContext)
                                            .getUserVO().getClientUserType());
                    }

                    // Null or empty list: single-institute mode is recorded, categories are
                    // written and the bookshelf opens.
                    if (fetchInstituteListResponse.getInstituteList() == null || fetchInstituteListResponse.getInstituteList().isEmpty()) {
                        GlobalDataManager.getInstance().setMultiInstitute(false);
                        com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext, UserController.getInstance(mContext).getUserVO().getUserID() + "_moreThenOneInstituteId", false);
                        DBController.getInstance(mContext).getManager()
                                .insertCategories(categoryObjList, UserController.getInstance(mContext)
                                        .getUserVO().getUserID(), UserController.getInstance(mContext)
                                        .getUserVO().getClientUserType());
                        intent = new Intent(getContext(), BookShelfActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_GOOGLE_SIGN_IN);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        getActivity().finish();
                    } else {
                        // Non-empty list with an existing partner: the flag tells the switch reply
                        // to update that partner's token instead of recording a new partner.
                        userPartnerIdExist = true;
                        KitabooServiceAPI.getObject().getServiceAdapter().
                                callSwitchInstitute(UserController.getInstance(mContext).getUserVO().getToken(), this, partnerRefID);
                    }
                }
            } else if (kitabooServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST)) {
                SwitchInstituteResponse switchInstituteResponse = (SwitchInstituteResponse) kitabooServiceResponse;

                // Returning partner: the stored row is updated with the token from the switch
                // reply, looked up by the local ID saved under the server-ID key, and then the
                // bookshelf opens.
                if (userPartnerIdExist) {
                    String partnerRefID = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref", "");
                    if (!partnerRefID.equals("")) {
                        long userId = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", 0);
                        DBController.getInstance(mContext).getManager().updateUserTokenByPartnerID(userId, switchInstituteResponse.getUserToken(), partnerRefID);
                    }
                    intent = new Intent(getContext(), BookShelfActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_GOOGLE_SIGN_IN);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    getActivity().finish();
                } else {
                    // First-time single institute: the switched token goes into the controller,
                    // and the user row is inserted. The selected partner reference and name are
                    // stored before addUserPartnerToDatabase, which reads that reference back. The
                    // stored name makes the first-time test above false on later logins.
                    UserController.getInstance(mContext).getUserVO().setToken(switchInstituteResponse.getUserToken());
                    DBController.getInstance(mContext).getManager().insertUser(UserController.getInstance(mContext).getUserVO());
                    com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref", selectedPartnerId);
                    com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext, "partnerName", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerNameId", selectedPartnerName);
                    addUserPartnerToDatabase();
                    intent = new Intent(getContext(), BookShelfActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_GOOGLE_SIGN_IN);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Wraps the locale as {"locale": lang}. JSONObject.put throws JSONException only for a null
     * name or a non-finite number, so a string value never reaches the catch. The reply arrives as
     * APP_LANGUAGE_SAVE.
     */
    void saveLang(String lang) {
        JSONObject object = new JSONObject();
        try {
            object.put("locale", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("json", "" + object);
        KitabooServiceAPI.getObject().getServiceAdapter().saveUserLanguage(UserController.getInstance(mContext).getUserVO().getToken(), object.toString(), this);
    }

    /**
     * Links the current server user to the partner reference just stored. Example: nextInt(900)
     * returning 57 gives a fallback local ID of 157 plus the current milliseconds. That ID is used
     * only if no existing partner row matches.
     */
    private void addUserPartnerToDatabase() {/*
         *
         * try to get partner's Ids using partnerReferenceId
         *
         */
        long u_Id = new Random().nextInt(900) + 100 + System.currentTimeMillis();
        partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref", "");
        boolean isPartnerAdded = false;

        final ArrayList<UserVO> userPartnerLst = DBController.getInstance(mContext).getManager().getUserPartnerDetailsList();

        // When the partner list is empty nothing is written at all, because the fallback insert
        // also sits inside this check.
        if (!userPartnerLst.isEmpty()) {


            for (int i = 0; i < userPartnerLst.size(); i++) {
                // First match wins. A row for this server ID still marked "No Partner" is
                // relabelled with the partner reference and its local ID is stored. A row already
                // carrying this partner has its IDs copied into the controller's user.
                if (userPartnerLst.get(i).getUserServerID() == UserController.getInstance(mContext).getUserVO().getUserServerID() && userPartnerLst.get(i).getUserPartnerID().equals("No Partner")) {
                    UserController.getInstance(mContext).getUserVO().setUserPartnerID(partnerId);
                    DBController.getInstance(mContext).getManager().updateUserPartnerID(partnerId, userPartnerLst.get(i).getUserServerID(), UserController.getInstance(mContext).getUserVO().getToken());
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "userPartner", UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID", partnerId);
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", userPartnerLst.get(i).getUserID());
                    isPartnerAdded = true;
                    break;
                } else if (userPartnerLst.get(i).getUserServerID() == UserController.getInstance(mContext).getUserVO().getUserServerID()
                        && userPartnerLst.get(i).getUserPartnerID().equals(partnerId)) {
                    UserController.getInstance(mContext).getUserVO().setUserPartnerID(userPartnerLst.get(i).getUserPartnerID());
                    UserController.getInstance(mContext).getUserVO().setUserID(userPartnerLst.get(i).getUserID());
                    UserController.getInstance(mContext).getUserVO().setUserServerID(userPartnerLst.get(i).getUserServerID());
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", userPartnerLst.get(i).getUserID());
                    isPartnerAdded = true;
                    break;

                }
            }

            // No matching row: the user is inserted as a new row under the generated local ID, and
            // that ID and the partner reference are stored under the server-ID and user-ID keys.
            if (!isPartnerAdded) {
                UserController.getInstance(mContext).getUserVO().setUserServerID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                UserController.getInstance(mContext).getUserVO().setUserID(u_Id);
                UserController.getInstance(mContext).getUserVO().setUserPartnerID(partnerId);
                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", UserController.getInstance(mContext).getUserVO().getUserID());
                DBController.getInstance(mContext).getManager().insertUser(UserController.getInstance(mContext).getUserVO());

                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());
                com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "userPartner", UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID", partnerId);
            }

        }

    }

    /**
     * Gets the messaging token asynchronously. A failure is only logged. On success the token is
     * stored under the "gcmId" preference key and sent with the user's session token to
     * registerDevice, whose reply comes back to this listener.
     */
    private void fetchAndShowFCMID() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("TAG", "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String gcmId = task.getResult();

                    System.out.println("gcmId : " + gcmId);
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "GCMToken", "gcmId", gcmId);


                    // mContext is kept from onCreateView, so this does not depend on the
                    // fragment still being attached when the async callback runs.
                    String token = UserController.getInstance(mContext).getUserVO().getToken();
                    KitabooServiceAPI.getObject().getServiceAdapter().registerDevice(gcmId, token, this);

                });
    }


    @Override
    public void requestErrorOccured(ServiceException serviceException) {

        if (serviceException != null) {
            // Errors are ignored once the fragment has no activity or is not added.
            if (getActivity() != null && isAdded()) {
                if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
                    if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {

                        /*to get invalid error code entry object from HastMap */
                        Map.Entry<String, Integer> entry = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
                        // Code 103 with auto log-off enabled shows the session-expired alert. Code
                        // 103 otherwise triggers a token refresh carrying this request type, so
                        // the REFRESH_USER_TOKEN branch of requestCompleted re-sends
                        // fetchCategory.
                        if (UserController.getInstance(getActivity()).getUserSettings()
                                .getIsAutoLogOffEnabled() && entry.getValue() == 103) {/*If User Auto Logout Setting is enabled and
                         Also if error is Invalid token Error then showing session expire Alert dialog*/
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103
                                && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController
                                    .getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), this);
                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.SSO_AUTHENTICATION_REQUEST)) {
                    // Only this exact message, matched without regard to case, hides the spinner.
                    // Other SSO failures leave the spinner visible.
                    if (serviceException.getMessage().equalsIgnoreCase("Invalid accessToken user")) {
                        Log.e("invalidacess", "==" + serviceException.getMessage());
                        LoginprogressBar.setVisibility(View.GONE);
                    }
                } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
                    // A failed institute fetch only shows a toast, and no navigation happens.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showSessionExpiredAlert() {
        // Uses the DialogUtils class from the kitaboocloud utils package, not the imported one.
        // Pressing OK logs the user out by server ID and restarts the launcher activity.
        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View view) {
                DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(mContext);
            }
        });
    }


}
