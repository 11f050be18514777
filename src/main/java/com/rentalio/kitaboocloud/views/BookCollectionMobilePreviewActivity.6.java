package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.MiddleItemFinder;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

	private TextView mTextCollectioHeader;
	private Context mContext;
	private Typeface customTypeFace;
	private Typeface typeFace;

	private View view;
	private boolean isLandscape;
	private MyBooksCollectionAdapter mInnerBookCollectionAdapter;
	private IBook mCollBookSelected;
	private ArrayList<UserBookVO> tempCollectionBooks;
	private Button mSearchButton;
	private TextView mBackToshelf;
	private TextView collectionIcon;
	private TextView deleteIcon;
	private TextView mMoreOption;
    private TextView mdownloadAll;
    private TextView mDownloadprogressbaritem;
	private RelativeLayout parentDownloadDeleteAll;
	private View deleteDivider;
	private TextView mTxtAuthorName;
	private TextView mTxtBookDescription;
	private TextView mBtnBookStatus;
	private TextView mCategoryName;
	private TextView mTvProgress;
	private  FetchBooksForCollectionResponse responseBookVo;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	RecyclerView mInnerBookCollectionList;
	private LinearLayoutManager layoutManager;
	private MiddleItemFinder.MiddleItemCallback callback;
	private TextView mSeriesTitle;
	private TextView mPublisherName;
	private TextView mCopyRightYear;
	private TextView mTextISBN;
	private TextView mLanguage;
	private TextView mTextPages;
	private TextView mTextLexileMeasure;
	private TextView mTextInterestLevel;
	private TextView mTextArLevel;
	private TextView mTextDescriptionHeader;
	private TextView mAnalyticsIcon;
	private IBook book;

	ArrayList<IBook> downloadedCollectionList;

	private void FetchRemainingCollFromServerOnScroll(ArrayList<IBook> bookList, final long totalBookCount) {
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		// An empty resource value counts as zero books per page, so Integer.parseInt never sees an
		// empty string. A non-numeric value would still throw.
		final int noofbooks_tobefetched_within_childcollection = Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_childcollection).isEmpty() ? "0" : getResources().getString(R.string.noofbooks_tobefetched_within_childcollection));
		int startValue, endValue;
		// When the whole collection is fetched at once, the range is 0 to totalBookCount.
		// Otherwise the next page starts after the books already held. For example, 20 books
		// loaded with a page size of 10 requests 20 to 30.
		if (mContext !=null && mContext.getResources().getBoolean(R.bool.fetch_total_collection_books) ){
			startValue=0;
			endValue=(int)totalBookCount;
		} else {
			startValue = bookList.size();
			endValue =	startValue + noofbooks_tobefetched_within_childcollection;
		}
		new ServiceHandler(mContext, mContext.getString(R.string.clientid)).FetchBooksForCollectionRequest(UserController.getInstance(this).getUserVO().getToken(), mCollBookSelected.getCategoryName(),
                mCollBookSelected.getBookCollectionTitle(),startValue, endValue, getBaseContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        Log.e("check", "sucess");
                        // The scroll-fetch flag is cleared on success and on error alike, so a
                        // later scroll can issue the next request whatever this one's outcome.
                        Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,"getBooklistServiceForScrolledCollection",false);
                        if (response == null) {
                            View error = new View(BookCollectionMobilePreviewActivity.this);
                            DialogUtils.showAlert(error, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);

                        } else if (response != null && response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                            // Only responses of type FETCH_BOOKS_FOR_COLLECTION reach this point.
                            // Other response types fall through without an alert.
                            responseBookVo = ((FetchBooksForCollectionResponse) response);

                            if (response != null && responseBookVo.getmBookResponse() != null) {
                                    ArrayList<IBook> bookListVoBooksForCollectionRequest = null;
                                    Log.e("fetchmobilecolle", "" + response);
                                    JSONObject responseObject;
                                    try {
                                        responseObject = new JSONObject(responseBookVo.getmBookResponse());
                                        // If the JSON cannot be parsed, the list stays null and
                                        // the block below that updates the list and the UI is
                                        // skipped.
                                        bookListVoBooksForCollectionRequest = getBookListVoBooksForCollectionRequest(responseObject);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (mCollBookSelected != null) {
                                        // The database count is updated only for a non-zero value,
                                        // but the preference below is written even when the count
                                        // is 0.
                                        long collectionCountIfGroupColl = responseBookVo.getCollectionCountIfGroupColl();
                                        if(collectionCountIfGroupColl != 0L) {
                                            DBController.getInstance(mContext).getManager().updateCollectionCountIfTypeGrpColl(UserController.getInstance(mContext).getUserVO().getUserID(), mCollBookSelected.getBookID(), collectionCountIfGroupColl);
                                        }
                                        // The preference key combines the collection's book id,
                                        // the user id and "_totalCount". For example, book 7 and
                                        // user 42 give "7_42_totalCount".
                                        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", mCollBookSelected.getBookID()+ "_" + UserController.getInstance(mContext).getUserVO().getUserID() + "_totalCount", String.valueOf(collectionCountIfGroupColl));
                                    }

                                    if (bookListVoBooksForCollectionRequest != null && bookListVoBooksForCollectionRequest.size() > 0) {
                                        // The books are stored under the collection title of the
                                        // first book, so every book in one response is assumed to
                                        // share that title.
                                        DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().insertBooksWithBookParentCategoryName(bookListVoBooksForCollectionRequest, bookListVoBooksForCollectionRequest.get(0).getBookCollectionTitle());
                                        DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().insertUserBookMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), bookListVoBooksForCollectionRequest, false);
                                        mCollectionArray = bookListVoBooksForCollectionRequest;
                                        addUniqueBookToCollection(mCollectionArray, bookListVoBooksForCollectionRequest);
                                        updateFavouriteStatus(mCollectionArray,bookListVoBooksForCollectionRequest);
                                        // Sorting is applied before the LinkedHashSet pass, and
                                        // that pass keeps first-seen order, so the sorted order
                                        // survives de-duplication.
                                        if (mContext!= null && mContext.getResources().getBoolean(R.bool.is_sorting_enable)) {
                                            com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext,mCollectionArray);
                                        }
                                        // The sort-index ordering runs after the optional general
                                        // sort, so for these clients it decides the final order.
                                        if ((mContext!=null && mContext.getResources().getBoolean(R.bool.is_Oup_client))||(getResources().getBoolean(R.bool.is_GreatBooks_Client))) {
                                            com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
                                        }
                                        // Duplicates are removed through equals and hashCode of
                                        // the book objects. The first occurrence is kept.
                                        mCollectionArray = new ArrayList<>( new LinkedHashSet<IBook>(mCollectionArray));
                                        if(mdownloadAll != null){
											Log.e("isDownloadAll", "isDownloadAll 4");
                                            // The download-all control is made clickable again
                                            // only when download-all is not already in progress.
                                            if(!GlobalDataManager.getInstance().isDownloadAllclicked()){
												parentDownloadDeleteAll.setClickable(true);
											}
                                        }

										tempCollectionBooks = new ArrayList<>();
										for (IBook eBook:mCollectionArray) {
											// Every entry must be a UserBookVO, because any other
											// IBook type throws ClassCastException here.
											tempCollectionBooks.add((UserBookVO) eBook);
										}
										updateFavoriteSatus(false);
										mInnerBookCollectionAdapter.setData(mContext,tempCollectionBooks,true);
										// The header shows the number of books after
										// de-duplication, followed by the localized contents
										// label.
										mTextCollectioHeader.setText(tempCollectionBooks.size() + " " + getResources().getString(R.string.toc_tab_contents));
										mInnerBookCollectionAdapter.notifyDataSetChanged();
										// The middle-item tracking and the scroll nudge apply only
										// in portrait.
										if(!isLandscape) {
											// A new MiddleItemFinder is added on every successful
											// fetch, so earlier listeners stay attached as well.
											mInnerBookCollectionList.addOnScrollListener(new MiddleItemFinder(mContext, layoutManager, callback, 0));
											// Posting waits until the adapter's new data has been
											// laid out before scrolling.
											mInnerBookCollectionList.post(new Runnable() {
												@Override
												public void run() {
														// The list first scrolls to its end. Ten
														// milliseconds later it returns to the start, or
														// stays at the end for Arabic, where the start of a
														// right-to-left list is its last position.
														mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
																mInnerBookCollectionList, new RecyclerView.State(), mInnerBookCollectionList.getAdapter().getItemCount());
														Handler handler = new Handler();
														handler.postDelayed(new Runnable() {
															@Override
															public void run() {
																if (Utils.isArabicLanguage(mContext)) {
																	mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
																			mInnerBookCollectionList, new RecyclerView.State(), mInnerBookCollectionList.getAdapter().getItemCount());
																} else {
																	mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
																			mInnerBookCollectionList, new RecyclerView.State(), 0);
																}


															}
														}, 10);

												}
											});
										}

                                        // The merged list is written back onto the selected
                                        // collection before its details are shown again.
                                        mCollBookSelected.setBookCollections(mCollectionArray);
                                        selectBookForInfo(mCollBookSelected);
                                    }

                            } else {
                                View error = new View(BookCollectionMobilePreviewActivity.this);
                                DialogUtils.showAlert(error, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
                            }

                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        Log.e("check", "error");
						Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,"getBooklistServiceForScrolledCollection",false);
                        if (exception != null) {
                            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                // Only the first invalid field is inspected, and its integer value
                                // is treated as the error code.
                                Map.Entry<String, Integer> errorEntry = exception.getInvalidFields().entrySet().iterator().next();
                                if (errorEntry.getValue() == 103) {
                                    // Code 103 shows the session-expired alert.
                                    showSessionExpiredAlert();
                                }
								else if (errorEntry.getValue() == 103
										&& (exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN)) {
											KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
													UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
													exception.getResponseRequestType().toString(),
													BookCollectionMobilePreviewActivity.this);
								} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
														DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this,
																getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
																Gravity.CENTER);
								} else {
									// Any other code is turned into a user message by
									// Utils.getMessageForError.
									DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorEntry.getValue()), Toast.LENGTH_LONG,
											Gravity.CENTER);
								}
                            }
                        }
                    }

                });
	}

	/**
	 * Adds each book from the second list whose book id is not already in the first list. The
	 * first list is changed in place and returned.
	 */
	public ArrayList<IBook> addUniqueBookToCollection(ArrayList<IBook> collectionArray, ArrayList<IBook> tempCollectionArray) {

		for (IBook ebook : tempCollectionArray) {
			if (!hasDuplicate(collectionArray, ebook.getBookID())) {
				collectionArray.add(ebook);
			}
		}

		return collectionArray;

	}

	/**
	 * For every book in the original list whose ebook id matches a book in the new list, the
	 * favourite flag is reloaded from the database and stored as the string form of a boolean. The
	 * cost grows with the product of the two list sizes.
	 */
	public ArrayList<IBook> updateFavouriteStatus(ArrayList<IBook>originalCollArray,ArrayList<IBook>newCollArray){
			for (IBook collBook:newCollArray){
				for (IBook origincollbook:originalCollArray){
					if (collBook.getEbookID() == origincollbook.getEbookID()){
						boolean favouriteState = DBController.getInstance(mContext).getManager().getBookFavouriteState(origincollbook.getBookID());
						origincollbook.setFavourite(String.valueOf(favouriteState));
					}
				}
			}
			return originalCollArray;
	}

	/**
	 * Matches on getBookID, although the parameter is named ebookId.
	 */
	public boolean hasDuplicate(ArrayList<IBook> collectionArray, long ebookId) {
		for (IBook ebook : collectionArray) {
			if (ebook.getBookID() == ebookId) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Resets the deleted book to the not-downloaded, not-downloading, NOT_STARTED state inside the
	 * selected collection, then rebuilds the downloaded list. Nothing happens when no collection
	 * is selected or the collection is empty.
	 */
	private void filterDeletedDownlodedBooks(UserBookVO userbook) {
		if (mCollBookSelected != null) {
			if (mCollBookSelected.getBookCollections().size() > 0) {
				// The AAO sort takes precedence, and the sort-index ordering is used only when the
				// AAO flag is off.
				if(getResources().getBoolean(R.bool.is_AAO)) {
					com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext,mCollBookSelected.getBookCollections());
				} else if (getResources().getBoolean(R.bool.is_Oup_client)||getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
					com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollBookSelected.getBookCollections());
				}
				// mCollectionArray now refers to the collection's own list, so the state changes
				// below alter the books held by mCollBookSelected.
				mCollectionArray = mCollBookSelected.getBookCollections();
				for (IBook bookVO : mCollectionArray) {
					if (bookVO.getBookID() == userbook.getBookID()) {
						UserBookVO ubvo = (UserBookVO) bookVO;
						ubvo.setBookDownloaded(false);
						ubvo.setisBookDownloading(false);
						ubvo.setCurrentState(BookState.NOT_STARTED);
					}
				}
				// The downloaded list is cleared before filterDownlodedBooks refills it, which
				// keeps the rebuilt list free of entries left from before.
				downloadedCollectionList.clear();
				filterDownlodedBooks();
				mInnerBookCollectionAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Applies the regular custom typeface to the text views on the book information panel.
	 */
	private void setCustomTypeFace() {
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		mSeriesTitle.setTypeface(customTypeFace);
		mPublisherName.setTypeface(customTypeFace);
		mCopyRightYear.setTypeface(customTypeFace);
		mTextISBN.setTypeface(customTypeFace);
		mLanguage.setTypeface(customTypeFace);
		mTextPages.setTypeface(customTypeFace);
		mTextInterestLevel.setTypeface(customTypeFace);
		mTextLexileMeasure.setTypeface(customTypeFace);
		mTextArLevel.setTypeface(customTypeFace);
		mTextDescriptionHeader.setTypeface(customTypeFace);
		mCategoryName.setTypeface(customTypeFace);

	}

	/**
	 * Applies the icon typeface to the toolbar controls and sets their glyph text.
	 * setAllCaps(false) keeps the glyph characters from being changed to upper case.
	 */
	private void setUpIconFont() {
		mSearchButton.setTypeface(typeFace);
		mSearchButton.setAllCaps(false);
		mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);

		// For the "porto" client the search icon uses the shelf user text colour, and other
		// clients use the shelf icon colour. Both values go through Color.parseColor, which throws
		// on a value it cannot parse.
		if (Utils.clientIDCheck(BookCollectionMobilePreviewActivity.this).equals("porto")) {
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).
					getUserSettings().getBookShelfUsertxt()));
		} else {
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).
					getUserSettings().getBookShelfIconsColor()));
		}

		mBackToshelf.setTypeface(typeFace);
		collectionIcon.setTypeface(typeFace);
		deleteIcon.setAllCaps(false);
		deleteIcon.setTypeface(typeFace);
		mBackToshelf.setAllCaps(false);

		// The back control uses a different glyph for Arabic.
		if (Utils.isArabicLanguage(mContext)) {
			mBackToshelf.setText(ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT);
		} else {
			mBackToshelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		}


		mMoreOption.setTypeface(typeFace);
		mMoreOption.setAllCaps(false);
		mMoreOption.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);


		mDownloadprogressbaritem.setTypeface(typeFace);
		mDownloadprogressbaritem.setAllCaps(false);
		// The delete icon and its divider are always hidden on this screen.
		deleteIcon.setVisibility(View.GONE);
		deleteDivider.setVisibility(View.GONE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);


		// The analytics control shows a view-book glyph for the ACEP client and the analytics
		// glyph for every other client.
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mAnalyticsIcon.setTypeface(typeFace);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
		} else {
			mAnalyticsIcon.setTypeface(typeFace);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);

		}
	}

}
