/*
 * Both checkBookPackaging overloads end in queueDownload, which closes the loading dialog, stores
 * the package URL on the book object and queues that book with the download manager for the
 * signed-in user. The first overload asks the server for the URL; the second uses the URL it is
 * given. Both look the book up in the user's BookManager, so bookId must be a decimal number
 * naming a book already in memory. The context must be a DownloadCompleteListener.
 */
package com.rentalio.kitaboocloud.controller;

import android.content.Context;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.adapter.KitabooServiceAdapter;

/** Book packaging requests (the server packs an encrypted copy of a book before it is downloaded). */
public class BookController {

    /** Request type of checkBookPackaging: pack an encrypted copy of the book. */
    public static final int Create_BOOK_PACKAGING_ENCRYPTED = 1;

    /**
     * Asks the server for the book's package (packed for this device's format) and downloads it again into the
     * book's folder; {@code context} (the preview screen) hears of the finished download. The caller's loading
     * dialog is closed when the server answers.
     */
    public void checkBookPackaging(int requestType, final Context context, final String bookId) {
        final IBook book = UserController.getInstance(context).getBookManager().getBookByBookID(Long.parseLong(bookId));
        // Example: a null book type, or one named DEFAULT in any case, asks for the ANDROID
        // format; any other type is sent under its own name.
        String format = book.getBookType() == null || book.getBookType().toString().equalsIgnoreCase("DEFAULT")
                ? "ANDROID" : book.getBookType().toString();
        new KitabooServiceAdapter(context, context.getString(com.rentalio.kitaboocloud.R.string.clientid)).getUserBookDownload(book.getBookID(),
                UserController.getInstance(context).getUserVO().getToken(), format, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        queueDownload(context, book, ((BookDownloadServiceResponse) response).getBookURL());
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        // On failure only the dialog closes: nothing is queued and the context
                        // hears nothing.
                        com.rentalio.kitaboo.constants.utils.Utils.dismissLoadingDialog();
                    }
                });
    }

    /**
     * Downloads the book's package from {@code bookURI} again into the book's folder ({@code folderPath}, where the
     * download manager unpacks it); {@code context} (the preview screen) hears of the finished download.
     */
    public void checkBookPackaging(Context context, String bookId, String bookURI, String folderPath, String flag) {
        queueDownload(context, UserController.getInstance(context).getBookManager().getBookByBookID(Long.parseLong(bookId)), bookURI);
    }

    private static void queueDownload(Context context, IBook book, String packageUrl) {
        com.rentalio.kitaboo.constants.utils.Utils.dismissLoadingDialog();
        // The URL is set on the book object itself before it is queued, so the book in memory
        // keeps the new address.
        book.setDownloadURI(packageUrl);
        DownloadController.getInstance(context).getDownloadManager().addToQue((IDownloadable) book,
                UserController.getInstance(context).getUserVO().getUserID(), (DownloadCompleteListener) context);
    }
}
