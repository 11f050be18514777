/*
 * Feeds the Android print framework a PDF built from a list of bitmaps. onLayout records the
 * chosen print attributes and reports one page per bitmap. onWrite builds a PrintedPdfDocument
 * from those attributes, has drawPage paint each bitmap centred and scaled to fit with an optional
 * diagonal watermark, and writes the PDF to the framework's file descriptor, so it depends on
 * onLayout having run first.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Prints page bitmaps (the rendered book pages chosen for printing), one bitmap per sheet,
 * scaled to fit, with a watermark text (e.g. the user and date) drawn across each sheet in the
 * given colour and alpha.
 */
public class BitmapPrintDocumentAdapter extends PrintDocumentAdapter {

    private static final String TAG = "BitmapPrintAdapter";

    private final Context context;
    private final ArrayList<Bitmap> bitmaps;
    private final String watermarkText;
    private final int watermarkColor;
    private final int watermarkAlpha;
    /**
     * Set by onLayout and read by onWrite to size the PDF pages.
     */
    private PrintAttributes attributes;

    public BitmapPrintDocumentAdapter(Context context, ArrayList<Bitmap> bitmaps, String watermarkText,
                                      int watermarkColor, int watermarkAlpha) {
        this.context = context;
        // A null list is treated as empty, which gives a zero-page document.
        this.bitmaps = bitmaps == null ? new ArrayList<Bitmap>() : bitmaps;
        this.watermarkText = watermarkText;
        this.watermarkColor = watermarkColor;
        this.watermarkAlpha = watermarkAlpha;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        attributes = newAttributes;
        PrintDocumentInfo info = new PrintDocumentInfo.Builder("print_pages.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(bitmaps.size())
                .build();
        // true tells the framework that the layout changed, so it asks for a fresh write;
        // unchanged attributes let it keep the previous output.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
        try {
            // Every bitmap is written whatever page ranges were requested, which is why ALL_PAGES
            // is reported below.
            for (int i = 0; i < bitmaps.size(); i++) {
                // Cancellation is checked before each page, so a long job stops between pages, and
                // the finally block still closes the document.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                PdfDocument.Page page = document.startPage(i);
                drawPage(page.getCanvas(), bitmaps.get(i));
                document.finishPage(page);
            }
            document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            Log.e(TAG, "cannot print pages", e);
            callback.onWriteFailed(e.getMessage());
        } finally {
            document.close();
        }
    }

    private void drawPage(Canvas canvas, Bitmap bitmap) {
        float pageWidth = canvas.getWidth();
        float pageHeight = canvas.getHeight();
        // The smaller of the two ratios fits the whole bitmap on the page without distortion: a
        // 1200x1600 bitmap on a 612x792 canvas gives min(0.51, 0.495) = 0.495, so it is drawn
        // 594x792.
        float scale = Math.min(pageWidth / bitmap.getWidth(), pageHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        // The leftover space is split evenly; in that example left = (612 - 594) / 2 = 9 and top =
        // 0.
        float left = (pageWidth - width) / 2f;
        float top = (pageHeight - height) / 2f;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + width, top + height), null);

        if (watermarkText != null && !watermarkText.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The given alpha replaces whatever alpha watermarkColor carries, so only its red,
            // green and blue parts are used.
            paint.setColor(Color.argb(watermarkAlpha, Color.red(watermarkColor), Color.green(watermarkColor),
                    Color.blue(watermarkColor)));
            paint.setTextAlign(Paint.Align.CENTER);
            // The text size is a twentieth of the page width, about 30.6 on a 612-wide page.
            paint.setTextSize(pageWidth / 20f);
            // save and restore bracket the rotation, so the canvas leaves drawPage unrotated.
            canvas.save();
            // Rotates 45 degrees counter-clockwise about the page centre; with CENTER alignment
            // the text's baseline is centred on that point.
            canvas.rotate(-45, pageWidth / 2f, pageHeight / 2f);
            canvas.drawText(watermarkText, pageWidth / 2f, pageHeight / 2f, paint);
            canvas.restore();
        }
    }
}
