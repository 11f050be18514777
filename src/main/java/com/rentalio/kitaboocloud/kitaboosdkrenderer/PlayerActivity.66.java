package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.rentalio.bookreader.encryption.EncryptionManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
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
import com.rentalio.epubreader.Utility.GlobalDataHolder;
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
import com.rentalio.services.RetrofitServices.ApiClient;
import com.rentalio.services.RetrofitServices.ApiService;
import com.rentalio.services.kitaboo.response.LemonadeVimeoResponse.LemonadeVimeoURLResponse;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit2.Call;
import retrofit2.Response;

public class PlayerActivity extends AppTouchActivity implements
        OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner , SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

	private View view;
	private Context mContext;
	private Dialog dialog;
	private Dialog mProgressDialog;
	private IPage[] mcurrentPageData;

	public boolean isMarkupOpen;
	private PopupWindow mAudioPopup;
	private LinkAudioView mAudioManager;
	private LinkVO linkVO;
	private EBookType mReaderType;
	private RelativeLayout mainview;
	private ServiceHandler mServicehandler;

	private String currentFoliId;

	private boolean isFromBackpressed;
	private IPage mCurrentPageDataPrev;
	private com.rentalio.commons.datamodel.IPage mLastReflowPage;
	private ArrayList<String> mCFIDArrayList;
	private long bookId;
	private String isbn;

	private ApiService apiService;
	private HashMap<String, String> cfiOpenTimeMap;
	private String mCfiOpenTimeStamp;
	private float seekTime;

	/**
	 * This method is used to process Audio File.
	 *
	 * @param mLinkVo   : LinkVO to be played.
	 * @param LinkView1 : View on which the click event was added by the
	 *                  user.
	 */
	private void processAudio(LinkVO mLinkVo, View LinkView1) {

		String mPath = null;
		if (mReaderType == EBookType.FIXEDKITABOO) {
			mPath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + mLinkVo.getUrl();
		} else {
			mPath = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + mLinkVo.getUrl();
		}

		File file = new File(mPath);

		if (file.exists()) {
			SDKManager.getInstance().setCurrentAudioPlayingFolioID(mLinkVo.getFolioID());
			SDKManager.getInstance().setAudioSyncClicked(true);

			mAudioManager = new LinkAudioView(this, mPath, mLinkVo, bookId, isbn, currentFoliId, false, false, false, 0, mReaderType);

			// The seek position must be set on the new player before its view is built, so a tap
			// on synced text starts playback at seekTime instead of the beginning.
			if (SDKManager.getInstance().isAudioTextTapped()) {
				mAudioManager.playAudioOnTime(seekTime);
			}

			mAudioManager.buildView(R.layout.audiolayout);
			mAudioManager.setAudioControlListener(PlayerActivity.this);

			mLinkVo.isAudioSync();

			// A visible popup is only created when neither read-aloud autoplay nor read-to-me is
			// on. Otherwise mAudioPopup is not reassigned here, and the player receives whatever
			// the field already holds.
			if (!SDKManager.getInstance().getGetLocalBookData().isIsReadAloudAutoPlay() && !SDKManager.getInstance().getGetLocalBookData().isReadToMe()) {
				View v = mAudioManager.getView();
				// Audio-sync links get a 0 x 0 popup, so the player exists and runs but has no
				// visible panel; other links get a panel sized to its content.
				if (mLinkVo.isAudioSync()) {
					mAudioPopup = new PopupWindow(v, 0, 0);
				} else {
					mAudioPopup = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
				}

				mAudioPopup.setContentView(v);
			}

			mAudioManager.setAudioPlayerPopup(mAudioPopup);
			mAudioManager.setLinkView(LinkView1);

			// Positioning, focus handling and the dismiss cleanup apply only when a popup exists.
			if (mAudioPopup != null) {
				mAudioManager.setAudioPlayerPosition();

				//TalkBack focus is acquired when mAudioPopup set focusable(true) for time being and only happens for accessibility mode
				if(com.rentalio.kitaboo.constants.utils.Utils.isAccessibilityEnabled(mContext)){
					// With accessibility on, the popup is focusable for 500 ms so TalkBack can
					// move focus into it. It is then made non-focusable again, so the page
					// underneath keeps receiving input.
					mAudioPopup.setFocusable(true);
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							mAudioPopup.setFocusable(false);
							mAudioPopup.setOutsideTouchable(false);
							mAudioPopup.update();
						}
					};

					handler.postDelayed(runnable, 500);
				} else {
					mAudioPopup.setFocusable(false);
				}

				mAudioPopup.setOutsideTouchable(false);
				SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

				// Dismissing the popup is the only place shown here that resets the audio-sync
				// flag, releases the player and clears the sync rectangle and popup-visible state.
				// It must stay attached to every popup this method creates.
				mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						SDKManager.getInstance().setAudioSyncClicked(false);

						if (mAudioManager != null) {
							mAudioManager.close();
						}
						mAudioManager = null;
						SDKManager.getInstance().setCurrAudioSyncRect(null);
						SDKManager.getInstance().setAnyPopVisible(false);
					}
				});
			}

		} else {
			// The popup-visible flag is cleared here too, because no player will open to clear it
			// later.
			SDKManager.getInstance().setAnyPopVisible(false);
			// Native-English builds use a different alert helper whose OK action does nothing.
			// Other builds route OK back to this activity.
			if (getResources().getBoolean(R.bool.is_native_english)) {
				com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(LinkView1, 0, this,
						getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
							@Override
							public void onOKClick(View view) {

							}
						});
			} else {
				DialogUtils.showOKAlert(LinkView1, 0, this,
						getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
			}
		}

	}

	/**
	 * Overloaded Method.
	 * This method is used for any link that has the local path of the file rather then the relative path
	 *
	 * @param mLinkVo
	 * @param mPath
	 */
	private void processAudio(LinkVO mLinkVo, String mPath) {

		SDKManager.getInstance().setCurrentAudioPlayingFolioID(mLinkVo.getFolioID());
		SDKManager.getInstance().setAudioSyncClicked(true);

		mAudioManager = new LinkAudioView(this, mPath, mLinkVo, bookId, isbn, currentFoliId, false, false, false, 0, mReaderType);
		mAudioManager.buildView(R.layout.audiolayout);
		mAudioManager.setAudioControlListener(PlayerActivity.this);

		mLinkVo.isAudioSync();

		if (!SDKManager.getInstance().getGetLocalBookData().isIsReadAloudAutoPlay() && !SDKManager.getInstance().getGetLocalBookData().isReadToMe()) {
			View v = mAudioManager.getView();
			if (mLinkVo.isAudioSync()) {
				mAudioPopup = new PopupWindow(v, 0, 0);
			} else {
				mAudioPopup = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}

			mAudioPopup.setContentView(v);
		}

		mAudioManager.setAudioPlayerPopup(mAudioPopup);
		mAudioManager.setLinkView(this.view);

		if (mAudioPopup != null) {
			mAudioManager.setAudioPlayerPosition();

			//TalkBack focus is acquired when mAudioPopup set focusable(true) for time being and only happens for accessibility mode
			if(com.rentalio.kitaboo.constants.utils.Utils.isAccessibilityEnabled(mContext)){
				mAudioPopup.setFocusable(true);
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						mAudioPopup.setFocusable(false);
						mAudioPopup.setOutsideTouchable(false);
						mAudioPopup.update();
					}
				};

				handler.postDelayed(runnable, 500);
			} else {
				mAudioPopup.setFocusable(false);
			}

			mAudioPopup.setOutsideTouchable(false);
			SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

			mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					SDKManager.getInstance().setAudioSyncClicked(false);

					if (mAudioManager != null) {
						mAudioManager.close();
					}
					mAudioManager = null;
					SDKManager.getInstance().setCurrAudioSyncRect(null);
					SDKManager.getInstance().setAnyPopVisible(false);
				}
			});
		}
	}

	/**
	 * Plays the video resource according to its link type.
	 *
	 * @param mLinkVo
	 */
	private void processVideo(LinkVO mLinkVo) {
		playVideoByType(mLinkVo);
	}

	/**
	 * Plays a local video resource in the default video player.
	 *
	 * @param mLinkVo
	 */
	private void initDefaultVideoPlayer(LinkVO mLinkVo) {
		String VideoPath = "";

		String mSRTPath = null;

		if (mReaderType == EBookType.FIXEDKITABOO) {
			VideoPath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + mLinkVo.getUrl();
			mSRTPath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + mLinkVo.getSrtUrl();
		} else {
			VideoPath = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + mLinkVo.getUrl();
			mSRTPath = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + mLinkVo.getSrtUrl();
		}

		File file = new File(VideoPath);
		if (file.exists()) {

			try {
				Intent intent = new Intent(this,
						LinkVideoPlayer.class);
				Bundle extras = new Bundle();
				boolean isLockOriantation = false;

				extras.putBoolean("isOriantationLocked", isLockOriantation);
				extras.putString("videopath", VideoPath);
				extras.putString("srtpath", mSRTPath);
				extras.putString("isbnNo", isbn);
				extras.putBoolean("isInline", mLinkVo.isInline());
				// getmResourceClickMode() must not be null here. Any exception inside this try
				// block is only printed, and no player opens.
				extras.putBoolean("isOnline", mLinkVo.getmResourceClickMode().equalsIgnoreCase("online"));

				SDKManager.getInstance().setMcurrentPageData(mcurrentPageData);
				// isMarkupOpen is set before the player starts, while this activity is still in
				// front.
				isMarkupOpen = true;
				// Plain VIDEO links always go out as offline, overriding the click-mode value
				// written just above. Keep this after the first put so it wins.
				if(mLinkVo.getType() == LinkVO.LinkType.VIDEO) {
					extras.putBoolean("isOnline", false);
				}
				intent.putExtras(extras);
				// Request code 3000 identifies this player's result when it returns to this
				// activity.
				startActivityForResult(intent, 3000);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Routes a video link by type. Kaltura and Vimeo links need a playable URL fetched from a
	// service, and every other type is played from the book's local files. The progress dialog is
	// shown first for every type. On the Kaltura path it stays up until the service callback,
	// while the Vimeo path dismisses it at once.
	public void playVideoByType(LinkVO mLinkVo) {

		mProgressDialog.show();
		ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();
		if (mLinkVo.getType().toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
			if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
				//Kaltura service call to get video url
				mParams.add(new BasicNameValuePair("entryID", mLinkVo.getUrl().trim()));
				mParams.add(new BasicNameValuePair("type", "1"));

				mServicehandler.getSecureUrl(PlayerActivity.this, mParams);
			} else {
				customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
			}
		} else if (mLinkVo.getType().toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
			if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				//Vimeo service call to get video url
				mParams.add(new BasicNameValuePair("vimeoID", mLinkVo.getUrl().substring(mLinkVo.getUrl().lastIndexOf('/') + 1)));
				mParams.add(new BasicNameValuePair("duration", "0"));

				if (getResources().getBoolean(R.bool.is_lemonade_client)) {
					apiService = ApiClient.getClient().create(ApiService.class);
					// mParams.get(0) is the vimeoID pair added just above, so the order in which
					// the pairs are added matters.
					Call<LemonadeVimeoURLResponse> mServiceCall = apiService.getLemonadeVimeoURL("https://video-host.example", mParams.get(0).getValue());
					mServiceCall.enqueue(new retrofit2.Callback<LemonadeVimeoURLResponse>() {
						@Override
						public void onResponse(Call<LemonadeVimeoURLResponse> call, Response<LemonadeVimeoURLResponse> response) {
							// This callback reads and updates the linkVO field, not the mLinkVo
							// parameter. It returns asynchronously, so the field may have been
							// reassigned in the meantime. Any null in the response chain lands in
							// the catch, and nothing plays.
							try {
								Log.d("VIMEO_Response", response.raw().toString());
								// CDN preference order is fastlySkyfire, then googleSkyfire, then
								// akfireInterconnectQuic. The last branch is taken without a null
								// check.
								if (response.body().getRequest().getFiles().getHls().getCdns().getFastlySkyfire() != null) {
									linkVO.setmVideoPath(response.body().getRequest().getFiles().getHls().getCdns().getFastlySkyfire().getAvcUrl());
									// Inline links play inside their own link view starting at
									// position 0. Other links open the full-screen online player.
									if (linkVO.isInline()) {
										((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(response.body().getRequest().getFiles().getHls().getCdns().getFastlySkyfire().getAvcUrl(), 0, true);
									} else {
										PlayerActivity.this.initOnlineVideo(linkVO);
									}
								} else if (response.body().getRequest().getFiles().getHls().getCdns().getGoogleSkyfire() != null) {
									linkVO.setmVideoPath(response.body().getRequest().getFiles().getHls().getCdns().getGoogleSkyfire().getAvcUrl());
									if (linkVO.isInline()) {
										((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(response.body().getRequest().getFiles().getHls().getCdns().getGoogleSkyfire().getAvcUrl(), 0, true);
									} else {
										PlayerActivity.this.initOnlineVideo(linkVO);
									}
								} else {
									linkVO.setmVideoPath(response.body().getRequest().getFiles().getHls().getCdns().getAkfireInterconnectQuic().getAvcUrl());
									if (linkVO.isInline()) {
										((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(response.body().getRequest().getFiles().getHls().getCdns().getAkfireInterconnectQuic().getAvcUrl(), 0, true);
									} else {
										PlayerActivity.this.initOnlineVideo(linkVO);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Call<LemonadeVimeoURLResponse> call, Throwable t) {
							// On failure the call is only cancelled; the user gets no message.
							call.cancel();

						}
					});
				} else {
					mServicehandler.getVimeoUrl(PlayerActivity.this, mParams);
				}
			} else {
				customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
			}
		} else {
			initDefaultVideoPlayer(mLinkVo);
		}
	}

	// Decrypts an encrypted page file into dummy.html next to it and returns that file. Decryption
	// uses the book's isbn as the key with strength 128. Each call overwrites the same dummy.html
	// in that folder. On an exception the error is only printed: the result is null if the failure
	// comes before the output file is named, and otherwise may be missing or partly written.
	public File decryptFilePath(String pathname) {
		File localfile = null;
		try {
			File parentFile = new File(pathname);
			String parentpath = parentFile.getParent();
			String bookType = isbn;
			String filePath = pathname;
			int encryption = 128;

			File file = new File(filePath);

			// The whole file is read into memory in one buffer whose size comes from an int cast
			// of the file length. A single read() call fills it.
			byte[] buffer = (byte[]) new byte[(int) file.length()];

			FileInputStream fis = new FileInputStream(file);
			fis.read(buffer); // read file into
			// bytes[]
			fis.close();
			byte[] decyptobuffer = EncryptionManager.decrypt(buffer, bookType,
					encryption);

			String dummyHTMLPath = parentpath + "/dummy.html";
			localfile = new File(dummyHTMLPath);
			if (localfile.exists())
				localfile.delete();

			localfile.createNewFile();

			FileOutputStream fos = new FileOutputStream(localfile);

			fos.write(decyptobuffer);
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return localfile;
	}

	@Override
	public void updateCurrentPositionOfPageSearchData(int index) {
		if (mReaderType == EBookType.FIXEDKITABOO) {

		}
	}

	@Override
	public void onCfidReceived(ArrayList<String> cfidList, String cfidTimeStamp) {
		Log.e("savePageTrackingData", "REFLO Load savePageTrackingDataForReflow ___________________onCfidReceived:" + cfidList.size() + "_______________");
			if (mReaderType == EBookType.REFLOWEPUB) {
				// On the first call the list is still null or empty, so nothing is saved.
				// mLastReflowPage must be set whenever a previous list exists, because the log
				// line dereferences it.
				if (mCFIDArrayList != null && !mCFIDArrayList.isEmpty()) {
					savePageTrackingDataForReflow(mCurrentPageDataPrev, mCFIDArrayList,isFromBackpressed);
					Log.d("PageTrackingReflow", mLastReflowPage.getChapterName() + " : " + mLastReflowPage.getChaptertittle());

				}
				SDKManager.getInstance().setOpenTimeStampOfCFID(com.rentalio.epubreader.Utility.Utils.getDateTime() );
				mCFIDArrayList = cfidList;
				// Each new call starts a fresh map in which every CFI in the set gets the same
				// open time. Duplicate IDs collapse into one entry.
				cfiOpenTimeMap = new HashMap<>();
				for(String id : mCFIDArrayList)
					cfiOpenTimeMap.put(id, com.rentalio.epubreader.Utility.Utils.getDateTime());
				Log.d("cfidListpost :", mCFIDArrayList.size() + "");
				updateRemaningTime();
				Log.e("TAG", "savePageTrackingData: ------------------- mCfiOpenTimeStamp:" + mCfiOpenTimeStamp);
			}
	}
}
