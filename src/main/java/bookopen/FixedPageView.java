package bookopen;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;

import java.util.ArrayList;

import reader.view.AnnotationLayer;

/**
 * One pager item of the fixed-layout EPUB reader: one page, or two side by side in a landscape spread.
 * Each page has its web view, an annotation layer (sticky notes, text notes) and a pen layer.
 */
public class FixedPageView extends FrameLayout {
    public FixedEpubWebView firstWebView;
    public FixedEpubWebView secondWebView;
    public AnnotationLayer firstAnnotationLayer;
    public AnnotationLayer secondAnnotationLayer;
    public View firstPenLayer;
    public View secondPenLayer;
    private int pagePosition;
    private FixedPageView view;

    public FixedPageView(Context context, int pagePosition) {
        super(context);
        this.pagePosition = pagePosition;
    }

    /** The pager item this view shows. */
    public int getPagePosition() {
        return pagePosition;
    }

    public FixedEpubWebView getmFirstEpubPageView() {
        return firstWebView;
    }

    public FixedEpubWebView getmSecondEpubPageView() {
        return secondWebView;
    }

    public void setView(FixedPageView view) {
        this.view = view;
    }

    /** Whether the point (screen coordinates) lies inside this view. */
    public boolean isPointInside(Point point) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return point.x >= location[0] && point.x < location[0] + getWidth()
                && point.y >= location[1] && point.y < location[1] + getHeight();
    }

    public void clearSelection() {
        if (firstWebView != null) {
            firstWebView.clearSelections();
        }
        if (secondWebView != null) {
            secondWebView.clearSelections();
        }
    }

    public void applyBookmark(BookMarkVO bookMark, FixedPageView pageView) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void applyHighlightJson(String json, String folioId, FixedEpubWebView first, FixedEpubWebView second) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void applyOverlay(View overlay, String folioId, FixedPageView pageView) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void updateOverlay(View overlay, String folioId, FixedPageView pageView) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void applyPageHighlights(IPage page, FixedPageView pageView) {
        throw new UnsupportedOperationException("not yet written");
    }

    public ScalableEditText getEditTextAt(Point point) {
        throw new UnsupportedOperationException("not yet written");
    }

    public HighlightVO getHighlightAt(Point point) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void refreshNote(FixedPageView pageView, String folioId) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setPentoolDataFirstPage(ArrayList<PentoolVO> pens) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setPentoolDataSecondPage(ArrayList<PentoolVO> pens) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void updatePenMarkers(FixedPageView pageView, String folioId) {
        throw new UnsupportedOperationException("not yet written");
    }
}
