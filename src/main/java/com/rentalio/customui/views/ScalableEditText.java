/*
 * Keeps the annotation's text in two places, the edit text and mEnteredText: a TextWatcher copies
 * every edit into the field, and setmEnteredText pushes the field back into the edit text. Style
 * setters both record the chosen value and apply it to the edit text at once, so once set, the
 * stored alignment and colour strings match what is shown. Everything else is a plain field for
 * the host to fill and read: identifiers, sync mode, position, size, the updated rectangle and the
 * frame JSON. Enabling and keyboard calls are passed through to the inner edit text.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;


import org.json.JSONObject;

/**
 * A text annotation box placed on a page: a frame holding the edit text (resizeEditText) the reader
 * types into, with the annotation's data (folio, ids, mode, position x1/y1 as the box centre in
 * page units, size, frame JSON, colours and alignment).
 */
public class ScalableEditText extends FrameLayout {
    /** The edit text holding the annotation's text. */
    public EditText resizeEditText;

    private String folioID;
    private int pageID;
    private int chapterId;
    private String chapterName;
    private long localID;
    private long UGCID;
    /**
     * New boxes start in mode N until the host sets another.
     */
    private String mode = "N";
    private String viewKey;
    private float x1;
    private float y1;
    private float customWidth;
    private float customHeight;
    private RectF updatedRect;
    private JSONObject annotationFrame;
    /**
     * Starts empty rather than null, and getmEnteredText also maps null to empty.
     */
    private String mEnteredText = "";
    private com.rentalio.customui.textAnnotation.TextAlignment customTextAlignment = com.rentalio.customui.textAnnotation.TextAlignment.LEFT_ALIGN;
    /**
     * Fully transparent, matching the transparent background init gives the edit text; the text
     * colour string below is not applied until setEdittextTextColor is called.
     */
    private String edittextBackgroundColor = "#00000000";
    private String edittextTextColor = "#000000";

    public ScalableEditText(Context context) {
        super(context);
        init(context);
    }

    public ScalableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        resizeEditText = new EditText(context);
        resizeEditText.setBackgroundColor(Color.TRANSPARENT);
        resizeEditText.setGravity(Gravity.TOP | Gravity.START);
        // The edit text fills the frame, so resizing the frame resizes the typing area.
        addView(resizeEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        resizeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, whether typed or set in code, so mEnteredText holds the
                // current text.
                mEnteredText = s.toString();
            }
        });
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public long getLocalID() {
        return localID;
    }

    public void setLocalID(long localID) {
        this.localID = localID;
    }

    public long getUGCID() {
        return UGCID;
    }

    public void setUGCID(long UGCID) {
        this.UGCID = UGCID;
    }

    /** "N" new, "M" modified, "D" deleted (the sync state of the annotation). */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getViewKey() {
        return viewKey;
    }

    public void setViewKey(String viewKey) {
        this.viewKey = viewKey;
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

    /** The box's rectangle after the reader resized or moved it (null when unchanged). */
    public RectF getUpdatedRect() {
        return updatedRect;
    }

    public void setUpdatedRect(RectF updatedRect) {
        this.updatedRect = updatedRect;
    }

    public JSONObject getAnnotationFrame() {
        return annotationFrame;
    }

    public void setAnnotationFrame(JSONObject annotationFrame) {
        this.annotationFrame = annotationFrame;
    }

    public String getmEnteredText() {
        return mEnteredText == null ? "" : mEnteredText;
    }

    public void setmEnteredText(String text) {
        this.mEnteredText = text == null ? "" : text;
        // Skips setText when the text is already the same, which avoids resetting the cursor and
        // firing the watcher for no change; setText with a different text fires afterTextChanged,
        // which stores the same string again.
        if (!resizeEditText.getText().toString().equals(this.mEnteredText)) {
            resizeEditText.setText(this.mEnteredText);
        }
    }

    public com.rentalio.customui.textAnnotation.TextAlignment getCustomTextAlignment() {
        return customTextAlignment;
    }

    public void setCustomTextAlignment(com.rentalio.customui.textAnnotation.TextAlignment alignment) {
        this.customTextAlignment = alignment;
        int gravity;
        // CENTRE_ALIGN maps to horizontal centre and RIGHT_ALIGN to END; LEFT_ALIGN, any other
        // value and null all fall to START, always combined with TOP.
        if (alignment == com.rentalio.customui.textAnnotation.TextAlignment.CENTRE_ALIGN) {
            gravity = Gravity.CENTER_HORIZONTAL;
        } else if (alignment == com.rentalio.customui.textAnnotation.TextAlignment.RIGHT_ALIGN) {
            gravity = Gravity.END;
        } else {
            gravity = Gravity.START;
        }
        resizeEditText.setGravity(Gravity.TOP | gravity);
    }

    public String getEdittextBackgroundColor() {
        return edittextBackgroundColor;
    }

    public void setEdittextBackgroundColor(String color) {
        this.edittextBackgroundColor = color;
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on strings it cannot parse.
        resizeEditText.setBackgroundColor(Color.parseColor(color));
    }

    public String getEdittextTextColor() {
        return edittextTextColor;
    }

    public void setEdittextTextColor(String color) {
        this.edittextTextColor = color;
        // Same parsing rules as the background colour: "#000000" gives opaque black.
        resizeEditText.setTextColor(Color.parseColor(color));
    }

    /** Focuses the edit text and shows the soft keyboard for it. */
    public void setKeyboardOpen() {
        // Re-enables the edit text first, since a disabled view cannot take focus; SHOW_IMPLICIT
        // asks for the keyboard without forcing it.
        resizeEditText.setEnabled(true);
        resizeEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(resizeEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the soft keyboard and takes the focus off the edit text. */
    public void setKeyboardClose() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the edit text's window token, so the keyboard is hidden only while the box is
            // attached to a window.
            imm.hideSoftInputFromWindow(resizeEditText.getWindowToken(), 0);
        }
        resizeEditText.clearFocus();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state down so a disabled box also stops its edit text taking input.
        resizeEditText.setEnabled(enabled);
    }
}
