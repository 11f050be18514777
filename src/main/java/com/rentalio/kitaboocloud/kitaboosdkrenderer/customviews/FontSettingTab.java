/*
 * Builds the font tab of the reflowable reader settings as a font-size slider plus two radio rows
 * from SettingTabView. Each control reports straight to the IEpubSettingPanelListner: size as a
 * step from 0 to 4, the family by name, and the alignment as a code string.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.widget.SeekBar;

import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/** The font tab of the reflowable reader settings: font size, font family and text alignment. */
public class FontSettingTab extends SettingTabView {
    public static final int MAX_FONT_STEP = 4;
    public static final String[] FONT_FAMILIES = {"Default", "Georgia", "Verdana", "Times New Roman", "Arial"};
    public static final String[] ALIGNMENTS = {"1", "2", "3", "4"};

    private final SeekBar fontSize;

    public FontSettingTab(Context context, IEpubSettingPanelListner listener, ReaderThemeSettingVo theme, boolean isMobile) {
        super(context, listener, theme, isMobile);
        addLabel("Font size");
        fontSize = new SeekBar(context);
        // Steps 0 to 4, starting in the middle at 2.
        fontSize.setMax(MAX_FONT_STEP);
        fontSize.setProgress(MAX_FONT_STEP / 2);
        fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is sent only when the finger lifts, so dragging from 2 through 3 to 4
                // makes one call, with 4. Setting the progress in code never calls the listener.
                if (listener != null) {
                    listener.fontSeekBarSize(seekBar.getProgress());
                }
            }
        });
        addView(fontSize);
        addLabel("Font");
        // The family names serve as both labels and values, so picking "Verdana" sends "Verdana".
        addChoices(FONT_FAMILIES, FONT_FAMILIES, 0, value -> {
            if (listener != null) {
                listener.setFontFamily(value);
            }
        });
        addLabel("Alignment");
        // The codes match the labels by index: "Left" sends "1" and "Justify" sends "4".
        addChoices(new String[]{"Left", "Centre", "Right", "Justify"}, ALIGNMENTS, 0, value -> {
            if (listener != null) {
                listener.setPageTextAlignment(value);
            }
        });
    }

    /**
     * Lets the caller show the current size; setProgress on this bar does not reach the listener.
     */
    public SeekBar getFontSizeSeekBar() {
        return fontSize;
    }
}
