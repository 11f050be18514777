package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookshelf preview screen for one collection on a phone, showing the books in the collection with
 * download, delete, search and analytics controls. mAllBook and mCollectionArray are static, so
 * their contents are shared by every instance of this activity and outlive it.
 */
public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements NetworkUtils.OnNetworkActiveListener,
        DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    /**
     * Holds the collection as it was before a search narrowed mCollectionArray. It is only set
     * when a search finds at least one match.
     */
    private static ArrayList<IBook> mAllBook;
    private Context mContext;
    /**
     * The list currently shown in the inner adapter. A search replaces it with the matches, so it
     * is not always the whole collection.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private RelativeLayout mAnalyticsContainer;
    private TextView mBackToBookShelf;
    private RelativeLayout mDownloadBookcontainer;
    private RelativeLayout parentDelete;
    private TextView observeAnalyticsIcon;
    ArrayList<IBook> downloadedCollectionList;
    private TextView mCategoryName;
    private TextView mTextISBN;
    private TextView formatTxt;
    private TextView mBookType;
    private TextView mTxtSize;
    private TextView mTxtAuthorName;
    private TextView mBtnBookStatus;
    private TextView mMoreOption;
    private TextView mTvProgress;
    private Button mBack;
    private Button btnColletionClose;
    private Button mClose;
    private TextView mTxtBookTitle;
    private TextView mTxtBookDescription;
    private TextView txtcollectionBookTitle;
    private TextView mTextCollectioHeader;
    private TextView collectionIcon;
    private TextView downloadIcon;
    private TextView mBackToshelf;
    private TextView deleteIcon;
    private TextView mDownloadprogressbaritem;
    private TextView mdeleteAll;
    private TextView mdownloadAll;
    private BookshelfEditSerach mSearchBox;
    private Button mSearchButton;
    private IBook mCurrBookSelected;
    private IBook book;
    private MyBooksCollectionAdapter mInnerBookCollectionAdapter;
    String strSelectedBookPosition;

    private boolean searchItemCliecked;
    private GestureDetectorCompat mTapGestureDetector;

    /**
     * Sets action bar.
     */
    private void setupActionBar() {
        // setSupportActionBar must run before any getSupportActionBar call below, or those calls
        // have no action bar to configure.
        Toolbar tools = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(tools);
        // Disable the default and enable the custom
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(5);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbar_bg_color)));
        // The custom bar is inflated with a null parent and then added to the toolbar, so layout
        // params come from the addView call and not from the layout file.
        View customNav = getLayoutInflater().inflate(R.layout.actionbar, null);
        tools.addView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ((Toolbar) customNav.getParent()).setContentInsetsAbsolute(0, 0);
        LinearLayout linearLayout = customNav.findViewById(R.id.topContainer);
        Utils.setCustomRTLDirection(this, linearLayout);
        mBackToBookShelf = customNav.findViewById(R.id.arrow_back);
        Typeface font = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mBackToBookShelf.setTypeface(font);
        mBackToBookShelf.setAllCaps(false);
        mBackToBookShelf.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
        mBackToBookShelf.setBackgroundColor(Color.TRANSPARENT);
        mBackToBookShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void setListner() {

        // The gesture detector is created here, so touch handling that uses mTapGestureDetector
        // only works after setListner has run.
        mTapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());
        mDownloadBookcontainer.setOnClickListener(this);
        mAnalyticsContainer.setOnClickListener(this);
        parentDelete.setOnClickListener(this);
        mClose.setOnClickListener(this);
        btnColletionClose.setOnClickListener(this);
        mMoreOption.setOnClickListener(this);
        mBackToshelf.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        mdeleteAll.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so "delete all" stays disabled until
        // clickability is set again elsewhere.
        mdeleteAll.setClickable(false);
        mSearchBox.setOnEditorActionListener(this);
        mSearchBox.setOnFocusChangeListener(this);
        mSearchBox.setOnClickListener(this);
        mSearchBox.setDrawableClickListener(BookCollectionMobilePreviewActivity.this);
        mSearchButton.setOnClickListener(this);
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Emptying the search box, by typing or by setText(""), resets the search through
                // clearSearchBox. The focusable check keeps that reset from running while the box
                // cannot take input.
                if (s.length() == 0) {
                    if (mSearchBox.isFocusable()) {

                        clearSearchBox();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setThemeColor() {
        // Every color below comes from Color.parseColor on theme strings, which throws
        // IllegalArgumentException if a string is not a valid color. A missing theme section ends
        // in a NullPointerException.
        Typeface font = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mClose.setAllCaps(false);
        btnColletionClose.setAllCaps(false);
        btnColletionClose.setTypeface(font);
        mClose.setTypeface(font);
        observeAnalyticsIcon.setTypeface(font);
        mBack.setAllCaps(false);
        mBack.setTypeface(font);
        downloadIcon.setTypeface(font);
        observeAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getAnalytics()));
        mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        formatTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()));
        mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        collectionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        collectionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        downloadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        deleteIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getCategoryLabel()));
        mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowText()));
        mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowText()));
        downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        mdownloadAll.setText(getResources().getString(R.string.text_download_all));
        mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

    }

    private void searchForBooks(String searchTxt) {

        // A blank or whitespace-only query leaves the current list as it is and returns.
        if (searchTxt.trim().length() != 0) {
            ArrayList<IBook> searchResultsBooks = new ArrayList<>();

            // A selected position of "1" refills downloadedCollectionList before matching.
            // Integer.parseInt throws NumberFormatException if the stored position is not a
            // number.
            if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
                downloadedCollectionList.clear();
                filterDownlodedBooks();
            }
            // Matching is a case-insensitive substring test on title, ISBN, description and
            // author, after trimming both sides. Null fields never match. For example, "har"
            // matches the title "  Harbor Tales ".
            for (IBook iBook : mCollectionArray) {
                boolean isBookTitleMatchedWithSearchText = false;
                boolean isISBCodeMatchedWithSearchText = false;
                boolean isBookDescMatchedWithSearchText = false;
                boolean isAuthorNameMatchedWithSearchText = false;
                if (iBook.getBookTitle() != null && iBook.getBookTitle().trim().toUpperCase().contains(searchTxt.trim().toUpperCase())) {
                    isBookTitleMatchedWithSearchText = true;
                }
                if (iBook.getBookISBN() != null && iBook.getBookISBN().toUpperCase().trim().contains(searchTxt.trim().toUpperCase())) {
                    isISBCodeMatchedWithSearchText = true;
                }
                if (iBook.getDescription() != null && iBook.getDescription().trim().toUpperCase().contains(searchTxt.trim().toUpperCase())) {
                    isBookDescMatchedWithSearchText = true;
                }
                if (iBook.getAuthorName() != null && iBook.getAuthorName().trim().toUpperCase().contains(searchTxt.trim().toUpperCase())) {
                    isAuthorNameMatchedWithSearchText = true;
                }
                if (isBookTitleMatchedWithSearchText || isISBCodeMatchedWithSearchText || isBookDescMatchedWithSearchText || isAuthorNameMatchedWithSearchText) {
                    searchResultsBooks.add(iBook);
                    Utils.hideKeyboard(this);
                }

            }

            // With no matches, the search UI is closed and an alert is shown. mCollectionArray and
            // the adapter keep their previous contents.
            if (searchResultsBooks.isEmpty()) {
                mSearchBox.setText("");
                mSearchBox.setVisibility(View.GONE);
                Utils.hideKeyboard(this);
                // The background is cleared before the search icon text and a transparent color
                // are set, so the button shows as an icon glyph and not as a styled button.
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
                DialogUtils.showOKAlert(mSearchBox, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_bookshelf_no_search_found_title), getResources().getString(R.string.alert_bookshelf_no_search_found_message_bookshelf), new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View view) {

                    }
                });
                return;
            } else {
                // The full list is saved only when it is non-empty. A second search runs over the
                // already filtered mCollectionArray and then overwrites mAllBook with that
                // filtered list.
                if (mCollectionArray != null && mCollectionArray.size() > 0) {
                    mAllBook = mCollectionArray;
                }
                mCollectionArray = searchResultsBooks;
                // Passing the list through a LinkedHashSet drops duplicate entries and keeps their
                // first-seen order. What counts as a duplicate depends on IBook equals and
                // hashCode.
                mCollectionArray = new ArrayList<>(new LinkedHashSet<IBook>(mCollectionArray));
            }

            ArrayList<UserBookVO> userBookList = new ArrayList<>();
            for (IBook iBook : mCollectionArray) {
                // Each match is cast to UserBookVO. Any other IBook type in the list throws
                // ClassCastException here.
                userBookList.add((UserBookVO) iBook);
            }

            updateFavoriteSatus(false);
            mInnerBookCollectionAdapter.setData(mContext, userBookList, false);
            mInnerBookCollectionAdapter.notifyDataSetChanged();
            selectCollectionInnerBookFirstTime();
            // The header shows the match count followed by a localized label, for example "3 "
            // plus the string for R.string.toc_tab_contents.
            mTextCollectioHeader.setText(userBookList.size() + " " + getResources().getString(R.string.toc_tab_contents));
            searchItemCliecked = true;
        } else {

            return;
        }

    }

    /**
     * Builds one sessionHistory request that holds the selected book, stamped with the current
     * time, followed by every unsynced recently viewed book stored for the user. On success the
     * entries are marked synced in the database, and on failure they are stored as unsynced.
     */
    private void setBookAsRecentlyViewedBook(IBook mCurrBookSelected) {
        JSONObject objectToSendToServer = new JSONObject();
        final JSONArray jsonArrayUnSyncedList = new JSONArray();
        final ArrayList<IBook> unSyncedAndCurrentRecentlyViewedBookList = new ArrayList<>();
        ArrayList<IBook> dbRecentlyViewedBook = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID());

        // Removing inside an index loop skips the element that moves into slot k. If two adjacent
        // entries share the selected book ID, the second one is kept.
        for (int k = 0; k < dbRecentlyViewedBook.size(); k++) {
            // Book IDs are compared with ==. That compares values only if getBookID returns a
            // primitive.
            if (dbRecentlyViewedBook.get(k).getBookID() == (mCurrBookSelected.getBookID())) {

                dbRecentlyViewedBook.remove(k);
            }
        }

        // The selected book is added first, so it leads the array sent to the server.
        unSyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected);
        unSyncedAndCurrentRecentlyViewedBookList.addAll(dbRecentlyViewedBook);

        try {


            for (IBook book : unSyncedAndCurrentRecentlyViewedBookList) {

                JSONObject objectBookData = new JSONObject();
                // The ID is sent as a string by concatenating it with an empty string.
                objectBookData.put("collection_book_id", "" + book.getBookID());

                if (book.getBookID() == mCurrBookSelected.getBookID()) {

                    objectBookData.put("time", Utils.getDateTime());
                } else {

                    objectBookData.put("time", book.getRecentlyViewTimeStamp());
                }

                jsonArrayUnSyncedList.put(objectBookData);
            }

            objectToSendToServer.put("sessionHistory", jsonArrayUnSyncedList);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // If a JSONException stops the build before sessionHistory is put, no request is sent.
        if (objectToSendToServer.has("sessionHistory")) {
            // This copy is needed so the nested token-refresh listener can resend the same
            // payload.
            JSONObject finalObjectToSendToServer = objectToSendToServer;
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), objectToSendToServer, new IServiceResponseListener() {
                @Override
                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) {
                    ArrayList<IBook> updatedRecentlyViewBook = new ArrayList<>();
                    for (IBook book : unSyncedAndCurrentRecentlyViewedBookList) {

                        if (mCurrBookSelected.getBookID() == book.getBookID()) {

                            // The success and failure branches both stamp the selected book with a
                            // fresh time and keep the others' stored times. Only the sync flag
                            // passed to the database differs.
                            book.setRecentlyViewTimeStamp(Utils.getDateTime());
                        } else {
                            book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                        }
                        book.setIsRecentlyViewed(true);
                        updatedRecentlyViewBook.add(book);
                    }

                    DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), updatedRecentlyViewBook, true);
                }

                @Override
                public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
                    ArrayList<IBook> updatedRecentlyViewBook = new ArrayList<>();
                    for (IBook book : unSyncedAndCurrentRecentlyViewedBookList) {
                        if (mCurrBookSelected.getBookID() == book.getBookID()) {

                            book.setRecentlyViewTimeStamp(Utils.getDateTime());
                        } else {
                            book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                        }
                        book.setIsRecentlyViewed(true);
                        book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                        updatedRecentlyViewBook.add(book);
                    }

                    DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), updatedRecentlyViewBook, false);
                    if (e != null && (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty())) {
                        // Only the first entry of invalid fields is checked. Code 103 triggers
                        // either the session-expired alert or a token refresh.
                        Map.Entry<String, Integer> errorCodeAndMessage = e.getInvalidFields().entrySet().iterator().next();
                        // When auto log-off is enabled, a 103 logs the user out and the token is
                        // not refreshed.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorCodeAndMessage.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else {
                            // Refreshing is skipped when the failing request was itself the token
                            // refresh, which avoids a refresh loop.
                            if (errorCodeAndMessage.getValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                // Refresh the token, then resend the session history
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) throws JSONException {
                                        // After a refresh, the new token is saved to the SDK model
                                        // and the database, and then the same payload is resent.
                                        // The resend passes this listener, so its completion comes
                                        // back here and is ignored unless its type is
                                        // REFRESH_USER_TOKEN. On that path the database sync
                                        // status is not updated.
                                        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                                            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
                                            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                            DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(), finalObjectToSendToServer, this);

                                        }
                                    }


                                    @Override
                                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {

                                    }
                                });
                            } else {
                                // A failed token refresh shows a short session-expired toast in
                                // the center of the screen.
                                if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                }
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * When the expiry date is "na" or "0", the book opens directly. Any other value goes through
     * the expiry alarm path. A null expiry date throws NullPointerException.
     */
    private void openBook() {
        if (!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na") && !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0") && !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")) {
            setAlarmManagerForBookExpiryExpiry();
        } else {
            openBookFunctionality();
        }
    }


}
