package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.OnPageScrollListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.popup.HighlightActionView;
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
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppTouchActivity
		implements
		OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener,
		AudioPlayerTTSCallback,
		CustomTocListner,
		OnTOBItemClick,
		OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener,
		SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener,
		CustomISharingSettingListner,
		AssesmentControlListener,
		AddFixedEpubStickyNoteCallback,
		OnDialogOkActionListner,
		IServiceResponseListener,
		OnMarkupIconClicked,
		DialogInterface.OnDismissListener,
		View.OnClickListener, IEpubSettingPanelListner,
		AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners,
		ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
		ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

	HighlightActionView actionView;
	private long bookId;
	private Locale mLocale;
	private EBookType mReaderType;
	private TextView mTextChapterTitle;
	private IPage mCurrentPageData;
	private KitabooFixedBook.ReadAloudType readAloudType;
	private float seekTime;

	private String currentFoliId = "";
	private String currentFoliIdPrev = "";
	private final LinkedList<LinkVO> currASList = new LinkedList<LinkVO>();


	private Handler trackingEnableHandler;
	private boolean isWordTapped;
	private int currentviewpagerindex;

	private boolean isReadAloudPlaying;


	private ArrayList<SearchItemVO> searchquerylist;
	private boolean isOrientationChanged;


	private IPage[] mcurrentPageData;
	private long lastCallTime;

	private boolean saveTrackingCalled = false;
	private Runnable trackingRunnable;

	private void navigateToTTSReadingPage() {
		// The page jump happens only when a TTS folio is set and its ID is not empty.
		if (SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID() != null) {
			if (!SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID()
					.getFolioID().isEmpty()) {
				navigatePageByFolioId(
						SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID()
								.getFolioID(),
						currentviewpagerindex);

			}

		}
	}

	private void updateTTS(boolean isTTSEnable, int mCurrentViewPageIndex) {
		if (mReaderType == EBookType.REFLOWEPUB) {

		} else {

		}

		checkStatusOfTTSPlay();
		// The orientation flag is used once and cleared after the TTS status check.
		if (isOrientationChanged)
			isOrientationChanged = false;
	}

	// This is the method to check if the book has one of the activities
	// (Fill in the Blanks/Drop Down/Activity Injection) so we can enable the
	// submit button
	private void checkActivityInjection(IPage[] pages) {
		// for pdf. Check whether the current page has linkCollection.
		// If so check if the page has either Fill in the Blank / DropDown /
		// Activity Injection and call function to enable the submit button
		if (mcurrentPageData[0] != null) {
			// mcurrentPageData[0] is always cast to PDFPage, so this check applies only to PDF
			// pages. The link collection takes priority over the markups list, and the submit icon
			// is disabled only when no branch finds content.
			if ((((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) && (((PDFPage) mcurrentPageData[0])
					.getLinkCollection().size() > 0)) {
				checkIsFibDropDownAvailibilty(((PDFPage) mcurrentPageData[0])
						.getLinkCollection());
			}

			else if ((mcurrentPageData[0].getMarkupsList() != null)
					&& (mcurrentPageData[0].getMarkupsList().size() > 0)) {
				checkIsFibDropDownAvailibilty(mcurrentPageData[0]
						.getMarkupsList());
			}

			else if (((PDFPage) mcurrentPageData[0]).getLinkCollection() == null
					|| mcurrentPageData[0].getMarkupsList() == null) {
				disableSubmitIcon();
			} else if ((((PDFPage) mcurrentPageData[0]).getLinkCollection() != null)
					&& (((PDFPage) mcurrentPageData[0]).getLinkCollection()
					.size() == 0)) {
				disableSubmitIcon();

			}
		}

	}

	/**
	 * @description Enables the submit button when the current page has pen
	 *              annotations
	 */
	private void checkPenData() {
		if (mcurrentPageData[0] != null) {
			// Pen data only enables the submit icon and never disables it.
			if (mcurrentPageData[0] != null
					&& ((PDFPage) mcurrentPageData[0]).getPenColl() != null
					&& ((PDFPage) mcurrentPageData[0]).getPenColl().size() > 0) {
				checkIsPenAvailable(((PDFPage) mcurrentPageData[0]).getPenColl());
			}

		}
	}

	// This method extracts the audioSync markups from the list of
	// markups of the current Page and puts them into currAsList
	private void currListofAudioSyncMarkup(ArrayList<LinkVO> linkcollection) {
		// The list is cleared, so only audio items of the given page remain. Both AUDIO_SYNC and
		// AUDIO types are kept, and the order follows the input.
		if (currASList != null) {
			currASList.clear();
		}
		for (LinkVO vo : linkcollection) {
			if ((vo.getType().equals(LinkVO.LinkType.AUDIO_SYNC))
					|| (vo.getType().equals(LinkVO.LinkType.AUDIO))) {
				currASList.add(vo);
			}
		}

	}

	// This method checks the page for Fill in Blanks/ DropDown /
	// Activity injection to enable the submit button accordingly
	private void checkIsFibDropDownAvailibilty(
			ArrayList<LinkVO> linkCollection) {
		for (LinkVO linkVo : linkCollection) {
			if (linkVo.getType().equals(LinkVO.LinkType.FIB)
					|| linkVo.getType().equals(LinkVO.LinkType.DROP_DOWN)
					|| linkVo.getType().equals(
					LinkVO.LinkType.ACTIVITY_INJECTION)) {

				// This only turns the icon on; a page with none of these types leaves its state
				// unchanged.
				enableDisableSubmitIcon(true);
			}
		}
	}

	private void checkIsPenAvailable(ArrayList<PentoolVO> lstPenVO) {
		if (lstPenVO != null && lstPenVO.size() > 0) {
			enableDisableSubmitIcon(true);
		}
	}

	void enableTrackingCall() {
		this.trackingRunnable = new Runnable() {
			@Override
			public void run() {
				saveTrackingCalled = false;
			}
		};
		// saveTrackingCalled is reset to false 500 ms after this is posted. Each call posts a new
		// runnable without removing any earlier one, and trackingEnableHandler must already be
		// set.
		trackingEnableHandler.postDelayed(trackingRunnable, 500);

	}

	@Override
	public void savePageTrackingData(final IPage[] mCurrentPageData) {
		// Reflowable EPUB books are never tracked through this path.
		if (mReaderType == EBookType.REFLOWEPUB) {
			return;
		}
		long currentTime = System.currentTimeMillis();

		// Calls within 500 ms of the last tracked one are ignored
		if ((currentTime - lastCallTime) > 500) {
			Log.e("TAG", "savePageTrackingData: called");

			// While the "bookplayerfirsttime" preference is true, nothing is sent, but the return
			// comes before lastCallTime is updated.
			if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
				return;
			}

			final String currentTimeStamp = com.rentalio.epubreader.Utility.Utils.getDateTime();

			if (mCurrentPageData != null && mCurrentPageData.length > 0) {
				for (IPage page : mCurrentPageData) {
					// Null pages and pages with an empty folio ID are skipped, so a spread with
					// one blank side sends a single event.
					if (page == null || page.getFolioID().isEmpty()) {
						continue;
					}
					// Time spent is the gap between the page's open timestamp and the single
					// access timestamp taken once before the loop, so every page in one call is
					// measured against the same end time.
					double timeDiff = com.rentalio.epubreader.Utility.Utils.getTimeDiffInSecond(page.getOpenTimeStamp(), currentTimeStamp);
					// In a two-page spread on a non-mobile layout, both pages count the same
					// elapsed time, so each is given half of it; for example, 40 seconds open
					// becomes 20 seconds per page. A single page or a spread with an empty second
					// folio keeps the full duration.
					if (mCurrentPageData.length == 2 && !isMobile) {
						final IPage secondPage = mCurrentPageData[1];
						if (secondPage != null && !secondPage.getFolioID().isEmpty() && !mCurrentPageData[0].getFolioID().isEmpty()) {
							timeDiff = timeDiff / 2;
						}
					}
					Log.e("savePageTrackingData", "openTime:   " + page.getOpenTimeStamp());
					Log.e("savePageTrackingData", "currentTime:   " + com.rentalio.epubreader.Utility.Utils.getDateTime());
					Log.e("savePageTrackingData", "duration:   " + timeDiff);

					if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
						final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy, hh:mm a", mLocale);
						final SimpleDateFormat serverDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", mLocale);
						// Stored open timestamps are parsed as UTC; the formatted local string is
						// only logged and is not sent in the event.
						serverDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							Date date = serverDateFormatter.parse(page.getOpenTimeStamp());
							String formatedDate = simpleDateFormat.format(date);
							Log.e("pagetrackdata", formatedDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						final SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMM dd, yyyy, hh:mm a");
						final SimpleDateFormat serverDateFormatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						serverDateFormatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							Date date = serverDateFormatter1.parse(page.getOpenTimeStamp());
							String formatedDate = simpleDateFormat1.format(date);
							Log.e("pagetrackdata", formatedDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					Log.e("pagetrackdata", String.valueOf(timeDiff));
					JSONObject jsonDataObject = new JSONObject();
					try {
						jsonDataObject.put("accessTimeStamp",
								currentTimeStamp);
						jsonDataObject.put("timeSpent", timeDiff);
						// pageMode is 2 only for a non-mobile spread whose second page is present
						// and whose first folio ID is not empty; otherwise it is 1.
						if (mCurrentPageData.length == 2 && !isMobile && mCurrentPageData[1] != null && !mCurrentPageData[0].getFolioID().isEmpty()) {
							jsonDataObject.put("pageMode", 2);
						} else {
							jsonDataObject.put("pageMode", 1);
						}
						jsonDataObject.put("chapterID", page.getChapterID());
						jsonDataObject.put("chapterName", page.getChapterID());
						jsonDataObject.put("bookId", bookId);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Each page event gets a fresh random ID, so the two pages of a spread are
					// recorded as separate events.
					String timeId = UUID.randomUUID().toString();
					if (mCurrentPageData.length == 2 && !isMobile && mCurrentPageData[1] != null && !mCurrentPageData[0].getFolioID().isEmpty()) {
						Log.e("TAG", "savePageTrackingData: " + jsonDataObject.toString());
						AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), timeId,
								page.getFolioID(), jsonDataObject.toString());
					} else {
						Log.e("TAG", "savePageTrackingData: " + jsonDataObject.toString());
						AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), timeId,
								page.getFolioID(), jsonDataObject.toString());
					}
				}
			}
			lastCallTime = currentTime;
		}
	}

	/**
	 * Restarts read-aloud after a page change: dismisses the open dialog and
	 * popup, closes the current read-aloud and plays it again in the same mode
	 * after a delay.
	 */
	private void pageChangeAudioSync() {
		if (DialogUtils.getCustomDialog() != null && DialogUtils.getCustomDialog().isShowing()) {
			DialogUtils.getCustomDialog().dismiss();
		}
		// The mode is captured before readClose() so the delayed restart uses the mode that was
		// active before the close, even if closing changes readAloudType.
		final KitabooFixedBook.ReadAloudType tempreadAloudTypes = readAloudType;
		readClose();
		// isReadAloudPlaying is set again right after the close, so the 1 s gap before replay
		// still counts as playing.
		isReadAloudPlaying = true;
		if (actionView != null) {
			actionView.dismiss();
		}
		// The replay is posted 1000 ms later. Only AUTOPLAY and READTOME restart; any other mode,
		// including null, leaves read-aloud closed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (tempreadAloudTypes == KitabooFixedBook.ReadAloudType.AUTOPLAY) {
					autoPlayClicked(tempreadAloudTypes);
				} else if (tempreadAloudTypes == KitabooFixedBook.ReadAloudType.READTOME) {
					readToMeClicked(tempreadAloudTypes);
				}
			}
		}, 1000);
	}

	/**
	 * Restarts read-aloud after a page change in a PDF book: dismisses the open
	 * dialog, closes read-aloud, updates the chapter title, clears the audio
	 * sync data and plays it again in the same mode after a delay.
	 */
	private void pageChangeAudioSyncPdf() {
		if (DialogUtils.getCustomDialog() != null && DialogUtils.getCustomDialog().isShowing()) {
			DialogUtils.getCustomDialog().dismiss();
		}
		final KitabooFixedBook.ReadAloudType tempreadAloudTypes = readAloudType;
		closeReadAloud();
		// The chapter title is updated from mCurrentPageData, which must not be null here.
		mTextChapterTitle.setText(mCurrentPageData.getChapterName());
		// Audio sync data for the old page is cleared before the delayed replay starts on the new
		// page.
		clearAudioSyncData();
		isReadAloudPlaying = true;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (tempreadAloudTypes == KitabooFixedBook.ReadAloudType.AUTOPLAY) {
					autoPlayClicked(tempreadAloudTypes);
				} else if (tempreadAloudTypes == KitabooFixedBook.ReadAloudType.READTOME) {
					readToMeClicked(tempreadAloudTypes);
				}
			}
		}, 1000);
	}

	@Override
	public void hideThumbnail() {
		hideFragment();
	}

	@Override
	public void onSearchListAdded(ArrayList<SearchItemVO> searchquerylist) {
		this.searchquerylist = searchquerylist;
	}

	private float currentScale;

	@Override
	public void onScaleChanged(float scale) {
		this.currentScale = scale;
	}

	private String selectedFolioId;
	private boolean isPageTouched;

	@Override
	public void onPageIdChanged(String selectedFolioId, boolean isPageTouched) {
		this.selectedFolioId = selectedFolioId;
		this.isPageTouched = isPageTouched;
	}

	boolean isMobile;

	@Override
	public void AudioPlayerControl() {
		// With the AAO flag the audio is paused with true, otherwise with false.
		if (getResources().getBoolean(R.bool.is_AAO)) {

			com.rentalio.commons.notifier.GlobalDataManager.getInstance().pauseAudio(true);

		} else {
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().pauseAudio(false);
		}
	}

	@Override
	public void isLastwordSelectedAudio(boolean value) {
		if (getResources().getBoolean(R.bool.is_AAO)) {
			// The AAO flag decides only the value: true turns scrolling off and false turns it on.
			// Scrolling changes only when the current word differs from a non-empty last word, or
			// when there is no last word but there is a current word.
			if (!(SDKManager.getInstance().getLastWordId().isEmpty()) && !(SDKManager.getInstance().getWordId().equalsIgnoreCase
					(SDKManager.getInstance().getLastWordId()))) {
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setScrollRequired(false);
			} else if (SDKManager.getInstance().getLastWordId().isEmpty() && !(SDKManager.getInstance().getWordId().isEmpty())) {
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setScrollRequired(false);
			}
		} else {
			if (!(SDKManager.getInstance().getLastWordId().isEmpty()) && !(SDKManager.getInstance().getWordId().equalsIgnoreCase
					(SDKManager.getInstance().getLastWordId()))) {
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setScrollRequired(true);
			} else if (SDKManager.getInstance().getLastWordId().isEmpty() && !(SDKManager.getInstance().getWordId().isEmpty())) {
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setScrollRequired(true);
			}
		}

	}

	public void onWordTapped(final AudioSyncWordInfo wordInfo, boolean isFirst) {

		// Taps are ignored unless read-aloud is already playing.
		if (!SDKManager.getInstance().isReadAloudPlaying())
			return;

		if (wordInfo != null) {
			// readClose() may change readAloudType, so the mode is saved and restored to decide
			// whether to restart as autoplay or read-to-me.
			final KitabooFixedBook.ReadAloudType tempreadAloudTypes = readAloudType;
			readClose();
			readAloudType = tempreadAloudTypes;
			// Playback restarts from the tapped word's start point.
			seekTime = wordInfo.startPoint;
			SDKManager.getInstance().setAudioTextTapped(true);
			if (readAloudType == KitabooFixedBook.ReadAloudType.AUTOPLAY) {
				autoPlayClicked(KitabooFixedBook.ReadAloudType.AUTOPLAY);
			} else {
				readToMeClicked(KitabooFixedBook.ReadAloudType.READTOME);
			}
			showBottomBar();
			hideTopBar();

		} else {

			// With no word info, the audio sync list is rebuilt only when the tap is on the other
			// web view of the spread than the one currently marked first.
			if (SDKManager.getInstance().isFirstwWebView() != isFirst) {

				if (currASList != null) {
					currASList.clear();
				}
				// isFirst selects page 0 and otherwise page 1 of the current pages. Page 1 must
				// exist in the array, although it may be null.
				if (isFirst && (mcurrentPageData[0] != null)) {

					if (currASList != null && currASList.size() == 0) {
						if ((((PDFPage) mcurrentPageData[0]).getLinkCollection() != null)) {
							currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[0])
									.getLinkCollection());
						}
					}
				} else if (!isFirst && (mcurrentPageData[1] != null)) {
					if (currASList != null && currASList.size() == 0) {

						if ((((PDFPage) mcurrentPageData[1]).getLinkCollection() != null)) {
							currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[1])
									.getLinkCollection());
						}
					}
				}

				// Audio is played only if the first audio item belongs to one of the two tracked
				// folios. Its folio then decides which web view is marked first.
				if (currASList != null && currASList.size() > 0
						&& (currASList.get(0)
						.getFolioID().equalsIgnoreCase(currentFoliIdPrev) || currASList.get(0)
						.getFolioID().equalsIgnoreCase(currentFoliId))) {

					if (currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliIdPrev)) {
						SDKManager.getInstance().setFirstwWebView(true);
					} else {
						SDKManager.getInstance().setFirstwWebView(false);
					}

					SDKManager.getInstance().setAudioTextTapped(true);
					isWordTapped = true;
					playReadAloudAudio();

				}
			}

		}

	}

}
