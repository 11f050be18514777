package com.rentalio.kitaboocloud.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.rentalio.database.controller.DBController
import com.rentalio.exoplayer3.util.ColorParser
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.LrImageLoader
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboo.iconify.Typefaces
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.listener.IServiceResponseListener

import java.nio.charset.Charset

import javax.xml.parsers.DocumentBuilderFactory

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener, NetworkUtils.OnNetworkActiveListener, IServiceResponseListener,
        OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
    DownloadCompleteListener, DownloadPreviewListener, AddThemeParseCallback {
    private var selectedTab: Int = 0
    private lateinit var mBookFavouriteIcon: TextView
    private lateinit var tlBookInfo: TabLayout
    private lateinit var vpBookInfo: ViewPager
    private lateinit var selectedView: TextView
    private lateinit var vwTabDivider: View
    private lateinit var rvChapterList: RecyclerView
    private lateinit var parentInfo: View
    private lateinit var bookProgress: ProgressBar
    private lateinit var mCategoryName: TextView
    private lateinit var wvTOCList: WebView
    private lateinit var ivInternetError: ImageView
    private lateinit var tvOfflineInternetError: TextView
    internal lateinit var tvTocCount: TextView
    private var chapterListAdapter = ChapterListAdapter()
    private var typeFace: Typeface? = null
    private var mTypeFace: Typeface? = null
    private lateinit var mCircularProgress: ProgressBar
    private lateinit var my_awesome_toolbar: Toolbar
    private var parentDelete: RelativeLayout? = null
    private lateinit var back: TextView
    private lateinit var backArabic: TextView
    internal var mCurrBookSelected : IBook? = UserController.getInstance(this).bookManager.bookFromCategoryToPreview
    private lateinit var bookInfoPagerAdapter: BookInfoPagerAdapter
    private lateinit var deleteIcon: TextView
    internal lateinit var mBtnBookStatus: TextView
    private var observeAnalyticsText: TextView? = null
    private var observeAnalyticsIcon: TextView? = null
    private var bottomContainer: RelativeLayout? = null
    private var mShelfmodel: BookShelfViewHelper? = null
    internal lateinit var mContext: Context
    private  var book: IBook? = null
    private var mPlaceHolderDummy: ImageView? = null
    internal lateinit var mTextBookType: TextView
    private lateinit var mTxtBookTitle: TextView
    private lateinit var title: TextView
    private lateinit var aboutTv: TextView
    private lateinit var mTxtBookDescription: TextView
    private lateinit var mTextISBN: TextView
    private lateinit var mTxtAuthorName: TextView
    private var mTxtSize: TextView? = null
    private var mAnalyticsContainer: RelativeLayout? = null
    internal var mDownloadBookcontainer: RelativeLayout? = null
    private var mLrImageLoader: LrImageLoader? = null
    private lateinit var mDownloadprogressbaritem: TextView
    private var view: View? = null
    private lateinit var formatTxt: TextView
    private lateinit var updateIcon: TextView

    private fun initView() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        parentInfo = findViewById(R.id.parentInfo)
        tvTocCount = findViewById(R.id.chapters)
        vpBookInfo = findViewById(R.id.vpBookInfo)
        tlBookInfo = findViewById(R.id.tlBookInfo)

        if (GlobalDataManager.getInstance().theme != null)
        {
            tlBookInfo!!.setSelectedTabIndicatorColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.tabSelected))
            tlBookInfo!!.setTabTextColors(ColorParser.parseCssColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title), ColorParser.parseCssColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.selectedTabText))
        }


        wvTOCList = findViewById(R.id.wvTOCList)
        tvOfflineInternetError = findViewById(R.id.tvOfflineInternetError)

        tlBookInfo.newTab().apply {
            text = getString(R.string.book_info_about)
            contentDescription = getString(R.string.book_info_about)
            tlBookInfo.addTab(this)
        }
        tlBookInfo.newTab().apply {
            text = getString(R.string.book_info_toc)
            contentDescription = getString(R.string.book_info_toc)
            tlBookInfo.addTab(this)
        }
        rvChapterList = findViewById(R.id.rvChapterList)
        ivInternetError = findViewById(R.id.ivInternetError)

        val isOneThird = resources.getBoolean(R.bool.is_onethird_client)
        if(isOneThird){
            ivInternetError.visibility= View.VISIBLE
            ivInternetError.setImageDrawable(resources.getDrawable(R.drawable.ic_session_out_session_out_onethird))
        }else{
            ivInternetError.setImageDrawable(resources.getDrawable(R.drawable.ic_session_out_session_out))
        }
        rvChapterList.adapter = chapterListAdapter
        bookInfoPagerAdapter = BookInfoPagerAdapter(supportFragmentManager, mCurrBookSelected)
        vpBookInfo.adapter = bookInfoPagerAdapter

        vpBookInfo.currentItem = 0
        tlBookInfo.getTabAt(selectedTab)!!.select()
        when(selectedTab) {
            0 -> {
                parentInfo.visibility = View.VISIBLE
                rvChapterList.visibility = View.GONE
                wvTOCList.visibility = View.GONE
                Constants.SELECTED_BOOK_INFO_TAB = 0
                ivInternetError.visibility = View.GONE
                this@NewMobilePreviewActivity.tvOfflineInternetError.visibility = View.GONE
                tvTocCount.visibility = View.VISIBLE
            }
            1 ->{
                tvTocCount.visibility= View.VISIBLE
                Constants.SELECTED_BOOK_INFO_TAB = 1
                parentInfo.visibility = View.GONE
                rvChapterList.visibility = View.VISIBLE
                wvTOCList.visibility = View.GONE

            }
            else -> {
                parentInfo.visibility = View.VISIBLE
                rvChapterList.visibility = View.GONE
                wvTOCList.visibility = View.GONE
            }
        }

        if (mCurrBookSelected == null) {
            finish()
        }
        tlBookInfo.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab!!.position) {
                    0 -> {
                        selectedTab = 0
                        parentInfo.visibility = View.VISIBLE
                        rvChapterList.visibility = View.GONE
                        wvTOCList.visibility = View.GONE
                        Constants.SELECTED_BOOK_INFO_TAB = 0
                        ivInternetError.visibility = View.GONE
                        this@NewMobilePreviewActivity.tvOfflineInternetError.visibility = View.GONE
                        tvTocCount.visibility = View.VISIBLE
                    }
                    1 ->{
                        selectedTab = 1
                        tvTocCount.visibility= View.VISIBLE
                        Constants.SELECTED_BOOK_INFO_TAB = 1

                        if (Utils.isOnline(this@NewMobilePreviewActivity) &&
                            DBController.getInstance(this@NewMobilePreviewActivity).manager.getTocList(mCurrBookSelected!!.bookID.toString()).isNullOrEmpty()) {
                            callChapterListAPI()
                        } else {
                            val tocDBmodelObj = DBController.getInstance(this@NewMobilePreviewActivity).manager.getTocList(mCurrBookSelected!!.bookID.toString())
                            if (!tocDBmodelObj.isNullOrEmpty()) {

                                // Stored TOC format: "<toc type>encodedXml<Base64 TOC content>"
                                val encodedXmlStrArri =  tocDBmodelObj.split("encodedXml")
                                if(!tocDBmodelObj.isNullOrEmpty() && encodedXmlStrArri.size>1) {

                                    val encodedXmlStr =
                                        String(
                                            Base64.decode(
                                                encodedXmlStrArri[1],
                                                Base64.DEFAULT
                                            ), Charset.defaultCharset()
                                        )

                                    if (encodedXmlStrArri[0].contains("audio")) {
                                        parseAudioReseponse(encodedXmlStr)
                                    } else if (encodedXmlStrArri[0].contains("video")) {
                                        parseVideoResponse(encodedXmlStr)
                                    } else if (encodedXmlStrArri[0].contains("ncx")) {
                                        val updatedList = TOCParseHelper.parseNCX(encodedXmlStr)

                                        updateTOCCountAfterNCXParse(updatedList)
                                    }else if (encodedXmlStrArri[0].contains("xml")) {
                                        readTocXMLFile(encodedXmlStr)
                                    }
                                    else{
                                        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                            .parse(encodedXmlStr.byteInputStream())
                                        var navPointsList = getNavPointFromXML(document)!!

                                        if(navPointsList.isEmpty()) {
                                            navPointsList = parseChapterData(encodedXmlStr)!!
                                        }
                                        tvTocCount.text = Utils.convertString(this@NewMobilePreviewActivity,(navPointsList.size.toString()))+ " ".plus(getString(R.string.chapters))

                                        chapterListAdapter.setData(navPointsList)
                                    }
                                    if (mCurrBookSelected != null) {
                                        selectBookForInfo(mCurrBookSelected!!)
                                    }
                                    ivInternetError.visibility = View.GONE
                                    this@NewMobilePreviewActivity.tvOfflineInternetError.visibility = View.GONE
                                }else{
                                    callChapterListAPI()
                                }

                            }
                            else {
                                ivInternetError.visibility = View.VISIBLE
                                this@NewMobilePreviewActivity.tvOfflineInternetError.visibility = View.VISIBLE
                            }



                        }

                        parentInfo.visibility = View.GONE
                        rvChapterList.visibility = View.VISIBLE
                        wvTOCList.visibility = View.GONE
                    }
                    else -> {
                        parentInfo.visibility = View.VISIBLE
                        rvChapterList.visibility = View.GONE
                        wvTOCList.visibility = View.GONE
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        selectedView = findViewById(R.id.selectedView)
        vwTabDivider = findViewById(R.id.vwTabDivider)
        bookProgress = findViewById(R.id.book_read_progress)
        bookProgress.visibility = View.GONE
        mTextBookType = findViewById(R.id.txtBookType)
        mTxtBookTitle = findViewById(R.id.bookTitle)
        title = findViewById(R.id.title)
        aboutTv = findViewById(R.id.aboutTv)
        mTxtAuthorName = findViewById(R.id.txtauthorname)
        mTextISBN = findViewById(R.id.text_isbn)
        formatTxt = findViewById(R.id.formatTxt)
        formatTxt.text =  mContext.resources.getString(R.string.format)
        mCategoryName = findViewById(R.id.text_category_name)
        mTxtBookDescription = findViewById(R.id.txtBookDescription)
        mPlaceHolderDummy = findViewById(R.id.bookThumbImage)
        mPlaceHolderDummy!!.setOnClickListener(this)
        mPlaceHolderDummy!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        mPlaceHolderDummy!!.contentDescription = mContext.resources.getString(R.string.open_book_bookshelf_talk_back) +", " + mCurrBookSelected!!.bookTitle
        mAnalyticsContainer = findViewById(R.id.mAnalyticsContainer)

        if (GlobalDataManager.getInstance().theme != null) {
            val observeAnalyticsshape = GradientDrawable()
        observeAnalyticsshape.setColor(Color.parseColor(GlobalDataManager.getInstance().theme?.bookshelf?.aboutThis?.background))
        observeAnalyticsshape.setStroke(Utils.dpToPx(1), Color.parseColor(GlobalDataManager.getInstance().theme?.bookshelf?.aboutThis?.analyticsOutline))
        observeAnalyticsshape.cornerRadius = Utils.dpToPx(5).toFloat()
            mAnalyticsContainer!!.background = observeAnalyticsshape}
        bottomContainer = findViewById(R.id.bottomContainer)
        mDownloadBookcontainer = findViewById(R.id.mDownloadBookcontainer)
        parentDelete = findViewById(R.id.parentDelete)
        view = findViewById(R.id.view)
        mAnalyticsContainer!!.setOnClickListener(this)

        mDownloadBookcontainer!!.setOnClickListener(this)
        typeFace = Typefaces.get(this, resources.getString(R.string.kitaboo_bookshelf_font_file_name))
        mTypeFace = Typeface.createFromAsset(mContext.assets , mContext.resources.getString(R.string.text_font_style))
        mCircularProgress = findViewById(R.id.mCircularProgress)

        val cornerRadius = Utils.dpToPx(5).toFloat()

        if (GlobalDataManager.getInstance().theme != null) {
// Create a ShapeDrawable with rounded corners for the background
        val backgroundDrawable = ShapeDrawable()
        backgroundDrawable.shape = RoundRectShape(
                floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius),
                null, null
            )
        backgroundDrawable.paint.color = Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground)

// Create a rounded GradientDrawable for the progress
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress),
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress))
        )
        gradient.shape = GradientDrawable.RECTANGLE
        gradient.cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius)

// Create a LayerDrawable for the progress bar
        val layers = arrayOf<Drawable>(backgroundDrawable, ScaleDrawable(gradient, Gravity.START, 1.0f, -1.0f))
        val progressDrawable = LayerDrawable(layers)
        progressDrawable.setId(0, android.R.id.background)
        progressDrawable.setId(1, android.R.id.progress)
        mCircularProgress.progressDrawable = progressDrawable}

        my_awesome_toolbar = findViewById(R.id.my_awesome_toolbar);

        if (Utils.isArabicLanguage(mContext)) {
            bottomContainer!!.layoutDirection = View.LAYOUT_DIRECTION_RTL
            my_awesome_toolbar.layoutDirection = View.LAYOUT_DIRECTION_RTL;
            parentInfo.layoutDirection = View.LAYOUT_DIRECTION_RTL;
            tlBookInfo.layoutDirection = View.LAYOUT_DIRECTION_RTL;
            rvChapterList.layoutDirection = View.LAYOUT_DIRECTION_RTL;
        } else {
            bottomContainer!!.layoutDirection = View.LAYOUT_DIRECTION_LTR

            my_awesome_toolbar.layoutDirection = View.LAYOUT_DIRECTION_LTR
            parentInfo.layoutDirection = View.LAYOUT_DIRECTION_LTR;
            tlBookInfo.layoutDirection = View.LAYOUT_DIRECTION_LTR;
            rvChapterList.layoutDirection = View.LAYOUT_DIRECTION_LTR;
        }
        mCircularProgress.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        mShelfmodel = BookShelfViewHelper()

        back = findViewById(R.id.back)
        backArabic = findViewById(R.id.backArabic)
        deleteIcon = findViewById(R.id.deleteIcon)
        mBtnBookStatus = findViewById(R.id.mBtnBookStatus)
        observeAnalyticsIcon = findViewById(R.id.observeAnalyticsIcon)
        observeAnalyticsText = findViewById(R.id.observeAnalytics)
        mTxtSize = findViewById(R.id.txtsize)
        mDownloadprogressbaritem = findViewById(R.id.readBookIcon)
        mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon)
        updateIcon = findViewById(R.id.updateIcon)
        updateIcon.setOnClickListener(){
            if (Utils.isOnline(this)) {

                Utils.showLoadingDialog(this, "")

                    val bookObj = mCurrBookSelected!!
                    val bookId = bookObj.getBookID().toString()
                    var folderPathTemp = Constants.getUnzipBookpath(
                        Constants.getBaseDownloadDirectoryFile(
                            this@NewMobilePreviewActivity
                        )
                        .absolutePath, bookId
                    )

                Log.e("Base download files->", folderPathTemp)



                    if (Constants.ALLOW_PACKAGING_SERVICE) {
                        UserController.getInstance(this@NewMobilePreviewActivity).getBookController()
                            .checkBookPackaging(
                                Create_BOOK_PACKAGING_ENCRYPTED,
                                this@NewMobilePreviewActivity, bookId
                            )
                    } else {
                        UserController.getInstance(this@NewMobilePreviewActivity)
                            .getBookController()
                            .checkBookPackaging(
                                this@NewMobilePreviewActivity,
                                bookId,
                                bookObj.getBookURI(),
                                folderPathTemp,
                                "0"
                            )
                    }

            } else {
                Utils.showAlert(
                    this, resources.getString(R.string.warning),
                    resources.getString(R.string.no_connection), resources.getString(R.string.btn_ok), ""
                )
            }
        }
        updateIcon.visibility=View.GONE

        back.typeface = typeFace
        backArabic.typeface = typeFace
        deleteIcon.typeface = typeFace
        updateIcon.typeface = typeFace
        observeAnalyticsIcon!!.typeface = typeFace
        mDownloadprogressbaritem.typeface = typeFace
        mBookFavouriteIcon.typeface = typeFace

        back.setAllCaps(false)
        backArabic.setAllCaps(false)

        back.setOnClickListener(this)
        backArabic.setOnClickListener(this)
        deleteIcon.setOnClickListener(this)

        back.text = ShelfUIConstants.AUDIO_BOOK_BACK
        if (Utils.isArabicLanguage(mContext)) {
            back.visibility = View.GONE
            backArabic.visibility = View.VISIBLE
        } else {
            backArabic.visibility = View.GONE
            back.visibility = View.VISIBLE
        }

        backArabic.text = ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT
        deleteIcon.text = ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT

        mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
        bookProgress.progress = 20

        if (mCurrBookSelected != null) {
            selectBookForInfo(mCurrBookSelected!!)
        }

        val mFilesDir = LrImageLoader.extractFolder

        mLrImageLoader = LrImageLoader(mContext)

        if (mCurrBookSelected != null) {
            if ((mCurrBookSelected!!.thumbURI != null) && (mCurrBookSelected!!.thumbURI.isNotEmpty())) {
                mLrImageLoader!!.display(mCurrBookSelected!!.bookID, mCurrBookSelected!!.thumbURI, mPlaceHolderDummy, R.drawable.placeholder)
            }
        }


        if (mCurrBookSelected != null) {
            val showFavorite = mContext.resources.getBoolean(R.bool.show_favourite_enable)
            if (showFavorite) {
                if (!mContext.resources.getBoolean(R.bool.is_Oup_client)) {
                    mBookFavouriteIcon.visibility = View.VISIBLE
                    mBookFavouriteIcon.setOnClickListener(this)
                    if (mCurrBookSelected != null) {
                        if (mCurrBookSelected!!.isFavourite().equals("1", ignoreCase = true) ||
                            mCurrBookSelected!!.isFavourite().equals("true", ignoreCase = true)
                        ) {
                            mCurrBookSelected!!.setFavourite("1")
                            mBookFavouriteIcon.isAllCaps = false
                            if (resources.getBoolean(R.bool.is_ACEP_client)) {
                                mBookFavouriteIcon.text = ShelfUIConstants.ACEP_FAVOURITE_ICON
                                mBookFavouriteIcon.setTextColor(resources.getColor(R.color.acep_favourite_icon_color))
                            } else {
                                mBookFavouriteIcon.text = ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT
                                mBookFavouriteIcon.contentDescription = this.mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTxtBookTitle!!.text + "," + mTextBookType!!.text

                                if (GlobalDataManager.getInstance().theme != null) mBookFavouriteIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.favouriteSelected))
                            }
                        } else {
                            mCurrBookSelected!!.setFavourite("0")
                            mBookFavouriteIcon.isAllCaps = false
                            if (resources.getBoolean(R.bool.is_ACEP_client)) {
                                mBookFavouriteIcon.text = ShelfUIConstants.ACEP_UNFAVOURITE_ICON
                                mBookFavouriteIcon.setTextColor(resources.getColor(R.color.acep_unfavourite_icon_color))
                            } else {
                                mBookFavouriteIcon.text = ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT
                                mBookFavouriteIcon.contentDescription = this.mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTxtBookTitle!!.text + "," + mTextBookType!!.text
                                mBookFavouriteIcon.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray))
                            }
                        }
                    }
                }

            }
        }

        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            if (!mCurrBookSelected!!.isBookDownloaded()) mAnalyticsContainer!!.visibility = View.VISIBLE else mAnalyticsContainer!!.visibility = View.GONE
        } else {
            if (mContext.resources.getBoolean(R.bool.show_analytics)) {
                if (mCurrBookSelected?.IsClassAssociated()!!) {
                    mAnalyticsContainer!!.visibility = View.VISIBLE
                } else {
                    mAnalyticsContainer!!.visibility = View.GONE
                }
            } else {
                mAnalyticsContainer!!.visibility = View.GONE
            }
        }

        setCustomTextDirection(this, mTextBookType)
        setCustomTextDirection(this, mTxtSize!!)
        setCustomTextDirection(this, mTxtBookDescription)
        setCustomTextDirection(this, mTxtBookDescription)

        if (mCurrBookSelected?.bookAssetType.equals("HTMLWRAP", ignoreCase = true) || mCurrBookSelected?.bookAssetType.equals("SCORM", ignoreCase = true)) {
            tlBookInfo.visibility = View.GONE
            rvChapterList.visibility = View.GONE
            aboutTv.visibility = View.VISIBLE
            selectedView.visibility = View.VISIBLE
            vwTabDivider.visibility = View.GONE
            ivInternetError.visibility = View.GONE
            tvTocCount.visibility = View.GONE
            tvOfflineInternetError.visibility = View.GONE
        }

        val sharedPreferences = mContext.getSharedPreferences(
            "launchedfrombrowser", Context.MODE_PRIVATE)

        Log.e("Inside MobilePreview ", " book id" + GlobalDataManager.getInstance().lmsCustomBookID)
        if (sharedPreferences.getBoolean("firstlaunch", true)) {
            if (GlobalDataManager.getInstance().lmsCustomBookID != null && !GlobalDataManager.getInstance().lmsCustomBookID.isNullOrEmpty()) {
                GlobalDataManager.getInstance().setLmsCustomBookID("")
                Log.e("Inside MobilePreview ", " book id" + GlobalDataManager.getInstance().lmsCustomBookID)
                mDownloadBookcontainer!!.callOnClick()
            }
        }
if(GlobalDataManager.getInstance().theme != null) {
    setThemeColor()}


    }




}
