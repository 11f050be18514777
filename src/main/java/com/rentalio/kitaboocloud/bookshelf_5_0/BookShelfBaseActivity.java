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

/**
 * Base activity of the bookshelf: sign-out and access-code dialogs, the
 * add-category popup, and the startup sequence that prepares data paths,
 * themes and the bookshelf view.
 */
public abstract class BookShelfBaseActivity extends AppTouchActivity implements
		AccessCodeDialog.AccessCodeListner, DownloadCompleteListener,
		UserUpdatedListener, BookUpdatedListener, SettingUpdateListener,
		IServiceResponseListener, SignoutDialog.SignOutListner,
		OnDialogOkActionListner, OnDialogYesNoActionListner, ProfilePicStatus,
		UserExpiryListener, IDestroyable {

	public final String ENABLE_PRINT = "Enableprint";

	public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";

	private ArrayList<IUserCategory> categoryObjList;

	public static final String LIKE = "like";

	public static final String BOOK_LIKE_COUNT = "bookLikeCount";

	public static final String EXPIRY_DATE = "expiryDate";

	public static final String COLLECTION_ORDER = "collectionOrder";

	public static final String BOOK_SUBJECT = "subject";

	protected SignoutDialog mSignOutPopup;

	private final String BOOKLIST_ID_TAG = "id";
	private final String BOOKLIST_MAIN_TAG = "bookList";
	private final String BOOKLIST_CLIENT_METADATA = "clientBookMetaData";
	private final String BOOKLIST_CLIENT_SERIES = "series";
	private final String BOOKLIST_CLIENT_REFERENCE_ID = "reference-id";
	private final String BOOKLIST_CLIENT_AUDIO_PREVIEW_URL = "audio-preview-url";
	private final String BOOKLIST_CLIENT_SKILL_LEVEL = "skill-level";
	private final String BOOKLIST_CLIENT_PUBLISHER = "publisher";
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
	private final String TIMESTAMP = "timestamp";
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
	private final String COLLECTION_META_DATA = "collectionMetaData";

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

	private final String BOOKLIST_ASSET_TYPE = "assetType";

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
	 * This is static, so one value is shared by all instances of the activity.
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
	private final String COURSE_ID = "courseId";

	private final String BOOK_CBM = "book_cbm";

	private final String SORT_INDEX = "sort_index";

	protected ProgressDialog mProgressDialog;

	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	protected ArrayList<UserCategoryVO> tempUserCategoryVOList;

	ArrayList<ArrayList<IBook>> allBooksPerCategoryList;

	private View downloadPopUp;

	protected List<IBook> mDownlodablebookColl;

	private DownloadDialog downloadDialog;

	protected QuickAction mQuickAction;

	private PopupWindow download_layout_popup;

	private InputMethodManager mInputMethodManager;

	private AccessCodeDialog mAccessCodeDialog;

	protected UserVO _mUserVO;
	private Handler idleCheckHandler;
	private Runnable idleCheckRunnable;
	SharedPreferences mPreference;
	AlarmManager manager;

	private String _password;
	private String detectDevice;

	private BookShelfViewHelper mShelfmodel;

	private SharedPreferences _sharedpreferences;
	protected long _customBookID = 0;
	public boolean mIsLogin = false;

	private String RECENTLY_VIEWED_TIMESTAMP = "timestamp";

	private String EPUB_ENCR_TYPE = "epubEncryptionType";

	protected boolean mIsRunning = false;

	public boolean FLAG_BOOK_NOT_AVAILABLE = false;

	private LoginActivity mLoginActivity;

	private ViewGroup parent;

	private ServiceHandler mServicehandler;

	/**
	 * profile pic selection
	 */
	ImageView mProfileImage;

	CircleImageView mProfilePicIcon;

	private Bitmap mBitmap;

	private boolean mIsFromService;

	private ReaderThemeSettingVo readerThemeSettingVo;

	protected boolean flag = false;
	protected boolean isAdapterReloaded = false;

	protected boolean isBookshelfRefreshing = false;

	private int count = 0;

	private PopupWindow mSignOutShowPopup;

	/**
	 * sign out pop up
	 *
	 * @param v
	 */
	protected void showSignoutPopup(View v) {

		if (mSignOutPopup == null) {
			mSignOutPopup = new SignoutDialog(this);
		}

		// A single dialog instance is reused, and it is set up again only when it is not already
		// visible. This keeps repeated taps from re-initialising an open popup.
		if (!mSignOutPopup.isShowing()) {

			mSignOutPopup.initView();
			mSignOutPopup.setOnSignOut(this);
			mSignOutPopup.setData(
					v,
					UserController.getInstance(this).getUserVO()
							.getDisplayName());
			mSignOutPopup.showHidePopup(v);
		}

		// The global book positions are cleared each time this is called, even when the popup is
		// already showing.
		GlobalBookPositionManager.getInstance().clear();

	}

	@Override
	public void onPostiveClick(Object obj) {
		// A positive click on the dialog closes this activity.
		this.finish();

	}

	protected void showAccessCodeDialog() {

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
		mQuickAction = new QuickAction(this);
		mQuickAction.setAlertLayout(R.layout.addcatagory);

		mQuickAction.getArrowUp().setImageResource(
				R.drawable.category_add_arrow_up);
		mQuickAction.getArrowDown().setImageResource(
				R.drawable.category_add_arrow_down);

		mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing the popup by any route puts the window back to pan mode, undoing the
				// no-adjust mode set when it opened.
				adjustScreenOnKeyboardOpen(true);

			}
		});

		// A failure in showing the popup or finding its views is printed and otherwise ignored. In
		// that case no button listeners are attached.
		try {
			mQuickAction.show(view);
			// While the popup is showing, the window is not resized or panned for the keyboard.
			// This keeps the anchored popup in place when the keyboard opens.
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
					// The name is trimmed first, so a name made only of spaces counts as empty and
					// shows the empty-name alert.
					if (text.length() > 0) {

						// Duplicate names are rejected before any database write, so an existing
						// category is never inserted twice.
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
							// The id the database returns for the new row becomes the category's
							// id. The in-memory list is then updated to match it before the
							// adapters are refreshed.
							long settingUpdateFlag = DBController.getInstance(
									getApplicationContext()).getManager()
									.insertCategory(text,
											UserController.getInstance(getApplicationContext())
													.getUserVO().getUserID());
							userCategoryVO.setCategoryId(settingUpdateFlag);
							mUsercategoriesColl.add(userCategoryVO);
							refreshAdapters();

							hideKeyboard(_editTextAddCategory);

							mQuickAction.dismiss();
						}
					} else {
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

	public void init() {

		// Creating a WebView here touches the WebView engine once; the user-agent string it
		// returns is discarded.
		new WebView(this).getSettings().getUserAgentString();

		// Crash reporting is set up only in non-debug builds.
		if (!Constants.IS_DEBUG_ENABLED)
			initializeCrittecism();

		// Background sync is stopped only in builds where the scheduler flag is on. An
		// IllegalStateException from stopping it is printed and otherwise ignored.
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
		// The help screen is shown only if the build enables help and this server user has not yet
		// seen it.
		if (getResources().getBoolean(R.bool.isHelpvisible)
				&& !DBController.getInstance(this).getManager()
						.isBookShelfHelpScreenSeen(
								UserController.getInstance(this).getUserVO()
										.getUserServerID())) {
			showHelpScreen();
		}
	}

	public void initView(Intent intent, int onresume, int isFromAllBooks) {
		try {
			if (onresume == 0) {
				activitysetting();
			}
			setThemeColor();

			// This list is wrapped as synchronized, presumably so it can be changed from more than
			// one thread (download callbacks); iterating over it still needs an explicit lock on
			// the list.
			mDownlodablebookColl = Collections
					.synchronizedList(new ArrayList<IBook>());
			mUsercategoriesColl = new ArrayList<UserCategoryVO>();
			tempUserCategoryVOList = new ArrayList<UserCategoryVO>();
			_sharedpreferences = getSharedPreferences(
					"myPrefs", Context.MODE_PRIVATE);
			setDefaultThemeColor();
			// Update listeners are registered through SoftReference, so the controllers keep no
			// strong reference to this activity. The profile-pic status listener, however, is
			// passed directly.
			UserController.getInstance(this).getUserVO()
					.addUserUpdatedDelegate(new SoftReference<UserUpdatedListener>(this));
			UserController.getInstance(this).getBookManager()
					.addBookUpdatedDelegate(new SoftReference<BookUpdatedListener>(this));
			UserController.getInstance(this).getUserSettings()
					.addSettingsUpdatedDelegate(new SoftReference<SettingUpdateListener>(this));
			UserController.getInstance(this).getUserVO()
					.registerProfilePicStatus(this);
			if (intent.getExtras() != null
					&& intent.getStringExtra(Constants.CUSTOME_BOOK_ID_1) != null) {

				_mUserVO = (UserVO) intent
						.getSerializableExtra(Constants.FROM_CUSTUME_USER);
				// An empty custom book id leaves _customBookID at 0. Text that is not numeric
				// makes parseLong throw, and the outer catch then skips the rest of initView,
				// including checkUserLoginOrNot.
				if (!intent.getStringExtra(Constants.CUSTOME_BOOK_ID_1).equals(
						"")) {
					_customBookID = Long.parseLong(intent
							.getStringExtra(Constants.CUSTOME_BOOK_ID_1));

				}

			}
			// _mUserVO is set only when the intent carries a custom book id. In that case every
			// stored user is logged out, then this user is inserted, and the id from insertUser is
			// used as the owner of the default category.
			if (_mUserVO != null) {
				DBController.getInstance(this).getManager().logoutAllUsers();
				long settingUpdateFlag = DBController.getInstance(this)
						.getManager().insertUser(_mUserVO);
				// The default category is created for every shelf type except the book-collection
				// shelf. If the preference is missing it reads as "", which does not match, so the
				// category is created.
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
			try {
				// Constants.DATA is set from pathdata first, then overwritten with the external
				// files dir below. If getExternalFilesDir returns null, DATA becomes the text
				// "null" and the book root path is built under it.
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
			checkUserLoginOrNot();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void invokeParent(Intent intent, int onResume, int isFromAllBooks,
			Bundle savedInstanceState, TextView titleView) {


		try {

			// This fetch runs only for builds where is_ltpm_client is true. It is started before
			// any other setup and does not wait for the result.
			if (getResources().getBoolean(R.bool.is_ltpm_client)) {
				new JsonTask()
						.execute("https://assets.example/staging.json");

			}

			// onResume == 0 marks a first start. Only then are the activity settings applied,
			// which keeps a resume from applying them a second time.
			if (onResume == 0) {
				activitysetting();

			}

			setThemeDetail();
			initialization();
			setListeners();
			setUpIconFonts();
			setDefaultThemeColor();
			setThemeColor();
			_sharedpreferences = getSharedPreferences(
					"myPrefs", Context.MODE_PRIVATE);

			try {

				getFilesDir().getPath();
				// When a second external files dir exists (for example removable storage), the
				// book root still goes under the first entry, list[0]. With exactly one or no
				// entries, DATA falls back to the same pathdata and external-dir sequence that
				// initView uses.
				File[] list = getExternalFilesDirs(null);
				// If list[1] does not exist, neither branch runs, and Constants.DATA keeps
				// whatever value it already had.
				if (list.length >= 2) {

					if (list[1].exists()) {
						Constants.DATA = list[0].getPath();
						Constants.ALLBOOKROOTPATH = Constants.DATA + "/"
								+ Constants.getROOTFOLDER();
					}
				} else {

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
			checkUserLoginOrNot();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The calls from here on run even if the try block above threw an exception.
		// initialization, setListeners and setUpIconFonts therefore always run again, including
		// when they already ran inside the try.
		profilePicSetting();
		initialization();
		setListeners();
		setUpIconFonts();
		callAppUpdateServiceRequest();
		// The user's theme is requested with the current token, and this activity is passed as the
		// response listener.
		KitabooServiceAPI
				.getObject()
				.getServiceAdapter()
				.getTheamOfUser(
						UserController.getInstance(this).getUserVO()
								.getToken(), this);
		// The bookshelf view is built last, after paths, themes and listeners are set, so it sees
		// the storage root that was resolved above.
		initializeBookshelfView(savedInstanceState);
	}

}
