/*
 * Implemented by the reader and called by the sticky note view when a note is dismissed, saved,
 * shared or deleted, or when a comment is posted. The four calls other than the dismiss call carry
 * the note's HighlightVO.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import java.util.ArrayList;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.HighlightVO;

/** Callbacks from the sticky note view (CustomNoteView) to the reader. */
public interface AddStickcyNoteActionListeners {
    void onStickyNoteDismissed();

    void onCommentPostClick(String commentData, HighlightVO highlightVO);

    void onSaveClicked(HighlightVO highlightVO, LinkVO objVO, ArrayList<LinkVO> fibLinkList);

    void onShareClicked(HighlightVO highlightVO, String selectedNoteData);

    void onDeleteClicked(HighlightVO highlightVO, LinkVO objVO);
}
