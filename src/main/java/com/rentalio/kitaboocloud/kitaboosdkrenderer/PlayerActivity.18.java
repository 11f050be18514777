package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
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
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback
        , AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
        DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private Renderer renderView;
    private IPage mCurrentPageData, mLastReflowPage;
    private Context mContext;
    HighlightActionView actionView;
    private EBookType mReaderType;
    private ServiceHandler mServicehandler;
    private ArrayList<Integer> mHighlightIdCollection;
    private CustomNoteView mStickyNotePopup;
    private ArrayList<? extends IPage> mTotalPage;
    private TextView tvPageNumber;
    private long bookId;
    boolean isMobile;
    private String currentFoliId, mHighlightedText;
    private TTSAudioPlayer mTTSPlayer;
    private boolean is_highlight_enabled;
    private ArrayList<IClass> arrayListforSharingSetting;
    private boolean isPentoolBarOpen;
    private long userID;
    private String _userToken;
    private long fbEventHighlightId;
    private boolean isFromBackpressed;
    private Double refloReadTime;

    private ArrayList<String> mCFIDArrayList;
    private String mCfiOpenTimeStamp;
    private IPage mCurrentPageDataPrev;



    // Reports time spent on a reflowable book to analytics, with one TIMESPENTON_PAGE event per
    // non-empty CFI. Each event is keyed by that CFI and carries the same chapter data taken from
    // currpage.
    private void savePageTrackingDataForReflow(IPage currpage, ArrayList<String> cfidList, boolean isFromBackpressed) {
        Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow cfidList");

        // Without an open timestamp no reading interval was started, so nothing is reported and
        // refloReadTime is left untouched.
        if (TextUtils.isEmpty(mCfiOpenTimeStamp))
            return;

        Utils.getTimeDiffInSecond(mCfiOpenTimeStamp, Utils.getDateTime());

        // The time comes from refloReadTime, not from the time-difference call above, whose result
        // is discarded. The field is reset to zero so the same interval is never reported twice.
        double totaltime = refloReadTime;
        refloReadTime = 0.0;
        Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow timeSpent :" + totaltime);
        // Reverses the caller's list in place, so every later reader of mCFIDArrayList sees the
        // opposite order. This includes the analytics methods below that take its last element.
        Collections.reverse(cfidList);
        // Each CFI in the list gets an equal share of the read time; for example, 12.0 seconds
        // over 3 CFIs gives 4.0 each. An empty list divides by zero and yields NaN or infinity,
        // which passes the check below.
        double result = totaltime / cfidList.size();
        Log.e("pagetrackdata result", String.valueOf(result));

        // A zero share means no time was accumulated, so no events are sent.
        if (result != 0) {

            for (int i = 0; i < cfidList.size(); i++) {
                // Entries that are empty are skipped, but they still count in the division above,
                // so they lower the share given to the others.
                if (!currpage.getFolioID().isEmpty() && !TextUtils.isEmpty(cfidList.get(i))) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("accessTimeStamp", Utils.getDateTime());
                        object.put("timeSpent", result);
                        object.put("refloDuration", totaltime);
                        object.put("isReflowableBoook", true);
                        object.put("chapterID", currpage.getChapterID());
                        Log.e("cfilist result", cfidList.size() + ": " + currpage.getChapterName() + " id:" + currpage.getChapterID());

                        // The trimmed chapter title is preferred only for fixed Kitaboo and
                        // reflowable EPUB books that have a title. Otherwise the chapter name is
                        // used, cut down to its last path segment when it holds a slash.
                        if (mReaderType != null && currpage.getChaptertittle() != null && !currpage.getChaptertittle().isEmpty() && (mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB)) {
                            object.put("chapterName", currpage.getChaptertittle().trim());
                            Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow  currpage.getChaptertittle() :" + Uri.parse(currpage.getChapterName()).toString().replaceAll("/", ""));
                        } else {
                            if (currpage.getChapterName().trim().contains("/")) {
                                String[] data = currpage.getChapterName().split("/");
                                object.put("chapterName", data[data.length - 1]);
                            } else {
                                object.put("chapterName", currpage.getChapterName().trim());
                            }
                        }
                        object.put("bookId", bookId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A fresh random id is used for each event, so repeated reports of the same
                    // CFI are recorded as separate events.
                    String id = UUID.randomUUID().toString();
                    AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), id, cfidList.get(i), object.toString());
                }
            }
        }
    }

    // Single-event version used when no CFI list is available. It is keyed by the page's folio id,
    // and both timeSpent and refloDuration carry the whole accumulated time.
    private void savePageTrackingDataForReflow(IPage currpage) {
        Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow : currpage");

        if (!currpage.getFolioID().isEmpty()) {
            Utils.getTimeDiffInSecond(currpage.getOpenTimeStamp(), Utils.getDateTime());
            double timeSpent = refloReadTime;
            refloReadTime = 0.0;
            Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow timeSpent:" + timeSpent);

            JSONObject object = new JSONObject();
            try {
                object.put("accessTimeStamp", Utils.getDateTime());
                object.put("timeSpent", timeSpent);
                object.put("refloDuration", timeSpent);
                object.put("isReflowableBoook", true);
                object.put("chapterID", currpage.getChapterID());

                if (mReaderType != null && currpage.getChaptertittle() != null && !currpage.getChaptertittle().isEmpty() && (mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB)) {
                    object.put("chapterName", currpage.getChaptertittle().trim());
                    Log.e("savePageTrackingData", "REFLO savePageTrackingDataForReflow  currpage.getChaptertittle() :" + Uri.parse(currpage.getChapterName()).toString().replaceAll("/", ""));
                } else {
                    // Unlike the list version, this falls back to the chapter id as the chapter
                    // name.
                    object.put("chapterName", currpage.getChapterID());
                }
                object.put("bookId", bookId);

            } catch (JSONException e) {
                e.printStackTrace();

            }
            String id = UUID.randomUUID().toString();
            AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), id, currpage.getFolioID(), object.toString());
        }
    }



    // In landscape on a non-mobile fixed-layout book, the label shows the two-page spread "prev -
    // current"; otherwise it shows a single page. The total is the size of mTotalPage; for
    // example, showing folios 4 and 5 of 120 pages reads "Page 4 - 5 of 120".
    private void setPageNo() {
        if (tvPageNumber != null && mTotalPage != null && this.currentFoliId != null && !this.currentFoliId.isEmpty()) {
            if (!isMobile && mReaderType != EBookType.REFLOWEPUB) {
                String prevFoliId = getPrevFoliId(this.currentFoliId);
                if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE && !prevFoliId.isEmpty()) {
                    tvPageNumber.setText(getResources().getString(R.string.reader_page) + " " + prevFoliId + " - " + currentFoliId + " " +
                            getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
                } else {
                    tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " +
                            getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
                }
            } else {
                tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
            }
        }
    }

    // Returns the folio id of the entry just before the first case-insensitive match. It returns
    // "" when there is no match, when the match is the first page, or when the previous id is
    // null.
    private String getPrevFoliId(String currentPage) {
        String prevId = "";
        if (mTotalPage != null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                String currId = mTotalPage.get(i).getFolioID();
                if (i > 0 && currentPage.equalsIgnoreCase(currId)) {
                    prevId = mTotalPage.get(i - 1).getFolioID();
                    return prevId != null ? prevId : "";
                }
            }
        }
        return prevId;
    }



    // Restarting the timer on each scroll marks the start of a new reading interval. Time is
    // reported only when more than 2 was accumulated; shorter intervals are dropped by resetting
    // to zero.
    @Override
    public void onPageScrolling() {
        Log.e("savePageTrackingData", "REFLO onPageScrolling");
        stopRefloReadTimer();
        startRefloReadTimer();

        if (refloReadTime > 2){
            if (mReaderType == EBookType.REFLOWEPUB && mLastReflowPage != null) {
                if (mReaderType == EBookType.REFLOWEPUB) {
                    mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();

                    // Collected CFIs are attributed to the previous page's data. With no CFIs, the
                    // time is attached to the page now current in the SDK.
                    if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                        savePageTrackingDataForReflow(mCurrentPageDataPrev, mCFIDArrayList, isFromBackpressed);
                    } else {
                        savePageTrackingDataForReflow(mCurrentPageData);
                    }
                }
            }
        }
        else refloReadTime = 0.0;
    }

    @Override
    public void onPageScrollPercentage(int percentage) {
        Log.i("onPageScrollPercentage", percentage + "");
    }

    @Override
    public void onPageScrollVirtualPageCount(int pageNumber, int absolutePageCount, int visibleStartPage, int visibleEndPage) {

        Log.e("TAG", "onPageScrollVirtualPageCount: "+pageNumber+" "+absolutePageCount+" "+visibleStartPage+" "+visibleEndPage);

    }


    // Guest users are shown a message, but the rest of the selection handling still runs. Active
    // fixed-layout audio sync is switched to let-me-read mode before the action bar is hidden.
    @Override
    public void onPageTextSelected(Rect rect, String selectedText) {

        if (!is_highlight_enabled) {
            showMsgForGuestUser();
        }
        if (SDKManager.getInstance().isAudioSyncPlaying() && (mReaderType == EBookType.FIXEDEPUB ||
                mReaderType == EBookType.FIXEDKITABOO)) {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                SDKManager.getInstance().setReadAloudPlaying(true);
            }
            letMeReadClicked(KitabooFixedBook.ReadAloudType.LETMEREAD);
        }

        hideActionBar();
        if (actionView != null)
            actionView.disableHighlightItem(1004);

        setDefaultBackgroundOfHighlightColors();
        mHighlightedText = selectedText.trim();

        if(SDKManager.getInstance().isReadAloudPlaying())
            closeAudioSync();

    }

    // Clears the selected state of every highlight color button. This requires
    // mHighlightIdCollection and actionView to be non-null.
    private void setDefaultBackgroundOfHighlightColors() {
        for (int i = 0; i < mHighlightIdCollection.size(); i++)
            actionView.setSelectedBackground(mHighlightIdCollection.get(i), null);
    }

    @Override
    public void onNoteClick(HighlightVO vo) {
        if (SDKManager.getInstance().isTTSSpeaking())
            mTTSPlayer.onCloseButtonClick();

        // Classes for sharing are fetched once, and only while online. A non-null list means they
        // were already loaded.
        if (Utils.isOnline(PlayerActivity.this) && arrayListforSharingSetting == null)
            mServicehandler.getClassesOfBook(userID, bookId, _userToken, this);

        if (SDKManager.getInstance().isAudioSyncPlaying() && (mReaderType == EBookType.FIXEDEPUB ||
                mReaderType == EBookType.FIXEDKITABOO)) {
            letMeReadClicked(KitabooFixedBook.ReadAloudType.LETMEREAD);
        }

        String color = vo.getColor();
        // Notes do not open while the pen tool bar is open.
        if (!isPentoolBarOpen) {
            // In review mode, the note popup is built with the assessment link whose id equals the
            // note's local id. If none matches, initStickynote is not called here, yet the popup
            // is still filled and shown.
            if (SDKManager.getInstance().isReviewMode()) {
                ArrayList<LinkVO> vos = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(vo.getFolioID()).getLinkCollection();
                if (vos.size() > 0) {
                    for (int i = 0; i <= vos.size() - 1; i++) {
                        if (vos.get(i).getLinkID() == vo.getLocalID()) {
                            initStickynote(vo, false, vos.get(i));
                            break;
                        }
                    }
                }
            } else {
                initStickynote(vo, false, null);
            }

            mStickyNotePopup.setNoteData(vo.getNoteData());
            mStickyNotePopup.setBackgroundColor(color);
            mStickyNotePopup.show();
            mStickyNotePopup.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onStickynoteLongpress(View noteView) {
        renderView.startDragView(noteView);
    }

    @Override
    public void onHighlightDrawComplete(HighlightVO vo) {
        if (vo != null) {
            renderView.isHighlightActive(false);
            saveHighlight(vo);

            // Highlights are reloaded from the database after saving. For fixed Kitaboo books, the
            // highlight note assets are also reloaded so the new highlight appears.
            getHighlightFromDB(vo.getFolioID());
            if (mReaderType == EBookType.FIXEDKITABOO) {
                renderView.loadAsset(AssetType.HighlightNote, vo.getFolioID());
            }

            // The Firebase highlight event is sent once per highlight local id, so redrawing the
            // same highlight does not resend it.
            if (fbEventHighlightId == 0 || vo.getLocalID() != fbEventHighlightId) {
                fbEventHighlightId = vo.getLocalID();
                Bundle bundle = new Bundle();
                bundle.putString("noteColor", vo.getColor());
                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("highlight_data_live", bundle);
            }
        }
    }


    private void saveAnalyticsForHighlightShare(HighlightVO vo, String eventName) {
        JSONObject object = new JSONObject();

        try {
            object.put("createdOn", vo.getDateTime());
            object.put("startX", vo.getX());
            object.put("startY", vo.getY());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For reflowable books with collected CFIs, the event is keyed by the last CFI in the
        // list. Otherwise the highlight's folio id is used.
        if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0)
            AnalyticsManager.getInstance(this).TrackEvent(eventName, "" + vo.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), object.toString());
        else
            AnalyticsManager.getInstance(this).TrackEvent(eventName, "" + vo.getLocalID(), "" + vo.getFolioID(), object.toString());
    }

    private void saveAnalytics(HighlightVO vo, String eventName) {
        // An empty event name is replaced by one derived from the highlight. A note takes
        // precedence over the important flag, and a plain highlight is the default.
        if (eventName.isEmpty()) {
            eventName = EventName.HIGHLIGHT_CREATED.toString();
            if (!vo.getNoteData().isEmpty())
                eventName = EventName.NOTE_CREATED.toString();
            else if (vo.isImportant())
                eventName = EventName.IMP_HIGHLIGHT_CREATED.toString();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("createdOn", vo.getDateTime());
            object.put("startX", vo.getX());
            object.put("startY", vo.getY());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0)
            AnalyticsManager.getInstance(this).TrackEvent(eventName, "" + vo.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), object.toString());
        else
            AnalyticsManager.getInstance(this).TrackEvent(eventName, "" + vo.getLocalID(), "" + vo.getFolioID(), object.toString());
    }

    // Same payload as the other analytics methods, but sent through the share tracker together
    // with the whole highlight object.
    private void saveAnalyticsForShare(HighlightVO vo, String eventName) {
        JSONObject object = new JSONObject();
        try {
            object.put("createdOn", vo.getDateTime());
            object.put("startX", vo.getX());
            object.put("startY", vo.getY());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0)
            AnalyticsManager.getInstance(this).TrackEventForShare(eventName, vo, "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), object.toString());
        else
            AnalyticsManager.getInstance(this).TrackEventForShare(eventName, vo, vo.getFolioID(), object.toString());
    }



}
