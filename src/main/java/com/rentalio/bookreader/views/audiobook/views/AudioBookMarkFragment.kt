/*
 * Shows an audiobook's bookmarks in a vertical RecyclerView, taking the list and the popup theme
 * from HDAudioTOCController and switching between the list and an empty-state label. Adapter
 * callbacks send play taps to HDAudioTOCController and delete taps to the CustomAudioBookPlayers
 * given through setCustomAudioPlayer, so that setter must run before any delete tap.
 * showDeleteBookMarkPopUp builds a themed confirmation dialog at the bottom of the screen;
 * confirming marks the bookmark "D", writes it through DatabaseManager and asks the controller to
 * drop it. Times are shown as h:mm:ss or mm:ss, with digits replaced for RTL, "ar" or "hb"
 * layouts, and a sync routine sends paged UGC data from the database through UgcSyncRequest.
 */
package com.rentalio.bookreader.views.audiobook.views

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.service.UgcSyncRequest
import com.rentalio.bookreader.views.Kitaboothemeparser.AllPopups
import com.rentalio.bookreader.views.Kitaboothemeparser.BookshelfThemeController
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers
import com.rentalio.bookreader.views.audiobook.adapter.AudioBookMarksAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import com.google.android.exoplayer2.util.Log
import java.util.Formatter
import java.util.Locale

class AudioBookMarkFragment : Fragment() {

    /**
     * Starts empty and is replaced by HDAudioTOCController.bookMArkData in onActivityCreated and
     * updateBookMarks; the same list object is handed to the adapter.
     */
    private var bookMarkList: ArrayList<BookMarkVO> = ArrayList()
    private lateinit var bookMarkAdapter : AudioBookMarksAdapter
    /**
     * Must be set with setCustomAudioPlayer before a delete tap, or the lateinit access throws.
     */
    private lateinit var customAudioBookPlayers: CustomAudioBookPlayers
    private lateinit var allPopupsTheme: AllPopups
    /**
     * Page size passed to getUGCDataPagenated when building sync chunks.
     */
    private var chunkSize  = 3

    /**
     * The view already exists here, so requireView() is safe; the adapter is built here rather
     * than in onCreateView because it needs the controller's current data and theme.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bookMarkList = HDAudioTOCController.bookMArkData
        allPopupsTheme = HDAudioTOCController.allPopUpTheme

        val chapterRecyclerView = requireView().findViewById(R.id.chaptersRecyclerView) as RecyclerView
        chapterRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        // RTL is chosen when the SDK reports an RTL layout or the selected language is "ar" or
        // "hb", ignoring case; the same test recurs in setTextDirection, showDeleteBookMarkPopUp
        // and convertString.
        if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().selectedLanguage.equals("ar", true) || SDKManager.getInstance().selectedLanguage.equals("hb", true)){
            requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).rotationY = 180f
        } else {
            requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).rotationY = 0f
        }

        // activity!! throws if the fragment has been detached by this point.
        bookMarkAdapter = AudioBookMarksAdapter(activity!!,bookMarkList,HDAudioTOCController.theme,
            BookshelfThemeController.getInstance(activity).audioVideoBookPlayerTheme)

        chapterRecyclerView.adapter = bookMarkAdapter

        // An empty list hides the RecyclerView and shows tvEmptyBookMark instead; updateBookMarks
        // repeats this check after data changes.
        if(bookMarkList.isEmpty()){
            requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvEmptyBookMark).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvEmptyBookMark).visibility = View.GONE
        }

        bookMarkAdapter.setBookMarkDeleteClick(object : AudioBookMarksAdapter.AudioBookMarkClick {
            override fun onBookMarkDeleteClick(position: Int, bookMark: BookMarkVO) {
                // Passes the adapter along so the player can refresh it after an edit or delete.
                customAudioBookPlayers.openBookMarkEditOrDelete(bookMarkAdapter , bookMark)
            }

            override fun playBookMark(position: Int, bookMark: BookMarkVO) {
                HDAudioTOCController.playBookMark(bookMark)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val returnedView = inflater.inflate(R.layout.audio_book_mark_layout, container, false)
        return returnedView
    }

    fun newInstance(): AudioBookMarkFragment{
        return AudioBookMarkFragment()
    }

    fun setCustomAudioPlayer(customAudioBookPlayers: CustomAudioBookPlayers){
        this.customAudioBookPlayers = customAudioBookPlayers
    }

    /**
     * RTL text gets an any-RTL direction with view-start alignment and END gravity; otherwise LTR
     * direction with START gravity, leaving alignment as it was.
     */
    fun setTextDirection(textView : TextView) {
        if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().selectedLanguage.equals("ar", true) || SDKManager.getInstance().selectedLanguage.equals("hb", true)){
            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            textView.gravity = GravityCompat.END
        } else {
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = GravityCompat.START
        }
    }

    /**
     * position is not read; the dialog works only from the given bookmark.
     */
    fun showDeleteBookMarkPopUp(position : Int , chapter: BookMarkVO){
        var dialog = Dialog(activity!!, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = LayoutInflater.from(activity)
        val sheetView = inflater.inflate(R.layout.delete_bookmark_dialog_layout, null, false)

            // A transparent background inset by 20 px on each side keeps the dialog from touching
            // the screen edges.
            val diaBackground = ColorDrawable(Color.TRANSPARENT)
            val margin = 20
            val inset = InsetDrawable(diaBackground, margin)
            dialog.window?.setBackgroundDrawable(inset)

        dialog.setContentView(sheetView)
        dialog.setCanceledOnTouchOutside(true)

        // Color.parseColor throws IllegalArgumentException if any theme color string is not a
        // valid color.
        sheetView.findViewById<Button>(R.id.deleteBookMarkButton).setBackgroundColor(Color.parseColor(allPopupsTheme.popup.background))
        sheetView.findViewById<TextView>(R.id.deleteBookMarkButton).setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))

        val deleteButton = sheetView.findViewById<Button>(R.id.deleteBookMarkButton)
        deleteButton.setTextColor(Color.parseColor(allPopupsTheme.popup.deleteButton.textColor))
        deleteButton.setBackgroundResource(R.drawable.red_rounded_square)
        // The cast works only while red_rounded_square inflates to a GradientDrawable; a different
        // drawable type in that resource would make it throw ClassCastException.
        val drawable: GradientDrawable = deleteButton.background as GradientDrawable
        drawable.setColor( Color.parseColor(allPopupsTheme.popup.deleteButton.background))

        val cancelButton = sheetView.findViewById<Button>(R.id.deleteCancelButton)
        cancelButton.setTextColor(Color.parseColor(allPopupsTheme.popup.actionButton.cancel.textColor))
        cancelButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
        // Same cast rule as above for roundedwhitebuttons; the cancel button gets a 3 px stroke in
        // the theme's border color.
        val drawable1: GradientDrawable = cancelButton.background as GradientDrawable
        drawable1.setStroke(3 , Color.parseColor(allPopupsTheme.popup.actionButton.cancel.borderColor))


        val bookMarkTextView = sheetView.findViewById<TextView>(R.id.bookMarkTextView)

        setTextDirection(bookMarkTextView)

        val audioBookMarkTextView = sheetView.findViewById<TextView>(R.id.audioBookMarkTextView)

        setTextDirection(audioBookMarkTextView)

        val audioBookMarkDurationTextView = sheetView.findViewById<TextView>(R.id.audioBookMarkDurationTextView)


        audioBookMarkTextView.text = chapter.bookmarkTitle
        // Screen readers hear the delete label followed by the bookmark title.
        deleteButton.contentDescription = resources.getString(R.string.delete_book_bookshelf_talk_back) + audioBookMarkTextView.text
        cancelButton.contentDescription = resources.getString(R.string.cancel_talk_back)
        // currentTime is multiplied by 1000 before formatting, because stringForTime expects
        // milliseconds; for example 125 becomes 125000, which is shown as "02:05".
        audioBookMarkDurationTextView.text = stringForTime(chapter.currentTime.times(1000))
        audioBookMarkDurationTextView.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))
        audioBookMarkTextView.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))
        // Click listener for Delete Button
        deleteButton.setOnClickListener{
            // The "D" mode is set on the shared bookmark object before it is written, so
            // deleteORUpdateUGCData receives the marked record.
            chapter.mode = "D"
            bookMarkAdapter.notifyDataSetChanged()
            DatabaseManager.getInstance(activity).deleteORUpdateUGCData(chapter , HDKitabooAudioBookController.userId,HDKitabooAudioBookController.bookID)
            Log.e("local id" , ""+chapter.localID)
            bookMarkAdapter.notifyDataSetChanged()
            dialog.dismiss()
            // Runs after the dialog closes, so the controller removes the bookmark from its own
            // data once the database write is done.
            HDAudioTOCController.deleteBookMark(chapter)

        }

        // Click listener for cancel button
        sheetView.findViewById<Button>(R.id.deleteCancelButton).setOnClickListener{
            dialog.dismiss()
        }

        // Makes the dialog open at the bottom of the screen.
        dialog.window!!.attributes.gravity = Gravity.BOTTOM

        if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().selectedLanguage.equals("ar", true) || SDKManager.getInstance().selectedLanguage.equals("hb", true)){
            dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL

        } else {
            dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }


        dialog.show()

    }

    /**
     * Integer division splits milliseconds into parts; for example 3725000 ms gives totalSeconds
     * 3725, hours 1, minutes 2, seconds 5, which becomes "1:02:05", while 125000 ms gives "02:05"
     * because there are no hours.
     */
    fun stringForTime(timeMs: Int): String {
        val mFormatBuilder = StringBuilder()
        val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        // Leftover milliseconds under one second are dropped, not rounded.
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        mFormatBuilder.setLength(0)
        // The hours field is not zero-padded but minutes and seconds are always two digits; either
        // result then goes through convertString.
        return if (hours > 0) convertString(mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()) else convertString(mFormatter.format(
            "%02d:%02d",
            minutes,
            seconds
        ).toString())
    }

    /**
     * When the RTL test passes, each ASCII digit 0 through 9 is replaced with the escaped code
     * point written beside it; other characters, such as the colons, stay unchanged.
     */
    fun convertString(str: String) : String{
        var string: String = str
        if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().selectedLanguage.equals("ar", true) || SDKManager.getInstance().selectedLanguage.equals("hb", true)){
            string = string.replace("1", "\u0661")
        string = string.replace("2", "\u0662")
        string = string.replace("3", "\u0663")
        string = string.replace("4", "\u0664")
        string = string.replace("5", "\u0665")
        string = string.replace("6", "\u0666")
        string = string.replace("7", "\u0667")
        string = string.replace("8", "\u0668")
        string = string.replace("9", "\u0669")
        string = string.replace("0", "\u0660")
        return string
        } else {
            return string
        }
    }

    /**
     * Reloads the list from the controller after a change; it calls requireView(), so it throws if
     * the fragment has no view at that time.
     */
    fun updateBookMarks(){
        bookMarkList = HDAudioTOCController.bookMArkData

        if(bookMarkList.isEmpty()){
            requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvEmptyBookMark).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvEmptyBookMark).visibility = View.GONE
        }

        // The adapter exists only after onActivityCreated, so an earlier call toggles visibility
        // but skips the adapter refresh.
        if(::bookMarkAdapter.isInitialized){
            bookMarkAdapter.updateBookMark(bookMarkList)
        }

    }
    /**
     * Sends this book's pending UGC to the server in pages of chunkSize, each with the same
     * last-sync timestamp.
     */
    private fun deleteBookMark() {


        val bookid: Long = HDKitabooAudioBookController.bookID
        val userid: Long = HDKitabooAudioBookController.userId
        val bookVersion: String = HDKitabooAudioBookController.bookVersions
        val userToken: String = HDKitabooAudioBookController.userToken
        Log.e("bookid", "" + bookid)

        // Read once so every chunk in this run uses the same sync point.
        val lastSyncDate = getLastSyncedDateTime(bookid, userid)

        // Each element is one page of UGC records for this user and book; an empty result sends
        // nothing.
        val updatedJsonArras = DatabaseManager.getInstance(activity!!).getUGCDataPagenated(userid, bookid, chunkSize)

        // Builds a new UgcSyncRequest for each page and hands it the page data again through
        // syncUgcData.
        for (i in updatedJsonArras.indices){
            val sendToServer = UgcSyncRequest(activity!! , bookid , bookVersion , userid , userToken , false ,
                lastSyncDate , updatedJsonArras[i])
            sendToServer.syncUgcData(
                bookid, userid, false,
                lastSyncDate, updatedJsonArras[i]
            )
            if(i == updatedJsonArras.size - 1){
                break;
            }

        }

    }


    /**
     * Falls back to a fixed early timestamp when the database has no usable value, so the first
     * sync asks for everything after that point.
     */
    private fun getLastSyncedDateTime(bookid: Long, userid: Long): String {
        var date = DatabaseManager.getInstance(activity).getLastSyncedDateTime(userid, bookid)
        // Values of length 0 or 1 are treated as missing, the same as null.
        if (date == null || date.length <= 1) {
            date = "1970-01-01 00:00:01"
        }

        return date

    }
}
