package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.WorldbookElasticSearchFragment;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.services.kitaboo.response.EnhancedSearchPojo.Hit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener,
        IServiceResponseListener, RadioGroup.OnCheckedChangeListener, CategorySearchListListener, ProfilePicStatus, AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener {
    private RelativeLayout parentSearchLayoutBookShelf;
    private Toolbar bookshelfMainToolbar;
    private Toolbar bookshelfSearchToolbar;
    private RelativeLayout rlRecyclerViewContainer;
    private CustomViewPager categoryPager;
    private FrameLayout mainLayout;
    private ViewPagerAdapter adapter;
    public static boolean isScreenRotate = false;
    private ArrayList<UserBookVO> filteredDataForSearch;
    private WorldbookElasticSearchFragment worldbookElasticSearchFragment;
    protected ArrayList<UserCategoryVO> searchBooksCollections;

    private Locale mLocale;
    private Context mContext;

    private Typeface customTypeFace;

    private BookshelfSearchAdapter bookshelfSearchAdapter;
    private RelativeLayout parentRecentlyViewSheet;
    private ProgressBar loader;
    private String mSearchquery;
    private boolean isFromEnhancedSearched;

    private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
    private LinearLayout bottomBarLayout;
    private TextView tvTotalSearchedResult;
    private TextView enhancedSearchFilter;
    private EditText etSearchBox;
    View view;

    /**
     * Shows search results, or resets the search UI when nothing matched. An empty list never
     * reaches the adapter: it clears the search, closes the elastic search dialog and shows a
     * toast.
     */
    public void performOperationOnSearchData(ArrayList<UserBookVO> filteredData, boolean showTotalSearchCount) {
        // Hide progress bar
        loader.setVisibility(View.GONE);

        // Stays on the search toolbar in both branches. With results, the keyboard hides only if
        // filteredDataForSearch is non-empty.
        if (filteredData.size() >= 1) {
            setMainBookshelfViewVisible(false);
            if(getResources().getBoolean(R.bool.is_IFSTA_client)){
                filteredData.size();
                getResources().getString(R.string.search_result_found_for);
            }else {
                filteredData.size();
                getResources().getString(R.string.search_result_found_for);
            }
            // The enhanced search filter's visibility changes only when a theme is set. Without a
            // theme it keeps its previous state.
            if (GlobalDataManager.getInstance().getTheme() != null) {
                tvTotalSearchedResult.setTypeface(customTypeFace, Typeface.NORMAL);
                if (isFromEnhancedSearched) {
                    enhancedSearchFilter.setVisibility(View.VISIBLE);
                } else {
                    enhancedSearchFilter.setVisibility(View.GONE);
                }
            }
            bookshelfSearchAdapter.setData(showTotalSearchCount, mSearchquery);
            bookshelfSearchAdapter.notifyDataSetChanged();
            // The enhanced search flag applies to a single result set and must be set again before
            // the next enhanced search.
            isFromEnhancedSearched = false;
        } else {
            clearSearchAdapter();
            advancedSearchChanges();
            if (worldbookElasticSearchFragment != null)
                worldbookElasticSearchFragment.dismiss();
            setMainBookshelfViewVisible(false);
            Toast.makeText(this, this.getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps elastic search hits to UserBookVOs. Missing fields become "" or 0. The query, totalHits
     * and jsonArray arguments are not read here.
     */
    private ArrayList<UserBookVO> filterBookDataForElasticSearchSearch(String query , List<com.rentalio.service.response.ElasticSearchPojo.Hit> searchresult, long totalHits, JSONArray jsonArray) {

        ArrayList<UserBookVO> bookVOsListFiltered = new ArrayList<>();

        for (com.rentalio.service.response.ElasticSearchPojo.Hit data : searchresult){
            UserBookVO bookVO = new UserBookVO();
            bookVO.setBookTitle(data.getSource() != null && data.getSource().getBookTitle()!=null ? data.getSource().getBookTitle() : "");
            // Only the first highlighted title fragment is used. An empty highlight list would
            // throw at get(0).
            bookVO.setCategoryName(data.getHighlight() != null && data.getHighlight().getBookTitle()!=null && data.getHighlight().getBookTitle().get(0) != null ? data.getHighlight().getBookTitle().get(0) : "");
            bookVO.setThumbURI(data.getSource() != null && data.getSource().getBookThumbnail()!=null ? data.getSource().getBookThumbnail() : "");
            bookVO.setDescription(data.getSource() != null && data.getSource().getDescription()!=null ? data.getSource().getDescription() : "");
            bookVO.setNoOfInstances(data.getSource() == null ? 0 : data.getSource().getCount());
            // A null id becomes 0. A non-numeric id throws NumberFormatException and stops the
            // whole mapping.
            bookVO.setEbookID(Long.parseLong(data.getId()==null ? "0" : data.getId()));
            bookVO.setBookAssetType(data.getType()!=null ? data.getType() : "");
            bookVOsListFiltered.add(bookVO);
        }
        return bookVOsListFiltered;
    }

    /**
     * Maps enhanced search hits to UserBookVOs. The id fills both the ebook ID and the book ID.
     */
    private ArrayList<UserBookVO> filterBookDataForEnhancedSearch(String query , List<Hit> searchresult, long totalHits, JSONArray jsonArray) {

        ArrayList<UserBookVO> bookVOsListFiltered = new ArrayList<>();

        ArrayList<UserCategoryVO> finalList = new ArrayList<>();
        for (Hit data : searchresult){
            UserBookVO bookVO = new UserBookVO();
            bookVO.setBookTitle(data.getSource() != null && data.getSource().getBookTitle()!=null ? data.getSource().getBookTitle() : "");
            bookVO.setCategoryName(data.getHighlight()!=null && data.getHighlight().getBookId()!=null && data.getHighlight().getBookId().get(0)!=null ? data.getHighlight().getBookId().get(0) : "");
            bookVO.setThumbURI(data.getSource() != null && data.getSource().getBookThumbnail()!=null ? data.getSource().getBookThumbnail(): "");
            bookVO.setDescription(data.getSource() != null && data.getSource().getDescription()!=null ? data.getSource().getDescription() : "");
            bookVO.setNoOfInstances(data.getSource() == null ? 0 :data.getSource().getPages());
            bookVO.setEbookID(Long.parseLong(data.getId()==null ? "0" : data.getId()));
            bookVO.setBookID(Long.parseLong(data.getId()==null ? "0" : data.getId()));
            // This second setCategoryName call overwrites the value set from the highlight, so the
            // source category is what callers see.
            bookVO.setCategoryName(data.getHighlight() != null && data.getSource().getCategory()!=null ? data.getSource().getCategory() : "");
            bookVO.setBookAssetType(data.getType()!=null ? data.getType() : "");
            // A missing category id becomes 0. Any other value must parse as a long.
            bookVO.setCategoryID(data.getSource().getCategoryId()!=null ? Long.parseLong(data.getSource().getCategoryId()) : 0);
            bookVO.setAuthorName(data.getSource() != null && data.getSource().getAuthor()!=null ? data.getSource().getAuthor() : "");
            bookVO.setPublicationDate(data.getSource() != null && data.getSource().getPublicationDate()!=null ? data.getSource().getPublicationDate() : "");
            bookVOsListFiltered.add(bookVO);
            UserCategoryVO userCategoryVO = new UserCategoryVO();
            userCategoryVO.setCategoryName(bookVO.getCategoryName());
            finalList.add(userCategoryVO);
        }
        return bookVOsListFiltered;
    }

    /**
     * Matches case-insensitively against title, author and ISBN after trimming. A blank term
     * matches every book, because contains("") is always true.
     */
    private ArrayList<UserBookVO> filterBookDataToSearch(String searchTerm, ArrayList<IBook> bookVOList) {
        searchTerm = searchTerm.toLowerCase().trim();

        ArrayList<UserBookVO> bookVOsListFiltered = new ArrayList<>();

        for (IBook bookVO : bookVOList) {
            if (bookVO.getBookTitle().toLowerCase().contains(searchTerm) || bookVO.getAuthorName().toLowerCase().contains(searchTerm) ||
                    bookVO.getBookISBN().toLowerCase().contains(searchTerm)) {
                // Every IBook in the list must be a UserBookVO, or this cast throws.
                bookVOsListFiltered.add((UserBookVO) bookVO);
            }
        }
        return bookVOsListFiltered;
    }

    //shows the searched data in the recycler view when there is a match
    private void setMainBookshelfViewVisible(boolean isMainBookshelf) {
        if (isMainBookshelf) {
            clearSearchAdapter();
            // main bookshelf , hide search toolbar and show main toolbar
            bookshelfMainToolbar.setVisibility(View.VISIBLE);
            bookshelfSearchToolbar.setVisibility(View.GONE);
            rlRecyclerViewContainer.setVisibility(View.GONE);
            etSearchBox.setFocusable(false);
            etSearchBox.setFocusableInTouchMode(false);
            Utils.hideKeyboard(this, etSearchBox);

        } else {
            // search bookshelf , hide main toolbar and show search toolbar
            bookshelfMainToolbar.setVisibility(View.GONE);
            bookshelfSearchToolbar.setVisibility(View.VISIBLE);
            rlRecyclerViewContainer.setVisibility(View.VISIBLE);
            // The keyboard opens only when there are no results, so the user can type a new query
            // right away. Otherwise it stays hidden so the list is visible.
            if (filteredDataForSearch.size() > 0) {
                etSearchBox.setFocusable(false);
                etSearchBox.setFocusableInTouchMode(false);
                Utils.hideKeyboard(this, etSearchBox);
            } else {
                etSearchBox.setFocusable(true);
                etSearchBox.setFocusableInTouchMode(true);
                etSearchBox.requestFocus();
                Utils.showKeyboard(this, etSearchBox);
            }

        }
    }

    //shows the searched data in the recycler view when there is a match
    private void setMainBookshelfViewVisibleEnhancedSearch(boolean isMainBookshelf) {
        if (isMainBookshelf) {
            clearEnhancedSearchAdapter();
            // main bookshelf , hide search toolbar and show main toolbar
            bookshelfMainToolbar.setVisibility(View.VISIBLE);
            bookshelfSearchToolbar.setVisibility(View.GONE);
            rlRecyclerViewContainer.setVisibility(View.GONE);
            etSearchBox.setFocusable(false);
            etSearchBox.setFocusableInTouchMode(false);
            Utils.hideKeyboard(this, etSearchBox);
        } else {
            // search bookshelf , hide main toolbar and show search toolbar
            bookshelfMainToolbar.setVisibility(View.GONE);
            bookshelfSearchToolbar.setVisibility(View.VISIBLE);
            rlRecyclerViewContainer.setVisibility(View.VISIBLE);
            if (searchBooksCollections.size() > 0) {
                etSearchBox.setFocusable(false);
                etSearchBox.setFocusableInTouchMode(false);
                Utils.hideKeyboard(this, etSearchBox);
            } else {
                etSearchBox.setFocusable(true);
                etSearchBox.setFocusableInTouchMode(true);
                etSearchBox.requestFocus();
                Utils.showKeyboard(this, etSearchBox);
            }

        }
    }

    /**
     * Does nothing until the list, the search box and the adapter all exist. This makes it safe to
     * call before the search UI is built.
     */
    private void clearSearchAdapter() {
        if (filteredDataForSearch != null && etSearchBox != null && bookshelfSearchAdapter != null) {
            tvTotalSearchedResult.setText("");
            etSearchBox.setText("");
            etSearchBox.setHint(getResources().getString(R.string.topbar_search));
            filteredDataForSearch.clear();
            bookshelfSearchAdapter.notifyDataSetChanged();
        }
    }

    private void clearEnhancedSearchAdapter() {
        if (searchBooksCollections != null && etSearchBox != null && bookshelfEnhancedSearchAdapter != null) {
            tvTotalSearchedResult.setText("");
            etSearchBox.setText("");
            etSearchBox.setHint(getResources().getString(R.string.topbar_search));
            searchBooksCollections.clear();
            bookshelfEnhancedSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Never returns null. Without an adapter the caller gets a new empty list.
     */
    public ArrayList<UserCategoryVO> getUserCategoryVoListAsPerCurrentTab() {
        if (adapter != null) {
            return adapter.getUserCategoryVoListAsPerCurrentTab();
        }
        return new ArrayList<>();
    }

    public void refreshTabs() {
        if (adapter != null) {
            adapter.refreshTabs();
        }
    }

    public void refreshBooklist() {
        if (adapter != null) {
            adapter.refreshAllBookList();
        }
    }

    @Override
    public void onInitializationOfBookshelfCompleted(Bundle bundle, int position) {
        showProgress(true);
        Utils.setCustomRTLDirection(mContext, categoryPager);

        // Mirrors the pager for Arabic and Hebrew, on top of the RTL layout direction set just
        // above.
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)) {
            categoryPager.setRotationY(180);
        } else {
            categoryPager.setRotationY(0);
        }
        // The pager's fragments are restored from the "Adapter" state before the adapter is
        // attached, so they are reused rather than recreated.
        if (bundle != null && bundle.getParcelable("Adapter") != null) {
            adapter.restoreFragmentData(getSupportFragmentManager(), bundle.getParcelable("Adapter"));
            adapter.restoreState(bundle.getParcelable("Adapter"), getClassLoader());
            refreshTabs();
        }

        categoryPager.setAdapter(adapter);
        // Swiping is off, so pages change only through code such as setCurrentItem or tab
        // selection.
        categoryPager.setPagingEnabled(false);
        // Keeps two pages on each side alive, so switching nearby tabs does not rebuild their
        // fragments.
        categoryPager.setOffscreenPageLimit(2);
        categoryPager.setCurrentItem(Constants.SELECTED_TAB);
        // Scales and fades pages as they move. At position 0 the scale is 1 and alpha is 1. At
        // -0.5 or 0.5 the scale is 0.5. Beyond ±1 the page is fully transparent.
        categoryPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            public static final float MAX_ROTATION = 90;

            @Override
            public void transformPage(View view, float position) {
                float transform = 0;

                if (position < 0) {
                    // Left of centre, position -1 to 0 maps to scale 0 to 1.
                    transform = position + 1;
                } else {
                    // Right of centre, |1 - position| gives 1 at 0 and 0 at 1.
                    float absPosition = Math.abs(1 - position);
                    transform = absPosition;
                }

                view.setScaleX(transform);
                view.setScaleY(transform);

                view.setPivotX(view.getWidth() * 0.5f);
                view.setPivotY(view.getHeight() * 0.5f);

                float alphaVal = position < -1 || position > 1 ? .0f : 1 - (transform - 1);

                view.setAlpha(alphaVal);
            }
        });


        // When no category or book refetch is pending, the "All" tab is refreshed after 1 s.
        // Otherwise it waits 5 s, giving the fetch time to finish.
        if (!GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired() && !GlobalDataManager.getInstance().isFetchAllBookRequired()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    //this run method executes on the main thread
                    showProgress(false);
                    if (adapter != null) {
                        adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
                        if(adapter.getCurrentFragment() != null) {
                            adapter.getCurrentFragment().onRefresh();
                            Log.e("TAG", "refresh ccalled2");
                        }
                    }
                }
            }, 1000);

        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    //this run method executes on the main thread
                    showProgress(false);
                    if (adapter != null) {
                        // Moves to "All" only when the current tab is position 0 or 2. Other tabs
                        // keep their selection.
                        if ((adapter.currentPosition == 0 || adapter.currentPosition == 2)) {
                            adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
                            adapter.getCurrentFragment().onRefresh();
                        }
                        Log.e("TAG", "refresh ccalled");
                    }
                }
            }, 5000);
        }
        if (GlobalDataManager.getInstance().getTheme() != null) {
            if (categoryPager != null) {
                categoryPager.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        // Runs right away, before either delayed refresh fires.
        selectedCategory(0);
        adapter.notifyDataSetChanged();
        adapter.refreshAllBookList();

    }

    /**
     * Called by the system and also directly from setLocale. Because of that, isScreenRotate
     * becomes true after a language switch as well as after a rotation.
     */
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isScreenRotate = true;
        if (bottomBarLayout != null) {
            bottomBarLandscape();
        }
        if (parentSearchLayoutBookShelf != null) {

            parentSearchLayoutBookShelf.invalidate();
            searchLandscape();
        }

        // Forces the chosen locale back onto the new configuration, so a device configuration
        // change does not revert the app language.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            if (mLocale != null) {
                newConfig.locale = mLocale;
                Locale.setDefault(mLocale);
                getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
            }
        }

        if (parentRecentlyViewSheet != null) {
            hideRecentlyView();
        }

        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            if (mLocale != null) {
                newConfig.locale = mLocale;
                Locale.setDefault(mLocale);
                getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
            }
        }

        if (adapter != null)
            adapter.onConfigurationChanged(newConfig);

        if (getResources().getBoolean(R.bool.isHelpvisible)) {
            if (GlobalDataManager.getInstance().isLMS()) {
                if (mainLayout != null)
                    mainLayout.setVisibility(View.GONE);
            } else {

                // For non-LMS users, the help overlay is shown again only if the bookshelf help
                // screen is unseen or the "bookplayerfirsttime" preference is set. It is never
                // shown for the nanoq greenland build.
                boolean isHelpScreenSeen = DBController.getInstance(BookShelfActivity.this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserServerID());
                boolean isBookSelectedQB = Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);
                if (isHelpScreenSeen && !isBookSelectedQB) {
                    if (mainLayout != null) {
                        mainLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
                        if (mainLayout != null) {
                            mainLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (isBookSelectedQB) {
                            showHelpScreenNewLandScape();
                        } else {
                            if (mainLayout != null) {
                                mainLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }
        } else {
            if (mainLayout != null)
                mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps stored codes to Locales. "zh_TW" and "en_gb" need explicit constants, because new
     * Locale(...) would treat the whole string as a language code with no region.
     */
    public void setLocale(String lang) {

        if (lang.equals("zh_TW")) {
            mLocale = Locale.TRADITIONAL_CHINESE;
        } else if (lang.equals("en_gb")) {
            mLocale = Locale.UK;
        } else {
            mLocale = new Locale(lang);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = mLocale;
        res.updateConfiguration(conf, dm);

        // Reapplies locale-dependent layout at once, without recreating the activity.
        onConfigurationChanged(conf);

        // Saved after the UI updates, under "locale" in "myPrefs", so the choice survives a
        // restart.
        Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "locale", lang);

    }

}
