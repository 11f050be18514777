package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.WordRectVO;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOBView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reader screen that routes read-aloud (TTS), print, bookmark-sheet and many UI callbacks. For
 * FIXEDKITABOO books TTS sentence stepping is driven here from wordGroupIdMap/keysAsArrayList; for
 * other reader types it is delegated to renderView.
 */
public class PlayerActivity extends AppTouchActivity
		implements
		OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
			CustomTocListner,
			OnTOBItemClick,
			OnTORItemClick,
			KitabooActionbarBuilder.KitabooActionBarMenuClick,
			AddProtractorEventListener,
			SearchDialog.SearchListener,
			KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
			ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
			IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
			AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
			DialogInterface.OnDismissListener, View.OnClickListener,  IEpubSettingPanelListner, AddUGCAcceptRejectListener,
			AddStickcyNoteActionListeners, ProfilePicStatus,FIBCallbackListener,
			KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
			AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
	AddTextAnnotationEventListener ,StudentListFragment.IStudentReviewActionsListner,AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
	ReadAloudController, ISliderChangeListner,ServiceCompletedListener, BookExpiryListener,IScrollBarVisibilty,IAudioEndListner,BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick,OnPageScrollListner{

	private CustomKitabooActionbar bottomActionbar;
	int height;
	boolean isMobile;
	private boolean isTTSOrientationChanged;
	KitabooActionItemView mReadAloudIcon;
	private EBookType mReaderType;
	private TTSAudioPlayer mTTSPlayer;
	CustomTOBView tobView;

	@Override
	public void playCurrentTTSPosition(boolean isPageClicked) {
		if(mReaderType==EBookType.FIXEDKITABOO) {

			// FIXEDKITABOO resumes from the stored sentence index in keysAsArrayList. Other reader
			// types let the renderer find their own position.
			if (keysAsArrayList.get(_currentTTSPlayPos) != null) {
				playTextFromParticularPosition(_currentTTSPlayPos);

			}
		}
			else {	renderView.playCurrentTTSPosition(isPageClicked);
		}

	}

	@Override
	public void pauseTTS() {

		// Only clears the user-touch flag. The TTS engine itself is not paused here.
		if(SDKManager.getInstance().isTTSSpeaking() && SDKManager.getInstance().isFromUserTouch()){
			SDKManager.getInstance().setFromUserTouch(false);
		}


	}


	@Override
	public void onAudioPause(boolean isTTSAudiopaused){
		renderView.setTTSAudioPause(isTTSAudiopaused);
	}

	@Override
	public void showBottomMenu() {


		showBottomBar();

	}

	@Override
	public void onStopTTSPlay(View view) {

		// The posted stop still sees mTTSPlayer, because it runs on the UI thread only after this
		// callback returns and nulls the field.
		stopTTSPlay();
		if (bottomActionbar != null)
			bottomActionbar.removeView(view);



		bottomActionbar.invalidate();
		mTTSPlayer = null;
		showBottomBar();

	}

	private void checkStatusOfTTSPlay() {

		// Re-attaches the player after the screen is rebuilt while TTS was speaking. Fixed books
		// rebuild immediately. Other books wait so the renderer can settle: 1000 ms normally, or
		// 1200 ms when TTS resumes after a config change. Nothing is rebuilt while an orientation
		// change is flagged.
		if(SDKManager.getInstance().isTTSSpeaking()){

			if (mReaderType == EBookType.FIXEDKITABOO) {

				dismissTTSDialog();
				Long ms=0L;
				Log.e("TAG", "check status of ttsplay 1: setupTTSPlayerDialog");
				setupTTSPlayerDialog(true);

			}else{

				Long ms=1000L;
				dismissTTSDialog();
				if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isTTSResumeOnConfigChange()){
					ms=1200L;
				}
				if(SDKManager.getInstance().isTTSOrientationChanged()){

					return;
				}

				renderView.removeTTSHighlightTag();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						// The highlight tag is removed again after the delay, in case the renderer
						// restored it meanwhile.
						renderView.removeTTSHighlightTag();

						Log.e("TAG", "QQQ setupTTSPlayerDialog callTTSJSToSpeak: called");
						setupTTSPlayerDialog(true);
						// The check is repeated because speaking may have stopped during the
						// delay.
						if (SDKManager.getInstance().isTTSSpeaking())
						{
							hideTopBar();
							toggleProgressSeekBar(false);
						}
					}
				},ms);

				Log.e("TAG", "check status of ttsplay 2: setupTTSPlayerDialog");

			}
		}

		if (SDKManager.getInstance().isTTSSpeaking() &&
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().isTTSPlayOnNavigation()) {

			EBookType type = EBookType.REFLOWEPUB;

		}





	}

	private ProgressDialog progressDialogPrint;
	private ArrayList<String> printPageList;
	private String waterMarkText;
	private Dialog printDialog;
	private IPage[] mcurrentPageData;

	@Override
	public void onPrintCancelClicked() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openPrintPopup();

			}
		});
	}

	@Override
	public void onBitMapReady(ArrayList<Bitmap> arrayList) {

		// Connectivity is checked before the print dialogs close, so going offline keeps the print
		// popup open behind the alert.
		if(com.rentalio.epubreader.Utility.Utils.isOnline(mContext)) {
			if (progressDialogPrint != null) {
				progressDialogPrint.dismiss();
			}

			if (printDialog != null) {
				printDialog.dismiss();
			}

			if (com.rentalio.epubreader.Utility.Utils.isOnline(mContext)) {
				// The printed page list is recorded through the API before the watermarked PDF is
				// produced.
				savePrintDetailsApi(printPageList.toArray(new
						String[printPageList.size()]));
				printBitmapsWithWatermark(mContext, arrayList, "PDF", waterMarkText);
			} else {
				DialogUtils.showOKAlert(new View(PlayerActivity.this), 1,
						PlayerActivity.this,
						getResources().getString(R.string.alert_title),
						getResources().getString(R.string.no_internet_try_again), new
								OnDialogOkActionListner() {
									@Override
									public void onOKClick(View o) {
									}
								});
			}


		}else{
			if(progressDialogPrint!=null){
				progressDialogPrint.dismiss();
			}
			DialogUtils.showOKAlert(new View(PlayerActivity.this), 1,
					PlayerActivity.this,
					getResources().getString(R.string.alert_title),
					getResources().getString(R.string.no_internet_try_again), new
							OnDialogOkActionListner() {
								@Override
								public void onOKClick(View o) {
								}
							});
		}




	}

	private void shutDownTTS() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Null-guarded because the player is cleared when the TTS bar is closed.
				if (mTTSPlayer != null) {
					showBottomBar();
					SDKManager.getInstance().setTTSSpeaking(false);
					mTTSPlayer.shutDownTTS();

				}
			}

		});
	}

			@Override
			public void closeTTSPlay(boolean forceClose) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mTTSPlayer != null) {
					if (!forceClose) {
						mTTSPlayer.resetTTS();
					} else {
						mTTSPlayer.onCloseButtonClick();
					}
				}
			}

				});
	}

			@Override
			public void stopTTSPlay() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mTTSPlayer != null) {

							renderView.removeTTSHighlightTag();

							mTTSPlayer.playerStop();
						}
					}
				});

		// This runs on the calling thread right after posting the stop. The reset can therefore
		// happen before the posted playerStop has run.
		if (!SDKManager.getInstance().isTTSOrientationChanged() &&
				mReaderType == EBookType.FIXEDKITABOO) {
			// -2 is the same start value setupTTSPlayerDialog and playNextSentence use before
			// speaking a page. Clearing the folio, map and keys forces the next play to rebuild
			// them. This is skipped while an orientation change is in progress, so playback can
			// resume at the same sentence.
			_currentTTSPlayPos = -2;
			_totalTTSSentenceCount = 0;
			SDKManager.getInstance().setCurrentTTSAudioPlayingFolioID(null);
			SDKManager.getInstance().setTTSPlayingPosition(0);
			wordGroupIdMap = null;
			keysAsArrayList = null;
		}
	}

	// Called again on page changes. An existing player is stopped, reinitialised and reset rather
	// than recreated. A new one is only built once bottomActionbar exists, since the player lives
	// in that bar and takes its height.
	public void setupTTSPlayerDialog(final boolean isFromPageChange) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mTTSPlayer != null) {
					mTTSPlayer.playerStop();
					mTTSPlayer.initializeTTSObj();
					mTTSPlayer.resetTTS();

				}

				if (mTTSPlayer == null && bottomActionbar != null) {



						mTTSPlayer = new TTSAudioPlayer(bottomActionbar,
								PlayerActivity.this, mReaderType, isFromPageChange,
								readerThemeSettingVo,bottomActionbar.getHeight());
						mTTSPlayer.setListeners(PlayerActivity.this);
						mTTSPlayer.setSpeechRate(SDKManager.getInstance()
								.getLastAudioSpeed());



				} else {
					mTTSPlayer.setSpeechRate(SDKManager.getInstance()
							.getLastAudioSpeed());
					// Clears the fixed-book sentence state, as stopTTSPlay does. The same
					// orientation-change exception applies.
					if (!SDKManager.getInstance().isTTSOrientationChanged()
							&& mReaderType == EBookType.FIXEDKITABOO) {
						_currentTTSPlayPos = -2;
						_totalTTSSentenceCount = 0;
						SDKManager.getInstance().setCurrentTTSAudioPlayingFolioID(null);
						SDKManager.getInstance().setTTSPlayingPosition(0);
						wordGroupIdMap = null;
						keysAsArrayList = null;
					}
				}
				if (mReaderType == EBookType.FIXEDKITABOO) {
					mTTSPlayer.setButtonClickInterval(0);
				} else if (mReaderType == EBookType.REFLOWEPUB) {
					mTTSPlayer.setButtonClickInterval(0);
				}

			}

				});
	}

	@Override
	public void onTTSSettingClicked() {
		Intent intent = new Intent();
		// Opens the system text-to-speech settings. NEW_TASK starts that screen in its own task.
		intent.setAction("com.android.settings.TTS_SETTINGS");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

						private Renderer renderView;
	private ReaderThemeSettingVo readerThemeSettingVo;

	@Override
	public void playNextSentence() {
		if (mReaderType == EBookType.FIXEDKITABOO) {
			_currentTTSPlayPos++;
			// After the increment, a valid position plays directly. Reaching exactly size means
			// the page's sentences are used up, so playback moves on to the next page. Any
			// position beyond size does nothing.
			if (keysAsArrayList.size() > 0 && keysAsArrayList.size() > _currentTTSPlayPos) {
				playTextFromParticularPosition(_currentTTSPlayPos);
			} else if (keysAsArrayList.size() == _currentTTSPlayPos) {
				// Orientation 1 shows one page, so the next folio always needs navigation.
				// Otherwise a second page may already be on screen in mcurrentPageData[1].
				if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 1) {
					isTTSPotrait = true;
					String folioID = SDKManager.getInstance()
							.getCurrentTTSAudioPlayingFolioID()
							.getFolioID();
					String nextPageID = getNextPageID(folioID);
					renderView.navigatePage(Integer.valueOf(nextPageID), "", "", isMobile, false);
				} else {
					String folioID = SDKManager.getInstance()
							.getCurrentTTSAudioPlayingFolioID()
							.getFolioID();
					String nextPageID = getNextPageID(folioID);
					if (mcurrentPageData.length > 1) {
						// The next page is already visible as the right-hand page. Its words are
						// spoken in place instead of navigating.
						if (String.valueOf(mcurrentPageData[1].getPageID()).equalsIgnoreCase(nextPageID)) {
							Log.e("page 4",( (PDFPage) mcurrentPageData[1]).getFolioID());
							SDKManager.getInstance()
									.setCurrentTTSAudioPlayingFolioID(mcurrentPageData[1]);

							// A visible next page with no words is skipped. Navigation goes to the
							// page after it, computed from the folio just set as playing.
							if (((PDFPage) mcurrentPageData[1]).getWordColl().isEmpty()) {
								folioID = SDKManager.getInstance()
										.getCurrentTTSAudioPlayingFolioID()
										.getFolioID();
								nextPageID = getNextPageID(folioID);
								renderView.navigatePage(Integer.valueOf(nextPageID), "", "", isMobile, false);
							} else {
								// Restart at -2 with a freshly computed word-group map for the
								// right-hand page, then begin speaking it.
								_currentTTSPlayPos = -2;
								SDKManager.getInstance().setTTSPlayingPosition(0);
								wordGroupIdMap = mTTSPlayer.computeWordsGroupIdTTSByWord(((PDFPage) mcurrentPageData[1])
										.getWordColl(), false);
								playTTSText(_currentTTSPlayPos, null, null);
							}
						} else {
							renderView.navigatePage(Integer.valueOf(nextPageID), "", "", isMobile, false);
						}
					} else {
						renderView.navigatePage(Integer.valueOf(nextPageID), "", "", isMobile, false);
					}

				}
			}

		} else {
			renderView.playNextSentence();
		}
	}

	@Override
	public void playPreviousSentence() {
		if (mReaderType == EBookType.FIXEDKITABOO) {
			// At the first sentence of any page but the first, step back a page instead of a
			// sentence. A non-mobile landscape device shows two pages. If the previous folio is
			// the left-hand page already on screen, clearing the playing folio and pressing play
			// restarts it without navigating.
			if (_currentTTSPlayPos == 0 && currentviewpagerindex != 0) {
				String folioID = SDKManager.getInstance()
						.getCurrentTTSAudioPlayingFolioID()
						.getFolioID();
				String prevFolioID = getPreviousFolioId(folioID);
				if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)
						&& com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2) {
					if (mcurrentPageData[0].getFolioID().equalsIgnoreCase(prevFolioID)) {
						SDKManager.getInstance().setCurrentTTSAudioPlayingFolioID(null);
						onPlayButtonClicked(false);
					} else {
						navigatePageByFolioId(prevFolioID, 0);
					}
				} else {
					navigatePageByFolioId(prevFolioID, 0);
				}

			} else if (keysAsArrayList.get(_currentTTSPlayPos - 1) != null) {
				_currentTTSPlayPos--;
				playTextFromParticularPosition(_currentTTSPlayPos);
			}
		} else {
			renderView.playPreviousSentence();
		}
	}

	@Override
	public void updateTTSSentenceCount(final int count) {
		_totalTTSSentenceCount = count;
		showBottomBar();
		// The read-aloud icon is dimmed and disabled when the page has no sentences. The update is
		// posted to the main looper because this callback may arrive off the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mReadAloudIcon != null) {
					if (count > 0) {
						mReadAloudIcon.setEnabled(true);
						mReadAloudIcon.setAlpha(1.0f);

					} else {
						mReadAloudIcon.setAlpha(0.5f);
						mReadAloudIcon.setEnabled(false);

					}
				}
			}

		});

	}

	private Map<Integer, ArrayList<WordRectVO>> wordGroupIdMap;
	private ArrayList keysAsArrayList;
	private int _currentTTSPlayPos;
	private int _totalTTSSentenceCount;


	@Override
	public void playTTSAfterNavigation(boolean value) {
		Log.e("TAG", "playTTSAfterNavigation: setupTTSPlayerDialog");
		setupTTSPlayerDialog(value);
	}





	private boolean isTTSPotrait;

	private int currentviewpagerindex;

	@Override
	public void onBottomSheetExpanded() {
		if (tobView != null) {
			tobView.expandBookmarkList();
		}
	}

	@Override
	public void onBottomSheetCollapsed() {
		if (tobView != null) {
			tobView.collapseBookmarkList();
		}
	}
	private Context mContext;
}
