package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.FeedBackListener;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.FeedbackDialogFragment;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Objects;

public class BookShelfActivity extends BookShelfBaseActivity
        implements TabLayout.OnTabSelectedListener, View.OnClickListener, PopUpVisibilityListener,
        TextView.OnEditorActionListener, IServiceResponseListener,
        RadioGroup.OnCheckedChangeListener, CategorySearchListListener, ProfilePicStatus,
        AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener {

    private Button mBtnSignout;
    private Context mContext;
    private FrameLayout mainLayout;
    View view;
    private View SortPopupView;
    private View CategorySortPopupView;
    private ViewPagerAdapter adapter;
    private CustomViewPager categoryPager;
    private EditText etSearchBox;
    private TextView mHelpIcon;
    private TextView sortBooks;
    private TextView mTxtviewUserName, mEmailText, mAccountsPage, mProfileText, mTextAboutUS, mTextprivacyPolicy, mTextTers, mVersionTex;
    private RelativeLayout mPopup, mUserLayout, mClientLayout, mAboutUsLayout;
    private Typeface typeFace;
    private PopupWindow mSignOutShowPopup;
    private String openFeedBackValue;
    private String ratingType;
    private String feedBackIconType;


    /**
     * This toggles the profile popup. A second call while it is showing dismisses it and clears
     * the field, so the next call builds a new popup with fresh views and listeners.
     */
    private void showSighOutPopup(View mView) {

        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        } else {
            int dpValue = (int) this.getResources().getDisplayMetrics().density;
            LayoutInflater inflater = LayoutInflater.from(this);
            View mViewSignOutPopUp = inflater.inflate(R.layout.new_profilesetting_popup, null);
            // The popup is 415 px wide only when isMobileData is false and the density truncates
            // to 1 or less; every other case uses 830 px.
            int width = (!com.rentalio.kitaboo.constants.utils.Utils.isMobileData(BookShelfActivity.this) && dpValue <= 1) ? 415 : 830;
            mSignOutShowPopup = new PopupWindow(mViewSignOutPopUp, width, LinearLayout.LayoutParams.WRAP_CONTENT);
            mSignOutShowPopup.setOutsideTouchable(true);
            mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

            mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            try {
                int[] location = new int[2];
                mView.getLocationOnScreen(location);
                // This centres the popup under the anchor. For example, with a 400 px half popup
                // width, a 50 px half anchor width and the anchor at x=600, w = 600 - 350 = 250.
                // Adding the thumb dimension to w gives the right edge that is tested against the
                // display width.
                int popup_width = ((int) getResources().getDimension(R.dimen.fib_pop_width)) / 2;
                int view_width = mView.getWidth() / 2;
                int value = popup_width - view_width;
                int w = location[0] - value;
                int dispWidth = getWindowManager().getDefaultDisplay().getWidth();
                int popUpwidth = (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
                int x = w + popUpwidth;
                getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
                // Shift the popup back inside the screen when it would overflow either edge
                if (x > dispWidth) {
                    // If the right edge would overflow, the popup shifts left by exactly the
                    // overflow amount.
                    mSignOutShowPopup.showAsDropDown(mView, -(x - dispWidth),
                            (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                } else if (w < 0) {
                    // The offset -w is positive here because w is negative, so the popup shifts
                    // right by the same amount it would go past the left edge.
                    mSignOutShowPopup.showAsDropDown(mView, -w,
                            (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                } else {
                    mSignOutShowPopup.showAsDropDown(mView, 0, (int)
                            getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), Gravity.RIGHT);
                }

                mSignOutShowPopup.setOutsideTouchable(true);
                mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The popup fields below point into the newly inflated view and are replaced every
            // time the popup opens.
            typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

            mUserLayout = (RelativeLayout) mViewSignOutPopUp.findViewById(R.id.userLayout);
            mClientLayout = (RelativeLayout) mViewSignOutPopUp.findViewById(R.id.clientLayout);
            mAboutUsLayout = (RelativeLayout) mViewSignOutPopUp.findViewById(R.id.aboutuslayout);
            mPopup = (RelativeLayout) mViewSignOutPopUp.findViewById(R.id.mainHeaderPopup);
            mTxtviewUserName = (TextView) mViewSignOutPopUp.findViewById(R.id.txtviewUserName);
            mEmailText = (TextView) mViewSignOutPopUp.findViewById(R.id.txtviewEmail);
            mAccountsPage = (TextView) mViewSignOutPopUp.findViewById(R.id.accountspage);
            mProfileText = (TextView) mViewSignOutPopUp.findViewById(R.id.profileSetting);
            mTextAboutUS = (TextView) mViewSignOutPopUp.findViewById(R.id.aboutUs);
            mTextprivacyPolicy = (TextView) mViewSignOutPopUp.findViewById(R.id.privacypolicy);
            mTextTers = (TextView) mViewSignOutPopUp.findViewById(R.id.termsAndConditions);
            mVersionTex = (TextView) mViewSignOutPopUp.findViewById(R.id.version);
            mBtnSignout = (Button) mViewSignOutPopUp.findViewById(R.id.btnSignOut);


            mTxtviewUserName.setText(UserController.getInstance(this).getUserVO().getFirstName());
            mEmailText.setText(UserController.getInstance(this).getUserVO().getEMail());
            mAccountsPage.setText(getResources().getString(R.string.accounts_page));
            mProfileText.setText(getResources().getString(R.string.profile_setting));
            mTextAboutUS.setText(getResources().getString(R.string.AboutUs));
            mTextprivacyPolicy.setText(getResources().getString(R.string.privacy_policy));
            mTextTers.setText(getResources().getString(R.string.terms_conditions));
            mVersionTex.setText("Version" + " " + getResources().getString(R.string.app_version_name));


            mAccountsPage.setOnClickListener(this);
            mProfileText.setOnClickListener(this);
            mTextAboutUS.setOnClickListener(this);
            mTextprivacyPolicy.setOnClickListener(this);
            mTextTers.setOnClickListener(this);
            mHelpIcon.setOnClickListener(this);

            mBtnSignout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Running downloads are stopped and the download-all queue is cleared before
                    // sign-out, so no transfer continues for a user who is signing out.
                    if (DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().isRunning()) {
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadAllManager().clearDownloadAllQueue();
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().stopAllDownloads();
                    }
                    closePopUp();
                    // The sync warning dialog is shown both during data sync and when there is no
                    // internet connection, because unsynced data might not reach the server in
                    // either case.
                    if (Constants.DATASYNCING) {
                        showdilogsync();
                    } else if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(getApplicationContext())) {
                        showdilogsync();
                    } else {
                        showdilog();
                    }
                    // The flag is reset as soon as the button is tapped, before the user answers
                    // the dialog.
                    GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                }
            });
        }
    }

    /**
     * On confirmation, sign-out follows this order: mark the app sign-out, load the logout page in
     * a throwaway WebView, remove the user from the local database by server ID, run onSignOut,
     * and only then clear the saved book positions.
     */
    private void showdilogsync() {
        DialogUtils.showYesNoAlert(mBtnSignout, this, mBtnSignout.getContext().getResources().getString(
                R.string.alert_signout_title_while_data_sync_going),
                this.getApplicationContext().getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object dialog) {
                        // Any exception in the sign-out sequence is printed and swallowed, so
                        // later steps are skipped and the dialog closes without an error.
                        try {
                            GlobalDataManager.getInstance().setSignedOutFromApp(true);
                            WebView webView = new WebView(getApplicationContext());
                            webView.loadUrl("https://staging.bookshelf.example/logout/mobile");
                            DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
                            onSignOut();
                            GlobalBookPositionManager.getInstance().clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNegativeClick(Object dialog) {
                    }
                });
    }

    /**
     * This has the same sign-out sequence as showdilogsync; only the title and message differ.
     */
    private void showdilog() {
        DialogUtils.showYesNoAlert(mBtnSignout, this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title),
                this.getApplicationContext().getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object dialog) {
                        try {
                            GlobalDataManager.getInstance().setSignedOutFromApp(true);
                            WebView webView = new WebView(getApplicationContext());
                            webView.loadUrl("https://staging.bookshelf.example/logout/mobile");
                            DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
                            onSignOut();
                            GlobalBookPositionManager.getInstance().clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNegativeClick(Object dialog) {
                    }
                });
    }

    /**
     * Popup dismissal goes through this method, so the field is cleared whenever the popup closes
     * here.
     */
    @Override
    public void closePopUp() {
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        }
    }

    /**
     * This returns an unshown popup, focusable so it takes key input, with the shared view as
     * content; the caller sets the size and position.
     */
    public PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        return popupWindow;

    }

    public PopupWindow SortPopupDisplay() {

        final PopupWindow popupWindow_sort = new PopupWindow(this);
        popupWindow_sort.setFocusable(true);
        popupWindow_sort.setContentView(SortPopupView);
        return popupWindow_sort;

    }

    public PopupWindow CategorySortByPopUpDisplay() {
        final PopupWindow popupWindowCategory_SortBy = new PopupWindow(this);
        popupWindowCategory_SortBy.getAnimationStyle();
        popupWindowCategory_SortBy.setFocusable(true);
        popupWindowCategory_SortBy.setContentView(CategorySortPopupView);

        return popupWindowCategory_SortBy;

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // The reader is marked closed and the launch flag is cleared before super runs, so any
        // handling in the base class sees the bookshelf state.
        BaseActivity.isReaderOpen = false;
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

        super.onActivityResult(requestCode, resultCode, data);

        // The book info tab resets to its first page, and the pager is set to its own current item
        // to redraw the visible tab.
        Constants.SELECTED_BOOK_INFO_TAB = 0;
        categoryPager.setCurrentItem(categoryPager.getCurrentItem());

        if (data != null && data.getExtras() != null && data.getExtras().get("SHOW_HELP_SCREEN") != null && data.getExtras().get("SHOW_HELP_SCREEN").toString().equalsIgnoreCase("SHOW")) {
            launchBookShelfHelpScreen();
        }
        // The cast to boolean needs "closeMainLayout" to hold a Boolean extra; any other type
        // throws ClassCastException.
        if (data != null && data.getExtras() != null && data.getExtras().get("closeMainLayout") != null && (boolean) data.getExtras().get("closeMainLayout")) {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            mainLayout.setVisibility(View.GONE);
            syncHelpScreenData();
        }
        // The language refresh runs on every activity result, whatever the request code.
        languageChanged();
        switch (requestCode) {
            // Request code 133 carries speech recognizer results; the first match is appended to
            // any text already in the search box, joined by a space, and then the search runs.
            case 133:
                if (resultCode == RESULT_OK) {
                    // When the result is RESULT_OK, the recognizer is expected to return a
                    // non-empty EXTRA_RESULTS list; data and matches are used here without a null
                    // check.
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String text = matches.get(0); // the recognized text
                    String searchText = Objects.requireNonNull(etSearchBox.getText()).toString();
                    if (searchText.isEmpty()) {
                        etSearchBox.setText(text);
                    } else {
                        etSearchBox.setText(searchText + " " + text);
                    }
                    searchWord();
                }
                break;
            // Request code 1002 refreshes the current tab. A refresh of all tabs is the fallback
            // when no current fragment is available.
            case 1002:
                if (data != null && data.hasExtra("isMedia")) {
                    Log.e("savePageTrackingData", "on Activity Result");
                }

                if (adapter != null) {
                    adapter.refreshCurrentTabFragment();
                    BookShelfTabFragment currentFragment = adapter.getCurrentFragment();

                    if (currentFragment == null) {
                        adapter.refreshTabs();
                    } else {
                        currentFragment.refreshAdapters();
                    }
                }

                // The feedback prompt appears only when both per-user flags, keyed as the user ID
                // plus a suffix, are already true. The first flag is then rewritten as true and
                // the second as false, so the prompt does not show on the next return.
                if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), UserController.getInstance(mContext).getUserVO().getUserID() + "_bookfeedbackbookfirsttime", false) && com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), UserController.getInstance(mContext).getUserVO().getUserID() + "_bookfeedbackfirsttime", false)) {
                    mContext = this;
                    // The flags change only when the device is online, so an offline return leaves
                    // both set and the prompt is tried again later.
                    if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), UserController.getInstance(mContext).getUserVO().getUserID() + "_bookfeedbackbookfirsttime", true);
                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), UserController.getInstance(mContext).getUserVO().getUserID() + "_bookfeedbackfirsttime", false);
                        boolean isMobile = com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext);
                        if (isMobile) {
                            openFeedBackView(false);
                        } else {
                            setUpFeedBackDialog(sortBooks);
                        }
                    }
                }

                if (data != null && data.hasExtra("bookID"))
                    Log.e("BookId", data.getLongExtra("bookID", 0) + "");

                // The 200 ms delay gives the refreshed tabs time to settle before the pager moves
                // to the all category for a pending LMS custom book ID.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(GlobalDataManager.getInstance().getLmsCustomBookID())) {
                            Constants.SELECTED_TAB = 0;
                            adapter.moveToAllCategory("");
                            hideRecentlyView();
                        }
                    }
                }, 200);

                break;
            // Request code 1009 reapplies the saved locale, read from the "myPrefs" store, only
            // for the two client flavours checked here.
            case 1009:
                if (getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client)) {
                    String localeLanguage = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this, "myPrefs", "locale", "");
                    setLocale(localeLanguage);
                }
                Log.e("ProfilePicUrl call", "called");
                break;

        }
    }

    /**
     * The dialog is shown after a 300 ms delay, and only if the activity is not finishing and its
     * window token exists. Without this check the show call could fail on a detached window.
     */
    private void openFeedBackView(boolean isFromExitApp) {
        // The values chosen in the feedback dialog are kept in fields before shareFeedBack runs,
        // which presumably reads them from there.
        FeedbackDialogFragment feedbackDialogFragment = FeedbackDialogFragment.newInstance(true, mContext, false, "", "", "", new FeedBackListener() {
            @Override
            public void onShareFeedBackClicked(String mFeedBackType, String mRatingType, String openFeedBackDialog) {
                feedBackIconType = mFeedBackType;
                ratingType = mRatingType;
                openFeedBackValue = openFeedBackDialog;
                shareFeedBack();
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BookShelfActivity.this.isFinishing() && BookShelfActivity.this.getWindow().getDecorView().getWindowToken() != null) {
                    // The cast depends on mContext being this activity; the feedback path in
                    // onActivityResult sets it just before this call.
                    feedbackDialogFragment.show(((BookShelfActivity) mContext).getSupportFragmentManager(),"MoreInfoMobile");
                }
            }
        }, 300);
    }
}
