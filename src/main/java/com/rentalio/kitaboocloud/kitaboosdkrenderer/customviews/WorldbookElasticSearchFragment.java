/*
 * Builds a dialog with no title bar that shows a search text and a list of the matching book
 * titles, both read from the fragment arguments. Titles are taken from the items of the serialized
 * list that are UserBookVO objects with a title; all other items are skipped. When there are no
 * arguments, the dialog shows an empty query and an empty list.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf's search drop-down: the search text (argument "SEARCH_TEXT") and the titles of the
 * books found for it (argument "ARRAY_LIST", a list of UserBookVO).
 */
public class WorldbookElasticSearchFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty Bundle stands in for missing arguments, so the lookups below fall back to their
        // defaults and never touch null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels for the padding on all sides.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView query = new TextView(getActivity());
        query.setText(args.getString("SEARCH_TEXT", ""));
        query.setTextSize(18);
        root.addView(query);
        List<String> titles = new ArrayList<>();
        Serializable list = args.getSerializable("ARRAY_LIST");
        // Any value that is not a List, including a missing one, gives an empty results list.
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item instanceof UserBookVO && ((UserBookVO) item).getBookTitle() != null) {
                    titles.add(((UserBookVO) item).getBookTitle());
                }
            }
        }
        ListView results = new ListView(getActivity());
        results.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        root.addView(results);
        dialog.setContentView(root);
        return dialog;
    }
}
