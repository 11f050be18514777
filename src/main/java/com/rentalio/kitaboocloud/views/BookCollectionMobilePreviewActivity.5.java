package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.CollectionItemListener;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Locale;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements IServiceResponseListener,
        NetworkUtils.OnNetworkActiveListener, DownloadListener, DownloadCompleteListener, DownloadPreviewListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, View.OnClickListener,
        DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId, View.OnTouchListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        DrawableClickListener, AbsHListView.OnScrollListener, OnDialogOkActionListner {

    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private RelativeLayout parentDownloadDeleteAll;
    private MyBooksCollectionAdapter mInnerBookCollectionAdapter;
    private TextView mdownloadAll, mdeleteAll;
    private Context mContext;
    private boolean isLandscape, listTouched;
    private BookState state;
    private UserBookVO favoriteSelectedBook;
    private ArrayList<UserBookVO> tempCollectionBooks;
    private int width, height, enlargeView;
    String strSelectedBookPosition;
    public boolean userScrolled;
    public int currentLargedPosition;
    private int middleBookPosition;
    private IBook book, mCurrBookSelected;
    private long totalNoOfCollCountForSelectedBook;
    ArrayList<IBook> downloadedCollectionList;
    private RelativeLayout mDownloadBookcontainer;
    private TextView mBtnBookStatus;
    RecyclerView mInnerBookCollectionList;
    private TextView downloadIcon;
    private Handler handler;
    private IBook mCollBookSelected;

    /**
     * Builds a table of contents from the `ol`/`li` nesting under the node, recursing into each
     * `li` for child entries. It returns null, not an empty list, when the node has no list items,
     * so a recursive call that gets null leaves the entry without children.
     */
    public ArrayList<TableOfContentVO> getTocFromXHTML(Node nodeList) {
        ArrayList<Node> liElements = findListItems(nodeList);

        if (liElements.size() == 0){
            return null;
        }

        ArrayList<TableOfContentVO> tocList = new ArrayList<>();
        for (Node childList: liElements) {
            TableOfContentVO toc = new TableOfContentVO();

            // List items with no anchor or span are skipped, so the result can hold fewer entries
            // than `liElements`.
            Node aElement = findAnchorOrSpan(childList);
            if (aElement != null) {
                String href = aElement.attributes().get("href");
                String label = ((Element) aElement).text();
                // Splits the link into file and fragment, e.g. "ch1.xhtml#sec2" gives base URL
                // "ch1.xhtml" and anchor "sec2". A link with no '#' gets no anchor.
                String[] hrefArr = href.split("#");
                String srcUrl = hrefArr[0];
                // Children are resolved before this entry is registered, so the shared maps
                // receive nested titles before their parent.
                ArrayList<TableOfContentVO> tocListChild = getTocFromXHTML(childList);
                if (tocListChild != null) {
                    toc.setChildren(tocListChild);
                }

                toc.setTitle(label);
                toc.setmBaseUrl(srcUrl);
                // Both shared maps are keyed by title and by base URL. A later entry with the same
                // title or file replaces the earlier one.
                SDKManager.getInstance().getMaptocdata().put(toc.getTitle(), toc);
                SDKManager.getInstance().getBaseUrlChapter().put(srcUrl, toc.getTitle());
                if (hrefArr.length > 1) {
                    toc.setmAnchor(hrefArr[1]);
                }
                tocList.add(toc);
            }
        }
        return tocList;
    }

    /**
     * Looks only at direct `ol` children and their direct `li` children. Deeper lists are reached
     * through the recursion in getTocFromXHTML. The tag match ignores case and surrounding spaces.
     */
    private ArrayList<Node> findListItems(Node nodeList) {
        ArrayList<Node> liElements = new ArrayList<>();
        for (Node i: nodeList.childNodes()){
            if (!i.nodeName().toLowerCase(Locale.getDefault()).trim().equals("ol")){
                continue;
            }
            for (Node chi:i.childNodes()){
                if (!chi.nodeName().toLowerCase(Locale.getDefault()).trim().equals("li")){
                    continue;
                }
                liElements.add(chi);
            }
        }
        return liElements;
    }

    private CollectionItemListener getCollectionItemListener() {
        return new CollectionItemListener() {
            @Override
            public void onBookClicked(UserBookVO mCurrBookCollectionBook, int position) {
                selectBookForInfo(mCurrBookCollectionBook);
            }

            @Override
            public void onFavoriteClicked(UserBookVO favoriteBook) {
                // In portrait, a favourite tap counts only for the book currently selected. In
                // landscape, any book is accepted.
                if (mCurrBookSelected.getBookID() != favoriteBook.getBookID() && !isLandscape) {
                    return;
                }
                if (!(Utils.isOnline(mContext))) {
                    DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    // This is kept so the service response can be matched to the book that was
                    // tapped.
                    favoriteSelectedBook = favoriteBook;
                    // The book is marked as favourite only when neither the server flag ("1" or
                    // "true") nor the local database says it already is. In every other case the
                    // tap unmarks it.
                    boolean isMarkFavourite = false;
                    if (!(favoriteBook.isFavourite().equalsIgnoreCase("1") || favoriteBook.isFavourite().equalsIgnoreCase("true"))) {
                        if (DBController.getInstance(mContext).getManager().getBookFavouriteState(favoriteBook.getBookID()) == 0) {
                            isMarkFavourite = true;
                        }
                    }

                    if (isMarkFavourite) {
                        KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(mContext).getUserVO().getToken(), favoriteBook.getBookID(), BookCollectionMobilePreviewActivity.this);
                        Bundle params = new Bundle();
                        params.putString("title", favoriteBook.getBookTitle());
                        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("mark_as_favourite_live", params);
                    } else {
                        KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(favoriteBook.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(), BookCollectionMobilePreviewActivity.this);
                    }
                }

            }

            @Override
            public boolean onDownloadBookClicked(UserBookVO mCurrBookCollectionBook) {
                // Download is handled here only for the selected book in portrait. A false result
                // leaves the tap to the caller.
                return mCurrBookSelected.getBookID() == mCurrBookCollectionBook.getBookID() && !isLandscape;
            }

            @Override
            public void onAnalyticsClicked(UserBookVO collectionbook) {
                Bundle params = new Bundle();
                params.putString("booktitle", collectionbook.getBookTitle());
                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("analytics_view_live", params);

                if (Utils.isOnline(mContext)) {
                    Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, AnalyticsActivity.class);
                    intent.putExtra("BookID", collectionbook.getBookID());
                    intent.putExtra("asset_type", collectionbook.getBookAssetType());
                    intent.putExtra("BookIsbn", collectionbook.getBookISBN());
                    intent.putExtra("BookName", collectionbook.getBookTitle());
                    intent.putExtra("BookThumbUrl", collectionbook.getThumbURI());
                    intent.putExtra("book_type", collectionbook.getBookType().toString());
                    intent.putExtra("author_name", collectionbook.getAuthorName());
                    // The first class of the book is passed as the class ID, so the book must
                    // belong to at least one class.
                    intent.putExtra("classID", ((IClass) collectionbook.getClassList().get(0)).getID());

                    if (collectionbook.getBookAssetType() != null && collectionbook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        intent.putExtra("isVideo", true);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onDownloadClicked(String text) {
                mBtnBookStatus.setText(text);
                // This sends the download through the same click path as the status button, after
                // showing the given text on it.
                mDownloadBookcontainer.performClick();
            }

            @Override
            public void getAdapterView(BookState state, IBook book, int currentPosition) {

                RecyclerView.ViewHolder viewHolder = mInnerBookCollectionList.findViewHolderForAdapterPosition(currentPosition);
                // The holder is null while the item is off screen. No state is drawn then, and the
                // item shows its state when it is bound again.
                if (viewHolder != null) {
                    mInnerBookCollectionAdapter.stateUpdating(currentPosition, state, book, mInnerBookCollectionList.findViewHolderForAdapterPosition(currentPosition).itemView);
                }
            }

            @Override
            public void recentlyViewedBookCall(UserBookVO selectedBook) {
                setBookAsRecentlyViewedBook(selectedBook);
            }

            @Override
            public void scrollTo(int middleBookPosition1) {
                if (Utils.isMobile(BookCollectionMobilePreviewActivity.this)) {
                    // Steps one item toward the requested position, clamped at 0 when moving back.
                    // Moving forward is left to the list to clamp.
                    if (middleBookPosition > middleBookPosition1) {
                        if ((middleBookPosition - 1) > 0) {
                            mInnerBookCollectionList.smoothScrollToPosition(middleBookPosition - 1);
                        } else {
                            mInnerBookCollectionList.smoothScrollToPosition(0);
                        }
                    } else {
                        mInnerBookCollectionList.smoothScrollToPosition(middleBookPosition + 1);
                    }
                }
            }
        };
    }

    private void setHanlderForDownloadState() {
        // The handler runs on the main looper, so download state messages from background work can
        // update views directly.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                UserBookVO bookObj  = (UserBookVO) msg.getData().getSerializable("BOOK_VO");
                BookState state = (BookState) msg.getData().getSerializable("STATE");
                Log.e("TAG", "stateUpdated preview handler: "+state);
                // The state goes to the selected book when the eBook IDs match. Otherwise it goes
                // to every collection book sharing that eBook ID, because several books can share
                // one.
                if(mCurrBookSelected.getEbookID() == bookObj.getEbookID())
                {
                    mCurrBookSelected.setCurrentState(state);
                }
                else if(tempCollectionBooks != null){
                    for(IBook book : tempCollectionBooks)
                    {
                        if(bookObj.getEbookID() == book.getEbookID())
                        {
                            book.setCurrentState(state);
                        }
                    }
                }
                stateUpdated(state,bookObj);
            }
        };

        DownloadController.getInstance(mContext).getDownloadManager().setDownLoadhandler(handler);
    }

    /**
     * If any book is downloaded, the shared control switches to delete-all mode. It shows
     * download-all only when none are.
     */
    private void checkForButtonStatus(ArrayList<IBook> colbooks) {
        boolean ischecked = false;
        for (IBook book : colbooks) {
            if (book.isBookDownloaded()) {
                ischecked = true;
                downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                mdeleteAll.setClickable(true);
            }else {
                if (mdownloadAll != null) {
                    parentDownloadDeleteAll.setClickable(true);
                }
            }
        }
        if (!ischecked) {
            if (mdeleteAll != null) {
                mdeleteAll.setClickable(false);
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            }
        }
    }

    private void filterDownlodedBooks() {
        // Filtering applies only when the selected position string is "1". It then replaces the
        // collection with just its downloaded books, after any client-specific sort.
        if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
            if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
                } else if (getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollBookSelected.getBookCollections());
                }
                mCollectionArray = mCollBookSelected.getBookCollections();
                for (int i = 0; i < mCollectionArray.size(); i++) {
                    if (mCollectionArray.get(i).isBookDownloaded()) {
                        // The list is appended to, not cleared, so calling this again with the
                        // same list would add duplicates.
                        downloadedCollectionList.add(mCollectionArray.get(i));
                    }
                }
                mCollectionArray = downloadedCollectionList;
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsHListView absHListView, int i) {
        // State 1 is the touch-scroll state. Only a user-driven scroll sets the flag, and
        // enlargeView uses it to shrink the previous item.
        if (i == 1) {
            userScrolled = true;
        }
    }
    @Override
    public void onScroll(AbsHListView absHListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (absHListView.getAdapter() == null) {
            return;
        }
        if (absHListView.getAdapter().getCount() == 0) {
            return;
        }
        // A collection of one book never changes its middle item, so that single cover is enlarged
        // here directly.
        if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() == 1 && mInnerBookCollectionList.getChildAt(0) != null) {
            ((FrameLayout) mInnerBookCollectionList.getChildAt(0).findViewById(R.id.imagecontainer)).setLayoutParams(new LinearLayout.LayoutParams(width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width), height + (int) (mContext.getResources().getDimension(R.dimen.bookshelf_logo_height))));
        }
        // The middle visible item is the one enlarged, e.g. first 3 with 5 visible gives position
        // 5.
        int itemPosition = ((firstVisibleItem + visibleItemCount / 2));
        if (currentLargedPosition != itemPosition) {
            currentLargedPosition = ((firstVisibleItem + visibleItemCount / 2));
            enlargeView = firstVisibleItem;
        }

        int lastItem = firstVisibleItem + visibleItemCount;
        // The touch flag is consumed here, so a single touch triggers at most one fetch check
        // however many scroll callbacks follow.
        if (!listTouched) {
            return;
        }
        listTouched = false;
        // Fetch more collection books only once per scroll until the flag is cleared
        if (lastItem <= totalNoOfCollCountForSelectedBook && !Utils.getSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false)) {
            if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
                // A fetch is not started while downloads are running. The adapter is only
                // refreshed instead.
                if (mCurrBookSelected != null && !DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
                    getAllCollFromServiceOrDBForSelectedBook();
                } else {
                    notifyInnerLisAdapter();
                }
            }
        }

    }

    /**
     * Restores the previously enlarged child to normal size, but only after a user scroll. It then
     * enlarges the child at the current position. Both indexes are child positions in the visible
     * layout, not adapter positions.
     */
    private void enlargeView(int enlargeView, int currentLargedPosition) {
        if (enlargeView >= 0) {
            if (userScrolled) {
                if (mInnerBookCollectionList.getChildAt(enlargeView) != null) {
                    ((FrameLayout) mInnerBookCollectionList.getChildAt(enlargeView).findViewById(R.id.imagecontainer)).setLayoutParams(new LinearLayout.LayoutParams(width, height));
                }
            }
        }
        if (mInnerBookCollectionList.getChildAt(currentLargedPosition) != null) {
            ((FrameLayout) mInnerBookCollectionList.getChildAt(currentLargedPosition).findViewById(R.id.imagecontainer)).setLayoutParams(new LinearLayout.LayoutParams(width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width), height + (int) (mContext.getResources().getDimension(R.dimen.bookshelf_logo_height))));

            if (getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
            } else if (getResources().getBoolean(R.bool.is_AAO)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
            } else if (getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
            }

            // The info panel follows the selected book, not the enlarged item.
            updateBookInfoOnscroll((UserBookVO) (mCurrBookSelected));

        }
    }

    /**
     * Asks the server for more books only when the database holds fewer books for this collection
     * than the total count reported for it.
     */
    private void getAllCollFromServiceOrDBForSelectedBook() {
        ArrayList<IBook> data = DBController.getInstance(this).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
        Log.e("colle", data.size() + "");
        ArrayList<IBook> dataFromDB = DBController.getInstance(this).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
        if (data.size() < totalNoOfCollCountForSelectedBook) {
            Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", true);
            FetchRemainingCollFromServerOnScroll(dataFromDB, totalNoOfCollCountForSelectedBook);
        }


    }
}
