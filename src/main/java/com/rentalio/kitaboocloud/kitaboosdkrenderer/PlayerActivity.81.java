package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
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
import com.rentalio.kitaboocloud.views.PageTrackingIntentService;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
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
        IServiceResponseListener
        ,
        OnMarkupIconClicked,
        DialogInterface.OnDismissListener,
        View.OnClickListener
        , IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver
        , TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback
        , AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
        DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private Context mContext;
    private EBookType mReaderType;
    KitabooActionItemView mthumbnailIcon;
    private CustomKitabooActionbar bottomActionbar;
    private String accountType;
    private String bookVersion;
    private long bookId;
    private long userID;
    private String mClassId;
    private String kitabooanalytic;
    private PopupWindow popupWindow;
    private ServiceHandler mServicehandler;
    /**
     * Below fields track reflow page change data.
     */
    private IPage mCurrentPageData;
    private String mCfiOpenTimeStamp;
    private ArrayList<String> mCFIDArrayList;
    private String currentFoliId;
    private IPage mLastReflowPage = null;
    private IPage mCurrentPageDataPrev;
    private Runnable refloTrackRunnable, refloReadTimerRunnable, trackingRunnable;
    private Handler reflowTrackHandler, reflowReadTimerHandler, trackingEnableHandler;
    private Double refloReadTime = 0.0;
    private String _userToken;

    // Closes each stream in order. A null array or null element is skipped, and an IOException
    // from one stream is only printed, so the remaining streams are still closed.
    public void closeStreams(Closeable... streams) {
        if (streams != null) {
            for (Closeable stream : streams)
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    // Everything runs inside one try block, so an exception at any step skips the steps after it
    // and is only printed. For both fixed layouts the bottom bar is emptied before setUpBottomBar
    // rebuilds it.
    public void closeAudioSync() {
        try {
            popupWindow.dismiss();
            readClose();
            // Only FIXEDEPUB also tells GlobalDataManager to close audio sync and refreshes the
            // thumbnail button after the bar is rebuilt.
            if (mReaderType == EBookType.FIXEDEPUB) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();

                if (bottomActionbar != null) {
                    bottomActionbar.removeAllActionBarItem();
                }
                setUpBottomBar();

                if (mthumbnailIcon != null) {
                    toggleThumbnailButton(mthumbnailIcon);
                }
            }
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (bottomActionbar != null) {
                    bottomActionbar.removeAllActionBarItem();
                }
                setUpBottomBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to call service and send the analytics json to server.
     * When offline, the analytics data is stored as offline data.
     */
    private void checkAnalyticsOnBookLoaded() {
        // The stored analytics are read before the online check, so the same string either feeds
        // the upload or is kept as offline data.
        String anali = DatabaseManager.getInstance(PlayerActivity.this).getAnalytics(userID, bookId);
        boolean isOnline = com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this);
        if (isOnline) {
            mServicehandler.getClassesOfBook(userID, bookId, _userToken, this);
            if (mReaderType != null) {
                if (mReaderType == EBookType.REFLOWEPUB) {
                    JSONObject jsonObject = new JSONObject();
                    // When CFIs have been collected on this page, the newest one, the last
                    // element, is sent as pageCFI. Otherwise the last visited CFI stored for the
                    // user and book is parsed as the whole position object.
                    if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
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
                            String lastCFI = DBController.getInstance(PlayerActivity.this).getManager().getLastVisitedCfi(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID(), bookId);
                            jsonObject = new JSONObject(lastCFI);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // kitabooanalytic is rebuilt only when stored analytics exist. When they are
                    // empty, the upload below sends whatever value the field already holds.
                    if (anali != null && !anali.isEmpty()) {
                        JSONArray sendUGC = DatabaseManager.getInstance(mContext).getUGCData(userID, bookId);
                        kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable), anali, sendUGC, mClassId, jsonObject.toString(), this, "");
                    }
                } else {
                    if (anali != null && !anali.isEmpty()) {
                        JSONArray sendUGC = DatabaseManager.getInstance(mContext).getUGCData(userID, bookId);
                        kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable), anali, sendUGC, mClassId, currentFoliId, this, "");
                    }
                }
                // This runs whenever the reader type is set, even if no new analytics string was
                // built above.
                mServicehandler.sendBackgroundServiceforUGC(bookId, userID, accountType, bookVersion, kitabooanalytic, this);
            }
        } else {

            // Offline, nothing is sent and the raw stored analytics are handed to AnalyticsManager
            // instead.
            AnalyticsManager.getInstance(PlayerActivity.this).setOfflinedata(anali);
        }
    }

    // The CFI list is cleared only when CFIs were collected and a reflowable page existed both
    // before and after the change. A first page change keeps the list.
    private void setLastReflowPageOnPageChanged() {

        if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
            mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();

            if (mCurrentPageData != null && mLastReflowPage != null && mReaderType == EBookType.REFLOWEPUB) {
                mCFIDArrayList.clear();
            }
        }

        // Always refreshed, even when the list was not cleared, so later tracking compares against
        // the newest page.
        mLastReflowPage = SDKManager.getInstance().getCurrentReflowablePageVO();
        if (mLastReflowPage != null) {
            Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow setLastReflowPageOnPageChanged setOpenTimeStamp :" + mLastReflowPage.getOpenTimeStamp());
        }
    }

    private boolean isFromBackpressed;
    private boolean saveTrackingCalled = false;

    // The flag makes every call after the first return at once, before any data is saved or sent.
    // The first call also removes a pending trackingRunnable before calling enableTrackingCall.
    private void sendSavedRefloTrackingData() {
        if (saveTrackingCalled) {
            return;
        } else {
            saveTrackingCalled = true;
            trackingEnableHandler.removeCallbacks(trackingRunnable);
            enableTrackingCall();
        }
        if (mLastReflowPage != null && mReaderType == EBookType.REFLOWEPUB) {
            mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();
            // isFromBackpressed stays true from here on and is also passed by the periodic reflow
            // save.
            isFromBackpressed = true;
            // With collected CFIs, the previous page object is saved together with the list.
            // Without them, only the current page is saved.
            if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                savePageTrackingDataForReflow(mCurrentPageDataPrev, mCFIDArrayList, isFromBackpressed);
            } else {
                savePageTrackingDataForReflow(mCurrentPageData);
            }
        }
        String tract = "";
        tract = AnalyticsManager.getInstance(PlayerActivity.this).getTrack();
        // Only a track string that mentions TimeSpentOnPage is written to the database, so the
        // analytics read next include it.
        if (!tract.isEmpty()
                && tract.contains("TimeSpentOnPage")) {
            DatabaseManager.getInstance(PlayerActivity.this).saveAnalyticsData(bookId, userID, tract);
        }
        String anali = DatabaseManager.getInstance(PlayerActivity.this).getAnalytics(userID, bookId);
        boolean isOnline = com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this);
        // The upload goes through PageTrackingIntentService rather than mServicehandler. For
        // reflowable books the analytics are rebuilt with an empty position string. For other
        // types the last value built in this activity is sent.
        if (isOnline) {
            if (mReaderType == EBookType.REFLOWEPUB) {
                JSONArray sendUGC = DatabaseManager.getInstance(mContext).getUGCData(userID, bookId);
                kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable), anali, sendUGC, mClassId, "", this, "");
            }

            Intent intent = new Intent(this, PageTrackingIntentService.class);
            intent.putExtra("userToken", _userToken);
            intent.putExtra("bookId", bookId);
            intent.putExtra("userID", userID);
            intent.putExtra("kitabooanalytic", kitabooanalytic);
            startService(intent);
        }
    }

    /**
     * This method is used to start tracking the books being opened using CFI
     * This is a timer counting for 10 seconds and saves the page tracking data
     */
    public void startRefloScheduler() {
        // Removing any pending run first keeps at most one tracking callback queued.
        stopRefloScheduler();// stop if it is already running

        Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow ___________________startRefloScheduler_______________");
        if (refloTrackRunnable != null && reflowTrackHandler != null) {
            // The open time is reset only when the handler and runnable exist, that is, after
            // registerRefloScheduler.
            setOpenTimeForReflo(); // to reset the open time to the current time stamp
            // 10000 ms, so a page is saved after 10 seconds of staying on it.
            reflowTrackHandler.postDelayed(refloTrackRunnable, 10000);
        }
    }

    // With collected CFIs the time goes to mCfiOpenTimeStamp. Otherwise it is stamped on the last
    // page object. Nothing happens when there is no last page.
    public void setOpenTimeForReflo() {
        if (mLastReflowPage != null) {
            if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                mCfiOpenTimeStamp = com.rentalio.epubreader.Utility.Utils.getDateTime();
                Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow setOpenTimeForReflo setOpenTimeStamp :" + mCfiOpenTimeStamp);
            } else {
                if (mLastReflowPage != null) {
                    mLastReflowPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
                    Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow setOpenTimeForReflo setOpenTimeStamp :" + mLastReflowPage.getOpenTimeStamp());
                }

            }
        }
    }

    /**
     * This method is used to stop tracking the books being opened using CFI
     * This is a timer counting for 10 seconds and saves the page tracking data
     */
    public void stopRefloScheduler() {
        Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow ___________________stopRefloScheduler_______________");
        // Cleared on every stop, including the stop inside startRefloScheduler. It only holds a
        // value again once setOpenTimeForReflo runs with CFIs present.
        mCfiOpenTimeStamp = ""; // setting the time to reset it when the page is changed
        if (reflowTrackHandler != null && refloTrackRunnable != null) {
            reflowTrackHandler.removeCallbacks(refloTrackRunnable);
        }
    }

    /**
     * This method is used to save the pages visited in reflowable content using CFI
     */
    public void registerRefloScheduler() {
        // Looper.myLooper() binds the handler to the calling thread, so this must be called on a
        // thread with a looper, and the runnable runs on that thread.
        reflowTrackHandler = new Handler(Looper.myLooper());
        refloTrackRunnable = new Runnable() {
            @Override
            public void run() {
                // Saving happens only for reflowable books that already have a last page. The
                // reschedule below runs regardless, so the 10-second cycle continues until
                // stopRefloScheduler is called.
                if (mReaderType == EBookType.REFLOWEPUB && mLastReflowPage != null) {
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();
                        if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                            savePageTrackingDataForReflow(mCurrentPageData, mCFIDArrayList, isFromBackpressed);
                        } else {
                            savePageTrackingDataForReflow(mCurrentPageData);
                        }
                    }
                }
                // Rescheduling from inside the runnable also resets the open time, so each save
                // covers roughly the 10 seconds since the previous one.
                startRefloScheduler();
            }
        };
    }

    /**
     * This method is used to register the timer to count the seconds on each reflo page
     */
    public void registerRefloReadTimer() {
        // This handler is also bound to the calling thread's looper.
        reflowReadTimerHandler = new Handler(Looper.myLooper());
        refloReadTimerRunnable = new Runnable() {
            @Override
            public void run() {
                // One tick is added per second while the timer runs. For example, five ticks after
                // a reset of 0.0 give 5.0. Nothing here resets the value.
                refloReadTime = refloReadTime + 1;
                Log.e("savePageTrackingData", "REFLO  *** refloReadTime *** " + refloReadTime);
                // Rescheduling itself keeps the count going until stopRefloReadTimer removes the
                // callback.
                startRefloReadTimer();
            }
        };
    }

    /**
     * This method is used to start reading a page used to count the time spent on a page.
     */
    public void startRefloReadTimer() {
        // For non-reflowable books this does nothing, not even stopping a running timer.
        if (mReaderType == EBookType.REFLOWEPUB) {
            // Removing any queued tick first prevents two callbacks from counting the same second
            // twice.
            stopRefloReadTimer(); // stop if it is already running
            if (refloReadTimerRunnable != null && reflowReadTimerHandler != null) {
                reflowReadTimerHandler.postDelayed(refloReadTimerRunnable, 1000);
                Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow *** startRefloReadTimer ***");
            }
        }
    }

    /**
     * This is used to pause the timer of the reading of the page used to count the time spent on a page.
     */
    public void stopRefloReadTimer() {
        // Removing the queued tick pauses counting. refloReadTime keeps its value, so a later
        // start resumes from it.
        if (reflowReadTimerHandler != null && refloReadTimerRunnable != null) {
            reflowReadTimerHandler.removeCallbacks(refloReadTimerRunnable);
            Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow **** stopRefloReadTimer ***");
        }
    }
}
