package com.rentalio.epubreader;

/**
 * The book's reader-settings JSON (read with Gson): author flag and the default font settings.
 */
public class ReaderSettings {
    private boolean kitabooauthor;
    private DefaultReaderFontSetting defaultReaderFontSetting;

    public boolean getKitabooauthor() {
        return kitabooauthor;
    }

    public DefaultReaderFontSetting getDefaultReaderFontSetting() {
        return defaultReaderFontSetting;
    }
}
