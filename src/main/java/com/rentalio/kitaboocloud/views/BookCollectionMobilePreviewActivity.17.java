package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.os.Handler;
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
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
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
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity
		implements NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
		TextView.OnEditorActionListener, View.OnFocusChangeListener,
		DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {
	/**
	 * mCurrBookSelected contains current book selected
	 */
	private IBook mCurrBookSelected;
	private Context mContext;
	private RelativeLayout mDownloadBookcontainer;
	PopupWindow popupwindow_obj;
	ArrayList<DownloadDeleteBookResponseVo> downloadAllBookContinueResponseArray;
	ArrayList<IBook> downloadAllBookContinueCollectionArray;

	/**
	 * Queues every not-yet-downloaded book of the collection and asks the server for download
	 * URLs. The book held by GlobalDataManager goes first, then the rest in list order. Each
	 * queued book is set to INITIALIZE before any request is made.
	 */
	private void startDownloadOfAllContinue(
			ArrayList<IBook> booksPresentInCollToDownalod) {
		// Both accumulators start empty on every call. Page responses are appended to them, and
		// the whole set is compared against the total id count, so leftovers from an earlier run
		// would throw that count off.
		downloadAllBookContinueCollectionArray = new ArrayList<IBook>();
		downloadAllBookContinueResponseArray = new ArrayList<DownloadDeleteBookResponseVo>();
		if(popupwindow_obj!=null){
			popupwindow_obj.dismiss();
		}
		getResources().getString(
				R.string.error_in_api_hash1);
		HashSet uniqueBooksId = new HashSet<>();
		// The array starts empty and is filled below in download order. The set is built alongside
		// it but is not read back when the request is formed.
		final JSONArray bookIdsOfBooksToBeDownload = new JSONArray(uniqueBooksId);
		// the book currently held by the data manager is queued first
		for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
			UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(j);

			if (vo != null && !vo.isBookDownloaded()
					&& GlobalDataManager.getInstance().getBookDao() != null
					&& GlobalDataManager.getInstance().getBookDao().getBookID() == vo
							.getBookID()) {
				vo.setCurrentState(BookState.INITIALIZE);
				uniqueBooksId.add(vo.getBookID());
				bookIdsOfBooksToBeDownload.put(vo.getBookID());
			}
		}
		// When a data-manager book exists, this pass adds every other undownloaded book, leaving
		// out the one already queued by the first loop. When there is none, every undownloaded
		// book is added in list order.
		if (GlobalDataManager.getInstance().getBookDao() != null) {
			for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
				UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(j);
				if (vo != null
						&& !vo.isBookDownloaded()
						&& GlobalDataManager.getInstance().getBookDao() != null
						&& GlobalDataManager.getInstance().getBookDao()
								.getBookID() != vo.getBookID()) {
					vo.setCurrentState(BookState.INITIALIZE);
					uniqueBooksId.add(vo.getBookID());
					bookIdsOfBooksToBeDownload.put(vo.getBookID());
				}
			}
		} else if (GlobalDataManager.getInstance().getBookDao() == null) {
			for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
				UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(j);
				if (vo != null && !vo.isBookDownloaded()) {
					vo.setCurrentState(BookState.INITIALIZE);
					uniqueBooksId.add(vo.getBookID());
					bookIdsOfBooksToBeDownload.put(vo.getBookID());
				}
			}

		}

		// Nothing is left to download, so no request is sent and the popup dismissal is the only
		// visible effect.
		if (bookIdsOfBooksToBeDownload.length() == 0)
			return;

		// Fewer than 50 ids go out in a single request. In that case the page size equals the
		// total, so the completion check is met by that one response.
		if (bookIdsOfBooksToBeDownload.length() < 50) {
			startDownloadOfAllConCall(bookIdsOfBooksToBeDownload,
					booksPresentInCollToDownalod,
					bookIdsOfBooksToBeDownload.length());
		} else {
			// request the book ids in pages of 50
			final ArrayList<JSONArray> paginatedList = chunksArray(
					bookIdsOfBooksToBeDownload, 50);
			if (bookIdsOfBooksToBeDownload.length() > 0) {
				for (int i = 0; i <= paginatedList.size() - 1; i++) {
					final int finalI = i;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							startDownloadOfAllConCall(paginatedList.get(finalI),
									booksPresentInCollToDownalod,
									bookIdsOfBooksToBeDownload.length());

						}
					}, 2000);
				}
			}
		}

	}

	/**
	 * Requests download URLs for one page of book ids. totalBookInPage is the number of responses
	 * that must collect in downloadAllBookContinueResponseArray before downloading begins.
	 */
	private void startDownloadOfAllConCall(
			final JSONArray bookIdsOfBooksToBeDownload,
			final ArrayList<IBook> booksPresentInCollToDownalod,
			final int totalBookInPage) {
		final String erorString = getResources().getString(
				R.string.error_in_api_hash1);
		// A new ServiceHandler is built per page. The token-refresh retry below reuses this same
		// instance.
		final ServiceHandler mServicehandler = new ServiceHandler(mContext,
				mContext.getString(R.string.clientid));
		mServicehandler.downloadAllBooksRequest(
				this.mContext.getString(R.string.clientid), UserController
						.getInstance(BookCollectionMobilePreviewActivity.this)
						.getUserVO().getToken(), bookIdsOfBooksToBeDownload,
				new com.rentalio.service.Interface.IServiceResponseListener() {

					// On failure, undownloaded books go back to NOT_STARTED and the download
					// container is enabled again. The download manager is marked idle so a later
					// attempt can start.
					@Override
					public void requestErrorOccured(final ServiceException e) {
						for (int j = 0; j < booksPresentInCollToDownalod
								.size(); j++) {
							UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod
									.get(j);

							if (vo != null && !vo.isBookDownloaded()) {
								vo.setCurrentState(BookState.NOT_STARTED);
							}
						}
						mDownloadBookcontainer.setEnabled(true);
						mDownloadBookcontainer.setClickable(true);
						DownloadController.getInstance(
								BookCollectionMobilePreviewActivity.this.mContext)
								.getDownloadManager().setIsRunning(false);
						try {
							// Only the first entry of the invalid-field map decides how the
							// failure is handled.
							if (e.getInvalidFields() != null
									&& !e.getInvalidFields().isEmpty()) {
								Map.Entry<String, Integer> errorObj = e
										.getInvalidFields().entrySet()
										.iterator().next();
								// Error code 103 with auto log-off on ends in the session-expired
								// alert, and no retry is made.
								if (UserController
										.getInstance(
												BookCollectionMobilePreviewActivity.this.mContext)
										.getUserSettings()
										.getIsAutoLogOffEnabled()
										&& errorObj.getValue() == 103) {
									showSessionExpiredAlert();
								} else if (errorObj.getValue() == 103) {
									// refresh the user token, then retry the request
									KitabooServiceAPI
											.getObject()
											.getServiceAdapter()
											.refreshUserToken(
													UserController
															.getInstance(
																	BookCollectionMobilePreviewActivity.this.mContext)
															.getUserVO()
															.getToken(),
													e.getResponseRequestType()
															.toString(),
													new IServiceResponseListener() {

														@Override
														public void requestCompleted(
																com.rentalio.services.interfaces.IServiceResponse validUserResponse)
																throws JSONException {
															// Ignores any callback that is not a token-refresh
															// response. The new token is stored in the SDK model
															// and the database before the request is repeated.
															if (validUserResponse
																	.getResponseRequestType()
																	.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																RefreshUserTokenResponse response = (RefreshUserTokenResponse) validUserResponse;
																KitabooSDKModel
																		.getInstance()
																		.setUserToken(
																				response.getUserVO()
																						.getToken());
																DBController
																		.getInstance(
																				BookCollectionMobilePreviewActivity.this.mContext)
																		.getManager()
																		.updateUserToken(
																				response.getUserVO());

																// Repeats the same page request once after the
																// refresh. The retry's listener sets the download
																// list directly from its own response and does not
																// use the page accumulators.
																mServicehandler
																		.downloadAllBooksRequest(
																				BookCollectionMobilePreviewActivity.this.mContext
																						.getString(R.string.clientid),
																				UserController
																						.getInstance(
																								BookCollectionMobilePreviewActivity.this)
																						.getUserVO()
																						.getToken(),
																				bookIdsOfBooksToBeDownload,
																				new com.rentalio.service.Interface.IServiceResponseListener() {

																					@Override
																					public void requestErrorOccured(
																							final ServiceException e) {
																						for (int j = 0; j < booksPresentInCollToDownalod
																								.size(); j++) {
																							UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod
																									.get(j);

																							if (vo != null
																									&& !vo.isBookDownloaded()) {
																								vo.setCurrentState(BookState.NOT_STARTED);
																							}
																						}
																						mDownloadBookcontainer
																								.setEnabled(true);
																						mDownloadBookcontainer
																								.setClickable(true);
																						DownloadController
																								.getInstance(
																										BookCollectionMobilePreviewActivity.this.mContext)
																								.getDownloadManager()
																								.setIsRunning(
																										false);
																						// The retry handles errors the same way as the first
																						// attempt. The one difference is that a second 103
																						// only refreshes the token and does not request the
																						// page again.
																						try {
																							if (e.getInvalidFields() != null
																									&& !e.getInvalidFields()
																											.isEmpty()) {
																								Map.Entry<String, Integer> errorObj = e
																										.getInvalidFields()
																										.entrySet()
																										.iterator()
																										.next();
																								if (UserController
																										.getInstance(
																												BookCollectionMobilePreviewActivity.this.mContext)
																										.getUserSettings()
																										.getIsAutoLogOffEnabled()
																										&& errorObj
																												.getValue() == 103) {
																									showSessionExpiredAlert();
																								} else if (errorObj
																										.getValue() == 103) {
																									// The token is refreshed here, but the page is not
																									// requested a third time.
																									KitabooServiceAPI
																											.getObject()
																											.getServiceAdapter()
																											.refreshUserToken(
																													UserController
																															.getInstance(
																																	BookCollectionMobilePreviewActivity.this.mContext)
																															.getUserVO()
																															.getToken(),
																													e.getResponseRequestType()
																															.toString(),
																													new IServiceResponseListener() {

																														@Override
																														public void requestCompleted(
																																com.rentalio.services.interfaces.IServiceResponse validUserResponse)
																																throws JSONException {
																															if (validUserResponse
																																	.getResponseRequestType()
																																	.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																																RefreshUserTokenResponse response = (RefreshUserTokenResponse) validUserResponse;
																																KitabooSDKModel
																																		.getInstance()
																																		.setUserToken(
																																				response.getUserVO()
																																						.getToken());
																																DBController
																																		.getInstance(
																																				BookCollectionMobilePreviewActivity.this.mContext)
																																		.getManager()
																																		.updateUserToken(
																																				response.getUserVO());
																															}
																														}

																														@Override
																														public void requestErrorOccured(
																																com.rentalio.services.exception.ServiceException servExp) {

																														}
																													});
																								} else {
																									// A failure that was itself a token refresh is shown
																									// as an expired session. Any other error code is
																									// turned into a message by Utils.getMessageForError.
																									if (e.getResponseRequestType()
																											.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																										DialogUtils
																												.displayToast(
																														BookCollectionMobilePreviewActivity.this.mContext,
																														BookCollectionMobilePreviewActivity.this.mContext
																																.getResources()
																																.getString(
																																		R.string.alert_session_expired),
																														Toast.LENGTH_SHORT,
																														Gravity.CENTER);
																									} else {
																										DialogUtils
																												.displayToast(
																														BookCollectionMobilePreviewActivity.this.mContext,
																														Utils.getMessageForError(
																																BookCollectionMobilePreviewActivity.this.mContext,
																																errorObj.getValue()),
																														Toast.LENGTH_LONG,
																														Gravity.CENTER);
																									}
																								}
																							} else {
																								DialogUtils
																										.displayToast(
																												BookCollectionMobilePreviewActivity.this.mContext,
																												e.getMessage(),
																												Toast.LENGTH_SHORT,
																												Gravity.CENTER);
																							}
																						} catch (Exception ex) {
																							// If error handling itself throws, mCurrBookSelected
																							// decides whether the video message or the book
																							// message is shown. This path expects that field to
																							// be set.
																							if (BookCollectionMobilePreviewActivity.this.mCurrBookSelected
																									.getBookAssetType()
																									.equals(EBookType.VIDEO
																											.toString())) {
																								DialogUtils
																										.displayToast(
																												BookCollectionMobilePreviewActivity.this,
																												getResources()
																														.getString(
																																R.string.ERROR_VIDEO_UNAVAILABLE),
																												Toast.LENGTH_SHORT,
																												Gravity.CENTER);
																							} else {
																								DialogUtils
																										.displayToast(
																												BookCollectionMobilePreviewActivity.this,
																												getResources()
																														.getString(
																																R.string.ERROR_BOOK_UNAVAILABLE),
																												Toast.LENGTH_SHORT,
																												Gravity.CENTER);

																							}
																							if (Constants.IS_DEBUG_ENABLED) {
																								ex.printStackTrace();
																							}
																						}
																					}

																					@Override
																					public void requestCompleted(
																							final IServiceResponse response) {
																						// A null response shows the generic book error
																						// alert, and no download is queued.
																						if (response == null) {

																							DialogUtils
																									.showAlert(
																											new View(
																													BookCollectionMobilePreviewActivity.this),
																											1,
																											BookCollectionMobilePreviewActivity.this,
																											getResources()
																													.getString(
																															R.string.book_error_hash),
																											erorString,
																											null);
																						} else {
																							downloadAllRequestCompleted(response);
																						}
																					}

																					private void downloadAllRequestCompleted(
																							final IServiceResponse response) {
																						DownloadAllBooksResponse downloadAllBooksResponse = (DownloadAllBooksResponse) response;
																						if (response != null
																								&& downloadAllBooksResponse
																										.getDownloadAllBooksResponseObj() != null) {
																							ArrayList<DownloadDeleteBookResponseVo> downloadAllBooksResponseObj = downloadAllBooksResponse
																									.getDownloadAllBooksResponseObj();
																							ArrayList<IBook> bookArray = new ArrayList<IBook>();

																							for (DownloadDeleteBookResponseVo objDownload : downloadAllBooksResponseObj) {

																								for (int j = 0; j < booksPresentInCollToDownalod
																										.size(); j++) {
																									UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod
																											.get(j);
																									// A book matches when its id equals the response's
																									// book id and its mode is not the online mode. A
																									// null mode counts as not online. Each matching book
																									// gets its download URL from the response.
																									if (booksPresentInCollToDownalod
																											.get(j)
																											.getBookID() == objDownload
																											.getBookId()
																											&& (vo.getBookMode() == null || !vo
																													.getBookMode()
																													.equalsIgnoreCase(
																															BookCollectionMobilePreviewActivity.this
																																	.getResources()
																																	.getString(
																																			R.string.book_mode_Online)))) {
																										vo.setDownloadURI(objDownload
																												.getBookUrl());
																										bookArray.add(vo);
																									}
																								}
																							}

																							HashMap<String, ArrayList<IBook>> downloadMap = new HashMap<String, ArrayList<IBook>>();

																							// The map key is the first matched book's category
																							// name joined with its collection id. get(0) needs
																							// at least one matched book.
																							downloadMap
																									.put(bookArray
																											.get(0)
																											.getCategoryName()
																											+ bookArray
																													.get(0)
																													.getBookCollectionID(),
																											bookArray);

																							DownloadController
																									.getInstance(
																											BookCollectionMobilePreviewActivity.this.mContext)
																									.getDownloadAllManager()
																									.updateCollectionDownloadList(
																											downloadMap);

																							Log.e("updateCollection",
																									"updateCollection 6");

																							// The download queue is updated before the next book
																							// is started.
																							downloadNextBook();
																						} else {

																							DialogUtils
																									.showAlert(
																											new View(
																													BookCollectionMobilePreviewActivity.this),
																											1,
																											BookCollectionMobilePreviewActivity.this
																													.getApplicationContext(),
																											getResources()
																													.getString(
																															R.string.book_error_hash),
																											erorString,
																											null);
																						}
																					}
																				});
															}
														}

														@Override
														public void requestErrorOccured(
																com.rentalio.services.exception.ServiceException servExp) {
														}
													});
										} else {
											// Same messages as in the retry path: a token-refresh
											// failure shows the session-expired text, and other
											// codes go through Utils.getMessageForError.
											if (e.getResponseRequestType()
													.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
												DialogUtils
														.displayToast(
																BookCollectionMobilePreviewActivity.this.mContext,
																BookCollectionMobilePreviewActivity.this.mContext
																		.getResources()
																		.getString(
																				R.string.alert_session_expired),
																Toast.LENGTH_SHORT,
																Gravity.CENTER);
											} else {
												DialogUtils
														.displayToast(
																BookCollectionMobilePreviewActivity.this.mContext,
																Utils.getMessageForError(
																		BookCollectionMobilePreviewActivity.this.mContext,
																		errorObj.getValue()),
																Toast.LENGTH_LONG,
																Gravity.CENTER);
											}
										}
									} else {
										DialogUtils
												.displayToast(
														BookCollectionMobilePreviewActivity.this.mContext,
														e.getMessage(),
														Toast.LENGTH_SHORT,
														Gravity.CENTER);
									}
								} catch (Exception ex) {
									// If the error branch itself throws, the asset type of
									// mCurrBookSelected picks which unavailable message appears.
									if (BookCollectionMobilePreviewActivity.this.mCurrBookSelected
											.getBookAssetType().equals(
													EBookType.VIDEO.toString())) {
										DialogUtils
												.displayToast(
														BookCollectionMobilePreviewActivity.this,
														getResources()
																.getString(
																		R.string.ERROR_VIDEO_UNAVAILABLE),
														Toast.LENGTH_SHORT,
														Gravity.CENTER);
									} else {
										DialogUtils
												.displayToast(
														BookCollectionMobilePreviewActivity.this,
														getResources()
																.getString(
																		R.string.ERROR_BOOK_UNAVAILABLE),
														Toast.LENGTH_SHORT,
														Gravity.CENTER);

									}
									if (Constants.IS_DEBUG_ENABLED) {
										ex.printStackTrace();
									}
								}

						}

						@Override
						public void requestCompleted(
								final IServiceResponse response) {
							// A null response shows the generic book error alert, and the page is
							// not counted toward the total.
							if (response == null) {

								DialogUtils
										.showAlert(
												new View(
														BookCollectionMobilePreviewActivity.this
																.getApplicationContext()),
												1,
												mContext,
												getResources()
														.getString(
																R.string.book_error_hash),
												erorString, null);
							} else {
								downloadAllRequestCompleted(response);
							}
						}

						// Handles only DOWNLOAD_ALL_BOOKS_REQUEST responses. Other response types
						// are dropped without a message.
						private void downloadAllRequestCompleted(
								final IServiceResponse response) {
							if (response == null) {

								DialogUtils
										.showAlert(
												new View(
														BookCollectionMobilePreviewActivity.this),
												1,
												getApplicationContext(),
												getResources()
														.getString(
																R.string.book_error_hash),
												erorString, null);
							} else if (response
									.getResponseRequestType()
									.equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
								if (response == null) {

									DialogUtils
											.showAlert(
													new View(
															BookCollectionMobilePreviewActivity.this),
													1,
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.book_error_hash),
													erorString, null);
								} else {

									DownloadAllBooksResponse downloadAllBooksResponse = (DownloadAllBooksResponse) response;

									if (response != null
											&& downloadAllBooksResponse
													.getDownloadAllBooksResponseObj() != null) {

										// Each page's results are appended. Downloads start once
										// the combined size equals the total id count. For
										// example, with 120 ids, the pages of 50, 50 and 20 reach
										// 120 only after the last one arrives.
										downloadAllBookContinueResponseArray
												.addAll(downloadAllBooksResponse
														.getDownloadAllBooksResponseObj());

										// start only once the responses of all pages have arrived
										if (downloadAllBookContinueResponseArray
												.size() == totalBookInPage) {

											// Matching runs over all collected responses together,
											// so books from every page end up in one list.
											for (DownloadDeleteBookResponseVo objDownload : downloadAllBookContinueResponseArray) {

												for (int j = 0; j < booksPresentInCollToDownalod
														.size(); j++) {
													UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod
															.get(j);
													if (booksPresentInCollToDownalod
															.get(j).getBookID() == objDownload
															.getBookId()
															&& (vo.getBookMode() == null || !vo
																	.getBookMode()
																	.equalsIgnoreCase(
																			BookCollectionMobilePreviewActivity.this
																					.getResources()
																					.getString(
																							R.string.book_mode_Online)))) {
														vo.setDownloadURI(objDownload
																.getBookUrl());
														downloadAllBookContinueCollectionArray
																.add(vo);
													}
												}
											}

											// The key is built from the first collected book, the
											// same way as in the retry path. get(0) needs at least
											// one book that matched and is not in online mode.
											HashMap<String, ArrayList<IBook>> downloadMap = new HashMap<String, ArrayList<IBook>>();

											downloadMap
													.put(downloadAllBookContinueCollectionArray
															.get(0)
															.getCategoryName()
															+ downloadAllBookContinueCollectionArray
																	.get(0)
																	.getBookCollectionID(),
															downloadAllBookContinueCollectionArray);

											DownloadController
													.getInstance(
															BookCollectionMobilePreviewActivity.this.mContext)
													.getDownloadAllManager()
													.updateCollectionDownloadList(
															downloadMap);

											Log.e("updateCollection",
													"updateCollection 5");

											// Starts the queue only after the full list has been
											// handed to the download-all manager.
											downloadNextBook();
										}

									} else {

										DialogUtils
												.showAlert(
														new View(
																BookCollectionMobilePreviewActivity.this),
														1,
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.book_error_hash),
														erorString, null);
									}

								}
							}
						}
					});

	}

	
}
