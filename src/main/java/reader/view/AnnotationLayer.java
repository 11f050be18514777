/*
 * Keeps note icons as children of a frame laid over the page: loadAnnotations clears the icons it
 * added before, asks SDKManager for the folio's highlights, and adds one icon per sticky note,
 * placed by the scale of the layer passed in. setScale stores the scale and requests layout, so
 * the scale should be set before loading.
 */
package reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * Layer above a fixed-layout EPUB page holding its sticky and text notes, scaled with the page.
 * A sticky note (a note without highlighted text) shows as an icon at its page position times the
 * scale, tagged with its HighlightVO; tapping it tells the reader (HighlightManagerListener.onNoteTaped).
 */
public class AnnotationLayer extends FrameLayout {
    private float scale = 1f;

    public AnnotationLayer(Context context) {
        super(context);
    }

    public AnnotationLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    public float getScale() {
        return scale;
    }

    /**
     * Shows the folio's sticky notes in layer (in place of the ones shown before); text notes added
     * to the layer stay. editable: whether the notes may be dragged.
     */
    public void loadAnnotations(String folioId, boolean editable, AnnotationLayer layer) {
        // Walks backwards so that removing a child does not shift the indices still to visit; only
        // children tagged with a HighlightVO are removed.
        for (int i = layer.getChildCount() - 1; i >= 0; i--) {
            if (layer.getChildAt(i).getTag() instanceof HighlightVO) {
                layer.removeViewAt(i);
            }
        }
        ArrayList<HighlightVO> highlights = SDKManager.getInstance().getAllHighlightVO(folioId);
        // The old icons are already gone here, so with no highlights the layer ends with no sticky
        // notes.
        if (highlights == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.fixed_epub_note_icon_size);
        for (final HighlightVO note : highlights) {
            // Skips text notes (non-empty highlighted text) and notes with no note text. Example:
            // highlighted text "" with note "see p2" gets an icon; highlighted text "abc" is
            // skipped.
            if (note.getHighlightedText() != null && !note.getHighlightedText().isEmpty()
                    || note.getNoteData() == null || note.getNoteData().isEmpty()) {
                continue;
            }
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(R.drawable.fixed_epub_note);
            icon.setTag(note);
            icon.setContentDescription(note.getNoteData());
            LayoutParams params = new LayoutParams(size, size);
            // Margins are fixed here from the scale at load time: x 100 at scale 1.5 gives a left
            // margin of 150.
            params.leftMargin = Math.round(note.getX() * layer.getScale());
            params.topMargin = Math.round(note.getY() * layer.getScale());
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is looked up at tap time, so one set after loading is used;
                    // with none set, the tap does nothing.
                    HighlightManagerListener listener = GlobalDataManager.getInstance().getHighlightmanagerListener();
                    if (listener != null) {
                        listener.onNoteTaped(note);
                    }
                }
            });
            icon.setLongClickable(editable);
            layer.addView(icon, params);
        }
    }
}
