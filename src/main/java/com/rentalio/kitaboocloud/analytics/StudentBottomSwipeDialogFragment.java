/*
 * Shows a bottom sheet listing the classes passed in its arguments, in a vertical RecyclerView
 * backed by StudentDetailsAdapterDemo. onCreate reads the class list and book ID and sets the
 * sheet style. onViewCreated binds the views, attaches the adapter, applies the analytics theme
 * colours from GlobalDataManager and registers the fragment there as the dismiss listener. The
 * sheet is closed through dismiss(), either from onDismissBottomDialog or from a click on the
 * cancel text.
 */
package com.rentalio.kitaboocloud.analytics;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentDetailsAdapterDemo;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;

public class StudentBottomSwipeDialogFragment extends BottomSheetDialogFragment implements AddOnBottomDialogDismissCall, View.OnClickListener {
    private BottomSheetBehavior bottomSheetBehavior;

    View parent;

    RecyclerView parentRecyclerView;
    RelativeLayout mMainparent;

    TextView mTextStudentTitle;
    RelativeLayout mHeaderSwipeUp;
    ClassCollectionSwipeAdapterDemo classCollectionSwipeAdapterDemo;
    StudentDetailsAdapterDemo studentDetailsAdapter;
    View contentView;
    TextView mTextCancel;
    /**
     * Read from the "classList" argument; it stays null when the fragment has no arguments.
     */
    private ArrayList<IClass> mClasslist;
    /**
     * Read from the "bookId" argument; getLong gives 0 when the key is absent.
     */
    private long mBookId;
    private Context mContext;
    IClass mCurrentClass;

    CoordinatorLayout.LayoutParams params;
    int screenHeight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields keep their defaults, so the adapter later receives a null
        // list.
        if (getArguments() != null) {
            // Bundle Values from the fragment
            mClasslist = getArguments().getParcelableArrayList("classList");
            mBookId = getArguments().getLong("bookId");

        }

        // The style must be set before the dialog is built in onCreateDialog, which is why it is
        // applied here rather than in onViewCreated.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.analytics_users_list, container);
    }


    @Override
    public void onDismissBottomDialog() {
        dismiss();
    }

    /**
     * Both colours come from theme strings; Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse. Both views must already be bound, so this runs only after the
     * findViewById calls in onViewCreated.
     */
    private void setThemeColor() {
        this.mMainparent.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getBackground()));
        mTextStudentTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is handled here. It is set to GONE when the view is created, so it
        // can be tapped only if something makes it visible again.
        if (v == mTextCancel) {
            dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMainparent = view.findViewById(R.id.Mainparent);
        parentRecyclerView = view.findViewById(R.id.parentRecyclerView);
        mTextStudentTitle = view.findViewById(R.id.txtselectStudent);
        mTextCancel = view.findViewById(R.id.txtCancel);
        mTextCancel.setVisibility(View.GONE);
        mHeaderSwipeUp = view.findViewById(R.id.headerSwipeUp);
        mTextCancel.setOnClickListener(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        parentRecyclerView.setLayoutManager(linearLayoutManager);
        if (mClasslist != null) {
            for (int i = 0; i < mClasslist.size(); i++) {
            }
        }


        studentDetailsAdapter = new StudentDetailsAdapterDemo(getContext(), mClasslist);
        parentRecyclerView.setAdapter(studentDetailsAdapter);

        // Runs after the views are looked up, because setThemeColor dereferences mMainparent and
        // mTextStudentTitle.
        setThemeColor();
        initData();

        GlobalDataManager.getInstance().setDismissListener(this);
        // Each class ID is compared, ignoring case, with the activated analytic class ID that
        // GlobalDataManager holds. The loop runs only when that ID is non-empty.
        if (!GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid().isEmpty()) {
            for (int i = 0; i < mClasslist.size(); i++) {
                mClasslist.get(i).getID().equalsIgnoreCase(GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid());
            }
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the standard bottom sheet dialog, which picks up the style set in onCreate.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        return dialog;
    }


    private void initData() {
    }


}
