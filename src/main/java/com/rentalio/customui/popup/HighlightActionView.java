/*
 * Builds a transparent, non-focusable popup whose content is a root LinearLayout holding one track
 * of icon views. Callers add items one at a time, set the highlight and the listeners, then call
 * showPopup. Each tap passes the item's insertion position, its action id, the current highlight
 * and the tapped view to the click listener. The items list and itemViews list are filled in step,
 * so index i in one matches index i in the other, and the lookup, enable and selection methods
 * rely on that. Closing the popup forwards to the caller's dismiss listener.
 */
package com.rentalio.customui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup shown over selected text: a row of colour and action icons (HighlightActionItem); a tap
 * on an icon is reported with its action id and the highlight being acted on.
 */
public class HighlightActionView extends PopupWindow {
    /** Told which item was tapped. */
    public interface OnActionItemClickListener {
        void onItemClick(HighlightActionView source, int pos, int actionId, HighlightVO highlightVO, View view);
    }

    /** Told when the popup closes. */
    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final int orientation;
    private final LinearLayout root;
    private final LinearLayout track;
    /**
     * Kept parallel to itemViews, with the same length and order; entries are only ever appended.
     */
    private final List<HighlightActionItem> items = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;
    /**
     * Read at tap time, so setting it after the items are added still takes effect.
     */
    private HighlightVO highlightObj;
    private Drawable startStick;
    private Drawable endStick;

    /** orientation: 0 for a horizontal row of items, 1 for a vertical column. */
    public HighlightActionView(Context context, int orientation) {
        super(context);
        this.context = context;
        this.orientation = orientation;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        track = new LinearLayout(context);
        // Any value other than 0 gives a vertical track, not just 1.
        track.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        track.setGravity(Gravity.CENTER);
        root.addView(track, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the icons and any background the caller puts on the root view are
        // seen.
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Taps outside close the popup, and the popup does not take focus from the window below
        // it.
        setOutsideTouchable(true);
        setFocusable(false);
        // Registered once here, with the caller's listener looked up at dismiss time so it can be
        // set or replaced later. Calling setOnDismissListener on this popup would replace this
        // forwarding.
        super.setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    /** The view that holds the items (its background is the popup's background). */
    public View getRootView() {
        return root;
    }

    public void addHighlightActionItem(final HighlightActionItem item) {
        // The position is the list size before adding, so the third item added gets 2. It is
        // captured per icon and never changes.
        final int pos = items.size();
        items.add(item);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getIcon());
        // 6dp of padding converted to pixels: at density 2.0 this is 12 px on each side.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        icon.setPadding(pad, pad, pad, pad);
        // The view id is the action id, so two items with the same action id share a view id.
        icon.setId(item.getActionId());
        if (item.getContentDescription() != null) {
            icon.setContentDescription(item.getContentDescription());
        }
        icon.setOnClickListener(v -> {
            // Disabled items swallow the tap without reporting it.
            if (!item.isEnabled()) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(HighlightActionView.this, pos, item.getActionId(), highlightObj, v);
            }
        });
        itemViews.add(icon);
        track.addView(icon);
    }

    public void addOnActionItemClickListener(OnActionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void addOnHighlightPopupDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Linear scan that returns the view of the first item with this id, or null if there is none.
     * With duplicate ids, the later items are never found here.
     */
    private View viewFor(int actionId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getActionId() == actionId) {
                return itemViews.get(i);
            }
        }
        return null;
    }

    private void setItemEnabled(int actionId, boolean enabled) {
        // Unlike viewFor, this changes every item with the id. Alpha 0.4 dims a disabled icon, and
        // enabling restores full opacity.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getActionId() == actionId) {
                items.get(i).setEnabled(enabled);
                itemViews.get(i).setEnabled(enabled);
                itemViews.get(i).setAlpha(enabled ? 1f : 0.4f);
            }
        }
    }

    /**
     * An id that matches no item is ignored.
     */
    public void disableHighlightItem(int actionId) {
        setItemEnabled(actionId, false);
    }

    public void enableHighlightItem(int actionId) {
        setItemEnabled(actionId, true);
    }

    /** Marks an item as selected with the given background (null clears it). */
    public void setSelectedBackground(int actionId, Drawable background) {
        View view = viewFor(actionId);
        if (view != null) {
            view.setBackground(background);
        }
    }

    public HighlightVO getHighlightObj() {
        return highlightObj;
    }

    public void setHighlightObj(HighlightVO highlightObj) {
        this.highlightObj = highlightObj;
    }

    public void setStartStcik(Drawable drawable) {
        this.startStick = drawable;
    }

    public Drawable getStartStick() {
        return startStick;
    }

    public void setEndStick(Drawable drawable) {
        this.endStick = drawable;
    }

    public Drawable getEndStick() {
        return endStick;
    }

    public int getOrientation() {
        return orientation;
    }

    /** Shows the popup over parent at (x, y); height and width are those of the selection it belongs to. */
    public void showPopup(View parent, int x, int y, int height, int width) {
        // If the popup is already visible it is moved to (x, y) and keeps its size, since -1
        // leaves width and height unchanged. Otherwise it is shown with x and y as offsets in the
        // parent's window.
        if (isShowing()) {
            update(x, y, -1, -1);
        } else {
            showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        }
    }
}
