package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.WorldbookElasticSearchFragment;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.EnhancedSearchPojo.Hit;
import com.rentalio.services.kitaboo.response.EnhancedSearchResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener, RadioGroup.OnCheckedChangeListener, CategorySearchListListener, ProfilePicStatus, AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener {

    private ViewPagerAdapter adapter;
    String mCatName;

    private Toolbar bookshelfMainToolbar;
    private TextView backToshelf;

    private DrawerLayout bookParentLayout;
    private RelativeLayout parentRecentlyViewSheet;
    private RelativeLayout rlRecyclerViewContainer;

    private EditText etSearchBox;
    private ProgressBar loader;

    private RelativeLayout mSortBymainLayout;

    private String mSearchquery;
    private String mSearchWouldBeON;
    ArrayList<IUserCategory> allCategoryLists;
    protected ArrayList<UserCategoryVO> searchBooksCollections;
    private Typeface customTypeFace;
    private CustomViewPager categoryPager;
    private TextView enhancedSearchFilter;

    /**
     * Below are variables that are used for elastic search and enhanced search
     **/
    private JSONArray searchFieldJsonArray = null;
    private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
    private TextView tvTotalSearchedResult;
    private WorldbookElasticSearchFragment worldbookElasticSearchFragment;
    private ArrayList<UserBookVO> filteredDataForSearch;
    private ArrayList<IBook> iBookData;
    private boolean isFromEnhancedSearched;

    /**
     * Total number of instances found by the enhanced search
     **/
    private long totalInstances;

    @Override
    public void onBackPressed() {

        // Back first pops a fragment from the back stack, then leaves pages 2 and 5 or higher
        // through the back-to-shelf button, then closes the drawer; only after these does it
        // change tabs.
        if(getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else if(categoryPager.getCurrentItem() >= 5 || categoryPager.getCurrentItem() == 2) {
            backToshelf.callOnClick();
        } else if(bookParentLayout.isDrawerOpen(GravityCompat.START)) {
            bookParentLayout.closeDrawer(GravityCompat.START);
        } else {
            if(bookshelfMainToolbar.getVisibility() == View.VISIBLE) {
                // With the recently-viewed sheet showing, back only resets the top tab to All and
                // does not leave the screen.
                if(parentRecentlyViewSheet.getVisibility() == View.VISIBLE) {
                    /*On back pressed setting top tab to all*/
                    selectedCategory(0);
                } else {
                    // Only page 0 lets the activity handle back itself; pages 1, 2, 3 and 5 first
                    // return to the All category. Pages 2 and 5 never reach here because the
                    // earlier branch catches them.
                    if(categoryPager.getCurrentItem() == 0) {
                        super.onBackPressed();
                    } else if(categoryPager.getCurrentItem() == 1 || categoryPager.getCurrentItem() == 2 || categoryPager.getCurrentItem() == 3 || categoryPager.getCurrentItem() == 5) {
                        Constants.SELECTED_TAB = 0;
                        adapter.moveToAllCategory("");
                        /*For category fragment also setting top tab to all*/
                        selectedCategory(0);
                    } else if(categoryPager.getCurrentItem() == 4) {
                        // On the profile page, the All category is restored only when the profile
                        // fragment's view is not visible; a visible profile view keeps the page.
                        if(GlobalDataManager.getInstance().getProfileFragmentInstance("Profile") != null) {
                            if(!((NewProfileFragment) Objects.requireNonNull(GlobalDataManager.getInstance().getProfileFragmentInstance("Profile"))).isViewVisible()) {
                                Constants.SELECTED_TAB = 0;
                                adapter.moveToAllCategory("");
                            }
                        } else {
                            adapter.moveToAllCategory("");
                        }
                    }
                }
            } else {
                // With the toolbar hidden, a search result view is open; back re-selects the
                // current page and restores the main shelf view for the active search mode.
                if(adapter != null) {
                    adapter.onPageSelected(categoryPager.getCurrentItem());
                }
                if(getResources().getBoolean(R.bool.is_enhanced_required)) {
                    setMainBookshelfViewVisibleEnhancedSearch(true);
                } else {
                    setMainBookshelfViewVisible(true);
                }
            }
            // These steps run after every tab or view change in this branch, including the
            // super.onBackPressed path.
            advancedSearchChanges();
            if(mSortBymainLayout != null)
                mSortBymainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; returning false lets other editor actions keep
        // their default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchWord();
            return true;
        }
        return false;
    }

    private void searchWord() {
        // The searchFields list built here is not passed on: the call uses null fields, no
        // categories and direction "both".
        if(etSearchBox != null && !etSearchBox.getText().toString().isEmpty()) {
            ArrayList<String> searchFields = new ArrayList<>();
            searchFields.add("author");
            searchFields.add("bookTitle");
            searchFields.add("Book content");
            searchFields.add("subject");
            searchFields.add("SeriesTitle");
            searchFields.add("Publisher");
            searchFields.add("ISBN");
            searchFields.add("Category");
            mSearchWouldBeON = "both";
            performWorldBookSearch(null, "", "both");

        } else {
            // An empty query hides the main shelf view for the active search mode and shows a
            // toast instead of searching.
            if(getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(false);
            } else {
                setMainBookshelfViewVisible(false);
            }
            Toast.makeText(this, getResources().getString(R.string.search_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Performing the search query
     *
     * @param searchField
     */
    public void performSearch(ArrayList<String> searchField) {
        // Focus is cleared and the keyboard hidden before reading the text, so the IME closes even
        // when the search returns early.
        etSearchBox.clearFocus();
        etSearchBox.setFocusable(false);
        com.rentalio.commons.utils.Utils.hideKeyboard(this, etSearchBox);
        mSearchquery = etSearchBox.getText().toString();
        // With an empty query or no result list, the results container is hidden and no search
        // starts.
        if(mSearchquery.isEmpty() || filteredDataForSearch == null) {
            rlRecyclerViewContainer.setVisibility(View.GONE);
            return;
        }
        filteredDataForSearch.clear();
        loader.setVisibility(View.VISIBLE);
        // These three client flags always search the local book list, even when online.
        if(getResources().getBoolean(R.bool.is_ltpm_client) || getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client) == true) {
            ArrayList<IBook> booksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());

            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, booksData));
            performOperationOnSearchData(filteredDataForSearch, true);
        }else if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
            searchFieldJsonArray = new JSONArray(searchField);
            // Online searches request the first 50 hits on the given fields with no categories;
            // results arrive in requestCompleted.
            new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery, new JSONArray(), searchFieldJsonArray, "", UserController.getInstance(this).getUserVO().getToken(), this);
        } else {
            ArrayList<IBook> booksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, booksData));
            performOperationOnSearchData(filteredDataForSearch, true);
        }
    }

    /**
     * Method to get currently searched string
     *
     * @return
     */
    public String getSearchedText() {
        // Falls back to the last stored query when the search box is null.
        if(etSearchBox != null && etSearchBox.getText().toString() != null)
            mSearchquery = etSearchBox.getText().toString();
        return mSearchquery;
    }

    /**
     * Performing WorldBook Search
     *
     * @param searchField
     * @param mCatagories
     * @param mSearchDirection
     */
    public void performWorldBookSearch(ArrayList<String> searchField, String mCatagories, String mSearchDirection) {
        etSearchBox.clearFocus();
        etSearchBox.setFocusable(false);
        mSearchWouldBeON = mSearchDirection;
        ArrayList<String> searchFields = new ArrayList<>();
        com.rentalio.commons.utils.Utils.hideKeyboard(this, etSearchBox);
        String searchHere = etSearchBox.getText().toString();
        /*Saving searched text into SharedPreference*/
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "searchedKeyWord", searchHere);
        mSearchquery = searchHere;

        /*Searching by grades when no text is typed but categories are given*/
        if(mSearchquery.isEmpty() && !mCatagories.isEmpty()) {
            mSearchquery = "Grades";
            mSearchWouldBeON = "both";
            searchFields.add("Interest Level");
        } else
            searchFields = searchField;

        // An empty query or a missing result list ends the search; the results container is hidden
        // only if no earlier search fields were kept, so a prior field search stays on screen.
        if(mSearchquery.isEmpty() || filteredDataForSearch == null) {
            if(searchFieldJsonArray == null || searchFieldJsonArray.length() <= 0)
                rlRecyclerViewContainer.setVisibility(View.GONE);
            return;
        }

        // Both result holders are cleared before any branch fills them, so results from an earlier
        // query never mix into this one.
        filteredDataForSearch.clear();
        searchBooksCollections.clear();
        loader.setVisibility(View.VISIBLE);

        // Branch order sets priority: the normal-search flag wins over the enhanced flag, and the
        // elastic search runs only when neither is set. Each online branch falls back to filtering
        // the user's local books when offline.
        if(getResources().getBoolean(R.bool.is_normal_search_required) == true) {
            ArrayList<IBook> booksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, booksData));
            performOperationOnSearchData(filteredDataForSearch, true);
        } else if(getResources().getBoolean(R.bool.is_enhanced_required) == true) {
            if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                searchFieldJsonArray = new JSONArray(searchFields);
                // Enhanced search asks for up to 1000 hits sorted ascending by author and scoped
                // by mCatName, so mCatName must be set before this call; it is also read with
                // equalsIgnoreCase in the callback.
                KitabooServiceAPI.getObject().getServiceAdapter().getEnhancedSearch(0, 1000, mSearchquery, "asc", "author", mCatName, UserController.getInstance(this).getUserVO().getToken(), new com.rentalio.services.listener.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                        if(response.getResponseRequestType().equals(Constants.SERVICETYPES.ENHANCED_SERVICE_REQUEST)) {
                            EnhancedSearchResponse enhancedSearchResponse = (EnhancedSearchResponse) response;
                            if(enhancedSearchResponse.getSearchResult() != null && enhancedSearchResponse.getSearchResult().getHits() != null) {
                                List<Hit> listEsSearch = enhancedSearchResponse.getSearchResult().getHits().getHits();
                                // The total is narrowed to int before being stored in the long
                                // field, so a total above Integer.MAX_VALUE wraps.
                                totalInstances = enhancedSearchResponse.getSearchResult().getHits().getTotal().intValue();
                                if(enhancedSearchResponse.isSuccess()) {
                                    ArrayList<UserBookVO> filteredSearchedData = filterBookDataForEnhancedSearch(mSearchquery, listEsSearch, totalInstances, searchFieldJsonArray);
                                    iBookData = new ArrayList<>();
                                    iBookData.addAll(filteredSearchedData);
                                    //Here need to check if search is on particular tab or all tab if tab selected then check here
                                    if(!mCatName.equalsIgnoreCase(getString(R.string.all_tab))) {
                                        for(IUserCategory category : allCategoryLists) {
                                            if(category.getCatagoryName().equalsIgnoreCase(mCatName)) {
                                                searchBooksCollections = DBController.getInstance(BookShelfActivity.this).getManager().getSelectedCategoryBooks(true, category, iBookData);
                                                break;
                                            }
                                        }
                                    } else {
                                        searchBooksCollections = DBController.getInstance(BookShelfActivity.this).getManager().getCategoryWiseBookshelfSearchCategoryVO(true, allCategoryLists, iBookData);
                                    }
                                    // The flag is set just before display so the filter control is
                                    // shown for these results;
                                    // performOperationOnEnhancedSearchData resets it after use.
                                    isFromEnhancedSearched = true;
                                    performOperationOnEnhancedSearchData(searchBooksCollections, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
                        if(getResources().getBoolean(R.bool.is_enhanced_required)) {
                            setMainBookshelfViewVisibleEnhancedSearch(true);
                        } else {
                            setMainBookshelfViewVisible(true);
                        }
                    }
                });
            } else {
                ArrayList<IBook> booksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
                filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, booksData));
                performOperationOnSearchData(filteredDataForSearch, true);
            }
        } else {
            if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                searchFieldJsonArray = new JSONArray(searchFields);
                // The elastic fallback requests up to 5000 hits and passes the categories string;
                // performSearch uses 50 with no categories.
                new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 5000, mSearchquery, new JSONArray(), searchFieldJsonArray, mCatagories, UserController.getInstance(this).getUserVO().getToken(), this);
            } else {
                ArrayList<IBook> booksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
                filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, booksData));
                performOperationOnSearchData(filteredDataForSearch, true);
            }
        }
    }

    @Override
    public void requestCompleted(IServiceResponse serviceResponse) {
        // Elastic hits are appended to filteredDataForSearch, which the caller cleared before the
        // request; hits are used only when the response reports success.
        if(serviceResponse != null && serviceResponse.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
            ElasticSearchResponse eResponse = (ElasticSearchResponse) serviceResponse;
            if(eResponse.getSearchResult() != null && eResponse.getSearchResult().getHits() != null) {
                List<com.rentalio.service.response.ElasticSearchPojo.Hit> listEsSearch = eResponse.getSearchResult().getHits().getHits();
                long ttlInstances = eResponse.getSearchResult().getHits().getTotal();
                if(eResponse.isSuccess()) {
                    filteredDataForSearch.addAll(filterBookDataForElasticSearchSearch(mSearchquery, listEsSearch, ttlInstances, searchFieldJsonArray));
                    performOperationOnSearchData(filteredDataForSearch, false);
                }
            } else {
                loader.setVisibility(View.GONE);
                Toast.makeText(BookShelfActivity.this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
            }
        } else if(serviceResponse != null && serviceResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse refreshUserTokenRespose = (RefreshUserTokenResponse) serviceResponse;
            // The refreshed token is stored both in the SDK model and in the database user row, so
            // later calls that read the token from UserController see the new value.
            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenRespose.getUserVO().getToken());
            String newToken = refreshUserTokenRespose.getUserVO().getToken();
            long userId = refreshUserTokenRespose.getUserVO().getUserID();

            UserVO userVo = new UserVO();
            userVo.setUserID(userId);
            userVo.setToken(newToken);
            DBController.getInstance(BookShelfActivity.this).getManager().updateUserToken(userVo);

            // The search is replayed only when the refresh was triggered by an elastic search
            // request; the retry uses a page of 50 and an empty field list, not the fields of the
            // first query.
            if(refreshUserTokenRespose.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.ELASTIC_SEARCH_REQUEST.toString())) {
                new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery, new JSONArray(), new JSONArray(), "", UserController.getInstance(this).getUserVO().getToken(), this);
            }
        }
    }

    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        // entry is taken from the first invalid field before serviceException is null-checked
        // below, so a null exception fails here rather than being skipped by the later null
        // guards.
        Map.Entry<String, Integer> entry = serviceException.getInvalidFields().isEmpty() ? null : (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
        if(serviceException != null && serviceException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
            if(!serviceException.getInvalidFields().isEmpty()) {
                // Code 103 on an elastic search error shows the session-expired alert; the refresh
                // branch below tests the same 103 condition, so it is only reached when this first
                // test is false.
                if(entry.getValue() == 103) {
                    showSessionExpiredAlert();

                } else if(entry.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                    new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), this);
                }
            }

        } else if(serviceException != null && serviceException.getResponseRequestType().equals(SERVICETYPES.ENHANCED_SEARCH_REQUEST)) {
            if(!serviceException.getInvalidFields().isEmpty()) {
                if(entry.getValue() == 103) {
                    showSessionExpiredAlert();
                } else {

                    Toast.makeText(this, " It is failed ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Performing operation of the json data that is come from search
     *
     * @param data
     * @param isFromNormalSearch
     */
    public void performOperationOnEnhancedSearchData(ArrayList<UserCategoryVO> data, boolean isFromNormalSearch) {
        loader.setVisibility(View.GONE);
        // Any non-empty grouped list shows results; the filter control's visibility is changed
        // only when a theme is set.
        if(data.size() >= 1) {
            setMainBookshelfViewVisibleEnhancedSearch(false);
            getResources().getString(R.string.search_result_found_for);

            if(GlobalDataManager.getInstance().getTheme() != null) {
                tvTotalSearchedResult.setTypeface(customTypeFace, 0);
                if(isFromEnhancedSearched) {
                    enhancedSearchFilter.setVisibility(View.VISIBLE);
                } else {
                    enhancedSearchFilter.setVisibility(View.GONE);
                }
            }
            bookshelfEnhancedSearchAdapter.setData(data, isFromNormalSearch, mSearchquery);
            bookshelfEnhancedSearchAdapter.notifyDataSetChanged();
            isFromEnhancedSearched = false;
        } else {
            clearEnhancedSearchAdapter();
            advancedSearchChanges();
            if(worldbookElasticSearchFragment != null) {
                worldbookElasticSearchFragment.dismiss();
            }
            setMainBookshelfViewVisibleEnhancedSearch(false);
            Toast.makeText(BookShelfActivity.this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
        }
    }

}
