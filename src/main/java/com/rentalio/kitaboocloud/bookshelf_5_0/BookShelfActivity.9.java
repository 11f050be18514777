package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.io.File;

/**
 * Bookshelf screen that registers itself as the listener for tabs, clicks, search, sorting,
 * profile, download and book-load events, and forwards them to the pager adapter and the active
 * search adapter.
 */
public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener,
        PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener,
        RadioGroup.OnCheckedChangeListener, CategorySearchListListener,
        ProfilePicStatus, AdapterView.OnItemSelectedListener, SortingListener,
        ProfileListener, IBookLoadedListener {
    private ViewPagerAdapter adapter;
    private TextView backToshelf;
    private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
    private BookshelfSearchAdapter bookshelfSearchAdapter;
    private TextView btnDropDownArrow;
    private TextView btnSearchCancel;
    private TextView cancelIcon;
    private TextView downloadIcon;
    private TextView drawerIcon;
    private TextView enhancedSearchFilter;
    private TextView favoriteIcon;
    private TextView homeIcon;
    private TextView icon_DQB;
    private TextView mAceesCodeIcon;
    private TextView mAcesCodeIcon;
    private TextView mCategorySortByIconTab;
    private RelativeLayout mCategorySortbyContainer;
    private TextView mCategorySortbyIcon;
    private TextView mHelpIcon;
    private ImageView mImgLogo;
    private TextView mNotification_bell;
    private TextView mProfileIcon;
    private TextView mProfilePicIcon;
    private TextView mSearchBack;
    private TextView mSearchIcon;
    private TextView mSortByIcon;
    private TextView mSortByIconTab;
    private RelativeLayout mSortBycontainer;
    private TextView mTvPoweredbyLogo;
    private RelativeLayout parentRecentlyView;
    private TextView profileIcon;
    private TextView recentlyViewIcon;
    private Typeface rubikMedium;
    private Typeface rubikRegular;
    private TextView search_category_BookShelf;
    private TextView sortBooks;
    private TextView tvGridView;
    private TextView tvMagnifier;
    private TextView txtCancel;
    private TextView txtSearch;
    private TextView txtSearchBookShelf;
    private Typeface typeFace;
    private TextView voice_search;
    private int mSelectedCategoryPosition;
    private int count;
    private UserCategoryVO othersCategoryVO;


    /**
     * Every view here routes its click to this activity's onClick, so a view added to the layout
     * needs a line here before its taps do anything.
     */
    @Override
    protected void setListeners() {
        mSearchIcon.setOnClickListener(this);
        mProfilePicIcon.setOnClickListener(this);
        mAcesCodeIcon.setOnClickListener(this);
        mSearchBack.setOnClickListener(this);
        btnSearchCancel.setOnClickListener(this);
        btnDropDownArrow.setOnClickListener(this);
        mSortByIconTab.setOnClickListener(this);
        mSortBycontainer.setOnClickListener(this);
        mCategorySortbyContainer.setOnClickListener(this);
        mCategorySortByIconTab.setOnClickListener(this);
        voice_search.setOnClickListener(this);
        enhancedSearchFilter.setOnClickListener(this);
        parentRecentlyView.setOnClickListener(this);
    }

    /**
     * Runs only when a theme has been loaded; without one the views keep their layout colours.
     * Color.parseColor throws IllegalArgumentException on a malformed colour string, so a bad
     * theme value stops the remaining views from being coloured.
     */
    @Override
    public void setThemeColor() {
        //set theme color
        if (GlobalDataManager.getInstance().getTheme() != null) {
            sortBooks.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getIcons()));
            drawerIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getHeaderIcons()));
            txtSearchBookShelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchText()));
            search_category_BookShelf.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchText()));

            //footer icons
            homeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            favoriteIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            downloadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            profileIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            // The recent-view icon takes its own theme colour rather than the shared bottom-bar
            // icon colour.
            recentlyViewIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getRecentIconColour()));
            mSearchBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));

            mSortByIconTab.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));
            mCategorySortByIconTab.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));

            mSearchBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));


        }
    }

    /**
     * The icon font is applied before each text is set, because the ShelfUIConstants values are
     * glyphs of that font and look wrong in any other typeface.
     */
    @Override
    public void setUpIconFonts() {

        typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        rubikRegular = ResourcesCompat.getFont(this, R.font.rubik_regular);
        rubikMedium = ResourcesCompat.getFont(this, R.font.rubik_medium);
        //set text of search icon
        mSearchIcon.setTypeface(typeFace);
        // All-caps is turned off on every icon view, since upper-casing would change the
        // characters and so show different glyphs.
        mSearchIcon.setAllCaps(false);
        mSearchIcon.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);

        // This icon is the only one checked for null here, so it need not be present in every
        // layout.
        if (icon_DQB != null) {
            icon_DQB.setTypeface(typeFace);
            icon_DQB.setAllCaps(false);
            icon_DQB.setText(ShelfUIConstants.SHELF_DQB_IC_ENABLE_TEXT);
        }

        //set text to access code Icon
        mAcesCodeIcon.setTypeface(typeFace);
        mAcesCodeIcon.setAllCaps(false);
        mAcesCodeIcon.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);

        mHelpIcon.setTypeface(typeFace);
        mHelpIcon.setAllCaps(false);
        mHelpIcon.setText(ShelfUIConstants.SHELF_LTPM_HELP_TEXT);

        //setting text to sort by tab icon
        mSortByIconTab.setTypeface(typeFace);
        mSortByIconTab.setAllCaps(false);
        mSortByIconTab.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);

        //setting text to category sort by tab icon
        mCategorySortByIconTab.setTypeface(typeFace);
        mCategorySortByIconTab.setAllCaps(false);
        mCategorySortByIconTab.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);

        //filter icon in enhanced search screen
        enhancedSearchFilter.setTypeface(typeFace);
        enhancedSearchFilter.setAllCaps(false);
        enhancedSearchFilter.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);

        voiceTypeFace(voice_search);
        voice_search.setAllCaps(false);
        voice_search.setText(ShelfUIConstants.VOICE_SEARCH_ICON_TEXT);
        //set icons and text on the library screen toolBar.
        mProfilePicIcon.setTypeface(typeFace);
        drawerIcon.setTypeface(typeFace);

        mNotification_bell.setTypeface(typeFace);

        cancelIcon.setTypeface(typeFace);
        backToshelf.setTypeface(typeFace);


        txtSearch.setTypeface(typeFace);

        //footer icons
        homeIcon.setTypeface(typeFace);
        downloadIcon.setTypeface(typeFace);
        recentlyViewIcon.setTypeface(typeFace);
        favoriteIcon.setTypeface(typeFace);
        profileIcon.setTypeface(typeFace);
        sortBooks.setTypeface(typeFace);
        tvGridView.setTypeface(typeFace);
        txtSearchBookShelf.setTypeface(typeFace);
        txtCancel.setTypeface(typeFace);

        mProfilePicIcon.setAllCaps(false);
        // The academic flag takes priority. Otherwise, mobile builds with sorting enabled turn
        // this icon into a "more options" button, and everything else shows the profile icon. Each
        // case sets a matching TalkBack description.
        if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
            mProfilePicIcon.setText(ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON);
        } else {
            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this) && getResources().getBoolean(R.bool.is_sorting_enable)) {
                mProfilePicIcon.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
                mProfilePicIcon.setContentDescription(getString(R.string.more_options_bookshelf_talk_back));
            } else {
                mProfilePicIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
                mProfilePicIcon.setContentDescription(getString(R.string.bookshelf_profile_talk_back));
            }
        }
        // These icons are set up only on mobile.
        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
            mAceesCodeIcon.setTypeface(typeFace);
            mAceesCodeIcon.setAllCaps(false);
            mAceesCodeIcon.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
            mProfileIcon.setTypeface(typeFace);
            mProfileIcon.setAllCaps(false);
            mProfileIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
            mSortByIcon.setTypeface(typeFace);
            mSortByIcon.setAllCaps(false);
            mSortByIcon.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);
            mCategorySortbyIcon.setTypeface(typeFace);
            mCategorySortbyIcon.setAllCaps(false);
            mCategorySortbyIcon.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);

        }

        mTvPoweredbyLogo.setTypeface(typeFace);
        mTvPoweredbyLogo.setAllCaps(false);
        // ACEP client builds show their own powered-by glyph in place of the default one.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT_FOR_ACEP);
        } else {
            mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
        }

        //For Search Back
        mSearchBack.setTypeface(typeFace);
        mSearchBack.setAllCaps(false);
        mSearchBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);

        //for Search magnifier icon
        tvMagnifier.setTypeface(typeFace);
        tvMagnifier.setAllCaps(false);
        tvMagnifier.setText(ShelfUIConstants.BOOKSHELF_SEARCH_MAGNIFIER);

        //for Search cancel icon
        btnSearchCancel.setTypeface(typeFace);
        btnSearchCancel.setAllCaps(false);
        btnSearchCancel.setText(ShelfUIConstants.BOOKSHELF_SEARCH_CANCEL);

        //for Search drop down arrow for category
        btnDropDownArrow.setTypeface(typeFace);
        btnDropDownArrow.setAllCaps(false);
        btnDropDownArrow.setText(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXT);
    }

    /**
     * Loads the same bookshelf font as typeFace for the voice search icon.
     */
    private void voiceTypeFace(TextView voiceSearch) {
        Typeface voiceType=Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        voiceSearch.setTypeface(voiceType);
    }


    /**
     * Setup is delegated to initialize().
     */
    @Override
    public void initialization() {
        initialize();
    }

    /**
     * Resets the session state, clears the client logo and returns to the login screen.
     */
    @Override
    public void onSignOut() {

        // Per-session selection state is cleared so the next login starts from the first category
        // with no leftover "others" category.
        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;

        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        // userSetting(false) runs before the login screen opens, so the next screen sees the
        // signed-out state.
        userSetting(false);
        // The sign-out popup may never have been created, so it is dismissed only if it exists.
        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }
        // The logo is reset before navigating so the previous client's branding is not carried
        // into the login flow.
        resetlogo();
        openLoginActivity();
    }

    private void resetlogo() {

        // The bundled default logo is restored on screen first, then the downloaded client logo
        // file is deleted so it cannot be reloaded on the next start.
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

        File clientlogo = new File(Constants.CLIENT_LOGO_PATH);
        // Nothing is deleted when no client logo was ever saved. The boolean result of delete() is
        // ignored.
        if (clientlogo.exists()) {
            clientlogo.delete();
        }
    }

    private void openLoginActivity() {

        Intent intent;
        // A resource flag picks between the two login screens, so each build chooses its flow
        // without code changes.
        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2))
            intent = new Intent(this, NewLoginScreen.class);
        else
            intent = new Intent(this, LoginActivity.class);
        // NEW_TASK combined with CLEAR_TASK wipes the whole back stack, including this bookshelf.
        // Back from the login screen then exits instead of returning to a signed-out shelf.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The fade transition replaces the default activity animation for this switch.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The pager adapter is always told first. A search adapter is updated only when the user
     * opened the book from a search result.
     */
    @Override
    public void downloadCompleted(IDownloadable pluginModelForTask, boolean isSeamless, IBook bookVO) {
        adapter.downloadCompleted(bookVO);
        // Logged at error level with tag "downlaod".
        Log.e("downlaod", "complete");

        // The enhanced-search flag decides which of the two search adapters is in use, so only
        // that one is notified.
        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfEnhancedSearchAdapter != null) {
                    bookshelfEnhancedSearchAdapter.downloadCompleted(bookVO);
                }
            }
        } else {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfSearchAdapter != null) {
                    bookshelfSearchAdapter.downloadCompleted(bookVO);
                }
            }
        }
    }

    /**
     * As on completion, the pager adapter is always told and only the active search adapter's
     * more-info view is updated. Both adapters are null-checked because either may not exist yet.
     */
    @Override
    public void downloadIntrrupted(IDownloadable pluginModelForTask) {

        if (adapter != null) {
            adapter.downloadIntrrupted(pluginModelForTask);
        }

        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfEnhancedSearchAdapter != null) {
                    bookshelfEnhancedSearchAdapter.searchMoreInfoDownloadIntrrupted(pluginModelForTask);
                }
            }
        } else {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfSearchAdapter != null) {
                    bookshelfSearchAdapter.searchMoreInfoDownloadIntrrupted(pluginModelForTask);
                }
            }
        }

    }

    /**
     * Only the search more-info view is updated here, and only when the deletion came from a
     * search result and that adapter exists.
     */
    public void bookDeleted() {

        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked() &&
                    bookshelfEnhancedSearchAdapter != null) {
                bookshelfEnhancedSearchAdapter.bookFromSearchMoreInfoDeleted();
            }
        } else {
            if (GlobalDataManager.getInstance().isSearchItemClicked() &&
                    bookshelfSearchAdapter != null) {
                bookshelfSearchAdapter.bookFromSearchMoreInfoDeleted();
            }
        }
    }

    /**
     * Opens the book through the pager adapter, and only when it was chosen from search. Otherwise
     * the call does nothing.
     */
    public void openBookFromSearch(UserBookVO book) {
        if (GlobalDataManager.getInstance().isSearchItemClicked()
                && adapter != null) {
            adapter.openBookFromSearch(book);
        }
    }
}
