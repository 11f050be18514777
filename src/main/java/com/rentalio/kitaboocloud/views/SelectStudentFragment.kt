package com.rentalio.kitaboocloud.views

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.rentalio.customui.interfaces.IUser

/**
 * Second page of the teacher-review report: the class's students, to pick the ones the report
 * covers. Each pick is told to the [ClickListener].
 */
class SelectStudentFragment(
    private val mActivity: Activity,
    private val mListener: ClickListener
) : Fragment() {

    /** Told of each student picked or dropped, of "select all", and when the screen should close. */
    interface ClickListener {
        fun onItemClick(position: Int, mStudentList: IUser, addOrRemove: Boolean)
        fun onAllItemClick(position: Int, mStudentList: ArrayList<IUser>, addOrRemove: Boolean)
        fun finishActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TODO("not yet written")
    }
}
