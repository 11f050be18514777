/*
 * Reports protractor closing, changes and JSON, and pen-tool deletion from the fixed book's tool
 * views to their host.
 */
package interaction;

import com.rentalio.customui.datamodel.PentoolVO;

/**
 * Callbacks of the fixed book's tool views (protractor and pen tool).
 */
public interface BookViewCallback {
    void onProtractorClose();

    void onProtractorUpdate(PentoolVO protractorVO);

    void onProtractorJson(String protractorVOJson);

    void onPenToolDeleted(PentoolVO pentoolVO);
}
