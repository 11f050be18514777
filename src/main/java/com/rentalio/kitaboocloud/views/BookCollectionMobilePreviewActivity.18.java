package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements NetworkUtils.OnNetworkActiveListener,
		DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, OnDialogOkActionListner,TextView.OnEditorActionListener,
		View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener,
		DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

	private Button mSearchButton;
	private PerformPostDownloadTask mPerformPostDownloadTask;
	private CalculateFileSize mCalculateFileSize;

	public void setRootBook(IBook aRootBook) {
		mRootBook = aRootBook;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		requestDisallowParentInterceptTouchEvent(v,true);
		return false;
	}

	private void requestDisallowParentInterceptTouchEvent(View v,Boolean disallowIntercept){
		while(true){
			if (v.getParent() == null || !(v.getParent() instanceof View)) {
				break;
			}
			if (v.getParent() instanceof HListView || v.getParent() instanceof TextView) {
				v.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
			}
			v = (View) v.getParent();
		}
	}
	private static ArrayList<IBook> mAllBook;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private TextView mDownloadprogressbaritem, mBtnBookStatus, mTxtSize, mTextCollectioHeader;
	private IBook book;
	private boolean isInnerViewClicked;
	private InputMethodManager mInputMethodManager;
	private TextView tvTocCount;
	private RelativeLayout mDownloadBookcontainer;
	File rootDir;
	ArrayList<IBook> downloadedCollectionList;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openPreview(position);
	}

	void openPreview(int position) {

		isInnerViewClicked = true;
		Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);
		Animation animSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);

		animSlideIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	public void downloadCompleted(IDownloadable aBookVO, boolean isHeartBeatEnable,IBook mUserBookVO) {
		Log.e("collectionbook","download");
		try {
			BookExpiryUtils.setDownloadTime(mContext, mUserBookVO.getBookID());
			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				mAnalyticsContainer.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			}
			updateDownloadAllTxt();
			downloadNextBook();
			UserBookVO tmpBook = (UserBookVO) aBookVO;
			if (isHeartBeatEnable) {
				if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
					KitabooServiceAPI
							.getObject()
							.getServiceAdapter()
							.bookLicenceConsumed(
									UserController.getInstance(BookCollectionMobilePreviewActivity.this)
											.getUserVO().getToken(), tmpBook.getBookID(),
									tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT")  ? "ANDROID" : tmpBook.getBookType().toString(),
									new IServiceResponseListener() {
										@Override
										public void requestCompleted(IServiceResponse response) {

											tmpBook.setCurrentState(BookState.UNZIPPED);
											mPerformPostDownloadTask = new PerformPostDownloadTask();
											mPerformPostDownloadTask.execute(tmpBook);
											mCalculateFileSize = new CalculateFileSize(
													BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
												@Override
												public void filesSizeCalculated(String updateSize) {
													updateEbookIdInGlobalCategoryList();
													tmpBook.setEbookID(DBController
															.getInstance(BookCollectionMobilePreviewActivity.this)
															.getManager().getEBookIdForBook(tmpBook.getBookID()));
													BookShelfFragmentController
															.getInstance(BookCollectionMobilePreviewActivity.this)
															.updateDownloadStatus(tmpBook, true, updateSize);
													DBController
															.getInstance(BookCollectionMobilePreviewActivity.this)
															.getManager().updateBookInfo(tmpBook);
													if(!getResources().getBoolean(R.bool.is_it_worldbook)) {
														mTxtSize.setText(updateSize);
													} else {
														mTxtSize.setVisibility(View.GONE);
													}
												}
											});
											mCalculateFileSize.execute(tmpBook);
										}

										@Override
										public void requestErrorOccured(
												ServiceException serviceError) {
											tmpBook.setCurrentState(BookState.UNZIPPED);
											mPerformPostDownloadTask = new PerformPostDownloadTask();
											mPerformPostDownloadTask.execute(tmpBook);
											mCalculateFileSize = new CalculateFileSize(
													BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
												@Override
												public void filesSizeCalculated(String updateSize) {
													if(!getResources().getBoolean(R.bool.is_it_worldbook)) {
														mTxtSize.setText(updateSize);
													} else {
														mTxtSize.setVisibility(View.GONE);
													}
												}
											});
											mCalculateFileSize.execute(tmpBook);
											if (serviceError != null
													&& serviceError.getInvalidFields() != null
													&& !serviceError.getInvalidFields().isEmpty()) {
												Iterator iterator = (serviceError
														.getInvalidFields().entrySet())
														.iterator();
												if (iterator.hasNext()) {
													Map.Entry<String, Integer> keyValuePair = (Map.Entry<String, Integer>) iterator.next();
													if (UserController.getInstance(BookCollectionMobilePreviewActivity.this)
															.getUserSettings().getIsAutoLogOffEnabled() &&
															keyValuePair.getValue() == 103) {
														stopDownloadingForCollection();
														showSessionExpiredAlert();
													}
													// Expired token: refresh it, then retry the licence call
													else if (keyValuePair.getValue() == 103
															&& !serviceError.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
														KitabooServiceAPI
																.getObject()
																.getServiceAdapter()
																.refreshUserToken(UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext)
																				.getUserVO()
																				.getToken(),
																		serviceError.getResponseRequestType().toString(),
																		new IServiceResponseListener() {

																			@Override
																			public void requestCompleted(IServiceResponse aProduct) throws JSONException {
																				RefreshUserTokenResponse refreshedToken = (RefreshUserTokenResponse) aProduct;
																				KitabooSDKModel.getInstance().setUserToken(refreshedToken.getUserVO().getToken());
																				DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager()
																						.updateUserToken(refreshedToken.getUserVO());
																				KitabooServiceAPI
																						.getObject()
																						.getServiceAdapter()
																						.bookLicenceConsumed(UserController.getInstance(BookCollectionMobilePreviewActivity.this)
																										.getUserVO().getToken(), tmpBook.getBookID(),
																								tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(),
																								this);

																			}

																			@Override
																			public void requestErrorOccured(ServiceException serviceError) {
																				showSessionExpiredAlert();
																			}
																		});
													} else if (keyValuePair.getValue() == 911) {
														tvTocCount.setVisibility(View.VISIBLE);
														mDownloadprogressbaritem.setVisibility(View.VISIBLE);
														mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
														mDownloadBookcontainer.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().
																getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);


														if(mUserBookVO.getBookAssetType().equalsIgnoreCase("Video")) {
															mBtnBookStatus.setText(getString(R.string.watch_now));
                                                            mDownloadprogressbaritem.setText("ρ");
													    }else if(mUserBookVO.getBookAssetType().equalsIgnoreCase("Audio")) {
															mBtnBookStatus.setText(getString(R.string.listen_now));
                                                            mDownloadprogressbaritem.setText("i");
													    }else{
															mBtnBookStatus.setText(getResources().getString(R.string.preview_read_button));
											                mDownloadprogressbaritem.setText(ShelfUIConstants.READ_FONT);
														}

														tmpBook.setCurrentState(BookState.DOWNLOADED);
														tmpBook.setBookDownloaded(true);
													} else {
														DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this,
																Utils.getMessageForError(BookCollectionMobilePreviewActivity.this, keyValuePair.getValue()),
																Toast.LENGTH_LONG,
																Gravity.CENTER);
													}
												}
											}
										}
									});

				} else {
					DialogUtils.showOKAlert(new View(BookCollectionMobilePreviewActivity.this),
							Toast.LENGTH_LONG, BookCollectionMobilePreviewActivity.this, getResources()
									.getString(R.string.alert_title),
							getResources().getString(R.string.no_internet),
							BookCollectionMobilePreviewActivity.this);
				}
			} else {
				mPerformPostDownloadTask = new PerformPostDownloadTask();
				mPerformPostDownloadTask.execute(tmpBook);
				mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
					@Override
					public void filesSizeCalculated(String updateSize) {
						if(!getResources().getBoolean(R.bool.is_it_worldbook)) {
							mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), updateSize));
							mTxtSize.setVisibility(View.VISIBLE);
						} else {
							mTxtSize.setVisibility(View.GONE);
						}
					}
				});
				mCalculateFileSize.execute(tmpBook);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void downloadNextBook() {
		Log.e("isDownloadAll", "isDownloadAll 4");
		if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
			UserBookVO nextUserBookVO = DownloadController.getInstance(this).getDownloadAllManager()
					.getNextDownloadBook();
			if (nextUserBookVO == null) {
				GlobalDataManager.getInstance().setDownloadAllClicked(false);
				return;
			}
			Utils.isPhysicalPackageMissing(nextUserBookVO.getBookID(), nextUserBookVO.getBookISBN(),
					nextUserBookVO.getBookAssetType() != null && nextUserBookVO.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
					nextUserBookVO.getBookAssetType() != null && nextUserBookVO.getBookAssetType().equals(EBookType.VIDEO.toString()),
					nextUserBookVO.getBookAssetType() != null && nextUserBookVO.getBookAssetType().equals(EBookType.AUDIO.toString()));

			boolean isUpdateAvlb = !nextUserBookVO.getPreviousBookVersion().equalsIgnoreCase(nextUserBookVO.getUpdatedBookVersion()) ? true : false;

			if (nextUserBookVO.getCurrentState() == BookState.NOT_STARTED || nextUserBookVO.getCurrentState() == BookState.PAUSED || nextUserBookVO.getCurrentState() == BookState.INITIALIZE) {
				if (Utils.isOnline(this) && (!nextUserBookVO.isBookDownloaded() || isUpdateAvlb) &&
						isStoragePermissionGranted()) {
					if (rootDir == null) {
						rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
						if (!rootDir.exists()) {
							rootDir.mkdirs();
						}
					}
					nextUserBookVO.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
					DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
					if (nextUserBookVO != null) {
						DownloadController.getInstance(this).getDownloadManager().addToQue(nextUserBookVO,
								UserController.getInstance(mContext).getUserVO().getUserID(), this);
						Log.d("downloadAll : ", "ADDED TO QUEUE");
					}
				}
			}
		}
	}


	public PopupWindow popupDisplay() {

		PopupWindow pw = new PopupWindow(this);

		pw.setFocusable(true);

		// give the width of the popup window
		pw.setWidth((int) getResources().getDimension(R.dimen.popup_width));
		// give the height of the popup window
		pw.setHeight((int) getResources().getDimension(R.dimen.popup_height));
		// set the layout of the popup window
		pw.setContentView(view);

		return pw;

	}

	private boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= 33) {
			if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_MEDIA_IMAGES)
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			} else {
				return true;
			}
		} else {
			if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			} else {
				return true;
			}
		}
	}
	private void callCollectionLicenceReleaseService(long eBookID) {
		KitabooServiceAPI.getObject().getServiceAdapter()
				.CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), eBookID, BookCollectionMobilePreviewActivity.this);
	}

	private void toggleSearchView() {
		if ((mSearchBox.getVisibility() == View.VISIBLE)) {
			clearSearchBox();
			exitSearchMode();
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
			mSearchButton.setBackgroundDrawable(null);
			mSearchButton.setBackgroundColor(0);
			mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().
					getBookShelfIconsColor()));
		} else if ((mSearchBox.getVisibility() == View.GONE)) {
			mSearchBox.setVisibility(View.VISIBLE);
			mSearchBox.setFocusable(true);
			mSearchBox.requestFocusFromTouch();
			showKeyboard(mSearchBox);
			mSearchButton.setBackgroundDrawable(
					Utils.getRectAngleDrawable(
							Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color()),
							new float[]{2, 2, 2, 2, 2, 2, 2, 2},
							3,
							Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color())));
			mSearchButton.setTextColor(Color.WHITE);
		}
	}
	/**
	 * Clears whatever user has typed in the search criteria.
	 */
	public void clearSearchBox() {

		if ((mSearchBox != null)) {
			if (mAllBook != null) {
				mCollectionArray = mAllBook;
			}
			if(strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty()&&Integer.parseInt(strSelectedBookPosition) == 1){
				mCollectionArray = downloadedCollectionList;
			}
			mSearchBox.setFocusable(false);
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
			mCollectionArray = new ArrayList<IBook>(new LinkedHashSet<IBook>(mCollectionArray));
			if(getResources().getBoolean(R.bool.is_AAO)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
			} else if(getResources().getBoolean(R.bool.is_Oup_client)||getResources().getBoolean(R.bool.is_GreatBooks_Client)
					) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
			}
			ArrayList<UserBookVO> tmpCollection = new ArrayList<UserBookVO>();
			for(IBook book:mCollectionArray){
				tmpCollection.add((UserBookVO)book);
			}

			updateFavoriteSatus(false);
			mInnerBookCollectionAdapter.setData(mContext,tmpCollection,false);
			mInnerBookCollectionAdapter.notifyDataSetChanged();
			mTextCollectioHeader.setText(tmpCollection.size()+" "+getResources().getString(R.string.toc_tab_contents));
			mSearchBox.setText("");
		}
	}

	private void exitSearchMode() {

		mSearchBox.clearFocus();
		mSearchBox.setFocusable(false);
		mSearchBox.setVisibility(View.GONE);
		searchForBooks("");

	}
	private MyBooksCollectionAdapter mInnerBookCollectionAdapter;
	private BookshelfEditSerach mSearchBox;
	private IBook mRootBook;
	String strSelectedBookPosition;
	private Context mContext;
	private View mDivider, view;
	private RelativeLayout mAnalyticsContainer;
	protected void hideKeyboard(View aEdittextobj) {
		if ((mInputMethodManager != null) && (aEdittextobj != null)) {
			mInputMethodManager.hideSoftInputFromWindow(aEdittextobj.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void showKeyboard(View aEdittextobj) {
		if ((mInputMethodManager != null) && (aEdittextobj != null)) {
			mInputMethodManager.showSoftInput(aEdittextobj, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
