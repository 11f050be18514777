/*
 * Shows earlier search strings in a RecyclerView, with the queue's tail at the top. The owner
 * passes a queue to setData, which copies and reverses it into the adapter's list. Each view
 * holder keeps the item and listener from its latest bind and passes row taps and delete-icon taps
 * to that listener. The adapter never edits its own list, so a removal only shows after setData
 * runs again.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.databinding.LayoutLastSearchItemBinding
import java.util.Queue

class LastSearchAdapter(private val onLastSearchItemClickListener: OnLastSearchItemClickListener) :
    RecyclerView.Adapter<LastSearchAdapter.LastSearchViewHolder>() {

    /**
     * Rows in display order; setData replaces it with a new copy, so later changes to the caller's
     * queue do not reach the adapter.
     */
    private var lastSearches: ArrayList<LastSearchItem> = arrayListOf()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(lastSearches: Queue<LastSearchItem>) {
        // Copying leaves the caller's queue untouched by the reverse below; a queue with head a
        // and tail c gives rows c, b, a.
        val lastSearchArrayList = ArrayList(lastSearches)

        // Display the entries in reverse queue order
        lastSearchArrayList.reverse()

        this.lastSearches = lastSearchArrayList

        // The whole list may differ, so every row is rebound instead of only the changed ones.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LastSearchViewHolder {
        val binding = DataBindingUtil.inflate<LayoutLastSearchItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.layout_last_search_item,
            parent,
            false
        )

        return LastSearchViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return lastSearches.size
    }

    override fun onBindViewHolder(holder: LastSearchViewHolder, position: Int) {

        holder.bind(
            onLastSearchItemClickListener,
            lastSearches[position]
        )
    }

    class LastSearchViewHolder(itemView: LayoutLastSearchItemBinding) :
        RecyclerView.ViewHolder(itemView.root) {

        private lateinit var lastSearchItem: LastSearchItem
        private lateinit var onLastSearchItemClickListener: OnLastSearchItemClickListener

        /**
         * Listeners are attached once per holder and read the lateinit fields at click time, so a
         * recycled holder reports the item its latest bind gave it.
         */
        init {
            itemView.root.setOnClickListener {
                onLastSearchItemClickListener.onLastSearchItemClicked(lastSearchItem)
            }

            itemView.ivDeleteLastSearch.setOnClickListener {
                onLastSearchItemClickListener.onSearchDeleteClicked(lastSearchItem)
            }
        }

        fun bind(
            onLastSearchItemClickListener: OnLastSearchItemClickListener, lastSearchItem: LastSearchItem
        ) {

            itemView.findViewById<TextView>(R.id.tvLastSearchName).text = lastSearchItem.lastSearch

            this.onLastSearchItemClickListener = onLastSearchItemClickListener
            this.lastSearchItem = lastSearchItem
        }
    }

    /**
     * Both callbacks receive the item bound to the tapped row.
     */
    interface OnLastSearchItemClickListener {
        fun onLastSearchItemClicked(lastSearchItem: LastSearchItem)
        fun onSearchDeleteClicked(lastSearchItem: LastSearchItem)
    }

    data class LastSearchItem(val lastSearch: String)
}
