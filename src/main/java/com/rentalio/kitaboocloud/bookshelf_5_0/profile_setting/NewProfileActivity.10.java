package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.SignOutListener;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.Activities.SessionLimitActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.NewSignOutDialog;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.common.ErrorMSG_fromCode;
import com.rentalio.kitaboocloud.common.NavneetErrorMSG_fromCode;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Profile settings screen: signing out of all sessions, handling service errors,
 * updating the profile picture and building a default avatar.
 */
public class NewProfileActivity extends AppCompatActivity
        implements View.OnClickListener, IServiceResponseListener, ProfilePicStatus, CameraGalleryController, ProfileCalls, com.rentalio.service.Interface.IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck {

    private Context mContext;
    private CircleImageView mProfileSettingPic_1, mProfileSettingPic_2;
    private TextView userName, etUserName;
    private boolean isSaveButtonClick = false;
    private Button saveBtn, cancelBtn;
    private Button redeemAccessBtn;
    private NewSignOutDialog signOutDialog;


    public void LogOutMessage(View view) {
        if (Utils.isMobile(mContext)) {
            // Any earlier dialog is closed first, so only one sign-out dialog is shown at a time.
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
                            // The dialog closes whether or not the request was sent. The result
                            // arrives later through the service listener.
                            signOutDialog.dismiss();
                            signOutDialog = null;


                        }
                    });

            // mContext is cast to the activity, so it must be this activity and not the
            // application context.
            signOutDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(),"downloadDialog");

        }
        else {
            downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.logout_dialog_popup, null);
            parentDialogPopup = (ConstraintLayout) downloadPopUp.findViewById(R.id.parentPopUp);
            ViewGroup.LayoutParams layoutParams = parentDialogPopup.getLayoutParams();
            // The popup takes half the device width plus 50 pixels. Any width over 800 becomes
            // 850; for example, a 1400 px device gives 750, and a 1800 px device gives 940, which
            // becomes 850.
            layoutParams.width = (int) (Utils.getDeviceWidth(mContext) / 2 ) + 50;
            if(layoutParams.width > 800){
                layoutParams.width = 850;
            }
            // An empty listener consumes taps on the dialog body, so they do not reach the outer
            // view, which closes the popup.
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
                // A tap outside the dialog body closes the popup.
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

                // The popup is created before it is shown. The click lambdas read the field when
                // they run, so it is set by the time any button is tapped.
                download_layout_popup = downloadPopUpDisplay();
                    download_layout_popup.showAtLocation(view, Gravity.CENTER, 0, 0);


    }
    }


    private PopupWindow download_layout_popup;
    private View downloadPopUp;
    private boolean isLandScape;
    private View view;
    private RelativeLayout parentPopUp;
    private View parentDialogPopup;

    private void callDeleteAllSession() {
        KitabooServiceAPI.getObject().getServiceAdapter().callDeleteAllSession(UserController.getInstance(mContext).getUserVO().getToken(), this);
    }



    public void LogOutAll() {

        Bundle bundle = new Bundle();
        bundle.putString("NA","NA");
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("sign_out_live", bundle);

        // Queued and running downloads are stopped before the user's rows are deleted, so no
        // download writes for a user who no longer exists.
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

        // The book collection is cleared before the user controller is destroyed, because it is
        // reached through that controller.
        UserController.getInstance(mContext).getBookManager().getBookCollection().clear();
        UserController.getInstance(mContext).destroy();

        if (GlobalDataManager.getInstance().getCateList() != null)
            GlobalDataManager.getInstance().getCateList().clear();

        Intent i;

        // A resource flag chooses which login screen is shown.
        if (getResources().getBoolean(R.bool.LoginScreen_V2)) {
            i = new Intent(mContext, NewLoginScreen.class);

        } else {
            i = new Intent(mContext, LoginActivity.class);
        }

        i.putExtra("tab", 0);

        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back cannot
        // return to screens of the signed-out user.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(i);
        /** Not in the web view screen after logout, so reset the flag */
        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
    }

    private void showSessionExpiredAlert() {
        /**
         * Mark the session as expired before asking the user to log in again
         */
        GlobalDataManager.getInstance().setSessionExpired(true);

        // A throwaway view is passed only because the alert helper takes a view argument.
        View v = new View(mContext);
        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(v, 1, mContext, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View view) {
                        // The user is logged out only after OK is tapped; dismissing the alert in
                        // any other way leaves the local data in place.
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());

                        Utils.startLauncherActivity(mContext);

                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }
                });

    }


    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {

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

                // The server reports that all sessions are already gone through this exact
                // message, so it is treated as success and the local logout still runs.
                if(exception.getMessage().equals("Data Already Deleted")){
                    LogOutAll();
                }else {
                    Toast.makeText(mContext,exception.getMessage(),Toast.LENGTH_SHORT).show();

                }




            }else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {
                if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                    Map<String, Integer> error = exception.getInvalidFields();
                    // Only the first entry of the invalid-fields map is read; any further codes in
                    // the same response are ignored.
                    Map.Entry<String, Integer> entry = error.entrySet().iterator().next();
                    int errorCode = entry.getValue();
                    // Code 800 means the server returned a replacement token in the exception
                    // message. It is stored on the user before the session limit screen opens, so
                    // that screen works with the new token; any other code re-runs token
                    // validation with the same listener.
                    if (errorCode == 800) {
                        String token = exception.getMessage();
                        UserController.getInstance(mContext).getUserVO().setToken(token);
                        Intent intent = new Intent(mContext, SessionLimitActivity.class);
                        startActivityForResult(intent, 1008);
                    } else {
                    KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(Constants.CUSTOME_URL_TOKEN, this);
                    }

                }
            }
            // This second check runs for every request type with invalid fields, including the
            // token-validation and delete-all cases handled above, so one failure can trigger both
            // a branch above and one of the session-expiry or message paths below.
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
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
                } else {

                    String errorMessage = null;

                    if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                        errorMessage = NavneetErrorMSG_fromCode.Companion.getMessageFromCode(mContext, String.valueOf(entry.getValue()));
                    } else {
                        errorMessage = ErrorMSG_fromCode.Companion.getMessageFromCode(mContext, String.valueOf(entry.getValue()));
                    }

                    // When no mapped message exists, errorMsg keeps the access code text chosen at
                    // the top unless a code-specific message is found.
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
                        // For other clients a toast appears only when the code mapped to a
                        // message; otherwise nothing is shown.
                        if (errorMessage != null) {
                            DialogUtils.displayToast(mContext, errorMsg, Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                    // The redeem button is enabled again on every error that reaches the message
                    // path, so the user can retry.
                    redeemAccessBtn.setEnabled(true);

                }

            }
        }else {
            if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                DialogUtils.displayToast(mContext, isbnNotFound, Toast.LENGTH_SHORT, Gravity.CENTER);
            }else {
            DialogUtils.displayToast(mContext, errorMsg, Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }

    }

    public void showOkDialog() {

        newopenLogOutDialog(etUserName, getResources().getString(R.string.profile_update_msg),
                getResources().getString(R.string.profile_update_msg_2), true);
    }

    @Override
    public void profilePicUploadStatus(boolean status, Map.Entry<String, Integer> invalidFields) {
        if (status) {
            // After a save, the name fields refresh and a confirmation shows once; the flag is
            // then cleared so later uploads do not repeat it.
            if (isSaveButtonClick) {
                userName.setText(UserController.getInstance(mContext).getUserVO().getFirstName().trim() + " " + UserController.getInstance(mContext).getUserVO().getLastName().trim());
                etUserName.setText(UserController.getInstance(mContext).getUserVO().getFirstName().trim() + " " + UserController.getInstance(mContext).getUserVO().getLastName().trim());

                showOkDialog();
                isSaveButtonClick = false;
            }else {
                // On a successful upload that was not a save, only portrait re-enables the save
                // button here; landscape enables it when a picture is chosen.
                if (!isLandScape) {
                    saveBtn.setAlpha(1.0f);
                    saveBtn.setEnabled(true);
                }
            }
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(mContext, true);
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
            // On failure, the new picture is dropped and the backed-up one restored before the
            // views reload below.
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(mContext, false);
            com.rentalio.kitaboocloud.utils.Utils.restorePreviousProfilePic(mContext);

            if (invalidFields != null &&
                    invalidFields.getValue() == Constants.SESSION_EXPIRE_ERRORCODE)
                showSessionExpiredAlert();

        }
        // Both image views are always reloaded from the stored profile picture, whichever branch
        // ran.
        mProfileSettingPic_1.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", false);
        mProfileSettingPic_2.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", false);
    }

    @Override
    public void SessionExpired() {
        showSessionExpiredAlert();
    }

    @Override
    public void cameraPicture() {
        callCamera();
    }

    @Override
    public void defaultPicture() {
        if (isLandScape) {
            saveBtn.setAlpha((float) 1.0);
            saveBtn.setEnabled(true);
        }
        // The current picture is backed up first, so a failed upload can restore it.
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(mContext);
        String firstName = "";
        String lastName = "";
        String userInitialName = "";
        // Initials take the first letter of each name, upper-cased with the root locale to avoid
        // locale-specific case rules; for example, "anna" and "lee" give "AL". An empty first name
        // throws in substring.
        if (UserController.getInstance(mContext).getUserVO().getLastName().isEmpty()) {
            userInitialName = (UserController.getInstance(mContext).getUserVO().getFirstName().substring(0, 1)).toUpperCase(Locale.ROOT);
        } else {
            userInitialName = (UserController.getInstance(mContext).getUserVO()
                    .getFirstName().substring(0, 1)).toUpperCase(Locale.ROOT)
                    + (UserController.getInstance(mContext).getUserVO().getLastName().substring(0, 1)).toUpperCase(Locale.ROOT);

        }
        java.util.Random rnd = new java.util.Random();
        // The alpha is fixed at 255, so the background is always opaque; each RGB channel is
        // picked at random in the range 0 to 255.
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        Typeface typeface = ResourcesCompat.getFont(mContext, R.font.rubik_regular);
        TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(R.color.black_text).useFont(typeface).endConfig().buildRound(userInitialName, color);
        Bitmap bitmap = drawableToBitmap(drawable);
        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bitmap, mContext);
        mProfileSettingPic_1.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", false);
        mProfileSettingPic_2.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", false);
        // Names are sent empty, so the upload changes only the picture.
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
     * Returns a bitmap drawable's own bitmap without copying it. Any other drawable is drawn onto
     * a new ARGB bitmap at its natural size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        // Shape drawables with no natural size report -1, so 96 px is used for either dimension
        // when it is zero or less.
        width = width > 0 ? width : 96;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 96;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }



}
