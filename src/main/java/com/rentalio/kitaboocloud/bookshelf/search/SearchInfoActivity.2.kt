package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.LrImageLoader
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboo.iconify.Typefaces
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.Interface.IServiceResponseListener as ServiceResponseListener
import com.rentalio.services.listener.IServiceResponseListener
import kotlin.math.abs

class SearchInfoActivity : AppTouchActivity(),

    View.OnClickListener,
    IServiceResponseListener,
    OnDialogOkActionListner, DownloadListener,
    OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
    DownloadCompleteListener,
    DownloadPreviewListener, ServiceResponseListener,
    SearchInfoAdapter.OnSearchPageClicked {
    private var bookLevelSearchFrom = 0
    private var mCurrBookSelected: IBook? = null
    private lateinit var mContext: Context
    private var mPlaceHolderDummy: ImageView? = null
    private lateinit var parentThumbnail: RelativeLayout
    private lateinit var mTxtBookTitle: TextView
    private lateinit var mTxtBookDescription: TextView
    private lateinit var mTxtAuthorName: TextView
    private var mLrImageLoader: LrImageLoader? = null
    private lateinit var mDownloadprogressbaritem: TextView
    private lateinit var mTextBookType: TextView
    private var mTxtSize: TextView? = null
    private lateinit var mBtnBookStatus: TextView
    private lateinit var back: TextView
    private lateinit var aboutTv: TextView
    private lateinit var backArabic: TextView
    private lateinit var title: TextView
    private lateinit var mShelfmodel: BookShelfViewHelper
    private lateinit var backCollapsed: TextView
    private lateinit var mTextISBN: TextView
    private lateinit var mCategoryName: TextView
    private var mTypeFace: Typeface? = null
    private var mAnalyticsContainer: RelativeLayout? = null
    private var mDownloadBookcontainer: RelativeLayout? = null
    private var bottomContainer: LinearLayout? = null
    private lateinit var mCircularProgress: ProgressBar
    private var parentDelete: RelativeLayout? = null
    private var isReflow: String = ""
    private lateinit var mBookFavouriteIcon: TextView

    private var typeFace: Typeface? = null
    private lateinit var searchCollapsingLayout: CollapsingToolbarLayout
    private lateinit var searchAppbarLayout: AppBarLayout
    private lateinit var rvInsideBookSearches: RecyclerView
    private lateinit var searchInfoAdapter: SearchInfoAdapter
    private lateinit var ivNoBookLevelSearchResult: ImageView
    private lateinit var tvNoBookLevelSearchResult: TextView

    lateinit var tvBookType: TextView
    lateinit var tvBookIcon: TextView
    lateinit var tvNumberOfSearches: TextView
    private lateinit var bookProgress: ProgressBar
    private var observeAnalyticsIcon: TextView? = null

    /**
     * Builds the screen for the selected book. It resets the shared chapter-level search state,
     * binds every view, applies theme colours and fonts, and fills in the book details. The
     * activity closes at once when no book is selected.
     */
    private fun initView() {
        updateData()
        // Clear the static SearchHelper results before anything else, so hits and counts from a
        // previously opened book are not shown or added to for this one.
        SearchHelper.chapterLevelHits.clear()
        SearchHelper.numberOfChapterLevelSearches = 0
        // Everything below dereferences mCurrBookSelected with !!, so a null book must end the
        // screen here rather than crash later.
        if (mCurrBookSelected == null) {
            this.finish()
            return
        }
        searchCollapsingLayout = findViewById(R.id.searchCollapsingLayout)
        searchAppbarLayout = findViewById(R.id.searchAppbarLayout)
        rvInsideBookSearches = findViewById(R.id.rvInsideBookSearches)
        rvInsideBookSearches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page of book-level results once the list is scrolled to its end
                if (!recyclerView.canScrollVertically(1) && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // Scroll callbacks arrive on the main thread, so myLooper() is the main looper
                    // here. The 500 ms delay runs the request after the scroll has settled.
                    Handler(Looper.myLooper()!!).postDelayed({
                        // Pages are 50 results wide: the offset goes 0, 50, 100 and so on. It
                        // grows by 50 on every trigger, even if the last page came back short.
                        bookLevelSearchFrom += 50
                        callBookLevelSearchAPI()
                    }, 500)
                }
            }
        })
        ivNoBookLevelSearchResult = findViewById(R.id.ivNoBookLevelSearchResult)
        tvNoBookLevelSearchResult = findViewById(R.id.tvNoBookLevelSearchResult)
        // Nested scrolling is disabled so the list does not drive the collapsing app bar on its
        // own.
        rvInsideBookSearches.isNestedScrollingEnabled = false
        tvBookType = findViewById(R.id.tvBookType)
        tvBookIcon = findViewById(R.id.tvBookIcon)
        tvNumberOfSearches = findViewById(R.id.tvNumberOfSearches)
        bookProgress = findViewById(R.id.book_read_progress)
        mTextBookType = findViewById(R.id.txtBookType)
        mTxtBookTitle = findViewById(R.id.bookTitle)
        title = findViewById(R.id.title)
        aboutTv = findViewById(R.id.aboutTv)
        mTxtAuthorName = findViewById(R.id.txtauthorname)
        mTextISBN = findViewById(R.id.text_isbn)
        mCategoryName = findViewById(R.id.text_category_name)
        mTxtBookDescription = findViewById(R.id.txtBookDescription)
        mPlaceHolderDummy = findViewById(R.id.bookThumbImage)
        mPlaceHolderDummy!!.setOnClickListener(this)
        mAnalyticsContainer = findViewById(R.id.mAnalyticsContainer)
        bottomContainer = findViewById(R.id.bottomContainer)
        mDownloadBookcontainer = findViewById(R.id.mDownloadBookcontainer)
        parentThumbnail = findViewById(R.id.parentThumbnail)
        parentDelete = findViewById(R.id.parentDelete)
        mCircularProgress = findViewById(R.id.mCircularProgress)
        if (GlobalDataManager.getInstance().theme != null) {
            val backPaint = ShapeDrawable()
            // RoundRectShape takes eight values, an x and y radius for each of the four corners.
            // Here each corner is 4 px in both directions.
            backPaint.shape = RoundRectShape(
                floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f), null,
                null
            )
            // Color.parseColor throws IllegalArgumentException if the theme string is not a valid
            // colour such as "#RRGGBB", so a malformed theme fails this screen.
            backPaint.paint.color = Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            )
            // Both gradient stops use the same colour, so the fill is effectively solid while
            // keeping the same corner radii as the background.
            val mProgress: Drawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    ),
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    )
                )
            ).apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f)
            }
            val progressLevel = Gravity.START
            // scaleWidth 1f with Gravity.START makes the fill grow from the leading edge as the
            // drawable level rises. scaleHeight -1f leaves the height unscaled. ProgressBar maps
            // its progress to a level from 0 to 10000, so progress 20 of 100 draws 20% of the
            // width.
            val progress =
                ScaleDrawable(mProgress, progressLevel, 1f, -1f)
            val clip = arrayOf<Drawable>(backPaint, progress)
            val layer = LayerDrawable(clip)
            // ProgressBar looks these layers up by android.R.id.background and
            // android.R.id.progress. Without the ids it would not treat layer 1 as the part to
            // scale.
            layer.setId(0, android.R.id.background)
            layer.setId(1, android.R.id.progress)
            mCircularProgress.progressDrawable = layer
        }
        back = findViewById(R.id.back)
        backCollapsed = findViewById(R.id.backCollapsed)
        backArabic = findViewById(R.id.backArabic)
        mBtnBookStatus = findViewById(R.id.mBtnBookStatus)
        observeAnalyticsIcon = findViewById(R.id.observeAnalyticsIcon)
        mTxtSize = findViewById(R.id.txtsize)
        mDownloadprogressbaritem = findViewById(R.id.readBookIcon)
        mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon)

        searchAppbarLayout.addOnOffsetChangedListener(object : OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val maxScroll = appBarLayout?.totalScrollRange
                // This is zero only when the bar is fully collapsed, i.e. the absolute offset
                // equals the total scroll range. With a range of 300, an offset of -300 gives 0
                // and an offset of -120 gives -180.
                val percentage = abs(verticalOffset) - maxScroll!!

                // When fully collapsed, show the compact back button and trim the title to one
                // line. In any other position, allow two lines.
                if (percentage == 0) {
                    backCollapsed.visibility = View.VISIBLE
                    mTxtBookTitle.maxLines = 1
                } else {
                    mTxtBookTitle.maxLines = 2
                    backCollapsed.visibility = View.GONE
                }
            }

        })
        searchInfoAdapter = SearchInfoAdapter(this)
        searchInfoAdapter.setReflow(isReflow)
        searchInfoAdapter.setEmptyData()
        // Publish the selected book to UserController so other components acting on "the selected
        // book" see this one.
        UserController.getInstance(this).selectedBook = mCurrBookSelected
        // Full-screen flag: the status bar is hidden while this screen is shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        mAnalyticsContainer!!.setOnClickListener(this)
        mDownloadBookcontainer!!.setOnClickListener(this)
        parentThumbnail.setOnClickListener(this)
        typeFace = Typefaces.get(
            this,
            resources.getString(R.string.kitaboo_bookshelf_font_file_name)
        )
        // Typeface.createFromAsset throws if the named font file is not in assets, so the string
        // resource must name an existing asset.
        mTypeFace = Typeface.createFromAsset(
            mContext.assets,
            mContext.resources.getString(R.string.text_font_style)
        )
        // The download progress bar is hidden from accessibility services. The button text carries
        // the state instead.
        mCircularProgress.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        if (GlobalDataManager.getInstance().theme != null) {
            val backPaint = ShapeDrawable()
            backPaint.shape = RoundRectShape(
                floatArrayOf(4F, 4F, 4F, 4F, 4F, 4F, 4F, 4F), null,
                null
            )
            backPaint.paint.color = Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            )
            val mProgress: Drawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    ),
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    )
                )
            ).apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(4F, 4F, 4F, 4F, 4F, 4F, 4F, 4F)
            }
            val progressLevel = Gravity.START
            val progress =
                ScaleDrawable(mProgress, progressLevel, 1f, -1f)
            val clip = arrayOf<Drawable>(backPaint, progress)
            val layer = LayerDrawable(clip)
            layer.setId(0, android.R.id.background)
            layer.setId(1, android.R.id.progress)
            mCircularProgress.progressDrawable = layer
        }
        mShelfmodel = BookShelfViewHelper()
        backCollapsed.setOnClickListener { onBackPressed() }
        back.typeface = typeFace
        backCollapsed.typeface = typeFace
        backArabic.typeface = typeFace
        observeAnalyticsIcon!!.typeface = typeFace
        mDownloadprogressbaritem.typeface = typeFace
        mBookFavouriteIcon.typeface = typeFace
        back.isAllCaps = false
        backArabic.isAllCaps = false
        back.setOnClickListener(this)
        backArabic.setOnClickListener(this)
        back.text = ShelfUIConstants.AUDIO_BOOK_BACK
        // For Arabic, the back arrows are mirrored horizontally with rotationY instead of swapping
        // in a different glyph. The separate Arabic back button stays hidden in both branches.
        if (Utils.isArabicLanguage(mContext)) {
            backArabic.visibility = View.GONE
            back.rotationY = 180f
            backCollapsed.rotationY = 180f
        } else {
            backArabic.visibility = View.GONE
        }
        backArabic.text = ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT
        mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
        bookProgress.progress = 20
        // Fills the detail views from the book. This runs before the favourite block below, which
        // reads mTxtBookTitle and mTextBookType into its content description.
        mCurrBookSelected?.let { selectBookForInfo(it) }
        // Touches the static extractFolder before the loader is created.
        LrImageLoader.extractFolder
        mLrImageLoader = LrImageLoader(mContext)
        if (mCurrBookSelected != null) {
            // The thumbnail loads only for a non-empty URI. Otherwise the image view keeps its
            // layout placeholder. The tag records which URI this view was asked to show.
            if (mCurrBookSelected!!.getThumbURI() != null && mCurrBookSelected!!.getThumbURI().length > 0) {
                mPlaceHolderDummy!!.tag = mCurrBookSelected!!.getThumbURI()
                mLrImageLoader!!.display(
                    mCurrBookSelected!!.getBookID(),
                    mCurrBookSelected!!.getThumbURI(), mPlaceHolderDummy, R.drawable.placeholder
                )
            }
        }
        // The favourite icon appears only when favourites are enabled and the is_Oup_client flag
        // is off. Otherwise it keeps its layout visibility and gets no click handler.
        if (mContext.resources.getBoolean(R.bool.show_favourite_enable)) {
            if (!mContext.resources.getBoolean(R.bool.is_Oup_client)) {
                mBookFavouriteIcon.visibility = View.VISIBLE
                mBookFavouriteIcon.setOnClickListener(this)
                // Both "1" and "true", in any case, count as favourite. The value is then
                // normalised to "1" or "0", so later code only has to compare against those two
                // strings.
                if ("1".equals(
                        mCurrBookSelected!!.isFavourite,
                        ignoreCase = true
                    ) || "true".equals(
                        mCurrBookSelected!!.isFavourite,
                        ignoreCase = true
                    )
                ) {
                    mCurrBookSelected!!.setFavourite("1")
                    mBookFavouriteIcon.isAllCaps = false
                    if (resources.getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.text = ShelfUIConstants.ACEP_FAVOURITE_ICON
                        mBookFavouriteIcon.setTextColor(resources.getColor(R.color.acep_favourite_icon_color))
                    } else {
                        mBookFavouriteIcon.text = ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT
                        // The spoken description names the action a tap performs (remove from
                        // favourites) plus the title and type, separated so screen readers pause
                        // between them.
                        mBookFavouriteIcon.contentDescription =
                            (mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTxtBookTitle.text.toString() + "," + mTextBookType.text.toString())
                        mBookFavouriteIcon.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.pink_favorite
                            )
                        )
                    }
                } else {
                    mCurrBookSelected!!.setFavourite("0")
                    mBookFavouriteIcon.isAllCaps = false
                    if (resources.getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.text = ShelfUIConstants.ACEP_UNFAVOURITE_ICON
                        mBookFavouriteIcon.setTextColor(resources.getColor(R.color.acep_unfavourite_icon_color))
                    } else {
                        mBookFavouriteIcon.text = ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT
                        // For a book that is not a favourite, the description announces the add
                        // action instead.
                        mBookFavouriteIcon.contentDescription =
                            (mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTxtBookTitle.text.toString() + "," + mTextBookType.text.toString())
                        mBookFavouriteIcon.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.dark_gray
                            )
                        )
                    }
                }
            }
        }
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            if (!mCurrBookSelected!!.isBookDownloaded) {
                mAnalyticsContainer!!.visibility = View.GONE
            } else {
                mAnalyticsContainer!!.visibility = View.GONE
            }
        } else {
            if (!mContext.resources.getBoolean(R.bool.show_analytics)) {
                mAnalyticsContainer!!.visibility = View.GONE
            } else if (mCurrBookSelected!!.IsClassAssociated()) {
                mAnalyticsContainer!!.visibility = View.GONE
            } else {
                mAnalyticsContainer!!.visibility = View.GONE
            }
        }
        // Text direction is applied to the type, size and description fields so they follow the
        // app language's layout direction.
        setCustomTextDirection(this, mTextBookType)
        setCustomTextDirection(this, mTxtSize!!)
        setCustomTextDirection(this, mTxtBookDescription)
        setCustomTextDirection(this, mTxtBookDescription)
        // Theme colours are applied last, after every view above has been bound.
        setThemeColor()
    }

}
