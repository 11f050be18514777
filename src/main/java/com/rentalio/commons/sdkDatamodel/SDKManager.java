/*
 * Holds the reader's process-wide state in one lazily created instance: settings and feature
 * flags, the open book's pages and positions, audio-sync and TTS progress, search and TOC data,
 * and annotation lists keyed by folio id. Most members are plain getters and setters over fields,
 * and the collection getters hand out the live objects, so callers edit the kept state directly.
 * Two history schemes live side by side. One is an offset-based history over getPageHistory,
 * driven by updateHistory, updateHistoryPrevious and updateNextHistory. The other is a cursor
 * history over getHistoryStack, driven by the static mCurserPosition. Redraw requests go out over
 * the shared RxBus, and destroy makes the next getInstance start from fresh fields.
 */
package com.rentalio.commons.sdkDatamodel;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook.ReadAloudType;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.Sentence;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.datamodel.TableOfContent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import page.PageVO;

/**
 * SDKManager: the reader's settings and flags, open book state (pages, history, audio sync, TTS, search,
 * annotations), RTL and language, role and time spent; plain fields with getters and setters, one instance for the
 * process.
 */
public class SDKManager {
    /** Cursor position used by the sticky-note editor; -1 when none. */
    public static int mCurserPosition = -1;

    /**
     * Created by the first getInstance call and set back to null only by destroy; both run under
     * the class lock, so two threads cannot build two instances.
     */
    private static SDKManager sInstance;

    private SDKManager() {
    }

    /** Returns the one instance for the process. */
    public static synchronized SDKManager getInstance() {
        // After destroy this builds a new object, so every instance field is back at its declared
        // initial value: empty collections, empty strings, history count -1.
        if (sInstance == null) {
            sInstance = new SDKManager();
        }
        return sInstance;
    }

    /**
     * Read through IsThumbClicked and written by setIsThumbClicked; the getter name differs from
     * the field name.
     */
    private boolean mThumbClicked;
    private ScalableEditText mActivatedAnnotationVO;
    /**
     * The collections below start empty and are never replaced except by their setters. Those
     * setters keep the caller's object itself, so later edits on either side are shared.
     */
    private ArrayList<String> mActiveLandscapePages = new ArrayList<>();
    private PopupWindow mActiveProtractPopup1;
    private PopupWindow mActiveProtractPopup2;
    /**
     * The audio word, audio source and word id strings start as empty strings, not null, until a
     * setter stores something else.
     */
    private String mAllAudioWord = "";
    private ArrayList<String> mAllaudioSrcList = new ArrayList<>();
    private ArrayList<ScalableEditText> mAnnotationList = new ArrayList<>();
    /**
     * Text annotations per folio id. setAnnotationVOByFolioID replaces a folio's whole list, and
     * removeAnnotationView edits every list here in place.
     */
    private HashMap<String, ArrayList<ScalableEditText>> mAnnotationVOByFolioID = new HashMap<>();
    private int mAudioCount;
    private boolean mAudioElementState;
    private int mAudioSyncCount;
    private int mAudioSyncSrcCount;
    /**
     * Audio-sync word data: a flat list, a map of lists keyed by string, and a word-info list.
     * Only the flat list has a setter; the other two change only through their getters' live
     * references.
     */
    private LinkedList<AudioSyncWordInfo> mAudioSyncSrcList = new LinkedList<>();
    private HashMap<String, LinkedList<AudioSyncWordInfo>> mAudioSyncSrcMap = new HashMap<>();
    private LinkedList<AudioSyncWordInfo> mAudioSyncWordInfosList = new LinkedList<>();
    private ArrayList<com.rentalio.epubreader.datamodel.AudioVO> mAudioVOS = new ArrayList<>();
    private long mAverageTimeFromServer;
    /**
     * Raw list of Integer pages reached by back steps; updateBackHistory appends to it and no
     * method here removes from it.
     */
    private ArrayList mBackHistory = new ArrayList();
    private HashMap mBaseUrlChapter = new HashMap();
    private HashMap mBaseUrlMap = new HashMap();
    private String mBaseUrlReflowableEpub;
    private ArrayList<Long> mBookIdListForMultiCategory = new ArrayList<>();
    private String mBookMode;
    private double mCalculatedAverageTime;
    private HashMap mChapMap = new HashMap();
    private String mChapterID;
    private ArrayList<LinkVideoView> mClickedAudioSyncList = new ArrayList<>();
    /**
     * Pages on screen now. refreshReviewPage sends one review event per entry's folio id, and
     * setCurrentActivatedPageList swaps the list object.
     */
    private ArrayList<PDFPage> mCurrentActivatedPageList = new ArrayList<>();
    private String mCurrentAudioPlayingFolioID;
    private String mCurrentBookISBN;
    private int mCurrentBookPageNumber;
    private int mCurrentCFIDCount;
    private int mCurrentChapterPageNo;
    private String mCurrentChapterPlaying;
    private int mCurrentChapterTotalPages;
    /**
     * Also the fallback folio for refreshReviewPage when no activated pages are kept.
     */
    private String mCurrentFolioId;
    private ArrayList<LinkVO> mCurrentPageAudioSyncList = new ArrayList<>();
    /**
     * Written together with the chapter id and page range by setCurrentChapterPosition;
     * getCurrentPageCFI and getCFIBookMarkPath both return it.
     */
    private String mCurrentPageCFI;
    private int mCurrentPageIndex;
    /**
     * Returned by both getCurrentPageRange and getmBookMarkPath.
     */
    private String mCurrentPageRange;
    /**
     * Set by setCurrentPageVO; getCurrentReflowablePageVO does not read it but asks
     * GlobalDataHolder instead.
     */
    private IPage mCurrentPageVO;
    private int mCurrentPositionOfPageSearchData;
    private float mCurrentScale;
    /**
     * Holds an IPage, not a string, despite the name of its getter and setter.
     */
    private IPage mCurrentTTSAudioPlayingFolioID;
    private int mCurrentTTSPageIndex;
    private String mCurrentbookTitle;
    private ArrayList mDummyAudioWord = new ArrayList();
    private int mElementIdWithNonEmptyText;
    private String mEpubEncryptionType;
    /** Local data of the open book (its id and reader state); one object, filled as the book opens. */
    private com.rentalio.commons.datamodel.KitabooFixedBook mGetLocalBookData = new com.rentalio.commons.datamodel.KitabooFixedBook();
    private HighlightActionView mHighlightView;
    /**
     * Number of back steps taken from the newest getPageHistory entry: 0 at the newest, k after k
     * steps back, and -1 while fewer than two entries exist. The shown entry sits at index size -
     * 1 - mHistoryCount.
     */
    private int mHistoryCount = -1;
    private int mHistoryPageIndex;
    /**
     * Raw list of Integer page indexes for the cursor history, oldest first. The static
     * mCurserPosition indexes into it, and -1 means no entry has been recorded.
     */
    private ArrayList mHistoryStack = new ArrayList();
    /**
     * Distance of the cursor from the newest mHistoryStack entry, recomputed as size - 1 - cursor
     * on every step; updatePageHistory sets it to 0.
     */
    private int mHistoryStackPosition;
    private int mInnerheight;
    private float mLastAudioSpeed;
    private String mLastAudioSrc = "";
    private String mLastWordId = "";
    private int mLinkSequence;
    private java.util.HashMap<String, String> mLoadedFileMap = new java.util.HashMap<>();
    private ArrayList mManifestIDsList = new ArrayList();
    private HashMap mManifestIDsMap = new HashMap();
    private HashMap mMaptocdata = new HashMap();
    private HashMap<String, com.rentalio.epubreader.datamodel.BookVO.Manifest> mMediaOverlayMap = new HashMap<>();
    private String mNewEPubFixedBaseUrl;
    /**
     * Last result of getNextHistoryPage; -1 when there was no newer entry.
     */
    private int mNextHistoryPage;
    /**
     * Written only by updateNextHistory: the page to show after a forward step, or -1.
     */
    private int mNextPage;
    private int mNumberOfCFIDRead;
    private long mNumberOfPagesRead;
    /**
     * Raw list of Integer page indexes for the EPUB history, oldest first. updateHistory never
     * appends a page equal to the current last entry.
     */
    private ArrayList mPageHistory = new ArrayList();
    private int mPageHistoryPosition;
    private int mPageIndexforAudioSync;
    private int mPageMode;
    private float mParentTouchEventX;
    private float mParentTouchEventY;
    private View mParentpageScrollSeekbarView;
    private HashMap mParseWebview = new HashMap();
    private int mPdfPageHeight;
    private int mPdfPageWidth;
    /**
     * Last result of getPreviousHistoryPage; -1 when there was no older entry.
     */
    private int mPreviousHistoryPage;
    /**
     * Written only by updateHistoryPrevious; updateBackHistory records it when it is not negative.
     */
    private int mPreviousPage;
    private ArrayList mReadAloudFolio = new ArrayList();
    private EBookType mReaderType;
    private TableOfContent mReflowableTOC;
    private String mRoleName;
    private String mScrollX;
    private ArrayList<com.rentalio.customui.datamodel.SearchItemVO> mSearchAllData = new ArrayList<>();
    private ArrayList<com.rentalio.customui.datamodel.SearchItemVO> mSearchData = new ArrayList<>();
    private int mSearchIndexEpub;
    private HashMap mSearchMap = new HashMap();
    private int mSearchPageWiseIterationPosition;
    private int mSearchSequentialIndexEpub;
    private int mSeekbarTouchMotion;
    private String mSelectedLanguage;
    private int mTTSPlayingPosition;
    private ArrayList<PentoolVO> mTeacherReviewNewlyAddedPentoolVos = new ArrayList<>();
    /**
     * Teacher pen marks grouped by assessment index; a list is created the first time its index
     * receives a mark.
     */
    private HashMap<Integer, ArrayList<PentoolVO>> mNewlyAddedPenMarkersList = new HashMap<>();
    /**
     * One delete button per folio id; setting another for the same folio replaces the earlier one.
     */
    private HashMap<String, CustomFloatingActionButton> mTextAnnotationDeleteButton = new HashMap<>();
    private boolean mEnableJumptobookInLoad;
    private String mAccountProvider;
    private boolean mEpubEncryptionMode;
    private boolean mMathequationRequiredNewIcon;
    private ArrayList<ThumbnailVO> mThumbnailColl = new ArrayList<>();
    private ArrayList mThumnailPage = new ArrayList();
    /**
     * Chapter title by entry address; a second title for the same address overwrites the first.
     */
    private HashMap<String,String> mTocChapterTitleMap = new HashMap<>();
    private String mTocPath;
    private ArrayList<TableOfContentVO> mTocdata = new ArrayList<>();
    private long mTotalTimeSpend;
    private double mTotalTimeSpent;
    private String mTtsLocale;
    private com.rentalio.commons.listener.TtsPageListener mTtsPagelistener;
    /**
     * LinkedHashMaps keep the page keys in insertion order, so iteration follows the order in
     * which heights were recorded.
     */
    private LinkedHashMap<String,Float> mUpdatedPageHeightHoriZontal = new LinkedHashMap<>();
    private LinkedHashMap<String,Float> mUpdatedPageHeightVert = new LinkedHashMap<>();
    private ArrayList mWebviewList = new ArrayList();
    private ArrayList mWebviewMap = new ArrayList();
    private int mWidthToBeReduced;
    private String mWordId = "";
    private int mZoomLevel;
    private LinkVO mMLastClickedLinkVo;
    private String mMReaderSettingsPath;
    private float mMXpos;
    /**
     * Page label by page-list address, filled through setPageListMap; repeated addresses
     * overwrite.
     */
    private HashMap<String,String> mTocPageListMap = new HashMap<>();
    private boolean mAllFileLoadedForAudioSync;
    private boolean mAnyPopVisible;
    private boolean mAnyStudentHvPermissionToShareData;
    private boolean mArabic;
    private boolean mAudioSyncEnable;
    private boolean mAudioSyncPlaying;
    private boolean mAudioTextTapped;
    private boolean mAuthorReflow;
    private boolean mAutoScrollPageForAudioSync;
    private boolean mBLevelPageCountEnable;
    private boolean mBookLastVisitedSuccess;
    private boolean mBookmarkEnable;
    private boolean mCLevelPageCountEnabled;
    private boolean mClassAssociated;
    private boolean mClearAllClicked;
    private boolean mConfigchanged;
    private boolean mEncrypt;
    private boolean mFirstwWebView;
    private boolean mFromUserTouch;
    private boolean mGoogleTTSRequired;
    private boolean mHistoryNavigationRecordRequired;
    private boolean mIslastvisited;
    private boolean mLinkedClicked;
    private boolean mMediaOverlay;
    private boolean mNewTeacherReviewModeOn;
    private boolean mOnOrientationAudioPlaying;
    private boolean mPageHistoryRequired;
    private boolean mPageInScroll;
    private boolean mPageScrollFeatureOn;
    private boolean mPageThumbPressed;
    private boolean mPageTouched;
    private boolean mReadAloudModeReqOnNavigation;
    private boolean mReadAloudPlaying;
    private boolean mReflowBookmarkTopMarginRequied;
    private boolean mReviewMode;
    private boolean mTTSOrientationChanged;
    private boolean mTTSPause;
    private boolean mTTSSpeaking;
    private boolean mTampered;
    private boolean mTapInProgress;
    private boolean mTeacherExclusive;
    private boolean mThisRTLLayout;
    private boolean mThumbnailRequired;
    private boolean mTwoPageLineEnabled;
    private boolean mVirtualPageCountEnable;
    private boolean mMIsVideoMarkupClicked;
    private Context mActivateTextAnnotationCallback;
    private Object mAudioManger;
    private boolean mAudioPlaying;
    private boolean mAudioRectVisible;
    private boolean mAudioSyncClicked;
    private boolean mAuthorChecked;
    private boolean mAutoChapterChanged;
    private boolean mAutoPlay;
    private boolean mBookContentChecked;
    private ArrayList<String> mBookMPOFolioList = new ArrayList<>();
    private ArrayList<LinkVO> mBookMpoList = new ArrayList<>();
    private String mBookPath;
    private boolean mBookTitleChecked;
    private String mBookmarkIconColor;
    private boolean mCategoryChecked;
    private boolean mCleanUnusedFragments;
    private boolean mClearAllWaitReq;
    private boolean mClosedTTSOnConfigChange;
    private Object mCurrAudioSyncRect;
    private String mCurrentBackgroundColorOfTextAnnotation;
    private String mCurrentFontSize;
    private ArrayList<LinkVO> mCurrentPageMpoList = new ArrayList<>();
    private String mCurrentReaderMode;
    private String mCurrentTextColorOfTextAnnotation;
    private String mDefaultBackgroundColorOfTextAnnotation;
    private String mDefaultBookmarkIconColor;
    private String mDefaultTextColorOfAnnoation;
    private boolean mElasticSearchActive;
    private boolean mGradleSpinnerClicked;
    private boolean mHighLightMode;
    private boolean mHintToBeShown;
    private boolean mISBNChecked;
    private ArrayList<com.rentalio.commons.datamodel.UserChapterVO> mInternalResources = new ArrayList<>();
    private boolean mGlosaaryMarkupRequired;
    private boolean mStickyNoteDoublePageMoveEnable;
    private boolean mIsmobile;
    private boolean mIspageHistoryRequired;
    private String mMathkeyboardenable;
    private IPage[] mMcurrentPageData;
    private boolean mOnTobitemclick;
    private Object mOpenTimeStampOfCFID;
    private List<ThumbnailVO> mPagecoll = new java.util.ArrayList<>();
    private int mPagecollsize;
    private int mPagehistoryorientation;
    private boolean mProtractorEnable;
    private boolean mPublisherChecked;
    private ReadAloudType mReadAloudType;
    private boolean mReadFirstElementReq;
    private boolean mReflowEPUBDocToStringNeeded;
    private String mReflowableEpubDirection;
    private int mSearchedWordLenght;
    private int mSelectedItemPosition;
    private Sentence mSentence;
    private boolean mSeriesTitleChecked;
    private boolean mSetFlingEnabled;
    private boolean mSetttingPanelClicked;
    private boolean mSubjectChecked;
    private boolean mSubmittedClicked;
    private Object mTTSPlayingPage;
    private int mTTSPositionOnOrientationChanged;
    private String mTextSelectionDefaultColor;
    private long mTocSelectLinkId;
    private int mTotalNumberOfCFI;
    private int mTtsPos;
    private boolean mVerticalbarScrolled;
    private boolean mIsHighlightEnable;
    private String mLastElement;
    private boolean mMIsReaderModeChanged;
    private Object mMState;

    /**
     * Auto-boxes the primitive field, so the result is never null.
     */
    public Boolean IsThumbClicked() {
        return mThumbClicked;
    }

    private boolean mAnimationBottomCloseEnabled;

    /** Whether the bottom bar closes with an animation (set by the host for some clients). */
    public void animationBottomCloseEnable(boolean value) {
        mAnimationBottomCloseEnabled = value;
    }

    public boolean isAnimationBottomCloseEnabled() {
        return mAnimationBottomCloseEnabled;
    }

    /** Tells the open reader's pages, over the shared bus, to redraw their assets (pen marks, highlights, notes). */
    public void broadcastRefresh() {
        // RxBus.create returns the shared bus. A page engine not subscribed at this moment misses
        // the event, because the bus replays nothing to later subscribers.
        com.rentalio.commons.renderClient.bus.RxBus.create().send(new com.rentalio.commons.renderClient.action.Actions.RefreshPagesEvent());
    }

    /** Called by the fixed-page engine when the screen turns, before it lays the pages out again: marks the change. */
    public void callOnConfigChanged() {
        // Nothing in this class lowers the flag again except setConfigchanged(false).
        mConfigchanged = true;
    }

    /** Forgets the pen strokes kept for every folio. */
    public void clearPenMarkerVO() {
        // Empties only the pen-mark map; highlights, protractor data and bookmarks per folio stay.
        mPenMarksByFolio.clear();
    }

    /**
     * A tap on a fixed-layout page while read-aloud plays: the reader screen (registered with
     * GlobalDataManager.addAudioSyncListeners) reads on from the tapped element; then the tap is over.
     */
    public void createRootObject(String elementId) {
        // The host is whatever GlobalDataManager holds; it may be absent or of another type.
        Object host = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAudioSyncHost();
        // The tap is forwarded only when the host implements OnPlayerEventsListener and the id is
        // non-null and non-empty.
        if (host instanceof com.rentalio.commons.renderClient.OnPlayerEventsListener && elementId != null && !elementId.isEmpty()) {
            ((com.rentalio.commons.renderClient.OnPlayerEventsListener) host).onAudioSyncTap(elementId);
        }
        // Cleared on every path, so a tap that could not be forwarded still ends the in-progress
        // state.
        mTapInProgress = false;
    }

    /** Drops all reader state: the next {@link #getInstance()} starts empty. */
    public void destroy() {
        // Locks the same monitor as the static synchronized getInstance, so destroy and
        // getInstance never interleave.
        synchronized (SDKManager.class) {
            // A stale instance calling destroy after a newer one exists leaves the newer one in
            // place. Callers still holding the old object keep seeing its fields.
            if (sInstance == this) {
                sInstance = null;
                // The cursor is static and outlives the instance, so it is reset here to match the
                // new, empty history stack.
                mCurserPosition = -1;
            }
        }
    }

    public ScalableEditText getActivatedAnnotationVO() {
        return mActivatedAnnotationVO;
    }

    public ArrayList<String> getActiveLandscapePages() {
        return mActiveLandscapePages;
    }

    public PopupWindow getActiveProtractPopup1() {
        return mActiveProtractPopup1;
    }

    public PopupWindow getActiveProtractPopup2() {
        return mActiveProtractPopup2;
    }

    public String getAllAudioWord() {
        return mAllAudioWord;
    }

    /** The list kept for the folio (page id), or null. */
    public ArrayList<HighlightVO> getAllHighlightVO(String folioId) {
        // Returns the kept list itself, or null when nothing was stored for that folio. Editing
        // the result changes the stored state.
        return mHighlightsByFolio.get(folioId);
    }

    /** The list kept for the folio (page id), or null. */
    public ArrayList<PentoolVO> getAllPenMarkerVO(String folioId) {
        // Same contract as getAllHighlightVO: the live list, or null.
        return mPenMarksByFolio.get(folioId);
    }

    /** The list kept for the folio (page id), or null. */
    public ArrayList<PentoolVO> getAllProtractorData(String folioId) {
        // The live list, or null when setAllProtractorData was never called for that folio.
        return mProtractorsByFolio.get(folioId);
    }

    /**
     * There is no setter; this list changes only through the reference returned here.
     */
    public ArrayList<String> getAllaudioSrcList() {
        return mAllaudioSrcList;
    }

    /**
     * The live list that setAnnotionInList and removeAnnotationView edit; no setter replaces it.
     */
    public ArrayList<ScalableEditText> getAnnotationList() {
        return mAnnotationList;
    }

    public HashMap<String, ArrayList<ScalableEditText>> getAnnotationVOByFolioID() {
        return mAnnotationVOByFolioID;
    }

    public int getAudioCount() {
        return mAudioCount;
    }

    public boolean getAudioElementState() {
        return mAudioElementState;
    }

    public int getAudioSyncCount() {
        return mAudioSyncCount;
    }

    public int getAudioSyncSrcCount() {
        return mAudioSyncSrcCount;
    }

    public LinkedList<AudioSyncWordInfo> getAudioSyncSrcList() {
        return mAudioSyncSrcList;
    }

    public HashMap<String, LinkedList<AudioSyncWordInfo>> getAudioSyncSrcMap() {
        return mAudioSyncSrcMap;
    }

    public LinkedList<AudioSyncWordInfo> getAudioSyncWordInfosList() {
        return mAudioSyncWordInfosList;
    }

    public ArrayList<com.rentalio.epubreader.datamodel.AudioVO> getAudioVOS() {
        return mAudioVOS;
    }

    public long getAverageTimeFromServer() {
        return mAverageTimeFromServer;
    }

    /**
     * Grows through updateBackHistory or through the reference returned here.
     */
    public ArrayList getBackHistory() {
        return mBackHistory;
    }

    public HashMap getBaseUrlChapter() {
        return mBaseUrlChapter;
    }

    public HashMap getBaseUrlMap() {
        return mBaseUrlMap;
    }

    public String getBaseUrlReflowableEpub() {
        return mBaseUrlReflowableEpub;
    }

    public ArrayList<Long> getBookIdListForMultiCategory() {
        return mBookIdListForMultiCategory;
    }

    public String getBookMode() {
        return mBookMode;
    }

    /** The CFI of the reflowable page shown (what a bookmark or the last page made now points at). */
    public String getCFIBookMarkPath() {
        // Reads the same field as getCurrentPageCFI.
        return mCurrentPageCFI;
    }

    public double getCalculatedAverageTime() {
        return mCalculatedAverageTime;
    }

    public HashMap getChapMap() {
        return mChapMap;
    }

    public String getChapterID() {
        return mChapterID;
    }

    public ArrayList<LinkVideoView> getClickedAudioSyncList() {
        return mClickedAudioSyncList;
    }

    public ArrayList<PDFPage> getCurrentActivatedPageList() {
        return mCurrentActivatedPageList;
    }

    public String getCurrentAudioPlayingFolioID() {
        return mCurrentAudioPlayingFolioID;
    }

    public String getCurrentBookISBN() {
        return mCurrentBookISBN;
    }

    public int getCurrentBookPageNumber() {
        return mCurrentBookPageNumber;
    }

    public int getCurrentCFIDCount() {
        return mCurrentCFIDCount;
    }

    public int getCurrentChapterPageNo() {
        return mCurrentChapterPageNo;
    }

    public String getCurrentChapterPlaying() {
        return mCurrentChapterPlaying;
    }

    public int getCurrentChapterTotalPages() {
        return mCurrentChapterTotalPages;
    }

    public String getCurrentFolioId() {
        return mCurrentFolioId;
    }

    public ArrayList<LinkVO> getCurrentPageAudioSyncList() {
        return mCurrentPageAudioSyncList;
    }

    public String getCurrentPageCFI() {
        return mCurrentPageCFI;
    }

    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    public String getCurrentPageRange() {
        return mCurrentPageRange;
    }

    public IPage getCurrentPageVO() {
        return mCurrentPageVO;
    }

    public int getCurrentPositionOfPageSearchData() {
        return mCurrentPositionOfPageSearchData;
    }

    /** The page the reflowable engine shows now (ReflowablePlayerFragment keeps it in GlobalDataHolder). */
    public IPage getCurrentReflowablePageVO() {
        // Reads GlobalDataHolder's page, which can differ from getCurrentPageVO if only one of
        // them was updated.
        return com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getCurrentPageVO();
    }

    public float getCurrentScale() {
        return mCurrentScale;
    }

    public IPage getCurrentTTSAudioPlayingFolioID() {
        return mCurrentTTSAudioPlayingFolioID;
    }

    public int getCurrentTTSPageIndex() {
        return mCurrentTTSPageIndex;
    }

    public String getCurrentbookTitle() {
        return mCurrentbookTitle;
    }

    public ArrayList getDummyAudioWord() {
        return mDummyAudioWord;
    }

    public int getElementIdWithNonEmptyText() {
        return mElementIdWithNonEmptyText;
    }

    public String getEpubEncryptionType() {
        return mEpubEncryptionType;
    }

    /**
     * The object is created with the instance and has no setter, so callers fill it through this
     * reference.
     */
    public com.rentalio.commons.datamodel.KitabooFixedBook getGetLocalBookData() {
        return mGetLocalBookData;
    }

    public HighlightActionView getHighlightView() {
        return mHighlightView;
    }

    public int getHistoryCount() {
        return mHistoryCount;
    }

    public int getHistoryPageIndex() {
        return mHistoryPageIndex;
    }

    /**
     * Raw list; the cursor methods cast each entry to Integer when reading it.
     */
    public ArrayList getHistoryStack() {
        return mHistoryStack;
    }

    public int getHistoryStackPosition() {
        return mHistoryStackPosition;
    }

    public int getInnerheight() {
        return mInnerheight;
    }

    public float getLastAudioSpeed() {
        return mLastAudioSpeed;
    }

    public String getLastAudioSrc() {
        return mLastAudioSrc;
    }

    public String getLastWordId() {
        return mLastWordId;
    }

    public int getLinkSequence() {
        return mLinkSequence;
    }

    /** Content of the book files already loaded, keyed by file path. */
    public java.util.HashMap<String, String> getLoadedFileMap() {
        return mLoadedFileMap;
    }

    public ArrayList getManifestIDsList() {
        return mManifestIDsList;
    }

    public HashMap getManifestIDsMap() {
        return mManifestIDsMap;
    }

    public HashMap getMaptocdata() {
        return mMaptocdata;
    }

    public HashMap<String, com.rentalio.epubreader.datamodel.BookVO.Manifest> getMediaOverlayMap() {
        return mMediaOverlayMap;
    }

    public String getNewEPubFixedBaseUrl() {
        return mNewEPubFixedBaseUrl;
    }

    /**
     * Page-book history (fixed Kitaboo books): steps the cursor one entry forward in {@link #getHistoryStack()} and
     * returns that page index; -1 when the cursor is already at the newest entry.
     */
    public int getNextHistoryPage() {
        // A newer entry exists only while the cursor sits below the last index. Example: stack [5,
        // 8, 12] with cursor 0 moves the cursor to 1 and returns 8.
        if (mCurserPosition >= 0 && mCurserPosition < mHistoryStack.size() - 1) {
            mCurserPosition++;
            // With 3 entries and cursor 1 this gives 3 - 1 - 1 = 1: one entry lies ahead of the
            // cursor.
            mHistoryStackPosition = mHistoryStack.size() - 1 - mCurserPosition;
            // The cast unboxes the Integer stored by updatePageHistory into the int field.
            mNextHistoryPage = (Integer) mHistoryStack.get(mCurserPosition);
        } else {
            // Also the result when the stack is empty or the cursor is still -1; the cursor is
            // left unchanged.
            mNextHistoryPage = -1;
        }
        return mNextHistoryPage;
    }

    public int getNextPage() {
        return mNextPage;
    }

    public int getNumberOfCFIDRead() {
        return mNumberOfCFIDRead;
    }

    public long getNumberOfPagesRead() {
        return mNumberOfPagesRead;
    }

    /**
     * Raw list of Integers, edited by updateHistory; there is no setter.
     */
    public ArrayList getPageHistory() {
        return mPageHistory;
    }

    public int getPageHistoryPosition() {
        return mPageHistoryPosition;
    }

    public int getPageIndexforAudioSync() {
        return mPageIndexforAudioSync;
    }

    public int getPageMode() {
        return mPageMode;
    }

    public float getParentTouchEventX() {
        return mParentTouchEventX;
    }

    public float getParentTouchEventY() {
        return mParentTouchEventY;
    }

    public View getParentpageScrollSeekbarView() {
        return mParentpageScrollSeekbarView;
    }

    public HashMap getParseWebview() {
        return mParseWebview;
    }

    public int getPdfPageHeight() {
        return mPdfPageHeight;
    }

    public int getPdfPageWidth() {
        return mPdfPageWidth;
    }

    /**
     * Page-book history (fixed Kitaboo books): steps the cursor one entry back in {@link #getHistoryStack()} and
     * returns that page index; -1 when the cursor is already at the oldest entry.
     */
    public int getPreviousHistoryPage() {
        // An older entry exists only when the cursor is above 0. Example: stack [5, 8, 12] with
        // cursor 2 moves the cursor to 1 and returns 8.
        if (mCurserPosition > 0 && mCurserPosition < mHistoryStack.size()) {
            mCurserPosition--;
            // The position grows by one for each back step: cursor 1 of 3 entries gives 1.
            mHistoryStackPosition = mHistoryStack.size() - 1 - mCurserPosition;
            mPreviousHistoryPage = (Integer) mHistoryStack.get(mCurserPosition);
        } else {
            // Also returned when the cursor is -1 or past the end; the cursor is not moved.
            mPreviousHistoryPage = -1;
        }
        return mPreviousHistoryPage;
    }

    public int getPreviousPage() {
        return mPreviousPage;
    }

    public ArrayList getReadAloudFolio() {
        return mReadAloudFolio;
    }

    public EBookType getReaderType() {
        return mReaderType;
    }

    public TableOfContent getReflowableTOC() {
        return mReflowableTOC;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public String getScrollX() {
        return mScrollX;
    }

    public ArrayList<com.rentalio.customui.datamodel.SearchItemVO> getSearchAllData() {
        return mSearchAllData;
    }

    public ArrayList<com.rentalio.customui.datamodel.SearchItemVO> getSearchData() {
        return mSearchData;
    }

    public int getSearchIndexEpub() {
        return mSearchIndexEpub;
    }

    public HashMap getSearchMap() {
        return mSearchMap;
    }

    public int getSearchPageWiseIterationPosition() {
        return mSearchPageWiseIterationPosition;
    }

    public int getSearchSequentialIndexEpub() {
        return mSearchSequentialIndexEpub;
    }

    public int getSeekbarTouchMotion() {
        return mSeekbarTouchMotion;
    }

    public String getSelectedLanguage() {
        return mSelectedLanguage;
    }

    public int getTTSPlayingPosition() {
        return mTTSPlayingPosition;
    }

    public ArrayList<PentoolVO> getTeacherReviewNewlyAddedPentoolVos() {
        return mTeacherReviewNewlyAddedPentoolVos;
    }

    public HashMap<String, CustomFloatingActionButton> getTextAnnotationDeleteButton() {
        return mTextAnnotationDeleteButton;
    }

    public ArrayList<ThumbnailVO> getThumbnailColl() {
        return mThumbnailColl;
    }

    public ArrayList getThumnailPage() {
        return mThumnailPage;
    }

    public HashMap<String,String> getTocChapterTitleMap() {
        return mTocChapterTitleMap;
    }

    public String getTocPath() {
        return mTocPath;
    }

    public ArrayList<TableOfContentVO> getTocdata() {
        return mTocdata;
    }

    public long getTotalTimeSpend() {
        return mTotalTimeSpend;
    }

    public double getTotalTimeSpent() {
        return mTotalTimeSpent;
    }

    public String getTtsLocale() {
        return mTtsLocale;
    }

    public com.rentalio.commons.listener.TtsPageListener getTtsPagelistener() {
        return mTtsPagelistener;
    }

    public void setTtsPagelistener(com.rentalio.commons.listener.TtsPageListener listener) {
        this.mTtsPagelistener = listener;
    }

    /**
     * Live map; keys stay in the order in which they were first inserted.
     */
    public LinkedHashMap<String,Float> getUpdatedPageHeightHoriZontal() {
        return mUpdatedPageHeightHoriZontal;
    }

    public LinkedHashMap<String,Float> getUpdatedPageHeightVert() {
        return mUpdatedPageHeightVert;
    }

    public ArrayList getWebviewList() {
        return mWebviewList;
    }

    public ArrayList getWebviewMap() {
        return mWebviewMap;
    }

    public int getWidthToBeReduced() {
        return mWidthToBeReduced;
    }

    public String getWordId() {
        return mWordId;
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    /** The page number of the reflowable page shown (the "page" of a bookmark or the last page made now). */
    public String getmBookMarkPath() {
        return mCurrentPageRange;
    }

    public LinkVO getmLastClickedLinkVo() {
        return mMLastClickedLinkVo;
    }

    public String getmReaderSettingsPath() {
        return mMReaderSettingsPath;
    }

    public float getmXpos() {
        return mMXpos;
    }

    /**
     * Live map filled by setPageListMap.
     */
    public HashMap<String,String> gettocPageListMap() {
        return mTocPageListMap;
    }

    public boolean isAllFileLoadedForAudioSync() {
        return mAllFileLoadedForAudioSync;
    }

    public boolean isAnyPopVisible() {
        return mAnyPopVisible;
    }

    public boolean isAnyStudentHvPermissionToShareData() {
        return mAnyStudentHvPermissionToShareData;
    }

    public boolean isArabic() {
        return mArabic;
    }

    public boolean isAudioSyncEnable() {
        return mAudioSyncEnable;
    }

    public boolean isAudioSyncPlaying() {
        return mAudioSyncPlaying;
    }

    public boolean isAudioTextTapped() {
        return mAudioTextTapped;
    }

    public boolean isAuthorReflow() {
        return mAuthorReflow;
    }

    public boolean isAutoScrollPageForAudioSync() {
        return mAutoScrollPageForAudioSync;
    }

    public boolean isBLevelPageCountEnable() {
        return mBLevelPageCountEnable;
    }

    /**
     * Independent of isIslastvisited; each has its own setter.
     */
    public boolean isBookLastVisitedSuccess() {
        return mBookLastVisitedSuccess;
    }

    public boolean isBookmarkEnable() {
        return mBookmarkEnable;
    }

    public boolean isCLevelPageCountEnabled() {
        return mCLevelPageCountEnabled;
    }

    public boolean isClassAssociated() {
        return mClassAssociated;
    }

    public boolean isClearAllClicked() {
        return mClearAllClicked;
    }

    /**
     * Raised by callOnConfigChanged or setConfigchanged(true); lowered only by
     * setConfigchanged(false).
     */
    public boolean isConfigchanged() {
        return mConfigchanged;
    }

    public boolean isEncrypt() {
        return mEncrypt;
    }

    public boolean isFirstwWebView() {
        return mFirstwWebView;
    }

    public boolean isFromUserTouch() {
        return mFromUserTouch;
    }

    public boolean isGoogleTTSRequired() {
        return mGoogleTTSRequired;
    }

    public boolean isHistoryNavigationRecordRequired() {
        return mHistoryNavigationRecordRequired;
    }

    /**
     * Written by setLastVisitedSuccess, not by setBookLastVisitedSuccess.
     */
    public boolean isIslastvisited() {
        return mIslastvisited;
    }

    /**
     * Written by setLinkClicked.
     */
    public boolean isLinkedClicked() {
        return mLinkedClicked;
    }

    public boolean isMediaOverlay() {
        return mMediaOverlay;
    }

    public boolean isNewTeacherReviewModeOn() {
        return mNewTeacherReviewModeOn;
    }

    public boolean isOnOrientationAudioPlaying() {
        return mOnOrientationAudioPlaying;
    }

    /**
     * Written only by setIspageHistoryRequired, which also sets mIspageHistoryRequired to the same
     * value.
     */
    public boolean isPageHistoryRequired() {
        return mPageHistoryRequired;
    }

    public boolean isPageInScroll() {
        return mPageInScroll;
    }

    public boolean isPageScrollFeatureOn() {
        return mPageScrollFeatureOn;
    }

    /**
     * Written by setIspageThumbPressed.
     */
    public boolean isPageThumbPressed() {
        return mPageThumbPressed;
    }

    public boolean isPageTouched() {
        return mPageTouched;
    }

    public boolean isReadAloudModeReqOnNavigation() {
        return mReadAloudModeReqOnNavigation;
    }

    public boolean isReadAloudPlaying() {
        return mReadAloudPlaying;
    }

    public boolean isReflowBookmarkTopMarginRequied() {
        return mReflowBookmarkTopMarginRequied;
    }

    public boolean isReviewMode() {
        return mReviewMode;
    }

    public boolean isTTSOrientationChanged() {
        return mTTSOrientationChanged;
    }

    public boolean isTTSPause() {
        return mTTSPause;
    }

    public boolean isTTSSpeaking() {
        return mTTSSpeaking;
    }

    public boolean isTampered() {
        return mTampered;
    }

    /**
     * setTapInProgress raises it; createRootObject always lowers it.
     */
    public boolean isTapInProgress() {
        return mTapInProgress;
    }

    public boolean isTeacherExclusive() {
        return mTeacherExclusive;
    }

    public boolean isThisRTLLayout() {
        return mThisRTLLayout;
    }

    public boolean isThumbnailRequired() {
        return mThumbnailRequired;
    }

    public boolean isTwoPageLineEnabled() {
        return mTwoPageLineEnabled;
    }

    public boolean isVirtualPageCountEnable() {
        return mVirtualPageCountEnable;
    }

    public boolean ismIsVideoMarkupClicked() {
        return mMIsVideoMarkupClicked;
    }

    /** Redraws the highlights, notes and text annotations of the pages shown (see {@link #broadcastRefresh}). */
    public void refreshHighLightOnPage() {
        broadcastRefresh();
    }

    /** Redraws the review marks (the learner's work and the teacher's pen marks) on the pages shown. */
    public void refreshReviewPage() {
        // Collects the folio ids of the pages on screen; a null activated list is treated as
        // empty.
        ArrayList<String> folios = new ArrayList<>();
        if (mCurrentActivatedPageList != null) {
            for (PDFPage page : mCurrentActivatedPageList) {
                // Each page contributes its folio id, so two pages with the same id produce two
                // events.
                folios.add(page.getFolioID());
            }
        }
        // Falls back to the single current folio only when no activated page gave an id; with
        // neither, no event is sent.
        if (folios.isEmpty() && getCurrentFolioId() != null) {
            folios.add(getCurrentFolioId());
        }
        // Sends one AssetReviewEvent per folio, each carrying the HighlightNote kind, over the
        // shared bus.
        for (String folio : folios) {
            com.rentalio.commons.renderClient.bus.RxBus.create().send(new com.rentalio.commons.renderClient.action.Actions.AssetReviewEvent(
                    com.rentalio.commons.renderClient.bus.AssetTypeForReview.HighlightNote, folio));
        }
    }

    /** Forgets the text annotation with this view key (the working list and the pages' lists). */
    public void removeAnnotationView(String viewKey) {
        // A null key returns at once and changes nothing.
        if (viewKey == null) {
            return;
        }
        // removeIf drops every entry with that key, not only the first; entries with a null key
        // never match.
        mAnnotationList.removeIf(text -> viewKey.equals(text.getViewKey()));
        // Each folio's list is edited in place, so lists handed out earlier by
        // getAnnotationVOByFolioID see the removal.
        for (ArrayList<ScalableEditText> texts : mAnnotationVOByFolioID.values()) {
            texts.removeIf(text -> viewKey.equals(text.getViewKey()));
        }
        // The activated annotation is forgotten only when its key matches, so it cannot point at a
        // removed view.
        if (mActivatedAnnotationVO != null && viewKey.equals(mActivatedAnnotationVO.getViewKey())) {
            mActivatedAnnotationVO = null;
        }
    }

    public void setActivateTextAnnotationCallback(Context context) {
        this.mActivateTextAnnotationCallback = context;
    }

    public void setActivatedAnnotationVO(ScalableEditText scalableEditText) {
        this.mActivatedAnnotationVO = scalableEditText;
    }

    /**
     * Keeps the caller's list object itself rather than a copy.
     */
    public void setActiveLandscapePages(ArrayList<String> arrayList) {
        this.mActiveLandscapePages = arrayList;
    }

    public void setAllAudioWord(String value) {
        this.mAllAudioWord = value;
    }

    public void setAllFileLoadedForAudioSync(boolean value) {
        this.mAllFileLoadedForAudioSync = value;
    }

    /**
     * Per-folio highlight lists. The map itself is never replaced; only its entries change.
     */
    private final HashMap<String, ArrayList<HighlightVO>> mHighlightsByFolio = new HashMap<>();

    /** Keeps the list for the folio (page id). */
    public void setAllHighlightVO(String folioId, ArrayList<HighlightVO> list) {
        // put replaces any earlier list for the folio. Storing null makes getAllHighlightVO return
        // null, just as for a folio never stored.
        mHighlightsByFolio.put(folioId, list);
    }

    /**
     * Per-folio markup lists; setAllMarkupsVO is the only method here that touches this map.
     */
    private final HashMap<String, ArrayList<LinkVO>> mMarkupsByFolio = new HashMap<>();

    /** Keeps the list for the folio (page id). */
    public void setAllMarkupsVO(String folioId, ArrayList<LinkVO> list) {
        // Replaces any earlier list for the folio.
        mMarkupsByFolio.put(folioId, list);
    }

    /**
     * Per-folio pen-mark lists. clearPenMarkerVO empties the whole map; getAllPenMarkerVO returns
     * the live lists.
     */
    private final HashMap<String, ArrayList<PentoolVO>> mPenMarksByFolio = new HashMap<>();

    /** Keeps the list for the folio (page id). */
    public void setAllPenMarkerVO(String folioId, ArrayList<PentoolVO> list) {
        // Replaces any earlier list for the folio; clearPenMarkerVO later drops all of them.
        mPenMarksByFolio.put(folioId, list);
    }

    /**
     * Per-folio protractor data, kept apart from the pen marks, so clearPenMarkerVO leaves it
     * untouched.
     */
    private final HashMap<String, ArrayList<PentoolVO>> mProtractorsByFolio = new HashMap<>();

    /** Keeps the list for the folio (page id). */
    public void setAllProtractorData(String folioId, ArrayList<PentoolVO> list) {
        // Replaces any earlier list for the folio.
        mProtractorsByFolio.put(folioId, list);
    }

    /** Keeps the text annotations shown on the folio (page id). */
    public void setAnnotationVOByFolioID(String folioId, ArrayList<ScalableEditText> annotations) {
        // Goes through the getter to the same live map, replacing the folio's whole list.
        getAnnotationVOByFolioID().put(folioId, annotations);
    }

    public void setAnyPopVisible(boolean value) {
        this.mAnyPopVisible = value;
    }

    public void setAnyStudentHvPermissionToShareData(boolean value) {
        this.mAnyStudentHvPermissionToShareData = value;
    }

    public void setArabic(boolean value) {
        this.mArabic = value;
    }

    public void setAudioCount(int value) {
        this.mAudioCount = value;
    }

    public void setAudioManger(Object value) {
        this.mAudioManger = value;
    }

    public void setAudioPlaying(boolean value) {
        this.mAudioPlaying = value;
    }

    public void setAudioRectVisible(boolean value) {
        this.mAudioRectVisible = value;
    }

    public void setAudioSyncClicked(boolean value) {
        this.mAudioSyncClicked = value;
    }

    public void setAudioSyncCount(int value) {
        this.mAudioSyncCount = value;
    }

    public void setAudioSyncEnable(boolean value) {
        this.mAudioSyncEnable = value;
    }

    public void setAudioSyncPlaying(boolean value) {
        this.mAudioSyncPlaying = value;
    }

    public void setAudioSyncSrcCount(int value) {
        this.mAudioSyncSrcCount = value;
    }

    public void setAudioSyncSrcList(LinkedList<AudioSyncWordInfo> linkedList) {
        this.mAudioSyncSrcList = linkedList;
    }

    public void setAudioTextTapped(boolean value) {
        this.mAudioTextTapped = value;
    }

    public void setAuthorChecked(boolean value) {
        this.mAuthorChecked = value;
    }

    public void setAuthorReflow(boolean value) {
        this.mAuthorReflow = value;
    }

    public void setAutoChapterChanged(boolean value) {
        this.mAutoChapterChanged = value;
    }

    public void setAutoPlay(boolean value) {
        this.mAutoPlay = value;
    }

    public void setAutoScrollPageForAudioSync(boolean value) {
        this.mAutoScrollPageForAudioSync = value;
    }

    public void setAverageTimeFromServer(long value) {
        this.mAverageTimeFromServer = value;
    }

    public void setBaseUrlReflowableEpub(String value) {
        this.mBaseUrlReflowableEpub = value;
    }

    public void setBookContentChecked(boolean value) {
        this.mBookContentChecked = value;
    }

    public void setBookIdListForMultiCategory(ArrayList<Long> arrayList) {
        this.mBookIdListForMultiCategory = arrayList;
    }

    public void setBookLastVisitedSuccess(boolean value) {
        this.mBookLastVisitedSuccess = value;
    }

    public void setBookMPOFolioList(ArrayList<String> arrayList) {
        this.mBookMPOFolioList = arrayList;
    }

    public void setBookMode(String value) {
        this.mBookMode = value;
    }

    public void setBookMpoList(ArrayList<LinkVO> arrayList) {
        this.mBookMpoList = arrayList;
    }

    public void setBookPath(String value) {
        this.mBookPath = value;
    }

    public void setBookTitleChecked(boolean value) {
        this.mBookTitleChecked = value;
    }

    /**
     * Per-folio bookmark lists; setBookmarkByFolioid is the only method here that touches this
     * map.
     */
    private final HashMap<String, ArrayList<BookMarkVO>> mBookmarksByFolio = new HashMap<>();

    /** Keeps the list for the folio (page id). */
    public void setBookmarkByFolioid(String folioId, ArrayList<BookMarkVO> list) {
        // Replaces any earlier list for the folio.
        mBookmarksByFolio.put(folioId, list);
    }

    public void setBookmarkIconColor(String value) {
        this.mBookmarkIconColor = value;
    }

    public void setCLevelPageCountEnabled(boolean value) {
        this.mCLevelPageCountEnabled = value;
    }

    public void setCalculatedAverageTime(double value) {
        this.mCalculatedAverageTime = value;
    }

    public void setCategoryChecked(boolean value) {
        this.mCategoryChecked = value;
    }

    public void setClassAssociated(boolean value) {
        this.mClassAssociated = value;
    }

    public void setCleanUnusedFragments(boolean value) {
        this.mCleanUnusedFragments = value;
    }

    public void setClearAllClicked(boolean value) {
        this.mClearAllClicked = value;
    }

    public void setClearAllWaitReq(boolean value) {
        this.mClearAllWaitReq = value;
    }

    public void setClosedTTSOnConfigChange(boolean value) {
        this.mClosedTTSOnConfigChange = value;
    }

    public void setConfigchanged(boolean value) {
        this.mConfigchanged = value;
    }

    public void setCurrAudioSyncRect(Object value) {
        this.mCurrAudioSyncRect = value;
    }

    /**
     * The list object is kept as given; refreshReviewPage later iterates it.
     */
    public void setCurrentActivatedPageList(ArrayList<PDFPage> arrayList) {
        this.mCurrentActivatedPageList = arrayList;
    }

    public void setCurrentAudioPlayingFolioID(String value) {
        this.mCurrentAudioPlayingFolioID = value;
    }

    public void setCurrentBackgroundColorOfTextAnnotation(String value) {
        this.mCurrentBackgroundColorOfTextAnnotation = value;
    }

    public void setCurrentBookISBN(String value) {
        this.mCurrentBookISBN = value;
    }

    public void setCurrentBookPageNumber(int value) {
        this.mCurrentBookPageNumber = value;
    }

    public void setCurrentCFIDCount(int value) {
        this.mCurrentCFIDCount = value;
    }

    public void setCurrentChapterPlaying(String value) {
        this.mCurrentChapterPlaying = value;
    }

    public void setCurrentFolioId(String value) {
        this.mCurrentFolioId = value;
    }

    /** The reflowable book's position (the reader's last-page save and the engine's local one read it). */
    public void setCurrentChapterPosition(String chapterId, String pageRange, String pageCFI) {
        // The three fields change together, so getChapterID, getmBookMarkPath and
        // getCFIBookMarkPath always describe the same position after this call.
        this.mChapterID = chapterId;
        this.mCurrentPageRange = pageRange;
        this.mCurrentPageCFI = pageCFI;
    }

    public void setCurrentFontSize(String value) {
        this.mCurrentFontSize = value;
    }

    public void setCurrentPageAudioSyncList(ArrayList<LinkVO> arrayList) {
        this.mCurrentPageAudioSyncList = arrayList;
    }

    public void setCurrentPageMpoList(ArrayList<LinkVO> arrayList) {
        this.mCurrentPageMpoList = arrayList;
    }

    public void setCurrentPageVO(IPage pageVO) {
        this.mCurrentPageVO = pageVO;
    }

    public void setCurrentPositionOfPageSearchData(int value) {
        this.mCurrentPositionOfPageSearchData = value;
    }

    public void setCurrentReaderMode(String value) {
        this.mCurrentReaderMode = value;
    }

    public void setCurrentTTSAudioPlayingFolioID(IPage iPage) {
        this.mCurrentTTSAudioPlayingFolioID = iPage;
    }

    public void setCurrentTTSPageIndex(int value) {
        this.mCurrentTTSPageIndex = value;
    }

    public void setCurrentTextColorOfTextAnnotation(String value) {
        this.mCurrentTextColorOfTextAnnotation = value;
    }

    public void setCurrentbookTitle(String value) {
        this.mCurrentbookTitle = value;
    }

    /** The reader's highlight popup (the one {@link #getHighlightView()} returns); null forgets it. */
    public void setCustomHighlightView(Object value) {
        // A value that is not a HighlightActionView, including null, clears the field instead of
        // throwing.
        this.mHighlightView = value instanceof HighlightActionView ? (HighlightActionView) value : null;
    }

    public void setDefaultBackgroundColorOfTextAnnotation(String value) {
        this.mDefaultBackgroundColorOfTextAnnotation = value;
    }

    public void setDefaultBookmarkIconColor(String value) {
        this.mDefaultBookmarkIconColor = value;
    }

    public void setDefaultTextColorOfAnnoation(String value) {
        this.mDefaultTextColorOfAnnoation = value;
    }

    public void setElasticSearchActive(boolean value) {
        this.mElasticSearchActive = value;
    }

    public void setEpubEncryptionType(String value) {
        this.mEpubEncryptionType = value;
    }

    public void setFirstwWebView(boolean value) {
        this.mFirstwWebView = value;
    }

    public void setFromUserTouch(boolean value) {
        this.mFromUserTouch = value;
    }

    public void setGoogleTTSRequired(boolean value) {
        this.mGoogleTTSRequired = value;
    }

    public void setGradleSpinnerClicked(boolean value) {
        this.mGradleSpinnerClicked = value;
    }

    public void setHighLightMode(boolean value) {
        this.mHighLightMode = value;
    }

    public void setHintToBeShown(boolean value) {
        this.mHintToBeShown = value;
    }

    public void setHistoryCount(int value) {
        this.mHistoryCount = value;
    }

    public void setHistoryNavigationRecordRequired(boolean value) {
        this.mHistoryNavigationRecordRequired = value;
    }

    public void setHistoryPageIndex(int value) {
        this.mHistoryPageIndex = value;
    }

    public void setISBNChecked(boolean value) {
        this.mISBNChecked = value;
    }

    public void setInnerheight(int value) {
        this.mInnerheight = value;
    }

    public void setInternalResources(ArrayList<com.rentalio.commons.datamodel.UserChapterVO> arrayList) {
        this.mInternalResources = arrayList;
    }

    /**
     * Writes mBookmarkEnable, which isBookmarkEnable reads.
     */
    public void setIsBookmarkEnable(boolean value) {
        this.mBookmarkEnable = value;
    }

    public void setIsGlosaaryMarkupRequired(boolean value) {
        this.mGlosaaryMarkupRequired = value;
    }

    public void setIsReadAloudModeReqOnNavigation(boolean value) {
        this.mReadAloudModeReqOnNavigation = value;
    }

    public void setIsStickyNoteDoublePageMoveEnable(boolean value) {
        this.mStickyNoteDoublePageMoveEnable = value;
    }

    /**
     * Feeds IsThumbClicked.
     */
    public void setIsThumbClicked(boolean value) {
        this.mThumbClicked = value;
    }

    public void setIsmobile(boolean value) {
        this.mIsmobile = value;
    }

    /** Whether EPUB page changes are recorded in the history; the same flag {@link #isPageHistoryRequired()} reads. */
    public void setIspageHistoryRequired(boolean value) {
        // Two fields hold the same value; only this setter writes mPageHistoryRequired, so they
        // stay equal.
        this.mIspageHistoryRequired = value;
        this.mPageHistoryRequired = value;
    }

    /**
     * Feeds isPageThumbPressed.
     */
    public void setIspageThumbPressed(boolean value) {
        this.mPageThumbPressed = value;
    }

    public void setLastAudioSpeed(float value) {
        this.mLastAudioSpeed = value;
    }

    public void setLastAudioSrc(String value) {
        this.mLastAudioSrc = value;
    }

    /**
     * Writes mIslastvisited, read by isIslastvisited, not the field behind
     * isBookLastVisitedSuccess.
     */
    public void setLastVisitedSuccess(boolean value) {
        this.mIslastvisited = value;
    }

    public void setLastWordId(String value) {
        this.mLastWordId = value;
    }

    /**
     * Feeds isLinkedClicked.
     */
    public void setLinkClicked(boolean value) {
        this.mLinkedClicked = value;
    }

    public void setLinkSequence(int value) {
        this.mLinkSequence = value;
    }

    public void setMathkeyboardenable(String value) {
        this.mMathkeyboardenable = value;
    }

    public void setMcurrentPageData(IPage[] iPage) {
        this.mMcurrentPageData = iPage;
    }

    public void setMediaOverlay(boolean value) {
        this.mMediaOverlay = value;
    }

    public void setNewEPubFixedBaseUrl(String value) {
        this.mNewEPubFixedBaseUrl = value;
    }

    public void setNewTeacherReviewModeOn(boolean value) {
        this.mNewTeacherReviewModeOn = value;
    }

    public void setNumberOfCFIDRead(int value) {
        this.mNumberOfCFIDRead = value;
    }

    public void setNumberOfPagesRead(long value) {
        this.mNumberOfPagesRead = value;
    }

    public void setOnTobitemclick(boolean value) {
        this.mOnTobitemclick = value;
    }

    public void setOpenTimeStampOfCFID(Object value) {
        this.mOpenTimeStampOfCFID = value;
    }

    public void setPageHistoryPosition(int value) {
        this.mPageHistoryPosition = value;
    }

    public void setPageInScroll(boolean value) {
        this.mPageInScroll = value;
    }

    public void setPageIndexforAudioSync(int value) {
        this.mPageIndexforAudioSync = value;
    }

    /** Records the page label of a page-list entry's address. */
    public void setPageListMap(String baseUrl, String title) {
        // Uses the live map, so a repeated address overwrites its earlier label.
        gettocPageListMap().put(baseUrl, title);
    }

    public void setPageMode(int value) {
        this.mPageMode = value;
    }

    /**
     * Feeds getCurrentChapterPageNo.
     */
    public void setPageNoCurrentChapter(int value) {
        this.mCurrentChapterPageNo = value;
    }

    public void setPageScrollFeatureOn(boolean value) {
        this.mPageScrollFeatureOn = value;
    }

    public void setPageTouched(boolean value) {
        this.mPageTouched = value;
    }

    public void setPagecoll(List<ThumbnailVO> list) {
        this.mPagecoll = list;
    }

    public void setPagecollsize(int value) {
        this.mPagecollsize = value;
    }

    public void setPagehistoryorientation(int value) {
        this.mPagehistoryorientation = value;
    }

    /** The size on screen of the page book's page shown (the page renderer sets it as it lays the page out). */
    public void setPdfPageSize(int width, int height) {
        // Width and height are stored together and read back by getPdfPageWidth and
        // getPdfPageHeight.
        this.mPdfPageWidth = width;
        this.mPdfPageHeight = height;
    }

    public void setProtractorEnable(boolean value) {
        this.mProtractorEnable = value;
    }

    public void setPublisherChecked(boolean value) {
        this.mPublisherChecked = value;
    }

    public void setReadAloudPlaying(boolean value) {
        this.mReadAloudPlaying = value;
    }

    public void setReadAloudType(ReadAloudType readAloudType) {
        this.mReadAloudType = readAloudType;
    }

    public void setReadFirstElementReq(boolean value) {
        this.mReadFirstElementReq = value;
    }

    public void setReaderType(EBookType eBookType) {
        this.mReaderType = eBookType;
    }

    public void setReflowEPUBDocToStringNeeded(boolean value) {
        this.mReflowEPUBDocToStringNeeded = value;
    }

    public void setReflowableEpubDirection(String value) {
        this.mReflowableEpubDirection = value;
    }

    public void setReflowableTOC(TableOfContent tableOfContent) {
        this.mReflowableTOC = tableOfContent;
    }

    public void setReviewMode(boolean value) {
        this.mReviewMode = value;
    }

    public void setRoleName(String value) {
        this.mRoleName = value;
    }

    public void setScrollX(String value) {
        this.mScrollX = value;
    }

    public void setSearchIndexEpub(int value) {
        this.mSearchIndexEpub = value;
    }

    public void setSearchPageWiseIterationPosition(int value) {
        this.mSearchPageWiseIterationPosition = value;
    }

    public void setSearchSequentialIndexEpub(int value) {
        this.mSearchSequentialIndexEpub = value;
    }

    public void setSearchedWordLenght(int value) {
        this.mSearchedWordLenght = value;
    }

    public void setSeekbarScrollView(Object value) {
        // The value must be a View or null; any other object throws ClassCastException.
        this.mParentpageScrollSeekbarView = (View) value;
    }

    public void setSeekbarTouchMotion(int value) {
        this.mSeekbarTouchMotion = value;
    }

    public void setSelectedItemPosition(int value) {
        this.mSelectedItemPosition = value;
    }

    public void setSelectedLanguage(String value) {
        this.mSelectedLanguage = value;
    }

    public void setSentence(Sentence sentence) {
        this.mSentence = sentence;
    }

    public void setSeriesTitleChecked(boolean value) {
        this.mSeriesTitleChecked = value;
    }

    public void setSetFlingEnabled(boolean value) {
        this.mSetFlingEnabled = value;
    }

    public void setSetttingPanelClicked(boolean value) {
        this.mSetttingPanelClicked = value;
    }

    public void setSubjectChecked(boolean value) {
        this.mSubjectChecked = value;
    }

    public void setSubmittedClicked(boolean value) {
        this.mSubmittedClicked = value;
    }

    public void setTTSOrientationChanged(boolean value) {
        this.mTTSOrientationChanged = value;
    }

    public void setTTSPause(boolean value) {
        this.mTTSPause = value;
    }

    public void setTTSPlayingPage(Object value) {
        this.mTTSPlayingPage = value;
    }

    public void setTTSPlayingPosition(int value) {
        this.mTTSPlayingPosition = value;
    }

    public void setTTSPositionOnOrientationChanged(int value) {
        this.mTTSPositionOnOrientationChanged = value;
    }

    public void setTTSSpeaking(boolean value) {
        this.mTTSSpeaking = value;
    }

    public void setTampered(boolean value) {
        this.mTampered = value;
    }

    public void setTapInProgress(boolean value) {
        this.mTapInProgress = value;
    }

    public void setTeacherExclusive(boolean value) {
        this.mTeacherExclusive = value;
    }

    /** Adds a pen mark the teacher drew in review mode to the marks not yet sent. */
    public void setTeacherReviewNewlyAddedPentoolVos(PentoolVO pentoolVO) {
        // Appends rather than replaces, so the list collects every mark passed in; no method here
        // empties it.
        this.mTeacherReviewNewlyAddedPentoolVos.add(pentoolVO);
    }

    /** Adds a pen mark the teacher drew on the assessment (student page) with this index. */
    public void setNewlyAddedPenMarkersList(int assessmentIndex, PentoolVO pentoolVO) {
        // Lazily creates the list for an index on its first mark, so later marks for the same
        // index accumulate.
        ArrayList<PentoolVO> marks = mNewlyAddedPenMarkersList.get(assessmentIndex);
        if (marks == null) {
            marks = new ArrayList<>();
            mNewlyAddedPenMarkersList.put(assessmentIndex, marks);
        }
        // Example: two calls with index 3 leave one list of two marks under key 3.
        marks.add(pentoolVO);
    }

    /** The pen marks the teacher drew on the assessment with this index (empty when none). */
    public ArrayList<PentoolVO> getNewlyAddedPenMarkersList(int assessmentIndex) {
        ArrayList<PentoolVO> marks = mNewlyAddedPenMarkersList.get(assessmentIndex);
        // For an index with no marks this returns a new empty list that is not stored, so adding
        // to it records nothing.
        return marks != null ? marks : new ArrayList<PentoolVO>();
    }

    public void setEnableJumptobookInLoad(boolean value) {
        this.mEnableJumptobookInLoad = value;
    }

    public boolean isEnableJumptobookInLoad() {
        return mEnableJumptobookInLoad;
    }

    public void setAccountProvider(String value) {
        this.mAccountProvider = value;
    }

    public String getAccountProvider() {
        return mAccountProvider;
    }

    public void setBLevelPageCountEnable(boolean value) {
        this.mBLevelPageCountEnable = value;
    }

    public void setVirtualPageCountEnable(boolean value) {
        this.mVirtualPageCountEnable = value;
    }

    public void setEpubEncryptionMode(boolean value) {
        this.mEpubEncryptionMode = value;
    }

    public boolean isEpubEncryptionMode() {
        return mEpubEncryptionMode;
    }

    public void setMathequationRequiredNewIcon(boolean value) {
        this.mMathequationRequiredNewIcon = value;
    }

    public boolean isMathequationRequiredNewIcon() {
        return mMathequationRequiredNewIcon;
    }

    /**
     * Feeds isEncrypt.
     */
    public void setIsEncrypt(boolean value) {
        this.mEncrypt = value;
    }

    /** Keeps the text annotation under its view key in the annotation list (replacing one with the same key). */
    public void setAnnotionInList(String viewKey, ScalableEditText scalableEditText) {
        // Linear scan over the list; the first entry with a matching key is replaced and the scan
        // stops.
        for (int i = 0; i < mAnnotationList.size(); i++) {
            // A null key never matches, so a null-key annotation is always appended.
            if (viewKey != null && viewKey.equals(mAnnotationList.get(i).getViewKey())) {
                mAnnotationList.set(i, scalableEditText);
                return;
            }
        }
        // Reached only when no entry matched; the new annotation goes to the end.
        mAnnotationList.add(scalableEditText);
    }

    /** Keeps the delete button of the text annotations of the page with this folio id. */
    public void setTextAnnotationDeleteButton(CustomFloatingActionButton deleteButton, String folioId) {
        // Keyed by folio id; a later button for the same folio replaces the earlier one.
        mTextAnnotationDeleteButton.put(folioId, deleteButton);
    }

    public void setTextSelectionDefaultColor(String value) {
        this.mTextSelectionDefaultColor = value;
    }

    public void setThisRTLLayout(boolean value) {
        this.mThisRTLLayout = value;
    }

    public void setThumbnailColl(ArrayList<ThumbnailVO> arrayList) {
        this.mThumbnailColl = arrayList;
    }

    /** Records the chapter title of a table-of-contents entry's address. */
    public void setTocChapterTitleMap(String baseUrl, String title) {
        // Uses the live map, so a repeated address overwrites its earlier title.
        getTocChapterTitleMap().put(baseUrl, title);
    }

    public long getTocSelectLinkId() {
        return mTocSelectLinkId;
    }

    /** The href of the open fixed EPUB's table of contents (its NCX or nav document) in the package folder. */
    public void setTocPath(String value) {
        this.mTocPath = value;
    }

    public void setTocSelectLinkId(long value) {
        this.mTocSelectLinkId = value;
    }

    public void setTocdata(ArrayList<TableOfContentVO> arrayList) {
        this.mTocdata = arrayList;
    }

    public void setTotalNumberOfCFI(int value) {
        this.mTotalNumberOfCFI = value;
    }

    /**
     * Feeds getCurrentChapterTotalPages.
     */
    public void setTotalPagesCurrentChapter(int value) {
        this.mCurrentChapterTotalPages = value;
    }

    public void setTotalTimeSpend(long value) {
        this.mTotalTimeSpend = value;
    }

    public void setTotalTimeSpent(double value) {
        this.mTotalTimeSpent = value;
    }

    public void setTtsPos(int value) {
        this.mTtsPos = value;
    }

    public void setTwoPageLineEnabled(boolean value) {
        this.mTwoPageLineEnabled = value;
    }

    public void setVerticalbarScrolled(boolean value) {
        this.mVerticalbarScrolled = value;
    }

    public void setWordId(String value) {
        this.mWordId = value;
    }

    public void setZoomLevel(int value) {
        this.mZoomLevel = value;
    }

    /**
     * Feeds getCurrentPageIndex.
     */
    public void setcurrentPageIndex(int value) {
        this.mCurrentPageIndex = value;
    }

    public void setisHighlightEnable(boolean value) {
        this.mIsHighlightEnable = value;
    }

    /**
     * Feeds isOnOrientationAudioPlaying.
     */
    public void setisOnOrientationAudioPlaying(boolean value) {
        this.mOnOrientationAudioPlaying = value;
    }

    /**
     * Feeds isThumbnailRequired.
     */
    public void setisThumbnailRequired(boolean value) {
        this.mThumbnailRequired = value;
    }

    public void setlastElement(String value) {
        this.mLastElement = value;
    }

    public void setmIsReaderModeChanged(boolean value) {
        this.mMIsReaderModeChanged = value;
    }

    public void setmIsVideoMarkupClicked(boolean value) {
        this.mMIsVideoMarkupClicked = value;
    }

    public void setmLastClickedLinkVo(LinkVO linkVO) {
        this.mMLastClickedLinkVo = linkVO;
    }

    public void setmState(Object value) {
        this.mMState = value;
    }

    public void setmXpos(float value) {
        this.mMXpos = value;
    }

    /** After a back step in the EPUB history has been shown: remembers the page it went back to. */
    public void updateBackHistory() {
        // updateHistoryPrevious leaves -1 at the oldest entry; that sentinel is never recorded.
        if (mPreviousPage >= 0) {
            mBackHistory.add(mPreviousPage);
        }
    }

    /**
     * Records an EPUB page (index in the thumbnail list) in {@link #getPageHistory()}, oldest first, like a browser:
     * after back steps the entries ahead of the cursor are dropped first; the page the cursor is on and a repeat of
     * the newest entry are not added again. {@link #getHistoryCount()} is then 0 (at the newest of two or more
     * entries), or -1 while there is nothing to step between.
     */
    public void updateHistory(Object value) {
        // Anything but an Integer, null included, is ignored and the history is left as it was.
        if (!(value instanceof Integer)) {
            return;
        }
        // Unboxes once; the comparisons below unbox the stored Integers and compare by value.
        int page = (Integer) value;
        // Only after back steps: mHistoryCount > 0 means entries lie ahead of the shown page.
        if (mHistoryCount > 0 && mHistoryCount < mPageHistory.size()) {
            // Landing again on the page already shown keeps the forward entries. Example: [3, 7,
            // 9] with count 1 shows 7, so passing 7 returns with nothing changed.
            if (page == (Integer) mPageHistory.get(mPageHistory.size() - 1 - mHistoryCount)) {
                return;
            }
            // Drops the mHistoryCount newest entries. Example: [3, 7, 9, 11] with count 2 becomes
            // [3, 7], leaving the shown page last.
            for (int i = 0; i < mHistoryCount; i++) {
                mPageHistory.remove(mPageHistory.size() - 1);
            }
        }
        // Appends unless the page equals the last entry. Continuing the example, 20 gives [3, 7,
        // 20].
        if (mPageHistory.isEmpty() || page != (Integer) mPageHistory.get(mPageHistory.size() - 1)) {
            mPageHistory.add(page);
        }
        // Back at the newest entry. A single-entry history leaves -1, so updateHistoryPrevious has
        // nothing to step to.
        mHistoryCount = mPageHistory.size() > 1 ? 0 : -1;
    }

    /** One step back in the EPUB history: {@link #getPreviousPage()} becomes the page to show, or -1 at the oldest entry. */
    public void updateHistoryPrevious(Object value) {
        // Steps back only while an older entry exists. Example: [3, 7, 9] with count 0 moves count
        // to 1 and shows index 3 - 1 - 1 = 1, which is page 7.
        if (mHistoryCount >= 0 && mHistoryCount + 1 < mPageHistory.size()) {
            mHistoryCount++;
            // The stored Integer is unboxed into the int field.
            mPreviousPage = (Integer) mPageHistory.get(mPageHistory.size() - 1 - mHistoryCount);
        } else {
            // At the oldest entry, or with count -1, the count stays put and -1 tells the caller
            // there is no step.
            mPreviousPage = -1;
        }
    }

    /** One step forward in the EPUB history: {@link #getNextPage()} becomes the page to show, or -1 at the newest entry. */
    public void updateNextHistory() {
        // A forward step needs count > 0. Example: [3, 7, 9] with count 2 moves count to 1 and
        // yields page 7.
        if (mHistoryCount > 0 && mHistoryCount < mPageHistory.size()) {
            mHistoryCount--;
            // Index size - 1 - count, the same mapping updateHistoryPrevious uses.
            mNextPage = (Integer) mPageHistory.get(mPageHistory.size() - 1 - mHistoryCount);
        } else {
            // At the newest entry the count stays at 0 or -1 and the next page is -1.
            mNextPage = -1;
        }
    }

    /**
     * Records a page of a fixed Kitaboo book in {@link #getHistoryStack()}, oldest first, like a browser: entries
     * ahead of the cursor (after back steps) are dropped, a repeat of the current page is not added, and the cursor
     * moves to the new newest entry ({@link #getHistoryStackPosition()} 0).
     */
    public void updatePageHistory(int value) {
        // Truncation happens only when the cursor sits before the last entry, that is, after back
        // steps; cursor -1 skips it.
        if (mCurserPosition >= 0 && mCurserPosition < mHistoryStack.size() - 1) {
            // Re-recording the page under the cursor keeps the forward entries and leaves the
            // cursor where it is. Example: stack [5, 8, 12] with cursor 1, passing 8, changes
            // nothing.
            if (value == (Integer) mHistoryStack.get(mCurserPosition)) {
                return;
            }
            // Drops everything after the cursor. Example: stack [5, 8, 12] with cursor 1 becomes
            // [5, 8].
            while (mHistoryStack.size() > mCurserPosition + 1) {
                mHistoryStack.remove(mHistoryStack.size() - 1);
            }
        }
        // Appends unless the value equals the last entry; continuing the example, 20 gives [5, 8,
        // 20].
        if (mHistoryStack.isEmpty() || value != (Integer) mHistoryStack.get(mHistoryStack.size() - 1)) {
            mHistoryStack.add(value);
        }
        // The cursor always ends on the newest entry, even when nothing was appended.
        mCurserPosition = mHistoryStack.size() - 1;
        // Zero steps ahead remain, matching size - 1 - cursor for the new cursor.
        mHistoryStackPosition = 0;
    }
}
