package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.utils.Utils;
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
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import java.util.ArrayList;
import java.util.Map;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private UserPageVO mCurrentAnnotationpage;
    private EBookType mReaderType;
    private ArrayList<TableOfContentVO> mTocdata;
    private ArrayList<? extends IPage> mTotalPage;
    private PentoolHelper penHelper;
    private Renderer renderView;
    private String currentFoliId;
    private IPage pageVo;
    private ReadAloudDialog mReadAloudDialog;
    // readAloudType decides whether opening the read-aloud dialog forces "let me read" mode;
    // currentreadAloudType is the mode whose icon gets highlighted when the dialog is shown.
    private KitabooFixedBook.ReadAloudType readAloudType;
    private KitabooFixedBook.ReadAloudType currentreadAloudType;
    private int notificationBarHeight;
    private boolean isReadAloudDialogShown;


    private void showErrorAlertDialog(int code) {
        DialogUtils.showOKAlert(new View(this), 1, this,
                getResources().getString(R.string.alert_title),
                Utils.getMessageForError(this,code),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View v) {
                    }
                });
    }
    // Only one read-aloud dialog is kept, so any earlier one is dismissed before a new one
    // replaces it.
    private void showAudioPlayDialoge() {
        if (mReadAloudDialog != null) {
            mReadAloudDialog.dismiss();
        }
        // The locale is re-applied from stored preferences before the dialog is built, so its
        // strings come out in the chosen language. An empty string is passed when no locale has
        // been stored.
        if (this.getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }

        if (this.getResources().getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }

        mReadAloudDialog = new ReadAloudDialog(this, this);
        // A fixed-layout EPUB falls back to "let me read" the first time the dialog opens in this
        // activity, and any book does so while no mode has been chosen. This runs before
        // selectIcon so the reset mode is the one highlighted.
        if ((mReaderType == EBookType.FIXEDEPUB && !isReadAloudDialogShown) || readAloudType == null) {
            letMeReadClicked(KitabooFixedBook.ReadAloudType.LETMEREAD);
        }
        mReadAloudDialog.selectIcon(currentreadAloudType);
        // The dialog is only shown while the activity is not finishing, but isReadAloudDialogShown
        // is still set afterwards either way.
        if (!this.isFinishing()) {
            mReadAloudDialog.show();
        }
        mReadAloudDialog.setCanceledOnTouchOutside(true);
        mReadAloudDialog.setCancelable(true);
        isReadAloudDialogShown = true;
    }

    @Override
    public void fetchUGCRequestCompleted(ArrayList<UGCFetchResponseObject> responseObjects) {
        String nextId;
        String prevId;
        // This logging loop runs before the null check below, so a null list throws here.
        for (int index = 0; index < responseObjects.size(); index++) {
            Log.e("highlightsugc", "" + responseObjects.get(index).getUGCData());
        }
        // Saved annotations are reloaded for the current folio and the folios on either side of
        // it, so the neighbouring pages also show the fetched data.
        if (pageVo != null && responseObjects != null && responseObjects.size() > 0) {
            getUGCDataFromDataBase(currentFoliId);
            nextId = getNextFolioID(currentFoliId);
            if (nextId != null && !nextId.isEmpty())
                getUGCDataFromDataBase(nextId);
            prevId = getPrevFoliId(currentFoliId);
            if (prevId != null && !prevId.isEmpty())
                getUGCDataFromDataBase(prevId);
        }
    }
    // The parameter hides the field of the same name; every load here uses the folio ID that was
    // passed in. Bookmarks are still read against the current pageVo.
    private void getUGCDataFromDataBase(String currentFoliId) {
        getHighlightFromDB(currentFoliId);
        getBookmarkDataFromDB(pageVo, currentFoliId);
        getPenFromDB(currentFoliId);
        renderView.loadAsset(AssetType.HighlightNote, currentFoliId);
    }

    // Returns the folio ID that follows currentId in mTotalPage, matching IDs without regard to
    // case. It returns "" when the ID is not found, when it is the last page, when the next ID is
    // null, or when there are no pages. Callers treat "" as "no next page".
    private String getNextFolioID(String currentId) {
        String nextFolioId = "";
        String curretFolioID = "";
        if(mTotalPage != null) {
            for (int j = 0; j < mTotalPage.size(); j++) {
                curretFolioID = mTotalPage.get(j).getFolioID();
                if (currentId.equalsIgnoreCase(curretFolioID)) {
                    if (mTotalPage.size() > j+1) {
                        nextFolioId = mTotalPage.get(j + 1).getFolioID();
                        if (nextFolioId == null) {
                            nextFolioId = "";
                        }
                        return nextFolioId;
                    }
                }
            }
        }
        return "";
    }
    // Because && binds tighter than ||, each condition is true for "HD1901" or "Pixel 3 XL"
    // whatever statusBarId is, and checks statusBarId only for "SM-M307F".
    private int statusBarHeight(Resources res) {
        int statusBarId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (Build.MODEL.equalsIgnoreCase("HD1901") || Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || (Build.MODEL.equalsIgnoreCase("SM-M307F")) && statusBarId > 0) {
            notificationBarHeight = res.getDimensionPixelSize(statusBarId);
        } else if (Build.MODEL.equalsIgnoreCase("HD1901") || Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || (Build.MODEL.equalsIgnoreCase("SM-M307F")) && statusBarId == 0) {
            float density = res.getDisplayMetrics().density;
            // Fallback height in dp: 25, or 24 from API 28 on, times the screen density, rounded
            // up. For example, 24 × 2.75 = 66 px.
            float cal = 25;
            if(Build.VERSION.SDK_INT>=28){
                cal = 24;
            }
            int pixels = (int) Math.ceil(cal * density);
            notificationBarHeight = pixels;
        } else {
            notificationBarHeight = 0;
        }
        // A fixed height replaces whatever was computed above
        notificationBarHeight = 60;
        Log.d("HELP", "statusBarHeight: " + notificationBarHeight);
        return notificationBarHeight;
    }
    // Only these three models change notificationBarHeight; on any other device it keeps its
    // previous value. Each case is a fixed dp value times density, rounded up, such as 31 × 3.0 =
    // 93 px.
    private void statusBarHeightInLandscape() {
        if (Build.MODEL.equalsIgnoreCase("HD1901")) {
            notificationBarHeight = (int) Math.ceil(24 * getResources().getDisplayMetrics().density);
        } else if (Build.MODEL.equalsIgnoreCase("SM-M307F")) {
            notificationBarHeight = (int) Math.ceil(31 * getResources().getDisplayMetrics().density);
        } else if (Build.MODEL.equalsIgnoreCase("Pixel 3 XL")) {
            notificationBarHeight = (int) Math.ceil(50 * getResources().getDisplayMetrics().density);
        }
    }
    // Finds a TOC entry by title, ignoring case, tabs and newlines, and returns its base URL, or
    // "" when nothing matches. It checks top-level entries and one level of children. A later
    // match overwrites an earlier one, and once a base URL is set, the children of later entries
    // are no longer searched.
    private String getBaseUrl(String strDivTitle) {
        String baseUrl = "";
        if (strDivTitle == null) {
            return "";
        }
        strDivTitle = strDivTitle.replaceAll("\t", "").replaceAll("\n", "");

        if (mTocdata != null && mTocdata.size() > 0) {
            for (int i = 0; i < mTocdata.size(); i++) {
                TableOfContentVO vo = mTocdata.get(i);
                String title = vo.getTitle().replaceAll("\t", "").replaceAll("\n", "");

                if (title.equalsIgnoreCase(strDivTitle)) {
                    baseUrl = vo.getmBaseUrl();
                }

                if (baseUrl.isEmpty()) {
                    for (int k = 0; k < vo.getChildren().size(); k++) {
                        title = ((TableOfContentVO) vo.getChildren().get(k)).getTitle().replaceAll("\t", "").replaceAll("\n", "");
                        if (title.equalsIgnoreCase(strDivTitle)) {
                            baseUrl = ((TableOfContentVO) vo.getChildren().get(k)).getmBaseUrl();
                        }
                    }
                }
            }
        }
        return baseUrl;
    }
    // Returns the href of the first media-overlay entry whose key contains mBaseUrl, or "" when
    // none does. An empty mBaseUrl matches the first entry.
    private String smilExists(String mBaseUrl) {
        for (Map.Entry<String, BookVO.Manifest> entry : SDKManager.getInstance().getMediaOverlayMap().entrySet()) {
            if (entry.getKey().contains(mBaseUrl)) {
                return entry.getValue().getHref();
            }
        }
        return "";
    }
    // With fromChapterClear, answers are cleared on every assessment page; otherwise only on the
    // page whose folio ID equals currentFolioID exactly. This always returns true.
    public boolean clearAllReviewLinkData(String currentFolioID, boolean fromChapterClear) {
        ArrayList<LinkVO> linkVOS = new ArrayList<LinkVO>();
        for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
            linkVOS = ((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getLinkCollection();
            if (fromChapterClear) {
                clearAllLinkData(linkVOS);
            } else {
                if (currentFolioID.equals(((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID())) {
                    clearAllLinkData(linkVOS);

                }
            }
        }
        return true;
    }

    // Marks each link as deleted ("D") and flagged for submission, and blanks its answer, user
    // answer and teacher comment. Only activity-injection links are also flagged as unsynced.
    private void clearAllLinkData(ArrayList<LinkVO> linkVOS) {

        for (int j = 0; j < linkVOS.size(); j++) {
            if (linkVOS.get(j).getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                linkVOS.get(j).setSyncStatus(false);
            }
            linkVOS.get(j).setAnswer("");
            linkVOS.get(j).setUserAnswer("");
            linkVOS.get(j).setTeacherComment("");
            linkVOS.get(j).setNoteObjectToFIB(null);
            linkVOS.get(j).setSubmitReviewedData(true);
            linkVOS.get(j).setMode("D");
        }
    }

    // For a single page: if it has pen marks, they are cleared through clearPenTollData. If it has
    // none, the page's pen list is set to empty and the page is reloaded directly. For a chapter:
    // each page's marks are cleared without reloading, and one reload happens after the last page.
    public boolean clearAllReviewPenData(String currentFolioID, boolean fromChapterClear) {
        ArrayList<PentoolVO> pentoolVOS = new ArrayList<PentoolVO>();
        ArrayList<PentoolVO> penCollection = new ArrayList<>();
        for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
            pentoolVOS = ((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getPenColl();
            if (!fromChapterClear) {
                if (currentFolioID.equals(((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID())) {
                   if( pentoolVOS!=null && pentoolVOS.size()>0)
                   {
                        clearPenTollData(currentFolioID, pentoolVOS, fromChapterClear);
                    }
                   else
                   {
                       SDKManager.getInstance().setAllPenMarkerVO(currentFolioID, penCollection);
                       renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, currentFolioID);
                    }
                   }
                  } else {
                if (fromChapterClear) {
                    if( pentoolVOS!=null && pentoolVOS.size()>0)
                    {
                        clearPenTollData(pentoolVOS.get(0).getFolioID(), pentoolVOS, fromChapterClear);
                    }
                    // Only on the last page does the stored pen list for the annotation page get
                    // emptied (unless pen annotation is selected), followed by one reload of the
                    // review assets.
                    if(i==GlobalDataManager.getInstance().getAssessmentPenMarks().size()-1)
                    {
                        if(!GlobalDataManager.getInstance().isPenAnnotationSelected()) {
                            SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(), penCollection);
                        }
                        renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, currentFolioID);
                    }
                }
            }
            }
        return true;
    }

    // First drops the teacher's not-yet-saved pen marks for this folio from the global list. Then
    // it marks every stroke that has points as deleted.
    private void clearPenTollData(String currentFolioID, ArrayList<PentoolVO> pentoolVOS, boolean fromChapterClear) {
        ArrayList<PentoolVO> pentoolvos = new ArrayList<>();
        ArrayList<PentoolVO> penCollection = new ArrayList<>();
        ArrayList<PentoolVO> toBeRemovedVOs = new ArrayList<>();
        if (GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().size() > 0) {
                for (int index = 0; index <= GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().size() - 1; index++) {
                    if (((PentoolVO) GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().get(index)).getFolioID().equalsIgnoreCase(currentFolioID)) {
                        toBeRemovedVOs.add((PentoolVO) GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().get(index));
                    }
                }
                GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().removeAll(toBeRemovedVOs);
        }
        for (int j = 0; j < pentoolVOS.size(); j++) {
            if (pentoolVOS.get(j).getPointarray().size() > 0) {
                    // Strokes with a UGC ID exist on the server, so they are kept as unsynced
                    // deletions and handed to penHelper so the delete can be sent. Strokes without
                    // an ID are only marked "D" locally.
                    if (pentoolVOS.get(j).getUGCID() > 0) {
                        pentoolVOS.get(j).setMode("D");
                        pentoolVOS.get(j).setSyncStatus(false);
                        pentoolVOS.get(j).setIsSubmitted(true);
                        pentoolVOS.get(j).getpentoolData();
                        pentoolVOS.get(j).setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
                        penHelper.setDeletedPenMarkerVO(pentoolVOS.get(j));
                        pentoolvos.add(pentoolVOS.get(j));
                    } else {
                    pentoolVOS.get(j).setMode("D");
                    pentoolvos.remove(pentoolVOS.get(j));
                     }
                }
                // After the last stroke, the folio's stored pen list is replaced: with an empty
                // list normally, or with the pending server deletions while pen annotation is
                // selected. A chapter-wide clear leaves the reload to the caller.
                if (j == pentoolVOS.size() - 1) {
                    if(!GlobalDataManager.getInstance().isPenAnnotationSelected()) {
                        SDKManager.getInstance().setAllPenMarkerVO(currentFolioID, penCollection);
                    }
                    else
                    {
                        SDKManager.getInstance().setAllPenMarkerVO(currentFolioID, pentoolvos);
                    }
                    if (!fromChapterClear) {
                        renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, currentFolioID);
                    }

                }

            }
        }
}
