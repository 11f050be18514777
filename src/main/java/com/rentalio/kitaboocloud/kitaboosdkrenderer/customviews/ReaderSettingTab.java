/*
 * Builds the reader tab of the reflowable reader settings from SettingTabView. It has night and
 * sepia switches that never stay on together, radio rows for margins and line spacing, and a
 * scroll switch. Every change goes straight to the IEpubSettingPanelListner.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;

import androidx.appcompat.widget.SwitchCompat;

import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/** The reader tab of the reflowable reader settings: night and sepia mode, margins, line spacing and scroll mode. */
public class ReaderSettingTab extends SettingTabView {
    /**
     * Margins and spacings are sent as these strings, matched to the labels by index; for example,
     * "Medium" sends "20".
     */
    public static final String[] MARGINS = {"0", "15", "20", "25"};
    public static final String[] LINE_SPACINGS = {"0", "1.4", "1.6", "1.8"};

    private final SwitchCompat nightMode;
    private final SwitchCompat sepiaMode;
    private final SwitchCompat scrollMode;

    public ReaderSettingTab(Context context, IEpubSettingPanelListner listener, ReaderThemeSettingVo theme, boolean isMobile) {
        super(context, listener, theme, isMobile);
        nightMode = new SwitchCompat(context);
        nightMode.setText("Night mode");
        sepiaMode = new SwitchCompat(context);
        sepiaMode.setText("Sepia");
        // Turning night on while sepia is on first unchecks sepia. That fires sepia's listener
        // with false, which sends onSepiaModeClicked(false). Only then is onNightmodePressed(true)
        // sent. The sepia listener below mirrors this.
        nightMode.setOnCheckedChangeListener((button, checked) -> {
            if (checked && sepiaMode.isChecked()) {
                sepiaMode.setChecked(false);
            }
            if (listener != null) {
                listener.onNightmodePressed(checked);
            }
        });
        sepiaMode.setOnCheckedChangeListener((button, checked) -> {
            if (checked && nightMode.isChecked()) {
                nightMode.setChecked(false);
            }
            if (listener != null) {
                listener.onSepiaModeClicked(checked);
            }
        });
        addView(nightMode);
        addView(sepiaMode);
        addLabel("Margins");
        // The first choice starts checked without a callback, so nothing is sent until the user
        // picks.
        addChoices(new String[]{"None", "Small", "Medium", "Large"}, MARGINS, 0, value -> {
            if (listener != null) {
                listener.setPageMargin(value);
            }
        });
        addLabel("Line spacing");
        addChoices(new String[]{"Normal", "1.4", "1.6", "1.8"}, LINE_SPACINGS, 0, value -> {
            if (listener != null) {
                listener.setPageLineSpacing(value);
            }
        });
        scrollMode = new SwitchCompat(context);
        scrollMode.setText("Scroll");
        // Independent of the other switches; each change sends the new state.
        scrollMode.setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) {
                listener.setPageScrollMode(checked);
            }
        });
        addView(scrollMode);
    }
}
