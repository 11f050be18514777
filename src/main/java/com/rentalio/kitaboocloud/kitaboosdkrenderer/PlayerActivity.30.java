package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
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
import com.rentalio.customui.note.NoteView;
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
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomStickyNoteShareScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppTouchActivity implements
        OnPlayerEventsListener,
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
        IServiceResponseListener,
        OnMarkupIconClicked ,
        DialogInterface.OnDismissListener,
        View.OnClickListener,
        IEpubSettingPanelListner,
        AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners,
        ProfilePicStatus,
        FIBCallbackListener,
        KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController,
        ISliderChangeListner,
        ServiceCompletedListener,
        BookExpiryListener,
        IScrollBarVisibilty,
        IAudioEndListner,
        BoomarkActionListner,
        DragEventEventListner,
        SingleChoiceDialogFragment.SingleChoiceListener,
        InlinePlayerClick, OnPageScrollListner

{

    private Context mContext;
    private Dialog dialog;

    private Renderer renderView;


    private CustomNoteView mStickyNotePopup;
    private CustomStickyNoteShareScreen _stickyNoteShareDialog;
    NoteView notepopup;

    private long userID;


    private ArrayList<IClass> arrayListforSharingSetting;


    private EBookType mReaderType;

    private long bookId;
    private String accountType;



    private ArrayList<String> mCFIDArrayList;
    private String currentFoliId;


    private ReaderThemeSettingVo readerThemeSettingVo;


    CustomMyDataTabDialogFragment tabMyDataFragment;

    boolean isMobile;


    // Builds and shows the sticky note popup for a highlight. The popup is rebuilt on every call,
    // so listeners and data are set again each time.
    private void initStickynote(HighlightVO mHighlightVO , boolean isAlreadyGeneratedNote , LinkVO linkVO) {


        // For these client builds the last constructor argument is always false. Everywhere else
        // it follows the user's UGC sharing setting.
        if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_ADA_Client) || getResources().getBoolean(R.bool.is_ACEP_client) || getResources().getBoolean(R.bool.is_islamic_publication)) {
            mStickyNotePopup = new CustomNoteView(this, readerThemeSettingVo, isMobile, isAlreadyGeneratedNote, false);
        } else {
            mStickyNotePopup = new CustomNoteView(this, readerThemeSettingVo, isMobile, isAlreadyGeneratedNote, UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled());

        }
        mStickyNotePopup.addStickyListeners(this);

        // A highlight whose creator is a different user is marked as shared before the popup reads
        // it, so someone else's note opens in its shared state.
        if (mHighlightVO!=null && mHighlightVO.getCreatedByUserVO() != null && mHighlightVO.getCreatedByUserVO().getUserID() != userID) {
            mHighlightVO.setNoteShared(true);
        }

        mStickyNotePopup.setHighlightObj(mHighlightVO, userID, bookId , currentFoliId);
        mStickyNotePopup.setLinkVOObj(linkVO);

        mStickyNotePopup.setHighlightedText(mHighlightVO.getHighlightedText());
        mStickyNotePopup.setCanceledOnTouchOutside(true);
        // Showing a dialog on an activity that is finishing would attach a window to a dying
        // token, so the popup is only shown while the activity is alive.
        if (!isFinishing())
            mStickyNotePopup.show();


    }


    /**
     * This method is used to set the size of the note dialog box.
     */
    private void setNoteDilogParams() {
        if (notepopup != null) {
            // On phones the note dialog fills the whole window. The half-screen sizing below
            // applies only to larger screens.
            if (isMobile)
                notepopup.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                int notePopupHeightToDeduct = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Height));
                int notePopupWidthToDeduct = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Width));
                int notePopupLandscapeHeightToDeduct = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Landscape_Height));

                // In portrait the dimen offsets are added to half the screen, and in landscape
                // they are subtracted. For example, on a 1600 x 2400 portrait display with offsets
                // of 100 x 200, the popup is 900 x 1400.
                if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    //In case of portrat mode set THE dimension accordingly
                    notepopup.setLayoutParams(width / 2 + notePopupWidthToDeduct, height / 2 + notePopupHeightToDeduct);
                } else {
                    notepopup.setLayoutParams(width / 2 - notePopupWidthToDeduct, height / 2 - notePopupLandscapeHeightToDeduct);
                }
            }
        }

    }

    /**
     * This method is called on  click of note save button
     */
    private void onNoeSaveClick(HighlightVO highlightVO) {
        // The order matters. Saving first gives a new highlight its local ID, the folio's
        // highlights are then reloaded from the database, and only after that is the note drawn.
        saveHighlight(highlightVO);
        getHighlightFromDB(highlightVO.getFolioID());
        renderView.drawNote(highlightVO);


    }

    /**
     * This method is used to open Note share screen
     *
     * @param hVo;
     */
    private void openSticyNoteShareScreen(final HighlightVO hVo, final String selectedHighlightedColor) {
        _stickyNoteShareDialog = new CustomStickyNoteShareScreen(this, mStickyNotePopup, readerThemeSettingVo);
        _stickyNoteShareDialog.setData(arrayListforSharingSetting, userID, accountType, hVo, mReaderType, selectedHighlightedColor);

        _stickyNoteShareDialog.addItemClickListner(new CustomStickyNoteShareScreen.onNoteShareItemClick() {

            @Override
            public void onShareClicked(View iv) {
                // The chosen colour is written to the highlight only when sharing is confirmed.
                // Cancelling leaves the previous colour.
                hVo.setColor(selectedHighlightedColor);
                _stickyNoteShareDialog.shareClicked();
                saveAnalyticsForShare(hVo, EventName.NOTE_SHARED.toString());

            }

            @Override
            public void onCancelClicked(View iv) {
                // Cancelling the share screen discards the note text typed into this highlight.
                hVo.setNoteData("");

                _stickyNoteShareDialog.cancelClicked();

            }
        });

        mStickyNotePopup.buildViewForNoteShare(_stickyNoteShareDialog);


    }


    // Opens the share screen from the My Data list in its own half-height dialog, rather than
    // inside the sticky note popup.
    private void openSticyNoteShareScreenFromMyData(final HighlightVO hVo, final String selectedHighlightedColor) {
        final Dialog mydataShare = new Dialog(this, R.style.CustomActionBarTheme_Transparent);
        CustomNoteView mCustomNoteView=null;
        // The last constructor argument is false for these client builds and true for every other
        // build.
        if (getResources().getBoolean(R.bool.is_sorting_enable) || getResources().getBoolean(R.bool.is_ADA_Client) || getResources().getBoolean(R.bool.is_ACEP_client) || getResources().getBoolean(R.bool.is_islamic_publication)) {
             mCustomNoteView = new CustomNoteView(this, readerThemeSettingVo, isMobile, isMobile, false);
        } else {
          mCustomNoteView = new CustomNoteView(this, readerThemeSettingVo, isMobile, isMobile, true);
        }

        _stickyNoteShareDialog = new CustomStickyNoteShareScreen(this, mCustomNoteView, readerThemeSettingVo);
        _stickyNoteShareDialog.setData(arrayListforSharingSetting, userID, accountType, hVo, mReaderType, selectedHighlightedColor);


        _stickyNoteShareDialog.addItemClickListner(new CustomStickyNoteShareScreen.onNoteShareItemClick() {

            @Override
            public void onShareClicked(View iv) {
                hVo.setColor(selectedHighlightedColor);
                _stickyNoteShareDialog.myDataSharehareClicked();
                // For reflowable EPUBs the share event records the last entry of the CFI list as
                // the location. Other book types, or an empty list, use the highlight's folio ID.
                if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), hVo.getLocalID() + "", mCFIDArrayList.get(mCFIDArrayList.size() - 1) + "", "");

                } else {

                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), hVo.getLocalID() + "", hVo.getFolioID() + "", "");

                }

                // Refreshes the My Data notes list so that it shows the new sharing state.
                if (tabMyDataFragment != null)
                    tabMyDataFragment.refreshMyDataNoteFragment();

                if (mydataShare != null) {
                    mydataShare.dismiss();
                }

            }

            @Override
            public void onCancelClicked(View iv) {

                if (mydataShare != null) {
                    mydataShare.dismiss();
                }
            }
        });

        mydataShare.setContentView(_stickyNoteShareDialog);
        mydataShare.setCancelable(true);
        mydataShare.setCanceledOnTouchOutside(true);
        mydataShare.show();

        //Set the height and width of the note popup accordingly
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        // The size is set after show(): width wraps the content and height is half the display
        // height, e.g. 1000 px on a 2000 px high screen.
        mydataShare.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, height / 2);
    }


    /**
     * This method is used to save highlight into database
     */
    private void saveHighlight(HighlightVO mHighlightVO) {
        //Add highlight to Database

        if (mHighlightVO!=null && mHighlightVO.getCreatedByUserVO() != null && mHighlightVO.getCreatedByUserVO().getUserID() != userID){
            // The shared flag is derived here. A highlight created by another user is always
            // shared; otherwise it is shared exactly when its share collection is non-empty.
            mHighlightVO.setNoteShared(true);
        }else if(mHighlightVO!=null && mHighlightVO.getUserShareColl()!=null ){
            mHighlightVO.setNoteShared(mHighlightVO.getUserShareColl().size()==0?false:true);
        }


        // A local ID of -1 marks a highlight that has not been stored yet. The ID returned by the
        // insert is narrowed to int and kept on the object.
        if (mHighlightVO!=null && mHighlightVO.getLocalID() == -1) {
            mHighlightVO.setLocalID((int) DatabaseManager.getInstance(this).insertHighlight(mHighlightVO, bookId, userID));

        } else {
            // An existing highlight gets a new timestamp and is marked unsynced, so the change is
            // sent on the next sync.
            mHighlightVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());

            mHighlightVO.setSyncStatus(false);
            // A positive UGC ID means the server already knows this highlight, so the edit is sent
            // as a modification ("M") rather than a new item.
            if(mHighlightVO.getUGCID()>0)///To set modification case as updated and not to add new for editing
                mHighlightVO.setMode("M");

            mHighlightVO.getNoteData().isEmpty();

            // The stored copy is read by UGC ID before updateHighlight runs. This lets the
            // analytics compare the previous state with the edited one, which only works while the
            // database still holds the old row.
            if(mHighlightVO.getMode().equalsIgnoreCase("M")){

                HighlightVO mDbHighlightVo = DatabaseManager.getInstance(this).getHighlightByUGCID(mHighlightVO.getUGCID());
                // Both the stored and the edited highlight have no note text. The old highlight is
                // logged as deleted, by importance, and the edited one is logged with an empty
                // event name.
                if(mDbHighlightVo!=null && mDbHighlightVo.getNoteData().isEmpty() && mHighlightVO.getNoteData().isEmpty()){
                    if(mDbHighlightVo.isImportant())
                        saveAnalytics(mDbHighlightVo, EventName.IMP_HIGLIGHT_DELETED.toString());
                    else
                        saveAnalytics(mDbHighlightVo, EventName.NORMAL_HIGHLIGHT_DELETED.toString());

                    saveAnalytics(mHighlightVO, "");
                }else if(mDbHighlightVo!=null && mDbHighlightVo.getNoteData().isEmpty() && !mHighlightVO.getNoteData().isEmpty()){
                    if(mDbHighlightVo.isImportant())
                        saveAnalytics(mDbHighlightVo, EventName.IMP_HIGLIGHT_DELETED.toString());
                    else
                        saveAnalytics(mDbHighlightVo, EventName.NORMAL_HIGHLIGHT_DELETED.toString());

                    saveAnalytics(mHighlightVO, EventName.NOTE_CREATED.toString());

                }
            }
            // The database update runs for every existing highlight, whether or not any analytics
            // event was logged above.
            DatabaseManager.getInstance(this).updateHighlight(mHighlightVO, userID);

        }
        // Items still in mode "N" are logged with an empty event name after they are stored.
        if(mHighlightVO.getMode().equalsIgnoreCase("N")) {
            saveAnalytics(mHighlightVO, "");
        }
    }




}
