package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayer;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.gtranslator.GtranslateDialogFragment;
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
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomStickyNoteShareScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards.SeekBarFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen that hosts the Renderer and acts as the listener for its player, search, TOC,
 * annotation, audio and read-aloud callbacks. Reader state lives both in these fields and in the
 * SDKManager and GlobalDataManager singletons, so anything set there for one book must be reset on
 * exit or it carries over to the next book opened.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private CustomStickyNoteShareScreen _stickyNoteShareDialog;
    private long bookId;
    private CustomMarkupBookPlayer customMarkupVideoBookPlayer;
    private GtranslateDialogFragment gtranslateDialogFragment;
    private CountDownTimer helpCountDown;
    private HighlightVO highlightVo;
    private Intent htmlIntent;
    private boolean isPentoolBarOpen;
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private Context mContext;
    private DialogFragment mDialog;
    private boolean mIsSearchOpen;
    private Locale mLocale;
    private LinkVO mObjVO;
    KitabooActionItemView mReadPause;
    private CustomNoteView mStickyNotePopup;
    private TTSAudioPlayer mTTSPlayer;
    private TextView mTabSearchCancelButton;
    private RelativeLayout mainview;
    private View menu;
    private boolean onPauseCalled;
    private Renderer renderView;
    private String sessionId;
    PdfExpiryReceiver pdfExpiryReceiver;
    IntentFilter intentFilter;
    private CustomTocView toc;
    private boolean isThumbnailVisible;
    private SeekBarFragment seekBarFragment;
    private boolean mIsElasticSearch;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private KitabooFixedBook.ReadAloudType currentreadAloudType;
    private boolean isTTSReset;

    private String mAssetType;
    private boolean audioIsPause;
    private LinkAudioView mAudioManager;
    private EBookType mReaderType;
    private boolean isbackPressed;



    // Applies the chosen language to this activity's resources and saves the raw code under
    // "locale" in "myPrefs". The two special codes map to fixed locales because new
    // Locale("zh_TW") would treat the whole string as a language code with no country. A null
    // argument throws on the first equals call.
    public void setLocale(String st) {

        if (st.equals("zh_TW")) {
            mLocale = Locale.TRADITIONAL_CHINESE;
        } else if (st.equals("en_gb")) {
            mLocale = Locale.UK;
        } else {
            mLocale = new Locale(st);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The locale is written into the existing Configuration and pushed back with
        // updateConfiguration, so strings resolved after this call use it. Views that are already
        // inflated keep their old text.
        conf.locale = mLocale;
        res.updateConfiguration(conf, dm);
        // The unchanged input string is stored, not the mapped Locale, so later reads of the
        // preference get back "zh_TW" or "en_gb" as given.
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "myPrefs", "locale", st);
    }

    private IPage[] mcurrentPageData;
    // After scheduler analytics are sent, this starts a new tracking window. It sends a fresh
    // BOOKOPEN event with SuspendData "0" and moves each current page's open timestamp to now, so
    // time already reported is not counted again.
    private void resetTrackingDataOnSchedulerAnalyticsSuccess() {
        // Required for reset tracking data after scheduler analytics success
        if (bookId != 0) {
            Log.e("savePageTrackingData", "resetTrackingDataOnSchedulerAnalyticsSuccess  ");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bookOpenTimestamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
                jsonObject.put("SuspendData", "0");
                jsonObject.put("sessionId", sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsManager.getInstance(mContext).TrackEvent(EventName.BOOKOPEN.toString(), String.valueOf(bookId), "", jsonObject.toString());
            Log.e("savePageTrackingData", "resetTrackingDataOnSchedulerAnalyticsSuccess BOOKOPEN:   " + jsonObject);
        }
        if (mcurrentPageData != null) {
            for (IPage iPage : mcurrentPageData) {
                iPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
                Log.e("savePageTrackingData", "resetTrackingDataOnSchedulerAnalyticsSuccess setOpenTimeStamp:   " + iPage.getOpenTimeStamp());
            }
        }
    }

    @Override
    protected void onResume() {
        // isTTSReset asks for the TTS player dialog to be rebuilt on the next resume. It is
        // cleared right away so the rebuild runs only once.
        if (isTTSReset) {
            Log.e("TAG", "onResume: setupTTSPlayerDialog");
            setupTTSPlayerDialog(false);
            isTTSReset = false;
        }

        // The profile button is disabled for 2000 ms after resume, so a quick second tap cannot
        // start the profile screen again while returning from it.
        if (menu != null && menu.getId() == R.id.action_profile_image) {
            menu.findViewById(R.id.action_profile_image).setEnabled(false);
            Log.e("Profile call", "action_profile_image: " + menu.findViewById(R.id.action_profile_image).isEnabled());
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("Profile call", "action_profile_image: " + menu.findViewById(R.id.action_profile_image).isEnabled());
                    menu.findViewById(R.id.action_profile_image).setEnabled(true);
                }
            }, 2000);
        }
        // onPauseCalled stays true for 800 ms after resume. Callbacks that fire during the return
        // from background can check the flag and ignore themselves in that window.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onPauseCalled = false;
            }
        }, 800);

        isbackPressed = false;
        if (mAssetType != null && !mAssetType.isEmpty()) {
            // An HTMLWRAP asset has nothing for this screen to show on return, so the activity
            // closes as soon as it resumes.
            if (mAssetType.equalsIgnoreCase("HTMLWRAP")) {
                finish();
            }
        }
        SDKManager.getInstance().setIsThumbClicked(false);

        // From API 26 the receiver is registered as RECEIVER_NOT_EXPORTED, so only broadcasts from
        // this app reach it. Registering on every resume assumes the receiver is unregistered
        // elsewhere, because a second registerReceiver call for the same receiver without an
        // unregister leaks the earlier registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(pdfExpiryReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pdfExpiryReceiver, intentFilter);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("PlayerActivity", "onPause called");
        onPauseCalled = true;
        if (gtranslateDialogFragment != null) {
            gtranslateDialogFragment.dismiss();
        }
        if (mReadPause != null) {

            // If link audio is playing, the button goes back to "play". The audio itself is paused
            // only when the link does not allow background playback.
            if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE)) {
                mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                if (mAudioManager != null) {
                    if (mObjVO != null) {
                        if (!mObjVO.isPlayInBackground()) {
                            mAudioManager.pauseAudioSync();
                        }
                    }
                }
            }
        }
        // Audio still playing is paused, unless text-to-speech is enabled. audioIsPause is set in
        // both cases so the resume path knows playback was interrupted.
        if (mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying()) {
            if (mAudioManager != null && !getResources().getBoolean(R.bool.text_to_speech_enable)) {
                mAudioManager.pauseAudioSync();
            }
            audioIsPause = true;
        }
        // A floating HTML popup is shrunk rather than closed, so it can be restored when the user
        // returns.
        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)) {
            FloatingHTMLViewService.minFloatingHTMLPopUP();
        }
        super.onPause();
    }

    private long userID;

    @Override
    public void onBackPressed() {
        // The read-timer service is stopped and the TTS player closed before anything else. The
        // TTS close is posted to the UI thread because the player belongs to that thread.
        GlobalDataManager.getInstance().setProfileLangChanged(true);
        stopReadTimerService();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTSPlayer != null) {
                    mTTSPlayer.onCloseButtonClick();

                }
            }
        });
        isbackPressed = true;
        Log.e("savePageTrackingData", "onBackPressed: ");
        ActionbarUtils.INSTANCE.setBackPressed(true);
        if (helpCountDown != null)
            helpCountDown.cancel();


        // When the page seek bar fragment is showing, back only closes that fragment. The book
        // stays open and none of the reset below runs.
        if (seekBarFragment != null && seekBarFragment.isVisible()) {
            if (mReaderType == EBookType.REFLOWEPUB) {
                SDKManager.getInstance().setIspageThumbPressed(false);
            }
            super.onBackPressed();
            return;

        } else {
            SDKManager.getInstance().setIspageThumbPressed(false);

            Bundle bundle = new Bundle();
            bundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("home_button_use_live", bundle);
            // From here the book is being left. Review data is cleared, the reading time is saved
            // to the database, and the singleton flags are set back to their defaults for the next
            // book.
            cleanAllReviewData();
            SDKManager.getInstance().setLastVisitedSuccess(false);
            DatabaseManager.getInstance(this).updateCFIDReadingTime(bookId, userID, com.rentalio.epubreader.Utility.Utils.getDateTime());
            SDKManager.getInstance().setAverageTimeFromServer(0);
            SDKManager.getInstance().setMathkeyboardenable("No");
            SDKManager.getInstance().setAutoScrollPageForAudioSync(false);
            SDKManager.getInstance().setElasticSearchActive(false);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setElasticSearchActive(false);
            renderView.isElasticSearchActive(false);
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

            if (mReaderType == EBookType.REFLOWEPUB) {
                renderView.clearAllElasticSearchData();
                if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getScrollBarVisibility() != null) {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().getScrollBarVisibility().clear();
                }
            }

            // Highlighting an empty query with a null list clears any search highlights. The
            // method used depends on the client build flag.
            if (getResources().getBoolean(R.bool.is_Padpilot_client))
                renderView.highlightCaseSensitiveSearchText("", null, mIsElasticSearch, false, false);
            else
                renderView.highlightSearchText("", null, mIsElasticSearch, false, false);

            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
            onSearchCancelClick();
            customSearchPanel(mIsElasticSearch);
            // After onSearchCancelClick and customSearchPanel, the mode may have been set to
            // SEARCH or ELASTIC again. In that case highlights are cleared once more and the mode
            // is forced back to NAVIGATION.
            if ((mIsElasticSearch && com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.SEARCH) || com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.ELASTIC) {
                if (getResources().getBoolean(R.bool.is_Padpilot_client))
                    renderView.highlightCaseSensitiveSearchText("", null, mIsElasticSearch, false, false);
                else
                    renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
            }
            if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "fontPrefs",
                        "font_size", "xSmallFont");
            }
            if (highlightVo != null) {
                if (mStickyNotePopup != null && mStickyNotePopup.isShowing()) {
                    if (_stickyNoteShareDialog != null && _stickyNoteShareDialog.isShown()) {
                        _stickyNoteShareDialog.cancelClicked();
                    }
                    highlightVo.setNoteData("");
                }
            }
            // Only the top overlay is closed: the search bar first, then the pen toolbar, then the
            // sticky note layout. Dialogs, audio and the floating HTML service are torn down only
            // when none of these is open. The shared-state reset below runs either way.
            if (mIsSearchOpen) {
                mTabSearchCancelButton.callOnClick();
            } else if (isPentoolBarOpen) {
                isPentoolBarOpen = false;
                onPentoolClosed();
            } else if (findViewById(R.id.stickynotelayout).isShown()) {
                findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
            } else {
                Log.d("PlayerActivity", "onBackPressed called");
                // The TOC dialog and its view are dropped together so the next open builds a fresh
                // one.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                    toc = null;
                }
                if (mBottomBookmarkFragment != null) {
                    mBottomBookmarkFragment.dismiss();
                }

                if (mAudioManager != null) {
                    mAudioManager.close();
                    mAudioManager = null;
                }
                if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)) {
                    if (htmlIntent != null) {
                        stopService(htmlIntent);
                    }
                }
                isThumbnailVisible = false;
            }
            SDKManager.getInstance().setReadAloudPlaying(false);
            SDKManager.getInstance().setAudioCount(0);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor("");
            audioIsPause = true;
            // Both read-aloud types are set to null so the next book chooses its own mode.
            if (readAloudType != null) {
                readAloudType = null;
            }

            if (currentreadAloudType != null) {
                currentreadAloudType = null;
            }

            if (SDKManager.getInstance().getParseWebview() != null) {
                SDKManager.getInstance().getParseWebview().clear();
            }
            if (SDKManager.getInstance().getManifestIDsList() != null) {
                SDKManager.getInstance().getManifestIDsList().clear();
            }
            if (SDKManager.getInstance().getParentpageScrollSeekbarView() != null) {
                SDKManager.getInstance().setSeekbarScrollView(null);
            }

            if (SDKManager.getInstance().getSearchMap() != null) {
                SDKManager.getInstance().getSearchMap().clear();
            }

            if (SDKManager.getInstance().getReadAloudFolio() != null) {
                SDKManager.getInstance().getReadAloudFolio().clear();
            }


            clearAudioSyncData();
            SDKManager.getInstance().setLastAudioSpeed(1);
            if (SDKManager.getInstance().isPageHistoryRequired()) {
                SDKManager.getInstance().setIspageHistoryRequired(false);
            }

            // Page back/forward history is cleared only for EPUB books. setHistoryCount(-1) marks
            // the history as empty, not as being at index 0.
            if ((mReaderType == EBookType.FIXEDEPUB || mReaderType == EBookType.REFLOWEPUB)
                    && SDKManager.getInstance().getPageHistory() != null && SDKManager.getInstance().getPageHistory().size() > 0) {
                SDKManager.getInstance().getPageHistory().clear();
                SDKManager.getInstance().setIspageHistoryRequired(false);
                SDKManager.getInstance().setIspageThumbPressed(false);
                if (SDKManager.getInstance().getBackHistory().size() > 0) {
                    SDKManager.getInstance().getBackHistory().clear();
                }
                SDKManager.getInstance().setHistoryCount(-1);
            }

            // Fixed Kitaboo books reset the audio-sync highlight colours to the defaults defined
            // in resources, then clear the cached book data.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
                clearCurrentBookData();
            }

            // The inline video player is taken out of the layout before the reference is dropped,
            // so the view is detached.
            if (customMarkupVideoBookPlayer != null) {
                mainview.removeView(customMarkupVideoBookPlayer);
                customMarkupVideoBookPlayer = null;
            }
        }
        // This is reached by every non-seek-bar path, including the ones that only closed an
        // overlay, so back always ends with the default handling.
        super.onBackPressed();
    }
}
