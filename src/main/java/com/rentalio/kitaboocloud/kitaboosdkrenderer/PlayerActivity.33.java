package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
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
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.FontSettingTab;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.ReaderSettingTab;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import org.json.JSONArray;

/**
 * This class provided user interface for display to user.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner,
        OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener , DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

	private String kitabooanalytic;
	private String mClassId,currentFoliId;
	private Renderer renderView;
	private Context mContext;
	private long userID,bookId;
	private EBookType mReaderType;
	private boolean mIsElasticSearch;
	private PopupWindow mPopupWindow;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private int mCurrentClickSearchIndex;
	boolean isMobile;
	private String bookVersion;

	private boolean saveTrackingCalled;
	private Runnable trackingRunnable;
	private Handler trackingEnableHandler;

	private LinkAudioView mAudioManager;
	KitabooActionItemView mReadAloudIcon, mReadSpeed, mSpeedInc, mSpeedDec;
	private LinkAudioView.AudioSpeed _speedType;

	@Override
	public void onDialogBackpressed() {
		hideDialog();
	}

	@Override
	public void onSearchItemClick(String searchText, SearchItemVO searchObj, Boolean isWordSearch,Boolean isCaseSensitive,Boolean isPartialSearch) {

		// If text-to-speech was speaking, its dialog is closed and a flag is set so that speech
		// resumes after the jump to the search result.
		if (SDKManager.getInstance().isTTSSpeaking()){
			dismissTTSDialog();
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().setTTSPlayOnNavigation(true);
		}

		// Word searches and fixed-layout books keep the index of the clicked result; other
		// searches always restart from index 1.
		if (isWordSearch || mReaderType == EBookType.FIXEDKITABOO) {
			mCurrentClickSearchIndex = searchObj.getSearchIndex();
			com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
		} else {
			com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
			mCurrentClickSearchIndex = 1;
		}
		SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		hideDialog();
		// Fixed-layout books always pass true for word search, whatever the dialog reported; a
		// client flag picks the case-sensitive highlight call.
		if (mReaderType == EBookType.FIXEDKITABOO ) {
			if (getResources().getBoolean(R.bool.is_Padpilot_client))
				renderView.highlightCaseSensitiveSearchText(searchText, searchObj, true, isCaseSensitive, isPartialSearch);
			else
				renderView.highlightSearchText(searchText, searchObj, true, isCaseSensitive, isPartialSearch);
		} else {
			//Render API search text start
			renderView.highlightSearchText(searchText, searchObj, isWordSearch, isCaseSensitive, isPartialSearch);
		}



		// The current folio is checked again after a one second delay, once navigation to the
		// search hit has had time to finish; highlights and notes are reloaded only if the page
		// now shown matches the display number of the clicked result.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (currentFoliId != null
						&& currentFoliId.equalsIgnoreCase(searchObj.get_displayNumber())) {

					renderView.highlightSearchText();
					renderView.loadAsset(AssetType.HighlightNote, currentFoliId);
				}

			}
		}, 1000);

		// Read-aloud is told to resume after navigation only if it was playing when the result was
		// clicked.
		replaceCustomBarwithActionBar();
		//play audio if played before open of search
		playAudioAfterNavigation();
	}

	// Marks read-aloud for resumption and puts the player state in NAVIGATION; does nothing when
	// read-aloud is not playing.
	private void playAudioAfterNavigation() {
		if (SDKManager.getInstance().isReadAloudPlaying()){
			SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
			SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
		}
	}

	@Override
	public void onClearSearchText() {
		// Clearing passes an empty string and a null result object, which removes the current
		// search highlight; the elastic search flag is kept as the word-search mode.
		if (getResources().getBoolean(R.bool.is_Padpilot_client))
			renderView.highlightCaseSensitiveSearchText("", null, mIsElasticSearch, false, false);
		else
			renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
	}

	@Override
	public void onNightmodePressed(Boolean isCheck){
		Bundle bundle=new Bundle();
		bundle.putString("font reading mode","font reading mode");
		FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("reading_mode_data_live",bundle);
		// Night and sepia switches take their tab background from the day-mode theme settings, so
		// readerThemeSettingVo must be loaded before the panel can call these methods.
		renderView.onSettingPanelNightSwitchClicked(isCheck, readerThemeSettingVo.getReader().getDayMode().getFontSettings().getOther().getMode().getNight().getTabBg());
	}

	@Override
	public void onSepiaModeClicked(boolean isCheck) {
		Bundle bundle=new Bundle();
		bundle.putString("font reading mode","font reading mode");
		FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("reading_mode_data_live",bundle);
		renderView.onSettingPanelSepiaModeClicked(isCheck, readerThemeSettingVo.getReader().getDayMode().getFontSettings().getOther().getMode().getSepia().getTabBg());
	}

	@Override
	public void setPageTextAlignment(String alignment) {
		Bundle bundle=new Bundle();
		// Alignment codes "1" to "4" each add their own bundle key; any other value sends the
		// event with an empty bundle.
		switch (alignment)
		{
			case "1":
				bundle.putString("font alignment","font alignment");
				break;
			case "2":
				bundle.putString("Center align","Center align");
				break;
			case "3":
				bundle.putString("Right align","Right align");
				break;
			case "4":
				bundle.putString("Justify align","Justify align");
				break;
		}
		FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("alignment_data_live",bundle);
		renderView.setPageTextAlignment(alignment);
	}

	@Override
	public void setFontFamily(String fontFamily) {
		renderView.setFontFamily(fontFamily);

	}

	@Override
	public void setPageFontFamily(String fontFamily){
		renderView.setPageFontFamily(fontFamily);
		Bundle bundle=new Bundle();
		bundle.putString("font_value",fontFamily);
		FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("font_data_live",bundle);
	}

	@Override
	public void setPageMargin(String margin) {
		renderView.setPageMargin(margin);
		Bundle bundle=new Bundle();
		// Every listed margin stores the same key and value, so an unlisted margin sends the event
		// with an empty bundle.
		switch (margin)
		{

			case "0":
				bundle.putString("Font Margin",margin);
				break;
			case "15":
				bundle.putString("Font Margin",margin);
				break;
			case "20":
				bundle.putString("Font Margin",margin);
				break;
			case "25":
				bundle.putString("Font Margin",margin);
				break;

		}
		FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("margin_data_live",bundle);

	}

	@Override
	public void setPageLineSpacing(String lineSpacing) {
		renderView.setPageLineSpacing(lineSpacing);
		Bundle bundle=new Bundle();
		switch (lineSpacing)
		{

			case "0":
				bundle.putString("font line spacing",lineSpacing);
				break;
			case "1.4":
				bundle.putString("font line spacing",lineSpacing);
				break;
			case "1.6":
				bundle.putString("font line spacing",lineSpacing);
				break;
			case "1.8":
				bundle.putString("font line spacing",lineSpacing);
				break;

		}
		// The spacing value is also stored under its own text as key, so the bundle holds it a
		// second time, including for unlisted values.
		bundle.putString(lineSpacing,lineSpacing);
		FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("line_spacing_data_live",bundle);


	}

	@Override
	public void setPageScrollMode(Boolean isCheck){
		renderView.onSettingPanelScrollSwitchClicked(isCheck);
		// A scroll mode change is handled like a configuration change, so speech that is playing
		// is flagged to resume afterwards.
		if (SDKManager.getInstance().isTTSSpeaking()){
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().setResumeTTSOnConfigChange(true);
		}

		Bundle bundle=new Bundle();
		if (isCheck){
			bundle.putString("ON","ON");
		} else {
			bundle.putString("OFF","OFF");
		}
		FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("scroll_view_data_live",bundle);
	}

	@Override
	public void fontSeekBarSize(int seekBarSize){
		renderView.onSettingPanelSeekBarClicked(seekBarSize);

		Bundle bundle=new Bundle();
		bundle.putInt("font_size_value",seekBarSize);
		FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("font_size_data_live",bundle);
	}

	@Override
	public void onSettingPanelPopup(PopupWindow KitabooPopupWindow) {
		// Keeps the setting panel popup handed over by the panel so the activity can refer to it
		// later.
		this.mPopupWindow = KitabooPopupWindow;
	}

	@Override
	public View returnSettingPanelView(String panelTitle, IEpubSettingPanelListner mListener) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font setting title is matched against the string resource; any other title gets the
		// reader setting tab.
		if (panelTitle.equals(getResources().getString(R.string.font_setting)))
			return new FontSettingTab(this, this, readerThemeSettingVo, isMobile);
		else
			return new ReaderSettingTab(this, this, readerThemeSettingVo, isMobile);
	}

	// Runs at most once per activity instance: the saveTrackingCalled flag makes repeat calls
	// return at once, so the tracking payload is saved and sent a single time even if several
	// close paths reach here.
	private void sendTrackingDataOnPause(){
		if (saveTrackingCalled){
			return;
		}

		// The flag is set before any work so a second caller arriving during this method still
		// returns early; the pending tracking runnable is removed so it cannot fire after the
		// final payload is built.
		saveTrackingCalled=true;
		trackingEnableHandler.removeCallbacks(trackingRunnable);
		enableTrackingCall();
		String tracking = AnalyticsManager.getInstance(this).getTrack();

		// Only a track string that holds page time data is stored and sent; an empty track, or one
		// without "TimeSpentOnPage", leaves the database and server untouched.
		if (!tracking.isEmpty() && tracking.contains("TimeSpentOnPage")){
			DatabaseManager.getInstance(this).saveAnalyticsData(bookId, userID,tracking);
			JSONArray array=DatabaseManager.getInstance(mContext).getUGCData(userID, bookId);

			kitabooanalytic=new KitabooAnalytics().getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable), tracking, array, mClassId, currentFoliId, this, "");

			Intent intent=new Intent();
			intent.putExtra("Trackingdata",kitabooanalytic);
			intent.putExtra("bookID",bookId);
			// A payload with no "sessionId" is dropped and the analytics manager is destroyed
			// instead of sending it; otherwise it is sent only when the payload is non-empty and
			// the device is online, and nothing is queued when offline.
			if (!kitabooanalytic.contains("sessionId")){
				AnalyticsManager.getInstance(this).destroy();
				Log.e("savePageTrackingData","rejected :" + "No sessionId");
			}else if (!kitabooanalytic.isEmpty() && com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
				new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(this, UserController.getInstance(this).getUserVO().getToken()).sendBackgroundServiceOnBookClose(bookId, userID, bookVersion, kitabooanalytic);
			}

		}

	}

	private void clearCurrentBookData() {
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().clearPdfPageData();
	}

	private void clearAudioSyncData() {

		// Audio sync state exists only for EPUB types; each SDKManager field is reset so the next
		// book opens with sync off, speed 1.0 and no cached words, sources or web views.
		if (mReaderType==EBookType.REFLOWEPUB || mReaderType==EBookType.FIXEDEPUB){

			SDKManager.getInstance().setAudioSyncEnable(false);
			SDKManager.getInstance().setMediaOverlay(false);
			SDKManager.getInstance().setLastAudioSpeed(1.0f);
			SDKManager.getInstance().setAudioManger(null);
			SDKManager.getInstance().setAllFileLoadedForAudioSync(false);
			SDKManager.getInstance().setWordId("");
			SDKManager.getInstance().setlastElement("");
			SDKManager.getInstance().setAudioSyncCount(0);
			SDKManager.getInstance().setPageInScroll(false);

			// The link audio view is closed before the reference is dropped so playback does not
			// go on after the book is closed.
			if (null != mAudioManager) {
				mAudioManager.close();
				mAudioManager=null;
			}

			if (null != mReadSpeed) {
				mReadSpeed = null;
			}

			if (null != mSpeedDec) {
				mSpeedDec = null;
			}

			if (null != mSpeedInc) {
				mSpeedInc = null;
			}

			if (null != _speedType) {
				_speedType = null;
			}

			com.rentalio.commons.notifier.GlobalDataManager.getInstance().clearAudioSyncData();

			SDKManager.getInstance().setWordId("");
			if (! SDKManager.getInstance().getAllAudioWord().isEmpty())
				SDKManager.getInstance().setAllAudioWord("");

			if (! SDKManager.getInstance().getLastWordId().isEmpty())
				SDKManager.getInstance().setLastWordId("");

			if (! SDKManager.getInstance().getLastAudioSrc().isEmpty())
				SDKManager.getInstance().setLastAudioSrc("");


			// Collections are cleared in place rather than replaced, so other holders of the same
			// list or map also see them empty.
			if (SDKManager.getInstance().getAudioVOS().size()>0){
				SDKManager.getInstance().getAudioVOS().clear();
			}


			if (SDKManager.getInstance().getAudioSyncSrcMap().size()>0){
				SDKManager.getInstance().getAudioSyncSrcMap().clear();
			}

			if (SDKManager.getInstance().getAudioSyncSrcList()!=null && SDKManager.getInstance().getAudioSyncSrcList().size()>0){
				SDKManager.getInstance().getAudioSyncSrcList().clear();
			}


			if (SDKManager.getInstance().getAudioSyncWordInfosList().size()>0){
				SDKManager.getInstance().getAudioSyncWordInfosList().clear();
			}

			if (SDKManager.getInstance().getMediaOverlayMap().size()>0){
				SDKManager.getInstance().getMediaOverlayMap().clear();
			}

			if (SDKManager.getInstance().getWebviewMap()!=null){
				SDKManager.getInstance().getWebviewMap().clear();
			}

			if (SDKManager.getInstance().getWebviewList()!=null){
				SDKManager.getInstance().getWebviewList().clear();
			}

			// Marks the next web view as the first one, so the following book starts with a fresh
			// web view sequence.
			SDKManager.getInstance().setFirstwWebView(true);

		} else if (mReaderType==EBookType.FIXEDKITABOO){
			// Fixed-layout books keep only the sentence rectangles and the read-aloud icon state;
			// the icon is enabled again so the next book does not open with it greyed out.
			if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList()!= null){
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().clear();
			}
			if (mReadAloudIcon != null) {
				if (!mReadAloudIcon.isEnabled())
					mReadAloudIcon.setEnabled(true);
			}


		}

	}

	// Leaves review mode and returns the player state to NAVIGATION, then drops pen marks and
	// landscape page lists so the next book opens with no review data.
	private void cleanAllReviewData() {
		SDKManager.getInstance().clearPenMarkerVO();
		SDKManager.getInstance().setReviewMode(false);
		SDKManager.getInstance().setNewTeacherReviewModeOn(false);
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
		if (null != SDKManager.getInstance().getActiveLandscapePages()) {
			SDKManager.getInstance().getActiveLandscapePages().clear();
		}
		if (null != com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks()) {
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().clear();
		}
	}

	// A highlight with a positive UGC id is only marked deleted ("D") with a new timestamp and
	// unsynced status, so the deletion can still be synced; one with no positive id is deleted
	// from the local database at once.
	public void deleteHighlight(HighlightVO vo){
		if(vo.getUGCID()>0) {
			vo.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
			vo.setSyncStatus(false);
			vo.setMode("D");
			DatabaseManager.getInstance(this).updateHighlight(vo, userID);
		}else
			DatabaseManager.getInstance(this).deleteUGCData(vo);

		// The folio is reloaded from the database in both cases so the page shows the current
		// highlight list.
		getHighlightFromDB(vo.getFolioID());
	}
}
