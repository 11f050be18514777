package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rentalio.kitaboo.constants.listener.DownloadCancelListener;
import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * Confirmation dialog for a book action: download (with its size), delete, or leaving the bookshelf while
 * downloads run. The positive button calls {@link DownloadCancelListener#onDownloadClicked()} for a download
 * confirmation or when no book is given, else {@link DownloadCancelListener#onDeleteClicked()}; the negative
 * button calls {@link DownloadCancelListener#onCancelClicked()}.
 */
public class DownloadDialog extends DialogFragment {

    private IBook book;
    private boolean isMobile;
    private String message;
    private String size;
    private String title;
    private DownloadCancelListener listener;
    private boolean isDownload;

    public DownloadDialog() {
    }

    public DownloadDialog(IBook book, boolean isMobile, String message, String size, String title,
                          DownloadCancelListener listener, boolean isDownload) {
        this.book = book;
        this.isMobile = isMobile;
        this.message = message;
        this.size = size;
        this.title = title;
        this.listener = listener;
        this.isDownload = isDownload;
    }

    public static DownloadDialog newInstance(IBook book, boolean isMobile, String message, String size, String title,
                                             DownloadCancelListener listener, boolean isDownload) {
        return new DownloadDialog(book, isMobile, message, size, title, listener, isDownload);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, process restore) it has no texts or listener: it
        // closes, and the caller's button shows a fresh one.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String text = message == null ? "" : message;
        if (!TextUtils.isEmpty(size)) {
            text = text + " (" + size + ")";
        }
        final boolean download = isDownload || book == null;
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(com.rentalio.epubreader.R.string.ok, (d, w) -> {
                    if (listener == null) {
                        return;
                    }
                    if (download) {
                        listener.onDownloadClicked();
                    } else {
                        listener.onDeleteClicked();
                    }
                })
                .setNegativeButton(com.rentalio.epubreader.R.string.cancel, (d, w) -> {
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                })
                .create();
    }
}
