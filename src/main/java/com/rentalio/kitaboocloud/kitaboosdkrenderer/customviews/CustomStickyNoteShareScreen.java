/*
 * Lays out, in code, a title, a scrolling list with one check box per class, and Cancel and Share
 * buttons. setData fills the boxes in the same order as classes and checks a box when any student
 * of that class is already in the note's share list. applySelection later reads the boxes by that
 * same index to rebuild the share list. The buttons go to the registered listener if one is set,
 * and otherwise call cancelClicked or shareClicked directly. The note text and its dialog come
 * from the CustomNoteView passed in, which shareClicked saves through and then closes.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sharing screen of a sticky note: one check box per class of the book; Share and Cancel are
 * reported to the onNoteShareItemClick listener, which then calls shareClicked (note dialog),
 * myDataSharehareClicked (My Data) or cancelClicked.
 */
public class CustomStickyNoteShareScreen extends LinearLayout {

    /** Told when Share or Cancel is tapped. */
    public interface onNoteShareItemClick {
        void onShareClicked(View view);

        void onCancelClicked(View view);
    }

    private final Context context;
    private final CustomNoteView noteView;
    private final ReaderThemeSettingVo theme;
    private final LinearLayout classList;
    /**
     * Parallel to classes: box i belongs to classes.get(i), so the two lists must be rebuilt
     * together, as setData does.
     */
    private final List<CheckBox> classBoxes = new ArrayList<>();
    private ArrayList<IClass> classes = new ArrayList<>();
    private HighlightVO highlightVO;
    private long userID;
    private String accountType;
    private EBookType readerType;
    private String selectedColor;
    private onNoteShareItemClick itemClickListener;

    public CustomStickyNoteShareScreen(Context context, CustomNoteView noteView, ReaderThemeSettingVo theme) {
        super(context);
        this.context = context;
        this.noteView = noteView;
        this.theme = theme;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 12 dp converted to pixels.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("Share with");
        title.setTextSize(18);
        addView(title);
        classList = new LinearLayout(context);
        classList.setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(classList);
        // Height 0 with weight 1 lets the class list take all the space left between the title and
        // the buttons, so the buttons stay on screen even with many classes.
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        // Without a listener the button acts on its own, so the screen still works if
        // addItemClickListner was never called.
        cancel.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onCancelClicked(v);
            } else {
                cancelClicked();
            }
        });
        Button share = new Button(context);
        share.setText("Share");
        share.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onShareClicked(v);
            } else {
                shareClicked();
            }
        });
        buttons.addView(cancel);
        buttons.addView(share);
        addView(buttons);
    }

    /** The classes to offer, the sharing user, and the note being shared. */
    public void setData(ArrayList<IClass> classes, long userID, String accountType, HighlightVO highlightVO,
                        EBookType readerType, String selectedColor) {
        this.classes = classes == null ? new ArrayList<>() : classes;
        this.userID = userID;
        this.accountType = accountType;
        this.highlightVO = highlightVO;
        this.readerType = readerType;
        this.selectedColor = selectedColor;
        // Old boxes are dropped before new ones are made, which keeps classBoxes and classes
        // index-aligned across repeated calls.
        classList.removeAllViews();
        classBoxes.clear();
        for (IClass item : this.classes) {
            CheckBox box = new CheckBox(context);
            // The label is the class name when the class is a UserClassVO with a name, and
            // otherwise its ID as text.
            box.setText(item instanceof UserClassVO && ((UserClassVO) item).getName() != null
                    ? ((UserClassVO) item).getName() : String.valueOf(item.getID()));
            box.setChecked(isSharedWith(item));
            classBoxes.add(box);
            classList.addView(box);
        }
    }

    /**
     * A class counts as shared when at least one of its students has the same user ID as a user in
     * the note's share list. IClass types other than UserClassVO are never checked.
     */
    private boolean isSharedWith(IClass item) {
        if (highlightVO == null || highlightVO.getUserShareColl() == null || !(item instanceof UserClassVO)) {
            return false;
        }
        List<IUser> users = ((UserClassVO) item).getStudentList();
        if (users == null) {
            return false;
        }
        for (IUser user : users) {
            for (IUser shared : highlightVO.getUserShareColl()) {
                if (shared != null && user != null && shared.getUserID() == user.getUserID()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addItemClickListner(onNoteShareItemClick listener) {
        this.itemClickListener = listener;
    }

    /** Writes the chosen classes' members into the note's share list; returns the first chosen class. */
    private UserClassVO applySelection() {
        UserClassVO first = null;
        ArrayList<IUser> shareWith = new ArrayList<>();
        // The loop is bounded by both sizes in case the lists differ in length. Checked boxes
        // whose class is not a UserClassVO are skipped.
        for (int i = 0; i < classBoxes.size() && i < classes.size(); i++) {
            if (!classBoxes.get(i).isChecked() || !(classes.get(i) instanceof UserClassVO)) {
                continue;
            }
            UserClassVO chosen = (UserClassVO) classes.get(i);
            if (first == null) {
                first = chosen;
            }
            List<IUser> members = chosen.getStudentList();
            if (members != null) {
                for (IUser member : members) {
                    // The sharing user is left out of their own share list. A student who belongs
                    // to two chosen classes is added twice, since duplicates are not removed.
                    if (member != null && member.getUserID() != userID) {
                        shareWith.add(member);
                    }
                }
            }
        }
        // The share list is replaced, not merged, so unchecking every class empties it.
        // sharedDataChanged marks the note as having a changed share list.
        if (highlightVO != null) {
            highlightVO.setUserShareColl(shareWith);
            highlightVO.setSharedDataChanged(true);
            // Typed note text overwrites the stored note only when it is not empty, so an empty
            // editor keeps the previous text.
            if (noteView != null && noteView.getNoteText() != null && !noteView.getNoteText().isEmpty()) {
                highlightVO.setNoteData(noteView.getNoteText());
            }
        }
        return first;
    }

    /** Shares the note from the note dialog: saves it with its share list and closes the dialog. */
    public void shareClicked() {
        // The selection is applied before onSaveClicked, so the saved note already carries the new
        // share list. The returned class is not needed on this path.
        applySelection();
        if (noteView != null) {
            if (noteView.getListener() != null) {
                noteView.getListener().onSaveClicked(highlightVO, noteView.getLinkVO(), noteView.getGroupSelectedFIB());
            }
            noteView.dismiss();
        }
    }

    /** Shares the note from My Data: the host saves it with its share list. */
    public void myDataSharehareClicked() {
        // The host is reached only when the Context implements IStickyNoteShareSettingListener.
        // Otherwise the selection is applied to the note, but the save callback is not called.
        UserClassVO chosen = applySelection();
        if (context instanceof IStickyNoteShareSettingListener) {
            ((IStickyNoteShareSettingListener) context).onStickyNoteDataSaveToDataBase(highlightVO, chosen);
        }
        // The note dialog is dismissed here only when this screen is not attached to a parent
        // view.
        if (getParent() == null && noteView != null) {
            noteView.dismiss();
        }
    }

    /** Goes back to the note without sharing. */
    public void cancelClicked() {
        // Nothing in the note changes, because the check box selection is simply not applied.
        if (noteView != null) {
            noteView.showNoteContent();
        }
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public String getAccountType() {
        return accountType;
    }

    public EBookType getReaderType() {
        return readerType;
    }

    public ReaderThemeSettingVo getTheme() {
        return theme;
    }
}
