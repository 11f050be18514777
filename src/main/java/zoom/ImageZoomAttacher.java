/*
 * Makes an ImageView zoomable by switching it to matrix scaling and keeping one Matrix that
 * pinches scale and one-finger drags translate. The attacher registers itself as the view's touch
 * listener. Every event goes to a ScaleGestureDetector first; drag and pointer bookkeeping follow.
 * The scale field mirrors the total zoom already applied to the matrix.
 */
package zoom;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Adds pinch zoom and drag to an ImageView (like PhotoView's PhotoViewAttacher).
 */
public class ImageZoomAttacher implements View.OnTouchListener {
    private float maxScale = 5f;
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public ImageZoomAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Without the MATRIX scale type the view ignores setImageMatrix, and the gestures below
        // would have no visible effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(1f, Math.min(maxScale, scale * factor));
                // Recomputes the factor from the clamped scale so the matrix gets exactly the
                // allowed step. For example, at scale 4 with factor 1.5, newScale is min(5, 6) =
                // 5, and the matrix is scaled by 1.25.
                factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                ImageZoomAttacher.this.imageView.setImageMatrix(matrix);
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    /** The largest zoom (1 = fitted size). */
    public void setMaxScale(float maxScale) {
        // Lowering the limit does not shrink the current zoom; it only caps later pinches.
        this.maxScale = maxScale;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag pans only while zoomed in and not in a pinch. lastX and lastY are still
                // updated, so a drag that follows a pinch does not jump.
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    imageView.setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the last position moves to a finger that stays down. If
                // index 0 lifted, index 1 is used; otherwise index 0 is used.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }
}
