package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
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
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Player screen that receives reader callbacks (page changes, read-aloud, audio sync, annotations,
 * TOC, search, dialogs) and coordinates them around SDKManager's shared state.
 */
public class PlayerActivity extends AppTouchActivity implements
		OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
		AudioPlayerTTSCallback,CustomTocListner,
		OnTOBItemClick,	OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener,SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner,ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener,CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback,OnDialogOkActionListner,IServiceResponseListener,
		OnMarkupIconClicked,DialogInterface.OnDismissListener,View.OnClickListener,
		IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
		ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener,DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
		ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,
		BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener,
		InlinePlayerClick, OnPageScrollListner{


	private Context mContext;

	private LinkAudioView mAudioManager;
	private IPage[] mcurrentPageData;
	private CustomKitabooActionbar bottomActionbar;
	private EBookType mReaderType;
	private TOCBottomDialogFrag mBottomBookmarkFragment;
	private PageDetailsSeekBarHint seekBar;
	private ArrayList<ThumbnailVO> mThumbnailColl;
	private Snackbar snackbar;
	private boolean isClassAccociated;
	// Pages recorded while review mode or teacher review mode is on; onPageChanged only appends to
	// it, so a page can appear more than once.
	private final ArrayList<IPage> mListOfLoadedPage;
	private boolean isAudioSyncPlaying;
	// Audio-sync markups for the current page; its first entry's folio ID decides whether the
	// read-aloud button is enabled for the current folio.
	private final LinkedList<LinkVO> currASList;
	private LinkVO torlink;
	private boolean isReadAloudRequired;
	// Two separately spelled orientation flags are kept; the read-aloud branches in onPageChanged
	// read and reset isOrientationChanged, while isOrientataionChanged is only consumed inside a
	// delayed read-aloud start.
	private boolean isOrientataionChanged;
	private boolean isOrientationChanged;
	private long userID;
	private long bookId;
	private String currentFoliIdPrev;
	private String currentFoliId;
	private IPage[] mLastPage;
	private IPage mCurrentPageData;
	private KitabooFixedBook.ReadAloudType readAloudType;
	private String nextAudioSyncChapterName;
	boolean isMobile;
	IPage currPage;
	// Set when the orientation has changed; the next page change consumes it, restarts page open
	// timestamps and clears the global orientation flag.
	private boolean isTrackingOrientataionChanged;
	private boolean noAudioDialog;
	private boolean isReadAloudPlaying;
	private boolean isPageTouched;
	private boolean isOrientationPortrait;
	private long lastCallTime;
	private boolean trackOnPageChange;
	private IPage mAudioPageData;
	private boolean isJumpToNextFolioNeeded;
	private LinkVO mObjVO;
	private TextView mTextChapterTitle;
	private boolean orientantionChangeForReadAloud;
	private String audioBookType;
	// Spread indices in two-page landscape: for spread n (n > 0), the left page is n*2 and the
	// right page is n*2+1, so spread 3 gives 6 and 7.
	private int currentviewpagerindexl1;
	private int currentviewpagerindexl2;
	private int currentviewpagerindex;
	private IPage mCurrentPageDataPrev;
	KitabooActionItemView mReadAloudIcon;

	// Refreshes read-aloud, audio sync, history, bookmark and chapter-title state for the newly shown pages.
	@Override
	public void onPageChanged(int index, IPage[] currentPageData, boolean ttsRequested) {
		Log.e("savePageTrackingData", "onPageChanged: " );
		// A page change invalidates any dialog tied to the previous page, so the shared custom
		// dialog is closed first.
		if (DialogUtils.getCustomDialog()!=null && DialogUtils.getCustomDialog().isShowing()){
			DialogUtils.getCustomDialog().dismiss();
		}
		if (!SDKManager.getInstance().getAllAudioWord().isEmpty()){
			SDKManager.getInstance().setAllAudioWord("");
		}
		
		if (mReaderType == EBookType.REFLOWEPUB){
			SDKManager.getInstance().getAudioSyncWordInfosList().clear();
		}
		
		// Captured before closeAudioSync, because closing may clear the playing flag; when true
		// and a current page exists, audio sync is restarted on the new chapter about two seconds
		// later.
		boolean readAloudContinue = SDKManager.getInstance().isReadAloudPlaying();
		if(readAloudContinue){
			closeAudioSync();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Orientation comes from the live display size rather than the configuration; a square
		// display counts as portrait.
		if (dm.widthPixels > dm.heightPixels) {
			isOrientationPortrait = false;
		}else {
			isOrientationPortrait = true;
		}

		disableSubmitIcon();

		isJumpToNextFolioNeeded = false;

		// A null argument keeps the previous pages, so later steps still have the last pages to
		// work with.
		if (currentPageData != null) {
			mcurrentPageData = currentPageData;
		}

		if(isTrackingOrientataionChanged) {
			if (SDKManager.getInstance().isTTSSpeaking()) {
				navigateToTTSReadingPage();
			}
			// The flag is reset before the loop so that only the first page change after a
			// rotation restarts timestamps.
			isTrackingOrientataionChanged = false;
			GlobalDataHolder.getInstance().setOrientationChanged(isTrackingOrientataionChanged);
			// This assumes mcurrentPageData was set by this call or an earlier one; if it is still
			// null here, the loop throws.
			for (IPage page : mcurrentPageData) {
				if (page != null) {
					page.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());

					Log.e("savePageTrackingData", "onPageChange isTrackingOrientataionChanged setOpenTimeStamp:   "+page.getOpenTimeStamp());
				}
			}

		}
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentPagePosition(index);
            if (mcurrentPageData != null
                    && mReaderType == EBookType.FIXEDKITABOO) {
                // Only the first page of the spread is checked here; the spread-aware pass further
                // down may rebuild the list from the second page.
                if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null
                        && ((PDFPage) mcurrentPageData[0]).getLinkCollection().size() > 0) {
                    if (currASList!=null){
                        currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[0]).getLinkCollection());
                    }
                }
                if (currentPageData != null && !isClassAccociated) {
                    checkActivityInjection(currentPageData);
                } else if (currentPageData != null){
                    checkActivityInjection(currentPageData);
                    checkPenData();
                }
            }
        if (mBottomBookmarkFragment != null) {
            mBottomBookmarkFragment.dismiss();
        }

        if (mReaderType== EBookType.REFLOWEPUB && SDKManager.getInstance().isMediaOverlay()) {
            if (mReadAloudIcon != null){
                if (SDKManager.getInstance().isGoogleTTSRequired()) {
                    // Writes back the value just read; the button stays enabled in TTS mode.
                    SDKManager.getInstance().setGoogleTTSRequired(true);
                    toggleAudioSyncButton(mReadAloudIcon, false);
                } else {
                    SDKManager.getInstance().setGoogleTTSRequired(false);
                    // Media-overlay books enable read-aloud only when the current chapter's base
                    // URL has an overlay entry; when the map is null or empty, neither branch runs
                    // and the button keeps its state.
                    if (SDKManager.getInstance().getCurrentPageVO() != null && SDKManager.getInstance().getMediaOverlayMap() != null
                            && SDKManager.getInstance().getMediaOverlayMap().size() > 0 && SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(SDKManager.getInstance().getCurrentPageVO().getChaptertittle())) != null) {
                        toggleAudioSyncButton(mReadAloudIcon, false);
                    } else if (SDKManager.getInstance().getCurrentPageVO() != null && SDKManager.getInstance().getMediaOverlayMap() != null
                            && SDKManager.getInstance().getMediaOverlayMap().size() > 0 && SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(SDKManager.getInstance().getCurrentPageVO().getChaptertittle())) == null) {
                        toggleAudioSyncButton(mReadAloudIcon, true);
                    }
                }
            }
        }else if (mReaderType== EBookType.FIXEDEPUB) {
            toggleAudioSyncButton(mReadAloudIcon, false);
        }

        if (currentPageData != null) {
            mcurrentPageData = currentPageData;
        }
        if (mReaderType == EBookType.FIXEDKITABOO) {
            ArrayList<PDFPage> pageList = new ArrayList<PDFPage>();
            // In this branch currentPageData is used without a null check, so a null page array
            // for a fixed book throws here.
            pageList.add((PDFPage) currentPageData[0]);
            if (currentPageData.length > 1) {
                pageList.add((PDFPage) currentPageData[1]);
            }
            if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                mListOfLoadedPage.addAll(pageList);
            }
            SDKManager.getInstance().setCurrentActivatedPageList(pageList);
        }
        setLastReflowPageOnPageChanged();
        if (currentPageData != null) {
            // The pages being left are saved for tracking only for fixed book types, and only when
            // the change did not come from a thumbnail click.
            if ( mLastPage != null && mReaderType != null
                    && mReaderType != EBookType.REFLOWEPUB
                    && mReaderType != EBookType.FIXEDEPUB) {
                if (!SDKManager.getInstance().IsThumbClicked()) {
                    savePageTrackingData(mLastPage);
                }
            }

            // This must be stored after the tracking save above; otherwise the new pages would be
            // saved instead of the old ones.
            mLastPage = currentPageData;
            if (!SDKManager.getInstance().isReviewMode()) {
                SDKManager.getInstance().clearPenMarkerVO();
            }
            // For a two-page spread, the right page is treated as current; currentFoliIdPrev holds
            // the left page.
            if (currentPageData.length > 1) {
                currPage = currentPageData[1];
            } else {
                currPage = currentPageData[0];
            }
            if (currPage != null) {
                currentFoliIdPrev = currentPageData[0].getFolioID();
                currentFoliId = currPage.getFolioID();
                mCurrentPageData = currPage;

                if (((SDKManager.getInstance().isReadAloudPlaying() || SDKManager.getInstance().isAudioSyncPlaying()))
                        && mReaderType == EBookType.FIXEDKITABOO && SDKManager.getInstance().getCurrentAudioPlayingFolioID() != null) {
                    // In portrait or on a phone, one web view shows the page, so it is always the
                    // first. In a landscape spread, the page whose folio ID matches the playing
                    // audio picks the web view, and a match on the right page wins.
                    if (isMobile || isOrientationPortrait ) {
                        SDKManager.getInstance().setFirstwWebView(true);
                    } else {
                        if (SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(currentFoliIdPrev)) {
                            SDKManager.getInstance().setFirstwWebView(true);
                        }
                        if (SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(currentFoliId)) {
                            SDKManager.getInstance().setFirstwWebView(false);
                        }
                    }
                }
                // On the cover in two-page landscape the visible content is at index 1, so flag
                // moves the markup lookup to the second slot.
                int flag=0;
                if (SDKManager.getInstance().getCurrentPageIndex() == 0){
                    if (!isMobile &&   com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext)==2  && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")){
                        flag=1;
                    }
                }
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (mCurrentPageData != null && mcurrentPageData.length > flag && ((PDFPage)mcurrentPageData[flag]).getLinkCollection() != null
                            && ((PDFPage)mcurrentPageData[flag]).getLinkCollection().size() > 0) {
                        currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[flag]).getLinkCollection());
                        checkIsFibDropDownAvailibilty(((PDFPage) mcurrentPageData[flag]).getLinkCollection());
                        checkIsPenAvailable(((PDFPage) mcurrentPageData[flag]).getPenColl());
                    } else if (!isMobile &&   com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext)==2 && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page") && mCurrentPageData != null) {
                        if (mcurrentPageData.length > 1
                                && ((PDFPage)mcurrentPageData[1]).getLinkCollection() != null
                                && ((PDFPage)mcurrentPageData[1]).getLinkCollection().size() > 0) {
                            currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[1]).getLinkCollection());
                            checkIsFibDropDownAvailibilty(((PDFPage) mcurrentPageData[1]).getLinkCollection());
                            checkIsPenAvailable(((PDFPage) mcurrentPageData[flag]).getPenColl());
                        }
                    }

                }



            }
            // Fixed books use getChapterName for the title; other types use the trimmed
            // getChaptertittle.
            if(mReaderType == EBookType.FIXEDKITABOO){
            if (mTextChapterTitle != null) {
                mTextChapterTitle.setText(mCurrentPageData.getChapterName());
            }}else if (mTextChapterTitle !=null){
                if (mCurrentPageData != null){
                    if (SDKManager.getInstance().getCurrentPageVO() != null){
                        mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
                    } else {
                        mAudioPageData = mCurrentPageData;
                    }
                    if (mTextChapterTitle != null){
                        mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
                    }
				}
			}
            // This line needs at least one entry, which follows from the earlier currPage
            // assignment on the same array.
            mCurrentPageDataPrev = currentPageData[0];
        }

        long now = System.currentTimeMillis();
        if (SDKManager.getInstance().isTTSSpeaking()) {
            if (mReaderType == EBookType.REFLOWEPUB) {
            }
        }
        // TTS state follows the page only while read-aloud audio is not playing, so active
        // playback is not reset.
        if(!SDKManager.getInstance().isReadAloudPlaying()) {
			dismissTTSDialog();
			updateTTS(ttsRequested, index);
        }

        lastCallTime = now;
        SDKManager.getInstance().setCurrentTTSPageIndex(index);

		currentviewpagerindex = index;
		if(seekBar != null){
			seekBar.setProgress(index);
		}

        SDKManager.getInstance().setIsmobile(isMobile);
		if (mReaderType == EBookType.FIXEDKITABOO){
			// On a phone the first page change after the flag was cleared only re-arms recording,
			// so that navigation is not stored in history.
			if (mThumbnailColl != null && isMobile == true){
				if (SDKManager.getInstance().isHistoryNavigationRecordRequired()){
					SDKManager.getInstance().updatePageHistory(index);
				}
				else {
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
				}
			}else {
				if (mThumbnailColl != null &&   com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext)==2 && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")
						&& mReaderType == EBookType.FIXEDKITABOO) {
					// Index 0 in landscape increments the left index instead of computing it; any
					// other index uses the doubling rule shown at the field.
					if (currentviewpagerindex == 0){
						currentviewpagerindexl1++;
					}else {
						currentviewpagerindexl1 = currentviewpagerindex;
						currentviewpagerindexl1 = currentviewpagerindexl1*2;
						currentviewpagerindexl2 = currentviewpagerindexl1+1;
					}
				}

				if (SDKManager.getInstance().isHistoryNavigationRecordRequired()) {
				
				
					if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 1) {
						SDKManager.getInstance().setPagehistoryorientation(0);
					}else 
					{
						SDKManager.getInstance().setPagehistoryorientation(1);
					}
				
					// A change caused by a configuration change is skipped once, so a rotation
					// does not add a history entry.
					if (SDKManager.getInstance().isConfigchanged()){
						SDKManager.getInstance().setConfigchanged(false);

					} else {

						SDKManager.getInstance().updatePageHistory(index);
					}

				}else{
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
				}
			}

		}else if ((mReaderType == EBookType.FIXEDEPUB || mReaderType == EBookType.REFLOWEPUB)){
			if (SDKManager.getInstance().isPageHistoryRequired()) {
				// EPUB history is written from the SDK's history index, not from the pager index
				// passed in.
				SDKManager.getInstance().setPageHistoryPosition(SDKManager.getInstance().getHistoryPageIndex());
				SDKManager.getInstance().updateHistory(SDKManager.getInstance().getPageHistoryPosition());
			}
		}
		hideFragment();

        hideDialog();
        com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);

		if (InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null) {
			InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().close();
		}


		if (torlink != null && mReaderType != EBookType.FIXEDEPUB) {
			// Vimeo and inline media are started after 2 s so that the new page's views exist
			// first; other links are played at once. torlink is not cleared here, so it is
			// replayed on every later page change while it stays set.
			if (torlink.getType().toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString()) || torlink.isInline()) {
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						playClickedMarkUpByResourceId(torlink);
					}
				}, 2000L);

			} else {
				playClickedMarkUpByResourceId(torlink);
			}
		}


        if (snackbar != null) {
            snackbar.dismiss();
        }

            SDKManager.getInstance().setCurrentFolioId(currentFoliId);
            if (mReaderType == EBookType.REFLOWEPUB){
                // For reflowable books, bookmarks for the new folio are loaded from the database
                // into the SDK cache.
                ArrayList<BookMarkVO> bookMarklist = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, currentFoliId, bookId);
                SDKManager.getInstance().setBookmarkByFolioid(currentFoliId, bookMarklist);
            }

            com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();
            noAudioDialog = false;
            // A user touch on the page stops read-aloud from continuing on its own.
            if (SDKManager.getInstance().isPageTouched()) {
                isReadAloudRequired = false;

            }
            // These branches are checked in order and only the first match runs; the delays give
            // the new page time to load before audio starts.
            if (SDKManager.getInstance().isReadAloudPlaying() && !SDKManager.getInstance().isAudioSyncPlaying() &&
                    mAudioManager == null && readAloudType == null && mReaderType == EBookType.FIXEDKITABOO) {
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playReadAloudAudio();
                    }
                }, 100L);

            } else if (SDKManager.getInstance().isReadAloudPlaying() && !SDKManager.getInstance().isAudioSyncPlaying() &&
                    mAudioManager == null && readAloudType != null && mReaderType == EBookType.FIXEDKITABOO) {
                long time = 1000;
                // The shorter 100 ms delay applies only when the condition's && / || grouping
                // holds. This includes the case where the markup list is null but its first
                // element is still read; when the first page is null, the && chain stops early.
                if ((mcurrentPageData[0] == null || mcurrentPageData[0].getMarkupsList() == null
                        && ((PDFPage) mcurrentPageData[0]).getLinkCollection() != null
                        && ((LinkVO) mcurrentPageData[0].getMarkupsList().get(0)).getLinkView() != null)
                        && (isMobile || com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != 2)) {
                    time = 100;
                }
                final Handler handler2 = new Handler();
                long finalTime = time;
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SDKManager.getInstance().isReadAloudModeReqOnNavigation()) {
                            playReadAloudAudio();
                        } else if (isOrientataionChanged && !SDKManager.getInstance().isReadAloudModeReqOnNavigation()) {
                            isOrientataionChanged = false;
                            playReadAloudAudio();
                        }
                    }
                }, finalTime);

            } else if (!isReadAloudRequired && !isOrientationChanged && SDKManager.getInstance().isReadAloudPlaying()
                    && !SDKManager.getInstance().isAudioSyncPlaying() && mReaderType == EBookType.FIXEDKITABOO) {
                SDKManager.getInstance().setPageTouched(false);
                if (mAudioManager != null) {
                    mAudioManager.close();
                }
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playReadAloudAudio();
                    }
                }, 1000L);

            } else if (readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) &&
                    !isOrientationChanged && SDKManager.getInstance().isReadAloudPlaying()
                    && !SDKManager.getInstance().isAudioSyncPlaying() && mReaderType == EBookType.FIXEDKITABOO) {
                final Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playReadAloudAudio();
                    }
                }, 200);

            } else if (SDKManager.getInstance().isReadAloudPlaying() && !SDKManager.getInstance().isAudioSyncPlaying() && isOrientationChanged && mAudioManager != null &&
                    mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying() && readAloudType != null &&
                    (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) &&
                    SDKManager.getInstance().isReadAloudModeReqOnNavigation() && mReaderType == EBookType.FIXEDKITABOO) {
                if (mAudioManager != null) {
                    mAudioManager.close();
                }
                final Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Read-to-me mode restarts only once after a rotation, and the flag is
                        // then cleared; auto-play always restarts.
                        if(readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && orientantionChangeForReadAloud){
                            playReadAloudAudio();
                            orientantionChangeForReadAloud = false;
                        }else if(readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)){
                            playReadAloudAudio();
                        }

                    }
                }, 200);

            } else if (SDKManager.getInstance().isReadAloudModeReqOnNavigation() && !isOrientationChanged && readAloudType != null && mReaderType == EBookType.FIXEDKITABOO) {
                if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                    pageChangeAudioSyncPdf();
                }

            } else if (readAloudType != null && mReaderType == EBookType.FIXEDKITABOO) {
                Log.e("onpagechanged","called");
                // No audio is started here; the flags are only set so that the next page change
                // can resume read-aloud.
                if ((SDKManager.getInstance().isReadAloudPlaying() && isOrientationChanged && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                    if (mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying() && !isOrientationChanged) {
                        isOrientationChanged = false;
                    }
                    isReadAloudRequired = true;
                    if (readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                        orientantionChangeForReadAloud = true;
                    }
                }
            } else if (!SDKManager.getInstance().isReadAloudPlaying() && readAloudType == null && mAudioManager != null && !SDKManager.getInstance().isAudioSyncPlaying()
                    && mReaderType == EBookType.FIXEDKITABOO) {
                setTopActionbarItem();
                if (readAloudType == null) {
                    clearAudioSyncRect();
                    closeReadAloud();
                    if (mTextChapterTitle != null) {
                        mTextChapterTitle.setText(mCurrentPageData.getChapterName());
                    }
                    clearAudioSyncData();
                }
            } else if ((SDKManager.getInstance().isReadAloudPlaying()) && mReaderType == EBookType.FIXEDKITABOO) {
                isReadAloudRequired = true;
            }else if (SDKManager.getInstance().isReadAloudModeReqOnNavigation() && !isOrientationChanged && readAloudType != null && mReaderType == EBookType.FIXEDEPUB) {
                if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                    pageChangeAudioSync();
                }

            } else if (readAloudType != null  && mReaderType == EBookType.FIXEDEPUB && isOrientationChanged && !isMobile &&  com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext)==1
					&& !SDKManager.getInstance().isFirstwWebView()) {
                if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();
                    pageChangeAudioSync();

				}
			}  else if (readAloudType != null && mReaderType == EBookType.FIXEDEPUB && ((SDKManager.getInstance().isReadAloudPlaying() && isOrientationChanged && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME))) {
                if (mAudioManager != null && mAudioManager.getMediaPlayer() != null && !mAudioManager.getMediaPlayer().isPlaying()) {
                    isOrientationChanged = false;
                }else {
                    if (mAudioManager == null) {
                        pageChangeAudioSync();
                        isOrientationChanged = false;
                    }
                    if (!isMobile &&   !isOrientationPortrait && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                        if (mcurrentPageData[1] != null && mcurrentPageData[1].getFolioID().equalsIgnoreCase(SDKManager.getInstance().getCurrentAudioPlayingFolioID())) {
                            SDKManager.getInstance().setFirstwWebView(false);
                        }
                    }
                }


            }

		// audioBookType must be non-null here. The button is enabled (false meaning not disabled)
		// only when the first audio-sync markup belongs to the current right-hand folio.
		if ((mReaderType == EBookType.FIXEDKITABOO) && (mReadAloudIcon != null && !audioBookType.equalsIgnoreCase("Auto Read Aloud"))) {
			toggleAudioSyncButton(mReadAloudIcon, currASList != null && currASList.size() > 0 &&
					currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliId) ? false : true);
		}
		// Foreground audio links that are not marked to play in the background stop when the page
		// turns and no read-aloud is playing.
		if (!SDKManager.getInstance().isReadAloudPlaying()) {
			if (readAloudType!=null && !readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) && !SDKManager.getInstance().isAudioSyncPlaying() && mReaderType == EBookType.FIXEDKITABOO) {
				if(mObjVO!=null && !mObjVO.isPlayInBackground()) {
					if (mAudioManager != null) {
						mAudioManager.close();
					}
				}
			}
		}
		if (SDKManager.getInstance().isAudioSyncPlaying() && mAudioManager != null &&
				mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying() && !isOrientationChanged
				&& mReaderType == EBookType.FIXEDKITABOO) {

			if (readAloudType != null) {
				// Let-me-read mode restarts from scratch. Without a read-aloud type, the bottom
				// bar is rebuilt after closing.
				if(readAloudType == KitabooFixedBook.ReadAloudType.LETMEREAD){
					readClose();
					letMeReadClicked(KitabooFixedBook.ReadAloudType.LETMEREAD);
				}else if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
					com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();
					pageChangeAudioSyncPdf();
				}
			} else {
				readClose();
				if (bottomActionbar != null){
					bottomActionbar.removeAllActionBarItem();
				}
				setUpBottomBar();
			}
		} else if (isOrientationChanged && mAudioManager != null && mAudioManager.getMediaPlayer() != null && !mAudioManager.getMediaPlayer().isPlaying() && mReaderType == EBookType.FIXEDKITABOO) {
			isOrientationChanged = false;
		} else if (isOrientationChanged && isMobile && mReaderType == EBookType.FIXEDKITABOO){
			isOrientationChanged = false;
		}
		
				if ((mReaderType == EBookType.REFLOWEPUB || mReaderType == EBookType.FIXEDEPUB) && SDKManager.getInstance().isReadAloudPlaying()) {
					final Handler handlerCh = new Handler();
					handlerCh.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (SDKManager.getInstance().getMediaOverlayMap() != null){
								HashMap<String, BookVO.Manifest> map = SDKManager.getInstance().getMediaOverlayMap();
								// The lookup result is discarded; the task only reads the map.
								map.get(getBaseUrl(nextAudioSyncChapterName));
							}

						}
					}, 1000);
				}

		if(SDKManager.getInstance().getCurrentPageVO() != null){
			getCurrentPageAudioSyncCollection(SDKManager.getInstance().getCurrentPageVO().getChaptertittle());
		}

		if (readAloudContinue && SDKManager.getInstance().getCurrentPageVO() != null){
			final Handler handlerPlayNext = new Handler();
			handlerPlayNext.postDelayed(new Runnable() {
				@Override
				public void run() {
					playAudioSync(SDKManager.getInstance().getCurrentPageVO().getChaptertittle());

				}
			}, 2000);

		}

		Log.e("savePageTrackingData", "trackOnPageChange: "+ trackOnPageChange );
		// The page open time is restarted for every visible page. Unlike the rotation loop above,
		// null entries are not skipped here.
		if(trackOnPageChange) {
			if (mcurrentPageData !=null){
				for (IPage page: mcurrentPageData) {

					page.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());

					Log.e("savePageTrackingData", " onPageChange trackOnPageChange setOpenTimeStamp:   "+page.getOpenTimeStamp());

				}

			}

		}
	}
}
