/*
 * Holds the matching books as one flat list of SearchBookTile rows and lets SearchBookTile bind
 * each row and handle taps. Download and delete news arrives through the three public methods.
 * These hand this adapter and its list to SearchBookTile's static helpers, which change the
 * matching rows in place and redraw each by position. The list is the caller's own object, not a
 * copy.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

import java.util.ArrayList;

/** Results of the bookshelf's local search: matching books grouped by category, with download state. */
public class BookshelfSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<UserBookVO> books;
    private boolean showTotalSearchCount;
    private String query;

    public BookshelfSearchAdapter(Context context, ArrayList<UserBookVO> books) {
        this.context = context;
        this.books = books;
    }

    /** Sets the search text and whether the header shows the total count; call notifyDataSetChanged after. */
    public void setData(boolean showTotalSearchCount, String query) {
        this.showTotalSearchCount = showTotalSearchCount;
        this.query = query;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return SearchBookTile.create(parent);
    }

    /**
     * Rows are bound straight from the list position; the cast holds because every holder comes
     * from SearchBookTile.create.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SearchBookTile) holder).bind(books.get(position));
    }

    @Override
    public int getItemCount() {
        // With a null list the adapter reports no rows.
        return books == null ? 0 : books.size();
    }

    /** A book picked from these results finished downloading: its tile now offers to read it. */
    public void downloadCompleted(IBook book) {
        SearchBookTile.takeState(this, books, book);
    }

    /** A book picked from these results stopped downloading: its tile shows the state it was left in. */
    public void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable) {
        // Only rows whose book id equals the downloadable's are redrawn; other rows stay as they
        // are.
        SearchBookTile.takeState(this, books, downloadable);
    }

    /** The preview of a book picked from these results deleted its download. */
    public void bookFromSearchMoreInfoDeleted() {
        SearchBookTile.takeDeletion(this, books);
    }
}
