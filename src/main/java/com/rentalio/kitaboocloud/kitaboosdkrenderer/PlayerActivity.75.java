package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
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
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONObject;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
        DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private CustomKitabooActionbar bottomActionbar;

    private CustomKitabooTopActionbar topActionbar;
    private Renderer renderView;

    private Context mContext;
    private int currentViewWidth;
    private boolean mIsKeyboardOpen;
    private EBookType mReaderType;
    private ReaderThemeSettingVo readerThemeSettingVo;
    int height;
    private Point point;

    KitabooActionItemView mClearTextAnnotation, mAlignmentTextAnnotation, mTextAnnotationBackgroundColor,
            mAddTextAnnotation, mDeleteTextAnnotation, mDoneTextAnnotation, mTextKeyboard, mAnnotationDoneText;
    private int mBottomActionBarItemColor;
    private int mPentoolToolbarItemColor;
    private String currentFoliId, currentFoliIdPrev;
    private long userID;
    private long bookId;

    /**
     * This method is responsible to draw a new annotation view on the touched area
     * of the page
     */
    public void drawAnnotationView() {
        // A null result means the touch point cannot host a new annotation, so nothing is drawn
        // and the current active annotation is left unchanged.
        final ScalableEditText view = renderView.isTouchPointValid(point);
        if (view != null) {
            // Done stays disabled and greyed until the new annotation holds at least one
            // character; the text watcher below re-enables it.
            mDoneTextAnnotation.setClickable(false);
            mDoneTextAnnotation.setTextColor(getResources().getColor(R.color.light_grey_color));
            SDKManager.getInstance().setActivatedAnnotationVO(null);
            // Fixed EPUB sizes the box from the current view width less 100 with a fixed height of
            // 1000; the other branch works in unscaled page units instead.
            if (mReaderType == EBookType.FIXEDEPUB) {
                view.setCustomWidth((currentViewWidth - 100));
                view.setCustomHeight(1000);
            } else {
                // Page dimensions are divided by the current scale so the box keeps the same
                // page-relative size at any zoom. For example, a page width of 1100 at scale 2
                // gives (1100 - 100) / 2 = 500 wide, and a height of 1500 gives 1500 / 3 / 2 = 250
                // high.
                view.setCustomWidth(((SDKManager.getInstance().getPdfPageWidth() - 100) / SDKManager.getInstance().getCurrentScale()));
                view.setCustomHeight((SDKManager.getInstance().getPdfPageHeight() / 3) / SDKManager.getInstance().getCurrentScale());
            }
            renderView.drawTextAnnotation(view);
            // The key is the folio ID followed by a random double, so two annotations on the same
            // folio get different keys; uniqueness is probable, not guaranteed.
            view.setViewKey("" + view.getFolioID() + Math.random());
            // The view becomes the active annotation only after it has been drawn, because the
            // earlier null clears any previous active annotation first.
            SDKManager.getInstance().setActivatedAnnotationVO(view);

            view.resizeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing all text disables Done again, so an empty annotation cannot be
                    // confirmed.
                    if (s.length() == 0) {
                        mDoneTextAnnotation.setClickable(false);
                        mDoneTextAnnotation.setTextColor(getResources().getColor(R.color.light_grey_color));
                    } else {
                        mDoneTextAnnotation.setClickable(true);
                        // The enabled colour comes from the day-mode pentool toolbar theme,
                        // whatever the current mode.
                        mDoneTextAnnotation.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                    }
                }
            });

        }
    }

    /**
     * This method is called when the annotation view draw completed
     *
     * @param mActiveScalableEditText annotation view object
     */
    @Override
    public void onAnnotationDrawCompleted(ScalableEditText mActiveScalableEditText) {
        SDKManager.getInstance().setAnnotionInList(mActiveScalableEditText.getViewKey(), mActiveScalableEditText);
    }

    /**
     * Draws a new annotation view after an empty one has been removed
     */
    @Override
    public void drawAnnotationAfterRemoveEmptyView() {
        drawAnnotationView();
    }

    /**
     * This method is called when the dragging of annotation view completed
     */
    @Override
    public void refreshPageAfterDragAnnotaion() {
        // Assumes an annotation is active; a null active annotation would fail on the
        // getUpdatedRect call below.
        ScalableEditText mActiveScalableEditText = SDKManager.getInstance().getActivatedAnnotationVO();
        SDKManager.getInstance().getAnnotationList().remove(mActiveScalableEditText);
        float width = 0, height = 0;
        /**
         * if the updated rectangle is not null, then update the width and height
         * of rectangle with new width & height which are set by resizing the view
         */
        if (mActiveScalableEditText.getUpdatedRect() != null) {
            width = (mActiveScalableEditText.getUpdatedRect().width() / SDKManager.getInstance().getCurrentScale());
            height = (mActiveScalableEditText.getUpdatedRect().height() / SDKManager.getInstance().getCurrentScale());
        } else {
            width = mActiveScalableEditText.getCustomWidth();
            height = mActiveScalableEditText.getCustomHeight();
        }
        mActiveScalableEditText.setCustomHeight(height);
        mActiveScalableEditText.setCustomWidth(width);
        // The frame uses the existing x1 and y1 with the new size; only the size is recomputed
        // here.
        mActiveScalableEditText.setAnnotationFrame(getJSONAnnotationFrame(mActiveScalableEditText.getX1(), mActiveScalableEditText.getY1(), width, height));

        // Clearing the rectangle stops a later save from applying the same resize twice.
        mActiveScalableEditText.setUpdatedRect(null);

        // A local ID of 0 marks an annotation not yet stored, so it is inserted; any other ID
        // updates the existing row.
        if (mActiveScalableEditText.getLocalID() == 0) {
            DatabaseManager.getInstance(this).insertTextAnnotation(mActiveScalableEditText, bookId, userID);
        } else {
            DatabaseManager.getInstance(this).updateTextAnnotationData(mActiveScalableEditText, userID);
        }

        // The per-folio cache is rebuilt from the database so the refresh below draws the saved
        // state.
        emptyListAndAddData();


        /**
         * Refresh the page after the annotation list has been reloaded
         */

        SDKManager.getInstance().refreshHighLightOnPage();

        Handler mHandler = new Handler(getMainLooper());
        // Editing is re-enabled after a one-second delay, presumably so the page refresh can
        // finish first; the delay is fixed and not tied to any completion signal.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enableTextAnnotation();
            }
        }, 1000);
    }

    /**
     * Remove all annotation from list and add new data into list
     */
    private void emptyListAndAddData() {
        // Every folio is cleared, not just the visible ones, and only the visible pages are
        // reloaded. Other folios stay empty until they are fetched again.
        SDKManager.getInstance().getAnnotationVOByFolioID().clear();
        getTextAnnotationFromDBByFolioId(currentFoliId);
        // Two-page spreads apply only in landscape on non-mobile devices when the book mode is not
        // "landscape_one_page". The previous folio is then also visible and must be reloaded.
        if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE
                && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)
                && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            getTextAnnotationFromDBByFolioId(currentFoliIdPrev);
        }
    }

    /**
     * This method will make all annotation view enabled which are visible on screen.
     */
    private void enableTextAnnotation() {
        // The order matters here: the annotation bar replaces the bottom bar only after the normal
        // bars are hidden.
        renderView.isTextAnnotationActive(true);
        hideActionBar();
        enableAnnotationViews();
        hideBottomBar();
        replaceBottomBarWithAnnotationBar();
    }

    /**
     * Make all annotation views enabled on page , So the user will be able to edit annotation.
     */
    private void enableAnnotationViews() {
        enableSavedView(currentFoliId);
        // In two-page landscape mode on tablets, also enable the previous page's annotations
        if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE
                && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)
                && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            enableSavedView(currentFoliIdPrev);
        }
    }

    /**
     * Enable all annotation views which are visible on PDF Page
     *
     * @param currentFoliId
     */
    private void enableSavedView(String currentFoliId) {
        // A folio with no cached list is skipped, so an unloaded folio is not an error.
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
                scalableEditText.setEnabled(true);
            }
        }
    }

    /**
     * This method is called when user long press on annotation
     *
     * @param activeAnnotationView
     */
    @Override
    public void onAnnotationLongPressed(ScalableEditText activeAnnotationView) {
        renderView.startDragAnnotation(activeAnnotationView);
    }

    /**
     * This method will remove all empty annotation views of the given folio
     */
    private void removeAnnotation(String currentFoliId) {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
                // Views are removed while this same list is iterated. If removeAnnotationView
                // changes the list, the loop may throw a ConcurrentModificationException.
                if (scalableEditText.getmEnteredText().isEmpty()) {
                    renderView.removeAnnotationView(scalableEditText, true);
                }
            }
        }
    }

    /**
     * This method is responsible for removing all empty views from screen
     */
    private void removeEmptyAnnotationView() {
        removeAnnotation(currentFoliId);
        // In two-page landscape mode on tablets, also remove the previous page's empty annotations
        if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE
                && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)
                && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            removeAnnotation(currentFoliIdPrev);
        }
    }

    /**
     * This method return updated view after resizing annotation view
     *
     * @param mActiveScalableEditText
     * @return
     */
    private ScalableEditText getUpdatedView(ScalableEditText mActiveScalableEditText) {

        // Despite their names, topLeftX and topLeftY hold the centre of the updated rectangle, so
        // x1 and y1 store a centre point.
        float topLeftX = mActiveScalableEditText.getUpdatedRect().left + (mActiveScalableEditText.getUpdatedRect().width() / 2.0F);
        float topLeftY = mActiveScalableEditText.getUpdatedRect().top + (mActiveScalableEditText.getUpdatedRect().height() / 2.0F);

        // Coordinates are divided by the current scale so they are saved in unzoomed page units.
        float x1 = (topLeftX / SDKManager.getInstance().getCurrentScale());
        mActiveScalableEditText.setX1(x1);
        float y1 = (topLeftY / SDKManager.getInstance().getCurrentScale());
        mActiveScalableEditText.setY1(y1);
        // as it is scaled with Zoom we want to calculate the width/height
        // without zoom
        // so we are dividing it by current scale value
        float customWidth = mActiveScalableEditText.getUpdatedRect().width()
                / SDKManager.getInstance().getCurrentScale();
        float customHeight = mActiveScalableEditText.getUpdatedRect().height()
                / SDKManager.getInstance().getCurrentScale();
        mActiveScalableEditText.setCustomHeight(customHeight);
        mActiveScalableEditText.setCustomWidth(customWidth);
        mActiveScalableEditText.setAnnotationFrame(getJSONAnnotationFrame(x1, y1, customWidth, customHeight));

        // Clearing the rectangle marks the resize as applied.
        mActiveScalableEditText.setUpdatedRect(null);
        return mActiveScalableEditText;
    }

    /**
     * Get the JSON frame of annotation
     *
     * @param x1
     * @param y1
     * @param customWidth
     * @param customHeight
     * @return
     */
    private JSONObject getJSONAnnotationFrame(float x1, float y1, float customWidth, float customHeight) {
        JSONObject mjsonObject = new JSONObject();
        // A JSON put error is only printed, so the returned frame may lack some keys.
        try {
            mjsonObject.put("x", x1);
            mjsonObject.put("y", y1);
            mjsonObject.put("width", customWidth);
            mjsonObject.put("height", customHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mjsonObject;

    }

    /**
     * Set Done action item on topbar
     */
    private void setTopBarWithDoneAnnotation() {
        mAnnotationDoneText = new KitabooActionItemView(this);
        setTopActionbar(mAnnotationDoneText, R.id.action_annotation_done, "F", "F",
                mBottomActionBarItemColor, Gravity.END, 0, getResources().getInteger(R.integer.action_icon_size));
        topActionbar.build();
    }

    /**
     * This method will get all the text annotation into SDKManager
     * from DB by folioID
     *
     * @param FoliId
     */
    private void getTextAnnotationFromDBByFolioId(String FoliId) {
        // A null result leaves the cached folio entry as it was. Because emptyListAndAddData
        // clears the cache first, that folio then has no entry.
        ArrayList<ScalableEditText> listAnnotation = DatabaseManager.getInstance(this).getTextAnnotaionByChapter(bookId, userID, FoliId);
        if (listAnnotation != null) {
            SDKManager.getInstance().setAnnotationVOByFolioID(FoliId, listAnnotation);
        }
    }


    @Override
    public void removeActiveEmptyAnnotation() {
        // Only an empty active annotation is removed: it is taken off the renderer first and then
        // out of the SDKManager by its view key.
        if (null != SDKManager.getInstance().getActivatedAnnotationVO() &&
                SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
    }

    /**
     * Add delete button for  text annotation
     *
     * @param bookFolioID
     */
    private void addTextAnnotationDeleteButton(String bookFolioID) {
        CustomFloatingActionButton mDeletedButton = new CustomFloatingActionButton(this);
        // The 190-unit button and the 200-unit bottom offset are divided by scale, so the button
        // keeps a constant on-screen size. For example, at scale 2 the button is 95 units and sits
        // 100 units above the page bottom.
        mDeletedButton.setCustomWidth((int) (190 / SDKManager.getInstance().getCurrentScale()));
        mDeletedButton.setCustomHeight((int) (190 / SDKManager.getInstance().getCurrentScale()));
        mDeletedButton.setX1(SDKManager.getInstance().getPdfPageWidth() / 2 / SDKManager.getInstance().getCurrentScale());
        mDeletedButton.setY1((SDKManager.getInstance().getPdfPageHeight() - 200)
                / SDKManager.getInstance().getCurrentScale());
        SDKManager.getInstance().setTextAnnotationDeleteButton(mDeletedButton, bookFolioID);
    }


    /**
     * Replace the default action items of the existing bottombar with Clear, Alignment, Background color, Add, Delete, Done and Keyboard action items
     */
    private void replaceBottomBarWithAnnotationBar() {
        // The icon typeface is loaded before the items that use its glyphs are built.
        com.rentalio.commons.iconify.Typefaces.get(this, "Kitaboo_6_0.ttf");
        if (bottomActionbar != null) {
            // Existing items are removed so the annotation items replace the default bar rather
            // than being appended to it.
            bottomActionbar.removeAllActionBarItem();
        }
        mClearTextAnnotation = new KitabooActionItemView(this);
        mAlignmentTextAnnotation = new KitabooActionItemView(this);
        mTextAnnotationBackgroundColor = new KitabooActionItemView(this);
        mAddTextAnnotation = new KitabooActionItemView(this);
        mDeleteTextAnnotation = new KitabooActionItemView(this);
        mDoneTextAnnotation = new KitabooActionItemView(this);
        mTextKeyboard = new KitabooActionItemView(this);

        setBottomActionbar(mClearTextAnnotation, R.id.action_clear_text_annotation_view, "A", PlayerUIConstants.TEXT_CLEAR_TEXT_ANNOTATION, mPentoolToolbarItemColor, Gravity.START, (int) getResources().getInteger(R.integer.teacher_review_bottombar_margin), 21);
        setBottomActionbar(mAlignmentTextAnnotation, R.id.action_alignment_text_annotation_view, "A", PlayerUIConstants.TEXT_ALIGNMENT_TEXT_ANNOTATION, mPentoolToolbarItemColor, Gravity.START, (int) getResources().getInteger(R.integer.teacher_review_bottombar_margin), 21);
        setBottomActionbar(mTextAnnotationBackgroundColor, R.id.action_text_annotation_background_color, "A", PlayerUIConstants.TEXT_ANNOTATION_BACKGROUND_COLOR, mPentoolToolbarItemColor, Gravity.START, (int) getResources().getInteger(R.integer.teacher_review_bottombar_margin), 21);
        setBottomActionbar(mAddTextAnnotation, R.id.action_add_text_annotation_view, "A", PlayerUIConstants.TEXT_ADD_ANNOTATION, mPentoolToolbarItemColor, Gravity.START, (int) getResources().getInteger(R.integer.teacher_review_bottombar_margin), 21);
        setBottomActionbar(mDeleteTextAnnotation, R.id.action_delete_text_annotation_view, "A", PlayerUIConstants.TEXT_ANNOTATION_DELETE_TEXT, mPentoolToolbarItemColor, Gravity.START, (int) getResources().getInteger(R.integer.teacher_review_bottombar_margin), 21);
        setBottomActionbar(mDoneTextAnnotation, R.id.action_done_text_annotation_view, "A", PlayerUIConstants.TEXT_DONE_TEXT_ANNOTATION, mPentoolToolbarItemColor, Gravity.START, (int) getResources().getInteger(R.integer.teacher_review_bottombar_margin), 21);
        setBottomActionbar(mTextKeyboard, R.id.text_keyboard, "A", PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION, mPentoolToolbarItemColor, Gravity.START, (int) getResources().getInteger(R.integer.teacher_review_bottombar_margin), 21);

        // This assumes bottomActionbar is non-null, even though the removal above guards against
        // null.
        bottomActionbar.build();
        showBottomBar();
    }

    @Override
    public void onTextAnnotationKeyboardHeightChanged(int height, int orientation, int istart_x, int iend_x) {
        // The bar is lifted by the keyboard height so it stays above the soft keyboard.
        RelativeLayout.LayoutParams Params = ((RelativeLayout.LayoutParams) bottomActionbar.getLayoutParams());
        Params.bottomMargin = height;
        bottomActionbar.setLayoutParams(Params);
        bottomActionbar.setPadding(0, 0, 0, 20);
        Log.e("KeyboardHeight", String.valueOf(bottomActionbar.getHeight()));
        // A height of zero or less means the keyboard is closed. The keyboard item then shows its
        // "up" glyph, and its "down" glyph while the keyboard is open.
        if (height <= 0) {
            if (mTextKeyboard != null) {
                mTextKeyboard.setCharatorManningChar(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
            }
            mIsKeyboardOpen = false;
        } else {
            if (mTextKeyboard != null) {
                mTextKeyboard.setCharatorManningChar(PlayerUIConstants.TEXT_KEYBOARD_DOWN_TEXT_ANNOTATION);
            }
            mIsKeyboardOpen = true;
        }
    }

}
