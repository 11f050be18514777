/*
 * Stand-in for the page renderer's pager of fixed (Kitaboo) page books (com.rentalio.bookreader.custom_package
 * .ControlledViewPager of the reader SDK, whose native page renderer is not part of this tree). It opens the
 * book's page list into the open book's data (SDKManager's local book: id, ISBN, type, pages, a table of contents
 * of the chapters, page thumbnails), shows each page's
 * image file through a BookPageAdapter and zooms the shown pages by scaling them; the obfuscated member names
 * are the ones BookReaderFragment calls.
 *
 * The page list is the stand-in's own: table "pages" of <book>/assets/xml-bin/xml.sqlite
 * (page_id INTEGER, folio_id TEXT, chapter_id INTEGER, chapter_name TEXT, image TEXT: the page image's path
 * relative to the book folder), in page_id order.
 */
package com.rentalio.bookreader.custom_package;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;

import java.io.File;
import java.util.ArrayList;

import adapter.BookPageAdapter;
import listeners.BookEventListener;

public class ControlledViewPager extends ViewPager {
    private static final float ZOOM_STEP = 0.1f;
    private static final float MAX_ZOOM = 4f;
    private BookEventListener callBackEvent;
    private float zoomScale = 1f;
    private float maxZoom = MAX_ZOOM;

    public ControlledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The fragment that receives the pager's book events. */
    public void setCallBackEvent(BookEventListener callBackEvent) {
        this.callBackEvent = callBackEvent;
    }

    /** The largest zoom the shown pages may take (the reader's maximum zoom scale); they open unzoomed. */
    public void setZoomScale(float zoomScale) {
        this.maxZoom = Math.max(1f, zoomScale);
    }

    /** Resets the zoom of the shown pages. */
    public void a() {
        zoomScale = 1f;
        applyZoom(getWidth() / 2f, getHeight() / 2f);
    }

    /** The page group view shown for the given pager item, or null when it is not laid out. */
    public View a(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Integer && (Integer) child.getTag() == position) {
                return child;
            }
        }
        return null;
    }

    /** Opens the book at bookPath from its first page. */
    public void a(Activity activity, String bookPath, String isbn, long bookId, boolean openInNative) {
        a(activity, bookPath, isbn, bookId, 0, openInNative);
    }

    /** Opens the book at bookPath at the pager item of startPage (a page index). */
    public void a(Activity activity, String bookPath, String isbn, long bookId, int startPage, boolean openInNative) {
        ArrayList<PDFPage> pages = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        File db = new File(bookPath, "assets/xml-bin/xml.sqlite");
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery(
                     "SELECT page_id, folio_id, chapter_id, chapter_name, image FROM pages ORDER BY page_id", null)) {
            while (cursor.moveToNext()) {
                PDFPage page = new PDFPage();
                page.setPageID(cursor.getInt(0));
                page.setFolioID(cursor.getString(1));
                page.setChapterID(cursor.getInt(2));
                page.setChapterName(cursor.getString(3));
                page.setChaptertittle(cursor.getString(3));
                page.setPrintable(true);
                pages.add(page);
                images.add(new File(bookPath, cursor.getString(4)).getPath());
            }
        }
        // the table of contents: each chapter at its first page (entries of type "page": the page's folio and number)
        ArrayList<TableOfContentVO> toc = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            if (i == 0 || pages.get(i).getChapterID() != pages.get(i - 1).getChapterID()) {
                TableOfContentVO entry = new TableOfContentVO();
                entry.setTitle(pages.get(i).getChapterName());
                entry.setTocId(i + 1);
                entry.setType("page");
                entry.setmBaseUrl(pages.get(i).getFolioID());
                entry.setmAnchor("");
                entry.setTOCDataPosition(String.valueOf(toc.size() + 1));
                toc.add(entry);
            }
        }
        // a thumbnail of each page: its image, and the page it shows (the tablet strip keeps only thumbnails with pages)
        ArrayList<ThumbnailVO> thumbnails = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            ThumbnailVO thumbnail = new ThumbnailVO(pages.get(i).getFolioID(), pages.get(i).getPageID(), images.get(i));
            thumbnail.setPageColl(new ArrayList<>(java.util.Collections.singletonList(pages.get(i))));
            thumbnail.setChapterName(pages.get(i).getChapterName());
            thumbnail.setBookpath(bookPath);
            thumbnails.add(thumbnail);
        }
        KitabooFixedBook book = SDKManager.getInstance().getGetLocalBookData();
        book.setTocdata(toc);
        book.setThumbnails(thumbnails, new ArrayList<>(thumbnails));
        book.setBookID(bookId);
        book.setIsbnNO(isbn);
        book.setReaderType(EBookType.FIXEDKITABOO);
        book.setAllPageColl(pages);
        BookPageAdapter adapter = new BookPageAdapter(activity, pages, images, callBackEvent);
        setAdapter(adapter);
        if (startPage > 0) {
            setCurrentItem(adapter.itemOfPage(startPage), false);
        }
    }

    /** Zooms in by zoom steps around (x, y), portrait. */
    public void a(int x, int y, int zoom) {
        zoomBy(x, y, zoom * ZOOM_STEP);
    }

    /** Zooms in by zoom steps around (x, y), landscape. */
    public void b(int x, int y, int zoom) {
        zoomBy(x, y, zoom * ZOOM_STEP);
    }

    /** Zooms out by zoom steps around (x, y), portrait. */
    public void c(int x, int y, int zoom) {
        zoomBy(x, y, -zoom * ZOOM_STEP);
    }

    /** Zooms out by zoom steps around (x, y), landscape. */
    public void d(int x, int y, int zoom) {
        zoomBy(x, y, -zoom * ZOOM_STEP);
    }

    /** Drops the shown page images (before a layout change); the adapter loads them again when it rebinds. */
    public void c() {
        if (getAdapter() instanceof BookPageAdapter) {
            ((BookPageAdapter) getAdapter()).releaseImages();
        }
    }

    private void zoomBy(int x, int y, float delta) {
        zoomScale = Math.min(maxZoom, Math.max(1f, zoomScale + delta));
        applyZoom(x, y);
        if (callBackEvent != null) {
            callBackEvent.onScaleChanged(zoomScale);
        }
    }

    private void applyZoom(float x, float y) {
        View group = a(getCurrentItem());
        if (group != null) {
            group.setPivotX(x);
            group.setPivotY(y);
            group.setScaleX(zoomScale);
            group.setScaleY(zoomScale);
        }
    }
}
