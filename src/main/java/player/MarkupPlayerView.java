/*
 * Contract between a page and a markup player: the player is given its markup data and book info,
 * is told the page's zoom scale through setZoomScale, and carries a zoomable flag it can be asked
 * for.
 */
package player;

import com.rentalio.commons.datamodel.KitabooFixedBook;

import markup.MarkupData;

/**
 * A view that plays a markup on a page (inline video and the like), zoomed with the page.
 */
public interface MarkupPlayerView {
    MarkupData getData();

    void setData(MarkupData data, boolean flexible);

    void setBookInfo(KitabooFixedBook bookInfo);

    boolean isZoomable();

    void setZoomable(boolean zoomable);

    void setZoomScale(float scale, boolean secondTime);
}
