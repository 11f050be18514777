/*
 * onCreate reads the type and page map from the Intent, builds a translucent full-screen layout in
 * code and shows page 0. Each tap advances currentPage, and showPage replaces the previous tips
 * with one TextView per HelpVo of that page. Every exit goes through closeHelp, which clears the
 * help flag in ActionbarUtils, sets RESULT_OK and finishes.
 */
package com.rentalio.kitaboocloud.helpscreen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalio.kitaboocloud.common.HelpVo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Help (coach-mark) overlay shown over the reader on first use. Started by PlayerActivity with
 * the extras "HELPSCREEN_TYPE" (the screen's name, e.g. "Reader") and "coll" (a map from page
 * index 0/1 to the list of HelpVo tips of that page). Each tip's text is shown next to the icon
 * it explains; each tap shows the next page of help; after the last page the overlay closes with
 * RESULT_OK.
 */
public class HelpScreenActivity extends Activity {

    /**
     * Looked up with the boxed int currentPage, so its keys must be Integer 0, 1 and so on; any
     * other keys count toward pageCount but show no tips.
     */
    private Map<?, ?> helpPages;
    private int currentPage = 0;
    private FrameLayout root;
    private TextView helpText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("HELPSCREEN_TYPE");
        Serializable coll = getIntent().getSerializableExtra("coll");
        // A missing or non-map extra leaves helpPages null, which pageCount treats as zero pages,
        // so the overlay closes at once.
        if (coll instanceof Map) {
            helpPages = (Map<?, ?>) coll;
        }

        root = new FrameLayout(this);
        root.setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        helpText = new TextView(this);
        helpText.setTextColor(Color.WHITE);
        helpText.setGravity(Gravity.CENTER);
        helpText.setContentDescription(type);
        root.addView(helpText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPage();
            }
        });
        setContentView(root);
        showPage(type);
    }

    private int pageCount() {
        return helpPages == null ? 0 : helpPages.size();
    }

    private void showPage(String type) {
        if (pageCount() == 0) {
            closeHelp();
            return;
        }
        root.removeAllViews();
        // addView without params reuses the MATCH_PARENT params set in onCreate, so the page text
        // keeps filling the overlay.
        root.addView(helpText);
        helpText.setText((type == null ? "" : type) + " (" + (currentPage + 1) + "/" + pageCount() + ")");
        Object items = helpPages.get(currentPage);
        if (items instanceof List) {
            for (Object item : (List<?>) items) {
                if (item instanceof HelpVo) {
                    addTip((HelpVo) item);
                }
            }
        }
    }

    /** Shows one tip's text just below (or, for bottom-bar icons, just above) its icon. */
    private void addTip(HelpVo tip) {
        TextView tipView = new TextView(this);
        tipView.setTextColor(Color.WHITE);
        tipView.setText(tip.getTextResId());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.max(0, tip.getX());
        if (tip.isBottomBarItem()) {
            params.gravity = Gravity.BOTTOM | Gravity.START;
            params.bottomMargin = tip.getHeight();
        } else {
            // Example: y 40 and height 48 put the text 88 from the top; a negative x becomes a
            // left margin of 0.
            params.topMargin = Math.max(0, tip.getY() + tip.getHeight());
        }
        root.addView(tipView, params);
    }

    private void showNextPage() {
        // With two pages, the first tap shows page 2/2 and the second makes currentPage 2, which
        // closes the overlay.
        currentPage++;
        if (currentPage >= pageCount()) {
            closeHelp();
        } else {
            showPage(getIntent().getStringExtra("HELPSCREEN_TYPE"));
        }
    }

    private void closeHelp() {
        ActionbarUtils.INSTANCE.setIsHelpScreenVisible(false);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes with RESULT_OK just like the last tap, since super is not called.
        closeHelp();
    }
}
