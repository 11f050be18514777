/*
 * Keeps a copy of the link list and builds a new popup from it each time showHidePopup is called
 * while no popup is showing. A call while a popup is showing only dismisses it, so the one method
 * toggles the popup.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing the links of a multi-link markup; shown next to the markup and hidden on a second tap.
 */
public class MultiLinkPopup {
    private final Context context;
    /**
     * setData copies the caller's entries into this list, so later additions to or removals from
     * the caller's list are not seen.
     */
    private final List<Object> links = new ArrayList<>();
    private String iconType;
    private PopupWindow popupWindow;

    public MultiLinkPopup(Context context) {
        this.context = context;
    }

    public void setData(List<?> multiLinks, String iconType) {
        links.clear();
        if (multiLinks != null) {
            links.addAll(multiLinks);
        }
        this.iconType = iconType;
    }

    /** Shows the popup under the markup view, or hides it when it is showing. */
    public void showHidePopup(View anchor) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Object link : links) {
            TextView item = new TextView(context);
            // Each entry shows its toString text; a null entry shows "null".
            item.setText(String.valueOf(link));
            list.addView(item);
        }
        // The popup is focusable, so it takes key input and the back key dismisses it.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(anchor);
    }
}
