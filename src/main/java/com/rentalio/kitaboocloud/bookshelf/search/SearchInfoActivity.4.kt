package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.PlayerUIConstants
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.Utils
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
import org.apache.commons.io.FileUtils

class SearchInfoActivity : AppTouchActivity(), View.OnClickListener,
    IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener,
    com.rentalio.service.Interface.IServiceResponseListener, SearchInfoAdapter.OnSearchPageClicked {

    internal var mCurrBookSelected: IBook? = null

    internal lateinit var mBtnBookStatus: TextView
    private var mTxtSize: TextView? = null
    internal lateinit var mContext: Context
    private lateinit var mTxtBookTitle: TextView
    private lateinit var mTxtAuthorName: TextView
    private lateinit var mCategoryName: TextView
    private lateinit var vo: IBook
    private var typeFace: Typeface? = null
    private lateinit var mTxtBookDescription: TextView
    private lateinit var mTextISBN: TextView
    private lateinit var mTextBookType: TextView

    // Fills the info views (title, author, ISBN, type, category, description, size, progress) for the given book.
    fun selectBookForInfo(vo: IBook) {
        // A book without a title is ignored entirely, leaving the previous selection and its views
        // unchanged.
        if (vo.bookTitle == null) {
            return
        }
        mCurrBookSelected = vo
        // The download listener is registered before the views are filled so that state changes
        // for this book reach this screen.
        vo.setDownloadStateListener(this)

        val descRawText = vo.bookTitle + vo.clientSkillLevel
        // The second argument is the title length, so the styling covers the title part and not
        // the appended skill level.
        val stringBuilder: SpannableString = Utils.customizeTextView(descRawText, vo.bookTitle.length)
        mTxtBookTitle.setText(stringBuilder)
        if (vo.authorName.isNotEmpty()) {
            val descRawText1 = this.resources.getString(R.string.author_name) + " " + vo.authorName
            val stringBuilder1 = Utils.customizeTextView(descRawText1, vo.authorName.length)
            mTxtAuthorName.setText(stringBuilder1)
            Utils.setTextWithLabelDirection(
                this,
                mTxtAuthorName,
                this.resources.getString(R.string.author_name),
                vo.authorName,
                vo.authorName.length
            )
            mTxtAuthorName.setVisibility(View.VISIBLE)
        } else {
            mTxtAuthorName.setVisibility(View.GONE)
        }
        if (vo.bookISBN != null && !vo.bookISBN.isEmpty()) {
            Utils.setTextWithLabelDirection(
                this,
                mTextISBN,
                this.resources.getString(R.string.isbn),
                vo.bookISBN,
                vo.bookISBN.length
            )
            // When the is_AAO flag is set, the ISBN text is still filled but kept hidden.
            if (this.resources.getBoolean(R.bool.is_AAO)) {
                mTextISBN.setVisibility(View.GONE)
            } else {
                mTextISBN.setVisibility(View.VISIBLE)
            }

        } else {
            mTextISBN.setVisibility(View.GONE)
        }
        mTextBookType.setAllCaps(true)
        mBtnBookStatus.setAllCaps(false)


        // These checks are independent ifs, so if several matched, the last one would win; an
        // asset type matching none keeps whatever text the views already had.
        if (mCurrBookSelected!!.bookAssetType.equals("HTMLWRAP", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.bookshelf_book_htmltype))
            tvBookType.setText(this.resources.getString(R.string.bookshelf_book_htmltype))
        }
        if (mCurrBookSelected!!.bookAssetType.equals("BOOK", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.bookshelf_book_type))
            tvBookType.setText(this.resources.getString(R.string.bookshelf_book_type))
        }
        if (mCurrBookSelected!!.bookAssetType.equals("AUDIO", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.bookshelf_Audio_type))
            tvBookType.setText(this.resources.getString(R.string.bookshelf_Audio_type))
        }
        if (mCurrBookSelected!!.bookAssetType.equals("VIDEO", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.bookshelf_Video_type))
            tvBookType.setText(this.resources.getString(R.string.bookshelf_Video_type))
        }
        if (mCurrBookSelected!!.bookAssetType.equals("SCORM", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.bookshelf_Scrom_type))
            tvBookType.setText(this.resources.getString(R.string.bookshelf_Scrom_type))
        }
        if (mCurrBookSelected!!.getBookAssetType().equals("epub", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.booktype_epub_caps))
            tvBookType.setText(this.resources.getString(R.string.booktype_epub_caps))
        }


        // The icon is chosen from the displayed type text rather than the asset type, so it
        // depends on the localized string containing "Audio" or "video".
        if (mTextBookType.getText().toString().contains("Audio", ignoreCase = true))
            tvBookIcon.setText(PlayerUIConstants.BOOKSHELF_IC_AUDIO_TEXT)
        else if (mTextBookType.getText().toString().contains("video", ignoreCase = true))
            tvBookIcon.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT)
        else
            tvBookIcon.setText(PlayerUIConstants.BOOKSHELF_IC_DEFAULT_TEXT)

        tvBookIcon.setTypeface(typeFace)
        mTxtBookDescription.setText(vo.description)


        if (vo.categoryName != null && vo.categoryName.length > 0) {
            Utils.setTextWithLabelDirection(
                this,
                mCategoryName,
                "",
                vo.categoryName,
                vo.categoryName.length
            )
            mCategoryName.setVisibility(View.VISIBLE)
        } else {
            mCategoryName.setVisibility(View.GONE)
        }
        if (this.resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if (vo.isBookDownloaded) {
                //book  Downloaded
                val bookFolderPathCompat = Utils.getBookFolderPathCompat(
                    "" + vo.bookID,
                    vo.bookISBN
                )
                val myobj = File(bookFolderPathCompat)
                if (myobj.exists()) {
                    val dir = File(bookFolderPathCompat)
                    // The directory size is converted from bytes to megabytes, e.g. 5,242,880
                    // bytes gives 5.0. The rounded result is not stored, and the size view is only
                    // hidden, never filled.
                    val size = FileUtils.sizeOfDirectory(dir) / (1024 * 1024.0)
                    Utils.round(size, 2)
                    if (this.resources.getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize!!.setVisibility(View.GONE)
                    }
                }
            } else {
                //book not Downloaded
                mTxtSize!!.setVisibility(View.GONE)
            }
        }
        // This repeats the category visibility decision made above, with the same outcome.
        if (vo.categoryName == null || vo.categoryName.length == 0) {
            mCategoryName.setVisibility(View.GONE)
        } else {
            mCategoryName.setVisibility(View.VISIBLE)
        }

        // The description was already set above, so appending it here shows the text twice.
        mTxtBookDescription.append(vo.description)

        // The update flag is true whenever the previous and updated version strings differ,
        // ignoring case; a null previous version throws here before any progress is set.
        var updateRequired: Boolean? = !vo.previousBookVersion.equals(vo.updatedBookVersion, ignoreCase = true)

        if (mCurrBookSelected!!.bookAssetType != null) {
            if (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                //Video


                mTextBookType.setAllCaps(true)

            } else if (updateRequired!! && vo.isBookDownloaded) {
                // A downloaded book whose version differs is reset to NOT_STARTED so it is treated
                // as needing a fresh download; video assets skip this reset.
                mCurrBookSelected!!.setCurrentState(BookState.NOT_STARTED)
            }


        } else {
            if (updateRequired!! && vo.isBookDownloaded) {
                mCurrBookSelected!!.setCurrentState(BookState.NOT_STARTED)
            }

        }

        // Progress sentinels: 100 means ready, -2 means a physical package is available, -3 means
        // an update is available, 0 means not started. A downloaded book that needs an update is
        // checked for a physical package before the update state.
        if (vo.isBookDownloaded) {
            //book  Downloaded
            if (!updateRequired!!) {
                setProgress(100.0f, 100.0f)
            } else
                if (vo.IsPhysicalPackageAvailable()) {
                    setProgress(-2.0f, 100.0f)
                } else if (updateRequired == true) {
                    setProgress(-3.0f, 100.0f) //Update Avaliable
                } else {
                    setProgress(0.0f, 100.0f)
                }
        } else {
            //book not Downloaded
            if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                setProgress(-2.0f, 100.0f)
            } else if (updateRequired == true) {
                setProgress(-3.0f, 100.0f) //Update Avaliable
            } else {
                setProgress(0.0f, 100.0f)
            }
        }
        vo.setDownloadPreviewStateListener(this)
        if (vo.description != null) {
            vo.description.isNotEmpty()
        }


        if (mCurrBookSelected!!.bookAssetType.equals("HTMLWRAP") || mCurrBookSelected!!.bookAssetType.equals("SCORM")) {

        }

    }


    // Loads the logged-in user and their settings from the database when login is checked.
    private fun checkUserLoginOrNot() {
        // Nothing is loaded if the database manager is not ready or login is not checked.
        if (DBController.getInstance(this).manager != null) {
            val isCheckLogin = DBController.getInstance(this).manager.isCheckLogin
            if (isCheckLogin) {
                var logInUser: UserVO? = null
                if (this.resources.getBoolean(R.bool.is_voyger_client)) {
                    val userId = Utils.getSharedPreferenceStringValue(
                        this,
                        "myPrefs",
                        "username", ""
                    )

                    logInUser =
                        DBController.getInstance(this).manager
                            .getLoggedUserByEmailID(userId) as UserVO
                } else {
                    // The user ID key is built from the stored server ID, e.g. server ID 42 reads
                    // the key "42_userIdKey"; 0 is the default when either value is missing.
                    val userID = (com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                        this,
                        "userID",
                        com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                            this,
                            "userServerID",
                            "userServerIdKey",
                            0L
                        ).toString() + "_userIdKey", 0L
                    ))

                    // Single-institute builds always take the stored logged-in user.
                    // Multi-institute builds look the user up by ID when one is known.
                    if (!mContext.resources.getBoolean(R.bool.is_multi_institute)) {
                        logInUser =
                            DBController.getInstance(this).manager.getLogInUserVO() as UserVO
                    } else {
                        if (userID != 0L) {
                            logInUser =
                                DBController.getInstance(this).manager
                                    .getUserByID(userID) as UserVO
                        } else {
                            // With no stored ID, the local user ID is used as the server ID and
                            // the partner is set to "No Partner".
                            logInUser =
                                DBController.getInstance(this).manager.getLogInUserVO() as UserVO
                            logInUser!!.setUserServerID(logInUser.getUserID())
                            logInUser.setUserPartnerID("No Partner")
                        }
                    }

                }
                // The user profile must be filled before the settings, which are loaded by that
                // user's ID.
                UserController.getInstance(this).fillUserVOFromDB(logInUser)
                UserController.getInstance(this)
                    .fillUserSettingsFromDB(
                        DBController.getInstance(this).manager
                            .getUserSettings(logInUser!!.getUserID()), false
                    )
            }
        }
    }
}
