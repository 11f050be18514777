/*
 * Builds each search result row in code as a vertical LinearLayout holding a bold title and a
 * snippet of up to three lines, and reuses a recycled row only when it has that shape. getView
 * reads the result from the shared items list. snippetOf cuts the page text around the first
 * case-insensitive match of highlightText and bolds every match inside the cut. setData and
 * setHighlightText each replace their own state and redraw, so they may be called in either order.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the reader's search result list: for each result its chapter, page and a snippet of
 * the page text with the searched words in bold.
 */
public class CustomSearchAdapter extends BaseAdapter {
    /**
     * Characters kept on each side of the first match. With no highlight text the snippet is at
     * most twice this, 120 characters, followed by an ellipsis.
     */
    private static final int SNIPPET_RADIUS = 60;

    private final Context context;
    private final ReaderThemeSettingVo theme;
    private final EBookType readerType;
    /** The reader's own result list: it changes the list and then calls notifyDataSetChanged. */
    private List<SearchItemVO> items = new ArrayList<>();
    /**
     * Never null, because setHighlightText stores an empty string for null, and snippetOf relies
     * on that when it calls isEmpty.
     */
    private String highlightText = "";

    public CustomSearchAdapter(Context context, ReaderThemeSettingVo theme, EBookType readerType) {
        this.context = context;
        this.theme = theme;
        this.readerType = readerType;
    }

    /** Shows the given list (kept, not copied: later changes show after notifyDataSetChanged). */
    public void setData(List<SearchItemVO> data) {
        // A null list becomes an empty one, so getCount and getView never see null.
        items = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setHighlightText(String text) {
        this.highlightText = text == null ? "" : text;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchItemVO getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView title;
        TextView snippet;
        // A recycled view is reused only if it is a LinearLayout with exactly two children, the
        // title and snippet this method adds. Any other view gets a fresh row.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
            row = (LinearLayout) convertView;
            title = (TextView) row.getChildAt(0);
            snippet = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 10 dp converted to pixels; the vertical padding is half of that.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            title = new TextView(context);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            snippet = new TextView(context);
            snippet.setMaxLines(3);
            snippet.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(title);
            row.addView(snippet);
        }
        SearchItemVO item = items.get(position);
        String chapter = item.getChapterName() == null ? "" : item.getChapterName();
        // The display number is preferred, and an empty one falls back to the page number, which
        // may itself be null.
        String page = !TextUtils.isEmpty(item.get_displayNumber()) ? item.get_displayNumber() : item.get_pageNumber();
        // For REFLOWEPUB books, and whenever no page is known, the title is the chapter alone.
        // Otherwise chapter and page are joined by two spaces, e.g. "Chapter 2  14".
        title.setText(page == null || readerType == EBookType.REFLOWEPUB ? chapter : chapter + "  " + page);
        snippet.setText(snippetOf(item.get_pageTextData()));
        return row;
    }

    private CharSequence snippetOf(String text) {
        if (text == null) {
            return "";
        }
        // Newlines become spaces so the snippet reads as one run of text.
        String flat = text.replace('\n', ' ');
        if (highlightText.isEmpty()) {
            return flat.length() > 2 * SNIPPET_RADIUS ? flat.substring(0, 2 * SNIPPET_RADIUS) + "..." : flat;
        }
        // Both sides are lowercased with Locale.ROOT, so matching ignores case the same way
        // whatever the device locale.
        String lower = flat.toLowerCase(Locale.ROOT);
        String needle = highlightText.toLowerCase(Locale.ROOT);
        int at = lower.indexOf(needle);
        // Example: a 5-letter needle found at 100 in 300 characters gives from 40 and to 165,
        // shown as "..." + 125 characters + "...". With no match, from is 0 and to is at most 60,
        // so the start of the page is shown.
        int from = at < 0 ? 0 : Math.max(0, at - SNIPPET_RADIUS);
        int to = Math.min(flat.length(), (at < 0 ? 0 : at + needle.length()) + SNIPPET_RADIUS);
        String shown = (from > 0 ? "..." : "") + flat.substring(from, to) + (to < flat.length() ? "..." : "");
        SpannableString span = new SpannableString(shown);
        String shownLower = shown.toLowerCase(Locale.ROOT);
        // Matches are looked up again in the shown text, because the leading ellipsis shifts
        // positions and the cut may hold more than one match.
        int index = shownLower.indexOf(needle);
        // Each search resumes after the end of the previous match, so overlapping matches are not
        // bolded twice. For "aa" in "aaa", only the first two letters are bold.
        while (index >= 0 && !needle.isEmpty()) {
            span.setSpan(new StyleSpan(Typeface.BOLD), index, index + needle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = shownLower.indexOf(needle, index + needle.length());
        }
        return span;
    }
}
