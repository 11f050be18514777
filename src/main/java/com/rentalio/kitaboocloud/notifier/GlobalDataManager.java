/*
 * Gathers cross-screen state in one object for the process: lists of categories and books, the
 * current user, book and category choices, theme, timers, many boolean flags, and registries of
 * tab fragments by key. Most members only store and return a value; none copy it. Lists and maps
 * start empty and are handed out live, so one screen's edits are seen by all. A few methods
 * forward events to registered callbacks, each a no-op while its callback is null. updateFavorite
 * pushes a favourite change into every matching book in the category list.
 */
package com.rentalio.kitaboocloud.notifier;

import android.content.Context;
import android.os.CountDownTimer;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent;
import com.rentalio.kitaboocloud.analytics.AddAnalyticsStudentSelectCallback;
import com.rentalio.kitaboocloud.analytics.AddOnBottomDialogDismissCall;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileFragment;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * GlobalDataManager of the app: state shared by the bookshelf, preview, profile and analytics screens (theme,
 * selected book and category, flags, timers), one instance for the process.
 */
public class GlobalDataManager {
    /**
     * Already set when class initialization ends, because the initializer of the public mInstance
     * field calls getInstance.
     */
    private static GlobalDataManager sInstance;

    private GlobalDataManager() {
    }

    /** Returns the one instance for the process. */
    public static synchronized GlobalDataManager getInstance() {
        // Checked under the class lock, so two threads racing at start still end with the same
        // single object.
        if (sInstance == null) {
            sInstance = new GlobalDataManager();
        }
        return sInstance;
    }

    /** Whether the alert shown next needs its OK button text (set by the reader before showing it). */
    public static boolean _isOKTextNeeded;
    private IBook mBookDao;
    private UserBookVO mBookFromCategoryToPreview;
    /**
     * Starts empty and is never reassigned here. getCateList returns this very list, so whatever a
     * caller adds or removes is what updateFavorite later walks.
     */
    private ArrayList<UserCategoryVO> mCateList = new ArrayList<>();
    private ArrayList<String> mCategoryNameList = new ArrayList<>();
    /**
     * Starts empty; getCollectionbookdownloading returns the live map, so callers add and remove
     * entries on it directly.
     */
    private HashMap<Long, UserBookVO> mCollectionbookdownloading = new HashMap<>();
    private CookieManager mCookieManager;
    private String mCurrentAScolor;
    private String mCurrentActivatedAnalyticClassid;
    private long mCurrentActivatedAnalyticUserId;
    private String mCurrentCategoryName;
    private boolean mCurrentSelectedBookLaunch;
    private int mCurrentSelectedCollection;
    private String mCurrentUserName;
    private Object mLms;
    private String mLmsCustomBookID;
    private String mLmsCustomBookPageNumber;
    /**
     * Both timers are only stored here; nothing in this class starts or cancels them, so the code
     * that sets one must also cancel it.
     */
    private CountDownTimer mLogOutTimeOutTimer;
    private CountDownTimer mReaderTimeOutTimer;
    /**
     * Raw-typed lists that start empty; their element types are set only by the callers that fill
     * them.
     */
    private ArrayList mSelectedLanguage = new ArrayList();
    private ArrayList mSentenceAsRectList = new ArrayList();
    private boolean mSessionExpired;
    private KitabooThemeParserParent mTheme;
    private boolean mAllClicked;
    private boolean mCurrentSelectedBookLaunched;
    /**
     * Raw map returned as is by isDownloadAllCollection, despite that method's boolean-style name.
     */
    private HashMap mDownloadAllCollection = new HashMap();
    private boolean mDownloadAllclicked;
    private boolean mFetchAllBookRequired;
    private boolean mFetchAllCategoryAfterUpdateRequired;
    private boolean mLMS;
    private boolean mNoCategoriesFound;
    private boolean mProfileLangChanged;
    private boolean mSearchItemClicked;
    private boolean mSortRecentlyViewed;
    /** The one instance, as a field (the same object {@link #getInstance()} returns). */
    public static final GlobalDataManager mInstance = getInstance();
    /** Chapter titles chosen on the teacher's report screen, shared with its student page. */
    private ArrayList<String> mSelectedChapterTitles = new ArrayList<>();

    public ArrayList<String> getSelectedChapterTitles() {
        return mSelectedChapterTitles;
    }

    public void setSelectedChapterTitles(ArrayList<String> selectedChapterTitles) {
        // Keeps the caller's list itself, not a copy. Null is accepted and is then what the getter
        // returns.
        mSelectedChapterTitles = selectedChapterTitles;
    }
    private boolean mAnyLinkClicked;
    private boolean mAnyPopupVisible;
    private boolean mCollMobilePreviewOpen;
    private UserBookVO mCurrentDownloadingBook;
    private String mEnhancedSearchPageFolio;
    private boolean mBookClicked;
    private boolean mMultiInstitute;
    private boolean mPlayerRunningLangChanged;
    private boolean mSignedOutFromApp;
    private boolean mWebViewClosedAfterTokenReceived;

    /**
     * One fragment per key. Storing under an existing key replaces the old fragment, and entries
     * stay until replaced.
     */
    private final HashMap<String, BookShelfTabFragment> mTabFragments = new HashMap<>();

    /** Remembers the bookshelf tab fragment under its key. */
    public void addFragmentInstance(String key, BookShelfTabFragment fragment) {
        // HashMap semantics apply: a null key or null fragment is stored like any other.
        mTabFragments.put(key, fragment);
    }

    private final HashMap<String, NewProfileFragment> mProfileFragments = new HashMap<>();

    /** Remembers the profile tab fragment under its key. */
    public void addProfileInstance(String key, NewProfileFragment fragment) {
        mProfileFragments.put(key, fragment);
    }

    /** Asks the bottom sheet set with {@link #setDismissListener} to close. */
    public void callDismissDialog() {
        // With no listener set nothing happens. The listener stays registered after the call, so
        // each later call reaches it again.
        if (mDismissListener != null) {
            mDismissListener.onDismissBottomDialog();
        }
    }

    public IBook getBookDao() {
        return mBookDao;
    }

    public UserBookVO getBookFromCategoryToPreview() {
        return mBookFromCategoryToPreview;
    }

    public ArrayList<UserCategoryVO> getCateList() {
        return mCateList;
    }

    public ArrayList<String> getCategoryNameList() {
        return mCategoryNameList;
    }

    public HashMap<Long, UserBookVO> getCollectionbookdownloading() {
        return mCollectionbookdownloading;
    }

    public CookieManager getCookieManager() {
        return mCookieManager;
    }

    public String getCurrentAScolor() {
        return mCurrentAScolor;
    }

    public String getCurrentActivatedAnalyticClassid() {
        return mCurrentActivatedAnalyticClassid;
    }

    /**
     * 0 until set, like every int and long field here. Boolean flags likewise read false until
     * their setter runs.
     */
    public long getCurrentActivatedAnalyticUserId() {
        return mCurrentActivatedAnalyticUserId;
    }

    public String getCurrentCategoryName() {
        return mCurrentCategoryName;
    }

    /**
     * Pairs with setCurrentSelectedBookLaunch; isCurrentSelectedBookLaunched reads a separate
     * field.
     */
    public boolean getCurrentSelectedBookLaunch() {
        return mCurrentSelectedBookLaunch;
    }

    public int getCurrentSelectedCollection() {
        return mCurrentSelectedCollection;
    }

    public String getCurrentUserName() {
        return mCurrentUserName;
    }

    /** The bookshelf tab fragment remembered under the key, or null. */
    public BookShelfTabFragment getFragmentInstance(String key) {
        // Null both for an unknown key and for a key stored with a null fragment, so callers
        // cannot tell these apart.
        return mTabFragments.get(key);
    }

    public Object getLms() {
        return mLms;
    }

    public String getLmsCustomBookID() {
        return mLmsCustomBookID;
    }

    public String getLmsCustomBookPageNumber() {
        return mLmsCustomBookPageNumber;
    }

    public CountDownTimer getLogOutTimeOutTimer() {
        return mLogOutTimeOutTimer;
    }

    /** The profile tab fragment kept under the key by {@link #addProfileInstance}, or null. */
    public NewProfileFragment getProfileFragmentInstance(String key) {
        return mProfileFragments.get(key);
    }

    public CountDownTimer getReaderTimeOutTimer() {
        return mReaderTimeOutTimer;
    }

    public ArrayList getSelectedLanguage() {
        return mSelectedLanguage;
    }

    public ArrayList getSentenceAsRectList() {
        return mSentenceAsRectList;
    }

    public boolean getSessionExpired() {
        return mSessionExpired;
    }

    /** The registry of bookshelf tab fragments by tab name (the one addFragmentInstance/getFragmentInstance use). */
    public HashMap getStoreFragmentInstance() {
        // The live map, raw-typed; entries put or removed through it change what
        // getFragmentInstance returns.
        return mTabFragments;
    }

    /**
     * Null until setTheme runs, so screens that read colours from it must run after the theme is
     * set.
     */
    public KitabooThemeParserParent getTheme() {
        return mTheme;
    }

    public boolean isAllClicked() {
        return mAllClicked;
    }

    public boolean isCurrentSelectedBookLaunched() {
        return mCurrentSelectedBookLaunched;
    }

    public HashMap isDownloadAllCollection() {
        // Returns the live map, not a flag, despite the is- prefix.
        return mDownloadAllCollection;
    }

    public boolean isDownloadAllclicked() {
        return mDownloadAllclicked;
    }

    public boolean isFetchAllBookRequired() {
        return mFetchAllBookRequired;
    }

    public boolean isFetchAllCategoryAfterUpdateRequired() {
        return mFetchAllCategoryAfterUpdateRequired;
    }

    public boolean isLMS() {
        return mLMS;
    }

    public boolean isNoCategoriesFound() {
        return mNoCategoriesFound;
    }

    public boolean isProfileLangChanged() {
        return mProfileLangChanged;
    }

    public boolean isSearchItemClicked() {
        return mSearchItemClicked;
    }

    /** Set when a book is picked from the bookshelf's search results, so download news reach the search list. */
    public void setSearchItemClicked(boolean searchItemClicked) {
        mSearchItemClicked = searchItemClicked;
    }

    public boolean isSortRecentlyViewed() {
        return mSortRecentlyViewed;
    }

    public void setAllClicked(boolean value) {
        this.mAllClicked = value;
    }

    private AddAnalyticsStudentSelectCallback mAnalyticCallback;

    /** The screen told when another student or class is picked for analytics. */
    public void setAnalyticCallback(AddAnalyticsStudentSelectCallback callback) {
        // Replaces any earlier callback; passing null turns updateAnalyticData into a no-op.
        mAnalyticCallback = callback;
    }

    public void setAnyLinkClicked(boolean value) {
        this.mAnyLinkClicked = value;
    }

    public void setAnyPopupVisible(boolean value) {
        this.mAnyPopupVisible = value;
    }

    public void setBookFromCategoryToPreview(UserBookVO userBookVO) {
        this.mBookFromCategoryToPreview = userBookVO;
    }

    public void setCollMobilePreviewOpen(boolean value) {
        this.mCollMobilePreviewOpen = value;
    }

    public void setCurrentAScolor(String value) {
        this.mCurrentAScolor = value;
    }

    public void setCurrentActivatedAnalyticClassid(String value) {
        this.mCurrentActivatedAnalyticClassid = value;
    }

    public void setCurrentActivatedAnalyticUserId(long value) {
        this.mCurrentActivatedAnalyticUserId = value;
    }

    public void setCurrentCategoryName(String value) {
        this.mCurrentCategoryName = value;
    }

    public void setCurrentDownloadingBook(UserBookVO userBookVO) {
        this.mCurrentDownloadingBook = userBookVO;
    }

    public void setCurrentSelectedBookLaunch(boolean value) {
        this.mCurrentSelectedBookLaunch = value;
    }

    public void setCurrentSelectedCollection(int value) {
        this.mCurrentSelectedCollection = value;
    }

    public void setCurrentUserName(String value) {
        this.mCurrentUserName = value;
    }

    private AddOnBottomDialogDismissCall mDismissListener;

    /** The bottom sheet closed by {@link #callDismissDialog()}. */
    public void setDismissListener(AddOnBottomDialogDismissCall listener) {
        // Replaces any earlier listener; passing null turns callDismissDialog into a no-op.
        mDismissListener = listener;
    }

    public void setDownloadAllClicked(boolean value) {
        this.mDownloadAllclicked = value;
    }

    public void setEnhancedSearchPageFolio(String value) {
        this.mEnhancedSearchPageFolio = value;
    }

    public void setFetchAllBookRequired(boolean value) {
        this.mFetchAllBookRequired = value;
    }

    public void setIsBookClicked(boolean value) {
        this.mBookClicked = value;
    }

    public void setIsSortRecentlyViewed(boolean value) {
        this.mSortRecentlyViewed = value;
    }

    /**
     * setLMS sets the boolean read by isLMS, while setLms below stores the object read by getLms.
     * The two names differ only in case.
     */
    public void setLMS(boolean value) {
        this.mLMS = value;
    }

    public void setLms(Object value) {
        this.mLms = value;
    }

    public void setLmsCustomBookID(String value) {
        this.mLmsCustomBookID = value;
    }

    public void setLmsCustomBookPageNumber(String value) {
        this.mLmsCustomBookPageNumber = value;
    }

    public void setLogOutTimeOutTimer(CountDownTimer countDownTimer) {
        this.mLogOutTimeOutTimer = countDownTimer;
    }

    public void setMultiInstitute(boolean value) {
        this.mMultiInstitute = value;
    }

    public void setPlayerRunningLangChanged(boolean value) {
        this.mPlayerRunningLangChanged = value;
    }

    public void setProfileLangChanged(boolean value) {
        this.mProfileLangChanged = value;
    }

    public void setReaderTimeOutTimer(CountDownTimer countDownTimer) {
        this.mReaderTimeOutTimer = countDownTimer;
    }

    public void setSessionExpired(boolean value) {
        this.mSessionExpired = value;
    }

    public void setSignedOutFromApp(boolean value) {
        this.mSignedOutFromApp = value;
    }

    public void setTheme(KitabooThemeParserParent kitabooThemeParserParent) {
        this.mTheme = kitabooThemeParserParent;
    }

    public void setWebViewClosedAfterTokenReceived(boolean value) {
        this.mWebViewClosedAfterTokenReceived = value;
    }

    /** Passes a new analytics selection to the screen set with {@link #setAnalyticCallback}. */
    public void updateAnalyticData(String url, AnalyticsDataVo data, IClass selectedClass, boolean isAllStudent, boolean isCallback) {
        if (mAnalyticCallback != null) {
            // All five arguments go through unchanged; nothing here checks them.
            mAnalyticCallback.onStudentSelected(url, data, selectedClass, isAllStudent, isCallback);
        }
    }

    /**
     * Sets the favourite flag ("1" favourite, "0" not) on every copy of the book (same book id) in the shelf's
     * categories, so the bookshelf shows the state the preview screen just changed.
     */
    public void updateFavorite(Context context, IBook book, String favourite) {
        // A null book changes nothing, not even the copies on the shelf.
        if (book == null) {
            return;
        }
        // The given book is updated first, so it holds the new value even when no category lists
        // it.
        book.setFavourite(favourite);
        for (UserCategoryVO category : mCateList) {
            // Null categories and categories without a book list are skipped instead of ending the
            // loop.
            if (category == null || category.getCategoryBooks() == null) {
                continue;
            }
            for (UserBookVO shelfBook : category.getCategoryBooks()) {
                // Matching is by id, not by object. For example, a book with id 42 listed under
                // two categories is changed in both, and if the given book is one of those entries
                // it is simply set again.
                if (shelfBook != null && shelfBook.getBookID() == book.getBookID()) {
                    shelfBook.setFavourite(favourite);
                }
            }
        }
    }
}
