/*
 * Most settings arrive as strings or booleans taken from the panel's controls.
 * settingPanelViewsCallback instead hands over a seek bar and two switches from the panel, so the
 * reader can set or read them directly. The boxed Boolean parameters can be null, so implementers
 * must allow for that.
 */
package com.rentalio.customui.interfaces;

import android.widget.SeekBar;
import androidx.appcompat.widget.SwitchCompat;

/** Callbacks from the reflowable EPUB setting panel (theme, font, margins, spacing, scroll mode) to the reader. */
public interface IEpubSettingPanelListner {
    void onNightmodePressed(Boolean isCheck);

    void onSepiaModeClicked(boolean isCheck);

    void setPageTextAlignment(String alignment);

    void setFontFamily(String fontFamily);

    void setPageFontFamily(String fontFamily);

    void setPageMargin(String margin);

    void setPageLineSpacing(String lineSpacing);

    void setPageScrollMode(Boolean isCheck);

    void fontSeekBarSize(int seekBarSize);

    void settingPanelViewsCallback(SeekBar seekBar, SwitchCompat playAudio, SwitchCompat autoPlayNext);
}
