package com.rentalio.kitaboocloud.bookshelf.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.databinding.BookshelfSearchFilterLayoutBinding

/**
 * The search screen's filter dialog. In category mode it lists the shelf's categories with check
 * boxes ([BookshelfSearchFilterAdapter]); each tap updates the shared selection in [SearchHelper]
 * and is told to the [FilterListener] with the categories now selected.
 */
class BookshelfSearchFilterFragment : DialogFragment(),
    BookshelfSearchFilterAdapter.OnCategorySelectedChangeListener {

    private var filterListener: FilterListener? = null
    private var mode = MODE_CATEGORY
    private var adapter: BookshelfSearchFilterAdapter? = null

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
        if (!isAdded && fragmentManager.findFragmentByTag(TAG) == null && !fragmentManager.isDestroyed) {
            show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BookshelfSearchFilterLayoutBinding.inflate(inflater, container, false)
        if (mode == MODE_BOOK_TYPE) {
            TODO("not yet written")
        }
        binding.tvFilterTitle.text = getString(R.string.all_category)
        val filterAdapter = BookshelfSearchFilterAdapter(requireContext(), this)
        filterAdapter.setTypeFace(requireContext())
        filterAdapter.setCategoryList(requireContext(), SearchHelper.categorySelectionMap)
        adapter = filterAdapter
        binding.rvFilterList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvFilterList.adapter = filterAdapter
        binding.txtDone.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onCategorySelectionChange(categoryListToDisplayBooks: Boolean, category: String) {
        SearchHelper.updateCategorySelectionMap(requireContext(), categoryListToDisplayBooks, category)
        adapter?.notifyDataSetChanged()
        val selected = ArrayList<String>()
        for ((name, checked) in SearchHelper.categorySelectionMap) {
            if (checked) selected.add(name)
        }
        filterListener?.onCategorySetListener(selected, category)
    }

    companion object {
        private const val TAG = "BookshelfSearchFilterFragment"
        private const val MODE_CATEGORY = 0
        private const val MODE_BOOK_TYPE = 1
    }
}
