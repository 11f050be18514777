/*
 * Describes one popup item as fixed data plus one changeable enabled flag. HighlightActionView
 * reads the id, icon and description when it builds the icon view, and checks the flag on every
 * tap.
 */
package com.rentalio.customui.popup;

import android.graphics.drawable.Drawable;

/** One item of the highlight popup: its action id, icon, whether it sticks as selected, and its spoken label. */
public class HighlightActionItem {
    private final int actionId;
    private final Drawable icon;
    private final boolean sticky;
    private final String contentDescription;
    /**
     * Starts true and is flipped through HighlightActionView's enable and disable methods; taps on
     * a disabled item are ignored.
     */
    private boolean enabled = true;

    public HighlightActionItem(int actionId, Drawable icon, boolean sticky) {
        // Leaves the description null, so the icon view gets no content description.
        this(actionId, icon, sticky, null);
    }

    public HighlightActionItem(int actionId, Drawable icon, boolean sticky, String contentDescription) {
        this.actionId = actionId;
        this.icon = icon;
        this.sticky = sticky;
        this.contentDescription = contentDescription;
    }

    public int getActionId() {
        return actionId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSticky() {
        return sticky;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
