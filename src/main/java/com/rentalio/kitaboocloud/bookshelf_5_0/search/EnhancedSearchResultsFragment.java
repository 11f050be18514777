package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Sheet of the in-book hits of an enhanced search (EnhancedSearchBookAdapter dismisses it once a hit opens the
 * book). Nothing in the app shows one, so it has no content of its own.
 */
public class EnhancedSearchResultsFragment extends BottomSheetDialogFragment {
}
