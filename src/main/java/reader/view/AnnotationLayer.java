package reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layer above a fixed-layout EPUB page holding its sticky and text notes, scaled with the page.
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

    /** Loads the notes of the folio into the layer. */
    public void loadAnnotations(String folioId, boolean editable, AnnotationLayer layer) {
        throw new UnsupportedOperationException("not yet written");
    }
}
