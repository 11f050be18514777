/*
 * Holds the reader's pen tool state and opens its popups. selectedTool names the popup opened
 * last; each popup's dismiss clears it only if it still holds that popup's tag, so closing an
 * older popup cannot deselect a newer one. The pen size starts at 5, changes only through user
 * moves in the size popup, and each new size popup starts from it. Undo works on the page stored
 * by setEraserMode and deletes from the database; for teacher review it works on the SDK's review
 * lists instead. Both paths notify the page engine's pen listener afterwards.
 */
package com.rentalio.customui.pentool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.textAnnotation.TextAnnotationTextColorPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pen tool state and popups for the reader: the current pen size, eraser (delete) mode, the pen
 * marks deleted in this session, the size popup, and the text annotation alignment and colour
 * popups.
 */
public class PentoolHelper {
    /**
     * Fragment tags, also used as selectedTool values; the alignment popup uses the literal
     * "alignment" instead.
     */
    private static final String TAG_SIZE = "pen_size";
    private static final String TAG_TEXT_COLOR = "text_annotation_text_color";
    private static final String TAG_BACKGROUND_COLOR = "text_annotation_background_color";

    private final Context context;
    private final ThemeUserSettingVo theme;
    /**
     * Pen marks collected by setDeletedPenMarkerVO until cleared; duplicates are kept and the list
     * is handed out as it is.
     */
    private final List<PentoolVO> deletedPenMarkers = new ArrayList<>();
    private ColorSizeDialogDash sizePopup;
    private PopupWindow alignmentPopup;
    private TextAnnotationRecyclerItemClick textAnnotationListener;
    private boolean penDeleteMode;
    /**
     * Null when no pen tool popup is selected; otherwise the tag of the popup opened last.
     */
    private String selectedTool;
    /**
     * Set only by setEraserMode; undoDrawedPenMark does nothing while it is null.
     */
    private String currentFolioID;
    private int currentPenSize = 5;
    /**
     * Size popup options, kept here so each new ColorSizeDialogDash made by openSizePopup gets
     * them.
     */
    private int sizePopupImageVisibility = View.VISIBLE;
    private int sizePopupSeparatorVisibility = View.VISIBLE;
    private Drawable sizePopupSeekbarDrawable;
    private String sizePopupBorderColor;

    public PentoolHelper(Context context, ThemeUserSettingVo theme) {
        this.context = context;
        this.theme = theme;
    }

    // ----- deleted pen marks -----

    public void setDeletedPenMarkerVO(PentoolVO penMarker) {
        // Null marks are ignored.
        if (penMarker != null) {
            deletedPenMarkers.add(penMarker);
        }
    }

    public List<PentoolVO> getDeletedPenMarkerVO() {
        // Returns the field itself, so callers' changes affect it and clearDeletedPenMarkerVO
        // empties the list they hold.
        return deletedPenMarkers;
    }

    public void clearDeletedPenMarkerVO() {
        deletedPenMarkers.clear();
    }

    // ----- tool selection -----

    /** True while one of the pen tool popups (size, colours, alignment) is selected. */
    public boolean isAnyPenToolSelected() {
        return selectedTool != null;
    }

    /** Deselects the selected pen tool and closes its popup. */
    public void clearSelectedPenTool() {
        selectedTool = null;
        // Only the size and alignment popups are closed here.
        dissmissPenSizePopup();
        if (alignmentPopup != null && alignmentPopup.isShowing()) {
            alignmentPopup.dismiss();
        }
    }

    /** The current pen size (also the index of its colour-size indicator). */
    public int getCurrPenColorSizeInt() {
        return currentPenSize;
    }

    // ----- eraser -----

    public boolean isInPenDeleteMode() {
        return penDeleteMode;
    }

    /** Turns erasing of pen marks on or off for the given user, page and book. */
    public void setEraserMode(boolean enabled, long userID, String folioID, long bookID) {
        penDeleteMode = enabled;
        currentFolioID = folioID;
        // The mode is also copied into GlobalDataManager so code outside this helper can read it.
        GlobalDataManager.getInstance().setPenDeleteMode(enabled);
    }

    /** Redraws the assets (pen marks, highlights, notes) of the visible pages. */
    public void refreshAssestOnPage() {
        // Delegates to the SDK broadcast; nothing is redrawn here directly.
        SDKManager.getInstance().broadcastRefresh();
    }

    /**
     * Removes the pen mark drawn last on the current page (the one with the highest local id),
     * then reloads the page's pen marks and redraws.
     */
    public void undoDrawedPenMark(long userID, long bookID, boolean colorWithHash) {
        if (currentFolioID == null) {
            return;
        }
        DatabaseManager db = DatabaseManager.getInstance(context);
        ArrayList<PentoolVO> marks = db.getAllPenMarkersByPage(userID, currentFolioID, bookID);
        if (marks == null || marks.isEmpty()) {
            return;
        }
        // Starting from the first mark and keeping any with a larger local id picks the newest:
        // ids 3, 7, 5 give 7.
        PentoolVO last = marks.get(0);
        for (PentoolVO mark : marks) {
            if (mark.getLocalID() > last.getLocalID()) {
                last = mark;
            }
        }
        // The cached marks and the listener are updated only if the database delete succeeded.
        if (db.deletePenMarkers(last, userID)) {
            // The page's marks are read back from the database so the SDK's cache matches what is
            // stored.
            SDKManager.getInstance().setAllPenMarkerVO(currentFolioID, db.getAllPenMarkersByPage(userID, currentFolioID, bookID));
            penUndone(last);
        }
    }

    /**
     * Takes back the teacher's last pen stroke of this review (kept in the SDK's review lists, not in the
     * database) from the review lists and from its page's strokes.
     */
    public void undoTeacherReviewDrawedPenMark(long userID, long bookID, boolean colorWithHash) {
        SDKManager sdk = SDKManager.getInstance();
        ArrayList<PentoolVO> added = sdk.getTeacherReviewNewlyAddedPentoolVos();
        // An empty review list means there is nothing to undo.
        if (added.isEmpty()) {
            return;
        }
        // The most recently appended stroke is the one taken back.
        PentoolVO last = added.remove(added.size() - 1);
        int assessment = GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
        // List.remove(Object) drops the first equal entry from the current assessment's added list
        // and then from the page's list; a page without a cached list is skipped.
        sdk.getNewlyAddedPenMarkersList(assessment).remove(last);
        ArrayList<PentoolVO> page = sdk.getAllPenMarkerVO(last.getFolioID());
        if (page != null) {
            page.remove(last);
        }
        penUndone(last);
    }

    /** Tells the page engine's pen listener that the stroke was taken back, so its page is drawn again. */
    private void penUndone(PentoolVO mark) {
        // Without a registered pen listener the undo still happens, but no redraw is requested.
        if (GlobalDataManager.getInstance().getPenMarkerEventListner() != null) {
            GlobalDataManager.getInstance().getPenMarkerEventListner().onPenUndoCompleted(mark);
        }
    }

    // ----- size popup -----

    public void openSizePopupImagePenSizeVisibility(int visibility) {
        // Stored for the next popup; a popup that is already open keeps its setting.
        sizePopupImageVisibility = visibility;
    }

    public void openSizePopupSeparatorLineVisibility(int visibility) {
        sizePopupSeparatorVisibility = visibility;
    }

    public void openSizePopupSeekbarDrawable(Drawable drawable) {
        sizePopupSeekbarDrawable = drawable;
    }

    /** Colour (#RRGGBB) of the size popup's border. */
    public void setOpenSizePopupBackgroundColor(String color) {
        sizePopupBorderColor = color;
        // Unlike the other options this also reaches the current popup, which uses it the next
        // time it builds its views.
        if (sizePopup != null) {
            sizePopup.setBorderColor(color);
        }
    }

    /** Opens the pen size popup; the chosen size is remembered and reported to listener. */
    public void openSizePopup(View anchor, FragmentManager fragmentManager, final ColorSizeDialogDash.OnSizeChangedListener listener) {
        // Closes any showing size popup first, so only one is open.
        dissmissPenSizePopup();
        selectedTool = TAG_SIZE;
        // A new dialog each time, starting at the remembered pen size.
        sizePopup = ColorSizeDialogDash.newInstance(currentPenSize);
        sizePopup.setImagePenSizeVisibility(sizePopupImageVisibility);
        sizePopup.setSeparatorLineVisibility(sizePopupSeparatorVisibility);
        sizePopup.setSeekbarDrawable(sizePopupSeekbarDrawable);
        sizePopup.setBorderColor(sizePopupBorderColor);
        // Making the slider before show lets the host style getSizePopup().getSeekbar() right
        // away, because show only schedules the fragment transaction and the dialog is built
        // later.
        sizePopup.createSeekbar(context);
        sizePopup.setOnSizeChangedListener(new ColorSizeDialogDash.OnSizeChangedListener() {
            @Override
            public void OnSizeChanged(int penSize) {
                // Only user drags arrive here, so currentPenSize follows the user's choice.
                currentPenSize = penSize;
                if (listener != null) {
                    listener.OnSizeChanged(penSize);
                }
            }

            @Override
            public void onSizeDismiss() {
                // Leaves selectedTool alone if another tool was selected after this popup opened.
                if (TAG_SIZE.equals(selectedTool)) {
                    selectedTool = null;
                }
                if (listener != null) {
                    listener.onSizeDismiss();
                }
            }
        });
        sizePopup.show(fragmentManager, TAG_SIZE);
    }

    public ColorSizeDialogDash getSizePopup() {
        return sizePopup;
    }

    public void dissmissPenSizePopup() {
        // A popup whose dialog is not built yet, or is not showing, is left alone.
        if (sizePopup != null && sizePopup.getDialog() != null && sizePopup.getDialog().isShowing()) {
            sizePopup.dismiss();
        }
    }

    // ----- text annotation popups -----

    public void setTextAnnotationListener(TextAnnotationRecyclerItemClick listener) {
        this.textAnnotationListener = listener;
    }

    /** Shows the alignment glyphs (id to glyph, in the given order) above anchor. */
    public void openTextAlignmentPopup(View anchor, HashMap<Integer, String> glyphs, ArrayList<Integer> order, Typeface typeface) {
        // Only one alignment popup is open at a time.
        if (alignmentPopup != null && alignmentPopup.isShowing()) {
            alignmentPopup.dismiss();
        }
        selectedTool = "alignment";
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setBackgroundColor(Color.WHITE);
        // Captured now, so a listener set after the popup opens is not used by it.
        final TextAnnotationRecyclerItemClick target = textAnnotationListener;
        TextAnnotationMenuAdapter adapter = new TextAnnotationMenuAdapter(glyphs, order, typeface, new TextAnnotationRecyclerItemClick() {
            @Override
            public void onAnnotationRecyclerItemClick(int id) {
                if (target != null) {
                    target.onAnnotationRecyclerItemClick(id);
                }
            }

            @Override
            public void onTextAnnotationAlignmentChanged(int id) {
                if (target != null) {
                    target.onTextAnnotationAlignmentChanged(id);
                }
                // Choosing an alignment closes the popup; the other item actions leave it open.
                alignmentPopup.dismiss();
            }

            @Override
            public void onTextAnnotationTextColorChanged(int id) {
                if (target != null) {
                    target.onTextAnnotationTextColorChanged(id);
                }
            }

            @Override
            public void onTextAnnotationBackgroundColorChanged(int id) {
                if (target != null) {
                    target.onTextAnnotationBackgroundColorChanged(id);
                }
            }
        });
        // The theme's main colour tints the glyphs. A string that Color.parseColor rejects gives
        // black, and a missing theme or colour keeps the adapter's default.
        if (theme != null && theme.getmKitabooMainColor() != null) {
            try {
                adapter.setTextColor(Color.parseColor(theme.getmKitabooMainColor()));
            } catch (IllegalArgumentException ignored) {
                adapter.setTextColor(Color.BLACK);
            }
        }
        list.setAdapter(adapter);
        // Focusable, so the popup takes input and an outside touch dismisses it.
        alignmentPopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        alignmentPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        alignmentPopup.setOnDismissListener(() -> {
            if ("alignment".equals(selectedTool)) {
                selectedTool = null;
            }
        });
        // Measured first because the popup's height is needed to place it above the anchor.
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // An anchor not attached to a window has no token and showing the popup would then fail,
        // so it is not shown.
        if (anchor.getWindowToken() != null) {
            // showAsDropDown places the popup below the anchor; shifting it up by the anchor
            // height plus the list height puts it just above: an anchor of 48 px and a list of 60
            // px give y = -108.
            alignmentPopup.showAsDropDown(anchor, 0, -anchor.getHeight() - list.getMeasuredHeight(), Gravity.START);
        }
    }

    /** Opens the text colour picker of the active text annotation. */
    public void openTextAnnotationTextColorPopup(View parent, FragmentManager fragmentManager,
                                                 TextAnnotationRecyclerItemClick listener, int[] colors, int columns) {
        openColorPopup(fragmentManager, listener, colors, columns, TextAnnotationTextColorPickerDialog.Target.TEXT, TAG_TEXT_COLOR);
    }

    /** Opens the background colour picker of the active text annotation. */
    public void openTextAnnotationBackgroundColorPopup(View parent, FragmentManager fragmentManager,
                                                       TextAnnotationRecyclerItemClick listener, int[] colors, int columns) {
        openColorPopup(fragmentManager, listener, colors, columns, TextAnnotationTextColorPickerDialog.Target.BACKGROUND, TAG_BACKGROUND_COLOR);
    }

    private void openColorPopup(FragmentManager fragmentManager, TextAnnotationRecyclerItemClick listener, int[] colors,
                                int columns, TextAnnotationTextColorPickerDialog.Target target, String tag) {
        selectedTool = tag;
        // The first colour is marked as selected; a null or empty array falls back to black.
        int selected = colors != null && colors.length > 0 ? colors[0] : Color.BLACK;
        // Columns are clamped to 1..5, so 8 gives 5 and 0 gives 1; a null listener argument falls
        // back to the one set by setTextAnnotationListener.
        TextAnnotationTextColorPickerDialog dialog = TextAnnotationTextColorPickerDialog.newInstance(
                colors, selected, Math.max(1, Math.min(columns, 5)), target,
                listener != null ? listener : textAnnotationListener);
        dialog.show(fragmentManager, tag);
    }
}
