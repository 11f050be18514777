/*
 * Builds one pager item for a fixed-layout reader. showPages clears the item and, for each page,
 * stacks a web view, an annotation layer and a pen layer in a frame; each frame takes an equal
 * share of the width. Most other methods find a page by its folio id through webViewOf and
 * frameOf, then draw highlights, bookmarks, overlays, notes or pen strokes on it, reaching the
 * layers by child index 1 and 2 of its frame. Touch lookups turn screen points into page units by
 * subtracting the frame's screen origin and dividing by the session scale.
 */
package bookopen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import page.PageVO;
import reader.view.AnnotationLayer;
import session.ReaderSession;

/**
 * One pager item of the fixed-layout EPUB reader: one page, or two side by side in a landscape spread.
 * Each page is a frame holding its web view (child 0), an annotation layer (sticky notes, text
 * notes) and a pen layer drawing the page's pen strokes.
 */
public class FixedPageView extends LinearLayout {
    /**
     * Set by showPages: first is the left or only page, and second stays null unless a right page
     * was shown.
     */
    public FixedEpubWebView firstWebView;
    public FixedEpubWebView secondWebView;
    public AnnotationLayer firstAnnotationLayer;
    public AnnotationLayer secondAnnotationLayer;
    /**
     * Typed as View, but showPages takes it from child 2 of the frame, which addPage fills with a
     * PenLayer; the setPentoolData methods check the type before casting.
     */
    public View firstPenLayer;
    public View secondPenLayer;
    /**
     * Given at construction and never changed afterward.
     */
    private int pagePosition;
    private FixedPageView view;

    public FixedPageView(Context context, int pagePosition) {
        super(context);
        this.pagePosition = pagePosition;
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the page (and the spread's right page, when given) from the book's package folder;
     * listener is the reader told of page loads, taps and links.
     */
    public void showPages(PageVO left, PageVO right, String baseUrl, Object listener) {
        // Removes the frames of any earlier call, so a repeated call rebuilds the item instead of
        // adding pages beside the old ones.
        removeAllViews();
        firstWebView = addPage(left, baseUrl, listener);
        // Children 1 and 2 of the web view's frame are the annotation and pen layers because
        // addPage adds them in that order after the web view; changing that order breaks these
        // casts.
        firstAnnotationLayer = (AnnotationLayer) ((ViewGroup) firstWebView.getParent()).getChildAt(1);
        firstPenLayer = ((ViewGroup) firstWebView.getParent()).getChildAt(2);
        if (right != null) {
            secondWebView = addPage(right, baseUrl, listener);
            secondAnnotationLayer = (AnnotationLayer) ((ViewGroup) secondWebView.getParent()).getChildAt(1);
            secondPenLayer = ((ViewGroup) secondWebView.getParent()).getChildAt(2);
        } else {
            // Clearing the second-page fields keeps a single page from leaving an earlier right
            // page reachable through them.
            secondWebView = null;
            secondAnnotationLayer = null;
            secondPenLayer = null;
        }
    }

    private FixedEpubWebView addPage(PageVO page, String baseUrl, Object listener) {
        FrameLayout frame = new FrameLayout(getContext());
        FixedEpubWebView webView = new FixedEpubWebView(getContext());
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AnnotationLayer annotations = new AnnotationLayer(getContext());
        // The session scale is applied to the layer before its annotations load below.
        annotations.setScale(ReaderSession.getInstance().getScale());
        frame.addView(annotations, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(new PenLayer(getContext(), page.getFolioID()), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Zero width with weight 1 gives each frame an equal share, so a spread splits the item's
        // width in half and a single page fills it.
        addView(frame, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // The page loads only after its frame is in this view, and its annotations load for the
        // same folio right after.
        webView.loadPage(page, baseUrl, listener);
        annotations.loadAnnotations(page.getFolioID(), false, annotations);
        return webView;
    }

    /** Releases the page web views of an item the pager dropped. */
    public void destroyPages() {
        // Either field may be null, when no second page was shown or showPages never ran, so each
        // is checked.
        for (FixedEpubWebView webView : new FixedEpubWebView[]{firstWebView, secondWebView}) {
            if (webView != null) {
                webView.destroy();
            }
        }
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
        // Left and top edges count as inside and right and bottom edges do not; for example, with
        // the view at screen x 100 and width 50, x 100 is in and x 150 is out.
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

    /** The web view of pageView showing the folio, or null. */
    private static FixedEpubWebView webViewOf(FixedPageView pageView, String folioId) {
        // The first page is checked before the second, and a web view with no current page object
        // never matches.
        if (pageView.firstWebView != null && pageView.firstWebView.getCurrentpageVO() != null
                && pageView.firstWebView.getCurrentpageVO().getFolioID().equals(folioId)) {
            return pageView.firstWebView;
        }
        if (pageView.secondWebView != null && pageView.secondWebView.getCurrentpageVO() != null
                && pageView.secondWebView.getCurrentpageVO().getFolioID().equals(folioId)) {
            return pageView.secondWebView;
        }
        return null;
    }

    /** The frame (web view, annotation and pen layers) of pageView showing the folio, or null. */
    private static FrameLayout frameOf(FixedPageView pageView, String folioId) {
        FixedEpubWebView webView = webViewOf(pageView, folioId);
        // The web view's parent is the frame that addPage created for it.
        return webView == null ? null : (FrameLayout) webView.getParent();
    }

    /** Records the bookmark on its page. */
    public void applyBookmark(BookMarkVO bookMark, FixedPageView pageView) {
        FixedEpubWebView webView = webViewOf(pageView, bookMark.getFolioID());
        if (webView != null) {
            // Changes the page object's own bookmark list; nothing is redrawn here.
            ArrayList<BookMarkVO> bookmarks = webView.getCurrentpageVO().getBookmarks();
            for (BookMarkVO b : bookmarks) {
                // A match by identity or by equal local id means the bookmark is already listed,
                // so it is never added twice.
                if (b == bookMark || b.getLocalID() == bookMark.getLocalID()) {
                    return;
                }
            }
            bookmarks.add(bookMark);
        }
    }

    /**
     * Draws the folio's highlights from the JSON of HighlightJsonTask (mStartWordId, mEndWordId,
     * backgroundColor, mHighlightedText, id) on whichever of first and second shows the folio.
     */
    public void applyHighlightJson(String json, String folioId, FixedEpubWebView first, FixedEpubWebView second) {
        // Picks whichever argument shows the folio, trying first before second; this instance's
        // own web views are not consulted.
        FixedEpubWebView target = first != null && first.getCurrentpageVO() != null && first.getCurrentpageVO().getFolioID().equals(folioId) ? first
                : second != null && second.getCurrentpageVO() != null && second.getCurrentpageVO().getFolioID().equals(folioId) ? second : null;
        if (target == null || json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONArray items = new JSONArray(json);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                HighlightVO highlight = new HighlightVO();
                highlight.setFolioID(folioId);
                // Missing keys fall back to the optX defaults: 0 for the id and word ids, and
                // empty text for strings.
                highlight.setLocalID(item.optLong("id"));
                highlight.setStartWordId(item.optInt("mStartWordId"));
                highlight.setEndWordId(item.optInt("mEndWordId"));
                // The colour comes from backgroundColor, else from mColor, else it is empty text.
                highlight.setColor(item.optString("backgroundColor", item.optString("mColor")));
                highlight.setHighlightedText(item.optString("mHighlightedText"));
                highlight.setNoteData(item.optString("mNoteData"));
                target.showHighlight(highlight);
            }
        } catch (Exception e) {
            // A malformed item ends the loop, so highlights drawn before it stay and later ones
            // are skipped; the error is only logged.
            logging.AppLogger.getInstance().log("FixedPageView", "highlights not drawn: " + e);
        }
    }

    /** Adds the overlay (a bookmark or print icon) on the folio's page. */
    public void applyOverlay(View overlay, String folioId, FixedPageView pageView) {
        FrameLayout frame = frameOf(pageView, folioId);
        // Does nothing when the overlay is already in this frame; otherwise it is detached from
        // any other parent first, since a view can have only one parent.
        if (frame != null && overlay != null && overlay.getParent() != frame) {
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            frame.addView(overlay);
        }
    }

    /** Moves the overlay onto the folio's page (taking it off the page it was on). */
    public void updateOverlay(View overlay, String folioId, FixedPageView pageView) {
        // The move comes from applyOverlay detaching the overlay from the frame it was in before.
        applyOverlay(overlay, folioId, pageView);
    }

    /** Draws the page's stored highlights. */
    public void applyPageHighlights(IPage page, FixedPageView pageView) {
        FixedEpubWebView webView = webViewOf(pageView, page.getFolioID());
        // The stored list is fetched even when the folio is not shown here; in that case nothing
        // is drawn.
        ArrayList<HighlightVO> highlights = SDKManager.getInstance().getAllHighlightVO(page.getFolioID());
        if (webView != null && highlights != null) {
            for (HighlightVO h : highlights) {
                // Highlights with null or empty text are skipped, which leaves out sticky notes
                // made by getHighlightAt, since those have empty text.
                if (h.getHighlightedText() != null && !h.getHighlightedText().isEmpty()) {
                    webView.showHighlight(h);
                }
            }
        }
    }

    /**
     * The text note under the point (screen coordinates); where there is none, a new text note of the page under
     * the point, placed there in page units; null off the pages.
     */
    public ScalableEditText getEditTextAt(Point point) {
        for (AnnotationLayer layer : new AnnotationLayer[]{firstAnnotationLayer, secondAnnotationLayer}) {
            if (layer == null) {
                continue;
            }
            // Children are walked last to first, so among overlapping notes the one drawn on top
            // is found first.
            for (int i = layer.getChildCount() - 1; i >= 0; i--) {
                View child = layer.getChildAt(i);
                if (child instanceof ScalableEditText && contains(child, point)) {
                    return (ScalableEditText) child;
                }
            }
        }
        // When no existing note was hit, a new text note is made for the page under the point; it
        // is returned, not added to any layer.
        android.graphics.PointF at = new android.graphics.PointF();
        FixedEpubWebView webView = pageAt(point, at);
        if (webView == null) {
            return null;
        }
        ScalableEditText text = new ScalableEditText(getContext());
        text.setFolioID(webView.getCurrentpageVO().getFolioID());
        text.setX1(at.x);
        text.setY1(at.y);
        return text;
    }

    /** The web view whose page holds the point (screen coordinates), or null; {@code at} gets the point in page units. */
    private FixedEpubWebView pageAt(Point point, android.graphics.PointF at) {
        for (FixedEpubWebView webView : new FixedEpubWebView[]{firstWebView, secondWebView}) {
            // A frame's bounds decide the hit, and that frame's screen origin becomes the page's
            // zero point.
            if (webView == null || webView.getCurrentpageVO() == null || !contains((View) webView.getParent(), point)) {
                continue;
            }
            int[] page = new int[2];
            ((View) webView.getParent()).getLocationOnScreen(page);
            // A non-positive session scale is treated as 1 so the division never uses zero; for
            // example, with scale 2 and the frame at screen x 100, a touch at x 300 gives page x
            // 100.
            float scale = ReaderSession.getInstance().getScale() > 0 ? ReaderSession.getInstance().getScale() : 1f;
            at.set((point.x - page[0]) / scale, (point.y - page[1]) / scale);
            return webView;
        }
        return null;
    }

    /**
     * The sticky note under the point (screen coordinates); where there is none, a new sticky note (not attached to
     * text) of the page under the point, placed there in page units; null off the pages.
     */
    public HighlightVO getHighlightAt(Point point) {
        for (AnnotationLayer layer : new AnnotationLayer[]{firstAnnotationLayer, secondAnnotationLayer}) {
            if (layer == null) {
                continue;
            }
            for (int i = layer.getChildCount() - 1; i >= 0; i--) {
                View child = layer.getChildAt(i);
                // Only children tagged with a HighlightVO count as sticky notes.
                if (child.getTag() instanceof HighlightVO && contains(child, point)) {
                    return (HighlightVO) child.getTag();
                }
            }
        }
        android.graphics.PointF at = new android.graphics.PointF();
        FixedEpubWebView webView = pageAt(point, at);
        if (webView == null) {
            return null;
        }
        HighlightVO note = new HighlightVO();
        // The new note gets local id -1, mode N, word range -1 to -1, empty text, and the folio id
        // also as chapter id; it is returned but not stored or added to a layer.
        note.setLocalID(-1);
        note.setMode("N");
        note.setFolioID(webView.getCurrentpageVO().getFolioID());
        note.setChapterID(webView.getCurrentpageVO().getFolioID());
        note.setStartWordId(-1);
        note.setEndWordId(-1);
        note.setNoteData("");
        note.setHighlightedText("");
        // The colour comes from a string resource, the time from Utils.getDateTime, and the
        // creator is the current user id.
        note.setColor(getContext().getString(com.rentalio.kitaboocloud.R.string.note_orange_color));
        note.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
        note.setX(at.x);
        note.setY(at.y);
        com.rentalio.customui.datamodel.UserVO user = new com.rentalio.customui.datamodel.UserVO();
        user.setUserID(com.rentalio.commons.KitabooSDKModel.getInstance().getUserID());
        note.setCreatedByUserVO(user);
        return note;
    }

    /**
     * Uses the same half-open bounds test as isPointInside, applied to any view.
     */
    private static boolean contains(View child, Point point) {
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        return point.x >= location[0] && point.x < location[0] + child.getWidth()
                && point.y >= location[1] && point.y < location[1] + child.getHeight();
    }

    /** Shows the folio's sticky notes again. */
    public void refreshNote(FixedPageView pageView, String folioId) {
        FrameLayout frame = frameOf(pageView, folioId);
        if (frame != null) {
            // Reuses the annotation layer at child 1 of the frame and reloads it at the current
            // session scale.
            AnnotationLayer layer = (AnnotationLayer) frame.getChildAt(1);
            layer.setScale(ReaderSession.getInstance().getScale());
            layer.loadAnnotations(folioId, false, layer);
        }
    }

    public void setPentoolDataFirstPage(ArrayList<PentoolVO> pens) {
        // Ignored when showPages has not run yet.
        if (firstPenLayer instanceof PenLayer) {
            ((PenLayer) firstPenLayer).setStrokes(pens);
        }
    }

    public void setPentoolDataSecondPage(ArrayList<PentoolVO> pens) {
        if (secondPenLayer instanceof PenLayer) {
            ((PenLayer) secondPenLayer).setStrokes(pens);
        }
    }

    /** Draws the folio's stored pen strokes again. */
    public void updatePenMarkers(FixedPageView pageView, String folioId) {
        FrameLayout frame = frameOf(pageView, folioId);
        // Replaces the layer's whole stroke list with SDKManager's stored list for the folio.
        if (frame != null && frame.getChildAt(2) instanceof PenLayer) {
            PenLayer layer = (PenLayer) frame.getChildAt(2);
            layer.setStrokes(SDKManager.getInstance().getAllPenMarkerVO(folioId));
            layer.invalidate();
        }
    }

    /**
     * Draws a page's pen strokes (each PentoolVO's points, in the colour and thickness of its tool data) at the session
     * scale. While the pen is on, a finger draws a new stroke (reported drawn to the pen listener), or with the
     * eraser on, a tap on a stroke reports it selected for deletion.
     */
    static class PenLayer extends View {
        /** How near (in page pixels) a tap must come to a stroke's point to pick the stroke for erasing. */
        private static final float ERASE_RADIUS = 24f;
        /**
         * Every stroke on this page, including strokes marked D, which onDraw and strokeAt skip; a
         * stroke being drawn is in here from ACTION_DOWN on.
         */
        private final ArrayList<PentoolVO> strokes = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String folioId;
        /**
         * The stroke under the finger between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; null at
         * other times.
         */
        private PentoolVO drawing;

        PenLayer(Context context, String folioId) {
            super(context);
            this.folioId = folioId;
            // Round caps and joins are set once here; colour and width are set per stroke in
            // onDraw.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        void setStrokes(ArrayList<PentoolVO> pens) {
            // Copies the given elements, so later changes to the caller's list do not reach the
            // layer; null leaves the layer empty.
            strokes.clear();
            if (pens != null) {
                strokes.addAll(pens);
            }
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            GlobalDataManager state = GlobalDataManager.getInstance();
            // Outside pen mode it returns false, so the frame passes the touch on to the
            // annotation layer and web view below.
            if (state.getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE) {
                return false;
            }
            float scale = ReaderSession.getInstance().getScale() > 0 ? ReaderSession.getInstance().getScale() : 1f;
            // Touch points arrive in this view's pixels and are stored in page units; for example,
            // x 301 at scale 2 gives 150.5, which rounds to 151.
            Point point = new Point(Math.round(event.getX() / scale), Math.round(event.getY() / scale));
            if (state.isPenDeleteMode()) {
                // In erase mode only ACTION_UP picks a stroke, and the radius in page units
                // shrinks as scale grows: 24 at scale 1, 12 at scale 2. Every event is consumed in
                // this mode.
                PentoolVO hit = event.getActionMasked() == MotionEvent.ACTION_UP ? strokeAt(point, ERASE_RADIUS / scale) : null;
                if (hit != null && state.getPenMarkerEventListner() != null) {
                    state.getPenMarkerEventListner().onPenSelectedForDeletion(hit);
                }
                return true;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The new stroke joins the list at once, so onDraw shows it while the finger
                    // moves; it draws only after it has two points.
                    drawing = new PentoolVO();
                    drawing.setLocalID(-1);
                    drawing.setFolioID(folioId);
                    drawing.setmPentool(true);
                    try {
                        // Tool data takes the session pen colour and size, falling back to #000000
                        // and 3 when they are unset or not positive.
                        drawing.setmToolData(new JSONObject().put("color", state.getPenColor() != null ? state.getPenColor() : "#000000")
                                .put("thickness", state.getPenSize() > 0 ? state.getPenSize() : 3).toString());
                    } catch (org.json.JSONException e) {
                        // This runs only on a JSON failure; onDraw then uses its own black and 3
                        // defaults for the empty object.
                        drawing.setmToolData("{}");
                    }
                    drawing.getPointarray().add(point);
                    strokes.add(drawing);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (drawing != null) {
                        drawing.getPointarray().add(point);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (drawing != null) {
                        // drawing is cleared before the listener call, and the final point is
                        // added here, so even a tap has the two points onDraw needs.
                        PentoolVO done = drawing;
                        drawing = null;
                        done.getPointarray().add(point);
                        invalidate();
                        if (state.getPenMarkerEventListner() != null) {
                            state.getPenMarkerEventListner().onPenDrawCompleted(done);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled stroke is removed and never reported; removing null just returns
                    // false when no stroke was in progress.
                    strokes.remove(drawing);
                    drawing = null;
                    invalidate();
                    break;
                default:
                    break;
            }
            return true;
        }

        /** The last drawn stroke passing within radius of the point, or null. */
        private PentoolVO strokeAt(Point point, float radius) {
            // Strokes are searched newest first, so where they overlap the most recently drawn one
            // is picked; only stored points are tested, not the lines between them.
            for (int i = strokes.size() - 1; i >= 0; i--) {
                if ("D".equals(strokes.get(i).getMode())) {
                    continue;
                }
                for (Point p : strokes.get(i).getPointarray()) {
                    if (Math.hypot(p.x - point.x, p.y - point.y) <= radius) {
                        return strokes.get(i);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Points stored in page units are multiplied by the current scale here, so strokes
            // follow the zoom without being changed.
            float scale = ReaderSession.getInstance().getScale();
            for (PentoolVO pen : strokes) {
                ArrayList<Point> points = pen.getPointarray();
                // a stroke erased ("D") is not drawn, though a page's list may still hold it
                if (points == null || points.size() < 2 || "D".equals(pen.getMode())) {
                    continue;
                }
                JSONObject tool = toolData(pen);
                paint.setColor(parseColor(tool.optString("color", "#000000")));
                // Width follows the zoom but never drops below 1 pixel; for example, thickness 3
                // at scale 0.25 gives 0.75, which is drawn as 1.
                paint.setStrokeWidth(Math.max(1f, (float) tool.optDouble("thickness", 3) * scale));
                Path path = new Path();
                path.moveTo(points.get(0).x * scale, points.get(0).y * scale);
                for (int i = 1; i < points.size(); i++) {
                    path.lineTo(points.get(i).x * scale, points.get(i).y * scale);
                }
                canvas.drawPath(path, paint);
            }
        }

        /** The stroke's tool data (JSON with color and thickness), or none. */
        private static JSONObject toolData(PentoolVO pen) {
            try {
                // Null, missing or malformed tool data all give an empty object, which leaves the
                // colour and thickness defaults to onDraw.
                return new JSONObject(pen.getmToolData());
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        private static int parseColor(String color) {
            try {
                // A colour without a leading # gets one, so FF0000 becomes #FF0000; unparseable or
                // null text draws black.
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (Exception e) {
                return Color.BLACK;
            }
        }
    }
}
