/*
 * Builds, in code, a header button above a ListView of bookmark labels, and the header toggles the
 * list between visible and gone. setData keeps bookmarks and the adapter rows in the same order.
 * Because of that, a tapped row position indexes straight into bookmarks for the OnTOBItemClick
 * callback.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of bookmarks: a header that expands or collapses the list of the book's bookmarks; a
 * tapped bookmark is reported to the OnTOBItemClick.
 */
public class CustomTOBView extends LinearLayout {
    /**
     * Same order and size as the adapter's rows, which the click handler depends on.
     */
    private final List<BookMarkVO> bookmarks = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ListView list;
    private OnTOBItemClick listener;

    public CustomTOBView(Context context) {
        this(context, null);
    }

    public CustomTOBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        Button header = new Button(context);
        header.setText("Bookmarks");
        addView(header);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onTobitemClick(bookmarks.get(position));
            }
        });
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setOnClickListener(v -> {
            // Any state other than VISIBLE, including INVISIBLE, counts as collapsed, so a tap
            // expands the list.
            if (list.getVisibility() == View.VISIBLE) {
                collapseBookmarkList();
            } else {
                expandBookmarkList();
            }
        });
    }

    public void setListener(OnTOBItemClick listener) {
        this.listener = listener;
    }

    public void setData(List<BookMarkVO> data) {
        // Both lists are cleared together to keep their positions matched; null data leaves an
        // empty list.
        bookmarks.clear();
        adapter.clear();
        if (data != null) {
            for (BookMarkVO vo : data) {
                bookmarks.add(vo);
                String title = vo.getBookmarkTitle();
                // A bookmark with no title, whether null or empty, is shown by its folio ID
                // instead.
                adapter.add(TextUtils.isEmpty(title) ? String.valueOf(vo.getFolioID()) : title);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void expandBookmarkList() {
        list.setVisibility(View.VISIBLE);
    }

    public void collapseBookmarkList() {
        list.setVisibility(View.GONE);
    }
}
