package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
        implements
        NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener,
        DownloadListener,OnDialogYesNoActionListner, 
        BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, TextView.OnEditorActionListener,
        View.OnFocusChangeListener, DrawableClickListener,
        AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {
	private Context mContext;
	private RelativeLayout mDownloadBookcontainer;
	
	ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
	ArrayList<IBook> downloadAllBookCollectionArray;
	private IBook mCurrBookSelected;

	/**
	 * Asks the service for download URLs for one chunk of book ids. Results from several chunk
	 * calls build up in downloadAllBookResponseArray. The collection is handed to the download
	 * manager only once that list holds collectionBookCount entries.
	 */
	private void downloadAllBookCall(final JSONArray bookIdArray,
			
			final ArrayList<IBook> booksPresentInCollectionToDownalod,
			final int collectionBookCount) {
		
		Log.d("downloadAll : ", "started");
		final String erorString = getResources().getString(
				R.string.error_in_api_hash1);
			ServiceHandler mServicehandler = new ServiceHandler(mContext,
					mContext.getString(R.string.clientid));
			mServicehandler.downloadAllBooksRequest(
					mContext.getString(R.string.clientid), UserController
							.getInstance(this).getUserVO().getToken(),
					bookIdArray, new com.rentalio.service.Interface.IServiceResponseListener() {

						@Override
						public void requestErrorOccured(ServiceException e) {
							// On failure, every book that is not already downloaded goes back to
							// NOT_STARTED. A null entry or a downloaded book keeps its state.
							for (int i = 0; i < booksPresentInCollectionToDownalod
									.size(); i++) {
								UserBookVO bookVo = (UserBookVO) booksPresentInCollectionToDownalod
										.get(i);
								if (bookVo == null || bookVo.isBookDownloaded())
									continue;
								bookVo.setCurrentState(BookState.NOT_STARTED);
							}
							// Re-enables the download control and clears the running flag, so the
							// user can start the collection download again.
							mDownloadBookcontainer.setEnabled(true);
							mDownloadBookcontainer.setClickable(true);
							DownloadController.getInstance(mContext)
									.getDownloadManager().setIsRunning(false);
							try {
								if (e.getInvalidFields() != null
										&& !e.getInvalidFields().isEmpty()) {
									Map invalidFields = e
											.getInvalidFields();
									// Only the first entry of the invalid-fields map is checked.
									// Which entry that is depends on the map's iteration order.
									Map.Entry<String, Integer> map = (Map.Entry) invalidFields
											.entrySet().iterator().next();
									// When code 103 arrives with auto log-off enabled, the
									// session-expired alert is shown and no token refresh is
									// tried.
									if (UserController
											.getInstance(mContext)
											.getUserSettings()
											.getIsAutoLogOffEnabled()
											&& map.getValue() == 103) {
										showSessionExpiredAlert();
									} else if (map.getValue() == 103) {
										// When code 103 arrives without auto log-off, the token is
										// refreshed and the same chunk is requested once more with
										// the new token.
										KitabooServiceAPI
												.getObject()
												.getServiceAdapter()
												.refreshUserToken(
														UserController
																.getInstance(
																		mContext)
																.getUserVO()
																.getToken(),
														e.getResponseRequestType()
																.toString(),
														new IServiceResponseListener() {
															public void requestCompleted(
																	com.rentalio.services.interfaces.IServiceResponse serviceResponse)
																	throws JSONException {
																if (serviceResponse
																		.getResponseRequestType()
																		.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																	RefreshUserTokenResponse userTokenResponse = (RefreshUserTokenResponse) serviceResponse;
																	// The new token is stored both in the SDK model and
																	// in the database before the retry, so the retry
																	// reads it back through UserController.
																	KitabooSDKModel
																			.getInstance()
																			.setUserToken(
																					userTokenResponse
																							.getUserVO()
																							.getToken());
																	Log.d("downloadAll : ", "USER TOKEN UPDATED");
																	DBController
																			.getInstance(
																					mContext)
																			.getManager()
																			.updateUserToken(
																					userTokenResponse
																							.getUserVO());
																	// A retry with an empty id array would fetch
																	// nothing, so it is skipped.
																	if (bookIdArray
																			.length() == 0)

																		return;

																	mServicehandler
																			.downloadAllBooksRequest(
																					mContext.getString(R.string.clientid),
																					UserController
																							.getInstance(
																									BookCollectionMobilePreviewActivity.this)
																							.getUserVO()
																							.getToken(),
																					bookIdArray,
																					new com.rentalio.service.Interface.IServiceResponseListener() {
																						@Override
																						public void requestCompleted(
																								IServiceResponse downloadallResponse) {
																							if (downloadallResponse == null) {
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
																								downloadAllRequestCompleted(downloadallResponse);
																							}
																						}

																						private void downloadAllRequestCompleted(
																								IServiceResponse downloadallResponse) {
																							DownloadAllBooksResponse response = (DownloadAllBooksResponse) downloadallResponse;
																							if (downloadallResponse != null
																									&& response
																											.getDownloadAllBooksResponseObj() != null) {
																								// This retry path matches books against this single
																								// response only. It does not add to
																								// downloadAllBookResponseArray, so the
																								// collectionBookCount check does not apply here.
																								ArrayList<DownloadDeleteBookResponseVo> responseArray = response
																										.getDownloadAllBooksResponseObj();
																								ArrayList<IBook> ibookArray = new ArrayList<IBook>();
																								for (DownloadDeleteBookResponseVo downloadAllBookResponseVO : responseArray) {
																									for (int downloadBook = 0; downloadBook < booksPresentInCollectionToDownalod
																											.size(); downloadBook++) {
																										UserBookVO bookVo = (UserBookVO) booksPresentInCollectionToDownalod
																												.get(downloadBook);
																										if (  
				booksPresentInCollectionToDownalod
																												.get(downloadBook)
																												.getBookID() == downloadAllBookResponseVO.getBookId()
																												&& (bookVo
																														.getBookMode() == null || !bookVo
																														.getBookMode()
																														.equalsIgnoreCase(
																																getResources()
																																		.getString(
																																				R.string.book_mode_Online)))) {
																											bookVo.setDownloadURI(downloadAllBookResponseVO
																													.getBookUrl());
																											ibookArray
																													.add(bookVo);
																										}
																									}
																								}
																								// The key is built the same way as in the normal
																								// path: category name plus the collection id of the
																								// first matched book.
																								HashMap<String, ArrayList<IBook>> collectionMap = new HashMap<String, ArrayList<IBook>>();
																								collectionMap
																										.put(ibookArray
																												.get(0)
																												.getCategoryName()
																												+ ibookArray
																														.get(0)
																														.getBookCollectionID(),
																												ibookArray);
																								DownloadController
																										.getInstance(
																												mContext)
																										.getDownloadAllManager()
																										.updateCollectionDownloadList(
																												collectionMap);
																								Log.e("updateCollection",
																										"updateCollection 4");

																								downloadNextBook();
																								return;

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
																												erorString,
																												null);

																							}

																						}

																						@Override
																						public void requestErrorOccured(
																								ServiceException e) {
																							// A failed retry resets book states and the download
																							// control in the same way as the first failure.
																							for (int i = 0; i < booksPresentInCollectionToDownalod
																									.size(); i++) {
																								UserBookVO bookVo = (UserBookVO) booksPresentInCollectionToDownalod
																										.get(i);
																								if (bookVo == null
																										|| bookVo.isBookDownloaded())
																									continue;
																								bookVo.setCurrentState(BookState.NOT_STARTED);
																							}
																							mDownloadBookcontainer
																									.setEnabled(true);
																							mDownloadBookcontainer
																									.setClickable(true);
																							DownloadController
																									.getInstance(
																											mContext)
																									.getDownloadManager()
																									.setIsRunning(
																											false);
																							try {
																								if (e.getInvalidFields() != null
																										&& !e.getInvalidFields()
																												.isEmpty()) {
																									Map invalidFields = e
																											.getInvalidFields();
																									Map.Entry<String, Integer> map = (Map.Entry) invalidFields
																											.entrySet()
																											.iterator()
																											.next();
																									if (UserController
																											.getInstance(
																													mContext)
																											.getUserSettings()
																											.getIsAutoLogOffEnabled()
																											&& map.getValue() == 103) {
																										showSessionExpiredAlert();
																									} else if (map
																											.getValue() == 103) {
																										// A 103 on the retry refreshes the token, but its
																										// callback only stores the token and does not
																										// request the chunk again.
																										KitabooServiceAPI
																												.getObject()
																												.getServiceAdapter()
																												.refreshUserToken(
																														UserController
																																.getInstance(
																																		mContext)
																																.getUserVO()
																																.getToken(),
																														e.getResponseRequestType()
																																.toString(),
																														new IServiceResponseListener() {
																															public void requestCompleted(
																																	com.rentalio.services.interfaces.IServiceResponse serviceResponse)
																																	throws JSONException {
																																if (serviceResponse
																																		.getResponseRequestType()
																																		.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																																	RefreshUserTokenResponse userTokenResponse = (RefreshUserTokenResponse) serviceResponse;
																																	KitabooSDKModel
																																			.getInstance()
																																			.setUserToken(
																																					userTokenResponse
																																							.getUserVO()
																																							.getToken());
																																	DBController
																																			.getInstance(
																																					mContext)
																																			.getManager()
																																			.updateUserToken(
																																					userTokenResponse
																																							.getUserVO());
																																}
																															}

																															public void requestErrorOccured(
																																	com.rentalio.services.exception.ServiceException e) {
																															}
																														});

																									} else {
																										// When the failed request was itself a token
																										// refresh, the session-expired message is shown
																										// instead of the mapped error text.
																										if (e.getResponseRequestType()
																												.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																											DialogUtils
																													.displayToast(
																															mContext,
																															mContext.getResources()
																																	.getString(
																																			R.string.alert_session_expired),
																															Toast.LENGTH_SHORT,
																															Gravity.CENTER);
																										} else {
																											DialogUtils
																													.displayToast(
																															mContext,
																															Utils.getMessageForError(
																																	mContext,
																																	map.getValue()),
																															Toast.LENGTH_LONG,
																															Gravity.CENTER);
																										}
																									}
																								} else {
																									// An error with no invalid fields falls back to the
																									// exception's own message.
																									DialogUtils
																											.displayToast(
																													mContext,
																													e.getMessage(),
																													Toast.LENGTH_SHORT,
																													Gravity.CENTER);
																								}

																							} catch (Exception e1) {
																								// Any exception raised while handling the error
																								// shows a generic unavailable message, chosen by the
																								// asset type of mCurrBookSelected.
																								if (mCurrBookSelected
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
																								if (Constants.IS_DEBUG_ENABLED)
																									e1.printStackTrace();

																							}

																						}
																					});

																}
															}

															public void requestErrorOccured(
																	com.rentalio.services.exception.ServiceException e) {
															}
														});

									} else {
										// When the failed request was the token refresh itself,
										// the session-expired message is shown.
										if (e.getResponseRequestType().equals(
												Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
											DialogUtils
													.displayToast(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.alert_session_expired),
															Toast.LENGTH_SHORT,
															Gravity.CENTER);
										} else {
											// Other error codes are turned into user text through
											// Utils.getMessageForError.
											DialogUtils
													.displayToast(
															mContext,
															Utils.getMessageForError(
																	mContext,
																	map.getValue()),
															Toast.LENGTH_LONG,
															Gravity.CENTER);
										}
									}
								} else {
									DialogUtils.displayToast(mContext,
											e.getMessage(), Toast.LENGTH_SHORT,
											Gravity.CENTER);
								}

							} catch (Exception e1) {
								// Any exception thrown in the error handling above ends here. The
								// message shown depends on whether the selected book is a video.
								if (mCurrBookSelected.getBookAssetType()
										.equals(EBookType.VIDEO.toString())) {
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
								if (Constants.IS_DEBUG_ENABLED)
									e1.printStackTrace();

							}

						}

						@Override
						public void requestCompleted(
								IServiceResponse downloadallResponse) {
							// A null response shows the error alert and nothing is queued for
							// download.
							if (downloadallResponse == null) {
								DialogUtils.showAlert(new View(
										getApplicationContext()),
										1, mContext,
										getResources().getString(
												R.string.book_error_hash),
										erorString, null);
							}

							else {
								downloadAllRequestCompleted(downloadallResponse);
							}
							Log.d("downloadAll : ", "GOT URLS");
						}

						private void downloadAllRequestCompleted(
								IServiceResponse downloadallResponse) {
							if (downloadallResponse == null) {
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
								// Only a download-all-books response is processed; any other
								// response type is ignored.
								if (downloadallResponse.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
									if (downloadallResponse == null) {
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
										DownloadAllBooksResponse response = (DownloadAllBooksResponse) downloadallResponse;
										if (downloadallResponse != null
												&& response
														.getDownloadAllBooksResponseObj() != null) {
											downloadAllBookResponseArray
													.addAll(response
															.getDownloadAllBooksResponseObj());
											// Every chunk response is appended first. Matching
											// books and starting the download happen only when the
											// total reaches collectionBookCount, so a partial
											// response waits for the remaining chunks.
											if (downloadAllBookResponseArray
													.size() == collectionBookCount) {
												// Each response entry is matched to a collection
												// book by book id. A book whose mode is the online
												// mode gets no download URI and is left out of the
												// download list.
												for (DownloadDeleteBookResponseVo downloadAllBookResponseVO : downloadAllBookResponseArray) {
													for (int downloadBook = 0; downloadBook < booksPresentInCollectionToDownalod
															.size(); downloadBook++) {
														UserBookVO bookVo = (UserBookVO) booksPresentInCollectionToDownalod
																.get(downloadBook);
														if (  
																(booksPresentInCollectionToDownalod
																		.get(downloadBook)
																		.getBookID() == downloadAllBookResponseVO
																		.getBookId())
																&& (bookVo
																		.getBookMode() == null || !bookVo
																		.getBookMode()
																		.equalsIgnoreCase(
																				getResources()
																						.getString(
																								R.string.book_mode_Online)))) {
															bookVo.setDownloadURI(downloadAllBookResponseVO
																	.getBookUrl());
															downloadAllBookCollectionArray
																	.add(bookVo);
														}
													}
													Log.e("downlist",
															downloadAllBookCollectionArray
																	.size() + "");

												}
												// The map key joins the category name and the
												// collection id of the first matched book. This
												// assumes at least one book matched.
												HashMap<String, ArrayList<IBook>> collectionMap = new HashMap<String, ArrayList<IBook>>();
												collectionMap
														.put(downloadAllBookCollectionArray
																.get(0)
																.getCategoryName()
																+ downloadAllBookCollectionArray
																		.get(0)
																		.getBookCollectionID(),
																downloadAllBookCollectionArray);
												DownloadController
														.getInstance(mContext)
														.getDownloadAllManager()
														.updateCollectionDownloadList(
																collectionMap);
												Log.e("updateCollection",
														"updateCollection 3");

												Log.e("downcol",
														""
																+ downloadAllBookCollectionArray
																		.size());

												// Downloads start only after the collection list has
												// been registered with the download-all manager.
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

						}
					});
		
	}

	/**
	 * Splits the ids into request-sized chunks. The first chunk holds the ids before index limit,
	 * and each later chunk holds the next 50. For example, with limit 50 and 120 ids you get
	 * chunks of 50, 50 and 20. An empty input gives an empty list, and an id that cannot be read
	 * as a long is skipped.
	 */
	private ArrayList<JSONArray> chunksArray(JSONArray downloadAllBookIDs,
			int limit) {
		ArrayList<JSONArray> jsonChunkArray = new ArrayList<JSONArray>();
		HashSet<Long> set = new HashSet<Long>();
		JSONArray tempArray = new JSONArray(set);
		for (int pos = 0; pos < downloadAllBookIDs.length(); pos++) {
			try {
				long bookID = downloadAllBookIDs.getLong(pos);
				// limit is used as a running end index, not a fixed chunk size, so pos is compared
				// against the current chunk's end.
				if (pos < limit) {
					tempArray.put(bookID);

					// The last id closes the current chunk here, because after the loop ends
					// nothing adds a partly filled chunk.
					if (pos == downloadAllBookIDs.length() - 1) {

						jsonChunkArray.add(tempArray);
					}

				} else {
					// The full chunk is stored before the new one starts. The end index then moves
					// forward by 50, so later chunks are always 50 long whatever limit was passed
					// in.
					jsonChunkArray.add(tempArray);
					limit = limit + 50;
					tempArray = new JSONArray();
					tempArray.put(bookID);
					// Covers the case where the last id is also the first id of a new chunk, which
					// gives a chunk of size one.
					if (pos == downloadAllBookIDs.length() - 1) {

						jsonChunkArray.add(tempArray);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonChunkArray;

	}
}
