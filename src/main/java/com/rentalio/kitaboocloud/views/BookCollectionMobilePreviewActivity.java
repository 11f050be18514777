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

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSnapHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.toc.AudioTocListResponse;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.toc.VideoTocListResponse;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.google.android.exoplayer2.util.ColorParser;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.DownloadCancelListener;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.bookshelf_5_0.CenterZoomLayoutManager;
import com.rentalio.kitaboocloud.bookshelf_5_0.CollectionItemListener;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper.OnDeleteFinishListener;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.service.response.bookinfotoc.FetchTOCSThreeResponse;
import com.rentalio.service.response.bookinfotoc.TocListResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import it.sephiroth.android.library.widget.AdapterView.OnItemClickListener;
import it.sephiroth.android.library.widget.HListView;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Bookshelf preview screen for one collection on a phone, showing the books in the collection with
 * download, delete, search and analytics controls. mAllBook and mCollectionArray are static, so
 * their contents are shared by every instance of this activity and outlive it.
 * <p>
 * Bookshelf preview screen for a book collection on phones; it listens for download, dialog,
 * network and list events and opens the selected book.
 * <p>
 * Collection preview screen. Handles deleting all books of the collection in paginated requests,
 * updating the delete and download all controls, and starting batched downloads.
 * <p>
 * Book-collection preview screen. It deletes, releases, marks favourite and opens books from one
 * shared collection list, and it handles the token-refresh callbacks that resume those actions.
 */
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
     * This is static, so the collection list is shared by every instance of this activity and
     * outlives any one of them.
     * The list currently shown in the inner adapter. A search replaces it with the matches, so it
     * is not always the whole collection.
     * Static, so the list outlives any one instance and every instance shares it. Code that
     * shrinks it (filterDeletedDownlodedBooks) affects what the delete paths see next.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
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

    /**
     * Holds the collection as it was before a search narrowed mCollectionArray. It is set when
     * the first search finds at least one match, and kept until the search is closed.
     */
    private static ArrayList<IBook> mAllBook;
	/**
	 * mCurrBookSelected contains current book selected
	 */
	private IBook mCurrBookSelected;
    private static ArrayList<IBook> mBookCollectionArray = null;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView; requesting
        // them once content exists makes the platform throw.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        super.onCreate(savedInstanceState);
        selectedTab = Constants.SELECTED_BOOK_INFO_TAB;
        NetworkUtils.getNetworkUtil().registerConnectivityManager(this);

        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            String language = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(language);
        }

        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            String language = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(language);
        }

        if (UserController.getInstance(mContext).getUserVO().getFirstName() == null) {
            UserController.getInstance(mContext).fillUserVOFromDB(DBController.getInstance(mContext).getManager().getLogInUserVO());
        }
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = this;
        // Phones use the mobile layout and stay in portrait, with either portrait direction
        // allowed by the sensor. Tablets use their own layout and can rotate.
        if (Utils.isMobile(mContext)) {
            setContentView(R.layout.new_bookcollection_mobile_preview_activity);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        } else {
            setContentView(R.layout.new_bookcollection_tablet_preview_activity);
        }
        getIntent().getExtras().getLong("bookID");
        mCollBookSelected = UserController.getInstance(this).getBookManager().getBookWithMobileBookColl();
        if (selectedCollectionList != null && mCollBookSelected != null) {
            selectedCollectionList = mCollBookSelected.getBookCollections();
        }
        for (int i = 0; i < selectedCollectionList.size(); i++) {
            if (selectedCollectionList.get(i).isBookDownloaded()) {
                downloadedCollectionList.add(selectedCollectionList.get(i));
            }
        }
        // Saved category position, defaulting to an empty string when nothing is stored.
        strSelectedBookPosition = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.SELECTED_CATEGORY_POSITION, "");
        Intent intent = this.getIntent();
        // customBookID is read from the intent only on a fresh launch. On recreation from saved
        // state it is not set here.
        if (savedInstanceState == null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                customBookID = null;
            } else {
                customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
            }
        }
        initView();
        boolean isMobile = Utils.isMobile(mContext); // false for tablets, true for mobiles
        int orientation = this.getResources().getConfiguration().orientation;

        // An orientation value of 2 is Configuration.ORIENTATION_LANDSCAPE. Bottom bar sizing runs
        // only for a tablet in portrait.
        if (isMobile || orientation == 2) {
            // Mobile device (portrait and landscape)
        } else {
            // Tablet device (portrait)
            bottomBarWidth();
        }
    }

    /**
     * Shows "0 chapters" and a single loading entry first, so the list is never empty while the
     * cached data is parsed or the API is fetched.
     */
    public void callTOCAPIForSelectedBook() {
        String tocJson = DBController.getInstance(mContext).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
        String chapterText = Utils.convertString(this, String.valueOf(0)).concat(" ").concat(getString(R.string.chapters));
        tvTocCount.setText(chapterText);
        TableOfContentVO tableOfContentVO = new TableOfContentVO();
        ArrayList<TableOfContentVO> list = new ArrayList<>();
        list.add(tableOfContentVO);
        tableOfContentVO.setTitle(getString(R.string.toc_loading));
        tableOfContentVO.setChapters(new ArrayList<>());

        chapterListAdapter.setData(list);
        // Cached TOC data wins whenever it exists. The API is called here only when online with
        // nothing cached. Offline with nothing cached, the loading placeholder set above stays in
        // the list.
        if (Utils.isOnline(mContext) && (tocJson == null || tocJson.isEmpty())) {
            callChapterListAPI();
        } else {
            Base64.decode(tocJson, Base64.DEFAULT);

            if (tocJson != null && !tocJson.isEmpty()) {
                // The cached TOC is stored as a type marker, the literal "encodedXml", and then a
                // Base64 payload. The marker picks the parser below, and the checks run in order,
                // so a marker containing both "audio" and "xml" goes to the audio parser.
                String[] tocJsonAndXml = tocJson.split("encodedXml");
                // With no payload after the separator, the cache cannot be used and the chapter
                // list is fetched again.
                if (tocJsonAndXml.length > 1) {
                    byte[] jsonUTF8 = Base64.decode(tocJsonAndXml[1], Base64.DEFAULT);
                    // The decoded bytes are read with the platform default charset, which is UTF-8
                    // on Android.
                    String jsonString = new String(jsonUTF8, Charset.defaultCharset());
                    if (tocJsonAndXml[0].contains("audio")) {
                        parseAudioReseponse(jsonString);
                    } else if (tocJsonAndXml[0].contains("video")) {
                        parseVideoResponse(jsonString);
                    } else if (tocJsonAndXml[0].contains("ncx")) {
                        ArrayList<TableOfContentVO> tocVOList = TOCParseHelper.INSTANCE.parseNCX(jsonString);
                        updateTOCCountAfterNCXParse(tocVOList);
                    } else if (tocJsonAndXml[0].contains("xml")) {
                        readTocXMLFile(jsonString);
                    } else {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = null;
                        try {
                            dBuilder = dbFactory.newDocumentBuilder();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        Document doc;
                        try {
                            doc = dBuilder.parse(new ByteArrayInputStream(jsonString.getBytes()));
                            ArrayList<TableOfContentVO> navPointFromXMLList = getNavPointFromXML(doc);
                            chapterText = Utils.convertString(mContext, String.valueOf(navPointFromXMLList.size())).concat(" ").concat(getString(R.string.chapters));
                            tvTocCount.setText(chapterText);
                            chapterListAdapter.setData(navPointFromXMLList);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    callChapterListAPI();
                }
            }
        }

    }

    /**
     * Sizes the download container and the analytics side bar on tablets. The horizontal padding
     * is the screen's xdpi in pixels, so a 320 dpi screen gives a 320 px margin on one side and 10
     * px on the other. Arabic layouts swap the two sides.
     */
    private void bottomBarWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params_ = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.sidebar_width), ViewGroup.LayoutParams.MATCH_PARENT);
        int barPadding = (int) metrics.xdpi;
        if (!Utils.isMobile(this)) {
            if (Utils.isArabicLanguage(mContext)) {
                params.setMargins(barPadding, 0, 10, 20);
            } else {
                params.setMargins(10, 0, barPadding, 20);
            }
            // The download container sits to the end side of the analytics container, so the
            // analytics bar's margins shift it as well.
            params.addRule(RelativeLayout.END_OF, R.id.analytics_container);
            if (mCurrBookSelected != null) {
                // When analytics are hidden, the book has no class, or the asset type is neither
                // EPUB nor BOOK, both sides get barPadding. Otherwise the margins move to the
                // analytics bar's params_, and the download container keeps the Arabic or
                // non-Arabic margins set above.
                if (!mContext.getResources().getBoolean(R.bool.show_analytics) ||
                        !mCurrBookSelected.IsClassAssociated() ||
                        !(mCurrBookSelected.getBookAssetType().equals("EPUB")
                                || mCurrBookSelected.getBookAssetType().equals("BOOK"))) {
                    params.setMargins(barPadding, 0, barPadding, 20);
                } else {
                    if (Utils.isArabicLanguage(mContext)) {
                        params_.setMargins(10, 0, barPadding, 20);

                    } else {
                        params_.setMargins(barPadding, 0, 10, 20);
                    }
                }
            }
        }

        mDownloadBookcontainer.setLayoutParams(params);
        mAnalyticsContainer.setLayoutParams(params_);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling so that the activity is closed in every
        // case.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume returns the view to the first tab, regardless of the tab saved in
        // onSaveInstanceState.
        if (tlBookInfo != null && tlBookInfo.getTabAt(0) != null) {
            tlBookInfo.getTabAt(0).select();
        }

        if (broadcastReceiver != null) {
            try {
                // The connectivity receiver is registered in onResume and unregistered in onStop.
                // RECEIVER_NOT_EXPORTED keeps it from receiving broadcasts sent by other apps. A
                // failed registration is only logged.
                registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The selected tab is saved under "TAB_SELECTED" before the superclass writes its own
        // state.
        outState.putInt("TAB_SELECTED", tlBookInfo.getSelectedTabPosition());
        super.onSaveInstanceState(outState);
    }

    public void initView() {

        tvTocCount = findViewById(R.id.chapters);

        try {
            long bookId = getIntent().getExtras().getLong("bookID");
            totalNoOfCollCountForSelectedBook = DBController.getInstance(this).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(this).getUserVO().getUserID(), bookId);
            Log.e("total", "" + totalNoOfCollCountForSelectedBook);
            // When the database has no collection count for this book, the root book's in-memory
            // collection list size is used instead; if mRootBook is null the count stays 0.
            if (totalNoOfCollCountForSelectedBook == 0) {
                if (mRootBook != null)
                    totalNoOfCollCountForSelectedBook = mRootBook.getBookCollections().size();
            }

            typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

            if (customBookID != null && !customBookID.isEmpty()) {
                mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookByBookID(Long.parseLong(customBookID));
            }


            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);

            // This layout is inflated without a parent and never attached here; mdeleteAll is
            // looked up inside it rather than in the activity layout, and popupDisplay() builds
            // its popup from it afterwards.
            view = inflater.inflate(R.layout.mobile_collection_preview_popup,
                    null);
            aboutTv = (TextView) findViewById(R.id.aboutTv);
            selectedView = (TextView) findViewById(R.id.selectedView);
            vwTabDivider = findViewById(R.id.vwTabDivider);
            tvOfflineInternetError = (TextView) findViewById(R.id.tvOfflineInternetError);
            ivInternetError = (ImageView) findViewById(R.id.ivInternetError);
            if(getResources().getBoolean(R.bool.is_onethird_client)){
                ivInternetError.setVisibility(View.VISIBLE);
                ivInternetError.setImageDrawable(getResources().getDrawable(R.drawable.ic_active_session_onethird));
            }
            mdownloadAll = (TextView) findViewById(R.id.downloadAll);
            parentDownloadDeleteAll = (RelativeLayout) findViewById(R.id.parentDownloadDeleteAll);
            top_container = findViewById(R.id.top_container);
            bottomContainer = findViewById(R.id.bottomContainer);
            parentInfo = findViewById(R.id.parentInfo);

            rvChapterList = (RecyclerView) findViewById(R.id.rvChapterList);
            rvChapterList.setAdapter(chapterListAdapter);

            tlBookInfo = (TabLayout) findViewById(R.id.tlBookInfo);
            tlBookInfo.setSelectedTabIndicatorColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTabSelected()));
            tlBookInfo.setTabTextColors(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()),
                    ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getSelectedTabText()));

            clBookInfo = (ConstraintLayout) findViewById(R.id.clBookInfo);

            TabLayout.Tab tab0 = tlBookInfo.newTab();
            tab0.setText(getString(R.string.book_info_about));
            tab0.setContentDescription(getString(R.string.book_info_about));

            TabLayout.Tab tab1 = tlBookInfo.newTab();
            tab1.setText(getString(R.string.book_info_toc));
            tab1.setContentDescription(getString(R.string.book_info_toc));

            tlBookInfo.addTab(tab0);
            tlBookInfo.addTab(tab1);

            // selectedTab must be 0 or 1 here, the only two tabs added above; any other value
            // gives no tab to select.
            tlBookInfo.getTabAt(selectedTab).select();

            // This only sets the starting visibility for the restored tab; later switches are
            // handled by the listener below. The offline views show only when the TOC tab (1) is
            // the one restored.
            switch (selectedTab) {
                case 0:
                default:
                    clBookInfo.setVisibility(View.VISIBLE);
                    rvChapterList.setVisibility(View.GONE);
                    tvTocCount.setVisibility(View.VISIBLE);
                    ivInternetError.setVisibility(View.GONE);
                    tvOfflineInternetError.setVisibility(View.GONE);
                    if (selectedTab == 1) {
                        ivInternetError.setVisibility(View.VISIBLE);
                        tvOfflineInternetError.setVisibility(View.VISIBLE);
                    } else {
                        ivInternetError.setVisibility(View.GONE);
                        tvOfflineInternetError.setVisibility(View.GONE);
                    }
                    break;

                case 1:
                    if (selectedTab == 1) {
                        ivInternetError.setVisibility(View.VISIBLE);
                        tvOfflineInternetError.setVisibility(View.VISIBLE);
                    } else {
                        ivInternetError.setVisibility(View.GONE);
                        tvOfflineInternetError.setVisibility(View.GONE);
                    }
                    clBookInfo.setVisibility(View.GONE);
                    rvChapterList.setVisibility(View.VISIBLE);
                    tvTocCount.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    clBookInfo.setVisibility(View.VISIBLE);
                    rvChapterList.setVisibility(View.GONE);
                    tvTocCount.setVisibility(View.VISIBLE);
                    ivInternetError.setVisibility(View.GONE);
                    tvOfflineInternetError.setVisibility(View.GONE);
                    break;
            }
            tlBookInfo.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    switch (tab.getPosition()) {
                        case 0:
                            selectedTab = 0;
                            clBookInfo.setVisibility(View.VISIBLE);
                            rvChapterList.setVisibility(View.GONE);
                            tvTocCount.setVisibility(View.VISIBLE);
                            Constants.SELECTED_BOOK_INFO_TAB = 0;
                            ivInternetError.setVisibility(View.GONE);
                            tvOfflineInternetError.setVisibility(View.GONE);
                            ivInternetError.setVisibility(View.GONE);
                            tvOfflineInternetError.setVisibility(View.GONE);
                            break;

                        case 1:
                            selectedTab = 1;
                            Constants.SELECTED_BOOK_INFO_TAB = 1;
                            // The TOC is loaded in this order: fetch it from the service when
                            // online and nothing is stored, otherwise parse the stored copy, and
                            // show the offline error views only when offline with nothing stored.
                            String tocResText = DBController.getInstance(mContext).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
                            if (Utils.isOnline(mContext) == true && (tocResText == null || tocResText.isEmpty())) {
                                callChapterListAPI();
                            } else if (tocResText != null && !tocResText.isEmpty()) {

                                // Stored TOC is "<type>encodedXml<base64 content>"
                                if (tocResText.split("encodedXml").length > 1) {

                                    byte[] data = Base64.decode(tocResText.split("encodedXml")[1], Base64.DEFAULT);
                                    // The decoded bytes are read with the platform default
                                    // charset, so payloads must be in that charset to parse
                                    // correctly.
                                    String decodedString = new String(data, Charset.defaultCharset());
                                    String TocResponseTypeString = tocResText.split("encodedXml")[0];

                                    // The checks use contains() and the first match wins, so a
                                    // type naming both "ncx" and "xml" is parsed as NCX; keep this
                                    // order when adding formats.
                                    if (TocResponseTypeString.contains("audio")) {
                                        parseAudioReseponse(decodedString);
                                    } else if (TocResponseTypeString.contains("video")) {
                                        parseVideoResponse(decodedString);
                                    } else if (TocResponseTypeString.contains("ncx")) {
                                        updateTOCCountAfterNCXParse(TOCParseHelper.INSTANCE.parseNCX(decodedString));
                                    } else if (TocResponseTypeString.contains("xml")) {
                                        readTocXMLFile(decodedString);
                                    } else {
                                        // Any other type is parsed as a generic XML document and
                                        // its nav points are read directly.
                                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                                        DocumentBuilder dBuilder = null;

                                        try {
                                            // If the builder cannot be created, dBuilder stays
                                            // null, and the parse call below then throws outside
                                            // the two exceptions it catches.
                                            dBuilder = dbFactory.newDocumentBuilder();
                                        } catch (ParserConfigurationException e) {

                                            e.printStackTrace();
                                        }
                                        try {

                                            Document doc = dBuilder.parse(new ByteArrayInputStream(decodedString.getBytes()));

                                            ArrayList<TableOfContentVO> tocArrayList = getNavPointFromXML(doc);
                                            // The count is shown as "<localized number> <chapters
                                            // label>", for example "12 Chapters" when 12 nav
                                            // points are found.
                                            String text = Utils.convertString(mContext, String.valueOf(tocArrayList.size())) + " " + getString(R.string.chapters);
                                            tvTocCount.setText(text);
                                            chapterListAdapter.setData(tocArrayList);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (SAXException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {
                                    callChapterListAPI();
                                }
                            } else {
                                ivInternetError.setVisibility(View.VISIBLE);
                                tvOfflineInternetError.setVisibility(View.VISIBLE);
                            }
                            // Whatever path loaded the TOC, the info panel is hidden and the
                            // chapter list shown, so a failed parse leaves an empty list with a
                            // count label.
                            clBookInfo.setVisibility(View.GONE);
                            rvChapterList.setVisibility(View.VISIBLE);
                            tvTocCount.setVisibility(View.VISIBLE);
                            break;

                        default:
                            clBookInfo.setVisibility(View.VISIBLE);
                            rvChapterList.setVisibility(View.GONE);
                            tvTocCount.setVisibility(View.VISIBLE);
                            ivInternetError.setVisibility(View.GONE);
                            tvOfflineInternetError.setVisibility(View.GONE);
                            break;
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });


            parentDownloadAll = (RelativeLayout) findViewById(R.id.parentDownloadAll);

            // Containers follow the app's Arabic setting rather than the system locale, so every
            // section listed flips direction together.
            if (Utils.isArabicLanguage(mContext)) {
                top_container.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                parentInfo.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                bottomContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                parentDownloadAll.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                tlBookInfo.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                rvChapterList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                top_container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                parentInfo.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                bottomContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                parentDownloadAll.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                tlBookInfo.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                rvChapterList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            // The click listener is set on parentDownloadDeleteAll; the delete-all label it shows
            // lives in the popup view inflated above.
            parentDownloadDeleteAll.setOnClickListener(BookCollectionMobilePreviewActivity.this);
            mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            mdeleteAll = (TextView) view.findViewById(R.id.deleteAll);
            mdeleteAll.setText(getResources().getString(R.string.text_delete_all));
            Utils.setCustomTextDirection(this, mdownloadAll);
            Utils.setCustomTextDirection(this, mdeleteAll);
            popupwindow_obj = popupDisplay();
            setHanlderForDownloadState();
            mShelfmodel = new BookShelfViewHelper();

            mTxtBookTitle = (TextView) findViewById(R.id.txtbooktitle);

            acepFavoriteContainer = (RelativeLayout) findViewById(R.id.acep_favorite_container);
            acepFavoriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
            acepFavoriteText = (TextView) findViewById(R.id.favourite_text);
            acepFavoriteContainer.setOnClickListener(this);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                acepFavoriteContainer.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteText.setVisibility(View.VISIBLE);
            } else {
                acepFavoriteContainer.setVisibility(View.GONE);
                acepFavoriteIcon.setVisibility(View.GONE);
                acepFavoriteText.setVisibility(View.GONE);
            }

            mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);
            observeAnalyticsIcon = (TextView) findViewById(R.id.observeAnalyticsIcon);
            mStackImages = (ViewPager) findViewById(R.id.stackImages);
            mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
            mTvProgress = (TextView) findViewById(R.id.tvProgress);
            mDownloadBookcontainer = (RelativeLayout) findViewById(R.id.btnDownload);
            mAnalyticsContainer = (RelativeLayout) findViewById(R.id.analytics_container);

            // Border and corners are given in dp and scaled by density: at density 2.0 the stroke
            // is 2px and the corner radius 10px.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getBackground()));
            gradientDrawable.setStroke((int) (1 * getResources().getDisplayMetrics().density), Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getAnalyticsOutline()));
            gradientDrawable.setCornerRadius((int) (5 * getResources().getDisplayMetrics().density));
            mAnalyticsContainer.setBackground(gradientDrawable);

            // In landscape the download and analytics containers are hidden; later analytics rules
            // re-check orientation so they do not show them again, except for the ACEP client.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mDownloadBookcontainer.setVisibility(View.GONE);
                mAnalyticsContainer.setVisibility(View.GONE);
            } else {
                mDownloadBookcontainer.setVisibility(View.VISIBLE);
                mAnalyticsContainer.setVisibility(View.VISIBLE);
            }
            parentDelete = (RelativeLayout) findViewById(R.id.parentDelete);
            deleteDivider = findViewById(R.id.view);
            mDivider = findViewById(R.id.or);
            mAnalyticsIcon = (TextView) findViewById(R.id.analytics_icon);
            mAnalyticsIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
            mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
            mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);

            mMobileCollectionTopcontainer = (RelativeLayout) findViewById(R.id.mobile_collection_topcontainer);

            mInnerShadowContainer = (LinearLayout) findViewById(R.id.shadowContainerLayout);
            mClose = (Button) findViewById(R.id.close);
            btnColletionClose = (Button) findViewById(R.id.btnColletionClose);
            mBack = (Button) findViewById(R.id.back);
            mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
            mTextDescriptionHeader = (TextView) findViewById(R.id.text_description_head);
            mSeriesTitle = (TextView) findViewById(R.id.text_series_title);
            mPublisherName = (TextView) findViewById(R.id.text_publisher);
            mCopyRightYear = (TextView) findViewById(R.id.text_copyright_year);
            mTextISBN = (TextView) findViewById(R.id.text_isbn);
            mLanguage = (TextView) findViewById(R.id.tab_text_language);
            mTextPages = (TextView) findViewById(R.id.text_pages);
            mTextInterestLevel = (TextView) findViewById(R.id.text_interest_level);
            mTextLexileMeasure = (TextView) findViewById(R.id.text_lexile_measure);
            mTextArLevel = (TextView) findViewById(R.id.text_ar_level);
            mCategoryName = (TextView) findViewById(R.id.text_category_name);
            mTxtSize = (TextView) findViewById(R.id.txtsize);
            mInnerBookCollectionList = (RecyclerView) findViewById(R.id.collectionListView);
            // Orientation is read once here; the adapter, layout manager, decoration and snap
            // helper all depend on it, so a rotation needs a fresh initView.
            isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscape();
            }

            mInnerBookCollectionAdapter = new MyBooksCollectionAdapter(mContext, null, false, 0, isLandscape, typeFace, getCollectionItemListener());
            // centerPosition indexes tempCollectionBooks; a negative position (no middle item
            // found) or a list not yet loaded is ignored.
            callback = new MiddleItemFinder.MiddleItemCallback() {
                @Override
                public void scrollFinished(int centerPosition) {
                    middleBookPosition = centerPosition;
                    if (tempCollectionBooks != null && middleBookPosition >= 0) {
                        selectBookForInfo(tempCollectionBooks.get(middleBookPosition));
                        mInnerBookCollectionAdapter.setMiddleBook(tempCollectionBooks.get(centerPosition));
                    }
                }
            };
            // Landscape shows the collection as a plain vertical list; portrait uses a horizontal
            // list that zooms the centred item.
            if (isLandscape) {
                layoutManager = new LinearLayoutManager(BookCollectionMobilePreviewActivity.this, RecyclerView.VERTICAL, false);
            } else {

                layoutManager = new CenterZoomLayoutManager(BookCollectionMobilePreviewActivity.this, RecyclerView.HORIZONTAL, false);

            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // widthDistance is a fraction of the screen width: on a 1080px phone 1080 / 6 = 180px,
            // and on a 1200px tablet 1200 / 3.7 gives 324px.
            if (Utils.isMobile(mContext)) {
                widthDistance = displayMetrics.widthPixels / 6;
            } else {
                widthDistance = (int) ((double) displayMetrics.widthPixels / 3.7);
            }
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The item spacing and snap-to-centre apply only to the portrait carousel, which
            // relies on one item settling in the middle for the callback above.
            if (!isLandscape) {
                mInnerBookCollectionList.addItemDecoration(new RecyclerItemDecoration());
            }
            if (!isLandscape) {
                snapHelper = new LinearSnapHelper();
                snapHelper.attachToRecyclerView(mInnerBookCollectionList);
            }
            mInnerBookCollectionList.setLayoutManager(layoutManager);
            // The carousel stays left-to-right even for Arabic, so item positions match the order
            // of the collection data.
            mInnerBookCollectionList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
            mBtnBookStatus = (TextView) findViewById(R.id.mBtnBookStatus);
            mBtnBookStatus.setAllCaps(false);
            mBtnBookAnalytics = (TextView) findViewById(R.id.mBtnBookAnalytics);

            mDownloadprogressbaritem = (TextView) findViewById(R.id.readBookIcon);
            mDownloadprogressbaritem.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mCircularProgress = (ProgressBar) findViewById(R.id.circularProgress);
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            // Eight values give the x and y radius for each of the four corners, in pixels.
            float[] radius = new float[]{4, 4, 4, 4, 4, 4, 4, 4};
            shapeDrawable.setShape(new RoundRectShape(radius, null, null));
            shapeDrawable.getPaint().setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()));
            GradientDrawable rectDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getDownloadingButtonProgress()),
                            Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getDownloadingButtonProgress())});
            rectDrawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            rectDrawable.setCornerRadii(radius);

            // Scaling only horizontally from the start edge makes the fill grow with the
            // ProgressBar level; -1 leaves the height unscaled.
            final ScaleDrawable progress = new ScaleDrawable(rectDrawable, Gravity.START, 1, -1);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable, progress});
            // These ids let the ProgressBar find which layer is the track and which is the fill it
            // scales.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.progress);
            mCircularProgress.setProgressDrawable(layerDrawable);

            mBtnContainer = (RelativeLayout) findViewById(R.id.btnContainer);
            Utils.setCustomRTLDirection(this, mBtnContainer);

            layoutcollectionInnerListView = findViewById(R.id.layoutcollectionInnerListView);
            String locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
            if (locale.equalsIgnoreCase("ar") || locale.equalsIgnoreCase("hb")) {
            }
            layoutcollectionHeader = findViewById(R.id.layoutcollectionHeader);
            layoutDottedLine = findViewById(R.id.layoutDottedLine);
            mTextCollectioHeader = (TextView) findViewById(R.id.txtCollectionHeader);
            collectionIcon = (TextView) findViewById(R.id.collectionIcon);
            deleteIcon = (TextView) findViewById(R.id.deleteIcon);
            mBookType = (TextView) findViewById(R.id.txtBookType);
            downloadIcon = findViewById(R.id.DownloadDeleteIcon);
            collectionSelectedBookImage = findViewById(R.id.collectionSelectedBookImage);
            txtcollectionBookTitle = findViewById(R.id.txtcollectionBookTitle);

            if(getResources().getBoolean(R.bool.is_Oup_client)){
                txtcollectionBookTitle.setSingleLine(false);
                txtcollectionBookTitle.setMaxLines(2);
                txtcollectionBookTitle.setTextSize(18);

            }
            Utils.setCustomTextDirection(this, txtcollectionBookTitle);
            customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
            mUserSettingVO = UserController.getInstance(mContext).getUserSettings();


            mSearchButton = (Button) findViewById(R.id.mobileimgserach);

            RelativeLayout relativelayout = (RelativeLayout) findViewById(R.id.title_container);
            Utils.setCustomRTLDirection(this, relativelayout);
            mBackToshelf = (TextView) findViewById(R.id.backToshelf);
            formatTxt = (TextView) findViewById(R.id.formatTxt);
            mBackToshelf.setContentDescription(mContext.getResources()
                    .getString(R.string.back_to_bookshelf_talk_back));
            formatTxt.setText(mContext.getResources().getString(R.string.format));

            AccessibilityController.setViewAccessibility(mBackToshelf);

            mMoreOption = (TextView) findViewById(R.id.more_option);
            mMoreOption.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info));
            AccessibilityController.setViewAccessibility(mMoreOption);


            mSearchBox = (BookshelfEditSerach) findViewById(R.id.mobileedtserachtext);

            rlLoaderView = (RelativeLayout) findViewById(R.id.rl_loader_view);
            mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if(!getResources().getBoolean(R.bool.is_Oup_client)){
                mBookType.setAllCaps(true);
            }
            mBtnBookAnalytics.setAllCaps(true);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ll_parent);
            Utils.setCustomRTLDirection(this, relativeLayout);
            Utils.setCustomTextDirection(this, mTextDescriptionHeader);
            Utils.setCustomTextDirection(this, mTxtBookDescription);

            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBtnBookAnalytics.setText(getResources().getString(R.string.acep_view_book_text));

            } else {
                mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));
            }

            setUpIconFont();
            setThemeColor();
            setListner();
            // Apply the custom cursor drawable to the search box through reflection
            try {
                Field f;
                f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(mSearchBox, R.drawable.cursor);
            } catch (Exception ignored) {
            }

            mTvProgress.setZ(10);
            isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked",
                    false);
            isInnerViewClicked = false;

            // This loads the collection data that sets mCollBookSelected, which the sorting and
            // the analytics checks below read.
            getAllCollFromServiceOrDBForSelectedBook(false);

            if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
                setCustomTypeFace();
            }
            // Sorting depends on the client: AAO sorts through sortBooksBy, OUP and GreatBooks by
            // sort index, and others keep the stored order. mCollectionArray is replaced only when
            // the collection is non-empty.
            if (mCollBookSelected != null) {
                if (mCollBookSelected.getBookCollections().size() > 0) {
                    if(getResources().getBoolean(R.bool.is_AAO)){
                        com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
                    } else
                    if(getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)){
                        com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollBookSelected.getBookCollections());
                    }
                    mCollectionArray = mCollBookSelected.getBookCollections();
                }
            }


            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            } else {
                // For non-ACEP clients, analytics show only when enabled, when the book is
                // associated with a class and is an EPUB or BOOK asset, and never in landscape.
                if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCollBookSelected.IsClassAssociated() && (mCollBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") || mCollBookSelected.getBookAssetType().equalsIgnoreCase("BOOK"))) {
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        mAnalyticsContainer.setVisibility(View.VISIBLE);

                    }
                    mDivider.setVisibility(View.GONE);
                } else {
                    mAnalyticsContainer.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                }
            }


            height = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_height);
            width = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_width);
            if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && getResources().getBoolean(R.bool.is_ACEP_client)) {
                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setOnClickListener(this);
                acepFavoriteText.setOnClickListener(this);
                // A favourite flag of "true" is normalised to "1" and anything else to "0", so
                // later code sees only these two values.
                if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
                    mCurrBookSelected.setFavourite("1");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                } else {
                    mCurrBookSelected.setFavourite("0");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                }
            }
            selectBookForInfo(mCollBookSelected);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        checkForButtonStatus(mCollectionArray);


        Log.e("isDownloadAll", "isDownloadAll 3");
        // When download-all is active, every book in the collection is marked DOWNLOADING and
        // recorded by book ID in the shared map; each entry must be a UserBookVO for the cast.
        if (GlobalDataManager.getInstance().isDownloadAllclicked()) {

            for (IBook book : mCollectionArray) {
                book.setCurrentState(BookState.DOWNLOADING);
                Log.e("isDownloadAll", "" + BookState.DOWNLOADING);
                GlobalDataManager.getInstance().getCollectionbookdownloading().put(book.getBookID(), (UserBookVO) book);
            }
        }

        // Duplicates are dropped after filtering, and the LinkedHashSet keeps the first occurrence
        // in its original order.
        filterDownlodedBooks();

        LinkedHashSet<IBook> mainUserBookVOHashSet = new LinkedHashSet<>(mCollectionArray);
        mCollectionArray = new ArrayList<>(mainUserBookVOHashSet);

        // This runs only in landscape when a collection download is queued; the queue key is the
        // first book's category name followed by its collection ID.
        if (isLandscape && GlobalDataManager.getInstance().getCollectionbookdownloading() != null
                && GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0 &&
                !DownloadController.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().isEmpty()
                && DownloadController.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().
                get(mCollBookSelected.getBookCollections().get(0).getCategoryName() + mCollBookSelected.getBookCollections().get(0).getBookCollectionID()) != null) {
            Log.e("isDownloadAll", "isDownloadAll 1");
            ArrayList<IBook> localArrayList = new ArrayList<>();

            // Every book still DOWNLOADING is stopped and collected, and the collected list is
            // handed on once, at the last index, only when it is non-empty.
            for (int i = 0; i < mCollectionArray.size(); i++) {
                if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null
                        && GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()).getCurrentState()
                        == BookState.DOWNLOADING) {

                    DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
                    DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
                    localArrayList.add(mCollectionArray.get(i));
                }

                if (i == mCollectionArray.size() - 1) {
                    if (localArrayList.size() > 0) {
                        checkInnerBookDownloadingStatusSingle(localArrayList);
                    }
                }
            }

        }


    }// end of initView

    private void callChapterListAPI() {
        TableOfContentVO listInfoTOCVO = new TableOfContentVO();
        ArrayList<TableOfContentVO> tempTocVO = new ArrayList<>();
        tempTocVO.add(listInfoTOCVO);

        listInfoTOCVO.setTitle(getString(R.string.toc_loading));
        listInfoTOCVO.setChapters(new ArrayList<>());
        chapterListAdapter.setData(tempTocVO);
        if (mCurrBookSelected == null)
            return;

        isEncrypted = false;
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCookieManager().getCookieStore().removeAll();
        new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID()).downloadBookAPIForTocList(this,
                UserController.getInstance(this).getUserVO().getToken(), String.valueOf(mCurrBookSelected.getBookID())
                , mCurrBookSelected.getBookAssetType(),
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        callTocListAPI((FetchTOCSThreeResponse) response);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        TableOfContentVO listInfoTOCVO = new TableOfContentVO();
                        ArrayList<TableOfContentVO> tempTocVO = new ArrayList<>();
                        tempTocVO.add(listInfoTOCVO);

                        listInfoTOCVO.setTitle("Chapters are not available at this moment, Please open the book for details.");
                        listInfoTOCVO.setChapters(new ArrayList<>());
                        chapterListAdapter.setData(tempTocVO);
                    }
                });
    }

	private void callChapterListAPIWithXHTM() {
		TableOfContentVO listInfoTOCVO = new TableOfContentVO();
		ArrayList<TableOfContentVO> tempTocVO = new ArrayList<TableOfContentVO>();
		tempTocVO.add(listInfoTOCVO);

		listInfoTOCVO.setTitle(getString(R.string.toc_loading));
		listInfoTOCVO.setChapters(new ArrayList<TableOfContentVO>());
		chapterListAdapter.setData(tempTocVO);

        if (mCurrBookSelected == null)
            return;

        isEncrypted = false;
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCookieManager().getCookieStore().removeAll();
        new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID()).downloadBookAPIForTocList(this,
                UserController.getInstance(this).getUserVO().getToken(), String.valueOf(mCurrBookSelected.getBookID())
                , mCurrBookSelected.getBookAssetType(),
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        callTocListAPIWithxhtml((FetchTOCSThreeResponse) response);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        TableOfContentVO listInfoTOCVO = new TableOfContentVO();
                        ArrayList<TableOfContentVO> tempTocVO = new ArrayList<TableOfContentVO>();
                        tempTocVO.add(listInfoTOCVO);

                        listInfoTOCVO.setTitle("Chapters are not available at this moment, Please open the book for details.");
                        listInfoTOCVO.setChapters(new ArrayList<TableOfContentVO>());
                        chapterListAdapter.setData(tempTocVO);
                    }
                });
    }

	private void callTocListAPI(FetchTOCSThreeResponse response) {
		if (!url.isEmpty()) return;

		if (response.getResponseMsg().contains("AUDIO&reflow=N")) {
			url = response.getResponseMsg().split("\\?")[0] + "/toc.json";
		} else if (response.getResponseMsg().contains("VIDEO&reflow=N")) {
			url = response.getResponseMsg().split("\\?")[0] + "/toc.json";
		} else if (response.getResponseMsg().contains("EPUB&reflow=Y")) {
			url = response.getResponseMsg().split("\\?")[0] + "/OEBPS/toc.ncx";
			isEncrypted = true;
		} else if (response.getResponseMsg().contains("EPUB&reflow=N")) {
			url = response.getResponseMsg().split("\\?")[0] + "/OPS/toc.ncx";
		} else if (response.getResponseMsg().contains("KITABOO&reflow=N")) {
			url = response.getResponseMsg().split("\\?")[0] + "/OPS/toc.ncx";
		}
		url = response.getContenturl();
		new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID()).getTocList(this, UserController.getInstance(this).getUserVO().getToken(), url, new com.rentalio.service.Interface.IServiceResponseListener() {

			@Override
			public void requestCompleted(IServiceResponse response) {
				ivInternetError.setVisibility(View.GONE);
				tvOfflineInternetError.setVisibility(View.GONE);
				TocListResponse toctresponse = (TocListResponse) response;
				String responseTocs = toctresponse.getXmlData();
				String xml = toctresponse.getXmlData();
				String encodedXml = Base64.encodeToString(responseTocs.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
				if(mCurrBookSelected.getBookAssetType().contains("audio")){
					Log.e("TAG", "callTocListAPI: parseAudioReseponse");
					String audioTocUrl = "audioencodedXml"+encodedXml;
					DBController.getInstance(mContext).getManager().setTocList(audioTocUrl.toString(), String.valueOf(mCurrBookSelected.getBookID()));
					parseAudioReseponse(xml);
				}else if(mCurrBookSelected.getBookAssetType().contains("video")){
					String videoTocUrl = "videoencodedXml"+encodedXml;
					DBController.getInstance(mContext).getManager().setTocList(videoTocUrl.toString(), String.valueOf(mCurrBookSelected.getBookID()));
					parseVideoResponse(xml);
				}else {
					if (!url.isEmpty() && url.contains(".xhtml")) {
						parseChapterData(responseTocs);
						urlxhtml = "";
					} else if (!url.isEmpty() && url.contains("toc.xml")) {
						String modifiedtocXmlUrl = "toc.xmlencodedXml"+encodedXml;
						DBController.getInstance(mContext).getManager().setTocList(modifiedtocXmlUrl.toString(), String.valueOf(mCurrBookSelected.getBookID()));
						readTocXMLFile(responseTocs);
					} else if (!url.isEmpty() && url.contains(".ncx")) {
						String modifiedTocUrl = "toc.ncxencodedXml"+encodedXml;
						DBController.getInstance(mContext).getManager().setTocList(modifiedTocUrl.toString(), String.valueOf(mCurrBookSelected.getBookID()));
						final ArrayList<TableOfContentVO> arrayList = TOCParseHelper.INSTANCE.parseNCX(responseTocs);
						updateTOCCountAfterNCXParse(arrayList);
					} else {
						parseData(response);
					}
				}
				urlxhtml = "";
			}

			@Override
			public void requestErrorOccured(ServiceException exception) {
				// Fall back to the XHTML table of contents
				if (urlxhtml.length()==0) {
					callChapterListAPIWithXHTM();
				}
			}
		});
	}

	private void parseData(IServiceResponse response){
		String tocList = DBController.getInstance(this).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
		if(tocList != null && !tocList.isEmpty()){
			byte[] decoded = Base64.decode(tocList, Base64.DEFAULT);
			String xmltoc = new String(decoded, Charset.defaultCharset());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			ArrayList<TableOfContentVO> tempTocVos = null;
			try {
				Document document = builder.parse(new ByteArrayInputStream(xmltoc.getBytes()));
				tempTocVos = getNavPointFromXML(document);
				String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " +getString(R.string.chapters);

				tvTocCount.setText(chaptersTxt);

				chapterListAdapter.setData(tempTocVos);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			if (mCurrBookSelected != null)
				selectBookForInfo(mCurrBookSelected);
		}else {
			TocListResponse toctresponse1 = (TocListResponse) response;
			String xml = toctresponse1.getXmlData();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			ArrayList<TableOfContentVO> tempTocVos = null;
			try {
				Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
				tempTocVos = getNavPointFromXML(document);
				String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " + getString(R.string.chapters);

				tvTocCount.setText(chaptersTxt);

				chapterListAdapter.setData(tempTocVos);
				Gson gson = new Gson();
				JsonArray jsonArray = (JsonArray) gson.toJsonTree(tempTocVos);
				String encodedXml = Base64.encodeToString(xml.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
				TocListJson myJson = gson.fromJson(jsonArray.toString(), TocListJson.class);
				DBController.getInstance(this).getManager().setTocList(encodedXml, String.valueOf(mCurrBookSelected.getBookID()));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			if (mCurrBookSelected != null)
				selectBookForInfo(mCurrBookSelected);
		}
	}

	private void updateTOCCountAfterNCXParse(final ArrayList<TableOfContentVO> arrayList) {
		tvTocCount.setText(Utils.convertString(mContext, String.valueOf(arrayList.size())) + " " + getString(R.string.chapters));
		chapterListAdapter.setData(arrayList);
	}

	private void readTocXMLFile(String xmlData) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document document = builder.parse(new ByteArrayInputStream(xmlData.getBytes()));

			ArrayList<TableOfContentVO> tempTocVos = TOCParseHelper.INSTANCE.getNodePointFromXML(document);
			String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " + getString(R.string.chapters);
			tvTocCount.setText(chaptersTxt);

			chapterListAdapter.setData(tempTocVos);

		} catch (ParserConfigurationException e)
		{
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}

	}

	private void parseVideoResponse(String xml) {
		VideoTocListResponse videoTocListResponse = new Gson().fromJson(xml, VideoTocListResponse.class);
		if (videoTocListResponse.getContent() != null) {
			String chaptersTxt = Utils.convertString(this, String.valueOf(videoTocListResponse.getContent().size())) + " " + getString(R.string.chapters);

			tvTocCount.setText(chaptersTxt);

			chapterListAdapter.setVideoData(videoTocListResponse.getContent());
		}
	}

	private void parseAudioReseponse(String xml) {
		if (xml != null && !xml.isEmpty()) {
			AudioTocListResponse audioTocListResponse = new Gson().fromJson(xml, AudioTocListResponse.class);
			if (audioTocListResponse.getToc() != null) {
				String chaptersTxt = Utils.convertString(this, String.valueOf(audioTocListResponse.getToc().size())) + " " + getString(R.string.chapters);

				tvTocCount.setText(chaptersTxt);

				chapterListAdapter.setAudioData(audioTocListResponse.getToc());
			}
		}

	}


	private void callTocListAPIWithxhtml(FetchTOCSThreeResponse response) {
		urlxhtml = "";
		urlxhtml = response.getResponseMsg().split("\\?")[0] + "/OEBPS/toc.xhtml";
		if (urlxhtml.length() != 0) {
			url = urlxhtml;
		}
		url = response.getContenturl();
		new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID()).getTocList(this, UserController.getInstance(this).getUserVO().getToken(), url, new com.rentalio.service.Interface.IServiceResponseListener() {

			@Override
			public void requestCompleted(IServiceResponse response) {
				ivInternetError.setVisibility(View.GONE);
				tvOfflineInternetError.setVisibility(View.GONE);
				if (!url.isEmpty() && url.contains("toc.xhtml")) {
					Log.e("TAG", "callTocListAPI: parseChapterData toc.xhtml");
					TocListResponse toctresponse = (TocListResponse) response;
					parseChapterData(toctresponse.getXmlData());
					urlxhtml = "";
				} else {
					Log.e("TAG", "callTocListAPI: parseNCXTOCate ");
					parseNCXTOCate(response);
				}
			}

			@Override
			public void requestErrorOccured(ServiceException exception) {
				TableOfContentVO listInfoTOCVO = new TableOfContentVO();
				ArrayList<TableOfContentVO> tempTocVO = new ArrayList<TableOfContentVO>();
				tempTocVO.add(listInfoTOCVO);

				listInfoTOCVO.setTitle("Chapters are not available at this moment, Please open the book for details.");
				listInfoTOCVO.setChapters(new ArrayList<TableOfContentVO>());
				chapterListAdapter.setData(tempTocVO);
			}
		});
	}

	private void parseNCXTOCate(IServiceResponse response) {
		String tocList = DBController.getInstance(this).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
		if(tocList != null && !tocList.isEmpty()){
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			ArrayList<TableOfContentVO> tempTocVos = null;
			try {
				Document document = builder.parse(new ByteArrayInputStream("".getBytes()));
				tempTocVos = getNavPointFromXML(document);
				String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " + getString(R.string.chapters);

				tvTocCount.setText(chaptersTxt);

				chapterListAdapter.setData(tempTocVos);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}


		}else {
			TocListResponse toctresponse1 = (TocListResponse) response;
			String xml = toctresponse1.getXmlData();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			ArrayList<TableOfContentVO> tempTocVos = null;
			try {
				Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
				tempTocVos = getNavPointFromXML(document);
				String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " + getString(R.string.chapters);

				tvTocCount.setText(chaptersTxt);

				chapterListAdapter.setData(tempTocVos);
				Gson gson = new Gson();
				JsonArray jsonArray = (JsonArray) gson.toJsonTree(tempTocVos);
				String encodedXml = Base64.encodeToString(xml.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
				TocListJson myJson = gson.fromJson(jsonArray.toString(), TocListJson.class);
				DBController.getInstance(this).getManager().setTocList(encodedXml, String.valueOf(mCurrBookSelected.getBookID()));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}


		}
	}

	private ArrayList<TableOfContentVO> parseChapterData(String responseTocs) {
		String encodedXml = Base64.encodeToString(responseTocs.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
		DBController.getInstance(this).getManager().setTocList(encodedXml, String.valueOf(mCurrBookSelected.getBookID()));
		ArrayList<TableOfContentVO> tempTocVos = new ArrayList<TableOfContentVO>();
		Elements elements = null;
		org.jsoup.nodes.Element tocListElement = null;
		org.jsoup.nodes.Element pageListElement = null;
		elements = Jsoup.parse(responseTocs).select("nav");

		for (int i = 0; i < elements.size(); i++) {
			org.jsoup.nodes.Element element = elements.get(i);
			List<Attribute> attributeList = element.attributes().asList();
			for (int j = 0; j < attributeList.size(); j++) {
				if (attributeList.get(j).getKey().contains(":type") && attributeList.get(j).getValue().equals("toc")) {
					tocListElement = element;
					break;
				} else if (attributeList.get(j).getKey().contains(":type") && attributeList.get(j).getValue().equals("page-list")) {
					pageListElement = element;
				}
			}
		}

		if (pageListElement != null) {
			setThumbnailVOFromXHTML(pageListElement);
		}

		if (tocListElement != null) {
			tempTocVos = getTocFromXHTML(tocListElement);
			String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " + getString(R.string.chapters);
			tvTocCount.setText(chaptersTxt);
			chapterListAdapter.setData(tempTocVos);
		}
		return tempTocVos;
	}

	private Node findAnchorOrSpan(Node list) {
		Node temp = null;
		for (Node childElement : list.childNodes()) {
			if ("a".equals(childElement.nodeName().toLowerCase(Locale.getDefault()).trim()) || "span".equals(childElement.nodeName().toLowerCase(Locale.getDefault()).trim())) {
				temp = childElement;
			}
		}
		return temp;
	}

	public void setThumbnailVOFromXHTML(Node pageListElement) {
		ArrayList<Node> listItems = findListItems(pageListElement);
		if (listItems.size() == 0) {
			return;
		}
		for (Node listItem : listItems) {
			ThumbListVO thumbListVO = new ThumbListVO();
			Node thumbnailElement = findAnchorOrSpan(listItem);
			if (thumbnailElement != null) {
				String href = thumbnailElement.attributes().get("href");
				String text = ((org.jsoup.nodes.Element) thumbnailElement).text();
				thumbListVO.setSrc(href);
				thumbListVO.setText(text);
				if (SDKManager.getInstance().isThumbnailRequired()) {
					SDKManager.getInstance().getThumnailPage().add(thumbListVO);
				}
			}
		}
	}

    /**
     * Builds a table of contents from the `ol`/`li` nesting under the node, recursing into each
     * `li` for child entries. It returns null, not an empty list, when the node has no list items,
     * so a recursive call that gets null leaves the entry without children.
     */
    public ArrayList<TableOfContentVO> getTocFromXHTML(Node nodeList) {
        ArrayList<Node> liElements = findListItems(nodeList);

        if (liElements.size() == 0){
            return null;
        }

        ArrayList<TableOfContentVO> tocList = new ArrayList<>();
        for (Node childList: liElements) {
            TableOfContentVO toc = new TableOfContentVO();

            // List items with no anchor or span are skipped, so the result can hold fewer entries
            // than `liElements`.
            Node aElement = findAnchorOrSpan(childList);
            if (aElement != null) {
                String href = aElement.attributes().get("href");
                String label = ((org.jsoup.nodes.Element) aElement).text();
                // Splits the link into file and fragment, e.g. "ch1.xhtml#sec2" gives base URL
                // "ch1.xhtml" and anchor "sec2". A link with no '#' gets no anchor.
                String[] hrefArr = href.split("#");
                String srcUrl = hrefArr[0];
                // Children are resolved before this entry is registered, so the shared maps
                // receive nested titles before their parent.
                ArrayList<TableOfContentVO> tocListChild = getTocFromXHTML(childList);
                if (tocListChild != null) {
                    toc.setChildren(tocListChild);
                }

                toc.setTitle(label);
                toc.setmBaseUrl(srcUrl);
                // Both shared maps are keyed by title and by base URL. A later entry with the same
                // title or file replaces the earlier one.
                SDKManager.getInstance().getMaptocdata().put(toc.getTitle(), toc);
                SDKManager.getInstance().getBaseUrlChapter().put(srcUrl, toc.getTitle());
                if (hrefArr.length > 1) {
                    toc.setmAnchor(hrefArr[1]);
                }
                tocList.add(toc);
            }
        }
        return tocList;
    }

    /**
     * Looks only at direct `ol` children and their direct `li` children. Deeper lists are reached
     * through the recursion in getTocFromXHTML. The tag match ignores case and surrounding spaces.
     */
    private ArrayList<Node> findListItems(Node nodeList) {
        ArrayList<Node> liElements = new ArrayList<>();
        for (Node i: nodeList.childNodes()){
            if (!i.nodeName().toLowerCase(Locale.getDefault()).trim().equals("ol")){
                continue;
            }
            for (Node chi:i.childNodes()){
                if (!chi.nodeName().toLowerCase(Locale.getDefault()).trim().equals("li")){
                    continue;
                }
                liElements.add(chi);
            }
        }
        return liElements;
    }

    private CollectionItemListener getCollectionItemListener() {
        return new CollectionItemListener() {
            @Override
            public void onBookClicked(UserBookVO mCurrBookCollectionBook, int position) {
                selectBookForInfo(mCurrBookCollectionBook);
            }

            @Override
            public void onFavoriteClicked(UserBookVO favoriteBook) {
                // In portrait, a favourite tap counts only for the book currently selected. In
                // landscape, any book is accepted.
                if (mCurrBookSelected.getBookID() != favoriteBook.getBookID() && !isLandscape) {
                    return;
                }
                if (!(Utils.isOnline(mContext))) {
                    DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    // This is kept so the service response can be matched to the book that was
                    // tapped.
                    favoriteSelectedBook = favoriteBook;
                    // The book is marked as favourite only when neither the server flag ("1" or
                    // "true") nor the local database says it already is. In every other case the
                    // tap unmarks it.
                    boolean isMarkFavourite = false;
                    if (!(favoriteBook.isFavourite().equalsIgnoreCase("1") || favoriteBook.isFavourite().equalsIgnoreCase("true"))) {
                        if (DBController.getInstance(mContext).getManager().getBookFavouriteState(favoriteBook.getBookID()) == 0) {
                            isMarkFavourite = true;
                        }
                    }

                    if (isMarkFavourite) {
                        KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(mContext).getUserVO().getToken(), favoriteBook.getBookID(), BookCollectionMobilePreviewActivity.this);
                        Bundle params = new Bundle();
                        params.putString("title", favoriteBook.getBookTitle());
                        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("mark_as_favourite_live", params);
                    } else {
                        KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(favoriteBook.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(), BookCollectionMobilePreviewActivity.this);
                    }
                }

            }

            @Override
            public boolean onDownloadBookClicked(UserBookVO mCurrBookCollectionBook) {
                // Download is handled here only for the selected book in portrait. A false result
                // leaves the tap to the caller.
                return mCurrBookSelected.getBookID() == mCurrBookCollectionBook.getBookID() && !isLandscape;
            }

            @Override
            public void onAnalyticsClicked(UserBookVO collectionbook) {
                Bundle params = new Bundle();
                params.putString("booktitle", collectionbook.getBookTitle());
                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("analytics_view_live", params);

                if (Utils.isOnline(mContext)) {
                    Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, AnalyticsActivity.class);
                    intent.putExtra("BookID", collectionbook.getBookID());
                    intent.putExtra("asset_type", collectionbook.getBookAssetType());
                    intent.putExtra("BookIsbn", collectionbook.getBookISBN());
                    intent.putExtra("BookName", collectionbook.getBookTitle());
                    intent.putExtra("BookThumbUrl", collectionbook.getThumbURI());
                    intent.putExtra("book_type", collectionbook.getBookType().toString());
                    intent.putExtra("author_name", collectionbook.getAuthorName());
                    // The first class of the book is passed as the class ID, so the book must
                    // belong to at least one class.
                    intent.putExtra("classID", collectionbook.getClassList().get(0).getID());

                    if (collectionbook.getBookAssetType() != null && collectionbook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        intent.putExtra("isVideo", true);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onDownloadClicked(String text) {
                mBtnBookStatus.setText(text);
                // This sends the download through the same click path as the status button, after
                // showing the given text on it.
                mDownloadBookcontainer.performClick();
            }

            @Override
            public void getAdapterView(BookState state, IBook book, int currentPosition) {

                RecyclerView.ViewHolder viewHolder = mInnerBookCollectionList.findViewHolderForAdapterPosition(currentPosition);
                // The holder is null while the item is off screen. No state is drawn then, and the
                // item shows its state when it is bound again.
                if (viewHolder != null) {
                    mInnerBookCollectionAdapter.stateUpdating(currentPosition, state, book, mInnerBookCollectionList.findViewHolderForAdapterPosition(currentPosition).itemView);
                }
            }

            @Override
            public void recentlyViewedBookCall(UserBookVO selectedBook) {
                setBookAsRecentlyViewedBook(selectedBook);
            }

            @Override
            public void scrollTo(int middleBookPosition1) {
                if (Utils.isMobile(BookCollectionMobilePreviewActivity.this)) {
                    // Steps one item toward the requested position, clamped at 0 when moving back.
                    // Moving forward is left to the list to clamp.
                    if (middleBookPosition > middleBookPosition1) {
                        if ((middleBookPosition - 1) > 0) {
                            mInnerBookCollectionList.smoothScrollToPosition(middleBookPosition - 1);
                        } else {
                            mInnerBookCollectionList.smoothScrollToPosition(0);
                        }
                    } else {
                        mInnerBookCollectionList.smoothScrollToPosition(middleBookPosition + 1);
                    }
                }
            }
        };
    }

    private void setHanlderForDownloadState() {
        // The handler runs on the main looper, so download state messages from background work can
        // update views directly.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                UserBookVO bookObj  = (UserBookVO) msg.getData().getSerializable("BOOK_VO");
                BookState state = (BookState) msg.getData().getSerializable("STATE");
                Log.e("TAG", "stateUpdated preview handler: "+state);
                // The state goes to the selected book when the eBook IDs match. Otherwise it goes
                // to every collection book sharing that eBook ID, because several books can share
                // one.
                if(mCurrBookSelected.getEbookID() == bookObj.getEbookID())
                {
                    mCurrBookSelected.setCurrentState(state);
                }
                else if(tempCollectionBooks != null){
                    for(IBook book : tempCollectionBooks)
                    {
                        if(bookObj.getEbookID() == book.getEbookID())
                        {
                            book.setCurrentState(state);
                        }
                    }
                }
                stateUpdated(state,bookObj);
            }
        };

        DownloadController.getInstance(mContext).getDownloadManager().setDownLoadhandler(handler);
    }

    /**
     * If any book is downloaded, the shared control switches to delete-all mode. It shows
     * download-all only when none are.
     */
    private void checkForButtonStatus(ArrayList<IBook> colbooks) {
        boolean ischecked = false;
        for (IBook book : colbooks) {
            if (book.isBookDownloaded()) {
                ischecked = true;
                downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                mdeleteAll.setClickable(true);
            }else {
                if (mdownloadAll != null) {
                    parentDownloadDeleteAll.setClickable(true);
                }
            }
        }
        if (!ischecked) {
            if (mdeleteAll != null) {
                mdeleteAll.setClickable(false);
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            }
        }
    }

    private void filterDownlodedBooks() {
        // Filtering applies only when the selected position string is "1". It then replaces the
        // collection with just its downloaded books, after any client-specific sort.
        if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
            if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
                } else if (getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollBookSelected.getBookCollections());
                }
                mCollectionArray = mCollBookSelected.getBookCollections();
                for (int i = 0; i < mCollectionArray.size(); i++) {
                    if (mCollectionArray.get(i).isBookDownloaded()) {
                        // The list is appended to, not cleared, so calling this again with the
                        // same list would add duplicates.
                        downloadedCollectionList.add(mCollectionArray.get(i));
                    }
                }
                mCollectionArray = downloadedCollectionList;
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsHListView absHListView, int i) {
        // State 1 is the touch-scroll state. Only a user-driven scroll sets the flag, and
        // enlargeView uses it to shrink the previous item.
        if (i == 1) {
            userScrolled = true;
        }
    }
    @Override
    public void onScroll(AbsHListView absHListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (absHListView.getAdapter() == null) {
            return;
        }
        if (absHListView.getAdapter().getCount() == 0) {
            return;
        }
        // A collection of one book never changes its middle item, so that single cover is enlarged
        // here directly.
        if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() == 1 && mInnerBookCollectionList.getChildAt(0) != null) {
            ((FrameLayout) mInnerBookCollectionList.getChildAt(0).findViewById(R.id.imagecontainer)).setLayoutParams(new LinearLayout.LayoutParams(width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width), height + (int) (mContext.getResources().getDimension(R.dimen.bookshelf_logo_height))));
        }
        // The middle visible item is the one enlarged, e.g. first 3 with 5 visible gives position
        // 5.
        int itemPosition = ((firstVisibleItem + visibleItemCount / 2));
        if (currentLargedPosition != itemPosition) {
            currentLargedPosition = ((firstVisibleItem + visibleItemCount / 2));
            enlargeView = firstVisibleItem;
        }

        int lastItem = firstVisibleItem + visibleItemCount;
        // The touch flag is consumed here, so a single touch triggers at most one fetch check
        // however many scroll callbacks follow.
        if (!listTouched) {
            return;
        }
        listTouched = false;
        // Fetch more collection books only once per scroll until the flag is cleared
        if (lastItem <= totalNoOfCollCountForSelectedBook && !Utils.getSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false)) {
            if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
                // A fetch is not started while downloads are running. The adapter is only
                // refreshed instead.
                if (mCurrBookSelected != null && !DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
                    getAllCollFromServiceOrDBForSelectedBook();
                } else {
                    notifyInnerLisAdapter();
                }
            }
        }

    }

    /**
     * Restores the previously enlarged child to normal size, but only after a user scroll. It then
     * enlarges the child at the current position. Both indexes are child positions in the visible
     * layout, not adapter positions.
     */
    private void enlargeView(int enlargeView, int currentLargedPosition) {
        if (enlargeView >= 0) {
            if (userScrolled) {
                if (mInnerBookCollectionList.getChildAt(enlargeView) != null) {
                    ((FrameLayout) mInnerBookCollectionList.getChildAt(enlargeView).findViewById(R.id.imagecontainer)).setLayoutParams(new LinearLayout.LayoutParams(width, height));
                }
            }
        }
        if (mInnerBookCollectionList.getChildAt(currentLargedPosition) != null) {
            ((FrameLayout) mInnerBookCollectionList.getChildAt(currentLargedPosition).findViewById(R.id.imagecontainer)).setLayoutParams(new LinearLayout.LayoutParams(width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width), height + (int) (mContext.getResources().getDimension(R.dimen.bookshelf_logo_height))));

            if (getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
            } else if (getResources().getBoolean(R.bool.is_AAO)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
            } else if (getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
            }

            // The info panel follows the selected book, not the enlarged item.
            updateBookInfoOnscroll((UserBookVO) (mCurrBookSelected));

        }
    }

    /**
     * Asks the server for more books only when the database holds fewer books for this collection
     * than the total count reported for it.
     */
    private void getAllCollFromServiceOrDBForSelectedBook() {
        ArrayList<IBook> data = DBController.getInstance(this).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
        Log.e("colle", data.size() + "");
        ArrayList<IBook> dataFromDB = DBController.getInstance(this).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
        if (data.size() < totalNoOfCollCountForSelectedBook) {
            Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", true);
            FetchRemainingCollFromServerOnScroll(dataFromDB, totalNoOfCollCountForSelectedBook);
        }


    }

	private void FetchRemainingCollFromServerOnScroll(ArrayList<IBook> bookList, final long totalBookCount) {
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		// An empty resource value counts as zero books per page, so Integer.parseInt never sees an
		// empty string. A non-numeric value would still throw.
		final int noofbooks_tobefetched_within_childcollection = Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_childcollection).isEmpty() ? "0" : getResources().getString(R.string.noofbooks_tobefetched_within_childcollection));
		int startValue, endValue;
		// When the whole collection is fetched at once, the range is 0 to totalBookCount.
		// Otherwise the next page starts after the books already held. For example, 20 books
		// loaded with a page size of 10 requests 20 to 30.
		if (mContext !=null && mContext.getResources().getBoolean(R.bool.fetch_total_collection_books) ){
			startValue=0;
			endValue=(int)totalBookCount;
		} else {
			startValue = bookList.size();
			endValue =	startValue + noofbooks_tobefetched_within_childcollection;
		}
		new ServiceHandler(mContext, mContext.getString(R.string.clientid)).FetchBooksForCollectionRequest(UserController.getInstance(this).getUserVO().getToken(), mCollBookSelected.getCategoryName(),
                mCollBookSelected.getBookCollectionTitle(),startValue, endValue, getBaseContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        Log.e("check", "sucess");
                        // The scroll-fetch flag is cleared on success and on error alike, so a
                        // later scroll can issue the next request whatever this one's outcome.
                        Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,"getBooklistServiceForScrolledCollection",false);
                        if (response == null) {
                            View error = new View(BookCollectionMobilePreviewActivity.this);
                            DialogUtils.showAlert(error, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);

                        } else if (response != null && response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                            // Only responses of type FETCH_BOOKS_FOR_COLLECTION reach this point.
                            // Other response types fall through without an alert.
                            responseBookVo = ((FetchBooksForCollectionResponse) response);

                            if (response != null && responseBookVo.getmBookResponse() != null) {
                                    ArrayList<IBook> bookListVoBooksForCollectionRequest = null;
                                    Log.e("fetchmobilecolle", "" + response);
                                    JSONObject responseObject;
                                    try {
                                        responseObject = new JSONObject(responseBookVo.getmBookResponse());
                                        // If the JSON cannot be parsed, the list stays null and
                                        // the block below that updates the list and the UI is
                                        // skipped.
                                        bookListVoBooksForCollectionRequest = getBookListVoBooksForCollectionRequest(responseObject);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (mCollBookSelected != null) {
                                        // The database count is updated only for a non-zero value,
                                        // but the preference below is written even when the count
                                        // is 0.
                                        long collectionCountIfGroupColl = responseBookVo.getCollectionCountIfGroupColl();
                                        if(collectionCountIfGroupColl != 0L) {
                                            DBController.getInstance(mContext).getManager().updateCollectionCountIfTypeGrpColl(UserController.getInstance(mContext).getUserVO().getUserID(), mCollBookSelected.getBookID(), collectionCountIfGroupColl);
                                        }
                                        // The preference key combines the collection's book id,
                                        // the user id and "_totalCount". For example, book 7 and
                                        // user 42 give "7_42_totalCount".
                                        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", mCollBookSelected.getBookID()+ "_" + UserController.getInstance(mContext).getUserVO().getUserID() + "_totalCount", String.valueOf(collectionCountIfGroupColl));
                                    }

                                    if (bookListVoBooksForCollectionRequest != null && bookListVoBooksForCollectionRequest.size() > 0) {
                                        // The books are stored under the collection title of the
                                        // first book, so every book in one response is assumed to
                                        // share that title.
                                        DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().insertBooksWithBookParentCategoryName(bookListVoBooksForCollectionRequest, bookListVoBooksForCollectionRequest.get(0).getBookCollectionTitle());
                                        DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().insertUserBookMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), bookListVoBooksForCollectionRequest, false);
                                        mCollectionArray = bookListVoBooksForCollectionRequest;
                                        addUniqueBookToCollection(mCollectionArray, bookListVoBooksForCollectionRequest);
                                        updateFavouriteStatus(mCollectionArray,bookListVoBooksForCollectionRequest);
                                        // Sorting is applied before the LinkedHashSet pass, and
                                        // that pass keeps first-seen order, so the sorted order
                                        // survives de-duplication.
                                        if (mContext!= null && mContext.getResources().getBoolean(R.bool.is_sorting_enable)) {
                                            com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext,mCollectionArray);
                                        }
                                        // The sort-index ordering runs after the optional general
                                        // sort, so for these clients it decides the final order.
                                        if ((mContext!=null && mContext.getResources().getBoolean(R.bool.is_Oup_client))||(getResources().getBoolean(R.bool.is_GreatBooks_Client))) {
                                            com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
                                        }
                                        // Duplicates are removed through equals and hashCode of
                                        // the book objects. The first occurrence is kept.
                                        mCollectionArray = new ArrayList<>( new LinkedHashSet<IBook>(mCollectionArray));
                                        if(mdownloadAll != null){
											Log.e("isDownloadAll", "isDownloadAll 4");
                                            // The download-all control is made clickable again
                                            // only when download-all is not already in progress.
                                            if(!GlobalDataManager.getInstance().isDownloadAllclicked()){
												parentDownloadDeleteAll.setClickable(true);
											}
                                        }

										tempCollectionBooks = new ArrayList<>();
										for (IBook eBook:mCollectionArray) {
											// Every entry must be a UserBookVO, because any other
											// IBook type throws ClassCastException here.
											tempCollectionBooks.add((UserBookVO) eBook);
										}
										updateFavoriteSatus(false);
										mInnerBookCollectionAdapter.setData(mContext,tempCollectionBooks,true);
										// The header shows the number of books after
										// de-duplication, followed by the localized contents
										// label.
										mTextCollectioHeader.setText(tempCollectionBooks.size() + " " + getResources().getString(R.string.toc_tab_contents));
										mInnerBookCollectionAdapter.notifyDataSetChanged();
										// The middle-item tracking and the scroll nudge apply only
										// in portrait.
										if(!isLandscape) {
											// A new MiddleItemFinder is added on every successful
											// fetch, so earlier listeners stay attached as well.
											mInnerBookCollectionList.addOnScrollListener(new MiddleItemFinder(mContext, layoutManager, callback, 0));
											// Posting waits until the adapter's new data has been
											// laid out before scrolling.
											mInnerBookCollectionList.post(new Runnable() {
												@Override
												public void run() {
														// The list first scrolls to its end. Ten
														// milliseconds later it returns to the start, or
														// stays at the end for Arabic, where the start of a
														// right-to-left list is its last position.
														mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
																mInnerBookCollectionList, new RecyclerView.State(), mInnerBookCollectionList.getAdapter().getItemCount());
														Handler handler = new Handler();
														handler.postDelayed(new Runnable() {
															@Override
															public void run() {
																if (Utils.isArabicLanguage(mContext)) {
																	mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
																			mInnerBookCollectionList, new RecyclerView.State(), mInnerBookCollectionList.getAdapter().getItemCount());
																} else {
																	mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
																			mInnerBookCollectionList, new RecyclerView.State(), 0);
																}


															}
														}, 10);

												}
											});
										}

                                        // The merged list is written back onto the selected
                                        // collection before its details are shown again.
                                        mCollBookSelected.setBookCollections(mCollectionArray);
                                        selectBookForInfo(mCollBookSelected);
                                    }

                            } else {
                                View error = new View(BookCollectionMobilePreviewActivity.this);
                                DialogUtils.showAlert(error, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
                            }

                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        Log.e("check", "error");
						Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,"getBooklistServiceForScrolledCollection",false);
                        if (exception != null) {
                            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                // Only the first invalid field is inspected, and its integer value
                                // is treated as the error code.
                                Map.Entry<String, Integer> errorEntry = exception.getInvalidFields().entrySet().iterator().next();
                                if (errorEntry.getValue() == 103) {
                                    // Code 103 shows the session-expired alert.
                                    showSessionExpiredAlert();
                                }
								else if (errorEntry.getValue() == 103
										&& (exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN)) {
											KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
													UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
													exception.getResponseRequestType().toString(),
													BookCollectionMobilePreviewActivity.this);
								} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
														DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this,
																getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
																Gravity.CENTER);
								} else {
									// Any other code is turned into a user message by
									// Utils.getMessageForError.
									DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorEntry.getValue()), Toast.LENGTH_LONG,
											Gravity.CENTER);
								}
                            }
                        }
                    }

                });
	}

	/**
	 * Adds each book from the second list whose book id is not already in the first list. The
	 * first list is changed in place and returned.
	 */
	public ArrayList<IBook> addUniqueBookToCollection(ArrayList<IBook> collectionArray, ArrayList<IBook> tempCollectionArray) {

		for (IBook ebook : tempCollectionArray) {
			if (!hasDuplicate(collectionArray, ebook.getBookID())) {
				collectionArray.add(ebook);
			}
		}

		return collectionArray;

	}

	/**
	 * For every book in the original list whose ebook id matches a book in the new list, the
	 * favourite flag is reloaded from the database and stored as the string form of a boolean. The
	 * cost grows with the product of the two list sizes.
	 */
	public ArrayList<IBook> updateFavouriteStatus(ArrayList<IBook>originalCollArray,ArrayList<IBook>newCollArray){
			for (IBook collBook:newCollArray){
				for (IBook origincollbook:originalCollArray){
					if (collBook.getEbookID() == origincollbook.getEbookID()){
						int favouriteState = DBController.getInstance(mContext).getManager().getBookFavouriteState(origincollbook.getBookID());
						origincollbook.setFavourite(String.valueOf(favouriteState));
					}
				}
			}
			return originalCollArray;
	}

	/**
	 * Matches on getBookID, although the parameter is named ebookId.
	 */
	public boolean hasDuplicate(ArrayList<IBook> collectionArray, long ebookId) {
		for (IBook ebook : collectionArray) {
			if (ebook.getBookID() == ebookId) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Resets the deleted book to the not-downloaded, not-downloading, NOT_STARTED state inside the
	 * selected collection, then rebuilds the downloaded list. Nothing happens when no collection
	 * is selected or the collection is empty.
	 */
	private void filterDeletedDownlodedBooks(UserBookVO userbook) {
		if (mCollBookSelected != null) {
			if (mCollBookSelected.getBookCollections().size() > 0) {
				// The AAO sort takes precedence, and the sort-index ordering is used only when the
				// AAO flag is off.
				if(getResources().getBoolean(R.bool.is_AAO)) {
					com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext,mCollBookSelected.getBookCollections());
				} else if (getResources().getBoolean(R.bool.is_Oup_client)||getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
					com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollBookSelected.getBookCollections());
				}
				// mCollectionArray now refers to the collection's own list, so the state changes
				// below alter the books held by mCollBookSelected.
				mCollectionArray = mCollBookSelected.getBookCollections();
				for (IBook bookVO : mCollectionArray) {
					if (bookVO.getBookID() == userbook.getBookID()) {
						UserBookVO ubvo = (UserBookVO) bookVO;
						ubvo.setBookDownloaded(false);
						ubvo.setisBookDownloading(false);
						ubvo.setCurrentState(BookState.NOT_STARTED);
					}
				}
				// The downloaded list is cleared before filterDownlodedBooks refills it, which
				// keeps the rebuilt list free of entries left from before.
				downloadedCollectionList.clear();
				filterDownlodedBooks();
				mInnerBookCollectionAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Applies the regular custom typeface to the text views on the book information panel.
	 */
	private void setCustomTypeFace() {
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		mSeriesTitle.setTypeface(customTypeFace);
		mPublisherName.setTypeface(customTypeFace);
		mCopyRightYear.setTypeface(customTypeFace);
		mTextISBN.setTypeface(customTypeFace);
		mLanguage.setTypeface(customTypeFace);
		mTextPages.setTypeface(customTypeFace);
		mTextInterestLevel.setTypeface(customTypeFace);
		mTextLexileMeasure.setTypeface(customTypeFace);
		mTextArLevel.setTypeface(customTypeFace);
		mTextDescriptionHeader.setTypeface(customTypeFace);
		mCategoryName.setTypeface(customTypeFace);

	}

	/**
	 * Applies the icon typeface to the toolbar controls and sets their glyph text.
	 * setAllCaps(false) keeps the glyph characters from being changed to upper case.
	 */
	private void setUpIconFont() {
		mSearchButton.setTypeface(typeFace);
		mSearchButton.setAllCaps(false);
		mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);

		// For the "porto" client the search icon uses the shelf user text colour, and other
		// clients use the shelf icon colour. Both values go through Color.parseColor, which throws
		// on a value it cannot parse.
		if (Utils.clientIDCheck(BookCollectionMobilePreviewActivity.this).equals("porto")) {
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).
					getUserSettings().getBookShelfUsertxt()));
		} else {
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).
					getUserSettings().getBookShelfIconsColor()));
		}

		mBackToshelf.setTypeface(typeFace);
		collectionIcon.setTypeface(typeFace);
		deleteIcon.setAllCaps(false);
		deleteIcon.setTypeface(typeFace);
		mBackToshelf.setAllCaps(false);

		// The back control uses a different glyph for Arabic.
		if (Utils.isArabicLanguage(mContext)) {
			mBackToshelf.setText(ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT);
		} else {
			mBackToshelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		}


		mMoreOption.setTypeface(typeFace);
		mMoreOption.setAllCaps(false);
		mMoreOption.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);


		mDownloadprogressbaritem.setTypeface(typeFace);
		mDownloadprogressbaritem.setAllCaps(false);
		// The delete icon and its divider are always hidden on this screen.
		deleteIcon.setVisibility(View.GONE);
		deleteDivider.setVisibility(View.GONE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);


		// The analytics control shows a view-book glyph for the ACEP client and the analytics
		// glyph for every other client.
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mAnalyticsIcon.setTypeface(typeFace);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
		} else {
			mAnalyticsIcon.setTypeface(typeFace);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);

		}
	}

    /**
     * Sets action bar.
     */
    private void setupActionBar() {
        // setSupportActionBar must run before any getSupportActionBar call below, or those calls
        // have no action bar to configure.
        Toolbar tools = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(tools);
        // Disable the default and enable the custom
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(5);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbar_bg_color)));
        // The custom bar is inflated with a null parent and then added to the toolbar, so layout
        // params come from the addView call and not from the layout file.
        View customNav = getLayoutInflater().inflate(R.layout.actionbar, null);
        tools.addView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ((Toolbar) customNav.getParent()).setContentInsetsAbsolute(0, 0);
        LinearLayout linearLayout = customNav.findViewById(R.id.topContainer);
        Utils.setCustomRTLDirection(this, linearLayout);
        mBackToBookShelf = customNav.findViewById(R.id.arrow_back);
        Typeface font = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mBackToBookShelf.setTypeface(font);
        mBackToBookShelf.setAllCaps(false);
        mBackToBookShelf.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
        mBackToBookShelf.setBackgroundColor(Color.TRANSPARENT);
        mBackToBookShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void setListner() {

        // The gesture detector is created here, so touch handling that uses mTapGestureDetector
        // only works after setListner has run.
        mTapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());
        mDownloadBookcontainer.setOnClickListener(this);
        mAnalyticsContainer.setOnClickListener(this);
        parentDelete.setOnClickListener(this);
        mClose.setOnClickListener(this);
        btnColletionClose.setOnClickListener(this);
        mMoreOption.setOnClickListener(this);
        mBackToshelf.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        mdeleteAll.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so "delete all" stays disabled until
        // clickability is set again elsewhere.
        mdeleteAll.setClickable(false);
        mSearchBox.setOnEditorActionListener(this);
        mSearchBox.setOnFocusChangeListener(this);
        mSearchBox.setOnClickListener(this);
        mSearchBox.setDrawableClickListener(BookCollectionMobilePreviewActivity.this);
        mSearchButton.setOnClickListener(this);
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Emptying the search box, by typing or by setText(""), resets the search through
                // clearSearchBox. The focusable check keeps that reset from running while the box
                // cannot take input.
                if (s.length() == 0) {
                    if (mSearchBox.isFocusable()) {

                        clearSearchBox();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setThemeColor() {
        // Every color below comes from Color.parseColor on theme strings, which throws
        // IllegalArgumentException if a string is not a valid color. A missing theme section ends
        // in a NullPointerException.
        Typeface font = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mClose.setAllCaps(false);
        btnColletionClose.setAllCaps(false);
        btnColletionClose.setTypeface(font);
        mClose.setTypeface(font);
        observeAnalyticsIcon.setTypeface(font);
        mBack.setAllCaps(false);
        mBack.setTypeface(font);
        downloadIcon.setTypeface(font);
        observeAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getAnalytics()));
        mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        formatTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        collectionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        collectionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        downloadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        deleteIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowText()));
        mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowText()));
        downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        mdownloadAll.setText(getResources().getString(R.string.text_download_all));
        mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

    }

    private void searchForBooks(String searchTxt) {

        // A blank or whitespace-only query leaves the current list as it is and returns.
        if (searchTxt.trim().length() != 0) {
            ArrayList<IBook> searchResultsBooks = new ArrayList<>();

            // A selected position of "1" refills downloadedCollectionList before matching.
            // Integer.parseInt throws NumberFormatException if the stored position is not a
            // number.
            if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
                downloadedCollectionList.clear();
                filterDownlodedBooks();
            }
            // Matching is a case-insensitive substring test on title, ISBN, description and
            // author, after trimming both sides. Null fields never match. For example, "har"
            // matches the title "  Harbor Tales ". While an earlier search's hits are shown, the
            // whole collection it saved in mAllBook is searched.
            for (IBook iBook : searchItemCliecked ? mAllBook : mCollectionArray) {
                boolean isBookTitleMatchedWithSearchText = false;
                boolean isISBCodeMatchedWithSearchText = false;
                boolean isBookDescMatchedWithSearchText = false;
                boolean isAuthorNameMatchedWithSearchText = false;
                if (iBook.getBookTitle() != null && iBook.getBookTitle().trim().toUpperCase().contains(searchTxt.trim().toUpperCase())) {
                    isBookTitleMatchedWithSearchText = true;
                }
                if (iBook.getBookISBN() != null && iBook.getBookISBN().toUpperCase().trim().contains(searchTxt.trim().toUpperCase())) {
                    isISBCodeMatchedWithSearchText = true;
                }
                if (iBook.getDescription() != null && iBook.getDescription().trim().toUpperCase().contains(searchTxt.trim().toUpperCase())) {
                    isBookDescMatchedWithSearchText = true;
                }
                if (iBook.getAuthorName() != null && iBook.getAuthorName().trim().toUpperCase().contains(searchTxt.trim().toUpperCase())) {
                    isAuthorNameMatchedWithSearchText = true;
                }
                if (isBookTitleMatchedWithSearchText || isISBCodeMatchedWithSearchText || isBookDescMatchedWithSearchText || isAuthorNameMatchedWithSearchText) {
                    searchResultsBooks.add(iBook);
                    Utils.hideKeyboard(this);
                }

            }

            // With no matches, the search UI is closed and an alert is shown. mCollectionArray and
            // the adapter keep their previous contents.
            if (searchResultsBooks.isEmpty()) {
                mSearchBox.setText("");
                mSearchBox.setVisibility(View.GONE);
                Utils.hideKeyboard(this);
                // The background is cleared before the search icon text and a transparent color
                // are set, so the button shows as an icon glyph and not as a styled button.
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
                DialogUtils.showOKAlert(mSearchBox, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_bookshelf_no_search_found_title), getResources().getString(R.string.alert_bookshelf_no_search_found_message_bookshelf), new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View view) {

                    }
                });
                return;
            } else {
                // The full list is saved by the first search only, so later searches and closing
                // the search start from the whole collection.
                if (!searchItemCliecked && mCollectionArray != null && mCollectionArray.size() > 0) {
                    mAllBook = mCollectionArray;
                }
                mCollectionArray = searchResultsBooks;
                // Passing the list through a LinkedHashSet drops duplicate entries and keeps their
                // first-seen order. What counts as a duplicate depends on IBook equals and
                // hashCode.
                mCollectionArray = new ArrayList<>(new LinkedHashSet<IBook>(mCollectionArray));
            }

            ArrayList<UserBookVO> userBookList = new ArrayList<>();
            for (IBook iBook : mCollectionArray) {
                // Each match is cast to UserBookVO. Any other IBook type in the list throws
                // ClassCastException here.
                userBookList.add((UserBookVO) iBook);
            }

            updateFavoriteSatus(false);
            mInnerBookCollectionAdapter.setData(mContext, userBookList, false);
            mInnerBookCollectionAdapter.notifyDataSetChanged();
            selectCollectionInnerBookFirstTime();
            // The header shows the match count followed by a localized label, for example "3 "
            // plus the string for R.string.toc_tab_contents.
            mTextCollectioHeader.setText(userBookList.size() + " " + getResources().getString(R.string.toc_tab_contents));
            searchItemCliecked = true;
        } else {

            return;
        }

    }

    /**
     * Builds one sessionHistory request that holds the selected book, stamped with the current
     * time, followed by every unsynced recently viewed book stored for the user. On success the
     * entries are marked synced in the database, and on failure they are stored as unsynced.
     */
    private void setBookAsRecentlyViewedBook(IBook mCurrBookSelected) {
        JSONObject objectToSendToServer = new JSONObject();
        final JSONArray jsonArrayUnSyncedList = new JSONArray();
        final ArrayList<IBook> unSyncedAndCurrentRecentlyViewedBookList = new ArrayList<>();
        ArrayList<IBook> dbRecentlyViewedBook = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID());

        // Removing inside an index loop skips the element that moves into slot k. If two adjacent
        // entries share the selected book ID, the second one is kept.
        for (int k = 0; k < dbRecentlyViewedBook.size(); k++) {
            // Book IDs are compared with ==. That compares values only if getBookID returns a
            // primitive.
            if (dbRecentlyViewedBook.get(k).getBookID() == (mCurrBookSelected.getBookID())) {

                dbRecentlyViewedBook.remove(k);
            }
        }

        // The selected book is added first, so it leads the array sent to the server.
        unSyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected);
        unSyncedAndCurrentRecentlyViewedBookList.addAll(dbRecentlyViewedBook);

        try {


            for (IBook book : unSyncedAndCurrentRecentlyViewedBookList) {

                JSONObject objectBookData = new JSONObject();
                // The ID is sent as a string by concatenating it with an empty string.
                objectBookData.put("collection_book_id", "" + book.getBookID());

                if (book.getBookID() == mCurrBookSelected.getBookID()) {

                    objectBookData.put("time", Utils.getDateTime());
                } else {

                    objectBookData.put("time", book.getRecentlyViewTimeStamp());
                }

                jsonArrayUnSyncedList.put(objectBookData);
            }

            objectToSendToServer.put("sessionHistory", jsonArrayUnSyncedList);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // If a JSONException stops the build before sessionHistory is put, no request is sent.
        if (objectToSendToServer.has("sessionHistory")) {
            // This copy is needed so the nested token-refresh listener can resend the same
            // payload.
            JSONObject finalObjectToSendToServer = objectToSendToServer;
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), objectToSendToServer, new IServiceResponseListener() {
                @Override
                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) {
                    ArrayList<IBook> updatedRecentlyViewBook = new ArrayList<>();
                    for (IBook book : unSyncedAndCurrentRecentlyViewedBookList) {

                        if (mCurrBookSelected.getBookID() == book.getBookID()) {

                            // The success and failure branches both stamp the selected book with a
                            // fresh time and keep the others' stored times. Only the sync flag
                            // passed to the database differs.
                            book.setRecentlyViewTimeStamp(Utils.getDateTime());
                        } else {
                            book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                        }
                        book.setIsRecentlyViewed(true);
                        updatedRecentlyViewBook.add(book);
                    }

                    DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), updatedRecentlyViewBook, true);
                }

                @Override
                public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
                    ArrayList<IBook> updatedRecentlyViewBook = new ArrayList<>();
                    for (IBook book : unSyncedAndCurrentRecentlyViewedBookList) {
                        if (mCurrBookSelected.getBookID() == book.getBookID()) {

                            book.setRecentlyViewTimeStamp(Utils.getDateTime());
                        } else {
                            book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                        }
                        book.setIsRecentlyViewed(true);
                        book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                        updatedRecentlyViewBook.add(book);
                    }

                    DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), updatedRecentlyViewBook, false);
                    if (e != null && (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty())) {
                        // Only the first entry of invalid fields is checked. Code 103 triggers
                        // either the session-expired alert or a token refresh.
                        Map.Entry<String, Integer> errorCodeAndMessage = e.getInvalidFields().entrySet().iterator().next();
                        // When auto log-off is enabled, a 103 logs the user out and the token is
                        // not refreshed.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorCodeAndMessage.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else {
                            // Refreshing is skipped when the failing request was itself the token
                            // refresh, which avoids a refresh loop.
                            if (errorCodeAndMessage.getValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                // Refresh the token, then resend the session history
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) throws JSONException {
                                        // After a refresh, the new token is saved to the SDK model
                                        // and the database, and then the same payload is resent.
                                        // The resend passes this listener, so its completion comes
                                        // back here and is ignored unless its type is
                                        // REFRESH_USER_TOKEN. On that path the database sync
                                        // status is not updated.
                                        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                                            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
                                            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                            DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(), finalObjectToSendToServer, this);

                                        }
                                    }


                                    @Override
                                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {

                                    }
                                });
                            } else {
                                // A failed token refresh shows a short session-expired toast in
                                // the center of the screen.
                                if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                }
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * When the expiry date is "na" or "0", the book opens directly. Any other value goes through
     * the expiry alarm path. A null expiry date throws NullPointerException.
     */
    private void openBook() {
        if (!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na") && !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0") && !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")) {
            setAlarmManagerForBookExpiryExpiry();
        } else {
            openBookFunctionality();
        }
    }
	
	/**
	 * Compares the current time with the selected book's expiry and download times,
	 * then either shows an expiry alert and removes the book or opens it.
	 */
	private void setAlarmManagerForBookExpiryExpiry()
	{
		BookDataItem bookV2Item = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected.getBookID());
		boolean isInternetConnected = com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext);
		
		if(isInternetConnected)
		{
			long sntsTime = com.rentalio.commons.utils.Utils
					.getSharedPreferenceLongValue(mContext,
							"kitabooSDKPreference",
							"ONLINE_LOCAL_TIME", 0L);
			boolean isSNTSTimeReceived = com.rentalio.commons.utils.Utils
					.getSharedPreferenceBooleanValue(mContext,
							"GOT_TIME", false);
			// The stored online time is used only when it is nonzero and the GOT_TIME flag is set;
			// otherwise the device clock is the reference.
			if (sntsTime != 0 && isSNTSTimeReceived) {
				currentTime = sntsTime;
			} else {
				currentTime = System.currentTimeMillis();
			}
		}
		else
		{
			currentTime = System.currentTimeMillis();
		}
			long bookExpiryInMilli = BookExpiryUtils.gmtToLocalDate( mCurrBookSelected.getExpiryDate());
			
			Log.e("bookExpiryInMilli", ""+bookExpiryInMilli);
			Log.e("bookExpiryInMilli", ""+bookExpiryInMilli);
			
			long downloadTime = 0;
			// A null or "0" download time leaves downloadTime at 0, so only the expiry date
			// decides.
			if(bookV2Item.getDownloadTime()!=null && !bookV2Item.getDownloadTime().equalsIgnoreCase("0"))
			{
				// A value that is not a plain number makes parseLong throw NumberFormatException.
				downloadTime=Long.parseLong(bookV2Item.getDownloadTime()) ;
			}
			// The book counts as expired only when the reference time is past both the expiry and
			// the download time. A download later than the expiry keeps the book openable.
			if (currentTime > bookExpiryInMilli && currentTime > downloadTime) {
				//show alert
				DialogUtils.showOKAlert(new View(mContext),
						1, mContext,
						getResources().getString(R.string.alert_title),
						getResources().getString(R.string.book_has_expired),
						new OnDialogOkActionListner() {
							@Override
							public void onOKClick(View v) {

								// The book is removed only after the user confirms the alert.
								onDeleteBookInCollection(mCurrBookSelected, false);

								// Result code 1002 with COLLECTION_REFRESH set to true lets the
								// caller reload its collection after the removal.
								setResult(1002, new Intent().putExtra("COLLECTION_REFRESH", true));
								finish();
							}
						});
				// The launch flag is cleared as soon as the alert is shown, without waiting for
				// the OK tap.
				GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
			}else
			{
				openBookFunctionality();
			}

	}

	// Opens the selected book with the reader or player that fits its asset type.
	private void openBookFunctionality() {
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
		SDKManager.getInstance().setCurrentbookTitle(mCurrBookSelected.getBookTitle());
		activityWillClose = true;
		setBookAsRecentlyViewedBook(mCurrBookSelected);
		Intent intent;
		Bundle bundle;
		boolean isTocFileExist = true;
		bundle = new Bundle();
		File f = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
		// Whether time-index.json exists decides the route for audio and video books: present goes
		// to AudioBookActivity, absent goes to LinkVideoPlayer or a media player.
		File file = new File(f.getAbsolutePath() + "/time-index.json");
		isTocFileExist = file.exists();
		isReaderOpen = true;
		if (mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm")) {
			String dirPath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
			String indexPath = dirPath + File.separator + "index.html";
			File index = new File(indexPath);
			String destinationPath = index.getParent();
			File destinationFolder = new File(destinationPath);
			boolean isFileAvailable = false;
			File readManifest = new File("$scormPathWithImsmanifest/imsmanifest.xml");
			if (readManifest.getAbsoluteFile().exists()) {
				isFileAvailable = true;
			} else {
				isFileAvailable = false;
			}
			if (isFileAvailable) {
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
/*---------------------to get an instance of a DocumentBuilderFactory starts here-------------------*/

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities from the manifest
				try {
					// Turning off both external entity features keeps the parser from loading
					// files or URLs named inside the manifest. A parser that lacks one of these
					// features throws here, and parsing then goes on with its default settings.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ex) {
					ex.printStackTrace();
				}
				factory.setExpandEntityReferences(false);
				Document doc = null;
				DocumentBuilder builder = null;

				/*---------------------creating a new instance of the builder starts here---------------------*/
				if (readManifest.getAbsoluteFile().exists()) {
					try {
						// creating a new instance of the builder
						builder = factory.newDocumentBuilder();
					} catch (ParserConfigurationException ex) {
						ex.printStackTrace();
					}
					try {
						doc = builder.parse(readManifest);
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					/*------------creating a new instance of the builder ends here --------------------*/

					/*---------------------creating a new instance of a XPathFactory starts here---------*/
					XPathFactory xFactory = XPathFactory.newInstance();
					//  creating a new instance of a XPathFactory
					XPath xpath = xFactory.newXPath();
					XPathExpression expr = null;
					try {
						expr = xpath.compile("//manifest/resources/resource[@href]");
					} catch (XPathExpressionException e) {
						e.printStackTrace();
					}
					Object result = null;
					try {
						result = expr.evaluate(doc, XPathConstants.NODESET);
					} catch (XPathExpressionException e) {
						e.printStackTrace();
					}
					String imsmanifestFileName = null;
					NodeList nodes = (NodeList) result;

					// Each match overwrites the name, so the href of the last resource that has
					// one is the file passed to ScormActivity. With no match the name stays null.
					for (int i = 0; i < nodes.getLength(); i++) {
						imsmanifestFileName = nodes.item(i).getAttributes().getNamedItem("href").getNodeValue();
					}
					File imsmanifestFile = null;
					imsmanifestFile = new File(imsmanifestFileName);

					if (!(readManifest.getPath().contains("kitabooscormplayer.html"))) {
						copyAssets(destinationFolder);
						// The SCORM player is a separate screen, so the reader-open state and the
						// launch flag are cleared before it starts.
						isReaderOpen = false;
						GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
						intent = new Intent(mContext, ScormActivity.class);
						intent.putExtra("destinationFolder", destinationFolder);
						intent.putExtra("indexFile", imsmanifestFile);
						intent.putExtra("scormID", mCurrBookSelected.getBookID());
						intent.putExtra("isSynced", true);
						intent.putExtra("folioID", "1");
						intent.putExtra("activityName", mCurrBookSelected.getBookTitle());
						intent.putExtra("bookID", mCurrBookSelected.getBookID());
						intent.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
						intent.putExtra("classID",mCurrBookSelected.getClassList().get(0).getID());
						intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
						intent.putExtra("expiryDate",mCurrBookSelected.getExpiryDate());
						intent.putExtra("currentTime",currentTime);
						// Request code 1011 lets onActivityResult tell a SCORM return apart from
						// the reader and audio books (1002) and the video players (1).
						startActivityForResult(intent, 1011);

					}
				}
			} else {
				// The is_onethird_client flag shows index.html in a web view instead of
				// ScormActivity.
				if (getResources().getBoolean(R.bool.is_onethird_client)) {
					openWebViewLink(indexPath);
				} else {
					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
					if (!(readManifest.getPath().contains("kitabooscormplayer.html"))) {
						copyAssets(destinationFolder);
						intent = new Intent(mContext, ScormActivity.class);
						intent.putExtra("destinationFolder", destinationFolder);
						intent.putExtra("indexFile", index);
						intent.putExtra("folioID", "1");
						intent.putExtra("activityName", mCurrBookSelected.getBookTitle());
						intent.putExtra("scormID", mCurrBookSelected.getBookID());
						intent.putExtra("isSynced", true);
						intent.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
						intent.putExtra("bookID", mCurrBookSelected.getBookID());
						intent.putExtra("classID",mCurrBookSelected.getClassList().get(0).getID());
						intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
						intent.putExtra("expiryDate",mCurrBookSelected.getExpiryDate());
						intent.putExtra("currentTime",currentTime);
						startActivityForResult(intent, 1011);
					}
				}
			}
		} else if (Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType() == EBookType.VIDEO.toString() || mCurrBookSelected.getBookAssetType() == EBookType.AUDIO.toString())) {
			intent = new Intent(mContext, AudioBookActivity.class);

			String str = mCurrBookSelected.getCategoryName();
			// Only the first of several comma-separated categories is used for the lookup, e.g.
			// "Science,Maths" queries "Science".
			if (str.split(",").length > 1) {
				str = str.split(",")[0];
			}
			ArrayList<IBook> mediaBkList = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().getBookByCategoryID(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), str, mCurrBookSelected.getBookAssetType(), mCurrBookSelected.getBookCollectionType());
			MediaBookItem mediaBook;
			ArrayList<MediaBookItem> mediaBkItemsList = new ArrayList<MediaBookItem>();

			// Set/Update Media Player Position
			int pos = 0;
			// pos ends at the index of the last entry whose ID equals the selected book. If none
			// matches, playback starts at entry 0.
			for (int i = 0; i < mediaBkList.size(); i++) {
				IBook book = mediaBkList.get(i);
				if (book.getBookID() == mCurrBookSelected.getBookID()) {
					pos = i;
				}
				mediaBook = new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI());

				mediaBkItemsList.add(mediaBook);

			}
			bundle.putParcelableArrayList("MediaPlayList", mediaBkItemsList);
			bundle.putInt("MediaPosition", pos);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1002);
			// The progress bar is hidden once the streaming player has been started.
			updateProgressBar(false);
		} else if ((mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType() == EBookType.VIDEO.toString() || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Audio")) && (isTocFileExist == false))) {
			UserBookVO vo_userBook = (UserBookVO) mCurrBookSelected;
			parseVideoToc(vo_userBook);
			intent = new Intent(mContext, LinkVideoPlayer.class);
			Bundle dataBundle = new Bundle();
			dataBundle.putBoolean("isOriantationLocked", false);
			dataBundle.putBoolean("isBookshelfLaunch", true);
			dataBundle.putBoolean("isInline", false);
			dataBundle.putBoolean("isPlaying", true);
			dataBundle.putSerializable("videoTocDataContent", mediaTocParser);
			dataBundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
			dataBundle.putBoolean("isOnline", false);
			// This put replaces the "isOnline" value set just above, so a downloaded book is sent
			// as offline and one not downloaded as online.
			dataBundle.putBoolean("isOnline", !(mCurrBookSelected.isBookDownloaded()));
			dataBundle.putLong("bookID", mCurrBookSelected.getBookID());
			String classID = null;
			if (mCurrBookSelected.getClassList() != null && mCurrBookSelected.getClassList().get(0) != null) {
				classID = mCurrBookSelected.getClassList().get(0).getID();
				// A missing or empty class ID becomes "0". classID stays null only when there is
				// no class list or its first entry is null.
				if (classID == null || classID.isEmpty()) {
					classID = "0";
				}
			}
			if (mCurrBookSelected.getBookMode() == null || mCurrBookSelected.getBookMode() != "Online") {
				File mediaFolder = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
				File[] mediaFiles = mediaFolder.listFiles();
				File singleFile = null;
				// The first file whose MIME type mentions audio or video is played; any later
				// media files in the folder are ignored.
				for (File file1 : mediaFiles) {
					String filePath = file1.getAbsolutePath();
					String mimeType = Utils.getMimeType(filePath);
					if (mimeType != null) {
						if ((mimeType.contains("audio")) || (mimeType.contains("video"))) {
							singleFile = file1;
							break;
						}
					}
				}
				if (singleFile != null) {
						// Playing a local file, so the stream is marked offline whatever was set
						// before.
						dataBundle.putBoolean("isOnline", false);
						dataBundle.putString("mediathumbnail", mediaFolder.getAbsolutePath());
						dataBundle.putString("mediapath", singleFile.getAbsolutePath());
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())) {
							intent = new Intent(mContext, VideoMediaPlayer.class);
						} else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) {
							intent = new Intent(mContext, AudioMediaPlayer.class);
						}
						dataBundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
						intent.putExtras(dataBundle);

						mContext.startActivity(intent);

				} else {
					dataBundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
					intent.putExtras(dataBundle);
					startActivityForResult(intent, 1);
				}
			} else {
				if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
					if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
						String youtubeLink = mCurrBookSelected.getBookFilePath();
						// Takes the characters after "watch?v=", "/videos/" or "embed/" up to the
						// first #, & or ?. For example "watch?v=abc12&t=5" gives "abc12".
						Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
						Matcher matcher = compiledPattern.matcher(youtubeLink);
						if (matcher.find()) {
							Intent youtubeintent = new Intent(mContext, YoutubeViewActivity.class);
							youtubeintent.putExtra("VideoID", matcher.group());
							youtubeintent.putExtra("classID",classID);
							youtubeintent.putExtra("bookID",mCurrBookSelected.getBookID());
							startActivityForResult(youtubeintent, 1);
						}
					} else {
						DialogUtils.showOKAlert(mBtnBookStatus, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), BookCollectionMobilePreviewActivity.this);
					}
				} else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
					if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
						dataBundle.putString("videopath", mCurrBookSelected.getBookFilePath());
						dataBundle.putBoolean("isOnline", true);
						dataBundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
						dataBundle.putString("classID",classID);
						intent.putExtras(dataBundle);
						startActivityForResult(intent, 1);
					} else {
						DialogUtils.showOKAlert(mBtnBookStatus, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), BookCollectionMobilePreviewActivity.this);
					}
				} else if (mCurrBookSelected.getBookSource() != null && (mCurrBookSelected.getBookSource().equals("Vimeo"))) {
					if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
						// Only the last path segment is kept, with a leading slash. For example
						// ".../video/12345" becomes "/12345".
						String uri = new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment();
						uri = "/" + uri;
						dataBundle.putString("videopath", uri);
						dataBundle.putBoolean("isOnline", true);
						dataBundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
						dataBundle.putString("classID",classID);
						intent.putExtras(dataBundle);
						startActivityForResult(intent, 1);
					} else {
						DialogUtils.showOKAlert(mBtnBookStatus, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), BookCollectionMobilePreviewActivity.this);
					}
				}
			}
		} else if ((mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && (isTocFileExist == true)) {
			// The audio book screen is not the reader, so the reader-open flag is cleared.
			BookCollectionMobilePreviewActivity.this.isReaderOpen = false;
			intent = new Intent(mContext, AudioBookActivity.class);
			String str = mCurrBookSelected.getCategoryName();
			// Only the first of several comma-separated categories is used for the lookup, e.g.
			// "Science,Maths" queries "Science".
			if (str.split(",").length > 1) {
				str = str.split(",")[0];
			}
			ArrayList<IBook> mediaBkList = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().getBookByCategoryID(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), str, mCurrBookSelected.getBookAssetType(), mCurrBookSelected.getBookCollectionType());
			MediaBookItem mediaBook;
			ArrayList<MediaBookItem> mediaBkItemsList = new ArrayList<MediaBookItem>();

			// Set/Update Media Player Position
			int pos = 0;
			// pos ends at the index of the last entry whose ID equals the selected book. If none
			// matches, playback starts at entry 0.
			for (int i = 0; i < mediaBkList.size(); i++) {

				IBook book = mediaBkList.get(i);
				if (book.getBookID() == mCurrBookSelected.getBookID()) {
					pos = i;
				}
				mediaBook = new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equals(EBookType.AUDIO.toString()), book.getThumbURI());

				mediaBkItemsList.add(mediaBook);

			}

			bundle.putParcelableArrayList("MediaPlayList", mediaBkItemsList);
			bundle.putInt("MediaPosition", pos);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1002);
		} else {

			final String path = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
			// The book type is read from eBook.xml before the launch and sent as the "booktype"
			// extra.
			final EBookType type = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml");
			if (new File(path).exists() && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {

				// Background sync runs only for books whose folder exists and that are neither
				// EPUB nor prepacked, and it is started before the reader opens.
				KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID());
			}
			// run() is called directly, so this body runs synchronously on the calling thread; the
			// Runnable only groups the launch code.
			new Runnable() {
				@Override
				public void run() {
					// Based on book type, launch the respective activity
					try {
						if (new File(path).exists()) {
							BaseActivity.isReaderOpen = false;
							Intent intent = new Intent(mContext, PlayerActivity.class);
							intent.putExtra("expiryDate",mCurrBookSelected.getExpiryDate());
							intent.putExtra("currentTime",currentTime);
							intent.putExtra("media_path", path);
								// print settings for reflowable and fixed layout books
							intent.putExtra("reflow_print",mCurrBookSelected.getIsReflowPrintEnable());
							intent.putExtra("fixed_epub_printlist",mCurrBookSelected.getPrintPageList());
							intent.putExtra("booktype", type.toString());
							intent.putExtra("bookDict",mCurrBookSelected.getDictionaryId());
							intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
							intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
							intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
							intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
							intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
							intent.putExtra("book_id", mCurrBookSelected.getBookID());
							intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
							intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
							intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
							intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
							intent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
							intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
							intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
							intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
							intent.putExtra("cloudFirstName",UserController.getInstance(mContext).getUserVO().getFirstName());
							intent.putExtra("cloudLastName",UserController.getInstance(mContext).getUserVO().getLastName());
							intent.putExtra("cloudProfilePic",UserController.getInstance(mContext).getUserVO().getProfilePic());
							// A null asset type is sent as "DEFAULT" so the player always receives
							// a value.
							if (mCurrBookSelected.getBookAssetType() == null) {
								intent.putExtra("asset_type", "DEFAULT");
							} else {
								intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
							}

							// htmlwrap books open through openHtmlBook instead of PlayerActivity.
							if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
								openHtmlBook(mCurrBookSelected);
							} else {
								startActivityForResult(intent, 1002);
								// Passing zero for both animations opens the reader without a
								// transition.
								overridePendingTransition(0,0);
							}


						if (new File(path).exists()) {
								int outOrientation = getResources().getConfiguration().orientation;
							}
							// The launch flag is set again here after the reader has been started.
							GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
						} else {
							// The book folder is missing, so the launch flag is cleared and the
							// user is asked what to do next.
							GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
							if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
								DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, getResources().getString(R.string.book_error),
										getResources().getString(R.string.navneet_error_in_open_book),
										new OnDialogYesNoActionListner() {
											@Override
											public void onPostiveClick(Object object) {
												IBook bookShelfVo = (IBook) object;
												isReaderOpen = false;
												// startDownload is set before onDeleteFinish so that
												// handler can see a new download was asked for.
												startDownload = true;
												restoreBookState(bookShelfVo);
												onDeleteFinish(bookShelfVo);
												GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
											}


											@Override
											public void onNegativeClick(Object object) {
												IBook bookShelfVo = (IBook) object;
												isReaderOpen = false;
												// On No the book state is only restored; nothing is
												// deleted or downloaded.
												restoreBookState(bookShelfVo);
												GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
											}
										});
							} else {
								DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, getResources().getString(R.string.book_error),
										getResources().getString(R.string.error_in_open_book),
										new OnDialogYesNoActionListner() {
											@Override
											public void onPostiveClick(Object object) {
												IBook bookShelfVo = (IBook) object;
												isReaderOpen = false;
												startDownload = true;
												restoreBookState(bookShelfVo);
												onDeleteFinish(bookShelfVo);
												GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
											}


											@Override
											public void onNegativeClick(Object object) {
												IBook bookShelfVo = (IBook) object;
												isReaderOpen = false;
												restoreBookState(bookShelfVo);
												GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
											}
										});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.run();
		}
	}

    private void parseVideoToc(UserBookVO currBookVO){


        currBookVO.getBookFilePath();
        File file = new File(Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN())+"/toc.json");

        if (!file.exists()){
            // toc.json takes precedence; videoTOC.json is only tried when toc.json is absent, and
            // it is used even if it does not exist either.
            file = new File(Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN())+"/videoTOC.json");
        }
        // getAbsolutePath never returns null, so this branch always runs and a missing file is
        // handled by getAssetsJSON returning null.
        if (file.getAbsolutePath() != null){
            String jsonString = getAssetsJSON(file.getAbsolutePath());
            Gson gson = new Gson();
            mediaTocParser = gson.fromJson(jsonString, MediaTocParser.class);
        }
    }

    public String getAssetsJSON(String filePath){
        String jsonData;
        try {
            FileInputStream is = new FileInputStream(filePath);
            // available() is taken as the whole file size and a single read() fills the buffer;
            // this holds for a local file stream but is not guaranteed by the InputStream
            // contract, so a short read would leave trailing zero bytes.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonData = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            exception.printStackTrace();
            // Callers get null on any I/O failure, including a missing file; Gson then yields a
            // null parser rather than throwing.
            return null;
        }
        return jsonData;
    }

    private void copyAssets(File filesDirFile) {
        AssetManager assetManager = mContext.getAssets();
        OutputStream out = null;
        String[] files = null;
        File file = null;
        try {
            // If listing the assets fails, files stays null and the loop below throws a
            // NullPointerException.
            files = assetManager.list("");
        } catch (IOException e) {
        }
        for (String filename : files) {
            // Only the first asset matching this name, ignoring case, is copied; the break stops
            // the scan after it.
            if (filename.equalsIgnoreCase("kitabooscormplayer.html")) {
                if (filesDirFile.exists()) {
                    try {
                        file = new File(filesDirFile, filename);
                        if (!file.exists())
                            file.createNewFile();
                        // When the target folder does not exist, out stays null and the copy below
                        // fails inside the silent catch, so nothing is written.
                        out = new FileOutputStream(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    InputStream in = assetManager.open("kitabooscormplayer.html");
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
                break;
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 only at end of stream; each pass writes just the bytes actually read, up
        // to 1024.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void updateProgressBar(boolean isShowLoader) {
        if (isShowLoader) {
            // Blocking touches on the whole window keeps the user from starting a second action
            // while the loader is shown; every show must be paired with a clear.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Resets a deleted book to its undownloaded state in both the database and the in-memory
     * object, then removes the user's UGC data for it.
     */
    public void restoreBookState(IBook book) {
        UserBookVO currBookVO = (UserBookVO) book;
        // Page ID 1 is stored as the last visited page so a fresh download reopens from the start.
        DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID()), (int) (currBookVO.getBookID()));
        DBController.getInstance(this).getManager().setBookDownloaded(currBookVO.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), false);
        currBookVO.setBookDownloaded(false);
        currBookVO.setisBookDownloading(false);
        currBookVO.setCurrentState(BookState.NOT_STARTED);
        currBookVO.setCategoryID(0L);
        currBookVO.setPhysicalPackageAvailable(false);
        DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), currBookVO.getBookID());
    }

    public void onBookClicked() {

        mTvProgress.setText("");
        UserBookVO currBookVO = (UserBookVO) mCurrBookSelected;
        boolean isPhysicalPackageMissing = Utils.isPhysicalPackageMissing(currBookVO.getBookID(), currBookVO.getBookISBN(), (currBookVO.getBookType() == EBookType.EPUB), currBookVO.getBookAssetType().equals(EBookType.VIDEO.toString()), (currBookVO.getBookAssetType().equals(EBookType.AUDIO.toString())));
        // Any difference between the previous and updated version strings, ignoring case, counts
        // as an update and forces a download.
        boolean isUpdateVersion = !(currBookVO.getPreviousBookVersion().equalsIgnoreCase(currBookVO.getUpdatedBookVersion()));

        // Opens the book directly only when the package is present, current and not downloading;
        // otherwise the state decides between starting and stopping a download.
        if (isPhysicalPackageMissing || isUpdateVersion || (currBookVO.getCurrentState() == BookState.DOWNLOADING)) {
            if ((currBookVO.getCurrentState() == BookState.NOT_STARTED) || (currBookVO.getCurrentState() == BookState.PAUSED)
                    || (currBookVO.getCurrentState() == BookState.DOWNLOAD_ERROR) || (currBookVO.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE)
                    || (currBookVO.getCurrentState() == BookState.INITIALIZE)) {
                if (Utils.isOnline(this)) {
                    // Remembered so a permission grant can resume this click through
                    // onRequestPermissionsResult.
                    isBookClicked = true;
                    ((UserBookVO) mCurrBookSelected).setCurrentState(BookState.INITIALIZE);
                    if (!currBookVO.isBookDownloaded() || isUpdateVersion) {
                        if (isStoragePermissionGranted()) {
                            if (rootDir == null) {
                                rootDir = new File(getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                if (!rootDir.exists()) {
                                    rootDir.mkdirs();
                                }
                            }
                            downloadBookwithPermission(true, currBookVO);
                        } else {
                            // Request code 1 is handled in onRequestPermissionsResult, which
                            // replays onBookClicked on grant.
                            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
                        }
                    }
                } else {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);
                }
            } else if ((currBookVO.getCurrentState() != BookState.NOT_STARTED) && (currBookVO.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)) {
                DownloadController.getInstance(mContext).getDownloadManager().stopDownload(currBookVO);
            }
        } else {
            downloadCompleted(currBookVO, true, currBookVO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Both storage permissions must be granted; fewer than two results is treated as a
                // denial.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (isBookClicked) {
                        onBookClicked();
                    }
                    downloadNextBook();
                } else {
                    // The alert appears only when the system will no longer show its own
                    // rationale, which is the case after the user chose not to be asked again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1])) {
                        DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request),
                                getResources().getString(R.string.storage_permission_not_granted), null);
                    }
                }
                break;

            case 3:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Code 3 replays the status button tap that asked for the permission.
                    onClick(mBtnBookStatus);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1])) {
                        DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request),
                                getResources().getString(R.string.storage_permission_not_granted), null);
                    }
                }
                break;

            default:
                break;

        }//end of switch
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both flags reapply the saved locale, since a configuration change can reset the
        // resources to the system locale.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            String abc = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(abc);
        }
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            String abc = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(abc);
        }
    }

    public void setLocale(String lang) {

        // These two tags are mapped to fixed Locale constants; any other value, including an empty
        // string, is passed to new Locale as the language.
        if (lang.equals("zh_TW")) {
            mLocale = Locale.TRADITIONAL_CHINESE;
        } else if (lang.equals("en_gb")) {
            mLocale = Locale.UK;
        } else
            mLocale = new Locale(lang);
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = mLocale;
        res.updateConfiguration(conf, dm);

        // The chosen tag is saved so onConfigurationChanged can restore it later.
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang);

    }

    /**
     * Asks the service for the book's download details, then either queues the download straight
     * away or first shows a size prompt; the book is marked WAITING_TO_BE_IN_QUEUE and the
     * download manager is marked running before the request goes out, so the error path must undo
     * both.
     */
    private void downloadBookwithPermission (final boolean isResume, final UserBookVO userbookVo) {
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadManager().setIsRunning(true);

        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        ServiceHandler mHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        // The book type sent to the service is the selected book's type, except that DEFAULT is
        // replaced by ANDROID; any other type is sent as its own string.
        mHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), (mCurrBookSelected.getBookType().toString().equalsIgnoreCase(
                "DEFAULT")) ? "ANDROID"
                : mCurrBookSelected.getBookType().toString(),
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override public void requestCompleted (IServiceResponse response) {
                        // A null response gets a generic error alert and nothing is queued; the
                        // book is left in WAITING_TO_BE_IN_QUEUE.
                        if (response == null) {
                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity
                                            .this), 1, getApplicationContext(), getResources()
                                            .getString(R.string.book_error_hash),
                                    erorString, null);
                        } else {
                            final BookDownloadServiceResponse serviceObj = (BookDownloadServiceResponse) response;
                            // The size prompt is shown only when the service reports a non-empty
                            // file size and the show_download_file_size flag is on; otherwise the
                            // download is queued with no prompt.
                            if (!serviceObj.getFileSize().isEmpty() && getResources().getBoolean(
                                    R.bool.show_download_file_size)) {
                                String displayText = "";
                                // The prompt text depends first on whether the device is on mobile
                                // data, then on the asset type and client flags; the first
                                // matching branch wins, so VIDEO takes precedence over the client
                                // flags.
                                if (Utils.isMobileData(mContext)) {

                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                        String value = serviceObj.getFileSize();
                                        // On resume the displayed size is what is left to fetch:
                                        // the reported size minus the part already on disk, e.g.
                                        // 120.5 reported with 40.25 on disk shows 80.25.
                                        if (isResume) {
                                            // Video uses DecimalFormat("##.##"), which drops
                                            // trailing zeros (80.5 rather than 80.50), whereas the
                                            // other branches use "%.2f".
                                            value = String.valueOf(
                                                    new DecimalFormat("##.##").format((Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                            .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".tar") ? ".tar" : ".zip")))));

                                        }

                                        displayText = String.format(getResources().getString(
                                                R.string.video_download_alert), value);

                                    } else if (getResources().getBoolean(R.bool.is_willo_labs)) {

                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            // The fixed "%.2f" always gives two decimals, and it
                                            // formats with the default locale, so the decimal
                                            // separator can be a comma.
                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));


                                        }

                                        displayText = String.format(getResources().getString(
                                                R.string.book_download_alert_mobile_data), value);

                                    } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));

                                        }
                                        displayText = String.format(getResources().getString(
                                                R.string.navneet_book_download_alert), value);
                                    } else {

                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));
                                        }
                                        displayText = String.format(getResources().getString(
                                                R.string.book_download_alert), value);
                                    }
                                } else {

                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.valueOf(
                                                    new DecimalFormat("##.##").format((Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                            .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".tar") ? ".tar" : ".zip")))));

                                        }
                                        displayText = String.format(getResources().getString(
                                                R.string.video_download_alert_wifi), value);

                                    } else if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                        String value = serviceObj.getFileSize();
                                        if (isResume) {

                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));
                                        }

                                        displayText = String.format(getResources().getString(
                                                R.string.book_download_alert_wifi_willo), value);

                                    } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));


                                        }
                                        displayText = String.format(getResources().getString(
                                                R.string.navneet_book_download_alert_wifi), value);
                                    } else {
                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));
                                        }
                                        displayText = String.format(getResources().getString(
                                                R.string.book_download_alert_wifi), value);
                                    }
                                }

                                // The chosen string is split on newlines; both dialogs below read
                                // element 1, so the string resource must hold at least two lines
                                // or the access throws ArrayIndexOutOfBoundsException.
                                String[] displayTextArr = displayText.split("\n");
                                if (displayTextArr.length > 0) {
                                    if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                        // When the is_willo_labs flag is on, a plain yes/no alert
                                        // is used with the first line as title and the second as
                                        // message.
                                        DialogUtils.showDownloadAlert(mCurrBookSelected,
                                                mContext,
                                                displayTextArr[0],
                                                displayTextArr[1],
                                                getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button),
                                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                                new OnDialogYesNoActionListner() {
                                                    @Override
                                                    public void onPostiveClick(Object object) {
                                                        proceedDownloadBook(serviceObj);
                                                        // The download container is re-enabled on every way
                                                        // out of the prompt, because it stays disabled while
                                                        // the request and prompt are pending.
                                                        mDownloadBookcontainer.setEnabled(true);
                                                        mDownloadBookcontainer.setClickable(true);
                                                    }

                                                    @Override
                                                    public void onNegativeClick(Object object) {
                                                        mDownloadBookcontainer.setEnabled(true);
                                                        mDownloadBookcontainer.setClickable(true);
                                                        // On cancel a paused or waiting book keeps its
                                                        // state; any other state falls back to NOT_STARTED
                                                        // so the book can be downloaded again later.
                                                        if (userbookVo == null || userbookVo.getCurrentState() == BookState.PAUSED || userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                                                            if (userbookVo != null) {
                                                                userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                            }

                                                        } else {
                                                            userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                        }
                                                    }
                                                });
                                    } else {
                                        // The size is worked out again here for the DownloadDialog
                                        // and the popup, always with the video-style formatting
                                        // and extension order.
                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.valueOf(
                                                    new DecimalFormat("##.##").format((Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                            .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".tar") ? ".tar" : ".zip")))));

                                        }
                                        // Phones get a DownloadDialog fragment; other devices get
                                        // a centred PopupWindow.
                                        if (Utils.isMobile(mContext)) {
                                            // Any earlier dialog is dismissed first so that only
                                            // one prompt is ever shown at a time.
                                            if(downloadDialog!= null){
                                                downloadDialog.dismiss();
                                                downloadDialog = null;
                                            }
                                            downloadDialog = new DownloadDialog(mCurrBookSelected,Utils.isMobile(mContext),displayTextArr[1],value, mCurrBookSelected.getBookTitle(), new DownloadCancelListener() {
                                                @Override
                                                public void onDownloadClicked() {
                                                    proceedDownloadBook(serviceObj);
                                                    mDownloadBookcontainer.setEnabled(true);
                                                    mDownloadBookcontainer.setClickable(true);
                                                }

                                                @Override
                                                public void onCancelClicked() {
                                                    mDownloadBookcontainer.setEnabled(true);
                                                    mDownloadBookcontainer.setClickable(true);
                                                    if (userbookVo == null || userbookVo.getCurrentState() == BookState.PAUSED || userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                                                        if (userbookVo != null) {
                                                            userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                        }

                                                    } else {
                                                        userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                    }
                                                }

                                                @Override
                                                public void onDeleteClicked() {
                                                }
                                            }, true);

                                            // The cast requires mContext to be an
                                            // AppCompatActivity, because the dialog needs its
                                            // fragment manager.
                                            downloadDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");



                                        }else {

                                            // Dismisses a popup left over from an earlier request
                                            // before inflating a new one.
                                            if(download_layout_popup!=null){
                                                download_layout_popup.dismiss();
                                                download_layout_popup = null;
                                                downloadDialog = null;
                                            }
                                            downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.download_dialog_popup, null);
                                            ConstraintLayout parentView = downloadPopUp.findViewById(R.id.parentPopUp);

                                            // The cast assumes the popup root's parent in
                                            // download_dialog_popup is a RelativeLayout.
                                            RelativeLayout.LayoutParams popupParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();

                                            // The popup is half the device width, capped at 800
                                            // pixels; e.g. a 2000-pixel-wide device gives 1000,
                                            // which is reduced to 800.
                                            popupParams.width = ((Utils.getDeviceWidth(mContext) / 2));
                                            if (popupParams.width > 800) {
                                                popupParams.width = 800;
                                            }
                                            // Consume clicks on the dialog body so they do not dismiss the popup
                                            parentView.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });

                                            popupParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            parentView.setLayoutParams(popupParams);

                                            Button downloadBtn = downloadPopUp.findViewById(R.id.downloadBtn);
                                            Button cancelBtn = downloadPopUp.findViewById(R.id.cancelBtn);
                                            downloadBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
                                            // The theme colour strings are read through
                                            // Color.parseColor, which throws
                                            // IllegalArgumentException if the theme holds a value
                                            // it cannot parse.
                                            downloadBtn.getBackground().setColorFilter(android.graphics.Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()), PorterDuff.Mode.SRC_IN);
                                            downloadBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButtonTextIcon()));

                                            cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{
                                                    10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton())));
                                            cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()));
                                            TextView fileSize = downloadPopUp.findViewById(R.id.fileSize);
                                            TextView bookName = downloadPopUp.findViewById(R.id.bookName);
                                            TextView book_text = downloadPopUp.findViewById(R.id.favoriteText);

                                            bookName.setText(mCurrBookSelected.getBookTitle());
                                            // A mismatch between the previous and updated versions
                                            // means this is an update, so the update wording and
                                            // button label are used instead of the download ones.
                                            if (!mCurrBookSelected.getPreviousBookVersion().equals(mCurrBookSelected.getUpdatedBookVersion())) {
                                                // HTMLWRAP and SCORM assets are called a course;
                                                // other types use the lowercase text of mBookType,
                                                // and epub text is overridden afterwards.
                                                if (mCurrBookSelected.getBookAssetType().equals("HTMLWRAP") || mCurrBookSelected.getBookAssetType().equals("SCORM")) {
                                                    book_text.setText(String.format(mContext.getString(R.string.update_msg), mContext.getResources().getString(R.string.course)));
                                                } else {
                                                    // Every locale branch below sets the same string, so
                                                    // the value of the locale setting does not change
                                                    // the outcome.
                                                    String currentLanguage = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
                                                    book_text.setText(String.format(mContext.getString(R.string.update_msg), mBookType.getText().toString().toLowerCase()));
                                                    if (mCurrBookSelected.getBookAssetType().equals("epub") && mContext.getResources().getBoolean(R.bool.is_eCampus)) {
                                                        if (currentLanguage.equals("ar")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.update_ebook_text));
                                                        } else if (currentLanguage.equals("es")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.update_ebook_text));
                                                        } else if (currentLanguage.equals("no")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.update_ebook_text));
                                                        } else {
                                                            book_text.setText(mContext.getResources().getString(R.string.update_ebook_text));
                                                        }
                                                    } else if (mCurrBookSelected.getBookAssetType().equals("epub") && !mContext.getResources().getBoolean(R.bool.is_eCampus)) {
                                                        book_text.setText(String.format(mContext.getString(R.string.update_msg), mContext.getResources().getString(R.string.booktype_epub)));
                                                    }
                                                }
                                                downloadBtn.setText(getResources().getString(R.string.yes_update));
                                            } else {

                                                if (mCurrBookSelected.getBookAssetType().equals("HTMLWRAP") || mCurrBookSelected.getBookAssetType().equals("SCORM")) {
                                                    book_text.setText(String.format(mContext.getResources().getString(R.string.download_msg), mContext.getResources().getString(R.string.course)));
                                                } else {
                                                    String currentLanguage = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
                                                    book_text.setText(String.format(mContext.getString(R.string.download_msg), mBookType.getText().toString().toLowerCase()));
                                                    if (mCurrBookSelected.getBookAssetType().equals("epub") && getResources().getBoolean(R.bool.is_eCampus)) {
                                                        if (currentLanguage.equals("ar")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.downlaod_text_ebook));
                                                        } else if (currentLanguage.equals("es")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.downlaod_text_ebook));
                                                        } else if (currentLanguage.equals("no")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.downlaod_text_ebook));
                                                        } else {
                                                            book_text.setText(mContext.getResources().getString(R.string.downlaod_text_ebook));
                                                        }
                                                    } else if (mCurrBookSelected.getBookAssetType().equals("epub") && !getResources().getBoolean(R.bool.is_eCampus)) {
                                                        book_text.setText(String.format(mContext.getString(R.string.download_msg), mContext.getResources().getString(R.string.booktype_epub)));
                                                    }

                                                }

                                                downloadBtn.setText(getResources().getString(R.string.yes_download));
                                            }
                                            fileSize.setText(String.format(mContext.getString(R.string.mb), value));
                                            // A tap on the full-screen backdrop dismisses the
                                            // popup; taps on the dialog body are consumed by
                                            // parentView's own listener and do not reach this one.
                                            downloadPopUp.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Dismissing this way runs none of the cancel logic,
                                                    // so the container stays disabled and the book state
                                                    // is left as it was.
                                                    download_layout_popup.dismiss();
                                                }
                                            });

                                            downloadBtn.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    proceedDownloadBook(serviceObj);
                                                    mDownloadBookcontainer.setEnabled(true);
                                                    mDownloadBookcontainer.setClickable(true);
                                                    download_layout_popup.dismiss();
                                                }
                                            });


                                            cancelBtn.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mDownloadBookcontainer.setEnabled(true);
                                                    mDownloadBookcontainer.setClickable(true);
                                                    if (userbookVo == null || userbookVo.getCurrentState() == BookState.PAUSED || userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                                                        if (userbookVo != null) {
                                                            userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                        }

                                                    } else {
                                                        userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                    }
                                                    download_layout_popup.dismiss();

                                                }
                                            });


                                            // The popup is built only after all of its views and
                                            // listeners are set up, since it wraps downloadPopUp
                                            // as it stands at that point.
                                            download_layout_popup = downloadPopUpDisplay();
                                            download_layout_popup.showAtLocation(downloadBtn, Gravity.CENTER,0,0);


                                        }
                                    }
                                }
                            } else {
                                proceedDownloadBook(serviceObj);
                            }

                        }
                    }

                    // Stores the returned URL on the book, refreshes the collection's delete-all
                    // or download-all control, and adds the book to the download queue with this
                    // activity as the listener.
                    private void proceedDownloadBook(BookDownloadServiceResponse serviceObj) {
                        userbookVo.setDownloadURI(serviceObj.getBookURL());
                        Boolean isDownloaded = false;
                        // If any book in the collection is already downloaded, the bar switches to
                        // delete-all and the loop stops at the first downloaded book it finds.
                        for (IBook ebook : mCollectionArray) {
                            if (ebook.isBookDownloaded()) {
                                isDownloaded = true;
                                mdeleteAll.setClickable(true);
                                downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                                mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                                break;
                            }
                        }
                        if (!isDownloaded) {
                            mdeleteAll.setClickable(false);
                            downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                            mdownloadAll.setText(getResources().getString(R.string.text_download_all));
                        }
                        DownloadController.getInstance(mContext).getDownloadManager().addToQue(
                                userbookVo, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);

                    }

                    @Override public void requestErrorOccured (ServiceException exception) {
                        // Any error resets the book to NOT_STARTED and clears the running flag;
                        // these steps undo what was set before the request was made.
                        userbookVo.setCurrentState(BookState.NOT_STARTED);
                        mDownloadBookcontainer.setEnabled(true);
                        mDownloadBookcontainer.setClickable(true);
                        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                        try {
                            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                // Only the first entry of the invalid-fields map is examined, so
                                // its order decides which code is acted on when there is more than
                                // one.
                                Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                                // Code 103 shows the session-expired alert when auto log-off is
                                // on; otherwise the token is refreshed and this activity receives
                                // the result.
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (entry.getValue() == 103) {
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),exception.getResponseRequestType().toString(),BookCollectionMobilePreviewActivity.this);
                                } else if (entry.getValue() == 911) {
                                    deleteIcon.setVisibility(View.VISIBLE);
                                    deleteDivider.setVisibility(View.VISIBLE);
                                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                                    mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
                                    mDownloadBookcontainer.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
                                    if (userbookVo.getBookAssetType().equalsIgnoreCase("Video")) {
                                        mBtnBookStatus.setText(getString(R.string.watch_now));
                                        // These strings are icon-font glyphs shown in the progress
                                        // item, not readable text.
                                        mDownloadprogressbaritem.setText("\u03c1");
                                    } else if (userbookVo.getBookAssetType().equalsIgnoreCase("Audio")) {
                                        mBtnBookStatus.setText(getString(R.string.listen_now));
                                        mDownloadprogressbaritem.setText("i");
                                    } else {
                                        mBtnBookStatus.setText(getResources().getString(R.string.preview_read_button));
                                        mDownloadprogressbaritem.setText(ShelfUIConstants.READ_FONT);
                                    }
                                    userbookVo.setCurrentState(BookState.DOWNLOADED);
                                    userbookVo.setBookDownloaded(true);
                                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } else {
                                DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        } catch (Exception e) {
                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                            if (Constants.IS_DEBUG_ENABLED) {
                                e.printStackTrace();
                            }


                        }
                    }

                });

    }

    /**
     * Builds a focusable, full-screen popup around downloadPopUp, so it gets the touches that the
     * backdrop listener turns into a dismiss; downloadPopUp must already be inflated when this is
     * called.
     */
    public PopupWindow downloadPopUpDisplay() {
        final PopupWindow popupWindow = new PopupWindow(
                downloadPopUp,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
        );(popupWindow).getAnimationStyle();
        popupWindow.setFocusable(true);
        popupWindow.setContentView(downloadPopUp);
        return popupWindow;
    }

    /**
     * Returns the given visibility only when the show_analytics flag is on; otherwise it returns
     * GONE.
     */
    private int isStatsticsVisible(int inVisibility) {
        boolean isStatisticsVisible = getResources().getBoolean(R.bool.show_analytics);
        return isStatisticsVisible ? inVisibility : View.GONE;
    }

	public void selectBookForInfo(IBook book)
	{
		try{
			url = "";
			urlxhtml = "";

		if (!isInnerViewClicked)
			mCurrBookCollectionBook = book;

		TabLayout.Tab tab = tlBookInfo.getTabAt(0);
		tab.select();
		// Show a loading placeholder in the chapter list until the TOC is available
		TableOfContentVO tempTableOfContentVO=new TableOfContentVO();
		ArrayList<TableOfContentVO> tempData=new ArrayList<>();
		tempData.add(tempTableOfContentVO);
		tempTableOfContentVO.setTitle(getString(R.string.toc_loading));
		tempTableOfContentVO.setChapters(new ArrayList<TableOfContentVO>());
		chapterListAdapter.setData(tempData);

		mCurrBookSelected = book;
		layoutcollectionInnerListView.setVisibility(View.VISIBLE);
		layoutcollectionHeader.setVisibility(View.VISIBLE);
		layoutDottedLine.setVisibility(View.VISIBLE);
		txtcollectionBookTitle.setText(book.getBookCollectionTitle());

		book.setDownloadStateListener(BookCollectionMobilePreviewActivity.this);
		String title=book.getBookTitle() != null ? book.getBookTitle() : book.getClientSkillLevel()!=null ?book.getClientSkillLevel()+"" : "";
		SpannableString boldTxt= customizeTextView(title,title.length());

		mTxtBookTitle.setText(boldTxt);
		if (book.getBookFileSize() == "0.0" || book.getBookFileSize() == null) {
			mTxtSize.setVisibility(View.GONE);
		}
		mTxtBookDescription.setText("");

			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				if (!mCurrBookSelected.isBookDownloaded()) {
					mAnalyticsContainer.setVisibility(View.GONE);
					mDivider.setVisibility(View.GONE);
				} else {
					mAnalyticsContainer.setVisibility(View.VISIBLE);
					mDivider.setVisibility(View.VISIBLE);
				}
			}

		if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && getResources().getBoolean(R.bool.is_ACEP_client)){
			acepFavoriteIcon.setVisibility(View.VISIBLE);
			acepFavoriteIcon.setOnClickListener(this);
			acepFavoriteText.setOnClickListener(this);
			if ((mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true"))){
				mCurrBookSelected.setFavourite("1");
				acepFavoriteIcon.setTypeface(typeFace);
				acepFavoriteIcon.setAllCaps(false);
				acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
				acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
			}else{
				mCurrBookSelected.setFavourite("0");
				acepFavoriteIcon.setTypeface(typeFace);
				acepFavoriteIcon.setAllCaps(false);
				acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
				acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
			}

		}

		// File size of downloaded books
		if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
			if (book.isBookDownloaded()) {
				if(book.getBookCollections() != null && book.getBookCollections().size()>=1){
					if (book.getBookFileSize() == "0.0" || book.getBookFileSize() == null) {
						mTxtSize.setVisibility(View.GONE);
					}
					if (book.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
						mTxtSize.setVisibility(View.VISIBLE);
						mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), book.getBookFileSize()));
					} else {
						mTxtSize.setVisibility(View.GONE);
					}
				}else if (book.getBookFileSize() != "0.0" && book.getBookFileSize() != null) {
					if (book.getBookFileSize() != null) {
						mTxtSize.setVisibility(View.VISIBLE);
						SpannableString boldTxt5= customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), book.getBookFileSize()),5);
						mTxtSize.setText(boldTxt5);
					} else {
						mTxtSize.setVisibility(View.GONE);
					}
				}else {
					mTxtSize.setVisibility(View.GONE);
				}
				if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
					mTxtSize.setVisibility(View.VISIBLE);
				}
			} else {
				mTxtSize.setVisibility(View.GONE);
			}
		}
		// Author name
		if(!book.getAuthorName().isEmpty()) {
            SpannableString authorTxt= customizeTextView(getResources().getString(R.string.author_name)+" " +book.getAuthorName(),7);

			mTxtAuthorName.setText(authorTxt);
			Utils.setTextWithLabelDirection(this, mTxtAuthorName, getResources()
					.getString(R.string.author_name), book.getAuthorName(), 7);
			mTxtAuthorName.setVisibility(View.VISIBLE);
		}else{
			mTxtAuthorName.setVisibility(View.GONE);
		}

		if (getResources().getBoolean(R.bool.is_Oup_client)) {
			mTxtAuthorName.setVisibility(View.GONE);
		}

		if (book.getSeriesTitle() != null && ! book.getSeriesTitle().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mSeriesTitle, getResources()
					.getString(R.string.series_title), book.getSeriesTitle(), 13);
		}
		else{
			mSeriesTitle.setVisibility(View.GONE);
		}

		// Publisher name
		if(!book.getPublisherName().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mPublisherName, getResources()
					.getString(R.string.publisher_name), book.getPublisherName(), 10);
			mPublisherName.setVisibility(View.VISIBLE);
		}else{
			mPublisherName.setVisibility(View.GONE);
		}

		if (book.getCopyRightYear() != null && ! book.getCopyRightYear().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mCopyRightYear, getResources()
					.getString(R.string.copy_right_year), book.getCopyRightYear(), 15);
		}
		else{
			mCopyRightYear.setVisibility(View.GONE);
		}

		if (book.getBookISBN() != null && ! book.getBookISBN().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mTextISBN, getResources()
					.getString(R.string.isbn), book.getBookISBN(), 5);
		}
		else{
			mTextISBN.setVisibility(View.GONE);
		}

		if(mContext.getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_Oup_client)
				||getResources().getBoolean(R.bool.disable_isbn_field))
		{
			mTextISBN.setVisibility(View.GONE);
		}
		if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
			if (book.getLanguage() != null && !book.getLanguage().isEmpty()) {
				Utils.setTextWithLabelDirection(this, mLanguage, getResources().getString(R.string.language), book.getLanguage(), 7);
			} else {
				mLanguage.setVisibility(View.GONE);
			}
		}

		if (book.getMetaDataPages() != null && ! book.getMetaDataPages().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mTextPages, getResources()
					.getString(R.string.pages), book.getMetaDataPages(), 6);
		}
		else{
			mTextPages.setVisibility(View.GONE);
		}

		if (book.getLexileMeasure() != null && !book.getLexileMeasure().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mTextLexileMeasure, getResources()
					.getString(R.string.lexile_measure), book.getLexileMeasure(), 15);
		}
		else{
			mTextLexileMeasure.setVisibility(View.GONE);
		}
		if (book.getARLevel() != null && ! book.getARLevel().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mTextArLevel, getResources()
					.getString(R.string.a_r_level), book.getARLevel(), 9);
		}
		else{
			mTextArLevel.setVisibility(View.GONE);
		}
		if(getResources().getBoolean(R.bool.is_it_worldbook))mTextDescriptionHeader.setText(getResources().getString(R.string.description));
		else{

			String language= Utils.getSharedPreferenceStringValue(mContext,"myPrefs",
					"locale","en");

			SpannableString spannableLabel;

			if(language.equalsIgnoreCase("es")){
				spannableLabel = customizeTextView(getResources().getString(R.string.description), 11);//Spanish
			}else  if(language.equalsIgnoreCase("no")){
				spannableLabel = customizeTextView(getResources().getString(R.string.description), 12);//Norwegian
			}else  if(language.equalsIgnoreCase("bg")){
				spannableLabel = customizeTextView(getResources().getString(R.string.description), 8);//Bulgarian
			}else if(language.equalsIgnoreCase("ar")){
				spannableLabel = customizeTextView(getResources().getString(R.string.description), 4);//Arabic
			}else{
				spannableLabel = customizeTextView(getResources().getString(R.string.description), 12);//English
			}


			mTextDescriptionHeader.setText(spannableLabel);
		}

		if (book.getInterestLevel() != null && ! book.getInterestLevel().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mTextInterestLevel, getResources()
					.getString(R.string.interest_level), book.getInterestLevel(), 15);
		}
		else{
			mTextInterestLevel.setVisibility(View.GONE);
		}

		if(book.getCategoryName() != null && !book.getCategoryName().isEmpty()){
			mCategoryName.setText(book.getCategoryName());
		}else {
			mCategoryName.setVisibility(View.GONE);
		}

		if (getResources().getBoolean(R.bool.is_Oup_client)) {
			mCategoryName.setVisibility(View.GONE);
		}

		/*
		 * Set Book type
		 * */
		if(book.getBookAssetType().equals(EBookType.VIDEO.toString())){
			mBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));
		}else{
			if(mCurrBookSelected != null) {
				if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
					mBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
				}else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
					mBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
				} else {
					if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
						mBookType.setAllCaps(false);
						mBookType.setText(getResources().getString(R.string.booktype_epub));
					} else {
						mBookType.setAllCaps(true);
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("HTMLWRAP"))
							mBookType.setText(getResources().getString(R.string.bookshelf_book_htmltype));
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("BOOK"))
							mBookType.setText(getResources().getString(R.string.bookshelf_book_type));
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("AUDIO"))
							mBookType.setText(getResources().getString(R.string.bookshelf_Audio_type));
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("VIDEO"))
							mBookType.setText(getResources().getString(R.string.bookshelf_Video_type));
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM")) {
							if (mContext.getResources().getBoolean(R.bool.is_onethird_client)) {
								mBookType.setText(getResources().getString(R.string.one_third_scrom_name));
							} else {
								mBookType.setText(getResources().getString(R.string.bookshelf_Scrom_type));
							}
						}
					}
				}
			}
		}


		mTxtBookDescription.setText(book.getDescription());
		if (getResources().getBoolean(R.bool.is_Oup_client)) {
			mTxtBookDescription.setVisibility(View.GONE);
			mTxtSize.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.GONE);
			mTextArLevel.setVisibility(View.GONE);
			mTextLexileMeasure.setVisibility(View.GONE);
			mLanguage.setVisibility(View.GONE);
			mCopyRightYear.setVisibility(View.GONE);
			mPublisherName.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.GONE);
		}
		mBtnBookStatus.setVisibility(View.VISIBLE);
		mShadowContainer.setVisibility(View.GONE);

		mPreviewIndicator.setVisibility(View.VISIBLE);

		boolean isBookUpdateAvailable = !book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion());
		if(isBookUpdateAvailable){
			if(book.isBookDownloaded()){
				mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
			}
		}
		book.setDownloadPreviewStateListener(BookCollectionMobilePreviewActivity.this);

		if(book.getBookCollections().size()>0){
			if (getResources().getBoolean(R.bool.is_AAO)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, book.getBookCollections());
			} else if (getResources().getBoolean(R.bool.is_Oup_client) ||
					getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, book.getBookCollections());
			}
			mCollectionArray = book.getBookCollections();
		}

		// Update download button text
		updateDownloadAllTxt();

		// code to check if book is downloaded or not

		if (book.isBookDownloaded()) {
			if (!isBookUpdateAvailable) {
				setProgress(100, 100);
			} else {
				if(book.IsPhysicalPackageAvailable() && !isBookUpdateAvailable)
					setProgress(-2, 100);
				else if(isBookUpdateAvailable)
					setProgress(-3, 100);
				else
					setProgress(0, 100);
			}
		} else {
			if(mCurrBookSelected.isBookDownloading()) {
				setProgress(-3, 100);
			}else  if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
				setProgress(-2, 100);
			}else if (isBookUpdateAvailable){
				setProgress(-3, 100);
			}else{
				setProgress(0, 100);
			}
		}

		// Check for preview images
		try {
			checkForBookPreviews(book);
		} catch (IOException e) {
			e.printStackTrace();
		}


		if(isInnerViewClicked){

			mBack.setVisibility(View.GONE);
			// url for book cover image
			mLrImageLoader = new LrImageLoader(mContext);
			if (mOriginalCollectionBook != null && mOriginalCollectionBook.getThumbURI() != null && !mOriginalCollectionBook.getThumbURI().isEmpty()) {

				collectionSelectedBookImage.setTag(mOriginalCollectionBook.getBookCollectionThumbnail());
				mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
			}

			if (tempCollectionBooks != null) {
				if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
					mTextCollectioHeader.setText(tempCollectionBooks.size() + " " + getResources().getString(R.string.toc_tab_contents));
				} else {
					mTextCollectioHeader.setText(tempCollectionBooks.size() + " " + getResources().getString(R.string.toc_tab_contents));
				}
			}

			txtcollectionBookTitle.setText(book.getBookCollectionTitle());

			//Hiding the first inner book downloadbutton
			mBtnContainer.setVisibility(View.GONE);

			// Set visibilty of inner book collection list
			layoutcollectionInnerListView.setVisibility(View.VISIBLE);
			layoutcollectionHeader.setVisibility(View.VISIBLE);
			layoutDottedLine.setVisibility(View.GONE);
			// show inner book collection list
			mInnerBookCollectionList.setVisibility(View.VISIBLE);
			mTextCollectioHeader.setVisibility(View.VISIBLE);
			mClose.setVisibility(View.GONE);

		}else {
			mBack.setVisibility(View.GONE);
			if(book.getBookCollections().size()>0){
				if (mOriginalCollectionBook != null && mOriginalCollectionBook.getThumbURI() != null && !mOriginalCollectionBook.getThumbURI().isEmpty()) {
					collectionSelectedBookImage.setTag(mOriginalCollectionBook.getThumbURI());
					mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getThumbURI(), collectionSelectedBookImage, R.drawable.placeholder);
				}

				txtcollectionBookTitle.setText(book.getBookCollectionTitle());

				mTvProgress.setVisibility(View.GONE);
				mTextCollectioHeader.setVisibility(View.VISIBLE);
				// set inner book collection strip title and size
				if(tempCollectionBooks !=null){
				mTextCollectioHeader.setText(tempCollectionBooks.size()+" "+getResources().getString(R.string.toc_tab_contents));
				mTextCollectioHeader.setText(tempCollectionBooks.size()+" "+getResources().getString(R.string.toc_tab_contents));
				}
				mBtnContainer.setVisibility(View.GONE);
				// Set visibilty of inner book collection list
				layoutcollectionInnerListView.setVisibility(View.VISIBLE);
				mClose.setVisibility(View.GONE);
				layoutcollectionHeader.setVisibility(View.VISIBLE);
				layoutDottedLine.setVisibility(View.GONE);
				// show inner book collection list
				mInnerBookCollectionList.setVisibility(View.VISIBLE);
				if(book.getBookCollections().size()>0){
					if (getResources().getBoolean(R.bool.is_AAO)) {
						com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, book.getBookCollections());
					} else if (getResources().getBoolean(R.bool.is_Oup_client) ||
							getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
						com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, book.getBookCollections());
					}
					mCollectionArray = book.getBookCollections();
				}

				if (mCurrBookCollectionBook != null) {
					mOriginalCollectionBook=mCurrBookCollectionBook;
					selectCollectionInnerBookFirstTime();
				}
			}
			else
			{
				parentDownloadDeleteAll.setClickable(false);
				// Hiding collections for books that do not have inner books
				mBtnContainer.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.GONE);
				mTextCollectioHeader.setVisibility(View.GONE);
			}

		}
		if(mCurrBookSelected != null){
			String tocListString = DBController.getInstance(mContext).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
			if(Utils.isOnline(mContext) && (tocListString == null || tocListString.isEmpty())) {
				callChapterListAPI();
			}else {
				byte[] data = Base64.decode(tocListString, Base64.DEFAULT);
				String text = new String(data, Charset.defaultCharset());
				if(tocListString != null && !tocListString.isEmpty()) {
					// Stored TOC is "<type>encodedXml<base64 content>"
					String[] str = tocListString.split("encodedXml");

					if (str.length > 1) {
						data = Base64.decode(tocListString.split("encodedXml")[1], Base64.DEFAULT);
						text = new String(data, Charset.defaultCharset());


						if (tocListString.split("encodedXml")[0].contains("audio")) {
							parseAudioReseponse(text);
						} else if (tocListString.split("encodedXml")[0].contains("video")) {
							parseVideoResponse(text);
						} else if (tocListString.split("encodedXml")[0].contains("ncx")) {
							updateTOCCountAfterNCXParse(TOCParseHelper.INSTANCE.parseNCX(text));
						} else if (tocListString.split("encodedXml")[0].contains("xml")) {
							readTocXMLFile(text);
						} else {
							DocumentBuilderFactory factory
									= DocumentBuilderFactory.newInstance();
							DocumentBuilder documentBuilder = null;
							try {
								documentBuilder = factory.newDocumentBuilder();
							} catch (ParserConfigurationException e) {
								e.printStackTrace();
							}


							ArrayList<TableOfContentVO> content = null;

							try {
								content = getNavPointFromXML(documentBuilder.parse(new ByteArrayInputStream(text.getBytes())));
								String chaptersCount = Utils.convertString(mContext, String.valueOf(content.size())).concat(" ").concat(getString(R.string.chapters));
								tvTocCount.setText(chaptersCount);
								chapterListAdapter.setData(content);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (SAXException e) {
								e.printStackTrace();
							}
						}
					} else {
						callChapterListAPI();
					}
				}
			}
        }
		if (mCurrBookSelected != null && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("HTMLWRAP")
				||mCurrBookSelected.getBookAssetType().equals("SCORM"))){
			tlBookInfo.setVisibility(View.GONE);
			rvChapterList.setVisibility(View.GONE);
            tvTocCount.setVisibility(View.GONE);
            ivInternetError.setVisibility(View.GONE);
            tvOfflineInternetError.setVisibility(View.GONE);

			aboutTv.setVisibility(View.VISIBLE);
            selectedView.setVisibility(View.VISIBLE);
            vwTabDivider.setVisibility(View.GONE);
        }
		callTOCAPIForSelectedBook();//to get urls for toc

		}catch(Exception e){
			e.printStackTrace();
		}
	}

  private void landscape() {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int screenwidth = metrics.widthPixels;
    // The inner collection list takes 42% of the screen width. For example, 1080 px gives 453 px,
    // since integer division truncates.
    int img_width = (screenwidth * 42) / 100;
    ViewGroup.LayoutParams layoutParams = mInnerBookCollectionList.getLayoutParams();
    layoutParams.width = img_width;
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    mInnerBookCollectionList.setLayoutParams(layoutParams);
  }

  private void selectCollectionInnerBookFirstTime() {
    isInnerViewClicked = true;
    Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);
    // This assumes the selected collection has at least one book; an empty collection throws here.
    selectBookForInfo(mCollBookSelected.getBookCollections().get(0));
  }

  /**
   * Returns true for an empty list.
   */
  private boolean IsAllBookDownloaded(ArrayList<IBook> books) {
    for (IBook ibook : books) {
      if (!(ibook).isBookDownloaded()) {
        return false;
      }
    }
    return true;
  }

  private void getAllCollFromServiceOrDBForSelectedBook(boolean isFirstTime) {
    categoryName = mCollBookSelected.getCategoryName();
    Log.d("KitabooSDK",
        "getAllCollFromServiceOrDBForSelectedBook: categoryName " + categoryName);
    ArrayList<IBook> collBooks = new ArrayList<>();
    ArrayList<IBook> bookCollList =
        DBController.getInstance(mContext).getManager()
            .getAllBooksByUserIDHavingPerticulerParentName(
                UserController.getInstance(mContext).getUserVO().getUserID(),
                categoryName, mCollBookSelected.getBookCollectionTitle());

    // The stored total count is kept as a string under the key "<bookID>_<userID>_totalCount" and
    // defaults to "0", so a collection that was never fetched has a total of 0 and cannot match
    // the local list on count alone.
    long total_count = Integer.parseInt(
        Utils.getSharedPreferenceStringValue(this, "myPrefs",
            mCollBookSelected.getBookID() +
                "_"
                + UserController.getInstance(mContext).getUserVO().getUserID()
                + "_totalCount", "0"));

    // The locally stored list is used only when it is non-empty and its size equals the saved
    // total, or when the device is offline. Otherwise the rest of the collection is fetched page
    // by page from the server.
    if (((bookCollList.size() != 0 && bookCollList.size() == total_count))
        || (collBooks.size() > 4) || !Utils.isOnline(mContext)) {
      if (getResources().getBoolean(R.bool.is_AAO)) {
        com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, bookCollList);
      } else if (getResources().getBoolean(
          R.bool.download_collection_withBookids)
          || getResources().getBoolean(R.bool.is_IFSTA_client)
          || getResources().getBoolean(R.bool.is_Oup_client)
          || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
        com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext,
            bookCollList);
      }
      // The list is attached before building the adapter data and again before selecting, so
      // selectBookForInfo sees the sorted collection.
      mCollBookSelected.setBookCollections(bookCollList);
      tempCollectionBooks = new ArrayList<UserBookVO>();
      for (IBook ibook : bookCollList) {
        // The cast assumes every book from the database is a UserBookVO.
        tempCollectionBooks.add((UserBookVO) ibook);
      }
      updateFavoriteSatus(false);

      mInnerBookCollectionAdapter.setData(mContext, tempCollectionBooks,
          true);
      mTextCollectioHeader.setText(
          tempCollectionBooks.size()
              + " " + getResources().getString(R.string.toc_tab_contents));
      mInnerBookCollectionAdapter.notifyDataSetChanged();
      if (!isLandscape) {

        // In portrait, the MiddleItemFinder reports the centred item through the callback while
        // scrolling.
        mInnerBookCollectionList.addOnScrollListener(
            new MiddleItemFinder(mContext, layoutManager, callback,0));
        // Posting waits for the first layout. The list is scrolled to the end, and after 10 ms it
        // is scrolled to the start for left-to-right languages or kept at the end for Arabic,
        // matching the reading direction.
        mInnerBookCollectionList.post(new Runnable() {
          @Override
          public void run() {
            mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
                mInnerBookCollectionList, new RecyclerView.State(),
                mInnerBookCollectionList.getAdapter().getItemCount());

            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                if (Utils.isArabicLanguage(mContext)){
                  mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
                          mInnerBookCollectionList, new RecyclerView.State(),
                          mInnerBookCollectionList.getAdapter().getItemCount());
                }else {
                  mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
                          mInnerBookCollectionList, new RecyclerView.State(),
                          0);
                }
              }
            }, 10);
          }
        });

      }
      if (isLandscape) {
        // Landscape shows the list vertically at full height, so it simply jumps to the top
        // without animation.
        Objects.requireNonNull(mInnerBookCollectionList.getLayoutManager()).scrollToPosition(0);
      }
      mCollBookSelected.setBookCollections(bookCollList);
      selectBookForInfo(mCollBookSelected);
      GlobalDataManager.getInstance().setIsBookClicked(true);


    } else {
      FetchRemainingCollFromServerOnScroll(collBooks, total_count);
    }
  }

  // Computes the download percentage and updates the download button state accordingly
  public void setProgress(float fileDownloaded, float totalSize) {

    // A float division keeps fractions before the cast. For example, 3.5 of 10 gives 35. With
    // totalSize 0, a zero numerator gives NaN, which casts to 0, and a positive numerator gives
    // Infinity, which casts to Integer.MAX_VALUE and falls through to the in-progress branch.
    int progressPercentage = (int) ((fileDownloaded / totalSize) * 100);

    // Online video is streamed rather than downloaded, so it is treated as fully available (100)
    // whatever the byte counts say.
    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null) {
      if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
        progressPercentage = 100;
      } else {
        progressPercentage = (int) ((fileDownloaded / totalSize) * 100);
      }
    }
    mCircularProgress.setProgress(progressPercentage);
    // At zero progress, the button shows one of four states, checked in this order: resume when a
    // partial package exists on disk, resume when paused, update when the versions differ, and
    // download otherwise.
    if (progressPercentage <= 0) {
      mTvProgress.setVisibility(View.GONE);

      mBtnBookStatus.setVisibility(View.VISIBLE);
      mDownloadBookcontainer
          .setBackground(ContextCompat.getDrawable(mContext,
              R.drawable.round_bg_button_blue));
      mDownloadBookcontainer.getBackground().setColorFilter(
          Color.parseColor(
              GlobalDataManager.getInstance().getTheme().getBookshelf()
                  .getAboutThis().getReadNowBackground()),
          PorterDuff.Mode.SRC_IN);
      mBtnBookStatus.setText(
          getResources().getString(R.string.preview_download_button));
      if (!mCurrBookSelected.isBookDownloaded()
          && mCurrBookSelected.IsPhysicalPackageAvailable()) {

        mDownloadBookcontainer
            .setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));

        // The resume background is a left-to-right gradient from the read-now colour to the
        // downloading-progress colour. It replaces the drawable set just above it.
        GradientDrawable gradient=new GradientDrawable();
        gradient.setColors(new int[]{Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                .getAboutThis().getReadNowBackground()),
                Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                        .getAboutThis().getDownloadingButtonProgress())});

        gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);
        mDownloadBookcontainer.setBackground(gradient);




        deleteIcon.setVisibility(View.GONE);
        deleteDivider.setVisibility(View.GONE);
        Log.e("resumestatus", mCurrBookSelected.isBookDownloaded() + "  " +
            mCurrBookSelected.IsPhysicalPackageAvailable());

        mBtnBookStatus
            .setText(
                getResources().getString(R.string.preview_resume_button));
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

      } else if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
        mDownloadBookcontainer
            .setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));

        GradientDrawable gradient=new GradientDrawable();
        gradient.setColors(new int[]{Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                .getAboutThis().getReadNowBackground()),
                Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                        .getAboutThis().getDownloadingButtonProgress())});

        gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);
        mDownloadBookcontainer.setBackground(gradient);

        mBtnBookStatus.setText(
            getResources().getString(R.string.preview_resume_button));
        mBtnBookStatus.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.GONE);
        deleteDivider.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
      } else if (!mCurrBookSelected.isBookDownloaded()) {
        // A mismatch between the previous and updated version strings, ignoring case, is what
        // marks a downloaded book as needing an update.
        if (!mCurrBookSelected.getPreviousBookVersion()
            .equalsIgnoreCase(mCurrBookSelected
                .getUpdatedBookVersion())) {
          mBtnBookStatus
              .setText(
                  getResources().getString(R.string.preview_update_button));
          mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext,
              R.drawable.round_bg_button_blue));
          mDownloadBookcontainer.getBackground().setColorFilter(
              Color.parseColor(
                  GlobalDataManager.getInstance().getTheme().getBookshelf()
                      .getAboutThis().getReadNowBackground()),
              PorterDuff.Mode.SRC_IN);

          mBtnBookStatus.setVisibility(View.VISIBLE);
          mDownloadprogressbaritem.setVisibility(View.VISIBLE);
          mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);


        } else {
          mBtnBookStatus.setText(
              getResources().getString(R.string.preview_download_button));
          mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext,
              R.drawable.round_bg_button_blue));
          mDownloadBookcontainer.getBackground().setColorFilter(
              Color.parseColor(
                  GlobalDataManager.getInstance().getTheme().getBookshelf()
                      .getAboutThis().getReadNowBackground()),
              PorterDuff.Mode.SRC_IN);
          mBtnBookStatus.setVisibility(View.VISIBLE);
          mDownloadprogressbaritem.setVisibility(View.VISIBLE);
          deleteIcon.setVisibility(View.GONE);
          deleteDivider.setVisibility(View.GONE);
          mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
          mTvProgress.setVisibility(View.GONE);
        }
      }
    } else if (progressPercentage == 100) {
      // For video, online mode hides the button. The background and launch text set afterwards
      // apply in both modes and override the delete text set for offline video.
      if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
        if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
          mBtnBookStatus.setVisibility(View.GONE);
        } else {
          mBtnBookStatus.setVisibility(View.VISIBLE);
          mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
          mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext,
                  R.drawable.round_bg_button_blue));

          mDownloadBookcontainer.getBackground().setColorFilter(
                  Color.parseColor(
                          GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()),
                  PorterDuff.Mode.SRC_IN);
        }
        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext,
                R.drawable.round_bg_button_blue));
        mDownloadBookcontainer.getBackground().setColorFilter(
                Color.parseColor(
                        GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()),
                PorterDuff.Mode.SRC_IN);
        mBtnBookStatus.setText(getResources().getString(R.string.preview_video_launch_button));

      } else {
        mBtnBookStatus.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        deleteDivider.setVisibility(View.VISIBLE);
        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext,
            R.drawable.round_bg_button_blue));

        mDownloadBookcontainer.getBackground().setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().getTheme().getBookshelf()
                    .getAboutThis().getReadNowBackground()),
            PorterDuff.Mode.SRC_IN);
        // The asset type decides the label and icon glyph for a ready book: video, audio, or
        // anything else read as a book.
        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Video")){
          mBtnBookStatus.setText(getString(R.string.watch_now));
          mDownloadprogressbaritem.setText("ρ");

        }else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Audio")){
          mBtnBookStatus.setText(getString(R.string.listen_now));
          mDownloadprogressbaritem.setText("i");

        }else {
          mBtnBookStatus.setText(getResources().getString(R.string.preview_read_button));
          mDownloadprogressbaritem.setText(ShelfUIConstants.READ_FONT);
        }

        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);

      }
      mTvProgress.setVisibility(View.GONE);
    } else {
      mTvProgress.setVisibility(View.VISIBLE);
      mBtnBookStatus.setVisibility(View.GONE);
    }
  }


  public void checkForBookPreviews(IBook book) throws IOException {
    mCurrBookSelected = book;

    mLruStackAdapter =
        new LruStackAdapter(mCurrBookSelected.getBookID(),
            mCurrBookSelected.getThumbURI(), BookCollectionMobilePreviewActivity.this);

    // When an update is pending, the book is treated like an undownloaded one: it gets preview
    // pages, a visible indicator and no touch consumption.
    boolean isBookUpdateAvailable =
        !mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());

    if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
      mStackImages.setAdapter(mLruStackAdapter);
      mPreviewIndicator.setVisibility(View.INVISIBLE);
    } else {
      mStackImages.setAdapter(mLruStackAdapter);
    }

    mStackImages.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        mTapGestureDetector.onTouchEvent(event);
        // The tap detector sees every event. Touches are consumed, blocking the pager's own
        // swiping, only for a downloaded book with no pending update.
        return mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable;
      }
    });
    // Cached previews are stored under <root>thumbnailcache/preview/<bookID>.
    String thumb_cache_dir = Constants.ALLBOOKROOTPATH + "thumbnailcache"
        + File.separator + "preview";
    File book_dir = new File(thumb_cache_dir, ""
        + book.getBookID());
    ArrayList<ThumbTuple> thumbList = new ArrayList<>();
    // Books without a preview URI keep the LruStackAdapter set above and never start a preview
    // download.
    if (book.getPreviewUri() != null && !book.getPreviewUri().isEmpty()) {
      // The presence of the cache directory alone decides between reading the cache and queueing a
      // download. If the directory exists but has no pages.xml, nothing is loaded and the progress
      // view stays as it was.
      if (book_dir.exists()) { // read thumbnails from the cached pages.xml
        if (!this.mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
          mPreviewIndicator.setViewPager(mStackImages);
          mPreviewIndicator.setRadius(6f);
          mPreviewIndicator.setVisibility(View.VISIBLE);
        }
        thumbList.clear();
        String previewUrlPath =
            book_dir
                + File.separator + "pages.xml";
        File page_xml_file = new File(previewUrlPath);
        if (page_xml_file.exists()) {
          // This stream is not closed if parsing throws; the IOException propagates to the caller.
          FileInputStream fileIS = new FileInputStream(page_xml_file);
          Document xmlDocument = getDocument(fileIS);
          fileIS.close();
          NodeList sheetList = xmlDocument.getElementsByTagName("page");
          for (int i = 0; i < sheetList.getLength(); i++) {
            Element sheetElement = (Element) sheetList.item(i);
            // Thumbnail and image paths in pages.xml are relative to the book's cache directory.
            String startThumbStr =
                book_dir + File.separator
                    + getValue(sheetElement, "thumbnail");
            String imageurlPath = book_dir + File.separator
                + getValue(sheetElement, "url");
            thumbList.add(new ThumbTuple(startThumbStr, imageurlPath, false));
          }
          mAdapter = new StackAdapter(thumbList, this);
          mStackImages.setAdapter(mAdapter);
          mAdapter.notifyDataSetChanged();
          mProgressPreview.setVisibility(View.GONE);
        }
      } else { // queue the preview for download
        // Only undownloaded books queue a preview download. This activity is passed as the
        // listener for its completion.
        if (!mCurrBookSelected.isBookDownloaded()
            && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
          DownloadController.getInstance(this).getDownloadPreviewManager()
              .addToQue(mCurrBookSelected, this);
        }
      }
    }
  }

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onClick(final View v) {
		// The status label is read before any branch runs. The download-container branch compares
		// against it, so tapping that container while the label shows the archive text skips
		// opening and downloading entirely.
		final String isbookdownloaded = this.mBtnBookStatus.getText().toString();
		if (v == this.mSearchBox) {
			this.showKeyboard(this.mSearchBox);
			this.mSearchBox.setFocusable(true);
			this.mSearchBox.requestFocusFromTouch();
		} else if (v == this.mSearchButton) {
			this.toggleSearchView();
		} else if (v == this.mMoreOption) {
			this.getResources().getDisplayMetrics();
			if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)) {
				popupwindow_obj.showAtLocation(v, Gravity.TOP | Gravity.START, 40, 40);
			} else {

				popupwindow_obj.showAtLocation(v, Gravity.TOP | Gravity.END, 40, 40);
			}
		} else if (v == this.mBackToshelf) {
			this.onBackPressed();
		}

		// This is a separate if, not an else-if of the chain above. Search-box, search-button,
		// more-option and back-to-shelf clicks therefore also reach the else branch below, where
		// they match none of its cases.
		if (v == this.mDownloadBookcontainer && !isbookdownloaded
				.equalsIgnoreCase(this.getResources().getString(R.string.preview_archive_button))) {
			
			// The flag is cleared while the open or download decision runs and set again
			// afterwards, whichever path was taken.
			isDownloadbtnClickable = false;
			// Nothing is opened or downloaded while a reader is already open, though the clean-up
			// steps after this block still run.
			if (!BaseActivity.isReaderOpen) {
				// Online video books open straight away without a download check. Both fields are
				// null-checked first because the comparison calls methods on them.
				if (this.mCurrBookSelected.getBookAssetType() != null
						&& this.mCurrBookSelected.getBookMode() != null
						&& this.mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
						&& this.mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
					this.openBook();
				} else {
					// A book opens locally only when its stored version matches the updated
					// version and it is downloaded. A version mismatch goes through onBookClicked
					// even if a copy exists.
					if (this.mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(this.mCurrBookSelected.getUpdatedBookVersion())
							&& this.mCurrBookSelected.isBookDownloaded()) {
						this.openBook();
					} else{
						this.onBookClicked();
					}
				}
			}
			// These steps always run once the container is tapped. They re-enable the controls,
			// end any download-all state and drop the book from the collection's downloading list.
			isDownloadbtnClickable = true;
			this.mDownloadBookcontainer.setEnabled(true);
			this.parentDownloadDeleteAll.setClickable(true);
			GlobalDataManager.getInstance().setDownloadAllClicked(false);
			GlobalDataManager.getInstance().getCollectionbookdownloading().remove(mCurrBookSelected);
		} else {
			 // The ACEP client reuses the analytics container as an open action for downloaded
			 // books. Other clients open the analytics screen, which needs a connection.
			 if (v.getId() == R.id.analytics_container) {
				if(this.getResources().getBoolean(R.bool.is_ACEP_client)){

					if(this.mCurrBookSelected.isBookDownloaded()){
						// This guard stops a second launch of a book that is already being opened.
						if(!GlobalDataManager.getInstance().isCurrentSelectedBookLaunched())
							this.openBook();
					}
				}else{
					//Creating firebase event for Analytics view
					final Bundle bundle = new Bundle();

					// The analytics event is sent before the connectivity check, so it is logged
					// even when the screen does not open offline.
					bundle.putString("booktitle", mCurrBookSelected.getBookTitle());
					FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("analytics_view_live", bundle);
					if (Utils.isOnline(this.mContext)) {
						Intent homeScreenIntent = new Intent(this, AnalyticsActivity.class);
						homeScreenIntent.putExtra("BookID", mCurrBookSelected.getBookID());
						homeScreenIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
						homeScreenIntent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
						homeScreenIntent.putExtra("BookName", mCurrBookSelected.getBookTitle());
						homeScreenIntent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
						homeScreenIntent.putExtra("book_type", mCurrBookSelected.getBookType().toString());
						homeScreenIntent.putExtra("author_name", mCurrBookSelected.getAuthorName());
						// Only the first class in the book's class list is passed on, so the list
						// must hold at least one IClass here.
						homeScreenIntent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID())  ;
						if (mCurrBookSelected.getBookAssetType() != null
								&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
							homeScreenIntent.putExtra("isVideo", true);

						}
						startActivity(homeScreenIntent);
					} else {
						DialogUtils.displayToast(this.mContext, this.getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
						DialogUtils.showOKAlert(mBtnOpenDownload, 1, this, this.getResources().getString(R.string.alert_title),
								this.getResources().getString(R.string.no_internet), this);
					}
				}
			} 
			else if (v == this.deleteIcon) {
				// Deleting requires a connection because it releases the book licence on the
				// server. Prepacked books take no action at all.
				if (Utils.isOnline(this)) {
					if (!this.mCurrBookSelected.IsPrepackedBook()) {
						// Without storage permission nothing is shown; permission is requested
						// with request code 3 instead.
						if(isStoragePermissionGranted()) {
							if(Utils.isMobile(mContext)){
								// Any previous dialog is dismissed and dropped first, so only one
								// delete dialog exists at a time.
								if (this.downloadDialog != null) {
									this.downloadDialog.dismiss();
									this.downloadDialog = null;
								}
								downloadDialog = new DownloadDialog(mCurrBookSelected, Utils.isMobile(mContext), "", "", "", new DownloadCancelListener() {
									@Override
									public void onCancelClicked() {
										mDownloadBookcontainer.setClickable(true);
									}

									@Override
									public void onDeleteClicked() {
										// The container is made unclickable as soon as deletion
										// starts, so the book cannot be opened or downloaded
										// mid-release.
										mDownloadBookcontainer.setClickable(false);
										final IBook currBook = mCurrBookSelected;
										// The "DEFAULT" book type is sent to the licence service
										// as "ANDROID"; any other type is sent by its own name.
										callBookLicenceReleaseService(currBook.getBookID(), currBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ?"ANDROID" : currBook.getBookType().toString());
									}

									@Override
									public void onDownloadClicked() {
										
									}
								}, false);
								downloadDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");
							}else {
								// On non-mobile layouts a PopupWindow is used instead of the
								// dialog fragment. Both references are cleared so a stale dialog
								// is not reused.
								if (this.download_layout_popup != null) {
									this.download_layout_popup.dismiss();
									this.download_layout_popup = null;
									this.downloadDialog = null;
								}
								final LayoutInflater inflater = LayoutInflater.from(this.mContext);

								this.downloadPopUp = inflater.inflate(R.layout.delete_dialog_popup, null);
								final ConstraintLayout parentPopupLayout = this.downloadPopUp.findViewById(R.id.parentPopUp);
								final RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) parentPopupLayout
										.getLayoutParams();
								// The popup is 60% of the device width. For example, width 1000
								// gives 500 + 100 = 600. Width 1400 gives 840, which is above 800
								// and so becomes 900, meaning anything over 800 is set to exactly
								// 900.
								relativeParams.width = (int) ((Utils.getDeviceWidth(this.mContext) / 2) + Utils.getDeviceWidth(this.mContext) * 0.1);
								if (relativeParams.width > 800) {
									relativeParams.width = 900;
								}
								// Swallow clicks on the dialog body
								parentPopupLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(final View v) {

									}
								});
								relativeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
								parentPopupLayout.setLayoutParams(relativeParams);
								final Button deleteBtn = (Button) this.downloadPopUp.findViewById(R.id.deleteBtn);
								final Button cancelBtn = (Button) this.downloadPopUp.findViewById(R.id.cancelBtn);
								// The eight radii are x and y pairs for the four corners, all 10,
								// with a stroke of 2 in the outline colour. The theme colours must
								// be parseable, or Color.parseColor throws.
								cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()),
										new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, 2,
										Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton())));
								cancelBtn.setTextColor(
										Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton()));


								deleteBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(final View v) {
										mDownloadBookcontainer.setClickable(false);
										final IBook currBook = mCurrBookSelected;
										callBookLicenceReleaseService(currBook.getBookID(), currBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ?"ANDROID" : currBook.getBookType().toString());
										// Only the landscape layout refreshes the inner adapter
										// after a delete.
										if (BookCollectionMobilePreviewActivity.this.isLandscape) {
											mInnerBookCollectionAdapter.notifyDataSetChanged();
										}
										download_layout_popup.dismiss();
									}
								});

								cancelBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(final View v) {
										download_layout_popup.dismiss();
									}
								});

								this.download_layout_popup = this.downloadPopUpDisplay();
								this.download_layout_popup.showAtLocation(this.deleteIcon, Gravity.CENTER, 0, 0);
							}
						} else {
				             ActivityCompat.requestPermissions(BookCollectionMobilePreviewActivity.this,
										Constants.PERMISSIONS_STORAGE, 3);
				           
				        }
					}
				}else {
					DialogUtils.showOKAlert(this.mBtnOpenDownload, 1, this.mContext, this.getResources().getString(R.string.alert_title),
							this.getResources().getString(R.string.no_internet), this);
				}

			}
			else if (v.getId() == R.id.acep_favorite_container ||  v.getId() == R.id.book_heighlight_icon_acep || v.getId() == R.id.favourite_text) {
			// Favourite changes go to the server, so offline taps only show a toast.
			if (Utils.isOnline(this.mContext)) {

				// The eBook id is reloaded from the database and pushed into the global category
				// list before the favourite call, keeping both copies in step.
				mCurrBookSelected
						.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(mCurrBookSelected.getBookID()));
				updateEbookIdInGlobalCategoryList();
				// A book counts as favourite if its flag is "1" or "true" (any case), or if the
				// database state is non-zero. In that case it is unmarked; otherwise it is marked.
				if (this.mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || this.mCurrBookSelected.isFavourite().equalsIgnoreCase("true") || DBController.getInstance(this).getManager().
						getBookFavouriteState(this.mCurrBookSelected.getBookID()) !=  0) {

					KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(), this);
				} else {
					KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(this).getUserVO().getToken(), mCurrBookSelected.getBookID(), this);
				}

				//Creating firebase event for Mark as favourite.
				final Bundle bundle = new Bundle();

				bundle.putString("title", mCurrBookSelected.getBookTitle());
				FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("mark_as_favourite_live", bundle);

			} else {
				DialogUtils.displayToast(this, this.getResources().getString(R.string.network_not_available_msg),
						0, Gravity.CENTER);
			}
		}
		else if (v == this.mClose) {
				// Setting both remembered thumbnail positions to -1 clears the stored selection
				// when the inner view closes.
				GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
				GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
				isInnerViewClicked = false;
				// The closed state is also saved to shared preferences under "innerViewClicked",
				// so it survives beyond this activity instance.
				Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
				
			} else if (v == this.btnColletionClose) {
			GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
			GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
			isInnerViewClicked = false;
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
			} else if (v == this.mBack) {
			isInnerViewClicked = false;
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
			final Animation myAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.in_from_left);
			myAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(final Animation animation) {

				}

				@Override
				public void onAnimationRepeat(final Animation animation) {

				}

				@Override
				public void onAnimationEnd(final Animation animation) {

				}
			});
			// The info view falls back in order: root book, then current collection book, then
			// selected book. If all three are null, nothing is selected.
			if (this.mRootBook != null) {
				this.selectBookForInfo(this.mRootBook);
			} else if (this.mCurrBookCollectionBook != null) {
				this.selectBookForInfo(this.mCurrBookCollectionBook);
			} else if (this.mCurrBookSelected != null) {
				this.selectBookForInfo(this.mCurrBookSelected);
			}
		}
		else if(v == this.parentDownloadDeleteAll){
			// The button's current label decides the mode. The download-all text starts downloads;
			// any other text is treated as delete-all.
			if(this.mdownloadAll.getText().equals(mContext.getResources().getString(R.string.text_download_all))){
				if (Utils.isOnline(mContext)) {

					final Iterator<IBook> iterator;
					boolean flagForDownloadAllEnabling = false;
					GlobalDataManager.getInstance().setDownloadAllClicked(true);
					// Download-all is recorded per collection, keyed by the book id as a string,
					// as well as globally.
					GlobalDataManager.getInstance().isDownloadAllCollection().put(mCurrBookSelected.getBookID() + "", true);
					mBookCollectionArray = new ArrayList<>();
					
					// The button is disabled while the downloads are queued, so a repeated tap
					// cannot start them twice.
					this.parentDownloadDeleteAll.setClickable(false);
					// The scan stops at the first downloaded book. One such book is enough to
					// switch the controls to delete-all and enable deleteAll.
					loop1:
						for(iterator = mCollectionArray.iterator(); iterator.hasNext();){
							final IBook collectionBook = iterator.next();
							
							if(collectionBook.isBookDownloaded()){
								downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
								mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
								mdeleteAll.setClickable(true);
								flagForDownloadAllEnabling = true;
								break loop1;
							}
						}
					
					// If no book in the collection is downloaded yet, deleteAll stays unclickable.
					if(!flagForDownloadAllEnabling){
						mdeleteAll.setClickable(false);
					}
					
					// This null check comes after the loop above has already iterated the same
					// list.
					if(mCollectionArray != null){
						startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
					}
				}
				else{
					DialogUtils.showOKAlert(this.mBtnBookStatus, 1, this.mContext, this.getResources().getString(R.string.alert_title),
							this.getResources().getString(R.string.no_internet), this);
				}
			}
			else {
				// While downloads are running, the delete-all confirmation uses the
				// download-in-progress wording and skips the connectivity check. When idle, a
				// connection is required.
				if(DownloadController.getInstance(this).getDownloadManager().isRunning()){
					if(Utils.isMobile(mContext)){
						if (this.downloadDialog != null) {
							this.downloadDialog.dismiss();
							this.downloadDialog = null;
						}
						downloadDialog = new DownloadDialog(mCurrBookSelected, Utils.isMobile(mContext), getResources().getString(R.string.delete_all), "", mCurrBookSelected.getBookTitle(), new DownloadCancelListener() {
							@Override
							public void onCancelClicked() {
							}

							@Override
							public void onDeleteClicked() {
								deleteAllOnPositiveButtonClicked();
							}

							@Override
							public void onDownloadClicked() {
							}
						}, false);
						downloadDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");
					}else {
						if (this.download_layout_popup != null) {
							this.download_layout_popup.dismiss();
							this.download_layout_popup = null;
							this.downloadDialog = null;
						}
						final LayoutInflater inflater = LayoutInflater.from(this.mContext);

						this.downloadPopUp = inflater.inflate(R.layout.delete_dialog_popup, null);
						final ConstraintLayout parentPopupLayout = this.downloadPopUp.findViewById(R.id.parentPopUp);
						final RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) parentPopupLayout
								.getLayoutParams();
						relativeParams.width = (int) ((Utils.getDeviceWidth(this.mContext) / 2) + Utils.getDeviceWidth(this.mContext) * 0.1);
						if (relativeParams.width > 800) {
							relativeParams.width = 900;
						}
						// Swallow clicks on the dialog body so they do not dismiss the popup
						parentPopupLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {

							}
						});
						relativeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						parentPopupLayout.setLayoutParams(relativeParams);
						final Button deleteBtn = this.downloadPopUp.findViewById(R.id.deleteBtn);
						final Button cancelBtn = this.downloadPopUp.findViewById(R.id.cancelBtn);
						cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()),
								new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, 2,
								Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton())));
						cancelBtn.setTextColor(
								Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton()));


						final TextView fileSize = (TextView) this.downloadPopUp.findViewById(R.id.fileSize);
						final TextView bookName = (TextView) this.downloadPopUp.findViewById(R.id.bookName);
						final TextView deleteText = (TextView) this.downloadPopUp.findViewById(R.id.deleteText);
						deleteText.setText(getResources().getString(R.string.delete_all_message_while_download_all));

						bookName.setText(getResources().getString(R.string.delete_all));
						// Tapping the popup's outer area dismisses it, while the body listener
						// above absorbs taps inside the dialog.
						this.downloadPopUp.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								download_layout_popup.dismiss();
							}

						});

						deleteBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								// The delete runs before the popup is dismissed. Both happen in
								// the same click.
								deleteAllOnPositiveButtonClicked();
								download_layout_popup.dismiss();
							}
						});

						cancelBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								download_layout_popup.dismiss();
							}
						});
						this.download_layout_popup = this.downloadPopUpDisplay();
						this.download_layout_popup.showAtLocation(deleteBtn, Gravity.CENTER, 0, 0);
					}
				}
				else{
					if(Utils.isOnline(mContext)){
						if(Utils.isMobile(mContext)){
							if (this.downloadDialog != null) {
								this.downloadDialog.dismiss();
								this.downloadDialog = null;
							}
							downloadDialog = new DownloadDialog(mCurrBookSelected, Utils.isMobile(mContext), getResources().getString(R.string.delete_all_books), "", mCurrBookSelected.getBookTitle(), new DownloadCancelListener() {
								@Override
								public void onCancelClicked() {
								}

								@Override
								public void onDeleteClicked() {
									deleteAllOnPositiveButtonClicked();
								}

								@Override
								public void onDownloadClicked() {
								}
							}, false);
							downloadDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");
						}else {
							if (this.download_layout_popup != null) {
								this.download_layout_popup.dismiss();
								this.download_layout_popup = null;
								this.downloadDialog = null;
							}
							final LayoutInflater inflater = LayoutInflater.from(this.mContext);

							this.downloadPopUp = inflater.inflate(R.layout.delete_dialog_popup, null);
							final ConstraintLayout parentPopupLayout = this.downloadPopUp.findViewById(R.id.parentPopUp);
							final RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) parentPopupLayout
									.getLayoutParams();
							relativeParams.width = (int) ((Utils.getDeviceWidth(this.mContext) / 2) + Utils.getDeviceWidth(this.mContext) * 0.1);
							if (relativeParams.width > 800) {
								relativeParams.width = 900;
							}
							// Swallow clicks on the dialog body so they do not dismiss the popup
							parentPopupLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {

								}
							});
							relativeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
							parentPopupLayout.setLayoutParams(relativeParams);
							final Button deleteBtn = this.downloadPopUp.findViewById(R.id.deleteBtn);
							final Button cancelBtn = this.downloadPopUp.findViewById(R.id.cancelBtn);
							cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()),
									new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, 2,
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton())));
							cancelBtn.setTextColor(
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton()));
							deleteBtn.setTextColor(
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton()));


							final TextView fileSize = (TextView) this.downloadPopUp.findViewById(R.id.fileSize);
							final TextView bookName = (TextView) this.downloadPopUp.findViewById(R.id.bookName);
							final TextView deleteText = (TextView) this.downloadPopUp.findViewById(R.id.deleteText);
							deleteText.setText(getResources().getString(R.string.delete_conformation));

							bookName.setText(getResources().getString(R.string.delete_all_books));
							this.downloadPopUp.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									download_layout_popup.dismiss();
								}

							});

							deleteBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									deleteAllOnPositiveButtonClicked();
									download_layout_popup.dismiss();
								}
							});

							cancelBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									download_layout_popup.dismiss();
								}
							});
							this.download_layout_popup = this.downloadPopUpDisplay();
							this.download_layout_popup.showAtLocation(deleteBtn, Gravity.CENTER, 0, 0);
						}
					}else{
						DialogUtils.showOKAlert(this.mBtnBookStatus, 1, this.mContext, this.getResources().getString(R.string.alert_title),
								this.getResources().getString(R.string.no_internet), this);
					}
				}
			}
			}
			else if(v == this.mdeleteAll){
				// deleteAll follows the same rule as the button above: no connectivity check while
				// downloads run, and a connection is required otherwise.
				if(DownloadController.getInstance(this).getDownloadManager().isRunning()){
					// A throwaway View is passed as the anchor, since the yes/no alert is not tied
					// to any on-screen control.
					DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.delete_all), 
							getResources().getString(R.string.delete_all_message_while_download_all), new OnDialogYesNoActionListner() {
								
								@Override
								public void onPostiveClick(Object result) {
									deleteAllOnPositiveButtonClicked();
								}
								
								@Override
								public void onNegativeClick(Object result) {
									
								}
							});
				}
				else{
					if(Utils.isOnline(mContext)){
						DialogUtils.showYesNoAlert(new View(mContext), mContext, getResources().getString(R.string.delete_all_books), 
								getResources().getString(R.string.delete_conformation), new OnDialogYesNoActionListner() {

									@Override
									public void onPostiveClick(Object result) {
										deleteAllOnPositiveButtonClicked();
									}

									@Override
									public void onNegativeClick(Object result) {

									}
								});
					}else{
						DialogUtils.showOKAlert(this.mBtnBookStatus, 1, this.mContext, this.getResources().getString(R.string.alert_title),
								this.getResources().getString(R.string.no_internet), this);
					}
				}
			}
		}
	}


    /**
     * Updates the ebook id of every book in the global category list, including books inside
     * collections, from the database. Runs on the main thread.
     */
    private void updateEbookIdInGlobalCategoryList() {
        // The update is posted to the main looper, so it runs later even when called on the main
        // thread, and database reads happen on that thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("refresh","updateEbookIdInGlobalCategoryList: Started");
                // Books inside a collection get their ebook id from the database. A book with no
                // collections gets its own id updated instead.
                Iterator it = GlobalDataManager.getInstance().getCateList().iterator();
                while (it.hasNext()) {
                    for (UserBookVO book : ((UserCategoryVO) it.next()).getCategoryBooks()) {
                        if (book.getBookCollections() != null && !book.getBookCollections().isEmpty()) {
                            for (int i = 0; i < book.getBookCollections().size(); i++) {
                                UserBookVO collectionBookVo = (UserBookVO) book.getBookCollections().get(i);
                                collectionBookVo.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(collectionBookVo.getBookID()));

                            }

                        } else {
                            book.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(book.getBookID()));

                        }
                    }
                }
                Log.e("refresh","updateEbookIdInGlobalCategoryList: Done");
            }
        });
    }

    /**
     * Shows a progress dialog, splits the downloaded books of the collection into chunks of 50
     * and requests the deletion of each chunk.
     */
    private void deleteAllOnPositiveButtonClicked() {
        // When offline, nothing is deleted and only an alert is shown.
        if (Utils.isOnline(mContext)) {
            // With no selected book, nothing happens and no dialog is shown.
            if (mCurrBookSelected != null) {

                mDialogDelete = new ProgressDialog(mContext);
                mDialogDelete.setMessage(mContext.getResources().getString(R.string.please_wait));
                // The dialog cannot be cancelled by the user, so it stays up until a chunk
                // completes or fails.
                mDialogDelete.setCancelable(false);
                mDialogDelete.setIndeterminate(true);
                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialogDelete.show();
                final ArrayList<JSONArray> paginatedList = doPaginationForBookIds(mCollectionArray);
                for (int i = 0; i <= paginatedList.size() - 1; i++) {
                    final int pageIndex = i;
                    // Every chunk is posted with the same 2000 ms delay, so all delete requests go
                    // out together about two seconds later, not spaced two seconds apart.
                    // pageIndex is copied into a final local because the runnable needs a value
                    // that stays fixed after the loop moves on.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteAllCollectionBooksWithinPagination(paginatedList.get(pageIndex));
                        }
                    }, 2000);
                }

            }
        } else {
            DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), null);
        }
    }

    /**
     * Clears the download all queue, stops all downloads and stops the collection books that
     * are still downloading.
     */
    private void stopDownloadingForCollection()
    {

        DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
        DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
        // Per-book stops apply only to collection books that have an entry in the downloading map
        // and are in the DOWNLOADING state. The queue and all running downloads are stopped before
        // that in every case.
        if (GlobalDataManager.getInstance().getCollectionbookdownloading()!=null &&  GlobalDataManager.getInstance().getCollectionbookdownloading().size()>0) {
            for (int i = 0; i < mCollectionArray.size(); i++) {
                if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null) {
                    if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()).getCurrentState() == BookState.DOWNLOADING) {
                        DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
                        // Both the download and its current-object tracking are stopped for the
                        // same book.
                        DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
                    }
                }
            }
        }
    }

    /**
     * Sets the delete and download all controls according to whether any book of the collection
     * is downloaded, then continues downloading the collection.
     */
    private void checkInnerBookDownloadingStatus() {

        if (Utils.isOnline(mContext)) {
            mBookCollectionArray = new ArrayList<>();
            // The parent control stays unclickable until a delete chunk completes.
            parentDownloadDeleteAll.setClickable(false);
            boolean isAnyDownLoaded = false;

            // One downloaded book is enough to switch the control to delete-all mode.
            for (int index = 0; index < mCollectionArray.size(); index++) {
                if (mCollectionArray.get(index).isBookDownloaded()) {
                    downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                    mdeleteAll.setClickable(true);
                    isAnyDownLoaded = true;
                    break;
                }


            }
            // If no book is downloaded, the control shows download-all and delete is disabled.
            if (!isAnyDownLoaded) {
                mdeleteAll.setClickable(false);
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            }


            if(mCollectionArray!=null) {
                // The download continues for the whole collection, whatever mode was chosen above.
                startDownloadOfAllContinue(mCollectionArray);

            }
        }

    }

    /**
     * This does the same as checkInnerBookDownloadingStatus, but for the given list. It does not
     * reset mBookCollectionArray or lock the parent control. Calling it with null throws in the
     * loop before the later null check is reached.
     */
    private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> booksPresentInCollToDownalod) {

        if (Utils.isOnline(mContext)) {

            boolean isAnyDownLoaded = false;
            for(IBook book: booksPresentInCollToDownalod) {
                if (book.isBookDownloaded()) {
                    downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                    mdeleteAll.setClickable(true);
                    isAnyDownLoaded = true;
                    break;
                }
            }

            if (!isAnyDownLoaded) {
                mdeleteAll.setClickable(false);
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            }
            if(booksPresentInCollToDownalod!=null) {
                startDownloadOfAllContinue(booksPresentInCollToDownalod);

            }
        }

    }
    /**
     * Requests the deletion of one chunk of book ids. When the token has expired it is refreshed
     * and the request is sent again.
     */
    private void deleteAllCollectionBooksWithinPagination(final JSONArray bookIdsOfBooksToBeDownload) {

        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(this).getUserVO().getToken(),
                bookIdsOfBooksToBeDownload, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) {
                        deleteAllRequestCompleted(serviceResponse);
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
                        if(serviceException!=null) {
                            // The progress dialog is closed on any error, even if other chunks are
                            // still in flight or a token refresh is about to retry this one.
                            if (mDialogDelete != null) {
                                mDialogDelete.cancel();
                                mDialogDelete.dismiss();

                            }
                            if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {

                                final Map.Entry<String, Integer> tokenErrorObject = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
                                // With auto log off enabled, an expired token ends the session and
                                // is not refreshed. Only the first invalid field is examined.
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && tokenErrorObject.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else {
                                    // A refresh is tried only for error code 103 and only when the
                                    // failed call was not itself a token refresh. This stops
                                    // refresh requests from triggering further refreshes in a
                                    // loop.
                                    if ((tokenErrorObject.getValue() == 103) && (serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) throws JSONException {
                                                if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) serviceResponse;
                                                    KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                    DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                    // The retry passes this listener again, so a
                                                    // response to the retried delete comes back into
                                                    // this same callback and goes to
                                                    // deleteAllRequestCompleted through the else branch.
                                                    KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
                                                            bookIdsOfBooksToBeDownload, this);

                                                } else {
                                                    deleteAllRequestCompleted(serviceResponse);
                                                }
                                            }

                                            @Override
                                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {

                                            }
                                        });

                                    } else {
                                        if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    private void deleteAllRequestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) {
                        if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) {
                            DeleteAllBooksResponse deleteAllBooksResponse = (DeleteAllBooksResponse) serviceResponse;
                            for (com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo deleteResponseVo : deleteAllBooksResponse.getDeleteAllBooksResponseObj()) {
                                for (int i = 0; i < mCollectionArray.size(); i++) {
                                    // Book ids are compared with ==. One response entry can match
                                    // several collection entries that share a book id, and each of
                                    // them is deleted.
                                    if (((UserBookVO) mCollectionArray.get(i)).getBookID() == deleteResponseVo.getBookId()) {
                                        onDeleteBookInCollection(mCollectionArray.get(i), true);
                                    }
                                }
                            }
                            // The dialog and the download/delete control are released after the
                            // first chunk that succeeds, not after the last one.
                            if (mDialogDelete != null) {
                                mDialogDelete.cancel();
                                mDialogDelete.dismiss();
                                parentDownloadDeleteAll.setClickable(true);
                            }

                        }
                    }
                });
    }

    /**
     * Marks a downloaded or downloading book as deleted in the database and in memory, then
     * removes it from its category or finishes the delete.
     */
    private void onDeleteBookInCollection(IBook book, boolean isDeleteAll) {

        // Books that are neither downloaded nor downloading are left untouched.
        if (book.isBookDownloaded() || book.isBookDownloading()) {

            int isMappingcount = DBController.getInstance(this).getManager().getBookMapingCount(book.getBookID());
            // The last visited page is reset to 1, so a later download opens at the start of the
            // book.
            DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) book.getBookID());
            DBController.getInstance(this).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
            ((UserBookVO) book).setBookDownloaded(false);
            ((UserBookVO) book).setisBookDownloading(false);
            book.setCurrentState(BookState.NOT_STARTED);
            ((UserBookVO) book).setPhysicalPackageAvailable(false);

            DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), book.getBookID());

            // A book mapped to one category or fewer is removed from its category. A book mapped
            // to more categories stays listed, and the delete is only finished for it.
            if (isMappingcount <= 1) {
                mShelfmodel.deleteBookFromCategory(book, this);
            } else {
                onDeleteFinish(book);
            }
        }
    }


    /**
     * Collects the ids of the downloaded books into chunks of 50. Books that are not downloaded
     * are kept in remainingBooksAfterDelete.
     */
    private ArrayList<JSONArray> doPaginationForBookIds(ArrayList<IBook> booksPresentInCollToDownalod) {
        // Any open popup is closed before the ids are collected.
        if (popupwindow_obj != null) {
            popupwindow_obj.dismiss();
        }
        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();
        getResources().getString(R.string.error_in_api_hash1);
        HashSet<Long> bookIds = new HashSet<>();

        // The JSONArray is built from the set while it is still empty, so it starts with no ids.
        // Ids are put into it directly below, and later additions to bookIds do not reach it.
        final JSONArray bookIdsOfBooksToBeDownload = new JSONArray(bookIds);
        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {

            UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
            if (book != null && book.isBookDownloaded()) {
                // Downloaded books are set to NOT_STARTED before the delete request is even sent.
                book.setCurrentState(BookState.NOT_STARTED);
                bookIds.add(book.getBookID());
                bookIdsOfBooksToBeDownload.put(book.getBookID());
            } else {
                // This also keeps null entries. The collection is added to on every call and never
                // cleared here, so books from an earlier pass stay in it.
                remainingBooksAfterDelete.add(booksPresentInCollToDownalod.get(i));
            }


        }
        // With 120 downloaded books this gives three arrays of 50, 50 and 20 ids. With none
        // downloaded the chunked list is empty, and no delete request is sent.
        final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, 50);
        return paginatedList;
    }

    /**
     * Marks the books that are not downloaded, or are still downloading, for download and requests
     * their download in one call, or in chunks of 50 book ids when there are 50 or more.
     */
    private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod) {
        if (popupwindow_obj != null) {
            popupwindow_obj.dismiss();
        }
        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();
        getResources().getString(R.string.error_in_api_hash1);
        HashSet<Long> bookIds = new HashSet<>();

        final JSONArray bookIdsOfBooksToBeDownload = new JSONArray(bookIds);
        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {

            UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
            // A book still downloading is requested again, along with every book not yet
            // downloaded. Each one is moved to INITIALIZE before the request is made.
            if (book != null && (!book.isBookDownloaded() || book.isBookDownloading())) {
                book.setCurrentState(BookState.INITIALIZE);
                bookIds.add(book.getBookID());
                bookIdsOfBooksToBeDownload.put(book.getBookID());
            }
        }
        // Nothing is requested when there are no books to download.
        if (bookIdsOfBooksToBeDownload.length() == 0) {
            return;
        }
        // Fewer than 50 ids go in one call, and isAllUrlsGot is set right away. With 50 or more,
        // the flag is not set here.
        if (bookIdsOfBooksToBeDownload.length() < 50) {
            downloadAllBookCall(bookIdsOfBooksToBeDownload, booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
            // The flag is set after the call returns, not when its response arrives.
            isAllUrlsGot = true;
        } else {
            final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, 50);
            if (bookIdsOfBooksToBeDownload.length() > 0) {
                for (int i = 0; i <= paginatedList.size() - 1; i++) {
                    final int pageIndex = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Every page is posted with the same 2000 ms delay, so the pages run
                            // one after another on this handler's looper about two seconds from
                            // now, not two seconds apart. Each call is given the total id count,
                            // not the size of its own page.
                            downloadAllBookCall(paginatedList.get(pageIndex), booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
                        }
                    }, 2000);
                }
            }
        }
    }

	/**
	 * Asks the service for download URLs for one chunk of book ids. Results from several chunk
	 * calls build up in downloadAllBookResponseArray. The collection is handed to the download
	 * manager only once that list holds collectionBookCount entries.
	 */
	private void downloadAllBookCall(final JSONArray bookIdArray,
			
			final ArrayList<IBook> booksPresentInCollectionToDownalod,
			final int collectionBookCount) {
		
		Log.d("downloadAll : ", "started");
		final String erorString = getResources().getString(
				R.string.error_in_api_hash1);
			ServiceHandler mServicehandler = new ServiceHandler(mContext,
					mContext.getString(R.string.clientid));
			mServicehandler.downloadAllBooksRequest(
					mContext.getString(R.string.clientid), UserController
							.getInstance(this).getUserVO().getToken(),
					bookIdArray, new com.rentalio.service.Interface.IServiceResponseListener() {

						@Override
						public void requestErrorOccured(ServiceException e) {
							// On failure, every book that is not already downloaded goes back to
							// NOT_STARTED. A null entry or a downloaded book keeps its state.
							for (int i = 0; i < booksPresentInCollectionToDownalod
									.size(); i++) {
								UserBookVO bookVo = (UserBookVO) booksPresentInCollectionToDownalod
										.get(i);
								if (bookVo == null || bookVo.isBookDownloaded())
									continue;
								bookVo.setCurrentState(BookState.NOT_STARTED);
							}
							// Re-enables the download control and clears the running flag, so the
							// user can start the collection download again.
							mDownloadBookcontainer.setEnabled(true);
							mDownloadBookcontainer.setClickable(true);
							DownloadController.getInstance(mContext)
									.getDownloadManager().setIsRunning(false);
							try {
								if (e.getInvalidFields() != null
										&& !e.getInvalidFields().isEmpty()) {
									Map invalidFields = e
											.getInvalidFields();
									// Only the first entry of the invalid-fields map is checked.
									// Which entry that is depends on the map's iteration order.
									Map.Entry<String, Integer> map = (Map.Entry) invalidFields
											.entrySet().iterator().next();
									// When code 103 arrives with auto log-off enabled, the
									// session-expired alert is shown and no token refresh is
									// tried.
									if (UserController
											.getInstance(mContext)
											.getUserSettings()
											.getIsAutoLogOffEnabled()
											&& map.getValue() == 103) {
										showSessionExpiredAlert();
									} else if (map.getValue() == 103) {
										// When code 103 arrives without auto log-off, the token is
										// refreshed and the same chunk is requested once more with
										// the new token.
										KitabooServiceAPI
												.getObject()
												.getServiceAdapter()
												.refreshUserToken(
														UserController
																.getInstance(
																		mContext)
																.getUserVO()
																.getToken(),
														e.getResponseRequestType()
																.toString(),
														new IServiceResponseListener() {
															public void requestCompleted(
																	com.rentalio.services.interfaces.IServiceResponse serviceResponse)
																	throws JSONException {
																if (serviceResponse
																		.getResponseRequestType()
																		.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																	RefreshUserTokenResponse userTokenResponse = (RefreshUserTokenResponse) serviceResponse;
																	// The new token is stored both in the SDK model and
																	// in the database before the retry, so the retry
																	// reads it back through UserController.
																	KitabooSDKModel
																			.getInstance()
																			.setUserToken(
																					userTokenResponse
																							.getUserVO()
																							.getToken());
																	Log.d("downloadAll : ", "USER TOKEN UPDATED");
																	DBController
																			.getInstance(
																					mContext)
																			.getManager()
																			.updateUserToken(
																					userTokenResponse
																							.getUserVO());
																	// A retry with an empty id array would fetch
																	// nothing, so it is skipped.
																	if (bookIdArray
																			.length() == 0)

																		return;

																	mServicehandler
																			.downloadAllBooksRequest(
																					mContext.getString(R.string.clientid),
																					UserController
																							.getInstance(
																									BookCollectionMobilePreviewActivity.this)
																							.getUserVO()
																							.getToken(),
																					bookIdArray,
																					new com.rentalio.service.Interface.IServiceResponseListener() {
																						@Override
																						public void requestCompleted(
																								IServiceResponse downloadallResponse) {
																							if (downloadallResponse == null) {
																								DialogUtils
																										.showAlert(
																												new View(
																														BookCollectionMobilePreviewActivity.this),
																												1,
																												BookCollectionMobilePreviewActivity.this,
																												getResources()
																														.getString(
																																R.string.book_error_hash),
																												erorString,
																												null);
																							} else {
																								downloadAllRequestCompleted(downloadallResponse);
																							}
																						}

																						private void downloadAllRequestCompleted(
																								IServiceResponse downloadallResponse) {
																							DownloadAllBooksResponse response = (DownloadAllBooksResponse) downloadallResponse;
																							if (downloadallResponse != null
																									&& response
																											.getDownloadAllBooksResponseObj() != null) {
																								// This retry path matches books against this single
																								// response only. It does not add to
																								// downloadAllBookResponseArray, so the
																								// collectionBookCount check does not apply here.
																								ArrayList<DownloadDeleteBookResponseVo> responseArray = response
																										.getDownloadAllBooksResponseObj();
																								ArrayList<IBook> ibookArray = new ArrayList<IBook>();
																								for (DownloadDeleteBookResponseVo downloadAllBookResponseVO : responseArray) {
																									for (int downloadBook = 0; downloadBook < booksPresentInCollectionToDownalod
																											.size(); downloadBook++) {
																										UserBookVO bookVo = (UserBookVO) booksPresentInCollectionToDownalod
																												.get(downloadBook);
																										if (  
				booksPresentInCollectionToDownalod
																												.get(downloadBook)
																												.getBookID() == downloadAllBookResponseVO.getBookId()
																												&& (bookVo
																														.getBookMode() == null || !bookVo
																														.getBookMode()
																														.equalsIgnoreCase(
																																getResources()
																																		.getString(
																																				R.string.book_mode_Online)))) {
																											bookVo.setDownloadURI(downloadAllBookResponseVO
																													.getBookUrl());
																											ibookArray
																													.add(bookVo);
																										}
																									}
																								}
																								// The key is built the same way as in the normal
																								// path: category name plus the collection id of the
																								// first matched book.
																								HashMap<String, ArrayList<IBook>> collectionMap = new HashMap<String, ArrayList<IBook>>();
																								collectionMap
																										.put(ibookArray
																												.get(0)
																												.getCategoryName()
																												+ ibookArray
																														.get(0)
																														.getBookCollectionID(),
																												ibookArray);
																								DownloadController
																										.getInstance(
																												mContext)
																										.getDownloadAllManager()
																										.updateCollectionDownloadList(
																												collectionMap);
																								Log.e("updateCollection",
																										"updateCollection 4");

																								downloadNextBook();
																								return;

																							} else {
																								DialogUtils
																										.showAlert(
																												new View(
																														BookCollectionMobilePreviewActivity.this),
																												1,
																												getApplicationContext(),
																												getResources()
																														.getString(
																																R.string.book_error_hash),
																												erorString,
																												null);

																							}

																						}

																						@Override
																						public void requestErrorOccured(
																								ServiceException e) {
																							// A failed retry resets book states and the download
																							// control in the same way as the first failure.
																							for (int i = 0; i < booksPresentInCollectionToDownalod
																									.size(); i++) {
																								UserBookVO bookVo = (UserBookVO) booksPresentInCollectionToDownalod
																										.get(i);
																								if (bookVo == null
																										|| bookVo.isBookDownloaded())
																									continue;
																								bookVo.setCurrentState(BookState.NOT_STARTED);
																							}
																							mDownloadBookcontainer
																									.setEnabled(true);
																							mDownloadBookcontainer
																									.setClickable(true);
																							DownloadController
																									.getInstance(
																											mContext)
																									.getDownloadManager()
																									.setIsRunning(
																											false);
																							try {
																								if (e.getInvalidFields() != null
																										&& !e.getInvalidFields()
																												.isEmpty()) {
																									Map invalidFields = e
																											.getInvalidFields();
																									Map.Entry<String, Integer> map = (Map.Entry) invalidFields
																											.entrySet()
																											.iterator()
																											.next();
																									if (UserController
																											.getInstance(
																													mContext)
																											.getUserSettings()
																											.getIsAutoLogOffEnabled()
																											&& map.getValue() == 103) {
																										showSessionExpiredAlert();
																									} else if (map
																											.getValue() == 103) {
																										// A 103 on the retry refreshes the token, but its
																										// callback only stores the token and does not
																										// request the chunk again.
																										KitabooServiceAPI
																												.getObject()
																												.getServiceAdapter()
																												.refreshUserToken(
																														UserController
																																.getInstance(
																																		mContext)
																																.getUserVO()
																																.getToken(),
																														e.getResponseRequestType()
																																.toString(),
																														new IServiceResponseListener() {
																															public void requestCompleted(
																																	com.rentalio.services.interfaces.IServiceResponse serviceResponse)
																																	throws JSONException {
																																if (serviceResponse
																																		.getResponseRequestType()
																																		.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																																	RefreshUserTokenResponse userTokenResponse = (RefreshUserTokenResponse) serviceResponse;
																																	KitabooSDKModel
																																			.getInstance()
																																			.setUserToken(
																																					userTokenResponse
																																							.getUserVO()
																																							.getToken());
																																	DBController
																																			.getInstance(
																																					mContext)
																																			.getManager()
																																			.updateUserToken(
																																					userTokenResponse
																																							.getUserVO());
																																}
																															}

																															public void requestErrorOccured(
																																	com.rentalio.services.exception.ServiceException e) {
																															}
																														});

																									} else {
																										// When the failed request was itself a token
																										// refresh, the session-expired message is shown
																										// instead of the mapped error text.
																										if (e.getResponseRequestType()
																												.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																											DialogUtils
																													.displayToast(
																															mContext,
																															mContext.getResources()
																																	.getString(
																																			R.string.alert_session_expired),
																															Toast.LENGTH_SHORT,
																															Gravity.CENTER);
																										} else {
																											DialogUtils
																													.displayToast(
																															mContext,
																															Utils.getMessageForError(
																																	mContext,
																																	map.getValue()),
																															Toast.LENGTH_LONG,
																															Gravity.CENTER);
																										}
																									}
																								} else {
																									// An error with no invalid fields falls back to the
																									// exception's own message.
																									DialogUtils
																											.displayToast(
																													mContext,
																													e.getMessage(),
																													Toast.LENGTH_SHORT,
																													Gravity.CENTER);
																								}

																							} catch (Exception e1) {
																								// Any exception raised while handling the error
																								// shows a generic unavailable message, chosen by the
																								// asset type of mCurrBookSelected.
																								if (mCurrBookSelected
																										.getBookAssetType()
																										.equals(EBookType.VIDEO
																												.toString())) {
																									DialogUtils
																											.displayToast(
																													BookCollectionMobilePreviewActivity.this,
																													getResources()
																															.getString(
																																	R.string.ERROR_VIDEO_UNAVAILABLE),
																													Toast.LENGTH_SHORT,
																													Gravity.CENTER);
																								} else {

																									DialogUtils
																											.displayToast(
																													BookCollectionMobilePreviewActivity.this,
																													getResources()
																															.getString(
																																	R.string.ERROR_BOOK_UNAVAILABLE),
																													Toast.LENGTH_SHORT,
																													Gravity.CENTER);
																								}
																								if (Constants.IS_DEBUG_ENABLED)
																									e1.printStackTrace();

																							}

																						}
																					});

																}
															}

															public void requestErrorOccured(
																	com.rentalio.services.exception.ServiceException e) {
															}
														});

									} else {
										// When the failed request was the token refresh itself,
										// the session-expired message is shown.
										if (e.getResponseRequestType().equals(
												Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
											DialogUtils
													.displayToast(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.alert_session_expired),
															Toast.LENGTH_SHORT,
															Gravity.CENTER);
										} else {
											// Other error codes are turned into user text through
											// Utils.getMessageForError.
											DialogUtils
													.displayToast(
															mContext,
															Utils.getMessageForError(
																	mContext,
																	map.getValue()),
															Toast.LENGTH_LONG,
															Gravity.CENTER);
										}
									}
								} else {
									DialogUtils.displayToast(mContext,
											e.getMessage(), Toast.LENGTH_SHORT,
											Gravity.CENTER);
								}

							} catch (Exception e1) {
								// Any exception thrown in the error handling above ends here. The
								// message shown depends on whether the selected book is a video.
								if (mCurrBookSelected.getBookAssetType()
										.equals(EBookType.VIDEO.toString())) {
									DialogUtils
											.displayToast(
													BookCollectionMobilePreviewActivity.this,
													getResources()
															.getString(
																	R.string.ERROR_VIDEO_UNAVAILABLE),
													Toast.LENGTH_SHORT,
													Gravity.CENTER);
								} else {

									DialogUtils
											.displayToast(
													BookCollectionMobilePreviewActivity.this,
													getResources()
															.getString(
																	R.string.ERROR_BOOK_UNAVAILABLE),
													Toast.LENGTH_SHORT,
													Gravity.CENTER);
								}
								if (Constants.IS_DEBUG_ENABLED)
									e1.printStackTrace();

							}

						}

						@Override
						public void requestCompleted(
								IServiceResponse downloadallResponse) {
							// A null response shows the error alert and nothing is queued for
							// download.
							if (downloadallResponse == null) {
								DialogUtils.showAlert(new View(
										getApplicationContext()),
										1, mContext,
										getResources().getString(
												R.string.book_error_hash),
										erorString, null);
							}

							else {
								downloadAllRequestCompleted(downloadallResponse);
							}
							Log.d("downloadAll : ", "GOT URLS");
						}

						private void downloadAllRequestCompleted(
								IServiceResponse downloadallResponse) {
							if (downloadallResponse == null) {
								DialogUtils
										.showAlert(
												new View(
														BookCollectionMobilePreviewActivity.this),
												1,
												getApplicationContext(),
												getResources()
														.getString(
																R.string.book_error_hash),
												erorString, null);
							} else {
								// Only a download-all-books response is processed; any other
								// response type is ignored.
								if (downloadallResponse.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
									if (downloadallResponse == null) {
										DialogUtils
												.showAlert(
														new View(
																BookCollectionMobilePreviewActivity.this),
														1,
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.book_error_hash),
														erorString, null);
									} else {
										DownloadAllBooksResponse response = (DownloadAllBooksResponse) downloadallResponse;
										if (downloadallResponse != null
												&& response
														.getDownloadAllBooksResponseObj() != null) {
											downloadAllBookResponseArray
													.addAll(response
															.getDownloadAllBooksResponseObj());
											// Every chunk response is appended first. Matching
											// books and starting the download happen only when the
											// total reaches collectionBookCount, so a partial
											// response waits for the remaining chunks.
											if (downloadAllBookResponseArray
													.size() == collectionBookCount) {
												// Each response entry is matched to a collection
												// book by book id. A book whose mode is the online
												// mode gets no download URI and is left out of the
												// download list.
												for (DownloadDeleteBookResponseVo downloadAllBookResponseVO : downloadAllBookResponseArray) {
													for (int downloadBook = 0; downloadBook < booksPresentInCollectionToDownalod
															.size(); downloadBook++) {
														UserBookVO bookVo = (UserBookVO) booksPresentInCollectionToDownalod
																.get(downloadBook);
														if (  
																(booksPresentInCollectionToDownalod
																		.get(downloadBook)
																		.getBookID() == downloadAllBookResponseVO
																		.getBookId())
																&& (bookVo
																		.getBookMode() == null || !bookVo
																		.getBookMode()
																		.equalsIgnoreCase(
																				getResources()
																						.getString(
																								R.string.book_mode_Online)))) {
															bookVo.setDownloadURI(downloadAllBookResponseVO
																	.getBookUrl());
															downloadAllBookCollectionArray
																	.add(bookVo);
														}
													}
													Log.e("downlist",
															downloadAllBookCollectionArray
																	.size() + "");

												}
												// The map key joins the category name and the
												// collection id of the first matched book. This
												// assumes at least one book matched.
												HashMap<String, ArrayList<IBook>> collectionMap = new HashMap<String, ArrayList<IBook>>();
												collectionMap
														.put(downloadAllBookCollectionArray
																.get(0)
																.getCategoryName()
																+ downloadAllBookCollectionArray
																		.get(0)
																		.getBookCollectionID(),
																downloadAllBookCollectionArray);
												DownloadController
														.getInstance(mContext)
														.getDownloadAllManager()
														.updateCollectionDownloadList(
																collectionMap);
												Log.e("updateCollection",
														"updateCollection 3");

												Log.e("downcol",
														""
																+ downloadAllBookCollectionArray
																		.size());

												// Downloads start only after the collection list has
												// been registered with the download-all manager.
												downloadNextBook();
											}

										} else {
											DialogUtils
													.showAlert(
															new View(
																	BookCollectionMobilePreviewActivity.this),
															1,
															getApplicationContext(),
															getResources()
																	.getString(
																			R.string.book_error_hash),
															erorString, null);
										}
									}
								}

							}

						}
					});
		
	}

	/**
	 * Splits the ids into request-sized chunks. The first chunk holds the ids before index limit,
	 * and each later chunk holds the next 50. For example, with limit 50 and 120 ids you get
	 * chunks of 50, 50 and 20. An empty input gives an empty list, and an id that cannot be read
	 * as a long is skipped.
	 */
	private ArrayList<JSONArray> chunksArray(JSONArray downloadAllBookIDs,
			int limit) {
		ArrayList<JSONArray> jsonChunkArray = new ArrayList<JSONArray>();
		HashSet<Long> set = new HashSet<Long>();
		JSONArray tempArray = new JSONArray(set);
		for (int pos = 0; pos < downloadAllBookIDs.length(); pos++) {
			try {
				long bookID = downloadAllBookIDs.getLong(pos);
				// limit is used as a running end index, not a fixed chunk size, so pos is compared
				// against the current chunk's end.
				if (pos < limit) {
					tempArray.put(bookID);

					// The last id closes the current chunk here, because after the loop ends
					// nothing adds a partly filled chunk.
					if (pos == downloadAllBookIDs.length() - 1) {

						jsonChunkArray.add(tempArray);
					}

				} else {
					// The full chunk is stored before the new one starts. The end index then moves
					// forward by 50, so later chunks are always 50 long whatever limit was passed
					// in.
					jsonChunkArray.add(tempArray);
					limit = limit + 50;
					tempArray = new JSONArray();
					tempArray.put(bookID);
					// Covers the case where the last id is also the first id of a new chunk, which
					// gives a chunk of size one.
					if (pos == downloadAllBookIDs.length() - 1) {

						jsonChunkArray.add(tempArray);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonChunkArray;

	}

	/**
	 * Queues every not-yet-downloaded book of the collection and asks the server for download
	 * URLs. The book held by GlobalDataManager goes first, then the rest in list order. Each
	 * queued book is set to INITIALIZE before any request is made.
	 */
	private void startDownloadOfAllContinue(
			ArrayList<IBook> booksPresentInCollToDownalod) {
		// Both accumulators start empty on every call. Page responses are appended to them, and
		// the whole set is compared against the total id count, so leftovers from an earlier run
		// would throw that count off.
		downloadAllBookContinueCollectionArray = new ArrayList<IBook>();
		downloadAllBookContinueResponseArray = new ArrayList<DownloadDeleteBookResponseVo>();
		if(popupwindow_obj!=null){
			popupwindow_obj.dismiss();
		}
		getResources().getString(
				R.string.error_in_api_hash1);
		HashSet uniqueBooksId = new HashSet<>();
		// The array starts empty and is filled below in download order. The set is built alongside
		// it but is not read back when the request is formed.
		final JSONArray bookIdsOfBooksToBeDownload = new JSONArray(uniqueBooksId);
		// the book currently held by the data manager is queued first
		for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
			UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(j);

			if (vo != null && !vo.isBookDownloaded()
					&& GlobalDataManager.getInstance().getBookDao() != null
					&& GlobalDataManager.getInstance().getBookDao().getBookID() == vo
							.getBookID()) {
				vo.setCurrentState(BookState.INITIALIZE);
				uniqueBooksId.add(vo.getBookID());
				bookIdsOfBooksToBeDownload.put(vo.getBookID());
			}
		}
		// When a data-manager book exists, this pass adds every other undownloaded book, leaving
		// out the one already queued by the first loop. When there is none, every undownloaded
		// book is added in list order.
		if (GlobalDataManager.getInstance().getBookDao() != null) {
			for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
				UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(j);
				if (vo != null
						&& !vo.isBookDownloaded()
						&& GlobalDataManager.getInstance().getBookDao() != null
						&& GlobalDataManager.getInstance().getBookDao()
								.getBookID() != vo.getBookID()) {
					vo.setCurrentState(BookState.INITIALIZE);
					uniqueBooksId.add(vo.getBookID());
					bookIdsOfBooksToBeDownload.put(vo.getBookID());
				}
			}
		} else if (GlobalDataManager.getInstance().getBookDao() == null) {
			for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
				UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(j);
				if (vo != null && !vo.isBookDownloaded()) {
					vo.setCurrentState(BookState.INITIALIZE);
					uniqueBooksId.add(vo.getBookID());
					bookIdsOfBooksToBeDownload.put(vo.getBookID());
				}
			}

		}

		// Nothing is left to download, so no request is sent and the popup dismissal is the only
		// visible effect.
		if (bookIdsOfBooksToBeDownload.length() == 0)
			return;

		// Fewer than 50 ids go out in a single request. In that case the page size equals the
		// total, so the completion check is met by that one response.
		if (bookIdsOfBooksToBeDownload.length() < 50) {
			startDownloadOfAllConCall(bookIdsOfBooksToBeDownload,
					booksPresentInCollToDownalod,
					bookIdsOfBooksToBeDownload.length());
		} else {
			// request the book ids in pages of 50
			final ArrayList<JSONArray> paginatedList = chunksArray(
					bookIdsOfBooksToBeDownload, 50);
			if (bookIdsOfBooksToBeDownload.length() > 0) {
				for (int i = 0; i <= paginatedList.size() - 1; i++) {
					final int finalI = i;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							startDownloadOfAllConCall(paginatedList.get(finalI),
									booksPresentInCollToDownalod,
									bookIdsOfBooksToBeDownload.length());

						}
					}, 2000);
				}
			}
		}

	}

	/**
	 * Requests download URLs for one page of book ids. totalBookInPage is the number of responses
	 * that must collect in downloadAllBookContinueResponseArray before downloading begins.
	 */
	private void startDownloadOfAllConCall(
			final JSONArray bookIdsOfBooksToBeDownload,
			final ArrayList<IBook> booksPresentInCollToDownalod,
			final int totalBookInPage) {
		final String erorString = getResources().getString(
				R.string.error_in_api_hash1);
		// A new ServiceHandler is built per page. The token-refresh retry below reuses this same
		// instance.
		final ServiceHandler mServicehandler = new ServiceHandler(mContext,
				mContext.getString(R.string.clientid));
		mServicehandler.downloadAllBooksRequest(
				this.mContext.getString(R.string.clientid), UserController
						.getInstance(BookCollectionMobilePreviewActivity.this)
						.getUserVO().getToken(), bookIdsOfBooksToBeDownload,
				new com.rentalio.service.Interface.IServiceResponseListener() {

					// On failure, undownloaded books go back to NOT_STARTED and the download
					// container is enabled again. The download manager is marked idle so a later
					// attempt can start.
					@Override
					public void requestErrorOccured(final ServiceException e) {
						for (int j = 0; j < booksPresentInCollToDownalod
								.size(); j++) {
							UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod
									.get(j);

							if (vo != null && !vo.isBookDownloaded()) {
								vo.setCurrentState(BookState.NOT_STARTED);
							}
						}
						mDownloadBookcontainer.setEnabled(true);
						mDownloadBookcontainer.setClickable(true);
						DownloadController.getInstance(
								BookCollectionMobilePreviewActivity.this.mContext)
								.getDownloadManager().setIsRunning(false);
						try {
							// Only the first entry of the invalid-field map decides how the
							// failure is handled.
							if (e.getInvalidFields() != null
									&& !e.getInvalidFields().isEmpty()) {
								Map.Entry<String, Integer> errorObj = e
										.getInvalidFields().entrySet()
										.iterator().next();
								// Error code 103 with auto log-off on ends in the session-expired
								// alert, and no retry is made.
								if (UserController
										.getInstance(
												BookCollectionMobilePreviewActivity.this.mContext)
										.getUserSettings()
										.getIsAutoLogOffEnabled()
										&& errorObj.getValue() == 103) {
									showSessionExpiredAlert();
								} else if (errorObj.getValue() == 103) {
									// refresh the user token, then retry the request
									KitabooServiceAPI
											.getObject()
											.getServiceAdapter()
											.refreshUserToken(
													UserController
															.getInstance(
																	BookCollectionMobilePreviewActivity.this.mContext)
															.getUserVO()
															.getToken(),
													e.getResponseRequestType()
															.toString(),
													new IServiceResponseListener() {

														@Override
														public void requestCompleted(
																com.rentalio.services.interfaces.IServiceResponse validUserResponse)
																throws JSONException {
															// Ignores any callback that is not a token-refresh
															// response. The new token is stored in the SDK model
															// and the database before the request is repeated.
															if (validUserResponse
																	.getResponseRequestType()
																	.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																RefreshUserTokenResponse response = (RefreshUserTokenResponse) validUserResponse;
																KitabooSDKModel
																		.getInstance()
																		.setUserToken(
																				response.getUserVO()
																						.getToken());
																DBController
																		.getInstance(
																				BookCollectionMobilePreviewActivity.this.mContext)
																		.getManager()
																		.updateUserToken(
																				response.getUserVO());

																// Repeats the same page request once after the
																// refresh. The retry's listener sets the download
																// list directly from its own response and does not
																// use the page accumulators.
																mServicehandler
																		.downloadAllBooksRequest(
																				BookCollectionMobilePreviewActivity.this.mContext
																						.getString(R.string.clientid),
																				UserController
																						.getInstance(
																								BookCollectionMobilePreviewActivity.this)
																						.getUserVO()
																						.getToken(),
																				bookIdsOfBooksToBeDownload,
																				new com.rentalio.service.Interface.IServiceResponseListener() {

																					@Override
																					public void requestErrorOccured(
																							final ServiceException e) {
																						for (int j = 0; j < booksPresentInCollToDownalod
																								.size(); j++) {
																							UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod
																									.get(j);

																							if (vo != null
																									&& !vo.isBookDownloaded()) {
																								vo.setCurrentState(BookState.NOT_STARTED);
																							}
																						}
																						mDownloadBookcontainer
																								.setEnabled(true);
																						mDownloadBookcontainer
																								.setClickable(true);
																						DownloadController
																								.getInstance(
																										BookCollectionMobilePreviewActivity.this.mContext)
																								.getDownloadManager()
																								.setIsRunning(
																										false);
																						// The retry handles errors the same way as the first
																						// attempt. The one difference is that a second 103
																						// only refreshes the token and does not request the
																						// page again.
																						try {
																							if (e.getInvalidFields() != null
																									&& !e.getInvalidFields()
																											.isEmpty()) {
																								Map.Entry<String, Integer> errorObj = e
																										.getInvalidFields()
																										.entrySet()
																										.iterator()
																										.next();
																								if (UserController
																										.getInstance(
																												BookCollectionMobilePreviewActivity.this.mContext)
																										.getUserSettings()
																										.getIsAutoLogOffEnabled()
																										&& errorObj
																												.getValue() == 103) {
																									showSessionExpiredAlert();
																								} else if (errorObj
																										.getValue() == 103) {
																									// The token is refreshed here, but the page is not
																									// requested a third time.
																									KitabooServiceAPI
																											.getObject()
																											.getServiceAdapter()
																											.refreshUserToken(
																													UserController
																															.getInstance(
																																	BookCollectionMobilePreviewActivity.this.mContext)
																															.getUserVO()
																															.getToken(),
																													e.getResponseRequestType()
																															.toString(),
																													new IServiceResponseListener() {

																														@Override
																														public void requestCompleted(
																																com.rentalio.services.interfaces.IServiceResponse validUserResponse)
																																throws JSONException {
																															if (validUserResponse
																																	.getResponseRequestType()
																																	.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																																RefreshUserTokenResponse response = (RefreshUserTokenResponse) validUserResponse;
																																KitabooSDKModel
																																		.getInstance()
																																		.setUserToken(
																																				response.getUserVO()
																																						.getToken());
																																DBController
																																		.getInstance(
																																				BookCollectionMobilePreviewActivity.this.mContext)
																																		.getManager()
																																		.updateUserToken(
																																				response.getUserVO());
																															}
																														}

																														@Override
																														public void requestErrorOccured(
																																com.rentalio.services.exception.ServiceException servExp) {

																														}
																													});
																								} else {
																									// A failure that was itself a token refresh is shown
																									// as an expired session. Any other error code is
																									// turned into a message by Utils.getMessageForError.
																									if (e.getResponseRequestType()
																											.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																										DialogUtils
																												.displayToast(
																														BookCollectionMobilePreviewActivity.this.mContext,
																														BookCollectionMobilePreviewActivity.this.mContext
																																.getResources()
																																.getString(
																																		R.string.alert_session_expired),
																														Toast.LENGTH_SHORT,
																														Gravity.CENTER);
																									} else {
																										DialogUtils
																												.displayToast(
																														BookCollectionMobilePreviewActivity.this.mContext,
																														Utils.getMessageForError(
																																BookCollectionMobilePreviewActivity.this.mContext,
																																errorObj.getValue()),
																														Toast.LENGTH_LONG,
																														Gravity.CENTER);
																									}
																								}
																							} else {
																								DialogUtils
																										.displayToast(
																												BookCollectionMobilePreviewActivity.this.mContext,
																												e.getMessage(),
																												Toast.LENGTH_SHORT,
																												Gravity.CENTER);
																							}
																						} catch (Exception ex) {
																							// If error handling itself throws, mCurrBookSelected
																							// decides whether the video message or the book
																							// message is shown. This path expects that field to
																							// be set.
																							if (BookCollectionMobilePreviewActivity.this.mCurrBookSelected
																									.getBookAssetType()
																									.equals(EBookType.VIDEO
																											.toString())) {
																								DialogUtils
																										.displayToast(
																												BookCollectionMobilePreviewActivity.this,
																												getResources()
																														.getString(
																																R.string.ERROR_VIDEO_UNAVAILABLE),
																												Toast.LENGTH_SHORT,
																												Gravity.CENTER);
																							} else {
																								DialogUtils
																										.displayToast(
																												BookCollectionMobilePreviewActivity.this,
																												getResources()
																														.getString(
																																R.string.ERROR_BOOK_UNAVAILABLE),
																												Toast.LENGTH_SHORT,
																												Gravity.CENTER);

																							}
																							if (Constants.IS_DEBUG_ENABLED) {
																								ex.printStackTrace();
																							}
																						}
																					}

																					@Override
																					public void requestCompleted(
																							final IServiceResponse response) {
																						// A null response shows the generic book error
																						// alert, and no download is queued.
																						if (response == null) {

																							DialogUtils
																									.showAlert(
																											new View(
																													BookCollectionMobilePreviewActivity.this),
																											1,
																											BookCollectionMobilePreviewActivity.this,
																											getResources()
																													.getString(
																															R.string.book_error_hash),
																											erorString,
																											null);
																						} else {
																							downloadAllRequestCompleted(response);
																						}
																					}

																					private void downloadAllRequestCompleted(
																							final IServiceResponse response) {
																						DownloadAllBooksResponse downloadAllBooksResponse = (DownloadAllBooksResponse) response;
																						if (response != null
																								&& downloadAllBooksResponse
																										.getDownloadAllBooksResponseObj() != null) {
																							ArrayList<DownloadDeleteBookResponseVo> downloadAllBooksResponseObj = downloadAllBooksResponse
																									.getDownloadAllBooksResponseObj();
																							ArrayList<IBook> bookArray = new ArrayList<IBook>();

																							for (DownloadDeleteBookResponseVo objDownload : downloadAllBooksResponseObj) {

																								for (int j = 0; j < booksPresentInCollToDownalod
																										.size(); j++) {
																									UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod
																											.get(j);
																									// A book matches when its id equals the response's
																									// book id and its mode is not the online mode. A
																									// null mode counts as not online. Each matching book
																									// gets its download URL from the response.
																									if (booksPresentInCollToDownalod
																											.get(j)
																											.getBookID() == objDownload
																											.getBookId()
																											&& (vo.getBookMode() == null || !vo
																													.getBookMode()
																													.equalsIgnoreCase(
																															BookCollectionMobilePreviewActivity.this
																																	.getResources()
																																	.getString(
																																			R.string.book_mode_Online)))) {
																										vo.setDownloadURI(objDownload
																												.getBookUrl());
																										bookArray.add(vo);
																									}
																								}
																							}

																							HashMap<String, ArrayList<IBook>> downloadMap = new HashMap<String, ArrayList<IBook>>();

																							// The map key is the first matched book's category
																							// name joined with its collection id. get(0) needs
																							// at least one matched book.
																							downloadMap
																									.put(bookArray
																											.get(0)
																											.getCategoryName()
																											+ bookArray
																													.get(0)
																													.getBookCollectionID(),
																											bookArray);

																							DownloadController
																									.getInstance(
																											BookCollectionMobilePreviewActivity.this.mContext)
																									.getDownloadAllManager()
																									.updateCollectionDownloadList(
																											downloadMap);

																							Log.e("updateCollection",
																									"updateCollection 6");

																							// The download queue is updated before the next book
																							// is started.
																							downloadNextBook();
																						} else {

																							DialogUtils
																									.showAlert(
																											new View(
																													BookCollectionMobilePreviewActivity.this),
																											1,
																											BookCollectionMobilePreviewActivity.this
																													.getApplicationContext(),
																											getResources()
																													.getString(
																															R.string.book_error_hash),
																											erorString,
																											null);
																						}
																					}
																				});
															}
														}

														@Override
														public void requestErrorOccured(
																com.rentalio.services.exception.ServiceException servExp) {
														}
													});
										} else {
											// Same messages as in the retry path: a token-refresh
											// failure shows the session-expired text, and other
											// codes go through Utils.getMessageForError.
											if (e.getResponseRequestType()
													.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
												DialogUtils
														.displayToast(
																BookCollectionMobilePreviewActivity.this.mContext,
																BookCollectionMobilePreviewActivity.this.mContext
																		.getResources()
																		.getString(
																				R.string.alert_session_expired),
																Toast.LENGTH_SHORT,
																Gravity.CENTER);
											} else {
												DialogUtils
														.displayToast(
																BookCollectionMobilePreviewActivity.this.mContext,
																Utils.getMessageForError(
																		BookCollectionMobilePreviewActivity.this.mContext,
																		errorObj.getValue()),
																Toast.LENGTH_LONG,
																Gravity.CENTER);
											}
										}
									} else {
										DialogUtils
												.displayToast(
														BookCollectionMobilePreviewActivity.this.mContext,
														e.getMessage(),
														Toast.LENGTH_SHORT,
														Gravity.CENTER);
									}
								} catch (Exception ex) {
									// If the error branch itself throws, the asset type of
									// mCurrBookSelected picks which unavailable message appears.
									if (BookCollectionMobilePreviewActivity.this.mCurrBookSelected
											.getBookAssetType().equals(
													EBookType.VIDEO.toString())) {
										DialogUtils
												.displayToast(
														BookCollectionMobilePreviewActivity.this,
														getResources()
																.getString(
																		R.string.ERROR_VIDEO_UNAVAILABLE),
														Toast.LENGTH_SHORT,
														Gravity.CENTER);
									} else {
										DialogUtils
												.displayToast(
														BookCollectionMobilePreviewActivity.this,
														getResources()
																.getString(
																		R.string.ERROR_BOOK_UNAVAILABLE),
														Toast.LENGTH_SHORT,
														Gravity.CENTER);

									}
									if (Constants.IS_DEBUG_ENABLED) {
										ex.printStackTrace();
									}
								}

						}

						@Override
						public void requestCompleted(
								final IServiceResponse response) {
							// A null response shows the generic book error alert, and the page is
							// not counted toward the total.
							if (response == null) {

								DialogUtils
										.showAlert(
												new View(
														BookCollectionMobilePreviewActivity.this
																.getApplicationContext()),
												1,
												mContext,
												getResources()
														.getString(
																R.string.book_error_hash),
												erorString, null);
							} else {
								downloadAllRequestCompleted(response);
							}
						}

						// Handles only DOWNLOAD_ALL_BOOKS_REQUEST responses. Other response types
						// are dropped without a message.
						private void downloadAllRequestCompleted(
								final IServiceResponse response) {
							if (response == null) {

								DialogUtils
										.showAlert(
												new View(
														BookCollectionMobilePreviewActivity.this),
												1,
												getApplicationContext(),
												getResources()
														.getString(
																R.string.book_error_hash),
												erorString, null);
							} else if (response
									.getResponseRequestType()
									.equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
								if (response == null) {

									DialogUtils
											.showAlert(
													new View(
															BookCollectionMobilePreviewActivity.this),
													1,
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.book_error_hash),
													erorString, null);
								} else {

									DownloadAllBooksResponse downloadAllBooksResponse = (DownloadAllBooksResponse) response;

									if (response != null
											&& downloadAllBooksResponse
													.getDownloadAllBooksResponseObj() != null) {

										// Each page's results are appended. Downloads start once
										// the combined size equals the total id count. For
										// example, with 120 ids, the pages of 50, 50 and 20 reach
										// 120 only after the last one arrives.
										downloadAllBookContinueResponseArray
												.addAll(downloadAllBooksResponse
														.getDownloadAllBooksResponseObj());

										// start only once the responses of all pages have arrived
										if (downloadAllBookContinueResponseArray
												.size() == totalBookInPage) {

											// Matching runs over all collected responses together,
											// so books from every page end up in one list.
											for (DownloadDeleteBookResponseVo objDownload : downloadAllBookContinueResponseArray) {

												for (int j = 0; j < booksPresentInCollToDownalod
														.size(); j++) {
													UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod
															.get(j);
													if (booksPresentInCollToDownalod
															.get(j).getBookID() == objDownload
															.getBookId()
															&& (vo.getBookMode() == null || !vo
																	.getBookMode()
																	.equalsIgnoreCase(
																			BookCollectionMobilePreviewActivity.this
																					.getResources()
																					.getString(
																							R.string.book_mode_Online)))) {
														vo.setDownloadURI(objDownload
																.getBookUrl());
														downloadAllBookContinueCollectionArray
																.add(vo);
													}
												}
											}

											// The key is built from the first collected book, the
											// same way as in the retry path. get(0) needs at least
											// one book that matched and is not in online mode.
											HashMap<String, ArrayList<IBook>> downloadMap = new HashMap<String, ArrayList<IBook>>();

											downloadMap
													.put(downloadAllBookContinueCollectionArray
															.get(0)
															.getCategoryName()
															+ downloadAllBookContinueCollectionArray
																	.get(0)
																	.getBookCollectionID(),
															downloadAllBookContinueCollectionArray);

											DownloadController
													.getInstance(
															BookCollectionMobilePreviewActivity.this.mContext)
													.getDownloadAllManager()
													.updateCollectionDownloadList(
															downloadMap);

											Log.e("updateCollection",
													"updateCollection 5");

											// Starts the queue only after the full list has been
											// handed to the download-all manager.
											downloadNextBook();
										}

									} else {

										DialogUtils
												.showAlert(
														new View(
																BookCollectionMobilePreviewActivity.this),
														1,
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.book_error_hash),
														erorString, null);
									}

								}
							}
						}
					});

	}

	public void setRootBook(IBook aRootBook) {
		mRootBook = aRootBook;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		requestDisallowParentInterceptTouchEvent(v,true);
		return false;
	}

	private void requestDisallowParentInterceptTouchEvent(View v,Boolean disallowIntercept){
		while(true){
			if (v.getParent() == null || !(v.getParent() instanceof View)) {
				break;
			}
			if (v.getParent() instanceof HListView || v.getParent() instanceof TextView) {
				v.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
			}
			v = (View) v.getParent();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openPreview(position);
	}

	void openPreview(int position) {

		isInnerViewClicked = true;
		Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);
		Animation animSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);

		animSlideIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	public void downloadCompleted(IDownloadable aBookVO, boolean isHeartBeatEnable,IBook mUserBookVO) {
		Log.e("collectionbook","download");
		try {
			BookExpiryUtils.setDownloadTime(mContext, mUserBookVO.getBookID());
			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				mAnalyticsContainer.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			}
			updateDownloadAllTxt();
			downloadNextBook();
			UserBookVO tmpBook = (UserBookVO) aBookVO;
			if (isHeartBeatEnable) {
				if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
					KitabooServiceAPI
							.getObject()
							.getServiceAdapter()
							.bookLicenceConsumed(
									UserController.getInstance(BookCollectionMobilePreviewActivity.this)
											.getUserVO().getToken(), tmpBook.getBookID(),
									tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT")  ? "ANDROID" : tmpBook.getBookType().toString(),
									new IServiceResponseListener() {
										@Override
										public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {

											tmpBook.setCurrentState(BookState.UNZIPPED);
											mPerformPostDownloadTask = new PerformPostDownloadTask();
											mPerformPostDownloadTask.execute(tmpBook);
											mCalculateFileSize = new CalculateFileSize(
													BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
												@Override
												public void filesSizeCalculated(String updateSize) {
													updateEbookIdInGlobalCategoryList();
													tmpBook.setEbookID(DBController
															.getInstance(BookCollectionMobilePreviewActivity.this)
															.getManager().getEBookIdForBook(tmpBook.getBookID()));
													BookShelfFragmentController
															.getInstance(BookCollectionMobilePreviewActivity.this)
															.updateDownloadStatus(tmpBook, true, updateSize);
													DBController
															.getInstance(BookCollectionMobilePreviewActivity.this)
															.getManager().updateBookInfo(tmpBook);
													if(!getResources().getBoolean(R.bool.is_it_worldbook)) {
														mTxtSize.setText(updateSize);
													} else {
														mTxtSize.setVisibility(View.GONE);
													}
												}
											});
											mCalculateFileSize.execute(tmpBook);
										}

										@Override
										public void requestErrorOccured(
												com.rentalio.services.exception.ServiceException serviceError) {
											tmpBook.setCurrentState(BookState.UNZIPPED);
											mPerformPostDownloadTask = new PerformPostDownloadTask();
											mPerformPostDownloadTask.execute(tmpBook);
											mCalculateFileSize = new CalculateFileSize(
													BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
												@Override
												public void filesSizeCalculated(String updateSize) {
													if(!getResources().getBoolean(R.bool.is_it_worldbook)) {
														mTxtSize.setText(updateSize);
													} else {
														mTxtSize.setVisibility(View.GONE);
													}
												}
											});
											mCalculateFileSize.execute(tmpBook);
											if (serviceError != null
													&& serviceError.getInvalidFields() != null
													&& !serviceError.getInvalidFields().isEmpty()) {
												Iterator iterator = (serviceError
														.getInvalidFields().entrySet())
														.iterator();
												if (iterator.hasNext()) {
													Map.Entry<String, Integer> keyValuePair = (Map.Entry<String, Integer>) iterator.next();
													if (UserController.getInstance(BookCollectionMobilePreviewActivity.this)
															.getUserSettings().getIsAutoLogOffEnabled() &&
															keyValuePair.getValue() == 103) {
														stopDownloadingForCollection();
														showSessionExpiredAlert();
													}
													// Expired token: refresh it, then retry the licence call
													else if (keyValuePair.getValue() == 103
															&& !serviceError.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
														KitabooServiceAPI
																.getObject()
																.getServiceAdapter()
																.refreshUserToken(UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext)
																				.getUserVO()
																				.getToken(),
																		serviceError.getResponseRequestType().toString(),
																		new IServiceResponseListener() {

																			@Override
																			public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse aProduct) throws JSONException {
																				RefreshUserTokenResponse refreshedToken = (RefreshUserTokenResponse) aProduct;
																				KitabooSDKModel.getInstance().setUserToken(refreshedToken.getUserVO().getToken());
																				DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager()
																						.updateUserToken(refreshedToken.getUserVO());
																				KitabooServiceAPI
																						.getObject()
																						.getServiceAdapter()
																						.bookLicenceConsumed(UserController.getInstance(BookCollectionMobilePreviewActivity.this)
																										.getUserVO().getToken(), tmpBook.getBookID(),
																								tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(),
																								this);

																			}

																			@Override
																			public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceError) {
																				showSessionExpiredAlert();
																			}
																		});
													} else if (keyValuePair.getValue() == 911) {
														tvTocCount.setVisibility(View.VISIBLE);
														mDownloadprogressbaritem.setVisibility(View.VISIBLE);
														mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
														mDownloadBookcontainer.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().
																getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);


														if(mUserBookVO.getBookAssetType().equalsIgnoreCase("Video")) {
															mBtnBookStatus.setText(getString(R.string.watch_now));
                                                            mDownloadprogressbaritem.setText("ρ");
													    }else if(mUserBookVO.getBookAssetType().equalsIgnoreCase("Audio")) {
															mBtnBookStatus.setText(getString(R.string.listen_now));
                                                            mDownloadprogressbaritem.setText("i");
													    }else{
															mBtnBookStatus.setText(getResources().getString(R.string.preview_read_button));
											                mDownloadprogressbaritem.setText(ShelfUIConstants.READ_FONT);
														}

														tmpBook.setCurrentState(BookState.DOWNLOADED);
														tmpBook.setBookDownloaded(true);
													} else {
														DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this,
																Utils.getMessageForError(BookCollectionMobilePreviewActivity.this, keyValuePair.getValue()),
																Toast.LENGTH_LONG,
																Gravity.CENTER);
													}
												}
											}
										}
									});

				} else {
					DialogUtils.showOKAlert(new View(BookCollectionMobilePreviewActivity.this),
							Toast.LENGTH_LONG, BookCollectionMobilePreviewActivity.this, getResources()
									.getString(R.string.alert_title),
							getResources().getString(R.string.no_internet),
							BookCollectionMobilePreviewActivity.this);
				}
			} else {
				mPerformPostDownloadTask = new PerformPostDownloadTask();
				mPerformPostDownloadTask.execute(tmpBook);
				mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
					@Override
					public void filesSizeCalculated(String updateSize) {
						if(!getResources().getBoolean(R.bool.is_it_worldbook)) {
							mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), updateSize));
							mTxtSize.setVisibility(View.VISIBLE);
						} else {
							mTxtSize.setVisibility(View.GONE);
						}
					}
				});
				mCalculateFileSize.execute(tmpBook);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void downloadNextBook() {
		Log.e("isDownloadAll", "isDownloadAll 4");
		if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
			UserBookVO nextUserBookVO = DownloadController.getInstance(this).getDownloadAllManager()
					.getNextDownloadBook();
			if (nextUserBookVO == null) {
				GlobalDataManager.getInstance().setDownloadAllClicked(false);
				return;
			}
			Utils.isPhysicalPackageMissing(nextUserBookVO.getBookID(), nextUserBookVO.getBookISBN(),
					nextUserBookVO.getBookAssetType() != null && nextUserBookVO.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
					nextUserBookVO.getBookAssetType() != null && nextUserBookVO.getBookAssetType().equals(EBookType.VIDEO.toString()),
					nextUserBookVO.getBookAssetType() != null && nextUserBookVO.getBookAssetType().equals(EBookType.AUDIO.toString()));

			boolean isUpdateAvlb = !nextUserBookVO.getPreviousBookVersion().equalsIgnoreCase(nextUserBookVO.getUpdatedBookVersion()) ? true : false;

			if (nextUserBookVO.getCurrentState() == BookState.NOT_STARTED || nextUserBookVO.getCurrentState() == BookState.PAUSED || nextUserBookVO.getCurrentState() == BookState.INITIALIZE) {
				if (Utils.isOnline(this) && (!nextUserBookVO.isBookDownloaded() || isUpdateAvlb) &&
						isStoragePermissionGranted()) {
					if (rootDir == null) {
						rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
						if (!rootDir.exists()) {
							rootDir.mkdirs();
						}
					}
					nextUserBookVO.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
					DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
					if (nextUserBookVO != null) {
						DownloadController.getInstance(this).getDownloadManager().addToQue(nextUserBookVO,
								UserController.getInstance(mContext).getUserVO().getUserID(), this);
						Log.d("downloadAll : ", "ADDED TO QUEUE");
					}
				}
			}
		}
	}


	public PopupWindow popupDisplay() {

		PopupWindow pw = new PopupWindow(this);

		pw.setFocusable(true);

		// give the width of the popup window
		pw.setWidth((int) getResources().getDimension(R.dimen.popup_width));
		// give the height of the popup window
		pw.setHeight((int) getResources().getDimension(R.dimen.popup_height));
		// set the layout of the popup window
		pw.setContentView(view);

		return pw;

	}

	private boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= 33) {
			if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_MEDIA_IMAGES)
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			} else {
				return true;
			}
		} else {
			if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			} else {
				return true;
			}
		}
	}
	private void callCollectionLicenceReleaseService(long eBookID) {
		KitabooServiceAPI.getObject().getServiceAdapter()
				.CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), eBookID, BookCollectionMobilePreviewActivity.this);
	}

	private void toggleSearchView() {
		if ((mSearchBox.getVisibility() == View.VISIBLE)) {
			clearSearchBox();
			exitSearchMode();
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
			mSearchButton.setBackgroundDrawable(null);
			mSearchButton.setBackgroundColor(0);
			mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().
					getBookShelfIconsColor()));
		} else if ((mSearchBox.getVisibility() == View.GONE)) {
			mSearchBox.setVisibility(View.VISIBLE);
			mSearchBox.setFocusable(true);
			mSearchBox.requestFocusFromTouch();
			showKeyboard(mSearchBox);
			mSearchButton.setBackgroundDrawable(
					Utils.getRectAngleDrawable(
							Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color()),
							new float[]{2, 2, 2, 2, 2, 2, 2, 2},
							3,
							Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color())));
			mSearchButton.setTextColor(Color.WHITE);
		}
	}
	/**
	 * Clears whatever user has typed in the search criteria.
	 */
	public void clearSearchBox() {

		if ((mSearchBox != null)) {
			if (searchItemCliecked) {
				mCollectionArray = mAllBook;
				searchItemCliecked = false;
			}
			if(strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty()&&Integer.parseInt(strSelectedBookPosition) == 1){
				mCollectionArray = downloadedCollectionList;
			}
			mSearchBox.setFocusable(false);
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
			mCollectionArray = new ArrayList<IBook>(new LinkedHashSet<IBook>(mCollectionArray));
			if(getResources().getBoolean(R.bool.is_AAO)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
			} else if(getResources().getBoolean(R.bool.is_Oup_client)||getResources().getBoolean(R.bool.is_GreatBooks_Client)
					) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
			}
			ArrayList<UserBookVO> tmpCollection = new ArrayList<UserBookVO>();
			for(IBook book:mCollectionArray){
				tmpCollection.add((UserBookVO)book);
			}

			updateFavoriteSatus(false);
			mInnerBookCollectionAdapter.setData(mContext,tmpCollection,false);
			mInnerBookCollectionAdapter.notifyDataSetChanged();
			mTextCollectioHeader.setText(tmpCollection.size()+" "+getResources().getString(R.string.toc_tab_contents));
			mSearchBox.setText("");
		}
	}

	private void exitSearchMode() {

		mSearchBox.clearFocus();
		mSearchBox.setFocusable(false);
		mSearchBox.setVisibility(View.GONE);
		searchForBooks("");

	}
	protected void hideKeyboard(View aEdittextobj) {
		if ((mInputMethodManager != null) && (aEdittextobj != null)) {
			mInputMethodManager.hideSoftInputFromWindow(aEdittextobj.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void showKeyboard(View aEdittextobj) {
		if ((mInputMethodManager != null) && (aEdittextobj != null)) {
			mInputMethodManager.showSoftInput(aEdittextobj, InputMethodManager.SHOW_IMPLICIT);
		}
	}

    public void notifyInnerLisAdapter() {
        if (mInnerBookCollectionAdapter != null) {
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }
    }

    private void updateDownloadAllTxt() {
        if (mCollectionArray != null) {
            // Rebuilt on every call from mCollectionArray, leaving out books whose mode matches
            // the Online string; a null mode counts as downloadable.
            mBookCollectionArray = new ArrayList<>();
            for (IBook iBook : mCollectionArray) {
                UserBookVO mUserBookVO = (UserBookVO) iBook;
                if (mUserBookVO.getBookMode() == null || !mUserBookVO.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                    mBookCollectionArray.add(iBook);
                }
            }
        }
        // Only non-Online books count toward "all downloaded"; the size check keeps an empty
        // filtered list from showing Delete All, because an all-downloaded test over an empty list
        // would otherwise pass.
        if (IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size() > 0) {
            parentDownloadDeleteAll.setClickable(true);
            mdeleteAll.setClickable(true);
            downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
            mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
        } else if (mBookCollectionArray.size() > 0 && DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())) {
            boolean downloadStatus = false;
            // This loop walks the full mCollectionArray, including Online books, so one downloaded
            // Online book is enough to switch the label to Delete All.
            for (IBook iBook : mCollectionArray) {
                if (iBook.isBookDownloaded()) {
                    downloadStatus = true;
                    parentDownloadDeleteAll.setClickable(true);
                    mdeleteAll.setClickable(true);
                    downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                    break;
                }
            }
            if (!downloadStatus) {
                mdeleteAll.setClickable(false);
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            }
        } else {
            mdownloadAll.setVisibility(View.VISIBLE);
            // The row stays clickable unless strSelectedBookPosition parses to exactly 1; a
            // non-numeric value makes parseInt throw.
            parentDownloadDeleteAll.setClickable(strSelectedBookPosition == null || strSelectedBookPosition.isEmpty() || Integer.parseInt(strSelectedBookPosition) != 1);
            boolean downloadStatus = false;
            for (IBook iBook : mCollectionArray) {
                if (iBook.isBookDownloaded()) {
                    downloadStatus = true;
                    mdeleteAll.setClickable(true);
                    downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                    break;
                }
            }
            if (!downloadStatus) {
                mdeleteAll.setClickable(false);
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            }
            // Placed last so it overrides the clickable state set above when every book in the
            // collection is Online.
            if (mBookCollectionArray.size() == 0) {
                parentDownloadDeleteAll.setClickable(false);
            }
        }
    }

    @Override
    public void downloadPreviewCompleted(IPreviewDownloadable previewDownloadable) {
        // Ids are compared with ==; a preview finishing for any other book is ignored.
        if (mCurrBookSelected.getBookID() == previewDownloadable.getBookID()) {
            try {
                checkForBookPreviews(mCurrBookSelected);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the first element with the given tag name anywhere under item, searching nested
     * levels too; when none exists, n.item(0) is null and the result is an empty string.
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return getTextNodeValue(n.item(0));
    }

    /**
     * Returns the first direct text child only, so text inside nested elements or CDATA sections
     * is skipped; a missing node or one with no text child gives an empty string, never null.
     */
    private final String getTextNodeValue(org.w3c.dom.Node node) {
        if (node != null) {
            if (node.hasChildNodes()) {
                org.w3c.dom.Node child = node.getFirstChild();
                while (child != null) {
                    if (child.getNodeType() == org.w3c.dom.Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                    child = child.getNextSibling();
                }
            }
        }
        return "";
    }

    @Override
    public void downloadPreviewError(IPreviewDownloadable previewDownloadable) {
        mProgressPreview.setVisibility(View.GONE);
        mTxtErrorMessage.setVisibility(View.GONE);
    }

    /**
     * Returns null on any configuration, parse or I/O failure, so callers must check the result;
     * the stream is neither closed nor reset here.
     */
    public Document getDocument(InputStream is) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Keep external entities out of the parsed XML where the parser supports these features
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
        }
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource inputSource = new InputSource(is);
            doc = db.parse(inputSource);
        } catch (ParserConfigurationException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        } catch (SAXException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        } catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        }
        return doc;
    }

    @Override
    public void stateUpdated(BookState state, IBook iBook) {
        // Updates with no state are ignored before any field is touched.
        if (state == null)
            return;
        // mCurrBookSelected can be null here
        if (mCurrBookSelected == null)
            return;
        // Ignore state updates of other books downloading in parallel
        if (!iBook.getBookISBN().equals(mCurrBookSelected.getBookISBN()))
            return;
        // Only handle updates for the same ebook package
        if (mCurrBookSelected.getEbookID() != iBook.getEbookID())
            return;
        // Copy the download sizes for the preview progress
        if (mCurrBookSelected.getEbookID() == iBook.getEbookID()) {
            ((UserBookVO) mCurrBookSelected).setmTotalSize(((UserBookVO) iBook).getTotalSize());
            ((UserBookVO) mCurrBookSelected).setmCurrSize(((UserBookVO) iBook).getCurrSize());
        }
        // Stored before the switch so the state and book fields always hold the latest accepted
        // update, even when the state has no branch below.
        setDownloadState(state, iBook);

        // Records the selected book, now carrying the copied sizes, in the shared in-progress map
        // under its book id; a later update for the same id replaces the entry.
        GlobalDataManager.getInstance().getCollectionbookdownloading().put(mCurrBookSelected.getBookID(), ((UserBookVO) mCurrBookSelected));
        switch (state) {
            case IN_QUEUE:
                onInQueue();
                break;
            case NOT_STARTED:
                onDownloadingNotStarted();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case DOWNLOADING:
                Log.e("TAG", "stateUpdated: preview DOWNLOADING");
                onDownloading();
                break;
            case COMPLETED:
                onDownloadCompleted();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case PAUSED:
                onDownloadingPause();
                break;
            // Has no break, so it falls into default, which does nothing more.
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
            default:
                break;
        }
    }

    private void setDownloadState(BookState state, IBook iBook) {
        this.state = state;
        this.book = iBook;
    }

    private void onWaitingToBeInQueue() {
        mTvProgress.setVisibility(View.GONE);
    }

    private void onInQueue() {

        mTvProgress.setText("");
        mTvProgress.setVisibility(View.GONE);
        // A current size above zero means bytes are already on disk, so this is sent as a resume
        // event rather than a new-download event.
        if (((UserBookVO) mCurrBookSelected).getCurrSize() > 0) {
            // Resumed download
            Bundle bundle = new Bundle();
            bundle.putString("book_title", mCurrBookSelected.getBookTitle());
            bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live", bundle);

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("book_title", mCurrBookSelected.getBookTitle());
            bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live", bundle);
        }

    }

    private void onDownloadCompleted() {
        try {

            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
            mDownloadBookcontainer.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
            if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Video")) {
                mBtnBookStatus.setText(getString(R.string.watch_now));
                mDownloadprogressbaritem.setText("ρ");
            } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Audio")) {
                mBtnBookStatus.setText(getString(R.string.listen_now));
                mDownloadprogressbaritem.setText("i");
            } else {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_read_button));
                mDownloadprogressbaritem.setText(ShelfUIConstants.READ_FONT);
            }
            mCircularProgress.setVisibility(View.GONE);
            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
            deleteDivider.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDownloading() {

        // Both start at zero, so when no book is selected the division below gives 0/0, which is
        // NaN, and the int cast turns NaN into progress 0.
        float mDownloadPercent = 0, mTotalSize = 0;
        if (mCurrBookSelected != null) {
            mDownloadPercent = ((UserBookVO) mCurrBookSelected).getCurrSize();
            mTotalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
            if (mDownloadPercent == 0) {
                mDownloadPercent = ((UserBookVO) mCurrBookSelected).getCurrSize();
                mTotalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
                Log.e("CollectionStatus", "DOWNLOADING  " + mTotalSize);
            }
            if (mCurrBookSelected != null) {
                GlobalDataManager.getInstance().setCurrentDownloadingBook(((UserBookVO) mCurrBookSelected));
            }
        }


        mCircularProgress.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DOWNLOADING_IC_TEXT);
        mCircularProgress.invalidate();
        mCircularProgress.requestFocus();
        // With a known total, a 30 of 120 current size gives (30 / 120) * 100 = 25; float division
        // keeps the fraction before the int cast truncates it.
        mCircularProgress.setProgress((int) ((mDownloadPercent / mTotalSize) * 100));

        if (mDownloadPercent > 0) {
            mCircularProgress.setProgress((int) ((mDownloadPercent / mTotalSize) * 100));
            Log.e("CollectionStatus", "DOWNLOADING  " + ((mDownloadPercent / mTotalSize) * 100));
        }


        mCircularProgress.setVisibility(View.VISIBLE);

        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
        mDownloadBookcontainer.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
        // Matching previous and updated versions mean a first download; a mismatch means an update
        // is being fetched, so the label differs.
        if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()))
            mBtnBookStatus.setText(getResources().getString(R.string.preview_downloading));
        else
            mBtnBookStatus.setText(getResources().getString(R.string.preview_updating));
    }


    private void onDownloadingError() {
        mTvProgress.setVisibility(View.GONE);
        // -2 is the same value the not-started path sets when a physical package exists, and it is
        // also used for the paused state.
        mCircularProgress.setProgress(-2);

        // Gradient background in the theme's colours
        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));
        // The resume_round_bg drawable set just above is immediately replaced by this gradient, so
        // only the gradient is shown.
        GradientDrawable shape = new GradientDrawable();
        shape.setColors(
                new int[]{Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()),
                        Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getDownloadingButtonProgress())
                });
        shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape.setShape(GradientDrawable.RECTANGLE);
        mDownloadBookcontainer.setBackground(shape);
        mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

        // Shown on every DOWNLOAD_ERROR update, so repeated error updates raise repeated alerts.
        DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), "Download Fail", null);
    }

    private void onDownloaded() {
        mTvProgress.setVisibility(View.GONE);
        mCircularProgress.setVisibility(View.GONE);
        // Show the downloaded book icon
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        deleteDivider.setVisibility(View.VISIBLE);
        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
        mDownloadBookcontainer.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Video")) {
            mBtnBookStatus.setText(getString(R.string.watch_now));
            mDownloadprogressbaritem.setText("ρ");
        } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Audio")) {
            mBtnBookStatus.setText(getString(R.string.listen_now));
            mDownloadprogressbaritem.setText("i");
        } else {
            mBtnBookStatus.setText(getResources().getString(R.string.preview_read_button));
            mDownloadprogressbaritem.setText(ShelfUIConstants.READ_FONT);
        }
    }

    private void onDownloadingNotStarted() {

        mTvProgress.setVisibility(View.INVISIBLE);
        // if book already downloaded and new changes found in book
        if (!(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) && mCurrBookSelected.isBookDownloaded())
            setProgress(-3, 100);

            // if the physical package is available
        else if (mCurrBookSelected.IsPhysicalPackageAvailable())
            setProgress(-2, 100);
        else
            setProgress(0, 100);
    }

    private void onDownloadingStarted() {
        mTvProgress.setVisibility(View.GONE);
    }

    private void onDownloadingPause() {
        mTvProgress.setVisibility(View.INVISIBLE);
        mCircularProgress.setProgress(-2);
        // Gradient background in the theme's colours

        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));
        GradientDrawable shape = new GradientDrawable();
        shape.setColors(
                new int[]{Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()),
                        Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getDownloadingButtonProgress())
                });
        shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape.setShape(GradientDrawable.RECTANGLE);
        mDownloadBookcontainer.setBackground(shape);
        mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
    }

    private void onUnzipping() {
        mBtnBookStatus.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.GONE);
    }

    private void onUnzipped() {
        mTvProgress.setVisibility(View.GONE);
        mBtnBookStatus.setVisibility(View.GONE);
        // Filling the progress to 100 of 100 before hiding the spinner leaves it full if it is
        // shown again.
        setProgress(100, 100);
        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        deleteDivider.setVisibility(View.VISIBLE);
        // Unzipping completes a book, so the Download All / Delete All label is recomputed from
        // the collection.
        updateDownloadAllTxt();
    }


    // Requests the collection CBM id only when no CBM details are stored yet for the book
    private void callFetchCollectionCBMIdRequest() {

        // Skips the network call when CBM details are already stored for this user and book; the
        // response callbacks ignore both success and error.
        if (DBController.getInstance(mContext).getManager().fetchCBMDetails(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getBookID()) == null) {
            com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler serviceHandler = new com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext, getResources().getString(R.string.clientid));
            serviceHandler.fetchCollectionCBMIdRequest(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse iServiceResponse) {
                }

                @Override
                public void requestErrorOccured(ServiceException e) {
                }
            });
        }
    }

    private void onUnzippingError() {
        mTvProgress.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onPostiveClick(Object o) {
        // Disabled before the release call so the button cannot start a second release while this
        // one runs.
        mDownloadBookcontainer.setClickable(false);
        IBook iBook = (IBook) o;

        String mBookFormat = iBook.getBookType().toString();
        // A DEFAULT book type is sent to the licence service as ANDROID; every other type is sent
        // by its own name.
        if (mBookFormat.equalsIgnoreCase("DEFAULT")) {
            mBookFormat = "ANDROID";
            callBookLicenceReleaseService(iBook.getBookID(), mBookFormat);
        } else {
            mBookFormat = iBook.getBookType().toString();
            callBookLicenceReleaseService(iBook.getBookID(), mBookFormat);
        }


        // The inner list adapter is refreshed only in landscape.
        if (isLandscape) {
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }

    }

    public void onDeleteClick(IBook book) {
        /**
         * Provide this public method to start delete process.
         *
         * @param book
         *            IBook object to be delete from db.
         */
        mDownloadBookcontainer.setClickable(false);
        UserBookVO vo = (UserBookVO) book;
        int mMappedTagCount = 0;
        // The mapping count is read before any local state is reset. A count of 0 or 1 means this
        // is the book's last mapping, so its category entry is removed asynchronously. A higher
        // count skips removal and finishes at once.
        mMappedTagCount = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
                .getBookMapingCount(vo.getBookID());
        // Local reset for a removed download: the last visited page goes back to 1, the downloaded
        // flag is cleared in the database, and user-generated data is deleted. User and book IDs
        // are narrowed to int for this call only.
        DBController.getInstance(this).getManager().setLastVisitedPageID(1,
                (int) UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
                (int) vo.getBookID());
        DBController.getInstance(this).getManager().setBookDownloaded(vo.getBookID(),
                UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), false);
        // The in-memory object is reset to match the database. Otherwise the UI and
        // onDeleteFinish's "any downloaded" scan would still see the book as downloaded.
        vo.setBookDownloaded(false);
        vo.setisBookDownloading(false);
        vo.setCurrentState(BookState.NOT_STARTED);
        vo.setCategoryID(0L);
        vo.setPhysicalPackageAvailable(false);
        DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(
                UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
                vo.getBookID());
        // Only the asynchronous branch shows a modal spinner. onDeleteFinish dismisses it and
        // re-enables the container, which was made unclickable above.
        if (mMappedTagCount <= 1) {
            mDialog = new ProgressDialog(BookCollectionMobilePreviewActivity.this);
            mDialog.setMessage(getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(vo, this);
        } else {
            onDeleteFinish(vo);
        }
        // Position string "1" marks the downloaded-books view. There, deleting removes the book
        // from the list, and an empty list closes the screen with result code 333 and
        // COLLECTION_REFRESH=true so the caller reloads. A non-numeric, non-empty value makes
        // parseInt throw.
        if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
            filterDeletedDownlodedBooks(vo);
            if (mCollectionArray.size() == 0) {
                Intent mIntent = new Intent();
                mIntent.putExtra("COLLECTION_REFRESH", true);
                setResult(333, mIntent);
                finish();
            } else {
                // When the list changes while a search is open, search mode is left and the search
                // button goes back to its idle icon and colour.
                if (searchItemCliecked) {
                    if (mSearchBox.getVisibility() == View.VISIBLE) {
                        clearSearchBox();
                        exitSearchMode();
                        com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
                        mSearchButton.setBackgroundDrawable(null);
                        mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                        mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                        mSearchButton.setTextColor(Color.parseColor(
                                UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings()
                                        .getBookShelfIconsColor()));
                    }
                    searchItemCliecked = false;
                }

            }
        }

    }

    @Override
    public void onDeleteFinish(IBook book) {
        // Resets the selected book's controls to the "download" state, whichever path delivered
        // the callback.
        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.GONE);
        deleteDivider.setVisibility(View.GONE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        // mDialog is non-null only once a spinner has been created. If an older mDialog still
        // exists, it is dismissed again here.
        if (mDialog != null) {
            mDialog.dismiss();
            mDownloadBookcontainer.setClickable(true);
        }
        BookShelfFragmentController.getInstance(mContext).updateDownloadStatus((UserBookVO) book, false, "");
        DownloadController.getInstance(mContext).getDownloadAllManager().removeBookFromDownloadList(book.getEbookID());
        // Download-all and delete-all react only when no book in the shared list is still
        // downloaded. The scan keeps going after the first match, with the same result.
        boolean isAnyBookDownloaded = false;
        for (IBook mBook : mCollectionArray) {
            if (mBook.isBookDownloaded()) {
                isAnyBookDownloaded = true;
            }
        }
        if (!isAnyBookDownloaded) {
            mdeleteAll.setClickable(false);
            downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
            mdownloadAll.setText(getResources().getString(R.string.text_download_all));

        }
        selectBookForInfo(mCurrBookSelected);
        // startDownload queues an open/download to run right after a delete finishes. It is
        // cleared afterwards so it runs once per request.
        if (startDownload) {
            openOrDownload();
            startDownload = false;

        }

    }

    private void openOrDownload() {
        // The download button is blocked for the duration of the call and released after. This
        // guards a single synchronous pass only, not the asynchronous work that onBookClicked may
        // start.
        isDownloadbtnClickable = false;
        // Nothing happens while a reader is already open, which prevents a second reader from
        // launching.
        if (!BaseActivity.isReaderOpen) {
            // Online video opens straight away without a download. A null asset type or mode skips
            // this branch.
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                openBook();
            } else {
                // A local copy is opened only when it is downloaded and the previous and updated
                // versions match, case-insensitively. Otherwise onBookClicked handles the download
                // or update. A null previous version throws here.
                if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                        && mCurrBookSelected.isBookDownloaded()) {
                    openBook();
                } else {
                    onBookClicked();
                }
            }
        }
        isDownloadbtnClickable = true;
        mDownloadBookcontainer.setEnabled(true);
    }


    /**
     * Releases the book licence on the server. On success the local copy is deleted. Error code
     * 103 means the session has expired: with auto-logoff on, the user sees the alert; otherwise
     * the token is refreshed and the request type is passed as the callback, so requestCompleted
     * can resume the action.
     */
    private void callBookLicenceReleaseService(final long ebookID, String bookType) {
        mBookFormat = bookType;
        ServiceHandler serviceHandler = new ServiceHandler(mContext,mContext.getResources().getString(R
                .string.clientid));
        serviceHandler.BookLicenceRelease(UserController
                .getInstance(mContext)
                .getUserVO().getToken(), ebookID, mBookFormat, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response)
            {
                // This deletes whichever book is selected when the response arrives, not
                // necessarily the one whose ID was sent.
                IBook book = mCurrBookSelected;
                onDeleteClick(book);
            }

            @Override
            public void requestErrorOccured(ServiceException se) {

                if (se != null) {
                    if (se.getInvalidFields() != null && !se.getInvalidFields().isEmpty()) {
                        Set<Map.Entry<String, Integer>> set = se.getInvalidFields().entrySet();
                        Iterator<Map.Entry<String, Integer>> it = set.iterator();
                        // Only the first invalid-field entry is checked. The map is known to be
                        // non-empty here, so next() cannot throw.
                        Map.Entry<String, Integer> entry = it.next();
                        boolean IS_AUTOLOGIN = UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled();
                        if (IS_AUTOLOGIN == true && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else {
                            // The refresh is skipped when the failed request was itself a refresh,
                            // so refresh attempts cannot loop. A failed refresh shows a short
                            // session-expired toast instead.
                            if ((entry.getValue() == 103) && !se.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), se.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);

                            if (se.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, 0x11);
                        }
                    }

                }
            }
        });
    }

    private void openBookPreview() {
        boolean result = true;
        // A preview opens only when a preview URI exists and the collection is not a single dummy
        // placeholder.
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            if (mAdapter != null && mAdapter.getCollection().size() == 1) {
                ThumbTuple thumbTuple = mAdapter.getCollection().get(0);
                if (thumbTuple.isDummy()) {
                    result = false;
                }
            }
            if (result && mAdapter != null) {
                // Set before the activity starts, so openOrDownload refuses to open a second
                // reader on top of the slideshow.
                BaseActivity.isReaderOpen = true;
                Intent linkIntent = new Intent(BookCollectionMobilePreviewActivity.this, LinkSlideShowActivity.class);
                // Each collection entry's high-resolution thumbnail goes into the array in adapter
                // order. The slideshow starts at mSelectedPos.
                String[] thumbnails = new String[mAdapter.getCollection().size()];
                for (int i = 0; i < mAdapter.getCollection().size(); i++) {
                    thumbnails[i] = mAdapter.getCollection().get(i).getHighResThumb();
                }
                linkIntent.putExtra("position", mSelectedPos);
                linkIntent.putExtra("imagelist", thumbnails);
                linkIntent.putExtra("isFullUrl", true);
                linkIntent.putExtra("isPreviewPages", true);
                startActivity(linkIntent);
            }
        }

    }


    @Override
    public void requestCompleted(
            com.rentalio.services.interfaces.IServiceResponse response) {

        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse userTokenResponse = ((RefreshUserTokenResponse) response);
            // A refreshed token is stored both in the SDK model and in the database. The callback
            // type then decides which interrupted action to retry.
            KitabooSDKModel.getInstance().setUserToken(userTokenResponse.getUserVO().getToken());

            DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager().updateUserToken(userTokenResponse.getUserVO());

            if (userTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                onBookClicked();
            }
            if (userTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {
                try {
                    onDeleteCollectionBooks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (userTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                // Retries the licence release after a token refresh, using the selected book's ID
                // and type. Its error handling matches callBookLicenceReleaseService.
                ServiceHandler serviceHandler = new ServiceHandler(mContext,mContext.getResources().getString(R.string.clientid));
                serviceHandler.BookLicenceRelease(UserController
                        .getInstance(mContext)
                        .getUserVO().getToken(), mCurrBookSelected.getBookID(), mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse iServiceResponse) {
                        IBook book = mCurrBookSelected;
                        onDeleteClick(book);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException e) {
                        if (e != null) {
                            if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                                Set<Map.Entry<String, Integer>> set = e.getInvalidFields().entrySet();
                                Iterator<Map.Entry<String, Integer>> it = set.iterator();
                                Map.Entry<String, Integer> entry = it.next();
                                boolean IS_AUTOLOGIN = UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled();
                                if (IS_AUTOLOGIN == true && entry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else {
                                    if ((entry.getValue() == 103) && !e.getResponseRequestType()
                                            .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType()
                                                .toString(), BookCollectionMobilePreviewActivity.this);

                                    if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, 0x11);
                                }
                            }

                        }
                    }
                });
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
            onDeleteCollectionBooks();
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && response
                .isSuccess()) {
            // ACEP clients update the selected book and its icon directly. Other clients update
            // favoriteSelectedBook and refresh the inner list instead.
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mCurrBookSelected.setFavourite("1");
                acepFavoriteIcon.setTypeface(typeFace);
                acepFavoriteIcon.setAllCaps(false);
                acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1");
                DBController.getInstance(this).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
            } else {
                GlobalDataManager.getInstance().updateFavorite(mContext, favoriteSelectedBook, "1");
                DBController.getInstance(this).getManager().updateBookAsFavourite(
                        favoriteSelectedBook.getBookID());
                updateFavoriteSatus(true);
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && response
                .isSuccess()) {
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mCurrBookSelected.setFavourite("0");
                acepFavoriteIcon.setTypeface(typeFace);
                acepFavoriteIcon.setAllCaps(false);
                acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0");
                DBController.getInstance(this).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
            } else {
                GlobalDataManager.getInstance().updateFavorite(mContext, favoriteSelectedBook, "0");
                DBController.getInstance(this).getManager().updateBookAsUnFavourite(
                        favoriteSelectedBook.getBookID());
                updateFavoriteSatus(true);
            }
        } else if (response.isSuccess()) {
            onDeleteClick(mCurrBookSelected);
        }
    }

    /**
     * true: re-reads the favourite state from the database for entries with the same ebook ID and
     * redraws the adapter. false: merges favourite and download state from database lists into
     * tempCollectionBooks without telling the adapter.
     */
    private void updateFavoriteSatus(boolean isFromMainList) {
        if (isFromMainList) {
            for (IBook book : tempCollectionBooks) {
                if (favoriteSelectedBook.getEbookID() == book.getEbookID()) {
                    book.setFavourite(String.valueOf(DBController.getInstance(mContext).getManager()
                            .getBookFavouriteState(book.getBookID())));
                }
            }
            mInnerBookCollectionAdapter.setData(mContext, tempCollectionBooks, false);
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        } else {
            ArrayList<IBook> favouriteBookList = DBController.getInstance(mContext).getManager()
                    .getAllFavouriteBookList(
                            UserController.getInstance(mContext).getUserVO().getUserID());
            ArrayList<IBook> downloadedBooks = DBController.getInstance(mContext).getManager()
                    .getAllDownloadedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
            for (IBook book : tempCollectionBooks) {
                for (IBook fBook : favouriteBookList) {
                    if (fBook.getEbookID() == book.getEbookID()) {
                        book.setFavourite(fBook.isFavourite());
                    }
                }
            }
            for (UserBookVO userBookVo : tempCollectionBooks) {
                for (IBook downloadBook : downloadedBooks) {
                    // Download state is matched by book ID, while favourites above are matched by
                    // ebook ID.
                    if (downloadBook.getBookID() == userBookVo.getBookID()) {
                        userBookVo.setCurrentState(downloadBook.getCurrentState());
                        userBookVo.setBookDownloaded(downloadBook.isBookDownloaded());
                    }
                }
            }
        }
    }

    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException se) {
        if (se != null) {
            if (se.getInvalidFields() != null && !se.getInvalidFields().isEmpty()) {
                Set<Map.Entry<String, Integer>> set = se.getInvalidFields().entrySet();
                Iterator<Map.Entry<String, Integer>> it = set.iterator();
                Map.Entry<String, Integer> entry = it.next();
                boolean IS_AUTOLOGIN = UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled();
                if (IS_AUTOLOGIN == true && entry.getValue() == 103) {
                    showSessionExpiredAlert();
                } else {
                    // This compares the request type by reference, while the other handlers use
                    // equals().
                    if ((entry.getValue() == 103) && se.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), se.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);

                    if (se.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, 0x11);
                }
            }


        }
    }

    /**
     * Bulk counterpart of onDeleteClick for every downloaded book in the shared list. No spinner
     * is shown per book; mDialogDelete is cancelled once at the end.
     */
    private void onDeleteCollectionBooks() {
        for (IBook book : mCollectionArray) {
            if (book.isBookDownloaded()) {
                UserBookVO vo = (UserBookVO) book;
                int mMappedTagCount = 0;
                mMappedTagCount = DBController.getInstance(mContext).getManager()
                        .getBookMapingCount(vo.getBookID());
                DBController.getInstance(mContext).getManager().setLastVisitedPageID(1,
                        (int) UserController.getInstance(mContext).getUserVO().getUserID(),
                        (int) vo.getBookID());
                DBController.getInstance(mContext).getManager().setBookDownloaded(vo.getBookID(),
                        UserController.getInstance(mContext).getUserVO().getUserID(), false);
                vo.setBookDownloaded(false);
                vo.setisBookDownloading(false);
                vo.setCurrentState(BookState.NOT_STARTED);
                vo.setCategoryID(0L);
                vo.setPhysicalPackageAvailable(false);
                DBController.getInstance(mContext).getManager()
                        .deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), vo.getBookID());
                if (mMappedTagCount <= 1) {
                    mShelfmodel.deleteBookFromCategory(vo, this);
                } else {
                    onDeleteFinish(vo);
                }
                // In the downloaded-books view, the first downloaded book already sets result 333
                // and finishes. The loop still goes on through the remaining books.
                if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("COLLECTION_REFRESH", true);
                    setResult(333, mIntent);
                    finish();
                }
            }
        }
        if (mDialogDelete != null) {
            mDialogDelete.cancel();
        }

    }

    public void showSessionExpiredAlert() {
        // The alert is shown only while this activity's window is on screen. If it is not shown,
        // the session-expiry prompt is skipped entirely.
        if (((Activity) mContext).getWindow().getDecorView().getRootView().isShown()) {
            com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title),
                    getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
                        @Override
                        public void onOKClick(View callerView) {
                            // Pressing OK logs out the current user by server ID before returning
                            // to the launcher, so the launcher starts with no active session.
                            DBController.getInstance(mContext).getManager()
                                    .logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                            Utils.startLauncherActivity(mContext);
                        }
                    });
        }
    }

    @Override
    public boolean onEditorAction(TextView toAnalyze, int actionID, KeyEvent event) {
        // Only the search action is acted on. The method returns true for every action, so other
        // IME actions are consumed as well.
        if (actionID == EditorInfo.IME_ACTION_SEARCH) {
            String mSearchString = mSearchBox.getText().toString().trim();
            if (mSearchString.length() > 0) {
                // Making the box non-focusable keeps it from regaining focus and reopening the
                // keyboard while results load.
                mSearchBox.setFocusable(false);
                mSearchBox.clearFocus();
                searchForBooks(mSearchString);
            } else {
                // An empty or whitespace-only query runs no search and keeps the keyboard up for
                // more typing.
                showKeyboard(toAnalyze);
            }
        }

        return true;
    }

    @Override
    public void onFocusChange(View Caller, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard(Caller);
        } else {
            hideKeyboard(Caller);
        }
    }

    @Override
    public void onClick(DrawableClickListener.DrawablePosition clickedPosition) {
        // A null position throws NullPointerException here. Only RIGHT, the clear icon, is
        // handled; other positions do nothing.
        switch (Objects.requireNonNull(clickedPosition)){

            case RIGHT:
                clearSearchBox();
                mSearchBox.clearFocus();
                mSearchBox.setFocusable(false);
                mSearchBox.setVisibility(View.GONE);
                // This resets the search box, leaves search mode, and restores the search button
                // to its icon state in the user's shelf icon colour.
                exitSearchMode();
                com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
                break;
        }
    }

    /**
     * Every call makes the given book the current selection. A book is opened only when the caller
     * says it is already downloaded.
     */
    public void initiateDownload(final UserBookVO pInitiatePreviewData, final int pRequestCode, boolean pIsDownloaded) {

        isDownloaded = pIsDownloaded;
        selectBookForInfo(pInitiatePreviewData);

        if (pIsDownloaded) {
            openDownloadedBook();
        }
    }

    private void openDownloadedBook() {
        // The download container stays disabled while the open decision runs, so a second tap
        // cannot start a parallel open. It is enabled again at the end.
        isDownloadbtnClickable = false;
        mDownloadBookcontainer.setEnabled(isDownloadbtnClickable);
        // Nothing is opened while a reader is already open. BaseActivity.isReaderOpen is cleared
        // in onActivityResult.
        if (!BaseActivity.isReaderOpen) {
            // Online video books open directly without a download
            if (mCurrBookSelected.getBookAssetType() != null
                    && mCurrBookSelected.getBookMode() != null
                    && mCurrBookSelected
                    .getBookAssetType()
                    .equals(EBookType.VIDEO
                            .toString())
                    && mCurrBookSelected
                    .getBookMode()
                    .equalsIgnoreCase(
                            "Online")) {
                openBook();
            } else if (mCurrBookSelected
                    .getPreviousBookVersion()
                    .equalsIgnoreCase(
                            mCurrBookSelected
                                    .getUpdatedBookVersion())
                    && mCurrBookSelected.isBookDownloaded()) {
                openBook();
            } else {
                this.onBookClicked();
            }
        }
        isDownloadbtnClickable = true;
        mDownloadBookcontainer.setEnabled(isDownloadbtnClickable);
    }

    public void updateBookInfoOnscroll(final UserBookVO pCollectionBook) {
        selectBookForInfo(pCollectionBook);
    }

    @Override
    public void updateBookWithSameEBookId(BookState state, UserBookVO book) {
        stateUpdated(state, book);
    }

    private void openHtmlBook(IBook pBook) {
        String itemURL = "file://" + Utils.getBookFolderPathCompat("" + pBook.getBookID(), pBook.getBookISBN()) + "/index.html";
        Intent wbReaderIntent = new Intent(mContext, HtmlActivityPlayer.class);
        wbReaderIntent.putExtra("isOriantationLocked", false);
        wbReaderIntent.putExtra("path", itemURL);
        wbReaderIntent.putExtra("bookID", "" + pBook.getBookID());
        wbReaderIntent.putExtra("bookTitle", pBook.getBookTitle());
        wbReaderIntent.putExtra("expiryDate", pBook.getExpiryDate());
        wbReaderIntent.putExtra("currentTime", currentTime);

        ((Activity) mContext).startActivityForResult(wbReaderIntent, 1002);
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Connectivity callbacks are unregistered and the download handler is cleared so neither
        // keeps calling into this destroyed activity.
        NetworkUtils.getNetworkUtil().unRegisterConnectivityManager(this);

        DownloadController.getInstance(mContext).getDownloadManager().setDownLoadhandler(null);
        GlobalDataManager pGlobalManager = GlobalDataManager.getInstance();
        pGlobalManager.setCollMobilePreviewOpen(false);

        // -1 marks that no book is selected, so the next screen does not restore a stale position.
        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
    }

    public SpannableString customizeTextView(String s, int i) {
        SpannableString spanText = new SpannableString(s);
        // The span covers characters 0 to i. i must lie between 0 and s.length(), or setSpan
        // throws.
        spanText.setSpan(new StyleSpan(Typeface.NORMAL), 0, i, 0);
        return spanText;
    }

    private ArrayList<IBook> getBookListVoBooksForCollectionRequest(JSONObject jsonBooksResponse) {

        ArrayList<IBook> collectionBookList = new ArrayList<>();
        try {

            /****** Book Collection JSON ******/
            if (jsonBooksResponse.has("category")) {
                // "category" holds JSON as a string, so it is parsed a second time into an object.
                String strCategory = jsonBooksResponse.getString("category");

                if (strCategory != null && !strCategory.isEmpty()) {
                    JSONObject categoryJsonObject = new JSONObject(strCategory);
                    if (categoryJsonObject.has("numberOfBooks")) {
                        if (responseBookVo != null) {
                            String strNumberOfBooks = categoryJsonObject.getString("numberOfBooks");
                            if (strNumberOfBooks != null && !strNumberOfBooks.isEmpty()) {
                                // The count arrives as a string. A non-numeric value throws
                                // NumberFormatException, which the JSONException handler below
                                // does not catch.
                                responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(strNumberOfBooks));
                            }
                        }
                    }

                    if (categoryJsonObject.has("bookList")) {
                        /****** List Of Books JSON ******/
                        String strBooks = categoryJsonObject.getString("bookList");
                        JSONArray jsonArray = new JSONArray(strBooks);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            UserBookVO userBookVo = new UserBookVO();

                            // The response-level timestamp is copied onto every book in the list.
                            if (jsonBooksResponse.has("timestamp")){
                                userBookVo.setBookTimestamp(jsonBooksResponse.getString("timestamp"));
                            }

                            JSONObject bookJsonObject = jsonArray.getJSONObject(i);
                            // This is the entry-level encryption flag. A book-level "encryption"
                            // read further down overrides it.
                            if (bookJsonObject.has("encryption")) {
                                userBookVo.setBookEncrypt(bookJsonObject.getBoolean("encryption"));
                            }

                            JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("book");
                            if (jsonObject.has("id"))
                                userBookVo.setId(jsonObject.getLong("id"));

                            if (jsonObject.has("isbn"))
                                userBookVo.setBookISBN(jsonObject.getString("isbn"));

                            if (jsonObject.has("favourite"))
                                userBookVo.setFavourite(jsonObject.getString("favourite"));

                            if (jsonObject.has("expiryDate")) {
                                userBookVo.setExpiryDate(jsonObject.getString("expiryDate"));
                                Log.e("collectnExpirymobile", " value" + userBookVo.getExpiryDate());
                            }

                            if (jsonObject.has("ebookID"))
                                userBookVo.setEbookID(jsonObject.getLong("ebookID"));

                            if (jsonObject.has("title"))
                                userBookVo.setBookTitle(jsonObject.getString("title"));

                            if (jsonObject.has("thumbURL"))
                                userBookVo.setThumbURI(jsonObject.getString("thumbURL"));

                            if (jsonObject.has(BOOKLIST_PREVIEWURL_TAG))
                                userBookVo.setPreviewUri(jsonObject.getString(BOOKLIST_PREVIEWURL_TAG));

                            if (jsonObject.has("pages"))
                                userBookVo.setBookPages(jsonObject.getInt("pages"));

                            if (jsonObject.has("author"))
                                userBookVo.setAuthorName(jsonObject.getString("author"));

                            if (jsonObject.has("epubEncryptionType"))
                                userBookVo.setEpubEncryptionType(jsonObject.getString("epubEncryptionType"));

                            if (jsonObject.has("formats")) {
                                // Only the first format is used. A name that is not an EBookType
                                // constant makes valueOf throw IllegalArgumentException. The
                                // literal "null" leaves the type unset rather than DEFAULT.
                                JSONObject formatObj = jsonObject.getJSONArray("formats").getJSONObject(0);
                                if (formatObj.has("name")) {
                                    if (!formatObj.getString("name").equals("null")) {
                                        userBookVo.setBookType(EBookType.valueOf(formatObj.getString("name")));
                                    }
                                }
                                else {
                                    userBookVo.setBookType(EBookType.DEFAULT);
                                }
                            }else{
                                userBookVo.setBookType(EBookType.DEFAULT);
                            }

                            if (jsonObject.has("description"))
                                userBookVo.setDescription(jsonObject.getString("description"));

                            if (jsonObject.has("category"))
                                userBookVo.setCategoryName(jsonObject.getString("category"));

                            if (jsonObject.has("version")) {
                                userBookVo.setUpdatedBookVersion(jsonObject.getString("version"));
                                // Both versions take the same value, so a newly parsed book never
                                // looks outdated.
                                userBookVo.setPreviousBookVersion(jsonObject.getString("version"));
                            }

                            if (jsonObject.has("type")) {
                                int type = jsonObject.getInt("type");
                                // Type 1 means not prepacked and type 2 means prepacked. Any other
                                // value leaves the flag at its default.
                                switch (type) {
                                    case 1:
                                        userBookVo.setPrepackedBook(false);
                                        break;

                                    case 2:
                                        userBookVo.setPrepackedBook(true);
                                        break;
                                }
                            }

                            if (jsonObject.has("classList")) {
                                JSONArray classList = jsonObject.getJSONArray("classList");
                                // The raw class JSON is stored even when the array is empty. The
                                // parsed list is set only when it holds at least one class.
                                userBookVo.setClassJsonList(classList.toString());
                                ArrayList<IClass> iClassList = new ArrayList<IClass>();
                                for (int j = 0; j < classList.length(); j++) {
                                    UserClassVO userClassVO = new UserClassVO();
                                    if (classList.getJSONObject(j).has("classID")) {
                                        userClassVO.setID(classList.getJSONObject(j).getString("classID"));
                                    }

                                    if (classList.getJSONObject(j).has("roleID")) {
                                        userClassVO.setRoleID(classList.getJSONObject(j).getString("roleID"));
                                    }
                                    if (classList.getJSONObject(j).has("roleName")) {
                                        userClassVO.setRoleName(classList.getJSONObject(j).getString("roleName"));
                                    }

                                    if (classList.getJSONObject(j).has("suspendData")) {
                                        userClassVO.setSuspendData(classList.getJSONObject(j).getString("suspendData"));
                                    }

                                    iClassList.add(userClassVO);
                                }

                                if (iClassList.size() > 0) {
                                    userBookVo.setClassList(iClassList);
                                }
                            }

                            if (jsonObject.has("assetType"))
                                userBookVo.setBookAssetType(jsonObject.getString("assetType"));

                            if (jsonObject.has("collectionType"))
                                userBookVo.setBookCollectionType(jsonObject.getString("collectionType"));

                            if (jsonObject.has("collectionID"))
                                userBookVo.setBookCollectionID(jsonObject.getInt("collectionID"));
                            else
                                userBookVo.setBookCollectionID((int)userBookVo.getBookID());

                            if (jsonObject.has("collectionTitle"))
                                userBookVo.setBookCollectionTitle(jsonObject.getString("collectionTitle"));

                            if (jsonObject.has("collectionThumbnail"))
                                userBookVo.setBookCollectionThumbnail(jsonObject.getString("collectionThumbnail"));

                            if (jsonObject.has("clientBookMetaData")) {
                                JSONObject metaDataObject = jsonObject.getJSONObject("clientBookMetaData");
                                // Each metadata field is skipped when it is missing or holds the
                                // string "null". A non-numeric highlight or word limit throws
                                // NumberFormatException.
                                if (metaDataObject.has("max-highlight") && !metaDataObject.getString("max-highlight").equalsIgnoreCase("null")) {
                                    userBookVo.setMaxHighlight(Integer.parseInt(metaDataObject.getString("max-highlight")));
                                }
                                if (metaDataObject.has("max-selectable-words") && !metaDataObject.getString("max-selectable-words").equalsIgnoreCase("null")) {
                                    userBookVo.setMaxWords(Integer.parseInt(metaDataObject.getString("max-selectable-words")));
                                }
                                if (metaDataObject.has("mathkeyboard") && !metaDataObject.getString("mathkeyboard").equalsIgnoreCase("null")) {
                                    userBookVo.setMathkeyboardEnable(metaDataObject.getString("mathkeyboard"));
                                }
                                if (metaDataObject.has("protractor") && !metaDataObject.getString("protractor").equalsIgnoreCase("null")) {
                                    userBookVo.setProtractorEnable(metaDataObject.getString("protractor"));
                                }
                                if (metaDataObject.has("courseId") && !metaDataObject.getString("courseId").equalsIgnoreCase("null")) {
                                    userBookVo.setCourseID(metaDataObject.getLong("courseId"));
                                }
                                if (metaDataObject.has("Enableprint") && !metaDataObject.getString("Enableprint").equalsIgnoreCase("null")) {
                                    userBookVo.setPrintPageList(metaDataObject.getString("Enableprint"));
                                }
                                if (metaDataObject.has("Enableprint_reflow") && !metaDataObject.getString("Enableprint_reflow").equalsIgnoreCase("null")) {
                                    userBookVo.setReflowPrintEnable(metaDataObject.getString("Enableprint_reflow"));
                                }
                                if (metaDataObject.has("book_cbm") && !metaDataObject.getString("book_cbm").equalsIgnoreCase("null")) {
                                    userBookVo.setBookCbm(metaDataObject.getString("book_cbm"));
                                }
                                if (metaDataObject.has("sort_index") && !metaDataObject.getString("sort_index").equalsIgnoreCase("null")) {
                                    userBookVo.setSortIndex(metaDataObject.getString("sort_index"));
                                }

                            }
                            // The collection description replaces the book description only when
                            // both client flags are true.
                            if (getResources().getBoolean(R.bool.is_LionsClub_Client) && getResources().getBoolean(R.bool.is_Oup_client)) {
                                if (jsonObject.has("collectionMetaData")) {
                                    JSONObject metaDataObject = jsonObject.getJSONObject("collectionMetaData");
                                    if (metaDataObject.has("description"))
                                        userBookVo.setDescription(metaDataObject.getString("description"));
                                }
                            }

                            // "classAssociation" is read without a has() check. If it is missing,
                            // a JSONException ends the loop, and the books parsed before it are
                            // still returned.
                            userBookVo.setClassAssociated(jsonArray.getJSONObject(i).getBoolean("classAssociation"));

                            if (jsonObject.has("encryption")) {
                                userBookVo.setBookEncrypt(jsonObject.getBoolean("encryption"));
                            }

                            // Every parsed book starts as not started, not recently viewed and not
                            // from elastic search, whatever its local state.
                            userBookVo.setIsRecentlyViewed(false);
                            userBookVo.setIsFromElasticSearch(false);
                            userBookVo.setCurrentState(BookState.NOT_STARTED);
                            collectionBookList.add(userBookVo);
                        }

                    }
                }
            }
        } catch (JSONException ex) {
            // After a JSONException, the partial list built so far is returned instead of an empty
            // one.
            ex.printStackTrace();
        }
        return collectionBookList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reader flag is cleared for every result, including cancelled ones, so books can be
        // opened again.
        BaseActivity.isReaderOpen = false;

        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                // Close tracking is sent before any jump or finish, so the data is not lost when
                // the activity finishes below.
                sendKitabooServiceRequest(data);

                if (getResources().getBoolean(R.bool.is_Oup_client))
                {
                    jumpToBookForBookId(data);
                }

                // A book that expired in the reader makes this screen return COLLECTION_REFRESH to
                // its caller and close.
                if (data != null && data.hasExtra("bookID") && data.hasExtra("fromBookExpired")) {
                    Log.e("BookId", "" + data.getLongExtra("bookID", 0));
                    Intent intent = new Intent().putExtra("COLLECTION_REFRESH", true);
                    setResult(1002, intent); //ask the caller to refresh the collection.
                    finish();
                }

                // When an LMS custom book ID is set, the preview closes after the reader returns.
                if(!TextUtils.isEmpty(GlobalDataManager.getInstance().getLmsCustomBookID())){
                    finish();
                }
            }
        }
    }

    // Opens the book whose id the reader passed back in the result
    protected void jumpToBookForBookId(Intent data)
    {

        // Take the bookID from ExtrasData
        if (data != null && data.hasExtra("bookIdForJumpToBook"))
        {
            // 0 is the default used when the extra is absent, so an ID of 0 is treated as no jump.
            long jumpToBookIDFromIntent = data.getLongExtra("bookIdForJumpToBook", 0);
            if (jumpToBookIDFromIntent != 0)
            {
                rlLoaderView.setVisibility(View.VISIBLE);
                // Get Book with same bookId
                UserController mUserController = UserController.getInstance(mContext);
                final IBook jumpToBook  = DBController.getInstance(mContext).getManager().getBooksByUserAndBookID(mUserController.getUserVO().getUserID(), jumpToBookIDFromIntent);
                // The book opens after 700 ms, and the loader hides 700 ms after that, so it stays
                // visible about 1.4 s in total.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        selectBookForInfo(jumpToBook);

                        //Open Book and remove loader after some delay
                        openBook();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The check guards against the loader already being hidden or
                                // released during the delay.
                                if(rlLoaderView!=null && rlLoaderView.getVisibility() == View.VISIBLE) {
                                    rlLoaderView.setVisibility(View.GONE);
                                }
                            }
                        }, 700);
                    }
                }, 700);
            }
        }

    }

    private void sendKitabooServiceRequest(Intent pData) {
        UserController userController = UserController.getInstance(this);
        IBook pNewReadingBook = userController.getSelectedBook();
        ServiceHandler serviceHandler = new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID());
        if (pNewReadingBook != null) {
            // The tracking data is kept in a field. If the extra is missing, the value from the
            // previous close is sent again.
            if (pData != null && pData.hasExtra("Trackingdata")) {
                pagetrackdata = pData.getStringExtra("Trackingdata");
            }
            // Nothing is sent when no book is selected in UserController.
            serviceHandler.sendBackgroundServiceOnBookClose(pNewReadingBook.getBookID(), UserController.getInstance(this).getUserVO().getUserID(),
                    pNewReadingBook.getUpdatedBookVersion(), pagetrackdata);
        }

    }

    @Override
    public void lose() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }

        });

    }

    @Override
    public void available() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrBookSelected != null) {
                    String tocList = DBController.getInstance(mContext).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
                    if (Utils.isOnline(mContext) && (tocList == null || tocList.isEmpty())) {
                        callChapterListAPI();
                    } else {
                        byte[] data = Base64.decode(tocList, Base64.DEFAULT);
                        String decodedString = new String(data, Charset.defaultCharset());
                        if (tocList != null && !tocList.isEmpty()) {
                            if (tocList.split("encodedXml").length > 1) {
                                byte[] decodedXMl = Base64.decode(tocList.split("encodedXml")[1], Base64.DEFAULT);
                                String xml = new String(decodedXMl, Charset.defaultCharset());
                                if (tocList.split("encodedXml")[0].contains("audio")) {
                                    parseAudioReseponse(xml);
                                } else if (tocList.split("encodedXml")[0].contains("video")) {
                                    parseVideoResponse(xml);
                                } else if (tocList.split("encodedXml")[0].contains("ncx")) {
                                    TOCParseHelper parseHelper = TOCParseHelper.INSTANCE;
                                    updateTOCCountAfterNCXParse(parseHelper.parseNCX(xml));
                                } else if (tocList.split("encodedXml")[0].contains("xml")) {
                                    readTocXMLFile(xml);
                                } else {
                                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                                    DocumentBuilder builder = null;
                                    try {
                                        builder = factory.newDocumentBuilder();
                                    } catch (ParserConfigurationException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes()));
                                        ArrayList<TableOfContentVO> contentList = getNavPointFromXML(doc);
                                        String chapters = Utils.convertString(mContext, String.valueOf(contentList.size())).concat(" ").concat(getString(R.string.chapters));
                                        tvTocCount.setText(chapters);
                                        chapterListAdapter.setData(contentList);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (SAXException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                callChapterListAPI();
                            }
                        }

                    }
                }
            }
        });
    }

    @Override
    public void downloadIntrrupted(IDownloadable downloadable) {
    }

    /*
     * Opens the given link path in the web view player.
     */
    private void openWebViewLink(String linkPath) {
        Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, LinkWebViewPlayer.class);
        Bundle b = new Bundle();
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", linkPath);
        intent.putExtras(b);
        startActivityForResult(intent, 1011);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void onNegativeClick(Object obj) {

    }

    @Override
    public void onOKClick(View view) {

    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!BaseActivity.isReaderOpen) {
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
                    openBook();
                }else if (mCurrBookSelected.isBookDownloaded()) {
                    if(!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
                        openBookPreview();
                        return false;
                    }
                    openBook();
                } else {
                    openBookPreview();
                }
            }
            return false;
        }
    }

    private class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                if (Utils.isMobile(mContext)){
                    outRect.right = widthDistance;
                }else {
                    outRect.right = widthDistance;
                }

            }
            if (parent.getChildAdapterPosition(view) == 0) {
                if (Utils.isMobile(mContext)){
                    outRect.left = widthDistance;
                }else {
                    outRect.left = widthDistance;
                }
            }
        }
    }

    private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {
        @Override
        protected UserBookVO doInBackground(UserBookVO... objs) {
            if(objs[0].getCurrentState()!= BookState.DOWNLOAD_ERROR) {
                objs[0].setPreviousBookVersion(objs[0].getUpdatedBookVersion());
            }

            return objs[0];
        }

        @Override
        protected void onPostExecute(UserBookVO vo) {
            super.onPostExecute(vo);
            BookShelfFragmentController.getInstance(BookCollectionMobilePreviewActivity.this).updateBookVersion(vo);
            DBController.getInstance(BookCollectionMobilePreviewActivity.this)
                    .getManager()
                    .setBookDownloaded(vo.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), true);
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }

        @Override
        public int getPriority() {
            return 1;
        }
    }

}
