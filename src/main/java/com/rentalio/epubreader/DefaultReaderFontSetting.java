package com.rentalio.epubreader;

/**
 * Default reader settings of a book (from its reader-settings JSON): font, size, alignment, line
 * spacing, margin, reading mode and scroll mode.
 */
public class DefaultReaderFontSetting {
    private String font = "";
    private String fontSize = "";
    private String align = "";
    private String lineSpacing = "";
    private String margin = "";
    private String mode = "";
    private boolean srollEnabled;

    public String getFont() {
        return font;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getAlign() {
        return align;
    }

    public String getLineSpacing() {
        return lineSpacing;
    }

    public String getMargin() {
        return margin;
    }

    public String getMode() {
        return mode;
    }

    public boolean getSrollEnabled() {
        return srollEnabled;
    }
}
