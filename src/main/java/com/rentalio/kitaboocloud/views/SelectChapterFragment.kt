/*
 * Builds the chapter picker in code, without a layout file: a "select all" box, one box per
 * chapter of the SDK's table of contents, and a button that turns the pager to page 1. Every tick
 * goes straight to the listener, which keeps the picked set. The fragment keeps no selection of
 * its own, only the boxes, so it can tick them all at once.
 */
package com.rentalio.kitaboocloud.views

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.CustomViewPager

/**
 * First page of the teacher-review report: the chapters of the book open in the reader (its table of contents,
 * top level), to pick the ones the report covers. Each pick and "select all" is told to the
 * [ChapterListClickListener]; "next" moves the pager to the student page.
 */
class SelectChapterFragment(
    private val mActivity: Activity,
    private val mListener: ChapterListClickListener,
    private val mViewPager: CustomViewPager
) : Fragment() {

    /** Told of each chapter picked or dropped, and of "select all". */
    interface ChapterListClickListener {
        fun onChapterItemClick(_data: TableOfContentVO, addOrRemove: Boolean)
        fun onAllChapterItemClick(tocdata: ArrayList<TableOfContentVO>?, addOrRemove: Boolean)
    }

    /**
     * Chapter boxes in list order, kept so "select all" can set each one. The list is refilled on
     * every onCreateView.
     */
    private val chapterBoxes = ArrayList<CheckBox>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Copies the SDK's list, or an empty one when it is null, so the list handed to the
        // listener belongs to this fragment. With no chapters, only the "select all" box and the
        // button show.
        val chapters = ArrayList(SDKManager.getInstance().tocdata ?: ArrayList())
        val list = LinearLayout(mActivity)
        list.orientation = LinearLayout.VERTICAL
        val all = CheckBox(mActivity)
        all.text = getString(R.string.generate_report_select_chapter)
        list.addView(all)
        // Cleared because onCreateView runs again whenever the view is rebuilt; without this,
        // "select all" would also tick boxes of the old view.
        chapterBoxes.clear()
        for (chapter in chapters) {
            val box = CheckBox(mActivity)
            box.text = chapter.title
            box.setOnClickListener { mListener.onChapterItemClick(chapter, box.isChecked) }
            chapterBoxes.add(box)
            list.addView(box)
        }
        all.setOnClickListener {
            // Setting isChecked in code does not fire the boxes' click listeners, so the listener
            // hears one bulk call here rather than one call per chapter.
            for (box in chapterBoxes) box.isChecked = all.isChecked
            mListener.onAllChapterItemClick(chapters, all.isChecked)
        }
        val next = Button(mActivity)
        next.text = getString(R.string.generate_report_select_student)
        next.setOnClickListener { mViewPager.currentItem = 1 }
        list.addView(next)
        val scroll = ScrollView(mActivity)
        scroll.addView(list)
        return scroll
    }
}
