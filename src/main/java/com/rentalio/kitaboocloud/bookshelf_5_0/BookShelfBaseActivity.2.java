package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.UserExpiryDTO;
import com.rentalio.kitaboocloud.model.UserExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base bookshelf screen. While the screen is visible it runs a delayed profile-picture refresh,
 * checks whether the re-login period has expired, and syncs recently viewed books with the server.
 */
public abstract class BookShelfBaseActivity extends AppTouchActivity implements AccessCodeDialog.AccessCodeListner,
        DownloadCompleteListener, UserUpdatedListener, BookUpdatedListener, SettingUpdateListener,
        IServiceResponseListener, SignoutDialog.SignOutListner, OnDialogOkActionListner, OnDialogYesNoActionListner, ProfilePicStatus,
        UserExpiryListener, IDestroyable {

    private Handler idleCheckHandler;
    private Runnable idleCheckRunnable;


    private ServiceHandler mServicehandler;
    private int count;

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "Profile Pic: onResume" + UserController.getInstance(this).getUserVO().getProfilePic() + " Count " + count);
        initHandler();
        // The expiry check runs 2 seconds after resume on a new main-thread Handler. That Handler
        // is not the idle-check handler, so onPause does not cancel it.
        new Handler().postDelayed(this::setAlarmManagerForUserExpiry, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending callback is removed before the fields are nulled. Once they are null,
        // stopHandler and startHandler do nothing.
        stopHandler();
        idleCheckHandler = null;
        idleCheckRunnable = null;
    }

    private void initHandler() {
        Log.e("TAG", "Profile Pic: initHandler" + UserController.getInstance(this).getUserVO().getProfilePic() + " Count " + count);
        // count is reset here but is never incremented in this class, so getInternetTime keeps
        // rescheduling until onPause unless count is changed elsewhere.
        count = 0;
        idleCheckHandler = new Handler();
        idleCheckRunnable = this::getInternetTime;
        // A fresh Handler has nothing queued yet, so removing callbacks first and then posting
        // leaves exactly one pending run.
        stopHandler();
        startHandler();
    }

    /**
     * Stops the idle check handler.
     */
    public void stopHandler() {
        // Both fields are null after onPause, so calls made while paused are ignored.
        if (null != idleCheckHandler && null != idleCheckRunnable) {
            idleCheckHandler.removeCallbacks(idleCheckRunnable);
        }
    }

    /**
     * Starts the idle check handler, running the idle check after 10 seconds.
     */
    public void startHandler() {
        if (null != idleCheckHandler && null != idleCheckRunnable) {
            // Each call queues one more run 10 seconds later, so calling it while a run is already
            // pending leads to duplicate runs.
            idleCheckHandler.postDelayed(idleCheckRunnable, 10000);
        }
    }

    /**
     * Refreshes the profile picture and reschedules itself while count is at most 9,
     * otherwise stops the idle check handler.
     */
    public void getInternetTime() {
        // Each run refreshes the profile picture and queues the next run, which gives one refresh
        // every 10 seconds while count stays at 9 or below.
        if (count <= 9) {
            profilePicSetting();
            startHandler();
        } else {
            stopHandler();
        }
    }


    /**
     * Checks whether the user's re-login period has expired and, if so, shows the
     * session expired alert which logs the user out.
     */
    void setAlarmManagerForUserExpiry() {
        long newTime;
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            Log.e("taken ", "internet time0");
            newTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this, "kitabooSDKPreference",
                    "ONLINE_LOCAL_TIME", 0);

            boolean gotTimeFromAPI = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(this,
                    "GOT_TIME",
                    false);
            // A zero stored time, or a flag saying the stored value did not come from the API,
            // falls back to the device clock so the expiry check always has a usable time.
            if (newTime == 0 || !gotTimeFromAPI)
                newTime = System.currentTimeMillis();

        } else {
            Log.e("taken ", "system  time" + System.currentTimeMillis());
            // With no connection the device clock is the only time source, so a changed device
            // clock moves the expiry check with it.
            newTime = Calendar.getInstance().getTimeInMillis();
            Log.e("takens ", "system  time" + newTime);
        }
        SharedPreferences prefs = getSharedPreferences("myPrefs", 0);
        // Re-login period in days
        long reloginTime = prefs.getLong("RELOGIN_TIME", 0);
        // reloginTime is a long, so the product is computed in long and does not overflow; e.g. 30
        // days gives 2,592,000,000 ms, which is past the int range.
        long reloginDuration = 1000 * 60 * 60 * 24 * reloginTime;
        Log.e("relogin", reloginTime + "");
        Log.e("reloginDuration", reloginDuration + "");
        // A re-login period of zero or less means no period is set, and the whole expiry check is
        // skipped.
        if (reloginTime > 0) {
            UserExpiryDTO userExpiryDTO = BookExpiryUtils.getUserExpiryData(this);
            // No expiry date stored yet: derive it from the login date
            if (userExpiryDTO.getLoginNExpiryData() != null && userExpiryDTO.getLoginNExpiryData().getUserExpiryDate() == 0) {
                // The new expiry is the login date plus the re-login period, e.g. a login at
                // 1,000,000 ms with a 1-day period stores 87,400,000 ms. The login date is written
                // back as given.
                BookExpiryUtils.updateUserExpiryTimeInSDCard(this, userExpiryDTO.getLoginNExpiryData().getUserLoginDate() + reloginDuration,
                        userExpiryDTO.getLoginNExpiryData().getUserLoginDate());
            }

            // The data is read again so that an expiry date written just above is seen by the
            // check below.
            userExpiryDTO = BookExpiryUtils.getUserExpiryData(this);
            if (userExpiryDTO.getLoginNExpiryData() != null) {

                long expiryTime = userExpiryDTO.getLoginNExpiryData().getUserExpiryDate();
                long loginTime = userExpiryDTO.getLoginNExpiryData().getUserLoginDate();
                Log.e("expiryTime", expiryTime + "");
                Log.e("loginTime", loginTime + "");
                // Times before the expiry date only log the remaining time. A time at or after it
                // shows the session-expired alert, and logout happens only when the user presses
                // OK.
                if (newTime < expiryTime) {

                    // remainTime subtracts the elapsed time from the expiry timestamp itself, so
                    // it is a log value, not a duration.
                    long timeElapsed = (newTime - loginTime);
                    long remainTime = expiryTime - timeElapsed;
                    Log.e("remainTime", remainTime + "");
                    Log.e("remainTimeelapsed", SystemClock.elapsedRealtime() + "");

                } else {
                    Log.e("already ", "expired");

                    com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(new View(this), 1,
                            BookShelfBaseActivity.this,
                            getResources().getString(R.string.alert_title),
                            getString(R.string.alert_session_expired),
                            new OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View mView) {

                                    logOutFunctionality();
                                }
                            });
                }

            }
        }
    }

    private void logOutFunctionality() {
        // The download queues are cleared only while the download manager reports it is running.
        if (DownloadController.getInstance(this).getDownloadManager().isRunning()) {
            DownloadController.getInstance(this).getDownloadAllManager().clearDownloadAllQueue();
            DownloadController.getInstance(this).getDownloadManager().stopAllDownloads();

            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
        }
        // The user is logged out in the database by server ID before the UserController is
        // destroyed, because the ID is read from that controller.
        DBController.getInstance(this.getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(this.
                getApplicationContext()).getUserVO().getUserServerID());
        UserController.getInstance(this.getApplicationContext()).getBookManager().getBookCollection().clear();
        UserController.getInstance(this.getApplicationContext()).destroy();
        if (null != GlobalDataManager.getInstance().getCateList())
            GlobalDataManager.getInstance().getCateList().clear();
        Intent intent;
        // A boolean resource chooses which login screen is shown.
        if (this.getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
            intent = new Intent(this.getApplicationContext(), NewLoginScreen.class);
        } else {
            intent = new Intent(this.getApplicationContext(), LoginActivity.class);
        }
        intent.putExtra("tab", 0);
        // CLEAR_TASK together with NEW_TASK removes the existing task, so Back cannot return to
        // the bookshelf after logout. NEW_TASK is also needed to start an activity from the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.getApplicationContext().startActivity(intent);
        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);

    }


    private void setThemeDetail() {

        if (GlobalDataManager.getInstance().getTheme() == null && TextUtils.isEmpty(Utils.getSharedPreferenceStringValue(this, "myPrefs", "UserTheme", ""))) {


        }
    }


    /**
     * This method is used to sync recently viewed books
     */
    public void callSaveSessionOrRecentlyViewedRequest() {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);

        final ArrayList<IBook> unsyncedRecentlyViewedBookList = DBController.getInstance(getApplicationContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getApplicationContext()).getUserVO().getUserID());

        // With an empty unsynced list nothing is uploaded, and the else branch only fetches.
        if (unsyncedRecentlyViewedBookList.size() > 0
        ) {


            try {
                JSONObject jsonObj = new JSONObject();

                JSONArray jsonArray = new JSONArray();

                for (IBook unSyncedBook : unsyncedRecentlyViewedBookList) {
                    JSONObject jsonObject = new JSONObject();
                    // The book ID is sent as a string.
                    jsonObject.put("collection_book_id", "" + unSyncedBook.getBookID());

                    jsonObject.put("time", unSyncedBook.getRecentlyViewTimeStamp());

                    jsonArray.put(jsonObject);
                }

                jsonObj.put("sessionHistory", jsonArray);

                if (jsonObj.has("sessionHistory")) {
                    KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), jsonObj, new IServiceResponseListener() {

                        @Override
                        public void requestCompleted(IServiceResponse mServiceResponse) {
                            Log.d("", "requestCompleted" + mServiceResponse);

                            // The rows are marked as synced only after the upload succeeds.
                            DBController.getInstance(getApplicationContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), unsyncedRecentlyViewedBookList, true);

                            // Clients flagged as LTPM skip the recently viewed fetch.
                            if (!getApplicationContext().getResources().getBoolean(R.bool.is_ltpm_client)) {
                                mServicehandler = new ServiceHandler(getApplicationContext(), getApplicationContext().getString(R.string.clientid));

                                mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), getApplicationContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
                                        if (serviceResponse == null) {
                                            DialogUtils.showAlert(new View(getApplicationContext()), 1, getApplicationContext(), getResources().getString(R.string.api_error_hash), erorString, null);
                                        } else {
                                            RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (RecentlyViewedBookshelfResponse) serviceResponse;
                                            if (recentlyViewedBookshelfResponse != null && recentlyViewedBookshelfResponse.getmBookResponse() != null) {
                                                ArrayList<IBook> recentlyViewedBookList = null;
                                                try {
                                                    // If parsing fails, recentlyViewedBookList stays
                                                    // null and that null is still passed to both inserts
                                                    // below.
                                                    JSONObject jsonObject = new JSONObject(recentlyViewedBookshelfResponse.getmBookResponse());
                                                    recentlyViewedBookList = getBookListVoRecently(jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                DBController.getInstance(getApplicationContext()).getManager().
                                                        insertRecentlyViewedBooks(recentlyViewedBookList);


                                                DBController.getInstance(getApplicationContext()).getManager().
                                                            insertUserBookMapping(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),
                                                                    recentlyViewedBookList, true);
                                            } else {
                                                DialogUtils.showAlert(new View(getApplicationContext()), 1, getApplicationContext(), getResources().getString(R.string.api_error_hash), erorString, null);
                                            }
                                        }

                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException mServiceException) {
                                        Map.Entry<String, Integer> errordata;
                                        // Only errors tagged as elastic search requests are
                                        // handled here. Errors of any other type are ignored.
                                        if (mServiceException != null && mServiceException.getResponseRequestType().equals((SERVICETYPES.ELASTIC_SEARCH_REQUEST))) {
                                            if (mServiceException.getInvalidFields().size() != 0 && !mServiceException.getInvalidFields().isEmpty()) {
                                                errordata = mServiceException.getInvalidFields().entrySet().iterator().next();
                                                // Error code 103 shows the session-expired alert
                                                // when auto log-off is on. When auto log-off is off,
                                                // 103 starts a token refresh that reports back to
                                                // this activity, unless the failed request was
                                                // itself a token refresh.
                                                if (UserController.getInstance(getApplicationContext()).getUserSettings().getIsAutoLogOffEnabled() && errordata.getValue() == 103) {
                                                    showSessionExpiredAlert();
                                                } else if (errordata.getValue() == 103 && !mServiceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), mServiceException.getResponseRequestType().toString(), BookShelfBaseActivity.this);
                                                } else if (mServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    DialogUtils.displayToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                                }
                                            }
                                        }

                                    }
                                });
                            }
                        }

                        @Override
                        public void requestErrorOccured(com.rentalio.services.exception.ServiceException mServiceException) {
                            Log.d("", "requestErrorOccured");
                            // On failure the same book objects are re-flagged as recently viewed
                            // and stored as unsynced, so they are picked up by the next sync.
                            ArrayList<IBook> updateUnsynchronizedList = new ArrayList<IBook>();

                            for (IBook unSyncedBook : unsyncedRecentlyViewedBookList) {
                                unSyncedBook.setIsRecentlyViewed(true);
                                unSyncedBook.setRecentlyViewTimeStamp(unSyncedBook.getRecentlyViewTimeStamp());
                                updateUnsynchronizedList.add(unSyncedBook);
                            }

                            DBController.getInstance(getApplicationContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), updateUnsynchronizedList, false);

                            // With no error details there is no code to act on, so the books stay
                            // unsynced and nothing more is done.
                            if (mServiceException == null || mServiceException.getInvalidFields() == null || mServiceException.getInvalidFields().isEmpty()) {
                                return;
                            }
                            Map.Entry<String, Integer> entry;
                            entry = mServiceException.getInvalidFields().entrySet().iterator().next();
                            if (UserController.getInstance(getApplicationContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                showSessionExpiredAlert();
                            } else if (entry.getValue() == 103 && mServiceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), mServiceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse mServiceResponse) throws JSONException {
                                        if (mServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse) mServiceResponse;
                                            // The refreshed token is stored in the SDK model and
                                            // in the database. The retry then reads the token from
                                            // UserController, and this code does not update that
                                            // value.
                                            KitabooSDKModel.getInstance().setUserToken(tokenResponse.getUserVO().getToken());
                                            DBController.getInstance(getApplicationContext()).getManager().updateUserToken(tokenResponse.getUserVO());
                                            // The retry resends the same payload and passes this
                                            // listener, so every successful refresh response
                                            // triggers another upload. The upload's own response
                                            // goes to this listener too, and it acts only when the
                                            // response type is a token refresh.
                                            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), jsonObj, this);
                                        }
                                    }

                                    @Override
                                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException mServiceException) {

                                    }
                                });
                            } else if (mServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(getApplicationContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                            }

                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // This is the same fetch and error handling as the success path above, used when there
            // was nothing to upload.
            if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                mServicehandler = new ServiceHandler(getApplicationContext(), getApplicationContext().getString(R.string.clientid));

                mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), getApplicationContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
                        if (serviceResponse == null) {
                            DialogUtils.showAlert(new View(getApplicationContext()), 1, getApplicationContext(), getResources().getString(R.string.api_error_hash), erorString, null);
                        } else {
                            RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (RecentlyViewedBookshelfResponse) serviceResponse;
                            if (recentlyViewedBookshelfResponse != null && recentlyViewedBookshelfResponse.getmBookResponse() != null) {
                                ArrayList<IBook> recentlyViewedBookList = null;
                                try {
                                    JSONObject jsonObject = new JSONObject(recentlyViewedBookshelfResponse.getmBookResponse());
                                    recentlyViewedBookList = getBookListVoRecently(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                DBController.getInstance(getApplicationContext()).getManager().
                                        insertRecentlyViewedBooks(recentlyViewedBookList);


                                DBController.getInstance(getApplicationContext()).getManager().
                                        insertUserBookMapping(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),
                                                recentlyViewedBookList, true);
                            } else {
                                DialogUtils.showAlert(new View(getApplicationContext()), 1, getApplicationContext(), getResources().getString(R.string.api_error_hash), erorString, null);
                            }
                        }

                    }

                    @Override
                    public void requestErrorOccured(ServiceException mServiceException) {
                        Map.Entry<String, Integer> errordata;
                        if (mServiceException != null && mServiceException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
                            if (mServiceException.getInvalidFields().size() != 0 && !mServiceException.getInvalidFields().isEmpty()) {
                                errordata = mServiceException.getInvalidFields().entrySet().iterator().next();
                                if (UserController.getInstance(getApplicationContext()).getUserSettings().getIsAutoLogOffEnabled() && errordata.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (errordata.getValue() == 103 && !mServiceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), mServiceException.getResponseRequestType().toString(), BookShelfBaseActivity.this);
                                } else if (mServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                }
                            }
                        }

                    }
                });
            }
        }


    }


}
