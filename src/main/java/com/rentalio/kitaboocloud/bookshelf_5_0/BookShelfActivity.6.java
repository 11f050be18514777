package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.CategorySearchListAdapter;
import com.rentalio.kitaboocloud.bookshelf.search.BookshelfSearchActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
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
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfActivity extends BookShelfBaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener,
        PopUpVisibilityListener, IServiceResponseListener, CategorySearchListListener, AdapterView.OnItemSelectedListener, ProfilePicStatus, IBookLoadedListener, SortingListener, ProfileListener {
    private CustomViewPager categoryPager;
    ArrayList<String> allCategoryNames;
    private CategorySearchListAdapter categoryListAdapter;
    private RecyclerView recentlyViewRv;
    private ImageView emptyImage;
    private TextView emptyText;
    private ShimmerFrameLayout mShimmerLayout;
    private ArrayList<IBook> recentlyViewedBooks;
    private TextView viewAll;
    private RelativeLayout parentRecentlyViewSheet;

    private int count;


    private FrameLayout fragment_container;

    private Context mContext;
    private ConnectivityManager manager;
    private Typeface rubikMedium;
    private Typeface rubikRegular;

    private Typeface typeFace;

    private TextView selectedTitleAZ;
    private TextView selectedTitleZA;
    private TextView selectedAuthorAZ;
    private TextView selectedAuthorZA;
    private TextView selectedISBNAS;
    private TextView selectedISBNDS;
    private TextView mTextLayout;
    private TextView selectedDateON;
    private TextView selectedDateNO;
    private TextView mtxtNewtoOld;
    private TextView mtxtOldtoNew;
    private TextView mTitleTxtAtoZ;
    private TextView mTitleTxtZtoA;
    private TextView mAuhtorTxtAtoZ;
    private TextView mAuthorTxtZtoA;
    private TextView mAscendingISBN;
    private TextView mDescendingISBN;
    private ViewPagerAdapter adapter;
    private String selectedSort;


    private void performBookshelfSearch() {

        // Request code 1002 identifies the search result when it comes back to this activity, so
        // it must match the code checked on return.
        startActivityForResult(new Intent(BookShelfActivity.this, BookshelfSearchActivity.class), 1002);

    }

    private void setupIcons() {
        recentlyViewRv = findViewById(R.id.bookListRv);
        emptyImage = findViewById(R.id.emptyImage);
        emptyText = findViewById(R.id.emptyText);
        mShimmerLayout = findViewById(R.id.dummy_layout);
        viewAll = findViewById(R.id.viewAll);
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recently viewed sheet is hidden and the first category selected before
                // jumping to the recently viewed tab.
                parentRecentlyViewSheet.setVisibility(View.GONE);
                selectedCategory(0);
                if (adapter != null) {
                    adapter.moveToRecentlyViewed(getBaseContext().getResources().getString(R.string.recently_viewd_tab));
                }
            }
        });
    }

    private void setUpRecentlyView() {
        ArrayList<UserBookVO> listRecently = new ArrayList<>();
        // With seven or more books the loop keeps adding while count is at most 7, so up to eight
        // books are shown; for example, ten books give count values 0 through 7 and eight entries,
        // while exactly seven books give all seven.
        if (recentlyViewedBooks.size() >= 7) {
            count = 0;
            int orientation = getResources().getConfiguration().orientation;

            for (IBook iBook : recentlyViewedBooks) {
                if (count <= 7) {
                    count++;
                    listRecently.add((UserBookVO) iBook);
                } else {
                    break;
                }
            }
        } else {
            // With fewer than seven books every book is shown, so the list is never trimmed here.
            for (IBook iBook : recentlyViewedBooks) {
                listRecently.add((UserBookVO) iBook);
            }
        }

        // The shimmer placeholder is stopped and hidden before the real list or the empty state is
        // shown, so the two never appear together.
        mShimmerLayout.stopShimmer();
        mShimmerLayout.setVisibility(View.GONE);
        // The empty-state text is set every time, because the same view switches between shown and
        // hidden on each refresh.
        emptyText.setText(getString(R.string.your_recently_viewed_content));

        if (listRecently.size() > 0) {
            recentlyViewRv.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
        } else {
            recentlyViewRv.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        }
        // Visibility is switched even when there is no current fragment, but the list contents are
        // only rebuilt when one exists, so the recycler may keep its previous adapter.
        if (adapter != null && adapter.getCurrentFragment() != null) {
            MyBooksCategoriesAdapter categoriesAdapter = new MyBooksCategoriesAdapter(
                    BookShelfActivity.this, adapter.getCurrentFragment(),
                    true, 0,CategoryListViewType.INSTANCE.isGrid());
            categoriesAdapter.setData(BookShelfActivity.this, listRecently);
            LinearLayoutManager layoutManager = new LinearLayoutManager(BookShelfActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Right-to-left languages reverse the horizontal row, so the first recent book sits at
            // the right edge.
            layoutManager.setReverseLayout(com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(BookShelfActivity.this) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(BookShelfActivity.this));
            recentlyViewRv.setLayoutManager(layoutManager);
            recentlyViewRv.setLayoutDirection(LinearLayoutManager.HORIZONTAL);
            recentlyViewRv.setAdapter(categoriesAdapter);
        }
    }

    //This function is used to call Recently facilated API and sync the local and server data.
    public void fetchRecentlyViewedBooks(){
        // The recently viewed request is skipped entirely for clients with is_ltpm_client set.
        if(!getResources().getBoolean(R.bool.is_ltpm_client)){
            // An empty token means the in-memory user was not filled yet, so it is reloaded from
            // the stored login user before the token is sent.
            if (UserController.getInstance(mContext).getUserVO().getToken().isEmpty()) {
                UserController.getInstance(mContext).fillUserVOFromDB(
                        (UserVO) DBController.getInstance(mContext).getManager().getLogInUserVO());
            }
            ServiceHandler serviceHandler = new ServiceHandler(getApplicationContext(), getApplicationContext().getString(R.string.clientid));
            serviceHandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(getApplicationContext()).getUserVO().getToken(),getApplicationContext().getString(R.string.clientid), new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    ArrayList<IBook> bookListVO = null;
                    RecentlyViewedBookshelfResponse iBookResponse2 = (RecentlyViewedBookshelfResponse) response;
                    // A null body is treated as an API failure and shows an alert instead of
                    // parsing.
                    if (null != iBookResponse2.getmBookResponse()) {
                        try {
                            JSONObject jsonObject = new JSONObject(iBookResponse2.getmBookResponse());
                            bookListVO = getBookListVoRecently(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The database and category flags are only touched when parsing produced
                        // at least one book; a parse failure leaves bookListVO null and skips
                        // this.
                        if (null != bookListVO && !bookListVO.isEmpty()) {
                            /*Function which adds books in cloud bookshelf database.*/
                            DBController.getInstance(getApplicationContext()).getManager().insertRecentlyViewedBooks(bookListVO);
                            DBController.getInstance(getApplicationContext()).getManager().insertUserBookMapping(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), bookListVO,true);
                            updateRecentView(bookListVO);
                        }
                    }else{
                        DialogUtils.showAlert(new View(mContext),1,mContext,
                                getResources().getString(R.string.api_error_hash),
                                getResources().getString(R.string.error_in_api_hash1),
                                null);
                    }
                    //User is able to see books only if books are downloaded in local.
                    recentlyViewedBooks = DBController.getInstance(getApplicationContext()).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                    //updating recently view in adapter
                    setUpRecentlyView();
                }

                @Override
                public void requestErrorOccured(ServiceException serviceException) {
                    // Errors are only acted on for elastic search request types that carry at
                    // least one invalid field; only the first field's code is checked.
                    if (serviceException != null
                            && serviceException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)
                            && !serviceException.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
                        // Code 103 with auto log-off enabled ends in the session expired alert.
                        if (UserController.getInstance(getApplicationContext()).getUserSettings().getIsAutoLogOffEnabled()
                                && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if ((entry.getValue() != 103 || serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN))
                                && serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                }
            });
        }
    }

    private void updateRecentView(ArrayList<IBook> recentList) {
        // An empty list returns early; a non-empty list continues to the marking loops.
        if (recentList != null && recentList.isEmpty()) {
            return;
        }

        ArrayList<UserBookVO> recentListVO = new ArrayList<>();
        // Each entry is cast to UserBookVO, so every book in the list must be of that type.
        for (IBook bookVO: recentList) {
            recentListVO.add((UserBookVO) bookVO);
        }

        // Every book in every global category whose ID appears in the recent list is flagged as
        // recently viewed; the flag is only ever set here, never cleared.
        for (int i = 0; i < GlobalDataManager.getInstance().getCateList().size(); i++) {
            UserCategoryVO userCategoryVO = (UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(i);
            ArrayList<UserBookVO> categoryBooks = userCategoryVO.getCategoryBooks();
            for (int j = 0; j < categoryBooks.size(); j++) {
                // The check is a linear scan per category book, so the cost grows with category
                // size times recent list size.
                if (checkListHasItem(recentListVO, categoryBooks.get(j).getBookID())) {
                    if (!categoryBooks.get(j).isRecentlyViewed()) {
                        categoryBooks.get(j).setIsRecentlyViewed(true);
                    }
                }
            }
        }
    }

    /**
     * Matches on book ID only, returning at the first hit.
     */
    private boolean checkListHasItem(ArrayList<UserBookVO> categoryBooks, long bookID) {
        for (int j = 0; j < categoryBooks.size(); j++) {
            if (categoryBooks.get(j).getBookID() == bookID) {
                return true; // Return true if the bookID is found
            }
        }
        return false; // Return false if the bookID is not found
    }

    public FrameLayout getFragmentContainer() {
        return fragment_container;
    }


    /**
     * INVISIBLE rather than GONE keeps each marker's space, so rows do not shift when the
     * selection changes.
     */
    private void removeVisibility() {
        selectedTitleAZ.setVisibility(View.INVISIBLE);
        selectedTitleZA.setVisibility(View.INVISIBLE);
        selectedAuthorAZ.setVisibility(View.INVISIBLE);
        selectedAuthorZA.setVisibility(View.INVISIBLE);
        selectedISBNAS.setVisibility(View.INVISIBLE);
        selectedISBNDS.setVisibility(View.INVISIBLE);
        selectedDateON.setVisibility(View.INVISIBLE);
        selectedDateNO.setVisibility(View.INVISIBLE);
        mtxtNewtoOld.setTextColor(getResources().getColor(R.color.black_grey));
        mtxtOldtoNew.setTextColor(getResources().getColor(R.color.black_grey));
        mDescendingISBN.setTextColor(getResources().getColor(R.color.black_grey));
        mAscendingISBN.setTextColor(getResources().getColor(R.color.black_grey));
        mAuthorTxtZtoA.setTextColor(getResources().getColor(R.color.black_grey));
        mAuhtorTxtAtoZ.setTextColor(getResources().getColor(R.color.black_grey));
        mTitleTxtZtoA.setTextColor(getResources().getColor(R.color.black_grey));
        mTitleTxtAtoZ.setTextColor(getResources().getColor(R.color.black_grey));
    }

    private void selectedSort() {
        removeVisibility();
        setUpTypeFace();

        // The stored sort label is compared case-insensitively against the localized label
        // strings, so a stored label from another language matches none of them.
        String sortPreference = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "sortBy","");

        // All markers and labels are reset first, so exactly one option ends up highlighted.
        if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.published_date_new_to_old))) {
            selectedDateNO.setVisibility(View.VISIBLE);
            mtxtNewtoOld.setTextColor(getResources().getColor(R.color.black));
            mtxtNewtoOld.setTypeface(rubikMedium);
        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.published_date_old_to_new))) {
            selectedDateON.setVisibility(View.VISIBLE);
            mtxtOldtoNew.setTextColor(getResources().getColor(R.color.black));
            mtxtOldtoNew.setTypeface(rubikMedium);
        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.isbn_descending))) {
            selectedISBNDS.setVisibility(View.VISIBLE);
            mDescendingISBN.setTextColor(getResources().getColor(R.color.black));
            mDescendingISBN.setTypeface(rubikMedium);

        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.isbn_ascending))) {
            selectedISBNAS.setVisibility(View.VISIBLE);
            mAscendingISBN.setTextColor(getResources().getColor(R.color.black));
            mAscendingISBN.setTypeface(rubikMedium);

        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.author_z_to_a))) {
            selectedAuthorZA.setVisibility(View.VISIBLE);
            mAuthorTxtZtoA.setTextColor(getResources().getColor(R.color.black));
            mAuthorTxtZtoA.setTypeface(rubikMedium);

        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.author_a_to_z))) {
            selectedAuthorAZ.setVisibility(View.VISIBLE);
            mAuhtorTxtAtoZ.setTextColor(getResources().getColor(R.color.black));
            mAuhtorTxtAtoZ.setTypeface(rubikMedium);

        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.title_sort_z_to_a))) {
            selectedTitleZA.setVisibility(View.VISIBLE);
            mTitleTxtZtoA.setTextColor(getResources().getColor(R.color.black));
            mTitleTxtZtoA.setTypeface(rubikMedium);

        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.title_sort_a_to_z))) {
            selectedTitleAZ.setVisibility(View.VISIBLE);
            mTitleTxtAtoZ.setTextColor(getResources().getColor(R.color.black));
            mTitleTxtAtoZ.setTypeface(rubikMedium);
        } else {
            selectedDateON.setVisibility(View.VISIBLE);
            mtxtOldtoNew.setTextColor(getResources().getColor(R.color.black));
            mtxtOldtoNew.setTypeface(rubikMedium);
        }
    }

    /**
     * Markers get the shared typeface and all labels go back to regular weight; selectedSort then
     * makes only the chosen label medium.
     */
    private void setUpTypeFace() {
        selectedTitleAZ.setTypeface(typeFace);
        selectedTitleZA.setTypeface(typeFace);
        selectedAuthorAZ.setTypeface(typeFace);
        selectedAuthorZA.setTypeface(typeFace);
        selectedISBNAS.setTypeface(typeFace);
        selectedISBNDS.setTypeface(typeFace);
        selectedDateON.setTypeface(typeFace);
        selectedDateNO.setTypeface(typeFace);

        mtxtNewtoOld.setTypeface(rubikRegular);
        mTitleTxtAtoZ.setTypeface(rubikRegular);
        mTitleTxtZtoA.setTypeface(rubikRegular);
        mAuhtorTxtAtoZ.setTypeface(rubikRegular);
        mAuthorTxtZtoA.setTypeface(rubikRegular);
        mAscendingISBN.setTypeface(rubikRegular);
        mDescendingISBN.setTypeface(rubikRegular);
        mtxtOldtoNew.setTypeface(rubikRegular);
    }


    private LinearLayout bottomBarLayout;
    private DrawerLayout bookParentLayout;

    //To open specific category after "NO Result Found" in search category view.
    private void openCategoryViewActivity(String category) {
        // The drawer is closed before the category is opened so the result is not hidden behind
        // it.
        bookParentLayout.closeDrawer(GravityCompat.START);
        boolean isAdded = adapter.getCurrentFragment().onclickCategory(category);
        // When the category could not be opened in the current fragment, the tabs are refreshed at
        // once and the pager moves to the first tab two seconds later, after the refresh has
        // settled.
        if (!isAdded) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    categoryPager.setCurrentItem(0);
                }
            }, 2000);
            adapter.refreshTabs();
        }
    }


    /**
     * Phones get no side margins; other devices use margins derived from horizontal pixel density.
     */
    private void bottomBarLandscape() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int xdpi = (int) dm.xdpi;
        boolean isMobile = com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext());
        if (!isMobile) {
            int configOrentation = getBaseContext().getResources().getConfiguration().orientation;
            if (configOrentation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the margin is the density plus 80 percent of it; for example, an
                // xdpi of 160 gives 160 + 128 = 288 on each side.
                xdpi = xdpi + (int) (Math.round(xdpi * .80));
                relativeParams.setMargins(xdpi, 0, xdpi, 0);
            } else {
                // In portrait the margin is the density minus 50; an xdpi of 160 gives 110 on each
                // side.
                xdpi = xdpi - 50;
                relativeParams.setMargins(xdpi, 0, xdpi, 0);
            }
        } else {
            relativeParams.setMargins(0, 0, 0, 0);
        }
        bottomBarLayout.setLayoutParams(relativeParams);
    }


    /**
     * Matching is a case-insensitive substring test that skips empty names; an empty query keeps
     * every non-empty name.
     */
    private void filter(String query) {
        ArrayList<String> originalList = new ArrayList<>();

        for (String item : allCategoryNames) {
            if (!TextUtils.isEmpty(item)) {
                if (item.toLowerCase().contains(query.toLowerCase())) {
                    originalList.add(item);
                }
            }

        }
        filterList(originalList, query);

    }

    public void filterList(ArrayList<String> filterdNames, String query) {

        // Filtering does nothing until the category list adapter exists.
        if (categoryListAdapter != null) {
            categoryListAdapter.reloadList(filterdNames, query);
        }
    }

    private void setspannable() {
        String text = getResources().getString(R.string.oup_bookshelf_text);
        SpannableString str = new SpannableString(text);
        StyleSpan strongSpan = new StyleSpan(Typeface.BOLD);
        //Note: If text is changed please check index
        str.setSpan(strongSpan, 107, str.length(), 0);
        mTextLayout.setText(str);
    }

}
