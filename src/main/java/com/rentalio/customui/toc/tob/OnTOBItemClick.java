/*
 * Single-method callback; the chosen bookmark's data object is handed over whole.
 */
package com.rentalio.customui.toc.tob;

import com.rentalio.customui.datamodel.BookMarkVO;

/** Callback when a bookmark is chosen in the table of bookmarks. */
public interface OnTOBItemClick {
    void onTobitemClick(BookMarkVO vo);
}
