package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Collection preview screen. Handles deleting all books of the collection in paginated requests,
 * updating the delete and download all controls, and starting batched downloads.
 */
public class BookCollectionMobilePreviewActivity extends AppTouchActivity
        implements NetworkUtils.OnNetworkActiveListener,
        DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    private Context mContext;


    private BookShelfViewHelper mShelfmodel;

    private ProgressDialog mDialogDelete;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();


    private TextView mBtnBookStatus;
    private IBook mCurrBookSelected;
    private static ArrayList<IBook> mBookCollectionArray;
    private final Collection<IBook> remainingBooksAfterDelete;
    private TextView mdeleteAll;
    private TextView mdownloadAll;
    PopupWindow popupwindow_obj;
    ArrayList<IBook> downloadAllBookCollectionArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
    private RelativeLayout parentDownloadDeleteAll;
    private TextView downloadIcon;
    boolean isAllUrlsGot;


    /**
     * Updates the ebook id of every book in the global category list, including books inside
     * collections, from the database. Runs on the main thread.
     */
    private void updateEbookIdInGlobalCategoryList() {
        // The update is posted to the main looper, so it runs later even when called on the main
        // thread, and database reads happen on that thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("refresh","updateEbookIdInGlobalCategoryList: Started");
                // Books inside a collection get their ebook id from the database. A book with no
                // collections gets its own id updated instead.
                Iterator it = GlobalDataManager.getInstance().getCateList().iterator();
                while (it.hasNext()) {
                    for (UserBookVO book : ((UserCategoryVO) it.next()).getCategoryBooks()) {
                        if (book.getBookCollections() != null && !book.getBookCollections().isEmpty()) {
                            for (int i = 0; i < book.getBookCollections().size(); i++) {
                                UserBookVO collectionBookVo = (UserBookVO) book.getBookCollections().get(i);
                                collectionBookVo.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(collectionBookVo.getBookID()));

                            }

                        } else {
                            book.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(book.getBookID()));

                        }
                    }
                }
                Log.e("refresh","updateEbookIdInGlobalCategoryList: Done");
            }
        });
    }

    /**
     * Shows a progress dialog, splits the downloaded books of the collection into chunks of 50
     * and requests the deletion of each chunk.
     */
    private void deleteAllOnPositiveButtonClicked() {
        // When offline, nothing is deleted and only an alert is shown.
        if (Utils.isOnline(mContext)) {
            // With no selected book, nothing happens and no dialog is shown.
            if (mCurrBookSelected != null) {

                mDialogDelete = new ProgressDialog(mContext);
                mDialogDelete.setMessage(mContext.getResources().getString(R.string.please_wait));
                // The dialog cannot be cancelled by the user, so it stays up until a chunk
                // completes or fails.
                mDialogDelete.setCancelable(false);
                mDialogDelete.setIndeterminate(true);
                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialogDelete.show();
                final ArrayList<JSONArray> paginatedList = doPaginationForBookIds(mCollectionArray);
                for (int i = 0; i <= paginatedList.size() - 1; i++) {
                    final int pageIndex = i;
                    // Every chunk is posted with the same 2000 ms delay, so all delete requests go
                    // out together about two seconds later, not spaced two seconds apart.
                    // pageIndex is copied into a final local because the runnable needs a value
                    // that stays fixed after the loop moves on.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteAllCollectionBooksWithinPagination(paginatedList.get(pageIndex));
                        }
                    }, 2000);
                }

            }
        } else {
            DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), null);
        }
    }

    /**
     * Clears the download all queue, stops all downloads and stops the collection books that
     * are still downloading.
     */
    private void stopDownloadingForCollection()
    {

        DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
        DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
        // Per-book stops apply only to collection books that have an entry in the downloading map
        // and are in the DOWNLOADING state. The queue and all running downloads are stopped before
        // that in every case.
        if (GlobalDataManager.getInstance().getCollectionbookdownloading()!=null &&  GlobalDataManager.getInstance().getCollectionbookdownloading().size()>0) {
            for (int i = 0; i < mCollectionArray.size(); i++) {
                if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null) {
                    if (((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {
                        DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
                        // Both the download and its current-object tracking are stopped for the
                        // same book.
                        DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
                    }
                }
            }
        }
    }

    /**
     * Sets the delete and download all controls according to whether any book of the collection
     * is downloaded, then continues downloading the collection.
     */
    private void checkInnerBookDownloadingStatus() {

        if (Utils.isOnline(mContext)) {
            mBookCollectionArray = new ArrayList<>();
            // The parent control stays unclickable until a delete chunk completes.
            parentDownloadDeleteAll.setClickable(false);
            boolean isAnyDownLoaded = false;

            // One downloaded book is enough to switch the control to delete-all mode.
            for (int index = 0; index < mCollectionArray.size(); index++) {
                if (mCollectionArray.get(index).isBookDownloaded()) {
                    downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                    mdeleteAll.setClickable(true);
                    isAnyDownLoaded = true;
                    break;
                }


            }
            // If no book is downloaded, the control shows download-all and delete is disabled.
            if (!isAnyDownLoaded) {
                mdeleteAll.setClickable(false);
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            }


            if(mCollectionArray!=null) {
                // The download continues for the whole collection, whatever mode was chosen above.
                startDownloadOfAllContinue(mCollectionArray);

            }
        }

    }

    /**
     * This does the same as checkInnerBookDownloadingStatus, but for the given list. It does not
     * reset mBookCollectionArray or lock the parent control. Calling it with null throws in the
     * loop before the later null check is reached.
     */
    private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> booksPresentInCollToDownalod) {

        if (Utils.isOnline(mContext)) {

            boolean isAnyDownLoaded = false;
            for(IBook book: booksPresentInCollToDownalod) {
                if (book.isBookDownloaded()) {
                    downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                    mdeleteAll.setClickable(true);
                    isAnyDownLoaded = true;
                    break;
                }
            }

            if (!isAnyDownLoaded) {
                mdeleteAll.setClickable(false);
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            }
            if(booksPresentInCollToDownalod!=null) {
                startDownloadOfAllContinue(booksPresentInCollToDownalod);

            }
        }

    }
    /**
     * Requests the deletion of one chunk of book ids. When the token has expired it is refreshed
     * and the request is sent again.
     */
    private void deleteAllCollectionBooksWithinPagination(final JSONArray bookIdsOfBooksToBeDownload) {

        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(this).getUserVO().getToken(),
                bookIdsOfBooksToBeDownload, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) {
                        deleteAllRequestCompleted(serviceResponse);
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
                        if(serviceException!=null) {
                            // The progress dialog is closed on any error, even if other chunks are
                            // still in flight or a token refresh is about to retry this one.
                            if (mDialogDelete != null) {
                                mDialogDelete.cancel();
                                mDialogDelete.dismiss();

                            }
                            if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {

                                final Map.Entry<String, Integer> tokenErrorObject = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
                                // With auto log off enabled, an expired token ends the session and
                                // is not refreshed. Only the first invalid field is examined.
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && tokenErrorObject.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else {
                                    // A refresh is tried only for error code 103 and only when the
                                    // failed call was not itself a token refresh. This stops
                                    // refresh requests from triggering further refreshes in a
                                    // loop.
                                    if ((tokenErrorObject.getValue() == 103) && (serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) throws JSONException {
                                                if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) serviceResponse;
                                                    KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                    DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                    // The retry passes this listener again, so a
                                                    // response to the retried delete comes back into
                                                    // this same callback and goes to
                                                    // deleteAllRequestCompleted through the else branch.
                                                    KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
                                                            bookIdsOfBooksToBeDownload, this);

                                                } else {
                                                    deleteAllRequestCompleted(serviceResponse);
                                                }
                                            }

                                            @Override
                                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {

                                            }
                                        });

                                    } else {
                                        if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    private void deleteAllRequestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) {
                        if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) {
                            DeleteAllBooksResponse deleteAllBooksResponse = (DeleteAllBooksResponse) serviceResponse;
                            for (com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo deleteResponseVo : deleteAllBooksResponse.getDeleteAllBooksResponseObj()) {
                                for (int i = 0; i < mCollectionArray.size(); i++) {
                                    // Book ids are compared with ==. One response entry can match
                                    // several collection entries that share a book id, and each of
                                    // them is deleted.
                                    if (((UserBookVO) mCollectionArray.get(i)).getBookID() == deleteResponseVo.getBookId()) {
                                        onDeleteBookInCollection(mCollectionArray.get(i), true);
                                    }
                                }
                            }
                            // The dialog and the download/delete control are released after the
                            // first chunk that succeeds, not after the last one.
                            if (mDialogDelete != null) {
                                mDialogDelete.cancel();
                                mDialogDelete.dismiss();
                                parentDownloadDeleteAll.setClickable(true);
                            }

                        }
                    }
                });
    }

    /**
     * Marks a downloaded or downloading book as deleted in the database and in memory, then
     * removes it from its category or finishes the delete.
     */
    private void onDeleteBookInCollection(IBook book, boolean isDeleteAll) {

        // Books that are neither downloaded nor downloading are left untouched.
        if (book.isBookDownloaded() || book.isBookDownloading()) {

            int isMappingcount = DBController.getInstance(this).getManager().getBookMapingCount(book.getBookID());
            // The last visited page is reset to 1, so a later download opens at the start of the
            // book.
            DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) book.getBookID());
            DBController.getInstance(this).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
            ((UserBookVO) book).setBookDownloaded(false);
            ((UserBookVO) book).setisBookDownloading(false);
            book.setCurrentState(BookState.NOT_STARTED);
            ((UserBookVO) book).setPhysicalPackageAvailable(false);

            DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), book.getBookID());

            // A book mapped to one category or fewer is removed from its category. A book mapped
            // to more categories stays listed, and the delete is only finished for it.
            if (isMappingcount <= 1) {
                mShelfmodel.deleteBookFromCategory(book, this);
            } else {
                onDeleteFinish(book);
            }
        }
    }


    /**
     * Collects the ids of the downloaded books into chunks of 50. Books that are not downloaded
     * are kept in remainingBooksAfterDelete.
     */
    private ArrayList<JSONArray> doPaginationForBookIds(ArrayList<IBook> booksPresentInCollToDownalod) {
        // Any open popup is closed before the ids are collected.
        if (popupwindow_obj != null) {
            popupwindow_obj.dismiss();
        }
        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();
        getResources().getString(R.string.error_in_api_hash1);
        HashSet<Long> bookIds = new HashSet<>();

        // The JSONArray is built from the set while it is still empty, so it starts with no ids.
        // Ids are put into it directly below, and later additions to bookIds do not reach it.
        final JSONArray bookIdsOfBooksToBeDownload = new JSONArray(bookIds);
        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {

            UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
            if (book != null && book.isBookDownloaded()) {
                // Downloaded books are set to NOT_STARTED before the delete request is even sent.
                book.setCurrentState(BookState.NOT_STARTED);
                bookIds.add(book.getBookID());
                bookIdsOfBooksToBeDownload.put(book.getBookID());
            } else {
                // This also keeps null entries. The collection is added to on every call and never
                // cleared here, so books from an earlier pass stay in it.
                remainingBooksAfterDelete.add(booksPresentInCollToDownalod.get(i));
            }


        }
        // With 120 downloaded books this gives three arrays of 50, 50 and 20 ids. With none
        // downloaded the chunked list is empty, and no delete request is sent.
        final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, 50);
        return paginatedList;
    }

    /**
     * Marks the books that are not downloaded, or are still downloading, for download and requests
     * their download in one call, or in chunks of 50 book ids when there are 50 or more.
     */
    private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod) {
        if (popupwindow_obj != null) {
            popupwindow_obj.dismiss();
        }
        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();
        getResources().getString(R.string.error_in_api_hash1);
        HashSet<Long> bookIds = new HashSet<>();

        final JSONArray bookIdsOfBooksToBeDownload = new JSONArray(bookIds);
        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {

            UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
            // A book still downloading is requested again, along with every book not yet
            // downloaded. Each one is moved to INITIALIZE before the request is made.
            if (book != null && (!book.isBookDownloaded() || book.isBookDownloading())) {
                book.setCurrentState(BookState.INITIALIZE);
                bookIds.add(book.getBookID());
                bookIdsOfBooksToBeDownload.put(book.getBookID());
            }
        }
        // Nothing is requested when there are no books to download.
        if (bookIdsOfBooksToBeDownload.length() == 0) {
            return;
        }
        // Fewer than 50 ids go in one call, and isAllUrlsGot is set right away. With 50 or more,
        // the flag is not set here.
        if (bookIdsOfBooksToBeDownload.length() < 50) {
            downloadAllBookCall(bookIdsOfBooksToBeDownload, booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
            // The flag is set after the call returns, not when its response arrives.
            isAllUrlsGot = true;
        } else {
            final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, 50);
            if (bookIdsOfBooksToBeDownload.length() > 0) {
                for (int i = 0; i <= paginatedList.size() - 1; i++) {
                    final int pageIndex = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Every page is posted with the same 2000 ms delay, so the pages run
                            // one after another on this handler's looper about two seconds from
                            // now, not two seconds apart. Each call is given the total id count,
                            // not the size of its own page.
                            downloadAllBookCall(paginatedList.get(pageIndex), booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
                        }
                    }, 2000);
                }
            }
        }
    }
}
