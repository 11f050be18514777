package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * Screen that hosts the book Renderer and acts as the listener for the toolbar, search, zoom,
 * annotation, audio and sharing callbacks it raises.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,OnMarkupIconClicked, DialogInterface.OnDismissListener,View.OnClickListener,IEpubSettingPanelListner,AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private Context mContext;
    private Renderer renderView;
    private boolean mIsScrolled;
    private long userID;
    private long bookId;
    private EBookType mReaderType;
    private String currentFoliId;
    private LinearLayout mSearchEmptyView;
    // Direction flag passed to renderView.zoomLevel when the new level is lower than the stored
    // one.
    public static int ZOOM_DEC = 2;
    // Direction flag passed to renderView.zoomLevel when the new level is higher than the stored
    // one.
    public static int ZOOM_INC = 1;
    private KitabooSearchView mSearchview;
    private ListView mTabSearchList;
    private String mHowMuchTimeLeft;
    private TextView mTimeLeftShowing;
    private int currentCFID;
    private Handler handler;
    private CountDownTimer helpCountDown;
    private Snackbar snackbar;
    private String currentFoliIdPrev;
    private boolean mIsElasticSearch;
    private boolean mIsElasticSearchRequired;
    private String mSearchQuery;

    // Shows the reading time left as (NUMBER_OF_CFI minus current CFI count) times an average
    // number of minutes per CFI. Nothing happens while the current count is 0 or NUMBER_OF_CFI is
    // not stored.
    private void updateRemaningTime() {
        if (SDKManager.getInstance().getCurrentCFIDCount() != 0) {
            String numberofCFI = Utils.getSharedPreferenceStringValue(PlayerActivity.this, "kitabooSDKPreference", com.rentalio.commons.Constants.Constants.NUMBER_OF_CFI, "");
            if (numberofCFI != null && !numberofCFI.isEmpty()) {
                String serverAverageTime = Utils.getSharedPreferenceStringValue(PlayerActivity.this, "kitabooSDKPreference", com.rentalio.commons.Constants.Constants.SERVER_AVERAGE_TIME, "");
                String calculatedAverageTime = Utils.getSharedPreferenceStringValue(PlayerActivity.this, "kitabooSDKPreference", com.rentalio.commons.Constants.Constants.CALCULATED_AVERAGE_TIME, "");
                if (serverAverageTime != null && !serverAverageTime.isEmpty() && calculatedAverageTime != null && !calculatedAverageTime.isEmpty()) {
                    // Both preferences hold whole seconds as text. A value that is not a whole
                    // number throws NumberFormatException here.
                    long serverAverageTimeInSec = Long.parseLong(serverAverageTime);
                    long localAverageTimeInSec = Long.parseLong(calculatedAverageTime);

                    // Seconds to whole minutes; anything above zero counts as at least one minute
                    final int finalServerAverageTimeInSec = serverAverageTimeInSec > 60 ? (int) Math.round(serverAverageTimeInSec / 60.0) : serverAverageTimeInSec > 0 ? 1 : 0;
                    // 60 s is not above 60, so it becomes 1 minute. 150 s becomes round(2.5) = 3,
                    // and 30 s becomes 1.
                    final int finalLocalAverageTimeInSec = localAverageTimeInSec > 60 ? (int) Math.round(localAverageTimeInSec / 60.0) : localAverageTimeInSec > 0 ? 1 : 0;
                    // The values are final copies so the Runnable can use them. View updates run
                    // on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.time_left_layout).setVisibility(View.GONE);
                            // Online uses the server average only. Offline uses the integer mean
                            // of the two, so server 3 and local 1 give 2. With 100 CFIs and a
                            // count of 40, 60 × 2 = 120 min left.
                            long showAverageTimeInMin = (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) ? finalServerAverageTimeInSec : (finalServerAverageTimeInSec + finalLocalAverageTimeInSec) / 2;
                            if (showAverageTimeInMin != 0) {
                                mTimeLeftShowing.setText(String.format("%d%s", ((Integer.parseInt(numberofCFI)) - SDKManager.getInstance().getCurrentCFIDCount()) * (showAverageTimeInMin), (getResources().getString(R.string.min_left))));
                                mHowMuchTimeLeft = String.format("%d%s", ((Integer.parseInt(numberofCFI)) - SDKManager.getInstance().getCurrentCFIDCount()) * (showAverageTimeInMin), (getResources().getString(R.string.min_left)));
                                renderView.setReadingTimeLeft(mTimeLeftShowing.getText().toString());
                            } else {
                                // A stored average that rounds to 0 minutes falls back to the
                                // resource default, which is read as seconds and rounded to
                                // minutes.
                                double averageTime = getResources().getInteger(R.integer.default_average_time);
                                mTimeLeftShowing.setText(String.format("%d%s", ((Integer.parseInt(numberofCFI)) - SDKManager.getInstance().getCurrentCFIDCount()) * (int) Math.round(averageTime / 60), (getResources().getString(R.string.min_left))));
                                mHowMuchTimeLeft = String.format("%d%s", ((Integer.parseInt(numberofCFI)) - SDKManager.getInstance().getCurrentCFIDCount()) * (int) Math.round(averageTime / 60), (getResources().getString(R.string.min_left)));
                                renderView.setReadingTimeLeft(mTimeLeftShowing.getText().toString());
                            }
                            Log.e("pagetrackdata", mTimeLeftShowing.getText().toString());
                        }
                    });
                } else {
                    // Same default-based estimate, used when either stored average is missing or
                    // empty.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.time_left_layout).setVisibility(View.GONE);
                            double averageTime = getResources().getInteger(R.integer.default_average_time);
                            mTimeLeftShowing.setText(String.format("%d%s", ((Integer.parseInt(numberofCFI)) - SDKManager.getInstance().getCurrentCFIDCount()) * (int) Math.round(averageTime / 60), (getResources().getString(R.string.min_left))));
                            renderView.setReadingTimeLeft(mTimeLeftShowing.getText().toString());
                            mHowMuchTimeLeft = String.format("%d%s", ((Integer.parseInt(numberofCFI)) - SDKManager.getInstance().getCurrentCFIDCount()) * (int) Math.round(averageTime / 60), (getResources().getString(R.string.min_left)));
                        }
                    });
                }
                // Set once NUMBER_OF_CFI is present, even though the text itself is updated later
                // on the UI thread.
                mIsScrolled = true;
            }
        }
    }

    @Override
    public void getFirstCFIOnCurrentPage(String s) {
        // A null or empty CFI leaves the previously stored count unchanged.
        if (s == null || s.isEmpty()) {
            return;
        }
        // The count of this CFI within the book for this user is pushed to SDKManager, where
        // updateRemaningTime reads it.
        currentCFID = DatabaseManager.getInstance(this).getCurrentCFIDCount(s, bookId, userID);
        SDKManager.getInstance().setCurrentCFIDCount(currentCFID);
    }

    @Override
    public void onClick(View view) {
        // Any click first closes the snackbar, drops pending handler messages and stops the help
        // countdown, so a queued help prompt cannot appear after the user acts.
        if (view != null) {
            if (!(snackbar == null)) {
                snackbar.dismiss();
            }
        }

        if (!(handler == null)) {
            handler.removeCallbacksAndMessages(null);
        }

        if(!(helpCountDown == null)) {
            helpCountDown.cancel();
        }
        // view is dereferenced here, so a null view throws even though the snackbar step checks
        // for null.
        int viewId = view.getId();
        if (viewId == R.id.search_prev_text) {
                // mSearchQuery must be non-null before any search button is pressed.
                if(!mSearchQuery.isEmpty()) {
                    // Reflowable EPUBs step through elastic search results. Other types use local
                    // search, with a separate landscape path only for FIXEDKITABOO.
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        renderView.onPreviousClickElasticSearch();
                    } else {
                        if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mReaderType == EBookType.FIXEDKITABOO) {
                                onSearchPrevClickedForLandscape();
                            } else {
                                onSearchPreviousClicked();
                            }
                        } else {
                            onSearchPreviousClicked();
                        }
                    }
                }

        } else if (viewId == R.id.search_next_text) {
                if(!mSearchQuery.isEmpty()) {
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        renderView.onNextClickElasticSearch();
                    } else {
                        if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mReaderType == EBookType.FIXEDKITABOO) {
                                onSearchNextClickedForLandscape();
                            } else {
                                onSearchNextClicked();
                            }
                        } else {
                            onSearchNextClicked();
                        }
                    }
                }

        } else if (viewId == R.id.search_maximize_text) {
                if(!mSearchQuery.isEmpty()) {
                    // The result list is toggled only while the empty-results view is hidden, and
                    // it stays hidden when the search box is empty.
                    if (mSearchEmptyView.getVisibility() != View.VISIBLE) {
                        if (mTabSearchList.getVisibility() == View.VISIBLE) {
                            mTabSearchList.setVisibility(View.GONE);
                        } else {
                            if (mSearchview.getQuery().toString().isEmpty()) {
                                mTabSearchList.setVisibility(View.GONE);
                            } else {
                                mTabSearchList.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

        } else if (viewId == R.id.elastic_search_cancel) {
                // Elastic search state lives in GlobalDataManager, SDKManager and the renderer,
                // and all three are cleared so none keeps it active.
                GlobalDataManager.getInstance().setElasticSearchActive(false);
                SDKManager.getInstance().setElasticSearchActive(false);
                renderView.isElasticSearchActive(false);
                mIsElasticSearchRequired = false;
                // Only reflowable EPUBs hold elastic search data and have the query reset, and the
                // reset also submits the empty query.
                if (mSearchview != null && mReaderType == EBookType.REFLOWEPUB) {
                    renderView.clearAllElasticSearchData();
                    clearAllSearchData();
                    mSearchview.setQuery("",true);
                }
                // An empty highlight clears any search marks before the player returns to
                // navigation mode.
                renderView.highlightSearchText("", null,mIsElasticSearch, false,false);
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                onSearchCancelClick();
                customSearchPanel(mIsElasticSearch);

        } else if (viewId == R.id.txtnext) {
                // getCurrPageIDByDisplayNum returns -1 when the folio cannot be resolved, and then
                // no page change happens.
                int nextPagesID = getCurrPageIDByDisplayNum(getNextFoliId(currentFoliId));
                if (nextPagesID != -1) {

                    // In page mode 1, and in portrait, page IDs are 1-based and map to index ID -
                    // 1.
                    if (SDKManager.getInstance().getPageMode() == 1) {
                        renderView.autoPageChange(nextPagesID- 1);

                    } else {

                        if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                            renderView.autoPageChange(nextPagesID - 1);
                        } else if (nextPagesID == 0 || nextPagesID == 1) {
                            renderView.autoPageChange(0);
                        }else {
                            renderView.autoPageChange(nextPagesID / 2);
                        }
                    }
                }

        } else if (viewId == R.id.txtprevious) {
                // Uses currentFoliIdPrev rather than currentFoliId, and follows the same index
                // mapping as txtnext.
                int prePagesID = getCurrPageIDByDisplayNum(getPreviousFolioId(currentFoliIdPrev));
                if (prePagesID != -1) {
                    if (SDKManager.getInstance().getPageMode() == 1) {
                        renderView.autoPageChange(prePagesID - 1);
                    } else {

                        if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                            renderView.autoPageChange(prePagesID - 1);
                        } else if (prePagesID == 0 || prePagesID == 1) {
                            renderView.autoPageChange(0);
                        } else {
                            renderView.autoPageChange(prePagesID / 2);
                        }
                    }
                }
        } else if (viewId == R.id.zoom_100) {
                Button button100 = (Button)view;
                // The zoom direction comes from comparing the new level with the stored one, so
                // the stored level must be updated only after the call. Pressing the current level
                // sends ZOOM_DEC with the same value.
                if (getScaleValue(button100.getText().toString()) > SDKManager.getInstance().getZoomLevel()) {
                    renderView.zoomLevel(ZOOM_INC, getScaleValue(button100.getText().toString()));
                } else {
                    renderView.zoomLevel(ZOOM_DEC, getScaleValue(button100.getText().toString()));
                }
                SDKManager.getInstance().setZoomLevel(getScaleValue(button100.getText().toString()));

        } else if (viewId == R.id.zoom_125) {
                Button button125 = (Button)view;
                if (getScaleValue(button125.getText().toString()) > SDKManager.getInstance().getZoomLevel()) {
                    renderView.zoomLevel(ZOOM_INC, getScaleValue(button125.getText().toString()));
                } else {
                    renderView.zoomLevel(ZOOM_DEC, getScaleValue(button125.getText().toString()));
                }
                SDKManager.getInstance().setZoomLevel(getScaleValue(button125.getText().toString()));
        } else if (viewId == R.id.zoom_150) {
                Button button150 = (Button)view;
                if (getScaleValue(button150.getText().toString()) > SDKManager.getInstance().getZoomLevel()) {
                    renderView.zoomLevel(ZOOM_INC, getScaleValue(button150.getText().toString()));
                } else {
                    renderView.zoomLevel(ZOOM_DEC, getScaleValue(button150.getText().toString()));
                }
                SDKManager.getInstance().setZoomLevel(getScaleValue(button150.getText().toString()));
        } else if (viewId == R.id.zoom_175) {
                Button button175 = (Button)view;
                if (getScaleValue(button175.getText().toString()) > SDKManager.getInstance().getZoomLevel()) {
                    renderView.zoomLevel(ZOOM_INC, getScaleValue(button175.getText().toString()));
                } else {
                    renderView.zoomLevel(ZOOM_DEC, getScaleValue(button175.getText().toString()));
                }
                SDKManager.getInstance().setZoomLevel(getScaleValue(button175.getText().toString()));
        } else if (viewId == R.id.zoom_200) {
                Button button200 = (Button)view;
                if (getScaleValue(button200.getText().toString()) > SDKManager.getInstance().getZoomLevel()) {
                    renderView.zoomLevel(ZOOM_INC, getScaleValue(button200.getText().toString()));
                } else {
                    renderView.zoomLevel(ZOOM_DEC, getScaleValue(button200.getText().toString()));
                }
                SDKManager.getInstance().setZoomLevel(getScaleValue(button200.getText().toString()));
        } else if (viewId == R.id.voice_search) {
                openVoiceDialog();
        }
    }

    private void openVoiceDialog() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The recognition result comes back to this activity with request code 133.
        startActivityForResult(intent, 133);
    }

    // Maps a zoom button's label to the renderer's zoom level
    public int getScaleValue(String buname){
        // The label must be exactly "100" to "200" in steps of 25. Any other text gives level 1,
        // the same as "100".
        switch (buname) {
            case "100":
                return 1;
            case "125":
                return 2;
            case "150":
                return 3;
            case "175":
                return 4;
            case "200":
                return 5;
            default:
                return 1;
        }
    }

}
