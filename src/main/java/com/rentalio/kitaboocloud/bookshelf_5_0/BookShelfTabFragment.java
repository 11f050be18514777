/*
 * A bookshelf pager tab that shows categories as rows of book tiles and keeps favourites,
 * recently-viewed marks and the book list in step with the service. Its rows come from the
 * constructor. When that list is empty and setCategoryName was called first, they come instead
 * from loadTabData, which picks a source by matching the tab name against string resources.
 * Service calls go through KitabooServiceAPI with the user's current token. Replies update the
 * database and GlobalDataManager's shared category cache, then redraw through
 * refreshCategoryAdapter or refreshAdapters. Errors go to the hosting BookShelfBaseActivity. While
 * its view exists, the tab listens on the shared RxBus for grid/list switches.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.view.Gravity;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchFavoriteBookResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * One bookshelf tab (All, Downloaded, Recently viewed, Favourites, or a category): rows of categories with book
 * tiles (BookshelfCategoryAdapter / MyBooksCategoriesAdapter), refresh, favourites and recently-viewed sync.
 */
public class BookShelfTabFragment extends Fragment {

    /** Told when the tab's books are loaded and when the recently-viewed strip opens or closes. */
    public IBookLoadedListener iBookLoadedListener;

    /**
     * Starts empty, but the constructor may store null here; onCreateView and onclickCategory
     * check for that.
     */
    private ArrayList<UserCategoryVO> categories = new ArrayList<>();
    /**
     * Passed to the category adapter and to the tile adapter built in openBookFromSearch, and
     * updated by currentTabDetails.
     */
    private int tabPosition;
    private BookshelfCategoryAdapter.ICategoryGroupViewListner categoryGroupViewListner;
    private boolean isCategoryTab;
    /**
     * Compared, trimmed and ignoring case, with the tab string resources to choose the data source
     * and to tell whether this is the favourites tab.
     */
    private String categoryName;
    private String currentTabName;
    private boolean firstTimeCall;
    /** Categories whose books were already asked of the service once in this fragment (no repeated asking). */
    private final Set<String> fetchedCategories = new HashSet<>();

    private RecyclerView categoryList;
    private ShimmerFrameLayout shimmer;
    /**
     * Null until setAdapter runs with a list view. Each setAdapter call replaces it.
     */
    private BookshelfCategoryAdapter categoryAdapter;
    /** This tab's subscription to the shared bus (the grid/list switch). */
    private final io.reactivex.disposables.CompositeDisposable busSubscriptions = new io.reactivex.disposables.CompositeDisposable();

    /**
     * The system uses this constructor when it recreates the fragment. The other fields then keep
     * their defaults: empty categories and no listener.
     */
    public BookShelfTabFragment() {
    }

    /**
     * @param categories    the categories shown as rows (the All tab) or empty for a single-category tab
     * @param tabPosition   index of this tab in the pager
     * @param isCategoryTab true for an ordinary category tab
     */
    public BookShelfTabFragment(ArrayList<UserCategoryVO> categories, int tabPosition,
                                BookshelfCategoryAdapter.ICategoryGroupViewListner categoryGroupViewListner,
                                boolean isCategoryTab, IBookLoadedListener iBookLoadedListener) {
        // The list is kept by reference, not copied.
        this.categories = categories;
        this.tabPosition = tabPosition;
        this.categoryGroupViewListner = categoryGroupViewListner;
        this.isCategoryTab = isCategoryTab;
        this.iBookLoadedListener = iBookLoadedListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bookshelf_tab_fragment, container, false);
        categoryList = root.findViewById(R.id.bookshelfTabCategoryList);
        shimmer = root.findViewById(R.id.bookshelfTabShimmer);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The constructor's list is shown as given unless it is null or empty and a tab name is
        // known.
        if ((categories == null || categories.isEmpty()) && categoryName != null) {
            categories = loadTabData();
        }
        // The adapter is built after the rows are settled, so it starts with the right data.
        setAdapter();
        // The bookshelf's grid/list switch sends CategoryListViewType on the shared bus: the rows re-lay their tiles.
        busSubscriptions.add(com.rentalio.commons.renderClient.bus.RxBus.create().toObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Events arrive on the main thread, so the adapter is only touched there.
                    // Events of any other type are ignored.
                    if (event instanceof CategoryListViewType && categoryAdapter != null) {
                        categoryAdapter.setCategoryListViewType(((CategoryListViewType) event).isGrid());
                        categoryAdapter.notifyDataSetChanged();
                    }
                }));
        return root;
    }

    @Override
    public void onDestroyView() {
        // clear() drops the bus subscription so events no longer reach the old adapter. The
        // container stays usable, so a new view can add a fresh subscription.
        busSubscriptions.clear();
        super.onDestroyView();
    }

    /** The categories this tab shows, read from the shared cache and the database (see BookShelfFragmentController). */
    private ArrayList<UserCategoryVO> loadTabData() {
        Context ctx = getContext();
        // With no context or tab name there is nothing to look up. An empty list, never null, is
        // returned.
        if (ctx == null || categoryName == null) {
            return new ArrayList<>();
        }
        BookShelfFragmentController controller = BookShelfFragmentController.getInstance(ctx);
        ArrayList<UserCategoryVO> data;
        // Tabs are tried in this order: All, Favourites, Downloaded, Recently viewed. Any other
        // name is treated as a category, and each tab is compared with every string resource given
        // for it.
        if (isTab(ctx, categoryName, R.string.all_tab, R.string.all_tab_ar)) {
            data = controller.getAllCategory(ctx, userCategories(ctx));
        } else if (isFavouritesTab(ctx, categoryName)) {
            // true asks the controller for favourites; the false call below asks for
            // recently-viewed books.
            data = controller.getFavoriteAndRecentView(true);
        } else if (isTab(ctx, categoryName, R.string.downloaded_tab, R.string.downloaded_tab_ar)) {
            data = controller.getDownloadList(ctx);
        } else if (isTab(ctx, categoryName, R.string.recently_viewd_tab, R.string.recently_viewd_tab_ar)) {
            data = controller.getFavoriteAndRecentView(false);
        } else {
            data = controller.getDataFromInstanceAndDB(ctx, userCategories(ctx), categoryName.trim());
        }
        // A null from the controller becomes an empty list.
        return data == null ? new ArrayList<UserCategoryVO>() : data;
    }

    /**
     * Only the name is trimmed, not the resource text, and the comparison ignores case. For
     * example, " All " matches a resource "all". No ids gives false.
     */
    private static boolean isTab(Context ctx, String name, int... names) {
        for (int id : names) {
            if (name.trim().equalsIgnoreCase(ctx.getString(id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tab titled with the My_Bookshelf string also counts as the favourites tab.
     */
    private static boolean isFavouritesTab(Context ctx, String name) {
        return isTab(ctx, name, R.string.favourites_book_tab, R.string.favourites, R.string.favorites,
                R.string.favourites_ar, R.string.My_Bookshelf);
    }

    /** The signed-in user's categories as stored in the database. */
    private static ArrayList<IUserCategory> userCategories(Context ctx) {
        UserVO user = UserController.getInstance(ctx).getUserVO();
        return DBController.getInstance(ctx).getManager().getCategoriesForUser(user.getUserID(), user.getClientUserType());
    }

    /**
     * Read at call time, so every request uses the latest token stored after a refresh.
     */
    private String token() {
        return UserController.getInstance(getContext()).getUserVO().getToken();
    }

    /**
     * Must be called before onCreateView for the tab to load its own rows.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /** Records which tab (position and name) this fragment currently shows. */
    public void currentTabDetails(int tabPosition, String tabName) {
        this.tabPosition = tabPosition;
        this.currentTabName = tabName;
    }

    public void currentTab(String tabName) {
        this.currentTabName = tabName;
    }

    /** Marks whether the next load is the tab's first one. */
    public void firstTimeCall(boolean firstTime) {
        this.firstTimeCall = firstTime;
    }

    /**
     * Asks the service for the user's favourite books, stores the favourite marks in the database and the shared
     * cache (books no longer in the list lose their mark), then redraws the tab if it is the favourites tab.
     * Offline, the tab keeps the marks stored locally.
     */
    public void callFetchFavouriteServiceRequest() {
        // Falls back to the activity when the fragment has no context. With neither, or offline,
        // no request is sent.
        final Context ctx = getContext() != null ? getContext() : getActivity();
        if (ctx == null || !Utils.isOnline(ctx)) {
            return;
        }
        KitabooServiceAPI.getObject().getServiceAdapter().fetchFavouriteBookList(token(), new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                // A reply arriving after the fragment was detached is dropped before any database
                // or cache change. So is a reply of another type.
                if (!(response instanceof FetchFavoriteBookResponse) || !isAdded()) {
                    return;
                }
                ArrayList<IBook> favourites = ((FetchFavoriteBookResponse) response).getmBookArrayList();
                if (favourites == null) {
                    favourites = new ArrayList<>();
                }
                // Books are matched by id only.
                long userId = UserController.getInstance(ctx).getUserVO().getUserID();
                Set<Long> favouriteIds = new HashSet<>();
                for (IBook book : favourites) {
                    favouriteIds.add(book.getBookID());
                }
                // Unmarking runs first, and only for stored favourites missing from the reply. For
                // example, with stored {1,2} and reply {2,3}, book 1 is unmarked, then 2 and 3 are
                // marked, 2 again.
                for (IBook stored : DBController.getInstance(ctx).getManager().getAllFavouriteBookList(userId)) {
                    if (!favouriteIds.contains(stored.getBookID())) {
                        DBController.getInstance(ctx).getManager().updateBookAsUnFavourite(stored.getBookID());
                        // GlobalDataManager takes the state as the string "0" or "1".
                        GlobalDataManager.getInstance().updateFavorite(ctx, stored, "0");
                    }
                }
                for (IBook book : favourites) {
                    DBController.getInstance(ctx).getManager().updateBookAsFavourite(book.getBookID());
                    GlobalDataManager.getInstance().updateFavorite(ctx, book, "1");
                }
                // Other tabs are not redrawn here.
                if (categoryName != null && isFavouritesTab(ctx, categoryName)) {
                    refreshCategoryAdapter(BookShelfFragmentController.getInstance(ctx).getFavoriteAndRecentView(true));
                }
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                passErrorToShelf(exception);
            }
        });
    }

    /** Service errors go to the bookshelf screen, which refreshes an expired token or shows the session alert. */
    private void passErrorToShelf(ServiceException exception) {
        // The error is dropped when the host is not a BookShelfBaseActivity or the exception is
        // null.
        if (getActivity() instanceof BookShelfBaseActivity && exception != null) {
            ((BookShelfBaseActivity) getActivity()).requestErrorOccured(exception);
        }
    }

    /** Sends the unsynced recently-viewed books and reading sessions to the service (done by the bookshelf screen). */
    public void callSaveSessionOrRecentlyViewedRequest() {
        if (getActivity() instanceof BookShelfBaseActivity) {
            ((BookShelfBaseActivity) getActivity()).callSaveSessionOrRecentlyViewedRequest();
        }
    }

    /**
     * Shows the category's books from the cache and the database. When none are stored yet (and the service was
     * not asked for this category before), the user's book list is fetched once, stored, and the category shown.
     */
    public void fetchBooksOnCategoryJump(int position, String categoryName) {
        Context ctx = getContext() != null ? getContext() : getActivity();
        if (ctx == null || categoryName == null) {
            return;
        }
        ArrayList<UserCategoryVO> stored = BookShelfFragmentController.getInstance(ctx)
                .getDataFromInstanceAndDB(ctx, userCategories(ctx), categoryName.trim());
        // Stops when books are stored (they are shown), when offline, or when this category was
        // already requested. fetchedCategories.add both checks and records the name. It runs last,
        // so neither an offline call nor stored books use up the category's one request. For
        // example, an empty category online is requested on the first call and only returns on the
        // second.
        if (!stored.isEmpty() || !Utils.isOnline(ctx) || !fetchedCategories.add(categoryName.trim())) {
            // An empty category is left as it is drawn.
            if (!stored.isEmpty()) {
                refreshCategoryAdapter(stored);
            }
            return;
        }
        // rebuildTabs is false here, so only this category is redrawn once the list is stored.
        requestBookList(false, categoryName.trim());
    }

    /**
     * Asks the service for the user's book list; the bookshelf screen stores it (books, user mapping,
     * categories). Then the shared cache is dropped and either every tab is rebuilt (new categories may have
     * arrived) or only the given category is redrawn.
     */
    private void requestBookList(final boolean rebuildTabs, final String category) {
        // Without a BookShelfBaseActivity host to store the reply, no request is sent.
        final android.app.Activity activity = getActivity();
        if (!(activity instanceof BookShelfBaseActivity)) {
            return;
        }
        final BookShelfBaseActivity shelf = (BookShelfBaseActivity) activity;
        KitabooServiceAPI.getObject().getServiceAdapter().getUserBookList(token(), new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                // A finishing host drops the reply without storing it.
                if (shelf.isFinishing()) {
                    return;
                }
                // The host stores the list before the cache is cleared, so the reads below rebuild
                // from what was just stored.
                shelf.requestCompleted(response);
                GlobalDataManager.getInstance().getCateList().clear();
                // Tabs are rebuilt only on a BookShelfActivity host. On another host, a call with
                // rebuildTabs true and no category redraws nothing.
                if (rebuildTabs && shelf instanceof BookShelfActivity) {
                    ((BookShelfActivity) shelf).refreshTabs();
                } else if (category != null && isAdded()) {
                    // Only while the fragment is attached, since the redraw needs its views.
                    refreshCategoryAdapter(BookShelfFragmentController.getInstance(shelf)
                            .getDataFromInstanceAndDB(shelf, userCategories(shelf), category));
                }
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                shelf.requestErrorOccured(exception);
            }
        }, true);
    }

    /**
     * The list is kept even when no adapter exists yet, so onclickCategory and a later setAdapter
     * see it.
     */
    public void refreshCategoryAdapter(ArrayList<UserCategoryVO> categories) {
        this.categories = categories;
        if (categoryAdapter != null) {
            categoryAdapter.setData(categories, getContext(), tabPosition, categoryList, shimmer);
        }
    }

    /** Redraws the tiles so the interrupted download shows its new state. */
    public void downloadIntrrupted(IDownloadable downloadable) {
        refreshAdapters();
    }

    /** Redraws the tiles so the downloaded book shows as ready to read. */
    public void downloadCompleted(IBook book) {
        refreshAdapters();
    }

    /**
     * Opens a book chosen in search (or a jump-to-book link) as its tile's thumbnail does: a downloaded book in
     * the reader, any other in its preview. The shelf's own copy of the book is used when it has one.
     */
    public void openBookFromSearch(UserBookVO book, Context context) {
        if (book == null || context == null) {
            return;
        }
        // The shelf's own book with the same id replaces the search result's copy, so the tile
        // code sees the shelf's state. Entries that are not UserBookVO are skipped.
        for (IBook own : UserController.getInstance(context).getBookManager().getBookCollection()) {
            if (own.getBookID() == book.getBookID() && own instanceof UserBookVO) {
                book = (UserBookVO) own;
                break;
            }
        }
        // The tile adapter is built only to reuse its launch and preview code, with this tab's
        // position and the current grid/list setting.
        MyBooksCategoriesAdapter tiles = new MyBooksCategoriesAdapter(context, this, false, tabPosition,
                CategoryListViewType.INSTANCE.isGrid());
        if (book.isBookDownloaded()) {
            tiles.launchBook(book, false);
        } else {
            tiles.openPreviewScreenThumb(book);
        }
    }

    /** A book has expired: expired books leave the shared cache (the controller's expiry rule) and the tab is redrawn. */
    public void setBookForExpired(long bookId) {
        Context ctx = getContext() != null ? getContext() : getActivity();
        if (ctx == null) {
            return;
        }
        // Expired books are removed before the reload, so loadTabData reads the pruned cache.
        BookShelfFragmentController.getInstance(ctx).removeExpiredBooks(ctx);
        refreshCategoryAdapter(loadTabData());
    }

    /**
     * Closes the tab's inline collection preview. This tab shows collections on their own screen
     * (BookCollectionMobilePreviewActivity, opened from the tile), never inline, so there is nothing here to close.
     */
    public void closeCollectionPreviewLayout() {
    }

    /** An empty category tab reached by sorting or scrolling: loads its books as on a category jump. */
    public void callGetBookListServiceForScrolledCategory(String categoryName, boolean isScrolled) {
        // Goes the same way as a category jump, so a category already requested once is not
        // requested again.
        fetchBooksOnCategoryJump(tabPosition, categoryName);
    }

    /**
     * Builds a new adapter on every call. Before the view exists, the call does nothing.
     */
    public void setAdapter() {
        if (categoryList == null) {
            return;
        }
        categoryAdapter = new BookshelfCategoryAdapter(this, categoryGroupViewListner, categoryList);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setData(categories, getContext(), tabPosition, categoryList, shimmer);
    }

    /**
     * Records the opened book as recently viewed now: in the shared cache and in the database as not yet sent to
     * the service (callSaveSessionOrRecentlyViewedRequest sends it).
     */
    public void setBookAsRecentlyViewedBook(IBook book) {
        Context ctx = getContext() != null ? getContext() : getActivity();
        if (ctx == null || book == null) {
            return;
        }
        book.setIsRecentlyViewed(true);
        // The same timestamp is copied to every cached copy below, so all copies agree.
        book.setRecentlyViewTimeStamp(Utils.getDateTime());
        // A book filed under several categories is marked in each of them.
        for (UserCategoryVO category : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO shelfBook : category.getCategoryBooks()) {
                if (shelfBook.getBookID() == book.getBookID()) {
                    shelfBook.setIsRecentlyViewed(true);
                    shelfBook.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                }
            }
        }
        DBController.getInstance(ctx).getManager().updateRecentlyViewSyncStatusIntoUserMapping(
                UserController.getInstance(ctx).getUserVO().getUserID(), Collections.singletonList(book), false);
    }

    /**
     * Marks the book as a favourite on the service, or unmarks it when it is one (by the book's own flag, else the
     * database's). When the service confirms, the book, the shared cache and the database take the new state and
     * the tiles are redrawn. Offline a "network not available" toast is shown and nothing changes.
     */
    public void addRemoveBookFromFavorite(final UserBookVO book) {
        final Context ctx = getContext() != null ? getContext() : getActivity();
        if (ctx == null || book == null) {
            return;
        }
        if (!Utils.isOnline(ctx)) {
            DialogUtils.displayToast(ctx, ctx.getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        String flag = book.isFavourite();
        // The book's own flag decides when it is present: "true" in any case, or "1", means
        // marked, and anything else means unmarked. Only a null flag falls back to the database,
        // where non-zero means marked. For example, flag "0" leads to a mark request.
        boolean marked = flag != null ? (Boolean.parseBoolean(flag) || flag.equals("1"))
                : DBController.getInstance(ctx).getManager().getBookFavouriteState(book.getBookID()) != 0;
        // newState is the state the book will move to: "1" to mark, "0" to unmark.
        final String newState = marked ? "0" : "1";
        IServiceResponseListener listener = new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                // Without a successful reply nothing changes locally.
                if (response == null || !response.isSuccess()) {
                    return;
                }
                // The cache and database are updated even when the fragment is detached. Only the
                // redraw below needs it attached.
                GlobalDataManager.getInstance().updateFavorite(ctx, book, newState);
                if (newState.equals("1")) {
                    DBController.getInstance(ctx).getManager().updateBookAsFavourite(book.getBookID());
                } else {
                    DBController.getInstance(ctx).getManager().updateBookAsUnFavourite(book.getBookID());
                }
                if (!isAdded()) {
                    return;
                }
                // The favourites tab reloads its rows so an unmarked book leaves it; other tabs
                // only redraw their tiles.
                if (categoryName != null && isFavouritesTab(ctx, categoryName)) {
                    refreshCategoryAdapter(BookShelfFragmentController.getInstance(ctx).getFavoriteAndRecentView(true));
                } else {
                    refreshAdapters();
                }
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                passErrorToShelf(exception);
            }
        };
        if (marked) {
            // The two service calls take the token and the book id in opposite order.
            KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(book.getBookID(), token(), listener);
        } else {
            KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(token(), book.getBookID(), listener);
            // The analytics event is sent only for marking, right when the request goes out,
            // before the service answers.
            Bundle bundle = new Bundle();
            bundle.putString("title", book.getBookTitle());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("mark_as_favourite_live", bundle);
        }
    }

    /**
     * Reloads the user's book list from the service; when it is stored, every tab is rebuilt from the database
     * (new categories become tabs). Offline the tab is redrawn from what is stored.
     */
    public void onRefresh() {
        Context ctx = getContext() != null ? getContext() : getActivity();
        if (ctx == null) {
            return;
        }
        // Offline, or when prepackaged books are allowed, the tab is redrawn from local data and
        // the service is not asked.
        if (!Utils.isOnline(ctx) || ctx.getResources().getBoolean(R.bool.isPrepackagedAllowed)) {
            refreshCategoryAdapter(loadTabData());
            return;
        }
        // rebuildTabs is true with no category, so every tab is rebuilt once the list is stored.
        requestBookList(true, null);
    }

    /**
     * Redraws the current rows without reloading any data.
     */
    public void refreshAdapters() {
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the given category in this tab; false when it is not one of the tab's categories. */
    public boolean onclickCategory(String category) {
        if (categories == null || category == null) {
            return false;
        }
        for (int i = 0; i < categories.size(); i++) {
            // Names are compared ignoring case but not trimmed, and the first match wins. For
            // example, a match at index 3 scrolls to row 3.
            if (category.equalsIgnoreCase(categories.get(i).getCatagoryName())) {
                // Before the view is built the scroll is skipped, but true is still returned.
                if (categoryList != null) {
                    categoryList.smoothScrollToPosition(i);
                }
                return true;
            }
        }
        return false;
    }
}
