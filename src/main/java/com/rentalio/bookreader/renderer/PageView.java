package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.views.ScalableEditText;

import java.util.ArrayList;

import highlight.HighlightView;

/**
 * One rendered page of a fixed (Kitaboo) book. The page image comes from the page renderer (native
 * parts, not part of this tree); on top of it an assets layer holds links, notes, highlights and pen.
 */
public class PageView extends FrameLayout {
    private IPage data;
    private AssetsViewGroup assetsViewGroup;
    private ArrayList<WordRectVO> searchHighlightRects;

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page shown here. */
    public IPage getData() {
        return data;
    }

    public void setData(IPage data) {
        this.data = data;
    }

    /** The layer above the page image holding its assets (links, notes, highlights). */
    public AssetsViewGroup getAssetsViewGroup() {
        if (assetsViewGroup == null) {
            assetsViewGroup = new AssetsViewGroup(getContext());
            addView(assetsViewGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return assetsViewGroup;
    }

    /** Word rectangles of the current search hit on this page. */
    public void setSearchHighlightRects(ArrayList<WordRectVO> rects) {
        this.searchHighlightRects = rects;
        invalidate();
    }

    /** Shows the bookmark on this page. */
    public void a(BookMarkVO bookMark) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Adds a view (note, button) to the page's assets layer. */
    public void b(View view) {
        getAssetsViewGroup().addView(view);
    }

    /** Adds a view that belongs to the given folio to the page's assets layer. */
    public void b(View view, String folioId) {
        if (data == null || folioId == null || folioId.equals(data.getFolioID())) {
            getAssetsViewGroup().addView(view);
        }
    }

    /** Redraws the highlights of the page. */
    public void m() {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Redraws the sticky notes of the page. */
    public void n() {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Clears the search highlight of the page. */
    public void o() {
        searchHighlightRects = null;
        invalidate();
    }

    /** Assets layer of a page: holds the views drawn above the page image. */
    public static class AssetsViewGroup extends FrameLayout {
        private HighlightManager highlightManager;

        public AssetsViewGroup(Context context) {
            super(context);
        }

        public HighlightManager getHighlightManager() {
            return highlightManager;
        }

        public void setHighlightManager(HighlightManager highlightManager) {
            this.highlightManager = highlightManager;
        }
    }

    /** Draws and hit-tests the highlights, notes and search hits of one page. */
    public static class HighlightManager {
        /** Sets the page whose search hits are shown; -1 clears it. */
        public void a(int searchPage) {
            throw new UnsupportedOperationException("not yet written");
        }

        /** Whether a highlight lies under the point. */
        public boolean a(Point point) {
            throw new UnsupportedOperationException("not yet written");
        }

        /** Marks the touch point for the following lookups. */
        public void b(Point point) {
            throw new UnsupportedOperationException("not yet written");
        }

        /** Ends a selection gesture. */
        public void c(MotionEvent event) {
            throw new UnsupportedOperationException("not yet written");
        }

        /** The highlight under the point, or null. */
        public HighlightVO c(Point point) {
            throw new UnsupportedOperationException("not yet written");
        }

        /** The text annotation under the point, or null. */
        public ScalableEditText d(Point point) {
            throw new UnsupportedOperationException("not yet written");
        }

        /** Draws the highlight view on the page. */
        public void d(HighlightView view) {
            throw new UnsupportedOperationException("not yet written");
        }

        /** Updates the drawn highlight. */
        public void d(HighlightVO highlight) {
            throw new UnsupportedOperationException("not yet written");
        }

        /** Removes the drawn highlight. */
        public void e(HighlightVO highlight) {
            throw new UnsupportedOperationException("not yet written");
        }
    }
}
