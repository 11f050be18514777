/*
 * Records pages as bitmaps and serialises them into a minimal PDF. startPage opens one page at a
 * time, backed by a fresh ARGB bitmap canvas, and finishPage files that bitmap with its page info.
 * writeTo builds the whole file in memory: a catalog and a page tree, then for each page a page
 * object, a content stream and a Flate-compressed RGB image. A cross-reference table of byte
 * offsets follows.
 */
package testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the device's PDF writer (android.graphics.pdf.PdfDocument, native on a device, absent from
 * Robolectric): each page's canvas draws into a bitmap, and writeTo writes the finished pages as a PDF whose
 * pages each show their bitmap as an image.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Kept in step with infos, so index i of both lists is the i-th finished page.
     */
    private final List<Bitmap> pages = new ArrayList<>();
    private final List<PdfDocument.PageInfo> infos = new ArrayList<>();
    /**
     * Non-null only between startPage and finishPage, which is what forbids opening a second page.
     */
    private PdfDocument.Page current;
    private Bitmap currentBitmap;
    private boolean closed;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        if (closed || current != null) {
            throw new IllegalStateException(closed ? "document is closed!" : "current page not finished!");
        }
        currentBitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        // The constructor of Page is not public, so the page is built by reflection around the
        // bitmap's canvas.
        current = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(currentBitmap)), ClassParameter.from(PdfDocument.PageInfo.class, info));
        return current;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // Only the page from the last startPage can be finished; finishing it twice fails because
        // current is null by then.
        if (page != current) {
            throw new IllegalStateException("invalid page");
        }
        pages.add(currentBitmap);
        infos.add(page.getInfo());
        current = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return new ArrayList<>(infos);
    }

    @Implementation
    protected void close() {
        closed = true;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed || current != null) {
            throw new IllegalStateException("document is closed or a page is open");
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            // Object numbers are fixed: catalog 1, page tree 2, and page i takes 3+3i, its content
            // 4+3i and its image 5+3i, so two pages give kids 3 0 R 6 0 R.
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>", null);
        for (int i = 0; i < pages.size(); i++) {
            Bitmap bitmap = pages.get(i);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int n = 3 + 3 * i;
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Contents " + (n + 1)
                    + " 0 R /Resources << /XObject << /Im " + (n + 2) + " 0 R >> >> >>", null);
            // The cm operator scales the unit-square image to w by h, so one bitmap pixel maps to
            // one unit of the page.
            byte[] draw = ("q " + w + " 0 0 " + h + " 0 0 cm /Im Do Q").getBytes(StandardCharsets.US_ASCII);
            object(pdf, offsets, "<< /Length " + draw.length + " >>", draw);
            ByteArrayOutputStream rgb = new ByteArrayOutputStream();
            // Closing the deflater finishes the compressed stream before rgb.size() is read for
            // the Length entry.
            try (DeflaterOutputStream z = new DeflaterOutputStream(rgb)) {
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = bitmap.getPixel(x, y);
                        // transparent pixels are the page's white paper
                        int a = c >>> 24;
                        // Each channel is composited on white as 255 - a + c*a/255: a=0 gives 255,
                        // a=255 gives the channel, and a=128 with red 255 gives 127 + 128 = 255.
                        z.write(255 - a + (((c >> 16) & 255) * a) / 255);
                        z.write(255 - a + (((c >> 8) & 255) * a) / 255);
                        z.write(255 - a + ((c & 255) * a) / 255);
                    }
                }
            }
            object(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + rgb.size() + " >>", rgb.toByteArray());
        }
        int xref = pdf.size();
        // Entry 0 is the required free head, so the count and Size are the number of objects plus
        // one.
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry is exactly 20 bytes: a ten-digit offset, space, a five-digit generation,
            // space, the n flag, space and newline.
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(pdf, table.toString());
        pdf.writeTo(out);
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String dict, byte[] stream) throws IOException {
        // The offset is recorded before the object header, and the list size after adding is the
        // object number, so numbering follows call order from 1.
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + dict + "\n");
        if (stream != null) {
            write(pdf, "stream\n");
            pdf.write(stream);
            write(pdf, "\nendstream\n");
        }
        write(pdf, "endobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
        pdf.write(text.getBytes(StandardCharsets.US_ASCII));
    }
}
