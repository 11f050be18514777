/*
 * Shows a horizontal panel with an optional back button, a page label above a slider, and an
 * optional next button. The setters must be called before onCreateView, because the view reads
 * pages, showHistory and listener only when it is built. Moving the slider only changes the label.
 * Letting go reports the page: if the item is a ThumbListVO and the listener is also a
 * CustomTocListner, it calls onGotoClick; otherwise it calls ThumbnailpageNavigation. The listener
 * is handed the back and next buttons and the slider so that it can drive them itself.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rentalio.customui.thumbnails.ThumbnailVO
import com.rentalio.customui.toc.ThumbListVO
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo

/**
 * The page seek bar panel (the thumbnail panel without images): a slider over the book's pages that
 * shows the page it is on; letting go goes to that page through the CustomThumbnailsListner (an EPUB's
 * page-list entry through the reader's go-to-page, CustomTocListner.onGotoClick), and
 * back / next buttons go through the page history.
 */
class SeekBarFragment : Fragment() {
    private var pages: List<Any?> = ArrayList()
    private var theme: ReaderThemeSettingVo? = null
    private var showHistory = false
    private var listener: CustomThumbnailsListner? = null

    /** The pages to slide over (ThumbnailVO entries; an EPUB's are ThumbListVO). */
    fun setData(data: java.util.ArrayList<*>?) {
        // Copies the items into a new list, so later changes to the caller's list are not seen;
        // null gives an empty list.
        pages = data?.toList() ?: ArrayList()
    }

    fun setThemeColor(theme: ReaderThemeSettingVo?) {
        this.theme = theme
    }

    fun showHistoryButtons(show: Boolean) {
        showHistory = show
    }

    fun setThumbListener(listener: CustomThumbnailsListner?) {
        this.listener = listener
    }

    /**
     * The label is the folioID of a ThumbnailVO when it has one, otherwise the 1-based position.
     * For example, index 4 with no folio gives "5", and an index out of range also gives its
     * position plus one.
     */
    private fun labelOf(index: Int): String {
        val page = pages.getOrNull(index)
        return if (page is ThumbnailVO) (page.folioID ?: (index + 1).toString()) else (index + 1).toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.HORIZONTAL
        root.gravity = Gravity.CENTER_VERTICAL
        root.setBackgroundColor(Color.argb(230, 255, 255, 255))
        val back = Button(context)
        back.text = "<"
        val next = Button(context)
        next.text = ">"
        back.visibility = if (showHistory) View.VISIBLE else View.GONE
        next.visibility = if (showHistory) View.VISIBLE else View.GONE
        back.setOnClickListener { listener?.NavigatePreviousPage() }
        next.setOnClickListener { listener?.NavigateNextPage() }
        val label = TextView(context)
        label.gravity = Gravity.CENTER
        val seekBar = SeekBar(context)
        // Slider positions 0 to size-1 match the page indexes one to one; with no pages the slider
        // has the single position 0.
        seekBar.max = if (pages.isEmpty()) 0 else pages.size - 1
        label.text = if (pages.isEmpty()) "" else labelOf(0)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (pages.isNotEmpty()) label.text = labelOf(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {
                val page = pages.getOrNull(bar.progress)
                val reader = listener
                // A ThumbListVO given to a listener that is not a CustomTocListner falls through
                // to ThumbnailpageNavigation, using the 1-based position as its label.
                if (page is ThumbListVO && reader is CustomTocListner) {
                    // an EPUB's page list: the reader goes to a page by its label (onGotoClick)
                    reader.onGotoClick(page.text)
                } else if (pages.isNotEmpty()) {
                    // Reports both the label and the 0-based index. For example, position 4 with
                    // no folio sends "5" and 4.
                    listener?.ThumbnailpageNavigation(labelOf(bar.progress), bar.progress.toLong())
                }
            }
        })
        val middle = LinearLayout(context)
        middle.orientation = LinearLayout.VERTICAL
        middle.addView(label)
        middle.addView(seekBar)
        root.addView(back)
        root.addView(middle, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(next)
        // These calls happen before the view is returned, so the listener gets widgets that are
        // not yet attached to a window.
        listener?.onPageHistoryButtonsCreated(back, next)
        listener?.onSeekbarViewCreated(seekBar)
        return root
    }

    companion object {
        fun newInstance(): SeekBarFragment = SeekBarFragment()
    }
}
