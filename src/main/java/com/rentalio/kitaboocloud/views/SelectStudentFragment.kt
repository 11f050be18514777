/*
 * Builds the student picker in code and fills it from the server. The view is laid out at once
 * with an empty row container; then, if no learners are held yet, the classes of the open book are
 * requested and their learners collected without duplicates. Both the reply and an error redraw
 * the rows, and an error leaves the list empty. The learner list outlives the view, so a rebuilt
 * view shows the held learners at once. Ticks go straight to the listener, which keeps the
 * selection.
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
import com.rentalio.customui.interfaces.IUser
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.FetchbookClassesServieResponse
import com.rentalio.services.listener.IServiceResponseListener

/**
 * Second page of the teacher-review report: the learners of the classes of the book open in the reader (fetched
 * from the server), to pick the ones the report covers. Each pick and "select all" is told to the [ClickListener];
 * "done" asks it to close the screen.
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

    /**
     * Learners from the last reply, in order of first appearance. They are kept across view
     * rebuilds and replaced only by a new fetch.
     */
    private val students = ArrayList<IUser>()
    private val studentBoxes = ArrayList<CheckBox>()
    /**
     * Row container of the current view. It is null until onCreateView runs, so showStudents does
     * nothing before that.
     */
    private var studentList: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = LinearLayout(mActivity)
        page.orientation = LinearLayout.VERTICAL
        val all = CheckBox(mActivity)
        all.text = getString(R.string.generate_report_select_student)
        all.setOnClickListener {
            for (box in studentBoxes) box.isChecked = all.isChecked
            // Passes a copy, so a later fetch that clears students does not change the list the
            // listener holds. The position is always 0 here.
            mListener.onAllItemClick(0, ArrayList(students), all.isChecked)
        }
        page.addView(all)
        val rows = LinearLayout(mActivity)
        rows.orientation = LinearLayout.VERTICAL
        studentList = rows
        page.addView(rows)
        val done = Button(mActivity)
        done.text = getString(R.string.done)
        done.setOnClickListener { mListener.finishActivity() }
        page.addView(done)
        // Draws any learners already held before deciding on a fetch, so a rebuilt view needs no
        // server call.
        showStudents()
        // An empty list also comes from a reply with no learners, so a view rebuilt after such a
        // reply asks the server again.
        if (students.isEmpty()) fetchStudents()
        val scroll = ScrollView(mActivity)
        scroll.addView(page)
        return scroll
    }

    /** Asks the server for the classes of the open book and lists their learners (each once). */
    private fun fetchStudents() {
        val user = UserController.getInstance(mActivity).userVO
        val bookId = SDKManager.getInstance().getGetLocalBookData().bookID
        KitabooServiceAPI.getObject().getServiceAdapter().getClassesOfBook(user.userID, bookId, user.token,
            object : IServiceResponseListener {
                override fun requestCompleted(response: IServiceResponse) {
                    // A reply of another type, or one without a class list, is ignored and the
                    // current rows stay as they are.
                    val classes = (response as? FetchbookClassesServieResponse)?.classesList ?: return
                    // Keyed by userID, so a learner in two classes appears once, at the place of
                    // the first listing. For example, classes with ids 5, 7 and 7, 9 give 5, 7, 9.
                    val seen = HashSet<Long>()
                    students.clear()
                    for (item in classes) {
                        // A class with no learner list is skipped.
                        for (learner in item.learnerList ?: continue) {
                            if (seen.add(learner.userID)) students.add(learner)
                        }
                    }
                    // The reply may arrive after the fragment has left its activity; isAdded keeps
                    // rows from being built for a detached view.
                    if (isAdded) showStudents()
                }

                override fun requestErrorOccured(exception: ServiceException?) {
                    students.clear()
                    if (isAdded) showStudents()
                }
            })
    }

    private fun showStudents() {
        // Rebuilds every row from students each time, so there are never more boxes than learners.
        // Earlier ticks are not carried over to the new boxes.
        val rows = studentList ?: return
        rows.removeAllViews()
        studentBoxes.clear()
        for ((position, student) in students.withIndex()) {
            val box = CheckBox(mActivity)
            // Null name parts are dropped and the rest joined with a space, so first name "Ana"
            // with a null last name gives "Ana".
            box.text = listOfNotNull(student.firstName, student.lastName).joinToString(" ").trim()
            // position is the learner's index in students at the time the rows were drawn.
            box.setOnClickListener { mListener.onItemClick(position, student, box.isChecked) }
            studentBoxes.add(box)
            rows.addView(box)
        }
    }
}
