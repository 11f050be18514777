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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.rentalio.kitaboocloud.R;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;

import java.util.ArrayList;

/**
 * One bookshelf tab (All, Downloaded, Recently viewed, Favourites, or a category): rows of categories with book
 * tiles (BookshelfCategoryAdapter / MyBooksCategoriesAdapter), refresh, favourites and recently-viewed sync.
 */
public class BookShelfTabFragment extends Fragment {

    /** Told when the tab's books are loaded and when the recently-viewed strip opens or closes. */
    public IBookLoadedListener iBookLoadedListener;

    private ArrayList<UserCategoryVO> categories = new ArrayList<>();
    private int tabPosition;
    private BookshelfCategoryAdapter.ICategoryGroupViewListner categoryGroupViewListner;
    private boolean isCategoryTab;
    private String categoryName;
    private String currentTabName;
    private boolean firstTimeCall;

    private RecyclerView categoryList;
    private ShimmerFrameLayout shimmer;
    private BookshelfCategoryAdapter categoryAdapter;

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
        setAdapter();
        return root;
    }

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

    public void callFetchFavouriteServiceRequest() {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Sends the unsynced recently-viewed books and reading sessions to the service (done by the bookshelf screen). */
    public void callSaveSessionOrRecentlyViewedRequest() {
        if (getActivity() instanceof BookShelfBaseActivity) {
            ((BookShelfBaseActivity) getActivity()).callSaveSessionOrRecentlyViewedRequest();
        }
    }

    public void fetchBooksOnCategoryJump(int position, String categoryName) {
        throw new UnsupportedOperationException("not yet written");
    }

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

    public void openBookFromSearch(UserBookVO book, Context context) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setBookForExpired(long bookId) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void closeCollectionPreviewLayout() {
        throw new UnsupportedOperationException("not yet written");
    }

    public void callGetBookListServiceForScrolledCategory(String categoryName, boolean isScrolled) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setAdapter() {
        if (categoryList == null) {
            return;
        }
        categoryAdapter = new BookshelfCategoryAdapter(this, categoryGroupViewListner, categoryList);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setData(categories, getContext(), tabPosition, categoryList, shimmer);
    }

    public void setBookAsRecentlyViewedBook(IBook book) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void addRemoveBookFromFavorite(UserBookVO book) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Reloads the user's book list from the service; the bookshelf redraws its tabs when it arrives. */
    public void onRefresh() {
        if (getActivity() instanceof BookShelfBaseActivity) {
            ((BookShelfBaseActivity) getActivity()).updatebookShelf(true);
        }
    }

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
            if (category.equalsIgnoreCase(categories.get(i).getCatagoryName())) {
                if (categoryList != null) {
                    categoryList.smoothScrollToPosition(i);
                }
                return true;
            }
        }
        return false;
    }
}
