/*
 * Shows the details of one book in a titleless dialog: title, author, ISBN, category, description,
 * a type label, a thumbnail and a favourite icon. onCreateDialog reads the "mBook" and
 * "customBookID" arguments, inflates and binds the views, and loads the fonts. It then calls
 * selectBookForInfo to fill the text, and only after that styles the favourite icon, whose spoken
 * description reuses the title and type text. onResume later sizes the window from resources and
 * the screen height, and it relies on mContext, which onCreateDialog sets. onClick dismisses the
 * dialog when the back view is tapped.
 */
package com.rentalio.kitaboocloud.dialogs

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.utils.LrImageLoader
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboo.iconify.Typefaces
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents
import com.rentalio.kitaboocloud.interfaces.IBook

/**
 * Registers itself as the click listener for the back view and the favourite icon, and handles
 * both in onClick.
 */
class NewMoreInfoDialogFragment : DialogFragment(), View.OnClickListener {

    private lateinit var bookProgress: ProgressBar
    private lateinit var mTextBookType: TextView
    private lateinit var mTxtBookTitle: TextView
    private lateinit var mTxtAuthorName: TextView
    private lateinit var mTextISBN: TextView
    private lateinit var mCategoryName: TextView
    private lateinit var mTxtBookDescription: TextView
    /**
     * Thumbnail view, filled through mLrImageLoader only when the book has a non-empty thumbURI.
     */
    private var mPlaceHolderDummy: ImageView? = null
    private var mLrImageLoader: LrImageLoader? = null
    /**
     * Book being shown, deserialized from the "mBook" argument; onCreateDialog rewrites its
     * isFavourite to either "1" or "0" when the favourite icon is enabled.
     */
    var mCurrBookSelected: IBook? = null
    var mContext: Context? = null
    /**
     * Icon font chosen by language in onCreateDialog and applied to the read, favourite and back
     * icons.
     */
    private var typeFace: Typeface? = null
    private var back: TextView? = null
    /**
     * Text font loaded from assets; selectBookForInfo applies it in bold to the title.
     */
    private var mTypeFace: Typeface? = null
    private lateinit var readBookIcon: TextView
    /**
     * Read from the "customBookID" argument each time the dialog is built.
     */
    var customBookID: String? = null
    private lateinit var mBookFavouriteIcon: TextView

    /**
     * The caller must supply an arguments Bundle holding the book under "mBook" as a Serializable
     * IBook; if that key is absent, mCurrBookSelected is null and every book-dependent step is
     * skipped.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        customBookID = arguments.getString("customBookID")
        mCurrBookSelected = arguments.getSerializable("mBook") as IBook?
        mContext = activity
        val dialog = Dialog(activity)
        // Arabic and Hebrew locales get the Arabic font file name from resources, and every other
        // locale gets the default bookshelf font.
        typeFace =
            if (Utils.isArabicLanguage(activity?.applicationContext) || Utils.isHebrewLanguage(
                    activity?.applicationContext
                )
            ) {
                Typefaces.get(
                    activity?.applicationContext,
                    resources.getString(R.string.arabic_kitaboo_bookshelf_font_file_name)
                )
            } else {
                Typefaces.get(
                    activity?.applicationContext,
                    resources.getString(R.string.kitaboo_bookshelf_font_file_name)
                )
            }
        // Android requires the no-title feature to be requested before setContentView, so this
        // call has to stay ahead of it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window!!
        window.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                R.drawable.moreinfo_layout_border
            )
        )
        // Inflated with no parent, so the root's layout params do not size the dialog; onResume
        // sets the window size instead.
        val view = activity.layoutInflater.inflate(R.layout.new_preview_activity, null)
        dialog.setContentView(view)
        back = view.findViewById<TextView>(R.id.back)
        bookProgress = view.findViewById(R.id.book_read_progress)
        mTextBookType = view.findViewById(R.id.txtBookType)
        mTxtBookTitle = view.findViewById(R.id.bookTitle)
        mTxtAuthorName = view.findViewById(R.id.txtauthorname)
        mTextISBN = view.findViewById(R.id.text_isbn)
        mCategoryName = view.findViewById(R.id.text_category_name)
        mTxtBookDescription = view.findViewById(R.id.txtBookDescription)
        mPlaceHolderDummy = view.findViewById(R.id.bookThumbImage)
        val assets = mContext!!.assets
        // Must be created before selectBookForInfo runs, because that method applies this font to
        // the title.
        mTypeFace = Typeface.createFromAsset(
            assets,
            mContext!!.resources.getString(R.string.text_font_style)
        )
        readBookIcon = view.findViewById(R.id.readBookIcon)
        mBookFavouriteIcon = view.findViewById(R.id.book_heighlight_icon)
        readBookIcon.text = ShelfUIConstants.READ_FONT
        readBookIcon.typeface = typeFace
        mBookFavouriteIcon.typeface = typeFace
        // Runs before the favourite block, which reads mTxtBookTitle and mTextBookType to build
        // the icon's content description.
        mCurrBookSelected?.let { selectBookForInfo(it) }
        mLrImageLoader = LrImageLoader(mContext)
        if (mCurrBookSelected != null) {
            // With a null or empty thumbURI no load is started, so the image defined in the layout
            // stays in place.
            if (mCurrBookSelected!!.thumbURI != null && mCurrBookSelected!!.thumbURI.isNotEmpty()) {
                // The view is tagged with the same URI handed to display, which loads it under the
                // book's ID and falls back to the placeholder drawable.
                mPlaceHolderDummy!!.tag = mCurrBookSelected!!.thumbURI
                mLrImageLoader!!.display(
                    mCurrBookSelected!!.bookID,
                    mCurrBookSelected!!.thumbURI,
                    mPlaceHolderDummy,
                    R.drawable.placeholder
                )
            }
        }
        // The icon is set up only when show_favourite_enable is true and is_Oup_client is false;
        // otherwise its visibility stays as the layout defines it.
        if (mContext!!.resources.getBoolean(R.bool.show_favourite_enable)) {
            if (!mContext!!.resources.getBoolean(R.bool.is_Oup_client)) {
                mBookFavouriteIcon.visibility = View.VISIBLE
                mBookFavouriteIcon.setOnClickListener(this)
                // Either "1" or "true", in any case, counts as favourite and is normalised to "1".
                // Any other value, including null, falls to the else branch. For example "TRUE"
                // becomes "1", while "yes" becomes "0".
                if (mCurrBookSelected?.isFavourite.equals("1", ignoreCase = true)
                    || mCurrBookSelected?.isFavourite.equals("true", ignoreCase = true)
                ) {
                    mCurrBookSelected!!.isFavourite = "1"
                    mBookFavouriteIcon.isAllCaps = false
                    if (resources.getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.text = ShelfUIConstants.ACEP_FAVOURITE_ICON
                        mBookFavouriteIcon.setTextColor(resources.getColor(R.color.acep_favourite_icon_color))
                    } else {
                        mBookFavouriteIcon.text = ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT
                        val bookFavouriteBtnTxt =
                            mContext!!.getString(R.string.bookshelf_delete_to_favourite_talk_back)
                        val bookName = mTxtBookTitle.text
                        val bookType = mTextBookType.text
                        // Builds the spoken label as talk-back text, a dot, the title, a comma and
                        // the type label, e.g. "<talk-back text>.Biology,BOOK".
                        mBookFavouriteIcon.contentDescription =
                            "$bookFavouriteBtnTxt.$bookName,$bookType"
                        mBookFavouriteIcon.setTextColor(
                            ContextCompat.getColor(
                                mContext!!,
                                R.color.pink_favorite
                            )
                        )
                    }
                } else {
                    // Safe call: with no book selected this assignment is skipped, but the icon is
                    // still styled as not favourite.
                    mCurrBookSelected?.isFavourite = "0"
                    mBookFavouriteIcon.isAllCaps = false
                    if (resources.getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.text = ShelfUIConstants.ACEP_UNFAVOURITE_ICON
                        mBookFavouriteIcon.setTextColor(resources.getColor(R.color.acep_unfavourite_icon_color))
                    } else {
                        mBookFavouriteIcon.text = ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT
                        val bookFavouriteBtnTxt =
                            mContext!!.getString(R.string.bookshelf_add_to_favourite_talk_back)
                        val bookName = mTxtBookTitle.text
                        val bookType = mTextBookType.text
                        mBookFavouriteIcon.contentDescription =
                            "$bookFavouriteBtnTxt.$bookName,$bookType"
                        mBookFavouriteIcon.setTextColor(
                            ContextCompat.getColor(
                                mContext!!,
                                R.color.dark_gray
                            )
                        )
                    }
                }
            }
        }
        // Registered here so that onClick can dismiss the dialog.
        back!!.setOnClickListener(this)
        back!!.typeface = typeFace
        // Logs the "more_info_live" event with more_info set to "NA" each time the dialog is
        // built.
        val bundle = Bundle()
        bundle.putString("more_info", "NA")
        FirebaseAnalyticsEvents.sendFirebaseEvents("more_info_live", bundle)

        return dialog
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Fills the text views from vo. Each optional field is hidden with GONE when it is empty, so
     * the layout collapses around it.
     */
    private fun selectBookForInfo(vo: IBook) {
        mCurrBookSelected = vo
        // The displayed title is bookTitle followed directly by clientSkillLevel, and the title
        // length is passed as the split point; for "Biology" that length is 7.
        val text =
            Utils.customizeTextView(vo.bookTitle + vo.clientSkillLevel, vo.bookTitle.length)
        mTxtBookTitle.setTypeface(mTypeFace, Typeface.BOLD)
        mTxtBookTitle.text = text
        // The author text is set through customizeTextView and then again through
        // setTextWithLabelDirection, and the second call comes last.
        if (vo.authorName.isNotEmpty()) {
            val authorNameText =
                Utils.customizeTextView(
                    resources.getString(R.string.author_name) + " " + vo.authorName,
                    vo.authorName.length
                )
            mTxtAuthorName.text = authorNameText

            Utils.setTextWithLabelDirection(
                mContext!!,
                mTxtAuthorName,
                resources.getString(R.string.author_name),
                vo.authorName,
                vo.authorName.length
            )
            mTxtAuthorName.visibility = View.VISIBLE
        } else {
            mTxtAuthorName.visibility = View.GONE
        }
        // The ISBN is shown only when it is non-empty and is_AAO is false.
        if (vo.bookISBN != null && vo.bookISBN.isNotEmpty()) {
            Utils.setTextWithLabelDirection(
                mContext!!,
                mTextISBN, resources.getString(R.string.isbn), vo.bookISBN, vo.bookISBN.length
            )
            if (resources.getBoolean(R.bool.is_AAO)) {
                mTextISBN.visibility = View.GONE
            } else {
                mTextISBN.visibility = View.VISIBLE
            }
        } else {
            mTextISBN.visibility = View.GONE
        }
        // Each asset type is compared without regard to case and sets its own label. A type that
        // matches none of them keeps the type text from the layout. "epub" gets a label only when
        // is_sonivy_client is true.
        mTextBookType.isAllCaps = true
        if (mCurrBookSelected!!.bookAssetType.equals("HTMLWRAP", ignoreCase = true)) {
            mTextBookType.text = resources.getString(R.string.bookshelf_book_htmltype)
        }
        if (mCurrBookSelected!!.bookAssetType.equals("BOOK", ignoreCase = true)) {
            mTextBookType.text = resources.getString(R.string.bookshelf_book_type)
        }
        if (mCurrBookSelected!!.bookAssetType.equals("AUDIO", ignoreCase = true)) {
            mTextBookType.text = resources.getString(R.string.bookshelf_Audio_type)
        }
        if (mCurrBookSelected!!.bookAssetType.equals("VIDEO", ignoreCase = true)) {
            mTextBookType.text = resources.getString(R.string.bookshelf_Video_type)
        }
        if (mCurrBookSelected!!.bookAssetType.equals("SCORM", ignoreCase = true)) {
            mTextBookType.text = resources.getString(R.string.bookshelf_Scrom_type)
        }
        if (mCurrBookSelected!!.bookAssetType.equals("epub", ignoreCase = true)) {
            if (resources.getBoolean(R.bool.is_sonivy_client)) {
                mTextBookType.text = resources.getString(R.string.booktype_epub_caps)
            }
        }
        mTxtBookDescription.text = vo.description
        if (vo.categoryName != null && vo.categoryName.isNotEmpty()) {
            // The category is passed with an empty label string, so only its value is given as
            // text.
            Utils.setTextWithLabelDirection(
                mContext!!,
                mCategoryName,
                "",
                vo.categoryName,
                vo.categoryName.length
            )
            mCategoryName.visibility = View.VISIBLE
        } else {
            mCategoryName.visibility = View.GONE
        }
    }

    /**
     * Runs after onCreateDialog, so it can cast mContext to Activity to read the display metrics.
     */
    override fun onResume() {
        super.onResume()
        val dialogWidth = resources.getDimensionPixelSize(R.dimen.moreinfo_dialog_width)
        val dialogHeight = resources.getDimensionPixelSize(R.dimen.moreinfo_dialog_height)
        val displayMetrics = DisplayMetrics()
        (mContext as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The window uses the dimen width and the screen height minus 200 pixels; a 1920 px tall
        // display gives a 1720 px tall dialog.
        val height = displayMetrics.heightPixels
        if (dialog != null && dialog.window != null) {
            dialog.window?.setLayout(dialogWidth, height - 200)
        }
    }

    /**
     * Only the back view's ID is acted on, and the dialog is dismissed; a click from any other
     * view changes nothing.
     */
    override fun onClick(view: View?) {
        if (view!!.id == R.id.back) {
            dialog.dismiss()
        }
    }

}
