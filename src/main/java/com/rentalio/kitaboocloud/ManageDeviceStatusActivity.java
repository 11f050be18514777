/*
 * Lists the signed-in user's sessions on other devices and lets the user sign out of all of them.
 * onCreate applies any stored locale, builds the header and list, and requests the session list
 * from the service adapter. All service replies come back through requestCompleted or
 * requestErrorOccured, which branch on the request type. A sign-out-all confirmation leads to a
 * delete-all call, and a success (or an "already deleted" error) ends in LogOutAll. LogOutAll
 * clears local user state and restarts at the login screen.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.SignOutListener;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.Activities.SessionLimitActivity;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.NewSignOutDialog;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllSessionServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteSessionServiceResponse;
import com.rentalio.services.kitaboo.response.FetchSessionServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class ManageDeviceStatusActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck {
    RecyclerView recyclerView;
    ImageView img_imageView;
    TextView tv_android_mobile, tv_active;
    Locale mLocale;
    private TextView mBack;
    public Context mContext;
    private View parentpopup;
    private RelativeLayout mTopCoantiner;
    private PopupWindow download_layout_popup;
    private NewSignOutDialog signOutDialog;
    private View downloadPopUp;

    LinearLayout signoutlayout;
    TextView mSignOutIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored locale is applied before super.onCreate and setContentView so the layout
        // inflates with localized strings. If both resource flags are true, setLocale runs twice
        // with the same stored value and ends in the same state.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland))
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_device_status);
        mContext = this;
        // One icon font is picked here, Arabic or Hebrew getting their own file, and reused for
        // the back and sign-out glyph texts set below.
        Typeface typeface = null;
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this))
            typeface = Typefaces.get(this, getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));

        else
            typeface = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        recyclerView = findViewById(R.id.ActiveDeviceRecycler);
        LinearLayoutManager llm2 = new LinearLayoutManager(getBaseContext());
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm2);
        mBack = (TextView) findViewById(R.id.back);
        mBack.setContentDescription(mContext.getResources().getString(R.string.back_talk_back));
        AccessibilityController.setViewAccessibility(mBack);
        tv_android_mobile = findViewById(R.id.tv_android_mobile);
        tv_active = findViewById(R.id.tv_active);
        // For right-to-left languages the label aligns to the end and the drawable moves to the
        // right slot; the four arguments are left, top, right, bottom.
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)) {
            tv_android_mobile.setGravity(Gravity.END);
            tv_active.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rightaccesscode, 0);
        } else {
            tv_android_mobile.setGravity(Gravity.START);
            tv_active.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rightaccesscode, 0, 0, 0);
        }
        mTopCoantiner = (RelativeLayout) findViewById(R.id.topContainer);
        mBack.setTypeface(typeface);
        mBack.setAllCaps(false);
        mBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
        mBack.setOnClickListener(this);
        // The icon color comes from the theme as a color string; Color.parseColor throws
        // IllegalArgumentException if that string cannot be parsed.
        mBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getIcons()));
        Utils.setCustomRTLDirection(this, mTopCoantiner);

        mSignOutIcon = (TextView) findViewById(R.id.sinOutIcon);
        mSignOutIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mSignOutIcon.setTypeface(typeface);
        mSignOutIcon.setAllCaps(false);
        mSignOutIcon.setText(ShelfUIConstants.PROFILE_SIGNOUT_IC_TEXT);

        signoutlayout = findViewById(R.id.signoutlayout);
        Utils.setCustomRTLDirection(this, signoutlayout);
        signoutlayout.setOnClickListener(this);


        // img_view
        img_imageView = findViewById(R.id.img_imageView);
        img_imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        if (getResources().getBoolean(R.bool.is_onethird_client)) {
            img_imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_active_session_onethird));
        } else {
            img_imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_active_session));
        }

        // The list is filled only by the FETCHSESSIONCODE_REQUEST reply in requestCompleted; when
        // offline, only a toast appears and the list stays without an adapter.
        if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext))
            KitabooServiceAPI.getObject().getServiceAdapter().callfetchSession(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(this).getUserVO().getToken(), this);
        else {
            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }


    /** This screen has no "select all" box, so a row check changes nothing here. */
    @Override
    public void all_chk_Check(Boolean status) {
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in onCreate, so only the back label
        // and sign-out row react here.
        if (view == mBack) {
            onBackPressed();
        } else if (view == signoutlayout) {
            LogOutMessage(view);
        }
    }

    /**
     * "zh_TW" is mapped to Locale.TRADITIONAL_CHINESE because new Locale("zh_TW") would treat the
     * whole string as a language code and not split off the country.
     */
    public void setLocale(String lang) {
        if (lang.equals("zh_TW"))
            mLocale = Locale.TRADITIONAL_CHINESE;
        else
            mLocale = new Locale(lang);

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration configuration = res.getConfiguration();
        configuration.locale = mLocale;
        // The resources configuration is updated in place, then the code is written back to
        // preferences so later reads of "locale" return the value just applied.
        res.updateConfiguration(configuration, dm);
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The stored locale is reapplied before super handles the change, so a system
        // configuration change such as rotation keeps the app-chosen language.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland))
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        if (getResources().getBoolean(R.bool.is_multi_lang_support))
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
        // Each reply is routed by its request type: a fetch rebuilds the list, a single delete or
        // a token check triggers a fresh fetch, and a successful delete-all signs the user out
        // locally.
        if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHSESSIONCODE_REQUEST)) {

            final FetchSessionServiceResponse fetchSessionServiceResponse = (FetchSessionServiceResponse) serviceResponse;

            // This stored UUID identifies the current device among the sessions returned by the
            // server.
            String UUID_Of_Device = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(this, "UUIDManageDevice", "Login_UUID", "");

            List<FetchSessionServiceResponse.Session> sessionList = fetchSessionServiceResponse.getSessionList();
            for (int i = 0; i < sessionList.size(); i++) {

                // The matching session is the current device: its OS type fills the header, and
                // the session is removed so the list shows only other devices.
                if (sessionList.get(i).getDeviceId().equals(UUID_Of_Device)) {

                    Log.e("Login_UUID", UUID_Of_Device);
                    String RegiDevice = sessionList.get(i).getOsType();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The text update is posted through runOnUiThread so it runs on the
                            // main thread.
                            tv_android_mobile.setText(RegiDevice);
                        }
                    });

                    // The post-decrement keeps the index on the slot the removal just shifted
                    // into. With [A, B, C] and B as this device, removing at i=1 sets i to 0, and
                    // the loop's i++ then visits C at index 1.
                    sessionList.remove(i--);
                }
            }

            // The adapter receives only the remaining sessions, plus this activity as its checkbox
            // callback, which all_chk_Check ignores.
            ManageDeviceAdapter manageDeviceAdapter = new ManageDeviceAdapter(this, sessionList, mLocale, (ManageDeviceAdapter.AllCheckBoxCheck) this, false);
            recyclerView.setAdapter(manageDeviceAdapter);
        } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETESESSIONCODE_REQUEST)) {

            // After one session is deleted, the whole list is fetched again rather than edited
            // locally, so the screen mirrors the server.
            DeleteSessionServiceResponse deleteSessionServiceResponse = (DeleteSessionServiceResponse) serviceResponse;
            if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext))
                KitabooServiceAPI.getObject().getServiceAdapter().callfetchSession(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(this).getUserVO().getToken(), this);
            else {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }

        } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_SESSIONCODE_REQUEST)) {

            DeleteAllSessionServiceResponse deleteSessionServiceResponse = (DeleteAllSessionServiceResponse) serviceResponse;
            // Only a reply that reports success signs the user out; otherwise nothing happens
            // here.
            if (deleteSessionServiceResponse.isSuccess()) {
                LogOutAll();
            }

        } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {
            if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext))
                KitabooServiceAPI.getObject().getServiceAdapter().callfetchSession(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(this).getUserVO().getToken(), this);
            else {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }

        }
    }

    @Override
    public void requestErrorOccured(ServiceException serviceException) {

        // Each request type gets its own handling; the first two checks are independent ifs, and
        // the delete-all and token checks form one chain.
        if (serviceException != null) {
            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHSESSIONCODE_REQUEST)) {
                // A failed fetch shows a generic message and leaves any existing list untouched.
                Toast.makeText(this, "something went wrong", Toast.LENGTH_SHORT).show();
            }
            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.DELETESESSIONCODE_REQUEST)) {
                Toast.makeText(this, serviceException.getMessage(), Toast.LENGTH_SHORT).show();
            }
            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_SESSIONCODE_REQUEST)) {
                // "Data Already Deleted" means the sessions are already gone on the server, so it
                // is treated like success and the local sign-out still runs.
                if (serviceException.getMessage().equals("Data Already Deleted")) {
                    LogOutAll();
                } else {
                    Toast.makeText(this, serviceException.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {

                if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                    // Only the first entry of the invalid-fields map is read, and its value is
                    // taken as an integer error code.
                    Map.Entry errorMapEntry = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
                    int exceptionType = (Integer) errorMapEntry.getValue();
                    // 800: session limit reached, the message carries the active session token
                    if (exceptionType == 800) {
                        String activeSession = serviceException.getMessage();
                        // The message becomes the user's token before SessionLimitActivity starts,
                        // so that screen works with the active session's token.
                        UserController.getInstance(this).getUserVO().setToken(activeSession);
                        Intent intent = new Intent(this, SessionLimitActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        // Any token error other than the session limit is shown to the user.
                        Toast.makeText(this, serviceException.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    /**
     * downloadPopUp must already be inflated; LogOutMessage does this before calling. The popup is
     * focusable and fills the screen, so taps around the dialog land on downloadPopUp, whose
     * listener dismisses it.
     */
    private PopupWindow downloadPopUpDisplay() {
        PopupWindow popupWindow = new PopupWindow(downloadPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(downloadPopUp);
        return popupWindow;
    }

    /**
     * Phones get a NewSignOutDialog fragment, and other devices get a sized PopupWindow. Both end
     * in the same delete-all call, whose reply is handled in requestCompleted or
     * requestErrorOccured.
     */
    public void LogOutMessage(final View view) {
        if (Utils.isMobile(mContext)) {
            // Any dialog still open is dismissed first, so at most one sign-out dialog exists.
            if (this.signOutDialog != null) {
                this.signOutDialog.dismiss();
                this.signOutDialog = null;
            }
            this.signOutDialog = NewSignOutDialog.newInstance(Utils.isMobile(mContext), mContext.getResources().getString(R.string.logoutAll_msg), "", String.format(mContext.getResources().getString(R.string.signout_all_multisession)), true, false,false, new SignOutListener() {
                @Override
                public void onCancelClicked() {
                    signOutDialog.dismiss();
                    signOutDialog = null;
                }

                @Override
                public void onSignOutClicked() {
                    // The anonymous listener must name ManageDeviceStatusActivity.this as the
                    // response listener, because a plain this would refer to the SignOutListener.
                    if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext))
                        KitabooServiceAPI.getObject().getServiceAdapter().callDeleteAllSession(UserController.getInstance(getBaseContext()).getUserVO().getToken(), ManageDeviceStatusActivity.this);
                    else {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                    // The dialog closes whether or not the request was sent.
                    signOutDialog.dismiss();
                    signOutDialog = null;
                }
            });
            // The cast holds because mContext is set to this activity in onCreate.
            this.signOutDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");
        } else {

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);

            downloadPopUp = layoutInflater.inflate(R.layout.delete_dialog_popup, null);
            parentpopup = (ConstraintLayout) downloadPopUp.findViewById(R.id.parentPopUp);
            ViewGroup.LayoutParams params = parentpopup.getLayoutParams();
            // The width starts at half the device width. For a device width of 2000, half is 1000,
            // which exceeds 800 and becomes 900. For a width of 1400, 700 is kept. On a non-phone
            // with width 1000, 500 is under 550 and becomes 666.
            params.width = (Utils.getDeviceWidth(mContext) / 2);
            if (params.width > 800)
                params.width = 900;
            else if (params.width < 550 && !Utils.isMobile(mContext))
                params.width = (int) (com.rentalio.commons.utils.Utils.getDeviceWidth(mContext) / 1.5);

            // swallow taps on the dialog body so they don't dismiss the popup
            parentpopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            parentpopup.setLayoutParams(params);

            TextView bookTextView = downloadPopUp.findViewById(R.id.bookName);
            TextView contentTextView = downloadPopUp.findViewById(R.id.deleteText);
            Button yes = (Button) downloadPopUp.findViewById(R.id.deleteBtn);
            Button no = (Button) downloadPopUp.findViewById(R.id.cancelBtn);
            View viewHorizontal = downloadPopUp.findViewById(R.id.view);
            viewHorizontal.setVisibility(View.GONE);

            bookTextView.setText(String.format(mContext.getResources().getString(R.string.signout_all_multisession)));
            contentTextView.setText(String.format(mContext.getResources().getString(R.string.logoutAll_msg)));
            yes.setText(R.string.yes_logout);

            // A tap on the full-screen backdrop dismisses the popup, while the no-op listener on
            // parentpopup stops taps on the dialog body from reaching it.
            downloadPopUp.setOnClickListener(view1 -> download_layout_popup.dismiss());

            yes.setOnClickListener(view1 -> {

                if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext))
                    KitabooServiceAPI.getObject().getServiceAdapter().callDeleteAllSession(UserController.getInstance(getBaseContext()).getUserVO().getToken(), this);
                else {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }

                download_layout_popup.dismiss();

            });

            no.setOnClickListener(view1 -> download_layout_popup.dismiss());
            // The lambdas read download_layout_popup when clicked, so assigning it here, before
            // showing, ensures they dismiss this popup.
            download_layout_popup = downloadPopUpDisplay();
            download_layout_popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }


    /**
     * Local sign-out runs in this order: analytics event, stopping downloads, marking the user
     * logged out in the database, clearing the book collection, destroying the user controller,
     * then opening a fresh login task. The user's server ID is read before destroy() runs.
     */
    public void LogOutAll() {

        Bundle bundle = new Bundle();
        bundle.putString("NA", "NA");
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("sign_out_live", bundle);
        // Download queues and the collection-download list are cleared only when the download
        // manager reports it is running.
        if (DownloadController.getInstance(this).getDownloadManager().isRunning()) {
            DownloadController.getInstance(this).getDownloadAllManager().clearDownloadAllQueue();
            DownloadController.getInstance(this).getDownloadManager().stopAllDownloads();
            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
        }

        DBController.getInstance(this).getManager().logoutUserByID(UserController.getInstance(this).getUserVO().getUserServerID());
        UserController.getInstance(this).getBookManager().getBookCollection().clear();
        UserController.getInstance(this).destroy();
        if (GlobalDataManager.getInstance().getCateList() != null) {
            GlobalDataManager.getInstance().getCateList().clear();
        }
        // pos stays 0 and is passed to the login screen as the "tab" extra.
        int pos = 0;


        Intent intent;
        // The LoginScreen_V2 resource flag chooses between the two login screens.
        if (getResources().getBoolean(R.bool.LoginScreen_V2))
            intent = new Intent(this, NewLoginScreen.class);
        else
            intent = new Intent(this, LoginActivity.class);

        intent.putExtra("tab", pos);
        // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task with the old
        // back stack removed, so back cannot return to signed-in screens. finish() also closes
        // this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // The webview-token flag is reset after the login screen is started, as the last step of
        // sign-out.
        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
    }

}
