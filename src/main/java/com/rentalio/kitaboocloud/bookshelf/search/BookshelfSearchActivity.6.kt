package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.ShelfUIConstants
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
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.response.bookshelfsearch.HitX
import com.rentalio.services.adapter.KitabooServiceAPI
import kotlinx.coroutines.launch

class BookshelfSearchActivity : AppTouchActivity(), com.rentalio.service.Interface.IServiceResponseListener,
    FilterListener, BookshelfSearchAdapter.SearchItemClickListener,
    BookShelfViewHelper.OnDeleteFinishListener,
    SearchInfoAdapter.OnSearchPageClicked, OnDialogOkActionListner, com.rentalio.services.listener.IServiceResponseListener, View.OnClickListener,
    DownloadListener, OnDialogYesNoActionListner, DownloadCompleteListener, DownloadPreviewListener,
    LastSearchAdapter.OnLastSearchItemClickListener, NetworkUtils.OnNetworkActiveListener {

    lateinit var mContext: Context
    var mCurrBookSelected: IBook? = null
    private var vo: IBook? = null
    private var bookSelected: HitX? = null
    private var categorySelected: String = ""
    private var offlineSearchList = arrayListOf<HitX>()
    private lateinit var bookshelfSearchAdapter: BookshelfSearchAdapter
    private var searchText: String? = null

    private lateinit var searchInfoAdapter: SearchInfoAdapter
    private var isCategorySelected = false
    private var clickedBookISBN: String? = null
    private var bookLevelSearchFrom = 0

    /**
     * Results arrive through this activity as the response listener.
     */
    private fun callFetchCategory() {
        val serviceAdapter = KitabooServiceAPI.getObject().serviceAdapter
        serviceAdapter.fetchCategory(
            UserController.getInstance(mContext).userVO.token, this
        )
    }

    /**
     * Every service error on this listener is shown as an expired session.
     */
    override fun requestErrorOccured(exception: ServiceException?) {
        showSessionExpiredAlert()
    }

    override fun onCategorySetListener(categoryList: ArrayList<String>, categorySelected: String) {
        this.categorySelected = categorySelected
        SearchHelper.setCategorySelected(categorySelected)
        // Pending requests are dropped first so answers to the previous category cannot fill the
        // adapters after they are emptied below.
        ServiceHandler(
            mContext, mContext.getString(R.string.clientid)
        ).emptyRequestQueue(this, mContext)

        bookshelfSearchAdapter.setEmptyData()
        isCategorySelected = true
        hideError()
        binding.tvCategoryFilter.text = categorySelected
        val language = Utils.getSharedPreferenceStringValue(
            this,
            "myPrefs",
            "locale",
            ""
        )
        // For "ar" and "hb" locales the "all" label is placed at the start and any other category
        // at the end; every other locale uses the start.
        if (language.equals("ar", true) || language.equals("hb", true)) {
            if (categorySelected == getString(R.string.all_category)) {
                binding.tvCategoryFilter.gravity = Gravity.START
            } else {
                binding.tvCategoryFilter.gravity = Gravity.END
            }
        } else {
            binding.tvCategoryFilter.gravity = Gravity.START
        }
        SearchHelper.setSearchResultFrom(0)
        SearchHelper.getSearchResultList().clear()
        SearchHelper.getChapterLevelHits().clear()
        SearchHelper.setNumberOfChapterLevelSearches(0)
        searchInfoAdapter.setEmptyData()
        SearchHelper.setIndexForSelectedBook(0)

        // SearchResultFrom was set to 0 just above, so this branch always runs here and the
        // placeholder layouts always replace the old results.
        val isFirstPage = SearchHelper.getSearchResultFrom() == 0
        if (isFirstPage) {
            // Throws if no search text has been set, since searchText starts as null.
            if (searchText!!.isNotEmpty()) {
                binding.dummyLayout.visibility = View.VISIBLE
            }
            binding.dummyLayoutInsideBookSearches?.visibility = View.VISIBLE
            binding.rvSearchResult.visibility = View.GONE
            binding.rvInsideBookSearches?.visibility = View.GONE
            binding.tvNoOfSearches.visibility = View.GONE
            binding.ivNoSearchResult.visibility = View.GONE
            binding.tvNoSearchResult.visibility = View.GONE
            binding.openKeyboardBtnn.visibility = View.GONE
            SearchHelper.clear()
            binding.tvNoOfSearches.text = ""
            binding.tvNoOfInsideSearches?.visibility = View.GONE
            binding.svOfflineBookDetails?.visibility = View.GONE
            binding.bottomContainer?.visibility = View.GONE
        }
        // Tablet landscape shows the inside-book results next to the list, so they are emptied
        // here too.
        if (::searchInfoAdapter.isInitialized) {
            if (!Utils.isMobile(this) && isLandscape(this)) {
                searchInfoAdapter.setEmptyData()
            }}
        // The reset runs on a three-second delay, so a category picked again within that window
        // queues a second run; isCategorySelected stays true until the delayed block ends and
        // search restarts from an empty result list.
        Handler(Looper.myLooper()!!).postDelayed(Runnable {
            SearchHelper.getSearchResultList().clear()
            SearchHelper.setNumberOfSearches(0)
            searchInfoAdapter.setEmptyData()
            callSearchAPI()
            isCategorySelected = false
        }, 3000)

    }
    /**
     * Digits are swapped one by one for Arabic-Indic forms only when the SDK language is "ar",
     * e.g. "Page 12" becomes "Page ١٢"; other strings and languages come back unchanged.
     */
    fun convertString(str: String): String {
        val language = SDKManager.getInstance().getSelectedLanguage()
        if(language.equals("ar", true)) {
            return str.replace("1", "١")
                .replace("2", "٢")
                .replace("3", "٣")
                .replace("4", "٤")
                .replace("5", "٥")
                .replace("6", "٦")
                .replace("7", "٧")
                .replace("8", "٨")
                .replace("9", "٩")
                .replace("0", "٠")
        } else {
            return str
        }
    }
    /**
     * Click listener for search items
     */

    override fun onSearchItemClicked(book: HitX, bindingAdapterPosition: Int) {
        super.onSearchItemClicked(book, bindingAdapterPosition)
        SearchHelper.setIndexForSelectedBook(bindingAdapterPosition)
        // A second tap on the book already shown in online landscape does nothing, which avoids
        // repeating the inside-book search.
        if (book.get_source().isbn == clickedBookISBN && isLandscape(mContext) && Utils.isOnline(this)) {
            return
        } else {
            // The cast throws if no local record matches this user and book ID, so clicks on books
            // missing from the database fail here.
            var localvo =
                DBController.getInstance(this).manager.getBooksByUserAndeBookID(
                    UserController.getInstance(this).userVO.userID,
                    book.get_id().toLong()
                ) as UserBookVO
            mCurrBookSelected = localvo as IBook
            // A downloaded book whose previous and updated versions differ gets -3; otherwise a
            // physical package gives -2 and anything else 0.
            if (!((localvo.previousBookVersion
                    .equals(localvo.updatedBookVersion, true) || !localvo.isBookDownloaded))
            ) {
                setProgress(-3f, 100f)
            } else if (localvo.IsPhysicalPackageAvailable())
                setProgress(-2f, 100f)
            else
                setProgress(0f, 100f)

            binding.readBookIcon?.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT)

            clickedBookISBN = book.get_source().isbn
            bookshelfSearchAdapter.setSelectedBook(book)
            binding.rvSearchResult.scrollToPosition(bindingAdapterPosition)
            bookSelected = book

            // Phones always open the preview. Tablets in landscape search inside the book only
            // while online with no offline results, and show offline details in the other
            // landscape cases; portrait opens the preview.
            if (Utils.isMobile(this)) {
                openPreviewScreen(book)
            } else if (isLandscape(this) && Utils.isOnline(this) && offlineSearchList.isEmpty()) {
                //Tablet landscape searches inside the selected book
                bookLevelSearchFrom = 0
                if (::searchInfoAdapter.isInitialized) {
                    searchInfoAdapter.setEmptyData()}
                binding.dummyLayoutInsideBookSearches?.visibility = View.VISIBLE
                binding.rvInsideBookSearches?.visibility = View.GONE
                binding.tvNoOfInsideSearches?.visibility = View.GONE
                SearchHelper.getChapterLevelHits().clear()
                SearchHelper.setNumberOfChapterLevelSearches(0)
                callBookLevelSearchAPI(book)
            } else if (isLandscape(this) && !Utils.isOnline(this)) {
                showBookOfflineBookDetails(book)
            } else if (isLandscape(this) && Utils.isOnline(this) && !offlineSearchList.isEmpty()) {
                showBookOfflineBookDetails(book)
            } else {
                //Tab Portrait layout
                openPreviewScreen(book)
            }
        }
    }

    /**
     * Both the normal path and the exception path end in showError, so an error is shown whatever
     * happens.
     */
    private fun showBookOfflineBookDetails(book: HitX) {
        try {
            showError()
        } catch (e: Exception) {
            e.printStackTrace()
            showError()
        }
    }

    /**
     * Square or undefined orientations count as not landscape.
     */
    fun isLandscape(context: Context): Boolean {
        return context.getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun openPreviewScreen(book: HitX) {
        if (Utils.isOnline(this) && offlineSearchList.isEmpty()) {
            try {
                var bookInfoData: BookInfoData? = null
                ServiceHandler(
                    mContext, mContext.getString(R.string.clientid)
                ).fetchBookDetailsById(
                    UserController.getInstance(this).getUserVO().getToken(),
                    book.get_id().toLong(),
                    false,
                    object : IServiceResponseListener {
                        override fun requestCompleted(response: IServiceResponse) {
                            Log.d("openPreviewScreen", "requestCompleted: ")

                            // The coroutine assignment runs after this callback returns, so
                            // bookInfoData can still be null when the extras below are read; the
                            // non-null assertions then throw.
                            lifecycleScope.launch {
                                bookInfoData = response as? BookInfoData
                            }
                            val intent = Intent(
                                this@BookshelfSearchActivity,
                                SearchInfoActivity::class.java
                            )
                            // Only the first book in the response list is used for the extras.
                            intent.putExtra("bookID", bookInfoData?.getBookList()?.get(0)?.getBook()!!.getId());
                            intent.putExtra("ebookID", bookInfoData?.getBookList()?.get(0)?.getBook()!!.getBookId());
                            intent.putExtra("ent.get", bookInfoData?.getBookList()?.get(0)?.getBook()!!.getCategory());
                            intent.putExtra("reflow", bookInfoData?.getBookList()?.get(0)?.getBook()!!.getReflow());
                            intent.putExtra("isOupCollection", false)
                            intent.putExtra("BOOKSHELF_SEARCH", searchText)
                            // Result code 1002 is shared by the online and offline preview paths.
                            startActivityForResult(intent, 1002)

                        }

                        override fun requestErrorOccured(exeption: ServiceException) {

                        }
                    })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // This branch serves offline use, or the case where offline search results exist; it
            // reads the book from the local database rather than the service.
            try {
                var localvo =
                    DBController.getInstance(this).manager.getBooksByUserAndeBookID(
                        UserController.getInstance(this).userVO.userID,
                        book.get_id().toLong()
                    ) as UserBookVO
                // The local record is handed to the book manager before the screen starts, so the
                // preview can read the book from there.
                UserController.getInstance(this).bookManager.setBookFromCategoryToPreview(localvo)
                var intent = Intent(this, BookshelfSearchActivity::class.java)
                intent.putExtra("bookID", localvo.getBookID())
                intent.putExtra("id", book.get_id().toLong())
                intent.putExtra("ebookID", localvo.getEbookID())
                intent.putExtra("category", localvo.getCategoryName())
                intent.putExtra("isOupCollection", false)
                intent.putExtra("BOOKSHELF_SEARCH", searchText)
                startActivityForResult(intent, 1002)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered on every destroy, rotation included.
        NetworkUtils.getNetworkUtil().unRegisterConnectivityManager()
        // Shared search state is kept across a rotation and cleared only when the activity is
        // really finishing, so a recreated screen can restore the category and results.
        if (!isChangingConfigurations) {
            SearchHelper.setCategorySelected("")
            SearchHelper.clear()
        }
    }


}
