package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.viewmodel.CreationExtras;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;

/**
 * Bookshelf screen: lifecycle cleanup, logout flow, progress and loader display, text direction,
 * sorting, and the tab, category and popup callbacks.
 */
public class BookShelfActivity extends BookShelfBaseActivity
		implements TabLayout.OnTabSelectedListener, View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener,
		IServiceResponseListener, RadioGroup.OnCheckedChangeListener, CategorySearchListListener, ProfilePicStatus,
		AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener {

	private Context mContext;
	private CompositeDisposable compositeDisposable;
	private int notificationBarHeight;
	private ViewPagerAdapter adapter;
	private Spinner mCatSpinner;
	private ProgressBar mProgressBar;
	private TextView homeIcon, sortBooks;
	private ProgressBar loader;
	private DrawerLayout bookParentLayout;
	private ConnectivityManager manager;
	private final ConnectivityManager.NetworkCallback networkCallback;
	private RxBus rxBus;
	String mWebURL, mCatName;
	private RelativeLayout parentBottomBarLayout, parentRecentlyView;
	private CustomViewPager categoryPager;
	View view;


	private int statusBarHeight(Resources res) {
		int result;
		int resourceIdLegacy = res.getIdentifier("status_bar_height", "dimen", "android");
		// For other models neither branch runs, so the result is whatever notificationBarHeight
		// already held, which is 0 until some call sets it.
		if (android.os.Build.MODEL.equalsIgnoreCase("HD1901")
				|| android.os.Build.MODEL.equalsIgnoreCase("Pixel 3 XL")
				|| (android.os.Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceIdLegacy > 0)) {
			// Uses the platform's own dimension only when the identifier lookup found one;
			// getIdentifier returns 0 when the resource is absent.
			notificationBarHeight = res.getDimensionPixelSize(resourceIdLegacy);
		} else if (android.os.Build.MODEL.equalsIgnoreCase("HD1901")
				|| android.os.Build.MODEL.equalsIgnoreCase("Pixel 3 XL")
				|| (android.os.Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceIdLegacy == 0)) {
			// Reached only for the listed models when no platform dimension was found, so the
			// height is computed from a fixed value scaled by screen density instead.
			int resourceIdNew = 0;
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				resourceIdNew = 24;
			} else {
				resourceIdNew = 25;
			}
			int adjustment = resourceIdNew;

			// The fixed value is scaled by density and rounded up. For example, 24 at density 2.75
			// gives 66.0, so 66 px; 25 at density 2.625 gives 65.625, which rounds up to 66 px.
			float density = res.getDisplayMetrics().density;
			float pixelAdjustment = adjustment * density;
			notificationBarHeight = (int) Math.ceil(pixelAdjustment);
		}
		result = notificationBarHeight;
		return result;

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Both entries are optional. Restore reads "AdapterPos" with getInt, which yields 0 when
		// the key was never written.
		if (adapter != null) {
			outState.putParcelable("Adapter", adapter.saveState());
		}
		if (categoryPager != null) {
			outState.putInt("AdapterPos", categoryPager.getCurrentItem());
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null && categoryPager != null) {
			// The refresh is posted 100 ms later instead of being run at once. The adapter is
			// checked again inside the runnable because it may still be null, or may have been
			// replaced, by the time it runs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.refreshAdapter(savedInstanceState.getInt("AdapterPos"));
					}
				}
			}, 100);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("AMIT_STACK", "onDestroy: Bookshelf Activity");
		GlobalDataManager.getInstance().setSessionExpired(false);
		// The per-user sort choice must be read before anything below writes it. It is then copied
		// back into the shared "sortBy" key, so the last user-specific sort survives while the
		// category sort is reset to A to Z.
		String previousSortBy = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this, "myPrefs", UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID() + "_sortBy", "");
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);
		// Sort preferences are rewritten only when sorting or the is_AAO flag is on. Otherwise the
		// stored values are left exactly as they were.
		if (getResources().getBoolean(R.bool.is_sorting_enable) || getResources().getBoolean(R.bool.is_AAO)) {
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "Category_sortBy", getResources().getString(R.string.category_sort_a_to_z));
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "sortBy", previousSortBy);
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID() + "_sortBy", previousSortBy);
		}
		// Everything after this line runs after the base class has torn down. It relies on
		// manager, rxBus, compositeDisposable and categoryPager being non-null; any of them still
		// null here throws.
		super.onDestroy();
		// Only the download manager's notifications are guarded by a null check. The system
		// NotificationManager below clears every notification this app has posted.
		if (DownloadController.getInstance(getApplicationContext()).getDownloadManager().getNotificationManager() != null) {
			DownloadController.getInstance(getApplicationContext()).getDownloadManager().getNotificationManager().cancelAll();
		}
		manager.unregisterNetworkCallback(networkCallback);
		com.rentalio.kitaboocloud.utils.DialogUtils.dismissAlertDialogInstance();
		DialogUtils.dismissAlertDialogInstanceDialog();
		// The subscriptions are detached from the bus before the container is cleared, so no event
		// can be delivered into this destroyed activity.
		rxBus.unSubscribe(compositeDisposable);
		compositeDisposable.clear();
		categoryPager.removeAllViews();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	@Override
	public void onUserExpired() {
		com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getString(R.string.user_has_expired), new OnDialogOkActionListner() {
			@Override
			public void onOKClick(View view) {
				logOutFunctionality();
			}
		});
	}

	private void logOutFunctionality() {
		// Downloads are stopped and their queues cleared only while the download manager reports
		// it is running. An idle manager leaves the download-all flag and the collection list as
		// they are.
		if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
			DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
			DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
			GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
			GlobalDataManager.getInstance().setDownloadAllClicked(false);
		}

		((DBController.getInstance(getApplicationContext())).getManager()).logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
		UserController.getInstance(getApplicationContext()).getBookManager().getBookCollection().clear();
		UserController.getInstance(getApplicationContext()).destroy();
		if (GlobalDataManager.getInstance().getCateList() != null) {
			GlobalDataManager.getInstance().getCateList().clear();
		}
		// R.bool.LoginScreen_V2 chooses which login screen opens. Both receive "tab" = 0.
		Intent intent;
		if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2))
			intent = new Intent(getApplicationContext(), NewLoginScreen.class);
		else
			intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.putExtra("tab", 0);
		// The new task is started from the application context, which needs
		// FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK then removes this bookshelf and any other screen
		// below it, so Back cannot return to them after logout.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		getApplicationContext().startActivity(intent);
		GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Stopping first keeps only one pending timer; starting again without stopping could leave
		// two running.
		stopHandler();//stop first and then start
		startHandler();
	}


	/**
	 * While the progress bar shows, the window ignores touches. Every show(true) needs a matching
	 * show(false), or the screen stays untouchable.
	 */
	private void showProgress(boolean show) {
		// Without a window the flags cannot be changed, so the bar is just hidden whatever show
		// asks.
		if (getWindow() == null) {
			mProgressBar.setVisibility(View.GONE);
			return;
		}
		if (show) {
			mProgressBar.setVisibility(View.VISIBLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			mProgressBar.setVisibility(View.GONE);
		}
	}


	private void openWebViewLink(View view) {
		Intent i = new Intent(this, LinkWebViewPlayer.class);

		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", mWebURL);

		i.putExtras(bundle);
		startActivity(i);
	}

	/**
	 * Toggles rather than shows: calling this while the loader is visible hides it.
	 */
	public void showLoader() {
		if (loader.getVisibility() != View.VISIBLE) {
			loader.setVisibility(View.VISIBLE);
		} else {
			loader.setVisibility(View.GONE);
		}
	}

	private void setEditTextDirection(EditText v) {
		// Only the stored locales "ar" and "hb" get right-to-left input. Any other value,
		// including an unset locale, falls through to left-to-right.
		if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "").equalsIgnoreCase("ar") || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "").equalsIgnoreCase("hb")) {
			v.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
			v.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			v.setGravity(Gravity.END);
		} else {
			if (getResources().getBoolean(R.bool.is_Indiannica_client)) {
				v.setTextDirection(View.TEXT_DIRECTION_LTR);
				v.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			} else {
				v.setTextDirection(View.TEXT_DIRECTION_LTR);
				v.setGravity(Gravity.START);
			}
		}
	}


	public void setDirection() {
		SDKManager.getInstance().setSelectedLanguage(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		mCatSpinner.setSelection(position);
		mCatName = parent.getItemAtPosition(position).toString();
	}


	@Override
	public void sortBooks(String val) {
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy", val);
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", UserController.getInstance(this).getUserVO().getUserID() + "_sortBy", val);
		if (adapter != null) {
			adapter.sortAllBooks();
		}
		dissmissPopup();
	}

	@Override
	public void hideView(boolean isDismissed) {
		// A dismissal hides the bars only when the pager is on page 4. Any non-dismissal hides
		// them whatever the page.
		if (!isDismissed) {
			parentBottomBarLayout.setVisibility(View.GONE);
			parentRecentlyView.setVisibility(View.GONE);
		} else if (categoryPager.getCurrentItem() == 4) {
			parentBottomBarLayout.setVisibility(View.GONE);
			parentRecentlyView.setVisibility(View.GONE);
		}

	}

	@Override
	public void showView() {
		// Bars are shown again only on pages 0 and 4; other pages keep their current visibility.
		if (categoryPager.getCurrentItem() == 4 || categoryPager.getCurrentItem() == 0) {
			parentBottomBarLayout.setVisibility(View.VISIBLE);
			parentRecentlyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLanguageChanged() {
		languageChanged();
	}

	@Override
	public void openCategory(String name) {
		// The name is compared without case against the "all" tab label. That tab goes back home
		// through the home icon's click handler and closes the drawer instead of opening a
		// category screen.
		if (name.equalsIgnoreCase(getBaseContext().getResources().getString(R.string.all_tab))) {
			homeIcon.callOnClick();
			bookParentLayout.closeDrawer(Gravity.START);
		} else {
			openCategoryViewActivity(name);
		}

		hideKeyboard(bookParentLayout);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}

	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		return super.getDefaultViewModelCreationExtras();
	}

	@Override
	public void SessionExpired() {
		showSessionExpiredAlert();
	}

	private void searchLandscape() {
	}

	private void setUpBlurView() {
	}

	private void startHelpScreenActivity() {
	}

	@Override
	protected void activitysetting() {
	}

	@Override
	public void exitBookshelfSearchEditMode() {
	}

	public void notifyCategoryExpandableAdapter() {
	}

	@Override
	public void onBackgroundColor() {
	}

	@Override
	public void onHelp() {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onProfilePicUploadStatus() {
	}

	@Override
	public void onShelfUpdatedDelegate() {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	protected void refreshAdapters() {
	}

	@Override
	public void refreshBooksInUnDownloadAdapter() {
	}

	@Override
	public void setBookShelfLogo() {
	}

	@Override
	public void setDeletedCollectionBook(ArrayList<IBook> list, boolean isDeleted) {
	}

	@Override
	public void setInnerBook(IBook book) {
	}

	@Override
	public void setRootBook(IBook book) {
	}

	@Override
	public void showHelpScreen() {
	}

	@Override
	protected void updateBookAccordingToCategoryMapping() {
	}

	@Override
	protected void userSetting(boolean enabled) {
	}
}
