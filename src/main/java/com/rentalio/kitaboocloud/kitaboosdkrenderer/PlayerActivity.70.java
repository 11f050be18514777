package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.KitabooFixedBook.ReadAloudType;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.LinkedList;

public class PlayerActivity extends AppTouchActivity implements
		OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
		CustomTocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
		DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
		StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
		ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
		DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
	private Context mContext;
	boolean isMobile;
	private CustomKitabooActionbar bottomActionbar;
	KitabooActionItemView mASYellowCol;
	private EBookType mReaderType;
	private LinkAudioView mAudioManager;
	private boolean isOrientationPortrait;

	private final LinkedList<LinkVO> currASList;
	private String currentFoliId, currentFoliIdPrev;
	KitabooActionItemView mthumbnailIcon;
	KitabooActionItemView mReadAloudIcon;
	private ReadAloudDialog mReadAloudDialog;
	private ReadAloudType currentreadAloudType;
	private ReadAloudType readAloudType;
	private ArrayList<LinkVO> readAloudMarkups;
	private String audioBookType;
	private boolean playNextAudio, noAudioDialog;
	private boolean isReadAloudPlaying;
	
	/**
	 * Switches to let-me-read mode: stops any running read-aloud,
	 * restores the bottom bar and stores the chosen read-aloud type.
	 */
	@Override
	public void letMeReadClicked(ReadAloudType readType) {
		// For fixed Kitaboo books, the stop and the bottom-bar rebuild happen only when the SDK
		// reports read-aloud as playing. Every other reader type always rebuilds the bottom bar
		// and closes the audio whenever an audio manager exists.
		if (mReaderType == EBookType.FIXEDKITABOO) { // close auto read

			if (mAudioManager != null && SDKManager.getInstance().isReadAloudPlaying()) {
				readClose();
				// The bar is rebuilt on the UI thread because this callback may arrive from a
				// dialog or player thread. Items are removed first so that setUpBottomBar does not
				// add them a second time.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (bottomActionbar != null) {
							bottomActionbar.removeAllActionBarItem();
						}
						setUpBottomBar();
					}
				});
			}
		} else {
			if (mAudioManager != null) {
				readClose();
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (bottomActionbar != null) {
						bottomActionbar.removeAllActionBarItem();
					}
					setUpBottomBar();
				}
			});


		}
		if(mthumbnailIcon != null){
			toggleThumbnailButton(mthumbnailIcon);
		}
		readAloudType = readType;
		// The page audio-sync list is fetched only once. An already loaded list is kept even if
		// the page has changed since.
		if (readAloudMarkups == null)
			readAloudMarkups = SDKManager.getInstance()
					.getCurrentPageAudioSyncList();
		SDKManager.getInstance().setReadAloudType(readAloudType);
		// The playing flag is cleared after the type is stored, so SDK listeners see let-me-read
		// as a type with nothing playing.
		SDKManager.getInstance().setReadAloudPlaying(false);
		currentreadAloudType = readAloudType;
	}

	/**
	 * Starts automatic read-aloud playback.
	 *
	 * @param red_aloud_type the read-aloud type to use
	 */
	@Override
	public void autoPlayClicked(ReadAloudType red_aloud_type) {
		// Orientation comes from the current display size, so an activity with a stale config
		// still picks the right page pair. A square screen counts as portrait.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels > metrics.heightPixels) {
			isOrientationPortrait = false;
		} else {
			isOrientationPortrait = true;
		}
		
		// Fixed EPUB books hand playback to playAudioSync, which gets an empty string, and skip
		// all the folio matching below. The flag for navigation keeps read-aloud mode active when
		// the page is turned.
		if (mReaderType == EBookType.FIXEDEPUB) {

			readAloudType = red_aloud_type;
			currentreadAloudType = red_aloud_type;
			playNextAudio = true;

			SDKManager.getInstance().setAudioSyncPlaying(true);
			replaceActionBarwithReadAloudBar(true);
			SDKManager.getInstance().setReadAloudType(readAloudType);
			SDKManager.getInstance().setReadAloudPlaying(true);
			isReadAloudPlaying = true;
			
			SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);

			playAudioSync("");

			showBottomBar();
			hideTopBar();

		} else {

			readAloudType = red_aloud_type;
			currentreadAloudType = red_aloud_type;
			playNextAudio = true;
			isReadAloudPlaying = true;
			replaceActionBarwithReadAloudBar(true);

			// The list is rebuilt from scratch each time. After clear() the size check below is
			// always true whenever the list exists.
			if (currASList != null)
				currASList.clear();
			if (currASList != null && currASList.size() == 0) {

				// On a tablet in landscape, two pages are shown side by side. The left page,
				// currentFoliIdPrev, is used when it is set, and the current folio is used
				// otherwise.
				if (!isMobile && !isOrientationPortrait) {
					if (currentFoliIdPrev != null && !currentFoliIdPrev.isEmpty()) {
						createAudioSyncList(currentFoliIdPrev);
					} else {
						createAudioSyncList(currentFoliId);
					}
				} else {
					createAudioSyncList(currentFoliId);
				}
			}
			// audioBookType is dereferenced here without a null check, so it must be set before
			// auto-play can be triggered.
			if(!audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
				mASYellowCol
						.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
				mASYellowCol
						.setTextSize(25.0F);
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
			}
			SDKManager.getInstance().setReadAloudType(readAloudType);
			SDKManager.getInstance().setReadAloudPlaying(true);

			// A two-page spread is assumed only for tablets in landscape whose book mode is not
			// "landscape_one_page" (case-insensitive). Otherwise a single visible folio is
			// matched.
			if (!isOrientationPortrait && !isMobile
					&& !SDKManager.getInstance().getBookMode()
							.equalsIgnoreCase("landscape_one_page")) {

				if (currASList != null && currASList.size() > 0) {
					// Playback starts only if the first sync entry belongs to one of the two
					// visible folios. Any other folio means the audio is for a page not on screen,
					// so the user is told that no audio is available.
					if ((!currASList.get(0).getFolioID()
							.equalsIgnoreCase(currentFoliIdPrev))
							&& (!currASList.get(0).getFolioID()
									.equalsIgnoreCase(currentFoliId))) {
						// Every no-audio path clears both the SDK sync flag and isReadAloudPlaying
						// and sets noAudioDialog, so later dialog callbacks know the alert came
						// from a failed start.
						SDKManager.getInstance().setAudioSyncPlaying(false);
						noAudioDialog = true;
						isReadAloudPlaying = false;
						// Native-English builds use the native alert with an empty OK handler.
						// One-third clients get no alert at all, but the flags above are still
						// reset.
						if(getResources().getBoolean(R.bool.is_native_english)) {
							com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(PlayerActivity.this),
									0, PlayerActivity.this, getResources().getString(
											R.string.read_aloud_audio_not_available_fixed_epub),
									getResources().getString(
											R.string.read_aloud_audio_not_available_alert_message_fixed_epub),   new
											com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {

										@Override
										public void onOKClick(View v) {

										}
									});
						}else  if(!getResources().getBoolean(R.bool.is_onethird_client)){
							DialogUtils.showOKAlert(new View(PlayerActivity.this),
									0, PlayerActivity.this, getResources().getString(
											R.string.read_aloud_audio_not_available_fixed_epub),
									getResources().getString(
											R.string.read_aloud_audio_not_available_alert_message_fixed_epub), PlayerActivity.this);
						}
						
					} else {
						// The flag tells the renderer whether the first audio entry belongs to the
						// left page of the spread, currentFoliIdPrev, or the right one.
						if(currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliIdPrev)){
							SDKManager.getInstance().setFirstwWebView(true);	
						}else{
							SDKManager.getInstance().setFirstwWebView(false);	
						}
						playReadAloudAudio();
					}
				} else {
					
					SDKManager.getInstance().setAudioSyncPlaying(false);
					noAudioDialog = true;
					isReadAloudPlaying = false;
					if(getResources().getBoolean(R.bool.is_native_english)) {
						com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(
								PlayerActivity.this), 0, PlayerActivity.this,
								getResources().getString(
										R.string.read_aloud_audio_not_available_fixed_epub),

								getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub),
								new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
									@Override
									public void onOKClick(View v) {
									}
								});
					}else if(!getResources().getBoolean(R.bool.is_onethird_client)) {
						DialogUtils.showOKAlert(new View(
										PlayerActivity.this), 0, PlayerActivity.this,
								getResources().getString(
										R.string.read_aloud_audio_not_available_fixed_epub),
								getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub), PlayerActivity.this);
					}
				}
			} else {
				
				// In single-page view, audio plays only when the first entry matches the current
				// folio. An empty list shows the same no-audio alert.
				if(currASList != null && currASList.size() > 0){
					if (currASList.get(0).getFolioID()
							.equalsIgnoreCase(currentFoliId)) {
						SDKManager.getInstance().setFirstwWebView(true);
						playReadAloudAudio();
					} else {
						
						SDKManager.getInstance().setAudioSyncPlaying(false);
						noAudioDialog = true;
						isReadAloudPlaying = false;
						if (getResources().getBoolean(R.bool.is_native_english)) {
							com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(
											PlayerActivity.this), 0, PlayerActivity.this,
									getResources().getString(
											R.string.read_aloud_audio_not_available_fixed_epub),
									getResources().getString(
											R.string.read_aloud_audio_not_available_alert_message_fixed_epub),
									new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {

										@Override
										public void onOKClick(View v) {

										}
									});
						} else if (!getResources().getBoolean(R.bool.is_onethird_client)) {
							DialogUtils.showOKAlert(new View(
											PlayerActivity.this), 0, PlayerActivity.this,
									getResources().getString(
											R.string.read_aloud_audio_not_available_fixed_epub),
									getResources().getString(
											R.string.read_aloud_audio_not_available_alert_message_fixed_epub), PlayerActivity.this);
						}
					}
				
				}else{
					
					SDKManager.getInstance().setAudioSyncPlaying(false);
					noAudioDialog = true;
					isReadAloudPlaying = false;
					if(getResources().getBoolean(R.bool.is_native_english)) {
						com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(
								PlayerActivity.this), 0, PlayerActivity.this,
								getResources().getString(
										R.string.read_aloud_audio_not_available_fixed_epub),

								getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub),
								new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
									@Override
									public void onOKClick(View v) {
									}
								});
					}else if(!getResources().getBoolean(R.bool.is_onethird_client)) {
						DialogUtils.showOKAlert(new View(
										PlayerActivity.this), 0, PlayerActivity.this,
								getResources().getString(
										R.string.read_aloud_audio_not_available_fixed_epub),
								getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub), PlayerActivity.this);
					}
				
				}

			}

		}
	}

	/**
	 * Starts read-to-me playback for the current page.
	 */
	@Override
	public void readToMeClicked(ReadAloudType red_aloud_type) {
		// The fixed EPUB path matches auto-play. The type and playing flag are set twice, and the
		// repeat has no further effect.
		if (mReaderType == EBookType.FIXEDEPUB) {
			readAloudType = red_aloud_type;
			currentreadAloudType = red_aloud_type;
			SDKManager.getInstance().setReadAloudType(readAloudType);
			SDKManager.getInstance().setReadAloudPlaying(true);
			replaceActionBarwithReadAloudBar(true);
			SDKManager.getInstance().setAudioSyncPlaying(true);
			isReadAloudPlaying = true;
			SDKManager.getInstance().setReadAloudType(readAloudType);
			SDKManager.getInstance().setReadAloudPlaying(true);
			SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);

			playAudioSync("");

			showBottomBar();
			hideTopBar();
		} else {
			if(currASList != null)
				currASList.clear();
			
			if (currASList != null) { 
				// Read-to-me checks landscape with Utils.getScreenOrientation(mContext) == 2,
				// unlike auto-play, which compares display metrics and also looks at the book
				// mode. The two can disagree on the same screen.
				if (!isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2) {

					if (currentFoliIdPrev != null && !currentFoliIdPrev.isEmpty()) {
						createAudioSyncList(currentFoliIdPrev);
					} else {
						createAudioSyncList(currentFoliId);
					}
				} else {
					createAudioSyncList(currentFoliId);
				}
			}
			
			// The flags and the read-aloud bar are set only after the sync list is built, and they
			// are reset below if no matching audio is found.
			isReadAloudPlaying = true;
			readAloudType = red_aloud_type;
			currentreadAloudType = red_aloud_type;
			replaceActionBarwithReadAloudBar(true);
			
			SDKManager.getInstance().setReadAloudType(readAloudType);
			SDKManager.getInstance().setReadAloudPlaying(true);
			
			if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2 && !isMobile) {
			
				if(currASList != null && currASList.size() > 0){
					
					// This repeats the size check from the enclosing if. In landscape on a tablet,
					// either folio of the spread may own the first entry. Unlike auto-play,
					// setFirstwWebView is not updated here.
					if(currASList != null && currASList.size() > 0 && (currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliIdPrev) || currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliId))){
						playReadAloudAudio();
					}else{
						SDKManager.getInstance().setAudioSyncPlaying(false);
						noAudioDialog = true;
						isReadAloudPlaying = false;
						if (getResources().getBoolean(R.bool.is_native_english)) {
							com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(
									PlayerActivity.this), 0, PlayerActivity.this,
									getResources().getString(
											R.string.read_aloud_audio_not_available_fixed_epub),
									getResources().getString(
											R.string.read_aloud_audio_not_available_alert_message_fixed_epub),
									new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {

										@Override
										public void onOKClick(View v) {

										}
									});
						} else if (!getResources().getBoolean(R.bool.is_onethird_client)) {
							DialogUtils.showOKAlert(new View(
											PlayerActivity.this), 0, PlayerActivity.this,
									getResources().getString(
											R.string.read_aloud_audio_not_available_fixed_epub),
									getResources().getString(
											R.string.read_aloud_audio_not_available_alert_message_fixed_epub), PlayerActivity.this);
						}
					}
				}else{
					SDKManager.getInstance().setAudioSyncPlaying(false);
					noAudioDialog = true;
					isReadAloudPlaying = false;
					if (getResources().getBoolean(R.bool.is_native_english)) {
						com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(
										PlayerActivity.this), 0, PlayerActivity.this,
								getResources().getString(
										R.string.read_aloud_audio_not_available_fixed_epub),
								getResources().getString(
										R.string.read_aloud_audio_not_available_alert_message_fixed_epub),
								new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {

									@Override
									public void onOKClick(View v) {

									}
								});
					} else if (!getResources().getBoolean(R.bool.is_onethird_client)) {
						DialogUtils.showOKAlert(new View(
										PlayerActivity.this), 0, PlayerActivity.this,
								getResources().getString(
										R.string.read_aloud_audio_not_available_fixed_epub),
								getResources().getString(
										R.string.read_aloud_audio_not_available_alert_message_fixed_epub), PlayerActivity.this);
					}
				}
			} else{
				// In portrait or on mobile, only an entry for the current folio starts playback.
				if(currASList != null && currASList.size() > 0){
					if(currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliId)){
						playReadAloudAudio();
					}else{

						SDKManager.getInstance().setAudioSyncPlaying(false);
						noAudioDialog = true;
						isReadAloudPlaying = false;

						if (getResources().getBoolean(R.bool.is_native_english)) {
							com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(
											PlayerActivity.this), 0, PlayerActivity.this,
									getResources().getString(
											R.string.read_aloud_audio_not_available_fixed_epub),
									getResources().getString(
											R.string.read_aloud_audio_not_available_alert_message_fixed_epub),
									new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {

										@Override
										public void onOKClick(View v) {

										}
									});
						} else if (!getResources().getBoolean(R.bool.is_onethird_client)) {
							DialogUtils.showOKAlert(new View(
											PlayerActivity.this), 0, PlayerActivity.this,
									getResources().getString(
											R.string.read_aloud_audio_not_available_fixed_epub),
									getResources().getString(
											R.string.read_aloud_audio_not_available_alert_message_fixed_epub), PlayerActivity.this);
						}
					}
				}else{
					SDKManager.getInstance().setAudioSyncPlaying(false);
					noAudioDialog = true;
					isReadAloudPlaying = false;

					if (getResources().getBoolean(R.bool.is_native_english)) {
						com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(
										PlayerActivity.this), 0, PlayerActivity.this,
								getResources().getString(
										R.string.read_aloud_audio_not_available_fixed_epub),
								getResources().getString(
										R.string.read_aloud_audio_not_available_alert_message_fixed_epub),
								new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {

									@Override
									public void onOKClick(View v) {

									}
								});
					} else if (!getResources().getBoolean(R.bool.is_onethird_client)) {
						DialogUtils.showOKAlert(new View(
										PlayerActivity.this), 0, PlayerActivity.this,
								getResources().getString(
										R.string.read_aloud_audio_not_available_fixed_epub),
								getResources().getString(
										R.string.read_aloud_audio_not_available_alert_message_fixed_epub), PlayerActivity.this);
					}

				}
			}
		}
		
	}


	// Runs after the read-aloud dialog closes. The reference is cleared right away, but the icon
	// check waits 2000 ms, so it reads whatever mAudioManager holds at that moment. For a fixed
	// Kitaboo book, the read-aloud icon is re-enabled only if no audio manager exists by then.
	@Override
	public void readDialogDismiss() {
		mReadAloudDialog = null;

		// new Handler() with no Looper argument binds to the calling thread's Looper, so this must
		// be called on a thread that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (mReaderType == EBookType.FIXEDKITABOO
						&& mAudioManager == null) {
					if(mReadAloudIcon!=null){
						if (!mReadAloudIcon.isEnabled()) {
							mReadAloudIcon.setEnabled(true);
						}
					}
				}

			}
		}, 2000);

	}

}
