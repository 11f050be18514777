package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import androidx.print.PrintHelper;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.customui.printPage.PrintPageIconView;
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
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;

public class PlayerActivity extends AppTouchActivity
        implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
        CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener
        , StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
        ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner,
        SingleChoiceDialogFragment.SingleChoiceListener , InlinePlayerClick,OnPageScrollListner {
    private LinkAudioView.AudioSpeed _speedType;
    private CustomKitabooTopActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    private boolean isColorPickerClicked;
    private LinkAudioView mAudioManager;
    private LinkVO mObjVO;
    private Dialog dialog;
    boolean isMobile;
    private boolean audioIsPause;
    private Context mContext;
    private String waterMarkText;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private Context originalContext;
    KitabooActionItemView mTeacherNext;
    KitabooActionItemView mTeacherPrevious;
    private EBookType mReaderType;
    private String currentFoliId, currentFoliIdPrev;
    private KitabooFixedBook.ReadAloudType readAloudType, currentreadAloudType;
    KitabooActionItemView mReadAloudIcon, mReadSpeed, mReadPause, mSpeedDec, mSpeedInc;

    // Changes the read-aloud speed. If a player exists, the speed is applied at once, and playback
    // is resumed first when it is not playing. If no player exists, audio sync is started and the
    // speed is applied later.
    private void manageAudioSpeed(final double speed) {
        if (mAudioManager != null) {
            if (mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying()) {
                mAudioManager.setPlayerSpeed(speed);
            } else {
                // Resuming playback must also flip the pause button back to READ_PAUSE and clear
                // audioIsPause, or the button would show Play while audio runs.
                if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                    mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                    audioIsPause = false;
                }
                mAudioManager.playAudio();
                mAudioManager.setPlayerSpeed(speed);
            }
        } else {
            // playAudioSync sets up mAudioManager some time later, so the speed cannot be set on
            // this call path.
            playAudioSync("");
            Handler handler = new Handler();
            // The speed is applied 1000 ms later. If mAudioManager is still null then, the speed
            // is dropped without any retry.
            handler.postDelayed(new Runnable() {
                // Apply the speed once the audio player has been set up
                public void run() {
                    if (mAudioManager != null) {
                        mAudioManager.setPlayerSpeed(speed);
                    }
                }
            }, 1000);

        }


    }


    // Fixed-EPUB variant. A playing player gets the speed now. Otherwise the speed is only saved
    // in SDKManager as the last audio speed, for later playback to pick up. With no mAudioManager,
    // nothing happens.
    private void manageAudioSpeedFixedEPub(final double speed) {
        if (mAudioManager != null) {
            if (mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying()) {
                mAudioManager.setPlayerSpeedFixedEPub(speed);
            } else {
                // The double is narrowed to float for storage.
                SDKManager.getInstance().setLastAudioSpeed((float) speed);
            }
        }


    }


    // Prints the page's cached bitmap with the text watermark drawn on it, filling the paper.
    private void doPrint(PrintPageIconView view) {
        PrintHelper photoPrinter = new PrintHelper(originalContext);

        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FILL);
        // The action bars are hidden before the print dialog opens.
        hideBottomBar();
        hideTopBar();
        // The folio id is turned into a page index, which selects the cached bitmap from the
        // global list.
        int currPageId = getCurrPageIDByDisplayNum(view.getmFolioId());
        Bitmap capturedBitmap = (Bitmap) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getBitmapList().get(currPageId);
        capturedBitmap = waterMark(capturedBitmap, waterMarkText, new Point(0, 500), Color.parseColor("#668A96"), 70, 70, true);
        photoPrinter.printBitmap("jobTest", capturedBitmap);
    }


    // Returns a new bitmap the size of src, with the watermark text wrapped and drawn at -45
    // degrees across the middle. src itself is not modified.
    public Bitmap waterMark(Bitmap src, String watermark, Point location, int color, int alpha, int size, boolean underline) {
        int w = src.getWidth();
        int h = src.getHeight();

        // Sizes below are in dp and scaled by density. For example, at density 2.0 the text is 28
        // px and, on a 1000 px wide bitmap, the wrap width is 1000 - 32 = 968 px.
        float scale = PlayerActivity.this.getResources().getDisplayMetrics().density;

        // The copy keeps the source's bitmap config.
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);

        int size1 = (int) (14 * scale);
        textPaint.setTextSize(size1);


        int width = canvas.getWidth() - (int) (16 * scale);// setting 8 margin and 16 total margin space needs

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // StaticLayout wraps the text to the margin width, so long watermark text becomes several
        // lines rather than overflowing.
        StaticLayout textLayout = new StaticLayout(watermark, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        int newLineHeight = textLayout.getHeight();

        // These centre the text block, but the math is integer division before widening to float.
        // In the 1000 px example, xOffset is (1000 - 968) / 2 = 16.
        float xOffset = (src.getWidth() - width) / 2;
        float yOffset = (src.getHeight() - newLineHeight) / 2;

        canvas.save();
        // The rotation pivot is the horizontal centre at the text's top offset. The translate then
        // runs in the rotated frame, so the text runs diagonally through the centre.
        canvas.rotate(-45, w / 2, yOffset);
        canvas.translate(xOffset, yOffset);

        textLayout.draw(canvas);

        // Restoring undoes the rotate and translate, so the canvas transform does not leak.
        canvas.restore();
        return result;
    }


    // Draws the watermark bitmap centred on a copy of src. For example, a 200x100 mark on a
    // 1000x800 page lands at (400, 350).
    public Bitmap waterMarkforHelpMeSee(Bitmap src, Bitmap watermark, Point location, int color, int alpha, int size, boolean underline) {
        int w = src.getWidth();
        int h = src.getHeight();

        float scale = PlayerActivity.this.getResources().getDisplayMetrics().density;

        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);

        int size1 = (int) (14 * scale);
        textPaint.setTextSize(size1);


        int width = canvas.getWidth() - (int) (16 * scale);// setting 8 margin and 16 total margin space needs

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The layout is built from watermark.toString(), but only the bitmap is drawn below.
        StaticLayout textLayout = new StaticLayout(watermark.toString(), textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        int newLineHeight = textLayout.getHeight();


        float xOffset = (src.getWidth() - watermark.getWidth()) / 2;
        float yOffset = (src.getHeight() - watermark.getHeight()) / 2;

        canvas.save();
        canvas.drawBitmap(watermark, xOffset, yOffset, null);

        canvas.restore();
        return result;
    }


    // Captures the window's root view through the drawing cache. The cache is enabled only for the
    // capture and disabled afterwards.
    public Bitmap screenShot(PrintPageIconView view) {
        Bitmap bitmap;
        View v1 = getWindow().getDecorView().getRootView();
        v1.setDrawingCacheEnabled(true);

        // On a tablet whose orientation value is not 1, the capture is cropped to the print view's
        // horizontal span, using its left and width, at full device height. Otherwise the whole
        // screen is kept.
        if (!isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != 1) {

            // The crop is copied from a fresh bitmap of the cache rather than from the cache
            // itself, which is released when caching is disabled.
            Bitmap b1 = Bitmap.createBitmap(v1.getDrawingCache());
            bitmap = Bitmap.createBitmap(b1, view.getLeftP(), 0, view.getWidthP(), com.rentalio.kitaboo.constants.utils.Utils.getDeviceHeight(this));

        } else {
            bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        }


        v1.setDrawingCacheEnabled(false);
        // The print view is made visible again after capture.
        view.setVisibility(View.VISIBLE);
        return bitmap;
    }


    // Asks for confirmation, then clears all pen marks. The native-English build uses a different
    // dialog helper, but both branches behave the same.
    private void callPentoolClear() {
        if (getResources().getBoolean(R.bool.is_native_english)) {
            com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert_Native(new View(PlayerActivity.this), PlayerActivity.this,
                    getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_message),
                    new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object data) {
                            // The clear-all flag is set before any page is cleared.
                            SDKManager.getInstance().setClearAllClicked(true);
                            // On a tablet with orientation value 2, two pages show at once. The
                            // previous folio is the left page and the current folio is the right
                            // one, and each has its own clear call.
                            if (!isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2) {
                                // Left page in book pov
                                clearAllPenFromPage(currentFoliIdPrev);
                                clearAllPenFromPageNext(currentFoliId);

                            } else {
                                clearAllPenFromPage(currentFoliId);
                            }
                        }

                        @Override
                        public void onNegativeClick(Object data) {

                        }
                    });
        } else {
            DialogUtils.showYesNoAlert(new View(PlayerActivity.this), PlayerActivity.this,
                    getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_message),
                    new com.rentalio.commons.listener.OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object data) {
                            SDKManager.getInstance().setClearAllClicked(true);
                            if (!isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2) {
                                // Left page in book pov
                                clearAllPenFromPage(currentFoliIdPrev);
                                clearAllPenFromPageNext(currentFoliId);

                            } else {
                                clearAllPenFromPage(currentFoliId);
                            }
                        }

                        @Override
                        public void onNegativeClick(Object data) {

                        }
                    });
        }


    }


    // Stops read-aloud and audio sync, then rebuilds the action bar that held the read-aloud
    // controls for this book type.
    private void closeReadAloud() {
        isColorPickerClicked = false;

        SDKManager.getInstance().setReadAloudPlaying(false);
        SDKManager.getInstance().setAudioSyncPlaying(false);
        // Audio marked to play in the background keeps its player open.
        if (mObjVO != null && !mObjVO.isPlayInBackground() && mAudioManager != null) {
            mAudioManager.close();
        }

        // For EPUB books, sync is closed through the global manager. Only reflowable EPUB rebuilds
        // the bottom bar. Fixed EPUB keeps its bars as they are.
        if (mReaderType == EBookType.REFLOWEPUB || mReaderType == EBookType.FIXEDEPUB) {
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();

            if (mReaderType == EBookType.REFLOWEPUB) {

                if (bottomActionbar != null) {
                    bottomActionbar.removeAllActionBarItem();
                }
                setUpBottomBar();
            }

        } else {
            // Other book types rebuild the top bar and then clear audio sync data.
            if (topActionbar != null) {
                topActionbar.removeAllActionBarItem();
            }
            setTopActionbarItem();
            clearAudioSyncData();
        }
        if (mReadAloudIcon != null) {
            mReadAloudIcon.setEnabled(true);
        }
        // State is reset so the next read-aloud starts paused and with no selected type.
        audioIsPause = true;
        readAloudType = null;
        currentreadAloudType = null;
        // The speed controls are dropped so they are created again when the bar is rebuilt,
        // instead of pointing at removed views.
        if (mReadSpeed != null) {
            mReadSpeed = null;
        }
        if (_speedType != null) {
            _speedType = null;
        }
        if (mSpeedDec != null) {
            mSpeedDec = null;
        }
        if (mSpeedInc != null) {
            mSpeedInc = null;
        }
    }


    // Enables or greys out the teacher's previous and next buttons. When enabled, a button takes
    // the day-mode pen-tool toolbar icon colour from the reader theme, which must be loaded by
    // then.
    @Override
    public void setNextAndPreviousDisable(boolean isPreviousDisable, boolean isNextDisable) {

        Log.e("TAG", "setNextAndPreviousDisable  loadReviewdataToPage : " + isPreviousDisable + " " + isNextDisable);
        // When a button is absent, the else branch's null check makes the call do nothing for it.
        if (isPreviousDisable && mTeacherPrevious != null) {
            mTeacherPrevious.setClickable(false);
            mTeacherPrevious.setTextColor(getResources().getColor(R.color.light_grey_color));
        } else {
            if (mTeacherPrevious != null) {
                mTeacherPrevious.setClickable(true);
                mTeacherPrevious.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        }
        if (isNextDisable && mTeacherNext != null) {
            mTeacherNext.setClickable(false);
            mTeacherNext.setTextColor(getResources().getColor(R.color.light_grey_color));
        } else {
            if (mTeacherNext != null) {
                mTeacherNext.setClickable(true);
                mTeacherNext.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        }
    }

    private void clickOnGreen() {
        // The colour is a hex string without a leading '#'.
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("93c50c");
    }

    private void clickOnRed() {
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
    }

}
