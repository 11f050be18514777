/*
 * Shows bookshelf search hits in a RecyclerView, one row per HitX, using a data-bound row layout.
 * The caller supplies hits through setData or setEmptyData, and must register a
 * SearchItemClickListener before any row is bound, because each bind hands that listener to the
 * row. setSelectedBook stores one hit and rebinds every row, and each BookshelfSearchViewHolder
 * compares its own hit id with it to pick a highlight. Tapping a row clears
 * SearchHelper.chapterLevelHits and then reports the hit and its adapter position to the listener.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboo.iconify.Typefaces
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.databinding.BookshelfSearchCategoryItemBinding
import com.rentalio.kitaboocloud.databinding.LayoutBookshelfSearchItemBinding
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.response.bookshelfsearch.HitX

class BookshelfSearchAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Backing list for getItemCount and onBindViewHolder; setData and setEmptyData replace the whole
   * reference and nothing here edits it in place.
   */
  var searches: List<HitX> = ArrayList<HitX>()
  var category = ""
  /**
   * lateinit: onBindViewHolder reads it, so binding a row before setSearchResultItemClickListener
   * has run throws UninitializedPropertyAccessException.
   */
  lateinit var searchItemClickListener: SearchItemClickListener
  private var sortedBookMap: java.util.HashMap<String, ArrayList<HitX>>? = null

  override fun onCreateViewHolder(
    parent: ViewGroup, viewType: Int
  ): RecyclerView.ViewHolder {
    val binding = DataBindingUtil.inflate<LayoutBookshelfSearchItemBinding>(
      LayoutInflater.from(
        parent.context
      ), R.layout.layout_bookshelf_search_item, parent, false
    )
    // viewType is not consulted, so every row, whatever its position, is a search hit row.
    return BookshelfSearchViewHolder(binding)
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int
  ) {
    // The cast holds because onCreateViewHolder creates only BookshelfSearchViewHolder instances.
    holder as BookshelfSearchViewHolder
    holder.bindModel(selectedBook, searches[position], searchItemClickListener)
  }

  override fun getItemCount(): Int {
    return searches.size
  }

  fun setData(searches: List<HitX>) {
    this.searches = searches
    // A full refresh is used because the list reference is swapped and no per-item difference is
    // computed.
    notifyDataSetChanged()
  }

  fun setEmptyData() {
    searches = ArrayList<HitX>()
    notifyDataSetChanged()
  }

  fun getData(): List<HitX> {
    return searches
  }

  fun setSearchResultItemClickListener(
    searchItemClickListener: SearchItemClickListener
  ) {
    this.searchItemClickListener = searchItemClickListener
  }

  interface SearchItemClickListener {
    /**
     * The default body does nothing, so an implementation that does not override it silently
     * ignores taps.
     */
    fun onSearchItemClicked(
        book: HitX,
        bindingAdapterPosition: Int
    ) {

    }
  }

  private var selectedBook: HitX? = null

  fun setSelectedBook(book: HitX) {
    selectedBook = book
    // Rebinding every row lets the previously highlighted row go back to white and the newly
    // selected one pick up the highlight.
    notifyDataSetChanged()
  }

  class BookshelfSearchViewHolder(var itemBinding: LayoutBookshelfSearchItemBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {


    private lateinit var searchItemClickListener: SearchItemClickListener

    init {
      // The bookshelf icon font is loaded once per holder, since the icon views show glyph text
      // rather than images.
      val typeface = Typefaces.get(itemBinding.root.context, itemBinding.root.resources.getString(R.string.kitaboo_bookshelf_font_file_name))
      itemBinding.tvBookIcon.typeface = typeface
      itemBinding.tvBookLevelSearchIcon.typeface = typeface

      if (itemBinding.root.context.resources.getBoolean(R.bool.is_realpac_client)) {
        itemBinding.tvBookLevelSearchIcon.setTextColor(Color.parseColor("#ed712e"))
      }

      // The title colour follows the global theme only when a theme is loaded; otherwise the
      // layout's colour stays.
      GlobalDataManager.getInstance().theme?.let {theme->
        itemBinding.tvBookTitle.setTextColor(Color.parseColor(theme.bookshelf.search.title))
      }

      itemBinding.tvBookLevelSearchIcon.typeface = typeface


      if (itemBinding.root.context.resources.getBoolean(R.bool.is_onFullfillment)) {
        itemBinding.tvBookLevelSearchIcon.setTextColor(Color.parseColor("#467CBF"))
      }

      // The listener is read at tap time, so it is whichever one the latest bindModel stored;
      // chapter-level hits from an earlier search are cleared before the new hit is reported.
      itemBinding.root.setOnClickListener {
        SearchHelper.chapterLevelHits.clear()
        searchItemClickListener.onSearchItemClicked(itemBinding.hit!!, bindingAdapterPosition)
      }
    }

    fun bindModel(
      selectedBook: HitX?,
      searchItem: HitX,
      searchItemClickListener: SearchItemClickListener
    ) {
      this.searchItemClickListener = searchItemClickListener
      itemBinding.setHit(searchItem)
      itemBinding.executePendingBindings()


      // The icon comes from a case-insensitive substring test on _type, with audio checked first:
      // "AudioBook" gets the audio icon, "VIDEO_LESSON" the video icon, and "ePub" the default
      // one.
      if(itemBinding.hit!!._type.contains("Audio", true)){
        itemBinding.tvBookIcon.text = PlayerUIConstants.BOOKSHELF_IC_AUDIO_TEXT
      } else {
        if(itemBinding.hit!!._type.contains("video", true)){
          itemBinding.tvBookIcon.text = PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT
        } else {
          itemBinding.tvBookIcon.text = PlayerUIConstants.BOOKSHELF_IC_DEFAULT_TEXT
        }
      }

      // When no book is selected, neither background is touched, so a recycled row keeps whatever
      // colour it last had.
      if (selectedBook != null) {

        // The selected book is highlighted only on tablets in landscape
        if (selectedBook._id == itemBinding.hit!!._id && !Utils.isMobile(itemBinding.root.context) && itemBinding.root.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
          itemBinding.root.setBackgroundColor(
            ContextCompat.getColor(
              itemBinding.root.context,
              R.color.search_item_selection
            )
          )
          itemBinding.root.setBackgroundColor(
            ContextCompat.getColor(
              itemBinding.root.context,
              R.color.search_item_selection
            )
          )
          itemBinding.topContainer.setBackgroundColor(
            ContextCompat.getColor(
              itemBinding.root.context,
              R.color.search_item_selection
            )
          )
          itemBinding.topContainer.setBackgroundColor(
            ContextCompat.getColor(
              itemBinding.root.context,
              R.color.search_item_selection
            )
          )
        } else {
          // Any non-selected row, and also the selected row on a phone or in portrait, gets white
          // on both the root and the top container.
          itemBinding.root.setBackgroundColor(
            ContextCompat.getColor(
              itemBinding.root.context,
              R.color.white
            )
          )
          itemBinding.root.setBackgroundColor(
            ContextCompat.getColor(
              itemBinding.root.context,
              R.color.white
            )
          )
          itemBinding.topContainer.setBackgroundColor(
            ContextCompat.getColor(
              itemBinding.root.context,
              R.color.white
            )
          )
          itemBinding.topContainer.setBackgroundColor(
            ContextCompat.getColor(
              itemBinding.root.context,
              R.color.white
            )
          )
        }

      }
      // Online state is checked only at bind time, so the icon changes only after a rebind, not
      // when connectivity changes.
      if (!Utils.isOnline(itemBinding.root.context)) {
        itemBinding.tvBookLevelSearchIcon.visibility = View.GONE
      } else {
        itemBinding.tvBookLevelSearchIcon.visibility = View.VISIBLE
      }
      updateBookType(itemBinding)
    }

    private fun updateBookType(itemBinding: LayoutBookshelfSearchItemBinding) {}



  }

  class BookshelfSearchCategoryViewHolder(var itemBinding: BookshelfSearchCategoryItemBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {
    /**
     * Category headers align END for a stored locale of "ar" or "hb" in any case, and START
     * otherwise, including when no locale is stored and the empty default comes back.
     */
    fun bindModel(category: String) {
      itemBinding.category = category
      itemBinding.executePendingBindings()

      Utils.setRTLDirection(itemBinding.root.context)
      val currentLocale = Utils.getSharedPreferenceStringValue(
        itemBinding.root.context,
        "myPrefs",
        "locale",
        ""
      )

      if (currentLocale.equals("ar", ignoreCase = true) || currentLocale.equals(
          "hb", ignoreCase = true
        )
      ) {
        itemBinding.tvCategoryName.gravity = Gravity.END
      } else {
        itemBinding.tvCategoryName.gravity = Gravity.START
      }
    }
  }

  enum class ItemType {
    CATEGORY_TYPE, BOOK_TYPE
  }
}
