package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.Sentence;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.WordRectVO;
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
import com.rentalio.kitaboocloud.utils.Utils;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

public class PlayerActivity extends AppTouchActivity implements
        OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
        CustomTocListner,OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,  AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,
        FIBCallbackListener,KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController,ISliderChangeListner
       ,ServiceCompletedListener,BookExpiryListener,IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner,
        SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick,OnPageScrollListner {


    private boolean isTTSPotrait;
    private boolean isTTSOrientationChanged;

     private Renderer renderView;

    private IPage[] mcurrentPageData;
    private EBookType mReaderType;
    private Map<Integer, ArrayList<WordRectVO>> wordGroupIdMap;
    private ArrayList keysAsArrayList;
    private int _totalTTSSentenceCount;
    private int _currentTTSPlayPos;
    private int currentviewpagerindex;
    private TTSAudioPlayer mTTSPlayer;
    boolean isMobile;
    private boolean isJumpToNextFolioNeeded;
    private Context mContext;



    /**
     * Method is call when play button is clicked
     *     @param isPlay isPlay true/false
     */
    @Override
    public void onPlayButtonClicked(boolean isPlay) {

        // Falls back to the orange highlight colour when no read-aloud colour has been chosen yet,
        // so highlighting always has a colour.
        if (GlobalDataManager.getInstance().getCurrentAScolor().isEmpty()) {
            final String currentColor = mContext.getResources().getString(R.string.as_menu_orange_col);
            GlobalDataManager.getInstance().setCurrentAScolor(currentColor);
        }

        // Only fixed-layout books are read sentence by sentence here; every other book type hands
        // play and pause to the renderer.
        if (mReaderType == EBookType.FIXEDKITABOO) {

            // A fresh play (not a resume) clears the sentence state. After an orientation change
            // the position and word map are kept so reading resumes where it stopped.
            if (!isPlay) {

                if(!SDKManager.getInstance().isTTSOrientationChanged()) {
                    // The value -2 tells playTTSText to take the start position from SDKManager
                    // instead of moving to the next sentence.
                    _currentTTSPlayPos = -2;
                    _totalTTSSentenceCount=0;
                    wordGroupIdMap = null;
                    keysAsArrayList = null;
                }
            }

            // Speaking is marked before the page is picked so that playTTSText hides the top bar.
            SDKManager.getInstance().setTTSSpeaking(true);
            Log.e("playAudio();","playAudio() 6 ");
            IPage mcurrentPage=null;
            // With no page already playing, the page is chosen from what is on screen. Otherwise
            // the page that was playing is used again.
            if(SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID()==null) {


                // Portrait shows one page, so only index 0 is checked for words.
                if (Utils.getScreenOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT){
                    if (mcurrentPageData[0] != null && ((PDFPage) mcurrentPageData[0]).getWordColl().size() > 0) {
                        mcurrentPage = mcurrentPageData[0];
                    } else {

                            // The page has no words, so the reader tells the user and then moves
                            // on to the next page.
                            final String nextFolioID = getNextPageID(mcurrentPageData[0].getFolioID());

                            if (nextFolioID != null && !nextFolioID.isEmpty()) {

                                Toast t = Toast.makeText(this, R.string.there_is_no_text_available_here_to_play, Toast.LENGTH_SHORT);
                                t.setDuration(1);
                                t.show();

                                // The move happens 3000 ms later, and only if this flag is still
                                // true when the Runnable runs. Clearing the flag in the meantime
                                // cancels the jump.
                                isJumpToNextFolioNeeded = true;
                                new Handler(Looper.myLooper()).postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isJumpToNextFolioNeeded) {
                                                    renderView.navigatePage(Integer.parseInt(nextFolioID), "", "", isMobile, false);
                                                }
                                            }
                                        }, 3000);
                            }
                    }
                } else {

                    // Landscape shows a two-page spread. The first page with words is used: the
                    // left page, then the right page.
                    if (mcurrentPageData[0] != null && ((PDFPage) mcurrentPageData[0]).getWordColl().size() > 0) {
                        mcurrentPage = mcurrentPageData[0];
                    } else if (mcurrentPageData.length > 1 && mcurrentPageData[1] != null && ((PDFPage) mcurrentPageData[1]).getWordColl().size() > 0) {
                        mcurrentPage = mcurrentPageData[1];
                    } else {
                        // If the left page has no next page, the right page's next page is used
                        // instead.
                        String nextFolioID = getNextPageID(mcurrentPageData[0].getFolioID());
                        if(nextFolioID.isEmpty()){
                            nextFolioID = getNextPageID(mcurrentPageData[1].getFolioID());
                        }

                        if (nextFolioID != null && !nextFolioID.isEmpty())
                         {

                            if (nextFolioID != null && !nextFolioID.isEmpty()) {

                                Toast t = Toast.makeText(this, R.string.there_is_no_text_available_here_to_play, Toast.LENGTH_SHORT);
                                t.setDuration(1);
                                t.show();

                                isJumpToNextFolioNeeded = true;

                                final String NextFolioID = nextFolioID;
                                new Handler(Looper.myLooper()).postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isJumpToNextFolioNeeded) {
                                                    renderView.navigatePage(Integer.parseInt(NextFolioID), "", "", isMobile, false);
                                                }
                                            }
                                        }, 3000);
                            }
                        }
                    }
                }

            }
            else {
                    // Resuming continues with the page that was already playing, not with the page
                    // now on screen.
                    mcurrentPage = SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID();
            }


            if(mcurrentPage!=null) {
                Log.e("page 1",mcurrentPage.getFolioID());
                SDKManager.getInstance().setCurrentTTSAudioPlayingFolioID(mcurrentPage);
                // The word groups are built once per page. A stored map is reused, so resuming
                // after rotation keeps the same sentence keys.
                if(wordGroupIdMap==null) {
                    wordGroupIdMap = mTTSPlayer.computeWordsGroupIdTTSByWord(((PDFPage) mcurrentPage).getWordColl(), false);
               }

                // After rotation the view goes back to the playing page and reading restarts at
                // the stored sentence. The flag is then cleared so the next play starts normally.
                if(SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID()!=null &&  SDKManager.getInstance().isTTSSpeaking()  && SDKManager.getInstance().isTTSOrientationChanged()){

                    navigatePageByFolioId(SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID().getFolioID(),currentviewpagerindex);

                    playTextFromParticularPosition(SDKManager.getInstance().getTTSPlayingPosition());
                    _currentTTSPlayPos = SDKManager.getInstance().getTTSPlayingPosition();
                    SDKManager.getInstance().setTTSOrientationChanged(false);
                }else {
                    playTTSText(_currentTTSPlayPos, null, null);
                }

                // If no page with words was found, nothing is played and the playing page stays
                // unchanged.
                SDKManager.getInstance().setTTSPlayingPage(mcurrentPage);

                Log.e("TAG", "onPlayButtonClicked: "+SDKManager.getInstance().isOnOrientationAudioPlaying());

            }
        } else {
            SDKManager.getInstance().setTTSSpeaking(true);
            renderView.onTTSAudioPlayButtonClicked(isPlay);

        }
    }


    /**
     * Method is used to play text to speech for flow and enhanced
     * @param startIndex startIndex
     * @param textWordRect Sentence
     * @param linkedHashMap WordRectVO
     */

    @Override
    public void playTTSText(final int startIndex, Sentence textWordRect, WordRectVO linkedHashMap) {

        // Any call here ends the orientation-resume state, so the next play button press starts
        // normally.
        SDKManager.getInstance().setTTSOrientationChanged(false);
        if(SDKManager.getInstance().isTTSSpeaking()){
            hideTopBar();
        }

        if (mTTSPlayer != null) {

            SDKManager.getInstance().setTtsPos(startIndex);
            SDKManager.getInstance().setSentence(textWordRect);
            // Fixed-layout books go through the precomputed word groups. Other types send the
            // given sentence straight to the player.
            if(mReaderType ==EBookType.FIXEDKITABOO){
                if(wordGroupIdMap!=null) {

                    // Each call moves on by one sentence. The value -2 instead starts from the
                    // saved position, for example 0 after a page change.
                    if(_currentTTSPlayPos==-2)
                    {
                        _currentTTSPlayPos = SDKManager.getInstance().getTTSPlayingPosition();
                    }
                    else
                        _currentTTSPlayPos++;

                    // The position is stored in SDKManager so it survives rotation and the
                    // button-state checks can use it.
                    SDKManager.getInstance().setTTSPlayingPosition(_currentTTSPlayPos);

                    _totalTTSSentenceCount= wordGroupIdMap.size();
                    keysAsArrayList = new ArrayList<>(wordGroupIdMap.keySet());
                    Log.e("_currentTTSPlayPos1",""+_currentTTSPlayPos);
                    Log.e("keysAsArrayList1",""+keysAsArrayList.size());
                    // The key at a position comes from the map's iteration order, so position 3
                    // means the fourth group key. The group's first word gives the word and page
                    // ids to highlight.
                    if (keysAsArrayList.size() > 0 && keysAsArrayList.size()>_currentTTSPlayPos){

                        Integer key = (Integer)wordGroupIdMap.keySet().toArray()[_currentTTSPlayPos];
                        if(wordGroupIdMap.get(key)!=null && wordGroupIdMap.get(key).get(0)!=null) {
                            mTTSPlayer.setGroupListRect(wordGroupIdMap, wordGroupIdMap.get(key).get(0).getWordID(), wordGroupIdMap.get(key).get(0).getPageID());
                        }

                    }else if(keysAsArrayList.size()==_currentTTSPlayPos){
                        if (Utils.getScreenOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT) {
                                isTTSPotrait=true;
                                String nextpageID = getNextPageID(SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID().getFolioID());

                                // On the last page the player is closed on the UI thread and
                                // reading stops.
                                if(nextpageID.isEmpty())
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTTSPlayer.onCloseButtonClick();
                                        }
                                    });


                                    return;
                                }

                                 // Going to the next page leads to the next page being read.
                                 // Nothing is played on this call.
                                 renderView.navigatePage(Integer.valueOf(nextpageID), "", "", isMobile, false);
                        } else {
                            String nextpageID = getNextPageID(SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID().getFolioID());

                            // In landscape, if the right page of the current spread is the next
                            // page, reading moves to it without navigating, since it is already on
                            // screen.
                            if(mcurrentPageData.length>1) {
                                if (String.valueOf(mcurrentPageData[1].getPageID()).equalsIgnoreCase(nextpageID)) {

                                    Log.e("page 4",((PDFPage) mcurrentPageData[1]).getFolioID());
                                    SDKManager.getInstance().setCurrentTTSAudioPlayingFolioID(mcurrentPageData[1]);

                                    // The right page has no text, so it is skipped by navigating
                                    // past it.
                                    if (((PDFPage) mcurrentPageData[1]).getWordColl().isEmpty()) {

                                        String nextFolioID = getNextPageID(SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID().getFolioID());

                                        renderView.navigatePage(Integer.valueOf(nextFolioID), "", "", isMobile, false);
                                    } else {
                                        // The state is reset for the right page: the position
                                        // starts at 0 through the -2 marker, and the groups are
                                        // rebuilt from its words. The recursive call then reads
                                        // its first sentence.
                                        _currentTTSPlayPos = -2;
                                        SDKManager.getInstance().setTTSPlayingPosition(0);
                                        wordGroupIdMap = mTTSPlayer.computeWordsGroupIdTTSByWord(((PDFPage) mcurrentPageData[1]).getWordColl(), false);
                                        playTTSText(startIndex, null, null);
                                    }
                                } else {

                                    renderView.navigatePage(Integer.valueOf(nextpageID), "", "", isMobile, false);
                                }
                            } else {
                                renderView.navigatePage(Integer.valueOf(nextpageID), "", "", isMobile, false);
                            }
                        }
                    }

                }

            }
            else {
                mTTSPlayer.speakAudio(textWordRect);
                manageTTSButtons();
            }

        }

    }


    /**
     * to disable and enable forward and backward tts button
     */
    @Override
    public void manageTTSButtons() {
        // Button state is changed on the UI thread because this can be called from the audio
        // callback thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous button is disabled at the first sentence that has text. The forward
                // button is disabled when the position is next to the sentence count.
                if (SDKManager.getInstance().getElementIdWithNonEmptyText() == SDKManager.getInstance().getTTSPlayingPosition()) {
                    mTTSPlayer.disablePreviousButton();
                } else if ((SDKManager.getInstance().getTTSPlayingPosition()+1) == _totalTTSSentenceCount){
                    mTTSPlayer.disableForwardButton();
                }else if ((SDKManager.getInstance().getTTSPlayingPosition()-1) == _totalTTSSentenceCount){
                    mTTSPlayer.disableForwardButton();
                } else {
                    mTTSPlayer.enableForwardButton();
                    mTTSPlayer.enablePrevisousButton();
                }
            }
        });
    }


    @Override
    public void isMediaOverlay(boolean isMediaOverlay) {
        // A book without media overlay has no recorded narration, so Google text-to-speech is
        // turned on.
        if (isMediaOverlay == false) {
            SDKManager.getInstance().setGoogleTTSRequired(true);
        }

    }

}
