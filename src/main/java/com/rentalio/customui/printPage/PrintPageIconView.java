package com.rentalio.customui.printPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.customui.interfaces.PrintPageActionListner;

/** The print icon shown on a page; it holds the page it prints and reports taps to its PrintPageActionListner. */
public class PrintPageIconView extends AppCompatTextView {
    private PrintPageActionListner listener;
    private IPage pageDetail;
    private String mFolioId;
    private int leftP;
    private int widthP;

    public PrintPageIconView(Context context) {
        super(context);
        init();
    }

    public PrintPageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setClickable(true);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrintPageTap(PrintPageIconView.this);
            }
        });
    }

    /** Gives the view an id of its own so the page can find it again. */
    public void setResourceId(View view) {
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
    }

    /** Draws the glyph with the icon font at the given asset path. */
    public void setUpIconFonts(String fontFilePath) {
        if (fontFilePath != null) {
            android.graphics.Typeface typeface = Typefaces.get(getContext(), fontFilePath);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

    public void setlistner(PrintPageActionListner listener) {
        this.listener = listener;
    }

    public IPage getPageDetail() {
        return pageDetail;
    }

    public void setPageDetail(IPage pageDetail) {
        this.pageDetail = pageDetail;
    }

    /** Folio id of the page the icon prints. */
    public String getmFolioId() {
        return mFolioId;
    }

    public void setmFolioId(String folioId) {
        this.mFolioId = folioId;
    }

    /** Left edge, in screen pixels, of the page the icon prints. */
    public int getLeftP() {
        return leftP;
    }

    public void setLeftP(int leftP) {
        this.leftP = leftP;
    }

    /** Width, in screen pixels, of the page the icon prints. */
    public int getWidthP() {
        return widthP;
    }

    public void setWidthP(int widthP) {
        this.widthP = widthP;
    }
}
