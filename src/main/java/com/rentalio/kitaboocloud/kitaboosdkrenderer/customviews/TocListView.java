/*
 * Shows a book's table of contents as one flat, tappable list and reports the tapped entry to the
 * listener. setData walks the tree depth-first, so each parent comes just before its children. The
 * walk fills two lists that stay in step: entries keeps the objects and the adapter keeps the
 * indented titles, so the list position of a row is also its index in entries. The click handler
 * looks up that index and chooses how to report the entry.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentalio.customui.toc.TableOfContentVO;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat list of table of contents entries (children indented under their parents); a tapped entry
 * is reported to the CustomTocListner as navigate(chapter href), or a page of a fixed page book as
 * onGotoClick(its folio).
 */
class TocListView extends ListView {
    /** The type of an entry that is a page of a fixed page book (its base url the page's folio): opened as "go to page". */
    static final String PAGE = "page";
    /**
     * Holds the same entries in the same order as the adapter's strings, so a list position is an
     * index here.
     */
    private final List<TableOfContentVO> entries = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private CustomTocListner listener;

    TocListView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        setAdapter(adapter);
        // A page entry with an empty base url is not dropped: it falls through to the href branch.
        // An entry with neither value, or a tap made before a listener is set, does nothing.
        setOnItemClickListener((parent, view, position, id) -> {
            TableOfContentVO entry = entries.get(position);
            if (listener != null && PAGE.equals(entry.getType()) && !TextUtils.isEmpty(entry.getmBaseUrl())) {
                listener.onGotoClick(entry.getmBaseUrl());
            } else if (listener != null && !TextUtils.isEmpty(entry.getHref())) {
                listener.navigate(entry.getHref());
            }
        });
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setListener(CustomTocListner listener) {
        this.listener = listener;
    }

    /**
     * Replaces everything shown. A null toc leaves an empty list; clearing both lists first keeps
     * them the same length.
     */
    void setData(List<TableOfContentVO> toc) {
        entries.clear();
        adapter.clear();
        if (toc != null) {
            for (TableOfContentVO entry : toc) {
                add(entry, 0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The rows come out in pre-order. For example, a chapter with two sections gives "Ch", "
     * S1", "    S2", with four spaces for each level. A null title shows as just its indent.
     */
    private void add(TableOfContentVO entry, int depth) {
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            indent.append("    ");
        }
        entries.add(entry);
        adapter.add(indent + (entry.getTitle() == null ? "" : entry.getTitle().trim()));
        if (entry.getChildren() != null) {
            for (TableOfContentVO child : entry.getChildren()) {
                add(child, depth + 1);
            }
        }
    }
}
