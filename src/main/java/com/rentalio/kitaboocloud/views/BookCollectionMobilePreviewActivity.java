package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.InitBook;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog;
import com.rentalio.kitaboocloud.bookshelf_5_0.MiddleItemFinder;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements
        NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {
    public final String ENABLE_PRINT = "Enableprint";
    public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";
    /**
     * A one-element array, so the value can be changed from inner classes and lambdas that can
     * only capture final variables.
     */
    final long[] CurrentTimeInMillis = {0};
    private final boolean buttonenable = true;
    private final int mfirstVisibleItem = 0;
    private final IBook mSelBook = null;
    /**
     * The BOOKLIST_* strings are the element and key names expected in book-list data. Changing
     * one breaks matching against data that uses the current name.
     */
    private final String BOOKLIST_MAIN_TAG = "bookList";
    private final String BOOKLIST_BOOK_TAG = "book";
    private final String BOOKLIST_ID_TAG = "id";
    private final String BOOKLIST_ISBN_TAG = "isbn";
    private final String BOOKLIST_CATEGORY_TAG = "category";
    private final String BOOKLIST_TITLE_TAG = "title";
    private final String BOOKLIST_DESCRIPTION_TAG = "description";
    private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
    private final String BOOKLIST_PAGES_TAG = "pages";
    private final String FAVOURITE = "favourite";
    private final String EXPIRY_DATE = "expiryDate";
    private final String BOOK_CBM = "book_cbm";
    private final String SORT_INDEX = "sort_index";
    private final String COLLECTION_META_DATA = "collectionMetaData";
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
    /**
     * Book type codes are compared against the book's type value: 2 means prepacked and 1 means
     * licensed.
     */
    private final int BOOK_TYPE_PREPACKED = 2;
    private final int BOOK_TYPE_LICENCED = 1;
    private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
    private final String BOOKLST_META_DETA = "clientBookMetaData";
    private final String MATHKEYBOARD = "mathkeyboard";
    private final String COURSE_ID = "courseId";
    private final String PROTRACTOR = "protractor";
    private final String BOOKLIST_DICT_ID = "dictionaryId";
    private final String BOOKLIST_READ_ITEM_ID = "readItemId";
    private final String BOOKLIST_CATEGORY_ID = "categoryId";
    private final String BOOKLIST_ASSET_TYPE = "assetType";
    private final String BOOKLIST_BOOK_MODE = "MODE";
    private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";
    private final String BOOKLIST_BOOK_SOURCE = "SOURCE";
    private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
    private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
    private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
    private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";
    private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";
    private final String BOOK_FORMAT_NAME = "name";
    private final String MAX_HIGHLIGHT = "max-highlight";
    private final String MAX_WORDS = "max-selectable-words";
    private final String COPYRIGHT_YEAR = "Copyright-Year";
    private final String Series_Title = "Series-Title";
    private final String DIRECTION = "direction";
    private final String LOCALE = "locale";
    private final String AR_Level = "AR-Level";
    private final String Lexile_Measure = "Lexile-Measure";
    private final String show_Folio = "showFolio";
    private final String Interest_Level = "Interest-Level";
    private final String PUBLISHER_NAME = "Publisher";
    private final String META_DATA_PAGES = "Pages";
    private final String NUMBER_OF_BOOKS = "numberOfBooks";
    private final String TIMESTAMP = "timestamp";
    private final String EPUB_ENCR_TYPE = "epubEncryptionType";
    private final JSONArray booksToBeDownloadAfterDeleteJSON = new JSONArray();
    private final Collection<IBook> remainingBooksAfterDelete = new ArrayList<>();
    /**
     * The collection lists are static, so they outlive a single activity instance. A new launch
     * sees whatever the previous instance left in them until they are reassigned.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private static ArrayList<IBook> mBookCollectionArray;
    private static ArrayList<IBook> mAllBook;
    private static long collectionSelectedBookId;
    public int currentLargedPosition = 0;
    public boolean isFirstLaunch = false;
    public boolean userScrolled = false;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookContinueResponseArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
    boolean isDownloadbtnClickable = true;
    File rootDir = null;
    ArrayList<IBook> downloadedCollectionList = new ArrayList<>();
    ArrayList<IBook> selectedCollectionList = new ArrayList<>();
    ArrayList<IBook> downloadAllBookCollectionArray;
    ArrayList<IBook> downloadAllBookContinueCollectionArray;
    IBook mDownloadedBook;
    RecyclerView mInnerBookCollectionList;
    private View view;
    long currentTime = 0;
    boolean isAllUrlsGot = false;
    String url = "", urlxhtml = "";
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // The receiver's context replaces the activity's mContext field, so later uses of
            // mContext after any broadcast see this context.
            BookCollectionMobilePreviewActivity.this.mContext = mContext;
            // Only the legacy connectivity-change broadcast is acted on. Any other action reaching
            // this receiver is ignored, and a null action would throw here.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                NetworkInfo activeNetwork = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // The download controls are locked only when the active network is Wi-Fi and
                // connected. Mobile data, a network that is still connecting, or no network at all
                // leaves the button state as it was.
                if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected()) {
                    // The download-all queue is keyed by the first collection book's category name
                    // joined with its collection ID, so every book in the collection is assumed to
                    // share that key. An empty or null collection array skips straight to the
                    // position check below.
                    if (mBookCollectionArray != null && mBookCollectionArray.size() > 0
                            && DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())) {
                        // While the collection is queued, the button is disabled only if
                        // download-all was actually clicked. Otherwise it is left untouched, and
                        // the else branch is not tried.
                        if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
                            parentDownloadDeleteAll.setClickable(false);
                        }
                    } else if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
                        parentDownloadDeleteAll.setClickable(false);
                    }
                }
            }
        }
    };
    private Context mContext;
    private BookShelfViewHelper mShelfmodel;
    private InputMethodManager mInputMethodManager;
    private TextView mDownloadprogressbaritem;
    private ProgressBar mCircularProgress;
    private CalculateFileSize mCalculateFileSize;
    private TextView mTextCollectioHeader;
    private TextView mTextDescriptionHeader;
    private LrImageLoader mLrImageLoader;
    private FetchBooksForCollectionResponse responseBookVo;
    private MiddleItemFinder.MiddleItemCallback callback;
    private IBook mCurrBookSelected;
    private IBook mRootBook;
    private long totalNoOfCollCountForSelectedBook;
    private RelativeLayout acepFavoriteContainer;
    private TextView acepFavoriteText;
    private TextView acepFavoriteIcon;
    private UserBookVO favoriteSelectedBook;
    private TextView deleteIcon;
    private TextView downloadIcon;
    private TextView observeAnalyticsIcon;
    private TextView readBookIcon;
    private TextView mTxtBookTitle;
    private TextView mTxtAuthorName;
    private TextView mTxtBookDescription;
    private ImageView ivInternetError;
    private ImageView collectionSelectedBookImage;
    private RelativeLayout mDownloadBookcontainer;
    private LruStackAdapter mLruStackAdapter;
    private CirclePageIndicator mPreviewIndicator;
    private ProgressBar mProgressPreview;
    private TextView mTextInterestLevel;
    private TextView mTextArLevel;
    private TextView mTextLexileMeasure;
    private Button mSearchButton;
    private BookshelfEditSerach mSearchBox;
    private TextView mCategoryName;
    private TextView mCopyRightYear;
    private UserSettingVO mUserSettingVO;
    private Typeface customTypeFace;
    private Typeface typeFace;
    private String categoryName;
    private TextView collectionIcon;
    private View parentInfo;
    private RelativeLayout parentDelete;
    private View deleteDivider;
    private TextView mAnalyticsIcon;
    private RelativeLayout mAnalyticsContainer;
    private Button mBack;
    private Button btnColletionClose;
    private TextView mBackToshelf;
    private TextView mBackToBookShelf;
    private TextView txtcollectionBookTitle;
    private TextView mLanguage;
    private TextView mTxtErrorMessage;
    private TextView formatTxt;
    private TextView mBookType;
    private TextView mPublisherName;
    private TextView selectedView;
    private Button mClose;
    private ViewPager mStackImages;
    private StackAdapter mAdapter;
    private MyBooksCollectionAdapter mInnerBookCollectionAdapter;
    private IBook mCollBookSelected;
    private RelativeLayout mMobileCollectionTopcontainer;
    private RelativeLayout bottomContainer;
    private ProgressDialog mDialog;
    String strSelectedBookPosition;
    private BookState state;
    private RelativeLayout rlLoaderView;
    private TextView mBtnBookStatus, mdeleteAll, tvTocCount, mTvProgress, mTxtSize;
    private PopupWindow download_layout_popup;
    private DownloadDialog downloadDialog;
    private View mDivider, downloadPopUp;
    private RelativeLayout top_container;
    private TextView mMoreOption;
    private TextView mSeriesTitle;
    private TextView mBtnBookAnalytics;
    private TextView aboutTv;
    private String mBookFormat;
    private CircularProgressButton mBtnOpenDownload;
    private Handler handler;
    private boolean isEncrypted;
    private ProgressDialog mDialogDelete;
    private boolean startDownload;
    private boolean isBookClicked;
    private LinearLayout mInnerShadowContainer;
    private RelativeLayout mShadowContainer;
    private TextView mdownloadAll;
    private RelativeLayout parentDownloadAll;
    private RelativeLayout parentDownloadDeleteAll;
    private RecyclerView rvChapterList;
    RelativeLayout mBtnContainer;
    private boolean isInnerViewClicked = false;
    private PerformPostDownloadTask mPerformPostDownloadTask;
    private int enlargeView = 0;
    private boolean isDownloaded = false;
    private TextView tvOfflineInternetError;
    private String pagetrackdata = "";
    private boolean listTouched = false;
    private ChapterListAdapter chapterListAdapter = new ChapterListAdapter();
    private int selectedTab = 0;
    private int middleBookPosition = 0;
    private View vwTabDivider;
    private IBook book;
    private int width;
    private int height;
    private int widthDistance;
    private ConstraintLayout clBookInfo;
    private boolean isLandscape;
    private TextView mTextPages;
    private TextView mTextISBN;
    private boolean activityWillClose;
    private LinearLayoutManager layoutManager;
    private GestureDetectorCompat mTapGestureDetector;
    private TabLayout tlBookInfo;
    private boolean searchItemCliecked;
    private String customBookID;
    Locale mLocale;
    private MediaTocParser mediaTocParser;
    private IBook mCurrBookCollectionBook;
    private IBook mOriginalCollectionBook;
    LinearLayout layoutDottedLine;
    LinearLayout layoutcollectionHeader;
    LinearLayout layoutcollectionInnerListView;
    PopupWindow popupwindow_obj;
    private SnapHelper snapHelper;
    private int mSelectedPos;
    private ArrayList<UserBookVO> tempCollectionBooks;
    public BookCollectionMobilePreviewActivity() {
    }

    /**
     * Splits the list into consecutive chunks of at most L elements, keeping their order. For
     * example, 7 items with L = 3 give chunks of sizes 3, 3 and 1. An empty list gives an empty
     * result.
     */
    static <T> List<List<T>> choppedList(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        // L must be positive. Zero never advances i and loops forever, and a negative L ends in an
        // exception from subList.
        for (int i = 0; i < N; i += L) {
            // Each chunk is copied into its own ArrayList. Later changes to the source list then
            // cannot affect or invalidate the chunks, as they would with a bare subList view.
            parts.add(new ArrayList<T>(list.subList(i, Math.min(N, i + L))));
        }
        return parts;
    }

    /**
     * Builds the top level of a table of contents from an NCX document. Each top-level navPoint
     * under the first navMap becomes one entry, with nested points filled in by InitBook. Returns
     * an empty list when no navMap is found.
     */
    public static ArrayList<TableOfContentVO> getNavPointFromXML(Document XMLToCFIDocument) {
        ArrayList<TableOfContentVO> toIDs = new ArrayList<TableOfContentVO>();
        NodeList mapList = XMLToCFIDocument.getElementsByTagName("navMap");
        // Documents parsed with a namespace prefix expose the element as "ncx:navMap", so the
        // prefixed name is tried only when the plain name finds nothing.
        if (mapList.getLength() == 0)
            mapList = XMLToCFIDocument.getElementsByTagName("ncx:navMap");
        if (mapList != null && mapList.getLength() > 0) {
            // Only the first navMap is read. Any further navMap elements are ignored.
            Element mapElement = (Element) mapList.item(0);
            int order = 1;
            // Only direct navPoint children of the map are taken here. Deeper levels are left to
            // recursivelyFillNavItem.
            List page = InitBook.getChildrenByTagName(mapElement, "navPoint");
            // The prefixed lookup is used only when the plain one returns no children. A document
            // mixing both spellings at this level yields only the plain-named points.
            if (page.size() == 0)
                page = InitBook.getChildrenByTagName(mapElement, "ncx:navPoint");
            if (page != null) {
                for (int i = 0; i < page.size(); i++) {
                    TableOfContentVO item = new TableOfContentVO();
                    // Top-level entries are numbered from 1 as strings, in document order, e.g.
                    // "1", "2", "3". This string is the starting label handed to the recursive
                    // fill for each subtree.
                    InitBook.recursivelyFillNavItem((Element) page.get(i), item, "" + order);
                    toIDs.add(item);
                    order++;
                }
            }
        }
        return toIDs;
    }

}
