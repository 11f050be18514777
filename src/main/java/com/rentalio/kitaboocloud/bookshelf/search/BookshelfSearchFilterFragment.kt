/*
 * One instance serves both filters. showCategoryFilter or showBookTypeFilter sets mode before
 * showing the dialog, and onCreateView reads mode to choose the title and the list. Category
 * choices live in SearchHelper's shared map and are reported by scanning that map after each
 * change. Book-type choices live in this fragment's own map, which is filled from the database
 * when the type list is built. In both modes the listener gets the full current selection, not
 * only the row that changed.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.databinding.BookshelfSearchFilterLayoutBinding

/**
 * The search screen's filter dialog. In category mode it lists the shelf's categories with check
 * boxes ([BookshelfSearchFilterAdapter]); each tap updates the shared selection in [SearchHelper]
 * and is told to the [FilterListener] with the categories now selected. In book-type mode it lists the asset
 * types of the user's books (all checked at first); each tap is told with the types now checked.
 */
class BookshelfSearchFilterFragment : DialogFragment(),
    BookshelfSearchFilterAdapter.OnCategorySelectedChangeListener {

    private var filterListener: FilterListener? = null
    /**
     * Read only in onCreateView, so a mode change takes effect the next time the dialog is shown.
     */
    private var mode = MODE_CATEGORY
    private var adapter: BookshelfSearchFilterAdapter? = null

    /** Book type -> checked, kept while the search screen keeps this fragment. */
    private val bookTypeSelection = LinkedHashMap<String, Boolean>()

    fun setFilterListener(listener: FilterListener) {
        filterListener = listener
    }

    fun showCategoryFilter(fragmentManager: FragmentManager) {
        mode = MODE_CATEGORY
        showOnce(fragmentManager)
    }

    fun showBookTypeFilter(fragmentManager: FragmentManager) {
        mode = MODE_BOOK_TYPE
        showOnce(fragmentManager)
    }

    private fun showOnce(fragmentManager: FragmentManager) {
        // Skips the call when this fragment is already added, when another fragment holds the tag,
        // or when the manager is destroyed, so repeated taps show at most one dialog.
        if (!isAdded && fragmentManager.findFragmentByTag(TAG) == null && !fragmentManager.isDestroyed) {
            show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BookshelfSearchFilterLayoutBinding.inflate(inflater, container, false)
        binding.rvFilterList.layoutManager = LinearLayoutManager(requireContext())
        binding.txtDone.setOnClickListener { dismiss() }
        if (mode == MODE_BOOK_TYPE) {
            binding.tvFilterTitle.text = getString(R.string.bookshelf_book_type)
            // Types must be loaded before the adapter is built, because BookTypeAdapter copies the
            // keys when it is created.
            loadBookTypes()
            binding.rvFilterList.adapter = BookTypeAdapter()
            return binding.root
        }
        binding.tvFilterTitle.text = getString(R.string.all_category)
        val filterAdapter = BookshelfSearchFilterAdapter(requireContext(), this)
        filterAdapter.setTypeFace(requireContext())
        // The adapter is given SearchHelper's selection map; this fragment keeps no category state
        // of its own.
        filterAdapter.setCategoryList(requireContext(), SearchHelper.categorySelectionMap)
        adapter = filterAdapter
        binding.rvFilterList.adapter = filterAdapter
        return binding.root
    }

    /** Adds the asset types of the signed-in user's books not listed yet (checked). */
    private fun loadBookTypes() {
        val userId = UserController.getInstance(requireContext()).userVO.userID
        val books = DBController.getInstance(requireContext()).manager.getAllBooksByUserID(userId) ?: return
        for (book in books) {
            val type = book.bookAssetType
            // Keys are upper-cased, so "epub" and "EPUB" become one row. Keys already present keep
            // their checked state, so loading again on a later show never re-checks a type the
            // user cleared.
            if (!type.isNullOrEmpty() && !bookTypeSelection.containsKey(type.uppercase())) {
                bookTypeSelection[type.uppercase()] = true
            }
        }
    }

    private fun onBookTypeToggled(type: String, checked: Boolean) {
        bookTypeSelection[type] = checked
        // Sends only the checked types, in first-seen order from the LinkedHashMap: with A
        // checked, B unchecked and C checked, the listener gets [A, C].
        filterListener?.onBookTypeSetListener(ArrayList(bookTypeSelection.filter { it.value }.keys))
    }

    /** One check box per book type. */
    private inner class BookTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Copies the keys once at creation, so types added to the map later need a new adapter.
         */
        private val types = ArrayList(bookTypeSelection.keys)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(CheckBox(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val box = holder.itemView as CheckBox
            val type = types[position]
            // The old listener is removed before isChecked is set. Otherwise, restoring a recycled
            // box would fire onBookTypeToggled with the type of the row it showed before.
            box.setOnCheckedChangeListener(null)
            box.text = type
            box.isChecked = bookTypeSelection[type] == true
            box.setOnCheckedChangeListener { _, checked -> onBookTypeToggled(type, checked) }
        }

        override fun getItemCount() = types.size
    }

    override fun onCategorySelectionChange(categoryListToDisplayBooks: Boolean, category: String) {
        // SearchHelper updates the shared map first, so the scan below sees the new choice.
        SearchHelper.updateCategorySelectionMap(requireContext(), categoryListToDisplayBooks, category)
        adapter?.notifyDataSetChanged()
        val selected = ArrayList<String>()
        for ((name, checked) in SearchHelper.categorySelectionMap) {
            if (checked) selected.add(name)
        }
        // The listener gets every checked category plus the one just tapped, even when that tap
        // unchecked it.
        filterListener?.onCategorySetListener(selected, category)
    }

    companion object {
        private const val TAG = "BookshelfSearchFilterFragment"
        private const val MODE_CATEGORY = 0
        private const val MODE_BOOK_TYPE = 1
    }
}
