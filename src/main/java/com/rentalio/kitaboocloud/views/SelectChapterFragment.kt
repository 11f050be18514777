package com.rentalio.kitaboocloud.views

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.kitaboocloud.bookshelf_5_0.CustomViewPager

/**
 * First page of the teacher-review report: the book's chapters, to pick the ones the report
 * covers. Each pick is told to the [ChapterListClickListener].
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TODO("not yet written")
    }
}
