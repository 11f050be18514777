package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboo.iconify.Typefaces
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf.LastSearchesHolder
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.bookshelfsearch.HitX
import com.rentalio.service.response.bookshelfsearch.SearchResponse
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.SearchInfoResponseVSeven

/**
 * Receives both book-level and chapter-level search responses. requestCompleted routes on
 * responseRequestType, so one handler serves both service kinds.
 */
class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener,
    FilterListener, BookshelfSearchAdapter.SearchItemClickListener, BookShelfViewHelper.OnDeleteFinishListener,
    SearchInfoAdapter.OnSearchPageClicked, OnDialogOkActionListner,
    com.rentalio.services.listener.IServiceResponseListener, View.OnClickListener, DownloadListener,
    OnDialogYesNoActionListner, DownloadCompleteListener, DownloadPreviewListener,
    LastSearchAdapter.OnLastSearchItemClickListener,
    NetworkUtils.OnNetworkActiveListener {

    private var isCategorySelected = false
    private var bookLevelSearchFrom = 0
    lateinit var mContext: Context
    private lateinit var searchInfoAdapter: SearchInfoAdapter
    private lateinit var bookSelected: HitX
    private var isReflow = ""
    private var searchText: String = ""

    override fun requestCompleted(aServiceResponse: IServiceResponse?) {
        when (aServiceResponse?.responseRequestType) {
            SERVICETYPES.BOOKSHELFSEARCH -> {
                val searchResponse = aServiceResponse as com.rentalio.service.response.bookshelfsearch.SearchResponse
                // A category selection takes over the result list, so a book search reply that
                // arrives afterwards is dropped without touching the UI or SearchHelper.
                if (isCategorySelected)
                    return

                if (searchResponse.responseCode == 200) {
                    if (searchResponse.searchResult != null && searchResponse.searchResult?.status == 400) {
                        showError()
                        SearchHelper.clear()
                    } else if (SearchHelper.searchResultList.size == 0 && searchResponse.searchResult?.hits?.hits?.size == 0) {
                        showError()
                        SearchHelper.clear()
                    } else {
                        binding.tvLastSearches.visibility = View.GONE
                        binding.rvLastSearches.visibility = View.GONE
                        binding.tvClearAllLastSearches.visibility = View.GONE

                        // On tablets in landscape, a new result set clears the chapter panel only
                        // while it shows the first page of book-level hits (bookLevelSearchFrom ==
                        // 0).
                        if (SearchHelper.searchResultList.isNotEmpty()) {
                            if (!Utils.isMobile(this) && isLandscape(this)) {
                                if (this::searchInfoAdapter.isInitialized && bookLevelSearchFrom == 0) {
                                    searchInfoAdapter.setEmptyData()
                                }
                            }
                        }

                        // When we do scrolling, if we get empty result set, do not proceed further.
                        if (SearchHelper.searchResultFrom != 0 && searchResponse.searchResult?.hits?.hits?.size == 0) {
                            // Looper.myLooper() is non-null here only because the callback runs on
                            // a looper thread. Clearing waits one second after an empty scroll
                            // page.
                            Handler(Looper.myLooper()!!).postDelayed(Runnable {
                                clearAfterEmptyResults(this@BookshelfSearchActivity)
                            }, 1000)
                            return
                        }

                        // This guards the !! below. A null or empty hit list on the first page
                        // stops here before any adapter is set.
                        if (searchResponse.searchResult?.hits?.hits == null ||
                            (searchResponse.searchResult?.hits?.hits!!.isEmpty())
                        ) {
                            return
                        }

                        val searchList =
                            SearchHelper.updateSearchResultList(searchResponse.searchResult?.hits?.hits!!)

                        // searchResultFrom == 0 means a fresh search, so the adapter is rebuilt.
                        // Any other offset is a scroll page and only notifies changes to the grown
                        // list.
                        if (SearchHelper.searchResultFrom == 0) {
                            if (searchResponse.searchResult?.hits != null) {
                                setAdapter(searchList)

                                // In landscape the first book is auto-selected, and its
                                // chapter-level search starts with counters and chapter hits
                                // reset. searchList is non-empty here because empty hit lists
                                // returned earlier.
                                if (isLandscape(mContext)) {
                                    bookLevelSearchFrom = 0
                                    SearchHelper.chapterLevelHits.clear()
                                    SearchHelper.setNumberOfChapterLevelSearches(0)
                                    searchInfoAdapter.setEmptyData()
                                    bookSelected = searchList[0]
                                    callBookLevelSearchAPI(bookSelected)
                                }
                            }
                        } else {
                            notifySearchListChanges(searchList)
                        }

                        updateCount(searchResponse)
                    }
                }
            }

            // bookLevelSearchFrom is the paging offset for the chapter search. An empty first page
            // shows the error before the response code is checked. An empty later page is ignored.
            SERVICETYPES.CHAPTERLEVELSEARCHMIP -> {
                val searchResponse = aServiceResponse as SearchInfoResponseVSeven
                if (bookLevelSearchFrom == 0 && searchResponse.hits.hits.size == 0) {
                    showError()
                }
                if (bookLevelSearchFrom != 0 && searchResponse.hits.hits.size == 0) {
                    return
                }
                if (searchResponse.responseCode != 200) {
                    return
                }
                if (searchResponse.hits.hits.size == 0)
                    return

                // Replies for a book other than bookSelected are discarded. The first hit's id
                // must contain the selected book's id, so a reply that arrives after the user
                // picked another book cannot overwrite its results. bookSelected must be set
                // before this type is requested, or the lateinit access throws.
                if (!searchResponse.hits.hits[0].get_id()
                        .contains(bookSelected.get_id())
                ) {
                    return
                }

                binding.rvInsideBookSearches?.visibility = View.VISIBLE
                binding.tvNoOfInsideSearches?.visibility = View.VISIBLE
                binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
                binding.ivNoSearchResult.visibility = View.GONE
                binding.tvNoSearchResult.visibility = View.GONE
                binding.openKeyboardBtnn.visibility = View.GONE
                binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
                binding.mainContainer?.visibility = View.VISIBLE

                hideError()

                // The first page replaces the chapter map and rebinds the adapter. Results are
                // shown 700 ms later. Later pages append through setData with no delay.
                if (bookLevelSearchFrom == 0) {
                    SearchHelper.chapterMap.clear()
                    binding.rvInsideBookSearches?.adapter = searchInfoAdapter

                    val searchList =
                        SearchHelper.holdTheChapterLevelSearchList(searchResponse.hits.hits)
                    searchInfoAdapter.setReflow(isReflow)
                    binding.rvInsideBookSearches?.requestFocus()
                    binding.rvInsideBookSearches?.invalidate()
                    Handler(Looper.myLooper()!!).postDelayed({
                        showChapterLevelResults(
                            this@BookshelfSearchActivity,
                            searchList
                        )
                    }, 700L)
                } else if (searchResponse.hits.hits.size != 0) {
                    val searchList =
                        SearchHelper.holdTheChapterLevelSearchList(searchResponse.hits.hits)
                    searchInfoAdapter.setData(
                        this@BookshelfSearchActivity,
                        searchList
                    )
                    searchInfoAdapter.setReflow(isReflow)
                }

                binding.vwResultsDivider?.visibility = View.VISIBLE
                binding.rvInsideBookSearches?.visibility = View.VISIBLE
                binding.tvNoOfInsideSearches?.visibility = View.VISIBLE
                binding.vwHorizontalDivider?.visibility = View.VISIBLE

                // The header uses the server's total, not the size of this page. With a total of
                // 12 it reads "12 <matches_for>  query", with the query bolded.
                val noOfChapterLevelSearches = searchResponse.hits.total
                SearchHelper.setNumberOfChapterLevelSearches(noOfChapterLevelSearches)

                val strings = resources.getString(R.string.matches_for)

                val stringResultCount = if (noOfChapterLevelSearches == 0) convertString(noOfChapterLevelSearches.toString()) + " " + strings + " " else convertString(
                    noOfChapterLevelSearches.toString()
                ) + " " + strings + " "

                val boldText = SpannableStringBuilder()
                boldText.append(stringResultCount)

                // The span starts after the count text and covers the leading space and the query.
                // INCLUSIVE_EXCLUSIVE puts text inserted at the start inside the bold span and
                // text appended at the end outside it.
                val startIndex = boldText.length
                boldText.append(" $searchText")
                boldText.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    boldText.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                val finalBoldText = SpannedString(boldText)
                binding.tvNoOfInsideSearches?.text = finalBoldText
            }
        }
    }

    /**
     * This keeps up to five recent queries with no duplicates. A repeated query is removed and
     * re-added, so it moves to the newest position.
     */
    private fun updateLastSearches() {
        val matches = LastSearchesHolder.lastSearches.filter { lastSearchItem ->
            lastSearchItem.lastSearch == searchText
        }

        // When the list is full and the query is new, remove() takes out the oldest entry before
        // the add. A repeat does not trigger an eviction, because it replaces itself.
        if (LastSearchesHolder.lastSearches.size == 5) {
            if (searchText.isNotEmpty() && matches.isEmpty()) {
                LastSearchesHolder.lastSearches.remove()
            }
        }

        val searchedTextItem = LastSearchAdapter.LastSearchItem(searchText)
        if (matches.isEmpty()) {
            LastSearchesHolder.lastSearches.add(searchedTextItem)
        } else {
            // Removing by a new LastSearchItem instance depends on equality of that type, not on
            // identity.
            LastSearchesHolder.lastSearches.remove(searchedTextItem)
            LastSearchesHolder.lastSearches.add(searchedTextItem)
        }
    }

    /**
     * The saved locale "ar" or "hb" (case-insensitive) switches the screen to RTL. The Indiannica
     * client flag and the default case force LTR.
     */
    private fun checkForArabicLanguage() {
        val strSelectedLanguage = Utils.getSharedPreferenceStringValue(
            this,
            "myPrefs",
            "locale",
            ""
        )
        if (strSelectedLanguage.equals("ar", true) || strSelectedLanguage.equals(
                "hb",
                true
            )
        ) {

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Utils.isMobile(this)
            }
            // Each gravity assignment replaces the one before it, so only CENTER_VERTICAL takes
            // effect.
            binding.tvCategoryFilter.gravity = Gravity.END
            binding.tvCategoryFilter.gravity = Gravity.CENTER_VERTICAL

            // The search label is flipped horizontally for RTL and reset to 0 in the LTR branches,
            // so a rotation left from an earlier call does not persist.
            binding.txtSearchBookShelf.rotationY = 180f
            binding.root.layoutDirection = View.LAYOUT_DIRECTION_RTL
            binding.tvNoOfSearches.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            binding.searchCategoryBookShelf.textDirection = View.TEXT_DIRECTION_ANY_RTL
            binding.searchCategoryBookShelf.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            binding.searchCategoryBookShelf.gravity = Gravity.END

        } else if (this.resources.getBoolean(R.bool.is_Indiannica_client)) {
            binding.txtSearchBookShelf.rotationY = 0f
            binding.root.layoutDirection = View.LAYOUT_DIRECTION_LTR

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Utils.isMobile(this)
            }
            binding.tvCategoryFilter.gravity = Gravity.START
            binding.tvCategoryFilter.gravity = Gravity.CENTER_VERTICAL

            binding.tvNoOfSearches.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            binding.searchCategoryBookShelf.textDirection = View.TEXT_DIRECTION_LTR
            binding.searchCategoryBookShelf.gravity = Gravity.START or Gravity.CENTER_VERTICAL


        } else {
            binding.root.layoutDirection = View.LAYOUT_DIRECTION_LTR
            binding.txtSearchBookShelf.rotationY = 0f

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !Utils.isMobile(
                    this
                )
            ) {
                binding.tvCategoryFilter.gravity = Gravity.START
                binding.tvCategoryFilter.gravity = Gravity.CENTER_VERTICAL
            }

            binding.tvNoOfSearches.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            binding.searchCategoryBookShelf.textDirection = View.TEXT_DIRECTION_LTR
            binding.searchCategoryBookShelf.gravity = Gravity.START


        }

    }

    /**
     * One bookshelf typeface from the font file named in resources is applied to all icon and
     * label views. readBookIcon is nullable because it does not exist in every layout.
     */
    private fun setupFont() {
        var typeface = Typefaces.get(
            this,
            resources.getString(R.string.kitaboo_bookshelf_font_file_name)
        )

        binding.txtSearchBookShelf.typeface = typeface
        binding.txtCancel.typeface = typeface
        binding.tvBookTypeIcon.typeface = typeface
        binding.tvCategoryIcon.typeface = typeface
        binding.readBookIcon?.typeface = typeface
    }
}
