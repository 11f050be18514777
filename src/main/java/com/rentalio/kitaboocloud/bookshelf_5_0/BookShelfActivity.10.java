package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.WorldbookElasticSearchFragment;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener,
        RadioGroup.OnCheckedChangeListener, CategorySearchListListener, ProfilePicStatus,
        AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener {

    private TextView txtCancel, mTitleTxtAtoZ, mTitleTxtZtoA, mAuhtorTxtAtoZ, mAuthorTxtZtoA, mAscendingISBN, mDescendingISBN,
            mtxtOldtoNew, mtxtNewtoOld, drawerIcon, homeIcon, downloadIcon, favoriteIcon, backToshelf, profileIcon,
            firstTv, secondTv, thirdTv, fourthTv, fifthTv,sortBooks;
    private Button shareFeedBackBtn;
    private RecyclerView recentlyViewRv,categoryRv;
    private ShimmerFrameLayout mShimmerLayout;
    private RelativeLayout parentRecentlyView, transRecentlyView, popUpTrans, feedbackBottomParent;
    private ImageView poor_item_image, average_item_image, awesome_item_image;
    private ViewPagerAdapter adapter;
    private EditText etSearchBox,search_category;
    private Context mContext;
    PopupWindow popupwindow_obj;
    private WorldbookElasticSearchFragment worldbookElasticSearchFragment;
    private TextView enhancedSearchFilter,voice_search,mProfilePicIcon;
    private DrawerLayout bookParentLayout;
    private CustomViewPager categoryPager;
    private ArrayList<UserBookVO> filteredDataForSearch;
    private LinearLayout poor_item, average_item, awesome_item;
    private EditText feedbackEt;
    String mWebURL;
    private String ratingType, feedBackIconType, mSearchquery;
    private boolean isEnhancedSearchIconClicked;
    private PopupWindow sort_layout_popup;
    private PopupWindow category_sort_layout_popup;
    private String selectedSort;
    private boolean isFromEnhancedSearched;

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        String ssoUser=mProfilePicIcon.getText().toString();
        // && binds tighter than ||, so this branch runs for the profile icon in any state, or for
        // the profile picture when its text is not the marker character. The picture with the
        // marker falls through to the popup branch below.
        if (id == R.id.profile_pic_icon&&!ssoUser.equalsIgnoreCase("ľ") || id == R.id.profileIcon) {
        // Clients with the is_ltpm_client flag get a sign-out popup instead of the profile page.
        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                showSighOutPopup(v);
            } else if (adapter != null) {
                Bundle bundle = new Bundle();
                bundle.putString("profile", etSearchBox.getText().toString());
                // moveToProfile and selectedCategory(4) go together so the pager page and the
                // highlighted category icon stay in step. Index 4 is the profile slot, matching 0
                // for all books, 1 for downloads and 3 for favourites below.
                adapter.moveToProfile("");
                selectedCategory(4);
            }
        } else if(id ==R.id.profile_pic_icon && ssoUser.equalsIgnoreCase("ľ")) {
           // Offsets of 15 and 100 pixels put the popup under the top-right corner of the screen.
           popupwindow_obj.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 15, 100);
        }else  if (id == R.id.transRecentlyView) {
            hideRecentlyView();
        } else if (id == R.id.profile_setting_container) {
            // Dismiss the profile popup before leaving the screen so it is not left attached to
            // this activity's window.
            if (popupwindow_obj != null){
                popupwindow_obj.dismiss();
            }
            Intent mIntent = new Intent(this, NewProfileSetting.class);
            // Request code 1009 identifies this launch when the profile settings screen returns a
            // result.
            startActivityForResult(mIntent, 1009);
            Bundle bundle = new Bundle();
            bundle.putString("profile", etSearchBox.getText().toString());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("profile_view_live", bundle);

        }
        else if (id == R.id.search_icon) {
            isEnhancedSearchIconClicked = true;
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(false);
            } else {
                setMainBookshelfViewVisible(false);
            }
            setEditTextDirection(etSearchBox);
            Bundle bundle = new Bundle();
            bundle.putString("searchedText", etSearchBox.getText().toString());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("bookshelf_search_performed_live", bundle);

            // The filter's visibility depends on the value isFromEnhancedSearched had before this
            // click. It is cleared right after, so it affects only one search-icon tap.
            if (isFromEnhancedSearched) {
                enhancedSearchFilter.setVisibility(View.VISIBLE);
            } else {
                enhancedSearchFilter.setVisibility(View.GONE);
            }
            // Reset here so the next tap on the search icon hides the filter unless an enhanced
            // search sets the flag again.
            isFromEnhancedSearched = false;
        } else if (id == R.id.search_back) {
            isEnhancedSearchIconClicked = false;
            if (adapter != null) {
                // Re-selecting the current page lets the adapter refresh that page after search
                // mode is left. The adapter null check covers clicks that arrive before the pager
                // is set up.
                adapter.onPageSelected(categoryPager.getCurrentItem());
                advancedSearchChanges();
            }
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(true);
            } else {
                setMainBookshelfViewVisible(true);
            }

        } else if (id == R.id.btn_search_cancel) {

            // Enhanced search keeps its own adapter and filter view, so both the clearing and the
            // visibility change follow the same resource flag.
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                clearEnhancedSearchAdapter();
                setMainBookshelfViewVisibleEnhancedSearch(false);
                enhancedSearchFilter.setVisibility(View.GONE);

            } else {
                clearSearchAdapter();
                setMainBookshelfViewVisible(false);
            }
        } else if (id == R.id.btn_Dropdown_Arrow) {
            worldbookElasticSearchFragment = new WorldbookElasticSearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("SEARCH_TEXT", mSearchquery);
            worldbookElasticSearchFragment.setArguments(bundle);
            bundle.putSerializable("ARRAY_LIST", filteredDataForSearch);
            worldbookElasticSearchFragment.show(getFragmentManager(), "Worldbook");

        } else if (id == R.id.accountspage) {
                openWebViewLink("https://staging.client-portal.example/account?mobile=true");

        } else if (id == R.id.profileSetting) {
                openWebViewLink("https://staging.client-portal.example/profile?mobile=true");
        } else if (id == R.id.imglogo || id == R.id.nv_PoweredBy_layout) {
            if (getResources().getBoolean(R.bool.is_concord_client)) {
                mWebURL = "https://www.theatre-client.example/resources/who-we-are";
                openWebViewLink(v);
            }

        } else if (id == R.id.aboutUs) {
            startActivity(new Intent(this, AboutUs.class));

        } else if (id == R.id.privacypolicy) {

            openWebViewLink("https://www.vendor.example/privacy-policy/");
        } else if (id == R.id.termsAndConditions) {
            openWebViewLink("https://www.vendor.example/terms-and-conditions/");
        } else if (id == R.id.help_icon) {
            openWebViewLink("https://staging.client-portal.example/help");
        } else if (id == R.id.access_code) {
            // Redeeming an access code is blocked while the download manager is running; the user
            // gets a toast instead.
            if (!DownloadController.getInstance(this).getDownloadManager().isRunning() ) {
                showAccessCodeDialog();
            } else {
                DialogUtils.displayToast(BookShelfActivity.this, getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
            }


        } else if (id == R.id.sortBy_icon_tab || id == R.id.sortBy_container || id == R.id.enhanced_search_filter || id == R.id.sortBooks ||id==R.id.sortBooks) {

            if (popupwindow_obj != null) {
                popupwindow_obj.dismiss();}
            // Phones use a separate sort screen. Tablets show the centered popup over a
            // translucent overlay.
            if (Utils.isMobile(getBaseContext())) {
               openSortMobile();
            } else {

                selectedSort();
                // The overlay is shown before the popup and hidden in the dismiss listener, so
                // every way of closing the popup clears it.
                popUpTrans.setVisibility(View.VISIBLE);
                sort_layout_popup.showAtLocation(v, Gravity.CENTER, 0, 0);
                sort_layout_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popUpTrans.setVisibility(View.GONE);
                    }
                });
            }
        } else if (id == R.id.category_sortBy_icon_tab || id == R.id.category_sortby_container) {
            // Any open profile popup is closed first so two popups are never shown at once.
            if (popupwindow_obj != null) {
                popupwindow_obj.dismiss();}
            category_sort_layout_popup.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else if (id == R.id.voice_search) {
            openVoiceDialog();
        }
        else if (id == R.id.drawerIcon) {
            // Clearing the category filter and scrolling to the top means the drawer always opens
            // on the full, unfiltered list.
            search_category.setText("");
            categoryRv.scrollToPosition(0);
            bookParentLayout.openDrawer(GravityCompat.START);

        }
        else if (id == R.id.parentRecentlyView) {
            // Recently viewed items need the network. When offline only an alert is shown and
            // nothing is loaded.
            if (Utils.isOnline(this)) {
                // The shimmer placeholder appears only while the list is not yet visible. A list
                // that is already shown is refreshed in place.
                if (recentlyViewRv.getVisibility() != View.VISIBLE) {
                    mShimmerLayout.setVisibility(View.VISIBLE);
                }
                // Guarding the start keeps a second tap from restarting an animation that is
                // already running.
                if (!mShimmerLayout.isShimmerStarted()) {
                    mShimmerLayout.startShimmer();
                }
                openRecentlyViewed();
            } else {
                DialogUtils.showOKAlert(v, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
            }
        }
        else if (id == R.id.closeDrawer) {
            // The keyboard is hidden first so it does not stay over the shelf after the drawer
            // closes.
            Utils.hideKeyboard(this);
            // closeDrawer is called only when the start drawer is actually open.
            if(bookParentLayout.isDrawerOpen(GravityCompat.START)) {
                bookParentLayout.closeDrawer(GravityCompat.START);
            }
        }
        else if (id == R.id.txtCancel) {
            search_category.setText("");
            txtCancel.setVisibility(View.GONE);

        }
        //Sorting Texts
        else if (id == R.id.TitleTxtAtoZ) {
            // Each sort option keeps its sort key in its view tag, so changing the key needs only
            // a layout change, not a code change.
            sortBooks(mTitleTxtAtoZ.getTag().toString());
        } else if (id == R.id.TitleTxtZtoA) {
            sortBooks(mTitleTxtZtoA.getTag().toString());
        } else if (id == R.id.AuhtorTxtAtoZ) {
            sortBooks(mAuhtorTxtAtoZ.getTag().toString());
        } else if (id == R.id.AuthorTxtZtoA) {
            sortBooks(mAuthorTxtZtoA.getTag().toString());
        } else if (id == R.id.AscendingISBN) {
            sortBooks(mAscendingISBN.getTag().toString());
        } else if (id == R.id.DescendingISBN) {
            sortBooks(mDescendingISBN.getTag().toString());

        } else if (id == R.id.txtOldtoNew) {
            sortBooks(mtxtOldtoNew.getTag().toString());

        } else if (id == R.id.txtNewtoOld) {
            sortBooks(mtxtNewtoOld.getTag().toString());
        }
        //Category Icon texts
        else if (id == R.id.favoriteIcon) {
            if (adapter != null) {
                adapter.moveToFavorite("");
                selectedCategory(3);
            }

        } else if (id == R.id.downloadIcon) {
            if (adapter != null) {
                adapter.moveToDownload("");
                selectedCategory(1);
            }
        } else if (id == R.id.homeIcon) {
            if (adapter != null) {
                // SELECTED_TAB is reset to the first tab before switching to all categories, so
                // the shared constant matches the page shown.
                Constants.SELECTED_TAB = 0;
                adapter.moveToAllCategory("");
                hideRecentlyView();
            }
        } else if (id == R.id.backToshelf) {
            if (adapter != null) {
                Constants.SELECTED_TAB = 0;
                adapter.moveToAllCategory("");
                selectedCategory(0);
            }
        } else if (v.getId() == R.id.average_item) {
            // Icon types are "1" poor, "2" average and "3" awesome. deSelectAll also clears
            // ratingType, so after a new face is picked a follow-up option has to be chosen again.
            feedBackIconType = "2";
            deSelectAll();
            deSelectAllTv();
            setFeedBackText();
            average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral_selected));
            feedbackBottomParent.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.poor_item) {
            feedBackIconType = "1";
            deSelectAll();
            deSelectAllTv();
            setFeedBackText();
            poor_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad_selected));
            feedbackBottomParent.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.awesome_item) {
            feedBackIconType = "3";
            deSelectAll();
            deSelectAllTv();
            setFeedBackText();
            awesome_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy_selected));
            feedbackBottomParent.setVisibility(View.VISIBLE);
        }


        //Feedback condition icon TextView
        else if (v.getId() == R.id.firstTv) {
            deSelectAllTv();
            // ratingType is "1", "2" or "3" for the first three options and the literal labels
            // "Nice" and "User friendly" for the last two. Code that reads it must accept both
            // forms.
            ratingType = "1";
            firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            firstTv.setTextColor(mContext.getResources().getColor(R.color.white));
            // Choosing any option makes the share button fully opaque and clickable.
            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);
        } else if (v.getId() == R.id.secondTv) {
            ratingType = "2";
            deSelectAllTv();
            secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            secondTv.setTextColor(mContext.getResources().getColor(R.color.white));
            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);
        } else if (v.getId() == R.id.thirdTv) {
            ratingType = "3";
            deSelectAllTv();
            // Only the third option puts the focus on the feedback text and opens the keyboard, so
            // the user can type a comment right away.
            feedbackEt.requestFocus();
            Utils.showKeyboard(mContext, feedbackEt);
            thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            thirdTv.setTextColor(mContext.getResources().getColor(R.color.white));
            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);
        } else if (v.getId() == R.id.fourthTv) {
            ratingType = "Nice";
            deSelectAllTv();
            fourthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);
        } else if (v.getId() == R.id.fifthTv) {
            ratingType = "User friendly";
            deSelectAllTv();
            fifthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);
        }
    }


    /**
     * Resets all three faces to their unselected drawables and clears the chosen rating.
     */
    private void deSelectAll() {
        ratingType = "";
        average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral));
        poor_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad));
        awesome_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy));
    }

    /**
     * Resets all five option backgrounds to grey. Text color is reset only for the first three
     * options; the last two never set it.
     */
    private void deSelectAllTv() {
        firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        fourthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        fifthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        firstTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));
        secondTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));
        thirdTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));

    }




    @Override
    protected void onStop() {
        super.onStop();
        // Hiding the recently viewed panel when the activity stops means it is closed when the
        // user comes back.
        hideRecentlyView();
    }

}
