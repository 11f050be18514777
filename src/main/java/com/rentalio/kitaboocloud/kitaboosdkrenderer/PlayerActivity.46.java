package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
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
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.Locale;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
		AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
		OnDialogOkActionListner, IServiceResponseListener,OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener
		, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener
		, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner
		, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener
		, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner,
		SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

	private ServiceHandler mServicehandler;
	private Dialog mProgressDialog;

	private TeacherReviewFragment mTeacherHolder;

	private EBookType mReaderType;

	private String currentFoliId=null;
	private IPage mCurrentPageData;
	private boolean mIsSearchOpen;
	private IPage pageVo;
	private CustomKitabooActionbar bottomActionbar;
	private Renderer renderView;
	private String bookVersion;
	private long bookId, userID;
	private boolean isClassAccociated;
	private Locale mLocale;
	private Dialog dialog;
	private static boolean FLAG_IS_SUBMIT_CLICKED = false;
	private PentoolHelper penHelper;
	private Point point;
	private ThemeUserSettingVo themeUserSettingVo;
	private boolean isReadAloudPlaying;
	KitabooActionItemView mReadAloudIcon;
	KitabooActionItemView mClearAllButton;

	// Asks for confirmation before submitting this user's activity data for the current book, but
	// only when the database reports unsubmitted data; otherwise it shows a no-data alert. Both
	// branches pick the native-English dialog helper or the default one from the is_native_english
	// resource flag.
	private void submitUserDataDialog() {
		// Set before either dialog opens; the positive-click handlers proceed only while this
		// static flag is true, and the flag is shared by every instance of this activity.
		FLAG_IS_SUBMIT_CLICKED = true;
		SDKManager.getInstance().setSubmittedClicked(true);
		boolean isDataAvailable = DatabaseManager.getInstance(this)
				.checkForActivitySubmitData(userID, isClassAccociated, GlobalDataManager.getInstance().getLocalBookData().getBookID(), false);
		if (isDataAvailable) {
			if (getResources().getBoolean(R.bool.is_native_english)) {
				com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert_Native(new View(this), PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.sync_message), new OnDialogYesNoActionListner() {
					@Override
					public void onPostiveClick(Object tag) {
						if (FLAG_IS_SUBMIT_CLICKED) {
							String submitDate = com.rentalio.epubreader.Utility.Utils.getDateTime();
							// Both steps must return true before anything is sent; the && means
							// the pen and activity refresh is skipped when the submitted-flag
							// update fails.
							if (updateIsSubmitted(submitDate) && updatePenAndActivityData()) {
								String message;
								if (mProgressDialog != null)
									mProgressDialog.show();
								// The answer-check hint is appended only when the shared flag says
								// an answer was wrong, and the flag is reset to true right after,
								// so the hint appears once per submission.
								if (!GlobalDataManager.getInstance().isCorrectAnswer()) {
									message = getResources().getString(R.string.alert_successfully_submit_data) + " " + getResources().getString(R.string.alert_check_coorect_answer_submit_data);

								} else {
									message = getResources().getString(R.string.alert_successfully_submit_data);
								}
								GlobalDataManager.getInstance().setCorrectAnswer(true);

								mServicehandler.sendSubmitDataRequest(bookId, userID, bookVersion);

								final String finalMessage = message;
								// The alert shows one second after the submit request is issued
								// rather than after its response, so its text does not reflect the
								// server result.
								new Handler().postDelayed(() -> showOkAlert(finalMessage,true), 1000);
							}
						}
					}

					@Override
					public void onNegativeClick(Object tag) {
					}
				});
			} else {
				DialogUtils.showYesNoAlert(new View(this), PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.sync_message), new com.rentalio.commons.listener.OnDialogYesNoActionListner() {
					@Override
					public void onPostiveClick(Object tag) {
						if (FLAG_IS_SUBMIT_CLICKED) {
							String submitDate = com.rentalio.epubreader.Utility.Utils.getDateTime();
							if (updateIsSubmitted(submitDate) && updatePenAndActivityData()) {
								String message;
								if (mProgressDialog != null)
									mProgressDialog.show();

								if (!GlobalDataManager.getInstance().isCorrectAnswer()) {
									message = getResources().getString(R.string.alert_successfully_submit_data) + " " + getResources().getString(R.string.alert_check_coorect_answer_submit_data);

								} else {
									message = getResources().getString(R.string.alert_successfully_submit_data);
								}
								GlobalDataManager.getInstance().setCorrectAnswer(true);

								mServicehandler.sendSubmitDataRequest(bookId, userID, bookVersion);

								final String finalMessage = message;
								new Handler().postDelayed(() -> showOkAlert(finalMessage,true), 1000);
							}
						}
					}

					@Override
					public void onNegativeClick(Object tag) {
					}
				});
			}
		} else {
			if (getResources().getBoolean(R.bool.is_native_english)) {
				com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.sync_message_nodata), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
					@Override
					public void onOKClick(View view) {
					}
				});
			} else
				DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.sync_message_nodata), this);
		}
	}

	// When shouldShowPermission is true, the Clear All button is disabled while the alert is up
	// and re-enabled five seconds later whether or not the dialog was dismissed.
	private void showOkAlert(String message,boolean shouldShowPermission) {
		if(shouldShowPermission) {
			enableDisableClearAllIcon(false);
		}
		if (getResources().getBoolean(R.bool.is_native_english)) {
			com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this, getResources().getString(R.string.sync_title), message, new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
				@Override
				public void onOKClick(View view) {
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
				}
			});
		} else {
			// On the default dialog path, missing media permissions replace the sync message with
			// a permission prompt, so the sync message is not shown in that case.
			if (!com.rentalio.kitaboo.constants.utils.Utils.checkMediaPermissions(this)) {
				String permissionMsg;
				// Android 13 (TIRAMISU) and later use a separate permission message from older
				// releases.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					permissionMsg = getResources().getString(R.string.permission_msg_tiramisu);
				} else {
					permissionMsg = getResources().getString(R.string.permission_msg_snowcone);
				}

				DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.permission_title), permissionMsg, new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View view) {
						if (mProgressDialog != null)
							mProgressDialog.dismiss();
					}
				});
			} else if (!message.contains("null")) {
				DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.sync_title), message, new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View view) {
						if (mProgressDialog != null)
							mProgressDialog.dismiss();
					}
				});
			}
		}
		if(shouldShowPermission) {
			new Handler().postDelayed(() -> {
				enableDisableClearAllIcon(true);
			}, 5000);
		}
	}

	// true restores full opacity and enables the button; false dims it to half opacity and
	// disables it. Does nothing until mClearAllButton is assigned.
	private void enableDisableClearAllIcon(boolean value) {
		if(value) {
			if(mClearAllButton != null) {
				mClearAllButton.setAlpha(1f);
				mClearAllButton.setEnabled(true);
			}
		} else {
			if(mClearAllButton != null) {
				mClearAllButton.setAlpha(0.5f);
				mClearAllButton.setEnabled(false);
			}
		}
	}

	private boolean updateIsSubmitted(String submitDate) {
		return DatabaseManager.getInstance(this).updateIsSubmitted(userID, bookId, submitDate, isClassAccociated, currentFoliId);
	}

	// Always returns true, so in submitUserDataDialog its result never blocks the submission.
	private boolean updatePenAndActivityData() {
		SDKManager.getInstance().clearPenMarkerVO();
		// Falls back to page 1 when no current page is known.
		int aPageNum = mCurrentPageData != null ? mCurrentPageData.getPageID() : 1;
		navigatePageByFolioId(currentFoliId, aPageNum);
		// Reloading pen, highlight and bookmark data is posted 50 ms later so it runs after
		// navigatePageByFolioId, not inside the same call. The runnable reads pageVo.getFolioID(),
		// so pageVo must be set by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getPenFromDB(currentFoliId);
				getHighlightFromDB(currentFoliId);
				getBookmarkDataFromDB(pageVo, pageVo.getFolioID());
				penHelper.refreshAssestOnPage();
			}
		}, 50);
		return true;
	}

	// The fragment is shown before openTeacherReview is called on it; each call replaces the
	// previous mTeacherHolder.
	private void openTeacherReview() {
		mTeacherHolder = new TeacherReviewFragment(PlayerActivity.this, themeUserSettingVo, this, this, mLocale);
		mTeacherHolder.setlistner(this);
		mTeacherHolder.show(getSupportFragmentManager(), "teacher review");
		mTeacherHolder.openTeacherReview();
	}

	private void openStickynoteOverlay() {

		hideActionBar();
		findViewById(R.id.stickynotelayout).setVisibility(View.VISIBLE);
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
		// On ACTION_DOWN, only the x position is stored in SDKManager for later sticky-note
		// placement. Returning false lets the touch pass on to other handlers.
		findViewById(R.id.stickynotelayout).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					SDKManager.getInstance().setmXpos(motionEvent.getX());
				return false;
			}
		});
	}

	@Override
	public void closeStickyNoteOverLay(float x, float y) {
		if (findViewById(R.id.stickynotelayout)!=null && findViewById(R.id.stickynotelayout).getVisibility() == View.VISIBLE ) {
			GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
			renderView.isStickyNoteActive(true);
			PointF aPointf = new PointF(x, y);
			// The float coordinates are cut to integers, for example 12.9 becomes 12, because
			// isPointValid takes a Point.
			Point aPoint = new Point((int) aPointf.x, (int) aPointf.y);
			HighlightVO anIHighlight = renderView.isPointValid(aPoint);
			if (anIHighlight != null) {
				findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
				initStickynote(anIHighlight, true, null);
			}
		}
    }

	// The isEnable meaning is inverted: true dims and disables the item, and false restores and
	// enables it.
	private void toggleActionItem(KitabooActionItemView actionItem, boolean isEnable) {
		if (actionItem != null) {
			if (isEnable) {
				actionItem.setAlpha(0.5f);
				actionItem.setEnabled(false);
			} else {
				actionItem.setAlpha(1f);
				actionItem.setEnabled(true);
			}
		}
	}

	// With isEnable true, the item is only made opaque, and one second later any read-aloud that
	// is playing is stopped and its icon dimmed. With false, the item and the read-aloud icon are
	// re-enabled and audio sync is turned on after a one-second delay. In FIXEDEPUB books they are
	// also made visible.
	private void toggleAudioSyncButton(KitabooActionItemView actionItem, boolean isEnable) {
		if (actionItem != null) {
			if (isEnable) {
				actionItem.setAlpha(1f);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (SDKManager.getInstance().isReadAloudPlaying()) {
							// The last read-aloud element is cleared before closeReadAloud runs.
							SDKManager.getInstance().setlastElement("");
							closeReadAloud();
							if (mReadAloudIcon != null) {
								mReadAloudIcon.setAlpha(0.5f);
							}
						}
					}
				}, 1000);
			} else {
				actionItem.setAlpha(1f);
				if (mReaderType == EBookType.FIXEDEPUB) {
					actionItem.setVisibility(View.VISIBLE);
				}
				actionItem.postDelayed(() -> {
					actionItem.setEnabled(true);
					// Only a disabled read-aloud icon is touched, so an icon that is already
					// enabled keeps its current visibility.
					if (mReadAloudIcon != null && !mReadAloudIcon.isEnabled()) {
						mReadAloudIcon.setEnabled(true);
						if (mReaderType == EBookType.FIXEDEPUB) {
							mReadAloudIcon.setVisibility(View.VISIBLE);
						}
					}
					SDKManager.getInstance().setAudioSyncEnable(true);
				}, 1000);
			}
		}
	}

	// mIsSearchOpen is set and the bottom action bar is emptied and hidden before the custom
	// search view opens; mIsSearchOpen stays set even when bottomActionbar is null.
	private void openSearchDialog() {
		mIsSearchOpen = true;
		if (bottomActionbar != null) {
			bottomActionbar.removeAllActionBarItem();
			bottomActionbar.setVisibility(View.GONE);
		}
		openCustomSearchView();
	}
}
