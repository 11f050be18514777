/*
 * Base of the My Data dialogs. Setters called before the dialog exists only store their values.
 * onCreateDialog then builds a white FrameLayout holding a MyDataListView and applies the stored
 * data, sharing-button visibility and callbacks. The window size and gravity are applied in
 * onStart, or at once by setParams once a dialog exists. MyDataHost calls swap the container's
 * only child between a sub-screen and the list.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * Base of the My Data dialogs: shows the My Data list in a dialog of a set size and gravity, and
 * swaps in a sub-screen (sharing settings, received items) with buildViewForSharingSetting.
 */
abstract class MyDataDialogBase extends DialogFragment implements MyDataHost {
    protected String title;
    protected View anchor;
    protected boolean isMobile;
    protected ReaderThemeSettingVo theme;
    /**
     * Held by reference, with null replaced by an empty list; the list view keeps its own copy.
     */
    private ArrayList<HighlightVO> data = new ArrayList<>();
    /**
     * Defaults to visible and a full-screen, centred window until the caller sets them.
     */
    private int sharingSettingVisibility = View.VISIBLE;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int gravity = Gravity.CENTER;
    private FrameLayout container;
    /**
     * The container and the list are created in onCreateDialog, and until then every method that
     * needs them returns without effect.
     */
    private MyDataListView listView;

    protected void init(String title, View anchor, boolean isMobile) {
        this.title = title;
        this.anchor = anchor;
        this.isMobile = isMobile;
    }

    /** The callbacks the list reports to (mapped by the subclass onto its listener). */
    protected abstract MyDataListView.Callbacks callbacks();

    public void setThemeColor(ReaderThemeSettingVo theme) {
        this.theme = theme;
    }

    /** Size (pixels or LayoutParams constants) and gravity of the dialog window. */
    public void setParams(int width, int height, int gravity) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
        // Takes effect at once if the dialog exists; otherwise onStart applies the stored values.
        applyWindow();
    }

    public void setData(ArrayList<HighlightVO> data) {
        // The list view is refreshed only once it exists; otherwise onCreateDialog loads this data
        // later.
        this.data = data == null ? new ArrayList<>() : data;
        if (listView != null) {
            listView.setData(this.data);
        }
    }

    public ArrayList<HighlightVO> getData() {
        return data;
    }

    public void setSharingSettingVisibility(int visibility) {
        this.sharingSettingVisibility = visibility;
        if (listView != null) {
            listView.setSharingSettingVisibility(visibility);
        }
    }

    /** Redraws the list from the data set last. */
    public void upDateData() {
        if (listView != null) {
            listView.setData(data);
        }
    }

    @Override
    public void refreshMyDataNoteFragment() {
        if (listView != null) {
            listView.refresh();
        }
    }

    @Override
    public void buildViewForSharingSetting(View view) {
        if (container == null) {
            return;
        }
        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // a screen still attached elsewhere is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // This also detaches the list view, which openMainScreen adds back.
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void openMainScreen() {
        if (container == null || listView == null) {
            return;
        }
        container.removeAllViews();
        container.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reloads the held data, so changes made while a sub-screen was shown are drawn.
        listView.setData(data);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new FrameLayout(requireContext());
        container.setBackgroundColor(Color.WHITE);
        listView = new MyDataListView(requireContext());
        // callbacks() is asked once each time the dialog is created.
        listView.setCallbacks(callbacks());
        listView.setSharingSettingVisibility(sharingSettingVisibility);
        container.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setData(data);
        dialog.setContentView(container);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the dialog's window exists, so a size set by setParams before showing is
        // applied here.
        applyWindow();
    }

    private void applyWindow() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(gravity);
        }
    }
}
