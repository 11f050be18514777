/*
 * Builds and maintains the in-memory bookshelf data shown in the tab fragments. It picks a
 * fragment for each category tab and assembles category lists from the shared category list in
 * GlobalDataManager, or from the database when that list has nothing for the request. Each
 * category's books are split into row-sized UserCategoryVO chunks. Favourites and recently viewed
 * lists are merged from the cached categories and the database, de-duplicated by eBook ID and
 * stripped of expired books. The remaining methods update download state, versions, thumbnails and
 * favourite flags in place on the cached books, and removedBooks deletes expired books from
 * storage and from the user's mappings.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Lazily created singleton. The first getInstance call fixes the Context that every later caller
 * shares; instance methods that take no Context of their own use that one for resources,
 * preferences and database access.
 */
public class BookShelfFragmentController {

    /**
     * Holds the only instance once created. Because the field is static, the Context it captured
     * stays referenced for as long as the class is loaded.
     */
    private static BookShelfFragmentController bookShelfFragmentController;

    private final Context mContext;

    private final String currentSortedList;
    /**
     * Deletes book packages from storage. removedBooks creates it on first need, while
     * updateDownloadStatusWithversionCheck deletes files only if it has already been created.
     */
    private BookShelfViewHelper mShelfmodel;

    private BookShelfFragmentController(Context mContext) {
        this.mContext = mContext;
        // The last argument is the default returned when the preference key has never been
        // written.
        currentSortedList = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "Category_sortBy", "");
    }

    /**
     * The Context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static BookShelfFragmentController getInstance(Context mContext) {
        if (bookShelfFragmentController == null) {
            bookShelfFragmentController = new BookShelfFragmentController(mContext);
        }
        return bookShelfFragmentController;
    }


    // Splits the list into consecutive chunks of at most L items.
    static <T> List<List<T>> choppedList(List<T> list, final int L) {
        // Example: 10 items with L = 4 give chunks at [0,4), [4,8) and [8,10), of sizes 4, 4 and
        // 2. An empty list gives an empty result. L must be positive, because the loop advances by
        // L each time.
        List<List<T>> parts = new ArrayList<>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            // Each chunk is copied into its own ArrayList instead of being kept as a subList view.
            // The copy stays valid if the source list changes later, and it lets getFormattedList
            // cast the chunk to ArrayList.
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }

    /**
     * Chooses the fragment from the name of the category at index i. The checks run in order: the
     * "All" tab gets every non-special category; names accepted by hasDRFCategory get an empty
     * list and a false flag; index 4 named as the profile tab gets the profile screen; anything
     * else gets an empty list and a true flag.
     */
    public Fragment returnBookShelfFragment(Context mContext, ArrayList<IUserCategory> mCategoryList, int i, BookshelfCategoryAdapter.ICategoryGroupViewListner listner, IBookLoadedListener listener) {
        if (mCategoryList.get(i).getCatagoryName().equalsIgnoreCase(this.mContext.getResources().getString(R.string.all_tab))) {
            return new BookShelfTabFragment(getAllCategory(mContext, mCategoryList), i, listner, false, listener);
        } else if (hasDRFCategory(mCategoryList.get(i).getCatagoryName())) {
            return new BookShelfTabFragment(new ArrayList<UserCategoryVO>(), i, listner, false, listener);
        } else if (i == 4 && mCategoryList.get(i).getCatagoryName().equals(mContext.getResources().getString(R.string.profile))) {
            return new NewProfileFragment();
        } else {
            return new BookShelfTabFragment(new ArrayList<>(), i, listner, true, listener);
        }
    }

    /**
     * Matches the name, ignoring case, against six fixed tab names. getAllCategory uses this to
     * keep these tabs out of the "All" list, and returnBookShelfFragment uses it to give them an
     * empty starting list.
     */
    private boolean hasDRFCategory(String catagoryName) {
        return catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab))
                || catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites))
                || catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favorites))
                || catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab))
                || catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.My_Bookshelf))
                || catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab));
    }


    /**
     * Loads the current user's downloaded books and gives each one its eBook ID from the database.
     * It collapses books that share an eBook ID, groups the rest into rows, then drops expired
     * books and any rows left empty. Because removedBooks is used, expired books are also deleted
     * from storage and unmapped from the user while this list is built.
     */
    ArrayList<UserCategoryVO> getDownloadList(Context context) {
        ArrayList<IBook> bookList = DBController.getInstance(context).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(context).getUserVO().getUserID());
        Map<Long, IBook> map = new LinkedHashMap<>();
        // convert to map
        for (IBook item : bookList) {
            // setEbookID writes the looked-up ID onto the book itself, so the caller's objects
            // carry it afterwards.
            long eBookID = DBController.getInstance(mContext).getManager().getEBookIdForBook(item.getBookID());
            item.setEbookID(eBookID);
            // With a repeated key, the LinkedHashMap keeps the first key's position but stores the
            // later book. Example: A(eBook 7), B(9), C(7) gives [C, B].
            map.put(eBookID, item);
        }
        // The same list object is emptied and refilled, so the grouping call below receives the
        // de-duplicated books.
        bookList.clear();
        // back to list
        bookList.addAll(map.values());
        // The row width comes from the integer resource, so the number of books per UserCategoryVO
        // depends on the device configuration.
        ArrayList<UserCategoryVO> downloadList = DBController.getInstance(context).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(bookList, context.getResources().getInteger(R.integer.books_in_a_row_count));
        ArrayList<UserCategoryVO> removeList = new ArrayList<>();
        for (UserCategoryVO item : downloadList) {

            // Books are removed through the iterator; removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            ListIterator<UserBookVO> iterator = item.getCategoryBooks().listIterator();
            while (iterator.hasNext()) {
                UserBookVO book = iterator.next();
                // removedBooks has side effects: an expired book is deleted from storage when its
                // mapping count is at most 1, and its user mapping is removed.
                boolean removedBooks = removedBooks(context, book);
                if (removedBooks) {
                    iterator.remove();
                }
            }
            if (item.getCategoryBooks().isEmpty()) {
                removeList.add(item);
            }
        }
        // Rows that lost all their books to expiry are dropped, so no empty row reaches the shelf.
        if (!removeList.isEmpty()) {
            downloadList.removeAll(removeList);
        }

        return downloadList;
    }


    /**
     * Sorts the books of every cached category in place, not just the matching one, and collects
     * the categories whose name matches ignoring case. Only the first match's books are split into
     * rows. When nothing matches, the empty list is returned as is.
     */
    public ArrayList<UserCategoryVO> getListFromObject(String catagoryName) {
        ArrayList<UserCategoryVO> tempList = new ArrayList<>();
        for (UserCategoryVO item : GlobalDataManager.getInstance().getCateList()) {
            // The sort changes the shared cached lists, so the new order stays visible to every
            // other reader of GlobalDataManager.
            sortBooksBy(item);
            if (item.getCatagoryName().equalsIgnoreCase(catagoryName)) {
                tempList.add(item);
            }
        }
        if (tempList.isEmpty()) {
            return tempList;
        } else {
            // If several cached categories share the name, only the first one's books are used;
            // the rows still take their name, ID and count from that first entry.
            return getFormattedList(tempList, tempList.get(0).getCategoryBooks());
        }
    }






    /**
     * With more than 3 books, the books are chopped into rows of the configured width and each row
     * is wrapped in a new UserCategoryVO. Example: 7 books with a width of 3 give rows of 3, 3 and
     * 1, all carrying the first entry's name and ID. With 3 or fewer books the given list is
     * returned unchanged. The threshold of 3 is fixed and does not follow the row-width resource.
     */
    public ArrayList<UserCategoryVO> getFormattedList(ArrayList<UserCategoryVO> item, ArrayList<UserBookVO> tempBook) {

        if (tempBook.size() > 3) {
            List<List<UserBookVO>> myTeams = choppedList(tempBook, mContext.getResources().getInteger(R.integer.books_in_a_row_count));
            ArrayList<UserCategoryVO> list = new ArrayList<>();
            for (List<UserBookVO> book : myTeams) {
                UserCategoryVO userCategoryVO = new UserCategoryVO();
                userCategoryVO.setCategoryName(item.get(0).getCatagoryName());
                userCategoryVO.setCategoryId(item.get(0).getCategoryId());
                // Every row carries the first entry's total book count, not the size of its own
                // chunk.
                userCategoryVO.setNumberOfBooks(item.get(0).getNumberOfBooks());
                // The cast holds because choppedList builds each chunk as an ArrayList.
                userCategoryVO.setCategoryBooks((ArrayList<UserBookVO>) book);
                list.add(userCategoryVO);
            }
            return list;
        } else {
            return item;
        }
    }


    /**
     * Recently viewed is built by getFavoriteAndRecentView. Any other category is read from the
     * cache first. On a cache miss, its books are loaded from the database for the user and client
     * type, grouped either by sub-category (ltpm client) or by collection, merged into the cache,
     * and then read back through the cache path.
     */
    public ArrayList<UserCategoryVO> getDataFromInstanceAndDB(Context mContext, ArrayList<IUserCategory> mCategoryList, String catagoryName) {

        if (catagoryName.equalsIgnoreCase(mContext.getString(R.string.recently_viewd_tab))) {
            return getFavoriteAndRecentView(false);
        } else {
            // This check also sorts the cached books, because getListFromObject sorts as it scans.
            if (getListFromObject(catagoryName).isEmpty()) {

                ArrayList<IBook> tempBook = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), catagoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
                ArrayList<UserCategoryVO> categoryList;
                if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
                    ArrayList<IUserCategory> subCategoriesForUser = DBController.getInstance(mContext).getManager().getSubCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), catagoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
                    categoryList = DBController.getInstance(mContext).getManager().getSubCategoryBooksByCategoryVoOfUserID(catagoryName, tempBook, subCategoriesForUser);

                } else {
                    // One tile per collection, as the bookshelf groups its books.
                    categoryList = BookShelfBaseActivity.groupByCollection(mContext, tempBook);
                }
                // When the database yields no groups, nothing is cached, so the next call for this
                // name queries the database again.
                if (!categoryList.isEmpty()) {
                    addToGlobalInstance(categoryList, catagoryName);
                }
            }

            // Reading back through the cache gives the same sorting and row splitting as a cache
            // hit.
            return getListFromObject(catagoryName);
        }
    }


    /**
     * Only entries whose name matches catagoryName are used. If the cache already has that
     * category, only books whose IDs are new are merged into it; otherwise the entry object itself
     * is added. If categoryList holds two matching entries, the first is added and the second is
     * merged into it.
     */
    public void addToGlobalInstance(ArrayList<UserCategoryVO> categoryList, String catagoryName) {

        for (UserCategoryVO categoryVO : categoryList) {
            if (categoryVO.getCatagoryName().equalsIgnoreCase(catagoryName)) {
                if (hasCategory(catagoryName)) {
                    addBooksToCategory(catagoryName, categoryVO.getCategoryBooks());
                } else {
                    GlobalDataManager.getInstance().getCateList().add(categoryVO);
                }
            }
        }
    }

    /**
     * A linear scan over the cached categories, matching names ignoring case.
     */
    private boolean hasCategory(String catagoryName) {
        for (UserCategoryVO item : GlobalDataManager.getInstance().getCateList()) {
            if (item.getCatagoryName().equalsIgnoreCase(catagoryName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Every cached category with the matching name receives the books whose book ID it lacks. The
     * check runs against the growing list, so duplicates within categoryBooks are skipped as well.
     */
    public void addBooksToCategory(String catagoryName, ArrayList<UserBookVO> categoryBooks) {

        for (int j = 0; j < GlobalDataManager.getInstance().getCateList().size(); j++) {
            if (GlobalDataManager.getInstance().getCateList().get(j).getCatagoryName().equalsIgnoreCase(catagoryName)) {
                for (UserBookVO bookId : categoryBooks) {
                    if(!checkListHasItem(GlobalDataManager.getInstance().getCateList().get(j).getCategoryBooks(),bookId.getBookID())) {
                        GlobalDataManager.getInstance().getCateList().get(j).getCategoryBooks().add(bookId);
                    }
                }
            }
        }
    }



    /**
     * On the first entry with the same book ID, copies the given book's recently viewed timestamp
     * onto it and returns true; otherwise returns false so the caller appends the book. When a
     * book arrives from several sources, the timestamp of the last source processed wins.
     */
    private boolean checkListHasItemAndUpdateTimeStanmp(ArrayList<UserBookVO> list, IBook book) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBookID() == book.getBookID()) {
                list.get(i).setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                return true;
            }
        }
        return false;
    }

    /**
     * A linear scan by book ID, so adding n books one at a time costs O(n²) comparisons.
     */
    private boolean checkListHasItem(ArrayList<UserBookVO> list, long bookID) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBookID() == bookID) {
                return true;
            }
        }
        return false;
    }


    /**
     * With a filled cache, takes every category that hasDRFCategory rejects, sorts the books
     * inside each one, then orders the categories by name. With an empty cache, loads all of the
     * user's books from the database, groups them by collection, orders the groups, and stores
     * them as the new cache. On that database path the special tabs are not filtered out and the
     * books within each group are not sorted.
     */
    public ArrayList<UserCategoryVO> getAllCategory(final Context mContext, ArrayList<IUserCategory> mCategoryList) {

        ArrayList<UserCategoryVO> list = new ArrayList<>();
        if (!GlobalDataManager.getInstance().getCateList().isEmpty()) {
            for (UserCategoryVO item : GlobalDataManager.getInstance().getCateList()) {
                if (!hasDRFCategory(item.getCatagoryName())) {
                    sortBooksBy(item);
                    list.add(item);
                }
            }

            // When the Context argument is null the else branch runs, and its comparator uses the
            // Context held by the instance.
            if (mContext != null && !mContext.getResources().getBoolean(R.bool.is_sorting_enable)) {
                Collections.sort(list, new Comparator<UserCategoryVO>() {
                    @Override
                    public int compare(UserCategoryVO lhs, UserCategoryVO rhs) {
                        return lhs.getCatagoryName().compareToIgnoreCase(rhs.getCatagoryName());
                    }
                });
            } else {
                // The override never calls the alphanumeric logic of its parent; names are
                // compared as plain text ignoring case. Example: "Book 10" sorts before "Book 2"
                // because '1' precedes '2'.
                Collections.sort(list, new AlphanumComparator() {
                    @Override
                    public int compare(Object o1, Object o2) {

                        // The preference is read again on every comparison, so the sort follows
                        // whatever value is stored when it runs.
                        String currentSortedList = Utils.getSharedPreferenceStringValue(BookShelfFragmentController.this.mContext, "myPrefs", "Category_sortBy", "");
                        if (currentSortedList.equalsIgnoreCase(BookShelfFragmentController.this.mContext.getResources().getString(R.string.category_sort_z_to_a))) {
                            // Swapping o2 and o1 reverses the order for the Z-to-A choice.
                            return ((UserCategoryVO) o2).getCatagoryName().toLowerCase().compareToIgnoreCase(((UserCategoryVO) o1).getCatagoryName().toLowerCase());
                        } else {
                            return ((UserCategoryVO) o1).getCatagoryName().toLowerCase().compareToIgnoreCase(((UserCategoryVO) o2).getCatagoryName().toLowerCase());
                        }
                    }
                });
            }

        } else {
            // The cache is empty here, so the full book list comes from the database.
            ArrayList<IBook> tempBook = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
            // One tile per collection, as the bookshelf groups its books (a collection across categories under "my collection").
            list = BookShelfBaseActivity.groupByCollection(mContext, tempBook);
            if (!mContext.getResources().getBoolean(R.bool.is_sorting_enable)) {
                Collections.sort(list, new Comparator<UserCategoryVO>() {
                    @Override
                    public int compare(UserCategoryVO lhs, UserCategoryVO rhs) {
                        return lhs.getCatagoryName().compareToIgnoreCase(rhs.getCatagoryName());
                    }
                });
            } else {
                Collections.sort(list, new AlphanumComparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        String currentSortedList = Utils.getSharedPreferenceStringValue(BookShelfFragmentController.this.mContext, "myPrefs", "Category_sortBy", "");
                        if (currentSortedList.equalsIgnoreCase(BookShelfFragmentController.this.mContext.getResources().getString(R.string.category_sort_z_to_a))) {
                            return ((UserCategoryVO) o2).getCatagoryName().toLowerCase().compareToIgnoreCase(((UserCategoryVO) o1).getCatagoryName().toLowerCase());
                        } else {
                            return ((UserCategoryVO) o1).getCatagoryName().toLowerCase().compareToIgnoreCase(((UserCategoryVO) o2).getCatagoryName().toLowerCase());
                        }
                    }
                });
            }
            // The cache is replaced with the sorted groups, so later calls take the cache path.
            GlobalDataManager.getInstance().getCateList().clear();
            GlobalDataManager.getInstance().getCateList().addAll(list);

        }
        return list;
    }

    private ArrayList<UserCategoryVO> sortCollCategoryByName(ArrayList<UserCategoryVO> categoryBookList) {
        UserCategoryVO myCollection = null;
        UserCategoryVO otherCollection = null;
        ArrayList<UserCategoryVO> list = new ArrayList<>();
        for (int i = 0; i < categoryBookList.size(); i++) {
            if (categoryBookList.get(i).getCatagoryName() != null) {
                list.add(categoryBookList.get(i));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size()) {
                if (list.get(i).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.Others_collection_Catogory))) {
                    otherCollection = list.get(i);
                    list.remove(i);
                }
            }
            if (i < list.size()) {
                if (list.get(i).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.my_collection))) {
                    myCollection = list.get(i);
                    list.remove(i);
                }
            }

        }

        if (list.size() > 0) {
            Collections.sort(list, new AlphanumComparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return super.compare(((UserCategoryVO) lhs).getCatagoryName().toUpperCase(), ((UserCategoryVO) rhs).getCatagoryName().toUpperCase());
                }
            });
        }

        if (myCollection != null && myCollection.getNoOfBooks() > 0) {
            Collections.sort(myCollection.getCategoryBooks(), new AlphanumComparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return super.compare(((UserBookVO) lhs).getBookCollectionTitle().toUpperCase(), ((UserBookVO) rhs).getBookCollectionTitle().toUpperCase());
                }
            });
        }
        if (myCollection != null) {
            list.add(0, myCollection);
        }
        if (otherCollection != null) {
            list.add(otherCollection);
        }

        return list;
    }


    /**
     * When sorting is disabled and the AAO flag is off, only client-specific orders apply:
     * LionsClub books are ordered by collection order, and Oup or GreatBooks books by sort index.
     * Java precedence reads the condition as (Oup && context) || GreatBooks. Other clients are
     * left unchanged. Otherwise the books are sorted by the "sortBy" preference: title, author,
     * ISBN or published date, each ascending or descending.
     */
    private void sortBooksBy(UserCategoryVO item) {
        if (!mContext.getResources().getBoolean(R.bool.is_sorting_enable) && !mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_AAO)) {
            if (mContext != null && mContext.getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksByCollectionOrder(mContext, item.getCategoryBooks(), true);
            } else if (mContext != null && mContext.getResources().getBoolean(R.bool.is_Oup_client) || mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, item.getCategoryBooks(), true);
            }
        } else {
            // Read once before sorting, so every comparison in one sort sees the same choice.
            final String currentSortedList = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "sortBy", "");
            Collections.sort(item.getCategoryBooks(), new Comparator<IBook>() {
                @Override
                public int compare(IBook book1, IBook book2) {
                    if (currentSortedList != null) {
                        // Only this first choice is matched ignoring case; the remaining choices
                        // need an exact match.
                        if (currentSortedList.equalsIgnoreCase(mContext.getResources().getString(R.string.title_sort_a_to_z))) {
                            return book1.getBookTitle().compareTo(book2.getBookTitle());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.title_sort_z_to_a))) {
                            return book2.getBookTitle().compareTo(book1.getBookTitle());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.author_a_to_z))) {
                            return book1.getAuthorName().compareTo(book2.getAuthorName());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.author_z_to_a))) {
                            return book2.getAuthorName().compareTo(book1.getAuthorName());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.isbn_ascending))) {
                            // ISBNs are compared in numeric order ignoring hyphens, and an X check
                            // digit is compared as text.
                            return compareIsbn(book1.getBookISBN(), book2.getBookISBN());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.isbn_descending))) {
                            return compareIsbn(book2.getBookISBN(), book1.getBookISBN());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.published_date_old_to_new))) {
                            return book1.getPublishedDate().compareTo(book2.getPublishedDate());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.published_date_new_to_old))) {
                            return book2.getPublishedDate().compareTo(book1.getPublishedDate());
                        }
                    } else {
                        return book1.getBookTitle().compareTo(book2.getBookTitle());
                    }
                    // Reached when the preference matches no option. Every pair then compares
                    // equal, and because Collections.sort is stable, the existing order is kept.
                    return 0;
                }
            });
        }
    }


    /**
     * Removes hyphens, then strips leading zeros while keeping at least one character, so "000"
     * becomes "0". A shorter result sorts first; results of equal length are compared as text
     * ignoring case. Example: "012-3" becomes "123" and "45" stays "45"; with lengths 3 and 2,
     * "45" sorts first, matching 45 < 123. Both arguments must be non-null.
     */
    private static int compareIsbn(String isbn1, String isbn2) {
        String first = isbn1.replace("-", "").replaceFirst("^0+(?=.)", "");
        String second = isbn2.replace("-", "").replaceFirst("^0+(?=.)", "");
        if (first.length() != second.length()) {
            return first.length() < second.length() ? -1 : 1;
        }
        return first.compareToIgnoreCase(second);
    }

    /**
     * Collects matching books from the cache, then adds favourites from the database (when isFav)
     * or recently viewed books from the database. It collapses books by eBook ID, sorts them, and
     * removes expired books. The survivors are wrapped in a single category named for the mode and
     * split into rows. An empty result gives an empty list.
     */
    public ArrayList<UserCategoryVO> getFavoriteAndRecentView(boolean isFav) {
        ArrayList<UserBookVO> allBooks = new ArrayList<>();
        addData(allBooks, GlobalDataManager.getInstance().getCateList(), isFav);
        if (isFav) {
            ArrayList<IBook> favBooks = DBController.getInstance(mContext).getManager().getAllFavouriteBookList(UserController.getInstance(mContext).getUserVO().getUserID());
            ArrayList<UserCategoryVO> tempList = DBController.getInstance(mContext).getManager().getFavouriteBooklist(favBooks, mContext.getResources().getInteger(R.integer.books_in_a_row_count));
            addData(allBooks, tempList, isFav);
        } else {
            ArrayList<IBook> recentBooks = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
            addRecentViewData(allBooks, recentBooks, isFav);
        }

        Map<Long, UserBookVO> map = new LinkedHashMap<>();
        for (UserBookVO item : allBooks) {
            // The key is the eBook ID, so two entries with different book IDs but the same eBook
            // ID become one. The later entry is kept, at the position of the first.
            map.put(item.getEbookID(), item);
        }
        allBooks.clear();
        allBooks.addAll(map.values());
        sortBooksByList(allBooks, isFav);
        if (!allBooks.isEmpty()) {
            ListIterator<UserBookVO> iterator = allBooks.listIterator();
            while (iterator.hasNext()) {

                UserBookVO usercatr = iterator.next();
                boolean isRemove = removedBooks(mContext, usercatr);
                if (isRemove) {
                    // Expired books are marked unfavourite in the database in both modes, not just
                    // for favourites.
                    DBController.getInstance(mContext).getManager().updateBookAsUnFavourite(usercatr.getBookID());
                    iterator.remove();
                }
            }
        }
        if (allBooks.isEmpty()) {
            return new ArrayList<>();
        } else {
            ArrayList<UserCategoryVO> list = new ArrayList<>();
            UserCategoryVO categoryVO = new UserCategoryVO();
            // The count is taken after de-duplication but before expired books are removed below?
            // No: it is taken here, after expired books have already been removed, so it reflects
            // only the surviving books.
            categoryVO.setNumberOfBooks(allBooks.size());
            if (isFav) {
                if (mContext.getResources().getBoolean(R.bool.text_favorites)) {
                    categoryVO.setCategoryName(mContext.getResources().getString(R.string.favorites));
                } else {
                    categoryVO.setCategoryName(mContext.getResources().getString(R.string.favorites));
                }
            } else {
                categoryVO.setCategoryName(mContext.getResources().getString(R.string.recently_viewd_tab));
            }
            list.add(categoryVO);
            // The books are attached here because getFormattedList returns this list unchanged
            // when there are 3 or fewer books; with more, it builds new row objects from allBooks.
            list.get(0).getCategoryBooks().addAll(allBooks);
            return getFormattedList(list, allBooks);
        }


    }



    /**
     * Preference-based ordering applies only to favourites, and only when the sorting or AAO flag
     * is set. Every other case, including all recently viewed lists, is ordered by timestamp. The
     * flags and option strings here come from the database module's resources.
     */
    private void sortBooksByList(ArrayList<UserBookVO> allBooks, boolean isFav) {

        if ((mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_sorting_enable) || mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_AAO)) && isFav) {
            final String currentSortedList = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "sortBy", "");

            Collections.sort(allBooks, new Comparator<IBook>() {
                @Override
                public int compare(IBook book1, IBook book2) {
                    if (currentSortedList != null) {
                        if (currentSortedList.equalsIgnoreCase(mContext.getResources().getString(com.rentalio.database.R.string.title_sort_a_to_z))) {
                            return book1.getBookTitle().compareTo(book2.getBookTitle());
                        } else if (currentSortedList.equals(mContext.getResources().getString(com.rentalio.database.R.string.title_sort_z_to_a))) {
                            return book2.getBookTitle().compareTo(book1.getBookTitle());
                        } else if (currentSortedList.equals(mContext.getResources().getString(com.rentalio.database.R.string.author_a_to_z))) {
                            return book1.getAuthorName().compareTo(book2.getAuthorName());
                        } else if (currentSortedList.equals(mContext.getResources().getString(com.rentalio.database.R.string.author_z_to_a))) {
                            return book2.getAuthorName().compareTo(book1.getAuthorName());
                        } else if (currentSortedList.equals(mContext.getResources().getString(com.rentalio.database.R.string.isbn_ascending))) {
                            return compareIsbn(book1.getBookISBN(), book2.getBookISBN());
                        } else if (currentSortedList.equals(mContext.getResources().getString(com.rentalio.database.R.string.isbn_descending))) {
                            return compareIsbn(book2.getBookISBN(), book1.getBookISBN());
                        } else if (currentSortedList.equals(mContext.getResources().getString(com.rentalio.database.R.string.published_date_old_to_new))) {
                            return book1.getPublicationDate().compareTo(book2.getPublicationDate());
                        } else if (currentSortedList.equals(mContext.getResources().getString(com.rentalio.database.R.string.published_date_new_to_old))) {
                            return book2.getPublicationDate().compareTo(book1.getPublicationDate());
                        }
                    } else {
                        return book1.getBookTitle().compareTo(book2.getBookTitle());
                    }
                    return 0;
                }
            });
        } else {
            // Most recently viewed first
            Collections.sort(allBooks, new Comparator<IBook>() {
                @Override
                public int compare(IBook book1, IBook book2) {

                    // A null timestamp becomes the empty string, which sorts lowest; since the
                    // comparison is reversed, books with no timestamp go last. Timestamps are
                    // compared as text, not parsed.
                    String firstTimeStamp = book1.getRecentlyViewTimeStamp() != null ? book1.getRecentlyViewTimeStamp() : "";
                    String secondTimeStamp = book2.getRecentlyViewTimeStamp() != null ? book2.getRecentlyViewTimeStamp() : "";
                    return secondTimeStamp.compareToIgnoreCase(firstTimeStamp);
                }
            });
        }


    }

    /**
     * A book with a non-empty collection contributes its members instead of itself. Members are
     * cast to UserBookVO, so a collection must hold UserBookVO instances. Favourites match "1" or
     * "true" ignoring case and are de-duplicated by book ID. For recently viewed, a duplicate
     * refreshes the timestamp of the entry already in the list.
     */
    private void addData(ArrayList<UserBookVO> allBooks, ArrayList<UserCategoryVO> mCateList, boolean isFav) {
        for (UserCategoryVO item : mCateList) {
            for (UserBookVO booksss : item.getCategoryBooks()) {
                if (booksss.getBookCollections() != null && !booksss.getBookCollections().isEmpty()) {
                    for (IBook bookVO : booksss.getBookCollections()) {
                        if (isFav) {
                            // isFavourite returns a string, which must be non-null for this
                            // comparison.
                            if (bookVO.isFavourite().equalsIgnoreCase("1") || bookVO.isFavourite().equalsIgnoreCase("true")) {
                                if (!checkListHasItem(allBooks, bookVO.getBookID())) {
                                    allBooks.add((UserBookVO) bookVO);
                                }
                            }
                        } else {
                            // Recency is taken from the containing book, so either all of its
                            // members are added or none are.
                            if (booksss.isRecentlyViewed()) {
                                if (!checkListHasItemAndUpdateTimeStanmp(allBooks, bookVO)) {
                                    allBooks.add((UserBookVO) bookVO);
                                }
                            }
                        }
                    }
                } else {
                    if (isFav) {
                        if (booksss.isFavourite().equalsIgnoreCase("1") || booksss.isFavourite().equalsIgnoreCase("true")) {
                            if (!checkListHasItem(allBooks, booksss.getBookID())) {
                                allBooks.add(booksss);
                            }
                        }
                    } else {
                        if (booksss.isRecentlyViewed()) {
                            if (!checkListHasItemAndUpdateTimeStanmp(allBooks, booksss)) {
                                allBooks.add(booksss);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like addData over the flat book list from the database. Here both modes refresh the
     * timestamp of duplicates, and every added book is cast to UserBookVO.
     */
    private void addRecentViewData(ArrayList<UserBookVO> allBooks, ArrayList<IBook> mCateList, boolean isFav) {
        for (IBook booksss : mCateList) {
            if (booksss.getBookCollections() != null && !booksss.getBookCollections().isEmpty()) {
                for (IBook bookVO : booksss.getBookCollections()) {
                    if (isFav) {
                        if (bookVO.isFavourite().equalsIgnoreCase("1") || bookVO.isFavourite().equalsIgnoreCase("true")) {
                            if (!checkListHasItemAndUpdateTimeStanmp(allBooks, bookVO)) {
                                allBooks.add((UserBookVO) bookVO);
                            }
                        }
                    } else {
                        if (booksss.isRecentlyViewed()) {
                            if (!checkListHasItemAndUpdateTimeStanmp(allBooks, bookVO)) {
                                allBooks.add((UserBookVO) bookVO);
                            }
                        }
                    }
                }
            } else {
                if (isFav) {
                    if (booksss.isFavourite().equalsIgnoreCase("1") || booksss.isFavourite().equalsIgnoreCase("true")) {
                        if (!checkListHasItemAndUpdateTimeStanmp(allBooks, booksss)) {
                            allBooks.add((UserBookVO) booksss);
                        }
                    }
                } else {
                    if (booksss.isRecentlyViewed()) {
                        if (!checkListHasItemAndUpdateTimeStanmp(allBooks, booksss)) {
                            allBooks.add((UserBookVO) booksss);
                        }
                    }
                }
            }
        }
    }


    /**
     * Applies the change to every cached book with the same eBook ID. For a book with a non-empty
     * collection, only the members are updated, not the book itself.
     */
    public void updateDownloadStatus(UserBookVO bookVO, boolean isDownloaded, String size) {
        for (UserCategoryVO item : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO books : item.getCategoryBooks()) {
                if (books.getBookCollections() != null && !books.getBookCollections().isEmpty()) {
                    for (int i = 0; i < books.getBookCollections().size(); i++) {
                        UserBookVO userBookVO = (UserBookVO) books.getBookCollections().get(i);
                        setDownload(userBookVO, bookVO, isDownloaded, size);
                    }
                } else {
                    setDownload(books, bookVO, isDownloaded, size);
                }
            }
        }
    }


    /**
     * Matches by eBook ID. A finished download marks the book as downloaded and UNZIPPED and
     * copies the size and both versions. Otherwise the flags are cleared and the state is copied
     * from bookVO, whose state must be non-null because it is logged first.
     */
    private void setDownload(UserBookVO userBookVO, UserBookVO bookVO, boolean isDownloaded, String size) {
        if (userBookVO.getEbookID() == bookVO.getEbookID()) {
            if (isDownloaded) {
                userBookVO.setBookDownloaded(true);
                userBookVO.setmIsBookDownloading(true);
                userBookVO.setCurrentState(BookState.UNZIPPED);
                userBookVO.setPhysicalPackageAvailable(true);
                userBookVO.setBookFileSize(size);
                userBookVO.setPreviousBookVersion(bookVO.getPreviousBookVersion());
                userBookVO.setUpdatedBookVersion(bookVO.getUpdatedBookVersion());
            } else {
                Log.e("setDownload", bookVO.getCurrentState().toString());
                userBookVO.setBookDownloaded(false);
                userBookVO.setmIsBookDownloading(false);
                userBookVO.setCurrentState(bookVO.getCurrentState());
                userBookVO.setPhysicalPackageAvailable(false);
            }
        }
    }

    /**
     * Only top-level cached books are checked, not collection members. A book that has the same
     * ID, is downloaded, and has an updated version differing from the given one (ignoring case)
     * is marked not downloaded in the database. Its files are deleted if the storage helper
     * exists, and its cached state is reset to NOT_STARTED. The given book's updated version must
     * be non-null.
     */
    public void updateDownloadStatusWithversionCheck(IBook book) {
        for (UserCategoryVO item : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO books : item.getCategoryBooks()) {
                if (!book.getUpdatedBookVersion().equalsIgnoreCase(books.getUpdatedBookVersion()) && books.isBookDownloaded() && books.getBookID() == book.getBookID()) {
                    if (books.isBookDownloaded()) {
                        DBController.getInstance(mContext).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
                    }
                    if (mShelfmodel != null) {
                        mShelfmodel.deleteBookFromStorage(book, null);
                    }
                    books.setBookDownloaded(false);
                    books.setmIsBookDownloading(false);
                    books.setCurrentState(BookState.NOT_STARTED);
                    books.setPhysicalPackageAvailable(false);

                }
            }
        }
    }


    public void checkAndCategory(String mCatagoryName, UserBookVO item) {

    }

    /**
     * Updates only top-level cached books with the same book ID; collection members are not
     * searched.
     */
    public void updateThumbnail(IBook book) {
        for (UserCategoryVO item : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO booksss : item.getCategoryBooks()) {
                if (booksss.getBookID() == book.getBookID()) {
                    // The cached book is updated in place.
                    booksss.setThumbURI(book.getThumbURI());
                    booksss.setBookCollectionThumbnail(book.getBookCollectionThumbnail());
                }
            }
        }
    }



    /**
     * Matches by eBook ID and copies only the previous version. For a book with a non-empty
     * collection, the members are updated instead of the book itself.
     */
    public void updateBookVersion(IBook clone) {
        for (UserCategoryVO item : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO books : item.getCategoryBooks()) {
                if (books.getBookCollections() != null && !books.getBookCollections().isEmpty()) {
                    for (int i = 0; i < books.getBookCollections().size(); i++) {
                        UserBookVO userBookVO = (UserBookVO) books.getBookCollections().get(i);
                        if (userBookVO.getEbookID() == clone.getEbookID()) {
                            userBookVO.setPreviousBookVersion(clone.getPreviousBookVersion());
                        }
                    }
                } else {
                    if (books.getEbookID() == clone.getEbookID()) {
                        books.setPreviousBookVersion(clone.getPreviousBookVersion());
                    }
                }
            }
        }
    }

    /**
     * Only top-level cached books are checked; collection members are left unchanged. The match
     * uses the eBookID argument, not the clone's own eBook ID.
     */
    public void updateVersionForBooksWithSameEBookID(IBook clone, long eBookID) {
        for (UserCategoryVO item : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO books : item.getCategoryBooks()) {
                // Each book's eBook ID is compared against the given eBook ID, as in
                // updateBookVersion.
                if (books.getEbookID() == eBookID) {
                    books.setPreviousBookVersion(clone.getPreviousBookVersion());
                }
            }
        }
    }

    /**
     * Removes every top-level occurrence of the book ID from each cached category and drops
     * categories left empty. Only the cache changes; nothing is written to the database.
     */
    public void deleteBookFromGlobalCategoryList(long bookId) {
        ArrayList<UserCategoryVO> tempCategoryList = new ArrayList<>();
        for (UserCategoryVO item : GlobalDataManager.getInstance().getCateList()) {

            ListIterator<UserBookVO> iterator = item.getCategoryBooks().listIterator();
            while (iterator.hasNext()) {
                UserBookVO usercatr = iterator.next();
                if (usercatr.getBookID() == bookId) {
                    iterator.remove();
                }
            }
            if (item.getCategoryBooks().isEmpty()) {
                tempCategoryList.add(item);
            }
        }
        if (!tempCategoryList.isEmpty()) {
            GlobalDataManager.getInstance().getCateList().removeAll(tempCategoryList);
        }
    }

    /**
     * Returns the number of categories removed, not the number of books. Example: if five books
     * expire and only one category ends up empty, the result is 1. Each expired book is also
     * deleted or unmapped through removedBooks.
     */
    public int removeExpiredBooks(Context mContext) {
        if(GlobalDataManager.getInstance().getCateList().isEmpty())
            return 0;
        Log.e("TAG", "Size getCateList :" + GlobalDataManager.getInstance().getCateList().size());

        ArrayList<UserCategoryVO> tempCategoryList = new ArrayList<>();
        for (UserCategoryVO item : GlobalDataManager.getInstance().getCateList()) {

            ListIterator<UserBookVO> iterator = item.getCategoryBooks().listIterator();
            while (iterator.hasNext()) {
                UserBookVO usercatr = iterator.next();
                boolean isRemove = removedBooks(mContext, usercatr);
                if (isRemove) {
                    iterator.remove();
                }
            }
            if (item.getCategoryBooks().isEmpty()) {
                tempCategoryList.add(item);
            }
        }
        if (!tempCategoryList.isEmpty()) {
            GlobalDataManager.getInstance().getCateList().removeAll(tempCategoryList);
        }
        return tempCategoryList.size();
    }

    /**
     * A book without an expiry, or with "na", never expires. The current time is the device clock,
     * unless the device is online and a stored online time is present and flagged as received;
     * then the stored value is used directly. A book expires only when the time is strictly after
     * its expiry. Its files are then deleted when the mapping count is at most 1, its user mapping
     * is removed, and true is returned so the caller can drop it.
     */
    public boolean removedBooks(Context mContext, IBook bookId) {
        if (TextUtils.isEmpty(bookId.getExpiryDate()) || bookId.getExpiryDate().equalsIgnoreCase("na")) {
            Log.e("TAG", "bookId.getExpiryDate() " + bookId.getExpiryDate() + " getBookTitle: " + bookId.getBookTitle());
            return false;
        }

        long currentLocalTimeInMilli = System.currentTimeMillis();
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            long currentOnLocalTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0L);
            boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);
            if (currentOnLocalTime != 0 && gotTime) {
                currentLocalTimeInMilli = currentOnLocalTime;
            }
        }
        long bookExpiryInMilli = BookExpiryUtils.gmtToLocalDate(bookId.getExpiryDate());

        if (currentLocalTimeInMilli > bookExpiryInMilli) {
            Log.e("bookExpiryInMilli", bookExpiryInMilli + " getBookTitle: " + bookId.getBookTitle());
            ArrayList<IBook> allBookList = new ArrayList<>();
            allBookList.add(bookId);
            // With a count above 1, only this user's mapping is removed and the files stay in
            // storage.
            int queryEntry = DBController.getInstance(mContext).getManager().getBookMapingCount(bookId.getBookID());
            if (queryEntry <= 1) {
                if (mShelfmodel == null)
                    mShelfmodel = new BookShelfViewHelper();
                mShelfmodel.deleteBookFromStorage(bookId, null);
            }
            // The removal call takes a list, so the single book is wrapped in one.
            DBController.getInstance(mContext).getManager().removeUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), allBookList);
            return true;
        }
        return false;
    }

    /**
     * Stores "1" or "0", the string form that addData recognises as favourite or not. Only
     * top-level cached books are updated.
     */
    public void updateFavouriteStatus(long bookID, boolean isFav) {
        for (UserCategoryVO item : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO item1 : item.getCategoryBooks()) {
                if (item1.getBookID() == bookID) {
                    item1.setFavourite(isFav ? "1" : "0");
                }
            }
        }
    }
}
