/*
 * A RecyclerView adapter for in-book search hits. Callers push rows through one of the setData
 * overloads; book-level HitX results are first turned into Hit rows. They also set the searched
 * text and the reflow flag, and every setter redraws the whole list. Binding shows only the first
 * highlight fragment of a hit, stripped of HTML, with the searched text made bold. A row tap hands
 * the bound Hit to the listener.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.app.Activity
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.databinding.SearchInfoItemLayoutBinding
import com.rentalio.service.response.bookshelfsearch.HitX
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit

/**
 * The in-book search results: one row per matching passage, with its chapter title, its page and
 * the passage with the searched words in bold. A tap on a row is told to [OnSearchPageClicked].
 */
class SearchInfoAdapter(private val listener: OnSearchPageClicked) :
    RecyclerView.Adapter<SearchInfoAdapter.SearchInfoViewHolder>() {

    /** Told which passage the user tapped. */
    interface OnSearchPageClicked {
        fun onSearchPageSelected(hit: Hit)
    }

    /**
     * Holds a private copy made by setData, so later changes to the caller's list reach no row
     * until setData is called again.
     */
    private var hits: List<Hit> = ArrayList()
    /**
     * An empty value means nothing is bolded. A null passed to setHighlightText also becomes
     * empty.
     */
    private var highlightText: String = ""
    /**
     * Compared with "true" ignoring case. Null or any other value keeps page numbers shown
     * whenever the hit has a page name.
     */
    private var reflow: String? = ""

    fun setData(activity: Activity, hits: List<Hit>) {
        this.hits = ArrayList(hits)
        notifyDataSetChanged()
    }

    /**
     * Book-level hits carry no passage or page: each becomes a row titled with the book's title,
     * showing its highlighted title as the passage, and no page number.
     */
    @JvmName("setBookLevelData")
    fun setData(activity: Activity, hits: List<HitX>) {
        // Each book hit becomes a Hit with its _id in both id positions, and a Source holding only
        // the book title as toctitle. The result goes through the chapter-level setData, so it is
        // copied and redrawn the same way. The JvmName keeps the two overloads apart on the JVM,
        // where both take a plain List.
        setData(activity, hits.map { hit ->
            Hit(
                hit._id, hit._index, hit._id, hit._score,
                com.rentalio.service.response.bookshelfsearch.searchinforesponse.Source(toctitle = hit._source.bookTitle),
                hit._type,
                com.rentalio.service.response.bookshelfsearch.searchinforesponse.Highlight(hit.highlight.bookTitle)
            )
        })
    }

    /**
     * Only the rows are cleared. The highlight text and the reflow flag keep their values for the
     * next results.
     */
    fun setEmptyData() {
        hits = ArrayList()
        notifyDataSetChanged()
    }

    fun setHighlightText(text: String?) {
        highlightText = text ?: ""
        notifyDataSetChanged()
    }

    /** "true" for reflowable books, whose passages have no fixed page to show. */
    fun setReflow(reflow: String?) {
        this.reflow = reflow
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchInfoViewHolder {
        val binding = SearchInfoItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SearchInfoViewHolder(binding)
    }

    override fun getItemCount(): Int = hits.size

    override fun onBindViewHolder(holder: SearchInfoViewHolder, position: Int) {
        val hit = hits[position]
        val binding = holder.binding
        binding.tvChapterTitle.text = hit._source.toctitle
        // The page label is hidden for reflowable books and for hits whose page name is empty. For
        // example, reflow "TRUE" hides it even when pagename is "12".
        if (reflow.equals("true", ignoreCase = true) || hit._source.pagename.isEmpty()) {
            binding.tvPageNumber.visibility = View.GONE
        } else {
            // Set back to VISIBLE explicitly, because a recycled row may still be GONE from an
            // earlier hit.
            binding.tvPageNumber.visibility = View.VISIBLE
            binding.tvPageNumber.text =
                binding.root.context.getString(R.string.search_page_label, hit._source.pagename)
        }
        // Only the first highlight fragment is shown. A hit with no fragments shows an empty
        // passage.
        val passage = if (hit.highlight.textData.isEmpty()) "" else hit.highlight.textData[0]
        // The fragment is parsed as HTML and flattened to plain text, dropping its markup, before
        // emphasise adds bold spans of its own.
        binding.tvSearchText.text = emphasise(
            HtmlCompat.fromHtml(passage, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        )
        // The click listener is set on every bind, so a recycled row reports the hit now bound to
        // it.
        binding.root.setOnClickListener { listener.onSearchPageSelected(hit) }
    }

    /** The passage with every occurrence of the searched text in bold, ignoring case. */
    private fun emphasise(passage: String): CharSequence {
        val spannable = SpannableString(passage)
        // Returning early also avoids an endless loop: an empty search string matches at every
        // index, so the index below would never advance.
        if (highlightText.isEmpty()) return spannable
        var index = passage.indexOf(highlightText, 0, ignoreCase = true)
        while (index >= 0) {
            spannable.setSpan(
                StyleSpan(Typeface.BOLD), index, index + highlightText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The next search starts after the current match, so matches never overlap. For
            // example, "aa" in "aaaa" bolds 0–2 and 2–4, and the loop ends when indexOf returns
            // -1.
            index = passage.indexOf(highlightText, index + highlightText.length, ignoreCase = true)
        }
        return spannable
    }

    class SearchInfoViewHolder(val binding: SearchInfoItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
