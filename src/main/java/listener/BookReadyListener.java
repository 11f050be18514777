/*
 * Reports the outcome of a book load: ready, failed, or its parsed BookVO delivered.
 */
package listener;

import com.rentalio.epubreader.datamodel.BookVO;

/** Told when a fixed-layout EPUB is loaded, ready or failed. */
public interface BookReadyListener {
    void onReaderReady();

    void onLoadFailed(Exception e);

    void onBookDataReady(BookVO bookVO);
}
