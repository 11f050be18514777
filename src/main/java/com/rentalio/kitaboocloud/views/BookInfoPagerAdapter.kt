/*
 * A single-page FragmentStatePagerAdapter whose only page is built on demand from the book's
 * description.
 */
package com.rentalio.kitaboocloud.views

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.rentalio.kitaboocloud.interfaces.IBook

/**
 * The pager under the preview screen's tabs: one page, the book's "About" description. The pager is
 * not shown (its layouts hide it): the activity draws both tabs itself, the description on About and
 * the chapters on Contents.
 */
class BookInfoPagerAdapter(fm: FragmentManager, private val book: IBook?) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The position is ignored because getCount is always 1. A null book gives a null description,
     * which the page shows as empty text.
     */
    override fun getItem(position: Int): Fragment = MobilePreviewActivity.newInstance(book?.description)

    override fun getCount(): Int = 1
}
