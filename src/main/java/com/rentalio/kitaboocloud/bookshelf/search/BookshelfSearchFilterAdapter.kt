/*
 * Lists bookshelf categories as checkable rows used to filter search results. The names come from
 * the keys of SearchHelper.categorySelectionMap, sorted, with the all-category label moved to the
 * top, and each row reads its checked state from that same map when bound. Tapping a row or its
 * checkbox flips the checkbox against the map's current value and reports the new state and the
 * category to OnCategorySelectedChangeListener; this class never writes to the map itself.
 * setTypeFace and setCategoryList must both run before the first bind, because binding
 * dereferences the typeface and the row count comes from the list.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.databinding.BookshelfSearchFilterItemBinding

class BookshelfSearchFilterAdapter(context: Context, val onCategorySelectedChangeListener: OnCategorySelectedChangeListener) : RecyclerView.Adapter<BookshelfSearchFilterAdapter.FilterViewHolder>() {

    private var categoryList = ArrayList<String>()
    private var categoryListToDisplayBooks: ArrayList<String>? = null
    private var typeFace: Typeface? = null
    init {
        // Runs on every construction, before setCategoryList reads the keys of
        // SearchHelper.categorySelectionMap.
        SearchHelper.createCategoryMap(context)
    }

    class FilterViewHolder(val itemViewBinding: BookshelfSearchFilterItemBinding) :
        RecyclerView.ViewHolder(itemViewBinding.root) {
        private lateinit var onCategorySelectedChangeListener: OnCategorySelectedChangeListener
        private var isUser = false

        init {
            itemViewBinding.root.setOnClickListener {
                var category = ""
                var isChecked = false
                // The new state is the opposite of the map's value, not of the checkbox's: with
                // map["Art"] true the box is unchecked and the listener gets (false, "Art"); with
                // the key missing or false it gets (true, "Art").
                if (SearchHelper.categorySelectionMap[itemViewBinding.tvCategory.text.toString()] == true) {
                    itemViewBinding.chkCategory.isChecked = false
                    isChecked = false
                } else {
                    itemViewBinding.chkCategory.isChecked = true
                    isChecked = true
                }
                isUser = true

                category = itemViewBinding.tvCategory.text.toString()

                // A row with blank text still flips its checkbox, but no event is sent.
                if (category.isNotEmpty()) {
                    onCategorySelectedChangeListener.onCategorySelectionChange(isChecked, category)
                }
            }

            if (itemViewBinding.root.context.resources.getBoolean(R.bool.is_onFullfillment)) {
                itemViewBinding.chkCategory.buttonTintList =  ColorStateList.valueOf(Color.parseColor("#467CBF"))
            }
            // A checkbox tap is routed to the row's click handler, so both entry points toggle
            // through one path and notify exactly once.
            itemViewBinding.chkCategory.setOnClickListener{
                itemViewBinding.root.callOnClick()
            }

        }

        fun bind(category: String, onCategorySelectedChangeListener: OnCategorySelectedChangeListener, categorySelectionMap: HashMap<String, Boolean>, typefaces: Typeface) {
            this.onCategorySelectedChangeListener = onCategorySelectedChangeListener
            itemViewBinding.tvCategoryChecked.typeface = typefaces
            // The map's value is applied only when the key exists; otherwise the checkbox keeps
            // the state left from this holder's previous binding.
            if (categorySelectionMap.containsKey(category)) {
                itemViewBinding.chkCategory.isChecked = categorySelectionMap[category]!!
            }
            // The tick glyph is visible exactly when the checkbox ends up checked.
            if (itemViewBinding.chkCategory.isChecked) {
                itemViewBinding.tvCategoryChecked.visibility = View.VISIBLE
            } else {
                itemViewBinding.tvCategoryChecked.visibility = View.GONE
            }
            itemViewBinding.tvCategory.text = category

            val currentLocale = Utils.getSharedPreferenceStringValue(
                itemViewBinding.root.context,
                "myPrefs",
                "locale",
                ""
            )

            // For Arabic or "hb" locales the row is laid out right-to-left.
            if(currentLocale.equals("ar", ignoreCase = true)
                || currentLocale.equals("hb", ignoreCase = true)){

              itemViewBinding?.root?.layoutDirection = View.LAYOUT_DIRECTION_RTL
              // In right-to-left mode the all-category row keeps START alignment while every other
              // category is END-aligned.
              if(category.equals(itemViewBinding.root.context.getString(R.string.all_category))){
                itemViewBinding?.tvCategory?.gravity = Gravity.START
              }else {
                itemViewBinding?.tvCategory?.gravity = Gravity.END
              }
            }else{
              if(itemViewBinding.root.resources.getBoolean(R.bool.is_Indiannica_client)) {
                itemViewBinding?.root?.layoutDirection = View.LAYOUT_DIRECTION_LTR
                itemViewBinding?.tvCategory?.gravity = Gravity.START
              }
              else {
                itemViewBinding?.root?.layoutDirection = View.LAYOUT_DIRECTION_LTR
                itemViewBinding?.tvCategory?.gravity = Gravity.START
              }
            }
            itemViewBinding.executePendingBindings()
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FilterViewHolder {
        val itemViewBinding = DataBindingUtil.inflate<BookshelfSearchFilterItemBinding>(
            LayoutInflater.from(
                parent.context
            ), R.layout.bookshelf_search_filter_item, parent, false
        )
        return FilterViewHolder(
            itemViewBinding
        )
    }

    override fun onBindViewHolder(
        holder: FilterViewHolder,
        position: Int
    ) {

        val category = categoryList[position]
        // typeFace is non-null only after setTypeFace has run, so binding before that call throws
        // a NullPointerException.
        holder.bind(category, onCategorySelectedChangeListener, SearchHelper.categorySelectionMap, typeFace!!)
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    fun setCategoryList(context: Context, categorySelectionMap: HashMap<String, Boolean>) {
        // Names come from the shared SearchHelper map, sorted in case-sensitive String order; for
        // example, keys Science, Art and the all-category label become [all-category label, Art,
        // Science].
        val list: ArrayList<String> = ArrayList(SearchHelper.categorySelectionMap.keys)
        list.sort()
        // Both "all" labels are removed before re-inserting the category one, so it appears once
        // at index 0 even if it was absent or duplicated with the tab label.
        list.remove(context.getString(R.string.all_tab))
        list.remove(context.getString(R.string.all_category))
        list.add(0, context.getString(R.string.all_category))
        // No notify call is made here, so the caller must refresh the RecyclerView after changing
        // the list.
        this.categoryList = list
    }

    fun updateCategorySelection(categorySelectionMap: HashMap<String, Boolean>) {
    }

    fun setTypeFace(context: Context) {
        typeFace = Typefaces.get(context, context.resources.getString(R.string.kitaboo_bookshelf_font_file_name))
    }


    interface OnCategorySelectedChangeListener {
        /**
         * The first argument carries the row's new checked state, not a list.
         */
        fun onCategorySelectionChange(categoryListToDisplayBooks: Boolean, category: String)
    }
}
