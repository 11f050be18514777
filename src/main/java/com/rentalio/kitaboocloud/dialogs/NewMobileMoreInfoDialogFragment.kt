/*
 * Shows a bottom sheet of actions for one shelf book: an about entry that opens a preview screen,
 * an optional analytics entry that opens an analytics screen, and a favourite entry whose tap is
 * handed to a caller-supplied listener. newInstance stores isMobile in the companion and builds
 * the fragment with the hosting context and book. onCreateView derives a type label from the
 * book's asset type, then setUpICons binds views, labels and click handlers, all reading the same
 * mBookDao. The preview and analytics paths dismiss the sheet before starting their activity.
 */
package com.rentalio.kitaboocloud.dialogs

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboo.iconify.Typefaces
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents
import com.rentalio.kitaboocloud.interfaces.IClass
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.utils.DialogUtils
import com.rentalio.kitaboocloud.views.NewMobilePreviewActivity
import com.rentalio.services.listener.FavoriteListener

/**
 * Context and book are held as constructor arguments, not as fragment arguments. A fragment
 * recreated by the system from its no-argument path gets only the unused defaults and closes
 * itself in onCreate.
 */
class NewMobileMoreInfoDialogFragment(isMobile: Boolean = false, mContext: Context = ContextWrapper(null), mBookDao: UserBookVO = UserBookVO()) :
    BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Used to start activities and read resources. initiatePreview casts it to Activity, so the
     * preview only opens when this is an Activity; otherwise the cast throws inside that method's
     * try.
     */
    private var mContext = mContext
    /**
     * Shared book record read by every action. setUpICons rewrites its favourite flag in place to
     * "1" or "0", so the favourite listener receives the normalized value.
     */
    private var mBookDao = mBookDao
    private var aboutIcon: TextView? = null
    private var aboutText: TextView? = null
    private var favoriteIcon: TextView? = null
    private var bookName: TextView? = null
    private var favoriteText: TextView? = null
    private var favoriteListener: FavoriteListener? = null
    private var analyticsIcon: TextView? = null
    private var analyticsText: TextView? = null
    private var parentView: View? = null
    /**
     * Stays empty unless onCreateView matches a known asset type.
     */
    private var mTextBookType: String = ""
    private var typeFace: Typeface? = null
    /**
     * Set true in onStart and false in onPause; onResume does not touch it, so it reflects only
     * those two callbacks.
     */
    var isvVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads the icon font named by a string resource. setUpICons applies it to the three icon
        // views, whose text is drawn as glyphs from this font.
        typeFace = Typefaces.get(
            activity?.applicationContext,
            resources.getString(R.string.kitaboo_bookshelf_font_file_name)
        )
        // Runs in onCreate because the style has to be set before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle)
        // Recreated by the system (rotation, process restore) it has no book: it closes, and the
        // tile shows a fresh one.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.more_info_dialog_fragment, container, false)
        // mTextBookType is set only when bookAssetType matches one of these six
        // values, compared without regard to case. Any other value leaves it empty, and setUpICons
        // then shows the about label without a type.
        if (mBookDao.bookAssetType.equals("HTMLWRAP", ignoreCase = true)) {
            mTextBookType = resources.getString(R.string.bookshelf_book_htmltype)
        }
        if (mBookDao.bookAssetType.equals("BOOK", ignoreCase = true)) {
            mTextBookType = resources.getString(R.string.bookshelf_book_type)
        }
        if (mBookDao.bookAssetType.equals("AUDIO", ignoreCase = true)) {
            mTextBookType = resources.getString(R.string.bookshelf_Audio_type)
        }
        if (mBookDao.bookAssetType.equals("VIDEO", ignoreCase = true)) {
            mTextBookType = resources.getString(R.string.bookshelf_Video_type)
        }
        if (mBookDao.bookAssetType.equals("SCORM", ignoreCase = true)) {
            // SCORM is the only type read through mContext, and a client flag picks between two
            // display names.
            mTextBookType = if (mContext.resources.getBoolean(R.bool.is_onethird_client)) {
                mContext.resources.getString(R.string.one_third_scrom_name)
            } else {
                mContext.resources.getString(R.string.bookshelf_Scrom_type)
            }
        }
        if (mBookDao.bookAssetType.equals("epub", ignoreCase = true)) {
            mTextBookType = resources.getString(R.string.booktype_epub_caps)
        }
        setUpICons()
        return parentView
    }

    /**
     * Hands the book to both the book manager and GlobalDataManager for the preview screen, then
     * passes bookID and the collection flag as extras. Request code 1002 makes the result arrive
     * in the host activity's onActivityResult. Any exception is printed and swallowed, and because
     * dismiss runs first, a failed start still leaves the sheet closed.
     */
    private fun initiatePreview() {
        try {
            // Group collections open as a collection preview for OUP and GreatBooks clients
            var IsOupCollection = false
            if (mBookDao.bookCollectionType.equals("GROUP_COLLECTION", ignoreCase = true)) {
                if (mContext.resources.getBoolean(R.bool.is_Oup_client)) {
                    IsOupCollection = true
                } else if (mContext.resources.getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client)) {
                    IsOupCollection = true
                }
            }
            var intentPreViewActivity = Intent(mContext, NewMobilePreviewActivity::class.java)
            intentPreViewActivity.putExtra("bookID", mBookDao.bookID)
            intentPreViewActivity.putExtra("isOupCollection", IsOupCollection)
            // Uses the fragment's own context here, while the intent and the start call use
            // mContext.
            UserController.getInstance(context).bookManager.setBookFromCategoryToPreview(mBookDao)
            GlobalDataManager.getInstance().setBookFromCategoryToPreview(mBookDao)
            dialog!!.dismiss()
            (mContext as Activity).startActivityForResult(intentPreViewActivity, 1002)
        } catch (e: Exception) {
            val IS_DEBUG_ENABLED = Constants.IS_DEBUG_ENABLED
            e.printStackTrace()
        }
    }

    /**
     * Has to be called before a favourite tap, because onClick dereferences the listener with !!.
     */
    fun setListener(favoriteListener: FavoriteListener) {
        this.favoriteListener = favoriteListener
    }

    override fun onStart() {
        super.onStart()
        isvVisible = true
    }

    override fun onPause() {
        super.onPause()
        isvVisible = false
    }

    private fun setUpICons() {
        aboutIcon = parentView?.findViewById(R.id.aboutIcon)
        favoriteIcon = parentView?.findViewById(R.id.favoriteIcon)
        favoriteText = parentView?.findViewById(R.id.favoriteText)
        bookName = parentView?.findViewById(R.id.bookName)
        bookName!!.text = mBookDao.bookTitle
        if (Utils.isArabicLanguage(mContext)) {
            bookName!!.gravity = Gravity.END
        } else {
            bookName!!.gravity = Gravity.START
        }
        analyticsIcon = parentView?.findViewById(R.id.analyticsIcon)
        analyticsText = parentView?.findViewById(R.id.analyticsText)
        aboutText = parentView?.findViewById(R.id.aboutText)
        aboutIcon?.typeface = typeFace
        favoriteIcon?.typeface = typeFace
        analyticsIcon?.typeface = typeFace
        // The analytics entry shows only when the show_analytics resource is true and the book
        // reports a class association. openAnalytics reads the first entry of classList, so this
        // gate decides which books can reach that code.
        if (resources.getBoolean(R.bool.show_analytics)
            && mBookDao.IsClassAssociated()
        ) {
            //adding analytics button
            analyticsIcon!!.visibility = View.VISIBLE
            analyticsText!!.visibility = View.VISIBLE
        } else {
            analyticsIcon!!.visibility = View.GONE
            analyticsText!!.visibility = View.GONE
        }
        // Listeners are attached even when the views are GONE, but gone views receive no taps.
        analyticsIcon!!.setOnClickListener(this)
        analyticsText!!.setOnClickListener(this)
        aboutText!!.setOnClickListener(this)
        aboutText!!.setOnClickListener(this)
        aboutIcon!!.setOnClickListener(this)
        // The label is the title resource, a space, then the type. With an unmatched asset type it
        // ends in a single trailing space.
        aboutText!!.text = resources.getString(R.string.more_info_title) + " " + mTextBookType

        // These listeners are set before the feature check below, so the favourite views stay
        // tappable even when their labels are left at the layout defaults.
        favoriteText!!.setOnClickListener(this)
        favoriteIcon!!.setOnClickListener(this)
        // Favourite labels are set only when favourites are enabled and the client is not OUP.
        if (mContext.resources.getBoolean(R.bool.show_favourite_enable)
            && !mContext.resources.getBoolean(R.bool.is_Oup_client)
        ) {
            // Accepts "1" or "true" in any case as favourite. For example, "TRUE" is rewritten to
            // "1", while "0", "false" or any other value becomes "0".
            if (mBookDao.isFavourite().equals("1", ignoreCase = true) || mBookDao.isFavourite()
                    .equals("true", ignoreCase = true)
            ) {
                mBookDao.setFavourite("1")
                favoriteIcon!!.isAllCaps = false
                // ACEP clients get their own glyphs and colours. Other clients use the font glyph,
                // and UK English then replaces the label just set with its spelling variant.
                if (resources.getBoolean(R.bool.is_ACEP_client)) {
                    favoriteIcon!!.text = ShelfUIConstants.ACEP_FAVOURITE_ICON
                    favoriteText!!.text = mContext.resources.getString(R.string.remove_favorite)
                    favoriteIcon!!.setTextColor(resources.getColor(R.color.acep_favourite_icon_color))
                } else {
                    favoriteIcon!!.text = "\u0191"
                    favoriteText!!.text = mContext.resources.getString(R.string.remove_favorite)
                    if (Utils.isUKEngilsh(mContext)) {
                        favoriteText!!.text = mContext.resources.getString(R.string.remove_favourite)
                    }
                }
            } else {
                mBookDao.setFavourite("0")
                favoriteIcon!!.isAllCaps = false
                if (resources.getBoolean(R.bool.is_ACEP_client)) {
                    favoriteIcon!!.text = ShelfUIConstants.ACEP_UNFAVOURITE_ICON
                    favoriteText!!.text = mContext.resources.getString(R.string.add_favorite)
                    favoriteIcon!!.setTextColor(resources.getColor(R.color.acep_unfavourite_icon_color))
                } else {
                    favoriteIcon!!.text = ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT
                    favoriteText!!.text = mContext.resources.getString(R.string.add_favorite)
                    if (Utils.isUKEngilsh(mContext)) {
                        favoriteText!!.text = mContext.resources.getString(R.string.add_to_favourite)
                    }
                }
            }
        }
    }

    /**
     * Maps each of the six views to an action; icon and text of each pair act the same.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.analyticsIcon, R.id.analyticsText -> openAnalytics()
            R.id.aboutIcon, R.id.aboutText -> initiatePreview()
            // The sheet closes right after the listener runs, so it never redraws a new favourite
            // state itself.
            R.id.favoriteText -> {
                favoriteListener!!.onFavoriteClick(mBookDao)
                dialog!!.dismiss()
            }
            R.id.favoriteIcon -> {
                favoriteListener!!.onFavoriteClick(mBookDao)
                dialog!!.dismiss()
            }
        }
    }

    private fun openAnalytics() {
        val mBundle = Bundle()
        mBundle.putString("booktitle", mBookDao.bookTitle)
        FirebaseAnalyticsEvents.sendFirebaseEvents("analytics_view_live", mBundle)
        // On ACEP clients this branch opens nothing. It only shows the download toast when the
        // book is not downloaded or the current book is marked launched.
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            if (!mBookDao.isBookDownloaded
                || GlobalDataManager.getInstance().isCurrentSelectedBookLaunched
            ) {
                val toast = Toast.makeText(
                    mContext, "Please download the book",
                    Toast.LENGTH_SHORT
                )
                toast.setGravity(Gravity.CENTER, 0, 750)
                toast.show()
            }
        } else {
            // Requires a network connection; offline, the else branch shows a toast and leaves the
            // sheet open.
            if (Utils.isOnline(mContext) && mBookDao != null) {
                val intent = Intent(mContext, AnalyticsActivity::class.java)
                intent.putExtra("BookID", mBookDao.bookID)
                intent.putExtra("BookIsbn", mBookDao.bookISBN)
                intent.putExtra("BookName", mBookDao.bookTitle)
                intent.putExtra("BookThumbUrl", mBookDao.thumbURI)
                intent.putExtra("book_type", mBookDao.bookType.toString())
                intent.putExtra(
                    "asset_type", mBookDao.bookAssetType
                )
                intent.putExtra("author_name", mBookDao.authorName)
                // The class ID comes from the first entry of classList, cast to IClass.
                intent.putExtra("classID", (mBookDao.classList[0] as IClass).id)
                // This comparison is exact and case-sensitive, unlike the ignoreCase checks in
                // onCreateView. An asset type of "video" still sets the type label there, but adds
                // no isVideo extra here.
                if ((mBookDao.bookAssetType != null) && (mBookDao
                        .bookAssetType == EBookType.VIDEO.toString())
                ) {
                    intent.putExtra("isVideo", true)
                }

                dialog!!.dismiss()
                mContext!!.startActivity(intent)
            } else {
                DialogUtils.displayToast(
                    mContext, resources
                        .getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT,
                    Gravity.CENTER
                )
            }
        }
    }

    companion object {
        /**
         * Writes the shared companion isMobile before building the fragment, so the last call's
         * value is what every instance sees.
         */
        @JvmStatic
        fun newInstance(isMobile: Boolean, context: Context, mBookDao: UserBookVO): NewMobileMoreInfoDialogFragment {
            this.isMobile = isMobile
            return NewMobileMoreInfoDialogFragment(isMobile, context, mBookDao)
        }

        /**
         * Companion-level, so one value is shared by all instances of this fragment.
         */
        var isMobile: Boolean = false
    }
}
