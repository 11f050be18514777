package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {
    private static ArrayList<IBook> mBookCollectionArray = null;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private Context mContext;
    String strSelectedBookPosition;
    private IBook mCurrBookSelected;
    private boolean isLandscape;
    private BookState state;
    private IBook book;
    private TextView deleteIcon;
    private TextView downloadIcon;
    private View deleteDivider;
    private TextView mTvProgress;
    private TextView mTxtErrorMessage;
    private ProgressBar mProgressPreview;
    private ProgressBar mCircularProgress;
    private TextView mdeleteAll;
    private TextView mdownloadAll;
    private RelativeLayout parentDownloadDeleteAll;
    private RelativeLayout mDownloadBookcontainer;
    private TextView mBtnBookStatus;
    private TextView mDownloadprogressbaritem;
    private MyBooksCollectionAdapter mInnerBookCollectionAdapter;

    public void notifyInnerLisAdapter() {
        if (mInnerBookCollectionAdapter != null) {
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }
    }

    private void updateDownloadAllTxt() {
        if (mCollectionArray != null) {
            // Rebuilt on every call from mCollectionArray, leaving out books whose mode matches
            // the Online string; a null mode counts as downloadable.
            mBookCollectionArray = new ArrayList<>();
            for (IBook iBook : mCollectionArray) {
                UserBookVO mUserBookVO = (UserBookVO) iBook;
                if (mUserBookVO.getBookMode() == null || !mUserBookVO.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                    mBookCollectionArray.add(iBook);
                }
            }
        }
        // Only non-Online books count toward "all downloaded"; the size check keeps an empty
        // filtered list from showing Delete All, because an all-downloaded test over an empty list
        // would otherwise pass.
        if (IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size() > 0) {
            parentDownloadDeleteAll.setClickable(true);
            mdeleteAll.setClickable(true);
            downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
            mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
        } else if (mBookCollectionArray.size() > 0 && DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())) {
            boolean downloadStatus = false;
            // This loop walks the full mCollectionArray, including Online books, so one downloaded
            // Online book is enough to switch the label to Delete All.
            for (IBook iBook : mCollectionArray) {
                if (iBook.isBookDownloaded()) {
                    downloadStatus = true;
                    parentDownloadDeleteAll.setClickable(true);
                    mdeleteAll.setClickable(true);
                    downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                    break;
                }
            }
            if (!downloadStatus) {
                mdeleteAll.setClickable(false);
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            }
        } else {
            mdownloadAll.setVisibility(View.VISIBLE);
            // The row stays clickable unless strSelectedBookPosition parses to exactly 1; a
            // non-numeric value makes parseInt throw.
            parentDownloadDeleteAll.setClickable(strSelectedBookPosition == null || strSelectedBookPosition.isEmpty() || Integer.parseInt(strSelectedBookPosition) != 1);
            boolean downloadStatus = false;
            for (IBook iBook : mCollectionArray) {
                if (iBook.isBookDownloaded()) {
                    downloadStatus = true;
                    mdeleteAll.setClickable(true);
                    downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                    break;
                }
            }
            if (!downloadStatus) {
                mdeleteAll.setClickable(false);
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            }
            // Placed last so it overrides the clickable state set above when every book in the
            // collection is Online.
            if (mBookCollectionArray.size() == 0) {
                parentDownloadDeleteAll.setClickable(false);
            }
        }
    }

    @Override
    public void downloadPreviewCompleted(IPreviewDownloadable previewDownloadable) {
        // Ids are compared with ==; a preview finishing for any other book is ignored.
        if (mCurrBookSelected.getBookID() == previewDownloadable.getBookID()) {
            try {
                checkForBookPreviews(mCurrBookSelected);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the first element with the given tag name anywhere under item, searching nested
     * levels too; when none exists, n.item(0) is null and the result is an empty string.
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return getTextNodeValue(n.item(0));
    }

    /**
     * Returns the first direct text child only, so text inside nested elements or CDATA sections
     * is skipped; a missing node or one with no text child gives an empty string, never null.
     */
    private final String getTextNodeValue(Node node) {
        if (node != null) {
            if (node.hasChildNodes()) {
                Node child = node.getFirstChild();
                while (child != null) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                    child = child.getNextSibling();
                }
            }
        }
        return "";
    }

    @Override
    public void downloadPreviewError(IPreviewDownloadable previewDownloadable) {
        mProgressPreview.setVisibility(View.GONE);
        mTxtErrorMessage.setVisibility(View.GONE);
    }

    /**
     * Returns null on any configuration, parse or I/O failure, so callers must check the result;
     * the stream is neither closed nor reset here.
     */
    public Document getDocument(InputStream is) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Keep external entities out of the parsed XML where the parser supports these features
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
        }
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource inputSource = new InputSource(is);
            doc = db.parse(inputSource);
        } catch (ParserConfigurationException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        } catch (SAXException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        } catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        }
        return doc;
    }

    @Override
    public void stateUpdated(BookState state, IBook iBook) {
        // Updates with no state are ignored before any field is touched.
        if (state == null)
            return;
        // mCurrBookSelected can be null here
        if (mCurrBookSelected == null)
            return;
        // Ignore state updates of other books downloading in parallel
        if (!iBook.getBookISBN().equals(mCurrBookSelected.getBookISBN()))
            return;
        // Only handle updates for the same ebook package
        if (mCurrBookSelected.getEbookID() != iBook.getEbookID())
            return;
        // Copy the download sizes for the preview progress
        if (mCurrBookSelected.getEbookID() == iBook.getEbookID()) {
            ((UserBookVO) mCurrBookSelected).setmTotalSize(((UserBookVO) iBook).getTotalSize());
            ((UserBookVO) mCurrBookSelected).setmCurrSize(((UserBookVO) iBook).getCurrSize());
        }
        // Stored before the switch so the state and book fields always hold the latest accepted
        // update, even when the state has no branch below.
        setDownloadState(state, iBook);

        // Records the selected book, now carrying the copied sizes, in the shared in-progress map
        // under its book id; a later update for the same id replaces the entry.
        GlobalDataManager.getInstance().getCollectionbookdownloading().put(mCurrBookSelected.getBookID(), ((UserBookVO) mCurrBookSelected));
        switch (state) {
            case IN_QUEUE:
                onInQueue();
                break;
            case NOT_STARTED:
                onDownloadingNotStarted();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case DOWNLOADING:
                Log.e("TAG", "stateUpdated: preview DOWNLOADING");
                onDownloading();
                break;
            case COMPLETED:
                onDownloadCompleted();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case PAUSED:
                onDownloadingPause();
                break;
            // Has no break, so it falls into default, which does nothing more.
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
            default:
                break;
        }
    }

    private void setDownloadState(BookState state, IBook iBook) {
        this.state = state;
        this.book = iBook;
    }

    private void onWaitingToBeInQueue() {
        mTvProgress.setVisibility(View.GONE);
    }

    private void onInQueue() {

        mTvProgress.setText("");
        mTvProgress.setVisibility(View.GONE);
        // A current size above zero means bytes are already on disk, so this is sent as a resume
        // event rather than a new-download event.
        if (((UserBookVO) mCurrBookSelected).getCurrSize() > 0) {
            // Resumed download
            Bundle bundle = new Bundle();
            bundle.putString("book_title", mCurrBookSelected.getBookTitle());
            bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live", bundle);

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("book_title", mCurrBookSelected.getBookTitle());
            bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live", bundle);
        }

    }

    private void onDownloadCompleted() {
        try {

            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
            mDownloadBookcontainer.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
            if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Video")) {
                mBtnBookStatus.setText(getString(R.string.watch_now));
                mDownloadprogressbaritem.setText("ρ");
            } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Audio")) {
                mBtnBookStatus.setText(getString(R.string.listen_now));
                mDownloadprogressbaritem.setText("i");
            } else {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_read_button));
                mDownloadprogressbaritem.setText(ShelfUIConstants.READ_FONT);
            }
            mCircularProgress.setVisibility(View.GONE);
            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
            deleteDivider.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDownloading() {

        // Both start at zero, so when no book is selected the division below gives 0/0, which is
        // NaN, and the int cast turns NaN into progress 0.
        float mDownloadPercent = 0, mTotalSize = 0;
        if (mCurrBookSelected != null) {
            mDownloadPercent = ((UserBookVO) mCurrBookSelected).getCurrSize();
            mTotalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
            if (mDownloadPercent == 0) {
                mDownloadPercent = ((UserBookVO) mCurrBookSelected).getCurrSize();
                mTotalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
                Log.e("CollectionStatus", "DOWNLOADING  " + mTotalSize);
            }
            if (mCurrBookSelected != null) {
                GlobalDataManager.getInstance().setCurrentDownloadingBook(((UserBookVO) mCurrBookSelected));
            }
        }


        mCircularProgress.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DOWNLOADING_IC_TEXT);
        mCircularProgress.invalidate();
        mCircularProgress.requestFocus();
        // With a known total, a 30 of 120 current size gives (30 / 120) * 100 = 25; float division
        // keeps the fraction before the int cast truncates it.
        mCircularProgress.setProgress((int) ((mDownloadPercent / mTotalSize) * 100));

        if (mDownloadPercent > 0) {
            mCircularProgress.setProgress((int) ((mDownloadPercent / mTotalSize) * 100));
            Log.e("CollectionStatus", "DOWNLOADING  " + ((mDownloadPercent / mTotalSize) * 100));
        }


        mCircularProgress.setVisibility(View.VISIBLE);

        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
        mDownloadBookcontainer.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
        // Matching previous and updated versions mean a first download; a mismatch means an update
        // is being fetched, so the label differs.
        if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()))
            mBtnBookStatus.setText(getResources().getString(R.string.preview_downloading));
        else
            mBtnBookStatus.setText(getResources().getString(R.string.preview_updating));
    }


    private void onDownloadingError() {
        mTvProgress.setVisibility(View.GONE);
        // -2 is the same value the not-started path sets when a physical package exists, and it is
        // also used for the paused state.
        mCircularProgress.setProgress(-2);

        // Gradient background in the theme's colours
        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));
        // The resume_round_bg drawable set just above is immediately replaced by this gradient, so
        // only the gradient is shown.
        GradientDrawable shape = new GradientDrawable();
        shape.setColors(
                new int[]{Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()),
                        Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getDownloadingButtonProgress())
                });
        shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape.setShape(GradientDrawable.RECTANGLE);
        mDownloadBookcontainer.setBackground(shape);
        mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

        // Shown on every DOWNLOAD_ERROR update, so repeated error updates raise repeated alerts.
        DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), "Download Fail", null);
    }

    private void onDownloaded() {
        mTvProgress.setVisibility(View.GONE);
        mCircularProgress.setVisibility(View.GONE);
        // Show the downloaded book icon
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        deleteDivider.setVisibility(View.VISIBLE);
        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
        mDownloadBookcontainer.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Video")) {
            mBtnBookStatus.setText(getString(R.string.watch_now));
            mDownloadprogressbaritem.setText("ρ");
        } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Audio")) {
            mBtnBookStatus.setText(getString(R.string.listen_now));
            mDownloadprogressbaritem.setText("i");
        } else {
            mBtnBookStatus.setText(getResources().getString(R.string.preview_read_button));
            mDownloadprogressbaritem.setText(ShelfUIConstants.READ_FONT);
        }
    }

    private void onDownloadingNotStarted() {

        mTvProgress.setVisibility(View.INVISIBLE);
        // if book already downloaded and new changes found in book
        if (!(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) && mCurrBookSelected.isBookDownloaded())
            setProgress(-3, 100);

            // if the physical package is available
        else if (mCurrBookSelected.IsPhysicalPackageAvailable())
            setProgress(-2, 100);
        else
            setProgress(0, 100);
    }

    private void onDownloadingStarted() {
        mTvProgress.setVisibility(View.GONE);
    }

    private void onDownloadingPause() {
        mTvProgress.setVisibility(View.INVISIBLE);
        mCircularProgress.setProgress(-2);
        // Gradient background in the theme's colours

        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));
        GradientDrawable shape = new GradientDrawable();
        shape.setColors(
                new int[]{Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()),
                        Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getDownloadingButtonProgress())
                });
        shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape.setShape(GradientDrawable.RECTANGLE);
        mDownloadBookcontainer.setBackground(shape);
        mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
    }

    private void onUnzipping() {
        mBtnBookStatus.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.GONE);
    }

    private void onUnzipped() {
        mTvProgress.setVisibility(View.GONE);
        mBtnBookStatus.setVisibility(View.GONE);
        // Filling the progress to 100 of 100 before hiding the spinner leaves it full if it is
        // shown again.
        setProgress(100, 100);
        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        deleteDivider.setVisibility(View.VISIBLE);
        // Unzipping completes a book, so the Download All / Delete All label is recomputed from
        // the collection.
        updateDownloadAllTxt();
    }


    // Requests the collection CBM id only when no CBM details are stored yet for the book
    private void callFetchCollectionCBMIdRequest() {

        // Skips the network call when CBM details are already stored for this user and book; the
        // response callbacks ignore both success and error.
        if (DBController.getInstance(mContext).getManager().fetchCBMDetails(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getBookID()) == null) {
            com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler serviceHandler = new com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext, getResources().getString(R.string.clientid));
            serviceHandler.fetchCollectionCBMIdRequest(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse iServiceResponse) {
                }

                @Override
                public void requestErrorOccured(ServiceException e) {
                }
            });
        }
    }

    private void onUnzippingError() {
        mTvProgress.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onPostiveClick(Object o) {
        // Disabled before the release call so the button cannot start a second release while this
        // one runs.
        mDownloadBookcontainer.setClickable(false);
        IBook iBook = (IBook) o;

        String mBookFormat = iBook.getBookType().toString();
        // A DEFAULT book type is sent to the licence service as ANDROID; every other type is sent
        // by its own name.
        if (mBookFormat.equalsIgnoreCase("DEFAULT")) {
            mBookFormat = "ANDROID";
            callBookLicenceReleaseService(iBook.getBookID(), mBookFormat);
        } else {
            mBookFormat = iBook.getBookType().toString();
            callBookLicenceReleaseService(iBook.getBookID(), mBookFormat);
        }


        // The inner list adapter is refreshed only in landscape.
        if (isLandscape) {
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }

    }


}
