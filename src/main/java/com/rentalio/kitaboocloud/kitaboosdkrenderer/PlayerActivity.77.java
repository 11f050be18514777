package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener ,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback ,
        CustomTocListner,OnTOBItemClick,OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener
        , CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener ,
        CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner,IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,
        FIBCallbackListener,KeyboardHeightObserver,TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener
        ,DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener , ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner
{

    private Context mContext;
    private long bookId;
    private long userID;
    private boolean colorWithHash;
    private DeleteTextAnnotationDialog deleteTextAnnotationDialog;
    private CustomKitabooActionbar bottomActionbar;
    private EBookType mReaderType;
    private PentoolHelper penHelper;
    private Renderer renderView;
    private KitabooFixedBook.ReadAloudType readAloudType;

    // Dismissing is guarded by isShowing, and the delete button is hidden whether or not the
    // dialog was open. deleteTextAnnotationDialog must already be set.
    @Override
    public void onTextAnnotationCancelClicked()
    {
        if(deleteTextAnnotationDialog.isShowing())
        {
            deleteTextAnnotationDialog.dismiss();
        }
        hideDeleteButtonTextAnnotation();

    }



    // The highlight is saved and the page's highlights are reloaded before the renderer is
    // refreshed. Fixed EPUB books skip loadAsset here.
    @Override
    public void onStickyNoteDragged(HighlightVO vo) {

        if (vo != null) {
            // The active highlight state is cleared before saving, so the dragged note is not left
            // in edit mode.
            renderView.isHighlightActive(false);
            saveHighlight(vo);
            getHighlightFromDB(vo.getFolioID());
            if(mReaderType!=EBookType.FIXEDEPUB)
                renderView.loadAsset(AssetType.HighlightNote,vo.getFolioID());
        }


    }









    // The marker is saved before the page cache is reloaded, and the tool is deactivated
    // afterwards.
    @Override
    public void onProtractorDoneClicekd(PentoolVO vo) {

        DatabaseManager.getInstance(this).addPenMarkers(vo, bookId, userID, colorWithHash);
        getProtractorFromDB(vo.getFolioID());
        onProtractorDeactivate();

        // The page is redrawn after a 500 ms delay so it runs after the queued deactivate runnable
        // and the cache reload. The same delay is used for update and delete.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        },500);
    }

    @Override
    public void onProtractorCloseClicked() {
        onProtractorDeactivate();
    }

    // This is posted to the UI thread because protractor callbacks may arrive from other threads.
    private void onProtractorDeactivate()
    {
        PlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderView.isProtractorActive(false);
                showBottomBar();
            }
        });

    }


    // The per-page cache is cleared before it is reloaded. getProtractorFromDB only stores a
    // non-empty list, so without this clear an updated or deleted marker would stay in memory.
    @Override
    public void onProtractorUpdate(PentoolVO vo) {
        DatabaseManager.getInstance(this).updatePenMarkers(vo, userID, bookId,colorWithHash);
        SDKManager.getInstance ().getAllProtractorData ( vo.getFolioID () ).clear ();

        getProtractorFromDB(vo.getFolioID());

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        },500);
    }
    // As with update, the cache is cleared first. If the last protractor on a page is deleted, the
    // page is left with an empty list rather than the old one.
    @Override
    public void onProtractorDelete(PentoolVO vo) {
        DatabaseManager.getInstance(this).deletePenMarkers(vo, userID);
        SDKManager.getInstance ().getAllProtractorData ( vo.getFolioID () ).clear ();

        getProtractorFromDB(vo.getFolioID());

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        },500);

    }

    // An empty or null result leaves the cached list for this folio untouched.
    private void getProtractorFromDB(final String folioID)
    {
        final ArrayList<PentoolVO> allProtractorData=DatabaseManager.getInstance(this).getAllProtractorsByPage(userID,folioID,bookId);
        if(allProtractorData!=null && allProtractorData.size()>0)
        {
            SDKManager.getInstance().setAllProtractorData(folioID,allProtractorData);
        }

    }


    @Override
    public void showNoDataSubmittedPopup() {

        showOkAlert(getResources().getString(R.string.sync_message_nodata), false);
    }



    // Rounded outline with a 5 px radius on all four corners and a 2 px red stroke, marking the
    // selected audio-sync item.
    private GradientDrawable getAudioSyncSelectedBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getResources().getColor(R.color.transparent));
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
        shape.setStroke(2, getResources().getColor(R.color.red));
        return shape;
    }

    // Same shape as the sync selection, but with a light blue stroke for plain audio selection.
    private GradientDrawable getAudioSelectedBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getResources().getColor(R.color.transparent));
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
        shape.setStroke(2, getResources().getColor(R.color.light_blue));
        return shape;
    }

    // No fill colour is set. A transparent 2 px stroke keeps the same size as the selected shapes,
    // so toggling does not shift the layout.
    private GradientDrawable getAudioSyncUnSelectedBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
        shape.setStroke(2, getResources().getColor(R.color.transparent));
        return shape;
    }

    private void disableAllAudioSyncIconBorder()
    {
        if(SDKManager.getInstance().getClickedAudioSyncList()!=null&&SDKManager.getInstance().getClickedAudioSyncList().size()>0)
        {
            for(LinkVideoView videoView : SDKManager.getInstance().getClickedAudioSyncList())
            {
            }
        }
    }




    // Posted through a Handler so the renderer call runs on this thread's looper rather than
    // inside the caller's stack.
    @Override
    public void highlightAudioText(final String folioID) {
        final Handler handler = new Handler();
        handler.post ( new Runnable() {
            @Override
            public void run() {
                renderView.highlightAudioText (folioID);
            }
        } );




    }

    @Override
    public void AudioStateChanged(View view) {
        // On fixed Kitaboo books the bottom bar is rebuilt unless auto read-aloud is the active
        // type and still playing. A null readAloudType counts as non-auto only when nothing is
        // playing.
        if(((readAloudType!=null && !readAloudType.toString().contains("AUTO")) || !SDKManager.getInstance().isReadAloudPlaying())
                && mReaderType == EBookType.FIXEDKITABOO){
            if(bottomActionbar!=null){
                bottomActionbar.removeAllActionBarItem();
            }
            setUpBottomBar();
        }
        else {
            if(mReaderType==EBookType.FIXEDEPUB)
            {
                if(readAloudType!=null && !readAloudType.toString().contains("AUTO"))
                {
                    if(bottomActionbar!=null){
                        // Audio sync is closed before the bar is rebuilt, and only when a bottom
                        // bar exists.
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();
                        bottomActionbar.removeAllActionBarItem();
                        setUpBottomBar();
                    }
                }
            }
        }
    }


    // Moves the renderer to the page after the one whose audio just finished, so autoplay
    // read-aloud can continue. isLastPage is not consulted here.
    @Override
    public void pageChangeForAutoPlay(boolean isLastPage)
    {
        // The auto-scroll flag is set before navigating, so the page change is treated as
        // audio-driven rather than a user swipe.
        SDKManager.getInstance().setAutoScrollPageForAudioSync(true);
        final String nextFolioID = getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
        // The value from getCurrPageIDByDisplayNum is taken as one-based; portrait passes mpageid
        // - 1 to autoPageChange.
        final int mpageid=getCurrPageIDByDisplayNum(nextFolioID);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderView.getCurrentPageAudioSyncList(nextFolioID);
                // The link sequence is reset to 1 so audio sync starts from the first link on the
                // new page.
                SDKManager.getInstance().setLinkSequence(1);
                if(com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext)== Configuration.ORIENTATION_PORTRAIT) {
                    renderView.autoPageChange(mpageid - 1);
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                }
                else {
                    // In landscape two pages share one spread
                    if ((readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY))
                            || (readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME))) {
                        // Pages 0 and 1 both map to spread 0. Later pages use integer halving, so
                        // pages 2 and 3 map to spread 1, and 4 and 5 to spread 2.
                        if (mpageid == 0 || mpageid == 1) {
                            renderView.autoPageChange(0);
                            SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                        } else {
                            renderView.autoPageChange(mpageid / 2);
                            SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                        }
                    }


                }

            }
        });
    }






    // Formats a duration as "MM:SS", or "HH:MM:SS" only when at least one full hour is present.
    // For example, 3725000 ms gives 1 hour, 2 minutes, 5 seconds, so "01:02:05", while 125000 ms
    // gives "02:05". Hours are not wrapped at 24, and a negative input yields negative fields.
    public String getUpdatedTime( long milliseconds ) {

        // The integer division truncates, so any remainder below a full hour is dropped here and
        // picked up by the minutes line.
        final int hours   = (int) ( milliseconds / ( 1000 * 60 * 60 ) );
        final int minutes = (int) ( milliseconds % ( 1000 * 60 * 60 ) ) / ( 1000 * 60 );
        // Milliseconds below one second are discarded, so 59999 ms shows as "00:59".
        final int seconds = (int) ( ( milliseconds % ( 1000 * 60 * 60 ) ) % ( 1000 * 60 ) ) / 1000;


        StringBuffer totalDurationTime = new StringBuffer();
        if (hours > 0)
            totalDurationTime = totalDurationTime.append( String.format( "%02d", hours ) ).append( ":" );
        return totalDurationTime.append( String.format( "%02d", minutes ) ).append( ":" )
                .append( String.format( "%02d", seconds ) ).toString();
    }
}
