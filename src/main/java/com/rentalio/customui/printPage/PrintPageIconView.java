/*
 * Extends PageIconView to carry what is needed to print one page: the page object, its folio id,
 * and its left edge and width on screen, all set by the caller beforehand. When onIconTap runs,
 * the icon passes itself to the listener, which reads those values back. Nothing here checks that
 * they were set, so unset fields stay null or 0.
 */
package com.rentalio.customui.printPage;

import android.content.Context;
import android.util.AttributeSet;

import com.rentalio.customui.views.PageIconView;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.interfaces.PrintPageActionListner;

/** The print icon shown on a page; it holds the page it prints and reports taps to its PrintPageActionListner. */
public class PrintPageIconView extends PageIconView {
    private PrintPageActionListner listener;
    private IPage pageDetail;
    private String mFolioId;
    private int leftP;
    private int widthP;

    public PrintPageIconView(Context context) {
        super(context);
    }

    public PrintPageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onIconTap() {
        // With no listener set, taps are dropped silently.
        if (listener != null) {
            listener.onPrintPageTap(PrintPageIconView.this);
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
