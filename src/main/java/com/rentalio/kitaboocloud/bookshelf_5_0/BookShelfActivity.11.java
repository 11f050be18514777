package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.CategorySearchListAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortBooksMobileFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * The Class BookShelfActivity.
 * <p>
 * BookShelf activity to display all book lists
 */

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener, RadioGroup.OnCheckedChangeListener,
        CategorySearchListListener, ProfilePicStatus, AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener {
    private ViewPagerAdapter adapter;
    private TextView backToshelf;
    private LinearLayout bottomBarLayout;
    private CategorySearchListAdapter categoryListAdapter;
    private TextView categoryName;
    private CustomViewPager categoryPager;
    private TextView categoryTitle;
    private TextView downloadIcon;
    private TextView drawerIcon;
    private TextView favoriteIcon;
    private TextView homeIcon;
    private Context mContext;
    private ImageView mImgLogo;
    private FrameLayout mTopbarContainer;
    private RelativeLayout parentRecentlyView;
    private RelativeLayout parentRecentlyViewSheet;
    private RelativeLayout parent_view;
    private TextView profileIcon;
    private TextView recentlyViewIcon;
    private ArrayList<IBook> recentlyViewedBooks;
    private TextView sortBooks;
    private SortBooksMobileFragment sortBooksMobileFragment;
    private RelativeLayout transRecentlyView;
    private TextView tvGridView;

    /**
     * Restyles the shelf chrome for the page now shown in categoryPager. The position argument is
     * never read; the branch is chosen from getCurrentItem(). Pages 0, 1, 3 and 4 have fixed
     * layouts, and any other index, including 2, is treated as a category page.
     */
    void selectedCategory(int position) {
        // Leaving the first page closes the recently viewed sheet and its overlay and resets the
        // recent button to the plain oval. This mirrors what openRecentlyViewed sets up.
        if (categoryPager.getCurrentItem() != 0) {
            parentRecentlyViewSheet.setVisibility(View.GONE);
            transRecentlyView.setVisibility(View.GONE);
            sortBooks.setVisibility(View.VISIBLE);
            parentRecentlyView.setBackground(ContextCompat.getDrawable(this, R.drawable.oval_bg_white));
            // The theme can be null here, so the themed colour is applied only when it exists. In
            // that case the icon keeps its previous colour.
            if (GlobalDataManager.getInstance().getTheme() != null)
                recentlyViewIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getRecentIconColour()));
        }
        // Without an adapter, the pager chrome is left untouched and only the category list is
        // refreshed below.
        if (adapter != null) {
            if (categoryPager.getCurrentItem() == 0) {
                tvGridView.setVisibility(View.GONE);
                // The current category name is stored globally so that other screens can read
                // which tab is active. Each fixed page writes its own localized label here.
                GlobalDataManager.getInstance().setCurrentCategoryName(this.getResources().getString(R.string.all_tab));
                homeIcon.setText(ShelfUIConstants.HOME_SELECTED);
                if(GlobalDataManager.getInstance().getTheme() != null)
                    homeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getSelectedIconColor()));
                favoriteIcon.setText(ShelfUIConstants.FAVORITE_UNSELECTED);
                drawerIcon.setVisibility(View.VISIBLE);
                profileIcon.setText(ShelfUIConstants.PROFILE_UNSELECTED);
                profileIcon.setTextColor(getResources().getColor(R.color.black_text));
                mImgLogo.setVisibility(View.VISIBLE);
                categoryTitle.setVisibility(View.GONE);
                mTopbarContainer.setVisibility(View.VISIBLE);
                backToshelf.setVisibility(View.GONE);
                categoryName.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                parentRecentlyView.setVisibility(View.VISIBLE);
                favoriteIcon.setTextColor(getResources().getColor(R.color.black_text));
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_UNSELECTED);
                downloadIcon.setTextColor(getResources().getColor(R.color.black_text));
                parent_view.setBackgroundColor(getResources().getColor(R.color.white));
                categoryPager.setBackgroundColor(getResources().getColor(R.color.white));
            } else if (categoryPager.getCurrentItem() == 1) {

                homeIcon.setText(ShelfUIConstants.HOME_UNSELECTED);
                sortBooks.setVisibility(View.VISIBLE);
                tvGridView.setVisibility(View.VISIBLE);
                GlobalDataManager.getInstance().setCurrentCategoryName(this.getResources().getString(R.string.downloaded_tab));
                homeIcon.setTextColor(getResources().getColor(R.color.black_text));
                favoriteIcon.setText(ShelfUIConstants.FAVORITE_UNSELECTED);
                profileIcon.setText(ShelfUIConstants.PROFILE_UNSELECTED);
                profileIcon.setTextColor(getResources().getColor(R.color.black_text));
                favoriteIcon.setTextColor(getResources().getColor(R.color.black_text));
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_SELECTED);
                if (GlobalDataManager.getInstance().getTheme() != null)
                    downloadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getSelectedIconColor()));
                drawerIcon.setVisibility(View.GONE);
                mImgLogo.setVisibility(View.GONE);
                backToshelf.setVisibility(View.GONE);
                categoryName.setVisibility(View.GONE);

                categoryTitle.setVisibility(View.VISIBLE);
                mTopbarContainer.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                parentRecentlyView.setVisibility(View.VISIBLE);
                categoryTitle.setText(getResources().getString(R.string.bookshelf_category_download_books));
                parent_view.setBackgroundColor(getResources().getColor(R.color.white));
                categoryPager.setBackgroundColor(getResources().getColor(R.color.white));

            } else if (categoryPager.getCurrentItem() == 3) {
                GlobalDataManager.getInstance().setCurrentCategoryName(this.getResources().getString(R.string.favorite));

                homeIcon.setText(ShelfUIConstants.HOME_UNSELECTED);
                homeIcon.setTextColor(getResources().getColor(R.color.black_text));
                profileIcon.setText(ShelfUIConstants.PROFILE_UNSELECTED);
                profileIcon.setTextColor(getResources().getColor(R.color.black_text));
                favoriteIcon.setText(ShelfUIConstants.FAVORITE_SELECTED);
                if(GlobalDataManager.getInstance().getTheme() !=null )
                    favoriteIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getSelectedIconColor()));
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_UNSELECTED);
                downloadIcon.setTextColor(getResources().getColor(R.color.black_text));

                drawerIcon.setVisibility(View.GONE);
                mImgLogo.setVisibility(View.GONE);
                mTopbarContainer.setVisibility(View.VISIBLE);
                categoryTitle.setVisibility(View.VISIBLE);
                // The UK English locale gets a different spelling resource for the favourites
                // title.
                if (Utils.isUKEngilsh(BookShelfActivity.this))
                    categoryTitle.setText(getResources().getString(R.string.favourites_new));
                else
                    categoryTitle.setText(getResources().getString(R.string.favorites));
                backToshelf.setVisibility(View.GONE);
                categoryName.setVisibility(View.GONE);
                sortBooks.setVisibility(View.VISIBLE);
                tvGridView.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                parentRecentlyView.setVisibility(View.VISIBLE);
                parent_view.setBackgroundColor(getResources().getColor(R.color.white));
                categoryPager.setBackgroundColor(getResources().getColor(R.color.white));
            } else if (categoryPager.getCurrentItem() == 4) {
                tvGridView.setVisibility(View.GONE);
                GlobalDataManager.getInstance().setCurrentCategoryName(this.getResources().getString(R.string.profile));
                homeIcon.setText(ShelfUIConstants.HOME_UNSELECTED);
                homeIcon.setTextColor(getResources().getColor(R.color.black_text));
                favoriteIcon.setText(ShelfUIConstants.FAVORITE_UNSELECTED);
                favoriteIcon.setTextColor(getResources().getColor(R.color.black_text));
                profileIcon.setText(ShelfUIConstants.PROFILE_SELECTED);
                if (GlobalDataManager.getInstance().getTheme() != null)
                    profileIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getSelectedIconColor()));
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_UNSELECTED);
                downloadIcon.setTextColor(getResources().getColor(R.color.black_text));
                drawerIcon.setVisibility(View.GONE);
                mImgLogo.setVisibility(View.GONE);
                categoryTitle.setVisibility(View.GONE);
                // The profile page hides the whole top bar, so the title text set on the next line
                // stays hidden.
                mTopbarContainer.setVisibility(View.GONE);
                categoryTitle.setText(getResources().getString(R.string.favorites));
                backToshelf.setVisibility(View.GONE);
                categoryName.setVisibility(View.GONE);
                // The tinted profile background is used only in portrait. In landscape the white
                // background is kept.
                if (this.getBaseContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    parent_view.setBackgroundColor(getResources().getColor(R.color.white));
                    categoryPager.setBackgroundColor(getResources().getColor(R.color.white));

                } else {
                    parent_view.setBackgroundColor(getResources().getColor(R.color.profile_background));
                    categoryPager.setBackgroundColor(getResources().getColor(R.color.profile_background));
                }
            } else {

                tvGridView.setVisibility(View.VISIBLE);
                drawerIcon.setVisibility(View.GONE);
                mImgLogo.setVisibility(View.GONE);
                backToshelf.setVisibility(View.VISIBLE);
                categoryName.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.GONE);
                categoryTitle.setVisibility(View.GONE);
                parentRecentlyView.setVisibility(View.GONE);
                // Stays 0 when no entry in the category list matches the current name, so the
                // label then shows a count of 0.
                int categoryCount = 0;
                for (int i = 0; i < GlobalDataManager.getInstance().getCateList().size(); i++) {
                    // Matching ignores case. The first match wins, so if two categories differ
                    // only by case, the earlier one supplies the count.
                    if (((UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(i)).getCatagoryName().equalsIgnoreCase(GlobalDataManager.getInstance().getCurrentCategoryName())) {
                        categoryCount = ((UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(i)).getCategoryBooks().size();
                        break;
                    }
                }
                // For Arabic and Hebrew the count is placed after the parenthesised name, which is
                // passed through Utils.convertString first. For example, with five books the label
                // reads "(name) 5" instead of "name (5)".
                if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)) {
                    categoryName.setText("(" + Utils.convertString(mContext, String.valueOf(GlobalDataManager.getInstance().getCurrentCategoryName())) + ") " + categoryCount);
                } else
                    categoryName.setText(GlobalDataManager.getInstance().getCurrentCategoryName() + " (" + categoryCount + ")");
                // Page 2 reuses the category layout but replaces the label with the recently
                // viewed title and hides sorting. The count computed above is discarded for this
                // page.
                if (categoryPager.getCurrentItem() == 2) {
                    sortBooks.setVisibility(View.GONE);
                    categoryName.setText(getResources().getString(R.string.recently_viewd_tab));
                }

            }
        }
        // This runs on every call, even when the adapter is null, so the list can refresh its
        // selection state.
        if (categoryListAdapter != null)
            categoryListAdapter.notifyDataSetChanged();
    }

    @Override
    public void openRecentlyViewed() {
        if (parentRecentlyViewSheet.getVisibility() == View.VISIBLE) {
            hideRecentlyView();
        } else {
            // The stored list for the current user is loaded first on both paths. Offline, it is
            // shown as is; online, it is refreshed from the service.
            recentlyViewedBooks = DBController.getInstance(this).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            if (!Utils.isOnline(BookShelfActivity.this)) {
                setUpRecentlyView();
            } else {
                fetchRecentlyViewedBooks();
            }
            parentRecentlyViewSheet.setVisibility(View.VISIBLE);
            transRecentlyView.setVisibility(View.VISIBLE);
            parentRecentlyView.setBackground(ContextCompat.getDrawable(this, R.drawable.oval_bg_blue));
            // Unlike selectedCategory, this method reads the theme without a null check. It needs
            // the theme to be loaded before the sheet is opened.
            parentRecentlyView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getSelectedRecentButtonBg()),
                    PorterDuff.Mode.SRC_IN);
            homeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            favoriteIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            downloadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            homeIcon.setText(ShelfUIConstants.HOME_UNSELECTED);
            favoriteIcon.setText(ShelfUIConstants.FAVORITE_UNSELECTED);
            downloadIcon.setText(ShelfUIConstants.DOWNLOAD_UNSELECTED);
            // While the sheet is open, no bottom-bar tab is marked as selected. The recent icon
            // turns white so it stays readable on the filled button.
            recentlyViewIcon.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    private void openSortMobile() {
        // A new fragment instance is created on every call. The listener is attached right after
        // show(), so sort callbacks reach this activity.
        sortBooksMobileFragment = SortBooksMobileFragment.newInstance();
        sortBooksMobileFragment.show(getSupportFragmentManager(), "SortMobile");
        sortBooksMobileFragment.setListener(this);
    }

    private void openVoiceDialog() {
        // Launches the system speech recognizer with the free-form language model. Its result
        // comes back through onActivityResult under request code 133.
        Intent sttIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        sttIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The code 133 is what the result handler must match to pick out this recognizer result.
        startActivityForResult(sttIntent, 133);
    }

    /**
     * Resets the advanced search state kept in SDKManager: every field checkbox is cleared and the
     * selected item goes back to position 0. The next search then starts with no filters.
     */
    private void advancedSearchChanges() {
        SDKManager.getInstance().setGradleSpinnerClicked(false);
        SDKManager.getInstance().setAuthorChecked(false);
        SDKManager.getInstance().setBookTitleChecked(false);
        SDKManager.getInstance().setBookContentChecked(false);
        SDKManager.getInstance().setSubjectChecked(false);
        SDKManager.getInstance().setSeriesTitleChecked(false);
        SDKManager.getInstance().setPublisherChecked(false);
        SDKManager.getInstance().setISBNChecked(false);
        SDKManager.getInstance().setCategoryChecked(false);
        SDKManager.getInstance().setSelectedItemPosition(0);
    }

    /**
     * Opens the given path in LinkWebViewPlayer. The extra keys "isOriantationLocked" and "path"
     * must match the names that activity reads, including their spelling. Here orientation is
     * always left unlocked.
     */
    private void openWebViewLink(String imagePath) {
        Intent intent = new Intent(BookShelfActivity.this, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", imagePath);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
