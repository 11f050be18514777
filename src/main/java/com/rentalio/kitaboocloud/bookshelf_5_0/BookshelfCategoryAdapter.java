/*
 * Fills a vertical list of book categories. Each row shows a title, a "View all" link and a nested
 * RecyclerView of that category's books, driven by its own MyBooksCategoriesAdapter. setData
 * supplies the categories and context, shows a shimmer placeholder instead of the list when the
 * list is empty, and refreshes. Each row's bind then chooses a horizontal strip on tab 0, or a
 * vertical grid or list on other tabs. A "View all" tap passes the category name to the listener;
 * when there is no listener, it sends a ViewAllClickAction on this adapter's RxBus. While a
 * first-launch preference is set, bind also scrolls to the category and book matching the LMS
 * custom book ID.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;

public class BookshelfCategoryAdapter extends RecyclerView.Adapter<BookshelfCategoryAdapter.MyBooksHolder> {

    private Context mContext;
    public IBook mSelBook = null;
    private ArrayList<UserCategoryVO> mOriginalBookColl;
    private ArrayList<UserCategoryVO> mAllBookColl = new ArrayList<>();
    private ArrayList<UserCategoryVO> mBookColl;
    private MyBooksCategoriesAdapter mMyBooksCategoriesAdapter;
    private IBook mRootBook = null;
    private IBook lastSelectedBook = null;
    private int position = 0;
    /**
     * Read from CategoryListViewType when the adapter is built. setCategoryListViewType affects
     * only rows bound afterwards, and only tabs other than 0 use it to choose the layout manager.
     */
    private boolean isGrid = CategoryListViewType.INSTANCE.isGrid();
    private int tabPosition;
    private BookShelfTabFragment bookShelfTabFragment;
    private final ICategoryGroupViewListner iCategoryGroupViewListner;
    private RecyclerView mCategoryView;
    private final RxBus rxBus;
    private String customBookID;


    public interface ICategoryGroupViewListner {
        void viewAllBooksUnderCategory(String categoryName);
    }

    public BookshelfCategoryAdapter(BookShelfTabFragment bookShelfTabFragment, final ICategoryGroupViewListner iCategoryGroupViewListner, RecyclerView categoryView) {

        this.bookShelfTabFragment = bookShelfTabFragment;
        this.iCategoryGroupViewListner = iCategoryGroupViewListner;
        mCategoryView = categoryView;
        rxBus = RxBus.create();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView reuses
     * a holder only for the same position. onCreateViewHolder ignores the type and always inflates
     * the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public MyBooksHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_books_categories_item, parent, false);
        return new MyBooksHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyBooksHolder holder, int position) {
        holder.bind(position);
        // bind runs first because it stores the trimmed category name in the link's tag, which
        // this click reads. This listener replaces the one set in the holder's constructor, whose
        // onClick is empty.
        holder.mtxtViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCategoryGroupViewListner != null)
                    iCategoryGroupViewListner.viewAllBooksUnderCategory(holder.mtxtViewAll.getTag().toString());
                else {
                    rxBus.send(new ViewAllClickAction(holder.mtxtViewAll.getTag().toString()));
                }
            }
        });
        this.position = position;
    }

    @Override
    public int getItemCount() {
        // mAllBookColl starts as an empty list, so the count is 0 until setData supplies
        // categories.
        return mAllBookColl.size();
    }

    public void setData(ArrayList<UserCategoryVO> allBookColl, Context ctx, int tabPosition, RecyclerView listView, ShimmerFrameLayout shimmerFrameLayout) {
        this.mAllBookColl = allBookColl;
        this.mContext = ctx;
        this.tabPosition = tabPosition;

        // An empty list shows the shimmer placeholder and hides the list. A null list leaves both
        // visibilities as they were, but the refresh below still runs.
        if (allBookColl != null) {
            if (allBookColl.isEmpty()) {
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                shimmerFrameLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
        notifyDataSetChanged();

    }

    public void setCategoryListViewType(boolean isGrid) {
        this.isGrid = isGrid;
    }

    public boolean getCategoryListViewType() {
        return isGrid;
    }


    public void checkReachBottom(int firstVisibleItemPosition) {
    }

    public class MyBooksHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mcategorytitle;
        private TextView mtxtViewAll;
        private TextView mNobooksyet;
        private RecyclerView mMyBooksCategoriesList;
        private RelativeLayout rlViewAll;
        private RelativeLayout root;

        public MyBooksHolder(View itemView) {
            super(itemView);

            mcategorytitle = itemView.findViewById(R.id.category_title);

            mtxtViewAll = itemView.findViewById(R.id.txtViewAll);
            mMyBooksCategoriesList = itemView.findViewById(R.id.my_books_category_list);
            rlViewAll = itemView.findViewById(R.id.rlViewAll);
            root = itemView.findViewById(R.id.root);
            mtxtViewAll.setOnClickListener(this);
            // The title is visible on tab 0 from creation. bind hides it on other tabs, using
            // tabPosition as it stands when each holder is created or bound.
            if (tabPosition == 0)
                mcategorytitle.setVisibility(View.VISIBLE);

        }

        @Override
        public void onClick(View v) {

        }

        public void bind(final int position) {
            final ArrayList<UserBookVO> bookspercategory = mAllBookColl.get(position).getCategoryBooks();
            mtxtViewAll.setVisibility(View.GONE);
            // Starts as a horizontal strip, reversed for Arabic or Hebrew so books run right to
            // left. This manager is the one the post at the end measures, even on tabs that
            // replace it.
            final LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext));
            manager.setOrientation(RecyclerView.HORIZONTAL);
            mMyBooksCategoriesList.setLayoutManager(manager);


            // Tabs other than 0 hide the title and lay books out vertically: a grid with
            // R.integer.books_in_a_row_count columns, or a single column.
            if (tabPosition != 0) {
                mcategorytitle.setVisibility(View.GONE);
                // Category Grid

                if (isGrid) {
                    mMyBooksCategoriesList.setLayoutManager(new GridLayoutManager(mContext, mContext.getResources().getInteger(R.integer.books_in_a_row_count), RecyclerView.VERTICAL, false));
                } else {
                    // Category List
                    final LinearLayoutManager manager1 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext));
                    mMyBooksCategoriesList.setLayoutManager(manager1);
                }
            }

            // The title is the name followed by the count in brackets, for example "Science (12)".
            mcategorytitle.setText(mAllBookColl.get(position).getCatagoryName() + " (" + mAllBookColl.get(position).getNumberOfBooks() + ")");

            //set category tag
            mtxtViewAll.setTag(mAllBookColl.get(position).getCatagoryName().trim());

            if (GlobalDataManager.getInstance().getTheme() != null) {
                mcategorytitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTitleText()));
                mtxtViewAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getViewAllText()));
            }

            if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext))
                rlViewAll.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlViewAll.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            // A new inner adapter is made on every bind, so this row's book items are rebuilt each
            // time it is bound.
            mMyBooksCategoriesAdapter = new MyBooksCategoriesAdapter(
                    mContext, bookShelfTabFragment, false, tabPosition, isGrid);


            mMyBooksCategoriesAdapter.setData(mContext, bookspercategory);
            mMyBooksCategoriesList.setAdapter(mMyBooksCategoriesAdapter);
            // Rows get 8 px of right padding, except on tab 0 on non-mobile devices, where they
            // get none.
            if (tabPosition == 0 && !Utils.isMobile(mContext))
                mMyBooksCategoriesList.setPadding(0, 0, 0, 0);
            else
                mMyBooksCategoriesList.setPadding(0, 0, 8, 0);

            customBookID = GlobalDataManager.getInstance().getLmsCustomBookID();
            SharedPreferences sharedPref = mContext.getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);
            // The flag defaults to true when it was never stored, and this class never writes it,
            // so the scan below runs on every bind while it stays true. Book IDs are turned into
            // strings with "" + and compared with the custom ID. Each match scrolls the outer
            // category list to that category's index.
            boolean boolfirstlaunch = sharedPref.getBoolean("firstlaunch", true);
            if (boolfirstlaunch) {
                Log.e("LMS","SoomthScroolCalled");
                if (customBookID != null && !customBookID.isEmpty()) {
                    for (int i = 0; i < mAllBookColl.size(); i++) {
                        for (int j = 0; j < mAllBookColl.get(i).getCategoryBooks().size(); j++) {
                            String allBooksId = "" + mAllBookColl.get(i).getCategoryBooks().get(j).getBookID();
                            if (customBookID.equals(allBooksId)) {
                                mCategoryView.smoothScrollToPosition(i);
                                // Only the row being bound, on tab 0, scrolls its own strip to the
                                // matching book index. The scroll is posted to the view's queue,
                                // so it runs after this bind returns and the new adapter is in
                                // place.
                                if (tabPosition == 0 && i == position) {
                                    if(mMyBooksCategoriesList != null){
                                        final int finalJ = j;
                                        mMyBooksCategoriesList.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mMyBooksCategoriesList.smoothScrollToPosition(finalJ);
                                            }
                                        });
                                    }
                                }

                            }
                        }
                    }
                }
            }

            final ArrayList<UserBookVO> finalBookspercategory = bookspercategory;
            // After layout, "View all" appears only on tab 0, when the current category is one of
            // the listed all-books names and the strip holds more books than fit. For example, 10
            // books with a last fully visible index of 3 gives 10 > 4, so the link shows. An index
            // of -1 means nothing is fully visible yet, and the link stays hidden.
            mMyBooksCategoriesList.post(new Runnable() {
                @Override
                public void run() {
                    if (finalBookspercategory.size() > (manager.findLastCompletelyVisibleItemPosition() + 1) && manager.findLastCompletelyVisibleItemPosition() != -1) {
                        if ((GlobalDataManager.getInstance().getCurrentCategoryName().equalsIgnoreCase("All") || GlobalDataManager.getInstance().getCurrentCategoryName().equalsIgnoreCase("الكل") || GlobalDataManager.getInstance().getCurrentCategoryName().equalsIgnoreCase("Todos") || GlobalDataManager.getInstance().getCurrentCategoryName().equalsIgnoreCase("Alle")) && tabPosition == 0) {
                            mtxtViewAll.setVisibility(View.VISIBLE);
                            mtxtViewAll.setText(mContext.getResources().getString(R.string.bookshelf_category_view_all));
                        }
                    }
                }


            });
        }


    }
}
