package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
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
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.datamodel.BookVO;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.LinkedList;

public class PlayerActivity extends AppTouchActivity
        implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner,
                OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
                KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
                IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener
               , AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,OnMarkupIconClicked,
                    DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,AddStickcyNoteActionListeners,ProfilePicStatus,FIBCallbackListener,
                KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
                AddActivateTextAnnotationOnTouchListener,
                DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
                StudentListFragment.IStudentReviewActionsListner,AudioAutoPlayControlListener,ColorSizeDialogDashReadAloud.OnSizeChangedListener,ReadAloudController,
                ISliderChangeListner,ServiceCompletedListener,BookExpiryListener,IScrollBarVisibilty,IAudioEndListner, BoomarkActionListner,
        DragEventEventListner,SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick,OnPageScrollListner
{


    private final LinkedList<LinkVO> currASList;
    private final LinkedList<String> tempASFolioList;
    private String lastReadAloudFolioID;
    private boolean isReadAloudRequired;
    private boolean isOrientationChanged;
    private String currentFoliId;
    private String currentFoliIdPrev;
    private IPage mAudioPageData;
    private ArrayList<LinkVO> readAloudMarkups;
    private boolean isReadAloudPlaying;
    private boolean playNextAudio;
    private String currAudioSyncChapter;
    private boolean noAudioDialog;
    private boolean isWordTapped;
    private float currentScale;


    private LinkVO linkVoReadAloud;
    private LinkAudioView.AudioSpeed _speedType;
    boolean isMobile;
    KitabooActionItemView mReadSpeed;
    KitabooActionItemView mReadPause;
    KitabooActionItemView mSpeedInc;
    KitabooActionItemView mSpeedDec;
    private float seekTime;
    private TextView playPausBtn;
    private boolean audioIsPause;
    private long bookId;
    private Dialog dialog;
    private LinkAudioView mAudioManager;
    private EBookType mReaderType;
    private ArrayList<TableOfContentVO> mTocdata;
    private IPage[] mcurrentPageData;
    private boolean onPauseCalled;
    private Renderer renderView;



    private void playReadAloudAudio()
    {
        if (DialogUtils.getCustomDialog() != null) {
            if (DialogUtils.getCustomDialog().isShowing())
                DialogUtils.getCustomDialog().dismiss();
        }

        isReadAloudPlaying=true;
        hideTopBar();
        showBottomBar();
        replaceActionBarwithReadAloudBar(true);

        if(readAloudMarkups!=null && readAloudMarkups.size()>0)
        {
            addTempASFolio(readAloudMarkups);
        }


        // Read-aloud proceeds when the current folio, or the previous folio of a two-page spread,
        // is among the collected audio-sync folios. The previous-folio test does not require
        // readAloudMarkups to be non-empty, so folios collected earlier still count.
        if ((readAloudMarkups!=null && readAloudMarkups.size()>0 && tempASFolioList.contains(currentFoliId)) || tempASFolioList.contains(
                currentFoliIdPrev))
        {
            // The queued audio link is used only if it belongs to one of the two visible folios
            // and already has a view. Otherwise the first markup of the current page is tried
            // instead.
            if( currASList!=null &&  currASList.size()>0 &&  currASList.get(0)!=null && currASList.get(0).getLinkView()!=null  &&
                    ( currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliId) || currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliIdPrev)))
            {

                    // Playback is (re)started only when there is no active audio manager, when
                    // audio is paused, or when a word was tapped. A call while audio is already
                    // running falls through to the state reset without restarting it.
                    if(mAudioManager==null || audioIsPause  || isWordTapped ) {

                        // Tells the SDK which web view of the spread holds the audio: true when
                        // the audio's folio is the previous (left) one.
                        if(currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliIdPrev)) {
                            SDKManager.getInstance().setFirstwWebView(true);
                        }else {
                            SDKManager.getInstance().setFirstwWebView(false);
                        }

                        if(isWordTapped)
                        {
                            // The flag is cleared before the lookup so a failed lookup does not
                            // leave the next call in tapped mode.
                            isWordTapped=false;
                            // Seek to the word under the tapped point, if any
                            com.rentalio.commons.datamodel.AudioSyncWordInfo audioSyncWordInfo = getTextRectByCoordinateBuffer(
                                    (int) (SDKManager.getInstance().getParentTouchEventX() / currentScale),
                                    (int) (SDKManager.getInstance().getParentTouchEventY() / currentScale), currentScale,
                                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData()
                                            ._getAudioSyncWordInfosByLinkId(currASList.get(0).getLinkID()));

                            if(audioSyncWordInfo!=null)
                            {
                                // seekTime is set before callAudioOnclick so playback starts from
                                // the tapped word rather than the beginning.
                                seekTime = audioSyncWordInfo.startPoint;
                                ((LinkVideoView) currASList.get(0).getLinkView()).callAudioOnclick();
                            }else{
                                // No word was found under the tap, so the tapped state is cleared
                                // and no audio is started.
                                SDKManager.getInstance().setAudioTextTapped(false);
                            }



                        }else {
                            ((LinkVideoView) currASList.get(0).getLinkView()).callAudioOnclick();
                        }
                    }

                    // These resets mark read-aloud as having been handled for this folio, so
                    // navigation or an orientation change does not trigger it again.
                    lastReadAloudFolioID=currentFoliId;
                    isReadAloudRequired=false;
                    isOrientationChanged=false;
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(false);
            }
            else
            {

                // Fallback path: the first markup of the current page is cast to LinkVO and used
                // only if it has a view. Pages with no markups fall through to the no-audio alert.
                if(mcurrentPageData!=null &&  mcurrentPageData.length>0 &&  mcurrentPageData[0].getMarkupsList()!=null && mcurrentPageData[0].getMarkupsList().size()>0 && ((LinkVO) mcurrentPageData[0].getMarkupsList().get(0)).getLinkView()!=null)
                {
                    linkVoReadAloud= (LinkVO) mcurrentPageData[0].getMarkupsList().get(0);

                    ((LinkVideoView) ((LinkVO) mcurrentPageData[0].getMarkupsList().get(0)).getLinkView()).callAudioOnclick();

                    lastReadAloudFolioID=currentFoliId;
                    isReadAloudRequired=false;
                    isOrientationChanged=false;
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(false);
                }
                else
                {

                    // No playable audio exists here. Sync and playing state are cleared before the
                    // alert so the UI does not stay in read-aloud mode.
                    SDKManager.getInstance().setAudioSyncPlaying(false);
                    noAudioDialog=true;
                    isReadAloudPlaying=false;
                    // Native-English builds use their own alert with an empty OK handler. Other
                    // builds show the SDK alert unless they are the one-third client, which gets
                    // no alert at all.
                    if(getResources().getBoolean(R.bool.is_native_english)){
                        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this,
                                getResources().getString(R.string.read_aloud_audio_not_available_fixed_epub),
                                getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner()
                                {
                                    @Override
                                    public void onOKClick(View view)
                                    {

                                    }
                                });
                    }else if (!getResources().getBoolean(R.bool.is_onethird_client)) {
                            DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this,
                                    getResources().getString(R.string.read_aloud_audio_not_available_fixed_epub),
                                    getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub), PlayerActivity.this);

                    }
                }
            }
        }
        else
        {

            // Same no-audio handling as above, for folios that have no audio-sync markups at all.
            SDKManager.getInstance().setAudioSyncPlaying(false);
            noAudioDialog=true;
            isReadAloudPlaying=false;
            if(getResources().getBoolean(R.bool.is_native_english)){
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this,
                        getResources().getString(R.string.read_aloud_audio_not_available_fixed_epub),
                        getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner()
                        {
                            @Override
                            public void onOKClick(View view)
                            {

                            }
                        });
            }else
            if (!getResources().getBoolean(R.bool.is_onethird_client)) {

                DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this,
                        getResources().getString(R.string.read_aloud_audio_not_available_fixed_epub),
                        getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub), PlayerActivity.this);

            }
        }


    }

    @Override
    public void bookExpired(String message)
    {

        // The OK handler returns the book id and a fromBookExpired flag to the caller, then closes
        // the player. The caller is expected to handle the expired book.
        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(new View(PlayerActivity.this), 1, PlayerActivity.this, getResources().getString(R.string.alert_title),getString(R.string.book_has_expired), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner()
        {
            @Override
            public void onOKClick(View view)
            {

                Intent in = new Intent();
                in.putExtra("bookID", bookId);
                in.putExtra("fromBookExpired", true);
                setResult(RESULT_OK, in);
                finish();

            }
        });
    }



    // Called when a chapter's audio sync finishes. When chapterEnded is true, it moves to the next
    // TOC entry and loads that chapter's audio-sync collection.
    @Override
    public void onChapterAudioSyncEnd(boolean chapterEnded)
    {

        if(chapterEnded)
        {
            SDKManager.getInstance().setAutoChapterChanged(true);

            // Both operands compare against REFLOWEPUB, so only reflowable EPUBs auto-advance.
            if(mReaderType==EBookType.REFLOWEPUB || mReaderType== EBookType.REFLOWEPUB)
            {
                // If the reader has moved to another chapter, the audio page is re-based on the
                // current page before the next chapter is looked up.
                if(SDKManager.getInstance().getCurrentPageVO()!=null && !SDKManager.getInstance().getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle()))
                    mAudioPageData=SDKManager.getInstance().getCurrentPageVO();

                playNextAudio=true;
                // currAudioSyncChapter is cleared so the next chapter's audio collection is not
                // treated as already loaded.
                currAudioSyncChapter = "";
                // An empty URL is passed when the chapter is the last TOC entry or was not found
                // in the TOC.
                renderView.navigatePage(0, getNextBaseUrl(mAudioPageData.getChaptertittle()), "", isMobile,false);

                if(SDKManager.getInstance().getCurrentPageVO()!=null)
                    getCurrentPageAudioSyncCollection(SDKManager.getInstance().getCurrentPageVO().getChaptertittle());
            }
        }


    }
    private String nextAudioSyncChapterName;

    // Returns the base URL of the TOC entry that follows the chapter with the given title
    private String getNextBaseUrl(String title)
    {
        String baseUrl="";

        if(mTocdata!=null && mTocdata.size()>0)
        {

            for (int i=0;i< mTocdata.size();i++)
            {

                if(mTocdata.get(i).getTitle().equalsIgnoreCase(title))
                {

                    // The last top-level entry has no successor, so baseUrl stays empty.
                    if((i+1)< mTocdata.size()) {
                        nextAudioSyncChapterName=mTocdata.get(i + 1).getTitle();
                        baseUrl =mTocdata.get(i+1).getmBaseUrl();
                    }
                }

                // Children are searched only while no match has been found. The first match wins,
                // and later iterations cannot overwrite it.
                TableOfContentVO tocvo=mTocdata.get(i);

                if(baseUrl.isEmpty())
                {

                    // Assumes getChildren() is never null; a null list would throw here.
                    for(int j=0;j<tocvo.getChildren().size();j++)
                    {
                        if(((TableOfContentVO) tocvo.getChildren().get(j)).getTitle().replaceAll("\t", "").replaceAll("\n","").equalsIgnoreCase(title))
                        {
                            // After the last child of a section, playback continues at the next
                            // top-level entry. For example, the last child of entry 2 leads to
                            // entry 3.
                            if((j+1)< tocvo.getChildren().size()) {
                                nextAudioSyncChapterName=((TableOfContentVO) tocvo.getChildren().get(j+1)).getTitle();
                                baseUrl=((TableOfContentVO) tocvo.getChildren().get(j+1)).getmBaseUrl();
                            }
                            else if((i+1)< mTocdata.size()) {
                                nextAudioSyncChapterName=mTocdata.get(i+1).getTitle();
                                baseUrl=mTocdata.get(i+1).getmBaseUrl();
                            }
                        }

                    }

                }
            }
        }

        return baseUrl;
    }

    // Called when one audio source finishes. The source index advances and the per-source sync
    // count restarts at 0 before the next source is chosen.
    @Override
    public void onAudioSyncEnd()
    {

        SDKManager.getInstance().setAudioSyncSrcCount(SDKManager.getInstance().getAudioSyncSrcCount()+1);
        SDKManager.getInstance().setAudioSyncCount(0);

        if(mAudioManager!=null)
        {
            // The finished manager is dropped so playReadAloudAudio sees no active playback and
            // can start the next source.
            mAudioManager=null;
        }

        if(mAudioPageData== null && SDKManager.getInstance().getCurrentPageVO()!=null ) {
            mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
        }

        if(mAudioPageData!=null)
        {
            // If the current page is now in a different chapter, the audio page switches to it so
            // the next source comes from that chapter.
            if(SDKManager.getInstance().getCurrentPageVO()!=null && !SDKManager.getInstance().getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle()))
                mAudioPageData=SDKManager.getInstance().getCurrentPageVO();

            final LinkVO linkAudioVO = new LinkVO();
            // The default URL comes from the media overlay manifest entry for the chapter. The
            // cast assumes the map holds a BookVO.Manifest for that base URL; a missing entry
            // would throw.
            linkAudioVO.setUrl(((BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(mAudioPageData.getChaptertittle()))).href);

            // There are sources left only while the incremented index is below the list size. For
            // example, with 3 sources, indices 0 to 2 play, and reaching 3 ends the chapter.
            if(SDKManager.getInstance().getAllaudioSrcList()!=null &&  SDKManager.getInstance().getAllaudioSrcList().size()>0 &&
                    SDKManager.getInstance().getAudioSyncSrcCount()<SDKManager.getInstance().getAllaudioSrcList().size())
            {

                SDKManager.getInstance().setLastAudioSrc((String) SDKManager.getInstance().getAllaudioSrcList().get(SDKManager.getInstance().getAudioSyncSrcCount()));
                linkAudioVO.setUrl(SDKManager.getInstance().getLastAudioSrc());
                linkAudioVO.setmIsAudioSync(true);

                // Playback of the next source is delayed by 500 ms. The activity's pause state is
                // checked only when the delay fires.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        // If the activity paused during the delay, nothing plays. The button is
                        // switched to Play instead, so resuming starts from a paused state.
                        if(!onPauseCalled) {
                            processAudioSync(linkAudioVO, null, 0f, false);

                            if(mReadPause!=null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY))
                            {
                                mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                                audioIsPause=false;
                            }

                        }else{
                            if(mReadPause!=null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE))
                            {
                                mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                                audioIsPause=true;
                            }
                        }

                    }
                },500);

            }
            else {


                // All sources for this chapter are used up, so the next chapter is tried.
                onChapterAudioSyncEnd(true);

            }
        }

    }

    @Override
    public void onAudioSpeedChanged(LinkAudioView.AudioSpeed _speedType) {
        this._speedType = _speedType;

        // A null or empty speed leaves the UI unchanged, although the field was already assigned.
        if(_speedType!=null && !_speedType.toString().isEmpty() ) {

            if(mReadPause!=null){
                if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                    mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                    audioIsPause = false;
                }
            }else{

                if (playPausBtn!=null) {
                    playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
                    audioIsPause = false;
                }

            }


            if (mReadSpeed != null)
                mReadSpeed.setText(_speedType.toString());


            if (mSpeedInc != null && mSpeedDec != null) {

                // At the ends of the range the unavailable direction is dimmed to 0.5: SLOW dims
                // decrease and FAST dims increase. Any other value not listed here leaves the
                // alphas unchanged.
                switch (_speedType) {

                    case SLOW:

                        mSpeedInc.setAlpha(1f);
                        mSpeedDec.setAlpha(0.5f);

                        break;

                    case SLOW_NORMAL:

                        mSpeedInc.setAlpha(1f);
                        mSpeedDec.setAlpha(1f);

                        break;

                    case MEDIUM:

                        mSpeedInc.setAlpha(1f);
                        mSpeedDec.setAlpha(1f);

                        break;

                    case NORMAL:

                        mSpeedInc.setAlpha(1f);
                        mSpeedDec.setAlpha(1f);

                        break;

                    case FAST:

                        mSpeedInc.setAlpha(0.5f);
                        mSpeedDec.setAlpha(1f);

                        break;
                }
            }
        }
    }
}
