/*
 * Builds the list in code, one RadioButton per entry of SORT_ORDERS in that order, and checks the
 * one whose text equals the stored sortBy. A tap hands that row's text to the listener and closes
 * the sheet. onDismiss then calls showView, which also runs when the sheet is closed without a
 * choice. With no listener set, taps only close the sheet.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentalio.kitaboocloud.R;

/**
 * Bottom sheet on phones to sort the bookshelf: one row per sort order (title, author, ISBN, publication date;
 * ascending or descending). A tap reports the order's text to {@link SortingListener#sortBooks(String)} (the
 * bookshelf stores it as myPrefs/sortBy); closing the sheet calls {@link SortingListener#showView()}.
 */
public class SortBooksMobileFragment extends BottomSheetDialogFragment {

    /**
     * The stored value is the displayed text of one of these strings, so a value saved in another
     * language matches no row.
     */
    private static final int[] SORT_ORDERS = {
            R.string.title_sort_a_to_z, R.string.title_sort_z_to_a,
            R.string.author_a_to_z, R.string.author_z_to_a,
            R.string.isbn_ascending, R.string.isbn_descending,
            R.string.published_date_old_to_new, R.string.published_date_new_to_old};

    private SortingListener listener;

    public static SortBooksMobileFragment newInstance() {
        return new SortBooksMobileFragment();
    }

    public void setListener(SortingListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // This is 16 dp in pixels, cut to an int: at density 2.0 it is 32, at 1.5 it is 24.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        // The empty default leaves every row unchecked before the first choice.
        String current = requireContext().getSharedPreferences("myPrefs", 0).getString("sortBy", "");
        for (int res : SORT_ORDERS) {
            final String order = getString(res);
            RadioButton row = new RadioButton(requireContext());
            row.setText(order);
            row.setTextColor(Color.parseColor("#212121"));
            // The buttons share no RadioGroup; the sheet closes on the first tap, so no second
            // button gets checked.
            row.setChecked(order.equals(current));
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.sortBooks(order);
                }
                // dismissAllowingStateLoss lets the close go through even after the host has saved
                // its state.
                dismissAllowingStateLoss();
            });
            list.addView(row);
        }
        return list;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.showView();
        }
    }
}
