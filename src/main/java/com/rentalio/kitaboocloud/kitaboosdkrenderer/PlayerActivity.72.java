package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,
        BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    public PdfDocument myPdfDocument;
    public int lastPosition, totalCount;
    public String pdfpath;
    public Boolean isNoteDataPrinted;
    private Renderer renderView;
    private EBookType mReaderType;
    private long userID, bookId;
    private IPage pageVo;
    private TextView playPausBtn;
    private LinkAudioView.AudioSpeed _speedType;
    KitabooActionItemView mReadPause;
    private Context originalContext;
    private IPage mCurrentPageData;
    private TextView mTextChapterTitle;
    private LinkAudioView mAudioManager;
    private IPage currPageVo;
    private boolean audioIsPause;
    private String isbn;
    private boolean onAudioOrientationChanged;

    // Pauses read-aloud on a page change and flips the button label, then resumes after 3 seconds.
    // That delay gives the new page time to load before playAudio runs again.
    @Override
    public void onAudioPageChanged() {
        if (mAudioManager != null) {
            mAudioManager.pauseAudioSync();
        }
        if (mReadPause != null) {
            // The label is toggled rather than set, so two flips, one here and one in the delayed
            // task, normally return it to its starting text.
            if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                audioIsPause = false;
            } else {
                mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                audioIsPause = true;
            }
        } else {
            if (playPausBtn != null) {
                if (playPausBtn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                    playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
                    audioIsPause = false;
                } else {
                    playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
                    audioIsPause = true;
                }
            }
        }
        SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAudioManager != null) {
                    mAudioManager.playAudio();
                }
                if (mReadPause != null) {
                    if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                        mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                        audioIsPause = false;
                    } else {
                        mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                        audioIsPause = true;
                    }
                }
                SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
            }
        }, 3000);
    }

    @Override
    public void pauseAudio(boolean isAudioPlaying) {
        if (mAudioManager != null) {
            if (mAudioManager.getMediaPlayer() != null) {
                mAudioManager.getMediaPlayer().pause();
            } else {
                mAudioManager.pauseAudioSync();
            }
            // Only a "pause" label is switched to "play", so a button already showing "play" is
            // left untouched.
            if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE)) {
                mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                audioIsPause = true;
            }
        }
        // When audio was playing, it resumes after 100 ms. Otherwise the pending tap flag is
        // cleared instead.
        if (isAudioPlaying) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAudioManager != null) {
                        mAudioManager.playAudio();
                    }
                    if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                        mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                        audioIsPause = false;
                        SDKManager.getInstance().setAudioPlaying(false);
                    }
                    SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                }
            }, 100);
        } else {
            SDKManager.getInstance().setTapInProgress(false);
        }
        // This runs before the delayed resume, so the playing flag is false right after this
        // method returns, even when playback is about to restart.
        SDKManager.getInstance().setAudioPlaying(false);
    }

    @Override
    public void onResumeAudioSync() {
        // A delayed resume happens only after an orientation change. Otherwise the next start
        // reads from the first element.
        if (onAudioOrientationChanged) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                        mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                        audioIsPause = false;
                    } else {
                        // This branch runs whenever mReadPause is null or not showing "play", so
                        // it depends on playPausBtn being set in those cases.
                        playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
                        audioIsPause = false;
                    }
                    if (SDKManager.getInstance().getAudioElementState()) {
                        if (mAudioManager != null) {
                            mAudioManager.playAudio();
                        }
                    } else {
                        renderView.highlightFirstAudioText();
                    }
                    SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                    onAudioOrientationChanged = false;
                    // The saved playback speed is applied again after resuming, since it is not
                    // carried across the restart.
                    if (_speedType!=null)
                        onAudioSpeedChanged(_speedType);
                }
            }, 100);
        } else {
            onAudioOrientationChanged = false;
            SDKManager.getInstance().setReadFirstElementReq(true);
        }
    }

    @Override
    public void onAudioClose() {
        // Teardown is delayed 100 ms and then restores the page count and the chapter title for
        // the current reader type.
        new Handler(getMainLooper()).postDelayed(() -> {
            setEpubPagecountVisibility(true);
            closeReadAloud();
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();
            currPageVo = pageVo;
            if (mReaderType == EBookType.REFLOWEPUB) {
                if (currPageVo != null) {
                    currPageVo.getChaptertittle();
                }
                // For reflowable books, the word-tracking ids and the audio list are reset so the
                // next read-aloud session does not resume from stale positions.
                SDKManager.getInstance().setLastWordId("");
                SDKManager.getInstance().setWordId("");
                if (SDKManager.getInstance().getAudioVOS() != null) {
                    SDKManager.getInstance().getAudioVOS().clear();
                }
            } else if (mReaderType == EBookType.FIXEDKITABOO) {
                // For this book type, mTextChapterTitle and mCurrentPageData are used without null
                // checks, unlike the final branch.
                mTextChapterTitle.setText(mCurrentPageData.getChapterName());
            } else if (mTextChapterTitle != null && mCurrentPageData != null) {
                mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
            }
        }, 100);
    }

    @Override
    public void onAudioStop() {
        if (mAudioManager != null) {
            if (mAudioManager != null) {
                // close() is followed by closeExplictly(), so both release paths run.
                mAudioManager.close();
                Log.e("TAG", "onAudioStop: mAudioManager.close");
                if (mAudioManager != null) {
                    mAudioManager.closeExplictly();
                    Log.e("TAG", "onAudioStop: mAudioManager.close");
                }
            }
            if (mReadPause != null) {
                if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE)) {
                    mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                    audioIsPause = false;
                }
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(String[] list, int positionId) {
        ArrayList<HighlightVO> sourceList;
        ArrayList<HighlightVO> listHighlight = new ArrayList<>();
        ArrayList<HighlightVO> listNote = new ArrayList<>();
        sourceList = DatabaseManager.getInstance(this).getHighlight(userID, bookId);
        ArrayList<HighlightVO> fibHighlight = DatabaseManager.getInstance(this).getHighlightFromFIb(userID, bookId);
        // Highlights from fill-in-the-blank items are merged in, so they are exported together
        // with ordinary highlights.
        if (fibHighlight.size() > 0) {
            sourceList.addAll(fibHighlight);
        }
        // The chosen option is matched against the localised tab labels. An option matching none
        // of them leads to a PDF built from two empty lists.
        if (list[positionId].equalsIgnoreCase(getString(R.string.ugc_tab_notes))) {
            ArrayList<HighlightVO> list1 = new ArrayList<>();
            for (int i = 0; i < sourceList.size(); i++) {
                HighlightVO obj = sourceList.get(i);
                if (!(TextUtils.isEmpty(obj.getNoteData()))) {
                    list1.add(obj);
                }
            }
            // 201 selects entries whose action status is "y", case-insensitively. The result is
            // also sorted by HighlightVO's natural ordering.
            listNote = filterListData(list1, 201);
        } else if (list[positionId].equalsIgnoreCase(getString(R.string.ugc_tab_highlights))) {
            ArrayList<HighlightVO> list2 = new ArrayList<>();
            for (int i = 0; i < sourceList.size(); i++) {
                HighlightVO obj2 = sourceList.get(i);
                // A highlight counts when it has an empty but non-null note, or when its action
                // status is "N". filterListData(…, 201) keeps only status "y", so the "N" entries
                // added here are dropped again.
                if ((obj2 != null && obj2.getNoteData() != null && obj2.getNoteData().equals(""))
                        || obj2.getActionTakenStatus().equalsIgnoreCase("N")) {
                    list2.add(obj2);
                }
            }
            listHighlight = filterListData(list2, 201);
        } else if (list[positionId].equalsIgnoreCase(getString(R.string.ugc_tab_both))) {
            ArrayList<HighlightVO> list2 = new ArrayList<>();
            ArrayList<HighlightVO> list3 = new ArrayList<>();
            for (int i = 0; i < sourceList.size(); i++) {
                HighlightVO obj2 = sourceList.get(i);
                if (!(TextUtils.isEmpty(obj2.getNoteData()))) {
                    list2.add(obj2);
                }
                if ((obj2 != null && obj2.getNoteData() != null && obj2.getNoteData().equals(""))
                        || obj2.getActionTakenStatus().equalsIgnoreCase("N")) {
                    list3.add(obj2);
                }
            }
            listNote = filterListData(list2, 201);
            listHighlight = filterListData(list3, 201);
        }
        createPDF(listHighlight, listNote);
    }

    // takenStatus 201 keeps status "y", and 202 keeps status "n". Any other value returns an empty
    // list. Null entries and entries with a null status are skipped.
    private ArrayList<HighlightVO> filterListData(ArrayList<HighlightVO> listData, int takenStatus) {
        ArrayList<HighlightVO> categaryList = new ArrayList<HighlightVO>();
        ArrayList<HighlightVO> sourceList = listData;
        for (int index = 0; index < sourceList.size(); index++) {
            HighlightVO obj = sourceList.get(index);
            if (obj != null) {
                if (takenStatus == 201) {
                    if (obj.getActionTakenStatus() != null && obj.getActionTakenStatus().equalsIgnoreCase("y")) {
                        categaryList.add(obj);
                    }
                } else if (takenStatus == 202) {
                    if (obj.getActionTakenStatus() != null && obj.getActionTakenStatus().equalsIgnoreCase("n")) {
                        categaryList.add(obj);
                    }
                }
            }
        }

        Collections.sort(categaryList);
        return categaryList;
    }

    private void createPDF(ArrayList<HighlightVO> listHighlight, ArrayList<HighlightVO> listNote) {
        // These fields carry paging state through the recursive createPDFPage calls, so they must
        // be reset before each new export.
        lastPosition = 0;
        isNoteDataPrinted = false;
        ActivityCompat.requestPermissions(PlayerActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        File folder = new File(getBookFolderPathCompat(bookId + "", isbn) + File.separator);
        if (!folder.exists()) {
            folder.mkdir();
        }
        // The export always goes to the same file name in the book folder, so any earlier export
        // is deleted and replaced.
        pdfpath = folder.getPath() + "/123.pdf";

        if (new File(pdfpath).exists()) {
            new File(pdfpath).delete();
        }
        // open a new document
        myPdfDocument = new PdfDocument();
        // All pages must be created before writeTo, because writeTo serialises only the pages
        // already finished.
        createPDFPage(myPdfDocument, listHighlight, listNote);

        // write the document content
        File file = new File(pdfpath);
        try {
            myPdfDocument.writeTo(new FileOutputStream(file));
            // The print job is posted one second later, after the file has been written. The
            // adapter reads the file from pdfpath, not from the PdfDocument object, which is
            // closed below.
            new Handler().postDelayed(() -> {
                //create object of print manager
                PrintManager printManager = (PrintManager) originalContext.getSystemService(Context.PRINT_SERVICE);

                //create object of print adapter
                ViewPrintAdapter printAdapter = new ViewPrintAdapter(PlayerActivity.this, pdfpath);
                //now create builder for print attributes
                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                //pass printAdapter object to PrintManager object
                printManager.print("print_any_view_job_name", printAdapter, builder.build());

            },1000);

        } catch (IOException e) {

            e.printStackTrace();
        }

        // close the document
        myPdfDocument.close();
    }

    // Starts one page and writes it. It calls itself for overflow pages and for the notes pass,
    // and relies on the lastPosition, totalCount and isNoteDataPrinted fields shared across those
    // calls.
    private void createPDFPage(PdfDocument myPdfDocument, ArrayList<HighlightVO> listHighlight, ArrayList<HighlightVO> listNote) {
        // create a page description
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

        PdfDocument.Page myPage = myPdfDocument.startPage(pageInfo);
        Canvas canvas = myPage.getCanvas();
        // A density of 72 makes one canvas unit equal one PDF point, so drawing coordinates map
        // directly onto the 595 x 842 page.
        canvas.setDensity(72);

        // With both lists present, highlights are written first and notes come from the second
        // pass below. If both lists are null or empty, nothing is written and the page stays
        // blank.
        if (listHighlight != null && !listHighlight.isEmpty() && listNote != null && !listNote.isEmpty()) {
            writeOnPage(canvas, myPage, myPdfDocument, listHighlight, "HighLights");
        } else if (listHighlight != null && !listHighlight.isEmpty()) {
            writeOnPage(canvas, myPage, myPdfDocument, listHighlight, "HighLights");
        } else if (listNote != null && !listNote.isEmpty()) {
            writeOnPage(canvas, myPage, myPdfDocument, listNote, "Notes");
        }
        // writeOnPage is expected to advance lastPosition and set totalCount; while entries remain
        // past lastPosition, another page is started for the same list, so one call can emit
        // several pages.
        if (lastPosition < (totalCount - 1)) {
            createPDFPage(myPdfDocument, listHighlight, listNote);
        }
        // The highlights and notes lists are both non-empty only on the first pass. Clearing the
        // highlights and resetting lastPosition makes the next call fall through to the notes
        // branch. isNoteDataPrinted stops that notes pass from running a second time.
        if (listHighlight != null && !listHighlight.isEmpty() && listNote != null && !listNote.isEmpty()) {
            listHighlight.clear();
            lastPosition = 0;
            if (isNoteDataPrinted == false) {
                isNoteDataPrinted = true;
                createPDFPage(myPdfDocument, listHighlight, listNote);
            }

        }
    }

}
