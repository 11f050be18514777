/*
 * A button drawn as a bookmark icon glyph. Each constructor runs initView, which records the
 * context, creates an empty BookMarkVO, registers the button as its own click listener and applies
 * the text style. The glyph is PlayerUIConstants.BM_IC_TEXT drawn in an icon typeface, loaded from
 * Utils.getFontFilePath or, when that path is null or empty, from a bundled font file name. Clicks
 * reach an empty handler, and getBookMarkVO hands out the value object that belongs to this view.
 */
package com.rentalio.epubreader.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.utils.ColorThemeManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;

public class BookMarkManagerView extends AppCompatButton implements View.OnClickListener{
    BookMarkVO bookMarkVO;
    Context context;
    public BookMarkManagerView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initView(Context context) {
        // context has to be set before applyTextStyle runs, because it is used there to load the
        // typeface.
        this.context = context;
        bookMarkVO = new BookMarkVO();
        setAllCaps(false);
        setOnClickListener(this);
        applyTextStyle();
    }

    public BookMarkManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookMarkManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onClick(View v) {

    }

    public BookMarkVO getBookMarkVO() {
        return bookMarkVO;
    }

    private void applyTextStyle() {
        Typeface typeFace;
        String fontPath = Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty()) {
            typeFace = Typefaces.get(context, fontPath);
        } else {
            typeFace = Typefaces.get(context, "Kitaboo_6_0.ttf");
        }
        setAllCaps(false);
        setTypeface(typeFace);
        // Clearing the default background and padding lets the glyph fill the whole button over
        // the plain background color set below.
        this.setBackgroundDrawable(null);
        this.setPadding(0, 0, 0, 0);
        this.setText(PlayerUIConstants.BM_IC_TEXT);
        this.setTextColor(Color.parseColor(ColorThemeManager.getInstance().getIconColor()));
        this.setBackgroundColor(PlayerUIConstants.BM_IC_UNSELECTED_BGC);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerUIConstants.BM_IC_FONT_SIZE);
        // An elevation of 1 draws the button above sibling views that keep the default elevation
        // of 0.
        this.setZ(1);

    }
}
