package com.rentalio.kitaboocloud.bookshelf.search

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.response.bookshelfsearch.HitX
import com.rentalio.service.response.bookshelfsearch.SearchResponse
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit
import org.apache.commons.io.FileUtils
import java.io.File
import java.util.Locale

/**
 * Shows bookshelf search results and the details of the selected book.
 */
class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener,
    FilterListener, BookshelfSearchAdapter.SearchItemClickListener,
    BookShelfViewHelper.OnDeleteFinishListener,
    SearchInfoAdapter.OnSearchPageClicked, View.OnClickListener,
    OnDialogOkActionListner, com.rentalio.services.listener.IServiceResponseListener,
    DownloadListener, OnDialogYesNoActionListner, DownloadCompleteListener,
    DownloadPreviewListener, LastSearchAdapter.OnLastSearchItemClickListener,
    NetworkUtils.OnNetworkActiveListener {

    private lateinit var bookshelfSearchAdapter: BookshelfSearchAdapter
    private var searchText: String? = null

    private var totalSearchesAPI: Int? = 0
    private var lastScrollToEndPosition: Int = 0
    private var isFromList: Boolean = false
    private var hitPage: Hit? = null
    var mCurrBookSelected: IBook? = null

    private lateinit var searchInfoAdapter: SearchInfoAdapter


    private fun requestCompletedLandscape(activity: BookshelfSearchActivity) {
        if (SearchHelper.searchResultList.isNotEmpty() && !Utils.isMobile(activity) && activity.isLandscape(
                activity
            )
        ) {
            // populate first search when search list opened landscape mode
            if (SearchHelper.searchResultList.size > 0) {
                // Shows the book at indexForSelectedBook so the detail pane is filled as soon as
                // results arrive in landscape on a non-mobile device; that index has to be inside
                // the list.
                activity.onSearchItemClicked(
                    (SearchHelper.searchResultList[SearchHelper.indexForSelectedBook])!!,
                    SearchHelper.indexForSelectedBook
                )
                activity.binding.vwResultsDivider?.visibility = View.VISIBLE
                activity.binding.clSearchResult?.visibility = View.VISIBLE
                activity.binding.vwHorizontalDivider?.visibility = View.VISIBLE
                activity.binding.rvSearchResult.visibility = View.VISIBLE
                activity.binding.tbSearchTypes.visibility = View.VISIBLE
                activity.binding.dummyLayoutInsideBookSearches?.visibility =
                    View.VISIBLE
                // The inside-book result list stays hidden until a book is chosen; the dummy
                // layout fills its place.
                activity.binding.rvInsideBookSearches?.visibility = View.GONE
            }
        }
    }

    private fun updateSearchInfoAdapter(activity: BookshelfSearchActivity, hits: ArrayList<HitX>) {
        searchInfoAdapter.setData(activity, hits)
        searchInfoAdapter.notifyDataSetChanged()
    }

    private fun updateCount(searchResponse: SearchResponse) {
        totalSearchesAPI = searchResponse.searchResult?.hits?.total
        // The !! throws when the response has no searchResult or hits, because the safe-call chain
        // then yields null.
        SearchHelper.numberOfSearches = totalSearchesAPI!!
        val str: String?
        if (totalSearchesAPI == 0) {
            str =
                (convertString(totalSearchesAPI.toString()) + " " + resources.getString(
                    R.string.search_results
                ) + " ")
        } else {
            str =
                (convertString(totalSearchesAPI.toString()) + " " + resources.getString(
                    R.string.search_results
                ) + " ")
        }

        val builder = SpannableStringBuilder()
        builder.append(str)
        val wbold = StyleSpan(Typeface.BOLD)
        // The bold span starts after the count text, so only the leading space and the query text
        // come out bold; a null searchText is shown as the word "null".
        val boldStartSpan = builder.length
        builder.append(" $searchText")
        builder.setSpan(wbold, boldStartSpan, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val s = SpannedString(builder)

        findViewById<TextView>(R.id.tvNoOfSearches).text = s
    }

    private fun notifySearchListChanges(searches: ArrayList<HitX>) {
        // searchResultFrom cancels out, so this difference is always 50 and the early return never
        // happens; a later change to the guard has to be made in setAdapter too.
        if (Math.abs(SearchHelper.searchResultFrom - (SearchHelper.searchResultFrom + 50)) != 50) {
            return
        }
        val str: String?
        if (SearchHelper.numberOfSearches == 0) {
            str =
                (convertString("" + SearchHelper.numberOfSearches) + " " + resources.getString(
                    R.string.search_results
                ) + " ")
        } else {
            str =
                (convertString("" + SearchHelper.numberOfSearches) + " " + resources.getString(
                    R.string.search_results
                ) + " ")
        }

        val builder = SpannableStringBuilder()
        builder.append(str)
        val wbold = StyleSpan(Typeface.BOLD)
        val boldStartSpan = builder.length
        builder.append(" $searchText")
        builder.setSpan(wbold, boldStartSpan, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val s = SpannedString(builder)

        var tvNoOfSearch = findViewById<TextView>(R.id.tvNoOfSearches)
        tvNoOfSearch.text = s

        setAdapter(searches)
    }


    private fun setAdapter(searchList: List<HitX>) {
        // Same always-true page-size guard as in notifySearchListChanges; an empty list falls
        // through to showError below.
        if (Math.abs(SearchHelper.searchResultFrom - (SearchHelper.searchResultFrom + 50)) != 50) {
            return
        }
        if (searchList.isEmpty()) {
            this.showError()
        } else {
            binding.bottomContainer?.visibility = View.VISIBLE
            bookshelfSearchAdapter.setData(searchList)
            binding.rvSearchResult.adapter = bookshelfSearchAdapter
            if (0 != lastScrollToEndPosition) {
                // Scrolling to two rows above the previous end keeps the last items the user saw
                // on screen after a new page is appended; when the previous size is 1, this passes
                // -1.
                binding.rvSearchResult.scrollToPosition(lastScrollToEndPosition - 2)
            }
            // Remembers the size after this load, so the next page scrolls back to where this one
            // ended; it stays 0 until the first non-empty list arrives.
            lastScrollToEndPosition = bookshelfSearchAdapter.getData().size
            Log.e("TAG", "BookshelfSearch smoothScrollToPosition $lastScrollToEndPosition")
            // This branch runs only for a non-empty list, so hideError is always the path taken
            // here.
            if (searchList.isEmpty()) {
                showError()
            } else {
                hideError()
            }
        }
    }

    override fun onSearchPageSelected(page: Hit) {
        isFromList = true
        hitPage = page
        // The click handler runs first, and the book read back on the next line comes from the
        // category preview, so the order matters.
        binding.mDownloadBookcontainer!!.callOnClick()
        mCurrBookSelected = UserController.getInstance(this).bookManager.getBookFromCategoryToPreview()
        UserController.getInstance(this).setSelectedBook(mCurrBookSelected)
        // The !! throws if no book is set for preview.
        selectBookForInfo(mCurrBookSelected!!)
    }

    fun selectBookForInfo(vo: IBook) {

        if (vo.bookTitle == null) {
            return
        }
        // Registered before the progress is set below, so download state changes for this book
        // reach this activity.
        vo.setDownloadStateListener(this)
        var spannableString: SpannableString?

        spannableString =
            Utils.customizeTextView(vo.bookTitle + vo.clientSkillLevel, vo.getBookTitle().length)
        binding.bookTitle?.text = spannableString


        if (vo.getAuthorName().length > 0) {
            var author: String =
                resources.getString(R.string.author_name) + " " + vo.authorName
            spannableString = Utils.customizeTextView(author, vo.authorName.length)
        }

        if (vo.bookISBN != null && !(vo.bookISBN).isEmpty()) {
            resources.getBoolean(R.bool.is_AAO)
        }

        binding.txtBookType?.isAllCaps = true
        binding.mBtnBookStatus?.isAllCaps = false
        // These checks read mCurrBookSelected, not vo; on this path the caller sets both to the
        // same book first.
        if (mCurrBookSelected!!.getBookAssetType().equals("HTMLWRAP", ignoreCase = true)) {
            binding.txtBookType?.text = resources.getString(R.string.bookshelf_book_htmltype)
        }

        if (mCurrBookSelected!!.getBookAssetType().equals("BOOK", ignoreCase = true)) {
            binding.txtBookType?.text =
                resources.getString(R.string.bookshelf_book_type)
        }

        if (mCurrBookSelected!!.getBookAssetType().equals("AUDIO", ignoreCase = true)) {
            binding.txtBookType?.text =
                resources.getString(R.string.bookshelf_Audio_type)
        }

        if (mCurrBookSelected!!.getBookAssetType().equals("VIDEO", ignoreCase = true)) {
            binding.txtBookType?.text =
                resources.getString(R.string.bookshelf_Video_type)
        }

        if (mCurrBookSelected!!.getBookAssetType().equals("SCORM", ignoreCase = true)) {
            binding.txtBookType?.text =
                resources.getString(R.string.bookshelf_Scrom_type)
        }
        // The epub label is set only for the sonivy client; otherwise the text left from an
        // earlier book stays.
        if (mCurrBookSelected!!.getBookAssetType().equals("epub", ignoreCase = true)) {
            if (resources.getBoolean(R.bool.is_sonivy_client)) {
                binding.txtBookType?.text =
                    resources.getString(R.string.booktype_epub_caps)
            }
        }

        if (vo.getCategoryName() != null && !vo.getCategoryName().isEmpty()) {
        }

        if (resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if ((vo as IBook).isBookDownloaded()) {

                val dir = Utils.getBookFolderPathCompat("" + vo.getBookID(), vo.bookISBN)
                if (File(dir).exists()) {
                    val size: Long = FileUtils.sizeOfDirectory(File(dir))
                    // Converts bytes to MiB, for example 5,242,880 bytes gives 5.0, rounded to two
                    // decimals next.
                    var size1: Double? = (size / (1024.0 * 1024.0))

                    size1 = Utils.round(size1!!, 2)
                    var souceService = resources.getBoolean(R.bool.is_it_worldbook)

                }
            }
        }
        if (vo.categoryName != null && !vo.getCategoryName().isEmpty()) {
        }
        var isVersionUpdated = false;
        // Any difference between the stored and the updated version, ignoring case, counts as an
        // update; a null previousBookVersion throws here.
        var b: Boolean = (vo as IBook).previousBookVersion.equals(
            vo.getUpdatedBookVersion(),
            ignoreCase = true
        )
        if (!b) {
            isVersionUpdated = true
        }



        if (mCurrBookSelected!!.getBookAssetType() != null
            && mCurrBookSelected!!.getBookAssetType() == EBookType.VIDEO.toString()
        ) {
            binding.txtBookType?.isAllCaps = true
        } else if ((isVersionUpdated && (vo as IBook).isBookDownloaded())) {
            // A downloaded book with a newer version goes back to NOT_STARTED so it is downloaded
            // again; video books skip this.
            mCurrBookSelected!!.setCurrentState(BookState.NOT_STARTED)
        }


        // setProgress gets sentinel values: -2 when a physical package is available, -3 when an
        // update is pending without one, 100 for an up-to-date download, and 0 otherwise.
        if ((vo as IBook).isBookDownloaded()) {
            if (isVersionUpdated) {
                if (vo.IsPhysicalPackageAvailable()) {
                    setProgress(-2f, 100f)
                } else if (isVersionUpdated) {
                    setProgress(-3f, 100f)
                } else {
                    setProgress(0f, 100f)
                }
            } else
            setProgress(100f, 100f)
        } else {
            if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                setProgress(-2f, 100f)
            } else if (isVersionUpdated) {
                setProgress(-3f, 100f)
            } else {
                setProgress(0f, 100f)
            }
        }
        vo.setDownloadPreviewStateListener(this@BookshelfSearchActivity)
        if (vo.getDescription() != null && !vo.description.isEmpty()) {
        }


        // The exact-case match here differs from the ignoreCase checks above, so lower-case
        // "scorm" gets the asset-type label, not the course label.
        if (mCurrBookSelected!!.bookAssetType.equals("HTMLWRAP") || mCurrBookSelected!!.bookAssetType.equals(
                "SCORM"
            )
        ) {
            binding.bookTitle?.setText(resources.getString(R.string.more_info_title) + " " + (resources.getString(R.string.course)))
            binding.aboutTv?.setText(resources.getString(R.string.more_info_title) + " " + (resources.getString(R.string.course)))
        } else {
            // This overwrites the title set near the top of the method with a "more info" label.
            binding.bookTitle?.setText(resources.getString(R.string.more_info_title) + " " + mCurrBookSelected!!.getBookAssetType().toString().lowercase(Locale.getDefault()))
            binding.aboutTv?.setText(resources.getString(R.string.more_info_title) + " " + mCurrBookSelected!!.getBookAssetType().toString().lowercase(Locale.getDefault()))
        }


    }

    private fun openBook() {
        val vo = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview()
        mCurrBookSelected = vo
        // A date of "na" or "0" means no expiry, so the book opens at once; any other value only
        // sets the expiry alarm and returns without opening.
        if (!vo!!.getExpiryDate().equals("na", ignoreCase = true) && !vo.getExpiryDate()
                .equals("0", ignoreCase = true)
        ) {
            if (!vo.getExpiryDate().equals("0", ignoreCase = true)) {
                setAlarmManagerForBookExpiryExpiry()
                return
            }
        }
        openBookFunctionality(mCurrBookSelected!!)
    }
}
