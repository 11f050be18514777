/*
 * Callbacks a host implements to hear from the protractor tool: a close tap, plus delete, done and
 * update events that each pass the tool's PentoolVO.
 */
package com.rentalio.bookreader.protractor;

import com.rentalio.customui.datamodel.PentoolVO;

/**
 * Host callbacks of the protractor tool of the fixed book reader.
 */
public interface AddProtractorEventListener {
    void onProtractorCloseClicked();

    void onProtractorDelete(PentoolVO protractorVO);

    void onProtractorDoneClicekd(PentoolVO protractorVO);

    void onProtractorUpdate(PentoolVO protractorVO);
}
