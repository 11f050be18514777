/*
 * Shows search results grouped by category. Each outer row holds a category title and a horizontal
 * list whose inner adapter is built on bind from that category's books, sorted by the order string
 * last set through setSortingOrder. setData and setSortingOrder only update fields, so they take
 * effect on rows bound after they are called. Every inner adapter created on bind is kept in a
 * weak map keyed by its row holder. The download and deletion callbacks at the bottom fan out to
 * each inner adapter still held there.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

public class EnhancedSearchAdapter extends RecyclerView.Adapter<EnhancedSearchAdapter.BookshelfSearchHolder> {

    /**
     * Read on every bind and by getItemCount; it must not be null once the adapter is attached, or
     * getItemCount throws.
     */
    private ArrayList<UserCategoryVO> searchBookList;
    private Context mContext;
    private String searchQuery;
    private BookShelfTabFragment bookShelfTabFragment;
    private boolean isFromLocalSearch;
    /**
     * Display string of the chosen sort, compared against string resources, so it has to match one
     * of them exactly (only title A to Z ignores case); null means sort by publication date.
     */
    private String currentSortedOrder;
    /**
     * Holds only the inner adapter created by the most recent bind; the map below is what reaches
     * all rows.
     */
    private BookshelfEnhancedSearchAdapterItem mBookshelfEnhancedSearchAdapterItem;
    /**
     * Weak keys let an entry drop out once its holder is garbage collected, and rebinding a holder
     * replaces its entry, so a recycled row never keeps two adapters here.
     */
    private final Map<BookshelfSearchHolder, BookshelfEnhancedSearchAdapterItem> boundItemAdapters = new WeakHashMap<>();

    public EnhancedSearchAdapter(Context mContext, ArrayList<UserCategoryVO> searchBookList) {
        this.mContext = mContext;
        this.searchBookList = searchBookList;
        bookShelfTabFragment = new BookShelfTabFragment();
    }

    /**
     * Only replaces fields; rows show the new list once the adapter is notified or rebound.
     */
    public void setData(ArrayList<UserCategoryVO> searchBookList,boolean isFromLocalSearch,String searchQuery){
        this.isFromLocalSearch = isFromLocalSearch;
        this.searchBookList = searchBookList;
        this.searchQuery = searchQuery;
    }

    @Override
    public BookshelfSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.enhanced_search_categories_item,parent,false);
        return new BookshelfSearchHolder(view);
    }

    @Override
    public void onBindViewHolder(BookshelfSearchHolder holder, int position) {

        holder.bind();
    }

    @Override
    public int getItemCount() {
        return searchBookList.size();
    }

    /**
     * Read by the comparator and handed to each new inner adapter, so it affects only rows bound
     * after this call.
     */
    public void setSortingOrder(String currentSortedOrder) {
        this.currentSortedOrder = currentSortedOrder;
    }

    public class BookshelfSearchHolder extends RecyclerView.ViewHolder{

        private TextView categoryTitle;
        private RecyclerView bookListRecyclerView;

        public BookshelfSearchHolder(View view){
            super(view);

            categoryTitle = view.findViewById(R.id.category_title);
            bookListRecyclerView = view.findViewById(R.id.search_books_category_list);
        }

        public void bind(){
            // getAdapterPosition picks this row's category; the title and the book list below both
            // come from that same entry.
            categoryTitle.setText(searchBookList.get(getAdapterPosition()).getCatagoryName());
            categoryTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            RecyclerView.LayoutManager searchedBooksLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
            bookListRecyclerView.setLayoutManager(searchedBooksLayoutManager);
            // Each bind creates a new inner adapter and keeps it per row, so the forwarding
            // methods below reach every bound row.
            mBookshelfEnhancedSearchAdapterItem = new BookshelfEnhancedSearchAdapterItem(mContext,sortBooksBy(searchBookList.get(getAdapterPosition()).getCategoryBooks()),currentSortedOrder);
            bookListRecyclerView.setAdapter(mBookshelfEnhancedSearchAdapterItem);
            boundItemAdapters.put(this, mBookshelfEnhancedSearchAdapterItem);
        }

        /**
         * Sorts the passed list in place and returns that same list, so the category's own book
         * list is reordered too. Collections.sort is stable, so with an unrecognised order string,
         * where the comparator returns 0, the books keep their current order.
         */
        private ArrayList<UserBookVO> sortBooksBy(ArrayList<UserBookVO> bookList) {

            Collections.sort(bookList, new Comparator<IBook>() {
                public int compare(IBook book, IBook t1) {
                    if (currentSortedOrder != null) {
                        if (currentSortedOrder.equalsIgnoreCase(mContext.getResources().getString(R.string.title_sort_a_to_z))) {
                            return book.getBookTitle().compareTo(t1.getBookTitle());
                        } else if (currentSortedOrder.equals(mContext.getResources().getString(R.string.title_sort_z_to_a))) {
                            return t1.getBookTitle().compareTo(book.getBookTitle());
                        } else if (currentSortedOrder.equals(mContext.getResources().getString(R.string.author_a_to_z))) {
                            return book.getAuthorName().compareTo(t1.getAuthorName());
                        } else if (currentSortedOrder.equals(mContext.getResources().getString(R.string.author_z_to_a))) {
                            return t1.getAuthorName().compareTo(book.getAuthorName());
                        } else if (currentSortedOrder.equals(mContext.getResources().getString(R.string.isbn_ascending))) {
                            // Separators are ignored; all-digit ISBNs keep numeric order.
                            return compareIsbn(book.getBookISBN(), t1.getBookISBN());
                        } else if (currentSortedOrder.equals(mContext.getResources().getString(R.string.isbn_descending))) {
                            return compareIsbn(t1.getBookISBN(), book.getBookISBN());
                        } else if (currentSortedOrder.equals(mContext.getResources().getString(R.string.published_date_old_to_new))) {
                            return book.getPublishedDate().compareTo(t1.getPublishedDate());
                        } else if (currentSortedOrder.equals(mContext.getResources().getString(R.string.published_date_new_to_old))) {
                            return t1.getPublishedDate().compareTo(book.getPublishedDate());
                        } else {
                            return 0;
                        }
                    } else {
                        // No order chosen: oldest publication date first.
                        return book.getPublicationDate().compareTo(t1.getPublicationDate());
                    }
                }
            });

            return bookList;
        }

        /**
         * Strips everything but letters and digits, drops leading zeros and uppercases, then
         * orders shorter strings first and equal lengths lexicographically. For example, 978-0-13
         * becomes 978013 and 0012 becomes 12, so 0012 sorts first; x and X compare equal.
         */
        private int compareIsbn(String first, String second) {
            String a = first.replaceAll("[^0-9A-Za-z]", "").replaceFirst("^0+", "").toUpperCase();
            String b = second.replaceAll("[^0-9A-Za-z]", "").replaceFirst("^0+", "").toUpperCase();
            // For digit-only strings with no leading zeros, more digits means a larger number, so
            // comparing lengths first gives numeric order: 9 comes before 10 although the
            // character 9 is greater than 1.
            if (a.length() != b.length()) {
                return Integer.compare(a.length(), b.length());
            }
            return a.compareTo(b);
        }


    }

    /**
     * Entries whose holders were collected are already gone from the weak map, so only rows still
     * alive are told.
     */
    public void downloadCompleted(IBook book){
        // Forwards to the inner adapter of every bound row.
        for (BookshelfEnhancedSearchAdapterItem itemAdapter : boundItemAdapters.values()) {
            itemAdapter.downloadCompleted(book);
        }
    }

    /**
     * Same fan-out as downloadCompleted, for an interrupted download.
     */
    public void searchMoreInfoDownloadIntrrupted(IDownloadable book){
        for (BookshelfEnhancedSearchAdapterItem itemAdapter : boundItemAdapters.values()) {
            itemAdapter.searchMoreInfoDownloadIntrrupted(book);
        }
    }

    public void bookFromSearchMoreInfoDeleted(){
        for (BookshelfEnhancedSearchAdapterItem itemAdapter : boundItemAdapters.values()) {
            itemAdapter.bookFromSearchMoreInfoDeleted();
        }
    }
}
