package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.SignOutListener;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.NewSignOutDialog;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

public class NewProfileActivity  extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, ProfilePicStatus, CameraGalleryController ,ProfileCalls, com.rentalio.service.Interface.IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck {


    /**
     * @var mContext Context instance
     */
    private Context mContext;

    // ---EDIT PROFILE---- //

    private View view;

    private boolean isReaderOpen = false;
    private boolean isLandScape;
    private RelativeLayout parenAccessCode;
    private RelativeLayout PrentLanguageView;
    private RelativeLayout ParentUpdatePasswordView;
    private RelativeLayout parentProfileView;
    private RelativeLayout parentFeedBackView;
    private RelativeLayout parentAboutUsView;
    private boolean isManageAccessClick;
    private RelativeLayout parentEditManageActiveView;
    private PopupWindow download_layout_popup;
    private RelativeLayout parentPopUp;
    private Button cancelBtn;




    private NewSignOutDialog signOutDialog;
    private GoogleSignInClient mGoogleSignInClient;


    /**
     * Confirms signing out of the sessions listed in DeviceId. Phones get a NewSignOutDialog
     * fragment and larger screens a centred PopupWindow. Confirming sends one delete-session
     * request per entry in DeviceId, and an empty array sends none. The title and between
     * parameters are not read here.
     */
    public void newopenLogOutDialog(View v, String title, String deviceName, String[] DeviceId,int between) {

        // Any dialog that is already showing is dismissed first, so only one sign-out dialog
        // exists at a time.
        if(Utils.isMobile(mContext)){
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
                    // deletemethodCallCount is reset before the requests are sent, presumably so
                    // responses can be counted against DeviceId.length.
                    deletemethodCallCount=0;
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
            // This cast requires mContext to be an AppCompatActivity.
            signOutDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");

        }else {


        downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.logout_dialog_popup, null);
        parentDialogPopup = (ConstraintLayout) downloadPopUp.findViewById(R.id.parentPopUp);
        ViewGroup.LayoutParams params = parentDialogPopup.getLayoutParams();
        // The popup uses half the device width, capped at 800 px. For example, a 1200 px wide
        // screen gives 600 px, and a 2000 px wide screen gives 1000 px, which is capped to 800 px.
        params.width = Utils.getDeviceWidth(mContext) / 2;
        if (params.width > 800) {
            params.width = 800;
        }
        // This empty listener consumes taps on the dialog body, so they do not reach the outer
        // view's listener, which dismisses the popup.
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
        // When the message already mentions "the selected" devices, the device name line is hidden
        // so it is not repeated.
        if(bookNameText.getText().toString().contains(mContext.getResources().getString(R.string.the_selected))){
            deleteText.setVisibility(View.GONE);
        }
        else {
            deleteText.setText(deviceName);
            deleteText.setVisibility(View.VISIBLE);

        }
        deleteBtn.setText(R.string.yes_logout);
        // A tap outside the dialog body, on the full-screen backdrop, dismisses the popup.
        downloadPopUp.setOnClickListener(v2 -> {
            download_layout_popup.dismiss();
        });
        deleteBtn.setOnClickListener(v3 -> {

            deletemethodCallCount=0;
            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {

                for (int i=0;i<DeviceId.length;i++){
                    // The token is looked up again for every request; it is not cached for the
                    // loop.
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
     * Sends one delete-session request for DeviceID using the current user's token, with responses
     * going to this activity.
     */
    private void callDeleteAPI(String DeviceID) {
        KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(DeviceID, UserController
                .getInstance(mContext).getUserVO().getToken(), this);
    }
    /**
     * Starts fetching the active sessions, but only when online. The manage-devices panel is shown
     * whether or not the fetch was sent, and the other setting panels are hidden.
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
        // The about-us panel is only hidden in landscape, where the profile side panel stays
        // visible next to the manage panel.
        if (isLandScape) {
            this.parentAboutUsView.setVisibility(View.GONE);
        }
        this.parentEditManageActiveView.setVisibility(View.VISIBLE);
        // The select-all box is cleared on every entry, so no earlier selection carries over.
        if (this.txtCheckAll != null)
            this.txtCheckAll.setChecked(false);

        if (isLandScape) {
            this.parentProfileView.setVisibility(View.VISIBLE);
        } else {
            this.parentProfileView.setVisibility(View.GONE);
        }
    }
    /**
     * Confirms signing out of this device. When isDeregisterDevice is true, it only shows title
     * and deviceName with a single OK button that closes the dialog and performs no sign-out. A
     * null isDeregisterDevice would throw when it is unboxed.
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

        // These are the default texts; the deregister branch below replaces them.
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
     * Ends the session on the server and device: deregisters the push token, deletes the current
     * login session, signs out of the Google account, stops downloads, logs the user out in the
     * local database, clears the in-memory user and then restarts the login screen. The listener
     * casts assume mContext is this activity, which implements IServiceResponseListener.
     */
    private void signOutCall() {

        // Reader data is synced first, while the user object and token still exist; UserController
        // is destroyed further down and the token would no longer be available.
        if (isReaderOpen) {
            syncDataBeforeLogOut();
        }
        // Both preference reads fall back to an empty string, so the deregister and delete calls
        // below are still made when no token or session id was ever stored.
        String gcmId = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "GCMToken", "gcmId", "");
        String uuid = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "UUIDManageDevice", "Login_UUID", "");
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

        // The download queue and collection state are only reset when the download manager reports
        // it is running; otherwise they are left as they are.
        if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
            DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
            DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
        }
        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());

        // The book collection is cleared before destroy() so that no stale books stay reachable
        // through the singleton after logout.
        UserController.getInstance(mContext).getBookManager().getBookCollection().clear();
        UserController.getInstance(mContext).destroy();
        if (GlobalDataManager.getInstance().getCateList() != null) {
            GlobalDataManager.getInstance().getCateList().clear();
        }

        Intent loginIntent;
        // The LoginScreen_V2 resource flag selects which login activity is started.
        if(getResources().getBoolean(R.bool.LoginScreen_V2))
            loginIntent = new Intent(mContext, NewLoginScreen.class);
        else
            loginIntent = new Intent(mContext, LoginActivity.class);
        loginIntent.putExtra("tab", 0);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back from the
        // login screen cannot return to the signed-in screens.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        ((Activity) mContext).finish();
        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
    }


    private RelativeLayout ParentEditProfileView;

    /**
     * Builds the popup at full screen size so the inflated backdrop covers the whole window. Being
     * focusable lets it receive key events, and Back dismisses it.
     */
    private PopupWindow downloadPopUpDisplay() {
        PopupWindow download_layout_popup = new PopupWindow(downloadPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        download_layout_popup.setFocusable(true);
        download_layout_popup.setContentView(downloadPopUp);
        return download_layout_popup;
    }

    private View downloadPopUp;

    private View parentDialogPopup;
    private CheckBox txtCheckAll;


    int deletemethodCallCount;
}
