/*
 * An image button that stores four floats (x1, y1, width and height) through plain accessors for
 * the caller to use when placing and sizing it. The button never reads them itself, so setting
 * them does not move or resize it.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The round delete button shown next to an active text annotation; like the annotation it keeps
 * its position (x1, y1) and size in page units.
 */
public class CustomFloatingActionButton extends AppCompatImageButton {
    private float x1;
    private float y1;
    private float customWidth;
    private float customHeight;

    public CustomFloatingActionButton(Context context) {
        super(context);
        // Only the code-built form gets the platform delete icon; the XML constructor leaves the
        // image to the attributes.
        setImageResource(android.R.drawable.ic_menu_delete);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getX1() {
        return x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public float getY1() {
        return y1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public float getCustomWidth() {
        return customWidth;
    }

    public void setCustomWidth(float customWidth) {
        this.customWidth = customWidth;
    }

    public float getCustomHeight() {
        return customHeight;
    }

    public void setCustomHeight(float customHeight) {
        this.customHeight = customHeight;
    }
}
