package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.DownloadCancelListener;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;
import com.rentalio.kitaboocloud.model.UserExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.BookShelfAnimation;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.abstracts.SyncAdapterFinishListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.background.SyncAdapter;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookListServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.UserSetttingResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BookShelfBaseActivity extends AppTouchActivity implements AccessCodeDialog.AccessCodeListner, DownloadCompleteListener, UserUpdatedListener, BookUpdatedListener, SettingUpdateListener, IServiceResponseListener, SignoutDialog.SignOutListner, OnDialogOkActionListner, OnDialogYesNoActionListner, ProfilePicStatus, UserExpiryListener, IDestroyable {

	protected ProgressDialog mProgressDialog;

	public boolean FLAG_BOOK_NOT_AVAILABLE;
	SharedPreferences mPreference;
	private String _password;
	private DownloadDialog downloadDialog;
	private View downloadPopUp;
	private PopupWindow download_layout_popup;
	private PopupWindow mSignOutShowPopup;
	protected ArrayList<UserCategoryVO> mUsercategoriesColl;

	@SuppressWarnings("unchecked")
	@Override
	public void requestCompleted(IServiceResponse response) {
		String errorHash = getResources().getString(R.string.error_in_api_hash1);
		if (response == null) {
			// A null response shows the generic error alert, and no request type is checked.
			DialogUtils.showAlert(new View(this), 1, this, getResources().getString(R.string.book_error_hash), errorHash, null);
		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {
			FLAG_BOOK_NOT_AVAILABLE = false;
			LoginResponse loginServiceResponse = (LoginResponse) response;
			// The password kept from the login call is attached to the response before the user VO
			// is filled from it.
			loginServiceResponse.setPassword(_password);
			loginServiceResponse.setLoginTime(System.currentTimeMillis());
			UserController.getInstance(this).fillUserVOFromResponse(loginServiceResponse.getUserVoFromResponse());

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {

			BookListServiceResponse bookListServiceResponse = (BookListServiceResponse) response;
			UserController.getInstance(this).getBookManager().updateBooksFromService(bookListServiceResponse.getUserBooksVo(), this);

			if (bookListServiceResponse.getUserBooksVo().size() >= 0) {
				FLAG_BOOK_NOT_AVAILABLE = true;

				// Books are stored before the user-to-book mapping, and the mapping reads the same
				// collection.
				DBController.getInstance(this).getManager().insertBooks(UserController.getInstance(this).getBookManager().getBookCollection());
				DBController.getInstance(this).getManager().insertUserBookMapping(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(this).getBookManager().getBookCollection(), false);

				Hashtable<String, ArrayList<IBook>> tempBooksByCategory = new Hashtable<String, ArrayList<IBook>>();

				for (IBook book : UserController.getInstance(this).getBookManager().getBookCollection()) {

					// An empty or null category name is replaced with the default category, so
					// those books are grouped under it.
					if (TextUtils.isEmpty(book.getCategoryName())) {
						book.setCategoryName(getResources().getString(R.string.default_category_name));
					}

					// Hashtable throws on a null key, so books whose category name is still null
					// are left out of the grouping.
					if (book.getCategoryName() != null) {
						// Books are grouped by category name, and each new name gets its own list
						// on first sight.
						if (!tempBooksByCategory.containsKey(book.getCategoryName())) {
							ArrayList<IBook> listBooks = new ArrayList<IBook>();
							tempBooksByCategory.put(book.getCategoryName(), listBooks);
							listBooks.add(book);

						} else {

							tempBooksByCategory.get(book.getCategoryName()).add(book);
						}

					}

				}

				Set<Map.Entry<String, ArrayList<IBook>>> set = tempBooksByCategory.entrySet();
				Iterator<Map.Entry<String, ArrayList<IBook>>> iterator1 = set.iterator();
				// The grouped categories are written for the current user. The iterator is
				// consumed by the DB call.
				DBController.getInstance(getApplicationContext()).getManager().updateOrAddCategories(iterator1, UserController.getInstance(getApplicationContext()).getUserVO().getUserID());
			} else {
				FLAG_BOOK_NOT_AVAILABLE = false;
			}

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.USER_SETTING_REQUEST)) {

			UserSetttingResponse userSetResponse = (UserSetttingResponse) response;
			DBController.getInstance(this).getManager().insertUserSettings(userSetResponse.getSettingVO(), UserController.getInstance(this).getUserVO().getUserID());
			UserController.getInstance(this).getUserSettings().updateSettingsFromService(userSetResponse.getSettingVO(), true);
			userSetResponse.getPenColors();
			// The help screen opens only when the old bookshelf is disabled.
			if (!UserController.getInstance(this).getUserSettings().getIsmOldBookShelfEnable()) {
				startHelpActivity();
			}

			// The font and theme checksums are saved to preferences. commit() writes
			// synchronously.
			SharedPreferences.Editor editor = mPreference.edit();
			editor.putString("fontjsonchecksum", UserController.getInstance(this).getUserSettings().getFontJsonCheckSum());
			editor.putString("themejsonchecksum", UserController.getInstance(this).getUserSettings().getThemeJsonCheckSum());
			editor.commit();

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
			KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
			DBController.getInstance(this).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

			// After a token refresh, the callback type picks which request to reissue with the new
			// token. Book list, user settings and favourites are mutually exclusive.
			if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.BOOKLISTREQUEST.toString())) {
				KitabooServiceAPI.getObject().getServiceAdapter().getUserBookList(UserController.getInstance(this).getUserVO().getToken(), this, false);
			} else if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.USER_SETTING_REQUEST.toString())) {
				KitabooServiceAPI.getObject().getServiceAdapter().getTheamOfUser(UserController.getInstance(this).getUserVO().getToken(), this);
			} else if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.FAVOURITE_BOOK_LIST.toString())) {
				callFetchFavouriteServiceRequest();
			}

			// App update is checked in its own if. It is not part of the chain above, so it is
			// matched independently.
			if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.APPLICATIONUPDATE.toString())) {
				callAppUpdateServiceRequest();
			}

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FAVOURITE_BOOK_LIST)) {
			com.rentalio.services.kitaboo.response.FetchFavoriteBookResponse favoriteBookResponse = (com.rentalio.services.kitaboo.response.FetchFavoriteBookResponse) response;
			DBController.getInstance(this).getManager().insertRecentlyViewedBooks(favoriteBookResponse.getmBookArrayList());
			DBController.getInstance(this).getManager().insertUserBookMapping(UserController.getInstance(this).getUserVO().getUserID(), favoriteBookResponse.getmBookArrayList(), false);
		}
	}

	public void updatebookShelf(boolean showRefresh) {
		boolean isPrepackagedAPIAllowed = getResources().getBoolean(R.bool.isPrepackagedAllowed);
		// When prepackaged content is allowed, no book-list request is made and no dialog is
		// shown.
		if (!isPrepackagedAPIAllowed) {
			if (showRefresh) {
				// The progress dialog is created once and reused on later refreshes.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setMessage(getResources().getString(R.string.refreshing_books));
					mProgressDialog.setCancelable(false);
				}

				mProgressDialog.show();
			}
			KitabooServiceAPI.getObject().getServiceAdapter().getUserBookList(UserController.getInstance(this).getUserVO().getToken(), this, showRefresh);
		}
	}

	@Override
	public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
		if (exception != null) {
			if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
				Iterator iterator = exception.getInvalidFields().entrySet().iterator();
				Map.Entry entry = (Map.Entry) iterator.next();

				// Only the first entry of the invalid-field map is inspected. With auto log-off
				// enabled, an expired session ends in the sign-out alert; otherwise the token is
				// refreshed. The values are compared with ==, so they must be the same instance as
				// the constant.
				if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
					showSessionExpiredAlert();
				} else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {

					// Expired token: refresh it and retry the original request type afterwards
					if (!exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						// The failed request type is sent as the callback type, so the
						// REFRESH_USER_TOKEN branch of requestCompleted can reissue the same
						// request. Returning here skips the per-type error handling below. A
						// failed refresh is never refreshed again, which prevents a retry loop.
						KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
						return;
					}

				}

			}
			// A failed token refresh only shows a toast. The original request is not retried.
			if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
				DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
			} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {
				UserController.getInstance(this).requestErrorOccured(exception.getResponseRequestType(), new Exception());
			} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {
				UserController.getInstance(this).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, exception);
			}

		}
	}

	public boolean getCategoryStatus() {
		boolean isCategoryDuplicate = false;
		if (mUsercategoriesColl != null) {
			// The labelled break stops both loops at the first duplicate found.
			outer: for (int i = 0; i < mUsercategoriesColl.size(); i++) {
				int count = 0;
				for (int j = 0; j < mUsercategoriesColl.size(); j++) {
					// Names are compared ignoring case. The inner loop also matches the outer item
					// itself, so a count of 2 means one other category has the same name. For
					// example, with "Math" and "math", i=0 reaches count 2 at j=1.
					if (mUsercategoriesColl.get(i).getModifiedName().equalsIgnoreCase(mUsercategoriesColl.get(j).getModifiedName())) {
						count++;
					}
					if (count == 2) {
						break;
					}
				}
				if (count == 2) {
					isCategoryDuplicate = true;
					break outer;
				}
			}
		}
		return isCategoryDuplicate;
	}

	protected void enableDownload(View view, Runnable end) {
		// Both animations use a 200 duration and the thumbnail item height. Enable passes mode 0
		// and runs end when done.
		BookShelfAnimation animation = new BookShelfAnimation(this, end, view, 200, 0, (int) getResources().getDimension(R.dimen.book_thumbnail_item_total_height));
		view.startAnimation(animation);
	}

	protected void disableDownload(View view) {
		// Disable passes mode 1 and no completion callback.
		BookShelfAnimation animation = new BookShelfAnimation(this, null, view, 200, 1, (int) getResources().getDimension(R.dimen.book_thumbnail_item_total_height));
		view.startAnimation(animation);
	}

	@Override
	public void onBackPressed() {
		// The order of checks matters. First an open sign-out popup is closed. Next, exit is
		// blocked while a download runs. Only after that is the exit confirmation shown.
		if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
			mSignOutShowPopup.dismiss();
			mSignOutShowPopup = null;
		} else if (DownloadController.getInstance(this).getDownloadManager().isRunning()) {
			if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
				DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(com.rentalio.kitaboo.constants.R.string.alert_title), getResources().getString(R.string.navneet_exit_msg_when_downloading), this);
			} else {
				DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(com.rentalio.kitaboo.constants.R.string.alert_title), getResources().getString(R.string.exit_msg_when_downloading), this);
			}
		} else {
			if (Utils.isMobile(this)) {
				// Any earlier exit dialog is dismissed so only one is shown at a time.
				if (downloadDialog != null) {
					downloadDialog.dismiss();
					downloadDialog = null;
				}
				downloadDialog = DownloadDialog.newInstance(null, Utils.isMobile(this), getResources().getString(R.string.exit_msg), "", getResources().getString(R.string.alert_exit_title), new DownloadCancelListener() {

					@Override
					public void onDownloadClicked() {
						// The selected tab is reset to the first before the activity finishes.
						Constants.SELECTED_TAB = 0;
						finish();
					}

					@Override
					public void onDeleteClicked() {

					}

					@Override
					public void onCancelClicked() {

					}
				}, false);
				downloadDialog.showNow(getSupportFragmentManager(), "downloadDialog");

			} else {

				downloadPopUp = LayoutInflater.from(this).inflate(R.layout.download_dialog_popup, null);
				ConstraintLayout parentPopUp = downloadPopUp.findViewById(R.id.parentPopUp);
				ViewGroup.LayoutParams params = parentPopUp.getLayoutParams();
				((RelativeLayout.LayoutParams) params).width = Utils.getDeviceWidth(this) / 2;
				if (((RelativeLayout.LayoutParams) params).width > 800) {
					((RelativeLayout.LayoutParams) params).width = 800;
				}
				// This empty listener consumes taps inside the card. Without it they would reach
				// the outer view's dismiss listener.
				parentPopUp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				((RelativeLayout.LayoutParams) params).height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
				parentPopUp.setLayoutParams(params);

				Button yesBtn = downloadPopUp.findViewById(R.id.downloadBtn);
				Button noBtn = downloadPopUp.findViewById(R.id.cancelBtn);
				RelativeLayout relLaySize = downloadPopUp.findViewById(R.id.parentSize);
				relLaySize.setVisibility(View.GONE);


				TextView heading = downloadPopUp.findViewById(R.id.bookName);
				heading.setText(R.string.alert_exit_title);

				TextView body = downloadPopUp.findViewById(R.id.favoriteText);
				body.setText(getResources().getString(R.string.exit_msg));

				yesBtn.setText(getResources().getString(R.string.yes_exit));
				yesBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButtonTextIcon()));
				yesBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bg_button_blue));
				yesBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()), PorterDuff.Mode.SRC_IN);

				Drawable drawable = Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()));
				noBtn.setBackground(drawable);

				// This replaces the yes-button text colour set above, so the later theme value
				// wins.
				yesBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowText()));
				noBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()));

				// A tap outside the card, on the full-screen root, dismisses the popup.
				downloadPopUp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						download_layout_popup.dismiss();
					}
				});

				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The activity finishes first, and the popup is then dismissed.
						finish();
						download_layout_popup.dismiss();
					}
				});

				noBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						download_layout_popup.dismiss();
					}
				});
				// This must run after downloadPopUp is inflated, because downloadPopUpToDisplay
				// builds the window from that field.
				download_layout_popup = downloadPopUpToDisplay();
				download_layout_popup.showAtLocation(new View(this), Gravity.CENTER, 0, 0);
			}
		}
	}

	public PopupWindow downloadPopUpToDisplay() {
		// The window fills the screen and is focusable, so the whole screen receives the
		// outside-tap dismiss.
		final PopupWindow popupWindow = new PopupWindow(downloadPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.getAnimationStyle();
		popupWindow.setFocusable(true);
		popupWindow.setContentView(downloadPopUp);
		return popupWindow;
	}


	public void showSessionExpiredAlert() {
		// No alert is shown once the activity is finishing.
		if (!isFinishing()) {
			// The session-expired flag stays true while the alert is open. It is cleared on OK
			// before the user is logged out and the launcher starts.
			GlobalDataManager.getInstance().setSessionExpired(true);
			com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

				@Override
				public void onOKClick(View view) {
					GlobalDataManager.getInstance().setSessionExpired(false);
					DBController.getInstance(BookShelfBaseActivity.this).getManager().logoutUserByID(UserController.getInstance(BookShelfBaseActivity.this).getUserVO().getUserServerID());
					Utils.startLauncherActivity(BookShelfBaseActivity.this);
					GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
				}
			});
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reader-open and book-launch flags are reset for every result, including non-OK ones.
		isReaderOpen = false;
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		initHandler();
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1011: {
					BaseActivity.isReaderOpen = false;
					GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
					break;
				}
				case 1002: {
					if (getResources().getBoolean(R.bool.is_Oup_client)) {
						jumpToBookForBookId(data);

					}
					profilePicSetting();
					break;
				}
				case 1: {
					// The listener removes itself after one sync, so it fires only once. This case
					// falls through to the break below.
					SyncAdapter.setFinishListener(new SyncAdapterFinishListener() {
						@Override
						public void onSyncFinished() {
							SyncAdapter.setFinishListener(null);
						}
					});
				}

				break;
			}
		}
	}


	private void sendKitabooServiceRequest(Intent data) {
		if (Utils.isOnline(this)) {
			IBook book = UserController.getInstance(this).getSelectedBook();
			ServiceHandler serviceHandler = new ServiceHandler(this, getResources().getString(R.string.clientid));
			if (book != null) {
				// A missing tracking extra becomes an empty string, so no tracking is sent for
				// non-media books.
				String trackingData = data != null && data.hasExtra("Trackingdata") ? data.getStringExtra("Trackingdata") : "";
				// Audio and video books always send the close event with empty tracking data.
				if (book.getBookAssetType().equalsIgnoreCase("audio") || book.getBookAssetType().equalsIgnoreCase("video")) {
					serviceHandler.sendBackgroundServiceOnBookClose(book.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), book.getUpdatedBookVersion(), "");
				} else {
					if (!TextUtils.isEmpty(trackingData)) {
						try {
							JSONObject mainTrackingObject = new JSONObject(trackingData);
							Log.e("TAG", "Tracking data : " + trackingData);
							// Only the first element of "trackings" is read. Malformed JSON or a
							// missing array ends in the JSONException catch.
							JSONObject trackingObject = (JSONObject) mainTrackingObject.getJSONArray("trackings").get(0);
							// Page tracking takes precedence. lastPageFolio is used only when
							// pageTracking is absent or empty.
							if (trackingObject != null && trackingObject.has("pageTracking") && trackingObject.getJSONArray("pageTracking").length() > 0) {
								serviceHandler.sendBackgroundServiceOnBookClose(book.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), book.getUpdatedBookVersion(), trackingData);
							} else if (trackingObject != null && trackingObject.has("lastPageFolio")) {
								Log.e("TAG", "Tracking lastPageFolio data : " + trackingObject.getString("lastPageFolio"));
								JSONObject lastPage = null;
								try {
									lastPage = new JSONObject(trackingObject.getString("lastPageFolio"));
								} catch (Exception e) {
									// lastPageFolio is not a JSON object itself, so wrap its value in one
									lastPage = new JSONObject("{ lastPageFolio :" + trackingObject.getString("lastPageFolio") + "}");
								}
								// The book ID comes from the tracking object, not the selected
								// book. The last-page result is only logged either way.
								serviceHandler.saveLastPageAccessed(UserController.getInstance(this).getUserVO().getToken(), com.rentalio.epubreader.Utility.Utils.escapeString(lastPage.toString()), trackingObject.getLong("bookID"), new com.rentalio.service.Interface.IServiceResponseListener() {
									@Override
									public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
										Log.e("TAG", "Last page saved success");
									}

									@Override
									public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
										Log.e("TAG", "Last page saved failed");
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
	}

}
