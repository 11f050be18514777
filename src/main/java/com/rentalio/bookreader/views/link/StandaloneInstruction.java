/*
 * Holds the instruction text and the views around it. buildView must run before getView returns a
 * view, and setPopupWindow must run before setPosition can show anything, since both start out
 * null.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The instruction text of a standalone-instruction markup, shown in a popup next to the markup.
 */
public class StandaloneInstruction {
    private final Context context;
    private final String instruction;
    private View view;
    private View linkView;
    private PopupWindow popupWindow;

    public StandaloneInstruction(Context context, String instruction) {
        this.context = context;
        this.instruction = instruction;
    }

    /** Inflates the instruction view from the layout; its first TextView shows the text. */
    public void buildView(int layoutId) {
        // With a null root the layout's own root layout params are not applied and the view is not
        // attached to any parent.
        view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView text = findText(view);
        if (text != null) {
            text.setText(instruction);
        }
    }

    /**
     * A depth-first search in child order, so the first TextView in layout order wins. A layout
     * without one leaves the text unset.
     */
    private static TextView findText(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public View getView() {
        return view;
    }

    public void setLinkView(View linkView) {
        this.linkView = linkView;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /** Shows the popup next to the markup view. */
    public void setPosition(View anchor) {
        // A null window token means the anchor is not attached to a window, where Android cannot
        // show a popup, so nothing is shown.
        if (popupWindow != null && anchor != null && anchor.getWindowToken() != null) {
            popupWindow.showAsDropDown(anchor);
        }
    }
}
