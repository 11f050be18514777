package com.rentalio.kitaboocloud.views

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import java.util.Locale
import org.apache.commons.io.FileUtils

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener
        ,OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener,
    DownloadPreviewListener, AddThemeParseCallback {

    lateinit var mBtnBookStatus: TextView
    // Initialised from the book manager's preview selection during construction; selectBookForInfo
    // replaces it.
    var mCurrBookSelected: IBook? =
        UserController.getInstance(this).bookManager.bookFromCategoryToPreview
    lateinit var mContext: Context
    private lateinit var mTxtBookTitle: TextView
    private lateinit var mTxtAuthorName: TextView
    private lateinit var mTxtBookDescription: TextView
    private var mTxtSize: TextView? = null
    private lateinit var mTextISBN: TextView
    private lateinit var mCategoryName: TextView
    lateinit var mTextBookType: TextView
    private lateinit var title: TextView
    private var vo: IBook? = null

    fun selectBookForInfo(vo: IBook) {
        mCurrBookSelected = vo
        vo.setDownloadStateListener(this)
        mTxtBookTitle.text =
            Utils.customizeTextView(vo.bookTitle + vo.clientSkillLevel,vo.bookTitle.length)
        // Orientation value 2 is landscape; only there is the title aligned to the reading
        // direction of the current language.
        if (resources.configuration.orientation == 2) {
            if (Utils.isArabicLanguage(mContext)) {
                mTxtBookTitle.gravity = Gravity.END
            } else {
                mTxtBookTitle.gravity = Gravity.START
            }
        }
        if (vo.authorName.isNotEmpty()) {
            mTxtAuthorName.text =
                Utils.customizeTextView(resources.getString(R.string.author_name) + " " + vo.authorName,
                    vo.authorName.length)

            // Overwrites the text set just above, laying out label and value according to text
            // direction.
            Utils.setTextWithLabelDirection(
                this, mTxtAuthorName, resources.getString(R.string.author_name),
                vo.authorName,vo.authorName.length
            )
            mTxtAuthorName.visibility = View.VISIBLE
        } else {
            mTxtAuthorName.visibility = View.GONE
        }
        if (vo.bookISBN != null && vo.bookISBN.isNotEmpty()) {
            Utils.setTextWithLabelDirection(this, mTextISBN, resources
                .getString(R.string.isbn), vo.bookISBN,vo.bookISBN.length)
            // The ISBN is still filled in but stays hidden for this client build.
            if (resources.getBoolean(R.bool.is_AAO)) {
                mTextISBN.visibility = View.GONE
            } else {
                mTextISBN.visibility = View.VISIBLE
            }
        } else {
            mTextISBN.visibility = View.GONE
        }
        mBtnBookStatus.isAllCaps = false

        // Each type check is independent, so an unmatched asset type leaves the previous label in
        // place.
        if (mCurrBookSelected!!.bookAssetType.equals(
                "HTMLWRAP",
                ignoreCase = true
            )
        ) {
            mTextBookType.text = resources
                .getString(R.string.bookshelf_book_htmltype)
        }
        if (mCurrBookSelected!!.bookAssetType
                .equals("BOOK", ignoreCase = true)
        ) {
            mTextBookType.text = resources
                .getString(R.string.bookshelf_book_type)
        }
        if (mCurrBookSelected!!.bookAssetType
                .equals("AUDIO", ignoreCase = true)
        ) {
            mTextBookType.text = resources
                .getString(R.string.bookshelf_Audio_type)
        }
        if (mCurrBookSelected!!.bookAssetType
                .equals("VIDEO", ignoreCase = true)
        ) {
            mTextBookType.text = resources
                .getString(R.string.bookshelf_Video_type)
        }
        if (mCurrBookSelected!!.bookAssetType
                .equals("SCORM", ignoreCase = true)
        ) {
            if (mContext.resources.getBoolean(R.bool.is_onethird_client)) {
                mTextBookType.text = mContext.resources.getString(R.string.one_third_scrom_name)
            } else {
                mTextBookType.text = mContext.resources
                    .getString(R.string.bookshelf_Scrom_type)
            }
        }
        if (mCurrBookSelected!!.bookAssetType
                .equals("epub", ignoreCase = true)
        ) {
            mTextBookType.text = resources
                .getString(R.string.booktype_epub_caps)
        }

        mTxtBookDescription.text = vo.description
        // An empty label is passed, so only the category name itself is shown.
        if (vo.categoryName != null && vo.categoryName.isNotEmpty()) {
            Utils.setTextWithLabelDirection(this, mCategoryName, ""
                , vo.categoryName,vo.categoryName.length)
            mCategoryName.visibility = View.VISIBLE
        } else {
            mCategoryName.visibility = View.GONE
        }
        // Size on disk applies only to downloaded books; when the book is not downloaded the size
        // view is hidden.
        if (resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if (vo.isBookDownloaded) {
                val book_str_path = Utils.getBookFolderPathCompat(
                    vo.bookID
                        .toString() + "", vo.bookISBN
                )
                if (File(book_str_path).exists()) {
                    // Directory size in bytes converted to megabytes and rounded to two places,
                    // e.g. 5,767,168 bytes gives 5.5.
                    var size = FileUtils
                        .sizeOfDirectory(File(book_str_path)) / (1024.0 * 1024.0)
                    size = Utils.round(size, 2)
                    if (resources.getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize!!.visibility = View.GONE
                    }
                }
            } else {
                mTxtSize!!.visibility = View.GONE
            }
        }

        if (vo.categoryName != null && vo.categoryName.isNotEmpty()) {
            mCategoryName.visibility = View.VISIBLE
        } else {
            mCategoryName.visibility = View.GONE
        }

        /* Version control of Downloaded Book */
        val bVersionExpired = !vo.previousBookVersion
            .equals(vo.updatedBookVersion, ignoreCase = true)

        // Video assets keep their state untouched and only get an all-caps type label; for other
        // types an expired downloaded copy is reset to NOT_STARTED so it must be fetched again.
        if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
            mTextBookType.isAllCaps = true
        } else if (bVersionExpired && vo.isBookDownloaded) {
            mCurrBookSelected!!.currentState = BookState.NOT_STARTED
        }

        if (vo.isBookDownloaded) {
            /* Version control of Downloaded Book */
            if (!bVersionExpired) {
                setProgress(100f, 100f)
            } else {
                // Even when the downloaded version is expired, an available physical package takes
                // priority over the expired state.
                if (vo.IsPhysicalPackageAvailable()) {
                    setProgress(-2f, 100f)
                } else if (bVersionExpired) {
                    setProgress(-3f, 100f)
                } else {
                    setProgress(0f, 100f)
                }
            }
        } else {
            if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                setProgress(-2f, 100f)
            } else if (bVersionExpired) {
                setProgress(-3f, 100f)
            } else {
                setProgress(0f, 100f)
            }
        }

        vo.setDownloadPreviewStateListener(this)
        if (vo.description != null && vo.description.length > 0) {
        }

        // HTMLWRAP and SCORM are matched case-sensitively here, unlike the type label checks
        // above; every other type returns early with a type-specific title, and only these two
        // fall through to the course title.
        if (!mCurrBookSelected!!.bookAssetType.equals("HTMLWRAP")) {
            if (!mCurrBookSelected!!.bookAssetType.equals("SCORM")){
                if (mContext.resources.getBoolean(R.bool.is_eCampus)) {
                    title.text = (resources.getString(R.string.more_info_title)
                            + " " + mTextBookType.text)
                } else {
                    title.text = (resources.getString(R.string.more_info_title)
                            + " " + mTextBookType.text.toString().toLowerCase(Locale.getDefault()))
                }
                // Epub overrides the lowercased type label with its own string, so the title does
                // not depend on the caps label set earlier.
                if (mCurrBookSelected!!.bookAssetType.equals("epub", ignoreCase = true)) {
                    title.text = resources.getString(R.string.more_info_title
                    ) + " " + resources.getString(R.string.booktype_epub)
                }
                return
            }

        }
        title.text = resources.getString(R.string.more_info_title) + " " + resources.getString(R.string.course)

    }

    // Loads the signed-in user and their settings into UserController; does nothing when no
    // manager exists or no user is marked logged in.
    private fun checkUserLoginOrNot() {
        if (DBController.getInstance(this).manager != null
            && DBController.getInstance(this).manager.isCheckLogin
        ) {
            // Fill Logged-in user information
            val userVO: UserVO = if (resources.getBoolean(R.bool.is_voyger_client)) {
                val userName = Utils.getSharedPreferenceStringValue(
                    this,
                    "myPrefs", "username", ""
                )
                DBController.getInstance(this).manager.getLoggedUserByEmailID(userName) as UserVO
            } else {
                // The per-user id preference key is built from the stored server id, e.g. server
                // id 42 gives "42_userIdKey"; an unset server id yields "0_userIdKey".
                val userIdPrefKey: String = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                    this,
                    "userServerID",
                    "userServerIdKey", 0L
                )
                    .toString() + "_userIdKey"
                val sharedUserId: Long = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                    this,
                    "userID",
                    userIdPrefKey, 0L
                )
                // Single-institute builds always use the logged-in user; multi-institute builds
                // prefer the user saved under the server-id key and fall back to the logged-in
                // user when none is saved.
                if (!mContext.resources.getBoolean(R.bool.is_multi_institute)) {
                    DBController.getInstance(this).manager.logInUserVO as UserVO
                } else if (sharedUserId != 0L) {
                    DBController.getInstance(this).manager.getUserByID(sharedUserId) as UserVO
                } else {
                    val userVO1: UserVO =
                        DBController.getInstance(this).manager.logInUserVO as UserVO
                    // The fallback user has no separate server id, so the local user id is used
                    // for it, and it gets a fixed "No Partner" partner id.
                    userVO1.setUserServerID(userVO1.getUserID())
                    userVO1.setUserPartnerID("No Partner")
                    userVO1
                }
            }

            // User details are filled before settings, and settings are looked up by the same
            // user's id.
            UserController.getInstance(this).fillUserVOFromDB(userVO)
            // Fill Logged-in user settings
            UserController.getInstance(this).fillUserSettingsFromDB(
                DBController.getInstance(this).manager.getUserSettings(
                    userVO.getUserID()
                ), false
            )
        }
    }
}
