package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.pdf.PdfDocument;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.actionbar.SpinnerTextView;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.iconify.ClearableEditText;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.OnPageScrollListner;
import com.rentalio.customui.note.CircleImageView;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.readaloud.ReadAloudHelper;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.textAnnotation.TextAnnotationTextColorPickerDialog;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.epubreader.views.SideBookMarkView;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOBView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards.SeekBarFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.kitaboocloud.readaloud.ReadAloudOptionDialog;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.squareup.picasso.Target;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

// Instance state of the reader activity: sticky notes, teacher review,
// text annotation, printing, zoom, read-aloud, tracking and search.
public class PlayerActivity extends AppTouchActivity implements
		OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
		AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
		AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner ,BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener ,InlinePlayerClick, OnPageScrollListner {

	// These three start false explicitly; is_pentool_enabled relies on the Java default, which is
	// also false.
	private boolean is_note_enabled = false;
	private boolean is_highlight_enabled = false;
	private boolean is_bookmark_enabled = false;
	private boolean is_pentool_enabled;
	// Final with no initializer here, so each constructor must assign it exactly once. The same
	// holds for every other final field below that has no initializer.
	private final String EPUB_ENCR_TYPE;
	private int currentViewHeight;
	private int currentViewWidth;
	private boolean isActionBarVisible,isThumbnailVisible;
	private int currentviewpagerindex;
	private int currentviewpagerindexl1;
	private int currentviewpagerindexl2;
	private int pagecollsize;
	// The reference starts null until assigned, so reads before the first search must check for
	// null.
	private ArrayList<SearchItemVO> searchquerylist;

	private int mTopActionbarBackGroundColor;
	private int mTopActionBarItemColor;
	private String mLastSearchedtext;
	// These eraser and clear-all flags start false and are separate per mode, so pen-tool and
	// teacher-review state do not share a value.
	private boolean mPentoolEraserClicked = false;
	private boolean mTeacherRviewEraserClicked = false ;
	private boolean mTeacherRviewClearAllClicked = false ;

	private TextView  pagesLeft;
	private TextView tvPageNumber;
	private TextView verticalScrollPageno;
	// Package-private, not private, so other classes in this package can reach these action items
	// directly.
	KitabooActionItemView mZoomPercentageText, mthumbnailIcon,mlastIcon,mTeacherDownload, mTeacherUndo, mTeacherRedo, mTeacherReviewGreen, mTeacherReviewRed, mTeacherPen, mTeacherEraser, mTeacherReviewPage, mTeacherClearAll,mTeacherGroupSelection,mSubmitButton,mTeacherThumbnail, mTextKeyboard, mTeacherTextAnnotation, mTeacherNext, mTeacherPrevious, mTextAnnotationBackgroundColor;
	private ProgressDialog progressDialogPrint ;

	private boolean isTeacherPenClicked = false,isTeacherAnnoteClicked = false;

	// mCurrentPageData holds a single page, while mcurrentPageData further down is an array. The
	// two names differ only in letter case, so read them with care.
	private IPage mCurrentPageData;
	private IPage mCurrentPageDataPrev;
	private LinearLayout mTabSearchLayout,mTextAnnotationParent;
	private ListView mTabSearchList;
	private TextView mTeacherReviewDone,mTimeLeftShowing;
	private SpinnerTextView mTeacherReviewFirstname;
	private CircleImageView mTeacherReviewProfileImage;
	private TeacherReviewFragment mTeacherHolder;
	private RelativeLayout mTimeLeftLayout;
	private ClearableEditText mTabSearchEditText;
	private TextView mTabSearchCancelButton;
	private TextView mTabSearchIcon;
	private TextView mVerticalScrollTimeLeft,verticalScrollChapterName;
	private TextView mTextChapterTitle;
	private ArrayList<TableOfTEKSVo> mTEKSCOLL;
	private ParentPageScrollSeekbarView parentpageScrollSeekbarView;

	private boolean cfidList_NO_Scroll = false ;

	private ArrayList<TableOfContentVO> mTocdata;
	private ArrayList<UserChapterVO> mTorData;
	private ArrayList<ThumbnailVO> mThumbnailColl ;
	private HashMap<String, String> mThumbMapColl;
	private ArrayList<ThumbListVO> mThumbListColl;
	private CustomColorPickerDialogDash colorcalendar;

	private CustomTabThumbnailFragment tabThumbnailFragment ;

	private RxBus rxBus;
	// The final list reference cannot be reassigned, but its contents can still change. Clearing
	// it empties the list in place rather than replacing it.
	private final ArrayList<IPage> mListOfLoadedPage;
	private CustomKitabooTopActionbar topActionbar;
	private FragmentTransaction mThumbnailFragmentTransaction;
	private Typeface mTypeFace,mTORResourcesTypeface;
	private Typeface typeface;
	// The first help list and both teacher help lists are final; _collOfHelp_2 is not, so only
	// that one may be swapped for a new list.
	private final ArrayList<HelpVo> _collOfHelp_1;
	private final ArrayList<HelpVo> _collOfHelpTeacher_1;
	private final ArrayList<HelpVo> _collOfHelpTeacher_2;
	private ArrayList<HelpVo> _collOfHelp_2;
	private int mCurrentClickSearchIndex;
	private boolean mIsElasticSearch ;
	private boolean mIsElasticSearchRequired;
	// Both flags share one declaration and start false.
	private boolean onAudioOrientationChanged = false, onPauseCalled = false ;
	private String mSearchQuery;

	// The wildcard type makes this list effectively read-only for adding: nothing except null can
	// be inserted through this reference.
	private ArrayList<? extends IPage> mTotalPage;
	private YoutubeCustomView youtubeCustomView;
	// An array of pages, distinct from the single mCurrentPageData above.
	private IPage[] mcurrentPageData;
	private IPage mAudioPageData,pageVo;
	// Package-private, unlike the neighbouring private page fields.
	IPage currPage;
	private final int id_2;
	private final String INSTRUCTION;
	private Point point;
	private final EpubSettingPanelAction epubSettingPanelAction;
	private final boolean isPenclicked;

	private TTSAudioPlayer mTTSPlayer;

	private PopupWindow popupwindow_obj;
	PopupWindow ttsPopUpWindow;

	private SeekBarFragment seekBarFragment;
	private CustomTocView toc;
	private ArrayList<String> printablePagelist;
	private PagesPrintedInfo pagesPrintedInfo;
	private PopupWindow popupWindow;
	private boolean isReadAloudDialogShown = false, readAloudNextTapped = false;
	private TextView printPagetextSet;
	private final String bookModeIsLand;
	private UserBookVO printBookVo;

	private boolean wordExists = false,isReadAloudPlaying = false;

	private TextView txtCurrentTime;
	private TextView txtTotalTime;
	private Context originalContext;
	private View view;
	private ImageView watermark_icon;
	private String waterMarkText;
	private TextView readSpeedTv;
	// A raw HashMap, so keys and values are not type-checked. Every read needs a cast, and a wrong
	// type only fails at that cast.
	private HashMap sentenceAudioMap;
	private final boolean isNextAudioCanPlayWhileDifferentAudioPlaying;
	// Both counters default to 0 until set. A position compared against a zero total should be
	// guarded before any division or range check.
	private int
			_currentTTSPlayPos,
			_totalTTSSentenceCount;
	private final int errorValue;
	private String nextAudioSyncChapterName;
	// The three visibility flags are final and fixed per instance, so they cannot be toggled at
	// runtime through these fields.
	private final boolean
			audioSeekBarVisibility,
			audioTimeVisibility,
			audioDragIconVisibility;
	private final int audioPlayerPopupPosition;
	private boolean playNextAudio;
	private Dialog printDialog;
	private TextView voice_search;
	private TextView voice_fixed_epub_search;
	private final ArrayList<ParentPageScrollSeekbarView> parentpageScrollSeekbarViewArray;
	// Package-private and starts false.
	boolean trialUser = false;
	private Handler trackingEnableHandler;
	private Runnable trackingRunnable;
	private final String TYPE_SHARED, TYPE_DECREASE, TYPE_INCREASE;
	NoteView notepopup;
	private CustomNoteView mStickyNotePopup;
	private LinearLayout next_search_panel;
	private boolean isFirsView;
	// myX and myY default to 0, as do the offsets, until a touch or drag sets them.
	private int
			myX;
	private int	myY;
	private int
			offSetX,
			offSetY;
	// This is a boxed Boolean, so it starts null rather than false. Unboxing it in a condition
	// before assignment throws NullPointerException.
	public Boolean isNoteDataPrinted;
	private TextAnnotationTextColorPickerDialog textAnnotationColorPickerDialog;

	// Public fields that other classes can write; they start false.
	public boolean isMarkupOpen = false,fromMarkupActivity=false;

	private boolean orientantionChangeForReadAloud = false;

	private ReadAloudHelper readAloudHelper;

	private final int mGravity;

	private SideBookMarkView sideBookMarkView;

	private final ArrayList<SearchItemVO> mSearchArrayList;
	private final ArrayList<SearchItemVO> mSearchArrayListPageWise;
	private boolean noAudioDialog = false;
	// Keyed by Integer, so lookups with an int autobox. A missing group returns null rather than
	// an empty list.
	private Map<Integer, ArrayList<WordRectVO>> wordGroupIdMap;
	CustomTOBView tobView;
	private TextView playPausBtn;
	private TextView rewindBackBtn;
	private ArrayList<String> spinnerArray;
	private String valueSelected ;
	private Spinner spinner;
	private SeekBar volumeControllerBar;
	private PageDetailsSeekBarHint seekBar;
	private Snackbar snackbar;
	private RelativeLayout mainview;

	private Spinner mZoomSpinner;
	private Button mZoomTxt_200, mZoomTxt_175, mZoomTxt_150, mZoomTxt_125, mZoomTxt_100;
	private int mZoomText;
	private View menu;
	private String currentFoliId;
	private String currentFoliIdPrev;
	private RelativeLayout relativelayout_sdk;

	private String audioTapWordId;
	private float seekTime;
	private ReadAloudDialog mReadAloudDialog;
	// Both read-aloud type fields start null. Compare them with a null-safe check or ==, since
	// they are enum constants.
	private KitabooFixedBook.ReadAloudType   readAloudType, currentreadAloudType;
	private boolean isWordTapped;
	private ArrayList<LinkVO> readAloudMarkups ;
	private  String audioBookType;
	public int totalCount;
	private boolean playASNext;
	private int notificationBarHeight;

	private boolean isPageTouched;
	private boolean isOrientationPortrait;
	private boolean isOrientationLandscape;
	private HashMap<String,String> cfiOpenTimeMap;
	private  boolean isTrackingOrientataionChanged;
	private String currAudioSyncChapter;
	private  boolean saveTrackingCalled;
	// The load counter starts at 0 and only grows where it is incremented.
	private int pageLoadCount = 0;

	// Null until assigned, which is distinct from an empty array.
	private String[] printedPagesPreviously;
	private String reflowPrintEnable;
	private String fixedepubPrintPagelist;
	private final boolean playNextAudioAutomatically;

	private final int topActionbarYCords;
	private int bottomActionbarYCords;
	private LinkVO mlinkAudioVO;
	private int deviceCapacity;
	MediaPlayer myMediaPlayer;
	public PdfDocument myPdfDocument;
	private LinkVO torlink;
	private LinkVO.LinkType torType;
	private final String torFoliId;
	AudioManager ttsAudioManager;
	private Handler reflowReadTimerHandler,reflowTrackHandler, schedularHandler;
	private Runnable refloReadTimerRunnable;
	private Runnable refloTrackRunnable,schedularRunnable;
	// Boxed Double, so it starts null. Arithmetic on it before assignment throws
	// NullPointerException.
	private Double refloReadTime;
	// Starts at 0.
	private int trackkOnTenMin = 0;
	private long bookIdForJumpToBook;
	public String pdfpath;
	// Package-private receiver and filter. Registering and unregistering must use the same
	// receiver instance.
	PdfExpiryReceiver pdfExpiryReceiver;
	IntentFilter intentFilter;

	private ArrayList<String> printPageList;
	private ArrayList<String> printPagesOnPageLoadFinish;
	private ArrayList<String> reflowPrintEanablePageList;
	private KitabooActionItemView print;
	// Final and fixed per instance once set.
	private final long printTime;
	private boolean trackOnPageChange = false;

	private final float actionbartextSize;
	private UGCDataAcceptRejectView mTabAcceptRejectView;
	private String mathkeyboardenable;
	private String protractorenable;
	private String mthumbnailpath;
	private final long clikedTorResourceId;
	private final String youtubeUrl;
	private final ReadAloudOptionDialog readAloudOptionDialog;
	private String sessionId;
	// A final boxed Boolean. If it is assigned null, unboxing it throws NullPointerException.
	private final Boolean mIsLocalSessionEnable;
	// Explicitly null until a service call stores an exception here.
	private ServiceException serviceException = null;

	private JSONObject lastPageFolio;
	private String mCfiOpenTimeStamp;
	private String token;
	private String _userToken;
	private long userID;

	private String exturl;
	private String userName;
	private String profilePic;
	private Renderer renderView;
	private ArrayList<String> mCFIDArrayList;

	private String bookExpiryDate;

	private String searchPageClicked;

	private View ttsDialog;
	private ConstraintLayout ttsParentlayout;
	private final boolean printIconpostDelayed;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private ThemeUserSettingVo themeUserSettingVo;
	private CustomMyDataFragment mydata;
	CustomMyDataTabDialogFragment tabMyDataFragment;
	ArrayList<NameValuePair> params;
	// These final LinkedLists cannot be reassigned, only mutated. Clearing them resets state
	// without changing the reference.
	private final LinkedList<LinkVO> currASList;
	private final LinkedList<String> tempASFolioList;
	private int searchQuerylength;

	// mTxtAnnotationTextColors and mTextAnnotationTextColors further down are separate arrays with
	// nearly the same name. Updating one does not update the other.
	private int[] mTxtAnnotationTextColors;
	ArrayList<HighlightVO> mUGClist;

	// Package-private Handler, null until created.
	Handler mSearchTimer;
	private String selectedFolioId;

	// Both timestamps start at 0, so the first comparison against the current time always sees a
	// large gap.
	private long lastCallTimeTTS = 0;
	private long lastCallTime  = 0;

	private PentoolHelper penHelper;
	private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
	private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
	private RecyclerView mTextAnnotationBottomBar;
	private int[] mTextAnnotationTextColors;
	private int[] mTextAnnotationBackgroundColors;

	// Both float coordinates default to 0.0 and share one declaration.
	float xCoOrdinate, yCoOrdinate;

	// Final Picasso Target held as a field. Keeping this reference stops the target from being
	// garbage-collected while a load is pending.
	private final Target target;

	// Public and defaults to 0.
	public int lastPosition ;
	SharedPreferences sharedPreferences;

	WindowManager.LayoutParams view_params;
	GradientDrawable drawable_2;

	private int pageNumberPrinted;
	private String customPageNumber;
	private boolean isTTSPotrait;
	private boolean isTTSReset;
	private Dialog ugcShareSettingDialog;
	private ArrayList<IClass> arrayListforSharingSetting;

	private String jumpToBookPage;
	private boolean isJumpToNextFolioNeeded =false;
	// Package-private and defaults to 0 until set.
	long CurrentTimeInMillis;
	private LinkVideoView linkVideoView;

}
