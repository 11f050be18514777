package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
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
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.SessionExpiredAction;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOBView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards.SeekBarFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.kitaboocloud.readaloud.ReadAloudOptionDialog;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Reader screen that registers itself as the listener for the many reader, markup, search, audio
 * and dialog callbacks listed here, so each of those callbacks lands on this one activity.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
		CustomTocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
		IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
		ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
		AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
		ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener,
		IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner,
		SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

	private Bitmap mBitmap;
	private final String EPUB_ENCR_TYPE = "encryptionType";
	private final String TYPE_SHARED = "shared";
	private final String TYPE_INCREASE = "add";
	private final String TYPE_DECREASE = "deleted";
	private final String INSTRUCTION = "instruction";
	// A video id is appended to this prefix to form a watch link.
	private final String youtubeUrl = "https://www.youtube.com/watch?v=";
	private final EpubSettingPanelAction epubSettingPanelAction = null;
	private final boolean isPenclicked = false;
	private final String torFoliId = "";
	private final Boolean mIsLocalSessionEnable = false;
	private final long clikedTorResourceId = 0L;
	private final ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<>();
	private final ArrayList<SearchItemVO> mSearchArrayListPageWise = new ArrayList<>();
	private final ArrayList<IPage> mListOfLoadedPage = new ArrayList<>();
	private final ArrayList<HelpVo> _collOfHelp_1 = new ArrayList<>();
	private final ArrayList<HelpVo> _collOfHelpTeacher_1 = new ArrayList<>();
	private final ArrayList<HelpVo> _collOfHelpTeacher_2 = new ArrayList<>();
	private final float actionbartextSize = 22.0F;
	private final ReadAloudOptionDialog readAloudOptionDialog = null;
	private final boolean playNextAudioAutomatically = true;
	private final boolean isNextAudioCanPlayWhileDifferentAudioPlaying = true;
	private final boolean audioSeekBarVisibility = false;
	private final boolean audioTimeVisibility = false;
	private final boolean audioDragIconVisibility = false;
	private final int audioPlayerPopupPosition = 0;
	private final ArrayList<ParentPageScrollSeekbarView> parentpageScrollSeekbarViewArray = new ArrayList<>();
	private final int errorValue = 103;
	private final String bookModeIsLand = "landscape_one_page";
	private final LinkedList<LinkVO> currASList = new LinkedList<>();
	private final LinkedList<String> tempASFolioList = new LinkedList<>();
	private final int mGravity = 80;
	private final int id_2 = 0;
	private final long printTime = 3000L;
	private final boolean printIconpostDelayed = false;
	private final int topActionbarYCords = 0;
	public int lastPosition = 0;
	public int totalCount = 0;
	public String pdfpath = "";
	public Boolean isNoteDataPrinted = false;
	public boolean isMarkupOpen = false;
	public boolean fromMarkupActivity = false;
	boolean trialUser = false;
	GradientDrawable drawable_2 = new GradientDrawable();
	ArrayList<NameValuePair> params = new ArrayList<>();
	ArrayList<HighlightVO> mUGClist = null;
	long CurrentTimeInMillis = 0L;
	// Receiver and filter are created with the activity. Registering the receiver with this filter
	// is left to the lifecycle code.
	PdfExpiryReceiver pdfExpiryReceiver = new PdfExpiryReceiver();
	IntentFilter intentFilter = new IntentFilter();
	private boolean cfidList_NO_Scroll = false;
	private boolean is_note_enabled = true;
	private boolean is_highlight_enabled = true;
	private boolean is_bookmark_enabled = true;
	private boolean is_pentool_enabled = true;
	private String mLastSearchedtext = "";
	private int currentViewHeight = 0;
	private int currentViewWidth = 0;
	private CustomTocView toc = null;
	private boolean isActionBarVisible = true;
	private boolean isThumbnailVisible = false;
	private CustomTabThumbnailFragment tabThumbnailFragment = null;
	private SeekBarFragment seekBarFragment = null;
	private int currentviewpagerindex = 0;
	private int currentviewpagerindexl1 = 0;
	private int currentviewpagerindexl2 = 0;
	private int pagecollsize = 0;
	private ArrayList<SearchItemVO> searchquerylist = new ArrayList<>();
	private boolean mPentoolEraserClicked = true;
	private boolean mTeacherRviewEraserClicked = true;
	private boolean mTeacherRviewClearAllClicked = true;
	private boolean isTeacherPenClicked = true;
	private boolean isTeacherAnnoteClicked = true;
	private ArrayList<IClass> arrayListforSharingSetting = null;
	private String currentFoliId = "";
	private String currentFoliIdPrev = "";
	private IPage pageVo = null;
	private IPage mCurrentPageData = null;
	IPage currPage = null;
	private int pageLoadCount = 0;
	private IPage mAudioPageData = null;
	private IPage mCurrentPageDataPrev = null;
	private LinkVideoView linkVideoView = null;
	private String exturl = "";
	// Runs the search for the query text carried in the message.
	Handler mSearchTimer = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			callAsync(message.obj.toString());
		}
	};
	private CustomColorPickerDialogDash colorcalendar = null;
	CustomTOBView tobView = null;
	// Keeps the loaded bitmap and draws it.
	private final Target target = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// The bitmap is stored before drawImage runs, because drawing reads it from the field.
			PlayerActivity.this.mBitmap = bitmap;
			drawImage();
		}

		// A failed load leaves mBitmap unchanged, so the last bitmap that loaded stays in place
		// and nothing is redrawn.
		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};
	private boolean mIsElasticSearch = false;
	private boolean mIsElasticSearchRequired = false;
	private String mSearchQuery = "";
	private int mCurrentClickSearchIndex = 0;
	private ArrayList<HelpVo> _collOfHelp_2 = new ArrayList<>();
	private ReadAloudDialog mReadAloudDialog = null;
	private KitabooFixedBook.ReadAloudType readAloudType = null;
	private KitabooFixedBook.ReadAloudType currentreadAloudType = null;
	private ArrayList<LinkVO> readAloudMarkups = null;
	private int notificationBarHeight = 0;
	private boolean isTTSPotrait = false;
	private String audioBookType = "";
	private boolean playNextAudio = true;
	// CFIs collected for this session. cfiOpenTimeMap is keyed by CFI, so each CFI keeps only one
	// open time and a repeated CFI overwrites the earlier one.
	private ArrayList<String> mCFIDArrayList = new ArrayList<>();
	private HashMap<String, String> cfiOpenTimeMap = new HashMap<>();
	private boolean isTrackingOrientataionChanged = false;
	private long bookIdForJumpToBook = 0L;
	private int trackkOnTenMin = 0;
	private Double refloReadTime = 0.0;
	// Starts as an empty JSON object rather than null, so reading it before any page is recorded
	// gives no keys instead of an exception.
	private JSONObject lastPageFolio = new JSONObject();
	private String mCfiOpenTimeStamp = "";
	private String bookExpiryDate = "";
	private int searchQuerylength = 0;
	private String currAudioSyncChapter = "";
	private String reflowPrintEnable = "";
	private String fixedepubPrintPagelist = "";
	private int bottomActionbarYCords = 0;
	private int deviceCapacity = 0;
	private boolean playASNext = false;

	// Sets the starting values of fields declared outside this class before any lifecycle callback
	// runs. The two TTS counters start at -2 and -1 rather than 0.
	public PlayerActivity() {
		noAudioDialog = false;
		valueSelected = "";
		isReadAloudDialogShown = false;
		readAloudNextTapped = false;
		wordExists = false;
		isReadAloudPlaying = false;
		audioTapWordId = "";
		seekTime = 0.0F;
		isWordTapped = false;
		isFirsView = false;
		selectedFolioId = "";
		isPageTouched = false;
		isOrientationPortrait = false;
		isOrientationLandscape = false;
		_userToken = "";
		saveTrackingCalled = false;
		lastCallTime = 0L;
		lastCallTimeTTS = 0L;
		trackOnPageChange = false;
		searchPageClicked = "";
		_currentTTSPlayPos = -2;
		_totalTTSSentenceCount = -1;
		isTTSReset = false;
		isJumpToNextFolioNeeded = false;
		jumpToBookPage = "";
		pageNumberPrinted = 0;
		customPageNumber = "";
	}

	// Returns the view's bounds in screen coordinates, or null when the view is null or its
	// position cannot be read. For example, a 200x50 view placed at (30, 400) gives left 30, top
	// 400, right 230 and bottom 450.
	public static Rect locateView(View view) {
		int[] location = new int[2];
		Rect rect = null;

		if (view == null) {
			return null;
		}

		// A NullPointerException while reading the location is turned into a null result instead
		// of a crash, so callers must handle null in both cases.
		try {
			view.getLocationOnScreen(location);
		} catch (NullPointerException npe) {
			return rect;
		}
		rect = new Rect();
		rect.left = location[0];
		rect.top = location[1];
		rect.right = rect.left + view.getWidth();
		rect.bottom = rect.top + view.getHeight();

		return rect;
	}

	// Subscribes this activity to the shared event bus. Each action is delivered on the main
	// thread, because handling it can show a dialog.
	private void prepareRxBusObservable() {
		// When the bus already has observers, the earlier subscriptions are released first.
		// Without this step, calling the method again could add a second observer and show each
		// alert twice.
		if (rxBus.hasObservers()) {
			rxBus.unSubscribe(compositeDisposable);
		}
		compositeDisposable.add(
				rxBus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribeWith(getObserver()));
	}

	// Each call builds a new observer. It forwards every bus event to performAction.
	public DisposableObserver<Object> getObserver() {
		return new DisposableObserver<Object>() {
			@Override
			public void onNext(Object actionObject) {
				performAction(actionObject);
			}

			// Errors are dropped without logging. By the RxJava contract, an observer that gets
			// onError receives no more events, so the bus stays silent until
			// prepareRxBusObservable subscribes again.
			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onComplete() {

			}
		};
	}

	// Only SessionExpiredAction is acted on. Any other object from the bus is ignored.
	private void performAction(Object actionObject) {
		if (actionObject instanceof SessionExpiredAction) {
			showSessionExpiredAlert();
		}
	}

}
