package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.ThumbListVO;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner,
		OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
		CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
		IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
		IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
		ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
		TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener,
		BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener,
		InlinePlayerClick, OnPageScrollListner {

    KitabooActionItemView mPentoolEraser;
    private boolean mPentoolEraserClicked = false;
    boolean isMobile = false;
    private boolean isClassAccociated;
    private Context mContext;
    private PentoolHelper penHelper;
    private long bookId;
    private long userID;
    private Renderer renderView;
    private String currentFoliId;
    private EBookType mReaderType;
    private String accountType;
    private TextView mTextChapterTitle;
    private IPage mCurrentPageData;
    private IPage pageVo;
    KitabooActionItemView mASYellowCol;
    KitabooActionItemView mASRedCol;
    KitabooActionItemView mASVioletCol;
    KitabooActionItemView mASGreenCol;
    KitabooActionItemView mASBlueCol;
    private ArrayList<ThumbListVO> mThumbListColl;
    private HashMap<String, String> mThumbMapColl;
    private String currentFoliIdPrev;
    KitabooActionItemView mthumbnailIcon;
    private IPage[] mcurrentPageData;
    private DialogFragment mDialog;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private LinkAudioView mAudioManager;
    private HashMap sentenceAudioMap;
    private ReadAloudDialog mReadAloudDialog;
    private boolean isReadAloudPlaying;
    private IPage currPageVo;
    private boolean isFirsView;
    private boolean isThumbnailVisible;
    private final LinkedList<LinkVO> currASList;

    // A true status dims the view to half opacity and disables it; false restores full opacity and
    // enables it. A null view is ignored.
    private void toggleActionItem(CustomCompoundView view, boolean status) {
        if (view != null) {
            if (status) {
                view.setAlpha(0.5f);
                view.setEnabled(false);
            } else {
                view.setAlpha(1f);
                view.setEnabled(true);
            }
        }
    }

    // This marks the eraser as clicked even though it turns eraser mode off; the icon colour
    // follows the day-mode pen toolbar theme.
    private void eraserOFF() {
        mPentoolEraserClicked = true;
        mPentoolEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
        mPentoolEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader()
                .getDayMode()
                .getPentool()
                .getToolbar()
                .getIconsColor()));
        penHelper.setEraserMode(false, userID, currentFoliId, bookId);
    }

    private void readClose() {
        // Read-aloud speed goes back to the default value of 1 for reflowable books only.
        if (mReaderType == EBookType.REFLOWEPUB) {
            setEpubPagecountVisibility(true);
            /***
             * Speed of read aloud sets to default after when read aloud closes.
             */
            SDKManager.getInstance().setLastAudioSpeed(1);
        }
        closeReadAloud();
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();
        // After read aloud ends the chapter title is taken from the page last stored in pageVo.
        currPageVo = pageVo;
        isReadAloudPlaying = false;
        // For fixed EPUB the thumbnail button is toggled back, since reading aloud changed its
        // state.
        if (mReaderType  == EBookType.FIXEDEPUB) {
            if (null != mthumbnailIcon) {
                toggleThumbnailButton(mthumbnailIcon);
            }
        }
        if (mReaderType == EBookType.REFLOWEPUB || mReaderType == EBookType.FIXEDEPUB) {
            if(null != currPageVo) {
                mTextChapterTitle.setText(currPageVo.getChaptertittle()
                        .trim());
            }
            /** Reset the read aloud word tracking and clear the audio list. */
            SDKManager.getInstance()
                    .setLastWordId("");
            SDKManager.getInstance()
                    .setlastElement("");
            SDKManager.getInstance()
                    .setWordId("");
            if (SDKManager.getInstance()
                    .getAudioVOS() != null) {
                SDKManager.getInstance()
                        .getAudioVOS()
                        .clear();
            }
            // The audio view is closed and dropped so a new one is created for the next session.
            if (null != mAudioManager) {
                mAudioManager.close();
                mAudioManager = null;
            }
        } else if (mReaderType == EBookType.FIXEDKITABOO) {
            // Fixed Kitaboo books take their title from getChapterName, not getChaptertittle as
            // the EPUB formats do.
            mTextChapterTitle.setText(mCurrentPageData.getChapterName());
            clearAudioSyncData();
        } else {
            if (mTextChapterTitle != null && mCurrentPageData != null) {
                mTextChapterTitle.setText(mCurrentPageData.getChaptertittle()
                        .trim());
            }
        }
    }


    /**
     * Checks whether fill-in-the-blank drop-down data exists for the current page; in landscape on
     * a tablet the previous folio is checked as well.
     */
    private boolean isFIBdataAvailble() {
        if (isClassAccociated) {
            // On a phone or in portrait only the current folio is checked. In tablet landscape the
            // previous folio is checked too, since both pages of the spread are on screen.
            if (isMobile || com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_LANDSCAPE) {
                return DatabaseManager.getInstance(this)
                        .isFIBDropDownDataAvailable(userID, bookId, currentFoliId,
                                accountType.equals("INSTRUCTOR"));
            }else {
                if(DatabaseManager.getInstance(this)
                        .isFIBDropDownDataAvailable(userID, bookId, currentFoliId,
                                accountType.equals("INSTRUCTOR")) ||
                        DatabaseManager.getInstance(this)
                                .isFIBDropDownDataAvailable(userID, bookId, currentFoliIdPrev,
                                        accountType.equals("INSTRUCTOR"))) {
                    return true;
                }
            }
        } else {
            if (isMobile || com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_LANDSCAPE) {
                return DatabaseManager.getInstance(this)
                        .isIndividualFIBDropAvailable(userID, bookId, currentFoliId);
            }else {
                if(DatabaseManager.getInstance(this)
                        .isIndividualFIBDropAvailable(userID, bookId, currentFoliId) ||
                        DatabaseManager.getInstance(this)
                                .isIndividualFIBDropAvailable(userID, bookId, currentFoliIdPrev)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Updates the activity, pen and fill-in-the-blank submit states for the pages on screen.
     */
    private void setSubmitButtonStatus() {
        if (mReaderType == EBookType.FIXEDKITABOO) {
            // Activity injection is always checked when page data is present; pen data is checked
            // as well only for books linked to a class.
            if (mCurrentPageData != null && !isClassAccociated) {
                checkActivityInjection(mcurrentPageData);
            } else if (mCurrentPageData != null) {
                checkActivityInjection(mcurrentPageData);
                checkPenData();
            }

            if (mCurrentPageData != null) {
                int index = 0;
                if (SDKManager.getInstance()
                        .getCurrentPageIndex() == 0) {
                    // On the first page of a two-page landscape spread the left slot is empty, so
                    // the second entry (index 1) holds the real page; phones, portrait and
                    // single-page landscape always read index 0.
                    if ((isMobile || (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_LANDSCAPE)) || SDKManager.getInstance()
                            .getBookMode()
                            .equalsIgnoreCase("landscape_one_page")) {
                        index = 0;
                    } else {
                        index = 1;
                    }
                }

                // The page chosen above is checked first; if it has no links and a two-page spread
                // is showing, the right-hand page (index 1) is checked instead.
                if (mCurrentPageData != null &&
                        ((PDFPage) mcurrentPageData[index]).getLinkCollection() != null &&
                        ((PDFPage) mcurrentPageData[index]).getLinkCollection()
                                .size() > 0) {
                    checkIsFibDropDownAvailibilty(((PDFPage) mcurrentPageData[index]).getLinkCollection());

                } else if (!isMobile &&
                        com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE && !SDKManager.getInstance()
                        .getBookMode()
                        .equalsIgnoreCase("landscape_one_page")) {
                    if (mCurrentPageData != null &&
                            ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection()
                            .size() > 0) {
                        checkIsFibDropDownAvailibilty(((PDFPage) mcurrentPageData[1]).getLinkCollection());
                    }
                }
            }
       }
    }

    /**
     * Method to show/hide thumbnails for fixed and reflow
     */
    public void showSeekBarThumbnails() {
        // Any open dialog is hidden first so that it does not stay over the thumbnail panel.
        if (mDialog != null &&
                mDialog.getDialog() != null &&
                mDialog.getDialog()
                        .isShowing()) {
            hideDialog();
        }
        if (mReaderType == EBookType.FIXEDKITABOO) {
            // Each call toggles the panel: a visible panel is hidden, a hidden one is shown. The
            // bars are hidden either way.
            if (isThumbnailVisible) {
                hideThumbanilPanel();
            } else {
                showThumbnail();
            }

            hideBottomBar();
            hideActionBar();

        } else if (mReaderType == EBookType.FIXEDEPUB || mReaderType == EBookType.REFLOWEPUB) {
            if (isThumbnailVisible) {
                hideThumbanilPanel();
            } else {
                if (mReaderType == EBookType.REFLOWEPUB) {
                    renderView.setCurrentThumbnailForReflow();
                    SDKManager.getInstance()
                            .setIspageHistoryRequired(true);
                    // For reflowable books the thumbnail list is read and shown one second after
                    // setCurrentThumbnailForReflow is called, so that the current thumbnail has
                    // been set before the list is used.
                    Runnable runnable = new Runnable() {
                        public void run() {
                            // The thumbnail list and map are built once and kept for later calls;
                            // the map is only added to, never cleared here.
                            if (mThumbListColl == null)
                                mThumbListColl = SDKManager.getInstance()
                                        .getThumnailPage();

                            showEpubThumbnail();
                            if (mThumbMapColl == null)
                                mThumbMapColl = new HashMap<>();

                            if (mThumbListColl != null && mThumbListColl.size() > 0) {
                                for (ThumbListVO o : mThumbListColl) {
                                    // Each thumbnail is keyed by its trimmed, lower-cased text,
                                    // and also by its value when that differs ignoring case, so a
                                    // lookup by either finds the same image source. Later entries
                                    // with the same key replace earlier ones.
                                    if (!o.getText().equalsIgnoreCase(o.getValue()))
                                        mThumbMapColl.put(o.getValue()
                                                .trim()
                                                .toLowerCase(), o.getSrc());

                                    mThumbMapColl.put(o.getText()
                                            .trim()
                                            .toLowerCase(), o.getSrc());
                                }
                            }
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 1000);
                } else {
                    SDKManager.getInstance()
                            .setIspageHistoryRequired(true);
                    if (mThumbListColl == null)
                        mThumbListColl = SDKManager.getInstance()
                                .getThumnailPage();

                    showEpubThumbnail();
                    if (mThumbMapColl == null)
                        mThumbMapColl = new HashMap<>();

                    if (mThumbListColl != null && mThumbListColl.size() > 0) {
                        for (ThumbListVO o : mThumbListColl) {
                            if (!o.getText().equalsIgnoreCase(o.getValue()))
                                mThumbMapColl.put(o.getValue()
                                        .trim()
                                        .toLowerCase(), o.getSrc());

                            mThumbMapColl.put(o.getText()
                                    .trim()
                                    .toLowerCase(), o.getSrc());
                        }
                    }
                }
            }

            hideBottomBar();
            hideActionBar();
        }
    }
    private void createAudioSyncList(String pageData) {
        /**
         * To check whether audiosync is available for the first page of the spread; if not then check the second page.
         */
        if (!isMobile && (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE && !SDKManager.getInstance()
                .getBookMode()
                .
                        equalsIgnoreCase("landscape_one_page"))) {
            // When the user tapped audio text, isFirsView selects which page of the spread to use;
            // otherwise the left page wins and the right page is only a fallback when the left has
            // no links.
            if (SDKManager.getInstance()
                    .isAudioTextTapped()) {
                if (isFirsView) {
                    if (((PDFPage) mcurrentPageData[0]).getLinkCollection() !=
                            null) {
                        currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[0]).getLinkCollection());
                    }
                } else if (mcurrentPageData[1] != null &&
                        ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null) {
                    currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[1]).getLinkCollection());
                }
            } else {
                if (((PDFPage) mcurrentPageData[0]).getLinkCollection() !=
                        null) {
                    currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[0]).getLinkCollection());
                } else if (mcurrentPageData[1] != null &&
                        ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null) {
                    currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[1]).getLinkCollection());
                }
            }
        } else if (mCurrentPageData != null &&
                ((PDFPage) mcurrentPageData[0]).getLinkCollection() !=
                        null &&
                ((PDFPage) mcurrentPageData[0]).getLinkCollection()
                        .size() > 0) {
            if (currASList != null) {
                currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[0]).getLinkCollection());
            }
        }
        // Only the first entry of currASList is used to look up sentence audio, and only when its
        // link id is positive; the id is cast to int because the map is keyed by int.
        if (sentenceAudioMap != null) {
            if (currASList != null && currASList.size() > 0 && currASList.get(0).getLinkID() > 0) {
                if (sentenceAudioMap.get((int) currASList.get(0).getLinkID()) != null) {
                    computeAudioSyncAsWordId((ArrayList) sentenceAudioMap.get((int) currASList.get(0)
                            .getLinkID()), currASList.get(0)
                            .getPageID());

                }
            }
        } else {
            // With no sentence audio map there is nothing to read aloud, so the read-aloud dialog
            // is closed.
            mReadAloudDialog.dismiss();
        }
    }

    /**
     * This method deselect the previous selected color
     */
    private void deslectAsColor(View aSCol) {
        ArrayList<KitabooActionItemView> dynamicViewColl = new ArrayList<>();
        dynamicViewColl.add(mASYellowCol);
        dynamicViewColl.add(mASRedCol);
        dynamicViewColl.add(mASVioletCol);
        dynamicViewColl.add(mASGreenCol);
        dynamicViewColl.add(mASBlueCol);

        for (KitabooActionItemView v : dynamicViewColl) {
            if (aSCol != null && v != null && aSCol.getId() != v.getId()) {
                v.setText(CustomPlayerUIConstants.AS_UNSELECTED_COLOR);
                v.setTextSize(18.0F);
            }
        }
    }

    /**
     * This method find selected color id and set to global manager
     */
    private boolean audioSyncColor(View v) {
        if (v.getId() == R.id.yellow_col) {
            // Only the yellow button is null-checked here; the other colour buttons are used
            // directly.
            if (mASYellowCol != null) {
                mASYellowCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASYellowCol.setTextSize(25.0F);
            }
            com.rentalio.commons.notifier.GlobalDataManager.getInstance()
                    .setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance()
                    .setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
            return true;
        } else if (v.getId() == R.id.red_col) {
            mASRedCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
            mASRedCol.setTextSize(25.0F);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance()
                    .setCurrentAScolor(getResources().getString(R.string.as_red_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance()
                    .setCurrentASMenucolor(getResources().getString(R.string.as_menu_pink_col));
            return true;
        } else if (v.getId() == R.id.violet_col) {
            mASVioletCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
            mASVioletCol.setTextSize(25.0F);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance()
                    .setCurrentAScolor(getResources().getString(R.string.as_violet_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance()
                    .setCurrentASMenucolor(getResources().getString(R.string.as_menu_purple_col));
            return true;
        } else if (v.getId() == R.id.green_col) {
            mASGreenCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
            mASGreenCol.setTextSize(25.0F);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance()
                    .setCurrentAScolor(getResources().getString(R.string.as_green_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance()
                    .setCurrentASMenucolor(getResources().getString(R.string.as_menu_green_col));
            return true;
        } else if (v.getId() == R.id.blue_col) {
            mASBlueCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
            mASBlueCol.setTextSize(25.0F);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance()
                    .setCurrentAScolor(getResources().getString(R.string.as_blue_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance()
                    .setCurrentASMenucolor(getResources().getString(R.string.as_menu_blue_col));
            return true;
        }
        return false;
    }
}
