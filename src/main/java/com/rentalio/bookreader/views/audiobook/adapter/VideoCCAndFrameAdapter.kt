/*
 * Shows a list of strings as selectable RecyclerView rows and marks the row at selectedPosition
 * with a check-mark glyph, bold text and the popup theme's selected color. The selection starts
 * from currentSelected. A tap stores the tapped position and then passes it to the
 * ItemClickListener registered with setOnClick, which must be set first. The adapter does not
 * notify itself after a tap, so the rows keep their old marking until the list is rebound.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.bookreader.views.Kitaboothemeparser.Popup__2
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers
import com.rentalio.epubreader.R

import kotlinx.android.synthetic.main.audio_lang_row.view.*

import java.util.ArrayList

class VideoCCAndFrameAdapter(val activity: CustomAudioBookPlayers, private val audioNarrationSpeedList: ArrayList<String>,
                             val currentSelected : Int, val popupTheme: Popup__2
) :
    RecyclerView.Adapter<VideoCCAndFrameAdapter.ViewHolder>() {
    /**
     * Compared with each bound position; a value outside 0 until the list size marks no row.
     */
    var selectedPosition = currentSelected

    /**
     * setOnClick must be called before any tap, or reading this lateinit property throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClick: ItemClickListener

    interface ItemClickListener{
        fun onSpeedClick(position: Int)
    }


    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    fun setOnClick(onSpeedClick: ItemClickListener) {
        this.itemClick = onSpeedClick
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.audioSpeedTextView.text = audioNarrationSpeedList[position]
        // The icon font is looked up on every bind from the font file name held in the string
        // resources.
        val typeFace: Typeface = Typefaces.get(activity.context, activity.resources?.getString(R.string.kitaboo66_0_font_file_name))
        holder.itemView.selectedSpeedTextView.typeface = typeFace
        // check mark glyph of the icon font
        holder.itemView.selectedSpeedTextView.text = "F"
        // Color.parseColor throws IllegalArgumentException if a theme color string is not in a
        // form it accepts.
        holder.itemView.selectedSpeedTextView.setTextColor(Color.parseColor(popupTheme.checkIconColor))
        // Both branches reset the look of the row, because recycled holders keep the state of the
        // row they last showed.
        if(position == selectedPosition){
            holder.itemView.selectedSpeedTextView.visibility = View.VISIBLE
            holder.itemView.audioSpeedTextView.typeface = Typeface.DEFAULT_BOLD
            holder.itemView.selectedSpeedTextView.contentDescription = "Selected ," + holder.itemView.audioSpeedTextView.text
            holder.itemView.audioSpeedTextView.setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
        }else{
            holder.itemView.selectedSpeedTextView.visibility = View.INVISIBLE
            holder.itemView.audioSpeedTextView.typeface = Typeface.DEFAULT
            holder.itemView.audioSpeedTextView.setTextColor(Color.parseColor(popupTheme.speedTextColor))

        }
        // The handler uses the position captured when the row was bound and updates
        // selectedPosition before calling back.
        holder.itemView.setOnClickListener {
            selectedPosition = position
            itemClick.onSpeedClick(selectedPosition)
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.audio_lang_row, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
