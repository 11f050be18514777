/*
 * The page number arrives as a string, beside the chapter name and raw progress.
 */
package com.rentalio.customui.interfaces;

/** Callback from the page scroll seek bar when its slider moves. */
public interface ISliderChangeListner {
    void pageScrollSeekBarProgresChanged(String chapterName, String pageNO, int progress);
}
