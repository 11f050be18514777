/*
 * Callback interface a reader host implements; onTextSelection names the page by id, while the
 * highlight callbacks pass the HighlightVO itself, with or without bounds.
 */
package callback;

import com.rentalio.customui.datamodel.HighlightVO;

/** Page events of the fixed-layout EPUB reader: text selection, highlight taps and taps on the page. */
public interface ReaderEvents {
    void onTextSelection(String pageId, float left, float top, float right, float bottom, float xPos, float yPos);

    void onHighlightTappedAt(HighlightVO highlightVO, float left, float top, float right, float bottom);

    void onHighlightClicked(HighlightVO highlight);

    void onTapOfBookRenderer();
}
