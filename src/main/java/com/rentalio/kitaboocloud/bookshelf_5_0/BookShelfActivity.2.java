package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboocloud.AddThemeParseCallback;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.CategorySearchListAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.SubscriptionExpiredDialog;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener, RadioGroup.OnCheckedChangeListener, CategorySearchListListener, ProfilePicStatus, AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener {

    private Context mContext;

    private TextView profileIcon, homeIcon, recentlyViewIcon, favoriteIcon, drawerIcon, sortBooks,
            downloadIcon;

    private RelativeLayout transRecentlyView, parentRecentlyViewSheet, parentRecentlyView;

    private DrawerLayout bookParentLayout;

    private EditText search_category;

    private CategorySearchListAdapter categoryListAdapter;

    private RxBus rxBus;
    private CompositeDisposable compositeDisposable;

    private TextView mProfilePicIcon;

    String DEVICE_ID;

    private String customBookID, customBookPageNumber;

    private FrameLayout mainLayout;

    private ViewPagerAdapter adapter;

    private ConnectivityManager manager;
    private String kitabooanalytic;
    String selectedLanguage;
    private final ConnectivityManager.NetworkCallback networkCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("TRACE_STACK", "onCreate: Bookshelf Activity");
        Utils.setSecureWindowFlags(this);
        com.rentalio.kitaboo.constants.utils.Utils.storeContext(this);

        super.init();

        // The theme is parsed only when none is loaded yet. It is parsed on the serial executor,
        // then saved to preferences as JSON and set globally in the callback. Both branches
        // currently load the same theme file.
        if (GlobalDataManager.getInstance().getTheme() == null) {
            try {
                if (getResources().getBoolean(R.bool.show_insight_bookshelf)) {
                    JSONObject jsonObject = new JSONObject(com.rentalio.kitaboo.constants.utils.Utils.getJsonString("kitaboo6.0_theme.json", this, ""));
                    new KitabooThemeParserAsyncTask(new AddThemeParseCallback() {
                        @Override
                        public void onThemeParseCompleted(KitabooThemeParserParent theme) {
                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "UserTheme", new Gson().toJson(theme, KitabooThemeParserParent.class));
                            GlobalDataManager.getInstance().setTheme(theme);
                        }
                    }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, jsonObject.toString());
                } else {
                    JSONObject jsonObject = new JSONObject(com.rentalio.kitaboo.constants.utils.Utils.getJsonString("kitaboo6.0_theme.json", this, ""));
                    new KitabooThemeParserAsyncTask(new AddThemeParseCallback() {
                        @Override
                        public void onThemeParseCompleted(KitabooThemeParserParent theme) {
                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "UserTheme", new Gson().toJson(theme, KitabooThemeParserParent.class));
                            GlobalDataManager.getInstance().setTheme(theme);
                        }
                    }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, jsonObject.toString());
                }
            } catch (JSONException e) {
                // A malformed theme file is only logged. The theme stays unset, and later code
                // checks it for null.
                e.printStackTrace();
            }
        }

        DEVICE_ID = Utils.getDeviceId(mContext);
        selectedLanguage=com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale","");
        Log.e("passed response",""+com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this  ,"myPrefs","locale",""));
        // The stored locale is applied before the layout is inflated, so the inflated views use
        // that language.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this  ,"myPrefs","locale",""));
        }

        if(getResources().getBoolean(R.bool.is_multi_lang_support)){
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale",""));
        }

        insertUpdatedData();

        if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "LangChange", false)) {
            // The language-change flag is cleared at startup, so a stale flag does not trigger the
            // restart in languageChanged.
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "LangChange", false);
        }

        Intent intent = getIntent();
        // Extras are read only on a fresh launch. After a restore, customBookID and
        // customBookPageNumber keep their defaults.
        if (savedInstanceState == null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                customBookID = null;

            } else {
                customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
                customBookPageNumber = extras.getString(Constants.CUSTOME_BOOK_PAGE_NUMBER);
                // Clearing the popup flag here means a launch carrying extras starts with no popup
                // marked as visible.
                GlobalDataManager.getInstance().setAnyPopupVisible(false);
            }
        }
        categoryListAdapter = new CategorySearchListAdapter(this);

        if (getResources().getBoolean(R.bool.is_Indiannica_client) || getResources().getBoolean(R.bool.is_Navneet_Client)) {
            setContentView(R.layout.nv_bookshelf_activity);
            mProfilePicIcon = (TextView) findViewById(R.id.profile_pic_icon);
            super.invokeParent(intent, 0, R.layout.nv_bookshelf_activity, savedInstanceState, mProfilePicIcon);

        } else {
            setContentView(R.layout.bookshelf_activity);
            mProfilePicIcon = (TextView) findViewById(R.id.profile_pic_icon);
            super.invokeParent(intent, 0, R.layout.bookshelf_activity, savedInstanceState, mProfilePicIcon);
        }

        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
            if (GlobalDataManager.getInstance().isNoCategoriesFound()) {
                DialogUtils.showOKAlert(new View(BookShelfActivity.this), 1, BookShelfActivity.this, getResources().getString(R.string.alert_title), "No Categories found for the logged user", new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View b) {

                    }
                });
            }
        }

        // The concord popup shows by default. A caller suppresses it only by passing false in the
        // "concord_popup" extra.
        if (getIntent().getBooleanExtra("concord_popup", true) && getResources().getBoolean(R.bool.is_concord_client)) {
            showOkAlert();
        }
        mainLayout = (FrameLayout) findViewById(R.id.main_bookshelf_layout);

        launchHelpScreen();

        statusBarHeight(getResources());

        manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // From API 24 the default network is followed. Earlier versions register for networks that
        // have cellular or Wi-Fi transport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager.registerDefaultNetworkCallback(networkCallback);
        } else {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            manager.registerNetworkCallback(builder.build(), networkCallback);
        }
        setDirection();
        com.rentalio.kitaboo.constants.utils.Utils.setRTLDirection(BookShelfActivity.this);

        // The expired-subscription dialog appears only for this client, and only when the user's
        // subscription status is false.
        if (getResources().getBoolean(R.bool.is_HENI_client) && !UserController.getInstance(BookShelfActivity.this).getUserVO().isUserSubscriptionStatus()) {
            SubscriptionExpiredDialog dialog = new SubscriptionExpiredDialog(BookShelfActivity.this);
            try {
                // Failures while showing the dialog are caught, so the bookshelf still opens.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // After a restore, the adapter is gone while the saved state remains. The bookshelf is
        // rebuilt from the number of categories stored for the current user and client user type,
        // and then the tabs are refreshed.
        if (savedInstanceState != null && adapter==null) {
            onInitializationOfBookshelfCompleted(null, DBController.getInstance(getApplicationContext()).getManager().getCategoriesForUser(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType()).size() );
            refreshTabs();
        }
    }

    public void languageChanged(){

        if(getResources().getBoolean(R.bool.is_multi_lang_support))
        {

            // The sort choice is cleared both globally and per user, because the sort labels
            // depend on the language.
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,"myPrefs","sortBy",""); //Remove sort by flag from shared pref on language change.
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,"myPrefs",UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID()+"_sortBy","");
            // The restart happens only when the language-change flag is set. Otherwise only the
            // sort preferences are cleared.
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "LangChange", false)) {

                GlobalDataManager.getInstance().setProfileLangChanged(true);

                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPlayerRunningLangChanged(false);
                // The home tab is selected first, so the relaunch starts from home.
                homeIcon.callOnClick();
                setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale",""));
                // The whole task is closed and relaunched with the same intent, so every screen is
                // recreated under the new locale.
                finishAffinity();
                startActivity(getIntent());
            }
        }
    }

    /**
     * Sends the stored page tracking of each recently viewed book, or else its last visited page.
     */
    private void sendTrackingDataToServer() {
        ServiceHandler serviceHandler = new ServiceHandler(this, getResources().getString(R.string.clientid));
        ArrayList recentlyViewedBooks = DBController.getInstance(this).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
        Log.e("TAG", "savePageTrackingData: sending data of books " + recentlyViewedBooks.size());
        // Each recently viewed book is handled on its own. If its analytics holds a non-empty
        // pageTracking array, the whole analytics payload is queued and the lastPageFolio fallback
        // below is skipped. Otherwise only the last visited page is sent.
        for (IBook book : (ArrayList<IBook>) recentlyViewedBooks) {
            String lastVisitedCfi = DBController.getInstance(this).getManager().getLastVisitedCfi(UserController.getInstance(this).getUserVO().getUserID(), book.getBookID());
            String analytics = DatabaseManager.getInstance(this).getAnalytics(UserController.getInstance(this).getUserVO().getUserID(), book.getBookID());
            // This is reset for every book, so a payload built for an earlier book is never sent
            // for this one.
            kitabooanalytic = null;
            Log.e("Analytics", "savePageTrackingDataOn Bookshelf tracking data for book id" + book.getBookID());
            Log.e("Analytics", "savePageTrackingDatatracking datafor Book Id" + analytics);
            // Analytics that are null, empty or just "{}" carry nothing to report, so that book is
            // skipped and nothing is sent for it.
            if (analytics != null && !analytics.isEmpty() && !analytics.equalsIgnoreCase("{}")) {
                SDKManager.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);
                JSONArray ugcData = DatabaseManager.getInstance(mContext).getUGCData(UserController.getInstance(mContext).getUserVO().getUserID(), book.getBookID());
                // The class ID comes from the first entry of the book's class list, so this step
                // needs at least one class on the book.
                kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable), analytics, ugcData, ((IClass) book.getClassList().get(0)).getID(), lastVisitedCfi, this, "");
                if (kitabooanalytic != null) {
                    try {
                        // Only the first element of "trackings" is inspected. Any further entries
                        // decide nothing here.
                        JSONObject tracking = (JSONObject) new JSONObject(kitabooanalytic).getJSONArray("trackings").get(0);
                        if (tracking != null && tracking.has("pageTracking") && tracking.getJSONArray("pageTracking").length() > 0) {
                            serviceHandler.sendServicesOnScheduler(book.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), book.getUpdatedBookVersion(), kitabooanalytic);
                            continue;
                        }
                        if (tracking != null && tracking.has("lastPageFolio")) {
                            JSONObject lastPageFolio = new JSONObject(tracking.getString("lastPageFolio"));
                            // The last page is saved only while the multi-category book ID list is
                            // set. Without it, a book with no page tracking sends nothing at all.
                            if (SDKManager.getInstance().getBookIdListForMultiCategory() != null) {
                                // The folio JSON is escaped before it is passed as a string to the
                                // service. The book ID is read from the tracking entry, not from
                                // the book object.
                                serviceHandler.saveLastPageAccessed(UserController.getInstance(this).getUserVO().getToken(), Utils.escapeString(lastPageFolio.toString()), tracking.getLong("bookID"), new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse response) {
                                        Log.e("TAG", "savePageTrackingData: success");
                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException e) {

                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Subscribes to the RxBus and routes its events to performAction on the main thread.
     */

    private void prepareRxBusObservable() {
        // Any earlier subscription is released first, so each bus event reaches performAction only
        // once and not once per call of this method.
        if (rxBus.hasObservers()) {
            rxBus.unSubscribe(compositeDisposable);
        }
        compositeDisposable.add(rxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver()));
    }

    public DisposableObserver<Object> getObserver() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(@NonNull Object actionObj) {
                performAction(actionObj);
            }

            // Errors are ignored, and an error ends the subscription. After one, no further bus
            // events are handled until this method runs again.
            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    private void performAction(Object actionObj) {
        if (actionObj instanceof ViewAllClickAction) {
           // This needs the pager adapter to exist. A ViewAllClickAction delivered before the tabs
           // are built would reach a null adapter.
           adapter.viewAllBooksUnderCategory(((ViewAllClickAction) actionObj).getViewCategory());

        } else if (actionObj instanceof SessionExpiredAction) {
            // No dialog is shown while the activity is finishing, because the window may already
            // be going away.
            if (!isFinishing())
                showSessionExpiredAlert();
        }
    }

    @Override
    public void hideRecentlyView() {

        transRecentlyView.setVisibility(View.GONE);

        parentRecentlyView.setBackground(ContextCompat.getDrawable(this, R.drawable.oval_bg_white));
        // The theme colour is applied only when a theme is loaded. Otherwise the icon keeps its
        // current colour.
        if (GlobalDataManager.getInstance().getTheme() != null)
            recentlyViewIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getRecentIconColour()));

        // Closing the recently viewed sheet returns the selection to category 0.
        selectedCategory(0);
        parentRecentlyViewSheet.setVisibility(View.GONE);
    }

    @Override
    public void bookLoaded(boolean isLoaded) {
        // While a book is not loaded, all bookshelf navigation is disabled and the drawer is
        // locked closed, so no other action can start. A loaded book re-enables all of them.
        if (!isLoaded) {
            homeIcon.setEnabled(false);
            downloadIcon.setEnabled(false);
            parentRecentlyView.setEnabled(false);
            favoriteIcon.setEnabled(false);
            profileIcon.setEnabled(false);
            search_category.setEnabled(false);
            sortBooks.setEnabled(false);
            drawerIcon.setEnabled(false);
            bookParentLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            homeIcon.setEnabled(true);
            downloadIcon.setEnabled(true);
            parentRecentlyView.setEnabled(true);
            favoriteIcon.setEnabled(true);
            profileIcon.setEnabled(true);
            search_category.setEnabled(true);
            sortBooks.setEnabled(true);
            drawerIcon.setEnabled(true);
            bookParentLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void selectCategory() {

        // Index 4 is selected before index 0, so the selection always moves to 0 from a different
        // index.
        selectedCategory(4);
        selectedCategory(0);
    }


    private void showOkAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(BookShelfActivity.this);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.concord_popup));
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialogs = builder.create();
        alertDialogs.show();
        // The positive button is fetched only after show(), because AlertDialog creates its
        // buttons when the dialog is shown.
        Button pbutton = alertDialogs.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.purple));
    }
}
