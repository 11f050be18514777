/*
 * Keeps the report pages in two parallel lists filled by addFragment, and serves the pager from
 * them by index. addFragment does not notify the pager, so pages should be added before the
 * adapter is attached.
 */
package com.rentalio.kitaboocloud.views

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The pages of the teacher-review report screen: fragments added in order, each with its tab
 * title.
 */
class TeacherReviewViewPageAdapter(fm: FragmentManager, behavior: Int, private val context: Context) :
    FragmentStatePagerAdapter(fm, behavior) {
    /**
     * Indexed together with titles. addFragment is the only writer, so both lists always have the
     * same length.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
