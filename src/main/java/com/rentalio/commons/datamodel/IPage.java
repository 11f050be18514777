/*
 * Page contract that PDFPage implements; the markups list and the open time stamp are its only
 * writable parts.
 */
package com.rentalio.commons.datamodel;

import java.util.ArrayList;

/** IPage: one page of an open book as the reader sees it (ids, chapter, folio, links on the page). */
public interface IPage {
    int getPageID();

    int getChapterID();

    String getChapterName();

    String getChaptertittle();

    String getFolioID();

    ArrayList<LinkVO> getMarkupsList();

    void setMarkupsList(ArrayList<LinkVO> markupsList);

    /**
     * Kept as a string; no format is enforced here.
     */
    String getOpenTimeStamp();

    void setOpenTimeStamp(String openTimeStamp);
}
