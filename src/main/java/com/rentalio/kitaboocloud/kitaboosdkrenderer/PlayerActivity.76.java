package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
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

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,

        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener
        , ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,
        BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick,
        OnPageScrollListner {

    @Override
    public void onAnnotationRecyclerItemClick(int id) {
        penHelper.setTextAnnotationListener(this);
        SDKManager.getInstance().getActivatedAnnotationVO();
        Handler mHandler = new Handler(getMainLooper());
        // The chosen action runs half a second after the tap, on the main looper, so it acts on
        // whatever annotation is active at that moment rather than at tap time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id == R.id.action_clear_text_annotation_view) {
                    if (SDKManager.getInstance().getActivatedAnnotationVO().getMode() != "M") {
                        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
                            // Clearing the text makes the annotation empty, so the done handler
                            // below treats it as one to remove from the page.
                            SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
                            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                        }
                        // Mode "D" is set only when the annotation already has a local or server
                        // id; a never-saved annotation has nothing to delete in storage.
                        if (SDKManager.getInstance().getActivatedAnnotationVO() != null && (SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0))
                            SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
                    }
                    mTextAnnotationParent.setVisibility(View.GONE);
                    onTextAnnotationDoneClicked();
                } else if (id == R.id.action_alignment_text_annotation_view) {
                    HashMap<Integer, String> mAlignmentIcons = new HashMap<>();
                    mAlignmentIcons.put(R.id.action_left_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_LEFT_ALIGN_TEXT);
                    mAlignmentIcons.put(R.id.action_centre_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_CENTRE_ALIGN_TEXT);
                    mAlignmentIcons.put(R.id.action_right_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_RIGHT_ALIGN_TEXT);

                    ArrayList<Integer> mSupportedAlignment = new ArrayList<>();
                    mSupportedAlignment.add(R.id.action_left_align_text_annotation);
                    mSupportedAlignment.add(R.id.action_centre_align_text_annotation);
                    mSupportedAlignment.add(R.id.action_right_align_text_annotation);

                    Typeface typeface = com.rentalio.commons.iconify.Typefaces.get(PlayerActivity.this, "Kitaboo_6_0.ttf");
                    penHelper.openTextAlignmentPopup(mTextAnnotationParent, mAlignmentIcons, mSupportedAlignment, typeface);
                } else if (id == R.id.action_text_annotation_text_color) {
                    // Any dialog that is still showing is hidden first, so the color popup is not
                    // stacked on top of it.
                    if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                        hideDialog();
                    }
                    // The 5 matches the size of the text color array built in
                    // setTextAnnotationTextColorCollection.
                    penHelper.openTextAnnotationTextColorPopup(mTextAnnotationParent, getSupportFragmentManager(), PlayerActivity.this, mTxtAnnotationTextColors, 5);
                } else if (id == R.id.action_text_annotation_background_color) {
                    if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                        hideDialog();
                    }
                    // The 10 matches the size of the background color array built in
                    // setTextAnnotationBackgroundColorCollection.
                    penHelper.openTextAnnotationBackgroundColorPopup(mTextAnnotationParent, getSupportFragmentManager(), PlayerActivity.this, mTextAnnotationBackgroundColors, 10);
                } else if (id == R.id.action_add_text_annotation_view) {
                    addTextAnnotaion();
                } else if (id == R.id.action_done_text_annotation_view) {
                    mTextAnnotationParent.setVisibility(View.GONE);
                    onTextAnnotationDoneClicked();
                } else if (id == R.id.action_delete_text_annotation_view) {
                    onTextAnnotationDeleteClicked();
                } else if (id == R.id.text_keyboard) {
                    // This toggles the keyboard state, and mIsKeyboardOpen is the only record of
                    // which way it goes next.
                    if (!mIsKeyboardOpen) {
                        SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
                        PlayerActivity.this.mIsKeyboardOpen = true;
                    } else {
                        mIsKeyboardOpen = false;
                        SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    }
                }
            }
        }, 500);
    }

    // The new annotation is anchored at the center of the page; fixed-layout books use the PDF
    // page size, and other books use the current view size.
    private void addTextAnnotaion() {
        if (mReaderType == EBookType.FIXEDKITABOO) {
            removeEmptyAnnotationView();
            // For example, a 1200x1600 PDF page gives an anchor point of (600, 800).
            point = new Point(SDKManager.getInstance().getPdfPageWidth() / 2, SDKManager.getInstance().getPdfPageHeight() / 2);
            // If the active annotation is still empty, it is discarded instead of drawing another
            // one, so repeated taps do not stack blank boxes.
            if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
                renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), false);
                SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
            } else {
                drawAnnotationView();
            }

        } else {
            point = new Point(currentViewWidth / 2, currentViewHeight / 2);
            if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
                SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
            } else {
                drawAnnotationView();
            }
        }

    }

    // Delete buttons are looked up per folio of every activated page; a page without a registered
    // button is skipped.
    private void hideDeleteButtonTextAnnotation() {
        for (PDFPage page : SDKManager.getInstance().getCurrentActivatedPageList()) {

            if (SDKManager.getInstance().getTextAnnotationDeleteButton().get(page.getFolioID()) != null) {
                SDKManager.getInstance().getTextAnnotationDeleteButton().get(page.getFolioID()).setVisibility(View.INVISIBLE);
            }
        }
    }

    // The first entry, black, becomes both the current and the default text color.
    private void setTextAnnotationTextColorCollection() {
        mTxtAnnotationTextColors = new int[5];
        String[] textColors = {"#000000", "#fcb000", "#01a7fc", "#00d0ef", "#cc82ff"};
        for (int i = 0; i < 5; i++) {
            mTxtAnnotationTextColors[i] = Color.parseColor(textColors[i]);
        }
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(textColors[0]);
        SDKManager.getInstance().setDefaultTextColorOfAnnoation(textColors[0]);
    }

    // The first entry, white, becomes both the current and the default background color; the last
    // five entries repeat the text color palette.
    private void setTextAnnotationBackgroundColorCollection() {
        mTextAnnotationBackgroundColors = new int[10];
        String[] textColors = {"#ffffff", "#fdf9d1", "#e1fbb9", "#e2fdfd", "#fcf5fe", "#000000", "#fcb000", "#01a7fc", "#00d0ef", "#cc82ff"};
        for (int i = 0; i < 10; i++) {
            mTextAnnotationBackgroundColors[i] = Color.parseColor(textColors[i]);
        }
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(textColors[0]);
        SDKManager.getInstance().setDefaultBackgroundColorOfTextAnnotation(textColors[0]);
    }

    // This finishes editing. It removes empty annotations, saves the rest, clears the working list
    // and restores the action bar.
    private void onTextAnnotationDoneClicked() {
        renderView.isTextAnnotationActive(false);
        hideDeleteButtonTextAnnotation();
        // The active annotation is removed from both the rendered page and the SDK store when it
        // has no text.
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
        for (ScalableEditText text : SDKManager.getInstance().getAnnotationList()) {
            if (text.getmEnteredText().isEmpty()) {
                renderView.removeAnnotationView(text, true);
                SDKManager.getInstance().getAnnotationList().remove(text);
            }
        }
        // New annotations (mode "N") must be inserted before the update pass, which skips mode "N"
        // entries.
        insertTextAnnotationData();
        updateTextAnnotationData();
        updateAndRemoveTextAnnotationInLandscapeDoublePageMode();
        // Any annotation of the current folio that is left empty is also taken off the page.
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (int i = 0; i < SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).size(); i++) {
                ScalableEditText view = SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).get(i);
                if (view.getmEnteredText().isEmpty()) {
                    renderView.removeAnnotationView(view, true);
                    SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(view);
                }
            }
        }
        // After saving, the working annotation list is emptied so the next editing session starts
        // fresh.
        emptyListAndAddData();
        SDKManager.getInstance().getAnnotationList().removeAll(SDKManager.getInstance().getAnnotationList());
        Handler mHandler = new Handler(getMainLooper());
        // The highlight refresh waits one second, after the removals and saves above have been
        // applied.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SDKManager.getInstance().refreshHighLightOnPage();
            }
        }, 1000);
        replaceCustomBarwithActionBar();
        showActionBar();

    }

    // On tablets in landscape two-page mode, the annotations of the previous folio are saved and cleaned up too
    private void updateAndRemoveTextAnnotationInLandscapeDoublePageMode() {
        if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) &&
                !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev) != null) {
                for (ScalableEditText text1 : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {
                    // Only annotations that are not new are updated here; new ones are inserted
                    // through insertTextAnnotationData.
                    if (!text1.getMode().equalsIgnoreCase("N")) {
                        // When the annotation was moved or resized, the view is rebuilt from its
                        // updated rect before it is saved.
                        if (text1.getUpdatedRect() != null)
                            text1 = getUpdatedView(text1);
                        DatabaseManager.getInstance(PlayerActivity.this).updateTextAnnotationData(text1, userID);
                    }
                }
                for (ScalableEditText text : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {
                    if (text.getmEnteredText().isEmpty()) {
                        renderView.removeAnnotationView(text, true);
                        SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(text);
                    }
                }
            }

        }
    }

    // This saves every annotation of the current folio except new ("N") ones, using the updated
    // rect when one exists.
    private void updateTextAnnotationData() {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (ScalableEditText text : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
                if (!text.getMode().equalsIgnoreCase("N")) {
                    if (text.getUpdatedRect() != null)
                        text = getUpdatedView(text);
                    DatabaseManager.getInstance(PlayerActivity.this).updateTextAnnotationData(text, userID);
                }

            }
        }
    }

    // This inserts only the mode "N" annotations from the working list, tied to the current book
    // and user.
    private void insertTextAnnotationData() {
        for (ScalableEditText text : SDKManager.getInstance().getAnnotationList()) {
            if (text.getMode().equalsIgnoreCase("N")) {
                if (text.getUpdatedRect() != null)
                    text = getUpdatedView(text);
                DatabaseManager.getInstance(this).insertTextAnnotation(text, bookId, userID);
            }
        }

    }

    // Ids other than the three alignment actions leave the alignment unchanged.
    @Override
    public void onTextAnnotationAlignmentChanged(int id) {
        if (id == R.id.action_left_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.LEFT_ALIGN);
        } else if (id == R.id.action_centre_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.CENTRE_ALIGN);

        } else if (id == R.id.action_right_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.RIGHT_ALIGN);

        }
    }

    @Override
    public void onTextAnnotationTextColorChanged(int id) {
        // Only the low 24 bits of the picked color are kept, so alpha is dropped and the result is
        // always six hex digits; for example 0xFF01A7FC becomes "01A7FC" and is stored as
        // "#01A7FC".
        String hexColor = String.format("%06X", (0xFFFFFF & id));
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation("#" + hexColor);
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextTextColor("#" + hexColor);
    }

    @Override
    public void onTextAnnotationBackgroundColorChanged(int id) {
        // Alpha is stripped the same way as for the text color, so background colors are always
        // stored as opaque "#RRGGBB" strings.
        String hexColor = String.format("%06X", (0xFFFFFF & id));
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation("#" + hexColor);
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextBackgroundColor("#" + hexColor);
    }

    // This shows the annotation toolbar and marks the renderer as editing before keyboard height
    // tracking starts.
    @Override
    public void onActivateTextAnnotationOnTouch() {
        this.mTextAnnotationParent.setVisibility(View.VISIBLE);
        renderView.isTextAnnotationActive(true);
        enableTextAnnotation();
        textAnnotationKeyboardHeightProvider.start();
    }

    private DeleteTextAnnotationDialog deleteTextAnnotationDialog;

    @Override
    public void onShowTextAnnotationDeletePopup() {
        // One dialog instance is created on first use and reused, with this activity as its
        // listener.
        if (deleteTextAnnotationDialog == null) {
            deleteTextAnnotationDialog = new DeleteTextAnnotationDialog(this);
            deleteTextAnnotationDialog.setDeletePopupListener(this);
        }
        // A dialog that is already showing is dismissed and shown again, so only one is ever
        // visible.
        if (deleteTextAnnotationDialog.isShowing())
            deleteTextAnnotationDialog.dismiss();

        deleteTextAnnotationDialog.show();
    }

    // Delete clears the text and goes through the done path, so the removal and storage update
    // follow the same steps as finishing an edit.
    @Override
    public void onTextAnnotationDeleteClicked() {
        if (deleteTextAnnotationDialog != null && deleteTextAnnotationDialog.isShowing()) {
            deleteTextAnnotationDialog.dismiss();
        }
        hideDeleteButtonTextAnnotation();
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null)
            SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
        // As with clearing, only an annotation that has already been saved is marked "D" for
        // deletion in storage.
        if (SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0)
            SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
        mTextAnnotationParent.setVisibility(View.GONE);
        onTextAnnotationDoneClicked();
    }

    private long bookId, userID;
    private DialogFragment mDialog;
    private EBookType mReaderType;
    private Renderer renderView;

    private Typeface typeface;
    private Point point;


    private PentoolHelper penHelper;
    private int[] mTextAnnotationBackgroundColors;
    private int[] mTxtAnnotationTextColors;

    private LinearLayout mTextAnnotationParent;
    private Context mContext;
    private boolean mIsKeyboardOpen;
    private int currentViewHeight;
    private int currentViewWidth;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    // These hold the folio ids of the current page and the previous one; the previous one is used
    // only for the landscape two-page case.
    private String currentFoliId, currentFoliIdPrev;
}
