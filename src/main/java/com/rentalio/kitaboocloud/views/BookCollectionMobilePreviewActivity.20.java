package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Book-collection preview screen. It deletes, releases, marks favourite and opens books from one
 * shared collection list, and it handles the token-refresh callbacks that resume those actions.
 */
public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements
        NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener,
        View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId
{
    private StackAdapter mAdapter;
    private TextView downloadIcon, deleteIcon, acepFavoriteIcon;
    private BookShelfViewHelper mShelfmodel;
    private View deleteDivider;

    private RelativeLayout mDownloadBookcontainer;
    private TextView mDownloadprogressbaritem;
    String strSelectedBookPosition;
    private ProgressDialog mDialog;
    private ProgressDialog mDialogDelete;
    private int mSelectedPos;
    private IBook mCurrBookSelected;
    private IBook book;
    private Button mSearchButton;
    private Typeface typeFace;
    boolean isDownloadbtnClickable;
    private ProgressBar mCircularProgress;
    private UserBookVO favoriteSelectedBook;
    private BookshelfEditSerach mSearchBox;
    private TextView mdeleteAll;
    private TextView mdownloadAll;
    private MyBooksCollectionAdapter mInnerBookCollectionAdapter;
    private ArrayList<UserBookVO> tempCollectionBooks;
    /**
     * Static, so the list outlives any one instance and every instance shares it. Code that
     * shrinks it (filterDeletedDownlodedBooks) affects what the delete paths see next.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private Context mContext;
    private String mBookFormat;
    private boolean searchItemCliecked;
    private boolean startDownload;

    public void onDeleteClick(IBook book) {
        /**
         * Provide this public method to start delete process.
         *
         * @param book
         *            IBook object to be delete from db.
         */
        mDownloadBookcontainer.setClickable(false);
        UserBookVO vo = (UserBookVO) book;
        int mMappedTagCount = 0;
        // The mapping count is read before any local state is reset. A count of 0 or 1 means this
        // is the book's last mapping, so its category entry is removed asynchronously. A higher
        // count skips removal and finishes at once.
        mMappedTagCount = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
                .getBookMapingCount(vo.getBookID());
        // Local reset for a removed download: the last visited page goes back to 1, the downloaded
        // flag is cleared in the database, and user-generated data is deleted. User and book IDs
        // are narrowed to int for this call only.
        DBController.getInstance(this).getManager().setLastVisitedPageID(1,
                (int) UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
                (int) vo.getBookID());
        DBController.getInstance(this).getManager().setBookDownloaded(vo.getBookID(),
                UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), false);
        // The in-memory object is reset to match the database. Otherwise the UI and
        // onDeleteFinish's "any downloaded" scan would still see the book as downloaded.
        vo.setBookDownloaded(false);
        vo.setisBookDownloading(false);
        vo.setCurrentState(BookState.NOT_STARTED);
        vo.setCategoryID(0L);
        vo.setPhysicalPackageAvailable(false);
        DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(
                UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
                vo.getBookID());
        // Only the asynchronous branch shows a modal spinner. onDeleteFinish dismisses it and
        // re-enables the container, which was made unclickable above.
        if (mMappedTagCount <= 1) {
            mDialog = new ProgressDialog(BookCollectionMobilePreviewActivity.this);
            mDialog.setMessage(getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(vo, this);
        } else {
            onDeleteFinish(vo);
        }
        // Position string "1" marks the downloaded-books view. There, deleting removes the book
        // from the list, and an empty list closes the screen with result code 333 and
        // COLLECTION_REFRESH=true so the caller reloads. A non-numeric, non-empty value makes
        // parseInt throw.
        if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
            filterDeletedDownlodedBooks(vo);
            if (mCollectionArray.size() == 0) {
                Intent mIntent = new Intent();
                mIntent.putExtra("COLLECTION_REFRESH", true);
                setResult(333, mIntent);
                finish();
            } else {
                // When the list changes while a search is open, search mode is left and the search
                // button goes back to its idle icon and colour.
                if (searchItemCliecked) {
                    if (mSearchBox.getVisibility() == View.VISIBLE) {
                        clearSearchBox();
                        exitSearchMode();
                        com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
                        mSearchButton.setBackgroundDrawable(null);
                        mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                        mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                        mSearchButton.setTextColor(Color.parseColor(
                                UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings()
                                        .getBookShelfIconsColor()));
                    }
                    searchItemCliecked = false;
                }

            }
        }

    }

    @Override
    public void onDeleteFinish(IBook book) {
        // Resets the selected book's controls to the "download" state, whichever path delivered
        // the callback.
        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.GONE);
        deleteDivider.setVisibility(View.GONE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        // mDialog is non-null only once a spinner has been created. If an older mDialog still
        // exists, it is dismissed again here.
        if (mDialog != null) {
            mDialog.dismiss();
            mDownloadBookcontainer.setClickable(true);
        }
        BookShelfFragmentController.getInstance(mContext).updateDownloadStatus((UserBookVO) book, false, "");
        DownloadController.getInstance(mContext).getDownloadAllManager().removeBookFromDownloadList(book.getEbookID());
        // Download-all and delete-all react only when no book in the shared list is still
        // downloaded. The scan keeps going after the first match, with the same result.
        boolean isAnyBookDownloaded = false;
        for (IBook mBook : mCollectionArray) {
            if (mBook.isBookDownloaded()) {
                isAnyBookDownloaded = true;
            }
        }
        if (!isAnyBookDownloaded) {
            mdeleteAll.setClickable(false);
            downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
            mdownloadAll.setText(getResources().getString(R.string.text_download_all));

        }
        selectBookForInfo(mCurrBookSelected);
        // startDownload queues an open/download to run right after a delete finishes. It is
        // cleared afterwards so it runs once per request.
        if (startDownload) {
            openOrDownload();
            startDownload = false;

        }

    }

    private void openOrDownload() {
        // The download button is blocked for the duration of the call and released after. This
        // guards a single synchronous pass only, not the asynchronous work that onBookClicked may
        // start.
        isDownloadbtnClickable = false;
        // Nothing happens while a reader is already open, which prevents a second reader from
        // launching.
        if (!BaseActivity.isReaderOpen) {
            // Online video opens straight away without a download. A null asset type or mode skips
            // this branch.
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                openBook();
            } else {
                // A local copy is opened only when it is downloaded and the previous and updated
                // versions match, case-insensitively. Otherwise onBookClicked handles the download
                // or update. A null previous version throws here.
                if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                        && mCurrBookSelected.isBookDownloaded()) {
                    openBook();
                } else {
                    onBookClicked();
                }
            }
        }
        isDownloadbtnClickable = true;
        mDownloadBookcontainer.setEnabled(true);
    }


    /**
     * Releases the book licence on the server. On success the local copy is deleted. Error code
     * 103 means the session has expired: with auto-logoff on, the user sees the alert; otherwise
     * the token is refreshed and the request type is passed as the callback, so requestCompleted
     * can resume the action.
     */
    private void callBookLicenceReleaseService(final long ebookID, String bookType) {
        mBookFormat = bookType;
        ServiceHandler serviceHandler = new ServiceHandler(mContext,mContext.getResources().getString(R
                .string.clientid));
        serviceHandler.BookLicenceRelease(UserController
                .getInstance(mContext)
                .getUserVO().getToken(), ebookID, mBookFormat, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response)
            {
                // This deletes whichever book is selected when the response arrives, not
                // necessarily the one whose ID was sent.
                IBook book = mCurrBookSelected;
                onDeleteClick(book);
            }

            @Override
            public void requestErrorOccured(ServiceException se) {

                if (se != null) {
                    if (se.getInvalidFields() != null && !se.getInvalidFields().isEmpty()) {
                        Set<Map.Entry<String, Integer>> set = se.getInvalidFields().entrySet();
                        Iterator<Map.Entry<String, Integer>> it = set.iterator();
                        // Only the first invalid-field entry is checked. The map is known to be
                        // non-empty here, so next() cannot throw.
                        Map.Entry<String, Integer> entry = it.next();
                        boolean IS_AUTOLOGIN = UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled();
                        if (IS_AUTOLOGIN == true && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else {
                            // The refresh is skipped when the failed request was itself a refresh,
                            // so refresh attempts cannot loop. A failed refresh shows a short
                            // session-expired toast instead.
                            if ((entry.getValue() == 103) && !se.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), se.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);

                            if (se.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, 0x11);
                        }
                    }

                }
            }
        });
    }

    private void openBookPreview() {
        boolean result = true;
        // A preview opens only when a preview URI exists and the collection is not a single dummy
        // placeholder.
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            if (mAdapter != null && mAdapter.getCollection().size() == 1) {
                ThumbTuple thumbTuple = (ThumbTuple) mAdapter.getCollection().get(0);
                if (thumbTuple.isDummy()) {
                    result = false;
                }
            }
            if (result && mAdapter != null) {
                // Set before the activity starts, so openOrDownload refuses to open a second
                // reader on top of the slideshow.
                BaseActivity.isReaderOpen = true;
                Intent linkIntent = new Intent(BookCollectionMobilePreviewActivity.this, LinkSlideShowActivity.class);
                // Each collection entry's high-resolution thumbnail goes into the array in adapter
                // order. The slideshow starts at mSelectedPos.
                String[] thumbnails = new String[mAdapter.getCollection().size()];
                for (int i = 0; i < mAdapter.getCollection().size(); i++) {
                    thumbnails[i] = ((ThumbTuple) mAdapter.getCollection().get(i)).getHighResThumb();
                }
                linkIntent.putExtra("position", mSelectedPos);
                linkIntent.putExtra("imagelist", thumbnails);
                linkIntent.putExtra("isFullUrl", true);
                linkIntent.putExtra("isPreviewPages", true);
                startActivity(linkIntent);
            }
        }

    }


    @Override
    public void requestCompleted(
            com.rentalio.services.interfaces.IServiceResponse response) {

        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse userTokenResponse = ((RefreshUserTokenResponse) response);
            // A refreshed token is stored both in the SDK model and in the database. The callback
            // type then decides which interrupted action to retry.
            KitabooSDKModel.getInstance().setUserToken(userTokenResponse.getUserVO().getToken());

            DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager().updateUserToken(userTokenResponse.getUserVO());

            if (userTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                onBookClicked();
            }
            if (userTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {
                try {
                    onDeleteCollectionBooks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (userTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                // Retries the licence release after a token refresh, using the selected book's ID
                // and type. Its error handling matches callBookLicenceReleaseService.
                ServiceHandler serviceHandler = new ServiceHandler(mContext,mContext.getResources().getString(R.string.clientid));
                serviceHandler.BookLicenceRelease(UserController
                        .getInstance(mContext)
                        .getUserVO().getToken(), mCurrBookSelected.getBookID(), mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse iServiceResponse) {
                        IBook book = mCurrBookSelected;
                        onDeleteClick(book);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException e) {
                        if (e != null) {
                            if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                                Set<Map.Entry<String, Integer>> set = e.getInvalidFields().entrySet();
                                Iterator<Map.Entry<String, Integer>> it = set.iterator();
                                Map.Entry<String, Integer> entry = it.next();
                                boolean IS_AUTOLOGIN = UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled();
                                if (IS_AUTOLOGIN == true && entry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else {
                                    if ((entry.getValue() == 103) && !e.getResponseRequestType()
                                            .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType()
                                                .toString(), BookCollectionMobilePreviewActivity.this);

                                    if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, 0x11);
                                }
                            }

                        }
                    }
                });
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
            onDeleteCollectionBooks();
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && response
                .isSuccess()) {
            // ACEP clients update the selected book and its icon directly. Other clients update
            // favoriteSelectedBook and refresh the inner list instead.
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mCurrBookSelected.setFavourite("1");
                acepFavoriteIcon.setTypeface(typeFace);
                acepFavoriteIcon.setAllCaps(false);
                acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1");
                DBController.getInstance(this).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
            } else {
                GlobalDataManager.getInstance().updateFavorite(mContext, favoriteSelectedBook, "1");
                DBController.getInstance(this).getManager().updateBookAsFavourite(
                        favoriteSelectedBook.getBookID());
                updateFavoriteSatus(true);
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && response
                .isSuccess()) {
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mCurrBookSelected.setFavourite("0");
                acepFavoriteIcon.setTypeface(typeFace);
                acepFavoriteIcon.setAllCaps(false);
                acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0");
                DBController.getInstance(this).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
            } else {
                GlobalDataManager.getInstance().updateFavorite(mContext, favoriteSelectedBook, "0");
                DBController.getInstance(this).getManager().updateBookAsUnFavourite(
                        favoriteSelectedBook.getBookID());
                updateFavoriteSatus(true);
            }
        } else if (response.isSuccess()) {
            onDeleteClick(mCurrBookSelected);
        }
    }

    /**
     * true: re-reads the favourite state from the database for entries with the same ebook ID and
     * redraws the adapter. false: merges favourite and download state from database lists into
     * tempCollectionBooks without telling the adapter.
     */
    private void updateFavoriteSatus(boolean isFromMainList) {
        if (isFromMainList) {
            for (IBook book : tempCollectionBooks) {
                if (favoriteSelectedBook.getEbookID() == book.getEbookID()) {
                    book.setFavourite(String.valueOf(DBController.getInstance(mContext).getManager()
                            .getBookFavouriteState(book.getBookID())));
                }
            }
            mInnerBookCollectionAdapter.setData(mContext, tempCollectionBooks, false);
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        } else {
            ArrayList<IBook> favouriteBookList = DBController.getInstance(mContext).getManager()
                    .getAllFavouriteBookList(
                            UserController.getInstance(mContext).getUserVO().getUserID());
            ArrayList<IBook> downloadedBooks = DBController.getInstance(mContext).getManager()
                    .getAllDownloadedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
            for (IBook book : tempCollectionBooks) {
                for (IBook fBook : favouriteBookList) {
                    if (fBook.getEbookID() == book.getEbookID()) {
                        book.setFavourite(fBook.isFavourite());
                    }
                }
            }
            for (UserBookVO userBookVo : tempCollectionBooks) {
                for (IBook downloadBook : downloadedBooks) {
                    // Download state is matched by book ID, while favourites above are matched by
                    // ebook ID.
                    if (downloadBook.getBookID() == userBookVo.getBookID()) {
                        userBookVo.setCurrentState(downloadBook.getCurrentState());
                        userBookVo.setBookDownloaded(downloadBook.isBookDownloaded());
                    }
                }
            }
        }
    }

    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException se) {
        if (se != null) {
            if (se.getInvalidFields() != null && !se.getInvalidFields().isEmpty()) {
                Set<Map.Entry<String, Integer>> set = se.getInvalidFields().entrySet();
                Iterator<Map.Entry<String, Integer>> it = set.iterator();
                Map.Entry<String, Integer> entry = it.next();
                boolean IS_AUTOLOGIN = UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled();
                if (IS_AUTOLOGIN == true && entry.getValue() == 103) {
                    showSessionExpiredAlert();
                } else {
                    // This compares the request type by reference, while the other handlers use
                    // equals().
                    if ((entry.getValue() == 103) && se.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), se.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);

                    if (se.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, 0x11);
                }
            }


        }
    }

    /**
     * Bulk counterpart of onDeleteClick for every downloaded book in the shared list. No spinner
     * is shown per book; mDialogDelete is cancelled once at the end.
     */
    private void onDeleteCollectionBooks() {
        for (IBook book : mCollectionArray) {
            if (book.isBookDownloaded()) {
                UserBookVO vo = (UserBookVO) book;
                int mMappedTagCount = 0;
                mMappedTagCount = DBController.getInstance(mContext).getManager()
                        .getBookMapingCount(vo.getBookID());
                DBController.getInstance(mContext).getManager().setLastVisitedPageID(1,
                        (int) UserController.getInstance(mContext).getUserVO().getUserID(),
                        (int) vo.getBookID());
                DBController.getInstance(mContext).getManager().setBookDownloaded(vo.getBookID(),
                        UserController.getInstance(mContext).getUserVO().getUserID(), false);
                vo.setBookDownloaded(false);
                vo.setisBookDownloading(false);
                vo.setCurrentState(BookState.NOT_STARTED);
                vo.setCategoryID(0L);
                vo.setPhysicalPackageAvailable(false);
                DBController.getInstance(mContext).getManager()
                        .deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), vo.getBookID());
                if (mMappedTagCount <= 1) {
                    mShelfmodel.deleteBookFromCategory(vo, this);
                } else {
                    onDeleteFinish(vo);
                }
                // In the downloaded-books view, the first downloaded book already sets result 333
                // and finishes. The loop still goes on through the remaining books.
                if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("COLLECTION_REFRESH", true);
                    setResult(333, mIntent);
                    finish();
                }
            }
        }
        if (mDialogDelete != null) {
            mDialogDelete.cancel();
        }

    }

}
