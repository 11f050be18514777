package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.gtranslator.GtranslateDialogFragment;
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
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCSharingSettingsScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards.SeekBarFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private Renderer renderView;
    private EBookType mReaderType;
    private String bookVersion, _userToken, accountType;
    private boolean onPauseCalled;
    private IPage[] mcurrentPageData, mLastPage;
    private Context mContext;
    private ReaderThemeSettingVo readerThemeSettingVo;
    boolean isMobile;

    public boolean isMarkupOpen;


    private boolean isThumbnailVisible;
    private CustomTabThumbnailFragment tabThumbnailFragment;
    private SeekBarFragment seekBarFragment;
    private String currentFoliId;

    private long userID;
    private long bookId, bookIdForJumpToBook;
    private String mClassId;

    private IPage mCurrentPageData, mCurrentPageDataPrev;

    private IPage mLastReflowPage;

    private CustomUGCSharingSettingsScreen _ugcSharingSettingScreen;
    private ArrayList<IClass> arrayListforSharingSetting;
    private Dialog ugcShareSettingDialog;
    private FragmentManager fragmentManager;

    private ServiceHandler mServicehandler;
    private String kitabooanalytic;
    private GtranslateDialogFragment gtranslateDialogFragment;

    private DialogFragment mDialog;
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private CustomTocView toc;

    private LinkAudioView mAudioManager;
    private LinkVO mObjVO;
    private Handler handler, trackingEnableHandler;
    private Runnable trackingRunnable;
    private boolean saveTrackingCalled, isFromBackpressed;
    private ArrayList<String> mCFIDArrayList;

    PdfExpiryReceiver pdfExpiryReceiver;


    @Override
    protected void onStop() {

        // Close the translate dialog here so it is not left attached to an activity that is no
        // longer visible.
        if (gtranslateDialogFragment != null) {
            gtranslateDialogFragment.dismiss();
        }
        // Drop every pending callback on the shared handler, so no queued work runs against this
        // stopped activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Log.e("savePageTrackingData", "onStop: ");
        Log.d("PlayerActivity", "onStop called");

        if(handler!=null)
            handler.removeCallbacksAndMessages(null);


        // The receiver may already have been unregistered elsewhere, which makes
        // unregisterReceiver throw IllegalArgumentException. Clearing the field afterwards makes a
        // second onStop skip this block.
        if (pdfExpiryReceiver != null) {
            try {
                unregisterReceiver(pdfExpiryReceiver);
                pdfExpiryReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Audio keeps playing only when its link asks for background playback; otherwise it is
        // paused as the activity leaves the screen.
        if (mAudioManager != null && mObjVO != null && !mObjVO.isPlayInBackground()) {
            mAudioManager.pauseAudioSync();
        }

        // Fixed-layout books save tracking for the current page set. Nothing is saved while markup
        // is open, so a stop caused by a markup screen does not close out the page visit.
        if (mReaderType != EBookType.REFLOWEPUB && mcurrentPageData != null && !isMarkupOpen) {
            savePageTrackingData(mcurrentPageData);

            // Analytics are written to the database only when the track holds a TimeSpentOnPage
            // entry. The in-memory track is destroyed only after the insert reports at least one
            // row, so a failed write keeps the data for a later attempt.
            final String track = AnalyticsManager.getInstance(this).getTrack();
            if (!track.isEmpty() && track.contains("TimeSpentOnPage")) {
                long count = DatabaseManager.getInstance(this).saveAnalyticsData(SDKManager.getInstance().getGetLocalBookData().getBookID(), userID, track);
                if (count > 0) {
                    AnalyticsManager.getInstance(this).destroy();
                }
            }
        } else if(mReaderType == EBookType.REFLOWEPUB && mLastReflowPage != null) {
            if (mReaderType == EBookType.REFLOWEPUB) {


                // The current reflowable page is read fresh from SDKManager at stop time instead
                // of using the cached field.
                mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();
                isFromBackpressed = true;
                // When CFIs were collected during reading, tracking is saved against the previous
                // page together with those CFIs. Otherwise only the current page is saved.
                if(mCFIDArrayList != null && mCFIDArrayList.size() > 0){
                    savePageTrackingDataForReflow(mCurrentPageDataPrev, mCFIDArrayList, isFromBackpressed);
                } else {
                    savePageTrackingDataForReflow(mCurrentPageData);
                }

            }
            final String track = AnalyticsManager.getInstance(this).getTrack();
            if (!track.isEmpty() && track.contains("TimeSpentOnPage")) {
                long count = DatabaseManager.getInstance(this).saveAnalyticsData(SDKManager.getInstance().getGetLocalBookData().getBookID(), userID, track);
                if (count > 0) {
                    AnalyticsManager.getInstance(this).destroy();
                }
            }




        }
        // Stop the timers and schedulers after the final save, so they cannot add time once the
        // visit has been closed.
        stopHandler();
        stopRefloScheduler();
        stopRefloReadTimer();
        // Syncing and building the result happen only when the activity is really finishing, not
        // on a temporary stop such as going to the background.
        if(isFinishing()) {
            if (mReaderType == EBookType.REFLOWEPUB) {
                final String track = AnalyticsManager.getInstance(this).getTrack();
                if (!track.isEmpty() && track.contains("TimeSpentOnPage")) {
                    long count = DatabaseManager.getInstance(this).saveAnalyticsData(SDKManager.getInstance().getGetLocalBookData().getBookID(), userID, track);
                    if (count > 0) {
                        AnalyticsManager.getInstance(this).destroy();
                    }
                }
            }

            Log.e("TAG", "savePageTrackingData: onStop isFinishing:"+isFinishing());
            syncTrackedDataOnBookClosed();
        } else {
            Log.e("TAG", "savePageTrackingData: onStop isFinishing:"+isFinishing());
        }

        // Mark the pause before the superclass call so later lifecycle code can tell the activity
        // went through onStop.
        onPauseCalled = true;
        super.onStop();
    }

    // Builds the final analytics payload for the closed book, stores the last visited position,
    // and returns the book id and tracking data to the caller through setResult. When online, it
    // also sends the payload once per activity, guarded by saveTrackingCalled.
    private void syncTrackedDataOnBookClosed() {

        // Read the locally stored tracking before any other step, because it feeds the analytics
        // payload built below.
        String localticket = DatabaseManager.getInstance(this).getAnalytics(userID, bookId);
        Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow : syncTrackedDataOnBookClosed");
        if (mReaderType == EBookType.REFLOWEPUB) {
            JSONObject jsonObject = new JSONObject();
            // The last CFI in the list, the most recently recorded one, becomes pageCFI. The other
            // keys come from SDKManager in both branches.
            if(mCFIDArrayList != null && mCFIDArrayList.size() > 0){

                try {
                    jsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
                    jsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
                    jsonObject.put("page", SDKManager.getInstance().getmBookMarkPath());
                    jsonObject.put("pageCFI", mCFIDArrayList.get(mCFIDArrayList.size() - 1));

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                try {
                    if (SDKManager.getInstance() != null){
                        jsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
                        jsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
                        jsonObject.put("page",SDKManager.getInstance().getmBookMarkPath());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The reflowable position is saved as a JSON string, so the last visited location
            // survives even without a network.
            DBController.getInstance(PlayerActivity.this).getManager().insertLastVisitedCfi(String.valueOf(jsonObject), bookId, userID);
            JSONArray jsonArrayuser = DatabaseManager.getInstance(mContext).getUGCData(userID, bookId);
            kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable),localticket,jsonArrayuser,mClassId, String.valueOf(jsonObject),PlayerActivity.this,"");

        } else {
            JSONArray jsonArrayuser = DatabaseManager.getInstance(mContext).getUGCData(userID, bookId);
            // Fixed-layout books report the current folio id as their position instead of a JSON
            // location.
            kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable),localticket,jsonArrayuser,mClassId, currentFoliId, PlayerActivity.this,"");
        }
        Log.e("savePageTrackingData", "onBackPressed Final tracking generated :" + kitabooanalytic);
        Intent intent = new Intent();
        //sending analytics
        intent.putExtra("Trackingdata", kitabooanalytic);
        //sending book id
        intent.putExtra("bookID", bookId);
        // A jump-to-book id is passed back only when it is nonzero, so zero means no jump was
        // requested.
        if (bookIdForJumpToBook != 0)
            intent.putExtra("bookIdForJumpToBook", bookIdForJumpToBook);

        setResult(RESULT_OK, intent);
        new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        // A copy of the tracking payload is kept in preferences. This leaves it available even
        // when the network send below does not happen.
        com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", "Trackingdata", kitabooanalytic);
        com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext,
                "setting_panel_pref", "Trackingdata", kitabooanalytic);
        ArrayList<Long> list = DBController.getInstance(mContext).getManager().getIsBookIdBelongsToMulticategory(bookId);
        SDKManager.getInstance().setBookIdListForMultiCategory(list);

        // The send runs at most once, whether the book was closed from back press or from onStop.
        // The flag is set before sending, so a second trigger does nothing.
        if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)  && !saveTrackingCalled) {
            if(!saveTrackingCalled) {
                saveTrackingCalled = true;
                trackingEnableHandler.removeCallbacks(trackingRunnable);
                enableTrackingCall();

                // A payload with no sessionId is discarded: analytics are destroyed and the
                // activity goes back without sending anything. This return also skips the
                // last-page save and the field resets below.
                if (kitabooanalytic.isEmpty() || !kitabooanalytic.contains("sessionId")) {
                    AnalyticsManager.getInstance(PlayerActivity.this).destroy();
                    Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow : kitabooanalytic.isEmpty()");
                    Log.e("savePageTrackingData", "REFLO rejected :No sessionId");
                    super.onBackPressed();
                    return;
                } else {
                    new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(PlayerActivity.this, _userToken).sendBackgroundServiceOnBookClose(bookId, userID, bookVersion, kitabooanalytic);
                }
            }
        }



        // Send the last accessed page separately. This uses lastPageFolio from the first tracking
        // entry when that entry has one. A payload with an empty trackings array makes get(0)
        // throw JSONException, which is caught here.
        if (kitabooanalytic != null) {
            try {
                JSONObject jsonObject = new JSONObject(kitabooanalytic);
                JSONArray jsonArray = jsonObject.getJSONArray("trackings");
                JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                if (jsonObject1 != null && jsonObject1.has("lastPageFolio")) {
                    JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("lastPageFolio"));
                    // The response of this call is ignored, whether it succeeds or fails.
                    mServicehandler.saveLastPageAccessed(_userToken, com.rentalio.epubreader.Utility.Utils.escapeString(jsonObject2.toString()), jsonObject1.getLong("bookID"), new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse iServiceResponse) {

                        }

                        @Override
                        public void requestErrorOccured(ServiceException e) {

                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Clear the recorded pages so a later stop does not save the same visit again.
        mLastPage = null;
        mLastReflowPage = null;


    }

    // Phone layout: the sharing settings screen is built inside the existing My Data fragment
    // instead of a separate dialog.
    private void openSharingSettingScreen(CustomMyDataFragment element) {
        _ugcSharingSettingScreen = new CustomUGCSharingSettingsScreen(element.getContext(), element, readerThemeSettingVo, true);
        _ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);//add data
        _ugcSharingSettingScreen.setShreSettingListener(this);
        element.buildViewForSharingSetting(_ugcSharingSettingScreen);
    }

    // Tablet layout: the sharing settings screen is shown in its own centred dialog, sized from
    // the display metrics.
    private void openSharingSettingScreen(CustomMyDataTabDialogFragment element) {

        ugcShareSettingDialog = new Dialog(this);

        _ugcSharingSettingScreen = new CustomUGCSharingSettingsScreen(PlayerActivity.this, element, readerThemeSettingVo,false,ugcShareSettingDialog);
        _ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);//add data

        _ugcSharingSettingScreen.setShreSettingListener(this);

        // The window feature has to be requested before setContentView, or Android throws.
        ugcShareSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ugcShareSettingDialog.setContentView(_ugcSharingSettingScreen);

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(ugcShareSettingDialog.getWindow().getAttributes());
        DisplayMetrics dmetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmetrics);


        // Each side gets a fixed pixel margin. For example, a 1080x1920 phone gives 1080-160 = 920
        // wide and 1920-680 = 1240 tall. Very small displays could make these values negative.
        if (isMobile) {
            wlp.width = (dmetrics.widthPixels - 80 - 80);
            wlp.height = dmetrics.heightPixels - 340 - 340;
        } else {
            // A landscape tablet uses wide side margins and short top and bottom ones. A portrait
            // tablet uses the same margins as a phone.
            if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                wlp.width = (dmetrics.widthPixels - 370 - 370);
                wlp.height = (dmetrics.heightPixels - 80 - 80);
            } else {
                wlp.width = (dmetrics.widthPixels - 80 - 80);
                wlp.height = dmetrics.heightPixels - 340 - 340;
            }
        }

        wlp.gravity = Gravity.CENTER;
        ugcShareSettingDialog.getWindow().setAttributes(wlp);
        ugcShareSettingDialog.show();

    }

    // Pop the single back-stack entry for whichever panel exists, either the thumbnail strip or
    // the seek bar. The pop is skipped when the back stack is empty.
    private void hideThumbanilPanel() {

        if (tabThumbnailFragment != null) {

            if(fragmentManager.getBackStackEntryCount() > 0){
                fragmentManager.popBackStackImmediate();
            }

            isThumbnailVisible = false;

        } else if (seekBarFragment != null) {

            if(fragmentManager.getBackStackEntryCount() > 0){
                fragmentManager.popBackStackImmediate();
            }

            isThumbnailVisible = false;
        }

    }

    // Same as hideThumbanilPanel, but fixed-layout books also clear the page-thumbnail pressed
    // flag.
    private void hideFragment() {

        if (tabThumbnailFragment != null) {
            if(fragmentManager.getBackStackEntryCount() > 0){
                fragmentManager.popBackStackImmediate();
            }
            isThumbnailVisible = false;

        } else if (seekBarFragment != null) {
            if(fragmentManager.getBackStackEntryCount() > 0){
                fragmentManager.popBackStackImmediate();
            }
            isThumbnailVisible = false;
        }
        if (mReaderType != EBookType.REFLOWEPUB)
            SDKManager.getInstance().setIspageThumbPressed(false);
    }

    @Override
    public void onTocitemClick(String sectionTitle, String chapterPath, String cfi, boolean isChapter, int pageID) {
        // Set these flags before navigating, so that the navigation is recorded in history and
        // treated as a TOC jump.
        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        GlobalDataManager.getInstance().setClickedFromTOCItem(true);

        // Reading aloud is stopped before the jump and marked to resume afterwards, so speech does
        // not continue on the old page.
        if (SDKManager.getInstance().isTTSSpeaking()) {
            dismissTTSDialog();
            GlobalDataManager.getInstance().setResumeTTSOnConfigChange(true);
        }
        // Fixed-layout books navigate by page id. Other types navigate by chapter path and CFI.
        if (mReaderType == EBookType.FIXEDKITABOO) {

            navigatePageByPageId(pageID);
        } else {
            renderView.navigatePage(0, chapterPath, cfi, isChapter, false);
        }

        // Clear the references after dismissing so that a later TOC open creates new instances.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;

        }
        if (mBottomBookmarkFragment != null) {
            mBottomBookmarkFragment.dismiss();
        }
        // Playback is resumed only after navigation has been started and the dialogs have been
        // dismissed.
        playAudioAfterNavigation();

    }

}
