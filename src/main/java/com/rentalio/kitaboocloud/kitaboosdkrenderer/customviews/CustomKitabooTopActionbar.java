package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rentalio.customui.actionbar.KitabooActionbar;

/**
 * The reader's top action bar. It shows either the normal reader items or, in pen tool mode, the
 * pen tool items (setPenToolActionBar).
 */
public class CustomKitabooTopActionbar extends KitabooActionbar {
    private boolean penToolActionBar;

    public CustomKitabooTopActionbar(Context context) {
        super(context);
    }

    public CustomKitabooTopActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomKitabooTopActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The row that holds the bar's items. */
    public LinearLayout getLlTopActionBar() {
        return this;
    }

    public void setPenToolActionBar(boolean penToolActionBar) {
        this.penToolActionBar = penToolActionBar;
    }

    public boolean isPenToolActionBar() {
        return penToolActionBar;
    }
}
