/*
 * Shows sleep timer options as RecyclerView rows and marks one of them as selected with a
 * check-mark glyph, bold text and the popup theme's selected color. The selected index starts from
 * timeSelected and changes only through setSelected, which redraws every row. A tap does not move
 * the selection itself; it hands the position and the option's model to the listener registered
 * with setListener. Layout direction, text direction and digit shapes follow the language and RTL
 * flag from SDKManager, and are checked again on every bind.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.bookreader.views.Kitaboothemeparser.Popup__2
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.commons.AccessibilityHelper
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R

import kotlinx.android.synthetic.main.audio_sleep_timer_row.view.*

import java.util.ArrayList

class SleepTimerAdapter(val activity: CustomAudioBookPlayers, private val audioNarrationSpeedList: ArrayList<AudioSleepTimerModel>, val timeSelected: Int, val popupTheme: Popup__2) :
    RecyclerView.Adapter<SleepTimerAdapter.ViewHolder>() {
    /**
     * Index of the highlighted row, compared with each bound position; a value outside 0 until the
     * list size highlights no row.
     */
    var timePosition = timeSelected

    /**
     * setListener must be called before any row is tapped, or reading this lateinit property
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnTimerModeClickListener

    // Arabic-Indic digits when the selected language is Arabic
    fun convertString(str: String): String {
        // The language check ignores case, so "AR" also matches. Each replace swaps one ASCII
        // digit for a non-ASCII one, so later replaces never touch earlier results. For example,
        // "30" becomes "٣٠".
        if (SDKManager.getInstance().selectedLanguage.equals("ar", true)) {
           return str.replace("1", "١").replace("2", "٢").replace("3", "٣")
                    .replace("4", "٤").replace("5", "٥").replace("6", "٦").replace("7", "٧")
                    .replace("8", "٨").replace("9", "٩").replace("0", "٠")
        }else{
            return str
        }
    }
    interface OnTimerModeClickListener {
        fun onTimerSelected(position: Int, audioSleepTimerModel: AudioSleepTimerModel)
    }

    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    /**
     * notifyDataSetChanged rebinds every row, which hides the check mark on the old row and shows
     * it on the new one.
     */
    fun setSelected(position: Int) {
        timePosition = position
        notifyDataSetChanged()
    }

    fun setListener(listener: OnTimerModeClickListener) {
        this.listener = listener
    }
    /**
     * RTL is chosen if the layout flag is set or the language code is "ar" or "hb"; text alignment
     * is set only in the RTL branch.
     */
    fun setTextDirection(textView: TextView) {
        if (SDKManager.getInstance().isThisRTLLayout || SDKManager.getInstance().selectedLanguage.equals("ar",true) || SDKManager.getInstance().selectedLanguage.equals("hb",true)) {
            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            textView.gravity = Gravity.END
        } else {
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both branches set the direction because a recycled row keeps whatever direction it was
        // last given.
        if (SDKManager.getInstance().isThisRTLLayout || SDKManager.getInstance().selectedLanguage.equals("ar",true) || SDKManager.getInstance().selectedLanguage.equals("hb",true)) {
            holder.itemView.relative_audio_speed_row.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }else{
            holder.itemView.relative_audio_speed_row.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }


        holder.itemView.audioSpeedTextView.text = convertString(audioNarrationSpeedList[position].mode)
        val anarrationText = holder.itemView.audioSpeedTextView
        setTextDirection(anarrationText)
        // The icon font is looked up on every bind from the font file name held in the string
        // resources.
        val typeFace: Typeface = Typefaces.get(activity.context,
            activity.resources?.getString(R.string.kitaboo66_0_font_file_name))
        holder.itemView.selectedSpeedTextView.typeface = typeFace
        // check mark glyph of the icon font
        holder.itemView.selectedSpeedTextView.text = "F"
        // Color.parseColor throws IllegalArgumentException if a theme color string is not in a
        // form it accepts, such as "#RRGGBB".
        holder.itemView.selectedSpeedTextView.setTextColor(Color.parseColor(popupTheme.checkIconColor))
        // Both branches set visibility, typeface and color, because a recycled holder would
        // otherwise keep the state of the row it last showed.
        if(position == timePosition){
            holder.itemView.selectedSpeedTextView.visibility = View.VISIBLE
            holder.itemView.audioSpeedTextView.typeface = Typeface.DEFAULT_BOLD
            // Screen readers announce the selected entry as "Selected ," followed by its label.
            holder.itemView.selectedSpeedTextView.contentDescription = "Selected ," + holder.itemView.audioSpeedTextView.text
            AccessibilityHelper.setViewAccessibility(holder.itemView.audioSpeedTextView)
            holder.itemView.audioSpeedTextView.setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))

        }else{
            // INVISIBLE keeps the glyph's space in the layout, so labels line up with the selected
            // row's label.
            holder.itemView.selectedSpeedTextView.visibility = View.INVISIBLE
            holder.itemView.audioSpeedTextView.typeface = Typeface.DEFAULT
            holder.itemView.audioSpeedTextView.setTextColor(Color.parseColor(popupTheme.speedTextColor))

        }


        // The selection is not changed here; the caller must call setSelected for the check mark
        // to move.
        holder.itemView.setOnClickListener {
            listener.onTimerSelected(position, audioNarrationSpeedList[holder.adapterPosition])
        }




    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.audio_sleep_timer_row, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
