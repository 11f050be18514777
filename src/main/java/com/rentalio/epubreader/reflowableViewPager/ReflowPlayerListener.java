/*
 * One callback, onParseFinished, which receives the measured ParsedChapter.
 */
package com.rentalio.epubreader.reflowableViewPager;

/** Player-level callbacks of the reflowable reader: chapter parsed, book opened, media overlay found. */
public interface ReflowPlayerListener {
    void onParseFinished(ParsedChapter pageObject);
}
