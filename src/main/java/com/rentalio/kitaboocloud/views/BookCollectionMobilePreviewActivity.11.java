package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.DownloadCancelListener;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper.OnDeleteFinishListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView.OnItemClickListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements NetworkUtils.OnNetworkActiveListener,DownloadPreviewListener,DownloadListener,OnDialogYesNoActionListner,OnDeleteFinishListener,IServiceResponseListener,DownloadCompleteListener,OnClickListener,OnTouchListener, OnItemClickListener,OnDialogOkActionListner,TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener,AbsHListView.OnScrollListener , DownloadStateListenerForBooksWithSameEBookId {

    private View view;


    private IBook mCurrBookSelected;
    private TextView mBtnBookStatus;
    private Context mContext;

    private TextView mBookType;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private DownloadDialog downloadDialog;
    private  int width, height;
    private TextView mdeleteAll,mdownloadAll,downloadIcon,deleteIcon;
    private TextView mDownloadprogressbaritem;
    private View deleteDivider;
    private RelativeLayout mDownloadBookcontainer;
    private PopupWindow download_layout_popup;
    private View downloadPopUp;

    /**
     * Asks the service for the book's download details, then either queues the download straight
     * away or first shows a size prompt; the book is marked WAITING_TO_BE_IN_QUEUE and the
     * download manager is marked running before the request goes out, so the error path must undo
     * both.
     */
    private void downloadBookwithPermission (final boolean isResume, final UserBookVO userbookVo) {
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadManager().setIsRunning(true);

        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        ServiceHandler mHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        // The book type sent to the service is the selected book's type, except that DEFAULT is
        // replaced by ANDROID; any other type is sent as its own string.
        mHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), (mCurrBookSelected.getBookType().toString().equalsIgnoreCase(
                "DEFAULT")) ? "ANDROID"
                : mCurrBookSelected.getBookType().toString(),
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override public void requestCompleted (IServiceResponse arg0) {
                        // A null response gets a generic error alert and nothing is queued; the
                        // book is left in WAITING_TO_BE_IN_QUEUE.
                        if (arg0 == null) {
                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity
                                            .this), 1, getApplicationContext(), getResources()
                                            .getString(R.string.book_error_hash),
                                    erorString, null);
                        } else {
                            final BookDownloadServiceResponse serviceObj = (BookDownloadServiceResponse) arg0;
                            // The size prompt is shown only when the service reports a non-empty
                            // file size and the show_download_file_size flag is on; otherwise the
                            // download is queued with no prompt.
                            if (!serviceObj.getFileSize().isEmpty() && getResources().getBoolean(
                                    R.bool.show_download_file_size)) {
                                String displayText = "";
                                // The prompt text depends first on whether the device is on mobile
                                // data, then on the asset type and client flags; the first
                                // matching branch wins, so VIDEO takes precedence over the client
                                // flags.
                                if (Utils.isMobileData(mContext)) {

                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                        String value = serviceObj.getFileSize();
                                        // On resume the displayed size is what is left to fetch:
                                        // the reported size minus the part already on disk, e.g.
                                        // 120.5 reported with 40.25 on disk shows 80.25.
                                        if (isResume) {
                                            // Video uses DecimalFormat("##.##"), which drops
                                            // trailing zeros (80.5 rather than 80.50), whereas the
                                            // other branches use "%.2f".
                                            value = String.valueOf(
                                                    new DecimalFormat("##.##").format((Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                            .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".tar") ? ".tar" : ".zip")))));

                                        }

                                        displayText = String.format(getResources().getString(
                                                R.string.video_download_alert), value);

                                    } else if (getResources().getBoolean(R.bool.is_willo_labs)) {

                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            // The fixed "%.2f" always gives two decimals, and it
                                            // formats with the default locale, so the decimal
                                            // separator can be a comma.
                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));


                                        }

                                        displayText = String.format(getResources().getString(
                                                R.string.book_download_alert_mobile_data), value);

                                    } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));

                                        }
                                        displayText = String.format(getResources().getString(
                                                R.string.navneet_book_download_alert), value);
                                    } else {

                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));
                                        }
                                        displayText = String.format(getResources().getString(
                                                R.string.book_download_alert), value);
                                    }
                                } else {

                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.valueOf(
                                                    new DecimalFormat("##.##").format((Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                            .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".tar") ? ".tar" : ".zip")))));

                                        }
                                        displayText = String.format(getResources().getString(
                                                R.string.video_download_alert_wifi), value);

                                    } else if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                        String value = serviceObj.getFileSize();
                                        if (isResume) {

                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));
                                        }

                                        displayText = String.format(getResources().getString(
                                                R.string.book_download_alert_wifi_willo), value);

                                    } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));


                                        }
                                        displayText = String.format(getResources().getString(
                                                R.string.navneet_book_download_alert_wifi), value);
                                    } else {
                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.format("%.2f", Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                    .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".zip") ? ".zip" : ".tar")));
                                        }
                                        displayText = String.format(getResources().getString(
                                                R.string.book_download_alert_wifi), value);
                                    }
                                }

                                // The chosen string is split on newlines; both dialogs below read
                                // element 1, so the string resource must hold at least two lines
                                // or the access throws ArrayIndexOutOfBoundsException.
                                String[] displayTextArr = displayText.split("\n");
                                if (displayTextArr.length > 0) {
                                    if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                        // When the is_willo_labs flag is on, a plain yes/no alert
                                        // is used with the first line as title and the second as
                                        // message.
                                        DialogUtils.showDownloadAlert(mCurrBookSelected,
                                                mContext,
                                                displayTextArr[0],
                                                displayTextArr[1],
                                                getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button),
                                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                                new OnDialogYesNoActionListner() {
                                                    @Override
                                                    public void onPostiveClick(Object object) {
                                                        proceedDownloadBook(serviceObj);
                                                        // The download container is re-enabled on every way
                                                        // out of the prompt, because it stays disabled while
                                                        // the request and prompt are pending.
                                                        mDownloadBookcontainer.setEnabled(true);
                                                        mDownloadBookcontainer.setClickable(true);
                                                    }

                                                    @Override
                                                    public void onNegativeClick(Object object) {
                                                        mDownloadBookcontainer.setEnabled(true);
                                                        mDownloadBookcontainer.setClickable(true);
                                                        // On cancel a paused or waiting book keeps its
                                                        // state; any other state falls back to NOT_STARTED
                                                        // so the book can be downloaded again later.
                                                        if (userbookVo == null || userbookVo.getCurrentState() == BookState.PAUSED || userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                                                            if (userbookVo != null) {
                                                                userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                            }

                                                        } else {
                                                            userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                        }
                                                    }
                                                });
                                    } else {
                                        // The size is worked out again here for the DownloadDialog
                                        // and the popup, always with the video-style formatting
                                        // and extension order.
                                        String value = serviceObj.getFileSize();
                                        if (isResume) {
                                            value = String.valueOf(
                                                    new DecimalFormat("##.##").format((Double.parseDouble(serviceObj.getFileSize()) - (Utils
                                                            .getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), serviceObj.getBookURL().contains(".tar") ? ".tar" : ".zip")))));

                                        }
                                        // Phones get a DownloadDialog fragment; other devices get
                                        // a centred PopupWindow.
                                        if (Utils.isMobile(mContext)) {
                                            // Any earlier dialog is dismissed first so that only
                                            // one prompt is ever shown at a time.
                                            if(downloadDialog!= null){
                                                downloadDialog.dismiss();
                                                downloadDialog = null;
                                            }
                                            downloadDialog = new DownloadDialog(mCurrBookSelected,Utils.isMobile(mContext),displayTextArr[1],value, mCurrBookSelected.getBookTitle(), new DownloadCancelListener() {
                                                @Override
                                                public void onDownloadClicked() {
                                                    proceedDownloadBook(serviceObj);
                                                    mDownloadBookcontainer.setEnabled(true);
                                                    mDownloadBookcontainer.setClickable(true);
                                                }

                                                @Override
                                                public void onCancelClicked() {
                                                    mDownloadBookcontainer.setEnabled(true);
                                                    mDownloadBookcontainer.setClickable(true);
                                                    if (userbookVo == null || userbookVo.getCurrentState() == BookState.PAUSED || userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                                                        if (userbookVo != null) {
                                                            userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                        }

                                                    } else {
                                                        userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                    }
                                                }

                                                @Override
                                                public void onDeleteClicked() {
                                                }
                                            }, true);

                                            // The cast requires mContext to be an
                                            // AppCompatActivity, because the dialog needs its
                                            // fragment manager.
                                            downloadDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");



                                        }else {

                                            // Dismisses a popup left over from an earlier request
                                            // before inflating a new one.
                                            if(download_layout_popup!=null){
                                                download_layout_popup.dismiss();
                                                download_layout_popup = null;
                                                downloadDialog = null;
                                            }
                                            downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.download_dialog_popup, null);
                                            ConstraintLayout parentView = downloadPopUp.findViewById(R.id.parentPopUp);

                                            // The cast assumes the popup root's parent in
                                            // download_dialog_popup is a RelativeLayout.
                                            RelativeLayout.LayoutParams popupParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();

                                            // The popup is half the device width, capped at 800
                                            // pixels; e.g. a 2000-pixel-wide device gives 1000,
                                            // which is reduced to 800.
                                            popupParams.width = ((Utils.getDeviceWidth(mContext) / 2));
                                            if (popupParams.width > 800) {
                                                popupParams.width = 800;
                                            }
                                            // Consume clicks on the dialog body so they do not dismiss the popup
                                            parentView.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });

                                            popupParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            parentView.setLayoutParams(popupParams);

                                            Button downloadBtn = downloadPopUp.findViewById(R.id.downloadBtn);
                                            Button cancelBtn = downloadPopUp.findViewById(R.id.cancelBtn);
                                            downloadBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
                                            // The theme colour strings are read through
                                            // Color.parseColor, which throws
                                            // IllegalArgumentException if the theme holds a value
                                            // it cannot parse.
                                            downloadBtn.getBackground().setColorFilter(android.graphics.Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()), PorterDuff.Mode.SRC_IN);
                                            downloadBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButtonTextIcon()));

                                            cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{
                                                    10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton())));
                                            cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()));
                                            TextView fileSize = downloadPopUp.findViewById(R.id.fileSize);
                                            TextView bookName = downloadPopUp.findViewById(R.id.bookName);
                                            TextView book_text = downloadPopUp.findViewById(R.id.favoriteText);

                                            bookName.setText(mCurrBookSelected.getBookTitle());
                                            // A mismatch between the previous and updated versions
                                            // means this is an update, so the update wording and
                                            // button label are used instead of the download ones.
                                            if (!mCurrBookSelected.getPreviousBookVersion().equals(mCurrBookSelected.getUpdatedBookVersion())) {
                                                // HTMLWRAP and SCORM assets are called a course;
                                                // other types use the lowercase text of mBookType,
                                                // and epub text is overridden afterwards.
                                                if (mCurrBookSelected.getBookAssetType().equals("HTMLWRAP") || mCurrBookSelected.getBookAssetType().equals("SCORM")) {
                                                    book_text.setText(String.format(mContext.getString(R.string.update_msg), mContext.getResources().getString(R.string.course)));
                                                } else {
                                                    // Every locale branch below sets the same string, so
                                                    // the value of the locale setting does not change
                                                    // the outcome.
                                                    String currentLanguage = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
                                                    book_text.setText(String.format(mContext.getString(R.string.update_msg), mBookType.getText().toString().toLowerCase()));
                                                    if (mCurrBookSelected.getBookAssetType().equals("epub") && mContext.getResources().getBoolean(R.bool.is_eCampus)) {
                                                        if (currentLanguage.equals("ar")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.update_ebook_text));
                                                        } else if (currentLanguage.equals("es")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.update_ebook_text));
                                                        } else if (currentLanguage.equals("no")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.update_ebook_text));
                                                        } else {
                                                            book_text.setText(mContext.getResources().getString(R.string.update_ebook_text));
                                                        }
                                                    } else if (mCurrBookSelected.getBookAssetType().equals("epub") && !mContext.getResources().getBoolean(R.bool.is_eCampus)) {
                                                        book_text.setText(String.format(mContext.getString(R.string.update_msg), mContext.getResources().getString(R.string.booktype_epub)));
                                                    }
                                                }
                                                downloadBtn.setText(getResources().getString(R.string.yes_update));
                                            } else {

                                                if (mCurrBookSelected.getBookAssetType().equals("HTMLWRAP") || mCurrBookSelected.getBookAssetType().equals("SCORM")) {
                                                    book_text.setText(String.format(mContext.getResources().getString(R.string.download_msg), mContext.getResources().getString(R.string.course)));
                                                } else {
                                                    String currentLanguage = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
                                                    book_text.setText(String.format(mContext.getString(R.string.download_msg), mBookType.getText().toString().toLowerCase()));
                                                    if (mCurrBookSelected.getBookAssetType().equals("epub") && getResources().getBoolean(R.bool.is_eCampus)) {
                                                        if (currentLanguage.equals("ar")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.downlaod_text_ebook));
                                                        } else if (currentLanguage.equals("es")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.downlaod_text_ebook));
                                                        } else if (currentLanguage.equals("no")) {
                                                            book_text.setText(mContext.getResources().getString(R.string.downlaod_text_ebook));
                                                        } else {
                                                            book_text.setText(mContext.getResources().getString(R.string.downlaod_text_ebook));
                                                        }
                                                    } else if (mCurrBookSelected.getBookAssetType().equals("epub") && !getResources().getBoolean(R.bool.is_eCampus)) {
                                                        book_text.setText(String.format(mContext.getString(R.string.download_msg), mContext.getResources().getString(R.string.booktype_epub)));
                                                    }

                                                }

                                                downloadBtn.setText(getResources().getString(R.string.yes_download));
                                            }
                                            fileSize.setText(String.format(mContext.getString(R.string.mb), value));
                                            // A tap on the full-screen backdrop dismisses the
                                            // popup; taps on the dialog body are consumed by
                                            // parentView's own listener and do not reach this one.
                                            downloadPopUp.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Dismissing this way runs none of the cancel logic,
                                                    // so the container stays disabled and the book state
                                                    // is left as it was.
                                                    download_layout_popup.dismiss();
                                                }
                                            });

                                            downloadBtn.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    proceedDownloadBook(serviceObj);
                                                    mDownloadBookcontainer.setEnabled(true);
                                                    mDownloadBookcontainer.setClickable(true);
                                                    download_layout_popup.dismiss();
                                                }
                                            });


                                            cancelBtn.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mDownloadBookcontainer.setEnabled(true);
                                                    mDownloadBookcontainer.setClickable(true);
                                                    if (userbookVo == null || userbookVo.getCurrentState() == BookState.PAUSED || userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                                                        if (userbookVo != null) {
                                                            userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                        }

                                                    } else {
                                                        userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                    }
                                                    download_layout_popup.dismiss();

                                                }
                                            });


                                            // The popup is built only after all of its views and
                                            // listeners are set up, since it wraps downloadPopUp
                                            // as it stands at that point.
                                            download_layout_popup = downloadPopUpDisplay();
                                            download_layout_popup.showAtLocation(downloadBtn, Gravity.CENTER,0,0);


                                        }
                                    }
                                }
                            } else {
                                proceedDownloadBook(serviceObj);
                            }

                        }
                    }

                    // Stores the returned URL on the book, refreshes the collection's delete-all
                    // or download-all control, and adds the book to the download queue with this
                    // activity as the listener.
                    private void proceedDownloadBook(BookDownloadServiceResponse serviceObj) {
                        userbookVo.setDownloadURI(serviceObj.getBookURL());
                        Boolean isDownloaded = false;
                        // If any book in the collection is already downloaded, the bar switches to
                        // delete-all and the loop stops at the first downloaded book it finds.
                        for (IBook ebook : mCollectionArray) {
                            if (ebook.isBookDownloaded()) {
                                isDownloaded = true;
                                mdeleteAll.setClickable(true);
                                downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                                mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
                                break;
                            }
                        }
                        if (!isDownloaded) {
                            mdeleteAll.setClickable(false);
                            downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                            mdownloadAll.setText(getResources().getString(R.string.text_download_all));
                        }
                        DownloadController.getInstance(mContext).getDownloadManager().addToQue(
                                userbookVo, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);

                    }

                    @Override public void requestErrorOccured (ServiceException exception) {
                        // Any error resets the book to NOT_STARTED and clears the running flag;
                        // these steps undo what was set before the request was made.
                        userbookVo.setCurrentState(BookState.NOT_STARTED);
                        mDownloadBookcontainer.setEnabled(true);
                        mDownloadBookcontainer.setClickable(true);
                        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                        try {
                            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                // Only the first entry of the invalid-fields map is examined, so
                                // its order decides which code is acted on when there is more than
                                // one.
                                Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                                // Code 103 shows the session-expired alert when auto log-off is
                                // on; otherwise the token is refreshed and this activity receives
                                // the result.
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (entry.getValue() == 103) {
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),exception.getResponseRequestType().toString(),BookCollectionMobilePreviewActivity.this);
                                } else if (entry.getValue() == 911) {
                                    deleteIcon.setVisibility(View.VISIBLE);
                                    deleteDivider.setVisibility(View.VISIBLE);
                                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                                    mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
                                    mDownloadBookcontainer.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
                                    if (userbookVo.getBookAssetType().equalsIgnoreCase("Video")) {
                                        mBtnBookStatus.setText(getString(R.string.watch_now));
                                        // These strings are icon-font glyphs shown in the progress
                                        // item, not readable text.
                                        mDownloadprogressbaritem.setText("\u03c1");
                                    } else if (userbookVo.getBookAssetType().equalsIgnoreCase("Audio")) {
                                        mBtnBookStatus.setText(getString(R.string.listen_now));
                                        mDownloadprogressbaritem.setText("i");
                                    } else {
                                        mBtnBookStatus.setText(getResources().getString(R.string.preview_read_button));
                                        mDownloadprogressbaritem.setText(ShelfUIConstants.READ_FONT);
                                    }
                                    userbookVo.setCurrentState(BookState.DOWNLOADED);
                                    userbookVo.setBookDownloaded(true);
                                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } else {
                                DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        } catch (Exception e) {
                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                            if (Constants.IS_DEBUG_ENABLED) {
                                e.printStackTrace();
                            }


                        }
                    }

                });

    }

    /**
     * Builds a focusable, full-screen popup around downloadPopUp, so it gets the touches that the
     * backdrop listener turns into a dismiss; downloadPopUp must already be inflated when this is
     * called.
     */
    public PopupWindow downloadPopUpDisplay() {
        final PopupWindow popupWindow = new PopupWindow(
                downloadPopUp,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
        );(popupWindow).getAnimationStyle();
        popupWindow.setFocusable(true);
        popupWindow.setContentView(downloadPopUp);
        return popupWindow;
    }

    /**
     * Returns the given visibility only when the show_analytics flag is on; otherwise it returns
     * GONE.
     */
    private int isStatsticsVisible(int inVisibility) {
        boolean isStatisticsVisible = getResources().getBoolean(R.bool.show_analytics);
        return isStatisticsVisible ? inVisibility : View.GONE;
    }

}
