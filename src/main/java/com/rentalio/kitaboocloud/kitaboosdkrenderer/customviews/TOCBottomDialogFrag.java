/*
 * Shows the table of contents in a bottom sheet built by onCreateDialog. The chapter list comes
 * from newInstance, and the optional bookmarks come from setBookmarks, which must be called before
 * the dialog is created. A chosen chapter, page or bookmark is passed on and then closes the
 * sheet. The CustomTocListner is also told when the sheet expands or collapses, and it receives
 * the dialog so it can position it.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentalio.customui.toc.TableOfContentVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of contents as a bottom sheet (phones); a tapped entry goes to the CustomTocListner and
 * closes the sheet, and the sheet's expand and collapse are reported too.
 */
public class TOCBottomDialogFrag extends BottomSheetDialogFragment {
    private CustomTocListner listener;
    private List<TableOfContentVO> toc = new ArrayList<>();

    /**
     * Null means only the chapter list is shown.
     */
    private List<com.rentalio.customui.datamodel.BookMarkVO> bookmarks;
    private com.rentalio.customui.toc.tob.OnTOBItemClick bookmarkListener;

    /** Shows the book's bookmarks (the table of bookmarks) under the chapters; a tapped one goes to the listener. */
    public void setBookmarks(List<com.rentalio.customui.datamodel.BookMarkVO> bookmarks, com.rentalio.customui.toc.tob.OnTOBItemClick listener) {
        this.bookmarks = bookmarks;
        this.bookmarkListener = listener;
    }

    public static TOCBottomDialogFrag newInstance(List<TableOfContentVO> toc, CustomTocListner listener) {
        TOCBottomDialogFrag fragment = new TOCBottomDialogFrag();
        // A null list becomes empty; otherwise the caller's list is kept, not copied.
        fragment.toc = toc == null ? new ArrayList<>() : toc;
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        TocListView list = new TocListView(requireContext());
        // Wraps the listener so that navigate and onGotoClick close the sheet after passing the
        // event on through the forwarder.
        list.setListener(new CustomTocListnerForwarder(listener) {
            @Override
            public void navigate(String uri) {
                super.navigate(uri);
                dismiss();
            }

            @Override
            public void onGotoClick(String pageId) {
                super.onGotoClick(pageId);
                dismiss();
            }
        });
        list.setData(toc);
        if (bookmarks == null) {
            dialog.setContentView(list);
        } else {
            // the table of bookmarks under the chapters; a tapped bookmark closes the sheet too
            android.widget.LinearLayout panels = new android.widget.LinearLayout(requireContext());
            panels.setOrientation(android.widget.LinearLayout.VERTICAL);
            // Zero height with weight 1 gives the chapter list the remaining space, with the
            // bookmarks panel at its own height below it.
            panels.addView(list, new android.widget.LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            CustomTOBView tob = new CustomTOBView(requireContext());
            tob.setData(bookmarks);
            tob.setListener(vo -> {
                bookmarkListener.onTobitemClick(vo);
                dismiss();
            });
            panels.addView(tob);
            dialog.setContentView(panels);
        }
        // Only the expanded and collapsed states are reported; dragging, settling and other states
        // are ignored, and with no listener nothing is sent.
        dialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull android.view.View bottomSheet, int newState) {
                if (listener == null) {
                    return;
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    listener.onBottomSheetExpanded();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    listener.onBottomSheetCollapsed();
                }
            }

            @Override
            public void onSlide(@NonNull android.view.View bottomSheet, float slideOffset) {
            }
        });
        // The listener receives the dialog before it is returned and shown.
        if (listener != null) {
            listener.setDialogPosition(dialog);
        }
        return dialog;
    }
}
