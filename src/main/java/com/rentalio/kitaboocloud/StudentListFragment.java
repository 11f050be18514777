/*
 * Shows one name per learner in a plain ListView built in code, with no layout file. The students
 * list and the adapter are kept in step. setStudents may run before or after the view exists, and
 * onCreateView fills the adapter from whatever list is current at that time. Names come from
 * TeacherReviewFragment.nameOf, so both review screens label a learner the same way.
 */
package com.rentalio.kitaboocloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of learners in teacher review: a tapped learner is handed to the OnStudentSelected
 * callback. IStudentReviewActionsListner is what the review asks of the reader (fetching learners
 * and their work, showing a reviewed page).
 */
public class StudentListFragment extends Fragment {

    /** What teacher review asks of the reader. */
    public interface IStudentReviewActionsListner {
        void sendRequestForStudentList(IServiceResponseListener serviceListener);

        void sendRequestForUserData(long userID, IServiceResponseListener serviceListener);

        /**
         * refreshTopBar tells the reader whether to update its top bar as well.
         * TeacherReviewFragment passes false only from TeacherReviewUpdateChapterPosition, where
         * the page is chosen by id.
         */
        void loadReviewdataToPage(UserPageVO currentAnnotationPage, boolean refreshTopBar);

        void setTeacherTopBarDetails();
    }

    /** Told which learner was picked. */
    public interface OnStudentSelected {
        void onStudentSelected(int position, IUser student);
    }

    /**
     * Holds the source of truth for row positions: the row at index i always shows the name of
     * students.get(i).
     */
    private final List<IUser> students = new ArrayList<>();
    private OnStudentSelected onStudentSelected;
    private ArrayAdapter<String> adapter;

    /**
     * Copies the given list, so later changes by the caller do not reach this fragment; a null
     * list simply clears it.
     */
    public void setStudents(List<IUser> list) {
        students.clear();
        if (list != null) {
            students.addAll(list);
        }
        // Before onCreateView there is no adapter, and the new names are picked up when the view
        // is built.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(names());
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnStudentSelected(OnStudentSelected listener) {
        this.onStudentSelected = listener;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (IUser student : students) {
            names.add(TeacherReviewFragment.nameOf(student));
        }
        return names;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names());
        list.setAdapter(adapter);
        // The tapped position indexes students directly. This holds because the adapter rows are
        // built from students in the same order and are refreshed together with it.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (onStudentSelected != null) {
                onStudentSelected.onStudentSelected(position, students.get(position));
            }
        });
        return list;
    }
}
