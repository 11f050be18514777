/*
 * Passes the tapped PrintPageIconView, so one listener can serve every icon.
 */
package com.rentalio.customui.interfaces;

import com.rentalio.customui.printPage.PrintPageIconView;

/** Callback from the print page icon (PrintPageIconView). */
public interface PrintPageActionListner {
    void onPrintPageTap(PrintPageIconView iconView);
}
