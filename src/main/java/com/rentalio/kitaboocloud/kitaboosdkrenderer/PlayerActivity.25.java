package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private PentoolHelper penHelper;
    private long userID,bookId;
    private Renderer renderView;
    private ArrayList<Integer> mHighlightIdCollection;
    private HashMap<String, Integer> mHighlightColorCollection;
    private boolean colorWithHash;
    private String currentFoliId;
    private UserPageVO mCurrentAnnotationpage;
    private EBookType mReaderType;
    // Deletes one pen stroke outside review mode and refreshes the pen layer of the page.
    private void deletePenMarkAndRefreshPage(PentoolVO penVo) {
        // Marks the stroke as a pending deletion: mode "D", not yet synced and not submitted,
        // stamped with the current time.
        penVo.setMode("D");
        penVo.setSyncStatus(false);
        penVo.setIsSubmitted(false);
        penVo.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
        // Strokes with a positive UGC id and a folio are updated in place so the deletion can be
        // synced; any other stroke is removed from the database.
        if(penVo.getUGCID()>0&&penVo.getFolioID()!=null) {
            DatabaseManager.getInstance(PlayerActivity.this).updatePenMarkers(penVo, userID, bookId,colorWithHash);
            penHelper.setDeletedPenMarkerVO(penVo);
            // The SDK's pen list for the folio is re-read from the database so the rendered page
            // matches the stored state.
            SDKManager.getInstance().setAllPenMarkerVO(penVo.getFolioID(),DatabaseManager.getInstance(this).getAllPenMarkersByPage(userID, penVo.getFolioID(),bookId));
        }else{
            // If the delete fails, the helper and the SDK list are left unchanged.
            if(DatabaseManager.getInstance(PlayerActivity.this).deletePenMarkers(penVo, userID)) {
                penHelper.setDeletedPenMarkerVO(penVo);
                SDKManager.getInstance().setAllPenMarkerVO(penVo.getFolioID(),DatabaseManager.getInstance(this).getAllPenMarkersByPage(userID, penVo.getFolioID(),bookId));
            }
        }
        // Re-applies the current eraser state for the page in currentFoliId, which may differ from
        // the stroke's own folio.
        penHelper.setEraserMode(penHelper.isInPenDeleteMode(), userID, currentFoliId,bookId);
    }
    // Deletes a pen stroke while reviewing, pushes the page's pen list to the SDK and schedules a
    // review refresh. Does nothing if pageVo is null.
    private void deletePenMarkForReviewAndRefreshPage(PentoolVO penVo, UserPageVO pageVo) {
        if(pageVo !=null) {
            penVo.setMode("D");
            penVo.setSyncStatus(false);
            // Unlike the normal delete, a review deletion is flagged as submitted.
            penVo.setIsSubmitted(true);
            penVo.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            // A positive UGC id marks a stroke the server already knows, so it is kept as a "D"
            // record for sync rather than removed; unsynced strokes are deleted outright.
            if(penVo.getUGCID()>0){
                if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                    DatabaseManager.getInstance(PlayerActivity.this).updatePenMarkers(penVo, userID, bookId, colorWithHash);
                }
                penHelper.setDeletedPenMarkerVO(penVo);
                SDKManager.getInstance().setAllPenMarkerVO(pageVo.getFolioID(), pageVo.getPenColl());
            }else{
                // In the new teacher-review mode the database is never touched; the short-circuit
                // means deletePenMarkers is not called at all and control falls to the else
                // branch.
                if(!SDKManager.getInstance().isNewTeacherReviewModeOn() && DatabaseManager.getInstance(PlayerActivity.this).deletePenMarkers(penVo, userID)) {
                    penHelper.setDeletedPenMarkerVO(penVo);
                    SDKManager.getInstance().setAllPenMarkerVO(pageVo.getFolioID(), pageVo.getPenColl());
                }else{
                    penHelper.setDeletedPenMarkerVO(penVo);
                    if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().isPenAnnotationSelected()){
                        SDKManager.getInstance().setAllPenMarkerVO(pageVo.getFolioID(), pageVo.getPenColl());
                    }else {
                        // When the teacher-review mode skips the database delete and no pen
                        // annotation is selected, the page's pen list is rebuilt from the
                        // teacher's newly added strokes, so only those matching this folio stay
                        // visible.
                        ArrayList<PentoolVO> penList = new ArrayList<>();
                        ArrayList<PentoolVO> justPenAddedByTeacher = SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos();
                        if(justPenAddedByTeacher.size()>0){
                            for (int j = 0; j <= justPenAddedByTeacher.size()-1; j++) {
                                // Folio ids are compared ignoring case; a stroke with a null folio
                                // id would throw here.
                                if(justPenAddedByTeacher.get(j).getFolioID().equalsIgnoreCase(pageVo.getFolioID())){
                                    penList.add(justPenAddedByTeacher.get(j));
                                }
                            }
                        }
                        SDKManager.getInstance().setAllPenMarkerVO(pageVo.getFolioID(), penList);
                    }
                }
            }
            penHelper.setEraserMode(penHelper.isInPenDeleteMode(), userID, currentFoliId ,bookId);
            // For fixed-layout books the highlight and note assets are not reloaded while a
            // clear-all is in progress; other reader types always reload.
            if (mReaderType == EBookType.FIXEDEPUB)
            {
                if(!SDKManager.getInstance().isClearAllClicked()) {
                    // Reloads by the page held in mCurrentAnnotationpage, not pageVo, so that
                    // field must be set before this is called.
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                }
            }else
            {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
            }
            // The refresh waits one second on the main looper so the review page is rebuilt only
            // after the deletion and reload above have been posted; it only runs if a review mode
            // is still on when the delay ends.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()){
                        SDKManager.getInstance().refreshReviewPage();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onBookLoadingFailed(final Exception ex) {
        // The alert is skipped once the activity is finishing; otherwise it is shown on the UI
        // thread, because this callback may come from another thread.
        if(!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showOkAlert(ex.getMessage(), false);
                }
            });
        }
    }

    @Override
    public void onPageLoadingFailed(Exception e) {
        Log.e("savePageTrackingData","REFLO Load savePageTrackingDataForReflow ___________________onPageLoadingFailed_______________");
    }

    // Builds the lookup from highlight colour strings to highlight ids, plus the ordered list of
    // ids offered for selection.
    private void setHighlightArray() {
        mHighlightColorCollection = new HashMap<>();
        // Several colour strings map to the same id, so a colour stored in any of these forms
        // resolves to one id. Keys are matched exactly, including case and the leading '#'.
        mHighlightColorCollection.put("#D17D00", 1006);
        mHighlightColorCollection.put("#fcf9a3", 1008);
        mHighlightColorCollection.put("#F4D631", 1008);
        mHighlightColorCollection.put("#FFFF00", 1008);
        mHighlightColorCollection.put("#cd3a3a", 1007);
        mHighlightColorCollection.put("#8E44AD", 1005);
        mHighlightColorCollection.put("#99cc00", 1001);
        mHighlightColorCollection.put("#33E5B5", 1002);

        // Colours from resources are added after the literals; a resource string equal to an
        // earlier key replaces that key's id.
        mHighlightColorCollection.put(getResources().getString(R.string.note_lightyellow_color), 1008);
        mHighlightColorCollection.put(getResources().getString(R.string.note_yellow_color), 1008);
        mHighlightColorCollection.put(getResources().getString(R.string.note_red_color), 1007);
        mHighlightColorCollection.put(getResources().getString(R.string.note_purple_color), 1005);
        mHighlightColorCollection.put(getResources().getString(R.string.note_lightgreen_color), 1001);
        mHighlightColorCollection.put(getResources().getString(R.string.note_skyblue_color), 1002);

        // The client flag chooses which set of five resource colours maps to the ids 1006, 1007,
        // 1005, 1001 and 1002.
        if(getResources().getBoolean(R.bool.is_Navneet_Client)) {
            mHighlightColorCollection.put(getResources().getString(R.string.nv_note_yellow_color), 1006);
            mHighlightColorCollection.put(getResources().getString(R.string.nv_note_red_color), 1007);
            mHighlightColorCollection.put(getResources().getString(R.string.nv_note_voilet_color), 1005);
            mHighlightColorCollection.put(getResources().getString(R.string.nv_note_green_color), 1001);
            mHighlightColorCollection.put(getResources().getString(R.string.nv_note_blue_color), 1002);
        }else {
            mHighlightColorCollection.put(getResources().getString(R.string.note_orange_color), 1006);
            mHighlightColorCollection.put(getResources().getString(R.string.note_pink_color), 1007);
            mHighlightColorCollection.put(getResources().getString(R.string.note_new_purple_color), 1005);
            mHighlightColorCollection.put(getResources().getString(R.string.note_green_color), 1001);
            mHighlightColorCollection.put(getResources().getString(R.string.note_blue_color), 1002);

        }

        // The order here, 1006, 1007, 1005, 1001, 1002, is the order of the ids. It holds only
        // five of the six ids used in the map; 1008 is not in it.
        mHighlightIdCollection = new ArrayList<>();
        mHighlightIdCollection.add(1006);
        mHighlightIdCollection.add(1007);
        mHighlightIdCollection.add(1005);
        mHighlightIdCollection.add(1001);
        mHighlightIdCollection.add(1002);
    }




}
