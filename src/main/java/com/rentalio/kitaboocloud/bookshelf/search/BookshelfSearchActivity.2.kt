package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf.BookInfoData
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.request.SearchInfoRequestModel
import com.rentalio.service.response.bookshelfsearch.HitX
import kotlinx.coroutines.launch

class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener, FilterListener, BookshelfSearchAdapter.SearchItemClickListener,
    BookShelfViewHelper.OnDeleteFinishListener, SearchInfoAdapter.OnSearchPageClicked, OnDialogOkActionListner, com.rentalio.services.listener.IServiceResponseListener,
    View.OnClickListener, DownloadListener, OnDialogYesNoActionListner, DownloadCompleteListener, DownloadPreviewListener, LastSearchAdapter.OnLastSearchItemClickListener
    , NetworkUtils.OnNetworkActiveListener {

    lateinit var mContext: Context
    private var bookLevelSearchFrom = 0
    private lateinit var searchInfoAdapter: SearchInfoAdapter
    var mCurrBookSelected: IBook? = null
    private var vo: IBook? = null
    private var isReflow: String? = ""
    private var offlineSearchList: ArrayList<HitX> = ArrayList()

    // Loads one search hit's book details, resolves the matching local book record, then requests
    // in-book search results for searchText. Runs only when online and offlineSearchList is empty;
    // otherwise nothing is requested.
    private fun callBookLevelSearchAPI(book: HitX) {
        binding.svOfflineBookDetails?.visibility = View.GONE
        // A value of 0 means a fresh in-book search, so earlier results and chapter groupings are
        // cleared. A non-zero value keeps them and passes the offset on in the request below.
        if (bookLevelSearchFrom == 0) {
            searchInfoAdapter.setEmptyData()
            SearchHelper.chapterMap.clear()
        }

        if ((Utils.isOnline(this))  && offlineSearchList.isEmpty()) {
            try {
                var bookInfoData: BookInfoData? = null
                val mHandler = ServiceHandler(
                    mContext, mContext.getString(R.string.clientid)
                )
                mHandler.fetchBookDetailsById(UserController.getInstance(this@BookshelfSearchActivity).userVO.token,
                    book._id.toLong(), false, object : IServiceResponseListener{
                        override fun requestCompleted(response: IServiceResponse) {
                            Log.d("openPreviewScreen", "requestCompleted: ")
                            // Reads the book details out of the response
                            lifecycleScope.launch {
                                bookInfoData = response.responseObject as BookInfoData?
                            }
                            try {
                                // The first entry of bookList is taken as the book. A missing
                                // list, entry or book throws here, and the catch below shows the
                                // error state.
                                val book = bookInfoData?.bookList?.get(0)?.book!!
                                var userBookVO: UserBookVO? = null
                                // The local record is looked up by the server book id first. The
                                // id goes through toString before toLong, so a value that is not
                                // numeric throws and lands in the catch.
                                if (book.bookId != null) {
                                    userBookVO = DBController.getInstance(mContext).manager.getBooksByUserAndeBookID(
                                        UserController.getInstance(mContext).userVO.userID,
                                        bookInfoData?.bookList?.get(0)?.book!!.bookId.toString().toLong()
                                    ) as UserBookVO
                                }

                                // Falls back to the "id" extra from the launching intent,
                                // defaulting to 0 when it is absent.
                                if (userBookVO == null) {
                                    userBookVO = DBController.getInstance(mContext).manager.getBooksByUserAndeBookID(
                                        UserController.getInstance(mContext).userVO.userID,
                                        intent.getLongExtra("id", 0)
                                    ) as UserBookVO
                                }
                                // The record is stored on the shared book manager before it is
                                // read back into mCurrBookSelected, so both hold the same book
                                // when selectBookForInfo runs.
                                UserController.getInstance(mContext).bookManager.bookFromCategoryToPreview = userBookVO
                                mCurrBookSelected = UserController.getInstance(mContext).bookManager.bookFromCategoryToPreview
                                selectBookForInfo(mCurrBookSelected!!)
                                isReflow = bookInfoData?.bookList?.get(0)?.book!!.reflow
                                // A second connectivity check runs here because the first one
                                // happened before the network round trip.
                                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this@BookshelfSearchActivity)) {
                                    ServiceHandler(this@BookshelfSearchActivity,
                                        resources.getString(R.string.clientid))
                                        .bookshelfSearchInfo(resources.getBoolean(R.bool.is_staging_build), this@BookshelfSearchActivity,
                                            UserController.getInstance(this@BookshelfSearchActivity).userVO.token,
                                            SearchInfoRequestModel(bookInfoData?.bookList?.get(0)?.book!!.id, bookLevelSearchFrom, searchText, 50), this@BookshelfSearchActivity)
                                }
                            } catch (e: Exception) {
                                showError()
                            }
                        }

                        // Service errors are ignored here, so the UI is left unchanged when the
                        // details request fails.
                        override fun requestErrorOccured(exeption: ServiceException) {
                        }


                    })

            } catch (se: java.lang.Exception) {
                se.printStackTrace()
            }
        }
    }

    // Maps a book's download and version state to a progress code for setProgress. 100 means fully
    // downloaded and current, -2 means a physical package is available, -3 means an update is
    // available, and 0 means not downloaded. The physical-package check is tested before the
    // update check.
    private fun checkDownloadStatus(vo: UserBookVO) {
        // The version comparison ignores case, so "V1" and "v1" count as the same version.
        var updatedBookAvailable = !vo.previousBookVersion.equals(vo.updatedBookVersion, ignoreCase = true)
        if (vo.isBookDownloaded) {
            // An update is already known to exist in the branches after this one, so the final
            // else branch under a downloaded book cannot be reached.
            if (!updatedBookAvailable) //full downloaded
            {
                vo.let {
                    setProgress(
                        100f,  100f
                    )
                }
            } else if (vo.IsPhysicalPackageAvailable()) {
                vo.let {
                    setProgress(
                        -2f,
                        100f
                    )
                }
            } else if (updatedBookAvailable) //update available
            {
                vo.let {
                    setProgress(
                        -3f,
                        100f
                    )
                }
            } else
            {
                vo.let {
                    setProgress(
                        0f,
                        100f
                    )
                }
            }
        } else if (vo.IsPhysicalPackageAvailable()) {
            vo.let {
                setProgress(
                    -2f,
                    100f
                )
            }
        } else if (updatedBookAvailable) //update available
        {
            vo.let {
                setProgress(
                    -3f,
                    100f
                )
            }
        } else
        {
            vo.let {
                setProgress(
                    0f,
                    100f
                )
            }
        }
        // Registers this activity for later preview state changes on the book, after its current
        // state has been shown.
        vo.downloadPreviewStateListener = this
    }

    private var searchText: String? = null


    // Applies server theme colours only when a theme is loaded. Color.parseColor throws on a
    // malformed colour string, which would stop the remaining colours from being set.
    private fun setColorTheme() {

        if (GlobalDataManager.getInstance().theme != null) {
            binding.tbSearchTypes.setSelectedTabIndicatorColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.search.tabSelected
                )
            )
            // One colour is used for every tab state, so selected and unselected tab text look the
            // same.
            binding.tbSearchTypes.setTabTextColors(
                ColorStateList.valueOf(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.search.selectedTabText
                    )
                )
            )

            binding.searchCategoryBookShelf?.setHintTextColor((Color.parseColor
                (GlobalDataManager.getInstance().theme.bookshelf.search.searchHintTextLabel)))
            // Uses the tab indicator colour so "clear all" matches the selected tab.
            binding.tvClearAllLastSearches.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance()
                    .theme.bookshelf.search.tabSelected
            ))

        }
    }

    // Restores the results layout after an error. The in-book result views are shown only when
    // online; offline, only the offline book panel is hidden.
    private fun hideError(){
        binding.ivNoBookLevelSearchResult?.visibility = View.GONE
        binding.tvNoBookLevelSearchResult?.visibility = View.GONE
        binding.bottomContainer?.visibility = View.VISIBLE
        binding.tvCategoryFilter.visibility = View.VISIBLE
        binding.tvCategoryIcon.visibility = View.VISIBLE
        binding.dummyLayout.visibility = View.GONE
        binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
        binding.ivNoSearchResult.visibility = View.GONE
        binding.tvNoSearchResult.visibility = View.GONE
        binding.openKeyboardBtnn.visibility = View.GONE
        binding.rvSearchResult.visibility = View.VISIBLE
        binding.tbSearchTypes.visibility = View.VISIBLE
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            binding.rvInsideBookSearches?.visibility = View.VISIBLE
            binding.tvNoOfInsideSearches?.visibility = View.VISIBLE
        } else {
            binding.clOfflineBookInfo?.visibility = View.GONE
        }
        binding.clSearchResult?.visibility = View.VISIBLE
        binding.tvNoOfSearches.visibility = View.VISIBLE
        binding.mainContainer?.visibility = View.VISIBLE
    }

    // In portrait, or on any phone, a full "no results" screen replaces the result lists. On a
    // landscape tablet the category results and in-book results sit side by side, so the outcome
    // depends on which lists still have data.
    private fun showError() {
        if (!isLandscape(this) || Utils.isMobile(this)) {
            // The category filter is shown again only when no category has been selected.
            if (SearchHelper.categorySelectionMap.isEmpty()) {
                binding.tvCategoryFilter.visibility = View.VISIBLE
                binding.tvCategoryIcon.visibility = View.VISIBLE
            }
            binding.dummyLayout.visibility = View.GONE
            binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
            binding.ivNoSearchResult.visibility = View.VISIBLE
            binding.tvNoSearchResult.visibility = View.VISIBLE
            binding.openKeyboardBtnn.visibility = View.VISIBLE
            binding.rvSearchResult.visibility = View.GONE
            binding.clSearchResult?.visibility = View.GONE
            binding.rvInsideBookSearches?.visibility = View.GONE
            binding.tvNoOfSearches.visibility = View.GONE
        } else {
            // Offline, the in-book message is replaced with the offline "keyword not found" text.
            if (!Utils.isOnline(this)) {
                binding.tvNoBookLevelSearchResult?.text = getString(R.string.offline_search_keyword_not_found)
            }
            binding.tvNoOfInsideSearches?.visibility = View.GONE
            // Some results exist but none were found in the book, so only the in-book "no results"
            // message is shown and the main container is hidden.
            if(!SearchHelper.searchResultList.isEmpty()){
                binding.tvNoOfInsideSearches?.visibility = View.GONE
                binding.tvCategoryFilter.visibility = View.VISIBLE
                binding.tvCategoryIcon.visibility = View.VISIBLE
                binding.clOfflineBookInfo?.visibility = View.GONE
                binding.ivNoSearchResult.visibility = View.GONE
                binding.tvNoSearchResult.visibility = View.GONE
                binding.openKeyboardBtnn.visibility = View.GONE
                binding.mainContainer?.visibility = View.GONE
                binding.tvNoBookLevelSearchResult?.visibility = View.VISIBLE
                binding.ivNoBookLevelSearchResult?.visibility = View.VISIBLE
            }else {
                // No category results either, so the full-screen "no results" state with the
                // keyboard button is shown.
                if (SearchHelper.categoryMap.isEmpty()) {
                    binding.tvCategoryFilter.visibility = View.VISIBLE
                    binding.tvCategoryIcon.visibility = View.VISIBLE
                    binding.clSearchResult?.visibility = View.GONE
                    binding.clOfflineBookInfo?.visibility = View.GONE
                    binding.rvSearchResult.visibility = View.GONE
                    binding.ivNoSearchResult.visibility = View.VISIBLE
                    binding.tvNoSearchResult.visibility = View.VISIBLE
                    binding.openKeyboardBtnn.visibility = View.VISIBLE
                    binding.mainContainer?.visibility = View.GONE
                    binding.tvNoOfSearches.visibility = View.GONE
                } else {
                    binding.rvSearchResult.visibility = View.VISIBLE
                    binding.tbSearchTypes.visibility = View.VISIBLE
                    binding.clSearchResult?.visibility = View.VISIBLE
                    binding.ivNoSearchResult.visibility = View.GONE
                    binding.tvNoSearchResult.visibility = View.GONE
                    binding.openKeyboardBtnn.visibility = View.GONE
                    // The non-null assertion throws if the current layout has no in-book result
                    // views.
                    binding.ivNoBookLevelSearchResult!!.visibility = View.VISIBLE
                    binding.tvNoBookLevelSearchResult!!.visibility = View.VISIBLE
                    binding.bottomContainer?.visibility = View.VISIBLE
                    binding.mainContainer?.visibility = View.VISIBLE

                }
            }
            // These apply to every landscape-tablet branch: placeholders, in-book results and
            // dividers are always hidden.
            binding.dummyLayout.visibility = View.GONE
            binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
            binding.rvInsideBookSearches?.visibility = View.GONE
            binding.vwResultsDivider?.visibility = View.GONE
            binding.vwHorizontalDivider?.visibility = View.GONE
            binding.vwHorizontalDivider?.visibility = View.GONE

        }
    }

}
