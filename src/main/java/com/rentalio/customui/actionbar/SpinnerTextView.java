/*
 * A text view that acts as a learner picker. setUserNameList stores the names. Each tap builds a
 * fresh modal ListPopupWindow anchored to this view, so names changed between taps appear the next
 * time. Picking a row shows that name here, reports its position and raw string to the listener,
 * and closes the popup.
 */
package com.rentalio.customui.actionbar;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ListPopupWindow;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A text view in the teacher review bar showing the current learner's name; tapping it drops down
 * the list of learner names set with setUserNameList.
 */
public class SpinnerTextView extends AppCompatTextView {
    /**
     * getUserNameList returns this list itself, so a caller's changes to it show up in the next
     * drop-down.
     */
    private final List<String> userNames = new ArrayList<>();
    private OnUserSelectedListener userSelectedListener;

    /** Told which learner was picked from the drop-down. */
    public interface OnUserSelectedListener {
        void onUserSelected(int position, String name);
    }

    public SpinnerTextView(Context context) {
        super(context);
        init();
    }

    public SpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(v -> showList());
    }

    public void setUserNameList(String[] names) {
        userNames.clear();
        if (names != null) {
            // Order and duplicates are kept, so a position reported to the listener is the index
            // in the given array. A null array leaves the list empty.
            userNames.addAll(Arrays.asList(names));
        }
    }

    public List<String> getUserNameList() {
        return userNames;
    }

    public void setOnUserSelectedListener(OnUserSelectedListener listener) {
        this.userSelectedListener = listener;
    }

    private void showList() {
        // With no names set, a tap does nothing.
        if (userNames.isEmpty()) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        List<CharSequence> shown = new ArrayList<>();
        for (String name : userNames) {
            // Names are rendered as HTML, so a name such as <b>name</b> shows in bold.
            shown.add(Html.fromHtml(name));
        }
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, shown));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            // The view shows the styled text, but the listener gets the unformatted string from
            // userNames.
            setText(shown.get(position));
            if (userSelectedListener != null) {
                userSelectedListener.onUserSelected(position, userNames.get(position));
            }
            popup.dismiss();
        });
        popup.show();
    }
}
