package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookShelfStateResponse;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener,
		View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener,
		RadioGroup.OnCheckedChangeListener, CategorySearchListListener, ProfilePicStatus,
		AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener {
	private ViewPagerAdapter adapter;
	private Context mContext;
	private TextView mProfilePicIcon;

	private FrameLayout mainLayout;
	private String notificationData;
	private boolean isNotificationcall;
	private String notificationBookId;

	private boolean isFromAccessCode;
	private boolean needBookshelfRefresh;
	int Starttime;
	int Expiredtime;
	String mLogindate;
	String mExpireddateTime;
	String mStartdate;
	String mExpireddate;

	private void launchHelpScreen() {
		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
			ServiceHandler serviceHandler = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID());
			serviceHandler
					.getBookShelfStateData(
							this, UserController.getInstance(this).getUserVO().getToken(),
							com.rentalio.epubreader.Utility.Utils.getDeviceId(mContext), new IServiceResponseListener() {
								@Override
								public void requestCompleted(IServiceResponse iServiceResponse) {
									BookShelfStateResponse state = (BookShelfStateResponse) iServiceResponse;
									if (state.isSuccess()) {
										if (state.getUser() != null) {
											// A state containing "false" or "False" marks the user
											// as not having finished the help flow. The player
											// first-time flag is then set and help is shown.
											if (state.getUser().getUser1().getState().contains("false")
													|| state.getUser().getUser1().getState().contains("False")) {

												com.rentalio.kitaboo.constants.utils.Utils
														.insertSharedPreferenceBooleanValue(getBaseContext(),
																"bookplayerfirsttime", true);

												callHelpScreenToLaunch();
												Log.e("HelpScreen", "requestCompleted: BookShelf`true");
											} else {
												com.rentalio.kitaboo.constants.utils.Utils
														.insertSharedPreferenceBooleanValue(getBaseContext(),
																"bookplayerfirsttime", false);

												mainLayout.setVisibility(View.GONE);
												Log.e("HelpScreen", "requestCompleted: BookShelf`false");
											}

										} else {
											mainLayout.setVisibility(View.GONE);
										}

										// A missing feedback record means the feedback prompt is
										// still pending for this user. The key is prefixed with
										// the user id, so each account keeps its own flag.
										if (state.getUserfeedback() == null) {
											com.rentalio.kitaboo.constants.utils.Utils
													.insertSharedPreferenceBooleanValue(getBaseContext(),
															UserController
																	.getInstance(mContext)
																	.getUserVO()
																	.getUserID() + "_bookfeedbackfirsttime",
															true);
										} else {
											com.rentalio.kitaboo.constants.utils.Utils
													.insertSharedPreferenceBooleanValue(getBaseContext(),
															UserController
																	.getInstance(mContext)
																	.getUserVO()
																	.getUserID() + "_bookfeedbackfirsttime",
															false);

										}
									} else {
										// An unsuccessful response is treated like a first launch
										// and falls through to the help screen.
										callHelpScreenToLaunch();
									}
								}

								@Override
								public void requestErrorOccured(ServiceException e) {

									// On a service error, the first-time flag is forced to true
									// before the checks below. As a result, the e == null branch
									// sees the flag set whenever it runs.
									com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(
											getBaseContext(), "bookplayerfirsttime", true);

									Log.e("HelpScreen", "requestCompleted: Player`true");
									Log.e("HelpScreen", "requestCompleted: BookShelf`true");

									mainLayout.setVisibility(View.GONE);

									// These client builds always get the help screen on a service
									// error.
									if (getResources().getBoolean(R.bool.is_eAssistclient)
											|| getResources().getBoolean(R.bool.is_change_companies)
											|| getResources().getBoolean(R.bool.is_sherpacoaching)
											|| getResources().getBoolean(R.bool.is_helpmesee)
											|| getResources().getBoolean(R.bool.is_IFSTA_client)) {
										callHelpScreenToLaunch();
									}

									if (e == null
											&& com.rentalio.kitaboo.constants.utils.Utils
													.getSharedPreferenceBooleanValue(getBaseContext(),
															"bookplayerfirsttime", false)) {
										callHelpScreenToLaunch();

										com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(
												getBaseContext(), "bookplayerfirsttime", false);

										com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(
												getBaseContext(),
												UserController.getInstance(mContext).getUserVO().getUserID()
														+ "_bookfeedbackfirsttime",
												true);
									}

								}
							});
		} else {

			// Offline, the decision rests on the flag stored by the last successful or failed
			// call.
			if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(),
					"bookplayerfirsttime", false)) {
				callHelpScreenToLaunch();

			} else {

				mainLayout.setVisibility(View.GONE);

			}
		}
	}

	private void callHelpScreenToLaunch() {
		Log.d("TAG", "callHelpScreenToLaunch: ");
		if (getResources().getBoolean(R.bool.isHelpvisible) && !GlobalDataManager.getInstance().isLMS()) {

			// Help is skipped only when the database says it was seen and the player first-time
			// flag is false. A true flag reopens help even if it was seen.
			if (DBController.getInstance(this).getManager()
					.isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserServerID())
					&& !com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(),
							"bookplayerfirsttime", false)) {
				mainLayout.setVisibility(View.GONE);
				syncHelpScreenData();
				return;
			}
			// In landscape, help is shown only on non-phone devices. On phones in landscape,
			// nothing is shown and the overlay is left as it was.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				showHelpScreenNew();
			} else if (!Utility.isDeviceTypeMobile(this)) {
				showHelpScreenNewLandScape();
			}
		} else {
			mainLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mProfilePicIcon.setEnabled(true);
		showProgress(false);
		Handler handler = new Handler(Looper.myLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 2000);
	}

	void updateLocale() {
		String language = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
				"locale", "");
		setLocale(language);
		// recreate() only schedules the restart, so the flag reset below still runs in this
		// instance.
		recreate();
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "LangChange", false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// isFromAccessCode is only overwritten when the extra is present. Otherwise it keeps the
		// value from an earlier intent.
		if (intent.getExtras() != null && intent.getExtras().get("IsAccessCode") != null) {
			isFromAccessCode = ((boolean) intent.getExtras().get("IsAccessCode"));
		}
		// The new intent must be stored first, because the extras below are read back through
		// getIntent().
		setIntent(intent);
		Bundle extra = getIntent().getExtras();

		needBookshelfRefresh =
				extra.get("needBookshelfRefresh") != null && extra.getBoolean("needBookshelfRefresh");
		if (!isFromAccessCode) {
			notificationData =
					extra.get("Noti_Data") == null ? "" : (String) extra.get("Noti_Data");
			isNotificationcall = extra.get("isNotificationcall") != null && extra.get("isNotificationcall").toString().equalsIgnoreCase("true");
			notificationBookId =
					extra.get("Noti_BookID") != null ? (String) extra.get("Noti_BookID") : "";
			Log.d("TAG", "onNewIntent: Notification" + notificationBookId + ":"+notificationData+ ":"+isNotificationcall);
			Log.d("TAG", "onNewIntent: needBookshelfRefresh " + needBookshelfRefresh);
			// LMS mode is entered only when a notification carries a book id and also asks for a
			// refresh. Every other non-access-code intent clears LMS mode.
			if (!notificationBookId.isEmpty() && needBookshelfRefresh) {
				GlobalDataManager.getInstance().setLMS(true);
				Log.e("TAG", "onNewIntent: setLMS onNewIntent");
				GlobalDataManager.getInstance().setLmsCustomBookID(notificationBookId);
				Log.d("TAG", "onNewIntent: setLMS(true) " + notificationBookId);
				// The adapter is null until the bookshelf has been initialised, so in that case
				// there are no fragments to refresh yet.
				if (null != adapter) {
					adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
					BookShelfTabFragment fragmentStack = adapter.getCurrentFragment();
					fragmentStack.onRefresh();
					fragmentStack.refreshAdapters();
					Log.d("TAG", "onNewIntent: refreshAdapters" + notificationBookId);
				}
			} else {
				GlobalDataManager.getInstance().setLMS(false);
				Log.d("TAG", "onNewIntent: setLMS(false) " + notificationBookId);
			}
		} else {
			refreshTabs();
		}
		if (adapter != null && isFromAccessCode && needBookshelfRefresh) {
			// Move it to 0th position tab forcefully
			Constants.SELECTED_TAB = 0;
			adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
			final BookShelfTabFragment fragmentStack = adapter.getCurrentFragment();
			fragmentStack.firstTimeCall(true);
			// The refresh is deferred by one second after firstTimeCall(true), so the fragment
			// sees the first-time flag before it reloads.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fragmentStack.onRefresh();
				}
			}, 1000);
		}
		// Bookshelf not set up yet: initialize it with the user's category count
		if (adapter == null && isFromAccessCode) {
			int k =
					DBController
							.getInstance(getApplicationContext())
							.getManager()
							.getCategoriesForUser(
									UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),
									UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType())
							.size();
			// The category count lets initialisation size the tabs without waiting for a service
			// response.
			onInitializationOfBookshelfCompleted(null, k);
		}
	}

	@Override
	protected void onStart() {
		ActionbarUtils.INSTANCE.setBackPressed(false);
		// The session check runs before super.onStart(), so an expiry alert is requested before
		// the activity becomes visible.
		if (getResources().getBoolean(R.bool.is_voyger_client)) {
			checksessionexpired();
		}
		super.onStart();
	}

	private void insertUpdatedData() {
		if (getResources().getBoolean(R.bool.is_sorting_enable) && !getResources().getBoolean(R.bool.is_AAO)) {
			String currentSortedBooksList =
					com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
							UserController.getInstance(this).getUserVO().getUserID() + "_sortBy", "");
			String currentSortedCategoryList =
					com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
							UserController.getInstance(this).getUserVO().getUserID() + "_Category_sortBy", "");
			Log.e(
					"TAG",
					"currentSortedCategoryList userCurrentSortedBooksList: "
							+ currentSortedBooksList
							+ " &"
							+ "userCurrentSortedCategoryList: "
							+ currentSortedCategoryList);

			// The per-user sort choice is copied into the shared "sortBy" key that the bookshelf
			// reads. A user with none is defaulted to A to Z under both keys.
			if (!TextUtils.isEmpty(currentSortedBooksList)) {
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy",
						currentSortedBooksList);
			} else {
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy",
						getResources().getString(R.string.title_sort_a_to_z));
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(
						this, "myPrefs",
						UserController.getInstance(this).getUserVO().getUserID() + "_sortBy",
						getResources().getString(R.string.title_sort_a_to_z));
			}
			// The category sort has no default. If the user has none saved, the shared
			// "Category_sortBy" key keeps its earlier value.
			if (!TextUtils.isEmpty(currentSortedCategoryList)) {
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs",
						"Category_sortBy", currentSortedCategoryList);
			}
		}
	}

	private void checksessionexpired() {
		// If either date is null, Starttime and Expiredtime keep whatever values they already had
		// in this instance.
		if (UserController.getInstance(this).getUserVO().getStartDate() != null
				&& UserController.getInstance(this).getUserVO().getExpiryDate() != null) {
			mStartdate = UserController.getInstance(this).getUserVO().getStartDate();
			mExpireddate = UserController.getInstance(this).getUserVO().getExpiryDate();

			// Expiry strings also have spaces stripped, which the start date does not. parseInt
			// throws if anything other than digits remains, or if the digits exceed the int range.
			mLogindate = mStartdate.replaceAll("[-+.^:,]", "");
			Starttime = Integer.parseInt(mLogindate);

			mExpireddateTime = mExpireddate.replaceAll("[-+ .^:,]", "");
			Expiredtime = Integer.parseInt(mExpireddateTime);
		}
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String appTime = sdf.format(new Date(currentTime));
		// The UTC "yyyy-MM-dd" text loses its dashes and becomes yyyyMMdd digits, so that it
		// compares numerically with the stripped start and expiry values.
		int mAppTime = Integer.parseInt(appTime.replaceAll("[-+.^:,]", ""));
		// The session window is enforced only while offline. Online sessions are left to the
		// server.
		if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
			// The session counts as expired on the expiry day itself, because the comparison is
			// >=. It also expires before the start day.
			if (mAppTime >= Expiredtime || mAppTime < Starttime) {
				showSessionExpiredAlert();
			}
		}
	}

}
