package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;
import com.rentalio.kitaboocloud.model.UserExpiryListener;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ApplicationUpdateResponce;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BookShelfBaseActivity extends AppTouchActivity implements AccessCodeDialog.AccessCodeListner,
		DownloadCompleteListener, UserUpdatedListener, BookUpdatedListener,
		SettingUpdateListener, IServiceResponseListener, SignoutDialog.SignOutListner,
		OnDialogOkActionListner, OnDialogYesNoActionListner, ProfilePicStatus,
		UserExpiryListener,IDestroyable {

	private ArrayList<IUserCategory> categoryObjList;

	private void callAppUpdateServiceRequest() {
		ServiceHandler serviceHandler = new ServiceHandler(this,KitabooSDKModel.getInstance().getClientID());
		serviceHandler.applicationUpdate(new com.rentalio.service.Interface.IServiceResponseListener() {

			@Override
			public void requestErrorOccured(ServiceException e) {
				if (e != null) {

					if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
						// Only the first invalid field is examined; when the map holds several
						// entries, which one is seen depends on the map's iteration order.
						Map.Entry entry = (Map.Entry) e.getInvalidFields().entrySet().iterator().next();
						// With auto log-off enabled, an expired session ends in the expiry alert
						// instead of a token refresh, so the request is not retried.
						if (UserController.getInstance(BookShelfBaseActivity.this).getUserSettings().getIsAutoLogOffEnabled()
								&& entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
							showSessionExpiredAlert();
						} else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
								&& !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							// The failed request type is passed along as the callback type, so a
							// successful refresh can reissue the original request.
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
									UserController.getInstance(BookShelfBaseActivity.this).getUserVO().getToken(),
									e.getResponseRequestType().toString(),
									BookShelfBaseActivity.this);
							// Returning here suppresses the toast below, because the refresh
							// response will decide what happens next.
							return;
						}
					}
					// This is reached when the refresh itself failed, or when an error has no
					// session-expiry entry.
					if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						DialogUtils.displayToast(BookShelfBaseActivity.this,
								getResources().getString(R.string.alert_session_expired),
								0, Gravity.CENTER);
					}
				}
			}

			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {

				if (response != null
						&& response.getResponseRequestType().equals(SERVICETYPES.APPLICATIONUPDATE)) {
					ApplicationUpdateResponce updateResponse = (ApplicationUpdateResponce) response;
					// Only 202 opens the optional-update prompt; the 426 check adds nothing
					// because a code equal to 202 can never be 426, so every other code is ignored
					// here.
					if (updateResponse.getResponseCode() != 426 && updateResponse.getResponseCode() == 202) {
						//playstore update
						DialogUtils.showYesNoAlert(null, BookShelfBaseActivity.this,
								getResources().getString(R.string.minor_update_title),
								getResources().getString(R.string.minor_update_content),
								new OnDialogYesNoActionListner() {
									@Override
									public void onPostiveClick(Object object) {
										intentToPlayStore();
									}

									@Override
									public void onNegativeClick(Object object) {

									}
								});
					}

				} else if (response != null
						&& response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
					RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
					// refreshed new token
					KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
					DBController.getInstance(BookShelfBaseActivity.this).getManager()
							.updateUserToken(refreshUserTokenResponse.getUserVO());

					// Only an update check is retried after a refresh; other callback types end
					// here.
					if (refreshUserTokenResponse.getCallbackRequestType().
							equalsIgnoreCase(SERVICETYPES.APPLICATIONUPDATE.toString())) {
						// This starts a fresh ServiceHandler and listener. If the server keeps
						// answering with an expired session, the cycle repeats once per refresh.
						callAppUpdateServiceRequest();
					}
				}
			}
		});
	}

	private void intentToPlayStore() {
		// The activity finishes before the store is opened, so returning from the store does not
		// come back to the bookshelf.
		finish();
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup threw, pInfo is still null at this line.
		String version = pInfo.versionName;
		String packageName = getPackageName();
		try {
			// The market scheme opens the Play Store app when one is installed. The fallback below
			// opens the same listing in a browser.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ packageName)));
		}
	}

	private void callFetchFavouriteServiceRequest() {
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		// This uses the client id from resources, whereas the update check uses the id held by
		// KitabooSDKModel.
		ServiceHandler serviceHandler = new ServiceHandler(BookShelfBaseActivity.this, getResources().getString(R.string.clientid));
		serviceHandler.fetchFavouriteBookList(getResources().getString(R.string.clientid), UserController.getInstance(BookShelfBaseActivity.this).
				getUserVO().getToken(),
				new com.rentalio.service.Interface.IServiceResponseListener() {

					@Override
					public void requestErrorOccured(ServiceException e) {
						if (e != null) {

							if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
								Map.Entry entry = (Map.Entry) e.getInvalidFields().entrySet().iterator().next();
								if (UserController.getInstance(BookShelfBaseActivity.this).getUserSettings().getIsAutoLogOffEnabled()
										&& entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
									showSessionExpiredAlert();
								} else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
										&& !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
											UserController.getInstance(BookShelfBaseActivity.this).getUserVO().getToken(),
											e.getResponseRequestType().toString(),
											BookShelfBaseActivity.this);
									return;
								}
							}
							if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
								DialogUtils.displayToast(BookShelfBaseActivity.this,
										getResources().getString(R.string.alert_session_expired),
										0, Gravity.CENTER);
							} else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {
								// A book-list failure is passed to the book manager so that it can
								// handle the error for that request type.
								UserController.getInstance(BookShelfBaseActivity.this).getBookManager().requestErrorOccured(
										Constants.SERVICETYPES.BOOKLISTREQUEST, e);
							}
						}
					}

					@Override
					public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
						if (response != null) {
							FetchFavoriteBookResponse fetchFavoriteBookResponse = (FetchFavoriteBookResponse) response;

							if (response != null && fetchFavoriteBookResponse.getmBookResponse() != null) {
								ArrayList<IBook> mFetchFavoriteBooklist = null;
								JSONObject bookListObject;
								try {
									bookListObject = new JSONObject(
											fetchFavoriteBookResponse.getmBookResponse());
									// If parsing fails, mFetchFavoriteBooklist stays null and that
									// null is still passed to both database calls below.
									mFetchFavoriteBooklist = getBookListVo(bookListObject);

								} catch (JSONException e) {
									e.printStackTrace();
								}
								//insert or updates book list to render in recent view list
								DBController.getInstance(BookShelfBaseActivity.this).getManager().insertRecentlyViewedBooks(mFetchFavoriteBooklist);

								// The false argument is passed on unchanged; its meaning lies
								// inside insertUserBookMapping.
								DBController.getInstance(BookShelfBaseActivity.this).getManager().insertUserBookMapping(UserController.getInstance(BookShelfBaseActivity.this).getUserVO().getUserID(), mFetchFavoriteBooklist, false);

							} else {

								// A response that has no book payload gets the same error alert as
								// a missing response.
								DialogUtils.showAlert(new View(BookShelfBaseActivity.this), 1, BookShelfBaseActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
							}

						} else {

							DialogUtils.showAlert(new View(BookShelfBaseActivity.this), 1, BookShelfBaseActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
						}
					}
				});

	}

	private void initializeBookshelfView(Bundle savedInstanceState) {
		// For this client type, initialisation completes only when a user id is set (non-zero) and
		// at least one category is stored. Otherwise the completion callback never fires.
		if (getResources().getBoolean(R.bool.is_voyger_client)) {
			long currentUserId = UserController.getInstance(getApplicationContext()).getUserVO().getUserID();
			if (currentUserId != 0) {
				ArrayList<IUserCategory> userCategory = DBController.getInstance(getApplicationContext()).getManager().getCategoriesForUser(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType());
				if (userCategory.size() > 0) {
					onInitializationOfBookshelfCompleted(savedInstanceState, userCategory.size());
				}
			}
		} else {
			// Other clients always complete initialisation, even when the category count is zero,
			// and keep the list in categoryObjList.
			categoryObjList = DBController.getInstance(getApplicationContext()).getManager().getCategoriesForUser(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType());
			onInitializationOfBookshelfCompleted(savedInstanceState, categoryObjList.size());
		}

	}

}
