package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.HighlightVO;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick
        , KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private CustomNoteView mStickyNotePopup;
      HighlightActionView actionView;
    CustomMyDataTabDialogFragment tabMyDataFragment;
    private Renderer renderView;
    private Dialog dialog;


    @Override
    public void onStickyNoteDismissed() {
          // Outside group selection, review mode clears the renderer's sticky-note flag when the
          // popup closes; under group selection the flag is left as it is.
          if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() != com.rentalio.commons.notifier.GlobalDataManager.PlayerState.ENABLE_GROUP_SELECTION) {
              if (SDKManager.getInstance().isReviewMode()) {
                  renderView.isStickyNoteActive(false);
              }
          }
        // A sticky note layout that is still on screen marks the note as active again, so a
        // dismissed popup does not switch the renderer out of note handling while the layout is
        // shown.
        if(findViewById(R.id.stickynotelayout) != null) {
            if (findViewById(R.id.stickynotelayout).getVisibility() == View.VISIBLE) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.STICKYNOTE);
                renderView.isStickyNoteActive(true);
            }
        }
        // The mode always ends as NAVIGATION here, whatever the branches above set, so any code
        // that must see STICKYNOTE has to run inside the visibility check before this line.
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

    }


    @Override
    public void onCommentPostClick(String commentData, HighlightVO mHighlightVO) {
        onNoteCommented(commentData,mHighlightVO);
        // The My Data note list is refreshed only when that fragment exists, so a new comment
        // shows there without reopening it.
        if(tabMyDataFragment != null){
            tabMyDataFragment.refreshMyDataNoteFragment();
        }
    }

    // Adds a comment by the current user to the highlight, then saves it as modified, reloads the
    // folio's highlights and redraws the note.
    private void onNoteCommented(String commentData, HighlightVO mHighlightVO) {

        // An empty comment adds nothing to the comment list, but the highlight is still marked
        // modified, saved and redrawn below.
        if(!commentData.equalsIgnoreCase("")) {
            CommentsVO commentsVO = new CommentsVO();
            commentsVO.setCommentData(commentData);
            commentsVO.setDateTime(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
            if(mHighlightVO!=null && mHighlightVO.getCreatedByUserVO() != null) {
                // A note the current user owns and has not shared keeps the current user as
                // comment author; otherwise the comment is tied to the note creator's ID and the
                // note is marked shared.
                if (!mHighlightVO.isNoteShared() && mHighlightVO.getCreatedByUserVO().getUserID() == UserController.getInstance(this).getUserVO().getUserID()) {
                    commentsVO.setUserID(UserController.getInstance(this).getUserVO().getUserID());
                } else {
                    commentsVO.setUserID(mHighlightVO.getCreatedByUserVO().getUserID());
                    mHighlightVO.setNoteShared(true);
                }
            }
            // The display name always comes from the current user, even when the user ID is the
            // note creator's.
            commentsVO.setDisplayName(UserController.getInstance(this).getUserVO().getDisplayName());
            mHighlightVO.getCommentVos().add(commentsVO);
        }

        // Mode "M" with an unsynced status marks the highlight as modified so it is sent on the
        // next sync.
        mHighlightVO.setSyncStatus(false);
        mHighlightVO.setMode("M");
        saveHighlight(mHighlightVO);
        // The folio's highlights are reloaded from the database after saving and before the note
        // is redrawn.
        getHighlightFromDB(mHighlightVO.getFolioID());
        renderView.drawNote(mHighlightVO);

    }

    // Saves a sticky note either for a single highlight or FIB link, or, under group selection,
    // copies its text onto every selected FIB link.
    @Override
    public void onSaveClicked(HighlightVO mHighlightVO, LinkVO mObjVO, ArrayList<LinkVO> mFibLinkList) {

        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() != com.rentalio.commons.notifier.GlobalDataManager.PlayerState.ENABLE_GROUP_SELECTION) {             // group selection is not active

            renderView.isStickyNoteActive(false);

            if (mObjVO != null) {  // check if fib object is not null

                if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode()) {  // only in case of review mode, store in linkobject for fib note

                    // The highlight takes the link's ID as its local ID, so the note and its FIB
                    // link share one identifier in review mode.
                    mHighlightVO.setLocalID(mObjVO.getLinkID());   // store link id and highlight id same

                    mObjVO.setNoteObjectToFIB(mHighlightVO); // store in link object
                    // The FIB note is copied onto the matching entry in the folio's stored
                    // assessment links as well as onto mObjVO, because those stored entries are
                    // the ones marked for review submission.
                    if(!com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().isEmpty()&&com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection()!=null) {
                        int getStoredlinkSize=com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().size();

                        if (getStoredlinkSize > 0) {
                            for (int j = 0; j <= getStoredlinkSize - 1; j++) {
                                // Links are matched by link ID, so every stored entry with the
                                // same ID gets the note and the submit flag.
                                if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().get(j).getLinkID() == mObjVO.getLinkID()) {

                                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().get(j).setNoteObjectToFIB(mHighlightVO);
                                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().get(j).setSubmitReviewedData(true);
                                }
                            }
                        }
                    }
                }
            }

            // In review mode the note lives only on the FIB link objects and is never written to
            // the highlight store; outside review mode it is saved and the folio's highlights are
            // reloaded before drawing.
            if (!com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode()) {
                saveHighlight(mHighlightVO);
                getHighlightFromDB(mHighlightVO.getFolioID());
            }
            renderView.drawNote(mHighlightVO);

        } else {                                // if group fib is selected

            // Group FIB selection applies one note text to every selected link, and the folio is
            // read from the first link only, so the review reload below assumes all selected links
            // share that folio.
            if (mFibLinkList != null) {                     // check if selected fib link list is null or not
                if (mFibLinkList.size() > 0) {
                    String mFolioId = mFibLinkList.get(0).getFolioID();
                    for (int j = 0; j <= mFibLinkList.size() - 1; j++) {

                        // A link that already holds a teacher note object has that note's text and
                        // ID updated; a link without one gets the text stored as a plain teacher
                        // comment instead.
                        if (mFibLinkList.get(j).getTeachernoteForFIB() != null) {
                            if(!com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection().isEmpty()&&com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection()!=null) {
                                int getStoredlinkSize=com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection().size();

                                if (getStoredlinkSize > 0) {
                                    for (int k = 0; k <= getStoredlinkSize - 1; k++) {
                                        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection().get(k).getLinkID() == mFibLinkList.get(j).getLinkID()) {
                                            mFibLinkList.get(j).getTeachernoteForFIB().setLocalID(mFibLinkList.get(j).getLinkID());
                                            mFibLinkList.get(j).getTeachernoteForFIB().setNoteData(mHighlightVO.getNoteData());
                                            com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection().get(k).setNoteObjectToFIB(mFibLinkList.get(j).getTeachernoteForFIB());
                                            com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection().get(k).setSubmitReviewedData(true);
                                        }
                                    }
                                }
                            }

                        } else {
                            if(!com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection().isEmpty()&&com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection()!=null) {
                                int getStoredlinkSize=com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection().size();
                                if (getStoredlinkSize > 0) {
                                    for (int k = 0; k <= getStoredlinkSize - 1; k++) {
                                        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection().get(k).getLinkID() == mFibLinkList.get(j).getLinkID()) {

                                            mFibLinkList.get(j).setTeacherComment(mHighlightVO.getNoteData());
                                            com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection().get(k).setTeacherComment(mHighlightVO.getNoteData());
                                            com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mFibLinkList.get(j).getFolioID()).getLinkCollection().get(k).setSubmitReviewedData(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reloading the HighlightNote review asset redraws the group's notes once,
                    // after every selected link has been updated.
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mFolioId);
                }
            }
        }

        // Both popups are closed after any save path, including group selection.
        if (mStickyNotePopup != null)
            mStickyNotePopup.dismiss();
        if (actionView != null)
            actionView.dismiss();
    }

    @Override
    public void onShareClicked(HighlightVO mHighlightVO, String selectedNoteData) {
        openSticyNoteShareScreen(mHighlightVO, selectedNoteData);
    }

    // Asks for confirmation before deleting a note; the note object passed to the dialog comes
    // back in the confirm callback.
    @Override
    public void onDeleteClicked(HighlightVO mHighlightVO,LinkVO mObjVO) {
        // The R.bool.is_native_english resource chooses between two dialog helpers whose confirm
        // handlers do the same deletion work.
        if (getResources().getBoolean(R.bool.is_native_english)) {
            com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert_Native(mHighlightVO, this, getResources().getString(
                    R.string.delete_note_title), getResources().getString(
                    R.string.delete_note_message), new OnDialogYesNoActionListner() {
                @Override
                public void onPostiveClick(Object object) {
                    HighlightVO mHightVo = (HighlightVO) object;
                    if (mHightVo != null) {
                        if (mStickyNotePopup != null) {
                            mStickyNotePopup.dismiss();
                        }


                        // Outside review mode the highlight is removed from storage and from the
                        // renderer before the analytics event is logged.
                        if(!com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode()) {
                            deleteHighlight((HighlightVO) mHightVo);
                            renderView.deleteHighlight((HighlightVO) mHightVo);

                            String mEvent = EventName.NOTE_DELETED.toString();
                            saveAnalytics(mHightVo, mEvent);

                            mHightVo = null;
                        }
                        else{
                            // Review-mode deletion only acts on FIB links that carry a teacher
                            // note object; other notes are left untouched in review mode.
                            if (mObjVO != null&&mObjVO.getTeachernoteForFIB()!=null&&com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode()) {  // check if link object is not null

                                mObjVO.setNoteObjectToFIB(null); // store in link object
                                mObjVO.setTeacherComment("");

                                // A review-mode delete does not remove the record: the note is
                                // emptied, given mode "D", a fresh time and an unsynced status so
                                // the change can be sent later.
                                mHightVo.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
                                mHightVo.setSyncStatus(false);
                                mHightVo.setNoteData("");
                                mHightVo.setMode("D");

                                // The stored assessment link with the same ID also loses its note
                                // and comment and is flagged for review submission, mirroring the
                                // save path.
                                if(!com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().isEmpty()&&com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection()!=null) {
                                    int getStoredlinkSize=com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().size();
                                    if (getStoredlinkSize > 0) {
                                        for (int j = 0; j <= getStoredlinkSize - 1; j++) {
                                            if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().get(j).getLinkID() == mObjVO.getLinkID()) {
                                                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().get(j).setNoteObjectToFIB(null);
                                                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().get(j).setTeacherComment("");
                                                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().get(j).setSubmitReviewedData(true);
                                            }
                                        }
                                    }
                                }


                                HighlightVO delethighlightVO=mHightVo;
                                // The reload and the analytics call run 500 ms later on this
                                // thread's looper; the deleted note is kept in a final copy so the
                                // delayed task still has it after the dialog callback returns.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mObjVO.getFolioID());
                                        saveAnalytics(delethighlightVO, EventName.NOTE_DELETED.toString());

                                    }
                                }, 500);
                            }

                        }


                    }
                }

                @Override
                public void onNegativeClick(Object object) {

                }
            });
        } else {


            DialogUtils.showYesNoAlert(mHighlightVO, this, getResources().getString(
                    R.string.delete_note_title), getResources().getString(
                    R.string.delete_note_message), new com.rentalio.commons.listener.OnDialogYesNoActionListner() {
                @Override
                public void onPostiveClick(Object object) {
                    HighlightVO mHightVo = (HighlightVO) object;
                    if (mHightVo != null) {
                        if (mStickyNotePopup != null) {
                            mStickyNotePopup.dismiss();
                        }


                        if(!com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode()) {
                            deleteHighlight((HighlightVO) mHightVo);
                            renderView.deleteHighlight((HighlightVO) mHightVo);

                            String mEvent = EventName.NOTE_DELETED.toString();
                            // Only this dialog path reports a shared note's deletion as
                            // SHARED_DELETED; the native-English path always logs NOTE_DELETED.
                            if (mHightVo.isNoteShared())
                                mEvent = EventName.SHARED_DELETED.toString();
                            saveAnalytics(mHightVo, mEvent);

                            mHightVo = null;
                        }
                        else{
                            if (mObjVO != null&&mObjVO.getTeachernoteForFIB()!=null&&com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode()) {  // check if link object is not null

                                mObjVO.setNoteObjectToFIB(null); // store in link object
                                mObjVO.setTeacherComment("");

                                mHightVo.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
                                mHightVo.setSyncStatus(false);
                                mHightVo.setNoteData("");
                                mHightVo.setMode("D");

                                if(!com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().isEmpty()&&com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection()!=null) {
                                    int getStoredlinkSize=com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().size();
                                    if (getStoredlinkSize > 0) {
                                        for (int j = 0; j <= getStoredlinkSize - 1; j++) {
                                            if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().get(j).getLinkID() == mObjVO.getLinkID()) {
                                                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().get(j).setNoteObjectToFIB(null);
                                                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().get(j).setTeacherComment("");
                                                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(mObjVO.getFolioID()).getLinkCollection().get(j).setSubmitReviewedData(true);
                                            }
                                        }
                                    }
                                }


                                HighlightVO delethighlightVO=mHightVo;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mObjVO.getFolioID());
                                        saveAnalytics(delethighlightVO, EventName.NOTE_DELETED.toString());

                                    }
                                }, 500);
                            }

                        }


                    }
                }

                @Override
                public void onNegativeClick(Object object) {

                }
            });
        }

    }

}
