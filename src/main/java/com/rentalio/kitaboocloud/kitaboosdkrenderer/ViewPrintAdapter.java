/*
 * The print framework calls onLayout and then onWrite. onLayout reports a named document and sets
 * no page count. onWrite copies the PDF file at pdfPath unchanged into the destination descriptor
 * and reports all pages, whatever range was requested.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands an already written PDF file (the reader's notes/highlights export) to the Android print
 * framework.
 */
public class ViewPrintAdapter extends PrintDocumentAdapter {

    private static final String TAG = "ViewPrintAdapter";

    private final Context context;
    private final String pdfPath;

    public ViewPrintAdapter(Context context, String pdfPath) {
        this.context = context;
        this.pdfPath = pdfPath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // Cancellation is checked before reporting layout, so a cancelled job gets
        // onLayoutCancelled rather than a finished layout.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.Builder("print_output.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // Passing true marks the content as changed, so the framework asks for a fresh write after
        // this layout.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // Try-with-resources closes both streams on every exit, including the cancel return and a
        // failure. A missing file raises FileNotFoundException, which is an IOException, and so
        // ends in onWriteFailed.
        try (InputStream in = new FileInputStream(pdfPath);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                // Cancellation is checked once per 8 KiB chunk, so a cancel takes effect within
                // one chunk and leaves only the part already written.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                out.write(buffer, 0, read);
            }
            // ALL_PAGES is reported because the whole file was copied, even if only some pages
            // were asked for.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            Log.e(TAG, "cannot print " + pdfPath, e);
            callback.onWriteFailed(e.getMessage());
        }
    }
}
