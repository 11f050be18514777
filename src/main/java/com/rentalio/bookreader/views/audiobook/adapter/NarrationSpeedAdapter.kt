/*
 * Shows narration speed choices as RecyclerView rows, each with a speed label, a description line
 * and a check glyph that is visible only on the row whose index equals speedPosition. On every
 * bind it reads the SDK's selected language and RTL flag to set layout and text direction, and it
 * converts the label's digits for Arabic. speedPosition starts from playingSpeed. A tap hands the
 * row's index and AudioNarrationSpeedModel to the listener set through setOnSpeedClick, which must
 * be set first because the field is lateinit. The adapter itself neither changes speedPosition nor
 * refreshes rows on a tap.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.bookreader.views.Kitaboothemeparser.Popup__2
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.commons.AccessibilityHelper
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R

open class NarrationSpeedAdapter(
    val context: Context,
    private val audioNarrationSpeedList: ArrayList<AudioNarrationSpeedModel>,
    private val audioNarrationSpeedLisDesc: ArrayList<String>,
    val playingSpeed: Int,
    val popupTheme: Popup__2
) : RecyclerView.Adapter<NarrationSpeedAdapter.ViewHolder>() {
    private lateinit var speedClick: NarrationSpeedsClick
    /**
     * Nothing in this adapter writes this after init, so a new selection shows only when the owner
     * sets it and rows are rebound.
     */
    public var speedPosition: Int

    init {

        this.speedPosition = playingSpeed

    }

    // Swaps Western digits for Arabic-Indic digits when the selected language is Arabic.
    fun convertString(str: String): String {
      if(SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
          return str.replace("1", "\u0661").replace("2", "\u0662")
              .replace("3", "\u0663").replace("4", "\u0664").replace("5", "\u0665")
              .replace("6", "\u0666").replace("7", "\u0667").replace("8", "\u0668")
              .replace("9", "\u0669").replace("0", "\u0660")
        }else{
          return str
      }
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    fun setOnSpeedClick(onSpeedClick: NarrationSpeedsClick) {
        speedClick = onSpeedClick
    }

    fun setTextDirection(textView: TextView) {
        // Takes the RTL branch when the layout flag is set or the language code is "ar" or "hb",
        // the same test onBindViewHolder uses for the row. Gravity.END pushes RTL text to the
        // right, while the LTR branch leaves textAlignment as it was.
        if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true) || SDKManager.getInstance().getSelectedLanguage().equals("hb", ignoreCase = true)
          ) {
              textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
              textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
              textView.gravity = Gravity.END
          } else {
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.d("xyz","NarrationSppedAdapter: "+SDKManager.getInstance().getSelectedLanguage())
        // Direction is set on every bind because a recycled row otherwise keeps the direction from
        // its previous item.
        if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true) || SDKManager.getInstance().getSelectedLanguage().equals("hb", true)) {
          holder.itemView.findViewById<LinearLayout>(R.id.relative_audio_speed_row).layoutDirection=View.LAYOUT_DIRECTION_RTL
        } else {
          holder.itemView.findViewById<LinearLayout>(R.id.relative_audio_speed_row).layoutDirection=View.LAYOUT_DIRECTION_LTR
        }
        var speedText =holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
        setTextDirection(speedText)
        var speedIconText =holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
        setTextDirection(speedIconText)
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text =
            convertString(audioNarrationSpeedList[position].speed).toString()
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextDesc).text =
            HDNarrationSpeedController.getHowMuchFastNarrationSpeed(
                context,
                audioNarrationSpeedList.get(position).speed
            )
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text =
            convertString(audioNarrationSpeedList.get(position).speed)
        // This value stays on screen, so the description list needs at least as many entries as
        // the speed list, or get(position) throws IndexOutOfBoundsException.
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextDesc).text =
            audioNarrationSpeedLisDesc.get(position)
        val colorTypeface =
            Typefaces.get(context, context?.resources?.getString(R.string.kitaboo66_0_font_file_name))
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface =
            colorTypeface
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
            .text = ("F")
        // Color.parseColor throws IllegalArgumentException if a theme color string cannot be
        // parsed, and that applies to every theme color used below.
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
            .setTextColor(Color.parseColor(popupTheme.checkIconColor))
        // Example: with speedPosition 1, row 1 shows the glyph, a bold label and the selected
        // color on both label and description. Its content description is "Selected ," plus the
        // label after digit conversion. The other rows hide the glyph with INVISIBLE, so its space
        // stays reserved.
        if (position == speedPosition) {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .typeface = Typeface.DEFAULT_BOLD
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
                .contentDescription =
                "Selected ," + holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text
              AccessibilityHelper.setViewAccessibility(holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView))
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextDesc)
                .setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
        } else {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
                .visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .typeface = Typeface.DEFAULT
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.speedTextColor))
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextDesc)
                .setTextColor(Color.parseColor(popupTheme.speedTextColor))
        }
        // The model is looked up by holder.adapterPosition when the tap happens, while the index
        // passed along is the position captured at bind time.
        holder.itemView.setOnClickListener {
            val audioNarrationData = audioNarrationSpeedList[holder.adapterPosition]
            speedClick.onSpeedClick(position, audioNarrationData)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.audio_speed_row, parent, false)
        )
    }

    interface NarrationSpeedsClick {
        fun onSpeedClick(position: Int, audioNarrationSpeedModel: AudioNarrationSpeedModel)
    }
}
