package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.DownloadCancelListener;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Iterator;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity
		implements NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
		TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {
	private IBook mRootBook;
	private BookshelfEditSerach mSearchBox;
	private TextView mBackToshelf;
	private Context mContext;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private static ArrayList<IBook> mBookCollectionArray;
	private int height;
	private int width;
	PopupWindow popupwindow_obj;
	private TextView mMoreOption;
	private boolean isLandscape;
	private MyBooksCollectionAdapter mInnerBookCollectionAdapter;
	private Button btnColletionClose;
	private Button mClose;
	private Button mBack;
	private IBook mCurrBookCollectionBook;
	private View downloadPopUp;
	private CircularProgressButton mBtnOpenDownload;
	private TextView mBtnBookStatus, deleteIcon, downloadIcon;
	private TextView mdownloadAll, mdeleteAll;
	private RelativeLayout mDownloadBookcontainer, parentDownloadDeleteAll;
	private IBook mCurrBookSelected;
	boolean isDownloadbtnClickable;
	private PopupWindow download_layout_popup;
    private DownloadDialog downloadDialog;
    private boolean isInnerViewClicked;

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onClick(final View v) {
		// The status label is read before any branch runs. The download-container branch compares
		// against it, so tapping that container while the label shows the archive text skips
		// opening and downloading entirely.
		final String isbookdownloaded = this.mBtnBookStatus.getText().toString();
		if (v == this.mSearchBox) {
			this.showKeyboard(this.mSearchBox);
			this.mSearchBox.setFocusable(true);
			this.mSearchBox.requestFocusFromTouch();
		} else if (v == this.mMoreOption) {
			this.getResources().getDisplayMetrics();
			if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)) {
				popupwindow_obj.showAtLocation(v, Gravity.TOP | Gravity.START, 40, 40);
			} else {

				popupwindow_obj.showAtLocation(v, Gravity.TOP | Gravity.END, 40, 40);
			}
		} else if (v == this.mBackToshelf) {
			this.onBackPressed();
		}

		// This is a separate if, not an else-if of the chain above. Search-box, more-option and
		// back-to-shelf clicks therefore also reach the else branch below, where they match none
		// of its cases.
		if (v == this.mDownloadBookcontainer && !isbookdownloaded
				.equalsIgnoreCase(this.getResources().getString(R.string.preview_archive_button))) {
			
			// The flag is cleared while the open or download decision runs and set again
			// afterwards, whichever path was taken.
			isDownloadbtnClickable = false;
			// Nothing is opened or downloaded while a reader is already open, though the clean-up
			// steps after this block still run.
			if (!BaseActivity.isReaderOpen) {
				// Online video books open straight away without a download check. Both fields are
				// null-checked first because the comparison calls methods on them.
				if (this.mCurrBookSelected.getBookAssetType() != null
						&& this.mCurrBookSelected.getBookMode() != null
						&& this.mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
						&& this.mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
					this.openBook();
				} else {
					// A book opens locally only when its stored version matches the updated
					// version and it is downloaded. A version mismatch goes through onBookClicked
					// even if a copy exists.
					if (this.mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(this.mCurrBookSelected.getUpdatedBookVersion())
							&& this.mCurrBookSelected.isBookDownloaded()) {
						this.openBook();
					} else{
						this.onBookClicked();
					}
				}
			}
			// These steps always run once the container is tapped. They re-enable the controls,
			// end any download-all state and drop the book from the collection's downloading list.
			isDownloadbtnClickable = true;
			this.mDownloadBookcontainer.setEnabled(true);
			this.parentDownloadDeleteAll.setClickable(true);
			GlobalDataManager.getInstance().setDownloadAllClicked(false);
			GlobalDataManager.getInstance().getCollectionbookdownloading().remove(mCurrBookSelected);
		} else {
			 // The ACEP client reuses the analytics container as an open action for downloaded
			 // books. Other clients open the analytics screen, which needs a connection.
			 if (v.getId() == R.id.analytics_container) {
				if(this.getResources().getBoolean(R.bool.is_ACEP_client)){

					if(this.mCurrBookSelected.isBookDownloaded()){
						// This guard stops a second launch of a book that is already being opened.
						if(!GlobalDataManager.getInstance().isCurrentSelectedBookLaunched())
							this.openBook();
					}
				}else{
					//Creating firebase event for Analytics view
					final Bundle bundle = new Bundle();

					// The analytics event is sent before the connectivity check, so it is logged
					// even when the screen does not open offline.
					bundle.putString("booktitle", mCurrBookSelected.getBookTitle());
					FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("analytics_view_live", bundle);
					if (Utils.isOnline(this.mContext)) {
						Intent homeScreenIntent = new Intent(this, AnalyticsActivity.class);
						homeScreenIntent.putExtra("BookID", mCurrBookSelected.getBookID());
						homeScreenIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
						homeScreenIntent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
						homeScreenIntent.putExtra("BookName", mCurrBookSelected.getBookTitle());
						homeScreenIntent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
						homeScreenIntent.putExtra("book_type", mCurrBookSelected.getBookType().toString());
						homeScreenIntent.putExtra("author_name", mCurrBookSelected.getAuthorName());
						// Only the first class in the book's class list is passed on, so the list
						// must hold at least one IClass here.
						homeScreenIntent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID())  ;
						if (mCurrBookSelected.getBookAssetType() != null
								&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
							homeScreenIntent.putExtra("isVideo", true);

						}
						startActivity(homeScreenIntent);
					} else {
						DialogUtils.displayToast(this.mContext, this.getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
						DialogUtils.showOKAlert(mBtnOpenDownload, 1, this, this.getResources().getString(R.string.alert_title),
								this.getResources().getString(R.string.no_internet), this);
					}
				}
			} 
			else if (v == this.deleteIcon) {
				// Deleting requires a connection because it releases the book licence on the
				// server. Prepacked books take no action at all.
				if (Utils.isOnline(this)) {
					if (!this.mCurrBookSelected.IsPrepackedBook()) {
						// Without storage permission nothing is shown; permission is requested
						// with request code 3 instead.
						if(isStoragePermissionGranted()) {
							if(Utils.isMobile(mContext)){
								// Any previous dialog is dismissed and dropped first, so only one
								// delete dialog exists at a time.
								if (this.downloadDialog != null) {
									this.downloadDialog.dismiss();
									this.downloadDialog = null;
								}
								downloadDialog = new DownloadDialog(mCurrBookSelected, Utils.isMobile(mContext), "", "", "", new DownloadCancelListener() {
									@Override
									public void onCancelClicked() {
										mDownloadBookcontainer.setClickable(true);
									}

									@Override
									public void onDeleteClicked() {
										// The container is made unclickable as soon as deletion
										// starts, so the book cannot be opened or downloaded
										// mid-release.
										mDownloadBookcontainer.setClickable(false);
										final IBook currBook = mCurrBookSelected;
										// The "DEFAULT" book type is sent to the licence service
										// as "ANDROID"; any other type is sent by its own name.
										callBookLicenceReleaseService(currBook.getBookID(), currBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ?"ANDROID" : currBook.getBookType().toString());
									}

									@Override
									public void onDownloadClicked() {
										
									}
								}, false);
								downloadDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");
							}else {
								// On non-mobile layouts a PopupWindow is used instead of the
								// dialog fragment. Both references are cleared so a stale dialog
								// is not reused.
								if (this.download_layout_popup != null) {
									this.download_layout_popup.dismiss();
									this.download_layout_popup = null;
									this.downloadDialog = null;
								}
								final LayoutInflater inflater = LayoutInflater.from(this.mContext);

								this.downloadPopUp = inflater.inflate(R.layout.delete_dialog_popup, null);
								final ConstraintLayout parentPopupLayout = this.downloadPopUp.findViewById(R.id.parentPopUp);
								final RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) parentPopupLayout
										.getLayoutParams();
								// The popup is 60% of the device width. For example, width 1000
								// gives 500 + 100 = 600. Width 1400 gives 840, which is above 800
								// and so becomes 900, meaning anything over 800 is set to exactly
								// 900.
								relativeParams.width = (int) ((Utils.getDeviceWidth(this.mContext) / 2) + Utils.getDeviceWidth(this.mContext) * 0.1);
								if (relativeParams.width > 800) {
									relativeParams.width = 900;
								}
								// Swallow clicks on the dialog body
								parentPopupLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(final View v) {

									}
								});
								relativeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
								parentPopupLayout.setLayoutParams(relativeParams);
								final Button deleteBtn = (Button) this.downloadPopUp.findViewById(R.id.deleteBtn);
								final Button cancelBtn = (Button) this.downloadPopUp.findViewById(R.id.cancelBtn);
								// The eight radii are x and y pairs for the four corners, all 10,
								// with a stroke of 2 in the outline colour. The theme colours must
								// be parseable, or Color.parseColor throws.
								cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()),
										new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, 2,
										Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton())));
								cancelBtn.setTextColor(
										Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton()));


								deleteBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(final View v) {
										mDownloadBookcontainer.setClickable(false);
										final IBook currBook = mCurrBookSelected;
										callBookLicenceReleaseService(currBook.getBookID(), currBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ?"ANDROID" : currBook.getBookType().toString());
										// Only the landscape layout refreshes the inner adapter
										// after a delete.
										if (BookCollectionMobilePreviewActivity.this.isLandscape) {
											mInnerBookCollectionAdapter.notifyDataSetChanged();
										}
										download_layout_popup.dismiss();
									}
								});

								cancelBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(final View v) {
										download_layout_popup.dismiss();
									}
								});

								this.download_layout_popup = this.downloadPopUpDisplay();
								this.download_layout_popup.showAtLocation(this.deleteIcon, Gravity.CENTER, 0, 0);
							}
						} else {
				             ActivityCompat.requestPermissions(BookCollectionMobilePreviewActivity.this,
										Constants.PERMISSIONS_STORAGE, 3);
				           
				        }
					}
				}else {
					DialogUtils.showOKAlert(this.mBtnOpenDownload, 1, this.mContext, this.getResources().getString(R.string.alert_title),
							this.getResources().getString(R.string.no_internet), this);
				}

			}
			else if (v.getId() == R.id.acep_favorite_container ||  v.getId() == R.id.book_heighlight_icon_acep || v.getId() == R.id.favourite_text) {
			// Favourite changes go to the server, so offline taps only show a toast.
			if (Utils.isOnline(this.mContext)) {

				// The eBook id is reloaded from the database and pushed into the global category
				// list before the favourite call, keeping both copies in step.
				mCurrBookSelected
						.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(mCurrBookSelected.getBookID()));
				updateEbookIdInGlobalCategoryList();
				// A book counts as favourite if its flag is "1" or "true" (any case), or if the
				// database state is non-zero. In that case it is unmarked; otherwise it is marked.
				if (this.mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || this.mCurrBookSelected.isFavourite().equalsIgnoreCase("true") || DBController.getInstance(this).getManager().
						getBookFavouriteState(this.mCurrBookSelected.getBookID()) !=  0) {

					KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(), this);
				} else {
					KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(this).getUserVO().getToken(), mCurrBookSelected.getBookID(), this);
				}

				//Creating firebase event for Mark as favourite.
				final Bundle bundle = new Bundle();

				bundle.putString("title", mCurrBookSelected.getBookTitle());
				FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("mark_as_favourite_live", bundle);

			} else {
				DialogUtils.displayToast(this, this.getResources().getString(R.string.network_not_available_msg),
						0, Gravity.CENTER);
			}
		}
		else if (v == this.mClose) {
				// Setting both remembered thumbnail positions to -1 clears the stored selection
				// when the inner view closes.
				GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
				GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
				isInnerViewClicked = false;
				// The closed state is also saved to shared preferences under "innerViewClicked",
				// so it survives beyond this activity instance.
				Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
				
			} else if (v == this.btnColletionClose) {
			GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
			GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
			isInnerViewClicked = false;
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
			} else if (v == this.mBack) {
			isInnerViewClicked = false;
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
			final Animation myAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.in_from_left);
			myAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(final Animation animation) {

				}

				@Override
				public void onAnimationRepeat(final Animation animation) {

				}

				@Override
				public void onAnimationEnd(final Animation animation) {

				}
			});
			// The info view falls back in order: root book, then current collection book, then
			// selected book. If all three are null, nothing is selected.
			if (this.mRootBook != null) {
				this.selectBookForInfo(this.mRootBook);
			} else if (this.mCurrBookCollectionBook != null) {
				this.selectBookForInfo(this.mCurrBookCollectionBook);
			} else if (this.mCurrBookSelected != null) {
				this.selectBookForInfo(this.mCurrBookSelected);
			}
		}
		else if(v == this.parentDownloadDeleteAll){
			// The button's current label decides the mode. The download-all text starts downloads;
			// any other text is treated as delete-all.
			if(this.mdownloadAll.getText().equals(mContext.getResources().getString(R.string.text_download_all))){
				if (Utils.isOnline(mContext)) {

					final Iterator<IBook> iterator;
					boolean flagForDownloadAllEnabling = false;
					GlobalDataManager.getInstance().setDownloadAllClicked(true);
					// Download-all is recorded per collection, keyed by the book id as a string,
					// as well as globally.
					GlobalDataManager.getInstance().isDownloadAllCollection().put(mCurrBookSelected.getBookID() + "", true);
					mBookCollectionArray = new ArrayList<>();
					
					// The button is disabled while the downloads are queued, so a repeated tap
					// cannot start them twice.
					this.parentDownloadDeleteAll.setClickable(false);
					// The scan stops at the first downloaded book. One such book is enough to
					// switch the controls to delete-all and enable deleteAll.
					loop1:
						for(iterator = mCollectionArray.iterator(); iterator.hasNext();){
							final IBook collectionBook = iterator.next();
							
							if(collectionBook.isBookDownloaded()){
								downloadIcon.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
								mdownloadAll.setText(getResources().getString(R.string.text_delete_all));
								mdeleteAll.setClickable(true);
								flagForDownloadAllEnabling = true;
								break loop1;
							}
						}
					
					// If no book in the collection is downloaded yet, deleteAll stays unclickable.
					if(!flagForDownloadAllEnabling){
						mdeleteAll.setClickable(false);
					}
					
					// This null check comes after the loop above has already iterated the same
					// list.
					if(mCollectionArray != null){
						startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
					}
				}
				else{
					DialogUtils.showOKAlert(this.mBtnBookStatus, 1, this.mContext, this.getResources().getString(R.string.alert_title),
							this.getResources().getString(R.string.no_internet), this);
				}
			}
			else {
				// While downloads are running, the delete-all confirmation uses the
				// download-in-progress wording and skips the connectivity check. When idle, a
				// connection is required.
				if(DownloadController.getInstance(this).getDownloadManager().isRunning()){
					if(Utils.isMobile(mContext)){
						if (this.downloadDialog != null) {
							this.downloadDialog.dismiss();
							this.downloadDialog = null;
						}
						downloadDialog = new DownloadDialog(mCurrBookSelected, Utils.isMobile(mContext), getResources().getString(R.string.delete_all), "", mCurrBookSelected.getBookTitle(), new DownloadCancelListener() {
							@Override
							public void onCancelClicked() {
							}

							@Override
							public void onDeleteClicked() {
								deleteAllOnPositiveButtonClicked();
							}

							@Override
							public void onDownloadClicked() {
							}
						}, false);
						downloadDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");
					}else {
						if (this.download_layout_popup != null) {
							this.download_layout_popup.dismiss();
							this.download_layout_popup = null;
							this.downloadDialog = null;
						}
						final LayoutInflater inflater = LayoutInflater.from(this.mContext);

						this.downloadPopUp = inflater.inflate(R.layout.delete_dialog_popup, null);
						final ConstraintLayout parentPopupLayout = this.downloadPopUp.findViewById(R.id.parentPopUp);
						final RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) parentPopupLayout
								.getLayoutParams();
						relativeParams.width = (int) ((Utils.getDeviceWidth(this.mContext) / 2) + Utils.getDeviceWidth(this.mContext) * 0.1);
						if (relativeParams.width > 800) {
							relativeParams.width = 900;
						}
						// Swallow clicks on the dialog body so they do not dismiss the popup
						parentPopupLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {

							}
						});
						relativeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						parentPopupLayout.setLayoutParams(relativeParams);
						final Button deleteBtn = this.downloadPopUp.findViewById(R.id.deleteBtn);
						final Button cancelBtn = this.downloadPopUp.findViewById(R.id.cancelBtn);
						cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()),
								new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, 2,
								Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton())));
						cancelBtn.setTextColor(
								Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton()));


						final TextView fileSize = (TextView) this.downloadPopUp.findViewById(R.id.fileSize);
						final TextView bookName = (TextView) this.downloadPopUp.findViewById(R.id.bookName);
						final TextView deleteText = (TextView) this.downloadPopUp.findViewById(R.id.deleteText);
						deleteText.setText(getResources().getString(R.string.delete_all_message_while_download_all));

						bookName.setText(getResources().getString(R.string.delete_all));
						// Tapping the popup's outer area dismisses it, while the body listener
						// above absorbs taps inside the dialog.
						this.downloadPopUp.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								download_layout_popup.dismiss();
							}

						});

						deleteBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								// The delete runs before the popup is dismissed. Both happen in
								// the same click.
								deleteAllOnPositiveButtonClicked();
								download_layout_popup.dismiss();
							}
						});

						cancelBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								download_layout_popup.dismiss();
							}
						});
						this.download_layout_popup = this.downloadPopUpDisplay();
						this.download_layout_popup.showAtLocation(deleteBtn, Gravity.CENTER, 0, 0);
					}
				}
				else{
					if(Utils.isOnline(mContext)){
						if(Utils.isMobile(mContext)){
							if (this.downloadDialog != null) {
								this.downloadDialog.dismiss();
								this.downloadDialog = null;
							}
							downloadDialog = new DownloadDialog(mCurrBookSelected, Utils.isMobile(mContext), getResources().getString(R.string.delete_all_books), "", mCurrBookSelected.getBookTitle(), new DownloadCancelListener() {
								@Override
								public void onCancelClicked() {
								}

								@Override
								public void onDeleteClicked() {
									deleteAllOnPositiveButtonClicked();
								}

								@Override
								public void onDownloadClicked() {
								}
							}, false);
							downloadDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downloadDialog");
						}else {
							if (this.download_layout_popup != null) {
								this.download_layout_popup.dismiss();
								this.download_layout_popup = null;
								this.downloadDialog = null;
							}
							final LayoutInflater inflater = LayoutInflater.from(this.mContext);

							this.downloadPopUp = inflater.inflate(R.layout.delete_dialog_popup, null);
							final ConstraintLayout parentPopupLayout = this.downloadPopUp.findViewById(R.id.parentPopUp);
							final RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) parentPopupLayout
									.getLayoutParams();
							relativeParams.width = (int) ((Utils.getDeviceWidth(this.mContext) / 2) + Utils.getDeviceWidth(this.mContext) * 0.1);
							if (relativeParams.width > 800) {
								relativeParams.width = 900;
							}
							// Swallow clicks on the dialog body so they do not dismiss the popup
							parentPopupLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {

								}
							});
							relativeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
							parentPopupLayout.setLayoutParams(relativeParams);
							final Button deleteBtn = this.downloadPopUp.findViewById(R.id.deleteBtn);
							final Button cancelBtn = this.downloadPopUp.findViewById(R.id.cancelBtn);
							cancelBtn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelBackground()),
									new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, 2,
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton())));
							cancelBtn.setTextColor(
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton()));
							deleteBtn.setTextColor(
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getOutlineTextButton()));


							final TextView fileSize = (TextView) this.downloadPopUp.findViewById(R.id.fileSize);
							final TextView bookName = (TextView) this.downloadPopUp.findViewById(R.id.bookName);
							final TextView deleteText = (TextView) this.downloadPopUp.findViewById(R.id.deleteText);
							deleteText.setText(getResources().getString(R.string.delete_conformation));

							bookName.setText(getResources().getString(R.string.delete_all_books));
							this.downloadPopUp.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									download_layout_popup.dismiss();
								}

							});

							deleteBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									deleteAllOnPositiveButtonClicked();
									download_layout_popup.dismiss();
								}
							});

							cancelBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									download_layout_popup.dismiss();
								}
							});
							this.download_layout_popup = this.downloadPopUpDisplay();
							this.download_layout_popup.showAtLocation(deleteBtn, Gravity.CENTER, 0, 0);
						}
					}else{
						DialogUtils.showOKAlert(this.mBtnBookStatus, 1, this.mContext, this.getResources().getString(R.string.alert_title),
								this.getResources().getString(R.string.no_internet), this);
					}
				}
			}
			}
			else if(v == this.mdeleteAll){
				// deleteAll follows the same rule as the button above: no connectivity check while
				// downloads run, and a connection is required otherwise.
				if(DownloadController.getInstance(this).getDownloadManager().isRunning()){
					// A throwaway View is passed as the anchor, since the yes/no alert is not tied
					// to any on-screen control.
					DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.delete_all), 
							getResources().getString(R.string.delete_all_message_while_download_all), new OnDialogYesNoActionListner() {
								
								@Override
								public void onPostiveClick(Object result) {
									deleteAllOnPositiveButtonClicked();
								}
								
								@Override
								public void onNegativeClick(Object result) {
									
								}
							});
				}
				else{
					if(Utils.isOnline(mContext)){
						DialogUtils.showYesNoAlert(new View(mContext), mContext, getResources().getString(R.string.delete_all_books), 
								getResources().getString(R.string.delete_conformation), new OnDialogYesNoActionListner() {

									@Override
									public void onPostiveClick(Object result) {
										deleteAllOnPositiveButtonClicked();
									}

									@Override
									public void onNegativeClick(Object result) {

									}
								});
					}else{
						DialogUtils.showOKAlert(this.mBtnBookStatus, 1, this.mContext, this.getResources().getString(R.string.alert_title),
								this.getResources().getString(R.string.no_internet), this);
					}
				}
			}
		}
	}

}
