package com.rentalio.kitaboocloud.bookshelf.search

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.response.bookshelfsearch.HitX

class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener, FilterListener,
    BookshelfSearchAdapter.SearchItemClickListener, BookShelfViewHelper.OnDeleteFinishListener,
    View.OnClickListener, DownloadListener, com.rentalio.services.listener.IServiceResponseListener,
    OnDialogOkActionListner, DownloadPreviewListener, OnDialogYesNoActionListner, DownloadCompleteListener,
    LastSearchAdapter.OnLastSearchItemClickListener, NetworkUtils.OnNetworkActiveListener,
    SearchInfoAdapter.OnSearchPageClicked {

    private var searchText = ""
    /**
     * These are the default search fields. A tab change narrows the list to a single field, or
     * restores all five.
     */
    private var searchFieldArray: ArrayList<String> =
        arrayListOf("keywords", "bookTitle", "author", "ISBN", "description")
    private lateinit var bookshelfSearchAdapter: BookshelfSearchAdapter
    private lateinit var bookSelected: HitX
    private var categorySelected = ""
    private lateinit var searchInfoAdapter: SearchInfoAdapter
    private var searchFeild = ""
    private var searchOn = ""
    /**
     * This is the result offset for the search inside the selected book, advanced by 50 per page.
     */
    private var bookLevelSearchFrom = 0
    /**
     * This is a time in milliseconds. The bookshelf list ignores end-of-list events until 2000 ms
     * have passed since this moment.
     */
    private var lastCall: Long = 0
    private var isCategorySelected = false

    // Sets up the search screen views, their listeners and the theme colours.
    private fun initViews() {
        setColorTheme()
        hideError()
        binding.tvNoOfSearches.visibility = View.GONE
        checkForArabicLanguage()
        Utils.setRTLDirection(this)

        binding.rvSearchResult.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Load the next page once the list has been scrolled to its end
                if (System.currentTimeMillis() - lastCall < 2000) return

                // The list cannot scroll further down and has come to rest, so the end is reached.
                // The idle check means this fires once when a scroll stops, not on every scroll
                // event. Each page moves the result offset on by 50, so the offsets go 0, 50, 100.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Scroll callbacks run on the main thread, so `myLooper()` has a looper there
                    // and the `!!` holds. The 500 ms delay lets the scroll settle before the
                    // request goes out.
                    Handler(Looper.myLooper()!!).postDelayed({
                        SearchHelper.searchResultFrom = SearchHelper.searchResultFrom + 50
                        callSearchAPI()
                    }, 500)
                }
            }
        })

        binding.rvInsideBookSearches?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.e("TAG", "BookshelfSearch onScrolled $dx:$dy")
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Load the next page of in-book results once the list has been scrolled to its end
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // `bookSelected` is `lateinit`. Until a book has been chosen, reading it would
                    // throw `UninitializedPropertyAccessException`, so in-book paging is skipped.
                    if (::bookSelected.isInitialized) {
                        Handler(Looper.myLooper()!!).postDelayed({
                            // The in-book offset advances in steps of 50, the same page size used
                            // for the bookshelf results.
                            bookLevelSearchFrom += 50
                            callBookLevelSearchAPI(bookSelected)
                        }, 500)
                    }
                }
            }
        })

        // The artwork for an empty result depends on a client resource flag.
        if (resources.getBoolean(R.bool.is_onethird_client))
            binding.ivNoSearchResult.setImageDrawable(resources.getDrawable(R.drawable.no_search_result_onethird))
        else
            binding.ivNoSearchResult.setImageDrawable(resources.getDrawable(R.drawable.no_search_result))

        searchInfoAdapter = SearchInfoAdapter(this)
        searchInfoAdapter.setEmptyData()

        // The global current category, when set, replaces the default empty category.
        if (GlobalDataManager.getInstance().currentCategoryName != null) {
            val CurentCat = GlobalDataManager.getInstance().currentCategoryName
            categorySelected = CurentCat
        }
        // When the current category is the "All" tab, the label falls back to the category kept in
        // `SearchHelper`, and failing that to the generic "all category" text.
        if (categorySelected != getString(R.string.all_tab)) {
            binding.tvCategoryFilter.text = categorySelected
        } else {
            if (SearchHelper.categorySelected.isNotEmpty())
                binding.tvCategoryFilter.text =
                    SearchHelper.categorySelected
            else
                binding.tvCategoryFilter.text = getString(R.string.all_category)
        }

        val lang = Utils.getSharedPreferenceStringValue(
            this,
            "myPrefs",
            "locale",
            ""
        )
        // For the "ar" and "hb" locales, a specific category is aligned to END while "All" stays
        // at START. Every other locale always uses START.
        if (lang.equals("ar", true) || lang.equals("hb", true)) {
            if (categorySelected == getString(R.string.all_tab))
                binding.tvCategoryFilter.gravity = Gravity.START
            else
                binding.tvCategoryFilter.gravity = Gravity.END
        } else {
            binding.tvCategoryFilter.gravity = Gravity.START
        }

        binding.tbSearchTypes.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                hideError()
                bookshelfSearchAdapter.setEmptyData()
                isCategorySelected = true
                searchFieldArray = arrayListOf("keywords", "bookTitle", "author", "ISBN", "description")
                // A null tab, or a position outside 0 to 4, matches no branch. In that case
                // `searchFeild` and `searchOn` keep the values from the previous tab.
                when (tab?.position) {
                    0 -> {
                        searchFeild = ""
                        searchOn = "both"
                    }

                    1 -> {
                        searchFeild = "keywords"
                        searchOn = "metadata"
                    }

                    2 -> {
                        searchFeild = "bookTitle"
                        searchOn = "metadata"
                    }

                    3 -> {
                        searchFeild = "author"
                        searchOn = "metadata"
                    }

                    4 -> {
                        searchFeild = "ISBN"
                        searchOn = "metadata"
                    }
                }

                // An empty field (the "both" tab) means the query runs against all five metadata
                // fields. Otherwise it runs only against the field of the chosen tab.
                if (searchFeild.isEmpty()) {
                    searchFieldArray.clear()
                    searchFieldArray = arrayListOf("keywords", "bookTitle", "author", "ISBN", "description")
                } else {
                    searchFieldArray.clear()
                    searchFieldArray = arrayListOf(searchFeild)
                }
                // Changing the tab restarts paging from the first page.
                SearchHelper.searchResultFrom = 0
                if (SearchHelper.searchResultFrom == 0) {
                    // The results placeholder is shown only when there is text to search for. The
                    // in-book placeholder is shown regardless.
                    if (searchText.isNullOrEmpty().not())
                        binding.dummyLayout.visibility = View.VISIBLE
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
                // The request waits 3000 ms after the tab change. The old results and the search
                // count are cleared only just before the new call, and `isCategorySelected` stays
                // true for that whole window.
                Handler(Looper.myLooper()!!).postDelayed({
                    SearchHelper.searchResultList.clear()
                    SearchHelper.numberOfSearches = 0
                    searchInfoAdapter.setEmptyData()
                    callSearchAPI()
                    isCategorySelected = false
                }, 3000)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })
        bookshelfSearchAdapter = BookshelfSearchAdapter()
        bookshelfSearchAdapter.setSearchResultItemClickListener(this)

        binding.mainContainer?.visibility = View.GONE
        binding.bottomContainer?.visibility = View.GONE

        if (!isLandscape(this)) {
            binding.tvCategoryFilter.visibility = View.VISIBLE
            binding.tvCategoryIcon.visibility = View.VISIBLE
        }

        binding.txtCancel.visibility = View.GONE
        binding.searchCategoryBookShelf.setText(searchText)
        // Theme colours are applied only when a theme is loaded. `parseColor` throws on a
        // malformed colour string.
        if (GlobalDataManager.getInstance().theme != null) {
            binding.tvCategoryFilter.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.searchTextLabel)
            )
        }
        binding.mainContainer?.visibility = View.GONE

        binding.searchCategoryBookShelf.requestFocus()
        binding.dummyLayout.visibility = View.GONE
        binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
        binding.searchCategoryBookShelf.setText(searchText)

        binding.txtSearchBookShelf.setOnClickListener {
            hideError()
            binding.svOfflineBookDetails?.visibility = View.GONE
            binding.bottomContainer?.visibility = View.GONE
            binding.tvNoSearchResult.text = getString(R.string.startSearching)
            binding.rvSearchResult.scrollToPosition(0)
            binding.rvInsideBookSearches?.scrollToPosition(0)
            // Search state is wiped only while no search count is held. That way, results already
            // found are kept across repeated taps.
            if (SearchHelper.numberOfSearches == 0) {
                SearchHelper.clear()
                searchInfoAdapter.setEmptyData()
            }
            hideKeyboard(binding.searchCategoryBookShelf)
            if (GlobalDataManager.getInstance().theme != null) {
                binding.tvNoOfSearches.setTextColor(
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.title)
                )
            }
            binding.tvNoOfSearches.visibility = View.GONE
            // `searchText` is filled by the text watcher below, so the button searches whatever
            // has been typed. With no text, nothing is requested.
            if (TextUtils.isEmpty(searchText).not()) {
                SearchHelper.searchResultFrom = 0
                updateLastSearches()
                callSearchAPI()
            }
            binding.dummyLayout.visibility = View.GONE
            binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
            // The in-book placeholder is first hidden and then shown, so it ends up visible after
            // every tap.
            binding.dummyLayoutInsideBookSearches?.visibility = View.VISIBLE
        }

        binding.mDownloadBookcontainer?.setOnClickListener(this)

        binding.txtCancel.setOnClickListener {
            // Cancel empties both the stored query and the field. The setText("") call below also
            // passes through the text watcher.
            searchText = ""
            binding.mainContainer?.visibility = View.VISIBLE
            binding.bottomContainer?.visibility = View.GONE
            bookshelfSearchAdapter.setEmptyData()
            binding.txtCancel.visibility = View.GONE
            binding.dummyLayout.visibility = View.GONE
            binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
            binding.rvInsideBookSearches?.visibility = View.GONE
            binding.searchCategoryBookShelf.setText("")
            binding.rvSearchResult.visibility = View.GONE
            binding.mainContainer?.visibility = View.GONE
            binding.svOfflineBookDetails?.visibility = View.VISIBLE
        }

        if (GlobalDataManager.getInstance().theme != null) {
            binding.tvNoSearchResult.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.title)
            )
            binding.tvNoOfSearches.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.title)
            )
        }

        binding.searchCategoryBookShelf.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                when (actionId) {
                    // Go, Search and Done all start a search and return true, so the editor action
                    // counts as handled even when the text is empty. Other actions return false
                    // and keep the default behaviour.
                    EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE -> {
                        v?.let {
                            searchText = v.text.toString()
                        }
                        // An empty query never triggers a request. The offset is reset so that a
                        // new query starts at its first page.
                        if (searchText.isNullOrEmpty().not()) {
                            SearchHelper.searchResultFrom = 0
                            updateLastSearches()
                            callSearchAPI()
                        }
                        return true
                    }
                }
                return false
            }
        })

        if (GlobalDataManager.getInstance().theme != null) {
            val shapeDrawableProgress = ShapeDrawable()
            // The eight values are x and y radii for the four corners, giving a 4 px rounding on
            // each corner.
            shapeDrawableProgress.shape = RoundRectShape(
                floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f),
                null,
                null
            )
            shapeDrawableProgress.paint.color =
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground)

            val progress = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    ), Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    )
                )
            )
            progress.shape = GradientDrawable.RECTANGLE
            progress.cornerRadii = floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f)
            // A `ScaleDrawable` with `START` gravity grows from the start edge as its level rises
            // from 0 to 10000. The vertical scale of -1 leaves the height unscaled, so only the
            // width tracks the progress.
            val progressDrawable = ScaleDrawable(
                progress, Gravity.START, 1f, -1f
            )

            val ld = LayerDrawable(
                arrayOf<Drawable>(shapeDrawableProgress, progressDrawable)
            )
            // The ids let a progress bar find its track and its fill layer. Without them, the
            // whole layer list would be drawn as the progress.
            ld.setId(0, android.R.id.background)
            ld.setId(1, android.R.id.progress)

            if (GlobalDataManager.getInstance().theme != null) {
                val shapeDrawableProgressBook = ShapeDrawable()
                shapeDrawableProgressBook.shape = RoundRectShape(
                    floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f),
                    null,
                    null
                )
                shapeDrawableProgressBook.paint.color =
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground)

                val progressBook = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        Color.parseColor(
                            GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                        ), Color.parseColor(
                            GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                        )
                    )
                )
                progressBook.shape = GradientDrawable.RECTANGLE
                progressBook.cornerRadii = floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f)
                val progressDrawableBook = ScaleDrawable(
                    progressBook, Gravity.START, 1f, -1f
                )

                val ldNew = LayerDrawable(
                    arrayOf<Drawable>(shapeDrawableProgressBook, progressDrawableBook)
                )
                ldNew.setId(0, android.R.id.background)
                ldNew.setId(1, android.R.id.progress)

                binding.mCircularProgress?.progressDrawable = ldNew
                binding.mBtnBookStatus?.setTextColor(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText
                    )
                )
                binding.readBookIcon?.setTextColor(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText
                    )
                )
            }

            // This line runs after the inner block, so the drawable built here replaces `ldNew`,
            // and `ld` is the one left on the progress bar.
            binding.mCircularProgress?.progressDrawable = ld
            binding.mBtnBookStatus?.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText
                )
            )
            binding.readBookIcon?.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText)
            )
        }

        binding.searchCategoryBookShelf.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, removed: Int, added: Int) {
                // Clearing the field hides Cancel but leaves `searchText` at its last non-empty
                // value.
                if (charSequence != null && charSequence.isEmpty()) {
                    binding.txtCancel.visibility = View.GONE
                } else {
                    // Every non-empty edit is copied into `searchText`. Button taps and tab
                    // changes search with this value.
                    searchText = charSequence.toString()
                    binding.txtCancel.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        // One filter fragment serves both the category filter and the book type filter, and
        // reports back to this activity.
        val filterFragment = BookshelfSearchFilterFragment()
        filterFragment.setFilterListener(this)

        binding.tvCategoryIcon.setOnClickListener {
            // Tapping the icon behaves exactly like tapping the category label.
            binding.tvCategoryFilter.performClick()
        }

        binding.tvCategoryFilter.setOnClickListener {
            filterFragment.showCategoryFilter(supportFragmentManager)
        }

        binding.tvBookTypeFilter.setOnClickListener {
            filterFragment.showBookTypeFilter(supportFragmentManager)
        }

        // Without a connection the search type tabs are hidden, so no tab change can start an
        // online search.
        if (Utils.isOnline(this).not())
            binding.tbSearchTypes.visibility = View.GONE
        else
            binding.tbSearchTypes.visibility = View.VISIBLE

        binding.openKeyboardBtnn.setOnClickListener{
            showKeyboard(binding.searchCategoryBookShelf)
        }
    }
}
