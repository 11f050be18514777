package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** Sheet listing the in-book hits of an enhanced search (EnhancedSearchBookAdapter); a hit opens the book at its page. */
public class EnhancedSearchResultsFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not yet written");
    }
}
