/*
 * Stand-in for one rendered page of a fixed (Kitaboo) page book (com.rentalio.bookreader.renderer.PageView of the
 * reader SDK, whose native page renderer is not part of this tree). It shows the page's image file, an assets
 * layer above it for the views the reader adds (notes, buttons), the search hit rectangles and a bookmark mark.
 * It has no highlight layer: getAssetsViewGroup().getHighlightManager() is null, which the reader checks for.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.views.ScalableEditText;

import java.util.ArrayList;

import highlight.HighlightView;

public class PageView extends FrameLayout {
    private final ImageView image;
    private final AssetsViewGroup assetsViewGroup;
    private final Paint searchPaint = new Paint();
    private final Paint bookmarkPaint = new Paint();
    private IPage data;
    private ArrayList<WordRectVO> searchHighlightRects;
    private BookMarkVO bookMark;

    public PageView(Context context) {
        super(context);
        setWillNotDraw(false);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        assetsViewGroup = new AssetsViewGroup(context);
        addView(assetsViewGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        searchPaint.setColor(Color.argb(90, 255, 230, 0));
        bookmarkPaint.setColor(Color.RED);
    }

    /** The page shown here. */
    public IPage getData() {
        return data;
    }

    public void setData(IPage data) {
        this.data = data;
    }

    /** Shows the image file at path (null clears it). */
    public void showImage(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        image.setImageBitmap(bitmap);
    }

    /** The image view showing the page. */
    public ImageView getImageView() {
        return image;
    }

    /** The reader sizes the page's tools (protractor, text notes) to the page as laid out. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().setPdfPageSize(w, h);
    }

    /** The layer above the page image holding its assets (links, notes, buttons). */
    public AssetsViewGroup getAssetsViewGroup() {
        return assetsViewGroup;
    }

    /** Word rectangles of the current search hit on this page. */
    public void setSearchHighlightRects(ArrayList<WordRectVO> rects) {
        this.searchHighlightRects = rects;
        invalidate();
    }

    /** Shows the bookmark on this page. */
    public void a(BookMarkVO bookMark) {
        this.bookMark = bookMark;
        invalidate();
    }

    /** Adds a view (note, button) to the page's assets layer. */
    public void b(View view) {
        detach(view);
        assetsViewGroup.addView(view);
    }

    /** Adds a view that belongs to the given folio to the page's assets layer. */
    public void b(View view, String folioId) {
        if (data == null || folioId == null || folioId.equals(data.getFolioID())) {
            detach(view);
            assetsViewGroup.addView(view);
        }
    }

    /** A view shown on another page (one the pager has let go) moves to this one. */
    private static void detach(View view) {
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Redraws the page's highlights. */
    public void m() {
        invalidate();
    }

    /** Redraws the page's sticky notes. */
    public void n() {
        assetsViewGroup.invalidate();
    }

    /** Clears the search highlight of the page. */
    public void o() {
        searchHighlightRects = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (searchHighlightRects != null) {
            for (WordRectVO word : searchHighlightRects) {
                if (word.getRect() != null) {
                    canvas.drawRect(word.getRect(), searchPaint);
                }
            }
        }
        if (bookMark != null && bookMark.getFolioID() != null) {
            float size = getWidth() / 20f;
            canvas.drawRect(getWidth() - size, 0, getWidth(), size * 1.5f, bookmarkPaint);
        }
    }

    /** Assets layer of a page: holds the views drawn above the page image. */
    public static class AssetsViewGroup extends FrameLayout {
        public AssetsViewGroup(Context context) {
            super(context);
        }

        /** The renderer's highlight layer of the page; the stand-in has none. */
        public HighlightManager getHighlightManager() {
            return null;
        }
    }

    /** The renderer's highlight layer of one page (drawing, hit tests, search hits), as the reader calls it. */
    public interface HighlightManager {
        void a(int searchPage);

        boolean a(Point point);

        void b(Point point);

        void c(MotionEvent event);

        HighlightVO c(Point point);

        ScalableEditText d(Point point);

        void d(HighlightView view);

        void d(HighlightVO highlight);

        void e(HighlightVO highlight);
    }
}
