/*
 * Presents a list of strings as selectable RecyclerView rows, marking the row whose index equals
 * selectedPosition with a check glyph, bold text and the theme's selected color. selectedPosition
 * starts at currentSelected. Tapping a row stores that row's index and passes it to the listener
 * given through setOnClick, which must be registered first because the field is lateinit. The
 * adapter does not refresh rows itself, so a new marking appears only once rows are bound again.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.bookreader.views.Kitaboothemeparser.Popup__2
import com.rentalio.epubreader.R

open class MarkUpVideoCCAndFrameAdapter(val context: Context, private val audioNarrationSpeedList: ArrayList<String>,
                                   val currentSelected: Int, val popupTheme: Popup__2) : RecyclerView.Adapter<MarkUpVideoCCAndFrameAdapter.ViewHolder>() {
    /**
     * Stays uninitialized until setOnClick runs; a tap before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClick: ItemClickListener
    /**
     * Compared with each bound position; a value outside 0 until itemCount leaves every row
     * unmarked.
     */
    public var selectedPosition: Int


    init {
        this.selectedPosition = currentSelected
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    fun setOnClick(onSpeedClick: ItemClickListener) {
        itemClick=onSpeedClick
    }
    override fun onBindViewHolder(holder: MarkUpVideoCCAndFrameAdapter.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text =
            audioNarrationSpeedList[position]
        // The glyph is drawn in the typeface loaded from the font file named by this string
        // resource. Color.parseColor throws IllegalArgumentException if the theme's color string
        // cannot be parsed.
        val colorTypeface =
            Typefaces.get(context, context?.resources?.getString(R.string.kitaboo66_0_font_file_name))
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface =
            colorTypeface
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
            .text = ("F")
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
            .setTextColor(Color.parseColor(popupTheme.checkIconColor))

        // Both branches set visibility, typeface and color, so a recycled view never keeps the
        // styling of the row it showed before. Example: with selectedPosition 2, row 2 shows the
        // glyph in bold, and rows 0, 1 and 3 hide the glyph with INVISIBLE, which keeps its space
        // so labels stay aligned.
        if (position == selectedPosition) {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .typeface = Typeface.DEFAULT_BOLD
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
                .contentDescription =
                "Selected ," + holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))

        } else {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
                .visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .typeface = Typeface.DEFAULT
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.speedTextColor))

        }
        holder.itemView.setOnClickListener {
            selectedPosition = position
            itemClick.onSpeedClick(selectedPosition)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarkUpVideoCCAndFrameAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.audio_speed_row, parent, false)
        )
    }
    interface ItemClickListener {
        fun onSpeedClick(position: Int)
    }
}
