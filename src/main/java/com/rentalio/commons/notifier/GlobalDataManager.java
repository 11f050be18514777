/*
 * Keeps the reader's process-wide mutable state as plain fields behind a lazily created singleton,
 * and most members are unchecked getters and setters, so a value is whatever the last caller
 * wrote. Each listener or host slot holds one reference, and the last registration wins.
 * pauseAudio, playNextAudio and closeAudioSync later call back into the registered audio host and
 * listener. A few getters read SDKManager directly instead of local fields, so that data lives
 * outside this object. destroy swaps in a fresh instance, so references fetched earlier keep
 * pointing at the old one.
 */
package com.rentalio.commons.notifier;

import android.content.Context;
import android.view.View;
import bookopen.FixedEpubFragment;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.AudioSyncListener;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import reader.view.BookReaderFragment;

/**
 * GlobalDataManager of the reader: state shared by the reader screens and page engines (current mode, see {@link
 * PlayerState}; scale; page positions; audio sync; review mode), one instance for the process.
 */
public class GlobalDataManager {
    /**
     * Created by the first getInstance call and replaced wholesale by destroy.
     */
    private static GlobalDataManager sInstance;

    private GlobalDataManager() {
    }

    /** Returns the one instance for the process. */
    public static synchronized GlobalDataManager getInstance() {
        // Lazy creation under the class lock, so two threads making the first call at the same
        // moment still share one instance.
        if (sInstance == null) {
            sInstance = new GlobalDataManager();
        }
        return sInstance;
    }

    private boolean mAnyLinkClicked;
    private boolean mAnyPopupVisible;
    /**
     * Holds one UserPageVO per folio id, filled by getAssessment. The list itself is handed out by
     * getAssessmentPenMarks, so callers can also add to it directly.
     */
    private ArrayList<UserPageVO> mAssessmentPenMarks = new ArrayList<>();
    private ArrayList mBitmapList = new ArrayList();
    /** The cookie jar the HTTP layer fills from replies and sends back (content, TOC and media hosts). */
    private final CookieManager mCookieManager = new CookieManager();
    /**
     * Null until setCurrMode is first called, so callers of getCurrMode must handle null before
     * any mode has been chosen.
     */
    private PlayerState mCurrMode;
    /**
     * Both colour strings are initialised non-null, so their getters never return null before a
     * setter runs; a setter can still store null.
     */
    private String mCurrentASMenucolor = "";
    private String mCurrentAScolor = "";
    /**
     * These two positions, the page shown and the page last touched, have separate setters, and
     * nothing here keeps them related.
     */
    private int mCurrentPagePosition;
    private int mCurrentTouchedPagePosition;
    private String mLastVisitedFolioID;
    private FetchBookLastVisitedFolioResponce mLastVisitedPageVO;
    private String mLmsCustomBookPageNumber;
    /**
     * Reset to 0 by clearPdfPageData together with the page-holder and page-info lists.
     */
    private int mPDFPageCount;
    private ArrayList mPageHolder = new ArrayList();
    private ArrayList mPagePdfuimInfos = new ArrayList();
    private int mPagesContainerHeight;
    private int mPagesContainerWidth;
    private String mPenColor;
    private int mPenSize;
    private String mSearchText;
    private String mSearchInput;
    private com.rentalio.customui.iconify.IconButton mEqEditorButton;
    private float mScale;
    private float mScalex;
    private float mScaley;
    private int mScreenOrientation;
    private ArrayList mScrollBarVisibility = new ArrayList();
    private ArrayList mSentenceAsRectList = new ArrayList();
    private float mSourceScale;
    private HashMap mUserReviewFolioId = new HashMap();
    private UserVO mUserVO;
    /**
     * Maps a position to a loaded flag; a position never recorded reads as null from the map, not
     * as false.
     */
    private HashMap<Integer, Boolean> mVideoThumbnailImageURl = new HashMap<>();
    private View mView;
    private ArrayList mWebViews = new ArrayList();
    private ArrayList mMAudioEndListner = new ArrayList();
    private LinkVO mMCurrentLinkVo;
    private boolean mClickedFromTOCItem;
    private boolean mCorrectAnswer;
    private boolean mElasticSearchActive;
    /**
     * A public field separate from the private mLMS: setLMS never changes it, so callers read and
     * write isLMS directly.
     */
    public boolean isLMS;
    private boolean mPenAnnotationSelected;
    private boolean mPlayerRunningLangChanged;
    private boolean mReviewMode;
    private boolean mSecondwebview;
    private boolean mStartOrientation;
    private boolean mTTSPlayOnNavigation;
    private boolean mTTSResumeOnConfigChange;
    private AudioSyncListener mAudioSyncListener;
    private int mCurrentElasticSearchPositionReflow;
    private boolean mCurrentSelectedBookLaunch;
    private boolean mDoneClicked;
    private com.rentalio.bookreader.EquationEditor.AddEquationEditorCallback mEquationEditCall;
    private boolean mFlingEnabled;
    private boolean mHighlightItemClicked;
    private HighlightManagerListener mHighlightmanagerListener;
    private boolean mLMS;
    private String mLmsCustomBookID;
    private boolean mNextCountRequired;
    /**
     * mOrientationChanged and mOrientationchanged are two distinct fields with their own setters,
     * and writing one leaves the other unchanged.
     */
    private boolean mOrientationChanged;
    private boolean mOrientationchanged;
    private int mPagePos;
    private boolean mPenDeleteMode;
    private PenMarkerEventListner mPenMarkerEventListner;
    private boolean mProfileLangChanged;
    private BookReaderFragment mProtractorUpdateDeleteListener;
    private DragEventEventListner mRectDrawEventListner;
    private boolean mScrollRequired;
    private boolean mWebViewClosedAfterTokenReceived;
    private boolean mZoomInProgress;
    private boolean mZoomRequired;
    private boolean mIsInvalidate;

    private FixedEpubFragment mAudioHighlightListener;
    private Context mAudioSyncHost;
    private Context mScrollBarHost;
    private OnPlayerEventsListener mEventListener;
    private BookReaderFragment mTextAnnotationListener;
    /**
     * A final map of free-form string keys; storing a key that is already present overwrites the
     * earlier value.
     */
    private final HashMap<String, String> mReaderDefaultSettings = new HashMap<>();

    /** Registers the fixed-layout EPUB page fragment that highlights the words read aloud. */
    public void addAudioHighlightListeners(FixedEpubFragment fixedEpubFragment) {
        this.mAudioHighlightListener = fixedEpubFragment;
    }

    /** The fragment registered by {@link #addAudioHighlightListeners}, or null. */
    public FixedEpubFragment getAudioHighlightListener() {
        return mAudioHighlightListener;
    }

    /** Registers the reader screen that hosts audio sync; when it is an AudioSyncListener it is also told when read-aloud closes. */
    public void addAudioSyncListeners(Context context) {
        // The host is stored whatever its type, but the listener slot changes only when the host
        // implements AudioSyncListener. Otherwise a previously registered listener stays in place.
        this.mAudioSyncHost = context;
        if (context instanceof AudioSyncListener) {
            this.mAudioSyncListener = (AudioSyncListener) context;
        }
    }

    /** The screen registered by {@link #addAudioSyncListeners}, or null. */
    public Context getAudioSyncHost() {
        return mAudioSyncHost;
    }

    /** Registers the listener told when a drag rectangle (pen or selection box) is drawn. */
    public void addDragEventListener(DragEventEventListner dragEventEventListner) {
        // Shares its field with setRectDrawEventListner, so whichever of the two ran last decides
        // the listener.
        this.mRectDrawEventListner = dragEventEventListner;
    }

    /** The listener registered by {@link #addDragEventListener} or {@link #setRectDrawEventListner}, or null. */
    public DragEventEventListner getDragEventListener() {
        return mRectDrawEventListner;
    }

    /** Registers the reader screen that receives the page engines' player events. */
    public void addEventListener(OnPlayerEventsListener onPlayerEventsListener) {
        this.mEventListener = onPlayerEventsListener;
    }

    /** The listener registered by {@link #addEventListener}, or null. */
    public OnPlayerEventsListener getEventListener() {
        return mEventListener;
    }

    /** Registers the reader screen that shows the page scroll bar. */
    public void addScrollBarListeners(Context context) {
        this.mScrollBarHost = context;
    }

    /** The screen registered by {@link #addScrollBarListeners}, or null. */
    public Context getScrollBarHost() {
        return mScrollBarHost;
    }

    /** Registers the page fragment that handles text annotations (notes and highlights on text). */
    public void addTextAnnotationListener(BookReaderFragment bookReaderFragment) {
        this.mTextAnnotationListener = bookReaderFragment;
    }

    /** The fragment registered by {@link #addTextAnnotationListener}, or null. */
    public BookReaderFragment getTextAnnotationListener() {
        return mTextAnnotationListener;
    }

    /** Forgets the read-aloud sentence rectangles. */
    public void clearAudioSyncData() {
        // Clears in place, so a list obtained earlier through getSentenceAsRectList is emptied as
        // well.
        mSentenceAsRectList.clear();
    }

    /** Forgets the PDF pages' holders, page infos and count (a new PDF is about to load). */
    public void clearPdfPageData() {
        // The lists are cleared in place rather than replaced, so references held from
        // getPageHolder and getPagePdfuimInfos see them empty too.
        mPageHolder.clear();
        mPagePdfuimInfos.clear();
        mPDFPageCount = 0;
    }

    /** Ends read-aloud on the page: forgets its sentence rectangles and tells the host it closed. */
    public void closeAudioSync() {
        // The rectangles are cleared before the listener runs, so onTtsClosed sees an empty list;
        // with no listener registered, only the clearing happens.
        clearAudioSyncData();
        if (mAudioSyncListener != null) {
            mAudioSyncListener.onTtsClosed();
        }
    }

    /** Drops the state of the closed book (listeners, page data, modes), so the next book starts clean. */
    public void destroy() {
        // Only the static reference changes. Callers still holding the old instance keep its
        // state, and the SDKManager-backed data behind getLocalBookData and the pen-marker getters
        // is not reset.
        sInstance = new GlobalDataManager();
    }

    public boolean getAnyLinkClicked() {
        return mAnyLinkClicked;
    }

    public boolean getAnyPopupVisible() {
        return mAnyPopupVisible;
    }

    /** The assessment record of the page (its links and pen marks), created empty on first use. */
    public UserPageVO getAssessment(String folioId) {
        // A linear search by folio id. A null id or a null entry never matches, so
        // getAssessment(null) appends a new empty record on every call. Calling with "12" twice
        // adds one record on the first call and returns it on the second, leaving the list at size
        // 1.
        for (UserPageVO page : mAssessmentPenMarks) {
            if (page != null && folioId != null && folioId.equals(page.getFolioID())) {
                return page;
            }
        }
        // On a miss, the new record is stored before it is returned, so the next call with the
        // same id gets this same object.
        UserPageVO page = new UserPageVO();
        page.setFolioID(folioId);
        mAssessmentPenMarks.add(page);
        return page;
    }

    public ArrayList<UserPageVO> getAssessmentPenMarks() {
        return mAssessmentPenMarks;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes are seen by every other reader
     * of this instance.
     */
    public ArrayList getBitmapList() {
        return mBitmapList;
    }

    public CookieManager getCookieManager() {
        return mCookieManager;
    }

    public PlayerState getCurrMode() {
        return mCurrMode;
    }

    public String getCurrentASMenucolor() {
        return mCurrentASMenucolor;
    }

    public String getCurrentAScolor() {
        return mCurrentAScolor;
    }

    public int getCurrentPagePosition() {
        return mCurrentPagePosition;
    }

    public int getCurrentTouchedPagePosition() {
        return mCurrentTouchedPagePosition;
    }

    public String getLastVisitedFolioID() {
        return mLastVisitedFolioID;
    }

    public FetchBookLastVisitedFolioResponce getLastVisitedPageVO() {
        return mLastVisitedPageVO;
    }

    public String getLmsCustomBookPageNumber() {
        return mLmsCustomBookPageNumber;
    }

    /** Local data of the open book: the same object as SDKManager.getGetLocalBookData(). */
    public com.rentalio.commons.datamodel.KitabooFixedBook getLocalBookData() {
        // Nothing is cached here; each call goes through SDKManager.getInstance and reflects
        // whatever SDKManager holds at that moment.
        return com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().getGetLocalBookData();
    }

    /** The pen marks the teacher drew on the assessment with this index (kept by SDKManager). */
    public ArrayList<PentoolVO> getNewlyAddedPenMarkersList(int value) {
        // Passes the index straight through without checking it.
        return com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().getNewlyAddedPenMarkersList(value);
    }

    public int getPDFPageCount() {
        return mPDFPageCount;
    }

    public ArrayList getPageHolder() {
        return mPageHolder;
    }

    public ArrayList getPagePdfuimInfos() {
        return mPagePdfuimInfos;
    }

    public int getPagesContainerHeight() {
        return mPagesContainerHeight;
    }

    public int getPagesContainerWidth() {
        return mPagesContainerWidth;
    }

    public String getPenColor() {
        return mPenColor;
    }

    public float getScale() {
        return mScale;
    }

    public float getScalex() {
        return mScalex;
    }

    public float getScaley() {
        return mScaley;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public ArrayList getScrollBarVisibility() {
        return mScrollBarVisibility;
    }

    public ArrayList getSentenceAsRectList() {
        return mSentenceAsRectList;
    }

    public float getSourceScale() {
        return mSourceScale;
    }

    /** The pen marks the teacher added in review mode and not yet sent: the list SDKManager keeps. */
    public ArrayList<PentoolVO> getTeacherReviewNewlyAddedPentoolVos() {
        return com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos();
    }

    public HashMap getUserReviewFolioId() {
        return mUserReviewFolioId;
    }

    public UserVO getUserVO() {
        return mUserVO;
    }

    public HashMap<Integer, Boolean> getVideoThumbnailImageURl() {
        return mVideoThumbnailImageURl;
    }

    /** Records whether the video thumbnail at position has been loaded. */
    public void setVideoThumbnailImageURl(int position, boolean loaded) {
        // Overwrites any earlier flag stored for the same position.
        mVideoThumbnailImageURl.put(position, loaded);
    }

    /** The page view the reader is showing (used to size overlays). */
    public View getView() {
        return mView;
    }

    public ArrayList getWebViews() {
        return mWebViews;
    }

    public ArrayList getmAudioEndListner() {
        return mMAudioEndListner;
    }

    public LinkVO getmCurrentLinkVo() {
        return mMCurrentLinkVo;
    }

    public boolean isClickedFromTOCItem() {
        return mClickedFromTOCItem;
    }

    public boolean isCorrectAnswer() {
        return mCorrectAnswer;
    }

    public boolean isElasticSearchActive() {
        return mElasticSearchActive;
    }

    public boolean isPenAnnotationSelected() {
        return mPenAnnotationSelected;
    }

    /** Set while teacher review shows the learner's pen annotations (the learner's work holds pen marks). */
    public void setPenAnnotationSelected(boolean value) {
        this.mPenAnnotationSelected = value;
    }

    public boolean isPlayerRunningLangChanged() {
        return mPlayerRunningLangChanged;
    }

    public boolean isReviewMode() {
        return mReviewMode;
    }

    public boolean isSecondwebview() {
        return mSecondwebview;
    }

    public boolean isStartOrientation() {
        return mStartOrientation;
    }

    public boolean isTTSPlayOnNavigation() {
        return mTTSPlayOnNavigation;
    }

    public boolean isTTSResumeOnConfigChange() {
        return mTTSResumeOnConfigChange;
    }

    /** Asks the reader screen registered by {@link #addAudioSyncListeners} to pause the audio playing. */
    public void pauseAudio(boolean value) {
        // A silent no-op when no host was registered or the host does not implement
        // IAudioEndListner, since instanceof is false for null.
        if (mAudioSyncHost instanceof com.rentalio.epubreader.interfaces.IAudioEndListner) {
            ((com.rentalio.epubreader.interfaces.IAudioEndListner) mAudioSyncHost).pauseAudio(value);
        }
    }

    /**
     * Plays the audio-sync link the player picked on the current page (SDKManager's toc-select link id) as a tap
     * on its markup would, through the reader screen registered by {@link #addAudioSyncListeners}.
     */
    public void playNextAudio(boolean autoPlay) {
        com.rentalio.commons.sdkDatamodel.SDKManager sdk = com.rentalio.commons.sdkDatamodel.SDKManager.getInstance();
        // Auto-play is stored in SDKManager first, so it takes effect even when the method then
        // returns without playing anything.
        sdk.setAutoPlay(autoPlay);
        // Returns early when the host cannot take markup clicks or SDKManager reports no
        // audio-sync list for the current page.
        if (!(mAudioSyncHost instanceof com.rentalio.customui.interfaces.OnMarkupIconClicked) || sdk.getCurrentPageAudioSyncList() == null) {
            return;
        }
        for (LinkVO link : sdk.getCurrentPageAudioSyncList()) {
            // Only the first link whose id equals the toc-select id and whose view is a View is
            // played. For example, with ids 3, 7, 7 and a toc-select id of 7, the first matching 7
            // is clicked and the method returns; if nothing matches, nothing happens.
            if (link.getLinkID() == sdk.getTocSelectLinkId() && link.getLinkView() instanceof View) {
                ((com.rentalio.customui.interfaces.OnMarkupIconClicked) mAudioSyncHost).OnMarkupClick(link, (View) link.getLinkView());
                return;
            }
        }
    }

    /**
     * Hands the rectangles of the sentence being read aloud (pairs of page number and rectangle) to the pages as the
     * current read-aloud mark; an empty list takes the mark away.
     */
    public void sentenceCurrAudioSyncRect(ArrayList arrayList) {
        com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().setCurrAudioSyncRect(arrayList);
    }

    public void setAnyLinkClicked(boolean value) {
        this.mAnyLinkClicked = value;
    }

    public void setAnyPopupVisible(boolean value) {
        this.mAnyPopupVisible = value;
    }

    public void setAudioSyncListener(AudioSyncListener audioSyncListener) {
        // Replaces the listener directly, overriding one set by addAudioSyncListeners without
        // touching the stored host.
        this.mAudioSyncListener = audioSyncListener;
    }

    public void setClickedFromTOCItem(boolean value) {
        this.mClickedFromTOCItem = value;
    }

    public void setCurrMode(PlayerState playerState) {
        this.mCurrMode = playerState;
    }

    public void setCurrentAScolor(String value) {
        this.mCurrentAScolor = value;
    }

    public void setCurrentASMenucolor(String value) {
        this.mCurrentASMenucolor = value;
    }

    public void setCorrectAnswer(boolean value) {
        this.mCorrectAnswer = value;
    }

    public void setCurrentElasticSearchPositionReflow(int value) {
        this.mCurrentElasticSearchPositionReflow = value;
    }

    public void setCurrentPagePosition(int value) {
        this.mCurrentPagePosition = value;
    }

    public void setCurrentSelectedBookLaunch(boolean value) {
        this.mCurrentSelectedBookLaunch = value;
    }

    public void setCurrentTouchedPagePosition(int value) {
        this.mCurrentTouchedPagePosition = value;
    }

    public void setDoneClicked(boolean value) {
        this.mDoneClicked = value;
    }

    /** The equation editor button last pressed. */
    public void setEqEditorButton(com.rentalio.customui.iconify.IconButton button) {
        this.mEqEditorButton = button;
    }

    public void setElasticSearchActive(boolean value) {
        this.mElasticSearchActive = value;
    }

    public void setEquationEditCall(com.rentalio.bookreader.EquationEditor.AddEquationEditorCallback callback) {
        this.mEquationEditCall = callback;
    }

    public void setFlingEnabled(boolean value) {
        this.mFlingEnabled = value;
    }

    public void setHighlightItemClicked(boolean value) {
        this.mHighlightItemClicked = value;
    }

    public HighlightManagerListener getHighlightmanagerListener() {
        return mHighlightmanagerListener;
    }

    public void setHighlightmanagerListener(HighlightManagerListener value) {
        this.mHighlightmanagerListener = value;
    }

    public void setLMS(boolean value) {
        this.mLMS = value;
    }

    public void setLastVisitedFolioID(String value) {
        this.mLastVisitedFolioID = value;
    }

    public void setLastVisitedPageVO(FetchBookLastVisitedFolioResponce fetchBookLastVisitedFolioResponce) {
        this.mLastVisitedPageVO = fetchBookLastVisitedFolioResponce;
    }

    public void setLmsCustomBookID(String value) {
        this.mLmsCustomBookID = value;
    }

    public void setLmsCustomBookPageNumber(String value) {
        this.mLmsCustomBookPageNumber = value;
    }

    public void setNextCountRequired(boolean value) {
        this.mNextCountRequired = value;
    }

    public void setOrientationChanged(boolean value) {
        this.mOrientationChanged = value;
    }

    public void setOrientationchanged(boolean value) {
        this.mOrientationchanged = value;
    }

    public void setPagePos(int value) {
        this.mPagePos = value;
    }

    public void setPenColor(String value) {
        this.mPenColor = value;
    }

    public void setPenSize(int value) {
        this.mPenSize = value;
    }

    public void setPenDeleteMode(boolean value) {
        this.mPenDeleteMode = value;
    }

    public void setPenMarkerEventListner(PenMarkerEventListner value) {
        this.mPenMarkerEventListner = value;
    }

    /** The pen thickness the reader draws new strokes with. */
    public int getPenSize() {
        return mPenSize;
    }

    /** Whether a tap on a pen stroke erases it (the pen bar's eraser). */
    public boolean isPenDeleteMode() {
        return mPenDeleteMode;
    }

    /** The page engine told of drawn, erased and undone pen strokes. */
    public PenMarkerEventListner getPenMarkerEventListner() {
        return mPenMarkerEventListner;
    }

    public void setPlayerRunningLangChanged(boolean value) {
        this.mPlayerRunningLangChanged = value;
    }

    public void setProfileLangChanged(boolean value) {
        this.mProfileLangChanged = value;
    }

    public void setProtractorUpdateDeleteListener(BookReaderFragment bookReaderFragment) {
        this.mProtractorUpdateDeleteListener = bookReaderFragment;
    }

    /** Keeps one of the book's default reader settings (e.g. "Alignment", "fontStyle", "fontSize"). */
    public void setReaderDefaultSettings(String key, String value) {
        mReaderDefaultSettings.put(key, value);
    }

    /** The default reader setting kept by {@link #setReaderDefaultSettings}, or null. */
    public String getReaderDefaultSettings(String key) {
        return mReaderDefaultSettings.get(key);
    }

    public void setRectDrawEventListner(DragEventEventListner listener) {
        this.mRectDrawEventListner = listener;
    }

    /**
     * Backs isTTSResumeOnConfigChange even though the setter name differs from the getter.
     */
    public void setResumeTTSOnConfigChange(boolean value) {
        this.mTTSResumeOnConfigChange = value;
    }

    public void setScalex(float value) {
        this.mScalex = value;
    }

    public void setScaley(float value) {
        this.mScaley = value;
    }

    public void setScrollRequired(boolean value) {
        this.mScrollRequired = value;
    }

    /** The text being searched for. */
    public void setSearchText(String value) {
        this.mSearchText = value;
    }

    /** The page text of the search result being shown. */
    public void setSearchInput(String value) {
        this.mSearchInput = value;
    }

    /** Whether the page text was last chosen on is the right page of a spread (the page engine reports it). */
    public void setSecondwebview(boolean value) {
        this.mSecondwebview = value;
    }

    public void setStartOrientation(boolean value) {
        this.mStartOrientation = value;
    }

    public void setTTSPlayOnNavigation(boolean value) {
        this.mTTSPlayOnNavigation = value;
    }

    public void setUserVO(UserVO userVO) {
        this.mUserVO = userVO;
    }

    public void setWebViewClosedAfterTokenReceived(boolean value) {
        this.mWebViewClosedAfterTokenReceived = value;
    }

    public void setZoomInProgress(boolean value) {
        this.mZoomInProgress = value;
    }

    public void setZoomRequired(boolean value) {
        this.mZoomRequired = value;
    }

    public void setisInvalidate(boolean value) {
        this.mIsInvalidate = value;
    }

    /** The setter of {@link #isReviewMode()} (the reader calls it by this name). */
    public void setisReviewMode(boolean value) {
        this.mReviewMode = value;
    }

    /** The reader's current interaction mode. */
    public enum PlayerState {
        DISABLE_GROUP_SELECTION,
        ELASTIC,
        ENABLE_GROUP_SELECTION,
        HIGHLIGHT,
        MODE_TEXT_ANNOTATION,
        NAVIGATION,
        PEN_DISABLE,
        PEN_ENABLE,
        PROTRACTOR,
        SEARCH,
        STICKYNOTE
    }
}
