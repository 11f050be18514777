/*
 * Builds the reading view in code on every call: a vertical page holding the title and then one
 * text view per chunk, wrapped in a scroll view inside a full-screen dialog.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Immersive Reader launcher: opens a reading view for a ReadableContent (the highlighted text) on top of the given
 * activity. The reading view of the Immersive Reader service (a web app reached with the authenticator's token)
 * cannot be had here; this shows the content's title and text chunks full screen in large, widely spaced type,
 * closed with back.
 */
public class ImmersiveReader {
    private final Activity activity;
    private final IRAuthenticator authenticator;

    public ImmersiveReader(Activity activity, IRAuthenticator authenticator) {
        this.activity = activity;
        this.authenticator = authenticator;
    }

    /** Opens the reading view on the content; returns it (shown) so the caller may close it. */
    public Dialog read(ReadableContent content) {
        // The padding is 24 dp converted to pixels: at density 2.0 that gives 48 px on every side.
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (24 * density);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(pad, pad, pad, pad);
        page.setBackgroundColor(Color.parseColor("#FDF6E3"));
        TextView title = new TextView(activity);
        title.setText(content.getTitle());
        // Text sizes are in sp, so they follow the user's font-size setting.
        title.setTextSize(28);
        title.setTextColor(Color.BLACK);
        page.addView(title);
        // Chunks are shown in list order; with no chunks the page holds only the title.
        for (ReadableTextChunk chunk : content.getChunks()) {
            TextView text = new TextView(activity);
            text.setText(chunk.getText());
            text.setTextSize(24);
            // Adds no extra pixels and multiplies the font's own line height by 1.6.
            text.setLineSpacing(0, 1.6f);
            text.setTextColor(Color.BLACK);
            // A chunk without a locale is treated as English; the locale guides language-specific
            // line breaking and glyph choice.
            text.setTextLocale(java.util.Locale.forLanguageTag(chunk.getLocale() == null ? "en" : chunk.getLocale()));
            page.addView(text);
        }
        // A ScrollView takes a single child, which is why the page container is needed; it lets
        // text longer than the screen scroll.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(page);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The dialog is already showing when it is returned; back or dismiss closes it.
        dialog.show();
        return dialog;
    }
}
