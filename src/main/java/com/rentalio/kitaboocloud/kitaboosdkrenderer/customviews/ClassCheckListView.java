/*
 * Base for the sharing panels, built in code without a layout file. A subclass calls showClasses
 * to fill the list, may override checkedFor to preselect classes, and reads checkedClasses or
 * checkedMembers in its onConfirm. The boxes and classes lists are matched by index and rebuilt
 * together.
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

import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the reader's sharing panels: a title, one check box per class of the book, and
 * Cancel / confirm buttons whose taps go to onCancel and onConfirm.
 */
abstract class ClassCheckListView extends LinearLayout {
    protected final Context context;
    private final LinearLayout classList;
    /**
     * Matched with classes by index: box i belongs to classes.get(i), which is how checkedClasses
     * maps ticks back to classes.
     */
    private final List<CheckBox> boxes = new ArrayList<>();
    protected ArrayList<IClass> classes = new ArrayList<>();
    protected long userID;
    protected String accountType;

    ClassCheckListView(Context context, String title, String confirmLabel) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Converts 12 dp to pixels; for example, a density of 2.0 gives 24 px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView heading = new TextView(context);
        heading.setText(title);
        heading.setTextSize(18);
        addView(heading);
        classList = new LinearLayout(context);
        classList.setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(classList);
        // A height of 0 with weight 1 makes the scroll area take the leftover height, so the
        // buttons stay visible below a long list.
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(this::onCancel);
        Button confirm = new Button(context);
        confirm.setText(confirmLabel);
        confirm.setOnClickListener(this::onConfirm);
        buttons.addView(cancel);
        buttons.addView(confirm);
        addView(buttons);
    }

    /** Lists the classes; a class is checked when checkedFor says so. */
    protected void showClasses(ArrayList<IClass> classes, long userID, String accountType) {
        // A null list becomes empty, so no boxes are shown and checkedClasses returns nothing.
        this.classes = classes == null ? new ArrayList<>() : classes;
        this.userID = userID;
        this.accountType = accountType;
        // Both are cleared before refilling, so repeated calls neither stack old boxes nor shift
        // the index pairing.
        classList.removeAllViews();
        boxes.clear();
        for (IClass item : this.classes) {
            CheckBox box = new CheckBox(context);
            box.setText(nameOf(item));
            box.setChecked(checkedFor(item));
            boxes.add(box);
            classList.addView(box);
        }
    }

    static String nameOf(IClass item) {
        // Falls back to the ID as text when the class is not a UserClassVO or has no name; for
        // example, class 42 with no name shows "42".
        if (item instanceof UserClassVO && ((UserClassVO) item).getName() != null) {
            return ((UserClassVO) item).getName();
        }
        return String.valueOf(item.getID());
    }

    /** Whether a class starts checked. */
    protected boolean checkedFor(IClass item) {
        return false;
    }

    /** The classes checked now. */
    protected List<IClass> checkedClasses() {
        List<IClass> checked = new ArrayList<>();
        // Both bounds keep i valid for either list if classes is replaced without calling
        // showClasses.
        for (int i = 0; i < boxes.size() && i < classes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                checked.add(classes.get(i));
            }
        }
        return checked;
    }

    /** The members of the checked classes other than the current user. */
    protected ArrayList<IUser> checkedMembers() {
        ArrayList<IUser> members = new ArrayList<>();
        for (IClass item : checkedClasses()) {
            // Only UserClassVO holds a student list, so other IClass types add nobody.
            if (!(item instanceof UserClassVO)) {
                continue;
            }
            UserClassVO vo = (UserClassVO) item;
            List<IUser> users = vo.getStudentList();
            if (users == null) {
                continue;
            }
            for (IUser user : users) {
                // The current user is excluded by comparing against the userID stored in
                // showClasses. A student in two checked classes is added once for each class.
                if (user != null && user.getUserID() != userID) {
                    members.add(user);
                }
            }
        }
        return members;
    }

    protected abstract void onCancel(View view);

    protected abstract void onConfirm(View view);
}
