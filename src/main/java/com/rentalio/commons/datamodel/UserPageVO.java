/*
 * A per-folio record whose two lists are created empty with the object and have no setters.
 * Callers add links and pen strokes by changing the list the getter returns, which is the live
 * field.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.customui.datamodel.PentoolVO;
import java.util.ArrayList;

/** UserPageVO: a page's user content (links with answers, pen strokes) as kept for teacher review. */
public class UserPageVO {
    private String mFolioID;
    private ArrayList<LinkVO> mLinkCollection = new ArrayList<>();
    private ArrayList<PentoolVO> mPenColl = new ArrayList<>();

    public String getFolioID() {
        return mFolioID;
    }

    public void setFolioID(String folioID) {
        this.mFolioID = folioID;
    }

    public ArrayList<LinkVO> getLinkCollection() {
        return mLinkCollection;
    }

    public ArrayList<PentoolVO> getPenColl() {
        return mPenColl;
    }
}
