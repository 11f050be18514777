/*
 * Shows a list of narration speed choices as rows of the audio_speed_row layout in a RecyclerView,
 * and marks the row whose index equals speedPosition with a visible check glyph, bold text and the
 * theme's selected colors. On each bind it reads the RTL flag and selected language from
 * SDKManager to set layout and text direction, and converts digits to Arabic-Indic when the
 * language is "ar". Labels come from audioNarrationSpeedList, and descriptions come from
 * audioNarrationSpeedLisDesc at the same index. Taps are passed to the NarrationSpeedsClick
 * listener, and the adapter itself never changes speedPosition, so the caller must update it and
 * rebind rows to move the mark.
 */
package com.rentalio.kitaboocloud.adapters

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

import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.kitaboo.iconify.Typefaces
import com.rentalio.kitaboocloud.Kitaboothemeparser.Popup__2
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.common.AccessibilityController
import com.rentalio.kitaboocloud.model.AudioNarrationSpeedModel

/**
 * playingSpeed is used as a row index: it is compared with adapter positions, not with a speed
 * value.
 */
class NarrationSpeedAdapter(val context: Context,
                            private val audioNarrationSpeedList: ArrayList<AudioNarrationSpeedModel>,
                            private val audioNarrationSpeedLisDesc: ArrayList<String>,val playingSpeed:Int,
                            val popupTheme: Popup__2) :
        RecyclerView.Adapter<NarrationSpeedAdapter.ViewHolder>() {

    /**
     * Callback for a tapped row, receiving the row position and that row's model.
     */
    interface NarrationSpeedsClick {
        fun onSpeedClick(position: Int, audioNarrationSpeedModel: AudioNarrationSpeedModel)
    }
    /**
     * setOnSpeedClick must be called before any row is tapped, otherwise the click handler throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var speedClick: NarrationSpeedsClick;
    /**
     * Rows already on screen keep their old mark until they are bound again, for example after
     * notifyDataSetChanged.
     */
    var speedPosition=playingSpeed
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NarrationSpeedAdapter.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.audio_speed_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.d("xyz", "NarrationSppedAdapter: "+SDKManager.getInstance().selectedLanguage)
        // The row is laid out right to left if the SDK reports an RTL layout or the language is
        // "ar" or "hb" in any case, which is the same test setTextDirection uses.
        if(SDKManager.getInstance().isThisRTLLayout || SDKManager.getInstance().selectedLanguage.equals("ar",true) || SDKManager.getInstance().selectedLanguage.equals("hb",true)){

            holder.itemView.findViewById<LinearLayout>(R.id.relative_audio_speed_row).layoutDirection =
                View.LAYOUT_DIRECTION_RTL
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.relative_audio_speed_row).layoutDirection =
                View.LAYOUT_DIRECTION_LTR
        }
        val audioSpeedTextView=holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)

        setTextDirection(audioSpeedTextView)
        val selectedSpeedTextView=holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
        setTextDirection(selectedSpeedTextView)

        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text= convertString(audioNarrationSpeedList.get(position).speed).toString()
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextDesc).text=HDNarrationSpeedController.getHowMuchFastNarrationSpeed(context,audioNarrationSpeedList.get(position).speed)

        // With Arabic selected, a label such as "1.25" is shown as "١.٢٥".
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text= convertString(audioNarrationSpeedList.get(position).speed)
        // The description list is read at the same index as the speed list, so it must be at least
        // as long or this throws IndexOutOfBoundsException.
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextDesc).text= audioNarrationSpeedLisDesc.get(position)
        // The marker character below is drawn in the font file named by this string resource.
        var fontName:String?=context?.resources?.getString(R.string.kitaboo_font_file_name)
        var mTypeface: Typeface?=Typefaces.get(context,fontName)
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface=mTypeface
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).text="F"
        // Color.parseColor throws IllegalArgumentException if a theme color string is not in a
        // format it accepts.
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).setTextColor(Color.parseColor(popupTheme.checkIconColor))

        // Only the row at speedPosition gets the selected styling, and every other row is reset,
        // because recycled holders keep the styling from their last bind.
        if(position== speedPosition) {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface=Typeface.DEFAULT_BOLD
            // Screen readers announce the selected row as "Selected ," followed by its label.
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).contentDescription ="Selected ,"+ holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text
            AccessibilityController.setViewAccessibility(holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView));

            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextDesc).setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
        }
        else {
            // INVISIBLE keeps the marker's space, so labels stay aligned with the selected row.
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface=Typeface.DEFAULT
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(Color.parseColor(popupTheme.speedTextColor))
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextDesc).setTextColor(Color.parseColor(popupTheme.speedTextColor))
        }

        // The model passed to the listener is looked up by the holder's adapter position at the
        // moment of the click.
        holder.itemView.setOnClickListener {
            speedClick.onSpeedClick(position,
                audioNarrationSpeedList.get(holder.adapterPosition))
        }

    }

    fun setOnSpeedClick(onSpeedClick: NarrationSpeedsClick) {
        this.speedClick = onSpeedClick
    }

    /**
     * In RTL the text aligns to the view start with END gravity, and in LTR only the gravity is
     * set to START, so textAlignment keeps its earlier value.
     */
    fun setTextDirection(textView: TextView) {
        if(SDKManager.getInstance().isThisRTLLayout || SDKManager.getInstance().selectedLanguage.equals("ar",true) || SDKManager.getInstance().selectedLanguage.equals("hb",true)){
            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            textView.gravity = Gravity.END
        } else {
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        }
    }
    // Replaces Western digits with Arabic-Indic digits when the language is Arabic
    fun convertString(str:String):String{

        // Each Western digit is replaced in turn, and strings for any other language are returned
        // unchanged.
        var mydata:String=str
        if(SDKManager.getInstance().selectedLanguage.equals("ar",true)){
            mydata=mydata.replace("1","١")
            mydata=mydata.replace("2","٢")
            mydata=mydata.replace("3","٣")
            mydata=mydata.replace("4","٤")
            mydata=mydata.replace("5","٥")
            mydata=mydata.replace("6","٦")
            mydata=mydata.replace("7","٧")
            mydata=mydata.replace("8","٨")
            mydata=mydata.replace("9","٩")
            mydata=mydata.replace("0","٠")
        }
        return mydata
    }
}
