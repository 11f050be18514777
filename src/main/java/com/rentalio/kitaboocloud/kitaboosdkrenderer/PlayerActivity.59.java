package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.actionbar.SpinnerTextView;
import com.rentalio.customui.datamodel.PentoolVO;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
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
import java.util.ArrayList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
        OnTORItemClick ,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener
        , InlinePlayerClick, OnPageScrollListner
{
    private ArrayList<ThumbnailVO>  mThumbnailColl                 = null;
    boolean isMobile;
    private ArrayList<? extends IPage> mTotalPage;
    private String currentFoliId;
    private Context         mContext                   =  null;
    private EBookType mReaderType;
    private Renderer            renderView;
    private TeacherReviewFragment   mTeacherHolder              = null;
    private SpinnerTextView    mTeacherReviewFirstname     = null;
    KitabooActionItemView mTeacherEraser;
    private UserPageVO mCurrentAnnotationpage;
    private IBook bookVo;
    private String currentFoliIdPrev;

    @Override
    public void loadReviewdataToPage(final UserPageVO mCurrentAnnotationpage, final boolean refreshTopBar)
    {
        Log.e("TAG", "loadReviewdataToPage : "+mTeacherEraser);
        // The teacher review bar replaces the action bar only once. Later calls find
        // mTeacherEraser set and reuse the bar.
        if (mTeacherEraser == null) {
            replaceActionBarwithTeacherReviewBar(true);
        }
        // The student name list is refreshed on every call, even when the top bar is not rebuilt.
        if (mTeacherHolder!=null && mTeacherReviewFirstname!=null){
            mTeacherReviewFirstname.setUserNameList(mTeacherHolder.getActiveStudentNameList());
        }
        // Only fixed books reload thumbnails, and they pick the mobile collection on phones. The
        // top bar details are refreshed either way.
        if (refreshTopBar) {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isMobile) {
                    mThumbnailColl = bookVo.getmThumbnailCollformobile();
                } else {
                    mThumbnailColl = bookVo.getmThumbnailColl();
                }
            }
            setTeacherTopBarDetails();
        }
        // This list is final because the delayed tasks capture it and add the partner page to it
        // later.
        final ArrayList<String> activeLandscapePages = new ArrayList<>();

        // This must be set before the deferred tasks run, because the help-screen checks read it.
        SDKManager.getInstance().setNewTeacherReviewModeOn(true);
        int delay;
        this.mCurrentAnnotationpage=mCurrentAnnotationpage;
        // When the page's folio already matches both the current and previous folio ids, no
        // navigation is needed and the work runs after only 50 ms. Otherwise the page is navigated
        // to first and the work waits 500 ms, so the renderer has moved before review assets are
        // loaded.
        if ((currentFoliId == mCurrentAnnotationpage.getFolioID()) && (currentFoliIdPrev == mCurrentAnnotationpage.getFolioID())) {
            delay = 50;
        } else {
            navigatePageForTeacherReview(mCurrentAnnotationpage.getFolioID());
            delay = 500;
        }
        // The page id is resolved before the delay. The landscape branch uses its sign and parity.
        final int pageid = getCurrPageIDByDisplayNum(mCurrentAnnotationpage.getFolioID());
        // The bars stay hidden while pages change and assets load. Each branch shows them again at
        // its end.
        hideBottomBar();
        hideTopBar();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (mTeacherHolder!=null) {
                    // The student list is closed only once the page is ready, not at call time.
                    mTeacherHolder.dismiss();
                }
                // Orientation is read when the delayed task runs, not when the method was called,
                // so a rotation during the delay changes which layout is used.
                int orientation = com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext);

                if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    // A page id of 0 or less loads no review assets in landscape, but the bars are
                    // still shown again below.
                    if (pageid > 0) {
                        if (isMobile) {
                            ArrayList<PentoolVO> penMarkerStudent = new ArrayList<PentoolVO>();
                            ArrayList<PentoolVO> newMarkerVos = SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos();
                            // With pen annotation selected, the page shows the student's whole pen
                            // collection. Otherwise it shows only the pen items newly added during
                            // teacher review whose folio matches this page, ignoring case. An
                            // empty result still clears the page's pen markers.
                            if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isPenAnnotationSelected()) {
                                SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(), mCurrentAnnotationpage.getPenColl());
                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                            } else {
                                if (newMarkerVos.size() > 0) {
                                    for (int i = 0; i <= newMarkerVos.size() - 1; i++) {
                                        if (newMarkerVos.get(i).getFolioID().equalsIgnoreCase((mCurrentAnnotationpage.getFolioID()))) {
                                            penMarkerStudent.add(newMarkerVos.get(i));
                                        }
                                    }
                                }
                                SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(), penMarkerStudent);
                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                            }

                        } else {
                            // On a landscape tablet the page id's parity picks the pairing. An
                            // even id pairs the page with the next assessment entry, checked
                            // against currentFoliId. An odd id pairs it with the previous entry,
                            // checked against currentFoliIdPrev.
                            if (pageid % 2 == 0)
                            {
                                activeLandscapePages.add(mCurrentAnnotationpage.getFolioID());
                                ArrayList<PentoolVO> penMarkerStudent = new ArrayList<PentoolVO>();
                                ArrayList<PentoolVO> newMarkerVos = SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos();
                                if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isPenAnnotationSelected()) {
                                    SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(), mCurrentAnnotationpage.getPenColl());
                                } else {
                                    if (newMarkerVos.size() > 0) {
                                        for (int i = 0; i <= newMarkerVos.size() - 1; i++) {
                                            if (newMarkerVos.get(i).getFolioID().equalsIgnoreCase((mCurrentAnnotationpage.getFolioID()))) {
                                                penMarkerStudent.add(newMarkerVos.get(i));
                                            }
                                        }
                                    }
                                    SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(), penMarkerStudent);
                                }
                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        ArrayList<UserPageVO> assesmentMarks = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks();
                                        // The next assessment entry is paired. For example, a
                                        // current assessment of 3 gives index 4, which is used
                                        // only when the list holds at least 5 entries.
                                        int assesmentMarksIndex = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment() + 1;
                                        if (assesmentMarksIndex > 0 && assesmentMarksIndex < assesmentMarks.size())
                                        {
                                            String nextFolioId = assesmentMarks.get(assesmentMarksIndex).getFolioID();
                                            // The partner page gets the next entry's pen marks
                                            // only if that entry's folio is the one now shown as
                                            // currentFoliId. Otherwise currentFoliId is reloaded
                                            // with an empty pen list.
                                            if ((nextFolioId != null) && !nextFolioId.isEmpty()
                                                    && currentFoliId.equalsIgnoreCase(nextFolioId)) {
                                                activeLandscapePages.add(nextFolioId);
                                                SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);
                                                if (assesmentMarks.size() > assesmentMarksIndex && nextFolioId.equalsIgnoreCase(assesmentMarks.get(assesmentMarksIndex).getFolioID())) {
                                                    SDKManager.getInstance().setAllPenMarkerVO(nextFolioId, assesmentMarks.get(assesmentMarksIndex).getPenColl());
                                                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, nextFolioId);
                                                    // True marks the count change as moving forward. The
                                                    // odd-page branch passes false for the backward
                                                    // pairing.
                                                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setNextCountRequired(true);
                                                    if (mTeacherHolder != null) {
                                                        mTeacherHolder.changeCount();
                                                    }
                                                }
                                            } else {
                                                ArrayList<PentoolVO> penMarkerStudent = new ArrayList<PentoolVO>();
                                                SDKManager.getInstance().setAllPenMarkerVO(currentFoliId, penMarkerStudent);
                                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, currentFoliId);
                                            }
                                        }
                                    }
                                }, 1000);

                                // This runs before the 1000 ms task, so the active pages first
                                // hold only the reviewed folio. The delayed task adds the partner
                                // to the same list and sets it again.
                                SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);
                            } else {

                                activeLandscapePages.add(mCurrentAnnotationpage.getFolioID());
                                ArrayList<PentoolVO> penMarkerStudent = new ArrayList<PentoolVO>();
                                ArrayList<PentoolVO> newMarkerVos = SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos();
                                if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isPenAnnotationSelected()) {
                                    SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(), mCurrentAnnotationpage.getPenColl());
                                } else {
                                    if (newMarkerVos.size() > 0) {
                                        for (int i = 0; i <= newMarkerVos.size() - 1; i++) {
                                            if (newMarkerVos.get(i).getFolioID().equalsIgnoreCase((mCurrentAnnotationpage.getFolioID()))) {
                                                penMarkerStudent.add(newMarkerVos.get(i));
                                            }
                                        }
                                    }
                                    SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(), penMarkerStudent);
                                }
                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        // The previous assessment entry is paired. For example, a
                                        // current assessment of 3 gives index 2. The check
                                        // requires an index above zero, so entry 0 is never paired
                                        // here.
                                        int assesmentMarksIndex = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment() - 1;
                                        ArrayList<UserPageVO> assesmentMarks = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks();
                                        if (assesmentMarksIndex > 0 && assesmentMarksIndex < assesmentMarks.size())
                                        {
                                            String nextFolioId = assesmentMarks.get(assesmentMarksIndex).getFolioID();
                                            // The partner must be the folio shown as
                                            // currentFoliIdPrev. Otherwise that folio is reloaded
                                            // with an empty pen list.
                                            if ((nextFolioId != null) && !nextFolioId.isEmpty()
                                                    && currentFoliIdPrev.equalsIgnoreCase(nextFolioId)) {
                                                activeLandscapePages.add(nextFolioId);
                                                SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);
                                                if (assesmentMarksIndex >= 0 && nextFolioId.equalsIgnoreCase(assesmentMarks.get(assesmentMarksIndex).getFolioID())) {
                                                    SDKManager.getInstance().setAllPenMarkerVO(nextFolioId, assesmentMarks.get(assesmentMarksIndex).getPenColl());
                                                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, nextFolioId);
                                                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setNextCountRequired(false);
                                                    if (mTeacherHolder != null) {
                                                        mTeacherHolder.changeCount();
                                                    }
                                                }
                                            } else {
                                                ArrayList<PentoolVO> penMarkerStudent = new ArrayList<PentoolVO>();
                                                SDKManager.getInstance().setAllPenMarkerVO(currentFoliIdPrev, penMarkerStudent);
                                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, currentFoliIdPrev);
                                            }
                                        }
                                    }
                                }, 1000);
                                SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);
                            }
                        }
                    }
                    // A zero delay still posts the help check behind the current task, after the
                    // asset loads above have been queued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            // The landscape help screen shows only when the per-user first-time
                            // preference is true. Unlike the portrait path, it does not check the
                            // isHelpvisible resource.
                            if (SDKManager.getInstance().isNewTeacherReviewModeOn() && com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "taeacherreviewfirsttime_" + UserController.getInstance(mContext).getUserVO().getUserID(), false)) {
                                helpScreenViewsReviewLandscape();
                            }
                        }
                    }, 0);
                    showBottomBar();
                    showTopBottomBar();

                }
                else // Portrait
                {
                    ArrayList<PentoolVO> penMarkerStudent = new ArrayList<PentoolVO>();
                    ArrayList<PentoolVO> newMarkerVos = SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos();
                    if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isPenAnnotationSelected()) {
                        SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(), mCurrentAnnotationpage.getPenColl());
                    } else {
                        if (newMarkerVos.size() > 0) {
                            for (int i = 0; i <= newMarkerVos.size() - 1; i++) {
                                if (newMarkerVos.get(i).getFolioID().equalsIgnoreCase((mCurrentAnnotationpage.getFolioID()))) {
                                    penMarkerStudent.add(newMarkerVos.get(i));
                                }
                            }
                        }
                        SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(), penMarkerStudent);
                    }
                    // In portrait, pen markers are set at once, but the renderer loads them only
                    // after a further 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    // The portrait help screen also needs the isHelpvisible
                                    // resource flag.
                                    if (getResources().getBoolean(R.bool.isHelpvisible) && SDKManager.getInstance().isNewTeacherReviewModeOn() && com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "taeacherreviewfirsttime_" + UserController.getInstance(getBaseContext()).getUserVO().getUserID(), false)) {
                                        helpScreenViewsReview();
                                    }
                                    showTopBottomBar();
                                    showBottomBar();
                                }
                            }, 0);
                        }
                    }, 500);


                }
            }
        }, delay);



    }

    // Returns the folio id of the page that follows the first case-insensitive match in
    // mTotalPage. It returns an empty string when mTotalPage is null, when nothing matches, when
    // the match is the last page, or when the next folio id is null. A null argument throws once
    // mTotalPage has entries.
    private String getNextFoliId(String currentfoli)
    {
        String value = "";
        if (mTotalPage!=null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                if (currentfoli.equalsIgnoreCase(mTotalPage.get(i).getFolioID())) {
                    // A match on the last page returns nothing here, and the loop keeps scanning
                    // later entries.
                    if (mTotalPage.size() > i + 1) {
                        value = mTotalPage.get(i + 1).getFolioID();
                        if (value != null) {
                            return value;
                        }
                        return "";
                    }
                }
            }
        }

        return value;
    }

    // Same lookup as getNextFoliId, but it returns the following page's id as text, with an empty
    // string in the same no-match cases.
    private String getNextPageID(String currentfoli)
    {
        String value = "";
        if (mTotalPage!=null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                if (currentfoli.equalsIgnoreCase(mTotalPage.get(i).getFolioID())) {
                    if (mTotalPage.size() > i + 1) {
                        value = String.valueOf(mTotalPage.get(i + 1).getPageID());
                        if (value != null) {
                            return value;
                        }
                        return "";
                    }
                }
            }
        }

        return value;
    }

    // Same lookup as getNextFoliId, but it returns the following page's chapter name, or an empty
    // string when that name is null.
    private String getNextFoliIdfixedEpub(String currentfoli)
    {
        String value = "";
        if (mTotalPage!=null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                if (currentfoli.equalsIgnoreCase(mTotalPage.get(i).getFolioID())) {
                    if (mTotalPage.size() > i + 1) {
                        value = mTotalPage.get(i + 1).getChapterName();
                        if (value != null) {
                            return value;
                        }
                        return "";
                    }
                }
            }
        }

        return value;
    }
}
