/*
 * Holds one tip's values as final fields set once by the constructor, with a getter for each and
 * no setters, so a tip does not change after it is built. Because it is Serializable, it can
 * travel in a Bundle or an Intent extra.
 */
package com.rentalio.kitaboocloud.common;

/**
 * One tip of the help (coach-mark) overlay: the text to show (a string resource), the icon it
 * points at (its pivot, on-screen position, size, icon-font glyph and text size), and whether
 * the icon sits in the reader's bottom bar or on the bookshelf.
 */
public class HelpVo implements java.io.Serializable {
    private final int textResId;
    private final float pivotX;
    private final float pivotY;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final String iconText;
    private final float textSize;
    /**
     * The two flags are independent; nothing here stops both being true or both false.
     */
    private final boolean isBottomBarItem;
    private final boolean isBookshelfItem;

    /**
     * The arguments are positional and several share a type, so swapping x and y or width and
     * height compiles without notice. Keep the order pivotX, pivotY, x, y, width, height.
     */
    public HelpVo(int textResId, float pivotX, float pivotY, int x, int y, int width, int height,
                  String iconText, float textSize, boolean isBottomBarItem, boolean isBookshelfItem) {
        this.textResId = textResId;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.iconText = iconText;
        this.textSize = textSize;
        this.isBottomBarItem = isBottomBarItem;
        this.isBookshelfItem = isBookshelfItem;
    }

    public int getTextResId() { return textResId; }
    public float getPivotX() { return pivotX; }
    public float getPivotY() { return pivotY; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public String getIconText() { return iconText; }
    public float getTextSize() { return textSize; }
    public boolean isBottomBarItem() { return isBottomBarItem; }
    public boolean isBookshelfItem() { return isBookshelfItem; }
}
