package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements
        NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    private Context mContext;
    private boolean isDownloaded;

    private IBook mCurrBookSelected;
    private BookshelfEditSerach mSearchBox;
    private Button mSearchButton;
    private RelativeLayout mDownloadBookcontainer;
    boolean isDownloadbtnClickable;
    private RelativeLayout rlLoaderView;
    private FetchBooksForCollectionResponse responseBookVo;
    long currentTime;
    private String pagetrackdata;

    public void showSessionExpiredAlert() {
        // The alert is shown only while this activity's window is on screen. If it is not shown,
        // the session-expiry prompt is skipped entirely.
        if (((Activity) mContext).getWindow().getDecorView().getRootView().isShown()) {
            com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title),
                    getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
                        @Override
                        public void onOKClick(View callerView) {
                            // Pressing OK logs out the current user by server ID before returning
                            // to the launcher, so the launcher starts with no active session.
                            DBController.getInstance(mContext).getManager()
                                    .logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                            Utils.startLauncherActivity(mContext);
                        }
                    });
        }
    }

    @Override
    public boolean onEditorAction(TextView toAnalyze, int actionID, KeyEvent event) {
        // Only the search action is acted on. The method returns true for every action, so other
        // IME actions are consumed as well.
        if (actionID == EditorInfo.IME_ACTION_SEARCH) {
            String mSearchString = mSearchBox.getText().toString().trim();
            if (mSearchString.length() > 0) {
                // Making the box non-focusable keeps it from regaining focus and reopening the
                // keyboard while results load.
                mSearchBox.setFocusable(false);
                mSearchBox.clearFocus();
                searchForBooks(mSearchString);
            } else {
                // An empty or whitespace-only query runs no search and keeps the keyboard up for
                // more typing.
                showKeyboard(toAnalyze);
            }
        }

        return true;
    }

    @Override
    public void onFocusChange(View Caller, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard(Caller);
        } else {
            hideKeyboard(Caller);
        }
    }

    @Override
    public void onClick(DrawableClickListener.DrawablePosition clickedPosition) {
        // A null position throws NullPointerException here. Only RIGHT, the clear icon, is
        // handled; other positions do nothing.
        switch (Objects.requireNonNull(clickedPosition)){

            case RIGHT:
                clearSearchBox();
                mSearchBox.clearFocus();
                mSearchBox.setFocusable(false);
                mSearchBox.setVisibility(View.GONE);
                // This resets the search box, leaves search mode, and restores the search button
                // to its icon state in the user's shelf icon colour.
                exitSearchMode();
                com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
                break;
        }
    }

    /**
     * Every call makes the given book the current selection. A book is opened only when the caller
     * says it is already downloaded.
     */
    public void initiateDownload(final UserBookVO pInitiatePreviewData, final int pRequestCode, boolean pIsDownloaded) {

        isDownloaded = pIsDownloaded;
        selectBookForInfo(pInitiatePreviewData);

        if (pIsDownloaded) {
            openDownloadedBook();
        }
    }

    private void openDownloadedBook() {
        // The download container stays disabled while the open decision runs, so a second tap
        // cannot start a parallel open. It is enabled again at the end.
        isDownloadbtnClickable = false;
        mDownloadBookcontainer.setEnabled(isDownloadbtnClickable);
        // Nothing is opened while a reader is already open. BaseActivity.isReaderOpen is cleared
        // in onActivityResult.
        if (!BaseActivity.isReaderOpen) {
            // Online video books open directly without a download
            if (mCurrBookSelected.getBookAssetType() != null
                    && mCurrBookSelected.getBookMode() != null
                    && mCurrBookSelected
                    .getBookAssetType()
                    .equals(EBookType.VIDEO
                            .toString())
                    && mCurrBookSelected
                    .getBookMode()
                    .equalsIgnoreCase(
                            "Online")) {
                openBook();
            } else if (mCurrBookSelected
                    .getPreviousBookVersion()
                    .equalsIgnoreCase(
                            mCurrBookSelected
                                    .getUpdatedBookVersion())
                    && mCurrBookSelected.isBookDownloaded()) {
                openBook();
            } else {
                this.onBookClicked();
            }
        }
        isDownloadbtnClickable = true;
        mDownloadBookcontainer.setEnabled(isDownloadbtnClickable);
    }

    public void updateBookInfoOnscroll(final UserBookVO pCollectionBook) {
        selectBookForInfo(pCollectionBook);
    }

    @Override
    public void updateBookWithSameEBookId(BookState state, UserBookVO book) {
        stateUpdated(state, book);
    }

    private void openHtmlBook(IBook pBook) {
        String itemURL = "file://" + Utils.getBookFolderPathCompat("" + pBook.getBookID(), pBook.getBookISBN()) + "/index.html";
        Intent wbReaderIntent = new Intent(mContext, HtmlActivityPlayer.class);
        wbReaderIntent.putExtra("isOriantationLocked", false);
        wbReaderIntent.putExtra("path", itemURL);
        wbReaderIntent.putExtra("bookID", "" + pBook.getBookID());
        wbReaderIntent.putExtra("bookTitle", pBook.getBookTitle());
        wbReaderIntent.putExtra("expiryDate", pBook.getExpiryDate());
        wbReaderIntent.putExtra("currentTime", currentTime);

        ((Activity) mContext).startActivityForResult(wbReaderIntent, 1002);
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Connectivity callbacks are unregistered and the download handler is cleared so neither
        // keeps calling into this destroyed activity.
        NetworkUtils.getNetworkUtil().unRegisterConnectivityManager();

        DownloadController.getInstance(mContext).getDownloadManager().setDownLoadhandler(null);
        GlobalDataManager pGlobalManager = GlobalDataManager.getInstance();
        pGlobalManager.setCollMobilePreviewOpen(false);

        // -1 marks that no book is selected, so the next screen does not restore a stale position.
        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
    }

    public SpannableString customizeTextView(String s, int i) {
        SpannableString spanText = new SpannableString(s);
        // The span covers characters 0 to i. i must lie between 0 and s.length(), or setSpan
        // throws.
        spanText.setSpan(new StyleSpan(Typeface.NORMAL), 0, i, 0);
        return spanText;
    }

    private ArrayList<IBook> getBookListVoBooksForCollectionRequest(JSONObject jsonBooksResponse) {

        ArrayList<IBook> collectionBookList = new ArrayList<>();
        try {

            /****** Book Collection JSON ******/
            if (jsonBooksResponse.has("category")) {
                // "category" holds JSON as a string, so it is parsed a second time into an object.
                String strCategory = jsonBooksResponse.getString("category");

                if (strCategory != null && !strCategory.isEmpty()) {
                    JSONObject categoryJsonObject = new JSONObject(strCategory);
                    if (categoryJsonObject.has("numberOfBooks")) {
                        if (responseBookVo != null) {
                            String strNumberOfBooks = categoryJsonObject.getString("numberOfBooks");
                            if (strNumberOfBooks != null && !strNumberOfBooks.isEmpty()) {
                                // The count arrives as a string. A non-numeric value throws
                                // NumberFormatException, which the JSONException handler below
                                // does not catch.
                                responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(strNumberOfBooks));
                            }
                        }
                    }

                    if (categoryJsonObject.has("bookList")) {
                        /****** List Of Books JSON ******/
                        String strBooks = categoryJsonObject.getString("bookList");
                        JSONArray jsonArray = new JSONArray(strBooks);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            UserBookVO userBookVo = new UserBookVO();

                            // The response-level timestamp is copied onto every book in the list.
                            if (jsonBooksResponse.has("timestamp")){
                                userBookVo.setBookTimestamp(jsonBooksResponse.getString("timestamp"));
                            }

                            JSONObject bookJsonObject = jsonArray.getJSONObject(i);
                            // This is the entry-level encryption flag. A book-level "encryption"
                            // read further down overrides it.
                            if (bookJsonObject.has("encryption")) {
                                userBookVo.setBookEncrypt(bookJsonObject.getBoolean("encryption"));
                            }

                            JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("book");
                            if (jsonObject.has("id"))
                                userBookVo.setId(jsonObject.getLong("id"));

                            if (jsonObject.has("isbn"))
                                userBookVo.setBookISBN(jsonObject.getString("isbn"));

                            if (jsonObject.has("favourite"))
                                userBookVo.setFavourite(jsonObject.getString("favourite"));

                            if (jsonObject.has("expiryDate")) {
                                userBookVo.setExpiryDate(jsonObject.getString("expiryDate"));
                                Log.e("collectnExpirymobile", " value" + userBookVo.getExpiryDate());
                            }

                            if (jsonObject.has("ebookID"))
                                userBookVo.setEbookID(jsonObject.getLong("ebookID"));

                            if (jsonObject.has("title"))
                                userBookVo.setBookTitle(jsonObject.getString("title"));

                            if (jsonObject.has("thumbURL"))
                                userBookVo.setThumbURI(jsonObject.getString("thumbURL"));

                            if (jsonObject.has("pages"))
                                userBookVo.setBookPages(jsonObject.getInt("pages"));

                            if (jsonObject.has("author"))
                                userBookVo.setAuthorName(jsonObject.getString("author"));

                            if (jsonObject.has("epubEncryptionType"))
                                userBookVo.setEpubEncryptionType(jsonObject.getString("epubEncryptionType"));

                            if (jsonObject.has("formats")) {
                                // Only the first format is used. A name that is not an EBookType
                                // constant makes valueOf throw IllegalArgumentException. The
                                // literal "null" leaves the type unset rather than DEFAULT.
                                JSONObject formatObj = jsonObject.getJSONArray("formats").getJSONObject(0);
                                if (formatObj.has("name")) {
                                    if (!formatObj.getString("name").equals("null")) {
                                        userBookVo.setBookType(EBookType.valueOf(formatObj.getString("name")));
                                    }
                                }
                                else {
                                    userBookVo.setBookType(EBookType.DEFAULT);
                                }
                            }else{
                                userBookVo.setBookType(EBookType.DEFAULT);
                            }

                            if (jsonObject.has("description"))
                                userBookVo.setDescription(jsonObject.getString("description"));

                            if (jsonObject.has("category"))
                                userBookVo.setCategoryName(jsonObject.getString("category"));

                            if (jsonObject.has("version")) {
                                userBookVo.setUpdatedBookVersion(jsonObject.getString("version"));
                                // Both versions take the same value, so a newly parsed book never
                                // looks outdated.
                                userBookVo.setPreviousBookVersion(jsonObject.getString("version"));
                            }

                            if (jsonObject.has("type")) {
                                int type = jsonObject.getInt("type");
                                // Type 1 means not prepacked and type 2 means prepacked. Any other
                                // value leaves the flag at its default.
                                switch (type) {
                                    case 1:
                                        userBookVo.setPrepackedBook(false);
                                        break;

                                    case 2:
                                        userBookVo.setPrepackedBook(true);
                                        break;
                                }
                            }

                            if (jsonObject.has("classList")) {
                                JSONArray classList = jsonObject.getJSONArray("classList");
                                // The raw class JSON is stored even when the array is empty. The
                                // parsed list is set only when it holds at least one class.
                                userBookVo.setClassJsonList(classList.toString());
                                ArrayList<IClass> iClassList = new ArrayList<IClass>();
                                for (int j = 0; j < classList.length(); j++) {
                                    UserClassVO userClassVO = new UserClassVO();
                                    if (classList.getJSONObject(j).has("classID")) {
                                        userClassVO.setID(classList.getJSONObject(j).getString("classID"));
                                    }

                                    if (classList.getJSONObject(j).has("roleID")) {
                                        userClassVO.setRoleID(classList.getJSONObject(j).getString("roleID"));
                                    }
                                    if (classList.getJSONObject(j).has("roleName")) {
                                        userClassVO.setRoleName(classList.getJSONObject(j).getString("roleName"));
                                    }

                                    if (classList.getJSONObject(j).has("suspendData")) {
                                        userClassVO.setSuspendData(classList.getJSONObject(j).getString("suspendData"));
                                    }

                                    iClassList.add(userClassVO);
                                }

                                if (iClassList.size() > 0) {
                                    userBookVo.setClassList(iClassList);
                                }
                            }

                            if (jsonObject.has("assetType"))
                                userBookVo.setBookAssetType(jsonObject.getString("assetType"));

                            if (jsonObject.has("collectionType"))
                                userBookVo.setBookCollectionType(jsonObject.getString("collectionType"));

                            if (jsonObject.has("collectionID"))
                                userBookVo.setBookCollectionID(jsonObject.getInt("collectionID"));
                            else
                                userBookVo.setBookCollectionID((int)userBookVo.getBookID());

                            if (jsonObject.has("collectionTitle"))
                                userBookVo.setBookCollectionTitle(jsonObject.getString("collectionTitle"));

                            if (jsonObject.has("collectionThumbnail"))
                                userBookVo.setBookCollectionThumbnail(jsonObject.getString("collectionThumbnail"));

                            if (jsonObject.has("clientBookMetaData")) {
                                JSONObject metaDataObject = jsonObject.getJSONObject("clientBookMetaData");
                                // Each metadata field is skipped when it is missing or holds the
                                // string "null". A non-numeric highlight or word limit throws
                                // NumberFormatException.
                                if (metaDataObject.has("max-highlight") && !metaDataObject.getString("max-highlight").equalsIgnoreCase("null")) {
                                    userBookVo.setMaxHighlight(Integer.parseInt(metaDataObject.getString("max-highlight")));
                                }
                                if (metaDataObject.has("max-selectable-words") && !metaDataObject.getString("max-selectable-words").equalsIgnoreCase("null")) {
                                    userBookVo.setMaxWords(Integer.parseInt(metaDataObject.getString("max-selectable-words")));
                                }
                                if (metaDataObject.has("mathkeyboard") && !metaDataObject.getString("mathkeyboard").equalsIgnoreCase("null")) {
                                    userBookVo.setMathkeyboardEnable(metaDataObject.getString("mathkeyboard"));
                                }
                                if (metaDataObject.has("protractor") && !metaDataObject.getString("protractor").equalsIgnoreCase("null")) {
                                    userBookVo.setProtractorEnable(metaDataObject.getString("protractor"));
                                }
                                if (metaDataObject.has("courseId") && !metaDataObject.getString("courseId").equalsIgnoreCase("null")) {
                                    userBookVo.setCourseID(metaDataObject.getLong("courseId"));
                                }
                                if (metaDataObject.has("Enableprint") && !metaDataObject.getString("Enableprint").equalsIgnoreCase("null")) {
                                    userBookVo.setPrintPageList(metaDataObject.getString("Enableprint"));
                                }
                                if (metaDataObject.has("Enableprint_reflow") && !metaDataObject.getString("Enableprint_reflow").equalsIgnoreCase("null")) {
                                    userBookVo.setReflowPrintEnable(metaDataObject.getString("Enableprint_reflow"));
                                }
                                if (metaDataObject.has("book_cbm") && !metaDataObject.getString("book_cbm").equalsIgnoreCase("null")) {
                                    userBookVo.setBookCbm(metaDataObject.getString("book_cbm"));
                                }
                                if (metaDataObject.has("sort_index") && !metaDataObject.getString("sort_index").equalsIgnoreCase("null")) {
                                    userBookVo.setSortIndex(metaDataObject.getString("sort_index"));
                                }

                            }
                            // The collection description replaces the book description only when
                            // both client flags are true.
                            if (getResources().getBoolean(R.bool.is_LionsClub_Client) && getResources().getBoolean(R.bool.is_Oup_client)) {
                                if (jsonObject.has("collectionMetaData")) {
                                    JSONObject metaDataObject = jsonObject.getJSONObject("collectionMetaData");
                                    if (metaDataObject.has("description"))
                                        userBookVo.setDescription(metaDataObject.getString("description"));
                                }
                            }

                            // "classAssociation" is read without a has() check. If it is missing,
                            // a JSONException ends the loop, and the books parsed before it are
                            // still returned.
                            userBookVo.setClassAssociated(jsonArray.getJSONObject(i).getBoolean("classAssociation"));

                            if (jsonObject.has("encryption")) {
                                userBookVo.setBookEncrypt(jsonObject.getBoolean("encryption"));
                            }

                            // Every parsed book starts as not started, not recently viewed and not
                            // from elastic search, whatever its local state.
                            userBookVo.setIsRecentlyViewed(false);
                            userBookVo.setIsFromElasticSearch(false);
                            userBookVo.setCurrentState(BookState.NOT_STARTED);
                            collectionBookList.add(userBookVo);
                        }

                    }
                }
            }
        } catch (JSONException ex) {
            // After a JSONException, the partial list built so far is returned instead of an empty
            // one.
            ex.printStackTrace();
        }
        return collectionBookList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reader flag is cleared for every result, including cancelled ones, so books can be
        // opened again.
        BaseActivity.isReaderOpen = false;

        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                // Close tracking is sent before any jump or finish, so the data is not lost when
                // the activity finishes below.
                sendKitabooServiceRequest(data);

                if (getResources().getBoolean(R.bool.is_Oup_client))
                {
                    jumpToBookForBookId(data);
                }

                // A book that expired in the reader makes this screen return COLLECTION_REFRESH to
                // its caller and close.
                if (data != null && data.hasExtra("bookID") && data.hasExtra("fromBookExpired")) {
                    Log.e("BookId", "" + data.getLongExtra("bookID", 0));
                    Intent intent = new Intent().putExtra("COLLECTION_REFRESH", true);
                    setResult(1002, intent); //ask the caller to refresh the collection.
                    finish();
                }

                // When an LMS custom book ID is set, the preview closes after the reader returns.
                if(!TextUtils.isEmpty(GlobalDataManager.getInstance().getLmsCustomBookID())){
                    finish();
                }
            }
        }
    }

    // Opens the book whose id the reader passed back in the result
    protected void jumpToBookForBookId(Intent data)
    {

        // Take the bookID from ExtrasData
        if (data != null && data.hasExtra("bookIdForJumpToBook"))
        {
            // 0 is the default used when the extra is absent, so an ID of 0 is treated as no jump.
            long jumpToBookIDFromIntent = data.getLongExtra("bookIdForJumpToBook", 0);
            if (jumpToBookIDFromIntent != 0)
            {
                rlLoaderView.setVisibility(View.VISIBLE);
                // Get Book with same bookId
                UserController mUserController = UserController.getInstance(mContext);
                final IBook jumpToBook  = DBController.getInstance(mContext).getManager().getBooksByUserAndBookID(mUserController.getUserVO().getUserID(), jumpToBookIDFromIntent);
                // The book opens after 700 ms, and the loader hides 700 ms after that, so it stays
                // visible about 1.4 s in total.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        selectBookForInfo(jumpToBook);

                        //Open Book and remove loader after some delay
                        openBook();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The check guards against the loader already being hidden or
                                // released during the delay.
                                if(rlLoaderView!=null && rlLoaderView.getVisibility() == View.VISIBLE) {
                                    rlLoaderView.setVisibility(View.GONE);
                                }
                            }
                        }, 700);
                    }
                }, 700);
            }
        }

    }

    private void sendKitabooServiceRequest(Intent pData) {
        UserController userController = UserController.getInstance(this);
        IBook pNewReadingBook = userController.getSelectedBook();
        ServiceHandler serviceHandler = new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID());
        if (pNewReadingBook != null) {
            // The tracking data is kept in a field. If the extra is missing, the value from the
            // previous close is sent again.
            if (pData != null && pData.hasExtra("Trackingdata")) {
                pagetrackdata = pData.getStringExtra("Trackingdata");
            }
            // Nothing is sent when no book is selected in UserController.
            serviceHandler.sendBackgroundServiceOnBookClose(pNewReadingBook.getBookID(), UserController.getInstance(this).getUserVO().getUserID(),
                    pNewReadingBook.getUpdatedBookVersion(), pagetrackdata);
        }

    }

    @Override
    public void lose() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }

        });

    }

}
