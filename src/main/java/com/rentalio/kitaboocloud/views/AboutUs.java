/*
 * Builds the About screen in code rather than from a layout: a vertical column with the app name
 * above the version string, padded 24 dp on every side. Each colour starts from a fixed default.
 * It is replaced by the theme's value only when the theme, its bookshelf and its AboutUs section
 * are all present and the value parses. The colours are applied before the content view is set.
 */
package com.rentalio.kitaboocloud.views;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

/**
 * "About us" page opened from the bookshelf and the profile: the app's name and version, in the colours of the
 * theme's Bookshelf/AboutUs section.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.AboutUs);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels. At a density of 2.0 this is 48 px, and the cast drops any
        // fraction.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(22);
        TextView version = new TextView(this);
        version.setText(getString(R.string.app_version_name));
        root.addView(name);
        root.addView(version);
        int background = Color.WHITE;
        int text = Color.parseColor("#212121");
        int description = Color.parseColor("#424242");
        KitabooThemeParserParent theme = GlobalDataManager.getInstance().getTheme();
        // Any missing level of the theme keeps all three defaults.
        if (theme != null && theme.getBookshelf() != null && theme.getBookshelf().getAboutUs() != null) {
            com.rentalio.kitaboocloud.Kitaboothemeparser.AboutUs colours = theme.getBookshelf().getAboutUs();
            background = parse(colours.getBackgroundColor(), background);
            text = parse(colours.getTextColor(), text);
            description = parse(colours.getDescriptionTextColor(), description);
        }
        root.setBackgroundColor(background);
        name.setTextColor(text);
        version.setTextColor(description);
        setContentView(root);
    }

    /**
     * Returns the fallback for null or empty text and for text Color.parseColor rejects, such as
     * "#12". A bad theme value therefore only costs that one colour.
     */
    private static int parse(String colour, int fallback) {
        if (TextUtils.isEmpty(colour)) {
            return fallback;
        }
        try {
            return Color.parseColor(colour);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
