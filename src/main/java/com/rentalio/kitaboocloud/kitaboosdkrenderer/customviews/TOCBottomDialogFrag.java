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

    public static TOCBottomDialogFrag newInstance(List<TableOfContentVO> toc, CustomTocListner listener) {
        TOCBottomDialogFrag fragment = new TOCBottomDialogFrag();
        fragment.toc = toc == null ? new ArrayList<>() : toc;
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        TocListView list = new TocListView(requireContext());
        list.setListener(new CustomTocListnerForwarder(listener) {
            @Override
            public void navigate(String uri) {
                super.navigate(uri);
                dismiss();
            }
        });
        list.setData(toc);
        dialog.setContentView(list);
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
        if (listener != null) {
            listener.setDialogPosition(dialog);
        }
        return dialog;
    }
}
