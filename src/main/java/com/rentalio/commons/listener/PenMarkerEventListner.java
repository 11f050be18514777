/*
 * Each callback carries the PentoolVO concerned; GlobalDataManager stores one instance through
 * setPenMarkerEventListner.
 */
package com.rentalio.commons.listener;

import com.rentalio.customui.datamodel.PentoolVO;

/** Told by a page's pen layer when a stroke is drawn, undone or picked for deletion. */
public interface PenMarkerEventListner {
    void onPenDrawCompleted(PentoolVO pentoolVO);

    void onPenUndoCompleted(PentoolVO pentoolVO);

    void onPenSelectedForDeletion(PentoolVO pentoolVO);
}
