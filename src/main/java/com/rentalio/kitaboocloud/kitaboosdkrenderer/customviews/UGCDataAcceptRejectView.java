/*
 * Lists the notes and highlights other users shared that are not yet handled, and lets the user
 * accept or reject each one. The constructor builds a header with Back and a title, and a
 * scrolling column that showRows fills. A tap on Accept or Reject records the item in actedOn and
 * then tells the listener. The host must then call removeHighlightVo, which drops that item,
 * redraws the rows and reports the new count. The count is also reported as soon as a listener is
 * set.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;

/**
 * The received items screen of My Data: the notes and highlights other users shared, each with
 * Accept and Reject. A choice is reported to the AddUGCAcceptRejectListener; once the host has
 * handled it, removeHighlightVo takes the item off the list.
 */
public class UGCDataAcceptRejectView extends LinearLayout {
    private final MyDataHost host;
    private final ThemeUserSettingVo theme;
    private final boolean isMobile;
    /**
     * When not null, this is the caller's own list, not a copy, so removals here also change the
     * caller's list and the list passed to the listener.
     */
    private final ArrayList<HighlightVO> unread;
    private final LinearLayout rows;
    private AddUGCAcceptRejectListener listener;
    /**
     * Only the last item chosen is held. If two items are chosen before removeHighlightVo runs,
     * only the second one is removed.
     */
    private HighlightVO actedOn;

    public UGCDataAcceptRejectView(Context context, MyDataHost host, ThemeUserSettingVo theme, boolean isMobile,
                                   ArrayList<HighlightVO> unread) {
        super(context);
        this.host = host;
        this.theme = theme;
        this.isMobile = isMobile;
        this.unread = unread == null ? new ArrayList<>() : unread;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Converts 12 dp to pixels; for example, a density of 2 gives 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(context);
        back.setText("Back");
        back.setOnClickListener(v -> {
            if (host != null) {
                host.openMainScreen();
            }
        });
        header.addView(back);
        TextView title = new TextView(context);
        title.setText("Received");
        title.setTextSize(18);
        header.addView(title);
        addView(header);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        // A height of 0 with weight 1 makes the scroll area take all the height left below the
        // header.
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        showRows();
    }

    public void setListener(AddUGCAcceptRejectListener listener) {
        this.listener = listener;
        if (listener != null) {
            // Reports the current count straight away, so the host can show it before any choice
            // is made.
            listener.onUGCAcceptRejectData(true, unread.size());
        }
    }

    public ArrayList<HighlightVO> getUnreadList() {
        return unread;
    }

    /**
     * Rebuilds every row from unread on each call. It shows the sender's name, or nothing when
     * there is no sender, then the note or, when the note is empty, the highlighted text.
     */
    private void showRows() {
        rows.removeAllViews();
        Context context = getContext();
        for (final HighlightVO vo : unread) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(VERTICAL);
            TextView from = new TextView(context);
            from.setText(vo.getCreatedByUserVO() != null ? vo.getCreatedByUserVO().getDisplayName() : "");
            row.addView(from);
            TextView text = new TextView(context);
            text.setText(TextUtils.isEmpty(vo.getNoteData()) ? vo.getHighlightedText() : vo.getNoteData());
            row.addView(text);
            LinearLayout actions = new LinearLayout(context);
            actions.setGravity(Gravity.END);
            Button reject = new Button(context);
            reject.setText("Reject");
            reject.setOnClickListener(v -> choose(false, vo));
            Button accept = new Button(context);
            accept.setText("Accept");
            accept.setOnClickListener(v -> choose(true, vo));
            actions.addView(reject);
            actions.addView(accept);
            row.addView(actions);
            rows.addView(row);
        }
        // With no items left, one placeholder line takes the place of the rows.
        if (unread.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("Nothing received");
            rows.addView(empty);
        }
    }

    /**
     * actedOn is set before the listener is called, so that a removeHighlightVo made during the
     * callback removes this item.
     */
    private void choose(boolean accept, HighlightVO vo) {
        actedOn = vo;
        if (listener != null) {
            listener.onAcceptRejectViewClicked(accept, vo, unread);
        }
    }

    /** Takes the item last accepted or rejected off the list. */
    public void removeHighlightVo() {
        // remove uses equals, so when the list holds duplicates only the first equal item goes.
        // When nothing was chosen, the rows are still redrawn and the count is reported again.
        if (actedOn != null) {
            unread.remove(actedOn);
            actedOn = null;
        }
        showRows();
        if (listener != null) {
            listener.onUGCAcceptRejectData(true, unread.size());
        }
    }

    public boolean isMobile() {
        return isMobile;
    }

    public ThemeUserSettingVo getTheme() {
        return theme;
    }
}
