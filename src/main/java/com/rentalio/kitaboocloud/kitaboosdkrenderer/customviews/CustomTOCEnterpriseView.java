/*
 * Flattens the table of contents tree into one list, depth first, with each entry indented four
 * spaces per level. entries and isChapter are filled in step with the adapter rows, so a click
 * position picks out the matching entry and whether it is top level. The click passes on the
 * entry's title, base URL and anchor, with the flat row position as pageID.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentalio.customui.toc.TableOfContentVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of contents panel of the enterprise reader: chapters and sections in one list; a tapped
 * entry is reported to the TocItemClickListener with its title, chapter path and anchor.
 */
public class CustomTOCEnterpriseView extends ListView {

    /** Told which entry was chosen. */
    public interface TocItemClickListener {
        void onTocitemClick(String sectionTitle, String chapterPath, String cfi, boolean isChapter, int pageID);
    }

    private final List<TableOfContentVO> entries = new ArrayList<>();
    /**
     * True only for top-level entries; uses the same indices as entries.
     */
    private final List<Boolean> isChapter = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private TocItemClickListener listener;

    public CustomTOCEnterpriseView(Context context) {
        this(context, null);
    }

    public CustomTOCEnterpriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener == null) {
                return;
            }
            TableOfContentVO entry = entries.get(position);
            // pageID is the flat row position, not a page number. For example, the second child of
            // the first chapter is row 2.
            listener.onTocitemClick(entry.getTitle(), entry.getmBaseUrl(), entry.getmAnchor(), isChapter.get(position), position);
        });
    }

    public void setTocItemClickListener(TocItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<TableOfContentVO> toc) {
        entries.clear();
        isChapter.clear();
        adapter.clear();
        if (toc != null) {
            for (TableOfContentVO entry : toc) {
                // Every top-level entry starts at depth 0, and its children are added right after
                // it.
                add(entry, 0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void add(TableOfContentVO entry, int depth) {
        // Four spaces per level, so depth 2 gives eight leading spaces.
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            indent.append("    ");
        }
        entries.add(entry);
        isChapter.add(depth == 0);
        adapter.add(indent + (entry.getTitle() == null ? "" : entry.getTitle().trim()));
        // getChildren is iterated without a null check, so every entry must return a list, which
        // is empty for leaves.
        for (TableOfContentVO child : entry.getChildren()) {
            add(child, depth + 1);
        }
    }
}
