package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listener.LanguageChangeListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllSessionServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteSessionServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchSessionServiceResponse;
import com.rentalio.services.kitaboo.response.IsbnCodeServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshBookListResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.SaveAppLanguageResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProfileActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener,
        ProfilePicStatus, CameraGalleryController, ProfileCalls, com.rentalio.service.Interface.IServiceResponseListener,
        ManageDeviceAdapter.AllCheckBoxCheck {

    private Context mContext;
    private TextView tv_android_mobile;
    private TextView signOut;
    private Typeface typeFace;
    private RelativeLayout parentProfileView, parentAboutUsView, parentEditManageActiveView, parenAccessCode, PrentLanguageView, parentFeedBackView, ParentEditProfileView, ParentUpdatePasswordView;
    private String mWebURL = "";
    private String password;
    private LanguageChangeFragment languageChangeFragment;
    private Locale mLocale;
    private boolean isReaderOpen = false;
    private long currentOpenedBookID = 0;
    private boolean isLandScape;
    private String kitabooanalytic;
    private GoogleSignInClient mGoogleSignInClient;
    private RecyclerView recyclerView;
    ManageDeviceAdapter manageDeviceAdapter;
    List<FetchSessionServiceResponse.Session> sessionList;
    int deletemethodCallCount;

    public void openLanguageDialog() {

        // On tablets the language options appear inline. In landscape, every other panel is hidden
        // and the profile container stays visible. In portrait, only the language panel is shown.
        // On phones the options open as a dialog.
        if (!Utils.isMobile(mContext)) {

            if (isLandScape) {
                highLightBackground();

                ParentEditProfileView.setVisibility(View.GONE);
                parenAccessCode.setVisibility(View.GONE);
                PrentLanguageView.setVisibility(View.VISIBLE);
                ParentUpdatePasswordView.setVisibility(View.GONE);
                parentAboutUsView.setVisibility(View.GONE);
                parentFeedBackView.setVisibility(View.GONE);
                parentEditManageActiveView.setVisibility(View.GONE);
                parentProfileView.setVisibility(View.VISIBLE);


            } else {
                PrentLanguageView.setVisibility(View.VISIBLE);
            }

        } else {

            // Any dialog already open is dismissed first, so repeated taps never stack two
            // language dialogs.
            if (languageChangeFragment != null) {
                languageChangeFragment.dismiss();
                languageChangeFragment = null;
            }
            languageChangeFragment = new LanguageChangeFragment(mContext,
                    typeFace, true, new LanguageChangeListener() {

                @Override
                public void onChangeClicked(int position) {
                    // Choosing a language closes the dialog through the back action.
                    onBackPressed();
                }
            });

            languageChangeFragment.show(getSupportFragmentManager(), "languageChangeFragment");
        }
    }


    public void aboutUs(View view) {
        Intent intent = new Intent(mContext, AboutUs.class);
        startActivity(intent);
    }

    /**
     * Method to open link
     */
    private void openWebViewLink(View view) {
        Intent intent = new Intent(mContext, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        // The web player opens with rotation allowed, showing the page at mWebURL.
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", mWebURL);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void openLogOutDialog(View view) {

        final View rootView = new View(mContext);
        // A detached View is passed as the dialog's root. The dialog itself is built from
        // mContext.
        DialogUtils.showAlertWithBoldTitle(rootView, mContext,
                getResources().getString(R.string.signout_title),
                getResources().getString(R.string.signout_message),
                getResources().getString(com.rentalio.kitaboo.constants.R.string.sign_out_ok_text),
                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object arg0) {

                        //-------sync data before logout--------

                        if (isReaderOpen) {
                            syncDataBeforeLogOut();
                        }

                        // The push token and login UUID are read before UserController is
                        // destroyed, because both deregister calls also need the user token, which
                        // comes from it.
                        String Token = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "GCMToken","gcmId", "");
                        // call Manage decive to deregister the token
                        String uuid = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "UUIDManageDevice","Login_UUID", "");
                        KitabooServiceAPI.getObject().getServiceAdapter().deregisterDevice(Token, UserController.getInstance(mContext).getUserVO().getToken(), (IServiceResponseListener) mContext);
                        KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(uuid, UserController.getInstance(mContext).getUserVO().getToken(), (IServiceResponseListener) mContext);
                        // google signout
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .requestIdToken(getString(R.string.default_client_id))
                                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.emails"))
                                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.photos"))
                                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.rosters"))
                                .build();
                        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
                        mGoogleSignInClient.signOut();

                        // Downloads are cleaned up only if the download manager is running.
                        // Stopping them before logout keeps them from writing files for a user who
                        // is no longer logged in.
                        if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
                            // clear the download-all queue and stop running downloads
                            DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
                            DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
                            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
                            GlobalDataManager.getInstance().setDownloadAllClicked(false);
                        }
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                        UserController.getInstance(mContext).getBookManager().getBookCollection().clear();
                        // After this call, the user VO from UserController must not be relied on.
                        // Every step that needs it comes earlier.
                        UserController.getInstance(mContext).destroy();
                        if(GlobalDataManager.getInstance().getCateList() != null)
                            GlobalDataManager.getInstance().getCateList().clear();

                        Intent intent;
                        // The LoginScreen_V2 resource flag picks which login screen opens.
                        if (getResources().getBoolean(R.bool.LoginScreen_V2))
                        {
                            intent = new Intent(mContext, NewLoginScreen.class);
                        }
                        else
                        {
                            intent = new Intent(mContext, LoginActivity.class);
                        }
                        intent.putExtra("tab", 0);
                        // These flags clear the whole task, so Back from the login screen cannot
                        // return to screens of the logged-out user.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        ((Activity) mContext).finish();
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }

                    @Override
                    public void onNegativeClick(Object title) {

                    }
                });
    }

    /**
     * Method to sync data before logout from app
     */
    private void syncDataBeforeLogOut() {

        IBook currentReadingBook = null;
        ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        ArrayList<IBook> list = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
        currentReadingBook = new UserBookVO();
        // The loop keeps the last book whose ID matches the open book. If none matches, an empty
        // UserBookVO stands in, and its ID is used for the lookups below.
        for (IBook book : list) {
            if (book.getBookID() == currentOpenedBookID) {
                currentReadingBook = book;
            }
        }

        String lastVoisitedCfi;
        lastVoisitedCfi = DBController.getInstance(mContext).getManager().getLastVisitedCfi(UserController.getInstance(mContext).getUserVO().getUserID(), currentReadingBook.getBookID());
        String analytic;
        analytic = DatabaseManager.getInstance(mContext).getAnalytics(UserController.getInstance(mContext).getUserVO().getUserID(), currentReadingBook.getBookID());

        kitabooanalytic = null;
        // Analytics that are null, empty, or just "{}" mean there is nothing to send, so no sync
        // happens.
        if (analytic != null && !analytic.isEmpty() && !analytic.equalsIgnoreCase("{}")) {
            SDKManager.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
            SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);
            JSONArray ugcData = DatabaseManager.getInstance(mContext).getUGCData(UserController.getInstance(mContext).getUserVO().getUserID(), currentReadingBook.getBookID());
            kitabooanalytic = new KitabooAnalytics().
                    getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable), analytic, ugcData, ((IClass) currentReadingBook.getClassList().get(0)).getID(), lastVoisitedCfi, mContext, "");

            if (kitabooanalytic != null) {
                try {
                    JSONObject jsonObject = new JSONObject(kitabooanalytic);
                    // Only the first entry in "trackings" is examined. If it has page tracking,
                    // the full analytics are sent. Otherwise, if it has lastPageFolio, only the
                    // last page accessed is saved.
                    JSONObject object = (JSONObject) jsonObject.getJSONArray("trackings").get(0);
                    if (object != null && object.has("pageTracking") && object.getJSONArray("pageTracking").length() > 0) {
                        serviceHandler.sendServicesOnScheduler(currentReadingBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), currentReadingBook.getUpdatedBookVersion(), kitabooanalytic);
                    } else if (object != null && object.has("lastPageFolio")) {
                        // lastPageFolio holds a JSON string. It is parsed, then escaped before
                        // being sent.
                        JSONObject lastPage = new JSONObject(object.getString("lastPageFolio"));
                        serviceHandler.saveLastPageAccessed(UserController.getInstance(mContext).getUserVO().getToken(), com.rentalio.epubreader.Utility.Utils.escapeString(lastPage.toString()), object.getLong("bookID"), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse iServiceResponse) {

                            }

                            @Override
                            public void requestErrorOccured(ServiceException e) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) throws JSONException {
        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.APP_LANGUAGE_SAVE)) {
            SaveAppLanguageResponse response = (SaveAppLanguageResponse) iServiceResponse;
            response.isSuccess();
        }

        // Responses to FETCH_INSTITUTE_REQUEST are ignored entirely. Every branch below handles
        // only other request types.
        if (!iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {

            // A refreshed token is saved to both the SDK model and the database before the
            // password change is retried. The retry reads its token from UserController and uses
            // the new password held in the password field, so that field must already be set when
            // this response arrives.
            if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse refrerealToken = (RefreshUserTokenResponse) iServiceResponse;

                KitabooSDKModel.getInstance().setUserToken(refrerealToken.getUserVO().getToken());
                DBController.getInstance(mContext).getManager().updateUserToken(refrerealToken.getUserVO());
                ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
                serviceHandler.changePasswordOfUser(UserController.getInstance(mContext).getUserVO().getToken(), UserController.getInstance(mContext).getUserVO().getUserName(), UserController.getInstance(mContext).getUserVO().getPassword(), password, this);

            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
                AccessCodeServiceResponse accessCodeServiceResponse = (AccessCodeServiceResponse) iServiceResponse;
                if (accessCodeServiceResponse.isSuccess()) {
                    callCategoryNamesService();
                }
            }
            else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.ISBNCODE_REQUEST)) {
                IsbnCodeServiceResponse accessCodeServiceResponse = (IsbnCodeServiceResponse) iServiceResponse;
                if (accessCodeServiceResponse.isSuccess()) {
                    // These flags are reset before the categories are fetched again, so the
                    // bookshelf reloads its book lists from scratch after the ISBN is redeemed.
                    Utils.insertSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false);
                    Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);
                    KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(mContext).getUserVO().getToken(),NewProfileActivity.this);
                }
            }


            else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_BOOKLIST)) {

                if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_BOOKLIST)) {
                    RefreshBookListResponse refresbookList = (RefreshBookListResponse) iServiceResponse;
                    ArrayList<IBook> listArrayList = refresbookList.getmBookArrayList();
                    // An empty refreshed book list leaves the stored recently viewed books and
                    // user mappings unchanged.
                    if (listArrayList.size() > 0) {
                        DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(listArrayList);
                        DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), listArrayList, true);
                    }
                }
            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
                FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) iServiceResponse;
                Intent intent = null;
                // The bookshelf intent is built only when the category fetch succeeds. On failure
                // it stays null, and nothing is started or shown.
                if (fetchCategoryResponse.isSuccess()) {
                    Utils.insertSharedPreferenceBooleanValue(mContext, "isFetchBookListRequestCalled", false);

                    ArrayList<UserCategoryVO> arrayList = fetchCategoryResponse.getCategoryObjList();
                    // Categories are stored for the current user before the bookshelf opens, so
                    // the refreshed shelf can read them.
                    DBController.getInstance(mContext).getManager().insertCategories(arrayList, UserController.getInstance(mContext).getUserVO().getUserID(),"");
                    intent = new Intent(mContext, BookShelfActivity.class);
                    intent.putExtra("IsAccessCode", true);
                    intent.putExtra("needBookshelfRefresh", true);
                    Utils.hideKeyboard(mContext);
                    onCancelClicked();
                    Utils.insertSharedPreferenceBooleanValue(mContext, Constants.FROM_ACCESS_CODE, true);

                }

                if (intent != null) {
                    // REORDER_TO_FRONT brings an existing bookshelf instance forward instead of
                    // stacking a new one. needBookshelfRefresh tells it to reload.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mContext.startActivity(intent);
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.access_code_success), Toast.LENGTH_LONG, Gravity.CENTER);
                }

            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHSESSIONCODE_REQUEST)) {
                FetchSessionServiceResponse fetchSessionServiceResponse = (FetchSessionServiceResponse) iServiceResponse;
                String DeviceId = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "UUIDManageDevice", "Login_UUID", "");

                sessionList = fetchSessionServiceResponse.getSessionList();

                for (int i = 0; i < sessionList.size(); i++) {
                    if (sessionList.get(i).getDeviceId().equals(DeviceId)) {
                        // The server's session list includes this device. Its entry is matched by
                        // the UUID stored at login, its OS type is shown separately, and it is
                        // removed so the adapter lists only the other devices. If no UUID is
                        // stored, the default is "" and nothing is matched or removed.
                        Log.e("Login_UUID", DeviceId);

                        final String RegiDevice = sessionList.get(i).getOsType();
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_android_mobile.setText(RegiDevice);
                            }
                        });

                        // The list is changed here before the adapter is built, so the adapter
                        // never receives this device's own session.
                        sessionList.remove(i);

                    }

                }


                manageDeviceAdapter = new ManageDeviceAdapter(mContext, sessionList, mLocale, (ManageDeviceAdapter.AllCheckBoxCheck) this,false);
                recyclerView.setAdapter(manageDeviceAdapter);

            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETESESSIONCODE_REQUEST)) {
                DeleteSessionServiceResponse deleteSessionServiceResponse = (DeleteSessionServiceResponse) iServiceResponse;
                // Each delete-session response adds one to this count. The session list is fetched
                // again only when the count equals the number of devices marked for deletion. For
                // example, with three devices selected, the third response triggers the fetch.
                deletemethodCallCount++;
                if (manageDeviceAdapter != null && manageDeviceAdapter.devicedelete.size() == deletemethodCallCount) {
                    // The refresh needs the network. Without it the user only gets a toast, and
                    // the adapter keeps showing the old list.
                    if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext)) {
                        KitabooServiceAPI.getObject().getServiceAdapter().callfetchSession(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getToken(), this);
                    } else {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }

            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_SESSIONCODE_REQUEST)) {
                DeleteAllSessionServiceResponse deleteAllSessionResponse = (DeleteAllSessionServiceResponse) iServiceResponse;
                // All other sessions are logged out only when the server reports that the
                // delete-all succeeded.
                if (deleteAllSessionResponse.isSuccess()) {
                    LogOutAll();
                }
            } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {
                // Once the token is confirmed valid, the device session list is loaded, but only
                // when a network connection is available.
                if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().callfetchSession(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getToken(), this);
                } else {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        }
    }

}
