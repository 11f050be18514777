/*
 * Wraps a CustomTocListner so a panel can override a single callback, do its own work and call
 * super to pass the event on. Every method checks the target for null, so a panel built without a
 * host listener still works.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.view.View;
import android.widget.TabHost;

/** Passes every CustomTocListner callback on to another listener (null: dropped); subclasses add to single callbacks. */
class CustomTocListnerForwarder implements CustomTocListner {
    /**
     * May be null, and is fixed at construction.
     */
    private final CustomTocListner target;

    CustomTocListnerForwarder(CustomTocListner target) {
        this.target = target;
    }

    @Override
    public void onGotoClick(String pageId) {
        if (target != null) {
            target.onGotoClick(pageId);
        }
    }

    @Override
    public void navigate(String uri) {
        if (target != null) {
            target.navigate(uri);
        }
    }

    @Override
    public void setTocLayout(View view) {
        if (target != null) {
            target.setTocLayout(view);
        }
    }

    @Override
    public void initialiseTabHost(TabHost tabHost) {
        if (target != null) {
            target.initialiseTabHost(tabHost);
        }
    }

    @Override
    public void setDialogPosition(Dialog dialog) {
        if (target != null) {
            target.setDialogPosition(dialog);
        }
    }

    @Override
    public void onBottomSheetExpanded() {
        if (target != null) {
            target.onBottomSheetExpanded();
        }
    }

    @Override
    public void onBottomSheetCollapsed() {
        if (target != null) {
            target.onBottomSheetCollapsed();
        }
    }

    @Override
    public void onDialogBackpressed() {
        if (target != null) {
            target.onDialogBackpressed();
        }
    }
}
