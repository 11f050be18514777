/*
 * Each holder keeps the book it last showed, so after recycling a tap acts on the row's current
 * book. The label comes from statusText, which reads the download flag, the version pair and the
 * download state. onClick uses the same isCurrent test to choose between opening the book and
 * opening its preview; on the preview path it stores the tapped book with the book manager and
 * GlobalDataManager. The static helpers later change the adapters' rows in place from download and
 * delete news and redraw them, so the next bind shows the new label.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.NewMobilePreviewActivity;

import java.util.List;

/**
 * One book of the bookshelf's own search results (BookshelfSearchAdapter, BookshelfEnhancedSearchAdapterItem):
 * cover, title, author and what a tap does (read / download / resume / update). A tap on a downloaded, current
 * book opens it through the bookshelf ({@link BookShelfActivity#openBookFromSearch}); any other book opens its
 * preview as a shelf tile does. Either way the search is marked as the source, so the download and delete news
 * of that book come back to the search list.
 */
class SearchBookTile extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView thumb;
    private final TextView title;
    private final TextView author;
    private final TextView status;
    private final LrImageLoader imageLoader;
    private UserBookVO book;

    private SearchBookTile(View view) {
        super(view);
        thumb = view.findViewById(R.id.searchBookThumb);
        title = view.findViewById(R.id.searchBookTitle);
        author = view.findViewById(R.id.searchBookAuthor);
        status = view.findViewById(R.id.searchBookStatus);
        imageLoader = new LrImageLoader(view.getContext());
        view.setOnClickListener(this);
    }

    static SearchBookTile create(@NonNull ViewGroup parent) {
        return new SearchBookTile(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookshelf_search_book_tile, parent, false));
    }

    void bind(UserBookVO book) {
        this.book = book;
        Context context = itemView.getContext();
        title.setText(book.getBookTitle());
        author.setText(book.getAuthorName());
        imageLoader.display(book.getBookID(), book.getThumbURI(), thumb, R.drawable.placeholder);
        status.setText(context.getString(statusText(book)));
    }

    private static boolean isCurrent(IBook book) {
        // A null previous version counts as current; otherwise the two versions must match,
        // ignoring case. Example: previous "1.0" with updated "1.1" is not current, so a
        // downloaded book shows the update label and a tap goes to the preview.
        return book.getPreviousBookVersion() == null || book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion());
    }

    /** The label of what a tap does for the book. */
    static int statusText(IBook book) {
        if (book.isBookDownloaded()) {
            if (!isCurrent(book)) {
                return R.string.preview_update_button;
            }
            if (EBookType.AUDIO.toString().equalsIgnoreCase(book.getBookAssetType())) {
                return R.string.listen_now;
            }
            if (EBookType.VIDEO.toString().equalsIgnoreCase(book.getBookAssetType())) {
                return R.string.watch_now;
            }
            return R.string.preview_read_button;
        }
        BookState state = book.getCurrentState();
        // A book that was paused, is still downloading or failed shows resume; NOT_STARTED or any
        // other state shows download.
        if (state == BookState.PAUSED || state == BookState.DOWNLOADING || state == BookState.DOWNLOAD_ERROR) {
            return R.string.preview_resume_button;
        }
        return R.string.preview_download_button;
    }

    @Override
    public void onClick(View v) {
        if (book == null || BaseActivity.isReaderOpen) {
            return;
        }
        Context context = itemView.getContext();
        // The flag is set before either path, so both direct opening and the preview count as
        // coming from search.
        GlobalDataManager.getInstance().setSearchItemClicked(true);
        // Here the type must equal the VIDEO name exactly, while the mode may be "Online" in any
        // case; such a book opens directly even if it is not downloaded.
        boolean onlineVideo = EBookType.VIDEO.toString().equals(book.getBookAssetType()) && "Online".equalsIgnoreCase(book.getBookMode());
        // Only a BookShelfActivity can open a book directly; from any other context even a
        // current, downloaded book goes to the preview.
        if (context instanceof BookShelfActivity && (onlineVideo || (book.isBookDownloaded() && isCurrent(book)))) {
            ((BookShelfActivity) context).openBookFromSearch(book);
            return;
        }
        Intent in = new Intent(context, NewMobilePreviewActivity.class);
        in.putExtra("bookID", book.getBookID());
        in.putExtra("isOupCollection", false);
        in.putExtra("category", book.getCategoryName());
        UserController.getInstance(context).getBookManager().setBookFromCategoryToPreview(book);
        // takeDeletion later reads this stored book to know which rows to reset.
        GlobalDataManager.getInstance().setBookFromCategoryToPreview(book);
        // 1002 is the request code the calling activity's result will carry; a context that is not
        // an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(in, 1002);
        } else {
            context.startActivity(in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    // ----- news from the download manager and the preview, for the adapters -----

    /** Takes the download state of {@code from} into the listed copies of the same book and redraws them. */
    static void takeState(RecyclerView.Adapter<?> adapter, List<UserBookVO> books, IDownloadable from) {
        if (books == null || from == null) {
            return;
        }
        for (int i = 0; i < books.size(); i++) {
            UserBookVO row = books.get(i);
            // Every row with the same id is updated, so a book listed under several categories
            // changes everywhere.
            if (row.getBookID() != from.getBookID()) {
                continue;
            }
            // When from is the row object itself, or is not an IBook, nothing is copied and the
            // row is only redrawn. Copying the previous version lets isCurrent see an update.
            if (row != from && from instanceof IBook) {
                IBook source = (IBook) from;
                row.setBookDownloaded(source.isBookDownloaded());
                row.setCurrentState(source.getCurrentState());
                row.setPreviousBookVersion(source.getPreviousBookVersion());
            }
            adapter.notifyItemChanged(i);
        }
    }

    /** The preview deleted its book's download: the listed copies of that book are no longer downloaded. */
    static void takeDeletion(RecyclerView.Adapter<?> adapter, List<UserBookVO> books) {
        UserBookVO deleted = GlobalDataManager.getInstance().getBookFromCategoryToPreview();
        if (books == null || deleted == null) {
            return;
        }
        for (int i = 0; i < books.size(); i++) {
            UserBookVO row = books.get(i);
            if (row.getBookID() == deleted.getBookID()) {
                row.setBookDownloaded(false);
                // NOT_STARTED with the download flag off makes statusText fall through to the
                // download label.
                row.setCurrentState(BookState.NOT_STARTED);
                adapter.notifyItemChanged(i);
            }
        }
    }
}
