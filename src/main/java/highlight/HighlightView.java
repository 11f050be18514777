/*
 * A plain View that marks a highlight while it is being drawn on a fixed page.
 */
package highlight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A highlight being drawn on a fixed page; handed to the page's highlight manager when the drawing ends.
 */
public class HighlightView extends View {
    /**
     * Used when the view is created in code.
     */
    public HighlightView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from layout XML, which passes the attribute set.
     */
    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
