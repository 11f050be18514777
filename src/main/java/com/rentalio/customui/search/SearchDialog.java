/*
 * Gives a search box above a result list, both built in code. Every edit to the box, and the
 * search key, reruns search, which scans the pages given to newInstance for the query as a
 * case-insensitive substring. Each hit adds the page to results and a row (chapter, page label and
 * a snippet around the first match) to the adapter, so row position and result index line up.
 * Tapping a row reports the query and that page, then closes the dialog. The listener also hears
 * about cancel, back, and the box being emptied.
 */
package com.rentalio.customui.search;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The in-book search dialog: a search box over the list of pages (SearchItemVO with their text)
 * whose text holds the query; a tapped result is reported to the SearchListener.
 */
public class SearchDialog extends DialogFragment {

    /** Told which result was picked, and when the search is cancelled, cleared or backed out of. */
    public interface SearchListener {
        void onSearchItemClick(String searchText, SearchItemVO searchObj, Boolean isWordSearch, Boolean isCaseSensitive, Boolean isPartialSearch);

        void onSearchDialogCancel();

        void onClearSearchText();

        void onDialogBackpressed();
    }

    /**
     * Characters of context kept on each side of the match in a snippet.
     */
    private static final int SNIPPET_RADIUS = 40;

    private String title;
    private View anchor;
    /**
     * The list passed in is searched directly rather than copied; a null list from newInstance
     * becomes an empty one.
     */
    private ArrayList<SearchItemVO> searchData = new ArrayList<>();
    private boolean isMobile;
    private ThemeUserSettingVo theme;
    private SearchListener listener;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private String searchText = "";
    /**
     * Parallel to the adapter's rows: index i in both refers to the same page.
     */
    private final ArrayList<SearchItemVO> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    /**
     * Only stores the given values; the views are built later in onCreateDialog.
     */
    public static SearchDialog newInstance(String title, View anchor, ArrayList<SearchItemVO> searchData,
                                           boolean isMobile, ThemeUserSettingVo theme) {
        SearchDialog dialog = new SearchDialog();
        dialog.title = title;
        dialog.anchor = anchor;
        dialog.searchData = searchData == null ? new ArrayList<>() : searchData;
        dialog.isMobile = isMobile;
        dialog.theme = theme;
        return dialog;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /** Size of the dialog window in pixels (or a LayoutParams constant). */
    public void setParams(int width, int height) {
        this.width = width;
        this.height = height;
        // Before the dialog exists, applySize does nothing; onStart applies the size again once
        // the dialog exists.
        applySize();
    }

    public void setSearchText(String text) {
        // Only pre-fills the box and the first search when the dialog is built; it does not run a
        // search by itself.
        this.searchText = text == null ? "" : text;
    }

    public String getSearchText() {
        return searchText;
    }

    public ArrayList<SearchItemVO> getResults() {
        return results;
    }

    /** Fills the results with the pages whose text holds the query (ignoring case). */
    public void search(String query) {
        // The query is trimmed, so a blank query empties the list and does not show the no-results
        // text.
        searchText = query == null ? "" : query.trim();
        results.clear();
        ArrayList<String> rows = new ArrayList<>();
        if (!searchText.isEmpty()) {
            // Both sides are lowered with Locale.ROOT, so matching does not depend on the device
            // language.
            String needle = searchText.toLowerCase(Locale.ROOT);
            for (SearchItemVO item : searchData) {
                String text = item.get_pageTextData();
                if (text == null) {
                    continue;
                }
                // Only the first match on a page counts, so a page is listed once however many
                // times the query occurs.
                int at = text.toLowerCase(Locale.ROOT).indexOf(needle);
                if (at < 0) {
                    continue;
                }
                results.add(item);
                // For example, a match at 100 with a 5-letter query gives the range 60 to 145,
                // with dots on both sides if text remains. A match at 10 gives a start of 0, so
                // there are no leading dots.
                int from = Math.max(0, at - SNIPPET_RADIUS);
                int to = Math.min(text.length(), at + needle.length() + SNIPPET_RADIUS);
                // Prefers the display number and falls back to the page number; a null label or a
                // null chapter is left out of the row.
                String page = !TextUtils.isEmpty(item.get_displayNumber()) ? item.get_displayNumber() : item.get_pageNumber();
                String chapter = item.getChapterName() == null ? "" : item.getChapterName();
                rows.add(chapter + (page == null ? "" : "  " + page) + "\n"
                        + (from > 0 ? "..." : "") + text.substring(from, to).replace('\n', ' ') + (to < text.length() ? "..." : ""));
            }
        }
        // adapter and emptyText are null until onCreateDialog, so an earlier call only fills
        // results.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(rows);
            adapter.notifyDataSetChanged();
        }
        if (emptyText != null) {
            // The no-results text shows only for a non-blank query that found nothing.
            emptyText.setVisibility(!searchText.isEmpty() && results.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        final EditText query = new EditText(requireContext());
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setHint(title);
        query.setText(searchText);
        root.addView(query, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        emptyText = new TextView(requireContext());
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setText("No results");
        emptyText.setVisibility(View.GONE);
        root.addView(emptyText);

        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The flags passed are fixed: not whole-word, not case-sensitive, partial. The dialog
            // closes whether or not a listener is set.
            if (listener != null && position < results.size()) {
                listener.onSearchItemClick(searchText, results.get(position), false, false, true);
            }
            dismiss();
        });
        // Zero height with weight 1 lets the list take all the space below the box.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box notifies the listener first; search then clears the list.
                if (s.length() == 0 && listener != null) {
                    listener.onClearSearchText();
                }
                search(s.toString());
            }
        });
        // The search key reruns the same search and consumes the event.
        query.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });

        dialog.setContentView(root);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            // Back is acted on at key release and consumed here, so the listener hears
            // onDialogBackpressed and the dialog closes through dismiss.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (listener != null) {
                    listener.onDialogBackpressed();
                }
                dismiss();
                return true;
            }
            return false;
        });
        // Runs the pre-set text once now that the adapter exists, so the list is filled before the
        // dialog shows.
        search(searchText);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is applied here because the dialog window exists by this point.
        applySize();
    }

    private void applySize() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs only when the dialog is cancelled; the dismiss calls made for a picked row or for
        // back do not reach it.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onSearchDialogCancel();
        }
    }
}
