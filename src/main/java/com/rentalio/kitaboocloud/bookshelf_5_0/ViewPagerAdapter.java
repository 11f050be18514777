/*
 * Supplies the bookshelf ViewPager with one fragment per tab. The tab list is the user's
 * categories from the database plus fixed tabs such as All, Downloaded, Recently viewed,
 * Favourites and Profile. Fragments come from BookShelfFragmentController and are registered in
 * GlobalDataManager under their category name; most later lookups go by name, not by pager
 * position. The adapter listens to its own pager: selecting tab 0 refreshes it at once, and other
 * tabs are refreshed when scrolling goes idle, using data chosen by tab name in
 * getUserCategoryVoListForTab. The static tab list, the name-to-index map, lastTabPosition and the
 * last used fragment are shared by all methods, so the tab list must be rebuilt before the map.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the pager adapter, the pager's page-change listener, a service-response listener and the
 * category group view listener, all in one object.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter implements IServiceResponseListener, ViewPager.OnPageChangeListener, BookshelfCategoryAdapter.ICategoryGroupViewListner {
    private final Context ctx;
    private final ViewPager mCategoryPager;

    /**
     * Static, so one value is shared by every instance of this adapter.
     */
    private static String currentCategoryName;
    /**
     * Static tab list shared by every adapter instance; getCount, getPageTitle and every name
     * lookup index into it, so positions are only valid for the list's current build.
     */
    private static ArrayList<IUserCategory> userCategorylist;

    private ArrayList<UserCategoryVO> categoriesColl;

    private ArrayList<IUserCategory> userSubCategoryList;

    private ArrayList<IBook> booksForUserAsPerDB;

    private String currentSortingBookList;
    private String currentSortedCategoryList;
    /**
     * Most recently created or looked-up tab fragment. Because ViewPager also creates neighbouring
     * pages, this is not necessarily the visible tab.
     */
    private BookShelfTabFragment bookShelfTabFragment;
    private NewProfileFragment newProfileFragment;
    ProfileListener listener;
    /**
     * Position passed to the last getItem call.
     */
    int currentPosition;
    IBookLoadedListener iBookLoadedListener;
    /**
     * Set only in onPageSelected. Used as the current tab by getCurrentFragment and by the
     * preview-closing steps.
     */
    private int lastTabPosition;
    /**
     * Maps a tab name to its index in userCategorylist. When two tabs share a name, the later
     * index wins because put replaces the earlier entry.
     */
    private HashMap<String, Integer> categoryMap;
    private BookShelfDBManager mBookShelfManager;
    private Locale mLocale;
    private ArrayList<IUserCategory> mUsercategoryListWitoutCustomTab;
    ArrayList<UserCategoryVO> mbooksPerUsercategoryVOList;
    ArrayList<IUserCategory> userCategorylistSorted;
    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;

    /**
     * The pager must be supplied because the adapter registers itself as its page-change listener
     * and later drives it with setCurrentItem.
     */
    public ViewPagerAdapter(final Context context, FragmentManager fm, ViewPager pager, final ProfileListener listener, IBookLoadedListener iBookLoadedListener) {
        super(fm);
        this.ctx = context;
        mCategoryPager = pager;
        mCategoryPager.addOnPageChangeListener(this);
        this.listener = listener;
        this.iBookLoadedListener = iBookLoadedListener;
        // The tab list must exist before the map below is filled from it and before getCount is
        // asked.
        formCategoryListTabs();
        categoryMap = new HashMap<>();
        for (int i = 0; i < userCategorylist.size(); i++) {
            categoryMap.put(userCategorylist.get(i).getCatagoryName(), i);
        }

        BookShelfFragmentController.getInstance(ctx).getAllCategory(ctx, userCategorylist);
    }

    /**
     * Replaces userCategorylist with the database categories, then inserts the fixed tabs. With no
     * custom flags and database categories [Math, Science], the result is All, Downloaded,
     * Recently viewed, Favourites, Profile, Math, Science, so Math lands at index 5.
     */
    private void formCategoryListTabs() {
        // Reloads the user from the stored login record when the in-memory user has no first name,
        // so the user ID and type read below have values.
        if (UserController.getInstance(ctx).getUserVO().getFirstName() == null)
            UserController.getInstance(ctx).fillUserVOFromDB(DBController.getInstance(ctx).getManager().getLogInUserVO());

        // A logged-in user gets categories for their own ID. Otherwise only the voyger client with
        // a non-zero ID does; everyone else queries with -1.
        if (DBController.getInstance(ctx).getManager().isCheckLogin()) {
            userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(), UserController.getInstance(ctx).getUserVO().getClientUserType());

        } else {
            if (ctx.getResources().getBoolean(R.bool.is_voyger_client) && UserController.getInstance(ctx).getUserVO().getUserID() != 0)
                userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(), UserController.getInstance(ctx).getUserVO().getClientUserType());
            else
                userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(-1, UserController.getInstance(ctx).getUserVO().getClientUserType());
        }

        // In this branch is_ltpm_client is false, so every inner ltpm test takes its else arm. All
        // goes to 0, Downloaded to 1 and Recently viewed to 2, then one variant of favourites goes
        // to 3.
        if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
            /**
             * Adding all tab manually
             */
            UserCategoryVO vo = new UserCategoryVO();
            vo.setCategoryName(ctx.getResources().getString(R.string.all_tab));

            if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                userCategorylist.add(userCategorylist.size(), vo);
            } else {
                userCategorylist.add(0, vo);
            }
            vo = new UserCategoryVO();
            vo.setCategoryName(ctx.getResources().getString(R.string.downloaded_tab));

            if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                userCategorylist.add(1, vo); // add Downloaded tab
            } else {
                userCategorylist.add(1, vo); // add Downloaded tab
            }
            if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                vo = new UserCategoryVO();
                vo.setCategoryName(ctx.getResources().getString(R.string.recently_viewd_tab));
                userCategorylist.add(2, vo);
            }

            if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                vo = new UserCategoryVO();
                vo.setCategoryName(ctx.getResources().getString(R.string.favourites_book_tab));
                userCategorylist.add(0, vo);
            } else if (ctx.getResources().getBoolean(R.bool.text_favorites)) {
                vo = new UserCategoryVO();
                vo.setCategoryName(ctx.getResources().getString(R.string.favorites));
                userCategorylist.add(3, vo);
            } else if (ctx.getResources().getBoolean(R.bool.is_islamic_publication)) {
                vo = new UserCategoryVO();
                vo.setCategoryName(ctx.getResources().getString(R.string.My_Bookshelf));
                userCategorylist.add(3, vo);
            } else {
                UserCategoryVO vo2 = new UserCategoryVO();
                vo2.setCategoryName(ctx.getResources().getString(R.string.favourites));
                userCategorylist.add(3, vo2);

                vo = new UserCategoryVO();
                vo.setCategoryName(ctx.getResources().getString(R.string.profile));
                userCategorylist.add(4, vo); // add Profile tab
            }
        } else {
            // Layout for the ltpm client. With [Math, Science], appending All gives [Math,
            // Science, All], then Favourites at 0 and Downloaded at 1 give Favourites, Downloaded,
            // Math, Science, All.
            UserCategoryVO vo = new UserCategoryVO();
            vo.setCategoryName(ctx.getResources().getString(R.string.all_tab));
            userCategorylist.add(userCategorylist.size(), vo);

            vo = new UserCategoryVO();
            vo.setCategoryName(ctx.getResources().getString(R.string.favourites_book_tab));
            userCategorylist.add(0, vo);

            vo = new UserCategoryVO();
            vo.setCategoryName(ctx.getResources().getString(R.string.downloaded_tab));
            userCategorylist.add(1, vo); // add Downloaded tab
        }
    }

    /**
     * Rebuilds tabs and map in the same order as the constructor. notifyDataSetChanged then
     * recreates pages, because getItemPosition returns POSITION_NONE unless the sort flag is set.
     */
    public void refreshTabs() {
        formCategoryListTabs();
        categoryMap = new HashMap<>();
        for (int i = 0; i < userCategorylist.size(); i++) {
            categoryMap.put(userCategorylist.get(i).getCatagoryName(), i);
        }
        notifyDataSetChanged();
    }

    /**
     * Current local time as yyyy/MM/dd HH:mm:ss, used for the timing log lines in getItem.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base adapter saves and detaches the fragment first. The registry and transaction
        // steps below run afterwards.
        super.destroyItem(container, position, object);
        Log.e("getItem", "getdestroyItem " + position);
        // Drops the registry entry only if it still points to this exact fragment, so a newer
        // fragment already registered under the same name is not lost. The size check guards
        // positions left over after the tab list shrank.
        if (position < userCategorylist.size() && GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName()) == object) {
            GlobalDataManager.getInstance().getStoreFragmentInstance().remove(userCategorylist.get(position).getCatagoryName());
        }
        if (position <= getCount()) {
            // Also removes the fragment in its own transaction. A detached fragment can have no
            // manager, and any exception from that is caught and printed.
            try {
                FragmentManager manager = ((Fragment) object).getFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public int getItemPosition(Object object) {
        // While sortAllCategories has the flag set, existing pages are kept on
        // notifyDataSetChanged. Otherwise POSITION_NONE makes the pager throw away and recreate
        // every page.
        if (GlobalDataManager.getInstance().isSortRecentlyViewed()) {
            return POSITION_UNCHANGED;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("getItem", "getItem " + position);
        Log.e("TAG", "Date: " + getDateTime());
        // Tells the hosting activity which position is being built, when the context is a
        // BookShelfActivity.
        if (ctx instanceof BookShelfActivity) {
            ((BookShelfActivity) ctx).selectedCategory(position);
        }
        Fragment fragment = BookShelfFragmentController.getInstance(ctx).returnBookShelfFragment(ctx, userCategorylist, position, this, iBookLoadedListener);
        Log.e("TAG", "Date: " + getDateTime());
        // A NewProfileFragment is treated as the Profile page. Every other fragment is cast to
        // BookShelfTabFragment.
        if (!(fragment instanceof NewProfileFragment)) {
            bookShelfTabFragment = (BookShelfTabFragment) fragment;
            // Tab 0 gets its details here because the pager does not report selection for the page
            // it starts on.
            if (bookShelfTabFragment != null && position == 0) {
                if (userCategorylist != null) {
                    bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName());
                }
            }
            // Registering under the tab name is what lets getCurrentFragment,
            // onPageScrollStateChanged and restoreFragmentData find this fragment later.
            GlobalDataManager.getInstance().addFragmentInstance(userCategorylist.get(position).getCatagoryName(), bookShelfTabFragment);
            bookShelfTabFragment.setCategoryName(userCategorylist.get(position).getCatagoryName());
            currentPosition = position;
            return bookShelfTabFragment;
        } else {
            // The profile fragment gets the profile listener and is also stored under the fixed
            // key "Profile".
            newProfileFragment = (NewProfileFragment) fragment;
            newProfileFragment.setListener(listener);
            GlobalDataManager.getInstance().addFragmentInstance(userCategorylist.get(position).getCatagoryName(), bookShelfTabFragment);
            GlobalDataManager.getInstance().addProfileInstance("Profile", newProfileFragment);
            newProfileFragment.setCategoryName(userCategorylist.get(position).getCatagoryName());
            currentPosition = position;
            return newProfileFragment;
        }
    }

    @Override
    public int getCount() {
        return userCategorylist.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return userCategorylist.get(position).getCatagoryName();
    }

    /**
     * Returns the text view of a fresh custom_tab layout inflated without a parent; no text is set
     * here.
     */
    public TextView getTitleView(int position) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.custom_tab, null, false);
        TextView textView = (TextView) view.findViewById(R.id.custom_text);

        return textView;
    }

    /**
     * Builds a custom tab view. Text is the category name, upper-cased for the Navneet client and
     * all-caps for Indiannica. Text is white for BH365 and black otherwise.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.custom_tab, null);

        TextView tv = (TextView) v.findViewById(R.id.custom_text);


        if (ctx.getResources().getBoolean(R.bool.is_Navneet_Client)) {
            tv.setText(userCategorylist.get(position).getCatagoryName().toUpperCase());
        } else {
            tv.setText(userCategorylist.get(position).getCatagoryName());

        }
        if (ctx.getResources().getBoolean(R.bool.is_Indiannica_client)) {
            tv.setAllCaps(true);
        }
        tv.setText(userCategorylist.get(position).getCatagoryName());
        if (ctx.getResources().getBoolean(R.bool.is_BH365_client)) {
            tv.setTextColor(ctx.getResources().getColor(R.color.white));
        } else {
            tv.setTextColor(ctx.getResources().getColor(R.color.black));
        }
        return v;
    }

    /**
     * Looks up the registered fragment for the last selected tab by name, so it returns null when
     * none is registered.
     */
    public BookShelfTabFragment getCurrentFragment() {
        return GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty list, not null, when there is no pager; the per-tab method below can still return
     * null.
     */
    public ArrayList<UserCategoryVO> getUserCategoryVoListAsPerCurrentTab() {
        if (mCategoryPager != null) {
            return getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
        }
        return new ArrayList<UserCategoryVO>();
    }

    /**
     * Picks the data for a tab by matching its name, case-insensitively, against the English and
     * _ar strings. Every branch acts on the bookShelfTabFragment field and returns null when that
     * is unset.
     */
    private ArrayList<UserCategoryVO> getUserCategoryVoListForTab(int position) {

        // All tab: the full category collection from the controller.
        if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab_ar))) {
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.all_tab));
                return BookShelfFragmentController.getInstance(ctx).getAllCategory(ctx, userCategorylist);
            }
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites_book_tab)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites)) ||
                userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favorites)) ||
                userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites_ar))
                || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.My_Bookshelf))) {
            // Favourites variants, including My_Bookshelf: starts a favourites fetch on the
            // fragment and returns the locally held favourites list.
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.favorites));
                bookShelfTabFragment.callFetchFavouriteServiceRequest();
                return BookShelfFragmentController.getInstance(ctx).getFavoriteAndRecentView(true);
            }
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.downloaded_tab)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.downloaded_tab_ar))) {
            // Downloaded tab: the list of downloaded items from the controller.
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.downloaded_tab));
                return BookShelfFragmentController.getInstance(ctx).getDownloadList(ctx);
            }
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.recently_viewd_tab)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.recently_viewd_tab_ar))) {
            // Recently viewed: sends the session or recently-viewed request, then returns the
            // local recently-viewed list.
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.recently_viewd_tab));
                bookShelfTabFragment.callSaveSessionOrRecentlyViewedRequest();
                return BookShelfFragmentController.getInstance(ctx).getFavoriteAndRecentView(false);
            }
        } else {
            // Any other tab is a real category. Its collection is taken for the name at
            // lastTabPosition, while the book queries below use position.
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName().trim());
                ArrayList<UserCategoryVO> collectionArrayList = BookShelfFragmentController.getInstance(ctx).getDataFromInstanceAndDB(ctx, userCategorylist, userCategorylist.get(lastTabPosition).getCatagoryName());

                ArrayList<IBook> bookForCategory = DBController.getInstance(ctx).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(ctx).getUserVO().getUserID(), userCategorylist.get(position).getCatagoryName(), UserController.getInstance(ctx).getUserVO().getClientUserType());
                // Total book count the database records for the category, compared below with the
                // books actually stored for this user.
                int actualsize = DBController.getInstance(ctx).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(ctx).getUserVO().getUserID(), userCategorylist.get(position).getCatagoryName());


                // Fetches more books when local data falls short. For example, a total of 40 with
                // 25 stored triggers a fetch, as does an empty collection on any position other
                // than 4.
                if ((collectionArrayList.size() == 0 && position != 4) || (actualsize > bookForCategory.size())) {
                    // Both jump counters are reset to zero before a category-jump fetch starts.
                    Constants.BOOKS_ON_JUMP = 0;
                    Constants.REDUNDEND_RESPONSE = 0;
                    bookShelfTabFragment.fetchBooksOnCategoryJump(lastTabPosition, userCategorylist.get(position).getCatagoryName().trim());
                }
                return collectionArrayList;
            }
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.e("TAG", "onPageSelected " + position);
        // Recorded first so getCurrentFragment and the idle handler work on the new tab.
        lastTabPosition = position;
        // Only tab 0 refreshes on selection; other tabs wait for the scroll to settle in
        // onPageScrollStateChanged.
        if (position == 0) {
            bookShelfTabFragment = GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(lastTabPosition, userCategorylist.get(lastTabPosition).getCatagoryName());
                bookShelfTabFragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(ctx)
                        .getAllCategory(ctx, userCategorylist));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs when a swipe or programmatic move has settled. It refreshes the settled tab, except
        // tab 0, which onPageSelected already handled.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (lastTabPosition != 0) {
                bookShelfTabFragment = GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());
                if (bookShelfTabFragment != null) {
                    // The tab named profile is skipped, so no category data is loaded for it.
                    if (!userCategorylist.get(lastTabPosition).getCatagoryName().equalsIgnoreCase(ctx.getString(R.string.profile))) {
                        bookShelfTabFragment.refreshCategoryAdapter(getUserCategoryVoListForTab(lastTabPosition));

                    }
                }
            }
        }

    }

    public void setData() {
    }

    /**
     * Forwards to bookShelfTabFragment, which may not be the tab on screen.
     */
    public void downloadIntrrupted(IDownloadable downloadable) {
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.downloadIntrrupted(downloadable);
        }
    }

    public void downloadCompleted(IBook completedBook) {
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.downloadCompleted(completedBook);
        }
    }

    @Override
    public void requestCompleted(IServiceResponse req) {
        // Casts every response to RecentlyViewedBookshelfResponse; any other response type throws
        // ClassCastException here.
        RecentlyViewedBookshelfResponse response = (RecentlyViewedBookshelfResponse) req;
        response.getmBookArrayList();
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
    }

    @Override
    public void viewAllBooksUnderCategory(final String categoryName) {
        // Unknown names are ignored. For a known name the current category is recorded at once and
        // again when the move runs.
        if (mCategoryPager != null && categoryMap != null) {
            if (categoryMap.get(categoryName) != null) {
                GlobalDataManager.getInstance().setCurrentCategoryName(categoryName);
                Log.e("categoryMap", categoryMap.get(categoryName).toString());
                // The switch happens one second later, on a Handler bound to the calling thread's
                // Looper. The listener is told only after setCurrentItem, so it sees the new tab.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCategoryPager.setCurrentItem(categoryMap.get(categoryName));
                        GlobalDataManager.getInstance().setCurrentCategoryName(categoryName);
                        iBookLoadedListener.selectCategory();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Uses the fragment of the last selected tab, looked up by name, unlike openBookFromJumpToBook
     * below.
     */
    public void openBookFromSearch(UserBookVO book) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().openBookFromSearch(book, ctx);
        }
    }

    /**
     * Uses bookShelfTabFragment, the last created or looked-up fragment.
     */
    public void openBookFromJumpToBook(UserBookVO book) {
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.openBookFromSearch(book, ctx);
        }
    }

    /**
     * Refreshes the current non-zero tab. When a language is chosen it refreshes again and, for
     * the Greenland or multi-language clients, applies mLocale to the configuration and default
     * locale if it is set. When sorting is enabled it finally re-sorts categories and then books.
     */
    public void onConfigurationChanged(Configuration config) {
        if (bookShelfTabFragment != null) {
            if (mCategoryPager.getCurrentItem() != 0) {
                ArrayList<UserCategoryVO> collectionArrayList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
                BookShelfTabFragment fragment = GlobalDataManager.getInstance()
                        .getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
                fragment.refreshCategoryAdapter(collectionArrayList);
            }
        }

        if ((GlobalDataManager.getInstance().getSelectedLanguage() != null) && (!GlobalDataManager.getInstance().getSelectedLanguage().isEmpty())) {
            ArrayList<UserCategoryVO> collectionArrayList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
            if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist
                    .get(mCategoryPager.getCurrentItem()).getCatagoryName()) != null) {
                BookShelfTabFragment fragment = GlobalDataManager.getInstance()
                        .getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
                fragment.refreshCategoryAdapter(collectionArrayList);
            }

            if (ctx.getResources().getBoolean(R.bool.is_nanoq_greenland)) {

                if (mLocale != null) {
                    config.locale = mLocale;
                    Locale.setDefault(mLocale);
                    ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
                }

            }

            if (ctx.getResources().getBoolean(R.bool.is_multi_lang_support)) {

                if (mLocale != null) {
                    config.locale = mLocale;
                    Locale.setDefault(mLocale);
                    ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
                }

            }
        }

        if (ctx.getResources().getBoolean(R.bool.is_sorting_enable)) {
            sortAllCategories();
            sortAllBooks();
        }
    }

    /**
     * Requires bookShelfTabFragment to be set; a null field throws NullPointerException.
     */
    public void deleteExpiredBook(long bookId) {
        bookShelfTabFragment.setBookForExpired(bookId);
    }

    /**
     * Returns to the tab stored in Constants.SELECTED_TAB when it is non-zero, otherwise to tab 0;
     * the name argument is not read.
     */
    public void moveToAllCategory(String categoryName) {
        if (mCategoryPager != null) {
            if (Constants.SELECTED_TAB != 0) {
                mCategoryPager.setCurrentItem(Constants.SELECTED_TAB);
            } else {
                Constants.SELECTED_TAB = 0;
                mCategoryPager.setCurrentItem(Constants.SELECTED_TAB);
            }

        }
    }

    /**
     * The fixed indices in these move methods (1, 2, 3, 4) match the default layout built by
     * formCategoryListTabs. They point elsewhere for the ltpm layout.
     */
    public void moveToDownload(String categoryName) {
        if (mCategoryPager != null) {
            Constants.SELECTED_TAB = 1;
            mCategoryPager.setCurrentItem(Constants.SELECTED_TAB);
        }
    }

    public void moveToRecentlyViewed(String categoryName) {
        if (mCategoryPager != null) {
            // Coming from Profile at index 4, the pager first jumps to tab 0 and then, after one
            // second, to Recently viewed at index 2. From any other tab it goes to 2 directly.
            if (Constants.SELECTED_TAB == 4) {

                Constants.SELECTED_TAB = 0;
                mCategoryPager.setCurrentItem(Constants.SELECTED_TAB);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Constants.SELECTED_TAB = 2;
                        mCategoryPager.setCurrentItem(Constants.SELECTED_TAB);
                    }
                }, 1000);
            } else {
                Constants.SELECTED_TAB = 2;
                mCategoryPager.setCurrentItem(Constants.SELECTED_TAB);
            }
        }
    }

    public void moveToFavorite(String categoryName) {
        if (mCategoryPager != null) {
            Constants.SELECTED_TAB = 3;
            mCategoryPager.setCurrentItem(Constants.SELECTED_TAB);
        }
    }

    public void moveToProfile(String categoryName) {
        if (mCategoryPager != null) {
            Constants.SELECTED_TAB = 4;
            mCategoryPager.setCurrentItem(Constants.SELECTED_TAB);
        }
    }

    /*
     *this method is used to refresh the current tab
     */
    public void refreshCurrentTabFragment() {
        // The fragment is looked up again after the data is built, and that second lookup is the
        // one refreshed.
        if (mCategoryPager != null && userCategorylist != null) {
            BookShelfTabFragment fragment = GlobalDataManager.getInstance()
                    .getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());

            if (fragment != null) {
                ArrayList<UserCategoryVO> collectionArrayList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
                fragment = GlobalDataManager.getInstance()
                        .getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
                fragment.refreshCategoryAdapter(collectionArrayList);
            }
        }
    }

    /*
     *this method is used to refresh the current tab books on sort books
     */
    public void sortAllBooks() {
        // Builds the tab's data twice, once for the null test and once for the refresh. For
        // favourites and recently viewed, each build also sends a service request.
        if (getUserCategoryVoListForTab(mCategoryPager.getCurrentItem()) != null) {
            BookShelfTabFragment fragment = GlobalDataManager.getInstance()
                    .getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
            fragment.refreshCategoryAdapter(getUserCategoryVoListForTab(mCategoryPager.getCurrentItem()));

            // For any tab except All, the collection preview of the last selected tab is closed
            // after the refresh.
            if (!userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab))) {
                fragment = 
                        GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());
                if (fragment != null) {
                    fragment.closeCollectionPreviewLayout();
                }
            }
        }
    }

    /*
     *this method is used to refresh the current tab books on sort categories,
     * keeping the user on the tab that was selected before the rebuild.
     */
    public void sortAllCategories() {

        // The name is captured before the rebuild because sorting can move the tab. For example,
        // Science at index 6 may be at index 5 after the rebuild.
        String currentTabCategoryName = userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName();
        Log.e("sortAll", currentTabCategoryName);
        formCategoryListTabs();
        categoryMap = new HashMap<>();
        for (int i = 0; i < userCategorylist.size(); i++) {
            categoryMap.put(userCategorylist.get(i).getCatagoryName(), i);
        }
        // Keeps existing fragments alive during the notifications below through getItemPosition.
        // The flag is cleared again before returning.
        GlobalDataManager.getInstance().setIsSortRecentlyViewed(true);
        mCategoryPager.getAdapter().notifyDataSetChanged();
        // Must run after the map is rebuilt so the saved name resolves to its new index.
        moveToOriginalCategory(currentTabCategoryName);
        sortCategoryBooks(mCategoryPager.getCurrentItem());

        // Indices below 4 are the fixed tabs in the default layout; the pager is notified again
        // only for those.
        if (mCategoryPager.getCurrentItem() < 4) {
            mCategoryPager.getAdapter().notifyDataSetChanged();
            notifyDataSetChanged();
        }
        GlobalDataManager.getInstance().setIsSortRecentlyViewed(false);
    }

    /*
     *this method is used to move back to the selected tab and refresh the pager
     */
    public void refreshAllBookList() {
        // Moves to the stored selected tab. The following notify recreates every page because the
        // sort flag is not set here.
        moveToAllCategory(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
        notifyDataSetChanged();
    }

    /**
     * With no fragment registered, getItem builds and registers one instead of refreshing.
     */
    private void sortCategoryBooks(int position) {
        if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName()) == null) {
            getItem(position);
        } else {
            if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName())!=null) {
                ArrayList<UserCategoryVO> collectionArrayList = getUserCategoryVoListForTab(position);
                // Outside the ltpm layout, an empty category tab beyond index 4 asks the service
                // for its book list. Every other position except 4 refreshes from local data and
                // closes the last tab's preview.
                if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client) && position > 3 && collectionArrayList.size() == 0 && position != 4) {
                    BookShelfTabFragment fragment = GlobalDataManager.getInstance()
                            .getFragmentInstance(userCategorylist.get(position).getCatagoryName());
                    fragment.callGetBookListServiceForScrolledCategory(userCategorylist.get(position).getCatagoryName(), false);
                } else if (position != 4) {

                    BookShelfTabFragment fragment = GlobalDataManager.getInstance()
                            .getFragmentInstance(userCategorylist.get(position).getCatagoryName());
                    fragment.refreshCategoryAdapter(collectionArrayList);

                    fragment = 
                            GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());
                    if (fragment != null) {
                        fragment.closeCollectionPreviewLayout();
                    }
                }
            }
        }
    }

    /**
     * Selects the tab that now carries the saved name, then tells that tab's fragment which
     * category is current. A name missing from the map leaves the pager where it is.
     */
    public void moveToOriginalCategory(String currentTabCategoryName) {
        if (mCategoryPager != null && categoryMap != null) {
            if (categoryMap.get(currentTabCategoryName) != null)
                mCategoryPager.setCurrentItem(categoryMap.get(currentTabCategoryName));
        }


        if (userCategorylist.size() >= mCategoryPager.getCurrentItem()) {
            BookShelfTabFragment fragment = GlobalDataManager.getInstance()
                    .getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
            if (fragment != null) {
                fragment.currentTab(currentTabCategoryName);
            }


        }
    }

    /**
     * The pager state bundle keeps fragments under keys of the form "f" plus position, so "f5"
     * becomes position 5. Each fragment is re-registered under the tab name at that position,
     * which requires userCategorylist to be built in the same order as when the state was saved.
     */
    public void restoreFragmentData(FragmentManager fragmentManager, Parcelable savedState) {
        Bundle bundle = (Bundle) savedState;

        Iterable<String> keys = bundle.keySet();
        for (String key : keys) {
            if (key.startsWith("f")) {
                int position = Integer.parseInt(key.substring(1));
                // Only BookShelfTabFragment instances are restored; the profile fragment is
                // skipped.
                if (fragmentManager.getFragment(bundle, key) instanceof BookShelfTabFragment) {
                    BookShelfTabFragment fragment = (BookShelfTabFragment) fragmentManager.getFragment(bundle, key);
                    if (fragment != null) {
                        fragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName());
                        GlobalDataManager.getInstance().getStoreFragmentInstance().put(userCategorylist.get(position).getCatagoryName(), fragment);
                    } else {
                        Log.w("TAG", "Bad fragment at key " + key);
                    }
                }
            }
        }
        Log.w("TAG", "fragment size: " + GlobalDataManager.getInstance().getStoreFragmentInstance().size());
    }

    /**
     * Does nothing when no fragment is registered for the position. The data passed in comes from
     * the pager's current item, not from position; the local list hides the static field of the
     * same name.
     */
    public void refreshAdapter(int position) {
        bookShelfTabFragment = GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName());
        if (bookShelfTabFragment == null) return;
        bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName());
        bookShelfTabFragment.setAdapter();
        ArrayList<UserCategoryVO> userCategorylist = getUserCategoryVoListAsPerCurrentTab();
        bookShelfTabFragment.refreshCategoryAdapter(userCategorylist);

    }

    private void recentlyViewedBooksAPI() {
    }
}
