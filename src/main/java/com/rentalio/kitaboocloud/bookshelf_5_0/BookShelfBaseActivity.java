/*
 * Abstract base activity for the bookshelf screens. It prepares storage paths, theme settings and
 * the signed-in user, and asks the server for the user's book list, theme, favourites, recently
 * viewed books and app-update status. It turns the replies into database rows and in-memory book
 * collections, and subclasses receive the results through abstract hooks such as userSetting,
 * updateBookAccordingToCategoryMapping, onInitializationOfBookshelfCompleted and refreshAdapters.
 * Replies to requests that name this activity as listener arrive at requestCompleted and
 * requestErrorOccured. There an expired session either shows the session-expired alert or
 * refreshes the token and repeats the request type that the refresh reply carries. Most shared
 * state lives in singletons (UserController, DBController, DownloadController, GlobalDataManager)
 * and in the "myPrefs" shared preferences, so the order of the setup calls decides which of them
 * are ready.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.UserExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.kitaboocloud.views.QuickAction;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboo.constants.listener.DownloadCancelListener;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.ThemeColorConstant;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.UserExpiryAlarm;
import com.rentalio.kitaboocloud.model.UserExpiryDTO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.kitaboocloud.views.BookShelfAnimation;
import com.rentalio.kitaboocloud.views.BookView;
import com.rentalio.kitaboocloud.views.ProfileSetting;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ApplicationUpdateResponce;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.abstracts.SyncAdapterFinishListener;
import com.rentalio.services.background.SyncAdapter;
import com.rentalio.services.background.UnboundedBackgroudSyncService;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookListServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.UserSetttingResponse;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity of the bookshelf: sign-out and access-code dialogs, the
 * add-category popup, and the startup sequence that prepares data paths,
 * themes and the bookshelf view.
 * <p>
 * Base bookshelf screen. While the screen is visible it runs a delayed profile-picture refresh,
 * checks whether the re-login period has expired, and syncs recently viewed books with the server.
 * <p>
 * Abstract base for the bookshelf screens. It gathers the dialog, download, user, book, setting,
 * service-response, profile-picture, expiry and destroy callbacks in one type, so every subclass
 * must supply or inherit all of them.
 * <p>
 * Base for bookshelf screens. It builds the shelf from the user's books and categories, starts or
 * stops the background sync service, opens books, and cancels the user expiry alarm when
 * destroyed.
 * <p>
 * Base activity for bookshelf screens. It builds book value objects from the server JSON and
 * receives the callbacks of the interfaces listed.
 * <p>
 * Base for bookshelf screens. It turns server JSON into book objects and runs background helpers,
 * while subclasses supply the UI through the abstract hooks. The listener callbacks left empty
 * here do nothing unless a subclass overrides them.
 */
public abstract class BookShelfBaseActivity extends AppTouchActivity implements
		AccessCodeDialog.AccessCodeListner, DownloadCompleteListener,
		UserUpdatedListener, BookUpdatedListener, SettingUpdateListener,
		IServiceResponseListener, SignoutDialog.SignOutListner,
		OnDialogOkActionListner, OnDialogYesNoActionListner, ProfilePicStatus,
		UserExpiryListener, IDestroyable {

	/**
	 * Metadata key whose value getBookListVo stores as the book's print page list.
	 * ENABLE_PRINT_REFLOW below is the matching key for the reflow print setting. The parser looks
	 * both keys up by the same text.
	 */
	public final String ENABLE_PRINT = "Enableprint";

	public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";

	/**
	 * Category list filled by initializeBookshelfView for clients without the is_voyger_client
	 * flag. Only its size is passed on, as the second argument of
	 * onInitializationOfBookshelfCompleted.
	 */
	private ArrayList<IUserCategory> categoryObjList;

	/**
	 * Public key names for book fields. The parsers in this class read "like", "bookLikeCount",
	 * "expiryDate" and "subject" with the same text.
	 */
	public static final String LIKE = "like";

	public static final String BOOK_LIKE_COUNT = "bookLikeCount";

	public static final String EXPIRY_DATE = "expiryDate";

	public static final String COLLECTION_ORDER = "collectionOrder";

	public static final String BOOK_SUBJECT = "subject";

	/**
	 * Created the first time showSignoutPopup runs and reused after that, so its listener and data
	 * are set again each time it is shown.
	 */
	protected SignoutDialog mSignOutPopup;

	/**
	 * Key names of the server book-list JSON, matching the text that getBookListVo and
	 * getBookListVoRecently look up: entry-level keys such as "book" and "classAssociation", and
	 * book-level keys such as "id", "isbn" and "title".
	 */
	private final String BOOKLIST_ID_TAG = "id";
	private final String BOOKLIST_MAIN_TAG = "bookList";
	private final String BOOKLIST_CLIENT_METADATA = "clientBookMetaData";
	private final String BOOKLIST_CLIENT_SERIES = "series";
	private final String BOOKLIST_CLIENT_REFERENCE_ID = "reference-id";
	private final String BOOKLIST_CLIENT_AUDIO_PREVIEW_URL = "audio-preview-url";
	private final String BOOKLIST_CLIENT_SKILL_LEVEL = "skill-level";
	private final String BOOKLIST_CLIENT_PUBLISHER = "publisher";
	/**
	 * The capitalised "Publisher" is the client-metadata key that the parsers read as the
	 * publisher name. The lower-case "publisher" above is a separate key.
	 */
	private final String BOOKLIST_CLIENT_PUBLISHER_new = "Publisher";

	private final String BOOKLIST_BOOK_TAG = "book";
	private final String BOOKLIST_ISBN_TAG = "isbn";
	private final String BOOKLIST_CATEGORY_TAG = "category";
	private final String BOOKLIST_SUB_CATEGORY_TAG = "sub_category";
	private final String BOOKLIST_SUB_CATEGORY_NAME = "name";
	private final String BOOKLIST_TITLE_TAG = "title";
	private final String BOOKLIST_DESCRIPTION_TAG = "description";
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
	private final String BOOKLIST_PAGES_TAG = "pages";
	/**
	 * Top-level timestamp key. Both parsers copy its value into every book of the list as the book
	 * timestamp.
	 */
	private final String TIMESTAMP = "timestamp";
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
	/**
	 * Object key read only for the is_LionsClub_Client flag: getBookListVo takes collectionOrder
	 * from it, and getBookListVoRecently takes description from it.
	 */
	private final String COLLECTION_META_DATA = "collectionMetaData";

	/**
	 * Holds the book version. The parsers store the same value as both the previous and the
	 * updated version, so a freshly parsed book never counts as version-changed in onBookClicked.
	 */
	private final String BOOKLIST_VERSION_TAG = "version";

	/**
	 * Book Type Attribute
	 */
	private final String BOOKLIST_TYPE_TAG = "type";

	/**
	 * Book Type Tag
	 */
	private final int BOOK_TYPE_PREPACKED = 2;
	/**
	 * Book Type Tag
	 */

	private final int BOOK_TYPE_LICENCED = 1;

	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";

	private final String BOOKLST_META_DETA = "clientBookMetaData";

	/**
	 * Key of the asset type string. onBookClicked compares it with the EBookType names EPUB
	 * (ignoring case), VIDEO and AUDIO to decide how the on-disk package is checked.
	 */
	private final String BOOKLIST_ASSET_TYPE = "assetType";

	/**
	 * Collection keys. When collectionID is absent, the parsers use getBookID() cast to int
	 * instead, so each such book forms a one-book collection in groupByCollection.
	 */
	private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";

	private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";

	private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";

	private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";

	private final String BOOK_FORMAT_NAME = "name";

	// Highlight Count
	private final String MAX_HIGHLIGHT = "max-highlight";

	// Word Count while selecting text
	private final String MAX_WORDS = "max-selectable-words";

	// Publication date
	private final String PUBLICATION_DATE = "publication_date";

	/**
	 * bookCode and ebookID arrive as strings and go through Long.parseLong, so a non-numeric value
	 * throws NumberFormatException out of the parser rather than the JSONException it catches.
	 */
	private final String BOOK_CODE = "bookCode";
	private final String EBOOK_ID = "ebookID";

	private final String HAS_PREVIEW = "hasPreview";

	/**
	 * has Print
	 */
	private final String HAS_PRINT = "hasPrint";
	/**
	 * favourite
	 */
	private final String FAVOURITE = "favourite";
	/**
	 * active
	 */
	private final String BOOK_ACTIVE = "bookActive";

	/**
	 * When client metadata has both "locale" and "language", the parsers set the language from
	 * locale first and then from language, so the language value ends up stored.
	 */
	private final String LANGUAGE = "language";

	private final String TEST_MODE = "testMode";

	private final String REFLOW = "reflow";

	private final String PUBLISHER_LOGO = "publisherLogo";

	/**
	 * keywords
	 */
	private final String KEYWORDS = "keywords";
	/**
	 * assignedOn
	 */
	private final String ASSIGNED_ON = "assignedOn";
	/**
	 * Copyright-Year
	 */
	private final String COPYRIGHT_YEAR = "Copyright-Year";
	/**
	 * Series-Title
	 */
	private final String Series_Title = "Series-Title";

	/**
	 * direction
	 */
	private final String DIRECTION = "direction";
	/**
	 * locale
	 */
	private final String LOCALE = "locale";
	/**
	 * AR-Level
	 */
	private final String AR_Level = "AR-Level";
	/**
	 * Lexile-Measure
	 */
	private final String Lexile_Measure = "Lexile-Measure";

	/**
	 * showFolio
	 */
	private final String show_Folio = "showFolio";

	/**
	 * Interest-Level
	 */
	private final String Interest_Level = "Interest-Level";

	/**
	 * Publisher
	 */
	private final String PUBLISHER_NAME = "Publisher";

	/**
	 * Static, so it is shared by every instance. onActivityResult sets it back to false whenever
	 * any activity started from here returns, whatever the result code.
	 */
	public static boolean isReaderOpen = false;

	/**
	 * Pages
	 */
	private final String META_DATA_PAGES = "Pages";

	/**
	 * Math Keyboard
	 */
	private final String MATHKEYBOARD = "mathkeyboard";
	/**
	 * Protractor
	 */
	private final String PROTRACTOR = "protractor";
	/**
	 * Course ID metadata key. The parsers read it with getLong, which throws JSONException for a
	 * non-numeric value and ends the parse.
	 */
	private final String COURSE_ID = "courseId";

	private final String BOOK_CBM = "book_cbm";

	/**
	 * Sort index metadata key. Both parsers store its value as a string without converting it.
	 */
	private final String SORT_INDEX = "sort_index";

	/**
	 * Built once by updatebookShelf(true) and reused after that. booksUpdated dismisses it when
	 * the book manager reports back.
	 */
	protected ProgressDialog mProgressDialog;

	/**
	 * Categories with their books, as shown on the shelf. updateShelf rebuilds it, the
	 * add-category popup appends to it, and getCategoryStatus scans it for duplicate names.
	 */
	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	protected ArrayList<UserCategoryVO> tempUserCategoryVOList;

	ArrayList<ArrayList<IBook>> allBooksPerCategoryList;

	/**
	 * Exit confirmation view that onBackPressed inflates on non-phone layouts.
	 * downloadPopUpToDisplay wraps it, so it must be inflated before that method runs.
	 */
	private View downloadPopUp;

	/**
	 * Synchronized wrapper around the book list. After booksUpdated and updateShelf it wraps the
	 * book manager's own collection, so both names refer to the same list.
	 */
	protected List<IBook> mDownlodablebookColl;

	/**
	 * Phone-layout exit dialog. onBackPressed dismisses any earlier one before it creates a new
	 * one.
	 */
	private DownloadDialog downloadDialog;

	protected QuickAction mQuickAction;

	private PopupWindow download_layout_popup;

	/**
	 * Set by init. hideKeyboard and showKeyboard do nothing while it is still null.
	 */
	private InputMethodManager mInputMethodManager;

	/**
	 * Holds the latest access-code dialog, so that onAcccessCodeSuccess can dismiss it.
	 */
	private AccessCodeDialog mAccessCodeDialog;

	/**
	 * User passed in the launching intent under FROM_CUSTUME_USER. When it is set, initView
	 * replaces all logged-in users with it, and openBookOrputIntoDownloading only acts while it is
	 * set.
	 */
	protected UserVO _mUserVO;
	/**
	 * The handler and runnable of the profile-picture refresh loop. initHandler creates them,
	 * onPause cancels the loop and sets both to null, and the start and stop helpers check both
	 * for null.
	 */
	private Handler idleCheckHandler;
	private Runnable idleCheckRunnable;
	/**
	 * Set by init. The user-settings branch of requestCompleted writes the font and theme
	 * checksums through it, so init must have run before that reply arrives.
	 */
	SharedPreferences mPreference;
	/**
	 * removeUserExpiryAlarm cancels the expiry alarm through this manager, and only when it is
	 * non-null.
	 */
	AlarmManager manager;

	/**
	 * Copied into the LoginResponse in the login branch of requestCompleted, before the user is
	 * filled from that response.
	 */
	private String _password;
	/**
	 * WebView user agent string, captured each time launchBookActivity runs.
	 */
	private String detectDevice;

	/**
	 * Created by init. The add-category duplicate check and the deletion of expired books' files
	 * both go through it, so they need init to have run first.
	 */
	private BookShelfViewHelper mShelfmodel;

	private SharedPreferences _sharedpreferences;
	/**
	 * Book ID parsed from the intent by initView. 0 means no book was given. downloadOrOpenBook
	 * looks this book up, and userUpdated uses it to decide whether to reload books.
	 */
	protected long _customBookID = 0;
	/**
	 * Set by checkUserLoginOrNot from the database and set to true by userUpdated. updateShelf
	 * reads the user's own categories when it is true, and categories of owner -1 with the sdcard
	 * books when it is false.
	 */
	public boolean mIsLogin = false;

	/**
	 * Per-book key for the recently viewed time, read only by getBookListVoRecently. It has the
	 * same text as the top-level timestamp key, but it is looked up inside each book object.
	 */
	private String RECENTLY_VIEWED_TIMESTAMP = "timestamp";

	/**
	 * Key of the EPUB encryption type. Both parsers copy it onto the book as a string when it is
	 * present.
	 */
	private String EPUB_ENCR_TYPE = "epubEncryptionType";

	/**
	 * Set to true by downloadOrOpenBook before its launch check. While it stays true, later calls
	 * to downloadOrOpenBook launch nothing.
	 */
	protected boolean mIsRunning = false;

	/**
	 * Set to false by a login reply. After a book-list reply has been stored, it is set to true.
	 */
	public boolean FLAG_BOOK_NOT_AVAILABLE = false;

	private LoginActivity mLoginActivity;

	/**
	 * Layout that downloadOrOpenBook searches for BookViews. openBookOrputIntoDownloading sets it
	 * before asking for permission, so it is still set when the search runs later.
	 */
	private ViewGroup parent;

	/**
	 * Replaced by a new ServiceHandler on each recently-viewed fetch in
	 * callSaveSessionOrRecentlyViewedRequest.
	 */
	private ServiceHandler mServicehandler;

	/**
	 * profile pic selection
	 */
	ImageView mProfileImage;

	CircleImageView mProfilePicIcon;

	private Bitmap mBitmap;

	/**
	 * Stored by userUpdated and passed on to fillBooksFromDB.
	 */
	private boolean mIsFromService;

	/**
	 * Reader theme settings, read from InsightReaderThemeController in onCreate after
	 * super.onCreate.
	 */
	private ReaderThemeSettingVo readerThemeSettingVo;

	/**
	 * Set to true by onBookClicked when a book whose package is present and current is handed
	 * straight to downloadCompleted.
	 */
	protected boolean flag = false;
	protected boolean isAdapterReloaded = false;

	protected boolean isBookshelfRefreshing = false;

	/**
	 * Loop counter read by getInternetTime: initHandler resets it to 0, and the refresh chain
	 * cancels itself once the counter is above 9.
	 */
	private int count = 0;

	/**
	 * onBackPressed checks this popup first and dismisses it, then sets the field to null, before
	 * it considers downloads or exit.
	 */
	private PopupWindow mSignOutShowPopup;

	/**
	 * sign out pop up
	 *
	 * @param v
	 */
	protected void showSignoutPopup(View v) {

		// Shows the sign-out popup anchored at v. The popup is created once and reused, so the
		// init, listener and data calls below run again each time it is shown.
		if (mSignOutPopup == null) {
			mSignOutPopup = new SignoutDialog(this);
		}

		// While the popup is already showing it is left as it is, so a repeated tap does not
		// rebuild it. The saved book positions are still cleared below in both cases.
		if (!mSignOutPopup.isShowing()) {

			mSignOutPopup.initView();
			mSignOutPopup.setOnSignOut(this);
			// The display name is read from UserController at the moment the popup is shown, so it
			// names the user who is signed in now.
			mSignOutPopup.setData(
					v,
					UserController.getInstance(this).getUserVO()
							.getDisplayName());
			mSignOutPopup.showHidePopup(v);
		}

		// Clears the saved book positions on every request, whether or not the popup was shown
		// just now.
		GlobalBookPositionManager.getInstance().clear();

	}

	/**
	 * Positive-button callback of yes/no dialogs that pass this activity as their listener. It
	 * closes the activity.
	 */
	@Override
	public void onPostiveClick(Object obj) {
		this.finish();

	}

	protected void showAccessCodeDialog() {

		// A new dialog is built on each call with the DialogThemeColor style. It is stored in
		// mAccessCodeDialog so that the success callback can dismiss the latest one.
		mAccessCodeDialog = new AccessCodeDialog(this,
				R.style.DialogThemeColor);
		mAccessCodeDialog.setListner(this);
		mAccessCodeDialog.show();

	}

	// Pans the window while the keyboard is open, otherwise leaves it unadjusted
	private void adjustScreenOnKeyboardOpen(boolean display) {
		if (display) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}
	}

	protected void addCatagoryDialog(final View view) {
		// Builds the add-category popup anchored at view. A trimmed, non-empty name that is not
		// already in mUsercategoriesColl is inserted into the database for the current user and
		// added to the list under the row ID the insert returns; then the adapters are refreshed.
		// For example, typing "  Math " stores "Math".
		mQuickAction = new QuickAction(this);
		mQuickAction.setAlertLayout(R.layout.addcatagory);

		mQuickAction.getArrowUp().setImageResource(
				R.drawable.category_add_arrow_up);
		mQuickAction.getArrowDown().setImageResource(
				R.drawable.category_add_arrow_down);

		// Dismissing the popup puts the window back in pan mode. While the popup is open, the
		// soft-input mode set right after show leaves the window unadjusted.
		mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
				adjustScreenOnKeyboardOpen(true);

			}
		});

		// Any failure while showing or wiring the popup, such as a view ID missing from the
		// addcatagory layout, is caught and only printed. The popup may then be visible without
		// working buttons.
		try {
			mQuickAction.show(view);
			adjustScreenOnKeyboardOpen(false);
			final EditText _editTextAddCategory = (EditText) mQuickAction
					.findViewById(R.id.createBox);
			Button _buttonSubmit = (Button) mQuickAction
					.findViewById(R.id.addButton);
			Button _buttonCancel = (Button) mQuickAction
					.findViewById(R.id.cancel);

			_buttonSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String text = _editTextAddCategory.getText().toString()
							.trim();
					if (text.length() > 0) {

						// The duplicate test goes through mShelfmodel, so init must have created
						// it. On a duplicate, a toast is shown and the popup stays open for
						// another name.
						if (mShelfmodel.isCategoriesExist(
								mUsercategoriesColl, text)) {

							DialogUtils
									.displayToast(
											getApplicationContext(),
											getResources()
													.getString(
															R.string.category_name_already_exists_msg),
											Toast.LENGTH_LONG, Gravity.CENTER);
							return;
						} else {
							UserCategoryVO userCategoryVO = new UserCategoryVO();
							userCategoryVO.setCategoryName(text);
							userCategoryVO.setModifiedName(text);
							// The value returned by insertCategory becomes the ID of the new
							// category object, linking the in-memory entry to its database row.
							long settingUpdateFlag = DBController.getInstance(
									getApplicationContext()).getManager()
									.insertCategory(text,
											UserController.getInstance(getApplicationContext())
													.getUserVO().getUserID());
							userCategoryVO.setCategoryId(settingUpdateFlag);
							mUsercategoriesColl.add(userCategoryVO);
							// refreshAdapters is a subclass hook. It runs after the new category
							// has been appended, and before the keyboard is hidden and the popup
							// closed.
							refreshAdapters();

							hideKeyboard(_editTextAddCategory);

							mQuickAction.dismiss();
						}
					} else {
						// An empty or all-blank name leaves the popup open and shows the
						// alert_bookshelf_empty toast.
						DialogUtils
								.displayToast(
										getApplicationContext(),
										getResources()
												.getString(
														R.string.alert_bookshelf_empty),
										Toast.LENGTH_LONG, Gravity.CENTER);
					}
				}
			});

			// Cancel hides the keyboard before it dismisses the popup. The dismiss listener then
			// restores pan mode.
			_buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view1) {
					hideKeyboard(_editTextAddCategory);
					mQuickAction.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets up helpers that other methods depend on: it starts the background sync when the
	 * sync_scheduler_status flag is on (the argument false means "do not stop"), and it creates
	 * mShelfmodel, the input method manager and mPreference.
	 */
	public void init() {

		new WebView(this).getSettings().getUserAgentString();

		// Crash reporting is set up only when debug is off. initializeCrittecism is an empty hook
		// here that subclasses may override.
		if (!Constants.IS_DEBUG_ENABLED)
			initializeCrittecism();

		// startService may throw IllegalStateException on newer Android versions when the app is
		// not in the foreground. The exception is caught so that the rest of init still runs.
		if (getResources().getBoolean(R.bool.sync_scheduler_status)) {
			try {
				startStopBackgroudSyncService(false);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		mShelfmodel = new BookShelfViewHelper();
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mPreference = getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);

	}

	public void startHelpActivity() {
		// Shows the help screen only when the isHelpvisible flag is on and the database says that
		// the current user, looked up by server ID, has not seen it yet.
		if (getResources().getBoolean(R.bool.isHelpvisible)
				&& !DBController.getInstance(this).getManager()
						.isBookShelfHelpScreenSeen(
								UserController.getInstance(this).getUserVO()
										.getUserServerID())) {
			showHelpScreen();
		}
	}

	public void initView(Intent intent, int onresume, int isFromAllBooks) {
		// One of the setup paths. It creates the collections, subscribes this activity to user,
		// book and setting updates and to profile-picture status, stores any user handed over in
		// the intent, sets the data paths, and finally loads the logged-in user. Any exception in
		// between is printed and skips the rest of the steps.
		try {
			// activitysetting runs only when onresume is 0. The theme calls below run every time.
			if (onresume == 0) {
				activitysetting();
			}
			setThemeColor();

			// A synchronized wrapper, so the list can be reached from background tasks, and so
			// groupByCollection can lock on it.
			mDownlodablebookColl = Collections
					.synchronizedList(new ArrayList<IBook>());
			mUsercategoriesColl = new ArrayList<UserCategoryVO>();
			tempUserCategoryVOList = new ArrayList<UserCategoryVO>();
			_sharedpreferences = getSharedPreferences(
					"myPrefs", Context.MODE_PRIVATE);
			setDefaultThemeColor();
			// The delegates are registered through SoftReference, so these registrations do not by
			// themselves keep the activity alive.
			UserController.getInstance(this).getUserVO()
					.addUserUpdatedDelegate(new SoftReference<UserUpdatedListener>(this));
			UserController.getInstance(this).getBookManager()
					.addBookUpdatedDelegate(new SoftReference<BookUpdatedListener>(this));
			UserController.getInstance(this).getUserSettings()
					.addSettingsUpdatedDelegate(new SoftReference<SettingUpdateListener>(this));
			UserController.getInstance(this).getUserVO()
					.registerProfilePicStatus(this);
			// Both the extras and the custom book ID must be present. An empty ID string keeps
			// _customBookID at 0. A non-numeric ID throws NumberFormatException, which the outer
			// catch prints, and setup stops there.
			if (intent.getExtras() != null
					&& intent.getStringExtra(Constants.CUSTOME_BOOK_ID_1) != null) {

				_mUserVO = (UserVO) intent
						.getSerializableExtra(Constants.FROM_CUSTUME_USER);
				if (!intent.getStringExtra(Constants.CUSTOME_BOOK_ID_1).equals(
						"")) {
					_customBookID = Long.parseLong(intent
							.getStringExtra(Constants.CUSTOME_BOOK_ID_1));

				}

			}
			// A handed-over user replaces every logged-in user: all are logged out and this one is
			// inserted. Unless the saved shelf type is BOOK_COLLECTION, a default category is also
			// created under the value returned by insertUser.
			if (_mUserVO != null) {
				DBController.getInstance(this).getManager().logoutAllUsers();
				long settingUpdateFlag = DBController.getInstance(this)
						.getManager().insertUser(_mUserVO);
				if (Utils
						.getSharedPreferenceStringValue(
								this,
								"myPrefs",
								Constants.BOOKSHELF_TYPE, "")
						.equalsIgnoreCase(
								KitabooBookShelfType.BOOK_COLLECTION
										.toString()) == false) {
					DBController
							.getInstance(this)
							.getManager()
							.insertCategory(Constants.DEFAULT_BOOK_CATEGORY,
									settingUpdateFlag);
				}
			}
			// Constants.DATA is first set from pathdata and then set again from the app's external
			// files directory; the second value is the one kept. ALLBOOKROOTPATH is DATA plus "/"
			// plus the root folder, so "/x/files" with root "books" gives "/x/files/books".
			try {
				Constants.DATA = com.rentalio.kitaboocloud.utils.Utils.pathdata(this);
				// Fetching External Path
				File defExtDir = this.getExternalFilesDir("");

				try {

					Constants.DATA = defExtDir + "";
					Constants.ALLBOOKROOTPATH = Constants.DATA + "/"
							+ Constants.getROOTFOLDER();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Loads the logged-in user and their settings into UserController. It needs the
			// database, which is set up by the earlier steps.
			checkUserLoginOrNot();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void invokeParent(Intent intent, int onResume, int isFromAllBooks,
			Bundle savedInstanceState, TextView titleView) {


		// The main setup path. It may fetch the remote time-interval JSON, applies the settings
		// and themes, picks the storage root and loads the user. After the try block it runs the
		// UI hooks again, asks for app updates and the user's theme, and builds the bookshelf
		// view.
		try {

			// Only for the is_ltpm_client flag. JsonTask fetches the JSON in the background and
			// saves its timeInterval value in myPrefs.
			if (getResources().getBoolean(R.bool.is_ltpm_client)) {
				new JsonTask()
						.execute("https://assets.example/staging.json");

			}

			// activitysetting runs only when onResume is 0, as in initView.
			if (onResume == 0) {
				activitysetting();

			}

			setThemeDetail();
			// initialization, setListeners and setUpIconFonts run here and again after the try
			// block, so subclass versions are called twice on every invokeParent.
			initialization();
			setListeners();
			setUpIconFonts();
			setDefaultThemeColor();
			setThemeColor();
			_sharedpreferences = getSharedPreferences(
					"myPrefs", Context.MODE_PRIVATE);

			try {

				getFilesDir().getPath();
				// With two or more external directories, the first one is used as the data root,
				// but only when the second one exists. Otherwise DATA and ALLBOOKROOTPATH are left
				// as they were.
				File[] list = getExternalFilesDirs(null);
				if (list.length >= 2) {

					if (list[1].exists()) {
						Constants.DATA = list[0].getPath();
						Constants.ALLBOOKROOTPATH = Constants.DATA + "/"
								+ Constants.getROOTFOLDER();
					}
				} else {

					// With a single external directory, the paths are built as in initView:
					// pathdata first, then the external files directory, which is the value kept.
					try {
						Constants.DATA = com.rentalio.kitaboocloud.utils.Utils.pathdata(this);
						// Fetching External Path
						File defExtDir = this.getExternalFilesDir("");

						try {

							Constants.DATA = defExtDir + "";
							Constants.ALLBOOKROOTPATH = Constants.DATA + "/"
									+ Constants.getROOTFOLDER();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Loads the user after the paths are set, so the book paths exist before any user hook
			// runs.
			checkUserLoginOrNot();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The steps below are outside the try block, so they run even when the earlier setup
		// threw.
		profilePicSetting();
		initialization();
		setListeners();
		setUpIconFonts();
		// Asks the update service whether this version must be updated. A 202 reply offers the
		// store page.
		callAppUpdateServiceRequest();
		// Requests the user's theme with this activity as the listener, so the reply is handled by
		// requestCompleted or requestErrorOccured.
		KitabooServiceAPI
				.getObject()
				.getServiceAdapter()
				.getTheamOfUser(
						UserController.getInstance(this).getUserVO()
								.getToken(), this);
		// Runs last, so that the shelf is built after the user, the theme and the paths have been
		// set up.
		initializeBookshelfView(savedInstanceState);
	}

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "Profile Pic: onResume" + UserController.getInstance(this).getUserVO().getProfilePic() + " Count " + count);
        initHandler();
        new Handler().postDelayed(this::setAlarmManagerForUserExpiry, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopHandler();
        idleCheckHandler = null;
        idleCheckRunnable = null;
    }

    private void initHandler() {
        // Resets count to 0 and replaces the handler and runnable. It cancels any pending run of
        // the new pair, then schedules the first run 10 seconds out.
        Log.e("TAG", "Profile Pic: initHandler" + UserController.getInstance(this).getUserVO().getProfilePic() + " Count " + count);
        count = 0;
        idleCheckHandler = new Handler();
        idleCheckRunnable = this::getInternetTime;
        stopHandler();
        startHandler();
    }

    /**
     * Stops the idle check handler.
     */
    public void stopHandler() {
        // The null checks let this run before initHandler and after onPause without throwing.
        if (null != idleCheckHandler && null != idleCheckRunnable) {
            idleCheckHandler.removeCallbacks(idleCheckRunnable);
        }
    }

    /**
     * Starts the idle check handler, running the idle check after 10 seconds.
     */
    public void startHandler() {
        if (null != idleCheckHandler && null != idleCheckRunnable) {
            idleCheckHandler.postDelayed(idleCheckRunnable, 10000);
        }
    }

    /**
     * Refreshes the profile picture and reschedules itself while count is at most 9,
     * otherwise stops the idle check handler.
     */
    public void getInternetTime() {
        if (count <= 9) {
            profilePicSetting();
            startHandler();
        } else {
            stopHandler();
        }
    }


    /**
     * Checks whether the user's re-login period has expired and, if so, shows the
     * session expired alert which logs the user out.
     */
    void setAlarmManagerForUserExpiry() {
        long newTime;
        // When online, the current time is taken from ONLINE_LOCAL_TIME in the SDK preferences,
        // but only when GOT_TIME is true and the stored value is not 0; in all other cases the
        // device clock is used. When offline, the device clock is read through Calendar.
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            Log.e("taken ", "internet time0");
            newTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this, "kitabooSDKPreference",
                    "ONLINE_LOCAL_TIME", 0);

            boolean gotTimeFromAPI = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(this,
                    "GOT_TIME",
                    false);
            if (newTime == 0 || !gotTimeFromAPI)
                newTime = System.currentTimeMillis();

        } else {
            Log.e("taken ", "system  time" + System.currentTimeMillis());
            newTime = Calendar.getInstance().getTimeInMillis();
            Log.e("takens ", "system  time" + newTime);
        }
        SharedPreferences prefs = getSharedPreferences("myPrefs", 0);
        // Re-login period in days
        long reloginTime = prefs.getLong("RELOGIN_TIME", 0);
        // RELOGIN_TIME counts days; for example, 7 gives 1000*60*60*24*7 = 604,800,000 ms. The int
        // product 86,400,000 still fits in an int, and multiplying by the long day count turns the
        // result into a long.
        long reloginDuration = 1000 * 60 * 60 * 24 * reloginTime;
        Log.e("relogin", reloginTime + "");
        Log.e("reloginDuration", reloginDuration + "");
        // A day count of 0 (the default when the key is unset) or less skips the whole expiry
        // check.
        if (reloginTime > 0) {
            UserExpiryDTO userExpiryDTO = BookExpiryUtils.getUserExpiryData(this);
            // No expiry date stored yet: derive it from the login date
            if (userExpiryDTO.getLoginNExpiryData() != null && userExpiryDTO.getLoginNExpiryData().getUserExpiryDate() == 0) {
                BookExpiryUtils.updateUserExpiryTimeInSDCard(this, userExpiryDTO.getLoginNExpiryData().getUserLoginDate() + reloginDuration,
                        userExpiryDTO.getLoginNExpiryData().getUserLoginDate());
            }

            userExpiryDTO = BookExpiryUtils.getUserExpiryData(this);
            if (userExpiryDTO.getLoginNExpiryData() != null) {

                long expiryTime = userExpiryDTO.getLoginNExpiryData().getUserExpiryDate();
                long loginTime = userExpiryDTO.getLoginNExpiryData().getUserLoginDate();
                Log.e("expiryTime", expiryTime + "");
                Log.e("loginTime", loginTime + "");
                // Not expired yet, so the values are only logged. For example, now 2,000,000,
                // login 1,000,000 and expiry 605,800,000 give an elapsed time of 1,000,000 and a
                // logged remainder of 604,800,000.
                if (newTime < expiryTime) {

                    long timeElapsed = (newTime - loginTime);
                    long remainTime = expiryTime - timeElapsed;
                    Log.e("remainTime", remainTime + "");
                    Log.e("remainTimeelapsed", SystemClock.elapsedRealtime() + "");

                } else {
                    // At or after the expiry time, an OK alert is shown, and confirming it runs
                    // logOutFunctionality.
                    Log.e("already ", "expired");

                    com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(new View(this), 1,
                            BookShelfBaseActivity.this,
                            getResources().getString(R.string.alert_title),
                            getString(R.string.alert_session_expired),
                            new OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View mView) {

                                    logOutFunctionality();
                                }
                            });
                }

            }
        }
    }

    private void logOutFunctionality() {
        // Signs the user out on this device. The download queues are cleared only when the
        // download manager reports that it is running; then the user is marked logged out by
        // server ID, the in-memory books and categories are emptied, and the login screen is
        // started.
        if (DownloadController.getInstance(this).getDownloadManager().isRunning()) {
            DownloadController.getInstance(this).getDownloadAllManager().clearDownloadAllQueue();
            DownloadController.getInstance(this).getDownloadManager().stopAllDownloads();

            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
        }
        // The server ID is read here, before UserController.destroy() runs a few lines below.
        DBController.getInstance(this.getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(this.
                getApplicationContext()).getUserVO().getUserServerID());
        UserController.getInstance(this.getApplicationContext()).getBookManager().getBookCollection().clear();
        UserController.getInstance(this.getApplicationContext()).destroy();
        if (null != GlobalDataManager.getInstance().getCateList())
            GlobalDataManager.getInstance().getCateList().clear();
        Intent intent;
        // The LoginScreen_V2 flag chooses which login activity opens. The tab extra is 0 for both.
        if (this.getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
            intent = new Intent(this.getApplicationContext(), NewLoginScreen.class);
        } else {
            intent = new Intent(this.getApplicationContext(), LoginActivity.class);
        }
        intent.putExtra("tab", 0);
        // NEW_TASK is needed because the activity is started from the application context.
        // Together with CLEAR_TASK it removes every activity of the task, this one included,
        // before the login screen appears.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.getApplicationContext().startActivity(intent);
        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);

    }


    private void setThemeDetail() {

        if (GlobalDataManager.getInstance().getTheme() == null && TextUtils.isEmpty(Utils.getSharedPreferenceStringValue(this, "myPrefs", "UserTheme", ""))) {


        }
    }


    /**
     * This method is used to sync recently viewed books
     */
    public void callSaveSessionOrRecentlyViewedRequest() {
        // Has two paths. When unsynced recently viewed books exist, they are first uploaded as
        // session history, and only after that upload succeeds is the server's recently viewed
        // list fetched. With nothing to upload, the list is fetched right away. Both fetches are
        // skipped for the is_ltpm_client flag.
        final String erorString = getResources().getString(R.string.error_in_api_hash1);

        // Unsynced entries are read from the database for the current user's local ID. This list
        // is also used later, to mark the same books as synced or unsynced.
        final ArrayList<IBook> unsyncedRecentlyViewedBookList = DBController.getInstance(getApplicationContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getApplicationContext()).getUserVO().getUserID());

        if (unsyncedRecentlyViewedBookList.size() > 0
        ) {


            try {
                // The payload has the shape
                // {"sessionHistory":[{"collection_book_id":"42","time":...}, ...]}, with the book
                // ID turned into a string by concatenation.
                JSONObject jsonObj = new JSONObject();

                JSONArray jsonArray = new JSONArray();

                for (IBook unSyncedBook : unsyncedRecentlyViewedBookList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("collection_book_id", "" + unSyncedBook.getBookID());

                    jsonObject.put("time", unSyncedBook.getRecentlyViewTimeStamp());

                    jsonArray.put(jsonObject);
                }

                jsonObj.put("sessionHistory", jsonArray);

                if (jsonObj.has("sessionHistory")) {
                    KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), jsonObj, new IServiceResponseListener() {

                        @Override
                        public void requestCompleted(IServiceResponse mServiceResponse) {
                            Log.d("", "requestCompleted" + mServiceResponse);

                            // On success, the uploaded books are marked synced (true) in the user
                            // mapping before the fresh list is requested.
                            DBController.getInstance(getApplicationContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), unsyncedRecentlyViewedBookList, true);

                            if (!getApplicationContext().getResources().getBoolean(R.bool.is_ltpm_client)) {
                                mServicehandler = new ServiceHandler(getApplicationContext(), getApplicationContext().getString(R.string.clientid));

                                mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), getApplicationContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
                                        // A null reply, or a reply without a book-response body,
                                        // shows the generic API error alert.
                                        if (serviceResponse == null) {
                                            DialogUtils.showAlert(new View(getApplicationContext()), 1, getApplicationContext(), getResources().getString(R.string.api_error_hash), erorString, null);
                                        } else {
                                            RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (RecentlyViewedBookshelfResponse) serviceResponse;
                                            if (recentlyViewedBookshelfResponse != null && recentlyViewedBookshelfResponse.getmBookResponse() != null) {
                                                // When the body is not valid JSON, the list stays
                                                // null, and null is passed to both database calls
                                                // below.
                                                ArrayList<IBook> recentlyViewedBookList = null;
                                                try {
                                                    JSONObject jsonObject = new JSONObject(recentlyViewedBookshelfResponse.getmBookResponse());
                                                    recentlyViewedBookList = getBookListVoRecently(jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // The fetched books are stored as recently viewed
                                                // and mapped to the user with true as the last
                                                // argument; callFetchFavouriteServiceRequest passes
                                                // false to the same call.
                                                DBController.getInstance(getApplicationContext()).getManager().
                                                        insertRecentlyViewedBooks(recentlyViewedBookList);


                                                DBController.getInstance(getApplicationContext()).getManager().
                                                            insertUserBookMapping(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),
                                                                    recentlyViewedBookList, true);
                                            } else {
                                                DialogUtils.showAlert(new View(getApplicationContext()), 1, getApplicationContext(), getResources().getString(R.string.api_error_hash), erorString, null);
                                            }
                                        }

                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException mServiceException) {
                                        Map.Entry<String, Integer> errordata;
                                        // Only errors of this recently-viewed request are
                                        // handled here. Errors of any other type are ignored.
                                        if (mServiceException != null && mServiceException.getResponseRequestType().equals((SERVICETYPES.REFRESH_BOOKLIST))) {
                                            // The first invalid-field entry decides the outcome.
                                            // The value 103 with auto log-off on shows the
                                            // session-expired alert. The value 103 otherwise
                                            // refreshes the token with this activity as listener,
                                            // so requestCompleted handles the refreshed token.
                                            if (mServiceException.getInvalidFields().size() != 0 && !mServiceException.getInvalidFields().isEmpty()) {
                                                errordata = mServiceException.getInvalidFields().entrySet().iterator().next();
                                                if (UserController.getInstance(getApplicationContext()).getUserSettings().getIsAutoLogOffEnabled() && errordata.getValue() == 103) {
                                                    showSessionExpiredAlert();
                                                } else if (errordata.getValue() == 103 && !mServiceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), mServiceException.getResponseRequestType().toString(), BookShelfBaseActivity.this);
                                                } else if (mServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    DialogUtils.displayToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                                }
                                            }
                                        }

                                    }
                                });
                            }
                        }

                        @Override
                        public void requestErrorOccured(com.rentalio.services.exception.ServiceException mServiceException) {
                            // The upload failed. Every book is marked recently viewed again,
                            // keeping its own timestamp, and its mapping is stored with sync
                            // status false.
                            Log.d("", "requestErrorOccured");
                            ArrayList<IBook> updateUnsynchronizedList = new ArrayList<IBook>();

                            for (IBook unSyncedBook : unsyncedRecentlyViewedBookList) {
                                unSyncedBook.setIsRecentlyViewed(true);
                                unSyncedBook.setRecentlyViewTimeStamp(unSyncedBook.getRecentlyViewTimeStamp());
                                updateUnsynchronizedList.add(unSyncedBook);
                            }

                            DBController.getInstance(getApplicationContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), updateUnsynchronizedList, false);

                            // Without an exception or invalid fields, handling ends here, after
                            // the sync status has been written.
                            if (mServiceException == null || mServiceException.getInvalidFields() == null || mServiceException.getInvalidFields().isEmpty()) {
                                return;
                            }
                            Map.Entry<String, Integer> entry;
                            entry = mServiceException.getInvalidFields().entrySet().iterator().next();
                            if (UserController.getInstance(getApplicationContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                showSessionExpiredAlert();
                            } else if (entry.getValue() == 103 && mServiceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                // On 103 without auto log-off, the token is refreshed. When that
                                // reply arrives, the same payload is sent again with the refresh
                                // listener itself as listener. Its requestCompleted acts only on
                                // REFRESH_USER_TOKEN replies, and its error callback is empty.
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), mServiceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse mServiceResponse) throws JSONException {
                                        if (mServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse) mServiceResponse;
                                            KitabooSDKModel.getInstance().setUserToken(tokenResponse.getUserVO().getToken());
                                            DBController.getInstance(getApplicationContext()).getManager().updateUserToken(tokenResponse.getUserVO());
                                            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), jsonObj, this);
                                        }
                                    }

                                    @Override
                                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException mServiceException) {

                                    }
                                });
                            } else if (mServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(getApplicationContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                            }

                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Nothing to upload, so the server list is fetched directly, unless the is_ltpm_client
            // flag is set. The reply handling matches the one that runs after an upload.
            if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                mServicehandler = new ServiceHandler(getApplicationContext(), getApplicationContext().getString(R.string.clientid));

                mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), getApplicationContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
                        if (serviceResponse == null) {
                            DialogUtils.showAlert(new View(getApplicationContext()), 1, getApplicationContext(), getResources().getString(R.string.api_error_hash), erorString, null);
                        } else {
                            RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (RecentlyViewedBookshelfResponse) serviceResponse;
                            if (recentlyViewedBookshelfResponse != null && recentlyViewedBookshelfResponse.getmBookResponse() != null) {
                                ArrayList<IBook> recentlyViewedBookList = null;
                                try {
                                    JSONObject jsonObject = new JSONObject(recentlyViewedBookshelfResponse.getmBookResponse());
                                    recentlyViewedBookList = getBookListVoRecently(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                DBController.getInstance(getApplicationContext()).getManager().
                                        insertRecentlyViewedBooks(recentlyViewedBookList);


                                DBController.getInstance(getApplicationContext()).getManager().
                                        insertUserBookMapping(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),
                                                recentlyViewedBookList, true);
                            } else {
                                DialogUtils.showAlert(new View(getApplicationContext()), 1, getApplicationContext(), getResources().getString(R.string.api_error_hash), erorString, null);
                            }
                        }

                    }

                    @Override
                    public void requestErrorOccured(ServiceException mServiceException) {
                        Map.Entry<String, Integer> errordata;
                        if (mServiceException != null && mServiceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
                            if (mServiceException.getInvalidFields().size() != 0 && !mServiceException.getInvalidFields().isEmpty()) {
                                errordata = mServiceException.getInvalidFields().entrySet().iterator().next();
                                if (UserController.getInstance(getApplicationContext()).getUserSettings().getIsAutoLogOffEnabled() && errordata.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (errordata.getValue() == 103 && !mServiceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getApplicationContext()).getUserVO().getToken(), mServiceException.getResponseRequestType().toString(), BookShelfBaseActivity.this);
                                } else if (mServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                }
                            }
                        }

                    }
                });
            }
        }


    }

	private void callAppUpdateServiceRequest() {
		// Asks the update service, using the SDK client ID, whether this app version needs an
		// update. The refresh started on a session error reports to this activity's
		// requestCompleted, which calls this method again when the refresh was for
		// APPLICATIONUPDATE.
		ServiceHandler serviceHandler = new ServiceHandler(this,KitabooSDKModel.getInstance().getClientID());
		serviceHandler.applicationUpdate(new com.rentalio.service.Interface.IServiceResponseListener() {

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
							// Returning here skips the toast below. The toast appears only when
							// the failed request was itself a token refresh.
							return;
						}
					}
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
					// Only a response code of 202 shows the yes/no prompt. Yes closes this
					// activity and opens the store page; No does nothing.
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
					// This branch handles a token-refresh reply that reaches this listener. The
					// token is stored in the SDK model and the database, and the update request is
					// repeated when the refresh was made for APPLICATIONUPDATE.
					RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
					// refreshed new token
					KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
					DBController.getInstance(BookShelfBaseActivity.this).getManager()
							.updateUserToken(refreshUserTokenResponse.getUserVO());

					if (refreshUserTokenResponse.getCallbackRequestType().
							equalsIgnoreCase(SERVICETYPES.APPLICATIONUPDATE.toString())) {
						callAppUpdateServiceRequest();
					}
				}
			}
		});
	}

	private void intentToPlayStore() {
		// Closes this screen first, then opens the app's store listing through the market: scheme.
		// When no app handles that scheme, it falls back to the web address of the listing.
		finish();
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		String packageName = getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ packageName)));
		}
	}

	private void callFetchFavouriteServiceRequest() {
		// Fetches the favourite book list with the clientid resource and the user's token. It
		// parses the reply with getBookListVo, then stores the books as recently viewed and mapped
		// to the user with false. The token-refresh reply for FAVOURITE_BOOK_LIST calls this again
		// through requestCompleted.
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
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
									// getBookListVo sets favourite to "1" on every book it
									// returns, so these books are stored as favourites whatever
									// value the server sent.
									mFetchFavoriteBooklist = getBookListVo(bookListObject);

								} catch (JSONException e) {
									e.printStackTrace();
								}
								//insert or updates book list to render in recent view list
								DBController.getInstance(BookShelfBaseActivity.this).getManager().insertRecentlyViewedBooks(mFetchFavoriteBooklist);

								DBController.getInstance(BookShelfBaseActivity.this).getManager().insertUserBookMapping(UserController.getInstance(BookShelfBaseActivity.this).getUserVO().getUserID(), mFetchFavoriteBooklist, false);

							} else {

								DialogUtils.showAlert(new View(BookShelfBaseActivity.this), 1, BookShelfBaseActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
							}

						} else {

							DialogUtils.showAlert(new View(BookShelfBaseActivity.this), 1, BookShelfBaseActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
						}
					}
				});

	}

	private void initializeBookshelfView(Bundle savedInstanceState) {
		// For the is_voyger_client flag, the shelf is built only when a local user ID exists and
		// that user has at least one category. Other clients always build it, even with zero
		// categories. In both cases, the number of categories is passed as the second argument.
		if (getResources().getBoolean(R.bool.is_voyger_client)) {
			long currentUserId = UserController.getInstance(getApplicationContext()).getUserVO().getUserID();
			if (currentUserId != 0) {
				ArrayList<IUserCategory> userCategory = DBController.getInstance(getApplicationContext()).getManager().getCategoriesForUser(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType());
				if (userCategory.size() > 0) {
					onInitializationOfBookshelfCompleted(savedInstanceState, userCategory.size());
				}
			}
		} else {
			categoryObjList = DBController.getInstance(getApplicationContext()).getManager().getCategoriesForUser(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType());
			onInitializationOfBookshelfCompleted(savedInstanceState, categoryObjList.size());
		}

	}

    /**
     * Reads the theme colour and style values from the theme JSON file and stores them in the user settings.
     */
    public void setDefaultThemeColor() {

        // The top-level kitabooLogo, bookshelf and reader objects are read with getJSONObject, so
        // a missing one throws JSONException. That ends the method and leaves every later setting
        // untouched. The other sections are checked with has or Utils.hasValue before use.
        try {
            UserSettingVO userSetting = UserController.getInstance(this.getApplicationContext())
                    .getUserSettings();

            JSONObject themejsonObject = new JSONObject(
                    Utils.getJsonString(
                            this.getResources()
                                    .getString(R.string.kitaboo_theme_file_name), this, ""));

            // Logo colour and logo text colour, each copied only when its key is present.
            JSONObject kitabooLogoObject = themejsonObject.getJSONObject(ThemeColorConstant.KITABOO_LOGO);

            if (kitabooLogoObject.has(ThemeColorConstant.LOGO_COLOR)) {
                userSetting.setmKitabooLogoColor(Utils.getValueFromJsonObj(kitabooLogoObject, ThemeColorConstant.LOGO_COLOR));
            }
            if (kitabooLogoObject.has(ThemeColorConstant.TEXT_COLOR)) {
                userSetting.setmKitabooTextColor(Utils.getValueFromJsonObj(kitabooLogoObject, ThemeColorConstant.TEXT_COLOR));
            }

            // The bookshelf section. The colour of its header becomes the icon colour of the
            // bookshelf, and its background becomes the header colour.
            JSONObject bookshelfObject = themejsonObject.getJSONObject(ThemeColorConstant.BOOKSHELF);

            if (bookshelfObject.has(ThemeColorConstant.HEADER)) {
                JSONObject headerObject = bookshelfObject.getJSONObject(ThemeColorConstant.HEADER);

                if (Utils.hasValue(headerObject, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setBookShelfHeader(Utils.getValueFromJsonObj(headerObject, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(headerObject, ThemeColorConstant.COLOR)) {
                    userSetting.setBookShelfIconsColor(Utils.getValueFromJsonObj(headerObject, ThemeColorConstant.COLOR));
                }
            }

            // Side menu: background, dotted line, and four nested items (header title, category
            // item, profile setting, sign out). Each item can carry colour, background, icon
            // colour, font size and font face.
            if (bookshelfObject.has(ThemeColorConstant.SIDE_MENU_ITEM)) {
                JSONObject sideMenuObj = bookshelfObject.getJSONObject(ThemeColorConstant.SIDE_MENU_ITEM);

                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setSideMenuBackground(Utils.getValueFromJsonObj(sideMenuObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.DOTTED_LINE)) {
                    userSetting.setSideMenuDottedLine(Utils.getValueFromJsonObj(sideMenuObj, ThemeColorConstant.DOTTED_LINE));
                }

                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.HEADER_TITLE)) {
                    JSONObject headerTitleObj = sideMenuObj.getJSONObject(ThemeColorConstant.HEADER_TITLE);

                    if (Utils.hasValue(headerTitleObj, ThemeColorConstant.COLOR))
                        userSetting.setSideMenuHeaderTitleColor(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(headerTitleObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setSideMenuHeaderTitleBackground(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(headerTitleObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setSideMenuHeaderTitleFontSize(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(headerTitleObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setSideMenuHeaderTitleFontFace(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.FONT_FACE));
                }

                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.CATEGORY_ITEM)) {
                    JSONObject categoryItemObject = sideMenuObj.getJSONObject(ThemeColorConstant.CATEGORY_ITEM);

                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.COLOR))
                        userSetting.setSideMenuCategoryItemColor(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.ICON_COLOR))
                        userSetting.setSideMenuCategoryItemIconColor(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.ICON_COLOR));
                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.BACKGROUND))
                        userSetting.setSideMenuCategoryItemBackground(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.SELECTED_BACKGROUND))
                        userSetting.setSideMenuCategoryItemSelectedBackground(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.SELECTED_BACKGROUND));
                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.FONT_SIZE))
                        userSetting.setSideMenuCategoryItemFontSize(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.FONT_FACE))
                        userSetting.setSideMenuCategoryItemFontFace(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.FONT_FACE));

                }

                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.PROFILE_SETTING)) {
                    JSONObject profileSettingObj = sideMenuObj.getJSONObject(ThemeColorConstant.PROFILE_SETTING);

                    if (Utils.hasValue(profileSettingObj, ThemeColorConstant.COLOR))
                        userSetting.setSideMenuProfileSettingColor(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(profileSettingObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setSideMenuProfileSettingBackground(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(profileSettingObj, ThemeColorConstant.ICON_COLOR))
                        userSetting.setSideMenuProfileSettingIconColor(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.ICON_COLOR));
                    if (Utils.hasValue(profileSettingObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setSideMenuProfileSettingFontSize(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(profileSettingObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setSideMenuProfileSettingFontFace(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.FONT_FACE));
                }

                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.SIGN_OUT)) {
                    JSONObject signOutObj = sideMenuObj.getJSONObject(ThemeColorConstant.SIGN_OUT);

                    if (Utils.hasValue(signOutObj, ThemeColorConstant.COLOR))
                        userSetting.setSideMenuSignOutColor(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(signOutObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setSideMenuSignOutBackground(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(signOutObj, ThemeColorConstant.ICON_COLOR))
                        userSetting.setSideMenuSignOutIconColor(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.ICON_COLOR));
                    if (Utils.hasValue(signOutObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setSideMenuSignOutFontSize(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(signOutObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setSideMenuSignOutFontFace(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.FONT_FACE));
                }
            }

            // Carousel values map to settings with other names: background becomes the
            // downloaded-area colour, and colour becomes the user-text colour. The collection keys
            // set the book-collection colours, and font face sets the header font face.
            if (bookshelfObject.has(ThemeColorConstant.CAROUSEL)) {
                JSONObject carouselObj = bookshelfObject.getJSONObject(ThemeColorConstant.CAROUSEL);

                if (Utils.hasValue(carouselObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setBookShelfDownloadedArea(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(carouselObj, ThemeColorConstant.COLOR)) {
                    userSetting.setBookShelfUsertxt(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(carouselObj, ThemeColorConstant.COLLECTION_BACKGROUND)) {
                    userSetting.setBookCollectionBackground(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.COLLECTION_BACKGROUND));
                }
                if (Utils.hasValue(carouselObj, ThemeColorConstant.COLLECTION_COLOR)) {
                    userSetting.setBookCollectionColor(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.COLLECTION_COLOR));
                }

                if (Utils.hasValue(carouselObj, ThemeColorConstant.FONT_SIZE)) {
                    userSetting.setBookShelfFontSize(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.FONT_SIZE));
                }

                if (Utils.hasValue(carouselObj, ThemeColorConstant.HEADER_FONT_SIZE)) {
                    userSetting.setBookShelfHeaderFontSize(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.HEADER_FONT_SIZE));
                }

                if (Utils.hasValue(carouselObj, ThemeColorConstant.FONT_FACE)) {
                    userSetting.setBookShelfHeaderFontFace(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.FONT_FACE));
                }

            }

            if (bookshelfObject.has(ThemeColorConstant.DOWNLOAD_ALL)) {
                JSONObject downloadallObj = bookshelfObject.getJSONObject(ThemeColorConstant.DOWNLOAD_ALL);

                if (Utils.hasValue(downloadallObj, ThemeColorConstant.COLOR)) {
                    userSetting.setDownloadColor(Utils.getValueFromJsonObj(downloadallObj, ThemeColorConstant.COLOR));
                }

                if (Utils.hasValue(downloadallObj, ThemeColorConstant.FONT_SIZE)) {
                    userSetting.setDownloadFontSize(Utils.getValueFromJsonObj(downloadallObj, ThemeColorConstant.FONT_SIZE));
                }

            }

            // Selected book: the inner selected and unselected backgrounds become the selected and
            // unselected border colours of a book.
            if (bookshelfObject.has(ThemeColorConstant.SELECTED_BOOK)) {
                JSONObject selectedBookObj = bookshelfObject.getJSONObject(ThemeColorConstant.SELECTED_BOOK);

                if (Utils.hasValue(selectedBookObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_bookshelf_book_selection_background(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(selectedBookObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_bookshelf_book_selection_color(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(selectedBookObj, ThemeColorConstant.INNER_SELECTED_BACKGROUND)) {
                    userSetting.setBookSelectedBorderColor(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.INNER_SELECTED_BACKGROUND));
                }
                if (Utils.hasValue(selectedBookObj, ThemeColorConstant.INNER_UNSELECTED_BACKGROUND)) {
                    userSetting.setBookUnselectedBorderColor(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.INNER_UNSELECTED_BACKGROUND));
                }

            }

            if (bookshelfObject.has(ThemeColorConstant.BOOK_DETAILS)) {
                JSONObject detailsObj = bookshelfObject.getJSONObject(ThemeColorConstant.BOOK_DETAILS);

                if (Utils.hasValue(detailsObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_bookshelf_book_detail_background(Utils.getValueFromJsonObj(detailsObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(detailsObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_bookshelf_book_detail_color(Utils.getValueFromJsonObj(detailsObj, ThemeColorConstant.COLOR));
                }

            }

            // Footer: background sets the footer colour, and colour is stored as the powered-by
            // text colour.
            if (bookshelfObject.has(ThemeColorConstant.FOOTER)) {
                JSONObject footerObject = bookshelfObject.getJSONObject(ThemeColorConstant.FOOTER);

                if (Utils.hasValue(footerObject, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setBookShelfFooter(Utils.getValueFromJsonObj(footerObject, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(footerObject, ThemeColorConstant.COLOR)) {
                    userSetting.setBookShelfPoweredByKitaboo(Utils.getValueFromJsonObj(footerObject, ThemeColorConstant.COLOR));
                }
            }

            // Launch, archive and statistics buttons. The archive button's values are stored in
            // the delete-button settings.
            if (bookshelfObject.has(ThemeColorConstant.BUTTONS)) {
                JSONObject buttonsObj = bookshelfObject.getJSONObject(ThemeColorConstant.BUTTONS);

                if (buttonsObj.has(ThemeColorConstant.LAUNCH)) {
                    JSONObject launchObj = buttonsObj.getJSONObject(ThemeColorConstant.LAUNCH);

                    if (Utils.hasValue(launchObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.set_bookshelf_btnLaunch_background(Utils.getValueFromJsonObj(launchObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(launchObj, ThemeColorConstant.COLOR)) {
                        userSetting.set_bookshelf_btnLaunch_color(Utils.getValueFromJsonObj(launchObj, ThemeColorConstant.COLOR));
                    }

                }
                if (buttonsObj.has(ThemeColorConstant.ARCHIVE)) {
                    JSONObject deleteObj = buttonsObj.getJSONObject(ThemeColorConstant.ARCHIVE);

                    if (Utils.hasValue(deleteObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.set_bookshelf_btnDelete_background(Utils.getValueFromJsonObj(deleteObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(deleteObj, ThemeColorConstant.COLOR)) {
                        userSetting.set_bookshelf_btnDelete_color(Utils.getValueFromJsonObj(deleteObj, ThemeColorConstant.COLOR));
                    }

                }
                if (buttonsObj.has(ThemeColorConstant.STATISTICS)) {
                    JSONObject statisticsObj = buttonsObj.getJSONObject(ThemeColorConstant.STATISTICS);

                    if (Utils.hasValue(statisticsObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.set_bookshelf_btnStatistics_background(Utils.getValueFromJsonObj(statisticsObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(statisticsObj, ThemeColorConstant.COLOR)) {
                        userSetting.set_bookshelf_btnStatistics_color(Utils.getValueFromJsonObj(statisticsObj, ThemeColorConstant.COLOR));
                    }

                }

            }

            // Reader section, required like bookshelf. Its header and footer are plain values,
            // while icon, icon_selected and the later keys are objects.
            JSONObject readerObject = themejsonObject.getJSONObject(ThemeColorConstant.READER);

            if (Utils.hasValue(readerObject, ThemeColorConstant.HEADER)) {
                userSetting.set_reader_header(Utils.getValueFromJsonObj(readerObject, ThemeColorConstant.HEADER));
            }
            if (Utils.hasValue(readerObject, ThemeColorConstant.FOOTER)) {
                userSetting.setReaderFooter((Utils.getValueFromJsonObj(readerObject, ThemeColorConstant.FOOTER)));
            }

            if (readerObject.has(ThemeColorConstant.ICON)) {
                JSONObject iconObj = readerObject.getJSONObject(ThemeColorConstant.ICON);

                if (Utils.hasValue(iconObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_reader_icon_background(Utils.getValueFromJsonObj(iconObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(iconObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_icon_color(Utils.getValueFromJsonObj(iconObj, ThemeColorConstant.COLOR));
                }

            }

            if (readerObject.has(ThemeColorConstant.ICON_SELECTED)) {
                JSONObject iconSelObj = readerObject.getJSONObject(ThemeColorConstant.ICON_SELECTED);

                if (Utils.hasValue(iconSelObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_reader_icon_selected_background(Utils.getValueFromJsonObj(iconSelObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(iconSelObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_icon_selected_color(Utils.getValueFromJsonObj(iconSelObj, ThemeColorConstant.COLOR));
                }

            }
            // Read-aloud menu. Its background entry is itself an object holding background and
            // border colour. The header title, close icon and option text each hold colour,
            // background, font size and font face.
            if (readerObject.has(ThemeColorConstant.READ_ALOUD_MENU)) {
                JSONObject raMenuObj = readerObject.getJSONObject(ThemeColorConstant.READ_ALOUD_MENU);
                if (raMenuObj.has(ThemeColorConstant.BACKGROUND)) {
                    JSONObject backgroundObj = raMenuObj.getJSONObject(ThemeColorConstant.BACKGROUND);
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.setRAMBGBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.BORDER_COLOR)) {
                        userSetting.setRAMBGBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BORDER_COLOR));
                    }
                }
                if (raMenuObj.has(ThemeColorConstant.HEADER_TITLE)) {
                    JSONObject backgroundObj = raMenuObj.getJSONObject(ThemeColorConstant.HEADER_TITLE);
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.setRAMTitleBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                        userSetting.setRAMTitleColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                        userSetting.setRAMTitleFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                        userSetting.setRAMTitleFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (raMenuObj.has(ThemeColorConstant.CLOSE_ICON)) {
                    JSONObject backgroundObj = raMenuObj.getJSONObject(ThemeColorConstant.CLOSE_ICON);
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.setRAMCloseBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                        userSetting.setRAMCloseColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                        userSetting.setRAMCloseFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                        userSetting.setRAMCloseFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (raMenuObj.has(ThemeColorConstant.OPTION_TEXT)) {
                    JSONObject backgroundObj = raMenuObj.getJSONObject(ThemeColorConstant.OPTION_TEXT);
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.setRAMOptionTextBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                        userSetting.setRAMOptionTextColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                        userSetting.setRAMOptionTextFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                        userSetting.setRAMOptionTextFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                // The let-me-read, auto-play and read-to-me buttons each take the same seven keys:
                // background, border colour, icon colour, icon border colour, colour, font size
                // and font face.
                if (raMenuObj.has(ThemeColorConstant.BUTTONS)) {
                    JSONObject buttonsObj = raMenuObj.getJSONObject(ThemeColorConstant.BUTTONS);
                    if (buttonsObj.has(ThemeColorConstant.LET_ME_READ)) {
                        JSONObject backgroundObj = buttonsObj.getJSONObject(ThemeColorConstant.LET_ME_READ);
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                            userSetting.setRAMButtonLMRBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BORDER_COLOR)) {
                            userSetting.setRAMButtonLMRBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_COLOR)) {
                            userSetting.setRAMButtonLMRIconColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR)) {
                            userSetting.setRAMButtonLMRIconBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                            userSetting.setRAMButtonLMRColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                            userSetting.setRAMButtonLMRFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                            userSetting.setRAMButtonLMRFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                        }
                    }
                    if (buttonsObj.has(ThemeColorConstant.AUTO_PLAY)) {
                        JSONObject backgroundObj = buttonsObj.getJSONObject(ThemeColorConstant.AUTO_PLAY);
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                            userSetting.setRAMButtonAutoPlayBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BORDER_COLOR)) {
                            userSetting.setRAMButtonAutoPlayBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_COLOR)) {
                            userSetting.setRAMButtonAutoPlayIconColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR)) {
                            userSetting.setRAMButtonAutoPlayIconBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                            userSetting.setRAMButtonAutoPlayColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                            userSetting.setRAMButtonAutoPlayFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                            userSetting.setRAMButtonAutoPlayFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                        }
                    }
                    if (buttonsObj.has(ThemeColorConstant.READ_TO_ME)) {
                        JSONObject backgroundObj = buttonsObj.getJSONObject(ThemeColorConstant.READ_TO_ME);
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                            userSetting.setRAMButtonRTMBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BORDER_COLOR)) {
                            userSetting.setRAMButtonRTMBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_COLOR)) {
                            userSetting.setRAMButtonRTMIconColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR)) {
                            userSetting.setRAMButtonRTMIconBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                            userSetting.setRAMButtonRTMColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                            userSetting.setRAMButtonRTMFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                            userSetting.setRAMButtonRTMFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                        }
                    }
                }
            }

            // Default panel colours and font sizes, plus the highlight and action colours.
            if (readerObject.has(ThemeColorConstant.DEFAULT_PANEL)) {
                JSONObject defaultObj = readerObject.getJSONObject(ThemeColorConstant.DEFAULT_PANEL);

                if (Utils.hasValue(defaultObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_reader_default_panel_background(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_default_panel_color(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.DIVIDER)) {
                    userSetting.set_reader_default_panel_divider(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.DIVIDER));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.METADATA)) {
                    userSetting.set_reader_default_panel_metadata(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.METADATA));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.HIGHLIGHT_DATA)) {
                    userSetting.setmReaderDefaultPanelHighlightData(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.HIGHLIGHT_DATA));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.ACTION)) {
                    userSetting.set_reader_default_panel_actions(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.ACTION));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.HEADER_FONT_SIZE)) {
                    userSetting.setDefaultPanelHeaderFontSize(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.HEADER_FONT_SIZE));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.CHAPTER_FONT_SIZE)) {
                    userSetting.setDefaultPanelChapterFontSize(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.CHAPTER_FONT_SIZE));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.PAGE_FONT_SIZE)) {
                    userSetting.setDefaultPanelPageFontSize(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.PAGE_FONT_SIZE));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.FONT_FACE)) {
                    userSetting.setDefaultPanelFontFace(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.FONT_FACE));
                }
            }

            if (readerObject.has(ThemeColorConstant.TAB)) {
                JSONObject tabObj = readerObject.getJSONObject(ThemeColorConstant.TAB);

                if (Utils.hasValue(tabObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_reader_tab_background(Utils.getValueFromJsonObj(tabObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(tabObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_tab_color(Utils.getValueFromJsonObj(tabObj, ThemeColorConstant.COLOR));
                }
            }

            if (readerObject.has(ThemeColorConstant.BOOKMARK)) {
                JSONObject bookmarkObj = readerObject.getJSONObject(ThemeColorConstant.BOOKMARK);

                if (Utils.hasValue(bookmarkObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_bookmark_default_color(Utils.getValueFromJsonObj(bookmarkObj, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(bookmarkObj, ThemeColorConstant.SELECTED)) {
                    userSetting.set_reader_bookmark_selected_color(Utils.getValueFromJsonObj(bookmarkObj, ThemeColorConstant.SELECTED));
                }

            }

            if (readerObject.has(ThemeColorConstant.THUMBNAIL_PANEL)) {
                JSONObject thumbnailObj = readerObject.getJSONObject(ThemeColorConstant.THUMBNAIL_PANEL);

                if (Utils.hasValue(thumbnailObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_reader_thumbnail_panel_background(Utils.getValueFromJsonObj(thumbnailObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(thumbnailObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_thumbnail_panel_color(Utils.getValueFromJsonObj(thumbnailObj, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(thumbnailObj, ThemeColorConstant.SELECTION)) {
                    userSetting.set_reader_thumbnail_panel_selection(Utils.getValueFromJsonObj(thumbnailObj, ThemeColorConstant.SELECTION));
                }
                if (Utils.hasValue(thumbnailObj, ThemeColorConstant.FONT_SIZE)) {
                    userSetting.setThumbnailPanelFontSize(Utils.getValueFromJsonObj(thumbnailObj, ThemeColorConstant.FONT_SIZE));
                }
                if (Utils.hasValue(thumbnailObj, ThemeColorConstant.FONT_FACE)) {
                    userSetting.setThumbnailPanelFontFace(Utils.getValueFromJsonObj(thumbnailObj, ThemeColorConstant.FONT_FACE));
                }
            }

            if (readerObject.has(ThemeColorConstant.IMAGE_CAPTION)) {
                JSONObject imageCaptionObj = readerObject.getJSONObject(ThemeColorConstant.IMAGE_CAPTION);

                if (Utils.hasValue(imageCaptionObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setImageCaptionMainBackgroundColor(Utils.getValueFromJsonObj(imageCaptionObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(imageCaptionObj, ThemeColorConstant.COLOR)) {
                    userSetting.setImageCaptionTextColor(Utils.getValueFromJsonObj(imageCaptionObj, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(imageCaptionObj, ThemeColorConstant.IMAGE_BACKGROUND)) {
                    userSetting.setImageCaptionBackgroundColor(Utils.getValueFromJsonObj(imageCaptionObj, ThemeColorConstant.IMAGE_BACKGROUND));
                }
            }

            if (readerObject.has(ThemeColorConstant.PENTOOL)) {
                JSONObject panToolObj = readerObject.getJSONObject(ThemeColorConstant.PENTOOL);

                if (Utils.hasValue(panToolObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setReaderPentoolBackground(Utils.getValueFromJsonObj(panToolObj, ThemeColorConstant.BACKGROUND));
                }

                if (Utils.hasValue(panToolObj, ThemeColorConstant.SELECTION)) {
                    userSetting.setReaderPentoolSelection(Utils.getValueFromJsonObj(panToolObj, ThemeColorConstant.SELECTION));
                }
            }

            // The login section is optional at the top level. Its header, input box, toggle icon,
            // forgot-password link, other link and buttons are each read only when present.
            if (themejsonObject.has(ThemeColorConstant.LOGIN)) {
                JSONObject loginObj = themejsonObject.getJSONObject(ThemeColorConstant.LOGIN);

                if (Utils.hasValue(loginObj, ThemeColorConstant.BACKGROUND))
                    userSetting.setLoginBackground(Utils.getValueFromJsonObj(loginObj, ThemeColorConstant.BACKGROUND));

                if (loginObj.has(ThemeColorConstant.HEADER)) {
                    JSONObject headerObj = loginObj.getJSONObject(ThemeColorConstant.HEADER);

                    if (Utils.hasValue(headerObj, ThemeColorConstant.COLOR))
                        userSetting.setLoginHeaderColor(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setLoginHeaderBackground(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setLoginHeaderFontSize(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setLoginHeaderFontFace(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_FACE));
                }
                if (loginObj.has(ThemeColorConstant.INPUT_BOX)) {
                    JSONObject inputObj = loginObj.getJSONObject(ThemeColorConstant.INPUT_BOX);

                    if (Utils.hasValue(inputObj, ThemeColorConstant.COLOR))
                        userSetting.setLoginInputColor(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(inputObj, ThemeColorConstant.BORDER_COLOR))
                        userSetting.setLoginInputBorderColor(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.BORDER_COLOR));
                    if (Utils.hasValue(inputObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setLoginInputFontSize(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(inputObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setLoginInputFontFace(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.FONT_FACE));
                }

                if (loginObj.has(ThemeColorConstant.TOGGLE_ICON)) {
                    // Despite its variable name, this object holds the toggle icon, whose colour
                    // sets the toggle icon colour.
                    JSONObject forgotPassObj = loginObj.getJSONObject(ThemeColorConstant.TOGGLE_ICON);

                    if (Utils.hasValue(forgotPassObj, ThemeColorConstant.COLOR))
                        userSetting.setmToggleIconColor(Utils.getValueFromJsonObj(forgotPassObj, ThemeColorConstant.COLOR));
                }

                if (loginObj.has(ThemeColorConstant.FORGOT_PASSWORD)) {
                    JSONObject forgotPassObj = loginObj.getJSONObject(ThemeColorConstant.FORGOT_PASSWORD);

                    if (Utils.hasValue(forgotPassObj, ThemeColorConstant.COLOR))
                        userSetting.setLoginForgotPasswordColor(Utils.getValueFromJsonObj(forgotPassObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(forgotPassObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setLoginForgotPasswordBackground(Utils.getValueFromJsonObj(forgotPassObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(forgotPassObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setLoginForgotPasswordFontSize(Utils.getValueFromJsonObj(forgotPassObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(forgotPassObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setLoginForgotPasswordFontFace(Utils.getValueFromJsonObj(forgotPassObj, ThemeColorConstant.FONT_FACE));
                }

                if (loginObj.has(ThemeColorConstant.OTHER_LINK)) {
                    JSONObject otherLinkObj = loginObj.getJSONObject(ThemeColorConstant.OTHER_LINK);

                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.COLOR))
                        userSetting.setLoginOtherLinkColor(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setLoginOtherLinkBackground(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setLoginOtherLinkFontSize(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setLoginOtherLinkFontFace(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.FONT_FACE));
                }

                if (loginObj.has(ThemeColorConstant.BUTTONS)) {
                    JSONObject buttonsObj = loginObj.getJSONObject(ThemeColorConstant.BUTTONS);

                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.COLOR))
                        userSetting.setLoginButtonColor(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setLoginButtonBackground(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setLoginButtonFontSize(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setLoginButtonFontFace(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_FACE));
                }
            }

            // The profile-setting screen: background, header, user name, email link and buttons,
            // each with colour, background, font size and font face.
            if (themejsonObject.has(ThemeColorConstant.PROFILE_SETTING)) {
                JSONObject profileSettingObj = themejsonObject.getJSONObject(ThemeColorConstant.PROFILE_SETTING);

                if (Utils.hasValue(profileSettingObj, ThemeColorConstant.BACKGROUND))
                    userSetting.setProfileBackground(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.BACKGROUND));

                if (profileSettingObj.has(ThemeColorConstant.HEADER)) {
                    JSONObject headerObj = profileSettingObj.getJSONObject(ThemeColorConstant.HEADER);

                    if (Utils.hasValue(headerObj, ThemeColorConstant.COLOR))
                        userSetting.setProfileHeaderColor(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setProfileHeaderBackground(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setProfileHeaderFontSize(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setProfileHeaderFontFace(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_FACE));
                }

                if (profileSettingObj.has(ThemeColorConstant.USER_NAME)) {
                    JSONObject userNameObj = profileSettingObj.getJSONObject(ThemeColorConstant.USER_NAME);

                    if (Utils.hasValue(userNameObj, ThemeColorConstant.COLOR))
                        userSetting.setProfileUsernameColor(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(userNameObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setProfileUsernameBackground(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(userNameObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setProfileUsernameFontSize(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(userNameObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setProfileUsernameFontFace(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.FONT_FACE));
                }

                if (profileSettingObj.has(ThemeColorConstant.EMAIL_LINK)) {
                    JSONObject emailLinkObj = profileSettingObj.getJSONObject(ThemeColorConstant.EMAIL_LINK);

                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.COLOR))
                        userSetting.setProfileEmailLinkColor(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setProfileEmailLinkBackground(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setProfileEmailLinkFontSize(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setProfileEmailLinkFontFace(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.FONT_FACE));
                }

                if (profileSettingObj.has(ThemeColorConstant.BUTTONS)) {
                    JSONObject buttonsObj = profileSettingObj.getJSONObject(ThemeColorConstant.BUTTONS);

                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.COLOR))
                        userSetting.setProfileButtonColor(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setProfileButtonBackground(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setProfileButtonFontSize(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setProfileButtonFontFace(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_FACE));
                }
            }

        } catch (JSONException e) {
            // A missing required section or malformed JSON is printed only in debug builds.
            // Settings copied before the failure stay in place.
            if(Constants.IS_DEBUG_ENABLED)
            e.printStackTrace();
        }

    }
    

    public void onBookClicked(View _view, UserBookVO userBookVO) {
        // Handles a tap on a book tile, or, with _view null, a given book (as
        // resumeAllDownloadingBook passes). A book whose package is on disk at the current version
        // goes straight to downloadCompleted. Otherwise the tap starts, queues or stops a
        // download, depending on the book's state.
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        final UserBookVO data ;
        // With a view, the book comes from the BookView's data and userBookVO is ignored. The cast
        // throws for a view that is not a BookView.
        if(_view!=null) {
            data = (UserBookVO) ((BookView) _view).getData();
        }else{
            data=userBookVO;
        }

        // The package check gets the asset type as flags: EPUB is compared ignoring case, while
        // video and audio are compared exactly.
        boolean physicalPackageMissing = Utils.isPhysicalPackageMissing(data.getBookID(), data.getBookISBN(),
                        data.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
                        data.getBookAssetType().equals(EBookType.VIDEO.toString()),
                        data.getBookAssetType().equals(EBookType.AUDIO.toString()));
        // Different previous and updated versions mean an update is pending. For example, "1.0"
        // against "1.1" forces a new download even when a package exists.
        boolean isVersionChanged = !data.getPreviousBookVersion().equalsIgnoreCase(
                data.getUpdatedBookVersion());
        // The fast path: the package is present and the version is current. The book is marked
        // waiting and handed to downloadCompleted with true, and flag records that this path was
        // taken.
        if (!physicalPackageMissing && !isVersionChanged) {
            flag = true;
            data.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
            downloadCompleted(data, true,userBookVO);
            return;
        }
        if( isVersionChanged) {
            data.setCurrentState(BookState.NOT_STARTED);
        }

        exitBookshelfSearchEditMode();



        // A tap on a book that is not started, paused, failed or waiting tries to start its
        // download. Any other state, such as a running download, falls through to stopDownload at
        // the end.
        if (data.getCurrentState() == BookState.NOT_STARTED
                || data.getCurrentState() == BookState.PAUSED
                || data.getCurrentState() == BookState.DOWNLOAD_ERROR
                || data.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
            if (Utils.isOnline(this)) {
                // When the book is recorded as downloaded and its version is unchanged, no
                // download is requested. Reaching this point then means its package was found
                // missing above.
                if (!data.isBookDownloaded() || isVersionChanged) {
                    data.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                    // The download manager is marked running before the URL request, so
                    // onBackPressed warns while the request is in flight. The error path sets it
                    // back to false.
                    DownloadController.getInstance(getApplicationContext()).getDownloadManager()
                            .setIsRunning(true);

                    ServiceHandler serviceHandler = new ServiceHandler(this,
                            getResources().getString(R.string.clientid));
                    // Books of format DEFAULT are requested as "ANDROID". Other formats are sent
                    // by their enum name.
                    serviceHandler.getUserBookDownload(data.getBookID(),
                            UserController.getInstance(this).getUserVO().getToken(),
                            data.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID"
                                    : data.getBookType().toString(),
                            new com.rentalio.service.Interface.IServiceResponseListener() {

                                @Override
                                public void requestCompleted(final com.rentalio.service.Interface.IServiceResponse serviceData) {
                                    if (null == serviceData)
                                        DialogUtils.showAlert(new View(BookShelfBaseActivity.this),
                                                1,
                                                BookShelfBaseActivity.this.getApplicationContext(),
                                                BookShelfBaseActivity.this.getResources().getString(
                                                        R.string.book_error_hash), erorString, null);
                                    else {

                                        final BookDownloadServiceResponse bookDownloadServiceResponse = (BookDownloadServiceResponse) serviceData;
                                        // The download URL is stored on the book before any prompt
                                        // appears, so the queue has it when the user confirms.
                                        data.setDownloadURI(bookDownloadServiceResponse
                                                .getBookURL());
                                        // isResuming is false for NOT_STARTED, PAUSED or
                                        // DOWNLOAD_ERROR, and true for any other state.
                                        // WAITING_TO_BE_IN_QUEUE, set just before the request,
                                        // counts as resuming.
                                        boolean isResuming = false;
                                        if (data.getCurrentState() == BookState.NOT_STARTED
                                                || data.getCurrentState() == BookState.PAUSED
                                                || data.getCurrentState() == BookState.DOWNLOAD_ERROR) {
                                            isResuming = false;
                                        } else {
                                            isResuming = true;
                                        }
                                        // With the size popup setting on, the user must confirm
                                        // before the book is queued. With it off, the book is
                                        // queued at once. Mobile data and Wi-Fi use different
                                        // message strings.
                                        if (UserController.getInstance(
                                                BookShelfBaseActivity.this).getUserSettings()
                                                .ismBookDownloadSizePopup()) {

                                            // The text shows the server file size or, when
                                            // resuming, that size minus the size already saved.
                                            // For example, "120.5" with 20.25 saved shows 100.25.
                                            // Video sizes use the "##.##" format. For video the
                                            // saved file is .zip unless the URL contains ".tar";
                                            // otherwise it is .zip only if the URL contains
                                            // ".zip".
                                            String displayText = null;
                                            /* to find is 3G or Wi-Fi */
                                            if (Utils.isMobileData(BookShelfBaseActivity.this)) {
                                                /* download size alert for mobile data */
                                                if (data.getBookAssetType().equals(
                                                        EBookType.VIDEO.toString()))
                                                    displayText = String
                                                            .format(BookShelfBaseActivity.this
                                                                            .getResources()
                                                                            .getString(
                                                                                    R.string.video_download_alert),
                                                                    (isResuming) ? new DecimalFormat(
                                                                            "##.##")
                                                                            .format(Double.parseDouble(bookDownloadServiceResponse
                                                                                    .getFileSize())
                                                                                    - Utils.getDownloadedZipFileSize(
                                                                                    ""
                                                                                            + data.getBookID(),
                                                                                    data.getBookISBN(),
                                                                                    !bookDownloadServiceResponse
                                                                                            .getBookURL()
                                                                                            .contains(
                                                                                                    ".tar") ? ".zip"
                                                                                            : ".tar"))
                                                                            : bookDownloadServiceResponse
                                                                            .getFileSize());
                                                else if (getResources().getBoolean(
                                                        R.bool.is_willo_labs))
                                                    displayText = String.format(
                                                            BookShelfBaseActivity.this
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.book_download_alert),
                                                            (isResuming) ? (Double.parseDouble(bookDownloadServiceResponse
                                                                    .getFileSize()) - Utils
                                                                    .getDownloadedZipFileSize(
                                                                            ""
                                                                                    + data.getBookID(),
                                                                            data.getBookISBN(),
                                                                            bookDownloadServiceResponse
                                                                                    .getBookURL()
                                                                                    .contains(
                                                                                            ".zip") ? ".zip"
                                                                                    : ".tar"))
                                                                    : bookDownloadServiceResponse
                                                                    .getFileSize());

                                                else
                                                    displayText = String.format(
                                                            BookShelfBaseActivity.this
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.book_download_alert),
                                                            (isResuming) ? (Double.parseDouble(bookDownloadServiceResponse
                                                                    .getFileSize()) - Utils
                                                                    .getDownloadedZipFileSize(
                                                                            ""
                                                                                    + data.getBookID(),
                                                                            data.getBookISBN(),
                                                                            bookDownloadServiceResponse
                                                                                    .getBookURL()
                                                                                    .contains(
                                                                                            ".zip") ? ".zip"
                                                                                    : ".tar"))
                                                                    : bookDownloadServiceResponse
                                                                    .getFileSize());

                                            } else {
                                                /* download size alert for Wi-Fi */
                                                if (data.getBookAssetType().equals(
                                                        EBookType.VIDEO.toString()))
                                                    displayText = String
                                                            .format(BookShelfBaseActivity.this
                                                                            .getResources()
                                                                            .getString(
                                                                                    com.rentalio.kitaboo.constants.R.string.video_download_alert_wifi),
                                                                    (isResuming) ? new DecimalFormat(
                                                                            "##.##")
                                                                            .format(Double.parseDouble(bookDownloadServiceResponse
                                                                                    .getFileSize())
                                                                                    - Utils.getDownloadedZipFileSize(
                                                                                    ""
                                                                                            + data.getBookID(),
                                                                                    data.getBookISBN(),
                                                                                    !bookDownloadServiceResponse
                                                                                            .getBookURL()
                                                                                            .contains(
                                                                                                    ".tar") ? ".zip"
                                                                                            : ".tar"))
                                                                            : bookDownloadServiceResponse
                                                                            .getFileSize());
                                                else if (getResources().getBoolean(
                                                        R.bool.is_willo_labs))
                                                    displayText = String.format(
                                                            BookShelfBaseActivity.this
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.book_download_alert_wifi_willo),
                                                            (isResuming) ? (Double.parseDouble(bookDownloadServiceResponse
                                                                    .getFileSize()) - Utils
                                                                    .getDownloadedZipFileSize(
                                                                            ""
                                                                                    + data.getBookID(),
                                                                            data.getBookISBN(),
                                                                            bookDownloadServiceResponse
                                                                                    .getBookURL()
                                                                                    .contains(
                                                                                            ".zip") ? ".zip"
                                                                                    : ".tar"))
                                                                    : bookDownloadServiceResponse
                                                                    .getFileSize());

                                                else
                                                    displayText = String.format(
                                                            BookShelfBaseActivity.this
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.book_download_alert_wifi),
                                                            (isResuming) ? (Double.parseDouble(bookDownloadServiceResponse
                                                                    .getFileSize()) - Utils
                                                                    .getDownloadedZipFileSize(
                                                                            ""
                                                                                    + data.getBookID(),
                                                                            data.getBookISBN(),
                                                                            bookDownloadServiceResponse
                                                                                    .getBookURL()
                                                                                    .contains(
                                                                                            ".zip") ? ".zip"
                                                                                    : ".tar"))
                                                                    : bookDownloadServiceResponse
                                                                    .getFileSize());
                                            }

                                            // Yes queues the book for the current user, with this
                                            // activity as listener. No sets the state back to
                                            // NOT_STARTED, so the next tap goes through the start
                                            // path again.
                                            DialogUtils
                                                    .showYesNoAlert(
                                                            new View(
                                                                    BookShelfBaseActivity.this),
                                                            BookShelfBaseActivity.this,
                                                            "",
                                                            displayText,
                                                            new OnDialogYesNoActionListner() {

                                                                @Override
                                                                public void onPostiveClick(
                                                                        Object value) {

                                                                    // The book is queued for the signed-in user.
                                                                    if (UserController.getInstance(getApplicationContext()).getUserVO() != null)
                                                                        DownloadController
                                                                                .getInstance(
                                                                                        getApplicationContext())
                                                                                .getDownloadManager()
                                                                                .addToQue(
                                                                                        data,
                                                                                        UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),
                                                                                        BookShelfBaseActivity.this);

                                                                }

                                                                @Override
                                                                public void onNegativeClick(
                                                                        Object value) {



                                                                    data.setCurrentState(BookState.NOT_STARTED);
                                                                }
                                                            });
                                        } else {
                                            // With the popup turned off, the book is queued at
                                            // once under the same condition.
                                            if (UserController.getInstance(getApplicationContext()).getUserVO() != null)
                                                DownloadController.getInstance(getApplicationContext()).getDownloadManager()
                                                        .addToQue(data, UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), BookShelfBaseActivity.this);
                                        }
                                    }
                                }

                                // A real error sets the book back to NOT_STARTED, clears the
                                // running flag and refreshes the undownloaded list, and only then
                                // checks for a session error. A null exception just shows the
                                // message for error 400.
                                @Override
                                public void requestErrorOccured(ServiceException serviceException) {



                                    if (serviceException!=null) {

                                        data.setCurrentState(BookState.NOT_STARTED);
                                        DownloadController.getInstance(getApplicationContext()).getDownloadManager().setIsRunning(false);
                                        refreshBooksInUnDownloadAdapter();

                                        if ( serviceException != null && (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty())) {
                                            Set<Map.Entry<String, Integer>> invalidEntrySet = serviceException.getInvalidFields().entrySet();
                                            Iterator<Map.Entry<String, Integer>> it = invalidEntrySet.iterator();
                                            Map.Entry<String, Integer> invalidCell = it.next();
                                            if (UserController.getInstance(BookShelfBaseActivity.this).getUserSettings().getIsAutoLogOffEnabled() && invalidCell.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                                showSessionExpiredAlert();
                                            } else if (invalidCell.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                                // After the refreshed token is stored, the whole tap
                                                // is replayed with the same arguments, so every
                                                // state check above runs again. A failed refresh
                                                // shows the session-expired toast.
                                                KitabooServiceAPI.getObject().getServiceAdapter()
                                                        .refreshUserToken(UserController.getInstance(BookShelfBaseActivity.this).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                            @Override
                                                            public void requestCompleted(IServiceResponse response) {
                                                                final RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                                KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                DBController.getInstance(BookShelfBaseActivity.this.getBaseContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                                onBookClicked(_view, userBookVO);
                                                            }

                                                            @Override
                                                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
                                                                DialogUtils.displayToast(BookShelfBaseActivity.this, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
                                                            }
                                                        });
                                            }
                                        }
                                    } else {
                                        DialogUtils.displayToast(BookShelfBaseActivity.this, Utils.getMessageForError(BookShelfBaseActivity.this, 400), 1, Gravity.CENTER);
                                    }

                                }

                            });

                }
            } else {
                // Offline: an OK alert names this activity as its listener, and onOKClick here
                // does nothing.
                DialogUtils.showOKAlert(
                        _view,
                        1,
                        this,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);
            }

        } else if (data.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
            data.setCurrentState(data.getCurrentState());
            // This branch repeats the book's current state and asks the download manager to update
            // its queue entry.
            DownloadController.getInstance(this).getDownloadManager().updateInQueue(data, this);

        } else {
            // Any other state, for example a download in progress, is stopped by the tap.
            DownloadController.getInstance(this).getDownloadManager().stopDownload(data);
        }

    }


    protected void hideKeyboard(View v) {

        // Does nothing until init has set the input method manager, and does nothing for a null
        // view.
        if (mInputMethodManager != null && v != null)
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void showKeyboard(View v) {

        // Asks for the keyboard implicitly, so the system may refuse to show it. Like
        // hideKeyboard, it does nothing before init.
        if (mInputMethodManager != null && v != null)
            mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);

    }

    protected  void checkUserLoginOrNot(){

        // When the database manager is null, mIsLogin keeps its previous value and the login
        // branch follows that value.
        if (null != DBController.getInstance(BookShelfBaseActivity.this).getManager())
            mIsLogin = DBController.getInstance(BookShelfBaseActivity.this).getManager()
                    .isCheckLogin();
        if (mIsLogin) {
            UserVO userVO;
            // For the is_voyger_client flag, the user is looked up by the username saved in
            // myPrefs.
            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                userVO = DBController
                        .getInstance(BookShelfBaseActivity.this)
                        .getManager()
                        .getLoggedUserByEmailID(
                                Utils.getSharedPreferenceStringValue(
                                        BookShelfBaseActivity.this, "myPrefs",
                                        "username", ""));

            } else {
                // The server user ID is read in two steps. The userServerID preference gives a
                // number N, and the userID preference is then read under the key "N_userIdKey";
                // for example, N 57 reads "57_userIdKey".
                long userServerId = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(BookShelfBaseActivity.this, "userID",
                        com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(BookShelfBaseActivity.this, "userServerID", "userServerIdKey", 0L) + "_userIdKey", 0L);

                // Single-institute clients take the logged-in user as stored. Multi-institute
                // clients look up the user by the stored server ID.
                if (!getResources().getBoolean(R.bool.is_multi_institute)) {
                    userVO = DBController.getInstance(BookShelfBaseActivity.this)
                            .getManager().getLogInUserVO();
                } else {

                    /*in case of multiinstitute  need to fetch the user by UserId and if its not present add the user*/
                    if (userServerId != 0) {

                        userVO = DBController.getInstance(BookShelfBaseActivity.this)
                                .getManager().getUserByID(userServerId);
                    } else {
                        // Without a stored server ID, the logged-in user gets its local ID as
                        // server ID and "No Partner" as partner, and is inserted again.
                        userVO = DBController.getInstance(BookShelfBaseActivity.this)
                                .getManager().getLogInUserVO();
                        userVO.setUserServerID(userVO.getUserID());
                        userVO.setUserPartnerID("No Partner");
                        DBController.getInstance(BookShelfBaseActivity.this).getManager().insertUser(userVO);
                    }
                }
            }
            // The user is loaded first, then the settings stored under that user's local ID.
            // userSetting(true) runs after both.
            UserController.getInstance(BookShelfBaseActivity.this).fillUserVOFromDB(userVO);
            UserController.getInstance(BookShelfBaseActivity.this)
                    .fillUserSettingsFromDB(
                            DBController.getInstance(BookShelfBaseActivity.this).getManager()
                                    .getUserSettings(userVO.getUserID()), false);

            userSetting(true);
        } else {
            // With no logged-in user, the dummy user is loaded only when prepackaged books are
            // allowed. userSetting(false) runs either way.
            if (getResources().getBoolean(R.bool.isPrepackagedAllowed)) {
                fillwithDummyUser();
            }
            userSetting(false);
        }

    }


    @Override
    public void themeUpdated(boolean isUpdated) {
        // Theme callback. The subclass recolours the screen and redraws the logo, whatever
        // isUpdated holds.
        setThemeColor();
        setBookShelfLogo();
    }

    @Override
    public void profilePicUploadStatus(boolean isSuccess, Map.Entry<String, Integer> entry) {
        ProfileSetting.toggleStatus = true;
        // On success deleteProfilePic runs with true. On failure it runs with false, the previous
        // picture is restored, and a non-null entry triggers the session alert (auto log-off with
        // the session code) or the upload-failed toast. The subclass hook runs in every case.
        if (isSuccess) {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this, true);
        } else {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this, false);
            com.rentalio.kitaboocloud.utils.Utils.restorePreviousProfilePic(this);
            if (entry != null) {
                if (UserController.getInstance(BookShelfBaseActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    showSessionExpiredAlert();
                } else {
                    DialogUtils.displayToast(this, getResources().getString(R.string.profile_pic_upload_failed), 0, Gravity.CENTER);
                }
            }
        }
        this.onProfilePicUploadStatus();
    }

    @Override
    public void userUpdated(boolean isUpdated, boolean isFromService) {

        // Runs only for an update: it saves the user, adds prepackaged books and a default
        // category when the flags allow, reloads books, requests the theme and the book list, and
        // reapplies theme, logo and icon fonts. With isUpdated false nothing happens.
        if (isUpdated) {
            mIsFromService = isFromService;
            mIsLogin = true;
            com.rentalio.kitaboocloud.utils.Utils.insertUserInDB(true, BookShelfBaseActivity.this, UserController
                    .getInstance(getApplicationContext()).getUserVO());
            if (getResources().getBoolean(R.bool.isPrepackagedAllowed)) {
                com.rentalio.kitaboocloud.utils.Utils.insertPrepackagBookInDBForUser(getApplicationContext(), UserController
                        .getInstance(getApplicationContext()).getUserVO());
            }

            if(!Utils.getSharedPreferenceStringValue(BookShelfBaseActivity.this,
                    "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                DBController
                        .getInstance(BookShelfBaseActivity.this)
                        .getManager()
                        .insertCategory(Constants.DEFAULT_BOOK_CATEGORY,
                                UserController.getInstance(getApplicationContext()).getUserVO()
                                        .getUserID());
            }
            // Books are reloaded from the database when a custom book ID was given, or when no
            // user came in the intent. Only an intent user without a book ID skips the reload.
            if (_customBookID != 0)
                fillBooksFromDB(mIsFromService);
            else if (_mUserVO == null)
                fillBooksFromDB(mIsFromService);

            KitabooServiceAPI.getObject()
                    .getServiceAdapter()
                    .getTheamOfUser(
                            UserController.getInstance(BookShelfBaseActivity.this).getUserVO()
                                    .getToken(), this);
            // Requests the server book list without the progress dialog. updatebookShelf does this
            // only when prepackaged books are not allowed.
            updatebookShelf(false);
            setDefaultThemeColor();
            setBookShelfLogo();
            setThemeColor();
            setUpIconFonts();
        }

    }


    /**
     * Stops the queued downloads and starts each of them again through onBookClicked.
     */
    private void resumeAllDownloadingBook() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The queue is read before stopAllDownloads runs. Each queued book that is also in
                // the collection is then clicked again through onBookClicked with a null view, so
                // it goes through the same state checks as a tap.
                ArrayList<IDownloadable> copyOfDownloadingQueue = DownloadController.getInstance(BookShelfBaseActivity.this).getDownloadManager().getDownloadingQueue();
                if (!copyOfDownloadingQueue.isEmpty()) {
                    ArrayList<IBook> bookCollection = UserController.getInstance(BookShelfBaseActivity.this).getBookManager().getBookCollection();
                    if (!bookCollection.isEmpty()) {
                        DownloadController.getInstance(BookShelfBaseActivity.this).getDownloadManager().stopAllDownloads();
                        // Books are matched by ID in a nested loop. A queued book that is not in
                        // the collection is stopped and not restarted.
                        for (IDownloadable downloadable : copyOfDownloadingQueue) {
                            for (IBook book : bookCollection) {
                                if (downloadable.getBookID() == book.getBookID()) {
                                    onBookClicked(null, (UserBookVO) book);
                                }
                            }
                        }

                    }
                }
            }
        });
    }


    @Override
    public void booksUpdated(boolean isUpdated) {
        // Book manager callback. It dismisses the refresh dialog. On an update with books present,
        // it may add sdcard books, removes expired books and restarts queued downloads; with an
        // empty collection it removes the user's category mapping instead.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (isUpdated) {

            if (UserController.getInstance(BookShelfBaseActivity.this).getBookManager()
                    .getBookCollection().size() > 0) {
                try {
                    // show_prepackaged_books appends the sdcard books to the manager's collection.
                    // A failure here is printed, and the expiry check still runs.
                    if (getResources().getBoolean(R.bool.show_prepackaged_books))

                        UserController
                                .getInstance(getApplicationContext())
                                .getBookManager()
                                .getBookCollection()
                                .addAll(com.rentalio.kitaboocloud.utils.Utils
                                        .getBookDAOsOfSdcardBooks(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                checkAndUpdateBookAfterExpiry();
                resumeAllDownloadingBook();
            } else {
                DBController
                        .getInstance(BookShelfBaseActivity.this)
                        .getManager()
                        .removeUserCategoryMapping(
                                UserController.getInstance(BookShelfBaseActivity.this).getUserVO()
                                        .getUserID());

            }

        }
        // These steps run whether or not anything was updated. The book list is wrapped again, the
        // subclass remaps the categories, and userSetting(true) follows.
        mDownlodablebookColl = Collections
                .synchronizedList((UserController.getInstance(BookShelfBaseActivity.this)
                        .getBookManager().getBookCollection()));

        updateBookAccordingToCategoryMapping();
        userSetting( true);

    }

/**
 * After a 4.5 s pause on a background thread, it broadcasts the sync service action with
 * stopService set to the given flag. As a non-static inner class it keeps a reference to the
 * activity while it sleeps.
 */
@SuppressLint("StaticFieldLeak")
private class startBackgroundSyncHandlerService extends AsyncTask<Boolean, Void, Void> {

	@Override
	protected Void doInBackground(Boolean... params) {

		try {
			// A 4500 ms pause. An interruption is swallowed and the broadcast still goes out.
			Thread.sleep(4500);
		} catch (Exception e) {
		}

		if(Constants.IS_DEBUG_ENABLED)
			Log.d("TESTSYNC", " startBackgroundSyncHandlerService 2");

		Intent i = new Intent();
		i.setAction("com.rentalio.kitaboo.cloudreader.UnboundedBackgroudSyncService");
		Bundle b = new Bundle();
		// params[0] is the stop flag passed in by startStopBackgroudSyncService.
		b.putBoolean("stopService", params[0]);

		i.putExtras(b);
		getApplicationContext().sendBroadcast(i);

		return null;
	}

}

  public void startStopBackgroudSyncService(boolean stop) {


      if (Constants.IS_DEBUG_ENABLED) {
          Log.d("TESTSYNC"," startStopBackgroudSyncService 1");
      }
    Intent myIntent = new Intent(getApplicationContext(), UnboundedBackgroudSyncService.class);

    if (!stop) {
      startService(myIntent);
    }
    new startBackgroundSyncHandlerService().execute(stop);
  }

  private void checkAndUpdateBookAfterExpiry() {
    // Asks the database which of the user's books have expired. It deletes the files of those
    // mapped at most once, then removes the user's mapping for every expired book; a book still
    // mapped to other users keeps its files.
    ArrayList<IBook> collection = UserController.getInstance(this).getBookManager().getBookCollection();
    ArrayList<IBook> expiredBookDAOs = DBController.getInstance(this).getManager().getAllBooksByUserIDAfterExpiry(UserController.getInstance(this).getUserVO().getUserID(), collection, "");
    for (IBook expiredBookDAO : expiredBookDAOs) {
      // This local count hides the count field used by getInternetTime only inside this loop.
      int count = DBController.getInstance(this).getManager().getBookMapingCount(expiredBookDAO.getBookID());
      if (count <= 1)
        mShelfmodel.deleteBookFromStorage(expiredBookDAO, null); // deleted expired book downloaded files
    }

    if (expiredBookDAOs.size() > 0) // if any book is expired then remove all expired book mapping
      DBController.getInstance(this).getManager().removeUserBookMapping(UserController.getInstance(this).getUserVO().getUserID(), expiredBookDAOs);
  }

/**
 * Loads the user's books from the database on a background thread, then passes the list to the
 * book manager's fillBooksFromDB.
 */
private static class FillBooksFromDbAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * A weak reference lets the activity be collected while the task is still running.
     * The weak reference keeps the task from holding the activity alive. If the activity has
     * already been collected, get() returns null when the task runs.
     */
    private WeakReference<BookShelfBaseActivity> activityWeakReference;

    public FillBooksFromDbAsyncTask(BookShelfBaseActivity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArrayList<IBook> booksList = DBController.getInstance(activityWeakReference.get()).
                getManager().getAllBooksByUserID(UserController.
                getInstance(activityWeakReference.get()).getUserVO().getUserID());
        UserController.getInstance(activityWeakReference.get()).getBookManager().fillBooksFromDB(booksList);
        return null;
    }
}

  private void fillBooksFromDB(boolean stop) {
    // The stop argument is not passed to the task. executeOnExecutor with THREAD_POOL_EXECUTOR
    // lets the load run alongside other AsyncTasks, such as the sync broadcaster's 4.5 s sleep on
    // the serial executor.
    new FillBooksFromDbAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  protected void fillwithDummyUser() {
    // Loads the database's dummy user into UserController, so that prepackaged books can be shown
    // without a login.
    UserVO availableUserVO = DBController.getInstance(this).getManager().getDummyUserVO();
    UserController.getInstance(this).fillUserVOFromDB(availableUserVO);
  }

  protected void updateShelf() {
    // Rebuilds mUsercategoriesColl from the database categories and the current books. Any
    // exception is printed and leaves the list partly built.
    try {
      // The list is cleared in place rather than replaced, so other code holding the same list
      // sees the rebuilt content.
      if (mUsercategoriesColl != null)
        mUsercategoriesColl.clear();

      ArrayList<UserCategoryVO> categories = new ArrayList<UserCategoryVO>();

      ArrayList<IUserCategory> categoriesDAO = null;
      // When logged in, it uses the user's categories and the manager's books. When logged out, it
      // uses the categories of owner -1 and the sdcard books.
      if (mIsLogin) {
        categoriesDAO = DBController.getInstance(this).getManager().getCategoriesForUser(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType());
        mDownlodablebookColl = Collections.synchronizedList(UserController.getInstance(this).getBookManager().getBookCollection());
      } else {
        categoriesDAO = DBController.getInstance(this).getManager().getCategoriesForUser(-1L, UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType());
        try {
          mDownlodablebookColl = Collections.synchronizedList(com.rentalio.kitaboocloud.utils.Utils.getBookDAOsOfSdcardBooks(getApplicationContext()));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // The shelf type defaults to TAB_ENTERPRISE when none is saved.
      String bookShelfType = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.TAB_ENTERPRISE.toString());
      if (bookShelfType.equals(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
        // With getIsmOldBookShelfEnable true, a collection shelf still lists books per category
        // instead of grouping them by collection.
        if (UserController.getInstance(this).getUserSettings().getIsmOldBookShelfEnable()) {
          for (IUserCategory userCatVO : categoriesDAO) {
            UserCategoryVO temp = new UserCategoryVO();
            temp.setCategoryName(userCatVO.getCatagoryName());
            temp.setCategoryId(userCatVO.getCategoryId());
            ArrayList<UserBookVO> userbooks = new ArrayList<UserBookVO>();
            for (IBook userBook : mDownlodablebookColl) {
              // A book whose category ID matches no category appears nowhere. Books are cast to
              // UserBookVO, so any other IBook type throws and is caught below.
              if (userBook.getCategoryID() == userCatVO.getCategoryId()) {
                userbooks.add((UserBookVO) userBook);
              }
            }
            temp.setBooks(userbooks);
            mUsercategoriesColl.add(temp);
          }
        } else {
          // Grouping style: one tile per book collection, placed into categories (groupByCollection).
          mUsercategoriesColl.addAll(groupByCollection(this, mDownlodablebookColl));
        }
      } else {
        for (IUserCategory userCatVO : categoriesDAO) {
          UserCategoryVO temp = new UserCategoryVO();
          temp.setCategoryName(userCatVO.getCatagoryName());
          temp.setCategoryId(userCatVO.getCategoryId());
          ArrayList<UserBookVO> userbooks = new ArrayList<UserBookVO>();
          for (IBook userBook : mDownlodablebookColl) {
            if (userBook.getCategoryID() == userCatVO.getCategoryId()) {
              userbooks.add((UserBookVO) userBook);
            }
          }
          temp.setBooks(userbooks);
          mUsercategoriesColl.add(temp);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Groups the books by book collection ID: the alphanumerically first book of each collection stands for it and
   * holds the collection's books (when more than one); the representatives are placed into categories, and a
   * collection whose books sit in different categories goes under category 999 "my collection". Each category
   * counts its representatives. The bookshelf's tabs (BookShelfFragmentController) show their books so too.
   */
  static ArrayList<UserCategoryVO> groupByCollection(Context context, List<IBook> books) {
    // Example: A(coll 5, cat 1), B(coll 5, cat 2) and C(coll 7, cat 1) give the map {5:[A,B],
    // 7:[C]}. A holds [A,B] and goes under category 999 because its books differ in category; C
    // goes under category 1.
    ArrayList<UserCategoryVO> rows = new ArrayList<UserCategoryVO>();
    HashMap<Integer, IBook> hashMap = new HashMap<Integer, IBook>();
    HashMap<Integer, ArrayList<IBook>> map = new HashMap<Integer, ArrayList<IBook>>();
    // Locks the list's own monitor, which is the lock that Collections.synchronizedList uses, so
    // other synchronized users of the list wait during the scan.
    synchronized (books) {
      for (IBook book : books) {
        // The first book of a collection creates its list. Later books are added unless already
        // present, and the list is sorted again by title after each addition.
        if (map.containsKey(book.getBookCollectionID())) {
          ArrayList<IBook> temp = map.get(book.getBookCollectionID());
          if (temp == null)
            temp = new ArrayList<IBook>();
          if (!temp.contains(book)) {
            temp.add(book);
            Collections.sort(temp, new AlphanumComparator() {
              @Override
              public int compare(Object o1, Object o2) {
                return super.compare(((UserBookVO) o1).getBookTitle(), ((UserBookVO) o2).getBookTitle());
              }
            });
          }
        } else {
          ArrayList<IBook> temp = new ArrayList<IBook>();
          temp.add(book);
          map.put(book.getBookCollectionID(), temp);
        }
      }
    }

    Set<Integer> keySet = map.keySet();
    for (Integer key : keySet) {
      /**
       * Add collections if there are more than one book present in that Collection
       */
      ArrayList<IBook> temp = map.get(key);
      // After sorting, the first book stands for the collection. setBookCollections is called only
      // for two or more books, so a single book keeps whatever collection list it already had.
      if (temp.size() > 1)
        temp.get(0).setBookCollections(temp);
      hashMap.put(key, temp.get(0));
    }
    HashMap<Long, UserCategoryVO> categoryMap = new HashMap<Long, UserCategoryVO>();
    keySet = hashMap.keySet();
    for (Integer key : keySet) {
      IBook userBook = hashMap.get(key);
      boolean isCollections = false;
      // Any two neighbouring books with different category IDs move the collection to category
      // 999, named by the my_collection string.
      if (userBook.getBookCollections().size() > 1) {
        for (int i = 0; i < userBook.getBookCollections().size() - 1; i++) {
          if (userBook.getBookCollections().get(i).getCategoryID() != userBook.getBookCollections().get(i + 1).getCategoryID()) {
            isCollections = true;
            break;
          }
        }
      }

      UserCategoryVO catgVO = new UserCategoryVO();
      if (isCollections) {
        catgVO.setCategoryId(999);
        catgVO.setCategoryName(context.getString(R.string.my_collection));
      } else {
        catgVO.setCategoryName(userBook.getCategoryName());
        catgVO.setCategoryId(userBook.getCategoryID());
      }
      // Representatives with the same category ID share one UserCategoryVO, and the first one seen
      // supplies the category name.
      if (categoryMap.containsKey(catgVO.getCategoryId())) {
        UserCategoryVO tempCatgVO = categoryMap.get(catgVO.getCategoryId());
        ArrayList<UserBookVO> temp = tempCatgVO.getCategoryBooks();
        if (temp == null)
          temp = new ArrayList<UserBookVO>();
        temp.add((UserBookVO) userBook);
        tempCatgVO.setCategoryBooks(temp);
      } else {
        ArrayList<UserBookVO> booksColl = new ArrayList<UserBookVO>();
        booksColl.add((UserBookVO) userBook);
        catgVO.setCategoryBooks(booksColl);
        categoryMap.put(catgVO.getCategoryId(), catgVO);
      }
    }


    /**
     * Sort book collections according to book collection name
     */

    Set<Long> categoryKeySet = categoryMap.keySet();
    // Each category's representatives are sorted by collection title, or by book title when a
    // representative has no collection list. The rows follow HashMap iteration, so their order is
    // unspecified.
    for (Long key : categoryKeySet) {
      final ArrayList<UserBookVO> sortedAlphabetically = categoryMap.get(key).getCategoryBooks();
      if (sortedAlphabetically.size() > 1) {
        Collections.sort(sortedAlphabetically, new AlphanumComparator() {
          @Override
          public int compare(Object o1, Object o2) {
            UserBookVO bookVO1 = (UserBookVO) o1;
            UserBookVO bookVO2 = (UserBookVO) o2;
            return super.compare(bookVO1.getBookCollections().size() < 1 ? bookVO1.getBookTitle() : bookVO1.getBookCollectionTitle(), bookVO2.getBookCollections().size() < 1 ? bookVO2.getBookTitle() : bookVO2.getBookCollectionTitle());
          }
        });
      }
      categoryMap.get(key).setNumberOfBooks(sortedAlphabetically.size());
      rows.add(categoryMap.get(key));
    }
    return rows;
  }

  @Override
  protected void onDestroy() {
    removeUserExpiryAlarm();
    UserController.getInstance(this).getUserVO().unRegisterProfilePicStatus(this);
    boolean LangChangeStatus = Utils.getSharedPreferenceBooleanValue(this, "LangChange", false);
    // The user and download state is destroyed only when the LangChange preference is true.
    // Otherwise it survives this activity.
    if (LangChangeStatus) {
      UserController.getInstance(this).destroy();
      DownloadController.getInstance(this).getDownloadManager().destroy();
    }

    boolean sync_status = getResources().getBoolean(R.bool.sync_scheduler_status);
    if (sync_status) {
      // This only sends the stopService=true broadcast, and only after the 4.5 s delay.
      startStopBackgroudSyncService(true);
    }
    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(898);
    GlobalBookPositionManager.getInstance().clear();
    super.onDestroy();
  }

  private void removeUserExpiryAlarm() {
    // Builds the same PendingIntent as the expiry alarm uses (request code 1, UserExpiryAlarm
    // broadcast), because AlarmManager.cancel matches alarms by the intent and the request code.
    // From Android M on, FLAG_IMMUTABLE is added.
    if (manager != null) {
      Intent myIntent = new Intent(getApplicationContext(), UserExpiryAlarm.class);
      PendingIntent pendingIntent = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      } else {
        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      }

      manager.cancel(pendingIntent);
    }

  }

  protected void checkForBooksInProgress() {
    // Passes every book in the collection to the download manager's updateInQueue, with this
    // activity as the listener.
    ArrayList<IBook> booksColl = UserController.getInstance(this).getBookManager().getBookCollection();
    for (IBook userBookVO : booksColl) {
      DownloadController.getInstance(this).getDownloadManager().updateInQueue(userBookVO, this);
    }
  }

  /**
   * Recursive function to find out all BookViews added in LinearLayouts
   *
   * @param vg
   * @param outViews - outViews represent the ArrayList of Book Views
   */
  protected void getAllBookViewsRecursively(ViewGroup vg, ArrayList<BookView> outViews) {
    for (int i = 0; i < vg.getChildCount(); i++) {
      View v = vg.getChildAt(i);
      // Matches the class exactly, so a subclass of BookView is not collected. Such a view is
      // searched like any other ViewGroup.
      if (v.getClass() == BookView.class)
        outViews.add((BookView) v);
      else {
        if (v instanceof ViewGroup) {
          ViewGroup tempVG = (ViewGroup) v;
          getAllBookViewsRecursively(tempVG, outViews);
        }

      }
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The reader theme settings are read after super.onCreate, so the activity is initialised
    // before the controller is asked.
    super.onCreate(savedInstanceState);
    readerThemeSettingVo = InsightReaderThemeController.getInstance(getApplicationContext()).getReaderThemeUserSettingVo();
  }

  /**
   * Prepares opening a book: computes the starting position of the book thumbnail,
   * reads the WebView user agent and disables the activity transition.
   *
   * @param bookView
   * @param bookVO
   */
  protected void launchBookActivity(BookView bookView, UserBookVO bookVO) {
    // Computes the starting rectangle of the book thumbnail, reads the WebView user agent into
    // detectDevice, and turns off the transition animation. Both bookVO and the book root path are
    // left unused.
    Rect statingPos;
    int height = getResources().getDisplayMetrics().heightPixels;
    int width = getResources().getDisplayMetrics().widthPixels;
    if (bookView != null) {
      statingPos = new Rect();
      bookView.get_bookThumbImage().getGlobalVisibleRect(statingPos);
    } else {
      // Without a view, a 180 by 200 box centred on the screen is used. For example, a 1080x1920
      // display gives (450, 860, 630, 1060).
      statingPos = new Rect((width - 180) / 2, (height - 200) / 2, (width + 180) / 2, (height + 200) / 2);
    }

    String allbookpath = Constants.ALLBOOKROOTPATH;
    WebView webview = new WebView(this);
    detectDevice = webview.getSettings().getUserAgentString();
    overridePendingTransition(0, 0);
  }

  @Override
  public void onAcccessCodeSuccess(String value) {
    // Logs a Firebase event with the code and closes the dialog. It then requests the book list
    // again with this activity as listener, and adds prepackaged books when they are allowed.
    Bundle bundle = new Bundle();
    bundle.putString("bookshelfAccessCode", value);
    FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("bookshelf_access_code_live", bundle);
    if (mAccessCodeDialog != null)
      mAccessCodeDialog.dismiss();
    KitabooServiceAPI.getObject().getServiceAdapter().getUserBookList(UserController.getInstance(this).getUserVO().getToken(), this, false);
    if (getResources().getBoolean(R.bool.isPrepackagedAllowed)) {
      com.rentalio.kitaboocloud.utils.Utils.insertPrepackagBookInDBForUser(getApplicationContext(), UserController.getInstance(getApplicationContext()).getUserVO());
    }
  }

  private UserBookVO getBookVO(long id) {
    // Linear search of mDownlodablebookColl by book ID. It returns null when no book has that ID.
    for (int i = 0; i < mDownlodablebookColl.size(); i++) {
      if (id == mDownlodablebookColl.get(i).getBookID()) {
        return (UserBookVO) mDownlodablebookColl.get(i);
      }
    }
    return null;
  }


  protected void openBookOrputIntoDownloading(ViewGroup systemWidgetLL) {
    // Acts only when a user came in the intent. It stores the layout to search, and from Android M
    // on it needs storage permission first; without it, a request with code 1 is made and nothing
    // else happens here.
    if (_mUserVO != null) {
      this.parent = systemWidgetLL;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (Utils.checkPermission(this)) {
          downloadOrOpenBook();
        } else {
          ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);

        }
      } else {
        downloadOrOpenBook();
      }
    }
  }

  private void downloadOrOpenBook() {
    // Finds the custom book and its BookView in parent, if any. It launches the book only when the
    // book is downloaded and its version is current. mIsRunning is set before that check, so later
    // calls do nothing even if this one launched nothing.
    UserBookVO bookVO = getBookVO(_customBookID);
    if (bookVO != null) {
      BookView bookView = null;
      ArrayList<BookView> systemWidgetViews = new ArrayList<>();
      getAllBookViewsRecursively(parent, systemWidgetViews);
      for (int i = 0; i < systemWidgetViews.size(); i++) {
        if (bookVO.getBookID() == systemWidgetViews.get(i).getData().getBookID()) {
          bookView = systemWidgetViews.get(i);
          break;
        }
      }
      if (!mIsRunning) {
        mIsRunning = true;
        if (bookVO.getPreviousBookVersion().equalsIgnoreCase(bookVO.getUpdatedBookVersion()) && bookVO.isBookDownloaded()) {
          launchBookActivity(bookView, bookVO);
        }
      }
    }
  }

	@SuppressWarnings("unchecked")
	@Override
	public void requestCompleted(IServiceResponse response) {
		// The single dispatcher for replies to requests that name this activity as listener. The
		// branch is chosen from the reply's request type. A null reply shows the book error alert.
		String errorHash = getResources().getString(R.string.error_in_api_hash1);
		if (response == null) {
			DialogUtils.showAlert(new View(this), 1, this, getResources().getString(R.string.book_error_hash), errorHash, null);
		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {
			FLAG_BOOK_NOT_AVAILABLE = false;
			// The stored password and the current time are attached to the response before the
			// user is filled from it.
			LoginResponse loginServiceResponse = (LoginResponse) response;
			loginServiceResponse.setPassword(_password);
			loginServiceResponse.setLoginTime(System.currentTimeMillis());
			UserController.getInstance(this).fillUserVOFromResponse(loginServiceResponse.getUserVoFromResponse());

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {

			BookListServiceResponse bookListServiceResponse = (BookListServiceResponse) response;
			// The book manager merges the new list first. The database is then written from the
			// manager's collection, not from the raw reply.
			UserController.getInstance(this).getBookManager().updateBooksFromService(bookListServiceResponse.getUserBooksVo(), this);

			if (bookListServiceResponse.getUserBooksVo().size() >= 0) {
				FLAG_BOOK_NOT_AVAILABLE = true;

				DBController.getInstance(this).getManager().insertBooks(UserController.getInstance(this).getBookManager().getBookCollection());
				DBController.getInstance(this).getManager().insertUserBookMapping(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(this).getBookManager().getBookCollection(), false);

				// Groups the books by category name, with blank names replaced by
				// default_category_name, and passes the groups to updateOrAddCategories for the
				// user. For example, "Math", "" and "Math" give {"Math":[b1,b3], default:[b2]}.
				Hashtable<String, ArrayList<IBook>> tempBooksByCategory = new Hashtable<String, ArrayList<IBook>>();

				for (IBook book : UserController.getInstance(this).getBookManager().getBookCollection()) {

					// The book object itself is renamed, so the default name also appears in the
					// manager's collection.
					if (TextUtils.isEmpty(book.getCategoryName())) {
						book.setCategoryName(getResources().getString(R.string.default_category_name));
					}

					if (book.getCategoryName() != null) {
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
				DBController.getInstance(getApplicationContext()).getManager().updateOrAddCategories(iterator1, UserController.getInstance(getApplicationContext()).getUserVO().getUserID());
			} else {
				FLAG_BOOK_NOT_AVAILABLE = false;
			}

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.USER_SETTING_REQUEST)) {

			// Settings are saved to the database and applied, and the help screen is offered
			// unless the old shelf is on. The font and theme checksums are then saved to myPrefs
			// through mPreference.
			UserSetttingResponse userSetResponse = (UserSetttingResponse) response;
			DBController.getInstance(this).getManager().insertUserSettings(userSetResponse.getSettingVO(), UserController.getInstance(this).getUserVO().getUserID());
			UserController.getInstance(this).getUserSettings().updateSettingsFromService(userSetResponse.getSettingVO(), true);
			userSetResponse.getPenColors();
			if (!UserController.getInstance(this).getUserSettings().getIsmOldBookShelfEnable()) {
				startHelpActivity();
			}

			SharedPreferences.Editor editor = mPreference.edit();
			editor.putString("fontjsonchecksum", UserController.getInstance(this).getUserSettings().getFontJsonCheckSum());
			editor.putString("themejsonchecksum", UserController.getInstance(this).getUserSettings().getThemeJsonCheckSum());
			editor.commit();

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			// The new token is stored, then the request named by the callback type is repeated:
			// the book list, the theme (for USER_SETTING_REQUEST), or the favourites.
			// APPLICATIONUPDATE is checked separately and repeats the update check.
			RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
			KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
			DBController.getInstance(this).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

			if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.BOOKLISTREQUEST.toString())) {
				KitabooServiceAPI.getObject().getServiceAdapter().getUserBookList(UserController.getInstance(this).getUserVO().getToken(), this, false);
			} else if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.USER_SETTING_REQUEST.toString())) {
				KitabooServiceAPI.getObject().getServiceAdapter().getTheamOfUser(UserController.getInstance(this).getUserVO().getToken(), this);
			} else if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.FAVOURITE_BOOK_LIST.toString())) {
				callFetchFavouriteServiceRequest();
			}

			if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.APPLICATIONUPDATE.toString())) {
				callAppUpdateServiceRequest();
			}

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FAVOURITE_BOOK_LIST)) {
			// The favourites reply is already parsed by the service layer, so its list is stored
			// directly, with false as the mapping flag.
			com.rentalio.services.kitaboo.response.FetchFavoriteBookResponse favoriteBookResponse = (com.rentalio.services.kitaboo.response.FetchFavoriteBookResponse) response;
			DBController.getInstance(this).getManager().insertRecentlyViewedBooks(favoriteBookResponse.getmBookArrayList());
			DBController.getInstance(this).getManager().insertUserBookMapping(UserController.getInstance(this).getUserVO().getUserID(), favoriteBookResponse.getmBookArrayList(), false);
		}
	}

	public void updatebookShelf(boolean showRefresh) {
		// Requests the user's book list unless prepackaged books are allowed. With showRefresh, a
		// non-cancelable progress dialog is built once, reused, and dismissed by booksUpdated.
		boolean isPrepackagedAPIAllowed = getResources().getBoolean(R.bool.isPrepackagedAllowed);
		if (!isPrepackagedAPIAllowed) {
			if (showRefresh) {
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
		// The first invalid-field entry is checked against SESSION_EXPIRE_ERRORCODE: with auto
		// log-off it shows the alert; otherwise it starts a token refresh that reports back here.
		// Remaining errors go by request type: a failed refresh shows a toast, a failed login goes
		// to the user controller, and a failed book list goes to the book manager.
		if (exception != null) {
			if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
				Iterator iterator = exception.getInvalidFields().entrySet().iterator();
				Map.Entry entry = (Map.Entry) iterator.next();

				if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
					showSessionExpiredAlert();
				} else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {

					// Expired token: refresh it and retry the original request type afterwards
					if (!exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
						// The return stops the type checks below from handling the same error a
						// second time.
						return;
					}

				}

			}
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
		// Returns true when any two categories share a modified name, ignoring case. Each name is
		// compared with every entry, itself included, so a count of 2 means one other match. For
		// example, "Math", "Art", "math" returns true while i is 0.
		boolean isCategoryDuplicate = false;
		if (mUsercategoriesColl != null) {
			outer: for (int i = 0; i < mUsercategoriesColl.size(); i++) {
				int count = 0;
				for (int j = 0; j < mUsercategoriesColl.size(); j++) {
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
		// Starts a BookShelfAnimation on view with the book thumbnail item height, and end as the
		// callback. disableDownload below passes null and 1 where this passes end and 0.
		BookShelfAnimation animation = new BookShelfAnimation(this, end, view, 200, 0, (int) getResources().getDimension(R.dimen.book_thumbnail_item_total_height));
		view.startAnimation(animation);
	}

	protected void disableDownload(View view) {
		BookShelfAnimation animation = new BookShelfAnimation(this, null, view, 200, 1, (int) getResources().getDimension(R.dimen.book_thumbnail_item_total_height));
		view.startAnimation(animation);
	}

	@Override
	public void onBackPressed() {
		if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
			mSignOutShowPopup.dismiss();
			mSignOutShowPopup = null;
		} else if (DownloadController.getInstance(this).getDownloadManager().isRunning()) {
			// The is_Navneet_Client flag only changes the wording of the warning. The listener is
			// this activity, whose onOKClick does nothing.
			if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
				DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(com.rentalio.kitaboo.constants.R.string.alert_title), getResources().getString(R.string.navneet_exit_msg_when_downloading), this);
			} else {
				DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(com.rentalio.kitaboo.constants.R.string.alert_title), getResources().getString(R.string.exit_msg_when_downloading), this);
			}
		} else {
			if (Utils.isMobile(this)) {
				// Any earlier dialog is dismissed before a new one is created, so at most one
				// exists.
				if (downloadDialog != null) {
					downloadDialog.dismiss();
					downloadDialog = null;
				}
				// The dialog's download button acts as the exit button: it resets SELECTED_TAB to
				// 0 and finishes. Delete and cancel do nothing.
				downloadDialog = DownloadDialog.newInstance(null, Utils.isMobile(this), getResources().getString(R.string.exit_msg), "", getResources().getString(R.string.alert_exit_title), new DownloadCancelListener() {

					@Override
					public void onDownloadClicked() {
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
				// The empty click listener on the inner panel takes taps on it, so they do not
				// reach the outer view, whose listener dismisses the popup.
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
				// The colours come from the theme in GlobalDataManager. A null theme or an invalid
				// colour string throws here, before the popup is shown.
				yesBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButtonTextIcon()));
				yesBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bg_button_blue));
				yesBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()), PorterDuff.Mode.SRC_IN);

				Drawable drawable = Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()));
				noBtn.setBackground(drawable);

				// Replaces the yes-button text colour set a few lines above with the read-now text
				// colour.
				yesBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowText()));
				noBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getFillButton()));

				downloadPopUp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						download_layout_popup.dismiss();
					}
				});

				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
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
				// Builds the window at this point, after the buttons were wired; their listeners
				// read download_layout_popup only when clicked.
				download_layout_popup = downloadPopUpToDisplay();
				download_layout_popup.showAtLocation(new View(this), Gravity.CENTER, 0, 0);
			}
		}
	}

	public PopupWindow downloadPopUpToDisplay() {
		// Wraps downloadPopUp in a focusable PopupWindow that fills the parent. onBackPressed must
		// have inflated downloadPopUp first.
		final PopupWindow popupWindow = new PopupWindow(downloadPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.getAnimationStyle();
		popupWindow.setFocusable(true);
		popupWindow.setContentView(downloadPopUp);
		return popupWindow;
	}


	public void showSessionExpiredAlert() {
		// Does nothing while the activity is finishing. The global session-expired flag is true
		// while the alert is up. OK clears the flag, logs the user out by server ID and starts the
		// launcher activity.
		if (!isFinishing()) {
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
		// Whatever the result, it clears the reader-open flags and restarts the profile-picture
		// loop. On RESULT_OK: 1002 jumps to a book (for the is_Oup_client flag), and 1 installs a
		// sync-finish listener that removes itself after one sync.
		super.onActivityResult(requestCode, resultCode, data);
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
		// Online only, it reports the close of the selected book. Audio and video send an empty
		// tracking string. Other books send the tracking data when its first tracking has page
		// entries, or otherwise save lastPageFolio as the last page.
		if (Utils.isOnline(this)) {
			IBook book = UserController.getInstance(this).getSelectedBook();
			ServiceHandler serviceHandler = new ServiceHandler(this, getResources().getString(R.string.clientid));
			if (book != null) {
				String trackingData = data != null && data.hasExtra("Trackingdata") ? data.getStringExtra("Trackingdata") : "";
				if (book.getBookAssetType().equalsIgnoreCase("audio") || book.getBookAssetType().equalsIgnoreCase("video")) {
					serviceHandler.sendBackgroundServiceOnBookClose(book.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), book.getUpdatedBookVersion(), "");
				} else {
					if (!TextUtils.isEmpty(trackingData)) {
						try {
							JSONObject mainTrackingObject = new JSONObject(trackingData);
							Log.e("TAG", "Tracking data : " + trackingData);
							// Only the first element of "trackings" is read. A missing array or
							// element throws JSONException, and nothing is sent.
							JSONObject trackingObject = (JSONObject) mainTrackingObject.getJSONArray("trackings").get(0);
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
								// The last-page JSON is escaped before sending. The book ID comes
								// from the tracking object, not from the selected book.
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

    /**
     * Converts the JSON description of a user's books into a list of book value
     * objects, including their metadata, class assignments and default state.
     */
    private ArrayList<IBook> getBookListVo(JSONObject doc) {
        // Without "bookList" an empty list is returned. A JSONException stops parsing and returns
        // the books finished so far; NumberFormatException and IllegalArgumentException are not
        // caught here.
        ArrayList<IBook> bookVoList = new ArrayList<IBook>();

        try {
            if (doc.has("bookList")) {

                // "bookList" is read as a string and parsed again, so it works whether the value
                // is a JSON array or an array stored as text.
                String arrayValue = doc.getString("bookList");
                JSONArray jsArrayBookVo = new JSONArray(arrayValue);
                for (int cntr = 0; cntr < jsArrayBookVo.length(); cntr++) {
                    UserBookVO userBookVO = new UserBookVO();

                    // The top-level timestamp is copied into every book of this list.
                    if (doc.has("timestamp")) {
                        userBookVO.setBookTimestamp(doc.getString("timestamp"));
                    }
                    if (jsArrayBookVo.getJSONObject(cntr).has("encryption")) {
                        userBookVO.setBookEncrypt(jsArrayBookVo.getJSONObject(cntr).getBoolean("encryption"));
                    }
                    // Each entry holds the book under "book". Encryption is read from the entry
                    // first and then from the book, where it wins when present.
                    JSONObject jObj = jsArrayBookVo.getJSONObject(cntr).getJSONObject("book");

                    if (jObj.has("id")) {
                        userBookVO.setId(jObj.getLong("id"));

                    }
                    if (jObj.has("isbn")) {
                        userBookVO.setBookISBN(jObj.getString("isbn"));
                    }
                    if (jObj.has("title")) {

                        userBookVO.setBookTitle(jObj.getString("title"));
                    }
                    if (jObj.has("thumbURL")) {
                        userBookVO.setThumbURI(jObj.getString("thumbURL"));

                    }
                    if (jObj.has("pages")) {
                        userBookVO.setBookPages(jObj.getInt("pages"));
                    }
                    if (jObj.has("author")) {
                        userBookVO.setAuthorName(jObj.getString("author"));
                    }
                    if (jObj.has(EPUB_ENCR_TYPE)) {
                        userBookVO.setEpubEncryptionType(jObj.getString(EPUB_ENCR_TYPE));
                    }
                    if (jObj.has("formats")) {
                        // Only the first format is read. The text "null" leaves the type unset. A
                        // name that is not an EBookType constant throws IllegalArgumentException
                        // out of this method.
                        JSONObject format = jObj.getJSONArray("formats").getJSONObject(0);
                        if (format.has("name")) {
                            if (!format.getString("name").equals("null")) {
                                userBookVO.setBookType(EBookType.valueOf(format.getString("name")));
                            }
                        } else {
                            userBookVO.setBookType(EBookType.DEFAULT);
                        }
                    } else {
                        userBookVO.setBookType(EBookType.DEFAULT);
                    }
                    if (jObj.has("description")) {
                        userBookVO.setDescription(jObj.getString("description"));
                    }

                    if (jObj.has("category")) {
                        userBookVO.setCategoryName(jObj.getString("category"));

                    }

                    if (jObj.has("version")) {
                        userBookVO.setUpdatedBookVersion(jObj.getString("version"));
                        userBookVO.setPreviousBookVersion(jObj.getString("version"));
                    }

                    // Type 1 marks a licensed book and type 2 a prepacked one. Other values leave
                    // the prepacked flag unchanged.
                    if (jObj.has("type")) {

                        int isPrePackedBook = jObj.getInt("type");
                        if (isPrePackedBook == 1) {
                            userBookVO.setPrepackedBook(false);

                        } else if (isPrePackedBook == 2) {
                            userBookVO.setPrepackedBook(true);
                        }
                    }

                    if (jObj.has("classList")) {
                        // The raw class list JSON is kept, and each entry is also turned into a
                        // UserClassVO. The list is set only when it is not empty.
                        JSONArray arrayClassList = jObj.getJSONArray("classList");
                        userBookVO.setClassJsonList(arrayClassList.toString());
                        ArrayList<IClass> classList = new ArrayList<IClass>();
                        for (int i = 0; i < arrayClassList.length(); i++) {
                            UserClassVO userClassVO = new UserClassVO();
                            if (arrayClassList.getJSONObject(i).has("classID")) {
                                userClassVO.setID(arrayClassList.getJSONObject(i).getString("classID"));
                            }
                            if (arrayClassList.getJSONObject(i).has("roleID")) {
                                userClassVO.setRoleID(arrayClassList.getJSONObject(i).getString("roleID"));
                            }
                            if (arrayClassList.getJSONObject(i).has("roleName")) {
                                userClassVO.setRoleName(arrayClassList.getJSONObject(i).getString("roleName"));
                            }
                            if (arrayClassList.getJSONObject(i).has("suspendData")) {
                                userClassVO.setSuspendData(arrayClassList.getJSONObject(i).getString("suspendData"));
                            }
                            classList.add(userClassVO);
                        }
                        if (classList.size() > 0) {
                            userBookVO.setClassList(classList);
                        }
                    }

                    if (jObj.has("assetType")){
                        userBookVO.setBookAssetType(jObj.getString("assetType"));
                    }

                    // With show_insight_bookshelf the collection type is forced to
                    // DEFAULT_COLLECTION. Otherwise "collectionType" is required, and if it is
                    // absent a JSONException ends the parse.
                    if(getResources().getBoolean(com.rentalio.userlib.R.bool.show_insight_bookshelf)){
                        userBookVO.setBookCollectionType("DEFAULT_COLLECTION");
                    }else{
                        userBookVO.setBookCollectionType(jObj.getString("collectionType"));
                    }

                    if (jObj.has("collectionID")){
                        userBookVO.setBookCollectionID(jObj.getInt("collectionID"));
                    }else {
                        userBookVO.setBookCollectionID((int)userBookVO.getBookID());
                    }

                    if (jObj.has("collectionTitle")){
                        userBookVO.setBookCollectionTitle(jObj.getString("collectionTitle"));
                    }

                    if (jObj.has("collectionThumbnail")){
                        userBookVO.setBookCollectionThumbnail(jObj.getString("collectionThumbnail"));
                    }

                    if (jObj.has("clientBookMetaData")) {
                        JSONObject jbookMetaDataObj = jObj.getJSONObject("clientBookMetaData");

                        // Metadata entries are skipped when absent or equal to the text "null", in
                        // any case. max-highlight and max-selectable-words go through
                        // Integer.parseInt, which throws on non-numbers.
                        if (jbookMetaDataObj.has("max-highlight") && !jbookMetaDataObj.getString("max-highlight").equalsIgnoreCase("null")) {
                            userBookVO.setMaxHighlight(Integer.parseInt(jbookMetaDataObj.getString("max-highlight")));
                        }
                        if (jbookMetaDataObj.has("max-selectable-words") && !jbookMetaDataObj.getString("max-selectable-words").equalsIgnoreCase("null")) {
                            userBookVO.setMaxWords(Integer.parseInt(jbookMetaDataObj.getString("max-selectable-words")));
                        }

                        if (jbookMetaDataObj.has("mathkeyboard") && !jbookMetaDataObj.getString("mathkeyboard").equalsIgnoreCase("null")) {
                            userBookVO.setMathkeyboardEnable(jbookMetaDataObj.getString("mathkeyboard"));
                        }
                        if (jbookMetaDataObj.has("protractor") && !jbookMetaDataObj.getString("protractor").equalsIgnoreCase("null")) {
                            userBookVO.setProtractorEnable(jbookMetaDataObj.getString("protractor"));
                        }

                        if (jbookMetaDataObj.has("courseId") && !jbookMetaDataObj.getString("courseId").equalsIgnoreCase("null")) {
                            userBookVO.setCourseID(jbookMetaDataObj.getLong("courseId"));
                        }

                        if (jbookMetaDataObj.has("Enableprint") && !jbookMetaDataObj.getString("Enableprint").equalsIgnoreCase("null")) {
                            userBookVO.setPrintPageList(jbookMetaDataObj.getString("Enableprint"));
                        }
                        if (jbookMetaDataObj.has("Enableprint_reflow") && !jbookMetaDataObj.getString("Enableprint_reflow").equalsIgnoreCase("null")) {
                            userBookVO.setReflowPrintEnable(jbookMetaDataObj.getString("Enableprint_reflow"));
                        }

                        if (jbookMetaDataObj.has("Copyright-Year") && !jbookMetaDataObj.getString("Copyright-Year").equalsIgnoreCase("null")) {
                            userBookVO.setCopyRightYear(jbookMetaDataObj.getString("Copyright-Year"));
                        }

                        if (jbookMetaDataObj.has("Series-Title") && !jbookMetaDataObj.getString("Series-Title").equalsIgnoreCase("null")) {
                            userBookVO.setSeriesTitle(jbookMetaDataObj.getString("Series-Title"));
                        }

                        if (jbookMetaDataObj.has("Lexile-Measure") && !jbookMetaDataObj.getString("Lexile-Measure").equalsIgnoreCase("null")) {
                            userBookVO.setLexileMeasure(jbookMetaDataObj.getString("Lexile-Measure"));
                        }
                        if (jbookMetaDataObj.has("Interest-Level") && !jbookMetaDataObj.getString("Interest-Level").equalsIgnoreCase("null")) {
                            userBookVO.setInterestLevel(jbookMetaDataObj.getString("Interest-Level"));
                        }

                        if (jbookMetaDataObj.has("Publisher") && !jbookMetaDataObj.getString("Publisher").equalsIgnoreCase("null")) {
                            userBookVO.setPublisherName(jbookMetaDataObj.getString("Publisher"));
                        }
                        // "Pages" (capital P) is stored as metadata pages. "pages" (lower case)
                        // replaces the page count read from the book.
                        if (jbookMetaDataObj.has("Pages") && !jbookMetaDataObj.getString("Pages").equalsIgnoreCase("null")) {
                            userBookVO.setMetaDataPages(jbookMetaDataObj.getString("Pages"));
                        }
                        if (jbookMetaDataObj.has("pages") && !jbookMetaDataObj.getString("pages").equalsIgnoreCase("null")) {
                            userBookVO.setBookPages(jbookMetaDataObj.getInt("pages"));
                        }
                        if (jbookMetaDataObj.has("subject") && !jbookMetaDataObj.getString("subject").equalsIgnoreCase("null")) {
                            userBookVO.setBookSubject(jbookMetaDataObj.getString("subject"));
                        }
                        if (jbookMetaDataObj.has("direction") && !jbookMetaDataObj.getString("direction").equalsIgnoreCase("null")) {
                            userBookVO.setDirection(jbookMetaDataObj.getString("direction"));
                        }
                        if (jbookMetaDataObj.has("locale") && !jbookMetaDataObj.getString("locale").equalsIgnoreCase("null")) {
                            userBookVO.setLanguage(jbookMetaDataObj.getString("locale"));
                        }
                        if (jbookMetaDataObj.has("language") && !jbookMetaDataObj.getString("language").equalsIgnoreCase("null")) {
                            userBookVO.setLanguage(jbookMetaDataObj.getString("language"));
                        }
                        if (jbookMetaDataObj.has("AR-Level") && !jbookMetaDataObj.getString("AR-Level").equalsIgnoreCase("null")) {
                            userBookVO.setARLevel(jbookMetaDataObj.getString("AR-Level"));
                        }
                        if (jbookMetaDataObj.has("publication_date") && !jbookMetaDataObj.getString("publication_date").equalsIgnoreCase("null")) {
                            userBookVO.setPublicationDate(jbookMetaDataObj.getString("publication_date"));
                        }
                        if (jbookMetaDataObj.has("book_cbm") && !jbookMetaDataObj.getString("book_cbm").equalsIgnoreCase("null")) {
                            userBookVO.setBookCbm(jbookMetaDataObj.getString("book_cbm"));
                        }
                        if (jbookMetaDataObj.has("sort_index") && !jbookMetaDataObj.getString("sort_index").equalsIgnoreCase("null")) {
                            userBookVO.setSortIndex(jbookMetaDataObj.getString("sort_index"));
                        }
                    }

                    // Only for the is_LionsClub_Client flag: collectionOrder is read from
                    // collectionMetaData when both keys are present.
                    if(getResources().getBoolean(R.bool.is_LionsClub_Client)){
                        if (jObj.has("collectionMetaData")) {
                            JSONObject collectionMetaDataObject = jObj.getJSONObject("collectionMetaData");

                            if (collectionMetaDataObject.has("collectionOrder")) {
                                userBookVO.setCollectionOrder(collectionMetaDataObject.getString("collectionOrder"));
                            }
                        }
                    }



                    // "classAssociation" is required on each entry. If it is absent, a
                    // JSONException ends the parse at this book.
                    userBookVO.setClassAssociated(jsArrayBookVo.getJSONObject(cntr).getBoolean("classAssociation"));
                    if (jObj.has("encryption")) {
                        userBookVO.setBookEncrypt(jObj.getBoolean("encryption"));
                    }
                    if (jObj.has("bookCode")) {
                        userBookVO.setBookCode(Long.parseLong(jObj.getString("bookCode")));
                    }
                    if (jObj.has("ebookID")) {
                        userBookVO.setEbookID(Long.parseLong(jObj.getString("ebookID")));
                    }
                    if (jObj.has("hasPreview")) {
                        userBookVO.setHasPreview(jObj.getBoolean("hasPreview"));
                    }
                    if (jObj.has("hasPrint")) {
                        userBookVO.setHasPrint(jObj.getBoolean("hasPrint"));
                    }
                    if (jObj.has("favourite")) {
                        userBookVO.setFavourite(jObj.getString("favourite"));
                    }
                    if (jObj.has("expiryDate")) {
                        userBookVO.setExpiryDate(jObj.getString("expiryDate"));
                    }
                    if (jObj.has("bookActive")) {
                        userBookVO.setBookActive(jObj.getBoolean("bookActive"));
                    }

                    if (jObj.has("bookLikeCount")) {
                        userBookVO.setBookLikeCount(jObj.getString("bookLikeCount"));
                    }
                    if (jObj.has("like")) {
                        userBookVO.setBookLike(jObj.getString("like"));
                    }
                    if (jObj.has("expiryDate")) {
                        userBookVO.setExpiryDate(jObj.getString("expiryDate"));
                    }
                    if (jObj.has("testMode")) {
                        userBookVO.setTestMode(jObj.getString("testMode"));
                    }
                    if (jObj.has("reflow")) {
                        userBookVO.setReflow(jObj.getString("reflow"));
                    }

                    if (jObj.has("publisherLogo")) {
                        userBookVO.setPublisherLogo(jObj.getString("publisherLogo"));
                    }

                    if (jObj.has("keywords")) {
                        userBookVO.setKeywords(jObj.getString("keywords"));
                    }

                    if (jObj.has("assignedOn")) {
                        userBookVO.setAssignedOn(jObj.getString("assignedOn"));
                    }
                    //storing default state as not started state
                    userBookVO.setCurrentState(BookState.NOT_STARTED);
                    //storing default state as not recently view
                    userBookVO.setIsRecentlyViewed(false);
                    userBookVO.setIsFromElasticSearch(false);
                    // Every book from this parser is marked favourite "1", replacing any favourite
                    // value read above.
                    userBookVO.setFavourite("1");
                    bookVoList.add(userBookVO);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookVoList;
	}

    /**
     * Builds the list of recently viewed books from the "bookList" entry of the given JSON.
     * Parsing stops at the first JSON error and the books read so far are returned.
     */
    public ArrayList<IBook> getBookListVoRecently(JSONObject object) {
        ArrayList<IBook> bookList = new ArrayList<>();
        try {
            // Same layout as getBookListVo, except: collectionType is optional, there is no print
            // or publication-date metadata, collectionMetaData's description applies only with
            // both the LionsClub and Oup flags, expiryDate defaults to "", and favourite is not
            // forced.
            if (object.has("bookList")) {
                JSONArray bookArray = new JSONArray(object.getString("bookList"));
                for (int i = 0; i < bookArray.length(); i++) {
                    UserBookVO bookVO = new UserBookVO();
                    if (object.has("timestamp")) {
                        bookVO.setBookTimestamp(object.getString("timestamp"));
                    }
                    JSONObject bookEntry = bookArray.getJSONObject(i);
                    if (bookEntry.has("encryption")) {
                        bookVO.setBookEncrypt(bookEntry.getBoolean("encryption"));
                    }
                    JSONObject bookJson = bookEntry.getJSONObject("book");
                    if (bookJson.has("id")) {
                        bookVO.setId(bookJson.getLong("id"));
                    }
                    if (bookJson.has("isbn")) {
                        bookVO.setBookISBN(bookJson.getString("isbn"));
                    }
                    if (bookJson.has("title")) {
                        bookVO.setBookTitle(bookJson.getString("title"));
                    }
                    if (bookJson.has("thumbURL")) {
                        bookVO.setThumbURI(bookJson.getString("thumbURL"));
                    }
                    if (bookJson.has("pages")) {
                        bookVO.setBookPages(bookJson.getInt("pages"));
                    }
                    if (bookJson.has("author")) {
                        bookVO.setAuthorName(bookJson.getString("author"));
                    }
                    if (bookJson.has(EPUB_ENCR_TYPE)) {
                        bookVO.setEpubEncryptionType(bookJson.getString(EPUB_ENCR_TYPE));
                    }
                    if (bookJson.has("formats")) {
                        JSONObject formatJson = bookJson.getJSONArray("formats").getJSONObject(0);
                        if (formatJson.has("name")) {
                            if (!formatJson.getString("name").equals("null")) {
                                bookVO.setBookType(EBookType.valueOf(formatJson.getString("name")));
                            }
                        } else {
                            bookVO.setBookType(EBookType.DEFAULT);
                        }
                    } else {
                        bookVO.setBookType(EBookType.DEFAULT);
                    }
                    if (bookJson.has("description")) {
                        bookVO.setDescription(bookJson.getString("description"));
                    }
                    if (bookJson.has("category")) {
                        bookVO.setCategoryName(bookJson.getString("category"));
                    }
                    if (bookJson.has("version")) {
                        bookVO.setUpdatedBookVersion(bookJson.getString("version"));
                        bookVO.setPreviousBookVersion(bookJson.getString("version"));
                    }
                    // type 1 is a regular book, type 2 a prepacked one
                    if (bookJson.has("type")) {
                        int bookType = bookJson.getInt("type");
                        if (bookType == 1) {
                            bookVO.setPrepackedBook(false);
                        } else if (bookType == 2) {
                            bookVO.setPrepackedBook(true);
                        }
                    }
                    if (bookJson.has("classList")) {
                        JSONArray classArray = bookJson.getJSONArray("classList");
                        bookVO.setClassJsonList(classArray.toString());
                        ArrayList<IClass> classList = new ArrayList<>();
                        for (int j = 0; j < classArray.length(); j++) {
                            UserClassVO classVO = new UserClassVO();
                            JSONObject classJson = classArray.getJSONObject(j);
                            if (classJson.has("classID")) {
                                classVO.setID(classJson.getString("classID"));
                            }
                            if (classJson.has("roleID")) {
                                classVO.setRoleID(classJson.getString("roleID"));
                            }
                            if (classJson.has("roleName")) {
                                classVO.setRoleName(classJson.getString("roleName"));
                            }
                            if (classJson.has("suspendData")) {
                                classVO.setSuspendData(classJson.getString("suspendData"));
                            }
                            classList.add(classVO);
                        }
                        if (classList.size() > 0) {
                            bookVO.setClassList(classList);
                        }
                    }
                    if (bookJson.has("assetType")) {
                        bookVO.setBookAssetType(bookJson.getString("assetType"));
                    }
                    if (bookJson.has("collectionType")) {
                        bookVO.setBookCollectionType(bookJson.getString("collectionType"));
                    }
                    if (bookJson.has("collectionID")) {
                        bookVO.setBookCollectionID(bookJson.getInt("collectionID"));
                    } else {
                        bookVO.setBookCollectionID((int) bookVO.getBookID());
                    }
                    if (bookJson.has("collectionTitle")) {
                        bookVO.setBookCollectionTitle(bookJson.getString("collectionTitle"));
                    }
                    if (bookJson.has("collectionThumbnail")) {
                        bookVO.setBookCollectionThumbnail(bookJson.getString("collectionThumbnail"));
                    }
                    if (bookJson.has("clientBookMetaData")) {
                        JSONObject metaDataJson = bookJson.getJSONObject("clientBookMetaData");
                        if (metaDataJson.has("max-highlight")
                                && !metaDataJson.getString("max-highlight").equalsIgnoreCase("null")) {
                            bookVO.setMaxHighlight(Integer.parseInt(metaDataJson.getString("max-highlight")));
                        }
                        if (metaDataJson.has("max-selectable-words")
                                && !metaDataJson.getString("max-selectable-words").equalsIgnoreCase("null")) {
                            bookVO.setMaxWords(Integer.parseInt(metaDataJson.getString("max-selectable-words")));
                        }
                        if (metaDataJson.has("mathkeyboard")
                                && !metaDataJson.getString("mathkeyboard").equalsIgnoreCase("null")) {
                            bookVO.setMathkeyboardEnable(metaDataJson.getString("mathkeyboard"));
                        }
                        if (metaDataJson.has("protractor")
                                && !metaDataJson.getString("protractor").equalsIgnoreCase("null")) {
                            bookVO.setProtractorEnable(metaDataJson.getString("protractor"));
                        }
                        if (metaDataJson.has("courseId")
                                && !metaDataJson.getString("courseId").equalsIgnoreCase("null")) {
                            bookVO.setCourseID(metaDataJson.getLong("courseId"));
                        }
                        if (metaDataJson.has("Copyright-Year")
                                && !metaDataJson.getString("Copyright-Year").equalsIgnoreCase("null")) {
                            bookVO.setCopyRightYear(metaDataJson.getString("Copyright-Year"));
                        }
                        if (metaDataJson.has("Series-Title")
                                && !metaDataJson.getString("Series-Title").equalsIgnoreCase("null")) {
                            bookVO.setSeriesTitle(metaDataJson.getString("Series-Title"));
                        }
                        if (metaDataJson.has("Lexile-Measure")
                                && !metaDataJson.getString("Lexile-Measure").equalsIgnoreCase("null")) {
                            bookVO.setLexileMeasure(metaDataJson.getString("Lexile-Measure"));
                        }
                        if (metaDataJson.has("Interest-Level")
                                && !metaDataJson.getString("Interest-Level").equalsIgnoreCase("null")) {
                            bookVO.setInterestLevel(metaDataJson.getString("Interest-Level"));
                        }
                        if (metaDataJson.has("Publisher")
                                && !metaDataJson.getString("Publisher").equalsIgnoreCase("null")) {
                            bookVO.setPublisherName(metaDataJson.getString("Publisher"));
                        }
                        if (metaDataJson.has("Pages") && !metaDataJson.getString("Pages").equalsIgnoreCase("null")) {
                            bookVO.setMetaDataPages(metaDataJson.getString("Pages"));
                        }
                        if (metaDataJson.has("pages") && !metaDataJson.getString("pages").equalsIgnoreCase("null")) {
                            bookVO.setBookPages(metaDataJson.getInt("pages"));
                        }
                        if (metaDataJson.has("subject")
                                && !metaDataJson.getString("subject").equalsIgnoreCase("null")) {
                            bookVO.setBookSubject(metaDataJson.getString("subject"));
                        }
                        if (metaDataJson.has("direction")
                                && !metaDataJson.getString("direction").equalsIgnoreCase("null")) {
                            bookVO.setDirection(metaDataJson.getString("direction"));
                        }
                        if (metaDataJson.has("locale") && !metaDataJson.getString("locale").equalsIgnoreCase("null")) {
                            bookVO.setLanguage(metaDataJson.getString("locale"));
                        }
                        if (metaDataJson.has("language")
                                && !metaDataJson.getString("language").equalsIgnoreCase("null")) {
                            bookVO.setLanguage(metaDataJson.getString("language"));
                        }
                        if (metaDataJson.has("AR-Level")
                                && !metaDataJson.getString("AR-Level").equalsIgnoreCase("null")) {
                            bookVO.setARLevel(metaDataJson.getString("AR-Level"));
                        }
                        if (metaDataJson.has("book_cbm")
                                && !metaDataJson.getString("book_cbm").equalsIgnoreCase("null")) {
                            bookVO.setBookCbm(metaDataJson.getString("book_cbm"));
                        }
                        if (metaDataJson.has("sort_index")
                                && !metaDataJson.getString("sort_index").equalsIgnoreCase("null")) {
                            bookVO.setSortIndex(metaDataJson.getString("sort_index"));
                        }
                    }
                    // The collection description replaces the book description only when both the
                    // is_LionsClub_Client and is_Oup_client flags are on.
                    if (getResources().getBoolean(R.bool.is_LionsClub_Client)
                            && getResources().getBoolean(R.bool.is_Oup_client) && bookJson.has("collectionMetaData")) {
                        JSONObject collectionMetaDataJson = bookJson.getJSONObject("collectionMetaData");
                        if (collectionMetaDataJson.has("description")) {
                            bookVO.setDescription(collectionMetaDataJson.getString("description"));
                        }
                    }
                    // "classAssociation" is required here as well, so a missing one ends the parse
                    // at this book.
                    bookVO.setClassAssociated(bookEntry.getBoolean("classAssociation"));
                    if (bookJson.has("encryption")) {
                        bookVO.setBookEncrypt(bookJson.getBoolean("encryption"));
                    }
                    if (bookJson.has("bookCode")) {
                        bookVO.setBookCode(Long.parseLong(bookJson.getString("bookCode")));
                    }
                    if (bookJson.has("ebookID")) {
                        bookVO.setEbookID(Long.parseLong(bookJson.getString("ebookID")));
                    }
                    if (bookJson.has("hasPreview")) {
                        bookVO.setHasPreview(bookJson.getBoolean("hasPreview"));
                    }
                    if (bookJson.has("hasPrint")) {
                        bookVO.setHasPrint(bookJson.getBoolean("hasPrint"));
                    }
                    if (bookJson.has("favourite")) {
                        bookVO.setFavourite(bookJson.getString("favourite"));
                    }
                    if (bookJson.has("bookActive")) {
                        bookVO.setBookActive(bookJson.getBoolean("bookActive"));
                    }
                    if (bookJson.has("bookLikeCount")) {
                        bookVO.setBookLikeCount(bookJson.getString("bookLikeCount"));
                    }
                    if (bookJson.has("like")) {
                        bookVO.setBookLike(bookJson.getString("like"));
                    }
                    // Books without an expiry date get an empty string, so the expiry date is
                    // never left unset by this parser.
                    if (bookJson.has("expiryDate")) {
                        bookVO.setExpiryDate(bookJson.getString("expiryDate"));
                    } else {
                        bookVO.setExpiryDate("");
                    }
                    if (bookJson.has("testMode")) {
                        bookVO.setTestMode(bookJson.getString("testMode"));
                    }
                    if (bookJson.has("reflow")) {
                        bookVO.setReflow(bookJson.getString("reflow"));
                    }
                    if (bookJson.has("publisherLogo")) {
                        bookVO.setPublisherLogo(bookJson.getString("publisherLogo"));
                    }
                    if (bookJson.has("keywords")) {
                        bookVO.setKeywords(bookJson.getString("keywords"));
                    }
                    if (bookJson.has("assignedOn")) {
                        bookVO.setAssignedOn(bookJson.getString("assignedOn"));
                    }
                    // Reads the timestamp inside each book object, unlike the top-level one copied
                    // into every book above. It becomes the time that the session upload sends.
                    if (bookJson.has(RECENTLY_VIEWED_TIMESTAMP)) {
                        bookVO.setRecentlyViewTimeStamp(bookJson.getString(RECENTLY_VIEWED_TIMESTAMP));
                    }
                    bookVO.setIsRecentlyViewed(true);
                    bookVO.setIsFromElasticSearch(false);
                    bookList.add(bookVO);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookList;
    }

/**
 * Called at the end of booksUpdated, after the book list has been wrapped again and before
 * userSetting(true).
 */
protected abstract void updateBookAccordingToCategoryMapping();

/**
 * Called by onBookClicked when the download URL request fails, after the book has been set back to
 * NOT_STARTED.
 */
public abstract void refreshBooksInUnDownloadAdapter();

/**
 * Called by initializeBookshelfView, which passes the category count as the second argument.
 */
public abstract void onInitializationOfBookshelfCompleted(Bundle savedInstanceState, int bookshelfFrameId);

/**
 * Called by initView, invokeParent (twice), themeUpdated and userUpdated, so it may run several
 * times during one setup.
 */
public abstract void setThemeColor();

public abstract void onShelfUpdatedDelegate();

/**
 * Empty: declining a yes/no dialog that uses this activity as listener does nothing.
 */
@Override
public void onNegativeClick(Object object) {}

/**
 * Empty: confirming an OK alert that names this activity, such as the offline or download-running
 * alerts, does nothing.
 */
@Override
public void onOKClick(View view) {}

@Override
public void destroy() {}

/**
 * Called twice by every invokeParent, once inside the setup try block and once after it.
 */
protected abstract void setListeners();

/**
 * Called by startHelpActivity when the help flag is on and the user has not yet seen the screen.
 */
public abstract void showHelpScreen();

private void profilePicSetting() {}

/**
 * Called by init only when debug is off. It is empty unless a subclass overrides it.
 */
protected void initializeCrittecism(){

}

/**
 * This asyncTask class gets the response in JSON from the specified URL
 */
private class JsonTask extends AsyncTask<String, String, String> {

	protected void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * Fetches the URL given as the first parameter on a background thread. It returns the body
	 * with a newline after each line, or null on a bad URL or an I/O error. The connection and the
	 * reader are closed in every case.
	 */
	protected String doInBackground(String... params) {

		HttpURLConnection connection = null;
		BufferedReader reader = null;

		try {
			URL url = new URL(params[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			InputStream stream = connection.getInputStream();

			reader = new BufferedReader(new InputStreamReader(stream));

			StringBuffer buffer = new StringBuffer();
			String line;

			while ((line = reader.readLine()) != null) {
				buffer.append(line+"\n");
			}

			return buffer.toString();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {

	// Saves timeInterval as a string in myPrefs under time_interval; for example,
	// {"timeInterval":30} saves "30". A null result skips saving. Invalid JSON or a missing key is
	// printed and nothing is saved.
	if (result != null) {

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);

				Utils.insertSharedPrefernceStringValues(getApplicationContext(),
						"myPrefs",
						"time_interval", "" + jsonObject.get("timeInterval"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		super.onPostExecute(result);
	}
}

/**
 * Called by initView and invokeParent only when their resume argument is 0.
 */
protected abstract void activitysetting();

/**
 * Receives true after a user has been loaded or the books have been updated, and false from
 * checkUserLoginOrNot when no user is logged in.
 */
protected abstract void userSetting(boolean isFromSwitch);

protected abstract void setInnerBook(IBook iBookObj);

protected abstract void setRootBook(IBook bookObj);

/**
 * Called after the add-category popup has appended a new category to mUsercategoriesColl.
 */
protected abstract void refreshAdapters();

/**
 * Called twice by every invokeParent, like setListeners and setUpIconFonts.
 */
public abstract void initialization();

/**
 * Called by themeUpdated and userUpdated after the theme colours have been applied.
 */
public abstract void setBookShelfLogo();

/**
 * Receives the result intent of request 1002, but only for the is_Oup_client flag.
 */
protected abstract void jumpToBookForBookId(Intent mIntent);

/**
 * Called as the last step of profilePicUploadStatus, on both success and failure.
 */
public abstract void onProfilePicUploadStatus();

public abstract void setDeletedCollectionBook(ArrayList<IBook> bookList,
                                              boolean isRootBook);

/**
 * Called by onBookClicked on every path except the fast one, before any download handling.
 */
public abstract void exitBookshelfSearchEditMode();

/**
 * Called twice by invokeParent and again by userUpdated.
 */
public abstract void setUpIconFonts();

}
