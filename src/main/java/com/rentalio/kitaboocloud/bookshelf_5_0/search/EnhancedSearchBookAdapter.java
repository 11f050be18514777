/*
 * Lists the search hits found inside one book and turns a tap into opening that book. Each row
 * shows the hit's table-of-contents title, its folio as a page label and the highlighted text,
 * with the title and text passed through Html.fromHtml. Tapping the text calls
 * openPreviewOrOpenBook with the adapter's single book and the tapped hit. That call either opens
 * the reader at the hit through BookShelfActivity or starts the mobile preview screen. The context
 * passed in has to be a BookShelfActivity, since both paths cast it.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.MobilePreviewActivity;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo.Hit;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo.Source;

import java.util.List;

public class EnhancedSearchBookAdapter extends RecyclerView.Adapter<EnhancedSearchBookAdapter.SearchedBooksViewHolder> {


    private Context mContext;
    /**
     * The one book every hit belongs to; each tap opens or previews this book.
     */
    private UserBookVO mUserBookVO;
    private final BookShelfTabFragment bookShelfTabFragment;
    private String searchQuery;
    private boolean isFromLocalSearch;
    private EnhancedSearchResultsFragment mEnhancedSearchResultsFragment;

    Integer myHitsParent;
    List<Source> mySoruces;
    List<Hit> myHits;
    String mResponseData;
    Long eBookID;


    public EnhancedSearchBookAdapter(EnhancedSearchResultsFragment mEnhancedSearchResultsFragment, Context mContext, List<Hit> myHits, Long eBookID, UserBookVO mUserBookVO, String searchQuery) {
        this.mContext = mContext;
        this.myHits = myHits;
        this.eBookID = eBookID;
        this.mUserBookVO = mUserBookVO;
        bookShelfTabFragment = new BookShelfTabFragment();
        this.mEnhancedSearchResultsFragment = mEnhancedSearchResultsFragment;
        this.searchQuery = searchQuery;
    }

    /**
     * The flag decides whether the query is copied onto the book when it is opened.
     */
    public void setData(boolean isFromLocalSearch, String searchQuery){
        this.isFromLocalSearch = isFromLocalSearch;
        this.searchQuery = searchQuery;
    }

    /**
     * Nothing happens while a reader is already open. An online video opens directly. A downloaded
     * book whose previous and updated versions match opens at the hit, and the results fragment is
     * dismissed. A version mismatch, or a book not downloaded, goes to preview instead; for
     * example, a downloaded book at versions 2 and 3 is previewed, not opened.
     */
    private void openPreviewOrOpenBook(IBook book, Hit hit) {

        // Local search clears the book's search text; otherwise the query is stored on it.
        if (isFromLocalSearch) {
            book.setBookshelfSearchText("");
        }else{
            book.setBookshelfSearchText(searchQuery);
        }
            if (!BaseActivity.isReaderOpen) {
                if (book.getBookAssetType() != null && book.getBookMode() != null && book.getBookAssetType().equals(EBookType.VIDEO.toString()) && book.getBookMode().equalsIgnoreCase("Online")) {
                    ((BookShelfActivity) mContext).openBookFromSearch((UserBookVO) book);
                } else {
                    if (book.isBookDownloaded()) {
                        // getPreviousBookVersion must be non-null here, or this throws.
                        if (!book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
                            openPreview((UserBookVO) book);
                        } else {
                            // The tapped hit's page name and folio are stored in GlobalDataManager
                            // before openBookFromSearch is called.
                            GlobalDataManager.getInstance().setLmsCustomBookPageNumber(hit.getSource().getPagename());
                            GlobalDataManager.getInstance().setEnhancedSearchPageFolio(hit.getSource().getFoliono().toString());
                            ((BookShelfActivity) mContext).openBookFromSearch((UserBookVO) book);
                            mEnhancedSearchResultsFragment.dismiss();
                        }
                    } else {
                        openPreview((UserBookVO) book);
                    }
                }
            }
    }

    /**
     * Does nothing on non-mobile devices. The book itself is handed over through the book manager,
     * while the intent carries only its ID and a search flag; the result returns to
     * BookShelfActivity with request code 1002.
     */
    private void openPreview(UserBookVO book) {
        if (Utils.isMobile(mContext)) {
            Intent intent = new Intent(mContext, MobilePreviewActivity.class);
            intent.putExtra("bookID", book.getBookID());
            intent.putExtra("isFromSearch", true);
            UserController.getInstance(mContext).getBookManager().setBookFromCategoryToPreview(book);
            ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
        }
    }

    @Override
    public SearchedBooksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Mobile and other devices use separate row layouts, and both must contain the view IDs
        // looked up in the holder.
        View view = Utils.isMobile(mContext) ? inflater.inflate(R.layout.enhanced_search_book_list_mobile, parent, false) : inflater.inflate(R.layout.enhanced_search_book_list, parent, false);

        return new SearchedBooksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchedBooksViewHolder holder, int position) {

        // Any failure, such as a hit without source or highlight, is printed and skipped, leaving
        // the row's remaining views as they were.
        try {
            Hit hit = myHits.get(position);
            holder.mTOCTitle.setText(Html.fromHtml(replaceAllIgnoreCase(hit.getSource().getToctitle(), searchQuery)));
            // A folio of 12 shows as Page 12.
            holder.mPageNo.setText(String.format("Page %s", hit.getSource().getFoliono().toString()));
            holder.mSearchedDescription.setText(android.text.Html.fromHtml(replaceAllIgnoreCase(hit.getHighlight().getTextData().toString(), searchQuery)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every branch except the both-null one hands back the input text unchanged; the contains
     * check only decides which return is taken. If just one argument is null, the resulting
     * NullPointerException is caught and the input, possibly null, is returned.
     */
    protected String replaceAllIgnoreCase(String inputString, String s) {

        try {
            if (inputString == null && s == null) {
                return "";
            } else if (inputString.toUpperCase().contains(s.toUpperCase())) {
                StringBuffer outputString = new StringBuffer(inputString);
                return outputString.toString();
            } else {
                return inputString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputString;
    }

    @Override
    public int getItemCount() {
        return myHits.size();
    }

    public class SearchedBooksViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mSearchIcon;
        TextView mPageNo;
        TextView mTOCTitle;
        TextView mSearchedDescription;
        EditText mSearchedText;
        TextView mCancelBtn;
        TextView mTotalMatchCount;
        View mViewLine;

        public SearchedBooksViewHolder(View itemView) {
            super(itemView);
            mPageNo = itemView.findViewById(R.id.mPageNo);
            mTOCTitle = itemView.findViewById(R.id.mTOCTitle);
            mViewLine = itemView.findViewById(R.id.mView1);
            mSearchedDescription = itemView.findViewById(R.id.mSearchedData);
            mSearchedDescription.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mSearchedDescription) {
                // All rows share mUserBookVO; only the hit differs from row to row.
                openPreviewOrOpenBook(mUserBookVO, myHits.get(getAdapterPosition()));
            }
        }
    }
}
