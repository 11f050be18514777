/*
 * Adds a clear button to an edit text: a drawable in the end compound slot appears only while
 * there is text. A text watcher refreshes the icon after every change, and onTouchEvent treats a
 * finger lifted over the end icon as "clear", which empties the text and, through the watcher,
 * hides the icon again. The end side follows layout direction, so in right-to-left layouts the
 * icon and its touch area are on the left.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text that shows a clear icon at its end while it holds text; tapping the icon empties it. */
public class ClearableEditText extends AppCompatEditText {
    private Drawable clearIcon;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearIcon = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is sized to 1.2 times the text size, e.g. 40 px text gives a 48 px square;
        // bounds must be set here because setCompoundDrawablesRelative draws with the bounds it is
        // given.
        int size = (int) (getTextSize() * 1.2f);
        clearIcon.setBounds(0, 0, size, size);
        // Called once here because text set from XML arrives in the super constructor, before the
        // watcher below exists.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Replaces the clear icon. */
    public void setClearIcon(Drawable icon) {
        clearIcon = icon;
        // A drawable with empty bounds would not show through setCompoundDrawablesRelative, so it
        // gets its intrinsic size; a null icon simply keeps the button hidden.
        if (clearIcon != null && clearIcon.getBounds().isEmpty()) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        boolean show = getText() != null && getText().length() > 0 && clearIcon != null;
        // Only the end slot changes; the start, top and bottom drawables are kept as they are.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // Only the lift of a finger is checked, and only when an end drawable is showing; down and
        // move events go to the normal handling.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            // In left-to-right layouts the hit area is the right edge, e.g. width 500, right
            // padding 20 and a 48 px icon give x ≥ 432; in right-to-left layouts it is the left
            // padding plus the icon width.
            boolean onIcon = rtl ? x <= getPaddingLeft() + end.getBounds().width()
                    : x >= getWidth() - getPaddingRight() - end.getBounds().width();
            if (onIcon) {
                setText("");
                // Returning true consumes the lift, so the edit text doesn't also move the cursor
                // or open the keyboard for this tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
