/*
 * Shows a table of contents in a RecyclerView in one of three modes, set by whichever setter ran
 * last: audio tracks, video items or book chapters. getItemCount and onBindViewHolder branch on
 * the same mode string, so the row count and the list being read stay in step. A book chapter with
 * children gets a nested ChapterListAdapter inside its row. That nested list stays collapsed until
 * the row is tapped, so entries can nest to any depth. Each setter also stores the first entry's
 * title in firstChapterTitle.
 */
package com.rentalio.kitaboocloud.views

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.customui.toc.Content
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.customui.toc.Toc
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.databinding.LayoutChapterNameBinding
import com.rentalio.kitaboocloud.notifier.GlobalDataManager

class ChapterListAdapter : RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder>() {
  private var videoTocList: List<Content> = ArrayList()
  private var audioTocList: List<Toc> = ArrayList()
  var chapterList: ArrayList<TableOfContentVO> = ArrayList()
  /**
   * Title of the first entry of the last list handed to a setter; setData leaves it unchanged when
   * that title is null.
   */
  var firstChapterTitle: String = ""
  /**
   * Mode string read by getItemCount and onBindViewHolder; it starts as BOOK, so an adapter with
   * no setter call shows the empty chapterList.
   */
  private var avType = "BOOK"

  class ChapterViewHolder(itemView: LayoutChapterNameBinding) : RecyclerView.ViewHolder(itemView.root)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
    val mItemView: LayoutChapterNameBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.layout_chapter_name, parent, false)

    return ChapterViewHolder(mItemView)
  }

  @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {
        // Right-to-left layout aligns text to the end and applies theme colours; the margins are
        // layout parameters in raw pixels, so 16 is not scaled for screen density.
        if (Utils.isArabicLanguage(holder.itemView.context)){
            holder.itemView.findViewById<TextView>(R.id.tvChapterName).gravity = Gravity.END
            holder.itemView.findViewById<TextView>(R.id.tvChapterName).setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title))
            holder.itemView.findViewById<TextView>(R.id.tvSubList).setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title))
            holder.itemView.findViewById<View>(R.id.tvTOCDivider).setBackgroundColor((Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.horizontalDivider)))
            val params = holder.itemView.findViewById<RecyclerView>(R.id.rvChapterList).layoutParams as ConstraintLayout.LayoutParams
            params.marginEnd = 16
            params.topMargin = 12
            holder.itemView.findViewById<RecyclerView>(R.id.rvChapterList).layoutParams = params
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvChapterName).gravity = Gravity.START
            val params = holder.itemView.findViewById<RecyclerView>(R.id.rvChapterList).layoutParams as ConstraintLayout.LayoutParams
            params.marginStart = 16
            params.topMargin = 12
            holder.itemView.findViewById<RecyclerView>(R.id.rvChapterList).layoutParams = params
        }
    // Position indexes only the list picked by the mode, which is the same list getItemCount
    // sized.
    if (avType == "AUDIO") {
      holder.itemView.findViewById<TextView>(R.id.tvChapterName)
          .text = audioTocList[position].name.trim()
    } else if (avType == "VIDEO") {
      holder.itemView.findViewById<TextView>(R.id.tvChapterName)
          .text = videoTocList[position].title.trim()
    } else {
      // With a null title the text view is left alone, so it keeps the text from the row's
      // previous binding.
      if (chapterList[position].title != null) {
        holder.itemView.findViewById<TextView>(R.id.tvChapterName)
            .text = chapterList[position].title.toString().trim()
      }
      if (chapterList[position].children.size > 0) {
        holder.itemView.findViewById<TextView>(R.id.tvSubList).visibility = View.VISIBLE
        // Every bind builds a fresh nested adapter in BOOK mode from the children, so children
        // that have their own children nest again the same way.
        val adapter = ChapterListAdapter()
        holder.itemView.findViewById<RecyclerView>(R.id.rvChapterList).adapter = adapter
        adapter.setData(chapterList[position].children)
        adapter.notifyDataSetChanged()
        // Each bind starts collapsed with a plus sign, and the sign's text is the only record of
        // the expanded state that the listener below reads.
        holder.itemView.findViewById<RecyclerView>(R.id.rvChapterList).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvSubList).text = "+"
        holder.itemView.setOnClickListener {
          // A plus sign means collapsed, so a tap shows the nested list and switches to minus;
          // otherwise it hides the list and switches back.
          if (holder.itemView.findViewById<TextView>(R.id.tvSubList).text.toString().equals("+", false)) {
            holder.itemView.findViewById<RecyclerView>(R.id.rvChapterList).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvSubList).text = "-"
          } else {
            holder.itemView.findViewById<RecyclerView>(R.id.rvChapterList).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvSubList).text = "+"
          }
        }
      } else {
        // Hide the indicator and nested list, and drop any click listener left on the recycled row.
        holder.itemView.findViewById<TextView>(R.id.tvSubList).visibility = View.GONE
        holder.itemView.findViewById<RecyclerView>(R.id.rvChapterList).visibility = View.GONE
        holder.itemView.setOnClickListener(null)
      }
    }
  }

  override fun getItemCount(): Int {
    return if (avType == "AUDIO") {
      audioTocList.size
    } else if (avType == "VIDEO") {
      videoTocList.size
    } else {
      chapterList.size
    }
  }

  fun setData(chapterList: ArrayList<TableOfContentVO>?) {
    // Null or empty input is ignored, and the previous list, mode and first title stay as they
    // were.
    if (chapterList == null || chapterList.isEmpty()) return

    if (chapterList[0].title != null) {
      firstChapterTitle = chapterList[0].title
    }

    avType = "BOOK"
    this.chapterList = chapterList
    notifyDataSetChanged()
  }

  /**
   * Needs a non-empty list, since the first entry's name is read before the mode changes.
   */
  fun setAudioData(toc: List<Toc>) {
    firstChapterTitle = toc[0].name
    avType = "AUDIO"
    audioTocList = toc
    notifyDataSetChanged()
  }

  /**
   * Same contract as setAudioData, taking the first title from the content list.
   */
  fun setVideoData(content: List<Content>) {
    firstChapterTitle = content[0].title
    avType = "VIDEO"
    videoTocList = content
    notifyDataSetChanged()
  }
}
