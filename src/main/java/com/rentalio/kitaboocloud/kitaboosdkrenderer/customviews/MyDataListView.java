/*
 * Builds the My Data list as one vertical view. It has a header with a received-items counter, a
 * sharing-settings button and a print button, then an empty-state label, then a ListView of
 * highlight and note rows. setData copies the items, and refresh() recounts the unread items,
 * toggles the empty label and redraws the rows. Every tap is forwarded to the Callbacks set by the
 * holding panel. Taps made while no callbacks are set are ignored.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * The My Data list shared by the My Data panels: a header (sharing settings, received items, print)
 * and one row per highlight or note (chapter, highlighted text, note) with Share and Comment
 * buttons. Taps go to the Callbacks of the panel that holds it.
 */
class MyDataListView extends LinearLayout {

    /** What the panel is told. */
    interface Callbacks {
        void onItem(HighlightVO vo);

        void onShare(HighlightVO vo);

        void onComment(HighlightVO vo);

        void onSettings();

        void onNotifications(ArrayList<HighlightVO> unread);

        void onPrint();
    }

    /**
     * The view's own copy of the data, filled only by setData.
     */
    private final ArrayList<HighlightVO> items = new ArrayList<>();
    private final Button settingsButton;
    private final Button notificationButton;
    private final TextView emptyText;
    private final RowAdapter adapter = new RowAdapter();
    private Callbacks callbacks;
    /**
     * Colours each row's chapter name; dark grey until setAccentColor is called.
     */
    private int accentColor = Color.DKGRAY;

    MyDataListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText("My Data");
        title.setTextSize(18);
        header.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        notificationButton = new Button(context);
        notificationButton.setOnClickListener(v -> {
            if (callbacks != null) {
                // Sends the unread items as counted at the moment of the tap.
                callbacks.onNotifications(unreadItems());
            }
        });
        header.addView(notificationButton);
        settingsButton = new Button(context);
        settingsButton.setText("Sharing");
        settingsButton.setOnClickListener(v -> {
            if (callbacks != null) {
                callbacks.onSettings();
            }
        });
        header.addView(settingsButton);
        Button print = new Button(context);
        print.setText("Print");
        print.setOnClickListener(v -> {
            if (callbacks != null) {
                callbacks.onPrint();
            }
        });
        header.addView(print);
        addView(header);
        emptyText = new TextView(context);
        emptyText.setText("No highlights or notes yet");
        emptyText.setGravity(Gravity.CENTER);
        addView(emptyText);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        // Zero height with weight 1 lets the list take all the space below the header and the
        // empty label.
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Sets the initial "Received (0)" text and shows the empty label before any data arrives.
        refresh();
    }

    void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    void setAccentColor(int color) {
        this.accentColor = color;
        // Only the rows are redrawn; the header and the empty label do not depend on the colour.
        adapter.notifyDataSetChanged();
    }

    void setData(ArrayList<HighlightVO> data) {
        // Copies the entries, so later changes to the caller's list show only after the next
        // setData; null leaves the list empty.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        refresh();
    }

    ArrayList<HighlightVO> getData() {
        // Returns the live internal list, not a copy.
        return items;
    }

    void setSharingSettingVisibility(int visibility) {
        settingsButton.setVisibility(visibility);
    }

    /** Items shared by other users on which no action (accept or reject) has been taken. */
    ArrayList<HighlightVO> unreadItems() {
        ArrayList<HighlightVO> unread = new ArrayList<>();
        for (HighlightVO vo : items) {
            // An item counts as unread only when all of these hold. It has a creator whose ID
            // differs from the current user's in KitabooSDKModel. It is a shared note. Its
            // action-taken status is "N" in any case. Items with no creator are never counted.
            if (vo.getCreatedByUserVO() != null && vo.getCreatedByUserVO().getUserID() != com.rentalio.commons.KitabooSDKModel.getInstance().getUserID()
                    && vo.isNoteShared() && "N".equalsIgnoreCase(vo.getActionTakenStatus())) {
                unread.add(vo);
            }
        }
        return unread;
    }

    void refresh() {
        int unread = unreadItems().size();
        // For example, two items from other users with status "n" and one with "Y" show "Received
        // (2)".
        notificationButton.setText("Received (" + unread + ")");
        // The label shows only when there are no items at all.
        emptyText.setVisibility(items.isEmpty() ? VISIBLE : GONE);
        adapter.notifyDataSetChanged();
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public HighlightVO getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HighlightVO vo = items.get(position);
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(VERTICAL);
            // 8 dp turned into pixels; for example, density 2 gives 16 px.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView chapter = new TextView(context);
            chapter.setText(vo.getChapterName());
            chapter.setTextColor(accentColor);
            row.addView(chapter);
            TextView text = new TextView(context);
            text.setText(vo.getHighlightedText());
            text.setMaxLines(3);
            text.setEllipsize(TextUtils.TruncateAt.END);
            // Colour.parseColor throws IllegalArgumentException on text it cannot read, and such a
            // highlight is drawn transparent. An empty colour leaves the background untouched.
            if (!TextUtils.isEmpty(vo.getColor())) {
                try {
                    text.setBackgroundColor(Color.parseColor(vo.getColor()));
                } catch (IllegalArgumentException ignored) {
                    text.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            row.addView(text);
            // The note line is added only when the item has note text.
            if (!TextUtils.isEmpty(vo.getNoteData())) {
                TextView note = new TextView(context);
                note.setText(vo.getNoteData());
                row.addView(note);
            }
            LinearLayout actions = new LinearLayout(context);
            actions.setGravity(Gravity.END);
            Button share = new Button(context);
            share.setText("Share");
            share.setOnClickListener(v -> {
                if (callbacks != null) {
                    callbacks.onShare(vo);
                }
            });
            Button comment = new Button(context);
            comment.setText("Comment");
            comment.setOnClickListener(v -> {
                if (callbacks != null) {
                    callbacks.onComment(vo);
                }
            });
            // Comment shows only for shared notes; Share shows on every row.
            comment.setVisibility(vo.isNoteShared() ? VISIBLE : GONE);
            actions.addView(comment);
            actions.addView(share);
            row.addView(actions);
            // A tap on the row outside its buttons reports the item itself.
            row.setOnClickListener(v -> {
                if (callbacks != null) {
                    callbacks.onItem(vo);
                }
            });
            return row;
        }
    }
}
