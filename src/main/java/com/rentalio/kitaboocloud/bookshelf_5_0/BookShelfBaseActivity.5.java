package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;
import com.rentalio.kitaboocloud.model.UserExpiryListener;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.BookView;
import com.rentalio.kitaboocloud.views.ProfileSetting;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BookShelfBaseActivity extends AppTouchActivity
        implements AccessCodeDialog.AccessCodeListner, DownloadCompleteListener, UserUpdatedListener,
        BookUpdatedListener, SettingUpdateListener, IServiceResponseListener,
        SignoutDialog.SignOutListner, OnDialogOkActionListner, OnDialogYesNoActionListner,
        ProfilePicStatus, UserExpiryListener, IDestroyable {
    
    public boolean mIsLogin;
    private InputMethodManager mInputMethodManager;

    protected ProgressDialog mProgressDialog;
    private boolean mIsFromService;
    protected long _customBookID;
    protected boolean flag;

    protected UserVO _mUserVO;
    protected List<IBook> mDownlodablebookColl;
    

    /**
     * Handles a tap on a shelf book. The book comes from the tapped BookView, or from userBookVO
     * when _view is null, so the data must not end up null. The outcome depends on the book's
     * state: a book that is on disk and current is opened, an idle one is requested and queued,
     * and any other state stops its download.
     */
    public void onBookClicked(View _view, UserBookVO userBookVO) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        final UserBookVO data ;
        if(_view!=null) {
            data = (UserBookVO) ((BookView) _view).getData();
        }else{
            data=userBookVO;
        }

        // The book is treated as ready only when its package is on disk and the stored and updated
        // versions match (compared ignoring case).
        boolean physicalPackageMissing = Utils.isPhysicalPackageMissing(data.getBookID(), data.getBookISBN(),
                        data.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
                        data.getBookAssetType().equals(EBookType.VIDEO.toString()),
                        data.getBookAssetType().equals(EBookType.AUDIO.toString()));
        boolean isVersionChanged = !data.getPreviousBookVersion().equalsIgnoreCase(
                data.getUpdatedBookVersion());
        // Fast path: nothing to download, so the book is marked queued and handed straight to
        // downloadCompleted with true. flag records that this path was taken.
        if (!physicalPackageMissing && !isVersionChanged) {
            flag = true;
            data.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
            downloadCompleted(data, true,userBookVO);
            return;
        }
        // A version change forces NOT_STARTED so the book falls into the download branch below
        // even if an older copy is on disk.
        if( isVersionChanged) {
            data.setCurrentState(BookState.NOT_STARTED);
        }

        // Leaves search edit mode before any dialog or download starts.
        exitBookshelfSearchEditMode();



        // Only idle or failed states start a request. The else branches below handle books that
        // are already queued or in progress.
        if (data.getCurrentState() == BookState.NOT_STARTED
                || data.getCurrentState() == BookState.PAUSED
                || data.getCurrentState() == BookState.DOWNLOAD_ERROR
                || data.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
            if (Utils.isOnline(this)) {
                // A new download URL is fetched only when the book is not downloaded yet or its
                // version changed. Otherwise the click does nothing further.
                if (!data.isBookDownloaded() || isVersionChanged) {
                    // The state and the manager's running flag are set before the request goes
                    // out. requestErrorOccured sets them back to NOT_STARTED and false.
                    data.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                    DownloadController.getInstance(getApplicationContext()).getDownloadManager()
                            .setIsRunning(true);

                    // The book type DEFAULT is sent to the service as "ANDROID". Any other type is
                    // sent by its own name.
                    ServiceHandler serviceHandler = new ServiceHandler(this,
                            getResources().getString(R.string.clientid));
                    serviceHandler.getUserBookDownload(data.getBookID(),
                            UserController.getInstance(this).getUserVO().getToken(),
                            data.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID"
                                    : data.getBookType().toString(),
                            new com.rentalio.service.Interface.IServiceResponseListener() {

                                @Override
                                public void requestCompleted(final com.rentalio.service.Interface.IServiceResponse serviceData) {
                                    // A null response gives an error alert, and the book keeps the
                                    // WAITING_TO_BE_IN_QUEUE state set above.
                                    if (null == serviceData)
                                        DialogUtils.showAlert(new View(BookShelfBaseActivity.this),
                                                1,
                                                BookShelfBaseActivity.this.getApplicationContext(),
                                                BookShelfBaseActivity.this.getResources().getString(
                                                        R.string.book_error_hash), erorString, null);
                                    else {

                                        final BookDownloadServiceResponse bookDownloadServiceResponse = (BookDownloadServiceResponse) serviceData;
                                        // The URL from the response is stored on the book before
                                        // queuing, since the download manager works from the book
                                        // object.
                                        data.setDownloadURI(bookDownloadServiceResponse
                                                .getBookURL());
                                        // The download counts as resuming when the current state
                                        // is anything other than NOT_STARTED, PAUSED or
                                        // DOWNLOAD_ERROR. A resumed download shows only the
                                        // remaining size: the reported total minus the partial
                                        // archive on disk. For example, 120.5 minus 40.25 gives
                                        // 80.25. The video messages pass that through "##.##", so
                                        // 80.256 shows as "80.26". The other messages get the raw
                                        // double. The local archive's extension is picked from the
                                        // URL. For video it is ".tar" when the URL contains
                                        // ".tar", otherwise ".zip". For other types it is ".zip"
                                        // when the URL contains ".zip", otherwise ".tar". The
                                        // reported size must parse as a double or parseDouble
                                        // throws.
                                        boolean isResuming = false;
                                        if (data.getCurrentState() == BookState.NOT_STARTED
                                                || data.getCurrentState() == BookState.PAUSED
                                                || data.getCurrentState() == BookState.DOWNLOAD_ERROR) {
                                            isResuming = false;
                                        } else {
                                            isResuming = true;
                                        }
                                        // When the user's size popup setting is on, the user must
                                        // confirm before the book is queued. Mobile data and Wi-Fi
                                        // use different messages, and video and the is_willo_labs
                                        // build each have their own text.
                                        if (UserController.getInstance(
                                                BookShelfBaseActivity.this).getUserSettings()
                                                .ismBookDownloadSizePopup()) {

                                            String displayText = null;
                                            /* to find is 3G or Wi-Fi */
                                            if (Utils.isMobileData(BookShelfBaseActivity.this)) {
                                                /* download size alert for mobile data */
                                                if (data.getBookAssetType().equals(
                                                        EBookType.VIDEO.toString()))
                                                    displayText = String
                                                            .format(BookShelfBaseActivity.this
                                                                            .getResources()
                                                                            .getString(
                                                                                    R.string.video_download_alert),
                                                                    (isResuming) ? new DecimalFormat(
                                                                            "##.##")
                                                                            .format(Double.parseDouble(bookDownloadServiceResponse
                                                                                    .getFileSize())
                                                                                    - Utils.getDownloadedZipFileSize(
                                                                                    ""
                                                                                            + data.getBookID(),
                                                                                    data.getBookISBN(),
                                                                                    !bookDownloadServiceResponse
                                                                                            .getBookURL()
                                                                                            .contains(
                                                                                                    ".tar") ? ".zip"
                                                                                            : ".tar"))
                                                                            : bookDownloadServiceResponse
                                                                            .getFileSize());
                                                else if (getResources().getBoolean(
                                                        R.bool.is_willo_labs))
                                                    displayText = String.format(
                                                            BookShelfBaseActivity.this
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.book_download_alert),
                                                            (isResuming) ? (Double.parseDouble(bookDownloadServiceResponse
                                                                    .getFileSize()) - Utils
                                                                    .getDownloadedZipFileSize(
                                                                            ""
                                                                                    + data.getBookID(),
                                                                            data.getBookISBN(),
                                                                            bookDownloadServiceResponse
                                                                                    .getBookURL()
                                                                                    .contains(
                                                                                            ".zip") ? ".zip"
                                                                                    : ".tar"))
                                                                    : bookDownloadServiceResponse
                                                                    .getFileSize());

                                                else
                                                    displayText = String.format(
                                                            BookShelfBaseActivity.this
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.book_download_alert),
                                                            (isResuming) ? (Double.parseDouble(bookDownloadServiceResponse
                                                                    .getFileSize()) - Utils
                                                                    .getDownloadedZipFileSize(
                                                                            ""
                                                                                    + data.getBookID(),
                                                                            data.getBookISBN(),
                                                                            bookDownloadServiceResponse
                                                                                    .getBookURL()
                                                                                    .contains(
                                                                                            ".zip") ? ".zip"
                                                                                    : ".tar"))
                                                                    : bookDownloadServiceResponse
                                                                    .getFileSize());

                                            } else {
                                                /* download size alert for Wi-Fi */
                                                if (data.getBookAssetType().equals(
                                                        EBookType.VIDEO.toString()))
                                                    displayText = String
                                                            .format(BookShelfBaseActivity.this
                                                                            .getResources()
                                                                            .getString(
                                                                                    com.rentalio.kitaboo.constants.R.string.video_download_alert_wifi),
                                                                    (isResuming) ? new DecimalFormat(
                                                                            "##.##")
                                                                            .format(Double.parseDouble(bookDownloadServiceResponse
                                                                                    .getFileSize())
                                                                                    - Utils.getDownloadedZipFileSize(
                                                                                    ""
                                                                                            + data.getBookID(),
                                                                                    data.getBookISBN(),
                                                                                    !bookDownloadServiceResponse
                                                                                            .getBookURL()
                                                                                            .contains(
                                                                                                    ".tar") ? ".zip"
                                                                                            : ".tar"))
                                                                            : bookDownloadServiceResponse
                                                                            .getFileSize());
                                                else if (getResources().getBoolean(
                                                        R.bool.is_willo_labs))
                                                    displayText = String.format(
                                                            BookShelfBaseActivity.this
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.book_download_alert_wifi_willo),
                                                            (isResuming) ? (Double.parseDouble(bookDownloadServiceResponse
                                                                    .getFileSize()) - Utils
                                                                    .getDownloadedZipFileSize(
                                                                            ""
                                                                                    + data.getBookID(),
                                                                            data.getBookISBN(),
                                                                            bookDownloadServiceResponse
                                                                                    .getBookURL()
                                                                                    .contains(
                                                                                            ".zip") ? ".zip"
                                                                                    : ".tar"))
                                                                    : bookDownloadServiceResponse
                                                                    .getFileSize());

                                                else
                                                    displayText = String.format(
                                                            BookShelfBaseActivity.this
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.book_download_alert_wifi),
                                                            (isResuming) ? (Double.parseDouble(bookDownloadServiceResponse
                                                                    .getFileSize()) - Utils
                                                                    .getDownloadedZipFileSize(
                                                                            ""
                                                                                    + data.getBookID(),
                                                                            data.getBookISBN(),
                                                                            bookDownloadServiceResponse
                                                                                    .getBookURL()
                                                                                    .contains(
                                                                                            ".zip") ? ".zip"
                                                                                    : ".tar"))
                                                                    : bookDownloadServiceResponse
                                                                    .getFileSize());
                                            }

                                            // The confirm dialog has an empty title. Only the
                                            // positive button queues the book.
                                            DialogUtils
                                                    .showYesNoAlert(
                                                            new View(
                                                                    BookShelfBaseActivity.this),
                                                            BookShelfBaseActivity.this,
                                                            "",
                                                            displayText,
                                                            new OnDialogYesNoActionListner() {

                                                                @Override
                                                                public void onPostiveClick(
                                                                        Object value) {

                                                                    // The book is queued only when _mUserVO is set.
                                                                    // Otherwise confirming does nothing and the book
                                                                    // stays in its current state.
                                                                    if (_mUserVO != null)
                                                                        DownloadController
                                                                                .getInstance(
                                                                                        getApplicationContext())
                                                                                .getDownloadManager()
                                                                                .addToQue(
                                                                                        data,
                                                                                        _mUserVO.getUserID(),
                                                                                        BookShelfBaseActivity.this);

                                                                }

                                                                @Override
                                                                public void onNegativeClick(
                                                                        Object value) {



                                                                    // Declining resets the book to NOT_STARTED so the
                                                                    // next tap asks again.
                                                                    data.setCurrentState(BookState.NOT_STARTED);
                                                                }
                                                            });
                                        } else {
                                            // With the popup turned off, the book is queued at
                                            // once under the same _mUserVO condition.
                                            if (_mUserVO != null)
                                                DownloadController.getInstance(getApplicationContext()).getDownloadManager()
                                                        .addToQue(data, _mUserVO.getUserID(), BookShelfBaseActivity.this);
                                        }
                                    }
                                }

                                @Override
                                public void requestErrorOccured(ServiceException serviceException) {



                                    // On a service error the book is reset, the running flag is
                                    // cleared and the undownloaded list is refreshed before the
                                    // session checks.
                                    if (serviceException!=null) {

                                        data.setCurrentState(BookState.NOT_STARTED);
                                        DownloadController.getInstance(getApplicationContext()).getDownloadManager().setIsRunning(false);
                                        refreshBooksInUnDownloadAdapter();

                                        if ( serviceException != null && (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty())) {
                                            Set<Map.Entry<String, Integer>> invalidEntrySet = serviceException.getInvalidFields().entrySet();
                                            Iterator<Map.Entry<String, Integer>> it = invalidEntrySet.iterator();
                                            // Only the first entry of the invalid-field map is
                                            // examined.
                                            Map.Entry<String, Integer> invalidCell = it.next();
                                            // On a session-expired code, users with auto log-off
                                            // enabled get the expiry alert. Everyone else gets a
                                            // token refresh.
                                            if (UserController.getInstance(BookShelfBaseActivity.this).getUserSettings().getIsAutoLogOffEnabled() && invalidCell.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                                showSessionExpiredAlert();
                                            } else if (invalidCell.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                                KitabooServiceAPI.getObject().getServiceAdapter()
                                                        .refreshUserToken(UserController.getInstance(BookShelfBaseActivity.this).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                            @Override
                                                            public void requestCompleted(IServiceResponse response) {
                                                                final RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                                // The refreshed token is stored in the SDK model and
                                                                // the database. The whole click is then replayed
                                                                // with the same arguments. If that request fails the
                                                                // same way again, another refresh and retry follow.
                                                                KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                DBController.getInstance(BookShelfBaseActivity.this.getBaseContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                                onBookClicked(_view, userBookVO);
                                                            }

                                                            @Override
                                                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
                                                                // A failed refresh only shows the session-expired
                                                                // toast. The book stays NOT_STARTED.
                                                                DialogUtils.displayToast(BookShelfBaseActivity.this, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
                                                            }
                                                        });
                                            }
                                        }
                                    } else {
                                        // A null exception has no details, so the generic message
                                        // for code 400 is shown.
                                        DialogUtils.displayToast(BookShelfBaseActivity.this, Utils.getMessageForError(BookShelfBaseActivity.this, 400), 1, Gravity.CENTER);
                                    }

                                }

                            });

                }
            } else {
                // Offline: an OK alert is shown and the book's state is left unchanged.
                DialogUtils.showOKAlert(
                        _view,
                        1,
                        this,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);
            }

        } else if (data.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
            data.setCurrentState(data.getCurrentState());
            DownloadController.getInstance(this).getDownloadManager().updateInQueue(data, this);

        } else {
            // Any remaining state, such as a download in progress, makes the tap stop that
            // download.
            DownloadController.getInstance(this).getDownloadManager().stopDownload(data);
        }

    }


    /**
     * Does nothing when the input manager or the view is null.
     */
    protected void hideKeyboard(View v) {

        if (mInputMethodManager != null && v != null)
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Does nothing when the input manager or the view is null. SHOW_IMPLICIT makes this a request
     * that the system may ignore.
     */
    protected void showKeyboard(View v) {

        if (mInputMethodManager != null && v != null)
            mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Loads the logged-in user and their settings from the database, or sets up the logged-out
     * shelf. If the database manager is null, mIsLogin keeps its earlier value.
     */
    protected  void checkUserLoginOrNot(){

        if (null != DBController.getInstance(BookShelfBaseActivity.this).getManager())
            mIsLogin = DBController.getInstance(BookShelfBaseActivity.this).getManager()
                    .isCheckLogin();
        if (mIsLogin) {
            UserVO userVO;
            // Voyager builds look the user up by the e-mail saved under "username" in "myPrefs".
            // An empty string is used when nothing is saved.
            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                userVO = (UserVO) DBController
                        .getInstance(BookShelfBaseActivity.this)
                        .getManager()
                        .getLoggedUserByEmailID(
                                Utils.getSharedPreferenceStringValue(
                                        BookShelfBaseActivity.this, "myPrefs",
                                        "username", ""));

            } else {
                // The preference key is built from another stored value. If "userServerIdKey"
                // holds 42, the id is read from "42_userIdKey". 0 means nothing is stored.
                long userServerId = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(BookShelfBaseActivity.this, "userID",
                        com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(BookShelfBaseActivity.this, "userServerID", "userServerIdKey", 0L) + "_userIdKey", 0L);

                // Single-institute builds always use the logged-in user record.
                if (!getResources().getBoolean(R.bool.is_multi_institute)) {
                    userVO = (UserVO) DBController.getInstance(BookShelfBaseActivity.this)
                            .getManager().getLogInUserVO();
                } else {

                    /*in case of multiinstitute  need to fetch the user by UserId and if its not present add the user*/
                    if (userServerId != 0) {

                        userVO = (UserVO)DBController.getInstance(BookShelfBaseActivity.this)
                                .getManager().getUserByID(userServerId);
                    } else {
                        // With no stored server id, the logged-in user's own id becomes its server
                        // id and the partner is set to "No Partner". The user is then inserted, so
                        // that later lookups by id can find it.
                        userVO = (UserVO) DBController.getInstance(BookShelfBaseActivity.this)
                                .getManager().getLogInUserVO();
                        userVO.setUserServerID(userVO.getUserID());
                        userVO.setUserPartnerID("No Partner");
                        DBController.getInstance(BookShelfBaseActivity.this).getManager().insertUser(userVO);
                    }
                }
            }
            // The user must be filled before the settings, because the settings are read by that
            // user's id.
            UserController.getInstance(BookShelfBaseActivity.this).fillUserVOFromDB(userVO);
            UserController.getInstance(BookShelfBaseActivity.this)
                    .fillUserSettingsFromDB(
                            DBController.getInstance(BookShelfBaseActivity.this).getManager()
                                    .getUserSettings(userVO.getUserID()), false);

            userSetting(true);
        } else {
            // Logged out: prepackaged builds get a placeholder user so bundled books can still be
            // shown.
            if (getResources().getBoolean(R.bool.isPrepackagedAllowed)) {
                fillwithDummyUser();
            }
            userSetting(false);
        }

    }


    /**
     * Reapplies the colours and the logo after the theme changes.
     */
    @Override
    public void themeUpdated(boolean isUpdated) {
        setThemeColor();
        setBookShelfLogo();
    }

    /**
     * Called when a profile picture upload ends. toggleStatus is set on both outcomes. On failure,
     * the previous picture is put back and an error message is shown only when entry is non-null.
     * A session-expired code shows the expiry alert instead of the toast, but only when auto
     * log-off is enabled. onProfilePicUploadStatus always runs last.
     */
    @Override
    public void profilePicUploadStatus(boolean isSuccess, Map.Entry<String, Integer> entry) {
        ProfileSetting.toggleStatus = true;
        if (isSuccess) {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this, true);
        } else {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this, false);
            com.rentalio.kitaboocloud.utils.Utils.restorePreviousProfilePic(this);
            if (entry != null) {
                if (UserController.getInstance(BookShelfBaseActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    showSessionExpiredAlert();
                } else {
                    DialogUtils.displayToast(this, getResources().getString(R.string.profile_pic_upload_failed), 0, Gravity.CENTER);
                }
            }
        }
        this.onProfilePicUploadStatus();
    }

    /**
     * Nothing happens unless isUpdated is true. mIsFromService is kept because fillBooksFromDB is
     * called with it here.
     */
    @Override
    public void userUpdated(boolean isUpdated, boolean isFromService) {

        if (isUpdated) {
            mIsFromService = isFromService;
            mIsLogin = true;
            // The user, and in prepackaged builds the bundled books, are written for this user
            // before any books are read back.
            com.rentalio.kitaboocloud.utils.Utils.insertUserInDB(true, BookShelfBaseActivity.this, UserController
                    .getInstance(getApplicationContext()).getUserVO());
            if (getResources().getBoolean(R.bool.isPrepackagedAllowed)) {
                com.rentalio.kitaboocloud.utils.Utils.insertPrepackagBookInDBForUser(getApplicationContext(), UserController
                        .getInstance(getApplicationContext()).getUserVO());
            }

            // The default category is created for every shelf type except BOOK_COLLECTION. A
            // missing preference reads as "", which is not BOOK_COLLECTION, so the category is
            // then created.
            if(!Utils.getSharedPreferenceStringValue(BookShelfBaseActivity.this,
                    "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                DBController
                        .getInstance(BookShelfBaseActivity.this)
                        .getManager()
                        .insertCategory(Constants.DEFAULT_BOOK_CATEGORY,
                                UserController.getInstance(getApplicationContext()).getUserVO()
                                        .getUserID());
            }
            // Books are reloaded from the database when a custom book id is set, or when no
            // _mUserVO exists yet. Otherwise no reload happens here.
            if (_customBookID != 0)
                fillBooksFromDB(mIsFromService);
            else if (_mUserVO == null)
                fillBooksFromDB(mIsFromService);

            // The user's theme is requested from the server with the current token and this as the
            // listener. The local defaults, logo, colours and icon fonts are applied in the order
            // below while that request runs.
            KitabooServiceAPI.getObject()
                    .getServiceAdapter()
                    .getTheamOfUser(
                            UserController.getInstance(BookShelfBaseActivity.this).getUserVO()
                                    .getToken(), this);
            updatebookShelf(false);
            setDefaultThemeColor();
            setBookShelfLogo();
            setThemeColor();
            setUpIconFonts();
        }

    }


    /**
     * Stops the queued downloads and starts each of them again through onBookClicked.
     */
    private void resumeAllDownloadingBook() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<IDownloadable> copyOfDownloadingQueue = DownloadController.getInstance(BookShelfBaseActivity.this).getDownloadManager().getDownloadingQueue();
                if (!copyOfDownloadingQueue.isEmpty()) {
                    ArrayList<IBook> bookCollection = UserController.getInstance(BookShelfBaseActivity.this).getBookManager().getBookCollection();
                    if (!bookCollection.isEmpty()) {
                        DownloadController.getInstance(BookShelfBaseActivity.this).getDownloadManager().stopAllDownloads();
                        for (IDownloadable downloadable : copyOfDownloadingQueue) {
                            for (IBook book : bookCollection) {
                                if (downloadable.getBookID() == book.getBookID()) {
                                    onBookClicked(null, (UserBookVO) book);
                                }
                            }
                        }

                    }
                }
            }
        });
    }


    /**
     * Runs after the book list loads. The progress dialog is always dismissed first.
     * userSetting(true) runs whether or not isUpdated is true.
     */
    @Override
    public void booksUpdated(boolean isUpdated) {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (isUpdated) {

            if (UserController.getInstance(BookShelfBaseActivity.this).getBookManager()
                    .getBookCollection().size() > 0) {
                // Failures while adding sdcard books are only logged, so the shelf still updates
                // with the server books.
                try {
                    if (getResources().getBoolean(R.bool.show_prepackaged_books))

                        UserController
                                .getInstance(getApplicationContext())
                                .getBookManager()
                                .getBookCollection()
                                .addAll(com.rentalio.kitaboocloud.utils.Utils
                                        .getBookDAOsOfSdcardBooks(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Expiry is checked before downloads resume, so the resumed downloads work on the
                // updated list.
                checkAndUpdateBookAfterExpiry();
                resumeAllDownloadingBook();
            } else {
                // With an empty collection, this user's category mappings are removed.
                DBController
                        .getInstance(BookShelfBaseActivity.this)
                        .getManager()
                        .removeUserCategoryMapping(
                                UserController.getInstance(BookShelfBaseActivity.this).getUserVO()
                                        .getUserID());

            }

        }
        // This wraps the live collection rather than copying it. Changes made through either
        // reference show in both.
        mDownlodablebookColl = Collections
                .synchronizedList((UserController.getInstance(BookShelfBaseActivity.this)
                        .getBookManager().getBookCollection()));

        updateBookAccordingToCategoryMapping();
        userSetting( true);

    }


}
