/*
 * RecyclerView adapter that lists audio bookmarks, showing each one's title, duration in words,
 * saved date and a delete icon, styled from a Sidepanel theme. updateBookMark swaps in a new list.
 * When that list is empty it substitutes a single placeholder titled with the marker "EMPTY_LIST",
 * which onBindViewHolder detects and draws as an empty-state message with no click handling. Row
 * taps and delete taps go to the AudioBookMarkClick listener with the row's current adapter
 * position, so setBookMarkDeleteClick must run before any row can be tapped. Digits in the
 * duration text become Arabic-Indic numerals when the selected language is Arabic.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.views.Kitaboothemeparser.KitabooThemeParserParent
import com.rentalio.bookreader.views.Kitaboothemeparser.Sidepanel
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.commons.TextViewHelper
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R

import java.util.Formatter
import java.util.Locale

class AudioBookMarksAdapter(
    val activity: FragmentActivity,
    private var bookMarkList: ArrayList<BookMarkVO>,
    val theme: Sidepanel,  val audioVideoBookPlayerTheme: KitabooThemeParserParent
) : RecyclerView.Adapter<AudioBookMarksAdapter.ViewHolder>() {
    /**
     * Index of the row drawn with the selected-chapter background; -1 means no row is highlighted.
     */
    var chapterPosition: Int = -1
    /**
     * Set through setBookMarkDeleteClick; it receives both the delete callback and the play
     * callback.
     */
    private lateinit var audioBookMarkClick: AudioBookMarkClick
    /**
     * When the selected language is "ar" in any letter case, each ASCII digit is replaced by its
     * Arabic-Indic counterpart, so "02:05" becomes "٠٢:٠٥". Other languages get the text back
     * unchanged. Colons are never touched, which stringForTime relies on when it splits the
     * result.
     */
    fun convertString(str :String):String{

        if(SDKManager.getInstance().selectedLanguage.equals("ar" ,true)){

            return str.replace("1","١")
                .replace("2","٢")
                .replace("3","٣")
                .replace("4","٤")
                .replace("5","٥")
                .replace("6","٦")
                .replace("7","٧")
                .replace("8","٨")
                .replace("9","٩")
                .replace("0","٠")
        }
        return str
    }


    override fun getItemCount(): Int {
        return bookMarkList.size
    }
    public fun setBookMarkDeleteClick(deleteBookMarkClick: AudioBookMarkClick) {
        this.audioBookMarkClick = deleteBookMarkClick
    }
    @SuppressLint("WrongConstant")
    public fun setTextDirection(textView: TextView){
        if(SDKManager.getInstance().isThisRTLLayout||
            SDKManager.getInstance().getSelectedLanguage().equals("ar" ,true)||
            SDKManager.getInstance().getSelectedLanguage().equals("hb" ,true)){
            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.gravity = Gravity.END
        }
        else{
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        }
    }
    /**
     * The value is used directly as a count of seconds, without dividing by 1000.
     */
    fun stringForTime(context: Context, timeMs: Int): String {
        val mFormatBuilder: StringBuilder
        val mFormatter: Formatter
        mFormatBuilder = StringBuilder()
        mFormatter = Formatter(mFormatBuilder, Locale.getDefault())

        val totalSeconds = timeMs

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        mFormatBuilder.setLength(0)
        // With an hour or more the text takes the form H:MM:SS, otherwise MM:SS. For example, 3725
        // gives hours 1, minutes 2, seconds 5 and the text "1:02:05", while 125 gives "02:05".
        var time = if (hours > 0) {
            val unFormattedString =mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString()
            convertString(unFormattedString)
        } else {
            val unFormattedString = mFormatter.format("%02d:%02d", minutes, seconds)
                .toString()
            convertString(unFormattedString)
        }
        // Splitting on the colons turns the numeric form into spoken units. "1:02:05" becomes 1,
        // the hour label, 02, the minute label, 05 and the second label. "02:05" becomes 02, the
        // minute label, 05 and the second label.
        val splitTime = time.split(":")
        time = when (splitTime.size) {
            2 -> {
                splitTime[0] + " " + context.getString(R.string.minute) + " " + splitTime[1] + " " + context.getString(
                    R.string.second
                )
            }
            3 -> {
                splitTime[0] + " " + context.getString(R.string.hour) + " " + splitTime[1] + " " + context.getString(
                    R.string.minute
                ) + " " + splitTime[2] + " " + context.getString(R.string.second)
            }
            else -> {
                "$time ${context.getString(R.string.second)}"
            }
        }
        return time

    }

    /**
     * The stored list is replaced, never merged. An empty input is swapped for a fresh one-item
     * list holding the placeholder, so the row count stays at one and the empty message can be
     * drawn.
     */
    public fun updateBookMark(bookMarkList: ArrayList<BookMarkVO>) {
        this.bookMarkList = bookMarkList
        if (bookMarkList.isEmpty()) {
            this.bookMarkList = ArrayList<BookMarkVO>()
            var bookMarkVO = BookMarkVO()
            bookMarkVO.setBookmarkTitle("EMPTY_LIST")
            this.bookMarkList.add(bookMarkVO)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A single bookmark whose title equals the marker is treated as the placeholder, whatever
        // its other fields hold.
        if (bookMarkList.size == 1 && (bookMarkList.get(0).getBookmarkTitle() == "EMPTY_LIST")) {
            holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView)
                .text = holder.itemView.context.getString(R.string.empty_bookmark_message)
            holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    holder.itemView.context.getDrawable(R.drawable.empty_book_mark_layer_list),
                    null,
                    null
                )
            holder.itemView.findViewById<TextView>(R.id.bookMarkDurationTextView).text = ""
            holder.itemView.findViewById<TextView>(R.id.tvDateTime).text = ""
            // Texts and listeners are cleared because this view may be recycled from a real
            // bookmark row, which would otherwise keep its old values and click handlers.
            holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).setOnClickListener(null)
            holder.itemView.setOnClickListener(null)

        } else {
            holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView)
                .text = bookMarkList.get(position).getBookmarkTitle()
            // The empty-state drawable is removed here for the same recycling reason.
            holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            setTextDirection(holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView))
            // getCurrentTime is passed to stringForTime, which reads it as seconds and formats it
            // as a spoken duration.
            holder.itemView.findViewById<TextView>(R.id.bookMarkDurationTextView)
                .text = stringForTime(
                holder.itemView.context,
                bookMarkList.get(position).getCurrentTime()
            )
            //set book mark date and time
            holder.itemView.findViewById<TextView>(R.id.tvDateTime).setText(
                com.rentalio.customui.iconify.Utils.getDateInLocalFormat(bookMarkList.get(position).getDateTime(),"dd MMM yyyy | hh:mm a ")
            )


            //set book mark book list item theme
            holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView)
                .setTextColor(Color.parseColor(theme.getTitleColor()))
            // Color.parseColor throws IllegalArgumentException if a theme colour string, here or
            // for the title above, is not a valid colour.
            holder.itemView.findViewById<TextView>(R.id.bookMarkDurationTextView)
                .setTextColor(Color.parseColor(theme.getTimeColor()))
            //set book mark book list item theme

            //set book mark delete icon theme
            val typeFace: Typeface = HDAudioTOCController.getTypeface()
            // The delete icon and the bookmark icon are glyphs drawn in the typeface that
            // HDAudioTOCController supplies. The bookmark icon takes the app's main colour
            // resource rather than a theme colour.
            holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView)
                .typeface = typeFace
            holder.itemView.findViewById<TextView>(R.id.tvBookmarkIcon).text =
                "q"
            holder.itemView.findViewById<TextView>(R.id.tvBookmarkIcon)
                .typeface = typeFace
            holder.itemView.findViewById<TextView>(R.id.tvBookmarkIcon)
                .setTextColor(holder.itemView.context.resources.getColor(R.color.kitaboo_main_color))
            //set book mark delete icon theme

            holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView)
                .contentDescription =
                activity.resources.getString(R.string.delete_book_bookshelf_talk_back) + holder.itemView.findViewById<TextView>(
                    R.id.bookMarkTitleTextView
                ).text
            TextViewHelper.setupTextView(holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView))
            holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView)
                .setOnClickListener {
                    // adapterPosition is read at click time, not the bound position, so the
                    // callback matches the row even after items move; the listener must be set
                    // first or the click fails on the lateinit field. Taps while a layout change
                    // is pending (NO_POSITION) are ignored.
                    if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    audioBookMarkClick.onBookMarkDeleteClick(
                        holder.adapterPosition,
                        bookMarkList.get(
                            holder.adapterPosition
                        )
                    )
                    Log.e("ids", "" + bookMarkList.get(holder.adapterPosition).localID)
                }
            holder.itemView.setOnClickListener {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                audioBookMarkClick.playBookMark(
                    holder.adapterPosition,
                    bookMarkList.get(
                        holder.adapterPosition
                    )
                )
            }

            // Both branches set a background on every bind, so a recycled view that was
            // highlighted never keeps the selected colour. When chapterPosition is -1, no row
            // matches.
            if (position == chapterPosition && chapterPosition != -1) {
                (holder.itemView.findViewById(R.id.playingChapterRelativeLayout) as RelativeLayout).setBackgroundColor(
                    Color.parseColor(
                        theme.getSelectedChapter().getBackground()
                    )
                )
            } else {
                (holder.itemView.findViewById(R.id.playingChapterRelativeLayout) as RelativeLayout).setBackgroundColor(
                    Color.parseColor(
                        theme.getBackground()
                    )
                )
            }
        }


    }

    /**
     * Each callback receives the adapter position read at tap time and the bookmark stored at that
     * index.
     */
    interface AudioBookMarkClick {

        fun onBookMarkDeleteClick(position: Int, bookMarkVO: BookMarkVO)

        fun playBookMark(position: Int, bookMarkVO: BookMarkVO)
    }

    /**
     * Holds no view references; onBindViewHolder looks each view up by id on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.audio_bookmarks_row, parent, false)
        return ViewHolder(view)
    }
}
